/*
 * Runs the block programs and GRAFCET sequences of an application against the simulation panel or
 * a page. The public constructor takes its settings from simulacion; inicia then builds each
 * sequence's tables and activation-time array and runs codigosIni once, and finCiclo repaints.
 * Each later cycle goes through nuevoCiclo: it takes a snapshot of keyboard and mouse, marks drawn
 * elements under or pressed by the mouse, handles a click on an editable text, then runs
 * codigosPer, evolves every sequence, drives the page components and repaints. Block programs are
 * byte arrays read by ejecuta with a value stack, and values pass between Boolean, Number, String
 * and float[] points through bool, num, tex and pun.
 */
package bratezo;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URI;
import java.util.Vector;

import BrameDor.BrameDor_2;

/**
 * Intérprete de los programas de bloques y de las secuencias GRAFCET.
 * Una fila de bloques: 82 dato, piezas 83/84/85 con su tipo, 86 control; 81 columna, 87 fila.
 * ProgEjecutar lo extiende para la ventana de ejecución: solo cambian leeEntradas, ventana,
 * informa y finCiclo.
 */
public class Ejecutar {
  /**
   * componentes and tiposCom share indexes: type 0 holds a Grafico, any other type a Pagina. datos
   * and tipodatos also share indexes, and asigna grows them together.
   */
  Vector secuencias, subrutinas, datos, tipodatos, componentes, tiposCom;
  /**
   * codigosIni runs once in inicia; codigosPer runs at the start of every ciclo.
   */
  byte[] codigosIni, codigosPer;
  Simulacion simulacion;
  /**
   * When not null, the window controls in ventana act on this page instead of the simulation
   * panel.
   */
  Pagina pagina;
  // instante de activación de cada etapa, un long[] por secuencia
  Vector inicios = new Vector(1,1);
  // aplicaciones abiertas por este programa (ProgMarco quita la suya al salir)
  Vector programas = new Vector(1,1);
  String rutaApli = "";
  // entradas leídas al comenzar cada ciclo
  char tecla = ' ';
  int codigoTecla = -1;
  boolean pulsadaTecla = false, ctrl = false, mayus = false, alt = false, altGr = false;
  boolean ratonIzq = false, ratonDer = false, izqAnterior = false;
  int xraton = 0, yraton = 0;
  // estado de los controles
  int indSecuencia = -1, indEtapa = -1, subrutina = -1;
  /**
   * In hundredths of a second, because evoluciona divides elapsed milliseconds by 10.
   */
  long tiempoEtapa = 0;
  String nombreApli = "", rutaWeb = "";
  int estadoPuerto = 0;                  // estado lectura/escritura anterior (0 = correcto)
  /**
   * x, y, width, height, set by controls 9-12; finCiclo uses them only when both width and height
   * are positive.
   */
  int[] zona = {0,0,0,0};                // zona de actualización del panel
  int repeticiones = 100;                // vueltas máximas de una etapa como bucle en un ciclo
  boolean enTransicion = false;
  boolean condicion = true;

  /**
   * Order matters: fields first, then repeticiones and the application path from simulacion, then
   * inicia, which runs the initial program, and finally finCiclo to paint the initial state.
   */
  public Ejecutar(Vector secuencias, Vector subrutinas, Vector datos, Vector tipodatos, byte[] codigosIni,
                  byte[] codigosPer, Simulacion simulacion, Vector componentes, Vector tiposCom, Pagina pagina) {
    this(secuencias, subrutinas, datos, tipodatos, codigosIni, codigosPer, simulacion, componentes, tiposCom, pagina, false);
    if (simulacion != null) repeticiones = simulacion.repeticiones;
    if (simulacion != null && simulacion.marco1 != null) rutaApli = simulacion.marco1.rutaaplicacion;
    inicia();
    if (simulacion != null) finCiclo();
  }

  // Sin iniciar: ProgEjecutar inicia cuando ya tiene su ventana.
  Ejecutar(Vector secuencias, Vector subrutinas, Vector datos, Vector tipodatos, byte[] codigosIni,
           byte[] codigosPer, Simulacion simulacion, Vector componentes, Vector tiposCom, Pagina pagina, boolean nada) {
    this.secuencias = secuencias;
    this.subrutinas = subrutinas;
    this.datos = datos;
    this.tipodatos = tipodatos;
    this.codigosIni = codigosIni;
    this.codigosPer = codigosPer;
    this.simulacion = simulacion;
    this.componentes = componentes;
    this.tiposCom = tiposCom;
    this.pagina = pagina;
  }

  /**
   * inicios gets one entry per sequence, null for a null sequence, so its indexes match
   * secuencias. Inputs are read before codigosIni so the initial program sees the current keys and
   * mouse.
   */
  void inicia() {
    for (int i = 0; i < secuencias.size(); i++) {
      long[] ini = null;
      if (secuencias.elementAt(i) != null) {
        Secuencia sec = (Secuencia)secuencias.elementAt(i);
        sec.creaTablas();
        ini = new long[sec.numEtapas.size()];
      }
      inicios.addElement(ini);
    }
    leeEntradas();
    ejecuta(codigosIni);
  }

  //-------------------------------------------------------------------- ciclo

  void nuevoCiclo() {
    // raton needs the mouse position from leeEntradas, and editables needs the ratonEncima flags
    // that raton sets, so the order cannot change.
    leeEntradas();
    raton();
    editables();
    ciclo();
    finCiclo();
  }

