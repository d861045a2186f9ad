/*
 * Widget that shows the file archive groups tree in a scroll pane above a footer of buttons. init
 * builds the tree, registers the widget as its selection listener, builds the footer and restores
 * the saved tree state; saveState writes that state back. On each selection change, valueChanged
 * enables or disables the add and remove buttons by group kind. The footer toggles store the
 * recursive-view and drag-and-drop lock settings in SystemPreferences.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.WidgetChooserFooterRemoveButton;
import com.solvato.widgets.filearchive.ButtonAddToFAGP;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.history.PlayHistorySession;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

public class FileArchiveTreeWidget extends UMWidget_AC implements TreeSelectionListener {
	
	public static final String WIDGET_ID = "fatree";
	/**
	 * Replaced in the constructor by the localized widget title, which getName returns.
	 */
	public String title = "FileArchive"; 
	
	private JScrollPane scrollPane;
	private JXPanel footerPanel;
	private UMButton menuButton;
	private SystemPreferences preferences = SystemPreferences.getInstance();
	private FileArchiveGroupsTree tree; 
	private WidgetChooserFooterRemoveButton removeButton;
	private ButtonAddToFAGP addButton;
	private UMToggleButton lockButton;
	
//--------------------------------------------------------------------------------------------------	
	
	public FileArchiveTreeWidget () {
		title = UMSwingFactory_HC.getInstance().createMessageNew ("widgetchooser/dialogs/message[@id='filearchive_tree']");
		// flowy stacks components vertically. The first row grows to hold the scroll pane, and the
		// second holds the footer at its preferred height with no gap between them.
		setLayout (new MyMigLayout ("insets 0 0 0 0, flowy", "[fill,grow]", "[fill,grow]0![pref!]"));
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public String getWidgetID () {
		return WIDGET_ID;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void setImage (BufferedImage image) {
		// not supported
	}

//--------------------------------------------------------------------------------------------------	
		
	@Override
	public String getButtonSkin () {
		return null; // no special button skin
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public String getName () {
		return title;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public boolean hasConfigMenu () {
		return false;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void showConfiguration (Point locationOnScreen) {
		// no configuration available
	}
	
//--------------------------------------------------------------------------------------------------	
	
	private void initFooter () {
		// Footer
			footerPanel = createBlankFooterPanel();

		// Plus - Button (zum Hinzufügen von Gruppen)
			addButton = new ButtonAddToFAGP (footerPanel);
			
		// Remove - Button (zum Entfernen von Gruppen)
			removeButton = new WidgetChooserFooterRemoveButton () {
				@Override
				public String getObservableUIComponentType () {
					return null;
				}
				@Override
				public String getObservableUIComponentID () {
					return "button.filearchive.tree.remove";
				}
			};
			// Removal acts on the group the FileArchivePanel singleton reports as selected.
			removeButton.addActionListener (new ActionListener () {
				@Override
				public void actionPerformed (ActionEvent actionEvent) {
					FileArchivePanel.getInstance().removeSelectedGroup();
				}
			});
			// Stays disabled until valueChanged sees a removable group.
			removeButton.setEnabled (false);

		// Menu - Button (für das Popup-Menü des Baums)
			menuButton = new WidgetChooserFooterMenuButton () {
				@Override
				public String getObservableUIComponentType () {
					return null;
				}
				@Override
				public String getObservableUIComponentID () {
					return "button.filearchive.tree.menu";
				}
			};
			menuButton.addActionListener (new ActionListener (){
				@Override
				public void actionPerformed (ActionEvent e) {
					// A negative y opens the popup above the button. With a preferred height of
					// 120, the menu is placed at y -120, so its bottom edge meets the button's
					// top.
					tree.showPopupMenu(menuButton, 0, -tree.getPopupMenu().getPreferredSize().height);
				}
			});
			
			 
		// ToggleButton für rekursive Datenanzeige
			UMToggleButton tb_recursive = new  UMToggleButton () {
				
				@Override
				public String getObservableUIComponentType () {
					return null;
				}
				
				@Override
				public String getObservableUIComponentID () {
					return "button.filearchive.flatview";
				}
				
				@Override
				public void updateUI () {
					// get skin element
					Element e = UMSkin.getInstance().getElementNew ("filearchive/togglebutton[@id='recursive']");
					
					
					// The skin is reapplied on every updateUI call, so it is set again whenever
					// the UI is refreshed.
					HC_Skinning.applySkin (e, this); // set skin and fonts
					
				}
				@Override
				public int getPlayerID () {
					// Returns -1 when the widget has no player.
					if (player != null) return player.getPlayerID();
					return -1;
				}
			};
			tb_recursive.addItemListener (new ItemListener () {
				@Override
				public void itemStateChanged (ItemEvent e) {
					preferences.fa_setShowGroupAndSubgroups (e.getStateChange() == ItemEvent.SELECTED);
					// Without a table there is nothing to refresh, and only the preference is
					// stored.
					if (FileArchivePanel.getInstance().getTable() != null) { // update only if table exists!
						// get selected row in the table
						final int selectedRow = FileArchivePanel.getInstance().getTable().getSelectedRow ();
						// define postRunnable (aufzurufen nach run () )
						Runnable postTask = new Runnable () {
							@Override
							public void run () {
								// set selected row in the table
								FileArchivePanel.getInstance().getTable().selectRow (selectedRow);
							}
						};
												
						// The row index captured before the refresh is selected again by postTask
						// after updateTable. For example, row 7 before means row 7 after; the
						// index is kept, not the track in that row.
						FileArchivePanel.getInstance().updateTable (false, false, postTask);
					}
				}
			});

			// The listener is already attached, so if this call changes the state it runs once,
			// writing the same value back and refreshing the table.
			tb_recursive.setSelected (SystemPreferences.getInstance().fa_isShowGroupAndSubgroups());
			
			// Lock Button (Deaktivieren von Drag &Drop im Tree)
			lockButton = new UMToggleButton () {
				
				@Override
				public String getObservableUIComponentType () {
					return null;
				}
				
				@Override
				public String getObservableUIComponentID () {
					return "button.filearchive.lock";
				}

				@Override
				public int getPlayerID () {
					if (player != null) return player.getPlayerID();
					return -1;
				}
				
			};
			
			// get skin element
			
			Element e = UMSkin.getInstance().getElementNew ("filearchive/togglebutton[@id='lock_tree']");
			// The lock button's skin is applied once here, not in updateUI as for the recursive
			// toggle.
			HC_Skinning.applySkin (e, lockButton); // set skin and fonts
			// The button draws without a focus ring, background, border or rollover effect.
			lockButton.setFocusable (false);
			lockButton.setOpaque (false);
			lockButton.setBorderPainted (false);
			lockButton.setFocusPainted (false);
			lockButton.setRolloverEnabled (false);
			
			lockButton.setToolTipText (UMSwingFactory_HC.getInstance().createMessageNew ("filearchive/tree/jcheckbox[@id='lock']/tt"));

			// only disable if user has CRUD rights on FA data
			if (UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC))
				lockButton.setSelected (SystemPreferences.getInstance().fa_isDisableDnDInFATree(), true);
			else
				lockButton.setSelected (true, true); // set true and do not call itemListener!
				
			// Users without the FA_EDIT_MUSIC right see the button set to locked above, and their
			// clicks never reach the stored preference. For permitted users, the selected state
			// becomes the stored disable-drag-and-drop setting.
			lockButton.addItemListener (new ItemListener () {
				@Override
				public void itemStateChanged (ItemEvent e) {
					// only disable if user has CRUD rights on FA data
					if (UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC))
						SystemPreferences.getInstance().fa_setDisableDnDInFATree(e.getStateChange() == ItemEvent.SELECTED);
				}
			});

			// Expand Widget Button
			b_expandWidget = new ExpandWidgetButton (this) {

				@Override
				public String getObservableUIComponentType () {
					return null;
				}
				
				@Override
				public String getObservableUIComponentID () {
					return "button.treewidget.expand";
				}

			};

				
		// Nun alles zusammenbauen
			footerPanel.setLayout (new MyMigLayout (
					"flowx,insets 0 0 0 0, hidemode 2", // 0! oder 2 Pixel -> Lücke 
					
					"0![]-1![]-1![]-1![]-1:push[]-1![]", 
					
					"[]"));

			// Six columns match the six buttons added below. The -1 gaps let neighbours overlap by
			// one pixel. The push gap before the fifth column moves the recursive and lock toggles
			// to the right edge, leaving add, remove, menu and expand on the left.
			footerPanel.add (addButton, "");             // "+" anlegen + Modus
			footerPanel.add (removeButton, "");          // "-" remove Direktgruppe
			footerPanel.add (menuButton, "");            // Menu
			footerPanel.add (b_expandWidget, "");
			footerPanel.add (tb_recursive, "");          // rekursive Anzeige
			footerPanel.add (lockButton, "");
			
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void init () {
		// The tree is created before the footer because the menu button's action and valueChanged
		// both use it.
		tree = new FileArchiveGroupsTree (FileArchivePanel.getInstance());
		tree.addTreeSelectionListener (this);
		scrollPane = new JScrollPane (tree);
		scrollPane.setBorder (BorderFactory.createEmptyBorder ());
		scrollPane.setBorder (BorderFactory.createLineBorder (UMUIManager.borderColor));


		initFooter();
		add (scrollPane, "grow");
		add (footerPanel, "");
		
		// Restoring comes after initFooter, so any selection event it fires reaches valueChanged
		// with addButton and removeButton already built.
		tree.restoreState();
		
	}

//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void saveState () {
		// Requires init to have run, since tree is created there.
		tree.saveState();
	}

//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void readState () {
		
	}

//--------------------------------------------------------------------------------------------------	
	
	public FileArchiveGroupsTree getTree () {
		return tree;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void valueChanged (TreeSelectionEvent e) {
		// Selection events arriving before init find no tree and are ignored.
		if (tree != null) {
			FileArchiveGroup group = tree.getSelectedGroup();
			// No selection, the root and the unsorted folder allow adding but not removing.
			if (group == null || 
				group.getId().equals (SystemGroup.ROOT.getFolderId()) || 
				group.getId().equals (SystemGroup.UNSORTED.getFolderId())) {
				
				addButton.setEnabled (true);
				removeButton.setEnabled (false);
			} else {
				// Read-only groups allow neither adding nor removing.
				if (tree.getController().getGroupManager().isReadOnly(group)) {
					addButton.setEnabled (false);
					removeButton.setEnabled (false);
				} else if (group instanceof PlayHistorySession){
					addButton.setEnabled (false);
	
					// do not enable (= delete) removeButton for current PlayHistorySession!!					
		 			PlayHistorySession session = PlayHistoryManager.getInstance().getSession();
		 			// A past session can be deleted but the current one cannot. With current
		 			// session id S, selecting S disables remove and any other session enables it.
		 			// With no current session, every session is removable.
		 			removeButton.setEnabled (session == null || !group.getId().equals (session.getId()));
 				} else {
					addButton.setEnabled (true);
					removeButton.setEnabled (true);
				} 
			}
		}
	}

	
//--------------------------------------------------------------------------------------------------	
	
}
