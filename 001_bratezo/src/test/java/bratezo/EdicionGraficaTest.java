package bratezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class EdicionGraficaTest {

  static Marco marco(boolean tresD) {
    Marco m = new Marco();
    m.nuevaAplicacion("prueba", "carpeta");
    m.nuevoGrafico("g", tresD);
    return m;
  }

  static float f(java.util.Vector v, int i) {
    return ((Float) v.elementAt(i)).floatValue();
  }

  @Test
  public void polilineaCreadaArrastrandoGanaYPierdePuntos() {
    Marco m = marco(false);
    Grafico gra = (Grafico) m.componentes.elementAt(0);
    PanelSim panel = m.simulacion.panelsim;
    new NuevoElemento(gra, 8, m, false);
    assertTrue(panel.herr.creado);
    assertEquals(0, m.edicion.indEle);
    Polilinea pol = (Polilinea) gra.elementos.elementAt(0);
    assertTrue(pol.pasos[gra.pasoAct]);
    Puntos p = new Puntos(true, m, panel, 0);
    p.situa(10, 20);
    p.actualiza(90, 0);                  // arrastre del último punto
    assertEquals(100f, f(pol.equis, 1), 0);
    assertEquals(90, panel.xdesp);
    p.puntoSel = 0;
    p.otroPunto();                       // Intro: tras el seleccionado
    assertEquals(3, pol.equis.size());
    assertEquals(20f, f(pol.equis, 1), 0);
    assertEquals(30f, f(pol.yes, 1), 0);
    assertEquals(100f, f(pol.equis, 2), 0);
    assertEquals(1, p.puntoSel);
    assertEquals(20f, f(p.puntos, 2), 0);
    p.borraPunto();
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
    panel.herr.esmalla = true;
    new NuevoElemento(gra, 7, m, false);
    assertFalse(panel.mallaCreada);
    panel.puntos = new Puntos(true, m, panel, 0);
    panel.puntos.situa(300, 300);
    panel.puntos.actualiza(120, 80);
    panel.puntos.otroPunto = false;
    panel.puntos.creaMalla();
    Polilinea pol = (Polilinea) gra.elementos.elementAt(0);
    int filas = pol.equis.size() / pol.npgen;
    assertEquals(5, pol.npgen);
    assertEquals(4, filas);
    assertEquals((pol.npgen - 1) * (filas - 1), pol.poligonos.size());
    pol.saltos.setElementAt(new Boolean(true), 6);   // fila 1, columna 1: cara 1*4+1
    panel.creapoligonos(pol);
    assertFalse(((Poligono) pol.poligonos.elementAt(5)).visible);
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
    p.actualiza(30, 0);
    assertTrue(p.perfil);
    assertEquals(0f, f(pol.equis, 1), 0);
    p.plan = 1;                          // la planta muestra x de canto y z de frente
    p.perfil = false;
    p.cargaPuntos();
    float x = f(p.puntos, 2);
    p.actualiza(30, 0);
    assertFalse(p.perfil);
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
    panel.area = ta;
    ta.this_keyTyped(new KeyEvent(ta, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7'));
    ta.this_keyPressed(new KeyEvent(ta, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    ta.this_keyTyped(new KeyEvent(ta, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '2'));
    assertEquals("2", are.elementos.elementAt(1));
    ta.this_keyPressed(new KeyEvent(ta, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
    ta.this_keyPressed(new KeyEvent(ta, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
    assertEquals(1, are.elementos.size());
    assertEquals(1, are.codigos.size());
    ta.panelPulsado(-500, -500);         // fuera del área: ningún segmento
    assertEquals(-1, are.segPulsado);
    ta.this_windowClosing(null);
    assertNull(panel.area);
    assertFalse(are.edicion);
    assertEquals(2.0, ((Double) are.num.elementAt(0)).doubleValue(), 0);
  }
}
