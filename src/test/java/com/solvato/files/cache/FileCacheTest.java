/*
 * Tests FileCache over a temporary directory. A stored file lies under its given name and is found
 * by its URL, a stream that fails midway stores nothing, and past maxFiles the file with the
 * oldest modification time is removed.
 */
package com.solvato.files.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file cache that keeps files fetched from another instance. */
class FileCacheTest {

	@TempDir
	Path dir;

	private static boolean store(FileCache cache, String url, String name, byte[] data) throws Exception {
		return cache.store(new ByteArrayInputStream(data), data.length, url, name, "title", null);
	}

	@Test
	void aStoredFileIsFoundByItsUrl() throws Exception {
		FileCache cache = new FileCache(dir.toFile());
		byte[] data = "track data".getBytes();
		assertTrue(store(cache, "http://localhost/music/a.mp3", "a.mp3", data));
		assertTrue(cache.contains("http://localhost/music/a.mp3"));
		File file = cache.getFile("http://localhost/music/a.mp3");
		assertEquals(dir.resolve("a.mp3").toFile(), file);
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		assertEquals(file.getAbsolutePath(), cache.pathOf("http://localhost/music/a.mp3"));
	}

	@Test
	void aTransferThatBreaksOffLeavesNoFileInTheCache() throws Exception {
		FileCache cache = new FileCache(dir.toFile());
		InputStream breaksOff = new InputStream() {
			// Yields 100 bytes and then throws, while store is told to expect 1000.
			int left = 100;

			@Override
			public int read() throws IOException {
				if (left-- <= 0)
					throw new IOException("connection lost");
				return 1;
			}
		};
		assertFalse(cache.store(breaksOff, 1000, "u", "f", "title", null));
		// store reports failure, and the URL is not registered.
		assertFalse(cache.contains("u"));
	}

	@Test
	void beyondMaxFilesTheOldestIsDeleted() throws Exception {
		FileCache cache = new FileCache(dir.toFile());
		cache.maxFiles = 2;
		long now = System.currentTimeMillis();
		store(cache, "u1", "f1", new byte[] { 1 });
		// Modification times are set 20 s and 10 s back so that f1 is clearly the oldest; files
		// written in the same instant could tie.
		dir.resolve("f1").toFile().setLastModified(now - 20000);
		store(cache, "u2", "f2", new byte[] { 2 });
		dir.resolve("f2").toFile().setLastModified(now - 10000);
		// The third store goes over maxFiles 2, so f1 loses both its entry and its file while f2
		// and f3 stay.
		store(cache, "u3", "f3", new byte[] { 3 });
		assertFalse(cache.contains("u1"));
		assertFalse(dir.resolve("f1").toFile().exists());
		assertTrue(cache.contains("u2"));
		assertTrue(cache.contains("u3"));
	}
}
