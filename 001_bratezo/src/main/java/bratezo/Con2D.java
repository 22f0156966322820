/*
 * Draws every component of a page into a Graphics2D. A Grafico is drawn element by element in list
 * order, skipping elements whose step is off. A nested Pagina is drawn by its own Con2D, either
 * straight onto the current graphics or, with a background, into that Con2D's offscreen image,
 * which is then scaled into place. The field g is the only shared drawing state: dibuja sets it
 * and every helper from modo down paints through it, so the helpers only work while a dibuja call
 * is running.
 */
package bratezo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

/**
 * Dibujo de los componentes en la ventana de simulación. Sin2D y Prog2D dibujan con este mismo
 * código: Sin2D cambia sólo los trazos básicos y Prog2D el panel del que lee la vista.
 */
public class Con2D {
  /**
   * Parallel lists: the entry at the same index in tiposCom is 0 for a Grafico and anything else
   * for a Pagina.
   */
  Vector componentes, tiposCom;
  Pagina pagina;
  PanelSim panel;
  /**
   * Read by the parent's dibujaPagina; while it is null, a page with a background is drawn
   * directly, as if it had none.
   */
  Image offI = null;
  /**
   * Replaced on each dibuja call and disposed at its end, so it is never valid between calls.
   */
  Graphics2D g;            // gráficos del dibujo en curso
  /**
   * Clears the offscreen image of a nested page that does not keep its previous background.
   */
  static final Color FONDO = new Color(100, 100, 100);

  public Con2D(Vector componentes, Vector tiposCom, Pagina pagina, PanelSim panel) {
    this.componentes = componentes;
    this.tiposCom = tiposCom;
    this.pagina = pagina;
    this.panel = panel;
  }

  /**
   * Punto del horizonte (x, y) y distancia del observador; sin panel, los valores con que empieza uno.
   */
  int[] vista() {
    if (panel == null) return new int[] {200, 50, 3000};
    return new int[] {panel.xhor, panel.yhor, panel.obs};
  }

  /**
   * El dibujo propio de una página componente del mismo tipo que éste.
   */
  Con2D dibujoDe(Pagina pa) {
    return pa.con2D;
  }

  void dibuja(Graphics2D g2, float dx, float dy, float escala) {
    // Sobre una copia, para no dejar en g2 la transparencia, el trazo o el recorte del último elemento.
    g = (Graphics2D) g2.create();
    for (int i = 0; i < componentes.size(); i++) {
      Object com = componentes.elementAt(i);
      if (((Integer) tiposCom.elementAt(i)).intValue() == 0) dibujaGrafico((Grafico) com, dx, dy, escala);
      else dibujaPagina((Pagina) com, dx, dy, escala);
    }
    g.dispose();
  }

  void dibujaPagina(Pagina pa, float dx, float dy, float escala) {
    Con2D dib = dibujoDe(pa);
    if (dib == null) return;
    // The page offset is scaled, then added to the parent offset: dx 10, movX 20 and escala 2 give
    // x = 50.
    float x = dx + pa.movX * escala, y = dy + pa.movY * escala;
    // The page is drawn unscaled into its own image, and that image is stretched to ancho×escala
    // by alto×escala, so lines scale as pixels.
    if (pa.conFondo && dib.offI != null) {
      Graphics2D og = (Graphics2D) dib.offI.getGraphics();
      // With mantenerFondo set, the previous frame remains under the new drawing.
      if (!pa.mantenerFondo) {
        og.setColor(FONDO);
        og.fillRect(0, 0, pa.ancho, pa.alto);
      }
      dib.dibuja(og, 0, 0, 1);
      og.dispose();
      g.drawImage(dib.offI, (int) x, (int) y, (int) (pa.ancho * escala), (int) (pa.alto * escala), null);
    }
    else dib.dibuja(g, x, y, escala);
  }

