/*
 * Holds a MIDI mapping that JAXB reads from and writes to XML: input definitions, output messages,
 * optional info, class mappings and script text. Loading goes through _loadMidiMap, which first
 * passes the source location to MidiMap_HC2 for pre-processing. It unmarshals the resulting DOM
 * when there is one, and otherwise unmarshals the URL or file directly. At run time
 * getMidiMessageObjectFromInputList matches an incoming short message against the stored inputs
 * and returns fresh copies that carry each match's action and flags. Loading and both save methods
 * share the static JAXBContext that the static block builds once.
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

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlElementRefs;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;

/**
 * MidiMap configuration format (JAXB mapped).
 */
@XmlRootElement(name = "midimap")
@XmlAccessorType(XmlAccessType.FIELD)

public class MidiMap
{
    /**
     * Default for the version attribute; a map whose XML has no version attribute keeps this
     * value.
     */
    public static final int VERSION_0 = 0;
    private static Logger logger = Logger.getLogger(MidiMap.class.getName());
    /**
     * Input definitions, written as midiinput elements inside a midiinputmap wrapper and searched
     * in list order by getMidiMessageObjectFromInputList.
     */
    @XmlElement(required = true, name = "midiinput", type = MidiMessageObject_IN.class)
    @XmlElementWrapper(name = "midiinputmap")
    public List<MidiMessageObject_IN> midiInputList = new ArrayList<>();
    /**
     * Output messages; the element name decides on unmarshal whether a
     * ConditionChangeOutputMessage or a SimpleOutputMessage is created for each entry.
     */
    @XmlElementWrapper(name = "midioutputmap", required = true)
    @XmlElementRefs(
    {
        @XmlElementRef(name = "conditionchangeoutputmessage", type = ConditionChangeOutputMessage.class), @XmlElementRef(name = "simpleoutputmessage", type = SimpleOutputMessage.class)
    })
    public List<SimpleOutputMessage> midiOutputList = new ArrayList<>();
    /**
     * Optional version attribute; when it is absent the field keeps VERSION_0.
     */
    @XmlAttribute(required = false, name = "version")
    private int version = VERSION_0;
    /**
     * Older script field, used by {@link #getScript()} when {@link #script} is not set.
     */
    private String midiScript = null;
    private String midiScriptURL;

    /**
     * Optional info element; getInfo creates an empty one on first access, and a save after that
     * writes it out.
     */
    @XmlElement(name = "info", required = false, type = MidiMapInfo.class)
    private MidiMapInfo info;
    /**
     * A non-null value makes isClassBasedMapping return true.
     */
    @XmlElement(name = "midiclasses", required = false, type = MidiClasses.class)
    private MidiClasses midiClasses;
    /**
     * Sinngemäß <em>script</em> = <em>midiScript</em>:<br>
     * Das neuere Feld <em>script</em> ersetzt den
     * Eigenschaftenwert <em>midiScript</em> des älteren Formates. Ist <em>{@link #script}</em>
     * nicht gesetzt, liefert {@link #getScript()} das Skript <em>{@link #midiScript}</em>.
     */
    @XmlElement(name = "script", required = false)
    private String script;

    /**
     * Shared by load, save and savewithoutFormat; it stays null if creation in the static block
     * fails, because that failure is only logged.
     */
    public static JAXBContext context;

