/*
 * Holds a list of text entries with a parallel list of codes, and can reread the entries as
 * numbers, as single values or as "x,y" pairs, into num and ynum. creaDatos rebuilds those numeric
 * vectors from elementos according to tipoDatos, using dameNum to parse each piece. Entries move
 * to and from a binary file whose path is resolved against marco1.rutaaplicacion, to and from
 * another component's text area, and to and from ProgMarco's static storage. Loading, saving and
 * choosing a file each run once and then set abierto, guardado or cargaAbierta.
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

public class ProgAreaTex extends AreaTex {
/**
 * Kept with its ProgMarco type so progpan, rutaaplicacion, timer and informa can be reached; the
 * superclass gets the same frame.
 */
ProgMarco marco1;

public ProgAreaTex(String nombreF, int estilo, int tamano, ProgMarco marco1, Grafico gra){
	super(nombreF, estilo, tamano, null, marco1, gra);
	this.marco1=marco1;
	}
  
// tipoDatos: 1 = texto, 0 = un número por línea, 2 = pares "x,y"
void creaDatos(){
	// In text mode both numeric vectors are dropped, so readers of num or ynum must allow for
	// null.
	if (tipoDatos==1) num=ynum=null;
	else {
		num=new Vector();
		String seg="";
		int coma=0;
		if (tipoDatos==0) ynum=null;
		else ynum=new Vector();
		// Every entry adds exactly one value to num, and one to ynum in pair mode, so both stay
		// index-aligned with elementos. Missing parts become 0: "3,4.5" gives 3 and 4.5, "7" gives
		// 7 and 0, "," gives 0 and 0.
		for (int i=0;i<elementos.size();i++){
			seg=((String)elementos.elementAt(i)).toString();
			coma=seg.length();
			if (tipoDatos==2){
				coma=seg.indexOf(',');
				if (coma>-1){
					if (seg.length()>coma+1){
						ynum.addElement(new Double(dameNum(seg.substring(coma+1,seg.length()))));}
					else 	ynum.addElement(new Double(0));
					}
				else {ynum.addElement(new Double(0));coma=seg.length();}
				}

			if (coma>0) num.addElement(new Double(dameNum(seg.substring(0,coma))));
			else num.addElement(new Double(0));

			}
		}
	}
  

// Convierte a mano un texto decimal con exponente opcional "E"
double dameNum(String tex){
	// Only an uppercase E is treated as an exponent marker. Exponent digits are summed right to
	// left in powers of ten.
	int indE=tex.lastIndexOf('E');
	boolean neg=false;
	int ex=0;
	if (indE>-1){
		String exp=tex.substring(indE+1);
		tex=tex.substring(0,indE);
		neg=(exp.charAt(0)=='-');
		if (neg) exp=exp.substring(1,exp.length());
		int fac=1;
		for (int i=exp.length()-1;i>-1;i--) {ex+=fac*(exp.charAt(i)-48);fac*=10;}
		if (neg) ex=-ex;
		}
	neg=(tex.charAt(0)=='-');
	if (neg) tex=tex.substring(1,tex.length());
	if (tex.endsWith(".")) tex=tex.substring(0,tex.length()-1); // "5." vale 5
	int punto=tex.indexOf('.');
	double factor=1.;
	double valor=0.;
	// The point is removed and factor becomes ten to the minus number of decimals, with punto left
	// on the last digit. Trace "-1.25E-2": ex=-2, digits "125", factor 0.01, so
	// 5*0.01+2*0.1+1*1=1.25, which is negated and scaled to -0.0125.
	if (punto>-1) {
		tex=tex.substring(0,punto)+tex.substring(punto+1,tex.length());
		for (punto++;punto<tex.length(); punto++) factor*=0.1;
		factor*=0.1;
		punto--;
		}
	else punto=tex.length()-1;
	// Each character counts as its code minus 48, multiplied by the current power of ten.
	for (int i=punto;i>-1;i--) {valor+=factor*(tex.charAt(i)-48);factor*=10.;}
	if (neg) valor=-valor;

	if (ex!=0) valor*=Math.pow(10.,ex);
	return valor;
	}
  
