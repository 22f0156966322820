package bratezo;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Panel de edición de la ventana principal.
 */
public class Edicion extends JPanel {
  Marco marco1;
  int indEle = -1;                    // elemento seleccionado
  JComboBox jComboBox4 = new JComboBox();

  public Edicion(Marco marco1) {
    this.marco1 = marco1;
  }

  void pasoDibujo() {
  }

  void siguientePaso(int d, boolean arriba, boolean abajo) {
  }

  void jButton8_actionPerformed(ActionEvent e) {
  }
}
