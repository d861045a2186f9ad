/*
 * Wraps a MIDI mapping location as a URL, plus a flag marking it as a system mapping, and derives
 * its display name from the file's base name. Equality goes by URL when both sides have one, and
 * sorting goes by that name, so a list of mappings orders alphabetically.
 */
package com.solvato.options.control;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class MidiMapping implements Comparable {
	private URL file;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private boolean systemMapping = false;

	public MidiMapping(String name) {

	}

	public MidiMapping(File file) {
		try {
			this.file = file.toURL();
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public MidiMapping(URL file, boolean systemMapping) {
		this.file = file;
		this.systemMapping = systemMapping;
	}

	public boolean isSystemMapping() {
		return systemMapping;
	}

	public void setSystemMapping(boolean systemMapping) {
		this.systemMapping = systemMapping;
	}

	public String toString() {
		return getName();
	}

	/**
	 * Compares URLs when both sides have one. Otherwise, if the other mapping resolves to a local
	 * File, it compares Files; getFile gives null for non-file URLs. Every other case falls back
	 * to identity.
	 */
	public boolean equals(Object obj) {

		if (obj instanceof MidiMapping) {
			if (((MidiMapping) obj).getURL() != null
					&& this.getURL() != null) {
				return ((MidiMapping) obj).getURL().equals(this.getURL());
			} else if (((MidiMapping) obj).getFile() != null) {
				return ((MidiMapping) obj).getFile().equals(this.getFile());
			}
		}
		return super.equals(obj);

	}

	/**
	 * Gives the base name of the URL path, without directory or extension: file:/maps/Pad-Map.xml
	 * gives Pad-Map. With no URL, the hash code text is used, so a name always exists.
	 */
	public String getName() {
		if (file != null)
			return FilenameUtils.getBaseName(file.getFile());
		else if (getURL() != null)
			return FilenameUtils.getBaseName(getURL().toExternalForm());
		else
			return hashCode() + "";
	}

	public File getFile() {
		return FileUtils.toFile(file);
	}

	public boolean renameFile(File newFile) {
		boolean succ = getFile().renameTo(newFile);
		// The stored URL changes only after the rename on disk succeeds, so a failed rename leaves
		// the mapping pointing at the old file.
		if (succ) {
			try {
				file = newFile.toURL();
			} catch (MalformedURLException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return succ;
	}

	public URL getURL() {
		return file;
	}

	/**
	 * Orders mappings by name.
	 */
	@Override
	public int compareTo(Object o) {
		if (o instanceof MidiMapping) {
			MidiMapping m = (MidiMapping) o;
			return getName().compareTo(m.getName());
		} else if (o.equals(this))
			return 0;
		else
			return -1;
	}

}
