package bratezo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Carga de la aplicación en la ventana de ejecución, y el archivo .apl que leen y escriben el
 * editor y la ventana de ejecución: "Aplicacion", el programa en el formato de una página sin
 * componentes (AbrePagina), los nombres y tipos de los archivos de sus componentes, que están junto
 * a él, y los textos de los bloques, que la página no lleva.
 */
public class ProgCarga {
  ProgMarco prog;
  String error = "";

  public ProgCarga(ProgMarco prog) {
    this.prog = prog;
  }

  boolean abre() {
    Pagina pag = new Pagina("");
    error = leeAplicacion(prog.rutaaplicacion, pag, new Vector(), null, prog);
    if (error.length() > 0) return false;
    prog.nombreapli = nombre(prog.rutaaplicacion);
    prog.componentes.addAll(pag.componentes);
    prog.nombresCom.addAll(pag.nombresCom);
    prog.tiposCom.addAll(pag.tiposCom);
    prog.transf.addAll(pag.transf);
    prog.secuencias.addAll(pag.secuencias);
    prog.subrutinas.addAll(pag.subrutinas);
    prog.datos.addAll(pag.datos);
    prog.tipodatos.addAll(pag.tipodatos);
    prog.codigosIni = pag.codigosIni;
    prog.codigosPer = pag.codigosPer;
    prog.progpan.ancho = pag.ancho;
    prog.progpan.alto = pag.alto;
    prog.progpan.xhor = pag.xhor;
    prog.progpan.yhor = pag.yhor;
    prog.progpan.dx = pag.dx;
    prog.progpan.dy = pag.dy;
    prog.progpan.escala = pag.escala;
    prog.setResizable(!pag.ventanafija);
    prog.setTitle(prog.nombreapli);
    for (int i = 0; i < prog.componentes.size(); i++) {
      if (((Integer) prog.tiposCom.elementAt(i)).intValue() != 0) continue;
      Grafico gra = (Grafico) prog.componentes.elementAt(i);
      for (int j = 0; j < gra.elementos.size(); j++)
        if (gra.elementos.elementAt(j) instanceof Sonido) prog.sonidos.addElement(gra.elementos.elementAt(j));
    }
    paginas(prog.componentes, prog.tiposCom);
    return true;
  }

  // Las páginas sin ventana propia se ejecutan (Ejecutar.ciclo usa su eje) y dibujan en esta ventana.
  void paginas(Vector componentes, Vector tiposCom) {
    for (int i = 0; i < componentes.size(); i++) {
      if (((Integer) tiposCom.elementAt(i)).intValue() == 0) continue;
      Pagina pa = (Pagina) componentes.elementAt(i);
      if (pa.conVentana) continue;
      if (pa.ventana != prog) {  // corrige ya lleva la ventana a las páginas de dentro
        pa.ventana = prog;
        pa.corrige();
      }
      pa.prog2D = new Prog2D(pa.componentes, pa.tiposCom, pa, prog.progpan);
      pa.eje = new ProgEjecutar(pa.secuencias, pa.subrutinas, pa.datos, pa.tipodatos, pa.codigosIni,
                                pa.codigosPer, prog, pa.componentes, pa.tiposCom, pa);
      paginas(pa.componentes, pa.tiposCom);
    }
  }

  static String nombre(String ruta) {
    String nom = ruta.substring(ruta.lastIndexOf(File.separator) + 1);
    return nom.lastIndexOf('.') > 0 ? nom.substring(0, nom.lastIndexOf('.')) : nom;
  }

