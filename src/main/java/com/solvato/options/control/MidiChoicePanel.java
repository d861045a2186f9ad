/*
 * Builds one MIDI input choice for the setup dialog. It has a device combobox filled from the MIDI
 * input ports and a mapping combobox filled from MidiMappingManager, with a "no midi" entry at
 * index 0, plus a popup menu of mapping actions and panels for general and class-based settings.
 * Picking a mapping runs handleMidiMappingChanged, which loads the map off the EDT and then sets
 * the popup menu mode, the controller info link and the settings panel. readState and saveState
 * copy the selections to and from MidiPreferences under midiChoiceIndex. Both comboboxes rebuild
 * their models when their popups open and keep the current selection; MidiCard adds and removes
 * whole choice panels.
 */
package com.solvato.options.control;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.activation.ServiceEndpoints;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.PioneerDDJDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiDevice2;
import com.solvato.midi.MidiDeviceComboBoxModel;
import com.solvato.midi.MidiDeviceHandle;
import com.solvato.midi.MidiMapSaver;
import com.solvato.midi.MidiMappingManager;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_Persistence;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.combobox.ListComboBoxModel;

/**
 * Panel to configure midi preferences within the <code>SetupDialog</code>. This panel allows to choose a midi input
 * device as well as loading a midi mapping that maps gui controls to the device.
 */
@SuppressWarnings("serial")
public class MidiChoicePanel extends JXPanel {

	/**
	 * Holds MidiDeviceHandle items, rebuilt by refreshMidiDeviceBox; getSelectedMidiDevice casts
	 * the selection to that type.
	 */
	final UMJComboBox cb_midiDevices;
	/**
	 * Holds MidiMapping items with the "no midi" placeholder at index 0; handleMidiMappingChanged
	 * and exportMidiMapping also accept MidiDevice2 items here.
	 */
	final UMJComboBox cb_midiMappings;
	final SwingFactory_HC sf;
	/**
	 * Its mode (class-based, system, user, presets or default) is switched by
	 * handleMidiMappingChanged according to the selected item.
	 */
	final MidiMappingMenu midiMappingPopupMenu;

	final Logger logger = Logger.getLogger(this.getClass().getName());

	// index represents the midi choie panel
	private int midiChoiceIndex;
	/**
	 * Owner of all choice panels, called by the "+" and "-" buttons to add a choice or remove this
	 * one.
	 */
	final MidiCard midiCard;
	/**
	 * Shared preferences singleton; every read and write here is keyed by midiChoiceIndex, so each
	 * choice panel has its own slot.
	 */
	private final MidiPreferences prefs = MidiPreferences.getInstance();

	// each midiChoicePanel has a companion mididConfiguration
	private MidiSettingsPanel midiConfiguration;

	/**
	 * Its name holds the product or device name that is formatted into the info URL, and its text
	 * holds the HTML label built from that same name.
	 */
	final JButton controllerLinkInfo;

	/**
	 * One UI instance reinstalled by the mapping combobox on every updateUI, so a look-and-feel
	 * change does not replace it with the default UI.
	 */
	final ColorArrowUI midiMappingsUI = new ColorArrowUI();

	// if true, the item listener ignores selection events
	boolean suppressSelectionEvents = false;

