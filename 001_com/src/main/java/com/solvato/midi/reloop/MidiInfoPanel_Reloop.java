/*
 * Builds the console-side panel that switches the controller's mixer buttons between EQ and
 * effects mode, and can also offer a playlist focus choice between two players. setupUI stacks the
 * EQ/FX switch above the panel from createConsoleModeButtonsPanel. The EQ/FX buttons share a
 * ButtonGroup, and each reports its mode to ActionMap_Reloop.setMixerButtonMode on item changes.
 * Their starting selection comes from MidiPreferences_Reloop. The select methods let other code
 * switch modes through the same listeners.
 */
package com.solvato.midi.reloop;

import lib.swing.layout.TableGridLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJTitledBorder;
import com.solvato.midi.ModeToggleButton;
import com.solvato.midi.MidiConsolePanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class MidiInfoPanel_Reloop extends MidiConsolePanel {

    private SwingFactory_HC sf = SwingFactory_HC.getInstance();

    /**
     * These stay null until createPlaylistFocusPanel runs, and setupUI does not call it.
     */
    private ModeToggleButton b_player1,b_player2;

    private ModeToggleButton buttonFXMode, buttonEQMode;

    public MidiInfoPanel_Reloop() {
        super();
        setupUI();
    }

    private void setupUI() {
        setOpaque(false);
        double size[][] = {
                {-1.0},
                {-2.0, 2, -2.0}};

        TableGridLayout layout = new TableGridLayout(size);
        setLayout(layout);

        add(createFXEqSwitchPanel(), "0,0");
        add(createConsoleModeButtonsPanel(),"0,2");

    }

    /**
     * Creates two mutually exclusive playlist buttons, with Playlist 1 selected at first, and
     * stores them in b_player1 and b_player2 for setPlayListFocus.
     */
    public JPanel createPlaylistFocusPanel() {
        JPanel p_playerfocus = new JPanel() {

            // Reapplies the panel background whenever the look and feel is refreshed, after the
            // superclass has installed its UI.
            public void updateUI() {
                super.updateUI();
                setBackground(UMUIManager.PANEL_BACKGROUND);
            }
        };
        p_playerfocus.setBackground(UMUIManager.PANEL_BACKGROUND);
        p_playerfocus.setOpaque(true);
        double size[][] = {
                {-1.0, -1.0},
                {-2.0}};
        p_playerfocus.setLayout(new TableGridLayout(size));
        String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label");
        txtFocus = txtFocus.toUpperCase();
        Border b1 = new UMJTitledBorder(BorderFactory.createEtchedBorder(),
                txtFocus,
                TitledBorder.CENTER,
                TitledBorder.TOP,
                UMUIManager.getInstance().titleFont,
                UMUIManager.TITLE_COLOR);
        p_playerfocus.setBorder(b1);
        ButtonGroup bg = new ButtonGroup();
        b_player1 = new ModeToggleButton("Playlist 1".toUpperCase());
        b_player1.setSelected(true);
        b_player2 = new ModeToggleButton("Playlist 2".toUpperCase());
        bg.add(b_player1);
        bg.add(b_player2);
        p_playerfocus.add(b_player1, "0,0");
        p_playerfocus.add(b_player2, "1,0");
        return p_playerfocus;
    }

    protected JPanel createFXEqSwitchPanel() {
        MidiPreferences_Reloop MidiPreferences = MidiPreferences_Reloop.getInstance();
        JPanel panelMidiConsoleMode = new JPanel() {

            public void updateUI() {
                super.updateUI();
                setBackground(UMUIManager.PANEL_BACKGROUND);
            }
        };
        String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='eq_fx']/label");
        txtFocus = txtFocus.toUpperCase();
        Border b1 = new UMJTitledBorder(BorderFactory.createEtchedBorder(),
                txtFocus,
                TitledBorder.CENTER,
                TitledBorder.TOP,
                UMUIManager.getInstance().titleFont,
                UMUIManager.TITLE_COLOR);
        panelMidiConsoleMode.setBorder(b1);
        panelMidiConsoleMode.setBackground(UMUIManager.PANEL_BACKGROUND);
        panelMidiConsoleMode.setOpaque(true);
        double size[][] = {
                {-1.0, -1.0},
                {-2.0}};
        TableGridLayout layout = new TableGridLayout(size);
        layout.setHGap(0);
        panelMidiConsoleMode.setLayout(layout);

        ButtonGroup bg = new ButtonGroup();
        this.buttonEQMode = new ModeToggleButton(sf.createMessageNew(
                "middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/label"));
        buttonEQMode.setToolTipText(sf.createMessageNew(
                "middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/tt"));
        buttonEQMode.addItemListener(new ItemListener() {

            // The handler ignores e.getStateChange(), so it also fires when this button is
            // deselected. On a later switch to FX the group deselects EQ first and then selects
            // FX, so mode 1 is the last value set.
            public void itemStateChanged(ItemEvent e) {
                ActionMap_Reloop.setMixerButtonMode(0);
            }

        });
        // The button is selected after its listener is attached and before it joins the group, so
        // a saved EQ mode calls setMixerButtonMode(0) here. In FX mode this is a no-op because the
        // new button starts unselected.
        buttonEQMode.setSelected(MidiPreferences.isEqMode());
        panelMidiConsoleMode.add(buttonEQMode, "0,0");
        bg.add(buttonEQMode);

        this.buttonFXMode = new ModeToggleButton(sf.createMessageNew(
                "middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/label"));
        buttonFXMode.setToolTipText(sf.createMessageNew(
                "middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/tt"));
        buttonFXMode.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                ActionMap_Reloop.setMixerButtonMode(1);
            }
        });
        // This button is selected after its listener is attached, so restoring FX mode here calls
        // setMixerButtonMode(1).
        buttonFXMode.setSelected(!MidiPreferences.isEqMode());

        panelMidiConsoleMode.add(buttonFXMode, "1,0");
        bg.add(buttonFXMode);
        return panelMidiConsoleMode;
    }

    /**
     * Requires createPlaylistFocusPanel to have run, since it dereferences b_player1 or b_player2.
     * Focus values other than 1 or 2 change nothing, and the shared group clears the other button.
     */
    public void setPlayListFocus(int playListFocus) {
        if (playListFocus == 1) {
            b_player1.setSelected(true);
        } else if (playListFocus == 2) {
            b_player2.setSelected(true);
        }
    }

    /**
     * Selecting FX through the group fires the item listeners, so the mixer mode follows. If FX is
     * already selected, no event fires and the mode is not resent.
     */
    public void selectThreeButtonsModeFX() {
        buttonFXMode.setSelected(true);
    }

    public void selectThreeButtonsModeEQ() {
        buttonEQMode.setSelected(true);
    }
}
