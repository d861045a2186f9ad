/*
 * Hosts a single BarSearch2 that fills the panel through a grow layout, and reskins the panel from
 * the bar search panel element of the current skin.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.ui.skinning.HC_Skinning;

import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom2.Element;

/**
 * Bar search panel
 */
@SuppressWarnings("serial")
public class BarSearchPanel extends JPanel {
	BarSearch2 bar_search;

	private Logger logger = Logger.getLogger(this.getClass().getName());
	private UMSkin umSkin;
	private SoundPlayerPanel soundPlayerPanel;

	/**
	 * create a new bar search panel
	 * @param soundPlayerPanel owning sound player panel
	 * */
	public BarSearchPanel(SoundPlayerPanel soundPlayerPanel) {
		this.soundPlayerPanel = soundPlayerPanel;
		this.umSkin = UMSkin.getInstance();
		initComponents();
	}

	/** Init GUI components */
	public void initComponents() {

		setOpaque(false);
		setLayout(new MyMigLayout("","[fill,grow]", "[fill,grow]"));
		// The child's name includes the player ID, so the sound player panel's player must already
		// be set.
		this.bar_search = new BarSearch2(soundPlayerPanel);
		this.bar_search.setName("BarSearch-unten: " + soundPlayerPanel.player.getPlayerID());
		add(this.bar_search, "grow");

	}

	@Override
	public void updateUI() {
		super.updateUI();
		// JPanel's constructor calls updateUI before umSkin is assigned, so this guard skips
		// skinning during construction. Later updateUI calls do apply the skin.
		if (umSkin == null) return;

		if (umSkin == null) {
			logger.warning("No skin loaded!");
			return;
		}


		logger.fine("Skinning BarSearchPanel...");

		final Element skinElement_BarSearchPanel = umSkin.getElementNew("dualsoundplayer/soundplayer/barsearchpanel");
		HC_Skinning.applyPanelSettings(skinElement_BarSearchPanel, this);
	}

}
