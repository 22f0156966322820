package bratezo;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ListModel;

import org.junit.Test;

public class CargaArchivosTest {

  String ruta = new File("no_existe_carpeta_hA").getAbsolutePath();

  @Test
  public void rutaNoEncontrada() {
    CargaArchivos carga = new CargaArchivos(null, "Abrir", false, ruta, false, "nulo", false);
    ListModel lista = carga.jList1.getModel();
    assertEquals(2, lista.getSize());
    assertEquals("RUTA NO ENCONTRADA:", lista.getElementAt(0));
    assertEquals(ruta, lista.getElementAt(1));
    // Un clic en la fila de la ruta la elige a ella, no un archivo de otra carpeta.
    Rectangle fila = carga.jList1.getCellBounds(1, 1);
    carga.jList1.dispatchEvent(new MouseEvent(carga.jList1, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
        fila.x + 2, fila.y + 2, 1, false, MouseEvent.BUTTON1));
    assertEquals(1, carga.jList1.getSelectedIndex());
    assertEquals("." + File.separator + "no_existe_carpeta_hA", carga.devuelve);
    carga.dispose();
  }

  // Una ruta que no se puede listar (aquí un archivo) solo ofrece subir de carpeta.
  @Test
  public void rutaQueNoSeListaSoloOfreceSubir() {
    String archivo = new File("classes" + File.separator + "bratezo" + File.separator + "Marco.class").getAbsolutePath();
    CargaArchivos carga = new CargaArchivos(null, "Abrir", false, archivo, false, "nulo", false);
    assertEquals(1, carga.jList1.getModel().getSize());
    assertEquals("...", carga.jList1.getModel().getElementAt(0));
    carga.dispose();
  }
}
