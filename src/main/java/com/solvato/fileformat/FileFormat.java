/*
 * XML description stored beside an encrypted file: Simple XML maps each field to a child element
 * of umcfileformat, and strict=false lets reading skip elements this class does not declare.
 */
package com.solvato.fileformat;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "umcfileformat")
public class FileFormat {

    public static final String EXTENSION = ".umc";

    @Element(name = "formatVersion")
    private int formatVersion = 1;
    @Element(name = "fileName")
    private String fileName;
    @Element(name = "fileLength")
    private long fileLength;
    @Element(name = "encryptedFileName")
    private String encryptedFileName;
    @Element(name = "filePath")
    private String filePath;
    /**
     * Stays -1 unless setSongLength is called.
     */
    @Element(name = "songLength")
    private long songLength = -1;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEncryptedFileName() {
        return encryptedFileName;
    }

    public void setEncryptedFileName(String encryptedFileName) {
        this.encryptedFileName = encryptedFileName;
    }



    public int getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(int formatVersion) {
        this.formatVersion = formatVersion;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSongLength() {
        return songLength;
    }

    public void setSongLength(long songLength) {
        this.songLength = songLength;
    }
}
