/*
 * Provides an older seek bar built on JScrollBarDouble, skinned from a button element through
 * UMScrollBarUI. Programmatic moves and wheel steps wrap setValue in
 * setValueIsAdjusting(true/false). This lets adjustment listeners tell them apart, and the change
 * ends with the flag cleared. The tags and id of the skin element are kept so updateUI can reload
 * them.
 */
package com.solvato.widgets.filearchive.previewplayer;

import com.bley.javax.swing.JScrollBarDouble;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.ui.UMScrollBarUI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.logging.Logger;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class PreviewPlayerBarSearchOld extends JScrollBarDouble implements AdjustmentListener, MouseListener, MouseWheelListener
{
    protected Logger log = Logger.getLogger(this.getClass().getName());
    protected UMSkin skin;
    protected String tags,id;
    private int modifiers;

    public PreviewPlayerBarSearchOld()
    {
    	super(0,1,20,1,120);
    	UMSwingFactory_HC.getInstance().updateJScrollBar(this,"soundplayer,b_search_fader");
        if (modifiers == 1) setToolTipText("Ctrl+" + getToolTipText());
        else if (modifiers == 2) setToolTipText("Shift+" + getToolTipText());
        // The unit increment also sets the wheel step: one notch moves 2.
        setUnitIncrement(2);
        setFocusable(false);
        addAdjustmentListener(this);
        addMouseWheelListener(this);
        addMouseListener(this);
        setOrientation(JScrollBar.HORIZONTAL);
        setOpaque(false);
        this.skin = UMSkin.getInstance();
        loadElement("dualsoundplayer,soundplayer,button", "barsearch");
    }

    /**
     * Adds a fractional offset to the current double value inside one adjusting span.
     */
    public void moveValueBy(float value) {
    	setValueIsAdjusting(true);
    	setValue(getValueDouble()+value);
    	setValueIsAdjusting(false);
	}
    
    public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent)
    {
        if (adjustmentEvent.getValueIsAdjusting()) {
        }
    }

    public void mouseClicked(MouseEvent mouseEvent) {}

    public void mousePressed(MouseEvent mouseEvent) 
    {
        boolean right = SwingUtilities.isRightMouseButton(mouseEvent);
        
        if (right){
        	// A right press jumps to position 0.
        	setValue(0d);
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

    public void mouseWheelMoved(MouseWheelEvent e) 
    {
        setValueIsAdjusting(true);
        // For example, a rotation of 3 moves 3 * 2 = 6 units forward, and -1 moves 2 back.
        setValue(getValueDouble()+(getUnitIncrement()*e.getWheelRotation()));
        setValueIsAdjusting(false);
    }

    public void setPosition(double position)
    {
        setValueIsAdjusting(true);
        setValue(position);
        setValueIsAdjusting(false);
    }
    
    protected void loadElement(String tags, String id)
    {
    	// The tags and id are stored before any check, so reloadElement retries the same element
    	// even after a failed load.
    	this.tags = tags;
    	this.id = id;
        UMScrollBarUI scrollBarUI = new UMScrollBarUI();
    
        // Without a skin, the freshly made UI is dropped and the bar keeps its current UI.
        if(skin==null) { log.warning("No skin loaded!"); return; }
        
        try
        {
            Element elemButton = skin.getElement(tags,id);
            Element images = elemButton.getChild("images");
            
            scrollBarUI.setThumbURL(skin.getResource(images.getAttributeValue("thumb")));
            scrollBarUI.setThumbOnURL(skin.getResource(images.getAttributeValue("thumb_on")));
            scrollBarUI.setTrackBackgroundURL(skin.getResource(images.getAttributeValue("track")));
                        
            // The UI is installed before the settings are read, so the images stay applied even
            // when the coordinates fail to convert.
            setUI(scrollBarUI);
            Element elemSettings = elemButton.getChild("settings");
            // Position comes from the x1 and y1 attributes, and size from width and height.
            this.setLocation(elemSettings.getAttribute("x1").getIntValue(),  elemSettings.getAttribute("y1").getIntValue());
            this.setSize(elemSettings.getAttribute("width").getIntValue(), elemSettings.getAttribute("height").getIntValue());
        }
        catch(DataConversionException ex)
        {
            // jdom exception signals an error reading the skin
            log.warning(ex.getLocalizedMessage());
            log.warning("Skin is corrupt!");
        }
    }
    
    public void reloadElement()
    {
        this.loadElement(tags,id);
    }

    public void updateUI()
    {
        // super.updateUI is not called, so the UI comes only from loadElement. The skin check
        // covers calls made before the constructor assigns skin.
        if(skin!=null) this.reloadElement();
    }

}
