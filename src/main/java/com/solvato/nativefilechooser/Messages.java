/*
 * Supplies the fallback text for the one key the file choosers use; a locale-specific bundle of
 * the same base name takes precedence during bundle lookup.
 */
package com.solvato.nativefilechooser;

import java.util.ListResourceBundle;

/**
 * Default texts of the native file choosers. "no_extension_error.msg" is a format that receives
 * the file type, the file name and the file type again.
 */
public class Messages extends ListResourceBundle {

	@Override
	protected Object[][] getContents() {
		return new Object[][] {
				{ "no_extension_error.msg",
						"Please choose the file type \"%s\": \"%s\" has no extension, and in the sandbox only a name ending in .%s can be saved." } };
	}
}
