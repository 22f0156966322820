/*
 * Runs the Ejecutar interpreter on hand-built byte code and checks the results in the shared datos
 * Vector. Sequences are stepped one nuevoCiclo at a time, and the asserts read etapasActivas,
 * flancos and tiempos: alternative and simultaneous paths, stage timing, arithmetic and logic
 * written by initial code that runs during construction, port access, a Pagina that opens its own
 * window, and mouse tests on a graphic element. The helpers build a Secuencia from parallel arrays
 * and give each data slot a type tag derived from its value.
 */
package bratezo;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.util.Vector;

import org.junit.Test;

import BrameDor.BrameDor_2;

public class EjecutarTest {
  /**
   * Transition code for a stage that must leave on the first cycle, as stage 0 does in
   * caminosSimultaneosSeUnenConAmbos.
   */
  static final byte[] VERDAD = {82,14,86,87};

  // Lee la variable bool de índice ind de datos como condición de una transición.
  static byte[] var(int ind) {
    return new byte[] {82,20,0,(byte)ind,0,(byte)ind,86,87};
  }

  /**
   * The four Vectors are cleared first, so each holds exactly etapas.length entries whatever the
   * constructor left in them. They are then filled in parallel, one entry per stage or path, with
   * bucles false; etapas, codEtapas and codTrans must have equal length.
   */
  static Secuencia secuencia(byte[] codigos, int[] etapas, byte[][] codEtapas, byte[][] codTrans) {
    Secuencia sec = new Secuencia();
    sec.codigos = codigos;
    sec.numEtapas.removeAllElements();
    sec.codigoEtapas.removeAllElements();
    sec.codigoTrans.removeAllElements();
    sec.bucles.removeAllElements();
    for (int i = 0; i < etapas.length; i++) {
      sec.numEtapas.addElement(new Integer(etapas[i]));
      sec.codigoEtapas.addElement(codEtapas[i]);
      sec.codigoTrans.addElement(codTrans[i]);
      sec.bucles.addElement(new Boolean(false));
    }
    return sec;
  }

  static Ejecutar ejecutar(Secuencia sec, Vector datos, byte[] ini) {
    Vector secs = new Vector();
    if (sec != null) secs.addElement(sec);
    Vector tipos = new Vector();
    // Boolean values get tag 0 and anything else, null included, gets 2; {false, true, 0.0, 1.0}
    // gives {0, 0, 2, 2}.
    for (int i = 0; i < datos.size(); i++) tipos.addElement(new Integer(datos.elementAt(i) instanceof Boolean ? 0 : 2));
    // Only ini and the sequence list vary here; the periodic code is empty and there are no
    // components, so nuevoCiclo only steps the sequences.
    return new Ejecutar(secs, new Vector(), datos, tipos, ini, new byte[0], null, new Vector(), new Vector(), null);
  }

  static Vector datos(Object[] v) {
    Vector d = new Vector();
    for (int i = 0; i < v.length; i++) d.addElement(v[i]);
    return d;
  }

  @Test
  public void caminoAlternativo() {
    // etapa 0 con dos caminos: datos[0] lleva a la etapa 1, datos[1] a la 2; la 2 suma 1 a datos[2]
    byte[] suma = {82,16,0,3,87, 82,21,0,2,0,2,81,84,9,86,1,0,2,0,2,87};
    // Stage 0 appears at entries 0 and 2, carrying var(0) and var(1) as the conditions of its two
    // outgoing paths.
    Secuencia sec = secuencia(new byte[] {-1,0,-3,-2,-1,1,-2,-7,0,-4,0,-2,-1,2,-2,-7,0},
        new int[] {0,1,0,2}, new byte[][] {new byte[0], new byte[0], null, suma},
        new byte[][] {var(0), VERDAD, var(1), new byte[0]});
    Vector d = datos(new Object[] {new Boolean(false), new Boolean(true), new Double(0), new Double(1)});
    Ejecutar eje = ejecutar(sec, d, new byte[0]);
    // datos[0] is false and datos[1] true, so the first cycle takes the path to stage 2.
    eje.nuevoCiclo();
    assertEquals("[2]", sec.etapasActivas.toString());
    eje.nuevoCiclo();
    // flancos is indexed by entry, and entry 3 is stage 2: the flag is set on the next cycle and
    // cleared on the one after.
    assertTrue(sec.flancos[3]);
    eje.nuevoCiclo();
    assertFalse(sec.flancos[3]);
    // Starting from 0 with a step of 1, 2.0 means the addition ran on two cycles, while stage 2,
    // whose transition code is empty, stays the only active stage.
    assertEquals(2.0, ((Number)d.elementAt(2)).doubleValue(), 0);
    assertEquals("[2]", sec.etapasActivas.toString());
  }

