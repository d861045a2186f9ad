/*
 * Paints the widget chooser button: a small arrow button sits to the right of the text, and the
 * text is shortened with a trailing " ..." when it would run into the arrow. The constructor
 * builds the arrow, and installUI stores the target button and places the arrow in its layout.
 * paintText and getPreferredSize read that stored button, so they depend on installUI having run.
 * Clicking the arrow selects the chooser button if it isn't selected already, then opens the
 * chooser.
 */
package com.solvato.widgets.widgetchooser;

import com.solvato.gui.ui.ArrowButtonUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.widgets.filearchive.WidgetChooserButton;
import com.solvato.widgets.ui.ITunesHeaderButtonUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXButton;

public class WidgetChooserButtonUI extends ITunesHeaderButtonUI {

    Color arrowColor = new Color(0x666666);


    WidgetChooserButton widgetChooserButton; //The button this UI is installed on
    private JButton arrowButton;
    
    static {
        // Sets a static field on the parent UI class, so it changes the selected text color for
        // every ITunesHeaderButtonUI once this class is loaded.
        ITunesHeaderButtonUI.SELECTED_TEXT_COLOR = new Color(0xEBBC00);
    }
    
    public WidgetChooserButtonUI() {
        final WidgetChooserButtonUI self = this;
        
        arrowButton = new JXButton() {

			public void updateUI() {
                // A new ArrowButtonUI is built on every updateUI call, so a look-and-feel update
                // cannot replace the arrow's painter.
                ArrowButtonUI ui = new ArrowButtonUI(true, new Dimension(10,6), arrowColor,new Color(0xBBBBBB),0.3f);
                this.setUI(ui); 
            }
        };
        arrowButton.setBorderPainted(false);
        arrowButton.setRolloverEnabled(true);
        arrowButton.setSize(12, 8);
        // The arrow's width feeds the text-shortening limit in paintText.
        arrowButton.setPreferredSize(arrowButton.getSize());
        arrowButton.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e) {
               // Uses the button stored by installUI, so a click before installation would fail.
               if(!self.widgetChooserButton.isSelected()) self.widgetChooserButton.setSelected(true);
               self.widgetChooserButton.showChooser();
           }
        });
        
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        this.widgetChooserButton = (WidgetChooserButton) c;
        this.widgetChooserButton.setBorder(null);
        // Clears any existing children so the arrow is the only component added to the layout.
        this.widgetChooserButton.removeAll();
        // Column 0 is an empty pushing gap, column 1 holds the arrow, with a fixed 5 px gap on its
        // right.
        this.widgetChooserButton.setLayout(new MyMigLayout("ins 0, hidemode 2", "5:push[min!]5![]5!", "push[]push"));
        this.widgetChooserButton.add(arrowButton, "cell 1 0");
        this.widgetChooserButton.revalidate();
    }

    @Override
    public void paintText(Graphics g, AbstractButton button, Rectangle textRect, String text) {

    	Font f = button.getFont();
        g.setFont(f);

    	FontMetrics fm = g.getFontMetrics(f);


        String result = text;

        int textLenght = fm.stringWidth(button.getText());
    	int buttonwidth = button.getWidth();

    	
    	// maybe we have more text than fits into the button ?
        if (textLenght >= buttonwidth - (arrowButton.getWidth()+5) ) {
            // Find out how much we have to shorten the text
        	// and how far we can append the suffix
            for (int i=1; i<text.length(); i++) {
            	
            	String concatstring = " ...";
            	
            	// Keeps a trailing " 1" or " 2" in the suffix so numbered entries stay
            	// distinguishable once shortened.
            	if(button.getText().endsWith(" 1")) concatstring = " 1 ...";
            	else if(button.getText().endsWith(" 2")) concatstring = " 2 ...";
            	
            	// Prefixes grow one character at a time. With a button width of 100 and an arrow
            	// width of 12, a shortened string must be at most 83 px wide. If even a
            	// one-character prefix is too wide, the full text is drawn.
            	String shortstring = text.substring(0,i).concat(concatstring);
            	int stringWidth  = fm.stringWidth(shortstring);

            	// if we find an i at which text fits into the button,
            	// we save the shortend string to display it later
            	if (stringWidth > buttonwidth - (arrowButton.getWidth()+5) ){

            		// Prefix widths only grow, so the first overflow ends the search, and result
            		// keeps the longest string that fit.
            		break;
            	}
            	else{
            		result = shortstring;
            	}
            	
            }


        }

        g.setColor(button.getForeground());
        g.drawString(result, textRect.x, textRect.y + fm.getAscent());
    }
    
    @Override
    public Dimension getPreferredSize(JComponent c){

    	// Before installUI has run, there is no button to measure, so the preferred size is 0x0.
    	if(this.widgetChooserButton==null) return new Dimension(0,0);
    	
    	int w = 0;
    	int h = 0;
    	
    	
    	w = SwingUtilities.computeStringWidth(this.widgetChooserButton.getFontMetrics(this.widgetChooserButton.getFont()), this.widgetChooserButton.getText());
    	// A text width of 60 px gives a preferred size of 80x23. The extra 20 px leave room for
    	// the arrow and its gaps.
    	w+=20;
    	
    	h = 23;

    	return new Dimension(w,h);
    }    
}
