package com.solvato.main.view.swingcomponents;

import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border with separate outer and inner insets
 */
public abstract class UMBorder extends AbstractBorder
{
	/**
	 * @return outer insets
	 */
	abstract Insets getOuterInsets();

	/**
	 * @return inner insets
	 */
	abstract Insets getInnerInsets();
}
