package com.solvato.license;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.logging.Logger;

/**
 * Converts between files and Base64 strings. Failures are logged and reported through the return
 * value, never thrown to the caller.
 */
public class Base64Files {

	private static final Logger logger = Logger.getLogger(Base64Files.class.getName());

	/**
	 * Saves a Base64 string as a file.
	 * @param base64String Base64 encoded string.
	 * @param filePath Destination file path.
	 * @return true on success, otherwise false.
	 */
	public static boolean writeBase64ToFile(String base64String, String filePath) {
		try {
			// Decoding happens before writing, so invalid Base64 leaves the destination file
			// untouched.
			byte[] decodedBytes = Base64.getDecoder()
					.decode(base64String);

			Files.write(Paths.get(filePath), decodedBytes);
			logger.info(() -> "File successfully saved: " + filePath);
			return true;
		} catch (IllegalArgumentException e) {
			logger.severe("Error: Invalid Base64 format");
		} catch (IOException e) {
			logger.severe("Error saving file: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Reads a file and returns its content as a Base64 string.
	 * @param filePath Path to the file.
	 * @return Base64 encoded string or null on error.
	 */
	public static String readFileAsBase64(String filePath) {
		try {
			byte[] fileBytes = Files.readAllBytes(Paths.get(filePath));
			return Base64.getEncoder()
					.encodeToString(fileBytes);
		} catch (IOException e) {
			logger.severe("Error reading file: " + e.getMessage());
			return null;
		}
	}
}
