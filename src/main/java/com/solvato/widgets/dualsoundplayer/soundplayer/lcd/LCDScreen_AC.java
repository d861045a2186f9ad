/*
 * Base panel for LCD screens that holds the skin and the LCD font, and styles LCDLabel objects
 * from XML label elements.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class LCDScreen_AC extends JPanel  {

    public class LCDLabel {

        public int offsetX = 0;
        public int offsetY = 0;
        
        public Color fontColor;
        public Font font;
    }

    protected UMSkin skin;
 
    protected Logger logger = Logger.getLogger(getClass().getName());

    protected Font font;

    public LCDScreen_AC() {
        super();
        skin = UMSkin.getInstance();
        this.font = UMUIManager.getInstance().lcdFont;
    }

    /**
     * Colour defaults to black, and style and size default to those of the base font. The color
     * attribute goes through Integer.decode, so "#00FF00" and "0x00FF00" both give green. A null
     * element yields the defaults. A non-integer fontstyle or fontsize skips both assignments,
     * leaving the label's colour and font as they were.
     */
    protected void applyLabelStyle(LCDLabel l, Element label) {
        Color fontColor_c=Color.black;
        int fontStyle_c=font.getStyle();
        int fontSize_c=font.getSize();
        
		try {
	        Attribute a;
	
	        if (label != null) {
	            if ((a = label.getAttribute("color")) != null) {
	            	fontColor_c = new Color(Integer.decode(a.getValue()).intValue());
	            }
	            
	            if ((a = label.getAttribute("fontstyle")) != null) {
	            	fontStyle_c=a.getIntValue();
	            }
	
	            if ((a = label.getAttribute("fontsize")) != null) {
	                fontSize_c=a.getIntValue();
	            }
	        }
	        l.fontColor=fontColor_c;
	        l.font=font.deriveFont(fontStyle_c, fontSize_c);
    		
		}catch(DataConversionException e) {
		} 
        
        
    }

    
}
