package bratezo;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

/**
 * Datos de una imagen (tipo 12).
 */
public class Imag {
  Image imagen = null;
  String rutaImg = "";     // ruta con que se carga la imagen
  String rutaNueva = "";   // ruta tal como se guardó, con su separador
  String sep = File.separator;
  String error = null;     // mensaje si la imagen no se pudo cargar
  Marco marco1;
  ProgMarco marco2;
  float x0 = 10, y0 = 10;
  float xRel = 0, yRel = 0;
  float xRef = 0, yRef = 0;
  int ancho = 0, alto = 0;
  float alpha = 1;
  boolean alias = false;
  boolean[] pasos = new boolean[0];
  int recorte = -1;
  int tipoRecorte = -1;
  int transformacion = -1;
  boolean fuerzaDibujo = false;
  boolean pulsado = false;
  boolean ratonEncima = false;
  Imag generico = null;
  int idgen = -1;

  public Imag(Marco marco1, ProgMarco marco2) {
    this.marco1 = marco1;
    this.marco2 = marco2;
  }

  /**
   * Carga rutaImg y toma su tamaño; si falla, deja el mensaje en error.
   */
  boolean carga() {
    error = null;
    imagen = Toolkit.getDefaultToolkit().getImage(rutaImg);
    MediaTracker tracker = new MediaTracker(new java.awt.Canvas());
    tracker.addImage(imagen, 0);
    try {
      tracker.waitForID(0);
    } catch (InterruptedException e) {}
    if (tracker.isErrorID(0) || imagen.getWidth(null) < 0) {
      error = "No se puede cargar la imagen "+rutaImg;
      imagen = null;
      return false;
    }
    ancho = imagen.getWidth(null);
    alto = imagen.getHeight(null);
    return true;
  }
}
