/*
 * Plain holder of six public string fields with no validation.
 */
package com.solvato.ui;

public class TextRecord {
	public String value1;
	public String value2;
	public String value3;
	public String value4;
	public String value5;
	public String value6;
}
