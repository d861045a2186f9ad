/*
 * Packs a file into an archive and unpacks it again: writeFile encrypts the source, describes it
 * in FileFormat XML and has ZipUtil store the XML and the ciphertext as two entries in the given
 * output. readFile reverses this, sending the first entry to memory and the second through a
 * decrypting stream into the named file, then parsing the XML.
 */
package com.solvato.fileformat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class FileFormatCodec {

    public static void writeFile(String filename, String filepath, FileOutputStream os) throws Throwable {
        Persister serializer = new Persister(new AnnotationStrategy());
        FileFormat fileFormat = new FileFormat();
        fileFormat.setFileName(filename);
        fileFormat.setFilePath(filepath);
        fileFormat.setEncryptedFileName("datafile.bin");
        FileInputStream fileInputStream = new FileInputStream(filepath);
        // The length is taken before any byte is read, so it is the plain size.
        fileFormat.setFileLength(fileInputStream.getChannel().size());
        FileOutputStream fileOutputStreamEncrypted = new FileOutputStream(fileFormat.getEncryptedFileName());
        InputStream cis = CipherUtil.encryptStream(fileInputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            serializer.write(fileFormat, byteArrayOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Header goes first and data second, matching ZipUtil.entryNames; writeZip closes both
        // input streams and os.
        ZipUtil.writeZip(os, new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), cis);
    }

    private static String md5(String string) {
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.reset();
        m.update(string.getBytes());
        byte[] digest = m.digest();
        // Signum 1 keeps the value positive, and toString(16) drops leading zeros, so a digest
        // starting with byte 0x0a gives a hash starting with "a" and shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1, digest);
        String hashString = bigInt.toString(16);
        return hashString;
    }

    /**
     * The same source name always maps to the same result; the name is hashed as
     * platform-default-charset bytes.
     */
    public static String getEncryptedFileName(String srcFileName) {
        return (md5(srcFileName) + ".umx");
    }

    public static void readFile(FileInputStream fis, String fileName) throws Throwable {
        Persister serializer = new Persister(new AnnotationStrategy());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
        OutputStream os = CipherUtil.decryptOutputStream(fileOutputStream);
        // readZip closes os after the data entry, which writes the cipher's last block; the header
        // bytes are only complete once this call returns.
        ZipUtil.readZip(fis, byteArrayOutputStream, os);
        FileFormat fileFormat = null;
        try {
            fileFormat = serializer.read(FileFormat.class, new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
