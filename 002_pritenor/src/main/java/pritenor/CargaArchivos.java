package pritenor;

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

/**
 * Modal file and directory chooser. After it closes, devuelve holds the chosen path, or null if
 * the user cancelled.
 */
public class CargaArchivos extends JDialog {
	
	String devuelve=null;
	/**
	 * editable lets the user type in the text field. dir is true when devuelve names a directory
	 * and false when it names a file.
	 */
	boolean editable=false,dir=false,editSelec=false;
	JPanel panel1 = new JPanel();
	Imagen imagen= new Imagen();
	JScrollPane jScrollPane1 = new JScrollPane();
	JLabel jLabel2 = new JLabel();
	JTextField jTextField1 = new JTextField();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JList jList1 = new JList();
	/**
	 * Index in jList1. Entry 0 is always the "..." item, so entry i maps to archivos[i-1].
	 */
	int indice=-1;
	File ruta, archivos[];
	String nombres[],referencia="",rut="";

//Contructor sin parametros
  public CargaArchivos() {
    this(null, "", false,"",false,"",false);
  }

//Constructor --> 
  public CargaArchivos(Frame frame, String title, boolean modal, String rut,boolean edit,String devolver,boolean editSelec) {
	   super(frame, title, modal);
	   
	   this.rut=rut;
	   ruta=new File(rut);
	   editable=edit;
	   
	   this.editSelec=editSelec;
	   if(devolver!="nulo"){
		   devuelve=devolver;
		   dir=true;
	   }
	   
	try
	{
	  jbInit();
	  pack();
	}
	catch(Exception ex) {
	  ex.printStackTrace();
	}
}

//---Funcion ajustar ventana al tamaño de la pantalla y a otro tamaño--
	void ajusta(int ancho,int alto) {
       
        // Clamps the size to the screen, then centres the window. For example, 400x300 on a
        // 1280x800 screen is placed at (440,250).
        Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();
        if (ancho>dim.width) ancho=dim.width;
        if (alto>dim.height)  alto=dim.height;
        setBounds((dim.width-ancho)/2,(dim.height-alto)/2,ancho,alto);
       
        repaint();
   }

//--componentes

  void jbInit() throws Exception {
	    jTextField1.setEditable(editable);
    // The null layout is why every component gets absolute bounds below.
    panel1.setLayout(null);
    panel1.setBorder(BorderFactory.createEtchedBorder());
    panel1.setPreferredSize(new Dimension(369, 255));
    jScrollPane1.setBorder(BorderFactory.createLoweredBevelBorder());
    jScrollPane1.setBounds(new Rectangle(11, 43, 164, 225));
    setResizable(false);
    // Forces modality whatever the constructor was given.
    setModal(true);

   addWindowListener(new CargaArchivos_this_windowAdapter(this));
    jLabel2.setText("Directorio:");
    jLabel2.setBounds(new Rectangle(11, 10, 355, 22));
    jTextField1.setBounds(new Rectangle(187, 43, 169, 33));
    jTextField1.addKeyListener(new CargaArchivos_jTextField1_keyAdapter(this));
    jButton1.setText("Abrir");
    jButton1.setBounds(new Rectangle(188, 89, 168, 41));
    jButton1.addActionListener(new CargaArchivos_jButton1_actionAdapter(this));
    jButton2.setBounds(new Rectangle(189, 137, 167, 41));
    jButton2.addActionListener(new CargaArchivos_jButton2_actionAdapter(this));
    jButton2.setText("Cancelar");
    jList1.addMouseListener(new CargaArchivos_jList1_mouseAdapter(this));
    jList1.addListSelectionListener(new CargaArchivos_jList1_listSelectionAdapter(this));
    imagen.setBounds(new Rectangle(189, 185, 168, 85));
    getContentPane().add(panel1);
    panel1.add(jScrollPane1, null);
    jScrollPane1.getViewport().add(jList1, null);
    panel1.add(jLabel2, null);
    panel1.add(jTextField1, null);
    panel1.add(jButton1, null);
    panel1.add(jButton2, null);
    panel1.add(imagen, null);
    
     // Fills the list before referencia is set, so nothing here makes a path relative.
     cambiaLista();
     // The absolute working directory, used as the prefix that rutaRelativa strips.
     referencia=new File("").getAbsolutePath();
  }

//--funcion para cambiar el contenido de la LISTA