  @Test
  public void tiempoDeEtapa() throws Exception {
    // la transición de la etapa 0 es "tiempo de etapa > datos[0]" (5 centésimas)
    byte[] tiempo = {82,16,0,0,87, 82,31,81,83,8,86,87};
    Secuencia sec = secuencia(new byte[] {-1,0,-2,-1,1,-2,-7,0}, new int[] {0,1},
        new byte[][] {new byte[0], new byte[0]}, new byte[][] {tiempo, new byte[0]});
    // datos[0] = 5 sets the threshold at 5 hundredths, that is 50 ms, so the assert after two
    // quick cycles holds only while they finish within that time.
    Ejecutar eje = ejecutar(sec, datos(new Object[] {new Double(5)}), new byte[0]);
    eje.nuevoCiclo();
    eje.nuevoCiclo();
    assertEquals("[0]", sec.etapasActivas.toString());
    Thread.sleep(100);
    eje.nuevoCiclo();
    assertEquals("[1]", sec.etapasActivas.toString());
    // Sleeping 100 ms is 10 hundredths, above the threshold of 5, so the stage changes and its
    // recorded time is at least 10.
    assertTrue(sec.tiempos[0] >= 10);
  }

  @Test
  public void caminosSimultaneosSeUnenConAmbos() {
    // 0 abre los caminos 1 y 2 (T0 verdadera); se cierran en 0 cuando los dos acaban
    Secuencia sec = secuencia(new byte[] {-1,0,-2,-5,-1,1,-2,-8,0,-1,2,-2,-6,0,-7,0},
        new int[] {0,1,2}, new byte[][] {new byte[0], new byte[0], new byte[0]},
        new byte[][] {VERDAD, var(0), var(1)});
    Vector d = datos(new Object[] {new Boolean(false), new Boolean(false)});
    Ejecutar eje = ejecutar(sec, d, new byte[0]);
    eje.nuevoCiclo();
    assertTrue(sec.etapasActivas.contains(new Integer(1)) && sec.etapasActivas.contains(new Integer(2)));
    d.setElementAt(new Boolean(true), 0);
    // Path 1 finishes, but the join waits, so only stage 2 remains active.
    eje.nuevoCiclo();
    assertEquals("[2]", sec.etapasActivas.toString());
    // A further cycle changes nothing while datos[1] is false, since the join needs both paths.
    eje.nuevoCiclo();
    assertEquals("[2]", sec.etapasActivas.toString());
    d.setElementAt(new Boolean(true), 1);
    eje.nuevoCiclo();
    assertEquals("[0]", sec.etapasActivas.toString());
  }

  @Test
  public void piezasAritmeticasYLogicas() {
    byte[] ini = {
      82,16,0,0,87,                                   // 7
      82,16,0,1,81,84,10,86,1,0,0,0,2,87,             // 2 - 7 -> datos[2]
      82,14,87,                                       // verdadero
      82,15,81,83,0,81,85,4,0,1,0,3,81,83,19,86,0,0,2,0,4,87}; // falso y verdadero -> datos[3]; no -> datos[4]
    Vector d = datos(new Object[] {new Double(7), new Double(2), null, null, null});
    // With no sequences, the constructor alone runs ini and fills the null slots, so no nuevoCiclo
    // is needed; 2 - 7 gives -5.
    ejecutar(null, d, ini);
    assertEquals(-5.0, ((Number)d.elementAt(2)).doubleValue(), 0);
    assertEquals(Boolean.FALSE, d.elementAt(3));
    assertEquals(Boolean.TRUE, d.elementAt(4));
  }

