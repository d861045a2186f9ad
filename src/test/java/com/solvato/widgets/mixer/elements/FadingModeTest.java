/*
 * Checks the crossfader's gain curve. Each preset is reproduced by writing the mode and the static
 * line endpoints that its button would set. The gains for crossfader positions are then read from
 * FadingMode.getInstance().getPercents, which returns the left and right gains in percent. A
 * second test checks that a slider using UMSliderUIPaint clears its adjusting flag when the mouse
 * is released after a drag.
 */
package com.solvato.widgets.mixer.elements;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solvato.widgets.ui.UMSliderUIPaint;

import java.awt.event.MouseEvent;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The crossfader curve: the left and right deck gains for a crossfader position, under the linear
 * preset (X) and the sharp cut (T), with the mode and lines that their preset buttons set.
 */
class FadingModeTest {

    /**
     * What a preset button sets when selected: its mode, and the two display lines' endpoints as
     * it hands them to setLine (whose volume update needs the decks).
     */
    private static void select(int mode, int[] left, int[] right) throws Exception {
        // The display component is created on the event thread before the static line fields are
        // written, so any setup done by its construction comes before the values below.
        SwingUtilities.invokeAndWait(FadingDisplayComponent::getInstance);
        // The mode field is written directly. The test uses 0 with the linear lines and 1 with the
        // sharp-cut lines.
        FadingMode.getInstance().mode = mode;
        FadingDisplayLineComponentLeft.startX = left[0];
        FadingDisplayLineComponentLeft.startY = left[1];
        FadingDisplayLineComponentLeft.endX = left[2];
        FadingDisplayLineComponentLeft.endY = left[3];
        FadingDisplayLineComponentRight.startX = right[0];
        FadingDisplayLineComponentRight.startY = right[1];
        FadingDisplayLineComponentRight.endX = right[2];
        FadingDisplayLineComponentRight.endY = right[3];
    }

    /** The gains at a crossfader position of 0 (left) to 100 (right), as VolumeManager asks. */
    private static double[] gains(double position) {
        // getPercents takes the position mirrored, so position 25 passes 75. The result is {left,
        // right} in percent.
        return FadingMode.getInstance().getPercents(100 - position);
    }

    @Test
    void linearFadesBothDecksAlongAndTheSharpCutSwitchesThemInTheMiddle() throws Exception {
        // Both lines are mirrored diagonals: left from (0,0) to (100,50) and right from (100,0) to
        // (0,50). Across positions 0, 25 and 100 the gains stay complementary, for example 75 + 25
        // at position 25.
        select(0, new int[] {0, 0, 100, 50}, new int[] {100, 0, 0, 50});
        assertArrayEquals(new double[] {100, 0}, gains(0));
        assertArrayEquals(new double[] {75, 25}, gains(25));
        assertArrayEquals(new double[] {0, 100}, gains(100));

        // Both lines stand vertically at x = 50. Before the middle only the left deck plays, after
        // it only the right deck, and at exactly 50 both play at 100.
        select(1, new int[] {50, 0, 50, 50}, new int[] {50, 0, 50, 50});
        assertArrayEquals(new double[] {100, 0}, gains(25));
        assertArrayEquals(new double[] {100, 100}, gains(50));
        assertArrayEquals(new double[] {0, 100}, gains(75));
    }

    @Test
    void aFaderLetGoAfterADragHoldsItsFinalValue() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A 200-pixel-wide slider over 0 to 200 gives roughly one value per pixel. Only the
            // adjusting flag is checked, not the value reached.
            JSlider fader = new JSlider(0, 200);
            fader.setSize(200, 30);
            fader.setUI(new UMSliderUIPaint(fader));
            // A drag and then a release are dispatched with no press before them; the UI must
            // still end the adjustment.
            for (int id : new int[] {MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED}) {
                fader.dispatchEvent(new MouseEvent(fader, id, 0, MouseEvent.BUTTON1_DOWN_MASK, 150, 15, 1, false, MouseEvent.BUTTON1));
            }
            // valueIsAdjusting must be false after the release, so listeners that wait for the end
            // of an adjustment see the final value.
            assertFalse(fader.getValueIsAdjusting());
        });
    }
}
