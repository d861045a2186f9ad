/*
 * Stand-in for the entagged audio tag library (no registry serves it): reads the APEv2 tag at
 * the end of a file (before an ID3v1 tag, if there is one). Its text items become
 * ApeTagTextFields.
 */
package entagged.audioformats.ape.util;

import entagged.audioformats.Tag;
import entagged.audioformats.exceptions.CannotReadException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApeTagReader {

	private static final int FOOTER_SIZE = 32;
	private static final int ID3V1_SIZE = 128;

	public Tag read(RandomAccessFile file) throws CannotReadException, IOException {
		long end = file.length();
		if (end >= ID3V1_SIZE) {
			byte[] id3 = new byte[3];
			file.seek(end - ID3V1_SIZE);
			file.readFully(id3);
			if ("TAG".equals(new String(id3, StandardCharsets.ISO_8859_1))) {
				end -= ID3V1_SIZE;
			}
		}
		byte[] footer = new byte[FOOTER_SIZE];
		if (end >= FOOTER_SIZE) {
			file.seek(end - FOOTER_SIZE);
			file.readFully(footer);
		}
		if (end < FOOTER_SIZE || !"APETAGEX".equals(new String(footer, 0, 8, StandardCharsets.ISO_8859_1))) {
			throw new CannotReadException("There is no APE Tag in this file");
		}
		// The size counts the items and the footer, not a header.
		int size = littleEndian(footer, 12);
		int count = littleEndian(footer, 16);
		if (size < FOOTER_SIZE || size > end) {
			throw new CannotReadException("The APE Tag size is invalid");
		}
		byte[] items = new byte[size - FOOTER_SIZE];
		file.seek(end - size);
		file.readFully(items);

		Map<String, List<Object>> fields = new HashMap<String, List<Object>>();
		int pos = 0;
		for (int i = 0; i < count && pos + 8 <= items.length; i++) {
			int length = littleEndian(items, pos);
			int flags = littleEndian(items, pos + 4);
			pos += 8;
			int keyEnd = pos;
			while (keyEnd < items.length && items[keyEnd] != 0) {
				keyEnd++;
			}
			String key = new String(items, pos, keyEnd - pos, StandardCharsets.ISO_8859_1);
			pos = keyEnd + 1;
			if (length < 0 || pos + length > items.length) {
				break;
			}
			// Bits 1 and 2 of the flags give the item type; 0 is UTF-8 text.
			if (((flags >> 1) & 3) == 0) {
				String value = new String(items, pos, length, StandardCharsets.UTF_8);
				List<Object> list = fields.get(key);
				if (list == null) {
					list = new ArrayList<Object>();
					fields.put(key, list);
				}
				list.add(new ApeTagTextField(value));
			}
			pos += length;
		}
		return new Tag(fields);
	}

	private static int littleEndian(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}
}
