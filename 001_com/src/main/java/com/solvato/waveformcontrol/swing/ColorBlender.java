/*
 * Mixes two colours channel by channel, weighting each by its alpha but counting only half of the
 * second colour's alpha, and keeps the larger alpha of the two.
 */
package com.solvato.waveformcontrol.swing;

import java.awt.Color;

public class ColorBlender {
    public static Color blend( Color a, Color b ) {
        final double halfBAlpha = b.getAlpha() / 2d;
        final double blendAlpha = ( a.getAlpha() ) + halfBAlpha;
        // With both alphas at 255, the weights are 255/382.5 ≈ 2/3 and 127.5/382.5 ≈ 1/3, so the
        // first colour outweighs the second two to one.
        final double aWeight = ( a.getAlpha() ) / blendAlpha;
        final double bWeight = halfBAlpha / blendAlpha;
        final double blendR = Math.min( aWeight * a.getRed() + bWeight * b.getRed(), 255 );
        final double blendG = Math.min( aWeight * a.getGreen() + bWeight * b.getGreen(), 255 );
        final double blendB = Math.min( aWeight * a.getBlue() + bWeight * b.getBlue(), 255 );
        final double maxAlpha = Math.max( a.getAlpha(), b.getAlpha() );
        return new Color( (int) blendR, (int) blendG, (int) blendB, (int) maxAlpha );
    }
}