  @Test
  public void puertoEscritoYLeido() throws Exception {
    // una dirección de más de 16 bits queda en el estado sin parar la ejecución
    Vector e = datos(new Object[] {null});
    ejecutar(null, e, new byte[] {82,32,0,5,'1','0','0','0','0',87, 82,33,86,1,0,0,0,0,87});
    // The error is readable afterwards as -1 in datos[0], which shows the second instruction still
    // ran.
    assertEquals(-1, ((Number)e.elementAt(0)).intValue());
    try {
      BrameDor_2.GetLastState(new StringBuffer());
    } catch (Throwable t) {
      // Any Throwable from BrameDor_2, a linkage error included, skips the rest of the method
      // through a failed assumption instead of failing it.
      assumeTrue(false);
    }
    byte[] ini = {
      82,16,0,0,86,39,1,3,'3','7','A',87,                 // palabra 0x1234 en 0x37A
      82,32,1,3,'3','7','A',86,1,0,1,0,1,87,              // leída -> datos[1]
      82,33,86,1,0,2,0,2,87};                             // estado -> datos[2]
    Vector d = datos(new Object[] {new Double(0x1234), null, null});
    ejecutar(null, d, ini);
    assertEquals(0x1234, ((Number)d.elementAt(1)).intValue());
    // State 0 after the write and read-back of 0x1234.
    assertEquals(0, ((Number)d.elementAt(2)).intValue());
  }

  @Test
  public void paginaConVentanaPropiaSeAbreUnaVez() {
    // su bloque único pone a verdadero su salida 0, que la aplicación lee en datos[0]
    Pagina pa = new Pagina("pg");
    pa.conVentana = true;
    pa.codigosIni = new byte[] {82,14,86,22,0,87};
    pa.textosSal.addElement("(bool) hecho");
    pa.tiposSal.addElement(new Integer(0));
    pa.salidas.addElement(new Boolean(false));
    // setElementAt needs the Pagina to already own an entry 0 in entradas.
    pa.entradas.setElementAt(new Boolean(true), 0);
    Vector com = new Vector(), tipos = new Vector(), d = datos(new Object[] {new Boolean(false)});
    com.addElement(pa);
    tipos.addElement(new Integer(1));
    Vector td = new Vector();
    td.addElement(new Integer(0));
    // The Pagina is component 0 with type tag 1; datos[0] is typed 0 and receives the page's
    // output through the periodic code.
    Ejecutar eje = new Ejecutar(new Vector(), new Vector(), d, td, new byte[0],
        new byte[] {82,27,0,0,86,0,0,0,0,0,87}, null, com, tipos, null);
    eje.nuevoCiclo();
    ProgMarco pm = pa.ventana;
    assertNotNull(pm);
    assertTrue(pm.isVisible());
    // The first cycle opens the page window, visible, and the window runs the page's own
    // interpreter, the same object as pa.eje2.
    assertSame(pm.eje, pa.eje2);
    eje.nuevoCiclo();
    assertEquals(Boolean.TRUE, d.elementAt(0));
    pm.salirPrograma();
    // After the window is closed, the next cycle is what clears pa.ventana.
    eje.nuevoCiclo();
    assertNull(pa.ventana);
  }

  @Test
  public void ratonSobreElementoYLecturaFallida() {
    Grafico gra = new Grafico("g", null, null);
    Rectangular rec = new Rectangular(0);
    rec.ancho = rec.alto = 20;
    rec.xRel = 30;
    rec.pasos = new boolean[] {true};
    gra.elementos.addElement(rec);
    gra.tiposEle.addElement(new Integer(0));
    Vector com = new Vector(), tipos = new Vector();
    com.addElement(gra);
    tipos.addElement(new Integer(0));
    byte[] per = {
      82,19,0,0,0,29,86,0,0,0,0,0,87,    // ratón sobre el rectángulo -> datos[0]
      82,19,0,0,0,14,86,1,0,1,0,1,87,    // su X (un número) -> datos[1]
      82,19,0,0,9,29,86,0,0,2,0,2,87};   // un elemento que no hay -> datos[2]
    Vector d = datos(new Object[] {null, null, null});
    Ejecutar eje = new Ejecutar(new Vector(), new Vector(), d, datos(new Object[] {new Integer(0), new Integer(2), new Integer(0)}),
        new byte[0], per, null, com, tipos, null);
    // With xRel 30 and width 20, mouse x 50 counts as over the rectangle and x 5 does not; the
    // left button also sets rec.pulsado.
    eje.xraton = 50;
    eje.yraton = 20;
    eje.ratonIzq = true;
    eje.nuevoCiclo();
    assertEquals(Boolean.TRUE, d.elementAt(0));
    assertTrue(rec.pulsado);
    // Asking about an element that does not exist writes false instead of stopping the cycle.
    assertEquals(Boolean.FALSE, d.elementAt(2));
    eje.xraton = 5;
    eje.nuevoCiclo();
    assertEquals(Boolean.FALSE, d.elementAt(0));
  }
}
