/*
 * Paints a toggle button from state images that are re-rendered to the button's current size, and
 * draws its label with a TextPainter inside the margins. installDefaults builds a
 * StretchableImagePainter for each configured path (normal, selected, rollover, disabled), sizes
 * the button to the normal image and renders once. After that, resize events, paint calls that see
 * a new size, and hue changes all go through refreshImages. Rendering happens at once, or, when
 * previewWhenScaling is set, as a quick preview of the current state followed by a full render on
 * a background worker 150 ms after the last resize. The rendered images and lastSize are fields
 * shared by paint, the listeners and that worker.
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

/**
 * As a ComponentListener, only resize events do anything: they re-render the images if the size
 * has changed.
 */
public class UMStretchableButtonUI extends UMToggleButtonUI implements ComponentListener {
    /**
     * Image type codes read by setImageHue and setImageHueOnly. Their switch ignores any other
     * value, although setImageHue still forces a re-render.
     */
    public static final int NORMAL_IMAGE = 0;
    public static final int PRESSED_IMAGE = 1;
    public static final int ROLLOVER_IMAGE = 2;

    private BufferedImage normalImage;
    private BufferedImage pressedImage;
    private BufferedImage rolloverImage;
    private BufferedImage disabledImage;
    /**
     * When true, a resize renders only a cheap preview of the visible state, and the full render
     * is deferred to renderTimer.
     */
    private boolean previewWhenScaling = false;

    private TextPainter textPainter;
    private StretchableImagePainter normalPainter;
    private StretchableImagePainter pressedPainter;
    private StretchableImagePainter rolloverPainter;
    private StretchableImagePainter disabledPainter;

    /**
     * Static, so it applies to every instance at once: it outlines the text area in red during
     * paint.
     */
    public static boolean showDebugBounds = false;

    /**
     * Created lazily by the first preview render. It fires once, and each resize restarts it, so
     * the full render runs only after resizing pauses for 150 ms.
     */
    private Timer renderTimer;
    /**
     * Given to each painter when installDefaults creates it. Replacing it through setInsets
     * afterwards does not reach painters that already exist.
     */
    protected Insets insets;
    private Rectangle staticArea;
    private int stretchMode = 0;
    /**
     * Added to the button margin, both in getPreferredSize and in getTextArea.
     */
    private Insets marginOffset = new Insets(0,0,0,0);

    private PropertyChangeListener fontListener;
    private PropertyChangeListener foregroundListener;
    private PropertyChangeListener textListener;

    private float normalHue = 0;
    private float pressedHue = 0;
    private float rolloverHue = 0;

    /**
     * Defaults to 10 pixels of insets on every side for the painters.
     */
    public UMStretchableButtonUI() {
        insets = new Insets(10, 10, 10, 10);
    }

    public UMStretchableButtonUI(final Insets insets) {
        this.insets = insets;
    }

