/*
 * Packs a description stream and an encrypted data stream into a ZIP container, description first
 * and data second. Each input is copied through a buffer sized by DesCipher and closed after its
 * entry.
 */
package com.solvato.files.crypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ContainerWriter 
{	
	/**
	 * The order matters: PackedInputStream parses the first entry as the header and streams the
	 * second as data.
	 */
	private static String entryNames[] = {"description.xml", "datafile.bin"};
	
	public static void writeContainer(OutputStream outstream, InputStream descriptionFile, EncryptedFileStream dataFile) 
	{	
		InputStream in[] = {descriptionFile, dataFile };
		
		try 
		{
			final byte[] buffer = new byte[DesCipher.getBufferSize()];
			ZipOutputStream zos = new ZipOutputStream(outstream);
			zos.setLevel(Deflater.NO_COMPRESSION);
			
			for (int i = 0; i < entryNames.length; i++) 
			{
				// add ZIP entry to output stream
				zos.putNextEntry( new ZipEntry(entryNames[i]) );
				
				// A null input still gets its entry, left empty; the next putNextEntry or close
				// completes it.
				if (in[i] != null) 
				{
					// transfer bytes from the file to the ZIP file
					int len;
					while ((len = in[i].read(buffer)) > 0) 
						zos.write(buffer, 0, len);
					
					// complete the entry
					zos.closeEntry();
				}
				
				// close input stream
				if (in[i] != null)
					in[i].close();
			}
			// complete the ZIP file
			zos.close();
		}
		catch (IOException ioe) 
		{
			System.out.println("Error creating zip file: " + ioe);
			ioe.printStackTrace();
			// IO failures become unchecked, so callers handle no checked exception.
			throw new RuntimeException("Error creating zip file", ioe);
		}		
	}	
}
