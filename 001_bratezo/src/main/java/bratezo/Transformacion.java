package bratezo;

import java.util.Vector;

public class Transformacion {

	//Tipo de transformacion
	// 0: RT nulo 					// 1: RT fijo						
	// 2: RT hij. propio 			// 3: RT hij. por ajena 			
	// 5: RT arti. propio 			// 6: RT arti. por ajena			
	// 7: RT ctrl. educativo  		// 8: Legacy rot ctrl. educativo 	
	// 9: var. lib. casillas  		// 10: var. lib., char. pinta dibujo
	// 11: rotacion arti. fijo  	// 12: rotacion con recuerdo
	// 13: Legacy rot casillas  	// 14: Traslacion trayectoria
	// 15: Rotacion trayectoria  	// 16: Escalar trayectoria

	int tipo=14;             // Tipo de rotacion-traslacion actual
	/**
	 * Layout is x, y, angle, x scale, y scale; starts as identity.
	 */
	float tr[]={0f,0f,0f,1f,1f};      // Desplazamiento total acumulado ("x,y,a,vx,vy")
	float xEnt=0,yEnt=0;     // Centro entrada en tiempo (x,y)
	int transformacion=-1;   // Indice de la transformacion de referencia (-1: el grafico)
	Vector puntos=new Vector(); // Segun el tipo se definen los puntos relevantes
	double paso=0;           // Paso intermedio en caso de rotaciones/traslaciones con tray.
	float xRel=0,yRel=0;     // Desplazamiento relativo neto en rotacion elem. inclinado 
	boolean fuerzaDibujo=false;       
    boolean cambiado=false;   // Ha habido cambios en el desplazamiento total
    boolean []pasos=new boolean[0]; // Generados los pasos?
    int indPunto=0;

	// Ultimos valores de desplazamiento obtenidos
	float valorant=0,rpropio=0;
	float rajeno=0;
	float velocidad=0;
	int indrt=0; // Indice del rt anterior
	String rot_tray="";
	double recuerda=0;  // Guarda el paso mientras se aplica la rotacion especial
	double ang=0;       // Angulo aplicado en la rotacion con trayectoria
	boolean especial=false; // Rot. trayectoria especial: se aplica siempre con paso 1

	boolean articulado=false;
	Transformacion generico=null;
	int idgen=-1;

	public Transformacion (int tipo) {
		this.tipo=tipo;
		// Four zeros so the center and the first point exist from the start.
		for (int i=0;i<4;i++) puntos.addElement(new Float(0f));
	}