    public StretchableImagePainter getNormalPainter() {
        return normalPainter;
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(final Insets insets) {
        this.insets = insets;
    }

    public Insets getMarginOffset() {
        return marginOffset;
    }

    public void setMarginOffset(final Insets marginOffset) {
        this.marginOffset = marginOffset;
    }

    public Rectangle getStaticArea() {
        return staticArea;
    }

    public void setStaticArea(final Rectangle staticArea) {
        this.staticArea = staticArea;
    }

    public int getStretchMode() {
        return stretchMode;
    }

    public void setStretchMode(final int stretchMode) {
        this.stretchMode = stretchMode;
    }

    public TextPainter getTextPainter() {
        return textPainter;
    }

    public boolean isPreviewWhenScaling() {
        return previewWhenScaling;
    }

    public void setPreviewWhenScaling(final boolean showPreviewWhenScaling) {
        this.previewWhenScaling = showPreviewWhenScaling;
    }

    @Override
    public void setNormalPath(final URL normalPath) {
        this.normalPath = normalPath;
    }

    @Override
    public void setPressedPath(final URL pressedPath) {
        this.pressedPath = pressedPath;
    }

    @Override
    public void setPressedOnPath(final URL pressedOnPath) {
        this.pressedOnPath = pressedOnPath;
    }

    @Override
    public void componentResized(final ComponentEvent event) {
        refreshLayout();
    }

    @Override
    public void componentMoved(final ComponentEvent event) {

    }

    @Override
    public void componentShown(final ComponentEvent event) {

    }

    @Override
    public void componentHidden(final ComponentEvent event) {

    }

    /**
     * Starts at 0x0, so the first refresh with a non-empty button renders. Both refreshImages and
     * paint update it.
     */
    private Dimension lastSize = new Dimension(0, 0); //to monitor size changes
    /**
     * Set by installDefaults. Most methods dereference it, so they need installation to have
     * happened first.
     */
    private AbstractButton button;

    /** Interface to request changes in the Painter for the dynamic images
     *
     * @param imageType (static const) applies to NORMAL, PRESSED or ROLLOVER
     * @param colorize colorize mode (not overlay)
     * @param hue fraction (0-1)
     */
    public void setImageHue(final int imageType, final boolean colorize, final float hue) {
        // The matching painter is used with no null check, so its path must have been set before
        // installDefaults. Hues are stored per type before the painter is updated.
        switch (imageType) {
            case NORMAL_IMAGE:
                normalHue = hue;
                normalPainter.setHue(colorize, hue);
                break;
            case PRESSED_IMAGE:
                pressedHue = hue;
                pressedPainter.setHue(colorize, hue);
                break;
            case ROLLOVER_IMAGE:
                rolloverHue = hue;
                rolloverPainter.setHue(colorize, hue);
                break;
        }
        //re-render current image
        refreshImages(true);
    }

    /**
     * Renders when the size differs from lastSize and is non-empty, or whenever force is set, even
     * at a zero size. Example: lastSize 0x0 and size 120x40 renders; 120x40 again is skipped
     * unless forced.
     */
    private void refreshImages(final boolean force) {
        //refresh the images to new size if needed
        final Dimension dim = button.getSize();
        if ((dim.width != lastSize.width || dim.height != lastSize.height) || force) {
            if ((dim.width > 0 && dim.height > 0) || force) {
                //calls painter's renderImage and/or Preview
                renderImages(dim);
            }
        }
        // Recorded even when nothing was rendered, so a later return to a non-zero size still
        // counts as a change.
        lastSize = dim;
    }

    private void renderImages(final Dimension dim) {
        if (previewWhenScaling) {
            renderScaledImages(dim);
        } else {
            renderAllImages(dim);
        }
    }

    /**
     * render a scaled preview of an existing image
     */
    private void renderScaledImages(final Dimension dim) {
        // Only the state that paint will show is previewed, with pressed or selected first, then
        // rollover, then normal, in the same order paint uses. The other images keep their old
        // size until the timer fires.
        if (button.getModel().isPressed() || button.getModel().isSelected()) {
            if (pressedPainter != null) {
                pressedImage = pressedPainter.renderPreview(dim);
            }
        } else if (button.getModel().isRollover()) {
            if (rolloverPainter != null) {
                rolloverImage = rolloverPainter.renderPreview(dim);
            }
        } else if (normalPainter != null) {
            normalImage = normalPainter.renderPreview(dim);
        }

        //now create timer for image renderer
        if (renderTimer == null) {
            // The constructor delay is 0, but setInitialDelay below is what governs a single
            // non-repeating fire.
            renderTimer = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent event) {
                    // Renders all four images off the event thread. It reads button.getSize() when
                    // it runs, so it uses the size after the last resize rather than the one
                    // passed in. done() runs on the event thread and repaints.
                    final SwingWorker sw = new SwingWorker() {
                        @Override
                        protected Object doInBackground() throws Exception {
                            if (rolloverPainter != null) {
                                rolloverImage = rolloverPainter.renderImage(button.getSize());
                            }
                            if (normalPainter != null) {
                                normalImage = normalPainter.renderImage(button.getSize());
                            }
                            if (pressedPainter != null) {
                                pressedImage = pressedPainter.renderImage(button.getSize());
                            }
                            if (disabledPainter != null) {
                                disabledImage = disabledPainter.renderImage(button.getSize());
                            }
                            return true;
                        }

                        @Override
                        protected void done() {
                            //update view
                            button.repaint();
                        }
                    };
                    sw.execute();
                }
            });
            renderTimer.setInitialDelay(150);
            renderTimer.setRepeats(false);
        }
        //start, or reset, the timer
        renderTimer.stop();
        renderTimer.restart();

    }

    /** render all images at the new size right away */
    private void renderAllImages(final Dimension dim) {
        if (normalPainter != null) {
            normalImage = normalPainter.renderImage(dim);
        }

        if (pressedPainter != null) {
            pressedImage = pressedPainter.renderImage(dim);
        }

        if (rolloverPainter != null) {
            rolloverImage = rolloverPainter.renderImage(dim);
        }

        if (disabledPainter != null) {
            disabledImage = disabledPainter.renderImage(dim);
        }
    }

    private void renderPressedPreview(final Dimension dim) {
        pressedImage = normalPainter.renderImage(dim);
    }

    @Override
    public Dimension getPreferredSize(final JComponent component) {
        // Adds margins and offsets to the basic preferred size. Example: margins of 2 left and
        // right plus offsets of 3 left and right add 10 to the width. It needs button, so it must
        // run after installDefaults.
        final Dimension dim = super.getPreferredSize(component);

        final Insets margin = button.getMargin();
        if (margin != null) {
            dim.width += margin.left + margin.right + marginOffset.left + marginOffset.right;
            dim.height += margin.top + margin.bottom + marginOffset.top + marginOffset.bottom;
        }

        return dim;
    }

    @Override
    public void installDefaults(final AbstractButton button) {
        // Stored first, because refreshImages, updateText and getPreferredSize all read this
        // field.
        this.button = button;
        // Turns off the default fill, border and focus drawing, so only the images and the text
        // painter appear.
        button.setContentAreaFilled(false);
        button.setOpaque(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);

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

        // Rollover tracking is enabled only when a rollover image path exists.
        if (rolloverPath != null) {
            logger.finer("loading Button Image focus from " + rolloverPath);
            button.setRolloverEnabled(true);
        } else {
            button.setRolloverEnabled(false);
        }

        // Every painter gets the same insets, staticArea and stretchMode. These setters only take
        // effect if called before installDefaults.
        if (normalPath != null) {
            normalPainter = new StretchableImagePainter(button, insets, staticArea);
            normalPainter.setStretchMode(stretchMode);
            normalPainter.setImagePath(normalPath);
        }

        // The pressed and selected image is built from pressedOnPath; pressedPath is only logged
        // here.
        if (pressedOnPath != null) {
            pressedPainter = new StretchableImagePainter(button, insets, staticArea);
            pressedPainter.setStretchMode(stretchMode);
            pressedPainter.setImagePath(pressedOnPath);
        }

        if (rolloverPath != null) {
            rolloverPainter = new StretchableImagePainter(button, insets, staticArea);
            rolloverPainter.setStretchMode(stretchMode);
            rolloverPainter.setImagePath(rolloverPath);
        }

        if (disabledPath != null) {
            disabledPainter = new StretchableImagePainter(button, insets, staticArea);
            disabledPainter.setStretchMode(stretchMode);
            disabledPainter.setImagePath(disabledPath);
        }

        // The button takes the normal image's natural size as both its current and preferred size.
        // With no normal painter, the size is left alone.
        final Dimension imgDim = normalPainter != null ? normalPainter.getImageSize() : null;
        if (imgDim != null) {
            button.setSize(imgDim);
            button.setPreferredSize(button.getSize());
        }

        // The text painter starts from the current foreground, font and text. The listeners from
        // installListeners keep it in step afterwards.
        textPainter = new TextPainter();
        textPainter.setFillPaint(button.getForeground());
        textPainter.setFont(button.getFont());
        updateText();

        //add text margins so text centers within margins
        if (button.getBorder() != null) {
            // Border insets become text padding, so the label centres inside the border area.
            textPainter.setInsets(button.getBorder().getBorderInsets(button));
        }

        // First render at the size just assigned, through the same size check a resize uses.
        refreshLayout();
    }

    private void updateText() {
        final String txt = button.getText();
        textPainter.setText(txt);
    }

    private void refreshLayout() {
        //refresh the images at the current size if it changed
        refreshImages(false);
    }

    @Override
    protected void installListeners(final AbstractButton button) {
        // The basic button listeners are installed first, then this class's property listeners.
        super.installListeners(button);

        // Created before registration, so the listener fields are non-null when added and can
        // later be removed by uninstallListeners.
        createListeners();
        button.addPropertyChangeListener(AbstractButton.TEXT_CHANGED_PROPERTY, textListener);
        button.addPropertyChangeListener("foreground", foregroundListener);
        button.addPropertyChangeListener("font", fontListener);
    }

    private void createListeners() {
        textListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                updateText();
            }
        };

        foregroundListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                // The new foreground value is cast to Paint and becomes the text fill.
                textPainter.setFillPaint((Paint) evt.getNewValue());
            }
        };

        fontListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                // A font change resets the text as well as the font on the painter.
                textPainter.setFont((Font) evt.getNewValue());
                updateText();
            }
        };
    }

    @Override
    public void paint(final Graphics graphics, final JComponent component) {
        // A paint call before installDefaults draws nothing.
        if (button == null) {
            return;
        }

        // Catches size changes that never arrived as a componentResized event.
        if (component.getWidth() != lastSize.width || component.getHeight() != lastSize.height) {
            refreshLayout();
        }

        Rectangle area;
        final Graphics2D g2d = (Graphics2D) graphics;

        // A disabled button draws only its disabled image. When enabled, pressed or selected draws
        // the pressed image, or nothing if that image is null; rollover falls back to normal when
        // no rollover image exists.
        if (!button.isEnabled()) {
            if (disabledImage != null) {
                g2d.drawImage(disabledImage, null, 0, 0);
            }
        } else {
            //if selected
            if (button.getModel().isSelected() || button.getModel().isPressed()) {
                if (pressedImage != null) {
                    g2d.drawImage(pressedImage, null, 0, 0);
                }
            } else if (button.getModel().isRollover() && rolloverImage != null) {
                g2d.drawImage(rolloverImage, null, 0, 0);
            } else if (normalImage != null) {
                g2d.drawImage(normalImage, null, 0, 0);
            }
        }

        // The label is drawn only when a margin is set. The graphics are translated so the painter
        // works from its own origin, then translated back so the debug rectangle uses component
        // coordinates.
        if (button.getMargin() != null) {
            area = getTextArea(component);
            g2d.translate(area.x, area.y);
            textPainter.paint(g2d, null, area.width, area.height);
            g2d.translate(-area.x, -area.y);
            if (showDebugBounds) {
                g2d.setColor(Color.red);
                g2d.drawRect(area.x, area.y, area.width, area.height);
            }
        }

        lastSize = component.getSize();
    }

    private Rectangle getTextArea(final JComponent component) {
        final Rectangle rect = new Rectangle();
        // Example: a 100x30 component with a margin of 5 on each side and a left offset of 2 gives
        // x=7, y=5, width 88 and height 20.
        rect.width = component.getWidth() - button.getMargin().left - marginOffset.left - button.getMargin().right - marginOffset.right;
        rect.height = component.getHeight() - button.getMargin().top - marginOffset.top - button.getMargin().bottom - marginOffset.bottom;
        rect.x = button.getMargin().left + marginOffset.left;
        rect.y = button.getMargin().top + marginOffset.top;

        return rect;
    }

    /**
     * Read only by installDefaults, so this must be set before installation.
     */
    public void setRolloverImagePath(final URL rolloverImagePath) {
        this.rolloverPath = rolloverImagePath;
    }

    /** Records the hue for an image without re-rendering the images.
     *
     * @param imageType (static const) applies to NORMAL, PRESSED or ROLLOVER
     * @param colorize colorize mode (not overlay)
     * @param hue fraction (0-1)
     */
    public void setImageHueOnly(final int imageType, final boolean colorize, final float hue) {
        // Stores the hue only: no painter is updated and nothing is re-rendered.
        switch (imageType) {
            case NORMAL_IMAGE:
                normalHue = hue;
                break;
            case PRESSED_IMAGE:
                pressedHue = hue;
                break;
            case ROLLOVER_IMAGE:
                rolloverHue = hue;
                break;
        }
    }

    @Override
    protected void uninstallListeners(final AbstractButton button) {
        // Removes the same three listener instances that installListeners added.
        super.uninstallListeners(button);

        button.removePropertyChangeListener("font", fontListener);
        button.removePropertyChangeListener(AbstractButton.TEXT_CHANGED_PROPERTY, textListener);
        button.removePropertyChangeListener("foreground", foregroundListener);
    }
}
