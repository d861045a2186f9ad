/*
 * Builds the settings panel for one numbered MIDI input slot. In it the user picks an input device
 * and a mapping, which is either a map file or a preset, and can create, duplicate, edit, import,
 * export or delete mappings. Choosing a mapping goes through handleMidiMappingChanged, which loads
 * the map, updates the info hyperlink and switches the gear popup menu's mode. For class-based
 * maps it also builds a configuration component by reflection. readState restores both selections
 * from MidiPreferences for this slot's index, and saveState writes them back and applies that
 * configuration. The owning MidiCard adds and removes slots.
 */
package com.solvato.options.control;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.PioneerDDJDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.midi.MidiConfiguration;
import com.solvato.midi.MidiDevicePreset;
import com.solvato.midi.MidiDeviceListModel;
import com.solvato.midi.MidiMappingManager;
import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.midi.MidiDeviceItem;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_Persistence;
import com.solvato.widgets.ui.UMAquaComboBoxUI;

import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.combobox.ListComboBoxModel;

public class MidiChoicePanel extends JXPanel
{
	/**
	 * Package-visible combo boxes. The mapping box's items are handled as MidiMapping or
	 * MidiDevicePreset, and any other item switches the popup menu to its default mode.
	 */
	final UMJComboBox		cb_midiDevices;
	final UMJComboBox		cb_midiMappings;

	private final SwingFactory_HC								sf;
	private final MidiMappingMenu				midiMappingPopupMenu;
	private final JPanel										choicePanel;
	private final UMJLabel	l_settings;
	private final	UMJLabel l_generalMIDISettings;

	/**
	 * Created on the first editMidiMapping call and reused after that, so its edit listener is
	 * registered only once.
	 */
	private	UMMidiMapEditor								editor;
	
	private Logger									logger					= Logger.getLogger(getClass().getName());
	/**
	 * Zero-based slot key for every MidiPreferences read and write; the title shows it plus one.
	 */
	private	int																midiChoiceIndex;
	private	MidiCard              										midiCard;
	private	   MidiPreferences           															prefs;							

	private UMJButton									b_new;
	private UMJButton									b_remove;
	private JPanel										panelMidiSettings;
	private JPanel										panelGeneralMidiSettings;
	
	/**
	 * Set only when showMidiSettings instantiates a configuration component. While it is non-null,
	 * readState and saveState forward to it.
	 */
	private	MidiConfiguration												midiConfiguration;
	/**
	 * The hyperlink's component name holds the product name of the current map or preset, which
	 * the click handler formats into the controller website URL.
	 */
	private	JXHyperlink											l_info;

