package bratezo;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Datos de un sonido (tipo 6).
 */
public class Sonido {
  String ruta = "";        // ruta del archivo de sonido
  String rutaNueva = "";   // ruta tal como se guardó, con su separador
  String sep = File.separator;
  String error = null;     // mensaje si el sonido no se pudo cargar
  Applet applet = null;
  URL url = null;
  AudioClip clip = null;
  Marco marco1;
  ProgMarco marco2;
  boolean[] pasos = new boolean[0];
  boolean fuerzaDibujo = false;
  Sonido generico = null;
  int idgen = -1;

  public Sonido(Marco marco1, ProgMarco marco2) {
    this.marco1 = marco1;
    this.marco2 = marco2;
  }

  /**
   * Crea clip a partir de ruta; si falla, deja el mensaje en error.
   */
  boolean carga() {
    error = null;
    File f = new File(ruta);
    if (!f.exists()) {
      error = "No se encuentra el archivo de sonido "+ruta;
      clip = null;
      return false;
    }
    try {
      url = f.getAbsoluteFile().toURI().toURL();
      clip = Applet.newAudioClip(url);
    } catch (MalformedURLException e) {
      error = "Ruta de sonido incorrecta "+ruta;
      clip = null;
    }
    return error == null;
  }
}
