/*
 * Pairs a colour-scheme id with the name that toString shows.
 */
package com.solvato.main.view.skinning;

public class UMSkinColorScheme {
	
	public String id = "default";
	
	private String name;

	public UMSkinColorScheme(String i, String n) {
		this.id = i;
		this.name = n;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
