/*
 * Opens a container written by ContainerWriter. The constructor reads the whole first ZIP entry,
 * parses it as a FileHeader and advances to the second entry, after which every read returns that
 * entry's bytes. header stays null when the first entry is missing, fails to parse, has no data
 * entry after it, or an IO error occurs, so callers must check it before use.
 */
package com.solvato.files.crypt;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public final class PackedInputStream extends InputStream 
{		
	private final InputStream input;
	private ZipInputStream zip = null;
	public FileHeader header = null;
	
	public PackedInputStream(InputStream in) 
	{	
		input = in;
		
		final byte[] buffer = new byte[DesCipher.getBufferSize()];
		
		zip = new ZipInputStream( new BufferedInputStream(input) );
		try 
		{
			ZipEntry descriptor = zip.getNextEntry();
			if (descriptor != null) 
			{
				Persister persister = new Persister( new AnnotationStrategy() );
				
				ByteArrayOutputStream descLiteral = new ByteArrayOutputStream();
				
				int len;
				// Reads the whole description entry into memory. read returns -1 at the end of the
				// current entry, not at the end of the archive.
				while ((len = zip.read(buffer, 0, buffer.length)) != -1)
					descLiteral.write(buffer, 0, len);
				
				try 
				{
					header = persister.read( FileHeader.class, new ByteArrayInputStream(descLiteral.toByteArray()) );
				} 
				catch (Exception e) 
				{
					// A parse failure is only printed; header stays null and construction goes on
					// to the data entry.
					e.printStackTrace();
				}
				
				descLiteral.flush();
				descLiteral.close();
				
				// Positions the stream at the data entry. Without one there is nothing to decrypt,
				// so the header is discarded.
				descriptor = zip.getNextEntry();
				if ( descriptor == null )
					header = null;
			}
		} 
		catch (IOException e1) 
		{
			header = null;
			return;
		} 
	}
	
	@Override
	public final int read(byte[] buffer, int offset, int count) throws IOException 
	{
		if (input == null)
			throw new FileNotFoundException();
		
		return zip.read(buffer, offset, count);
	}
	
	@Override
	public final int read(byte[] buffer) throws IOException 
	{
		if (input == null)
			throw new FileNotFoundException();
		
		return zip.read(buffer);
	}
	
	@Override
	public final int read() throws IOException { 
		if (input == null)
			throw new FileNotFoundException();
		return zip.read(); 
	}	
	

	@Override
	public final long skip(long count) throws IOException { return zip.skip(count); }
	
	@Override
	public final int available() throws IOException { return zip.available(); }
	
	@Override
	public final void close() throws IOException { zip.close(); }
	
	@Override
	public final void mark(int readLimit) { zip.mark(readLimit); }
	
	@Override
	public final void reset() throws IOException { zip.reset(); }

}
