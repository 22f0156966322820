/*
 * Edits one block program as rows, each with an optional data code on the left, pieces in columns
 * and an optional control on the right. lee splits the byte code into the parallel row vectors
 * datosF, piezasF and controlesF. Mouse clicks and cambia edit those vectors, and every change
 * goes through guarda, which rebuilds the bytes and writes them back to the program place chosen
 * by origen. Constants and variables get slots in the program's parallel datos and tipodatos
 * vectors, which are allocated, shared or freed here. paintComponent replays a stack of open
 * signals to draw the wires and marks missing inputs in red.
 */
package bratezo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Las filas de un programa de bloques: dato a la izquierda, piezas en columnas y control a la
 * derecha.
 */
public class Bloques extends JPanel {
  /**
   * Codes start with a marker byte from 81 to 87; the bytes after it stay below 81 and carry
   * base-80 digits.
   */
  byte[] codigos;
  Vector textosIzq, textosDer;
  BarraBloques barra;
  Marco marco1;
  /**
   * Where codigos belongs: 0 programa.codigosIni, 1 codigosPer, 2 a codigoEtapas entry of sec, 3 a
   * codigoTrans entry of sec, 4 sub. guarda writes back there.
   */
  int origen;
  Secuencia sec;
  Subrutina sub;
  Programar programar;
  String textoIzq = null, textoDer = null;  // dato o control elegido en los menús
  byte[] insCod = null;                     // su código
  /**
   * Selected data row, control row and piece column, with -1 for none. They are reset on every
   * click and whenever guarda removes a row.
   */
  int colSel = -1, filDato = -1, filFun = -1;
  /**
   * Requests set from outside. cambia carries them out on the next repaint while actualiza is set,
   * and clears them all.
   */
  boolean borraBloque = false, mueveDer = false, mueveIzq = false;
  boolean borraDato = false, borraFun = false, actualiza = false;
  // Las filas leídas de codigos: su dato, sus casillas (pieza o null) y su control.
  Vector datosF = new Vector(), piezasF = new Vector(), controlesF = new Vector();
  int filSel = -1;  // fila de la pieza seleccionada (colSel)
  Font fuente = new Font("Dialog", Font.PLAIN, 10);
  /**
   * Left margin, top margin, row height and column width in pixels.
   */
  static final int X0 = 5, Y0 = 10, ALTO = 30, COL = 40;

