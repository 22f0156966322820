/*
 * Reads a graph and all its elements from a binary stream, and writes them back in exactly the
 * same field order, so abre and guarda (with elemento and guardaElemento) must always change
 * together. abre either reads from a page's stream already positioned at the graph or opens the
 * graph's own file. It checks the "Grafico" tag, reads the header fields, and then reads each
 * element's type, its name and the fields that elemento reads for that type. Fixed-size arrays are
 * stored without a length, while step arrays, vectors and meshes are preceded by their count. Read
 * errors go to the error field and save errors come back as a returned message, not as exceptions.
 */
package bratezo;

import java.awt.Color;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Lectura de un gráfico de su archivo .gra o del archivo de una página; guarda lo escribe igual.
 */
public class AbreGrafico {
  String ruta;
  DataInputStream dis;
  String rutaPagina;
  Pagina pagina;
  Marco marco1;
  ProgMarco marco2 = null;   // ventana de ejecución que carga el gráfico (marco1 null)
  /**
   * Set by abre whenever it returns null, so the caller can report why the graph was not read.
   */
  String error = "";
  AbrePagina lee;            // lectura de los datos simples, la misma que la de las páginas

  /**
   * dis may be null, in which case abre opens ruta itself; pagina is handed to the new Grafico.
   */
  public AbreGrafico(String ruta, DataInputStream dis, String rutaPagina, Pagina pagina, Marco marco1) {
    this.ruta = ruta;
    this.dis = dis;
    this.rutaPagina = rutaPagina;
    this.pagina = pagina;
    this.marco1 = marco1;
  }

  Grafico abre() {
    // cierraStream records that abre opened the stream itself. Only then is the stream closed at
    // the end and the path stored in the graph; a page's stream stays open for the caller that
    // passed it.
    boolean cierraStream = false;
    if (dis == null) {
      try {
        dis = new DataInputStream(new FileInputStream(ruta));
        cierraStream = true;
      } catch (FileNotFoundException e) {
        error = "Archivo " + ruta + " no encontrado";
        return null;
      }
    }
    // The reader wraps the same stream, so each lee call below consumes the next value in the
    // order guarda wrote them.
    lee = new AbrePagina(marco1, ruta, dis);
    Grafico gra = null;
    // The first text must be the tag "Grafico" and the second is the graph's name. A graph read
    // from a page's stream gets a null path because it has no file of its own.
    if (lee.tex().equals("Grafico")) {
      gra = new Grafico(lee.tex(), cierraStream ? ruta : null, pagina);
      gra.tresD = lee.bol();
      gra.alfa = lee.dou();
      gra.beta = lee.dou();
      gra.gamma = lee.flo();
      gra.dx = lee.flo();
      gra.dy = lee.flo();
      gra.dz = lee.flo();
      gra.xRel = lee.flo();
      gra.yRel = lee.flo();
      gra.pasos = lee.ent();
      gra.pasoAct = lee.ent();
      gra.dibujable = lee.bol();
      gra.indComTrans = lee.ent();
      gra.indEleTrans = lee.ent();
      // Element count, then for each element its type, name and data, kept in three parallel
      // vectors that guarda walks with one index. The loop also stops at end of file, so a corrupt
      // count cannot keep it reading.
      int num = lee.ent();
      for (int i = 0; (i < num) && !lee.finArchivo; i++) {
        int tipo = lee.ent();
        gra.tiposEle.addElement(new Integer(tipo));
        gra.nombresEle.addElement(lee.tex());
        gra.elementos.addElement(elemento(tipo, gra));
      }
      // A freshly read graph has nothing to save. On a truncated file the graph is dropped anyway,
      // and null is returned with the message.
      gra.guardado = true;
      if (lee.finArchivo) {
        error = "El archivo " + ruta + " está incompleto.";
        gra = null;
      }
    } else error = "El archivo " + ruta + " no es de gráfico.";
    if (cierraStream) {
      try {
        dis.close();
      } catch (IOException e) {}
      dis = null;
    }
    return gra;
  }

