/*
 * Stereo level meter panel: a skinned background with left and right progress bars, positioned
 * absolutely from the skin XML. The constructor creates the bars, loadSkin reads position, size,
 * images and bar offsets from the skin element, and updateUI reloads that element later. setLevels
 * pushes the first two ints of a buffer into the bars.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.ui.UMProgressBarUI;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.ui.MyUMProgressBar;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdom2.Element;

public class LevelMeter
extends JPanel
implements ActionListener
{
    //..CONTAINS
    private UMSkin umSkin;
    private Logger logger = Logger.getLogger(getClass().getName());
    
    private String skinElementTags;
    
    //..MEMBER VISUELL
    private MyUMProgressBar levelLeft, levelRight;
    private ImageIcon bgImg;

    
    //..CONSTRUCTOR
    public LevelMeter(String skinElementTags) {
        // JPanel's constructor calls updateUI before this class's fields are initialised, so
        // umSkin is still null then and the guard in updateUI skips loading; the real first load
        // happens below.
        super();
        
        umSkin = UMSkin.getInstance();
        
        //. Inizialize
        setLayout(null);
        // The bars must exist before loadSkin runs, because it positions them and sets their UI.
        levelLeft = new MyUMProgressBar(null, "left", skinElementTags);
        add(levelLeft);
        levelRight = new MyUMProgressBar(null, "right", skinElementTags);
        add(levelRight);
        
        //. Load it
        loadSkin(skinElementTags);

        HC_Skinning.attachMotionListener(this);
    }
    
    //..VISUELL
    private void loadSkin(String $skinID)
    {
        // The tags are kept even if loading stops early, so a later updateUI can retry with them.
        skinElementTags = $skinID;

        //..safety first :-)
        if (umSkin == null)
        {
            logger.warning("No skin loaded!");
            return;
        }

        logger.fine("Create Levels Skin...");

        try
        {
            Element $d, $i;
            $d = umSkin.getElementNew(skinElementTags);

            $i = $d.getChild("images");

            //..SETTINGS
            Element $s = $d.getChild("settings");
            // A missing child or attribute, or a non-integer value, throws and lands in the catch
            // below; whatever was applied before the failure, such as this location, stays in
            // effect.
            setLocation($s.getAttribute("x").getIntValue(), $s.getAttribute("y").getIntValue());

            //..CONTROLS STATIC
            URL $url;
            //..background
            $url = umSkin.getResource($i.getAttributeValue("bg"));
            if($url != null) {
                bgImg = SkinningCacheManager.loadImageIcon($url);
                // The panel size follows the background image; without a bg resource the panel
                // keeps its previous size.
                setSize(bgImg.getIconWidth(),bgImg.getIconHeight());
            }

            //..CONTROLS SHARABLE
            UMProgressBarUI $ui1 = new UMProgressBarUI();
            UMProgressBarUI $ui2 = new UMProgressBarUI();
            //..inactive image
            $url = umSkin.getResource($i.getAttributeValue("inactive"));
            $ui1.inactivePath = $url;
            $url = umSkin.getResource($i.getAttributeValue("inactive"));
            $ui2.inactivePath = $url;
            //..active image
            $url = umSkin.getResource($i.getAttributeValue("active"));
            $ui1.activePath = $url;
            $url = umSkin.getResource($i.getAttributeValue("active"));
            $ui2.activePath = $url;

            //..CONTROLS DYNAMIC
            //..level left + right
            levelLeft.setLocation(
                $s.getAttribute("left_x").getIntValue(), 
                $s.getAttribute("left_y").getIntValue()
            );
            levelRight.setLocation(
                $s.getAttribute("right_x").getIntValue(), 
                $s.getAttribute("right_y").getIntValue()
            );
            levelLeft.setUI($ui1);
            levelRight.setUI($ui2);
        }
        catch ( Exception $e )
        {
            logger.warning("Skin is corrupt! Couldn't load level settings. -> " + $e.getMessage());
        }
    }
    
    
    //..UPDATE
    @Override
    public void updateUI() {
        //..safety first
        if (umSkin != null)
        {
            loadSkin(skinElementTags);
        }
    }
    
    //..ACTION
    @Override
    public void actionPerformed(ActionEvent e) {
        
    }
    
    public final void setLevels(IntBuffer $levels)
    {
        if ($levels == null)
        {
            levelLeft.setValue(0);
            levelRight.setValue(0);
            return;
        }
        
        // Absolute gets ignore the buffer's position: a buffer holding 30 and 45 shows 30 on the
        // left and 45 on the right. The buffer needs at least two entries.
        levelLeft.setValue($levels.get(0));
        levelRight.setValue($levels.get(1));
        
    }
    
    
    //..TOOLS
    @Override
    protected void paintComponent(Graphics $g)
    {
        super.paintComponent($g);
        
        // no background when the skin has none or failed to load
        if (bgImg != null)
        {
            // The icon is drawn at the origin after super has painted the background, and the
            // child bars paint afterwards, so they appear on top.
            bgImg.paintIcon(this, $g, 0, 0);
        }
    }
    
}