  void ciclo() {
    // The periodic program runs before the sequences, so their steps and transitions see the
    // values it set this cycle.
    ejecuta(codigosPer);
    for (int i = 0; i < secuencias.size(); i++)
      if (secuencias.elementAt(i) != null) evoluciona((Secuencia)secuencias.elementAt(i), (long[])inicios.elementAt(i));
    for (int i = 0; i < componentes.size(); i++) {
      if (((Integer)tiposCom.elementAt(i)).intValue() == 0) continue;
      Pagina pa = (Pagina)componentes.elementAt(i);
      // Entry 0 of a page's inputs is its run flag; entries 1 and 2 are movement offsets.
      boolean corre = bool(pa.entradas.elementAt(0));
      pa.movX = (float)num(pa.entradas.elementAt(1));
      pa.movY = (float)num(pa.entradas.elementAt(2));
      // A page with its own window runs in a ProgMarco; any other page runs its executor here with
      // this cycle's inputs copied in.
      if (pa.conVentana) {
        // eje2 queda puesto al cerrar su ventana: no se vuelve a abrir hasta que la entrada se apague
        if (!corre) pa.eje2 = null;
        else if (pa.ventana == null && pa.eje2 == null) abreVentana(pa);
      }
      else if (corre && pa.eje != null) {
        pa.eje.copiaEntradas(this);
        pa.eje.ciclo();
      }
    }
  }

  /**
   * Works in two phases. First, steps activated last cycle (their codig positions in pendientes)
   * get their edge flag and start time. Then every active step runs and checks its transitions,
   * and the removals and additions are applied only after all have been seen. A step activated in
   * this cycle therefore first runs in the next one.
   */
  void evoluciona(Secuencia sec, long[] ini) {
    long ahora = System.currentTimeMillis();
    for (int k = 0; k < sec.flancos.length; k++) sec.flancos[k] = false;
    for (int i = 0; i < sec.pendientes.size(); i++) {
      // The byte after a step's position in codig is its index into the per-step tables (flancos,
      // tiempos, bucles, codigoEtapas, ini).
      int k = byteCodig(sec, ((Integer)sec.pendientes.elementAt(i)).intValue() + 1);
      sec.flancos[k] = true;
      ini[k] = ahora;
    }
    sec.pendientes.removeAllElements();
    // Primero se ejecutan todas las etapas activas y se ven sus transiciones; luego se cambian.
    Vector dejan = new Vector(), siguientes = new Vector();
    // A copy is walked, so changes to the active list cannot disturb this pass.
    Vector activas = (Vector)sec.etapasActivas.clone();
    for (int i = 0; i < activas.size(); i++) {
      int etapa = ((Integer)activas.elementAt(i)).intValue();
      int p = ((Integer)sec.indEcodig.elementAt(sec.numEtapas.indexOf(new Integer(etapa)))).intValue();
      int k = byteCodig(sec, p + 1);
      // Example: a step activated 2500 ms ago gets tiempos 250.
      sec.tiempos[k] = (ahora - ini[k]) / 10;
      tiempoEtapa = sec.tiempos[k];
      boolean bucle = ((Boolean)sec.bucles.elementAt(k)).booleanValue();
      int q = -1;
      // A normal step runs its code and checks transitions once. A loop step repeats both until a
      // transition fires or repeticiones passes are done, 100 by default.
      for (int n = 0; n < (bucle ? repeticiones : 1) && q < 0; n++) {
        byte[] cod = (byte[])sec.codigoEtapas.elementAt(k);
        if (cod != null) ejecuta(cod);
        q = transicion(sec, p + 3);
      }
      if (q >= 0) {
        dejan.addElement(new Integer(etapa));
        // A positive wait index means this branch ends a simultaneous split. numEsperas counts
        // arrivals and esperas holds how many are needed.
        int espera = byteCodig(sec, q + 2);
        if (espera > 0) {
          // fin de un camino simultáneo: se espera a los demás caminos
          int n = ((Integer)sec.numEsperas.elementAt(espera)).intValue() + 1;
          // Example with esperas 2: the first arrival stores 1 and leaves its step without
          // activating anything; the second resets the count and continues.
          if (n < ((Integer)sec.esperas.elementAt(espera)).intValue()) {
            sec.numEsperas.setElementAt(new Integer(n), espera);
            continue;
          }
          // The scan goes over all of codig, so q ends on the last -2 entry with this wait index,
          // and the steps after the join are read from there.
          sec.numEsperas.setElementAt(new Integer(0), espera);
          // las etapas tras el cierre están en la última transición de esa espera (la del -6)
          for (int r = 0; r < sec.codig.size(); r++)
            if (byteCodig(sec, r) == -2 && byteCodig(sec, r + 2) == espera) q = r;
        }
        // The numbers of the following steps run from q+3 up to the first negative byte or the end
        // of codig.
        for (int r = q + 3; r < sec.codig.size() && byteCodig(sec, r) >= 0; r++)
          siguientes.addElement(new Integer(byteCodig(sec, r)));
      }
    }
    // removeElement matches by Integer equality, so each step number is removed once.
    for (int i = 0; i < dejan.size(); i++) sec.etapasActivas.removeElement(dejan.elementAt(i));
    for (int i = 0; i < siguientes.size(); i++) {
      Integer et = (Integer)siguientes.elementAt(i);
      int ind = sec.numEtapas.indexOf(et);
      // Step numbers unknown to the sequence are skipped. A step that is already active is not
      // added twice but is still queued in pendientes, which restarts its time and edge.
      if (ind < 0) continue;
      if (!sec.etapasActivas.contains(et)) sec.etapasActivas.addElement(et);
      sec.pendientes.addElement(sec.indEcodig.elementAt(ind));
    }
  }

