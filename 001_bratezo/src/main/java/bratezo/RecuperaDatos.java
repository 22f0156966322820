package bratezo;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Estado de los componentes al iniciar y al terminar una simulación.
 * Repone lo que guardó SalvaDatos: cada campo vuelve a su valor, y cada Vector o array al
 * contenido que tenía, sin cambiar el objeto, pues otros lo pueden tener.
 */
public class RecuperaDatos {

  public RecuperaDatos(Marco marco1, Pagina pagina) {
    Vector estado = SalvaDatos.estado;
    for (int i = 0; i < estado.size(); i++) {
      Object[] e = (Object[])estado.elementAt(i);
      // un sonido que se repite no sigue sonando tras la simulación
      if (e[0] instanceof Sonido && ((Sonido)e[0]).clip != null) ((Sonido)e[0]).clip.stop();
      // ni una página con ventana propia sigue abierta
      if (e[0] instanceof Pagina && ((Pagina)e[0]).conVentana && ((Pagina)e[0]).ventana != null) ((Pagina)e[0]).ventana.salirPrograma();
      if (e[1] == null) {
        repone(e[0], e[2]);
        continue;
      }
      Vector campos = (Vector)e[1];
      for (int k = 0; k < campos.size(); k++) {
        Object[] c = (Object[])campos.elementAt(k);
        try {
          ((Field)c[0]).set(e[0], c[1]);
        } catch (Exception ex) {}
        repone(c[1], c[2]);
      }
    }
    estado.removeAllElements();
  }

  static void repone(Object v, Object copia) {
    if (v instanceof Vector) {
      ((Vector)v).removeAllElements();
      ((Vector)v).addAll((Vector)copia);
    }
    else if (copia != null) System.arraycopy(copia, 0, v, 0, java.lang.reflect.Array.getLength(copia));
  }
}
