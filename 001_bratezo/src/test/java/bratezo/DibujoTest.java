package bratezo;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class DibujoTest {
  static final int FONDO = 0xFFFFFF, RELLENO = 0x009C9C;  // blanco y el relleno de partida

  Grafico gra = new Grafico("g", null, null);
  Vector componentes = new Vector(), tiposCom = new Vector();

  Object pon(Object ele, int tipo, boolean[] pasos) {
    gra.elementos.addElement(ele);
    gra.tiposEle.addElement(new Integer(tipo));
    gra.nombresEle.addElement("e" + gra.elementos.size());
    if (ele instanceof Rectangular) ((Rectangular) ele).pasos = pasos;
    return ele;
  }

  Rectangular rect(int tipo, float x0, float y0, float ancho, float alto) {
    Rectangular r = new Rectangular(tipo);
    r.x0 = x0; r.y0 = y0; r.ancho = ancho; r.alto = alto;
    return (Rectangular) pon(r, tipo, new boolean[]{true});
  }

  BufferedImage dibuja(Con2D dib, float dx, float escala) {
    BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = im.createGraphics();
    g2.setColor(java.awt.Color.white);
    g2.fillRect(0, 0, 200, 200);
    dib.dibuja(g2, dx, 0, escala);
    g2.dispose();
    return im;
  }

  int px(BufferedImage im, int x, int y) {
    return im.getRGB(x, y) & 0xFFFFFF;
  }

  public DibujoTest() {
    gra.pasos = 1;
    componentes.addElement(gra);
    tiposCom.addElement(new Integer(0));
  }

  // A filled rectangle where its fields and the view (offset 10, scale 2) put it.
  @Test
  public void rectanguloRelleno() {
    rect(0, 10, 10, 20, 20);
    BufferedImage im = dibuja(new Con2D(componentes, tiposCom, null, null), 10, 2);
    assertEquals(RELLENO, px(im, 50, 40));
    assertEquals(FONDO, px(im, 25, 40));
    assertEquals(FONDO, px(im, 80, 40));
  }

  // An oval clipped by a type-4 rectangle: inside the oval but outside the clip stays background;
  // the clip shape itself is not drawn.
  @Test
  public void ovaloRecortado() {
    rect(4, 0, 0, 100, 50);
    Rectangular oval = rect(1, 20, 20, 60, 60);
    oval.recorte = 0;
    oval.tipoRecorte = 4;
    BufferedImage im = dibuja(new Sin2D(componentes, tiposCom, null, null), 0, 1);
    assertEquals(RELLENO, px(im, 50, 40));
    assertEquals(FONDO, px(im, 50, 60));
    assertEquals(FONDO, px(im, 10, 10));
  }

  // An element hung from a type-14 transformation at paso 1 moves by the path's first point.
  @Test
  public void movidoPorTransformacion() {
    Transformacion tra = new Transformacion(14);
    tra.puntos.setElementAt(new Float(100), 2);
    tra.puntos.setElementAt(new Float(50), 3);
    tra.paso = 1;
    pon(tra, 14, null);
    Rectangular r = rect(0, 10, 10, 20, 20);
    r.transformacion = 0;
    BufferedImage im = dibuja(new Prog2D(componentes, tiposCom, null, null), 0, 1);
    assertEquals(FONDO, px(im, 20, 20));
    assertEquals(RELLENO, px(im, 120, 70));
  }

  // An element not drawn at the graphic's step is left out, unless fuerzaDibujo.
  @Test
  public void pasoSinDibujo() {
    Rectangular r = rect(0, 10, 10, 20, 20);
    r.pasos = new boolean[]{false};
    assertEquals(FONDO, px(dibuja(new Con2D(componentes, tiposCom, null, null), 0, 1), 20, 20));
    r.fuerzaDibujo = true;
    assertEquals(RELLENO, px(dibuja(new Con2D(componentes, tiposCom, null, null), 0, 1), 20, 20));
  }
}
