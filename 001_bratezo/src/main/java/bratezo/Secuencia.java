package bratezo;

import java.util.Vector;

/**
 * Una secuencia GRAFCET: sus códigos (-1 etapa, -2 transición, -3/-4 caminos alternativos,
 * -5/-8/-6 simultáneos, -7 salto) y, por cada transición, sus textos, códigos y opciones.
 */
public class Secuencia {
  // Una secuencia nueva: etapa 0, su transición y el salto a la etapa 0.
  byte[] codigos = {-1, 0, -2, -7, 0};
  // Vectores paralelos: un elemento por cada transición (y la etapa que le precede).
  Vector textoEt = new Vector(1,1);
  Vector textoTr = new Vector(1,1);
  Vector numEtapas = new Vector(1,1);
  Vector codigoEtapas = new Vector(1,1);
  Vector codigoTrans = new Vector(1,1);
  Vector bucles = new Vector(1,1);
  Vector texEtaIzq = new Vector(1,1);
  Vector texEtaDer = new Vector(1,1);
  Vector texTraIzq = new Vector(1,1);
  Vector texTraDer = new Vector(1,1);
  int anchoTexto = 150;
  // Tablas de ejecución (creaTablas) y estado de la ejecución.
  Vector codig = new Vector(1,1);
  Vector indEcodig = new Vector(1,1);
  Vector esperas = new Vector(1,1);
  Vector numEsperas = new Vector(1,1);
  Vector etapasActivas = new Vector(1,1);
  Vector pendientes = new Vector(1,1);
  long[] tiempos = new long[1];
  boolean[] flancos = new boolean[1];

  public Secuencia() {
    nuevoTextoEtapa(0, 0, true);
  }

  /**
   * Inserta en indice los datos de una transición nueva; con etapa, también los de su etapa
   * (sin ella es la transición de un camino alternativo que sale de la etapa dada).
   */
  void nuevoTextoEtapa(int etapa, int indice, boolean conEtapa) {
    textoEt.insertElementAt(new String(""), indice);
    textoTr.insertElementAt(new String(""), indice);
    numEtapas.insertElementAt(new Integer(etapa), indice);
    codigoEtapas.insertElementAt(conEtapa ? new byte[0] : null, indice);
    codigoTrans.insertElementAt(new byte[0], indice);
    bucles.insertElementAt(new Boolean(false), indice);
    texEtaIzq.insertElementAt(new Vector(), indice);
    texEtaDer.insertElementAt(new Vector(), indice);
    texTraIzq.insertElementAt(new Vector(), indice);
    texTraDer.insertElementAt(new Vector(), indice);
  }

  /**
   * Construye codig, indEcodig, esperas y numEsperas a partir de codigos, y deja activa la
   * etapa 0.
   */
  void creaTablas() {
  // obtencion de codig y etapasEsperas
  		  esperas.removeAllElements();
  		  numEsperas.removeAllElements();
  			esperas.addElement(new Integer(0));
  			numEsperas.addElement(new Integer(0));
  			Vector auxx=new Vector(1,1);
  			int indTra=-1,indE=0;   // ind para cod de Etapa y transicion, y indE para codig
  			byte nEtapa=(byte)0;	// num etapa actual busqueda	
  			codig.removeAllElements(); 
  			l1: for(int j=0;j<codigos.length;j++) {
  			if(codigos[j]==-1) {
  				codig.addElement(new Byte((byte)-1));
  				nEtapa=codigos[j+1];
  				codig.addElement(new Byte((byte)indE));
  				codig.addElement(new Byte(nEtapa));}
  			else if(codigos[j]==-4) {  // informe
  				byte nEt=codigos[j+1];
  					// busco la etapa nEt y el -1 que le sigue
  				int in=0;
  				while(true) { // si encontrado 
  					if(((Byte)codig.elementAt(in++)).byteValue()==-1) { // encontrada un -1
  					in++;
  					if(((Byte)codig.elementAt(in++)).byteValue()==nEt) { // encontrada una etapa
  				  while(((Byte)codig.elementAt(in++)).byteValue()!=-1) {} // busco el siguiente -1
  							indTra=in-1;  // es el siguiente
            continue l1;}}}}
  			else if(codigos[j]==-2) { // transicion
    			 if(indTra==-1) { // añadir al fin
  					indTra=codig.size();}
    			 codig.insertElementAt(new Byte((byte)-2),indTra++); // comienzo transicion
    			 codig.insertElementAt(new Byte((byte)indE),indTra++); // indE
    			 // obtencion datos codig para etapa normal o de espera
    			 if((codigos[j+1]==-1)||(codigos[j+1]==-7))  { // si etapa normal
    			 codig.insertElementAt(new Byte((byte)0),indTra++); // esNormal
    			 codig.insertElementAt(new Byte(codigos[j+2]),indTra++); // siguiente
    			 }
    			  else {  // si etapa de espera
    				if(codigos[j+1]==-5) { // totalidad
    					int nSim=1, in=j+4;
   	   		  codig.insertElementAt(new Byte((byte)0),indTra++);
   	   		  codig.insertElementAt(new Byte(codigos[j+3]),indTra++);  // ir a etapa
    					while(in<codigos.length) {
    					if((codigos[in++]==-8)&&(codigos[in++]==nEtapa)) {
                nSim++;in++;
   		   		  codig.insertElementAt(new Byte(codigos[in++]),indTra++);  // ir a etapa
   		   		  }}
   		   		esperas.addElement(new Integer(nSim));
   		   		numEsperas.addElement(new Integer(0));
   		   		auxx.insertElementAt(new Integer(esperas.size()-1),0); // apilar el num de espera
  	 		   	} // fin totalidad
    				else if(codigos[j+1]==-6) {// un simbolo de totalidad
  						byte by=(byte)((Integer)auxx.elementAt(0)).intValue(); // espera
  						codig.insertElementAt(new Byte(by),indTra++);
  						auxx.removeElementAt(0);
   		   		  codig.insertElementAt(new Byte(codigos[j+4]),indTra++);  // ir a etapa
   		   	}  // fin un simbolo de totalidad
    			 else if((codigos[j+1]==-4)||(codigos[j+1]==-8)) { // una simultaneidad sin totalidad o es previo a una totalidad
  						byte by=(byte)((Integer)auxx.elementAt(0)).intValue(); // espera
  	 		   		  codig.insertElementAt(new Byte(by),indTra++);
  	 		   		  codig.insertElementAt(new Byte((byte)0),indTra++);
   			  }}// fin else etapa espera
    			indTra=-1;
  				indE++;	}//  fin -2
  			} //fin for w codig
  	// obtencion indEcodig (indices a codig para cada etapa)
  			indEcodig.removeAllElements();
  			for(int k=0;k<numEtapas.size();k++) {
  				byte et=(byte)((Integer)numEtapas.elementAt(k)).intValue();
  				for (int p=0;p<codig.size();p++) {
  		 		 if(((Byte)codig.elementAt(p)).byteValue()==-1) {
  		 		   if((et)==(((Byte)codig.elementAt(p+2)).byteValue())) { 
  		 		    indEcodig.addElement(new Integer(p));
  		 		    break;}}}}
  		 etapasActivas.removeAllElements();
  		 etapasActivas.addElement(new Integer(0)); // ini con etapa inicial 0
  		 pendientes.removeAllElements();
  			pendientes.addElement(new Integer(0)); // para siguiente 0
    tiempos = new long[numEtapas.size()];
    flancos = new boolean[numEtapas.size()];
  }
}
