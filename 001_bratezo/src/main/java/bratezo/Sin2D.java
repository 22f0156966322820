/*
 * Draws the simulation's components using only Graphics calls, by overriding Con2D's drawing
 * hooks. The alpha, antialiasing and stroke hooks do nothing, and fills ignore gradients. Every
 * fill and outline is flattened into integer polygons and drawn piece by piece. Text and images
 * are placed by transforming only their anchor point or their bounds.
 */
package bratezo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Dibujo de los componentes en la ventana de simulación sin Java 2D (Marco.jdk13 false): el
 * dibujo de Con2D con sólo llamadas de Graphics, sin transparencia, gradiente, suavizado ni grosor.
 */
public class Sin2D extends Con2D {

  public Sin2D(Vector componentes, Vector tiposCom, Pagina pagina, PanelSim panel) {
    super(componentes, tiposCom, pagina, panel);
  }

  /**
   * A nested page is drawn through the page's own sin2D drawer.
   */
  Con2D dibujoDe(Pagina pa) {
    return pa.sin2D;
  }

  void modo(float alpha, boolean alias) {
  }

  void trazo(float grosor, float[] trazos, int extremo, int union) {
  }

  /**
   * The gradient arguments are ignored, and c comes back unchanged; rellena relies on this when it
   * casts the Paint back to Color.
   */
  Paint relleno(Color c, Color cg, boolean gradiente, AffineTransform at, float xi, float yi, float xf, float yf) {
    return c;
  }

  void rellena(Shape s, Paint p) {
    g.setColor((Color) p);
    pinta(s, true);
  }

  void traza(Shape s, Color c) {
    g.setColor(c);
    pinta(s, false);
  }

  /**
   * Pinta la forma, hecha polígonos, trozo a trozo.
   */
  void pinta(Shape s, boolean lleno) {
    Polygon pol = new Polygon();
    boolean cerrado = false;
    float[] c = new float[6];
    // A flatness of 0.5 turns curves into straight segments within half a pixel, so each segment's
    // end point is in c[0], c[1].
    for (PathIterator it = s.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
      int seg = it.currentSegment(c);
      // A new subpath flushes the polygon built so far; at the first MOVETO that polygon is still
      // empty.
      if (seg == PathIterator.SEG_MOVETO) {
        trozo(pol, cerrado, lleno);
        pol = new Polygon();
        cerrado = false;
      }
      // SEG_CLOSE adds no point; it only marks the piece to be drawn closed.
      if (seg == PathIterator.SEG_CLOSE) cerrado = true;
      else pol.addPoint(Math.round(c[0]), Math.round(c[1]));
    }
    trozo(pol, cerrado, lleno);
  }

  void trozo(Polygon pol, boolean cerrado, boolean lleno) {
    // Open outlines use drawPolyline, so no closing edge appears.
    if (lleno) g.fillPolygon(pol);
    else if (cerrado) g.drawPolygon(pol);
    else g.drawPolyline(pol.xpoints, pol.ypoints, pol.npoints);
  }

  void texto(String s, Font f, Color c, AffineTransform at, float x, float y) {
    Point2D p = at.transform(new Point2D.Float(x, y), null);
    g.setFont(f);
    g.setColor(c);
    // Only the anchor is transformed and truncated to int, so a rotation or scale in at does not
    // change the glyphs.
    g.drawString(s, (int) p.getX(), (int) p.getY());
  }

  void imagen(Image im, AffineTransform at, float x, float y, float an, float al) {
    // The image is stretched to the transformed rectangle's bounding box; rotating a 100x50
    // rectangle by 90 degrees gives a 50x100 box.
    Rectangle r = at.createTransformedShape(new Rectangle2D.Float(x, y, an, al)).getBounds();
    g.drawImage(im, r.x, r.y, r.width, r.height, null);
  }
}
