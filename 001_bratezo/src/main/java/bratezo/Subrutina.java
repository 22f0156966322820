package bratezo;

import java.util.Vector;

/**
 * Bloque de ejecución por llamada: sus códigos y los textos de sus columnas.
 */
public class Subrutina {
  byte[] codigos = new byte[0];
  Vector texSubIzq = new Vector();
  Vector texSubDer = new Vector();

  public Subrutina() {
  }
}
