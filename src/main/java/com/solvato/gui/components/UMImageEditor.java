/*
 * A single modal dialog, created on first use and reused, where the user pans and zooms one image
 * inside a fixed-size JXImageView. showImageChooser resets the per-call state, loads the image
 * from the choice's path or in-memory image, and restores the offset and scale or fits the image
 * automatically. It then blocks in setVisible until OK, Cancel or closing disposes the dialog. On
 * OK it writes the view's offset, scale, a rendered snapshot and any newly browsed path back into
 * the same choice object; otherwise that object is returned untouched.
 */
package com.solvato.gui.components;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXImageView;
import org.jdesktop.swingx.JXPanel;

public class UMImageEditor extends JDialog {

    /**
     * Created once and then reused, so components, size and listeners carry over between calls;
     * the unsynchronised lazy creation means calls belong on the Swing event thread.
     */
    private static UMImageEditor instance;
    private JXImageView imageView;
    private UMJButton b_ok;
    private UMJButton b_cancel;
    private UMJButton b_browse;
    private Logger logger = Logger.getLogger(getClass().getName());
    JSlider zoomSlider;
    private JXPanel panel;
    /**
     * Reset to CANCEL on each call and set to OK only by ok(), so closing the window counts as
     * cancelling.
     */
    private int returnValue;
    private UMImageChooserChoice choice;
    /**
     * Set only when a browse succeeds during the current session, and copied into
     * originalImagePath on OK.
     */
    private URL browsedImagePath;

