/*
 * Shows a clickable image panel that paints its image scaled to fit. On hover it dims the image
 * and overlays a browse label and a down arrow. A click opens either a file chooser (no-argument
 * constructor) or the image editor dialog at a fixed size. The resulting ImageChoice is stored
 * through setImageChoice, then IMAGE_CHANGED_PROPERTY and the registered ImageChoiceListeners are
 * fired, in that order. setImageChoice decides which Image the panel paints, and paintChildren
 * draws it over any children.
 */
package com.solvato.gui.components;

import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMBoxBorderColored;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.util.HC_OS;
import com.solvato.widgets.ui.ArrowIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.RectanglePainter;

public class ImageChooserPanel extends JXPanel {

    /**
     * Fired with a copy of the previous choice as the old value and the new choice as the new
     * value.
     */
    public static final String IMAGE_CHANGED_PROPERTY = "imageChanged";
    private ArrowIcon arrowIcon;
    private boolean hovered = false;
    /**
     * Recomputed on every hovered paint as the border's bottom inset plus 3; 19 is only the
     * starting value.
     */
    private int arrowMargin = 19;
    /**
     * The Image actually painted, derived from choice by setImageChoice, so it may come from
     * bufferedImage or imagePath rather than choice.image.
     */
    private Image image = null;
    private int rotation = 0;
    private ImageChoice choice;
    private ArrayList<ImageChoiceListener> listeners = new ArrayList<ImageChoiceListener>();
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Null until the first browse click; each click replaces it, either with a new chooser or with
     * the provider's.
     */
    private JNativeFileChooser fileChooser;
    private RectanglePainter painter;
    private JXLabel label;
    /**
     * When set, browseForImage asks it for a chooser on every click instead of building its own.
     */
    private FileChooserProvider chooserGenerator;

