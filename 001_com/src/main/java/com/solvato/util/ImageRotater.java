/*
 * Rotates BufferedImages with Java2D. rotateImage handles any angle: it gets the pixel bounding
 * box of the rotated source from rectangleExtendAfterRotation and rotatedPoint, then turns the
 * image about the centre of that canvas. rotateImageRight and rotateImageLeft share tiltImage,
 * which handles quarter turns by swapping width and height. Each call returns a new image of the
 * source's type.
 */
package com.solvato.util;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public final class ImageRotater {

    private ImageRotater(){}

    public static BufferedImage rotateImage(BufferedImage src, double degrees) {
        Point srcSize = new Point(src.getWidth(),src.getHeight());
        Point dstSize = rectangleExtendAfterRotation(srcSize.x,srcSize.y,degrees);

        // How much each side grows or shrinks; half of it is the shift that centres the image on
        // the new canvas. For 100x50 turned 90 degrees the box is roughly 50x100, so correctionX
        // is about -50 and correctionY about +50.
        int correctionX = dstSize.x - srcSize.x;
        int correctionY = dstSize.y - srcSize.y;

        // The pivot is the new canvas centre: with the numbers above, 50 - 25 = 25 and 25 + 25 =
        // 50. Integer division truncates each half.
        AffineTransform affineTransform = AffineTransform
                .getRotateInstance(Math.toRadians(degrees),
                        srcSize.x/2+correctionX/2,srcSize.y/2+correctionY/2);

        // Takes the source's type, so a TYPE_CUSTOM source is rejected by the BufferedImage
        // constructor.
        BufferedImage rotatedImage = new BufferedImage(dstSize.x,
                dstSize.y, src.getType());
        Graphics2D g = (Graphics2D) rotatedImage.getGraphics();
        g.setTransform(affineTransform);
        // Drawing at half the correction centres the unrotated image on the canvas, so the
        // transform turns it about its own centre.
        g.drawImage(src, correctionX/2, correctionY/2, null);
        return rotatedImage;
    }

    private static Point rectangleExtendAfterRotation(int width, int height, double d) {
        //half width and half height of the original rectangle
        Point2D.Double center = new Point2D.Double(width / 2.0, height / 2.0);

        //convert degrees to radians
        double degree = Math.toRadians(d);

        //rotate all four points
        Point2D.Double newCorner1 = rotatedPoint(new Point2D.Double(0, 0), center, degree);
        Point2D.Double newCorner2 = rotatedPoint(new Point2D.Double(width, 0), center, degree);
        Point2D.Double newCorner3 = rotatedPoint(new Point2D.Double(width, height), center, degree);
        Point2D.Double newCorner4 = rotatedPoint(new Point2D.Double(0, height), center, degree);

        //the minimum and maximum rotated point cooridnates
        double minX = Math.min(Math.min(newCorner1.x, newCorner2.x), Math.min(newCorner3.x, newCorner4.x));
        double maxX = Math.max(Math.max(newCorner1.x, newCorner2.x), Math.max(newCorner3.x, newCorner4.x));
        double minY = Math.min(Math.min(newCorner1.y, newCorner2.y), Math.min(newCorner3.y, newCorner4.y));
        double maxY = Math.max(Math.max(newCorner1.y, newCorner2.y), Math.max(newCorner3.y, newCorner4.y));

        //rectangle from minimum and maximum point cooridnates with ceil and floor to full pixels
        int newWidth = (int) (Math.ceil(maxX) - Math.floor(minX));
        int newHeight = (int) (Math.ceil(maxY) - Math.floor(minY));

        return new Point(newWidth, newHeight);
    }

    //rotate a single point
    private static Point2D.Double rotatedPoint(Point2D.Double pointToBeRotated, Point2D.Double centerTobeRotatedAround, double degree) {
        // The angle comes from atan2(dx, dy) and is mapped back with sin for x and cos for y, a
        // consistent frame. The turning direction does not change the box size, because a
        // rectangle turned either way spans the same box.
        double dstAngle = Math.atan2(pointToBeRotated.x - centerTobeRotatedAround.x, pointToBeRotated.y - centerTobeRotatedAround.y) + degree;
        double circleDistance = distance(centerTobeRotatedAround.x, centerTobeRotatedAround.y, pointToBeRotated.x, pointToBeRotated.y);
        return new Point2D.Double(centerTobeRotatedAround.x + Math.sin(dstAngle) * circleDistance, centerTobeRotatedAround.y + Math.cos(dstAngle) * circleDistance);
    }

    //euclidean distance
    private static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
    }


    public static BufferedImage rotateImageRight(BufferedImage src) {
        return tiltImage(src, true);
    }

    public static BufferedImage rotateImageLeft(BufferedImage src){
        return tiltImage(src, false);
    }

    private static BufferedImage tiltImage(BufferedImage src, boolean clockwise) {
        BufferedImage rotatedImage;
        AffineTransform affineTransform;
        // Width and height swap for a quarter turn: a 200x100 source gives a 100x200 canvas.
        rotatedImage = new BufferedImage(src.getHeight(), src.getWidth(), src.getType());
        if(clockwise) {
            // Turning 90 degrees about (h/2, h/2), with h the source height, maps source point (x,
            // y) to (h - y, x). For 200x100 the pivot is (50, 50) and the top-left corner lands at
            // (100, 0), the new top-right.
            affineTransform = AffineTransform.getRotateInstance(Math.toRadians(90), rotatedImage.getWidth() / 2.0, src.getHeight() / 2.0);
        } else {
            // Turning 270 degrees about (w/2, w/2), with w the source width, maps (x, y) to (y, w
            // - x), so the source's top-left corner lands at the canvas's bottom-left.
            affineTransform = AffineTransform.getRotateInstance(Math.toRadians(270), src.getWidth()/2.0, rotatedImage.getHeight()/2.0);
        }
        Graphics2D g = (Graphics2D) rotatedImage.getGraphics();
        g.setTransform(affineTransform);
        g.drawImage(src, 0, 0, null);
        return rotatedImage;
    }
}