  /**
   * Dispatches on the element type: below 6 a Rectangular, 6 a sound, 7 to 9 a polyline, 10 and 11
   * a text, 12 an image, 13 a text area, and anything higher a transformation. Each branch reads
   * exactly what guardaElemento writes for that type, in the same order.
   */
  Object elemento(int tipo, Grafico gra) {
    if (tipo < 6) {
      Rectangular rec = new Rectangular(tipo);
      // Fixed counts of four stroke floats and nine colour ints are written without a length, so
      // these arrays must keep exactly these sizes when saved.
      rec.trazos = floats(4);
      rec.color = enteros(9);
      rec.pasos = pasos();
      rec.tipoRecorte = lee.ent();
      rec.transformacion = lee.ent();
      rec.recorte = lee.ent();
      rec.fuerzaDibujo = lee.bol();
      rec.alias = lee.bol();
      rec.x0 = lee.flo();
      rec.y0 = lee.flo();
      rec.ancho = lee.flo();
      rec.alto = lee.flo();
      rec.xRel = lee.flo();
      rec.yRel = lee.flo();
      rec.gradiente = lee.bol();
      rec.trazo = lee.bol();
      rec.redondeado = lee.bol();
      rec.grosor = lee.flo();
      rec.alpha = lee.flo();
      rec.union = lee.ent();
      rec.xiG = lee.flo();
      rec.yiG = lee.flo();
      rec.xfG = lee.flo();
      rec.yfG = lee.flo();
      rec.xRef = lee.flo();
      rec.yRef = lee.flo();
      rec.xRedon = lee.flo();
      rec.yRedon = lee.flo();
      return rec;
    }
    if (tipo == 6) {
      Sonido son = new Sonido(marco1, marco2);
      son.pasos = pasos();
      son.fuerzaDibujo = lee.bol();
      son.rutaNueva = lee.tex();
      // The separator stored after the path is the one from the system that saved it, because
      // guardaElemento writes File.separator. lee.sep is set before rutaCorrecta is given the
      // stored path.
      son.sep = lee.sep = lee.tex();
      son.ruta = lee.rutaCorrecta(son.rutaNueva);
      son.carga();
      return son;
    }
    if (tipo < 10) {
      Polilinea pol = new Polilinea(tipo);
      pol.trazos = floats(4);
      pol.pasos = pasos();
      pol.tipoRecorte = lee.ent();
      pol.transformacion = lee.ent();
      pol.recorte = lee.ent();
      pol.fuerzaDibujo = lee.bol();
      pol.alias = lee.bol();
      pol.npgen = lee.ent();
      pol.xEnt = lee.flo();
      pol.yEnt = lee.flo();
      pol.ocultaizq = lee.bol();
      pol.gradiente = lee.bol();
      // Colours are stored as ARGB ints from getRGB; the true flag keeps the alpha byte when they
      // are rebuilt.
      pol.lin = new Color(lee.ent(), true);
      pol.relle = new Color(lee.ent(), true);
      pol.gradien = new Color(lee.ent(), true);
      pol.alpha = lee.flo();
      pol.xRel = lee.flo();
      pol.yRel = lee.flo();
      pol.grosor = lee.flo();
      pol.extremo = lee.ent();
      pol.union = lee.ent();
      pol.trazo = lee.bol();
      pol.xiG = lee.flo();
      pol.yiG = lee.flo();
      pol.xfG = lee.flo();
      pol.yfG = lee.flo();
      pol.xRef = lee.flo();
      pol.yRef = lee.flo();
      // Coordinates are floats and jump and curve flags are booleans. The stream carries no type
      // tags, so the kind passed to leeVector must match what each vector held when it was
      // written.
      leeVector(pol.equis, false);
      leeVector(pol.yes, false);
      leeVector(pol.zetas, false);
      leeVector(pol.saltos, true);
      leeVector(pol.curvas, true);
      int n = lee.ent();   // caras de la malla, -1 si no es malla
      if (n > -1) {
        pol.poligonos = new Vector();
        for (int i = 0; (i < n) && !lee.finArchivo; i++) {
          // Each face is its index count, then the indices, then its visibility flag; enteros
          // turns a negative count into an empty array.
          Poligono cara = new Poligono(enteros(lee.ent()));
          cara.visible = lee.bol();
          pol.poligonos.addElement(cara);
        }
      }
      return pol;
    }
    if (tipo < 12) {
      // The arguments are the font name, style and size that guardaElemento writes first through
      // fuente. Java evaluates arguments left to right, which keeps them in that order.
      Texto tex = new Texto(lee.tex(), lee.ent(), lee.ent(), tipo);
      tex.trazos = floats(4);
      tex.color = enteros(9);
      tex.pasos = pasos();
      tex.tipoRecorte = lee.ent();
      tex.transformacion = lee.ent();
      tex.recorte = lee.ent();
      tex.fuerzaDibujo = lee.bol();
      tex.alias = lee.bol();
      tex.texto = lee.tex();
      tex.texpinta = lee.tex();
      tex.x0 = lee.flo();
      tex.y0 = lee.flo();
      tex.ancho = lee.flo();
      tex.alto = lee.flo();
      tex.xRel = lee.flo();
      tex.yRel = lee.flo();
      tex.xiG = lee.flo();
      tex.yiG = lee.flo();
      tex.xfG = lee.flo();
      tex.yfG = lee.flo();
      tex.xRef = lee.flo();
      tex.yRef = lee.flo();
      tex.gradiente = lee.bol();
      tex.trazo = lee.bol();
      tex.grosor = lee.flo();
      tex.alpha = lee.flo();
      tex.confondo = lee.bol();
      tex.editable = lee.bol();
      tex.esNumero = lee.bol();
      tex.base = lee.ent();
      return tex;
    }
    if (tipo == 12) {
      Imag ima = new Imag(marco1, marco2);
      ima.pasos = pasos();
      ima.tipoRecorte = lee.ent();
      ima.transformacion = lee.ent();
      ima.recorte = lee.ent();
      ima.fuerzaDibujo = lee.bol();
      ima.alias = lee.bol();
      ima.rutaNueva = lee.tex();
      ima.sep = lee.sep = lee.tex();
      ima.rutaImg = lee.rutaCorrecta(ima.rutaNueva);
      ima.x0 = lee.flo();
      ima.y0 = lee.flo();
      ima.xRel = lee.flo();
      ima.yRel = lee.flo();
      ima.xRef = lee.flo();
      ima.yRef = lee.flo();
      ima.alpha = lee.flo();
      // Width and height are read before carga so the stream position stays in step. They are
      // assigned after it, so the stored size is the one kept.
      int ancho = lee.ent(), alto = lee.ent();
      ima.carga();
      ima.ancho = ancho;   // el tamaño guardado, que puede no ser el de la imagen
      ima.alto = alto;
      return ima;
    }
    if (tipo == 13) {
      String nombreF = lee.tex();
      int estilo = lee.ent(), tamano = lee.ent();
      AreaTex are;
      // When only the execution window is present and there is no editor frame, the ProgAreaTex
      // variant is built.
      if (marco1 == null && marco2 != null) are = new ProgAreaTex(nombreF, estilo, tamano, marco2, gra);
      else are = new AreaTex(nombreF, estilo, tamano, marco1, marco2, gra);
      are.color = enteros(9);
      are.pasos = pasos();
      are.tipoRecorte = lee.ent();
      are.transformacion = lee.ent();
      are.recorte = lee.ent();
      are.fuerzaDibujo = lee.bol();
      are.alias = lee.bol();
      are.inter = lee.ent();
      are.x0 = lee.flo();
      are.y0 = lee.flo();
      are.xRel = lee.flo();
      are.yRel = lee.flo();
      are.alpha = lee.flo();
      are.ruta = lee.tex();
      are.separador = lee.tex();
      are.areaTexOrigen = lee.tex();
      are.limitar = lee.bol();
      // Items and codes are text vectors, read with the null kind; creaDatos runs only after
      // tipoDatos has been read.
      leeVector(are.elementos, null);
      leeVector(are.codigos, null);
      are.tipoDatos = lee.ent();
      are.creaDatos();
      return are;
    }
    Transformacion tra = new Transformacion(tipo);
    // Five transformation floats, with a fixed count and no length before them.
    tra.tr = floats(5);
    tra.pasos = pasos();
    tra.transformacion = lee.ent();
    tra.fuerzaDibujo = lee.bol();
    tra.xEnt = lee.flo();
    tra.yEnt = lee.flo();
    tra.xRel = lee.flo();
    tra.yRel = lee.flo();
    tra.paso = lee.dou();
    tra.especial = lee.bol();
    tra.articulado = lee.bol();
    tra.rot_tray = lee.tex();
    leeVector(tra.puntos, false);
    return tra;
  }

