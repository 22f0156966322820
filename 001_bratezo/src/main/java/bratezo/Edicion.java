/*
 * Lets the user pick a component of marco1 and edit which steps each element of the selected
 * graphic is drawn in. The combo is filled from marco1.nombresCom. Choosing an entry sets
 * marco1.indCom, picks the first element into indEle when that component is a Grafico (type 0 in
 * tiposCom) with elements, and refreshes the simulation panel. pasoDibujo and siguientePaso work
 * on that graphic through pasos, which reads or replaces the boolean step array of any element
 * kind. Inserting or deleting a step changes every element's array and gra.pasos together by one,
 * and marks both the graphic and marco1 unsaved. The button puts the panel's point editor on the
 * selected element in move mode.
 */
package bratezo;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel de edición de la ventana principal.
 */
public class Edicion extends JPanel {
  Marco marco1;
  /**
   * -1 means no element; the combo handler sets it to 0 only for a graphic that has at least one
   * element.
   */
  int indEle = -1;                    // elemento seleccionado
  JComboBox jComboBox4 = new JComboBox();
  JLabel jLabel1 = new JLabel();
  JButton jButton8 = new JButton();
  boolean actualizando = false;       // la lista se rehace: sin acción

  public Edicion(Marco marco1) {
    this.marco1 = marco1;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    setLayout(null);
    jLabel1.setText("Componente:");
    jLabel1.setBounds(new Rectangle(10, 10, 110, 22));
    jComboBox4.setBounds(new Rectangle(120, 10, 220, 22));
    jComboBox4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jComboBox4_actionPerformed(e);
      }
    });
    jButton8.setText("Mover elemento");
    jButton8.setBounds(new Rectangle(350, 10, 170, 22));
    jButton8.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton8_actionPerformed(e);
      }
    });
    add(jLabel1, null);
    add(jComboBox4, null);
    add(jButton8, null);
  }

  // Rehace la lista de componentes desde marco1.nombresCom y elige marco1.indCom.
  void actualizaLista() {
    // removeAllItems, addItem and setSelectedIndex each fire the combo's action event. The flag
    // makes those calls return at once, and the single explicit call at the end then applies the
    // final selection.
    actualizando = true;
    jComboBox4.removeAllItems();
    for (int i = 0; i < marco1.nombresCom.size(); i++)
      jComboBox4.addItem(marco1.nombresCom.elementAt(i));
    // With marco1.indCom at -1 the selection is cleared; an index past the list makes JComboBox
    // throw IllegalArgumentException.
    jComboBox4.setSelectedIndex(marco1.indCom);
    actualizando = false;
    jComboBox4_actionPerformed(null);
  }

  void jComboBox4_actionPerformed(ActionEvent e) {
    if (actualizando) return;
    marco1.indCom = jComboBox4.getSelectedIndex();
    indEle = -1;
    // Type 0 marks a Grafico; any other component leaves indEle at -1.
    if (marco1.indCom > -1 && ((Integer) marco1.tiposCom.elementAt(marco1.indCom)).intValue() == 0) {
      if (((Grafico) marco1.componentes.elementAt(marco1.indCom)).elementos.size() > 0) indEle = 0;
    }
    marco1.simulacion.panelsim.herr.etiqueta();
    marco1.simulacion.panelsim.repaint();
  }

  // El gráfico seleccionado, o null si no lo hay.
  Grafico grafico() {
    if (marco1.indCom > -1 && ((Integer) marco1.tiposCom.elementAt(marco1.indCom)).intValue() == 0)
      return (Grafico) marco1.componentes.elementAt(marco1.indCom);
    return null;
  }

  // pasos del elemento; con nuevos distinto de null se los cambia.
  boolean[] pasos(Object ele, boolean[] nuevos) {
    if (ele instanceof Rectangular) {
      if (nuevos != null) ((Rectangular) ele).pasos = nuevos;
      return ((Rectangular) ele).pasos;
    } else if (ele instanceof Sonido) {
      if (nuevos != null) ((Sonido) ele).pasos = nuevos;
      return ((Sonido) ele).pasos;
    } else if (ele instanceof Polilinea) {
      if (nuevos != null) ((Polilinea) ele).pasos = nuevos;
      return ((Polilinea) ele).pasos;
    } else if (ele instanceof Texto) {
      if (nuevos != null) ((Texto) ele).pasos = nuevos;
      return ((Texto) ele).pasos;
    } else if (ele instanceof Imag) {
      if (nuevos != null) ((Imag) ele).pasos = nuevos;
      return ((Imag) ele).pasos;
    } else if (ele instanceof AreaTex) {
      if (nuevos != null) ((AreaTex) ele).pasos = nuevos;
      return ((AreaTex) ele).pasos;
    }
    if (nuevos != null) ((Transformacion) ele).pasos = nuevos;
    return ((Transformacion) ele).pasos;
  }

  // tecla D: el elemento seleccionado se dibuja o no en el paso actual
  void pasoDibujo() {
    Grafico gra = grafico();
    if (gra != null && indEle > -1) {
      boolean[] p = pasos(gra.elementos.elementAt(indEle), null);
      // Flips only the flag of the current step, pasoAct.
      p[gra.pasoAct] = !p[gra.pasoAct];
      gra.guardado = false;
      marco1.guardado = false;
    }
  }

  // flechas: izquierda/derecha cambian de paso, arriba inserta uno tras el actual, abajo lo borra
  void siguientePaso(int d, boolean arriba, boolean abajo) {
    Grafico gra = grafico();
    if (gra == null) return;
    int act = gra.pasoAct;
    if (arriba) {
      for (int i = 0; i < gra.elementos.size(); i++) {
        Object ele = gra.elementos.elementAt(i);
        boolean[] p = pasos(ele, null);
        boolean[] n = new boolean[p.length + 1];
        // The new step goes right after act and copies the current step's flag. Example: act=1 and
        // p=[a,b,c] give n=[a,b,b,c].
        for (int j = 0; j < n.length; j++) n[j] = p[j <= act ? j : j - 1];
        pasos(ele, n);
      }
      gra.pasos++;
      // The edit position moves onto the inserted step.
      gra.pasoAct++;
      gra.guardado = false;
      marco1.guardado = false;
    } else if (abajo) {
      // A graphic keeps at least one step; with one left, the deletion does nothing.
      if (gra.pasos > 1) {
        for (int i = 0; i < gra.elementos.size(); i++) {
          Object ele = gra.elementos.elementAt(i);
          boolean[] p = pasos(ele, null);
          boolean[] n = new boolean[p.length - 1];
          // The current step is dropped. Example: act=1 and p=[a,b,c] give n=[a,c].
          for (int j = 0; j < n.length; j++) n[j] = p[j < act ? j : j + 1];
          pasos(ele, n);
        }
        gra.pasos--;
        // After deleting the last step, pasoAct is pulled back to the new last index.
        if (gra.pasoAct >= gra.pasos) gra.pasoAct = gra.pasos - 1;
        gra.guardado = false;
        marco1.guardado = false;
      }
    } else {
      // Moves by d and clamps to 0..pasos-1. Example: pasos=3, act=2, d=+1 stays at 2.
      gra.pasoAct = Math.max(0, Math.min(gra.pasos - 1, act + d));
    }
  }

  // mover elemento: editor de puntos sobre el elemento seleccionado, en modo mover
  void jButton8_actionPerformed(ActionEvent e) {
    PanelSim panel = marco1.simulacion.panelsim;
    // Requires a selected graphic and element, and no point editor already open on the panel.
    if (grafico() != null && indEle > -1 && panel.puntos == null) {
      // A running simulation is stopped first through the program window's stop handler.
      if (marco1.simulacion.ejecutando) marco1.programa.jButton2_mouseReleased(null);
      // FIN (toolbox column 11) enables it again
      marco1.programa.jButton1.setEnabled(false);
      panel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
      panel.ajustaalto = false;
      panel.ajustaancho = false;
      panel.siPuntos = true;
      panel.puntos = new Puntos(false, marco1, panel, panel.plan);
      panel.terminado = false;
      // muevele sets the new Puntos editor to move the element, and the reset offsets start the
      // drag from zero.
      panel.muevele = true;
      panel.xdesp = 0;
      panel.ydesp = 0;
      panel.repaint();
    }
  }
}
