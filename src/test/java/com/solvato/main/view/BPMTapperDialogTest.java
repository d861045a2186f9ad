/*
 * Checks the BPM tapper dialog. The first test runs it through main, with System.out captured,
 * taps space four times half a second apart, and parses the printed BPM. Two more tests build the
 * dialog directly with a counting post task and wait past AUTO_SAVE_DURATION_MS. They check that
 * the post task runs once after an auto-saved ok, and never without a tap. Each test disposes the
 * main window the dialog creates, so later tests start without one.
 */
package com.solvato.main.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.solvato.preferences.SystemPreferences;

/** The BPM tapper as its main opens it: keys tapped every half second, saved to the main's post task. */
class BPMTapperDialogTest {

    @Test
    void tapsEveryHalfSecondSaveAbout120Bpm() throws Exception {
        // main prints its result to System.out, which is redirected to a buffer and restored in
        // finally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // main opens the dialog itself, so the test finds it among all open windows.
            BPMTapperDialog.main(new String[0]);
            BPMTapperDialog dialog = (BPMTapperDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof BPMTapperDialog).findFirst().orElseThrow();
            // Four taps 500 ms apart make three intervals of 0.5 seconds: 60 / 0.5 = 120 BPM.
            for (int tap = 0; tap < 4; tap++) {
                if (tap > 0) {
                    Thread.sleep(500);
                }
                // Key presses are dispatched on the Swing thread, each stamped with the current
                // time.
                SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(
                        new KeyEvent(dialog, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' ')));
            }
            // ok() closes the dialog, which then is no longer displayable.
            SwingUtilities.invokeAndWait(dialog::ok);
            assertFalse(dialog.isDisplayable());
        } finally {
            System.setOut(out);
            // the dialog placed itself over the main window that it made: later tests start without one
            if (SolvaTo_GUI.instance != null) {
                SolvaTo_GUI.instance.dispose();
                SolvaTo_GUI.instance = null;
            }
        }
        // Reads the number from the line main prints, "dialog.getBPM() = <value>".
        Matcher bpm = Pattern.compile("dialog.getBPM\\(\\) = ([0-9.]+)").matcher(printed.toString());
        assertTrue(bpm.find(), printed.toString());
        // The tolerance of 15 accepts 105 to 135 BPM, allowing for sleep and dispatch timing.
        assertEquals(120, Double.parseDouble(bpm.group(1)), 15);
    }

    @Test
    void saveWithAutoSaveOnRunsThePostTaskOnce() throws Exception {
        AtomicInteger saved = new AtomicInteger();
        BPMTapperDialog[] dialog = new BPMTapperDialog[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                dialog[0] = new BPMTapperDialog(new BPMTappingResultObject());
                dialog[0].setPostTask(saved::incrementAndGet);
                // Starts the auto-save timer and presses ok at once. Waiting past the timer's
                // duration checks that the post task is not run a second time by the timer.
                dialog[0].startAutoSaveTimer();
                dialog[0].ok();
            });
            Thread.sleep(BPMTapperDialog.AUTO_SAVE_DURATION_MS + 1000);
            assertEquals(1, saved.get());
        } finally {
            if (dialog[0] != null) {
                // The timer is stopped on the Swing thread in finally, so it cannot fire during
                // later tests.
                SwingUtilities.invokeAndWait(() -> dialog[0].stopAutoSaveTimer());
            }
            if (SolvaTo_GUI.instance != null) {
                SolvaTo_GUI.instance.dispose();
                SolvaTo_GUI.instance = null;
            }
        }
    }

    @Test
    void withAutoSaveOnTheDialogWaitsForTheFirstTap() throws Exception {
        AtomicInteger saved = new AtomicInteger();
        BPMTapperDialog[] dialog = new BPMTapperDialog[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                // auto-save on, as stored: no tap yet, nothing to save
                SystemPreferences.getInstance().gui_setBPMTapperUseAutoSave(true);
                dialog[0] = new BPMTapperDialog(new BPMTappingResultObject());
                dialog[0].setPostTask(saved::incrementAndGet);
            });
            // Waiting past the auto-save duration with no tap must leave the post task unrun.
            Thread.sleep(BPMTapperDialog.AUTO_SAVE_DURATION_MS + 1000);
            assertEquals(0, saved.get());
        } finally {
            if (dialog[0] != null) {
                SwingUtilities.invokeAndWait(() -> dialog[0].stopAutoSaveTimer());
            }
            if (SolvaTo_GUI.instance != null) {
                SolvaTo_GUI.instance.dispose();
                SolvaTo_GUI.instance = null;
            }
        }
    }
}
