package com.solvato.midi.midi_learn.util;

import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Track;
import javax.swing.SwingWorker;

/**
 * Singleton that records incoming MIDI into a sequence and writes it to miditestfiles/<name>.mid
 * under the working directory. It also plays sequences to a device.
 */
public class SequenceManager {
	
	// Singleton
	public static SequenceManager instance;
	
	/**
	 * supplied sequencer device for recording midi messages
	 */
	private Sequencer sequencer;
	
	/**
	 * the sequence that was last recorded (is used for saving)
	 */
	private Sequence currentSequence;
	
	/**
	 * needed to calculate the delays when playing a sequence
	 */
	private long oldTickTime = -1;
	
	/**
	 * boolean value if we are in recording state or not
	 */
	private boolean recordSequence = false;
	
	/**
	 * whether playing of a sequence should stop
	 */
	private boolean stopPlayingSequence = true;
	
	/**
	 * time when recording started
	 */
	private long startRecordSequenceTime;
	
	/**
	 * filename of midi file to be saved
	 */
	private String midiFileName= "TestMidiFile";
	
	/**
	 * Singleton method
	 * @return the shared instance
	 */
	public synchronized static SequenceManager getInstance(){
		// Synchronized so that concurrent first calls create only one instance.
		if (instance == null) 
			instance = new SequenceManager();
		return instance;
	}
	
	/**
	 * Singleton!
	 */
	private SequenceManager(){
		
	}
	
	/**
	 * Adds a received MidiMessage to the current Sequence while recording
	 * @param midiMessageObject
	 */
	public void addMidiEventToSequence(MidiMessageObject_IN midiMessageObject){
		if(currentSequence!=null && recordSequence)
		{
			// Each recorded message gets its own new track, with the milliseconds since recording
			// started as its tick (playSequence waits that many milliseconds between events).
			Track track = currentSequence.createTrack();
			long tick = System.currentTimeMillis() - startRecordSequenceTime;
			MidiEvent event = new MidiEvent(midiMessageObject.getShortMessage(), tick);
			track.add(event);
		}
	}
	
	/**
	 * Opens a new Sequencer, creates a new Sequence and begins recording
	 * into a new Track of it
	 */
	public void startRecordSequence() {
		recordSequence = true;
		startRecordSequenceTime = System.currentTimeMillis();
		
		try {
			sequencer = MidiSystem.getSequencer();
			sequencer.open();
		} catch (MidiUnavailableException e1) {
			e1.printStackTrace();
		}
		
		try {
			// SMPTE with 30 frames per second and 30 ticks per frame gives 900 ticks per second.
			currentSequence = new Sequence(Sequence.SMPTE_30, 30);
			sequencer.setSequence(currentSequence);
		} catch (InvalidMidiDataException e1) {
			e1.printStackTrace();
		}
		
		sequencer.recordEnable(currentSequence.createTrack(), 0);
		sequencer.startRecording();
	}
	
	public void stopRecordSequence() {
		recordSequence = false;
		
		sequencer.stopRecording();
		
		/* ##########
		 * write the sequence to a new MIDI file
		 ##########*/

			File file = new File(new File("").getAbsolutePath(), "miditestfiles" + File.separator + midiFileName + ".mid");
			// createNewFile throws an IOException if the miditestfiles folder does not exist.
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				// Type 1 MIDI files keep the sequence's several tracks.
				MidiSystem.write(currentSequence, 1, file);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		
	}
	
	public void playSequence(final Sequence sequence, final MidiDeviceObject mdo) {
		
		stopPlayingSequence = false;
		recordSequence = false;
		
		// The flags are reset even when there is nothing to play.
		if(sequence==null)
			return;
		
		SwingWorker sw = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				if(sequence!=null)
				{
					Track[] tracks  = sequence.getTracks();
					for(Track track: tracks)
					{
						// Only the first event of each track is sent. A timestamp of -1 means the
						// message carries no timestamp.
						MidiEvent javaMidiEvent = track.get(0);
						long time = javaMidiEvent.getTick();
						mdo.getMidiInputDevice().send(javaMidiEvent.getMessage(), -1);

						// The first track is sent without a pause. After each later one, the
						// thread sleeps the tick gap to the previous track, read as milliseconds.
						if(oldTickTime>0)
						{
							long delay = time-oldTickTime;
							try {
								// Stopping is checked only between tracks.
								if(stopPlayingSequence)
									return null;
								else 
									Thread.sleep(delay);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						oldTickTime = time;
					}
				}
				return null;
			}
			@Override
			protected void done() {		
				// Reset so that the next playback starts without an initial pause.
				oldTickTime = -1;
				super.done();
			}
		};
		sw.execute();
	}
	
	public void playSequence() {
		
	}
	
	public void playSequence(MidiDeviceObject mdo) {
		File myMidiFile = new File(new File("").getAbsolutePath(), "miditestfiles" + File.separator + midiFileName + ".mid");
		Sequence sequence = null;
		try {
			sequence = MidiSystem.getSequence(myMidiFile);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		playSequence(sequence, mdo);
	}
	
	/**
	 * Playback stops at its next check between tracks.
	 */
	public void stopPlayingSequence(){
		stopPlayingSequence = true;
		oldTickTime = -1;
	}

	public String getMidiFileName() {
		return midiFileName;
	}
	public void setMidiFileName(String midiFileName) {
		this.midiFileName = midiFileName;
	}

	public boolean isRecordSequence() {
		return recordSequence;
	}
	

}
