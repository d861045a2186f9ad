/*
 * Renders skin list entries. The skin in use is bolded and tagged as current. Skins the current
 * licence tier cannot use get locked colors and the name of the edition they need. Values that are
 * not skin entries show their toString text.
 */
package com.solvato.options;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.appearance.SkinListObject;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ListSkinCellRenderer extends DefaultListCellRenderer {

	private SystemPreferences preferences;
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Preferences are fetched lazily on the first render.
		if (preferences == null) {
			preferences = SystemPreferences.getInstance();
		}
		// Read on every call, so a skin change shows on the next repaint; it is compared with the
		// entry's absolute path.
		String usedSkinFileStr = preferences.getSkin(false).getFile();
		if (value instanceof SkinListObject) {
			SkinListObject skinListObject = (SkinListObject)value;
			label.setText(skinListObject.getDisplayName());
			String skinFilePath = skinListObject.getSkinFile().getAbsolutePath();
			if (skinFilePath.equals(usedSkinFileStr)) {
				label.setFont(label.getFont().deriveFont(Font.BOLD));
				label.setText(label.getText() + " [current skin]");
			}
			// skins the current licence may not use are marked
			if (
					(PlayerFmod4.isUMBasic() && skinListObject.isUMProfessionalSkin()) ||
					(PlayerFmod4.isUMHome() && (skinListObject.isUMProfessionalSkin() || skinListObject.isUMBasicSkin())) ||
					(PlayerFmod4.isUMFree() && !skinListObject.isUMHomeSkin())
				) {
				// Locked entries use separate foregrounds for selected and unselected rows.
				if (isSelected) {
					label.setForeground(UMUIManager.lockedSelectionForeground);
				} else {
					label.setForeground(UMUIManager.lockedForeground);
				}
				// Example: a free-tier user looking at a basic skin that is not a home skin sees
				// it locked, with the basic edition name appended.
				if (skinListObject.isUMProfessionalSkin()) {
					label.setText(label.getText() + " (" + "SoundDeck Professional" + ")");				
				} else {
					label.setText(label.getText() + " (" + "SoundDeck Basic" + ")");
				}
			}
		} else {
			label.setText(value.toString());
		}
		return label;
	}
}
