package bratezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

public class MarcoTest {

  @Test
  public void nuevaSecuenciaSePintaYElDeslizadorEnsanchaTextos() {
    Marco m = new Marco();
    m.jButton1.doClick();
    assertEquals(1, m.programa.secuencias.size());
    Secuencia sec = (Secuencia) m.programa.secuencias.elementAt(0);
    assertEquals(1, sec.numEtapas.size());
    assertEquals(0, ((Integer) sec.numEtapas.elementAt(0)).intValue());
    assertFalse(m.jButton1.isEnabled());
    assertTrue(m.jButton3.isEnabled());
    m.jSlider1.setValue(40);
    assertEquals(210, sec.anchoTexto);
    m.programa.setSize(800, 500);
    BufferedImage img = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    m.programa.paint(g);
    g.dispose();
    // next goes to a sequence not yet created: "new sequence" is offered again
    m.jButton3.doClick();
    assertTrue(m.jButton1.isEnabled());
    assertTrue(m.jButton2.isEnabled());
  }

  @Test
  public void nuevaAplicacionYGraficosSeEligenEnLaLista() {
    Marco m = new Marco();
    m.jButton1.doClick();
    m.nuevaAplicacion("prueba", "carpeta");
    assertEquals("carpeta" + File.separator + "prueba.apl", m.rutaaplicacion);
    assertEquals(0, m.programa.secuencias.size());
    m.nuevoGrafico("plano", false);
    m.nuevoGrafico("espacio", true);
    assertEquals(2, m.edicion.jComboBox4.getItemCount());
    assertEquals("espacio", m.edicion.jComboBox4.getItemAt(1));
    assertEquals(1, m.indCom);
    assertTrue(((Grafico) m.componentes.elementAt(1)).tresD);
    assertEquals(new Integer(0), m.tiposCom.elementAt(1));
    m.edicion.jComboBox4.setSelectedIndex(0);
    assertEquals(0, m.indCom);
    assertEquals(-1, m.edicion.indEle);
    assertFalse(m.guardado);
  }

  @Test
  public void pasosSeInsertanCopiandoElActualYSeBorran() {
    Marco m = new Marco();
    m.nuevaAplicacion("prueba", "carpeta");
    m.nuevoGrafico("plano", false);
    Grafico gra = (Grafico) m.componentes.elementAt(0);
    Rectangular rec = new Rectangular(0);
    rec.pasos = new boolean[gra.pasos];
    rec.pasos[3] = true;
    gra.elementos.addElement(rec);
    gra.tiposEle.addElement(new Integer(0));
    gra.nombresEle.addElement("rect");
    m.edicion.jComboBox4.setSelectedIndex(0);
    assertEquals(0, m.edicion.indEle);
    gra.pasoAct = 3;
    m.edicion.siguientePaso(1, true, false);
    assertEquals(11, gra.pasos);
    assertEquals(4, gra.pasoAct);
    assertEquals(11, rec.pasos.length);
    assertTrue(rec.pasos[3] && rec.pasos[4] && !rec.pasos[5]);
    m.edicion.pasoDibujo();
    assertFalse(rec.pasos[4]);
    m.edicion.siguientePaso(1, false, true);
    assertEquals(10, rec.pasos.length);
    assertTrue(rec.pasos[3]);
    m.edicion.siguientePaso(20, false, false);
    assertEquals(9, gra.pasoAct);
    gra.pasos = 1;
    rec.pasos = new boolean[1];
    gra.pasoAct = 0;
    m.edicion.siguientePaso(1, false, true);
    assertEquals(1, rec.pasos.length);
  }
}
