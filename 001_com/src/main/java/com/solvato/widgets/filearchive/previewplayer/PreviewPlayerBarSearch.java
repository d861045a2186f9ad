/*
 * Provides a horizontal seek bar for the preview player, built on a JProgressBar whose value is a
 * percentage of the track. Mouse clicks, drags, the wheel and programmatic moves all end in
 * setValueAndSeek, which updates the bar and then asks the preview player's audio player to seek
 * to the same number. setValueFromDouble is the only path that moves the bar without seeking. Its
 * position, size and track images come from a skin element; the element path is remembered so that
 * updateUI can reapply the skin.
 */
package com.solvato.widgets.filearchive.previewplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.widgets.ui.BarSearchUI;
import com.solvato.widgets.ui.UMScrollBarUI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class PreviewPlayerBarSearch extends JProgressBar implements  MouseListener, MouseMotionListener, MouseWheelListener
{
    protected Logger log;
    protected UMSkin skin;
    protected String elementPath;
    private String toolTipText = "";
    private BarSearchUI barSearchUI;
    
    private PreviewPlayer previewPlayer;
    
    public PreviewPlayerBarSearch(PreviewPlayer pp)
    {
    	// Horizontal orientation (0), minimum 1 and maximum 100, so bar values are clamped to
    	// 1..100 by the model.
    	super(0,1,100);
		this.previewPlayer = pp;
    	log = Logger.getLogger(this.getClass().getName());

    	// Any failure to load the localized tooltip is ignored, so toolTipText keeps its empty
    	// default.
    	try {
    	    this.toolTipText = SwingFactory_HC.getInstance().createMessageNew("soundplayer/b_search_fader/tt");
    	} catch (Exception e) {
    	}
    	if (toolTipText!=null) {
        	setToolTipText(toolTipText);
    	}
    	
        setFocusable(false);
        addMouseWheelListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        setBackground(UMUIManager.backgroundColor);
        setOrientation(SwingConstants.HORIZONTAL);
        setOpaque(false);
        this.skin = UMSkin.getInstance();
        // Storing the path here lets reloadElement reapply the same skin element after a
        // look-and-feel change.
        applyElementPath("filearchive/previewplayer/jslider[@id='searchbar']");    
    }

    /**
     * The float is an offset truncated towards zero, so 2.7 moves the bar by +2.
     */
    public void setValueFromFloat(float value)
    {
    	setValueAndSeek(getValue()+(int)value);
    }
    
    /**
     * The bar shows the clamped value, but seek receives the value as passed, so a right press
     * sends 0 to the player while the bar shows 1.
     */
    public void setValueAndSeek(int value)
    {
    	setValue(value);
    	previewPlayer.getAudioPlayer().seek((float)value);
    }
    
    public void moveValueBy(int value) {
    	setValueAndSeek(getValue()+value);
	}
    
    /**
     * For example, x = 150 on a 300-pixel-wide bar gives 150*100/300 = 50, which seeks to 50.
     * Dragging past either end gives values outside 1..100.
     */
    public void mouseDragged(MouseEvent e) {
    	// map the mouse position to a percentage of the bar width
    	double v = e.getX();
    	double w = getWidth();
    	double p = ((v*100)/w);
    	setValueAndSeek((int)Math.round(p));
	}
    
    public void mouseMoved(MouseEvent e) {
		}

	    public void adjustmentChanged(AdjustmentEvent adjustmentEvent)
	    {
	        if (adjustmentEvent.getValueIsAdjusting()) {
	        }
	    }

    public void mouseClicked(MouseEvent mouseEvent) {
    	// Right clicks are skipped because mousePressed has already reset the position to 0.
    	if (SwingUtilities.isRightMouseButton(mouseEvent)) {
    		return;
    	}
    	double v = mouseEvent.getX();
    	double w = getWidth();
    	double p = ((v*100)/w);
    	setValueAndSeek((int)Math.round(p));
    }

    public void mousePressed(MouseEvent mouseEvent) 
    {
        boolean right = SwingUtilities.isRightMouseButton(mouseEvent);
        
        if (right){
        	setValueAndSeek(0);
        }
    }

    public void mouseReleased(MouseEvent mouseEvent) 
    {
    }

    public void mouseEntered(MouseEvent mouseEvent) 
    {
    }

    public void mouseExited(MouseEvent mouseEvent)
    {
    }

    /**
     * Each wheel notch moves one percent, forwards for positive rotation and backwards for
     * negative rotation.
     */
    public void mouseWheelMoved(MouseWheelEvent e) 
    {
    	setValueAndSeek(getValue()+1* e.getWheelRotation());

    }

    /**
     * Moves the bar without seeking, unlike the other setters.
     */
    public void setValueFromDouble(double value)
    {
    	
    	setValue((int)value);
    }

    private Element findElement(String elementTags, String elementID)
    {
        return skin.getElement(elementTags, elementID);
    }
    
    public void applyElementPath(String elementPath)
    {
    	this.elementPath = elementPath;
    	applyElement(findElementByPath(elementPath));
    }
    
    private Element findElementByPath(String elementPath2)
    {
    	return skin.getElementNew(elementPath2);
    }
    
    /**
     * A missing skin only logs a warning and leaves the bar unchanged. A missing element hides the
     * bar.
     */
    public void applyElement(Element elemButton)
    {
		new UMScrollBarUI();

		if(skin==null) { log.warning("No skin loaded!"); return; }
		if(elemButton==null) {this.setVisible(false);return;}
		else
			setVisible(true);
	
		try
		{
		    // Only DataConversionException, raised for a non-integer attribute, is caught. A
		    // missing settings child or attribute is not caught here.
		    Element elemSettings = elemButton.getChild("settings");
		    this.setLocation(elemSettings.getAttribute("x").getIntValue(),  elemSettings.getAttribute("y").getIntValue());
		    this.setSize(elemSettings.getAttribute("width").getIntValue(), elemSettings.getAttribute("height").getIntValue());
		    Element elemScrollbar = elemButton.getChild("scrollbar");
		    // With no scrollbar child, the four built-in track images from the classpath are used.
		    if(elemScrollbar==null) {
		    	this.barSearchUI = new BarSearchUI();
		        this.barSearchUI.setBarActiveURL(getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_active.png"));
		        this.barSearchUI.setBarInactiveURL(getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_inactive.png"));
		        this.barSearchUI.setSilenceActiveURL(getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_silence_active.png"));
		        this.barSearchUI.setSilenceInactiveURL(getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_silence_inactive.png"));    
		        setUI(barSearchUI);

		    	return;
		    }
		    else {
		    	// Otherwise each image is resolved from a named attribute through the skin.
		    	this.barSearchUI = new BarSearchUI();
		        this.barSearchUI.setBarActiveURL(skin.getResource(elemScrollbar.getAttributeValue("trackActive")));
		        this.barSearchUI.setBarInactiveURL(skin.getResource(elemScrollbar.getAttributeValue("trackInactive")));
		        this.barSearchUI.setSilenceActiveURL(skin.getResource(elemScrollbar.getAttributeValue("silenceActive")));
		        this.barSearchUI.setSilenceInactiveURL(skin.getResource(elemScrollbar.getAttributeValue("silenceInactive")));    
		        setUI(barSearchUI);
		    }
		}
		catch(DataConversionException ex)
		{
		    // jdom exception signals an error reading the skin
		    log.log(Level.WARNING,"Skin is corrupt!",ex);
		}
    }
    
    public void reloadElement()
    {
        applyElementPath(elementPath);
    }

    public void updateUI()
    {
        super.updateUI();
        // JProgressBar's constructor calls updateUI before skin is assigned, so the null check
        // skips reloading during construction.
        if(skin!=null) this.reloadElement();
    }

}
