/*
 * Navigation header that lays out buttons in one row, puts them in one button group so only one
 * stays selected, and indexes them by id.
 */
package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.SubnaviButton;

import java.util.HashMap;

import javax.swing.ButtonGroup;

import net.miginfocom.swing.MigLayout;

public class UMSubNavi extends ITunesNavigationHeader
{
	private HashMap<String, SubnaviButton> buttonsById = new HashMap<>();

	private ButtonGroup buttonGroup = new ButtonGroup();
	
	
	public UMSubNavi() {
		super();
		setLayout(new MigLayout("ins 0, gap 0", "[]", "[fill,grow, 30::]"));		
	}

	
	
	/**
	 * The cast fails when the first child is not a SubnaviButton, and getComponent throws when
	 * there are no children.
	 */
	public SubnaviButton getFirstButton() {
		return (SubnaviButton) getComponent(0);
	}

	public void addButton(SubnaviButton subnaviButton) {
		add(subnaviButton);
		buttonGroup.add(subnaviButton);
		// A second button with the same id replaces the first in the map, while both stay in the
		// panel and the group.
		buttonsById.put(subnaviButton.getId(), subnaviButton);
	}

	
	
	public SubnaviButton getButton(String id) {
		return buttonsById.get(id);
	}
}
