/*
 * Looks up index.html at the classpath root and reads the class's string form, then returns
 * without output.
 */
package com.melvanor.solvato.webresources;

import java.net.URL;

public class WebIndexLoader {

	public static void main(String[] args) {
		URL indexUrl = WebIndexLoader.class.getResource("/index.html");
		
		String urlString = WebIndexLoader.class.toString();
	}

}
