package bratezo;

import java.awt.Frame;

/**
 * Pide una línea de texto: la pregunta de Dialogo1 que, cancelada, devuelve nombre.
 */
public class PideTexto extends Dialogo1 {
  // What devuelve gives when the dialog is cancelled; callers may set it to a default.
  String nombre = "";

  public PideTexto(Frame frame, String titulo, boolean modal, String pregunta) {
    super(frame, titulo, modal, pregunta);
  }

  String devuelve() {
    // Dialogo1 keeps the very literal "cancelado" only when cancelled; typed text is a new String.
    return devuelve == "cancelado" ? nombre : devuelve;
  }
}
