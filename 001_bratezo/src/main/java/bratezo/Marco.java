package bratezo;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;

/**
 * Ventana principal del editor.
 */
public class Marco extends JFrame {
  Vector componentes = new Vector();
  Vector nombresCom = new Vector();
  Vector tiposCom = new Vector();     // 0 gráfico, 1 página
  int indCom = -1;                    // componente seleccionado
  String nombreapli = "";
  String rutaaplicacion = "";
  boolean guardado = true;
  boolean jdk13 = true;
  Programa programa;
  Simulacion simulacion;
  Edicion edicion;
  Ejecutar eje = null;
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JButton jButton3 = new JButton();
  JSlider jSlider1 = new JSlider();

  public Marco() {
  }

  public static void main(String[] args) {
  }

  public void informa(String titulo, String texto) {
  }

  boolean si_no(String titulo, String mensaje) {
    return false;
  }

  void marcaElemento(int i) {
  }
}
