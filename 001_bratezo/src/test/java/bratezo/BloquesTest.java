/*
 * Drives the block editor Programar the way a user would, but by calling its handlers directly:
 * menu rows in two lists, a bar of pieces and the block canvas. Each test then checks the byte
 * code stored in the Secuencia and the program's data and type tables. prepara replaces informa so
 * that revisa's messages are recorded instead of shown. Key presses go through a real Robot, so
 * those tests need a display and keyboard focus, and cierra disposes the window they open.
 */
package bratezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BloquesTest {
  /**
   * The last message revisa passed to informa, read by the rejection tests.
   */
  String aviso;
  Marco marco;
  Secuencia sec;
  /**
   * Set only by tecla, the one helper that shows the window.
   */
  Programar abierto;

  @Before
  public void prepara() {
    // informa abre un diálogo modal: aquí solo se anota el mensaje de revisa.
    marco = new Marco() {
      public void informa(String titulo, String texto) {
        aviso = texto;
      }
    };
    sec = new Secuencia();
    marco.programa.secuencias.addElement(sec);
  }

  Programar abre(int origen) {
    // Origin 2 edits stage 0 of the sequence; any other value edits transition 0. The tests use 3
    // for that.
    Vector v = origen == 2 ? sec.codigoEtapas : sec.codigoTrans;
    Vector izq = origen == 2 ? sec.texEtaIzq : sec.texTraIzq;
    Vector der = origen == 2 ? sec.texEtaDer : sec.texTraDer;
    return new Programar((byte[]) v.elementAt(0), (Vector) izq.elementAt(0), (Vector) der.elementAt(0), marco, origen, sec, null);
  }

  /**
   * Selects each given row in turn and fires the press handler after each one, like successive
   * clicks through nested menus.
   */
  void menu(javax.swing.JList lista, Programar prog, int... filas) {
    for (int f : filas) {
      lista.setSelectedIndex(f);
      if (lista == prog.jList1) prog.jList1_mousePressed(null);
      else prog.jList2_mousePressed(null);
    }
  }

  void clic(javax.swing.JComponent c, int x, int y) {
    // A synthetic press with click count 1, passed straight to the component's handler and not
    // through the event queue.
    MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false);
    if (c instanceof Bloques) ((Bloques) c).this_mousePressed(e);
    else ((BarraBloques) c).this_mousePressed(e);
  }

  void pieza(Programar prog, int tipo, int fila, int col) {
    int i = 0;
    while (BarraBloques.tipos[i] != tipo) i++;
    // Clicks 3 pixels inside the i-th piece of the bar, taking pieces as ANCHO wide starting at x
    // 5. Type 9 at index 2 would be clicked at x = 8 + 2·ANCHO.
    clic(prog.barra, 5 + i * BarraBloques.ANCHO + 3, 10);
    clic(prog.bloques, prog.bloques.xColumna(col) + 5, prog.bloques.yFila(fila) + 5);
  }

  // La tecla va, como una de verdad, a quien tenga el foco con la ventana abierta.
  void tecla(Programar prog, int codigo) throws Exception {
    abierto = prog;
    Robot robot = new Robot();
    // The window is shown only once per test, and the helper waits up to 50 × 50 ms for it to gain
    // focus.
    if (!prog.isShowing()) {
      prog.setSize(600, 400);
      prog.setVisible(true);
      for (int i = 0; i < 50 && !prog.isFocused(); i++) Thread.sleep(50);
    }
    robot.keyPress(codigo);
    robot.keyRelease(codigo);
    // Waits until the key has been handled before the test inspects the code.
    robot.waitForIdle();
    Bloques b = prog.bloques;
    // On the event thread, resizes the canvas to its preferred size and paints it into an
    // off-screen image, so painting of the edited code also runs within the test.
    SwingUtilities.invokeAndWait(() -> {
      b.setSize(b.getPreferredSize());
      b.paint(new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
    });
  }

  @After
  public void cierra() {
    if (abierto != null) abierto.dispose();
  }

  @Test
  public void etapaConDatoPiezaYControl() {
    Programar prog = abre(2);
    Bloques b = prog.bloques;
    menu(prog.jList1, prog, 0, 3);                  // ratón, coordenada X
    clic(b, 10, b.yFila(0) + 5);                    // fila nueva: sin control, queda abierta
    menu(prog.jList1, prog, 4);                     // coordenada Y, en el mismo menú
    clic(b, 10, b.yFila(1) + 5);
    pieza(prog, 9, 1, 0);                           // + con la X de arriba
    menu(prog.jList2, prog, 1, 2);                  // nueva variable numérica
    clic(b, b.xDer() + 5, b.yFila(1) + 5);
    byte[] cod = (byte[]) sec.codigoEtapas.elementAt(0);
    assertArrayEquals(new byte[] {82, 2, 87, 82, 3, 84, 9, 86, 1, 0, 0, 0, 0, 87}, cod);
    assertEquals("(número) coordenada Y del ratón", ((Vector) sec.texEtaIzq.elementAt(0)).elementAt(1));
    assertEquals(new Integer(2), marco.programa.tipodatos.elementAt(0));
    assertTrue(marco.programa.revisa(cod, "etapa"));
    Vector vars = new Vector();
    prog.iniVar(vars, cod);
    assertEquals("(número) VARIABLE 0", vars.elementAt(0));
    // Any edit marks the application unsaved.
    assertFalse(marco.guardado);
  }

  @Test
  public void datoSinControlRechazado() {
    Programar prog = abre(2);
    menu(prog.jList1, prog, 0, 1);
    clic(prog.bloques, 10, prog.bloques.yFila(0) + 5);
    assertFalse(marco.programa.revisa((byte[]) sec.codigoEtapas.elementAt(0), "etapa"));
    assertTrue(aviso.startsWith("Hay alguna señal sin conectar"));
  }

  @Test
  public void transicionAcabaEnSuCondicion() {
    Programar prog = abre(3);
    menu(prog.jList1, prog, 1, 1);                  // tecla cualquiera
    clic(prog.bloques, 10, prog.bloques.yFila(0) + 5);
    clic(prog.bloques, prog.bloques.xDer() + 5, prog.bloques.yFila(0) + 5);
    byte[] cod = (byte[]) sec.codigoTrans.elementAt(0);
    assertArrayEquals(new byte[] {82, 5, 86, 87}, cod);
    assertTrue(marco.programa.revisa(cod, "transición"));
    prog.iniVar(new Vector(), cod);
  }

  @Test
  public void constanteGuardaSuValorYBorrarLoLibera() throws Exception {
    Programar prog = abre(2);
    Bloques b = prog.bloques;
    marco.programa.tipodatos.addElement(new Integer(0));
    marco.programa.datos.addElement(new Boolean(true));
    // Sets the state Programar leaves after asking for a constant, so no value dialog is needed.
    // One data slot is filled beforehand, so the new constant lands at index 1.
    b.textoIzq = "(número) valor constante 2.5";    // lo que pone Programar tras pedir el valor
    b.insCod = new byte[] {82, 16, 0, 0};
    clic(b, 10, b.yFila(0) + 5);
    assertArrayEquals(new byte[] {82, 16, 0, 1, 87}, (byte[]) sec.codigoEtapas.elementAt(0));
    assertEquals(new Double(2.5), marco.programa.datos.elementAt(1));
    clic(b, 10, b.yFila(0) + 5);
    // Deleting the only piece empties the stage code and frees its data slot, leaving a null type
    // there.
    tecla(prog, KeyEvent.VK_DELETE);
    assertEquals(0, ((byte[]) sec.codigoEtapas.elementAt(0)).length);
    assertNull(marco.programa.tipodatos.elementAt(1));
  }

  @Test
  public void moverYBorrarPiezaConTeclas() throws Exception {
    Programar prog = abre(2);
    Bloques b = prog.bloques;
    menu(prog.jList1, prog, 0, 1);
    clic(b, 10, b.yFila(0) + 5);
    pieza(prog, 19, 0, 0);
    clic(b, b.xColumna(0) + 5, b.yFila(0) + 5);     // selecciona la pieza
    tecla(prog, KeyEvent.VK_RIGHT);
    assertArrayEquals(new byte[] {82, 0, 81, 83, 19, 87}, (byte[]) sec.codigoEtapas.elementAt(0));
    tecla(prog, KeyEvent.VK_DELETE);
    assertArrayEquals(new byte[] {82, 0, 87}, (byte[]) sec.codigoEtapas.elementAt(0));
  }

  @Test
  public void dosVariablesNuevasTienenDosNumeros() {
    Programar prog = abre(2);
    Bloques b = prog.bloques;
    menu(prog.jList2, prog, 1, 2);                  // nueva variable numérica
    clic(b, b.xDer() + 5, b.yFila(0) + 5);
    menu(prog.jList2, prog, 2);                     // otra, en el mismo menú
    clic(b, b.xDer() + 5, b.yFila(1) + 5);
    // The second new variable gets a different number from the first, and appears in the
    // right-hand texts and as row 6 of the second list.
    assertArrayEquals(new byte[] {86, 1, 0, 0, 0, 0, 87, 86, 1, 0, 1, 0, 1, 87}, b.codigos);
    assertEquals("(número) VARIABLE 1", ((Vector) sec.texEtaDer.elementAt(0)).elementAt(1));
    assertEquals("(número) VARIABLE 1", prog.jList2.getModel().getElementAt(6));
  }

  @Test
  public void asignacionAVariableBorradaQuedaMarcada() throws Exception {
    Programar prog = abre(2);
    Bloques b = prog.bloques;
    menu(prog.jList1, prog, 0, 1);
    clic(b, 10, b.yFila(0) + 5);
    menu(prog.jList2, prog, 1, 1);                  // nueva variable bool
    pieza(prog, 4, 0, 0);                           // =V: asigna a esa variable
    clic(b, b.xDer() + 5, b.yFila(0) + 5);
    assertArrayEquals(new byte[] {82, 0, 85, 4, 0, 0, 0, 0, 86, 0, 0, 0, 0, 0, 87}, b.codigos);
    clic(b, b.xDer() + 5, b.yFila(0) + 5);
    // Deleting the control that created the variable leaves the assignment pointing at a removed
    // variable; revisa must reject the code and say why.
    tecla(prog, KeyEvent.VK_DELETE);                // sin el control, la variable ya no existe
    byte[] cod = (byte[]) sec.codigoEtapas.elementAt(0);
    assertArrayEquals(new byte[] {82, 0, 85, 4, 80, 80, 0, 0, 87}, cod);
    assertFalse(marco.programa.revisa(cod, "etapa"));
    assertTrue(aviso.contains("variable se ha borrado"));
  }
}
