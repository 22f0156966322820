package bratezo;

/**
 * Añade un elemento nuevo al gráfico.
 */
public class NuevoElemento {

  public NuevoElemento(Grafico gra, int tipo, Marco marco1, boolean esPegar) {
  }
}
