/*
 * Panel of hot cue buttons in two columns, one for each of the first two sound players. Pressing
 * hot cue n seeks that player to the n-th position of the beat range read from its waveform view.
 * The range is cached per player ID in a map on the panel, so later presses skip the lookup. The
 * Reset button at the bottom of each column drops that player's cached range, so the next hot cue
 * press reads the waveform again.
 */
package com.solvato.widgets.hotcue;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdom2.Element;

public class HotCuePanel extends JPanel {

    UMSkin umSkin;

    /**
     * Cache of beat positions keyed by player ID, filled on the first hot cue press for a player
     * and cleared by that player's Reset button.
     */
    HashMap<Integer, long[]> bars = new HashMap<>();

    public HotCuePanel() {

        umSkin = UMSkin.getInstance();

        setOpaque(false);


        // Players come from entries 1 and 2 of the manager's sound player panels; the left column
        // drives the first and the right column the second.
        SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1).getSoundPlayerPanel();
        SoundPlayerPanel sp2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2).getSoundPlayerPanel();

        // Player 1
        UMJButton b_p1_hotcue1 = createHotCueButton(sp1, 1);
        UMJButton b_p1_hotcue2 = createHotCueButton(sp1, 2);
        UMJButton b_p1_hotcue3 = createHotCueButton(sp1, 3);
        UMJButton b_p1_hotcue4 = createHotCueButton(sp1, 4);
        // Number 0 makes the Reset button instead of a hot cue.
        UMJButton b_p1_reset = createHotCueButton(sp1, 0);

        // Player 2
        UMJButton b_p2_hotcue1 = createHotCueButton(sp2, 1);
        UMJButton b_p2_hotcue2 = createHotCueButton(sp2, 2);
        UMJButton b_p2_hotcue3 = createHotCueButton(sp2, 3);
        UMJButton b_p2_hotcue4 = createHotCueButton(sp2, 4);
        UMJButton b_p2_reset = createHotCueButton(sp2, 0);


        setLayout(new MyMigLayout(
            "ins 5",
            "[grow,fill][grow,fill]",
            "[]"
        ));

        // Each column holds hot cues 1 to 4 in rows 0 to 3 and Reset in row 4; wmin 0 lets a
        // button shrink below its preferred width so the two growing columns share the width.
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

    private UMJButton createHotCueButton(SoundPlayerPanel sp, int number) {
        UMJButton hotCueButton = new UMJButton("Hot Cue " + number) {
            @Override
            public void updateUI() {
                super.updateUI();

                if (umSkin != null) {

                    Element element = umSkin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
                    HC_Skinning.applyButtonSettings(element, this);

                    setHorizontalAlignment(SwingConstants.CENTER);
                    setVerticalAlignment(SwingConstants.CENTER);
                    setHorizontalTextPosition(SwingConstants.CENTER);
                }
            }

        };


        hotCueButton.setOpaque(false);
        hotCueButton.putClientProperty("JButton.buttonType", "gradient");

        if (number > 0) {



            hotCueButton.addActionListener(new ActionListener() {
                private HotCuePanel hotCuePanel;

                {
                        hotCuePanel = HotCuePanel.this;
                    }


                @Override
                public void actionPerformed(ActionEvent e) {

                    HotCuePanel hotCuePanel = this.hotCuePanel;
                    SoundPlayerPanel soundPlayer = sp;
                    int i = number;
                    SoundPlayerPanel soundPlayerCopy = soundPlayer;
                    HotCuePanel hotCuePanelRef = hotCuePanel;
                    HashMap bars = hotCuePanel.bars;
                    long[] ls;
                    // beat positions are cached per player until reset
                    if ((ls = (long[]) bars.get(soundPlayerCopy.player.getPlayerID())) == null) {
                        // With no waveform component or no view for this player, the press does
                        // nothing and nothing is cached, so a later press tries the lookup again.
                        if (UMWaveformPanel.getInstance().waveformComponent == null) {
                           return;
                        }
                        WaveformPanel waveformPanel = UMWaveformPanel.getInstance().waveformComponent.waveformPanel;
                        WaveformView waveformView;
                        if ((waveformView = (WaveformView) waveformPanel.getWaveformControllerById(soundPlayerCopy.player.getPlayerID())) == null) {
                            return;
                        }
                        ls = waveformView.getLoopBeatRange();
                        hotCuePanelRef.bars.put(soundPlayerCopy.player.getPlayerID(), ls);
                    }
                    // Hot cue n uses index n - 1, so button 4 needs a range of at least four
                    // entries; for example button 3 seeks to ls[2].
                    soundPlayerCopy.seekToCuePosition(ls[i - 1]);

                }
            });
        } else {
            hotCueButton.setText("Reset");

            hotCueButton.addActionListener(new ActionListener() {
                private HotCuePanel hotCuePanel;

                {
                        hotCuePanel = HotCuePanel.this;
                    }


                @Override
                public void actionPerformed(ActionEvent e) {

                    // Only this player's entry is removed; the other player's cached range stays.
                    this.hotCuePanel.bars.remove(Integer.valueOf(sp.player.getPlayerID()));

                }
            });
        }


        return hotCueButton;
    }

}
