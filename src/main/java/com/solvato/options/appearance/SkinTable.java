/*
 * A sortable, multi-select table of skins backed by SkinTable_TM, wired to a SkinningCard that
 * shows the chosen skin's details. Selecting a row fills the card's preview, text fields and
 * colour-scheme combo, and records the skin in the card's lastSelectedSkinListObject. A
 * double-click applies the selected skin. The renderer bolds the skin set in the preferences, and
 * the highlighter greys skins not allowed for the licence. After the model reloads its list,
 * showReloadedSkins must be called before the new rows appear.
 */
package com.solvato.options.appearance;

import com.bley.java.awt.event.ComponentKeyEventHelper;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMSkinColorScheme;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UrlConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.Highlighter;

@SuppressWarnings("serial")
public class SkinTable extends MyUMJTable {

	/**
	 * Package-visible so that the refresh Runnable can reach the model directly.
	 */
	SkinTable_TM model;
	Logger logger = Logger.getLogger(this.getClass().getName());
	SkinningCard skinningOptions;
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	public SkinTable(SkinningCard skinningOptions) {
		this.skinningOptions = skinningOptions;
		setFocusable(true);

        // The model is set before the renderer and listeners are added because they all read rows
        // through getSkinAt.
        model = new SkinTable_TM();
		setModel(model);
		

		this.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			
			@Override
			public Component getTableCellRendererComponent(	JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,	column);		

				if (table.isEnabled()) {
					// The renderer gets a view row, and sorting can reorder rows, so it is
					// converted to a model index before the lookup.
					SkinListObject sTO = getSkinAt(table.convertRowIndexToModel(row));
					URL selSkin = SystemPreferences.getInstance()
					.getSkin(false);
					try {
						// The skin file is turned into a URL and compared with the stored skin
						// URL; if the conversion fails, the trace is printed and the cell keeps
						// its normal font.
						if ((sTO != null) && (selSkin != null) && (UrlConverter.fileToURL(sTO.skinFile).equals(selSkin))) {
							c.setFont(c.getFont().deriveFont(Font.BOLD));
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
				return c;
			}
		});

		
		
        // Several rows may be selected, but getSelectedSkin reads only getSelectedRow, the lowest
        // selected index.
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        
        this.getSelectionModel().addListSelectionListener(new ListSelectionListener() { 
			private SkinTable table;

			{
				table = SkinTable.this;
			}

			public void valueChanged(ListSelectionEvent evt) {		
				
				SkinListObject skinTO;
				if (((skinTO = table.getSelectedSkin())) != null){
					// Repeated events for the same skin are skipped, so the preview and fields are
					// rebuilt only when the selection moves to a different skin.
					if (!(skinTO.equals(table.skinningOptions.lastSelectedSkinListObject))){
						table.skinningOptions.b_applySkin.setEnabled(table.skinningOptions.isSelectedSkinValid());
						table.skinningOptions.lastSelectedSkinListObject = skinTO;
						final URL imageURL = skinTO.previewImageURL;
						final ImageIcon ii = new ImageIcon(imageURL);
						// A height of -1 keeps the aspect ratio, so the preview is 150 pixels wide
						// at its natural proportions.
						final ImageIcon scaledii = new ImageIcon(ii.getImage().getScaledInstance(150, -1, Image.SCALE_SMOOTH)); 
						table.skinningOptions.previewImageLabel.setIcon(scaledii);
						table.skinningOptions.name.setText(skinTO.skinName);
						table.skinningOptions.version.setText(skinTO.skinVersion);
						table.skinningOptions.licence.setText(skinTO.skinLicenceName);
						table.skinningOptions.description.setText(skinTO.skinDescription);
						table.skinningOptions.author.setText(skinTO.skinAuthor);
						table.skinningOptions.copyright.setText(skinTO.skinCopyright);
						table.skinningOptions.resolution.setText(skinTO.skinResolution);
						table.skinningOptions.cb_colorScheme.setModel(new DefaultComboBoxModel(skinTO.colorSchemes.toArray()));
						
						try {
							// The stored scheme is preselected only when this skin is the one in
							// the preferences; otherwise the new combo model keeps its own default
							// selection.
							if (skinTO.skinFile.getAbsoluteFile().equals(new File(SystemPreferences.getInstance().getSkin().toURI()))){
								//if this skin is currently the selected skin
								String selectedColorSchemeId = SystemPreferences.getInstance().getSkinColorScheme();
								for (int i=0; i<table.skinningOptions.cb_colorScheme.getItemCount(); i++){
									UMSkinColorScheme scheme = (UMSkinColorScheme) table.skinningOptions.cb_colorScheme.getItemAt(i);
									if (scheme.id.equals(selectedColorSchemeId)) {
										table.skinningOptions.cb_colorScheme.setSelectedItem(scheme);
										break;
									}
								}
							}
						} catch (Exception e) {
							// Any exception here, for example from the URI conversion, drops only
							// the scheme preselection, since the other fields are already filled.
							return;
						}
					}
				}
			}
			
        });
        


		this.addMouseListener(new MouseAdapter() { 
			private SkinTable table;

			{
				table = SkinTable.this;
			}

			public void mouseClicked(MouseEvent evt) {
				// Any click count above one counts, so a triple-click also applies the skin.
				if (evt.getClickCount() > 1) {
					table.skinningOptions.applySelectedSkin();
				}
			}
		});


		this.setSortable(true);
		this.setColumnControlVisible(true);
		

		this.setHighlighters(new Highlighter[] {
				new AbstractHighlighter() { 
					private SkinTable table;

					{
						table = SkinTable.this;
					}

					protected Component doHighlight(Component component,
							ComponentAdapter adapter) {
						// The adapter row is a view row and is converted, like in the renderer,
						// because of sorting.
						int rowOfComponent = adapter.row;


					    	SkinListObject skinTO = table.getSkinAt(table.convertRowIndexToModel(rowOfComponent));

							final  UMSkin umSkin = UMSkin.getInstance();

							boolean allowed = (umSkin.isSkinValidForLicence(skinTO));
								if (!allowed) component.setForeground(Color.gray);
								
							return component;
						}
					}
					});
		
		
		UMSwingFactory_HC.getInstance();
		
		JTableHeader header = this.getTableHeader();
		header.setReorderingAllowed(true);

		
		//Ignore Return on Tables
		ComponentKeyEventHelper.ignoreKeyEvent(this, KeyEvent.VK_ENTER);
		
	}

	


