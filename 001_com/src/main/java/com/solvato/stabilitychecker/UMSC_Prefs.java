/*
 * Keeps the stability checker's settings in the Java Preferences user node of this class's
 * package, shared through a lazily created singleton. The constructor registers itself as a change
 * listener, whose handler does nothing, and compares the stored key count with getKeyCount, which
 * a subclass can override. The typed getters and setters read and write single keys on that node.
 */
package com.solvato.stabilitychecker;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

public class UMSC_Prefs  implements PreferenceChangeListener{

	public static String  LAST_CHECK_TIME_KEY = "last_check_time";
	
	private static UMSC_Prefs instance;

	protected Preferences prefs;
	protected Logger logger = Logger.getLogger(getClass().getName());
	protected UMSC_Prefs() {
		prefs = Preferences.userNodeForPackage(getClass());
		prefs.addPreferenceChangeListener(this);
		
		int keys = 0;
		try {
			keys = prefs.keys().length;
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "",e);
		}
		// A mismatch is only logged; no default values are written.
		if(keys != getKeyCount()){
			logger.info("Different key size...");
		}
	}
	
	public Preferences getUserPrefs(){
		return prefs;
	}
	
	
	public void addPreferencesChangeListener(PreferenceChangeListener preferenceChangeListener){
		prefs.addPreferenceChangeListener(preferenceChangeListener);
	}
	
	public static synchronized UMSC_Prefs getInstance(){
		if(instance == null){
			instance = new UMSC_Prefs();
		}
		return instance;
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		
	}
	
	protected int getKeyCount(){
		return 1;
	}

	protected void createDefaultPreferences() {
		
	}
	
	/**
	 * Returns 0 when no check time has been stored yet.
	 */
	public long getKEY_LAST_CHECK_TIME(){
		return prefs.getLong(LAST_CHECK_TIME_KEY,0);
	}
	
	public void setKEY_LAST_CHECK_TIME(long time){
		prefs.putLong(LAST_CHECK_TIME_KEY, time);
	}
	
	public void setUserEMail(String userEmail){
		prefs.put("user_email",userEmail);
	}
	
	/**
	 * Returns null when no address has been stored.
	 */
	public String getUserEMail(){
		return prefs.get("user_email",null);
	}

}
