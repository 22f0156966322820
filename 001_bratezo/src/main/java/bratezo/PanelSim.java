/*
 * Draws the editor's simulation view and turns mouse input into either edits or input for the
 * running program. paintComponent renders the components into an off-screen image of ancho by alto
 * with Con2D or Sin2D, then draws the points of puntos on top. Every mouse handler first checks
 * sim.ejecutando: while running it records button state and calls ciclo, which runs
 * marco1.eje.nuevoCiclo only when sim.tomaCiclo allows it. Otherwise presses and drags select or
 * move points, move a component, or resize the panel from the right-click jList1 menu.
 * flancoTimer, once cleared in paintComponent, becomes permisoMoved, so the next mouse move runs
 * one cycle when no cycle thread exists.
 */
package bratezo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Panel de dibujo de la ventana de simulación.
 */
public class PanelSim extends JPanel {
  Simulacion sim;
  Marco marco1;
  Herramientas herr;
  Puntos puntos = null;
  TextoArea area = null;
  ProgDameTexto dametex;
  Con2D con2D;
  Sin2D sin2D;
  /**
   * Off-screen buffer sized ancho by alto; setting it to null makes the next paint create it again
   * at the current size.
   */
  Image offI = null;
  int ancho = 794, alto = 548;
  /**
   * Set when a drag changes the size; each release then calls sim.ajustaVentana.
   */
  boolean nuevoTam = false;
  boolean flancoTimer = false;
  int plan = 0;                       // 0 frente, 1 planta, 2 perfil
  boolean ajustaancho = false, ajustaalto = false;
  int tipocursor = Cursor.DEFAULT_CURSOR;
  JList jList1 = new JList();
  /**
   * While true, presses do no editing; only while true can the menu switch the resize modes.
   */
  boolean terminado = true;
  boolean siPuntos = false;
  boolean mallaCreada = false;
  /**
   * muevele draws every point red and skips single-point selection; muevecomp makes drags move the
   * selected component until the next release.
   */
  boolean muevele = false, muevecomp = false;
  boolean repet = false;
  /**
   * xraton and yraton hold the last mouse position, so drags take their deltas from it; xrat and
   * yrat keep the press position.
   */
  int xraton = 0, yraton = 0, xrat = 0, yrat = 0;
  int xdesp = 0, ydesp = 0;
  int xhor = 200, yhor = 50, obs = 3000;
  // estado del ratón para el programa en ejecución, como en ProgPanel
  boolean ratonIzqPulsado = false, ratonDerPulsado = false, permisoMoved = false;

  public PanelSim(Simulacion sim, Marco marco1) {
    this.sim = sim;
    this.marco1 = marco1;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    setLayout(null);
    setBackground(new Color(100, 100, 100));
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        this_mousePressed(e);
      }

