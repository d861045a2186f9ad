/*
 * A Swing panel for one numbered MIDI input slot. The user picks an input device and a mapping or
 * device preset from two combo boxes, and readState and saveState move those choices to and from
 * MidiPreferences under the slot index. Choosing a mapping loads its MidiMap, updates the info
 * link and switches the gear menu's mode; for a class-based map it also builds a settings panel
 * named inside that map. The gear menu calls back into the public duplicate, create, import,
 * export, edit and delete methods, which rebuild the mapping model after changing mapping files.
 * The stored values are combo indices, so model order must be the same between a save and a later
 * read.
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
import com.solvato.midi.ConfigurablePanel;
import com.solvato.midi.MidiDevicePreset;
import com.solvato.midi.MidiDeviceComboBoxModel;
import com.solvato.midi.MidiMapManager;
import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.midi.MidiDeviceWrapper;
import com.solvato.model.licence.AudioDevices;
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

/**
 * The +/- buttons below hand slot creation and removal to the owning MidiCard, and midiChoiceIndex
 * is the key for every preference this slot reads or writes.
 */
public class MidiChoicePanel extends JXPanel
{
    /**
     * Entries are MidiDeviceWrapper objects, one per MIDI input port, rebuilt by
     * refreshMidiDeviceBox with no placeholder entry.
     */
    final UMJComboBox       cb_midiDevices;
    /**
     * Items are checked for both MidiMapping and MidiDevicePreset, and selecting one runs
     * handleMidiMappingChanged through the item listener.
     */
    final UMJComboBox       cb_midiMappings;
    private final SwingFactory_HC     sf;
	private final MidiMappingMenu    midiMappingPopupMenu;
    private final JPanel choicePanel;
    private final UMJLabel l_settings;
    private final UMJLabel l_generalMIDISettings;
    /**
     * Created on the first edit and then reused, so its edit listener is registered only once.
     */
    private       UMMidiMapEditor  editor;
    private Logger logger          	= Logger.getLogger( this.getClass( ).getName( ) );

    /**
     * Zero-based; the title border shows it plus one.
     */
    private int    midiChoiceIndex;

    private MidiCard            midiCard;
    private MidiPreferences     prefs = MidiPreferences.getInstance();
    private UMJButton b_new;
    private UMJButton b_remove;
    private JPanel panelMidiSettings;
    private JPanel panelGeneralMidiSettings;
    /**
     * Set only when a class-based map names a config class; readState and saveState call it
     * whenever it is non-null.
     */
    private ConfigurablePanel midiConfiguration;
    /**
     * The component name holds the current product name, which the click handler puts into the
     * controller website URL.
     */
    private JXHyperlink l_info;


