/*
 * Exercises the graphic editor through a fresh Marco holding an application and one graphic. The
 * tests create elements with NuevoElemento, drag, insert and delete points through Puntos, build
 * mesh faces, edit a text area with synthetic key events, copy points with key presses, and paste
 * a copied rectangle into a 3D graphic. Each test takes the graphic as component 0 and the panel
 * from m.simulacion.panelsim. Where the editor shows a dialog, a Swing Timer clicks it closed and
 * counts it.
 */
package bratezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class EdicionGraficaTest {

  /**
   * Builds an editor with application "prueba" in "carpeta" and one graphic "g", 3D when tresD is
   * true; callers read that graphic back as componentes element 0.
   */
  static Marco marco(boolean tresD) {
    Marco m = new Marco();
    m.nuevaAplicacion("prueba", "carpeta");
    m.nuevoGrafico("g", tresD);
    return m;
  }

  /**
   * Unboxes element i of a Vector of Float; any other object in that slot throws
   * ClassCastException.
   */
  static float f(java.util.Vector v, int i) {
    return ((Float) v.elementAt(i)).floatValue();
  }

  @Test
  public void polilineaCreadaArrastrandoGanaYPierdePuntos() {
    Marco m = marco(false);
    Grafico gra = (Grafico) m.componentes.elementAt(0);
    PanelSim panel = m.simulacion.panelsim;
    // Type 8 makes a Polilinea at element 0; the asserts check that the tool marks it created, the
    // edition selects it and it is drawn at the current step.
    new NuevoElemento(gra, 8, m, false);
    assertTrue(panel.herr.creado);
    assertEquals(0, m.edicion.indEle);
    Polilinea pol = (Polilinea) gra.elementos.elementAt(0);
    assertTrue(pol.pasos[gra.pasoAct]);
    Puntos p = new Puntos(true, m, panel, 0);
    p.situa(10, 20);
    // A drag of 90 in x leaves the last point at x 100, and the panel records the same 90 in
    // xdesp.
    p.actualiza(90, 0);                  // arrastre del último punto
    assertEquals(100f, f(pol.equis, 1), 0);
    assertEquals(90, panel.xdesp);
    p.puntoSel = 0;
    // With point 0 selected, the new point goes between points 0 and 1: it lands at index 1 as
    // (20, 30), the old x 100 point shifts to index 2, and the selection moves onto the new point,
    // whose x 20 also appears at index 2 of p.puntos.
    p.otroPunto();                       // Intro: tras el seleccionado
    assertEquals(3, pol.equis.size());
    assertEquals(20f, f(pol.equis, 1), 0);
    assertEquals(30f, f(pol.yes, 1), 0);
    assertEquals(100f, f(pol.equis, 2), 0);
    assertEquals(1, p.puntoSel);
    assertEquals(20f, f(p.puntos, 2), 0);
    p.borraPunto();
    // The first delete brings the line back to two points; the second is refused, and saltos
    // shrinks in step with equis.
    p.borraPunto();                      // quedan dos: no se borra más
    assertEquals(2, pol.equis.size());
    assertEquals(2, pol.saltos.size());
    assertEquals(100f, f(pol.equis, 1), 0);
  }

  @Test
  public void mallaArrastradaDaSusCaras() {
    Marco m = marco(true);
    Grafico gra = (Grafico) m.componentes.elementAt(0);
    PanelSim panel = m.simulacion.panelsim;
    // With esmalla set, type 7 does not finish the mesh at once (mallaCreada stays false);
    // creaMalla builds it only after the drag below.
    panel.herr.esmalla = true;
    new NuevoElemento(gra, 7, m, false);
    assertFalse(panel.mallaCreada);
    panel.puntos = new Puntos(true, m, panel, 0);
    panel.puntos.situa(300, 300);
    panel.puntos.actualiza(120, 80);
    panel.puntos.otroPunto = false;
    panel.puntos.creaMalla();
    Polilinea pol = (Polilinea) gra.elementos.elementAt(0);
    // Rows are derived from the point count: 20 points at 5 per row give 4 rows, and so (5-1)*(3)
    // = 12 faces.
    int filas = pol.equis.size() / pol.npgen;
    assertEquals(5, pol.npgen);
    assertEquals(4, filas);
    assertEquals((pol.npgen - 1) * (filas - 1), pol.poligonos.size());
    // Point 6 in a row-major grid of 5 per row is row 1, column 1; with 4 faces per row its face
    // is 1*4+1 = 5, which creapoligonos must rebuild as invisible.
    pol.saltos.setElementAt(new Boolean(true), 6);   // fila 1, columna 1: cara 1*4+1
    panel.creapoligonos(pol);
    assertFalse(((Poligono) pol.poligonos.elementAt(5)).visible);
    // Face 2 spans columns 2 and 3 of rows 0 and 1, so its third corner is point 1*5+3 = 8.
    assertEquals(8, ((Poligono) pol.poligonos.elementAt(2)).indices[2]);
  }

  @Test
  public void planoDeCantoNoMueveYLaVistaDePerfilSi() {
    Marco m = marco(true);
    Grafico gra = (Grafico) m.componentes.elementAt(0);
    gra.beta = Math.PI / 2;              // el plano XY se ve de canto
    PanelSim panel = m.simulacion.panelsim;
    new NuevoElemento(gra, 7, m, false);
    Polilinea pol = (Polilinea) gra.elementos.elementAt(0);
    Puntos p = new Puntos(false, m, panel, 0);
    p.puntoSel = 1;
    // With beta π/2 the XY plane is edge-on, so the drag switches to perfil and x stays 0.
    p.actualiza(30, 0);
    assertTrue(p.perfil);
    assertEquals(0f, f(pol.equis, 1), 0);
    p.plan = 1;                          // la planta muestra x de canto y z de frente
    p.perfil = false;
    // cargaPuntos has to run after changing plan, so that p.puntos holds the projection for the
    // new view before its x is read.
    p.cargaPuntos();
    float x = f(p.puntos, 2);
    p.actualiza(30, 0);
    assertFalse(p.perfil);
    // The screen x follows the mouse by 30, within half a pixel, while the model change goes into
    // z and x stays 0.
    assertEquals(x + 30, f(p.puntos, 2), 0.5f);   // el punto sigue al ratón...
    assertTrue(f(pol.zetas, 1) > 25);              // ...moviéndose en z
    assertEquals(0f, f(pol.equis, 1), 0);
  }

  @Test
  public void textoAreaEditaSegmentosYAlCerrarRehaceLosDatos() {
    Marco m = marco(false);
    Grafico gra = (Grafico) m.componentes.elementAt(0);
    PanelSim panel = m.simulacion.panelsim;
    new NuevoElemento(gra, 13, m, false);
    AreaTex are = (AreaTex) gra.elementos.elementAt(0);
    are.tipoDatos = 0;
    TextoArea ta = new TextoArea(m.simulacion, "area", false, panel, null, are, gra, true);
    // Linking the editor to the panel is what lets this_windowClosing clear panel.area later.
    panel.area = ta;
    ta.this_keyTyped(new KeyEvent(ta, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7'));
    // Enter opens a second segment, so the '2' typed next becomes elementos[1].
    ta.this_keyPressed(new KeyEvent(ta, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    ta.this_keyTyped(new KeyEvent(ta, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '2'));
    assertEquals("2", are.elementos.elementAt(1));
    ta.this_keyPressed(new KeyEvent(ta, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
    // Up returns to the first segment and Delete leaves one segment, with codigos kept the same
    // length as elementos.
    ta.this_keyPressed(new KeyEvent(ta, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
    assertEquals(1, are.elementos.size());
    assertEquals(1, are.codigos.size());
    ta.panelPulsado(-500, -500);         // fuera del área: ningún segmento
    assertEquals(-1, are.segPulsado);
    // Closing ends edition and rebuilds num from the text: with tipoDatos 0 the remaining segment
    // reads as 2.0.
    ta.this_windowClosing(null);
    assertNull(panel.area);
    assertFalse(are.edicion);
    assertEquals(2.0, ((Double) are.num.elementAt(0)).doubleValue(), 0);
  }

  /**
   * Builds a type-8 line whose pasos has one entry per graphic step, with only the current step
   * set to dibujada. It overwrites the two starting points from xy as x0, y0, x1, y1, so xy needs
   * at least four values. It is appended with the name "p" followed by the new element count.
   */
  static Polilinea polilinea(Grafico gra, boolean dibujada, float... xy) {
    Polilinea pol = new Polilinea(8);
    pol.pasos = new boolean[gra.pasos];
    pol.pasos[gra.pasoAct] = dibujada;
    for (int i = 0; i < 2; i++) {                 // sus dos puntos de partida
      pol.equis.setElementAt(new Float(xy[2 * i]), i); pol.yes.setElementAt(new Float(xy[2 * i + 1]), i);
    }
    gra.elementos.addElement(pol);
    gra.tiposEle.addElement(new Integer(8));
    gra.nombresEle.addElement("p" + gra.elementos.size());
    return pol;
  }

  static void tecla(Marco m, int codigo, char c) {
    // Only KEY_PRESSED is sent, straight to the simulation's handler, with no typed or released
    // event.
    m.simulacion.this_keyPressed(new KeyEvent(m.simulacion, KeyEvent.KEY_PRESSED, 0, 0, codigo, c));
  }

  // Copia de puntos con '-' y 'c' desde otras polilíneas, y teclas de elemento sin elemento elegido.
  @Test
  public void puntoCopiadoDeOtrasPolilineasConTeclas() {
    Marco m = marco(false);
    Grafico gra = (Grafico) m.componentes.elementAt(0);
    tecla(m, KeyEvent.VK_E, 'e');                 // sin elemento elegido: nada
    tecla(m, KeyEvent.VK_G, 'g');
    // The graphic offset lets the asserts show that a copied coordinate keeps its raw value, 3,
    // and that trans[0] stays 40.
    gra.trans[0] = 40;                            // el gráfico está desplazado
    Polilinea b = polilinea(gra, true, 1, 2, 3, 4);
    polilinea(gra, true, 5, 6, 7, 8);
    polilinea(gra, false, 9, 10, 11, 12);                 // no se dibuja en este paso
    m.edicion.indEle = 0;
    m.simulacion.panelsim.herr.editar();
    m.simulacion.panelsim.puntos.puntoSel = 0;
    // b is element 0 and selected, so "the first" line is b itself, and point 0 takes b's last
    // point, (3, 4).
    tecla(m, KeyEvent.VK_MINUS, '-');             // sin punto de origen: el último de la primera
    assertEquals(3f, f(b.equis, 0), 0);
    assertEquals(40f, gra.trans[0], 0);
    tecla(m, KeyEvent.VK_C, 'c');                 // la siguiente polilínea
    assertEquals(5f, f(b.equis, 0), 0);
    // The only line left is not drawn at this step, so 'c' changes nothing and point 0 keeps (5,
    // 6).
    tecla(m, KeyEvent.VK_C, 'c');                 // no quedan más que se dibujen: nada
    assertEquals(5f, f(b.equis, 0), 0);
    assertEquals(6f, f(b.yes, 0), 0);
  }

  static void pulsa(Herramientas herr, int columna) {
    // Column c is pressed at x = 2 + 25*c + 5, y 50; column 17 gives x 432. Dispatching the event
    // reaches the toolbar's mouse listener without a real click.
    herr.dispatchEvent(new MouseEvent(herr, MouseEvent.MOUSE_PRESSED, 0, 0, 2 + 25 * columna + 5, 50, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void rectanguloCopiadoNoSePegaEnPerspectiva() {
    Marco m = marco(false);
    Herramientas herr = m.simulacion.panelsim.herr;
    new NuevoElemento((Grafico) m.componentes.elementAt(0), 0, m, false);
    pulsa(herr, 17);                              // copiar
    m.nuevoGrafico("espacio", true);
    int[] avisos = {0};
    // Every 100 ms on the event thread, the timer presses the first button of each showing
    // Dialogo2 and counts it, so a dialog raised by the paste cannot hold up pulsa.
    javax.swing.Timer cierra = new javax.swing.Timer(100, e -> {
      for (Window w : Window.getWindows())
        if (w instanceof Dialogo2 && w.isShowing()) { avisos[0]++; ((Dialogo2) w).jButton1.doClick(); }
    });
    cierra.start();
    pulsa(herr, 18);                              // pegar
    // Stopping the timer once pulsa returns keeps it from closing dialogs opened later in the run.
    cierra.stop();
    assertEquals(0, ((Grafico) m.componentes.elementAt(1)).elementos.size());
    assertEquals(1, avisos[0]);
  }
}
