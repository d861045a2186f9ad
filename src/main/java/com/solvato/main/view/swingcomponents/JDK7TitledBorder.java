/*
 * A plain CompoundBorder whose constructor fixes the order: the titled border is drawn outermost,
 * and the inside border sits between it and the content.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * A titled border with extra room inside it: since Java 7 the title needs more space above the
 * content. The titled border is the outside border.
 */
public class JDK7TitledBorder extends CompoundBorder {

	private static final long serialVersionUID = 1L;

	public JDK7TitledBorder(TitledBorder titledBorder, Border inside) {
		super(titledBorder, inside);
	}
}
