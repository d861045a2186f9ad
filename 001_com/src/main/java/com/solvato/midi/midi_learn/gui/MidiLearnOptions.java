/*
 * Builds the MIDI-mapping settings card, where the user picks a MIDI input device, watches
 * incoming messages and maps them to actions in a MidiMap that can be saved to and loaded from
 * XML. Entries are made in two ways: by hand, by filling the channel, command and data fields and
 * choosing a message type (addToMidiMap), or by learning, where touching a registered GUI control
 * (updateElementsForLearning) and then sending MIDI messages (updateShortmessageTextarea) lets the
 * Learn button build the entry (saveSimpleLearn). After each change to the map, the selected
 * device is given the map and reopened through useMidiDevice, and updateComboboxes rebuilds the
 * lists shown from the map. The constructor must create the components before the panel builders,
 * which add those same fields to layouts.
 */
package com.solvato.midi.midi_learn.gui;

import com.solvato.action.ControlTarget;
import com.solvato.gui.components.ObservableAdapter;
import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableCheckbox;
import com.solvato.gui.components.CheckboxState;
import com.solvato.gui.components.ObservableSlider;
import com.solvato.gui.components.ObservableUIComponent;
import com.solvato.gui.components.ObservableRegistry;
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
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

/**
 * Holds the map being edited in midiMap, plus the form values that addToMidiMap parses from the
 * text fields before one of the add helpers reads them.
 */
public class MidiLearnOptions extends AbstractOptions {




	/**
	 * Key of the sub-navigation button; it is also put into the message path used to look up that
	 * button's label.
	 */
	public static final String SUBNAVI_ITEM_MIDIMAPPING = "midimapping";

	private MidiPreferences prefs = MidiPreferences.getInstance();

	private CardPanel cardMidiMapping;
	private SubnaviButton b_midiMapping;

	private UMJComboBox cb_midiDevices;
	private UMJTextField tf_channel;
	private UMJTextField tf_command;
	private UMJTextField tf_data1;
	private UMJTextField tf_data2;
	private TextArea tf_shortmessages;
	private UMJCheckBox cb_absoluteToRelative;
	private UMJCheckBox cb_hasMinjorIncrement;
	private UMJTextField tf_ignoredData2;
	private UMJComboBox cb_UMActions;
	private UMJComboBox cb_playerID;
	private UMJComboBox cb_UMActionTargets;
	private UMJButton b_useMessage;
	private UMJCheckBox cb_directionForeward;
	private UMJCheckBox cb_jogwheeltouchable;
	private UMJCheckBox cb_swapSpeed;
	private UMJCheckBox cb_swapData1Data2;
	private UMJTextField tf_maxRotaryValue;
	/**
	 * Most recent message passed to updateShortmessageTextarea; null until the first one arrives,
	 * and the "use >>" button copies its four values into the form fields.
	 */
	private MidiMessageObject_IN newMidiMessageObject_in;

	/**
	 * The six strings are both the items of cb_messageType and the values compared in
	 * updateVisibleElementsInActionPanel and addToMidiMap; addToMidiMap creates a map entry only
	 * for the first three.
	 */
	private static String SIMPLE_ACTION = "Simple Action";
	private static String CONDITIONAL_ACTION = "Conditional Action";
	private static String CONDITION_CHANGE_ACTION = "Condition Change Action";
	private static String SIMPLE_OUTPUT_MESSAGE = "Simple Outputmessage";
	private static String CONDITIONAL_OUTPUT_MESSAGE = "Conditional Outputmessage";
	private static String CONDITION_CHANGE_OUTPUT_MESSAGE = "Condition Change Outputmessage";
	
	private UMJComboBox cb_messageType;


	/**
	 * Replaced as a whole by loadMidiMap; combo box models are built from snapshots of its lists,
	 * so updateComboboxes has to run after every change for the GUI to match.
	 */
	private MidiMap midiMap = new MidiMap();

	/**
	 * Scratch values parsed by addToMidiMap; each call resets them to -1 first, so -1 means the
	 * field was empty or not a whole number.
	 */
	private int playerID, channel, command, data1, data2;


	/**
	 * Copies of the checkbox and field states taken by addToMidiMap; maxRotaryValue falls back to
	 * 400 when its field does not parse.
	 */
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

	private UMJTextField  tf_stateCount;

	private UMJTextField tf_state;

	private JXLabel l_playerID;

	/**
	 * Unlike the values above, these are not reset on each addToMidiMap call, so a field that
	 * fails to parse keeps the last good value: State "2" in one entry and an empty State in the
	 * next still gives 2.
	 */
	private Integer statecount = -1;

	private Integer state = -1;

	private UMJComboBox cb_currentMidimap;





	private UMJComboBox cb_elementForLearning;
	/**
	 * GUI controls touched since the last Learn; updateElementsForLearning adds each one only
	 * once, and the Learn button empties the list.
	 */
	private ArrayList<ObservableUIComponent> elementsForLearningList = new ArrayList<ObservableUIComponent>();

