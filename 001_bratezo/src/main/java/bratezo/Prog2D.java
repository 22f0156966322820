package bratezo;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Vector;

/**
 * Dibujo de los componentes en la ventana de ejecución.
 */
public class Prog2D {
  Vector componentes, tiposCom;
  Pagina pagina;
  ProgPanel panel;
  Image offI = null;

  public Prog2D(Vector componentes, Vector tiposCom, Pagina pagina, ProgPanel panel) {
    this.componentes = componentes;
    this.tiposCom = tiposCom;
    this.pagina = pagina;
    this.panel = panel;
  }

  void dibuja(Graphics2D g2, float dx, float dy, float escala) {
  }
}
