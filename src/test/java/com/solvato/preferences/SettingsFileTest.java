/*
 * Checks `SystemPreferences` against the `settings.properties` file under the application data
 * directory. Tests change values through the singleton, flush, and read the file back with
 * `Properties`. Because both the singleton and the file outlive a single run, tests choose values
 * that differ from what is stored, remove keys before using them, or restore what they changed.
 */
package com.solvato.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvato.app.AppPreferences;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.options.PLTableDoubleClickActions;

/** Settings kept in the settings file: SystemPreferences over its file preferences store. */
class SettingsFileTest {

	/**
	 * Loads the file afresh on each call, so it shows what `flush` actually wrote rather than what
	 * the preferences hold in memory.
	 */
	private static Properties settingsFile() throws Exception {
		File file = new File(AppPreferences.GetApplicationDataDirectory(AppVersionInfo.getInstance()),
				"data/settings.properties");
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		return props;
	}

	@Test
	void aSettingIsWrittenToTheFileAndReadBack() throws Exception {
		SystemPreferences prefs = SystemPreferences.getInstance();
		PLTableDoubleClickActions[] actions = PLTableDoubleClickActions.values();
		// a value other than the one kept now, as the test home outlives a run
		PLTableDoubleClickActions action = actions[(prefs.pl_getTableDoubleClickAction().id + 1) % actions.length];
		prefs.pl_setTableDoubleClickAction(action);
		prefs.flush();
		// The file keeps the action as its numeric id in string form.
		assertEquals(String.valueOf(action.id), settingsFile().getProperty("sp.table.dblclick_action"));
		assertSame(action, prefs.pl_getTableDoubleClickAction());
	}

	@Test
	void withoutAutoSaveNothingIsWrittenUntilItIsOnAgain() throws Exception {
		SystemPreferences prefs = SystemPreferences.getInstance();
		// Removing the key first means a value left by an earlier run cannot satisfy the final
		// check.
		prefs.getUserPrefs().remove("test.autosave");
		prefs.setAutoSave(false);
		try {
			prefs.getUserPrefs().put("test.autosave", "kept");
			prefs.flush();
			assertNull(settingsFile().getProperty("test.autosave"));
		} finally {
			// Switching autosave back on in finally keeps it on for other tests even if the
			// assertion fails. The flush after it must then write the value that was put while
			// autosave was off.
			prefs.setAutoSave(true);
		}
		prefs.flush();
		assertEquals("kept", settingsFile().getProperty("test.autosave"));
	}

	@Test
	void anIgnoredKeyThatIsNotSetStaysUnsetAfterAnExport(@TempDir Path dir) throws Exception {
		SystemPreferences prefs = SystemPreferences.getInstance();
		// The key is unset before the export and must still be unset afterwards.
		prefs.getUserPrefs().remove("test.export_count");
		assertTrue(prefs.exportPreferences(dir.resolve("settings.xml").toFile(),
				new IgnoredPreferencesKey("test.export_count", Integer.class, false)));
		assertNull(prefs.getUserPrefs().get("test.export_count", null));
	}

	@Test
	void settingsOfAnOlderVersionAreCopiedLessTheIgnoredKeys() throws Exception {
		SystemPreferences prefs = SystemPreferences.getInstance();
		Preferences old = Preferences.userRoot().node(SolvaToPreferences.UM4_PREFS_NODE);
		prefs.getUserPrefs().remove("mixer.test_x");
		// The nanoTime suffix gives the old node a skin that no stored value can equal. After the
		// copy, `mixer.test_x` comes across while `g.skin` keeps its value from before the copy.
		// The old node is removed at the end, but only when the assertions pass.
		old.put("g.skin", "old-skin-" + System.nanoTime());
		old.put("mixer.test_x", "1");
		String skin = prefs.getUserPrefs().get("g.skin", null);
		prefs.copyPrefsFromSolvaTo4();
		assertEquals("1", prefs.getUserPrefs().get("mixer.test_x", null));
		assertEquals(skin, prefs.getUserPrefs().get("g.skin", null));
		old.removeNode();
	}

	@Test
	void theLogoAndTheImageSampleKeepTheirOwnPlacing() {
		SystemPreferences prefs = SystemPreferences.getInstance();
		// Distinct values for the four settings show that each setter writes its own key and none
		// overwrites another.
		prefs.setImageSampleAlignment(1);
		prefs.setImageSampleMargin(0.1f);
		prefs.setLogoAlignment(3);
		prefs.setLogoMargin(0.2f);
		assertEquals(1, prefs.getImageSampleAlignment());
		assertEquals(0.1f, prefs.getImageSampleMargin());
		assertEquals(3, prefs.getLogoAlignment());
		assertEquals(0.2f, prefs.getLogoMargin());
	}

	@Test
	void aLocaleWithACountryIsReadBackAsSet() {
		SystemPreferences prefs = SystemPreferences.getInstance();
		// Keeps the raw `g.locale` value, empty when unset, and writes it back in finally.
		String kept = prefs.getUserPrefs().get("g.locale", "");
		try {
			prefs.setLocale(Locale.GERMANY);
			assertEquals(Locale.GERMANY, prefs.getLocale());
		} finally {
			prefs.getUserPrefs().put("g.locale", kept);
		}
	}
}
