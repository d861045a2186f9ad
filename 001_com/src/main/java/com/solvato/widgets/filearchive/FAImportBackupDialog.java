/*
 * Shows a sortable table of backups and passes the chosen backup's file to FAImporterDialog. The
 * table starts sorted descending on model column 0, which is drawn with DateRenderer. Both the
 * import button and a double-click on the table call ok(), which closes this dialog and opens the
 * importer for the selected row; the close button only disposes.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJEditorPane;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.ui.UMPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SortOrder;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.table.TableColumnExt;

public class FAImportBackupDialog extends UMInfoDialog_AC {
	private SwingFactory_HC swingFactory = UMSwingFactory_HC.getInstance();
	private UMPanel mainPanel;
	private UMJButton closeButton;
	private UMJButton okButton;
	private MyUMJTable backupTable;
	private BackupsTableModel tableModel;
	private BackupTable_TCR cellRenderer;

	public FAImportBackupDialog(Frame owner) {
		super(owner);
		this.setShowBackgroundImage(false);

		// The UI is built first, so the size set inside buildUi is already known when
		// setLocationRelativeTo(null) centres the dialog on the screen.
		buildUi();
		
		setLocationRelativeTo(null);
		postInit();
	}
	
	private void buildUi() {	
        UMJEditorPane headline = new UMJEditorPane();
		headline.setEditable(false);
		headline.setOpaque(false);
		headline.setContentType("text/html");
		// The headline is HTML taken from a message key and passed through the skin before it is
		// shown.
		String htmlHeadline = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='import_backup']/message[@id='headline']");
		htmlHeadline = UMUIManager.getInstance().applySkinToHtml(htmlHeadline);
		headline.setText(htmlHeadline);
		
		this.setTitle(swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='import_backup']/title"));

        mainPanel = new UMPanel();
		mainPanel.setOpaque(false);
		
		// Cancel Button
		closeButton=new UMJButton("Close");
		closeButton.setOpaque(false);
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) { cancel();	}
		});
		swingFactory.updateJButtonNew(closeButton, "general/jbutton[@id='cancel']");
		
		// Import Button
		okButton=new UMJButton("OK");
		okButton.setOpaque(false);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) { ok(); }
		});
		swingFactory.updateJButtonNew(okButton, "filearchive/dialogs/dialog[@id='import_backup']/jbutton[@id='import']");
	
		JXPanel buttonPanel=createEmptyButtonPanel();
		buttonPanel.add(okButton,"hmin pref");
		buttonPanel.add(closeButton,"hmin pref");
		
		backupTable = new MyUMJTable();
		backupTable.setSortable(true);
		backupTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Any click count above one, such as a double-click, confirms the choice just as
				// the import button does.
				if(e.getClickCount()>1){
					ok();
				}
			}
		});
		backupTable.setEditable(false);
		
		cellRenderer = new BackupTable_TCR();
		// Every column uses this renderer by default; model column 0 is given DateRenderer just
		// below.
		backupTable.setDefaultRenderer(Object.class, cellRenderer);		
		
		tableModel = new BackupsTableModel(backupTable, 5);
		backupTable.setModel(tableModel);
		
		// getColumnExtFromModelIndex gives null when no view column shows model column 0, so the
		// date renderer is set only when that column is present.
		TableColumnExt col1 = backupTable.getColumnExtFromModelIndex(0); 
		if(col1 != null){
			col1.setCellRenderer(new DateRenderer()); 
		}
		
		UMJScrollPane sp = new UMJScrollPane(backupTable);
		sp.setPreferredSize(new Dimension(550, 300));
		
		
		// The descending sort is applied before packAll, so the columns are sized to the rows in
		// their final order.
		backupTable.setSortOrder(0, SortOrder.DESCENDING);
		backupTable.packAll();
		
		mainPanel.setLayout(new MyMigLayout("flowy,fill, ins 0","[grow,fill]","[pref!][grow]"));
		mainPanel.add(headline, "h pref! , wmin pref ,gapbottom 20");
			
		mainPanel.add(sp, " grow , hmin 0");
		
		this.setSize(new Dimension(800, 600));
		showMainPanel(mainPanel, buttonPanel, okButton );
	}
	
	private void postInit() {
		
	}
	
	@Override
	public void cancel() {
		this.dispose();
	}
	
	@Override
	public void ok() {
		
		// The dialog is disposed before the selection is read. getSelectedRow gives -1 when no row
		// is selected, and the model decides which file, if any, that row maps to.
		this.dispose();
		
		File file = tableModel.getBackupFile(backupTable.getSelectedRow());
		
		if(file!=null){
			// FAImporterDialog makes itself modal and visible in its constructor, so this call
			// shows the importer and returns only after it closes; no reference needs to be kept.
			new FAImporterDialog(file);
		}
	}
		
}