  void dibujaGrafico(Grafico gra, float dx, float dy, float escala) {
    if (!gra.dibujable) return;
    // The graphic's own transformation is brought up to date before any element reads gra.trans
    // through trDe.
    gra.actualizaTrans(componentes);
    Vector eles = gra.elementos;
    // Antes que los elementos y en orden, pues una transformación puede partir de otra anterior.
    for (int j = 0; j < eles.size(); j++)
      if (tipo(gra, j) > 13) ((Transformacion) eles.elementAt(j)).actualizaTrans(gra.trans, eles, componentes);
    // Maps element space to the screen as x' = escala·x + dx: with escala 2 and dx 10, x = 5 lands
    // on 20.
    AffineTransform vis = new AffineTransform(escala, 0, 0, escala, dx, dy);
    int paso = gra.pasoAct;
    for (int j = 0; j < eles.size(); j++) {
      int t = tipo(gra, j);
      Object e = eles.elementAt(j);
      // Saved so that the clip from an element's recorte is undone at the end of the iteration;
      // each skip via continue happens before recorta.
      Shape clip = g.getClip();
      // Types 0–3 are shapes. Types 4–6 and those above 13 draw nothing here, while 4 and 5 still
      // serve as clip shapes in recorta.
      if (t < 4) {
        Rectangular r = (Rectangular) e;
        if (!seDibuja(r.pasos, r.fuerzaDibujo, paso)) continue;
        recorta(gra, vis, r.recorte);
        AffineTransform at = trans(gra, vis, r.transformacion, r.xRel, r.yRel);
        modo(r.alpha, r.alias);
        trazo(r.grosor * escala, r.trazo ? r.trazos : null, 0, r.union);
        Shape s = at.createTransformedShape(forma(r, t));
        // The colour array holds the line colour at 0–2, the fill at 3–5 and the gradient end at
        // 6–8. Gradient points are taken relative to the reference point.
        rellena(s, relleno(color(r.color, 3), color(r.color, 6), r.gradiente, at,
                           r.xiG + r.xRef, r.yiG + r.yRef, r.xfG + r.xRef, r.yfG + r.yRef));
        // The outline is drawn after the fill, so it stays visible on top of it.
        traza(s, color(r.color, 0));
      }
      else if (t > 6 && t < 10) {
        Polilinea p = (Polilinea) e;
        if (!seDibuja(p.pasos, p.fuerzaDibujo, paso)) continue;
        recorta(gra, vis, p.recorte);
        dibujaPolilinea(gra, p, t, vis, escala);
      }
      else if (t == 10 || t == 11) {
        Texto x = (Texto) e;
        if (!seDibuja(x.pasos, x.fuerzaDibujo, paso)) continue;
        recorta(gra, vis, x.recorte);
        dibujaTexto(x, trans(gra, vis, x.transformacion, x.xRel, x.yRel), escala);
      }
      else if (t == 12) {
        Imag im = (Imag) e;
        if (!seDibuja(im.pasos, im.fuerzaDibujo, paso) || im.imagen == null) continue;
        recorta(gra, vis, im.recorte);
        modo(im.alpha, im.alias);
        // An ancho or alto of zero or less falls back to the image's natural size.
        imagen(im.imagen, trans(gra, vis, im.transformacion, im.xRel, im.yRel), im.x0, im.y0,
               im.ancho > 0 ? im.ancho : im.imagen.getWidth(null), im.alto > 0 ? im.alto : im.imagen.getHeight(null));
      }
      else if (t == 13) {
        AreaTex a = (AreaTex) e;
        if (!seDibuja(a.pasos, a.fuerzaDibujo, paso)) continue;
        recorta(gra, vis, a.recorte);
        dibujaArea(a, trans(gra, vis, a.transformacion, a.xRel, a.yRel));
      }
      g.setClip(clip);
    }
  }

