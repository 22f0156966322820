/*
 * A drawing surface for a ProgMarco. It paints the frame's components through Prog2D into an
 * offscreen image and records mouse position and buttons for the running program. Presses,
 * releases and drags start cycles through the frame's tomaCiclo(). It also shows a ProgDameTexto
 * input box and prints one page with a second Prog2D using the paper geometry that configurar()
 * reads from the page dialog.
 */
package bratezo;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;

public class ProgPanel extends JPanel implements Printable
{
	ProgMarco prog;
	MediaTracker tracker;
	TextoArea area=null; //Area de texto en edición
	/**
	 * Offset and scale passed to prog2D.dibuja on every paint; ProgMarco copies them from a page.
	 */
	float dx=0,dy=0,escala=1;
	boolean ratonIzqPulsado=false;
	boolean ratonDerPulsado=false;
	boolean nuevoTam=false;
	boolean mantenerFondo=false;
	int xraton=0, yraton=0;
	int ancho=794,alto=548;
	int xhor=200,yhor=50;
	int obs=3000;
	/**
	 * Offscreen buffer made at ancho by alto; setting it to null makes the next paint create it
	 * again.
	 */
	Image offI=null;
	Color fondo=new Color(100,100,100);
	int[]recorte=null;  //Array para recortes.
	ProgDameTexto dametex;
	FontMetrics fm;
	PrinterJob printJob=null;
	PageFormat pf=null;
	boolean imprimiendo=false;
	/**
	 * Sizes in PageFormat units of 1/72 inch; the defaults give the imageable area as the paper
	 * minus two margins, 595.27559 - 2 x 56.6929 = 481.88976 wide.
	 */
	double imgAncho=481.88976, imgAlto=728.5039;
	double anchoPapel=595.27559, altoPapel=841.88976;
	double imgX=56.6929,imgY=56.6929;
	boolean apaisado=false;
	/**
	 * Set when the frame restarts its timer; paintComponent turns it into permisoMoved once the
	 * timer, mouse buttons and cycle are all idle.
	 */
	boolean flancoTimer=false;
	/**
	 * Lets exactly one mouse move start a cycle, after which it is cleared.
	 */
	boolean permisoMoved=false;
	boolean configurando=false;
	boolean cambiado=false;
	boolean repintando = false;
	
	Prog2D prog2D;
	
	// para imprimir:
	Prog2D impr2D;
	/**
	 * Offset x, offset y and scale that print() passes to impr2D, which has to be set before
	 * printing.
	 */
	float[] impr={0,0,1};

	public ProgPanel(ProgMarco prog){this.prog=prog;try{jbInit();}catch(Exception ex){ex.printStackTrace();}}
	
