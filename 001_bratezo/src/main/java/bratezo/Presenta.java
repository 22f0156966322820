/*
 * Shows the start-up splash and the help menu in a single panel. arranca loops a MIDI clip and,
 * once the explosion image loads without error, starts a thread that raises cuenta every 60 ms and
 * repaints. paintComponent picks a frame from cuenta: the explosion zooms in and fades, then the
 * logo fades in, then the logo stays with a caption, and from 100 on the help menu is drawn. The
 * paint branches for the later frames null timer, which ends the thread's loop. The sound button
 * stops the clip, or restarts it and replays the animation. The help button jumps cuenta between
 * 100 and 41. Clicking a menu entry on Windows opens the matching HTML page in a browser.
 */
package bratezo;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
Presentación.
**/
public class Presenta extends JPanel implements Runnable{ 
  /**
   * run keeps looping only while this field refers to the running thread, so setting it to null or
   * to a new thread stops the old loop.
   */
  Thread timer           = null;
  /**
   * Frame counter: 0 to 19 zoom, 20 to 30 explosion fade-out, 31 to 40 logo fade-in, 41 to 99
   * static logo, and 100 or more the help menu.
   */
  int cuenta             = 0;
  int ancho              = 0;
  int alto               = 0;
  Image explosion,bratezo;
  MediaTracker tracker;
  String sep             = "";
  JApplet applet;
  URL    url;
  AudioClip clip;
  JButton jButton1       = new JButton();
  boolean activo         = true;
  /**
   * True while the help menu is shown; mouse presses are hit-tested against rect only then.
   */
  boolean intro          = false;
  JButton jButton2       = new JButton();
  Rectangle[] rect       = null;  
  Marco marco1;
  
