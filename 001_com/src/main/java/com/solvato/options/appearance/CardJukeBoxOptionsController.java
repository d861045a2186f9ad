/*
 * Binds the jukebox auto-refill options: initialize fetches the shared Swing factory and
 * preferences and labels the widgets, loadSettings copies the stored flag and group into the
 * widgets, and saveSettings writes them back. The chosen group lives in selectedGroup, set either
 * from preferences or from the chooser opened by the browse button, and the button's text mirrors
 * it. initialize must run before loadSettings or saveSettings, since both use the preferences it
 * assigns.
 */
package com.solvato.options.appearance;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

@SuppressWarnings( "serial" )
public class CardJukeBoxOptionsController extends SwiXMLInitializable {

	private SwingFactory_HC swingFactory;
	private SystemPreferences preferences;
	@SuppressWarnings( "unused" )
	private Logger controllerLogger = Logger.getLogger( getClass().getName() );

	private FileArchiveGroup selectedGroup;

	/**
	 * Not assigned in this class; setupComponents dereferences all three, so they must be set
	 * before initialize runs.
	 */
	JCheckBox autoRefillCheckBox;
	UMJLabel autoRefillLabel;
	UMJButton browseButton;

	@Override
	public void initialize( URL location ) {
		swingFactory = SwingFactory_HC.getInstance();
		preferences = SystemPreferences.getInstance();

		setupComponents();
	}

	private void setupComponents() {

		swingFactory
		        .updateJCheckBoxNew( autoRefillCheckBox, "setup/gui/section[@id='jukebox']/jcheckbox[@id='waitlist_autorefill']" );
		swingFactory
		        .updateJLabelNew( autoRefillLabel, "setup/gui/section[@id='jukebox']/jlabel[@id='autorefill_group']" );

		// Starts with no group, so the browse button shows its localized label until a group is
		// set.
		setSelectedGroup( null );

		browseButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				FileArchiveGroup group = FileArchiveGroupChooser.chooseGroup();
				// A cancelled chooser returns null, which keeps the previous selection.
				if ( group != null ) {
					setSelectedGroup( group );
				}
			}

		} );
	}

	private void setSelectedGroup( FileArchiveGroup group ) {
		this.selectedGroup = group;

		if ( group == null ) {
			swingFactory.updateJButtonNew( browseButton, "general/jbutton[@id='browse']" );
		} else {
			browseButton.setText( group.getName() );
		}
	}

	public void loadSettings() {
		boolean autofillOn = preferences.fa_isJukeBoxAutoFillEnabled();
		autoRefillCheckBox.setSelected( autofillOn );

		String id = preferences.fa_getJukeBoxAutoFillGroup();
		// A null lookup result falls back to the browse label through setSelectedGroup.
		FileArchiveGroup group = FileArchiveDBHSQL.getInstance().getGroup( id );
		setSelectedGroup( group );
	}

	private boolean isAutoFillAvailable() {
		return SystemPreferences.getInstance().isUM5() && ( Player.isJukeBoxLicence() || Player.isJukeBoxProLicence() );
	}

	/**
	 * @return whether a restart is needed; always false here
	 */
	public boolean saveSettings() {
		boolean needsRestart = false;

		// Write FileArchive settings
		preferences.fa_setJukeBoxAutoFillEnabled( autoRefillCheckBox.isSelected() );
		// With no group selected the stored group id is left unchanged, while the auto-fill flag
		// is always written.
		if ( selectedGroup != null ) {
			preferences.fa_setJukeBoxAutoFillGroup( selectedGroup.getId() );
		}

		return needsRestart;
	}
}
