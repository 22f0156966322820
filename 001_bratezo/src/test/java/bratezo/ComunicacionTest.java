/*
 * Checks Comunicacion.entrada and salida, which write and read a property of a component or
 * element named by a byte address. The value travels through static fields: realS, enteroS,
 * textoS, booleanS and puntoS carry it, tipoS gives its kind, and correcto reports whether the
 * address was valid. Those fields are shared by all tests, so each test sets what it needs before
 * each call. The fixture is one graphic holding a rectangle, a polyline and a text, with their
 * type codes in parallel vectors.
 */
package bratezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ComunicacionTest {
  Vector componentes = new Vector(), tiposCom = new Vector();
  Grafico gra = new Grafico("g", null, null);
  Rectangular rec = new Rectangular(0);
  Polilinea pol = new Polilinea(8);
  Texto tex = new Texto("Arial", 0, 12, 10);

  /**
   * Elements, type codes and names are added in step, as the graphic's three vectors must stay
   * parallel.
   */
  public ComunicacionTest() {
    componentes.addElement(gra);
    tiposCom.addElement(new Integer(0));
    Object[] eles = {rec, pol, tex};
    int[] tipos = {0, 8, 10};
    for (int i = 0; i < eles.length; i++) {
      gra.elementos.addElement(eles[i]);
      gra.tiposEle.addElement(new Integer(tipos[i]));
      gra.nombresEle.addElement("e" + i);
    }
  }

  void escribe(byte[] c) {
    Comunicacion.entrada(c, componentes, tiposCom);
  }

  void lee(byte[] c) {
    Comunicacion.salida(c, componentes, tiposCom);
  }

  @Test
  public void posicionDeRectanguloYTextoSeEscribenYLeen() {
    Comunicacion.realS = 25;
    // Writing takes its value from realS. Reading back sets realS and reports kind 2.
    escribe(new byte[] {0, 0, 0, 14});
    assertEquals(25f, rec.xRel, 0);
    lee(new byte[] {0, 0, 0, 14});
    assertTrue(Comunicacion.correcto);
    assertEquals(2, Comunicacion.tipoS);
    assertEquals(25, Comunicacion.realS, 0);
    // color rrrgggbbb y opacidad de 0 a 100
    Comunicacion.enteroS = 255000128;
    escribe(new byte[] {0, 0, 0, 3});
    assertEquals(255, rec.color[3]);
    assertEquals(128, rec.color[5]);
    Comunicacion.textoS = "hola";
    // The kind is set together with the text before writing it.
    Comunicacion.tipoS = 3;
    escribe(new byte[] {0, 0, 2, 12});
    assertEquals("hola", tex.texpinta);
    lee(new byte[] {0, 0, 2, 12});
    assertEquals("hola", Comunicacion.textoS);
  }

  @Test
  public void propiedadesQueNoExistenNoSonCorrectas() {
    // lo que Herramientas pregunta: un rectángulo no tiene extremo, sí unión
    lee(new byte[] {0, 0, 0, 7});
    assertFalse(Comunicacion.correcto);
    rec.union = 2;
    lee(new byte[] {0, 0, 0, 8});
    assertTrue(Comunicacion.correcto);
    assertEquals(2, Comunicacion.enteroS);
    lee(new byte[] {0, 0, 5, 14});
    assertFalse(Comunicacion.correcto);
    lee(new byte[] {1, 2});
    assertFalse(Comunicacion.correcto);
  }

  @Test
  public void puntoSeInsertaUnaVezYSuCurvaSeMarca() {
    Comunicacion.enteroS = 1;
    escribe(new byte[] {0, 0, 1, 34});
    Comunicacion.puntoS = new float[] {7, 8};
    escribe(new byte[] {0, 0, 1, 35});
    Comunicacion.booleanS = true;
    escribe(new byte[] {0, 0, 1, 45});
    // Writing true again while the flag is already true inserts no second point, so the polyline
    // ends with three points and three curve flags.
    escribe(new byte[] {0, 0, 1, 45});   // sigue verdadero: no inserta otro
    assertEquals(3, pol.equis.size());
    assertEquals(3, pol.curvas.size());
    lee(new byte[] {0, 0, 1, 35});
    assertEquals(4, Comunicacion.tipoS);
    assertEquals(7f, Comunicacion.puntoS[0], 0);
    assertEquals(8f, Comunicacion.puntoS[1], 0);
    Comunicacion.booleanS = true;
    escribe(new byte[] {0, 0, 1, 37});
    lee(new byte[] {0, 0, 1, 9});
    assertTrue(Comunicacion.booleanS);
    assertTrue(((Boolean) pol.curvas.elementAt(1)).booleanValue());
  }

  @Test
  public void pasoDelGraficoQuedaEntreSusPasos() {
    Comunicacion.enteroS = 3;
    // Reading back reports kind 1 with the step just written.
    escribe(new byte[] {0, 1});
    lee(new byte[] {0, 2});
    assertEquals(1, Comunicacion.tipoS);
    assertEquals(3, Comunicacion.enteroS);
    Comunicacion.enteroS = 50;
    // A step beyond the graphic's range is clamped to its last step, pasos - 1.
    escribe(new byte[] {0, 1});
    assertEquals(gra.pasos - 1, gra.pasoAct);
  }

  @Test
  public void simulacionDejaLosGraficosComoEstaban() {
    Marco m = new Marco();
    m.componentes.addElement(gra);
    m.tiposCom.addElement(new Integer(0));
    m.programa.datos.addElement(new Double(1));
    // SalvaDatos records the graphics and program data before the simulation changes them;
    // RecuperaDatos then restores position, points, step, transform and data values.
    new SalvaDatos(m, null);
    Comunicacion.realS = 40;
    Comunicacion.entrada(new byte[] {0, 0, 0, 14}, m.componentes, m.tiposCom);
    Comunicacion.booleanS = true;
    Comunicacion.entrada(new byte[] {0, 0, 1, 57}, m.componentes, m.tiposCom);
    gra.pasoAct = 4;
    gra.trans[0] = 9;
    m.programa.datos.setElementAt(new Double(2), 0);
    new RecuperaDatos(m, null);
    assertEquals(0f, rec.xRel, 0);
    assertEquals(2, pol.equis.size());
    assertEquals(0, gra.pasoAct);
    assertEquals(0f, gra.trans[0], 0);
    assertEquals(new Double(1), m.programa.datos.elementAt(0));
    m.dispose();
  }
}