  float[] floats(int n) {
    // Reads exactly n floats; the stream holds no count here, matching the static floats writer.
    float[] f = new float[n];
    for (int i = 0; i < n; i++) f[i] = lee.flo();
    return f;
  }

  int[] enteros(int n) {
    // A negative count, as a corrupt mesh face could give, yields an empty array instead of an
    // exception.
    int[] e = new int[Math.max(n, 0)];
    for (int i = 0; i < e.length; i++) e[i] = lee.ent();
    return e;
  }

  boolean[] pasos() {
    // Booleans preceded by their count. A negative count gives an empty array, and end of file
    // stops early, leaving the remaining entries false.
    boolean[] p = new boolean[Math.max(lee.ent(), 0)];
    for (int i = 0; (i < p.length) && !lee.finArchivo; i++) p[i] = lee.bol();
    return p;
  }

  // boleanos true: Boolean, false: Float, null: String
  void leeVector(Vector v, Boolean boleanos) {
    // The vector is emptied first, so the element's existing contents are replaced rather than
    // appended to.
    v.removeAllElements();
    int n = lee.ent();
    for (int i = 0; (i < n) && !lee.finArchivo; i++) {
      if (boleanos == null) v.addElement(lee.tex());
      else if (boleanos.booleanValue()) v.addElement(new Boolean(lee.bol()));
      else v.addElement(new Float(lee.flo()));
    }
  }