  /**
   * Lee la aplicación de ruta: el programa y los componentes en pag, los textos de los bloques de
   * ejecución única y permanente en textos (izquierda y derecha de cada uno). Devuelve el error, o
   * "" si la ha leído. Con marco1 null lee para la ventana de ejecución marco2.
   */
  static String leeAplicacion(String ruta, Pagina pag, Vector textos, Marco marco1, ProgMarco marco2) {
    DataInputStream dis;
    try {
      dis = new DataInputStream(new FileInputStream(ruta));
    } catch (FileNotFoundException e) {
      return "Archivo " + ruta + " no encontrado";
    }
    AbrePagina lee = new AbrePagina(marco1, null, dis);
    String error = "";
    Vector tipos = new Vector(), nombres = new Vector();
    if (!lee.tex().equals("Aplicacion")) error = "El archivo " + ruta + " no es de aplicación.";
    else if (!lee.abre(pag)) error = lee.error;
    else {
      int num = lee.ent();
      for (int i = 0; (i < num) && !lee.finArchivo; i++) {
        int tipo = lee.ent();
        tipos.addElement(new Integer(tipo));
        nombres.addElement(lee.tex());
      }
      for (int i = 0; i < 4; i++) textos.addElement(leeTextos(lee, new Vector()));
      for (int i = 0; i < pag.secuencias.size(); i++) {
        Secuencia sec = (Secuencia) pag.secuencias.elementAt(i);
        if (sec == null) continue;
        sec.anchoTexto = lee.ent();
        Vector[] col = {sec.texEtaIzq, sec.texEtaDer, sec.texTraIzq, sec.texTraDer};
        for (int k = 0; k < 4; k++) {
          col[k].removeAllElements();
          int n = lee.ent();
          for (int j = 0; (j < n) && !lee.finArchivo; j++) col[k].addElement(leeTextos(lee, new Vector()));
        }
      }
      for (int i = 0; i < pag.subrutinas.size(); i++) {
        Subrutina sub = (Subrutina) pag.subrutinas.elementAt(i);
        if (sub == null) continue;
        leeTextos(lee, sub.texSubIzq);
        leeTextos(lee, sub.texSubDer);
      }
      if (lee.finArchivo) error = "El archivo " + ruta + " está incompleto.";
    }
    try {
      dis.close();
    } catch (IOException e) {}
    String dir = ruta.substring(0, ruta.lastIndexOf(File.separator) + 1);
    for (int i = 0; (i < tipos.size()) && (error.length() == 0); i++) {
      String nom = (String) nombres.elementAt(i);
      if (((Integer) tipos.elementAt(i)).intValue() == 0) {
        AbreGrafico aGra = new AbreGrafico(dir + nom + ".gra", null, null, null, marco1);
        aGra.marco2 = marco2;
        Grafico gra = aGra.abre();
        error = aGra.error;
        pag.componentes.addElement(gra);
      } else {
        AbrePagina aPag = new AbrePagina(marco1, dir + nom + ".pgn", null);
        Pagina pa = new Pagina(nom);
        if (aPag.abre(pa)) aPag.preparaPagina(pa);
        error = aPag.error;
        pag.componentes.addElement(pa);
      }
      pag.nombresCom.addElement(nom);
      pag.tiposCom.addElement(tipos.elementAt(i));
    }
    return error;
  }

  static Vector leeTextos(AbrePagina lee, Vector v) {
    v.removeAllElements();
    int n = lee.ent();
    for (int i = 0; (i < n) && !lee.finArchivo; i++) {
      String tex = lee.tex();
      v.addElement(tex.equals("null") ? null : tex);
    }
    return v;
  }

  /**
   * La aplicación del editor vista como página: su programa, sus entradas y salidas (las de
   * Programa desde la 4) y, con componentes, sus gráficos y páginas.
   */
  static Pagina pagina(Marco marco1, boolean conComponentes) {
    Programa p = marco1.programa;
    Pagina pag = new Pagina(marco1.nombreapli);
    pag.nombre = marco1.nombreapli;
    pag.ruta = marco1.rutaaplicacion;
    pag.secuencias = p.secuencias;
    pag.subrutinas = p.subrutinas;
    pag.codigosIni = p.codigosIni;
    pag.codigosPer = p.codigosPer;
    pag.datos = p.datos;
    pag.tipodatos = p.tipodatos;
    for (int i = 4; i < p.textosEnt.size(); i++) pag.textosEnt.addElement(p.textosEnt.elementAt(i));
    for (int i = 4; i < p.textosSal.size(); i++) pag.textosSal.addElement(p.textosSal.elementAt(i));
    PanelSim panel = marco1.simulacion.panelsim;
    pag.ancho = panel.ancho;
    pag.alto = panel.alto;
    pag.xhor = panel.xhor;
    pag.yhor = panel.yhor;
    for (int i = 0; i < marco1.componentes.size(); i++) {
      if (!(marco1.componentes.elementAt(i) instanceof Grafico)) continue;
      Grafico gra = (Grafico) marco1.componentes.elementAt(i);
      if (gra.indComTrans < 0) continue;
      pag.transf.addElement(new Integer(gra.indComTrans));
      pag.transf.addElement(new Integer(gra.indEleTrans));
      pag.transf.addElement(new Integer(i));
    }
    if (conComponentes) {
      pag.componentes = marco1.componentes;
      pag.tiposCom = marco1.tiposCom;
      pag.nombresCom = marco1.nombresCom;
    }
    return pag;
  }

