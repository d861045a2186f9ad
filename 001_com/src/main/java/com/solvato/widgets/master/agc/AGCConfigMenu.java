/*
 * Popup menu for the AGC panel. It holds skin-defined entries plus one check item per preset, and
 * its clicks apply presets, load or save settings, or open the AGCConfig dialog. Before it
 * appears, it checks the preset equal to the dialog's current setting, or the advanced entry when
 * none matches.
 */
package com.solvato.widgets.master.agc;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class AGCConfigMenu extends JPopupMenu implements ActionListener {
	
	public static final String RESET_ID = "reset";
	public static final String SAVE_ID = "save";
	public static final String LOAD_ID = "load";
	public static final String ADVANCED_ID = "advanced";
	
	private AGCPanel panel;
	
	public AGCConfigMenu(final AGCPanel agcPanel) {
		panel = agcPanel;
		buildMenuItems();
	}

	/**
	 * Dispatches on the source component's name. Preset items are named "reset.<index>". A name
	 * without a usable index, such as plain "reset", throws in parseInt or the array lookup and
	 * falls back to AGCSetting.DEFAULT.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Component c = ((Component) e.getSource());
		String id = c.getName();
		
		if(id.startsWith(RESET_ID)) {
			try {
				panel.applySettings(AGCSetting.PRESETS[Integer.parseInt(id.substring(id.indexOf('.')+1))]);
			}
			catch(RuntimeException ex) {
				panel.applySettings(AGCSetting.DEFAULT);
			}
		}
		else if(id.equals(LOAD_ID)) {
			panel.loadSettings();
		}
		else if(id.equals(SAVE_ID)) {
			panel.saveSettings();
		}
		else if(id.equals(ADVANCED_ID)) {
			AGCConfig.getInstanceFor(panel).show();
		}
		setVisible(false);
	}

	private void buildMenuItems() {
	  SwingFactory_HC sf = UMSwingFactory_HC.getInstance();

	  // The skin entries are created first; the preset items are then inserted at positions 0
	  // onward, ahead of them.
	  sf.createJPopupMenuNew("master/agc/popupmenu", this, this);

		int i=0;
		for(; i<AGCSetting.PRESETS.length; i++) {
			AGCSetting setting = AGCSetting.PRESETS[i];
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(setting.toString());
			item.addActionListener(this);
			item.setName(RESET_ID+"."+i);
			add(item,i);
		}
	}

	@Override
	public void show(Component invoker, int x, int y) {
		// Scans from the bottom and clears every button. A matching preset takes the check mark
		// even if the advanced entry was seen first; the advanced entry is kept only as the
		// fallback.
		AGCSetting current = AGCConfig.getInstanceFor(panel).buildSetting();	
		
		int index = -1;
		boolean found = false;
		for(int i=getSubElements().length-1; i >= 0; i--) {
			if(getSubElements()[i] instanceof AbstractButton) {
				AbstractButton checkBoxItem = (AbstractButton) getSubElements()[i];
				checkBoxItem.setSelected(false);  // reset all selectable entries

				String id = checkBoxItem.getName();
				if(index<0 && id.equals(ADVANCED_ID)) {
					index = i;
				}
				else if(!found && id.startsWith(RESET_ID)) {
					if(current.equals(AGCSetting.PRESETS[Integer.parseInt(id.substring(id.indexOf('.')+1))])) {				
						index = i;
						found = true;
					}
				}				
			}
		}
		if(index >= 0 && getSubElements()[index] instanceof AbstractButton) {
			((AbstractButton)getSubElements()[index]).setSelected(true);
		}
		
		super.show(invoker, x, y);
	}


}
