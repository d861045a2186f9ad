/*
 * Class loader that skips the URLs it is given when loading. loadClass goes straight to findClass,
 * which reads the class file from the bin directory under the working directory and defines it. If
 * that read fails, it asks the parent without initializing the class, and returns null if the
 * parent fails too.
 */
package com.solvato.id3;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

public class BinClassLoader extends URLClassLoader {

	public BinClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	public BinClassLoader(URL[] urls) {
		super(urls);
	}

	public BinClassLoader(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory) {
		super(urls, parent, factory);
	}

	@Override
	public Class<?> loadClass(final String name) {
		// Skips the usual parent-first lookup, so every name, platform classes included, is tried
		// in bin first.
		return findClass(name);
	}

	@Override
	public Class<?> findClass(final String name) {
		byte[] b = null;
		try
		{
			b = readClassBytes(name); // load class with name from bin
		} catch (IOException e)
		{
			try {
				// Reached on any read failure, including a missing file, which FileInputStream
				// reports as FileNotFoundException.
				return Class.forName(name, false, getParent());
			} catch (ClassNotFoundException e1) {
				e.printStackTrace(System.out);
			}
			
			// Returns null when neither bin nor the parent can supply the class.
			return null;
		}
		return defineClass(name, b, 0, b.length);

	}

	private byte[] readClassBytes(String name) throws IOException {
		// "com.a.B" maps to bin/com/a/B.class, relative to the working directory.
		String classFileName = name.replaceAll("\\.", "/") + ".class";
		File classFile = new File("bin/" + classFileName);
		byte[] classBytes = new byte[(int) classFile.length()];
		FileInputStream fileIn = new FileInputStream(classFile);
		DataInputStream dataIn = new DataInputStream(fileIn);
		dataIn.readFully(classBytes);
		dataIn.close();
		return classBytes;
	}
}
