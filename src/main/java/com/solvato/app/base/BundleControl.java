/*
 * ResourceBundle.Control that loads .properties bundles through a UTF-8 reader and leaves
 * class-based bundles to the default loading; pass it to ResourceBundle.getBundle.
 */
package com.solvato.app.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads the .properties files of a resource bundle as UTF-8, so translations need no escapes.
 */
public class BundleControl extends ResourceBundle.Control {

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		// The java.class format is handed to the default control.
		if (!"java.properties".equals(format)) {
			return super.newBundle(baseName, locale, format, loader, reload);
		}
		// For base name i18n.messages and locale de_DE this resolves to
		// i18n/messages_de_DE.properties.
		String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
		InputStream in = loader.getResourceAsStream(resourceName);
		// Null tells ResourceBundle to try the next candidate locale.
		if (in == null) {
			return null;
		}
		// PropertyResourceBundle reads every entry in its constructor, so closing the reader
		// afterwards loses nothing; the reload flag is not used on this path.
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new PropertyResourceBundle(reader);
		}
	}
}
