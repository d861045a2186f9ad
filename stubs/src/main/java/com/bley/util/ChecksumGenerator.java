/*
 * Stand-in for com.bley.util.ChecksumGenerator (the maker's private helper library, served by no
 * registry): one CRC32 checksum over the contents of a list of streams.
 */
package com.bley.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.CRC32;

public class ChecksumGenerator {

	/** One CRC32 over the streams' bytes in their order; each stream is read to its end and closed. */
	public String generateChecksums(Collection<? extends InputStream> entries) throws IOException {
		CRC32 crc = new CRC32();
		for (InputStream entry : entries) {
			try (InputStream in = entry) {
				crc.update(in.readAllBytes());
			}
		}
		return Long.toHexString(crc.getValue());
	}
}