    static {
        try {
            // Registers the root class together with the info, message and action classes so that
            // JAXB can bind them wherever they appear in a map.
            context = JAXBContext.newInstance(new Class[]
            {
                MidiMap.class, MidiMapInfo.class, MidiMessageObject_IN.class, MidiMessageObject_OUT.class, MidiMessageObject.class, ConditionalAction.class, ConditionChangeAction.class, SimpleAction.class, ReplacementAction.class, LockAction.class
            });
        } catch (JAXBException e) {
            // Only logged, so the class still loads.
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * A non-null url wins over file. Every failure is logged and reported as a null result; this
     * method never creates a MidiMapException itself.
     */
    private static MidiMap _loadMidiMap(URL url, File file) throws MidiMapException
    {
        var document = (Document) null;
        // For a file at /maps/a.xml the uri becomes file:/maps/a.xml; with both arguments null it
        // is null.
        var uri = url != null ? url.toString() : file != null ? file.toURI().toString() : null;
        // Used only in log messages: the file name first, then the path part of the URL, then the
        // fixed fallback text.
        var filename = file != null ? file.getName() : url != null ? url.getFile() : "Unknown Source";
        
        // A failure here is only logged, so loading falls back to unmarshalling the raw source.
        try {
            // Pre-Processing: XSLT and XPath Logic
            if ((document = MidiMap_HC2.parseXMLForExpressionsXSLT(uri)) != null)
            {
                // If this second step throws, document still holds the first step's result, and
                // that result is what gets unmarshalled.
                document = MidiMap_HC2.parseXMLForExpressions(document);
                logger.log(Level.FINE, "Successfully pre-processed midimap: {0} -> proceeding to unmarshal.", filename);
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Pre-processing failed for: " + uri, ex);
        }

        // JAXB Unmarshalling
        try {
            Unmarshaller unmarshaller = context.createUnmarshaller();
            MidiMap midi_map;
            // Source priority is the pre-processed document, then the URL, then the file; success
            // is logged only for a non-null result.
            if ((midi_map = document != null ? (MidiMap) unmarshaller.unmarshal(document) : (url != null ? (MidiMap) unmarshaller.unmarshal(url) : (MidiMap) unmarshaller.unmarshal(file))) != null)
                    logger.log(Level.INFO, "MidiMap {0} loaded successfully.", filename);
            return midi_map;
        } catch (Exception e) {
            logger.log(Level.WARNING, "Laden der MIDI-Map fehlgeschlagen: " + uri, e);
            // Callers must check for null, since no exception reaches them.
            return null;
        }
    }

    /**
     * Thin entry point that loads from a file with no URL.
     */
    public static MidiMap load(File f) throws MidiMapException {
        return _loadMidiMap(null, f);
    }

    public static MidiMap load(URL u) throws MidiMapException {
        return _loadMidiMap(u, null);
    }

    /**
     * @return MidiScript as string
     */
    public String getMidiScript()
    {
        // Returns the older field without any fallback to script.
        return midiScript;
    }
    
    /**
     * Information on this MidiMap; created on first access if missing.
     */
    public MidiMapInfo getInfo()
    {
        // Lazy creation, so this getter never returns null.
        if(info == null) 
        {
            info = new MidiMapInfo();
        }
        return info;
    }

    public void setInfo(MidiMapInfo info)
    {
        this.info = info;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public List<SimpleOutputMessage> getMidiOutputList()
    {
        return midiOutputList;
    }

    public List<MidiMessageObject_IN> getMidiInputList()
    {
        return midiInputList;
    }

    public void addMidiInMessage(MidiMessageObject_IN mmo_in)
    {
        // No duplicate check; the same definition can be added twice and will then match twice.
        midiInputList.add(mmo_in);
    }

    public void addMidiOutMessage(SimpleOutputMessage simpleOutputMessage)
    {
        midiOutputList.add(simpleOutputMessage);
    }

    private void removeMidiInMessage(MidiMessageObject_IN mmo_in)
    {
        // Removes only the first element that is equal to mmo_in.
        if (midiInputList.contains(mmo_in))
        {
            midiInputList.remove(mmo_in);
        }
    }

    /**
     * - Erzeugt einen Input-Midi-Object aufgrund des übergebenen (out) Ouput-Midi-Objektes
     * - speichert Timestamp und Action-Callback
     * - vergleicht mit gespeicherter Midi Map
     * <p/>
     * Im OUT-Midi-Object ist der gesamte Midi-String enthalten, aber es werden nur die Werte
     * sinnvoll interpretiert/übergeben, die einen Midi-Input-Wert (d1,d2..) darstellen.
     * <p/>
     * Allgemeine Idee: Suche nur die Maps nach den Übereinstimmungen raus, die auf den Midi-In-Message-Typ (offset)
     * passen und exportiere diese
     *
     * @param midiMessageObject_outOld (raw input)
     * @return MIDI data object
     */
    public List<MidiMessageObject_IN> getMidiMessageObjectFromInputList(MidiMessageObject_IN midiMessageObject_outOld)
    {
        // An input definition matches when its own unique ID is in this collection, which is
        // derived from the incoming short message.
        var possibleUniqueIDs = MidiMessageObject.getPossibleUniqueIDs(midiMessageObject_outOld.getShortMessage());
        var mmos = new ArrayList<MidiMessageObject_IN>();

        for (var mmo : midiInputList)
        {
            // The ignore list acts as a second filter. For example, a definition whose ignore list
            // holds 0 produces nothing for a message with data2 0.
            if (possibleUniqueIDs.contains(mmo.getUniqueID()))
            {
                // Filter selected Message-IDs and Filter-Data2-Values
                if (!mmo.getIgnoreData2List().contains(midiMessageObject_outOld.getShortMessage().getData2()))
                {
                    // Achtung: Neues MidiMessageObject_IN muss erzeugt werden, nicht bisheriges verändert werden, da in der Liste der gesamte Input gespeichert wird
                    // Wenn nun immer alle Parameter verändert werden (Action etc.),
                    // dann wird dies in der Gesamtmapping-Liste sofort für alle mitverändert
                    
                    // Aus dem raw midi, erstelle ein neues Midi-Object und hänge dran, welchen Input-Wert, welche Action mit
                    // welchem Callback vorliegt.
                    var mmo_in = new MidiMessageObject_IN(midiMessageObject_outOld.getShortMessage());

                    // Timestamp übernehmen
                    mmo_in.setTimeStamp(midiMessageObject_outOld.getTimeStamp());
                    // The action and its id are copied only when the definition has one; otherwise
                    // the copy carries no action.
                    if (mmo.getAction() != null) mmo_in.setAction(mmo.getAction(), mmo.getAction().getId());

                    // getAction: Holt Verknüpfte Midi Action (z.B. "PLAY") Wobei ein "PLAY" bei einem Taster gleich Toggle ist
                    mmo_in.setHasMinjorIncrement(mmo.hasMinjorIncrement());
                    
                    // Aus absolut wird relativer Wert
                    mmo_in.setAbsoluteToRelative(mmo.isAbsoluteToRelative());
                    // Every matching definition yields its own result, so a single message can
                    // produce several entries, in midiInputList order.
                    mmos.add(mmo_in);
                }
            }
        }

        // Empty list when nothing matches; never null.
        return mmos;
    }
    // Ergebnis: alle Maps, die zu diesem Input passen

    /**
     * Saves Midimap into XML format
     */
    public void save(File f)
    {
        try
        {
            // A new marshaller is created on each call.
            var marshaller = context.createMarshaller();

            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION,"");

            // Write failures are only logged, so the caller cannot tell whether the file was
            // written.
            marshaller.marshal(this, f);
        } catch (JAXBException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Writes XML file without formatting.
     */
    public void savewithoutFormat(File f)
    {
        try
        {
            var marshaller = context.createMarshaller();
            // Output is written on one line without indentation.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);

            marshaller.marshal(this, f);
        } catch (JAXBException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * @return The mappings for the different midi classes
     */
    public MidiClasses getMidiClasses()
    {
        return midiClasses;
    }

    /**
     * @param midiClasses The mappings for the different midi classes
     */
    public void setMidiClasses(MidiClasses midiClasses)
    {
        this.midiClasses = midiClasses;
    }

    /**
     * @return True, if this mappings decribes the mapping of different midi classes to a device
     */
    public boolean isClassBasedMapping()
    {
        // True whenever midiClasses is non-null, whether it was set or unmarshalled.
        if(getMidiClasses() != null) return true;
        else return false;
    }
    
    public String getScript()
    {
        // Falls back to the older midiScript, so a map with only midiScript still yields its
        // script here.
        if(script == null) return getMidiScript();
        
        else return script;
    }
    
    public void setScript(String script)
    {
        // Null passes through unchanged. A plain text x=1 is stored as <![CDATA[x=1]]>, and a
        // value that already starts with the marker is not wrapped a second time.
        if(script != null && !script.startsWith("<![CDATA[")) script = String.format("<![CDATA[%s]]>", script);
        this.script = script;
    }
}
