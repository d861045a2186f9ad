/*
 * Lets JAXB convert between a string and a Swing ImageIcon, with unmarshal and marshal delegating
 * to public parse and format helpers so they can also be called directly.
 */
package com.solvato.rights;

import javax.swing.ImageIcon;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ImageIconAdapter extends XmlAdapter<String, ImageIcon> {

	@Override
	public ImageIcon unmarshal(String v) throws Exception {
		return parseImageIcon(v);
	}

	public ImageIcon parseImageIcon(String v) throws Exception {
		return null;
	}

	@Override
	public String marshal(ImageIcon v) throws Exception {
		return formatImageIcon(v);
	}

	public String formatImageIcon(ImageIcon v) throws Exception {
		return null;
	}
}