  /**
   * Guarda la aplicación del editor en ruta y cada componente en su archivo junto a ella.
   */
  static String guardaAplicacion(Marco marco1, String ruta) {
    String dir = ruta.substring(0, ruta.lastIndexOf(File.separator) + 1);
    Programa p = marco1.programa;
    try {
      for (int i = 0; i < marco1.componentes.size(); i++) {
        String nom = dir + marco1.nombresCom.elementAt(i);
        String error;
        if (((Integer) marco1.tiposCom.elementAt(i)).intValue() == 0)
          error = AbreGrafico.guardaArchivo((Grafico) marco1.componentes.elementAt(i), nom + ".gra");
        else error = AbrePagina.guardaArchivo((Pagina) marco1.componentes.elementAt(i), nom + ".pgn");
        if (error.length() > 0) return error;
      }
      DataOutputStream dos = new DataOutputStream(new FileOutputStream(ruta));
      AbrePagina.tex(dos, "Aplicacion");
      AbrePagina.guarda(pagina(marco1, false), dos);
      dos.writeInt(marco1.componentes.size());
      for (int i = 0; i < marco1.componentes.size(); i++) {
        int tipo = ((Integer) marco1.tiposCom.elementAt(i)).intValue();
        dos.writeInt(tipo);
        AbrePagina.tex(dos, (String) marco1.nombresCom.elementAt(i));
      }
      AbrePagina.textos(dos, p.texIniIzq, 0);
      AbrePagina.textos(dos, p.texIniDer, 0);
      AbrePagina.textos(dos, p.texPerIzq, 0);
      AbrePagina.textos(dos, p.texPerDer, 0);
      for (int i = 0; i < p.secuencias.size(); i++) {
        Secuencia sec = (Secuencia) p.secuencias.elementAt(i);
        if (sec == null) continue;
        dos.writeInt(sec.anchoTexto);
        Vector[] col = {sec.texEtaIzq, sec.texEtaDer, sec.texTraIzq, sec.texTraDer};
        for (int k = 0; k < 4; k++) {
          dos.writeInt(col[k].size());
          for (int j = 0; j < col[k].size(); j++) AbrePagina.textos(dos, (Vector) col[k].elementAt(j), 0);
        }
      }
      for (int i = 0; i < p.subrutinas.size(); i++) {
        Subrutina sub = (Subrutina) p.subrutinas.elementAt(i);
        if (sub == null) continue;
        AbrePagina.textos(dos, sub.texSubIzq, 0);
        AbrePagina.textos(dos, sub.texSubDer, 0);
      }
      dos.close();
    } catch (IOException e) {
      return "No se puede guardar " + ruta;
    }
    marco1.guardado = true;
    return "";
  }

  /**
   * Abre en el editor la aplicación de ruta; si no puede, la aplicación queda como estaba.
   */
  static String abreAplicacion(Marco marco1, String ruta) {
    Pagina pag = new Pagina("");
    Vector textos = new Vector();
    String anterior = marco1.rutaaplicacion;
    marco1.rutaaplicacion = ruta;  // AbrePagina copia junto a ella los archivos de sus páginas
    String error = leeAplicacion(ruta, pag, textos, marco1, null);
    if (error.length() > 0) {
      marco1.rutaaplicacion = anterior;
      return error;
    }
    marco1.nuevaAplicacion(nombre(ruta), ruta.substring(0, ruta.lastIndexOf(File.separator)));
    Programa p = marco1.programa;
    pon(marco1.componentes, pag.componentes);
    pon(marco1.nombresCom, pag.nombresCom);
    pon(marco1.tiposCom, pag.tiposCom);
    pon(p.secuencias, pag.secuencias);
    pon(p.subrutinas, pag.subrutinas);
    pon(p.datos, pag.datos);
    pon(p.tipodatos, pag.tipodatos);
    p.codigosIni = pag.codigosIni;
    p.codigosPer = pag.codigosPer;
    pon(p.texIniIzq, (Vector) textos.elementAt(0));
    pon(p.texIniDer, (Vector) textos.elementAt(1));
    pon(p.texPerIzq, (Vector) textos.elementAt(2));
    pon(p.texPerDer, (Vector) textos.elementAt(3));
    p.textosEnt.addAll(pag.textosEnt.subList(3, pag.textosEnt.size()));
    p.textosSal.addAll(pag.textosSal);
    if (p.secuencias.size() > 0) {  // volver de la 1 a la 0 pone los botones y el ancho de la 0
      p.nSecuencia = 1;
      p.cambiaSecuencia(false);
    }
    marco1.actualizaBloques();
    PanelSim panel = marco1.simulacion.panelsim;
    panel.ancho = pag.ancho;
    panel.alto = pag.alto;
    panel.xhor = pag.xhor;
    panel.yhor = pag.yhor;
    panel.nuevoTam = true;
    marco1.indCom = marco1.componentes.size() > 0 ? 0 : -1;
    marco1.edicion.actualizaLista();
    return "";
  }

  // los vectores se llenan en lugar de cambiarse: el dibujo y el programa guardan los suyos
  static void pon(Vector v, Vector otro) {
    v.removeAllElements();
    v.addAll(otro);
  }

  /**
   * Elige con CargaArchivos, desde la carpeta de la aplicación, un archivo existente o, con nuevo,
   * el nombre escrito en su campo. Devuelve su ruta, o null si se cancela.
   */
  static String eligeArchivo(Marco marco1, String titulo, boolean nuevo) {
    String dir = marco1.rutaaplicacion.length() > 0 ? new File(marco1.rutaaplicacion).getParent() : ".";
    CargaArchivos carga = new CargaArchivos(marco1, titulo, true, dir, nuevo, nuevo ? dir : "nulo", nuevo);
    carga.ajusta(400, 310);
    carga.setVisible(true);
    String ruta = carga.devuelve;
    if (ruta == null) return null;
    if (!nuevo) return carga.dir ? null : ruta;
    if (carga.jTextField1.getText().length() == 0) return null;
    return (carga.dir ? ruta : new File(ruta).getParent()) + File.separator + carga.jTextField1.getText();
  }
}
