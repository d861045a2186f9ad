/*
 * Paints a button from nine-patch skins that are rendered to bitmaps at the button's current size,
 * then draws the button text inside the margins with a SwingX TextPainter. installDefaults builds
 * one NinePatchImage for each configured path, sizes the button from the normal skin, prepares the
 * text painter and renders the bitmaps. rebuildImages renders them again whenever the size differs
 * from lastSize; it is called from paint and from componentResized. Property change listeners keep
 * the painter's text, colour and font in step with the button, and they use the textPainter and
 * button that installDefaults sets.
 */
package com.solvato.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.jdesktop.swingx.painter.TextPainter;

/**
 * User Interface for buttons whose images are stretched to the button size.
 */
public class UMStretchableButtonUI extends UMToggleButtonUI implements ComponentListener {

    private static boolean debug = false;
    /**
     * Passed to every NinePatchImage built in installDefaults, so it must be set before
     * installation to take effect; it defaults to 10 on each side.
     */
    private Insets sliceInsets;   // Insets specifying how to slice the button image.
    /**
     * Set by installDefaults; until then rebuildImages and paint return at once.
     */
    AbstractButton button;      // The button handled by this UI.
    /**
     * Size the bitmaps were last rendered for; it starts at 0x0, so the first positive size
     * triggers a render.
     */
    private Dimension lastSize = new Dimension(0, 0);
    /**
     * Bitmaps rendered from the matching skins; each stays null when its skin's path was not set.
     */
    BufferedImage normalImage;
    BufferedImage selectedImage;
    BufferedImage rolloverImage;
    private BufferedImage disabledImage;
    private boolean sizeChanged = false;
    public TextPainter textPainter;
    NinePatchImage normalSkin;
    NinePatchImage pressedSkin;
    NinePatchImage rolloverSkin;
    private NinePatchImage disabledSkin;
    /**
     * Handed to each NinePatchImage as it is built; assigning a new rectangle after
     * installDefaults does not change skins already built.
     */
    public Rectangle contentBounds;
    private int imageGap = 0; // repeat mode passed to the NinePatchImage instances
    /**
     * Added to the button margin both in the preferred size and in the text rectangle used by
     * paint.
     */
    public Insets extraInsets = new Insets(0, 0, 0, 0);
    private UMStretchableButtonUI.FontChangeListener fontListener;
    private UMStretchableButtonUI.ForegroundChangeListener foregroundListener;
    private UMStretchableButtonUI.TextChangeListener textListener;
    private float animationPhase = 0.0f;
    private float animationSpeed = 0.0f;
    private float animationTarget = 0.0f;

    public UMStretchableButtonUI() {
        sliceInsets = new Insets(10, 10, 10, 10);
    }

    /**
     * Only records the insets; skins that already exist keep the insets they were built with.
     */
    public final void setSliceInsets(Insets insets) {
        sliceInsets = insets;
    }

    @Override
    public final void setNormalPath(URL buttonImageNormalPath) {
        // Only records the URL; installDefaults builds the normal skin from it.
        normalPath = buttonImageNormalPath;
    }

    @Override
    public final void setPressedPath(URL buttonImagePressedPath) {
        pressedPath = buttonImagePressedPath;
    }

