package com.solvato.midi.bome;

import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.denon.hc4500.LCD_DIGITS;
import com.solvato.preferences.SystemPreferences;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.Receiver;

/**
 * This class holds all the different functionality to display data on external
 * lcd displays.
 */
public class BomeDisplay {
    /**
     * Singleton instance.
     */
    private static BomeDisplay instance;
    /**
     * logger
     */
    Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * The midi receiver to use.
     */
    Receiver receiver;
    /**
     * A plain java timer object for canceling and schedule new tasks.
     */
    private Timer tickerTimer1, tickerTimer2;
    /**
     * A plain java timer object for canceling and schedule new tasks.
     */
    private Timer textTimer1, textTimer2;
    /**
     * A {@code TimerTask} to run on the given {@code Timer}.
     */
    private TimerTask tickerTask1, tickerTask2;
    /**
     * A {@code TimerTask} to run on the given {@code Timer}.
     */
    private TimerTask textTask1, textTask2;

    /**
     * Get singleton instance.
     * 
     * @return instance
     */
    public static synchronized BomeDisplay getInstance() {
        // Created lazily on first call; the lock on the method keeps two concurrent first calls
        // from building two instances.
        if (instance == null) {
            instance = new BomeDisplay();
        }
        return instance;
    }

    /**
     * Private singleton constructor.
     */
    private BomeDisplay() {
    }

    /**
     * Writes given text on the top line of the digital display plate.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param ticketText
     *            String to display.
     */
    public final void showTopLine(final int playerID, final String ticketText) {
        // The top line starts at display position 1, so no offset is added.
        this.writeText(playerID, ticketText, 0);
    }

    /**
     * Writes given text on the bottom line of the digital display plate.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param ticketText
     *            String to display.
     */
    public final void showBottomLine(final int playerID, final String ticketText) {
        // Bottom-line positions follow the 12 top-line positions, so 12 is added to each 1-based
        // index.
        this.writeText(playerID, ticketText, 12);
    }

    /**
     * Writes given text on top or bottom line of the digital display plate.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param ticketText
     *            String to display.
     * @param lineOffset
     *            12 for writing on bottom line and 0 for writing on top line.
     */
    private void writeText(final int playerID, String ticketText,
            final int lineOffset) {
        // Pads to 12 characters so every cell of the line is rewritten and characters left over
        // from a longer earlier text are blanked. A null text throws here. Text longer than 12 is
        // cut; only its first 12 characters are written.
        int diff = 12 - ticketText.length();
        for (int i = 0; i < diff; i++) {
            ticketText += " ";
        }

        // Positions are 1-based: character i goes to digit i + lineOffset. For example, the first
        // bottom-line character goes to digit 13.
        for (int i = 1; i <= 12; i++) {
            String s = String.valueOf(ticketText.charAt(i - 1));
            LcdCharCode code;
            // fromCharacter maps unknown characters to CHAR_SPACE and never returns null, so every
            // character is sent, and unsupported ones appear as blanks.
            if ((code = LcdCharCode.fromCharacter(s)) != null) {
                LCD_DIGITS digit;
                if ((digit = LCD_DIGITS.getDigit(i + lineOffset)) == null) {
                    // A missing digit ends the whole write, not just this character.
                    return;
                }
                MidiStroke msMSB = new MidiStroke();
                MidiStroke msLSB = new MidiStroke();
                // MIDI channels count from 0, so player 1 is sent on channel 0. Each character
                // takes two control changes: the digit's msb controller gets the code's msb value,
                // and its lsb controller gets the lsb value.
                msMSB.setMidiValues(playerID - 1,
                        MidiCommand.CONTROL_CHANGE.type, digit.msb,
                        code.msb);
                msLSB.setMidiValues(playerID - 1,
                        MidiCommand.CONTROL_CHANGE.type, digit.lsb,
                        code.lsb);

                this.sendStroke(msMSB);
                this.sendStroke(msLSB);
            }
        }
    }

