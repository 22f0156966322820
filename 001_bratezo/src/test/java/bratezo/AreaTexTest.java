/*
 * Checks how AreaTex.nuevoTipo(2) turns each text segment into a point: x goes to num and y to
 * ynum. Segments without a comma give a y of 0, and an empty part reads as 0.
 */
package bratezo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AreaTexTest {

  /**
   * Builds an area with exactly two segments. The constructor's default content is removed first
   * so that indices 0 and 1 are the given texts.
   */
  AreaTex area(String a, String b) {
    AreaTex at = new AreaTex("Arial", 0, 12, null, null, null);
    at.elementos.removeAllElements();
    at.elementos.addElement(a);
    at.elementos.addElement(b);
    return at;
  }

  double valor(java.util.Vector v, int i) {
    return ((Double) v.elementAt(i)).doubleValue();
  }

  @Test
  public void puntosDeLosSegmentos() {
    AreaTex at = area("3.5,2", "1.831408E-2");
    at.nuevoTipo(2);
    assertEquals(3.5, valor(at.num, 0), 1e-12);
    assertEquals(0.01831408, valor(at.num, 1), 1e-12);
    assertEquals(2.0, valor(at.ynum, 0), 1e-12);
    assertEquals(0, valor(at.ynum, 1), 1e-12);
  }

  // A point with its x left empty: the empty part counts as 0, as an empty entry does.
  @Test
  public void puntoSinX() {
    AreaTex at = area(",5", "-1.5");
    at.nuevoTipo(2);
    assertEquals(0, valor(at.num, 0), 1e-12);
    assertEquals(5, valor(at.ynum, 0), 1e-12);
    assertEquals(-1.5, valor(at.num, 1), 1e-12);
  }
}
