/*
 * Main editor window. The constructor builds the shared Programa, Edicion, Simulacion and Presenta
 * panels, places three of them in tabs and gives Simulacion its own window to the right. The
 * application's components live in three parallel vectors, selected through indCom. Archivo menu
 * items go through menuArchivo to helpers that create, open or save the application, its graphs
 * and its pages, mostly through ProgCarga, AbreGrafico and AbrePagina. The guardado flag records
 * unsaved changes, and si_no asks the user before any action that would discard them.
 */
package bratezo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * Ventana principal del editor.
 */
public class Marco extends JFrame {
  /**
   * componentes, nombresCom and tiposCom are kept in step: anadeComponente appends to all three
   * and nuevaAplicacion clears all three, so index i names the same component in each.
   */
  Vector componentes = new Vector();
  Vector nombresCom = new Vector();
  Vector tiposCom = new Vector();     // 0 gráfico, 1 página
  /**
   * A value of -1 means no selection, which guardaGrafico rejects before indexing the vectors.
   */
  int indCom = -1;                    // componente seleccionado
  String nombreapli = "";
  String rutaaplicacion = "";
  /**
   * Set false by anadeComponente and by a real slider change, reset to true by nuevaAplicacion;
   * new, open and close ask before discarding when it is false.
   */
  boolean guardado = true;
  boolean jdk13 = true;
  Programa programa;
  Simulacion simulacion;
  Edicion edicion;
  Ejecutar eje = null;
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JButton jButton3 = new JButton();
  JSlider jSlider1 = new JSlider(0, 100, 25);
  Presenta presenta;
  JPanel jPanel1 = new JPanel();      // pestaña del programa
  JPanel jPanel2 = new JPanel();      // controles del programa
  JLabel jLabel1 = new JLabel();
  JComboBox jComboBox1 = new JComboBox(); // bloques a editar
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenu1 = new JMenu();

