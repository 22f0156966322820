package bratezo;

import java.awt.Cursor;
import java.awt.Image;

import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Panel de dibujo de la ventana de simulación.
 */
public class PanelSim extends JPanel {
  Simulacion sim;
  Marco marco1;
  Herramientas herr;
  Puntos puntos = null;
  TextoArea area = null;
  ProgDameTexto dametex;
  Con2D con2D;
  Sin2D sin2D;
  Image offI = null;
  int ancho = 794, alto = 548;
  boolean nuevoTam = false;
  boolean flancoTimer = false;
  int plan = 0;                       // 0 frente, 1 planta, 2 perfil
  boolean ajustaancho = false, ajustaalto = false;
  int tipocursor = Cursor.DEFAULT_CURSOR;
  JList jList1 = new JList();
  boolean terminado = true;
  boolean siPuntos = false;
  boolean mallaCreada = false;
  boolean muevele = false, muevecomp = false;
  boolean repet = false;
  int xraton = 0, yraton = 0, xrat = 0, yrat = 0;
  int xdesp = 0, ydesp = 0;
  int xhor = 200, yhor = 50, obs = 3000;

  public PanelSim(Simulacion sim, Marco marco1) {
    this.sim = sim;
    this.marco1 = marco1;
  }

  void posicionHerr(int dx, int dy) {
  }

  float[] dameTrazos(Grafico gra) {
    return null;
  }

  void creapoligonos(Polilinea pol) {
  }
}
