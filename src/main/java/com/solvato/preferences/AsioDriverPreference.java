/*
 * Keeps the stored ASIO driver index valid across driver changes. Before the engine starts, the
 * stored name is looked up among the installed drivers and the index corrected; after start, the
 * running driver is logged.
 */
package com.solvato.preferences;

import com.solvato.model.pn.PlayerFmod4;

import java.util.logging.Logger;

/**
 * The ASIO driver the engine starts with. The preferences keep its index and its name; when the
 * drivers installed have changed, the index is found again by the name.
 */
public final class AsioDriverPreference {

	private static final Logger logger = Logger.getLogger(AsioDriverPreference.class.getName());

	private AsioDriverPreference() {
	}

	/**
	 * The index to start the engine with: the stored name's index among the installed drivers,
	 * else the stored index. A found index is stored back.
	 */
	public static int resolveBeforeEngineStart(SystemPreferences prefs) {
		int index = prefs.audio_getPreferredASIODriver();
		String name = prefs.audio_getPreferredASIODriverName();
		// Without a stored name or ASIO support there is nothing to match, so the stored index is
		// used as is.
		if (name == null || name.isEmpty() || !PlayerFmod4.isASIOSupported()) {
			return index;
		}
		String[] drivers = PlayerFmod4.getASIODrivers();
		if (drivers != null) {
			for (int i = 0; i < drivers.length; i++) {
				if (name.equals(drivers[i])) {
					// Example: stored index 2 whose name now sits at position 0 stores 0 and
					// returns 0; an unchanged index is not written again.
					if (i != index) {
						logger.info("ASIO driver '" + name + "' moved from index " + index + " to " + i);
						prefs.audio_setPreferredASIODriver(i);
					}
					return i;
				}
			}
		}
		logger.info("ASIO driver '" + name + "' not installed, using index " + index);
		return index;
	}

	/** Logs which driver the engine runs with. */
	public static void logAfterEngineStart(int index) {
		String[] drivers = PlayerFmod4.isASIOSupported() ? PlayerFmod4.getASIODrivers() : null;
		// A negative or out-of-range index, or no driver list, logs "?" as the name.
		String name = drivers != null && index >= 0 && index < drivers.length ? drivers[index] : "?";
		logger.info("Audio engine started with ASIO driver " + index + " (" + name + ")");
	}
}
