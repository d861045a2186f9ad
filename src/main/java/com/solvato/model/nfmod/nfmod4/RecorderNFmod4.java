/*
 * Uses FMOD Ex as a live monitor: it records from an input into a sound and plays that sound
 * straight back, exposing wave levels and a spectrum timer. Calls must follow a fixed order. The
 * constructor reads the saved record index. start() creates the FMOD system, lists player and
 * record drivers for each platform output type, and initializes the system. setEnabled() begins
 * recording, playback and the 50 ms timer; reset() stops them, and close() releases everything.
 * While modelOff is set, the public methods skip all FMOD calls and the device lists hold a single
 * no-sound entry.
 */
package com.solvato.model.nfmod.nfmod4;

import com.bley.java.util.Collections_HC;
import com.solvato.model.RecorderBase;
import com.solvato.model.nfmod.MacOutputs;
import com.solvato.model.nfmod.NoSoundOutputs;
import com.solvato.model.nfmod.OutputType;
import com.solvato.model.nfmod.OutputTypes;
import com.solvato.preferences.AppPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.jouvieje.FmodEx.Channel;
import org.jouvieje.FmodEx.Defines.PLATFORMS;
import org.jouvieje.FmodEx.Defines.VERSIONS;
import org.jouvieje.FmodEx.Enumerations.FMOD_CHANNELINDEX;
import org.jouvieje.FmodEx.Enumerations.FMOD_DSP_FFT_WINDOW;
import org.jouvieje.FmodEx.Enumerations.FMOD_OUTPUTTYPE;
import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Enumerations.FMOD_SOUND_FORMAT;
import org.jouvieje.FmodEx.Enumerations.FMOD_SPEAKERMODE;
import org.jouvieje.FmodEx.Exceptions.InitException;
import org.jouvieje.FmodEx.FmodEx;
import org.jouvieje.FmodEx.Init;
import org.jouvieje.FmodEx.Misc.BufferUtils;
import org.jouvieje.FmodEx.Sound;
import org.jouvieje.FmodEx.Structures.FMOD_CREATESOUNDEXINFO;

/**
 * Recorder that encapsulates the NativeFmodEx library.
 */

public class RecorderNFmod4 extends RecorderBase implements PLATFORMS{
    
	/**
	 * Static, so every recorder instance shares these 256 spectrum bins; each timer tick
	 * overwrites them.
	 */
	private static FloatBuffer spectrumBuffer = BufferUtils.newFloatBuffer(256); 

	/** The logger */
	private Logger logger;
	/** The Index of the record device */
	private int recordIndex;
	/** The Index of the player device */
	private int playIndex;
	private Sound recordSound;
    /**
     * Created by createSystem and recreated in place by initSystem; every FMOD call here goes
     * through it, so start() must run before anything else touches it.
     */
    private org.jouvieje.FmodEx.System system;
    private int recorderId = 0;
    /**
     * Replaced by setEnabled and again by playRecording; getBuffer, the timer tick and setVolume
     * all read it.
     */
    private Channel channel;
	private FloatBuffer waveBuffer = BufferUtils.newFloatBuffer(2); // Format of the Data we get back from the channel. format of  (float *)data needs to be (number_of_samples * 4) bytes long (number channels * datatype).
	private IntBuffer levelBuffer = BufferUtils.newIntBuffer(2);
	private boolean librariesLoaded = false;
	private AppPreferences preferences;
    /**
     * Flat lists of RecordDevice entries across all output types; a list position is what
     * recordIndex and playIndex refer to, and it matches the position in the string arrays handed
     * to callers.
     */
    private ArrayList playerDevices; 
    private ArrayList recordDevices; 
    /**
     * Created by initSystem, started by setEnabled and stopped by reset, so reset requires start()
     * to have run.
     */
    private Timer timer;

    /**
	 * Constructor 
	 */
	public RecorderNFmod4(int channel){
		// The parameter only numbers this recorder in log messages; it has nothing to do with the
		// FMOD Channel field.
		this.recorderId=channel;
		logger=Logger.getLogger(this.getClass().getName());
		initialize();
	}
	
