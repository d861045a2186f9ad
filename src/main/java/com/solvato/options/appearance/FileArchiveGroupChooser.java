/*
 * Shows a modal dialog in which the user picks a FileArchive group from a tree, and returns the
 * pick to the caller. chooseGroup builds a fresh dialog owned by the top frame and blocks in
 * setVisible until the dialog is disposed; OK copies the tree's selected group into selectedGroup,
 * while Cancel only disposes, so the caller then gets null. The content is a headline message
 * filled with the server address, the groups tree in a scroll pane, and Cancel and OK buttons.
 */
package com.solvato.options.appearance;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.tree.FATreeNode;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXPanel;

@SuppressWarnings( "serial" )
public class FileArchiveGroupChooser extends UMInfoDialog_AC {

	/**
	 * Overwritten by each chooseGroup call; it holds only the most recently built dialog.
	 */
	private static FileArchiveGroupChooser instance;
	private SwingFactory_HC swingFactory;
	private JPanel mainPanel;
	private UMJButton cancelButton;
	private UMJButton okButton;
	private FileArchiveGroupsChooserTree groupsTree;
	private TrackGroup selectedGroup;

	private FileArchiveGroupChooser() throws HeadlessException {
		super();
		buildDialog();
	}

	private FileArchiveGroupChooser( Window owner ) throws HeadlessException {
		super( owner );
		buildDialog();
	}

	private FileArchiveGroupChooser( Frame frame ) {
		super( frame );
		buildDialog();
	}

	private void buildDialog() {
		buildContent();
		pack();
		// Keeps the packed width but fixes the height at 500 pixels so the tree has room to
		// scroll.
		setSize( getWidth(), 500 );

		// A null argument centres the dialog on the screen.
		setLocationRelativeTo( null );
		setModal( true );
		setModalityType( Dialog.ModalityType.DOCUMENT_MODAL );
	}

	/**
	 * A static call shows the dialog and waits for the user to confirm or cancel.
	 * 
	 * @return The selected FileArchive group or null if nothing was selected.
	 */
	public static TrackGroup chooseGroup() {
		// A new dialog per call means selectedGroup starts null each time, so an earlier pick
		// never carries into a later call.
		instance = new FileArchiveGroupChooser( Swing_HC.getTopFrame() );
		// Being modal, setVisible does not return until ok or the Cancel button disposes the
		// dialog.
		instance.setVisible( true );

		return instance.selectedGroup;
	}

	@Override
	public void cancel() {
		// Do nothing
	}

	@Override
	public void ok() {

		// With no selected node, selectedGroup stays null and the dialog still closes.
		if ( groupsTree.getSelectionPath() != null ) {
			Object lastPathComponent = groupsTree.getSelectionPath().getLastPathComponent();

			if ( lastPathComponent != null ) {
				// Every tree node is expected to be an FATreeNode holding a TrackGroup. This
				// includes the root, since it is visible.
				FATreeNode node = (FATreeNode) lastPathComponent;
				selectedGroup = (TrackGroup) node.getUserObject();
			}
		}

		dispose();
	}

	private void buildContent() {
		swingFactory = UMSwingFactory_HC.getInstance();

		mainPanel = new JPanel();
		mainPanel.setOpaque( false );

		JEditorPane headline = new JEditorPane();
		headline.setEditable( false );
		headline.setOpaque( false );
		headline.setContentType( "text/html" );
		headline.addHyperlinkListener( new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate( HyperlinkEvent e ) {
				if ( e.getEventType().equals( HyperlinkEvent.EventType.ACTIVATED ) ) {
					Native_HC.openURLInBrowser( e.getURL() );
				}
			}
		} );
		String htmlHeadline = swingFactory.createMessageNew( "setup/gui/section[@id='jukebox']/jdialog[@id='group_chooser']/message" );
		htmlHeadline = UMUIManager.getInstance().formatHtml( htmlHeadline );
		try {
			// String.format fills the message's format specifiers with the server address; if
			// formatting throws, the warning is logged and the unformatted HTML is shown.
			htmlHeadline = String.format( htmlHeadline, SystemPreferences.getInstance()
			        .fa_getServerAddress() );
		} catch ( Exception e ) {
			logger.log( Level.WARNING, "", e );
		}
		headline.setText( htmlHeadline );

		String title = swingFactory.createMessageNew( "errors/jdialog[@id='no_server_connection_warning']/title" );
		setTitle( title );

		groupsTree = new FileArchiveGroupsChooserTree();

		cancelButton = new UMJButton( "Cancel" );
		swingFactory.updateJButtonNew( cancelButton, "general/jbutton[@id='cancel']" );
		cancelButton.setOpaque( false );
		cancelButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				// Cancel disposes directly without calling cancel(), leaving selectedGroup null.
				FileArchiveGroupChooser.this.dispose();
			}

		} );

		okButton = new UMJButton( "Ok" );
		swingFactory.updateJButtonNew( okButton, "general/jbutton[@id='ok']" );
		okButton.setOpaque( false );
		okButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				FileArchiveGroupChooser.this.ok();
			}

		} );

		// Flows vertically: the headline row takes its preferred height and the tree row grows to
		// fill the rest.
		mainPanel.setLayout( new MyMigLayout( "flowy,fill", "[grow,fill]", "[][fill,grow]push" ) );

		// components
		mainPanel.add( headline, "w :400:, grow" );
		mainPanel.add( new UMJScrollPane( groupsTree ) );

		// buttons
		JXPanel buttonPanel = createEmptyButtonPanel();
		buttonPanel.add( cancelButton, "tag cancel" );
		buttonPanel.add( okButton, "tag ok" );

		showMainPanel( mainPanel, buttonPanel, okButton );
	}
}
