/*
 * Builds the small control panels of a MIDI console view: a console-mode combo box, an EQ/FX
 * segmented switch and a three-way jog-wheel radio group. Each control reads its starting state
 * from the MidiPreferences singleton. Each listener pushes a chosen mode to the static controller
 * setters and also writes it back to preferences. The selectConsoleMode methods need
 * createConsoleModeButtonsPanel to have run first.
 */
package com.solvato.midi;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.util.HC_OS;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXPanel;

public class MidiConsolePanel extends JPanel {

	protected ModeToggleButton buttonPlayerMode;
	protected ModeToggleButton buttonFileArchiveMode;
	protected ModeToggleButton buttonPlaylistMode;
	protected ModeToggleButton buttonEQMode;
	protected ModeToggleButton buttonFXMode;
	private UMJRadioButton buttonScratchMode;
	private UMJRadioButton buttonSearchMode;
	private UMJRadioButton buttonPitchMode;
	private UMJComboBox cb_consoleMode;

	private ConsoleModeItem playerMode;
	private ConsoleModeItem fileArchiveMode;
	private ConsoleModeItem playlistMode;

	/**
	 * Each item carries a mode number equal to its position in the model, and the stored
	 * preference later indexes that model.
	 */
	protected JPanel createConsoleModeButtonsPanel() {
		SwingFactory_HC sf = SwingFactory_HC.getInstance();
		MidiPreferences midiPreferences = MidiPreferences.getInstance();

		JPanel panelMidiConsoleMode = new JPanel() {
			@Override
			public void updateUI() {
				super.updateUI();
			}
		};

		playerMode = new ConsoleModeItem(sf.createMessageNew(
				"middleconsole/midipanel/device[@id='general']/jbutton[@id='player_mode']/label"), 0);
		fileArchiveMode = new ConsoleModeItem(sf.createMessageNew(
				"middleconsole/midipanel/device[@id='general']/jbutton[@id='fa_mode']/label"), 1);
		playlistMode = new ConsoleModeItem(sf.createMessageNew(
				"middleconsole/midipanel/device[@id='general']/jbutton[@id='playlist_mode']/label"), 2);

		Vector<ConsoleModeItem> cb_model = new Vector<ConsoleModeItem>();
		cb_model.add(playerMode);
		cb_model.add(fileArchiveMode);
		cb_model.add(playlistMode);

		// updateUI runs at construction and after every look-and-feel change, so setting the small
		// size variant here keeps it across theme switches.
		cb_consoleMode = new UMJComboBox(cb_model) {
			@Override
			public void updateUI() {
				super.updateUI();
				putClientProperty("JComponent.sizeVariant", "small");
			}
		};

		// The combo fires one event for the item being deselected and one for the new item.
		// Comparing with the current selection lets only the new item act. Mode 0 goes to
		// AbstractMidiController, modes 1 and 2 go to ActionMap_HerculesDJConsole, and each choice
		// is saved as the console MIDI mode.
		cb_consoleMode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				ConsoleModeItem consoleMode = (ConsoleModeItem) e.getItem();
				if (cb_consoleMode.getSelectedItem().equals(consoleMode)) {
					if (consoleMode.mode == 0) {
						AbstractMidiController.setConsoleMode(0);
						MidiPreferences.getInstance().setConsoleMidiMode(0);
					} else if (consoleMode.mode == 1) {
						ActionMap_HerculesDJConsole.setConsoleMode(1);
						MidiPreferences.getInstance()
								.setConsoleMidiMode(1);
					} else if (consoleMode.mode == 2) {
						ActionMap_HerculesDJConsole.setConsoleMode(2);
						MidiPreferences.getInstance().setConsoleMidiMode(2);
					}
				}
			}
		});

		// The stored mode is used as an index into cb_model, so it must be 0, 1 or 2; any other
		// value makes Vector.get throw. The listener is already attached, so if this changes the
		// selection, the mode is applied and saved again.
		cb_consoleMode.setSelectedItem(cb_model.get(MidiPreferences.getInstance().getConsoleMidiMode()));
		String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jlabel[@id='midi_mode']/label");
		Border b1 = UMBorderFactory.createTitledBorder(txtFocus, panelMidiConsoleMode, Color.white, 9f);

		panelMidiConsoleMode.setBorder(b1);
		panelMidiConsoleMode.setOpaque(false);

		// One column fills the width and one row takes its preferred height; the combo goes in
		// cell 0,0.
		double[][] size = { { TableLayout.FILL }, { TableLayout.PREFERRED } };

		TableLayout layout = new TableLayout(size);
		layout.setHGap(0);

		panelMidiConsoleMode.setLayout(layout);

		panelMidiConsoleMode.add(cb_consoleMode, "0,0");
		return panelMidiConsoleMode;
	}

	/**
	 * Builds an exclusive EQ/FX pair. EQ means mixer button mode 0 and an eqMode preference of
	 * true; FX means mode 1 and false.
	 */
	protected JPanel createFXEqSwitchPanel() {
		MidiPreferences midiPreferences = MidiPreferences.getInstance();
		SwingFactory_HC sf = SwingFactory_HC.getInstance();

		ButtonGroup bg = new ButtonGroup();
		// eq button
		buttonEQMode = new ModeToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='eq']/label")) {
			// Setting the position before super.updateUI makes it visible while the delegate is
			// installed, and ModeToggleButton then adds its segmented small style.
			@Override
			public void updateUI() {
				putClientProperty("JButton.segmentPosition", "first");
				super.updateUI();
				putClientProperty("JButton.segmentPosition", "first");
			}
		};
		buttonEQMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='eq']/tt"));
		buttonEQMode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (buttonEQMode.isSelected()) {
					AbstractMidiController.setMixerButtonMode(0);
					MidiPreferences.getInstance().setEqMode(true);
				}
			}
		});
		// The EQ listener is already attached, so a stored EQ preference fires it here and applies
		// mode 0 at once.
		buttonEQMode.setSelected(midiPreferences.isEqMode());
		bg.add(buttonEQMode);
		// fx button
		buttonFXMode = new ModeToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='fx']/label")) {
			@Override
			public void updateUI() {
				super.updateUI();
				putClientProperty("JButton.segmentPosition", "last");
			}
		};

		buttonFXMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='specialeffects']/tt"));

		// The FX listener is attached only afterwards, so this initial selection fires nothing.
		buttonFXMode.setSelected(!midiPreferences.isEqMode());
		buttonFXMode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (buttonFXMode.isSelected()) {
					AbstractMidiController.setMixerButtonMode(1);
					MidiPreferences.getInstance().setEqMode(false);
				}
			}
		});
		bg.add(buttonFXMode);

		// Applies the stored mixer mode directly, because with FX stored no listener has run yet.
		// For example, eqMode false selects FX and sets mode 1.
		if (MidiPreferences.getInstance().isEqMode()) {
			buttonEQMode.setSelected(true);
			AbstractMidiController.setMixerButtonMode(0);
		}else{
			buttonFXMode.setSelected(true);
			AbstractMidiController.setMixerButtonMode(1);
		}

		String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jlabel[@id='eq_fx']/label");
		JXPanel panelMidiConsoleMode = getMidiInfoBox(txtFocus);
		// Growing gaps on both sides centre the two buttons, and the fixed zero gap joins them
		// into one segmented control.
		panelMidiConsoleMode.setLayout(new MyMigLayout("insets 0", "push[]0![]push", "[]"));
		panelMidiConsoleMode.add(buttonEQMode, "");
		panelMidiConsoleMode.add(buttonFXMode, "");
		return panelMidiConsoleMode;
	}

	

	protected UMJRadioButton getMidiInfoPanelRadioButton(String text) {
		UMJRadioButton rb = new UMJRadioButton(text) {
			@Override
			public void updateUI() {
				super.updateUI();
				putClientProperty("JComponent.sizeVariant", "small");
			}
		};
		rb.setOpaque(false);
		rb.setForeground(Color.white);
		return rb;
	}
	
	/**
	 * The titled border uses 9 pt type, or 10 pt on Mac OS X.
	 */
	protected JXPanel getMidiInfoBox(String title) {
		JXPanel p = new JXPanel();
		p.setOpaque(false);
		float fontSize = 9f;
		if (HC_OS.isMacOSX())
			fontSize = 10f;
		Border b = UMBorderFactory.createTitledBorder(title, p, Color.white, fontSize);
		p.setBorder(b);
		return p;
	}
	
	/**
	 * Scratch, search and pitch set jog-wheel modes 2, 1 and 0 for indices 1 and 2 alike. The
	 * controller call takes the mode first, while the preference call takes the index first, so
	 * argument order must not be copied between them.
	 */
	protected JPanel createJogwheelModePanel() {
		SwingFactory_HC sf = SwingFactory_HC.getInstance();

		ButtonGroup bg = new ButtonGroup();

		
				// scratch
				buttonScratchMode = getMidiInfoPanelRadioButton("Scratch");
				buttonScratchMode.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						if (buttonScratchMode.isSelected()) {
							AbstractMidiController.setJogwheelMode(2, 1);
							AbstractMidiController.setJogwheelMode(2, 2);
							MidiPreferences.getInstance().setJogMode(1, 2);
							MidiPreferences.getInstance().setJogMode(2, 2);
						}
					}
				});

				// search
				buttonSearchMode = getMidiInfoPanelRadioButton("Search");
				buttonSearchMode.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						if (buttonSearchMode.isSelected()) {
							AbstractMidiController.setJogwheelMode(1, 1);
							AbstractMidiController.setJogwheelMode(1, 2);
							MidiPreferences.getInstance().setJogMode(1, 1);
							MidiPreferences.getInstance().setJogMode(2, 1);
						}
					}

				});

				// pitch
				buttonPitchMode = getMidiInfoPanelRadioButton("Pitch");
				buttonPitchMode.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						if (buttonPitchMode.isSelected()) {
							AbstractMidiController.setJogwheelMode(0, 1);
							AbstractMidiController.setJogwheelMode(0, 2);
							MidiPreferences.getInstance().setJogMode(1, 0);
							MidiPreferences.getInstance().setJogMode(2, 0);
						}
					}
				});
			 
		bg.add(buttonScratchMode);
		bg.add(buttonSearchMode);
		bg.add(buttonPitchMode);

		// Only the stored mode of index 1 picks the button. Selecting it fires its listener, which
		// applies and saves that mode for both indices. Values other than 0, 1 and 2 leave all
		// three buttons unselected.
		int jogmode = MidiPreferences.getInstance().getJogMode(1);
		switch (jogmode) {
		case 0:
			buttonPitchMode.setSelected(true);
			break;
		case 1:
			buttonSearchMode.setSelected(true);
			break;
		case 2:
			buttonScratchMode.setSelected(true);
			break;
		default:
			break;
		}

		String txtFocus = "Jogwheel-Modus";
		JXPanel panelJogwheelmode = getMidiInfoBox(txtFocus);
		// One column of three rows; the buttons are added as scratch, pitch, search, which is the
		// order shown rather than the order built.
		panelJogwheelmode.setLayout(new MyMigLayout("insets 0, gap 2!, fill", "[]", "[][][]"));

		panelJogwheelmode.add(buttonScratchMode, "grow");
		panelJogwheelmode.add(buttonPitchMode, " newline, growx");
		panelJogwheelmode.add(buttonSearchMode, "newline,growx");
		return panelJogwheelmode;
	}

	/**
	 * When this changes the selection, the combo's listener applies and saves the mode just as a
	 * user choice would.
	 */
	public void selectConsoleModePlayer() {
		cb_consoleMode.setSelectedItem(playerMode);
	}

	public void selectConsoleModePlaylist() {
		cb_consoleMode.setSelectedItem(playlistMode);
	}

	public void selectConsoleModeFileArchive() {
		cb_consoleMode.setSelectedItem(fileArchiveMode);
	}

	/**
	 * Combo entry: toString supplies the shown label, and mode is the number the listener
	 * dispatches on.
	 */
	private class ConsoleModeItem {

		public String label;
		public int mode;

		public ConsoleModeItem(String messageNew, int mode) {
			label = messageNew;
			this.mode = mode;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