void nuevoTipo(int tip){
	// Only types 0 to 2 are taken, and choosing the current type skips the rebuild.
	if (tip!=tipoDatos && tip>-1 && tip<3) {
		tipoDatos=tip;
		creaDatos();
		}
	}

/**
 * Opens manual editing once. It stops the frame's timer and creates a single TextoArea on the
 * panel if none exists, hidden when limitar is set.
 */
void editar(){
	if (!edicion){
		edicion=true;
		marco1.timer=null;
		ProgPanel panel=marco1.progpan;
		if (panel.area==null) {
			panel.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			String tit="Edici\u00f3n manual (las opciones afectan desde la posici\u00f3n del cursor)  ";
			panel.area=new TextoArea(marco1,tit,false,null,panel,this,gra,false);
			panel.area.setBounds(0,0,530,80);
			panel.area.setResizable(false);
			panel.area.setVisible(!limitar);
			panel.area.requestFocus();
			}
		}
	}
  
/**
 * Returns true only when a file name was typed and the chosen path lies inside base. base drops
 * the last two parts of rutaaplicacion, so "./proy/apps/x.apl" gives "./proy", then made absolute.
 */
boolean defineArchivo(){
	boolean retorna=false;
	if (!cargaAbierta){
		cargaAbierta=true;
		String sep=File.separator;
		String base=""+marco1.rutaaplicacion;
		base=base.substring(0,base.lastIndexOf(sep));
		base=base.substring(0,base.lastIndexOf(sep));
		// The absolute path of "." ends in "."; that dot is cut and a trailing separator ensured,
		// so basa can prefix paths that start with "./".
		String basa=new File(".").getAbsolutePath();
		if (basa.charAt(basa.length()-1)=='.') basa=basa.substring(0,basa.length()-1);
		if (basa.lastIndexOf(sep)<basa.length()-1) basa+=sep;
		if (base.indexOf("."+sep)==0) base=basa+base.substring(2,base.length());
		CargaArchivos carga=new CargaArchivos(marco1, "Definir archivo de datos", true,
			base,true,base,true);
			carga.ajusta(400,300);
		carga.jButton1.setText("Aceptar");
		carga.setVisible(true);
		String compone=carga.devuelve;
		if (compone!=null && compone.length()!=0 && carga.jTextField1.getText().length()>0){
			// When the dialog returns a folder the typed name is appended; otherwise it replaces
			// the last part of the returned path.
			if (carga.dir) compone+=sep+carga.jTextField1.getText();
			else compone=compone.substring(0,compone.lastIndexOf(sep))+sep+carga.jTextField1.getText();
			if (compone.indexOf("."+sep)==0) compone=basa+compone.substring(2,compone.length());
			// Any path inside the base folder is accepted; others clear ruta.
			if (dentroDe(compone,base)) {ruta=compone;retorna=true;}
			else {
				ruta="";
				marco1.informa("Ruta de archivo fuera del directorio del proyecto.","No se admite un archivo fuera de la ruta "+base);
				}
			}
		else {
			ruta="";
			}
		}
	return retorna;
	}
  
/**
 * Copies ruta one character at a time, swapping each character equal to separador for sep.
 */
String rutaCorrecta(String sep){
	String ret="",ch;
	for (int i=0;i<ruta.length();i++){
		ch=""+ruta.charAt(i);
		if (ch.equals(separador)) ch=sep;
		ret+=ch;
		}
	return ret;
	}
  
