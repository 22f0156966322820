package bratezo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Paleta de piezas de los programas de bloques.
 *
 * Piezas (tipo: entradas -> salida). a es la señal de la propia fila (llega por la izquierda) y b
 * la de una fila anterior sin control (llega por arriba, de una columna anterior); los tipos de
 * una entrada son los que Programa.revisa lista (4-7, 19, 38-47, 51-53).
 *   83 0  Y    bool a, bool b -> bool a y b
 *   83 1  O    bool a, bool b -> bool a o b
 *   83 2  =    a, b del mismo tipo (bool, número, texto o punto) -> bool iguales
 *   83 3  <    número a, número b -> bool a<b
 *   83 8  >    número a, número b -> bool a>b
 *   83 19 NO   bool a -> bool no a
 *   84 9  +    número a, número b -> número a+b
 *   84 10 -    número a, número b -> número a-b
 *   84 11 *    número a, número b -> número a*b
 *   84 12 /    número a, número b -> número a/b
 *   84 13 &    texto o número a, texto o número b -> texto a seguido de b
 *   84 14 x,y  número a, número b -> punto (a,b)
 *   84 38 pX   punto a -> número X de a
 *   84 39 pY   punto a -> número Y de a
 *   85 4+t,aa,bb,ia,ib  =V  a -> a, que además se guarda en la variable aa*80+bb de tipo t
 *      (0 bool, 1 número, 2 texto, 3 punto), en datos[ia*80+ib]; aa=bb=80: variable borrada.
 */
public class BarraBloques extends JPanel {
  Programar programar;
  int pieza = -1;  // tipo elegido, que Bloques coloca con el siguiente clic
  static final int[] tipos = {0, 1, 19, 2, 3, 8, 9, 10, 11, 12, 13, 14, 38, 39, 4};
  static final String[] etiquetas = {"Y", "O", "NO", "=", "<", ">", "+", "-", "*", "/", "&", "x,y", "pX", "pY", "=V"};
  static final String[] ayudas = {
    "(bool) verdadero si las dos entradas lo son",
    "(bool) verdadero si alguna entrada lo es",
    "(bool) contrario de la entrada",
    "(bool) verdadero si las dos entradas son iguales",
    "(bool) verdadero si la entrada de la fila es menor que la de arriba",
    "(bool) verdadero si la entrada de la fila es mayor que la de arriba",
    "(número) suma",
    "(número) entrada de la fila menos la de arriba",
    "(número) producto",
    "(número) entrada de la fila dividida por la de arriba",
    "(texto) entrada de la fila seguida de la de arriba",
    "(punto) X de la fila, Y de arriba",
    "(número) coordenada X del punto",
    "(número) coordenada Y del punto",
    "asigna la entrada a la variable elegida en el menú derecho"};
  static final int ANCHO = 34;

  public BarraBloques(Programar programar) {
    this.programar = programar;
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        this_mousePressed(e);
      }
    });
  }

  // Como Programa.revisa: piezas que no toman otra señal de la pila.
  static boolean unaEntrada(int tipo) {
    return (tipo>3 && tipo<8) || tipo==19 || (tipo>37 && tipo<48) || (tipo>50 && tipo<54);
  }

  boolean esBool(int tipo) {
    return tipo<4 || tipo==8 || tipo==19;
  }

  String etiqueta(int tipo) {
    for(int i=0;i<tipos.length;i++) if(tipos[i]==tipo) return etiquetas[i];
    return "?"+tipo;
  }

  void this_mousePressed(MouseEvent e) {
    int i=(e.getX()-5)/ANCHO;
    if(e.getX()>=5 && i<tipos.length) pieza = pieza==tipos[i] ? -1 : tipos[i];
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setFont(new Font("Dialog", Font.PLAIN, 10));
    for(int i=0;i<tipos.length;i++) {
      int x=5+i*ANCHO;
      g.setColor(pieza==tipos[i] ? new Color(255,255,120) : Color.white);
      g.fillRect(x,5,ANCHO-4,24);
      g.setColor(Color.black);
      g.drawRect(x,5,ANCHO-4,24);
      g.drawString(etiquetas[i],x+(ANCHO-4-g.getFontMetrics().stringWidth(etiquetas[i]))/2,21);
      if(pieza==tipos[i]) g.drawString(ayudas[i],5+tipos.length*ANCHO+10,21);
    }
  }
}
