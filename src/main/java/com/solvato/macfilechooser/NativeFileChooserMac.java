/*
 * Declares the native panel functions; the class cannot be used until the static block has loaded
 * the library.
 */
package com.solvato.macfilechooser;

/**
 * The macOS open and save panels, reached through the native library NativeFileChooserMac (macOS
 * only). The panels return the chosen paths, or null when cancelled.
 */
public class NativeFileChooserMac {

	static {
		// On macOS System.loadLibrary looks for libNativeFileChooserMac.dylib on
		// java.library.path; if it is not found, an UnsatisfiedLinkError ends class
		// initialisation.
		System.loadLibrary(NativeFileChooserMac.class.getSimpleName());
	}

	/**
	 * The native functions receive their arguments by position, so the order of the parameters
	 * must not change.
	 */
	public static native String[] OpenNativeFileDialog2(String title, String prompt, String nameFieldLabel,
			String nameFieldStringValue, String directory, boolean canChooseFiles, boolean canChooseDirectories,
			boolean allowMultipleSelections, boolean canCreateDirectories, String[] allowedFileTypes, boolean asSheet);

	public static native String SaveNativeFileDialog2(String title, String prompt, String nameFieldLabel,
			String nameFieldStringValue, String directory, boolean canChooseFiles, boolean canChooseDirectories,
			boolean allowMultipleSelections, boolean canCreateDirectories, String[] allowedFileTypes, boolean asSheet);

	/** The file type chosen in the last save panel. */
	public static native String GetSelectedFileType();
}