    /** 
     * Inits the RecorderNFmod for a Recording Channel 
     */  
	private void initialize() {
		if(!modelOff){
			logger.info("Init Recorder "+recorderId);
			if(librariesLoaded == false){
				loadLibraries();
			}
            if(VERSIONS.NATIVEFMODEX_LIBRARY_VERSION < VERSIONS.NATIVEFMODEX_JAR_VERSION)
                logger.warning("You are using an old version of NativeFmod library "+VERSIONS.NATIVEFMODEX_LIBRARY_VERSION+". This program requires "+VERSIONS.NATIVEFMODEX_JAR_VERSION);
			if(VERSIONS.NATIVEFMODEX_LIBRARY_VERSION < VERSIONS.NATIVEFMODEX_JAR_VERSION)
                logger.warning("You are using an old version of NativeFmod library "+VERSIONS.NATIVEFMODEX_LIBRARY_VERSION+". This program requires "+VERSIONS.NATIVEFMODEX_JAR_VERSION);
						
			preferences = AppPreferences.getInstance();
	        
	        // Restores the saved record device position, which initSystem later uses as an index
	        // into recordDevices.
	        recordIndex = preferences.getTovRecordingDevice();  
	        preferences.getLatency(); 
		}
	}  
	    
	private void loadLibraries() {
	        // load the NativeFmodEX libraries
	        try {  
	            Init.loadLibraries();
	        } catch (InitException ex) {
	            // Only the recorder's flag is set here, so every recorder method then skips its
	            // FMOD calls.
	            logger.log(Level.WARNING, "Couldn'levelTimer load Libraries. Set MODEL_OFF=true", ex);
	            RecorderBase.modelOff = true;
	        }
	}

	/**
	 * Get the a Buffer for level informations 
	 * @return IntBuffer with Levels from Left and Right (wenn stereo)
	 */
	 
	@Override
	public final IntBuffer getBuffer(){
		// Needs a live channel from setEnabled; with modelOff set, the previous levels are
		// returned unchanged.
		if (!modelOff){
			// Reads two consecutive wave samples at channel offset 0; each magnitude is scaled by
			// 100 and truncated, so a sample of -0.374 gives a level of 37.
			FMOD_RESULT result = channel.getWaveData(waveBuffer, 2 , 0);
			
			if (FmodResults.isOk(result)) {
			      	levelBuffer.put(0 , (int)(Math.abs(waveBuffer.get(0)) * 100));
			      	levelBuffer.put(1 , (int)(Math.abs(waveBuffer.get(1)) * 100));
			} else {
			      	// On failure both levels drop to 0 instead of keeping stale values.
			      	logger.warning(FmodResults.describeError(result)); 
					levelBuffer.put(0 , 0);
			      	levelBuffer.put(1 , 0);
			}
		}
		return levelBuffer;
	}

	/**
	 * Sets the index of the record device.
	 */
	
	@Override
	public final void setRecordIndex(int deviceIndex){
		// get the Devices Index
		recordIndex = deviceIndex;
	}
	
