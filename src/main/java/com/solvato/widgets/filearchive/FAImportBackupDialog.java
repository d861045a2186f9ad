/*
 * Dialog that lists backups in a sortable table with the latest entries of column 0 first. OK or a
 * double click closes it and opens an importer dialog for the selected backup's file, and Close
 * only disposes it. The HTML headline is built for the current light or dark appearance and
 * rebuilt when the appearance changes.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJEditorPane;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.ui.UMPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SortOrder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.table.TableColumnExt;

public class FAImportBackupDialog extends UMInfoDialog_AC {

	SwingFactory_HC swingFactory = UMSwingFactory_HC.getInstance();

	UMPanel mainPanel;

	private UMJButton b_close;

	private UMJButton b_apply;

	private MyUMJTable backupsTable;

	private BackupsTableModel tableModel ;
	
	public FAImportBackupDialog(SolvaTo_GUI frame) {

		super(frame);
		// Kept in a local so the anonymous listeners below can reach the dialog, since this inside
		// them is the listener.
		FAImportBackupDialog dialog  = this;

		setShowBackgroundImage(false);

		final UMJEditorPane editorPane = new UMJEditorPane();
		editorPane.putClientProperty("Aqua.useFocusRing", Boolean.valueOf(false));
		// The first render reads dark mode from the editor pane. The appearance listener later
		// reads it from mainPanel.
		boolean darkMode = UMUIManager.isDarkAppearance(editorPane);

		editorPane.setEditable( false );
		editorPane.setOpaque( false );
		editorPane.setContentType( "text/html" );
		
		String text = 
				swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='import_backup']/message[@id='headline']");
		
		text = UMUIManager.getInstance().buildHtmlPage(darkMode, text);
		editorPane.setText( text );


		setTitle(  swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='import_backup']/title") );

		this.mainPanel = new UMPanel();
		this.mainPanel.setOpaque( false );

		// rebuild the headline when the appearance changes
		UMUIManager.addAppearanceListener(mainPanel, new ChangeListener() {

			private FAImportBackupDialog owner ;

			ChangeListener init(FAImportBackupDialog owner)
			{
				this.owner = owner;
				return this;
			}

			@Override
			public void stateChanged(ChangeEvent arg0) {

				// Rebuilds the same headline message wrapped for the new appearance and replaces
				// the page the pane shows.
				boolean darkMode = UMUIManager.isDarkAppearance(mainPanel);

				String text = 
						swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='import_backup']/message[@id='headline']");

				text = UMUIManager.getInstance().buildHtmlPage(darkMode, text);
				editorPane.setText( text );
			}

		}.init(this)

		);

		this.b_close = new UMJButton( "Close" );
		this.b_close.setOpaque( false );
		this.b_close.addActionListener(new ActionListener() {

			private FAImportBackupDialog owner = dialog;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				this.owner.cancel();
			} } );
		swingFactory.updateJButtonNew ( this.b_close, "general/jbutton[@id='cancel']" );

		this.b_apply = new UMJButton( "OK" );
		this.b_apply.setOpaque( false );
		this.b_apply.addActionListener(new ActionListener() {

			private FAImportBackupDialog owner = dialog;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				this.owner.ok();
			} } );
		swingFactory.updateJButtonNew ( this.b_apply,
				"filearchive/dialogs/dialog[@id='import_backup']/jbutton[@id='import']" );
		JXPanel buttonPanel = createEmptyButtonPanel();
		// OK is added before Close, so it comes first in the button row.
		buttonPanel.add( this.b_apply, "hmin pref" );
		buttonPanel.add( this.b_close, "hmin pref" );


		this.backupsTable  = new MyUMJTable();
		((UMJTable)this.backupsTable).setSortable(true);
		
		// double click imports the clicked backup
		this.backupsTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				// Any click count above one imports. The clicked row is not checked, because ok
				// uses the table's current selection.
				if(e.getClickCount() > 1)
					dialog.ok(); 
			}

		});
		
		this.backupsTable.setEditable(false);
		this.backuptable_tcr = new BackupTable_TCR();
		// Renders every column whose class is Object, except where a column renderer is set below.
		this.backupsTable.setDefaultRenderer(Object.class, backuptable_tcr);

		this.tableModel = new BackupsTableModel( this.backupsTable, 5 );
		((UMJTable)this.backupsTable).setModel(this.tableModel);
		
		// Column 0 gets a DateRenderer, which formats Long values as dates. If no column exists
		// for model index 0, it keeps the default renderer.
		TableColumnExt tc_ext = ((UMJTable)this.backupsTable).getColumnExtFromModelIndex(0);
		if (tc_ext != null)
		    tc_ext.setCellRenderer(new DateRenderer());
		
		
		UMJScrollPane scrollPane = new UMJScrollPane (backupsTable);
		scrollPane.setPreferredSize(new Dimension(550, 300));

		((UMJTable)backupsTable).setSortOrder(0, SortOrder.DESCENDING);
		// Columns are sized to their content after the model and sort order are in place.
		backupsTable.packAll();
		
		
		
		this.mainPanel.setLayout( new MyMigLayout(
				"flowy,fill, ins 0",
				"[grow,fill]",
				"[pref!][grow]" ) );

		this.mainPanel.add( editorPane, "h pref! , wmin pref ,gapbottom 20" );
		this.mainPanel.add( scrollPane, " grow , hmin 0" );

		this.setSize(new Dimension(800,600));
		
		
		showMainPanel( this.mainPanel, buttonPanel, this.b_apply );
		setLocationRelativeTo(SolvaTo_GUI.getInstance());

	}
	
	@Override
	public void cancel() {
		
		dispose();
		
	}

	@Override
	public void ok() {
		// The dialog is closed before the importer opens, and the table's selection is still read
		// afterwards.
		dispose();
		
		int row = ((UMJTable)backupsTable)
				.getSelectedRow();
		// A view row is mapped to its model row because sorting reorders rows. -1, meaning no
		// selection, skips mapping and leads to no import.
		if (row >= 0)
			row = ((UMJTable)backupsTable).convertRowIndexToModel(row);
		File backupFile = null;
		// An unset or empty backup list, no selection or an out-of-range row leaves backupFile
		// null, so nothing opens.
		if (this.tableModel.backup_daoArrayList != null && row >= 0
				&& row < this.tableModel.backup_daoArrayList.size())
			backupFile = this.tableModel.backup_daoArrayList.get(row).file;

		
		if (backupFile != null)
			new FAImporterDialog(backupFile);
	}

	/**
	 * Declared here but assigned in the constructor, before the table model is set.
	 */
	private BackupTable_TCR backuptable_tcr;
}
