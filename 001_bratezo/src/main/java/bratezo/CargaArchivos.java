/*
 * A modal Swing dialog that browses the file system from a starting path and lets the user pick a
 * directory or a file, leaving the choice in devuelve. The constructor stores the start path and
 * flags, then jbInit places the widgets and calls cambiaLista to fill the list from ruta. Pressing
 * "..." or a directory row moves ruta and reloads the list, while selecting a file row stores its
 * path and previews gif/jpg images through imagen. Every choice passes through rutaRelativa. Abrir
 * or Enter closes and keeps devuelve; Cancelar and closing the window set it to null.
 */
package bratezo;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

public class CargaArchivos extends JDialog{
  /**
   * The path handed back to the caller, or null after cancelling; dir is true when it names a
   * directory and false when it names a file.
   */
  String devuelve=null;
  boolean editable=false;
  boolean dir=false;
  boolean editSelec=false;
  JPanel panel1 = new JPanel();
  Imagen imagen=new Imagen();
  JScrollPane jScrollPane1 = new JScrollPane();
  JLabel jLabel2 = new JLabel();
  JTextField jTextField1 = new JTextField();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JList jList1 = new JList();
  /**
   * Row 0 is always "..." and any row i from 1 up maps to archivos[i-1].
   */
  int indice=-1;
  File ruta;
  File [] archivos;
  String [] nombres;
  /**
   * Set once at the end of jbInit to the working directory's absolute path, so relative results
   * are computed against the directory current when the dialog was built.
   */
  String referencia="";

