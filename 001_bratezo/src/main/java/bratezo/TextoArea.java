/*
 * Lets the user edit the text segments of an AreaTex from the keyboard, and pick a segment by
 * clicking on the panel that draws it. The constructor clamps the selected segment and shows it.
 * Key handlers then insert, delete, move between or retype segments. Each change goes through
 * cambiado, which repaints the panel and, in editor mode, marks the work unsaved. Closing the
 * dialog, by window or by Escape, rebuilds the area's data with creaDatos, clears the owning
 * panel's area reference and disposes the dialog.
 */
package bratezo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edición manual de los segmentos de un área de texto.
 */
public class TextoArea extends JDialog {
  PanelSim panelSim;
  ProgPanel progPanel;
  AreaTex area;
  Grafico gra;
  /**
   * Set by panelPulsado when the click falls inside the area's text, and cleared when it falls
   * outside.
   */
  boolean arrastra = false;
  boolean edicionEditor;              // abierto desde Herramientas: los cambios quedan sin guardar
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();

  public TextoArea(Frame frame, String titulo, boolean modal, PanelSim panelSim, ProgPanel progPanel,
                   AreaTex area, Grafico gra, boolean edicionEditor) {
    super(frame, titulo, modal);
    this.panelSim = panelSim;
    this.progPanel = progPanel;
    this.area = area;
    this.gra = gra;
    this.edicionEditor = edicionEditor;
    // An out-of-range selection falls back to the last segment. With no segments at all this gives
    // -1, which later handlers treat as "nothing selected".
    if (area.segPulsado < 0 || area.segPulsado >= area.elementos.size()) area.segPulsado = area.elementos.size() - 1;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    muestra();
  }

  void jbInit() throws Exception {
    jLabel2.setText(" Intro: segmento nuevo, Supr: borrarlo, flechas: otro segmento, Esc: terminar");
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(jLabel1, BorderLayout.NORTH);
    getContentPane().add(jLabel2, BorderLayout.SOUTH);
    addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        this_keyPressed(e);
      }

