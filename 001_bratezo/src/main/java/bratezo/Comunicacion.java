package bratezo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Lectura (salida) y escritura (entrada) de las propiedades de componentes y elementos.
 * codigo es la parte de un código de dato que sigue a 82,19, o la de un control que sigue a 86,4;
 * cada índice ocupa un byte (0 a 255), como lo escriben Programar y Herramientas:
 *   {com, prop}          gráfico com (prop > 0). Al leer: 1 nombre, 2 paso actual, 3 número de
 *                        pasos, 4 se dibuja, 5 X, 6 Y. Al escribir: 1 paso actual, 2 se dibuja,
 *                        3 X, 4 Y, 5 alfa, 6 beta, 7-9 dx dy dz, 10 perspectiva, 11 gamma (radianes).
 *   {com, 0, ele, prop}  elemento ele del gráfico; prop, igual al leer y al escribir:
 *     0 gradiente, 1 trazos, 2-4 color de línea, relleno y gradiente (rrrgggbbb), 5 grosor,
 *     6 opacidad (0 a 100), 7 extremo, 8 unión, 9 redondeado o curva en el punto seleccionado,
 *     12 texto, 13 número de segmentos, 14 X, 15 Y, 16 anchura, 17 altura, 18 forzar dibujado,
 *     19 suavizado, 20-23 puntos del gradiente, 24-25 centro del redondeado, 26-27 punto de
 *     referencia, 28 pulsado, 29 ratón encima, 30 ruta de archivo, 31-33 sonar una vez, repetido,
 *     parar, 34 punto seleccionado, 35 su punto (al escribir, el punto nuevo), 36 número de puntos,
 *     37 curva, 38 fin de polígono, 39 segmento seleccionado, 40 tipo de segmentos, 41 valor
 *     numérico (al escribir, segmento numérico nuevo), 42 texto del segmento (o el nuevo), 43 paso,
 *     44 cambiar por el nuevo (al leer, dato aceptado), 45 insertar, 46 borrar, 47 editable,
 *     48 fondo, 49 editar, 50 elegir archivo, 51-52 cargar y guardar archivo, 53 área de origen,
 *     54 cargar de ella, 55-56 cargar de y copiar a la puerta, 57 borrar todo, 58-59 segmento bajo
 *     el ratón y pulsado, 60 recortar de la pantalla, 61 identificador.
 * Una acción (bool) se hace cuando su valor pasa a verdadero, no en cada ciclo que sigue verdadero.
 */
