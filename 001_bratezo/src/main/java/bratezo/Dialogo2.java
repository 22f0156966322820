/*
 * Shows a block of text read-only, in a scrolling area that wraps at word boundaries, with a
 * single Aceptar button that disposes the dialog; nothing is handed back to the caller.
 */
package bratezo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Muestra un mensaje; Aceptar lo cierra.
 */
public class Dialogo2 extends JDialog {
  JTextArea jTextArea1 = new JTextArea();
  JPanel panel1 = new JPanel();
  JButton jButton1 = new JButton();

  public Dialogo2(Frame frame, String titulo, boolean modal, String texto) {
    super(frame, titulo, modal);
    jTextArea1.setText(texto);
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    jTextArea1.setEditable(false);
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    jButton1.setText("Aceptar");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    panel1.setLayout(new FlowLayout());
    panel1.add(jButton1);
    getContentPane().setLayout(new BorderLayout());
    // The area sits inside a JScrollPane in the centre, so a long text scrolls instead of growing
    // the dialog.
    getContentPane().add(new JScrollPane(jTextArea1), BorderLayout.CENTER);
    getContentPane().add(panel1, BorderLayout.SOUTH);
  }
}