  // Índice en codig de la primera transición verdadera que sigue a la etapa, o -1.
  int transicion(Secuencia sec, int q) {
    while (q < sec.codig.size() && byteCodig(sec, q) == -2) {
      if (ejecutaTransicion((byte[])sec.codigoTrans.elementAt(byteCodig(sec, q + 1)))) return q;
      q += 3;
      while (q < sec.codig.size() && byteCodig(sec, q) >= 0) q++;
    }
    return -1;
  }

  boolean ejecutaTransicion(byte[] cod) {
    // While set, ejecuta combines the controls into condicion instead of carrying them out.
    enTransicion = true;
    ejecuta(cod);
    enTransicion = false;
    return condicion;
  }

  int byteCodig(Secuencia sec, int i) {
    return ((Byte)sec.codig.elementAt(i)).byteValue();
  }

  //-------------------------------------------------------------------- bloques

  /**
   * Ejecuta un programa de bloques con la misma pila que Programa.revisa: 82 apila un valor, una
   * pieza toma el de su fila (y el de otra fila de una columna anterior si es de dos entradas) y
   * 86 lleva el que queda al control. En una transición, condicion es el y de sus controles.
   */
  void ejecuta(byte[] codigos) {
    // The flag is read once and restored at the end, so nested calls to ejecuta do not change how
    // this program's controls behave.
    boolean enTra = enTransicion;
    condicion = false;
    boolean hayControl = false, todos = true;
    Vector pila = new Vector(1,1);
    int i = 0;
    while (codigos != null && i < codigos.length) {
      // An instruction runs from its code byte up to the next byte in 81..87; the bytes in between
      // are its operands.
      int ini = i++;
      byte cod = codigos[ini];
      while (i < codigos.length && (codigos[i] < 81 || codigos[i] > 87)) i++;
      if (cod == 82) {
        // The top of the stack is index 0.
        pila.insertElementAt(dato(codigos, ini + 1, i), 0);
      } else if (cod > 82 && cod < 86) {
        int tipo = codigos[ini + 1];
        // A one-input piece takes the top value; a two-input piece also takes the next one, from
        // the earlier column.
        Object a = pila.remove(0);
        Object r;
        if (BarraBloques.unaEntrada(tipo)) r = pieza(tipo, a, null);
        else r = pieza(tipo, a, pila.remove(0));
        // 85,4+tipo,aa,bb,ia,ib: la variable aa*80+bb (6480 si se borró) está en datos[ia*80+ib]
        if (cod == 85 && indice(codigos, ini + 2) != 6480) r = asigna(indice(codigos, ini + 4), tipo - 4, r);
        pila.insertElementAt(r, 0);
      } else if (cod == 86) {
        // An empty stack gives null, which the conversions read as false, 0 or empty text.
        Object v = pila.size() > 0 ? pila.remove(0) : null;
        // The stack is cleared so the next row starts empty.
        pila.removeAllElements();
        if (enTra) {
          hayControl = true;
          // In a transition every control must be true; with no control at all, condicion stays
          // false.
          todos = todos && bool(v);
        } else if (ini + 1 < i) control(codigos, ini + 1, i, v);
      }
    }
    enTransicion = enTra;
    // Outside a transition hayControl is never set here, so condicion ends false.
    condicion = hayControl && todos;
  }

  /**
   * Las piezas de BarraBloques: a es la señal de la propia fila y b la que llega de otra fila.
   */
  Object pieza(int tipo, Object a, Object b) {
    // Values are converted first, so a missing b counts as false or 0. Division by zero gives
    // Infinity or NaN, with no exception. Any type not listed returns a unchanged.
    switch (tipo) {
      case 0: return new Boolean(bool(a) && bool(b));
      case 1: return new Boolean(bool(a) || bool(b));
      case 2: return new Boolean(igual(a, b));
      case 3: return new Boolean(num(a) < num(b));
      case 8: return new Boolean(num(a) > num(b));
      case 19: return new Boolean(!bool(a));
      case 9: return new Double(num(a) + num(b));
      case 10: return new Double(num(a) - num(b));
      case 11: return new Double(num(a) * num(b));
      case 12: return new Double(num(a) / num(b));
      case 13: return tex(a).concat(tex(b));
      case 14: return new float[] {(float)num(a), (float)num(b)};
      case 38: return new Double(pun(a)[0]);
      case 39: return new Double(pun(a)[1]);
    }
    return a;  // 4-7: asignación (85), que deja pasar la señal
  }

  /**
   * Text comparison wins whenever either side is a String: "3" and 3.0 match, because tex(3.0) is
   * "3". Then points compare both coordinates, and anything else compares as numbers.
   */
  static boolean igual(Object a, Object b) {
    if (a instanceof String || b instanceof String) return tex(a).equals(tex(b));
    if (a instanceof float[] || b instanceof float[]) return pun(a)[0] == pun(b)[0] && pun(a)[1] == pun(b)[1];
    return num(a) == num(b);
  }

