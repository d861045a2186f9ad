/*
 * Builds a two-column grid of hot cue buttons, one column for each of the decks at indices 1 and 2
 * of the multi sound player manager. Buttons 1 to 4 jump their deck to one of the positions taken
 * from the deck's beat loop range. A fifth button clears that deck's cached positions, so the next
 * press reads them again from the waveform.
 */
package com.solvato.widgets.hotcue;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdom.Element;

public class HotCuePanel extends JPanel {

	private UMSkin skin;

	/**
	 * Caches the beat loop range read from the waveform for each deck, so later presses reuse it
	 * until that deck's Reset button removes the entry.
	 */
	private HashMap<Integer, long[]> cuePoints = new HashMap<Integer, long[]>();

	public HotCuePanel() {
		skin = UMSkin.getInstance();

		setOpaque(false);

		SoundPlayerPanel sp1 = ((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanels().get(1)).getSoundPlayerPanel();
		SoundPlayerPanel sp2 = ((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanels().get(2)).getSoundPlayerPanel();
		UMJButton b_p1_hotcue1 = createHotCueButton(sp1, 1);
		UMJButton b_p1_hotcue2 = createHotCueButton(sp1, 2);
		UMJButton b_p1_hotcue3 = createHotCueButton(sp1, 3);
		UMJButton b_p1_hotcue4 = createHotCueButton(sp1, 4);
		UMJButton b_p1_reset = createHotCueButton(sp1, 0);

		UMJButton b_p2_hotcue1 = createHotCueButton(sp2, 1);
		UMJButton b_p2_hotcue2 = createHotCueButton(sp2, 2);
		UMJButton b_p2_hotcue3 = createHotCueButton(sp2, 3);
		UMJButton b_p2_hotcue4 = createHotCueButton(sp2, 4);
		UMJButton b_p2_reset = createHotCueButton(sp2, 0);

		// Two columns that grow and fill, with each button placed by an explicit column and row
		// cell: deck 1 fills column 0 and deck 2 column 1, rows 0 to 3 hold the hot cues and row 4
		// the reset.
		setLayout(new MyMigLayout("ins 5", "[grow,fill][grow,fill]", "[]"));

		add(b_p1_hotcue1, "cell 0 0, wmin 0");
		add(b_p1_hotcue2, "cell 0 1, wmin 0");
		add(b_p1_hotcue3, "cell 0 2, wmin 0");
		add(b_p1_hotcue4, "cell 0 3, wmin 0");
		add(b_p1_reset, "cell 0 4, wmin 0");

		add(b_p2_hotcue1, "cell 1 0, wmin 0");
		add(b_p2_hotcue2, "cell 1 1, wmin 0");
		add(b_p2_hotcue3, "cell 1 2, wmin 0");
		add(b_p2_hotcue4, "cell 1 3, wmin 0");
		add(b_p2_reset, "cell 1 4, wmin 0");

	}

	/**
	 * Creates a hot cue button for the given player; number 0 creates the reset button.
	 */
	private UMJButton createHotCueButton(final SoundPlayerPanel sp, final int number) {
		// updateUI runs whenever the look and feel is refreshed, so the skin's button style and
		// centered alignment are applied again each time instead of once.
		UMJButton button = new UMJButton("Hot Cue " + String.valueOf(number)) {
			@Override
			public void updateUI() {
				super.updateUI();
				if (skin != null) {
					Element el = skin
							.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
					HC_Skinning.applyButtonStyle(el, this);
					this.setHorizontalAlignment(SwingConstants.CENTER);
					this.setVerticalAlignment(SwingConstants.CENTER);
					this.setHorizontalTextPosition(SwingConstants.CENTER);
				}
			}
		};
		button.setOpaque(false);
		button.putClientProperty("JButton.buttonType", "gradient");
		if (number > 0) {
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					triggerHotCue(sp, number);
				}
			});
		} else {
			button.setText("Reset");
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					cuePoints.remove(sp.getDeckIndex());
				}
			});
		}
		return button;
	}

	private void triggerHotCue(SoundPlayerPanel sp, int number) {
		long[] bar = cuePoints.get(sp.getDeckIndex());
		// With nothing cached, reads the range from the deck's waveform and stores it; if no
		// waveform is loaded, the press does nothing.
		if (bar == null) {
			BeatGridWaveform wfc = (BeatGridWaveform) UMWaveformPanel.getInstance().getWaveformControl().getPlayer()
					.getWaveform(sp.getDeckIndex());
			if (wfc == null)
				return;
			bar = wfc.getBeatLoopRange();
			cuePoints.put(sp.getSoundPlayer().getPlayerIndex(), bar);
		}
		// Hot cue numbers start at 1, so pressing Hot Cue 3 jumps to bar[2]; the range must hold
		// at least four positions for buttons 1 to 4.
		sp.setPlayPosition(bar[number - 1]);
	}
}