	void jbInit()throws Exception
	{
		this.addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseMoved(MouseEvent e){this_mouseMoved(e);}
			public void mouseDragged(MouseEvent e){this_mouseDragged(e);}
		});
		this.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e){this_mousePressed(e);}
			public void mouseReleased(MouseEvent e){this_mouseReleased(e);}
		});
		setLayout(null);
		setRequestFocusEnabled(true);
		tracker = new MediaTracker(this);
		dametex=new ProgDameTexto(this, "", false);
		dametex.setBounds(new Rectangle(0, 0, 374, 78));
		this.add(dametex, null);
		dametex.setVisible(false);
		// Built from the frame's Vectors at construction; in the page branch ProgMarco replaces
		// them before creating the panel, so this gets the page's components.
		prog2D=new Prog2D(prog.componentes,prog.tiposCom,null,this);

	}

	protected void paintComponent(Graphics g)
	{  
		repintando = true;
		super.paintComponent(g);
      	if(this.offI==null){this.offI= createImage(ancho, alto);}
    	Graphics offG = this.offI.getGraphics();
    	// With mantenerFondo true the buffer keeps what earlier paints drew.
    	if(mantenerFondo==false)
    	{
			offG.setColor(fondo);
        	offG.fillRect(0, 0, this.getWidth(),this.getHeight());
        }

//      Aqui pintar en panel:
        Graphics2D g2=(Graphics2D) offG;

		prog2D.dibuja(g2, dx, dy, escala);
		cambiado=false;
        
        offG.dispose();
        g.drawImage(this.offI, 0, 0, this);

		// Draws the paper and imageable area in black and again in white shifted by one pixel, so
		// the outline stays visible on any background. In landscape the sizes are swapped and the
		// area starts at altoPapel-imgY-imgAlto, which with the defaults is 841.89-56.69-728.50 =
		// 56.69.
		if(configurando==true)
		{
			g.setColor(new Color(0,0,0));
			if(apaisado==false)
			{
				g.drawRect(0, 0, (int)anchoPapel, (int)altoPapel);
				g.drawRect((int)imgX, (int)imgY, (int)imgAncho, (int)imgAlto);
				g.setColor(new Color(255,255,255));
				g.drawRect(1, 1, (int)anchoPapel, (int)altoPapel);
				g.drawRect((int)imgX+1, (int)imgY+1, (int)imgAncho, (int)imgAlto);
			}
			else
			{
				g.drawRect(0, 0, (int)altoPapel, (int)anchoPapel);
				g.drawRect((int)(altoPapel-imgY-imgAlto), (int)imgX, (int)imgAlto, (int)imgAncho);
				g.setColor(new Color(255,255,255));
				g.drawRect(1, 1, (int)altoPapel, (int)anchoPapel);
				g.drawRect((int)(altoPapel-imgY-imgAlto)+1, (int)imgX+1, (int)imgAlto, (int)imgAncho);
			}
		}
		
        if(flancoTimer)
        {
        	// The move permission is granted only after the timer has stopped, no button is held
        	// and the last cycle has finished.
        	if(prog.timer==null && ratonDerPulsado==false && ratonIzqPulsado==false)
        	{
        		if(prog.cicloAcabado)
        		{
        			flancoTimer=false;
        			permisoMoved=true;
        		}
        	}
        }      
		repintando = false;
    } // paintComponent()
	
	void this_mousePressed(MouseEvent e)
	{
		// A press clears key state so a key held before clicking is not seen by the next cycle.
		prog.pulsadaTecla=false;
		prog.codigoTecla=-1;
		prog.tecla = ' ';
		
    	xraton= e.getX();  ///
    	yraton= e.getY();
    	prog.requestFocus();
    	// Counts as right only when the modifiers are exactly BUTTON3_MASK; any other combination
    	// counts as the left button.
    	ratonDerPulsado=e.getModifiers()==MouseEvent.BUTTON3_MASK;
    	ratonIzqPulsado=!ratonDerPulsado;
		// While a text area is edited the press goes to it and no timer is started.
		if(area!=null)area.panelPulsado(xraton,yraton);	
		else if(prog.ciclosSeg==0)
		{
			prog.timer=null;
			prog.millisCiclo=100;
			prog.timer=new Thread(prog);
			prog.timer.start();
		}
		if(prog.tomaCiclo()){
		if(prog.eje!=null){prog.eje.nuevoCiclo();}
		else {prog.informa("ERROR 001", "El ejemplar de la clase ProgEjecutar es null.");}
		}
    }

	void this_mouseReleased(MouseEvent e)
	{
 		if(prog.ciclosSeg==0)
 		{
 			// Without an edited area the release is recorded as a click with its time; with one,
 			// the timer started on the press is stopped.
 			if(area==null){prog.clic=true; prog.lonclic=System.currentTimeMillis();}
 			else if(prog.timer!=null){prog.timer=null;}
 		}
    	xraton= e.getX();
    	yraton= e.getY();
    	ratonDerPulsado=false;
    	ratonIzqPulsado=false;

		if(prog.tomaCiclo())
		{
			if(area!=null)
			{
				// A limited area is closed on release when no segment of it is being held.
				if(area.area.limitar==true && area.area.segPulsado==-1)area.this_windowClosing(null);
			}	
			prog.eje.nuevoCiclo();
		}
    }	


	void this_mouseMoved(MouseEvent e)
	{
		xraton= e.getX();
    	yraton= e.getY();
		if(permisoMoved==true)
		{
			// Sets the flag directly, not through tomaCiclo, because the permission already shows
			// that no cycle is running.
			prog.cicloAcabado=false;
			prog.eje.nuevoCiclo();
			permisoMoved=false;
		}
	}	

	void this_mouseDragged(MouseEvent e)
	{
		// Moves the edited area by the distance since the last event, using the transform at index
		// transformacion in the graphic's elements or, when that is -1, the graphic's own trans.
		if(area!=null && area.arrastra==true)
		{
			float[] tr;
			if(area.area.transformacion>-1)
			tr=((Transformacion)area.gra.elementos.elementAt(area.area.transformacion)).tr;
			else tr=area.gra.trans;
			area.actualiza(e.getX()-xraton,e.getY()-yraton,tr);
		}
		xraton= e.getX();
    	yraton= e.getY();
		if(prog.tomaCiclo())
		{
			prog.eje.nuevoCiclo();
		}
	}	
	


	/**
	 * Muestra dameTexto junto a la posición del ratón.
	 */
	void pideTexto(String texto, Texto tex)
	{
		// A new box is made on every call and placed near the mouse, kept inside the visible part
		// of the scroll pane. The panel's location is negative when scrolled, so a scroll of 200
		// gives xmin 200 and, with an 800 wide pane, xmax 200+800-394 = 606.
		this.dametex=new ProgDameTexto(this, texto, false);
		this.dametex.tex=tex;
		int xmin=-this.getLocation().x;
		int ymin=-this.getLocation().y;
		int xmax=xmin+prog.jScrollPane1.getWidth()-394;
		int ymax=ymin+prog.jScrollPane1.getHeight()-98;
		int px=xraton-30;
		int py=yraton-10;
		if(px>xmax){px=xmax;}
		if(px<xmin){px=xmin;}
		if(py>ymax){py=ymax;}
		if(py<ymin){py=ymin;}
		dametex.setBounds(new Rectangle(px,py, 374, 78));
		this.add(dametex, null);
		dametex.setVisible(true);
		dametex.jTextField1.enable();
		dametex.jTextField1.requestFocus();
		this.repaint();
	}

	
	/**
	 * Cierra dameTexto, guarda el texto en this.dametex.tex y devuelve el foco del teclado al marco.
	 * @param texto es el texto a incrustar en this.dametex.tex.texto
	 */
	void quitaPideTexto(String texto)
	{
		this.dametex.jTextField1.disable();
		prog.requestFocus();
    	this.dametex.tex.texto=""+texto;
    	// The box's aceptado flag is copied so the Texto knows whether the input was accepted.
    	this.dametex.tex.datoAceptado=this.dametex.aceptado;
		this.dametex.tex.texpinta=""+texto;
        this.dametex.setVisible(false);		
		this.remove(dametex);
		prog.requestFocus();
		// If a cycle is already running, a repaint still removes the hidden box from view.
		if(prog.tomaCiclo())
		{
			prog.eje.nuevoCiclo();
		}
		else{this.repaint();}
		
	}
	

	void posicionDameTex(int ix, int iy)
	{
		int px=this.dametex.getX()+ix;
		int py=this.dametex.getY()+iy;
		// Keeps at least 50 pixels of the 374-wide box on the panel: 50-374 = -324 is the leftmost
		// x.
		if(px<-324){px=-324;}
		else if(px>this.getWidth()-50){px=this.getWidth()-50;}
		if(py<0){py=0;}
		else if(py>this.getHeight()-50){py=this.getHeight()-50;}
		this.dametex.setLocation(px, py);
		this.repaint();
	}
	
    ////////////////////////////////// IMPRIMIR ///////////////////////////////////
	
	void imprimir()
	{
		printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);
		pf=printJob.defaultPage();
		// The paper is always set in portrait; landscape is handled in print() by rotating the
		// drawing.
		pf.setOrientation(PageFormat.PORTRAIT);
		Paper papel=pf.getPaper();
		papel.setSize(this.anchoPapel, this.altoPapel);
		papel.setImageableArea(this.imgX,this.imgY,this.imgAncho,this.imgAlto);
		pf.setPaper(papel);
		printJob.setPrintable(this,pf);
		if(printJob.printDialog())
		{
			try{printJob.print();}
			catch(Exception e){prog.informa("No se ha podido imprimir.",""+e.getMessage());}
		}
	}
	
	public int print(Graphics g, PageFormat pf, int pi) throws PrinterException
	{
		//pi es el índice de la hoja.
		if(pi>=1) return Printable.NO_SUCH_PAGE;
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(new Color(255,255,255));
	        if(this.apaisado==true)
	        {
	        	// Rotates by -90 degrees and shifts by -altoPapel so the landscape drawing lands
	        	// on the portrait paper; the transform is undone after drawing.
	        	g2.rotate(-Math.PI/2);
	        	g2.translate(-altoPapel, 0);
	        	g2.fillRect(0, 0, (int)altoPapel, (int)anchoPapel);
	        }
	        else g2.fillRect(0, 0, (int)anchoPapel, (int)altoPapel);

			impr2D.dibuja(g2, impr[0], impr[1], impr[2]);

	        if(this.apaisado==true){g2.translate(altoPapel, 0); g2.rotate(Math.PI/2);}
		return Printable.PAGE_EXISTS;
	}
	
	
	void configurar()
	{
		printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);
		pf=printJob.validatePage(printJob.defaultPage());
		// The returned format, or the same one if the dialog is cancelled, is read back into the
		// fields used by paintComponent and imprimir.
		pf=printJob.pageDialog(pf);

		if(pf.getOrientation()==PageFormat.PORTRAIT){apaisado=false;}
		else {apaisado=true;}
		
		Paper papel=pf.getPaper();
		imgAlto=papel.getImageableHeight();
		imgAncho=papel.getImageableWidth();
		altoPapel=papel.getHeight();
		anchoPapel=papel.getWidth();
		imgX=papel.getImageableX();
		imgY=papel.getImageableY();
		pf.setPaper(papel);
		this.repaint();
		printJob.setPrintable(this,pf);
	}

}