    public ImageChooserPanel() {
        initComponents();

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                browseForImage();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                setHovered(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setHovered(false);
            }
        });
    }

    /**
     * Creates an embedded image chooser panel.
     *
     * @param imageEditorWidth	the width of the image editor panel
     * @param imageEditorHeight	the height of the image editor panel
     */
    public ImageChooserPanel(final int imageEditorWidth, final int imageEditorHeight) {
        initComponents();

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // The editor size is fixed at construction and used for every click.
                updateImageFromEditor(imageEditorWidth, imageEditorHeight);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                setHovered(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setHovered(false);
            }
        });
    }

    public JNativeFileChooser getFileChooser() {
        return fileChooser;
    }

    public void setFileChooserGenerator(FileChooserProvider fileChooserGenerator) {
        this.chooserGenerator = fileChooserGenerator;
    }

    private void initComponents() {
        setOpaque(false);

        UMBoxBorderColored outsideBorder = null;
        outsideBorder = new UMBoxBorderColored(this);
        outsideBorder.setBorderColor(Color.white);

        // The label is never added as a child; paintChildren paints it by hand, so it is given its
        // minimum size here to have bounds to paint in.
        label = new JXLabel(SwingFactory_HC.getInstance().createMessageNew("solvato_gui/general/jbutton[@id='browse']/text")) {

            @Override
            public Insets getInsets(Insets insets) {
                // Fixed padding of 2 by 10 pixels regardless of the Insets passed in.
                return new Insets(2, 10, 2, 10);
            }
        };
        label.setForeground(Color.WHITE);
        label.setTextAlignment(JXLabel.TextAlignment.CENTER);
        label.setLineWrap(true);
        label.setSize(label.getMinimumSize());
        
        painter = new RectanglePainter(Color.WHITE, Color.WHITE);
        painter.setRounded(true);
        painter.setRoundWidth(2);
        painter.setRoundHeight(2);
        painter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);
       

        Border border = null;
        // Mac gets a white outer box border around the standard box border; other systems get a
        // box border with 5 by 6 pixel inner insets.
        if (HC_OS.isMacOSX()) {
            border = BorderFactory.createCompoundBorder(outsideBorder,UMBorderFactory.createBoxBorder(this));
        } else {
            border = UMBorderFactory.createBoxBorder(this, new Insets(0, 0, 0, 0), new Insets(5, 6, 5, 6));
        }

        setBorder(border);

        arrowIcon = new ArrowIcon(ArrowIcon.DIRECTION_DOWN, new Dimension(7, 5), Color.white);
    }

    public void addImageChoiceListener(ImageChoiceListener listener) {
        // ArrayList allows duplicates, so a listener added twice is notified twice and needs two
        // removals.
        this.listeners.add(listener);
    }

    public boolean removeImageChoiceListener(ImageChoiceListener listener) {
        return this.listeners.remove(listener);
    }

    private void fireImageChoiceChanged(ImageChoice imageChoice) {
        // Listeners must not add or remove listeners from inside the callback, since that changes
        // the list during iteration.
        for (ImageChoiceListener listener : this.listeners) {
            listener.imageChoiceChanged(imageChoice);
        }
    }

    private void updateImageFromEditor(int imageEditorWidth, int imageEditorHeight) {
        // An empty choice is created lazily so there is always something to copy and hand to the
        // editor.
        if (this.choice == null) {
            this.choice = new ImageChoice(null, null, 1.0, null);
        }
        // Snapshot taken before the editor runs, used as the old value of the property change.
        ImageChoice oldChoice = this.choice.copy();

        final ImageChoice newChoice = ImageEditorDialog.editImageWithSize(this.choice, imageEditorWidth, imageEditorHeight);

        // Stored before firing, so listeners calling getImageChoice already see the new choice.
        setImageChoice(newChoice);

        // Swing suppresses this event when old and new are equal and non-null, but
        // fireImageChoiceChanged always notifies.
        firePropertyChange(IMAGE_CHANGED_PROPERTY, oldChoice, newChoice);
        fireImageChoiceChanged(newChoice);
    }

    /**
     * @return the fileChooserGenerator
     */
    public FileChooserProvider getFileChooserGenerator() {
        return chooserGenerator;
    }

    private void browseForImage() {
        if (this.choice == null) {
            this.choice = new ImageChoice(null, null, 1.0, null);
        }
        ImageChoice oldChoice = this.choice.copy();

        System.out.println("this.getFileChooserGenerator()  = " + getFileChooserGenerator());
        JNativeFileChooser fc = null;
        // Without a provider a fresh chooser, parented to this panel's window, is built on every
        // click.
        if (getFileChooserGenerator() == null) {
            fileChooser = new JNativeFileChooser(SwingUtilities.getWindowAncestor(this), null, false, false);
            fileChooser.setDialogTitle("Select Image");
        } else {
            fileChooser = this.chooserGenerator.getFileChooser();
        }
        fc = fileChooser;
        File[] files = fc.showOpenDialog();
        System.out.println("files = " + files);
        // The selection is read with getSelectedFile; null leaves choice and image untouched and
        // fires nothing.
        File file = fc.getSelectedFile();
        System.out.println("file = " + file);
        if (file != null) {
            ImageChoice newChoice = null;
            try {
                // If toURL throws, newChoice stays null, so the image is cleared and listeners
                // receive null.
                newChoice = new ImageChoice(null, null, 1.0, file.toURL());
            } catch (MalformedURLException ex) {
               logger.log(Level.WARNING,"", ex);
            }
            setImageChoice(newChoice);

            firePropertyChange(IMAGE_CHANGED_PROPERTY, oldChoice, newChoice);
            fireImageChoiceChanged(newChoice);
        }
    }

    public Image getImage2() {
        return image;
    }

    @Override
    protected void paintChildren(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        // Children paint first so the image and hover overlay land on top of them.
        super.paintChildren(g);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        int x = getInsets().left;
        int y = getInsets().top;
        // Left and top insets are subtracted twice, treating the right and bottom insets as equal
        // to them.
        int w = getWidth() - getInsets().left * 2;
        int h = getHeight() - getInsets().top * 2;

        if (image != null) {
            // Fits by aspect ratio: a 400x200 image in a 100x100 area gives ratio 2.0, imgW 100
            // and imgH 50, centred at y 25 plus the top inset; a 200x400 image gives ratio 0.5,
            // imgH 100 and imgW 50.
            double ratio = (double) image.getWidth(null) / (double) image.getHeight(null);

            int imgH;
            int imgW;
            if (ratio < 1.0) {
                imgH = h;
                imgW = (int) ((double) h * ratio);
            } else {
                imgW = w;
                imgH = (int) ((double) w / ratio);
            }

            int imgX = w / 2 - imgW / 2 + getInsets().left;
            int imgY = h / 2 - imgH / 2 + getInsets().top;

            g2d.drawImage(image, imgX, imgY, imgW, imgH, null);
        }

        if (hovered) {
            // Black at alpha 50 dims the image without hiding it.
            g2d.setColor(new Color(0, 0, 0, 50));
            g2d.fillRect(x, y, w, h);

            arrowMargin = getBorder().getBorderInsets(this).bottom + 3;
            // The arrow sits in the bottom-right corner, inset by arrowMargin on both axes.
            arrowIcon.paintIcon(this, g2d, getWidth() - arrowIcon.getIconWidth() - arrowMargin, getHeight() - arrowIcon.getIconHeight() - arrowMargin);
            Point relativeCenterPoint = Component_HC.getRelativeCenterPoint(getWidth(), getHeight(), label.getWidth(), label.getHeight());

            // The translation is undone right after painting, so later drawing on g2d is not
            // offset.
            g2d.translate(relativeCenterPoint.x, relativeCenterPoint.y);
            label.paint(g2d);
            g2d.translate(-relativeCenterPoint.x, -relativeCenterPoint.y);
        }

    }

    private void setHovered(boolean b) {
        hovered = b;
        repaint();
    }

    public ImageChoice getImageChoice() {
        return this.choice;
    }

    /**
     * Picks the image to show: the edited image first, then one loaded from imagePath when there
     * is no original, otherwise the original. A null choice clears the image.
     */
    public void setImageChoice(ImageChoice imageChoice) {
        this.choice = imageChoice;
         
        if (imageChoice != null) {
            // Priority is bufferedImage, then imagePath only when image is null, then image
            // itself, which may be null.
            if (imageChoice.bufferedImage != null) {

                this.image = imageChoice.bufferedImage;
            } else if (imageChoice.image == null && imageChoice.imagePath != null) {
                ImageIcon ii = new ImageIcon(imageChoice.imagePath);
                this.image = ii.getImage();
            } else {
                this.image = imageChoice.image;
            }
        } else {
            this.image = null;
        }
        this.choice = imageChoice;
        // Clears the hover overlay after a new choice; it returns on the next mouseEntered.
        hovered = false;
        repaint();
    }

    /**
     * Supplies the chooser for each browse click, letting callers configure it.
     */
    public static interface FileChooserProvider {

        public JNativeFileChooser getFileChooser();
    }
}
