/*
 * Picks a tag implementation by file extension: mp4 or m4v get UMID3Tag_IsoBoxMP4 and all others
 * GenericAudioTag. A null path, a missing extension or any exception while building the tag yields
 * null.
 */
package com.solvato.id3;

import com.solvato.util.HC_Persistence;

import java.io.File;

public class TagReader {

	private static final String mp4Extension = "mp4";
	private static final String m4vExtension = "m4v";

	public static WritableAudioTag readTag(File file) throws Exception
	{
		return readTag(file.getAbsolutePath()) ;
	}

	public static WritableAudioTag readTag(String filePath) throws Exception
	{
		if (filePath == null) {
			return null;
		}

		try
		{
			String ext = HC_Persistence.getExtension(filePath) ;
			if (ext == null)
			{
				return null;
			}

			// Lowercasing lets "MP4" and "M4V" match too.
			ext = ext.toLowerCase() ;
			if (ext.equals(mp4Extension) || ext.equals(m4vExtension))
			{ 
				return new UMID3Tag_IsoBoxMP4(new File(filePath)) ;
			}
			else
			{
				return new GenericAudioTag(filePath) ;
			}
		}catch(Exception e)
		{
			e.printStackTrace() ;
		}

		return null;
	}

}