      public void mouseReleased(MouseEvent e) {
        this_mouseReleased(e);
      }
    });
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        this_mouseMoved(e);
      }

      public void mouseDragged(MouseEvent e) {
        this_mouseDragged(e);
      }
    });
    // Both drawers get marco1's vectors here, and paintComponent refreshes them on every paint.
    con2D = new Con2D(marco1.componentes, marco1.tiposCom, null, this);
    sin2D = new Sin2D(marco1.componentes, marco1.tiposCom, null, this);
    // Item order matters: indexes 0 to 2 become plan, and 3 and 4 toggle width or height resizing
    // in jList1_mouseReleased.
    jList1.setListData(new String[] {" Vista de frente (plano XY)", " Vista de planta (plano XZ)",
      " Vista de perfil (plano ZY)", " Ajustar ancho del panel", " Ajustar alto del panel"});
    jList1.setBorder(BorderFactory.createLineBorder(Color.black));
    jList1.setVisible(false);
    jList1.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        jList1_mouseReleased(e);
      }
    });
    add(jList1, null);
    dametex = new ProgDameTexto(this, "", false);
    dametex.setBounds(new Rectangle(0, 0, 374, 78));
    dametex.setVisible(false);
    add(dametex, null);
    herr = new Herramientas(this, marco1);
    herr.setBounds(new Rectangle(0, 0, 558, 88));
    add(herr, null);
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Created lazily, since Component.createImage returns null until the panel is displayable.
    if (offI == null) offI = createImage(ancho, alto);
    Graphics offG = offI.getGraphics();
    offG.setColor(Color.white);
    offG.fillRect(0, 0, ancho, alto);
    // Marco cambia sus vectores con una aplicación nueva
    con2D.componentes = sin2D.componentes = marco1.componentes;
    con2D.tiposCom = sin2D.tiposCom = marco1.tiposCom;
    if (marco1.jdk13) con2D.dibuja((Graphics2D) offG, 0, 0, 1);
    else sin2D.dibuja((Graphics2D) offG, 0, 0, 1);
    offG.dispose();
    // Points are drawn on g after the copy, so offI never holds them.
    g.drawImage(offI, 0, 0, this);
    // FIN (Herramientas) quita puntos pero no el modo mover elemento
    if (puntos == null) muevele = false;
    else {
      Vector pts = puntos.puntos;
      // The vector holds flattened Float pairs, x at 2i and y at 2i+1; with 5 elements only 2
      // points are drawn.
      for (int i = 0; i < pts.size() / 2; i++) {
        int x = Math.round(((Float) pts.elementAt(2 * i)).floatValue());
        int y = Math.round(((Float) pts.elementAt(2 * i + 1)).floatValue());
        g.setColor(i == puntos.puntoSel || muevele ? Color.red : Color.blue);
        // drawRect with width 6 spans 7 pixels, so the square is centred on the point.
        g.drawRect(x - 3, y - 3, 6, 6);
      }
    }
    // como en ProgPanel: parado el hilo, el siguiente movimiento del ratón hace un ciclo
    if (flancoTimer && sim.timer == null && !ratonDerPulsado && !ratonIzqPulsado && sim.cicloAcabado) {
      flancoTimer = false;
      permisoMoved = true;
    }
  }

  /**
   * Moves the tool panel by dx, dy within limits; with its width of 558, px can drop to -508, and
   * py stays between 0 and height minus 20.
   */
  void posicionHerr(int dx, int dy) {
    int px = herr.getX() + dx;
    int py = herr.getY() + dy;
    // queda al menos una esquina de 50 pixels a la vista para poder arrastrarlo
    if (px < 50 - herr.getWidth()) px = 50 - herr.getWidth();
    else if (px > getWidth() - 50) px = getWidth() - 50;
    if (py < 0) py = 0;
    else if (py > getHeight() - 20) py = getHeight() - 20;
    herr.setLocation(px, py);
  }

  void this_mousePressed(MouseEvent e) {
    xraton = xrat = e.getX();
    yraton = yrat = e.getY();
    sim.requestFocus();
    // The test is exact equality with BUTTON3_MASK, so a right click with a modifier key held
    // counts as left.
    boolean derecho = e.getModifiers() == MouseEvent.BUTTON3_MASK;
    // While running, pending key state is cleared and the press becomes program input, not
    // editing.
    if (sim.ejecutando) {
      sim.pulsadaTecla = false;
      sim.codigoTecla = -1;
      sim.tecla = ' ';
      ratonDerPulsado = derecho;
      ratonIzqPulsado = !derecho;
      // With no cycles per second, a press starts a thread at 100 ms per cycle for as long as the
      // button is held; the release drops it.
      if (area != null) area.panelPulsado(xraton, yraton);
      else if (sim.ciclosSeg == 0) {
        sim.timer = null;
        sim.millisCiclo = 100;
        sim.timer = new Thread(sim);
        sim.timer.start();
      }
      ciclo();
      return;
    }
    // A click while the menu is showing only closes it.
    if (jList1.isVisible()) {
      jList1.setVisible(false);
      return;
    }
    if (derecho) {
      jList1.setSize(jList1.getPreferredSize());
      jList1.setLocation(xraton, yraton);
      jList1.clearSelection();
      jList1.setVisible(true);
      return;
    }
    if (area != null) {
      area.panelPulsado(xraton, yraton);
      return;
    }
    repet = false;
    xdesp = 0;
    ydesp = 0;
    // Editing needs a selected element (indEle at least 0) and no move or resize mode.
    if (terminado || muevecomp || ajustaancho || ajustaalto || marco1.edicion.indEle < 0) return;
    if (puntos == null) {
      if (siPuntos) {
        // The first press creates the points for the current plan at the mouse position.
        puntos = new Puntos(true, marco1, this, plan);
        puntos.situa(xraton, yraton);
      }
    } else if (!muevele) { // el punto más cercano, a menos de 8 pixels
      int sel = -1;
      // dmin is a squared distance, so only points within 8 pixels count: a point at (10,10) and a
      // press at (15,14) give 25+16=41, which is below 64.
      float dmin = 64;
      for (int i = 0; i < puntos.puntos.size() / 2; i++) {
        float dx = ((Float) puntos.puntos.elementAt(2 * i)).floatValue() - xraton;
        float dy = ((Float) puntos.puntos.elementAt(2 * i + 1)).floatValue() - yraton;
        if (dx * dx + dy * dy < dmin) {
          dmin = dx * dx + dy * dy;
          sel = i;
        }
      }
      // A press near no point keeps the previous selection.
      if (sel > -1) puntos.puntoSel = sel;
    }
    herr.repaint();
    repaint();
  }

  void this_mouseReleased(MouseEvent e) {
    xraton = e.getX();
    yraton = e.getY();
    if (sim.ejecutando) {
      // With no cycle rate, a click and its time go to the program, unless a text area is open, in
      // which case the press thread is dropped.
      if (sim.ciclosSeg == 0) {
        if (area == null) {
          sim.clic = true;
          sim.lonclic = System.currentTimeMillis();
        }
        else sim.timer = null;
      }
      ratonDerPulsado = false;
      ratonIzqPulsado = false;
      if (sim.cicloAcabado && area != null && area.area.limitar && area.area.segPulsado == -1) {
        area.this_windowClosing(null);
      }
      ciclo();
      return;
    }
    // The window follows the size changed by the drag only after the button is released.
    if (nuevoTam) sim.ajustaVentana();
    if (muevecomp) muevecomp = false;
    if (puntos != null) {
      // A point added during the drag makes the mesh once, the first time.
      if (puntos.otroPunto) {
        puntos.otroPunto = false;
        if (!mallaCreada) puntos.creaMalla();
      }
      puntos.normaliza();
      // The profile flag raised during the drag is reported once and then cleared.
      if (puntos.perfil) {
        puntos.perfil = false;
        sim.informa("No es posible desplazar punto o elemento.", "El plano de desplazamiento está de perfil. Cambie de vista o gire el componente.");
      }
    }
    herr.repaint();
    repaint();
  }

  void this_mouseMoved(MouseEvent e) {
    xraton = e.getX();
    yraton = e.getY();
    // Each permisoMoved grant lets exactly one mouse move run a cycle.
    if (sim.ejecutando && permisoMoved) {
      permisoMoved = false;
      ciclo();
    }
  }

  void this_mouseDragged(MouseEvent e) {
    // The delta is taken before xraton and yraton are updated; the order is needed.
    int dx = e.getX() - xraton, dy = e.getY() - yraton;
    xraton = e.getX();
    yraton = e.getY();
    if (area != null && area.arrastra) {
      float[] tr = area.gra.trans;
      // The area follows its selected Transformacion element when there is one, otherwise the
      // graphic's own trans.
      if (area.area.transformacion > -1) tr = ((Transformacion) area.gra.elementos.elementAt(area.area.transformacion)).tr;
      area.actualiza(dx, dy, tr);
    }
    if (sim.ejecutando) {
      ciclo();
      return;
    }
    if (ajustaancho || ajustaalto) {
      // Sizes follow the mouse only past 50 pixels; offI is dropped so the next paint rebuilds it
      // at the new size.
      if (ajustaancho && xraton > 50) ancho = xraton;
      if (ajustaalto && yraton > 50) alto = yraton;
      nuevoTam = true;
      offI = null;
      setPreferredSize(new Dimension(ancho, alto));
      revalidate();
    } else if (muevecomp) {
      // Type 0 is a Grafico moved through xRel and yRel; any other type is a Pagina moved through
      // movX and movY.
      if (((Integer) marco1.tiposCom.elementAt(marco1.indCom)).intValue() == 0) {
        Grafico gra = (Grafico) marco1.componentes.elementAt(marco1.indCom);
        gra.xRel += dx;
        gra.yRel += dy;
      } else {
        Pagina pag = (Pagina) marco1.componentes.elementAt(marco1.indCom);
        pag.movX += dx;
        pag.movY += dy;
      }
    } else if (puntos != null && area == null) {
      puntos.actualiza(dx, dy);
    }
    repaint();
  }

  /**
   * Un ciclo del programa en ejecución si el anterior ha acabado, como en ProgPanel.
   */
  void ciclo() {
    // If eje is null, the cycle is marked finished anyway, so later calls to tomaCiclo are not
    // blocked.
    if (sim.tomaCiclo()) {
      if (marco1.eje != null) marco1.eje.nuevoCiclo();
      else {
        sim.cicloAcabado = true;
        sim.informa("ERROR 001", "El ejemplar de la clase Ejecutar es null.");
      }
    }
  }

  /**
   * Menú del botón derecho: plano de la vista, o ajustar con el ratón el ancho o el alto del panel.
   */
  void jList1_mouseReleased(MouseEvent e) {
    // The index is -1 when the release falls outside any item.
    int i = jList1.getSelectedIndex();
    jList1.setVisible(false);
    if (i < 0) return;
    if (i < 3) {
      plan = i;
      if (puntos != null) {
        puntos.plan = i;
        puntos.cargaPuntos();
      }
    } else if (terminado) {
      // Choosing the active mode turns it off and choosing the other switches to it: with
      // ajustaancho true, item 3 leaves both false and restores tipocursor.
      ajustaancho = i == 3 && !ajustaancho;
      ajustaalto = i == 4 && !ajustaalto;
      if (ajustaancho) setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
      else if (ajustaalto) setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
      else setCursor(new Cursor(tipocursor));
    }
    repaint();
  }

  /**
   * Muestra dametex junto al ratón para el texto editable tex del programa en ejecución.
   */
  void pideTexto(String texto, Texto tex) {
    // A new panel replaces the old one each time; adding it at index 0 puts it above the other
    // children.
    remove(dametex);
    dametex = new ProgDameTexto(this, texto, false);
    dametex.tex = tex;
    Rectangle vis = getVisibleRect();
    // Kept inside the visible area with a 20 pixel margin: with vis.x 0, width 800 and xraton 790,
    // x is min(760, 406), which is 406.
    int x = Math.max(vis.x, Math.min(xraton - 30, vis.x + vis.width - 394));
    int y = Math.max(vis.y, Math.min(yraton - 10, vis.y + vis.height - 98));
    dametex.setBounds(new Rectangle(x, y, 374, 78));
    add(dametex, 0);
    dametex.setVisible(true);
    dametex.jTextField1.requestFocus();
    repaint();
  }

  void quitaPideTexto(String texto) {
    // Both the text and whether Enter accepted it go back to the Texto that asked for it.
    dametex.tex.texto = ""+texto;
    dametex.tex.datoAceptado = dametex.aceptado;
    dametex.tex.texpinta = dametex.tex.texto;
    dametex.setVisible(false);
    sim.requestFocus();
    // If running, with the last cycle done, a cycle runs so the program sees the text at once.
    if (sim.ejecutando && sim.cicloAcabado) ciclo();
    else repaint();
  }

  /**
   * Pide el trazo discontinuo: cuatro números (línea, espacio, línea, espacio).
   */
  float[] dameTrazos(Grafico gra) {
    float[] trazos = {10, 4, 10, 4};
    PideTexto pide = new PideTexto(sim, "Trazo discontinuo", true, "Línea, espacio, línea, espacio:");
    pide.jTextField1.setText("10,4,10,4");
    pide.getPreferredSize();
    pide.setLocation(200, 0);
    pide.setVisible(true);
    // A cancel gives PideTexto's empty nombre, which splits into one element, so the defaults
    // stay.
    String[] nums = pide.devuelve().split(",");
    try {
      // Values replace the defaults only with exactly four; a bad number restores all four
      // defaults, even those already parsed.
      for (int i = 0; i < 4 && nums.length == 4; i++) trazos[i] = Math.abs(Float.parseFloat(nums[i].trim()));
    }
    catch (NumberFormatException ex) {
      trazos = new float[] {10, 4, 10, 4};
    }
    // The graphic is marked unsaved even when the defaults are kept.
    gra.guardado = false;
    marco1.guardado = false;
    return trazos;
  }

  /**
   * Caras de una malla: cada cuatro puntos vecinos de su rejilla de npgen puntos por fila; una cara
   * se oculta si su primer punto tiene salto.
   */
  void creapoligonos(Polilinea pol) {
    pol.poligonos = new Vector();
    int n = pol.npgen;
    // With npgen 3 and 9 points there are 3 rows and 4 faces; the first face is {0, 1, 4, 3}.
    int filas = pol.equis.size() / n;
    for (int f = 0; f < filas - 1; f++) {
      for (int c = 0; c < n - 1; c++) {
        int k = f * n + c;
        Poligono cara = new Poligono(new int[] {k, k + 1, k + n + 1, k + n});
        cara.visible = !((Boolean) pol.saltos.elementAt(k)).booleanValue();
        pol.poligonos.addElement(cara);
      }
    }
  }
}
