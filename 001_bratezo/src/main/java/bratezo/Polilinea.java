package bratezo;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
Datos de una Polilinea.
**/
public class Polilinea{
  /**
   * Default pattern data for discontinuous strokes.
   */
  float trazos[]             = {10,4,10,4};    //datos de puntos y líneas.
  /**
   * The constructor always overwrites this. Pagina.vaciar treats element codes 7 to 9 as
   * Polilinea.
   */
  int tipo                   = 7;
  int tipoRecorte            = -1;
  int npgen                  = -1 ;
  float xEnt                 = 0;
  float yEnt                 = 0;
  float[] xp                 = new float[0];
  float[] yp                 = new float[0];

  Vector poligonos             = null;  
  
  
  //Datos auxiliares. ********************************
  int idgen                  = -1;           
  /**
   * Starts true so that a new polyline counts as modified on first use.
   */
  boolean cambiado           = true;      //Si se modifica la forma de la polilínea.
  boolean ocultaizq          = true;      

  boolean gradiente          = false;    
  GeneralPath poli; //línea con las curvas.
  Color gradien              = new Color(0,0,0);
  Color lin                  = new Color(0,0,0);
  Color relle                = new Color(0,156,156);
  float alpha                = 1;
  int recorte                = -1;            //No hay recorte.
  int transformacion         = -1;    
  float xRel                 = 0;
  float yRel                 = 0;
  boolean fuerzaDibujo       = false;     
  boolean alias              = false;      //Con suavizado
  float grosor               = 1;
  int extremo                = 0;   //Extremos de la línea.
  int union                  = 0;   //Unión entre segmentos.
  boolean trazo              = false;      //Entre puntos se forman trazos discontinuos.
  float xiG                  = 0;        //puntos iniciales y finales del gradiente.
  float yiG                  = 0;
  float xfG                  = 300;
  float yfG                  = 300;
  float xRef                 = 0;           //Punto de referencia...
  float yRef                 = 0;           //...para el gradiente.
  /**
   * equis, yes, zetas, saltos and curvas are parallel per point and must keep the same size.
   */
  Vector equis                 = new Vector();
  Vector yes                   = new Vector();  
  Vector zetas                 = new Vector();  
  Vector saltos                = new Vector();  
  Vector curvas                = new Vector();  
  boolean pasos[]            = new boolean[0];
  
  //Para edición  ********************************
  boolean pulsado            = false;
  boolean ratonEncima        = false;
  boolean cambialin          = true;
  boolean cambiopts          = true;
  int indPunto               = 0;
  Polilinea generico         = null;
  
  /**
   * Seeds two points at (0, 0, 0), with no jump and no curve. A polyline therefore always starts
   * with two points.
   */
  public Polilinea(int tip){
    tipo = tip;
    for(int i=0; i<2; i++){
      curvas.addElement(new Boolean(false));
      zetas.addElement(new Float(0f));
      saltos.addElement(new Boolean(false));      
      equis.addElement(new Float(0f));
      yes.addElement(new Float(0f));
    }
  }
}