	private JXLabel l_MessageType;

	private JXLabel l_currentMidimap = new JXLabel("Current Midimap");






	private JXLabel l_ConditionActions = new JXLabel("Conditional Actions");

	private JXLabel l_ConditionChangeAction = new JXLabel("Condition Change Action");

	private UMJComboBox cb_availableConditionalChangeActions;
	private UMJComboBox cb_availableConditionActions;

	private UMJButton b_useConditionalChangeAction;
	private UMJButton b_useConditionAction;

	/**
	 * Rebuilt by updateComboboxes from the actions in the map entries: condition change actions go
	 * into the second list, all other actions into the first.
	 */
	private ArrayList<SimpleAction> availableConditionalActionslist = new ArrayList<SimpleAction>();
	private ArrayList<SimpleAction>  availableConditionChangeActionslist = new ArrayList<SimpleAction>();

	/**
	 * Actions picked with the "Use as Condition Action" button, duplicates included;
	 * addConditionalActionToMidimap copies and then empties it.
	 */
	private ArrayList<SimpleAction>  usedConditionalActionslist= new ArrayList<SimpleAction>();

	/**
	 * MIDI messages received since the last GUI control change; updateElementsForLearning clears
	 * it, so learning needs a control touch first and then at least two messages.
	 */
	private ArrayList<MidiMessageObject_IN> last_midiInMessages = new ArrayList<MidiMessageObject_IN>();

	/**
	 * Set by the "Use as Condition Change Action" button and cast to ConditionChangeAction when a
	 * conditional action is built; adding an entry does not clear it, so later conditional actions
	 * reuse it until another is chosen.
	 */
	private SimpleAction usedConditionChangeAction;
	
	
	private UMJComboBox cb_usedConditionActions;

	private JXLabel l_usedConditionalChangeActions;

	// SIMPLE LEARN

	private JXLabel l_pushControlInGUI = new JXLabel("1. Push Control in GUI");

	private JXLabel l_pushMidiControl = new JXLabel("2. Push Midi Control");

	private JXLabel l_defineMidiControlBehavior = new JXLabel("3. Define Midi Control behavior");

	private JXLabel l_pressLearnButton = new JXLabel("4. Press Learn-Button");

	/**
	 * Possible actions for the type of last_component; saveSimpleLearn reads only the first
	 * element.
	 */
	private ArrayList<UMMIDIActionsEnum_New> actionIDsList = new ArrayList<UMMIDIActionsEnum_New>();

	/**
	 * GUI control whose actions are in actionIDsList; replaced only when a control with a
	 * different ID is touched.
	 */
	private ObservableUIComponent last_component;

	private int lastPlayerID = -1;






	private JXLabel l_midiDevice = new JXLabel("Midi Device");
	private JXLabel l_channel = new JXLabel("Channel");
	private JXLabel l_command = new JXLabel("Command");
	private JXLabel l_data1 = new JXLabel("Data 1");
	private JXLabel l_data2 = new JXLabel("Data 2");
	private JXLabel l_ignoredData2 = new JXLabel("Ignored Data2");
	/**
	 * Makes addComponentListener a one-time step, so repeated calls do not attach a second set of
	 * listeners.
	 */
	private boolean componentsAdded = false;

	private JPanel simpleLearnPanel;
	private UMJButton b_addToMidimap;
	private UMJButton b_load_midiMap;
	private UMJButton b_save_midiMap;

	private UMJButton b_removeMapEntry;
	private UMJButton b_learn;










							   /**
							    * Component creation has to come first because the panel builders
							    * add those fields; createTPMidiMapping returns early once
							    * cardMidiMapping exists, so whichever of this call and the one in
							    * createSubnavi runs second builds nothing.
							    */
							   public MidiLearnOptions()
							   {
								   // Sets the inherited logger, which loadMidiMap uses for its
								   // warning.
								   logger = Logger.getLogger(getClass().getName());


								   createAllComponents();
								   createTPMidiMapping();
								   // Needs the main GUI instance, because it walks the main panel
								   // to find the controls that learning listens to.
								   addComponentListener();

							   }