  public CargaArchivos(Frame frame, String title, boolean modal, String rut,boolean edit,String devolver,boolean editSelec) {
    super(frame, title, modal);
    ruta=new File(rut);
    this.editable=edit;
    this.editSelec=editSelec;
    // The test compares references, so only the same "nulo" instance skips it; any other string
    // becomes the starting result and marks it as a directory.
    if(devolver!="nulo"){
      this.devuelve=devolver;
      this.dir=true;
    }
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public CargaArchivos() {
    this(null, "", false,"",false,"",false);
  }

  /**
   * Clamps the size to the screen and centres the dialog; e.g. 400x300 on a 1024x768 screen gives
   * an origin of (312,234).
   */
  void ajusta(int ancho,int alto){
    Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
    if(ancho>pantalla.width){
      ancho=pantalla.width;
    }
    if(alto>pantalla.height){
      alto=pantalla.height;
    }
    setBounds((pantalla.width-ancho)/2,(pantalla.height-alto)/2,ancho,alto);
    repaint();
  }

  void jbInit() throws Exception {
    jTextField1.setEditable(this.editable);
    // With no layout manager, every component is positioned only by its setBounds call.
    panel1.setLayout(null);
    panel1.setBorder(BorderFactory.createEtchedBorder());
    panel1.setPreferredSize(new Dimension(369, 255));
    jScrollPane1.setBorder(BorderFactory.createLoweredBevelBorder());
    jScrollPane1.setBounds(new Rectangle(11, 43, 164, 225));
    this.setResizable(false);
    this.setModal(true);
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jLabel2.setText("Directorio:");
    jLabel2.setBounds(new Rectangle(11, 10, 355, 22));
    jTextField1.setBounds(new Rectangle(187, 43, 169, 33));
    jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField1_keyPressed(e);
      }
    });
    jButton1.setText("Abrir");
    jButton1.setBounds(new Rectangle(188, 89, 168, 41));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton2.setBounds(new Rectangle(189, 137, 167, 41));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton2.setText("Cancelar");
    jList1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        jList1_mousePressed(e);
      }
    });
    jList1.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        jList1_valueChanged(e);
      }
    });
    imagen.setBounds(new Rectangle(189, 185, 168, 85));
    this.getContentPane().add(panel1);
    panel1.add(jScrollPane1, null);
    jScrollPane1.getViewport().add(jList1, null);
    panel1.add(jLabel2, null);
    panel1.add(jTextField1, null);
    panel1.add(jButton1, null);
    panel1.add(jButton2, null);
    panel1.add(imagen, null);
    cambiaLista();
    referencia=new File("").getAbsolutePath();
  }

  void cambiaLista(){
    if(!ruta.exists()){
      // When the path does not exist, the list only shows a message and the path, which row 1
      // maps to as archivos[0].
      nombres=new String[]{"RUTA NO ENCONTRADA:",ruta.getPath()};
      archivos=new File[]{ruta};
      jList1.setListData(nombres);
      jLabel2.setText("¿ "+ruta.getPath()+" ?");
      jTextField1.setText("");
      return;
    }
    archivos=null;
    nombres=null;
    // listFiles gives null when ruta cannot be listed (not a directory, or not readable); the
    // list then holds only the "..." entry.
    archivos=ruta.listFiles();
    if(archivos==null) archivos=new File[0];
    // One extra slot for the leading "..." row, so three entries give four names.
    nombres= new String[archivos.length+1];
    nombres[0]="...";
    for(int i=0;i<archivos.length;i++){
      if(archivos[i].isDirectory()){
        nombres[i+1]="[DIR]  "+archivos[i].getName();
      }else{
        nombres[i+1]=archivos[i].getName();
      }
    }
    jList1.setListData(nombres);
    jLabel2.setText(""+ruta.getAbsolutePath());
    jTextField1.setText("");
  }

  void jButton1_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  void jButton2_actionPerformed(ActionEvent e) {
    // Clearing the result before disposing tells the caller that nothing was chosen.
    devuelve=null;
    this.dispose();
  }

  void this_windowClosing(WindowEvent e) {
    devuelve=null;
  }

  void jList1_mousePressed(MouseEvent e) {
    indice=jList1.getSelectedIndex();
    if(indice!=-1){
      if(indice==0){
        devuelve=null;
        File borrar=ruta;
        ruta=null;
        // Appending ".." to the absolute path and taking the parent gives the parent directory:
        // "/a/b" becomes "/a/b..", whose parent is "/a"; at "/" it stays at "/".
        ruta=new File(new File(borrar.getAbsolutePath()+"..").getParent());
        cambiaLista();
        // Moving up also makes the new directory the current result, shown in the text field only
        // when the field is not editable.
        this.dir=true;
        devuelve=""+ruta.getAbsolutePath();
        if(!this.editable){
          jTextField1.setText(devuelve);
        }
        rutaRelativa();
      }else{
        // On the not-found listing, row 1 maps to the missing path itself, which is not a
        // directory, so pressing it does nothing.
        if(archivos[indice-1].isDirectory()){
          ruta=null;
          devuelve=null;
          ruta=new File(archivos[indice-1].getAbsolutePath());
          cambiaLista();
          devuelve=""+ruta.getAbsolutePath();
          if(!this.editable){
            jTextField1.setText(devuelve);
          }
          this.dir=true;
          rutaRelativa();
        }
      }
    }
  }

  void jTextField1_keyPressed(KeyEvent e) {
    // Enter closes like Abrir, keeping whatever devuelve holds.
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      this.dispose();
    }
  }
  void jList1_valueChanged(ListSelectionEvent e) {
    indice=jList1.getSelectedIndex();
    if(indice!=-1){
      if(indice!=0){
        // Directory rows are ignored here and handled by the mouse handler.
        if(!archivos[indice-1].isDirectory()){
          if(!this.editable){
            jTextField1.setText(nombres[indice]);
          }else if(this.editSelec==true){
            jTextField1.setText(nombres[indice]);
          }
          devuelve=null;
          devuelve=archivos[indice-1].getAbsolutePath();
          this.dir=false;
          // The extension is whatever follows the last dot; e.g. "/x/photo.JPG" gives "JPG" and
          // shows the preview, while a path with no dot yields the whole path, which fails the
          // test and clears the image.
          if(devuelve.length()>3){
            String ext=devuelve.substring(devuelve.lastIndexOf('.')+1,devuelve.length());
            if(ext.equals("gif")||ext.equals("jpg")||ext.equals("GIF")||ext.equals("JPG")){
              imagen.ponImagen(devuelve);
            }else{
              imagen.quitaImagen();
            }
          }else{
            imagen.quitaImagen();
          }
          rutaRelativa();
        }
      }
    }
  }
  /**
   * If devuelve starts with referencia followed by a separator or nothing, that prefix becomes
   * "."; e.g. "/work" and "/work/img/a.gif" give "./img/a.gif", but "/work2/a.gif" stays as it
   * is. devuelve must not be null.
   */
  void rutaRelativa(){
    int ref=devuelve.indexOf(referencia);
    if(ref==0&&(devuelve.length()==referencia.length()||devuelve.charAt(referencia.length())==File.separatorChar)){
      String borrar=""+devuelve;
      devuelve=null;
      devuelve="."+borrar.substring(referencia.length(),borrar.length());
    }
  }
}