	/**
	 * Returns a String-Array with the unicode's of all available Devices of the computer.
	 * 
	 * @return String-Array with all devices.
	 */
	@Override
	public final String[] getDeviceNames(){
		logger.info("get available audioports and soundcards");
		
		// The no-sound fallback is built only once, while the real record list is cleared and
		// rebuilt on every call.
		if(modelOff){
	        if(recordDevices == null){
			    RecordDevice recordDevice = new RecordDevice();
			    recordDevice.setOutput(OutputTypes.noSound);
			    recordDevice.setIndex(0);
			    recordDevice.setName("No Sound");
			    recordDevices = new ArrayList();
			    recordDevices.add(recordDevice);
		    }
	    } else {
	    	
			// For each output type of the current platform, the system output is switched first so
			// that FMOD reports the record drivers of that output.
			OutputType[] outputs = getOutputsForPlatform();
			Collections_HC.toString(outputs);
	        if(recordDevices != null){
	        	recordDevices.clear();
	        } else {
	        	recordDevices = new ArrayList();
	        } 
				        
			// ASIO outputs add no record entries, so on Windows only auto-detect, DirectSound and
			// MME contribute, in HashMap order.
			for (int j = 0; j < outputs.length; j++) {
			   	// record drivers are only queried for non-ASIO outputs
			   	if ((FMOD_OUTPUTTYPE)outputs[j].getType() != FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_ASIO) {
			    	
			    	setOutput((FMOD_OUTPUTTYPE)outputs[j].getType());
			    	logger.info("Try to get Record Drivers...");
	
			       	ByteBuffer audiobuffer = BufferUtils.newByteBuffer(256);
	
					// FMOD writes the count into an int view of the byte buffer, and it is read
					// back from the buffer's first four bytes.
					FMOD_RESULT result = system.getRecordNumDrivers(audiobuffer.asIntBuffer());
	
					if (! FmodResults.isOk(result)) {
	                	logger.warning("Recorder "+recorderId+": Couldn't get number of record drivers -> "+FmodResults.describeError(result));
	                }
	
	                int numdrivers = audiobuffer.getInt(0);
	                System.out.println("numdrivers = " + numdrivers);
	
	                // Each driver becomes one entry whose index is its position within this output
	                // only; for example, the second MME driver gets index 1 even if it is the
	                // fifth entry overall.
	                for (int i=0; i < numdrivers; i++){
	        	    	ByteBuffer buff = BufferUtils.newByteBuffer(256);
	
	        	        result = system.getRecordDriverName(i,buff,256);
	                
	        	        if (! FmodResults.isOk(result)) {
	        	        	logger.warning("Recorder "+recorderId+": Couldn't get record driver name -> "+FmodResults.describeError(result));	
	        	        }
			        
	        	        // Decodes the name bytes FMOD wrote, limited to the 256 bytes passed
	        	        // above.
	        	        String name = BufferUtils.toString(buff); 
	        	        System.out.println("name = " + name);
					
				        //add new RecordDevice for Mixer-device
					    RecordDevice recordDevice = new RecordDevice();
				        recordDevice.setOutput(outputs[j]);
					    recordDevice.setIndex(i);
					    recordDevice.setName(name);
					
					    recordDevices.add(recordDevice);
				    }
			   	} 
			}
		}
		
		// Now convert ArrayList into String-Array ...
		String[] strings = new String[recordDevices.size()];
		// The string at position i describes recordDevices entry i, so a caller's selection can go
		// straight to setRecordIndex.
		for (int i = 0; i < recordDevices.size(); i++){
			strings[i] = ((RecordDevice)recordDevices.get(i)).toString();
		}
		return strings;
	}
	    /**
	 * Returns a String-Array with the unicode's of all available Devices of the computer.
	 * 
	 * @return String-Array with all devices.
	 */
	public final String[] getPlayerDevices(){
		// Builds the playback driver list only on the first call and returns the cached list
		// afterwards.
		logger.info("get available audioports and soundcards");
		
		if(modelOff){
	        if(playerDevices == null){
			    RecordDevice recordDevice = new RecordDevice();
			    recordDevice.setOutput(OutputTypes.noSound);
			    recordDevice.setIndex(0);
			    recordDevice.setName("No Sound");
			    playerDevices = new ArrayList();
			    playerDevices.add(recordDevice);
		    }
	    } 
		// Skipped right after the model-off fallback is created, because the list is no longer
		// null.
		if(playerDevices == null){
			
			OutputType[] outputs = getOutputsForPlatform();
	        playerDevices = new ArrayList();
	  	    
	  		// Unlike the record list, ASIO outputs are included, and drivers are counted with
	  		// getNumDrivers rather than getRecordNumDrivers.
	  		for (int j = 0; j<outputs.length; j++) {
	  	      
	  			setOutput((FMOD_OUTPUTTYPE)outputs[j].getType());
	
	  	       	ByteBuffer audiobuffer = BufferUtils.newByteBuffer(256);
	
	  			system.getNumDrivers(audiobuffer.asIntBuffer());
	
	  			int numdrivers = audiobuffer.getInt(0);
	
	  		    for (int i = 0; i < numdrivers; i++) {
	  		        system.getDriverName(i,audiobuffer,256);
	  		            
	  		        // Each name is decoded from the shared buffer before the next driver's name
	  		        // overwrites it.
	  		        String name = BufferUtils.toString(audiobuffer);
	
	  			   //add new RecordDevice for Mixer-device
	  				RecordDevice recordDevice = new RecordDevice();
	  				// Keeps the output type and the per-output driver index that initSystem later
	  				// passes to setDriver.
	  				recordDevice.setOutput(outputs[j]);
	  				recordDevice.setIndex(i);
	  				recordDevice.setName(name);
	
	  				playerDevices.add(recordDevice);
	  		     }
	  		}
		}
		// Now convert ArrayList into String-Array ...
		String[] strings = new String[playerDevices.size()];
		for (int i = 0; i < playerDevices.size(); i++){
			strings[i] = ((RecordDevice)playerDevices.get(i)).toString();
		}
		return strings;
	}

