/*
 * Provides the BPM popup menu for a player's LCD screen. create builds the items from a menu
 * definition path and adds one check item per BPM calculation range. actionPerformed then
 * dispatches on the name of the clicked component: it switches the range, saves or taps a BPM
 * value, doubles or halves the beat grid of this player's waveform, turns on beat tracking, or
 * toggles whether the LCD shows TPM. Every action hides the menu afterwards.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMJMenu;
import com.solvato.main.view.swingcomponents.UMJMenuItem;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.BPMCalculationRange;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.MenuFactory;
import com.solvato.waveformcontrol.swing.BarSearchWaveUI;
import com.solvato.waveformcontrol.swing.WaveformView;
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
import javax.swing.plaf.ProgressBarUI;

public class LCDBPMMenu extends MyUMJPopupMenu implements ActionListener {

	private LCDScreen lcdScreen;

	public LCDBPMMenu(LCDScreen lcdScreen) {
		super();
		this.lcdScreen = lcdScreen;
		// create must run before initConfigure, so that the items built from the menu definition
		// exist when the inherited configuration step runs.
		create();
		initConfigure();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Component src = (Component) evt.getSource();
		String name = src.getName();
		SoundPlayerPanel player = lcdScreen.getPlayerPanel();
		// The two range items only change the preference while the screen has a player panel, and
		// refreshRangeItems then re-syncs both check marks.
		if ("limited_range".equals(name) && player != null) {
			SystemPreferences.getInstance().setBPMRange(BPMCalculationRange.BPM_STANDARD);
			refreshRangeItems();
		} else if ("full_range".equals(name) && player != null) {
			SystemPreferences.getInstance().setBPMRange(BPMCalculationRange.BPM_FULL_RANGE);
			refreshRangeItems();
		} else if ("save_bpm".equals(name)) {
			applyBpm(lcdScreen.getTempo());
		} else if ("adjust_bpm_double".equals(name) || "adjust_bpm_half".equals(name)) {
			UMWaveformPanel umwp = UMWaveformPanel.getInstance();
			WaveformPanel wp = umwp.getWaveformPanel();
			WaveformView c = null;
			if (wp != null) {
				// The waveform controller is looked up by this player's ID, so each player scales
				// only its own beat grid.
				c = (WaveformView)wp.getWaveformControllerById(lcdScreen.getPlayerPanel().player.getPlayerID());
			}
			// For example, a grid at 64 BPM becomes 128 with the double item and 32 with the half
			// item. The panel is repainted only when scaleBeats reports a change.
			double factor = "adjust_bpm_half".equals(name) ? 0.5 : 2.0;
			if (c != null && c.scaleBeats(factor)) {
				wp.repaint();
			}
		} else if ("recalculate_bpm".equals(name)) {
			ProgressBarUI ui = lcdScreen.getPlayerPanel().barSearch.getUI();
			// Beat tracking can only be switched on when the search bar currently uses the
			// waveform UI; any other UI is left alone.
			if (ui instanceof BarSearchWaveUI) {
				((BarSearchWaveUI) ui).setBeatTracking(true);
			}
		} else if ("bpm_tapper".equals(name)) {
			final BPMTappingResultObject result = new BPMTappingResultObject();	
			final BPMTapperDialog dialog = new BPMTapperDialog(result);
			// The tapped value is applied only when the dialog runs this post task, not when the
			// dialog is opened.
			dialog.setPostTask(new Runnable() {
				@Override
				public void run() {
					applyBpm(result.getBPM());
				}				
			});
			dialog.setVisible(true);
		} else if ("switch_bpm_tpm".equals(name)) {
			SystemPreferences sp = SystemPreferences.getInstance();
			sp.sp_setShowTPMInLCD(!sp.sp_isShowTPMInLCD());
		}
		setVisible(false);
	}

	/**
	 * Both the save item (with the screen's current tempo) and the tapper's post task pass their
	 * value through here to lcdScreen.setPosition.
	 */
	void applyBpm(double bpm) {		
		lcdScreen.setPosition(bpm);
	}
	
	@Override
	public void create() {
		MenuFactory mf = MenuFactory.getInstance();
		mf.createJPopupMenuNew("soundplayer/lcd/popupmenu[@id='bpm']", this, this);		
		
		UMJMenu rangeMenu = (UMJMenu)UMSwingFactory_HC.getInstance().getMenuItem(
				this, "adjust_bpm_range");
		BPMCalculationRange[] r = BPMCalculationRange.values();
		BPMCalculationRange bpmRange = SystemPreferences.getInstance().getBPMRange();
		ButtonGroup rangeGroup = new ButtonGroup();
		// The ButtonGroup keeps at most one range checked. Calling setSelected after the listener
		// is attached fires SELECTED for the current range, which writes that same value back to
		// the preferences.
		for (final BPMCalculationRange range : r) {
			JCheckBoxMenuItem mi = new JCheckBoxMenuItem(range.toString());
			mi.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evt) {
					if (evt.getStateChange() == ItemEvent.SELECTED) {
						SystemPreferences.getInstance().setBPMRange(range);					
					}	
				}
			} );
			rangeGroup.add(mi);
			rangeMenu.add(mi);
			mi.setSelected(range.equals(bpmRange));
		}
		refreshRangeItems();
	}

	private void refreshRangeItems() {
		// The limited item is checked for every range other than BPM_FULL_RANGE, and each item is
		// skipped if the menu definition did not create it.
		boolean isBPMRangeFull = SystemPreferences.getInstance()
				.getBPMRange() == BPMCalculationRange.BPM_FULL_RANGE;
		UMJMenuItem item = (UMJMenuItem)UMSwingFactory_HC.getInstance().getMenuItem(this,
				"limited_range");
		if (item != null) {
			item.setSelected(!isBPMRangeFull);
		}
		
		item = (UMJMenuItem)UMSwingFactory_HC.getInstance().getMenuItem(this,
				"full_range");
		if (item != null) {
			item.setSelected(isBPMRangeFull);
		}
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
