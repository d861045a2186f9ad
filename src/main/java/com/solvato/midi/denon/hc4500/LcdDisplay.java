/*
 * Drives the controller's LCD as a lazily created singleton, by sending MIDI control-change
 * messages to a settable Receiver on channel playerID - 1. Text goes character by character: each
 * character maps to a DenonChar, whose upper and lower nibbles are sent to the msb and lsb
 * controllers of an LCD_DIGITS position. Positions 1 to 12 form the first line and 13 to 24 the
 * second. Track number, time, pitch or BPM, and progress go out as plain numbers on controllers 64
 * to 72. For players 1 and 2, text longer than a line can scroll on a per-player Timer.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.preferences.SystemPreferences;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.Receiver;

public class LcdDisplay {

	/**
	 * This is public and created on the first getInstance call.
	 */
	public static LcdDisplay instance;
	
	private Logger logger = Logger.getLogger(getClass().getName());
	private Receiver receiver;
	
	/**
	 * There is one timer and task pair for each of players 1 and 2. Other player ids never keep a
	 * ticker, so one started for them cannot be cancelled later.
	 */
	private Timer tickerTimer1;
	private Timer tickerTimer2;
	private TimerTask tickerTask1;
	private TimerTask tickerTask2;
	
	public static final int	TICKER_PAUSE_MS			= 1000;
	public static final int	TICKER_EDGE_PAUSE_MS	= 1000;
	public static final int	TICKER_PERIOD_MS		= 200;
	public static final int LINE_LENGTH = 12;
	public static final int LINE_LENGTH_ALT = 12;
	
	public static final int PITCH_DIRECTION_ZERO = 0;
	public static final int PITCH_DIRECTION_UP = 1;
	public static final int PITCH_DIRECTION_DOWN = 2;

	
	public static synchronized LcdDisplay getInstance() {
		if (instance == null) {
			instance = new LcdDisplay();
		}
		return instance;
	}

	private LcdDisplay() {
	}

	public Receiver getReceiver() {
		return receiver;
	}

	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * Sends the blank character's nibbles to positions 1 to 12, the positions writeLine uses with
	 * offset 0.
	 */
	public void clearDisplay(int playerID) {
		DenonChar code = DenonChar.BLANK;
		for (int i = 1; i < 13; i++) {
			LCD_DIGITS digit = LCD_DIGITS.getDigit(i);
			MidiStroke ms_MSB = new MidiStroke();
			MidiStroke ms_LSB = new MidiStroke();
			ms_MSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, digit.msb, code.upperNibble);
			ms_LSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, digit.lsb, code.lowerNibble);
			send(ms_MSB);
			send(ms_LSB);
		}
	}

	public void showArtistAndTitle(int playerID, String artist, String title) {
		writeLine(playerID, artist, 0);
		writeLine(playerID, title, LINE_LENGTH);
	}

	/**
	 * Text is padded with spaces to 12 characters, so shorter text overwrites whatever was left
	 * there. Anything past 12 characters is cut off. With "ABBA" at offset 12, positions 13 to 16
	 * get the letters and 17 to 24 get spaces. A character with no DenonChar is skipped and leaves
	 * the old one on screen. A null digit ends the loop early.
	 */
	public void writeLine(int playerID, String ticketText, int lineOffset) {
		int spaces = LINE_LENGTH - ticketText.length();
		for (int i = 0; i < spaces; i++) {
			ticketText += " ";
		}
		for (int i = 1; i <= Math.min(ticketText.length(), LINE_LENGTH); i++) {
			DenonChar code = DenonChar.forChar(ticketText.charAt(i - 1));
			if (code == null) {
				continue;
			}
			
			LCD_DIGITS digit = LCD_DIGITS.getDigit(i + lineOffset);
			if (digit == null) {
				return;
			}
			MidiStroke ms_MSB = new MidiStroke();
			MidiStroke ms_LSB = new MidiStroke();
			ms_MSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, digit.msb, code.upperNibble);
			ms_LSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, digit.lsb, code.lowerNibble);
			send(ms_MSB);
			send(ms_LSB);
		}
	}

	
	public void showScrollingArtistTitle(final int playerID, final String artist, final String title) {
		
		Timer t = null;
		TimerTask tt = null;

		if(playerID==1){
			t = tickerTimer1;
			tt=tickerTask1;
		}
		else
		if(playerID==2){
			t = tickerTimer2;
			tt=tickerTask2;
		}
		
		// The previous ticker is cancelled before the new text is checked, so it stops even when
		// the new text is short. A cancelled Timer cannot be rescheduled, which is why a new one
		// is made below.
		if (t != null) {
			t.cancel();
			t.purge();
		}

		final int textLength = Math.max(artist.length(), title.length());

		// Scrolling happens only when the longer of the two strings exceeds a line and the ticker
		// setting is enabled. Otherwise both lines are written once.
		if (textLength > LINE_LENGTH	&& SystemPreferences.getInstance().sp_isEnableTicker()) {

			if (tt != null) {
				tt.cancel();
			}
			tt = new TimerTask() {
				int	position	= 0;
				int step =1;
				
				@Override
				public void run() {
					// The shorter line is offset so that both lines reach their ends together.
					// With a 16-character artist and a 10-character title, textLength is 16.
					// artistStart follows position from 0 to 4, while titleStart stays 0.
					int artistStart = Math.max(0, Math.min(position - textLength + artist.length(), artist.length() - LINE_LENGTH));
					int titleStart = Math.max(0, Math.min(position - textLength + title.length(), title.length() - LINE_LENGTH));
					
					showArtistAndTitle(playerID, artist.substring(artistStart), title.substring(titleStart));
					// The sleep runs on the timer thread, and schedule uses a fixed delay. The
					// next tick is therefore postponed, holding the start of the text for a
					// second.
					if (position == 0){
						try {
							Thread.sleep(TICKER_EDGE_PAUSE_MS);
						} catch (InterruptedException e1) {
							logger.log(Level.WARNING, "", e1);
						}
					}
					position += step;
					// With step 1, position runs from 0 to textLength - 12. Once it passes that,
					// the thread pauses a second at the end and resets to 0.
					if (position > textLength - LINE_LENGTH || position < 0) {
						try {
							Thread.sleep(TICKER_EDGE_PAUSE_MS);
						} catch (InterruptedException e1) {
							logger.log(Level.WARNING, "", e1);
						}
						position = 0;
					}
				}
			};
			t = new Timer();
			t.schedule(tt, 0, TICKER_PERIOD_MS);
		} else {
			showArtistAndTitle(playerID, artist, title);
			// A null timer is stored so the next call has nothing to cancel.
			t = null;
		}
		if(playerID==1){
			tickerTimer1 = t;
			tickerTask1 = tt;
		}
		else
			if(playerID==2){
				tickerTimer2 = t;
				tickerTask2 = tt;
			}
	}

	/**
	 * Pads or truncates to 24 characters and fills positions 1 to 24, so the text runs across both
	 * lines. Unlike writeLine, a null digit is not checked here.
	 */
	public void writeText(int playerID, String text) {
		int textLength = text.length();
		int displayLength = LINE_LENGTH *2;
		int diff = displayLength - textLength;
		
		for (int i = 0; i < diff; i++) {
			text += " ";
		}
		if (text.length() > LINE_LENGTH * 2)
			text = text.substring(0, LINE_LENGTH * 2); // the rest is not displayable
		
		for (int i = 1; i <= text.length(); i++) {
			DenonChar code = DenonChar.forChar(text.charAt(i - 1));
			if (code == null) {
				continue;
			}
			LCD_DIGITS digit = LCD_DIGITS.getDigit(i);
			MidiStroke ms_MSB = new MidiStroke();
			MidiStroke ms_LSB = new MidiStroke();
			ms_MSB.setMidiValues(
					playerID - 1,
					MidiCommand.CONTROL_CHANGE.type,
					digit.msb,
					code.upperNibble);
			ms_LSB.setMidiValues(
					playerID - 1,
					MidiCommand.CONTROL_CHANGE.type,
					digit.lsb,
					code.lowerNibble);
			send(ms_MSB);
			send(ms_LSB);
		}
	}


    /**
     * A track above 99 is split into two values: 123 sends 1 on controller 64 and 23 on controller
     * 65. A track of 99 or below sends 111 (blank) on 64 and the number itself on 65.
     */
    public void setTrackNumber(int playerID, int trackNO){
		MidiStroke ms_MSB = new MidiStroke();
		MidiStroke ms_LSB = new MidiStroke();
		if (trackNO > 99) {
			int no1 = trackNO / 100;
			int no2 = trackNO % 100;
			ms_MSB.setMidiValues(
					playerID - 1,
					MidiCommand.CONTROL_CHANGE.type,
					64, // track number hundreds
					no1);
			ms_LSB.setMidiValues(
					playerID - 1,
					MidiCommand.CONTROL_CHANGE.type,
					65, // track number tens and units
					no2);
		} else {
			// code for blank
			ms_MSB.setMidiValues(
					playerID - 1,
					MidiCommand.CONTROL_CHANGE.type,
					64,
					111);
			ms_LSB.setMidiValues(
					playerID - 1,
					MidiCommand.CONTROL_CHANGE.type,
					65,
					trackNO);
		}
		send(ms_MSB);
		send(ms_LSB);
	}
	
	/**
	 * For 125,340 ms this gives minutes 2, seconds 5 and hundredths 34. Minutes do not wrap at 60,
	 * so 3,700,000 ms shows 61. The seconds are sent before the minutes.
	 */
	public void setTime(int playerID, long time){
		int hours = (int) (time / 1000L / 60 / 60);
		int minutes = (int) (time / 1000 / 60);
		int seconds = (int) (time / 1000 % 60);
		int ms = (int) ((time / 10 ) % 100);

		MidiStroke ms_minutes = new MidiStroke();
		MidiStroke ms_seconds = new MidiStroke();	
		MidiStroke ms_mseconds = new MidiStroke();	
		
		// hours are not displayed, they are omitted...

		ms_minutes.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				66, // minutes
				minutes);

		ms_seconds.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				67, // seconds
				seconds);


		ms_mseconds.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				68, // hundredths of a second
				ms);

		send(ms_seconds);
		send(ms_minutes);
		// The hundredths value lies between -99 and 99, so it fails this check only when time is
		// negative. In that case it is logged instead of sent.
		if(ms >=0 && ms <= 127)
			send(ms_mseconds);
		else
			logger.info("denon: ms wrong: " + ms + "(" + time + ")");
	}

	/**
	 * clears time display
	 * @param playerID
	 */
	public void clearTime(int playerID){
		
		int noChar = 111; //empty char
		
		// One MidiStroke is reused for all three controllers, with its values reset before each
		// send.
		MidiStroke ms = new MidiStroke(); 
		ms.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				66,
				noChar);
		send(ms);

		ms.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				67,
				noChar);
		send(ms);

		ms.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				68,
				noChar);
		send(ms);
	}
	
	/**
	 * clear the track number
	 * @param playerID
	 */
	public void clearTrackNumber(int playerID){

		int noChar = 111; //empty char

		
		MidiStroke ms_1 = new MidiStroke();
		ms_1.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				64,
				noChar);
		send(ms_1);

		MidiStroke ms_2 = new MidiStroke();
		ms_2.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				65,
				noChar);
		send(ms_2);

	}

	
	
	/**
	 * Sets polarity 0 (no direction) on controller 69 and blanks the two pitch digit controllers,
	 * 70 and 71.
	 */
	public void resetPitchDisplay(int playerID){

		int noChar = 111; //empty char
		int noPitchZero = 0; //no pitch direction

		MidiStroke ms = new MidiStroke(); 
		ms.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				69, // pitch polarity
				noPitchZero);
		send(ms);
		
		ms.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				70,
				noChar);
		send(ms);
		ms.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				71,
				noChar);
		send(ms);
	}

	
	
	/**
	 * A timestamp of -1 means none, as the javax.sound.midi Receiver defines it. Messages are
	 * silently dropped when there is no receiver or MidiControllerOldWay reports it is cleaned up.
	 * Send errors are logged rather than thrown, so the ticker thread keeps running.
	 */
	protected void send(MidiStroke midiStroke) {
		if (receiver != null && !MidiControllerOldWay.isCleanUped()) {
			try {
				receiver.send(midiStroke.getShortMessage(), -1);
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	public void setPitchDirection(int playerID, int type) {
		MidiStroke ms_pitchPOL = new MidiStroke();
		int plusMinus = 0;
		// The UP and DOWN constants map to the same numbers, 1 and 2. Any other value sends 0.
		switch (type) {
		case LcdDisplay.PITCH_DIRECTION_UP: plusMinus= 1; break;
		case LcdDisplay.PITCH_DIRECTION_DOWN: plusMinus = 2; break;
		default: plusMinus = 0; break;
		}
		 
		ms_pitchPOL.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				69,
				plusMinus);
		send(ms_pitchPOL);
	}

	
	/**
	 * @param playerID
	 * @param pitch is a percentual number: example 5.6
	 */
	public void setPitch(int playerID, double pitch) {

		if(pitch > 0)
			setPitchDirection(playerID, PITCH_DIRECTION_UP);
		else
			if(pitch<0)
				setPitchDirection(playerID, PITCH_DIRECTION_DOWN);
		else
			setPitchDirection(playerID, PITCH_DIRECTION_ZERO);
			
		MidiStroke ms_MSB = new MidiStroke();
		MidiStroke ms_LSB = new MidiStroke();
		// A pitch of -5.6 sets direction DOWN and becomes 560, sent as 5 on controller 70 and 60
		// on controller 71. Magnitudes of 100 or more are clamped to 9999, which shows as 99 and
		// 99.
		int no2 = (int) Math.round(Math.abs(pitch) * 100);
		if (no2 >= 10000) {
			no2 = 9999;
		}
		int no1 = no2 / 100;
		no2 = no2 % 100;
		ms_MSB.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				70,
				no1);
		ms_LSB.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				71,
				no2);
		send(ms_MSB);
		send(ms_LSB);
	}

	public void setProgress(int playerID, int percent){
		
		MidiStroke ms_progress = new MidiStroke();
		// The percent is sent as the data byte unchanged, with no scaling.
		ms_progress.setMidiValues(
				playerID - 1,
				MidiCommand.CONTROL_CHANGE.type,
				72, // progress indicator
				percent);
		send(ms_progress);
		
	}
	
	
	/**
	 * @param playerID
	 * @param deckBPM
	 */
	public void setBpm(int playerID, double deckBPM) {
		// The BPM is scaled by ten and left-padded to four characters, then split into two pairs.
		// 128.5 becomes "1285", sent as 12 and 85. 5.0 becomes "  50", so the blank first pair
		// sends 111 and the second sends 50. Only the first four characters are used.
		StringBuffer bpmS = new StringBuffer(Integer.valueOf((int) (deckBPM * 10)).toString().trim());
		int lengthDiff = 4 - bpmS.length();

		for (int i = 0; i < lengthDiff; i++) {
			bpmS.insert(0, " ");
		}

		String firstTwoChars = bpmS.substring(0, 2).trim();
		String secondTwoChars = bpmS.substring(2, 4).trim();
		
		int firstTwoChartsI = 111; //empty char;
		if(firstTwoChars.trim().length()>0)
			firstTwoChartsI = Integer.valueOf(firstTwoChars);
		
		int secondTwoChartsI = 111; //empty char;
		if(secondTwoChars.trim().length()>0)
			secondTwoChartsI = Integer.valueOf(secondTwoChars);

		MidiStroke ms_MSB = new MidiStroke();
		MidiStroke ms_LSB = new MidiStroke();
		ms_MSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 70, firstTwoChartsI);
		ms_LSB.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 71, secondTwoChartsI);
		send(ms_MSB);
		send(ms_LSB);
	}


	/**
	 * clears the pitch direction indicator
	 * @param playerID
	 */
	public void setBpmMode(int playerID, boolean bpmMode){
		MidiStroke ms_pitchPOL = new MidiStroke();
		// This sends the same message as setPitchDirection with PITCH_DIRECTION_ZERO.
		ms_pitchPOL.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 69, 0);
		send(ms_pitchPOL);
	}
	
	
	
	public void setLedState(int playerID, boolean on){
		MidiStroke ms = new MidiStroke();
		// Both states send the value 33. Only the controller number tells them apart: 79 for on,
		// 78 for off.
		if(on)
			ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 79, 33);
		else
			ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 78, 33);
		send(ms);
	}
}
