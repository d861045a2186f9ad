package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.ScriptAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlElementRefs;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

/**
 * An incoming message used for holding midi in messages. For each midi command
 * this represents a collection of values for a midi message, like MIDI-Channel,
 * value and so on
 */
@XmlRootElement(name = "midiinput")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMessageObject_IN extends MidiMessageObject {

	/* Constants for relative control */
	private static transient int DATA_MIN_VALUE = 0;
	private static transient int DATA_CENTER_VALUE = 64;
	private static transient int DATA_MAX_VALUE_LOW_BYTE = 127;
	/**
	 * 127 << 7 = 16256, the largest data2 value once it is moved into the high 7 bits.
	 */
	private static transient int DATA_MAX_VALUE_HIGH_BYTE = 127 << 7;
	private static transient double MAX_NORM_VALUE = 1;
	private static transient double CENTER_VALUE = 0.5039370078740157;

	/**
	 * Data2 thresholds in shifted units (value << 7): 1→128, 64→8192, 126→16128, 127→16256,
	 * 128→16384. The low 7 bits stay free for the minor increment byte.
	 */
	private static transient int HIGH_BYTE_1 = 1 << 7;
	private static transient int HIGH_BYTE_64 = 64 << 7;
	private static transient int HIGH_BYTE_126 = 126 << 7;
	private static transient int HIGH_BYTE_127 = 127 << 7;
	private static transient int HIGH_BYTE_128 = 128 << 7;
	transient ArrayList<Integer> ignoreData2List;

	/**
	 * Set and used in @MiDI processor
	 */
	transient long timeStamp = -1;
	transient boolean blockMessage = false;
	transient long timeDiffToLastMessage = -1;

	/* Actual midi message data2 as integer */
	transient int data2MidiValue = 0;
	/*
	 * Normalized value, 0 -> absolute low, 1 absolute high
	 */
	transient double normalizedValue = 0;
	/* data1 of the message, swapped with data2 if the action requests it */
	transient int data1new = 0;
	/* Normalized data2 which also holds the minor increment byte */
	transient int data2new = 0;
	/*
	 * Those can be used, when concatenation of two midi-messages is needed
	 */
	transient int data1old = 0;
	transient int data2old = 0;

	/**
	 * An action can be cascaded (examples are conditional actions with if
	 * statements
	 */
	@XmlElementRefs({ @XmlElementRef(name = "conditionalchangeaction", type = ConditionChangeAction.class),
			@XmlElementRef(name = "conditionalaction", type = ConditionalAction.class),
			@XmlElementRef(name = "simpleaction", type = SimpleAction.class),
			@XmlElementRef(name = "scriptaction", type = ScriptAction.class)

	})
	private SimpleAction action;
	private transient String actionID;
	/*
	 * If this value is true, and if the incoming message is a relative controller (absolute 
	 * representation), the current delta from the previous to this value is calculated and used as 
	 * relative controller value. This mode is used for example, when the value of a knob should be
	 *  controlled directly in combination with relative controllers
	 */
	@XmlAttribute(name = "absoluteToRelative", required = false)
	private Boolean absoluteToRelative = null;

	/*
	 * If a message is a midi major increment message this value will be true
	 */
	@XmlAttribute(name = "hasMinjorIncrement", required = false)
	private Boolean hasMinjorIncrement = null;

	/*
	 * Ignoring certain data2 (not data1) values, ignore any data1 value with data2
	 * value
	 */
	@XmlAttribute(name = "ignoredData2", required = false)
	private String ignoredData2 = null;

	/**
	 * The previous input message, used to compute the time difference between
	 * the two messages.
	 */
	private transient MidiMessageObject_IN previousMessage;

	public MidiMessageObject_IN() {

	}
	public MidiMessageObject_IN(ShortMessage shortMessage) {
		super(shortMessage);
		// Nanosecond stamp; setPreviousMessage subtracts the previous message's stamp from it.
		timeStamp = System.nanoTime();
		if (getAction() != null) {
			data1new = getAction().isSwapData1Data2() ? getData2() : getData1();
			// Without swapping, data2 is shifted into the high 7 bits, e.g. data2 100 → 12800.
			// With swapping, data1 is stored unshifted.
			data2new = getAction().isSwapData1Data2() ? getData1() : (getData2() << 7);
		}

	}

	/**
	 * Returns null for SysEx and any other non-ShortMessage, so callers must handle null.
	 */
	public static MidiMessageObject_IN createMidiMessageObject_IN(MidiMessage msg) {
		if (msg instanceof SysexMessage) {
			return null;
		} else if (msg instanceof ShortMessage) {
			return new MidiMessageObject_IN((ShortMessage) msg);
		}
		return null;
	}

	public int getData1new() {
		return data1new;
	}

	/**
	 * ORs into the low 7 bits. The increment should stay within 0..127 so it does not overlap the
	 * shifted data2.
	 */
	public void addMinjorIncrementToData2(int minorIncrement) {
		data2new = data2new | minorIncrement;
	}

	public SimpleAction getAction() {
		return action;
	}

	/**
	 * Recomputes data1new/data2new from the action's swap flag. Setting null keeps the previously
	 * derived values.
	 */
	public void setAction(SimpleAction action) {
		this.action = action;
		if (getAction() != null) {
			data1new = getAction().isSwapData1Data2() ? getData2() : getData1();
			data2new = getAction().isSwapData1Data2() ? getData1() : (getData2() << 7);
		}
	}

	public String getActionID() {
		return actionID;
	}

	public void setAction(SimpleAction action, String actionID) {
		setAction(action);
		this.actionID = actionID;
	}

	/**
	 * An absent XML attribute (null) counts as false.
	 */
	public boolean hasMinjorIncrement() {
		if (hasMinjorIncrement == null) {
			return false;
		} else {
			return hasMinjorIncrement;
		}
	}

	public void setHasMinjorIncrement(boolean hasMinjorIncrement) {
		this.hasMinjorIncrement = hasMinjorIncrement;
	}

	public boolean isAbsoluteToRelative() {
		if (absoluteToRelative == null) {
			return false;
		} else {
			return absoluteToRelative;
		}
	}

	public void setAbsoluteToRelative(boolean absoluteToRelative) {
		this.absoluteToRelative = absoluteToRelative;
	}

	@Override
	public String toString() {
		String s = "";
		if (getAction() != null) {
			if (getAction().getId() != null)
				s += getAction().getId() + "   ";
		}
		if (getAction() != null) {
			s += " Player " + getAction().getPlayerID() + "   ";
		}
		if (getChannel() >= 0)
			s += getChannel() + "|";
		if (getCommand() >= 0)
			s += getCommand() + "|";
		if (getData1() >= 0)
			s += getData1() + "|";
		if (getData2() >= 0)
			s += getData2() + "" + "   ";
		return s;
	}

	public String getIgnoredData2() {
		// An absent attribute reads as an empty string, which yields no ignored values.
		if (ignoredData2 == null) {
			return "";
		} else {
			return ignoredData2;
		}
	}

	public void setIgnoredData2(String ignoredData2) {
		this.ignoredData2 = ignoredData2;
	}

	/**
	 * Regex for ',' separated values with the possibility of 'x-y' ranges
	 */
	private ArrayList<Integer> getIgnoredData2ValuesAsList() {
		// use regex (Pattern, Matcher & so on...)
		String s = "(\\d{1,3}-\\d{1,3})|((?<=,)\\d{1,3})|((?<=)\\d{1,3})";
		Pattern p = Pattern.compile(s, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(getAction() == null ? " " : getIgnoredData2());
		ArrayList<Integer> ignoreData2List = new ArrayList<>();
		while (m.find()) {
			String substring = m.group();
			if (substring.contains("-")) {
				String[] subs = substring.split("-");
				int startValue = -1, endValue = -1;
				int v = 0;
				for (String s1 : subs) {
					if (v == 0) {
						startValue = Integer.valueOf(s1);
					} else if (v == 1) {
						endValue = Integer.valueOf(s1);
					}
					v++;
				}
				// A range with start > end adds nothing. Duplicates are added only once.
				for (int i = startValue; i < (endValue + 1); i++) {
					if (i >= 0) {
						if (!ignoreData2List.contains(i)) {
							ignoreData2List.add(i);
						}
					}
				}
			} else {
				int value = Integer.valueOf(substring);
				if (!ignoreData2List.contains(value)) {
					ignoreData2List.add(value);
				}
			}
		}
		return ignoreData2List;
	}

	public ArrayList<Integer> getIgnoreData2List() {
		// Parsed once and cached. Later changes to ignoredData2 or the action do not rebuild the
		// list.
		if (ignoreData2List == null) {
			ignoreData2List = getIgnoredData2ValuesAsList();
		}
		return ignoreData2List;
	}

	/**
	 * 
	 * @return the MIDI input message TimeStamp
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public boolean isBlockMessage() {
		return blockMessage;
	}

	public void setBlockMessage(boolean blockMessage) {
		this.blockMessage = blockMessage;
	}

	public long getTimeDiffToLastMessage() {
		return timeDiffToLastMessage;
	}

	public void setTimeDiffToLastMessage(long timeDiffToLastMessage) {
		this.timeDiffToLastMessage = timeDiffToLastMessage;
	}

	/**
	 * Normalized value: 0 -> low (absolute), 1 -> high (absolute), inverted when
	 * the action's direction is not forward
	 * 
	 * @return the normalized value that can be used to control a bean.property
	 */
	public double getNormalizedValueAbsolute() {
		// Values above the center divide by 16256, so data2 127 → 1.0. Values at or below 8192
		// divide by 16384, so data2 64 → 0.5 and data2 0 → 0.
		double value = (double) data2new / HIGH_BYTE_127;
		double d = data2new - HIGH_BYTE_64;
		// check if the midi value data2 range reflects a positive or negative range.
		if (d <= 0.0) {
			value = (double) data2new / HIGH_BYTE_128;
		}
		// 224 is the pitch bend status on channel 0. data1new supplies the low 7 bits, so 14-bit
		// values up to 16383 are divided by 16256.
		if (getCommand() == 224) {
			value = (double) ((data2new) | data1new) / HIGH_BYTE_127;
		}
		normalizedValue = value;
		if (getAction() != null) {
			if (!getAction().isDirectionForward()) {
				// Reverse direction mirrors the value, e.g. 0.25 → 0.75.
				normalizedValue = MAX_NORM_VALUE - normalizedValue;
			}
		}
		return normalizedValue;
	}

	public double getNormalizedValueRelative() {
		double value = 0;
		//default
		double data2 = (double) data2new;
		if(isAbsoluteToRelative()) {
			MidiMessageObject_IN previousMessageByMessage = MessageHistoryManager.getInstance().getPreviousMessageByMessage(this,2);
			if(previousMessageByMessage != null) {
				double diff = data2new-previousMessageByMessage.data2new;
				// A jump from the previous message larger than 8192 is replaced by a delta of 1.
				// The delta is then re-centered around 8192, or for the new version kept as is
				// (a negative one counted down from 16384).
				if(Math.abs(diff)>HIGH_BYTE_64) {
					diff = HIGH_BYTE_1;
				}
				data2 = getAction() != null && getAction().isnewVersion() ? (diff < 0 ? HIGH_BYTE_128 + diff : diff) : diff + HIGH_BYTE_64;
			}
		}
		if (getAction() != null) {
			if (getAction().isSwapSpeed()) {
				// Swaps the two halves of the range: below 8192 → data2 + 8192, otherwise → data2
				// − 8192.
				if (data2 < HIGH_BYTE_64) {
					data2 = HIGH_BYTE_64 + data2;
				} else {
					data2 = HIGH_BYTE_64 - (HIGH_BYTE_128 - data2);
				}
			}
		}
		if(getAction() != null && getAction().isnewVersion()) {
			// Values above 8192 become negative (data2 − 16384), then divide by 128. Data2 1 →
			// +1.0, data2 127 → −1.0.
			if (data2 > HIGH_BYTE_64) {
				data2 = -(HIGH_BYTE_128 - data2);
			}
			value = data2 / HIGH_BYTE_1;
		} else {
			// Older scaling: data2 1 → −0.5 and data2 127 → +0.5.
			value = ((data2 - HIGH_BYTE_1) / HIGH_BYTE_126) - 0.5;
		}
		
		if (getAction() != null) {
			if (!getAction().isDirectionForward()) {
				value = -value;
			}
		}
		return value;
	}

	double normalize(double value, double min, double max) {
		return 0.5 - ((value - min) / (max - min));
	}
	public int getData2new() {
		return data2new;
	}

	public MidiMessageObject_IN getPreviousMessage() {
		return previousMessage;
	}

	public void setPreviousMessage(MidiMessageObject_IN previousMessage) {
		// A null argument is ignored and the earlier previous message is kept.
		if(previousMessage==null) return;
		this.previousMessage = previousMessage;
		if(getAction()!=null && previousMessage.getAction()!=null) {
			// Uses the same swap and shift rule as data1new/data2new, but based on the previous
			// message's action.
			data1old = previousMessage.getAction().isSwapData1Data2() ? previousMessage.getData2() : previousMessage.getData1();
			data2old = previousMessage.getAction().isSwapData1Data2() ? previousMessage.getData1() : (previousMessage.getData2() << 7);
		}
		// In nanoseconds when both stamps come from the ShortMessage constructor.
		long timeDiff = getTimeStamp() - previousMessage.getTimeStamp();
		setTimeDiffToLastMessage(timeDiff);
		
	}
	

}
