/*
 * A window that runs a program, built in one of two ways. When no Pagina is given it loads a
 * program itself through ProgCarga; otherwise it takes over the components, data, sequences and
 * view settings of that Pagina. Either way it puts a ProgPanel in a scroll pane and creates a
 * ProgEjecutar whose nuevoCiclo() runs one cycle. Cycles are started by key and mouse events or by
 * the timer thread in run(), each going through tomaCiclo() so only one start succeeds until
 * cicloAcabado is true again. The static fields form a shared copy of text-area data written by
 * cargaAreaTex and read by datosAreaTex.
 */
package bratezo;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class ProgMarco  extends JFrame implements Runnable
{
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	ProgPanel progpan;
	ProgEjecutar eje=null;
	/**
	 * run() loops only while this field holds the running thread, so assigning null or a new
	 * Thread makes the old loop end after its current sleep; volatile so that thread sees the
	 * change.
	 */
	volatile Thread timer=null;
	long millisCiclo=10;
	/**
	 * True while no cycle is running; tomaCiclo() reads it and sets it false under the object
	 * lock, so two event sources cannot both start a cycle.
	 */
	volatile boolean cicloAcabado=true;
	

	Pagina pagina=null; //Si el programa comienza cargando una página AWT no es null.
	/**
	 * componentes, nombresCom and tiposCom are read together by index, so element j of each
	 * describes the same component.
	 */
	Vector componentes = new Vector();
	Vector nombresCom = new Vector();
	Vector tiposCom = new Vector();     //0 = gráfico, 1 = Página
	Vector transf=new Vector(3,3);
	Vector progOrigen=null;
	Vector programas = new Vector(1,1); // Programas cargados por este programa.
	String nombreapli="", rutaaplicacion="";
	byte [] codigosIni = new byte [0]; //inicio
	byte [] codigosPer = new byte [0]; // perpetuo
	Vector datos = new Vector();
	Vector tipodatos=new Vector();
	Vector sonidos = new Vector(1,1);
	Vector secuencias= new Vector(1,1);  // Secuencias que crea el programa.
	Vector subrutinas= new Vector(1,1); // Secuencias o eventos accedidos por llamadas de otras secuencias.
    
	
	// Informacion de teclado y ratón:
	char tecla = ' ';
	/**
	 * -1 means no key is held; keyReleased and the panel's mousePressed both reset it.
	 */
	int codigoTecla=-1;
	boolean pulsadaTecla=false;
	
	
	int ancho=760;
	int alto=500;
	boolean altGr=false, ctrl=false, mayus=false, alt=false;
	
	/**
	 * When zero, a key release or mouse press starts a timer with a 100 ms period; when above
	 * zero, window activation restarts the timer.
	 */
	int ciclosSeg=0;
	
	int indSecuencia=-1;   // Índice de la secuencia en ejecución 
	int indEtapa=-1;

	/**
	 * Static, so one saved copy is shared by every frame; tipoDatos 1 means only strings, any
	 * other value adds num, and 2 adds ynum as well.
	 */
	static Vector elementos = new Vector();
	static Vector codigos = new Vector();
	static Vector num = null;
	static Vector ynum = null;
	static int tipoDatos=1;

	boolean clic=false;  // un clic: apretar y soltar
	long lonclic = 0;
	
    public ProgMarco(String rutaaplicacion, Vector progOrigen, Pagina pagina)
    {
    	this.pagina=pagina;
    	this.progOrigen=progOrigen;
    	this.rutaaplicacion=rutaaplicacion;
		//régimen eventos
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		//Construye este programa. 
		try  {jbInit();}
		catch(Exception e)  { e.printStackTrace(); }
    }
    
	//////////////////////////////////////////////////////////////////
	private void jbInit() throws Exception   /////////////jbInit/////
	{//////////////////////////////////////////////////////////////////
		this.setSize (new Dimension(750,300));  
		this.addWindowListener(new WindowAdapter()
		{
			public void windowActivated(WindowEvent e){this_windowActivated(e);}
			public void windowDeactivated(WindowEvent e){this_windowDeactivated(e);}
		});
		this.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e){this_keyPressed(e);}
			public void keyTyped(KeyEvent e){this_keyTyped(e);}
			public void keyReleased(KeyEvent e){this_keyReleased(e);}
		});
		this.getContentPane().setLayout(borderLayout1);
		this.getContentPane().add(jScrollPane1,BorderLayout.CENTER);
		jScrollPane1.setRequestFocusEnabled(false);		
		//
		
		if(pagina==null)
		{
			//Construir el Area de Dibujo
			requestFocus();
			progpan = new ProgPanel(this);
			ProgCarga carga=new ProgCarga(this);
			// If loading fails the message is shown and eje stays null, which keyPressed later
			// reports as ERROR 002.
			if (!carga.abre()) {this.informa("Mensaje de error.",carga.error);}
			else
			{
				// Uses the panel size after loading so the scroll pane scrolls over the whole
				// drawing.
				progpan.setPreferredSize(new Dimension(progpan.ancho,progpan.alto));  
				eje=new ProgEjecutar(secuencias, subrutinas, datos, tipodatos, codigosIni, codigosPer, this,componentes,tiposCom,null);
			}
		}
		else  // Página AWT:
		{	
			// These are the page's own Vectors, not copies, so anything the running program
			// changes is seen by the page too.
			componentes = pagina.componentes;
			tiposCom = pagina.tiposCom;
			nombresCom = pagina.nombresCom;
		
			//Construir el Area de Dibujo
			progpan = new ProgPanel(this);
			
			progpan.ancho =pagina.ancho;
			progpan.alto =pagina.alto;
			progpan.xhor=pagina.xhor;
			progpan.yhor=pagina.yhor;
			progpan.dx=pagina.dx;
			progpan.dy=pagina.dy;
			progpan.escala=pagina.escala;
			
			transf=pagina.transf;
			rutaaplicacion=pagina.ruta; // sus áreas de texto buscan sus archivos junto a ella
			codigosIni=pagina.codigosIni; //inicio
			codigosPer=pagina.codigosPer; // perpetuo
			tipodatos=pagina.tipodatos;
			datos=pagina.datos;
			secuencias=pagina.secuencias;
			subrutinas=pagina.subrutinas; //Secuencias accedidas por llamadas de otros procesos.
			this.setResizable(!pagina.ventanafija);
			// Components whose type is not 0 are pages; those without their own window are
			// attached to this frame. In graphics, element types 6, 12 and 13 are pointed at this
			// frame through marco2, and sounds are collected so salirPrograma can stop them.
			for(int j=0;j<componentes.size();j++)
			{
				if(((Integer)tiposCom.elementAt(j)).intValue()!=0)
				{
					Pagina pagg=(Pagina)componentes.elementAt(j);
					if(pagg.conVentana==false) // Esta página no es ventana.
					{
						pagg.ventana=this;
						pagg.corrige();
					}
				}
				else  //   gráfico
				{
					Grafico gra=(Grafico)componentes.elementAt(j);
					for(int k=0;k<gra.elementos.size();k++)			
					{
						int tip=((Integer)gra.tiposEle.elementAt(k)).intValue();
						if(tip==6)
						{
							Sonido son=(Sonido) gra.elementos.elementAt(k);
							son.marco1=null;
							son.marco2=this;
							sonidos.addElement(son);
						}		
						else if(tip==12)
						{
							Imag ima=(Imag) gra.elementos.elementAt(k);
							ima.marco1=null;
							ima.marco2=this;
						}		
						else if(tip==13)
						{
							AreaTex are=(AreaTex) gra.elementos.elementAt(k);
							are.marco1=null;
							are.marco2=this;
						}		
					}			
				} // else
			}  // for
			// Created only after the fields above are replaced, so the executor works on the
			// page's data and not on the empty defaults.
			eje=new ProgEjecutar(secuencias, subrutinas, datos, tipodatos, codigosIni, codigosPer, this,componentes,tiposCom,pagina);
		}  //else página
		// Added in every case, even when loading failed, so the frame still shows a panel.
		jScrollPane1.getViewport().add(progpan,null);
		progpan.setRequestFocusEnabled(false);
	} /////////////jbInit////////FIN//////////////////////////////////  

	
	public void informa(String titulo, String texto)
	{  
		Dialogo2 muestra =new Dialogo2(this,titulo,true,texto);
		muestra.setSize(694,150);
		muestra.setLocation(40,200);
		muestra.setVisible(true);
	}
	
	  ////////////////////FUNCIONES AUTOMATICAS DE OBJETOS GRAFICOS//////////////////
	  
    //Descargar la aplicación
	protected void processWindowEvent(WindowEvent e)
	{  super.processWindowEvent(e);
		if(e.getID()==WindowEvent.WINDOW_CLOSING)
		{salirPrograma();}
	}
	
	void salirPrograma()
	{
		for(int i=0;i<sonidos.size();i++)
		{
			Sonido son=(Sonido) sonidos.elementAt(i);
			// Only sounds gathered from page graphics are in this list, so in the loading branch
			// nothing is stopped here unless something else adds to sonidos.
			if(son.clip!=null){son.clip.stop();}
		}
		if(pagina==null)   // Salir quitando el nombre del programa a la lista de los programas cargados.
		{
			String se=File.separator;
			// Takes the file name without its last four characters: with separator / the path
			// /apps/juego.abc gives juego. If there is no separator, lastIndexOf returns -1 and
			// the name starts at 0.
			int index=rutaaplicacion.lastIndexOf(se);
			se=rutaaplicacion.substring(index+1,rutaaplicacion.length()-4);
			index=progOrigen.indexOf(new String(se));
			if(index!=-1)progOrigen.removeElementAt(index);
		}
		else // Salir de la página:
		{
			pagina.ventana=null;
		}
		
		// Clearing timer ends the run() loop before the window is disposed.
		timer=null;
		dispose();
	}
	
	void this_keyPressed(KeyEvent e)
	{
		// Keys are ignored while the text prompt is showing, and while a text area is being edited
		// they go to that area instead.
		if(progpan.dametex.isVisible()==false)
	    {
	    	if(progpan.area==null)
	    	{
		    	tecla = e.getKeyChar();
		    	codigoTecla=e.getKeyCode();
		    	pulsadaTecla=true;
		    	ctrl=e.isControlDown();
		    	mayus=e.isShiftDown();
		    	alt=e.isAltDown();
		    	altGr=e.isAltGraphDown();
		    	// The key state is stored even when a cycle is already running, so the next cycle
		    	// still sees it.
		    	if(tomaCiclo()){
		    		if(eje!=null)eje.nuevoCiclo();
		    		else {this.informa("ERROR 002", "El ejemplar de la clase ProgEjecutar es null.");}
	    	}
	    	}
	    	else
			{progpan.area.this_keyPressed(e);   //Leer texto
			}
	    }
	}
	
	// Marca el ciclo como empezado si el anterior ha acabado; así el hilo y los eventos no
	// empiezan dos a la vez.
	synchronized boolean tomaCiclo(){boolean toca=cicloAcabado; cicloAcabado=false; return toca;}

	void this_keyTyped(KeyEvent e)
	{
		if(progpan.area!=null){progpan.area.this_keyTyped(e);}
	}
	
	void this_keyReleased(KeyEvent e)
	{
    	// All key state is cleared on release, so a program sees a key only between press and
    	// release.
    	pulsadaTecla=false;
    	codigoTecla=-1;
    	tecla = ' ';
    	ctrl=false;
    	mayus=false;
    	alt=false;
    	altGr=false;
    	// Replacing timer makes any earlier thread exit; clic and lonclic record the moment of the
    	// release.
    	if(ciclosSeg==0 && progpan.area==null)
		{
			timer=null;
			millisCiclo=100;
			timer=new Thread(this);
			timer.start();
			clic=true;
			lonclic=System.currentTimeMillis();
		}	
	}
	
	void this_windowActivated(WindowEvent e)
	{
		if(ciclosSeg>0)
		{
			timer = new Thread(this);
			timer.start();
			// Tells the panel that the timer has been restarted.
			progpan.flancoTimer=true;
		}			
	}
	
	void this_windowDeactivated(WindowEvent e)
	{
		// Only page frames stop their timer when the window loses focus; loaded programs keep
		// running.
		if(pagina!=null) {timer=null; }
	}
	
	
	
	////////////////////////////////////////////////
	public void run()   ///////RUN////////////
    ////////////////////////////////////////////////
    {
        // When no cycle is running it starts one and then sleeps millisCiclo, otherwise it polls
        // every 10 ms; with millisCiclo 100 a new cycle starts at most about ten times a second.
        while(Thread.currentThread() == timer)
		{
			if(cicloAcabado)
			{
				if(eje!=null && tomaCiclo()){eje.nuevoCiclo();}
				try{Thread.sleep(millisCiclo);}
				catch(InterruptedException e){cicloAcabado=true; timer=null;}
			}
			else
			{
				try{Thread.sleep(10);}
				catch(InterruptedException e){cicloAcabado=true; timer=null;}
			}
		}		
	}	/////////// run//////////////FIN///////////

    // Guarda una copia de los datos de un área de texto.
	
	static void cargaAreaTex(Vector elem, Vector codi, Vector nu,Vector ynu,int tipo)
	{
		// Every string and number is copied into a new object, so later edits to the caller's
		// Vectors do not change the saved copy. codi must have at least as many elements as elem,
		// nu is read when tipo is not 1, and ynu only when tipo is 2.
		tipoDatos=tipo;
		elementos.removeAllElements();
		codigos.removeAllElements();
		for(int i=0;i<elem.size();i++)
		{
			elementos.addElement(new String(((String)elem.elementAt(i)).toString()));
			codigos.addElement(new String(((String)codi.elementAt(i)).toString()));
		}
		if(tipoDatos!=1)
		{
			if(num!=null)
			{
				 num.removeAllElements();}
			else{num=new Vector();}
			for(int i=0;i<nu.size();i++)
			{
			   num.addElement(new Double(((Double)nu.elementAt(i)).doubleValue()));
			}
			if(tipoDatos==2)
			{
				if(ynum!=null){ynum.removeAllElements();}
				else{ynum=new Vector();}
				for(int i=0;i<ynu.size();i++)
				{
					ynum.addElement(new Double(((Double)ynu.elementAt(i)).doubleValue()));
				}
			}
			else ynum=null;
		}
		else {num=null; ynum=null;}
	}

    /// recuperar datos:
	static int datosAreaTex(Vector elem, Vector codi, Vector nu, Vector ynu)
	{
		// Empties the caller's elem and codi and refills them from the saved copy.
		elem.removeAllElements();
		codi.removeAllElements();
		for(int i=0;i<elementos.size();i++)
		{
			elem.addElement(new String(((String)elementos.elementAt(i)).toString()));
			codi.addElement(new String(((String)codigos.elementAt(i)).toString()));
		}
		if(tipoDatos!=1)
		{
			if(nu!=null){nu.removeAllElements();}
			else{nu=new Vector();}
			for(int i=0;i<num.size();i++)
			{
			    nu.addElement(new Double(((Double)num.elementAt(i)).doubleValue()));
			}
			if(tipoDatos==2)
			{
				if(ynu!=null) ynu.removeAllElements(); 
				else{ynu=new Vector();}
				for(int i=0;i<ynum.size();i++)
				{
					ynu.addElement(new Double(((Double)ynum.elementAt(i)).doubleValue()));
				}
			}
			else ynu=null;
		}
		else {nu=null; ynu=null;}
		// The returned type tells the caller which of the Vectors were filled.
		return tipoDatos;
	}

	void ajustaVentana()
	{
		// Clearing offI makes paintComponent create a new buffer at the new ancho by alto size.
		progpan.nuevoTam=false;
		progpan.offI = null;
		progpan.setPreferredSize(new Dimension(progpan.ancho,progpan.alto));
		
		Dimension ventana = this.getSize();
		Dimension panel=this.getContentPane().getSize();
		
		// Frame size is the panel size plus the border around the content pane plus 2: a 770x540
		// frame around 754x502 content has borders 16 and 38, so an 800x600 panel needs 818x640.
		int bordex=ventana.width - panel.width;
		int bordey=ventana.height - panel.height;
		int ancho2=bordex+progpan.ancho+2;
		int alto2=bordey+progpan.alto+2;

		if(ventana.width!=ancho2 || ventana.height!=alto2)
		{
			Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
			if(alto2>pantalla.height){alto2=pantalla.height;}
			if(ancho2>pantalla.width){ancho2=pantalla.width;}
			// The size is limited to the screen and centered; hiding and showing again applies the
			// new bounds.
			setBounds((pantalla.width-ancho2)/2,(pantalla.height-alto2)/2,ancho2,alto2);
			this.setVisible(false);
			this.setVisible(true);
		}
	}


}  //         -----------------  Fin de la Clase ProgMarco  ---------------------
