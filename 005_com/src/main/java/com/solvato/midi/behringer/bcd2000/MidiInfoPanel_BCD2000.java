/*
 * Builds the BCD2000 MIDI info panel and two titled sub-panels of toggle buttons. One sub-panel
 * picks playlist 1 or 2, and the other switches the console's mixer buttons between EQ and FX
 * mode. Each pair shares a ButtonGroup, so at most one of the pair is selected. The FX/EQ panel
 * takes its starting mode from the Hercules console preferences and passes every change to
 * ActionMap_HerculesDJConsole.setMixerButtonMode. The button fields are set only by the create
 * methods, so setPlayListFocus and the selectThreeButtonsMode methods need the matching panel to
 * have been built first.
 */
package com.solvato.midi.behringer.bcd2000;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJTitledBorder;
import com.solvato.midi.AbstractMidiInfoPanel;
import com.solvato.midi.MidiToggleButton;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import thirdparty.swing.layout.TableLayout;

public class MidiInfoPanel_BCD2000 extends AbstractMidiInfoPanel {

  private MidiToggleButton b_player1;
  private MidiToggleButton b_player2;
  private MidiToggleButton buttonFXMode;
  private MidiToggleButton buttonEQMode;

  /**
   * Shared factory that turns the path-style keys below into label and tooltip text.
   */
  private SwingFactory_HC sf = SwingFactory_HC.getInstance();

  public MidiInfoPanel_BCD2000() {
    setupUI();
  }

  private void setupUI() {
    setOpaque(false);

    // One column and one row in TableLayout's encoding, where -1 means fill and -2 means preferred
    // size. The console mode panel fills the single cell.
    double[][] size = {{-1.0}, {-2.0}};
    TableLayout layout = new TableLayout(size);
    setLayout(layout);
    add(createConsoleModeButtonsPanel(), "0,0");
  }

  public JPanel createPlaylistFocusPanel() {
    // updateUI re-applies PANEL_BACKGROUND after super.updateUI, so the colour is set again
    // whenever the UI delegate is reinstalled, such as on a look-and-feel change.
    JPanel p_playerfocus = new JPanel() {
      @Override
      public void updateUI() {
        super.updateUI();
        setBackground(UMUIManager.PANEL_BACKGROUND);
      }
    };
    p_playerfocus.setBackground(UMUIManager.PANEL_BACKGROUND);
    p_playerfocus.setOpaque(true);
    double[][] size = {{-1, -1}, {-2}};
    TableLayout l = new TableLayout(size);
    p_playerfocus.setLayout(l);
    String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label");
    txtFocus = txtFocus.toUpperCase();
    UMJTitledBorder titledBorder =
      new UMJTitledBorder(BorderFactory.createEtchedBorder(), txtFocus,
        TitledBorder.CENTER, TitledBorder.TOP,
        UMUIManager.getInstance().titledBorderFont,
        UMUIManager.TITLED_BORDER_COLOR);
    p_playerfocus.setBorder(titledBorder);

    // With the group, selecting one playlist button deselects the other. Player 1 starts selected.
    ButtonGroup bg = new ButtonGroup();
    b_player1 = new MidiToggleButton("Playlist 1".toUpperCase());
    b_player1.setSelected(true);
    b_player2 = new MidiToggleButton("Playlist 2".toUpperCase());
    bg.add(b_player1);
    bg.add(b_player2);

    p_playerfocus.add(b_player1, "0,0");
    p_playerfocus.add(b_player2, "1,0");
    return p_playerfocus;
  }

  /**
   * Only 1 and 2 change the selection, and any other value leaves it as it is. Selecting one
   * button deselects the other through the group.
   */
  public void setPlayListFocus(int playListFocus) {
    if (playListFocus == 1)
      b_player1.setSelected(true);
    else if (playListFocus == 2)
      b_player2.setSelected(true);
  }

  @Override
  public JPanel createFXEqSwitchPanel() {
    // The starting mode comes from the Hercules console preferences, not from a BCD2000 one, and
    // isEqMode picks the button.
    MidiPreferences_HerculesConsole pMidiPreferences = MidiPreferences_HerculesConsole.getInstance();
    JPanel panelMidiConsoleMode = new JPanel() {
      @Override
      public void updateUI() {
        super.updateUI();
        setBackground(UMUIManager.PANEL_BACKGROUND);
      }
    };

    String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='eq_fx']/label").toUpperCase();
    Border border = new UMJTitledBorder(BorderFactory.createEtchedBorder(), txtFocus,
      TitledBorder.CENTER, TitledBorder.TOP,
      UMUIManager.getInstance().titledBorderFont,
      UMUIManager.TITLED_BORDER_COLOR);
    panelMidiConsoleMode.setBorder(border);
    panelMidiConsoleMode.setBackground(UMUIManager.PANEL_BACKGROUND);
    panelMidiConsoleMode.setOpaque(true);

    double[][] size = {{-1, -1}, {-2}};
    TableLayout layout = new TableLayout(size);
    layout.setHGap(0);
    panelMidiConsoleMode.setLayout(layout);

    ButtonGroup bg = new ButtonGroup();

    buttonEQMode =
      new MidiToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/label"));
    buttonEQMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='eq']/tt"));
    // The listener ignores the event's state, so it also sends mode 0 when EQ is deselected, for
    // example when the user switches to FX.
    buttonEQMode.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        ActionMap_HerculesDJConsole.setMixerButtonMode(0);
      }
    });
    // This runs after the listener is attached, so starting in EQ mode sends mode 0. The buttons
    // are not grouped yet, and ButtonGroup.add later takes the selected one as the group's
    // selection.
    buttonEQMode.setSelected(pMidiPreferences.isEqMode());
    panelMidiConsoleMode.add(buttonEQMode, "0,0");
    bg.add(buttonEQMode);

    buttonFXMode =
      new MidiToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/label"));
    buttonFXMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jbutton[@id='specialeffects']/tt"));
    buttonFXMode.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        ActionMap_HerculesDJConsole.setMixerButtonMode(1);
      }
    });
    // Selected after its listener is added, so restoring FX mode sends mode 1. Exactly one of the
    // two buttons starts selected.
    buttonFXMode.setSelected(!pMidiPreferences.isEqMode());
    panelMidiConsoleMode.add(buttonFXMode, "1,0");
    bg.add(buttonFXMode);

    return panelMidiConsoleMode;
  }

  /**
   * This sends mode 1 through the FX listener only when FX was not already selected, because Swing
   * raises no item event for an unchanged state.
   */
  public void selectThreeButtonsModeFX() {
    this.buttonFXMode.setSelected(true);
  }

  public void selectThreeButtonsModeEQ() {
    this.buttonEQMode.setSelected(true);
  }
}
