/*
 * Stand-in for com.bley.java.io.HC_Persistence (the maker's private helper library, served by no
 * registry): file name and resource helpers.
 */
package com.bley.java.io;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HC_Persistence {

	private static final Logger logger = Logger.getLogger("com.bley.java.io");

	protected HC_Persistence() {
	}

	/** The text after the last dot of the name (not of a folder), or null when there is none. */
	public static String getExtension(String path) {
		if (path == null) {
			return null;
		}
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		int dot = path.lastIndexOf('.');
		if (dot <= slash) {
			return null;
		}
		return path.substring(dot + 1);
	}

	/** As for a path, but "" when there is none: most callers of this form lower-case it at once. */
	public static String getExtension(File file) {
		String extension = getExtension(file.getName());
		return extension == null ? "" : extension;
	}

	/**
	 * The files in the folder dir of jarOrDir, as URLs: jar entries directly below the folder
	 * when jarOrDir is a jar, else the files of the folder on disk.
	 */
	public static ArrayList<URL> getFilesFromJarFileAsURL(File jarOrDir, String dir) {
		ArrayList<URL> urls = new ArrayList<URL>();
		String prefix = dir.replace('\\', '/');
		if (prefix.startsWith("/")) {
			prefix = prefix.substring(1);
		}
		if (!prefix.endsWith("/")) {
			prefix = prefix + "/";
		}
		try {
			if (jarOrDir.isDirectory()) {
				File[] files = new File(jarOrDir, prefix).listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.isFile()) {
							urls.add(f.toURI().toURL());
						}
					}
				}
			} else if (jarOrDir.isFile()) {
				try (JarFile jar = new JarFile(jarOrDir)) {
					String base = "jar:" + jarOrDir.toURI().toURL() + "!/";
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements()) {
						JarEntry entry = entries.nextElement();
						String name = entry.getName();
						if (!entry.isDirectory() && name.startsWith(prefix) && name.indexOf('/', prefix.length()) < 0) {
							urls.add(new URL(base + name));
						}
					}
				}
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Could not list " + dir + " in " + jarOrDir, e);
		}
		return urls;
	}

	/**
	 * The local path of a class path resource such as "/res"; when it isn't a local file, the
	 * path below the working folder.
	 */
	public static String getLocalFileString(String resource) {
		URL url = HC_Persistence.class.getResource(resource);
		if (url != null && "file".equals(url.getProtocol())) {
			try {
				return new File(url.toURI()).getAbsolutePath();
			} catch (URISyntaxException | IllegalArgumentException e) {
				// falls back to the working folder
			}
		}
		return new File(System.getProperty("user.dir"), resource).getAbsolutePath();
	}

}