  static int indice(byte[] c, int j) {
    // Two base-80 digits: bytes 2 and 5 give 165.
    return c[j] * 80 + c[j + 1];
  }

  static byte[] resto(byte[] c, int ini, int fin) {
    // Copies the bytes from ini up to, but not including, fin.
    byte[] r = new byte[fin - ini];
    System.arraycopy(c, ini, r, 0, r.length);
    return r;
  }

  //-------------------------------------------------------------------- datos (82)

  Object dato(byte[] c, int i, int fin) {
    // c[i] selects the value. Codes 10, 11 and 16-18 read a variable whose index is at i+1; codes
    // 20-23 read one whose index is at i+3.
    switch (c[i]) {
      case 0: return new Boolean(ratonIzq);
      case 1: return new Boolean(ratonDer);
      case 2: return new Double(xraton);
      case 3: return new Double(yraton);
      case 4: return new float[] {xraton, yraton};
      case 5: return new Boolean(pulsadaTecla);
      case 6: return new Boolean(ctrl);
      case 7: return new Boolean(mayus);
      case 8: return new Boolean(alt);
      case 9: return new Boolean(altGr);
      // True only while a key is held and it equals the first character of the variable's text; an
      // empty text gives false.
      case 10: { String l = tex(valor(indice(c, i + 1))); return new Boolean(pulsadaTecla && l.length() > 0 && tecla == l.charAt(0)); }
      case 11: return new Boolean(pulsadaTecla && codigoTecla == (int)num(valor(indice(c, i + 1))));
      case 12: return pulsadaTecla ? String.valueOf(tecla) : "";
      case 13: return new Double(codigoTecla);
      case 14: return new Boolean(true);
      case 15: return new Boolean(false);
      case 16: return new Double(num(valor(indice(c, i + 1))));
      case 17: return tex(valor(indice(c, i + 1)));
      case 18: return pun(valor(indice(c, i + 1)));
      case 19: {
        Comunicacion.salida(resto(c, i + 1, fin), componentes, tiposCom);
        // sin esa propiedad, lo que vale para cualquier tipo: falso, 0, texto vacío
        if (!Comunicacion.correcto) return null;
        // The value comes back through Comunicacion's static fields, filled by the salida call
        // just before.
        switch (Comunicacion.tipoS) {
          case 0: return new Boolean(Comunicacion.booleanS);
          case 1: return new Double(Comunicacion.enteroS);
          case 2: return new Double(Comunicacion.realS);
          case 3: return Comunicacion.textoS;
          default: return pun(Comunicacion.puntoS);
        }
      }
      case 20: return new Boolean(bool(valor(indice(c, i + 3))));
      case 21: return new Double(num(valor(indice(c, i + 3))));
      case 22: return tex(valor(indice(c, i + 3)));
      case 23: return pun(valor(indice(c, i + 3)));
      case 24: case 25: case 26: {
        // An input index past the page's list, or no page at all, gives null, and so false, 0 or
        // empty text.
        Object v = pagina != null && c[i + 1] < pagina.entradas.size() ? pagina.entradas.elementAt(c[i + 1]) : null;
        return c[i] == 24 ? (Object)new Boolean(bool(v)) : c[i] == 25 ? (Object)new Double(num(v)) : tex(v);
      }
      // The component's output is returned as stored, without conversion.
      case 27: return ((Pagina)componentes.elementAt(c[i + 1])).salidas.elementAt(c[i + 2]);
      case 28: return new Double(indSecuencia);
      case 29: return new Double(indEtapa);
      case 30: {
        Secuencia sec = secuencia();
        return new Boolean(sec != null && sec.etapasActivas.contains(new Integer(indEtapa)));
      }
      case 31: return new Double(tiempoEtapa);
      // Reads a port; see puerto for the operand layout.
      case 32: return new Double(puerto(c, i, 0, false));
      case 33: return new Double(estadoPuerto);
    }
    // An unknown code pushes null.
    return null;
  }

  Object valor(int ind) {
    // An index past datos gives null instead of an exception.
    return ind < datos.size() ? datos.elementAt(ind) : null;
  }

  // Guarda en datos el valor de una variable (tipo 0 bool, 1 número, 2 texto, 3 punto).
  Object asigna(int ind, int tipo, Object v) {
    Object r;
    int td;
    if (tipo == 0) { r = new Boolean(bool(v)); td = 0; }
    else if (tipo == 2) { r = tex(v); td = 3; }
    else if (tipo == 3) { r = pun(v); td = 4; }
    else {
      td = ind < tipodatos.size() && tipodatos.elementAt(ind) != null ? ((Integer)tipodatos.elementAt(ind)).intValue() : 2;
      r = numero(td, v);
      // If the recorded type is not numeric, numero gives a Boolean; the value is stored as a
      // double and the type becomes 2.
      if (r instanceof Boolean) { r = new Double(num(v)); td = 2; }
    }
    // setSize grows both vectors together, filling the gap with null, so their indexes stay
    // aligned.
    if (ind >= datos.size()) {
      datos.setSize(ind + 1);
      tipodatos.setSize(ind + 1);
    }
    datos.setElementAt(r, ind);
    tipodatos.setElementAt(new Integer(td), ind);
    return r;
  }

