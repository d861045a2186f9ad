/*
 * A second macOS promotion window type that takes the JWebKitListener callbacks and inherits the
 * static URL helpers of ArtistPromotionWindow. Its constructor builds no window.
 */
package com.solvato.widgets.artistpromotion;

import com.solvato.jwebkit.JWebKitListener;

import java.util.logging.Logger;

public class ArtistPromotionWindow_Mac_new extends ArtistPromotionWindow implements JWebKitListener {

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Constructor.
     */
    public ArtistPromotionWindow_Mac_new(String aPromoURL) {
    }

    public void didStartProvisionalLoadForFrame() {
    }

    public void didFinishLoadForFrame() {
    }
} /* End of class. */
