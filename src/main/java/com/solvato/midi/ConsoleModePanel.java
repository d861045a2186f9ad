/*
 * Builds the Swing controls for a MIDI console's settings: a combo box of three console modes, an
 * EQ/FX pair of segmented toggle buttons, and a three-way jogwheel radio group. Each factory
 * method creates its widgets and registers item listeners. The listeners push the chosen number
 * into AbstractMidiController (or ActionMap_HerculesDJConsole) and store it in MidiPreferences.
 * Each method then selects the control that matches the saved preference, so the listener or an
 * explicit call applies that value when the panel is built. Widgets are kept in fields so that
 * listeners and the public select methods can reach them, and each group is framed in a
 * transparent box with a white titled border.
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

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXPanel;

import info.clearthought.layout.TableLayout;

public class ConsoleModePanel extends JPanel {
	protected SegmentedToggleButton buttonPlayerMode;
	protected SegmentedToggleButton buttonFileArchiveMode;
	protected SegmentedToggleButton buttonPlaylistMode;
	protected SegmentedToggleButton buttonEQMode;
	protected SegmentedToggleButton buttonFXMode;
	UMJRadioButton buttonScratchMode;
	UMJRadioButton buttonSearchMode;
	UMJRadioButton buttonPitchMode;
	
	/**
	 * Null until createConsoleModeButtonsPanel runs; the three select methods below dereference
	 * it, so they need that method to have run first.
	 */
	UMJComboBox cb_consoleMode;
	/**
	 * The items are kept so the select methods can pass the same instances back; ConsoleModeItem
	 * does not override equals, so the combo box matches entries by identity.
	 */
	private ConsoleModeItem playerMode;
	private ConsoleModeItem fileArchiveMode;
	private ConsoleModeItem playlistMode;


	@SuppressWarnings("serial")
	protected JPanel createConsoleModeButtonsPanel() {
		SwingFactory_HC sf = SwingFactory_HC.getInstance();
		MidiPreferences.getInstance();

		
		JPanel panelMidiConsoleMode = new JPanel() {
			@Override
			public final void updateUI() {
				super.updateUI();
			}
		};
		
		// Mode numbers 0, 1 and 2 equal each item's index in consoleModes, and the lookup of the
		// saved preference below relies on that.
		playerMode = new ConsoleModeItem(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='player_mode']/label"), 0);
		fileArchiveMode = new ConsoleModeItem(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='fa_mode']/label"), 1);
		playlistMode = new ConsoleModeItem(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='playlist_mode']/label"), 2);
		
		List<ConsoleModeItem> consoleModes = new ArrayList<ConsoleModeItem>(3);
		consoleModes.add(playerMode);
		consoleModes.add(fileArchiveMode);
		consoleModes.add(playlistMode);
		
		
		// The small size variant is set again after every updateUI, so it is still applied after a
		// look-and-feel change.
		cb_consoleMode = new UMJComboBox(consoleModes.toArray()) {
			@Override
			public final void updateUI() {
				super.updateUI();
				putClientProperty("JComponent.sizeVariant", "small");
			}
		};
		
		
		cb_consoleMode.addItemListener(new ItemListener() {
			private ConsoleModePanel panel;
			{
				this.panel = ConsoleModePanel.this;
			}
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				ConsoleModeItem consoleMode = (ConsoleModeItem) e.getItem();
				// Item events fire for both the deselected and the newly selected item; comparing
				// against the current selection makes only the new item act.
				if(panel.cb_consoleMode.getSelectedItem().equals(consoleMode)) {
					// Mode 0 goes to AbstractMidiController, while modes 1 and 2 go to
					// ActionMap_HerculesDJConsole; each branch also persists the number. Any other
					// mode value does nothing.
					if(consoleMode.mode == 0) {
						AbstractMidiController.setConsoleMode(0);
						MidiPreferences.getInstance().setConsoleMidiMode(0);
						return;
					}
					if(consoleMode.mode == 1) {
						ActionMap_HerculesDJConsole.setConsoleMode(1);
						MidiPreferences.getInstance().setConsoleMidiMode(1);
						return;
					}
					if(consoleMode.mode == 2) {
						ActionMap_HerculesDJConsole.setConsoleMode(2);
						MidiPreferences.getInstance().setConsoleMidiMode(2);
						return;
					}
				}
			}
		});
		// The listener is added before this call, so selecting the saved mode goes through it. A
		// saved value outside 0–2 makes ArrayList.get throw IndexOutOfBoundsException; for
		// example, a stored value of 2 selects playlistMode.
		cb_consoleMode.setSelectedItem(consoleModes.get(MidiPreferences.getInstance().getConsoleMidiMode()));
		Border b = UMBorderFactory.createTitledBorder(
				sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jlabel[@id='midi_mode']/label"), panelMidiConsoleMode,
				Color.white, (float) 9);
		panelMidiConsoleMode.setBorder(b);
		panelMidiConsoleMode.setOpaque(false);

		// In TableLayout, -1.0 is FILL and -2.0 is PREFERRED: one column takes the full width and
		// one row takes the combo box's preferred height.
		double sizeFullCol[][] = { { -1.0 }, { -2.0 } };

		TableLayout layout = new TableLayout(sizeFullCol);
		layout.setHGap(0);
		panelMidiConsoleMode.setLayout(layout);
		panelMidiConsoleMode.add(cb_consoleMode, "0,0");

		return panelMidiConsoleMode;
	}
	

	
	
	protected JPanel createFXEqSwitchPanel() {
		MidiPreferences midiPreferences = MidiPreferences.getInstance();
		SwingFactory_HC sf = SwingFactory_HC.getInstance();
		ButtonGroup bg = new ButtonGroup();
		buttonEQMode = new SegmentedToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='eq']/label")) {
			@Override
			public final void updateUI() {
				// The segment position is set both before and after super.updateUI, so the
				// property is present while the new UI delegate installs and is still set
				// afterwards.
				putClientProperty("JButton.segmentPosition", "first");
				super.updateUI();
				putClientProperty("JButton.segmentPosition", "first");
			}
		};
		buttonEQMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='eq']/tt"));

		buttonEQMode.addItemListener(new ItemListener() {
			private ConsoleModePanel panel;
			{
				this.panel = ConsoleModePanel.this;
			}
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				// Only the selected side acts, so the deselection event from the ButtonGroup is
				// ignored. EQ means mixer button mode 0 and eqMode true.
				if(panel.buttonEQMode.isSelected()) {
					AbstractMidiController.setMixerButtonMode(0);
					MidiPreferences.getInstance().setEqMode(true);
				}
			}
		});

		// This is set while the listener is already attached, so a saved EQ mode triggers the
		// listener here.
		buttonEQMode.setSelected(midiPreferences.isEqMode());
		bg.add(buttonEQMode);

		buttonFXMode = new SegmentedToggleButton(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='fx']/label")) {
			@Override
			public final void updateUI() {
				super.updateUI();
				putClientProperty("JButton.segmentPosition", "last");
			}
		};
		buttonFXMode.setToolTipText(sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jbutton[@id='specialeffects']/tt"));
		// FX is selected before its listener exists, so this selection does not reach the
		// controller; the block further down covers that case.
		buttonFXMode.setSelected(!midiPreferences.isEqMode());

		buttonFXMode.addItemListener(new ItemListener() {
			private ConsoleModePanel panel;
			{
				this.panel = ConsoleModePanel.this;
			}
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				if(panel.buttonFXMode.isSelected()) {
					AbstractMidiController.setMixerButtonMode(1);
					MidiPreferences.getInstance().setEqMode(false);
				}
			}
		});

		bg.add(buttonFXMode);

		// This re-selects from preferences and calls setMixerButtonMode directly. The controller
		// therefore gets mode 0 or 1 even when no item event fires because the button was already
		// selected.
		if(MidiPreferences.getInstance().isEqMode()) {
			buttonEQMode.setSelected(true);
			AbstractMidiController.setMixerButtonMode(0);
		}
		else {
			buttonFXMode.setSelected(true);
			AbstractMidiController.setMixerButtonMode(1);
		}

		String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='general']/jlabel[@id='eq_fx']/label");

		JXPanel panelMidiConsoleMode = getMidiInfoBox(txtFocus);

		// The push gaps on both sides center the pair, and 0! keeps the two buttons touching as
		// one segmented control.
		panelMidiConsoleMode.setLayout(new MyMigLayout("insets 0", "push[]0![]push", "[]"));
		panelMidiConsoleMode.add(buttonEQMode, "");
		panelMidiConsoleMode.add(buttonFXMode, "");

		return panelMidiConsoleMode;
	}

	/**
	 * Creates a radio button with a transparent background and white text. The small size variant
	 * is re-applied on each updateUI.
	 */
	protected UMJRadioButton getMidiInfoPanelRadioButton(String text) {
		UMJRadioButton rb = new UMJRadioButton(text) {
			@Override
			public final void updateUI() {
				super.updateUI();
				putClientProperty("JComponent.sizeVariant", "small");
			}
		};

		rb.setOpaque(false);

		rb.setForeground(Color.white);

		return rb;
	}

	protected JXPanel getMidiInfoBox(String title) {
		JXPanel p = new JXPanel();
		p.setOpaque(false);

		// Titles use 9 points, or 10 on Mac OS X.
		float fontSize = (float) 9;

		if (HC_OS.isMacOSX()) {
			fontSize = (float) 10;
		}

		Border b = UMBorderFactory.createTitledBorder(title, p,
				Color.white, fontSize);

		p.setBorder(b);

		return p;
	}

	protected JPanel createJogwheelModePanel() {
		SwingFactory_HC.getInstance();
		ButtonGroup bg = new ButtonGroup();

		buttonScratchMode = getMidiInfoPanelRadioButton("Scratch");

		buttonScratchMode.addItemListener(new ItemListener() {
			private ConsoleModePanel panel;
			{
				this.panel = ConsoleModePanel.this;
			}
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				if(panel.buttonScratchMode.isSelected()) {
					// Scratch is jog mode 2: it is sent to the controller with second argument 1
					// and then 2, and stored under both 1 and 2 in preferences. Search uses 1 and
					// Pitch uses 0 in the same way.
					AbstractMidiController.setJogwheelMode(2, 1);
					AbstractMidiController.setJogwheelMode(2, 2);
					MidiPreferences.getInstance().setJogMode(1, 2);
					MidiPreferences.getInstance().setJogMode(2, 2);
				}
			}
		});

		buttonSearchMode = getMidiInfoPanelRadioButton("Search");

		buttonSearchMode.addItemListener(new ItemListener() {
			private ConsoleModePanel panel;
			{
				this.panel = ConsoleModePanel.this;
			}
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				if(panel.buttonSearchMode.isSelected()) {
					AbstractMidiController.setJogwheelMode(1, 1);
					AbstractMidiController.setJogwheelMode(1, 2);
					MidiPreferences.getInstance().setJogMode(1, 1);
					MidiPreferences.getInstance().setJogMode(2, 1);
				}
			}
		});

		buttonPitchMode = getMidiInfoPanelRadioButton("Pitch");

		buttonPitchMode.addItemListener(new ItemListener() {
			private ConsoleModePanel panel;
			{
				this.panel = ConsoleModePanel.this;
			}
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				if(panel.buttonPitchMode.isSelected()) {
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

		// Only the value stored under 1 decides the starting button; selecting that button fires
		// its listener, which rewrites both entries. A value outside 0–2 leaves no button selected
		// and nothing applied.
		int jogMode = MidiPreferences.getInstance().getJogMode(1);

		switch(jogMode) {
		case 0 :
			buttonPitchMode.setSelected(true);
			break;

		case 1 :
			buttonSearchMode.setSelected(true);
			break;

		case 2 :
			buttonScratchMode.setSelected(true);
			break;
		}

		String txtFocus = "Jogwheel-Modus";
		JXPanel panelJogwheelmode = getMidiInfoBox(txtFocus);

		// One column and three rows; buttons are added in the order Scratch, Pitch, Search, which
		// differs from the order they are created.
		panelJogwheelmode
		.setLayout(new MyMigLayout("insets 0, gap 2!, fill", "[]",
				"[][][]"));
		panelJogwheelmode.add(buttonScratchMode, "grow");
		panelJogwheelmode.add(buttonPitchMode, " newline, growx");
		panelJogwheelmode.add(buttonSearchMode, "newline,growx");

		return panelJogwheelmode;
	}

	/**
	 * Setting the item fires the combo listener, so the controller and preferences change as well.
	 * If the item is already selected, no event fires.
	 */
	public void selectConsoleModePlayer() {
		cb_consoleMode.setSelectedItem(this.playerMode);
	}

	public void selectConsoleModePlaylist() {
		cb_consoleMode.setSelectedItem(this.playlistMode);
	}

	public void selectConsoleModeFileArchive() {
		cb_consoleMode.setSelectedItem(this.fileArchiveMode);
	}

	/**
	 * Combo box entry: toString supplies the shown label, and mode is the number handed to the
	 * controller and preferences.
	 */
	class ConsoleModeItem {
		private String label;
		public int mode;

		public ConsoleModeItem(String label, int mode) {
			this.label = label;
			this.mode = mode;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
