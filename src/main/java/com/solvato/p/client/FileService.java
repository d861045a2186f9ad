/*
 * Contract for opening an encrypted audio file as a stream, and for fetching its cover art scaled
 * to a given width and height.
 */
package com.solvato.p.client;

import com.solvato.fileformat.EncryptedFileInputStream;
import com.solvato.fileformat.FileAccessException;

import java.io.IOException;

public interface FileService {

    public EncryptedFileInputStream openFile(String audioFilePath) throws IOException, FileAccessException;
    
    public byte[] getCoverArt(String audioFilePath, int width, int height);
}
