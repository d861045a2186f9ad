package com.solvato.midi;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

/**
 * A Distinct Midi Message ID
 * 
 * The generated id depends only on: Channel, Command, d1, d2
 * 
 */
public final class MidiMessageId {

	private ShortMessage message;

	private String id;

	/**
	 * @param message
	 *            ShortMessage
	 */
	public MidiMessageId(ShortMessage message) {

		this.message = message;

		/* generiere ID */
		buildId();

	}

	/**
	 * @param channel
	 *            int
	 * @param command
	 *            int
	 * @param d1
	 *            int
	 */
	public MidiMessageId(int channel, int command, int d1) {

		message = new ShortMessage();

		try {
			// ShortMessage takes command before channel. data2 is set to 0 here, but the short id
			// leaves it out.
			message.setMessage(command, channel, d1, 0);
		}
		catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}

		/* generiere ID */
		buildShortId();

	}

	/**
	 * @param channel
	 *            int
	 * @param command
	 *            int
	 * @param d1
	 *            int
	 * @param d2
	 *            int
	 */
	public MidiMessageId(int channel, int command, int d1, int d2) {

		message = new ShortMessage();

		try {
			message.setMessage(command, channel, d1, d2);
		}
		catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}

		/* generiere ID */
		buildId();

	}

	/**
	 * build id for full command + parameters
	 */
	private void buildId() {

		StringBuffer b = new StringBuffer();

		b.append(message.getChannel());
		b.append(message.getCommand());
		b.append(message.getData1());
		b.append(message.getData2());

		id = b.toString();

	}

	/**
	 * build id for command & parameter 1
	 */
	private void buildShortId() {

		StringBuffer b = new StringBuffer();

		b.append(message.getChannel());
		b.append(message.getCommand());
		b.append(message.getData1());

		id = b.toString();

	}

	/**
	 * Asymmetric match: true when the other id contains this id. A short id "014460" equals any
	 * full id "014460100"-style that contains it, but not the other way round.
	 */
	public final boolean equals(Object o) {

		if (o instanceof MidiMessageId) {

			System.out.println("ID-IN: " + ((MidiMessageId) o).getId());
			System.out.println("ID: " + id);

			return ((MidiMessageId) o).getId().contains(id);

		}
	

		return false;

	}

	/**
	 * @return the id
	 */
	public final String getId() {

		return id;

	}

	public final String toString() {

		StringBuffer b = new StringBuffer();

		b.append("Channel: " + message.getChannel());
		b.append(" | ");
		b.append("Command: " + message.getCommand());
		b.append(" | ");
		b.append("Data1: " + message.getData1());
		b.append(" | ");
		b.append("Data2: " + message.getData2());

		return b.toString();

	}

}