  void dibujaPolilinea(Grafico gra, Polilinea p, int t, AffineTransform vis, float escala) {
    // Only points present in both coordinate lists are drawn.
    int n = Math.min(p.equis.size(), p.yes.size());
    float[] pt = new float[2 * n];
    float[] tr = trDe(gra, p.transformacion);
    AffineTransform at = trans(gra, vis, p.transformacion, p.xRel, p.yRel);
    // In 3D the points bypass at: xRel and yRel are added and the transformation scale is applied
    // before trans3D, and vis is applied only after projection.
    if (gra.tresD) {
      // Giro y origen del gráfico en el espacio (Grafico.trans3D), luego la perspectiva: lo que
      // se aleja (z mayor) se acerca al punto del horizonte.
      double[] dat = {tr[0], tr[1], gra.dx, gra.dy, gra.dz, Math.sin(tr[2]), Math.cos(tr[2]),
                      Math.sin(gra.alfa), Math.cos(gra.alfa), Math.sin(gra.beta), Math.cos(gra.beta)};
      int[] v = vista();
      for (int k = 0; k < n; k++) {
        double z = k < p.zetas.size() ? flo(p.zetas, k) : 0;
        double[] q = gra.trans3D(dat, new double[] {(flo(p.equis, k) + p.xRel) * tr[3], (flo(p.yes, k) + p.yRel) * tr[4], z}, true);
        if (panel != null) q = Puntos.enVista(panel.plan, q, panel.ancho / 2, panel.alto / 2);
        // Perspective factor obs/(obs+z), with the denominator at least 1. With obs 3000 and z
        // 3000, f = 0.5, so x = 600 and a horizon at 200 give 200 + 400·0.5 = 400.
        double f = v[2] / Math.max(1, v[2] + q[2]);
        pt[2 * k] = (float) (v[0] + (q[0] - v[0]) * f);
        pt[2 * k + 1] = (float) (v[1] + (q[1] - v[1]) * f);
      }
      vis.transform(pt, 0, pt, 0, n);
    }
    else {
      for (int k = 0; k < n; k++) {
        pt[2 * k] = flo(p.equis, k);
        pt[2 * k + 1] = flo(p.yes, k);
      }
      // The 2D points get the full element transformation, view included.
      at.transform(pt, 0, pt, 0, n);
    }
    modo(p.alpha, p.alias);
    trazo(p.grosor * escala, p.trazo ? p.trazos : null, p.extremo, p.union);
    Paint rel = relleno(p.relle, p.gradien, p.gradiente, at,
                        p.xiG + p.xRef, p.yiG + p.yRef, p.xfG + p.xRef, p.yfG + p.yRef);
    // With generated polygons, only their faces are drawn, and the path built from saltos and
    // curvas below is not.
    if (p.npgen > -1 && p.poligonos != null) {
      for (int k = 0; k < p.poligonos.size(); k++) {
        Poligono cara = (Poligono) p.poligonos.elementAt(k);
        if (!cara.visible) continue;
        GeneralPath c = new GeneralPath();
        double area = 0;
        int[] ind = cara.indices;
        for (int m = 0; m < ind.length; m++) {
          // Indices are doubled because pt interleaves x and y. The modulo wraps the last edge
          // back to the first point, so the sum closes the polygon.
          int a = 2 * ind[m], b = 2 * ind[(m + 1) % ind.length];
          area += pt[a] * pt[b + 1] - pt[b] * pt[a + 1];
          if (m == 0) c.moveTo(pt[a], pt[a + 1]);
          else c.lineTo(pt[a], pt[a + 1]);
        }
        // Vista por detrás, la cara gira al revés en pantalla.
        if (p.ocultaizq && area < 0) continue;
        c.closePath();
        rellena(c, rel);
        traza(c, p.lin);
      }
      return;
    }
    GeneralPath c = new GeneralPath();
    for (int k = 0; k < n; k++) {
      // A point marked in saltos, and the first point, start a new subpath without a connecting
      // line.
      if (k == 0 || bol(p.saltos, k)) c.moveTo(pt[2 * k], pt[2 * k + 1]);
      // Un punto de curva es el control de una cuadrática hasta el punto siguiente.
      else if (bol(p.curvas, k) && k + 1 < n && !bol(p.saltos, k + 1)) {
        c.quadTo(pt[2 * k], pt[2 * k + 1], pt[2 * k + 2], pt[2 * k + 3]);
        k++;
      }
      else c.lineTo(pt[2 * k], pt[2 * k + 1]);
    }
    // Type 7 stays open, 8 is closed but only stroked, and 9 is closed and filled.
    if (t > 7 && n > 0) c.closePath();
    if (t == 9) rellena(c, rel);
    traza(c, p.lin);
  }

