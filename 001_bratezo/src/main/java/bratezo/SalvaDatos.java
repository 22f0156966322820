package bratezo;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Estado de los componentes al iniciar y al terminar una simulación.
 * Guarda el valor de cada campo de los gráficos, sus elementos y las páginas (y sus componentes),
 * y los datos del programa, para que RecuperaDatos lo reponga al terminar.
 */
public class SalvaDatos {
  // {objeto, campos}, cada campo {Field, valor, copia de su contenido}; o {Vector, null, copia}
  static Vector estado = new Vector();

  public SalvaDatos(Marco marco1, Pagina pagina) {
    estado.removeAllElements();
    Comunicacion.activas.removeAllElements();
    if (pagina == null) {
      estado.addElement(new Object[] {marco1.programa.datos, null, copia(marco1.programa.datos)});
      estado.addElement(new Object[] {marco1.programa.tipodatos, null, copia(marco1.programa.tipodatos)});
      guarda(marco1.componentes);
    }
    else {
      guarda(pagina);
      guarda(pagina.componentes);
    }
  }

  static void guarda(Vector componentes) {
    for (int i = 0; i < componentes.size(); i++) {
      Object com = componentes.elementAt(i);
      guarda(com);
      if (com instanceof Pagina) guarda(((Pagina)com).componentes);
      else for (int j = 0; j < ((Grafico)com).elementos.size(); j++) guarda(((Grafico)com).elementos.elementAt(j));
    }
  }

  // Los campos propios del programa (no los de Swing u otras clases de las que derive).
  static void guarda(Object o) {
    Vector campos = new Vector();
    for (Class c = o.getClass(); c.getName().startsWith("bratezo."); c = c.getSuperclass()) {
      Field[] f = c.getDeclaredFields();
      for (int k = 0; k < f.length; k++) {
        if ((f[k].getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) continue;
        try {
          f[k].setAccessible(true);
          Object v = f[k].get(o);
          campos.addElement(new Object[] {f[k], v, copia(v)});
        } catch (Exception e) {}
      }
    }
    estado.addElement(new Object[] {o, campos, null});
  }

  // El contenido de un Vector o de un array, que puede cambiar sin que cambie el campo.
  static Object copia(Object v) {
    if (v instanceof Vector) return ((Vector)v).clone();
    if (v == null || !v.getClass().isArray()) return null;
    Object c = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
    System.arraycopy(v, 0, c, 0, Array.getLength(v));
    return c;
  }
}
