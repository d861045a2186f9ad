/*
 * Combo box that swaps in UMWindowsComboBoxUI when running on Windows, adds the shared
 * antialiasing rendering hints before painting when the um.antialiased UI default is true, and
 * ignores selection indexes past the end of the list.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.util.HC_OS;
import com.solvato.widgets.ui.UMWindowsComboBoxUI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

public class UMJComboBox extends JComboBox {

	public UMJComboBox() {
		super();
		init();
	}

	public UMJComboBox(Vector items) {
		super(items);
		init();
	}

	public UMJComboBox(Object[] items) {
		super(items);
		init();
	}

	public UMJComboBox(ComboBoxModel aModel) {
		super(aModel);
		init();
	}
	
	/**
	 * Every constructor calls this after the superclass has built the box. On other systems the
	 * look-and-feel UI stays in place.
	 */
	public void init() {
		if (HC_OS.isWindows()) {
			setUI(new UMWindowsComboBoxUI());
		}
	}
	
	/**
   * For using the antialiasing rendering hints if set
   * @param g
   */
  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2d = ((Graphics2D)g);
    if (UIManager.getBoolean("um.antialiased")) {
      g2d.addRenderingHints(UMUIManager_AC.renderingHints);
    }
    super.paintComponent(g2d);
  }

  /**
   * For validation check if such a index exists
   */
  @Override
  public void setSelectedIndex(int anIndex) {
		// Indexes at or past the item count are dropped silently; with 5 items, index 5 does
		// nothing, while -1 still reaches the superclass and clears the selection.
		if (anIndex < getItemCount()) super.setSelectedIndex(anIndex);
	}
  
}
