/*
 * Converts between Point2D values and "x,y" strings for JAXB; marshal and unmarshal cast their
 * arguments and delegate to formatPoint and parsePoint.
 */
package com.solvato.usermanagement;

import java.awt.geom.Point2D;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Point2DAdapter extends XmlAdapter{

    public Point2D parsePoint(String v) throws Exception {
            Point2D p = new Point2D.Double(0,0);
            String[] pointS = v.split(",");
            // Only the first two parts are read: "3,4,5" gives (3.0, 4.0), while "3" gives null. A
            // non-numeric part, as in "a,4", also gives null.
            if (pointS.length>=2)
            {
                try {
                    p.setLocation(Double.valueOf(pointS[0]), Double.valueOf(pointS[1]));
                } catch (NumberFormatException numberFormatException) {
                    return null;
                }
                return p;
            }
            else
                return null;
        
    }

    public String formatPoint(Point2D v) throws Exception 
    {
        if (v == null)
            return null;
        // Uses Double's string form, so (1, 2.5) becomes "1.0,2.5", which parsePoint reads back.
        return v.getX()+","+v.getY();
    }


    @Override
    public Object marshal(Object o) throws Exception {
        return formatPoint((Point2D) o);
    }

    @Override
    public Object unmarshal(Object o) throws Exception {
        return parsePoint((String) o);
    }

}
