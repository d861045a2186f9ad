/*
 * Shows one WaveformPanel built from four decks, next to its zoom panel, and takes its background
 * from the group A theme. Enable, player and reset calls are passed on to that panel. alignGroups
 * sets one group's zoom from the tempo ratio of the two groups, then shifts that deck's position
 * to match the other group's beat phase.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.pn.Deck;
import com.solvato.model.pn.PlayerGroup;
import com.solvato.waveformcontrol.core.ColorScheme;
import com.solvato.waveformcontrol.core.TempoDetector;
import com.solvato.waveformcontrol.core.WaveformRenderer;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DualWaveformPanel extends JPanel  {
	private ColorScheme settings;
	private WaveformPanel		waveforms;

	public DualWaveformPanel(Deck leftDeck, Deck leftScratch, Deck rightDeck, Deck rightScratch) {
		super();
		this.setOpaque(true);
		// The first column fills and grows, the second takes its preferred width, and there are no
		// insets or gaps.
		this.setLayout(new MigLayout("flowx, insets 0 0 0 0, gap 0", "[fill,grow][]","[grow,fill]"));;

		waveforms = new WaveformPanel(leftDeck, leftScratch, rightDeck, rightScratch);

		this.add(waveforms);
		this.add(waveforms.getZoomPanel());
		// The cast needs the group A renderer's theme to be a ColorScheme, as BeatGridWaveform's
		// is.
		this.settings = (ColorScheme) waveforms.getWaveformForGroup(PlayerGroup.PLAYER_GROUP_A).getTheme();
		this.setBackground(this.settings.getSecondaryColor());
	}

	private void reset() {
		waveforms.zoomIn();
	}

	private void stop() {
		waveforms.zoomOut();
	}


	private void start() {
		waveforms.zoomReset();
	}

	public WaveformPanel getWaveforms() {
		return waveforms;
	}

	/**
	 * setPlayer updates player A and removePlayer updates player B.
	 */
	public void setPlayer (Deck deck) {
		waveforms.updatePlayerA(deck);

	}

	public  void removePlayer (Deck deck) {
		waveforms.updatePlayerB(deck);
	}


	@Override
	public void setEnabled (boolean enable) {
		super.setEnabled(enable);
		waveforms.setEnabled(enable);
	}


	public void resetGroup(PlayerGroup playerGroup) {
		// For a BeatGridWaveform, this clears the cached slices, the cues and the loop, but not
		// the native handle.
		getWaveforms().getWaveformForGroup(playerGroup).release();
	}

	/**
	 * Align the waveform of the targetGroup with the one of the other group.
	 * @param targetGroup the one group we want to align (the other one stays the same).
	 */
	@Deprecated
	public void alignGroups (PlayerGroup targetGroup) {
		PlayerGroup otherGroup;
		// Any group other than A is aligned to group A.
		switch (targetGroup) {
		case PLAYER_GROUP_A: otherGroup = PlayerGroup.PLAYER_GROUP_B; break;
		default: otherGroup = PlayerGroup.PLAYER_GROUP_A; break;
		}
		
        WaveformRenderer targetWaveform = getWaveforms().getWaveformForGroup(targetGroup);
        WaveformRenderer otherWaveform = getWaveforms().getWaveformForGroup(otherGroup);
        
        
        long targetStart = targetWaveform.getModel().getPosition();
        long otherStart = otherWaveform.getModel().getPosition();

        // Each grid covers 5000 from that deck's current position; with either one missing,
        // nothing changes.
        TempoDetector.TempoGrid targetGrid = targetWaveform.getSegment(targetStart, 5000);
        TempoDetector.TempoGrid otherGrid = otherWaveform.getSegment(otherStart, 5000);
        
        if (targetGrid == null || otherGrid == null) return;

		double otherWaveformZoom = otherWaveform.getModel().getZoom();
        // Example: other zoom 1.0, other 128 bpm and target 120 bpm give 1.0667.
        double newTargetZoom = otherWaveformZoom * otherGrid.syncBpm / targetGrid.syncBpm;
        
        targetWaveform.getModel().setZoom(newTargetZoom);
        targetWaveform.setZoom(newTargetZoom);
        
        
        // beat lengths
        
        double targetInterval = 60000.0/targetGrid.syncBpm;
        double otherInterval = 60000.0/otherGrid.syncBpm;
        
        // interval I to move in range (-0.5, +0.5)
        // d = (t0 - (t1 - o1)/I1 * I)%I
        // d in (-0.5, 0.5)
        // d := d + 1.5I ; k = [-0.5, 0.5]
        // d := d % I ; k = (0, 1)
        // d := d - 0.5I ; k = (-0.5, 0.5)
        long d = Math.round(targetGrid.firstBeatMs - targetStart - (otherGrid.firstBeatMs - otherStart)*targetInterval/otherInterval);
        // Example: interval 500 and d 300 give (300+750)%500 = 50, minus 250, so -200; the deck
        // moves by 200 backwards.
        long d2 = Math.round((d+1.5*targetInterval)%targetInterval - targetInterval*0.5);
        
        // Offsets of 1 ms or less are ignored.
        if (Math.abs(d2)>1) {  // use threshold 1ms
        	targetWaveform.getModel().setPosition(targetWaveform.getModel().getPosition()+d2);
        }
	}
}
