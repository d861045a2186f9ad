/*
 * A Vector of strings that refuses duplicates on single-element add and can write itself as XML
 * through XStream. Id3Genres and Id3DanceStyles extend it and rely on add to drop repeated names.
 */
package com.solvato.id3;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Benutzerdefinierte Id3Tags Klasse
 */
public class Id3Tag_AC extends Vector<String> {
	
	private static Logger logger = Logger.getLogger(Id3Genres.class.getName());

	
	@Override
	public boolean add(String s) {
		// contains compares with equals across the whole vector, so each add is linear, and a
		// duplicate returns false without changing the list.
		if(!contains(s)) {
			return super.add(s);
		}
		return false;
	}	
	
	@Override
	public void add(int index, String s) {
		if(!contains(s)) {
			super.add(index, s);
		}
	}
	public boolean saveToDisk(File file) {
		boolean b = false;

		// Sorting and trimming change this list itself before writing, so callers see it sorted
		// afterwards.
		Collections.sort(this);
		trimToSize();

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
				fileOutputStream, Charset.forName("UTF-8"));

		XStream xStream = new XStream(new DomDriver("UTF-8"));
		try {
			xStream.toXML(this, fileOutputStream);
		} finally {
			try {
				outputStreamWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return b;
	}
}
