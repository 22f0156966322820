package bratezo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class AbrePagina {
Marco marco1;
DataInputStream dis=null;
String error="";
String ruta="";
String sep="";
String sep1="";
boolean finArchivo=false;

	/**
	 * Constructor que inicializa variables
	 */
	public AbrePagina(Marco marco1,String ruta,DataInputStream dis) {
	 this.marco1=marco1;
   this.ruta=ruta;
   this.dis=dis;
   sep1=File.separator;
	} 
	/**
	 * Metodo al leer un fichero obtien el texto de la ruta del fichero en formato nativo al computador
	 */
  String rutaCorrecta(String rut) {
  String tex="",ch="";
  if(sep.equals(sep1)) tex=tex+rut;
  else{
   for (int i=0;i<rut.length();i++) {
   ch=""+rut.charAt(i);
   if (ch.equals(sep)) tex=tex+sep1;
   else tex=tex+ch;
   }
  }
  return tex;
  }
	/**
	 * Metodo para abrir una componente almacenada en un fichero
	 */
	 boolean abre(Pagina pag) {
	 boolean cierraStream=false;
	 String aux="";
   int num=0,nn=0,net=0;
   if(dis==null) {
   cierraStream=true;
   try {
	  dis=new DataInputStream(new FileInputStream(ruta));
	  }	catch(FileNotFoundException e) {
	  error="Archivo "+ruta+" no encontrado";
		}
    if(error.length()==0) pag.conVentana=bol(); // su archivo dice si la página tiene ventana propia
    }
    if(error.length()==0) {
    boolean sigue=false;
    if(tex().equals("Pagina")) {
    pag.xhor=ent();
    pag.yhor=ent();
    pag.dx=flo();
    pag.dy=flo();
    pag.escala=flo();
    pag.ruta=tex();
    sep=tex();  // separador de subdirectorios en sistema computador donde se escribió porgrama
    pag.nombre=tex();
    num=ent(); // leo num
    pag.ruta=rutaCorrecta(pag.ruta);  // actualizo ruta si computador lo requiere
    pag.textosEnt.setElementAt(new String("(bool) ejecutar o no programa de "+pag.nombre),0);
    pag.textosEnt.setElementAt(new String("(n\u00famero) desplazamiento en X para "+pag.nombre),1);
    pag.textosEnt.setElementAt(new String("(n\u00famero) desplazamiento en Y para "+pag.nombre),2);
    for(int i=0;(i<num)&&!finArchivo;i++) {
      pag.transf.addElement(new Integer(ent()));
    }
    num=ent(); // leo num
    pag.codigosIni=leeBytes(num);
    num=ent(); // leo num
    pag.codigosPer=leeBytes(num);
    num=ent(); // leo num
    for(int i=0;(i<num)&&!finArchivo;i++) {
      nn=ent();
      if(nn==10)	{
				pag.tipodatos.addElement(null);
				pag.datos.addElement(null);
    	}
      else { // no null
      pag.tipodatos.addElement(new Integer(nn));
      if(nn==0) pag.datos.addElement(new Boolean(bol()));
      else if(nn==1)  pag.datos.addElement(new Integer(ent()));
      else if(nn==2)  pag.datos.addElement(new Double(dou()));
      else if(nn==3)  pag.datos.addElement(new String(tex()));
      else if(nn==4) {
      float pun[]=new float[2];
      pun[0]=flo();
      pun[1]=flo();
      pag.datos.addElement(pun);
    	}
      else if(nn==5)  pag.datos.addElement(new Float(flo()));
      else if(nn==6)  pag.datos.addElement(new Long(lon()));
      }// fin no null
    }  // fin if nn==10 ... for número de datos nulos/no nulos
    num=ent(); // leo num
    for(int i=0;(i<num)&&!finArchivo;i++) {
    if((aux=tex()).equals("null"))	{
				pag.textosEnt.addElement(null);
				pag.tiposEnt.addElement(null);
				pag.entradas.addElement(null);
    	}
    else ponEntrada(aux,pag);
    } // fin leo entradas
    num=ent(); // leo num
    for(int i=0;(i<num)&&!finArchivo;i++) {
    if((aux=tex()).equals("null"))	{
				pag.textosSal.addElement(null);
				pag.tiposSal.addElement(null);
				pag.salidas.addElement(null);
    	}
    else ponSalida(aux,pag);
    } // fin leo salidas
    num=ent(); // leo num
    for(int i=0;(i<num)&&!finArchivo;i++) { // lectura secuencias
    nn=ent(); // num de códigos, o -1 si null
    if(nn==-1) pag.secuencias.addElement(null);
    else { // no null
    pag.secuencias.addElement(new Secuencia());
    Secuencia sec=(Secuencia)pag.secuencias.elementAt(i); // crea sec
			sec.textoEt.removeAllElements();
    sec.codigos=leeBytes(nn);
      nn=ent(); // num cadenas ent 
      for(int j=0;(j<nn)&&!finArchivo;j++) {
      if((aux=tex()).equals("null"))	
				sec.textoEt.addElement(null);
      else sec.textoEt.addElement(new String(aux));
      }
      nn=ent(); // num cadenas tr 
			sec.textoTr.removeAllElements();
      for(int j=0;(j<nn)&&!finArchivo;j++) {
      if((aux=tex()).equals("null"))	
				sec.textoTr.addElement(null);
      else sec.textoTr.addElement(new String(aux));
      }
      nn=ent(); // num números de Etapas (enteros)
      sec.numEtapas.removeAllElements();
      for(int j=0;(j<nn)&&!finArchivo;j++) {
			net=ent();
			if(net==-1)	sec.numEtapas.addElement(null);
			else sec.numEtapas.addElement(new Integer(net));
      }
      nn=ent(); // num códigos por etapas
      sec.codigoEtapas.removeAllElements();
      for(int j=0;(j<nn)&&!finArchivo;j++) {
			net=ent(); // num códigos de etapa
			if(net==-1) sec.codigoEtapas.addElement(null);
			else {
			byte[] cod=leeBytes(net);
			sec.codigoEtapas.addElement(cod);
			}
      }
      nn=ent(); // num transiciones
      sec.codigoTrans.removeAllElements();
      for(int j=0;(j<nn)&&!finArchivo;j++) {
			net=ent(); // num códigos de transición
			byte[] cod=leeBytes(net);
			sec.codigoTrans.addElement(cod);
      }
      nn=ent(); // num bucles VR en transiciones
      sec.bucles.removeAllElements();
      for(int j=0; (j<nn)&&!finArchivo;j++) {
			sec.bucles.addElement(new Boolean(bol()));
      }
    sec.tiempos=new long[sec.numEtapas.size()];
    sec.flancos=new boolean[sec.numEtapas.size()];
    } // fin no null
  } // fin for lectura secuencias  
     num=ent(); // leo num
    for(int i=0;(i<num)&&!finArchivo;i++) { // lectura subrutinas
    nn=ent(); // num de códigos, o -1 si null
    if(nn==-1) pag.subrutinas.addElement(null);
    else { // no null
    pag.subrutinas.addElement(new Subrutina());
    Subrutina sub=(Subrutina)pag.subrutinas.elementAt(i); // crea sub
    sub.codigos=leeBytes(nn);
    } // fin no null
  } // fin for lectura subrutinas  
    num=ent(); // leo num
    for(int i=0;(i<num)&&!finArchivo;i++) { // leo número de componentes que tiene
    int tipo=ent(); // tipo 0-gráfico, 1-página
    String nom=tex(); // nombre fichero
    pag.nombresCom.addElement(new String(nom)); 
    if(tipo==0) { // gráfico
    AbreGrafico aGra= new AbreGrafico(null,dis,ruta,pag,marco1);
    Grafico gra=aGra.abre();
    pag.componentes.addElement(gra);
    pag.tiposCom.addElement(new Integer(0));
    }
    else { // página
    AbrePagina aPag= new AbrePagina(marco1,null,dis);
    Pagina pa=new Pagina(nom);
    pa.conVentana=bol(); // si la página con ventana
    aPag.abre(pa);
    preparaPagina(pa);

    pag.componentes.addElement(pa);
    pag.tiposCom.addElement(new Integer(1));
    }
    } // fin for w componentes que tiene
     int an=ent(); // leo ancho
     if(an!=-100000)  {// si existe dato
     pag.ancho=an;
     pag.alto=ent();
     pag.ventanafija=bol(); // si ventana fija
     }  
     for (int i=0;i+2<pag.transf.size();i+=3) { // para todas las transferencias
     int nctr=(Integer)pag.transf.elementAt(i+2); // numero componente con transferencia a ventana
     if((nctr<0)||(nctr>=pag.componentes.size())||!(pag.componentes.elementAt(nctr) instanceof Grafico)) continue;
     Grafico gra=(Grafico)pag.componentes.elementAt(nctr);
     gra.indComTrans=(Integer)pag.transf.elementAt(i);
     gra.indEleTrans=(Integer)pag.transf.elementAt(i+1);
     }
     if(pag.conVentana)
     for(int i=0;i<pag.secuencias.size();i++) {
      if(pag.secuencias.elementAt(i)!=null) {
       Secuencia sec= (Secuencia) pag.secuencias.elementAt(i);
       sec.creaTablas();
     }//fin no null
    } // fin for secuencias
    }// fin tipo Pag
    else error="El archivo "+ruta + " no es de componente.";
		} // fin if error
		
  if(cierraStream) { // si lo ha abierto debe cerrarlo
		try {
        if(dis!=null) dis.close();
        dis=null;
	  }
		catch(IOException e) {System.err.println("AbrePagina: "+e);}
   	}
   	
  // copia al directorio de la aplicación los archivos relacionados del subdirectorio de la página (ttf,gif,jpg,...)
  if(cierraStream&&(error.length()==0)&&(marco1!=null)) {  // requiere un fichero
  int punto;
  int ba=ruta.lastIndexOf(sep1); // busco nombre subdirectorio
  String subdir=ruta.substring(0,ba);  
  String pagi=ruta.substring(ba+1,ruta.lastIndexOf('.')); // nombre pagina

  boolean copiar=true;
  File sub=new File(subdir);
  File[] archivos=sub.listFiles();
  String origen="";
	for(int i=0;i<archivos.length;i++) {
	        if(!archivos[i].isDirectory())  {
            origen=archivos[i].getAbsolutePath();
            punto=origen.lastIndexOf('.'); // busco extensión
            ba=origen.lastIndexOf(sep1);
            if(punto>ba) { // requiere tener extension
            String ext=origen.substring(punto+1,origen.length());
            if((!ext.equals("jar"))&&(!ext.equals("JAR"))&&(!ext.equals("apl"))&&(!ext.equals("APL"))&&(!ext.equals("html"))&&(!ext.equals("HTML"))&&(!ext.equals("gra"))&&(!ext.equals("GRA"))&&(!ext.equals("pgn"))&&(!ext.equals("PGN"))) {
            copiar=true; // si carga por tipo diferentes a estos
            String nombre=origen.substring(ba+1,punto);
            if(ext.equals("txt")||ext.equals("TXT")||ext.equals("zip")||ext.equals("ZIP")) copiar=!pagi.equals(nombre); // no archivo texto/ZIP con nombre de la página

            if(copiar) {
		          ba=marco1.rutaaplicacion.lastIndexOf(sep1); // busco la barra
		          String destino=marco1.rutaaplicacion.substring(0,ba+1)+nombre+"."+ext;
		        if(!new File(origen).toPath().normalize().equals(new File(destino).getAbsoluteFile().toPath().normalize())) { // evita copiar sobre si mismo
		          try {
		          File outputFile= new File(destino);
		          if(outputFile.exists())
 			  	      copiar=marco1.si_no(destino+" ya existe","¿Sobreescribir?");
				        if(copiar) {
				            try(FileInputStream fis= new FileInputStream(archivos[i]);
				            FileOutputStream fos= new FileOutputStream(outputFile)) {
		                int c;
		                while((c=fis.read())!=-1) fos.write(c);
				            }
		            }
	    		   	} catch(IOException e)	{ // también FileNotFoundException
	    		   	  error="No se ha podido copiar "+origen+" en "+destino;
	    	    	}
		        }
				    } // fin copiar
		      }  // fin si asi lo quiero
		    } // fin requiere tener extension
	    }// fin if no copia directorios
	   } //  fin for archivos2
// fin copiado auxiliares
		} // fin if leido y cierto requiere tener extension
  return error.length()==0;
	}

	/**
	 * Ejecutar y dibujo propios de una página sin ventana en el editor; en la ventana de ejecución
	 * (sin marco1) los pone ProgCarga.
	 */
	void preparaPagina(Pagina pa) {
    if(marco1==null) return;
    if(!pa.conVentana) {
      pa.eje=new Ejecutar(pa.secuencias,pa.subrutinas,pa.datos,pa.tipodatos,pa.codigosIni,pa.codigosPer,marco1.simulacion,pa.componentes,pa.tiposCom,pa);
      pa.eje.ejecuta(pa.codigosPer);
      pa.con2D=new Con2D(pa.componentes,pa.tiposCom,pa,marco1.simulacion.panelsim);
      pa.sin2D=new Sin2D(pa.componentes,pa.tiposCom,pa,marco1.simulacion.panelsim);
    }
    pa.conFondo=!pa.conVentana&&(pa.xhor==1);
    if(pa.conFondo) {
    if(marco1.jdk13) pa.con2D.offI=marco1.createImage(pa.ancho,pa.alto); 
    else pa.sin2D.offI=marco1.createImage(pa.ancho,pa.alto); 
    }
	}

	/**
	 * Escribe la página en el orden en que abre la lee (sus gráficos y páginas dentro).
	 */
	static void guarda(Pagina pag, DataOutputStream dos) throws IOException {
    tex(dos,"Pagina");
    dos.writeInt(pag.xhor);
    dos.writeInt(pag.yhor);
    dos.writeFloat(pag.dx);
    dos.writeFloat(pag.dy);
    dos.writeFloat(pag.escala);
    tex(dos,pag.ruta);
    tex(dos,File.separator);
    tex(dos,pag.nombre);
    dos.writeInt(pag.transf.size());
    for(int i=0;i<pag.transf.size();i++) dos.writeInt(((Integer)pag.transf.elementAt(i)).intValue());
    bytes(dos,pag.codigosIni);
    bytes(dos,pag.codigosPer);
    dos.writeInt(pag.datos.size());
    for(int i=0;i<pag.datos.size();i++) {
      Object dato=pag.datos.elementAt(i);
      int nn=(pag.tipodatos.elementAt(i)==null)? 10:((Integer)pag.tipodatos.elementAt(i)).intValue();
      dos.writeInt(nn);
      if(nn==0) dos.writeBoolean(((Boolean)dato).booleanValue());
      else if(nn==1) dos.writeInt(((Integer)dato).intValue());
      else if(nn==2) dos.writeDouble(((Double)dato).doubleValue());
      else if(nn==3) tex(dos,(String)dato);
      else if(nn==4) { dos.writeFloat(((float[])dato)[0]); dos.writeFloat(((float[])dato)[1]); }
      else if(nn==5) dos.writeFloat(((Float)dato).floatValue());
      else if(nn==6) dos.writeLong(((Long)dato).longValue());
    }
    textos(dos,pag.textosEnt,3);  // las tres primeras entradas las pone la página
    textos(dos,pag.textosSal,0);
    dos.writeInt(pag.secuencias.size());
    for(int i=0;i<pag.secuencias.size();i++) {
    Secuencia sec=(Secuencia)pag.secuencias.elementAt(i);
    if(sec==null) { dos.writeInt(-1); continue; }
    bytes(dos,sec.codigos);
    textos(dos,sec.textoEt,0);
    textos(dos,sec.textoTr,0);
    dos.writeInt(sec.numEtapas.size());
    for(int j=0;j<sec.numEtapas.size();j++)
      dos.writeInt(sec.numEtapas.elementAt(j)==null? -1:((Integer)sec.numEtapas.elementAt(j)).intValue());
    dos.writeInt(sec.codigoEtapas.size());
    for(int j=0;j<sec.codigoEtapas.size();j++) {
      if(sec.codigoEtapas.elementAt(j)==null) dos.writeInt(-1);
      else bytes(dos,(byte[])sec.codigoEtapas.elementAt(j));
    }
    dos.writeInt(sec.codigoTrans.size());
    for(int j=0;j<sec.codigoTrans.size();j++) bytes(dos,(byte[])sec.codigoTrans.elementAt(j));
    dos.writeInt(sec.bucles.size());
    for(int j=0;j<sec.bucles.size();j++) dos.writeBoolean(((Boolean)sec.bucles.elementAt(j)).booleanValue());
    }
    dos.writeInt(pag.subrutinas.size());
    for(int i=0;i<pag.subrutinas.size();i++) {
      Subrutina sub=(Subrutina)pag.subrutinas.elementAt(i);
      if(sub==null) dos.writeInt(-1);
      else bytes(dos,sub.codigos);
    }
    dos.writeInt(pag.componentes.size());
    for(int i=0;i<pag.componentes.size();i++) {
      int tipo=((Integer)pag.tiposCom.elementAt(i)).intValue();
      dos.writeInt(tipo);
      tex(dos,(String)pag.nombresCom.elementAt(i));
      if(tipo==0) AbreGrafico.guarda((Grafico)pag.componentes.elementAt(i),dos);
      else {
        Pagina pa=(Pagina)pag.componentes.elementAt(i);
        dos.writeBoolean(pa.conVentana);
        guarda(pa,dos);
      }
    }
    dos.writeInt(pag.ancho);
    dos.writeInt(pag.alto);
    dos.writeBoolean(pag.ventanafija);
	}

	static String guardaArchivo(Pagina pag, String ruta) {
    try {
      DataOutputStream dos=new DataOutputStream(new FileOutputStream(ruta));
      dos.writeBoolean(pag.conVentana);
      guarda(pag,dos);
      dos.close();
    } catch(IOException e) { return "No se puede guardar "+ruta; }
    return "";
	}

	static void tex(DataOutputStream dos, String tex) throws IOException {
    dos.writeChars(tex);
    dos.writeChar('\t');
	}

	static void bytes(DataOutputStream dos, byte[] cod) throws IOException {
    dos.writeInt(cod.length);
    dos.write(cod);
	}

	// textos desde desde, con "null" en los huecos
	static void textos(DataOutputStream dos, Vector textos, int desde) throws IOException {
    dos.writeInt(Math.max(textos.size()-desde,0));
    for(int i=desde;i<textos.size();i++) tex(dos,textos.elementAt(i)==null? "null":(String)textos.elementAt(i));
	}

public boolean bol() {
	try { return dis.readBoolean(); } catch(IOException e) {System.out.println("AbrePagina.bol(): "+e); finArchivo=true; return false; }
	}
public byte  byt() {
	try { return dis.readByte(); } catch(IOException e) {System.out.println("AbrePagina.byt(): "+e); finArchivo=true; return (byte)0; }
	}
public char  car() {
	try { return dis.readChar(); } catch(IOException e) {System.err.println("AbrePagina.car(): "+e); finArchivo=true; return 9; }
	}
public int   ent() {
	try { return dis.readInt();  } catch(IOException e) {System.err.println("AbrePagina.ent(): "+e); finArchivo=true; return -100000;}
	}
public float flo() {
	try { return dis.readFloat(); } catch(IOException e) {System.err.println("AbrePagina.flo(): "+e); finArchivo=true; return -100000f;}
	}
public double dou() {
	try { return dis.readDouble(); } catch(IOException e) {System.err.println("AbrePagina.dou(): "+e); finArchivo=true; return -100000d;}
	}
public String tex()	{
  String retorno="";
  try	{
  char caracter;
	while(true)	if((caracter=dis.readChar())!='\t')
	retorno=retorno+caracter;
  else break;
  } catch(IOException e) {	System.err.println("AbrePagina.tex(): "+e); finArchivo=true;}
  return retorno;
	}
public long lon() {
	try { return dis.readLong(); } catch(IOException e) {System.err.println("AbrePagina.lon(): "+e); finArchivo=true; return (long)-100000;}
	}
// lee hasta n bytes del fichero, sin reservar más memoria que la de los datos leídos
private byte[] leeBytes(int n) {
	ByteArrayOutputStream bos=new ByteArrayOutputStream();
	byte[] buf=new byte[4096];
	try {
	while(n>0) {
		int r=dis.read(buf,0,Math.min(n,buf.length));
		if(r<0) { finArchivo=true; break; }
		bos.write(buf,0,r);
		n-=r;
	}
	} catch(IOException e) {System.err.println("AbrePagina.leeBytes(): "+e); finArchivo=true;}
	return bos.toByteArray();
	}
// textos de Entradas y Salidas 
	void  ponEntrada(String aux,Pagina pag) {
       pag.textosEnt.addElement(new String(aux));
       int par=aux.indexOf(')');
       String aux1=aux.substring(1,par);
       if(aux1.equals("bool")) {
         pag.tiposEnt.addElement(new Integer(0));
         pag.entradas.addElement(new Boolean(false));
       }
       else if(aux1.equals("número")) {
         pag.tiposEnt.addElement(new Integer(1));
         pag.entradas.addElement(new Integer(0));
       }
       else if(aux1.equals("texto")) {
         pag.tiposEnt.addElement(new Integer(3));
         pag.entradas.addElement(new String(""));
       }
	}
	
	void  ponSalida(String aux,Pagina pag) {
       pag.textosSal.addElement(new String(aux));
       int par=aux.indexOf(')');
       String aux1=aux.substring(1,par);
       if(aux1.equals("bool")) {
         pag.tiposSal.addElement(new Integer(0));
         pag.salidas.addElement(new Boolean(false));
       }
       else if(aux1.equals("número")) {
         pag.tiposSal.addElement(new Integer(1));
         pag.salidas.addElement(new Integer(0));
       }
       else if(aux1.equals("texto")) {
         pag.tiposSal.addElement(new Integer(3));
         pag.salidas.addElement(new String(""));
       }	
	}	
}
