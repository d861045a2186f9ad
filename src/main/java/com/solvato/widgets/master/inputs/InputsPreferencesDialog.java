/*
 * Presents a frame for one input where the user picks a recording device plus playback and monitor
 * soundcards, and stores the choice in SystemPreferences. showIt(true, ...) loads the stored
 * indices into the combo boxes and places the frame. apply writes the indices back, pushes them to
 * the LineInPlayer and closes; cancel, Escape or closing the window only hide it. A class-wide map
 * of record device per player ID is shared by every dialog instance, so the dialog can warn when
 * another input already uses the selected recording device and unassign that other input on apply.
 */
package com.solvato.widgets.master.inputs;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.SoundcardsComboBoxModel;
import com.solvato.preferences.SystemPreferences;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

public class InputsPreferencesDialog extends JXPanel implements 
		MouseListener, MouseMotionListener {

	UMJFrame frame;
	private Point referencePoint;
	private SystemPreferences prefs = SystemPreferences.getInstance();
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	// Dragable window
	private Point startPoint = null;

	UMJComboBox cb_record;
	private UMJComboBox cb_playbackDevice;
	private UMJComboBox cb_monitorDevice;
	private JXPanel p_recordDevice;
	private JXPanel p_playbackDevice;

	private int inputID;
	private LineInPlayer lineInPlayer;
	private Player_IF player;
	/**
	 * Preference key for this input: the input number shifted by 3, so input 1 is stored under
	 * player ID 4.
	 */
	int inputPlayerID;


	/**
	 * Recording device names are loaded once when the class loads and shared by every dialog as
	 * the record combo box model.
	 */
	private static ArrayList<String> recordingDeviceNames;
	private String[] soundcards;


	/*
	 * Conflicts: a warning will be displayed if two inputs use the same
	 * recording device
	 */
	private UMJLabel l_inputConflict;
	private static final String conflictMessage = SwingFactory_HC.getInstance()
			.createMessageNew("inputs/preferences/message[@id='conflicts']");
	/**
	 * Record index written for a player that loses its device in a conflict.
	 */
	private static int unassignedIndex = -1;
	/**
	 * Record device index last applied per player ID, across all dialog instances; a value of 0
	 * means the entry takes no part in conflict checks.
	 */
	private static HashMap<Integer, Integer> recordDeviceByPlayer;
	/**
	 * Player ID found by the last conflicting check, or -1; saveState uses it to unassign that
	 * player.
	 */
	private int resetPlayerID = -1;

	static {
		String[] recordingDevices = PlayerFmod4.getRecorderDevices();
		recordingDeviceNames = new ArrayList<>();
		for (String s : recordingDevices) {
			recordingDeviceNames.add(s);
		}
		// Remember this time selection in order to detect conflicts
		if (recordDeviceByPlayer == null) {
			recordDeviceByPlayer = new HashMap<>();
		}
	}

	public InputsPreferencesDialog(int inputID, Player_IF player, LineInPlayer lineInPlayer) {
		this.inputID = inputID;
		this.lineInPlayer = lineInPlayer;
		inputPlayerID = inputID + 3;
		this.player = player;
		setupUI();
	}


	private void setupUI() {
		// Escape anywhere inside the panel disposes the frame, which runs the same close path as
		// the window's close button.
		InputMap im = getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		getActionMap().put("dispose", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dispose");

		// Disposing also calls showIt(false, null), so listeners get the closed event however the
		// window is closed.
		frame = new UMJFrame() {
			public void dispose() {
				super.dispose();
				InputsPreferencesDialog.this.showIt(false, null);
			}
		};
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The header message is a format string filled with the input number.
		String text = String.format(sf.createMessageNew("inputs/preferences/jlabel[@id='header']/text"), inputID);
		frame.setTitle(text);
		frame.toFront();
		
		MyUMJButton b_apply = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(b_apply, "general/jbutton[@id='apply']");
		b_apply.setOpaque(false);
		b_apply.addActionListener(new ActionListener() {
			private InputsPreferencesDialog dialog = InputsPreferencesDialog.this;
			public void actionPerformed(ActionEvent e) {
				dialog.apply();
			}
		});
		
		MyUMJButton b_cancel = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		b_cancel.setOpaque(false);
		b_cancel.addActionListener(new ActionListener() {
			private InputsPreferencesDialog dialog = InputsPreferencesDialog.this;
			public void actionPerformed(ActionEvent e) {
				dialog.cancel();
			}
		});
		
		JPanel buttonPanel = new JPanel(new MyMigLayout("insets 0 0 0 0","",""));
		buttonPanel.setOpaque(false);
		buttonPanel.add(b_apply, "tag ok");
		buttonPanel.add(b_cancel,"tag cancel");
		
	
		setLayout(new MyMigLayout("flowy, fill","",""));
		add(createOutputFormatPanel(), "grow");
		add(buttonPanel,"center");
		
		frame.getContentPane().add(this);
		// Packing here gives the frame its height, which showIt relies on to place the frame above
		// the reference point.
		frame.pack();

	}

	private JXPanel createOutputFormatPanel() {
		JXPanel panel = new JXPanel();
		p_recordDevice = new JXPanel(new MyMigLayout("insets 0", "[fill, grow]", "[]"));
		p_recordDevice.setOpaque(false);
		p_recordDevice.setBorder(UMBorderFactory.createTitledBorder(
						sf.createMessageNew("setup/tov/message[@id='recording_device']"), p_recordDevice));

		cb_record = new UMJComboBox();
		// Each new selection reruns the conflict check, so the warning label updates before
		// anything is applied.
		cb_record.addItemListener(new ItemListener() {
			private InputsPreferencesDialog dialog = InputsPreferencesDialog.this;
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					dialog.checkIsInputDeviceStillUsed(dialog.inputPlayerID, dialog.cb_record.getSelectedIndex());
				}
			}
		});
		cb_record.setModel(new SoundcardsComboBoxModel(recordingDeviceNames.toArray(new String[recordingDeviceNames.size()])));
		l_inputConflict = new UMJLabel("                       ");
		l_inputConflict.setLineWrap(true);

		p_recordDevice.add(cb_record, "grow, wmin 0");
		p_recordDevice.add(l_inputConflict, "newline, grow ");

		p_playbackDevice = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]","[]"));
		p_playbackDevice.setOpaque(false);
		p_playbackDevice.setBorder(UMBorderFactory.createTitledBorder(
				sf.createMessageNew("setup/tov/message[@id='playback_device']"), p_playbackDevice));

		cb_playbackDevice = new UMJComboBox();
		cb_monitorDevice = new UMJComboBox();

		// The playback and monitor boxes share the same soundcard list, so an index means the same
		// card in both.
		soundcards = PlayerFmod4.getSoundcardsStatic();
		cb_playbackDevice.setModel(new SoundcardsComboBoxModel(soundcards));
		cb_monitorDevice.setModel(new SoundcardsComboBoxModel(soundcards));

		JXLabel l_player = new UMJLabel("Player");
		JXLabel l_monitor = new UMJLabel("Monitor");

		p_playbackDevice.add(l_player, "");
		p_playbackDevice.add(cb_playbackDevice, "grow, wmin 0");

		p_playbackDevice.add(l_monitor, "newline");
		p_playbackDevice.add(cb_monitorDevice, "grow,wmin 0");

		panel.setLayout(new MyMigLayout("insets 0 0 0 0, hidemode 3","[fill,grow]",""));

		panel.add(p_recordDevice, "");
		panel.add(p_playbackDevice, "newline");

		return panel;
	}

	public void showIt(boolean show, Point referencePoint) {
		this.referencePoint = referencePoint;
		if (show) {
			readState();
			// Moves the caller's point up by the frame height so the frame's bottom edge lands on
			// it; the passed Point itself is changed, and showing needs a non-null point.
			referencePoint.y -= frame.getHeight();
			frame.setLocation(referencePoint);
			frame.setVisible(true);
			firePropertyChange("opened", false, true);
		} else {
			// Hiding fires closed from false to true each time, so listeners see a change on every
			// close.
			firePropertyChange("closed", false, true);
			frame.setVisible(false);
		}
	}

	void apply() {
		saveState();
		showIt(false, referencePoint);
	}

	private void saveState() {
		int playbackDevice = cb_playbackDevice.getSelectedIndex();
		int monitorDevice = cb_monitorDevice.getSelectedIndex();
		int recordDevice = cb_record.getSelectedIndex();
		
		prefs.setInputSoundcards(inputPlayerID, playbackDevice, monitorDevice, recordDevice);
		// Preferences must be written first because applySoundcards reads the device indices back
		// from them.
		lineInPlayer.applySoundcards();

		// If another input holds the same recording device, that input keeps its outputs but loses
		// its record device, and its map entry is set to 0 so it no longer counts as a conflict.
		if (checkIsInputDeviceStillUsed(inputPlayerID, recordDevice)) {
			prefs.setInputSoundcards(resetPlayerID,
					 prefs.getInputMainSoundcard_out(resetPlayerID),
					 prefs.getInputMonitorSoundcard_out(resetPlayerID),
					 unassignedIndex);
			// Not used anymore
			recordDeviceByPlayer.put(resetPlayerID, 0);
			resetPlayerID = -1;
		}
		
		// Recorded last so later checks from any dialog see this input's device.
		recordDeviceByPlayer.put(inputPlayerID, recordDevice);
	}


	public void readState() {
		int mainsoundcardid = prefs.getInputMainSoundcard_out(inputPlayerID);
		int monitorsoundcardid = prefs.getInputMonitorSoundcard_out(inputPlayerID);
		int recordingsoundcardid = prefs.getInputMainSoundcard_in(inputPlayerID);
		// Stored indices are clamped into the list bounds; with three soundcards, a stored 5
		// selects index 2 and a stored -1 selects 0.
		cb_playbackDevice.setSelectedIndex(Math.max(0, Math.min(mainsoundcardid, soundcards.length - 1)));
		cb_monitorDevice.setSelectedIndex(Math.max(0, Math.min(monitorsoundcardid, soundcards.length - 1)));
		int recordIndex = Math.max(0, Math.min(recordingsoundcardid, recordingDeviceNames.size() - 1));
		cb_record.setSelectedIndex(recordIndex);
		// Setting the index may already fire the item listener; the explicit check also covers the
		// case where the selection did not change.
		checkIsInputDeviceStillUsed(inputPlayerID,recordIndex);
	}

	void cancel() {
		showIt(false, referencePoint);
	}

	/**
	 * Returns true at the first other player whose stored device is nonzero and equals
	 * selectedIndex, shows that player's input number and remembers it in resetPlayerID; otherwise
	 * it clears the warning. Example: with map {4=2}, player 5 selecting 2 shows input 1 and
	 * returns true.
	 */
	boolean checkIsInputDeviceStillUsed (int inputPlayerID, int selectedIndex) {
		// Search all input players for a conflicting soundcard selection
		for (Integer integer : recordDeviceByPlayer.keySet()) {
			int key;
			if ((key = integer) != inputPlayerID) {

				if (recordDeviceByPlayer.get(key) != 0) {
					if (recordDeviceByPlayer.get(key) == selectedIndex) {
						if (l_inputConflict != null) {
							String text = String.format(conflictMessage, key - 3);
							l_inputConflict.setText(text);
							frame.pack();
						}
						resetPlayerID = key;
						return true;
					}
				}
			}
		}
		l_inputConflict.setText("");

		return false;
	}


	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Point within the panel where the drag began.
		startPoint = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Subtracting the press offset keeps the grabbed spot under the cursor, and converting to
		// screen coordinates gives the new frame origin.
		Point p = e.getPoint();
		p.x = p.x - startPoint.x;
		p.y = p.y - startPoint.y;
		SwingUtilities.convertPointToScreen(p, this);
		frame.setLocation(p);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

}
