package com.solvato.jhelpbook;

public class JHelpBook
{
	static
	{
		// The library name comes from the class name, so renaming the class means renaming the
		// native library too.
		System.loadLibrary(JHelpBook.class.getSimpleName()); // Loads the native library
	}

	public static native void launchHelpViewer();
}
