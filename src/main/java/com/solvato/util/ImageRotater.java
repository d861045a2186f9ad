/*
 * Rotates a BufferedImage either by any angle onto a canvas the size of the rotated bounding box,
 * or by a quarter turn onto a canvas with width and height swapped. For any angle, rotateImage
 * asks rectangleExtendAfterRotation for the canvas size; that method turns the four corners with
 * rotatedPoint and distance. rotateImage then centres the source on the canvas and rotates around
 * the canvas centre. The quarter turns go through tiltImage, and no method keeps state.
 */
package com.solvato.util;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public final class ImageRotater {

    private ImageRotater() {}

    /**
     * @param src   The image to be rotated
     * @param angle The angle in clockwise order in degree.
     * @return A BufferedImage containing the rotated image.
     */
    public static BufferedImage rotateImage(BufferedImage src, double angle) {
        Point srcSize = new Point(src.getWidth(), src.getHeight());
        // The canvas size depends only on the angle's magnitude, since a rectangle turned by an
        // angle and by its negative has the same bounding box.
        Point dstSize = rectangleExtendAfterRotation(srcSize.x, srcSize.y, angle);
        int diffx = dstSize.x - srcSize.x;
        int diffy = dstSize.y - srcSize.y;
        
        // Pivot and draw offset together put the source centre on the canvas centre. Example:
        // 100x50 at 90 degrees gives a 50x100 canvas with diffx -50 and diffy 50, so the pivot is
        // (25,50) and the image is drawn at (-25,25), whose centre is also (25,50). The halves use
        // integer division, so an odd size such as 101 contributes 50.
        AffineTransform affineTransform = AffineTransform.getRotateInstance(Math.toRadians(angle), (srcSize.x / 2) + (diffx / 2), (srcSize.y / 2) + (diffy / 2));
        
        // src.getType() must not be TYPE_CUSTOM, because the BufferedImage constructor rejects
        // that type.
        BufferedImage rotatedImage = new BufferedImage(dstSize.x, dstSize.y, src.getType());
        Graphics2D g = (Graphics2D) rotatedImage.getGraphics();
        g.setTransform(affineTransform);
        g.drawImage(src, diffx / 2, diffy / 2, null);
        return rotatedImage;
    }

    private static Point rectangleExtendAfterRotation(int width, int height, double angle) {
        Point2D.Double center = new Point2D.Double((double) width / 2d, (double) height / 2d);

        double degree = Math.toRadians(angle);

        Point2D.Double edge1 = new Point2D.Double(0, 0);
        Point2D.Double edge2 = new Point2D.Double(width, 0);
        Point2D.Double edge3 = new Point2D.Double(width, height);
        Point2D.Double edge4 = new Point2D.Double(0, height);

        Point2D.Double newEdge1 = rotatedPoint(edge1, center, degree);
        Point2D.Double newEdge2 = rotatedPoint(edge2, center, degree);
        Point2D.Double newEdge3 = rotatedPoint(edge3, center, degree);
        Point2D.Double newEdge4 = rotatedPoint(edge4, center, degree);

        double minX = Math.min(Math.min(newEdge1.x, newEdge2.x), Math.min(newEdge3.x, newEdge4.x));
        double maxX = Math.max(Math.max(newEdge1.x, newEdge2.x), Math.max(newEdge3.x, newEdge4.x));
        double minY = Math.min(Math.min(newEdge1.y, newEdge2.y), Math.min(newEdge3.y, newEdge4.y));
        double maxY = Math.max(Math.max(newEdge1.y, newEdge2.y), Math.max(newEdge3.y, newEdge4.y));

        // Ceil of the maximum and floor of the minimum round outward, so fractional corners still
        // fit. Example: a 100x100 square at 45 degrees has corners about 70.71 from (50,50), so x
        // spans -20.71 to 120.71 and the width is 121 - (-21) = 142.
        return new Point((int) (Math.ceil(maxX) - Math.floor(minX)), (int) (Math.ceil(maxY) - Math.floor(minY)));

    }

    private static Point2D.Double rotatedPoint(Point2D.Double pointToBeRotated, Point2D.Double centerTobeRotatedAround, double degree) {
        // The angle is measured from the y axis, since atan2 gets dx before dy, which is why sin
        // yields x and cos yields y below. The distance to the centre is kept.
        double sita = Math.atan2(pointToBeRotated.x - centerTobeRotatedAround.x, pointToBeRotated.y - centerTobeRotatedAround.y);
        double beta = sita + degree;
        double distance = distance(centerTobeRotatedAround.x, centerTobeRotatedAround.y, pointToBeRotated.x, pointToBeRotated.y);
        return new Point2D.Double(centerTobeRotatedAround.x + Math.sin(beta) * distance, centerTobeRotatedAround.y + Math.cos(beta) * distance);
    }

    private static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((y2 - y1) * (y2 - y1) + ((x2 - x1) * (x2 - x1)));
    }

    
    public static BufferedImage rotateImageRight(BufferedImage src) {
        return tiltImage(src,true);
    }
    
    public static BufferedImage rotateImageLeft(BufferedImage src) {
        return tiltImage(src,false);
    }
    
    private static BufferedImage tiltImage(BufferedImage src, boolean turnRight) {
        BufferedImage rotatedImage = new BufferedImage(src.getHeight(),src.getWidth(), src.getType());
        
        AffineTransform affineTransform;
        
        if (turnRight){
            // A 90 degree turn around (h/2, h/2), with h the source height, maps a source point
            // (x,y) to (h-y, x). Example: for a 100x50 source the pivot is (25,25), and corners
            // (0,0) and (100,50) land on (50,0) and (0,100), filling the 50x100 canvas.
            affineTransform = AffineTransform.getRotateInstance(Math.toRadians(90), (double) rotatedImage.getWidth() / 2d, (double) src.getHeight() / 2d);
        } else {
            // A 270 degree turn around (w/2, w/2), with w the source width, maps (x,y) to (y,
            // w-x). For 100x50 the corners (0,0) and (100,50) land on (0,100) and (50,0).
            affineTransform = AffineTransform.getRotateInstance(Math.toRadians(270), (double) src.getWidth() / 2d, (double) rotatedImage.getHeight() / 2d);
        }
        Graphics2D g = (Graphics2D) rotatedImage.getGraphics();
        g.setTransform(affineTransform);
        g.drawImage(src, 0, 0, null);
        return rotatedImage;
    }
    
}
