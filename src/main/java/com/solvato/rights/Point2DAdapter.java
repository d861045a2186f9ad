/*
 * Converts points to and from the comma-separated "x,y" string that JAXB writes into XML
 * attributes.
 */
package com.solvato.rights;

import java.awt.geom.Point2D;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Point2DAdapter extends XmlAdapter<String, Point2D> {

	@Override
	public Point2D unmarshal(String v) throws Exception {
		return parsePoint(v);
	}

	/**
	 * Only the first two comma parts are used: "3.5,2" gives (3.5, 2.0), while "3.5" or "a,2"
	 * gives null.
	 */
	public Point2D parsePoint(String v) throws Exception {
		Point2D point = new Point2D.Double(0, 0);
		String[] pointParts = v.split(",");
		if (pointParts.length >= 2) {
			try {
				point.setLocation(Double.valueOf(pointParts[0]), Double.valueOf(pointParts[1]));
			} catch (NumberFormatException ex) {
				return null;
			}
		} else {
			return null;
		}
		return point;
	}

	@Override
	public String marshal(Point2D v) throws Exception {
		return formatPoint(v);
	}

	/**
	 * (1.0, 2.0) becomes "1.0,2.0", which parsePoint reads back.
	 */
	public String formatPoint(Point2D v) throws Exception {
		if (v == null) {
			return null;

		}
		return v.getX() + "," + v.getY();

	}
}
