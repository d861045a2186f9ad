/*
 * Builds the controller's settings panel, a single column holding the EQ/FX mode switch, plus a
 * factory method for a playlist focus switch. Each switch is a pair of MidiToggleButtons in a
 * ButtonGroup, so selecting one deselects the other. The mode buttons call the static
 * ActionMap_Reloop.setMixerButtonMode on every state change, and the starting mode comes from the
 * stored preferences. The public select and focus methods move the selection from code, which
 * fires the same listeners as a click.
 */
package com.solvato.midi.reloop;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJTitledBorder;
import com.solvato.midi.AbstractMidiInfoPanel;
import com.solvato.midi.MidiToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.Border;

import ui.layout.table.TableGridLayout;

/**
 * Reloop midi info panel configuration
 *
 */
public class MidiInfoPanel_Reloop extends AbstractMidiInfoPanel
{

    /**
     * Singleton factory used to look up the panel's label and tooltip text by path key.
     */
    private SwingFactory_HC sf;

    /**
     * Created only by createPlaylistFocusPanel, so setPlayListFocus needs that method to have run
     * first.
     */
    private MidiToggleButton b_player1;
    private MidiToggleButton b_player2;
    /**
     * Created in the constructor through setupUI, so the select methods can use them on any
     * constructed panel.
     */
    private MidiToggleButton buttonFXMode;
    private MidiToggleButton buttonEQMode;

    public MidiInfoPanel_Reloop()
    {
        sf = SwingFactory_HC.getInstance();
        setupUI();
    }

    private void setupUI()
    {
        setOpaque(false);

        // -1.0 fills the remaining space, -2.0 takes the preferred size
        double size[][] ={
            {-1.0},
            {-2.0,2.0,-2.0}
            };
        // Children are placed by "column,row": the mode switch in row 0 and the panel from
        // createConsoleModeButtonsPanel in row 2, with the 2.0 row between them left empty.
        setLayout( new TableGridLayout(size) );

        add(createFXEqSwitchPanel(),"0,0");
        add(createConsoleModeButtonsPanel(),"0,2");
    }

    public JPanel createPlaylistFocusPanel()
    {
        final JPanel p_playerfocus = new JPanel() {
            // Reapplies the background after a look-and-feel change, since Swing's updateUI
            // installs the new defaults and can replace the colour set below.
            @Override
            public final void updateUI() {
                super.updateUI();
                setBackground(UMUIManager.BACKGROUND_COLOR);
            }
        };
        p_playerfocus.setBackground(UMUIManager.BACKGROUND_COLOR);
        p_playerfocus.setOpaque(true);

        // Two equal-width columns, one per playlist button, in a single row of preferred height.
        double size[][] ={
            {-1.0,-1.0},
            {-2.0}
            };
        p_playerfocus.setLayout( new TableGridLayout(size) );

        String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label")
                .toUpperCase();
        final UMJTitledBorder titledBorder = new UMJTitledBorder(BorderFactory.createEtchedBorder(),
                txtFocus,
                javax.swing.border.TitledBorder.CENTER,
                javax.swing.border.TitledBorder.TOP,
                UMUIManager.getInstance().titleFont, // border font
                UMUIManager.BORDER_COLOR); // border color
        p_playerfocus.setBorder(titledBorder);

        // Once both buttons are in the group, exactly one playlist stays selected, starting with
        // Playlist 1.
        ButtonGroup bg = new ButtonGroup();

        b_player1 = new MidiToggleButton("Playlist 1".toUpperCase());
        b_player1.setSelected(true); // default Playlist 1
        b_player2 = new MidiToggleButton("Playlist 2".toUpperCase());

        bg.add(b_player1);
        bg.add(b_player2);

        p_playerfocus.add(b_player1, "0,0");
        p_playerfocus.add(b_player2, "1,0");

        return p_playerfocus;
    }