  /**
   * Entry i opens Ayuda/ayuda(i+1).html, so the order must match the help file numbering.
   */
  String[] contenidos = {"1.- Introducción","2.- Los primeros pasos con BrateZo",
                         "3.- Más aplicaciones de ejemplo","4.- Revisión del programa",
                         "5.- Edición de componentes en 2D y 3D","6.- Programación con Grafcet",
                         "7.- Datos de consulta","8.- Datos de consulta de elementos",
                         "9.- Control de contenidos","10.- Control de elementos",
                         "11.- Bloques insertables","12.- Crear una página Web"
                         };
  
  
  /**
   * An exception from jbInit is only printed, so the panel is still created, possibly without its
   * buttons or images.
   */
  public Presenta(Marco mar){
    marco1 = mar;
    try{
      jbInit();
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * With a null layout, the two buttons appear only at the positions given by setBounds.
   */
  void jbInit() throws Exception{
    jButton1.setBackground(Color.gray);
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setText("Parar sonido");
    jButton1.setBounds(new Rectangle(5, 5, 105, 23));
    jButton1.addMouseListener(new MouseAdapter(){
      public void mouseReleased(MouseEvent e){
        jButton1_mouseReleased(e);
      }
    });
    setBackground(Color.black);
    addMouseListener(new MouseAdapter(){
      public void mousePressed(MouseEvent e){
        this_mousePressed(e);
      }
    });
    setLayout(null);
    sep = File.separator;  
    
    // Paths are relative to the working directory, under ./classes/bratezo.
    explosion = Toolkit.getDefaultToolkit().getImage("."+sep+"classes"+sep+"bratezo"+sep+"autoexplosion.jpg");
    bratezo = Toolkit.getDefaultToolkit().getImage("."+sep+"classes"+sep+"bratezo"+sep+"bratezo.jpg");
    
    // Tracker IDs: 0 is the explosion and 1 is the logo; arranca waits for both.
    tracker = new MediaTracker(this);
    tracker.addImage(explosion, 0);
    tracker.addImage(bratezo,1);
    jButton2.setBackground(Color.gray);
    jButton2.setMargin(new Insets(2, 2, 2, 2));
    jButton2.setText("Ayuda");
    jButton2.setBounds(new Rectangle(113, 5, 85, 23)); 
    jButton2.addMouseListener(new MouseAdapter(){
      public void mouseReleased(MouseEvent e){
        jButton2_mouseReleased(e);
      }
    });
    add(jButton1, null);
    add(jButton2, null);
    jButton1.setRequestFocusEnabled(false);
  }
  
  /**
   * Needs jbInit to have run first, because it uses sep and tracker.
   */
  void arranca(){
    String sonido = new File("classes"+sep+"bratezo"+sep+"leya.mid").getAbsolutePath();
  
    try{
      url = new File(sonido).toURI().toURL();
      clip = Applet.newAudioClip(url);
      clip.loop();
    }catch(MalformedURLException e){}
    
    try{
      tracker.waitForAll();
    }catch(InterruptedException e){}
    // The animation thread starts only if the explosion (ID 0) loaded cleanly; otherwise cuenta
    // stays at 0.
    if(!tracker.isErrorID(0)){
      timer = new Thread(this);
      timer.start();
    }
    // Only the tracker entries are removed; the Image objects stay in use for painting.
    tracker.removeImage(bratezo,1);
    tracker.removeImage(explosion, 0);
  }
  
  protected void paintComponent(Graphics g){
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;  
    ancho = getWidth();
    alto = getHeight();

    // Computed before the branch but used only when cuenta is below 20, where the divisor runs
    // from 20 down to 1. For example, cuenta 0 gives a scale of 0.05, 10 gives 0.1 and 19 gives 1.
    double escala = 1.0/(20-cuenta);
    if(cuenta<20){
      // The transforms are undone in reverse order after drawing. The ellipse clip is set in
      // scaled coordinates around the image drawn at (-534,-90), so the zooming picture is cut to
      // an oval.
      g2.translate(ancho/2+85,90);
      g2.scale(escala, escala);
      g2.setClip(new Ellipse2D.Double(-534,-90,926,458));
      g2.drawImage(explosion, -534, -90, this);
      g2.setClip(0, 0, ancho, alto);
      g2.scale(1f/escala, 1f/escala);
      g2.translate(-ancho/2-85,-90);
    }
    else if(cuenta<31){
      // Fades the explosion out: cuenta 20 gives an alpha of 1.0, 25 gives 0.5 and 30 gives about
      // 0.
      float alpha = 3-0.1f*cuenta;       
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
      g2.translate(ancho/2+85,90);
      g2.drawImage(explosion, -534, -90, this);
      g2.translate(-ancho/2-85,-90);
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    }
    else if(cuenta<41){
      // Fades the logo in: cuenta 31 gives an alpha of 0.1 and 40 gives 1.0. The x position
      // centres an image 488 pixels wide.
      float alpha = 0.1f*cuenta-3;       
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
      g2.drawImage(bratezo, (ancho-488)/2, 0, this);
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    }
    else if(cuenta<100){
      // Nulling timer ends run after its current sleep, and the explosion image is released once
      // the animation is over.
      if(timer != null)
        timer = null;
      if(explosion != null)
        explosion = null;
      g2.drawImage(bratezo, (ancho-488)/2, 0, this);
      g2.setColor(Color.white);
      g2.setFont(new Font("Arial", Font.PLAIN, 12));
      FontMetrics fm = g2.getFontMetrics();
      String tex = "Copyright (c) 2003. Autor: Pablo Ortega Luna.";
      int lon = fm.stringWidth(tex);
      g2.drawString(tex, (ancho-lon)/2, 235);
    }
    else{//Menú ayuda
      if(timer != null)
        timer = null;
      if(explosion != null)
        explosion = null;
      g2.setColor(Color.white);
      g2.setFont(new Font("Arial", Font.BOLD, 16));
      String tex = "Contenidos de ayuda.";
      int lon = g2.getFontMetrics().stringWidth(tex);
      // Clamped to at least 200 so that the left column at lon-200 never starts left of the panel.
      lon = Math.max((ancho-lon)/2,200); 
      g2.drawString(tex, lon,30);
      g2.setFont(new Font("Arial", Font.PLAIN, 14));
      FontMetrics fm = g2.getFontMetrics();
      rect = new Rectangle[contenidos.length];
      // With 12 entries, mitad = (12+1)/2 = 6, giving two columns of six rows spaced 30 pixels
      // apart.
      int mitad = (contenidos.length+1)/2;
      for(int i=0; i<mitad; i++){
        // Each hit box starts 20 pixels above the text baseline and is 20 pixels tall, so it
        // covers the drawn text. The boxes are rebuilt on every paint to follow the current width.
        rect[i] = new Rectangle(lon-200, 55+30*i, fm.stringWidth(contenidos[i]),20);
        g2.drawString(contenidos[i], lon-200, 75+30*i);
      }
      for(int i=mitad; i<contenidos.length; i++){
        rect[i] = new Rectangle(lon+100, 55+30*(i-mitad), fm.stringWidth(contenidos[i]),20);
        g2.drawString(contenidos[i], lon+100, 75+30*(i-mitad));
      }
    }
  }
  
  /**
   * The increment of cuenta is synchronized on this, as is jButton2_mouseReleased, so a button
   * jump of cuenta cannot interleave with it.
   */
  public void run(){
    while (Thread.currentThread()==timer){
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);                                
      synchronized(this){cuenta++;}
      repaint();
      try{
        Thread.sleep(60);
      }catch(InterruptedException e){} // catch
    } // while      
  } // run
  
  void this_mousePressed(MouseEvent e){
    int xr = e.getX();
    int yr = e.getY();
    // rect is filled only by the menu branch of paintComponent.
    if(intro){
      for(int i=0; i<rect.length; i++)
        if(rect[i].contains(xr,yr)){
          File iex;
          String se = File.separator;
          // Only a backslash separator (Windows) tries the browser at its fixed install path;
          // every other case shows the manual-help message.
          if(se.equals("\\")){
            try{
              iex = new File("C:\\Archivos de programa\\Internet Explorer\\iexplore.exe");
              if(iex.exists()){
                String ru = new File(".\\Ayuda\\ayuda"+(i+1)+".html").getAbsolutePath();
                //Sustituye los separadores por '/' para formar la URL.
                int ba = 0;
                // Replaces every separator with '/'; ba++ moves past the replaced character. For
                // example, C:\x\Ayuda\ayuda3.html becomes file:/C:/x/Ayuda/ayuda3.html.
                while(true){
                  ba=ru.indexOf(se, ba);
                  if(ba>-1){
                    String iz = ru.substring(0,ba++); 
                    String de = ru.substring(ba,ru.length());
                    ru=iz+"/"+de;
                  }else break;
                }
                ru = "file:/"+ru;
                try{            
                  Runtime.getRuntime().exec("\"C:\\Archivos de programa\\Internet Explorer\\iexplore\" " + ru);      
                }catch(Exception exx){
                  marco1.informa("BrateZo no puede abrir la ayuda en su sistema.","Puede abrir la ayuda manualmente ejecutando ayuda.html (en el directorio \"Ayuda\").");
                }  
              }
              else{
                marco1.informa("BrateZo no puede abrir la ayuda en su sistema.","Puede abrir la ayuda manualmente ejecutando ayuda.html (en el directorio \"Ayuda\").");
              }
            }catch(Exception ex){
              marco1.informa("BrateZo no puede abrir la ayuda en su sistema.","Puede abrir la ayuda manualmente ejecutando ayuda.html (en el directorio \"Ayuda\").");
              return;
            }
          }
          else{
            marco1.informa("BrateZo no puede abrir la ayuda en su sistema.","Puede abrir la ayuda manualmente ejecutando ayuda.html (en el directorio \"Ayuda\").");
          }
          // Stops after the first entry whose box contains the click.
          break;
        }
    }
  }
  
  /**
   * Toggles the sound. On resume, if the animation has already ended (timer is null), it resets
   * cuenta, reloads the explosion that paint released, and restarts the thread only if that image
   * loads.
   */
  void jButton1_mouseReleased(MouseEvent e){
    if(jButton1.isEnabled()){
      if(!activo){
        activo = true;
        intro  = false;
        jButton2.setText("Ayuda");
        clip.loop();
        jButton1.setText("Parar sonido");
        if(timer == null){
          cuenta = 0;
          
          explosion = Toolkit.getDefaultToolkit().getImage("."+sep+"classes"+sep+"bratezo"+sep+"autoexplosion.jpg");
          
          tracker.addImage(explosion, 0);
          try{
            tracker.waitForAll();
          }catch(InterruptedException err){}
          if(!tracker.isErrorID(0)){
            timer = new Thread(this);
            timer.start();
          }
          tracker.removeImage(explosion, 0);
        }
      }
      else{
        // Stopping only pauses the clip and repaints; any running animation continues.
        activo = false;
        clip.stop();
        repaint();
        jButton1.setText("Arrancar sonido");
      }
    }
  }
  
  
  /**
   * Opening the menu jumps cuenta to 100; going back sets 41, the first static logo frame, so the
   * fades are not replayed.
   */
  synchronized void jButton2_mouseReleased(MouseEvent e){
    if(jButton2.isEnabled()){
      if(!intro){
        intro = true;
        jButton2.setText("Atrás");
        cuenta = 100;
        repaint();
      }
      else{
        intro = false;
        jButton2.setText("Ayuda");
        cuenta = 41;
        repaint();
      }
    }
  }
}
