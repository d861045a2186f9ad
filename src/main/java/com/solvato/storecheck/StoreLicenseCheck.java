/*
 * Public entry point that passes both store checks unchanged to StoreInstallChecker.
 */
package com.solvato.storecheck;

public class StoreLicenseCheck {
	
	public static final boolean isLaunchedFromStore(){
		return StoreInstallChecker.isLaunchedFromStore();
	}
	
	public static final boolean isPurchased(long purchaseID){
		return StoreInstallChecker.isPurchased(purchaseID);
	}

}
