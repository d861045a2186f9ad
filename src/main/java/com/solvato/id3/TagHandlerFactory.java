/*
 * Picks the tag handler for an audio file from its extension: mp4 or m4v in any letter case get
 * UMID3Tag_IsoBoxMP4, any other extension gets AudioFileTags, and a null path or a path with no
 * extension yields null.
 */
package com.solvato.id3;

import com.solvato.util.HC_Persistence;

import java.io.File;

public class TagHandlerFactory
{
    private static final String MP4_EXTENSION = "mp4";
	private static final String M4V_EXTENSION = "m4v";

	public static AudioTag forFile(File file) throws Exception
    {
        final String path = file.getAbsolutePath();
		return forPath(path);
    }

	public static AudioTag forPath(String path) throws Exception
	{
		if (path == null)
		{
			return null;
		}
		final String ext = HC_Persistence.getExtension(path);
		if (ext != null)
		{
			final String exts = ext.toLowerCase();
			if (exts.equals(MP4_EXTENSION) || exts.equals(M4V_EXTENSION))
			{
				return new UMID3Tag_IsoBoxMP4(new File(path));
			}
			return new AudioFileTags(path);
		}
		return null;
	}
}
