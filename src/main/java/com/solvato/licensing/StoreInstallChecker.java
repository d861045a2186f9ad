/*
 * Decides whether the running executable lies in a store install folder by checking its path and a
 * signature file beside it. isRunningFromStore reads the launcher path from the app.launcher.file
 * system property and passes it to isValidInstall; ownsPurchase compares an ID with StoreApp.
 */
package com.solvato.licensing;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.logging.Logger;

public class StoreInstallChecker {

	private static final String WINDOWS_APPS_FOLDER = "WindowsApps";
	private static Logger logger = Logger.getLogger(StoreInstallChecker.class.getName());

	/**
	 * checks if application is running from windows app store
	 * 
	 * @return true if and only if running from windows app store
	 */
	public static final boolean isRunningFromStore(){
		String exeFile = System.getProperty("app.launcher.file");
		// Without the property there is no executable to inspect, so the answer is false.
		if(exeFile==null){
			logger.info("app launcher file is null.");
			return false;
		}
		File exeFileObj = new File(exeFile);
		File dataDir = SystemPreferences.getInstance().getAppDataDirectory();
		File dataDir2 = SystemPreferences.getInstance().getApplicationDataDirectory(); 

        logger.info("dataDir="+dataDir);
		logger.info("dataDir2="+dataDir2);

		return isValidInstall(exeFileObj, dataDir);
	}

	/**
	 * checks if given parameters constitute a valid install from store
	 * 
	 * @param exeFile the exe file
	 * @return true, if it is a valid install from the windows store.
	 */
	public static final boolean isValidInstall(File exeFile, File dataDirectory){
		try{
			// Example: .../WindowsApps/<folder starting with the StoreApp app name>/app.exe passes
			// the path check; any other folder names fail. A missing parent makes getParentFile
			// return null, and the catch turns that into false.
			logger.info("exeFile = "+exeFile.getParent());
			//check 1: path correct?
			if(!exeFile.getParentFile().getName().startsWith(StoreApp.UM5_HOME.getAppName()) ||
					!exeFile.getParentFile().getParentFile().getName().equals(WINDOWS_APPS_FOLDER)){
				return false;
			}
			//check 2: p7x file around?


			if(!new File(exeFile.getParentFile(), "AppxSignature.p7x").exists()){
				logger.info("p7x not found");
				return false;
			}

			return true;
		}catch(Exception e){
			//any error means no valid install
			e.printStackTrace();
		}
		return false;
	}

	public static boolean ownsPurchase(long purchaseID) {
		// Returns the comparison with the first StoreApp constant; false only if the enum had no
		// constants.
		for (StoreApp app: StoreApp.values()){
			return app.getPurchaseId()==purchaseID;
		}
		return false;
	}

}