  /**
   * The four panels must exist before jbInit, which adds them to the tabs and reads
   * programa.subrutinas in actualizaBloques; an exception from jbInit is printed and the frame is
   * still built.
   */
  public Marco() {
    programa = new Programa(this);
    edicion = new Edicion(this);
    simulacion = new Simulacion(this);
    presenta = new Presenta(this);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("Editor");
    setBounds(0, 0, 810, 600);
    // The frame never closes by itself: this_windowClosing decides, and a confirmed exit goes
    // through simulacion.salir.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jButton1.setText("Nueva secuencia");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        programa.iniciaSecuencia();
      }
    });
    jButton2.setText("<");
    jButton2.setToolTipText("Secuencia anterior");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        programa.cambiaSecuencia(false);
      }
    });
    jButton3.setText(">");
    jButton3.setToolTipText("Secuencia siguiente");
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        programa.cambiaSecuencia(true);
      }
    });
    // Programa starts on sequence 0, not yet created: as cambiaSecuencia leaves it there.
    jButton2.setEnabled(false);
    jButton3.setEnabled(false);
    jLabel1.setText("Ancho textos:");
    jSlider1.setPreferredSize(new java.awt.Dimension(120, 20));
    jSlider1.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jSlider1_stateChanged(e);
      }
    });
    // The combo is filled before its action listener is attached.
    actualizaBloques();
    jComboBox1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        programa.editarComboBox(jComboBox1);
      }
    });
    jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
    jPanel2.add(jButton1);
    jPanel2.add(jButton2);
    jPanel2.add(jButton3);
    jPanel2.add(jLabel1);
    jPanel2.add(jSlider1);
    jPanel2.add(jComboBox1);
    jPanel1.setLayout(new BorderLayout());
    jPanel1.add(jPanel2, BorderLayout.NORTH);
    jPanel1.add(programa, BorderLayout.CENTER);
    jTabbedPane1.addTab("Presentación", presenta);
    jTabbedPane1.addTab("Edición", edicion);
    jTabbedPane1.addTab("Programa", jPanel1);
    getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

    jMenu1.setText("Archivo");
    String[] opciones = {"Nueva aplicación", "Abrir aplicación", "Guardar aplicación", "Nuevo gráfico",
                         "Abrir gráfico", "Abrir página", "Guardar gráfico", "Guardar aplicación como página"};
    for (int i = 0; i < opciones.length; i++) {
      JMenuItem item = new JMenuItem(opciones[i]);
      // Each menu item captures its own index, and the indexes match the cases in menuArchivo, so
      // reordering opciones means reordering the switch.
      final int opcion = i;
      item.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          menuArchivo(opcion);
        }
      });
      jMenu1.add(item);
    }
    jMenuBar1.add(jMenu1);
    setJMenuBar(jMenuBar1);
    // x = 810 is this frame's width, so the simulation window opens just to its right.
    simulacion.setBounds(810, 0, 750, 600);
  }

  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        final Marco marco = new Marco();
        marco.setVisible(true);
        marco.simulacion.setVisible(true);
        // arranca waits for the pictures, so it runs outside the event thread.
        new Thread(new Runnable() {
          public void run() {
            marco.presenta.arranca();
          }
        }).start();
      }
    });
  }

  void menuArchivo(int opcion) {
    switch (opcion) {
      case 0: nuevaAplicacion(); break;
      case 1: abreAplicacion(); break;
      case 2: guardaAplicacion(); break;
      case 3: nuevoGrafico(); break;
      case 4: abreGrafico(); break;
      case 5: abrePagina(); break;
      case 6: guardaGrafico(); break;
      case 7: guardaComoPagina(); break;
    }
  }

  public void informa(String titulo, String texto) {
    Dialogo2 muestra = new Dialogo2(this, titulo, true, texto);
    muestra.setSize(694, 150);
    muestra.setLocation(40, 200);
    muestra.setVisible(true);
  }

  /**
   * The dialog is modal, so setVisible blocks until it closes; only then is devuelve read, and any
   * answer other than "cancelado" gives true.
   */
  boolean si_no(String titulo, String mensaje) {
    boolean bol = false;
    Dialogo1 confirma = new Dialogo1(this, titulo, true, mensaje);
    confirma.getPreferredSize();
    confirma.setLocation(200, 0);
    confirma.jTextField1.setVisible(false);
    confirma.jButton1.setText("SI");
    confirma.jButton2.setText("NO");
    confirma.setVisible(true);
    String texto = confirma.devuelve();
    if (texto != "cancelado")
      bol = true;
    return bol;
  }

  /**
   * After the element index changes, the tool label and the simulation panel are refreshed so the
   * new mark shows.
   */
  void marcaElemento(int i) {
    edicion.indEle = i;
    simulacion.panelsim.herr.etiqueta();
    simulacion.panelsim.repaint();
  }

  /**
   * If the user answers no, nothing happens and the window stays open.
   */
  void this_windowClosing(WindowEvent e) {
    if (guardado || si_no("La aplicación no está guardada.", "¿Salir sin guardar?"))
      simulacion.salir();
  }

  void jSlider1_stateChanged(ChangeEvent e) {
    int n = programa.nSecuencia;
    // nSecuencia can be -1, past the end, or point at a null slot for a sequence not yet created;
    // in those cases the slider changes nothing.
    if ((n > -1) && (n < programa.secuencias.size()) && (programa.secuencias.elementAt(n) != null)) {
      Secuencia sec = (Secuencia) programa.secuencias.elementAt(n);
      // Slider 0..100 maps to text widths 50..450; the default 25 gives 50 + 100 = 150.
      int ancho = 50 + 4 * jSlider1.getValue();
      // cambiaSecuencia also moves the slider; only a real change marks the program unsaved.
      if (sec.anchoTexto != ancho) {
        sec.anchoTexto = ancho;
        guardado = false;
        programa.repaint();
      }
    }
  }

  // Las entradas que Programa.editarComboBox compara, con una por cada subrutina existente.
  void actualizaBloques() {
    // Example: with subrutinas of size 3 and slot 1 null, the entries are the two fixed blocks,
    // then "subrutina00" and "subrutina02", then the call block; index 12 would give
    // "subrutina12".
    Vector bloques = new Vector();
    bloques.addElement("Bloque de ejecución única");
    bloques.addElement("Bloque de ejecución permanente");
    for (int i = 0; i < programa.subrutinas.size(); i++)
      if (programa.subrutinas.elementAt(i) != null)
        bloques.addElement(i < 10 ? "subrutina0" + i : "subrutina" + i);
    bloques.addElement("Bloque de ejecución por llamada");
    // setModel fires no action event, so no block editor opens.
    jComboBox1.setModel(new DefaultComboBoxModel(bloques));
  }

  void nuevaAplicacion() {
    if (!guardado && !si_no("La aplicación actual no está guardada.", "¿Continuar sin guardar?")) return;
    PideTexto pide = new PideTexto(this, "Nueva aplicación", true, "Nombre de la aplicación:");
    pide.setLocation(200, 0);
    pide.setVisible(true);
    String nombre = pide.devuelve();
    // An empty name cancels before any folder is asked for.
    if (nombre.length() == 0) return;
    CargaArchivos carga = new CargaArchivos(this, "Carpeta de la aplicación", true, ".", false,
                                            new File("").getAbsolutePath(), false);
    carga.ajusta(400, 310);
    carga.jButton1.setText("Aceptar");
    carga.setVisible(true);
    if (carga.devuelve == null) return;
    // If the chosen entry is a folder it is used as is; otherwise the parent folder of the chosen
    // file is used.
    nuevaAplicacion(nombre, carga.dir ? carga.devuelve : new File(carga.devuelve).getParent());
  }

  void nuevaAplicacion(String nombre, String carpeta) {
    // A running simulation is stopped and any open programar window is closed before the program
    // data is replaced.
    if (simulacion.ejecutando) programa.jButton2_mouseReleased(null); // finalizar simulación
    if (programa.programar != null) {
      programa.programar.dispose();
      programa.programar = null;
    }
    nombreapli = nombre;
    // Example: name "demo" in folder "/x" gives "/x/demo.apl"; guardaAplicacion and guardaGrafico
    // later rely on this path.
    rutaaplicacion = carpeta + File.separator + nombre + ".apl";
    programa.secuencias = new Vector(1, 1);
    programa.subrutinas = new Vector(1, 1);
    programa.codigosIni = new byte[0];
    programa.codigosPer = new byte[0];
    programa.texIniIzq = new Vector();
    programa.texIniDer = new Vector();
    programa.texPerIzq = new Vector();
    programa.texPerDer = new Vector();
    programa.datos = new Vector();
    programa.tipodatos = new Vector();
    // the first four entries and outputs are Programa's own options
    programa.textosEnt.setSize(4);
    programa.textosSal.setSize(4);
    programa.nSecuencia = 0;
    programa.nSubrutina = -1;
    programa.texto.setVisible(false);
    programa.jButton1.setEnabled(true);
    jButton1.setEnabled(true);
    jButton2.setEnabled(false);
    jButton3.setEnabled(false);
    actualizaBloques();
    programa.repaint();
    // The three component vectors are cleared together so they stay parallel.
    componentes.removeAllElements();
    nombresCom.removeAllElements();
    tiposCom.removeAllElements();
    indCom = -1;
    simulacion.panelsim.puntos = null;
    simulacion.panelsim.terminado = true;
    edicion.actualizaLista();
    // A fresh application counts as saved, so new or open can follow it without a question.
    guardado = true;
  }

  void nuevoGrafico() {
    if (!hayAplicacion()) return;
    PideTexto pide = new PideTexto(this, "Nuevo gráfico", true, "Nombre del gráfico:");
    pide.setLocation(200, 0);
    pide.setVisible(true);
    String nombre = pide.devuelve();
    if (nombre.length() == 0) return;
    // Answering yes to the second question makes the graph 3D.
    nuevoGrafico(nombre, si_no("Nuevo gráfico", "¿Gráfico en perspectiva (3D)?"));
  }

  void nuevoGrafico(String nombre, boolean tresD) {
    // On a duplicate name the user has already been told, and nothing is added.
    if (nombreRepetido(nombre)) return;
    Grafico gra = new Grafico(nombre, null, null);
    gra.tresD = tresD;
    anadeComponente(gra, nombre, 0);
  }

  boolean hayAplicacion() {
    if (nombreapli.length() == 0) informa("No existe aplicación.", "Cree o abra primero una aplicación.");
    // The result is true only when an application name is set; otherwise the user has been shown
    // why.
    return nombreapli.length() > 0;
  }

  // Components are saved as name.gra / name.pgn beside the application, so names must differ.
  boolean nombreRepetido(String nombre) {
    if (nombresCom.contains(nombre)) informa("Nombre repetido.", "Ya existe un componente con el nombre " + nombre + ".");
    return nombresCom.contains(nombre);
  }

  /**
   * Appends to the three parallel vectors, selects the new entry, marks the application unsaved
   * and refreshes the list in Edición.
   */
  void anadeComponente(Object com, String nombre, int tipo) {
    componentes.addElement(com);
    nombresCom.addElement(nombre);
    tiposCom.addElement(new Integer(tipo));
    indCom = componentes.size() - 1;
    guardado = false;
    edicion.actualizaLista();
  }

  // Archivos
  void abreAplicacion() {
    if (!guardado && !si_no("La aplicación actual no está guardada.", "¿Continuar sin guardar?")) return;
    String ruta = ProgCarga.eligeArchivo(this, "Abrir aplicación (apl)", false);
    if (ruta == null) return;
    String error = ProgCarga.abreAplicacion(this, ruta);
    // An empty error string means success; anything else is shown as the reason.
    if (error.length() > 0) informa("No se ha abierto la aplicación.", error);
  }

  void guardaAplicacion() {
    if (!hayAplicacion()) return;
    String error = ProgCarga.guardaAplicacion(this, rutaaplicacion);
    if (error.length() > 0) informa("No se ha guardado la aplicación.", error);
  }

  void abreGrafico() {
    if (!hayAplicacion()) return;
    String ruta = ProgCarga.eligeArchivo(this, "Abrir gráfico (gra)", false);
    if (ruta == null) return;
    // The component name comes from the file path and is checked for duplicates before the file is
    // read.
    String nombre = ProgCarga.nombre(ruta);
    if (nombreRepetido(nombre)) return;
    AbreGrafico aGra = new AbreGrafico(ruta, null, null, null, this);
    Grafico gra = aGra.abre();
    // A null graph means the load failed, and aGra.error holds the reason.
    if (gra == null) {
      informa("No se ha abierto el gráfico.", aGra.error);
      return;
    }
    anadeComponente(gra, nombre, 0);
  }

  void abrePagina() {
    if (!hayAplicacion()) return;
    String ruta = ProgCarga.eligeArchivo(this, "Abrir página (pgn)", false);
    if (ruta == null) return;
    String nombre = ProgCarga.nombre(ruta);
    if (nombreRepetido(nombre)) return;
    Pagina pa = new Pagina(nombre);
    AbrePagina aPag = new AbrePagina(this, ruta, null);
    // abre fills pa; preparaPagina runs only after a successful load, and only then is the page
    // added as type 1.
    if (!aPag.abre(pa)) {
      informa("No se ha abierto la página.", aPag.error);
      return;
    }
    aPag.preparaPagina(pa);
    anadeComponente(pa, nombre, 1);
  }

  void guardaGrafico() {
    // Type 0 is a graph; a selected page, type 1, is rejected with the same message.
    if ((indCom < 0) || (((Integer) tiposCom.elementAt(indCom)).intValue() != 0)) {
      informa("No hay gráfico elegido.", "Elija un gráfico en la lista de componentes.");
      return;
    }
    Grafico gra = (Grafico) componentes.elementAt(indCom);
    String ruta = gra.ruta;
    // A graph with no stored path is saved beside the application: "/x/demo.apl" and name "g1"
    // give "/x/g1.gra".
    if (ruta == null) ruta = new File(rutaaplicacion).getParent() + File.separator + nombresCom.elementAt(indCom) + ".gra";
    String error = AbreGrafico.guardaArchivo(gra, ruta);
    if (error.length() > 0) informa("No se ha guardado el gráfico.", error);
  }

  void guardaComoPagina() {
    if (!hayAplicacion()) return;
    String ruta = ProgCarga.eligeArchivo(this, "Guardar aplicación como página (pgn)", true);
    if (ruta == null) return;
    // The extension is added when missing, so "p" becomes "p.pgn".
    if (!ruta.endsWith(".pgn")) ruta += ".pgn";
    Pagina pag = ProgCarga.pagina(this, true);
    // The window question is asked after the page is built from the application and before it is
    // written.
    pag.conVentana = si_no("Guardar aplicación como página", "¿Página con ventana propia?");
    String error = AbrePagina.guardaArchivo(pag, ruta);
    if (error.length() > 0) informa("No se ha guardado la página.", error);
  }
}
