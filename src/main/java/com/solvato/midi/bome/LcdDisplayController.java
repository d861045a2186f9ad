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
 * Sends text, time, track number, pitch and BPM values to the Bome MIDI LCD Display
 *
 */
public class LcdDisplayController{

	/**
	 * Single shared instance, created lazily by getInstance; every caller drives the same receiver
	 * and timers.
	 */
	public static LcdDisplayController instance;

	private Logger logger = Logger.getLogger( getClass().getName());
	private Receiver receiver;
	
	private Timer tickerTimerOne;
	private Timer tickerTimerTwo;
	
	private Timer scrollTimerOne;
	private Timer scrollTimerTwo;
	
	private TimerTask tickerTaskOne;
	private TimerTask tickerTaskTwo;
	
	private TimerTask scrollTaskOne;
	private TimerTask scrollTaskTwo;
	
	public static final int DELAY_MS = 1000; 
	public static final int PAUSE_MS = 1000; 
	public static final int SCROLL_PERIOD_MS = 200; 
	public static final int LINE_WIDTH = 12; 
	public static final int DISPLAY_WIDTH = 12; 
	
	public static final int PITCH_ZERO = 0;
	public static final int PITCH_PLUS = 1;
	public static final int PITCH_MINUS = 2;
	
	/**
	 * get LcdDisplayController Class-Instance (Singleton)
	 * @return {@link LcdDisplayController} Singleton
	 */
	public static synchronized LcdDisplayController getInstance(){
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (instance==null)
			instance = new LcdDisplayController();
		return instance;
	}
	
	private LcdDisplayController(){}
	
	/**
	 * Get Midi Receiver
	 * @return {@link Receiver} for the Midi-Signals
	 */
	public Receiver getReceiver() {
		return receiver;
	}

	/**
	 * sets MIDI-Receiver for trigger messages
	 * @param receiver {@link Receiver} for the Midi-Signals
	 */
	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * clears Display
	 * @param playerID 
	 */
	public void clearDisplay(final int playerID) {
		// Writes a space to digits 1 to 12, the first line; writeTextAt puts the second line at
		// digits 13 and up.
		LcdCharCode code = LcdCharCode.CHAR_SPACE;
		LCD_DIGITS digit;
		for (int i=1; i<13; i++){
			digit = LCD_DIGITS.getDigit(i);
			MidiStroke msMSB = new MidiStroke();
			MidiStroke msLSB = new MidiStroke();
			// The MIDI channel is playerID-1, so player 1 uses channel 0. Each character takes two
			// control changes, one per half of its code.
			msMSB.setMidiValues( playerID-1, MidiCommand.CONTROL_CHANGE.type, digit.msb, code.msb);
			msLSB.setMidiValues( playerID-1, MidiCommand.CONTROL_CHANGE.type, digit.lsb, code.lsb);
			sendStroke( msMSB );
			sendStroke( msLSB );
		}
	}
	
	/**
	 * shows ticket-text
	 * @param playerID 
	 * @param ticketText 
	 */
	public void showTicketText(final int playerID, final String ticketText){
		writeTextAt( playerID,  ticketText,  0);
	}
	
	/**
	 * shows ticket-text on line2
	 * @param playerID 
	 * @param ticketText 
	 */
	public void showTicketTextLine2(final int playerID, final String ticketText){
		writeTextAt( playerID,  ticketText,  12); //12 is offset for second display line
	}