    /**
     * Adds some scrolling to the display setup. Only works to a certain degree.
     * Will call {@code showTopLine()} for longer text.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param text
     *            String to display.
     */
    public final void scrollTopLine(final int playerID, final String text) {
        Timer t = null;
        TimerTask tt = null;
        // Only players 1 and 2 have stored ticker state; other IDs neither cancel an earlier timer
        // nor keep the new one.
        if (playerID == 1) {
            t = this.tickerTimer1;
            tt = this.tickerTask1;
        } else if (playerID == 2) {
            t = this.tickerTimer2;
            tt = this.tickerTask2;
        }
        if (t != null) {
            // A cancelled Timer cannot schedule again, so a fresh Timer is created below for every
            // scroll. purge drops the cancelled tasks.
            t.cancel();
            t.purge();
        }

        Timer timer = null;
        String s;
        int textLength;
        // Length is measured on the trimmed text, but the untrimmed text is shown. Scrolling
        // starts only when the trimmed text exceeds 12 characters and the ticker preference is on.
        // Otherwise the text is written once from position 1.
        if ((textLength = (s = text.trim()).length()) > 12
                && SystemPreferences.getInstance().sp_isEnableTicker()) {
            if (tt != null) {
                tt.cancel();
            }
            tt = new TickerScrollTask(textLength, text, playerID);
            timer = new Timer();
            // The first frame is shown at once, then one step every 200 ms. schedule is
            // fixed-delay, so the 1000 ms pauses inside the task push later frames back instead of
            // causing a burst.
            timer.schedule(tt, 0, 200);
        } else {
            this.writeText(playerID, text, 0);
        }

        // The timer is stored as null when no scrolling started, so the next call has nothing to
        // cancel.
        if (playerID == 1) {
            this.tickerTimer1 = timer;
            this.tickerTask1 = tt;
        } else if (playerID == 2) {
            this.tickerTimer2 = timer;
            this.tickerTask2 = tt;
        }
    }

    /**
     * Adds some scrolling to the display setup. Only works to a certain degree.
     * Will call {@code showBottomLine()} for longer text.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param text
     *            String to display.
     */
    public final void scrollBottomLine(final int playerID, final String text) {
        Timer t = null;
        TimerTask tt = null;
        if (playerID == 1) {
            t = this.textTimer1;
            tt = this.textTask1;
        } else if (playerID == 2) {
            t = this.textTimer2;
            tt = this.textTask2;
        }
        if (t != null) {
            t.cancel();
            t.purge();
        }

        Timer timer = null;
        String s;
        int textLength;
        // Unlike the top line, the bottom line pages regardless of the ticker preference.
        if ((textLength = (s = text.trim()).length()) <= 12) {
            this.showBottomLine(playerID, text);
        } else {
            if (tt != null) {
                tt.cancel();
            }
            tt = new TickerPageTask(textLength, text, playerID);
            timer = new Timer();
            timer.schedule(tt, 0, 200);
        }

        if (playerID == 1) {
            this.textTimer1 = timer;
            this.textTask1 = tt;
        } else if (playerID == 2) {
            this.textTimer2 = timer;
            this.textTask2 = tt;
        }
    }

    /**
     * Sets the track number for the given channel.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param trackNO
     *            Number to display.
     */
    public final void setTrackNumber(final int playerID, final int trackNO) {
        // Controller 64 carries the hundreds and 65 the last two digits, so 123 is sent as 1 and
        // 23. Below 100, controller 64 gets 111, the same value clearTrackNumber sends.
        MidiStroke msMSB = new MidiStroke();
        MidiStroke msLSB = new MidiStroke();
        if (trackNO > 99) {
            int no1 = trackNO / 100;
            int no2 = trackNO % 100;
            msMSB.setMidiValues(playerID - 1,
                    MidiCommand.CONTROL_CHANGE.type,
                    64, no1);
            msLSB.setMidiValues(playerID - 1,
                    MidiCommand.CONTROL_CHANGE.type,
                    65, no2);
        } else {
            msMSB.setMidiValues(playerID - 1,
                    MidiCommand.CONTROL_CHANGE.type,
                    64, 111);
            msLSB.setMidiValues(playerID - 1,
                    MidiCommand.CONTROL_CHANGE.type,
                    65, trackNO);
        }
        this.sendStroke(msMSB);
        this.sendStroke(msLSB);
    }

