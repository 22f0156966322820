package bratezo;

import java.util.Vector;

/**
 * Editor de los puntos del elemento seleccionado.
 */
public class Puntos {
  Marco marco1;
  PanelSim panel;
  int plan;
  Vector puntos = new Vector();       // pares x,y de los puntos en la vista
  int puntoSel = -1;
  boolean otroPunto = false;
  boolean perfil = false;
  int tipoEle = -1;
  Grafico gra;
  Object ele;

  /**
   * otro: el elemento se está creando con el ratón (pulsar y arrastrar).
   */
  public Puntos(boolean otro, Marco marco1, PanelSim panel, int plan) {
    this.otroPunto = otro;
    this.marco1 = marco1;
    this.panel = panel;
    this.plan = plan;
    gra = (Grafico) marco1.componentes.elementAt(marco1.indCom);
    ele = gra.elementos.elementAt(marco1.edicion.indEle);
    tipoEle = ((Integer) gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue();
    cargaPuntos();
  }

  int numPuntos() {
    if (ele instanceof Polilinea) return ((Polilinea) ele).equis.size();
    if (ele instanceof Transformacion) return ((Transformacion) ele).puntos.size() / 2;
    if (ele instanceof Rectangular || ele instanceof Imag) return 2;
    if (ele instanceof Texto || ele instanceof AreaTex) return 1;
    return 0;
  }

  /**
   * Punto i en coordenadas del elemento (x, y, z). Rectángulos e imágenes: esquina y esquina opuesta.
   */
  float[] punto(int i) {
    float[] p = new float[3];
    if (ele instanceof Polilinea) {
      Polilinea pol = (Polilinea) ele;
      p[0] = ((Float) pol.equis.elementAt(i)).floatValue();
      p[1] = ((Float) pol.yes.elementAt(i)).floatValue();
      if (i < pol.zetas.size()) p[2] = ((Float) pol.zetas.elementAt(i)).floatValue();
    } else if (ele instanceof Transformacion) {
      Transformacion tra = (Transformacion) ele;
      p[0] = ((Float) tra.puntos.elementAt(2 * i)).floatValue();
      p[1] = ((Float) tra.puntos.elementAt(2 * i + 1)).floatValue();
    } else if (ele instanceof Rectangular) {
      Rectangular rec = (Rectangular) ele;
      p[0] = rec.x0 + i * rec.ancho;
      p[1] = rec.y0 + i * rec.alto;
    } else if (ele instanceof Imag) {
      Imag img = (Imag) ele;
      p[0] = img.x0 + i * img.ancho;
      p[1] = img.y0 + i * img.alto;
    } else if (ele instanceof Texto) {
      p[0] = ((Texto) ele).x0;
      p[1] = ((Texto) ele).y0;
    } else if (ele instanceof AreaTex) {
      p[0] = ((AreaTex) ele).x0;
      p[1] = ((AreaTex) ele).y0;
    }
    return p;
  }

  /**
   * Escribe el punto i en los campos del elemento; la esquina 0 de un rectángulo deja fija la opuesta.
   */
  void ponPunto(int i, float[] p) {
    if (ele instanceof Polilinea) {
      Polilinea pol = (Polilinea) ele;
      pol.equis.setElementAt(new Float(p[0]), i);
      pol.yes.setElementAt(new Float(p[1]), i);
      if (i < pol.zetas.size()) pol.zetas.setElementAt(new Float(p[2]), i);
      pol.cambiado = true;
      pol.cambialin = true;
      pol.cambiopts = true;
    } else if (ele instanceof Transformacion) {
      Transformacion tra = (Transformacion) ele;
      tra.puntos.setElementAt(new Float(p[0]), 2 * i);
      tra.puntos.setElementAt(new Float(p[1]), 2 * i + 1);
      tra.cambiado = true;
    } else if (ele instanceof Rectangular) {
      Rectangular rec = (Rectangular) ele;
      if (i == 0) {
        rec.ancho += rec.x0 - p[0];
        rec.alto += rec.y0 - p[1];
        rec.x0 = p[0];
        rec.y0 = p[1];
      } else {
        rec.ancho = p[0] - rec.x0;
        rec.alto = p[1] - rec.y0;
      }
    } else if (ele instanceof Imag) {
      Imag img = (Imag) ele;
      if (i == 0) {
        img.ancho += Math.round(img.x0 - p[0]);
        img.alto += Math.round(img.y0 - p[1]);
        img.x0 = p[0];
        img.y0 = p[1];
      } else {
        img.ancho = Math.round(p[0] - img.x0);
        img.alto = Math.round(p[1] - img.y0);
      }
    } else if (ele instanceof Texto) {
      ((Texto) ele).x0 = p[0];
      ((Texto) ele).y0 = p[1];
    } else if (ele instanceof AreaTex) {
      ((AreaTex) ele).x0 = p[0];
      ((AreaTex) ele).y0 = p[1];
    }
  }

  /**
   * Posición en el panel de un punto del elemento: con la transformación del elemento (o la del
   * gráfico) y, en perspectiva, girado y visto desde el observador del panel.
   */
  float[] vista(float[] p) {
    float x = p[0], y = p[1];
    float[] tr = gra.trans;
    int t = -1;
    if (ele instanceof Polilinea) {
      x += ((Polilinea) ele).xRel; y += ((Polilinea) ele).yRel; t = ((Polilinea) ele).transformacion;
    } else if (ele instanceof Rectangular) {
      x += ((Rectangular) ele).xRel; y += ((Rectangular) ele).yRel; t = ((Rectangular) ele).transformacion;
    } else if (ele instanceof Texto) {
      x += ((Texto) ele).xRel; y += ((Texto) ele).yRel; t = ((Texto) ele).transformacion;
    } else if (ele instanceof Imag) {
      x += ((Imag) ele).xRel; y += ((Imag) ele).yRel; t = ((Imag) ele).transformacion;
    } else if (ele instanceof AreaTex) {
      x += ((AreaTex) ele).xRel; y += ((AreaTex) ele).yRel; t = ((AreaTex) ele).transformacion;
    } else if (ele instanceof Transformacion) {
      t = ((Transformacion) ele).transformacion;
    }
    if (t > -1) tr = ((Transformacion) gra.elementos.elementAt(t)).tr;
    if (!gra.tresD || tipoEle > 13) {
      float c = (float) Math.cos(tr[2]), s = (float) Math.sin(tr[2]);
      return new float[] {tr[0] + tr[3] * x * c - tr[4] * y * s, tr[1] + tr[4] * y * c + tr[3] * x * s};
    }
    double[] dat = {tr[0], tr[1], gra.dx, gra.dy, gra.dz, Math.sin(tr[2]), Math.cos(tr[2]),
                    Math.sin(gra.alfa), Math.cos(gra.alfa), Math.sin(gra.beta), Math.cos(gra.beta)};
    // la misma perspectiva que Con2D
    double[] q = enVista(plan, gra.trans3D(dat, new double[] {x * tr[3], y * tr[4], p[2]}, true), panel.ancho / 2, panel.alto / 2);
    double f = panel.obs / Math.max(1, panel.obs + q[2]);
    return new float[] {(float) (panel.xhor + (q[0] - panel.xhor) * f), (float) (panel.yhor + (q[1] - panel.yhor) * f)};
  }

  /**
   * Punto q del espacio visto desde el plano plan (1 planta: se ven x,z; 2 perfil: z,y), girado en
   * torno al centro (xc,yc) del panel, como ve lo pegado en otra vista Herramientas.copiarElemento.
   * Con2D dibuja así.
   */
  static double[] enVista(int plan, double[] q, int xc, int yc) {
    if (plan == 1) return new double[] {q[0], yc + q[2], yc - q[1]};
    if (plan == 2) return new double[] {xc + q[2], q[1], xc - q[0]};
    return q;
  }

  /**
   * Ejes del plano de la vista: 0 frente (x,y), 1 planta (x,z), 2 perfil (z,y).
   */
  int[] ejes() {
    if (!gra.tresD || tipoEle > 13) return new int[] {0, 1};
    return new int[] {plan == 2 ? 2 : 0, plan == 1 ? 2 : 1};
  }

  /**
   * Desplazamiento en coordenadas del elemento que mueve el punto i (dx,dy) en el panel dentro del
   * plano de la vista; null (y perfil) si ese plano se ve de canto.
   */
  float[] desplaza(int i, float dx, float dy) {
    int[] e = ejes();
    float[] p = punto(i);
    float[] v0 = vista(p);
    p[e[0]] += 1;
    float[] va = vista(p);
    p[e[0]] -= 1;
    p[e[1]] += 1;
    float[] vb = vista(p);
    float ux = va[0] - v0[0], uy = va[1] - v0[1], wx = vb[0] - v0[0], wy = vb[1] - v0[1];
    float det = ux * wy - uy * wx;
    // menos de 0,1 pixels cuadrados por unidad cuadrada: el plano se ve de canto
    if (Math.abs(det) < 0.1f) {
      perfil = true;
      return null;
    }
    float[] d = new float[3];
    d[e[0]] = (dx * wy - dy * wx) / det;
    d[e[1]] = (ux * dy - uy * dx) / det;
    return d;
  }

  void cargaPuntos() {
    puntos.removeAllElements();
    for (int i = 0; i < numPuntos(); i++) {
      float[] v = vista(punto(i));
      puntos.addElement(new Float(v[0]));
      puntos.addElement(new Float(v[1]));
    }
  }

  void cambiado() {
    gra.guardado = false;
    marco1.guardado = false;
    cargaPuntos();
    panel.repaint();
    panel.herr.repaint();
  }

  /**
   * Coloca el elemento nuevo donde se pulsa; el arrastre moverá su último punto (su tamaño; una
   * imagen sin tamaño se dibuja al suyo), salvo en los textos, que tienen un punto.
   */
  void situa(int x, int y) {
    int n = numPuntos();
    boolean entero = ele instanceof Texto || ele instanceof AreaTex;
    if (!entero) {
      for (int i = 1; i < n; i++) ponPunto(i, punto(0));
    }
    float[] v = vista(punto(0));
    float[] d = desplaza(0, x - v[0], y - v[1]);
    if (d != null) {
      for (int i = n - 1; i > -1; i--) {
        float[] p = punto(i);
        for (int k = 0; k < 3; k++) p[k] += d[k];
        ponPunto(i, p);
      }
    }
    puntoSel = entero ? 0 : n - 1;
    cambiado();
  }

  /**
   * Intro: un punto tras el seleccionado (polilíneas y trayectorias), otro texto, otra imagen.
   */
  void otroPunto() {
    if (ele instanceof Polilinea) {
      Polilinea pol = (Polilinea) ele;
      int i = puntoSel < 0 ? pol.equis.size() - 1 : puntoSel;
      float[] p = punto(i);
      pol.equis.insertElementAt(new Float(p[0] + 10), i + 1);
      pol.yes.insertElementAt(new Float(p[1] + 10), i + 1);
      if (pol.zetas.size() > i) pol.zetas.insertElementAt(new Float(p[2]), i + 1);
      pol.saltos.insertElementAt(new Boolean(false), i + 1);
      pol.curvas.insertElementAt(new Boolean(false), i + 1);
      pol.cambiado = true;
      pol.cambialin = true;
      pol.cambiopts = true;
      puntoSel = i + 1;
    } else if (ele instanceof Transformacion) {
      Transformacion tra = (Transformacion) ele;
      int i = puntoSel < 0 ? tra.puntos.size() / 2 - 1 : puntoSel;
      float[] p = punto(i);
      tra.puntos.insertElementAt(new Float(p[1] + 10), 2 * i + 2);
      tra.puntos.insertElementAt(new Float(p[0] + 10), 2 * i + 2);
      puntoSel = i + 1;
    } else if (ele instanceof Texto) {
      marco1.simulacion.pideTexto((Texto) ele);
    } else if (ele instanceof Imag) {
      Imag img = (Imag) ele;
      String ruta = NuevoElemento.eligeArchivo(marco1, "Elegir imagen");
      if (ruta != null) {
        String antes = img.rutaImg;
        img.rutaImg = ruta;
        if (!img.carga()) {
          marco1.simulacion.informa("Error de imagen.", img.error);
          img.rutaImg = antes;
          img.carga();
        }
      }
    }
    cambiado();
  }

  /**
   * Supr: borra el punto seleccionado; una polilínea guarda dos puntos y una trayectoria su centro y uno.
   */
  void borraPunto() {
    if (ele instanceof Polilinea) {
      Polilinea pol = (Polilinea) ele;
      if (puntoSel > -1 && pol.equis.size() > 2) {
        pol.equis.removeElementAt(puntoSel);
        pol.yes.removeElementAt(puntoSel);
        if (pol.zetas.size() > puntoSel) pol.zetas.removeElementAt(puntoSel);
        pol.saltos.removeElementAt(puntoSel);
        pol.curvas.removeElementAt(puntoSel);
        pol.cambiado = true;
        pol.cambialin = true;
        pol.cambiopts = true;
        if (puntoSel > 0) puntoSel--;
      }
    } else if (ele instanceof Transformacion) {
      Transformacion tra = (Transformacion) ele;
      if (puntoSel > 0 && tra.puntos.size() > 4) {
        tra.puntos.removeElementAt(2 * puntoSel);
        tra.puntos.removeElementAt(2 * puntoSel);
        puntoSel--;
      }
    }
    cambiado();
  }

  /**
   * Flechas: punto anterior o siguiente; arriba y abajo, la fila anterior o siguiente de una malla.
   */
  void siguientePaso(int d, boolean arriba, boolean abajo) {
    int n = numPuntos();
    if (n == 0) return;
    int s;
    if (arriba || abajo) {
      if (!(ele instanceof Polilinea) || ((Polilinea) ele).npgen < 1) return;
      s = puntoSel + (arriba ? -1 : 1) * ((Polilinea) ele).npgen;
      if (s < 0 || s >= n) return;
    } else s = ((puntoSel + d) % n + n) % n;
    puntoSel = s;
    panel.repaint();
    panel.herr.repaint();
  }

  /**
   * Mueve el punto seleccionado, o todo el elemento con panel.muevele, (dx,dy) en el panel. Lo
   * acumula en xdesp, ydesp salvo al repetirlo (panel.repet).
   */
  void actualiza(int dx, int dy) {
    if (!panel.repet) {
      panel.xdesp += dx;
      panel.ydesp += dy;
    }
    int n = numPuntos();
    int i = panel.muevele ? 0 : puntoSel;
    if (i < 0 || i >= n) return;
    float[] d = desplaza(i, dx, dy);
    if (d == null) return;
    for (int j = 0; j < n; j++) {
      if (panel.muevele || j == puntoSel) {
        float[] p = punto(j);
        for (int k = 0; k < 3; k++) p[k] += d[k];
        ponPunto(j, p);
      }
    }
    cambiado();
  }

  /**
   * Al soltar el ratón: un rectángulo o imagen con tamaño negativo se da la vuelta.
   */
  void normaliza() {
    if (ele instanceof Rectangular) {
      Rectangular rec = (Rectangular) ele;
      if (rec.ancho < 0) { rec.x0 += rec.ancho; rec.ancho = -rec.ancho; }
      if (rec.alto < 0) { rec.y0 += rec.alto; rec.alto = -rec.alto; }
    } else if (ele instanceof Imag) {
      Imag img = (Imag) ele;
      if (img.ancho < 0) { img.x0 += img.ancho; img.ancho = -img.ancho; }
      if (img.alto < 0) { img.y0 += img.alto; img.alto = -img.alto; }
    }
    cargaPuntos();
  }

  /**
   * Malla nueva: la rejilla de puntos (uno cada 40 pixels) entre los dos puntos arrastrados, en el
   * plano de la vista.
   */
  void creaMalla() {
    Polilinea pol = (Polilinea) ele;
    float[] p0 = punto(0), p1 = punto(1);
    float[] v0 = vista(p0), v1 = vista(p1);
    int n = 2 + (int) Math.abs(v1[0] - v0[0]) / 40;
    int m = 2 + (int) Math.abs(v1[1] - v0[1]) / 40;
    int[] e = ejes();
    pol.equis.removeAllElements();
    pol.yes.removeAllElements();
    pol.zetas.removeAllElements();
    pol.saltos.removeAllElements();
    pol.curvas.removeAllElements();
    for (int j = 0; j < m; j++) {
      for (int i = 0; i < n; i++) {
        float[] p = p0.clone();
        p[e[0]] += (p1[e[0]] - p0[e[0]]) * i / (n - 1);
        p[e[1]] += (p1[e[1]] - p0[e[1]]) * j / (m - 1);
        pol.equis.addElement(new Float(p[0]));
        pol.yes.addElement(new Float(p[1]));
        pol.zetas.addElement(new Float(p[2]));
        pol.saltos.addElement(new Boolean(false));
        pol.curvas.addElement(new Boolean(false));
      }
    }
    pol.npgen = n;
    panel.creapoligonos(pol);
    panel.mallaCreada = true;
    pol.cambiado = true;
    pol.cambialin = true;
    pol.cambiopts = true;
    puntoSel = 0;
    cambiado();
  }
}
