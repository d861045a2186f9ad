/*
 * Turns a raw artist tag into separate display names. normalizeArtists strips diacritics through
 * NFD decomposition, drops bracketed segments and splits on collaboration words and punctuation.
 * It then cleans each part to ASCII letters, digits and single spaces and title-cases it. Null or
 * blank input gives an empty array.
 */
package com.solvato.widgets.wikipedia;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ArtistNormalizer {
	/**
	 * Separator words match only as whole words, so an x or "and" inside a word doesn't split it,
	 * while &, comma and semicolon split anywhere. For example, "Foo ft Bar & Baz" splits into
	 * three parts.
	 */
	private static final Pattern artistSeparatorPattern = Pattern.compile("(?:\\b" + "(vs\\.?|versus|pres\\.?|presents|feat\\.?|ft\\.?|featuring|and|mit|x|with)" + "\\b|&|,|;)", Pattern.CASE_INSENSITIVE);
	/**
	 * Lazily matches from an opening ( or [ to the first closing ) or ], together with any spaces
	 * before it.
	 */
	private static final Pattern bracketPattern = Pattern.compile("\\s*([\\[\\(].*?[\\]\\)])");

	public static String[] normalizeArtists(String rawArtist) {
		if (rawArtist == null || rawArtist.trim().isEmpty()) {
			return new String[0];
		}

		// Remove diacritical marks
		String normalized = Normalizer.normalize(rawArtist, Normalizer.Form.NFD)
				.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");

		// Remove text in brackets
		normalized = bracketPattern.matcher(normalized).replaceAll("");

		// Split artists by common separators
		String[] parts = artistSeparatorPattern.split(normalized);

		// Process each artist name
		List<String> cleanedArtists = new ArrayList<>();
		for (String raw : parts) {

			// Replace hyphens and slashes with a space (to keep words separated)
			raw = raw.replaceAll("[-/]", " ");

			// Remove unwanted symbols like #, @, $, etc. (keep only alphanumeric + spaces)
			raw = raw.replaceAll("[^a-zA-Z0-9\\s]", "");

			// Normalize whitespace
			raw = raw.replaceAll("\\s+", " ").trim();

			// Parts that end up empty, such as the one before a leading separator, are skipped.
			if (!raw.isEmpty()) {
				char[] chars = raw.toLowerCase().toCharArray();
				boolean capitalizeNext = true; // Start with first letter capitalized

				// Capitalises the first letter after each space. Digits don't clear the flag, so
				// "dj 2fast" becomes "Dj 2Fast".
				for (int i = 0; i < chars.length; i++) {
					if (capitalizeNext && Character.isLetter(chars[i])) {
						chars[i] = Character.toUpperCase(chars[i]);
						capitalizeNext = false;
					} else if (Character.isWhitespace(chars[i])) {
						capitalizeNext = true;
					}
				}

				cleanedArtists.add(new String(chars));
			}
		}

		return cleanedArtists.toArray(new String[0]);
	}
}
