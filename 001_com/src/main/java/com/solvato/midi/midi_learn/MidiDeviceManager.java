package com.solvato.midi.midi_learn;

import com.solvato.midi.MidiMapManager;
import com.solvato.options.control.MidiDeviceChangeListener;
import com.solvato.options.control.MidiMapping;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.util.HC_Zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;

import org.apache.commons.io.FileUtils;

/**
 * This singleton pairs MIDI inputs with outputs into MidiDeviceObjects and tracks which of them
 * are in use.
 */
public class MidiDeviceManager {
    /** Instance of MidiDeviceManager for singleton. */
    public static MidiDeviceManager instance;
    
    private static Logger logger;
    
    /**
     * This stays null until the first getAllMidiDevices call fills it, and is then reused.
     */
    public ArrayList<MidiDeviceObject> midiDeviceList;
        
    private ArrayList<MidiDeviceChangeListener> midiDeviceChangeListeners = new ArrayList<MidiDeviceChangeListener>();
    
    /**
     * List of currently active midiDevices.
     */
    private ArrayList<MidiDeviceObject> usedMidiDeviceObjects = new ArrayList<MidiDeviceObject>();
    
    /** Creates a new instance of MidiDeviceManager */
    private MidiDeviceManager() {
		logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * MidiDeviceManager is a singleton so this method returns the instance of the class
     */
    public static synchronized MidiDeviceManager getInstance()
    {
        if(instance == null )
        {   
            instance = new MidiDeviceManager();
        }

        return (instance);
    }
    
    /**
     * A null argument is ignored. The device is opened before it is listed as used. There is no
     * duplicate check, so using the same object twice lists it twice.
     */
    public void useMidiDevice(MidiDeviceObject midiDeviceObject) {
    	if (midiDeviceObject == null) return;
		// initialize the MidiDeviceObject
		logger.info("Using MidiDevice " + midiDeviceObject.getMidiInputDevice());
		midiDeviceObject.useMidiDevice();
		addUsedMidiDeviceObject(midiDeviceObject);
    	
    }
    
	private void addUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject)
    {   	
    	usedMidiDeviceObjects.add(midiDeviceObject);
    }
    
