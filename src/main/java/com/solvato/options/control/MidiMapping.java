/*
 * Holds a reference to a MIDI mapping file as a URL, flagged as a system or user mapping. Display
 * name, ordering and equality are derived from that URL: toString and compareTo use the base file
 * name, and equals compares URLs. renameFile moves the file on disk and then repoints the URL.
 */
package com.solvato.options.control;

import com.solvato.util.UrlConverter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

/**
 * Reference to a MIDI mapping, identified by the URL of its file.
 *
 */
public class MidiMapping implements Comparable {
    private URL file;
    private Logger logger = Logger.getLogger(getClass().getName());
    private boolean systemMapping = false;

    /**
     * Ignores the name and leaves the URL null, so getName returns the hash code as text.
     */
    public MidiMapping(String name) {
    }

    /**
     * If the file cannot be turned into a URL, a warning is logged and the URL stays null.
     */
    public MidiMapping(File file) {
        try {
            this.file = UrlConverter.fileToURL(file);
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

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MidiMapping) {
            // When both URLs exist they decide equality. Otherwise the File forms are compared,
            // and if the other side has no file this falls back to identity.
            if (((MidiMapping) obj).getURL() != null && getURL() != null) {
                return (((MidiMapping) obj).getURL().equals(getURL()));
            } else if (((MidiMapping) obj).getFile() != null) {
                return (((MidiMapping) obj).getFile().equals(getFile()));
            }
        }
        return super.equals(obj);
    }

    public String getName() {
        if (file != null) {
            // Takes the base name of the URL path, so file:/maps/Test-Map.xml gives "Test-Map".
            return FilenameUtils.getBaseName(file.getFile());
        } else {
            if (getURL() != null) {
                return FilenameUtils.getBaseName(getURL().toExternalForm());
            } else {
                return "" + hashCode();
            }
        }
    }

    public File getFile() {
        return UrlConverter.toFile(file);
    }

    public boolean renameFile(File newFile) {
        boolean succ = getFile().renameTo(newFile);
        // The URL is updated only after a successful rename, so a failed rename leaves this
        // mapping pointing at the old file.
        if (succ) {
            try {
                this.file = UrlConverter.fileToURL(newFile);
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
     * Mappings sort by name. With any other object this returns 0 if that object equals this one,
     * otherwise -1.
     */
    public int compareTo(Object o) {
        if (o instanceof MidiMapping) {
            MidiMapping m = (MidiMapping) o;
            return this.getName().compareTo(m.getName());
        } else if (o.equals(this)) {
            return 0;
        }
        return -1;
    }
}
