/*
 * Drives the HC4500 LCD by sending MIDI CONTROL_CHANGE messages on channel playerID - 1 through
 * the shared receiver, using a separate controller number for each display field. Two text lines
 * of 12 characters each show artist and title. When the longer text does not fit and the ticker
 * preference is on, a per-player Timer scrolls both lines. Track number, time, pitch or BPM,
 * percentage and an indicator each map to fixed controllers. Every method ends in sendStroke,
 * which drops messages while no receiver is set or after MidiControllerOldWay reports it has been
 * cleaned up.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.bome.LcdCharCode;
import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.preferences.SystemPreferences;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.Receiver;

public class LcdDisplayController
{
    Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Package-private and never set by this class; until other code assigns it, every stroke is
     * discarded.
     */
    Receiver receiver;
    private static LcdDisplayController instance;

    /**
     * One timer and ticker task per player (1 or 2); each showScrollingText call replaces them, so
     * only the latest ticker for a player stays alive.
     */
    private Timer timerPlayer1;
    private Timer timerPlayer2;

    // Scrolltasks for playback
    private TimerTask tickerTaskPlayer1;
    private TimerTask tickerTaskPlayer2;

    public static synchronized LcdDisplayController getInstance()
    {
	if (instance == null)
	{
	    instance = new LcdDisplayController();
	}
	return instance;
    }

    private LcdDisplayController()
    {
    }

    /**
     * Zeigt den Artist und den Title in Zeile 1 und 2.
     */
    public final void showArtistAndTitle(final int playerID, final String artist, final String title)
    {
	showText(playerID, artist, 0);
	// The offset of 12 puts the title on digit positions 13 to 24, after the artist's positions 1
	// to 12.
	showText(playerID, title, 12);
    }

    /**
     * Zeigt Text in der angegebenen Zeile.
     */
    private void showText(final int playerID, final String ticketText, final int lineOffset)
    {
	String artist = ticketText;
	final int maxLength = 12;

	// Padding to 12 writes spaces into unused positions, which overwrites characters left over
	// from a longer earlier text.
	while (artist.length() < maxLength)
	{
	    artist += " ";
	}
	// The loop index is 1-based to match the digit numbering, and anything past the 12th character
	// is cut off.
	for (int i = 1; i <= Math.min(artist.length(), maxLength); i++)
	{
	    final LcdCharCode code;
	    // A character with no LCD code is shown as a space (see LcdCharCode.fromCharacter).
	    if ((code = LcdCharCode.fromCharacter(String.valueOf(artist.charAt(i - 1)))) != null)
	    {
		LCD_DIGITS digit;
		// If no digit exists for this position, the rest of the line is abandoned rather than
		// skipped.
		if ((digit = LCD_DIGITS.getDigit(i + lineOffset)) == null)
		{
		    return;
		}
		// Each character needs two control changes: the digit's msb controller carries the code's
		// msb, and the digit's lsb controller carries the code's lsb.
		final MidiStroke msMSB = new MidiStroke();
		final MidiStroke msLSB = new MidiStroke();
		msMSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, digit.msb, code.msb);
		msLSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, digit.lsb, code.lsb);
		sendStroke(msMSB);
		sendStroke(msLSB);
	    }
	}
    }

    /**
     * Zeigt ein scrollendes Display mit den angegebenen Werten an.
     */
    public final void showScrollingText(final int playerID, final String artist, final String title)
    {
	Timer t = null;
	TimerTask tt = null;

	if (playerID == 1)
	{
	    t = timerPlayer1;
	    tt = tickerTaskPlayer1;
	}
	else if (playerID == 2)
	{
	    t = timerPlayer2;
	    tt = tickerTaskPlayer2;
	}
	// Stops the player's running ticker before anything is drawn, so an old task cannot overwrite
	// the new text.
	if (t != null)
	{
	    t.cancel();
	    t.purge();
	}

	int textLength;
	Timer timer = null;

	// Scrolling happens only when the longer of the two texts exceeds 12 characters and the ticker
	// preference is on; otherwise the text is drawn once and cut to 12.
	if ((textLength = Math.max(artist.length(), title.length())) > 12
	    && SystemPreferences.getInstance().sp_isEnableTicker())
	{
	    if (tt != null)
	    {
		tt.cancel();
	    }
	    tt = new TimerTask()
	    {
		private int position = 0;
		private int step = 1;

		@Override
		public final void run()
		{
		    // Each line's start index makes the line reach its end exactly when position reaches
		    // textLength - 12. For example, with an artist of 20 characters and a title of 15,
		    // position 5 gives artistStart 5 and titleStart 0, and position 8 gives 8 and 3.
		    int artistStart = Math.max(0,
			    Math.min(position - textLength + artist.length(), artist.length() - 12));
		    int titleStart = Math.max(0,
			    Math.min(position - textLength + title.length(), title.length() - 12));

		    showArtistAndTitle(playerID, artist.substring(artistStart), title.substring(titleStart));

		    // The sleep runs on the timer thread, so it holds the first frame for about a second
		    // before scrolling begins.
		    if (position == 0)
		    {
			try
			{
			    Thread.sleep(1000);
			}
			catch (InterruptedException e1)
			{
			    logger.log(Level.WARNING, "", e1);
			}
		    }
		    position += step;
		    // After the last frame, position textLength - 12, the ticker pauses again and restarts
		    // from the beginning instead of scrolling back.
		    if (position > textLength - 12 || position < 0)
		    {
			try
			{
			    Thread.sleep(1000);
			}
			catch (InterruptedException e1)
			{
			    logger.log(Level.WARNING, "", e1);
			}
			position = 0;
		    }
		}
	    };

	    timer = new Timer();
	    // Fixed-delay scheduling, one step every 200 ms, counted after the previous run ends, so
	    // the sleeps stretch the cycle rather than causing bursts of catch-up runs.
	    timer.schedule(tt, 0, 200);
	}
	else
	{
	    showArtistAndTitle(playerID, artist, title);
	}

	// The stored timer is null when the text was drawn statically, so the next call has nothing to
	// cancel; other player IDs are never stored and cannot be cancelled later.
	if (playerID == 1)
	{
	    timerPlayer1 = timer;
	    tickerTaskPlayer1 = tt;
	}
	else if (playerID == 2)
	{
	    timerPlayer2 = timer;
	    tickerTaskPlayer2 = tt;
	}
    }

    /**
     * Zeigt trackNO als Tracknummer an.
     */
    public final void showTrackNumber(final int playerID, final int trackNO)
    {
	final MidiStroke msMSB = new MidiStroke();
	final MidiStroke msLSB = new MidiStroke();
	// Above 99 the number is split into hundreds and remainder: for example, 123 sends 1 on 0x40
	// and 23 on 0x41. Otherwise 0x40 gets 0x6f, the same value the clear methods send.
	if (trackNO > 99)
	{
	    final int no1 = trackNO / 100;
	    final int no2 = trackNO % 100;
	    msMSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x40, no1);
	    msLSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x41, no2);
	}
	else
	{
	    msMSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x40, 0x6f);
	    msLSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x41, trackNO);
	}
	sendStroke(msMSB);
	sendStroke(msLSB);
    }

    /**
     * Zeit, in ms.
     */
    public final void showTime(final int playerID, long time)
    {
	long h = time / 1000 / 60 / 60;
	// Minutes are total minutes and do not wrap at 60, and the third field holds hundredths: for
	// example, 3725500 ms gives minutes 62, seconds 5 and ms 50.
	int minutes = (int) (time / 1000 / 60);
	int seconds = (int) ((time / 1000) % 60);
	int ms = (int) ((time / 10) % 100);

	MidiStroke msMinutes = new MidiStroke();
	MidiStroke msSeconds = new MidiStroke();
	MidiStroke msMSSeconds = new MidiStroke();

	msMinutes.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x42, minutes);
	msSeconds.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x43, seconds);
	msMSSeconds.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x44, ms);
	sendStroke(msSeconds);
	sendStroke(msMinutes);
	// For time of zero or more, ms is always 0 to 99; a negative time gives a negative value,
	// which is only logged, while minutes and seconds have already been sent.
	if (ms < 0 || ms > 127)
	{
	    logger.info("denon: ms wrong: "+ms+"("+time+")");
	}
	else
	{
	    sendStroke(msMSSeconds);
	}
    }

    public final void clearTimeDisplay(final int playerID)
    {
	final MidiStroke ms = new MidiStroke();
	// Resets the three time controllers, 0x42 to 0x44, that showTime writes.
	ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x42, 0x6f);
	sendStroke(ms);
	ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x43, 0x6f);
	sendStroke(ms);
	ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x44, 0x6f);
	sendStroke(ms);
    }

    public final void clearTrackNumber(final int playerID)
    {
	final MidiStroke ms1 = new MidiStroke();
	ms1.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x40, 0x6f);
	sendStroke(ms1);

	final MidiStroke ms2 = new MidiStroke();
	ms2.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x41, 0x6f);
	sendStroke(ms2);
    }

    public final void clearPitchDisplay(final int playerID)
    {
	final MidiStroke ms = new MidiStroke();
	// Controller 0x45 is the sign slot that setPitchSign writes, and 0 there means no sign.
	ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x45, 0);
	sendStroke(ms);
	ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x46, 0x6f);
	sendStroke(ms);
	ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x47, 0x6f);
	sendStroke(ms);
    }

    private void sendStroke(final MidiStroke midiStroke)
    {
	// A missing receiver or a cleaned-up controller makes the call a silent no-op; a timestamp of
	// -1 tells javax.sound.midi the message has no time stamp.
	if (receiver == null || MidiControllerOldWay.isCleanUped())
	    return;
	try
	{
	    receiver.send(midiStroke.getShortMessage(), -1);
	}
	catch (final Exception e)
	{
	    // Send failures are logged and swallowed, so a display update never throws to the caller.
	    logger.log(Level.WARNING, "", e);
	}
    }

    public final void setPitchSign(final int playerID, final int type)
    {
	// 1 = plus, 2 = minus, anything else = no sign
	int plusMinus = 0;
	final MidiStroke mspitchPOL = new MidiStroke();
	switch (type)
	{
	case 0:
	    plusMinus = 0;
	    break;
	case 1:
	    plusMinus = 1;
	    break;
	case 2:
	    plusMinus = 2;
	    break;
	default:
	    plusMinus = 0;
	}
	mspitchPOL.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x45, plusMinus);
	sendStroke(mspitchPOL);
    }

    public final void setPitch(final int playerID, final double pitch)
    {
	if (pitch > 0)
	{
	    setPitchSign(playerID, 1);
	}
	else if (pitch < 0)
	{
	    setPitchSign(playerID, 2);
	}
	else
	{
	    setPitchSign(playerID, 0);
	}

	final MidiStroke msMSB = new MidiStroke();
	final MidiStroke msLSB = new MidiStroke();

	int no2;
	// The pitch is shown in hundredths on two controllers: for example, -3.456 sends the minus
	// sign, then rounds 345.6 to 346 and sends 3 and 46. Magnitudes of 100 and above are capped at
	// 9999, which shows 99.99.
	if ((no2 = (int) Math.round(Math.abs(pitch) * 100)) >= 10000)
	{
	    no2 = 9999;
	}
	final int no1 = no2 / 100;
	no2 = no2 % 100;
	msMSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x46, no1);
	msLSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x47, no2);
	sendStroke(msMSB);
	sendStroke(msLSB);
    }

    public final void setPercentage(final int playerID, final int percent)
    {
	final MidiStroke ms = new MidiStroke();

	ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x48, percent);
	sendStroke(ms);
    }

    public final void setBpm(final int playerID, final double bpm)
    {
	// BPM is shown in tenths as four right-aligned characters split into two pairs on the same
	// controllers as the pitch. For example, 128.5 becomes "1285" and sends 12 and 85, while 95.0
	// becomes " 950" and sends 9 and 50.
	StringBuffer bpmS = new StringBuffer((String.valueOf((int) (bpm * 10))).trim());

	int lengthDiff = 4 - bpmS.length();
	for (int i = 0; i < lengthDiff; i++)
	{
	    bpmS.insert(0, " ");
	}

	String firstTwoChars = bpmS.substring(0, 2).trim();
	String secondTwoChars = bpmS.substring(2, 4).trim();

	// A pair made only of padding spaces sends 0x6f: for example, bpm 0 becomes "   0", which
	// sends 0x6f and 0.
	int firstTwoChartsI = 0x6f;
	if (firstTwoChars.trim().length() > 0)
	{
	    firstTwoChartsI = Integer.valueOf(firstTwoChars);
	}
	int secondTwoChartsI = 0x6f;
	if (secondTwoChars.trim().length() > 0)
	{
	    secondTwoChartsI = Integer.valueOf(secondTwoChars);
	}

	final MidiStroke msMSB = new MidiStroke();
	final MidiStroke msLSB = new MidiStroke();
	msMSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x46, firstTwoChartsI);
	msLSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x47, secondTwoChartsI);
	sendStroke(msMSB);
	sendStroke(msLSB);
    }

    public final void setIndicator(final int playerID, final boolean on)
    {
	final MidiStroke ms = new MidiStroke();
	// On and off use separate controllers, 0x4f and 0x4e, both with value 0x21, rather than one
	// controller with two values.
	if (on)
	    ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x4f, 0x21);
	else
	    ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 0x4e, 0x21);
	sendStroke(ms);
    }
}
