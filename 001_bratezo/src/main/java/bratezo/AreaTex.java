/*
 * Keeps a text area that a graphic draws: its font, position, colour and a list of text entries,
 * each paired with a code string at the same index in two parallel vectors. When the entries must
 * be read as numbers, creaDatos parses them with dameNum into num (and ynum for "x,y" pairs),
 * according to tipoDatos. Entries come from a data file (defineArchivo picks the path,
 * cargaArchivo reads it, guardaArchivo writes it), from another component's area (cargaAreaTex),
 * or from the static exchange in ProgMarco (cargadePuerta, copiaaPuerta). Either marco1 or marco2
 * is used, depending on where the object lives, and each method takes rutaaplicacion and informa
 * from whichever one is non-null. The flags cargaAbierta, abierto, guardado and edicion each guard
 * one method, which runs its body only while its flag is false and sets the flag first.
 */
package bratezo;

import java.awt.Cursor;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class AreaTex {

  Font fuente = new Font("Arial", Font.PLAIN, 12);
                 // fuente del texto

  int tipoRecorte = -1;
                 //-1 si no hay recorte rectangular

  float x0 = 0;
                 // localización del objeto
  float y0 = 0;

  boolean[] pasos = new boolean[0];

  int inter = 18;
                 //distancia de escritura entre lineas

  Marco marco1;  //marco de simulación o de programa
                 // según dónde esté el objeto
  ProgMarco marco2;

  Grafico gra;   // gráfico en que está el objeto
  double nume = 0;
  double ynume = 0;

  String texe = "";

  String ruta = "";    // ruta del archivo asociado
  String areaTexOrigen = "";  //área de origen en un componente (componente.área)
  String separador = ""; // separador de ruta con que se guardó la ruta

  boolean cargaAbierta = false;
  boolean guardado = false;
  boolean abierto = false;
  boolean edicion = false;

  boolean limitar = true;

  AreaTex generico = null;
  int idgen = -1;

  int[] color = {0,0,0,0,156,156,0,0,0}; // 9 enteros de color
  float alpha = 1.f;  //transparencia (opacidad) (0-1)
  int recorte = -1; //-1 si no hay recorte

  int transformacion = -1;

  float xRel = 0;
  float yRel = 0;

  boolean fuerzaDibujo = false;

  boolean alias = false;        // si true antialiasing

  int indSegmento = -1;

  //Datos de contenido ( string y valores numéricos ;
  //       tipoDatos == 0  sólo números tipoDatos == 1 sólo string
  //       tipoDatos == 2  numero,numero
  Vector elementos = new Vector ();
  /**
   * Holds one code per entry of elementos, at the same index; guardaArchivo indexes it up to
   * elementos.size(), so it must never be shorter than elementos.
   */
  Vector codigos = new Vector ();  // vector con los códigos
  /**
   * Only 0, 1 and 2 are accepted by nuevoTipo; file loading and cargaAreaTex set it back to 1.
   */
  int tipoDatos = 1;
  /**
   * Null while tipoDatos is 1; otherwise creaDatos gives it one Double per entry of elementos, and
   * ynum is filled alongside it only for type 2.
   */
  Vector num = null;
  Vector ynum = null;
  int segRaton = -1;
  int segPulsado = -1;

  /**
   * The area starts with one empty entry and one empty code, so both vectors have the same length
   * from the start.
   */
  public AreaTex (String nombreF, int estilo, int tamano,
                  Marco marco1, ProgMarco marco2, Grafico gra) {
    this.marco2 = marco2;
    this.marco1 = marco1;
    this.gra = gra;
    fuente = new Font(nombreF, estilo, tamano);
    // Line spacing is six fifths of the font size, in integer arithmetic: a size of 12 gives 72/5
    // = 14.
    inter = (6*tamano)/5;
    elementos.addElement(new String (""));
    codigos.addElement(new String(""));
  }

  /**
   * Rebuilds num and ynum from scratch from the current entries and drops any earlier vectors.
   * With type 2, "3,4.5" gives x 3 and y 4.5, "7" gives x 7 and y 0, ",2" gives x 0 and y 2, and
   * "" gives 0 and 0.
   */
  void creaDatos () {
    if (tipoDatos == 1) {  //si sólo hay string se anulan num, ynum
      num = null;
      ynum = null;
    } else {       // si hay datos numéricos se crean los vectores
      num = new Vector ();
      String seg = "";
      int coma = 0;
      if (tipoDatos == 0) {
        ynum = null;
      } else {
         ynum = new Vector ();
      }
      for (int i = 0; i < elementos.size(); i++) {
        seg = ((String) elementos.elementAt(i)).toString();
        coma = seg.length();
        if (tipoDatos == 2) {
          // The split uses the first comma, so any later comma stays in the y text passed to
          // dameNum.
          coma = seg.indexOf(',');
             if (coma > -1) { //existe separación de coordenadas -- un punto
               if (seg.length() > coma + 1) {
                 ynum.addElement(new Double(dameNum(seg.substring(coma + 1, seg.length()))));
               } else {
                 ynum.addElement(new Double(0));
               }
             } else {
               ynum.addElement(new Double(0));
               coma = seg.length();
             }
        }
        // An empty entry, or an empty x part, adds a 0, so num stays the same length as elementos.
        if (coma > 0) {
          num.addElement(new Double(dameNum(seg.substring(0, coma))));
        } else {
          num.addElement(new Double(0));
        }
      }
    }
  }

  /**
   * Parses by hand: digits optionally preceded by '-', at most one '.', and an optional exponent
   * after an uppercase 'E'. Each digit's value is its character code minus 48, the code of '0'.
   */
  double dameNum (String tex) {
    int indE = tex.lastIndexOf('E');
    double valor = 0;
    boolean neg = false;
    int ex = 0;
    if (indE > -1) {  //si hay exponente, expresado con una E (mayúscula)
      //1.831408E-2, por ejemplo
      //     0.01831408
      String exp = tex.substring(indE+1);
      tex = tex.substring(0, indE);  //queda la mantisa
      neg = exp.charAt(0) == '-';
      if (neg) exp = exp.substring(1, exp.length());
      int fac = 1;
      // The exponent digits are read right to left with a growing power of ten: "12" gives 2*1 +
      // 1*10 = 12.
      for (int i = exp.length()-1; i > -1;  i--) {
        ex += fac*(exp.charAt(i)-48);
        fac *= 10;
      }
      if (neg) ex = -ex;
    }
    // neg is reused here for the sign of the mantissa, after the exponent's sign has already been
    // applied to ex.
    neg = tex.charAt(0) == '-';
    if (neg) tex = tex.substring(1, tex.length());
    if (tex.endsWith(".")) tex = tex.substring(0, tex.length()-1); // "5." vale 5
    int punto = tex.indexOf('.');
    double factor = 1.;
    // Removing the point turns the mantissa into a plain digit string, and factor becomes the
    // weight of its last digit. For "1.831408" the digits are "1831408", and the loop and the
    // extra step leave factor at 1e-6 with punto on the last index, 6. Summing from right to left
    // gives 1.831408, and an exponent of -2 then gives 0.01831408.
    if (punto > -1) {
      tex = tex.substring(0, punto) + tex.substring(punto+1, tex.length());
      // factor del último dígito decimal
      while (true) {
        punto++;
        if (punto >= tex.length()) break;
        factor *= 0.1;
      }
      factor *= 0.1;
      punto--;
    } else punto = tex.length()-1;
    for (int i = punto; i > -1;  i--) {
      valor += factor*(tex.charAt(i)-48);
      factor *= 10;
    }
    if (neg) valor = -valor;
    if (ex != 0) valor *= Math.pow(10, ex);
    return valor;
  }

  /**
   * The data are rebuilt only for a real change to a type in the range 0 to 2; any other value is
   * ignored.
   */
  void nuevoTipo (int tip) {
    if (tip != tipoDatos && tip > -1 && tip < 3) {
      tipoDatos = tip;
      creaDatos();
    }
  }

  /**
   * Opens a 530 by 80 manual-editing window in the panel of whichever frame holds the object, and
   * clears that frame's timer reference first. The window is created only if the panel has none
   * yet, and it is shown only when limitar is false. Since edicion is set before anything else, a
   * second call does nothing.
   */
  void editar () {
    if (!edicion) {
      edicion = true;
      if (marco1 != null) {
        marco1.simulacion.timer = null;
        PanelSim panel = marco1.simulacion.panelsim;
        if (panel.area == null) {
          panel.setCursor(new Cursor(Cursor.TEXT_CURSOR));
          panel.ajustaalto = false;
          panel.ajustaancho = false;
          String tit = "Edición manual (las opciones afectan desde la posición del cursor)  ";
          panel.area = new TextoArea (marco1.simulacion, tit, false, panel, null, this, gra, false);
          panel.area.setBounds(0, 0, 530, 80);
          panel.area.setResizable(false);
          panel.area.setVisible(!limitar);
          panel.herr.setVisible(false);
          panel.area.requestFocus();
          panel.siPuntos = false;
        }
      } else {
        marco2.timer = null;
        ProgPanel panel = marco2.progpan;
        if (panel.area == null) {
          panel.setCursor(new Cursor(Cursor.TEXT_CURSOR));
          String tit = "Edición manual (las opciones afectan desde la posición del cursor)  ";
          panel.area = new TextoArea (marco2, tit, false, null, panel, this, gra, false);
          panel.area.setBounds(0, 0, 530, 80);
          panel.area.setResizable(false);
          panel.area.setVisible(!limitar);
          panel.area.requestFocus();
        }
      }
    }
  }

  /**
   * Returns true only when the user has chosen a file name and the resulting path lies inside the
   * project folder. Otherwise ruta is left empty.
   */
  boolean defineArchivo() {
    boolean retorna = false;
    if (!cargaAbierta) {
      cargaAbierta = true;
      //abre una caja de diálogo de consulta
      String sep = File.separator; //característico por plataforma
      String base = "";
      if (marco1 != null) base += marco1.rutaaplicacion;
      else base += marco2.rutaaplicacion;
      //quita el programa y su carpeta
      base = base.substring(0, base.lastIndexOf(sep));
      base = base.substring(0, base.lastIndexOf(sep));
      String basa = new File(".").getAbsolutePath();
      if (basa.charAt(basa.length()-1) == '.') basa = basa.substring(0, basa.length()-1);
      if (basa.lastIndexOf(sep) < basa.length()-1) basa += sep;

      if (base.indexOf("." + sep) == 0) {
        base = basa + base.substring(2, base.length());
      }
      CargaArchivos carga;
      if (marco1 != null) {
        carga = new CargaArchivos(marco1.simulacion, "Definir archivo de datos",
                            true, base, true, base, true);
      } else {
        carga = new CargaArchivos(marco2, "Definir archivo de datos", true, base,
                                  true, base, true);
      }
      carga.ajusta(400, 310);
      carga.jButton1.setText("Aceptar");
      carga.setVisible(true);
      // A null or empty result, or an empty name field, counts as no choice and clears ruta.
      String compone = carga.devuelve;
      if (compone != null && compone.length() != 0 && carga.jTextField1.getText().length() > 0) {
        //se conforma la ruta con el nombre de archivo indicado
        if (carga.dir) {
          compone += sep + carga.jTextField1.getText();
        } else {
          compone = compone.substring(0, compone.lastIndexOf(sep)) + sep +
                    carga.jTextField1.getText();
        }
        //convierte la ruta relativa en absoluta
        if (compone.indexOf("." + sep) == 0) {
          compone = basa + compone.substring(2, compone.length());
        }

        // A chosen path is kept only if it lies inside base. Otherwise ruta is cleared and the user
        // is told.
        if (dentroDe(compone, base)) { //asegura que no lleva a fuera del proyecto
          ruta = compone;
          retorna = true;
        } else {
          ruta = "";
          if (marco1 != null) {
          marco1.informa ( "Ruta de archivo fuera del directorio del proyecto.",
                           "No se admite un archivo fuera de la ruta " + base);
          } else {
             marco2.informa ( "Ruta de archivo fuera del directorio del proyecto.",
                              "No se admite un archivo fuera de la ruta " + base);
          }
        }
      } else {
        ruta = "";
      }
    }
    return retorna;
  }

  // ruta lies inside the base folder, once both are absolute and normalised.
  static boolean dentroDe (String ruta, String base) {
    // Path.startsWith compares whole path parts, so "/w/proyX" is not inside "/w/proy", and
    // normalising first puts "/w/proy/../otro" at "/w/otro", outside it.
    return new File(ruta).getAbsoluteFile().toPath().normalize().startsWith(new File(base).getAbsoluteFile().toPath().normalize());
  }

  /**
   * Compares one character at a time against separador, so only a one-character separador is
   * replaced. For example, "datos\a.txt" with separador "\" and sep "/" becomes "datos/a.txt".
   */
  String rutaCorrecta (String sep) {
    String ret = "";
    for (int i = 0; i < ruta.length(); i++) {
      String ch = "" + ruta.charAt(i);
      if (ch.equals(separador)) ch = sep;
      ret += ch;
    }
    return ret;
  }

//--------------------------------------------------------------
  void cargaArchivo () {
    // Resolves ruta the same way guardaArchivo does. A name with no separator is taken as relative
    // to the program's folder, so "a.txt" with program "/w/proy/prog/app" gives
    // "/w/proy/prog/a.txt". A name starting with "./" is taken as relative to that folder's
    // parent, so "./datos/a.txt" gives "/w/proy/datos/a.txt".
    if (!abierto) {
      abierto = true;
      String sep = File.separator; //característico por plataforma
      String aAbrir = ruta;
      tipoDatos = 1;  //arranca siendo sólo tipo string
      if (!sep.equals(separador)) { //distinto de predeterminado del editor
        aAbrir = rutaCorrecta(sep); //se adapta a sistema operativo actual
      }
      boolean error = false;
      if (aAbrir.length() > 0) {
        int barra = aAbrir.lastIndexOf(sep);
        String rutaapli;
        if (marco1 != null) rutaapli = marco1.rutaaplicacion;
        else rutaapli = marco2.rutaaplicacion;
        if (barra == -1) { //ruta relativa al programa
          barra = rutaapli.lastIndexOf(sep); 
          aAbrir = rutaapli.substring(0, barra + 1) + aAbrir;
        } else if (aAbrir.indexOf("." + sep) == 0) {   //ruta relativa al proyecto
          aAbrir = aAbrir.substring(2, aAbrir.length());
          barra = rutaapli.lastIndexOf(sep);
          // The second search starts just before the last separator, which finds the separator
          // before the program's folder name.
          barra = rutaapli.lastIndexOf(sep, barra-1);
          aAbrir = rutaapli.substring(0, barra + 1) + aAbrir;
        }
      }
      try {
        DataInputStream dis =
          new DataInputStream(new FileInputStream(aAbrir));
        try {

          String tex = "";
          char caracter;
          // The file holds UTF-16 chars, each field ended by a tab (char 9): the header "AreaTex",
          // then an int count, then that many codes, then that many entries. A tab therefore
          // cannot appear inside a stored text.
          while ( (caracter = dis.readChar()) != (char) 9) {
            tex += caracter;
          }
          if (tex.equals("AreaTex")) {

            int num = dis.readInt();
            // The old contents are cleared only after the header matches; a file with another
            // header leaves them as they were.
            codigos.removeAllElements();
            elementos.removeAllElements();
            for (int i = 0; i < num; i++) {
              tex = "";
              while ( (caracter = dis.readChar()) != (char) 9) {
                tex += caracter;
              }
              codigos.addElement(new String(tex));
            }
            for (int i = 0; i < num; i++) {
              tex = "";
              while ( (caracter = dis.readChar()) != (char) 9) {
                tex += caracter;
              }
              elementos.addElement(new String(tex));
            }
          } else {
            if (marco1 != null) {
              marco1.simulacion.informa("ERROR: Tipo de archivo no esperado.",
                                        "El archivo " + aAbrir +
                                        " no contiene datos de áreas de texto.");

            } else {
              marco2.informa("ERROR: Tipo de archivo no esperado.",
                             "El archivo " + aAbrir +
                             " no contiene datos de áreas de texto.");
            }
          }
          dis.close();
          dis = null;
        } catch (IOException e) {
          try { dis.close(); } catch (IOException ex) {}
          if (marco1 != null) {
            marco1.simulacion.informa("ERROR: No encontrado área de texto válido",
                                      "La ruta " + aAbrir + " no es correcta");
          } else {
            marco2.informa("ERROR: No encontrado área de texto válido",
                           "La ruta " + aAbrir + " no es correcta");
          }
        }
      } catch (FileNotFoundException e) {
        if (marco1 != null) {
          marco1.simulacion.informa("ERROR: Archivo no encontrado.",
                                    "No se ha encontrado el archivo " +
                                    aAbrir);
          error = true;
        } else {
          marco2.informa("ERROR: Archivo no encontrado.",
                         "No se ha encontrado el archivo " +
                         aAbrir);
        }
        error = true;
      }
    }
  }

//--------------------------------------------------------------
  void guardaArchivo() {
    // Writes the same tab-ended format that cargaArchivo reads, after resolving the path by the
    // same rules.
    if (!guardado) {
      guardado = true;
    // se toman datos de objeto actual: ruta, contenidos
      String sep = File.separator;
      String aGuardar = ruta;
      if (!sep.equals(separador)) { //distinto de predeterminado del editor
        aGuardar = rutaCorrecta(sep); //se adapta a sistema operativo actual
      }
      if (aGuardar.length() > 0) {
        int barra = aGuardar.lastIndexOf(sep);
        String rutaapli;
        if (marco1 != null) rutaapli = marco1.rutaaplicacion;
        else rutaapli = marco2.rutaaplicacion;
        if (barra == -1) { //ruta relativa al programa
          barra = rutaapli.lastIndexOf(sep);
          aGuardar = rutaapli.substring(0, barra + 1) + aGuardar;
        } else if (aGuardar.indexOf("." + sep) == 0) {   //ruta relativa al proyecto
          aGuardar = aGuardar.substring(2, aGuardar.length());
          barra = rutaapli.lastIndexOf(sep);
          barra = rutaapli.lastIndexOf(sep, barra - 1);
          aGuardar = rutaapli.substring(0, barra + 1) + aGuardar;
        }
      }

      try {
        //comprueba la extensión del nombre de archivo

        int pto = aGuardar.lastIndexOf('.');
        // Only the text after the last '.' is checked, and only against the listed spellings
        // exactly. A name with no dot, or one that ends in a dot, is accepted.
        boolean vale = true;
        String ext = "";
        if (pto != -1) {
          if (pto < aGuardar.length() - 1) {
            ext = aGuardar.substring(pto + 1, aGuardar.length());
            if (ext.equals("jpg") || ext.equals("JPG") || ext.equals("gif") || ext.equals("GIF") ||
                ext.equals("au")) {
              vale = false;
            }
            if (ext.equals("wav") || ext.equals("WAV") || ext.equals("mid") || ext.equals("MID") ||
                ext.equals("AU")) {
              vale = false;
            }
            if (ext.equals("apl") || ext.equals("APL") || ext.equals("jar") ||
                ext.equals("JAR") || ext.equals("pgn")) {
              vale = false;
            }
            if (ext.equals("PGN") || ext.equals("gra") || ext.equals("GRA")) {
              vale = false;
            }
          }
        }
        if (vale) {

          // try-with-resources closes the stream even when a write fails; the IOException then
          // reaches the outer catch.
          try (DataOutputStream dos =
              new DataOutputStream(new FileOutputStream(aGuardar))) {

          dos.writeChars("AreaTex");
          dos.writeChar(9);
          dos.writeInt(elementos.size());
          for (int i = 0; i < elementos.size(); i++) {
            dos.writeChars(((String) codigos.elementAt(i)).toString());
            dos.writeChar(9);
          }
          for (int i = 0; i < elementos.size(); i++) {
            dos.writeChars(((String) elementos.elementAt(i)).toString());
            dos.writeChar(9);
          }
          }
        } else {
          if (marco1 != null) {
            marco1.simulacion.informa("ERROR: Extensión de archivo incorrecta.",
                                      "No se admite la extensión " + ext +
                                      " en archivos de áreas de texto.");
          } else {
            marco2.informa("ERROR: Extensión de archivo incorrecta.",
                           "No se admite la extensión " + ext +
                           " en archivos de áreas de texto.");
          }
        }
      } catch (IOException e) {
        if (marco1 != null) {
          marco1.simulacion.informa("ERROR: Ruta inexistente.",
                                    "No se puede guardar datos en " +
                                    aGuardar);
        } else {
          marco2.informa("ERROR: Archivo mal definido.",
                         "No se puede guardar datos en " + aGuardar);
        }
      }
    }
  }

      /**
       * areaTexOrigen must read "component.area". It is split at the first '.', so the component
       * name cannot hold a dot and must not be empty, while the area name may hold dots. On
       * success the source's codes and entries are copied as new strings, and tipoDatos is reset
       * to 1.
       */
      void cargaAreaTex (Grafico gr, int nCom, String nEle) {
        String error = "";
        //busca en gráfico de jerarquía superior datos de área de texto fuente
        //Formato  componente.nombreAreaTexto
        Vector nombresC = null;
        Vector componentes = null;
        if (areaTexOrigen.length() > 0) {
          int punto = areaTexOrigen.indexOf('.');
          if (punto > 0) {
            String comp = areaTexOrigen.substring(0, punto);
            boolean hecho = false;
            String ele = areaTexOrigen.substring(punto+1, areaTexOrigen.length());
            // With no page, the component lists come from marco1, so marco1 must be set in that
            // case.
            if (gr.pagina == null) {
              nombresC = marco1.nombresCom;
              componentes = marco1.componentes;
            } else {
              nombresC = gr.pagina.nombresCom;
              componentes = gr.pagina.componentes;
            }
            // The first component whose name matches ends the search. An exception before a name
            // matches is swallowed, and the search goes on to the next name; after it, it is
            // reported.
            for (int i = 0; i < nombresC.size(); i++) {
              try {
                if (comp.equals(((String) nombresC.elementAt(i)).toString())) {
                  hecho = true;
                  //toma el gráfico del componente y el área de texto del mismo
                  Grafico gra = (Grafico) componentes.elementAt(i);
                  int in = gra.nombresEle.indexOf(new String(ele));
                  if (in > -1) {
                    // A matching name whose element is not an AreaTex makes this cast throw.
                    // Because hecho is already true at that point, the catch reports it.
                    AreaTex are = (AreaTex) gra.elementos.elementAt(in);
                    codigos.removeAllElements();
                    elementos.removeAllElements();
                    tipoDatos = 1;
                    for (int j = 0; j < are.elementos.size(); j++) {
                      codigos.addElement(new String(((String) are.codigos.elementAt(j)).toString()));
                      elementos.addElement(new String(((String) are.elementos.elementAt(j)).toString()));
                    }
                  } else {
                    error = ele + " no existe en componente " + comp;
                  }
                  break;
                }
              } catch (Exception e) {
                if (hecho) error = ele + " no es un área de texto de " + comp;
              }
            }
            if (!hecho) {
              error = "No se ha encontrado el componente " + comp;
            }
          } else {
            error = "Debe definirse como nombreComponente.nombreAreaTexto";
          }
        } else {
          error = "No se ha definido ningún área de texto para cargar datos.";
        }
        // nombresC stays null for the two early errors, an empty origin or a badly formed one, so
        // those two are never reported. nCom must be a valid index of nombresC, because it names
        // this area in the message.
        if (error.length() > 0 && nombresC != null) {
          String este = "" + ((String) nombresC.elementAt(nCom)).toString() + "." + nEle;
          if (marco1 != null) {
            marco1.simulacion.informa("Error en área de texto de origen para " + este, "" + error);
          } else {
            marco2.informa("Error en área de texto de origen para " + este, "" + error);
          }
        }
      }

  void cargadePuerta () {
    // The type reported by ProgMarco replaces tipoDatos. datosAreaTex fills the numeric vectors it
    // is given, so they must exist before the call.
    if (num == null && ProgMarco.tipoDatos != 1) num = new Vector ();
    if (ynum == null && ProgMarco.tipoDatos == 2) ynum = new Vector ();
    tipoDatos = ProgMarco.datosAreaTex (elementos, codigos, num, ynum);
  }

  void copiaaPuerta () {
    // Hands the current entries, codes, numeric vectors and type to the static exchange in
    // ProgMarco; num and ynum may be null when the type does not use them.
    ProgMarco.cargaAreaTex (elementos, codigos, num, ynum, tipoDatos);
  }
}