  // Un número en la clase del tipo de dato (1 int, 5 float, 6 long, 2 double); otro tipo da Boolean.
  static Object numero(int td, Object v) {
    // The casts truncate toward zero: -2.9 becomes -2.
    if (td == 1) return new Integer((int)num(v));
    if (td == 5) return new Float((float)num(v));
    if (td == 6) return new Long((long)num(v));
    if (td == 2) return new Double(num(v));
    return new Boolean(bool(v));
  }

  Secuencia secuencia() {
    // Also null when indSecuencia is out of range or the entry is null.
    if (indSecuencia < 0 || indSecuencia >= secuencias.size()) return null;
    return (Secuencia)secuencias.elementAt(indSecuencia);
  }

  //-------------------------------------------------------------------- controles (86)

  void control(byte[] c, int i, int fin, Object v) {
    int cod = c[i];
    // Codes 0-3 assign v as Boolean, number, text or point to the variable whose index is at i+3.
    if (cod < 4) asigna(indice(c, i + 3), cod, v);
    else if (cod == 4) {
      // Every Comunicacion field is loaded from v before entrada, so whatever type the target
      // property has can read it.
      Comunicacion.tipoS = v instanceof Boolean ? 0 : v instanceof String ? 3 : v instanceof float[] ? 4 : 2;
      Comunicacion.booleanS = bool(v);
      Comunicacion.enteroS = (int)num(v);
      Comunicacion.realS = num(v);
      Comunicacion.textoS = tex(v);
      Comunicacion.puntoS = pun(v);
      Comunicacion.entrada(resto(c, i + 1, fin), componentes, tiposCom);
    }
    else if (cod == 9 || cod == 10 || cod == 11 || cod == 12) zona[cod - 9] = (int)num(v);
    else if (cod == 17) nombreApli = tex(v);
    else if (cod == 18) { if (bool(v)) abreAplicacion(); }
    else if (cod == 19) rutaWeb = tex(v);
    else if (cod == 20) { if (bool(v)) abreWeb(); }
    else if (cod > 21 && cod < 25) {
      // Codes 22-24 write a page output, converted to its declared type; an index past the list is
      // ignored.
      if (pagina != null && c[i + 1] < pagina.salidas.size()) {
        Object t = pagina.tiposSal.elementAt(c[i + 1]);
        pagina.salidas.setElementAt(convierte(t, v), c[i + 1]);
      }
    }
    else if (cod == 25) {
      Pagina pa = (Pagina)componentes.elementAt(c[i + 1]);
      // Writes an input of another page component; the component and input indexes follow the
      // code.
      pa.entradas.setElementAt(convierte(pa.tiposEnt.elementAt(c[i + 2]), v), c[i + 2]);
    }
    else if (cod == 27) subrutina = (int)num(v);
    else if (cod == 28) {
      // Runs the chosen subroutine at once, inside this same call to ejecuta.
      if (bool(v) && subrutina >= 0 && subrutina < subrutinas.size() && subrutinas.elementAt(subrutina) != null)
        ejecuta(((Subrutina)subrutinas.elementAt(subrutina)).codigos);
    }
    else if (cod == 29) indSecuencia = (int)num(v);
    else if (cod == 30) indEtapa = (int)num(v);
    else if (cod == 31) {
      Secuencia sec = secuencia();
      int ind = sec == null ? -1 : sec.numEtapas.indexOf(new Integer(indEtapa));
      // Only a step that exists and is not yet active is activated. It goes into pendientes, so
      // the next evoluciona gives it its edge and start time.
      if (bool(v) && ind >= 0 && !sec.etapasActivas.contains(new Integer(indEtapa))) {
        // como "Activar etapa" de Programa: desactiva las demás
        sec.etapasActivas.removeAllElements();
        sec.pendientes.removeAllElements();
        sec.etapasActivas.addElement(new Integer(indEtapa));
        sec.pendientes.addElement(sec.indEcodig.elementAt(ind));
      }
    }
    else if (cod == 32) {
      if (bool(v) && secuencia() != null) secuencia().creaTablas();
    }
    else if (cod == 35) {
      // Shows the selected sequence in the program editor.
      if (bool(v) && simulacion != null && secuencia() != null) {
        simulacion.indSecuencia = indSecuencia;
        simulacion.marco1.programa.nSecuencia = indSecuencia;
        simulacion.marco1.programa.repaint();
      }
    }
    else if (cod == 39) puerto(c, i, num(v), true);
    else ventana(cod, v);
  }

  // Valor para una entrada o salida de página de tipo t (0 bool, 1 int, 3 texto, 5 float).
  static Object convierte(Object t, Object v) {
    // A missing type counts as 1 (int). Type 0 gives a Boolean through numero, and type 3 gives
    // text.
    int tipo = t == null ? 1 : ((Integer)t).intValue();
    if (tipo == 3) return tex(v);
    return numero(tipo, v);
  }