	/**
	 * Component creation order matters here: the config panels must exist before choicePanel adds
	 * them, and setMidiChoiceIndex needs choicePanel for its titled border.
	 */
	public MidiChoicePanel(int midiChoiceIndex, MidiCard midiCard) {
		this.midiChoiceIndex = midiChoiceIndex;
		this.midiCard = midiCard;

		sf = SwingFactory_HC.getInstance();

		UMJLabel l_midiDevice = new UMJLabel(sf.createMessageNew("setup/control/midi/jlabel[@id='midi_device']/label"));
		cb_midiDevices = new UMJComboBox();

		cb_midiDevices.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				// Guarded because the renderer can be asked to paint a null value, for example
				// when the combobox has no selection.
				if (value != null) {
					String name = value.toString();

					if (name.contains("CoreMIDI4J")) {
						// CoreMIDI4J devices are shown bold with a star prefix
						setFont(list.getFont().deriveFont(Font.BOLD));
						setText("\u2605 " + name);
						// The green colour is applied only to unselected rows, so the selection
						// colour set by the superclass stays readable.
						if (!isSelected) {
							setForeground(new Color(40, 140, 40));
						}
					} else {
						// Devices without that marker use the list's own font and foreground.
						setFont(list.getFont().deriveFont(Font.PLAIN));
						if (!isSelected) {
							setForeground(list.getForeground());
						}
					}
				}

				return this;
			}
		});

		// Rescans the ports each time the list opens, so devices plugged in while the dialog is
		// open show up without reopening it.
		cb_midiDevices.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				refreshMidiDeviceBoxPreservingSelection();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {}
		});

		UMJLabel l_midiMap = new UMJLabel(sf.createMessageNew("setup/control/midi/jlabel[@id='midi_mapping']/label"));
		// Anonymous subclass that reinstalls midiMappingsUI after the superclass installs the
		// look-and-feel default.
		cb_midiMappings = new UMJComboBox() {
			@Override
			public void updateUI() {
				super.updateUI();
				setUI(midiMappingsUI);
			}
		};
		// Sets the mapping combobox background now; the appearance listener below repeats it on
		// each light or dark switch.
		updateDarkmode();

		UMUIManager.addAppearanceListener(this, new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateDarkmode();
			}
		});
		cb_midiMappings.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Ignore selection events fired by internal model updates
				// (e.g. refreshMidiMappingsBoxPreservingSelection).
				if (suppressSelectionEvents) {
					return;
				}

				// Only SELECTED events are handled, so the DESELECTED event that accompanies every
				// change does not trigger a second load.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Object item = e.getItem();

					handleMidiMappingChanged(item);

				}
			}
		});
		cb_midiMappings.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				refreshMidiMappingsBoxPreservingSelection();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {}
		});

		URL iconResource = this.getClass().getResource("/res/pics/icons/icon-settings.png");
		// If the icon resource cannot be found, the button falls back to a "*" text label.
		ImageIcon iconSettings = (iconResource != null) ? new ImageIcon(iconResource) : null;
		final UMJButton bMenu = new UMJButton(iconSettings);
		if (iconSettings == null) {
			bMenu.setText("*");
		}
		bMenu.setMargin(new Insets(0, 0, 0, 0));
		bMenu.setFont(UMUIManager.getInstance().iconFont);
		bMenu.setIconTextGap(0);
		midiMappingPopupMenu = new MidiMappingMenu(this);
		// Registered as the component popup so a right-click opens it too; the action listener
		// below opens the same menu at a small offset on a normal click.
		bMenu.setComponentPopupMenu(midiMappingPopupMenu);
		bMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				bMenu.getComponentPopupMenu().show(bMenu, 2, 2);
			}
		});

		// Hidden until showMidiSettings installs a settings panel from a class-based map.
		l_settings = new UMJLabel(sf.createMessageNew("setup/control/midi/jlabel[@id='midi_configuration']/label"));
		l_settings.setVisible(false);

		l_generalMIDISettings = new UMJLabel(sf.createMessageNew("setup/control/midi/jlabel[@id='midi_configuration']/label"));
		controllerLinkInfo = new JButton("Mehr Infos"); 
		controllerLinkInfo.setForeground(Color.BLUE);
		controllerLinkInfo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		controllerLinkInfo.setBorderPainted(false);
		controllerLinkInfo.setContentAreaFilled(false);
		controllerLinkInfo.setFocusPainted(false);

		// Add an action listener to the button
		controllerLinkInfo.addActionListener(e -> {
			// The endpoint template for the current locale gets its format placeholder filled with
			// the button's name, which handleMidiMappingChanged and showMidiSettings set to the
			// product or device name.
			String url = String.format(ServiceEndpoints.getInstance().getUrl("controllerinformation", SystemPreferences.getInstance().getLocale()), controllerLinkInfo.getName());
			try {
				Native_HC.openURLInBrowser(new URL(url));
			} catch (MalformedURLException e1) {
				// A malformed URL is only logged and nothing else happens.
				logger.warning(() -> "Controller Info URL could not be opened: " + url);
			}
		});

		// These calls create b_new, b_remove and both settings panels, which must exist before the
		// add calls below refer to them.
		JPanel buttonsPanel = createNewAndRemoveMidiDeviceButtonPanel(this);
		createMidiConfigPanel();
		createGeneralMidiConfigPanel();
		choicePanel = new JPanel();
		choicePanel.setOpaque(false);
		// Three columns: right-aligned labels, a growing field column, and a pref-sized column for
		// the menu button.
		choicePanel.setLayout(new MyMigLayout("insets 0, flowx", "[align right][fill,grow][]", "[][top]"));
		choicePanel.add(l_midiDevice, "");
		choicePanel.add(cb_midiDevices, "grow");
		choicePanel.add(l_midiMap, "newline");
		choicePanel.add(cb_midiMappings, "grow");
		choicePanel.add(bMenu, "w pref!, h pref!");
		choicePanel.add(controllerLinkInfo, "newline, skip 1, spanx 2, left");
		choicePanel.add(l_generalMIDISettings, "newline, gaptop 20");
		choicePanel.add(panelGeneralMidiSettings, "left, grow, gaptop 20");
		choicePanel.add(l_settings, "newline, gaptop 20");
		choicePanel.add(panelMidiSettings, "left, grow, gaptop 20");

		// Sets the titled border that shows the 1-based choice number, for example "… 1" for index
		// 0.
		setMidiChoiceIndex(midiChoiceIndex);

		setLayout(new MyMigLayout("flowy, gap 0, ins 0", "[fill,grow]", "[][]"));
		setOpaque(false);
		add(choicePanel, "");
		// Flowy layout, so the add and remove buttons sit below the choice panel.
		add(buttonsPanel, "gapleft 10");
	}

	/**
	 * Reacts on a selection event from the {@code cb_midiMappings} combobox. {@link MidiMapping}s with a URL are loaded
	 * asynchronously via a {@link SwingWorker}. The wait cursor is set during loading and the follow-up UI updates run
	 * on the EDT once the worker finishes.
	 */
	void handleMidiMappingChanged(Object item) {
		// Three cases: a MidiMapping, a MidiDevice2 preset, or anything else (including null),
		// each switching the popup menu to a different mode.
		if (item instanceof MidiMapping) {
			MidiMapping midimapping = (MidiMapping) item;
			// The "no midi" placeholder has no URL, so it takes this path and removes any shown
			// settings panel.
			if (midimapping.getURL() == null) {
				// mapping without URL -> class-based mode without settings
				midiMappingPopupMenu.showMidiMappingClassBasedMode();
				showMidiSettings(null);
				return;
			}
			// Reset to the default cursor in the finally block of done, whether loading succeeds,
			// returns null or throws.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			new SwingWorker<MidiMap, Void>() {
				@Override
				protected MidiMap doInBackground() throws Exception {
					// loading happens off the EDT
					return MidiMap.load(midimapping.getURL());
				}

				@Override
				protected void done() {
					try {
						// get() rethrows any failure from MidiMap.load wrapped in an exception,
						// which the catch below logs; a null result is reported to the user as an
						// invalid mapping.
						MidiMap midiMap = get();
						if (midiMap == null) {
							String title = sf.createMessageNew("setup/control/midimap/messages[@id='error']/message[@id='load_failed_title']");
							String message = sf.createMessageNew("setup/control/midimap/messages[@id='error']/message[@id='load_failed_message']");
							MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.instance, message, title, JOptionPane.ERROR_MESSAGE);
							logger.log(Level.FINE, "midiMap konnte nicht geladen werden Mapping ung\u00fcltig");
							return;
						}
						controllerLinkInfo.setName(midiMap.getInfo().getProductName());
						controllerLinkInfo.setText(String.format("<html><div style='align:center;'>More information about: <b>%s</b></div></html>", midiMap.getInfo().getProductName()));
						// Class-based maps bring their own settings panel class, so
						// showMidiSettings receives the map; other maps clear that panel and pick
						// the menu mode from whether the mapping is a system one.
						if (midiMap.isClassBasedMapping()) {
							// with class configuration to be displayed
							showMidiSettings(midiMap);
							midiMappingPopupMenu.showMidiMappingClassBasedMode();
						} else {
							showMidiSettings(null);
							if (midimapping.isSystemMapping()) {
								midiMappingPopupMenu.showMidiMappingSystemMode();
							} else {
								midiMappingPopupMenu.showMidiMappingUserMode();
							}
						}
					} catch (Exception e) {
						logger.log(Level.WARNING, "Fehler beim asynchronen Laden", e);
					} finally {
						setCursor(Cursor.getDefaultCursor());
					}
				}
			}.execute();
			return;
		}
		// Presets are MidiDevice2 items; the link uses the device name because no map file is
		// loaded for them.
		if (item instanceof MidiDevice2) {
			midiMappingPopupMenu.showMidiPresetsMode();
			controllerLinkInfo.setName(((MidiDevice2) item).getDeviceName2());
			controllerLinkInfo.setText(String.format("<html><div style='align:center;'>More information about: <b>%s</b></div></html>", ((MidiDevice2) item).getDeviceName2()));
			return;
		}
		midiMappingPopupMenu.showDefaultMode();
	}

	// Panel to show the MIDI configuration of class-based mappings
	private JPanel panelMidiSettings;
	private JPanel panelGeneralMidiSettings;
	private final JPanel choicePanel;
	private UMJButton b_new;
	private UMJButton b_remove;
	private final UMJLabel l_settings;
	private final UMJLabel l_generalMIDISettings;

	private void createMidiConfigPanel() {
		// Starts empty and hidden; showMidiSettings adds a class-specific settings component into
		// it.
		panelMidiSettings = new JPanel();
		panelMidiSettings.setOpaque(false);
		panelMidiSettings.setBorder(UMBorderFactory.createBoxBorder(panelMidiSettings));
		panelMidiSettings.setVisible(false);
	}

	private void createGeneralMidiConfigPanel() {
		panelGeneralMidiSettings = new GeneralMidiSettingsPanel();
		panelGeneralMidiSettings.setOpaque(false);
		panelGeneralMidiSettings.setBorder(UMBorderFactory.createBoxBorder(panelGeneralMidiSettings));
	}

	// editor for midi maps, created on first use
	private UMMidiMapEditor editor;

	/**
	 * When checkMacOSVersion(10, 15) is true the buttons show plain "+" and "-" in the bold base
	 * font, otherwise glyphs from the icon font.
	 */
	private JPanel createNewAndRemoveMidiDeviceButtonPanel(MidiChoicePanel midiChoicePanel) {

		b_new = new UMJButton("+ MIDI device");
		if (SystemPreferences.getInstance().checkMacOSVersion(10, 15)) {
			b_new.setText("+");
			b_new.setFont(UMUIManager.getInstance().boldBaseFont);
		} else {
			b_new.setText("\uf067");
			b_new.setFont(UMUIManager.getInstance().iconFont);
		}
		b_new.putClientProperty("JButton.buttonType", "gradient");

		b_new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				midiCard.addNewMidiChoice();
			}
		});

		if (SystemPreferences.getInstance().checkMacOSVersion(10, 15)) {
			b_remove = new UMJButton("-");
			b_remove.setFont(UMUIManager.getInstance().boldBaseFont);
		} else {
			b_remove = new UMJButton("\uf068");
			b_remove.setFont(UMUIManager.getInstance().iconFont);
		}
		b_remove.putClientProperty("JButton.buttonType", "gradient");
		b_remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Passes this panel so MidiCard knows which choice to remove.
				midiCard.removeMidiChoice(midiChoicePanel);
			}
		});

		JPanel p = new JPanel();

		if (HC_OS.isMacOSX()) {
			p.setLayout(new MyMigLayout("ins 0, gap 0", "[]2![]push", "[]"));
		} else {
			p.setLayout(new MyMigLayout("ins 0, gap 0", "[]2![]push", "[]"));
		}
		p.setOpaque(false);
		p.add(b_new, "");
		p.add(b_remove, "");

		return p;
	}

	/**
	 * Deletes the file of the selected user midi mapping and updates the combobox model. System mappings are left
	 * untouched.
	 */
	public void deleteMidiMapping() {
		MidiMapping midimapping = (MidiMapping) cb_midiMappings.getSelectedItem();
		// System mappings are never deleted; the method simply returns.
		if (midimapping.isSystemMapping()) {
			return;
		}
		// deleteQuietly reports failure by returning false rather than throwing; on failure the
		// combobox model is left unchanged.
		boolean deleted = FileUtils.deleteQuietly(midimapping.getFile());
		if (!deleted) {
			this.logger.warning("Couldn't remove file " + midimapping.getFile());
			return;
		}
		// Rebuilds the model from MidiMappingManager so the deleted file no longer appears.
		updateMidiMappingsComboboxModel();
	}

	/**
	 * opens the MidiMapEditor to create a new or edit a existing MIDI MAP.
	 */
	public void editMidiMapping() {
		MidiMapping mmObj = getSelectedMidiMapping();
		MidiDeviceHandle midiDeviceManual = getSelectedMidiDevice();

		MidiDevice midiDevice = null;
		if (midiDeviceManual != null) {
			midiDevice = midiDeviceManual.midiDevice;
		}

		// System mappings are not edited in place: a user copy is created and selected, and the
		// rest of the method works on that copy.
		if (mmObj.isSystemMapping()) {
			mmObj = duplicateMidiMapping();
		}

		// If the manager returns no device object, one without a device is built and the map file
		// is loaded into it directly.
		MidiDeviceObject mdo = MidiDeviceManager.getInstance().createMidiDeviceObject(midiDevice, mmObj);

		if (mdo == null) {
			mdo = new MidiDeviceObject(null, null);

			try {
				mdo.loadMidiMapFile(mmObj);
			} catch (MidiMapException e) {
				logger.log(Level.WARNING, "", e);
			}

			// must first write prefs
			saveState();
		} else {
			// Preferences are written first so that init, which prepares devices from the
			// preferences, sees the current selection.
			saveState();

			// prepare devices from prefs
			MidiManagerOldAndNewWay.getInstance().init();
		}

		if (mmObj == null) {
			logger.info("no midi map selected");
			return;
		}

		// The editor is created once and reused, so its listener is registered only one time.
		if (editor == null) {
			editor = new UMMidiMapEditor();
			editor.addMidiMapEditorListener(new UMMidiMapEditor.MidiMapEditorListener() {
				@Override
				public void midiMapEdited(final MidiDeviceObject mdo) {
					// After an edit the model is rebuilt and the edited mapping is reselected,
					// which fires the item listener and reloads it; the explicit reload below
					// turns format errors into an error dialog.
					updateMidiMappingsComboboxModel();
					cb_midiMappings.setSelectedItem(mdo.getMidiMapping());

					try {
						mdo.loadMidiMapFile(mdo.getMidiMapping());
					} catch (MidiMapException e) {
						logger.log(Level.WARNING, "", e);
						showMidMapFormatError(e);
					}
				}
			});

		}

		editor.showEditorForMap(mdo);
	}

	private MidiDeviceHandle getSelectedMidiDevice() {
		return (MidiDeviceHandle) cb_midiDevices.getSelectedItem();
	}

	private MidiMapping getSelectedMidiMapping() {
		return (MidiMapping) cb_midiMappings.getSelectedItem();
	}

	void updateMidiMappingsComboboxModel() {
		if (cb_midiMappings == null) {
			return;
		}

		List<MidiMapping> xmlBasedMidiMaps = MidiMappingManager.getInstance().getMidiMappings();
		// The placeholder is inserted into the list after the model is built around it; the rest
		// of the class treats index 0 as "no midi".
		ListComboBoxModel<MidiMapping> model = new ListComboBoxModel<>(xmlBasedMidiMaps);

		// no mapping
		MidiMapping midiMapping = new MidiMapping("no midi");
		xmlBasedMidiMaps.add(0, midiMapping);

		cb_midiMappings.setModel(model);
		cb_midiMappings.setRenderer(new MidiMappingRenderer());
	}

	public MidiMapping duplicateMidiMapping() {
		Object mmObj = cb_midiMappings.getSelectedItem();
		// Returns null when the selection is not a MidiMapping, for example a MidiDevice2 preset
		// or no selection.
		if (!(mmObj instanceof MidiMapping)) {
			return null;
		}

		MidiMapping selecetedMidiMapFile = (MidiMapping) mmObj;
		MidiMapping duplicatedMapping = MidiMappingManager.getInstance().duplicateMapping(selecetedMidiMapFile);
		updateMidiMappingsComboboxModel();
		// Selecting the copy fires the item listener, so the copy is loaded as the active mapping.
		cb_midiMappings.setSelectedItem(duplicatedMapping);

		return duplicatedMapping;
	}

	public void createNewMidiMapping() {
		// The new mapping is added to the model and selected before editMidiMapping reads the
		// selection.
		MidiMapping map = MidiMappingManager.getInstance().createMidiMapping();
		updateMidiMappingsComboboxModel();
		cb_midiMappings.setSelectedItem(map);
		editMidiMapping();
	}

	/**
	 * Imports a midi map file chosen by the user into the user midi map directory and selects it.
	 */
	public void importMidiMapping() {
		File midimapFile = null;

		/**
		 * Show JFileChooser for MidiMapping to select from an external location a MidiMape file. After import in the model
		 * sellect it.
		 */
		JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.instance, SystemPreferences.getInstance().getLastDirectory(), false, false);

		fc.setDialogTitle(sf.createMessageNew("setup/control/midi/midi_learn/message[@id='fc_midimap_import']"));
		fc.setFileFilter(FilenameExtensionFilterEnum.MIDIMAP.filter);
		fc.setMultiSelectionEnabled(false);
		fc.showOpenDialog();

		File fileIn = fc.getSelectedFileWithExtension();

		if (fileIn != null) {
			MidiMappingManager.getInstance();

			// The chosen file is copied into the user midi map directory under its own file name.
			File fileOut = new File(SystemPreferences.getInstance().getMidiMapUserDirectory(), fileIn.getName());

			boolean copyFile = FileOperations_HC.copyFile(fileIn, fileOut);

			if (copyFile) {
				midimapFile = fileOut;
			}

			// The model is rebuilt even if the copy failed; only a successful copy is then
			// selected.
			updateMidiMappingsComboboxModel();

			if (midimapFile != null) {
				selectMidiMapByFile(midimapFile);
			}
		}
	}

	private void selectMidiMapByFile(File f) {
		// Selection works by equality with the entries loaded from the manager; a non-editable
		// JComboBox ignores an item that is not in its model.
		MidiMapping mm = new MidiMapping(f);
		cb_midiMappings.setSelectedItem(mm);
	}

	/**
	 * Export midi map and write it as an xml file.
	 */
	public void exportMidiMapping() {

		// get the currently selected mapping
		Object midiMap = cb_midiMappings.getSelectedItem();

		// Suggested file name: the sanitised mapping name, the device UMID for presets, or empty
		// for any other selection.
		String midiMapFileName = "";
		if (midiMap instanceof MidiMapping) {
			midiMapFileName = HC_Persistence.sanitizeFilename(((MidiMapping) midiMap).getName());
		} else if (midiMap instanceof MidiDevice2) {
			midiMapFileName = ((MidiDevice2) midiMap).deviceUMID;
		}

		JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.instance, SystemPreferences.getInstance().getLastDirectory(), false, false);

		fc.setDialogTitle(sf.createMessageNew("setup/control/midi/midi_learn/message[@id='fc_midimap_export']"));
		fc.setFileFilter(FilenameExtensionFilterEnum.XML.filter);
		fc.setFileName(midiMapFileName);
		fc.showSaveDialog();

		File fileSelected = fc.getSelectedFileWithExtension();
		// A cancelled dialog yields null and nothing is written.
		if (fileSelected == null) {
			return;
		}

		// depending on manual user learn mode do ...
		if (midiMap instanceof MidiDevice2) {

			MidiDevice2 manualMidiPreset = (MidiDevice2) cb_midiMappings.getSelectedItem();
			MidiMappingManager.getInstance();
			new MidiMapSaver();
			// Presets have no source file, so the map is generated from the device object by
			// MidiMapSaver.
			MidiMapSaver.saveMidiMap(manualMidiPreset, fileSelected);

		} else if (midiMap instanceof MidiMapping) {
			MidiMappingManager manager = MidiMappingManager.getInstance();
			MidiMapping source = (MidiMapping) midiMap;
			try {
				// A mapping is exported as a byte copy of its source URL; an I/O failure is only
				// logged.
				FileUtils.copyURLToFile(source.getURL(), fileSelected);
			} catch (IOException e) {
				manager.logger.log(Level.WARNING, "", e);
			}
		}

		return;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// State handling
	///////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void readState() {
		// The device list is rebuilt first so the stored index points into the current port list.
		refreshMidiDeviceBox();
		int deviceIndex = prefs.getMidiDeviceIndex(midiChoiceIndex);
		// A stored index beyond the list clears the selection; for example, index 3 with only 2
		// ports gives -1.
		cb_midiDevices.setSelectedIndex(deviceIndex < cb_midiDevices.getItemCount() ? deviceIndex : -1);
		updateMidiMappingsComboboxModel();
		int mappingIndex = prefs.getMidiMappingIndex(midiChoiceIndex);
		// Selecting the stored mapping fires the item listener, which loads the mapping and shows
		// its settings.
		cb_midiMappings.setSelectedIndex(mappingIndex < cb_midiMappings.getItemCount() ? mappingIndex : -1);

		
		if(midiConfiguration!=null) {
		        midiConfiguration.readState();
		}
	}

	public void saveState() {
		// Both the indices and the resolved device and mapping URL are stored, so other code can
		// use either form.
		prefs.setMidiDeviceIndex(midiChoiceIndex, cb_midiDevices.getSelectedIndex());
		prefs.setMidiMappingIndex(midiChoiceIndex, cb_midiMappings.getSelectedIndex());

		MidiDevice midiDevice = null;
		MidiDeviceHandle manual = getSelectedMidiDevice();
		if (manual != null) {
			midiDevice = manual.midiDevice;
		}

		MidiMapping midiMapping = getSelectedMidiMapping();

		prefs.setMidiInputDevice(midiChoiceIndex, midiDevice);
		URL url = null;
		// The placeholder and presets have no URL, so null is stored for them.
		if (midiMapping != null && midiMapping.getURL() != null) {
			url = midiMapping.getURL();
		}
		prefs.setMidiMappingXML(midiChoiceIndex, url);

		if (midiConfiguration != null) {
			midiConfiguration.apply();
		}

		// The URL is read back from preferences; a path naming the Pioneer DDJ-SX opens its dialog
		// on each save.
		URL murl = prefs.getMidiMappingXML(midiChoiceIndex);

		if (murl != null) {

			if (murl.getFile().contains("Pioneer-DDJ-SX") || murl.getFile().contains("Pioneer-DDJ-SX2")) {
				SetupDialog dialog = SetupDialog.getInstance();
				new PioneerDDJDialog(dialog.frame).setVisible(true);
			}
		}
	}

	void showMidMapFormatError(MidiMapException e) {
		// not well formatted XML document
		final String errorMessage = e.getErrorMessage();

		UMJOptionPane.showHTMLMessageDialog(Swing_HC.getTopFrame(), 500, errorMessage, "XML error");
	}

	public void setMidiChoiceIndex(int i) {
		midiChoiceIndex = i;
		choicePanel.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/control/midi/jlabel[@id='midi_choice']/label") + " " + (midiChoiceIndex + 1), this));
	}

	public void showRemoveMidiChoiceButton(boolean visible) {
		b_remove.setVisible(visible);
	}

	/**
	 * showConfig stays false unless a settings class is loaded successfully, which hides both the
	 * panel and its label.
	 */
	void showMidiSettings(MidiMap midiMap) {
		boolean showConfig = false;
		if (midiConfiguration != null) {
			panelMidiSettings.remove(midiConfiguration);
			panelMidiSettings.revalidate();			
		}
		// Index 0 is the "no midi" placeholder, so the info link is cleared.
		if(cb_midiMappings.getSelectedIndex() == 0) {
			controllerLinkInfo.setText("");
		}
		if (midiMap != null) {
			controllerLinkInfo.setName(midiMap.getInfo().getProductName());
			controllerLinkInfo.setText(String.format("<html><div style='align:center;'>More information about: <b>%s</b></div></html>", midiMap.getInfo().getProductName()));
			if (midiMap.getMidiClasses().getConfig() != null) {
				try { 

					// The map names a settings class that is loaded by reflection; it needs a
					// no-argument constructor and must be a MidiSettingsPanel, and any failure is
					// logged with the panel left hidden.
					Class midiConfigClass = Class.forName(midiMap.getMidiClasses().getConfig());
					if (midiConfigClass == null) {
						return;
					}

					final MidiSettingsPanel conf = (MidiSettingsPanel) midiConfigClass.getDeclaredConstructor().newInstance();
					if (conf != null) {
						conf.init();
						// Enabled only when PlayerFmod4.isfa(4) returns true.
						conf.setEnabled(PlayerFmod4.isfa(4));
						panelMidiSettings.add(conf, "grow");
						panelMidiSettings.revalidate();
						midiConfiguration = conf;
						showConfig = true;
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		panelMidiSettings.setVisible(showConfig);
		l_settings.setVisible(showConfig);

		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			// The window is packed again so it fits the panel being shown or hidden.
			window.pack();
		}
	}

	void updateDarkmode() {
		// Dark appearance gives a black background, otherwise a light grey of RGB 238, 238, 238.
		boolean dark = UMUIManager.isDarkAppearance(cb_midiMappings);
		
		if (dark) {
			cb_midiMappings.setBackground(Color.black);
			
		}
		else {
			cb_midiMappings.setBackground(new Color(238, 238, 238));
			
			
		}
	}

	public void refreshMidiDeviceBox() {
		// Each port is wrapped in a MidiDeviceHandle with an empty name; a new model replaces the
		// old one, so callers must restore any selection themselves.
		List<MidiDevice> mds = MidiControllerOldWay.getMidiInPorts();
		List<MidiDeviceHandle> a_mds = new ArrayList<MidiDeviceHandle>(mds.size());

		for (MidiDevice md : mds) {
			MidiDeviceHandle smd_nodevice = new MidiDeviceHandle("");
			smd_nodevice.midiDevice = md;
			a_mds.add(smd_nodevice);
		}
		cb_midiDevices.setModel(new MidiDeviceComboBoxModel(a_mds));
	}

	/**
	 * Refreshes the midi mapping combobox but keeps the currently selected item if present, falling back to "no midi"
	 * (index 0) when the selected entry has disappeared. Does nothing when the current list already matches the
	 * {@link MidiMappingManager#getMidiMappings()} result. While an update is performed {@link #suppressSelectionEvents}
	 * is raised so the item listener does not re-trigger {@link #handleMidiMappingChanged}.
	 */
	void refreshMidiMappingsBoxPreservingSelection() {
		List<MidiMapping> freshMaps = MidiMappingManager.getInstance().getMidiMappings();
		ComboBoxModel model = cb_midiMappings.getModel();

		// The model holds one more entry than the manager list because of the placeholder, so
		// model entry i+1 is compared with list entry i; for example, 3 mappings match a model of
		// size 4.
		boolean changed = (model.getSize() != freshMaps.size() + 1);
		if (!changed) {
			for (int i = 0; i < freshMaps.size(); i++) {
				if (!freshMaps.get(i).equals(model.getElementAt(i + 1))) {
					changed = true;
					break;
				}
			}
		}
		if (!changed) {
			return;
		}

		Object selected = cb_midiMappings.getSelectedItem();
		// Raised before the rebuild so the selection events it causes do not reload the mapping;
		// the finally block always lowers it again.
		suppressSelectionEvents = true;
		try {
			updateMidiMappingsComboboxModel();
			int newIndex = 0;
			// The placeholder, a preset, or an entry that no longer exists falls back to index 0.
			if (selected instanceof MidiMapping && !isNoMidiPlaceholder((MidiMapping) selected)) {
				ComboBoxModel newModel = cb_midiMappings.getModel();
				for (int i = 0; i < newModel.getSize(); i++) {
					if (selected.equals(newModel.getElementAt(i))) {
						newIndex = i;
						break;
					}
				}
			}
			cb_midiMappings.setSelectedIndex(newIndex);
		} finally {
			suppressSelectionEvents = false;
		}
	}

	/**
	 * Matches the "no midi" entry, the only kind of mapping here built without a URL or file.
	 */
	private static boolean isNoMidiPlaceholder(MidiMapping mapping) {
		return mapping.getURL() == null && mapping.getFile() == null;
	}

	/**
	 * Re-reads the MIDI input ports and rebuilds the device combobox when the list of ports has changed since the
	 * last refresh. The previously selected device is restored by name.
	 */
	void refreshMidiDeviceBoxPreservingSelection() {
		List<MidiDevice> freshPorts = MidiControllerOldWay.getMidiInPorts();
		ComboBoxModel model = cb_midiDevices.getModel();

		// The device model has no placeholder, so its size must equal the port count and names are
		// compared position by position.
		boolean changed = (model.getSize() != freshPorts.size());
		if (!changed) {
			for (int i = 0; i < freshPorts.size(); i++) {
				Object item = model.getElementAt(i);
				String currentName = (item instanceof MidiDeviceHandle && ((MidiDeviceHandle) item).midiDevice != null) ? ((MidiDeviceHandle) item).midiDevice.getDeviceInfo().getName() : null;
				if (!freshPorts.get(i).getDeviceInfo().getName().equals(currentName)) {
					changed = true;
					break;
				}
			}
		}
		if (!changed) {
			return;
		}

		String selectedName = null;
		Object selected = cb_midiDevices.getSelectedItem();
		if (selected instanceof MidiDeviceHandle && ((MidiDeviceHandle) selected).midiDevice != null) {
			selectedName = ((MidiDeviceHandle) selected).midiDevice.getDeviceInfo().getName();
		}

		refreshMidiDeviceBox();

		// If the previously selected device is gone, the new model keeps whatever selection it
		// starts with.
		if (selectedName != null) {
			ComboBoxModel newModel = cb_midiDevices.getModel();
			for (int i = 0; i < newModel.getSize(); i++) {
				Object item = newModel.getElementAt(i);
				if (item instanceof MidiDeviceHandle && ((MidiDeviceHandle) item).midiDevice != null && selectedName.equals(((MidiDeviceHandle) item).midiDevice.getDeviceInfo().getName())) {
					cb_midiDevices.setSelectedIndex(i);
					return;
				}
			}
		}
	}
}
