/*
 * Stand-in for com.bley.nativeX.windows.SpecialFoldersWin (the maker's private helper library,
 * served by no registry): Windows CSIDL folder codes.
 */
package com.bley.nativeX.windows;

public enum SpecialFoldersWin {
	CSIDL_APPDATA(0x001a);

	public final int code;

	SpecialFoldersWin(int code) {
		this.code = code;
	}
}
