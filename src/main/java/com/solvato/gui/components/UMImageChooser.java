/*
 * A transparent panel that shows a chosen image fitted inside its border. On hover it darkens
 * itself and draws a centred browse caption and a small down arrow. A click opens either a native
 * file chooser (no-argument constructor) or the modal UMImageEditor at a given viewport size
 * (sized constructor). The result passes through setImageChoice, which stores the choice and works
 * out the image to draw. After each click it fires an IMAGE_CHANGED property change, with a clone
 * of the earlier choice as the old value, and then calls the registered listeners in the order
 * they were added.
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

public class UMImageChooser extends JXPanel {

    /**
     * Property name passed to firePropertyChange after each chooser or editor session that reaches
     * the notification step.
     */
    public static final String IMAGE_CHANGED = "imageChanged";
    protected ArrowIcon arrow;
    /**
     * Set by the mouse enter and exit handlers; while true, paintChildren draws the veil, arrow
     * and caption over the image.
     */
    protected boolean showImageChooserIcon = false;
    /**
     * Set again from the border's bottom inset in every hover paint before it is read, so the
     * starting value of 19 does not reach the screen there.
     */
    protected int arrowIconOffset = 19;
    /**
     * The image actually drawn, taken from imageChoice in setImageChoice by a fixed order of
     * precedence.
     */
    protected Image img = null;
    protected int padding = 0;
    /**
     * Created on the first click with scale 1.0 and no image or path, so that clone() always has
     * an object to copy.
     */
    protected UMImageChooserChoice imageChoice;
    protected ArrayList<UMImageChooserListener> listeners = new ArrayList<UMImageChooserListener>();
    protected Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Replaced by a new chooser on each native-chooser click; the getter returns the one used most
     * recently.
     */
    protected JNativeFileChooser imageFileChooser;
    private RectanglePainter rectPainter;
    /**
     * Never added as a child, so it is painted by hand in paintChildren and needs its size set
     * explicitly.
     */
    protected JXLabel textPainterLabel;
    protected FileChooserGenerator fileChooserGenerator;

    /**
     * This wiring opens the plain file chooser on click, and the hover handlers switch the overlay
     * on and off.
     */
    public UMImageChooser() {
        initUMImageChooser();

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                showImageFileChooser();

            }

            @Override
            public void mouseEntered(MouseEvent e) {
                showImageChooserIcon(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                showImageChooserIcon(false);
            }
        });
    }

    /**
     * Same hover wiring, but a click opens the image editor with a viewport of the given size in
     * place of the file chooser.
     */
    public UMImageChooser(int imageEditorWidth, int imageEditorHeight) {
        initUMImageChooser();

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                showImageFileChooser(imageEditorWidth, imageEditorHeight);

            }

            @Override
            public void mouseEntered(MouseEvent e) {
                showImageChooserIcon(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                showImageChooserIcon(false);
            }
        });
    }

    public JNativeFileChooser getImageFileChooser() {
        return imageFileChooser;
    }

    public void setFileChooserGenerator(FileChooserGenerator fileChooserGenerator) {
        this.fileChooserGenerator = fileChooserGenerator;
    }

    private void initUMImageChooser() {

        // Non-opaque, so the parent's background shows around an image that does not fill the
        // panel.
        setOpaque(false);

        UMBoxBorderColored outsideBorder;
        outsideBorder = new UMBoxBorderColored(this);
        outsideBorder.setBorderColor(Color.white);

        textPainterLabel = new JXLabel(SwingFactory_HC.getInstance().createMessageNew("solvato_gui/general/jbutton[@id='browse']/text")) {
            // The passed Insets object is ignored and a fixed padding of 2 vertical and 10
            // horizontal is always returned.
            @Override
            public Insets getInsets(Insets insets) {
                return new Insets(2, 10, 2, 10);
            }
        };
        textPainterLabel.setForeground(Color.WHITE);

        textPainterLabel.setTextAlignment(org.jdesktop.swingx.JXLabel.TextAlignment.CENTER);
        textPainterLabel.setLineWrap(true);
        // The label has no layout manager sizing it, and paintChildren centres it using this width
        // and height.
        textPainterLabel.setSize(textPainterLabel.getMinimumSize());
        rectPainter = new RectanglePainter(Color.WHITE, Color.WHITE);
        rectPainter.setRounded(true);
        rectPainter.setRoundWidth(2);
        rectPainter.setRoundHeight(2);
        rectPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);

        Border border;
        // On Mac OS X a white coloured border wraps the standard box border; on other systems the
        // box border has zero outer insets and 5/6 inner insets.
        if (HC_OS.isMacOSX()) {
            border = BorderFactory.createCompoundBorder(outsideBorder, UMBorderFactory.createBoxBorder(this));
        } else {
            border = UMBorderFactory.createBoxBorder(this, new Insets(0, 0, 0, 0), new Insets(5, 6, 5, 6));
        }
        setBorder(border);

        arrow = new ArrowIcon(ArrowIcon.DIRECTION_DOWN, new Dimension(7, 5), Color.white);
    }

    public void addListener(UMImageChooserListener listener) {
        listeners.add(listener);

    }

    public boolean removeListener(UMImageChooserListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Called after setImageChoice, so a listener that calls getImageChoice sees the new value; on
     * the native path the choice can be null.
     */
    private void fireImageChoosen(UMImageChooserChoice imageChoice) {
        for (UMImageChooserListener listener : listeners) {
            listener.imageChoosen(imageChoice);
        }
    }

    /**
     * The clone is taken before the editor runs because the editor writes its results into the
     * same instance it returns. The notification steps run even when the editor was cancelled.
     */
    void showImageFileChooser(int imageEditorWidth, int imageEditorHeight) {

        if (imageChoice == null) {
            imageChoice = new UMImageChooserChoice(null, null, 1.0, null);
        }

        UMImageChooserChoice oldChoice = imageChoice.clone();
        UMImageChooserChoice choice = UMImageEditor.showImageChooser(imageChoice, imageEditorWidth, imageEditorHeight);

        setImageChoice(choice);

        firePropertyChange(UMImageChooser.IMAGE_CHANGED, oldChoice, choice);
        fireImageChoosen(choice);
    }

    public FileChooserGenerator getFileChooserGenerator() {
        return fileChooserGenerator;
    }

    /**
     * Builds a fresh choice from the selected file with scale 1.0, so any earlier offset or edited
     * image is dropped. If no file is selected, nothing changes and nothing fires.
     */
    void showImageFileChooser() {

        if (imageChoice == null) {
            imageChoice = new UMImageChooserChoice(null, null, 1.0, null);
        }

        UMImageChooserChoice oldChoice = imageChoice.clone();

        System.out.println("this.getFileChooserGenerator()  = " + getFileChooserGenerator());

        // The default chooser is parented to this panel's window; a generator, when set, supplies
        // the chooser instead.
        if (getFileChooserGenerator() == null) {

            imageFileChooser = new JNativeFileChooser(SwingUtilities.getWindowAncestor(this), null, false, false);
            imageFileChooser.setDialogTitle("Select Image");
        } else {
            imageFileChooser = fileChooserGenerator.createFileChooser();
        }
        JNativeFileChooser fc = imageFileChooser;
        File files[] = fc.showOpenDialog();
        
        System.out.println("files = " + files);


        // The selection is read from the chooser itself, not from the array returned above.
        File file = fc.getSelectedFile();
        System.out.println("file = " + file);
        if (file != null) {
            
            UMImageChooserChoice choice = null;
            // If the URL conversion throws, choice stays null: setImageChoice(null) clears the
            // picture, and both notifications still carry null.
            try {
                choice = new UMImageChooserChoice(null, null, 1.0, file.toURL());
            } catch (MalformedURLException ex) {
                logger.log(Level.WARNING, "", ex);
            }
            
            setImageChoice(choice);

            firePropertyChange(UMImageChooser.IMAGE_CHANGED, oldChoice, choice);
            fireImageChoosen(choice);
        }
    }

    public Image getImage() {
        return img;
    }

    @Override
    protected void paintChildren(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;
        // Children are painted first, so the image and overlay land on top of them.
        super.paintChildren(g);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);



        int x = getInsets().left;
        int y = getInsets().top;

        // The right and bottom insets are taken to equal the left and top ones. Example: width 200
        // with a left inset of 6 gives w = 188.
        int w = getWidth() - (getInsets().left << 1);
        int h = getHeight() - (getInsets().top << 1);

        if (img != null) {

            // Images taller than wide take the full height; all others take the full width.
            // Example: a 400x200 image in a 188x100 area has ratio 2, giving imgW 188 and imgH 94.
            double ratio = (double) img.getWidth(null) / img.getHeight(null);
            int imgH;
            int imgW;
            if (ratio < 1) {
                imgH = h;
                imgW = (int) (h * ratio);

            } else {
                imgW = w;

                imgH = (int) (w / ratio);



            }


            // Centres the scaled image in the inner area. In the example above, imgX = 94 - 94 + 6
            // = 6 and imgY = 50 - 47 + top inset.
            int imgX = w / 2 - imgW / 2 + getInsets().left;
            int imgY = h / 2 - imgH / 2 + getInsets().top;


            g2d.drawImage(img, imgX, imgY, imgW, imgH, null);
        }







        if (showImageChooserIcon) {

            // Translucent black, alpha 50 of 255, darkens the whole inner area as a hover cue.
            g2d.setColor(new Color(0, 0, 0, 50));

            g2d.fillRect(x, y, w, h);

            // The arrow sits this far from both the right and bottom edges. Example: a bottom
            // inset of 5 gives offset 8 and arrow x = width - 7 - 8.
            arrowIconOffset = getBorder().getBorderInsets(this).bottom + 3;


            arrow.paintIcon(this, g2d, getWidth() - arrow.getIconWidth() - arrowIconOffset, getHeight() - arrow.getIconHeight() - arrowIconOffset);
            Point relativeCenterPoint = Component_HC.getRelativeCenterPoint(getWidth(), getHeight(), textPainterLabel.getWidth(), textPainterLabel.getHeight());
            // The label paints at its own origin, so the graphics is shifted to the centre point
            // and shifted back afterwards.
            g2d.translate(relativeCenterPoint.x, relativeCenterPoint.y);
            textPainterLabel.paint(g2d);
            g2d.translate(-relativeCenterPoint.x, -relativeCenterPoint.y);
        }
    }

    void showImageChooserIcon(boolean b) {
        showImageChooserIcon = b;
        repaint();
    }

    public UMImageChooserChoice getImageChoice() {
        return imageChoice;
    }

    /**
     * Precedence: edited image first, then an image loaded from originalImagePath when there is no
     * in-memory image, then the image field, which may itself be null. The hover flag is also
     * cleared, so the overlay is gone after a dialog closes.
     */
    public void setImageChoice(UMImageChooserChoice imageChoice) {
        this.imageChoice = imageChoice;
        if (imageChoice != null) {
            if (imageChoice.editedImage != null) {
                img = imageChoice.editedImage;
            } else if (imageChoice.image == null && imageChoice.originalImagePath != null) {

                img = new ImageIcon(imageChoice.originalImagePath).getImage();
            } else {
                img = imageChoice.image;
            }
        } else {
            img = null;
        }
        this.imageChoice = imageChoice;
        showImageChooserIcon = false;
        repaint();
    }

    /**
     * Lets callers supply a preconfigured chooser; it is asked for a new one on every click of the
     * native path.
     */
    public interface FileChooserGenerator {

        public JNativeFileChooser createFileChooser();
    }
}
