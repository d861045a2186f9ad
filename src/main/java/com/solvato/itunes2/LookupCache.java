package com.solvato.itunes2;

import java.util.Hashtable;

/**
 * LookupCache-Class for internal xml map
 */

public final class LookupCache {
	
	int count;
	Hashtable table;
	
	/**
	 * Each call to parse() creates a new instance, starting empty with an initial capacity of 500.
	 */
	public LookupCache() {
		count = 0;
		table = new Hashtable(500);
	}


}