	/**
	 * Creates every control and wires its listener. cb_UMActionTargets is created before
	 * cb_UMActions so that the action list can be filled for the target that is selected at
	 * creation.
	 */
	private void createAllComponents() {

		// The device list is read from the manager once, here; nothing in this class refreshes it
		// later.
		UMDefaultComboBoxModel comboBoxModelOutputDevices = new UMDefaultComboBoxModel(MidiDeviceManager.getInstance().getAllMidiDevices().toArray());
		cb_midiDevices = new UMJComboBox(comboBoxModelOutputDevices);
		cb_midiDevices.addItemListener(new ItemListener()
		{

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				if(cb_midiDevices.getSelectedItem()!=null)
				{
					// Item listeners fire for both the deselected and the selected item; only the
					// selection opens a device, so each change opens one device.
					if(itemEvent.getStateChange()==ItemEvent.SELECTED)
					{
						useMidiDevice((MidiDeviceObject) cb_midiDevices.getSelectedItem());
					}
				}


			}
		});
		tf_shortmessages = new TextArea();
		tf_shortmessages.setRows(5);
		tf_shortmessages.setColumns(15);
		b_useMessage = new UMJButton("use >>");
		b_useMessage.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent actionEvent) {

				// Does nothing until a message has arrived.
				if(newMidiMessageObject_in!=null)
				{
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
		cb_hasMinjorIncrement = new UMJCheckBox("Message has minjor increment");;
		cb_absoluteToRelative = new UMJCheckBox("Absolute to relative");
		tf_ignoredData2 = new UMJTextField("   ");

		l_MessageType = new JXLabel("Messagetype");
		// JComboBox selects the first array item, so Simple Action is the initial type and the
		// initial visibility follows it.
		String[] messageTypes = {SIMPLE_ACTION,CONDITIONAL_ACTION,CONDITION_CHANGE_ACTION,SIMPLE_OUTPUT_MESSAGE,CONDITIONAL_OUTPUT_MESSAGE,CONDITION_CHANGE_OUTPUT_MESSAGE};
		cb_messageType = new UMJComboBox( messageTypes);
		cb_messageType.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				
				// Reacting only to SELECTED runs the visibility update once per change, not a
				// second time for the deselection.
				if(itemEvent.getStateChange()==ItemEvent.SELECTED)
				updateVisibleElementsInActionPanel();
			}
		});
		l_target = new JXLabel("Target");
		cb_UMActionTargets = new UMJComboBox(ControlTarget.listNonSoundPlayerTargets().toArray());
		cb_UMActionTargets.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED)
				{
					ControlTarget actionTarget = (ControlTarget) e.getItem();
					if(actionTarget!=null)
					{
						// Replaces the action list with the actions for the newly selected target.
						ArrayList<SimpleAction> actionNamesMidiOut = UMActionMap_New_V2.getAllSimpleActionsByTarget(actionTarget);
						if(actionTarget.equals(ControlTarget.TARGET_USERDEFINED ));

						DefaultComboBoxModel model = new DefaultComboBoxModel(actionNamesMidiOut.toArray());
						cb_UMActions.setModel(model);
					}


				}
			}
		});

		l_action = new JXLabel("Action");
		// Filled from the target selected at creation; the target listener swaps in a new model on
		// each later change.
		cb_UMActions = new UMJComboBox(UMActionMap_New_V2.getAllSimpleActionsByTarget((ControlTarget) cb_UMActionTargets.getSelectedItem()).toArray());

		l_actionID = new JXLabel("Action ID");
		tf_actionID = new UMJTextField("");

		l_playerID = new JXLabel("Player ID");
		// Index 1 selects "1" by default; the blank entry does not parse as a number, so
		// addToMidiMap leaves playerID at -1 for it.
		String[] playerIDs = {" ","1","2"};
		cb_playerID = new UMJComboBox(playerIDs);
		cb_playerID.setSelectedIndex(1);

		cb_directionForeward = new UMJCheckBox("Direction forward");
		cb_directionForeward.setSelected(true);
		cb_jogwheeltouchable = new UMJCheckBox("Jogwheel touchable");
		cb_swapSpeed = new UMJCheckBox("Swap speed");
		cb_swapData1Data2 = new UMJCheckBox("Swap Data1 & Data2");

		l_maxRotaryValue = new JXLabel("Jogwheel rotary value");
		// Same value as the fallback used when this field does not parse.
		tf_maxRotaryValue = new UMJTextField("400");

		l_stateCount = new JXLabel("Statecount");
		tf_stateCount = new UMJTextField("");
		tf_stateCount.setColumns(2);

		l_state = new JXLabel("State");
		tf_state = new UMJTextField("");
		tf_state.setColumns(2);

		b_useConditionalChangeAction = new UMJButton(">>> Use as Condition Change Action >>>");
		b_useConditionalChangeAction.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {

				if(cb_availableConditionalChangeActions.getSelectedItem()!=null)
				{
					SimpleAction sa = (SimpleAction) cb_availableConditionalChangeActions.getSelectedItem();
					if(sa != null)
					{
						// The label shows the chosen action, and the field keeps it for the next
						// conditional action.
						l_usedConditionalChangeActions.setText(sa.toString());
						usedConditionChangeAction = sa;
					}
				}


			}
		});
		b_useConditionAction = new UMJButton(">>> Use as Condition Action >>>");
		b_useConditionAction.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {
				if(cb_availableConditionActions.getSelectedItem()!=null)
				{
					SimpleAction sa = (SimpleAction) cb_availableConditionActions.getSelectedItem();
					if(sa != null)
					{
						// Appends with no duplicate check, then shows the whole list again in the
						// used-actions combo box.
						usedConditionalActionslist.add(sa);

						DefaultComboBoxModel model = new DefaultComboBoxModel(usedConditionalActionslist.toArray());
						cb_usedConditionActions.setModel(model);
					}
				}

			}
		});

		// The initial contents come from the map's input list; updateComboboxes later replaces
		// this model and the next one with action lists.
		cb_availableConditionalChangeActions = new UMJComboBox(midiMap.getMidiInputList().toArray());
		cb_availableConditionalChangeActions.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == e.SELECTED)
				{

				}
			}
		});
		cb_availableConditionActions = new UMJComboBox(midiMap.getMidiInputList().toArray());
		cb_availableConditionActions.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == e.SELECTED)
				{

				}
			}
		});
		l_usedConditionalChangeActions = new JXLabel("");
		cb_usedConditionActions = new UMJComboBox(usedConditionalActionslist.toArray());




		b_addToMidimap = new UMJButton("Add to Midimap");
		b_addToMidimap.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {

				addToMidiMap();

			}
		});

		// Lists the map's input entries, the items that Remove Entry acts on.
		cb_currentMidimap = new UMJComboBox(midiMap.getMidiInputList().toArray());

		b_removeMapEntry = new UMJButton("Remove Entry");
		b_removeMapEntry.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent actionEvent) {

				if(cb_currentMidimap.getSelectedItem()!=null)
				{
					MidiMessageObject_IN mmo_in = (MidiMessageObject_IN) cb_currentMidimap.getSelectedItem();

					// Removes the entry only if the map still holds it, then rebuilds every list
					// from the map.
					if(midiMap.getMidiInputList().contains(mmo_in))
					{
						midiMap.getMidiInputList().remove(mmo_in);
					}

					updateComboboxes();

				}


			}
		});

		b_load_midiMap = new UMJButton("Load Midimap");
		b_load_midiMap.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {

				loadMidiMap();

			}
		});

		b_save_midiMap = new UMJButton("Save Midimap");
		b_save_midiMap.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {

				saveMidiMap();

			}
		});

		b_learn = new UMJButton("Learn");
		b_learn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {
				// Learns from the state gathered so far, then forgets the touched controls for the
				// next round.
				saveSimpleLearn();	
				elementsForLearningList.clear();

			}
		});

		// Built from the wrapped list of touched controls; updateComboboxes rebuilds this model
		// the same way.
		cb_elementForLearning = new UMJComboBox(new DefaultComboBoxModel(ObservableComponentToStringWrapper.wrap(elementsForLearningList)));


	}
	/**
	 * Adds the MIDI mapping button to the inherited sub-navigation; the button shows
	 * cardMidiMapping, which createTPMidiMapping builds here if it does not exist yet.
	 */
	@Override
	protected UMSubNavi createSubnavi() {
		// The label text is looked up through sf by a path that contains the item key.
		b_midiMapping = new SubnaviButton(SUBNAVI_ITEM_MIDIMAPPING, sf.createMessageNew("setup/midi/jlabel[@id='" + SUBNAVI_ITEM_MIDIMAPPING + "']/label"));
		b_midiMapping.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCardPanel(cardMidiMapping);
			}
		});
		createTPMidiMapping();

		UMSubNavi p = super.createSubnavi();
		p.addButton(b_midiMapping);
		p.setVisible(true);
		return p;
	}



	@Override
	protected void setupUI() {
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
	 * Closes every open device before using the new one, so only the chosen device stays open; the
	 * add, learn, save and load paths call this after giving the device the current map.
	 */
	private void useMidiDevice(MidiDeviceObject midiDeviceObject) {

		MidiDeviceManager.getInstance().closeAllOpenMidiDevices();
		MidiDeviceManager.getInstance().useMidiDevice(midiDeviceObject);

	}

	/**
	 * Lays out the message area: the text area spans five rows in the first column, so the labels
	 * and fields on those rows skip that column.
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
	 * Builds the action form inside a Configuration panel that also holds the current-map list and
	 * Remove Entry. With hidemode 3, the components hidden by updateVisibleElementsInActionPanel
	 * give up their space.
	 */
	private JPanel createActionConfigPanel() {


		actionConfigPanel = new JPanel();
		actionConfigPanel.setOpaque(false);
		actionConfigPanel.setBorder(UMBorderFactory.createTitledBorder("Action / Message", actionConfigPanel));
		actionConfigPanel.setLayout(new MyMigLayout("ins 0 , fill,hidemode 3", "", ""));

		//ACTION CONFIG PANEL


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


		JPanel configurationPanel = new JPanel();
		configurationPanel.setOpaque(false);
		configurationPanel.setBorder(UMBorderFactory.createTitledBorder("Configuration", configurationPanel));
		configurationPanel.setLayout(new MyMigLayout("ins 0, hidemode 2 , fill ", "", ""));
		configurationPanel.add(actionConfigPanel, "newline, grow");


		configurationPanel.add(l_currentMidimap, "newline ");
		// The map list and the remove button share cell 0 3, which puts them side by side on that
		// row.
		configurationPanel.add(cb_currentMidimap, "cell 0 3, grow");
		configurationPanel.add(b_removeMapEntry, "cell 0 3");


		// show only the entries relevant for the selected message type
		updateVisibleElementsInActionPanel();

		return configurationPanel;
	}

	/**
	 * Shows only the elements of the action panel that are relevant for the selected message type.
	 */
	private void updateVisibleElementsInActionPanel() {

		// The combo box holds only fixed strings, so a selected item is always present. For
		// Conditional Action this shows Action ID, Player ID, the four checkboxes, State and both
		// condition sections, and hides Target, Action, the rotary value and Statecount.
		String item = (String) cb_messageType.getSelectedItem();
		
		
		l_target.setVisible(item.equals(SIMPLE_ACTION));
		l_actionID.setVisible(!item.equals(SIMPLE_ACTION));
		l_action.setVisible(item.equals(SIMPLE_ACTION));
		l_playerID.setVisible(true);

		cb_UMActionTargets.setVisible(item.equals(SIMPLE_ACTION));
		tf_actionID.setVisible(!item.equals(SIMPLE_ACTION));
		cb_UMActions.setVisible(item.equals(SIMPLE_ACTION));
		cb_playerID.setVisible(true);

		// The non-short-circuit | gives the same result as || here, because both sides are plain
		// equality tests.
		cb_directionForeward.setVisible(item.equals(SIMPLE_ACTION)|item.equals(CONDITIONAL_ACTION));
		cb_jogwheeltouchable.setVisible(item.equals(SIMPLE_ACTION)|item.equals(CONDITIONAL_ACTION));
		cb_swapSpeed.setVisible(item.equals(SIMPLE_ACTION)|item.equals(CONDITIONAL_ACTION));
		cb_swapData1Data2.setVisible(item.equals(SIMPLE_ACTION)|item.equals(CONDITIONAL_ACTION));

		l_maxRotaryValue.setVisible(item.equals(SIMPLE_ACTION));
		tf_maxRotaryValue.setVisible(item.equals(SIMPLE_ACTION));

		l_stateCount.setVisible(item.equals(CONDITION_CHANGE_ACTION));
		tf_stateCount.setVisible(item.equals(CONDITION_CHANGE_ACTION));

		// State is offered for the three action types and hidden for the three output-message
		// types.
		l_state.setVisible(item.equals(CONDITION_CHANGE_ACTION)|item.equals(CONDITIONAL_ACTION)|item.equals(SIMPLE_ACTION));
		tf_state.setVisible(item.equals(CONDITION_CHANGE_ACTION)|item.equals(CONDITIONAL_ACTION)|item.equals(SIMPLE_ACTION));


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
	 * Builds the card once, stacking device selection, simple learn, message and configuration
	 * panels from top to bottom.
	 */
	private void createTPMidiMapping() {
		if (cardMidiMapping != null)
			return;

		cardMidiMapping = new CardPanel(this);
		cardMidiMapping.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
		cardMidiMapping.add(createDeviceSelectionPanel(), "");
		cardMidiMapping.add(createSimpleLearnPanel(), "newline");

		cardMidiMapping.add(createMidiMessagePanel(), "newline");
		cardMidiMapping.add(createActionConfigPanel(), "newline");

	}
	/**
	 * Shows the four learning steps, each next to the control it refers to, plus the load and save
	 * buttons.
	 */
	private  JPanel createSimpleLearnPanel() {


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
	 * Asks for an XML file to save to. The file is written only when a device is selected, and
	 * that device is then given the map and reopened.
	 */
	private void saveMidiMap()
	{
		if(midiMap == null) return;

		JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.instance, SystemPreferences.getInstance().getLastDirectory(), false, false);
		fc.setDialogTitle( sf.createMessageNew( "setup/midi/midi_learn/message[@id='fc_midimap_export']" ) );
		fc.setFileFilter( FilenameExtensionFilterEnum.XML.filter );
		fc.showSaveDialog();
		// null means no file was chosen, and nothing is saved.
		final File xmlFile = fc.getSelectedFileWithExtension();

		if ( null != xmlFile ) {

			if(cb_midiDevices.getSelectedItem()!=null)
			{
				MidiDeviceObject midiDeviceObject = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
				midiDeviceObject.setMidiMap(midiMap);
				midiMap.save(xmlFile);
				useMidiDevice(midiDeviceObject);
			}

		}

	}

	private void saveSimpleLearn()
	{
		// Learning needs a GUI control that offered possible actions and at least two received
		// MIDI messages. The first possible action is always the one learned.
		if(actionIDsList!=null && !actionIDsList.isEmpty() && actionIDsList.get(0)!=null && last_midiInMessages!=null && last_midiInMessages.size() > 1 && last_midiInMessages.get(0)!=null )
		{


			// Looks the action up by the ID of the first possible action, then sets the player and
			// checkbox settings on that returned object.
			SimpleAction sa = (SimpleAction) UMActionMap_New_V2.getActionByID(actionIDsList.get(0).getId());
			System.out.println("sa = " + sa);

			if(last_component!=null) sa.setPlayerID(last_component.getPlayerID());
			sa.setDirectionForward(cb_directionForeward.isSelected());
			sa.setJogwheelTouchable(cb_jogwheeltouchable.isSelected());
			// Keeps 400 when the rotary field does not hold a whole number.
			int rotaryMaxValue = 400;
			try
			{
				rotaryMaxValue = Integer.valueOf(tf_maxRotaryValue.getText());
			}
			catch(NumberFormatException e1){

			}
			sa.setRotaryMaxValue(rotaryMaxValue);
			sa.setSwapData1Data2(cb_swapData1Data2.isSelected());
			sa.setSwapSpeed(cb_swapSpeed.isSelected());
			MidiMessageObject_IN mmo_in = last_midiInMessages.get(0);
			// For a slider, data2 of the stored message is overwritten with -1, the value
			// addToMidiMap uses for an empty or non-numeric Data 2 field.
			if(last_component!=null && last_component instanceof ObservableSlider)
			{
				mmo_in.setData2(-1);
				if(mmo_in.getCommand() == 224)
				{
					mmo_in.setData2(-1);
				}


			}

			// The same message object that is held in last_midiInMessages becomes the map's input
			// entry.
			mmo_in.setAction(sa);

			midiMap.addMidiInMessage(mmo_in);

			// Output messages are named after the action ID plus "_on" or "_off"; an action with
			// ID play yields play_on and play_off.
			SimpleOutputMessage simpleOutputMessage_on = new SimpleOutputMessage(sa.getId() + "_on");
			SimpleOutputMessage simpleOutputMessage_off = new SimpleOutputMessage(sa.getId() + "_off");

			// The first received message becomes the "on" output and the second the "off" output;
			// messages after the second are not used.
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

			// Gives the selected device the updated map and reopens it, so the learned mapping
			// takes effect.
			if(cb_midiDevices.getSelectedItem()!=null)
			{
				MidiDeviceObject midiDeviceObject = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
				midiDeviceObject.setMidiMap(midiMap);
				useMidiDevice(midiDeviceObject);
			}


		}

	}

	/**
	 * Walks the component tree depth first and registers each ObservableUIComponent that has a
	 * non-null ID; null roots and non-container components end the walk on their branch.
	 */
	private void addSolvaToComponentsToObservableComponentsManager(
			Component rootComponent) {
		if(rootComponent ==null) return;

		if(rootComponent instanceof Container)
		{
			Component[] componentList = ((Container) rootComponent).getComponents();

			if(componentList!= null)
			{
				for(Component component:componentList)
				{
					if(component instanceof ObservableUIComponent)
					{
						ObservableUIComponent observableUIComponent_if = (ObservableUIComponent) component;
						if(( observableUIComponent_if).getObservableUIComponentID() !=null)
						{
							System.out.println("observableUIComponent_if.getObservableUIComponentID() = " + observableUIComponent_if.getObservableUIComponentID());
							ObservableRegistry.getInstance().register(observableUIComponent_if);
						}
					}


					// Descends into every child, registered ones included, so controls nested
					// inside other controls are found too.
					addSolvaToComponentsToObservableComponentsManager(component);

				}
			}
		}

	}
	/**
	 * Registers the main panel's controls once, then attaches an adapter to every component in the
	 * registry, including ones registered elsewhere. Slider and button changes feed learning,
	 * while checkbox changes do nothing.
	 */
	private void addComponentListener()
	{

		if(componentsAdded) return;

		SolvaToPanel solvaToPanel = SolvaTo_GUI.getInstance().getSolvaToPanel();

		addSolvaToComponentsToObservableComponentsManager(solvaToPanel);


		// Iterates the values of the registry's map; listeners are then attached by each
		// component's ID.
		HashMap<String, ObservableUIComponent> componentHashMap = ObservableRegistry.getInstance().getComponents();
		Collection<ObservableUIComponent> componetList = componentHashMap.values();

		for(final ObservableUIComponent comp:componetList)
		{


			ObservableAdapter observableAdapter = new ObservableAdapter() {

				@Override
				public void sliderChanged(final ObservableSlider slider, int value) {

					updateElementsForLearning(slider);

				};


				@Override
				public void checkboxModeChanged( final ObservableCheckbox checkbox, CheckboxState changedState ) {

				}

				@Override
				public void buttonModeChanged(final ObservableButton button, ButtonMode changedMode) {

					updateElementsForLearning(button);

				}
			};
			ObservableRegistry.getInstance().addListener(comp.getObservableUIComponentID(), observableAdapter);
		}

		componentsAdded = true;

	}
	/**
	 * Records the touched control, refreshes the lists, loads the possible actions when the
	 * control's ID differs from the last one, and always clears the received messages. For
	 * example, touching slider A and then sending m1 and m2 makes Learn map m1 with on m1 and off
	 * m2; touching A again first would clear m1 and m2.
	 */
	private void updateElementsForLearning(ObservableUIComponent component) {


		if(component!=null)
		{
			if(!elementsForLearningList.contains(component))
			{
				elementsForLearningList.add(component);

			}
		}

		updateComboboxes();

		if(last_component==null || !last_component.getObservableUIComponentID().equals(component.getObservableUIComponentID()))
		{
			last_component = component;
			// Looks up the possible actions with the component's type, so controls of the same
			// type offer the same actions.
			actionIDsList = UMMIDIActionsEnum_New.getPossibleActionsByComponentID(component.getObservableUIComponentType());

			System.out.println("last_component = " + last_component.getObservableUIComponentID());

		}

		// Runs on every change, even for the same control, so moving a GUI control after sending
		// MIDI messages throws those messages away.
		last_midiInMessages.clear();

	}

	/**
	 * Asks for an XML file and replaces midiMap with its contents, but only when a device is
	 * selected. A MidiMapException is printed and leaves the current map and device unchanged,
	 * because the assignment happens only after a successful load.
	 */
	private void loadMidiMap()
	{


		JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.instance, SystemPreferences.getInstance().getLastDirectory(), false, false);
		fc.setDialogTitle( sf.createMessageNew( "setup/midi/midi_learn/message[@id='fc_midimap_export']" ) );
		fc.setFileFilter( FilenameExtensionFilterEnum.XML.filter );
		fc.showOpenDialog();
		final File xmlFile = fc.getSelectedFileWithExtension();

		// no file chosen
		if ( null == xmlFile ) return;

		try {
			URL xmlFileURL = xmlFile.toURL();
			if ( null != xmlFileURL ) {

				if(cb_midiDevices.getSelectedItem()!=null)
				{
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

			}
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Couldn't load Midimap. couldn't convert file to URL. File: " + xmlFile, e);
		}




	}
	/**
	 * Parses all form fields into the scratch values, then builds the entry for the chosen type.
	 * For Channel "1", Command "144", Data 1 "60" and an empty Data 2, the values are channel 1,
	 * command 144, data1 60 and data2 -1.
	 */
	private void addToMidiMap() {

		playerID = -1;
		channel = -1;
		command = -1;
		data1 = -1;
		data2 = -1;
		maxRotaryValue = 400;

		absoluteToRelative = cb_absoluteToRelative.isSelected();
		hasMinjorIncrement = cb_hasMinjorIncrement.isSelected();
		ignoredData2 = tf_ignoredData2.getText();




		try
		{
			// The blank item raises NumberFormatException, so playerID stays -1.
			playerID = Integer.valueOf((String) cb_playerID.getSelectedItem());

		}
		catch(NumberFormatException e1){

		}

		try
		{
			channel = Integer.valueOf(tf_channel.getText());

		}
		catch(NumberFormatException e1){

		}
		try
		{
			command = Integer.valueOf(tf_command.getText());

		}
		catch(NumberFormatException e1){

		}
		try
		{
			data1 = Integer.valueOf(tf_data1.getText());

		}
		catch(NumberFormatException e1){

		}
		try
		{
			data2 = Integer.valueOf(tf_data2.getText());

		}
		catch(NumberFormatException e1){

		}


		directionForeward = cb_directionForeward.isSelected();
		jogwheeltouchable = cb_jogwheeltouchable.isSelected();
		swapSpeed = cb_swapSpeed.isSelected();
		swapData1Data2 = cb_swapData1Data2.isSelected();

		try
		{
			maxRotaryValue = Integer.valueOf(tf_maxRotaryValue.getText());

		}
		catch(NumberFormatException e1){

		}

		try
		{
			statecount = Integer.valueOf(tf_stateCount.getText());

		}
		catch(NumberFormatException e1){

		}
		try
		{
			state = Integer.valueOf(tf_state.getText());

		}
		catch(NumberFormatException e1){

		}




		// Each message type has its own builder; the three output-message types match no branch
		// and add nothing.
		if(cb_messageType.getSelectedItem().equals(SIMPLE_ACTION))
		{

			addSimpleActionToMidimap();

		}
		else if(cb_messageType.getSelectedItem().equals(CONDITIONAL_ACTION))
		{

			addConditionalActionToMidimap();

		}

		else if(cb_messageType.getSelectedItem().equals(CONDITION_CHANGE_ACTION))
		{
			addConditionChangeActionToMidimap();

		}
		// Runs for every message type, so the selected device is reopened with the map even when
		// no entry was added.
		if(cb_midiDevices.getSelectedItem()!=null)
		{
			MidiDeviceObject midiDeviceObject = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
			midiDeviceObject.setMidiMap(midiMap);
			useMidiDevice(midiDeviceObject);
		}


		updateComboboxes();



	}

	/**
	 * Rebuilds every list from the current map: the entries, the two action lists split by action
	 * class, and the touched controls. Entries with no action are skipped.
	 */
	private void updateComboboxes() {
		DefaultComboBoxModel model = new DefaultComboBoxModel(midiMap.getMidiInputList().toArray());
		cb_currentMidimap.setModel(model);

		availableConditionalActionslist.clear();
		availableConditionChangeActionslist.clear();

		ArrayList<MidiMessageObject_IN> midiInputList = midiMap.getMidiInputList();

		if(midiInputList!=null)
		{
			for(MidiMessageObject_IN mmo_in:midiInputList)
			{
				if(mmo_in.getAction()!=null)
				{
					// Condition change actions can only be chosen as the change action; simple and
					// conditional actions both go to the condition action list.
					if(mmo_in.getAction() instanceof ConditionChangeAction)
					{
						availableConditionChangeActionslist.add(mmo_in.getAction());

					}
					else
					{
						availableConditionalActionslist.add(mmo_in.getAction());

					}

				}


			}
		}
		cb_availableConditionActions.setModel(new DefaultComboBoxModel(availableConditionalActionslist.toArray()));
		cb_availableConditionalChangeActions.setModel(new DefaultComboBoxModel(availableConditionChangeActionslist.toArray()));


		// Reverses the stored list in place rather than a copy before wrapping it, so the list
		// itself changes order on each call.
		Collections.reverse(elementsForLearningList);
		cb_elementForLearning.setModel(new DefaultComboBoxModel(ObservableComponentToStringWrapper.wrap(elementsForLearningList)));


	}

	/**
	 * Builds a conditional action from the chosen condition change action, which stays null if
	 * none was picked, and from the chosen actions. It uses the scratch values that addToMidiMap
	 * has just parsed.
	 */
	private void addConditionalActionToMidimap() {

		ConditionalAction ca = new ConditionalAction();
		ca.setConditionChangeAction((ConditionChangeAction) usedConditionChangeAction);
		// The list is copied into a new array here and then cleared, so the next conditional
		// action starts with no actions chosen.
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
		mmo_in.setMessageData(channel, command, data1, data2);
		mmo_in.setAction(ca);

		midiMap.addMidiInMessage(mmo_in);


	}
	/**
	 * The action ID comes straight from the text field and the state count from the last parsed
	 * value; the state is set only when it is 0 or more. With Statecount "3" and an empty State on
	 * first use, statecount is 3 and state stays -1, so setState is skipped.
	 */
	private void addConditionChangeActionToMidimap() {

		ConditionChangeAction cca = new ConditionChangeAction(tf_actionID.getText(),statecount);
		if(state>=0) cca.setState(state);
		cca.setPlayerID(playerID);

		MidiMessageObject_IN mmo_in = new MidiMessageObject_IN();
		mmo_in.setMessageData(channel, command, data1, data2);
		mmo_in.setAction(cca);

		midiMap.addMidiInMessage(mmo_in);



	}



	/**
	 * Adds nothing unless the selected item is a SimpleAction, a test that also covers an empty
	 * selection.
	 */
	private void addSimpleActionToMidimap() {

		if(cb_UMActions.getSelectedItem()!=null && cb_UMActions.getSelectedItem() instanceof SimpleAction)
		{

			// Looks the action up by ID, so the settings go onto the object the action map returns
			// rather than onto the combo box item.
			SimpleAction sa = (SimpleAction) UMActionMap_New_V2.getActionByID(((SimpleAction) cb_UMActions.getSelectedItem()).getId());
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




	/**
	 * Always reports success; mappings are handed to the device when they are added, loaded or
	 * saved, not here.
	 */
	@Override
	public boolean applyChanges() {
		// NOTHING TO DO

		return true;
	}

	@Override
	public void cancelChanges() {

	};




	@Override
	public void readState() {

	}




	@Override
	public void showIt() {

	}




	/**
	 * Remembers an incoming MIDI message for learning and for the "use" button.
	 * @param newMidiMessageObject_in the received MIDI message
	 */
	public void updateShortmessageTextarea(MidiMessageObject_IN newMidiMessageObject_in) {

		// Ignores null messages and calls that arrive before the text area exists.
		if(newMidiMessageObject_in == null || tf_shortmessages == null ) return;

		// Messages pile up until the next GUI control change; saveSimpleLearn uses the first two
		// of them.
		last_midiInMessages.add(newMidiMessageObject_in);
		this.newMidiMessageObject_in = newMidiMessageObject_in;

	}


}
