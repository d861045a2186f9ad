/*
 * Lists the store product: each constant pairs a purchase ID checked by ownsPurchase with the
 * install-folder name prefix checked by isValidInstall.
 */
package com.solvato.licensing;

public enum StoreApp {
	
	UM5_HOME(525466373L, "SolvaTo.SolvaTo5Home");
	
	private long purchaseId;
	private String appName; 
	
	StoreApp(long purchaseID, String appName){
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
