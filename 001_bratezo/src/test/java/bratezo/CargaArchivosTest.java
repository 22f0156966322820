package bratezo;

import static org.junit.Assert.assertEquals;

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
    carga.dispose();
  }
}
