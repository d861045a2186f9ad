/*
 * Popup menu for the LCD's BPM display. It is built from the menu description with id "bpm", with
 * this object listening for actions, and gets a range submenu with one checkbox per BpmRange. Each
 * action is chosen by the clicked component's name. It then changes the BPM range or TPM
 * preferences, scales the waveform's BPM, restarts beat tracking, or sets the BPM from the LCD
 * value or from the tapper dialog. The menu hides itself after any action.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.BpmRange;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.swing.BarSearchWaveUI;
import com.solvato.waveformcontrol.swing.WaveformController;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ProgressBarUI;

/**
 * Menu for the BPM display of the LCD
 */
public class LCDBPMMenu extends JPopupMenu implements ActionListener {

	/**
	 * Gives this menu its sound player and the value that saveBpm applies.
	 */
	private LCDScreen lcdScreen;

	/* Constants */

	/* Menu Constants */
	public static final String LIMITED_RANGE = "limited_range";
	public static final String FULL_RANGE = "full_range";

	public static final String ADJUST_BPM_DOUBLE = "adjust_bpm_double";
	public static final String ADJUST_BPM_HALF = "adjust_bpm_half";

	public static final String RECALCULATE_BPM = "recalculate_bpm";
	public static final String BPM_TAPPER = "bpm_tapper";
	public static final String SAVE_BPM = "save_bpm";
	public static final String SWITCH_BPM_TPM = "switch_bpm_tpm";

	public LCDBPMMenu(LCDScreen lcdScreen) {
		this.lcdScreen = lcdScreen;
		buildMenu();
		addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Every menu item that sends actions here needs a name, because a null name makes
		// id.equals throw.
		Component source = (Component) event.getSource();
		String id = source.getName();

		SoundPlayerPanel soundPlayer = lcdScreen.getSoundPlayer();
		// Menu Entry for changing into Limited BPM Range
		if (id.equals(LIMITED_RANGE) && soundPlayer != null) {
			SystemPreferences.getInstance().setBPMRange(BpmRange.BPM_STANDARD);
			updateRangeSelection();
		}
		// Menu Entry for changing into Full BPM Range
		else if (id.equals(FULL_RANGE) && soundPlayer != null) {
			SystemPreferences.getInstance().setBPMRange(BpmRange.BPM_FULL_RANGE);
			updateRangeSelection();
		}
		// Menu entry for saving the current BPM
		else if (id.equals(SAVE_BPM)) {
			saveBpm();
		}
		// Menu entries for changing the BPM to half or double value
		else if (id.equals(ADJUST_BPM_DOUBLE) || id.equals(ADJUST_BPM_HALF)) {
			WaveformPanel p = UMWaveformPanel.getInstance().getWaveformManager().getWaveformPanel();
			// The controller is looked up by the sound player's second id, which picks the
			// waveform group that belongs to this player.
			WaveformController pw = (WaveformController) p.getWaveformForGroup(lcdScreen.getSoundPlayer().getPlayerID2());
			// Double uses factor 2.0 and half uses 0.5; the panel is repainted only when
			// multiplyBpm returns true.
			double speedFactor = 2.0;
			if (id.equals(ADJUST_BPM_HALF))
				speedFactor = 0.5;
			if (pw.multiplyBpm(speedFactor))
				p.repaint();
		}
		// Menu entry for recalculating the BPM
		else if (id.equals(RECALCULATE_BPM)) {
			ProgressBarUI m = lcdScreen.getSoundPlayer().getBarSearch().getUI();
			// Beat tracking restarts only if the bar search uses BarSearchWaveUI; any other UI is
			// ignored.
			if (m instanceof BarSearchWaveUI)
				((BarSearchWaveUI) m).startBeatTracking(true);
		}
		// Menu entry for showing the BPM Tapper Dialog
		else if (id.equals(BPM_TAPPER)) {
			showBpmTapper();
		}
		// Menu entry for toggling the Displays between BPM and TPM
		else if (id.equals(SWITCH_BPM_TPM)) {
			toggleTpmDisplay();
		}
		// Hides the popup after every action, even one whose name matches no entry.
		setVisible(false);
	}

	private void toggleTpmDisplay() {
		// Flips the stored TPM preference; the menu itself shows nothing different.
		SystemPreferences.getInstance().sp_setShowTPMInLCD(!SystemPreferences.getInstance().sp_isShowTPMInLCD());
	}

	/**
	 * Saves the currently calculated BPM value
	 *
	 */
	private void saveBpm() {
		// Takes the LCD's current progress value as the BPM.
		double value = lcdScreen.getProgress();
		applyBpm(value);
	}

	/**
	 * delegates the call to the LCDScreen
	 * 
	 * @param value
	 */
	private void applyBpm(double value) {
		lcdScreen.setBpm(value);
	}

	/**
	 * Opens the BPM Tapper Dialog
	 */
	private void showBpmTapper() {
		// The result object is shared with the dialog, and the post task reads the tapped BPM from
		// it and applies it to the LCD.
		final BPMTappingResultObject bpmTappingResultObject = new BPMTappingResultObject();
		BPMTapperDialog bpmTapperDialog = new BPMTapperDialog(bpmTappingResultObject);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				applyBpm(bpmTappingResultObject.getBPM());
			}
		};
		bpmTapperDialog.setPostTask(runnable);
		bpmTapperDialog.setVisible(true);
	}

	/**
	 * Builds the BPM PopupMenu
	 */
	private void buildMenu() {
		SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
		// Creates the items from the menu description, with this menu as their parent and action
		// listener.
		sf.createJPopupMenuNew("soundplayer/lcd/popupmenu[@id='bpm']", this, this);
		// The range submenu gets one checkbox per BpmRange, all in one group. Checking one
		// unchecks the others.
		JMenuItem menu = sf.getMenuItem(this, "adjust_bpm_range");
		BpmRange[] bpmRanges = BpmRange.values();
		BpmRange selectedRange = SystemPreferences.getInstance().getBPMRange();
		ButtonGroup rangeGroup = new ButtonGroup();

		for (final BpmRange range : bpmRanges) {
			final JCheckBoxMenuItem mi = new JCheckBoxMenuItem(range.toString());
			mi.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// A value of 1 is ItemEvent.SELECTED. Only the newly checked range is written,
					// not the one the group unchecks.
					if (e.getStateChange() == 1)
						SystemPreferences.getInstance().setBPMRange(range);
				}
			});
			rangeGroup.add(mi);
			menu.add(mi);
			// Selecting after the listener is attached fires it for the stored range, which writes
			// that range back to the preferences.
			mi.setSelected(range.equals(selectedRange));
		}
		updateRangeSelection();
	}

	/**
	 * Updates Selection of the BPM RangeMenu Items
	 *
	 */
	private void updateRangeSelection() {
		// Any range other than BPM_FULL_RANGE counts as limited here.
		boolean isBPMRangeFull = SystemPreferences.getInstance().getBPMRange() == BpmRange.BPM_FULL_RANGE;

		JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, LIMITED_RANGE);
		// Both named items are optional in the menu description, so each one is updated only if it
		// exists.
		if (mi != null)
			mi.setSelected(!isBPMRangeFull);
		mi = UMSwingFactory_HC.getInstance().getMenuItem(this, FULL_RANGE);
		if (mi != null)
			mi.setSelected(isBPMRangeFull);
	}

	@Override
	protected void firePopupMenuCanceled() {
		super.firePopupMenuCanceled();

	}

	@Override
	protected void firePopupMenuWillBecomeInvisible() {
		super.firePopupMenuWillBecomeInvisible();

	}

	@Override
	protected void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();

	}

}
