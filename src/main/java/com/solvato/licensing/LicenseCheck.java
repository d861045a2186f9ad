/*
 * Static entry points for license checks that pass straight through to StoreInstallChecker, which
 * inspects the install path and the StoreApp purchase IDs.
 */
package com.solvato.licensing;

/**
 * 
 * API class for licence checks.
 * 
 *
 */


public class LicenseCheck {

	/**
	 * checks if application is running from windows app store
	 * 
	 * @return true if and only if running from windows app store
	 */
	public static final boolean isRunningFromStore(){
		return StoreInstallChecker.isRunningFromStore();
	}

	/**
	 * checks if application owns given purchase
	 * 
	 * @return true if and only if application owns purchase
	 */
	public static final boolean ownsPurchase(long purchaseID){
		return StoreInstallChecker.ownsPurchase(purchaseID);
	}
	
}
