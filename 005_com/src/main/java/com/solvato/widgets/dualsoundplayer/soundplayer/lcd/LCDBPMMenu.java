/*
 * Implements the popup menu behind the LCD's BPM readout. create() loads the items from the
 * "soundplayer/lcd/popupmenu[@id='bpm']" definition and adds one check box per BPMCalculationRange
 * under the "adjust_bpm_range" submenu. actionPerformed tells clicked items apart by component
 * name. The range items write the preference. "save_bpm" and the tapper dialog both pass a value
 * through LCDScreen.saveBpm. Halving or doubling scales the waveform controller's BPM,
 * recalculation goes to the bar-search UI, and the last item toggles BPM/TPM display.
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
import com.solvato.waveformcontrol.swing.WaveformController;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.plaf.ProgressBarUI;

@SuppressWarnings("serial")
public class LCDBPMMenu extends MyUMJPopupMenu implements ActionListener
{
	/**
	 * The screen is stored before create() registers this object as item listener, because
	 * actionPerformed reads it.
	 */
	public LCDBPMMenu(LCDScreen lcdScreen)
	{
		this.lcdScreen = lcdScreen;
		create();
		initConfigure();
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		String name;
		// Items are identified only by the component name set in the menu definition, so the event
		// source must be a Component.
		Component c = (Component) actionEvent.getSource();
		name = c.getName();
		SoundPlayerPanel player = lcdScreen.soundPlayerPanel;

		// The range items act only when the screen has a player panel.
		if(name.equals("limited_range") && player!=null){
			SystemPreferences.getInstance().setBPMRange(BPMCalculationRange.BPM_STANDARD);
			updateRangeItems();
		}else if(name.equals("full_range") && player!=null){
			SystemPreferences.getInstance().setBPMRange(BPMCalculationRange.BPM_FULL_RANGE);
			updateRangeItems();
		}
		else if(name.equals("save_bpm"))
			sendBpmToScreen(lcdScreen.lcdScreenStateManager.bpm);
		else if(name.equals("adjust_bpm_double")||name.equals("adjust_bpm_half")){
			// The waveform controller is looked up by this screen's player ID. The factor is 0.5
			// for half and 2 otherwise, so 128 BPM becomes 64 or 256, and the panel repaints only
			// when multiplyBpm reports true.
			WaveformPanel wfPanel=UMWaveformPanel.getInstance().waveformComponent.waveformPanel;
			WaveformController loopController=(WaveformController) wfPanel.getController(lcdScreen.soundPlayerPanel.playerControl.getPlayerID());
			double factor=name.equals("adjust_bpm_half")?0.5:2;
			if(loopController.multiplyBpm(factor))wfPanel.repaint();
		}
		else if(name.equals("recalculate_bpm")){
			// Recalculation happens only when the bar-search progress bar uses a BarSearchWaveUI;
			// any other UI makes this item do nothing.
			ProgressBarUI ui=lcdScreen.soundPlayerPanel.bar_search.getUI();
			if(ui instanceof BarSearchWaveUI)((BarSearchWaveUI) ui).recalculateBpm(true);
		}
		else if(name.equals("bpm_tapper")){
			final BPMTappingResultObject bpmRecObj=new BPMTappingResultObject();
			BPMTapperDialog tapper=new BPMTapperDialog(bpmRecObj);
			// The post task runs when the dialog finishes and saves the BPM tapped into bpmRecObj;
			// its boolean argument is not read.
			tapper.setPostTask(new PostTask(){
				public void execute(boolean b){
					sendBpmToScreen(bpmRecObj.BPM);
				}
			});
			tapper.setVisible(true);
		}
		else if(name.equals("switch_bpm_tpm")){
			// Only the stored flag flips; refreshBpmDisplay in the state manager reads it when
			// formatting the readout.
			SystemPreferences.getInstance().sp_setShowTPMInLCD(!SystemPreferences.getInstance().sp_isShowTPMInLCD());
		}
		// The menu hides after every click, including names matched by no branch.
		setVisible(false);
	}
	
	void sendBpmToScreen(double bpm)
	{
		lcdScreen.saveBpm(bpm);
	}
	
	/**
	 * Creates the popup menu items.
	 */
	@Override
	public void create()
	{
		// Menu laden
		MenuFactory.getInstance().createJPopupMenuNew("soundplayer/lcd/popupmenu[@id='bpm']", this, this);
		
		// Looks up the submenu by its id from the loaded definition and casts it, so that id must
		// name a UMJMenu.
		UMJMenu rangesMenu=(UMJMenu) UMSwingFactory_HC.getInstance().getMenuItem(this, "adjust_bpm_range");
		
		// current range
		BPMCalculationRange allRanges[] = BPMCalculationRange.values();
		BPMCalculationRange range, currentRange = SystemPreferences.getInstance().getBPMRange();
		JCheckBoxMenuItem mi;
		// range_f is the final copy the listener captures. The listener writes the preference only
		// on SELECTED, so unchecking an item changes nothing.
		for (final BPMCalculationRange range_f : allRanges) {
			range = range_f;
			mi = new JCheckBoxMenuItem(range.toString());
			mi.addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					if(e.getStateChange()==ItemEvent.SELECTED){
						SystemPreferences.getInstance().setBPMRange(range_f);
					}
				}
			});
			rangesMenu.add(mi);
			// Selection runs after the listener is attached, so checking the current range fires
			// it and writes the same range back to the preferences.
			mi.setSelected(range.equals(currentRange));
		}
		
		updateRangeItems();
	}
	
	/**
	 * Selects the limited or full range item according to the preferences.
	 */
	private void updateRangeItems()
	{
		// Any range other than BPM_FULL_RANGE counts as limited.
		boolean full = SystemPreferences.getInstance().getBPMRange() == BPMCalculationRange.BPM_FULL_RANGE;
		UMJMenuItem mi;
		// A name the definition lacks returns null and its item is skipped.
		if((mi = (UMJMenuItem)UMSwingFactory_HC.getInstance().getMenuItem(this, "limited_range")) != null)
			mi.setSelected(!full);
		if((mi = (UMJMenuItem)UMSwingFactory_HC.getInstance().getMenuItem(this, "full_range")) != null)
			mi.setSelected(full);
	}

	/**
	 * These three overrides only delegate to the superclass.
	 */
	@Override
	protected void firePopupMenuCanceled()
	{
		super.firePopupMenuCanceled();
	}

	@Override
	protected void firePopupMenuWillBecomeInvisible()
	{
		super.firePopupMenuWillBecomeInvisible();
	}

	@Override
	protected void firePopupMenuWillBecomeVisible()
	{
		super.firePopupMenuWillBecomeVisible();
	}
	
	private LCDScreen lcdScreen;
}