    @Override
    public final void setPressedOnPath(URL buttonImageSelectedPath) {
        // installDefaults builds the pressed skin from this URL, and paint draws that skin for
        // both the selected and the pressed state.
        pressedOnPath = buttonImageSelectedPath;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        this.rebuildImages(false);
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Renders only when the size changed and both dimensions are positive; lastSize is updated
     * either way, so after a zero size the next positive size renders. Example: lastSize 100x30
     * and a new size of 120x30 render every existing skin at 120x30.
     */
    private void rebuildImages(boolean force) {
        if (button == null) {
            return;
        }
        Dimension bsize = button.getSize();
        if ((bsize.width != lastSize.width || bsize.height != lastSize.height) && (bsize.width > 0 && bsize.height > 0)) {
            if (this.normalSkin != null) {
                this.normalImage = normalSkin.renderImage(bsize);
            }

            if (this.pressedSkin != null) {
                this.selectedImage = pressedSkin.renderImage(bsize);
            }

            if (this.rolloverSkin != null) {
                this.rolloverImage = rolloverSkin.renderImage(bsize);
            }

            if (this.disabledSkin != null) {
                this.disabledImage = disabledSkin.renderImage(bsize);
            }
        }
        lastSize = new Dimension(bsize.width, bsize.height);
    }

    /**
     * Adds the margin and extraInsets on each side to the base preferred size; with a null margin
     * nothing is added, not even extraInsets. Example: base 80x20, a margin of 2 on every side and
     * extraInsets left 5 give 89x24.
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension pref = super.getPreferredSize(c);
        Insets gaps;
        AbstractButton b = null;
        // Before installDefaults has run, the component passed in is used as the button.
        if(button != null)
        	b = button;
        else
        	b = (AbstractButton)c;

    	if(b == null)
    		return pref;

        if ((gaps = b.getMargin()) != null) {
            pref.width += gaps.left + gaps.right + this.extraInsets.left + this.extraInsets.right;
            pref.height += gaps.top + gaps.bottom + this.extraInsets.top + this.extraInsets.bottom;
        }

        return pref;
    }

    @Override
    public void installDefaults(AbstractButton b) {
        // The superclass installDefaults is not called, so the paths feed nine-patch skins here
        // instead of button icons.
        this.button = b;


        //setting button to default graphics
        b.setContentAreaFilled(false);
        b.setOpaque(false);
        b.setBorderPainted(false);
        b.setFocusPainted(false); //do you want to paint a focus ring around your button?


        logger.finer("Loading Images...");
        if (normalPath != null) {
            logger.finer("Loading Button Image nonpressed from " + normalPath);
        }
        if (pressedPath != null) {
            logger.finer("Loading Button Image pressed from " + pressedPath);
        }
        if (pressedOnPath != null) {
            logger.finer("loading Button Image selected from " + pressedOnPath);
        }
        if (disabledSelectedPath != null) {
            logger.finer("loading Button Image disabled selected from " + disabledSelectedPath);
        }
        // Rollover tracking is enabled only when there is a rollover path, so the model's rollover
        // flag can select the rollover bitmap in paint.
        if (overPath != null) {
            logger.finer("loading Button Image focus from " + overPath);
            b.setRolloverEnabled(true);
        } else {
            b.setRolloverEnabled(false);
        }
        // Each skin gets the same button, slice insets, content bounds and repeat mode.
        if (normalPath != null) {
            this.normalSkin = new NinePatchImage(this.button, this.sliceInsets, this.contentBounds);
            this.normalSkin.repeatMode = this.imageGap;
            this.normalSkin.setImage(normalPath);

        }
        if (pressedOnPath != null) {
            this.pressedSkin = new NinePatchImage(this.button, this.sliceInsets, this.contentBounds);
            this.pressedSkin.repeatMode = this.imageGap;
            this.pressedSkin.setImage(pressedOnPath);

        }

        if (overPath != null) {
            this.rolloverSkin = new NinePatchImage(this.button, this.sliceInsets, this.contentBounds);
            this.rolloverSkin.repeatMode = this.imageGap;
            this.rolloverSkin.setImage(overPath);

        }
        // disabledSelectedPath is only logged above; a disabled button draws this skin whether or
        // not it is selected.
        if (disabledPath != null) {
            this.disabledSkin = new NinePatchImage(this.button, this.sliceInsets, this.contentBounds);
            this.disabledSkin.repeatMode = this.imageGap;
            this.disabledSkin.setImage(disabledPath);

        }

        // The button takes the normal image's size, if there is one, as its size and preferred size.
        Dimension sz = null;
        if (this.normalSkin != null && (sz = this.normalSkin.getImageSize()) != null) {
            b.setSize(sz);
            b.setPreferredSize(b.getSize());
        }

        // The painter starts with the button's current colour, font and text; the listeners
        // installed in installListeners update them later.
        this.textPainter = new TextPainter();
        this.textPainter.setFillPaint(this.button.getForeground());
        this.textPainter.setFont(this.button.getFont());
        this.updateText();
        // The border's insets go to the painter; paint also offsets the text by the margin and
        // extraInsets.
        if (button.getBorder() != null) {
            this.textPainter.setInsets(button.getBorder().getBorderInsets(b));
        }

        // Renders only if the button already has a positive size, such as the one just taken from
        // the normal skin.
        this.rebuildImages(false);
    }

    void updateText() {
        String txt = this.button.getText();
        this.textPainter.setText(txt);
    }

    /**
     * Each listener is registered for one property name and removed under the same name in
     * uninstallListeners.
     */
    @Override
    protected void installListeners(AbstractButton b) {
        super.installListeners(b);
        this.textListener = new UMStretchableButtonUI.TextChangeListener();
        this.foregroundListener = new UMStretchableButtonUI.ForegroundChangeListener();
        this.fontListener = new UMStretchableButtonUI.FontChangeListener();
        b.addPropertyChangeListener("text", this.textListener);
        b.addPropertyChangeListener("foreground", this.foregroundListener);
        b.addPropertyChangeListener("font", this.fontListener);
    }

    /**
     * When disabled, only the disabled bitmap is drawn; otherwise, if neither selected nor
     * pressed, the rollover bitmap is used while the mouse is over the button and the normal one
     * in every other case; otherwise the selected bitmap is drawn. A missing disabled or selected
     * bitmap leaves the background unpainted.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        if (this.button == null) {
            return;
        }
        if (c.getWidth() != this.lastSize.width || c.getHeight() != this.lastSize.height) {
            this.rebuildImages(false);
        }

        Graphics2D g2 = (Graphics2D) g;
        if (!this.button.isEnabled()) {
            if (this.disabledImage != null) {
                g2.drawImage(this.disabledImage, null, 0, 0);
            }
        }
        else if (!this.button.getModel().isSelected() && !this.button.getModel().isPressed()) {
            if ((this.button.getModel().isRollover()) && this.rolloverImage != null) {
                g2.drawImage(this.rolloverImage, null, 0, 0);
            }
            else if (this.normalImage != null) {
                g2.drawImage(this.normalImage, null, 0, 0);
            }
        }
        else if (this.selectedImage != null) {
        	g2.drawImage(this.selectedImage, null, 0, 0);
        }
        
        // Text is drawn only when the margin is non-null. Example: a 100x30 button with a margin
        // of 2 on every side and extraInsets left 5 gives a text rectangle at 7,2 of size 91x26;
        // the translation puts the painter's origin there and is undone afterwards.
        if (this.button.getMargin() != null) {
            if (this.textPainter != null) {
                Rectangle rect = new Rectangle();
                rect.width = c.getWidth() - this.button.getMargin().left - this.extraInsets.left - this.button.getMargin().right - this.extraInsets.right;
                rect.height = c.getHeight() - this.button.getMargin().top - this.extraInsets.top - this.button.getMargin().bottom - this.extraInsets.bottom;
                rect.x = this.button.getMargin().left + this.extraInsets.left;
                rect.y = this.button.getMargin().top + this.extraInsets.top;
                g2.translate(rect.x, rect.y);
                this.textPainter.paint(g2, null, rect.width, rect.height);
                g2.translate(-rect.x, -rect.y);
            }
        }
        // Records the painted size, so the next paint renders again only after a size change.
        this.lastSize = c.getSize();
    }

    @Override
    protected void uninstallListeners(AbstractButton b) {
        super.uninstallListeners(b);
        b.removePropertyChangeListener("font", this.fontListener);
        b.removePropertyChangeListener("text", this.textListener);
        b.removePropertyChangeListener("foreground", this.foregroundListener);
    }

    // Keeps the painted text in sync with the button text.
    class TextChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            updateText();
        }
    }

    // Keeps the text colour in sync with the button foreground.
    class ForegroundChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            textPainter.setFillPaint(button.getForeground());
        }
    }

    // Keeps the text font in sync with the button font.
    class FontChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            textPainter.setFont(button.getFont());
        }
    }
}
