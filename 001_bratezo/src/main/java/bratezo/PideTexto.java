package bratezo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Pide una línea de texto.
 */
public class PideTexto extends JDialog {
  JLabel jLabel1 = new JLabel();
  JTextField jTextField1 = new JTextField();
  JPanel panel1 = new JPanel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  // What devuelve gives when the dialog is cancelled; callers may set it to a default.
  String nombre = "";

  public PideTexto(Frame frame, String titulo, boolean modal, String pregunta) {
    super(frame, titulo, modal);
    jLabel1.setText(pregunta);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    jButton1.setText("Aceptar");
    jButton2.setText("Cancelar");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nombre = jTextField1.getText();
        dispose();
      }
    });
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    jTextField1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1.doClick();
      }
    });
    jTextField1.setColumns(30);
    panel1.setLayout(new FlowLayout());
    panel1.add(jButton1);
    panel1.add(jButton2);
    getContentPane().setLayout(new BorderLayout(5, 5));
    getContentPane().add(jLabel1, BorderLayout.NORTH);
    getContentPane().add(jTextField1, BorderLayout.CENTER);
    getContentPane().add(panel1, BorderLayout.SOUTH);
  }

  String devuelve() {
    return nombre == null ? "" : nombre;
  }
}
