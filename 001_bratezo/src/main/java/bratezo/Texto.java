package bratezo;

import java.awt.Font;

/**
 * Datos de un texto (tipo 10) o de un texto numérico (tipo 11).
 */
public class Texto {
  int tipo = 10;
  String texto = "";
  String texpinta = "";     // texto que se pinta
  Font fuente;
  float[] trazos = {10,4,10,4};
  int[] color = {0,0,0,0,156,156,0,0,0}; // línea, relleno y gradiente
  float x0 = 10, y0 = 10;
  float xRel = 0, yRel = 0;
  float xiG = 0, yiG = 0, xfG = 300, yfG = 300;
  float xRef = 0, yRef = 0;
  boolean gradiente = false;
  boolean trazo = false;
  float grosor = 1;
  float alpha = 1;
  float ancho = 0, alto = 0;
  boolean alias = false;
  boolean confondo = false;  // con fondo
  boolean editable = false;  // se pide el texto al pulsarlo en ejecución
  boolean esNumero = false;
  int base = 10;             // base en que se escribe un número
  boolean datoAceptado = false;
  boolean[] pasos = new boolean[0];
  int recorte = -1;
  int tipoRecorte = -1;
  int transformacion = -1;
  boolean fuerzaDibujo = false;
  boolean pulsado = false;
  boolean ratonEncima = false;
  Texto generico = null;
  int idgen = -1;

  public Texto(String nombreF, int estilo, int tamano, int tipo) {
    fuente = new Font(nombreF, estilo, tamano);
    this.tipo = tipo;
    esNumero = tipo == 11;
  }
}