  /**
   * Guarda el gráfico en su archivo ruta (Grafico.ruta) y lo da por guardado.
   */
  static String guardaArchivo(Grafico gra, String ruta) {
    // If opening or writing fails, the message is returned and the graph's path and saved flag
    // stay as they were; success returns an empty string.
    try {
      DataOutputStream dos = new DataOutputStream(new FileOutputStream(ruta));
      guarda(gra, dos);
      dos.close();
    } catch (IOException e) {
      return "No se puede guardar " + ruta;
    }
    gra.ruta = ruta;
    gra.guardado = true;
    return "";
  }

  /**
   * Escribe el gráfico en el orden en que abre lo lee.
   */
  static void guarda(Grafico gra, DataOutputStream dos) throws IOException {
    // Header in the order abre reads it: tag, name, angles, offsets, step counters, flag and the
    // two transform indices.
    AbrePagina.tex(dos, "Grafico");
    AbrePagina.tex(dos, gra.nombre);
    dos.writeBoolean(gra.tresD);
    dos.writeDouble(gra.alfa);
    dos.writeDouble(gra.beta);
    dos.writeFloat(gra.gamma);
    dos.writeFloat(gra.dx);
    dos.writeFloat(gra.dy);
    dos.writeFloat(gra.dz);
    dos.writeFloat(gra.xRel);
    dos.writeFloat(gra.yRel);
    dos.writeInt(gra.pasos);
    dos.writeInt(gra.pasoAct);
    dos.writeBoolean(gra.dibujable);
    dos.writeInt(gra.indComTrans);
    dos.writeInt(gra.indEleTrans);
    // The count comes from elementos; tiposEle and nombresEle must hold matching entries at the
    // same indices.
    dos.writeInt(gra.elementos.size());
    for (int i = 0; i < gra.elementos.size(); i++) {
      int tipo = ((Integer) gra.tiposEle.elementAt(i)).intValue();
      dos.writeInt(tipo);
      AbrePagina.tex(dos, (String) gra.nombresEle.elementAt(i));
      guardaElemento(tipo, gra.elementos.elementAt(i), dos);
    }
  }