    /**
     * Prints the given current time to the display.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param time
     *            Time in milliseconds.
     */
    public final void setTrackTime(final int playerID, final long time) {
        // Minutes are total minutes and do not wrap at 60. ms holds hundredths of a second, 0..99
        // for a non-negative time. For example, 83456 ms gives minutes 1, seconds 23, ms 45.
        int minutes = ((int) (time / 1000 / 60));
        int seconds = ((int) (time / 1000 % 60));
        int ms = ((int) (time / 10 % 100));

        MidiStroke msMinutes = new MidiStroke();
        MidiStroke msSeconds = new MidiStroke();
        MidiStroke msMSSeconds = new MidiStroke();

        msMinutes.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                66, minutes);
        msSeconds.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                67, seconds);
        msMSSeconds.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                68, ms);

        this.sendStroke(msSeconds);
        this.sendStroke(msMinutes);
        // Only the hundredths are range-checked; a negative time gives a negative value, which is
        // logged instead of sent.
        if (ms >= 0 && ms <= 127) {
            this.sendStroke(msMSSeconds);
        } else {
            this.logger.info("bome: ms wrong: " + ms + "(" + time + ")");
        }
    }

    /**
     * Clears the time from display.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     */
    public final void clearTime(final int playerID) {
        MidiStroke ms = new MidiStroke();
        // Sends 111 to controllers 66 to 68, the three fields setTrackTime writes. The one stroke
        // is reused, and each send happens before the next setMidiValues.
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                66, 111);
        this.sendStroke(ms);
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                67, 111);
        this.sendStroke(ms);
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                68, 111);
        this.sendStroke(ms);
    }

    /**
     * Clears the displayed track number from display.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     */
    public final void clearTrackNumber(final int playerID) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                64, 111);
        this.sendStroke(ms);
        ms = new MidiStroke();
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                65, 111);
        this.sendStroke(ms);
    }

    /**
     * Clears the pitch from display.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     */
    public final void clearPitch(final int playerID) {
        MidiStroke ms = new MidiStroke();
        // Sign controller 69 gets 0, the value setPitchSign uses for no sign. Digit controllers 70
        // and 71 get 111.
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                69, 0);
        this.sendStroke(ms);
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                70, 111);
        this.sendStroke(ms);
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                71, 111);
        this.sendStroke(ms);
    }

    /**
     * Really sends the given midi controll stroke to receiver.
     * 
     * @param midiStroke
     *            The midi stroke to send.
     */
    private void sendStroke(final MidiStroke midiStroke) {
        // Strokes are dropped without notice while no receiver is set or after
        // MidiControllerOldWay has been cleaned up.
        if (this.receiver == null
                || MidiControllerOldWay.isCleanUped() == true) {
            return;
        }
        try {
            // -1 is the javax.sound.midi time stamp for an unstamped message. Send failures are
            // only logged, so display updates never throw to the caller.
            this.receiver.send(midiStroke.getShortMessage(), -1);
        } catch (Exception e) {
            this.logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Sets the pitch sign.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param type
     *            0 for none, 1 for plus and 2 for minus.
     */
    public final void setPitchSign(final int playerID, final int type) {
        MidiStroke mspitchPOL = new MidiStroke();
        int plusMinus = 0;
        // Values other than 0, 1 and 2 leave plusMinus at 0.
        switch (type) {
        case 0:
            plusMinus = 0;
            break;
        case 1:
            plusMinus = 1;
            break;
        case 2:
            plusMinus = 2;
        default:
            break;
        }
        mspitchPOL.setMidiValues(playerID - 1,
                MidiCommand.CONTROL_CHANGE.type, 69, plusMinus);
        this.sendStroke(mspitchPOL);
    }

    /**
     * Sets pitch values.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param pitch
     *            Pitch value to set, e.g. 5,2%
     */
    public final void setPitch(final int playerID, final double pitch) {
        // The sign goes out first on controller 69, then the magnitude on 70 and 71.
        if (pitch > 0) {
            this.setPitchSign(playerID, 1);
        } else if (pitch < 0) {
            this.setPitchSign(playerID, 2);
        } else {
            this.setPitchSign(playerID, 0);
        }
        MidiStroke msMSB = new MidiStroke();
        MidiStroke msLSB = new MidiStroke();
        int abs;
        // The integer part goes to 70 and the first two decimals to 71, rounded. For example,
        // -3.5 gives sign 2, then 3 and 50; 5.25 gives 5 and 25.
        abs = (int) Math.round(Math.abs(pitch) * 100);
        int no1 = abs / 100;
        int no2 = abs % 100;

        msMSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                70, no1);
        msLSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                71, no2);

        this.sendStroke(msMSB);
        this.sendStroke(msLSB);
    }

    /**
     * Sets the playspeed displays percentage.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param percent
     *            The speed in % to display.
     */
    public final void setPercent(final int playerID, final int percent) {
        MidiStroke ms = new MidiStroke();
        // The percentage is sent as given, without a range check.
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                72, percent);
        this.sendStroke(ms);
    }

    /**
     * Sets BPM value on display.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param bpm
     *            to set
     */
    public final void setBpm(final int playerID, final double bpm) {
        // BPM is shown with one decimal: bpm * 10 is truncated, left-padded to four characters and
        // split into two pairs. 128.5 gives "1285", sent as 12 and 85; 95.0 gives " 950", sent as
        // 9 and 50.
        StringBuffer bpmS = new StringBuffer(String.valueOf((int) (bpm * 10))
                .trim());
        int lengthDiff = 4 - bpmS.length();
        for (int i = 0; i < lengthDiff; i++) {
            bpmS.insert(0, " ");
        }

        String firstTwoChars = bpmS.substring(0, 2).trim();
        String secondTwoChars = bpmS.substring(2, 4).trim();

        // An all-blank pair is sent as 111. This happens for bpm below 10: 5.0 gives "  50", sent
        // as 111 and 50.
        int firstTwoChartsI = 111;
        if (firstTwoChars.trim().length() > 0) {
            firstTwoChartsI = Integer.valueOf(firstTwoChars);
        }
        int secondTwoChartsI = 111;
        if (secondTwoChars.trim().length() > 0) {
            secondTwoChartsI = Integer.valueOf(secondTwoChars);
        }

        MidiStroke msMSB = new MidiStroke();
        MidiStroke msLSB = new MidiStroke();

        // These are the same controllers, 70 and 71, that setPitch writes.
        msMSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                70, firstTwoChartsI);
        msLSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                71, secondTwoChartsI);

        this.sendStroke(msMSB);
        this.sendStroke(msLSB);
    }

    /**
     * Displays the play mode on player display.
     * 
     * @param playerID
     *            1 for player 1, 2 for player 2, ...
     * @param on
     *            {@code true} for play and {@code false} for stop.
     */
    public final void setPlayingState(final int playerID, final boolean on) {
        MidiStroke ms = new MidiStroke();
        // Both states send value 33; only the controller differs, 79 for play and 78 for stop.
        if (on) {
            ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                    79, 33);
        } else {
            ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type,
                    78, 33);
        }
        this.sendStroke(ms);
    }

    /**
     * 
     * Class to provide the ticker task as a plain java TimerTask instance.
     * 
     */
    final class TickerPageTask extends TimerTask {
        /**
         * The current offset for scrolling.
         */
        private int offset = 0;
        /**
         * Sets the scrolling speed.
         */
        private int step = 1;
        /**
         * Length of the given String.
         */
        private int textLength;
        /**
         * The text to display.
         */
        private String text;
        /**
         * Player ID 1 for player 1, 2 for player 2, ...
         */
        private int playerID;

        /**
         * Creates a new instance of this class.
         * 
         * @param textLength
         *            Length of string.
         * @param text
         *            String to display.
         * @param playerID
         *            1 for player 1, 2 for player 2, ...
         */
        TickerPageTask(final int textLength, final String text,
                final int playerID) {
            this.textLength = textLength;
            this.text = text;
            this.playerID = playerID;
        }

        /**
         * Runs on the timer thread every 200 ms and shows a 12-character window starting at
         * offset. It pauses 1000 ms on the first window and again after the last one before
         * starting over. With 15 characters the offsets run 0 to 3, then back to 0.
         */
        @Override
        public final void run() {
            String s = "";
            if (this.textLength > 12) {
                int ticketTextOffsetEnd;
                if ((ticketTextOffsetEnd = this.offset + 12) > this.textLength) {
                    ticketTextOffsetEnd = this.textLength - 1;
                }
                s = this.text.substring(this.offset, ticketTextOffsetEnd);
            }
            BomeDisplay.this.showBottomLine(this.playerID, s);

            if (this.offset == 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    BomeDisplay.this.logger.log(Level.WARNING, "", e);
                }
            }

            this.offset += this.step;
            if (this.offset > this.textLength - 12 || this.offset < 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    BomeDisplay.this.logger.log(Level.WARNING, "", e);
                }
                this.offset = 0;
            }
        }
    }

    /**
     * 
     * Class to provide the ticker task as a plain java TimerTask instance.
     * 
     */
    final class TickerScrollTask extends TimerTask {
        /**
         * The current offset for scrolling.
         */
        private int offset = 0;
        /**
         * Sets the scrolling speed.
         */
        private int step = 1;
        /**
         * Length of the given String.
         */
        private int textLength;
        /**
         * The text to display.
         */
        private String text;
        /**
         * Player ID 1 for player 1, 2 for player 2, ...
         */
        private int playerID;

        /**
         * Creates a new instance of this class.
         * 
         * @param textLength
         *            Length of string.
         * @param text
         *            String to display.
         * @param playerID
         *            1 for player 1, 2 for player 2, ...
         */
        TickerScrollTask(final int textLength, final String text,
                final int playerID) {
            this.textLength = textLength;
            this.text = text;
            this.playerID = playerID;
        }

        /**
         * Uses the same windowing and pauses as TickerPageTask, but writes to the top line.
         */
        @Override
        public final void run() {
            int ticketTextOffsetEnd;
            if ((ticketTextOffsetEnd = this.offset + 12) > this.textLength) {
                ticketTextOffsetEnd = this.textLength - 1;
            }
            String ticketText = this.text.substring(this.offset,
                    ticketTextOffsetEnd);

            BomeDisplay.this.showTopLine(this.playerID, ticketText);

            if (this.offset == 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    BomeDisplay.this.logger.log(Level.WARNING, "", e);
                }
            }

            this.offset += this.step;
            if (this.offset > this.textLength - 12 || this.offset < 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    BomeDisplay.this.logger.log(Level.WARNING, "", e);
                }
                this.offset = 0;
            }
        }
    }
}
