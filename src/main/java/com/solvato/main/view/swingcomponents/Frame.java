package com.solvato.main.view.swingcomponents;

import java.awt.HeadlessException;

import javax.swing.JFrame;

/**
 * A frame showing the application's frame icon
 */

public class Frame extends JFrame {

    /**
     * Creates a new frame that is initially invisible.
     *
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     * @see Component#setSize
     * @see Component#setVisible
     */
    public Frame() throws HeadlessException {
        super();
        // Both constructors set the icon after super, so every Frame shows it.
        setFrameIcon();
    }

    /**
     * Creates a new, initially invisible <code>Frame</code> with the
     * specified title.
     *
     * @param title the title to be displayed in the frame's border.
     *              A <code>null</code> value
     *              is treated as an empty string, "".
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     * @see Component#setSize
     * @see Component#setVisible
     */
    public Frame(String title) throws HeadlessException {
        super(title);
        setFrameIcon();
    }

    /**
     * Set the frame icon
     */
    private void setFrameIcon() {
        // The icon is loaded from the classpath, so it must be packaged under /res/pics.
        setIconImage(getToolkit().createImage(getClass().getResource("/res/pics/icon_frame.gif")));
    }

}
