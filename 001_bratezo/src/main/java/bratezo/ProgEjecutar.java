/*
 * Runs a program in the execution window, on Ejecutar's interpreter, with ProgMarco and ProgPanel
 * as its input and output. The constructor sets prog, programas and rutaApli before inicia runs.
 * leeEntradas copies the key state from ProgMarco and the mouse state from ProgPanel. ventana
 * applies window commands to ProgMarco and ProgPanel, except for a page drawn inside this window,
 * which passes them to Ejecutar. finCiclo repaints, resizes the window when needed and marks the
 * cycle done.
 */
package bratezo;

import java.awt.Cursor;
import java.awt.geom.AffineTransform;
import java.util.Vector;

/**
 * Intérprete de la ventana de ejecución: el de Ejecutar, con sus entradas y salidas en ProgMarco
 * y ProgPanel.
 */
public class ProgEjecutar extends Ejecutar {
  ProgMarco prog;

  public ProgEjecutar(Vector secuencias, Vector subrutinas, Vector datos, Vector tipodatos, byte[] codigosIni,
                      byte[] codigosPer, ProgMarco prog, Vector componentes, Vector tiposCom, Pagina pagina) {
    super(secuencias, subrutinas, datos, tipodatos, codigosIni, codigosPer, null, componentes, tiposCom, pagina, false);
    this.prog = prog;
    programas = prog.programas;
    if (prog.rutaaplicacion != null) rutaApli = prog.rutaaplicacion;
    // inicia runs last, once prog, programas and rutaApli are already set.
    inicia();
  }

  void leeEntradas() {
    tecla = prog.tecla;
    codigoTecla = prog.codigoTecla;
    pulsadaTecla = prog.pulsadaTecla;
    ctrl = prog.ctrl;
    mayus = prog.mayus;
    alt = prog.alt;
    altGr = prog.altGr;
    xraton = prog.progpan.xraton;
    yraton = prog.progpan.yraton;
    ratonIzq = prog.progpan.ratonIzqPulsado;
    ratonDer = prog.progpan.ratonDerPulsado;
  }

  void ventana(int cod, Object v) {
    if (pagina != null && !pagina.conVentana) {
      super.ventana(cod, v);  // una página dibujada en esta ventana cambia solo lo suyo
      return;
    }
    ProgPanel pan = prog.progpan;
    if (cod == 5) {
      // The rate is held between 0 and 50 cycles per second; 30 gives millisCiclo 1000/30 = 33 ms.
      int n = Math.max(0, Math.min(50, (int)num(v)));
      // A new thread starts only when the rate changes or a positive rate has no thread; a rate of
      // 0 just drops the timer.
      if (n != prog.ciclosSeg || (n > 0 && prog.timer == null)) {
        prog.ciclosSeg = n;
        prog.timer = null;
        if (n > 0) {
          prog.millisCiclo = 1000 / n;
          prog.timer = new Thread(prog);
          prog.timer.start();
        }
      }
    }
    else if (cod == 6) { pan.ancho = (int)num(v); pan.nuevoTam = true; }
    else if (cod == 7) { pan.alto = (int)num(v); pan.nuevoTam = true; }
    else if (cod == 8) { if ((int)num(v) >= 0 && (int)num(v) <= 13) pan.setCursor(new Cursor((int)num(v))); }
    else if (cod == 13) pan.dx = (float)num(v);
    else if (cod == 14) pan.dy = (float)num(v);
    else if (cod == 15) pan.escala = (float)num(v);
    else if (cod == 16) {
      if (bool(v)) {
        // ProgPanel.print dibuja con impr2D, que nadie más crea
        if (pan.impr2D == null) pan.impr2D = pan.prog2D;
        pan.imprimir();
      }
    }
    else if (cod == 34) { if (bool(v)) pan.configurar(); }
    else if (cod == 21) { if (bool(v)) prog.salirPrograma(); }
    else if (cod == 26) pan.mantenerFondo = bool(v);
    else if (cod == 36) pan.obs = (int)num(v);
    else if (cod == 37) pan.xhor = (int)num(v);
    else if (cod == 38) pan.yhor = (int)num(v);
  }

  void finCiclo() {
    // sin hilo de ciclos, el siguiente movimiento del ratón tras repintar hace un ciclo (ProgPanel)
    prog.progpan.flancoTimer = true;
    if (prog.progpan.nuevoTam) prog.ajustaVentana();
    // Only the zone is repainted when its width and height are positive; otherwise the whole
    // panel.
    if (zona[2] > 0 && zona[3] > 0) prog.progpan.repaint(zona[0], zona[1], zona[2], zona[3]);
    else prog.progpan.repaint();
    // Set last, so the next cycle starts only after the repaint request and the resize.
    prog.cicloAcabado = true;
  }

  AffineTransform vista() {
    ProgPanel pan = prog.progpan;
    // Scale and offset only, with no rotation or shear.
    return new AffineTransform(pan.escala, 0, 0, pan.escala, pan.dx, pan.dy);
  }

  void pideTexto(Texto t) {
    // A request is ignored while another text request is still showing.
    if (prog.progpan.dametex.isVisible()) return;
    prog.progpan.pideTexto(t.texto, t);
  }

  void informa(String titulo, String texto) {
    prog.informa(titulo, texto);
  }
}
