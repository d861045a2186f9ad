/*
 * Paints a button from skin images stretched to the button's current size, with the label drawn by
 * a TextPainter inside the margins. installDefaults turns each configured image URL into a
 * SkinnedImage, sizes the button to the normal image and renders every state image once. paint
 * re-renders whenever the component size differs from lastSize, then draws one image chosen by
 * enabled, selected, pressed and rollover state. Image paths, insets, static area and stretch mode
 * must be set before installDefaults, since they are read only there. Property listeners keep the
 * painter's text, font and color in step with the button.
 */
package com.solvato.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.jdesktop.swingx.painter.TextPainter;

public class UMStretchableButtonUI extends UMToggleButtonUI implements
        ComponentListener {

    /**
     * Selectors for setImageHue and storeImageHue; any other value matches no case, so no hue is
     * changed.
     */
    public static final int IMAGE_TYPE_NORMAL = 0;
    public static final int IMAGE_TYPE_SELECTED = 1;
    public static final int IMAGE_TYPE_ROLLOVER = 2;

    /**
     * Static, so turning it on draws the red content-area outline on every button that uses this
     * UI.
     */
    public static boolean debugOutlines = false;

    /**
     * Passed to every SkinnedImage built in installDefaults; changing it afterwards does not
     * affect images already loaded.
     */
    protected Insets stretchInsets;

    private AbstractButton button;

    /**
     * Size the images were last checked against; refreshImages and paint compare with it to skip
     * re-rendering when nothing changed. Starts at 0x0.
     */
    private Dimension lastSize = new Dimension(0, 0);

    /**
     * Rendered images at the current size, picked in paint by button state; each stays null while
     * its SkinnedImage is null. disabledImage is refreshed only by renderImagesNow, not by the
     * delayed background render.
     */
    private BufferedImage normalImage;
    private BufferedImage selectedImage;
    private BufferedImage rolloverImage;
    private BufferedImage disabledImage;

    /**
     * One-shot debounce timer, created on first use by scheduleRender and reused for every later
     * resize.
     */
    private Timer repaintTimer;

    /**
     * When true, resizes go through scheduleRender, which shows a quick scaled preview and renders
     * fully later, instead of rendering synchronously.
     */
    private boolean showPreviewWhenScaling = false;

    private TextPainter textPainter;

    /**
     * Created in installDefaults only for URLs that are set; null means that state has no image.
     */
    private SkinnedImage normalStretchable;
    private SkinnedImage selectedStretchable;
    private SkinnedImage rolloverStretchable;
    private SkinnedImage disabledStretchable;

    private Rectangle staticArea;

    private int stretchMode = 0;

    /**
     * Extra space on top of the button margin, used both in getPreferredSize and when placing the
     * text.
     */
    private Insets marginOffset = new Insets(0, 0, 0, 0);

    private PropertyChangeListener fontListener;
    private PropertyChangeListener foregroundListener;
    private PropertyChangeListener textListener;
    /**
     * Last hue given for each image type; setImageHue also applies it to the image, storeImageHue
     * only records it.
     */
    private float normalHue = 0f;
    private float selectedHue = 0f;
    private float rolloverHue = 0f;

    /**
     * Default is a 10-pixel stretch inset on every side.
     */
    public UMStretchableButtonUI() {
        stretchInsets = new Insets(10, 10, 10, 10);
    }

    public UMStretchableButtonUI(Insets insets) {
        stretchInsets = insets;
    }

    public SkinnedImage getNormalStretchable() {
        return normalStretchable;
    }

    public Insets getStretchInsets() {
        return stretchInsets;
    }

    public void setStretchInsets(Insets insets) {
        stretchInsets = insets;
    }

    public Insets getMarginOffset() {
        return marginOffset;
    }

    public void setMarginOffset(Insets marginOffset) {
        this.marginOffset = marginOffset;
    }

    public Rectangle getStaticArea() {
        return staticArea;
    }

    public void setStaticArea(Rectangle staticArea) {
        this.staticArea = staticArea;
    }

    public int getStretchMode() {
        return stretchMode;
    }

    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
    }

    public TextPainter getTextPainter() {
        return textPainter;
    }

    public boolean isShowPreviewWhenScaling() {
        return showPreviewWhenScaling;
    }

    public void setShowPreviewWhenScaling(boolean showPreviewWhenScaling) {
        this.showPreviewWhenScaling = showPreviewWhenScaling;
    }

    /**
     * These setters only store the URL; images are loaded from it in installDefaults, so a call
     * made after installation changes nothing on screen.
     */
    @Override
    public void setNormalPath(URL resource) {
        normalPath = resource;
    }

    @Override
    public void setPressedPath(URL resource) {
        pressedPath = resource;
    }

    @Override
    public void setSelectedPath(URL buttonImageSelectedPath) {
        selectedPath = buttonImageSelectedPath;
    }

    // component listener stuff
    @Override
    public void componentResized(ComponentEvent event) {
        refreshSize();
    }

    @Override
    public void componentMoved(ComponentEvent event) {

    }

    @Override
    public void componentShown(ComponentEvent event) {

    }

    @Override
    public void componentHidden(ComponentEvent event) {

    }

    /**
     * Applies the colorize setting to the matching SkinnedImage, then forces a re-render at the
     * current size. installDefaults must have run and the matching image path must have been set,
     * because the switch calls into the SkinnedImage and refreshImages reads button without null
     * checks.
     */
    public void setImageHue(int imageType, boolean colorize, float hue) {
        switch (imageType) {
            case IMAGE_TYPE_NORMAL:
                normalHue = hue;
                normalStretchable.setColorize(colorize, hue);
                break;
            case IMAGE_TYPE_SELECTED:
                selectedHue = hue;
                selectedStretchable.setColorize(colorize, hue);
                break;
            case IMAGE_TYPE_ROLLOVER:
                rolloverHue = hue;
                rolloverStretchable.setColorize(colorize, hue);
                break;
        }
        // Forced, so the new hue shows even when the size has not changed.
        refreshImages(true);
    }

    /**
     * Renders when the size changed and is non-empty, or always when force is set. Example: a 0x0
     * button with force false renders nothing but still records 0x0, so a later 80x24 size
     * triggers the first render.
     */
    private void refreshImages(boolean force) {
        Dimension dim = button.getSize();

        if (dim.width != lastSize.width || dim.height != lastSize.height
                || force) {
            if ((dim.width > 0 && dim.height > 0) || force) {
                renderImages(dim);
            }
        }
        lastSize = dim;
    }

    private void renderImages(Dimension dim) {

        if (showPreviewWhenScaling) {
            scheduleRender(dim);
        } else {
            renderImagesNow(dim);
        }
    }

    /**
     * Scales only the current state's image right away so the next paint shows something of the
     * right size, then restarts a 150 ms one-shot timer. Repeated calls during a drag keep
     * restarting it, so the full render runs once, 150 ms after the last resize.
     */
    private void scheduleRender(Dimension dim) {
        // scale the image of the current state right away as a preview
        if (button.getModel().isPressed() || button.getModel().isSelected()) {
            if (selectedStretchable != null) {
                selectedImage = selectedStretchable.scaleTo(dim);
            }
        } else if (button.getModel().isRollover()) {
            if (rolloverStretchable != null) {
                rolloverImage = rolloverStretchable.scaleTo(dim);
            }
        } else if (normalStretchable != null) {
            normalImage = normalStretchable.scaleTo(dim);
        }

        if (repaintTimer == null) {
            // The timer fires on the Swing event thread and hands the slow renderAt calls to a
            // SwingWorker, which reads the button size at that moment rather than the dim passed
            // in; done repaints on the event thread.
            repaintTimer = new Timer(0, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    SwingWorker sw = new SwingWorker() {

                        @Override
                        protected Object doInBackground() throws Exception {
                            if (rolloverStretchable != null) {
                                rolloverImage = rolloverStretchable.renderAt(button.getSize());
                            }
                            if (normalStretchable != null) {
                                normalImage = normalStretchable.renderAt(button.getSize());
                            }
                            if (selectedStretchable != null) {
                                selectedImage = selectedStretchable.renderAt(button.getSize());
                            }
                            return true;
                        }

                        @Override
                        protected void done() {
                            button.repaint();
                        }
                    };
                    sw.execute();
                }
            });

            repaintTimer.setInitialDelay(150);
            repaintTimer.setRepeats(false);
        }
        // stop then restart measures the 150 ms delay from now.
        repaintTimer.stop();
        repaintTimer.restart();
    }

    /**
     * Renders every available state image synchronously at dim, including the disabled image.
     */
    private void renderImagesNow(Dimension dim) {
        if (normalStretchable != null) {
            normalImage = normalStretchable.renderAt(dim);
        }
        if (selectedStretchable != null) {
            selectedImage = selectedStretchable.renderAt(dim);
        }
        if (rolloverStretchable != null) {
            rolloverImage = rolloverStretchable.renderAt(dim);
        }

        if (disabledStretchable != null) {
            disabledImage = disabledStretchable.renderAt(dim);
        }
    }

    private void renderSelectedImage(Dimension dim) {
        selectedImage = normalStretchable.renderAt(dim);
    }

    /**
     * Adds margin and marginOffset to the inherited preferred size. Example: super gives 100x30,
     * margin top 2, left 5, bottom 2, right 5, zero offset, so the result is 110x34. A null margin
     * leaves the size unchanged. Reads button, so installDefaults must run first.
     */
    @Override
    public Dimension getPreferredSize(JComponent component) {
        // ... add margin before returning
        Dimension dim = super.getPreferredSize(component);
        Insets margin = button.getMargin();
        if (margin != null) {
            dim.width += margin.left + margin.right + marginOffset.left
                    + marginOffset.right;
            dim.height += margin.top + margin.bottom + marginOffset.top
                    + marginOffset.bottom;
        }
        return dim;
    }

    @Override
    public void installDefaults(AbstractButton component) {
        // Most other methods read the button from this field; paint does nothing until it is set.
        button = component;
        // The skin images take the place of Swing's own background, border and focus painting.
        component.setContentAreaFilled(false);
        component.setOpaque(false);
        component.setBorderPainted(false);
        component.setFocusPainted(false);

        logger.finer("Loading Images...");

        if (normalPath != null) {
            logger.finer("Loading Button Image nonpressed from " + normalPath);
        }
        if (pressedPath != null) {
            logger.finer("Loading Button Image pressed from " + pressedPath);
        }
        if (selectedPath != null) {
            logger.finer("loading Button Image selected from " + selectedPath);
        }
        if (disabledSelectedPath != null) {
            logger.finer("loading Button Image disabled selected from "
                    + disabledSelectedPath);
        }
        // Rollover tracking is turned on only when there is a rollover image to show.
        if (rolloverPath != null) {
            logger.finer("loading Button Image focus from " + rolloverPath);
            component.setRolloverEnabled(true);
        } else {
            component.setRolloverEnabled(false);
        }

        // Each state gets its own SkinnedImage with the same insets, static area and scale mode.
        if (normalPath != null) {
            // load stretchable normal image
            normalStretchable = new SkinnedImage(button, stretchInsets,
                    staticArea);
            normalStretchable.setScaleMode(stretchMode);
            normalStretchable.loadImage(normalPath);

        }

        if (selectedPath != null) {
            // load stretchable selected image
            selectedStretchable = new SkinnedImage(button, stretchInsets,
                    staticArea);
            selectedStretchable.setScaleMode(stretchMode);
            selectedStretchable.loadImage(selectedPath);
        }

        if (rolloverPath != null) {
            // load stretchable rollover image
            rolloverStretchable = new SkinnedImage(button, stretchInsets,
                    staticArea);
            rolloverStretchable.setScaleMode(stretchMode);
            rolloverStretchable.loadImage(rolloverPath);
        }

        if (disabledPath != null) {
            // load stretchable disabled image
            disabledStretchable = new SkinnedImage(button, stretchInsets,
                    staticArea);
            disabledStretchable.setScaleMode(stretchMode);
            disabledStretchable.loadImage(disabledPath);
        }

        // setup button to show the image's raw size
        Dimension imgDim = normalStretchable != null ? normalStretchable
                .getImageSize() : null;

        // The button starts at the normal image's natural size; without a normal image its current
        // size is kept.
        if (imgDim != null) {
            button.setSize(imgDim);
            button.setPreferredSize(button.getSize());
        }

        // The painter starts from the button's current foreground, font and text; the listeners
        // added in installListeners keep them in step.
        textPainter = new TextPainter();
        textPainter.setFillPaint(button.getForeground());
        textPainter.setFont(button.getFont());
        updateText();

        // Border insets become text insets so the label stays clear of the border area.
        if (button.getBorder() != null) {
            textPainter.setInsets(button.getBorder().getBorderInsets(component));
        }
        // Renders the images once at the size just set, unless that size is empty.
        refreshSize();
    }

    private void updateText() {
        String txt = button.getText();
        textPainter.setText(txt);

    }

    private void refreshSize() {
        refreshImages(false);
    }

    /**
     * New listener instances are made on every install; uninstallListeners removes the latest
     * ones, so install and uninstall must be paired.
     */
    @Override
    protected void installListeners(AbstractButton component) {
        super.installListeners(component);

        createListeners();

        component.addPropertyChangeListener("text", textListener);
        component.addPropertyChangeListener("foreground", foregroundListener);
        component.addPropertyChangeListener("font", fontListener);
    }

    private void createListeners() {
        textListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateText();
            }
        };
        foregroundListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                textPainter.setFillPaint((Paint) evt.getNewValue());
            }
        };
        fontListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                textPainter.setFont((Font) evt.getNewValue());
                // A font change also re-sets the text so the painter lays it out with the new
                // font.
                updateText();

            }
        };
    }

    @Override
    public void paint(Graphics g, JComponent component) {
        // Nothing is drawn before installDefaults. After that, a resize since the last paint
        // triggers a re-render, then one full-size image is drawn at the origin.
        if (button == null) {
            return;
        }
        if (component.getWidth() != lastSize.width
                || component.getHeight() != lastSize.height) {
            refreshSize();
        }
        Graphics2D g2d = (Graphics2D) g;

        // Priority: disabled, then selected or pressed, then rollover, then normal. A disabled
        // button with no disabled image gets no background at all.
        if (!button.isEnabled()) {
            // draw disabled if not enabled
            if (disabledImage != null) {
                g2d.drawImage(disabledImage, null, 0, 0);
            }
        } else if (button.getModel().isSelected()
                || button.getModel().isPressed()) {
            // draw selected if pressed or selected
            if (selectedImage != null) {
                g2d.drawImage(selectedImage, null, 0, 0);
            }

        } else {
            if (button.getModel().isRollover() && rolloverImage != null) {
                // draw rollover if mouse is over
                g2d.drawImage(rolloverImage, null, 0, 0);
            } else if (normalImage != null) {
                // draw normal image
                g2d.drawImage(normalImage, null, 0, 0);
            }
        }

        // Text is painted only when the button has a margin, since the content area is computed
        // from it.
        if (button.getMargin() != null) {
            Rectangle area = computeContentArea(component);
            // The painter draws from 0,0, so the graphics is shifted to the content area and
            // shifted back afterwards.
            g2d.translate(area.x, area.y);
            textPainter.paint(g2d, null, area.width, area.height);
            g2d.translate(-area.x, -area.y);

            if (debugOutlines) {
                g2d.setColor(Color.red);
                g2d.drawRect(area.x, area.y, area.width, area.height);
            }
        }
        // Recorded so the next paint at the same size skips refreshSize.
        lastSize = component.getSize();
    }

    /**
     * Component bounds minus margin and marginOffset on each side. Example: a 120x40 component
     * with margin 4 top and bottom, 8 left and right, zero offset, gives x 8, y 4, width 104,
     * height 32. Width or height goes negative when the margins exceed the component.
     */
    private Rectangle computeContentArea(JComponent component) {
        Rectangle rect = new Rectangle();
        rect.width = component.getWidth()
                - button.getMargin().left
                - marginOffset.left
                - button.getMargin().right
                - marginOffset.right;
        rect.height = component.getHeight()
                - button.getMargin().top
                - marginOffset.top
                - button.getMargin().bottom
                - marginOffset.bottom;
        rect.x = button.getMargin().left + marginOffset.left;
        rect.y = button.getMargin().top + marginOffset.top;
        return rect;
    }

    public void setRolloverPath(URL buttonImageOffOverPath) {
        this.rolloverPath = buttonImageOffOverPath;
    }

    /**
     * Records the hue without touching the SkinnedImage or re-rendering; unknown image types are
     * ignored.
     */
    public void storeImageHue(int imageType, boolean colorize, float hue) {
        switch (imageType) {
            case IMAGE_TYPE_NORMAL:
                normalHue = hue;
                break;
            case IMAGE_TYPE_SELECTED:
                selectedHue = hue;
                break;
            case IMAGE_TYPE_ROLLOVER:
                rolloverHue = hue;
                break;
        }
    }

    @Override
    protected void uninstallListeners(AbstractButton component) {
        super.uninstallListeners(component);
        component.removePropertyChangeListener("font", fontListener);
        component.removePropertyChangeListener("text", textListener);
        component.removePropertyChangeListener("foreground", foregroundListener);
    }
}
