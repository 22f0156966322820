package bratezo;

import java.awt.BorderLayout;
import java.awt.Color;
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
    setLayout(new BorderLayout(3, 3));
    setBorder(BorderFactory.createLineBorder(Color.black));
    jLabel1.setText(" Escriba el texto y pulse Intro:");
    jTextField1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        aceptado = true;
        if (panel instanceof ProgPanel) ((ProgPanel) panel).quitaPideTexto(jTextField1.getText());
        else ((PanelSim) panel).quitaPideTexto(jTextField1.getText());
      }
    });
    add(jLabel1, BorderLayout.NORTH);
    add(jTextField1, BorderLayout.CENTER);
  }
}
