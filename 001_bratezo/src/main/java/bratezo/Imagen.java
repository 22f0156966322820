/*
 * Loads an image from a file path, waits for it to finish loading, scales it to fit within 166 by
 * 84 pixels keeping its aspect ratio, and paints it at the top-left corner.
 */
package bratezo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JPanel;

public class Imagen extends JPanel {
	
	Image imag=null;
	MediaTracker tracker;
	double reduce=1;
	int ancho=10,alto=10,ancho1=10,alto1=10;

  public Imagen() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  void jbInit() throws Exception {
	  setLayout(null);
	  
	  tracker=new MediaTracker(this);
  }
  
  void ponImagen(String ruta){
	  
	  imag=null;
	  imag=Toolkit.getDefaultToolkit().getImage(ruta);
	  tracker.addImage(imag,0);
	 
	  try {
		tracker.waitForAll();
	  } 
	  catch (InterruptedException e) {}
	  
	  if(!tracker.isErrorID(0)){
		  ancho=imag.getWidth(this);
		  alto=imag.getHeight(this);
		  
		  // Width sets the factor unless the height would then exceed 84. For example, 332x100
		  // gives 2 and is drawn at 166x50. Smaller images are scaled up.
		  reduce=ancho/166.0;
		  if((alto/reduce)>84)reduce=alto/84.0;
		  
		  ancho1=(int) (ancho/reduce);
		  alto1=(int) (alto/reduce);
		  
		  repaint();
	  }
	  // Removed after each load so that the next call's error check sees only the new image.
	  tracker.removeImage(imag);
  }
  
  void quitaImagen(){
	  imag=null;
	  repaint();
  }
  
  protected void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    Graphics2D g2 = (Graphics2D) g;
	    
	    if(imag!=null)g2.drawImage(imag, 0, 0, ancho1, alto1, this );
	    
  }
}
