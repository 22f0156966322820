/*
 * Builds one block of code from two menus: left-list choices read data, give codes that start with
 * byte 82 and put their label in bloques.textoIzq, while right-list choices set things, give codes
 * that start with 86 and put their label in bloques.textoDer. Each list is a state machine kept in
 * opcionVar or opcionFun. In every submenu row 0 goes back one level, and the other rows open a
 * deeper menu or put a byte array into bloques.insCod. Submenus come from marco1's components,
 * elements, page inputs and outputs, and from the variables found in its code. Delete and the
 * arrow keys pressed on the frame become flags on bloques.
 */
package bratezo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

/**
 * The two menu state machines share nothing but bloques, so the left path (opcionVar with
 * nombrecom, nombrepag, nombreele, tipoele) and the right path (opcionFun with nombreco, nombrepa,
 * nombreel, tipoel) can stand in different components at the same time. Every label string shown
 * in a list must stay in the same row order as the branches of its click handler, because rows are
 * matched only by index.
 */
public class Programar extends JFrame {
  /**
   * The code array being edited; within this class it is only handed on to Bloques by the full
   * constructor.
   */
  byte codigos[];
  /**
   * Supplies every dynamic menu: nombresCom and tiposCom for the component rows, componentes for
   * the Grafico and Pagina objects behind them, and programa for the scanned code arrays and for
   * the application's own input and output labels.
   */
  Marco marco1;
  /**
   * Submenu shown in the left list: 0 top, 1 mouse, 2 keys, 3 constants, 4 variables, 5
   * components, 6 application inputs, 7 one graphic, 8 its elements, 9 one page, 10 one element,
   * 11 sequences. A new submenu needs both a number here and a branch in jList1_mousePressed, and
   * dameVar checks for 4 to refresh the list.
   */
  int opcionVar=0;
  /**
   * Submenu shown in the right list: 0 top, 1 application control, 2 variables, 3 components, 4
   * application outputs, 5 one graphic, 6 its elements, 7 one page, 8 one element, 9 sequences.
   * dameVar checks for 2 to refresh the list when it shows creaVar.
   */
  int opcionFun=0;
  // datos auxiliares:
  int origen=0;
  /**
   * Name of the graphic chosen on the left; states 7, 8 and 10 look its index up again in
   * marco1.nombresCom by equality instead of keeping the number.
   */
  String nombrecom="";
  /**
   * 0 when the left choice was a graphic and 1 when it was a page; this class writes it but does
   * not branch on it.
   */
  int tipocom=0;
  /**
   * Name of the element chosen in state 8; state 10 finds its current index in nombresEle from
   * this name.
   */
  String nombreele="";
  /**
   * Element type read from Grafico.tiposEle; it decides which rows elemento builds for the left
   * list and which branch of state 10 turns a row into a property byte.
   */
  int tipoele=0;
  /**
   * nombreco, tipoco, nombreel and tipoel hold the same choices for the right list, so picking a
   * component there never changes what the left list points at.
   */
  String nombreco="";
  int tipoco=0;
  String nombreel="";
  int tipoel=0;
  // ------------------
  JSplitPane jSplitPane1 = new JSplitPane();
  TitledBorder titledBorder1;
  /**
   * jSplitPane2 keeps the default horizontal orientation of JSplitPane, so its LEFT and RIGHT
   * slots put the data list beside the control list.
   */
  JSplitPane jSplitPane2 = new JSplitPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  JList jList1 = new JList();
  JList jList2 = new JList();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane3 = new JScrollPane();
  JScrollPane jScrollPane4 = new JScrollPane();
  /**
   * Created during field setup, before any constructor body runs, so it already exists when the
   * full constructor passes it to Bloques.
   */
  BarraBloques barra=new BarraBloques(this);
  /**
   * Target of every menu choice: insCod takes the code bytes, textoIzq or textoDer the label. The
   * key handler also sets its flags. Only the full constructor creates it, and jbInit configures
   * it.
   */
  Bloques bloques;
  /**
   * Page chosen on the left; varPagina lists that page's outputs as readable data.
   */
  String nombrepag="";
  /**
   * Page chosen on the right; funPagina lists that page's inputs as things a block can set.
   */
  String nombrepa="";

  // Opciones del menu de la izquierda (variables) ------------------------------------------------------------------------
  String apliVar[]={
    "DATOS DEL RATÓN",
    "DATOS DE TECLAS",
    "DATOS CONSTANTES",
    "DATOS VARIABLES",
    "DATOS DE COMPONENTES",
    "DATOS DE SECUENCIAS",
    "Leer Puerto...",
    "Estado lectura/escritura anterior..."};

  /**
   * Row r (1 to 5) becomes code {82, r-1}: row 1 gives {82,0} for the left button and row 5 gives
   * {82,4} for the position.
   */
  String raton[]={
    "ATRAS...",
    "(bool) Estado del botón izquierdo",
    "(bool) Estado del botón derecho",
    "(número) Coordenada X del ratón",
    "(número) Coordenada Y del ratón",
    "(punto) Posición del ratón"
  };

  /**
   * Rows 1 to 9 give sub-codes 5 to 13 after byte 82, that is the row plus 4. Rows 6 and 7 first
   * ask for a letter or a key code, and their codes carry two extra zero bytes.
   */
  String teclas[]={
    "ATRAS...",
    "(bool) Pulsada cualquier tecla",
    "(bool) Tecla Ctrl",
    "(bool) Tecla Mayúsculas",
    "(bool) Tecla Alt",
    "(bool) Tecla AltGr",
    "(bool) Tecla indicada por su letra",
    "(bool) Tecla indicada por su código",
    "(texto) Letra de tecla pulsada",
    "(número) Código de tecla pulsada"
  };

  /**
   * Rows 1 to 5 give sub-codes 14 to 18. Rows 3 to 5 first ask for the value, and the value is
   * kept only in the label text while the code carries two zero bytes.
   */
  String constantes[]={
    "ATRAS...",
    "(bool) Verdadero",
    "(bool) Falso",
    "(número) Dato constante numérico",
    "(texto) Cadena de texto fijo",
    "(punto) coordenadaX,coordenadaY"
  };

  /**
   * Filled by the full constructor with four rows, or five when a Secuencia was given; the fifth
   * row, the stage time, is the only one that depends on sec.
   */
  String datosSec[];
  /**
   * These menus start empty and are rebuilt by their builders (varPagina, varEle, elemento,
   * varGrafico, datosCompo, dameVar) just before they are shown, so their content follows the
   * component or element last chosen.
   */
  String varpagina[]=new String[0];
  String varele[]=new String[0];
  String datosele[]=new String[0];
  String vargrafico[]=new String[0];
  String datoscomp[]=new String[0];
  /**
   * Built by dameVar. Row 0 goes back and every other row is a label such as "(texto) VARIABLE
   * 12", which the left handler parses back into a read code.
   */
  String variables[]=new String[0];
  
  // Opciones del menu derecho (funciones de control) --------------------------------------------------------------------------------------------------------------------
  
  String apliFun[]={
    "CONTROL DE LA APLICACIÓN",
    "CREAR DATOS VARIABLES",
    "CONTROL DE COMPONENTES",
    "CONTROL DE SECUENCIAS",
    "Escribir en Puerto..."};

  /**
   * Row r maps to a sub-code after 86 that does not run in order: rows 1 to 11 give 5 to 15, row
   * 12 gives 34, rows 13 to 18 give 16 to 21, row 19 gives 26, rows 20 and 21 give 27 and 28, and
   * rows 22 to 24 give 36 to 38. Inserting a row here means renumbering the branches of state 1.
   */
  String controlapli[]={
    "ATRAS...",
    "(número) ciclos por segundo (0 a 50)",
    "(número) anchura del panel del programa",
    "(número) altura del panel del programa",
    "(número) tipo de cursor (0 a 13)",
    "(número) X actualización panel programa",
    "(número) Y actualización panel programa",
    "(número) ancho actualización panel programa",
    "(número) alto actualización panel programa",
    "(número) X relativa del contenido",
    "(número) Y relativa del contenido",
    "(número) escala del contenido",
    "(bool) configurar impresión panel programa",
    "(bool) imprimir panel programa",
    "(texto) nombre de otra aplicación del mismo directorio",
    "(bool) ejecutar aplicación",
    "(texto) ruta de página web",
    "(bool) abrir página web",
    "(bool) salir del programa",
    "(bool) mantener fondo",
    "(número) seleccionar subrutina",
    "(bool) ejecutar subrutina seleccionada",
    "(número) alejamiento del observador",
    "(número) X absoluta del observador",
    "(número) Y absoluta del observador"};

  /**
   * Rows 1 to 4 give sub-codes 29 to 32 after 86, and row 5 gives 35.
   */
  String controlSec[]={
    "ATRAS...",
    "(número) seleccionar secuencia",
    "(número) seleccionar etapa",
    "(bool) forzar activación de etapa",
    "(bool) reset secuencia seleccionada",
    "(bool) ver secuencia seleccionada en funcionamiento"};

  /**
   * Right-side counterparts, rebuilt by funPagina, funEle, elemento, funGrafico, funCompo and
   * dameVar before each display.
   */
  String funpagina[]=new String[0];
  String funele[]=new String[0];
  String controlele[]=new String[0];
  String fungrafico[]=new String[0];
  String controlcomp[]=new String[0];
  /**
   * Built by dameVar. Rows 1 to 4 create a new variable of each type and rows from 5 on reuse one
   * already found; varLibre and existeVar read only those later rows.
   */
  String creaVar[]=new String[0];

  //-----------------------------------------------------------------------------------------