  /**
   * Controles del panel y de la ventana: 5 ciclos por segundo, 6/7 tamaño del panel, 8 cursor,
   * 13-15 desplazamiento y escala del contenido, 16 imprimir, 21 salir, 26 mantener fondo,
   * 34 configurar impresión, 36-38 observador.
   */
  void ventana(int cod, Object v) {
    // Inside a page only the page's size, offset, scale, exit and background codes apply; every
    // other code is ignored there.
    if (pagina != null) {
      if (cod == 6) { pagina.ancho = (int)num(v); pagina.nuevoTam = true; }
      else if (cod == 7) { pagina.alto = (int)num(v); pagina.nuevoTam = true; }
      else if (cod == 13) pagina.dx = (float)num(v);
      else if (cod == 14) pagina.dy = (float)num(v);
      else if (cod == 15) pagina.escala = (float)num(v);
      else if (cod == 21) { if (bool(v)) pagina.entradas.setElementAt(new Boolean(false), 0); }
      else if (cod == 26) pagina.mantenerFondo = bool(v);
      // Exit on a page clears its run flag, entrada 0, so its parent's ciclo stops running it on
      // the next cycle.
      return;
    }
    if (simulacion == null) return;
    PanelSim pan = simulacion.panelsim;
    if (cod == 5) {
      // Clamped to 0..50. Example: 4 cycles per second gives millisCiclo 250. With 0, timer is
      // left null.
      int n = Math.max(0, Math.min(50, (int)num(v)));
      // A new thread is started only when the rate changes, or when a positive rate has no thread
      // yet.
      if (n != simulacion.ciclosSeg || (n > 0 && simulacion.timer == null)) {
        simulacion.ciclosSeg = n;
        simulacion.timer = null;
        if (n > 0) {
          simulacion.millisCiclo = 1000 / n;
          simulacion.timer = new Thread(simulacion);
          simulacion.timer.start();
        }
      }
    }
    else if (cod == 6) { pan.ancho = (int)num(v); pan.nuevoTam = true; }
    else if (cod == 7) { pan.alto = (int)num(v); pan.nuevoTam = true; }
    else if (cod == 8) { if ((int)num(v) >= 0 && (int)num(v) <= 13) pan.setCursor(new Cursor((int)num(v))); }
    else if (cod == 21) { if (bool(v)) simulacion.marco1.programa.jButton2_mouseReleased(null); }
    else if (cod == 36) pan.obs = (int)num(v);
    else if (cod == 37) pan.xhor = (int)num(v);
    else if (cod == 38) pan.yhor = (int)num(v);
  }

  void leeEntradas() {
    // The values are read once per cycle, so every block in a cycle sees the same keys and mouse.
    if (simulacion == null) return;
    tecla = simulacion.tecla;
    codigoTecla = simulacion.codigoTecla;
    pulsadaTecla = simulacion.pulsadaTecla;
    ctrl = simulacion.ctrl;
    mayus = simulacion.mayus;
    alt = simulacion.alt;
    altGr = simulacion.altGr;
    xraton = simulacion.panelsim.xraton;
    yraton = simulacion.panelsim.yraton;
    ratonIzq = simulacion.panelsim.ratonIzqPulsado;
    ratonDer = simulacion.panelsim.ratonDerPulsado;
  }

  void copiaEntradas(Ejecutar e) {
    // Gives a nested page executor the same inputs as this one for the cycle.
    tecla = e.tecla;
    codigoTecla = e.codigoTecla;
    pulsadaTecla = e.pulsadaTecla;
    ctrl = e.ctrl;
    mayus = e.mayus;
    alt = e.alt;
    altGr = e.altGr;
    ratonIzq = e.ratonIzq;
    ratonDer = e.ratonDer;
    xraton = e.xraton;
    yraton = e.yraton;
  }

  void finCiclo() {
    if (simulacion == null) return;
    // sin hilo de ciclos, el siguiente movimiento del ratón tras repintar hace un ciclo (PanelSim)
    simulacion.panelsim.flancoTimer = true;
    if (simulacion.panelsim.nuevoTam) simulacion.ajustaVentana();
    if (zona[2] > 0 && zona[3] > 0) simulacion.panelsim.repaint(zona[0], zona[1], zona[2], zona[3]);
    else simulacion.panelsim.repaint();
    // Set last, after the repaint has been requested.
    simulacion.cicloAcabado = true;
  }

  void informa(String titulo, String texto) {
    if (simulacion != null) simulacion.informa(titulo, texto);
  }

  // Al pulsar un texto editable se pide su texto en el panel.
  void editables() {
    // Acts only on the press edge, so a held button opens one request. Only the first editable
    // text under the mouse is handled.
    boolean flanco = ratonIzq && !izqAnterior;
    izqAnterior = ratonIzq;
    for (int i = 0; flanco && i < componentes.size(); i++) {
      if (((Integer)tiposCom.elementAt(i)).intValue() != 0) continue;
      Grafico gra = (Grafico)componentes.elementAt(i);
      for (int j = 0; j < gra.elementos.size(); j++) {
        if (!(gra.elementos.elementAt(j) instanceof Texto)) continue;
        Texto t = (Texto)gra.elementos.elementAt(j);
        if (t.editable && t.ratonEncima) {
          pideTexto(t);
          return;
        }
      }
    }
  }

  AffineTransform vista() {
    // Identity here; every element transform in raton starts from it.
    return new AffineTransform();
  }

