/*
 * Implementers receive the new Rating through the single onRatingChanged callback.
 */
package com.explodingpixels.rating;

public interface MainMode {

    public void onRatingChanged(Rating newRating);

}
