package bratezo;

import java.util.Vector;

/**
 * Editor de los puntos del elemento seleccionado.
 */
public class Puntos {
  Marco marco1;
  PanelSim panel;
  int plan;
  Vector puntos = new Vector();       // pares x,y de los puntos en la vista
  int puntoSel = -1;
  boolean otroPunto = false;
  boolean perfil = false;
  int tipoEle = -1;

  public Puntos(boolean otro, Marco marco1, PanelSim panel, int plan) {
    this.otroPunto = otro;
    this.marco1 = marco1;
    this.panel = panel;
    this.plan = plan;
  }

  void otroPunto() {
  }

  void borraPunto() {
  }

  void siguientePaso(int d, boolean arriba, boolean abajo) {
  }

  void actualiza(int dx, int dy) {
  }
}
