/*
 * Keeps one shared MIDI recorder and player. startRecordSequence opens a sequencer and an empty
 * sequence, and each incoming message is then stored with its millisecond offset from that start.
 * stopRecordSequence writes the sequence as a .mid file under miditestfiles in the working
 * directory. Playback reads that file, or takes a given sequence, and sends one event per track to
 * a device's receiver on a SwingWorker. It spaces the sends by tick differences until
 * stopPlayingSequence sets the stop flag.
 */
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

public class SequenceManager {

	public static SequenceManager instance;
	
	private Sequencer sequencer;
	private javax.sound.midi.Sequence currentSequence;
	/**
	 * Tick of the last sent event; -1 means none yet, and both the worker's done and
	 * stopPlayingSequence put it back.
	 */
	long oldTickTime = -1;
	private boolean recordSequence = false;	
	boolean stopPlayingSequence = true;
	private long startRecordSequenceTime;
	
	private String midiFileName = "TestMidiFile";

	public static synchronized SequenceManager getInstance() {
		if(instance == null) {
			instance = new SequenceManager();
		}
		return instance;
	}
	
	
	private SequenceManager() {
	}	
	
	
	public void addMidiEventToSequence(MidiMessageObject_IN midiMessageObject) {
		// Messages before startRecordSequence or after stopRecordSequence are dropped.
		if(currentSequence != null) {
			if(recordSequence) {				
				// Each recorded message gets a track of its own, and its tick is the milliseconds
				// since recording started (playSequence waits that many milliseconds between events).
				Track track = currentSequence.createTrack();
				long tick = System.currentTimeMillis() - startRecordSequenceTime;
				MidiEvent event = new MidiEvent(midiMessageObject.getShortMessage(), tick);
				track.add(event);
			}
		}
	}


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
			// SMPTE_30 with resolution 30 means 30 ticks per frame at 30 frames per second, the
			// timing stored in the written file.
			currentSequence = new javax.sound.midi.Sequence(javax.sound.midi.Sequence.SMPTE_30, 30);
			sequencer.setSequence(currentSequence);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}

		sequencer.recordEnable(currentSequence.createTrack(), 0);
		sequencer.startRecording();
	}

	
	public void stopRecordSequence() {
		recordSequence = false;
		sequencer.stopRecording();

		// createNewFile leaves an existing file alone and does not create the miditestfiles
		// folder; if it fails, the write below is still tried.
		File file = new File(new File("").getAbsolutePath(), "miditestfiles" + File.separator + midiFileName + ".mid");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// Type 1 allows several tracks, which this sequence has because every recorded message
			// gets its own.
			MidiSystem.write(currentSequence, 1, file);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	

	public void playSequence(javax.sound.midi.Sequence sequence, MidiDeviceObject mdo) {
		stopPlayingSequence = false;
		recordSequence = false;
		if(sequence == null) {
			return;
		}
		
		SwingWorker worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				javax.sound.midi.Sequence sequenceToRun= sequence;

				if (sequenceToRun != null) {
					Track[] tracks;
					tracks = sequenceToRun.getTracks();
					for (Track track : tracks) {

						MidiEvent event;

						// only the first event of each track is played
						event = track.get(0);
						
						long tickTime = event.getTick(); // event Time
						// Timestamp -1 asks the receiver to deliver at once.
						mdo.getMidiInputDevice().send(event.getMessage(), -1);
						
						// The wait comes after sending, and only once oldTickTime is above 0. With
						// ticks 0, 500 and 1200, the first two go out back to back, then the third
						// is sent and 700 ms pass.
						if(oldTickTime > 0) 
						{
							
							// do some calculation to play at the exact time
							long timeBetweenTicks = tickTime - oldTickTime;
							try {
								if(stopPlayingSequence) {
									return null;
								}
								Thread.sleep(timeBetweenTicks);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						oldTickTime = tickTime;
					}
				}
				return null;
			}
			
			@Override
			protected void done() {
				oldTickTime = -1;
				super.done();
			}
		};
		
		worker.execute();
	}
	

	public void playSequence() {

	}


	public void playSequence(MidiDeviceObject mdo) {
		// Same path that stopRecordSequence writes; if reading fails, the null sequence makes
		// playSequence return right after clearing its flags.
		File myMidiFile = new File(new File("").getAbsolutePath(), "miditestfiles" + File.separator + midiFileName + ".mid");
		javax.sound.midi.Sequence sequence = null;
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
	 * The worker checks this flag only just before a wait, so a sleep already running finishes and
	 * events may still be sent before it returns.
	 */
	public void stopPlayingSequence() {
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
