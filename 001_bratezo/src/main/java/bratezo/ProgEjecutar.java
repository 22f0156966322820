package bratezo;

import java.util.Vector;

/**
 * Intérprete de la ventana de ejecución.
 */
public class ProgEjecutar {
  ProgMarco prog;

  public ProgEjecutar(Vector secuencias, Vector subrutinas, Vector datos, Vector tipodatos, byte[] codigosIni,
                      byte[] codigosPer, ProgMarco prog, Vector componentes, Vector tiposCom, Pagina pagina) {
    this.prog = prog;
  }

  void nuevoCiclo() {
  }
}
