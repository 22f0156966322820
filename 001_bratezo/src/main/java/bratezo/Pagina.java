/*
 * Holds one GRAFCET program page: its graphic or nested-page components, its sequences and
 * subroutines, global byte code for start-up and for each period, and its input/output texts,
 * types and values. Component Vectors are parallel: index i of componentes, tiposCom and
 * nombresCom describe the same component, and a tiposCom value of 0 marks a Grafico while any
 * other value marks a nested Pagina. The constructor seeds three fixed inputs. corrige pushes this
 * page's window down to nested pages and media elements. vaciar recursively nulls every reference,
 * so it must be the last call made on a page.
 */
package bratezo;

import java.util.Vector;

/**
Cuaderno. Programación GRAFCET.
**/
public class Pagina{
  /**
   * Parallel to tiposCom and nombresCom; both corrige and vaciar cast by the tiposCom code, so
   * adding a component means adding to all three Vectors at the same index.
   */
  Vector componentes         = new Vector();
  Vector tiposCom            = new Vector();
  Vector nombresCom          = new Vector();   
  /**
   * Vector(1,1) starts with capacity 1 and grows by one slot at a time.
   */
  Vector secuencias          = new Vector(1,1);    
  Vector subrutinas          = new Vector(1,1); 
  /**
   * Both start as empty arrays rather than null; only vaciar sets them to null.
   */
  byte[] codigosIni          = new byte[0];     //Código global de inicialización.
  byte[] codigosPer          = new byte[0];         //Código global de programación que se ejecutará cada período.

  Vector datos               = new Vector();
  Vector tipodatos           = new Vector();

  /**
   * Starts with capacity 3 and grows in steps of 3.
   */
  Vector transf              = new Vector(3,3);
  
  Vector textosEnt           = new Vector();   //textos de entradas.
  Vector textosSal           = new Vector();   //textos de salidas.
  /**
   * Parallel to textosEnt and tiposEnt: index i pairs a description, a type code and the current
   * value. The constructor fills index 0 with a Boolean of type 0, and indexes 1 and 2 with Floats
   * of type 5.
   */
  Vector entradas            = new Vector();   //valores de las entradas.
  Vector salidas             = new Vector();   //valores de las salidas.
  Vector tiposEnt            = new Vector();   //tipos de entradas.
  Vector tiposSal            = new Vector();   //tipos de salidas.
  String nombre              = "";   
  String ruta                = "";
  Ejecutar eje               = null;  
  /**
   * Both start at -1, which is outside any valid Vector index.
   */
  int indSecuencia           = -1;
  int indEtapa               = -1;
  
  //Datos de la ventana y de la ejecución del programa.
  ProgEjecutar eje2          = null;
  /**
   * Read by corrige. A nested page with this flag set keeps its own window and is not descended
   * into. Sounds are added to the window's list only while this flag is false.
   */
  boolean conVentana         = false;
  ProgMarco ventana          = null;
  int xhor                   = 0;
  int yhor                   = 0;
  /**
   * Default window size is 794 x 548.
   */
  int ancho                  = 794;
  int alto                   = 548;
  float dx                   = 0;  
  float dy                   = 0;  
  float escala               = 1;  
  
  //Datos de modificación del programa ejecutado.
  float movX                 = 0;    
  float movY                 = 0;    
  boolean mantenerFondo      = false;
  boolean conFondo           = false;
  boolean nuevoTam           = false;
  boolean ventanafija        = false;
  
  Con2D con2D                = null;
  Sin2D sin2D                = null;
  Prog2D prog2D              = null;     
  
  /**
   * String.valueOf turns a null esc into "null", so the three input texts are always built.
   */
  public Pagina(String esc){
    String nombEsc = String.valueOf(esc);
    textosEnt.addElement(new String("(bool) ejecutar o no programa de "+nombEsc));
    textosEnt.addElement(new String("(número) desplazamiento en X para "+nombEsc));
    textosEnt.addElement(new String("(número) desplazamiento en Y para "+nombEsc));
    tiposEnt.addElement(new Integer(0));
    entradas.addElement(new Boolean(false));
    tiposEnt.addElement(new Integer(5));
    entradas.addElement(new Float(0f));
    tiposEnt.addElement(new Integer(5));
    entradas.addElement(new Float(0f));
  }  
  