  public Programar() {
    // Without arguments no Bloques is created, yet jbInit configures bloques; whatever goes wrong
    // in the layout is only printed here.
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the fields the menus need, chooses the sequence data rows, then creates bloques before
   * calling jbInit, because jbInit colours bloques and places it in the lower scroll pane. sec and
   * sub are passed on to Bloques; here sec only decides whether the stage time row is listed.
   */
  public Programar(byte[] codigos,Vector textosIzq,Vector textosDer,Marco marco1,int origen,Secuencia sec,Subrutina sub) {
    this.codigos=codigos;
    this.marco1=marco1;
    this.origen=origen;
    if(sec==null) datosSec=new String[] {
      "ATRAS...",
      "(número) secuencia seleccionada",
      "(número) etapa seleccionada",
      "(bool) verdadero si etapa seleccionada activa"};
    else datosSec=new String[] {
      "ATRAS...",
      "(número) secuencia seleccionada",
      "(número) etapa seleccionada",
      "(bool) verdadero si etapa seleccionada activa",
      "(número) tiempo de etapa en cent. seg."};
    // Gets the same code array, both label vectors, barra and this frame, so Bloques and the two
    // menus work on one shared state.
    bloques=new Bloques(codigos,textosIzq,textosDer,barra,marco1,origen,sec,sub,this);
    // A failure while building the layout is printed and the constructor still returns, so the
    // frame can come up partly built.
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    // Lays out a vertical split. The top half holds the two menu lists side by side, and the
    // bottom half holds barra above bloques, each in its own scroll pane.
    titledBorder1 = new TitledBorder("");
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setBorder(BorderFactory.createEtchedBorder());
    jSplitPane1.setRequestFocusEnabled(false);

    // The menu lists never scroll sideways, so long labels are cut at the pane edge and only
    // scroll vertically.
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setRequestFocusEnabled(false);

    jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane2.setRequestFocusEnabled(false);

    jPanel1.setLayout(borderLayout1);
    // The bar row scrolls only sideways. In the BorderLayout NORTH slot only the preferred height
    // of 55 counts, and the width of 4 is stretched to the panel width.
    jScrollPane4.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jScrollPane4.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    jScrollPane4.setPreferredSize(new Dimension(4, 55));
    jScrollPane4.setRequestFocusEnabled(false);

    // bloques gets a pink tint and barra and both lists a light blue one, so the block area stands
    // apart from the menus.
    bloques.setBackground(new Color(255, 230, 230));
    bloques.setRequestFocusEnabled(false);

    barra.setBackground(new Color(230, 230, 255));
    // The preferred width of 2528 makes barra wider than its pane, which is what the always-on
    // horizontal scroll bar of jScrollPane4 scrolls across.
    barra.setPreferredSize(new Dimension(2528, 35));
    barra.setRequestFocusEnabled(false);

    jList1.setBackground(new Color(230, 230, 255));
    jList1.setRequestFocusEnabled(false);
    // Menus act on a mouse press and read the selected index at that moment. The lists cannot take
    // focus, so keyboard selection never reaches these handlers.
    jList1.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        jList1_mousePressed(e);
      }
    });

    jList2.setBackground(new Color(230, 230, 255));
    jList2.setRequestFocusEnabled(false);
    // The right list gets the same press handling, routed to jList2_mousePressed.
    jList2.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        jList2_mousePressed(e);
      }
    });

    // Keys are handled by the frame. The setRequestFocusEnabled(false) calls on the panes and
    // lists keep mouse clicks from pulling focus away from it; the lists are not focusable, so the
    // frame, not jList1, has the focus when it opens.
    jList1.setFocusable(false);
    jList2.setFocusable(false);
    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        this_keyPressed(e);
      }
    });

    // Preferred size of the top half before the divider locations set below take over.
    jSplitPane2.setPreferredSize(new Dimension(527, 200));
    jSplitPane2.setRequestFocusEnabled(false);
    jPanel1.setRequestFocusEnabled(false);
    // The block area always shows both scroll bars, so its layout does not jump when bloques grows
    // past the pane.
    jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane3.setRequestFocusEnabled(false);
    // jSplitPane1 is vertical, so TOP and BOTTOM put the pair of lists above the block panel.
    this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jSplitPane2, JSplitPane.TOP);
    jSplitPane2.add(jScrollPane1, JSplitPane.LEFT);
    jScrollPane1.getViewport().add(jList1, null);
    jSplitPane2.add(jScrollPane2, JSplitPane.RIGHT);
    jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);
    jPanel1.add(jScrollPane3, BorderLayout.CENTER);
    jScrollPane3.getViewport().add(bloques, null);
    jPanel1.add(jScrollPane4, BorderLayout.NORTH);
    jScrollPane4.getViewport().add(barra, null);
    jScrollPane2.getViewport().add(jList2, null);
    // The list pair gets the first 140 pixels of height, and the boundary between the two lists
    // sits 350 pixels from the left.
    jSplitPane1.setDividerLocation(140);
    jSplitPane2.setDividerLocation(350);
    // Both lists start at their top menu, which matches opcionVar and opcionFun starting at 0.
    jList1.setListData(apliVar);
    // With origen 3 jList2 keeps an empty model, so every press on it returns index -1 and no
    // control code can be chosen.
    if(origen!=3) jList2.setListData(apliFun);
    // These lists are built only here; Bloques rebuilds the variable lists (dameVar) as it stores.
    datosCompo();
    // funCompo and datosCompo must run before the component rows of the top menus are opened, and
    // dameVar before the variable rows are opened.
    funCompo();
    dameVar();
  }

  /**
   * Row 1 stands for the application itself and row i+2 for component i of marco1.nombresCom,
   * which is why the handlers subtract 2 before reading nombresCom and tiposCom. With components
   * G1 and P1, G1 is row 2 and P1 row 3.
   */
  void datosCompo() {
    datoscomp=new String[2+marco1.nombresCom.size()];
    datoscomp[0]="ATRAS...";
    datoscomp[1]="APLICACIÓN COMO COMPONENTE";
    for(int i=0;i<marco1.nombresCom.size();i++) {
      // The "COMPONENTE " prefix is for display only; the handlers read the bare name from
      // nombresCom by position.
      datoscomp[i+2]="COMPONENTE "+((String)marco1.nombresCom.elementAt(i)).toString();
    }
  }

  /**
   * Builds the same rows as datosCompo into controlcomp, so the right handler subtracts 2 the same
   * way and both sides agree on which row is which component.
   */
  void funCompo() {
    controlcomp=new String[2+marco1.nombresCom.size()];
    controlcomp[0]="ATRAS...";
    controlcomp[1]="APLICACIÓN COMO COMPONENTE";
    for(int i=0;i<marco1.nombresCom.size();i++) {
      controlcomp[i+2]="COMPONENTE "+((String)marco1.nombresCom.elementAt(i)).toString();
    }
  }

  /**
   * Gathers every variable used in codigosIni, codigosPer, each stage and transition code of every
   * sequence, and every subrutina, without duplicates and in the order found. creaVar gets five
   * fixed rows before them and variables gets one. Bloques calls this again each time it stores a
   * block, and a list that shows one of them shows it anew.
   */
  void dameVar() {
    // Labels are gathered in the order they are first found; iniVar keeps them unique, so the row
    // order of both menus follows the order of the code arrays.
    Vector vars=new Vector();
    iniVar(vars,marco1.programa.codigosIni);
    iniVar(vars,marco1.programa.codigosPer);
    // Null slots in secuencias and in subrutinas are skipped, so removed entries leave no trace in
    // the menus.
    for(int i=0;i<marco1.programa.secuencias.size();i++) {
      if(marco1.programa.secuencias.elementAt(i)!=null) {
        Secuencia sec=(Secuencia)marco1.programa.secuencias.elementAt(i);
        // Stage j and transition j are scanned together, so codigoTrans is read at every index
        // that codigoEtapas has.
        for(int j=0;j<sec.codigoEtapas.size();j++) {
          iniVar(vars,(byte[])sec.codigoEtapas.elementAt(j));
          iniVar(vars,(byte[])sec.codigoTrans.elementAt(j));
        }
      }
    }
    for(int i=0;i<marco1.programa.subrutinas.size();i++) {
      if(marco1.programa.subrutinas.elementAt(i)!=null) iniVar(vars,((Subrutina)marco1.programa.subrutinas.elementAt(i)).codigos);
    }
    // creaVar has five fixed rows and variables one, so the variable found at position k of vars
    // lands at creaVar[k+5] and variables[k+1]. With three variables found the arrays have 8 and 4
    // rows.
    creaVar=new String[vars.size()+5];
    variables=new String[vars.size()+1];
    creaVar[0]="ATRAS...";
    creaVar[1]="(bool) Nueva variable verdadera o falsa";
    creaVar[2]="(número) Nueva variable numérica";
    variables[0]="ATRAS...";
    creaVar[3]="(texto) Nueva variable de texto";
    creaVar[4]="(punto) Nuevo punto X,Y";
    for(int i=0;i<vars.size();i++) {
      // Both arrays get the same label for a variable, so a variable can be read on the left and
      // written on the right under one name.
      creaVar[i+5]=((String)vars.elementAt(i)).toString();
      variables[i+1]=((String)vars.elementAt(i)).toString();
    }
    if(opcionVar==4) jList1.setListData(variables);
    if(opcionFun==2) jList2.setListData(creaVar);
  }

  /**
   * Scans one code array for the byte 86 followed by a type byte below 4 and two number bytes.
   * That is the shape the variable rows of the right list write. Each hit adds a label such as
   * "(número) VARIABLE 165" to vars unless an equal label is already there. Type 0 is bool, 1
   * número, 2 texto and 3 punto. A null array adds nothing.
   */
  void iniVar(Vector vars,byte[] codigo) {
    if(codigo!=null) {
      // ind moves one byte at a time. After a match it has passed the marker, the type and both
      // number bytes, so scanning goes on after the variable code.
      int ind=0;
      byte cod;
      String vari="";
      while(ind<codigo.length) {
        cod=codigo[ind++];
        // Only the marker 86 followed by a type below 4 counts. Right-side codes such as {86,5}
        // for cycles per second have a larger second byte, and the scan goes on from the byte
        // after it.
        if(cod==86) {
          cod=codigo[ind++]; 
          if(cod<4) {
            // The two bytes join back as high times 80 plus low, the reverse of the split the
            // handlers use when they create a code.
            int num=codigo[ind++]*80+codigo[ind++];
            if(cod==0) vari="(bool) VARIABLE "+String.valueOf(num);
            else if(cod==1) vari="(número) VARIABLE "+String.valueOf(num);
            else if(cod==2) vari="(texto) VARIABLE "+String.valueOf(num);
            else vari="(punto) VARIABLE "+String.valueOf(num);
            // contains compares with equals, so a variable met in several code arrays is listed
            // once, while the same number under two types gives two rows.
            if(!vars.contains(new String(vari))) vars.addElement(new String(vari));
          }  
        }
      }
    }  
  }
  
  /**
   * Lists the outputs of the page named nombrepag as data the left list can read. Row i+1 shows
   * textosSal entry i. The row count follows salidas, and entries without a label stay null, so
   * the handler ignores presses on them.
   */
  void varPagina() {
    // indexOf compares with equals, so the name copy finds the component. The object at that
    // position is cast to Pagina because the handler opened this menu only when tiposCom was not
    // 0.
    int ind=marco1.nombresCom.indexOf(new String(nombrepag));
    Pagina pag=(Pagina)marco1.componentes.elementAt(ind);
    varpagina=new String[1+pag.salidas.size()];
    varpagina[0]="ATRAS...";
    // The suffix is the last two characters of the page name in brackets, so a page named pag07
    // adds " [07]" to each label.
    String dis=" ["+nombrepag.substring(nombrepag.length()-2,nombrepag.length())+"]";
    for(int i=0;i<pag.salidas.size();i++) 
      if(pag.textosSal.elementAt(i)!=null) varpagina[i+1]=((String)pag.textosSal.elementAt(i)).toString()+dis;
      else varpagina[i+1]=null;
  }

  /**
   * Mirror of varPagina for the right list. The page's inputs (entradas, labelled by textosEnt)
   * are what a block can set, with the same two-character suffix.
   */
  void funPagina() {
    int ind=marco1.nombresCom.indexOf(new String(nombrepa));
    Pagina pag=(Pagina)marco1.componentes.elementAt(ind);
    funpagina=new String[1+pag.entradas.size()];
    funpagina[0]="ATRAS...";
    String dis=" ["+nombrepa.substring(nombrepa.length()-2,nombrepa.length())+"]";
    for(int i=0;i<pag.entradas.size();i++) 
      if(pag.textosEnt.elementAt(i)!=null) funpagina[i+1]=((String)pag.textosEnt.elementAt(i)).toString()+dis;
      else funpagina[i+1]=null;
  }
  
  /**
   * Rows for one graphic component. Row 1 opens its element list and rows 2 to 7 become codes
   * {82,19,component,r-1}, so row 4 gives sub-code 3, the step count.
   */
  void varGrafico() {
    vargrafico=new String[8];
    vargrafico[0]="ATRAS...";
    vargrafico[1]="DATOS DE ELEMENTOS";
    vargrafico[2]="(texto) nombre del componente ("+nombrecom+")";
    vargrafico[3]="(número) paso actual de "+nombrecom;
    vargrafico[4]="(número) número de pasos de "+nombrecom;
    vargrafico[5]="(bool) Verdadero si "+nombrecom+" se dibuja";
    vargrafico[6]="(número) coordenada X relativa de "+nombrecom;
    vargrafico[7]="(número) coordenada Y relativa de "+nombrecom;
  }

  /**
   * Rows 2 to 12 become {86,4,component,r-1} in the right handler, and row 1 opens the element
   * list. The 3D rows act on the whole component, not on one element.
   */
  void funGrafico() {
    fungrafico=new String[12+1];
    fungrafico[0]="ATRAS...";
    fungrafico[1]="CONTROL DE ELEMENTOS";
    fungrafico[2]="(número) definir paso actual de "+nombreco;
    fungrafico[3]="(bool) dibujar o no dibujar "+nombreco;
    fungrafico[4]="(número) asignar coordenada X relativa a "+nombreco;
    fungrafico[5]="(número) asignar coordenada Y relativa a "+nombreco;
    fungrafico[6]="(número) ángulo alfa de rotación plano de "+nombreco+" (3D)";
    fungrafico[7]="(número) ángulo beta inclinación plano de "+nombreco+" (3D)";
    fungrafico[8]="(número) desplazamiento en X de "+nombreco+" (3D)";
    fungrafico[9]="(número) desplazamiento en Y de "+nombreco+" (3D)";
    fungrafico[10]="(número) desplazamiento en Z de "+nombreco+" (3D)";
    fungrafico[11]="(bool) habilitar perspectiva en polilineas de "+nombreco+" (3D)";
    fungrafico[12]="(número) ángulo gamma (rotación en plano) de "+nombreco+" (3D)";
  }

  /**
   * Row i+1 names element i as component.element, so the left handler reads tiposEle and
   * nombresEle at index-1.
   */
  void varEle() {
    int icom=marco1.nombresCom.indexOf(new String(nombrecom));
    Grafico gra=(Grafico)marco1.componentes.elementAt(icom);
    varele=new String[1+gra.nombresEle.size()];
    varele[0]="ATRAS...";
    for(int i=0;i<gra.nombresEle.size();i++) varele[i+1]=new String("ELEMENTO "+nombrecom+"."+((String)gra.nombresEle.elementAt(i)).toString());
  }

  /**
   * Same rows built from nombreco, so the right list can point at a different graphic than the
   * left.
   */
  void funEle() {
    int icom=marco1.nombresCom.indexOf(new String(nombreco));
    Grafico gra=(Grafico)marco1.componentes.elementAt(icom);
    funele=new String[1+gra.nombresEle.size()];
    funele[0]="ATRAS...";
    for(int i=0;i<gra.nombresEle.size();i++) {
      funele[i+1]=new String("ELEMENTO "+nombreco+"."+((String)gra.nombresEle.elementAt(i)).toString());
    }
  }

  /**
   * Builds the property rows of one element into datosele when control is false and into
   * controlele when it is true. Rows are appended in a fixed order that depends on tipoE. State 10
   * on the left and state 8 on the right turn a row number into a property byte by that same
   * order, so inserting or moving a row here shifts every code after it.
   */
  void elemento(String nombreC,int tipoE,String nombreE,boolean control) {
    // The component.element name is put in each label so the user can see which element a row acts
    // on.
    String ele=new String(""+nombreC+"."+nombreE);
    // 40 slots cover the longest list built here: lines and polygons (types 7 to 9) with control
    // true fill 29 rows, up to the identifier row at 28.
    String[] el=new String[40];
    int con=0;
    // Sound elements (type 6) get none of the visual rows. Every other type starts with the back
    // row and its position rows.
    if(tipoE!=6) {
      el[con++]="ATRAS...";
      if(control) {
        el[con++]="(bool) forzar dibujado de "+ele;
        el[con++]="(número) asignar posición X relativa a "+ele;
        el[con++]="(número) asignar posición Y relativa a "+ele;
      }
      else {
        el[con++]="(número) posición X relativa de "+ele;
        el[con++]="(número) posición Y relativa de "+ele;
      }
      // Types 14 to 16 get no opacity, colour or vector rows, only the position rows above and
      // their own point rows further down.
      if(tipoE<14) {
        // Generales para todo
        if(control) el[con++]="(número) asignar grado de opacidad a "+ele+" (0 a 100)";
        else el[con++]="(número) grado de opacidad de "+ele+" (0 a 100)";
        // colores
        if(tipoE!=12) { // no imagen
          // On the control side the colour block has eleven rows, including two show/hide
          // switches. On the data side it has eight, with line width last instead.
          if(control) {
            el[con++]="(número) asignar color rrrgggbbb a linea de "+ele;
            if(tipoE!=13) { // no areatexto
              el[con++]="(número) asignar color rrrgggbbb a relleno de "+ele;
              el[con++]="(número) asignar color rrrgggbbb a gradiente de "+ele;
              // para gráficos gradientes angulares:
              el[con++]="(número) asignar X punto inicial de gradiente a "+ele;
              el[con++]="(número) asignar Y punto inicial de gradiente a "+ele;
              el[con++]="(número) asignar X punto final de gradiente a "+ele;
              el[con++]="(número) asignar Y punto final de gradiente a "+ele;
              el[con++]="(bool) ver o no ver gradiente de "+ele;
              el[con++]="(bool) ver o no ver linea a trazos de "+ele;
              el[con++]="(número) asignar grosor de linea a "+ele;
            }
          }
          else {
            el[con++]="(número) color rrrgggbbb de linea de "+ele;
            if(tipoE!=13) { // no areatexto
              el[con++]="(número) color rrrgggbbb de relleno de "+ele;
              el[con++]="(número) color rrrgggbbb de gradiente de "+ele;
              // para gráficos gradientes angulares:
              el[con++]="(número) X punto inicial de gradiente de "+ele;
              el[con++]="(número) Y punto inicial de gradiente de "+ele;
              el[con++]="(número) X punto final de gradiente de "+ele;
              el[con++]="(número) Y punto final de gradiente de "+ele;
              el[con++]="(número) grosor de linea de "+ele;
            }
          }
        }
        // especiales gráficos vectoriales
        if(tipoE<13) { // no imagen ni área de texto
          if(control) {
            el[con++]="(bool) mejorar o no calidad dibujado de "+ele;
            el[con++]="(número) asignar X al punto de referencia de "+ele;
            el[con++]="(número) asignar Y al punto de referencia de "+ele;
          }
          else {
            el[con++]="(número) coordenada X del punto de referencia de "+ele;
            el[con++]="(número) coordenada Y del punto de referencia de "+ele;
            // raton
            el[con++]="(bool) verdadero si "+ele+" está pulsado";
            el[con++]="(bool) verdadero si el ratón está sobre "+ele;
          }
          // Line join type is offered only for types below 10 and only for control, so for a
          // rectangle it lands at control row 18 and has no data counterpart.
          if(tipoE<10 && control) el[con++]="(número) asignar tipo unión linea a "+ele+" (0 a 3)";
          // anchura y altura
          if(tipoE<6 || tipoE>9) {
            // Only types 0 to 5 and 10 to 12 reach this point, because lines and polygons (7 to 9)
            // skip the width and height rows.
            if(control) {
              el[con++]="(número) asignar anchura a "+ele;
              el[con++]="(número) asignar altura a "+ele;
            }
            else {
              el[con++]="(número) anchura de "+ele;
              el[con++]="(número) altura de "+ele;
            }
          }
        }
      }
      // Type-specific rows follow. Rounding rows are added only for control and only for types 0
      // and 1, so a rectangle's control list has rows 21 to 23 for rounding before the identifier
      // at 24.
      if(tipoE<6) { // rectangulo y ovalo
        if(control && tipoE<2) { // rectangulo
          el[con++]="(bool) dibujar o no con redondeado";
          el[con++]="(número) asignar "+"X al centro de redondeado";
          el[con++]="(número) asignar "+"Y al centro de redondeado";
        }
      }
      else if(tipoE<10) { // linea, polilineas y poligonos
        // extremos y puntos
        if(control) {
          // The nine point-editing rows come after the join type, so for lines the extreme type is
          // control row 19 and "delete all points" is row 27.
          el[con++]="(número) asignar tipo extremo linea a "+ele+" (0 a 3)";
          el[con++]="(número) índice de selección de punto de "+ele;
          el[con++]="(punto) datoX,datoY para nuevo punto de "+ele;
          el[con++]="(bool) cambiar punto seleccionado por el nuevo";
          el[con++]="(bool) insertar punto nuevo en posición seleccionada";
          el[con++]="(bool) borrar punto seleccionado de "+ele;
          el[con++]="(bool) asignar o no curva al punto seleccionado de "+ele;
          el[con++]="(bool) terminar o no polígono en punto seleccionado";
          el[con++]="(bool) borrar todos los puntos de "+ele;
        }
        else {
          el[con++]="(número) índice del punto seleccionado de "+ele;
          el[con++]="(punto) datoX,datoY del punto seleccionado de "+ele;
          el[con++]="(número) número de puntos de "+ele;
          el[con++]="(bool) verdadero si punto seleccionado define curva";
          el[con++]="(bool) verdadero si punto seleccionado es fin de polígono";
        }
      }
      else if(tipoE<12) { // textos
        // Both text types get the content rows, and type 11 also gets the editable and background
        // rows (control) or the accepted-data row (data).
        if(control) {
          el[con++]="(texto/número) nuevo texto o numero a presentar en "+ele;
          if(tipoE==11) {
            el[con++]="(bool) definir si el contenido de "+ele+" será editable o no";
            el[con++]="(bool) definir si el contenido de "+ele+" tendrá fondo o no";
          }
        }
        else {
          el[con++]="(texto) texto contenido en "+ele;
          el[con++]="(número) Valor numérico contenido en "+ele;
          if(tipoE==11) {
            el[con++]="(bool) verdadero con dato aceptado de "+ele;
          }
        }
      }
      else if(tipoE==12) { // imagen
        // Images get only control rows here; on the data side their list ends with the width and
        // height rows.
        if(control) {
          el[con++]="(texto) nueva ruta de imagen (.gif .jpg) para "+ele;
          el[con++]="(bool) cambiar imagen actual por la nueva de "+ele;
          el[con++]="(bool) usuario carga nuevo archivo imagen para "+ele;
          el[con++]="(bool) recortar imagen de la pantalla para "+ele;
        }
      }
      else if(tipoE==13) { // areatexto
        // The text area has the most control rows, eighteen, which puts its list at 25 rows with
        // the identifier last.
        if(control) {
          el[con++]="(bool) editar manualmente el contenido de "+ele;
          el[con++]="(número) índice de selección de segmento de "+ele;
          el[con++]="(número) definir tipo segmentos: números, textos, puntos (0 a 2)";
          el[con++]="(número) nuevo segmento numérico (si el tipo es 0) para "+ele;
          el[con++]="(texto) nuevo segmento de texto (si el tipo es 1) para "+ele;
          el[con++]="(punto) nuevo segmento de punto (si el tipo es 2) para "+ele;
          el[con++]="(bool) cambiar segmento seleccionado por el nuevo";
          el[con++]="(bool) insertar segmento nuevo en posición seleccionada";
          el[con++]="(bool) borrar segmento seleccionado de "+ele;
          el[con++]="(texto) nueva ruta de archivo para "+ele;
          el[con++]="(bool) usuario define archivo para "+ele;
          el[con++]="(bool) cargar segmentos de archivo";
          el[con++]="(bool) guardar segmentos en archivo";
          el[con++]="(texto) nombre de área de texto de origen";
          el[con++]="(bool) cargar segmentos de área de texto de origen";
          el[con++]="(bool) cargar segmentos de puerta intercambio entre programas";
          el[con++]="(bool) copiar segmentos a puerta de intercambio entre programas";
          el[con++]="(bool) borrar todos los segmentos de "+ele;
        }
        else {
          el[con++]="(número) número de segmentos almacenados en "+ele;
          el[con++]="(número) índice del segmento seleccionado de "+ele;
          el[con++]="(número) tipo de segmentos: números, textos, puntos (0 a 2)";
          el[con++]="(número) número seleccionado (si el tipo es 0) de "+ele;
          el[con++]="(texto) texto seleccionado (si el tipo es 1) de "+ele;
          el[con++]="(punto) punto seleccionado (si el tipo es 2) de "+ele;
          el[con++]="(número) índice del segmento bajo el ratón";
          el[con++]="(número) índice del segmento pulsado";
        }
      }
      else if(tipoE<17) { // polígono gráfico simple y animado
        // Types 14 to 16 work with points and the animation step.
        if(control) {
          el[con++]="(número) índice de selección de punto de "+ele;
          el[con++]="(punto) datoX,datoY para nuevo punto de "+ele;
          el[con++]="(bool) cambiar punto seleccionado por el nuevo";
          el[con++]="(número) definir paso actual de "+ele;
        }
        else {
          el[con++]="(número) índice del punto seleccionado de "+ele;
          el[con++]="(punto) datoX,datoY del punto seleccionado de "+ele;
          el[con++]="(número) número de puntos de "+ele;
          el[con++]="(número) paso actual de "+ele;
        }
      }
    }
    else { // tipoE=6 sonido
      // Sound has only control rows besides the back row, so its data list is just "ATRAS...".
      el[con++]="ATRAS...";
      if(control) {
        el[con++]="(texto) nueva ruta archivo de sonido para "+ele;
        el[con++]="(bool) cambiar sonido actual por el nuevo de "+ele;
        el[con++]="(bool) ejecutar sonido una sola vez de "+ele;
        el[con++]="(bool) ejecutar sonido repetidamente de "+ele;
        el[con++]="(bool) detener el sonido de "+ele;
        el[con++]="(bool) usuario carga archivo sonido para "+ele;
      }
    }
    // Every control list ends with the identifier row, so its row number is the list length minus
    // one. The label swaps the last two characters of the component.element name for XX, so
    // G1.rect01 shows as G1.rectXX.
    if(control) {
      el[con++]="(número) identificador de "+ele.substring(0,ele.length()-2)+"XX";
      // Only the con filled slots are copied, so the list shown has no trailing nulls.
      controlele=new String[con];
      for(int i=0;i<con;i++) controlele[i]=el[i];
    }
    else {
      datosele=new String[con];
      for(int i=0;i<con;i++) datosele[i]=el[i];
    }
  }

  //-----------------------------------------------------------------------------------------
  
  String dameTex(String titulo,String defecto,int nCar,boolean esNumero,boolean esEntero,boolean esPositivo) {
    // Asks for a text in a PideTexto dialog placed at (200,0) and returns it, or defecto when the
    // answer is empty, has the wrong length while nCar is not -1, or fails the number check. With
    // esNumero set, "-3.5" passes as a signed decimal, while "1.2.3" and "12a" both fall back to
    // defecto.
    PideTexto tex=new PideTexto(this,titulo,true,"");
    tex.getPreferredSize();
    tex.setLocation(200,0);
    // The default is put into the field and into nombre before setVisible, so the dialog opens
    // with it and returns it if left unchanged.
    tex.jTextField1.setText(""+defecto);
    tex.nombre=""+defecto;
    tex.setVisible(true);
    // The answer is read only after setVisible returns, and every fallback below replaces it with
    // the default instead of reporting an error.
    String texto=tex.devuelve();
    if(texto.length()==0 || texto==null) texto=""+defecto;
    else if(nCar>-1 && texto.length()!=nCar) texto=""+defecto;
    else if(esNumero) {
      // bien turns false at the first character that breaks the rules, and then the whole answer
      // is dropped; punto records whether a dot has been seen.
      boolean bien=true;
      boolean punto=false;
      for(int i=0;i<texto.length();i++) {
        if(texto.charAt(i)<'0' || texto.charAt(i)>'9') {
          // A non-digit first character is allowed only as the minus of a signed number. A leading
          // dot is refused even for decimals, so ".5" gives defecto.
          if(i==0) {
            if(esPositivo) {
              bien=false;
              break;
            }  
            else if(texto.charAt(0)!='-') {
              bien=false;
              break;
            }  
          }
          else if(esEntero) {
            bien=false;
            break;
          }  
          else if(texto.charAt(i)!='.') {
            bien=false;
            break;
          }
          else if(punto) {
            bien=false;
            break;
          }  
          else punto=true;
        }
      }  
      if(!bien) texto=""+defecto;
    }  
    return texto;
  }

  /**
   * Stores a new application input label in marco1.programa.textosEnt and returns the number its
   * code uses. The search starts at slot 4 and reuses the first null slot, or appends one. The
   * value returned is slot minus 1, the same as index-1 in the left handler for a stored entry.
   * With slots 0 to 5 filled, the label goes to new slot 6 and 5 is returned.
   */
  int entPag(String aPoner) {
    int num=0;
    while(true) {
      // Slots 0 to 3 are taken as the back row and the three create rows of the menu that shows
      // this vector, so textosEnt must already hold at least four entries. The single appended
      // slot is then the one setElementAt fills.
      if(num+4>=marco1.programa.textosEnt.size()) {
        marco1.programa.textosEnt.addElement(null);
        break;
      }
      if(marco1.programa.textosEnt.elementAt(num+4)==null) break;
      num++;
    }
    // The label is stored with its type prefix, which state 6 reads back from the first five
    // characters.
    marco1.programa.textosEnt.setElementAt(new String(""+aPoner),num+4);  
    return (num+3);
  }

  /**
   * Twin of entPag for textosSal, but it returns slot minus 4 to match index-4 in the right
   * handler. With four slots, the first output goes to slot 4 and is numbered 0.
   */
  int salPag(String aPoner) {
    int num=0;
    while(true) {
      if(num+4>=marco1.programa.textosSal.size()) {  
        marco1.programa.textosSal.addElement(null);
        break;
      }
      if(marco1.programa.textosSal.elementAt(num+4)==null) break;
      num++;
    }
    marco1.programa.textosSal.setElementAt(new String(""+aPoner),num+4);  
    return num;
  }

  //-----------------------------------------------------------------------------------------

  void jList1_mousePressed(MouseEvent e) {
    // Reads the row that the press selected; -1 means the press hit no row and nothing happens.
    // Each state either swaps jList1's data and opcionVar together, so the next press is read in
    // the new menu, or puts a label and a code into bloques and stays where it is.
    int index=jList1.getSelectedIndex();
    if(index>-1) {
      // Top menu: rows 0 to 5 open submenus, and rows 6 and 7 make a code at once.
      if(opcionVar==0) {
        if(index==0) { // ratón
          jList1.setListData(raton);
          opcionVar=1;
        }
        else if(index==1) { // teclas
          jList1.setListData(teclas);
          opcionVar=2;
        }
        else if(index==2) { // constantes
          jList1.setListData(constantes);
          opcionVar=3;
        }
        else if(index==3) { // variables
          jList1.setListData(variables);
          opcionVar=4;
        }
        else if(index==4) {
          jList1.setListData(datoscomp);
          opcionVar=5;
        }
        else if(index==5) { // datos secuencias
          jList1.setListData(datosSec);
          opcionVar=11;
        }
        else if(index==6) { // leer puerto
          // Asks for the width (W or D, either case; anything else means byte) and a hexadecimal
          // address, then builds {82,32,width,length,digits}, with the digits as upper-case
          // character codes. W and 379 give {82,32,1,3,51,55,57} and the label "(Word) 0x379".
          byte tipoDato=0;
          String textoIzq="";
          String tex=dameTex("Leer byte (B), palabra (W), doble palabra (D)","B",-1,false,false,false);
          if(tex.equals("W") || tex.equals("w")) {    
            tipoDato=1;
            textoIzq="(Word) 0x";
          }
          else if(tex.equals("D") || tex.equals("d")) {    
            tipoDato=2;
            textoIzq="(DWord) 0x";
          }
          else textoIzq="(Byte) 0x";
          tex=dameTex("Dirección hexadecimal puerto a leer.","379",-1,false,false,false);
          textoIzq+=tex;
          // The array is sized from the address length before any check; it reaches bloques only
          // when every character passes.
          byte[] insCod=new byte[4+tex.length()];
          insCod[0]=82;
          insCod[1]=32;
          insCod[2]=tipoDato;
          insCod[3]=(byte)tex.length();
          boolean bien=true;
          for(int i=0;i<tex.length();i++) {
            byte caracter=(byte)tex.charAt(i);
            // Subtracting 32 maps 'a' (97) to 'A' (65). The check below rejects codes below '0'
            // (48), codes from 71 up, and the range 58 to 64 lying between '9' (57) and 'A' (65).
            if(caracter>96) caracter-=32; // convierte en mayúscula
            if(caracter<48 || caracter>=71 || (caracter>=58 && caracter<=64)) {  
              bien=false;
              break;
            }
            insCod[i+4]=caracter;
          }
          // On success the code is stored and the block area repainted; on failure informa
          // explains which characters are hexadecimal and bloques is left unchanged.
          if(bien) {    
            bloques.insCod=null;
            bloques.textoIzq=""+textoIzq;
            bloques.insCod=insCod;
            bloques.repaint();
          }
          else informa("El valor "+tex+" no es una dirección hexadecimal.","Son cifras hexadecimales: 0 1 2 3 4 5 6 7 8 9 A B C D E y F.");
        }
        else if(index==7) { // estado lectura anterior
          // Row 7 needs no dialog: it reads the status of the last port read or write through the
          // fixed code {82,33}.
          bloques.insCod=null;
          bloques.textoIzq="(número) estado lect./escrit. (0 = correcto)";
          bloques.insCod=new byte[]{82,33};
        }
      }
      else if(opcionVar==1) { // bloqueRaton
        // Row 0 returns to the top menu; any other row clears insCod and sets a label and a
        // two-byte code.
        if(index==0) {
          jList1.setListData(apliVar);
          opcionVar=0;
        }
        else {
          bloques.insCod=null;
          if(index==1) {
            bloques.textoIzq="(bool) estado botón izquierdo ratón";
            bloques.insCod=new byte[] {82,0};
          }  
          else if(index==2) {
            bloques.textoIzq="(bool) estado botón derecho ratón";
            bloques.insCod=new byte[] {82,1};
          }
          else if(index==3) {
            bloques.textoIzq="(número) coordenada X del ratón";
            bloques.insCod=new byte[] {82,2};
          }  
          else if(index==4) {
            bloques.textoIzq="(número) coordenada Y del ratón";
            bloques.insCod=new byte[] {82,3};
          }  
          else if(index==5) {
            bloques.textoIzq="(punto) posición cursor del ratón";
            bloques.insCod=new byte[] {82,4};
          }  
        }
        // This state repaints bloques after each press, back row included.
        bloques.repaint();
      }
      else if(opcionVar==2) { // bloquesTeclas
        if(index==0) {
          jList1.setListData(apliVar);
          opcionVar=0;
        }
        else {
          bloques.insCod=null;
          if(index==1) {
            bloques.textoIzq="(bool) verdadero si se pulsa una tecla";
            bloques.insCod=new byte[] {82,5};
          }  
          else if(index==2) {
            bloques.textoIzq="(bool) verdadero si se pulsa Ctrl";
            bloques.insCod=new byte[] {82,6};
          }  
          else if(index==3) {
            bloques.textoIzq="(bool) verdadero si se pulsa May";
            bloques.insCod=new byte[] {82,7};
          }  
          else if(index==4) {
            bloques.textoIzq="(bool) verdadero si se pulsa Alt";
            bloques.insCod=new byte[] {82,8};
          }  
          else if(index==5) {
            bloques.textoIzq="(bool) verdadero si se pulsa AltGr";
            bloques.insCod=new byte[] {82,9};
          }  
          else if(index==6) {
            // The answer must be exactly one character, else "a" is used; the letter goes only
            // into the label.
            bloques.textoIzq="(bool) verdadero si se pulsa "+dameTex("Letra de tecla a comprobar","a",1,false,false,false);
            bloques.insCod=new byte[] {82,10,0,0};
          }  
          else if(index==7) {
            // Only a whole number without a sign is accepted, else 0 is used.
            bloques.textoIzq="(bool) verdadero pulsando tecla de código "+dameTex("Código de tecla a comprobar","0",-1,true,true,true);
            bloques.insCod=new byte[] {82,11,0,0};
          }  
          else if(index==8) {
            bloques.textoIzq="(texto) caracter de tecla pulsada";
            bloques.insCod=new byte[] {82,12};
          }  
          else if(index==9) {
            bloques.textoIzq="(número) código de tecla pulsada";
            bloques.insCod=new byte[] {82,13};
          }  
        }
      }
      else if(opcionVar==3) { // bloquesConstantes
        if(index==0) {
          jList1.setListData(apliVar);
          opcionVar=0;
        }
        else {
          bloques.insCod=null;
          if(index==1) {
            bloques.textoIzq="(bool) verdadero";
            bloques.insCod=new byte[] {82,14};
          }  
          else if(index==2) {
            bloques.textoIzq="(bool) falso";
            bloques.insCod=new byte[] {82,15};
          }  
          else if(index==3) {
            // Accepts a signed decimal; an invalid entry shows as 0 in the label.
            bloques.textoIzq="(número) valor constante "+dameTex("Valor de la constante","0",-1,true,false,false);
            bloques.insCod=new byte[] {82,16,0,0};
          }  
          else if(index==4) {
            bloques.textoIzq="(texto) "+dameTex("Texto fijo de entrada","texto fijo",-1,false,false,false);
            bloques.insCod=new byte[] {82,17,0,0};
          }  
          else if(index==5) { // punto
            // X and Y are asked for separately, and each falls back to 0 on its own, so a bad X
            // with a good Y gives "0,Y".
            bloques.textoIzq="(punto) "+dameTex("Coordenada X del punto","0",-1,true,false,false)+","+dameTex("Coordenada Y del punto","0",-1,true,false,false);
            bloques.insCod=new byte[] {82,18,0,0};
          }  
        }
      }
      else if(opcionVar==4) { // variables
        if(index==0) {
          jList1.setListData(apliVar);
          opcionVar=0;
        }
        else {
          // Labels have the form "(tipo) VARIABLE n". The text between '(' and ')' picks the code,
          // and the last word gives the number. "(número) VARIABLE 165" gives tipo "número",
          // parteAlta 2 and parteBaja 5.
          String tex=""+variables[index];
          // The full label is kept as the block text, so the left label of a read matches the
          // right label of the write that created the variable.
          bloques.textoIzq=tex;
          bloques.insCod=null;
          String tipo=tex.substring(1,tex.indexOf(')'));
          tex=tex.substring(tex.lastIndexOf(' ')+1,tex.length());
          int nVar=(int)bloques.dameNum(tex);
          // The right list splits the number the same way, so a read code {82,21,2,5,0,0} names
          // the variable that {86,1,2,5,0,0} writes.
          byte parteAlta=(byte)(nVar/80);
          byte parteBaja=(byte)(nVar%80);
          if(tipo.equals("bool")) bloques.insCod=new byte[] {82,20,parteAlta,parteBaja,0,0};
          else if(tipo.equals("número")) bloques.insCod=new byte[] {82,21,parteAlta,parteBaja,0,0};
          else if(tipo.equals("texto")) bloques.insCod=new byte[] {82,22,parteAlta,parteBaja,0,0};
          else bloques.insCod=new byte[] {82,23,parteAlta,parteBaja,0,0};
        }
      }
      else if(opcionVar==5) { // datosCompo ------------------------------
        // Rows from 2 map to component index-2. tiposCom 0 opens the graphic menu (state 7); any
        // other value opens the page menu (state 9).
        if(index==0) {
          jList1.setListData(apliVar);
          opcionVar=0;
        }
        else if(index==1) { // entradas/salidas
          // The application's input labels are shown as stored, so a row number here is the slot
          // number in textosEnt.
          jList1.setListData(marco1.programa.textosEnt);
          opcionVar=6;
        }
        else {
          if(((Integer)marco1.tiposCom.elementAt(index-2)).intValue()==0) { // gráfico
            nombrecom=((String)marco1.nombresCom.elementAt(index-2)).toString();
            varGrafico();
            jList1.setListData(vargrafico);
            opcionVar=7;
            tipocom=0;
          }
          else { // página
            nombrepag=((String)marco1.nombresCom.elementAt(index-2)).toString();
            varPagina();
            jList1.setListData(varpagina);
            opcionVar=9;
            tipocom=1;
          }
        }
      }
      else if(opcionVar==6) { // entradas/salidas aplicación como componente --------
        if(index==0) {
          jList1.setListData(datoscomp);
          opcionVar=5;
        }
        else if(index==1) {
          // An empty answer leaves only the prefix, and then the label is cleared and no code is
          // made. Otherwise entPag stores the full label, and the list is reloaded so the new
          // input appears at once.
          bloques.textoIzq="(bool) "+dameTex("Definir nueva entrada bool para crear componente","",-1,false,false,false);
          if(bloques.textoIzq.equals("(bool) ")) bloques.textoIzq=null;
          else {
            bloques.insCod=null;
            bloques.insCod=new byte[] {82,24,(byte)entPag(bloques.textoIzq)};
            jList1.setListData(marco1.programa.textosEnt);
          }    
        }        
        else if(index==2) {  
          bloques.textoIzq="(número) "+dameTex("Definir nueva entrada numérica para crear componente","",-1,false,false,false);
          if(bloques.textoIzq.equals("(número) ")) bloques.textoIzq=null;
          else {
            bloques.insCod=null;
            bloques.insCod=new byte[] {82,25,(byte)entPag(bloques.textoIzq)};
            jList1.setListData(marco1.programa.textosEnt);
          }    
        }        
        else if(index==3) {
          bloques.textoIzq="(texto) "+dameTex("Definir nueva entrada de texto para crear componente","",-1,false,false,false);
          if(bloques.textoIzq.equals("(texto) ")) bloques.textoIzq=null;
          else {
            bloques.insCod=null;
            bloques.insCod=new byte[] {82,26,(byte)entPag(bloques.textoIzq)};
            jList1.setListData(marco1.programa.textosEnt);
          }
        }
        else if(marco1.programa.textosEnt.elementAt(index)!=null) {
          // For a stored entry the type comes from its first five characters, "(bool", "(núme" or
          // anything else for text, and the number is the row minus 1, as entPag returned when the
          // entry was made.
          String tex=((String)marco1.programa.textosEnt.elementAt(index)).toString();
          bloques.textoIzq=""+tex;
          bloques.insCod=null;
          if(tex.substring(0,5).equals("(bool")) bloques.insCod=new byte[] {82,24,(byte)(index-1)};
          else if(tex.substring(0,5).equals("(núme")) bloques.insCod=new byte[] {82,25,(byte)(index-1)};
          else bloques.insCod=new byte[] {82,26,(byte)(index-1)};
        }
      }  
      else if(opcionVar==7) { // gráfico -----------------------------------------------
        // The component index is looked up again by name, so the code always uses its current
        // position in nombresCom.
        int nCom=marco1.nombresCom.indexOf(new String(nombrecom));
        if(index==0) {
          jList1.setListData(datoscomp);
          opcionVar=5;
        }
        else if(index==1) {
          varEle();
          jList1.setListData(varele);
          opcionVar=8;
        }
        else {
          // Component codes are {82,19,component,r-1} for rows 2 to 7. The fourth byte is never 0
          // here, which sets them apart from element codes.
          bloques.insCod=null;
          if(index==2) {
            bloques.textoIzq="(texto) "+nombrecom;
            bloques.insCod=new byte[] {82,19,(byte)nCom,1};
          }
          else if(index==3) {    
            bloques.textoIzq="(número) paso actual de "+nombrecom;
            bloques.insCod=new byte[] {82,19,(byte)nCom,2};
          }
          else if(index==4) {    
            bloques.textoIzq="(número) número de pasos de "+nombrecom;
            bloques.insCod=new byte[] {82,19,(byte)nCom,3};
          }
          else if(index==5) {    
            bloques.textoIzq="(bool) verdadero si "+nombrecom+" se dibuja";
            bloques.insCod=new byte[] {82,19,(byte)nCom,4};
          }
          else if(index==6) {
            bloques.textoIzq="(número) posición X de "+nombrecom;
            bloques.insCod=new byte[] {82,19,(byte)nCom,5};
          }
          else if(index==7) {
            bloques.textoIzq="(número) posición Y de "+nombrecom;
            bloques.insCod=new byte[] {82,19,(byte)nCom,6};
          }
        }
      }  
      else if(opcionVar==8) { // elementos --------------------------------------------
        if(index==0) {
          jList1.setListData(vargrafico);
          opcionVar=7;
        }
        else {
        // -----------------------------------------------------------------------------------------------
          int icom=marco1.nombresCom.indexOf(new String(nombrecom));
          Grafico gra=(Grafico)marco1.componentes.elementAt(icom);
          tipoele=((Integer)gra.tiposEle.elementAt(index-1)).intValue();
          nombreele=((String)gra.nombresEle.elementAt(index-1)).toString();
          opcionVar=10;
          elemento(nombrecom,tipoele,nombreele,false);
          jList1.setListData(datosele);
        }
      }  
      else if(opcionVar==9) { // páginas aplicaciones--------------------------------------
        if(index==0) {
          jList1.setListData(datoscomp);
          opcionVar=5;
        }
        else if(varpagina[index]!=null) {
          // The code is {82,27,component,output}, with output the row minus 1, the same index
          // varPagina used for textosSal.
          int num=marco1.nombresCom.indexOf(nombrepag);
          bloques.textoIzq=""+varpagina[index];
          bloques.insCod=null;
          bloques.insCod=new byte[] {82,27,(byte)num,(byte)(index-1)};
        }  
      }  
      else if(opcionVar==10) { // función elemento ------------------------------------------------
        // Element codes are {82,19,component,0,element,property}. The 0 in the fourth place sets
        // them apart from the component codes 1 to 6 of state 7.
        int nCom=marco1.nombresCom.indexOf(new String(nombrecom));
        Grafico gra=(Grafico)marco1.componentes.elementAt(nCom);
        // nEle is found by name each time, so it is the element's current position in nombresEle,
        // not the position it had when the list was built.
        int nEle=gra.nombresEle.indexOf(new String(nombreele));
        if(index==0) { // atrás
          jList1.setListData(varele);
          opcionVar=8;
        }
        else {    
          bloques.insCod=null;
          // Types 0 to 5 follow elemento's basic data order: row 16 gives property 16, the width,
          // and row 14 gives 28, pressed. Sound (type 6) has no data rows, so no branch serves it.
          if(tipoele<6) { // básicas
            if(index==1) {
              bloques.textoIzq="(número) X relativa de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,14};
            }  
            else if(index==2) {
              bloques.textoIzq="(número) Y relativa de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,15};
            }  
            else if(index==3) {
              bloques.textoIzq="(número) opacidad de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,6};
            }  
            else if(index==4) {
              bloques.textoIzq="(número) color linea de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,2};
            }  
            else if(index==5) {
              bloques.textoIzq="(número) color relleno de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,3};
            }  
            else if(index==6) {
              bloques.textoIzq="(número) color gradiente de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,4};
            }  
            else if(index==7) {
              bloques.textoIzq="(número) X inicial grad. de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,20};
            }  
            else if(index==8) {
              bloques.textoIzq="(número) Y inicial grad. de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,21};
            }  
            else if(index==9) {
              bloques.textoIzq="(número) X final grad. de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,22};
            }  
            else if(index==10) {
              bloques.textoIzq="(número) Y final grad. de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,23};
            }  
            else if(index==11) {
              bloques.textoIzq="(número) grosor linea de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,5};
            }  
            else if(index==12) {
              bloques.textoIzq="(número) X referencia de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,26};
            }  
            else if(index==13) {
              bloques.textoIzq="(número) Y referencia de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,27};
            }  
            else if(index==14) {
              bloques.textoIzq="(bool) verd. si "+nombrecom+"."+nombreele+" pulsado";
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,28};
            }  
            else if(index==15) {
              bloques.textoIzq="(bool) verd. si ratón sobre "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,29};
            }  
            else if(index==16) {
              bloques.textoIzq="(número) anchura de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,16};
            }  
            else if(index==17) {
              bloques.textoIzq="(número) altura de "+nombrecom+"."+nombreele;
              bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,17};
            }  
          }  
          else if(tipoele!=6) { // 6 = sonido
            // Lines and polygons (7 to 9): rows 16 to 20 read the selected point and the point
            // count in place of width and height, with properties 34 to 38.
            if(tipoele<10) { // lineas, curvas y polígonos
              if(index==1) {
                bloques.textoIzq="(número) posición X de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,14};
              }  
              else if(index==2) {
                bloques.textoIzq="(número) posición Y de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,15};
              }  
              else if(index==3) {
                bloques.textoIzq="(número) opacidad de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,6};
              }  
              else if(index==4) {
                bloques.textoIzq="(número) color linea de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,2};
              }  
              else if(index==5) {
                bloques.textoIzq="(número) color relleno de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,3};
              }  
              else if(index==6) {
                bloques.textoIzq="(número) color gradiente de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,4};
              }  
              else if(index==7) {
                bloques.textoIzq="(número) X inicial gradiente de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,20};
              }  
              else if(index==8) {
                bloques.textoIzq="(número) Y inicial gradiente de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,21};
              }  
              else if(index==9) {
                bloques.textoIzq="(número) X final gradiente de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,22};
              }  
              else if(index==10) {
                bloques.textoIzq="(número) Y final gradiente de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,23};
              }  
              else if(index==11) {
                bloques.textoIzq="(número) grosor linea de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,5};
              }  
              else if(index==12) {
                bloques.textoIzq="(número) X referencia de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,26};
              }  
              else if(index==13) {
                bloques.textoIzq="(número) Y referencia de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,27};
              }  
              else if(index==14) {
                bloques.textoIzq="(bool) verdadero si "+nombrecom+"."+nombreele+" pulsado";
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,28};
              }  
              else if(index==15) {
                bloques.textoIzq="(bool) verdadero si ratón sobre "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,29};
              }  
              else if(index==16) {
                bloques.textoIzq="(número) índice punto selecc. de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,34};
              }  
              else if(index==17) {
                bloques.textoIzq="(punto) X,Y de punto selecc. de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,35};
              }  
              else if(index==18) {
                bloques.textoIzq="(número) número de puntos de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,36};
              }  
              else if(index==19) {
                bloques.textoIzq="(bool) verd. si pto. sel. es curva en "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,37};
              }  
              else if(index==20) {
                bloques.textoIzq="(bool) verd. si pto. sel. es final en "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,38};
              }  
            }
            else if(tipoele<12) { // textos
              // Texts (10 and 11). Rows 18 and 19 read the content as text (12) or number (41),
              // and row 20 exists only in type 11's list.
              if(index==1) {
                bloques.textoIzq="(número) posición X de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,14};
              }  
              else if(index==2) {
                bloques.textoIzq="(número) posición Y de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,15};
              }  
              else if(index==3) {
                bloques.textoIzq="(número) opacidad de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,6};
              }  
              else if(index==4) {
                bloques.textoIzq="(número) color linea de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,2};
              }  
              else if(index==5) {
                bloques.textoIzq="(número) color relleno de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,3};
              }  
              else if(index==6) {
                bloques.textoIzq="(número) color gradiente de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,4};
              }  
              else if(index==7) {
                bloques.textoIzq="(número) X inicial gradiente de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,20};
              }  
              else if(index==8) {
                bloques.textoIzq="(número) Y inicial gradiente de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,21};
              }  
              else if(index==9) {
                bloques.textoIzq="(número) X final gradiente de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,22};
              }  
              else if(index==10) {
                bloques.textoIzq="(número) Y final gradiente de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,23};
              }  
              else if(index==11) {
                bloques.textoIzq="(número) grosor linea de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,5};
              }  
              else if(index==12) {
                bloques.textoIzq="(número) X referencia de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,26};
              }  
              else if(index==13) {
                bloques.textoIzq="(número) Y referencia de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,27};
              }  
              else if(index==14) {
                bloques.textoIzq="(bool) verdadero si "+nombrecom+"."+nombreele+" pulsado";
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,28};
              }  
              else if(index==15) {
                bloques.textoIzq="(bool) verdadero si ratón sobre "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,29};
              }  
              else if(index==16) {
                bloques.textoIzq="(número) anchura de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,16};
              }  
              else if(index==17) {
                bloques.textoIzq="(número) altura de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,17};
              }  
              else if(index==18) { // contenido del texto o número editable
                bloques.textoIzq="(texto) contenido de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,12};
              }  
              else if(index==19) {
                bloques.textoIzq="(número) Valor numérico de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,41};
              }  
              else if(index==20) {
                bloques.textoIzq="(bool) verdadero con dato aceptado de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,44};
              }  
            }
            else if(tipoele==12) {// 12 eleImagen -------------
              // Images have no colour rows, so the reference and mouse rows move up to rows 4 to
              // 7, with the same property bytes 26 to 29.
              if(index==1) {
                bloques.textoIzq="(número) posición X de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,14};
              }  
              else if(index==2) {
                bloques.textoIzq="(número) posición Y de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,15};
              }  
              else if(index==3) {
                bloques.textoIzq="(número) opacidad de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,6};
              }  
              else if(index==4) {
                bloques.textoIzq="(número) X referencia de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,26};
              }  
              else if(index==5) {
                bloques.textoIzq="(número) Y referencia de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,27};
              }  
              else if(index==6) {
                bloques.textoIzq="(bool) verdadero si "+nombrecom+"."+nombreele+" pulsado";
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,28};
              }  
              else if(index==7) {
                bloques.textoIzq="(bool) verdadero si ratón sobre "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,29};
              }  
              else if(index==8) {
                bloques.textoIzq="(número) anchura de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,16};
              }  
              else if(index==9) {
                bloques.textoIzq="(número) altura de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,17};
              }  
            }
            else if(tipoele==13) {// 13 eleAreaTexto -------------
              // In the text area, rows 5 to 12 read its segments. Property 35 here is the selected
              // point segment, the same byte the lines use for the selected vertex.
              if(index==1) {
                bloques.textoIzq="(número) posición X de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,14};
              }  
              else if(index==2) {
                bloques.textoIzq="(número) posición Y de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,15};
              }  
              else if(index==3) {
                bloques.textoIzq="(número) opacidad de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,6};
              }  
              else if(index==4) {
                bloques.textoIzq="(número) color linea de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,2};
              }  
              else if(index==5) {// número de segmentos almacenados en areaTexto
                bloques.textoIzq="(número) número de segmentos en "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,13};
              }  
              else if(index==6) {// índice del segmento seleccionado de areaTexto
                bloques.textoIzq="(número) índice segmento selec. de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,39};
              }  
              else if(index==7) {// tipo de segmentos: números, textos, puntos (0 a 2)
                bloques.textoIzq="(número) números/textos/puntos(0 a 2) "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,40};
              }  
              else if(index==8) {// número seleccionado de areaTexto
                bloques.textoIzq="(número) número seleccionado de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,41};
              }  
              else if(index==9) {// texto seleccionado de areaTexto
                bloques.textoIzq="(texto) texto seleccionado de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,42};
              }  
              else if(index==10) {// punto seleccionado de areaTexto
                bloques.textoIzq="(punto) punto seleccionado de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,35};
              }  
              else if(index==11) {// índice segmento bajo el ratón en areaTexto
                bloques.textoIzq="(número) índice seg. bajo ratón en "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,58};
              }  
              else if(index==12) {// índice segmento pulsado en areaTexto
                bloques.textoIzq="(número) índice seg. pulsado en "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,59};
              }  
            }  
            else if(tipoele<17) { // gráficos animados
              // Animated graphics (14 to 16) have only position, point and step rows; the step is
              // property 43.
              if(index==1) {
                bloques.textoIzq="(número) posición X de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,14};
              }  
              else if(index==2) {
                bloques.textoIzq="(número) posición Y de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,15};
              }  
              else if(index==3) {
                bloques.textoIzq="(número) índice punto selec. de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,34};
              }  
              else if(index==4) {
                bloques.textoIzq="(punto) X,Y del punto selec. de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,35};
              }  
              else if(index==5) {
                bloques.textoIzq="(número) número de puntos de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,36};
              }  
              else if(index==6) {
                bloques.textoIzq="(número) paso actual de "+nombrecom+"."+nombreele;
                bloques.insCod=new byte[] {82,19,(byte)nCom,0,(byte)nEle,43};
              }  
            }
          }
        }
      }  
      else if(opcionVar==11) { // datos secuencias
        // Sub-codes 28 to 31. Row 4, the stage time, is listed only when datosSec was built with a
        // Secuencia.
        if(index==0) {
          jList1.setListData(apliVar);
          opcionVar=0;
        }
        else {    
          bloques.insCod=null;
          if(index==1) {
            bloques.textoIzq="(número) secuencia seleccionada";
            bloques.insCod=new byte[] {82,28};
          }
          else if(index==2) {
            bloques.textoIzq="(número) etapa seleccionada";
            bloques.insCod=new byte[] {82,29};
          }
          else if(index==3) {
            bloques.textoIzq="(bool) verd. si etapa selec. es activa";
            bloques.insCod=new byte[] {82,30};
          }
          else if(index==4) {
            bloques.textoIzq="(número) tiempo de etapa en cent. seg.";
            bloques.insCod=new byte[] {82,31};
          }
        }
      }
      // Clearing the selection leaves no row highlighted after a choice, so each press is read on
      // its own.
      jList1.setSelectedIndex(-1);
      jList1.repaint();
    }
  }

  void jList2_mousePressed(MouseEvent e) {
    // Twin of the left handler: same back-row rule and state switching, but codes start with 86,
    // labels go to bloques.textoDer, and some rows create new variables or outputs.
    int index=jList2.getSelectedIndex();
    if(index>-1) {
      // Top menu: rows 0 to 3 open submenus, and row 4 builds a port write at once.
      if(opcionFun==0) {
        if(index==0) {
          jList2.setListData(controlapli);
          opcionFun=1;
        }
        else if(index==1) {
          jList2.setListData(creaVar);
          opcionFun=2;
        }
        else if(index==2) {
          jList2.setListData(controlcomp);
          opcionFun=3;
        }
        else if(index==3) {
          jList2.setListData(controlSec);
          opcionFun=9;
        }
        else if(index==4) { // Escribir en Puerto
          // Same dialogs and checks as the port read, building {86,39,width,length,digits} with
          // 378 as the default address.
          byte tipoDato=0;
          String textoDer="";
          String tex=dameTex("Escribir byte (B), palabra (W), doble palabra (D)","B",-1,false,false,false);
          if(tex.equals("W") || tex.equals("w")) {    
            tipoDato=1;
            textoDer="(Word) 0x";
          }
          else if(tex.equals("D") || tex.equals("d")) {    
            tipoDato=2;
            textoDer="(DWord) 0x";
          }
          else textoDer="(Byte) 0x";
          tex=dameTex("Dirección hexadecimal puerto a escribir.","378",-1,false,false,false);
          textoDer+=tex;
          byte[] insCod=new byte[4+tex.length()];
          insCod[0]=86;
          insCod[1]=39;
          insCod[2]=tipoDato;
          insCod[3]=(byte)tex.length();
          boolean bien=true;
          for(int i=0;i<tex.length();i++) {
            byte caracter=(byte)tex.charAt(i);
            // Same upper-case step and range check as the port read, so "3f8" is stored as the
            // digits 3, F, 8.
            if(caracter>96) caracter-=32; // convierte en mayúscula
            if(caracter<48 || caracter>=71 || (caracter>=58 && caracter<=64)) {  
              bien=false;
              break;
            }
            insCod[i+4]=caracter;
          }
          if(bien) {    
            bloques.insCod=null;
            bloques.textoDer=""+textoDer;
            bloques.insCod=insCod;
            bloques.repaint();
          }
          else informa("El valor "+tex+" no es una dirección hexadecimal.","Son cifras hexadecimales: 0 1 2 3 4 5 6 7 8 9 A B C D E y F.");
        }
      }
      else if(opcionFun==1) { // controlApli
        if(index==0) {
          jList2.setListData(apliFun);
          opcionFun=0;
        }
        else {
          // Each row sets one fixed two-byte code; the row-to-code mapping is the one listed with
          // controlapli.
          bloques.insCod=null;
          if(index==1) {    
            bloques.textoDer="(número) ciclos por segundo (0 a 50)";
            bloques.insCod=new byte[] {86,5};
          }
          else if(index==2) {    
            bloques.textoDer="(número) anchura de panel programa";
            bloques.insCod=new byte[] {86,6};
          }
          else if(index==3) {    
            bloques.textoDer="(número) altura de panel programa";
            bloques.insCod=new byte[] {86,7};
          }
          else if(index==4) {    
            bloques.textoDer="(número) tipo de cursor (0 a 13)";
            bloques.insCod=new byte[] {86,8};
          }
          else if(index==5) {    
            bloques.textoDer="(número) X actualización panel prog.";
            bloques.insCod=new byte[] {86,9};
          }
          else if(index==6) {    
            bloques.textoDer="(número) Y actualización panel prog.";
            bloques.insCod=new byte[] {86,10};
          }
          else if(index==7) {    
            bloques.textoDer="(número) ancho actualización panel prog.";
            bloques.insCod=new byte[] {86,11};
          }
          else if(index==8) {    
            bloques.textoDer="(número) alto actualización panel prog.";
            bloques.insCod=new byte[] {86,12};
          }
          else if(index==9) {    
            bloques.textoDer="(número) X relativa del contenido";
            bloques.insCod=new byte[] {86,13};
          }
          else if(index==10) {    
            bloques.textoDer="(número) Y relativa del contenido";
            bloques.insCod=new byte[] {86,14};
          }
          else if(index==11) {    
            bloques.textoDer="(número) escala del contenido";
            bloques.insCod=new byte[] {86,15};
          }
          else if(index==12) {
            bloques.textoDer="(bool) conf. impresión panel prog.";
            bloques.insCod=new byte[] {86,34};
          }
          else if(index==13) {    
            bloques.textoDer="(bool) imprimir panel programa";
            bloques.insCod=new byte[] {86,16};
          }
          else if(index==14) {    
            bloques.textoDer="(texto) nombre de otra aplicación";
            bloques.insCod=new byte[] {86,17};
          }
          else if(index==15) {    
            bloques.textoDer="(bool) ejecutar aplicación";
            bloques.insCod=new byte[] {86,18};
          }
          else if(index==16) {    
            bloques.textoDer="(texto) ruta de página web";
            bloques.insCod=new byte[] {86,19};
          }
          else if(index==17) {    
            bloques.textoDer="(bool) abrir página web";
            bloques.insCod=new byte[] {86,20};
          }
          else if(index==18) {    
            bloques.textoDer="(bool) salir del programa";
            bloques.insCod=new byte[] {86,21};
          }
          else if(index==19) {
            bloques.textoDer="(bool) mantener fondo";
            bloques.insCod=new byte[] {86,26};
          }
          else if(index==20) {    
            bloques.textoDer="(número) seleccionar subrutina";
            bloques.insCod=new byte[] {86,27};
          }
          else if(index==21) {  
            bloques.textoDer="(bool) ejecutar subrutina selec.";
            bloques.insCod=new byte[] {86,28};
          }
          else if(index==22) {    
            bloques.textoDer="(número) alejamiento del observador";
            bloques.insCod=new byte[] {86,36};
          }
          else if(index==23) {    
            bloques.textoDer="(número) X absoluta del observador";
            bloques.insCod=new byte[] {86,37};
          }
          else if(index==24) {    
            bloques.textoDer="(número) Y absoluta del observador";
            bloques.insCod=new byte[] {86,38};
          }
        }
      }
      else if(opcionFun==2) { // variables
        if(index==0) {
          jList2.setListData(apliFun);
          opcionFun=0;
        }
        else {
          // Rows 1 to 4 create a variable with the lowest number not listed in creaVar and type
          // bytes 0 to 3. With variables 0, 1 and 3 listed, a new number variable gets 2, high
          // byte 0, low byte 2, and the code {86,1,0,2,0,0}.
          if(index<5) { // variables genéricas
            int nVar=varLibre();
            byte parteAlta=(byte)(nVar/80);
            byte parteBaja=(byte)(nVar%80);
            bloques.insCod=null;
            if(index==1) {
              bloques.textoDer="(bool) VARIABLE "+nVar;
              bloques.insCod=new byte[] {86,0,parteAlta,parteBaja,0,0};
            }
            else if(index==2) {
              bloques.textoDer="(número) VARIABLE "+nVar;
              bloques.insCod=new byte[] {86,1,parteAlta,parteBaja,0,0};
            }
            else if(index==3) {
              bloques.textoDer="(texto) VARIABLE "+nVar;
              bloques.insCod=new byte[] {86,2,parteAlta,parteBaja,0,0};
            }
            else { //  index==4
              bloques.textoDer="(punto) VARIABLE "+nVar;
              bloques.insCod=new byte[] {86,3,parteAlta,parteBaja,0,0};
            }
          }
          else {  
            // Same parsing as in the left list: "(punto) VARIABLE 80" gives tipo "punto",
            // parteAlta 1 and parteBaja 0.
            String tex=""+creaVar[index];
            // Reuses an existing variable: the label is parsed back into type and number, and the
            // write code matches the one that created it.
            bloques.textoDer=tex;
            bloques.insCod=null;
            String tipo=tex.substring(1,tex.indexOf(')'));
            tex=tex.substring(tex.lastIndexOf(' ')+1,tex.length());
            int nVar=(int)bloques.dameNum(tex);
            byte parteAlta=(byte)(nVar/80);
            byte parteBaja=(byte)(nVar%80);
            if(tipo.equals("bool")) bloques.insCod=new byte[] {86,0,parteAlta,parteBaja,0,0};
            else if(tipo.equals("número")) bloques.insCod=new byte[] {86,1,parteAlta,parteBaja,0,0};
            else if(tipo.equals("texto")) bloques.insCod=new byte[] {86,2,parteAlta,parteBaja,0,0};
            else bloques.insCod=new byte[] {86,3,parteAlta,parteBaja,0,0};
          }
        }
      }
      else if(opcionFun==3) { // componentes --------------------------------------------------------------------------------
        // Rows from 2 map to component index-2, as in datosCompo. Graphics open state 5 and pages
        // state 7.
        if(index==0) {
          jList2.setListData(apliFun);
          opcionFun=0;
        }
        else if(index==1) { // entradas/salidas programa
          // The output labels are shown as stored, so a row number here is the slot number in
          // textosSal.
          jList2.setListData(marco1.programa.textosSal);
          opcionFun=4;
        }
        else {
          if(((Integer)marco1.tiposCom.elementAt(index-2)).intValue()==0) { // 0=gráfico
            nombreco=((String)marco1.nombresCom.elementAt(index-2)).toString();
            funGrafico();
            jList2.setListData(fungrafico);
            opcionFun=5;
            tipoco=0;
          }
          else { // página
            nombrepa=((String)marco1.nombresCom.elementAt(index-2)).toString();
            funPagina();
            jList2.setListData(funpagina);
            opcionFun=7;
            tipoco=1;
          }
        }
      }
      else if(opcionFun==4) { // salida aplicación como componente --------
        if(index==0) {
          jList2.setListData(controlcomp);
          opcionFun=3;
        }
        else if(index==1) {
          // As on the left: an empty answer clears the label, otherwise salPag stores the full
          // label and returns the number used in the code, and the list is reloaded to show it.
          bloques.textoDer="(bool) "+dameTex("Definir nueva salida bool para crear componente","",-1,false,false,false);
          if(bloques.textoDer.equals("(bool) ")) bloques.textoDer=null;
          else {
            bloques.insCod=null;
            bloques.insCod=new byte[] {86,22,(byte)salPag(bloques.textoDer)};
            jList2.setListData(marco1.programa.textosSal);
          }
        }  
        else if(index==2) {
          bloques.textoDer="(número) "+dameTex("Definir nueva salida numérica para crear componente","",-1,false,false,false);
          if(bloques.textoDer.equals("(número) ")) bloques.textoDer=null;
          else {
            bloques.insCod=null;
            bloques.insCod=new byte[] {86,23,(byte)salPag(bloques.textoDer)};
            jList2.setListData(marco1.programa.textosSal);
          }    
        }
        else if(index==3) {
          bloques.textoDer="(texto) "+dameTex("Definir nueva salida de texto para crear componente","",-1,false,false,false);
          if(bloques.textoDer.equals("(texto) ")) bloques.textoDer=null;
          else {
            bloques.insCod=null;
            bloques.insCod=new byte[] {86,24,(byte)salPag(bloques.textoDer)};
            jList2.setListData(marco1.programa.textosSal);
          }
        }
        else if(marco1.programa.textosSal.elementAt(index)!=null) {
          // For a stored output the type is read from its first five characters, and the number is
          // the row minus 4, as salPag returned when the output was made.
          String tex=((String)marco1.programa.textosSal.elementAt(index)).toString();
          bloques.textoDer=""+tex;
          bloques.insCod=null;
          if(tex.substring(0,5).equals("(bool")) bloques.insCod=new byte[] {86,22,(byte)(index-4)};
          else if(tex.substring(0,5).equals("(núme")) bloques.insCod=new byte[] {86,23,(byte)(index-4)};
          else bloques.insCod=new byte[] {86,24,(byte)(index-4)};
        }
      }  
      else if(opcionFun==5) { // gráficos ---------------------------------------------------------
        // Component codes are {86,4,component,r-1} for rows 2 to 12; row 11 is the perspective
        // switch, 10.
        int nCom=marco1.nombresCom.indexOf(new String(nombreco));
        if(index==0) {
          jList2.setListData(controlcomp);
          opcionFun=3;
        }
        else if(index==1) {
          funEle();
          jList2.setListData(funele);
          opcionFun=6;
        }
        else {
          bloques.insCod=null;
          if(index==2) {
            bloques.textoDer="(número) paso actual de "+nombreco;
            bloques.insCod=new byte[] {86,4,(byte)nCom,1};
          }
          else if(index==3) {
            bloques.textoDer="(bool) dibujar o no "+nombreco;
            bloques.insCod=new byte[] {86,4,(byte)nCom,2};
          }
          else if(index==4) {
            bloques.textoDer="(número) coordenada X de "+nombreco;
            bloques.insCod=new byte[] {86,4,(byte)nCom,3};
          }
          else if(index==5) {
            bloques.textoDer="(número) coordenada Y de "+nombreco;
            bloques.insCod=new byte[] {86,4,(byte)nCom,4};
          }
          else if(index==6) {
            bloques.textoDer="(número) rotación alfa en plano de "+nombreco+" (3D)";
            bloques.insCod=new byte[] {86,4,(byte)nCom,5};
          }
          else if(index==7) {
            bloques.textoDer="(número) inclinación beta en plano de "+nombreco+" (3D)";
            bloques.insCod=new byte[] {86,4,(byte)nCom,6};
          }
          else if(index==8) {
            bloques.textoDer="(número) desplazamiento en X de "+nombreco+" (3D)";
            bloques.insCod=new byte[] {86,4,(byte)nCom,7};
          }
          else if(index==9) {
            bloques.textoDer="(número) desplazamiento en Y de "+nombreco+" (3D)";
            bloques.insCod=new byte[] {86,4,(byte)nCom,8};
          }
          else if(index==10) {
            bloques.textoDer="(número) desplazamiento en Z de "+nombreco+" (3D)";
            bloques.insCod=new byte[] {86,4,(byte)nCom,9};
          }
          else if(index==11) { //(bool) habilitar perspectiva en polilineas de gráfico 
            bloques.textoDer="(bool) habilitar perspectiva en "+nombreco;
            bloques.insCod=new byte[] {86,4,(byte)nCom,10};
          }
          else if(index==12) {
            bloques.textoDer="(número) rotación gamma en plano de "+nombreco+" (3D)";
            bloques.insCod=new byte[] {86,4,(byte)nCom,11};
          }
        }
      }  
      else if(opcionFun==6) { // función elemento --------------------------------------------
        if(index==0) {
          // The graphic menu is rebuilt before it is shown again; it depends only on nombreco.
          funGrafico();
          jList2.setListData(fungrafico);
          opcionFun=5;
        }
        else {
        // -----------------------------------------------------------------------------------------------
          int icom=marco1.nombresCom.indexOf(new String(nombreco));
          Grafico gra=(Grafico)marco1.componentes.elementAt(icom);
          // Element i is row i+1. elemento fills controlele from the element's type before the
          // list shows it.
          tipoel=((Integer)gra.tiposEle.elementAt(index-1)).intValue();
          nombreel=((String)gra.nombresEle.elementAt(index-1)).toString();
          opcionFun=8;
          elemento(nombreco,tipoel,nombreel,true);
          jList2.setListData(controlele);
        }
      }
      else if(opcionFun==7) { // páginas aplicaciones--------------------------------------
        if(index==0) {
          jList2.setListData(controlcomp);
          opcionFun=3;
        }
        else if(funpagina[index]!=null) {
          int num=marco1.nombresCom.indexOf(nombrepa);
          bloques.textoDer=""+funpagina[index];
          bloques.insCod=null;
          // The code is {86,25,component,input}, with input the row minus 1, the same index
          // funPagina used for textosEnt.
          bloques.insCod=new byte[] {86,25,(byte)num,(byte)(index-1)};
        }      
      }  
      else if(opcionFun==8) { // función elemento ------------------------------------------------
        // Codes are {86,4,component,0,element,property}. Row numbers follow elemento's control
        // order for the type, so one row can mean different things: row 21 is rounding for types 0
        // and 1 but the identifier (61) for types 2 to 5, whose list ends there.
        int icom=marco1.nombresCom.indexOf(new String(nombreco));
        Grafico gra=(Grafico)marco1.componentes.elementAt(icom);
        int nEle=gra.nombresEle.indexOf(new String(nombreel));
        if(index==0) { // atrás
          jList2.setListData(funele);
          opcionFun=6;
        }
        else bloques.insCod=null;
        if(tipoel<6) { // básicas --------------
            if(index==1) {
              bloques.textoDer="(bool) forzar dibujado de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,18};
            }  
            else if(index==2) {
              bloques.textoDer="(número) asignar X relativa a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,14};
            }  
            else if(index==3) {
              bloques.textoDer="(número) asignar Y relativa a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,15};
            }  
            else if(index==4) {
              bloques.textoDer="(número) asignar opacidad a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,6};
            }  
            else if(index==5) {
              bloques.textoDer="(número) asignar color linea a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,2};
            }  
            else if(index==6) {
              bloques.textoDer="(número) asignar color relleno a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,3};
            }  
            else if(index==7) {
              bloques.textoDer="(número) asignar color gradiente "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,4};
            }  
            else if(index==8) {
              bloques.textoDer="(número) asignar X inic. grad. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,20};
            }  
            else if(index==9) {
              bloques.textoDer="(número) asignar Y inicial grad. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,21};
            }  
            else if(index==10) {
              bloques.textoDer="(número) asignar X final grad. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,22};
            }  
            else if(index==11) {
              bloques.textoDer="(número) asignar Y final grad. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,23};
            }  
            else if(index==12) {
              bloques.textoDer="(bool) ver o no ver gradiente de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,0};
            }  
            else if(index==13) {
              bloques.textoDer="(bool) ver o no ver trazos de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,1};
            }  
            else if(index==14) {
              bloques.textoDer="(número) asignar grosor linea "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,5};
            }  
            else if(index==15) {
              bloques.textoDer="(bool) mejorar o no dibujado de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,19};
            }  
            else if(index==16) {
              bloques.textoDer="(número) asignar X punto refer. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,26};
            }  
            else if(index==17) {
              bloques.textoDer="(número) asignar Y punto refer. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,27};
            }  
            else if(index==18) {
              bloques.textoDer="(número) asignar tipo unión lin. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,8};
            }  
            else if(index==19) { // igual para todos
              bloques.textoDer="(número) asignar anchura a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,16};
            }  
            else if(index==20) {
              bloques.textoDer="(número) asignar altura a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,17};
            }  
            else if(index==21) {
              // Only rectangles (types 0 and 1) have rounding rows, so for them the identifier
              // moves on to row 24.
              if(tipoel<2) { // rectangulo
                bloques.textoDer="(bool) dibujar o no redondeado "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,9};
              }
              else { // sin redondeado
                bloques.textoDer="(número) nuevo identificador de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,61};
              }
            }  
            else if(index==22) {
                bloques.textoDer="(número) asignar X centro redond. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,24};
            }  
            else if(index==23) {
                bloques.textoDer="(número) asignar Y centro redond. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,25};
            }  
            else if(index==24) { // igual para todos
              bloques.textoDer="(número) nuevo identificador de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,61};
            }          
        }
        else if(tipoel==6) { // sonido ---------
            // Sound rows 1 to 6 map to properties 30, 44, 31, 32, 33 and 50, and row 7 is the
            // identifier, 61.
            if(index==1) {
              bloques.textoDer="(texto) nueva ruta sonido para "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,30};
            }  
            else if(index==2) {
              bloques.textoDer="(bool) cambiar sonido por el nuevo de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,44};
            }  
            else if(index==3) {
              bloques.textoDer="(bool) ejecutar una vez sonido de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,31};
            }  
            else if(index==4) {
              bloques.textoDer="(bool) ejecutar repetido sonido de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,32};
            }  
            else if(index==5) {
              bloques.textoDer="(bool) detener sonido de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,33};
            }  
            else if(index==6) {
              bloques.textoDer="(bool) buscar sonido para "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,50};
            }  
            else if(index==7) {
              bloques.textoDer="(número) nuevo identificador de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,61};
            }  
        }
        else {// gráficos vectoriales y textos
          // Lines and polygons follow the longest control list: join type at 18, extreme type at
          // 19, and point editing from 20 to 27.
          if(tipoel<10) { // lineas, curvas y polígonos
            if(index==1) {
                bloques.textoDer="(bool) forzar dibujado de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,18};
            }  
            else if(index==2) {
                bloques.textoDer="(número) asignar X relativa a "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,14};
            }  
            else if(index==3) {
                bloques.textoDer="(número) asignar Y relativa a "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,15};
            }  
            else if(index==4) {
                bloques.textoDer="(número) asignar opacidad a "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,6};
            }  
            else if(index==5) {
                bloques.textoDer="(número) asignar color linea a "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,2};
            }  
            else if(index==6) {
                bloques.textoDer="(número) asignar color relleno a "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,3};
            }  
            else if(index==7) {
                bloques.textoDer="(número) asignar color gradiente a "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,4};
            }  
            else if(index==8) {
                bloques.textoDer="(número) asignar X inicial grad. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,20};
            }  
            else if(index==9) {
                bloques.textoDer="(número) asignar Y inicial grad. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,21};
            }  
            else if(index==10) {
                bloques.textoDer="(número) asignar X final grad. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,22};
            }  
            else if(index==11) {
                bloques.textoDer="(número) asignar Y final grad. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,23};
            }  
            else if(index==12) {
                bloques.textoDer="(bool) ver o no ver grad. de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,0};
            }  
            else if(index==13) {
                bloques.textoDer="(bool) ver o no ver trazos de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,1};
            }  
            else if(index==14) {
                bloques.textoDer="(número) grosor de linea de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,5};
            }  
            else if(index==15) {
                bloques.textoDer="(bool) mejorar o no dibujado "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,19};
            }  
            else if(index==16) {
                bloques.textoDer="(número) asignar X punto refer. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,26};
            }  
            else if(index==17) {
                bloques.textoDer="(número) asignar Y punto refer. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,27};
            }  
            else if(index==18) {
                bloques.textoDer="(número) tipo unión lin. de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,8};
            }  
            else if(index==19) {
                bloques.textoDer="(número) tipo extremo de lineas de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,7};
            }  
            else if(index==20) {// "(número) índice selec. punto de "
                bloques.textoDer="(número) índice selec. punto de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,34};
            }  
            else if(index==21) {// "(punto) nuevo punto para "
                bloques.textoDer="(punto) nuevo punto para "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,35};
            }  
            else if(index==22) {// "(bool) cambiar pto. selec. por nuevo "
                bloques.textoDer="(bool) cambiar pto. selec. por nuevo "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,44};
            }  
            else if(index==23) {// "(bool) insertar pto. en posic. selec. "
                bloques.textoDer="(bool) insertar pto. en posic. selec. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,45};
            }  
            else if(index==24) {// "(bool) borrar pto. seleccionado de "
                bloques.textoDer="(bool) borrar pto. seleccionado de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,46};
            }  
            else if(index==25) {// "(bool) asignar curva a pto. selec. "
                bloques.textoDer="(bool) asignar curva a pto. selec. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,37};
            }  
            else if(index==26) {// "(bool) terminar polígono en pto. selec. "
                bloques.textoDer="(bool) terminar polígono en pto. selec. "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,38};
            }  
            else if(index==27) {// "(bool) borrar todos los puntos de "
                bloques.textoDer="(bool) borrar todos los puntos de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,57};
            }  
            else if(index==28) { // igual para todos
              bloques.textoDer="(número) nuevo identificador de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,61};
            }
          }
          else if(tipoel<12) { // textos
            // Texts share rows 1 to 20; for these types control row 14 maps to line width,
            // property 5.
            if(index==1) {
              bloques.textoDer="(bool) forzar dibujado de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,18};
            }  
            else if(index==2) {
              bloques.textoDer="(número) asignar X relativa a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,14};
            }  
            else if(index==3) {
              bloques.textoDer="(número) asignar Y relativa a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,15};
            }  
            else if(index==4) {
              bloques.textoDer="(número) asignar opacidad a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,6};
            }  
            else if(index==5) {
              bloques.textoDer="(número) asignar color linea a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,2};
            }  
            else if(index==6) {
              bloques.textoDer="(número) asignar color relleno a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,3};
            }  
            else if(index==7) {
              bloques.textoDer="(número) asignar color gradiente a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,4};
            }  
            else if(index==8) {
              bloques.textoDer="(número) asignar X inicial grad. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,20};
            }  
            else if(index==9) {
              bloques.textoDer="(número) asignar Y inicial grad. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,21};
            }  
            else if(index==10) {
              bloques.textoDer="(número) asignar X final grad. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,22};
            }  
            else if(index==11) {
              bloques.textoDer="(número) asignar Y final grad. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,23};
            }  
            else if(index==12) {
              bloques.textoDer="(bool) ver o no ver gradiente de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,0};
            }  
            else if(index==13) {
              bloques.textoDer="(bool) ver o no ver trazos de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,1};
            }  
            else if(index==14) {
              bloques.textoDer="(número) asignar grosor linea de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,5};
            }  
            else if(index==15) {
              bloques.textoDer="(bool) mejorar o no dibujado de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,19};
            }  
            else if(index==16) {
              bloques.textoDer="(número) asignar X punto refer. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,26};
            }  
            else if(index==17) {
              bloques.textoDer="(número) asignar Y punto refer. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,27};
            }  
            else if(index==18) {
              bloques.textoDer="(número) asignar anchura a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,16};
            }  
            else if(index==19) {
              bloques.textoDer="(número) asignar altura a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,17};
            }  
            else if(index==20) { // contenido del texto o número editable
                  bloques.textoDer="(texto/número) nuevo contenido para "+nombreco+"."+nombreel;
                  bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,12};
            }  
            else if(index==21) { // si editable o nuevo identificador
              // Row 21 is the editable switch for type 11 and the identifier for type 10, whose
              // list stops there; rows 22 and 23 exist only for type 11.
              if(tipoel==11) {
                bloques.textoDer="(bool) definir si será editable "+nombreco+"."+nombreel; 
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,47};
              }  
              else {  
                bloques.textoDer="(número) nuevo identificador de "+nombreco+"."+nombreel; 
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,61};
              }
            }  
            else if(index==22) { // si fondo
                bloques.textoDer="(bool) definir si habrá fondo en "+nombreco+"."+nombreel; 
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,48};
            }  
            else if(index==23) {
              bloques.textoDer="(número) nuevo identificador de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,61};
            }
          }
          else if(tipoel==12) { // 12 eleImagen -------------
            // Images have no colour rows, so drawing quality is row 5 and the image file rows 10
            // to 13 use properties 30, 44, 50 and 60.
            if(index==1) {
              bloques.textoDer="(bool) forzar dibujado de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,18};
            }  
            else if(index==2) {
              bloques.textoDer="(número) asignar X relativa a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,14};
            }  
            else if(index==3) {
              bloques.textoDer="(número) asignar Y relativa a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,15};
            }  
            else if(index==4) {
              bloques.textoDer="(número) asignar opacidad a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,6};
            }  
            else if(index==5) {
              bloques.textoDer="(bool) mejorar o no dibujado de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,19};
            }  
            else if(index==6) {
              bloques.textoDer="(número) asignar X punto refer. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,26};
            }  
            else if(index==7) {
              bloques.textoDer="(número) asignar Y punto refer. "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,27};
            }  
            else if(index==8) {
              bloques.textoDer="(número) asignar anchura a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,16};
            }  
            else if(index==9) {
              bloques.textoDer="(número) asignar altura a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,17};
            }  
            else if(index==10) {//periférico
              bloques.textoDer="(texto) nueva imagen (gif jpg) "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,30};
            }  
            else if(index==11) { // periférico:
              bloques.textoDer="(bool) cambiar imagen por nueva "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,44};
            }  
            else if(index==12) {//periférico
              bloques.textoDer="(bool) buscar imagen para "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,50};
            }  
            else if(index==13) {//periférico
              bloques.textoDer="(bool) recortar imagen de pant. para "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,60};
            }  
            else if(index==14) {
                bloques.textoDer="(número) nuevo identificador de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,61};
            }  
          }
          else if(tipoel==13) { // 13 eleAreaTexto -------------
            // The text area reuses several property bytes with segment meanings: 44 swaps and 45
            // inserts the selected segment, as they do for points on lines.
            if(index==1) {
              bloques.textoDer="(bool) forzar dibujado de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,18};
            }  
            else if(index==2) {
              bloques.textoDer="(número) asignar X relativa a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,14};
            }  
            else if(index==3) {
              bloques.textoDer="(número) asignar Y relativa a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,15};
            }  
            else if(index==4) {
              bloques.textoDer="(número) asignar opacidad a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,6};
            }  
            else if(index==5) {
              bloques.textoDer="(número) asignar color linea a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,2};
            }  
            else if(index==6) { // editar manualmente
                bloques.textoDer="(bool) editar manualmente "+nombreco+"."+nombreel; 
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,49};
            }  
            else if(index==7) { // índice del segmento seleccionado de areaTexto
                bloques.textoDer="(número) índice selec. seg. de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,39};
            }  
            else if(index==8) { // tipo de segmentos: números, textos, puntos (0 a 2)
                bloques.textoDer="(número) n\u00FAmeros, textos, puntos (0 a 2) "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,40};
            }  
            else if(index==9) { // nuevo segmento numérico de areaTexto
                bloques.textoDer="(número) nuevo seg. numérico para "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,41};
            }  
            else if(index==10) { // nuevo segmento de texto de areaTexto
                bloques.textoDer="(texto) nuevo seg. de texto para "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,42};
            }  
            else if(index==11) { // nuevo segmento de punto de areaTexto
                bloques.textoDer="(punto) nuevo seg. punto para "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,35};
            }  
            else if(index==12) { // cambiar segmento seleccionado por nuevo
              bloques.textoDer="(bool) cambiar segmento selec. por nuevo "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,44};
            }  
            else if(index==13) {// insertar segmento nuevo en posición seleccionada en areaTexto
                bloques.textoDer="(bool) insertar segm. en pos. seleccionada "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,45};
            }  
            else if(index==14) {// borrar segmento seleccionado de areaTexto
                bloques.textoDer="(bool) borrar segmento seleccionado de "+nombreco+"."+nombreel;
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,46};
            }  
            else if(index==15) { // nueva ruta de archivo para el área de texto
              bloques.textoDer="(texto) nueva ruta de archivo para "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,30};
            }  
            else if(index==16) { // definir archivo a cargar o guardar de un área de texto
              bloques.textoDer="(bool) usuario define archivo para "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,50};
            }  
            else if(index==17) { // cargar segmentos de archivo para el área de texto
              bloques.textoDer="(bool) cargar segmentos de archivo para "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,51};
            }  
            else if(index==18) { // guardar segmentos en archivo de un área de texto
              bloques.textoDer="(bool) guardar en archivo segmentos de "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,52};
            }  
            else if(index==19) { // nombre de área texto origen para el área de texto
              bloques.textoDer="(texto) nombreComp.nombreAreaTexto para "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,53};
            }  
            else if(index==20) { // cargar segmentos de área de texto origen
              bloques.textoDer="(bool) cargar segm. de área texto para "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,54};
            }  
            else if(index==21) { // cargar segmentos de puerta intercambio de programa
              bloques.textoDer="(bool) cargar segm. de puerta prog. para "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,55};
            }  
            else if(index==22) { // copiar segmentos a puerta intercambio de programas
              bloques.textoDer="(bool) copiar segm. a puerta programas de "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,56};
            }  
            else if(index==23) { // borrar todos los segmentos
              bloques.textoDer="(bool) borrar todos los segmentos de "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,57};
            }
            else if(index==24) {// Nuevo identificador de un área de texto
              bloques.textoDer="(número) nuevo identificador de "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,61};
            }
          }
          else if(tipoel<17) { // gráficos animados
            // Animated graphics (14 to 16) offer position, point editing and the step, property
            // 43, before the identifier.
            if(index==1) {
              bloques.textoDer="(bool) forzar dibujado de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,18};
            }  
            else if(index==2) {
              bloques.textoDer="(número) asignar X relativa a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,14};
            }  
            else if(index==3) {
              bloques.textoDer="(número) asignar Y relativa a "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,15};
            }  
            else if(index==4) { // "(número) índice de selec. punto de "
                bloques.textoDer="(número) índice de selec. punto de "+nombreco+"."+nombreel; 
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,34};
            }  
            else if(index==5) { // "(punto) nuevo punto para "
                bloques.textoDer="(punto) nuevo punto para "+nombreco+"."+nombreel; 
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,35};
            }  
            else if(index==6) { //(bool) Cambiar punto seleccionado por el nuevo
                bloques.textoDer="(bool) cambiar pto. selec. por nuevo "+nombreco+"."+nombreel; 
                bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,44};
            }  
            else if(index==7) {
              bloques.textoDer="(número) definir paso actual de "+nombreco+"."+nombreel;
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,43};
            }  
            else if(index==8) {// Nuevo identificador
              bloques.textoDer="(número) nuevo identificador de "+nombreco+"."+nombreel; 
              bloques.insCod=new byte[] {86,4,(byte)icom,0,(byte)nEle,61};
            }  
          }
        }
      }  
      else if(opcionFun==9) { // control de secuencias
        // Sub-codes 29 to 32 and 35, in the order of controlSec.
        if(index==0) {
          jList2.setListData(apliFun);
          opcionFun=0;
        }
        else {    
          bloques.insCod=null;
          if(index==1) {
            bloques.textoDer="(número) seleccionar secuencia";
            bloques.insCod=new byte[] {86,29};
          }
          else if(index==2) {    
            bloques.textoDer="(número) seleccionar etapa";
            bloques.insCod=new byte[] {86,30};
          }
          else if(index==3) {    
            bloques.textoDer="(bool) forzar activación etapa selec.";
            bloques.insCod=new byte[] {86,31};
          }
          else if(index==4) {
            bloques.textoDer="(bool) reset secuencia selec.";
            bloques.insCod=new byte[] {86,32};
          }
          else if(index==5) {
            bloques.textoDer="(bool) simular secuencia seleccionada";
            bloques.insCod=new byte[] {86,35};
          }
        }
      }
      // As on the left, the selection is cleared so no row stays highlighted after a choice.
      jList2.setSelectedIndex(-1);
      jList2.repaint();
    }
  }
  
  //-----------------------------------------------------------------------------------------

  int varLibre() {
    // Counts up from 0 until existeVar finds no row with that number, so the result is the lowest
    // number free across all four types. Rows numbered 0, 1 and 3 give 2, and with no variables
    // listed it returns 0.
    int nVar=0;
    while(true) {
      if(!existeVar(nVar)) break;
      nVar++;
    }
    return nVar;
  }  

  boolean existeVar(int nVar) {
    boolean existe=false;
    // Only rows from 5 on hold variables. The number is the text after the last space, compared as
    // a string, so 12 matches only "12", never "1" or "2".
    for(int i=5;i<creaVar.length;i++) {
      String tex=creaVar[i].substring(creaVar[i].lastIndexOf(' ')+1,creaVar[i].length());
      if(tex.equals(""+nVar)) {
        existe=true;
        break;
      }
    }
    return existe;
  }  

  void this_keyPressed(KeyEvent e) {
    // With a block column selected (colSel above -1), Delete, Right and Left set the matching
    // request flag and actualiza; any other key only repaints. This method only sets flags on
    // bloques and asks it to repaint.
    if(bloques.colSel>-1) {
      if(e.getKeyCode()==KeyEvent.VK_DELETE) {
        bloques.borraBloque=true;
        bloques.actualiza=true;
      }  
      else if(e.getKeyCode()==KeyEvent.VK_RIGHT) {
        bloques.mueveDer=true;
        bloques.actualiza=true;
      }  
      else if(e.getKeyCode()==KeyEvent.VK_LEFT) {
        bloques.mueveIzq=true;
        bloques.actualiza=true;
      }  
      bloques.repaint();
    }  
    else if(e.getKeyCode()==KeyEvent.VK_DELETE) {
      // Without a selected column, Delete flags the selected data row if there is one, else the
      // selected function row, so the data row wins when both are set.
      if(bloques.filDato>-1) {
        bloques.borraDato=true;
        bloques.actualiza=true;
      }  
      else if(bloques.filFun>-1) {
        bloques.borraFun=true;
        bloques.actualiza=true;
      }  
      bloques.repaint();
    }  
  }

  //-----------------------------------------------------------------------------------------------------

  boolean si_no(String titulo,String mensaje) {
    // Reuses Dialogo1 as a yes/no question: its text field is hidden and its two buttons read SI
    // and NO. The reply is read through devuelve after setVisible returns and compared with the
    // literal "cancelado" to decide the result.
    boolean bol=false;
    Dialogo1 confirma=new Dialogo1(this,titulo,true,mensaje);
    confirma.getPreferredSize();
    confirma.setLocation(200,0);
    confirma.jTextField1.setVisible(false);
    confirma.jButton1.setText("SI");
    confirma.jButton2.setText("NO");
    confirma.setVisible(true);
    String texto=confirma.devuelve();
    if(texto!="cancelado") bol=true;
    return bol;
  }

  public void informa(String titulo,String texto) {
    // Shows a titled message in a Dialogo2 of fixed size 694 by 150 at (40,200); the port handlers
    // use it to explain a rejected address.
    Dialogo2 muestra=new Dialogo2(this,titulo,true,texto);
    muestra.setSize(694,150);
    muestra.setLocation(40,200);
    muestra.setVisible(true);
  }
}
