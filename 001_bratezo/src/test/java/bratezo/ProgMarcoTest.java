/*
 * Builds small applications with the editor's own Marco, saves them with
 * ProgCarga.guardaAplicacion into a temporary folder and opens them in a ProgMarco runtime window.
 * The scenarios cover loaded elements kept apart from the editor's, one application opening
 * another by name, area text passed between two programs, an editable text asking for input
 * through ProgDameTexto, and a Pagina window loading its area's data file. Swing work runs through
 * invokeAndWait, and asynchronous results are polled with bounded sleeps.
 */
package bratezo;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ProgMarcoTest {
  /**
   * Created on first use and shared by every test in the class; applications are saved there under
   * their names, which differ from test to test.
   */
  static File dir;

  // Guarda con el código del editor una aplicación de un gráfico con un elemento y la abre en su ventana.
  static ProgMarco aplicacion(String nombre, Object ele, int tipo, byte[] ini, byte[] per, Object dato) throws Exception {
    if (dir == null) dir = Files.createTempDirectory("prog").toFile();
    Marco m = new Marco();
    m.nuevaAplicacion(nombre, dir.getPath());
    m.nuevoGrafico("g", false);
    Grafico gra = (Grafico) m.componentes.elementAt(0);
    gra.elementos.addElement(ele);
    gra.tiposEle.addElement(new Integer(tipo));
    gra.nombresEle.addElement("e");
    m.programa.datos.addElement(dato);
    // Type tags follow the value: String 3, Boolean 0, anything else 2.
    m.programa.tipodatos.addElement(new Integer(dato instanceof String ? 3 : dato instanceof Boolean ? 0 : 2));
    m.programa.codigosIni = ini;
    m.programa.codigosPer = per;
    assertEquals("", ProgCarga.guardaAplicacion(m, m.rutaaplicacion));
    ProgMarco pm = new ProgMarco(m.rutaaplicacion, new Vector(), null);
    // A null eje would mean the saved application did not load into a runnable program.
    assertNotNull(pm.eje);
    return pm;
  }

  static Object elemento(ProgMarco pm) {
    return ((Grafico) pm.componentes.elementAt(0)).elementos.elementAt(0);
  }

  static AreaTex area(String... segs) {
    // Its segments are cleared and refilled from segs, with an empty code added for each, so
    // elementos and codigos stay the same length.
    AreaTex a = new AreaTex("Dialog", 0, 12, null, null, null);
    a.elementos.removeAllElements();
    for (int i = 0; i < segs.length; i++) {
      a.elementos.addElement(segs[i]);
      a.codigos.addElement("");
    }
    return a;
  }

  @Test
  public void cargadaUnCicloYOtraAplicacion() throws Exception {
    Rectangular re = new Rectangular(0);
    // permanente: X del elemento + datos[0]
    ProgMarco b = aplicacion("b", re, 0, new byte[0],
        new byte[] {82,16,0,0,87, 82,19,0,0,0,14,81,84,9,86,4,0,0,0,14,87}, new Double(10));
    // leido is the runtime's own copy loaded from the file, not the editor object re.
    Rectangular leido = (Rectangular) elemento(b);
    b.cicloAcabado = false;
    b.eje.nuevoCiclo();
    assertEquals(10f, leido.xRel, 0);
    // One cycle gives leido.xRel 0 + 10 = 10 while re keeps 0, and the cycle flags cicloAcabado
    // when it ends.
    assertEquals(0f, re.xRel, 0);
    assertTrue(b.cicloAcabado);

    // el bloque único de a abre b por su nombre; al cerrar b su nombre sale de la lista de a
    ProgMarco a = aplicacion("a", new Rectangular(0), 0, new byte[] {82,17,0,0,86,17,87, 82,14,86,18,87},
        new byte[0], "b");
    // Constructing a runs its initial code, which opens b from the name in datos[0] and records
    // that name in a.programas.
    assertEquals("[b]", a.programas.toString());
    ProgMarco abierta = null;
    for (Frame f : Frame.getFrames())
      if (f instanceof ProgMarco && f.isVisible() && "b".equals(f.getTitle())) abierta = (ProgMarco) f;
    assertNotNull(abierta);
    // b holds a's list as progOrigen, which is how closing b removes its name from a.
    assertSame(a.programas, abierta.progOrigen);
    abierta.salirPrograma();
    assertEquals(0, a.programas.size());
    assertFalse(abierta.isVisible());
  }

  @Test
  public void puertaEntreProgramas() throws Exception {
    AreaTex a1 = area("3.5,2", "1");
    a1.tipoDatos = 2;
    ProgMarco x = aplicacion("x", a1, 13, new byte[0], new byte[] {82,14,86,4,0,0,0,56,87}, "");
    ProgMarco y = aplicacion("y", area("vacía"), 13, new byte[0], new byte[] {82,14,86,4,0,0,0,55,87}, "");
    ProgAreaTex a3 = (ProgAreaTex) elemento(y);
    // x runs its cycle before y, so y's cycle finds what x left: both segments, tipoDatos 2, and
    // 2.0 as the first ynum.
    x.eje.nuevoCiclo();
    y.eje.nuevoCiclo();
    assertEquals("[3.5,2, 1]", a3.elementos.toString());
    assertEquals(2, a3.tipoDatos);
    assertEquals(2.0, ((Double) a3.ynum.elementAt(0)).doubleValue(), 0);
  }

  @Test
  public void textoEditablePulsadoPideSuTexto() throws Exception {
    Texto t = new Texto("Dialog", 0, 16, 10);
    t.texto = t.texpinta = "abc";
    t.editable = true;
    // fuerzaDibujo makes the text draw whatever the current step, which is needed for it to get a
    // size.
    t.fuerzaDibujo = true;
    // permanente: dato aceptado del texto -> datos[0]
    final ProgMarco pm = aplicacion("t", t, 10, new byte[0], new byte[] {82,19,0,0,0,44,86,0,0,0,0,0,87},
        new Boolean(false));
    final Texto leido = (Texto) elemento(pm);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pm.setVisible(true);
        pm.ajustaVentana();
      }
    });
    // el tamaño del texto, donde se pulsa, lo pone su dibujo
    for (int i = 0; i < 50 && leido.ancho == 0; i++) Thread.sleep(50);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pm.progpan.this_mousePressed(new MouseEvent(pm.progpan, MouseEvent.MOUSE_PRESSED, 0,
            InputEvent.BUTTON1_MASK, 15, 15, 1, false));
      }
    });
    // el ciclo que la pide puede correr en el hilo de la ventana
    for (int i = 0; i < 40 && (pm.progpan.dametex == null || !pm.progpan.dametex.isVisible()); i++) Thread.sleep(50);
    ProgDameTexto pide = pm.progpan.dametex;
    assertTrue(pide.isVisible());
    assertSame(leido, pide.tex);
    assertEquals("abc", pide.jTextField1.getText());
    assertTrue(pide.jTextField1.getWidth() > 0);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pm.progpan.dametex.jTextField1.setText("hola");
        // postActionEvent acts like Enter in the field, setting texto and texpinta, marking the
        // value accepted and hiding the prompt.
        pm.progpan.dametex.jTextField1.postActionEvent();
      }
    });
    assertEquals("hola", leido.texto);
    assertEquals("hola", leido.texpinta);
    assertTrue(leido.datoAceptado);
    assertFalse(pide.isVisible());
    // Polls for up to 1 s until a periodic cycle copies the accepted flag into datos[0].
    for (int i = 0; i < 20 && !Boolean.TRUE.equals(pm.datos.elementAt(0)); i++) Thread.sleep(50);
    assertEquals(Boolean.TRUE, pm.datos.elementAt(0));
    pm.salirPrograma();
  }

  @Test
  public void paginaConVentanaLeeElArchivoDeSuArea() throws Exception {
    File d = Files.createTempDirectory("pag").toFile();
    // writeChars writes each char as two bytes, with an int count between the texts, giving the
    // layout the area reads back.
    DataOutputStream dos = new DataOutputStream(new FileOutputStream(new File(d, "datos.txt")));
    dos.writeChars("AreaTex\t");
    dos.writeInt(1);
    dos.writeChars("\tdel archivo\t");
    dos.close();
    Pagina pa = new Pagina("pg");
    // The page's path puts it in folder d, which also holds datos.txt, the area's relative ruta.
    pa.ruta = new File(d, "pg.apl").getPath();
    Grafico g = new Grafico("g", null, pa);
    AreaTex a = area("antes");
    a.ruta = "datos.txt";
    g.elementos.addElement(a);
    g.tiposEle.addElement(new Integer(13));
    g.nombresEle.addElement("a");
    pa.componentes.addElement(g);
    pa.nombresCom.addElement("g");
    pa.tiposCom.addElement(new Integer(0));
    pa.codigosIni = new byte[] {82,14,86,4,0,0,0,51,87};
    // Constructing the window from the Pagina, with no path, wires a.marco2 to it and, through
    // codigosIni, replaces the "antes" segment with the file's text.
    ProgMarco pm = new ProgMarco(null, null, pa);
    assertSame(pm, a.marco2);
    assertEquals("[del archivo]", a.elementos.toString());
  }
}
