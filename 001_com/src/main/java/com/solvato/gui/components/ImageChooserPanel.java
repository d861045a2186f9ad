/*
 * A clickable Swing panel that shows the current image and lets the user pick a new one, either
 * through a native file chooser or through the modal ImageEditorDialog at a given view size.
 * Either path builds or edits an ImageChoice and passes it to setChoice, which works out the image
 * to draw. The panel then fires the "imageChanged" property change with a copy of the previous
 * choice and calls every registered ImageChoiceListener. Mouse enter and exit toggle a hover flag,
 * and paintChildren uses it to draw a darkened overlay with an arrow and a centred label above the
 * image.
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
	protected ArrowIcon            arrowIcon;
	public static final String 	 imageChangedProperty = "imageChanged";
	
	/**
	 * Set by mouse enter and exit and cleared by setChoice; paintChildren draws the overlay only
	 * while it is true.
	 */
	protected boolean            hovered         = false;
	/**
	 * Recomputed from the border before each use in paintChildren, so the initial value is not
	 * read there.
	 */
	protected int                arrowMargin     = 19;       
	/**
	 * The image actually drawn, derived from the current choice by setChoice.
	 */
	protected Image 			 image 			 = null;
	protected int				 counter		 = 0;
	
	protected ImageChoice	     choice;
	
	
	protected ArrayList<ImageChoiceListener>	listeners = new ArrayList<ImageChoiceListener>();

	protected Logger                            logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Holds the chooser used by the last chooseImageFile call; stays null until the first click
	 * when no generator is set.
	 */
	protected JNativeFileChooser fileChooser;

	/**
	 * @return the fileChooser
	 */
	public JNativeFileChooser getFileChooser() {
		return fileChooser;
	}

	/**
	 * @param fileChooserGenerator the fileChooserGenerator to set
	 */
	public void setFileChooserGenerator(FileChooserGenerator fileChooserGenerator) {
		this.fileChooserGenerator = fileChooserGenerator;
	}

	private RectanglePainter 					painter;

	protected JXLabel label;

	protected FileChooserGenerator fileChooserGenerator;
	
	/**
	 * With this constructor a click goes straight to the native file chooser.
	 */
	public ImageChooserPanel() {
		initComponents();
		
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) { chooseImageFile(); }
			public void mouseEntered(MouseEvent e) { setHovered(true);  }
			public void mouseExited(MouseEvent e)  { setHovered(false); }
		});
	}

	/**
	 * With this constructor a click opens the image editor with its view fixed to the given width
	 * and height.
	 */
	public ImageChooserPanel(final int imageEditorWidth, final int imageEditorHeight) {
		initComponents();
		
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) { editImage(imageEditorWidth, imageEditorHeight); }
			public void mouseEntered(MouseEvent e) { setHovered(true);  }
			public void mouseExited(MouseEvent e)  { setHovered(false); }
		});
	}
	
	private void initComponents() {
		setOpaque(false);

		UMBoxBorderColored    outsideBorder = null;
		outsideBorder = new UMBoxBorderColored(this);
		outsideBorder.setBorderColor(Color.white);

        // The label is never added as a child; paintChildren paints it by hand over the hover
        // overlay, and its getInsets override always gives 2px vertical and 10px horizontal
        // padding.
        label = new JXLabel(SwingFactory_HC.getInstance().createMessageNew("solvato_gui/general/jbutton[@id='browse']/text")) {
			@Override
			public Insets getInsets(Insets insets) {
				return new Insets(2,10,2,10);
			}
        };
        label.setForeground(Color.WHITE);
		label.setTextAlignment(JXLabel.TextAlignment.CENTER);
		label.setLineWrap(true);
		// No layout manager sizes the label, so it gets an explicit size here; the centring in
		// paintChildren depends on its width and height.
		label.setSize(label.getMinimumSize());
        painter = new RectanglePainter(Color.WHITE,Color.WHITE);
        painter.setRounded(true);
        painter.setRoundWidth(2);
        painter.setRoundHeight(2);
		painter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);
		Border border = null;
		
		// On macOS a white outer border wraps the box border; elsewhere the box border gets 5px
		// vertical and 6px horizontal inner insets.
		if (HC_OS.isMacOSX())
			 border = BorderFactory.createCompoundBorder(outsideBorder, UMBorderFactory.createBoxBorder(this));
		else
			border = UMBorderFactory.createBoxBorder(this, new Insets(0, 0, 0, 0), new Insets(5, 6, 5, 6));
		
		setBorder(border);
		arrowIcon = new ArrowIcon(2, new Dimension(7, 5), Color.white);
	}
	
	public void addImageChoiceListener(ImageChoiceListener listener) {
		listeners.add(listener);
	}
	
	public boolean removeImageChoiceListener(ImageChoiceListener listener) {
		return listeners.remove(listener);
	}
	
	private void notifyImageChosen(ImageChoice imageChoice) {
		// Listeners are called in the order they were added, and one added twice is called twice.
		for (ImageChoiceListener listener : listeners) listener.imageChoosen(imageChoice);
	}
		
	private void editImage(final int imageEditorWidth, final int imageEditorHeight) {

		// A blank choice at scale 1 lets the first click work before any image has been set.
		if (choice == null)
			choice = new ImageChoice(null,null, 1d, null);
		
		// ImageEditorDialog changes and returns the very object it is given, so the old values are
		// copied first for the property-change event. The copy does not carry bufferedImage.
		ImageChoice   oldChoice = choice.copy();
		ImageChoice   choice    = ImageEditorDialog.editImageWithSize(this.choice, imageEditorWidth, imageEditorHeight);
		
		setChoice(choice);
		// oldChoice is a separate object and ImageChoice keeps identity equals, so this event
		// fires even when the editor was cancelled.
		firePropertyChange(imageChangedProperty, oldChoice, choice);
		
		notifyImageChosen(choice);
	}

	/**
	 * @return the fileChooserGenerator
	 */
	public FileChooserGenerator getFileChooserGenerator() {
		return fileChooserGenerator;
	}

	private void chooseImageFile() {

		if (choice == null)
			choice = new ImageChoice(null,null, 1d, null);
		
		ImageChoice   oldChoice = choice.copy();
		

		System.out.println("this.getFileChooserGenerator()  = "+this.getFileChooserGenerator());
		
		JNativeFileChooser fc = null;
		// Without a generator a new chooser is built on every click, owned by this panel's window;
		// otherwise the generator supplies it.
		if (this.getFileChooserGenerator()==null){
			fileChooser = new JNativeFileChooser(SwingUtilities.getWindowAncestor(this), null, false, false);
			fileChooser.setDialogTitle("Select Image");
		}else{

			fileChooser = this.getFileChooserGenerator().getFileChooser();
		}
		fc = fileChooser;
		
		// The returned array is only printed; the chosen file is read from getSelectedFile below.
		File[] files = fc.showOpenDialog();
		System.out.println("files = "+files);



		File file = fc.getSelectedFile();
		
		
		
		System.out.println("file = "+file);
		
		// If the dialog was cancelled and no file came back, the current choice stays as it is and
		// no listener is called.
		if (file != null) {
			
			
			ImageChoice choice = null;
			try {
				// The new choice carries only the URL, and setChoice loads the image from it. If
				// the conversion throws, choice stays null, so setChoice clears the image and
				// listeners receive null.
				choice = new ImageChoice(null, null, 1D, file.toURL());
			} catch (MalformedURLException e) {
				logger.log(Level.WARNING, "", e);
			}
			setChoice(choice);
			firePropertyChange(imageChangedProperty, oldChoice, choice);
			
			notifyImageChosen(choice);
		}
	}
	
	public Image getImage2() { return image; }
	
	/**
	 * The image and overlay are drawn after super.paintChildren, so they appear on top of any
	 * child components.
	 */
	protected void paintChildren(Graphics g) {
		Graphics2D    g2d = (Graphics2D)g;
		
		super.paintChildren(g);
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,      RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,     RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		
		int x = getInsets().left;
		int y = getInsets().top;
		// The width and height take off the left and top insets twice, which assumes the right and
		// bottom insets match them.
		int w = getWidth()-(getInsets().left*2);
		int h = getHeight()-(getInsets().top*2);
		
		if (image != null) {
			double ratio = (double)image.getWidth(null) / (double)image.getHeight(null);
			
			int imgH;
			int imgW;
			// A portrait image fills the height. Otherwise the image fills the width, and its
			// height comes from that width minus the top and bottom insets, divided by the ratio.
			// For example, w=100, insets 5+5, ratio 2 gives imgH=(100-10)/2=45.
			if (ratio < 1d) {
				imgH = h;
				imgW = (int)(h * ratio);
			}
			else {
				imgW = w;
				imgH = (int)((w - getInsets().top - getInsets().bottom) / ratio);
			}

			// This centres the image inside the inset area: w=100, imgW=60, left=5 gives
			// imgX=50-30+5=25.
			int imgX = w / 2 - imgW / 2 + getInsets().left;
			int imgY = h / 2 - imgH / 2 + getInsets().top;
			
			g2d.drawImage(image, imgX, imgY, imgW, imgH, null);
		}

		if (hovered) {
			// A black fill with alpha 50 of 255 lightly darkens the panel while the mouse is over
			// it.
			g2d.setColor(new Color(0,0,0,50));
			g2d.fillRect(x,y,w,h);

			// The arrow sits in the bottom-right corner, kept 3px inside the border's bottom
			// inset.
			arrowMargin = getBorder().getBorderInsets(this).bottom+3;
			arrowIcon.paintIcon(this, g2d, getWidth()-arrowIcon.getIconWidth()-arrowMargin, getHeight()-arrowIcon.getIconHeight()-arrowMargin);

			Point relativeCenterPoint = Component_HC.getRelativeCenterPoint(getWidth(), getHeight(), label.getWidth(), label.getHeight());
			// The graphics are moved to the label's centred position and moved back afterwards, so
			// later painting is not shifted.
			g2d.translate(relativeCenterPoint.x, relativeCenterPoint.y);
			label.paint(g2d);
			g2d.translate(-relativeCenterPoint.x, -relativeCenterPoint.y);

		}
	}
	
	private void setHovered(boolean b) {
		hovered = b;
		repaint();
	}
	
	public ImageChoice getChoice() {return   choice;}
	
	/**
	 * The drawn image is taken from bufferedImage first. Failing that, it is loaded from imagePath
	 * when there is no plain image; otherwise the plain image is used. A null choice clears it.
	 */
	public void setChoice(ImageChoice imageChoice) {
		this.choice = imageChoice;
		
		if (imageChoice != null) {
			if (imageChoice.bufferedImage != null)
					 image = imageChoice.bufferedImage;
			else {
						
						if((imageChoice.image == null) && (imageChoice.imagePath != null))
							image = new ImageIcon(imageChoice.imagePath).getImage();
						else
							image = imageChoice.image;
			}
		}
		else
			image = null;
		
		this.choice = imageChoice;
		// Hover is cleared so the overlay does not stay on screen after a choice is made from a
		// click.
		hovered = false;
		repaint();
	}

	/**
	 * Lets callers supply their own preconfigured native file chooser in place of the default one.
	 */
	public interface FileChooserGenerator {
		JNativeFileChooser getFileChooser();
	}
}
