package bratezo;

import java.util.Vector;

/**
 * Esta clase es de uso interno, es para identificar un conjunto de graficos.
 */
public class Grafico{
  /**
   * La ruta donde se guarda el gif.
   */
  String ruta=null;
  /**
   * La página donde se guarda el gif.
   */
  Pagina pagina=null;
  /**
   * Indica si está guardado al 100% (cambios arregados).
   */
  boolean guardado=false;
  /**
   * La lista con todos los elementos que forman el gif.
   */
  Vector elementos=new Vector();
  /**
   * La lista con los tipos de elemento que forman el gif.
   */
  Vector tiposEle=new Vector();
  /**
   * La lista con los nombres de elemento que forman el gif.
   */
  Vector nombresEle=new Vector();
  /**
   * Vector con los parametros de transformacion del gráfico.
   */
  float [] trans={0,0,0,1,1};
  /**
   * Angulo alfa,si ninguno es el caso es 0.
   */
  double alfa=0,
  /**
   * Angulo beta, si ninguno es el caso es 0.
   */
  beta=0;
  /**
   * Indica si la transformación está en 3D (true) o 2D (false).
   */
  boolean tresD=false;
  /**
   * Las coordenadas del origen en 3D para los gráficos 3D.
   */
  float dx=0,
  /**
   * Las coordenadas del origen en 3D para los gráficos 3D.
   */
  dy=0,
  /**
   * Las coordenadas del origen en 3D para los gráficos 3D.
   */
  dz=0;
  /**
   * Indica si el grafico se ha modificado desde la úlima comprobacion.
   */
  boolean cambiado =false;
  /**
   * Indica que el grafico debe darse por cambiado en la siguiente comprobación.
   */
  boolean cambioprog=false;
  /**
   * El nombre del ejemplo.
   */
  String nombre=null;
  /**
   * El paso actual.
   */
  int pasoAct=0;
  /**
   * El número total de pasos.
   */
  int pasos=10;
  /**
   * Indica si el gráfico es dibujable.
   */
  boolean dibujable=true;
  /**
   * La coordenada X del punto de referencia del grafico.
   */
  float xRel=0,
  /**
   * La coordenada Y del punto de referencia del grafico.
   */
  yRel=0;
  /**
   * El indice del componente si el grafico es componente de otro, -1 en otro caso.
   */
  int indComTrans=-1;
  /**
   * El indice en el vector elementos de la transformación del componente, -1 en otro caso.
   */
  int indEleTrans=-1;
  /**
   * El angulo que gira el gráfico en su conjunto, respecto de su posición inicial.
   */
  float gamma=0;
  /**
   * El origen de coordenadas en 3D vector {0,0,0}
   */
  double [] orig={0,0,0},
  /**
   * El eje Z en 3D, vector {0,0,1}
   */
  zeta={0,0,1},
  /**
   * Vector usado para sacar el ángulo de giro, vector {0,1,0}
   */
  equis={0,1,0};
  /**Crea la clase Grafico.
   */
  public Grafico(String nombre,String ruta,Pagina pagina) {
    this.nombre=nombre;
    this.ruta=ruta;
    this.pagina=pagina;
  }
  /**
   * Recomputes trans, which holds {x, y, angle, scale x, scale y}, from xRel, yRel and gamma. When
   * indComTrans is set, these are composed with the parent component's transformation. cambiado is
   * set when any value changes.
   */
  void actualizaTrans(Vector componentes){
    int i;
    float trr[]={xRel,yRel,gamma,1,1};
    this.cambiado=false;
    // indEleTrans must index a Transformacion in the parent's elementos.
    if(this.indComTrans>-1){
      Grafico gr=(Grafico)componentes.elementAt(this.indComTrans);
      Transformacion tra=(Transformacion)gr.elementos.elementAt(this.indEleTrans);
      float tr[]=tra.tr,
      dX,dY,
      aux=0;
      double dbN[];
      double dat[]=new double[11],
      au=0;
      if(!tresD){
        // The scaled offset is rotated by the parent angle and added to its position; e.g. tr
        // {10,20,π/2,2,1} with xRel 1 and yRel 0 gives x 10, y 22 and angle π/2+gamma.
        dX=xRel*tr[3];
        dY=yRel*tr[4];
        trr[0]=tr[0]+(float)(dX*Math.cos(tr[2])-dY*Math.sin(tr[2]));
        trr[1]=tr[1]+(float)(dY*Math.cos(tr[2])+dX*Math.sin(tr[2]));
        trr[2]=tr[2]+gamma;
        trr[3]=tr[3];
        trr[4]=tr[4];
      }else{
        //De los componentes saco origen (X),vector de giro("nuevo eje Z") (Y) y giro
        dat[0]=tr[0];
        dat[1]=tr[1];
        dat[2]=gr.dx;
        dat[3]=gr.dy;
        dat[4]=gr.dz;
        dat[5]=Math.sin(tr[2]);
        dat[6]=Math.cos(tr[2]);
        dat[7]=Math.sin(gr.alfa);
        dat[8]=Math.cos(gr.alfa);
        dat[9]=Math.sin(gr.beta);
        dat[10]=Math.cos(gr.beta);
        //Transformo origen por el componente
        dbN=this.trans3D(dat,orig,true);
        aux=(float)dbN[0];
        if(aux!=dx){
          dx=aux;
          this.cambiado=true;
        }
        aux=(float)dbN[1];
        if(aux!=dy){
          dy=aux;
          this.cambiado=true;
        }
        aux=(float)dbN[2];
        if(aux!=dz){
          dz=aux;
          this.cambiado=true;
        }
        //Transformo zeta por el componente
        dbN=this.trans3D(dat,zeta,false);
        //Comprobar coseno menor que 1
        double cosb=dbN[2];
        // Rounding can push the cosine past ±1, where acos returns NaN; clamping keeps beta
        // finite.
        cosb=Math.max(Math.min(cosb, 1.0), -1.0);
        au=Math.acos(cosb);
        if(au!=beta){
          beta=au;
          this.cambiado=true;
        }
        // With |cosb| at 1, sin(beta) is zero and alfa cannot be divided out, so the other branch
        // fixes alfa at 0 and takes gamma straight from the rotated equis.
        if(Math.abs(cosb)<1){
          //Sacar alfa
          double senb=Math.sin(beta);
          double cosa=dbN[0]/senb;
          cosa=Math.max(Math.min(cosa, 1.0), -1.0);
          au=Math.acos(cosa);
          // acos only gives 0..π, so the sign of the y component picks the sign of alfa.
          if(dbN[1]/senb<0){
            au=-au;
          }
          if(au!=alfa){
            alfa=au;
            this.cambiado=true;
          }
          //Sacar angulo del giro
          dbN=this.trans3D(dat,equis,false);
          double cosg=-dbN[2]/senb;
          cosg=Math.max(Math.min(cosg, 1.0), -1.0);
          double sena=Math.sin(alfa);
          aux=(float)Math.acos(cosg);
          if(dbN[1]*cosa<dbN[0]*sena){
            aux=-aux;
          }
          if(aux!=gamma){
            gamma=aux;
            this.cambiado=true;
          }
        }else{
          if(alfa!=0){
            alfa=0;
            this.cambiado=true;
          }
          dbN=this.trans3D(dat,equis,false);
          double cosg=dbN[0]/cosb;
          cosg=Math.max(Math.min(cosg, 1.0), -1.0);
          aux=(float)Math.acos(cosg);
          if(dbN[1]<0){
            aux=-aux;
          }
          if(aux!=gamma){
            gamma=aux;
            this.cambiado=true;
          }
        }
        // In 3D only the angle is taken; the position stays xRel, yRel and the scales stay 1.
        trr[2]=gamma;
      }
    }
    // cambioprog forces one update whether or not the values are equal, and it is cleared here.
    if(!this.cambioprog){
  //Ver si trans is igual a trr, si no es así cambio
      for(i=0;i<5;i++){
        if(trr[i]!=trans[i]){
          this.cambiado=true;
          // trr is a new array on each call, so trans never shares an array with a later result.
          trans=trr;
          break;
        }
      }
    }else{
      this.cambioprog=false;
      this.cambiado=true;
      trans=trr;
    }
  }
  /**
   * Rotates pun in the plane by the parent angle and, for a point, adds the parent translation. It
   * then tilts by beta and turns by alfa, and finally adds the 3D origin for points.
   */
  double [] trans3D(double [] dat,double [] pun,boolean espunto){
    double [] res=new double[3];
    double xp,yp;
    xp=pun[0]*dat[6]-pun[1]*dat[5];
    yp=pun[1]*dat[6]+pun[0]*dat[5];
    if(espunto){
      xp+=dat[0];
      yp+=dat[1];
    }
    res[0]=pun[2]*dat[9]*dat[8]-yp*dat[7]+xp*dat[8]*dat[10];
    res[1]=pun[2]*dat[9]*dat[7]+yp*dat[8]+xp*dat[7]*dat[10];
    res[2]=pun[2]*dat[10]-xp*dat[9];
    if(espunto){
      res[0]+=dat[2];
      res[1]+=dat[3];
      res[2]+=dat[4];
    }
    return res;
  }
}
