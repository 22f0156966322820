/*
 * A plain data holder for a rectangle or oval: position, size, colors, stroke, gradient, rounding,
 * clipping and transform indices, and mouse flags.
 */
package bratezo;

public class Rectangular 
{
	float []trazos=new float[]{10.0f,4.0f,10.0f,4.0f};
	int tipo=0, tipoRecorte=-1, transformacion=-1;// 0-RECT 1-OVAL 2-RECTALIAS 3-OVALALIAS
	float x0=10, y0=10;
	boolean[]pasos=new boolean[]{};
	int[]color=new int[]{0,0,0,0,156,156,0,0,0};
	boolean gradiente=false;
	boolean trazo=false;
	boolean redondeado=false;
	float grosor=1;
	float alpha=1;  //transparencia
	int union=0;
	int recorte=-1;
	float ancho=0, alto=0;
	float xRel=0;
	float yRel=0;	
	boolean alias=false;
	boolean fuerzaDibujo=false;
	float xiG=0;
	float yiG=0;
	float xfG=300;
	float yfG=300;
	/**
	 * Reference point and corner-rounding sizes, all starting at zero.
	 */
	float xRef=0.0f, yRef=0.0f,xRedon=0.0f,yRedon=0.0f;
	boolean pulsado=false;
	boolean ratonEncima=false;
	Rectangular generico=null;
	int idgen=-1;
	/**
	 * alias is set only here, for tipos 2 and 3, so changing tipo later does not update it.
	 */
	public Rectangular(int tipo)
	{
		this.tipo=tipo;
		if(tipo==2||tipo==3)alias=true;
	}
}
