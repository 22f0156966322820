package bratezo;

/**
 * Estado de los componentes al iniciar y al terminar una simulación.
 */
public class RecuperaDatos {

  public RecuperaDatos(Marco marco1, Pagina pagina) {
  }
}