    /**
     * Get the oputputObjects for the current Platform.
     * 
     * @return OutputObjects
     */
    
    private static OutputType[] getOutputsForPlatform(){
            // get the Platform
    	  switch (FmodEx.getPlatform()) {
            // Platform codes 0 and 1 both give the Windows list; any code not listed falls back to
            // the no-sound output.
            case 0:
                // Windows
            	return com.solvato.model.nfmod.WindowsOutputs.getOutputs();
            case 1:
                // Windows
            	return com.solvato.model.nfmod.WindowsOutputs.getOutputs();
            case 3:
                // Linux
                return com.solvato.model.nfmod.LinuxOutputs.getOutputs();
            case 5:
                // Mac
                return MacOutputs.getOutputs();
            default:
                // no sound 
            	return NoSoundOutputs.getOutputs();
        }
    }
    /**
	 * Sets the output type of the sound system.
	 */
	private void setOutput(FMOD_OUTPUTTYPE outputType){
		System.out.println("set ouput = "+outputType);
		// FMOD Ex accepts output changes only before System.init, which is why enumeration and
		// initSystem call this on a system that is not yet initialized.
		if(!modelOff){
			// look, if there is an OutputType set (can be null)
			if(outputType == null){
				// Autodetect as default value
				outputType = FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_AUTODETECT;
				logger.info("No Output Object available! Use AUTODETECT -> "+outputType);
			}
	
			FMOD_RESULT result = system.setOutput(outputType);
			if (FmodResults.isOk(result)) {
		    	logger.info("Recorder "+recorderId+": setOutput to "+outputType+")");
			} else {
		    	logger.warning("Recorder "+recorderId+": Couldn't set output to "+outputType+" -> "+FmodResults.describeError(result));
			}
		}
	}
 
	/** Stops the recording */

	@Override
	public final void reset() {
		// Stops the timer first so that its ticks stop reading the channel, then stops playback
		// and finally recording.
		if(!modelOff){
			 timer.stop();
			 stopChannel();
			 FMOD_RESULT result = system.recordStop();
			 if (FmodResults.isOk(result)) {
				 logger.info("Stop Recording. (OK)");
			 } else {
			     logger.warning("Stop Recording failed! -> "+FmodResults.describeError(result));
			 }
		}
	}

	/**
	 * Stops the Channel.
	 */
	public final void stopChannel(){
		if(!modelOff){
			if(hasChannel()){
				FMOD_RESULT result = channel.stop();
				if (FmodResults.isOk(result)) {
					// The update lets FMOD process the stop at once rather than at some later
					// update.
					system.update();
		 	    	logger.info("Recorder "+recorderId+" stopped.");
				} else {
		 	    	logger.warning("Recorder "+recorderId+": Couldn'levelTimer stop -> "+FmodResults.describeError(result));
		 	    }
			}
		}
	}

