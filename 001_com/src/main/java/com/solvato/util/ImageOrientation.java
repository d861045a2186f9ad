/*
 * EXIF orientation values, each with a readable description and the clockwise rotation in degrees
 * that turns the stored image upright; only ids 1, 3, 6 and 8 are present, and none of the
 * mirrored ones.
 */
package com.solvato.util;

public enum  ImageOrientation {

    TOP_LEFT_SIDE_NORMAL(1, "Top, left side (Horizontal / normal)", 0),
    BOTTOM_RIGHT_SIDE(3, "Bottom, right side (Rotate 180)", 180),
    RIGHT_SIDE_TOP(6, "Right side, top (Rotate 90 CW)", 90),
    LEFT_SIDE_BOTTOM(8, " Left side, bottom (Rotate 270 CW)", 270);

    public String description;
    public int id;
    public int rotation;

    ImageOrientation(int id, String description, int rotation){
        this.id = id;
        this.description = description;
        this.rotation = rotation;
    }

    public static ImageOrientation getByID(int orientation){
        for(ImageOrientation imageOrientation : ImageOrientation.values()){
            if(imageOrientation.id == orientation){
                return imageOrientation;
            }
        }
        // Any id without a constant, such as 2 or 0, gives null rather than an exception.
        return null;
    }

}