  /**
   * Mirror of elemento. The casts assume each object matches its stored type. Texts and text areas
   * start with their font because the reader needs it to build the object before reading the rest.
   */
  static void guardaElemento(int tipo, Object ele, DataOutputStream dos) throws IOException {
    if (tipo < 6) {
      Rectangular rec = (Rectangular) ele;
      floats(rec.trazos, dos);
      enteros(rec.color, dos);
      pasos(rec.pasos, dos);
      comunes(rec.tipoRecorte, rec.transformacion, rec.recorte, rec.fuerzaDibujo, rec.alias, dos);
      floats(new float[] {rec.x0, rec.y0, rec.ancho, rec.alto, rec.xRel, rec.yRel}, dos);
      dos.writeBoolean(rec.gradiente);
      dos.writeBoolean(rec.trazo);
      dos.writeBoolean(rec.redondeado);
      dos.writeFloat(rec.grosor);
      dos.writeFloat(rec.alpha);
      dos.writeInt(rec.union);
      floats(new float[] {rec.xiG, rec.yiG, rec.xfG, rec.yfG, rec.xRef, rec.yRef, rec.xRedon, rec.yRedon}, dos);
    } else if (tipo == 6) {
      Sonido son = (Sonido) ele;
      pasos(son.pasos, dos);
      dos.writeBoolean(son.fuerzaDibujo);
      AbrePagina.tex(dos, son.ruta);
      AbrePagina.tex(dos, File.separator);
    } else if (tipo < 10) {
      Polilinea pol = (Polilinea) ele;
      floats(pol.trazos, dos);
      pasos(pol.pasos, dos);
      comunes(pol.tipoRecorte, pol.transformacion, pol.recorte, pol.fuerzaDibujo, pol.alias, dos);
      dos.writeInt(pol.npgen);
      dos.writeFloat(pol.xEnt);
      dos.writeFloat(pol.yEnt);
      dos.writeBoolean(pol.ocultaizq);
      dos.writeBoolean(pol.gradiente);
      dos.writeInt(pol.lin.getRGB());
      dos.writeInt(pol.relle.getRGB());
      dos.writeInt(pol.gradien.getRGB());
      floats(new float[] {pol.alpha, pol.xRel, pol.yRel, pol.grosor}, dos);
      dos.writeInt(pol.extremo);
      dos.writeInt(pol.union);
      dos.writeBoolean(pol.trazo);
      floats(new float[] {pol.xiG, pol.yiG, pol.xfG, pol.yfG, pol.xRef, pol.yRef}, dos);
      vector(pol.equis, dos);
      vector(pol.yes, dos);
      vector(pol.zetas, dos);
      vector(pol.saltos, dos);
      vector(pol.curvas, dos);
      // -1 marks a polyline with no mesh, matching the reader's n > -1 test. An empty mesh writes
      // 0 and reads back as an empty vector.
      if (pol.poligonos == null) dos.writeInt(-1);
      else {
        dos.writeInt(pol.poligonos.size());
        for (int i = 0; i < pol.poligonos.size(); i++) {
          Poligono cara = (Poligono) pol.poligonos.elementAt(i);
          // The face's index count comes before its indices so the reader can size its array.
          dos.writeInt(cara.indices.length);
          enteros(cara.indices, dos);
          dos.writeBoolean(cara.visible);
        }
      }
    } else if (tipo < 12) {
      Texto tex = (Texto) ele;
      fuente(tex.fuente, dos);
      floats(tex.trazos, dos);
      enteros(tex.color, dos);
      pasos(tex.pasos, dos);
      comunes(tex.tipoRecorte, tex.transformacion, tex.recorte, tex.fuerzaDibujo, tex.alias, dos);
      AbrePagina.tex(dos, tex.texto);
      AbrePagina.tex(dos, tex.texpinta);
      floats(new float[] {tex.x0, tex.y0, tex.ancho, tex.alto, tex.xRel, tex.yRel,
                          tex.xiG, tex.yiG, tex.xfG, tex.yfG, tex.xRef, tex.yRef}, dos);
      dos.writeBoolean(tex.gradiente);
      dos.writeBoolean(tex.trazo);
      dos.writeFloat(tex.grosor);
      dos.writeFloat(tex.alpha);
      dos.writeBoolean(tex.confondo);
      dos.writeBoolean(tex.editable);
      dos.writeBoolean(tex.esNumero);
      dos.writeInt(tex.base);
    } else if (tipo == 12) {
      Imag ima = (Imag) ele;
      pasos(ima.pasos, dos);
      comunes(ima.tipoRecorte, ima.transformacion, ima.recorte, ima.fuerzaDibujo, ima.alias, dos);
      AbrePagina.tex(dos, ima.rutaImg);
      AbrePagina.tex(dos, File.separator);
      floats(new float[] {ima.x0, ima.y0, ima.xRel, ima.yRel, ima.xRef, ima.yRef, ima.alpha}, dos);
      dos.writeInt(ima.ancho);
      dos.writeInt(ima.alto);
    } else if (tipo == 13) {
      AreaTex are = (AreaTex) ele;
      fuente(are.fuente, dos);
      enteros(are.color, dos);
      pasos(are.pasos, dos);
      comunes(are.tipoRecorte, are.transformacion, are.recorte, are.fuerzaDibujo, are.alias, dos);
      dos.writeInt(are.inter);
      floats(new float[] {are.x0, are.y0, are.xRel, are.yRel, are.alpha}, dos);
      AbrePagina.tex(dos, are.ruta);
      AbrePagina.tex(dos, are.separador);
      AbrePagina.tex(dos, are.areaTexOrigen);
      dos.writeBoolean(are.limitar);
      vector(are.elementos, dos);
      vector(are.codigos, dos);
      dos.writeInt(are.tipoDatos);
    } else {
      Transformacion tra = (Transformacion) ele;
      floats(tra.tr, dos);
      pasos(tra.pasos, dos);
      dos.writeInt(tra.transformacion);
      dos.writeBoolean(tra.fuerzaDibujo);
      floats(new float[] {tra.xEnt, tra.yEnt, tra.xRel, tra.yRel}, dos);
      dos.writeDouble(tra.paso);
      dos.writeBoolean(tra.especial);
      dos.writeBoolean(tra.articulado);
      AbrePagina.tex(dos, tra.rot_tray);
      vector(tra.puntos, dos);
    }
  }

