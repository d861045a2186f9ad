/*
 * Panel with two buttons: a sync button in a growing first column and a config button in a second
 * column with a minimum width of 20. When the sync button is clicked, the config button's text is
 * read as the sync mode and passed to the sync button before its own action runs. The skin's
 * layout settings are applied on each UI update.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.ui.skinning.HC_Skinning;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import org.jdom.Element;

class SyncPanel extends JPanel {

	private UMSkin skin = UMSkin.getInstance();

	private MyMigLayout layout;

	private ButtonSync syncButton;
	private ButtonConfigSync configSyncButton;

	public ButtonSync getSyncButton() {
		return syncButton;
	}

	public SyncPanel(SoundPlayerPanel sp) {

		syncButton = new ButtonSync(sp);
		configSyncButton = new ButtonConfigSync(sp);

		// Sends the config button's clicks back to its own actionPerformed.
		configSyncButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				configSyncButton.actionPerformed(e);
			}
		});

		layout = new MyMigLayout("", "[fill,grow][fill]", "[]");
		setLayout(layout);

		setOpaque(false);

		add(syncButton, syncButton.getComponentparams());
		add(configSyncButton, "cell 1 0,wmin 20");

		syncButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String text = configSyncButton.getText();
				// The config button's text must be a whole number, such as "4", or parseInt throws
				// NumberFormatException and the sync action does not run.
				syncButton.setSyncMode(Integer.parseInt(text));
				syncButton.actionPerformed(e);
			}
		});

	}

	@Override
	public void updateUI() {
		super.updateUI();

		// called from the JPanel constructor before the skin field is initialized
		if (skin == null) {
			return;
		}

		Element element = skin.getElementNew("dualsoundplayer/soundplayer/syncpanel");
		// Replaces the column constraints from the skin element before the element is applied to
		// this panel.
		element.getChild("settings").setAttribute("columnparams", "1![fill,grow]1![fill,grow]1!");

		HC_Skinning.a(element, this);
	}

	public ButtonConfigSync getConfigSyncButton() {
		return configSyncButton;
	}
}
