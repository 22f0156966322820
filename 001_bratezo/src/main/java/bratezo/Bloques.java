package bratezo;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * Las filas de un programa de bloques: dato a la izquierda, piezas en columnas y control a la
 * derecha.
 */
public class Bloques extends JPanel {
  byte[] codigos;
  Vector textosIzq, textosDer;
  BarraBloques barra;
  Marco marco1;
  int origen;
  Secuencia sec;
  Subrutina sub;
  Programar programar;
  String textoIzq = null, textoDer = null;  // dato o control elegido en los menús
  byte[] insCod = null;                     // su código
  int colSel = -1, filDato = -1, filFun = -1;
  boolean borraBloque = false, mueveDer = false, mueveIzq = false;
  boolean borraDato = false, borraFun = false, actualiza = false;

  public Bloques(byte[] codigos, Vector textosIzq, Vector textosDer, BarraBloques barra, Marco marco1,
                 int origen, Secuencia sec, Subrutina sub, Programar programar) {
    this.codigos = codigos;
    this.textosIzq = textosIzq;
    this.textosDer = textosDer;
    this.barra = barra;
    this.marco1 = marco1;
    this.origen = origen;
    this.sec = sec;
    this.sub = sub;
    this.programar = programar;
  }

  double dameNum(String tex) {
    return 0;
  }
}
