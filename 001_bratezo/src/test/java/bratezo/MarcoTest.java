/*
 * Drives the editor frame Marco through its buttons, slider, combo box, list and tabs. The
 * scenarios: creating and painting a sequence, creating an application and choosing graphics,
 * inserting, toggling and deleting drawing steps, adding a simultaneous path whose PideTexto
 * dialogs a Timer answers, and keeping a comment keystroke when the sequence changes. Clicks on
 * the program view are simulated by setting pulsado and the mouse fields, then painting into a
 * BufferedImage, so paintComponent handles the click.
 */
package bratezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.Timer;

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
    // A slider value of 40 widens the sequence text to 210.
    assertEquals(210, sec.anchoTexto);
    m.programa.setSize(800, 500);
    BufferedImage img = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    // Painting offscreen with the wider text must complete without throwing.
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
    // The path is built as folder + separator + name + ".apl".
    assertEquals("carpeta" + File.separator + "prueba.apl", m.rutaaplicacion);
    // A new application drops the sequence that jButton1 created.
    assertEquals(0, m.programa.secuencias.size());
    m.nuevoGrafico("plano", false);
    m.nuevoGrafico("espacio", true);
    assertEquals(2, m.edicion.jComboBox4.getItemCount());
    assertEquals("espacio", m.edicion.jComboBox4.getItemAt(1));
    // The graphic created last becomes current, and its type tag is 0 whether it is 2D or 3D.
    assertEquals(1, m.indCom);
    assertTrue(((Grafico) m.componentes.elementAt(1)).tresD);
    assertEquals(new Integer(0), m.tiposCom.elementAt(1));
    m.edicion.jComboBox4.setSelectedIndex(0);
    // Choosing another graphic in the combo also clears the element selection to -1.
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
    // Re-selecting the graphic selects its first element, rec, which siguientePaso and pasoDibujo
    // then act on.
    m.edicion.jComboBox4.setSelectedIndex(0);
    assertEquals(0, m.edicion.indEle);
    gra.pasoAct = 3;
    // Inserting after step 3 copies it: 10 steps become 11, the current step becomes 4,
    // rec.pasos[4] copies true from [3], and the old false [4] moves to [5].
    m.edicion.siguientePaso(1, true, false);
    assertEquals(11, gra.pasos);
    assertEquals(4, gra.pasoAct);
    assertEquals(11, rec.pasos.length);
    assertTrue(rec.pasos[3] && rec.pasos[4] && !rec.pasos[5]);
    // Toggles drawing of the selected element at the current step 4, from true to false.
    m.edicion.pasoDibujo();
    assertFalse(rec.pasos[4]);
    m.edicion.siguientePaso(1, false, true);
    // Deleting a step gives 10 entries again, with step 3 still drawn.
    assertEquals(10, rec.pasos.length);
    assertTrue(rec.pasos[3]);
    m.edicion.siguientePaso(20, false, false);
    // Moving forward by 20 stops at the last of 10 steps, index 9.
    assertEquals(9, gra.pasoAct);
    gra.pasos = 1;
    rec.pasos = new boolean[1];
    gra.pasoAct = 0;
    m.edicion.siguientePaso(1, false, true);
    // With a single step left, deletion is refused and the array keeps its one entry.
    assertEquals(1, rec.pasos.length);
  }

  @Test
  public void caminosSimultaneosDesdeLaMismaEtapaUsanLaSiguienteLibre() {
    Marco m = new Marco();
    m.jButton1.doClick();
    Secuencia sec = (Secuencia) m.programa.secuencias.elementAt(0);
    // etapa 2 tras la 0: la 1 queda libre
    sec.codigos = new byte[] {-1, 0, -2, -1, 2, -2, -7, 0};
    sec.nuevoTextoEtapa(2, 1, true);
    // pulsar la transición de la etapa 0 al pintar
    m.programa.pulsado = true;
    m.programa.xRaton = 25;
    m.programa.yRaton = 60;
    // Point (25, 60) is where the painter puts stage 0's transition, so this paint registers a
    // press on it.
    m.programa.paintComponent(new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB).createGraphics());
    // segundo camino: etapa 5; cierre tras la propia etapa 0; otro diálogo se cierra
    Iterator<String> resp = Arrays.asList("5", "0").iterator();
    Timer t = new Timer(100, e -> {
      for (Window w : Window.getWindows()) {
        if (!(w instanceof Dialog) || !w.isShowing()) continue;
        if (w instanceof PideTexto && resp.hasNext()) {
          ((PideTexto) w).jTextField1.setText(resp.next());
          ((PideTexto) w).jButton1.doClick();
        } else w.dispose();
      }
    });
    t.start();
    m.programa.jList2.setSelectedIndex(3);
    // The handler is called directly after selecting entry 3; it blocks on its dialogs, which the
    // timer answers on the event thread.
    m.programa.jList2_mousePressed(null);
    t.stop();
    // assertEquals compares by List equality, so the Arrays list matches the Vector element by
    // element: stage 1, still free, is taken for the simultaneous path next to 5.
    assertEquals(Arrays.asList(0, 1, 5, 2), sec.numEtapas);
  }

  @Test
  public void elComentarioGuardaLaUltimaTeclaAlCambiarDeSecuencia() {
    Marco m = new Marco();
    m.jButton1.doClick();
    Programa p = m.programa;
    // pulsar el comentario de la etapa 0 al pintar
    p.pulsado = true;
    p.xRaton = 100;
    p.yRaton = 30;
    p.paintComponent(new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB).createGraphics());
    assertTrue(p.texto.isVisible());
    p.texto.setText("hol");
    p.texto.setCaretPosition(3);
    // el teclado solo llega a un texto que se muestra: pestaña "Programa"
    m.jTabbedPane1.setSelectedIndex(2);
    m.setVisible(true);
    // teclear 'a' como lo da el teclado
    for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED})
      p.texto.dispatchEvent(new KeyEvent(p.texto, id, 0, 0,
          id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : KeyEvent.VK_A, 'a'));
    // Moving to the next sequence must store the field's text, the typed 'a' included, in the
    // first sequence's textoEt.
    m.jButton3.doClick();
    m.dispose();
    assertEquals("hola", ((Secuencia) p.secuencias.elementAt(0)).textoEt.elementAt(0));
  }
}
