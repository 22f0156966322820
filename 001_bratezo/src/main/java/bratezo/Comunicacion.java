package bratezo;

import java.util.Vector;

/**
 * Lectura y escritura de las propiedades de componentes y elementos.
 */
public class Comunicacion {
  static boolean correcto = false;
  static boolean booleanS = false;
  static int enteroS = 0;

  static void salida(byte[] codigo, Vector componentes, Vector tiposCom) {
  }
}
