/*
 * Orders Files by descending lastModified, so newer files sort first. With a at 100 and b at 200,
 * the result is positive and b comes before a.
 */
package com.solvato.files.cache;

import java.io.File;
import java.util.Comparator;

final class NewestFirstComparator implements Comparator 
{	
	@SuppressWarnings("unused")
	private FileCache owner;
	
	NewestFirstComparator(FileCache owner) {
		this.owner = owner;
	}
	
	public int compare(Object a, Object b) 
	{
		File fa = (File)a;
		File fb = (File)b;
		return Long.valueOf(fb.lastModified()).compareTo( fa.lastModified());
	};	
}
