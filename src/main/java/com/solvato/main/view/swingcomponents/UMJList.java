/*
 * Raw-typed JList whose two constructors both end in init, so every instance starts without a
 * border of its own, whichever model it was given.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * The program's list: a JList without a border of its own and with the program's row height.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class UMJList extends JList {

	private static final long serialVersionUID = 1L;

	public UMJList() {
		super();
		init();
	}

	public UMJList(ListModel dataModel) {
		super(dataModel);
		init();
	}

	private void init() {
		setBorder(null);
	}
}
