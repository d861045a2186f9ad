/*
 * Stand-in for com.bley.util.ChecksumGenerator (the maker's private helper library, served by no
 * registry): CRC32 checksums over a list of files or entries.
 */
package com.bley.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collection;
import java.util.zip.CRC32;

public class ChecksumGenerator {

	/**
	 * One CRC32 over the entries in their order; an entry is a File, a URL or any other object
	 * whose text is used. Unreadable files count by their name only.
	 */
	public String generateChecksums(Collection<?> entries) {
		CRC32 crc = new CRC32();
		for (Object entry : entries) {
			byte[] data;
			try {
				if (entry instanceof File) {
					data = Files.readAllBytes(((File) entry).toPath());
				} else if (entry instanceof URL) {
					try (InputStream in = ((URL) entry).openStream()) {
						data = in.readAllBytes();
					}
				} else {
					data = String.valueOf(entry).getBytes();
				}
			} catch (IOException e) {
				data = String.valueOf(entry).getBytes();
			}
			crc.update(data);
		}
		return Long.toHexString(crc.getValue());
	}
}
