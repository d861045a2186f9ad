/*
 * Lists the store apps this program knows, each with a purchase id and a package-name prefix.
 * StoreInstallChecker matches install folders against the prefix and compares the purchase id.
 */
package com.solvato.storecheck;

public enum KnownApp {
	
	UM5_HOME(525466373L , "SolvaTo.SolvaTo5Home");
	
	private long purchaseId;
	private String appName;
	
	private KnownApp(long purchaseID, String appName) {
		this.purchaseId = purchaseID;
		this.appName = appName;
	}
	public long getPurchaseId() {
		return purchaseId;
	}
	public String getAppName() {
		return appName;
	}

}
