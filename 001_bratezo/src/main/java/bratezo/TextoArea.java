package bratezo;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Edición manual de los segmentos de un área de texto.
 */
public class TextoArea extends JDialog {
  PanelSim panelSim;
  ProgPanel progPanel;
  AreaTex area;
  Grafico gra;
  boolean arrastra = false;

  public TextoArea(Frame frame, String titulo, boolean modal, PanelSim panelSim, ProgPanel progPanel,
                   AreaTex area, Grafico gra, boolean edicionEditor) {
    super(frame, titulo, modal);
    this.panelSim = panelSim;
    this.progPanel = progPanel;
    this.area = area;
    this.gra = gra;
  }

  void actualiza(int dx, int dy, float[] tr) {
  }

  void panelPulsado(int x, int y) {
  }

  void this_keyPressed(KeyEvent e) {
  }

  void this_keyTyped(KeyEvent e) {
  }

  void this_windowClosing(WindowEvent e) {
  }
}