      public void keyTyped(KeyEvent e) {
        this_keyTyped(e);
      }
    });
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
  }

  JPanel panel() {
    // The simulation panel is used when present, otherwise the runtime panel. Every method that
    // repaints relies on at least one of them being non-null.
    return panelSim != null ? (JPanel) panelSim : progPanel;
  }

  void muestra() {
    if (area.segPulsado > -1) jLabel1.setText(" Segmento " + area.segPulsado + ": " + area.elementos.elementAt(area.segPulsado));
    else jLabel1.setText(" Pulse un segmento del área");
    panel().repaint();
  }

  void cambiado() {
    // Only editor mode marks the graphic and the main frame unsaved. This dereferences
    // panelSim.marco1, so editor mode needs a non-null panelSim.
    if (edicionEditor) {
      gra.guardado = false;
      panelSim.marco1.guardado = false;
    }
    muestra();
  }

  /**
   * Arrastra el área (dx,dy) pixels del panel; tr es la transformación con que se dibuja.
   */
  void actualiza(int dx, int dy, float[] tr) {
    // Undoes the drawing transform on the pixel drag: it rotates back by angle tr[2], then divides
    // by the scales tr[3] and tr[4]. With angle 0 and tr[3] = 2, a 10-pixel drag right adds 5 to
    // x0.
    float c = (float) Math.cos(tr[2]), s = (float) Math.sin(tr[2]);
    area.x0 += (dx * c + dy * s) / tr[3];
    area.y0 += (-dx * s + dy * c) / tr[4];
    cambiado();
  }

  /**
   * Elige el segmento bajo (x,y): la línea i empieza a i*inter de y0, como la dibuja Con2D. Fuera del área, ninguno.
   */
  void panelPulsado(int x, int y) {
    float[] tr = gra.trans;
    // An area bound to its own Transformacion uses that element's transform instead of the
    // graphic's.
    if (area.transformacion > -1) tr = ((Transformacion) gra.elementos.elementAt(area.transformacion)).tr;
    float c = (float) Math.cos(tr[2]), s = (float) Math.sin(tr[2]);
    float x0 = area.x0 + area.xRel, y0 = area.y0 + area.yRel;
    float dx = x - (tr[0] + tr[3] * x0 * c - tr[4] * y0 * s);
    float dy = y - (tr[1] + tr[4] * y0 * c + tr[3] * x0 * s);
    float lx = (dx * c + dy * s) / tr[3], ly = (-dx * s + dy * c) / tr[4];
    FontMetrics fm = getFontMetrics(area.fuente);
    int ancho = 20;
    // The hit width is the widest segment in the area's font, but never below 20, so an area of
    // empty segments can still be clicked.
    for (int i = 0; i < area.elementos.size(); i++) ancho = Math.max(ancho, fm.stringWidth((String) area.elementos.elementAt(i)));
    // Lines are inter units apart. With inter 16, ly = 40 gives segment 2, and any ly below 0
    // floors to -1, which is rejected next.
    int seg = (int) Math.floor(ly / area.inter);
    // Allows a 5-unit margin on either side of the text. An accepted hit also enables dragging.
    arrastra = lx > -5 && lx < ancho + 5 && seg > -1 && seg < area.elementos.size();
    area.segPulsado = arrastra ? seg : -1;
    muestra();
  }

  void this_keyPressed(KeyEvent e) {
    int s = area.segPulsado, n = area.elementos.size();
    int c = e.getKeyCode();
    // Escape closes the dialog even when no segment is selected; every other key needs a
    // selection.
    if (c == KeyEvent.VK_ESCAPE) {
      this_windowClosing(null);
      return;
    }
    if (s < 0) return;
    if (c == KeyEvent.VK_ENTER) {
      // New segments go into elementos and codigos at the same index, so the two vectors stay
      // parallel. The new empty segment becomes the selection.
      area.elementos.insertElementAt(new String(""), s + 1);
      area.codigos.insertElementAt(new String(""), s + 1);
      s++;
    } else if (c == KeyEvent.VK_DELETE) {
      // The last remaining segment is never removed, only emptied. With n = 3 and s = 2, Delete
      // removes index 2 and moves the selection to 1.
      if (n > 1) {
        area.elementos.removeElementAt(s);
        area.codigos.removeElementAt(s);
        if (s == n - 1) s--;
      } else area.elementos.setElementAt(new String(""), 0);
    } else if (c == KeyEvent.VK_UP && s > 0) s--;
    else if (c == KeyEvent.VK_DOWN && s < n - 1) s++;
    else return;
    area.segPulsado = s;
    cambiado();
  }

  void this_keyTyped(KeyEvent e) {
    char ch = e.getKeyChar();
    int s = area.segPulsado;
    if (s < 0) return;
    String t = (String) area.elementos.elementAt(s);
    // Backspace trims one character and does nothing on an empty segment. Printable characters
    // from space upward, except DEL (127), are appended. Other control characters are ignored.
    if (ch == '\b') {
      if (t.length() == 0) return;
      t = t.substring(0, t.length() - 1);
    } else if (ch >= ' ' && ch != 127) t += ch;
    else return;
    area.elementos.setElementAt(t, s);
    cambiado();
  }

  /**
   * Fin de la edición: los datos numéricos se rehacen con los segmentos escritos.
   */
  void this_windowClosing(WindowEvent e) {
    area.edicion = false;
    area.segPulsado = -1;
    // Runs after the selection is cleared, so the numeric data is rebuilt from the final segment
    // texts.
    area.creaDatos();
    if (panelSim != null) {
      panelSim.area = null;
      panelSim.herr.setVisible(true);
      // The simulation panel gets its own cursor type back only outside editor mode; the runtime
      // panel always returns to the default cursor.
      if (!edicionEditor) panelSim.setCursor(new Cursor(panelSim.tipocursor));
    } else {
      progPanel.area = null;
      progPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    panel().repaint();
    dispose();
  }
}
