// Stand-in for the Wildcard library's com.esotericsoftware.wildcard.Paths (no registry serves it):
// collects the files under a directory whose relative path matches a regular expression.
package com.esotericsoftware.wildcard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Paths
{
	private final List<File> files = new ArrayList<>();

	/** Adds every file below dir whose path relative to dir (with '/' separators) matches one of the patterns. */
	public Paths regex(String dir, String... patterns)
	{
		File root = new File(dir);
		List<Pattern> compiled = new ArrayList<>();
		for (String p : patterns)
		{
			compiled.add(Pattern.compile(p));
		}
		collect(root, "", compiled);
		return this;
	}

	private void collect(File folder, String prefix, List<Pattern> patterns)
	{
		File[] children = folder.listFiles();
		if (children == null)
		{
			return;
		}
		for (File child : children)
		{
			String relative = prefix + child.getName();
			if (child.isDirectory())
			{
				collect(child, relative + "/", patterns);
				continue;
			}
			for (Pattern p : patterns)
			{
				if (p.matcher(relative).matches())
				{
					files.add(child);
					break;
				}
			}
		}
	}

	public File[] getFiles()
	{
		return files.toArray(new File[0]);
	}
}
