package com.solvato.widgets.dualsoundplayer.middleconsole;

import info.clearthought.layout.TableLayout;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.ui.UMToggleButton;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * Middle console panel 1.<br>
 * <br>
 * 
 * Its navigation panel holds the clock, MIDI, artist and user buttons.
 */
public class MiddleConsolePanel1 extends MiddleConsoleInnerPanel_AC {

	private MidiWidget midiCard;
	private PlayerCoverWidget playerCoverWidgetAB;

	private ClockWidget clockPanel;
	private CuePointPanel cuepointPanel;

	private UserPicWidget userPanel;

	private UMToggleButton b_clock, b_midi, b_artist, b_user;

	private TableLayout naviPanelTableLayout;

	private WidgetChooser widgetChooser;

	private Vector<JPanel> itemList;

	/**
	 * Applys settings from skin.<br>
	 */
	@Override
	protected final void applySkin() {

		MiddleConsolePanelSkinSettings tempSkinSettings ;

		super.applySkin();

		tempSkinSettings = getSkinSettings();

		// Apply the offsets from the skin to the main layout
		TableLayout lyt = ((TableLayout)this.getLayout());
		// This requires the panel's layout to be an TableLayout; any other layout makes the cast above
		// throw ClassCastException.
		lyt.setRow(0, tempSkinSettings.navigationPanelOffsetY);
		lyt.setRow(2, tempSkinSettings.contentPanelOffsetY);
		
		// Rebuild the layout of the navigation panel
		double[][] naviPanelSize = { { -1.0, -3.0 }, { -1.0 } };
		// A new layout on every call keeps the columns added for the buttons from piling up when
		// the skin is applied again.
		naviPanelTableLayout =  new TableLayout(naviPanelSize);
		naviPanel.setLayout(naviPanelTableLayout);

		// b_clock, b_midi, b_artist and b_user are used here without null checks, so they must be
		// set before the first applySkin.
		naviPanel.remove(b_clock);
		naviPanel.add(b_clock, "1,0");
		
		// Insert a column for each visible button
		if (b_midi.isVisible()) {
			// The column is inserted even when the isfa check below keeps the button out of the
			// panel.
			int cols = naviPanelTableLayout.getNumColumn();
			naviPanelTableLayout.insertColumn(cols, -3.0);
			naviPanel.remove(b_midi);
			if (PlayerFmod4.isfa(4)) {
				naviPanel.add(b_midi, cols+",0");
			}
		} else {
			naviPanel.remove(b_midi);	
		}

		if (b_artist.isVisible()) {
			int cols = naviPanelTableLayout.getNumColumn();
			naviPanelTableLayout.insertColumn(cols, -3.0);
			naviPanel.remove(b_artist);
			naviPanel.add(b_artist, cols+",0");
		} else {
			naviPanel.remove(b_artist);	
		}


		if (b_user.isVisible()) {
			int cols = naviPanelTableLayout.getNumColumn();
			naviPanelTableLayout.insertColumn(cols, -3.0);
			naviPanel.remove(b_user);
			if (PlayerFmod4.isfa(10)) {
				naviPanel.add(b_user, cols+",0");
			}
		} else {
			naviPanel.remove(b_user);	
		}
		
		// Append a trailing column
		int cols = naviPanelTableLayout.getNumColumn() ;
		naviPanelTableLayout.insertColumn(cols, -1.0);
		
		naviPanel.doLayout();
		
			
		revalidate();
		repaint();
	}

	/**
	 * Clicks the button of an available card when the stored card's button is missing or hidden.<br>
	 */
	@Override
	protected final void selectCard() {
		
		
		// A stored card whose button is shown, or a name that matches no card, leads to no click
		// at all.
		String visibleCard = prefs.getMiddleConsolePanel1Card();

		if (visibleCard.equals("card.midi") && (b_midi == null || !b_midi.isVisible())
				|| visibleCard.equals("card.artist") && (b_artist == null || !b_artist.isVisible())
				|| visibleCard.equals("card.user") && (b_user == null || !b_user.isVisible())
				) {
			
			// Stored card is not available, fall back to the clock
			
			visibleCard = SystemPreferences.getInstance().getMiddleConsolePanel1Card();
			if (visibleCard.equals("card.clock")) {
				if (b_clock != null ) {
					b_clock.doClick();
					return;
				}
			} else if (visibleCard.equals("card.artist")) {
				if ( b_artist != null && b_artist.isVisible()) {
					b_artist.doClick();
					return;
				}
			} else if (visibleCard.equals("card.midi")) {			
				if (b_midi != null && b_midi.isVisible()) {
					b_midi.doClick();
					return;
				}				
			} else if (visibleCard.equals("card.user")) {			
				if (b_user != null && b_user.isVisible()) {
					b_user.doClick();
					return;
				}				
			}
			// Reached when the re-read card's button is also missing or hidden; the clock is the
			// last resort.
			if (b_clock != null ) {
				b_clock.doClick();
			}
		}

	}

	/**
	 * Skins panel.<br>
	 */
	@Override
	public void updateUI() {
		
		super.updateUI();
		if (umSkin == null) {
			return;
		}
		
		skinSettingsPlaylistMode.reset();
		skinSettingsWaitlistMode.reset();
		
		loadSkinSettings(skinSettingsPlaylistMode);
		loadSkinSettings(skinSettingsWaitlistMode);
		

		// applySkin reads these buttons' visibility, so they are skinned before it runs.
		b_clock.skinItNew("dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_clock']");
		b_midi.skinItNew("dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']");
		b_artist.skinItNew("dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_artist']");
		b_user.skinItNew("dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_user']");

		applySkin();

	}

}
