package com.solvato.util;

import com.solvato.preferences.SystemPreferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Local feature usage: one integer per feature under the {@code usage.} prefix in the
 * user preferences.
 */
public final class FeatureUsage {

	public enum Feature {
		/**
		 * The keys name the stored preferences, so renaming one starts that count again at zero.
		 */
		AUTO_DJ("autoDj"),
		SAMPLER("sampler"),
		MIX_RECORDING("mixRecording"),
		EFFECTS("effects"),
		VIDEO_MIX("videoMix");

		private final String key;

		Feature(String key) {
			this.key = key;
		}

		public final String getKey() {
			return key;
		}
	}

	private static final String PREFIX = "usage.";

	private FeatureUsage() {
	}

	/** Counts one use of the feature. Silent no-op without usable preferences. */
	public static void record(Feature f) {
		try {
			// Throwable is caught so that even a failing SystemPreferences cannot escape a usage
			// count.
			record(SystemPreferences.getInstance().getUserPrefs(), f);
		} catch (Throwable ignored) {
			// a usage count must never break anything
		}
	}

	/** Current counters; empty when preferences are unavailable. */
	public static Map<String, Integer> snapshot() {
		try {
			return snapshot(SystemPreferences.getInstance().getUserPrefs());
		} catch (Throwable ignored) {
			return Map.of();
		}
	}

	/** Counts one use; Integer.MAX_VALUE is the saturation ceiling. */
	public static void record(Preferences prefs, Feature f) {
		if (prefs == null || f == null) {
			return;
		}
		String key = PREFIX + f.getKey();
		int current = prefs.getInt(key, 0);
		// Stops at the ceiling instead of wrapping to a negative count.
		if (current < Integer.MAX_VALUE) {
			prefs.putInt(key, current + 1);
		}
	}

	/** Current counters, feature key to count; only features that were used at least once. */
	public static Map<String, Integer> snapshot(Preferences prefs) {
		// LinkedHashMap keeps the enum declaration order.
		Map<String, Integer> result = new LinkedHashMap<>();
		if (prefs == null) {
			return result;
		}
		for (Feature f : Feature.values()) {
			int n = prefs.getInt(PREFIX + f.getKey(), 0);
			// Zero and negative stored values are left out.
			if (n > 0) {
				result.put(f.getKey(), n);
			}
		}
		return result;
	}
}
