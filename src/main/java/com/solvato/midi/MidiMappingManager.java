package com.solvato.midi;

import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.options.control.MidiMapping;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Persistence;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public final class MidiMappingManager {
	private static MidiMappingManager instance;
	public Logger logger;

	private MidiMappingManager() {
		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * Created lazily on first call. The null check is not synchronized.
	 */
	public static MidiMappingManager getInstance() {
		if (instance == null) {
			instance = new MidiMappingManager();
		}
		return instance;
	}

	/**
	 * Returns a sorted list of the system and user MidiMappings.
	 */
	public final List<MidiMapping> getMidiMappings() {
		List<MidiMapping> set = new ArrayList<>();

		// system midi maps
		List<URL> systemMapURLs = HC_Persistence
				.getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(),
						SystemPreferences.getInstance().getMidiMapSystemDirectory());
		for (URL systemMapURL : systemMapURLs) {
			// Lowercased so the extension test ignores case. empty.xml is the template that
			// createMidiMapping copies, so it is not listed.
			String filename = systemMapURL.getFile().toLowerCase();
			// Exclude the empty file
			if (!filename.endsWith("empty.xml") && filename.endsWith(FilenameExtensionFilterEnum.MIDIMAP.filter.getExtensions()[0])) {
				set.add(new MidiMapping(systemMapURL, true));
			}
		}

		// user midi maps
		List<MidiMapping> userMidiMaps = userFilter(SystemPreferences.getInstance().getMidiMapUserDirectory());
		
		// sort and return
		return Stream.concat(set.stream(), userMidiMaps.stream()).sorted().collect(Collectors.toCollection(ArrayList::new));
	}

	public final MidiMapping createMidiMapping() {
		// untitled.xml in the user directory, or untitled-1.xml and so on when that name is taken.
		// A failed copy is only logged, and the mapping is still returned.
		File f = new File(SystemPreferences.getInstance().getMidiMapUserDirectory(), String.format("%s.xml", "untitled"));
		int index = 1;
		while (f.exists()) {
			f = new File(SystemPreferences.getInstance().getMidiMapUserDirectory(), String.format("%s-%d.xml", "untitled", index++));
		}
		try {
			FileUtils.copyURLToFile(
					getClass().getResource("/" + SystemPreferences.getInstance().getMidiMapSystemDirectory() + "/empty.xml"), f);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		return new MidiMapping(f);
	}

	public final MidiMapping duplicateMapping(MidiMapping map) {
		File userMapsDir = SystemPreferences.getInstance().getMidiMapUserDirectory();
		String ext = FilenameUtils.getExtension(map.getURL().getFile());
		String filename = FilenameUtils.getName(map.getURL().getFile());
		// For example, "deck.xml" becomes "deck-copy.xml". An earlier copy with that name is
		// overwritten.
		File newFile = new File(userMapsDir, filename.replace("." + ext, "-copy." + ext));
		MidiMapping duplicatedMap = new MidiMapping(newFile);
		try {
			// System maps are read from their URL. Otherwise the map's file is copied.
			if (map.getURL() != null) {
				FileUtils.copyURLToFile(map.getURL(), duplicatedMap.getFile());
			}
			else {
				FileUtils.copyFile(map.getFile(), duplicatedMap.getFile());
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		return duplicatedMap;
	}
	
	/**
	 * Searches for a specific MidiMapping
	 * 
	 * @param midiMappingURL
	 *            the URL of the mapping
	 * @return the mapping being requested or <tt>null</tt> if it cannot be found
	 */
	public final MidiMapping findMapping(URL midiMappingURL) {
		// Rebuilds the whole mapping list on every call.
		for (MidiMapping mapping : this.getMidiMappings()) {
			URL url = mapping.getURL();
			if (isSameFile(url, midiMappingURL)) {
				return mapping;
			}
		}
		return null;
	}
	
	/**
	 * Does a best effort equality comparison of the URL paths
	 * 
	 * @return whether the files are the same or not
	 */
	private boolean isSameFile(URL url1, URL url2) {
		// Compares absolute paths ignoring case and URL protocol. A null on either side never
		// matches.
		if ((url1 == null) || (url2 == null)) {
			return false;
		}
		try {
			String f1 = new File(url1.getPath()).getAbsolutePath();
			String f2 = new File(url2.getPath()).getAbsolutePath();
			return (f1.equalsIgnoreCase(f2));
		} catch (Exception e) {
			logger.log(Level.WARNING, String.format("URL comparison failed: [%s] vs [%s]", url1, url2), e);
			return false;
		}
	}
	
	

	/**
	 * Only regular files directly inside dir are taken, with an exact, case-sensitive match
	 * against the XML extensions. A null or unlistable dir gives an empty list.
	 */
	private List<MidiMapping> userFilter(File dir) {
		List<MidiMapping> midiMappings = new ArrayList<>();
		if (dir != null) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						String extension = HC_Persistence.getExtension(file.getAbsolutePath());
						for (String ext : FilenameExtensionFilterEnum.XML.filter.getExtensions()) {
							if (extension != null && extension.equals(ext)) {
								midiMappings.add(new MidiMapping(file));
							}
						}
					}
				}
			}
		}
		return midiMappings;
	}
	
}
