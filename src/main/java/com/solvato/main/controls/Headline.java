/*
 * Label styled as a left-aligned heading with ten pixels of left padding and an opaque background.
 */
package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.UMJLabel;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingConstants;

public class Headline extends UMJLabel
{

    public Headline() {
        init();
    }

    public Headline(Icon image) {
        super(image);
        init();
    }
    
    public Headline(String text) {
        super(text);
        init();
    }

    public Headline(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
        init();
    }

    public Headline(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        init();
    }

    public Headline(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        init();
    }

    protected void init()
    {
        // init runs after each super constructor, so any horizontalAlignment passed in, such as
        // CENTER, is replaced by LEFT.
        setHorizontalAlignment(SwingConstants.LEFT);
        setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) );
        // Opaque so the label paints its background colour behind the text.
        setOpaque( true );
    }
    
}
