/*
 * Draws a device preset in a list or combo box by passing the preset's MidiDeviceIcon to a shared
 * UMJComboBoxRenderer. It then shows the device name as text only when the returned label holds an
 * ImageIcon that has no image.
 */
package com.solvato.midi;

import com.solvato.main.view.swingcomponents.UMJComboBoxRenderer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class MidiDeviceCellRenderer implements ListCellRenderer {

	private UMJComboBoxRenderer renderer = new UMJComboBoxRenderer();
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		MidiDevicePreset midiDevicePreset = (MidiDevicePreset)value;
		// A combo box passes null when nothing is selected, and that value goes to the delegate
		// unchanged.
		if (midiDevicePreset == null) {
			return renderer.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
		}
		MidiDeviceIcon smd = midiDevicePreset.getDeviceInfo();
		Component component = renderer.getListCellRendererComponent(list, smd, index, isSelected, cellHasFocus);
		// show the device name only when there is no icon image
		if (component instanceof JLabel && ((JLabel)component).getIcon() instanceof ImageIcon && ((ImageIcon)((JLabel)component).getIcon()).getImage()==null) { 
			((JLabel)component).setText(midiDevicePreset.getDeviceName());
		}else{
			((JLabel)component).setText(null);
		}
		return component;
	}
	
	

}
