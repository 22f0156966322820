/*
 * Asks for one line of text. The constructor shows the message above a 30-column field, with
 * Aceptar and Cancelar below, and each way out sets devuelve before the dialog goes away. Aceptar,
 * or Enter in the field, stores the field's text and disposes. Cancelar stores "cancelado" and
 * disposes, and closing the window stores "cancelado" as well. The caller reads devuelve() once
 * the dialog is gone.
 */
package bratezo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Pregunta con un campo de texto y dos botones.
 */
public class Dialogo1 extends JDialog {
  JPanel panel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField jTextField1 = new JTextField();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  // "cancelado" is returned as this very literal: callers compare it with != .
  String devuelve = "cancelado";

  /**
   * The label text is set before jbInit builds the three rows, so pack sizes the dialog to fit the
   * message.
   */
  public Dialogo1(Frame frame, String titulo, boolean modal, String mensaje) {
    super(frame, titulo, modal);
    jLabel1.setText(mensaje);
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
        // The field is read at click time, so an empty field gives an empty string, not the cancel
        // value.
        devuelve = jTextField1.getText();
        dispose();
      }
    });
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        devuelve = "cancelado";
        dispose();
      }
    });
    // Enter in the field accepts, as the first button does.
    jTextField1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1.doClick();
      }
    });
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Only the value is set here; JDialog's default close operation hides the window
        // afterwards.
        devuelve = "cancelado";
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
    return devuelve;
  }
}
