/*
 * Panel that shows an EQ/FX mixer-mode switch above the inherited console-mode buttons. Each of
 * the two mode buttons calls ActionMap_Reloop.setMixerButtonMode whenever its item state changes,
 * 0 for EQ and 1 for FX. Their starting selection comes from the MidiPreferences_Reloop EQ-mode
 * flag, and the two buttons share one ButtonGroup. A separate playlist-focus pair is built only
 * when createPlaylistFocusPanel is called. setPlayListFocus, selectThreeButtonsModeFX and
 * selectThreeButtonsModeEQ let other code drive these buttons.
 */
package com.solvato.midi.reloop;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJTitledBorder;
import com.solvato.midi.ConsoleModePanel;
import com.solvato.midi.SegmentedToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class MidiInfoPanel_Reloop extends ConsoleModePanel {

    private SwingFactory_HC sf = SwingFactory_HC.getInstance();

    /**
     * Assigned only in createPlaylistFocusPanel, which setupUI does not call, so both stay null
     * until that method runs.
     */
    private SegmentedToggleButton b_player1;
    private SegmentedToggleButton b_player2;
    private SegmentedToggleButton buttonFXMode;
    private SegmentedToggleButton buttonEQMode;

    public MidiInfoPanel_Reloop() {
        super();

        setupUI();
    }

    private void setupUI() {
        setOpaque(false);
        // -1.0 = fill, -2.0 = preferred size
        double[][] size = {{-1.0}, {-2.0, 2, -2.0}};

        setLayout(new TableLayout(size));

        // Row 0 holds the mode switch, row 1 is a 2-pixel spacer, and row 2 holds the buttons from
        // the inherited createConsoleModeButtonsPanel.
        add(createFXEqSwitchPanel(), "0,0");

        add(createConsoleModeButtonsPanel(), "0,2");
    }


    /**
     * Es kann ein Playerfocus für die Playliste gesetzt
     * werden. Es kann die Playliste 1 oder Playliste 2 ausgewählt werden.
     */
    public JPanel createPlaylistFocusPanel() {
        // The override sets the header background again after every look-and-feel refresh, so a
        // skin change leaves the colour in place.
        JPanel p_playerfocus = new JPanel() {
            @Override
            public final void updateUI() {
                super.updateUI();
                setBackground(UMUIManager.tableHeaderBackground);
            }
        };
        p_playerfocus.setBackground(UMUIManager.tableHeaderBackground);
        p_playerfocus.setOpaque(true);

        double[][] size = {{-1.0, -1.0}, {-2.0}};
        p_playerfocus.setLayout(new TableLayout(size));

        String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label");
        txtFocus = txtFocus.toUpperCase();

        UMJTitledBorder b = new UMJTitledBorder(BorderFactory.createEtchedBorder(), txtFocus,
                TitledBorder.CENTER, TitledBorder.TOP, UMUIManager.getInstance().tinyFont8, UMUIManager.headlineForeground);

        p_playerfocus.setBorder(b);

        ButtonGroup bg = new ButtonGroup();

        b_player1 = new SegmentedToggleButton("Playlist 1".toUpperCase());
        // Playlist 1 starts selected, and the shared group keeps at most one of the two selected
        // after that.
        b_player1.setSelected(true);
        b_player2 = new SegmentedToggleButton("Playlist 2".toUpperCase());

        bg.add(b_player1);
        bg.add(b_player2);

        p_playerfocus.add(b_player1, "0,0");
        p_playerfocus.add(b_player2, "1,0");

        return p_playerfocus;
    }

    @Override
    public JPanel createFXEqSwitchPanel() {
        MidiPreferences_Reloop MidiPreferences = MidiPreferences_Reloop.getInstance();

        JPanel panelMidiConsoleMode = new JPanel() {
            @Override
            public final void updateUI() {
                super.updateUI();
                setBackground(UMUIManager.tableHeaderBackground);
            }
        };

        String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='eq_fx']/label");

        txtFocus = txtFocus.toUpperCase();
        Border b = new UMJTitledBorder(BorderFactory.createEtchedBorder(), txtFocus,
                TitledBorder.CENTER, TitledBorder.TOP, UMUIManager.getInstance().tinyFont8, UMUIManager.headlineForeground);
        panelMidiConsoleMode.setBorder(b);

        panelMidiConsoleMode.setBackground(UMUIManager.tableHeaderBackground);
        panelMidiConsoleMode.setOpaque(true);

        double[][] size = {{-1.0, -1.0}, {-2.0}};
        TableLayout tl = new TableLayout(size);
        // A zero horizontal gap keeps the two segments side by side with no space between them.
        tl.setHGap(0);
        panelMidiConsoleMode.setLayout(tl);

        ButtonGroup bg = new ButtonGroup();

        buttonEQMode = new SegmentedToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/label"));


        buttonEQMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/tt"));
        buttonEQMode.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent e) {
                // The listener ignores the state change, so it also runs on deselection. When FX
                // is chosen while EQ is selected, Swing's ButtonGroup first deselects EQ (mode 0)
                // and then selects FX (mode 1), so the last call always matches the newly selected
                // button.
                ActionMap_Reloop.setMixerButtonMode(0);
            }
        });

        // The EQ button is set before it joins the group; if the preference says EQ mode, its
        // listener fires here and sets mode 0.
        buttonEQMode.setSelected(MidiPreferences.isEqMode());
        panelMidiConsoleMode.add(buttonEQMode, "0,0");
        bg.add(buttonEQMode);

        buttonFXMode = new SegmentedToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/label"));
        buttonFXMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/tt"));
        buttonFXMode.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent e) {
                ActionMap_Reloop.setMixerButtonMode(1);
            }
        });
        // Both buttons are selected from the same preference, so exactly one starts selected. The
        // FX listener is attached as well, so a stored FX preference triggers mode 1 here.
        buttonFXMode.setSelected(!MidiPreferences.isEqMode());
        panelMidiConsoleMode.add(buttonFXMode, "1,0");
        bg.add(buttonFXMode);

        return panelMidiConsoleMode;
    }

    /*
     * Selektieren von Playlistfocus
     */
    public void setPlayListFocus(int playListFocus) {
        // Any value other than 1 or 2 leaves the selection unchanged; createPlaylistFocusPanel
        // must have run first, since it assigns both buttons.
        if (playListFocus == 1) {
            b_player1.setSelected(true);
        } else if (playListFocus == 2) {
            b_player2.setSelected(true);
        }
    }

    public void selectThreeButtonsModeFX() {
        // Through the shared group this deselects EQ, and the listeners end at mode 1. If FX is
        // already selected, no item event fires and no mode is sent again.
        buttonFXMode.setSelected(true);
    }


    public void selectThreeButtonsModeEQ() {
        // Works like selectThreeButtonsModeFX in the other direction: it deselects FX through the
        // group, and the listeners end at mode 0.
        buttonEQMode.setSelected(true);
    }


}