  public Bloques(byte[] codigos, Vector textosIzq, Vector textosDer, BarraBloques barra, Marco marco1,
                 int origen, Secuencia sec, Subrutina sub, Programar programar) {
    this.codigos = codigos;
    this.textosIzq = textosIzq;
    this.textosDer = textosDer;
    this.barra = barra;
    this.marco1 = marco1;
    this.origen = origen;
    this.sec = sec;
    this.sub = sub;
    this.programar = programar;
    lee();
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        this_mousePressed(e);
      }
    });
  }

  double dameNum(String tex) {
    try {
      return Double.valueOf(tex.trim()).doubleValue();
    } catch(NumberFormatException e) {
      return 0;
    }
  }

  // Fin del código que empieza en i: los bytes de datos nunca llegan a 81..87 (base 80).
  static int finCodigo(byte[] cod, int i) {
    // 81 (empty cell) and 87 (row end) are single bytes; any other code runs until the next
    // marker. Example: in {82,20,0,5,0,3,84,9,87} the code at 0 ends at 6, the code at 6 ends at
    // 8, and the 87 ends at 9.
    if(cod[i]==81 || cod[i]==87) return i+1;
    int fin=i+1;
    while(fin<cod.length && (cod[fin]<81 || cod[fin]>87)) fin++;
    return fin;
  }

  static byte[] parte(byte[] cod, int ini, int fin) {
    byte[] p=new byte[fin-ini];
    System.arraycopy(cod,ini,p,0,fin-ini);
    return p;
  }

  // Parte codigos en filas.
  void lee() {
    // 82 sets the row's data, 86 its control, 81 adds an empty cell and 87 closes the row; any
    // other code is a piece in the next column.
    datosF.removeAllElements();
    piezasF.removeAllElements();
    controlesF.removeAllElements();
    byte[] dat=null, con=null;
    Vector pie=new Vector();
    int i=0;
    while(i<codigos.length) {
      int fin=finCodigo(codigos,i);
      byte c=codigos[i];
      if(c==87) {
        datosF.addElement(dat);
        piezasF.addElement(pie);
        controlesF.addElement(con);
        dat=null;
        con=null;
        pie=new Vector();
      }
      else if(c==81) pie.addElement(null);
      else if(c==82) dat=parte(codigos,i,fin);
      else if(c==86) con=parte(codigos,i,fin);
      else pie.addElement(parte(codigos,i,fin));
      i=fin;
    }
    // A last row without its closing 87 is kept as well.
    if(dat!=null || con!=null || pie.size()>0) {
      datosF.addElement(dat);
      piezasF.addElement(pie);
      controlesF.addElement(con);
    }
    // The label vectors grow to the row count so every row has a slot; existing labels are kept.
    if(textosIzq.size()<datosF.size()) textosIzq.setSize(datosF.size());
    if(textosDer.size()<datosF.size()) textosDer.setSize(datosF.size());
  }

  // Escribe las filas en codigos y las devuelve a su sitio del programa.
  void guarda() {
    // Trailing empty cells are trimmed, then rows left with nothing are removed together with
    // their labels. The loop runs backwards so the indices still to visit stay valid.
    for(int f=datosF.size()-1;f>=0;f--) {
      Vector pie=(Vector)piezasF.elementAt(f);
      while(pie.size()>0 && pie.lastElement()==null) pie.removeElementAt(pie.size()-1);
      if(datosF.elementAt(f)==null && controlesF.elementAt(f)==null && pie.size()==0) {
        datosF.removeElementAt(f);
        piezasF.removeElementAt(f);
        controlesF.removeElementAt(f);
        if(f<textosIzq.size()) textosIzq.removeElementAt(f);
        if(f<textosDer.size()) textosDer.removeElementAt(f);
        filSel=-1; colSel=-1; filDato=-1; filFun=-1;
      }
    }
    // Each row is written as data, cells (81 for an empty one), control and a closing 87.
    ByteArrayOutputStream sal=new ByteArrayOutputStream();
    for(int f=0;f<datosF.size();f++) {
      byte[] dat=(byte[])datosF.elementAt(f);
      if(dat!=null) sal.write(dat,0,dat.length);
      Vector pie=(Vector)piezasF.elementAt(f);
      for(int c=0;c<pie.size();c++) {
        byte[] p=(byte[])pie.elementAt(c);
        if(p==null) sal.write(81);
        else sal.write(p,0,p.length);
      }
      byte[] con=(byte[])controlesF.elementAt(f);
      if(con!=null) sal.write(con,0,con.length);
      sal.write(87);  // también tras la última: iniVar lee un byte tras cada 86
    }
    // The old array is kept so it can be found by identity in the sequence vectors.
    byte[] viejo=codigos;
    codigos=sal.toByteArray();
    Programa programa=marco1.programa;
    if(origen==0) programa.codigosIni=codigos;
    else if(origen==1) programa.codigosPer=codigos;
    else if(origen==2 || origen==3) {
      // Por identidad: Programa pasó el array que está en su etapa (indEtapa, ya sin el +1 de la
      // transición), y así sigue valiendo si se insertan etapas con el editor abierto.
      Vector v=origen==2 ? sec.codigoEtapas : sec.codigoTrans;
      int ind=v.indexOf(viejo);
      if(ind>-1) v.setElementAt(codigos,ind);
    }
    else if(origen==4) sub.codigos=codigos;
    // Programar gets the new array and rebuilds its variable list.
    if(programar!=null) {
      programar.codigos=codigos;
      programar.dameVar();
    }
    marco1.guardado=false;
  }

  // Todos los bloques del programa, para buscar y marcar variables.
  Vector todos() {
    // Includes the edited array and all program arrays, so one array may appear twice; null
    // entries are possible and callers skip them.
    Programa programa=marco1.programa;
    Vector v=new Vector();
    v.addElement(codigos);
    v.addElement(programa.codigosIni);
    v.addElement(programa.codigosPer);
    for(int i=0;i<programa.secuencias.size();i++) {
      Secuencia s=(Secuencia)programa.secuencias.elementAt(i);
      if(s!=null) {
        v.addAll(s.codigoEtapas);
        v.addAll(s.codigoTrans);
      }
    }
    for(int i=0;i<programa.subrutinas.size();i++) {
      if(programa.subrutinas.elementAt(i)!=null) v.addElement(((Subrutina)programa.subrutinas.elementAt(i)).codigos);
    }
    return v;
  }

  // Tipo (0 bool, 1 número, 2 texto, 3 punto) de un código de variable de 6 bytes, o -1.
  static int tipoVar(byte[] cod, int i, int fin) {
    // Variable codes are 6 bytes: marker, kind, two base-80 digits of the variable number and two
    // of its datos index. Data (82) uses kinds 20 to 23, controls (86) 0 to 3 and assignments (85)
    // 4 to 7, each mapped to types 0 to 3.
    if(fin-i!=6) return -1;
    if(cod[i]==82 && cod[i+1]>=20 && cod[i+1]<=23) return cod[i+1]-20;
    if(cod[i]==86 && cod[i+1]>=0 && cod[i+1]<=3) return cod[i+1];
    if(cod[i]==85 && cod[i+1]>=4 && cod[i+1]<=7) return cod[i+1]-4;
    return -1;
  }

  // Índice en datos de la variable nVar: el que ya tenga en el programa, o uno nuevo.
  int indiceVar(int tipo, int nVar) {
    // Every code of the same type and variable number shares one datos slot, and the first slot
    // found that still has a type is reused. Example: number bytes 1,5 give variable 85.
    Vector v=todos();
    for(int k=0;k<v.size();k++) {
      byte[] cod=(byte[])v.elementAt(k);
      if(cod==null) continue;
      for(int i=0;i<cod.length;i=finCodigo(cod,i)) {
        int fin=finCodigo(cod,i);
        if(tipoVar(cod,i,fin)==tipo && cod[i+2]*80+cod[i+3]==nVar) {
          int ind=cod[i+4]*80+cod[i+5];
          if(ind<marco1.programa.tipodatos.size() && marco1.programa.tipodatos.elementAt(ind)!=null) return ind;
        }
      }
    }
    // With no live slot, a new slot gets a default value, paired with tipodatos 0 (Boolean), 2
    // (Double), 3 (String) or 4 (a two-float point).
    if(tipo==0) return nuevoDato(new Boolean(false),0);
    else if(tipo==1) return nuevoDato(new Double(0),2);
    else if(tipo==2) return nuevoDato(new String(""),3);
    return nuevoDato(new float[2],4);
  }

  // Ocupa el primer hueco libre de datos/tipodatos.
  int nuevoDato(Object valor, int tipo) {
    Vector datos=marco1.programa.datos, tipodatos=marco1.programa.tipodatos;
    // Freed slots, where tipodatos is null, are reused before the vectors grow, so the indices
    // held by other codes never shift.
    int ind=tipodatos.indexOf(null);
    if(ind==-1) {
      ind=tipodatos.size();
      datos.addElement(null);
      tipodatos.addElement(null);
    }
    datos.setElementAt(valor,ind);
    tipodatos.setElementAt(new Integer(tipo),ind);
    return ind;
  }

  // Copia del código elegido con el índice de su constante o variable en los dos últimos bytes.
  byte[] rellena(byte[] ins, String tex) {
    // Works on a copy, so the menu's code can be placed again.
    byte[] cod=ins.clone();
    int ind=-1;
    int t=tipoVar(cod,0,cod.length);
    // Variables share a slot, while a 4-byte 82 constant always gets a fresh slot parsed from the
    // menu text. tex is read only in the constant branch, so the null that pulsaPieza passes for
    // assignments is never used.
    if(t>-1) ind=indiceVar(t,cod[2]*80+cod[3]);
    else if(cod[0]==82 && cod.length==4) {
      // valor is the text two characters after the first ')', so "(número) 2.5" gives "2.5";
      // ultima is the last word. Numbers that fail to parse become 0 through dameNum.
      String valor=tex.substring(tex.indexOf(')')+2);
      String ultima=tex.substring(tex.lastIndexOf(' ')+1);
      if(cod[1]==10) ind=nuevoDato(tex.substring(tex.length()-1),3);      // letra de tecla
      else if(cod[1]==11) ind=nuevoDato(new Integer((int)dameNum(ultima)),1); // código de tecla
      else if(cod[1]==16) ind=nuevoDato(new Double(dameNum(ultima)),2);
      else if(cod[1]==17) ind=nuevoDato(valor,3);
      else if(cod[1]==18) {
        float[] pun=new float[2];
        pun[0]=(float)dameNum(valor.substring(0,valor.indexOf(',')));
        pun[1]=(float)dameNum(valor.substring(valor.indexOf(',')+1));
        ind=nuevoDato(pun,4);
      }
    }
    if(ind>-1) {
      // The index is stored as two base-80 digits: slot 163 becomes 2 and 3.
      cod[cod.length-2]=(byte)(ind/80);
      cod[cod.length-1]=(byte)(ind%80);
    }
    return cod;
  }

  // Un dato borrado libera el hueco de su constante.
  void liberaDato(byte[] cod) {
    // Only constants own their slot; a variable's slot is left alone because other codes may share
    // it.
    if(cod!=null && cod.length==4 && (cod[1]==10 || cod[1]==11 || (cod[1]>=16 && cod[1]<=18))) {
      int ind=cod[2]*80+cod[3];
      if(ind<marco1.programa.tipodatos.size()) {
        marco1.programa.datos.setElementAt(null,ind);
        marco1.programa.tipodatos.setElementAt(null,ind);
      }
    }
  }

  // Sin ningún control que la cree, las asignaciones (85) a la variable quedan marcadas 80,80.
  void marcaVarBorrada(byte[] con) {
    // If any control in the program still has the same variable number, the assignments are left
    // as they are.
    if(tipoVar(con,0,con.length)==-1) return;
    int nVar=con[2]*80+con[3];
    Vector v=todos();
    for(int k=0;k<v.size();k++) {
      byte[] cod=(byte[])v.elementAt(k);
      if(cod==null) continue;
      for(int i=0;i<cod.length;i=finCodigo(cod,i)) {
        if(cod[i]==86 && tipoVar(cod,i,finCodigo(cod,i))>-1 && cod[i+2]*80+cod[i+3]==nVar) return;
      }
    }
    // Otherwise each assignment to that number gets the digits 80,80, which no real number uses
    // since digits stop at 79. The arrays are changed in place, then this editor's rows are read
    // again.
    for(int k=0;k<v.size();k++) {
      byte[] cod=(byte[])v.elementAt(k);
      if(cod==null) continue;
      for(int i=0;i<cod.length;i=finCodigo(cod,i)) {
        if(cod[i]==85 && tipoVar(cod,i,finCodigo(cod,i))>-1 && cod[i+2]*80+cod[i+3]==nVar) {
          cod[i+2]=80;
          cod[i+3]=80;
        }
      }
    }
    lee();
  }

  //-----------------------------------------------------------------------------------------
  // Medidas: dato a la izquierda, columnas de piezas, control a la derecha.

  int anchoTextos(Vector textos) {
    FontMetrics fm=getFontMetrics(fuente);
    // At least 150 pixels, widened to the longest label plus 10.
    int ancho=150;
    for(int i=0;i<textos.size();i++) {
      if(textos.elementAt(i)!=null) ancho=Math.max(ancho,fm.stringWidth(textos.elementAt(i).toString())+10);
    }
    return ancho;
  }

  int numColumnas() {
    // At least four columns, plus one more so a free column always remains after the longest row.
    int n=4;
    for(int f=0;f<piezasF.size();f++) n=Math.max(n,((Vector)piezasF.elementAt(f)).size());
    return n+1;
  }

  int xColumna(int c) {
    return X0+anchoTextos(textosIzq)+20+c*COL;
  }

  int xDer() {
    return xColumna(numColumnas())+10;
  }

  int yFila(int f) {
    return Y0+f*ALTO;
  }

  public Dimension getPreferredSize() {
    // One extra row below the last lets clicks add a new row.
    return new Dimension(xDer()+anchoTextos(textosDer)+10,yFila(datosF.size()+1)+10);
  }

  //-----------------------------------------------------------------------------------------

  void this_mousePressed(MouseEvent e) {
    int x=e.getX(), y=e.getY();
    // fil equal to the row count is the empty row below the last one; clicks under it or above the
    // top margin are ignored.
    int fil=(y-Y0)/ALTO;
    if(y<Y0 || fil>datosF.size()) return;
    filDato=-1;
    filFun=-1;
    colSel=-1;
    filSel=-1;
    // The left zone handles data, the right zone controls, and the columns pieces, but pieces only
    // in existing rows.
    if(x<X0+anchoTextos(textosIzq)) pulsaDato(fil);
    else if(x>=xDer()) pulsaControl(fil);
    else if(x>=xColumna(0) && fil<datosF.size()) pulsaPieza(fil,(x-xColumna(0))/COL);
    revalidate();
    repaint();
  }

  void nuevaFila() {
    datosF.addElement(null);
    piezasF.addElement(new Vector());
    controlesF.addElement(null);
    textosIzq.setSize(datosF.size());
    textosDer.setSize(datosF.size());
  }

  void pulsaDato(int fil) {
    // A data code chosen in the left menu is placed, creating the row if the empty row was
    // clicked, and the constant slot it replaces is freed. Otherwise a filled data box is
    // selected.
    if(insCod!=null && insCod[0]==82 && textoIzq!=null) {
      if(fil==datosF.size()) nuevaFila();
      liberaDato((byte[])datosF.elementAt(fil));
      datosF.setElementAt(rellena(insCod,textoIzq),fil);
      textosIzq.setElementAt(textoIzq,fil);
      insCod=null;
      textoIzq=null;
      guarda();
    }
    else if(fil<datosF.size() && datosF.elementAt(fil)!=null) filDato=fil;
  }

  void pulsaControl(int fil) {
    byte[] con=null;
    String tex=null;
    // A transition row gets a bare 86 as its condition, and only into an empty control box.
    if(origen==3) {
      // La transición no tiene menú de control: su fila acaba en un 86 solo, la condición.
      if(fil<datosF.size() && controlesF.elementAt(fil)==null) {
        con=new byte[] {86};
        tex="(bool) condición de la transición";
      }
    }
    else if(insCod!=null && insCod[0]==86 && textoDer!=null) {
      con=rellena(insCod,textoDer);
      tex=textoDer;
      insCod=null;
      textoDer=null;
    }
    if(con!=null) {
      if(fil==datosF.size()) nuevaFila();
      controlesF.setElementAt(con,fil);
      textosDer.setElementAt(tex,fil);
      guarda();
    }
    else if(fil<datosF.size() && controlesF.elementAt(fil)!=null) filFun=fil;
  }

  void pulsaPieza(int fil, int col) {
    Vector pie=(Vector)piezasF.elementAt(fil);
    if(barra.pieza>-1) {
      byte[] p;
      // The assignment copies the chosen variable control: kind 4 plus its type, the same variable
      // number, and an index filled in by rellena. Example: control {86,1,0,7,..} gives
      // {85,5,0,7,i/80,i%80}.
      if(barra.pieza==4) { // asignación a la variable elegida en el menú derecho
        if(insCod==null || insCod[0]!=86 || tipoVar(insCod,0,insCod.length)==-1) {
          programar.informa("Asignar a variable.","Elija antes la variable en el menú de la derecha (CREAR DATOS VARIABLES).");
          return;
        }
        p=rellena(new byte[] {85,(byte)(4+insCod[1]),insCod[2],insCod[3],0,0},null);
      }
      else p=new byte[] {(byte)(barra.esBool(barra.pieza) ? 83 : 84),(byte)barra.pieza};
      // Rows are padded with empty cells up to the clicked column, and the palette choice is used
      // only once.
      if(pie.size()<=col) pie.setSize(col+1);
      pie.setElementAt(p,col);
      barra.pieza=-1;
      barra.repaint();
      guarda();
    }
    else if(col<pie.size() && pie.elementAt(col)!=null) {
      colSel=col;
      filSel=fil;
    }
  }

  // Borra o mueve lo seleccionado, según lo que pidieron las teclas de Programar.
  void cambia() {
    // One request is served per call, piece requests first; all flags are cleared afterwards in
    // every case.
    if(filSel>-1 && colSel>-1 && filSel<piezasF.size()) {
      Vector pie=(Vector)piezasF.elementAt(filSel);
      if(borraBloque && colSel<pie.size()) {
        pie.setElementAt(null,colSel);
        colSel=-1;
      }
      else if(mueveDer && colSel<pie.size()) {
        // Moving the last piece right pads the row so there is a slot to move into; removing and
        // reinserting it one place over swaps it with its neighbour.
        if(pie.size()<colSel+2) pie.setSize(colSel+2);
        pie.insertElementAt(pie.remove(colSel),colSel+1);
        colSel++;
      }
      else if(mueveIzq && colSel>0 && colSel<pie.size()) {
        pie.insertElementAt(pie.remove(colSel),colSel-1);
        colSel--;
      }
    }
    else if(borraDato && filDato>-1 && filDato<datosF.size()) {
      // Clearing a data box frees its constant slot, and the final guarda drops the row if it is
      // now empty.
      liberaDato((byte[])datosF.elementAt(filDato));
      datosF.setElementAt(null,filDato);
      textosIzq.setElementAt(null,filDato);
      filDato=-1;
    }
    else if(borraFun && filFun>-1 && filFun<datosF.size()) {
      byte[] con=(byte[])controlesF.elementAt(filFun);
      controlesF.setElementAt(null,filFun);
      textosDer.setElementAt(null,filFun);
      filFun=-1;
      // Saved before marcaVarBorrada so that its search over the program no longer finds the
      // removed control as defining the variable.
      guarda();
      if(con!=null) marcaVarBorrada(con);
    }
    borraBloque=false;
    mueveDer=false;
    mueveIzq=false;
    borraDato=false;
    borraFun=false;
    actualiza=false;
    guarda();
    revalidate();
  }

  //-----------------------------------------------------------------------------------------

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Pending requests are applied before drawing, so the picture shows their result.
    if(actualiza) cambia();
    g.setFont(fuente);
    int anchoIzq=anchoTextos(textosIzq), anchoDer=anchoTextos(textosDer);
    int xDer=xDer();
    // Señales abiertas como en Programa.revisa: fila, columna y punto donde acaban.
    Vector pilaFil=new Vector(), pilaCol=new Vector(), pilaX=new Vector();
    // Runs one row past the last to draw the empty row's boxes, then stops.
    for(int f=0;f<=datosF.size();f++) {
      int y=yFila(f), ym=y+10;
      g.setColor(new Color(200,200,200));
      for(int c=0;c<numColumnas();c++) g.drawLine(xColumna(c)+15,ym-2,xColumna(c)+15,ym+2);
      caja(g,X0,y,anchoIzq,f<datosF.size() ? (String)textosIzq.elementAt(f) : null,filDato==f,f<datosF.size() && datosF.elementAt(f)!=null);
      caja(g,xDer,y,anchoDer,f<datosF.size() ? (String)textosDer.elementAt(f) : null,filFun==f,f<datosF.size() && controlesF.elementAt(f)!=null);
      if(f==datosF.size()) break;
      if(datosF.elementAt(f)!=null) {
        pilaFil.insertElementAt(new Integer(f),0);
        pilaCol.insertElementAt(new Integer(-1),0);
        pilaX.insertElementAt(new Integer(X0+anchoIzq),0);
      }
      Vector pie=(Vector)piezasF.elementAt(f);
      for(int c=0;c<pie.size();c++) {
        byte[] p=(byte[])pie.elementAt(c);
        if(p==null) continue;
        int xp=xColumna(c);
        // The first input is the top signal, and only if it comes from this row. A two-input piece
        // takes the next signal only if it comes from an earlier column, drawn as an elbow down to
        // the piece's top. Example: data in row 0 and '+' in column 0: the data feeds the left
        // input, and with nothing else open the top input gets a red mark.
        boolean entrada1=pilaFil.size()>0 && ((Integer)pilaFil.elementAt(0)).intValue()==f;
        boolean entrada2=true;
        g.setColor(Color.black);
        if(entrada1) {
          g.drawLine(((Integer)pilaX.elementAt(0)).intValue(),ym,xp,ym);
          pilaFil.removeElementAt(0);
          pilaCol.removeElementAt(0);
          pilaX.removeElementAt(0);
          if(!BarraBloques.unaEntrada(p[1])) {
            entrada2=pilaFil.size()>0 && ((Integer)pilaCol.elementAt(0)).intValue()<c;
            if(entrada2) {
              int fo=((Integer)pilaFil.elementAt(0)).intValue(), xo=((Integer)pilaX.elementAt(0)).intValue();
              g.drawLine(xo,yFila(fo)+10,xp+15,yFila(fo)+10);
              g.drawLine(xp+15,yFila(fo)+10,xp+15,y);
              pilaFil.removeElementAt(0);
              pilaCol.removeElementAt(0);
              pilaX.removeElementAt(0);
            }
          }
        }
        // Each piece pushes its own output, whose wire starts at its right edge.
        pilaFil.insertElementAt(new Integer(f),0);
        pilaCol.insertElementAt(new Integer(c),0);
        pilaX.insertElementAt(new Integer(xp+30),0);
        String eti=barra.etiqueta(p[1]);
        // Assignments show their variable number, or V? once it has been marked 80,80.
        if(p[0]==85) eti="="+(p[2]==80 && p[3]==80 ? "V?" : "V"+(p[2]*80+p[3]));
        caja(g,xp,y,30,eti,filSel==f && colSel==c,true);
        if(p[0]==85 && p[2]==80 && p[3]==80) g.drawLine(xp,y+20,xp+30,y); // variable borrada
        g.setColor(Color.red);  // entradas sin dato
        // Red squares mark a missing left or top input.
        if(!entrada1) g.fillRect(xp-3,ym-3,6,6);
        if(!entrada2) g.fillRect(xp+12,y-3,6,6);
      }
      if(controlesF.elementAt(f)!=null) {
        // A control takes the top signal only if it comes from its own row.
        if(pilaFil.size()>0 && ((Integer)pilaFil.elementAt(0)).intValue()==f) {
          g.setColor(Color.black);
          g.drawLine(((Integer)pilaX.elementAt(0)).intValue(),ym,xDer,ym);
          pilaFil.removeElementAt(0);
          pilaCol.removeElementAt(0);
          pilaX.removeElementAt(0);
        }
        else {
          g.setColor(Color.red);
          g.fillRect(xDer-3,ym-3,6,6);
        }
      }
    }
    // Señales que no llegan a ninguna parte.
    g.setColor(Color.red);
    // Signals that nothing consumed get a short red stub.
    for(int i=0;i<pilaFil.size();i++) {
      int xo=((Integer)pilaX.elementAt(i)).intValue(), yo=yFila(((Integer)pilaFil.elementAt(i)).intValue())+10;
      g.drawLine(xo,yo,xo+8,yo);
    }
  }

  void caja(Graphics g, int x, int y, int ancho, String tex, boolean sel, boolean lleno) {
    // A filled box is highlighted when selected and its text is clipped to the box; an empty slot
    // is only a grey outline.
    if(lleno) {
      g.setColor(sel ? new Color(255,255,120) : Color.white);
      g.fillRect(x,y,ancho,20);
      g.setColor(Color.black);
      g.drawRect(x,y,ancho,20);
      if(tex!=null) {
        Graphics gt=g.create(x,y,ancho,20);
        gt.drawString(tex,4,14);
        gt.dispose();
      }
    }
    else {
      g.setColor(new Color(200,200,200));
      g.drawRect(x,y,ancho,20);
    }
  }
}
