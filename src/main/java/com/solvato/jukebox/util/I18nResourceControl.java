/*
 * A ResourceBundle.Control that reads each candidate properties file through a UTF-8 reader.
 */
package com.solvato.jukebox.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads the jukebox's language files as UTF-8 properties.
 */
public class I18nResourceControl extends ResourceBundle.Control {

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		// For base name i18n.lang and locale de this yields i18n/lang_de.properties; format and
		// reload are ignored.
		final String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
		final InputStream stream = loader.getResourceAsStream(resourceName);
		if (stream == null) {
			// A null bundle tells ResourceBundle to try the next candidate locale.
			return null;
		}
		// Closing the reader also closes the stream.
		try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
			return new PropertyResourceBundle(reader);
		}
	}
}
