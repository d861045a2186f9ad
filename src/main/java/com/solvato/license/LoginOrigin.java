/*
 * Lists the three login origins that JsBridgeHandler branches on after a login.
 */
package com.solvato.license;

public enum LoginOrigin {
	FROM_MAIN,
	FROM_UM_MENU,
	FROM_LICENCE_ERROR

}
