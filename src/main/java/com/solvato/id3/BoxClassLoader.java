/*
 * Class loader that defines exactly one class, com.coremedia.iso.boxes.apple.AppleCoverBox, from a
 * fixed class file under isoparser/build, and passes every other name to the standard
 * parent-delegation loadClass. Both loadClass overloads intercept that name with the same
 * read-and-define steps. If reading fails, they return null instead of throwing
 * ClassNotFoundException. Most other overrides just call super, and several print a trace line to
 * stdout.
 */
package com.solvato.id3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

public class BoxClassLoader extends ClassLoader {

	private File boxFile;
	
	private String boxClassName;
	
	public BoxClassLoader(ClassLoader parent) {
		super(parent);
		
		// Resolved against the working directory when the loader is created.
		boxFile = new File("isoparser/build/com/coremedia/iso/boxes/apple/AppleCoverBox.class");
		boxFile = boxFile.getAbsoluteFile();
		boxClassName = "com.coremedia.iso.boxes.apple.AppleCoverBox";
	}

	/**
	 * From here to clearAssertionStatus the overrides only call super; findLibrary, definePackage
	 * and getPackage also print a trace line.
	 */
	@Override
	protected Enumeration<URL> findResources(String s) throws IOException {
		return super.findResources(s);
	}

	@Override
	protected String findLibrary(String s) {
		System.out.println("findLibrary: s = " + s);
		return super.findLibrary(s);
	}

	@Override
	public URL getResource(String s) {
		return super.getResource(s);
	}

	@Override
	public Enumeration<URL> getResources(String s) throws IOException {
		return super.getResources(s);
	}

	@Override
	public InputStream getResourceAsStream(String s) {
		return super.getResourceAsStream(s);
	}

	@Override
	protected Package definePackage(String s, String s1, String s2, String s3,
			String s4, String s5, String s6, URL url)
			throws IllegalArgumentException {
		System.out.println("definePackage: s = " + s);
		return super.definePackage(s, s1, s2, s3, s4, s5, s6, url);
	}

	@Override
	protected Package getPackage(String s) {
		System.out.println("getPackage: s = " + s);
		return super.getPackage(s);
	}

	@Override
	protected Package[] getPackages() {
		return super.getPackages();
	}

	@Override
	public synchronized void setDefaultAssertionStatus(boolean b) {
		super.setDefaultAssertionStatus(b);
	}

	@Override
	public synchronized void setPackageAssertionStatus(String s, boolean b) {
		super.setPackageAssertionStatus(s, b);
	}

	@Override
	public synchronized void setClassAssertionStatus(String s, boolean b) {
		super.setClassAssertionStatus(s, b);
	}

	@Override
	public synchronized void clearAssertionStatus() {
		super.clearAssertionStatus();
	}

	/**
	 * For the box class, the parent is never asked and the resolve flag is not acted on; the class
	 * is defined by this loader from the file bytes.
	 */
	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		System.out.println("> loadClass: name = " + name + "/ " + resolve);
		
		if (boxClassName != null && boxClassName.equals(name)) {

			try {

				URL myUrl = boxFile.toURL();
				System.out.println("myUrl = " + myUrl);

				URLConnection connection = myUrl.openConnection();
				System.out.println("connection = " + connection);
				InputStream input = connection.getInputStream();

				ByteArrayOutputStream buffer = new ByteArrayOutputStream();

				// Copies the stream one byte at a time until read returns -1.
				int data = input.read();
				while (data != -1) {
					buffer.write(data);
					data = input.read();
				}

				input.close();

				byte[] classData = buffer.toByteArray();

				return defineClass(boxClassName, classData, 0, classData.length);

			} catch (MalformedURLException e) {
				e.printStackTrace(); 
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached only after an exception was printed; callers get null, not
			// ClassNotFoundException.
			return null;
		} else {
			return super.loadClass(name, resolve);
		}
	}

	@Override
	protected URL findResource(String s) {
		return super.findResource(s);
	}

	/**
	 * The inherited findClass throws ClassNotFoundException, so this only logs the name once the
	 * parent lookup in super.loadClass has failed.
	 */
	@Override
	protected Class<?> findClass(String s) throws ClassNotFoundException {
		System.out.println(">>>>> FIND: s = " + s);
		return super.findClass(s);
	}

	/**
	 * Repeats the two-argument version's logic instead of calling it. Other names go to
	 * super.loadClass(s), which calls loadClass(s, false), so those names are traced twice.
	 */
	@Override
	public Class loadClass(String s) throws ClassNotFoundException {
		System.out.println("> loadClass: name = " + s);
		
		if (boxClassName != null && boxClassName.equals(s)) {

			try {

				URL myUrl = boxFile.toURL();
				System.out.println("myUrl = " + myUrl);

				URLConnection connection = myUrl.openConnection();
				System.out.println("connection = " + connection);
				InputStream input = connection.getInputStream();

				ByteArrayOutputStream buffer = new ByteArrayOutputStream();

				int data = input.read();
				while (data != -1) {
					buffer.write(data);
					data = input.read();
				}

				input.close();

				byte[] classData = buffer.toByteArray();

				return defineClass(boxClassName, classData, 0, classData.length);

			} catch (MalformedURLException e) {
				e.printStackTrace(); 
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		} else {
			System.out.println("> laden");
			return super.loadClass(s);
		}
	}
}
