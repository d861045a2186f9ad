package com.solvato.preferences;

import com.solvato.app.FilePreferences;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

/**
 * File preferences whose automatic flushing can be switched off; {@link #save()} always writes.
 */
public class UMFilePreferences extends FilePreferences {

	private Logger logger=Logger.getLogger(getClass().getName());

	/**
	 * While this is false, flush() writes nothing and only save() persists changes.
	 */
	private boolean autoSave = true;

	public UMFilePreferences(final AbstractPreferences parent, final String name, final File preferencesFile) {
		super(parent, name, preferencesFile);
	}

	/**
	 * Intercept flush requests, and only execute them if autosave is set to on.
	 */
	@Override
	public void flushSpi() throws BackingStoreException {
		if(autoSave) {
			super.flushSpi();
		}
	}

	/**
	 * This calls the parent flush directly, so it writes even while autoSave is false. A
	 * BackingStoreException is only logged, so callers cannot tell that the write failed.
	 */
	public void save() {
		try {
			super.flushSpi();
		} catch(BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public boolean isAutoSave() {
		return autoSave;
	}

	public void setAutoSave(final boolean autoSave) {
		this.autoSave = autoSave;
	}

}
