/*
 * A single reused modal dialog in which the user pans and zooms an image within a fixed-size view
 * and then confirms or cancels. editImageWithSize sizes the view, loads the image from the given
 * ImageChoice, and blocks in setVisible until confirm or cancel disposes the dialog. On OK it
 * writes the offset, scale and a rendered snapshot of the view back into the same choice object. A
 * zoom slider and fitToView keep the view's scale and the slider value in step, where 100 on the
 * slider means scale 1.0.
 */
package com.solvato.gui.components;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.nativefilechooser.JNativeFileChooser;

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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXImageView;
import org.jdesktop.swingx.JXPanel;

import com.solvato.ui.ImageLoader;

public class ImageEditorDialog extends JDialog {

	/**
	 * Created on first use and reused for every later call, so per-call state is reset in
	 * editImageWithSize.
	 */
	private static ImageEditorDialog   instance;
	
	private JXImageView     imageView;
	private UMJButton        okButton;
	private UMJButton        cancelButton;
	private UMJButton        browseButton;
	
	private Logger        logger = Logger.getLogger(this.getClass().getName());
	

    private JSlider zoomSlider;
    private JXPanel panel;
	
	/**
	 * Holds a JOptionPane code: OK_OPTION only after confirm, and CANCEL_OPTION otherwise.
	 */
	private int				            result;
	private ImageChoice	            choice;
	
	
	private ImageEditorDialog() {
		getRootPane().putClientProperty("Window.style", "small");
		
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
    	UMJLabel l_headline = new UMJLabel("Edit Image");
		SwingFactory_HC.getInstance().updateJLabelNew(l_headline, "solvato_gui/imageeditor/jlabel[@id='edit']");
		
		browseButton = new UMJButton("...");
		SwingFactory_HC.getInstance().updateJButtonNew(browseButton,"solvato_gui/general/jbutton[@id='browse']");
		browseButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { chooseImageFile(); }});
		
		cancelButton = new UMJButton("Chancel");
		SwingFactory_HC.getInstance().updateJButtonNew(cancelButton, "solvato_gui/general/jbutton[@id='cancel']");
		cancelButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cancel();     }});
		
		okButton = new UMJButton("Ok");
		SwingFactory_HC.getInstance().updateJButtonNew(okButton, "solvato_gui/general/jbutton[@id='add']");
		okButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { confirm();     }});
		
		imageView = new JXImageView();
		imageView.setExportFormat("png");
		imageView.setEditable(true);
		imageView.setDragEnabled(false);
		

        // The slider runs from 0 to 200, so it covers scales 0.0 to 2.0 in steps of 0.01.
        zoomSlider = new JSlider(0, 200, 100);
        zoomSlider.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				applyZoom(zoomSlider.getValue());
				
			}
		});

        panel = new JXPanel();

		// Three columns, with push gaps centring the buttons, and four rows for headline, image
		// view, slider and buttons.
		panel.setLayout(new MigLayout(
				   	   "flowx, gap 0",
				                        "push[]push[][]push",          
				                        "[]10![fill,grow][]10![]"));
		
		panel.add(l_headline, "spanx 3, center");
		panel.add(imageView, "newline,grow, spanx 3, center");
		panel.add(zoomSlider, "newline, growx, spanx 3");
		panel.add(browseButton, "newline, w pref!");
		panel.add(cancelButton, "w pref!");
		panel.add(okButton,     "w pref!");
		
		add(panel);
		pack();
		
		setLocationRelativeTo(null);
	}

	public static ImageChoice editImage(final ImageChoice choice) {
		return editImageWithSize(choice, 250, 250);
	}
		
	public static ImageChoice editImageWithSize(final ImageChoice choice, final int width, final int height) {
		
		// The dialog is built lazily on the first call.
		if (instance == null)
			instance = new ImageEditorDialog();
		
		instance.resizeDialog(width, height);
		
		instance.choice = choice;
		// Defaulting to cancel makes a close through the window frame count as cancel.
		instance.result = JOptionPane.CANCEL_OPTION;
		
		Image image = null;
		
		// A URL takes precedence over an image already held in memory.
		if(choice.imagePath != null)
			image = new ImageIcon(choice.imagePath).getImage();
		else
			image = choice.image;

		instance.imageView.setImage(image);
		
		instance.imageView.setImageLocation(choice.imageOffset);
		// A stored scale is restored as it is; only a null scale triggers fitting the image to the
		// view.
		if (choice.imageScale != null)
			instance.setScale(choice.imageScale);
		else
			instance.fitToView(image);
		
		// chooseImageFile overwrites choice.imagePath when the user browses, so the original URL
		// is saved here to put back on cancel.
		final URL originalPath = choice.imagePath;
		
			// The dialog is modal, so this call blocks until confirm, cancel or a close disposes
			// it.
			instance.setVisible(true);

		// If the user cancelled or no image is loaded, only the URL is restored and the other
		// fields are left unchanged.
		if (instance.result != JOptionPane.OK_OPTION || instance.imageView.getImage() == null) {
			choice.imagePath = originalPath;
			return choice;
		}
		
		choice.imageOffset = instance.getImageLocation();
		// The snapshot goes into bufferedImage, which ImageChooserPanel.setChoice draws in
		// preference to the other fields.
		choice.bufferedImage = instance.renderResult();
		choice.imageScale  = instance.getScale();

		return choice;
	}

	/**
	 * Setting minimum, maximum and preferred sizes to the same value pins the view size, and the
	 * dialog is then repacked and recentred around it.
	 */
	private void resizeDialog(int width, int height) {
		imageView.setMinimumSize(new Dimension(width,height));
		imageView.setMaximumSize(imageView.getMinimumSize());
		imageView.setPreferredSize(imageView.getMinimumSize());
		
		panel.revalidate();
		
		pack();
		
		setLocationRelativeTo(null);
	}
	
	private double getScale() {
		return imageView.getScale();
	}

	public void setVisible(boolean visible) {
		// With no image loaded, the file chooser opens before the dialog is shown.
		if (visible&&(imageView.getImage() == null))
			chooseImageFile();
		
		super.setVisible(visible);
	}

	private void confirm() {
		dispose();
		
		// The result is assigned inside the same button event, so it is already set when the modal
		// setVisible in editImageWithSize returns.
		result = JOptionPane.OK_OPTION;
	}

	private void cancel() {
		dispose();
		
		result = JOptionPane.CANCEL_OPTION;
	}

	/**
	 * Paints the scaled image onto a transparent ARGB canvas the size of the view, so the output
	 * matches exactly what the view shows.
	 */
	private BufferedImage renderResult() {
		BufferedImage buff = ImageLoader.toBufferedImage(imageView.getImage(), false);
		
		double w = buff.getWidth() * imageView.getScale();
		double h = buff.getHeight() * imageView.getScale();
		
		int wI = (int)Math.round(w);
		int hI = (int)Math.round(h);
		
		BufferedImage newImage = new BufferedImage(imageView.getWidth(), imageView.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D    g2d      = newImage.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		
		int x = 0;
		int y = 0;
		
		if (imageView.getImageLocation() != null) {
			// The view's image location is treated as the image centre. For example, a 400x300
			// image at scale 0.5 becomes 200x150, and centre (125,125) gives x=25, y=50.
			x = (int)(imageView.getImageLocation().getX() - w / 2d);
			y = (int)(imageView.getImageLocation().getY() - h / 2d);
		}
		else {
			// With no location the image is centred: a 250x250 view and a 200x150 image give x=25,
			// y=50.
			x = (int)Math.round((imageView.getWidth()  - w) / 2d);
			y = (int)Math.round((imageView.getHeight() - h) / 2d);
		}
		
		g2d.drawImage(buff, x, y, wI, hI, null);

		g2d.dispose();
		
		return newImage;
	}
	
	private void chooseImageFile() {
		JNativeFileChooser   fc = new JNativeFileChooser(SwingUtilities.getWindowAncestor(this), null, false, false);
		fc.setDialogTitle("Select Image");

		File[] files = fc.showOpenDialog();
		
		File   file = null;
		
		if (files != null) {
			file = fc.getSelectedFileWithExtension();
			try	{
				// The image is loaded before the URL is stored, so a failed load leaves
				// choice.imagePath unchanged.
				imageView.setImage(file);

				choice.imagePath = file.toURL();	
				fitToView(imageView.getImage());
			}
			catch(IOException e) {
				logger.log(Level.WARNING,"",e);
			}
		}
	}

	private void fitToView(Image image) {
		if (image == null)
			return;
		
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		
		double ivWidth  = imageView.getWidth();
		double ivHeight = imageView.getHeight();
		
		// A view wider than it is tall fits the image's height, and otherwise its width. For
		// example, a 300x250 view and a 500-pixel-tall image give scale 0.5 and slider 50.
		boolean portraitFormat = ivWidth > ivHeight;
		double  scale = 1d;
		
		if (portraitFormat)
			scale = ivHeight / h;
		else
			scale = ivWidth / w;
		
		imageView.setScale(scale);
		// When the slider value changes, its listener reapplies the scale as value/100, which
		// truncates it to hundredths and limits it to the slider's 0–2 range.
		zoomSlider.setValue((int)(scale*100));
	}
	
	private void applyZoom(int value) {
		// Slider value 150 becomes scale 1.5.
		double v = (double)value / 100;
		imageView.setScale(v);
	}

	public Point2D getImageLocation() {
		return imageView.getImageLocation();
	}

	public void setScale(double scale) {
		imageView.setScale(scale);
		zoomSlider.setValue((int)(scale*100d));
	}
	
}
