package com.solvato.options.appearance;

import com.bley.java.awt.event.ComponentKeyEventHelper;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.Highlighter;

/**
 * Table listing the available skins; the data comes from {@link SkinTable_TM}. The row of
 * the skin currently in use is shown in bold, skins not valid for the licence are shown in
 * gray, and a double-click on an entry calls {@link SkinningCard#reloadSkins()}.
 */
@SuppressWarnings( "serial" )
public class SkinTable extends MyUMJTable {

	private SkinTable_TM tableModel;
	private Logger logger = Logger.getLogger( getClass().getName() );
	private SkinningCard skinningCard;

	/** Factory for building Swing components. */
	private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();

	/**
	 * The card receives selection changes and the double-click reload.
	 */
	public SkinTable( SkinningCard skinningOptions ) {
		super();
		skinningCard = skinningOptions;
		setFocusable( true );
		initTable();
	}

	private void initTable() {
		tableModel = new SkinTable_TM();
		setModel( tableModel );

		setDefaultRenderer( Object.class, new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
				Component c = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

				if ( table.isEnabled() ) {
					try {
						// Rows are converted to model order because the table is sortable.
						SkinListObject slo = getSkinAt( table.convertRowIndexToModel( row ) );
						// get the used skins
						URL file = SystemPreferences.getInstance().getSkin( false );

						// Bold marks the skin stored in the preferences, compared by file URL.
						if ( slo != null && file != null && slo.getSkinFile().toURL().equals( file ) ) {
							c.setFont( c.getFont().deriveFont( Font.BOLD ) );
						}
					} catch ( MalformedURLException e ) {
						e.printStackTrace();
					}
				}

				return c;
			}

		} );

		setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

		getSelectionModel().addListSelectionListener( new ListSelectionListener() {
			@Override
			public void valueChanged( ListSelectionEvent e ) {
				onSelectionChanged( e );
			}
		} );

		addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				// A double click reloads the skin list through the card; it does not apply the
				// skin.
				if ( e.getClickCount() > 1 ) {
					skinningCard.reloadSkins();
				}
			}
		} );

		setSortable( true );
		setColumnControlVisible( true );

		setHighlighters( new Highlighter[] { new AbstractHighlighter() {

			@Override
			protected Component doHighlight( Component component, ComponentAdapter componentAdapter ) {

				int row = componentAdapter.row;

				SkinListObject slo = getSkinAt( convertRowIndexToModel( row ) );
				// Skins not valid for the current licence are only grayed; they can still be
				// selected.
				boolean skinValidForLicence = UMSkin.getInstance().isSkinValidForLicence( slo );

				if ( !skinValidForLicence ) {
					component.setForeground( Color.gray );
				}

				return component;
			}
		} } );

		initSwingFactory();

		JTableHeader header = getTableHeader();
		header.setReorderingAllowed( true );

		// disable enter action
		ComponentKeyEventHelper.ignoreKeyEvent( this, KeyEvent.VK_ENTER );
	}

	protected void initSwingFactory() {

		UMSwingFactory_HC.getInstance();
	}

	public void refreshTable() {
		tableModel.fireTableDataChanged();
		repaint();
	}

	public SkinTable_TM getTableModel() {
		return tableModel;
	}

	/**
	 * Returns skin at specified index of the table
	 * 
	 * @param i
	 *            Table index
	 * @return Skin at given index
	 */
	public SkinListObject getSkinAt( int i ) {
		return tableModel.getSkinAt( i );
	}

	/**
	 * Returns the skin object of the selected row.
	 * 
	 * @return Selected skin
	 */
	public SkinListObject getSelectedSkin() {
		// getSelectedRow returns -1 when nothing is selected, and the model then returns null.
		int row = getSelectedRow();
		return tableModel.getSkinAt( row < 0 ? row : convertRowIndexToModel( row ) );
	}

	/**
	 * Sets skin selection to given skin object
	 */
	public void selectSkin( SkinListObject skinListObject ) {
		int row = tableModel.indexOfSkin( skinListObject );
		// A skin not in the list selects the first row instead.
		if ( row != -1 )
			selectRow( row );
		else
			selectFirstRow();
	}

	/**
	 * Event-Handler: Selection has changed.
	 */
	public void onSelectionChanged( ListSelectionEvent e ) {

		SkinListObject slo = getSelectedSkin();

		// A cleared selection changes nothing on the card.
		if ( slo == null )
			return;
		// Only a different skin updates the card, so repeated events for the same skin do nothing.
		if ( slo.equals( skinningCard.getSelectedSkin() ) == false ) {
			// the selection was really changed
			skinningCard.getApplyButton().setEnabled( skinningCard.canApplySelectedSkin() );
			skinningCard.setSelectedSkin( slo );
			skinningCard.showSkinDetails( slo );
		}
	}

	/**
	 * Deletes the file of the currently selected skin.
	 * 
	 * @return success result of delete
	 */
	public boolean deleteSelectedSkin() {

		// Returns false when nothing is selected, the skin has no file, or the file cannot be
		// deleted. The table is not reloaded here.
		boolean succ = false;
		SkinListObject object = getSelectedSkin();
		if ( object == null )
			return false;

		File skinFile = object.getSkinFile();
		if ( skinFile == null )
			return false;

		boolean deleted = skinFile.delete();
		if ( deleted )
			succ = true;
		else
			logger.info( "Failed deleting skin " + skinFile.getAbsolutePath() );

		return succ;
	}

	/**
	 * Reloads the skin list and refreshes the table on the event dispatch thread.
	 */
	public void reloadSkins() {
		// The list is rebuilt on the calling thread. Only the change event and column packing run
		// on the event thread, and this call waits for them.
		tableModel.reloadSkins();
		Runnable task = new Runnable() {
			@Override
			public void run() {
				tableModel.fireTableDataChanged();
				packAll();
			}
		};
		try {
			// An interruption or a failure inside the task is only logged.
			UMSwingUtilities.invokeAndWait( task );
		} catch ( InterruptedException e ) {
			logger.log( Level.WARNING, "", e );
		} catch ( InvocationTargetException e ) {
			logger.log( Level.WARNING, "", e );
		}
	}
}
