/*
 * Renders skin list entries. A SkinInfo shows its name, in bold with an "[actual skin]" suffix
 * when its file equals the skin file set in AppPreferences, and its display name as a tooltip. Any
 * other value shows its toString text.
 */
package com.solvato.options;

import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import com.solvato.preferences.AppPreferences;

/**
 * cell renderer for skins
 * 
 *
 */
public final class SkinCellRenderer extends DefaultListCellRenderer {

	
	/** preferences (singleton) */
	private AppPreferences preferences;
	
	/** {@inheritDoc DefaultListCellRenderer#getListCellRendererComponent(list, value, index, isSelected, cellHasFocus)} */
	@Override
	public final Component getListCellRendererComponent(
		      JList list, Object value, int index,
		      boolean isSelected, boolean cellHasFocus) {
	    // The default list renderer returns itself, so styling this label also styles the
	    // renderer.
	    JLabel label = (JLabel)super.getListCellRendererComponent(list, value,
	                                                              index, isSelected, cellHasFocus);
	    // Preferences are fetched on the first render and reused afterwards.
	    if (this.preferences==null) {
	    	this.preferences = AppPreferences.getInstance();
	    }
	    // The current skin is matched by File equality on the path of the configured skin URL, so
	    // a different spelling of the same folder does not match.
	    File file = new File(this.preferences.getSkinUrl().getFile());
	    if (value instanceof SkinInfo) {
	    	SkinInfo skinInfo = (SkinInfo)value;
	    	label.setText(skinInfo.getName());
	    	if (skinInfo.getFile().equals(file)) {
	    		label.setFont(label.getFont().deriveFont(Font.BOLD));
	    		label.setText(label.getText()+" [actual skin]");
	    	}
	    	this.setToolTipText(skinInfo.getDisplayName());
	    } else {
	    	label.setText(value.toString());
	    }
	    return label;
  }	

}