    private UMImageEditor() {
        getRootPane().putClientProperty("Window.style", "small");


        // Modal, so setVisible(true) inside showImageChooser does not return until the dialog is
        // disposed.
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        UMJLabel l_headline = new UMJLabel("Edit Image");

        SwingFactory_HC.getInstance().updateJLabelNew(l_headline, "solvato_gui/imageeditor/jlabel[@id='edit']");

        b_browse = new UMJButton("...");

        SwingFactory_HC.getInstance().updateJButtonNew(b_browse, "solvato_gui/general/jbutton[@id='browse']");

        b_browse.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleBrowse();
            }
        });


        b_cancel = new UMJButton("Chancel");
        SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "solvato_gui/general/jbutton[@id='cancel']");

        b_cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });


        b_ok = new UMJButton("Ok");
        SwingFactory_HC.getInstance().updateJButtonNew(b_ok, "solvato_gui/general/jbutton[@id='add']");

        b_ok.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });

        imageView = new JXImageView();

        imageView.setExportFormat("png");
        imageView.setEditable(true);
        imageView.setDragEnabled(false);

        // The range 0–200 starts at 100, which is scale 1.0; each change sets the view scale to
        // value/100.
        zoomSlider = new JSlider(0, 200, 100);
        zoomSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                zoom(zoomSlider.getValue());
            }
        });

        panel = new JXPanel();
        panel.setLayout(new MigLayout("flowx, gap 0", // layout constraints
                "push[]push[][]push", // column constraints
                "[]10![fill,grow][]10![]"));// row constraints


        panel.add(l_headline, "spanx 3, center");
        panel.add(imageView, "newline,grow, spanx 3, center");
        panel.add(zoomSlider, "newline, growx, spanx 3");

        panel.add(b_browse, "newline, w pref!");
        panel.add(b_cancel, "w pref!");
        panel.add(b_ok, "w pref!");



        add(panel);

        pack();
        setLocationRelativeTo(null);
    }

    public static UMImageChooserChoice showImageChooser(UMImageChooserChoice choice) {
        // Uses a 250x250 viewport by default.
        return showImageChooser(choice, 250, 250);
    }

    public static UMImageChooserChoice showImageChooser(UMImageChooserChoice choice, int width, int height) {


        if (instance == null) {
            instance = new UMImageEditor();
        }

        // Resizing and packing come before loading, so doAutoScale reads the new view width and
        // height.
        instance.setImageViewSize(width, height);

        instance.choice = choice;
        instance.returnValue = JOptionPane.CANCEL_OPTION;
        instance.browsedImagePath = null;
        Image image;
        // choice must not be null, since its fields are read directly; a path takes precedence
        // over the in-memory image.
        if (choice.originalImagePath != null) {


            image = new ImageIcon(choice.originalImagePath).getImage();


        } else {
            image = choice.image;
        }
        instance.imageView.setImage(image);

        instance.imageView.setImageLocation(choice.imageOffset);

        // A null imageScale means no scale has been saved, so the image is fitted to the view.
        if (choice.imageScale != null) {
            instance.setScale(choice.imageScale);
        } else {

            instance.doAutoScale(image);
        }
        instance.setVisible(true);
        // On cancel or close, the caller gets back its own object with no field changed.
        if (instance.returnValue != JOptionPane.OK_OPTION) {
            return choice;
        }

        // These writes change the caller's object in place, so a caller that needs the earlier
        // state must copy it first.
        choice.imageOffset = instance.getEditedImageOffset();
        choice.editedImage = instance.getEditedImage();
        choice.imageScale = instance.getEditedImageScale();
        if (instance.browsedImagePath != null) {
            choice.originalImagePath = instance.browsedImagePath;
        }

        return choice;
    }

    private void setImageViewSize(int width, int height) {

        imageView.setMinimumSize(new Dimension(width, height));
        imageView.setMaximumSize(imageView.getMinimumSize());
        imageView.setPreferredSize(imageView.getMinimumSize());
        panel.revalidate();
        pack();
        setLocationRelativeTo(null);
    }

    private double getEditedImageScale() {
        return imageView.getScale();
    }

    @Override
    public void setVisible(boolean b) {
        // The browse runs before the modal show, so the file chooser appears first; if it is
        // cancelled, the dialog still opens empty.
        if (b && imageView.getImage() == null) {
            handleBrowse();
        }
        super.setVisible(b);

    }

    void ok() {
        // showImageChooser resumes only after this handler finishes, so setting returnValue after
        // dispose still takes effect.
        dispose();

        returnValue = JOptionPane.OK_OPTION;
    }

    void cancel() {
        dispose();

        returnValue = JOptionPane.CANCEL_OPTION;
    }

    /**
     * Redraws the image at the current scale into a transparent ARGB buffer the size of the view,
     * treating the image location as the image centre. With no location the image is centred.
     * Example: a 400x300 image at scale 0.5 in a 250x250 view gives 200x150 drawn at (25, 50).
     */
    private BufferedImage getEditedImage() {
        if (imageView.getImage() == null) {
            return null;
        }
        BufferedImage buff = ImageLoader.copyImage(imageView.getImage());
        double d1 = buff.getWidth() * imageView.getScale();
        double h = buff.getHeight() * imageView.getScale();

        int wI = (int) Math.round(d1);
        int hI = (int) Math.round(h);

        BufferedImage newImage = new java.awt.image.BufferedImage(imageView.getWidth(), imageView.getHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = newImage.createGraphics();


        g2d.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION,
                java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC);




        int x;
        int y;

        if (imageView.getImageLocation() != null) {
            x = (int) (imageView.getImageLocation().getX() - d1 / 2);
            y = (int) (imageView.getImageLocation().getY() - h / 2);

        } else {

            x = (int) Math.round((imageView.getWidth() - d1) / 2);
            y = (int) Math.round((imageView.getHeight() - h) / 2);

        }

        g2d.drawImage(buff, x, y, wI, hI, null);



        g2d.dispose();
        return newImage;
    }

    void handleBrowse() {

        JNativeFileChooser fc = new JNativeFileChooser(SwingUtilities.getWindowAncestor(this), null, false, false);

        fc.setDialogTitle("Select Image");


        File files[] = fc.showOpenDialog();

        if (files != null) {
            // Loading comes before the path is recorded, so a failed load leaves both the image
            // and browsedImagePath as they were.
            File file = fc.getSelectedFileWithExtension();

            try {
                imageView.setImage(file);
                browsedImagePath = file.toURL();
                doAutoScale(imageView.getImage());
            } catch (IOException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    /**
     * Fits the image by the view's shorter side. Example: a 250x250 view and a 500x400 image give
     * scale 250/500 = 0.5 and slider 50. When the slider value changes, its listener calls zoom,
     * so the final scale is the truncated percentage (0.333 becomes 0.33); a scale of 3.0 is
     * clamped by the slider to 200 and ends at 2.0.
     */
    private void doAutoScale(Image image) {
        if (image == null) {
            return;
        }

        int w = image.getWidth(null);
        int h = image.getHeight(null);

        double ivWidth = imageView.getWidth();
        double ivHeight = imageView.getHeight();

        double scale;
        if (ivWidth > ivHeight) {
            scale = ivHeight / h;
        } else {
            scale = ivWidth / w;
        }
        imageView.setScale(scale);
        zoomSlider.setValue((int) (scale * 100));
    }

    void zoom(int value) {

        // Value 0 gives scale 0.0 and 200 gives 2.0.
        double v = value / 100.0;
        imageView.setScale(v);
    }

    public Point2D getEditedImageOffset() {
        return imageView.getImageLocation();
    }

    public void setScale(double scale) {
        imageView.setScale(scale);
        // If the slider value changes, this re-enters zoom, so the scale ends at the truncated and
        // clamped slider value.
        zoomSlider.setValue((int) (scale * 100));

    }
}
