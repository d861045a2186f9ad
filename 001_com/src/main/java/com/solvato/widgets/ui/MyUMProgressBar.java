/*
 * Shows a skinned progress bar for one side of a player, ranging from 0 to 13125. Its images and
 * position come from the skin element at skinElementPath. applySkin builds a UMProgressBarUI,
 * loads the active and inactive images and the offset for this side, and installs the UI.
 * setUiScale then stretches the offset, and paintComponent and the size getters apply the same
 * scale factors to drawing and layout.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.model.AbstractPlayer;
import com.solvato.ui.UMProgressBarUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.logging.Logger;

import org.jdom.Element;

public class MyUMProgressBar extends UMJProgressBar
{
  protected Logger logger;
  protected UMSkin skin;
  protected String skinElementPath;
  protected UMProgressBarUI progressBarUI;

  private String side;
  
  private AbstractPlayer player;


  private double scaleX = 1.0;
  private double scaleY = 1.0;
  private Point offset = new Point(0,0);



  public MyUMProgressBar(AbstractPlayer player, String side, String skinElementPath)
  {
    this.player=player;

    this.logger = Logger.getLogger(this.getClass().getName());
    this.skin = UMSkin.getInstance();
    this.side = side;
    this.setMinimum(0);
    this.setMaximum(13125);
    this.skinElementPath = skinElementPath;
    this.applySkin();
  }


  /**
   * Any missing child, missing attribute or non-integer value throws inside the try and is only
   * logged, and the new UI is then not installed. With side "left", the offset comes from the
   * settings attributes left_x and left_y.
   */
  protected void applySkin()
  {
    if (this.skin == null) {
      this.logger.warning("No skin loaded!");
      return;
    }
    this.logger.fine("Create Levels Skin...");
    
    try
    {
      this.progressBarUI = new UMProgressBarUI();

      Element elemLevels = this.skin.getElementNew(this.skinElementPath);
      Element images = elemLevels.getChild("images");
      this.progressBarUI.setInactiveImageURL(this.skin.getResource(images.getAttributeValue("inactive")));
      this.progressBarUI.setActiveImageURL(this.skin.getResource(images.getAttributeValue("active")));

      Element settings = elemLevels.getChild("settings");
      this.offset = new Point(settings.getAttribute(this.side + "_x").getIntValue(), 
        settings.getAttribute(this.side + "_y").getIntValue());
      this.setLocation(this.offset);

      setUI(progressBarUI);
    }
    catch (Exception e)
    {
      this.logger.warning("Skin is corrupt! Couldn't load level settings. -> " + e.getMessage() + " skin-El-ID: " + this.skinElementPath);
    }
  }

  /**
   * skin is null until the constructor assigns it, so updateUI calls made before that skip
   * applySkin. Each applySkin resets offset to the unscaled skin values.
   */
  public void updateUI()
  {
    super.updateUI();
    if (this.skin != null)
      applySkin();
  }
  public void reapplyUI(){
	  setUI(progressBarUI);
	  paintComponent(this.getGraphics());
  }

  public void setUiScale(double uiScaleX, double uiScaleY)
  {
    this.scaleX = uiScaleX;
    this.scaleY = uiScaleY;

    // Scales the current offset, not the skin value: (100, 40) with factors 1.5 and 2.0 becomes
    // (150, 80), truncated by the int cast.
    this.offset.x = ((int)(this.offset.x * this.scaleX));
    this.offset.y = ((int)(this.offset.y * this.scaleY));

    setLocation(this.offset);
  }


  protected void paintComponent(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;
    // Scaling the Graphics before the delegate paints makes the UI draw at the same factors the
    // size getters report.
    g2d.scale(this.scaleX, this.scaleY);
    super.paintComponent(g);
  }


  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    // A width of 15 at scaleX 1.5 gives 22.5, which the cast truncates to 22.
    dim.width = ((int)(dim.width * this.scaleX));
    dim.height = ((int)(dim.height * this.scaleY));
    return dim;
  }


  public Dimension getMaximumSize()
  {
    Dimension dim = super.getMaximumSize();
    dim.width = ((int)(dim.width * this.scaleX));
    dim.height = ((int)(dim.height * this.scaleY));
    return dim;
  }


  public Dimension getMinimumSize()
  {
    Dimension dim = super.getMinimumSize();
    dim.width = ((int)(dim.width * this.scaleX));
    dim.height = ((int)(dim.height * this.scaleY));
    return dim;
  }
}