void cargaArchivo(){
	if (!abierto){
		abierto=true;
		String sep=File.separator;
		String aAbrir=ruta;
		// Marks the contents as plain text; num and ynum are not rebuilt here.
		tipoDatos=1;
	  	if (!sep.equals(separador)) aAbrir=rutaCorrecta(sep);
		boolean error=false;
		if (aAbrir.length()>0){
			// A path with no separator is placed in the application's folder; one starting with
			// "./" is placed in that folder's parent. With rutaapli "/a/b/p.apl": "f.dat" becomes
			// "/a/b/f.dat" and "./d/f.dat" becomes "/a/d/f.dat".
			int barra=aAbrir.lastIndexOf(sep);
			String rutaapli=marco1.rutaaplicacion;
			if (barra==-1){
				barra=rutaapli.lastIndexOf(sep);
				aAbrir=rutaapli.substring(0,barra+1)+aAbrir;
				}
			else {
				if (aAbrir.indexOf("."+sep)==0) {
					aAbrir=aAbrir.substring(2,aAbrir.length());
					barra=rutaapli.lastIndexOf(sep);
					barra=rutaapli.lastIndexOf(sep,barra-1);
					aAbrir=rutaapli.substring(0,barra+1)+aAbrir;
					}
				}
			}
		try{
			DataInputStream dis=new DataInputStream(new FileInputStream(aAbrir));
			try{
				int num;
				String tex="";
				char caracter;
				// Format written by guardaArchivo: UTF-16 chars "AreaTex", a tab, an int count,
				// then count codes and count entries, each ended by a tab. A tab inside an entry
				// would therefore split it.
				while ((caracter=dis.readChar())!='\t'){
					tex+=caracter;}
				if (tex.equals("AreaTex")){
					num=dis.readInt();
					// Both lists are cleared only after the header matched, so a foreign file
					// leaves the contents unchanged; a read failure partway leaves them partly
					// filled.
					codigos.removeAllElements();
					elementos.removeAllElements();
					for (int i=0;i<num;i++){
						tex="";
						while ((caracter=dis.readChar())!='\t'){
							tex+=caracter;}
						codigos.addElement(new String(tex));
						}
					for (int i=0;i<num;i++){
						tex="";
						while ((caracter=dis.readChar())!='\t'){
							tex+=caracter;}
						elementos.addElement(new String(tex));
						}
					}
				else {
					marco1.informa("ERROR: Tipo de archivo no esperado.","El archivo "+aAbrir+" no contiene datos de \u00e1reas de texto.");
					}
				dis.close();
				dis=null;
				}
			catch(IOException e){
				// The stream is closed before the error is reported.
				try{dis.close();}catch(IOException ee){}
				marco1.informa("ERROR: No encontrado \u00e1rea de texto v\u00e1lido","La ruta "+aAbrir+" no es correcta");
				}
			}
		catch (FileNotFoundException ex){
			marco1.informa("ERROR: Archivo no encontrado.","No se ha encontrado el archivo "+aAbrir);
			error=true;
			}
		}
	}
  
void guardaArchivo(){
	if (!guardado){
		guardado=true;
		String sep=File.separator;
		String aGuardar=ruta;
	  	if (!sep.equals(separador)) aGuardar=rutaCorrecta(sep);
		if (aGuardar.length()>0){
			int barra=aGuardar.lastIndexOf(sep);
			String rutaapli=marco1.rutaaplicacion;
			if (barra==-1){
				barra=rutaapli.lastIndexOf(sep);
				aGuardar=rutaapli.substring(0,barra+1)+aGuardar;
				}
			else {
				if (aGuardar.indexOf("."+sep)==0) {
					aGuardar=aGuardar.substring(2,aGuardar.length());
					barra=rutaapli.lastIndexOf(sep);
					barra=rutaapli.lastIndexOf(sep,barra-1);
					aGuardar=rutaapli.substring(0,barra+1)+aGuardar;
					}
				}
			}
		try {
			// The extension is the text after the last dot; with no dot, or a dot at the end, no
			// extension is checked.
			int pto=aGuardar.lastIndexOf('.');
			boolean vale=true;
			String ext="";
			// No se permite sobrescribir archivos de recursos o del proyecto
			if (pto!=-1 && pto<aGuardar.length()-1) {
				ext=aGuardar.substring(pto+1,aGuardar.length());
				if (ext.equals("jpg") || ext.equals("JPG")) vale=false;
				else if (ext.equals("gif") || ext.equals("GIF")) vale=false;
				else if (ext.equals("au")) vale=false;
				else if (ext.equals("wav") || ext.equals("WAV")) vale=false;
				else if (ext.equals("mid") || ext.equals("MID")) vale=false;
				else if (ext.equals("AU")) vale=false;
				else if (ext.equals("apl") || ext.equals("APL")) vale=false;
				else if (ext.equals("jar") || ext.equals("JAR")) vale=false;
				else if (ext.equals("pgn")) vale=false;
				else if (ext.equals("PGN")) vale=false;
				else if (ext.equals("gra") || ext.equals("GRA")) vale=false;
				}
			if (vale){
				// try-with-resources closes the stream even when a write fails, and the catch
				// below then reports it.
				try (DataOutputStream dos=new DataOutputStream(new FileOutputStream(aGuardar))) {
				dos.writeChars("AreaTex");
				dos.writeChar('\t');
				dos.writeInt(elementos.size());
				for (int i=0;i<elementos.size();i++){
					// Codes are written for every index of elementos, so codigos needs at least as
					// many entries.
					dos.writeChars(""+((String)codigos.elementAt(i)).toString());
					dos.writeChar('\t');
					}
				for (int i=0;i<elementos.size();i++){
					dos.writeChars(""+((String)elementos.elementAt(i)).toString());
					dos.writeChar('\t');
					}
				}}
			else	marco1.informa("ERROR: Extensi\u00f3n de archivo incorrecta.","No se admite la extensi\u00f3n "+ext+" en archivos de \u00e1reas de texto.");
			}
		catch (IOException ex){
			marco1.informa("ERROR: Archivo mal definido.","No se puede guardar datos en "+aGuardar);
			}		
		}
	}