  /**
   * Five fields shared by most element types, written right after the steps, where their readers
   * expect them.
   */
  static void comunes(int tipoRecorte, int transformacion, int recorte, boolean fuerzaDibujo,
                      boolean alias, DataOutputStream dos) throws IOException {
    dos.writeInt(tipoRecorte);
    dos.writeInt(transformacion);
    dos.writeInt(recorte);
    dos.writeBoolean(fuerzaDibujo);
    dos.writeBoolean(alias);
  }

  static void fuente(Font f, DataOutputStream dos) throws IOException {
    // Name, style and size: the three values the Texto and AreaTex readers take before anything
    // else.
    AbrePagina.tex(dos, f.getName());
    dos.writeInt(f.getStyle());
    dos.writeInt(f.getSize());
  }

  /**
   * No length is written; the reader must already know the count.
   */
  static void floats(float[] f, DataOutputStream dos) throws IOException {
    for (int i = 0; i < f.length; i++) dos.writeFloat(f[i]);
  }

  static void enteros(int[] e, DataOutputStream dos) throws IOException {
    for (int i = 0; i < e.length; i++) dos.writeInt(e[i]);
  }

  static void pasos(boolean[] p, DataOutputStream dos) throws IOException {
    // The length comes first so the reader can size the step array.
    dos.writeInt(p.length);
    for (int i = 0; i < p.length; i++) dos.writeBoolean(p[i]);
  }

  static void vector(Vector v, DataOutputStream dos) throws IOException {
    // The kind is chosen per object: Boolean, Float, or text for anything else. Values carry no
    // tags, so a vector that mixes kinds cannot be read back by leeVector, which expects one kind
    // per vector.
    dos.writeInt(v.size());
    for (int i = 0; i < v.size(); i++) {
      Object o = v.elementAt(i);
      if (o instanceof Boolean) dos.writeBoolean(((Boolean) o).booleanValue());
      else if (o instanceof Float) dos.writeFloat(((Float) o).floatValue());
      else AbrePagina.tex(dos, String.valueOf(o));
    }
  }
}
