package bratezo;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class Simulacion extends JFrame implements Runnable {
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  PanelSim panelsim; // panel de dibujo de la simulación
  Marco marco1;

  volatile Thread timer = null;
  /**
   * This is the pause in milliseconds after each cycle of the thread. A key release while running
   * sets it to 100.
   */
  long millisCiclo = 10;
  /**
   * This flag is false while nuevoCiclo runs. Both the key handler and the thread start a cycle
   * only when it is true.
   */
  volatile boolean cicloAcabado = true;
  boolean ejecutando = false;
  /**
   * The value 100000 means no element or point has been chosen. Checks compare with >= 100000.
   */
  int elepol = 100000, ptopol = 100000;
  int repeticiones = 100;
  char tecla = ' ';
  int codigoTecla = -1;
  boolean pulsadaTecla = false;
  boolean altGr = false;
  boolean ctrl = false;
  boolean mayus = false;
  boolean alt = false;
  int ciclosSeg = 0;
  int indSecuencia = -1;
  int indEtapa = -1;
  boolean clic = false;
  long lonclic = 0;

  public Simulacion() {
  } //constructor por defecto

  public Simulacion(Marco marco1) { //constructor en uso
    this.marco1 = marco1;
    panelsim = new PanelSim(this, marco1);
    // This enables window events so processWindowEvent receives them even before any listener is
    // added.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    setSize(new Dimension(750, 300));
    setTitle("Simulación");
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowDeiconified(WindowEvent e) {
        this_windowActivated(e);
      }

      public void windowIconified(WindowEvent e) {
        this_windowDeactivated(e);
      }
    });
    addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        this_keyPressed(e);
      }

      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }

      public void keyTyped(KeyEvent e) {
        this_keyTyped(e);
      }

    });
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(jScrollPane1, BorderLayout.CENTER);
    panelsim.setPreferredSize(new Dimension(794, 548));
    jScrollPane1.getViewport().add(panelsim, null);
    // Neither the scroll pane nor the panel takes focus, so key events go to this frame's
    // KeyListener.
    jScrollPane1.setRequestFocusEnabled(false);
    panelsim.setRequestFocusEnabled(false);
    requestFocus();
  }

  /**
   * super is not called for closing, so closing only shows the notice and the frame stays open;
   * other events reach the window listener.
   */
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      informa("Cerrar ventana de simulación", "Esta ventana solo se cierra al cerrar el programa BrateZo");
    else super.processWindowEvent(e);
    // mantenemos la ventana abierta
  }

  void salir() { // ejecutado al cerrar el programa
    timer = null;
    System.exit(0);
  }

  void this_keyTyped(KeyEvent e) {
    if (panelsim.area != null) panelsim.area.this_keyTyped(e);
  }

  void this_keyPressed(KeyEvent e) {
    // Keys are ignored while dametex is shown. While a text area is active, every key goes to it
    // instead.
    if (!panelsim.dametex.isVisible()) {
      if (panelsim.area == null) {
        tecla = e.getKeyChar();
        codigoTecla = e.getKeyCode();
        pulsadaTecla = true;
        altGr = e.isAltGraphDown();
        // Key codes 37 to 40 are the arrow keys.
        if (codigoTecla == KeyEvent.VK_ESCAPE) { // oculta/muestra herramientas
          panelsim.herr.setVisible(!panelsim.herr.isVisible());
        } else if ((tecla == 'd') || (tecla == 'D')) {
          if (!ejecutando) {
            if (!panelsim.dametex.isVisible()) marco1.edicion.pasoDibujo(); // cambiamos la variable de dibujar/no dibujar
            // (solo si no estamos editando texto)
            panelsim.herr.etiqueta();
          }
        }
        if ((codigoTecla > 36) && (codigoTecla < 41)) { // cursor
          if (panelsim.puntos == null) {
            if (!ejecutando) { // cursor en Edición
              if (codigoTecla == KeyEvent.VK_LEFT)
                marco1.edicion.siguientePaso( -1, false, false);
              else if (codigoTecla == KeyEvent.VK_RIGHT)
                marco1.edicion.siguientePaso(1, false, false);
              else if (codigoTecla == KeyEvent.VK_UP)
                marco1.edicion.siguientePaso(1, true, false);
              else if (codigoTecla == KeyEvent.VK_DOWN)
                marco1.edicion.siguientePaso(1, false, true);
              panelsim.herr.etiqueta();
            }
          } else {
            if (codigoTecla == KeyEvent.VK_LEFT)
              panelsim.puntos.siguientePaso( -1, false, false);
            else if (codigoTecla == KeyEvent.VK_RIGHT)
              panelsim.puntos.siguientePaso(1, false, false);
            else if (codigoTecla == KeyEvent.VK_UP)
              panelsim.puntos.siguientePaso(1, true, false);
            else if (codigoTecla == KeyEvent.VK_DOWN)
              panelsim.puntos.siguientePaso(1, false, true);
          }
          // intro añade punto, suprimir lo borra
        } else if (codigoTecla == KeyEvent.VK_ENTER) {
          // Enter adds a point unless the element is a type-7 polyline whose npgen is not -1. The
          // same rule applies to delete below.
          if (panelsim.puntos != null) {
            Grafico gra = (Grafico) marco1.componentes.elementAt(marco1.indCom);
            if ( ( (Integer) gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue() == 7) {
              if ( ( (Polilinea) gra.elementos.elementAt(marco1.edicion.indEle)).npgen == -1)
                panelsim.puntos.otroPunto();
            } else
              panelsim.puntos.otroPunto();
          }
        } else if ( (tecla == 'e') || (tecla == 'E') || (tecla == 'f') || (tecla == 'F')) {
          // e: alterna texto editable
          // f: alterna texto con fondo
          if (marco1.indCom > -1 && marco1.edicion.indEle > -1) { // componente y elemento definidos
            if ( ( (Integer) marco1.tiposCom.elementAt(marco1.indCom)).intValue() == 0) { // gráficos
              Grafico gr = (Grafico) marco1.componentes.elementAt(marco1.indCom);
              if ( ( (Integer) gr.tiposEle.elementAt(marco1.edicion.indEle)).intValue() == 11) { // texto
                Texto texAct = (Texto) gr.elementos.elementAt(marco1.edicion.indEle);
                if ( (tecla == 'e') || (tecla == 'E')) {
                  texAct.editable = !texAct.editable;
                }
                else texAct.confondo = !texAct.confondo;
                panelsim.herr.etiqueta();
              }
            }
          }
        } else if (codigoTecla == KeyEvent.VK_DELETE) {
          if (panelsim.puntos != null) {
            Grafico gra = (Grafico) marco1.componentes.elementAt(marco1.indCom);
            if ( ( (Integer) gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue() == 7) {
              if ( ( (Polilinea) gra.elementos.elementAt(marco1.edicion.indEle)).npgen == -1) {
                panelsim.puntos.borraPunto();
              }
            } else
              panelsim.puntos.borraPunto();
          }
        } else if ( (tecla == 'a') || (tecla == 'A')) { // alias del elemento seleccionado
          if (!ejecutando) {
            if (marco1.indCom > -1) { // componente definido
              int tip = ( (Integer) marco1.tiposCom.elementAt(marco1.indCom)).intValue();
              if (tip == 0) { // gráficos
                Grafico gra = (Grafico) marco1.componentes.elementAt(marco1.indCom);
                if (marco1.edicion.indEle > -1) {
                  tip = ( (Integer) gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue();
                  // Element type codes: below 6 rectangular, 7 to 9 polyline, 10 and 11 text, 12
                  // image, 13 text area. Any other code toggles nothing but still marks the
                  // graphic unsaved.
                  if (tip < 6) { // rectangular
                    Rectangular rec = (Rectangular) gra.elementos.elementAt(marco1.edicion.indEle);
                    rec.alias = !rec.alias;
                  } else if ( (tip > 6) && (tip < 10)) { // polilínea
                    Polilinea pol = (Polilinea) gra.elementos.elementAt(marco1.edicion.indEle);
                    pol.alias = !pol.alias;
                  } else if ( (tip > 9) && (tip < 12)) { // texto
                    Texto tex = (Texto) gra.elementos.elementAt(marco1.edicion.indEle);
                    tex.alias = !tex.alias;
                  } else if (tip == 12) { // imagen
                    Imag img = (Imag) gra.elementos.elementAt(marco1.edicion.indEle);
                    img.alias = !img.alias;
                  } else if (tip == 13) { // textarea
                    AreaTex tex = (AreaTex) gra.elementos.elementAt(marco1.edicion.indEle);
                    tex.alias = !tex.alias;
                  }
                  gra.guardado = false;
                  marco1.guardado = false;
                  panelsim.herr.etiqueta();
                }
              }
            }
          }
        } else if ( ( (tecla == 'c') || (tecla == 'C') || (tecla == '+') || (tecla == '-')) && (panelsim.puntos != null)) {
          // modo edición puntos
          if (!ejecutando) {
            if ( (panelsim.puntos.puntoSel > -1) && (!panelsim.puntos.otroPunto)) {
              // punto seleccionado
              int tele, tiene;
              float xx, yy, zz, xfr, yyr;
              Polilinea pol = null;
              Grafico gra = (Grafico) marco1.componentes.elementAt(marco1.indCom);
              tele = ( (Integer) gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue();
              if ( (tele > 6) && (tele < 10)) {
                // elemento es una polilínea o superficie u objeto
                if (!gra.tresD || (tele == 7)) { // plano o objeto 3D
                  tiene = 0;
                  // A remembered source element is kept only while it is still a polyline type (7
                  // to 9), allowed in this graphic, and either forced or defined at the current
                  // step.
                  if (elepol < 100000) {
                    // elemento definido
                    // comprobamos que puede seguir siéndolo
                    if (elepol >= gra.elementos.size()) elepol = 100000;
                    else {
                      tele = ( (Integer) gra.tiposEle.elementAt(elepol)).intValue();
                      if ( (tele > 6) && (tele < 10)) {
                        // elemento es una polilínea o superficie
                        if (!gra.tresD || (tele == 7)) { // plano o objeto 3D
                          pol = (Polilinea) gra.elementos.elementAt(elepol);
                          if (pol.fuerzaDibujo || pol.pasos[gra.pasoAct]) {
                            // es definitiva o definida
                            tiene = 1; // puede seguir
                          } else elepol = 100000; // no puede seguir
                        } else elepol = 100000; // no puede seguir
                      } else elepol = 100000; // no puede seguir
                    }
                  }
                  // Pressing 'c' or having no usable element searches forward from the element
                  // after elepol, wrapping to 0 only when the start is past the end. For example,
                  // with 5 elements and elepol 3, only element 4 is checked. If none matches,
                  // nothing is copied, elepol ends at 5, and the next press resets it and starts
                  // at 0.
                  if ( (tecla == 'c') || (tecla == 'C') || (elepol >= 100000)) { // hay que buscarlo de esto forma
                    ptopol = 100000;
                    tiene = 0;
                    elepol++;
                    if (elepol >= gra.elementos.size()) elepol = 0;
                    while (elepol < gra.elementos.size()) {
                      tele = ( (Integer) gra.tiposEle.elementAt(elepol)).intValue();
                      if ( (tele > 6) && (tele < 10)) {
                        // elemento es una polilínea o superficie
                        if (!gra.tresD || (tele == 7)) { // plano o objeto 3D
                          pol = (Polilinea) gra.elementos.elementAt(elepol);
                          if (pol.fuerzaDibujo || pol.pasos[gra.pasoAct]) {
                            // es definitiva o definida
                            tiene = 1; // ya sale
                            break;
                          }
                        }
                      }
                      elepol++;
                    }
                  }
                  if (tiene == 1) {
                    // hay nuevo elemento
                    // buscamos el punto
                    if (ptopol >= pol.curvas.size())
                      ptopol = 100000; // no seleccionado
                    // '+' moves to the next point and wraps at the end. With 4 points, 3 goes to 4
                    // and then wraps to 0. From the unselected value 100000, '+' lands on 0 and '-'
                    // on the last point.
                    if (tecla == '+') {
                      ptopol++;
                      if (ptopol >= pol.curvas.size()) ptopol = 0;
                    } else if (tecla == '-') {
                      ptopol--;
                      if (ptopol < 0 || ptopol >= pol.curvas.size()) ptopol = pol.curvas.size() - 1;
                    } else {
                      if (ptopol >= 100000) ptopol = 0;
                    }
                    // marco1.edicion.indEle no es un -1
                    // punto actual
                    // hallamos coordenadas actuales:
                    float[] tr, trr;
                    int sel = panelsim.puntos.puntoSel;
                    xx = ( (Float) pol.equis.elementAt(ptopol)).floatValue();
                    yy = ( (Float) pol.yes.elementAt(ptopol)).floatValue();
                    zz = 0f;
                    if (pol.tipo == 7) zz = ( (Float) pol.zetas.elementAt(ptopol)).floatValue();

                    // transformación de la polilínea prototipo
                    if (pol.transformacion == -1) tr = gra.trans;
                    else tr = ( (Transformacion) gra.elementos.elementAt(pol.transformacion)).tr;

                    // transformación de la polilínea en curso
                    Polilinea polAct = (Polilinea) gra.elementos.elementAt(marco1.edicion.indEle);
                    // trr becomes the transform relative to the current polyline. Indices 0 to 2
                    // become differences of the offsets and the angle, and indices 3 and 4 become
                    // scale ratios. For example, tr[3] = 2 and trr[3] = 4 give 0.5.
                    if (polAct.transformacion == -1) trr = gra.trans.clone();
                    else trr = ( (Transformacion) gra.elementos.elementAt(polAct.transformacion)).tr.clone();

                    // antiguas transformaciones: lx-rx, ly-ry
                    for (int z = 0; z < 3; z++) trr[z] = tr[z] - trr[z];
                    // nuevas transf: sx/sx, sy/sy
                    trr[3] = tr[3] / trr[3];
                    trr[4] = tr[4] / trr[4];

                    // añadimos sus propios desplazamientos
                    xx = xx + pol.xRel;
                    yy = yy + pol.yRel;

                    // rotamos/desplazamos
                    xfr = trr[0] + trr[3] * xx * (float) Math.cos(trr[2]) -
                        trr[4] * yy * (float) Math.sin(trr[2]);
                    yyr = trr[1] + trr[4] * yy * (float) Math.cos(trr[2]) +
                        trr[3] * xx * (float) Math.sin(trr[2]);

                    // guardamos su valor en la polilínea en curso:
                    polAct.equis.setElementAt(new Float(xfr), sel);
                    polAct.yes.setElementAt(new Float(yyr), sel);
                    if (polAct.tipo == 7) polAct.zetas.setElementAt(new Float(zz), sel);
                    polAct.cambiado = true;

                    // guardamos también para el punto actual
                    if (!gra.tresD) {
                      // The points editor stores x and y interleaved, so point sel is at 2*sel and
                      // 2*sel+1. This is updated only for 2D graphics.
                      panelsim.puntos.puntos.setElementAt(new Float(xfr), 2 * sel);
                      panelsim.puntos.puntos.setElementAt(new Float(yyr), 2 * sel + 1);
                    }
                  }
                }
              }
            }
          }
        } else if ( (tecla == 'x') || (tecla == 'X')) { // alterna ocultaizq de la polilínea grabada
          if (!ejecutando) {
            if (marco1.indCom > -1) { // componente definido
              int tip = ( (Integer) marco1.tiposCom.elementAt(marco1.indCom)).intValue();
              if (tip == 0) { // gráficos
                Grafico gra = (Grafico) marco1.componentes.elementAt(marco1.indCom);
                if (marco1.edicion.indEle > -1) {
                  tip = ( (Integer) gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue();
                  if (tip == 7) {
                    Polilinea pol = (Polilinea) gra.elementos.elementAt(marco1.edicion.indEle);
                    // Only polylines with npgen > -1 can toggle ocultaizq.
                    if (pol.npgen > -1) { // elemento grabado
                      pol.ocultaizq = !pol.ocultaizq;
                      gra.guardado = false;
                      marco1.guardado = false;
                      panelsim.herr.etiqueta();
                    }
                  }
                }
              }
            }
          }
        } else if ( (tecla == 'g') || (tecla == 'G') || (tecla == 'c') || (tecla == 'C')) {
          // dependiendo de la tecla guarda o carga archivo_texto
          if (!ejecutando) {
            if (marco1.indCom > -1 && marco1.edicion.indEle > -1) { // componente y elemento definidos
              if ( ( (Integer) marco1.tiposCom.elementAt(marco1.indCom)).intValue() == 0) { // gráficos
                Grafico gra = (Grafico) marco1.componentes.elementAt(marco1.indCom);
                // cargaAbierta is cleared whether or not defineArchivo reports a chosen file.
                if ( ( (Integer) gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue() == 13) { // área de texto
                  // archivo_texto
                  AreaTex tex = (AreaTex) gra.elementos.elementAt(marco1.edicion.indEle);
                  if (tex.defineArchivo()) { // archivo elegido correctamente
                    if ( (tecla == 'g') || (tecla == 'G')) { // guardar
                      tex.guardaArchivo();
                      tex.guardado = false;
                    } else { // carga
                      tex.cargaArchivo();
                      tex.abierto = false;
                    }
                    gra.guardado = false;
                    marco1.guardado = false;
                  }
                  tex.cargaAbierta = false;
                }
              }
            }
          }
        }
        // Modifier state is captured for the running program. A key starts a new cycle only if the
        // previous one has finished, so repeated presses do not stack cycles.
        if (ejecutando) {
          ctrl = e.isControlDown();
          mayus = e.isShiftDown();
          alt = e.isAltDown();
          altGr = e.isAltGraphDown();
          if (tomaCiclo()) {
            if (marco1.eje != null) {
              marco1.eje.nuevoCiclo();
              if (marco1.jTabbedPane1.getSelectedIndex() == 2) marco1.programa.repaint();
            } else {
              informa("ERROR 000", "El ejemplar de la clase Ejecutar es null."); // ERROR 000
            }
          }
        } else
          panelsim.repaint();
      } else
        panelsim.area.this_keyPressed(e); // el área de texto recibe la tecla
    }
  }

  public void informa(String titulo, String texto) {
    Dialogo2 muestra = new Dialogo2(this, titulo, true, texto);
    muestra.setSize(694, 150);
    muestra.setLocation(40, 200);
    muestra.setVisible(true);
  }

  // Marca el ciclo como empezado si el anterior ha acabado; así el hilo y los eventos no empiezan
  // dos a la vez.
  synchronized boolean tomaCiclo() {
    boolean toca = cicloAcabado;
    cicloAcabado = false;
    return toca;
  }

  /**
   * Releasing any key clears the key and modifier state, so the running program sees no key held
   * between presses.
   */
  void this_keyReleased(KeyEvent e) {
    pulsadaTecla = false;
    codigoTecla = -1;
    tecla = ' ';
    ctrl = false;
    mayus = false;
    alt = false;
    altGr = false;
    // With ciclosSeg at 0 there is no continuous drawing, so each key release while running starts
    // a fresh thread with 100 ms cycles. Assigning the new thread to timer makes any earlier
    // thread exit at its identity check.
    if (ejecutando && (ciclosSeg == 0) && (panelsim.area == null)) {
      // ciclosSeg = 0 sin Timer
      timer = null;
      millisCiclo = 100;
      timer = new Thread(this);
      timer.start();
      clic = true;
      lonclic = System.currentTimeMillis();
    }
  }

  /**
   * A null or empty reply keeps the previous text. texpinta is always reset to texto.
   */
  void pideTexto(Texto texto) {
    PideTexto tex = new PideTexto(this, "Añadir texto", true, "¿Texto a incluir?:");
    tex.getPreferredSize();
    tex.setLocation(200, 0);
    tex.setVisible(true);
    String textex = tex.devuelve();
    if ( (textex != null) && (textex.length() != 0))
      texto.texto = textex;
    texto.texpinta = texto.texto;
  }

  boolean si_no(String titulo, String mensaje) {
    boolean bol = false;
    Dialogo1 confirma = new Dialogo1(this, titulo, true, mensaje);
    confirma.getPreferredSize();
    confirma.setLocation(200, 0);
    // The input field is hidden and the two buttons are relabelled, so the dialog works as a
    // yes/no question.
    confirma.jTextField1.setVisible(false);
    confirma.jButton1.setText("SI");
    confirma.jButton2.setText("NO");
    confirma.setVisible(true);
    String texto = confirma.devuelve();
    if (texto != "cancelado")
      bol = true;
    return bol;
  }

  public void run() { // Timer dibujo ciclos/s
    while (true) { // hilo activo
      // Each pass compares the running thread with timer. Setting timer to null or to a new Thread
      // makes any older thread return here on its next pass, so this is the only way the loop is
      // stopped or replaced.
      if (Thread.currentThread() != timer) return;
      if (cicloAcabado) {
        if (ejecutando && tomaCiclo()) {
          try {
            marco1.eje.nuevoCiclo();
          }
          catch (Exception ex) {
            // If the cycle throws, the error is printed and the flag is set back so the next pass
            // can start a new cycle instead of waiting in the 10 ms branch for a cycle that will
            // never finish.
            ex.printStackTrace();
            cicloAcabado = true;
          }
          if (marco1.jTabbedPane1.getSelectedIndex() == 2) marco1.programa.repaint();
          try {
            Thread.sleep(millisCiclo);
          }
          catch (InterruptedException e) {
            cicloAcabado = true;
            timer = null;
            return;
          }
        }
      }
      else {
        // A cycle is still in progress, so this waits 10 ms and checks again rather than starting
        // an overlapping cycle.
        try {
          Thread.sleep(10);
        }
        catch (InterruptedException e) {
          cicloAcabado = true;
          timer = null;
          return;
        }
      }
    }
  }

  void this_windowActivated(WindowEvent e) {
    // Only continuous drawing (ciclosSeg > 0) restarts the thread when the window is restored.
    // Minimising sets timer to null, which stops it.
    if (ciclosSeg > 0) { // dibujo continuo
      timer = new Thread(this);
      timer.start();
      panelsim.flancoTimer = true; // para que repinte la 1ª vez
    }
  }

  void this_windowDeactivated(WindowEvent e) { // detiene la simulación ante cambio de ventana
    timer = null;
  }

  void ajustaVentana() {
    panelsim.nuevoTam = false;
    panelsim.offI = null;
    panelsim.setPreferredSize(new Dimension(panelsim.ancho, panelsim.alto));
    Dimension ventana = getSize();
    // The frame's size is its decorations (frame minus content pane) plus the panel plus 2 px. For
    // example, a 750x300 frame with a 734x262 content pane and an 800x600 panel gives 818x640.
    int ancho2 = ventana.width - getContentPane().getWidth() + panelsim.ancho + 2;
    int alto2 = ventana.height - getContentPane().getHeight() + panelsim.alto + 2;
    if ( (ventana.width != ancho2) || (ventana.height != alto2)) {
      Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
      // The size is clamped to the screen and the frame is centred. On a 1280-wide screen, 818
      // wide gives x = 231.
      if (alto2 > pantalla.height) alto2 = pantalla.height;
      if (ancho2 > pantalla.width) ancho2 = pantalla.width;
      setBounds( (pantalla.width - ancho2) / 2, (pantalla.height - alto2) / 2,
                ancho2, alto2);
      setVisible(false);
      setVisible(true);
      repaint();
    }
  }
}