  void dibujaTexto(Texto x, AffineTransform at, float escala) {
    modo(x.alpha, x.alias);
    FontMetrics fm = g.getFontMetrics(x.fuente);
    // El tamaño queda en el elemento para saber dónde se pulsa.
    x.ancho = fm.stringWidth(x.texpinta);
    x.alto = fm.getHeight();
    if (x.confondo) {
      Shape caja = at.createTransformedShape(new Rectangle2D.Float(x.x0, x.y0, x.ancho, x.alto));
      trazo(x.grosor * escala, x.trazo ? x.trazos : null, 0, 0);
      rellena(caja, relleno(color(x.color, 3), color(x.color, 6), x.gradiente, at,
                            x.xiG + x.xRef, x.yiG + x.yRef, x.xfG + x.xRef, x.yfG + x.yRef));
      traza(caja, color(x.color, 0));
    }
    // The baseline is moved down by the ascent, so y0 is the top of the text box.
    texto(x.texpinta, x.fuente, color(x.color, 0), at, x.x0, x.y0 + fm.getAscent());
  }

  void dibujaArea(AreaTex a, AffineTransform at) {
    modo(a.alpha, a.alias);
    FontMetrics fm = g.getFontMetrics(a.fuente);
    for (int k = 0; k < a.elementos.size(); k++) {
      String s = String.valueOf(a.elementos.elementAt(k));
      // Segments are stacked inter units apart from y0.
      float y = a.y0 + k * a.inter;
      // The selected and the pressed segment get a box in the fill colour, padded by 2 units on
      // each side.
      if (k == a.indSegmento || k == a.segPulsado)
        rellena(at.createTransformedShape(new Rectangle2D.Float(a.x0 - 2, y, fm.stringWidth(s) + 4, a.inter)), color(a.color, 3));
      texto(s, a.fuente, color(a.color, 0), at, a.x0, y + fm.getAscent());
    }
  }

  /**
   * Recorta lo que sigue a la forma del elemento 4 (rectángulo) o 5 (óvalo) de índice rec.
   */
  void recorta(Grafico gra, AffineTransform vis, int rec) {
    // An index out of range or pointing to a non-Rectangular element leaves the clip unchanged.
    // Any Rectangular is accepted, not only types 4 and 5.
    if (rec < 0 || rec >= gra.elementos.size() || !(gra.elementos.elementAt(rec) instanceof Rectangular)) return;
    Rectangular r = (Rectangular) gra.elementos.elementAt(rec);
    // Graphics2D.clip intersects with the current clip, which dibujaGrafico restores afterwards.
    g.clip(trans(gra, vis, r.transformacion, r.xRel, r.yRel).createTransformedShape(forma(r, tipo(gra, rec))));
  }

  static Shape forma(Rectangular r, int t) {
    // A negative size is normalised: x0 10 with ancho -4 gives x 6 and width 4.
    float x = Math.min(r.x0, r.x0 + r.ancho), y = Math.min(r.y0, r.y0 + r.alto);
    float an = Math.abs(r.ancho), al = Math.abs(r.alto);
    if (t % 2 == 1) return new Ellipse2D.Float(x, y, an, al);
    if (r.redondeado) return new RoundRectangle2D.Float(x, y, an, al, r.xRedon, r.yRedon);
    return new Rectangle2D.Float(x, y, an, al);
  }

  /**
   * Vista por la transformación del elemento (o la del gráfico) {x, y, ángulo, escala x, escala y}
   * y por su desplazamiento xRel, yRel.
   */
  AffineTransform trans(Grafico gra, AffineTransform vis, int tra, float xRel, float yRel) {
    float[] tr = trDe(gra, tra);
    AffineTransform at = new AffineTransform(vis);
    // Order: move to the transformation's origin, rotate, scale, then offset by xRel and yRel in
    // scaled units.
    at.translate(tr[0], tr[1]);
    at.rotate(tr[2]);
    at.scale(tr[3], tr[4]);
    at.translate(xRel, yRel);
    return at;
  }

