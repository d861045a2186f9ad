package com.explodingpixels.rating;

public enum Rating {
    NO_RATING,
    ONE_STAR,
    TWO_STARS,
    THREE_STARS,
    FOUR_STARS,
    FIVE_STARS;

    /**
     * Converts a rating integer (0-100) to a rating enum.
     *
     * @param ratingInteger the rating integer (0-100).
     * @return the rating enum representation of the given integer.
     */
    public static Rating fromValue(int ratingInteger) {
        if (ratingInteger < 0 || ratingInteger > 100) {
            throw new IllegalArgumentException("Rating must be between 1 and 100");
        }

        // Integer division picks the bucket: 0–19 gives NO_RATING, 59 / 20 = 2 gives TWO_STARS,
        // and 100 gives FIVE_STARS.
        return values()[Math.round(ratingInteger / 20)];
    }

}