    // ----------------------------------------------------------------------------
    // ----------------------------------------------------------------------------
    public MidiChoicePanel( int midiChoiceIndex, MidiCard midiCard )
    {
        this.midiChoiceIndex    = midiChoiceIndex;
        this.midiCard           = midiCard;

        sf = SwingFactory_HC.getInstance();

        final UMJLabel l_midiDevice = new UMJLabel( sf.createMessageNew( "setup/control/midi/jlabel[@id='midi_device']/label" ) );
        this.cb_midiDevices         = new UMJComboBox(  );

        final UMJLabel l_midiMap      = new UMJLabel( sf.createMessageNew( "setup/control/midi/jlabel[@id='midi_mapping']/label" ) );
        // updateUI runs again on every look-and-feel change and resets the UI delegate, so the
        // Aqua combo UI is set again each time on macOS.
        this.cb_midiMappings        = new UMJComboBox( )
        {
            @Override
            public void updateUI() {
                super.updateUI();
                if( HC_OS.isMacOSX( ) ) {
                    setUI( new UMAquaComboBoxUI() );
                }
            }
        };
		this.cb_midiMappings.addItemListener( new ItemListener( ){
			@Override
			public void itemStateChanged( ItemEvent e ){
				// A selection change also fires DESELECTED for the old item; only SELECTED is
				// handled, so the handler runs once per change.
				if( e.getStateChange() == ItemEvent.SELECTED ){
					handleMidiMappingChanged( e.getItem() );
				}
			}
		});

        //Add the menu for all mapping options
        UMJButton b_menu = new UMJButton(String.valueOf('\uf013'));
        b_menu.putClientProperty( "JButton.buttonType", "gradient" );
        b_menu.setMargin( new Insets( 0, 0, 0, 0 ) );
        b_menu.setFont( UMUIManager.getInstance().iconFont );
        b_menu.setIconTextGap(0 );

        midiMappingPopupMenu = new MidiMappingMenu( this );
        // The menu opens on a right-click as the component popup, and on a normal click at offset
        // (2,2) through the listener below.
        b_menu.setComponentPopupMenu(this.midiMappingPopupMenu);

        b_menu.addActionListener( new ActionListener( ) {
            @Override
            public void actionPerformed( ActionEvent e ) {
                b_menu.getComponentPopupMenu( ).show( b_menu, 2, 2 );
            }
        });

        this.l_settings         = new UMJLabel( sf.createMessageNew( "setup/control/midi/jlabel[@id='midi_configuration']/label" ) );
        this.l_settings.setVisible( false );
        this.l_generalMIDISettings = new UMJLabel( sf.createMessageNew( "setup/control/midi/jlabel[@id='midi_configuration']/label" ) );

        this.l_info = new JXHyperlink( new AbstractAction( )
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                String url = SystemPreferences.getInstance().getControllerWebsite();
                // The website preference is used as a String.format pattern, and its placeholder
                // gets the product name. Before any mapping or preset has set the name, the null
                // name is formatted as the text "null".
                url = String.format(url, l_info.getName( ));
                try
                {
                    Native_HC.openURLInBrowser( new URL(url));
                }
                catch( MalformedURLException e1 )
                {
                    // A malformed URL is only logged, so the click shows nothing to the user.
                    logger.log( Level.WARNING, "", e1 );
                }
            }
        } );

        JPanel buttonsPanel = createNewAndRemoveMidiDeviceButtonPanel( this );

        // Both panels must exist before the layout calls below add them to choicePanel.
        createMidiConfigPanel();
        createGeneralMidiConfigPanel();

        choicePanel = new JPanel();
        choicePanel.setOpaque( false );
        // There are three columns: right-aligned labels, growing combos, and the gear button. The
        // info link skips the label column and spans the other two.
        choicePanel.setLayout( new MyMigLayout( "insets 0, flowx", "[align right][fill,grow][]", "[][top]" ) );
        choicePanel.add( l_midiDevice, "" );
        choicePanel.add( cb_midiDevices, "grow" );
        choicePanel.add( l_midiMap, "newline" );
        choicePanel.add( this.cb_midiMappings, "grow" );
        choicePanel.add( b_menu, "w pref!, h pref!" );
        choicePanel.add( l_info, "newline, skip 1, spanx 2, left" );
        choicePanel.add( l_generalMIDISettings, "newline, gaptop 20" );
        choicePanel.add( panelGeneralMidiSettings, "left, grow, gaptop 20" );
        choicePanel.add( l_settings, "newline, gaptop 20" );
        choicePanel.add( panelMidiSettings, "left, grow, gaptop 20" );

        // Sets the titled border on choicePanel, so it has to run after choicePanel is created.
        setMidiChoiceIndex( midiChoiceIndex );

        setLayout( new MyMigLayout( "flowy, gap 0, ins 0", "[fill,grow]", "[][]" ) );
        setOpaque( false );
        add( choicePanel, "" );
        add( buttonsPanel, "gapleft 10" );

    }

    /**
     * Dispatches on the item type. A mapping with a URL is loaded and sets the menu mode and
     * settings. A mapping without a URL gets class-based menu mode with the settings hidden. A
     * preset updates the menu and info link, and any other item falls back to the default menu
     * mode.
     */
    private void handleMidiMappingChanged(Object item )
    {
	    if( item instanceof MidiMapping ){
            MidiMapping mm = (MidiMapping)item;
            if( mm.getURL() != null ) {
                try
                {

                    // The file is loaded again on every selection. On a MidiMapException the info
                    // link and menu mode keep their previous state.
                    final MidiMap midiMap = MidiMap.load( ( (MidiMapping) item ).getURL() );

                    if( midiMap != null )
                    {
                        this.l_info.setName( midiMap.getInfo().getProductName() );
                        this.l_info.setText( String.format( "<html><div style='align:center;'>More information about: <b>%s</b></div></html>", midiMap.getInfo().getProductName() ) );

                        if( midiMap.isClassBasedMapping() )
                        {
                            showMidiSettings(midiMap);
                            midiMappingPopupMenu.showMidiMappingClassBasedMode();
                        }
                        else
                        {
                            // Passing null removes any installed config panel and hides the
                            // settings section.
                            showMidiSettings(null);

                            if( mm.isSystemMapping() )
                            {
                                midiMappingPopupMenu.showMidiMappingSystemMode();
                            }
                            else
                            {
                                midiMappingPopupMenu.showMidiMappingUserMode();
                            }
                        }

                    }
                    else
                    {
                        logger.log( Level.FINE, "midiMap konnte nicht geladen werden Mapping ungültig" );
                    }
                }
                catch( MidiMapException e )
                {
                    logger.log( Level.WARNING, "", e );
                }
            }
            else
            {
                midiMappingPopupMenu.showMidiMappingClassBasedMode();
                showMidiSettings(null);
            }
	    }
		else if( item instanceof MidiDevicePreset )
        {

            // The settings panel is left unchanged for presets, so a config panel from an earlier
            // class-based map stays installed.
            midiMappingPopupMenu.showMidiPresetsMode();
            this.l_info.setName( ((MidiDevicePreset) item).getDeviceName() );
            this.l_info.setText( String.format( "<html><div style='align:center;'>More information about: <b>%s</b></div></html>", ((MidiDevicePreset) item).getDeviceName() ) );

        }
		else //Neither a Preset nor a external MidiMapping is selected
		{
            midiMappingPopupMenu.showDefaultMode();
         }
    }

    private void createMidiConfigPanel()
    {
        this.panelMidiSettings = new JPanel( );
        panelMidiSettings.setOpaque( false );
        // Stays hidden until showMidiSettings installs a config component.
        panelMidiSettings.setBorder( UMBorderFactory.createBoxBorder( panelMidiSettings ) );
        panelMidiSettings.setVisible( false );
    }

    private void createGeneralMidiConfigPanel()
    {
        // Always visible, unlike panelMidiSettings.
        this.panelGeneralMidiSettings = new GeneralMidiSettingsPanel( );
        panelGeneralMidiSettings.setOpaque( false );
        panelGeneralMidiSettings.setBorder( UMBorderFactory.createBoxBorder( panelGeneralMidiSettings ) );
    }

    /**
     * midiChoicePanel is the panel handed to MidiCard.removeMidiChoice; the constructor passes
     * this.
     */
    private JPanel createNewAndRemoveMidiDeviceButtonPanel( final MidiChoicePanel midiChoicePanel )
    {
        b_new = new UMJButton("+ MIDI device");
         // The constructor text is replaced right away by a glyph from the icon font set on the
         // next line.
         b_new.setText( String.valueOf('\uf067'));
		b_new.setFont( UMUIManager.getInstance().iconFont );
        b_new.putClientProperty( "JButton.buttonType", "gradient" );
        b_new.addActionListener( new ActionListener( )
        {
            @Override
            public void actionPerformed( ActionEvent actionEvent )
            {
                midiCard.addNewMidiChoice();
            }
        } );
        b_remove = new UMJButton(String.valueOf('\uf068'));
        b_remove.putClientProperty( "JButton.buttonType", "gradient" );
		b_remove.setFont( UMUIManager.getInstance().iconFont );
        b_remove.addActionListener( new ActionListener( )
        {
            @Override
            public void actionPerformed( ActionEvent actionEvent )
            {
                midiCard.removeMidiChoice( midiChoicePanel );
            }
        } );


        JPanel p = new JPanel( );
        if( HC_OS.isMacOSX() )
        {
            // On macOS the two buttons overlap by 9 pixels; on other systems they touch with no
            // gap.
            p.setLayout( new MyMigLayout( "ins 0, gap 0", "[]-9![]push", "[]" ) );
        }
        else
        {
            p.setLayout( new MyMigLayout( "ins 0, gap 0", "[]0![]push", "[]" ) );
        }
        p.setOpaque( false );
        p.add( b_new, "" );
        p.add( b_remove, "" );
        return p;
    }

    /**
     * Expects the selected item to be a MidiMapping. System mappings are never deleted, and the
     * model is rebuilt only when the file was actually removed.
     */
    public void deleteMidiMapping( )
    {
		final MidiMapping mmObj = (MidiMapping)this.cb_midiMappings.getSelectedItem();

        final MidiMapping selectedMidiMapFile = mmObj;

        if( selectedMidiMapFile.isSystemMapping() )
        {
            return;
        }

        // deleteQuietly reports failure by returning false instead of throwing.
        boolean removed = FileUtils.deleteQuietly(selectedMidiMapFile.getFile() );
        if( ! removed )
        {
            logger.warning( "Couldn't remove file "+ selectedMidiMapFile.getFile( ));
        }
        else
        {
            updateMidiMappingsComboboxModel( );
        }
    }

    /**
     * System mappings are read-only, so a duplicate is edited instead. The state is saved before
     * the editor opens, and the editor's callback later rebuilds the list and reloads the edited
     * map.
     */
    public void editMidiMapping()
    {

        MidiDevice midiDevice       = null;
		MidiMapping mmObj = getSelectedMidiMapping();
        MidiDeviceWrapper midiDeviceManual    = getSelectedMidiDevice();

        if( midiDeviceManual != null )
        {
            midiDevice = midiDeviceManual.getDevice( );
        }

        if( mmObj.isSystemMapping() )
        {
            // duplicateMidiMapping also selects the copy in the combo, so the saveState below
            // stores the copy's index and URL.
            mmObj = duplicateMidiMapping();
        }


        MidiDeviceObject mdo = MidiDeviceManager.getInstance( ).createMidiDeviceObject( midiDevice, mmObj );

        if (mdo == null )
        {
            // With no device object, a detached one is built and the map file loaded into it. Load
            // errors are only logged and the editor still opens.
            mdo = new MidiDeviceObject(null, null );
            try{
                mdo.loadMidiMapFile(mmObj);
            }
            catch( MidiMapException e )
            {
                logger.log( Level.WARNING, "", e );
            }
            saveState( );
        }
        else
        {
            saveState( );

            // The MIDI manager is re-initialised only after saveState has written the new
            // selection.
            MidiManagerOldAndNewWay.getInstance().init( );
        }

        if( mmObj == null )
        {
            logger.info( "no midi map selected" );
            return;
        }

        if( this.editor == null )
        {
            editor = new UMMidiMapEditor( );
            editor.addMidiMapEditorListener(new UMMidiMapEditor.MidiMapEditorListener()
            {
                @Override
                public void midiMapEdited( MidiDeviceObject mdo )
                {

                    // The model is rebuilt before reselecting, because editing may have created or
                    // renamed the mapping file.
                    updateMidiMappingsComboboxModel();

                    cb_midiMappings.setSelectedItem( mdo.getMidiMapping() );
                    try
                    {
                        mdo.loadMidiMapFile( mdo.getMidiMapping() );
                    }
                    catch( MidiMapException e )
                    {
                        logger.log( Level.WARNING, "", e );
                        // Format errors are shown to the user as well as logged.
                        showMidMapFormatError(e);
                    }
                }
            });
        }

        this.editor.showEditorForMap( mdo );

    }

	private MidiDeviceWrapper getSelectedMidiDevice(){
		return (MidiDeviceWrapper)cb_midiDevices.getSelectedItem();
	}

	private MidiMapping getSelectedMidiMapping(){
		return (MidiMapping)cb_midiMappings.getSelectedItem();
	}


	/**
	 * Builds a fresh model from MidiMapManager each time and puts a new "no midi" placeholder in
	 * front of the loaded mappings. The saved mapping index counts that placeholder as position 0.
	 */
	private void updateMidiMappingsComboboxModel()
    {
        if( this.cb_midiMappings == null )
            return;

        final ArrayList<MidiMapping> xmlBasedMidiMaps = MidiMapManager.getInstance().getAllMidiMappings();
		ListComboBoxModel<MidiMapping> model = new ListComboBoxModel<>( xmlBasedMidiMaps );
        MidiMapping midiMapping = new MidiMapping( "no midi" );
        xmlBasedMidiMaps.add( 0, midiMapping );
        this.cb_midiMappings.setModel( model );
        // The renderer is set again with every new model.
        this.cb_midiMappings.setRenderer( new MidiMappingRenderer() );
    }

	/**
	 * Duplicates a MidiMapping.
	 *
	 * @return the newly created MidiMapping
	 */
	public MidiMapping duplicateMidiMapping()
    {
        Object mmObj = this.cb_midiMappings.getSelectedItem();

        if( !( mmObj instanceof MidiMapping ) )
            return null;

        MidiMapping selecetedMidiMapFile = (MidiMapping)mmObj;

		final MidiMapping duplicatedMapping = MidiMapManager.getInstance().duplicateMidiMapping( selecetedMidiMapFile );

        updateMidiMappingsComboboxModel();

		// setSelectedItem matches by equals, so the copy is selected only if it equals one of the
		// rebuilt entries.
		this.cb_midiMappings.setSelectedItem( duplicatedMapping );

        return duplicatedMapping;
    }

	/**
	 * Creates a new MidiMapping and opens it in the editor.
	 *
	 */
	public void createNewMidiMapping(){
		// The new mapping is selected before editMidiMapping, because that method reads the combo
		// selection.
		final MidiMapping map = MidiMapManager.getInstance().createNewMidiMapping();
		updateMidiMappingsComboboxModel();
		cb_midiMappings.setSelectedItem( map );
		editMidiMapping( );
	}

    public void importMidiMapping()
    {
        JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.instance, SystemPreferences.getInstance( ).getLastDirectory(), false, false );

        fc.setDialogTitle( sf.createMessageNew ( "setup/control/midi/midi_learn/message[@id='fc_midimap_import']" ) );
        fc.setFileFilter( FilenameExtensionFilterEnum.MIDIMAP.filter );
        fc.setMultiSelectionEnabled( false );
        // The dialog opens at the last used directory. If it is cancelled, the selected file is
        // null and nothing is imported.
        fc.showOpenDialog( );

        File fileIn = fc.getSelectedFileWithExtension( );

        if( fileIn != null )
        {
            File midiMapFile = MidiMapManager.getInstance().importMidiMapFile( fileIn );

            // The model is rebuilt even when the import returned null; only selecting the new file
            // depends on success.
            this.updateMidiMappingsComboboxModel();

            if( midiMapFile != null )
            {
                this.selectMidiMapByFile(midiMapFile);
            }
        }
    }

    private void selectMidiMapByFile( File file )
    {
        // A temporary MidiMapping is built from the file. It selects a list entry only if it
        // equals that entry.
        MidiMapping mm = new MidiMapping(file);

        cb_midiMappings.setSelectedItem( mm );
    }

	public void exportMidiMapping(){
        Object midiMap = cb_midiMappings.getSelectedItem();
        // The default file name comes from the sanitized mapping name or the preset's UMID; with
        // any other selection it stays empty.
        String midiMapFileName = "";
        if( midiMap instanceof MidiMapping )
        {
            midiMapFileName = HC_Persistence.sanitizeFilename( ( (MidiMapping)midiMap ).getName( ) );
        }
        else if( midiMap instanceof MidiDevicePreset )
        {
            midiMapFileName = ( (MidiDevicePreset)midiMap ).getDeviceUmid( );
        }

		final JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.instance, SystemPreferences.getInstance( ).getLastDirectory(), false, false );

		fc.setDialogTitle( sf.createMessageNew ("setup/control/midi/midi_learn/message[@id='fc_midimap_export']" ));
        fc.setFileFilter( FilenameExtensionFilterEnum.XML.filter );
        fc.setFileName( midiMapFileName );
        fc.showSaveDialog( );
        File file = fc.getSelectedFileWithExtension( );

        if( file == null )
            return;

        // With no selection or another item type, the save dialog still appears but nothing is
        // exported.
        if( midiMap instanceof MidiDevicePreset )
        {
            MidiDevicePreset manualMidiPreset = (MidiDevicePreset)cb_midiMappings.getSelectedItem( );
            MidiMapManager.getInstance().exportPreset(manualMidiPreset, file );
        }
        else if( midiMap instanceof MidiMapping )
        {
            MidiMapManager.getInstance().exportMidiMappingTo((MidiMapping)midiMap, file);
        }
    }

    public void readState()
    {
        // The port list is refreshed first, so the stored index is applied to the ports present
        // now. A stored index past the end becomes -1, meaning no selection: for example, 3 with
        // two ports.
        refreshMidiDeviceBox();
        int deviceIndex = prefs.getMidiDeviceIndex( midiChoiceIndex );
        cb_midiDevices.setSelectedIndex( deviceIndex < cb_midiDevices.getItemCount( ) ? deviceIndex : -1 );

        updateMidiMappingsComboboxModel();

        int selectedIndex = prefs.getMidiMappingIndex( midiChoiceIndex );
        // Setting the index fires the item listener. handleMidiMappingChanged can therefore
        // install a new config panel before midiConfiguration.readState runs below.
        cb_midiMappings.setSelectedIndex( selectedIndex < cb_midiMappings.getItemCount( ) ? selectedIndex : -1 );

        if( this.midiConfiguration != null )
        {
            this.midiConfiguration.readState();
        }


    }

    public void saveState( )
    {
        // Stores the raw combo indices, which readState checks against the rebuilt lists.
        prefs.setMidiDeviceIndex( midiChoiceIndex, cb_midiDevices.getSelectedIndex( ) );
        prefs.setMidiMappingIndex( midiChoiceIndex, cb_midiMappings.getSelectedIndex( ) );

        MidiMapping midiMapping = null;
        MidiDevice  midiDevice  = null;

        MidiDeviceWrapper manual = getSelectedMidiDevice( );
        if( manual != null )
        {
            midiDevice = manual.getDevice();
        }

        midiMapping = getSelectedMidiMapping();

        // A null device is stored when no port is selected.
        prefs.setMidiInputDevice( midiChoiceIndex, midiDevice );

        URL url = null;
        if( midiMapping != null && midiMapping.getURL( ) != null )
            url = midiMapping.getURL( );

        // A mapping without a URL, or no mapping, stores a null URL.
        prefs.setMidiMappingXML( midiChoiceIndex, url );

        if( this.midiConfiguration != null)
            this.midiConfiguration.apply();

		// Pioneer DDJ SX/SX2 dialog
		URL murl = prefs.getMidiMappingXML( midiChoiceIndex );
		// Runs on every save, including the one editMidiMapping makes, while the stored path
		// contains one of these two controller names.
		if( murl != null && ( murl.getFile().contains( "Pioneer-DDJ-SX" ) || murl.getFile().contains( "Pioneer-DDJ-SX2" )) )
			new PioneerDDJDialog(com.solvato.options.SetupDialog.getInstance().getFrame()).setVisible( true );

    }

    private void showMidMapFormatError( MidiMapException e )
    {
        // Shows the exception's message as HTML in a 500-pixel-wide dialog over the top frame.
        UMJOptionPane.showHTMLMessageDialog( Swing_HC.getTopFrame( ), 500, e.getErrorMessage( ), "XML error" );
    }

    /**
     * Also changes which preference keys later readState and saveState calls use. The title is the
     * label plus index+1, so index 0 is titled with 1.
     */
    public void setMidiChoiceIndex( int i )
    {
        this.midiChoiceIndex = i;
        this.choicePanel.setBorder( UMBorderFactory.createTitledBorder( "" +
                sf.createMessageNew( "setup/control/midi/jlabel[@id='midi_choice']/label" ) +
                                                                                " " +
                                                                                ( this.midiChoiceIndex + 1 ), this ) );

    }

    public void showRemoveMidiChoiceButton( boolean visible )
    {
        this.b_remove.setVisible( visible );
    }

    /**
     * Always removes the previous config panel first. The settings section becomes visible only
     * when a config component was built and added; a missing class or any reflection error is
     * logged and the section stays hidden.
     */
    private void showMidiSettings( MidiMap midiMap )
    {
        boolean showConfig = false;

        if( midiConfiguration != null )
        {
            panelMidiSettings.remove( midiConfiguration );
            panelMidiSettings.revalidate();
        }

        if( midiMap != null )
        {
            this.l_info.setName( midiMap.getInfo().getProductName() );
            this.l_info.setText( String.format( "<html><div style='align:center;'>More information about: <b>%s</b></div></html>", midiMap.getInfo().getProductName() ) );

            if( midiMap.getMidiClasses().getConfig() != null )
            {
                try
                    {
                        // The config class must have a public no-argument constructor and extend
                        // ConfigurablePanel, or the cast below throws and the error is logged.
                        Class midiConfigClass = Class.forName( midiMap.getMidiClasses().getConfig() );
                        if( midiConfigClass == null )
                            return;

                        ConfigurablePanel conf = null;

                        conf = (ConfigurablePanel)midiConfigClass.newInstance( );

                        if( conf != null )
                        {
                            conf.init();

							// Whether the config panel is enabled depends on an AudioDevices
							// feature check.
							conf.setEnabled(AudioDevices.isFeatureEnabled(4));
                            panelMidiSettings.add( conf, "grow" );
                            panelMidiSettings.revalidate();
                            this.midiConfiguration = conf;
                            showConfig = true;
                        }

                    }
                catch( Exception e )
                    {
                        logger.log( Level.WARNING, "", e );
                    }
            }
        }
        panelMidiSettings.setVisible( showConfig );
        l_settings.setVisible( showConfig );
        Window window = SwingUtilities.getWindowAncestor( this );
        if( window != null )
        {
            // The window is packed so it fits the shown or hidden settings. There is no window
            // before the panel is placed in one, so this step is skipped then.
            window.pack();
        }
    }


    public void refreshMidiDeviceBox()
    {
        // Each port is wrapped with an empty name. Setting the new model replaces the old
        // selection, which readState then applies again.
        ArrayList<MidiDevice> mds = MidiControllerOldWay.getMidiInPorts( );
        ArrayList<MidiDeviceWrapper> a_mds = new ArrayList<MidiDeviceWrapper>( mds.size( ) );

        for( MidiDevice md : mds )
        {
            MidiDeviceWrapper smd_nodevice = new MidiDeviceWrapper( "" );
            smd_nodevice.setDevice( md );
            a_mds.add( smd_nodevice );

        }

		cb_midiDevices.setModel( new MidiDeviceComboBoxModel( a_mds ) );
	}

}
