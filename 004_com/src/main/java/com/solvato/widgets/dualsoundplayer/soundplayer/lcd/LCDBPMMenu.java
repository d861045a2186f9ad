/*
 * Builds and drives the BPM popup menu of an LCD screen. The menu layout comes from a factory
 * popup description, and clicks on its items are handled in actionPerformed, which picks an action
 * by the clicked component's name. Actions store BPM range or TPM display settings in
 * SystemPreferences, scale the beat grid of the screen's deck waveform, turn on beat tracking in
 * the bar-search UI, or push a tempo back into the screen. One check item per BPMRange value is
 * added at build time and kept in step with the stored range.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.BPMRange;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.swing.BarSearchWaveUI;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ProgressBarUI;

public class LCDBPMMenu extends JPopupMenu implements ActionListener {



	/**
	 * Supplies the player panel and tempo, and receives tempo values through setPosition.
	 */
	private LCDScreen screen;

	
	/**
	 * These names are compared with the clicked component's name in actionPerformed, so
	 * factory-built items must carry them.
	 */
	public static final String LIMITED_RANGE = "limited_range";
	public static final String FULL_RANGE = "full_range";
	
	public static final String ADJUST_BPM_DOUBLE = "adjust_bpm_double";
	public static final String ADJUST_BPM_HALF= "adjust_bpm_half";
	public static final String RECALCULATE_BPM = "recalculate_bpm";
	
	public static final String BPM_TAPPER = "bpm_tapper";
	public static final String SAVE_BPM = "save_bpm";
	
	public static final String SWITCH_BPM_TPM = "switch_bpm_tpm";
	

	public LCDBPMMenu(LCDScreen lcdScreen)
	{
		screen = lcdScreen;
		
		buildMenu();
		
		addPopupMenuListener(new PopupMenuListener() {
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Assumes the event source is a Component with a name; a null name would throw at the
		// first equals.
		Component component = (Component) e.getSource();
		String id = component.getName();

		SoundPlayerPanel soundPlayerPanel = screen.getPlayerPanel();
		
		// Only the two range actions check for a player panel; the waveform and recalculate
		// branches dereference it directly.
		if (id.equals(LIMITED_RANGE) && soundPlayerPanel != null)
		{
			SystemPreferences.getInstance().setBPMRange(BPMRange.BPM_STANDARD);
			updateRangeItems();
		}
		else if (id.equals(FULL_RANGE) && soundPlayerPanel != null)
		{
			SystemPreferences.getInstance().setBPMRange(BPMRange.BPM_FULL_RANGE);
			updateRangeItems();
		}
		else if (id.equals(SAVE_BPM))
		{
			saveBpm();
		}
		else if (id.equals(ADJUST_BPM_DOUBLE)
				|| id.equals(ADJUST_BPM_HALF))
		{
			UMWaveformPanel umwaveformpanel = UMWaveformPanel.getInstance();
			WaveformPanel wavPanel = umwaveformpanel.getWaveformControl().getWaveformPanel();
						
			// Assumes the waveform for this deck is a BeatGridWaveform; any other type throws
			// ClassCastException.
			BeatGridWaveform ctrl = (BeatGridWaveform) wavPanel.getWaveformForPlayer(
					screen.getPlayerPanel().getDeckIndex()
			);
			
			// ADJUST_BPM_HALF gives 0.5, and ADJUST_BPM_DOUBLE, the only other id reaching here,
			// gives 2.
			double factor = id.equals(ADJUST_BPM_HALF) ? 0.5 : 2;

			// Repaints only when scaleBeats reports a change.
			if ( ctrl.scaleBeats( factor ) )
			{
				wavPanel.repaint();
			}
		}
		else if (id.equals(RECALCULATE_BPM))
		{
			ProgressBarUI ui = screen.getPlayerPanel().getBarSearch().getUI();
			// Other UI types have no beat tracking and are left untouched.
			if ( ui instanceof BarSearchWaveUI )
			{
				((BarSearchWaveUI)ui).setBeatTracking( true );
			}
		}
		else if (id.equals(BPM_TAPPER))
		{
			showBpmTapper();
		}
		else if (id.equals(SWITCH_BPM_TPM))
		{
			toggleTPMDisplay();
		}
		
		// Runs after every branch, including ids that match nothing.
		setVisible(false);
	}
	
	private void toggleTPMDisplay() {
		// Flips the stored flag by reading it and writing its negation.
		SystemPreferences.getInstance().sp_setShowTPMInLCD(
				!SystemPreferences.getInstance().sp_isShowTPMInLCD()
		);
	}

	private void saveBpm()
	{
		// Writes the screen's current tempo back through the same path the tapper result uses.
		applyBpm( screen.getTempo() );
	}
	
	private void applyBpm(double bpm)
	{
		screen.setPosition( bpm );
	}
	
	private void showBpmTapper()
	{
		final BPMTappingResultObject bpmTappingResultObject = new BPMTappingResultObject();
		
		BPMTapperDialog dialog = new BPMTapperDialog(
				bpmTappingResultObject
		);
		
		// applies the tapped BPM once the dialog has finished
		Runnable r = new Runnable() {
			@Override
			public void run() {
				applyBpm( bpmTappingResultObject.getBPM() );
			}
		};
		// Attached before the dialog is shown so it is in place by the time tapping ends.
		dialog.setPostTask(r);
		dialog.setVisible(true);
	}

	
	private void buildMenu()
	{
		SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
		// Fills this menu from the description whose id is 'bpm'.
		sf.createJPopupMenuNew("soundplayer/lcd/popupmenu[@id='bpm']", this, this);

		JMenuItem menu = sf.getMenuItem(this, "adjust_bpm_range");
		BPMRange[] ranges = BPMRange.values();
		BPMRange currentRange = SystemPreferences.getInstance().getBPMRange();
		for ( final BPMRange range : ranges)
		{
			// Labels come from each range's toString.
			final JCheckBoxMenuItem mi = new JCheckBoxMenuItem(range.toString());
			mi.addItemListener( new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Deselection is ignored, so unchecking an item leaves the stored range
					// unchanged.
					if ( e.getStateChange() == ItemEvent.SELECTED)
					{
						SystemPreferences.getInstance().setBPMRange(range);
					}
				}
			});
			menu.add(mi);
			// Selected after the listener is attached, so checking the current range fires
			// SELECTED and stores the same range again.
			mi.setSelected( range.equals(currentRange) );
		}
		
		updateRangeItems();
	}
	
	private void updateRangeItems()
	{
		// Any range other than BPM_FULL_RANGE counts as limited.
		boolean isBPMRangeFull = SystemPreferences.getInstance().getBPMRange() == BPMRange.BPM_FULL_RANGE;

		JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, LIMITED_RANGE);
		// Each lookup is null-checked because the description may not define that item.
		if ( mi != null )
		{
			mi.setSelected( ! isBPMRangeFull );
		}
		mi = UMSwingFactory_HC.getInstance().getMenuItem(this, FULL_RANGE);
		if ( mi != null )
		{
			mi.setSelected( isBPMRangeFull );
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