    /**
     * creates the panel that switches the mixer buttons between EQ and FX mode
     */
    @Override
    public JPanel createFXEqSwitchPanel()
    {

        MidiPreferences_Reloop MidiPreferences = MidiPreferences_Reloop.getInstance();

        final JPanel panelMidiConsoleMode = new JPanel() {

            @Override
            public final void updateUI() {
                super.updateUI();
                setBackground(UMUIManager.BACKGROUND_COLOR);
            }
        };

        String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='eq_fx']/label")
                .toUpperCase();

        final Border titledBorder = new UMJTitledBorder(BorderFactory.createEtchedBorder(),
                txtFocus,
                javax.swing.border.TitledBorder.CENTER,
                javax.swing.border.TitledBorder.TOP,
                UMUIManager.getInstance().titleFont, // border font
                UMUIManager.BORDER_COLOR); // border color

        panelMidiConsoleMode.setBorder(titledBorder);
        panelMidiConsoleMode.setBackground(UMUIManager.BACKGROUND_COLOR);
        panelMidiConsoleMode.setOpaque(true);

        double size[][] ={
            {-1.0,-1.0},
            {-2.0}
            };

        TableGridLayout layout = new TableGridLayout(size);
        // A gap of 0 keeps the two mode buttons flush side by side.
        layout.setGap(0);

        panelMidiConsoleMode.setLayout(layout);

        final ButtonGroup bg = new ButtonGroup();

        buttonEQMode = new MidiToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/label"));
        buttonEQMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/tt"));
        // The listener ignores the event's state, so it also runs on deselection: switching from
        // EQ to FX makes the group deselect EQ first, calling setMixerButtonMode(0), then select
        // FX, calling setMixerButtonMode(1), so the last call matches the selected button.
        buttonEQMode.addItemListener(new ItemListener() {

            @Override
            public final void itemStateChanged(ItemEvent e) {
                ActionMap_Reloop.setMixerButtonMode(0);
            }
        });
        // Set before the button joins bg; restoring EQ mode fires the listener above and calls
        // setMixerButtonMode(0), and ButtonGroup.add then adopts the already selected button as
        // the group's selection.
        buttonEQMode.setSelected(MidiPreferences.isEqMode());
        panelMidiConsoleMode.add(buttonEQMode, "0,0");
        bg.add(buttonEQMode);


        buttonFXMode = new MidiToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/label"));
        buttonFXMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/tt"));
        buttonFXMode.addItemListener(new ItemListener() {

            @Override
            public final void itemStateChanged(ItemEvent e) {
                ActionMap_Reloop.setMixerButtonMode(1);
            }
        });
        // Selected after its listener is attached, so restoring FX mode here calls
        // setMixerButtonMode(1).
        buttonFXMode.setSelected(!MidiPreferences.isEqMode());

        panelMidiConsoleMode.add(buttonFXMode, "1,0");
        // When the preference is FX, this button is already selected and EQ is not, so the group
        // takes FX as its selection.
        bg.add(buttonFXMode);

        return panelMidiConsoleMode;
    }

    /**
     * Values other than 1 and 2 leave the focus unchanged; selecting through the group deselects
     * the other playlist button.
     */
    public void setPlayListFocus(int playListFocus)
    {
        if (playListFocus == 1)
        {
            b_player1.setSelected(true);
        }
        else if (playListFocus == 2)
        {
            b_player2.setSelected(true);
        }
    }

    /**
     * Selecting through the group fires the mode listeners, switching the mixer buttons to mode 1;
     * if FX is already selected no state changes and no listener runs.
     */
    public void selectThreeButtonsModeFX()
    {
        buttonFXMode.setSelected(true);
    }

    /**
     * Counterpart of the FX method: selecting EQ deselects FX and ends with setMixerButtonMode(0).
     */
    public void selectThreeButtonsModeEQ()
    {
        buttonEQMode.setSelected(true);
    }


}
