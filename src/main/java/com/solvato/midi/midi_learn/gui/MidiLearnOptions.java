/*
 * Builds a Swing settings card that binds incoming MIDI messages to application actions and keeps
 * the bindings in a MidiMap attached to the selected MIDI device. The map is filled in two ways.
 * In the manual form the user types channel, command and data bytes and picks a message type. In
 * the learn route, the GUI control the user last touched and the MIDI messages captured afterwards
 * become an action with on and off output messages. Messages arrive through
 * updateShortmessageTextarea and collect in last_midiInMessages, and updateElementsForLearning
 * clears them whenever a GUI control is touched. After a map change the map is set on the selected
 * device, the device is reopened through useMidiDevice, and updateComboboxes rebuilds the lists
 * from the map.
 */
package com.solvato.midi.midi_learn.gui;

import com.solvato.target.Target;
import com.solvato.gui.components.ObservableAdapter;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableCheckbox;
import com.solvato.gui.components.ObservableCheckboxStates;
import com.solvato.gui.components.ObservableSlider;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.SolvaToPanel;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMDefaultComboBoxModel;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.midi.midi_learn.messages.MidiMessageObject;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.ShortMessage;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

/**
 * Options page whose applyChanges, cancelChanges, readState and showIt do no work, so every edit
 * takes effect as soon as its button is pressed.
 */
public class MidiLearnOptions extends AbstractOptions {

	/**
	 * Identifier given to the subnavigation button built in createSubnavi.
	 */
	public static final String SUBNAVI_ITEM_MIDIMAPPING = "midimapping";

	private MidiPreferences prefs = MidiPreferences.getInstance();

	/**
	 * Built once by createTPMidiMapping; while it is non-null, later calls to that method return
	 * at once, which stops createSubnavi from building the card a second time.
	 */
	CardPanel cardMidiMapping;

	private SubnaviButton b_midiMapping;

	UMJComboBox cb_midiDevices;

	UMJTextField tf_channel;

	UMJTextField tf_command;

	UMJTextField tf_data1;

	UMJTextField tf_data2;

	/**
	 * While this is null, updateShortmessageTextarea returns early, so messages that arrive before
	 * createAllComponents has run are not captured.
	 */
	private TextArea tf_shortmessages;

	private UMJCheckBox cb_absoluteToRelative;

	private UMJCheckBox cb_hasMinjorIncrement;

	private UMJTextField tf_ignoredData2;

	UMJComboBox cb_UMActions; // UMMidi Actions

	private UMJComboBox cb_playerID;

	private UMJComboBox cb_UMActionTargets;

	private UMJButton b_useMessage;

	private UMJCheckBox cb_directionForeward;

	private UMJCheckBox cb_jogwheeltouchable;

	private UMJCheckBox cb_swapSpeed;

	private UMJCheckBox cb_swapData1Data2;

	private UMJTextField tf_maxRotaryValue;

	/**
	 * Latest message passed to updateShortmessageTextarea; the "use >>" button copies its four
	 * fields into the text fields.
	 */
	MidiMessageObject_IN newMidiMessageObject_in;

	/**
	 * The six message type labels are both the combo items and the values compared with equals in
	 * updateVisibleElementsInActionPanel and addToMidiMap, so they must stay distinct. Only the
	 * first three have an add branch in addToMidiMap.
	 */
	private static String SIMPLE_ACTION = "Simple Action";

	private static String CONDITIONAL_ACTION = "Conditional Action";

	private static String CONDITION_CHANGE_ACTION = "Condition Change Action";

	private static String SIMPLE_OUTPUT_MESSAGE = "Simple Outputmessage";

	private static String CONDITIONAL_OUTPUT_MESSAGE = "Conditional Outputmessage";

	private static String CONDITION_CHANGE_OUTPUT_MESSAGE = "Condition Change Outputmessage";

	private UMJComboBox cb_messageType;

	/**
	 * Map being edited. loadMidiMap replaces the whole object, so a device sees the new map only
	 * through a later setMidiMap call.
	 */
	MidiMap midiMap = new MidiMap();

	/**
	 * Scratch values from playerID to maxRotaryValue are filled by addToMidiMap and then read by
	 * the add*ToMidimap helpers; -1 marks a field that did not parse.
	 */
	private int playerID;

	private int channel;

	private int command;

	private int data1;

	private int data2;

	private boolean absoluteToRelative = false;

	private boolean hasMinjorIncrement = false;

	private String ignoredData2 = "";

	private boolean directionForeward = true;

	private boolean swapSpeed = false;

	private boolean swapData1Data2 = false;

	private int maxRotaryValue;

	private boolean jogwheeltouchable = false;

	private JPanel actionConfigPanel;

	private UMJTextField tf_actionID;

	private JXLabel l_actionID;

	private JXLabel l_action;

	private JXLabel l_target;

	private JXLabel l_maxRotaryValue;

	private JXLabel l_stateCount;

	private JXLabel l_state;

	private UMJTextField tf_stateCount;

	private UMJTextField tf_state;

	private JXLabel l_playerID;

	/**
	 * Unlike the scratch values above, statecount and state are not reset at the start of
	 * addToMidiMap, so a field that does not parse leaves the value from the previous call in
	 * place.
	 */
	private Integer statecount = -1;

	private Integer state = -1;

	UMJComboBox cb_currentMidimap;

	private UMJComboBox cb_elementForLearning;

	/**
	 * GUI controls touched since the last Learn press. updateElementsForLearning adds each one at
	 * most once, and the Learn button clears the list.
	 */
	List<ObservableUIComponent_IF> elementsForLearningList = new ArrayList<ObservableUIComponent_IF>();

	private JXLabel l_MessageType;

	private JXLabel l_currentMidimap = new JXLabel("Current Midimap");

	private JXLabel l_ConditionActions = new JXLabel("Conditional Actions");

