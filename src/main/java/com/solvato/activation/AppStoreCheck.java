/*
 * Decides whether the app runs as a store-installed Windows package. The launcher path comes from
 * the "app.launcher.file" system property. The install counts only when the launcher's folder name
 * starts with the product's appName, that folder sits directly inside "WindowsApps", and it holds
 * an "AppxSignature.p7x" file. A separate helper matches a purchase id against the first ProductId
 * constant.
 */
package com.solvato.activation;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.logging.Logger;

public class AppStoreCheck{

	private static Logger logger = Logger.getLogger(AppStoreCheck.class.getName());

	public static final boolean isRunningFromStore()
	{
		String launcherFilePath;
		if( ( launcherFilePath = System.getProperty("app.launcher.file")) == null ) {
			logger.info("app launcher file is null.");
			return false;
		}
		File launcherFile = new File( launcherFilePath );

		// Both data directories are only logged, so the result depends on the launcher file alone.
		File dataDir = SystemPreferences.getInstance().getAppDataDirectory();
		File dataDir2 = SystemPreferences.getInstance().getApplicationDataDirectory();
		logger.info("dataDir="+dataDir);
		logger.info("dataDir2="+dataDir2);
		return isWindowsAppsInstall(launcherFile);
	}

	private static boolean isWindowsAppsInstall(File exeFile) {

		try {
			logger.info("exeFile = "+exeFile.getParent());
			// A launcher path with too few parent folders makes getParentFile return null; the
			// catch below turns that into false.
			if (exeFile.getParentFile().getName().startsWith(ProductId.UM5_HOME.appName) && exeFile.getParentFile().getParentFile().getName().equals("WindowsApps")) {
				if (new File(exeFile.getParentFile(),"AppxSignature.p7x").exists()) {
					return true;
				}
				logger.info("p7x not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * check if the purchase id belongs to the first known product
	 * @param productId purchase id to check for
	 * @return true if it matches, else false
	 */
	public static boolean isProductPurchased(long productId) {
		ProductId[] products = ProductId.values();
		// With no ProductId constants, every id is rejected.
		if (products.length > 0) {
			if (products[0].purchaseID == productId) {
				return true;
			}
			return false;
		}
		return false;
	}
}
