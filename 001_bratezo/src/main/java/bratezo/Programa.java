/*
 * Draws and edits the current sequence, a stage/transition chart held as flat byte code: -1 and a
 * number mark a stage, -2 its transition, -7 and a number a jump, -3 or -5 open alternative or
 * simultaneous paths at a stage, -4 or -8 and a stage start a path hanging from it, and -6 and a
 * stage closes simultaneous paths. pintaSecuencia walks the code to draw it and, right after a
 * mouse press, to find the clicked element and show a popup list. The list handlers rewrite the
 * code through inserta and borra and keep Secuencia's per-stage vectors in step. The buttons
 * validate every block with revisa, then start or stop a simulation.
 */
package bratezo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

public class Programa extends JPanel {
	/**
	 * Owning frame; its simulation state, buttons, slider and dialogs (informa, si_no) are read
	 * and changed throughout, and its guardado flag is cleared after edits.
	 */
	Marco marco1;
	// principales componentes del autómata
	Vector secuencias = new Vector(1,1);
	/**
	 * Indexed by subroutine number; editarComboBox adds or replaces entries, and each non-null
	 * entry is checked by revisa before a simulation starts.
	 */
	Vector subrutinas = new Vector(1,1);
	byte[] codigosIni = new byte[0];		// código del bloque de ejecución única
	byte[] codigosPer = new byte[0];		// etc. permanente
	/**
	 * Only one editor window is kept: every handler that opens a Programar first disposes the
	 * previous one, and the deleting branches dispose it before removing stages or transitions.
	 */
	Programar programar = null;
	Vector texIniIzq = new Vector(); 		// para guardar opciones en columna izquierda
	Vector texIniDer = new Vector();   	// para guardar opciones en columna derecha
	Vector texPerIzq = new Vector();
	Vector texPerDer = new Vector();
	// fuente a usar
	Font normal = new Font("Dialog", Font.PLAIN, 10);
	// características del panel
	JTextArea texto = new JTextArea();
	/**
	 * Popup menus that pintaSecuencia moves to the click point: jList1 for a stage box, jList2 for
	 * a transition bar, jList3 for a jump box; each handler switches on the selected index and
	 * hides its list afterwards.
	 */
	JList jList1 = new JList();
	JList jList2 = new JList();
	JList jList3 = new JList();
	/**
	 * The order of these texts fixes the index each list handler switches on, so reordering an
	 * entry means changing the matching branch in jList3_mousePressed, jList1_mousePressed or
	 * jList2_mousePressed.
	 */
	String[] opcionesSl = {"Saltar a otra etapa","Insertar etapa"};
	String[] opcionesEt = {"Editar etapa","Activar etapa","Borrar etapa","Como bucle..."};
	String[] opcionesTr = {"Editar transición","Insertar etapa","Abrir camino alternativo","Abrir camino simultaneo",
		"Borrar transición"};
	/**
	 * Metrics used by dameLineas; set from the text area at start and replaced whenever dameLineas
	 * is given Graphics, so a measurement without Graphics uses the font measured last.
	 */
	FontMetrics fm;
	/**
	 * Tell which comment the floating text area edits, stage text at etComent or transition text
	 * at trComent; pintaSecuencia sets the pair together so at most one is true.
	 */
	boolean pulsadoEtComent=false;
	boolean pulsadoTrComent=false;
	/**
	 * Current sequence index; it may equal secuencias.size(), the free slot past the end where a
	 * new sequence is created, and an entry may be null after its stage 0 was deleted.
	 */
	int	nSecuencia=0;
	int nSubrutina=-1;		// nº subrutina a crear
	/**
	 * Last mouse position; pintaSecuencia compares it with each element's box, and dragging uses
	 * it as the reference for the next pan step.
	 */
	int xRaton=0;
	int yRaton=0;
	/**
	 * Filled on a hit: indEtapa is the stage's position in the per-stage vectors (one more for a
	 * transition), etapa the stage number, and indCodigo the code index after the stage number,
	 * after the -2, or at the -7 of a jump.
	 */
	int	indEtapa=0;
	boolean unica=false;			// dice si se edita el código del bloque de ejecución única
	boolean permanente=false; //						"								  permanente
	boolean pulsado=false;    // dice si se pulsó en pintura algún bloque, etc
	boolean pulsadoFuera=false; // ídem fuera de bloques
	int indCodigo=-1; // guarda el índice del código concreto pulsado
	int	etComent=-1;
	int	trComent=-1;
	/**
	 * Pan offset added to the chart origin (10,20); changed by dragging and reset to zero by a
	 * right-button press.
	 */
	int dx=0;
	int dy=0;
	int etapa=0;
	// datos para guardar estado de ejecución al realizar cambios en autómata durante la ejecución
	Vector datos = new Vector();
	/**
	 * Passed to Ejecutar together with the code blocks when a simulation starts.
	 */
	Vector tipodatos = new Vector();
	Vector textosEnt = new Vector();
	Vector textosSal = new Vector();
	/**
	 * Starting a simulation disables jButton1 and enables jButton2; ending it does the reverse.
	 */
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	/**
	 * Font size for comment text, and the line height last measured by dameLineas; inter keeps its
	 * value when dameLineas runs without Graphics.
	 */
	int	size=10;
	int	inter=15;


	/**
	 * Components are built first; a failure there is only printed, and the entry and exit option
	 * texts are filled in regardless.
	 */
	public Programa(Marco marco1) {
		this.marco1 = marco1;
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// textos de las opciones para nuevas entradas y salidas del autómata
		textosEnt.addElement(new String("ATRAS..."));
		textosEnt.addElement(new String("(bool) Nueva entrada verdadera o falsa"));
		textosEnt.addElement(new String("(número) Nueva entrada numérica"));
		textosEnt.addElement(new String("(texto) Nueva entrada de texto"));
		textosSal.addElement(new String("ATRAS..."));
		textosSal.addElement(new String("(bool) Nueva salida verdadera o falsa"));
		textosSal.addElement(new String("(número) Nueva salida numérica"));
		textosSal.addElement(new String("(texto) Nueva salida de texto"));
	}
	
	/**
	 * Wires the press, drag and key listeners and places a hidden text area, three hidden popup
	 * lists and two disabled buttons at fixed positions.
	 */
	void jbInit() throws Exception {
		texto.setLineWrap(true);
		texto.setWrapStyleWord(true);	// para que no se partan las palabras
		addMouseListener(new MouseAdapter(){ // para que respondan al ratón
			public void mousePressed(MouseEvent e){
				this_mousePressed(e);
			}
		});
		// Absolute positioning: each child is placed with setBounds or setLocation, which lets the
		// lists appear at the click point and the text area cover a comment box.
		this.setLayout(null);
		texto.setFont(normal);
		// Initial metrics so fm is set before dameLineas first runs.
		fm=texto.getFontMetrics(normal);
		texto.setBorder(BorderFactory.createLineBorder(new Color(0,0,0)));
		texto.addKeyListener( // para atender teclas pulsadas
			new KeyAdapter() {
				public void keyReleased(KeyEvent e) { // ya con la tecla en el texto
					texto_keyReleased(e);
				}
			}
		);
		addMouseMotionListener(new MouseMotionAdapter() { // para que respondan al ratón
			public void mouseDragged(MouseEvent e){
				this_mouseDragged(e);
			}
		});
		texto.setVisible(false);
		jList1.setBackground(new Color(255, 211, 150));
		jList1.setBorder(BorderFactory.createEtchedBorder());
		// Clicking a list does not request focus; the handlers read the choice with
		// getSelectedIndex in mousePressed.
		jList1.setRequestFocusEnabled(false);
		jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jList1.setBounds(new Rectangle(5, 4, 85, 80));
		jList1.addMouseListener(
			new java.awt.event.MouseAdapter(){
				public void mousePressed(MouseEvent e) {
					jList1_mousePressed(e);
				}
			}
		);
		jList2.setBackground(new Color(255, 211, 150));
		jList2.setBorder(BorderFactory.createEtchedBorder());
		jList2.setRequestFocusEnabled(false);
		jList2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jList2.setBounds(new Rectangle(277, 22, 154, 100));
		jList2.addMouseListener(
			new java.awt.event.MouseAdapter(){
				public void mousePressed(MouseEvent e) {
					jList2_mousePressed(e);
				}
			}
		);
		jList3.setBackground(new Color(255, 211, 150));
		jList3.setBorder(BorderFactory.createEtchedBorder());
		jList3.setRequestFocusEnabled(false);
		jList3.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jList3.setBounds(new Rectangle(35, 176, 115, 43));
		jList3.addMouseListener(
			new java.awt.event.MouseAdapter(){
				public void mousePressed(MouseEvent e) {
							jList3_mousePressed(e);
						}
					}
				);
				jButton1.setMargin(new Insets(2, 2, 2, 2));
				jButton1.setText("Ejecutar simulación");
				jButton1.setBounds(new Rectangle(527, 11, 128, 22));
				// The button handlers test isEnabled themselves, since the mouse listener does not
				// depend on the enabled state and jButton2_mouseReleased is also called directly
				// with null.
				jButton1.addMouseListener(
					new java.awt.event.MouseAdapter(){
						public void mouseReleased(MouseEvent e) {
							jButton1_mouseReleased(e);
						}
					}
				);
				jButton2.setBounds(new Rectangle(657, 11, 128, 22));
				jButton2.addMouseListener(
					new java.awt.event.MouseAdapter(){
						public void mouseReleased(MouseEvent e) {
							jButton2_mouseReleased(e);
						}
					}
				);
				jButton2.setText("Finalizar simulación");
				jButton2.setMargin(new Insets(2, 2, 2, 2));
				this.add(texto,null);
				this.add(jList1,null);
				this.add(jList2,null);
				this.add(jList3,null);
				this.add(jButton2, null);
				this.add(jButton1, null);
				jList1.setVisible(false);
				jList2.setVisible(false);
				jList3.setVisible(false);
				// Menu contents are fixed here; afterwards the lists only change position and
				// visibility.
				jList1.setListData(opcionesEt);
				jList2.setListData(opcionesTr);
				jList3.setListData(opcionesSl);
				// Both start disabled; only the simulation handlers switch them.
				jButton1.setEnabled(false);
				jButton2.setEnabled(false);
	}                   


