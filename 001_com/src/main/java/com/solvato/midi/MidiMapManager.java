/*
 * Finds, loads, creates, copies, imports and exports MIDI mapping files from two sources:
 * read-only system maps packed in the resource jar and editable user maps in the user map
 * directory. getAllMidiMappings merges both listings and sorts them, and findMidiMapping searches
 * that merged list by URL. New and duplicated user maps are written as file copies, and IO
 * failures are logged rather than thrown. XML contents are parsed through the shared MidiXStream
 * instance, and this class is itself a lazily created singleton reached through getInstance.
 */
package com.solvato.midi;

import com.bley.java.io.FileOperations_HC;
import com.bley.java.io.HC_Persistence;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.options.control.MidiMapping;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class MidiMapManager {

    public static MidiMapManager instance;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    private MidiMapManager() {
        // empty constructor because of Singleton Pattern
    }

    public static MidiMapManager getInstance() {
        if (instance == null) {
            instance = new MidiMapManager();
        }
        return instance;
    }

    /**
     * Reads /res/midi/<midiUMID>.xml from the classpath as a list of strokes and stores each
     * stroke as both key and value, so looking up an equal stroke returns the stored instance with
     * its action. A null UMID gives an empty map.
     */
    public HashMap<MidiStroke, MidiStroke> loadResourceMap(String midiUMID) {
        HashMap<MidiStroke, MidiStroke> inputMap = new HashMap<MidiStroke, MidiStroke>();

        // search for default mapping
        if  (midiUMID == null) {
            return inputMap;
        }

        InputStream inputStream = getClass().getResourceAsStream("/res/midi/"+midiUMID+".xml");
        ArrayList<MidiStroke> inputList = (ArrayList<MidiStroke>) MidiXStream.getInstance().fromXML(inputStream);
        for (MidiStroke ms : inputList) {
            inputMap.put(ms, ms);
        }

        return inputMap;
    }

    /**
     * Loads the user midi map whose file base name equals the given name, or returns an empty map if not found.
     * @param name base name of the map file
     * @return the loaded map
     */
    public MidiDeviceMapDAO loadUserMidiMap(String name) {
        MidiDeviceMapDAO midiMap_dao = new MidiDeviceMapDAO();
        HashMap<MidiStroke, MidiStroke> inputMap = new HashMap<MidiStroke, MidiStroke>();

        // find mapping from existing user maps
        File userMapsDir = SystemPreferences.getInstance().getMidiMapUserDirectory();
        File importFile = null;
        // Only regular files with one of the XML filter's extensions and a base name equal to name
        // are considered.
        for (File f : userMapsDir.listFiles()) {
            if (f.isFile()){
                String ext = HC_Persistence.getExtension(f.getAbsolutePath());
                for (String extention : FilenameExtensionFilterEnum.XML.filter.getExtensions()) {
                    if (ext != null && ext.equals(extention)) {
                        if (FilenameUtils.getBaseName(f.getAbsolutePath()).equals(name)) {
                            importFile = f;
                            break;
                        }
                    }
                }
            }
        }
        if (importFile != null) {
            midiMap_dao = (MidiDeviceMapDAO) MidiXStream.getInstance().loadFromXML(importFile);
        }

        return midiMap_dao;
    }

    public ArrayList<MidiMapping> getAllMidiMappings() {
        ArrayList<MidiMapping> midiMaps = new ArrayList<MidiMapping>();
        midiMaps.addAll(getSystemMidiMappings());
        midiMaps.addAll(getUserMidiMappings());
        Collections.sort(midiMaps);
        return midiMaps;
    }

     public ArrayList<MidiMapping> getSystemMidiMappings() {
        ArrayList<MidiMapping> midiMaps = new ArrayList<MidiMapping>();

        // scan system dir
     	ArrayList<URL> midiMapFiles = com.solvato.util.HC_Persistence.getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getMidiMapSystemDirectory());
        for (URL midiMapFile : midiMapFiles) {
        	// The path is lower-cased first, so both the empty.xml check and the extension check
        	// ignore case. empty.xml is the blank template that createNewMidiMapping copies, so it
        	// is kept out of the list.
        	String f = midiMapFile.getFile().toLowerCase();
            if (!f.endsWith("empty.xml") && f.endsWith(FilenameExtensionFilterEnum.MIDIMAP.filter.getExtensions()[0])) {
                midiMaps.add(new MidiMapping(midiMapFile, true));
            }
        }

        return midiMaps;
     }

     public ArrayList<MidiMapping> getUserMidiMappings() {
        ArrayList<MidiMapping> midiMaps = new ArrayList<MidiMapping>();

        // scan user dir
        File userMapsDir = SystemPreferences.getInstance().getMidiMapUserDirectory();
        // A missing directory setting or a listFiles result of null gives an empty list.
        if (userMapsDir!= null) {
            File[] files = userMapsDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()){
                        String ext = com.solvato.util.HC_Persistence.getExtension(f.getAbsolutePath());
                        for (String extention : FilenameExtensionFilterEnum.XML.filter.getExtensions()) {
                            if (ext != null && ext.equals(extention)) {
                                midiMaps.add(new MidiMapping(f));
                            }
                        }
                    }
                }
            }
        }

        return midiMaps;
     }

     /**
      * Picks the first free name in the user directory (untitled.xml, then untitled-1.xml,
      * untitled-2.xml and so on) and fills it from the empty.xml template. If the copy fails, the
      * warning is logged and a mapping for that file is still returned.
      */
     public MidiMapping createNewMidiMapping() {
          File f = new File(SystemPreferences.getInstance().getMidiMapUserDirectory(), String.format("%s.xml", "untitled"));
          int index = 1;
          while (f.exists()) {
              f = new File(SystemPreferences.getInstance().getMidiMapUserDirectory(), String.format("%s-%d.xml", "untitled", index++));
          }
          try {
        	  FileUtils.copyURLToFile(this.getClass().getResource("/"+SystemPreferences.getInstance().getMidiMapSystemDirectory()+"/empty.xml"), f);
          } catch (IOException e) {
        	  logger.log(Level.WARNING, "", e);
          }
          return new MidiMapping(f);
     }

	/**
	 * Writes the copy into the user directory, inserting -copy before the extension, so drums.xml
	 * becomes drums-copy.xml; an existing file of that name is overwritten.
	 */
	public MidiMapping duplicateMidiMapping(MidiMapping map) {
		File userMapsDir = SystemPreferences.getInstance().getMidiMapUserDirectory();
		String ext = FilenameUtils.getExtension(map.getURL().getFile());
		String filename = FilenameUtils.getName(map.getURL().getFile());
        File newFile = new File(userMapsDir, filename.replace("."+ext, "-copy."+ext));
        MidiMapping duplicatedMap = new MidiMapping(newFile);
        try {
        	// Sources with a URL, including jar entries, are copied by URL; otherwise the source
        	// file is copied directly.
        	if (map.getURL() != null) {
        		FileUtils.copyURLToFile(map.getURL(), duplicatedMap.getFile());
        	} else {
        		FileUtils.copyFile(map.getFile(), duplicatedMap.getFile());
        	}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		return duplicatedMap;
	}

	public void exportPreset(MidiDevicePreset manualMidiPreset, File file) {
		MidiPresetExporter midiMapExporter = new MidiPresetExporter();
		midiMapExporter.exportPresetToFile(manualMidiPreset, file);
	}

	/**
	 * Copies the chosen file into the user map directory under its own name and returns the copy,
	 * or null when FileOperations_HC reports failure.
	 */
	public File importMidiMapFile(File fileIn) {
		File fileOut = new File(SystemPreferences.getInstance().getMidiMapUserDirectory(), fileIn.getName());
		boolean succ = FileOperations_HC.copyFile(fileIn, fileOut);
		if (succ) {
			return fileOut;
		}
		return null;
	}

	/**
	 * Copies the mapping's URL contents to the target file; errors are only logged, so the caller
	 * gets no failure signal.
	 */
	public void exportMidiMappingTo(MidiMapping midiMap, File file) {
		try {
			FileUtils.copyURLToFile(midiMap.getURL(), file);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Rebuilds the full sorted list on every call and returns the first mapping whose URL equals
	 * the given one. Mappings without a URL never match, and no match gives null.
	 */
	public MidiMapping findMidiMapping(URL midiMappingURL) {
		ArrayList<MidiMapping> midiMappings = getAllMidiMappings();
		for (MidiMapping midiMapping : midiMappings) {
			URL url = midiMapping.getURL();
			if (url != null) {
				if (url.equals(midiMappingURL)) {
					return midiMapping;
				}
			}
		}
		return null;
	}
}
