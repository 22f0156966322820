package bratezo;

/**
 * Estado de los componentes al iniciar y al terminar una simulación.
 */
public class SalvaDatos {

  public SalvaDatos(Marco marco1, Pagina pagina) {
  }
}