	private JXLabel l_ConditionChangeAction = new JXLabel("Condition Change Action");

	UMJComboBox cb_availableConditionalChangeActions;

	UMJComboBox cb_availableConditionActions;

	private UMJButton b_useConditionalChangeAction;

	private UMJButton b_useConditionAction;

	/**
	 * Both "available" lists are rebuilt by updateComboboxes from the actions of the map's input
	 * entries, split by whether the action is a ConditionChangeAction.
	 */
	private List<SimpleAction> availableConditionalActionslist = new ArrayList<SimpleAction>();

	private List<SimpleAction> availableConditionChangeActionslist = new ArrayList<SimpleAction>();

	/**
	 * Actions queued with the "Use as Condition Action" button; the same action can be queued
	 * twice. The list is emptied when a conditional action is added.
	 */
	List<SimpleAction> usedConditionalActionslist = new ArrayList<SimpleAction>();

	/**
	 * Messages captured since the last GUI control touch; saveSimpleLearn treats index 0 as the on
	 * message and index 1 as the off message.
	 */
	private List<MidiMessageObject_IN> last_midiInMessages = new ArrayList<MidiMessageObject_IN>();

	/**
	 * Set by the "Use as Condition Change Action" button and kept for the following conditional
	 * entries until the button is pressed again.
	 */
	SimpleAction usedConditionChangeAction;

	UMJComboBox cb_usedConditionActions;

	JXLabel l_usedConditionalChangeActions;

	private JXLabel l_pushControlInGUI = new JXLabel("1. Push Control in GUI");

	private JXLabel l_pushMidiControl = new JXLabel("2. Push Midi Control");

	private JXLabel l_defineMidiControlBehavior = new JXLabel("3. Define Midi Control behavior");

	private JXLabel l_pressLearnButton = new JXLabel("4. Press Learn-Button");

	/**
	 * Candidate actions for the type of the last touched control; saveSimpleLearn uses only the
	 * first one.
	 */
	private List<UMMIDIActionsEnum_New> actionIDsList = new ArrayList<UMMIDIActionsEnum_New>();

	private int lastPlayerID;

	{
		// Runs with the field initializers, before the constructor body.
		lastPlayerID = -1;
	}

	private JXLabel l_midiDevice = new JXLabel("Midi Device");

	private JXLabel l_channel = new JXLabel("Channel");

	private JXLabel l_command = new JXLabel("Command");

	private JXLabel l_data1 = new JXLabel("Data 1");

	private JXLabel l_data2 = new JXLabel("Data 2");

	private JXLabel l_ignoredData2 = new JXLabel("Ignored Data2");

	/**
	 * Guard that keeps addComponentListener from registering adapters twice.
	 */
	private boolean componentsAdded = false;

	private JPanel simpleLearnPanel;

	/**
	 * Control touched most recently; updateElementsForLearning replaces it only when a control
	 * with a different ID is touched.
	 */
	private ObservableUIComponent_IF last_component;

	private UMJButton b_addToMidimap;

	private UMJButton b_load_midiMap;

	private UMJButton b_save_midiMap;

	private UMJButton b_removeMapEntry;

	private UMJButton b_learn;

	/**
	 * The order matters: the widgets must exist before createTPMidiMapping puts them into panels
	 * and reads cb_messageType. Listeners are attached to the main window's controls last, so
	 * SolvaTo_GUI must already be set up when this runs.
	 */
	public MidiLearnOptions() {
		logger = Logger.getLogger(getClass().getName());
		createAllComponents();
		createTPMidiMapping();
		addComponentListener();
	}