public class Comunicacion {
  static boolean correcto = false;   // la propiedad existe y se pudo leer o escribir
  static int tipoS = 0;              // tipo del valor: 0 bool, 1 entero, 2 real, 3 texto, 4 punto
  static boolean booleanS = false;
  static int enteroS = 0;
  static double realS = 0;
  static String textoS = "";
  static float[] puntoS = new float[2];
  static boolean escribe = false;    // entrada escribe el valor dado; salida lo lee
  // acciones que siguen verdaderas (elemento y propiedad); SalvaDatos las olvida al iniciar
  static Vector activas = new Vector();
  // Un gráfico numera sus escrituras aparte: 1 paso, 2 dibujable, 3 X, 4 Y son sus lecturas
  // 2, 4, 5, 6, y las que sólo se escriben siguen desde 7.
  static final int[] ESCRITURA = {0, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

  static void salida(byte[] codigo, Vector componentes, Vector tiposCom) {
    accede(codigo, componentes, tiposCom, false);
  }

  // Escribe en la propiedad el valor que el llamante dejó en el campo de su tipo.
  static void entrada(byte[] codigo, Vector componentes, Vector tiposCom) {
    accede(codigo, componentes, tiposCom, true);
  }

  static void accede(byte[] c, Vector componentes, Vector tiposCom, boolean esc) {
    escribe = esc;
    correcto = false;
    int com = c.length > 1 ? c[0] & 255 : componentes.size();
    if (com >= componentes.size() || ((Integer)tiposCom.elementAt(com)).intValue() != 0) return;
    Grafico gra = (Grafico)componentes.elementAt(com);
    correcto = true;
    if (c[1] != 0) {
      grafico(gra, esc ? (c[1] < ESCRITURA.length ? ESCRITURA[c[1]] : -1) : c[1]);
      return;
    }
    int ele = c.length > 3 ? c[2] & 255 : gra.elementos.size();
    if (ele >= gra.elementos.size()) {
      correcto = false;
      return;
    }
    int tipo = ((Integer)gra.tiposEle.elementAt(ele)).intValue();
    Object e = gra.elementos.elementAt(ele);
    if (tipo < 6) rectangular((Rectangular)e, c[3]);
    else if (tipo == 6) sonido((Sonido)e, c[3]);
    else if (tipo < 10) polilinea((Polilinea)e, c[3]);
    else if (tipo < 12) texto((Texto)e, c[3]);
    else if (tipo == 12) imagen((Imag)e, c[3], gra);
    else if (tipo == 13) area((AreaTex)e, c[3], gra, com, ele);
    else if (tipo < 17) transformacion((Transformacion)e, c[3]);
    else correcto = false;
  }

  static void grafico(Grafico g, int p) {
    switch (p) {
      case 1: tex(g.nombre); break;
      case 2: g.pasoAct = Math.max(0, Math.min(g.pasos - 1, ent(g.pasoAct))); break;
      case 3: ent(g.pasos); break;
      case 4: g.dibujable = bol(g.dibujable); break;
      case 5: g.xRel = rea(g.xRel); break;
      case 6: g.yRel = rea(g.yRel); break;
      case 7: g.alfa = rea(g.alfa); break;
      case 8: g.beta = rea(g.beta); break;
      case 9: g.dx = rea(g.dx); break;
      case 10: g.dy = rea(g.dy); break;
      case 11: g.dz = rea(g.dz); break;
      case 12: g.tresD = bol(g.tresD); break;
      case 13: g.gamma = rea(g.gamma); break;
      default: correcto = false;
    }
  }

  static void rectangular(Rectangular r, int p) {
    switch (p) {
      case 0: r.gradiente = bol(r.gradiente); break;
      case 1: r.trazo = bol(r.trazo); break;
      case 2: case 3: case 4: color(r.color, 3 * (p - 2)); break;
      case 5: r.grosor = rea(r.grosor); break;
      case 6: r.alpha = opacidad(r.alpha); break;
      case 8: r.union = ent(r.union); break;
      case 9: r.redondeado = bol(r.redondeado); break;
      case 14: r.xRel = rea(r.xRel); break;
      case 15: r.yRel = rea(r.yRel); break;
      case 16: r.ancho = rea(r.ancho); break;
      case 17: r.alto = rea(r.alto); break;
      case 18: r.fuerzaDibujo = bol(r.fuerzaDibujo); break;
      case 19: r.alias = bol(r.alias); break;
      case 20: r.xiG = rea(r.xiG); break;
      case 21: r.yiG = rea(r.yiG); break;
      case 22: r.xfG = rea(r.xfG); break;
      case 23: r.yfG = rea(r.yfG); break;
      case 24: r.xRedon = rea(r.xRedon); break;
      case 25: r.yRedon = rea(r.yRedon); break;
      case 26: r.xRef = rea(r.xRef); break;
      case 27: r.yRef = rea(r.yRef); break;
      case 28: bol(r.pulsado); break;
      case 29: bol(r.ratonEncima); break;
      case 61: r.idgen = ent(r.idgen); break;
      default: correcto = false;
    }
  }

  static void polilinea(Polilinea l, int p) {
    int i = l.indPunto, n = l.equis.size();
    boolean hay = i >= 0 && i < n;
    switch (p) {
      case 0: l.gradiente = bol(l.gradiente); break;
      case 1: l.trazo = bol(l.trazo); break;
      case 2: l.lin = color(l.lin); break;
      case 3: l.relle = color(l.relle); break;
      case 4: l.gradien = color(l.gradien); break;
      case 5: l.grosor = rea(l.grosor); break;
      case 6: l.alpha = opacidad(l.alpha); break;
      case 7: l.extremo = ent(l.extremo); break;
      case 8: l.union = ent(l.union); break;
      case 9: case 37: marca(l.curvas, i, hay); break;
      case 14: l.xRel = rea(l.xRel); break;
      case 15: l.yRel = rea(l.yRel); break;
      case 18: l.fuerzaDibujo = bol(l.fuerzaDibujo); break;
      case 19: l.alias = bol(l.alias); break;
      case 20: l.xiG = rea(l.xiG); break;
      case 21: l.yiG = rea(l.yiG); break;
      case 22: l.xfG = rea(l.xfG); break;
      case 23: l.yfG = rea(l.yfG); break;
      case 26: l.xRef = rea(l.xRef); break;
      case 27: l.yRef = rea(l.yRef); break;
      case 28: bol(l.pulsado); break;
      case 29: bol(l.ratonEncima); break;
      case 34: l.indPunto = ent(l.indPunto); break;
      case 35:
        if (escribe) {
          l.xEnt = puntoS[0];
          l.yEnt = puntoS[1];
        }
        else if (hay) pun(flo(l.equis, i), flo(l.yes, i));
        else correcto = false;
        break;
      case 36: ent(n); break;
      case 38: marca(l.saltos, i, hay); break;
      case 44:
        if (accion(l, p) && hay) {
          l.equis.setElementAt(new Float(l.xEnt), i);
          l.yes.setElementAt(new Float(l.yEnt), i);
        }
        break;
      case 45:
        if (accion(l, p)) {
          i = Math.max(0, Math.min(n, i));
          l.equis.insertElementAt(new Float(l.xEnt), i);
          l.yes.insertElementAt(new Float(l.yEnt), i);
          l.zetas.insertElementAt(new Float(0f), i);
          l.saltos.insertElementAt(new Boolean(false), i);
          l.curvas.insertElementAt(new Boolean(false), i);
        }
        break;
      case 46: case 57:
        // las cinco listas van en paralelo, un valor por punto
        Vector[] listas = {l.equis, l.yes, l.zetas, l.saltos, l.curvas};
        if (accion(l, p) && (hay || p == 57))
          for (int k = 0; k < listas.length; k++) {
            if (p == 57) listas[k].removeAllElements();
            else listas[k].removeElementAt(i);
          }
        break;
      case 61: l.idgen = ent(l.idgen); break;
      default: correcto = false;
    }
    if (escribe) l.cambiado = true;
  }

  static void texto(Texto t, int p) {
    switch (p) {
      case 0: t.gradiente = bol(t.gradiente); break;
      case 1: t.trazo = bol(t.trazo); break;
      case 2: case 3: case 4: color(t.color, 3 * (p - 2)); break;
      case 5: t.grosor = rea(t.grosor); break;
      case 6: t.alpha = opacidad(t.alpha); break;
      case 12:
        // un número se escribe en la base del texto
        if (escribe) t.texto = t.texpinta = tipoS == 2 && t.base != 10 ? Long.toString((long)realS, t.base) : textoS;
        else tex(t.texto);
        break;
      case 14: t.xRel = rea(t.xRel); break;
      case 15: t.yRel = rea(t.yRel); break;
      case 16: t.ancho = rea(t.ancho); break;
      case 17: t.alto = rea(t.alto); break;
      case 18: t.fuerzaDibujo = bol(t.fuerzaDibujo); break;
      case 19: t.alias = bol(t.alias); break;
      case 20: t.xiG = rea(t.xiG); break;
      case 21: t.yiG = rea(t.yiG); break;
      case 22: t.xfG = rea(t.xfG); break;
      case 23: t.yfG = rea(t.yfG); break;
      case 26: t.xRef = rea(t.xRef); break;
      case 27: t.yRef = rea(t.yRef); break;
      case 28: bol(t.pulsado); break;
      case 29: bol(t.ratonEncima); break;
      case 41:
        double v = 0;
        try {
          v = t.base != 10 ? Long.parseLong(t.texto.trim(), t.base) : Double.parseDouble(t.texto.trim());
        } catch (NumberFormatException e) {}
        if (escribe) correcto = false;
        else rea(v);
        break;
      case 44: bol(t.datoAceptado); break;
      case 47: t.editable = bol(t.editable); break;
      case 48: t.confondo = bol(t.confondo); break;
      case 61: t.idgen = ent(t.idgen); break;
      default: correcto = false;
    }
  }

  static void imagen(Imag m, int p, Grafico gra) {
    switch (p) {
      case 6: m.alpha = opacidad(m.alpha); break;
      case 14: m.xRel = rea(m.xRel); break;
      case 15: m.yRel = rea(m.yRel); break;
      case 16: m.ancho = ent(m.ancho); break;
      case 17: m.alto = ent(m.alto); break;
      case 18: m.fuerzaDibujo = bol(m.fuerzaDibujo); break;
      case 19: m.alias = bol(m.alias); break;
      case 26: m.xRef = rea(m.xRef); break;
      case 27: m.yRef = rea(m.yRef); break;
      case 28: bol(m.pulsado); break;
      case 29: bol(m.ratonEncima); break;
      case 30: m.rutaImg = tex(m.rutaImg); break;
      case 44: case 50:
        if (accion(m, p)) {
          String ruta = p == 44 ? m.rutaImg : elige(m.marco1, "Elegir imagen");
          if (ruta != null) {
            m.rutaImg = ruta;
            if (!m.carga()) informa(m.marco1, m.marco2, "Error de imagen.", m.error);
          }
        }
        break;
      case 60:
        // lo que el panel muestra bajo la imagen pasa a ser la imagen
        if (accion(m, p) && m.ancho > 0 && m.alto > 0) {
          Image panel = m.marco1 != null ? m.marco1.simulacion.panelsim.offI : m.marco2.progpan.offI;
          BufferedImage nueva = new BufferedImage(m.ancho, m.alto, BufferedImage.TYPE_INT_ARGB);
          Graphics g = nueva.getGraphics();
          g.drawImage(panel, -(int)(gra.trans[0] + m.xRel + m.x0), -(int)(gra.trans[1] + m.yRel + m.y0), null);
          g.dispose();
          m.imagen = nueva;
        }
        break;
      case 61: m.idgen = ent(m.idgen); break;
      default: correcto = false;
    }
  }

  static void sonido(Sonido s, int p) {
    switch (p) {
      case 30: s.ruta = tex(s.ruta); break;
      case 31: case 32: case 33:
        if (accion(s, p) && s.clip != null) {
          if (p == 31) s.clip.play();
          else if (p == 32) s.clip.loop();
          else s.clip.stop();
        }
        break;
      case 44: case 50:
        if (accion(s, p)) {
          String ruta = p == 44 ? s.ruta : elige(s.marco1, "Elegir sonido");
          if (ruta != null) {
            if (s.clip != null) s.clip.stop();
            s.ruta = ruta;
            if (!s.carga()) informa(s.marco1, s.marco2, "Error de sonido.", s.error);
          }
        }
        break;
      case 61: s.idgen = ent(s.idgen); break;
      default: correcto = false;
    }
  }

  static void area(AreaTex a, int p, Grafico gra, int com, int ele) {
    int i = a.indSegmento, n = a.elementos.size();
    boolean hay = i >= 0 && i < n;
    switch (p) {
      case 2: color(a.color, 0); break;
      case 6: a.alpha = opacidad(a.alpha); break;
      case 13: ent(n); break;
      case 14: a.xRel = rea(a.xRel); break;
      case 15: a.yRel = rea(a.yRel); break;
      case 18: a.fuerzaDibujo = bol(a.fuerzaDibujo); break;
      case 30: a.ruta = tex(a.ruta); break;
      case 35:
        if (escribe) {
          a.nume = puntoS[0];
          a.ynume = puntoS[1];
        }
        else if (hay && a.ynum != null) pun((float)dou(a.num, i), (float)dou(a.ynum, i));
        else correcto = false;
        break;
      case 39: a.indSegmento = ent(a.indSegmento); break;
      case 40:
        if (escribe) a.nuevoTipo(enteroS);
        else ent(a.tipoDatos);
        break;
      case 41:
        if (escribe) a.nume = realS;
        else if (hay && a.num != null) rea(dou(a.num, i));
        else correcto = false;
        break;
      case 42:
        if (escribe) a.texe = textoS;
        else if (hay) tex((String)a.elementos.elementAt(i));
        else correcto = false;
        break;
      case 44: case 45: case 46: case 57:
        if (accion(a, p) && (hay || p > 44)) {
          // el segmento nuevo, del tipo de los del área
          String seg = a.tipoDatos == 1 ? a.texe : Ejecutar.tex(new Double(a.nume));
          if (a.tipoDatos == 2) seg += "," + Ejecutar.tex(new Double(a.ynume));
          if (p == 44) a.elementos.setElementAt(seg, i);
          else if (p == 45) {
            a.elementos.insertElementAt(seg, Math.max(0, Math.min(n, i)));
            a.codigos.insertElementAt("", Math.max(0, Math.min(n, i)));
          }
          else if (p == 46 && hay) {
            a.elementos.removeElementAt(i);
            a.codigos.removeElementAt(i);
          }
          else if (p == 57) {
            a.elementos.removeAllElements();
            a.codigos.removeAllElements();
          }
          a.creaDatos();
        }
        break;
      case 49: if (escribe && booleanS) a.editar(); break;
      case 50: if (accion(a, p)) { a.cargaAbierta = false; a.defineArchivo(); } break;
      case 51: if (accion(a, p)) { a.abierto = false; a.cargaArchivo(); a.creaDatos(); } break;
      case 52: if (accion(a, p)) { a.guardado = false; a.guardaArchivo(); } break;
      case 53: a.areaTexOrigen = tex(a.areaTexOrigen); break;
      case 54: if (accion(a, p)) { a.cargaAreaTex(gra, com, (String)gra.nombresEle.elementAt(ele)); a.creaDatos(); } break;
      case 55: if (accion(a, p)) { a.cargadePuerta(); a.creaDatos(); } break;
      case 56: if (accion(a, p)) a.copiaaPuerta(); break;
      case 58: ent(a.segRaton); break;
      case 59: ent(a.segPulsado); break;
      case 61: a.idgen = ent(a.idgen); break;
      default: correcto = false;
    }
  }

  static void transformacion(Transformacion t, int p) {
    int i = t.indPunto, n = t.puntos.size() / 2;   // el punto 0 es el centro
    boolean hay = i >= 0 && i < n;
    switch (p) {
      case 14: t.xRel = rea(t.xRel); break;
      case 15: t.yRel = rea(t.yRel); break;
      case 18: t.fuerzaDibujo = bol(t.fuerzaDibujo); break;
      case 34: t.indPunto = ent(t.indPunto); break;
      case 35:
        if (escribe) {
          t.xEnt = puntoS[0];
          t.yEnt = puntoS[1];
        }
        else if (hay) pun(flo(t.puntos, 2 * i), flo(t.puntos, 2 * i + 1));
        else correcto = false;
        break;
      case 36: ent(n); break;
      // actualizaTrans lee los puntos del paso y del siguiente: fuera de 0..n-1 no los hay
      case 43: t.paso = Math.max(0, Math.min(n - 1, rea(t.paso))); break;
      case 44:
        if (accion(t, p) && hay) {
          t.puntos.setElementAt(new Float(t.xEnt), 2 * i);
          t.puntos.setElementAt(new Float(t.yEnt), 2 * i + 1);
        }
        break;
      case 61: t.idgen = ent(t.idgen); break;
      default: correcto = false;
    }
  }

  //------------------------------------------------------------- lectura o escritura de un valor

  static boolean bol(boolean v) {
    if (escribe) return booleanS;
    tipoS = 0;
    booleanS = v;
    return v;
  }

  static int ent(int v) {
    if (escribe) return enteroS;
    tipoS = 1;
    enteroS = v;
    return v;
  }

  static double rea(double v) {
    if (escribe) return realS;
    tipoS = 2;
    realS = v;
    return v;
  }

  static float rea(float v) {
    return (float)rea((double)v);
  }

  static String tex(String v) {
    if (escribe) return textoS;
    tipoS = 3;
    textoS = v;
    return v;
  }

  static void pun(float x, float y) {
    tipoS = 4;
    puntoS = new float[] {x, y};
  }

  // alpha de 0 a 1, vista de 0 a 100
  static float opacidad(float alpha) {
    if (escribe) return (float)Math.max(0, Math.min(1, realS / 100));
    rea(alpha * 100);
    return alpha;
  }

  // Tres enteros de color desde i, vistos como rrrgggbbb.
  static void color(int[] c, int i) {
    if (!escribe) {
      ent(c[i] * 1000000 + c[i + 1] * 1000 + c[i + 2]);
      return;
    }
    int[] v = {enteroS / 1000000, enteroS / 1000 % 1000, enteroS % 1000};
    for (int k = 0; k < 3; k++) c[i + k] = Math.max(0, Math.min(255, v[k]));
  }

  static Color color(Color c) {
    int[] v = {c.getRed(), c.getGreen(), c.getBlue()};
    color(v, 0);
    return escribe ? new Color(v[0], v[1], v[2]) : c;
  }

  // Una marca (Boolean) del punto seleccionado i.
  static void marca(Vector v, int i, boolean hay) {
    if (hay) v.setElementAt(new Boolean(bol(((Boolean)v.elementAt(i)).booleanValue())), i);
    else correcto = false;
  }

  // Verdadera sólo en la escritura en que el valor pasa a verdadero.
  static boolean accion(Object e, int p) {
    if (!escribe) {
      correcto = false;
      return false;
    }
    String clave = System.identityHashCode(e) + "." + p;
    boolean antes = activas.contains(clave);
    if (!booleanS) activas.removeElement(clave);
    else if (!antes) activas.addElement(clave);
    return booleanS && !antes;
  }

  static float flo(Vector v, int i) {
    return ((Float)v.elementAt(i)).floatValue();
  }

  static double dou(Vector v, int i) {
    return ((Double)v.elementAt(i)).doubleValue();
  }

  static String elige(Marco marco1, String titulo) {
    return marco1 != null ? NuevoElemento.eligeArchivo(marco1, titulo) : null;
  }

  static void informa(Marco marco1, ProgMarco marco2, String titulo, String error) {
    if (marco1 != null) marco1.simulacion.informa(titulo, error);
    else if (marco2 != null) marco2.informa(titulo, error);
  }
}
