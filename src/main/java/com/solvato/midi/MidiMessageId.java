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

	private boolean shortId;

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

		b.append(message.getChannel()).append(':');
		b.append(message.getCommand()).append(':');
		b.append(message.getData1()).append(':');
		b.append(message.getData2());

		id = b.toString();

	}

	/**
	 * build id for command & parameter 1
	 */
	private void buildShortId() {

		StringBuffer b = new StringBuffer();

		b.append(message.getChannel()).append(':');
		b.append(message.getCommand()).append(':');
		b.append(message.getData1());

		id = b.toString();
		shortId = true;

	}

	/**
	 * Asymmetric match: true when the other id has all fields of this id. A short id "0:144:60"
	 * equals any full id such as "0:144:60:100" with the same fields, but not the other way round.
	 */
	public final boolean equals(Object o) {

		if (o instanceof MidiMessageId) {

			System.out.println("ID-IN: " + ((MidiMessageId) o).getId());
			System.out.println("ID: " + id);

			MidiMessageId other = (MidiMessageId) o;
			ShortMessage m = other.message;

			return m.getChannel() == message.getChannel() && m.getCommand() == message.getCommand()
					&& m.getData1() == message.getData1()
					&& (shortId || (!other.shortId && m.getData2() == message.getData2()));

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
