/*
 * Writes and reads a two-entry zip layout: the description XML as the first entry and the data as
 * the second, in the order of entryNames. Both methods copy with a buffer sized by
 * CipherUtil.getBufferSize, close every stream they were given, and turn an IOException into a
 * RuntimeException after closing all streams quietly.
 */
package com.solvato.fileformat;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * This entry order is the contract shared by writeZip, readZip and ZippedFileInputStream.
     */
    static String[] entryNames = {"description.xml", "datafile.bin"};

    public static void writeZip(OutputStream fileOutputStream, InputStream descriptionFile, InputStream dataFile){
        InputStream[] inputStreams = {descriptionFile, dataFile};
        try {
            byte[] buffer = new byte[CipherUtil.getBufferSize()];
            ZipOutputStream zos = new ZipOutputStream(fileOutputStream);
            // Level 0 means no compression, so entry bytes are kept as written.
            zos.setLevel(ZipOutputStream.STORED);
            int length = 0;
            for (int i = 0; i < entryNames.length; i++) {
                zos.putNextEntry(new ZipEntry(entryNames[i]));
                if (inputStreams[i] != null) {
                    while ((length = inputStreams[i].read(buffer)) > 0) {
                        zos.write(buffer, 0, length);
                    }
                    zos.closeEntry();
                }
                inputStreams[i].close();
            }
            // Closing the zip stream also closes fileOutputStream.
            zos.close();
        }
        catch (IOException ioe) {
            System.out.println("Error creating zip file: " + ioe);
            ioe.printStackTrace();
            closeQuietly(descriptionFile, dataFile, fileOutputStream);
            throw new RuntimeException("Error creating zip file", ioe);
        }
    }

    /**
     * Entry i goes to output i, so the archive must hold at most two entries, in writeZip's order.
     */
    public static void readZip(FileInputStream fileInputStream, OutputStream descriptionFile, OutputStream dataFile){
        OutputStream[] outputStreamsStreams = {descriptionFile, dataFile};
        try {
            byte[] buffer = new byte[CipherUtil.getBufferSize()];
            ZipEntry entry;
            int size;
            int i = 0;
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fileInputStream));
            while((entry = zis.getNextEntry()) != null){
                OutputStream bos = outputStreamsStreams[i];
                // ZipInputStream returns -1 at the end of the current entry, not of the whole
                // file, so each loop copies exactly one entry.
                while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, size);
                }
                bos.flush();
                // Closing here lets a cipher output stream write its last block before the next
                // entry starts.
                bos.close();
                outputStreamsStreams[i].close();
                i++;
            }
            zis.close();
        }
        catch (IOException ioe) {
            System.out.println("Error creating zip file: " + ioe);
            closeQuietly(fileInputStream, descriptionFile, dataFile);
            throw new RuntimeException("Error reading zip file", ioe);
        }
    }

    /**
     * Skips nulls and ignores close errors so that the original IOException is the one rethrown.
     */
    private static void closeQuietly(Closeable... streams) {
        for (Closeable c : streams) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
