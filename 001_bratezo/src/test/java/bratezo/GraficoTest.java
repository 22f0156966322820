/*
 * Checks how Grafico.actualizaTrans sets a graphic's trans and cambiado, both for a graphic hung
 * from another component's type-14 transformation and for the one-shot cambioprog flag.
 */
package bratezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

public class GraficoTest {

  @Test
  public void graficoColgadoDeOtro() {
    Grafico padre = new Grafico("padre", null, null);
    Transformacion tra = new Transformacion(14);
    tra.tr = new float[]{10, 20, (float) (Math.PI / 2), 2, 1};
    padre.elementos.addElement(tra);
    Grafico hijo = new Grafico("hijo", null, null);
    hijo.indComTrans = 0;
    hijo.indEleTrans = 0;
    hijo.xRel = 1;
    Vector componentes = new Vector();
    componentes.addElement(padre);
    componentes.addElement(hijo);
    // indComTrans 0 and indEleTrans 0 point at padre's element 0 in the Vector passed in, and
    // under its tr the child's xRel 1 comes out as trans (10, 22).
    hijo.actualizaTrans(componentes);
    assertEquals(10, hijo.trans[0], 1e-5);
    assertEquals(22, hijo.trans[1], 1e-5);
    assertTrue(hijo.cambiado);
  }

  // cambioprog forces one "changed" even when nothing moved, and only once.
  @Test
  public void cambioForzadoUnaVez() {
    Grafico g = new Grafico("g", null, null);
    g.cambioprog = true;
    // With nothing hung and nothing moved, only cambioprog can raise cambiado, and the call
    // consumes the flag, so a second call reports no change.
    g.actualizaTrans(new Vector());
    assertTrue(g.cambiado);
    assertFalse(g.cambioprog);
    g.actualizaTrans(new Vector());
    assertFalse(g.cambiado);
  }
}
