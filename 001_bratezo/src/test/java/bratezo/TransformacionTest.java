/*
 * JUnit tests for how Transformacion.actualizaTrans moves along a path of points, both on its own
 * and on top of another transformation. The trayectoria helper builds each test path.
 */
package bratezo;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class TransformacionTest {

  Transformacion trayectoria(float[] puntos, double paso) {
    Transformacion t = new Transformacion(14);
    // Clears whatever the constructor put in puntos, so only the given coordinates make up the
    // path.
    t.puntos.removeAllElements();
    for (int i = 0; i < puntos.length; i++) t.puntos.addElement(new Float(puntos[i]));
    t.paso = paso;
    return t;
  }

  @Test
  public void trayectoriaEntreDosPuntos() {
    Transformacion t = trayectoria(new float[]{0, 0, 10, 0, 20, 0}, 1.5);
    t.actualizaTrans(new float[]{0, 0, 0, 1, 1}, new Vector(), new Vector());
    assertEquals(15, t.tr[0], 1e-5);
    assertEquals(0, t.tr[1], 1e-5);
  }

  // Hung from another transformation: starts from its tr and scales the path by its x scale.
  @Test
  public void trayectoriaSobreOtraTransformacion() {
    Transformacion base = new Transformacion(14);
    base.tr = new float[]{5, 0, 0, 2, 1};
    Vector elementos = new Vector();
    elementos.addElement(base);
    Transformacion t = trayectoria(new float[]{0, 0, 10, 0}, 1);
    // Index 0 selects base, the only entry in elementos.
    t.transformacion = 0;
    t.actualizaTrans(new float[]{0, 0, 0, 1, 1}, elementos, new Vector());
    // 25 is base x 5 plus the 10-unit segment times base scale 2.
    assertEquals(25, t.tr[0], 1e-5);
    assertEquals(true, t.cambiado);
  }
}
