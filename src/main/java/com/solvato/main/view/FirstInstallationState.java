/*
 * Tells whether this is the first start after an installation by comparing the modification time
 * of a marker file, resolved against the working directory, with the time stored in
 * SystemPreferences. The result is computed once and cached in a static field, which the
 * constructor fills and isFirstStart reads.
 */
package com.solvato.main.view;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import org.jetbrains.annotations.VisibleForTesting;

public class FirstInstallationState {
	
	private static FirstInstallationState instance=null;
	
	private static Boolean firstStart=null;
	
	private static String fileName="umif.ini";
	
	/**
	 * Returns an instance of FirstInstallationState
	 * 
	 * @return instance
	 */
	public static synchronized FirstInstallationState getInstance() {
		if (instance == null)
		{
			instance = new FirstInstallationState();
		}
		return instance;
	}
	
	private FirstInstallationState(){
		firstStart=checkFirstStartAfterInstallation();
	}
	
	/**
	 * A missing marker file counts as not a first start. A differing time is saved, so the next
	 * run sees matching times and reports false. setFileNameForTest only matters before the first
	 * check, while setDebugFirstStart overwrites the cached answer.
	 */
	public static boolean checkFirstStartAfterInstallation() {
		if(firstStart==null) {
    		File f = new File(fileName);
    		
    		if(!f.exists()) return firstStart = false;
    		
    		long installationTime=f.lastModified();
    		long lastInstallationTime=SystemPreferences.getInstance().getLastInstallationTime();
    		
    		if(lastInstallationTime!=installationTime) {
    			SystemPreferences.getInstance().setLastInstallationTime(installationTime);
    			return firstStart = true;
    		} else {
    			return firstStart = false;
    		}
		} else {
			return firstStart;
		}
	}
	
	public boolean isFirstStart() {
		return firstStart;
	}
	
	public static void  setDebugFirstStart(boolean value) {
		firstStart=value;
	}
	
	@VisibleForTesting
	public static void setFileNameForTest(String customPath) {
		fileName=customPath;
	}
}
