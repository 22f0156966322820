package bratezo;

/**
 * Carga de la aplicación en la ventana de ejecución.
 */
public class ProgCarga {
  ProgMarco prog;
  String error = "";

  public ProgCarga(ProgMarco prog) {
    this.prog = prog;
  }

  boolean abre() {
    return false;
  }
}
