package bratezo;

import java.util.Vector;

/**
 * Intérprete de los programas de bloques y de las secuencias GRAFCET.
 */
public class Ejecutar {
  Vector secuencias, subrutinas, datos, tipodatos, componentes, tiposCom;
  byte[] codigosIni, codigosPer;
  Simulacion simulacion;
  Pagina pagina;

  public Ejecutar(Vector secuencias, Vector subrutinas, Vector datos, Vector tipodatos, byte[] codigosIni,
                  byte[] codigosPer, Simulacion simulacion, Vector componentes, Vector tiposCom, Pagina pagina) {
    this.secuencias = secuencias;
    this.subrutinas = subrutinas;
    this.datos = datos;
    this.tipodatos = tipodatos;
    this.codigosIni = codigosIni;
    this.codigosPer = codigosPer;
    this.simulacion = simulacion;
    this.componentes = componentes;
    this.tiposCom = tiposCom;
    this.pagina = pagina;
  }

  void ejecuta(byte[] codigos) {
  }

  void nuevoCiclo() {
  }
}
