/*
 * Lays out the given components in one row of a transparent panel, with a small light-grey caption
 * centred on the row below; the short constructor supplies a MigLayout with no insets and a fixed
 * 5px gap between the rows.
 */
package com.solvato.gui.components;

import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ComponentGroup extends JPanel {

	private String text;
	private Component[] components;
	private UMJLabel l_text;

	public ComponentGroup(String text, Component... components) {
		this( text, new MigLayout("ins 0, flowx, gap 0", "[]", "[]5![]"), components);
	}

	public ComponentGroup(String text, LayoutManager layout, Component...components){
		super();

		// A null array returns at once, leaving an empty panel with the default layout and
		// opacity.
		if ( components == null ) {
			return;
		}
	
		this.setOpaque(false);

		this.text = text;
		this.components = components;

		// Three components give "newline, spanx 3, center", so the caption spans the whole row.
		String labelConstraints = String.format("newline, spanx %d, center", components.length);
		
		this.l_text = new UMJLabel( text );
		this.l_text.setForeground(new Color(0xDDDDDD));
		this.l_text.setFont( this.l_text.getFont().deriveFont(Font.PLAIN, 10f) );

		this.setLayout(layout);
		for ( Component c: components ) {
			if ( c instanceof JComboBox ) {
				this.add( c,  "grow" );
			}else {
				this.add( c, "");
			}
		}
		this.add(	this.l_text, labelConstraints);
	}
}
