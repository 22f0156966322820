/*
 * Implements a floating toolbar for the graphic editor. It paints a toolbar image with a title
 * strip and two rows of 25-pixel buttons, and it draws red frames on the buttons whose option is
 * currently active. A press in the title strip (y below 21) starts a drag that repositions the
 * toolbar through panel.posicionHerr. A press in the upper row (y 22 to 43) creates a new element
 * whose type equals the button index. A press in the lower row (y 44 and up) runs editing options:
 * edit, finish, move, copy, paste, navigate, and set line, joint, end, curve and jump properties.
 * All of this reads and changes state shared with the drawing panel (terminado, puntos, muevele,
 * muevecomp) and with the main frame (indCom and edicion.indEle). After most actions, etiqueta
 * rewrites the status label under the buttons.
 */
package bratezo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Herramientas extends JPanel
{
  
  /**
   * Pointer position of the last press, relative to this panel. mouseDragged compares the stored
   * yp, not the current position, so a drag moves the toolbar only when the press began in the
   * title strip.
   */
  int xp=0;
  int yp=0;
  /**
   * Value of panel.plan at the moment of the last copy. copiarElemento compares it with the plan
   * at paste time to decide whether the points of a type 7 polyline must be rotated into the new
   * view.
   */
  int vistacop=0;
  Image herramientas;
  Image mallas;
  Image mover;
  /**
   * Clipboard with at most two entries: index 0 holds the element type as an Integer, and index 1
   * holds a fresh element of the matching class carrying the copied properties. Paste demands
   * exactly two entries, so a copied sound (nothing stored) or a type of 17 or more (type only)
   * can never be pasted.
   */
  Vector copia=new Vector(2);
  PanelSim panel;
  /**
   * Texts painted in the title strip at x 15 and x 72. Nothing in this class assigns them after
   * their empty start, so they show whatever other code stores there.
   */
  String coorX="";
  String coorY="";
  Marco marco1;
  /**
   * Read right after a NuevoElemento is constructed to decide whether drawing mode starts. This
   * class only reads it and never sets it after its false start.
   */
  boolean creado=false;
  JLabel jLabel1=new JLabel();
  /**
   * Records whether the element being created or pasted is a mesh (a type 7 polyline with npgen
   * above -1). paintComponent declares its own locals of the same name and does not use this
   * field.
   */
  boolean esmalla=false;
  
  /**
   * Keeps the drawing panel and the main frame that every handler reads from, then builds the
   * widgets. Any exception from jbInit is only printed, which can leave the toolbar without
   * listeners or images.
   */
  public Herramientas(PanelSim panel,Marco marco1)
  {
    this.panel=panel;
    this.marco1=marco1;
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Null layout lets the status label sit at fixed bounds under the two button rows. The press and
   * drag listeners are the only input paths into the toolbar.
   */
  void jbInit() throws Exception
  {
    // Same text that etiqueta shows when no application is loaded, so the label reads the same
    // before and after the first refresh.
    jLabel1.setText(" Tecla ESC (ver / ocultar este cuadro)  No existe aplicación (archivos de extensión apl)");
    // Starts at y 71, below the lower button row (44 to 66 in paintComponent's frames), so the
    // label never covers a button.
    jLabel1.setBounds(new Rectangle(0,71,556,15));
    this.addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
    {
      public void mouseDragged(MouseEvent e)
      {
        this_mouseDragged(e);
      }
    });
    this.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        this_mousePressed(e);
      }
    });
    // Absolute positioning is required because button hits are computed from raw pixel
    // coordinates, not from child components.
    this.setLayout(null);
    this.setCursor(new Cursor(Cursor.HAND_CURSOR));
    this.setBorder(BorderFactory.createLineBorder(Color.black));
    String sep=File.separator;
    // Images load from ./classes/bratezo relative to the working directory. Toolkit.getImage
    // returns at once, and because this panel is the drawImage observer it repaints as pixels
    // arrive.
    herramientas=Toolkit.getDefaultToolkit().getImage("."+sep+"classes"+sep+"bratezo"+sep+"edicion.gif");
    mallas=Toolkit.getDefaultToolkit().getImage("."+sep+"classes"+sep+"bratezo"+sep+"mallas.gif");
    mover=Toolkit.getDefaultToolkit().getImage("."+sep+"classes"+sep+"bratezo"+sep+"mover.gif");
    this.add(jLabel1,null);
  }
  
  /**
   * Puts the selected element of the current graphic component into edit mode. It acts only when
   * the panel is finished (terminado) and a component is selected. For a sound the panel is simply
   * unfinished with no points. For a text area (type 13) a TextoArea window opens. For every other
   * type a Puntos helper is created for point editing. The element and the frame are then marked
   * unsaved, and the label is refreshed.
   */
  void editar()
  {
    // Editing while another element is still unfinished would leave two elements in an open state,
    // so nothing happens until FIN has set terminado.
    if(panel.terminado&&marco1.indCom>-1)
    {
      int tipo=((Integer)marco1.tiposCom.elementAt(marco1.indCom)).intValue();
      // Component type 0 is a graphic; any other type is cast to Pagina elsewhere and cannot hold
      // elements.
      if(tipo==0&&marco1.edicion.indEle>-1)
      {
        Grafico gra=(Grafico) marco1.componentes.elementAt(marco1.indCom);
        int tipoE=((Integer)gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue();
        // Under perspective (tresD), only type 7 and types above 13 may be edited. For example,
        // types 7 and 15 pass, while types 3 and 13 are refused with the message.
        if(gra.tresD&&tipoE!=7&&tipoE<=13)
        {
          panel.sim.informa("Mensaje de error.","Solo pueden ser editados en perspectiva lineas abiertas, mallas y transformaciones.");
        }
        else
        {
          // When the simulation is running, the program panel's jButton2 release handler is called
          // first, and jButton1 is disabled until FIN re-enables it.
          if(marco1.simulacion.ejecutando)
          {
            marco1.programa.jButton2_mouseReleased(null);
          }
          marco1.programa.jButton1.setEnabled(false);
          // Starts with points shown and the element unfinished; the sound and text-area branches
          // below switch siPuntos back off.
          panel.siPuntos=true;
          panel.terminado=false;
          // Type 6 (sound) gets no cursor change and no Puntos. Type 13 takes the text-area
          // branch. All other types get crosshair point editing.
          if(tipoE!=13)//distintas opciones por tipo de elemento
          {
            if(tipoE!=6)
            {
              panel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
              // Both fit flags are cleared before editing so the panel does not resize while
              // points move; the same pair is cleared on creation and on FIN.
              panel.ajustaalto=false;
              panel.ajustaancho=false;
              // A new Puntos is built for each edit session using the current plan; FIN later sets
              // panel.puntos back to null.
              panel.puntos=new Puntos(false,marco1,panel,panel.plan);
            }
            else
            {//los sonidos no tienen puntos
              panel.siPuntos=false;
            }            
          }
          else
          {
            panel.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            panel.ajustaalto=false;
            panel.ajustaancho=false;
            String tit=(String)gra.nombresEle.elementAt(marco1.edicion.indEle);
            tit=tit.toString()+" (las opciones afectan desde la posición del cursor)  ";
            // Wraps the existing AreaTex element of this graphic in a fixed 530 by 85 window
            // titled with the element name.
            panel.area=new TextoArea(marco1.simulacion,tit,false,panel,null,(AreaTex)gra.elementos.elementAt(marco1.edicion.indEle),gra,true);
            panel.area.setBounds(0,0,530,85);
            panel.area.setResizable(false);
            panel.area.setVisible(true);
            // The panel's herr component is hidden while the text window is open, and focus moves
            // to the window so typing goes there.
            panel.herr.setVisible(false);
            panel.area.requestFocus();
            panel.siPuntos=false;
          }
          // Both the component and the frame are flagged unsaved, even if the user then leaves
          // without changing anything.
          gra.guardado=false;
          marco1.guardado=false;
          panel.repaint();
          this.etiqueta();
        }
      }
    }
  }
  
  /**
   * Decodes a press into a button index, num = (x - 2) / 25, and dispatches on the row. The upper
   * row creates elements. The lower row runs options 0 to 21; several of them refuse with the "not
   * finished" message when terminado is false. Focus goes to the simulation first so key shortcuts
   * keep working after a click.
   */
  void this_mousePressed(MouseEvent e)
  {
    xp=e.getX();
    yp=e.getY();
    marco1.simulacion.requestFocus();
    // Presses at y 21 or above are title-strip presses, handled only by the drag code. A press at
    // exactly y 21 triggers neither a button nor a drag.
    if(yp>21)
    {
      // For example, x 190 gives (190 - 2) / 25 = 7, so button 7 spans x 177 to 201. Presses at x
      // 0 or 1 also yield 0 because integer division truncates toward zero.
      int num=(xp-2)/25;
      if(yp<44)
      {//fila superior: creación de elementos
        // The upper row has buttons 0 to 18. Nothing is created while the panel's jList1 is
        // visible. Buttons 17 and 18 pass this test but only reach the error messages.
        if(num<19&&!panel.jList1.isVisible())
        {
          if(marco1.indCom>-1)
          {
            int tipo=((Integer)marco1.tiposCom.elementAt(marco1.indCom)).intValue();
            if(tipo==0)
            {
              if(num<17)
              {
                if(panel.terminado)
                {
                  Grafico gra=(Grafico) marco1.componentes.elementAt(marco1.indCom);
                  // Same perspective rule as in editar, applied to the new type: in a tresD
                  // component only button 7 or buttons above 13 may create.
                  if(gra.tresD&&num!=7&&num<=13)
                  {
                    panel.sim.informa("Mensaje de error.","Los componentes en perspectiva solo admiten lineas abiertas, mallas y transformaciones.");
                  }
                  else
                  {
                    if(marco1.simulacion.ejecutando)
                    {
                      marco1.programa.jButton2_mouseReleased(null);
                    }
                    marco1.programa.jButton1.setEnabled(false);
                    // Button 7 is split in two: a press at x 190 or beyond (its right part, 190 to
                    // 201) creates a mesh, and a press at 177 to 189 creates a plain polyline.
                    // mallaCreada is cleared so a new mesh starts from scratch.
                    esmalla=(num==7&&xp>=190);
                    if(esmalla)
                    {
                      panel.mallaCreada=false;
                    }
                    // The button index is passed as the element type, so upper button k creates an
                    // element of type k.
                    new NuevoElemento((Grafico)marco1.componentes.elementAt(marco1.indCom),num,marco1,false);
                    // Drawing mode starts only if creado is true; otherwise the panel stays
                    // finished and the cursor is unchanged.
                    if(creado)
                    {
                      panel.terminado=false;
                      this.etiqueta();
                      // Type 13 (text area) gets a text cursor, every other type a crosshair.
                      if(num!=13)
                      {
                        panel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                      }
                      else
                      {
                        panel.setCursor(new Cursor(Cursor.TEXT_CURSOR));
                      }
                      panel.ajustaalto=false;
                      panel.ajustaancho=false;
                    }
                  }
                }
                else
                {
                  panel.sim.informa("Mensaje de error.","Elemento seleccionado no terminado, pulse opción FIN.");
                }
              }
            }
            else
            {
              panel.sim.informa("Mensaje de error.","El componente seleccionado no es de tipo gráfico.");
            }
          }
          else
          {
            panel.sim.informa("Mensaje de error.","No está seleccionado ningún componente en el que dibujar.");
          }
        }
      }
      else
      {//fila inferior: opciones de edición
        // Set by the branches that need terminado but find it false; the single message at the end
        // tells the user to press FIN.
        boolean error=false;
        // Lower-row buttons 10, 11 and 12 are checked before the component test, so they work even
        // with no component selected.
        if(num==10)
        {
          editar();
        }
        else
        {
          // FIN: ends any editing by re-enabling jButton1, restoring the default cursor, marking
          // the panel finished and dropping the Puntos helper.
          if(num==11)
          {
            marco1.programa.jButton1.setEnabled(true);
            panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            panel.ajustaalto=false;
            panel.ajustaancho=false;
            panel.terminado=true;
            panel.puntos=null;
            panel.repaint();
            this.etiqueta();
          }
          else
          {
            // With a Puntos helper active, button 12 switches to whole-element move mode and
            // zeroes the accumulated x/y displacement; pressing it again while already moving
            // changes nothing. Without a helper, it delegates to the edition panel's jButton8
            // action.
            if(num==12)
            {
              if(panel.puntos!=null)
              {
                if(!panel.muevele)
                {
                  panel.muevele=true;
                  panel.xdesp=0;
                  panel.ydesp=0;
                  this.repaint();
                }
              }
              else
              {
                marco1.edicion.jButton8_actionPerformed(null);
                this.etiqueta();
              }
            }
            else
            {
              // Buttons 22 and up fall outside the lower row and are ignored. Everything from here
              // down also needs a selected component.
              if(num<22&&marco1.indCom>-1)
              {
                int tipo=((Integer)marco1.tiposCom.elementAt(marco1.indCom)).intValue();
                // Buttons 20 and 21 step the component combo box by one index, clamped at 0 and at
                // the last component, so pressing 20 on component 0 only refreshes the label.
                if(num==20)
                {
                  if(panel.terminado)
                  {
                    if(marco1.indCom>0)
                    {
                      marco1.edicion.jComboBox4.setSelectedIndex(marco1.indCom-1);
                    }
                    this.etiqueta();
                  }
                  else
                  {
                    error=true;
                  }
                }
                else
                {
                  if(num==21)
                  {
                    if(panel.terminado)
                    {
                      if(marco1.indCom<(marco1.componentes.size()-1))
                      {
                        marco1.edicion.jComboBox4.setSelectedIndex(marco1.indCom+1);
                      }
                      this.etiqueta();
                    }
                    else
                    {
                      error=true;
                    }
                  }
                  else
                  {
                    // Button 19 turns on component move mode. On a graphic it needs a selected
                    // element; a page component needs none. Both cases mark the frame unsaved.
                    if(num==19)
                    {
                      if(panel.terminado)
                      {
                        if(tipo==0)
                        {
                          if(marco1.edicion.indEle>-1)
                          {
                            if(marco1.simulacion.ejecutando)
                            {
                              marco1.programa.jButton2_mouseReleased(null);
                            }
                            Grafico gra=(Grafico) marco1.componentes.elementAt(marco1.indCom);
                            gra.guardado=false;
                            marco1.guardado=false;
                            panel.muevecomp=true;
                            this.repaint();
                          }
                        }
                        else
                        {
                          if(marco1.simulacion.ejecutando)
                          {
                            marco1.programa.jButton2_mouseReleased(null);
                          }
                          Pagina pag=(Pagina) marco1.componentes.elementAt(marco1.indCom);
                          marco1.guardado=false;
                          panel.muevecomp=true;
                          this.repaint();
                        }
                      }
                      else
                      {
                        error=true;
                      }
                    }
                    else
                    {
                      if(num==18)
                      {//pegar
                        if(panel.terminado)
                        {
                          // Paste: it needs a graphic component and a full clipboard (type plus
                          // element), and it stays valid after pasting because copia is never
                          // cleared here.
                          if(marco1.indCom>-1&&tipo==0&&copia.size()==2)
                          {
                            if(marco1.simulacion.ejecutando)
                            {
                              marco1.programa.jButton2_mouseReleased(null);
                            }
                            Grafico gra=(Grafico) marco1.componentes.elementAt(marco1.indCom);
                            int tipoE=((Integer)copia.elementAt(0)).intValue();
                            // Pasting follows the creation rule for perspective.
                            if(gra.tresD&&tipoE!=7&&tipoE<=13)
                            {
                              panel.sim.informa("Mensaje de error.","Los componentes en perspectiva solo admiten lineas abiertas, mallas y transformaciones.");
                            }
                            else if(tipoE>-1)
                            {
                              if(tipoE==7)
                              {
                                // A pasted type 7 is a mesh exactly when the copied polyline has a
                                // generator count (npgen above -1).
                                esmalla=((Polilinea)copia.elementAt(1)).npgen>-1;
                              }
                              // The paste flag lets NuevoElemento tell a paste from a new drawing.
                              // The copy below targets the element at edicion.indEle as it stands
                              // after this construction.
                              new NuevoElemento(gra,tipoE,marco1,true);
                              // Copies from the clipboard object into the element now at
                              // edicion.indEle, with esPegar true so view rotation and polygon
                              // rebuilding can apply.
                              this.copiarElemento(tipoE,copia.elementAt(1),gra.elementos.elementAt(marco1.edicion.indEle),true);
                              // Polylines (types 7 to 9) get cambiado set so their stored geometry
                              // is treated as changed.
                              if(tipoE>6&&tipoE<10)
                              {
                                ((Polilinea) gra.elementos.elementAt(marco1.edicion.indEle)).cambiado=true;
                              }
                              this.etiqueta();
                              // The pasted element goes straight into edit mode, so the user can
                              // place it without pressing edit.
                              this.editar();
                            }
                          }
                        }
                        else
                        {
                          error=true;
                        }
                      }
                      else
                      {
                        if(num==17)
                        {//copiar
                          // Copy: it needs a finished panel and a selected element of a graphic
                          // component.
                          if(panel.terminado)
                          {
                            if(marco1.indCom>-1&&tipo==0&&marco1.edicion.indEle>-1)
                            {
                              if(marco1.simulacion.ejecutando)
                              {
                                marco1.programa.jButton2_mouseReleased(null);
                              }
                              Grafico gra=(Grafico) marco1.componentes.elementAt(marco1.indCom);
                              int tipoE=((Integer)gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue();
                              // The old clipboard is always emptied, so copying a sound leaves the
                              // clipboard empty and disables paste.
                              copia.removeAllElements();
                              // The type goes first; the matching empty element is added only for
                              // the class ranges below.
                              if(tipoE!=6)
                              {
                                copia.addElement(new Integer(tipoE)); // los sonidos no se copian
                              }
                              // The class is chosen by type range: below 6 Rectangular, 7 to 9
                              // Polilinea, 10 to 11 Texto, 12 Imag, 13 AreaTex, 14 to 16
                              // Transformacion. Types 17 and up get no object.
                              if(tipoE<6)
                              {
                                copia.addElement(new Rectangular(tipoE));
                              }
                              else
                              {
                                if(tipoE!=6)
                                {
                                  if(tipoE<10)
                                  {
                                    copia.addElement(new Polilinea(tipoE));
                                  }
                                  else
                                  {
                                    if(tipoE<12)
                                    {
                                      copia.addElement(new Texto("Arial",Font.PLAIN,12,tipoE));
                                    }
                                    else
                                    {
                                      if(tipoE==12)
                                      {
                                        copia.addElement(new Imag(marco1,null));
                                      }
                                      else
                                      {
                                        if(tipoE==13)
                                        {
                                          copia.addElement(new AreaTex("Arial",Font.PLAIN,12,marco1,null,gra));
                                        }
                                        else
                                        {
                                          if(tipoE<17)
                                          {
                                            copia.addElement(new Transformacion(tipoE));
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                              // Properties are copied only when an element object was added; this
                              // is the reverse direction of paste (source is the selected element,
                              // target is the clipboard object).
                              if(copia.size()==2)
                              {
                                this.copiarElemento(tipoE,gra.elementos.elementAt(marco1.edicion.indEle),copia.elementAt(1),false);
                              }
                              // Remembers the view of the copy for the rotation check at paste
                              // time.
                              this.vistacop=panel.plan;
                            }
                          }
                          else
                          {
                            error=true;
                          }
                        }
                        else
                        {
                          // Buttons 15 and 16 set or clear the jump (saltos) flag of the selected
                          // point of a polyline being point-edited. They act only when a Puntos
                          // helper exists.
                          if(num==15||num==16)
                          {
                            if(marco1.simulacion.panelsim.puntos!=null&&marco1.edicion.indEle>-1)
                            {
                              if(marco1.simulacion.ejecutando)
                              {
                                marco1.programa.jButton2_mouseReleased(null);
                              }
                              Grafico gra=(Grafico)marco1.componentes.elementAt(marco1.indCom);
                              int tipoE=((Integer)gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue();
                              if(tipoE>6&&tipoE<10)
                              {
                                Polilinea ele=(Polilinea) gra.elementos.elementAt(marco1.edicion.indEle);
                                int pSel=marco1.simulacion.panelsim.puntos.puntoSel;
                                // In a mesh, a jump flag means the matching polygon is hidden.
                                // Each press flips both only when it actually changes the state:
                                // button 15 on a jumped point, or button 16 on a normal one.
                                if(tipoE==7&&ele.npgen!=-1)
                                {
                                  if(pSel>-1)
                                  {
                                    boolean saltar=((Boolean)ele.saltos.elementAt(pSel)).booleanValue();
                                    // For example, button 15 on a jumped point sets saltos to
                                    // false and makes the polygon visible (visible takes the old
                                    // flag, true).
                                    if((num==15&&saltar)||(num==16&&!saltar))
                                    {
                                      //indice del poligono de la malla asociado al punto
                                      int np=pSel/ele.npgen*(ele.npgen-1)+pSel%ele.npgen;
                                      // The index can exceed the polygon count (for example, on
                                      // the last point row), in which case nothing changes.
                                      if(np<ele.poligonos.size())
                                      {
                                        ele.cambialin=true;
                                        ele.cambiopts=true;
                                        ele.saltos.setElementAt(new Boolean(!saltar),pSel);
                                        ((Poligono) ele.poligonos.elementAt(np)).visible=saltar;
                                        ele.cambiado=true;
                                        panel.repaint();
                                      }
                                    }
                                  }
                                }
                                else
                                {
                                  // Point 0 can never become a jump; only later points are
                                  // affected.
                                  if(pSel>0)
                                  {
                                    if(num==15)
                                    {
                                      ele.saltos.setElementAt(new Boolean(false),pSel);
                                    }
                                    else
                                    {
                                      // When point pSel becomes a jump right after another jump,
                                      // the curve flag of the following point is cleared, if that
                                      // point exists in curvas.
                                      if(!((Boolean)ele.saltos.elementAt(pSel)).booleanValue())
                                      {
                                        ele.saltos.setElementAt(new Boolean(true),pSel);
                                        if(pSel+1<ele.curvas.size()&&((Boolean)ele.saltos.elementAt(pSel-1)).booleanValue())
                                        {
                                          ele.curvas.setElementAt(new Boolean(false),pSel+1);
                                        }
                                      }
                                    }
                                    ele.cambiado=true;
                                    panel.repaint();
                                  }
                                }
                              }
                            }
                          }
                          else
                          {
                            // Buttons 0 to 9, 13 and 14 act on the selected element of a graphic
                            // component with at least one element.
                            if(tipo==0)
                            {
                              Grafico grafico=(Grafico) marco1.componentes.elementAt(marco1.indCom);
                              if(grafico.elementos.size()>0)
                              {
                                int tipoE=((Integer)grafico.tiposEle.elementAt(marco1.edicion.indEle)).intValue();
                                // Button 13: when the panel is finished it selects the previous
                                // element (stopping at 0). While editing it leaves element move
                                // mode, which puts the toolbar back in point mode.
                                if(num==13)
                                {
                                  if(panel.terminado)
                                  {
                                    if(marco1.edicion.indEle>0)
                                    {
                                      marco1.marcaElemento(--marco1.edicion.indEle);
                                    }
                                    this.etiqueta();
                                  }
                                  else
                                  {
                                    if(panel.puntos!=null)
                                    {
                                      panel.muevele=false;
                                      this.repaint();
                                    }
                                    else
                                    {
                                      error=true;
                                    }
                                  }
                                }
                                else
                                {
                                  if(num==14)
                                  {
                                    // Button 14: when finished it selects the next element,
                                    // stopping at the last. While editing it replays the last
                                    // displacement, copying the panel's xrat/yrat into
                                    // xraton/yraton and feeding xdesp/ydesp to puntos.actualiza.
                                    if(panel.terminado)
                                    {
                                      if(marco1.edicion.indEle<grafico.elementos.size()-1)
                                      {
                                        marco1.marcaElemento(++marco1.edicion.indEle);
                                      }
                                      this.etiqueta();
                                    }
                                    else
                                    {
                                      if(panel.puntos!=null)
                                      {
                                        panel.repet=true;
                                        panel.xraton=panel.xrat;
                                        panel.yraton=panel.yrat;
                                        panel.puntos.actualiza(panel.xdesp,panel.ydesp);
                                        panel.repaint();
                                        // perfil is set by the Puntos helper when the move plane
                                        // is seen edge-on. It is reset here so the warning shows
                                        // once per attempt.
                                        if(panel.puntos.perfil)
                                        {
                                          panel.puntos.perfil=false;
                                          panel.sim.informa("No es posible desplazar punto o elemento.","El plano de desplazamiento está de perfil. Cambie de vista o gire el componente.");
                                        }
                                      }
                                      else
                                      {
                                        error=true;
                                      }
                                    }
                                  }
                                  else
                                  {
                                    // Buttons 8 and 9 switch dashed stroke off and on. On
                                    // switching on, a fresh trazos array is taken from
                                    // panel.dameTrazos for the element.
                                    if(num==8||num==9)
                                    {
                                      boolean trazo=(num==9);
                                      // Types 12 and up have no stroke setting and are ignored.
                                      if(tipoE<12)
                                      {
                                        if(marco1.simulacion.ejecutando)
                                        {
                                          marco1.programa.jButton2_mouseReleased(null);
                                        }
                                        if(tipoE>9)
                                        {
                                          Texto tex=(Texto)grafico.elementos.elementAt(marco1.edicion.indEle);
                                          tex.trazo=trazo;
                                          if(trazo)
                                          {
                                            tex.trazos=panel.dameTrazos(grafico);
                                          }
                                        }
                                        else
                                        {
                                          if(tipoE>6)
                                          {
                                            Polilinea pol=(Polilinea)grafico.elementos.elementAt(marco1.edicion.indEle);
                                            pol.trazo=trazo;
                                            if(trazo)
                                            {
                                              pol.trazos=panel.dameTrazos(grafico);
                                            }
                                          }
                                          else
                                          {
                                            // Only rectangular types 0 to 3 get a stroke. Types 4
                                            // and 5 pass through unchanged, and the two repaints
                                            // below still run.
                                            if(tipoE<4)
                                            {
                                              Rectangular rec=(Rectangular) grafico.elementos.elementAt(marco1.edicion.indEle);
                                              rec.trazo=trazo;
                                              if(trazo)
                                              {
                                                rec.trazos=panel.dameTrazos(grafico);
                                              }
                                            }
                                          }
                                        }
                                        // Repaints only a small area of the edition panel.
                                        marco1.edicion.repaint(635,150,154,16);
                                        panel.repaint();
                                      }
                                    }
                                    else
                                    {
                                      // Buttons 5, 6 and 7 set a polyline's line end style to 0, 1
                                      // or 2 (extremo = num - 5).
                                      if(num>4&&num<8)
                                      {
                                        // Other element types are ignored by this button group.
                                        if(tipoE>6&&tipoE<10)
                                        {
                                          if(marco1.simulacion.ejecutando)
                                          {
                                            marco1.programa.jButton2_mouseReleased(null);
                                          }
                                          ((Polilinea) grafico.elementos.elementAt(marco1.edicion.indEle)).extremo=num-5;
                                          grafico.guardado=false;
                                          marco1.guardado=false;
                                          panel.repaint();
                                        }
                                      }
                                      else
                                      {
                                        // Buttons 2, 3 and 4 set the joint style to 0, 1 or 2
                                        // (union = num - 2), for rectangular types 0 and 1 and for
                                        // polylines.
                                        if(num>1&&num<5)
                                        {
                                          if(tipoE<2||tipoE>6&&tipoE<10)
                                          {
                                            if(marco1.simulacion.ejecutando)
                                            {
                                              marco1.programa.jButton2_mouseReleased(null);
                                            }
                                            if(tipoE<2)
                                            {
                                              ((Rectangular) grafico.elementos.elementAt(marco1.edicion.indEle)).union=num-2;
                                            }
                                            else
                                            {
                                              ((Polilinea) grafico.elementos.elementAt(marco1.edicion.indEle)).union=num-2;
                                            }
                                            grafico.guardado=false;
                                            marco1.guardado=false;
                                            panel.repaint();
                                          }
                                        }
                                        else
                                        {
                                          // Buttons 0 and 1 mean square or rounded corners for
                                          // rectangular types 0 and 1, and straight or curved
                                          // segments at the selected point of a polyline.
                                          if(num<2)
                                          {
                                            if(tipoE<2)
                                            {
                                              if(marco1.simulacion.ejecutando)
                                              {
                                                marco1.programa.jButton2_mouseReleased(null);
                                              }
                                              ((Rectangular) grafico.elementos.elementAt(marco1.edicion.indEle)).redondeado=(num==1);
                                              grafico.guardado=false;
                                              marco1.guardado=false;
                                              panel.repaint();
                                            }
                                            else
                                            {
                                              if(tipoE>6&&tipoE<10)
                                              {
                                                if(marco1.simulacion.ejecutando)
                                                {
                                                  marco1.programa.jButton2_mouseReleased(null);
                                                }
                                                Polilinea pol=(Polilinea) grafico.elementos.elementAt(marco1.edicion.indEle);
                                                pol.cambiado=true;
                                                // Curvature is per point, so nothing besides
                                                // cambiado changes unless a point is selected.
                                                if(panel.puntos!=null&&panel.puntos.puntoSel>-1)
                                                {
                                                  if(tipoE==7&&pol.npgen!=-1)
                                                  {
                                                    if(panel.puntos.puntoSel>-1)
                                                    {
                                                      Boolean el;
                                                      if(num==0)
                                                      {
                                                        el=new Boolean(false);
                                                        pol.curvas.setElementAt(el,panel.puntos.puntoSel);
                                                      }
                                                      else
                                                      {
                                                        el=new Boolean(true);
                                                        pol.curvas.setElementAt(el,panel.puntos.puntoSel);
                                                      }
                                                      pol.cambialin=true;
                                                      pol.cambiado=true;
                                                    }
                                                  }
                                                  else
                                                  {
                                                    // Point 0 cannot be curved. A point may be curved
                                                    // when the point before it is not a jump, or when
                                                    // the point two before is a jump. For example, with
                                                    // saltos false at 2, point 3 may change.
                                                    if(panel.puntos.puntoSel>0)
                                                    {
                                                      if(!((Boolean)pol.saltos.elementAt(panel.puntos.puntoSel-1)).booleanValue())
                                                      {
                                                        pol.curvas.setElementAt(new Boolean(num==1),panel.puntos.puntoSel);
                                                        pol.cambialin=true;
                                                      }
                                                      else if(panel.puntos.puntoSel>1&&((Boolean)pol.saltos.elementAt(panel.puntos.puntoSel-2)).booleanValue())
                                                      {
                                                        pol.curvas.setElementAt(new Boolean(num==1),panel.puntos.puntoSel);
                                                        pol.cambialin=true;
                                                      }
                                                    }
                                                  }
                                                }
                                                panel.repaint();
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
        // One message covers every branch that found an unfinished element.
        if(error)
        {
          panel.sim.informa("Mensaje de error.","Elemento seleccionado no terminado, pulse opción FIN.");
        }
      }
    }
  }
  
  /**
   * Moves the toolbar only for drags begun in the title strip. It passes the offset between the
   * current pointer and the press point, so the grab point stays under the cursor.
   */
  void this_mouseDragged(MouseEvent e)
  {
    if(yp<21)
    {
      panel.posicionHerr(e.getX()-xp,e.getY()-yp);
    }
  }
  
  /**
   * Paints the toolbar in layers: base image, title-strip texts, key help, then red frames. A
   * frame is drawn at x = 2 + 25 * k, y 46 over lower button k to show which option is in force.
   */
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    // Passing this panel as observer makes it repaint as the image finishes loading.
    g.drawImage(herramientas,0,0,this);
    g.setFont(new Font("arial",Font.PLAIN,12));
    g.setColor(Color.white);
    g.drawString(coorX,15,16);
    g.drawString(coorY,72,16);
    g.setColor(new Color(0,255,255));
    // Everything below depends on a selected component; with none, only the coordinates are shown.
    if(marco1.indCom>-1)
    {
      g.drawString("Componente "+marco1.indCom+"  "+ ((String) marco1.nombresCom.elementAt(marco1.indCom)).toString(),130,16);
      int tipo=((Integer)marco1.tiposCom.elementAt(marco1.indCom)).intValue();
      if(tipo==0)
      {
        Grafico grafico=(Grafico) marco1.componentes.elementAt(marco1.indCom);
        g.setColor(Color.black);
        // The current step number appears at 516,38 and the selected point index at 455,38.
        g.drawString(""+grafico.pasoAct,516,38);
        int iele=marco1.edicion.indEle;
        if(iele>-1)
        {
          if(panel.puntos!=null)
          {
            int psel=panel.puntos.puntoSel;
            int tE=panel.puntos.tipoEle;
            if(psel>-1)
            {
              g.drawString(""+psel,455,38);
              boolean esmalla=tE==7&&((Polilinea)grafico.elementos.elementAt(marco1.edicion.indEle)).npgen>-1;
              if(esmalla)
              {
                // While a mesh point is selected, the mallas image is drawn over the whole toolbar
                // image at 0,0.
                g.drawImage(mallas,0,0,this);
              }
            }
            // The move image covers lower buttons 12 and 13. The red frame marks whole-element
            // move (12, x 302) or point mode (13, x 327).
            g.drawImage(mover,302,46,this);
            g.setColor(Color.red);
            if(panel.muevele)
            {
              g.drawRect(302,46,25,20);
            }
            else
            {
              g.drawRect(327,46,25,20);
            }
            // Except for text areas, a light gray strip covers the upper row while points are
            // edited and lists the keys valid for the element type.
            if(tE!=13)
            {//ayuda de teclas
              g.setColor(Color.lightGray);
              String ayuda="Dibujar si/no(D)";
              g.fillRect(3,24,424,19);
              g.setColor(Color.black);
              if(tE>5)
              {
                if(tE<10)
                {
                  //polilíneas
                  boolean esmalla=tE==7&&((Polilinea)grafico.elementos.elementAt(marco1.edicion.indEle)).npgen>-1;
                  if(!esmalla)
                  {
                    ayuda+=", cambio punto(flechas), insertar punto(Enter) y borrarlo(Del)";
                  }
                  else
                  {
                    ayuda+=", cambio punto(flechas)";
                  } 
                }
                else
                {
                  if(tE<12)
                  {
                    ayuda+=", modificar texto(Enter)";
                    if(tE==11)
                    {
                      Texto tex=(Texto)grafico.elementos.elementAt(iele);
                      if(tex.editable)
                      {
                        ayuda+=", Editable (cambiar con E)";
                      }
                      else
                      {
                        ayuda+=", No editable (cambiar con E)";
                      }
                    }
                  }
                  else
                  {
                    if(tE==12)
                    {
                      ayuda+=", cambiar por otra imagen(Enter)";
                    }
                    else
                    {
                      ayuda+=", cambio punto(flechas), insertar punto(Enter) y borrarlo(Del)";
                    }
                  }
                }
              }
              g.drawString(ayuda,4,38);
            }
          }//puntos no nulos
          else
          {
            // An unfinished element without a Puntos helper is waiting for its first press: sound
            // elements instead get the D key hint.
            if(!panel.terminado)
            {
              g.setColor(Color.lightGray);
              g.fillRect(3,24,424,19);
              g.setColor(Color.black);
              if(((Integer)grafico.tiposEle.elementAt(iele)).intValue()!=6)
              {
                g.drawString("Pulse y arrastre en panel donde comenzar elemento.",4,38);
              }
              else
              {
                g.drawString("Pulse D para ejecutar/no ejecutar en paso actual.",4,38);
              }
            }
          }
          // Element index and name go in a blue box at the right of the title strip.
          g.setColor(new Color(0,0,255));
          g.fillRect(338,3,189,18);
          g.setColor(new Color(255,255,0));
          g.drawString("Elemento "+iele+"  "+ ((String) grafico.nombresEle.elementAt(iele)).toString(),340,16);
          g.setColor(Color.red);
          // Frames: 477 is button 19 (component move), 277 is button 11 (FIN, finished) and 252 is
          // button 10 (editing).
          if(panel.muevecomp)
          {
            g.drawRect(477,46,25,20);
          }
          if(panel.terminado)
          {
            g.drawRect(277,46,25,20);
          }
          else
          {
            g.drawRect(252,46,25,20);
          }
          // Each Comunicacion.salida call leaves its answer in the static fields correcto,
          // booleanS and enteroS, which are read right after. The same array is reused with only
          // the last byte changed, so the calls must stay in this order.
          byte[] codigo = {(byte)marco1.indCom,(byte)0,(byte)iele,(byte)1};
          Comunicacion.salida(codigo,marco1.componentes,marco1.tiposCom);
          if(Comunicacion.correcto)
          {
            if(Comunicacion.booleanS)
            {
              g.drawRect(227,46,25,20);
            }
            else
            {
              g.drawRect(202,46,25,20);
            }
          }
          // The frame lands on button 5 + enteroS, the button group that sets extremo.
          codigo[3]=7;
          Comunicacion.salida(codigo,marco1.componentes,marco1.tiposCom);
          if(Comunicacion.correcto)
          {
            g.drawRect(2+25*(5+Comunicacion.enteroS),46,25,20);
          }
          // The frame lands on button 2 + enteroS, the group that sets union.
          codigo[3]=8;
          Comunicacion.salida(codigo,marco1.componentes,marco1.tiposCom);
          if(Comunicacion.correcto)
          {
            g.drawRect(2+25*(2+Comunicacion.enteroS),46,25,20);
          }
          // The frame goes on button 1 (x 27) or button 0 (x 2), the pair that sets rounded
          // corners. The polyline check below may draw over this for the selected point.
          codigo[3]=9;
          Comunicacion.salida(codigo,marco1.componentes,marco1.tiposCom);
          if(Comunicacion.correcto)
          {
            if(Comunicacion.booleanS)
            {
              g.drawRect(27,46,25,20);
            }
            else
            {
              g.drawRect(2,46,25,20);
            }
          }
          int tele=((Integer)grafico.tiposEle.elementAt(iele)).intValue();
          // For a polyline with a selected point, buttons 0 and 1 show that point's curve flag,
          // and buttons 15 (x 377) and 16 (x 402) show its jump flag.
          if(tele>6&&tele<10&&panel.puntos!=null&&panel.puntos.puntoSel>-1)
          {
            Polilinea pol=(Polilinea) grafico.elementos.elementAt(iele);
            if(((Boolean)pol.curvas.elementAt(panel.puntos.puntoSel)).booleanValue())
            {
              g.drawRect(27,46,25,20);
            }
            else
            {
              g.drawRect(2,46,25,20);
            }
            if(((Boolean)pol.saltos.elementAt(panel.puntos.puntoSel)).booleanValue())
            {
              g.drawRect(402,46,25,20);
            }
            else
            {
              g.drawRect(377,46,25,20);
            }
          }
        }//fin hay elemento
      }
      else
      {
        // A page component has no elements; only the component move frame applies to it.
        if(panel.muevecomp)
        {
          g.setColor(Color.red);
          g.drawRect(477,46,25,20);
        }
      }
    }//fin hay componente
  }
  
  /**
   * Copia las propiedades de un elemento a otro del mismo tipo.
   */
  void copiarElemento(int tipoE,Object origen,Object destino,boolean esPegar)
  {
    // Dispatches on the type ranges used by copy: the casts demand that origin and destination
    // both belong to the class of that range. Sounds (6) and types 17 and up fall through without
    // copying.
    if(tipoE<6)
    {
      Rectangular orig=(Rectangular) origen;
      Rectangular dest=(Rectangular) destino;
      for(int i=0;i<4;i++)
      {
        // Arrays are copied element by element into the destination's existing arrays, so trazos
        // and color arrays stay separate objects; the array lengths are assumed to be at least 4
        // and 9.
        dest.trazos[i]=orig.trazos[i];
      }
      dest.redondeado=orig.redondeado;
      for(int i=0;i<9;i++)
      {
        dest.color[i]=orig.color[i];
      }
      dest.gradiente=orig.gradiente;
      dest.trazo=orig.trazo;
      dest.grosor=orig.grosor;
      dest.alpha=orig.alpha;
      dest.union=orig.union;
      dest.ancho=orig.ancho;
      dest.alto=orig.alto;
      dest.alias=orig.alias;
      // Relative offsets are reset to 0 for rectangles and polylines, while Texto, Imag, AreaTex
      // and Transformacion keep the source's offsets.
      dest.xRel=0;
      dest.yRel=0;
      dest.xiG=orig.xiG;
      dest.xfG=orig.xfG;
      dest.x0=orig.x0;
      dest.yiG=orig.yiG;
      dest.yfG=orig.yfG;
      dest.xRef=orig.xRef;
      dest.y0=orig.y0;
      dest.yRef=orig.yRef;
      dest.xRedon=orig.xRedon;
      dest.yRedon=orig.yRedon;
    }
    else
    {
      if(tipoE!=6)
      {
        if(tipoE<10)
        {
          Polilinea orig=(Polilinea) origen;
          Polilinea dest=(Polilinea) destino;
          for(int i=0;i<4;i++)
          {
            dest.trazos[i]=orig.trazos[i];
          }
          // Colors are rebuilt from red, green and blue only, so the destination gets new, fully
          // opaque Color objects.
          dest.lin=new Color(orig.lin.getRed(),orig.lin.getGreen(),orig.lin.getBlue());
          dest.relle=new Color(orig.relle.getRed(),orig.relle.getGreen(),orig.relle.getBlue());
          dest.gradien=new Color(orig.gradien.getRed(),orig.gradien.getGreen(),orig.gradien.getBlue());
          dest.npgen=orig.npgen;
          dest.ocultaizq=orig.ocultaizq;
          dest.gradiente=orig.gradiente;
          dest.alpha=orig.alpha;
          dest.trazo=orig.trazo;
          dest.xRel=0;
          dest.yRel=0;
          dest.alias=orig.alias;
          dest.grosor=orig.grosor;
          dest.extremo=orig.extremo;
          dest.union=orig.union;
          dest.xiG=orig.xiG;
          dest.xfG=orig.xfG;
          dest.yiG=orig.yiG;
          dest.yfG=orig.yfG;
          dest.xRef=orig.xRef;
          dest.yRef=orig.yRef;
          // All point lists are emptied first, so pasting onto an element that already has points
          // does not append to them.
          dest.saltos.removeAllElements();
          dest.equis.removeAllElements();
          dest.yes.removeAllElements();
          dest.curvas.removeAllElements();
          dest.zetas.removeAllElements();
          // New Boolean and Float objects are created for each entry, so source and destination
          // share no list.
          for(int i=0;i<orig.curvas.size();i++)
          {
            dest.curvas.addElement(new Boolean(((Boolean)orig.curvas.elementAt(i)).booleanValue()));
          }
          
          // Only pasting a type 7 polyline into a different view rotates its points; copy, other
          // types and same-view pastes keep coordinates as they are.
          if(esPegar&&vistacop!=panel.plan&&tipoE==7)
          {//se pega en otra vista: se giran las coordenadas
            float xo=0,yo=0,zo=0;
            float xd=0,yd=0,zd=0;
            for(int i=0;i<orig.equis.size();i++)
            {
              xo=((Float)orig.equis.elementAt(i)).floatValue();
              yo=((Float)orig.yes.elementAt(i)).floatValue();
              zo=((Float)orig.zetas.elementAt(i)).floatValue();
              // Each view pair has its own axis swap. For example, a copy from plan 0 pasted in
              // plan 1 maps (1, 2, 3) to (1, -3, 2), and pasted in any other plan maps it to (-3,
              // 2, 1).
              if(vistacop==0)
              {
                if(panel.plan==1)
                {
                  xd=xo;
                  yd=-zo;
                  zd=yo;
                }
                else
                {
                  xd=-zo;
                  yd=yo;
                  zd=xo;
                }
              }
              else if(vistacop==1)
              {
                if(panel.plan==0)
                {
                  xd=xo;
                  yd=zo;
                  zd=-yo;
                }
                else
                {
                  xd=yo;
                  yd=zo;
                  zd=xo;
                }
              }
              else
              {
                if(panel.plan==0)
                {
                  xd=zo;
                  yd=yo;
                  zd=-xo;
                }
                else
                {
                  xd=zo;
                  yd=xo;
                  zd=yo;
                }
              }
              // This loop runs over equis' size and reads zetas at the same index, so the source
              // needs at least as many z values as x values.
              dest.equis.addElement(new Float(xd));
              dest.yes.addElement(new Float(yd));
              dest.zetas.addElement(new Float(zd));
            }
          }
          else
          {
            // Without rotation, x and y are copied as pairs, and z by its own length, which may
            // differ.
            for(int i=0;i<orig.equis.size();i++)
            {
              dest.equis.addElement(new Float(((Float)orig.equis.elementAt(i)).floatValue()));
              dest.yes.addElement(new Float(((Float)orig.yes.elementAt(i)).floatValue()));
            }
            for(int i=0;i<orig.zetas.size();i++)
            {
              dest.zetas.addElement(new Float(((Float)orig.zetas.elementAt(i)).floatValue()));
            }
          }
          
          // Jump flags are copied after the points in both paths.
          for(int i=0;i<orig.saltos.size();i++)
          {
            dest.saltos.addElement(new Boolean(((Boolean)orig.saltos.elementAt(i)).booleanValue()));
          }
          // Mesh polygons are rebuilt from the copied points, so the destination never reuses the
          // source's polygon objects.
          if(dest.npgen>-1)
          {
            panel.creapoligonos(dest);
          }
        }
        else
        {
          if(tipoE<12)
          {
            Texto orig=(Texto) origen;
            Texto dest=(Texto) destino;
            // The concatenation stores the text as a new String object in the destination.
            dest.texto=""+orig.texto;
            dest.texpinta=orig.texpinta;
            // A new Font with the same name, style and size is built rather than sharing the
            // object.
            dest.fuente=new Font(orig.fuente.getName(),orig.fuente.getStyle(),orig.fuente.getSize());
            for(int i=0;i<4;i++)
            {
              dest.trazos[i]=orig.trazos[i];
            }
            for(int i=0;i<9;i++)
            {
              dest.color[i]=orig.color[i];
            }
            // se desplaza respecto al original
            dest.x0=orig.x0+5;
            dest.y0=orig.y0+5;
            dest.xRel=orig.xRel;
            dest.yRel=orig.yRel;
            dest.xiG=orig.xiG;
            dest.xfG=orig.xfG;
            dest.yiG=orig.yiG;
            dest.yfG=orig.yfG;
            dest.xRef=orig.xRef;
            dest.yRef=orig.yRef;
            dest.gradiente=orig.gradiente;
            dest.trazo=orig.trazo;
            dest.grosor=orig.grosor;
            dest.alpha=orig.alpha;
            dest.ancho=orig.ancho;
            dest.alto=orig.alto;
            dest.alias=orig.alias;
            dest.confondo=orig.confondo;
            dest.esNumero=orig.esNumero;
            dest.base=orig.base;
          }
          else
          {
            if(tipoE==12)
            {
              Imag orig=(Imag) origen;
              Imag dest=(Imag) destino;
              dest.alpha=orig.alpha;
              dest.alias=orig.alias;
              dest.x0=orig.x0;
              dest.y0=orig.y0;
              dest.xRel=orig.xRel;
              dest.yRel=orig.yRel;
              // The image is loaded again from the stored path instead of sharing the loaded
              // object. A source without an image leaves the destination without one.
              if(orig.imagen!=null)
              {
                dest.imagen=null;
                dest.imagen=Toolkit.getDefaultToolkit().getImage(orig.rutaImg);
              }
              else
              {
                dest.imagen=null;
              }
              dest.ancho=orig.ancho;
              dest.alto=orig.alto;
              dest.rutaImg=""+orig.rutaImg;
              dest.xRef=orig.xRef;
              dest.yRef=orig.yRef;
            }
            else
            {
              if(tipoE==13)
              {
                AreaTex orig=(AreaTex) origen;
                AreaTex dest=(AreaTex) destino;
                dest.inter=orig.inter;
                dest.fuente=new Font(orig.fuente.getName(),orig.fuente.getStyle(),orig.fuente.getSize());
                dest.x0=orig.x0;
                dest.y0=orig.y0;
                dest.xRel=orig.xRel;
                dest.yRel=orig.yRel;
                dest.separador=orig.separador;
                dest.alpha=orig.alpha;
                dest.tipoDatos=orig.tipoDatos;
                for(int i=0;i<9;i++)
                {
                  dest.color[i]=orig.color[i];
                }
                dest.alias=orig.alias;
                // Items and codes are refilled in pairs; each source item needs a matching code at
                // the same index.
                dest.elementos.removeAllElements();
                dest.codigos.removeAllElements();
                for(int i=0;i<orig.elementos.size();i++)
                {
                  dest.elementos.addElement(new String(""+((String)orig.elementos.elementAt(i)).toString()));
                  dest.codigos.addElement(new String(""+((String)orig.codigos.elementAt(i)).toString()));
                }
                // creaDatos runs after the lists are refilled so it works on the copied content,
                // and limitar is set only afterwards.
                dest.creaDatos();
                dest.limitar=orig.limitar;
              }
              else
              {
                if(tipoE<17) //transformaciones
                {
                  Transformacion orig=(Transformacion)origen;
                  Transformacion dest=(Transformacion)destino;
                  for(int i=0;i<5;i++)
                  {
                    dest.tr[i]=orig.tr[i];
                  }
                  dest.paso=orig.paso;
                  dest.xRel=orig.xRel;
                  dest.yRel=orig.yRel;
                  dest.puntos.removeAllElements();
                  // Points are stored as x, y pairs. An odd count drops the last value: 7 values
                  // give 3 pairs.
                  for(int i=0;i<orig.puntos.size()/2;i++)
                  {
                    dest.puntos.addElement(new Float(((Float)orig.puntos.elementAt(2*i)).floatValue()));
                    dest.puntos.addElement(new Float(((Float)orig.puntos.elementAt(2*i+1)).floatValue()));
                  }
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Rewrites the status label from the current application, component and element. It is called
   * after selection changes and edits so the text matches the state. For an element, it reports
   * whether it is drawn in the current step (pasoAct) and its toggle keys.
   */
  void etiqueta()
  {
    // An empty application name means nothing is loaded, and the label falls back to the initial
    // ESC hint.
    if(marco1.nombreapli.length()>0)
    {
      if(marco1.indCom>-1)
      {
        int tipo=((Integer)marco1.tiposCom.elementAt(marco1.indCom)).intValue();
        if(tipo==0)
        {
          if(marco1.edicion.indEle>-1)
          {
            Grafico gra=(Grafico) marco1.componentes.elementAt(marco1.indCom);
            String texto=" "+ ((String) gra.nombresEle.elementAt(marco1.edicion.indEle)).toString()+" ";
            tipo=((Integer) gra.tiposEle.elementAt(marco1.edicion.indEle)).intValue();
            // Each branch reads the pasos flag at index pasoAct, so pasoAct must be a valid index
            // into the element's pasos array.
            if(tipo<6)
            {
              Rectangular rec=(Rectangular) gra.elementos.elementAt(marco1.edicion.indEle);
              if(rec.pasos[gra.pasoAct])
              {
                texto+="se dibuja (tecla D) ";
              }
              else
              {
                texto+="no se dibuja (tecla D) ";
              }
              texto+="en paso "+gra.pasoAct+", antialias ";
              if(rec.alias)
              {
                texto+="activado (tecla A)";
              }
              else
              {
                texto+="no activado (tecla A)";
              }            
            }
            else if(tipo==6)
            {
              Sonido son=(Sonido) gra.elementos.elementAt(marco1.edicion.indEle);
              if(son.pasos[gra.pasoAct])
              {
                texto+="se ejecuta (tecla D) ";
              }
              else
              {
                texto+="no se ejecuta (tecla D) ";
              }
              texto+= "en paso "+gra.pasoAct;                
            }
            else
            {
              if(tipo<10)
              {
                Polilinea pol=(Polilinea) gra.elementos.elementAt(marco1.edicion.indEle);
                if(pol.pasos[gra.pasoAct])
                {
                  texto+="se dibuja (D) ";
                }
                else
                {
                  texto+="no se dibuja (D), ";
                }
                if(pol.alias)
                {
                  texto+="con antialias (A)";
                }
                else
                {
                  texto+="sin antialias (A)";
                }
                // The X key hint appears only for meshes, and the point connection hint only while
                // the element is being edited.
                if(tipo==7)
                {
                  if(pol.npgen>-1)
                  {
                    texto+=", cambiar cara oculta (X)";
                  }
                  // Reads terminado through the simulation's panelsim reference rather than the
                  // panel kept in this class.
                  if(!marco1.simulacion.panelsim.terminado)
                  {
                    texto+=", conectar pto: C + -";
                  }
                }
              }
              else
              {
                if(tipo<12)
                {
                  Texto tex=(Texto) gra.elementos.elementAt(marco1.edicion.indEle);
                  if(tex.pasos[gra.pasoAct])
                  {
                    texto+="se dibuja (tecla D) ";
                  }
                  else
                  {
                    texto+="no se dibuja (tecla D) ";
                  }
                  texto+="en paso "+gra.pasoAct+", ";
                  if(tex.alias)
                  {
                    texto+="con antialias (tecla A), ";
                  }
                  else
                  {
                    texto+="sin antialias (tecla A), ";
                  }
                  if(tex.editable)
                  {
                    texto+="es editable (tecla E)";
                  }
                  else
                  {
                    texto+="no es editable (tecla E)";
                  }
                  if(tex.confondo)
                  {
                    texto+=", con fondo (tecla F)";
                  }
                  else
                  {
                    texto+=", sin fondo (tecla F)";
                  }       
                }
                else
                {
                  if(tipo==12)
                  {
                    Imag img=(Imag) gra.elementos.elementAt(marco1.edicion.indEle);
                    if(img.pasos[gra.pasoAct])
                    {
                      texto+="se dibuja (D) ";
                    }
                    else
                    {
                      texto+="no se dibuja (D) ";
                    }
                    texto+="en paso "+gra.pasoAct+", ";
                    if(img.alias)
                    {
                      texto+="con antialias (tecla A)";
                    }
                    else
                    {
                      texto+="sin antialias (tecla A)";
                    }
                  }
                  else
                  {
                   if(tipo==13)
                   {
                     AreaTex tex=(AreaTex) gra.elementos.elementAt(marco1.edicion.indEle);
                     if(tex.pasos[gra.pasoAct])
                     {
                       texto+="se dibuja (D) ";
                     }
                     else
                     {
                       texto+="no se dibuja (D) ";
                     }
                     texto+="en paso "+gra.pasoAct+", ";
                     if(tex.alias)
                     {
                       texto+="con antialias (tecla A)";
                     }
                     else
                     {
                       texto+="sin antialias (tecla A)";
                     }
                     texto+=" guardar (tecla G) cargar (tecla C)";
                   }
                   else
                   {
                    if(tipo<17)
                    {
                      Transformacion tra=(Transformacion)gra.elementos.elementAt(marco1.edicion.indEle);
                      if(tra.pasos[gra.pasoAct])
                      {
                        texto+="se dibuja (D) ";
                      }
                      else
                      {
                        texto+="no se dibuja (D) ";
                      }
                      texto+="en paso "+(gra.pasoAct);
                    }
                   } 
                  }
                }
              }
            }
            // Types 17 and up get only the element name, since no branch above adds text for them.
            jLabel1.setText(texto);
          }
          else
          {
            jLabel1.setText(" No existen elementos en componente. Use flechas para cambiar paso, botón derecho otras opciones.");
          }
        }
        else
        {
          Pagina pag=(Pagina)marco1.componentes.elementAt(marco1.indCom);
          if(pag.conVentana)
          {
            jLabel1.setText(" El componente es un programa con ventana propia (no es editable)");
          }
          else
          {
            jLabel1.setText(" El componente es un programa (no es editable)");
          }
        }
      }
      else
      {
        jLabel1.setText(" No existen componentes (archivos de extensión gra o pgn)");
      }
    }
    else
    {
      jLabel1.setText(" Tecla ESC (ver / ocultar este cuadro)  No existe aplicación (archivos de extensión apl)");
    }
    // Explicit repaint so the new text shows at once.
    jLabel1.repaint();
  }
  
}
