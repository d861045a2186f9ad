/*
 * Swing panel that shows the current frame of a VLCStreamer, stretched to the panel's size. A
 * listener on the streamer's drawing property asks for a repaint whenever that flag changes. Both
 * paint paths draw the streamer's image only while it exists and drawing is true.
 */
package com.solvato.options.video;

import com.solvato.main.view.swingcomponents.MyMigLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.JPanel;

public class VLCImagePanel extends JPanel
{
  private final Font font = new Font("Sansserif", Font.BOLD, 36);
  
  private VLCStreamer streamer;
  
  public VLCImagePanel(VLCStreamer vlcStreamer)
  {
    streamer = vlcStreamer;
    initLayout();
  }
  
  private void initLayout()
  {
    if (streamer != null)
    {
      // The property fires only when its value changes, so this repaints when drawing turns on or
      // off, not for every frame.
      streamer.drawingProperty().addListener(new ChangeListener<Boolean>()
      {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
        {
          repaint();
        }
      });
    }
    setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
    setOpaque(true);
    // The preferred size starts as the streamer's image size, which is 960x700 when initialize has
    // created it.
    setPreferredSize(new Dimension(streamer.image.getWidth(), streamer.image.getHeight()));
  }
  
  @Override
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D)g;
    
    if (streamer.image != null && streamer.isDrawing())
    {
      Dimension targetdim = fitDimension(streamer.image.getWidth(), streamer.image.getHeight());
      g2.drawImage(streamer.image, 0, 0, (int)targetdim.getWidth(), (int)targetdim.getHeight(), null);
    }
    g2.dispose();
  }
  
  @Override
  public void paint(Graphics g)
  {
    // super.paint runs paintComponent, then the children and the border, so the frame is drawn
    // once more on top of them.
    super.paint(g);
    Graphics2D g2 = (Graphics2D)g;
    
    if (streamer.image != null && streamer.isDrawing())
    {
      Dimension targetdim = fitDimension(streamer.image.getWidth(), streamer.image.getHeight());
      g2.drawImage(streamer.image, 0, 0, (int)targetdim.getWidth(), (int)targetdim.getHeight(), null);
    }
  }
  
  /**
   * Fits the given dimensions into the panels render area.
   * @param sourceWidth
   * @param sourceHeight
   * @return fitted dimension
   */
  public Dimension fitDimension(int sourceWidth, int sourceHeight)
  {
    // Each axis is scaled on its own to the panel, so the result is about the panel's size and the
    // aspect ratio is not kept. For example, a 960x700 source in a 480x500 panel gives factors 0.5
    // and about 0.714, so the result is about 480x500. A source side of 0 produces NaN, which
    // casts to 0.
    float widthf = (float)getWidth() / (float)sourceWidth;
    float heightf = (float)getHeight() / (float)sourceHeight;
    int targetwidth = (int)(sourceWidth * widthf);
    int targetheight = (int)(sourceHeight * heightf);
    return new Dimension(targetwidth, targetheight);
  }
}
