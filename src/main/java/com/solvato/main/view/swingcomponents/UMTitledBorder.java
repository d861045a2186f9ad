/*
 * TitledBorder drawn over a line in UMUIManager.mediumGray. Its title colour is the one passed in,
 * or UMUIManager.headlineForeground by default. It keeps the container it decorates so that
 * setTitle can repaint it.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

/**
 * The program's titled border (outside macOS): a thin line in the skin's grey with the title on
 * it. Setting a new title repaints the container that holds the border.
 */
public class UMTitledBorder extends TitledBorder {

	private static final long serialVersionUID = 1L;

	/**
	 * The field is transient, so it is null after deserialization, which setTitle checks for.
	 */
	private final transient Container container;

	public UMTitledBorder(String title, Container container) {
		this(title, container, UMUIManager.headlineForeground);
	}

	public UMTitledBorder(String title, Container container, Color titleColor) {
		super(BorderFactory.createLineBorder(UMUIManager.mediumGray), title);
		this.container = container;
		// A null colour keeps TitledBorder's default title colour.
		if (titleColor != null) {
			setTitleColor(titleColor);
		}
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		// A border is not a component and cannot repaint itself, so the new title only shows once
		// its container repaints.
		if (container != null) {
			container.repaint();
		}
	}
}