  /**
   * Walks the components recursively. Nested pages without their own window inherit this page's
   * ventana. Sonido, Imag and AreaTex elements have marco1 cleared and marco2 pointed at ventana.
   */
  void corrige(){    
    for (int i = 0; i < componentes.size(); i++){
      if(((Integer)tiposCom.elementAt(i)).intValue() != 0){  
        Pagina pag = (Pagina)componentes.elementAt(i);
        // A page owning a window keeps it, and its subtree is left as it is.
        if(!pag.conVentana){
          pag.ventana = ventana;
          pag.corrige();
        }
      }else{
        Grafico gra = (Grafico)componentes.elementAt(i);
        for (int j=0; j < gra.elementos.size(); j++){
          int tip = ((Integer)gra.tiposEle.elementAt(j)).intValue();
          // Element type codes: 6 is Sonido, 12 is Imag and 13 is AreaTex. When ventana is null,
          // the elements are left untouched.
          if(tip==6){
            Sonido son = (Sonido)gra.elementos.elementAt(j);
            if(ventana != null){
              son.marco1 = null;
              son.marco2 = ventana;
              // Each call appends the sound, so the window's sonidos list gains it once per call
              // on a page without its own window.
              if(!conVentana)
                ventana.sonidos.addElement(son);
            }
          }
          else if(tip==12){
            Imag ima = (Imag)gra.elementos.elementAt(j);
            if(ventana != null){ 
              ima.marco1 = null;
              ima.marco2 = ventana;
            }
          }
          else if(tip==13){
            AreaTex are = (AreaTex)gra.elementos.elementAt(j);
            if(ventana != null){ 
              are.marco1 = null;
              are.marco2 = ventana;
            }
          }
        }
      }
    }    
  }  
  
