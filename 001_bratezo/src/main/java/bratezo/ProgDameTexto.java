package bratezo;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Pide, sobre el propio panel, el texto de un texto editable; Intro lo entrega al panel.
 */
public class ProgDameTexto extends JPanel {
  JPanel panel;                       // ProgPanel o PanelSim
  Texto tex = null;
  boolean aceptado = false;
  JLabel jLabel1 = new JLabel();
  JTextField jTextField1 = new JTextField();

  public ProgDameTexto(JPanel panel, String texto, boolean aceptado) {
    this.panel = panel;
    this.aceptado = aceptado;
    jTextField1.setText(texto);
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    // Absolute bounds, as the panels it sits on place it by setBounds with no layout pass.
    setLayout(null);
    setBorder(BorderFactory.createLineBorder(Color.black));
    jLabel1.setText(" Escriba el texto y pulse Intro:");
    jTextField1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        aceptado = true;
        if (panel instanceof ProgPanel) ((ProgPanel) panel).quitaPideTexto(jTextField1.getText());
        else ((PanelSim) panel).quitaPideTexto(jTextField1.getText());
      }
    });
    jLabel1.setBounds(new Rectangle(5, 5, 364, 20));
    jTextField1.setBounds(new Rectangle(5, 30, 364, 25));
    add(jLabel1, null);
    add(jTextField1, null);
  }
}
