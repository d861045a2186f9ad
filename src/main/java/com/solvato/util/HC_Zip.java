/*
 * Extracts a zip archive into a folder, checking each entry's canonical path against the folder's
 * canonical path before it writes the entry.
 */
package com.solvato.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip archives.
 */
public final class HC_Zip {

	private HC_Zip() {
	}

	/**
	 * Extracts every entry of the archive below the target folder, replacing files of the same
	 * name. An entry that would land outside the folder is refused.
	 */
	public static void unzipArchive(File archive, File targetDir) throws IOException {
		// Canonical form resolves "..", "." and symbolic links, so both sides of the test below
		// are compared in the same form.
		File base = targetDir.getCanonicalFile();
		try (ZipFile zip = new ZipFile(archive)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(base, entry.getName()).getCanonicalFile();
				// Path.startsWith compares whole name elements, so "out/ab" is not under "out/a".
				// An entry like "../x" fails here and ends the extraction with an IOException;
				// entries written before it stay.
				if (!out.toPath().startsWith(base.toPath())) {
					throw new IOException("Entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					// Directory entries only create folders; archives without them still work,
					// because each file creates its parent folders below.
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry)) {
					// An existing file of the same name is overwritten.
					Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
