/*
 * Opens a plain file as an input stream of its DES-encrypted bytes. At construction it also
 * serializes a FileHeader holding the file's name and byte length as XML into the public header
 * buffer. Reads, skips, marks and close all delegate to the encrypting stream, so the header is
 * never part of what read returns and callers take it from header. Any failure to open, size or
 * serialize is logged and becomes a CryptException.
 */
package com.solvato.files.crypt;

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

public final class EncryptedFileStream extends InputStream 
{	
	private static Persister persister = new Persister( new AnnotationStrategy() );
	
	private final InputStream source;
	public final ByteArrayOutputStream header;
	private Logger logger = Logger.getLogger( this.getClass().getName() );
	
	/**
	 * The plain length plus the XML header size, both counted before encryption. A 1000-byte file
	 * with a 150-byte header gives 1150.
	 */
	public long totalLength = 0;
	
	public EncryptedFileStream(File inputFile) throws CryptException
	{				
		FileHeader head = new FileHeader();
		head.fileName = inputFile.getName();
		inputFile.getAbsolutePath();
		
		FileInputStream fin;
		try 
		{		
			fin = new FileInputStream(inputFile);			
		}
		catch (FileNotFoundException fnf) 
		{
			logger.log(Level.WARNING, "", fnf);
			throw new CryptException();
		}
		
		try 
		{
			// The length comes from the open channel, in bytes of the unencrypted file.
			head.fileLength = fin.getChannel().size();
		}
		catch (IOException e) 
		{
			logger.log(Level.WARNING, "", e);
			throw new CryptException();
		}
				
		// Nothing is encrypted yet; encryption happens only as this stream is read.
		this.source = DesCipher.encrypt(fin);
		
		this.header = new ByteArrayOutputStream();
		try 
		{
			EncryptedFileStream.persister.write(head, this.header);
		}
		catch (Exception ex) 
		{
			logger.log(Level.WARNING, "", ex);
			throw new CryptException();
		}	
		
		totalLength = head.fileLength + header.size();
	}
	
	@Override
	public final int read() throws IOException 
	{
		if (source == null)
			throw new FileNotFoundException();
		
		return source.read();
	}	
	
	@Override
	public final int read(byte[] buffer, int offset, int count)	throws IOException 
	{
		if (source == null)
			throw new FileNotFoundException();
		
		return source.read(buffer, offset, count);
	}

	@Override
	public final int read(byte[] buffer) throws IOException 
	{		
		if (source == null)
			throw new FileNotFoundException();
		
		return source.read(buffer);
	}
	

	@Override
	public final long skip(long count) throws IOException 
	{
		return source.skip(count);
	}
	
	@Override
	public final int available() throws IOException 
	{
		return source.available();
	}
	
	@Override
	public final void close() throws IOException 
	{
		source.close();
	}
	
	@Override
	public final void mark(int readLimit) 
	{
		source.mark(readLimit);
	}
	
	@Override
	public final void reset() throws IOException 
	{
		source.reset();
	}
}
