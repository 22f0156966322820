package bratezo;

import javax.swing.JPanel;

/**
 * Paleta de piezas de los programas de bloques.
 */
public class BarraBloques extends JPanel {
  Programar programar;

  public BarraBloques(Programar programar) {
    this.programar = programar;
  }
}
