/*
 * Both the constructor and main throw an Error immediately, so this class can be neither created
 * nor run.
 */
package com.melvanor.solvato.startup;

public class Launcher {
	public Launcher() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"com.melvanor\" does not match the expected package \"com.melvanor.solvato.mobileplayerapp\"\n");
	}

	public static void main(String[] ss) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
