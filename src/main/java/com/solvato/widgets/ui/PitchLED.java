/*
 * An 8 by 8 LED that shows its on image while the watched slider's value is 0 and its off image
 * otherwise. The constructor parses a skin XML from ledSkin and resolves the on and off image
 * paths from its led/images element on the classpath. It then blocks until both images are loaded.
 */
package com.solvato.widgets.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class PitchLED extends JComponent implements ChangeListener{
	
	private boolean lit = false;
	private Image offImage;
	private Image onImage;
	private java.net.URL onImageUrl;
	private java.net.URL offImageUrl;
	UMSliderDouble slider;
	
	PitchLED(UMSliderDouble slider, URL ledSkin){
		this.slider = slider;
		slider.addChangeListener(this);
		
		setPreferredSize(new Dimension(8, 8));
		
		Document doc = null;
		SAXBuilder builder = new SAXBuilder();
		// skin files must not pull in external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			doc = builder.build(ledSkin);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A parse or I/O failure leaves doc null, so no images are loaded. A document without led
		// or images throws a NullPointerException in this block.
		if (doc != null) {
			Element rootElement = doc.getRootElement().getChild("led");
		  
			Element images = rootElement.getChild("images");
			onImageUrl = getClass().getResource(images.getAttributeValue("on"));
			offImageUrl = getClass().getResource(images.getAttributeValue("off"));
		
			MediaTracker mt = new MediaTracker(this);
		  
			Toolkit tk = Toolkit.getDefaultToolkit();
			onImage = tk.createImage(onImageUrl);
			mt.addImage(onImage, 1);
			offImage = tk.createImage(offImageUrl);
			mt.addImage(offImage, 2);
			try {
				// The constructor waits here for both images to finish loading, so the first paint
				// has complete images.
				mt.waitForAll();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void paintComponent(Graphics g){
		Graphics2D g2 = (Graphics2D)g;
		
		if (lit) {
			// Images are drawn at their own size at the origin, not scaled to the component.
			g2.drawImage(onImage, 0, 0, null);
		} else {
			g2.drawImage(offImage, 0, 0, null);
		}
	}

	public void stateChanged(ChangeEvent e) {
		// A value of 0 shows onImage and a value of 3 shows offImage; a repaint follows every
		// change.
		if (slider.getValue()==0)
			lit = true;
		else
			lit = false;
		repaint();
	}
	
}