 void cambiaLista(){
	   
	   if(ruta.exists()){
		   
		   archivos=null;
		   nombres=null;
		   archivos=ruta.listFiles();
		   // One slot more than the files, because slot 0 holds the "..." entry for going up.
		   nombres=new String[archivos.length+1];
		   nombres[0]="...";
		   
		   for(int i=0;i<archivos.length;i++){
			   
			   if(archivos[i].isDirectory())nombres[i+1]="[DIR]  "+archivos[i].getName();
			   else nombres[i+1]=archivos[i].getName();
		   }
		   
		   jList1.setListData(nombres);
		   jLabel2.setText(""+ruta.getAbsolutePath());
		   jTextField1.setText("");
		   
	   }
	   else {
		   
		   // When the path does not exist, the list only shows a message and the path.
		   nombres=new String[2];
		   nombres[0]="RUTA NO ENCONTRADA:";
		   nombres[1]=rut;
		   
		   jList1.setListData(nombres);
		   jLabel2.setText("¿ "+rut+" ?");
		   jTextField1.setText("");
	   }
 }

//listener del boton 1
  void jButton1_actionPerformed(ActionEvent e) {
   // Closes without touching devuelve, so the last selection stands.
   dispose();
  }

//listener del boton 2
  void jButton2_actionPerformed(ActionEvent e) {
	  // Null tells whoever reads devuelve that the user cancelled.
	  devuelve=null;
    dispose();
  }

//listener de cierre de la ventana
 void this_windowClosing(WindowEvent e) {
		   // Closing the window counts as cancelling.
		   devuelve=null;
 }


//listener de la lista raton
  void jList1_mousePressed(MouseEvent e) {
	  
	   indice=jList1.getSelectedIndex();
	   
	   if(indice!=-1){
		   
		   // "..." moves to the parent directory.
		   if(indice==0){
			   
			  devuelve=null;
			   
		      File borrar=ruta;
		      ruta=null;
		      // Appending ".." without a separator gives a sibling name whose parent is the parent
		      // directory. For example, "/a/b" becomes "/a/b..", whose parent is "/a".
		      ruta=new File(new File(borrar.getAbsolutePath()+"..").getParent());
			   
			  cambiaLista();
			  dir=true;
			  devuelve=ruta.getAbsolutePath();
			  // An editable field keeps what the user typed.
			  if(!editable)jTextField1.setText(devuelve);
			  rutaRelativa();

		   }
		   else {
			  //Si es un directorio, cambia ruta y la GUI
			  if(archivos[indice-1].isDirectory()) {
				   ruta=null;
				   devuelve=null;
				   ruta=new File(archivos[indice-1].getAbsolutePath());
				   cambiaLista();  
			       devuelve=ruta.getAbsolutePath();
				   if(!editable)jTextField1.setText(devuelve);
				   dir=true;
				   rutaRelativa();
			  }
		   }
	   }
  }

//listener del boton enter del TEXTFIELD
  void jTextField1_keyPressed(KeyEvent e) {
	   
 	  // Enter closes like Abrir. The typed text is never copied into devuelve.
 	  if(  e.getKeyCode()==KeyEvent.VK_ENTER   ) {
 		 dispose();
	  }

  }

//listener al cambiar el item seleccionado de la LISTA
  void jList1_valueChanged(ListSelectionEvent e) {
	  
	 indice=jList1.getSelectedIndex();
	 
	 if(indice!=-1){
		  if(indice!=0){
			  
			  // Single selection only picks files. Directories are entered with a double click.
			  if(!archivos[indice-1].isDirectory()){
				  
				  if(!editable)jTextField1.setText(nombres[indice]);
				  else{
					  // An editable field only takes the selected name when editSelec is set.
					  if(editSelec)jTextField1.setText(nombres[indice]);
				  } 
				  devuelve=null;
				  devuelve=archivos[indice-1].getAbsolutePath();
				  dir=false;
				  
				  //Muestra imagen
				  if(devuelve.length()>3){
					  // Takes the text after the last dot, or the whole path if there is none.
					  // Only exact lowercase or uppercase "gif" and "jpg" get a preview.
					  String ext=devuelve.substring(devuelve.lastIndexOf('.')+1, devuelve.length());
					  if(ext.equals("gif")||ext.equals("jpg")||ext.equals("GIF")||ext.equals("JPG")) imagen.ponImagen(devuelve);
					  else imagen.quitaImagen();
				  }
				  else imagen.quitaImagen();
				  
				  rutaRelativa();
				  
			  }
		  }
	 }
}
//convierte la ruta devuelta en relativa al directorio de trabajo

	void rutaRelativa(){
		
		int ref=devuelve.indexOf(referencia);
		
		// Only a path that starts with the working directory is rewritten. For example, with "/w",
		// "/w/img/a.gif" becomes "./img/a.gif".
		if(ref==0){
			String borrar=""+devuelve;
			devuelve=null;
			devuelve="."+borrar.substring(referencia.length(),borrar.length());
		}
	}
}//fin de la clase

class CargaArchivos_jButton1_actionAdapter implements java.awt.event.ActionListener {
  CargaArchivos adaptee;

  CargaArchivos_jButton1_actionAdapter(CargaArchivos adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}

class CargaArchivos_jButton2_actionAdapter implements java.awt.event.ActionListener {
  CargaArchivos adaptee;

  CargaArchivos_jButton2_actionAdapter(CargaArchivos adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}

class CargaArchivos_this_windowAdapter extends java.awt.event.WindowAdapter {
  CargaArchivos adaptee;

  CargaArchivos_this_windowAdapter(CargaArchivos adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}

class CargaArchivos_jList1_mouseAdapter extends java.awt.event.MouseAdapter {
  CargaArchivos adaptee;

  CargaArchivos_jList1_mouseAdapter(CargaArchivos adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
     // Only double clicks change directory.
     if (e.getClickCount() == 2) {
    adaptee.jList1_mousePressed(e);
     }
  }
}

class CargaArchivos_jTextField1_keyAdapter extends java.awt.event.KeyAdapter {
  CargaArchivos adaptee;

  CargaArchivos_jTextField1_keyAdapter(CargaArchivos adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.jTextField1_keyPressed(e);
  }
}

class CargaArchivos_jList1_listSelectionAdapter implements javax.swing.event.ListSelectionListener {
  CargaArchivos adaptee;

  CargaArchivos_jList1_listSelectionAdapter(CargaArchivos adaptee) {
    this.adaptee = adaptee;
  }
  public void valueChanged(ListSelectionEvent e) {
    adaptee.jList1_valueChanged(e);
  }
}
