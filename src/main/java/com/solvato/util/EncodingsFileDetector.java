package com.solvato.util;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.nio.charset.Charset;

/**
 * Detects the encoding of file content.
 */
public class EncodingsFileDetector {

	private final double confidence = 0.60;

	public EncodingsFileDetector() {

	}

	/**
	 * 
	 * This will try to detect the encoding with the given confidence.
	 * 
	 * @return The Charset of the Encoding, or null if none is confident enough.
	 */
	public Charset detectEncoding(byte[] file) {
		CharsetDetector detector = new CharsetDetector();

		detector.setText(file);
		// detectAll sorts matches by descending confidence, so the first passing match is the best
		// one.
		CharsetMatch[] matchs = detector.detectAll();
		for (CharsetMatch match : matchs) {
			// Charset.forName throws for a name this JVM does not support.
			if (match.getConfidence() > confidence) {
				// found a Charset which has the
				// confidence we want
				return Charset.forName(match.getName());

			}
		}
		return null;
	}
}