/**
 * Copies codes and entries from the area named "component.area" in areaTexOrigen, searching the
 * page's components when gr has one and the frame's otherwise. nCom and nEle only name this area
 * in the error message.
 */
void cargaAreaTex(Grafico gr, int nCom, String nEle){
	String error="";
	Vector nombresC=null, componentes=null;
	if (areaTexOrigen.length()>0){
		int punto=areaTexOrigen.indexOf('.');
		// The name is split at the first dot, and a dot in first position counts as malformed.
		if (punto>0){
			String comp=areaTexOrigen.substring(0,punto);
			boolean hecho=false;
			String ele=areaTexOrigen.substring(punto+1,areaTexOrigen.length());
			if (gr.pagina==null) {
				nombresC=marco1.nombresCom;
				componentes=marco1.componentes;
				}
			else {
				nombresC=gr.pagina.nombresCom;
				componentes=gr.pagina.componentes;
				}
			for (int i=0;i<nombresC.size();i++){
				try{
					if (comp.equals(((String)nombresC.elementAt(i)).toString())){
						hecho=true;
						Grafico gra=(Grafico)componentes.elementAt(i);
						int in=gra.nombresEle.indexOf(new String(ele));
						if (in>-1) {
							ProgAreaTex are=(ProgAreaTex)gra.elementos.elementAt(in);
							codigos.removeAllElements();
							elementos.removeAllElements();
							tipoDatos=1;
							for (int j=0;j<are.elementos.size();j++){
								codigos.addElement(new String(((String)are.codigos.elementAt(j)).toString()));
								elementos.addElement(new String(((String)are.elementos.elementAt(j)).toString()));
								}
							}
						else error=""+ele+" no existe en componente "+comp;
						// Only the first component with a matching name is tried.
						break;
						}
					}
				catch(Exception ex){if (hecho) error=""+ele+" no es un \u00e1rea de texto de "+comp;}
				}
			if (!hecho) error="No se ha encontrado el componente "+comp;
			}
		else error="Debe definirse como nombreComponente.nombreAreaTexto";
		}
	else {
		error="No se ha definido ning\u00fan \u00e1rea de texto para cargar datos.";
		}
	// nombresC is set only once a dot was found, so errors for an empty or malformed origin are
	// not shown.
	if (error.length()>0 && nombresC!=null) {
		String este=""+((String)nombresC.elementAt(nCom)).toString()+"."+nEle;
		marco1.informa("Error en \u00e1rea de texto de origen para "+este,""+error);
		}
	}

void cargadePuerta(){
	// datosAreaTex fills the numeric vectors it is given, so they must exist before the call.
	if (num==null && ProgMarco.tipoDatos!=1) num=new Vector();
	if (ynum==null && ProgMarco.tipoDatos==2) ynum=new Vector();
	// tipoDatos takes whatever type ProgMarco reports for the data it loaded.
	tipoDatos=ProgMarco.datosAreaTex(elementos,codigos,num,ynum);
	}
	
void copiaaPuerta(){
	// Counterpart of cargadePuerta: hands the current lists, numeric vectors and type to
	// ProgMarco's static storage.
	ProgMarco.cargaAreaTex(elementos,codigos,num,ynum,tipoDatos);
	}
}
