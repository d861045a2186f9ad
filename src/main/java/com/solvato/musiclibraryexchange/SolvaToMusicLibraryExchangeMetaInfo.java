/*
 * Describes one music-library export and converts it to and from the XML stored under the file
 * name in NAME, using one shared Simple XML Persister. The load methods read from a file, a string
 * or a stream, and they log and return null when reading or parsing fails. The toXML methods write
 * the same format back. Reads are non-strict, so unknown XML content is ignored, while every
 * attribute and the ID list not marked optional must be present.
 */
package com.solvato.musiclibraryexchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Root(strict = false, name = "umxexchangemetainfo")
@KeepClassMemberNames
public class SolvaToMusicLibraryExchangeMetaInfo {
    /**
     * File name under which the metadata is stored; nothing in this class uses it.
     */
    public transient static final String NAME = "umx-metainfo.xml";

    /**
     * Every load and toXML call shares this one Persister; AnnotationStrategy lets converter
     * annotations on fields take effect.
     */
    private final static Persister serializer = new Persister(new AnnotationStrategy());
    private static transient Logger logger = Logger.getLogger(SolvaToMusicLibraryExchangeMetaInfo.class.getName());

    @Attribute(name = "exportMusicDirectory")
    @Keep
    private String exportMusicDirectory;
    /**
     * The only optional attribute. When loaded XML lacks it, the value set by the constructor, the
     * time of loading, is kept.
     */
    @Attribute(name = "exportDate", required = false)
    @Keep
    private Date exportDate;
    @Attribute(name = "fileArchiveVersion")
    @Keep
    private String fileArchiveVersion;
    /**
     * Written under an attribute name that differs from the field name, so renaming the field does
     * not change the XML.
     */
    @Attribute(name = "utramixerVersion")
    @Keep
    private String solvatoVersion;
    /**
     * Required when reading; a new instance starts at 0 until a size is set.
     */
    @Attribute(name = "uncompressedFileSize")
    @Keep
    private long uncompressedFileSize = 0;
    /**
     * Written as a fileArchiveFileIDs element holding one fileArchiveFile entry per ID.
     */
    @ElementList(name = "fileArchiveFileIDs", entry = "fileArchiveFile")
    @Keep
    private ArrayList<String> fileArchiveFileIDs;
    @Attribute(name = "deleteFilesOnUpdate")
    @Keep
    private boolean deleteFilesOnUpdate = false;

    /**
     * New instances are stamped with the current time; setExportDate can replace it.
     */
    public SolvaToMusicLibraryExchangeMetaInfo() {
        setExportDate(new Date());
    }

    /**
     * Reads the whole file as UTF-8 and parses it through load(String). If the read fails, the
     * error is logged and load(String) is called with null.
     */
    public static SolvaToMusicLibraryExchangeMetaInfo load(File file) {
        String src = null;
        try {
            src = FileUtils.readFileToString(file, "UTF-8");
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        return load(src);
    }

    /**
     * Returns null after logging if the XML cannot be parsed or a required attribute or the ID
     * list is missing.
     */
    public static SolvaToMusicLibraryExchangeMetaInfo load(String xml) {
        try {
            return serializer.read(SolvaToMusicLibraryExchangeMetaInfo.class, xml);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }

    /**
     * Same as load(String) but parses straight from the stream, returning null after logging on
     * failure.
     */
    public static SolvaToMusicLibraryExchangeMetaInfo load(InputStream inputStream) {
        try {
            return serializer.read(SolvaToMusicLibraryExchangeMetaInfo.class, inputStream);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }

    public String getExportMusicDirectory() {
        return exportMusicDirectory;
    }

    public void setExportMusicDirectory(String exportMusicDirectory) {
        this.exportMusicDirectory = exportMusicDirectory;
    }

    public Date getExportDate() {
        return exportDate;
    }

    public void setExportDate(Date exportDate) {
        this.exportDate = exportDate;
    }

    public String getSolvatoVersion() {
        return solvatoVersion;
    }

    public void setSolvatoVersion(String solvatoVersion) {
        this.solvatoVersion = solvatoVersion;
    }

    public String getFileArchiveVersion() {
        return fileArchiveVersion;
    }

    public void setFileArchiveVersion(String fileArchiveVersion) {
        this.fileArchiveVersion = fileArchiveVersion;
    }

    public long getUncompressedFileSize() {
        return uncompressedFileSize;
    }

    public void setUncompressedFileSize(long uncompressedFileSize) {
        this.uncompressedFileSize = uncompressedFileSize;
    }

    /**
     * Serialises into memory and returns the XML text, or returns null after logging if writing
     * fails.
     */
    public String toXML() {
        try {
            StringWriter sw = new StringWriter();
            serializer.write(this, sw);
            return sw.toString();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }

    /**
     * Writes directly to the caller's stream. Failures are only logged, so the caller cannot tell
     * whether anything was written.
     */
    public void toXML(OutputStream outputStream) {
        try {
            serializer.write(this, outputStream);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    @Override
    public String toString() {
        // Shows only the export music directory.
        return String.format("ExportMusicRootDirectory: %s", getExportMusicDirectory());
    }

    /**
     * Returns the stored list itself, not a copy, so changes made to it are written by the next
     * toXML.
     */
    public ArrayList<String> getFileArchiveFileIDs() {
        return fileArchiveFileIDs;
    }

    public void setFileArchiveFileIDs(ArrayList<String> fileArchiveFileIDs) {
        this.fileArchiveFileIDs = fileArchiveFileIDs;
    }

    public boolean isDeleteFilesOnUpdate() {
        return deleteFilesOnUpdate;
    }

    public void setDeleteFilesOnUpdate(boolean deleteFilesOnUpdate) {
        this.deleteFilesOnUpdate = deleteFilesOnUpdate;
    }
}
