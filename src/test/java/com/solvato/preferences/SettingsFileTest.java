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
		SystemPreferences p = SystemPreferences.getInstance();
		PLTableDoubleClickActions[] actions = PLTableDoubleClickActions.values();
		// a value other than the one kept now, as the test home outlives a run
		PLTableDoubleClickActions action = actions[(p.pl_getTableDoubleClickAction().id + 1) % actions.length];
		p.pl_setTableDoubleClickAction(action);
		p.flush();
		assertEquals(String.valueOf(action.id), settingsFile().getProperty("sp.table.dblclick_action"));
		assertSame(action, p.pl_getTableDoubleClickAction());
	}

	@Test
	void withoutAutoSaveNothingIsWrittenUntilItIsOnAgain() throws Exception {
		SystemPreferences p = SystemPreferences.getInstance();
		p.getUserPrefs().remove("test.autosave");
		p.setAutoSave(false);
		try {
			p.getUserPrefs().put("test.autosave", "kept");
			p.flush();
			assertNull(settingsFile().getProperty("test.autosave"));
		} finally {
			p.setAutoSave(true);
		}
		p.flush();
		assertEquals("kept", settingsFile().getProperty("test.autosave"));
	}

	@Test
	void anIgnoredKeyThatIsNotSetStaysUnsetAfterAnExport(@TempDir Path dir) throws Exception {
		SystemPreferences p = SystemPreferences.getInstance();
		p.getUserPrefs().remove("test.export_count");
		assertTrue(p.exportPreferences(dir.resolve("settings.xml").toFile(),
				new IgnoredPreferencesKey("test.export_count", Integer.class, false)));
		assertNull(p.getUserPrefs().get("test.export_count", null));
	}

	@Test
	void settingsOfAnOlderVersionAreCopiedLessTheIgnoredKeys() throws Exception {
		SystemPreferences p = SystemPreferences.getInstance();
		Preferences old = Preferences.userRoot().node(SolvaToPreferences.UM4_PREFS_NODE);
		p.getUserPrefs().remove("mixer.test_x");
		old.put("g.skin", "old-skin-" + System.nanoTime());
		old.put("mixer.test_x", "1");
		String skin = p.getUserPrefs().get("g.skin", null);
		p.copyPrefsFromSolvaTo4();
		assertEquals("1", p.getUserPrefs().get("mixer.test_x", null));
		assertEquals(skin, p.getUserPrefs().get("g.skin", null));
		old.removeNode();
	}

	@Test
	void theLogoAndTheImageSampleKeepTheirOwnPlacing() {
		SystemPreferences p = SystemPreferences.getInstance();
		p.setImageSampleAlignment(1);
		p.setImageSampleMargin(0.1f);
		p.setLogoAlignment(3);
		p.setLogoMargin(0.2f);
		assertEquals(1, p.getImageSampleAlignment());
		assertEquals(0.1f, p.getImageSampleMargin());
		assertEquals(3, p.getLogoAlignment());
		assertEquals(0.2f, p.getLogoMargin());
	}

	@Test
	void aLocaleWithACountryIsReadBackAsSet() {
		SystemPreferences p = SystemPreferences.getInstance();
		String kept = p.getUserPrefs().get("g.locale", "");
		try {
			p.setLocale(Locale.GERMANY);
			assertEquals(Locale.GERMANY, p.getLocale());
		} finally {
			p.getUserPrefs().put("g.locale", kept);
		}
	}
}