	/**
	 * Discards the system built by createSystem and recreates it in the same Java object, then
	 * sets speaker mode, output and driver before init. Both device lists must already be filled,
	 * which start() ensures.
	 */
	public final void initSystem(){
		system.release();
		
		FmodEx.System_Create(system);
		
		FMOD_SPEAKERMODE[] speakermodes = new FMOD_SPEAKERMODE[1]; 

		// Queries only driver 0, and only its speaker mode; the other capability outputs are
		// passed as null.
		FMOD_RESULT result = system.getDriverCaps(0, null, null, null, speakermodes);
		
		if (!FmodResults.isOk(result)) {
	    	logger.warning("Recorder "+recorderId+": Couldn't get Driver Caps -> "+FmodResults.describeError(result));
		} else {
	    	logger.info("Recorder "+recorderId+": Windows Control Panel - Speaker Mode = " + speakermodes[0]);
		}
		result = system.setSpeakerMode(speakermodes[0]);
	
		if (!FmodResults.isOk(result)) {
	    	logger.warning("Recorder "+recorderId+": Couldn't set speaker mode -> "+FmodResults.describeError(result));
		}
		
		// An out-of-range record index, such as -1 or the list size, gives null, and setOutput
		// then falls back to auto-detect.
		RecordDevice recordDevice = recordIndex >= 0 && recordIndex < recordDevices.size() ? (RecordDevice)recordDevices.get(recordIndex) : null;
		// Not range-checked, so playerDevices must contain position playIndex.
		RecordDevice playerDevice = (RecordDevice)playerDevices.get(playIndex);
		// The output type comes from the record device, while the driver index comes from the
		// player device.
		setOutput(recordDevice == null ? null : (FMOD_OUTPUTTYPE)recordDevice.getOutput().getType());
		
		logger.info("use Player-Soundcard = "+playerDevice);
		
		setDriver(playerDevice.getIndex());
		
		if (!FmodResults.isOk(result)) {
	    	logger.warning("Recorder "+recorderId+": Couldn't create Sound system -> "+FmodResults.describeError(result));
		}
		
	    // Initializes with 32 channels and no flags; on failure the recorder enters the model-off
	    // state, which turns later calls into no-ops.
	    result = system.init(32, 0, null);
	    if (FmodResults.isOk(result)) {
	        logger.info("Recorder "+recorderId+": Sound-System successfully initialized.");
	    } else {
	        logger.warning("Recorder "+recorderId+": Couldn't initialize sound system -> "+FmodResults.describeError(result));
	        RecorderBase.modelOff = true;
	    }
	    startSpectrumTimer();
	}

	/**
	 * Sets the Driver
	 * @param driverIndex the Index of the Driver In a Driver-List of the computer, like Mic, Line.
	 */
	private void setDriver(int driverIndex){
		if(!modelOff){
	        FMOD_RESULT result = system.setDriver(driverIndex);
	        if (FmodResults.isOk(result)) {
		    	logger.info("recorder "+recorderId+": set player soundcard to "+driverIndex);
			} else {
		    	logger.warning("recorder "+recorderId+": Couldn't set player soundcard to "+driverIndex+" -> "+FmodResults.describeError(result));
			}
		}
	}

	private void startSpectrumTimer() {
		 // A Swing Timer that fires every 50 ms on the event dispatch thread; it is only created
		 // here.
		 timer = new Timer(50, new ActionListener() {
			 float level = 0;
			 public final void actionPerformed(ActionEvent event) {
				
				 // Reads 256 spectrum bins at channel offset 0 with a triangle window into the
				 // shared buffer.
				 FMOD_RESULT result = channel.getSpectrum(spectrumBuffer, 256, 0, FMOD_DSP_FFT_WINDOW.FMOD_DSP_FFT_WINDOW_TRIANGLE);
				 if (! FmodResults.isOk(result)) {
					 logger.warning(FmodResults.describeError(result));
				 } else {
					// Reset only on success; level then holds the sum of all 256 bins.
					level = 0;
					for (int n = 0; n < 256; n++) {
					    float val = spectrumBuffer.get(n);
					    level += val;
					} 
				 }
				 // Runs on every tick, successful or not, so FMOD is updated about 20 times a
				 // second while the timer runs.
				 system.update();
			 }
		 });
	}

  /**
   * Creates the sound system, collects the devices and initializes the system.
   */  
	@Override
	public final void start() {
		// The order matters: the system must exist before drivers can be listed, and both lists
		// must be filled before initSystem indexes them.
		if(!modelOff){
			createSystem();
			getPlayerDevices(); 
			getDeviceNames();
			initSystem();
		}
	}

	private void createSystem() {
		system = new org.jouvieje.FmodEx.System();
		// Fills the Java wrapper with a native system; a failure is only logged.
		FMOD_RESULT result = FmodEx.System_Create(system);
			        
		if (!FmodResults.isOk(result)) {
	    	logger.warning("Recorder "+recorderId+": Couldn'levelTimer create Sound system -> "+FmodResults.describeError(result));
		}
	}
	 
	/**
	 * Starts recording and plays the recording back.
	 */

