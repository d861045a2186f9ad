/*
 * Reduces a width and height to lowest terms, compares resolutions by reduced ratio, and prints
 * common ratios by their usual names.
 */
package com.solvato.widgets.video.webcam;

/*
 * The aspect ratio, generally noted as two numbers separated by a colon, as in 16:9.
 */
public class Ratio {
    public int reducedWidth;
    public int reducedHeight;

    /**
     * Non-positive input skips reduction, so 0 and 720 stay 0:720.
     */
    public Ratio(int width, int height) {
        int gcd = 1;

        if (width > 0 && height > 0)
            gcd = Ratio.gcd(width, height);

        reducedWidth = width / gcd;
        reducedHeight = height / gcd;
    }

    /**
     * 1280x720 and 1920x1080 both reduce to 16:9 and match.
     */
    public boolean matches(Resolution res) {
        Ratio ratio = new Ratio(res.width, res.height);
        return ((ratio.reducedWidth == reducedWidth) && (ratio.reducedHeight == reducedHeight));
    }

    /**
     * Euclid's algorithm; both arguments must be positive, because a b of zero would divide by
     * zero.
     */
    private static int gcd(int a, int b) {
        while (true) {
            if (a < b) { int t = a; a = b; b = t; }
            if ((a %= b) > 0)
                continue;
            return b;
        }
    }

    @Override
    public String toString() {
        if (reducedWidth > 0 && reducedHeight > 0) {
            // Each test scales and rounds, so near ratios also map: 1366x768 reduces to 683:384,
            // and 90*683/384 is about 160.08, so it prints 16:9.
            int w1610  = (int)((100.0 * reducedWidth / (double)reducedHeight) + 0.5);
            if (160 == w1610)
                return "16:10";

            int inch16x9  = (int)((090.0 * reducedWidth / (double)reducedHeight) + 0.5);
            if (160 == inch16x9)
                return "16:9";

            int inch4x3  = (int)((030.0 * reducedWidth / (double)reducedHeight) + 0.5);
            if (40 == inch4x3)
                return "4:3";

            int inch5x4  = (int)((040.0 * reducedWidth / (double)reducedHeight) + 0.5);
            if (50 == inch5x4)
                return "5:4";

            return String.format("%d:%d", reducedWidth, reducedHeight);
        }

        return "";
    }
}