	/** Recalcula el desplazamiento total tr partiendo del grafico o de la transformacion
	  * referenciada y aplicando la trayectoria segun el tipo. Marca cambiado si el
	  * resultado difiere del anterior.
	  */
	void actualizaTrans(float[]transGrafico, Vector eleGrafico, Vector componentes){
		// A fresh array, so tr keeps the old values for the comparison below.
		float trr[]=new float[5];     // Rotacion-translacion auxiliar
		double cos,sen,radio;
		float aux,aux2;
		float dX=0,dY=0,x0,y0,xc,yc,ex,ey;
		double a1,a0;
        cambiado=false;

        if (transformacion==-1){
        	for(int i=0;i<5;i++)trr[i]=transGrafico[i];
        }
        else {
 		  // Reads the referenced tr as it is now, so that one should be updated first.
 		  Transformacion tra=(Transformacion)eleGrafico.elementAt(transformacion);
          for(int i=0;i<5;i++)trr[i]=tra.tr[i];
	    }
		if (tipo==14){// Trayectoria									 											  
	       int pas=(int)paso;
		   dX=((Float)puntos.elementAt(0)).floatValue();
		   dY=((Float)puntos.elementAt(1)).floatValue();
		   // puntos holds the center at 0,1 and point k at 2k,2k+1; the integer part of paso picks
		   // the point and the fraction interpolates toward the next, so a fractional paso needs
		   // index 2*pas+3.
		   x0=((Float)puntos.elementAt(2*pas)).floatValue();
		   y0=((Float)puntos.elementAt(2*pas+1)).floatValue();
		   if (paso>pas) {
		      // Example: paso=1.5, point 1 (10,0), point 2 (20,0), origin (0,0) gives dX=15 times
		      // the x scale.
		      dX=(float)((x0+(((Float)puntos.elementAt(2*pas+2)).floatValue()-x0)*(paso-pas)-dX)*trr[3]);
		      dY=(float)((y0+(((Float)puntos.elementAt(2*pas+3)).floatValue()-y0)*(paso-pas)-dY)*trr[4]);
	       }
	       else {
		      dX=(x0-dX)*trr[3];
		      dY=(y0-dY)*trr[4];
	       }
		   trr[0]=trr[0]+(float)(dX*Math.cos(trr[2])-dY*Math.sin(trr[2]));
		   trr[1]=trr[1]+(float)(dY*Math.cos(trr[2])+dX*Math.sin(trr[2]));
		}
		else if (tipo==15) {
          if (especial) {
		    // Forces the full first step; paso must be restored at the end of this branch or the
		    // caller's step is lost.
		    recuerda=paso;paso=1;
          }
        
		  if (paso>0) {
		  	xc=((Float)puntos.elementAt(0)).floatValue()+xRel;
		  	yc=((Float)puntos.elementAt(1)).floatValue()+yRel;
		  	int pas=(int)paso;
		  	a1=0;a0=0;cos=1;sen=0;
		  	if (pas>0) {
		       cos=((Float)puntos.elementAt(2*pas)).floatValue()
		          -xc;
		  	   sen=((Float)puntos.elementAt(2*pas+1)).floatValue()
		  	      -yc;
		  	   radio=Math.sqrt(Math.pow(cos,2)+Math.pow(sen,2));
		  	   // A point on the center leaves its angle at 0.
		  	   if (radio>0) {
	  	    	  cos=cos/radio;sen=sen/radio;
                  a0=Math.acos(cos);
	  	    	  // acos only covers 0..pi, so a negative sine mirrors the angle into pi..2pi to
	  	    	  // get the full turn.
	  	    	  if (sen<0) a0=2*Math.PI-a0;
	  	       }            
	  	    }
	  	    if (paso>pas) {
	  	       cos=((Float)puntos.elementAt(2*pas+2)).floatValue()
		    	         -xc;
		  	   sen=((Float)puntos.elementAt(2*pas+3)).floatValue()
		  	         -yc;
		  	   radio=Math.sqrt(Math.pow(cos,2)+Math.pow(sen,2));
		  	   if (radio>0) {
	  	    	  cos=cos/radio;
	  	    	  sen=sen/radio;
   	    		  a1=Math.acos(cos);
   	    		  if (sen<0) a1=2*Math.PI-a1;
	  	   	   }
	  	   	   a1=a0+(a1-a0)*(paso-pas);
	  	    }
	  	    else a1=a0;
	  	    cos=Math.cos(a1);
	  	    sen=Math.sin(a1);
	  	    ang=a1;
			// Es rotacion pura, pero sobreañado la traslacion que la centra en el punto
			aux=trr[3]*xc*(float)Math.cos(trr[2])-trr[4]*yc*(float)Math.sin(trr[2]);
			aux2=trr[4]*yc*(float)Math.cos(trr[2])+trr[3]*xc*(float)Math.sin(trr[2]);
			// Adds the translation that keeps the scaled, rotated center fixed, so the angle turns
			// about it instead of the origin.
			trr[0]=trr[0]+(1-(float)cos)*aux+(float)sen*aux2;
		    trr[1]=trr[1]+(1-(float)cos)*aux2-(float)sen*aux;
		    trr[2]=trr[2]+(float)a1;
		  }
		  else ang=0;

          if (especial) {
            paso=recuerda;	
          }        
		}
        else if (tipo==16) {  
		  if (paso>0) {
		  	xc=((Float)puntos.elementAt(0)).floatValue()+xRel;
		  	yc=((Float)puntos.elementAt(1)).floatValue()+yRel;
		  	int pas=(int)paso;
		  	ex=xc;ey=yc;
		  	if (pas>0) {
               ex=((Float)puntos.elementAt(2*pas)).floatValue();
		  	   ey=((Float)puntos.elementAt(2*pas+1)).floatValue();
	  	    }
	  	    if (paso>pas) {
               // Offsets from the center are percentages: a point 150 to the right gives factor
               // 1.5, and at step 0 the factor starts from 0.
               ex=(float)((ex+(((Float)puntos.elementAt(2*pas+2)).floatValue()-ex)*(paso-pas)-xc)/100);
		  	   ey=(float)((ey+(((Float)puntos.elementAt(2*pas+3)).floatValue()-ey)*(paso-pas)-yc)/100);
		  	}	  	   
            else{
             ex=(ex-xc)/100;
             ey=(ey-yc)/100;
            }
	  	    
  		    aux=trr[3]*xc*(float)Math.cos(trr[2])-trr[4]*yc*(float)Math.sin(trr[2]);
		    aux2=trr[4]*yc*(float)Math.cos(trr[2])+trr[3]*xc*(float)Math.sin(trr[2]);
            // Compensates so the center stays put while scaling.
            trr[0]=trr[0]+aux-ex*aux;
		    trr[1]=trr[1]+aux2-ey*aux2;
		    trr[3]=trr[3]*ex;
		    trr[4]=trr[4]*ey;
		  }											  
    	}

		for(int i=0;i<5;i++)
    	  if (tr[i]!=trr[i]){
      	        cambiado=true;
		        tr=trr;
		        break;
		  } 
	}
}
