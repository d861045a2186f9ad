/*
 * Opens a file for sending in encrypted form: the constructor records its name, absolute path and
 * length in a FileFormat, wraps the file in an encrypting stream and serializes the FileFormat to
 * XML in an in-memory header. Read calls return only the ciphertext of the file; the header is
 * fetched separately through getHeader, and getLength adds the two sizes together.
 */
package com.solvato.fileformat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class EncryptedFileInputStream extends InputStream {
    /**
     * One Persister shared by all instances for writing headers.
     */
    static final Persister serializer = new Persister(new AnnotationStrategy());
    private final InputStream cipherStream;
    private final ByteArrayOutputStream header;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private long totalLength = 0;

    public EncryptedFileInputStream(File file) throws FileAccessException {
        FileFormat fileFormat = new FileFormat();
        fileFormat.setFileName(file.getName());
        fileFormat.setFilePath(file.getAbsolutePath());
        fileFormat.setEncryptedFileName("datafile.bin");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            logger.log(Level.WARNING,"",e);
            throw new FileAccessException();
        }
        try {
            // The length comes from the channel size, the plain byte count at the moment the file
            // is opened.
            fileFormat.setFileLength(fileInputStream.getChannel().size());
        } catch (IOException e) {
            logger.log(Level.WARNING,"",e);
            throw new FileAccessException();
        }
        // From here on, reads pull file bytes through the cipher, so callers receive encrypted
        // data.
        this.cipherStream = CipherUtil.encryptStream(fileInputStream);
        this.header = new ByteArrayOutputStream();
        try {
            serializer.write(fileFormat, this.header);
        } catch (final Exception e1) {
            logger.log(Level.WARNING,"",e1);
            throw new FileAccessException();
        }
        // Counts the plain file length rather than the ciphertext length; for example a 1000-byte
        // file with a 300-byte header gives 1300.
        totalLength = fileFormat.getFileLength() + header.size();
    }

    public int read() throws IOException {
        if (cipherStream == null) {
            throw new FileNotFoundException();
        }
        return cipherStream.read();
    }

    public int read(byte[] bytes, int i, int i1) throws IOException {
        if (cipherStream == null) {
            throw new FileNotFoundException();
        }
        return cipherStream.read(bytes, i, i1);
    }

    public int read(byte[] bytes) throws IOException {
        if (cipherStream == null) {
            throw new FileNotFoundException();
        }
        return cipherStream.read(bytes);
    }

    public long skip(long l) throws IOException {
        return cipherStream.skip(l);
    }

    public int available() throws IOException {
        return cipherStream.available();
    }

    /**
     * Closing the cipher stream also closes the underlying file stream.
     */
    public void close() throws IOException {
        cipherStream.close();
    }

    public void mark(int i) {
         cipherStream.mark(i);
    }

    public void reset() throws IOException {
        cipherStream.reset();
    }

    public ByteArrayOutputStream getHeader(){
        return header;
    }

    public long getLength() {
        return totalLength;
    }
}