	/**
	 * Shows the skins that the model has reloaded: its list is replaced without an event.
	 */
	final void showReloadedSkins() {
		// The event comes first so that packAll sizes the columns from the reloaded rows.
		model.fireTableDataChanged();
		packAll();
	}

	/**
	 * Expects a model index; callers holding a view row convert it first.
	 */
	public final SkinListObject getSkinAt(int row) {
		return model.getSkinAt(row);
	}
	

	public final SkinListObject getSelectedSkin(){
		// The view row is converted for the sortable table. With no selection the row is -1, for
		// which getSkinAt returns null.
		return model.getSkinAt(convertRowIndexToModel(getSelectedRow()));
		}
	
	/**
	 * Returns false when nothing is selected, the skin has no file, or deletion fails. Only the
	 * file is removed, so the model's list keeps the entry until it is reloaded.
	 */
	public final boolean deleteSelectedSkin(){			

		//get skin from selected row in table
		SkinListObject skinTO;
		if ((skinTO=getSelectedSkin()) == null) return false;
		
		File skinFile;
		if (((skinFile=skinTO.skinFile)) == null) return false;
		
		boolean succ = false;
		// File.delete reports failure by returning false rather than throwing, and that case is
		// logged at info level.
		boolean deleted = skinFile.delete();
		if (!deleted) {
			logger.info("Failed deleting skin "+skinFile.getAbsolutePath());
		} else {
			succ = true;
		}
		return succ;
	}

    
	
    

};