  // Como Con2D.trans: la vista, la transformación del elemento (o la del gráfico) y su xRel, yRel.
  AffineTransform vista(Grafico gra, int tra, float xRel, float yRel) {
    // The view first, then the translation, rotation and scale from Con2D.trDe, then the element's
    // own offset. AffineTransform applies the last one to points first.
    float[] tr = Con2D.trDe(gra, tra);
    AffineTransform at = vista();
    at.translate(tr[0], tr[1]);
    at.rotate(tr[2]);
    at.scale(tr[3], tr[4]);
    at.translate(xRel, yRel);
    return at;
  }

  /**
   * Pone pulsado y ratonEncima de cada elemento dibujado (el segmento bajo el ratón de un área),
   * con la forma con que Con2D lo dibuja; una línea, por el rectángulo que la contiene.
   */
  void raton() {
    for (int i = 0; i < componentes.size(); i++) {
      if (((Integer)tiposCom.elementAt(i)).intValue() != 0) continue;
      Grafico gra = (Grafico)componentes.elementAt(i);
      for (int j = 0; j < gra.elementos.size(); j++) {
        Object e = gra.elementos.elementAt(j);
        int t = Con2D.tipo(gra, j);
        boolean encima = false;
        if (e instanceof Rectangular) {
          Rectangular r = (Rectangular)e;
          encima = gra.dibujable && Con2D.seDibuja(r.pasos, r.fuerzaDibujo, gra.pasoAct)
            && vista(gra, r.transformacion, r.xRel, r.yRel).createTransformedShape(Con2D.forma(r, t)).contains(xraton, yraton);
          r.ratonEncima = encima;
          r.pulsado = encima && ratonIzq;
        }
        else if (e instanceof Polilinea) {
          Polilinea p = (Polilinea)e;
          GeneralPath c = new GeneralPath();
          // The polyline uses only as many points as both coordinate lists have.
          for (int k = 0; k < Math.min(p.equis.size(), p.yes.size()); k++)
            if (k == 0) c.moveTo(Con2D.flo(p.equis, k), Con2D.flo(p.yes, k));
            else c.lineTo(Con2D.flo(p.equis, k), Con2D.flo(p.yes, k));
          Rectangle2D b = vista(gra, p.transformacion, p.xRel, p.yRel).createTransformedShape(c).getBounds2D();
          // The hit box is the transformed bounding box widened by 3 pixels on each side.
          b.setRect(b.getX() - 3, b.getY() - 3, b.getWidth() + 6, b.getHeight() + 6);
          // getCurrentPoint is null for a polyline without points, which can never be under the
          // mouse.
          encima = gra.dibujable && Con2D.seDibuja(p.pasos, p.fuerzaDibujo, gra.pasoAct) && c.getCurrentPoint() != null && b.contains(xraton, yraton);
          p.ratonEncima = encima;
          p.pulsado = encima && ratonIzq;
        }
        else if (e instanceof Texto) {
          Texto x = (Texto)e;
          encima = gra.dibujable && Con2D.seDibuja(x.pasos, x.fuerzaDibujo, gra.pasoAct)
            && vista(gra, x.transformacion, x.xRel, x.yRel).createTransformedShape(new Rectangle2D.Float(x.x0, x.y0, x.ancho, x.alto)).contains(xraton, yraton);
          x.ratonEncima = encima;
          x.pulsado = encima && ratonIzq;
        }
        else if (e instanceof Imag) {
          Imag m = (Imag)e;
          encima = gra.dibujable && Con2D.seDibuja(m.pasos, m.fuerzaDibujo, gra.pasoAct) && m.imagen != null
            && vista(gra, m.transformacion, m.xRel, m.yRel).createTransformedShape(new Rectangle2D.Float(m.x0, m.y0,
                 m.ancho > 0 ? m.ancho : m.imagen.getWidth(null), m.alto > 0 ? m.alto : m.imagen.getHeight(null))).contains(xraton, yraton);
          m.ratonEncima = encima;
          m.pulsado = encima && ratonIzq;
        }
        else if (e instanceof AreaTex) {
          AreaTex a = (AreaTex)e;
          a.segRaton = -1;
          if (!gra.dibujable || !Con2D.seDibuja(a.pasos, a.fuerzaDibujo, gra.pasoAct)) continue;
          try {
            // The mouse is mapped back into the area's own coordinates. A transform that cannot be
            // inverted throws, and segRaton stays -1.
            Point2D q = vista(gra, a.transformacion, a.xRel, a.yRel).inverseTransform(new Point2D.Float(xraton, yraton), null);
            // Example: y0=10, inter=15 and a local y of 42 give row 2.
            int k = (int)Math.floor((q.getY() - a.y0) / a.inter);
            if (q.getX() >= a.x0 && k >= 0 && k < a.elementos.size()) a.segRaton = k;
          } catch (Exception ex) {}
          // segPulsado keeps the last row pressed after the button is released.
          if (a.segRaton >= 0 && ratonIzq) a.segPulsado = a.segRaton;
        }
      }
    }
  }

  void pideTexto(Texto t) {
    // Nothing happens while the text dialog is already showing.
    if (simulacion != null && !simulacion.panelsim.dametex.isVisible()) simulacion.panelsim.pideTexto(t.texto, t);
  }

  //-------------------------------------------------------------------- otras ventanas

