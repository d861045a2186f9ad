/*
 * Decides whether the program runs from a store installation by looking at the launcher path given
 * in a system property. The launcher's folder must start with the known app name, sit inside a
 * WindowsApps folder and contain an AppxSignature.p7x file. Purchase checks compare ids against
 * KnownApp.
 */
package com.solvato.storecheck;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.logging.Logger;

public class StoreInstallChecker {
	
	private static final String storeFolderName = "WindowsApps";
	
	private static Logger logger = Logger.getLogger(StoreInstallChecker.class.getName());
	
	public static final boolean isLaunchedFromStore(){
		String exeFile = System.getProperty("app.launcher.file");
		
		// Without the launcher property the result is always false.
		if(exeFile == null){
			logger.info("app launcher file is null.");
			return false;
		}
		
		File exeFileObj = new File(exeFile);
		
		File dataDir = SystemPreferences.getInstance().getAppDataDirectory();
		// Only logged; the check below uses dataDir alone, and isValidStoreInstall ignores that
		// argument too.
		File dataDir2 = SystemPreferences.getInstance().getApplicationDataDirectory();
		
		logger.info("dataDir=" + dataDir);
		logger.info("dataDir2=" + dataDir2);
		
		return isValidStoreInstall(exeFileObj, dataDir);
	}
	
	/**
	 * Example: a launcher at WindowsApps/SolvaTo.SolvaTo5Home_x/app.exe passes the name checks
	 * when the signature file is beside it. Any exception, such as a path with too few parent
	 * folders, is caught and gives false.
	 */
	public static final boolean isValidStoreInstall(File exeFile, File dataDirectory){
		try{
			logger.info("exeFile = " + exeFile.getParent());
			if(!exeFile.getParentFile().getName().startsWith(KnownApp.UM5_HOME.getAppName()) ||
					!exeFile.getParentFile().getParentFile().getName().equals(storeFolderName)){
				return false;
			}
			
			if(!new File(exeFile.getParentFile(), "AppxSignature.p7x").exists()){
				logger.info("p7x not found");
				return false;
			}
			
			return true;
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	public static boolean isPurchased(long purchaseID){
		// only the first known app is compared
		for(KnownApp app : KnownApp.values()){
			return app.getPurchaseId() == purchaseID;
		}
		return false;
	}

}