	// buscaLibre: Busca el primer número de subrutina que no está aún en la lista
	int	buscaLibre(JComboBox cBox) {
	String tex ="subrutina";
		int	con=0;
		String bus;
		boolean sigue=true;
		// Tries 0, 1, 2, ... as suffixes padded to two digits and restarts the scan of all items
		// after each match, so order and gaps don't matter: with subrutina00 and subrutina01
		// present it returns 2; from 10 on no zero is added.
		while (sigue) {
			bus=""+con;
			if (con<10) bus="0"+bus;
			sigue=false;
			for (int i=0;i<cBox.getItemCount();i++) {
				if (((String) cBox.getItemAt(i)).toString().equals(tex+bus)) {
					// ya existe la subrutina.... calcular indice nuevo y seguir buscando con él....
					con++;
					sigue=true;
					break;
				}
			}
		}
		return con;
	}


/**
 * Word-wraps tex to the current sequence's anchoTexto minus 3 pixels, drawing each line at (xx,yy)
 * when g2 is given and only measuring when it is null, and returns the box height: 5 plus one line
 * height per output line, at least 20. With g2 it also switches to the size font, refreshes fm and
 * inter, and restores the normal font at the end. The sequence at nSecuencia must exist because
 * its width is read.
 */
int	dameLineas(String tex, Graphics2D g2, int xx, int yy) {
          if (g2!=null) {
          	g2.setFont(new Font("Dialog", Font.PLAIN, size));
			fm=g2.getFontMetrics();
			inter=fm.getAscent()+fm.getDescent();
		}
		int	ancho=((Secuencia)secuencias.elementAt(nSecuencia)).anchoTexto-3;
		String lin="";
		int	ini, enter=-1, in, esp, espAnt, ret=5;
		String li, liAnt;
		// Each newline-separated paragraph is wrapped on its own; a trailing newline adds no line,
		// and an empty paragraph adds no height.
		for (ini=0;ini<tex.length();ini=enter+1) {
			enter=tex.indexOf('\n',ini);
			if (enter==-1) enter=tex.length();
			lin=tex.substring(ini,enter);
			in=0;esp=-1; espAnt=-1;
			li="";
			liAnt="";
			while (in<lin.length()) {
				esp=lin.indexOf(' ',in);
				if (esp==-1) esp=lin.length();
				li=lin.substring(in,esp);
				// Words are collected with a trailing space; when adding li would exceed the
				// width, the collected line is emitted and in=espAnt+1 makes the loop read li
				// again at the start of the next line.
				if (fm.stringWidth(liAnt.concat(li))>ancho) {
					// A single word wider than the box is split: characters move into liAnt until
					// it reaches the width, the last one is dropped so the piece fits, and in
					// points at that dropped character so it starts the next line; e.g. espAnt -1
					// and 7 kept characters give in 7.
					if (liAnt.length()==0) {
						while (fm.stringWidth(liAnt)<ancho) {
							liAnt=liAnt+li.charAt(0);
							li=li.substring(1);
						}
						liAnt=liAnt.substring(0,liAnt.length()-1);
						espAnt=espAnt+liAnt.length();
						in=espAnt+1;
						if (g2!=null) g2.drawString(liAnt,xx,yy);
						liAnt="";
					} else {
						in=espAnt+1;
						if (g2!=null) g2.drawString(liAnt,xx,yy);
						liAnt="";
					}
					yy+=inter;
					ret=ret+inter;
				} else {
					espAnt=esp;
					liAnt=liAnt.concat(li).concat(" ");
					in=esp+1;
				}
			}
			if (liAnt.length()>0) {
				if (g2!=null) g2.drawString(liAnt,xx,yy);
				yy+=inter; ret+=inter;
			}
		}
		if (g2!=null) g2.setFont(normal);
		// Empty text leaves ret at 5, raised to the 20-pixel minimum, the height of a stage box.
		if (ret<20) return 20;
		return ret;
	}

	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2=(Graphics2D)g;
		// Nothing is drawn for the free slot past the end or a deleted (null) sequence.
		if (nSecuencia>-1 && nSecuencia<secuencias.size()) { 
			if (secuencias.elementAt(nSecuencia)!=null) pintaSecuencia(g2);
		}
		// Cleared after the paint so the hit test in pintaSecuencia reacts to a press once, not on
		// later repaints.
		pulsado=false;
	}


	/**
	 * Runs after each drawn element: raises the top yMaxCol entry, the lowest y reached in the
	 * innermost open simultaneous group, to yEt, and while inside a simultaneous path writes yEt
	 * as the y of the newest hanging x,y pair so its column is later extended from there.
	 */
	void colgados(int yEt, boolean esAlternativo, Vector yMaxCol, Vector xyColgados) {
		if (yMaxCol.size()>0 && yEt>((Integer) yMaxCol.elementAt(0)).intValue()) yMaxCol.setElementAt(new Integer(yEt),0);
		if (!esAlternativo && xyColgados.size()>0) xyColgados.setElementAt(new Integer(yEt),1); 
	}


	// pintar la secuencia actual, si existe
	void pintaSecuencia(Graphics2D g2) {
                g2.setFont(normal);
                // Layout starts at (dx+10, dy+20) and grows downward; each path column is
                // anchoTexto+58 pixels wide: 40 for the box, 8 for the connector, the comment box
                // and a gap.
                int	xEtapa=dx+10;
                int	yEtapa=dy+20;
		int	aper, xAnt, xMax, xMaxS;
		int	yCol, xCol, altoTex;
		int	ind=0;
		Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
		byte[] sec= secuencia.codigos;
		byte nEtapa=0, codigo=0;
		byte	con=0; // índice de la etapa/transición actual en los vectores de la secuencia
		Vector texE = secuencia.textoEt;
		Vector texT = secuencia.textoTr;
		// Assumed true until an element is hit; after this paint it tells the mouse handlers
		// whether the last press missed everything, which enables panning.
		pulsadoFuera=true;
		// Parallel records of opened paths: opening stage, whether simultaneous, and the x,y where
		// it opened; -4, -8 and -6 look these up to place columns.
		Vector aperturas = new Vector(1,1);
		Vector tipoAperturas = new Vector(1,1);	// almacenar si es alternativa o simultáneo (true)
		Vector xAperturas = new Vector(1,1); // para guardar los puntos en que se abrieron los caminos
		Vector yAperturas = new Vector(1,1);
		// xyColgados is a stack, newest first, of x,y pairs for simultaneous paths still open,
		// with a -1 marker under each group pushed by -5; yMaxCol holds one lowest y per open
		// group.
		Vector xyColgados = new Vector(1,1); // para guardar en que puntos se cerrarán las aperturas simultáneas
		Vector	yMaxCol = new Vector(1,1); // alturas máximas de los caminos simultáneos abiertos, para pintar columnas
		boolean	alternativo = true; // comienza estando todo en un camino alternativo...
		while (ind<sec.length) {
			codigo=sec[ind++];
			g2.setColor(new Color(0,0,0));
			// Stage: stage 0 gets a larger shadow and a double frame. Fill is green when the
			// simulation runs and the stage is active, pink when flagged as a loop, grey
			// otherwise. con indexes textoEt and bucles here and is advanced only by the following
			// transition.
			if (codigo==-1) {
				// pintar etapa x
				nEtapa=sec[ind++];
				boolean normal=true;
				if (nEtapa==0) {
					g2.fillRect(xEtapa+1,yEtapa+1,44,24);	// sombra
				} else {
					g2.fillRect(xEtapa+3,yEtapa+3,40,20);	// sombra
				}
				if (marco1.simulacion.ejecutando && secuencia.etapasActivas.contains(new Integer(nEtapa))) {
					g2.setColor(new Color(0,255,0)); // etapa activa
					normal=false;
				} 
				if (normal) {
					if (((Boolean) secuencia.bucles.elementAt(con)).booleanValue()) g2.setColor(new Color(255, 180, 180)); // bucle
					else g2.setColor(new Color(200,200,200));
				}
				if (nEtapa==0) {
					g2.fillRect(xEtapa-2,yEtapa-2,44,24);	// fondo
				} else {
					g2.fillRect(xEtapa,yEtapa,40,20);	// fondo
				}
				g2.setColor(new Color(0,0,0));
				if (nEtapa==0) g2.drawRect(xEtapa-2,yEtapa-2,44,24);
				g2.drawRect(xEtapa,yEtapa,40,20); // contorno
				g2.drawString(""+nSecuencia+"."+nEtapa,xEtapa+3,yEtapa+15);
				String tex=""+((String) texE.elementAt(con)).toString();
				altoTex=dameLineas(tex,g2,xEtapa+50,yEtapa+15);
				g2.drawRect(xEtapa+48,yEtapa,secuencia.anchoTexto,altoTex);
				g2.drawLine(xEtapa+40,yEtapa+10,xEtapa+48,yEtapa+10);
				// Hit test, only on the paint after a press: inside the 40x20 box opens the stage
				// menu, inside the comment box puts the text area over it for editing.
				if (pulsado && xRaton>xEtapa && yRaton> yEtapa) {
					if (xRaton<(xEtapa+40)) { // etapa
						if (yRaton<(yEtapa+20)) {
							pulsadoFuera=false;
							jList1.setLocation(xRaton+5,yRaton+5);
							indCodigo=ind; etapa=nEtapa;indEtapa=con;
							jList1.setVisible(true);
						}
					} else if (xRaton< (xEtapa+secuencia.anchoTexto+48) && yRaton < (yEtapa+altoTex) && xRaton>(xEtapa+48)) {
						texto.setBounds(xEtapa+48,yEtapa,secuencia.anchoTexto,altoTex);
						texto.setVisible(true);
						etComent=con;
						pulsadoFuera=false;
						pulsadoEtComent=true;
						pulsadoTrComent=false;
						texto.setText(((String) texE.elementAt(con)).toString());
					}
				}
				// The connector is drawn down from the box and the y step adds the comment height
				// plus 10 for stage 0 or 5 for others; a 35-pixel comment moves a normal stage
				// down 40 pixels.
				if (nEtapa==0) {
					g2.fillRect(xEtapa+19,yEtapa+20,3,altoTex-10);
					yEtapa=yEtapa+altoTex+10;
				} else {
					g2.fillRect(xEtapa+19,yEtapa+20,3,altoTex-15);
					yEtapa=yEtapa+altoTex+5;
				}
				colgados(yEtapa, alternativo, yMaxCol, xyColgados);
			}
			else if (codigo==-2) {
				// pintar transición
				String	tex=""+((String) texT.elementAt(con)).toString();
				altoTex=dameLineas(tex,g2,xEtapa+50,yEtapa+15);
				g2.fillRect(xEtapa+19,yEtapa,3,altoTex+5);
				g2.drawRect(xEtapa+48,yEtapa,secuencia.anchoTexto,altoTex);
				g2.fillRect(xEtapa+13,yEtapa+10,20,5); // sombra
				g2.setColor(new Color(200,200,200));
				g2.fillRect(xEtapa+10,yEtapa+7,20,5); // fondo
				g2.setColor(new Color(0,0,0));
				g2.drawRect(xEtapa+10,yEtapa+7,20,5); // contorno
				g2.drawLine(xEtapa+30,yEtapa+10,xEtapa+48,yEtapa+10);
				// A hit on the bar stores indEtapa as con+1 and indCodigo as the index after the
				// -2; the transition handlers subtract one where they need the stage's vectors.
				if (pulsado && xRaton>(xEtapa+10) && yRaton> yEtapa+7) {
					if (xRaton<(xEtapa+30)) { // transición
						if (yRaton<(yEtapa+13)) {
							pulsadoFuera=false;
							jList2.setLocation(xRaton+5,yRaton+5);
							indCodigo=ind; etapa=nEtapa;indEtapa=con+1;
							jList2.setVisible(true);
						}
					} else if (xRaton< (xEtapa+secuencia.anchoTexto+48) && yRaton < (yEtapa+altoTex) && xRaton>(xEtapa+48)) {
						texto.setBounds(xEtapa+48,yEtapa,secuencia.anchoTexto,altoTex);
						texto.setVisible(true);
						trComent=con;
						pulsadoFuera=false;
						pulsadoTrComent=true;
						pulsadoEtComent=false;
						texto.setText(((String) texT.elementAt(con)).toString());
					}
				}
				yEtapa=yEtapa+altoTex+5;
				colgados(yEtapa, alternativo, yMaxCol, xyColgados);
				con++;
			}
			else if (codigo==-7) {
				// pintar salto a etapa x
				codigo=sec[ind++];
				g2.fillRect(xEtapa+3,yEtapa+3,40,20);	// sombra
				g2.setColor(new Color(255,255,0));
				g2.fillRect(xEtapa,yEtapa,40,20);
				g2.setColor(new Color(0,0,0));
				g2.drawRect(xEtapa,yEtapa,40,20);
				g2.drawString(""+nSecuencia+"."+codigo,xEtapa+3,yEtapa+15);
				if (pulsado && xRaton>xEtapa && yRaton> yEtapa && xRaton<(xEtapa+40) && yRaton< (yEtapa+20)) {
					jList3.setLocation(xRaton+5,yRaton+5);
					etapa=nEtapa;
					indEtapa=con;
					pulsadoFuera=false;
					indCodigo=ind-2;
					jList3.setVisible(true);
				}
				yEtapa=yEtapa+25;
				colgados(yEtapa, alternativo, yMaxCol, xyColgados);
			}
			else if (codigo==-3) {
				// Alternative opening at the current stage: only the position is recorded; the
				// hanging paths are drawn when their -4 is met.
				g2.fillRect(xEtapa+19,yEtapa,3,5);
				aperturas.addElement(new Byte(nEtapa));
				tipoAperturas.addElement(new Boolean(false));
				xAperturas.addElement(new Integer(xEtapa));
				yAperturas.addElement(new Integer(yEtapa));
				yEtapa+=5;
				colgados(yEtapa, alternativo, yMaxCol, xyColgados);
			}
			else if (codigo==-4 || codigo==-8) {
				// código de abrir alternativo o simultaneo en rama indicada
				byte etapaIni=sec[ind++];
				if (codigo==-4) aper=aperturas.indexOf(new Byte(etapaIni));
				else aper=aperturas.lastIndexOf(new Byte(etapaIni));
				boolean simult=((Boolean)tipoAperturas.elementAt(aper)).booleanValue();
				yEtapa=((Integer)yAperturas.elementAt(aper)).intValue();
				xAnt=((Integer)xAperturas.elementAt(aper)).intValue();
				xEtapa+=(secuencia.anchoTexto+58);
				aper++; xMax=10+dx;
				for (;aper< tipoAperturas.size();aper++ ) {
					if (((Boolean)tipoAperturas.elementAt(aper)).booleanValue()) {
						xMaxS = ((Integer)xAperturas.elementAt(aper)).intValue();
						if (xMaxS>xMax) xMax=xMaxS;
					}
				}
				if (xMax>=xEtapa) xEtapa=xMax+(secuencia.anchoTexto+58);
				// An alternative joins with a single horizontal line; a simultaneous path with a
				// double line (black bar, white stripe) and pushes an x,y pair so its column can
				// be lengthened when the group closes.
				if (!simult) {
					g2.fillRect(xAnt+19,yEtapa,xEtapa-xAnt,3);
					alternativo=true;
					g2.fillRect(xEtapa+19,yEtapa,3,5);
					yEtapa+=5;
				} else {
					g2.fillRect(xAnt+10,yEtapa-1,xEtapa+20-xAnt,5);
					g2.fillRect(xEtapa+19,yEtapa+4,3,5);
					g2.setColor(new Color(255,255,255));
					g2.fillRect(xAnt+10,yEtapa+1,xEtapa+20-xAnt,1);
					yEtapa+=9;
					xyColgados.insertElementAt(new Integer(yEtapa),0);
					xyColgados.insertElementAt(new Integer(xEtapa),0);
					alternativo=false;
				}
			}
			else if (codigo==-5) {
				// Simultaneous opening: recorded like -3, then the -1 group marker is pushed under
				// this path's x,y pair and a new lowest-y entry starts for the group.
				g2.fillRect(xEtapa+19,yEtapa+4,3,5);
				aperturas.addElement(new Byte(nEtapa));
				tipoAperturas.addElement(new Boolean(true));
				xAperturas.addElement(new Integer(xEtapa));
				yAperturas.addElement(new Integer(yEtapa));
				yEtapa+=9;
				xyColgados.insertElementAt(new Integer(-1),0);
				xyColgados.insertElementAt(new Integer(yEtapa),0);
				xyColgados.insertElementAt(new Integer(xEtapa),0);
				yMaxCol.insertElementAt(new Integer(yEtapa),0);
				alternativo=false;
			}
			else if (codigo==-6) {
				// código de cerrar simultaneo en rama indicada
				codigo=sec[ind++];
				// The group resumes below its lowest path. The opening's recorded x is replaced by
				// the current column, so later -8 paths from that stage are placed right of it.
				yEtapa=((Integer)yMaxCol.elementAt(0)).intValue();
				yMaxCol.removeElementAt(0); // cierra el máximo actual
				boolean sigue=true;
				aper = aperturas.lastIndexOf(new Byte(codigo));
				xAnt=((Integer)xAperturas.elementAt(aper)).intValue();
				xAperturas.setElementAt(new Integer(xEtapa),aper);
				// Look-ahead: if a -7 comes before any -6, -4 or -8, code after this close is
				// treated as in an alternative path; otherwise as inside a simultaneous one, which
				// decides whether colgados updates hanging columns.
				aper=ind;
				while (aper<sec.length) {
					codigo=sec[aper++];
					if (codigo==-7) {
						alternativo=true;
						break;
					} else if (codigo==-6 || codigo==-4 || codigo==-8) {
						alternativo=false;
						break;
					}
				}
				// Pops x,y pairs down to this group's -1 marker, drawing each path's column from
				// its last y to the common bottom so all paths meet the closing bar.
				while (sigue) {
					if (xyColgados.size()>0) {
						xCol=((Integer)xyColgados.elementAt(0)).intValue();
						if (xCol==-1) {
							xyColgados.removeElementAt(0);
							sigue=false;
						} else {
							yCol=((Integer)xyColgados.elementAt(1)).intValue();
							xyColgados.removeElementAt(0);
							xyColgados.removeElementAt(0);
							g2.fillRect(xCol+19,yCol,3,yEtapa-yCol);
						}
					} else sigue=false;
				}
				g2.fillRect(xAnt+10,yEtapa-1,xEtapa+20-xAnt,5);
				g2.fillRect(xAnt+19,yEtapa+4,3,5);
				g2.setColor(new Color(255,255,255));
				g2.fillRect(xAnt+10,yEtapa+1,xEtapa+20-xAnt,1);
				// Drawing continues in the column where the paths opened, 9 pixels below the
				// closing double bar.
				xEtapa=xAnt;
				yEtapa+=9;
				colgados(yEtapa, alternativo, yMaxCol, xyColgados);
			}
		}
	}


	// crear secuencia nueva y vacía como nueva
	void iniciaSecuencia() {
		// Replaces the slot at nSecuencia with a new sequence, appending when nSecuencia is the
		// free slot past the end, then ends a running simulation.
		marco1.jButton1.setEnabled(false);
		marco1.jButton3.setEnabled(true);
		if (nSecuencia>=secuencias.size()) secuencias.addElement(new Secuencia());
		else secuencias.setElementAt(new Secuencia(),nSecuencia);
		texto.setVisible(false);
		// With the inverse mapping used in cambiaSecuencia, (anchoTexto-50)/4, the value 25
		// matches a width of 150.
		marco1.jSlider1.setValue(25); // valor inicial del ancho de los textos
		marco1.guardado=false;
		repaint();
		if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
	}

	
	// cambiar secuencia nueva o anterior
	void cambiaSecuencia(boolean siguiente) {
		// Forward may reach index size(), the free slot, where creating is enabled and stepping
		// further is disabled; a null slot also enables creating. Otherwise the slider follows the
		// sequence's text width, e.g. anchoTexto 150 gives 25.
		if (siguiente) {
			if (nSecuencia<secuencias.size()) {
				nSecuencia++;
				marco1.jButton2.setEnabled(true);
				if (nSecuencia>=secuencias.size()) {
					marco1.jButton3.setEnabled(false);
					marco1.jButton1.setEnabled(true);
				}
				else if (secuencias.elementAt(nSecuencia)!=null) {
					marco1.jButton1.setEnabled(false);
					marco1.jSlider1.setValue((((Secuencia)secuencias.elementAt(nSecuencia)).anchoTexto-50)/4);
				}
				else marco1.jButton1.setEnabled(true);
				texto.setVisible(false);
				repaint();
			}
		} else {
			// Backward stops at 0 and disables the back button there.
			if (nSecuencia>0) {
				nSecuencia--;
				marco1.jButton3.setEnabled(true);
				if (nSecuencia<=0) marco1.jButton2.setEnabled(false);
				if (secuencias.elementAt(nSecuencia)!=null) {
					marco1.jButton1.setEnabled(false);
					marco1.jSlider1.setValue((((Secuencia)secuencias.elementAt(nSecuencia)).anchoTexto-50)/4);
				}
				else marco1.jButton1.setEnabled(true);
				texto.setVisible(false);
				repaint();
			}
		}
	}


	void editarComboBox(JComboBox cBox) {
		String tex;
		// edición de bloque única repetición
		int	opcion=cBox.getSelectedIndex();
		// Opens Programar for the chosen block: index 0 the run-once block (mode 0), index 1 the
		// permanent block (mode 1), any other entry a new or existing subroutine (mode 4); unica
		// and permanente record which fixed block is being edited.
		if (opcion==0) {
			unica=true;
			permanente=false;
			if (programar!=null) {
				programar.dispose();
				programar=null;
			}
			programar= new Programar(codigosIni,texIniIzq,texIniDer,marco1,0,null,null);
			programar.setTitle("Bloque de ejecución única (al iniciar aplicación).");
			programar.setSize(new Dimension(800,400));
			programar.setLocation(0,0);
			programar.setVisible(true);
		}
		else if (opcion==1) {
			// edición de bloque permanente periódica repetición
			unica=false;
			permanente=true;
			if (programar!=null) {
				programar.dispose();
				programar=null;
			}
			programar= new Programar(codigosPer,texPerIzq,texPerDer,marco1,1,null,null);
			programar.setTitle("Bloque de ejecución permanente.");
			programar.setSize(new Dimension(800,400));
			programar.setLocation(0,0);
			programar.setVisible(true);
		}
		else {
			// nueva subrutina o editar
			tex= ((String) cBox.getSelectedItem()).toString();
			// Creating a subroutine: takes the lowest free number, inserts its name at the
			// selected position so the creating entry moves down, and stores a new Subrutina for
			// that number.
			if (tex.equals("Bloque de ejecución por llamada")) {
				nSubrutina=buscaLibre(cBox);
				String te;
				te=""+nSubrutina;
				if (nSubrutina<10) te="0"+te;
				marco1.guardado=false;
				cBox.insertItemAt(new String("subrutina"+te),opcion);
				unica=false;
				permanente=false;
				// crear subrutina
				if (nSubrutina>=subrutinas.size()) subrutinas.addElement(new Subrutina());
				else subrutinas.setElementAt(new Subrutina(),nSubrutina);
				Subrutina sub = (Subrutina)subrutinas.elementAt(nSubrutina);
				if (programar!=null) {
					programar.dispose();
					programar=null;
				}
				programar= new Programar(sub.codigos,sub.texSubIzq,sub.texSubDer,marco1,4,null,sub);
				programar.setTitle("Bloque de ejecución por llamada (subrutina"+te+")."); // la nueva creada
				programar.setSize(new Dimension(800,400));
				programar.setLocation(0,0);
				programar.setVisible(true);

			} else if (tex.substring(0,9).equals("subrutina")) {
				// edición de una subrutina existente
				nSubrutina=((int)tex.charAt(tex.length()-1))-48+10*(((int)tex.charAt(tex.length()-2))-48);
				unica=false;
				permanente=false;
				Subrutina sub=(Subrutina)subrutinas.elementAt(nSubrutina);
				if (programar!=null) {
					programar.dispose();
					programar=null;
				}
				programar= new Programar(sub.codigos,sub.texSubIzq,sub.texSubDer,marco1,4,null,sub);
				programar.setTitle("Bloque de ejecución por llamada ("+tex+")."); // la existente
				programar.setSize(new Dimension(800,400));
				programar.setLocation(0,0);
				programar.setVisible(true);

			}
		}
	}


	void this_mousePressed(MouseEvent e) {
		// The right button alone resets the panning offset.
		if (e.getModifiers()==MouseEvent.BUTTON3_MASK) {
			// ajusta a posición por defecto el programa
			dx=0; dy=0; 
		}
		// Text being edited is written back and the area hidden when the paint after the previous
		// press found that press outside every element; the new position and pulsado then drive
		// the hit test in the repaint, and open menus are hidden.
		xRaton=e.getX();
		if (pulsadoFuera && texto.isVisible()) {
			Secuencia sec = (Secuencia)secuencias.elementAt(nSecuencia);
			if (pulsadoEtComent) sec.textoEt.setElementAt(new String(texto.getText()),etComent);
			else if (pulsadoTrComent) sec.textoTr.setElementAt(new String(texto.getText()),trComent);
			marco1.guardado=false;
			texto.setVisible(false);
		}
		yRaton=e.getY();
		// pulsadoFuera is cleared here and set again by pintaSecuencia only if this press hits
		// nothing.
		pulsado=true;pulsadoFuera=false;
		if (jList3.isVisible()) jList3.setVisible(false);
		if (jList1.isVisible()) jList1.setVisible(false);
		if (jList2.isVisible()) jList2.setVisible(false);
		repaint();
	}


	/**
	 * Writes the comment back on every key release and resizes the area to the wrapped height
	 * measured without drawing, repainting when it changes so the chart below moves.
	 */
	void texto_keyReleased(KeyEvent e) {
		if (texto.isVisible()) {
			Secuencia sec = (Secuencia)secuencias.elementAt(nSecuencia);
			if (pulsadoEtComent) sec.textoEt.setElementAt(new String(texto.getText()),etComent);
			else if (pulsadoTrComent) sec.textoTr.setElementAt(new String(texto.getText()),trComent);
			int alto=dameLineas(texto.getText(),null,0,0);
			marco1.guardado=false;
			if (texto.getHeight()!=alto) {
				texto.setSize(texto.getWidth(),alto);
				repaint();
			}
		}
	}


	// arrastrar escena con ratón
	void this_mouseDragged(MouseEvent e) {
		// Panning happens only when the press that began the drag hit no element; positions are
		// re-based after each step so dx,dy accumulate the total movement.
		if (pulsadoFuera) {
			if (texto.isVisible()) {
				Secuencia sec = (Secuencia)secuencias.elementAt(nSecuencia);
				if (pulsadoEtComent) sec.textoEt.setElementAt(new String(texto.getText()),etComent);
				else if (pulsadoTrComent) sec.textoTr.setElementAt(new String(texto.getText()),trComent);
				marco1.guardado=false;
				texto.setVisible(false);
			}
			dx=dx+e.getX()-xRaton;
			dy=dy+e.getY()-yRaton;
			xRaton = e.getX();
			yRaton = e.getY();
			repaint();
		}
	}

  
	/**
	 * Reads the digits after the last '.' (or the whole string if there is none) as a stage number
	 * in 0..127: "2.15" gives 15, "3." and "1.x" give -1, "200" is out of range. Failures show a
	 * message and return -1; an empty string returns 0 without a message.
	 */
	int	dameNumero(String tx) {
		// comprobación de número de etapa
		char cha='.';
		int	ich=0;
		int	n=0;
		int	factor=1;
		if (tx.length()!=0) {
			for (int i=tx.length()-1; i>-1;i--) {
				cha=tx.charAt(i);
				ich=cha;
				if (cha=='.') {
					if (i==tx.length()-1) n=-1;
					break;
				}
				if (ich<=47 || ich>=58) { n=-1; break; }
				n+=(ich-48)*factor;
				factor*=10;
			}
		}
		if (n>-1 && n<128) return n;
		marco1.informa("Número de etapa incorrecto.", "Un número de una etapa válido es un valor entre 0 y 127.");
		return -1;
	}


	/**
	 * Returns a new array with insertar placed at ind, e.g. inserta(1,{a,b,c},{x,y}) gives
	 * {a,x,y,b,c}; ind must lie in 0..codigos.length. Marks the project unsaved.
	 */
	byte[] inserta(int ind, byte[] codigos,byte[] insertar) {
		byte[] nuevo= new byte[codigos.length+insertar.length];
		marco1.guardado=false;
		int	i;
		for (i=0;i<ind;i++) nuevo[i]=codigos[i];
		for (i=ind;i<ind+insertar.length;i++) nuevo[i]=insertar[i-ind];
		for (i=ind+insertar.length;i<nuevo.length;i++) nuevo[i]= codigos[i-insertar.length];
		return nuevo;
	}


	// borrar el bloque entre ini y fin (sin incluir el último)
	byte[] borra(int ini, int fin, byte[] codigos) {
		// Removes codigos[ini..fin), e.g. borra(1,3,{a,b,c,d}) gives {a,d}; ini equal to fin gives
		// an unchanged copy.
		byte[] nuevo= new byte[codigos.length-(fin-ini)];
		marco1.guardado=false;
		for (int i=0;i<ini;i++) nuevo[i]=codigos[i];
		for (int i=fin;i<codigos.length;i++) nuevo[i-(fin-ini)]=codigos[i];
		return nuevo;
	}


	void jList1_mousePressed(MouseEvent e) {
		int index = jList1.getSelectedIndex();
		// Edit: opens the stage's code with its left and right text vectors in Programar mode 2.
		if (index == 0) {
			Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
			byte[] codigos=(byte[])secuencia.codigoEtapas.elementAt(indEtapa);
			Vector texIzq=(Vector)secuencia.texEtaIzq.elementAt(indEtapa);
			Vector texDer=(Vector)secuencia.texEtaDer.elementAt(indEtapa);
			if (programar!=null) {
				programar.dispose();
				programar=null;
			}
			programar= new Programar(codigos,texIzq,texDer,marco1,2,secuencia,null);
			programar.setTitle("Secuencia "+nSecuencia+" Etapa "+etapa);
			programar.setSize(new Dimension(800,400));
			programar.setLocation(0,0);
			programar.setVisible(true);
		}
		else if (index == 1) {
			// Allowed only while simulating: all active and pending stages are cleared, the chosen
			// stage becomes the only active one, and pending receives the indEcodig entry at that
			// stage's position in numEtapas.
			if (marco1.simulacion.ejecutando) {
				// activar la etapa, desactivando las demás
				Secuencia sec=(Secuencia)secuencias.elementAt(nSecuencia);
				if (!sec.etapasActivas.contains(new Integer(etapa))) {
					if (marco1.si_no("Activar etapa "+etapa+" desconectará las demás.","¿Proceder...?")) {
						sec.etapasActivas.removeAllElements();
						sec.pendientes.removeAllElements();
						sec.etapasActivas.addElement(new Integer(etapa));
						int ind=sec.numEtapas.indexOf(new Integer(etapa));
						ind=((Integer)sec.indEcodig.elementAt(ind)).intValue();
						sec.pendientes.addElement(new Integer(ind));
					}
				}
			} else marco1.informa("Activar etapa.","Para activar una etapa, la simulación debe estar ejecutándose." );
		}
		else if (index == 2) {
			Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
			byte[] cod=secuencia.codigos;
			// borrar etapa y su transición y unir con anterior y posterior
			int	ini=indCodigo-2,fin=indCodigo+1;  // negativo y etapa; transición
			boolean esSimultaneo=false;	// para saber si se borra una rama simultánea, lo que cambia el borrado del código
			byte	etapaIni=(byte)etapa;
			// A stage other than 0 can go only when no alternative was opened at it (the byte
			// after its number is the -2) and no simultaneous paths open at its transition (no -5
			// after it).
			if (etapa!=0) {
				if (cod[indCodigo]==-2) {
					if (cod[indCodigo+1]!=-5) {
						if (marco1.si_no("Borrar etapa y su transición.","¿Borrar?")) {
							// comprobar que etapa y transición están vacías
							byte[] codigos=(byte[])secuencia.codigoEtapas.elementAt(indEtapa);
							boolean borrar=true;
							// Bytes 82 to 86 in the stage block, or 82 to 85 in the transition
							// block, count as content; either one blocks deletion.
							for (int i=0;i<codigos.length;i++) {
								byte co=codigos[i];
								if (co>81 && co<87) { borrar=false; break;	}
							}
							if (borrar) {
								codigos=(byte[])secuencia.codigoTrans.elementAt(indEtapa);
								for (int i=0;i<codigos.length;i++) {
									byte co=codigos[i];
									if (co>81 && co<86) { borrar = false; break; }
								}
								if (borrar) {
									if (programar!=null) {
										programar.dispose();
										programar=null;
									}
									// quiere borrar la primera de un camino simultaneo???
									// debe borrar también el final de ese camino y copiar los caminos anteriores a él en el inicio 
									boolean prisim=false;
									// First stage of a simultaneous path: its -1 follows a -5
									// directly or a -8 and its stage. When the byte after its
									// transition is not another -1, removal widens back over the
									// -8 and its stage, or, for the -5 path, forward over the next
									// two bytes, the second giving etapaIni; esSimultaneo then
									// triggers the rebuild below.
									if (cod[indCodigo-3]!=-2) {
										prisim= cod[indCodigo-3]==(byte)-5;
										if (!prisim)  prisim= cod[indCodigo-4]==(byte)-8;
										if (prisim && cod[indCodigo+1]!=-1) {
											// puesto origen (y no es la única etapa del camino), el final de rama y códigos a trasladar
											if (cod[indCodigo-4]==(byte)-8) {
												ini=indCodigo-4;
												etapaIni=cod[indCodigo-3];
												prisim=false;
											} else {
												fin=indCodigo+3;
												etapaIni=cod[indCodigo+2];
											}
											esSimultaneo=true;
										}
									}
									// Code first, then each per-stage vector at indEtapa, so code
									// order and vector order stay matched.
									secuencia.codigos=borra(ini,fin,secuencia.codigos);
									secuencia.numEtapas.removeElementAt(indEtapa);
									secuencia.textoEt.removeElementAt(indEtapa);
									secuencia.textoTr.removeElementAt(indEtapa);
									secuencia.codigoEtapas.removeElementAt(indEtapa);
									secuencia.codigoTrans.removeElementAt(indEtapa);
									secuencia.bucles.removeElementAt(indEtapa);
									secuencia.texEtaIzq.removeElementAt(indEtapa);
									secuencia.texEtaDer.removeElementAt(indEtapa);
									secuencia.texTraIzq.removeElementAt(indEtapa);
									secuencia.texTraDer.removeElementAt(indEtapa);
									// trasladar el final del camino a su inicio y borrarlo en su origen
									if (esSimultaneo) {
										cod=secuencia.codigos; // códigos actualizados
										int	ind=0,ins=-1;
										byte nEtapa=0,insEta=0;
										ini=-1; // indexa el final del camino a eliminar
										while (ind<cod.length) {
											byte co=cod[ind++];
											if (co==-1) { nEtapa=cod[ind++]; }
											else if (co==-5) {
												if (nEtapa==etapaIni) ini=ind-1;
											}
											else if (co==-8) {
												if (cod[ind++]==etapaIni) break;
											}
											else if (co==-4 && ini!=-1) {
												if (ins==-1) {ins=ind-2; insEta=nEtapa;}
											} else if (co==-6 && cod[ind++]==etapaIni) {
												// borrar -6 e id y final de camino en ini...ini+1
												secuencia.codigos=borra(ind-2,ind,secuencia.codigos);
												secuencia.codigos=borra(ini,ini+1,secuencia.codigos);
												// If an alternative started inside, the code from
												// the old close up to a -4 hanging from a stage at
												// or before etapaIni moves to ins; ind-3 is where
												// that code now starts, after two bytes at the close
												// and one at ini were removed before it.
												if (ins!=-1) {
													// hay que trasladar el camino desde ini a ins (-4 insertar...y rama queda normal)
													// se trasladan las etapas definitivamente, siendo las últimas...
													ind=ind-3; // aquí comienza el bloque a trasladar
													int	ifin=ind;
													cod=secuencia.codigos;
													int	indIni=secuencia.numEtapas.indexOf(new Integer(etapaIni));
													while (ifin<cod.length) {
														co=cod[ifin++];
														if (co==-4) {
															co=cod[ifin++];
															if (secuencia.numEtapas.indexOf(new Integer(co))<=indIni) { ifin=ifin-2; break; }
														}
													}
													// ntraslados counts the stages (-1) and branch
													// starts (-4) in the moved code, and indFin is the
													// vector position of its first stage; each pass
													// moves one entry of every per-stage vector from
													// indFin to indIni, advancing both.
													byte[] corte = new byte[ifin-ind];
													int ntraslados=0; // información de las etapas a trasladar
													int indFin=-1; // etapa fin rama sobre la que cuelga
													indIni=secuencia.numEtapas.indexOf(new Integer(insEta))+1;
													for (int i=0;i<corte.length;i++) {
														corte[i]=cod[ind+i];
														if (corte[i]==(byte)-1) {
															ntraslados++;
															if (indFin==-1) {
																indFin=cod[ind+i+1];
																indFin=secuencia.numEtapas.indexOf(new Integer(indFin));
															}
														}else if (corte[i]==(byte)-4) ntraslados++;
													}
													// borrar, insertar
													secuencia.codigos=borra(ind,ifin,secuencia.codigos);
													secuencia.codigos=inserta(ins,secuencia.codigos,corte);
													// trasladar datos asociados
													for (int i=0; i<ntraslados; i++) {
														secuencia.numEtapas.insertElementAt(secuencia.numEtapas.remove(indFin),indIni);
														secuencia.textoEt.insertElementAt(secuencia.textoEt.remove(indFin),indIni);
														secuencia.textoTr.insertElementAt(secuencia.textoTr.remove(indFin),indIni);
														secuencia.codigoEtapas.insertElementAt(secuencia.codigoEtapas.remove(indFin),indIni);
														secuencia.codigoTrans.insertElementAt(secuencia.codigoTrans.remove(indFin),indIni);
														secuencia.bucles.insertElementAt(secuencia.bucles.remove(indFin),indIni);
														secuencia.texEtaIzq.insertElementAt(secuencia.texEtaIzq.remove(indFin),indIni);
														secuencia.texEtaDer.insertElementAt(secuencia.texEtaDer.remove(indFin),indIni);
														secuencia.texTraIzq.insertElementAt(secuencia.texTraIzq.remove(indFin),indIni);
														secuencia.texTraDer.insertElementAt(secuencia.texTraDer.remove(indFin++),indIni++);
													}
												}
												break;
											}
										}
									}
								} else marco1.informa("La etapa o transición a borrar no están vacías.","Por favor, borre antes el contenido de la etapa y transición.");
							} else marco1.informa("La etapa o transición a borrar no están vacías.","Por favor, borre antes el contenido de la etapa y transición.");
							if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
						}
					} else marco1.informa("Mensaje de error.","Para borrar esta etapa deben borrarse antes los caminos simultaneos" );
				} else marco1.informa("Mensaje de error.","Para borrar esta etapa deben borrarse antes los caminos alternativos" );
			} else {
				// en etapa 0
				if (marco1.si_no("Borrar etapa 0 borrará la secuencia.","¿Borrar secuencia?")) {
					if (secuencia.codigoEtapas.size()==1) {
						// borrar
						byte[] codigos=(byte[])secuencia.codigoEtapas.elementAt(indEtapa);
						boolean borrar=true;
						byte	co;
						for (int i=0;i<codigos.length;i++) {
							co=codigos[i];
							if (co>81 && co<87) { borrar=false; break;	}
						}
						if (borrar) {
							codigos=(byte[])secuencia.codigoTrans.elementAt(indEtapa);
							for (int i=0;i<codigos.length;i++) {
								co=codigos[i];
								if (co>81 && co<86) { borrar = false; break; }
							}
							if (borrar) {
								if (programar!=null) {
									programar.dispose();
									programar=null;
								}
								marco1.guardado=false;
								secuencias.setElementAt(null,nSecuencia);
								marco1.jButton1.setEnabled(true);
								// If this was the last slot, stepping forward is disabled.
								if (nSecuencia>=secuencias.size()-1) marco1.jButton3.setEnabled(false);
								if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
								repaint();
							} else marco1.informa("La etapa o transición a borrar no están vacías.","Por favor, borre antes el contenido de la etapa y transición.");
						} else marco1.informa("La etapa o transición a borrar no están vacías.","Por favor, borre antes el contenido de la etapa y transición.");
					} else marco1.informa("Existe más de una etapa en la secuencia.","Por favor, borre primero las etapas siguientes a la 0.");
				}
			}
		}
		else if (index == 3) {
			// Toggles the loop flag after confirmation; painting shows a loop stage in pink.
			Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
			boolean bucle=((Boolean) secuencia.bucles.elementAt(indEtapa)).booleanValue();
			if (bucle) {
				if (marco1.si_no("La etapa "+etapa+" es un bucle.","¿Cambio a normal?")) {
					secuencia.bucles.setElementAt(new Boolean(false),indEtapa);
					if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
				}
			} else {
				if (marco1.si_no("La etapa "+etapa+" NO es un bucle.","¿Cambio a bucle?")) {
					secuencia.bucles.setElementAt(new Boolean(true),indEtapa);
					if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
				}
			}
		}
		jList1.setVisible(false);
		repaint();
	}
	
	
	void jList2_mousePressed(MouseEvent e) {
		int index = jList2.getSelectedIndex();
		if (index == 0) {
			// editar transición
			Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
			// The transition hit stored the stage position plus one, so it is reduced to address
			// codigoTrans and its text vectors; Programar mode 3 edits the transition.
			indEtapa--;
			byte[] codigos=(byte[])secuencia.codigoTrans.elementAt(indEtapa);
			Vector texIzq=(Vector)secuencia.texTraIzq.elementAt(indEtapa);
			Vector texDer=(Vector)secuencia.texTraDer.elementAt(indEtapa);
			if (programar!=null) {
				programar.dispose();
				programar=null;
			}
			programar= new Programar(codigos,texIzq,texDer,marco1,3,secuencia,null);
			int nEtapa=((Integer)secuencia.numEtapas.elementAt(indEtapa)).intValue();
			programar.setTitle("Secuencia "+nSecuencia+" Transición de etapa "+nEtapa);
			programar.setSize(new Dimension(800,400));
			programar.setLocation(0,0);
			programar.setVisible(true);
		}
		else if (index == 1) {
			Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
			byte[] cod=secuencia.codigos;
			// insertar etapa
			int nueva=etapa+1;
			// Default number: etapa+1 when the transition directly follows a stage definition,
			// otherwise 0, and 128 wraps to 0; a taken number is replaced by one the user types,
			// and one still taken cancels.
			if (cod[indCodigo-3]!=-1) nueva=0;
			else if (nueva>127) nueva=0;
			if (secuencia.numEtapas.contains(new Integer(nueva))) {
				PideTexto tex = new PideTexto(marco1,"Insertar nueva etapa", true,"¿Número de etapa?:");
				tex.getPreferredSize();
				tex.setLocation(200,0);
				tex.setVisible(true);
				String textex = tex.devuelve();
				if (textex.length()!=0 && textex!=null) nueva=dameNumero(textex);
				else nueva=-1;
			}
			if (nueva>-1 && !secuencia.numEtapas.contains(new Integer(nueva))) {
				// The new stage goes between this transition and its -5, so the -5 now follows the
				// new stage; every later -8 or -6 naming the old stage is rewritten to name the
				// new one.
				if (cod[indCodigo]==-5) {
					// inmerso en un camino simultaneo, y se tiene que cambiar  algún cierre de camino referente a esta etapa
					int ind=indCodigo+1;
					while (ind<cod.length) {
						byte by=cod[ind++];
						if (by==(byte)-8 || by==(byte)-6) {
							by=cod[ind++];
							if (by==(byte)etapa) {
								// cambiar cierre!!!
								secuencia.codigos[ind-1]=(byte)nueva;
							}
						}
					}
				}
				// Inserted right after the transition with a transition of its own; its texts go
				// in at indEtapa, the position after the clicked stage.
				byte[] insertar={-1,(byte)nueva,-2};
				secuencia.codigos=inserta(indCodigo,secuencia.codigos,insertar);
				// nuevo texto Etapa
				secuencia.nuevoTextoEtapa(nueva,indEtapa,true);
				if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
			}
		}
		else if (index == 2) {
			// insertar alternativo
			indCodigo--;
			// indCodigo now sits on the -2. Without a -3 before it, one is added between stage
			// number and transition; if the transition starts a path (-4 or -8 and a stage before
			// it), the new path hangs from that stage instead.
			Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
			if (secuencia.codigos[indCodigo-1]!=-3) {
				if (secuencia.codigos[indCodigo-2]!=-4 && secuencia.codigos[indCodigo-2]!=-8) {
					byte[] insertar={-3};
					secuencia.codigos=inserta(indCodigo,secuencia.codigos,insertar);
					indCodigo++;
				} else etapa=secuencia.codigos[indCodigo-1];  // se abre desde la etapa de la rama
			} // si ya hay un -3 no se añade otro
			// saltar caminos alternativos y simultáneos abiertos después
			int	ind=indCodigo+1;
			// Finds where the new path's code goes: skipping structures opened later (alter,
			// simul), it stops before the first -4/-8 from an earlier stage or before a -6 closing
			// an enclosing group, else after the target byte of the last jump met; indEtapa
			// advances at each transition so the texts land in matching order.
			byte[] cod=secuencia.codigos;
			byte	co=0, nEtapa;
			Vector alter=new Vector(1,1), simul=new Vector(1,1); 
				// para guardar etapas de cuelgue de la simultánea y alternativa anterior que NO son la que se abrió!!!!
			nEtapa=(byte)etapa;
			int	indInserta=ind;
			while (ind<cod.length) {
				co=cod[ind++];
				if (co==-1) {
					nEtapa=cod[ind++];
				} else if (co==-2) {
					indEtapa++;
				} 
				else if (co==-3) {
					// etapa a la que se abre camino alternativo
					alter.insertElementAt(new Byte(nEtapa),0);
				}
				else if (co==-5) {
					// etapa a la que se abre camino simultáneo
					simul.insertElementAt(new Byte(nEtapa),0);
				}
				else if (co==-6) {
					// cierre de camino simultaneo
					if (simul.size()>0) simul.removeElementAt(0);
					else {indInserta=ind-1; break;}
				}
				else if (co==-7) {
					indInserta=ind+1;
				}
				else if (co==-4 || co==-8) {
					// momento en que colgaba
					nEtapa=cod[ind++];
					if (!alter.contains(new Byte(nEtapa)) && simul.size()==0) {
						indInserta=ind-2;
						break;
					}
				}
			}
			// The new path is a transition followed by a jump to stage 0, which the jump menu can
			// retarget.
			byte[] insertar={-4,(byte)etapa,-2,-7,0};
			secuencia.codigos=inserta(indInserta,secuencia.codigos,insertar);
			// nuevo texto Etapa
			secuencia.nuevoTextoEtapa(etapa,indEtapa,false); // abierta nueva rama...
			if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
		}
		else if (index == 3) {
			Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
			byte	codigo=secuencia.codigos[indCodigo];
			// Right before a jump, a -8 or a -6 the else branch further down builds a complete
			// two-path group in place instead.
			if (codigo!=-7 && codigo!=-8 && codigo!=-6) {
				byte by;
				// Paths already open here: the matching -6 for this stage is found, counting
				// transitions for indEtapa, and -8, stage, -1, new, -2 is inserted just before it.
				if (codigo==-5) {
					// ya hay caminos simultáneos abiertos en esta transición: añadir otro antes de su cierre
					int	ind=indCodigo++;
					byte[] cod=secuencia.codigos;
					while (ind<cod.length) {
						by=cod[ind++];
						if (by==-2) indEtapa++;
						else if (by==-6 && cod[ind++]==(byte)etapa) {
							indCodigo=ind-2;
							break;
						}
					}
					byte[] insertar=new byte[5];
					int	nueva=-1;
					insertar[0]=-8;insertar[1]=(byte)etapa;insertar[2]=-1;
					PideTexto tex = new PideTexto(marco1,"Nuevo número de etapa",true,"¿Número de etapa?:");
					tex.getPreferredSize();
					tex.setLocation(200,0);
					tex.setVisible(true);
					String textex = tex.devuelve();
					if (textex.length()!=0 && textex!=null) nueva=dameNumero(textex);
					if (nueva>-1 && !secuencia.numEtapas.contains(new Integer(nueva))) {
						insertar[3]=(byte)nueva;insertar[4]=-2;
						secuencia.codigos=inserta(indCodigo,secuencia.codigos,insertar);
						secuencia.nuevoTextoEtapa(insertar[3],indEtapa,true);
						if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
					}
				} else {
					// crear caminos simultáneos hasta la etapa anterior al cierre que indique el usuario
					PideTexto tex = new PideTexto(marco1,"Número de etapa en segundo camino",true,"¿Número de etapa?:");
					tex.getPreferredSize();
					tex.setLocation(200,0);
					tex.setVisible(true);
					String textex = tex.devuelve();
					int	nueva;
					if (textex.length()!=0 && textex!=null) nueva=dameNumero(textex);
					else nueva=-1;
					if (nueva>-1) {
						if (!secuencia.numEtapas.contains(new Integer(nueva))) {
							// preguntar por ÚLTIMA etapa antes del cierre
							tex = new PideTexto(marco1,"Etapa anterior al cierre del camino",true,"¿Número de etapa?:");
							tex.getPreferredSize();
							tex.setLocation(200,0);
							tex.setVisible(true);
							textex = tex.devuelve();
							int	ultimaE=-1;
							if (textex.length()!=0 && textex!=null) ultimaE=dameNumero(textex);
							if (ultimaE>-1) {
								if (secuencia.numEtapas.contains(new Integer(ultimaE))) {
									if (ultimaE!=etapa) {
										// se analiza si se puede crear el camino (no contrario a otros...)
										int	ind=indCodigo;
										byte[] cod=secuencia.codigos;
										byte	co=0;
										Vector simul=new Vector(1,1); 
											// etapas de las que cuelgan caminos simultáneos abiertos después
										byte	nEtapa=(byte)etapa;
										boolean correcto=false;
										boolean	trasladar=false;
										String	error="La etapa antes del cierre NO debe ser anterior a la etapa de apertura.";
										while (ind<cod.length) {
											co=cod[ind++];
											if (co==-1) {
												nEtapa=cod[ind++];
												if (nEtapa==ultimaE) {
													if (simul.size()==0) {
														co=cod[ind++];
														if (co==-2) {
															if (cod[ind]==-7 || cod[ind]==-1) correcto=true;
															else error="No se ha previsto una configuración como la que ha intentado construir.";
														} else if (co==-3) {
															if (cod[ind++]==-2) { correcto=true; trasladar=true; }
															else error="No se ha previsto una configuración como la que ha intentado construir.";
														}
													} else {
														error="La etapa antes del cierre no debe estar entre apertura y cierre de otros caminos simultáneos.";
													}
													break;
												}
											} else if (co==-2) {
												indEtapa++;
											} else if (co==-5) {
												// etapa a la que se abre camino simultáneo
												simul.insertElementAt(new Byte(nEtapa),0);
											}
											else if (co==-6) {
												// cierre de camino simultaneo
												if (simul.size()>0) simul.removeElementAt(0);
											}
											else if (simul.size()!=0) { }
											else if (co==-4 || co==-7) {
												error="La etapa antes del cierre debe estar en el mismo recorrido que la apertura.";
												break;
											} else if (co==-3) {
												// etapa a la que se abre camino alternativo
												trasladar=true; 
											}
										}
										if (correcto) {
											// Without alternatives in between, the new path and
											// close go after ultimaE's transition, then the -5 at
											// the opening transition; inserting at the later index
											// first keeps indCodigo valid.
											if (!trasladar) {
												// sin complicaciones
												byte[] insertar={-8,(byte)etapa,-1,(byte)nueva,-2,-6,(byte)etapa}; // -6 después de transiciones, en transición nueva
												indEtapa++;
												secuencia.codigos=inserta(ind,secuencia.codigos,insertar);
												secuencia.nuevoTextoEtapa(nueva,indEtapa,true);	// nuevo texto nueva etapa
												insertar = new byte[]{-5}; // abrirlo en etapa de apertura, en transición
												secuencia.codigos=inserta(indCodigo,secuencia.codigos,insertar);
												if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
											} else {
												// trasladar los caminos alternativos existentes dentro del simultáneo
												// encuentra el trozo a copiar desde ultimaE, hasta que sea menor o igual que la apertura
												int ins=ind;
												// ins finds the first -4 hanging from a stage at or
												// before the opening stage, ifin the first -4 from a
												// stage between opening and ultimaE. New path, close
												// and bytes ind..ifin are inserted at ins, the
												// originals deleted, then the -5 added; each step
												// changes only positions after the next step's
												// index.
												int ifin=-1;
												int ietapa=secuencia.numEtapas.indexOf(new Integer(etapa));
												int iultimaE=secuencia.numEtapas.indexOf(new Integer(ultimaE));
												int etafin=iultimaE;
												while (ins<cod.length) {
													co=cod[ins++];
													if (co==-4) {
														co=cod[ins++];
														int	etnudo=secuencia.numEtapas.indexOf(new Integer(co));
														if (etnudo<=iultimaE && etnudo>ietapa) {
															if (ifin==-1) ifin=ins-2;
														} else if (etnudo<=ietapa) {
															ins-=2;
															break;
														}
													}else if (co==-2) {
														etafin++;
													}
												}
												// prepara estructura, y coge, copia y pega código (de ifin a ins)
												byte[] insertar=new byte[ifin-ind+7];
												insertar[0]=-8;insertar[1]=(byte)etapa;insertar[2]=-1;insertar[3]=(byte)nueva;insertar[4]=-2;
													insertar[5]=-6;insertar[6]=(byte)etapa;
												int ntraslados=0; // información de las etapas a trasladar
												for (int i=7;i<insertar.length;i++) {
													insertar[i]=cod[ind+i-7];
													if (insertar[i]==(byte)-2) ntraslados++;
												}
												secuencia.codigos=inserta(ins,secuencia.codigos,insertar);
												secuencia.codigos=borra(ind,ifin,secuencia.codigos);
												secuencia.codigos=inserta(indCodigo,secuencia.codigos,new byte[]{-5});
												// hacer hueco para nueva etapa
												iultimaE++; etafin++;
												// The new stage's texts go to etafin, then
												// ntraslados entries, one per moved transition, move
												// from iultimaE to etafin in every per-stage vector.
												secuencia.nuevoTextoEtapa(nueva,etafin,true); 
												// trasladar los "ntraslados" datos de etapas entre "iultimaE" y "etafin"
												Object obj;
												for (int i=0;i<ntraslados;i++) {
													obj=secuencia.numEtapas.remove(iultimaE);
													secuencia.numEtapas.insertElementAt(obj,etafin);
													obj=secuencia.textoEt.remove(iultimaE);
													secuencia.textoEt.insertElementAt(obj,etafin);
													obj=secuencia.textoTr.remove(iultimaE);
													secuencia.textoTr.insertElementAt(obj,etafin);
													obj=secuencia.codigoEtapas.remove(iultimaE);
													secuencia.codigoEtapas.insertElementAt(obj,etafin);
													obj=secuencia.codigoTrans.remove(iultimaE);
													secuencia.codigoTrans.insertElementAt(obj,etafin);
													obj=secuencia.bucles.remove(iultimaE);
													secuencia.bucles.insertElementAt(obj,etafin);
													obj=secuencia.texEtaIzq.remove(iultimaE);
													secuencia.texEtaIzq.insertElementAt(obj,etafin);
													obj=secuencia.texEtaDer.remove(iultimaE);
													secuencia.texEtaDer.insertElementAt(obj,etafin);
													obj=secuencia.texTraIzq.remove(iultimaE);
													secuencia.texTraIzq.insertElementAt(obj,etafin);
													obj=secuencia.texTraDer.remove(iultimaE);
													secuencia.texTraDer.insertElementAt(obj,etafin);
												}
											}
										} else marco1.informa("No se pueden crear los caminos simultáneos.",error);
									} else {
										// crear dos caminos nuevos desde esta etapa
										// primera etapa del primer camino: la siguiente, o preguntarla si existe
										ultimaE=etapa+1;
										// Closing after the opening stage itself creates two new
										// paths: the first defaults to etapa+1 (128 wraps to 0)
										// and is asked for if taken; both numbers must be free and
										// different.
										if (ultimaE>127) ultimaE=0;
										if (secuencia.numEtapas.contains(new Integer(ultimaE))) {
											tex = new PideTexto(marco1,"Número de etapa en primer camino",true,"¿Número de etapa?:");
											tex.getPreferredSize();
											tex.setLocation(200,0);
											tex.setVisible(true);
											textex = tex.devuelve();
											if (textex.length()!=0 && textex!=null) ultimaE=dameNumero(textex);
											else ultimaE=-1;
										}
										if (ultimaE>-1 && ultimaE!=nueva) {
											if (!secuencia.numEtapas.contains(new Integer(ultimaE))) {
												// Layout: -5, first path's stage and transition, -8
												// with the second path's stage and transition, then
												// -6 closing both; texts go in at indEtapa and
												// indEtapa+1.
												byte[] insertar = new byte[]{-5,-1,(byte)ultimaE,-2,-8,(byte)etapa,-1,(byte)nueva,-2,-6,
													(byte)etapa};
												secuencia.codigos=inserta(indCodigo,secuencia.codigos,insertar);
												secuencia.nuevoTextoEtapa(insertar[2],indEtapa,true);
												secuencia.nuevoTextoEtapa(insertar[7],indEtapa+1,true);
												if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
											} else {
												marco1.informa("Error de etapa repetida.","Ya existe una etapa con el número "+ultimaE);
											}
										} else if (ultimaE==nueva) marco1.informa("Error de etapa repetida.","Ha indicado el mismo número de etapa para los dos caminos simultáneos.");
									}
								} else {
									marco1.informa("No existe la etapa especificada.","Se ha pedido número de etapa después de la cuál se cerrarán los caminos simultáneos." );
								}
							}
						} else marco1.informa("Error de etapa repetida.","Ya existe una etapa con el número "+nueva);
					} 
				}
			} else {
				// crear en este lugar rama simultánea con 2 etapas
				byte[] insertar = new byte[11];
				// Same two-path layout as above, used before a jump, a -8 or a -6; insertar[2]
				// keeps the first path's number while nueva is reused for the second.
				int	nueva=etapa+1;
				if (nueva>127) nueva=0;
				insertar[0]=-5;insertar[1]=-1;
				if (secuencia.numEtapas.contains(new Integer(nueva))) {
					// preguntar etapa
					PideTexto tex = new PideTexto(marco1,"Nuevo número de etapa",true,"¿Número de etapa?:");
					tex.getPreferredSize();
					tex.setLocation(200,0);
					tex.setVisible(true);
					String textex = tex.devuelve();
					if (textex.length()!=0 && textex!=null) nueva=dameNumero(textex);
					else nueva=-1;
				}
				if (nueva>-1) {
					if (!secuencia.numEtapas.contains(new Integer(nueva))) {
						// preguntar primera etapa del segundo camino
						PideTexto tex = new PideTexto(marco1,"Primera etapa del segundo camino",true,"¿Número de etapa?:");
						tex.getPreferredSize();
						tex.setLocation(200,0);
						tex.setVisible(true);
						String textex = tex.devuelve();
						insertar[2]=(byte)nueva;
						if (textex.length()!=0 && textex!=null) nueva=dameNumero(textex);
						else nueva=-1;
						if (nueva>-1) {
							if ((byte)nueva!=insertar[2]) {
								if (!secuencia.numEtapas.contains(new Integer(nueva))) {
									insertar[3]=-2;insertar[4]=-8;insertar[5]=(byte)etapa;insertar[6]=-1;insertar[7]=(byte)nueva;insertar[8]=-2;
										insertar[9]=-6;insertar[10]=(byte)etapa; // -6 después de transiciones, se mete en transiciones
									secuencia.codigos=inserta(indCodigo,secuencia.codigos,insertar);
									// nuevos textos etapas
									secuencia.nuevoTextoEtapa(insertar[2],indEtapa,true);
									secuencia.nuevoTextoEtapa(insertar[7],indEtapa+1,true);
									if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
								}
							} else marco1.informa("Número de etapa incorrecto.","Ha indicado el mismo número de etapa para comenzar los dos caminos simultáneos.");
						}
					} else {
						marco1.informa("Número de etapa repetido.","Ya existe una etapa con el número "+nueva); 
					}
				}
			}
		}
		else if (index == 4) {
			// borrar transición: solo la primera de un camino alternativo
			Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
			// Only the first transition of an alternative path (preceded by -4 and its stage),
			// with a jump right after it and an empty block, can go; the five bytes -4, stage, -2,
			// -7, target are removed.
			if (secuencia.codigos[indCodigo-3]==-4) {
				if (marco1.si_no("Borrar camino alternativo","¿Borrar camino?")) {
					// solo si tras la transición no cuelgan etapas (sigue un salto)
					if (secuencia.codigos[indCodigo]==-7) {
						boolean borrar=true;
						// se comprueba que la transición está vacía
						byte[] codigos=(byte[])secuencia.codigoTrans.elementAt(indEtapa-1);
						for (int i=0;i<codigos.length;i++) {
							byte co=codigos[i];
							if (co>81 && co<86) { borrar = false; break; }
						}
						if (borrar) {
							indEtapa--;
							marco1.guardado=false;
							int	yaBorrado=-1; // índice del código de apertura (-3) de la etapa de la rama
							if (programar!=null) {
								programar.dispose();
								programar=null;
							}
							secuencia.numEtapas.removeElementAt(indEtapa);
							secuencia.textoEt.removeElementAt(indEtapa);
							secuencia.textoTr.removeElementAt(indEtapa);
							secuencia.codigoEtapas.removeElementAt(indEtapa);
							secuencia.codigoTrans.removeElementAt(indEtapa);
							secuencia.bucles.removeElementAt(indEtapa);
							secuencia.texEtaIzq.removeElementAt(indEtapa);
							secuencia.texEtaDer.removeElementAt(indEtapa);
							secuencia.texTraIzq.removeElementAt(indEtapa);
							secuencia.texTraDer.removeElementAt(indEtapa);
							// buscar etapa de la rama
							int ind=0;
							byte[] cod = secuencia.codigos;
							byte co;
							boolean	borraNudo=true;
							// The -3 at the path's stage is removed too once no other -4 names
							// that stage; yaBorrado is the index just after that stage's number.
							etapa=cod[indCodigo-2];
							secuencia.codigos=borra(indCodigo-3,indCodigo+2,secuencia.codigos);
							cod = secuencia.codigos;
							while (ind<cod.length) {
								co=cod[ind++];
								if (co==-4) {
									if (cod[ind++]==etapa) {
										borraNudo=false; // todavía útil
										break;
									}
								} else if (co==-1 && cod[ind++]==etapa) {
									yaBorrado=ind;
								}
							}
							if (borraNudo) 	secuencia.codigos=borra(yaBorrado,yaBorrado+1,secuencia.codigos);
							if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
						} else  marco1.informa("El bloque de la transición no está vacío.","Por favor, borre primero el contenido de la transición antes de eliminarla.");
					} else marco1.informa("Existen etapas que cuelgan de la transición.","Para borrar la transición, borre primero las etapas del recorrido.");
				}
			}
			else marco1.informa("Mensaje de error.","Solo puede borrarse la primera transición de un camino alternativo.");
		}
		jList2.setVisible(false);
		repaint();
	}


	void jList3_mousePressed(MouseEvent e) {
		int index = jList3.getSelectedIndex();
		// Retargets the jump: the byte after the -7 at indCodigo becomes the number typed, any
		// value dameNumero accepts.
		if (index == 0) {
			// saltar a etapa indicada
			Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
			PideTexto tex;
			String textex;
			// el número de etapa a saltar
			int	nueva=-1;
			tex = new PideTexto(marco1,"Indique etapa a la que saltar",true,"¿Número de etapa?:");
			tex.getPreferredSize();
			tex.setLocation(200,0);
			tex.setVisible(true);
			textex = tex.devuelve();
			if (textex.length()!=0 && textex!=null) nueva=dameNumero(textex);
			else nueva=-1;
			// saltar
			if (nueva>-1) {
				secuencia.codigos[indCodigo+1]=(byte)nueva;
				marco1.guardado=false;
			}
			if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
		}
		else if (index == 1) {
			// Inserts a new stage and transition in front of the jump, defaulting to etapa+1 when
			// the jump directly follows a stage's transition and to 0 otherwise.
			Secuencia secuencia = ((Secuencia)secuencias.elementAt(nSecuencia));
			byte[] cod=secuencia.codigos;
			// insertar etapa
			int nueva=etapa+1;
			if (cod[indCodigo-3]!=-1) nueva=0;
			else if (nueva>127) nueva=0;
			if (secuencia.numEtapas.contains(new Integer(nueva))) {
				PideTexto tex = new PideTexto(marco1,"Insertar nueva etapa", true,"¿Número de etapa?:");
				tex.getPreferredSize();
				tex.setLocation(200,0);
				tex.setVisible(true);
				String textex = tex.devuelve();
				if (textex.length()!=0 && textex!=null) nueva=dameNumero(textex);
				else nueva=-1;
			}
			if (nueva>-1 && !secuencia.numEtapas.contains(new Integer(nueva))) {
				byte[] insertar={-1,(byte)nueva,-2};
				secuencia.codigos=inserta(indCodigo,secuencia.codigos,insertar);
				// nuevo texto Etapa
				secuencia.nuevoTextoEtapa(nueva,indEtapa,true);
				if (marco1.simulacion.ejecutando) jButton2_mouseReleased(null); // finalizar simulación
			}
		}
		jList3.setVisible(false);
		repaint();
	}


	/**
	 * Checks one block's connection layout row by row: 82 opens a tree with a stack entry, each
	 * piece 83-85 must connect to the newest entry in its row and, unless the next byte is a
	 * single-input value, to a second entry from an earlier column, then becomes the newest entry;
	 * 86 must leave exactly one entry. Failures show a message naming the block.
	 */
	boolean	revisa(byte[] codigos, String bloque) {
		byte cod;
		boolean correcto=true;
		boolean	varbloq=false;
		boolean	fun=false;
		boolean 	suelto=false;
		Vector filPila = new Vector(1,1); // "red" de bifurcaciones y funciones abiertas
		Vector colPila = new Vector(1,1);
		int	fil=0, col=0, i=0, nb;
		while (i<codigos.length) {
			cod=codigos[i++];
			if (cod==81) { // avance de columna
				col++;
			} else if (cod==82) {
				// bloque función.  Es un nuevo árbol de conexión
				filPila.insertElementAt(new Integer(fil),0); // nueva para pila
				colPila.insertElementAt(new Integer(-1),0);	// columna nueva
			} else if (cod>82 && cod<86) {	// pieza situable.... 83, 84, 85
				// se ve si está conectado y hacia donde
				if (filPila.size()>0) { 
					// Example: 82 at row 0 pushes (0,-1); a two-input piece at column 2 pops it,
					// pops a second entry only if that one's column is below 2, then pushes (0,2).
					if (fil ==((Integer)filPila.elementAt(0)).intValue()) {
						filPila.removeElementAt(0);
						colPila.removeElementAt(0);
						nb=codigos[i];
						boolean una=false;
						if (nb>3 && nb<8  || (nb>18 && nb<20)) una=true; // bloques que no toman otra conexión de la pila
						else if ((nb>37 && nb<48) || (nb>50 && nb<54)) una=true;
						if (!una) {
							if (colPila.size()>0) {
								if (col>((Integer)colPila.elementAt(0)).intValue()) {
									filPila.removeElementAt(0);
									colPila.removeElementAt(0);
								}else { correcto=false; break; }
							}else { correcto=false; break; }
						}
						// se inserta el nuevo elemento
						filPila.insertElementAt(new Integer(fil),0); // nueva para pila
						colPila.insertElementAt(new Integer(col),0);	// columna nueva
						col++;
						// For a piece coded 85 the two following bytes combined as 80*a+b are
						// compared with 6480, the value treated as a deleted variable.
						if (cod==85 && (80*codigos[i+1]+codigos[i+2])==6480) {
							// asignación a una variable borrada
							correcto=false;
							varbloq=true;
							break;
						}
					} else { correcto=false;  break; }
				} else { correcto=false; break; }
			} else if (cod== 86) { // fin de árbol de conexión
				// End of tree: valid only when the single remaining entry is in the current row; a
				// fresh row then starts at column 0.
				if (filPila.size()>0) {
					if (fil ==((Integer)filPila.elementAt(0)).intValue()) {
						if (filPila.size()>1) { correcto=false;  suelto=true; break; }
						else {
							filPila.removeAllElements();
							colPila.removeAllElements();
							fil++;col=0;
						}
					} else { correcto=false;  fun=true; break; }
				} else if (filPila.size()==0) { correcto=false;  fun=true; break; }
			} else if (cod==87) { // salto fila
				fil++;col=0;
			}
		}
		// Entries left after the last byte mean a signal that reaches nothing.
		if (correcto) {
			if (filPila.size()>0) {
				correcto=false;	suelto=true;
			}
		}
		if (!correcto) {
			if (varbloq) marco1.informa("Error en "+bloque, "Hay algún bloque con asignación de variable cuya variable se ha borrado (se verá el bloque tachado).");
			else if (fun) marco1.informa("Error en "+bloque, "Hay alguna opción de control sin conectar con dato.");
			else if (suelto) marco1.informa("Error en "+bloque, "Hay alguna señal sin conectar (no llega a ningún bloque u opción de control).");
			else marco1.informa("Error en "+bloque, "Hay algún bloque sin dato conectado en alguna de sus entradas (verá marcadas esas entradas).");
		}
		return correcto;
	}


	/**
	 * Validation order: run-once block, permanent block, every stage and transition of each
	 * non-null sequence, then each subroutine; the first failure stops it and its message names
	 * that block.
	 */
	void jButton1_mouseReleased(MouseEvent e) {
		if (jButton1.isEnabled()) {
			// iniciar simulación
			marco1.simulacion.cicloAcabado=true;
			boolean	correcto=revisa(codigosIni,"BLOQUE DE EJECUCIÓN ÚNICA");
			if (correcto) {
				correcto=revisa(codigosPer,"BLOQUE DE EJECUCIÓN PERMANENTE");
				if (correcto) {
					for (int i = 0; i < secuencias.size(); i++) { // recorre secuencias
						if (secuencias.elementAt(i) != null) {
							Secuencia sec = (Secuencia)secuencias.elementAt(i);
							for (int j = 0; j < sec.codigoEtapas.size(); j++) { // revisa códigos de etapa y transiciones...
								int et=((Integer)sec.numEtapas.elementAt(j)).intValue();
								if (sec.codigoEtapas.elementAt(j) != null) { 
									byte[]	codigos= (byte[]) sec.codigoEtapas.elementAt(j);
									correcto=revisa(codigos,"SECUENCIA "+i+", ETAPA "+et);
									if (!correcto) break;
								}
								byte[]	codigos= (byte[]) sec.codigoTrans.elementAt(j);
								correcto=revisa(codigos,"SECUENCIA "+i+", TRANSICIÓN DE ETAPA "+et);
								if (!correcto) break;
							}
							if (!correcto) break;
						}
					}
					if (correcto) {
						for (int i=0;i<subrutinas.size();i++) { // recorre subrutinas...
							if (subrutinas.elementAt(i)!=null) {
								Subrutina sub = (Subrutina)subrutinas.elementAt(i);
								correcto=revisa(sub.codigos,"SUBRUTINA "+i);
								if (!correcto) break;
							}
						}
					}
				}
			}
			// On success the simulation panel's move and resize modes are switched off, the
			// buttons swap, SalvaDatos runs, and a new Ejecutar is built from all sequences,
			// subroutines and blocks.
			if (correcto) {
				// quitar barras movimiento panel y otras manipulaciones
				marco1.simulacion.panelsim.plan=0;
				if (marco1.simulacion.panelsim.ajustaancho || marco1.simulacion.panelsim.ajustaalto) {
					marco1.simulacion.panelsim.ajustaancho=false;
					marco1.simulacion.panelsim.ajustaalto=false;
					marco1.simulacion.panelsim.setCursor(new Cursor(marco1.simulacion.panelsim.tipocursor));
				}
				// revisado programa y bloques.....iniciar ejecución.....
				marco1.simulacion.ejecutando=true;
				jButton1.setEnabled(false);
				jButton2.setEnabled(true);
				new SalvaDatos(marco1, null);
				marco1.eje = new Ejecutar(secuencias,subrutinas,datos,tipodatos,codigosIni,codigosPer,marco1.simulacion,
					marco1.componentes,marco1.tiposCom,null);
			}
		}
	}


	/**
	 * Also called with a null event by editing handlers: clears the running flag, runs
	 * RecuperaDatos, drops the timer and the Ejecutar instance, resets the cycle count and
	 * repaints the simulation panel.
	 */
	void jButton2_mouseReleased(MouseEvent e) {
		if (jButton2.isEnabled()) {
			// finalizar simulación
			marco1.simulacion.ejecutando=false;
			jButton1.setEnabled(true);
			jButton2.setEnabled(false);
			new RecuperaDatos(marco1, null);
			marco1.simulacion.timer=null;
			marco1.eje=null;
			marco1.simulacion.ciclosSeg=0;
			marco1.simulacion.panelsim.repaint();
		}
	}
}
