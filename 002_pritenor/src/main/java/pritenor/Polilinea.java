package pritenor;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class Polilinea{
	
	float trazos[]={10,4,10,4};
	int indPunto=0,npgen=-1,tipo=7,tipoRecorte=-1,recorte=-1,transformacion=-1;
	int extremo=0,union=0;
	float xEnt=0,yEnt=0;
	float alpha=1,xRel=0,yRel=0,grosor=1;
	boolean fuerzaDibujo=false,alias=false,gradiente=false,trazo=false,cambiado=true;
	float xiG=0,yiG=0,xfG=300,yfG=300;
	float xRef=0,yRef=0;
	//--vectores y poligono
	Vector curvas=new Vector(),zetas=new Vector(),saltos=new Vector();
	boolean pasos[]=new boolean[0],pulsado=false,ratonEncima=false,ocultaizq=true,cambialin=true,
	cambiopts=true;
	Color lin=new Color(0,0,0),relle=new Color(0,156,156),gradien=new Color(0,0,0);
	float xp[]=new float[0],yp[]=new float[0];
	Vector poligonos=null,equis=new Vector(),yes=new Vector();
	GeneralPath poli;
	
	Polilinea generico=null;
	int idgen=-1;
	
	/**
	 * Starts with two entries in each of curvas, zetas, saltos, equis and yes, added together so
	 * the same index lines up across all five.
	 */
	public Polilinea(int tipo){
		this.tipo=tipo;
		
		for(int i=0;i<2;i++){
			curvas.addElement(new Boolean(false));
			zetas.addElement(new Float(0));
			saltos.addElement(new Boolean(false));
			equis.addElement(new Float(0));
			yes.addElement(new Float(0));
		}
	}
}