  void abreAplicacion() {
    // "motor.apl" becomes "motor". An empty name, or one already in programas, which is shared
    // with the windows it opens, is skipped.
    String nombre = nombreApli.endsWith(".apl") ? nombreApli.substring(0, nombreApli.length() - 4) : nombreApli;
    if (nombre.length() == 0 || programas.contains(nombre)) return;
    // The directory of the current application, separator included; without a separator it is
    // empty.
    String dir = rutaApli.substring(0, rutaApli.lastIndexOf(File.separator) + 1);
    programas.addElement(nombre);
    ProgMarco pm = new ProgMarco(dir + nombre + ".apl", programas, null);
    // With no executor built, the name is released and the window discarded.
    if (pm.eje == null) {
      programas.removeElement(nombre);
      pm.dispose();
      return;
    }
    pm.nombreapli = nombre;
    muestra(pm, nombre);
  }

  void abreVentana(Pagina pa) {
    ProgMarco pm = new ProgMarco(null, null, pa);
    pa.ventana = pm;
    pa.eje2 = pm.eje;
    muestra(pm, pa.nombre);
  }

  /**
   * The first cycle runs at once, so the window shows its initial state.
   */
  void muestra(ProgMarco pm, String titulo) {
    pm.setTitle(titulo);
    pm.setVisible(true);
    pm.ajustaVentana();
    pm.cicloAcabado = false;
    pm.eje.nuevoCiclo();
  }

  void abreWeb() {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URI(rutaWeb));
        return;
      }
    } catch (Exception e) {}
    // Reached when browsing is unsupported or any step throws, such as a malformed URI.
    informa("Abrir página web", "No se puede abrir la página ".concat(rutaWeb));
  }

  /**
   * Lee (82,32) o escribe (86,39) un puerto: c[i] el código, luego el tamaño (0 byte, 1 palabra,
   * 2 doble palabra), la longitud de la dirección y sus cifras hexadecimales.
   */
  long puerto(byte[] c, int i, double v, boolean escribe) {
    long r = 0;
    try {
      // c[i+2] gives the digit count and the hex digits follow. Example: "378" gives 888.
      int dir = Integer.parseInt(new String(c, i + 3, c[i + 2]), 16);
      if (dir > 0xFFFF) throw new NumberFormatException();
      short d = (short)dir;
      if (escribe) {
        if (c[i + 1] == 0) BrameDor_2.Outp(d, (short)v);
        else if (c[i + 1] == 1) BrameDor_2.Outpw(d, (short)v);
        else BrameDor_2.Outpd(d, (int)(long)v);
      } else {
        // The masks make reads unsigned: a byte 0xFF becomes 255, not -1.
        if (c[i + 1] == 0) r = BrameDor_2.Inp(d) & 0xFF;
        else if (c[i + 1] == 1) r = BrameDor_2.Inpw(d) & 0xFFFF;
        else r = BrameDor_2.Inpd(d) & 0xFFFFFFFFL;
      }
      // After a successful call, the driver's own status is stored.
      estadoPuerto = BrameDor_2.GetLastState(new StringBuffer());
    } catch (Throwable e) {
      // sin biblioteca o dirección mala: queda en el estado, la ejecución sigue
      estadoPuerto = e instanceof NumberFormatException ? -1 : BrameDor_2.ERROR_DRIVER;
    }
    return r;
  }

  //-------------------------------------------------------------------- conversiones

  static boolean bool(Object o) {
    // null and points give false. Any non-empty text is true, "0" included.
    if (o instanceof Boolean) return ((Boolean)o).booleanValue();
    if (o instanceof Number) return ((Number)o).doubleValue() != 0;
    if (o instanceof String) return ((String)o).length() > 0;
    return false;
  }

  static double num(Object o) {
    // A point gives its x coordinate.
    if (o instanceof Number) return ((Number)o).doubleValue();
    if (o instanceof Boolean) return ((Boolean)o).booleanValue() ? 1 : 0;
    if (o instanceof float[]) return ((float[])o)[0];
    if (o instanceof String) {
      // Text is trimmed before parsing, so " 2.5 " gives 2.5; anything unparsable gives 0.
      try { return Double.parseDouble(((String)o).trim()); }
      catch (NumberFormatException e) { return 0; }
    }
    return 0;
  }

  static String tex(Object o) {
    if (o == null) return "";
    if (o instanceof float[]) return tex(new Double(((float[])o)[0])) + "," + tex(new Double(((float[])o)[1]));
    if (o instanceof Number) {
      double d = ((Number)o).doubleValue();
      // Whole numbers under 1e15 print without decimals: 3.0 gives "3", 2.5 gives "2.5". A point
      // {1.5, 2} gives "1.5,2".
      if (d == Math.rint(d) && Math.abs(d) < 1e15) return String.valueOf((long)d);
      return String.valueOf(d);
    }
    return o.toString();
  }

  static float[] pun(Object o) {
    // A new array is returned, so changing the result leaves the original point as it was.
    if (o instanceof float[]) return new float[] {((float[])o)[0], ((float[])o)[1]};
    if (o instanceof String && ((String)o).indexOf(',') >= 0) {
      String s = (String)o;
      // Text with a comma is split at the first one: "3,4" gives {3, 4}.
      return new float[] {(float)num(s.substring(0, s.indexOf(','))), (float)num(s.substring(s.indexOf(',') + 1))};
    }
    // Anything else becomes the point {num(o), 0}: 5 gives {5, 0}.
    return new float[] {(float)num(o), 0};
  }
}
