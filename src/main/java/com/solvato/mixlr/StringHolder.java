/*
 * Carrier for one mutable String, read and set directly through its public field.
 */
package com.solvato.mixlr;

public class StringHolder {
	public String text;
}
