package com.solvato.effects;

import com.solvato.main.view.swingcomponents.AntialiasedComboBox;
import com.solvato.main.view.swingcomponents.CheckBox;
import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerFmod4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Provides basic echo filter functionality.
 *
 */
public final class EchoPanel extends JPanel {

    /**
     * Null until a player is found; while null, nothing is sent to any player.
     */
    private PlayerFmod4 selectedPreset;
    private boolean enabled = false;
    private boolean panEnabled = false;
    private double delayTime, feedback, damping, wetLevel;

    private CheckBox enableToggle;
    private AntialiasedComboBox presetCombo;
    private CheckBox panToggle;

    private Logger log = Logger.getLogger(this.getClass().getName());


    /**
     * Creates a new EchoPanel object.
     */
    public EchoPanel() {
        buildLayout();
    }


    private void buildLayout() {
        setLayout(null);
        final int compWidth = 305;
        final int compHeight = 70;
        setBounds(60, 100, compWidth, compHeight);
        setBorder(new TitleBorder("SOLVATO ECHO"));

        // preset combo
        final int presetWidth = 80;
        final int presetHeight = 20;
        presetCombo = new AntialiasedComboBox();
        presetCombo.setSize(presetWidth, presetHeight);
        presetCombo.setLocation(211, 10);
        ListIterator it = PlayerManager.getInstance().players.listIterator();

        while (it.hasNext()) {
            presetCombo.addItem((PlayerFmod4) (it.next()));
        }

        add(presetCombo);

        // initially selected preset
        try {
            // An empty player list makes get(0) throw; the warning is logged and selectedPreset
            // stays null until an entry is picked.
            selectedPreset = PlayerManager.getInstance().players.get(0);
        }
        catch (Exception e) {
            log.log(Level.WARNING, "", e);
        }

        // Only SELECTED events switch the target; the current settings reach the newly picked
        // player only with the next change.
        presetCombo.addItemListener(
            new ItemListener() {
                public final void itemStateChanged(ItemEvent e) {
                    PlayerFmod4 player = (PlayerFmod4) e.getItem();
                    int state = e.getStateChange();

                    if (state == ItemEvent.SELECTED) {
                        selectedPreset = player;
                    }
                }
            }
        );

        // Knobs sit 60 pixels apart from x 30. Ids 0 to 3 match the cases in setParameter; 4 and 5
        // are the enable and pan toggles in applyState.
        int knobSpacing = 60;
        int knobYpos = 50;
        int knobXpos = 30;

        // delay time knob
        EchoSlider delaySlider = new EchoSlider(this, 0);
        delaySlider.setLocation(knobXpos, knobYpos);
        knobXpos += knobSpacing;
        add(delaySlider);
        delaySlider.setValue(0);

        // feedback knob
        EchoSlider feedbackSlider = new EchoSlider(this, 1);
        feedbackSlider.setLocation(knobXpos, knobYpos);
        knobXpos += knobSpacing;
        add(feedbackSlider);
        feedbackSlider.setValue(0);

        // damping knob
        EchoSlider dampingSlider = new EchoSlider(this, 2);
        dampingSlider.setLocation(knobXpos, knobYpos);
        knobXpos += knobSpacing;
        add(dampingSlider);
        dampingSlider.setValue(0);

        // wet level knob
        EchoSlider wetLevelSlider = new EchoSlider(this, 3);
        wetLevelSlider.setLocation(knobXpos, knobYpos);
        add(wetLevelSlider);
        wetLevelSlider.setValue(50);

        // pan button
        panToggle = new CheckBox();
        panToggle.setSize(56, 15);
        panToggle.setLocation(40 * 2, 60 * 2);

        ImageIcon iconPan = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_pan_p.gif"));
        ImageIcon iconPanNp = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_pan_np.gif"));
        panToggle.setIcon(iconPanNp);
        panToggle.setSelectedIcon(iconPan);

        // The pan toggle gets no listener here, so panEnabled changes only when applyState(5) is
        // called.
        add(panToggle);

        // enable button
        enableToggle = new CheckBox();
        enableToggle.setSize(56, 15);
        enableToggle.setLocation(75 * 2, 60 * 2);

        ImageIcon iconEnabled = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_enable_p.gif"));
        ImageIcon iconDisabled = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_enable_np.gif"));
        enableToggle.setIcon(iconDisabled);
        enableToggle.setSelectedIcon(iconEnabled);

        enableToggle.addActionListener(
            new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    // 4 is the id applyState reads as the enable toggle.
                    applyState(4);
                }
            }
        );

        add(enableToggle);
    }


    /**
     * Updates the toggle state identified by the given id and, for the enable
     * and pan toggles, passes all settings to the selected preset.
     *
     * @param which The id of the changed control.
     */
    public final void applyState(int which) {
        switch (which) {
        case 4:
            enabled = enableToggle.isSelected();

            break;

        case 5:
            panEnabled = panToggle.isSelected();

            break;

        default:
            break;
        }

        // Unlike setParameter, only the two toggle ids send settings; any other id does nothing.
        if (((which == 5) || (which == 4)) && (selectedPreset != null)) {
            // setEcho takes enabled, delay time, feedback and wet level; the engine's echo has no
            // damping or pan, so those two stay in the panel.
            selectedPreset.setEcho(enabled, delayTime, feedback, wetLevel);
        }
    }


    /**
     * Stores the value of the parameter identified by the given id and passes
     * all settings to the selected preset.
     *
     * @param which The id of the changed parameter.
     * @param value The new value.
     */
    public final void setParameter(int which, double value) {
        // Ids outside 0 to 3 store nothing but still resend the current settings.
        switch (which) {
        case 0:
            delayTime = value;

            break;

        case 1:
            feedback = value;

            break;

        case 2:
            damping = value;

            break;

        case 3:
            wetLevel = value;

            break;

        default:
            break;
        }

        if (selectedPreset != null) {
            selectedPreset.setEcho(enabled, delayTime, feedback, wetLevel);
        }
    }
}
