package bratezo;

/**
 * Una cara de una malla: los índices de sus puntos en la polilínea.
 */
public class Poligono {
  int[] indices;
  boolean visible = true;

  public Poligono(int[] indices) {
    this.indices = indices;
  }
}
