/*
 * Reads an archive laid out by ZipUtil: the constructor parses the first entry into a FileFormat
 * and moves on to the second entry, after which every read, skip and close goes to that entry.
 * Bytes are returned as stored in the archive, so data written by FileFormatCodec comes back still
 * encrypted.
 */
package com.solvato.fileformat;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class ZippedFileInputStream extends InputStream {

    private final InputStream source;
    /**
     * Positioned at the data entry once the constructor returns.
     */
    ZipInputStream zipStream = null;
    /**
     * Null when the archive has no entries, has no data entry, or reading fails; a parse error
     * also leaves it null.
     */
    FileFormat fileFormat = null;

    public ZippedFileInputStream(InputStream inputStream){
        this.source = inputStream;
        readFileFormat();
    }

    public int read(byte[] bytes, int i, int i1) throws IOException {
        if (source == null) {
            throw new FileNotFoundException();
        }
        return zipStream.read(bytes, i, i1);
    }

    public int read(byte[] bytes) throws IOException {
        if (source == null) {
            throw new FileNotFoundException();
        }
        return zipStream.read(bytes);
    }

    public int read() throws IOException {
        if (source == null) {
            throw new FileNotFoundException();
        }
        return zipStream.read();
    }

    public long skip(long l) throws IOException {
        return zipStream.skip(l);
    }

    public int available() throws IOException {
        return zipStream.available();
    }

    public void close() throws IOException {
        // Closes the zip stream and, with it, source.
        zipStream.close();
    }

    public void mark(int i) {
        zipStream.mark(i);
    }

    public void reset() throws IOException {
        zipStream.reset();
    }

    private void readFileFormat() {
        int size;
        int i = 0;
        byte[] buffer = new byte[CipherUtil.getBufferSize()];
        // The zip stream wraps source once and all later reads share it, so source must not be
        // read directly afterwards.
        zipStream = new ZipInputStream(new BufferedInputStream(source));
        try {
            if (zipStream.getNextEntry() != null) {
                if (i == 0) {
                    Persister serializer = new Persister(new AnnotationStrategy());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Stops at the end of the first entry, since read returns -1 per entry.
                    while ((size = zipStream.read(buffer, 0, buffer.length)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, size);
                    }
                    try {
                        fileFormat = serializer.read(FileFormat.class, new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
                i++;
                // leave the stream positioned at the data entry
                if (zipStream.getNextEntry() == null) {
                    fileFormat = null;
                }
            }
        } catch (IOException ex) {
            fileFormat = null;
        }
    }

    public FileFormat getFileFormat() {
        return fileFormat;
    }
}
