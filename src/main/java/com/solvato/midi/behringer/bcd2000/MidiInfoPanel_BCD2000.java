/*
 * Builds the BCD2000 console-mode strip: an EQ/FX switch and a two-button playlist focus selector,
 * both styled as table headers with titled etched borders. The constructor places the panel from
 * createConsoleModeButtonsPanel in a single filling column. The EQ and FX toggles share one
 * ButtonGroup, and their listeners push mixer mode 0 or 1 to ActionMap_HerculesDJConsole, with the
 * first choice taken from the Hercules console preferences. setPlayListFocus and the
 * selectThreeButtonsMode methods let other code move the selection, and they work only after the
 * matching create method has set the button fields.
 */
package com.solvato.midi.behringer.bcd2000;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJTitledBorder;
import com.solvato.midi.ConsoleModePanel;
import com.solvato.midi.SegmentedToggleButton;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.Border;

import info.clearthought.layout.TableLayout;

@SuppressWarnings("serial")
public class MidiInfoPanel_BCD2000 extends ConsoleModePanel {

    private SwingFactory_HC sf = SwingFactory_HC.getInstance();
    private SegmentedToggleButton b_player1, b_player2;
    private SegmentedToggleButton buttonFXMode;
    private SegmentedToggleButton buttonEQMode;


    public MidiInfoPanel_BCD2000() {
        setupUI();
    }

    private void setupUI() {
        setOpaque(false);
        // In TableLayout, -1.0 fills the available width and -2.0 gives the row its preferred
        // height.
        double sizeTable[][] = {{-1.0}, {-2.0}};
        setLayout(new TableLayout(sizeTable));
        add(createConsoleModeButtonsPanel(), "0,0");
    }

	public JPanel createPlaylistFocusPanel() {
        JPanel p_playerfocus = new JPanel() {
            @Override
            public final void updateUI() {
                super.updateUI();
                setBackground(UMUIManager.tableHeaderBackground);
            }
        };
        p_playerfocus.setBackground(UMUIManager.tableHeaderBackground);
        p_playerfocus.setOpaque(true);

        double sizeTable[][] = {{-1.0, -1.0}, {-2.0}};
        p_playerfocus.setLayout(new TableLayout(sizeTable));

        String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label").toUpperCase();
        UMJTitledBorder border = new UMJTitledBorder(BorderFactory.createEtchedBorder(), txtFocus, 2, 2,
                UMUIManager.getInstance().tinyFont8, UMUIManager.headlineForeground);
        p_playerfocus.setBorder(border);

        ButtonGroup bg = new javax.swing.ButtonGroup();
        // Player 1 starts selected, and the group keeps at most one of the two playlist buttons
        // selected.
        b_player1 = new SegmentedToggleButton("Playlist 1".toUpperCase());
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
        MidiPreferences_HerculesConsole pMidiPreferences = MidiPreferences_HerculesConsole.getInstance();
        JPanel panelMidiConsoleMode = new JPanel() {
            @Override
            public final void updateUI() {
                super.updateUI();
                setBackground(UMUIManager.tableHeaderBackground);
            }
        };

        String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='eq_fx']/label").toUpperCase();
        Border border = new UMJTitledBorder(BorderFactory.createEtchedBorder(), txtFocus, 2, 2,
                UMUIManager.getInstance().tinyFont8, UMUIManager.headlineForeground);
        panelMidiConsoleMode.setBorder(border);

        panelMidiConsoleMode.setBackground(UMUIManager.tableHeaderBackground);
        panelMidiConsoleMode.setOpaque(true);

        double sizeTable[][] = {{-1.0, -1.0}, {-2.0}};
        TableLayout tl = new TableLayout(sizeTable);
        // No gap between the two columns, so the EQ and FX toggles sit side by side.
        tl.setHGap(0);
        panelMidiConsoleMode.setLayout(tl);

        ButtonGroup bg = new ButtonGroup();
        buttonEQMode = new SegmentedToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/label"));
        buttonEQMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/tt"));
        buttonEQMode.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent e) {
                ActionMap_HerculesDJConsole.setMixerButtonMode(0);
            }
        });
        // The button is not yet in the group here, so selecting it fires only its own listener and
        // sets mode 0 when EQ mode is stored.
        buttonEQMode.setSelected(pMidiPreferences.isEqMode());

        panelMidiConsoleMode.add(buttonEQMode, "0,0");
        bg.add(buttonEQMode);

        buttonFXMode = new SegmentedToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/label"));
        buttonFXMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/tt"));
        buttonFXMode.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent e) {
                ActionMap_HerculesDJConsole.setMixerButtonMode(1);
            }
        });
        // Selected after its listener is attached, so building the panel with FX mode on calls
        // setMixerButtonMode(1).
        buttonFXMode.setSelected(!pMidiPreferences.isEqMode());
        panelMidiConsoleMode.add(buttonFXMode, "1,0");
        bg.add(buttonFXMode);

        return panelMidiConsoleMode;
    }

	/**
	 * Values other than 1 and 2 change nothing; b_player1 and b_player2 exist only after
	 * createPlaylistFocusPanel has run.
	 */
	public void setPlayListFocus(int playListFocus) {
        if (playListFocus == 1) {
            b_player1.setSelected(true);
        }
        else if (playListFocus == 2) {
            b_player2.setSelected(true);
        }
    }

	/**
	 * Selecting through the model fires the item listener, so this also sets mixer mode 1 unless
	 * FX is already selected.
	 */
	public void selectThreeButtonsModeFX() {
        buttonFXMode.setSelected(true);
    }

	public void selectThreeButtonsModeEQ() {
        buttonEQMode.setSelected(true);
    }
}
