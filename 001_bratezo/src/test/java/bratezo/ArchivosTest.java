/*
 * Checks round trips through the file formats: a single graphic (.gra), a whole application opened
 * in the editor and at runtime, and applications saved as pages (.pgn), including nested pages and
 * a page with its own window. It also checks that reading a graphic file as a page or an
 * application fails and leaves the application unchanged. graficoDeEjemplo builds the shared
 * fixture: one graphic holding one element of each of seven kinds, with fields set away from their
 * defaults so that each field's round trip can be seen.
 */
package bratezo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class ArchivosTest {

  /**
   * The three vectors elementos, tiposEle and nombresEle are filled in step, one entry each per
   * element, with type codes paired by index from the tipos array.
   */
  static Grafico graficoDeEjemplo(String nombre) {
    Grafico gra = new Grafico(nombre, null, null);
    gra.tresD = true;
    gra.pasos = 2;
    gra.xRel = 7;
    Rectangular rec = new Rectangular(1);
    rec.x0 = 11; rec.ancho = 40; rec.color[4] = 200; rec.redondeado = true; rec.xRedon = 3;
    rec.pasos = new boolean[] {true, false};
    Sonido son = new Sonido(null, null);
    son.ruta = "no" + File.separator + "existe.wav";
    Polilinea pol = new Polilinea(8);
    pol.npgen = 2;
    // One point is added by hand. After reading, the polyline has three points, and this point's z
    // value of 9 sits at index 2.
    pol.equis.addElement(new Float(5)); pol.yes.addElement(new Float(6)); pol.zetas.addElement(new Float(9));
    pol.saltos.addElement(new Boolean(true)); pol.curvas.addElement(new Boolean(false));
    pol.relle = new java.awt.Color(1, 2, 3, 40);
    pol.poligonos = new Vector();
    Poligono cara = new Poligono(new int[] {0, 1, 2});
    cara.visible = false;
    pol.poligonos.addElement(cara);
    Texto tex = new Texto("Serif", 1, 20, 11);
    tex.texto = "hola"; tex.editable = true; tex.base = 16;
    Imag ima = new Imag(null, null);
    ima.rutaImg = "classes" + File.separator + "bratezo" + File.separator + "mover.gif";
    ima.ancho = 50; ima.y0 = 4;
    AreaTex are = new AreaTex("Dialog", 0, 14, null, null, gra);
    // The first segment is written as an "x,y" point. With tipoDatos 2, reading back yields 2.0 as
    // its y value.
    are.elementos.setElementAt("3.5,2", 0); are.elementos.addElement("1"); are.codigos.addElement("c");
    are.tipoDatos = 2;
    Transformacion tra = new Transformacion(15);
    tra.puntos.addElement(new Float(30)); tra.paso = 1.5; tra.tr[3] = 2;
    Object[] eles = {rec, son, pol, tex, ima, are, tra};
    // Codes paired by position with eles.
    int[] tipos = {1, 6, 8, 11, 12, 13, 15};
    for (int i = 0; i < eles.length; i++) {
      gra.elementos.addElement(eles[i]);
      gra.tiposEle.addElement(new Integer(tipos[i]));
      gra.nombresEle.addElement("e" + i);
    }
    return gra;
  }

  @Test
  public void graficoEscritoYLeidoCampoACampo() throws Exception {
    File f = File.createTempFile("gra", ".gra");
    Grafico gra = graficoDeEjemplo("g");
    // The test expects an empty result from the save and an empty error after reading.
    assertEquals("", AbreGrafico.guardaArchivo(gra, f.getPath()));
    AbreGrafico aGra = new AbreGrafico(f.getPath(), null, null, null, null);
    Grafico leido = aGra.abre();
    assertEquals("", aGra.error);
    // A freshly read graphic counts as saved.
    assertTrue(leido.tresD && leido.guardado);
    assertEquals(2, leido.pasos);
    assertEquals(7f, leido.xRel, 0);
    assertEquals(gra.tiposEle, leido.tiposEle);
    assertEquals(gra.nombresEle, leido.nombresEle);
    Rectangular rec = (Rectangular) leido.elementos.elementAt(0);
    assertEquals(11f, rec.x0, 0); assertEquals(40f, rec.ancho, 0); assertEquals(200, rec.color[4]);
    assertTrue(rec.redondeado && rec.pasos[0] && !rec.pasos[1]); assertEquals(3f, rec.xRedon, 0);
    Sonido son = (Sonido) leido.elementos.elementAt(1);
    assertEquals("no" + File.separator + "existe.wav", son.ruta);
    assertNotNull(son.error);
    Polilinea pol = (Polilinea) leido.elementos.elementAt(2);
    assertEquals(2, pol.npgen); assertEquals(3, pol.equis.size());
    assertEquals(new Float(9), pol.zetas.elementAt(2)); assertEquals(Boolean.TRUE, pol.saltos.elementAt(2));
    assertEquals(40, pol.relle.getAlpha());
    Poligono cara = (Poligono) pol.poligonos.elementAt(0);
    assertArrayEquals(new int[] {0, 1, 2}, cara.indices); assertFalse(cara.visible);
    Texto tex = (Texto) leido.elementos.elementAt(3);
    assertEquals("hola", tex.texto); assertEquals(20, tex.fuente.getSize()); assertEquals(1, tex.fuente.getStyle());
    assertTrue(tex.editable && tex.esNumero); assertEquals(16, tex.base);
    Imag ima = (Imag) leido.elementos.elementAt(4);
    assertNull(ima.error); assertNotNull(ima.imagen);
    assertEquals(50, ima.ancho); assertEquals(4f, ima.y0, 0);
    AreaTex are = (AreaTex) leido.elementos.elementAt(5);
    // The reloaded area must point at the reloaded graphic, not at the one that was written.
    assertSame(leido, are.gra);
    assertEquals(2, are.elementos.size()); assertEquals("c", are.codigos.elementAt(1));
    assertEquals(16, are.inter);
    assertEquals(2.0, ((Double) are.ynum.elementAt(0)).doubleValue(), 0);
    Transformacion tra = (Transformacion) leido.elementos.elementAt(6);
    assertEquals(15, tra.tipo); assertEquals(5, tra.puntos.size()); assertEquals(1.5, tra.paso, 0);
    assertEquals(2f, tra.tr[3], 0);
    // Reached only when every assertion passes; a failing run leaves the temporary file behind.
    f.delete();
  }

  /**
   * Builds a three-component application: the sample graphic, a new graphic g2, and a page holding
   * a graphic. Its program has a sequence, null subroutine and data slots, and a panel width. The
   * test saves it, reopens it in a fresh Marco, and finally opens it for execution with ProgMarco.
   */
  @Test
  public void aplicacionGuardadaYAbiertaEnEditorYEnEjecucion() throws Exception {
    File dir = Files.createTempDirectory("apl").toFile();
    Marco m = new Marco();
    m.nuevaAplicacion("apli", dir.getPath());
    m.componentes.addElement(graficoDeEjemplo("g1"));
    m.nombresCom.addElement("g1");
    m.tiposCom.addElement(new Integer(0));
    m.nuevoGrafico("g2", false);
    Pagina pg = new Pagina("pg");
    pg.componentes.addElement(new Grafico("dentro", null, pg));
    pg.nombresCom.addElement("dentro");
    pg.tiposCom.addElement(new Integer(0));
    m.componentes.addElement(pg);
    m.nombresCom.addElement("pg");
    m.tiposCom.addElement(new Integer(1));
    Programa p = m.programa;
    Secuencia sec = new Secuencia();
    sec.nuevoTextoEtapa(1, 1, true);
    // Stage 1 gets an explicit code array that must come back byte for byte after reloading.
    sec.codigoEtapas.setElementAt(new byte[] {82, 1, 86, 2, 87}, 1);
    ((Vector) sec.texEtaIzq.elementAt(1)).addElement("(bool) dato");
    ((Vector) sec.texEtaIzq.elementAt(1)).addElement(null);
    sec.anchoTexto = 210;
    p.secuencias.addElement(sec);
    p.subrutinas.addElement(null);
    p.subrutinas.addElement(new Subrutina());
    p.codigosPer = new byte[] {82, 3, 87};
    p.texPerDer.addElement("control");
    p.datos.addElement(new float[] {1, 2}); p.tipodatos.addElement(new Integer(4));
    // A null entry in both data and type vectors, kept in step like the others.
    p.datos.addElement(null); p.tipodatos.addElement(null);
    p.textosSal.addElement("(número) salida");
    m.simulacion.panelsim.ancho = 640;
    assertEquals("", ProgCarga.guardaAplicacion(m, m.rutaaplicacion));
    // Saving writes each graphic and page to its own file in the application folder, and marks the
    // application saved.
    assertTrue(m.guardado && new File(dir, "g2.gra").exists() && new File(dir, "pg.pgn").exists());

    Marco m2 = new Marco();
    assertEquals("", ProgCarga.abreAplicacion(m2, m.rutaaplicacion));
    assertEquals("apli", m2.nombreapli);
    assertEquals(m.nombresCom, m2.nombresCom);
    Grafico g1 = (Grafico) m2.componentes.elementAt(0);
    assertEquals(7, g1.elementos.size());
    // Images in the reopened application are linked back to the Marco that opened them.
    assertSame(m2, ((Imag) g1.elementos.elementAt(4)).marco1);
    Pagina pg2 = (Pagina) m2.componentes.elementAt(2);
    assertTrue(pg2.eje != null && pg2.con2D != null && pg2.nombresCom.contains("dentro"));
    Secuencia s2 = (Secuencia) m2.programa.secuencias.elementAt(0);
    assertArrayEquals(sec.codigos, s2.codigos);
    assertArrayEquals(new byte[] {82, 1, 86, 2, 87}, (byte[]) s2.codigoEtapas.elementAt(1));
    assertEquals(sec.texEtaIzq, s2.texEtaIzq);
    assertEquals(210, s2.anchoTexto);
    assertNull(m2.programa.subrutinas.elementAt(0));
    assertArrayEquals(p.codigosPer, m2.programa.codigosPer);
    assertEquals(p.texPerDer, m2.programa.texPerDer);
    assertEquals(2f, ((float[]) m2.programa.datos.elementAt(0))[1], 0);
    assertEquals(p.tipodatos, m2.programa.tipodatos);
    assertEquals(p.textosSal, m2.programa.textosSal);
    assertEquals(640, m2.simulacion.panelsim.ancho);
    assertTrue(m2.guardado);

    // Opening for execution yields runtime types instead: pages get a ProgEjecutar runner and
    // their own window, and text areas become ProgAreaTex.
    ProgMarco prog = new ProgMarco(m.rutaaplicacion, new Vector(), null);
    assertEquals("apli", prog.nombreapli);
    assertEquals(3, prog.componentes.size());
    Pagina pg3 = (Pagina) prog.componentes.elementAt(2);
    assertTrue(pg3.eje instanceof ProgEjecutar && pg3.prog2D != null && pg3.ventana == prog);
    assertEquals(640, prog.progpan.ancho);
    assertTrue(((Grafico) prog.componentes.elementAt(0)).elementos.elementAt(5) instanceof ProgAreaTex);
    // One sound, the Sonido in g1, and the one sequence.
    assertTrue(prog.sonidos.size() == 1 && prog.secuencias.size() == 1);
  }

  @Test
  public void aplicacionGuardadaComoPaginaYAbierta() throws Exception {
    File dir = Files.createTempDirectory("pgn").toFile();
    Marco m = new Marco();
    m.nuevaAplicacion("apli", dir.getPath());
    m.componentes.addElement(graficoDeEjemplo("g1"));
    m.nombresCom.addElement("g1");
    m.tiposCom.addElement(new Integer(0));
    m.programa.textosEnt.addElement(null);
    m.programa.textosEnt.addElement("(texto) nombre");
    String ruta = new File(dir, "pag.pgn").getPath();
    // ProgCarga.pagina builds the page from the Marco.
    assertEquals("", AbrePagina.guardaArchivo(ProgCarga.pagina(m, true), ruta));
    Pagina pa = new Pagina("pag");
    AbrePagina aPag = new AbrePagina(m, ruta, null);
    assertTrue(aPag.error, aPag.abre(pa));
    assertEquals("apli", pa.nombre);
    assertEquals(5, pa.textosEnt.size());
    assertNull(pa.textosEnt.elementAt(3));
    assertEquals(new Integer(3), pa.tiposEnt.elementAt(4));
    assertEquals(7, ((Grafico) pa.componentes.elementAt(0)).elementos.size());
    // Graphics read from a page belong to that page.
    assertSame(pa, ((Grafico) pa.componentes.elementAt(0)).pagina);

    // la página dentro de otra página, con ventana propia
    pa.conVentana = true;
    m.componentes.addElement(pa);
    m.nombresCom.addElement("pag");
    m.tiposCom.addElement(new Integer(1));
    String ruta2 = new File(dir, "pag2.pgn").getPath();
    assertEquals("", AbrePagina.guardaArchivo(ProgCarga.pagina(m, true), ruta2));
    Pagina pa2 = new Pagina("pag2");
    assertTrue(new AbrePagina(m, ruta2, null).abre(pa2));
    Pagina dentro = (Pagina) pa2.componentes.elementAt(1);
    assertTrue(dentro.conVentana);
    assertEquals(pa.nombresCom, dentro.nombresCom);
  }

  @Test
  public void paginaConVentanaPropiaGuardadaYEjecutada() throws Exception {
    File dir = Files.createTempDirectory("vent").toFile();
    Marco m = new Marco();
    m.nuevaAplicacion("apli", dir.getPath());
    m.nuevoGrafico("g", false);
    // The byte code is stored as given; the test only checks its effect on output 0.
    m.programa.codigosIni = new byte[] {82,14,86,22,0,87};  // pone a verdadero su salida 0
    m.programa.textosSal.addElement("(bool) hecho");
    Pagina pag = ProgCarga.pagina(m, true);
    pag.conVentana = true;                                   // el SI de guardaComoPagina
    String ruta = new File(dir, "pv.pgn").getPath();
    assertEquals("", AbrePagina.guardaArchivo(pag, ruta));

    Marco m2 = new Marco();
    m2.nuevaAplicacion("otra", dir.getPath());
    Pagina pa = new Pagina("pv");
    AbrePagina aPag = new AbrePagina(m2, ruta, null);
    assertTrue(aPag.abre(pa));
    assertTrue(pa.conVentana);
    aPag.preparaPagina(pa);
    m2.anadeComponente(pa, "pv", 1);
    pa.entradas.setElementAt(Boolean.TRUE, 0);
    m2.programa.jButton1_mouseReleased(null);                // ejecutar simulación
    m2.eje.nuevoCiclo();
    ProgMarco ventana = pa.ventana;
    assertTrue(ventana.isVisible());
    assertEquals(Boolean.TRUE, pa.salidas.elementAt(0));
    m2.programa.jButton2_mouseReleased(null);                // finalizar
    assertFalse(ventana.isDisplayable());
    assertNull(pa.ventana);
  }

  @Test
  public void paginaEnLaCarpetaDeLaAplicacionNoSeCopiaSobreSiMisma() throws Exception {
    File dir = Files.createTempDirectory(new File(".").toPath(), "misma").toFile();
    File foto = new File(dir, "foto.gif");
    Files.write(foto.toPath(), new byte[1234]);
    Marco m = new Marco();
    m.nuevaAplicacion("apli", dir.getCanonicalPath());
    m.nuevoGrafico("g", false);
    String ruta = "." + File.separator + dir.getName() + File.separator + "pv.pgn";  // como la da CargaArchivos
    assertEquals("", AbrePagina.guardaArchivo(ProgCarga.pagina(m, true), ruta));

    Marco m2 = new Marco();
    m2.nuevaAplicacion("otra", dir.getCanonicalPath());
    int[] preguntas = {0};
    // Every 100 ms the timer presses the first button of any Dialogo1 that is showing, and counts
    // it. A count of zero at the end shows that no overwrite question was asked.
    javax.swing.Timer responde = new javax.swing.Timer(100, e -> {  // contesta SI a "¿Sobreescribir?"
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof Dialogo1 && w.isShowing()) { preguntas[0]++; ((Dialogo1) w).jButton1.doClick(); }
    });
    responde.start();
    // Opening a page whose files already sit in the application's own folder must not copy them
    // onto themselves; foto.gif keeps all 1234 bytes.
    boolean abierta = new AbrePagina(m2, ruta, null).abre(new Pagina("pv"));
    responde.stop();
    assertTrue(abierta);
    assertEquals(0, preguntas[0]);
    assertEquals(1234, foto.length());
  }

  @Test
  public void archivoEquivocadoNoCambiaLaAplicacion() throws Exception {
    File dir = Files.createTempDirectory("mal").toFile();
    String gra = new File(dir, "g.gra").getPath();
    // A graphic file is deliberately passed to the page and application readers.
    AbreGrafico.guardaArchivo(graficoDeEjemplo("g"), gra);
    Marco m = new Marco();
    m.nuevaAplicacion("apli", dir.getPath());
    m.nuevoGrafico("g2", false);
    AbrePagina aPag = new AbrePagina(m, gra, null);
    assertFalse(aPag.abre(new Pagina("g")));
    assertTrue(aPag.error.endsWith("no es de componente."));
    assertTrue(ProgCarga.abreAplicacion(m, gra).endsWith("no es de aplicación."));
    // After both failures the application still has its one component and its original path.
    assertEquals(1, m.componentes.size());
    assertTrue(m.rutaaplicacion.endsWith("apli.apl"));
  }
}