	@Override
	public final void setEnabled(boolean loop) {
		// The loop flag goes to recordStart; when it is true, recording wraps around the 5-second
		// sound instead of stopping at its end.
		if(!modelOff){
			recordSound =  new Sound();
			channel = new Channel();
			
			FMOD_CREATESOUNDEXINFO exinfo = FMOD_CREATESOUNDEXINFO.create();
			exinfo.setNumChannels(1);
			exinfo.setFormat(FMOD_SOUND_FORMAT.FMOD_SOUND_FORMAT_PCM16);
			exinfo.setDefaultFrequency(44100);
			// Length in bytes is 44100 samples per second × 2 bytes per PCM16 sample × 1 channel ×
			// 5 seconds = 441000 bytes.
			exinfo.setLength(exinfo.getDefaultFrequency() * 2 * exinfo.getNumChannels() * 5);
						
			FMOD_RESULT result = system.createSound("", 1098, exinfo, recordSound);
			if (!FmodResults.isOk(result)) {
				logger.warning("Couldn't create sound -> "+FmodResults.describeError(result));
			}
	
			result = system.recordStart(recordSound,loop);
			if (FmodResults.isOk(result)) {
		    	logger.info("Recorder "+recorderId+": Recording started. (OK)");
			} else {
		    	logger.warning("Recorder "+recorderId+": Couldn'levelTimer start recording! -> "+FmodResults.describeError(result));
			}
			// Waits 100 ms so recording has written data into the sound before playback starts
			// reading it.
			sleep(100);
			playRecording();
		
			timer.start();
		}
	}

	public final void playRecording(){
		if(!modelOff){
			// Replaces the channel created in setEnabled; FMOD_CHANNEL_FREE lets FMOD choose a
			// free channel, and false starts it unpaused.
			channel = new Channel();
			FMOD_RESULT result = system.playSound(FMOD_CHANNELINDEX.FMOD_CHANNEL_FREE, recordSound, false, channel);
			if(FmodResults.isOk(result)){
		    	logger.info("Recorder "+recorderId+": Start playing recording");
		    	setVolume(100);
			} else {
		    	logger.warning("Recorder "+recorderId+": "+FmodResults.describeError(result));
			}
		}
	}

	@Override
	public final void setOffset(int offset){
	}

    // ----------------------------------------
    //            Volumes
    // ----------------------------------------
	
	/**
	 * Sets the volume of the playback channel
	 * @param volume volume in percent
	 */
	@Override
	public final void setVolume(int volume){
		if(!modelOff){
			// Returns quietly when no playback channel exists yet, for example before setEnabled.
			if(!hasChannel()) return;
			// Maps percent linearly onto FMOD's 0–1 scale: 50 becomes 0.5 and 100 becomes 1.0.
			FMOD_RESULT result = channel.setVolume((float) (volume / 100.0));
			if (FmodResults.isOk(result)) {
		    	logger.fine("Recorder "+recorderId+": setMainVolume: "+volume);
			} else {
		    	logger.warning(FmodResults.describeError(result));
			}
		}
	}

	private boolean hasChannel(){
		// A Channel whose isNull() reports no native counterpart also counts as absent.
		if(channel == null || channel.isNull()){
			return false;
		} else {
		  	return true;
	    }
    }
	
	/**
	 * sleep a while
	 * @param time ms
	 */
	public static void sleep(int time) {
		// An interrupt ends the sleep early; the trace is printed and the method returns.
		try {
			Thread.sleep(time);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Releases the sound and closes the NativeFmodEx system
	 */
	@Override
	public final void close() {
    	if(!modelOff){
    		  
	        FMOD_RESULT result = null;
	
	        // The recorded sound is released before its system, and the system is closed before it
	        // is released; a sound that was never created is skipped.
	        if(recordSound != null){
		        result = recordSound.release();
		        if (!FmodResults.isOk(result)) {
			    	logger.warning("Couldn'levelTimer release sound -> "+FmodResults.describeError(result));
				}
	        }
	        
	        result = system.close();
	
	        if (FmodResults.isOk(result)) {
		    	logger.info("Sound-System closed.");
			} else {
		    	logger.warning(FmodResults.describeError(result));
			}
		        
	        result = system.release();

	        if (FmodResults.isOk(result)) {
	            logger.info("Sound-Sound released.");
	        } else {
	            logger.warning(FmodResults.describeError(result));
	        }
        }
	}
}