	/**
	 * Creates every widget and attaches its listener. Some listeners use fields that are created
	 * further down, such as tf_channel and cb_UMActions; they only run after the constructor has
	 * finished.
	 */
	private void createAllComponents() {
		// midi device configuration
		UMDefaultComboBoxModel comboBoxModelOutputDevices = new UMDefaultComboBoxModel(MidiDeviceManager
				.getInstance().getAllMidiDevices().toArray());
		cb_midiDevices = new UMJComboBox(comboBoxModelOutputDevices);
		// Swing fires DESELECTED for the old item and SELECTED for the new one, so the state check
		// reopens the device once per switch.
		cb_midiDevices.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (cb_midiDevices.getSelectedItem() != null && e.getStateChange() == ItemEvent.SELECTED) {
					useMidiDevice((MidiDeviceObject) cb_midiDevices.getSelectedItem());
				}
			}
		});

		// shortMessagebox

		tf_shortmessages = new TextArea();
		tf_shortmessages.setRows(5);
		tf_shortmessages.setColumns(15);
		b_useMessage = new UMJButton("use >>");
		b_useMessage.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Does nothing until the first message has arrived.
				if (newMidiMessageObject_in != null) {
					tf_channel.setText(String.valueOf(newMidiMessageObject_in.getChannel()));
					tf_command.setText(String.valueOf(newMidiMessageObject_in.getCommand()));
					tf_data1.setText(String.valueOf(newMidiMessageObject_in.getData1()));
					tf_data2.setText(String.valueOf(newMidiMessageObject_in.getData2()));
				}
			}
		});

		tf_channel = new UMJTextField("");
		tf_command = new UMJTextField("");
		tf_data1 = new UMJTextField("");
		tf_data2 = new UMJTextField("");

		cb_hasMinjorIncrement = new UMJCheckBox("Message has minjor increment");
		cb_absoluteToRelative = new UMJCheckBox("Absolute to relative");

		tf_ignoredData2 = new UMJTextField("   ");

		// action configuration

		l_MessageType = new JXLabel("Messagetype");
		String[] messageTypes = { SIMPLE_ACTION, CONDITIONAL_ACTION, CONDITION_CHANGE_ACTION,
				SIMPLE_OUTPUT_MESSAGE, CONDITIONAL_OUTPUT_MESSAGE, CONDITION_CHANGE_OUTPUT_MESSAGE };
		cb_messageType = new UMJComboBox(messageTypes);
		cb_messageType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					updateVisibleElementsInActionPanel();
				}
			}
		});

		l_target = new JXLabel("Target");
		cb_UMActionTargets = new UMJComboBox(Target.getSelectableTargets().toArray());
		// e.getItem is the newly chosen target. The action combo gets a new model with the simple
		// actions of that target, which keeps the action list in step with the target.
		cb_UMActionTargets.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Target actionTarget = (Target) e.getItem();
					if (actionTarget != null) {
						List<SimpleAction> actionNamesMidiOut = UMActionMap_New_V2
								.getAllSimpleActionsByTarget(actionTarget);
						actionTarget.equals(Target.TARGET_USERDEFINED);
						DefaultComboBoxModel model = new DefaultComboBoxModel(actionNamesMidiOut.toArray());
						cb_UMActions.setModel(model);
					}
				}
			}
		});

		l_action = new JXLabel("Action");
		// The first action list comes from the target selected at creation time, so the two combos
		// start in step.
		cb_UMActions = new UMJComboBox(
				UMActionMap_New_V2.getAllSimpleActionsByTarget((Target) cb_UMActionTargets.getSelectedItem())
						.toArray());

		l_actionID = new JXLabel("Action ID");
		tf_actionID = new UMJTextField("");

		l_playerID = new JXLabel("Player ID");
		// The blank first entry fails Integer.valueOf in addToMidiMap, so picking it gives
		// playerID -1. Index 1 preselects "1".
		String[] playerIDs = { " ", "1", "2" };
		cb_playerID = new UMJComboBox(playerIDs);
		cb_playerID.setSelectedIndex(1);

		cb_directionForeward = new UMJCheckBox("Direction forward");
		// Matches the default of the directionForeward field.
		cb_directionForeward.setSelected(true);

		cb_jogwheeltouchable = new UMJCheckBox("Jogwheel touchable");

		cb_swapSpeed = new UMJCheckBox("Swap speed");

		cb_swapData1Data2 = new UMJCheckBox("Swap Data1 & Data2");

		l_maxRotaryValue = new JXLabel("Jogwheel rotary value");
		// Same value that addToMidiMap and saveSimpleLearn fall back to when this text does not
		// parse.
		tf_maxRotaryValue = new UMJTextField("400");

		l_stateCount = new JXLabel("Statecount");
		tf_stateCount = new UMJTextField("");
		tf_stateCount.setColumns(2);

		l_state = new JXLabel("State");
		tf_state = new UMJTextField("");
		tf_state.setColumns(2);

		b_useConditionalChangeAction = new UMJButton(">>> Use as Condition Change Action >>>");
		// Replaces any earlier choice; the label shows which change action the next conditional
		// entry will use.
		b_useConditionalChangeAction.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (cb_availableConditionalChangeActions.getSelectedItem() != null) {
					SimpleAction sa = (SimpleAction) cb_availableConditionalChangeActions.getSelectedItem();
					if (sa != null) {
						l_usedConditionalChangeActions.setText(sa.toString());
						usedConditionChangeAction = sa;
					}
				}
			}
		});

		b_useConditionAction = new UMJButton(">>> Use as Condition Action >>>");
		// DefaultComboBoxModel copies the array it is given, so later changes to the list do not
		// show up; a new model is built after each append.
		b_useConditionAction.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (cb_availableConditionActions.getSelectedItem() != null) {
					SimpleAction sa = (SimpleAction) cb_availableConditionActions.getSelectedItem();
					if (sa != null) {
						usedConditionalActionslist.add(sa);
						DefaultComboBoxModel model = new DefaultComboBoxModel(
								usedConditionalActionslist.toArray());
						cb_usedConditionActions.setModel(model);
					}
				}
			}
		});

		// Both "available" combos start with the map's input entries. updateComboboxes later
		// replaces them with the actions of those entries.
		cb_availableConditionalChangeActions = new UMJComboBox(midiMap.getMidiInputList().toArray());
		cb_availableConditionalChangeActions.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				e.getStateChange();
			}
		});

		cb_availableConditionActions = new UMJComboBox(midiMap.getMidiInputList().toArray());
		cb_availableConditionActions.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				e.getStateChange();
			}
		});

		l_usedConditionalChangeActions = new JXLabel("");
		cb_usedConditionActions = new UMJComboBox(usedConditionalActionslist.toArray());

		b_addToMidimap = new UMJButton("Add to Midimap");
		b_addToMidimap.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addToMidiMap();
			}
		});

		cb_currentMidimap = new UMJComboBox(midiMap.getMidiInputList().toArray());

		b_removeMapEntry = new UMJButton("Remove Entry");
		b_removeMapEntry.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The contains check turns a selection that is no longer in the map into a no-op.
				// The combos are rebuilt either way.
				if (cb_currentMidimap.getSelectedItem() != null) {
					MidiMessageObject_IN messageObject_in = (MidiMessageObject_IN) cb_currentMidimap
							.getSelectedItem();
					if (midiMap.getMidiInputList().contains(messageObject_in)) {
						midiMap.getMidiInputList().remove(messageObject_in);
					}
					updateComboboxes();
				}
			}
		});

		b_load_midiMap = new UMJButton("Load Midimap");
		b_load_midiMap.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				loadMidiMap();
			}
		});

		b_save_midiMap = new UMJButton("Save Midimap");
		b_save_midiMap.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				saveMidiMap();
			}
		});

		b_learn = new UMJButton("Learn");
		b_learn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The touched-controls list is cleared even when saveSimpleLearn added nothing, so
				// the user has to touch a GUI control again before the next Learn.
				saveSimpleLearn();
				elementsForLearningList.clear();
			}
		});

		// The model comes from the wrapped list; updateComboboxes builds a new one each time the
		// list changes.
		cb_elementForLearning = new UMJComboBox(
				new DefaultComboBoxModel(ObservableComponentToStringWrapper.wrap(elementsForLearningList)));
	}

	/**
	 * The button switches to the mapping card. createTPMidiMapping returns at once if the
	 * constructor has already built the card.
	 */
	@Override
	public UMSubNavi createSubnavi() {
		b_midiMapping = new SubnaviButton(SUBNAVI_ITEM_MIDIMAPPING,
				sf.createMessageNew("setup/midi/jlabel[@id='midimapping']/label"));
		b_midiMapping.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setCardPanel(cardMidiMapping);
			}
		});

		createTPMidiMapping();
		UMSubNavi subnavi = super.createSubnavi();
		subnavi.addButton(b_midiMapping);
		subnavi.setVisible(true);

		return subnavi;
	}

	@Override
	public void setupUI() {
		super.setupUI();

	}

	private JPanel createDeviceSelectionPanel() {

		JPanel deviceSelectionPanel = new JPanel();
		deviceSelectionPanel.setOpaque(false);
		deviceSelectionPanel.setBorder(UMBorderFactory.createTitledBorder("Devices", deviceSelectionPanel));

		deviceSelectionPanel.setLayout(new MyMigLayout("ins 0 ", "", ""));
		deviceSelectionPanel.add(l_midiDevice, "");
		deviceSelectionPanel.add(cb_midiDevices, "grow");

		return deviceSelectionPanel;
	}

	/**
	 * Every open device is closed before the chosen one is used, so the chosen device is the only
	 * one left open. Callers set the map on the device before calling this.
	 */
	void useMidiDevice(MidiDeviceObject midiDeviceObject) {
		// stop the old device
		MidiDeviceManager.getInstance().closeAllOpenMidiDevices();
		MidiDeviceManager.getInstance().useMidiDevice(midiDeviceObject);
	}

	/**
	 * The text area fills the left column across five rows. Later rows skip that column and place
	 * the label row, the "use >>" button and fields, then the options, to its right.
	 */
	private JXPanel createMidiMessagePanel() {
		JXPanel midiMessagePanel = new JXPanel();
		midiMessagePanel.setOpaque(false);

		midiMessagePanel.setBorder(UMBorderFactory.createTitledBorder("Midi-Message", midiMessagePanel));
		midiMessagePanel.setLayout(new MyMigLayout("ins 0 , fill ", "", ""));
		midiMessagePanel.add(tf_shortmessages, "grow, hmax 130, spany 5");
		midiMessagePanel.add(l_channel, "skip , center ");

		midiMessagePanel.add(l_command, "center ");
		midiMessagePanel.add(l_data1, " center");
		midiMessagePanel.add(l_data2, " ");
		midiMessagePanel.add(b_useMessage, "newline, skip, width pref");

		midiMessagePanel.add(tf_channel, " wmin 40 ,center, ");
		midiMessagePanel.add(tf_command, "wmin 40 ,center, ");
		midiMessagePanel.add(tf_data1, "wmin 40 ,center,");
		midiMessagePanel.add(tf_data2, "wmin 40 , wmax 40 , ");

		midiMessagePanel.add(cb_absoluteToRelative, "newline, skip1 ,spanx5, ");
		midiMessagePanel.add(cb_hasMinjorIncrement, "newline, skip1 ,spanx5, ");
		midiMessagePanel.add(l_ignoredData2, "newline,skip 1,spanx1,width pref");
		midiMessagePanel.add(tf_ignoredData2, "spanx4, center, grow");

		return midiMessagePanel;
	}

	/**
	 * Adds the fields of every message type. With hidemode 3, hidden components take no space, so
	 * updateVisibleElementsInActionPanel only has to toggle visibility. The panel is then wrapped
	 * together with the current map combo and the remove button.
	 */
	private JPanel createActionConfigPanel() {
		// actionConfigurationPanel
		actionConfigPanel = new JPanel();
		actionConfigPanel.setOpaque(false);
		actionConfigPanel.setBorder(UMBorderFactory.createTitledBorder("Action / Message", actionConfigPanel));
		actionConfigPanel.setLayout(new MyMigLayout("ins 0 , fill,hidemode 3", "", ""));

		actionConfigPanel.add(l_MessageType, "");
		actionConfigPanel.add(cb_messageType, "grow");

		actionConfigPanel.add(l_target, "newline");
		actionConfigPanel.add(cb_UMActionTargets, "grow");

		actionConfigPanel.add(l_action, " newline");
		actionConfigPanel.add(cb_UMActions, "grow ");

		actionConfigPanel.add(l_actionID, "newline");
		actionConfigPanel.add(tf_actionID, "grow");

		actionConfigPanel.add(l_playerID, "newline");
		actionConfigPanel.add(cb_playerID, "");

		actionConfigPanel.add(l_state, "newline");
		actionConfigPanel.add(tf_state, "grow");

		actionConfigPanel.add(cb_directionForeward, "newline");
		actionConfigPanel.add(cb_jogwheeltouchable, "");
		actionConfigPanel.add(cb_swapSpeed, "newline");
		actionConfigPanel.add(cb_swapData1Data2, "");

		actionConfigPanel.add(l_maxRotaryValue, "newline");
		actionConfigPanel.add(tf_maxRotaryValue, "");

		actionConfigPanel.add(l_stateCount, "newline");
		actionConfigPanel.add(tf_stateCount, "grow");

		actionConfigPanel.add(l_ConditionChangeAction, "newline");
		actionConfigPanel.add(cb_availableConditionalChangeActions, "newline,grow");
		actionConfigPanel.add(b_useConditionalChangeAction, "");
		actionConfigPanel.add(l_usedConditionalChangeActions, "grow");

		actionConfigPanel.add(l_ConditionActions, "newline");
		actionConfigPanel.add(cb_availableConditionActions, "newline,grow");
		actionConfigPanel.add(b_useConditionAction, "");
		actionConfigPanel.add(cb_usedConditionActions, "grow");

		actionConfigPanel.add(b_addToMidimap, "newline");

		// configurationPanel holds actionConfigPanel and Currentmidimap

		JPanel configurationPanel = new JPanel();
		configurationPanel.setOpaque(false);
		configurationPanel.setBorder(UMBorderFactory.createTitledBorder("Configuration", configurationPanel));
		configurationPanel.setLayout(new MyMigLayout("ins 0, hidemode 2 , fill ", "", ""));
		configurationPanel.add(actionConfigPanel, "newline, grow");

		configurationPanel.add(l_currentMidimap, "newline ");
		configurationPanel.add(cb_currentMidimap, "cell 0 3, grow");

		configurationPanel.add(b_removeMapEntry, "cell 0 3");

		// Runs after every field has been added, so the first layout already fits the selected
		// message type.
		updateVisibleElementsInActionPanel();

		return configurationPanel;
	}

	/**
	 * Visibility follows the selected type. For example, with Conditional Action the target and
	 * action combos hide and the action ID field shows. The four checkboxes and the state row
	 * show, statecount hides, and both condition rows show. For the output message types only
	 * action ID and player ID stay visible.
	 */
	void updateVisibleElementsInActionPanel() {
		String item = (String) cb_messageType.getSelectedItem();
		l_target.setVisible(item.equals(SIMPLE_ACTION));
		l_actionID.setVisible(!item.equals(SIMPLE_ACTION));

		l_action.setVisible(item.equals(SIMPLE_ACTION));
		l_playerID.setVisible(true);

		cb_UMActionTargets.setVisible(item.equals(SIMPLE_ACTION));
		tf_actionID.setVisible(!item.equals(SIMPLE_ACTION));

		cb_UMActions.setVisible(item.equals(SIMPLE_ACTION));
		cb_playerID.setVisible(true);

		cb_directionForeward.setVisible(item.equals(SIMPLE_ACTION) | item.equals(CONDITIONAL_ACTION));
		cb_jogwheeltouchable.setVisible(item.equals(SIMPLE_ACTION) | item.equals(CONDITIONAL_ACTION));
		cb_swapSpeed.setVisible(item.equals(SIMPLE_ACTION) | item.equals(CONDITIONAL_ACTION));
		cb_swapData1Data2.setVisible(item.equals(SIMPLE_ACTION) | item.equals(CONDITIONAL_ACTION));

		l_maxRotaryValue.setVisible(item.equals(SIMPLE_ACTION));
		tf_maxRotaryValue.setVisible(item.equals(SIMPLE_ACTION));

		l_stateCount.setVisible(item.equals(CONDITION_CHANGE_ACTION));
		tf_stateCount.setVisible(item.equals(CONDITION_CHANGE_ACTION));

		l_state.setVisible(item.equals(CONDITION_CHANGE_ACTION) | item.equals(CONDITIONAL_ACTION)
				| item.equals(SIMPLE_ACTION));
		tf_state.setVisible(item.equals(CONDITION_CHANGE_ACTION) | item.equals(CONDITIONAL_ACTION)
				| item.equals(SIMPLE_ACTION));

		l_ConditionChangeAction.setVisible(item.equals(CONDITIONAL_ACTION));
		cb_availableConditionalChangeActions.setVisible(item.equals(CONDITIONAL_ACTION));
		b_useConditionalChangeAction.setVisible(item.equals(CONDITIONAL_ACTION));
		l_usedConditionalChangeActions.setVisible(item.equals(CONDITIONAL_ACTION));

		l_ConditionActions.setVisible(item.equals(CONDITIONAL_ACTION));
		cb_availableConditionActions.setVisible(item.equals(CONDITIONAL_ACTION));
		b_useConditionAction.setVisible(item.equals(CONDITIONAL_ACTION));
		cb_usedConditionActions.setVisible(item.equals(CONDITIONAL_ACTION));
	}

	/**
	 * A single column that fills and grows, stacking the device, learn, message and action panels
	 * in that order.
	 */
	private void createTPMidiMapping() {
		if (cardMidiMapping != null) {
			return;
		}
		cardMidiMapping = new CardPanel(this);

		cardMidiMapping.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
		cardMidiMapping.add(createDeviceSelectionPanel(), "");
		cardMidiMapping.add(createSimpleLearnPanel(), "newline");
		cardMidiMapping.add(createMidiMessagePanel(), "newline");
		cardMidiMapping.add(createActionConfigPanel(), "newline");
	}

	/**
	 * Numbered step labels sit next to the widgets used at each step: the touched-control combo,
	 * then the Learn button, then load and save.
	 */
	private JPanel createSimpleLearnPanel() {
		simpleLearnPanel = new JPanel();
		simpleLearnPanel.setOpaque(false);
		simpleLearnPanel.setBorder(UMBorderFactory.createTitledBorder("Action / Message", actionConfigPanel));
		simpleLearnPanel.setLayout(new MyMigLayout("ins 0 , fill,hidemode 3", "", ""));

		simpleLearnPanel.add(l_pushControlInGUI, "");
		simpleLearnPanel.add(cb_elementForLearning, "");
		simpleLearnPanel.add(l_pushMidiControl, "newline");
		simpleLearnPanel.add(l_defineMidiControlBehavior, "newline");
		simpleLearnPanel.add(l_pressLearnButton, "newline");
		simpleLearnPanel.add(b_learn, "");
		simpleLearnPanel.add(b_load_midiMap, "newline");
		simpleLearnPanel.add(b_save_midiMap, "");
		return simpleLearnPanel;
	}

	/**
	 * Nothing is written when the chosen file is null or no device is selected. Otherwise the map
	 * is set on the device, saved as XML and the device is reopened.
	 */
	void saveMidiMap() {
		if (midiMap == null) {
			return;
		}
		JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.instance, SystemPreferences
				.getInstance().getLastDirectory(), false, false);
		fc.setDialogTitle(sf.createMessageNew("setup/midi/midi_learn/message[@id='fc_midimap_export']"));
		fc.setFileFilter(FilenameExtensionFilterEnum.XML.filter);
		fc.showSaveDialog();
		File xmlFile = fc.getSelectedFileWithExtension();
		if (xmlFile != null && cb_midiDevices.getSelectedItem() != null) {
			MidiDeviceObject midiDeviceObject = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
			midiDeviceObject.setMidiMap(midiMap);
			midiMap.save(xmlFile);
			useMidiDevice(midiDeviceObject);
		}
	}

	/**
	 * Learning needs at least one action for the last pushed GUI control and at least two captured
	 * MIDI messages. Otherwise nothing is added and the device is not rebound.
	 */
	void saveSimpleLearn() {
		if (actionIDsList != null && !actionIDsList.isEmpty() && actionIDsList.get(0) != null
				&& last_midiInMessages != null && last_midiInMessages.size() > 1
				&& last_midiInMessages.get(0) != null) {
			// The action is fetched by the first candidate's id, and the setters below configure
			// the object returned by that lookup.
			SimpleAction sa = (SimpleAction) UMActionMap_New_V2.getActionByID(actionIDsList.get(0).getId());
			System.out.println("sa = " + sa);
			if (last_component != null) {
				sa.setPlayerID(last_component.getPlayerID());
			}
			// These options come from the current checkbox state; a rotary value that doesn't
			// parse gives 400, as in addToMidiMap.
			sa.setDirectionForward(cb_directionForeward.isSelected());
			sa.setJogwheelTouchable(cb_jogwheeltouchable.isSelected());
			int rotaryMaxValue = 400;
			try {
				rotaryMaxValue = Integer.valueOf(tf_maxRotaryValue.getText());
			} catch (NumberFormatException e) {
			}
			sa.setRotaryMaxValue(rotaryMaxValue);
			sa.setSwapData1Data2(cb_swapData1Data2.isSelected());
			sa.setSwapSpeed(cb_swapSpeed.isSelected());

			// 1st in Message is the ON variant; 2nd is OFF
			MidiMessageObject_IN mmo_in = last_midiInMessages.get(0);
			// For a slider, the stored input entry gets data2 set to -1 before the action is
			// attached.
			if (last_component != null && last_component instanceof ObservableSlider) {
				mmo_in.setData2(-1);
				if (mmo_in.getCommand() == ShortMessage.PITCH_BEND) {
					mmo_in.setData2(-1);
				}
			}

			mmo_in.setAction(sa);

			midiMap.addMidiInMessage(mmo_in);

			// Output IDs are the action id followed by a suffix: an id X gives "X_on" and "X_off".
			SimpleOutputMessage simpleOutputMessage_on = new SimpleOutputMessage(sa.getId() + "_on");
			SimpleOutputMessage simpleOutputMessage_off = new SimpleOutputMessage(sa.getId() + "_off");

			// The first capture becomes the on message and the second the off message; any further
			// captures are ignored.
			MidiMessageObject mmo_out_on = new MidiMessageObject(last_midiInMessages.get(0).getShortMessage());
			MidiMessageObject mmo_out_off = new MidiMessageObject(last_midiInMessages.get(1).getShortMessage());

			simpleOutputMessage_on.setMidiMessage(mmo_out_on);
			simpleOutputMessage_on.setOn(true);
			simpleOutputMessage_on.setPlayerID(last_component.getPlayerID());

			simpleOutputMessage_off.setMidiMessage(mmo_out_off);
			simpleOutputMessage_off.setOn(false);
			simpleOutputMessage_off.setPlayerID(last_component.getPlayerID());

			midiMap.addMidiOutMessage(simpleOutputMessage_on);
			midiMap.addMidiOutMessage(simpleOutputMessage_off);

			// The entries are already in the map; the device is only reopened when one is
			// selected.
			if (cb_midiDevices.getSelectedItem() != null) {
				MidiDeviceObject midiDeviceObject = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
				midiDeviceObject.setMidiMap(midiMap);
				useMidiDevice(midiDeviceObject);
			}
		}
	}

	/**
	 * Adds an SolvaTo Component to the ObservableComponentsManager.
	 * 
	 * @param rootComponent
	 */
	private void addSolvaToComponentsToObservableComponentsManager(Component rootComponent) {
		if (rootComponent == null) {
			return;
		}
		Component[] components = null;
		if (rootComponent instanceof Container) {
			components = ((Container) rootComponent).getComponents();
			if (components != null) {
				for (Component component : components) {
					ObservableUIComponent_IF observableUIComponent_if;
					// Because of &&, the cast and assignment only happen for observable
					// components. Components with a null ID are not registered but are still
					// searched through.
					if (component instanceof ObservableUIComponent_IF
							&& (observableUIComponent_if = (ObservableUIComponent_IF) component)
									.getObservableUIComponentID() != null) {
						System.out.println("observableUIComponent_if.getObservableUIComponentID() = "
								+ observableUIComponent_if.getObservableUIComponentID());
						ObservableUIComponentsManager.getInstance().addObservableUIComponent(
								observableUIComponent_if);
					}
					// Recursion visits every child, observable or not, so controls nested at any
					// depth are found.
					addSolvaToComponentsToObservableComponentsManager(component);
				}
			}
		}
	}

	/**
	 * Registers one adapter for every component the manager holds, including any that were
	 * registered elsewhere. Button and slider changes go to updateElementsForLearning, while
	 * checkbox changes are ignored.
	 */
	private void addComponentListener() {
		if (componentsAdded) {
			return;
		}
		SolvaToPanel solvaToPanel = SolvaTo_GUI.getInstance().getSolvaToPanel();
		addSolvaToComponentsToObservableComponentsManager(solvaToPanel);
		HashMap<String, ObservableUIComponent_IF> components = ObservableUIComponentsManager.getInstance()
				.getComponents();
		for (ObservableUIComponent_IF comp : components.values()) {
			ObservableAdapter observableAdapter = new ObservableAdapter() {

				@Override
				public void buttonModeChanged(ObservableButton observableButton,
						ObservableButtonStates buttonMode) {
					updateElementsForLearning(observableButton);
				}

				@Override
				public void checkboxModeChanged(ObservableCheckbox observableCheckbox,
						ObservableCheckboxStates checkboxStates) {
				}

				@Override
				public void sliderChanged(ObservableSlider observableSlider, int value) {
					updateElementsForLearning(observableSlider);
				}
			};
			ObservableUIComponentsManager
					.getInstance()
					.addObservableButtonListener(comp.getObservableUIComponentID(), observableAdapter);

		}
		componentsAdded = true;
	}

	/**
	 * The component is stored to the last_component Variable and for the Midi Learn method on push of the
	 * simpleLearnButton.
	 * 
	 * @param component
	 */
	void updateElementsForLearning(ObservableUIComponent_IF component) {

		if (component != null && !elementsForLearningList.contains(component)) {
			elementsForLearningList.add(component);
		}
		updateComboboxes();

		// A new control ID replaces last_component and loads the candidate actions for its type;
		// touching the same control again keeps both.
		if (last_component == null
				|| !last_component.getObservableUIComponentID().equals(component.getObservableUIComponentID())) {
			last_component = component;
			actionIDsList = UMMIDIActionsEnum_New.getPossibleActionsByComponentID(component
					.getObservableUIComponentType());
			System.out.println("last_component = " + last_component.getObservableUIComponentID());
		}
		// Every touch, even of the same control, discards the captured messages. The order is
		// therefore: touch the GUI control, send the MIDI messages, then press Learn.
		last_midiInMessages.clear();

	}

	/**
	 * The map is only loaded when a file is chosen and a device is selected. If MidiMap.load
	 * throws, the assignment is skipped, so the previous map and device binding stay as they were.
	 */
	void loadMidiMap() {
		URL xmlFileURL = null;
		JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.instance, SystemPreferences
				.getInstance().getLastDirectory(), false, false);
		fc.setDialogTitle(sf.createMessageNew("setup/midi/midi_learn/message[@id='fc_midimap_export']"));
		fc.setFileFilter(FilenameExtensionFilterEnum.XML.filter);
		fc.showOpenDialog();
		File xmlFile = fc.getSelectedFileWithExtension();
		if (xmlFile == null) {
			return;
		}

		try {
			xmlFileURL = xmlFile.toURI().toURL();
			if (xmlFileURL != null && cb_midiDevices.getSelectedItem() != null) {
				try {
					midiMap = MidiMap.load(xmlFileURL);
					MidiDeviceObject midiDeviceObject = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
					midiDeviceObject.setMidiMap(midiMap);
					useMidiDevice(midiDeviceObject);
					updateComboboxes();
				} catch (MidiMapException e) {
					e.printStackTrace();
				}
			}
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Couldn't load Midimap. couldn't convert file to URL. File: " + xmlFile,
					e);
		}
	}

	/**
	 * Every scratch field is reset before parsing, so a blank or bad field gives -1 rather than an
	 * older value. Integer.valueOf does not trim spaces: " 5" throws and leaves -1, and a player
	 * ID of " " also gives -1. Output message types add nothing, but the device is still reopened
	 * and the combos rebuilt.
	 */
	void addToMidiMap() {
		playerID = -1;

		channel = -1;
		command = -1;
		data1 = -1;
		data2 = -1;
		maxRotaryValue = 400;
		absoluteToRelative = cb_absoluteToRelative.isSelected();
		hasMinjorIncrement = cb_hasMinjorIncrement.isSelected();
		ignoredData2 = tf_ignoredData2.getText();
		try {
			playerID = Integer.valueOf((String) cb_playerID.getSelectedItem());
		} catch (NumberFormatException e) {
			// nothing
		}
		try {
			channel = Integer.valueOf(tf_channel.getText());
		} catch (NumberFormatException e) {
			// nothing
		}
		try {
			command = Integer.valueOf(tf_command.getText());
		} catch (NumberFormatException e) {
			// nothing
		}
		try {
			data1 = Integer.valueOf(tf_data1.getText());
		} catch (NumberFormatException e) {
			// nothing
		}
		try {
			data2 = Integer.valueOf(tf_data2.getText());
		} catch (NumberFormatException e) {
			// nothing
		}

		directionForeward = cb_directionForeward.isSelected();
		jogwheeltouchable = cb_jogwheeltouchable.isSelected();
		swapSpeed = cb_swapSpeed.isSelected();
		swapData1Data2 = cb_swapData1Data2.isSelected();
		try {
			maxRotaryValue = Integer.valueOf(tf_maxRotaryValue.getText());
		} catch (NumberFormatException e) {
		}
		try {
			statecount = Integer.valueOf(tf_stateCount.getText());
		} catch (NumberFormatException e) {
		}

		try {
			state = Integer.valueOf(tf_state.getText());
		} catch (NumberFormatException e) {
		}
		// The selected item is one of the String constants, so equals picks the branch.
		if (cb_messageType.getSelectedItem().equals(SIMPLE_ACTION)) {
			addSimpleActionToMidimap();
		} else if (cb_messageType.getSelectedItem().equals(CONDITIONAL_ACTION)) {
			addConditionalActionToMidimap();
		} else if (cb_messageType.getSelectedItem().equals(CONDITION_CHANGE_ACTION)) {
			addConditionChangeActionToMidimap();
		}
		if (cb_midiDevices.getSelectedItem() != null) {
			MidiDeviceObject midiDeviceObject = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
			midiDeviceObject.setMidiMap(midiMap);
			useMidiDevice(midiDeviceObject);
		}
		updateComboboxes();
	}

	/**
	 * Every model is rebuilt from the current map. Entries without an action are skipped.
	 * ConditionChangeAction entries go to the change list, and everything else, ConditionalAction
	 * included, goes to the conditional list.
	 */
	void updateComboboxes() {
		DefaultComboBoxModel model = new DefaultComboBoxModel(midiMap.getMidiInputList().toArray());
		cb_currentMidimap.setModel(model);
		availableConditionalActionslist.clear();
		availableConditionChangeActionslist.clear();
		List<MidiMessageObject_IN> midiInputList = midiMap.getMidiInputList();
		if (midiInputList != null) {
			for (MidiMessageObject_IN in : midiInputList) {
				MidiMessageObject_IN mmo_in;
				if ((mmo_in = in).getAction() != null) {
					if (mmo_in.getAction() instanceof ConditionChangeAction) {
						availableConditionChangeActionslist.add(mmo_in.getAction());
					} else {
						availableConditionalActionslist.add(mmo_in.getAction());
					}
				}
			}
		}
		cb_availableConditionActions.setModel(new DefaultComboBoxModel(availableConditionalActionslist
				.toArray()));
		cb_availableConditionalChangeActions.setModel(new DefaultComboBoxModel(availableConditionChangeActionslist
				.toArray()));

		Collections.reverse(elementsForLearningList);
		cb_elementForLearning.setModel(new DefaultComboBoxModel(ObservableComponentToStringWrapper
				.wrap(elementsForLearningList)));
	}

	/**
	 * The chosen change action carries over into the next conditional entry until the user
	 * changes it. The list of used condition actions is cleared, so the next entry starts empty.
	 */
	private void addConditionalActionToMidimap() {
		ConditionalAction ca = new ConditionalAction();
		// The change combo only holds ConditionChangeAction items once updateComboboxes has run; a
		// null value casts without error.
		ca.setConditionChangeAction((ConditionChangeAction) usedConditionChangeAction);
		// The array copies the queued actions before the list is cleared, so ca keeps them.
		ca.setActions(usedConditionalActionslist.toArray(new SimpleAction[0]));
		usedConditionalActionslist.clear();
		cb_usedConditionActions.setModel(new DefaultComboBoxModel(usedConditionalActionslist.toArray()));
		ca.setPlayerID(playerID);
		ca.setDirectionForward(directionForeward);
		ca.setJogwheelTouchable(jogwheeltouchable);
		ca.setRotaryMaxValue(maxRotaryValue);
		ca.setSwapData1Data2(swapData1Data2);
		ca.setSwapSpeed(swapSpeed);
		MidiMessageObject_IN mmo_in = new MidiMessageObject_IN();
		// Fields that did not parse in addToMidiMap arrive here as -1.
		mmo_in.setMessageData(channel, command, data1, data2);
		mmo_in.setAction(ca);
		midiMap.addMidiInMessage(mmo_in);

	}

	private void addConditionChangeActionToMidimap() {

		// The action ID is taken from the text field unchanged. statecount is whatever
		// addToMidiMap last parsed.
		ConditionChangeAction cca = new ConditionChangeAction(tf_actionID.getText(), statecount);
		// A state of -1 skips setState. A field of "2" gives setState(2), while a blank field
		// reuses the previous value, or -1 when there is none.
		if (state >= 0) {
			cca.setState(state);
		}
		cca.setPlayerID(playerID);
		MidiMessageObject_IN mmo_in = new MidiMessageObject_IN();
		mmo_in.setMessageData(channel, command, data1, data2);
		mmo_in.setAction(cca);
		midiMap.addMidiInMessage(mmo_in);
	}

	/**
	 * Does nothing when no simple action is selected. The action is fetched again by the selected
	 * item's id, and that returned object is configured.
	 */
	private void addSimpleActionToMidimap() {
		if (cb_UMActions.getSelectedItem() != null
				&& (cb_UMActions.getSelectedItem() instanceof SimpleAction)) {
			SimpleAction sa = (SimpleAction) UMActionMap_New_V2
					.getActionByID(((SimpleAction) cb_UMActions.getSelectedItem()).getId());
			sa.setPlayerID(playerID);
			sa.setDirectionForward(directionForeward);
			sa.setJogwheelTouchable(jogwheeltouchable);
			sa.setRotaryMaxValue(maxRotaryValue);
			sa.setSwapData1Data2(swapData1Data2);
			sa.setSwapSpeed(swapSpeed);
			MidiMessageObject_IN mmo_in = new MidiMessageObject_IN();
			mmo_in.setMessageData(channel, command, data1, data2);
			mmo_in.setAction(sa);
			midiMap.addMidiInMessage(mmo_in);
		}
	}

	@Override
	public boolean applyChanges() {
		// Always succeeds, because edits are applied as they are made.
		return true;
	}

	@Override
	public void cancelChanges() {
	}

	@Override
	public void readState() {
	}

	@Override
	public void showIt() {

	}

	/**
	 * Each non-null message is appended to the capture list, which grows until the next GUI
	 * control touch, and is kept as the latest message for the "use >>" button.
	 */
	public void updateShortmessageTextarea(MidiMessageObject_IN newMidiMessageObject_in) {
		if (newMidiMessageObject_in == null || tf_shortmessages == null) {
			return;
		}
		last_midiInMessages.add(newMidiMessageObject_in);

		this.newMidiMessageObject_in = newMidiMessageObject_in;
	}

}
