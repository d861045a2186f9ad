/*
 * Holds a MIDI mapping: input message definitions, output messages, and optional info, class
 * definitions and script, all bound to XML through one shared static JAXB context. Loading first
 * runs the XML through MidiMap_HC, which applies an XSLT transform and then evaluates attribute
 * expressions, and unmarshals the resulting DOM. If that preprocessing yields no document, it
 * unmarshals directly from the URL or file. getMidiMessageObjectFromInputList matches an incoming
 * short message against the input entries and returns new input objects that carry each matching
 * entry's action and flags. save and savewithoutFormat write the map back through the same
 * context.
 */
package com.solvato.midi.midi_learn;

import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.LockAction;
import com.solvato.midi.midi_learn.actions.ReplacementAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.messages.ConditionChangeOutputMessage;
import com.solvato.midi.midi_learn.messages.MidiMessageObject;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_OUT;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.w3c.dom.Document;

@XmlRootElement(name = "midimap")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMap {

    /**
     * Default for the version attribute when the XML omits it; it is written out again on save.
     */
    public static final int VERSION_0 = 0;

    private static Logger logger = Logger.getLogger(MidiMap.class.getName());
    /**
     * Each entry becomes a midiinput element inside a midiinputmap wrapper; the getter hands out
     * this live list, so callers' changes go straight into what save writes.
     */
    @XmlElement(name = "midiinput", required = true, type = MidiMessageObject_IN.class)
    @XmlElementWrapper(name = "midiinputmap")
    public ArrayList<MidiMessageObject_IN> midiInputList = new ArrayList<MidiMessageObject_IN>();
    /**
     * Elements are matched by their name, conditionchangeoutputmessage or simpleoutputmessage, so
     * both message kinds share this one list and keep their element names on save.
     */
    @XmlElementWrapper(name = "midioutputmap", required = true)
    @XmlElementRefs({
                    @XmlElementRef(name = "conditionchangeoutputmessage", type = ConditionChangeOutputMessage.class),
                    @XmlElementRef(name = "simpleoutputmessage", type = SimpleOutputMessage.class)})
    public ArrayList<SimpleOutputMessage> midiOutputList = new ArrayList<>();

    @XmlAttribute(name = "version", required = false)
    private int version = VERSION_0;

    /**
     * With FIELD access this unannotated field is still bound by JAXB, as an element named after
     * the field.
     */
    private String midiScript = null;
    private String midiScriptURL;
    @XmlElement(name = "info", required = false, type = MidiMapInfo.class)
    private MidiMapInfo info;
    @XmlElement(name = "midiclasses", required = false, type = MidiClasses.class)
    private MidiClasses midiClasses;
    @XmlElement(name = "script", required = false)
    private String script;

    /**
     * Shared by load, save and savewithoutFormat; it stays null if creation fails in the static
     * block, and load then logs the failure and returns null.
     */
    public static JAXBContext context;

    /**
     * Add all Classes which should be able to parse from XML MIDI map file.
     */
    static {
	// A failure is only logged, so class initialisation still succeeds and the map can still be
	// constructed in memory.
	try {
	    context =
		    JAXBContext
			    .newInstance(MidiMap.class, MidiMapInfo.class,
				    MidiMessageObject_IN.class,
				    MidiMessageObject_OUT.class,
				    MidiMessageObject.class,
				    ConditionalAction.class,
				    ConditionChangeAction.class,
				    SimpleAction.class,
				    ReplacementAction.class, LockAction.class);

	} catch (JAXBException e) {
	    logger.log(Level.WARNING, "", e);
	}
    }

    /**
     * Load a MidiMap from an URL or from a File, depending on the parameter
     * 
     * @param url url object
     * @param file midi map file obj
     * @return MidiMap if sucessful, else null
     * @throws MidiMapException declared for callers, errors are logged
     */
    private static MidiMap _loadMidiMap(URL url, File file)
	    throws MidiMapException {
	// Stays null when either preprocessing step fails; the unmarshal below then reads the raw
	// source instead.
	Document document = null;
	// A URL takes precedence over a file. If both are null, uri stays null, preprocessing returns
	// null, no branch below unmarshals anything, and null is returned.
	String uri = null;
	if (url != null)
	    uri = url.toString();
	else if (file != null) {
	    uri = file.toURI().toString();
	}
	try {
	    // Step one returns the XSLT output re-parsed into a DOM, or null on failure, in which case
	    // an error dialog may also have been shown.
	    document =
		    com.solvato.midi.midi_learn.MidiMap_HC
			    .parseXMLForExpressionsXSLT(uri);
	    // Step two rewrites {xpath}operation attributes in place and runs only on a document that
	    // the transform produced.
	    if (document != null) {
		document =
			com.solvato.midi.midi_learn.MidiMap_HC
				.parseXMLForExpressions(document);
	    }
	} catch (NullPointerException ex) {
	    logger.log(Level.INFO, "kein Midimap geladen " + url, ex);
	} catch (Exception ex) {
	    logger.log(Level.WARNING, "url: " + url, ex);
	}
	MidiMap mm = null;
	try {
	    Unmarshaller m = context.createUnmarshaller();
	    // Fallback path: the untransformed source is unmarshalled, so expression attributes keep
	    // their raw text.
	    if (document == null) {
		if (url != null)
		    mm = (MidiMap) m.unmarshal(url);
		else if (file != null)
		    mm = (MidiMap) m.unmarshal(file);
	    } else {
		mm = (MidiMap) m.unmarshal(document);
	    }
	} catch (NullPointerException ex) {
	    logger.log(Level.INFO, "kein Midimap geladen " + url, ex);
	} catch (Exception e) {
	    logger.log(Level.WARNING, "url: " + url, e);
	}
	// Every failure above ends here as a null result rather than an exception.
	if (mm == null) {
	    return null;
	}
	return mm;
    }

    /**
     * Load a MidiMap file
     * 
     * @param file midi map file
     * @return midi map, or null if loading failed
     */
    public static MidiMap load(File file) throws MidiMapException {
	return _loadMidiMap(null, file);
    }

    /**
     * Load a MidiMap from URL
     * 
     * @param url url of MidiMap
     * @return midi map, or null if loading failed
     */
    public static MidiMap load(URL url) throws MidiMapException {
	return _loadMidiMap(url, null);
    }

    public String getMidiScript() {

	return midiScript;

    }

    /**
     * Creates an empty info on first access so callers never get null; the new object then belongs
     * to the map and is marshalled on save.
     */
    public MidiMapInfo getInfo() {
	if (info == null)
	    info = new MidiMapInfo();
	return info;
    }

    public void setInfo(MidiMapInfo info) {
	this.info = info;
    }

    public int getVersion() {
	return version;
    }

    public void setVersion(int version) {
	this.version = version;
    }

    public ArrayList<SimpleOutputMessage> getMidiOutputList() {
	return midiOutputList;
    }

    public ArrayList<MidiMessageObject_IN> getMidiInputList() {
	return midiInputList;
    }

    public void addMidiInMessage(MidiMessageObject_IN mmo_in) {
	midiInputList.add(mmo_in);
    }

    public void addMidiOutMessage(SimpleOutputMessage simpleOutputMessage) {
	midiOutputList.add(simpleOutputMessage);
    }

    private void removeMidiInMessage(MidiMessageObject_IN mmo_in) {
	if (midiInputList.contains(mmo_in)) {
	    midiInputList.remove(mmo_in);
	}

    }

    /**
     * Check which MIDI input message must be changed and mapped.
     */
    public ArrayList<MidiMessageObject_IN> getMidiMessageObjectFromInputList(
	    MidiMessageObject_IN midiMessageObject_outOld) {

	// get possible input messages that must be translated
	ArrayList<Integer> possibleUniqueIDs =
		MidiMessageObject
			.getPossibleUniqueIDs(midiMessageObject_outOld
				.getShortMessage());

	// Builds one new object per matching entry, so a message that matches two entries yields two
	// results; the stored entries are never modified. With no match, or an empty input list, the
	// result is an empty list, never null.
	ArrayList<MidiMessageObject_IN> mmos = new ArrayList<>();
	for (MidiMessageObject_IN mmo : midiInputList) {

	    // check if any unique ID from setting is in possible unique ID
	    // list
	    // and check that data2 is not reserved in ignore data2 list
	    if (possibleUniqueIDs.contains(mmo.getUniqueID())
		    && !mmo.getIgnoreData2List().contains(
			    midiMessageObject_outOld.getShortMessage()
				    .getData2())) {

		// The copy wraps the incoming short message and timestamp. Only the action, the
		// minor-increment flag and the absolute-to-relative flag come from the stored entry.
		MidiMessageObject_IN mmo1 =
			new MidiMessageObject_IN(
				midiMessageObject_outOld.getShortMessage());

		mmo1.setTimeStamp(midiMessageObject_outOld.getTimeStamp());

		// The action is copied only when the entry has one, and its id is passed along with it.
		if (mmo.getAction() != null)
		    mmo1.setAction(mmo.getAction(), mmo.getAction().getId());

		mmo1.setHasMinjorIncrement(mmo.hasMinjorIncrement());
		mmo1.setAbsoluteToRelative(mmo.isAbsoluteToRelative());

		mmos.add(mmo1);

	    }
	}

	return mmos;

    }

    /**
     * Writes indented XML; a JAXBException is only logged, so the caller cannot tell that saving
     * failed.
     */
    public void save(File file) {
	Marshaller m;
	try {
	    m = context.createMarshaller();
	    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
	    m.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, "");
	    m.marshal(this, file);
	} catch (JAXBException e) {

	    logger.log(Level.WARNING, "", e);
	}

    }

    /**
     * Same as save, but the output is unindented and no schema location property is set.
     */
    public void savewithoutFormat(File file) {
	Marshaller m;
	try {
	    m = context.createMarshaller();
	    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);
	    m.marshal(this, file);
	} catch (JAXBException e) {

	    logger.log(Level.WARNING, "", e);

	}

    }

    public MidiClasses getMidiClasses() {
	return midiClasses;
    }

    public void setMidiClasses(MidiClasses midiClasses) {
	this.midiClasses = midiClasses;
    }

    /**
     * The mapping counts as class-based whenever a midiclasses element was loaded or set.
     */
    public boolean isClassBasedMapping() {
	return getMidiClasses() != null;
    }

    /**
     * The script element takes precedence; when it is absent, the midiScript value is returned
     * instead.
     */
    public String getScript() {
	String s = null;

	if (script == null) {
	    s = getMidiScript();
	} else {
	    s = script;
	}
	return s;
    }

    public void setScript(String script) {
	// Wraps the text in CDATA markers unless they are already present, so "x=1" is stored as
	// "<![CDATA[x=1]]>" and a second call leaves it unchanged. Passing null clears the field, so
	// getScript falls back to midiScript.
	if (script != null && !script.startsWith("<![CDATA[")) {
	    script = String.format("<![CDATA[%s]]>", script);
	}
	this.script = script;
    }
}
