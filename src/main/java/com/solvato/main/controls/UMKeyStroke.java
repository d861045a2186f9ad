/*
 * Declares an empty class with no fields or methods.
 */
package com.solvato.main.controls;

public class UMKeyStroke
{
	
}