	/**
	 * Builds the widgets only and reads no device or mapping selection; readState does that later.
	 * The sub-panels and button fields are created before the layout adds them, and
	 * setMidiChoiceIndex runs only after choicePanel exists because it sets that panel's border.
	 */
	public MidiChoicePanel(int midiChoiceIndex, MidiCard midiCard)
	{
		this.prefs = MidiPreferences.getInstance();
		this.midiChoiceIndex = midiChoiceIndex;
		this.midiCard = midiCard;

		this.sf = SwingFactory_HC.getInstance();

		UMJLabel l_midiDevice = new UMJLabel(sf.createMessageNew("setup/control/midi/jlabel[@id='midi_device']/label"));
		this.cb_midiDevices = new UMJComboBox();

		UMJLabel	l_midiMap = new UMJLabel(sf.createMessageNew("setup/control/midi/jlabel[@id='midi_mapping']/label"));

		
		// super.updateUI installs the look-and-feel's delegate, so the macOS delegate is set again
		// after every UI update rather than once.
		this.cb_midiMappings = new UMJComboBox()
		{
			  public void updateUI() {
		        super.updateUI();
		         
		        if (HC_OS.isMacOSX()) {
		        	// on macOS use our own aqua ui delegate
		            setUI(new UMAquaComboBoxUI());
		        }
		    }
		};
		cb_midiMappings.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// A selection change also fires DESELECTED for the previous item, so only the
				// SELECTED event is handled, to avoid processing each change twice.
				if (e.getStateChange() != ItemEvent.SELECTED)
					return;
				handleMidiMappingChanged(e.getItem());
			}
		});

		// The label is a single glyph from the icon font. A click shows the popup at offset (2,2)
		// inside the button, and setComponentPopupMenu also makes it the button's context menu.
		final UMJButton	b_menu = new UMJButton(String.valueOf('\uf013'));
		b_menu.putClientProperty( "JButton.buttonType", "gradient" );
		//no margin and no icon text gap around the icon glyph
		b_menu.setMargin(new Insets(0, 0, 0, 0));
		b_menu.setFont(UMUIManager.getInstance().iconFont);
		b_menu.setIconTextGap(0);
		
		midiMappingPopupMenu = new MidiMappingMenu(this);
		b_menu.setComponentPopupMenu(midiMappingPopupMenu);
		b_menu.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				b_menu.getComponentPopupMenu().show(b_menu,2,2);				
			}
		});
		
		
		this.l_settings = new UMJLabel(sf.createMessageNew("setup/control/midi/jlabel[@id='midi_configuration']/label"));
		// Hidden until showMidiSettings installs a configuration component for a class-based map.
		l_settings.setVisible(false);
		this.l_generalMIDISettings = new UMJLabel(sf.createMessageNew("setup/control/midi/jlabel[@id='midi_configuration']/label"));
		
		l_info = new JXHyperlink(new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The site pattern from SystemPreferences is filled with the product name
					// stored as the link's name. A malformed result is only logged and no browser
					// opens.
					String url = SystemPreferences.getInstance().getControllerWebsite();
					url = String.format(url, l_info.getName());
					try
					{
						Native_HC.openURLInBrowser(new URL(url));
					}
					catch (MalformedURLException e1)
					{
						logger.log(Level.WARNING, "", e1);
					}
				}
			});
		
		// Assigns b_new and b_remove as a side effect, which showRemoveMidiChoiceButton later
		// relies on.
		final JPanel buttonsPanel = createNewAndRemoveMidiDeviceButtonPanel(this);
		
		createMidiConfigPanel();
		createGeneralMidiConfigPanel();
		
		choicePanel = new JPanel();
		choicePanel.setOpaque(false);
		// Columns hold right-aligned labels, a growing field, and a preferred-size column for the
		// gear button. The info link goes below the mapping box, skipping the label column and
		// spanning two columns.
		choicePanel.setLayout(new MyMigLayout("insets 0, flowx", "[align right][fill,grow][]", "[][top]"));
		choicePanel.add(l_midiDevice, "");
			choicePanel.add(cb_midiDevices, "grow");
		choicePanel.add(l_midiMap, "newline");
			
			choicePanel.add(cb_midiMappings, "grow");
		
			choicePanel.add(b_menu, "w pref!, h pref!");
			
		choicePanel.add(l_info, "newline, skip 1, spanx 2, left");
		choicePanel.add(l_generalMIDISettings, "newline, gaptop 20");
		choicePanel.add(panelGeneralMidiSettings, "left, grow, gaptop 20");

		choicePanel.add(l_settings, "newline, gaptop 20");
		choicePanel.add(panelMidiSettings, "left, grow, gaptop 20");
		
		setMidiChoiceIndex(this.midiChoiceIndex);

		// flowy stacks the choice panel above the new/remove buttons.
		setLayout(new MyMigLayout("flowy, gap 0, ins 0", "[fill,grow]", "[][]"));
		setOpaque(false);
		add(choicePanel, "");
		add(buttonsPanel, "gapleft 10");
	}

	/**
	 * With a MidiMapping that has no URL, the configuration area is hidden and the info link keeps
	 * its previous text. A preset updates the link and the menu mode but leaves the configuration
	 * area as it is.
	 */
	private void handleMidiMappingChanged(Object item)
	{
		if (item instanceof MidiMapping)
		{
			MidiMapping mm = (MidiMapping) item;

			if (mm.getURL() == null)
			{
				midiMappingPopupMenu.showMidiMappingClassBasedMode();
				showMidiSettings(null);
			}
			else
			{
				try
				{
					// If loading fails, only a warning is logged; the menu mode, the configuration
					// area and the info link stay as they were.
					MidiMap midiMap = MidiMap.load(mm.getURL());
					
					l_info.setName(midiMap.getInfo().getProductName());
					
					l_info.setText(String.format("<html><div style='align:center;'>More information about: <b>%s</b></div></html>", midiMap.getInfo().getProductName()));
					
					// A class-based map gets a configuration component and the class-based menu.
					// Other maps get the system or user menu depending on where the mapping comes
					// from.
					if(midiMap.isClassBasedMapping())
					{
						showMidiSettings(midiMap);
						midiMappingPopupMenu.showMidiMappingClassBasedMode();
					}
					else
					{
						showMidiSettings(null);
						if (mm.isSystemMapping())
							midiMappingPopupMenu.showMidiMappingSystemMode();
						else
							midiMappingPopupMenu.showMidiMappingUserMode();
					}

				}
				catch (MidiMapException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		else if (item instanceof MidiDevicePreset)
		{
			midiMappingPopupMenu.showMidiPresetsMode();
			
			l_info.setName(((MidiDevicePreset)item).getProductName());
			
			l_info.setText(String.format("<html><div style='align:center;'>More information about: <b>%s</b></div></html>", ((MidiDevicePreset)item).getProductName()));
		}
		else
			midiMappingPopupMenu.showDefaultMode();
	}

	/**
	 * Starts empty and hidden; showMidiSettings fills it and toggles its visibility.
	 */
	private void createMidiConfigPanel()
	{
		this.panelMidiSettings = new JPanel();
		panelMidiSettings.setOpaque(false);
		panelMidiSettings.setBorder(UMBorderFactory.createBoxBorder(panelMidiSettings));
		panelMidiSettings.setVisible(false);
	}
	
	private void createGeneralMidiConfigPanel()
	{
		this.panelGeneralMidiSettings = new GeneralMidiSettingsPanel();
		
		panelGeneralMidiSettings.setOpaque(false);
		panelGeneralMidiSettings.setBorder(UMBorderFactory.createBoxBorder(panelGeneralMidiSettings));
	}	
	
	
	
	/**
	 * Both buttons delegate to the MidiCard; remove passes this panel so the card knows which slot
	 * to drop. The "+ MIDI device" text is replaced right away by an icon glyph.
	 */
	private JPanel createNewAndRemoveMidiDeviceButtonPanel(final MidiChoicePanel midiChoicePanel)
	{
		b_new = new UMJButton("+ MIDI device");
		
		b_new.setText(String.valueOf('\uf067'));
		b_new.setFont(UMUIManager.getInstance().iconFont);
		b_new.putClientProperty( "JButton.buttonType", "gradient" );
		
		b_new.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				midiCard.addNewMidiChoice();
			}
		});
		b_remove = new UMJButton(String.valueOf('\uf068'));
		b_remove.putClientProperty( "JButton.buttonType", "gradient" );
		
		b_remove.setFont(UMUIManager.getInstance().iconFont);
		
		b_remove.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				midiCard.removeMidiChoice(midiChoicePanel);
			}
		});

		JPanel p = new JPanel();
		
		// On macOS the -9! column gap makes the two gradient buttons overlap so they appear
		// joined; elsewhere the gap is zero.
		if(HC_OS.isMacOSX())
			p.setLayout(new MyMigLayout("ins 0, gap 0", "[]-9![]push", "[]"));
		else
			p.setLayout(new MyMigLayout("ins 0, gap 0", "[]0![]push", "[]"));
		
		p.setOpaque(false);
		
		p.add(b_new, "");
		
		p.add(b_remove, "");

		return p;
	}

	/**
	 * System mappings are skipped silently. If the file cannot be deleted, deleteQuietly returns
	 * false instead of throwing, so only a warning is logged and the list is not rebuilt.
	 */
	public void deleteMidiMapping()
	{
		MidiMapping mmObj = (MidiMapping) cb_midiMappings.getSelectedItem();

		MidiMapping selectedMidiMapFile = mmObj;

		if (selectedMidiMapFile.isSystemMapping())
			return;

		boolean removed = FileUtils.deleteQuietly(selectedMidiMapFile.getFile());
		if (!removed)
		{
			logger.warning("Couldn't remove file " + selectedMidiMapFile.getFile());
		}
		else
		{
			updateMidiMappingsComboboxModel();
		}
	}
	  
	/**
	 * Editing a system mapping first duplicates it and selects the copy, so the editor works on
	 * the user's copy. With no device object from MidiDeviceManager, a detached object loads the
	 * map file directly. Otherwise the state is saved and the MIDI manager re-initialised so the
	 * new selection takes effect before the editor opens.
	 */
	public void editMidiMapping()
	{
		MidiMapping mmObj = getSelectedMidiMapping();
		MidiDeviceItem midiDeviceManual = getSelectedMidiDevice();
		
		MidiDevice midiDevice = null;
		if (midiDeviceManual != null)
			midiDevice = midiDeviceManual.getDevice();
		
		if (mmObj.isSystemMapping())
		{
			mmObj = duplicateMidiMapping();
		}

		MidiDeviceObject mdo = MidiDeviceManager.getInstance().createMidiDeviceObject(midiDevice, mmObj);
		if (mdo == null)
		{
			mdo = new MidiDeviceObject(null, null);
			try
			{
				mdo.loadMidiMapFile(mmObj);
			}
			catch (MidiMapException e)
			{
				logger.log(Level.WARNING, "", e);
			}
			
			saveState();

		}
		else
		{
			saveState();
			MidiManagerOldAndNewWay.getInstance().init();
		}
		
		if (mmObj == null)
		{
			logger.info("no midi map selected");
			return;
		}

		if (editor == null)
		{
			editor = new UMMidiMapEditor();

			editor.addMidiMapEditorListener(new UMMidiMapEditor.MidiMapEditorListener()
			{
				// After an edit the list is rebuilt, which replaces the model, then the edited
				// mapping is selected again and reloaded. A map that no longer parses is reported
				// in a dialog.
				public void midiMapEdited(MidiDeviceObject mdo)
				{
					updateMidiMappingsComboboxModel();
					cb_midiMappings.setSelectedItem(mdo.getMidiMapping());

					try
					{
						mdo.loadMidiMapFile(mdo.getMidiMapping());
					}
					catch (MidiMapException e)
					{
						logger.log(Level.WARNING, "", e);
						showMidMapFormatError(e);
					}
				}
			});
		}
		editor.showEditorForMap(mdo);
	}

	private MidiDeviceItem getSelectedMidiDevice()
	{
		return (MidiDeviceItem) cb_midiDevices.getSelectedItem();
	}

	private MidiMapping getSelectedMidiMapping()
	{
		MidiMapping mmObj = (MidiMapping) cb_midiMappings.getSelectedItem();
		return mmObj;
	}

	/**
	 * Every call replaces the model, so the previous selection is lost and callers select again
	 * afterwards. The "no midi" entry is inserted at position 0 of the same list the model was
	 * built from.
	 */
	private void updateMidiMappingsComboboxModel()
	{
		if (cb_midiMappings == null)
		{
			return;
		}
		
		ArrayList<MidiMapping> xmlBasedMidiMaps = MidiMappingManager.getInstance().getMidiMappings();
		ListComboBoxModel<MidiMapping> model = new ListComboBoxModel<MidiMapping>(xmlBasedMidiMaps);
		MidiMapping midiMapping = new MidiMapping("no midi");
		xmlBasedMidiMaps.add(0, midiMapping);

		cb_midiMappings.setModel(model);
		cb_midiMappings.setRenderer(new MidiMappingRenderer());
	}

	/**
	 * Returns null without changes when a preset or nothing is selected. Otherwise the copy from
	 * MidiMappingManager is selected after the list is rebuilt.
	 */
	public MidiMapping duplicateMidiMapping()
	{
		Object mmObj = cb_midiMappings.getSelectedItem();
		if (!(mmObj instanceof MidiMapping))
			return null;

		MidiMapping selecetedMidiMapFile = (MidiMapping) mmObj;

		MidiMapping duplicatedMapping = MidiMappingManager.getInstance().duplicateMidiMapping(selecetedMidiMapFile);
		updateMidiMappingsComboboxModel();

		cb_midiMappings.setSelectedItem(duplicatedMapping);
		return duplicatedMapping;
	}
	
	/**
	 * Opens the editor on the new mapping right after selecting it, through editMidiMapping.
	 */
	public void createNewMidiMapping()
	{
		MidiMapping map = MidiMappingManager.getInstance().createNewMidiMapping();
		updateMidiMappingsComboboxModel();
		cb_midiMappings.setSelectedItem(map);
		editMidiMapping();
	}

	

	public void importMidiMapping()
	{
		JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.instance, SystemPreferences.getInstance().getLastDirectory(), false, false);
		
		fc.setDialogTitle(sf.createMessageNew("setup/control/midi/midi_learn/message[@id='fc_midimap_import']"));
		fc.setFileFilter(FilenameExtensionFilterEnum.MIDIMAP.fileFilter);
		fc.setMultiSelectionEnabled(false);
		fc.showOpenDialog();

		// Null when the dialog is cancelled. The list is rebuilt even if the import returns no
		// file, but only a returned file is selected.
		File fileIn = fc.getSelectedFileWithExtension();
		if (fileIn != null)
		{
			File midiMapFile = MidiMappingManager.getInstance().importMidiMapping(fileIn);

			updateMidiMappingsComboboxModel();
			if (midiMapFile != null)
			{
				selectMidiMapByFile(midiMapFile);
			}
		}
	}

	/**
	 * Selection relies on MidiMapping equality with an item already in the list. A non-editable
	 * JComboBox ignores setSelectedItem for an item it does not contain, so the selection would
	 * stay unchanged.
	 */
	private void selectMidiMapByFile(File file)
	{
		MidiMapping mm = new MidiMapping(file);
		cb_midiMappings.setSelectedItem(mm);
	}

	public void exportMidiMapping()
	{
		Object midiMap = cb_midiMappings.getSelectedItem();

		// The suggested file name stays empty unless a mapping, whose name is sanitised, or a
		// preset, whose own file name is used, is selected.
		String midiMapFileName = "";
		if (midiMap instanceof MidiMapping)
		{
			midiMapFileName = HC_Persistence.sanitizeFilename(((MidiMapping) midiMap).getName());
		}
		else if (midiMap instanceof MidiDevicePreset)
		{
			midiMapFileName = ((MidiDevicePreset) midiMap).getFileName();
		}

		JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.instance, SystemPreferences.getInstance().getLastDirectory(), false, false);
		
		fc.setDialogTitle(sf.createMessageNew("setup/control/midi/midi_learn/message[@id='fc_midimap_export']"));
		fc.setFileFilter(FilenameExtensionFilterEnum.XML.fileFilter);
		fc.setFileName(midiMapFileName);
		fc.showSaveDialog();
		
		File file = fc.getSelectedFileWithExtension();
		if (file == null)
			return;
		// Presets and mappings are exported through separate MidiMappingManager calls; any other
		// selection writes nothing.
		if (midiMap instanceof MidiDevicePreset)
		{
			MidiDevicePreset manualMidiPreset = (MidiDevicePreset) cb_midiMappings.getSelectedItem();
			MidiMappingManager.getInstance().exportMidiPreset(manualMidiPreset, file);
		}
		else if (midiMap instanceof MidiMapping)
		{
			MidiMappingManager.getInstance().exportMidiMapping((MidiMapping) midiMap, file);
		}
	}

	/**
	 * Each model is rebuilt before its stored index is applied. A stored index at or past the item
	 * count becomes -1 (no selection): for example, index 5 with 3 devices clears the device box.
	 * Selecting a mapping fires the item listener, which may create midiConfiguration before it is
	 * asked to read its state here.
	 */
	public void readState()
	{
		refreshMidiDeviceBox();

		int deviceIndex = prefs.getMidiDeviceIndex(midiChoiceIndex);
		cb_midiDevices.setSelectedIndex(deviceIndex < cb_midiDevices.getItemCount() ? deviceIndex : -1);

		updateMidiMappingsComboboxModel();

		int mappingIndex = prefs.getMidiMappingIndex(midiChoiceIndex);
		cb_midiMappings.setSelectedIndex(mappingIndex < cb_midiMappings.getItemCount() ? mappingIndex : -1);

		if(midiConfiguration != null)
		{
			midiConfiguration.readState();
		}
	}

	public void saveState()
	{
		// Both selected indexes are stored, and the device is stored as null when none is
		// selected. The mapping URL is stored as null for a mapping without a URL.
		prefs.setMidiDeviceIndex(midiChoiceIndex, cb_midiDevices.getSelectedIndex());
		prefs.setMidiMappingIndex(midiChoiceIndex, cb_midiMappings.getSelectedIndex());

		MidiMapping midiMapping = null;
		MidiDevice midiDevice = null;
		MidiDeviceItem manual = getSelectedMidiDevice();
		if (manual != null)
			midiDevice = manual.getDevice();
		midiMapping = getSelectedMidiMapping();

		prefs.setMidiInputDevice(midiChoiceIndex, midiDevice);
		URL url = null;
		if (midiMapping != null && midiMapping.getURL() != null)
			url = midiMapping.getURL();
		prefs.setMidiMappingXML(midiChoiceIndex, url);
		
		if(midiConfiguration != null)
		{
			midiConfiguration.apply();
		}
		
		// Reads the URL back from preferences. When its path contains the Pioneer-DDJ-SX marker, a
		// dialog opens on every save, including saves made from editMidiMapping.
		URL murl = prefs.getMidiMappingXML(midiChoiceIndex);
	
		if(murl != null && (murl.getFile().contains("Pioneer-DDJ-SX") || murl.getFile().contains("Pioneer-DDJ-SX2")))
		{
			new PioneerDDJDialog(SetupDialog.getInstance().getFrame()).setVisible(true);
		}
	}

	private void showMidMapFormatError(MidiMapException e)
	{

		// Shows the MidiMapException's message text in an HTML dialog 500 pixels wide.
		UMJOptionPane.showHTMLMessageDialog(Swing_HC.getTopFrame(), 500, e.getErrorMessage(), "XML error");

	}

	/**
	 * Called by the card when slots are renumbered; for example, index 0 is titled with the number
	 * 1.
	 */
	public void setMidiChoiceIndex(int index)
	{
		this.midiChoiceIndex = index;

		choicePanel.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/control/midi/jlabel[@id='midi_choice']/label") + " " + (midiChoiceIndex + 1), this));
	}

	public void showRemoveMidiChoiceButton(boolean visible)
	{
		this.b_remove.setVisible(visible);
	}
	
	/**
	 * The old configuration component is removed first, so the panel holds at most one. A non-null
	 * map also updates the info link. The configuration class named in the map is created through
	 * its no-argument constructor and enabled only when native feature 4 is available. Any
	 * exception is logged and leaves the area hidden. The enclosing window is repacked so its size
	 * follows the change.
	 */
	private	void	showMidiSettings(MidiMap midiMap)
	{
		boolean	showConfig = false;
		
		if(midiConfiguration != null)
		{
			panelMidiSettings.remove(midiConfiguration);
			panelMidiSettings.revalidate();
		}
		
		if(midiMap != null)
		{
			l_info.setName(midiMap.getInfo().getProductName());
			
			l_info.setText(String.format("<html><div style='align:center;'>More information about: <b>%s</b></div></html>", midiMap.getInfo().getProductName()));
			
			if(midiMap.getMidiClasses().getConfig() != null)
			{
				try
				{
					Class midiConfigClass = Class.forName(midiMap.getMidiClasses().getConfig());
					if(midiConfigClass == null)
						return;
					
					MidiConfiguration conf = null;
					
					conf = (MidiConfiguration) midiConfigClass.newInstance();
					
					if(conf != null)
					{
						conf.init();
						conf.setEnabled(NativeAudioPlayer.isFeatureAvailable(4));

						panelMidiSettings.add(conf, "grow");
						panelMidiSettings.revalidate();
						midiConfiguration = conf;
						showConfig = true;
					}
				}
				catch (Exception e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		}

		panelMidiSettings.setVisible(showConfig);
		l_settings.setVisible(showConfig);
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null)
			window.pack();
	}

	/**
	 * Each MIDI input port is wrapped in a MidiDeviceItem with an empty label. Replacing the model
	 * clears the device selection, which readState restores right after this call.
	 */
	public void refreshMidiDeviceBox()
	{
		ArrayList<MidiDevice> mds = MidiControllerOldWay.getMidiInPorts();

		ArrayList<MidiDeviceItem> a_mds = new ArrayList<MidiDeviceItem>(mds.size());

		for(MidiDevice md : mds)
		{
			MidiDeviceItem smd_nodevice = new MidiDeviceItem("");
			smd_nodevice.setDevice(md);
			a_mds.add(smd_nodevice);
		}

		cb_midiDevices.setModel(new MidiDeviceListModel(a_mds));
	}
}
