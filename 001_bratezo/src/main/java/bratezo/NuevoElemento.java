package bratezo;

import java.awt.Font;
import java.io.File;

/**
 * Añade un elemento nuevo al gráfico.
 */
public class NuevoElemento {
  static String[] nombres = {"rectangulo", "ovalo", "rectangulo", "ovalo", "recorte", "recorte", "sonido",
    "linea", "polilinea", "poligono", "texto", "numero", "imagen", "areaTexto", "trayectoria", "rotacion", "escala"};

  /**
   * Tipo: la columna de la fila superior de Herramientas. Al pegar (esPegar) no se pide archivo ni
   * texto: copiarElemento llenará el elemento. Sin archivo elegido no se crea nada (herr.creado false).
   */
  public NuevoElemento(Grafico gra, int tipo, Marco marco1, boolean esPegar) {
    PanelSim panel = marco1.simulacion.panelsim;
    panel.herr.creado = false;
    boolean malla = tipo == 7 && panel.herr.esmalla;
    boolean[] pasos = new boolean[gra.pasos];
    pasos[gra.pasoAct] = true;
    Object ele;
    if (tipo < 6) {
      Rectangular rec = new Rectangular(tipo);
      rec.xRedon = 20;
      rec.yRedon = 20;
      ele = rec;
    } else if (tipo == 6) {
      Sonido son = new Sonido(marco1, null);
      if (!esPegar) {
        son.ruta = eligeArchivo(marco1, "Elegir sonido");
        if (son.ruta == null) return;
        if (!son.carga()) {
          marco1.simulacion.informa("Error de sonido.", son.error);
          return;
        }
      }
      ele = son;
    } else if (tipo < 10) {
      Polilinea pol = new Polilinea(tipo);
      if (malla) pol.npgen = 2;  // una fila de dos puntos hasta que el arrastre haga la rejilla
      ele = pol;
    } else if (tipo < 12) {
      Texto tex = new Texto("Arial", Font.PLAIN, 12, tipo);
      if (!esPegar) {
        tex.texto = tipo == 11 ? "0" : "texto";
        marco1.simulacion.pideTexto(tex);
      }
      ele = tex;
    } else if (tipo == 12) {
      Imag img = new Imag(marco1, null);
      if (!esPegar) {
        img.rutaImg = eligeArchivo(marco1, "Elegir imagen");
        if (img.rutaImg == null) return;
        if (!img.carga()) {
          marco1.simulacion.informa("Error de imagen.", img.error);
          return;
        }
      }
      ele = img;
    } else if (tipo == 13) {
      ele = new AreaTex("Arial", Font.PLAIN, 12, marco1, null, gra);
    } else {
      ele = new Transformacion(tipo);
    }
    marco1.edicion.pasos(ele, pasos);
    String base = malla ? "malla" : nombres[tipo];
    int n = gra.elementos.size();
    while (gra.nombresEle.indexOf(base + n) > -1) n++;
    gra.elementos.addElement(ele);
    gra.tiposEle.addElement(new Integer(tipo));
    gra.nombresEle.addElement(base + n);
    marco1.edicion.indEle = gra.elementos.size() - 1;
    gra.guardado = false;
    marco1.guardado = false;
    panel.puntos = null;
    panel.muevele = false;
    panel.siPuntos = tipo != 6;
    panel.mallaCreada = !malla || esPegar;
    panel.herr.creado = true;
    panel.repaint();
  }

  /**
   * Elige un archivo con CargaArchivos desde la carpeta de la aplicación; null si se cancela.
   */
  static String eligeArchivo(Marco marco1, String titulo) {
    String base = new File(marco1.rutaaplicacion).getAbsoluteFile().getParent();
    if (marco1.rutaaplicacion.length() == 0 || base == null) base = new File("").getAbsolutePath();
    CargaArchivos carga = new CargaArchivos(marco1.simulacion, titulo, true, base, false, "nulo", false);
    carga.ajusta(400, 310);
    carga.setVisible(true);
    if (carga.dir) return null;
    return carga.devuelve;
  }
}
