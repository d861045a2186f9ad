/*
 * Opens an 800 by 600 promotion frame on macOS, the type that ArtistPromotionWindow picks when
 * HC_OS reports Mac OS X. The constructor does all of the work and keeps the frame in a field.
 */
package com.solvato.widgets.artistpromotion;

import com.solvato.jwebkit.JWebKitListener;
import com.solvato.main.view.swingcomponents.UMJFrame;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.WindowConstants;

public class ArtistPromotionWindow_Mac extends ArtistPromotionWindow implements JWebKitListener {

    private Logger logger = Logger.getLogger(getClass().getName());

    // The main frame.
    private final UMJFrame frame;

    /**
     * Constructor.
     */
    public ArtistPromotionWindow_Mac(String aPromoURL) {

        // Create frame.
        frame = new UMJFrame();

        // The size is set before centering because setLocationRelativeTo(null) centers by the
        // frame's current size.
        frame.setSize(800, 600);

        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        frame.setTitle("MixDeck Artist Promotion");
        frame.getContentPane().setLayout(new BorderLayout());

        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        // This replaces the EXIT_ON_CLOSE set above, so closing the window disposes only this
        // frame and leaves the program running.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    public void didStartProvisionalLoadForFrame() {
    }

    public void didFinishLoadForFrame() {
    }
} /* End of class. */
