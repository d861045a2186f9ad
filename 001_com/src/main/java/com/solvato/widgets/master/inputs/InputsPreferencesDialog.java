/*
 * A per-input soundcard chooser shown in its own frame. It picks one recording device, plus
 * playback devices for the player and the monitor. Apply writes the choices to SystemPreferences
 * and reconfigures the LineInPlayer. A static usedDevices map, shared by all instances, records
 * the recording device index held by each input's player id. Choosing a device another input
 * already holds shows a conflict message, and applying it takes the device away from that input.
 * showIt loads the stored state, places the frame above a reference point and fires OPENED or
 * CLOSED property changes.
 */
package com.solvato.widgets.master.inputs;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.AbstractPlayer;
import com.solvato.model.licence.Player;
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

public class InputsPreferencesDialog extends JXPanel implements MouseListener,
		MouseMotionListener {

	private static InputsPreferencesDialog instance = null;
	/**
	 * Property names fired by showIt; InputPanelVisibilityListener matches on them.
	 */
	public static final String OPENED = "opened";
	public static final String CLOSED = "closed";

	private UMJFrame frame;
	private Point lastLocation;

	private SystemPreferences systemPreferences = SystemPreferences
			.getInstance();
	private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
	/**
	 * Press point inside the panel, set by mousePressed and subtracted while dragging.
	 */
	private Point dragOffset = null;
	private UMJComboBox recordingDeviceCombo;
	private UMJComboBox playbackDeviceCombo;
	private UMJComboBox monitorDeviceCombo;
	private JXPanel recordingPanel;
	private JXPanel playbackPanel;
	private int inputId;
	private LineInPlayer lineInPlayer;
	private AbstractPlayer player;
	private int playerId;
	/**
	 * Filled once by the static initializer and shared by every dialog instance.
	 */
	private static ArrayList<String> recordingDevices;
	private String[] playbackDevices;
	private UMJLabel conflictLabel;
	private static final String conflictMessage = SwingFactory_HC.getInstance()
			.createMessageNew(
					"inputs/preferences/message[@id='conflicts']");
	/**
	 * Stored as an input's recording device when another input takes its device over.
	 */
	private static int noDeviceIndex = -1;

	/** Key is the player id and value is the used device index. **/
	private static HashMap<Integer, Integer> usedDevices;
	/**
	 * Player id found by the last conflict check. saveState uses it to clear that input's
	 * recording device, then resets it to -1.
	 */
	private int conflictingInputId = -1;

	static {
		// The device list is read once per class load, so the combo offers only the devices
		// present at that time.
		String[] devices = Player.getRecordingDevices();
		recordingDevices = new ArrayList<String>();
		for (String device : devices) {
			recordingDevices.add(device);
		}
		if (usedDevices == null) {
			usedDevices = new HashMap<Integer, Integer>();
		}
	}

	public InputsPreferencesDialog(int inputID, AbstractPlayer player,
			LineInPlayer lineInPlayer) {
		this.inputId = inputID;
		this.lineInPlayer = lineInPlayer;
		// Player id is the input id plus 3, so input 2 maps to player 5. The conflict message
		// subtracts 3 again to show input numbers.
		this.playerId = inputID + 3;
		this.player = player;
		setupUI();

	}

	private void setupUI() {

		// Escape anywhere inside the panel disposes the frame. Through the overridden dispose this
		// also fires CLOSED.
		InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		getActionMap().put("dispose", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {

				frame.dispose();
			}
		});

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dispose");

		// Routes the window close button and Escape through showIt(false, null), so listeners get
		// CLOSED on those closes too.
		frame = new UMJFrame() {
			@Override
			public void dispose() {
				super.dispose();
				showIt(false, null);

			}
		};

		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Titel des Dialogs setzen und fokusieren
		String text = String.format(
				swingFactory
						.createMessageNew(
								"inputs/preferences/jlabel[@id='header']/text"),
				inputId);
		// The header message is a format pattern that receives the input id.
		frame.setTitle(text);
		frame.toFront();

		MyUMJButton b_apply = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(b_apply,
				"general/jbutton[@id='apply']");
		b_apply.setOpaque(false);
		b_apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});

		MyUMJButton b_cancel = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(b_cancel,
				"general/jbutton[@id='cancel']");
		b_cancel.setOpaque(false);
		b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		JPanel buttonPanel = new JPanel(new MyMigLayout("insets 0 0 0 0", "",
				""));
		buttonPanel.setOpaque(false);
		buttonPanel.add(b_apply, "tag ok");
		buttonPanel.add(b_cancel, "tag cancel");

		this.setLayout(new MyMigLayout("flowy, fill", "", ""));

		add(createOutputFormatPanel(), "grow");

		add(buttonPanel, "center");

		frame.getContentPane().add(this);
		frame.pack();

	}

	private JXPanel createOutputFormatPanel() {
		JXPanel panel = new JXPanel();

		recordingPanel = new JXPanel(new MyMigLayout("insets 0",
				"[fill, grow]", "[]"));

		recordingPanel.setOpaque(false);
		recordingPanel.setBorder(UMBorderFactory.createTitledBorder(swingFactory
				.createMessageNew(
						"setup/tov/message[@id='recording_device']"),
				recordingPanel));

		recordingDeviceCombo = new UMJComboBox();
		// Each new selection is checked against other inputs' devices so the conflict label
		// updates live. Deselection events are ignored.
		recordingDeviceCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					checkIsInputDeviceStillUsed(playerId,
							recordingDeviceCombo.getSelectedIndex());
				}

			}
		});

		recordingDeviceCombo.setModel(new SoundcardsComboBoxModel(
				recordingDevices.toArray(new String[recordingDevices.size()])));
		conflictLabel = new UMJLabel("                       ");
		conflictLabel.setLineWrap(true);
		recordingPanel.add(recordingDeviceCombo, "grow, wmin 0");
		recordingPanel.add(conflictLabel, "newline, grow ");

		playbackPanel = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]",
				"[]"));
		playbackPanel.setOpaque(false);
		playbackPanel.setBorder(UMBorderFactory.createTitledBorder(swingFactory
				.createMessageNew(
						"setup/tov/message[@id='playback_device']"),
				playbackPanel));

		playbackDeviceCombo = new UMJComboBox();
		monitorDeviceCombo = new UMJComboBox();

		// Both playback combos share one device array, so an index names the same device in each.
		playbackDevices = Player.getPlaybackDevices();

		playbackDeviceCombo
				.setModel(new SoundcardsComboBoxModel(playbackDevices));
		monitorDeviceCombo
				.setModel(new SoundcardsComboBoxModel(playbackDevices));

		JXLabel l_player = new UMJLabel("Player");
		JXLabel l_monitor = new UMJLabel("Monitor");
		playbackPanel.add(l_player, "");
		playbackPanel.add(playbackDeviceCombo, "grow, wmin 0");
		playbackPanel.add(l_monitor, "newline");
		playbackPanel.add(monitorDeviceCombo, "grow,wmin 0");
		panel.setLayout(new MyMigLayout("insets 0 0 0 0, hidemode 3",
				"[fill,grow]", ""));
		panel.add(recordingPanel, "");
		panel.add(playbackPanel, "newline");

		return panel;
	}

	public void showIt(boolean show, Point referencePoint) {
		this.lastLocation = referencePoint;
		if (show) {
			readState();
			// The frame's y is moved up by its height, so its bottom edge sits at the reference
			// point. The passed Point is changed in place and also kept as lastLocation.
			referencePoint.y -= frame.getHeight();
			frame.setLocation(referencePoint);
			frame.setVisible(true);

			// Old false and new true always differ, so the event is never suppressed. CLOSED is
			// fired before hiding, OPENED after showing.
			firePropertyChange(OPENED, false, true);
		} else {
			firePropertyChange(CLOSED, false, true);
			frame.setVisible(false);

		}
	}

	private void apply() {
		saveState();
		showIt(false, lastLocation);
	}

	/**
	 * Writes all three indices for this player id, then reconfigures the line-in so they take
	 * effect at once. An input holding the same recording device keeps its playback and monitor
	 * devices but gets noDeviceIndex and a 0 entry. For example, if player 4 holds device 2 and
	 * player 5 applies device 2, player 4 is stored with -1 and usedDevices becomes {4=0, 5=2}.
	 */
	private void saveState() {
		int playbackDevice = playbackDeviceCombo.getSelectedIndex();
		int monitorDevice = monitorDeviceCombo.getSelectedIndex();
		int recordDevice = recordingDeviceCombo.getSelectedIndex();
		
		systemPreferences.setInputSoundcards(playerId,playbackDevice,monitorDevice,recordDevice);
		lineInPlayer.configureSoundcards();

		if (checkIsInputDeviceStillUsed(playerId, recordDevice)) {
			systemPreferences.setInputSoundcards(this.conflictingInputId,
					systemPreferences.getInputMainSoundcard_out(conflictingInputId),
					systemPreferences.getInputMonitorSoundcard_out(conflictingInputId),
					noDeviceIndex);

			usedDevices.put(conflictingInputId, 0);
			conflictingInputId = -1;
		}
		usedDevices.put(playerId, recordDevice);
	}

	public void readState() {
		int mainsoundcardid = systemPreferences.getInputMainSoundcard_out(playerId);
		int monitorsoundcardid = systemPreferences.getInputMonitorSoundcard_out(playerId);
		int recordingsoundcardid = systemPreferences.getInputMainSoundcard_in(playerId);

		// Stored ids are clamped into each list's range. With 4 devices, a saved 9 selects index 3
		// and -1 selects index 0.
		playbackDeviceCombo.setSelectedIndex(
				Math.max(0, Math.min(mainsoundcardid, playbackDevices.length - 1)));
		monitorDeviceCombo.setSelectedIndex(
				Math.max(0, Math.min(monitorsoundcardid, playbackDevices.length - 1)));

		int recordIndex = Math.max(0,Math.min(recordingsoundcardid,recordingDevices.size()-1));
		recordingDeviceCombo.setSelectedIndex(recordIndex);
		// Runs on the clamped index so the label reflects the device actually shown.
		checkIsInputDeviceStillUsed(playerId, recordIndex);
	}

	private void cancel() {
		showIt(false, lastLocation);
	}

	/**
	 * 
	 * @param inputPlayerID
	 * @param selectedIndex
	 * @return true if the conflict was detected.
	 */
	private boolean checkIsInputDeviceStillUsed(int inputPlayerID,
			int selectedIndex) {
		// An entry conflicts when it belongs to another player id, is not 0 and equals the chosen
		// index, so index 0 is never reported. The first match in map order wins. For example, key
		// 5 holding index 2 shows the message for input 2 and records 5 as conflicting.
		for (int key : usedDevices.keySet()) {
			if (key != inputPlayerID && usedDevices.get(key)!=0
					&& usedDevices.get(key) == selectedIndex) {
				if (conflictLabel != null) {
					String text = String.format(conflictMessage, (key-3));
					conflictLabel.setText(text);
					// Repacks so the frame grows to fit the wrapped message.
					frame.pack();
				}
				conflictingInputId = key;
				return true;
			}
		}
		conflictLabel.setText("");
		return false;
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {
		dragOffset = e.getPoint();
	}

	public void mouseReleased(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Subtracting the press offset keeps the grab point under the cursor. The result is converted
	 * to screen coordinates to place the frame, which needs mousePressed to have set dragOffset
	 * first.
	 */
	public void mouseDragged(MouseEvent e) {
		Point p = e.getPoint();
		p.x -= dragOffset.x;
		p.y -= dragOffset.y;
		SwingUtilities.convertPointToScreen(p, this);
		frame.setLocation(p);
	}

	public void mouseMoved(MouseEvent e) {

	}

}