  /**
   * Breaks every reference held by this page, its graphics and its nested pages. Afterwards the
   * Vectors are null, so corrige or a second vaciar on this page would throw NullPointerException.
   */
  void vaciar(){
    for (int j = 0; j < componentes.size(); j++){  
      if(((Integer)tiposCom.elementAt(j)).intValue() == 0){  
        Grafico gra = (Grafico)componentes.elementAt(j);
        for (int k=0; k<gra.elementos.size(); k++){
          int tipoE = ((Integer)gra.tiposEle.elementAt(k)).intValue();
          // Type code ranges: below 6 is Rectangular, 6 is Sonido, 7 to 9 is Polilinea, 10 to 11
          // is Texto, 12 is Imag, 13 is AreaTex and 14 to 16 is Transformacion. Any other code
          // only loses the Grafico-level references below.
          if (tipoE < 6){  
            Rectangular rec = (Rectangular)gra.elementos.elementAt(k);
            rec.color = null;
            rec.pasos = null;
            rec.trazos = null;
          }
          else if(tipoE == 6){
            Sonido son = (Sonido)gra.elementos.elementAt(k);
            son.applet     = null;
            if(son.clip != null){ 
              // Stops playback before the clip reference is dropped; otherwise a looping clip
              // would keep sounding.
              son.clip.stop();    
              son.clip     = null;
            }
            son.error      = null;
            son.marco1     = null;
            son.marco2     = null;
            son.pasos      = null;  
            son.ruta       = null;
            son.rutaNueva  = null;
            son.sep        = null;
            son.url        = null;
          }
          else if (tipoE < 10){  
            Polilinea pol = (Polilinea)gra.elementos.elementAt(k);
            pol.curvas = null;
            pol.equis = null;
            pol.gradien = null;
            pol.lin = null;
            pol.pasos = null;  
            pol.poli = null;  
            pol.poligonos = null;  
            pol.relle = null;  
            pol.saltos = null;  
            pol.trazos = null;  
            pol.xp = null;  
            pol.yes = null;  
            pol.yp = null;  
            pol.zetas = null;  
          }
          else if (tipoE < 12){  
            Texto tex = (Texto)gra.elementos.elementAt(k);
            tex.color = null;
            tex.fuente = null;  
            tex.pasos = null;    
            tex.texpinta = null;    
            tex.texto = null;  
            tex.trazos = null;  
          }
          else if (tipoE == 12){  
            Imag img = (Imag)gra.elementos.elementAt(k);
            // Requires imagen to be non-null here; flush releases the image's pixel resources
            // before the reference is cleared.
            img.imagen.flush();
            img.error = null;  
            img.imagen = null;  
            img.marco1 = null;    
            img.marco2 = null;    
            img.pasos = null;  
            img.rutaImg = null;  
            img.rutaNueva = null;  
            img.sep = null;  
          }
          else if (tipoE == 13){  
            AreaTex tex = (AreaTex)gra.elementos.elementAt(k);
            tex.areaTexOrigen = null;
            tex.codigos = null;  
            tex.color = null;    
            tex.elementos = null;    
            tex.fuente = null;  
            tex.gra = null;  
            tex.marco1 = null;  
            tex.marco2 = null;  
            tex.num = null;  
            tex.pasos = null;  
            tex.ruta = null;  
            tex.separador = null;  
            tex.texe = null;  
            tex.ynum = null;  
          }
          else if (tipoE < 17){  
            Transformacion tra = (Transformacion)gra.elementos.elementAt(k);
            tra.pasos = null;  
            tra.puntos = null;  
            tra.rot_tray = null;    
            tra.tr = null;    
          }
        }    
        // The Grafico's own references are cleared only after its element loop, because that loop
        // reads elementos and tiposEle.
        gra.elementos    = null;
        gra.equis        = null;
        gra.nombre       = null;
        gra.nombresEle   = null;
        gra.orig         = null;
        gra.pagina       = null;
        gra.ruta         = null;
        gra.tiposEle     = null;
        gra.trans        = null;
        gra.zeta         = null;
      }else  //Caso componente 'Página'
         ((Pagina)componentes.elementAt(j)).vaciar();
    }
    // Nulled after the component loop, which still needs these Vectors.
    componentes  = null;
    tiposCom     = null;
    nombresCom   = null;
    codigosIni   = null;
    codigosPer   = null;
    // The sequence and subroutine loops run before their Vectors are set to null, because each
    // loop reads size() from them.
    for(int i=0; i<secuencias.size(); i++){
      Secuencia sec = (Secuencia)secuencias.elementAt(i);
      sec.bucles = null;
      sec.codig = null;
      sec.codigoEtapas = null;
      sec.codigos = null;
      sec.codigoTrans = null;
      sec.esperas = null;
      sec.etapasActivas = null;
      sec.flancos = null;
      sec.indEcodig = null;
      sec.numEsperas = null;
      sec.numEtapas = null;
      sec.pendientes = null;
      sec.texEtaDer = null;
      sec.texEtaIzq = null;
      sec.textoEt = null;
      sec.textoTr = null;
      sec.texTraDer = null;
      sec.texTraIzq = null;
      sec.tiempos = null;      
    }
    secuencias      = null; 
    datos           = null;
    tipodatos       = null;
    transf          = null;
    for(int i=0; i<subrutinas.size(); i++){
      Subrutina sub = (Subrutina)subrutinas.elementAt(i);
      // Subrutinas may hold null entries, which are skipped.
      if(sub != null){
        sub.codigos = null;
        sub.texSubDer = null;
        sub.texSubIzq = null;
      }
    }
    subrutinas  = null;
    textosEnt   = null;
    textosSal   = null;
    entradas    = null;
    salidas     = null;
    tiposEnt    = null;
    tiposSal    = null;
    nombre      = null;
    ruta        = null;
    eje         = null;
    ventana     = null;
    eje2        = null;
    con2D       = null;
    sin2D       = null;
    prog2D      = null;
  }

}
