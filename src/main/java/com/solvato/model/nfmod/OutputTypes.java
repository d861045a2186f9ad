/*
 * Creates, once per JVM, the shared OutputType objects for every FMOD output type the program
 * knows, each pairing a label with an FMOD enum constant and its integer id. The static block runs
 * on first use of this class or of any platform subclass, and always before the subclass's own
 * initializer, so WindowsOutputs, MacOutputs, LinuxOutputs and NoSoundOutputs can read the public
 * fields. It also loads the native FMOD Ex libraries and, if that fails, switches both player and
 * recorder into their model-off state.
 */
package com.solvato.model.nfmod;

import com.solvato.model.PlayerBase;
import com.solvato.model.RecorderBase;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jouvieje.FmodEx.Enumerations.FMOD_OUTPUTTYPE;
import org.jouvieje.FmodEx.Exceptions.InitException;
import org.jouvieje.FmodEx.Init;

public class OutputTypes {
       /**
        * Keyed by the boxed FMOD integer id, so entries with equal ids replace each other; each
        * platform subclass keeps its own separate map.
        */
       private static HashMap outputsById = new HashMap();

      public static OutputType noSound;
       public static OutputType autoDetect;
       public static OutputType directSound;
       public static OutputType mme;
       public static OutputType asio;
       public static OutputType macSoundManager;
       public static OutputType oss;
       public static OutputType esd;
       public static OutputType alsa;
       private static Logger logger = Logger.getAnonymousLogger();
   
       static {
           // Everything below depends on PlayerBase.modelOff at class-initialization time: if it
           // is already true, every public OutputType field stays null, so the platform subclasses
           // must not be initialized in that state.
           if(!PlayerBase.modelOff){
        	   try {
	   		   // load the NativeFmodEX libraries
	               Init.loadLibraries();
	           } catch (InitException ex) {
	                // A failed load is logged and sets both model-off flags, but execution
	                // continues past the catch, so the OutputType objects are still created.
	                logger.log(Level.WARNING, "Couldn't load Libraries. Set MODEL_OFF=true", ex);
	                PlayerBase.modelOff = true;
	                RecorderBase.modelOff = true;
	           }
	       
	           // the no sound output 
	           noSound = new OutputType("No Sound", FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_NOSOUND, FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_NOSOUND.asInt());
	           // plattformunabhängiger OutputType
	           autoDetect = new OutputType("Auto Detect", FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_AUTODETECT, FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_AUTODETECT.asInt());
	
	           // Windows
	           directSound = new OutputType("Direct Sound", FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_DSOUND, FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_DSOUND.asInt());
	           mme = new OutputType("MME", FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_WINMM, FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_WINMM.asInt());
	           asio = new OutputType("ASIO", FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_ASIO, FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_ASIO.asInt());
	
	           // Mac
	           macSoundManager = new OutputType("Mac SoundManager", FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_SOUNDMANAGER, FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_SOUNDMANAGER.asInt());
	
	           // Linux
	           oss = new OutputType("OSS - Open Sound System",FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_OSS, FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_OSS.asInt());
	           esd = new OutputType("ESD - Elightment Sound Daemon",FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_ESD, FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_ESD.asInt());
	           alsa = new OutputType("ALSA 0.9 - Advanced Linux Sound Architecture",FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_ALSA, FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_ALSA.asInt());
	
	           // plattformunabhängigen OutputTypes
	           outputsById.put(autoDetect.getId(), autoDetect);
	
	           // Windows
	           outputsById.put(directSound.getId(), directSound);
	           outputsById.put(mme.getId(), mme);
	           outputsById.put(asio.getId(), asio);
	
	           // Mac
	           outputsById.put(macSoundManager.getId(), macSoundManager);
	
	           // Linux
	           outputsById.put(oss.getId(), oss);
	           outputsById.put(esd.getId(), esd);
	           outputsById.put(alsa.getId(), alsa);
	
	           // no sound
	           outputsById.put(noSound.getId(), autoDetect);
           }
         }
   }
