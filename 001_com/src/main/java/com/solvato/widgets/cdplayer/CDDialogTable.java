/*
 * Shows the tracks of the dialog's disc in a multi-select table backed by CDDialogTable_TM, built
 * with the owning dialog so the model can read cdInfo. refresh reloads the model and selects every
 * row. getSelectedTracks maps the selected rows back to tracks for CDDialog.addTracks. A header
 * mouse listener turns clicks on a column header into a sort call on the model.
 */
package com.solvato.widgets.cdplayer;

import com.bley.java.awt.event.ComponentKeyEventHelper;
import com.bley.javax.swing.JTable_HC;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.filearchive.UMCDTrack;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class CDDialogTable extends MyUMJTable {

	private CDDialogTable_TM model;
	private CDDialog dialog;
	private JTableHeader header;

	public CDDialogTable(CDDialog cdDialog) {
		dialog = cdDialog;
		initialize();
	}

	public void refresh() {
		model.fireTableDataChanged();
		// Selecting all rows makes every track the default choice for adding.
		selectAll();
	}

	private void initialize() {
		model = new CDDialogTable_TM(dialog, null);
		this.setModel(model);
		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setColumnWidths();

		header = this.getTableHeader();
		header.setReorderingAllowed(true);
		header.addMouseListener(new MouseAdapter() {

			private TableColumn draggedColumn;

			public void mousePressed(MouseEvent e) {

				super.mousePressed(e);
				// The header's dragged column is remembered at press time; a click with a non-null
				// column then sorts by it.
				draggedColumn = header.getDraggedColumn();

			}

			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (draggedColumn != null) {
					model.sortByColumn(draggedColumn);
				}
			}

		});
		// Lets the model wrap the header renderer so it can draw its sort arrow.
		model.setTableHeader(header);

		ComponentKeyEventHelper.ignoreKeyEvent(this, KeyEvent.VK_ENTER);

	}

	protected void setColumnWidths() {
		UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getInstance();

		// getColumn finds columns by identifier, which defaults to the header text, so these three
		// names from the model must differ from each other.
		String c1 = getColumnName(0);
		String c2 = getColumnName(1);
		String c3 = getColumnName(2);

		TableColumn col_nr = getColumn(c1);
		TableColumn col_title = getColumn(c2);
		TableColumn col_length = getColumn(c3);

		JTable_HC.setTableColumnWidth(col_nr, 25, 50, 25);
		JTable_HC.setTableColumnWidth(col_length, 50, 70, 50);

	}

	public UMCDTrack[] getSelectedTracks() {
		int[] selectedRows=this.getSelectedRows();
		UMCDTrack[] files = new UMCDTrack[selectedRows.length];
		// Selected row indexes go to the model unchanged, because sorting reorders the model's own
		// track list; a row past its end gives a null entry.
		for (int i = 0; i < selectedRows.length; i++) {
			UMCDTrack cdt = model.getTrack(selectedRows[i]);
			files[i] = cdt;
		}
		return files;
	}

}
