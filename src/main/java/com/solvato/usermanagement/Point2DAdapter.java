/*
 * Converts a Point2D to and from the text "x,y" for an XML attribute, so (3.5, 2.0) is written as
 * "3.5,2.0".
 */
package com.solvato.usermanagement;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.awt.geom.Point2D;

public final class Point2DAdapter extends XmlAdapter<String, Point2D> {

    private static Point2D parsePoint(String s) throws Exception {
        Point2D point = new Point2D.Double(0, 0);
        String[] split = s.split(",");
        // Extra fields are ignored, so "1,2,3" reads as (1.0, 2.0). Fewer than two fields, or a
        // field that is not a number, gives null.
        if (split.length >= 2) {
            try {
                point.setLocation(Double.valueOf(split[0]), Double.valueOf(split[1]));
            } catch (NumberFormatException e) {
                return null;
            }
            return point;
        }
        return null;
    }

    @Override
    public String marshal(Point2D p) throws Exception {
        if (p == null) return null;
        return p.getX() + "," + p.getY();
    }

    @Override
    public Point2D unmarshal(String value) throws Exception {
        return parsePoint(value);
    }
}
