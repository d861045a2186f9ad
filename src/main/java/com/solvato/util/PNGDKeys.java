/*
 * Holds encrypted property names for the licence key fields; callers decrypt encrytedKey with UMS
 * before looking up the property.
 */
package com.solvato.util;

//protect keys hard coded:
public enum PNGDKeys {
	
	PURCHASE_ID("LHl1xhBHVHK0DbLrQ0558A=="),
	REGNAME("/Cs4Va5018a0fLlnQUwBTg=="),
	USER_EMAIL("glY2PHp8BP4="),
	CUSTOMER_ID("hmBFMAjXeekNOF9EU3Oaiw=="),
	QUANTITY("ZPxhmOn+rUUBx16WTZTayA==");
	
	public String encrytedKey;
	
	PNGDKeys(String protectedKey) {
		encrytedKey = protectedKey;
	}
	
}
