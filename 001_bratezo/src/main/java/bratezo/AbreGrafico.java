package bratezo;

import java.io.DataInputStream;

/**
 * Lectura de un gráfico de su archivo .gra o del archivo de una página.
 */
public class AbreGrafico {
  String ruta;
  DataInputStream dis;
  String rutaPagina;
  Pagina pagina;
  Marco marco1;

  public AbreGrafico(String ruta, DataInputStream dis, String rutaPagina, Pagina pagina, Marco marco1) {
    this.ruta = ruta;
    this.dis = dis;
    this.rutaPagina = rutaPagina;
    this.pagina = pagina;
    this.marco1 = marco1;
  }

  Grafico abre() {
    return null;
  }
}