  /**
   * Falls back to the graphic's own transformation when tra is out of range or does not name a
   * Transformacion.
   */
  static float[] trDe(Grafico gra, int tra) {
    if (tra > -1 && tra < gra.elementos.size() && gra.elementos.elementAt(tra) instanceof Transformacion)
      return ((Transformacion) gra.elementos.elementAt(tra)).tr;
    return gra.trans;
  }

  static int tipo(Grafico gra, int j) {
    return ((Integer) gra.tiposEle.elementAt(j)).intValue();
  }

  static boolean seDibuja(boolean[] pasos, boolean fuerza, int paso) {
    // fuerza draws whatever the step is. A step outside the array is not drawn.
    return fuerza || (paso >= 0 && paso < pasos.length && pasos[paso]);
  }

  static float flo(Vector v, int k) {
    return ((Float) v.elementAt(k)).floatValue();
  }

  static boolean bol(Vector v, int k) {
    // Indices past the end of the list count as false, so short saltos or curvas lists are
    // allowed.
    return k < v.size() && ((Boolean) v.elementAt(k)).booleanValue();
  }

  static Color color(int[] c, int k) {
    return new Color(c[k], c[k + 1], c[k + 2]);
  }

  // Lo que sigue es lo único que Sin2D dibuja de otra forma.

  void modo(float alpha, boolean alias) {
    // Opacity is clamped to 0..1, since AlphaComposite rejects values outside that range.
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, Math.min(1, alpha))));
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, alias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, alias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, alias ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
  }

  /**
   * extremo y union valen 0, 1 o 2 como los extremos y uniones de BasicStroke.
   */
  void trazo(float grosor, float[] trazos, int extremo, int union) {
    float suma = 0;
    // The sum is taken only so that a pattern adding up to zero can be replaced by a solid line.
    for (int k = 0; trazos != null && k < trazos.length; k++) suma += trazos[k];
    // BasicStroke no admite un patrón vacío o todo a cero.
    g.setStroke(new BasicStroke(Math.max(0, grosor), extremo, union, 10f, suma > 0 ? trazos : null, 0f));
  }

  /**
   * Color de relleno o, con gradiente, el paso de c a cg entre dos puntos del elemento.
   */
  Paint relleno(Color c, Color cg, boolean gradiente, AffineTransform at, float xi, float yi, float xf, float yf) {
    if (!gradiente) return c;
    // The gradient end points go through at, so the gradient moves, turns and scales with the
    // element.
    return new GradientPaint(at.transform(new Point2D.Float(xi, yi), null), c, at.transform(new Point2D.Float(xf, yf), null), cg);
  }

  void rellena(Shape s, Paint p) {
    g.setPaint(p);
    g.fill(s);
  }

  void traza(Shape s, Color c) {
    g.setColor(c);
    g.draw(s);
  }

  void texto(String s, Font f, Color c, AffineTransform at, float x, float y) {
    // The element transformation applies only to this string; the earlier transform is put back
    // afterwards.
    AffineTransform antes = g.getTransform();
    g.transform(at);
    g.setFont(f);
    g.setColor(c);
    g.drawString(s, x, y);
    g.setTransform(antes);
  }

  void imagen(Image im, AffineTransform at, float x, float y, float an, float al) {
    // Nothing is drawn while the image does not yet report a positive size.
    if (im.getWidth(null) <= 0 || im.getHeight(null) <= 0) return;
    AffineTransform a = new AffineTransform(at);
    a.translate(x, y);
    // Stretches the natural size to an×al: a 100-pixel-wide image with an 50 is scaled by 0.5.
    a.scale(an / im.getWidth(null), al / im.getHeight(null));
    g.drawImage(im, a, null);
  }
}
