/*
 * TitledBorder with two constructors that pass their arguments straight through. One takes
 * justification, position, font and colour; the other takes only a border and a title.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A titled border with the program's title font and colour.
 */
public class UMJTitledBorder extends TitledBorder {

	private static final long serialVersionUID = 1L;

	public UMJTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont,
			Color titleColor) {
		super(border, title, titleJustification, titlePosition, titleFont, titleColor);
	}

	public UMJTitledBorder(Border border, String title) {
		super(border, title);
	}
}