	private boolean removeUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject)
    {
    	return usedMidiDeviceObjects.remove(midiDeviceObject);
    } 
	
	/**
	 * Returns a list of the MidiDevices that are used.
	 * @return list of MidiDevices that are used.
	 */
	public ArrayList<MidiDeviceObject> getUsedMidiDeviceObjects(){
		// This returns the live list, so changes a caller makes also change what hasOpenDevices
		// sees.
		return usedMidiDeviceObjects;
	}
    
	public void copyMidiMapsFromRessource()
	{

		SystemPreferences prefs = SystemPreferences.getInstance();
		File dataDir = prefs.getUMDataDirectory();
		File midiMapsDir = new File(dataDir, "midimaps");

		// Extraction runs only when the midimaps directory is absent or empty, so maps already
		// present are never overwritten.
		if(!(midiMapsDir).exists() || midiMapsDir.list().length<=0) {
			
			// If the bundled archive is not on the classpath, nothing is copied and nothing is
			// logged.
			InputStream is = MidiDeviceManager.class.getResourceAsStream("/res/midi/midimaps.zip");
			if(is!=null) {
				File importFile = new File(SystemPreferences.getInstance().getUMDataDirectory().toString().concat(File.separator).concat("midimaps.zip"));
				try {
					FileUtils.copyInputStreamToFile(is, importFile);
				} catch (IOException ex) {
					logger.log(Level.WARNING,"Error while extracting midimaps: " + importFile, ex );
				}
				//now unzip the archive
				try {
					HC_Zip.unzipArchive(importFile, dataDir);
					// The temporary zip is deleted only after a successful unzip. If unzipping
					// throws, the zip stays in the data directory.
					FileUtils.deleteQuietly(importFile);
				}
				catch (Exception ex) {
					logger.log(Level.WARNING,"Error while extracting midimaps: " + importFile, ex );
				}
			}

		}
	}
	
	/**
	 * Copy the midimap xml files bundled with the app to the data dir of the application.
	 */
	public void copyMidiMapsFromRessource_old() {
		
        SystemPreferences prefs = SystemPreferences.getInstance();
        File dataDir = prefs.getUMDataDirectory();
        File configDirectory = new File(dataDir, "midimaps");
        // If we have a non-empty "midimaps" directory, the midimaps have been copied before
        if(!(configDirectory).exists() || configDirectory.list().length<=0) {
        	// Trying to copy the midimaps files from the resources
			InputStream is = MidiDeviceManager.class.getResourceAsStream("/res/midi/midimaps.zip");
			if(is!=null) {
				File importFile = new File(SystemPreferences.getInstance().getUMDataDirectory().toString().concat(File.separator).concat("midimaps.zip"));
				try {
					FileUtils.copyInputStreamToFile(is, importFile);
				} catch (IOException ex) {
					logger.log(Level.WARNING,"Error while extracting midimaps: " + importFile, ex );
				}
				//now unzip the archive
				try {
					HC_Zip.unzipArchive(importFile, dataDir);
					FileUtils.deleteQuietly(importFile);
				}
				catch (Exception ex) {
					logger.log(Level.WARNING,"Error while extracting midimaps: " + importFile, ex );
				}
			}
        }
	}

    /**
     * Searches in all list of MidiDevices for a device which has the same deviceInfo as the
     * given midiDevice. If there is one, the MidiDeviceObject in the list is returned. If not
     * one, we return null.
     * @param midiDevice
     * @return an instance of the object from midiDeviceList if it can be found, null if not
     */
	public MidiDeviceObject getMidiDeviceObjectFromMidiInputDevice(
			MidiDevice midiDevice) {
		
		// Devices are matched by name only, and the first hit wins. A null midiDevice, or one
		// without a name, gives null.
		ArrayList<MidiDeviceObject> midiDevices =  getAllMidiDevices();
		
		if(midiDevices != null){
			for (MidiDeviceObject md : midiDevices){
				if(md != null && md.getMidiInputDevice()!=null&&md.getMidiInputDevice().getDevice()!=null
						&&md.getMidiInputDevice().getDevice().getDeviceInfo()!=null
						&&md.getMidiInputDevice().getDevice().getDeviceInfo().getName()!=null
						&&midiDevice!=null&&midiDevice.getDeviceInfo()!=null&&midiDevice.getDeviceInfo().getName()!=null
				&& md.getMidiInputDevice().getDevice().getDeviceInfo().getName().equals(midiDevice.getDeviceInfo().getName())){
					return md;
				}
			}
		}
		
		return null;
	}
	
	public MidiDeviceObject createMidiDeviceObject(MidiDevice midiDevice, MidiMapping midiMapping) 
	{
		// This is the cached object from getAllMidiDevices, not a new one, so loading a map
		// changes the shared instance. With no mapping it comes back without a map, and a failed
		// load returns null.
		MidiDeviceObject mdo = getMidiDeviceObjectFromMidiInputDevice(midiDevice);
		if (mdo != null&&midiMapping!=null)
		{
			try {
				mdo.loadMidiMapFile(midiMapping);
			} catch (MidiMapException e) {
				logger.log(Level.WARNING,"",e);
				return null;
			}
		}
		return mdo;
	}
	
	public void closeAllOpenMidiDevices()
	{
		// This closes every known device, not only the used ones, and then empties the used list.
		for (MidiDeviceObject md : getAllMidiDevices()) {
			md.closeMidiDevice();
		}
		
		usedMidiDeviceObjects.clear();
	}
	
	public void autoDetectMidiController() {
		// Do nothing at this time
	}

	/**
	 * Creates a list with all available input midi devices. This list is a list of MidiDeviceObjects
	 * and this objects combines a midi input with a midi output. This combination helps finding the 
	 * midi devices and doing some mappings to midi info.
	 */
	public ArrayList<MidiDeviceObject> getAllMidiDevices() {
		// The list is built once, so devices connected after the first call are not picked up.
		if ( midiDeviceList != null ) return midiDeviceList;
		midiDeviceList = new ArrayList<MidiDeviceObject>();
		ArrayList<MidiDevice> outputDevices = com.solvato.midi.MidiControllerOldWay.getMidiOutPorts();
		ArrayList<MidiDevice> inputDevices = com.solvato.midi.MidiControllerOldWay.getMidiInPorts();
		// combined devices based on the name-in common name-out
        for(MidiDevice inputDevice : inputDevices) {
            if(inputDevice != null) {
            	MidiDevice outDevice = null;
            	for(MidiDevice _outDevice : outputDevices) {
            		// An input pairs with an output whose name matches ignoring case, and the
            		// first matching output wins.
            		if(inputDevice.getDeviceInfo().getName().toLowerCase().equals(_outDevice.getDeviceInfo().getName().toLowerCase())) {
            			outDevice = _outDevice;
            			break;
            		}
            	}
               	if ( outDevice != null ) {
                    midiDeviceList.add(new MidiDeviceObject(new MidiInputDevice(inputDevice), new MidiOutputDevice(outDevice)));
                }
                else {
                	// Controller with no midi out port
                    midiDeviceList.add(new MidiDeviceObject(new MidiInputDevice(inputDevice), null));
                    logger.info("Using MIDI controller which has no output device!");
                }
            }
        }
        return midiDeviceList;
	}
	
	/**
	 * This method will initialize the midi choice defined by the midiChoiceIndex and will
	 * essentially load the device and subsequently the midimap.
	 * @param midiChoiceIndex
	 * @throws MidiMapException 
	 */
	public void initMidiChoice(int midiChoiceIndex) throws MidiMapException 
	{
        MidiDevice midiDevice = MidiPreferences.getInstance().getMidiInputDevice(midiChoiceIndex);
        URL midiMappingURL = MidiPreferences.getInstance().getMidiMappingXML(midiChoiceIndex);
        // Locate the MIDI mapping and rebind the controls
        MidiMapping midiMapping = MidiMapManager.getInstance().findMidiMapping(midiMappingURL);
        MidiDeviceObject mdo = MidiDeviceManager.getInstance().createMidiDeviceObject(midiDevice, midiMapping);
        // An unknown device or a failed map load, already logged inside createMidiDeviceObject,
        // leaves nothing marked as used.
        if(mdo != null) {
            useMidiDevice(mdo);
        }
	}
	
	// ----------------------------------------------------------
	// MIDI DEVICE CHANGE LISTENER HANDLING
	// ----------------------------------------------------------	

	public void addMidiDeviceChangeListener(
			MidiDeviceChangeListener midiDeviceChangeListener) {
		// Duplicates are allowed, so a listener registered twice is notified twice per change.
		midiDeviceChangeListeners.add(midiDeviceChangeListener);
	}
	
	
	public void fireMidiDeviceChanged(MidiDeviceObject midiDeviceObject)
    {
    	for (MidiDeviceChangeListener listener : midiDeviceChangeListeners){
    		listener.midiDeviceChanged(midiDeviceObject);
    	}
    }
	
	/**
	 * Whether there are any opened midi devices
	 * @return if there are opened midi devices
	 */
	public boolean hasOpenDevices() {
		// This is true once any device has gone through useMidiDevice, until
		// closeAllOpenMidiDevices clears the list.
		return usedMidiDeviceObjects.size()>0;
	}

}
