/*
 * Contract for getting an encrypted stream of a file by path, and a thumbnail of a file at a given
 * width and height as bytes.
 */
package com.solvato.remote;

import com.solvato.files.crypt.CryptException;
import com.solvato.files.crypt.EncryptedFileStream;

import java.io.IOException;

public interface RemoteFileService {

    EncryptedFileStream openStream(String path) throws IOException, CryptException;

    byte[] getThumbnail(String filePath, int width, int height);

}
