/*
 * Options page for editing keyboard shortcuts in a table, with one sub-navigation entry that shows
 * the key mapping card. setupUI builds the card once. It holds a learn toggle that records the
 * next key into the selected cell, a button that clears a cell, and reset, import and export
 * buttons. Edits stay in the table model until applyChanges copies its mapping into UMInputMap,
 * applies a fresh input map and refreshes the shortcut displays.
 */
package com.solvato.options;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.ExportKeyMapFC;
import com.solvato.main.controls.ImportKeyMapFC;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.HelpPane;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;

import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ComponentInputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class KeyMapOptions extends AbstractOptions {

	private CardPanel cardKeyMapping;
	private SubnaviButton b_keymapping;
	private UMJScrollPane tableScrollPane;
	/**
	 * Package visible. Its model holds the mapping being edited, which applyChanges copies out.
	 */
	KeyMapTable table;
	/**
	 * Attached only while the learn toggle is selected; see the toggle's item listener.
	 */
	private KeyAdapter keyLearningListener;
	UMJToggleButton b_learnKey;
 
	private transient UMSwingFactory_HC swingFactory = UMSwingFactory_HC
			.getUMInstance ();

	private MyUMJButton b_no_shortcut;

	@Override
	public UMSubNavi createSubnavi () {
		b_keymapping = new SubnaviButton ( "keymapping", swingFactory.createMessageNew ( "setup/keymap/l_keymapping" ) );
		b_keymapping.addActionListener ( ( e )->{
			setCardPanel ( cardKeyMapping );
		} );

		UMSubNavi p = super.createSubnavi ();
		p.addButton(b_keymapping);
		return p;
	}

	@Override
	public void showIt () {}

	@Override
	public void setupUI () {
		super.setupUI ();
		final KeyMapOptions options = this;

		// The card and its controls are built only once; later calls just click the sub-navigation
		// button again.
		if ( cardKeyMapping == null ) {
		
			options.cardKeyMapping = new CardPanel ( options );
			options.table = new KeyMapTable ();
	
			options.keyLearningListener = new KeyAdapter () {
				@Override
				public void keyReleased ( KeyEvent e ) {
					// Releases of modifier keys alone are ignored, so a combination such as Ctrl+K
					// is captured when K is released, with the modifiers carried in the event.
					if ( e.getKeyCode () != KeyEvent.VK_CONTROL && 
					     e.getKeyCode () != KeyEvent.VK_SHIFT && 
					     e.getKeyCode () != KeyEvent.VK_ALT && 
					     e.getKeyCode () != KeyEvent.VK_ALT_GRAPH ) {
						// Row and column are model indexes for setValueAt, while the view row is
						// kept to reselect the same line in the sorted table.
						int row = table.getSelectedRowModel ();
						if ( row < 0 ) return;
						int col = table.getSelectedColumnModel ();
						int rowViewIndex = table.getSelectedRow ();
						table.model.setValueAt ( e, row, col );
						table.setRowSelectionInterval ( rowViewIndex, rowViewIndex );
						// Deselecting the toggle fires its item listener, which removes the key
						// listener, so learning ends after one key.
						b_learnKey.setSelected ( false );
					}
				}
			};
	
			options.b_learnKey = new UMJToggleButton ();
			
			options.swingFactory.updateJButtonNew ( options.b_learnKey, "setup/keymap/jbutton[@id='learn']" );
			options.b_learnKey.addItemListener ( ( e )->{
				if ( e.getStateChange () == ItemEvent.SELECTED ) {
					// The listener goes on the page, the toggle and the table, so a key is caught
					// whichever of them has focus.
					addKeyListener ( keyLearningListener );
					b_learnKey.addKeyListener ( keyLearningListener );
					table.addKeyListener ( keyLearningListener );
				} else {
					removeKeyListener ( keyLearningListener );
					b_learnKey.removeKeyListener ( keyLearningListener );
					table.removeKeyListener ( keyLearningListener );
				}
			} );
			options.b_learnKey.setFont ( UIManager.getFont ( "Button.font" ) );

			options.b_no_shortcut = new MyUMJButton ( "No Shortcut" );
			options.swingFactory.updateJButtonNew ( options.b_no_shortcut, "setup/keymap/jbutton[@id='no_shortcut']" );
			options.b_no_shortcut.addActionListener ( ( ev )-> {
					// Storing null clears the shortcut in the selected cell; without a selected row
					// nothing is cleared.
					int row = table.getSelectedRowModel ();
					if ( row < 0 ) return;
					int col = table.getSelectedColumnModel ();
					int rowViewIndex = table.getSelectedRow ();
					table.model.setValueAt ( null, row, col );
					table.setRowSelectionInterval ( rowViewIndex,
							rowViewIndex );
			} );
	
			MyUMJButton b_resetKeys = new MyUMJButton ();
			options.swingFactory.updateJButtonNew ( b_resetKeys, "setup/keymap/jbutton[@id='reset']" );
			b_resetKeys.addActionListener ( ( e )->{
				UMInputMap uiMkm = UMInputMap.getInstance();
				// Passes a null map to applyInputMap and re-enables actions, then reloads the
				// table from the input map.
				uiMkm.applyInputMap ( (ComponentInputMap) null );
				uiMkm.enableActions ();
				options.getTableModel ().reloadKeyMappings ();
			} );
	
			MyUMJButton b_importKeys = new MyUMJButton ();
			options.swingFactory.updateJButtonNew ( b_importKeys, "setup/keymap/jbutton[@id='import']" );
			b_importKeys.addActionListener ( (e)->{
				ImportKeyMapFC fc = ImportKeyMapFC.getInstance ();
				File selectedFile = null;
				JNativeFileChooser chooser = new JNativeFileChooser ( Swing_HC
						.getTopFrame (), fc.currentDirectory, false, false );
				chooser.setDialogTitle ( fc.swingFactory.createMessageNew ( "setup/keymap/fc_import/jlabel[@id='fc_title']/text" ) );
				chooser
						.setFileFilter ( FilenameExtensionFilterEnum.UKM.filter );
				chooser
						.setFileSelectionMode ( JFileChooser.FILES_ONLY );
				chooser
						.setApproveButtonText ( fc.swingFactory.createMessageNew ( "setup/keymap/fc_import/jbutton[@id='import']/text" ) );
				chooser
						.setApproveButtonToolTipText ( fc.swingFactory.createMessageNew ( "setup/keymap/fc_import/jbutton[@id='import']/tt" ) );
	
				File[] chosenFiles = chooser.showOpenDialog ();
				// A cancelled dialog yields null and nothing is imported; a chosen file that does
				// not exist is also ignored.
				if ( chosenFiles != null ) {
					selectedFile = chooser.getSelectedFile ();
				}
	
				File importFile = null;
				if ( selectedFile != null && selectedFile.exists () ) {
					importFile = selectedFile;
					// The file is applied at once, not at applyChanges. The table is reloaded and
					// repainted to show it, and the file is remembered as the last user key
					// mapping.
					UMInputMap.getInstance ().loadAndApplyKeyMapping (
							importFile );
					options.table.model.reloadKeyMappings ();
					options.table.model.fireTableDataChanged ();
					options.table.repaint ();
	
					SystemPreferences.getInstance ()
							.setLastUserKeyMapping ( importFile );
				}
			} );
	
			MyUMJButton b_exportKeys = new MyUMJButton ();
			options.swingFactory.updateJButtonNew ( b_exportKeys, "setup/keymap/jbutton[@id='export']" );
			b_exportKeys.addActionListener ( (e)-> {
				ExportKeyMapFC fc = ExportKeyMapFC.getInstance ();
				File f = fc.startSingleSelection ();
				// Null means the dialog was cancelled. The mapping saved is the table model's, so
				// edits not yet applied are exported too.
				if ( f != null ) {
					KeyMapTable_TM tm = options.getTableModel ();
					UMInputMap.getInstance ().saveKeyMapping (
							tm.keyMapping, f );
					SystemPreferences.getInstance ().setLastUserKeyMapping ( f );
				}
			} );
			
			// Three columns: the first two fill and the last is pushed right. Row 0 grows for the
			// table, and rows 1 and 2 hold buttons.
			options.cardKeyMapping.setLayout ( new MyMigLayout (
					"insets 0 0 0 0", "[fill][fill]push[fill]", "[fill,grow][][]" ) );

			options.tableScrollPane = new UMJScrollPane ( options.table );

			// The table spans all three columns. Learn and import share row 1, and reset, no
			// shortcut and export sit in row 2.
			options.cardKeyMapping.add ( options.tableScrollPane, "cell 0 0, span 3 0,grow" );
			
			options.cardKeyMapping.add ( options.b_learnKey, "cell 0 1, span 2 0" );
	
			options.cardKeyMapping.add ( b_resetKeys, "cell 0 2" );
			options.cardKeyMapping.add ( options.b_no_shortcut, "cell 1 2" );
			options.cardKeyMapping.add ( b_importKeys, "cell 2 1" );
			options.cardKeyMapping.add ( b_exportKeys, "cell 2 2" );	

			// The card's enabled state follows PlayerFmod4.isfa(4), read once when the card is
			// built.
			options.cardKeyMapping.setEnabled ( PlayerFmod4.isfa( 4 ) );
		}
		
		// b_keymapping exists only after createSubnavi, which must run before setupUI.
		b_keymapping.doClick ();
	}

	@Override
	public boolean applyChanges () {
		// Turning learning off first removes the key listener, so no key is recorded during apply.
		if ( b_learnKey != null ) b_learnKey.setSelected ( false );

		if ( table != null ) {
			KeyMapTable_TM model = table.model;
			UMInputMap uiMkm = UMInputMap.getInstance ();
			// UMInputMap takes the model's mapping reference and builds the new input map from it.
			uiMkm.keyMapping = model.keyMapping;
			ComponentInputMap newInputMap = uiMkm.createInputMap ( model.keyMapping );
			uiMkm.applyInputMap ( newInputMap );
		}

		FileArchiveTable fa_table = FileArchivePanel.getInstance().getTablePanel().getTable();
		// After the new map is applied, the key bound to previewTrack in the table's ancestor
		// input map is looked up and stored in the preferences.
		KeyStroke fa_previewKS = FileArchiveTable.findKeyStrokeForAction( fa_table.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ), "previewTrack" );
		SystemPreferences.getInstance ().fa_setPreviewPlayerKeyStroke ( fa_previewKS );

		// The help pane refresh is bracketed by refreshShortcuts true and false; a null help pane
		// is skipped.
		SystemPreferences.refreshShortcuts( true );
		HelpPane helppane = SolvaTo_GUI.getInstance().getHelpPane();
		if ( helppane != null ) helppane.refreshShortcuts();
		SystemPreferences.refreshShortcuts( false );

		return false;
	}

	@Override
	public void cancelChanges () {
		// Only learning is stopped; edits in the table are left as they are.
		if ( b_learnKey != null ) b_learnKey.setSelected ( false );
	}

	@Override
	public void readState () {
		// On macOS the scroll pane is removed and re-added with the same constraints. This needs
		// setupUI to have built the card first.
		if ( HC_OS.isMacOSX() ) {
			cardKeyMapping.remove( tableScrollPane );
			cardKeyMapping.add ( tableScrollPane, "cell 0 0, span 3 0,grow" );
		}
	}

	private KeyMapTable_TM getTableModel () {
		// Casts the table's current model, so the table must already exist.
		return (KeyMapTable_TM) table.getModel ();
	}
	

}
