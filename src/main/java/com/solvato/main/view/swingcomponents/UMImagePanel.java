/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.solvato.main.view.swingcomponents;

public class UMImagePanel {
}
