package bratezo;

import java.util.Vector;

/**
 * Dibujo de los componentes en la ventana de ejecución: el de Con2D, con la vista de ProgPanel.
 */
public class Prog2D extends Con2D {
  ProgPanel progPanel;

  public Prog2D(Vector componentes, Vector tiposCom, Pagina pagina, ProgPanel panel) {
    super(componentes, tiposCom, pagina, null);
    this.progPanel = panel;
  }

  int[] vista() {
    if (progPanel == null) return super.vista();
    return new int[] {progPanel.xhor, progPanel.yhor, progPanel.obs};
  }

  Con2D dibujoDe(Pagina pa) {
    return pa.prog2D;
  }
}