	/**
	 * writes text to LCD display
	 * @param playerID {@link Integer}
	 * @param ticketText {@link String}
	 * @param lineOffset {@link Integer} (0 for first and 12 for second display line)
	 */
	public void writeTextAt(final int playerID, String ticketText, int lineOffset) {
		//fill up
		int diff = LINE_WIDTH - ticketText.length();
		// Pads short text with spaces to LINE_WIDTH so characters left from a longer earlier text
		// get overwritten. Longer text is not cut here.
		for (int i=0; i<diff; i++)
			ticketText +=' ';

		String ch;
		LcdCharCode code;
		LCD_DIGITS digit;
		// Positions are 1-based: with lineOffset 12, character 1 goes to digit 13.
		for (int i=1; i<=ticketText.length(); i++){
			ch = String.valueOf( ticketText.charAt(i-1) );
			// forCharacter maps unknown characters to a space.
			code = LcdCharCode.fromCharacter(ch);
			if (code==null)
				continue;
			
			// A null digit ends the write, and the rest of the text is dropped.
			digit = LCD_DIGITS.getDigit(i+lineOffset);
			if (digit==null)
				break;
			
			MidiStroke msMSB = new MidiStroke();
			MidiStroke msLSB = new MidiStroke();
			msMSB.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, digit.msb, code.msb);
			msLSB.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, digit.lsb, code.lsb);
			sendStroke( msMSB );
			sendStroke( msLSB );
		}
	}

	/**
	 * starts ticking text
	 * @param playerID {@link Integer}
	 * @param text {@link String}
	 */
	public void startTicker(final int playerID, final String text){
		// Only players 1 and 2 have a stored ticker timer and task.
		Timer t = null;
		TimerTask tt = null;
		if (playerID==1){
			t = tickerTimerOne;
			tt = tickerTaskOne;
		}else if (playerID==2){
			t = tickerTimerTwo;
			tt = tickerTaskTwo;
		}
		// Stops the previous ticker first; otherwise two timers would write the same line in turn.
		if (t != null){
			t.cancel();
			t.purge();
		}
		final String txt = text.trim();
		final int textLength = txt.length();
		// Scrolls only when the trimmed text is longer than 12 characters and the ticker
		// preference is on. Otherwise the text is written once.
		if (textLength > LINE_WIDTH && SystemPreferences.getInstance().sp_isEnableTicker() ){
			if (tt!=null)
				tt.cancel();
			
			tt = new TimerTask() {
				// offset is the start of the 12-character window. Example: 20 characters give
				// offsets 0 to 8, which is nine frames, then it starts over.
				int offset = 0;
				int step = 1;
				@Override
				public void run() {
					String ticketText = "";
					int ticketTextOffsetEnd = offset + LINE_WIDTH;
					if (ticketTextOffsetEnd >  textLength)
						ticketTextOffsetEnd = textLength-1;
					ticketText = text.substring(offset, ticketTextOffsetEnd);
					showTicketText( playerID, ticketText );
					// Holds the first frame for PAUSE_MS. Sleeping inside run delays this timer's
					// later runs, because a Timer runs its tasks on one thread.
					if (offset==0)
						try {
							Thread.sleep((long)PAUSE_MS);
						} catch (InterruptedException e1) {
							logger.log(Level.WARNING, "", e1);
						}
					offset+=step;
					// After the last window, pauses PAUSE_MS and restarts at offset 0. The offset
					// < 0 check covers a negative step.
					if (offset > (textLength-LINE_WIDTH) || offset < 0)	{
						try {
							Thread.sleep((long)PAUSE_MS);
						} catch (InterruptedException e1) {
							logger.log(Level.WARNING, "", e1);
						}
						offset = 0;
					}
				}
			};
			t = new Timer();
			// The first frame shows at once, then one every SCROLL_PERIOD_MS (200 ms) plus any
			// pause.
			t.schedule(tt, 0, (long)(SCROLL_PERIOD_MS) ); 
		}else{
			showTicketText( playerID, text );
			// A null timer means no ticker is running, so the next call skips the cancel.
			t = null;
		}		
		if (playerID==1){
			tickerTimerOne = t;
			tickerTaskOne = tt;
		}else if (playerID==2){
			tickerTimerTwo = t;
			tickerTaskTwo = tt;
		}
	}
	
	/**
	 * starts scrolling Text
	 * @param playerID
	 * @param text
	 */
	public void startScrollingText(final int playerID, final String text) {
		Timer t = null;
		TimerTask tt = null;
		
		if (playerID==1){
			t = scrollTimerOne;
			tt = scrollTaskOne;
		}else if (playerID==2){
			t = scrollTimerTwo;
			tt = scrollTaskTwo;
		}
		if (t != null){
			t.cancel();
			t.purge();
		}
		final String txt = text.trim();
		final int textLength = txt.length();
		// Same scheme as startTicker but on the second line, with no preference check.
		if (textLength <= LINE_WIDTH ){
			showTicketTextLine2( playerID, text );
			t = null;
		}else{
			if (tt!=null)
				tt.cancel();
			
			tt = new TimerTask() {
				int offset = 0;
				int step = 1;
				@Override
				public void run() {
					String ticketText = "";
					if (textLength > LINE_WIDTH){
						int ticketTextOffsetEnd = offset + LINE_WIDTH;
						if (ticketTextOffsetEnd >  textLength)
							ticketTextOffsetEnd = textLength-1;
						ticketText = text.substring(offset, ticketTextOffsetEnd);
					} 
					showTicketTextLine2( playerID, ticketText );
					if (offset==0)
						try {
							Thread.sleep((long)PAUSE_MS);
						} catch (InterruptedException e1) {
							logger.log(Level.WARNING, "", e1);
						}
					offset+=step;
					if (offset > (textLength-LINE_WIDTH) || offset < 0)	{
						try {
							Thread.sleep((long)PAUSE_MS);
						} catch (InterruptedException e1) {
							logger.log(Level.WARNING, "", e1);
						}
						offset = 0;
					}
				}
			};
			t = new Timer();
			t.schedule(tt, 0, (long)(SCROLL_PERIOD_MS) );
		}
		if (playerID==1){
			scrollTimerOne = t;
			scrollTaskOne = tt;
		}else if (playerID==2){
			scrollTimerTwo = t;
			scrollTaskTwo = tt;
		}
	}
	
	/**
	 * writes the two text lines to the display (no auto step)
	 * @param playerID
	 * @param text
	 */
	public void writeFullText(final int playerID, String text){
		final int textLength = text.length();
		// Both lines together: the text is padded or cut to exactly 24 characters, for digits 1 to
		// 24.
		final int displayLength = LINE_WIDTH*2;
		int diff = displayLength - textLength;
		
		//fill up with ' '
		for (int i=0; i<diff; i++)
			text +=' ';

		//check max length
		if (text.length() > displayLength)
			text = text.substring(0, displayLength);
		
		String ch;
		LcdCharCode code;
		LCD_DIGITS digit;
		for (int i=1; i<=text.length(); i++){
			ch = String.valueOf( text.charAt(i-1) );
			code = LcdCharCode.fromCharacter(ch);
			if (code==null)
				continue;
			
			digit = LCD_DIGITS.getDigit(i);
			
			MidiStroke msMSB = new MidiStroke();
			MidiStroke msLSB = new MidiStroke();
			msMSB.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, digit.msb, code.msb);
			msLSB.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, digit.lsb, code.lsb);
			sendStroke( msMSB );
			sendStroke( msLSB );
		}
	}

	/**
	 * writes the Track Number
	 * @param playerID {@link Integer} 1-based
	 * @param trackNO {@link Integer} maximum trackNO = 999
	 */
	public void setTrackNumber(int playerID, int trackNO) {
		MidiStroke msMSB = new MidiStroke();
		MidiStroke msLSB = new MidiStroke();
		// Example: 123 sends 1 on CC 64 and 23 on CC 65. Below 100, CC 64 gets 111, which the code
		// uses as clear.
		if (trackNO > 99){
			int no1 = trackNO / 100;
			int no2 = trackNO % 100;
			msMSB.setMidiValues( playerID-1, MidiCommand.CONTROL_CHANGE.type, 64, no1 );
			msLSB.setMidiValues( playerID-1, MidiCommand.CONTROL_CHANGE.type, 65, no2 );
		}else{
			msMSB.setMidiValues( playerID-1, MidiCommand.CONTROL_CHANGE.type, 64, 111 ); //clear
			msLSB.setMidiValues( playerID-1, MidiCommand.CONTROL_CHANGE.type, 65, trackNO );
		}
		sendStroke( msMSB );
		sendStroke( msLSB );
	}

	/**
	 * set current Time
	 * @param playerID
	 * @param time {@link Long} time in milliseconds
	 */
	public void setTime(int playerID, long time) {
		int hours = (int)(time/1000/60/60);
		// Minutes are total minutes and do not wrap at 60. Example: 83450 ms gives minutes 1,
		// seconds 23, hundredths 45.
		int minutes = (int)(time/1000/60);
		int seconds = (int)((time/1000)%60);
		int ms = (int)((time/10)%100); //hundredths of a second; the display accepts 0-127
		
		MidiStroke msMinutes = new MidiStroke();
		MidiStroke msSeconds = new MidiStroke();
		MidiStroke msMSSeconds = new MidiStroke();
		msMinutes.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 66, minutes);
		msSeconds.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 67, seconds);
		msMSSeconds.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 68, ms);
		
		sendStroke( msSeconds);
		sendStroke( msMinutes );
		// A negative time gives negative hundredths; those are logged and not sent, though seconds
		// and minutes still go out.
		if (ms>=0 && ms<=127)
			sendStroke( msMSSeconds );
		else{
			logger.info("bome: ms wrong: "+ms+"("+time+")");
		}
	}
	
	/**
	 * clears Time-Section
	 * @param playerID
	 */
	public void clearTime(int playerID) {
		MidiStroke ms = new MidiStroke();
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 66, 111); //clear
		sendStroke( ms );
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 67, 111); //clear
		sendStroke( ms );
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 68, 111); //clear
		sendStroke( ms );
	}

	/**
	 * clears Track-Number-Section
	 * @param playerID
	 */
	public void clearTrackNumber(int playerID) {
		MidiStroke ms1 = new MidiStroke();
		ms1.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 64, 111); //clear
		sendStroke(ms1);		
		MidiStroke ms2 = new MidiStroke();
		ms2.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 65, 111); //clear
		sendStroke(ms2);
	}

	/**
	 * resets Pitch-Display
	 * @param playerID
	 */
	public void resetPitch(int playerID) {
		MidiStroke ms = new MidiStroke();
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 69, 0); //no sign
		sendStroke( ms );
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 70, 111); //clear
		sendStroke( ms );
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 71, 111); //clear
		sendStroke( ms );
	
	}
	
	/**
	 * send stroke to midi-receiver
	 * @param midiStroke 
	 */
	protected void sendStroke(MidiStroke midiStroke) {
		// Nothing is sent without a receiver or after MidiControllerOldWay reports cleanup. Send
		// errors are logged and dropped. A timestamp of -1 means none.
		if (receiver != null && !MidiControllerOldWay.isCleanUped() ){
			try {
				receiver.send( midiStroke.getShortMessage() , -1);
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		} 
	}

	/**
	 * set pitch mode
	 * @param playerID {@link Integer}
	 * @param type to display, one of:
	 * <br>
	 * <ul><li>PITCH_ZERO</li><li>PITCH_PLUS</li><li>PITCH_MINUS</li></ul>
	 */
	public void setPitchMode(int playerID, int type) {
		MidiStroke mspitchPOL = new MidiStroke();
		int plusMinus = 0;
		// An unknown type keeps 0, the same as PITCH_ZERO.
		switch (type){
		case PITCH_ZERO: 
			plusMinus = 0; //none
			break;
		case PITCH_PLUS: 
			plusMinus = 1; //plus
			break;
		case PITCH_MINUS: 
			plusMinus = 2; //minus
			break;
		}
		mspitchPOL.setMidiValues( playerID-1, MidiCommand.CONTROL_CHANGE.type, 69, plusMinus );
		sendStroke( mspitchPOL );
	}
	
	/**
	 * set pitch value to display
	 * @param playerID {@link Integer}
	 * @param pitch {@link Double}
	 */
	public void setPitch(int playerID, double pitch) {
		if (pitch > 0){
			setPitchMode( playerID, PITCH_PLUS );
		}else if (pitch < 0){
			setPitchMode( playerID, PITCH_MINUS );
		}else{
			setPitchMode( playerID, PITCH_ZERO );
		}
		MidiStroke msMSB = new MidiStroke();
		MidiStroke msLSB = new MidiStroke();
		// Example: -2.25 sends the minus sign, then 2 on CC 70 and 25 on CC 71. The value is
		// rounded to two digits after the comma.
		final int pitchI = (int) Math.round( Math.abs(pitch)*100 );
		int no1 = pitchI / 100;
		int no2 = pitchI % 100; //two digits after the comma
		msMSB.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 70, no1 );
		msLSB.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 71, no2 );
		
		sendStroke( msMSB );
		sendStroke( msLSB );
	}
	
	/**
	 * display setting is percent
	 * 
	 * @param playerID
	 * @param percent
	 */
	public void setTempoPercent(int playerID, int percent) {
		MidiStroke ms = new MidiStroke();
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 72, percent );
		sendStroke( ms );
	}
	
	/**
	 * @param playerID
	 * @param bpm beats per minute
	 */
	public void setBpm(int playerID, double bpm) {
		// BPM times ten, truncated and right-aligned in four places. Example: 128.5 gives 1285, so
		// 12 and 85. 95.0 gives " 950", so 9 and 50. An empty pair sends 111.
		StringBuffer bpmS = new StringBuffer( String.valueOf( (int)(bpm*10) ).trim() );
		int lengthDiff = 4-bpmS.length();
		for (int i=0; i<lengthDiff; i++)
			bpmS.insert(0,  " ");
		String firstTwoChars = bpmS.substring(0, 2).trim();
		String secondTwoChars = bpmS.substring(2, 4).trim();
		int firstTwoChartsI = 111;//clear
		if (firstTwoChars.trim().length()>0)
			firstTwoChartsI = Integer.valueOf(firstTwoChars); 
		
		int secondTwoChartsI = 111;//clear
		if (secondTwoChars.trim().length()>0)
			secondTwoChartsI = Integer.valueOf(secondTwoChars);
		MidiStroke msMSB = new MidiStroke();
		MidiStroke msLSB = new MidiStroke();
		msMSB.setMidiValues( playerID-1, MidiCommand.CONTROL_CHANGE.type, 70,  firstTwoChartsI);
		msLSB.setMidiValues( playerID-1, MidiCommand.CONTROL_CHANGE.type, 71,  secondTwoChartsI);
		sendStroke(msMSB);
		sendStroke(msLSB);
	}

	/**
	 * @param playerID
	 * @param bpmMode
	 */
	public void setBpmMode(int playerID, boolean bpmMode) {
		MidiStroke mspitchPOL = new MidiStroke();
		// Sends sign value 0, no sign, on CC 69, the same control setPitchMode uses.
		mspitchPOL.setMidiValues( playerID-1, MidiCommand.CONTROL_CHANGE.type, 69, 0 );
		sendStroke( mspitchPOL );
	}

	/**
	 * sets the on/off switch for the player
	 * @param playerID
	 * @param on
	 */
	public void setSwitch(int playerID, boolean on) {
		MidiStroke ms = new MidiStroke();
		// On uses CC 79 and off uses CC 78, both with value 33.
		if (on)
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 79, 33 );
		else
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 78, 33 );
		sendStroke( ms );
	}
	
}
