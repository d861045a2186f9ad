/*
 * Widget showing the file-archive groups tree in a scroll pane above a footer of buttons: add
 * group, remove group, tree menu, expand widget, a groups-and-subgroups toggle and a drag-and-drop
 * lock. The constructor only sets the localized title and a vertical layout. init builds the tree
 * and the footer and restores the saved selection, and it must run before the widget is used. The
 * widget listens to the tree's selection and enables or disables the add and remove buttons
 * according to the kind of group selected.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.GroupType;
import com.solvato.id3.PlaylistNode2;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.ui.skinning.HC_Skinning;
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
	 * Default title, replaced in the constructor by the localized message and returned by getName.
	 */
	public String title = "FileArchive";
	private JScrollPane scrollPane;
	private JXPanel footerPanel; 
	private UMButton menuButton;
	private SystemPreferences preferences = SystemPreferences.getInstance();
	
	private FileArchiveGroupsTree groupsTree;
	
	private WidgetChooserFooterRemoveButton removeButton;
	private ButtonAddToFAGP addButton;
	
	private UMToggleButton lockButton;

	public FileArchiveTreeWidget() {
		super();
		
		title = UMSwingFactory_HC.getInstance().createMessageNew(
			    "widgetchooser/dialogs/message[@id='filearchive_tree']");
	
		// One column filling the width; the tree's row grows, and the footer's row is fixed at its
		// preferred height with no gap between them.
		this.setLayout(new MyMigLayout(
				"insets 0 0 0 0, flowy", 
				"[fill,grow]", 
				"[fill,grow]0![pref!]"));
		
	}
	
	@Override
    public String getWidgetID() {
        return WIDGET_ID;
    }
    
    public void setImage(BufferedImage image) {
    }

    @Override
    public String getButtonSkin() {
        return null;
    }
	
	@Override
    public String getName() {
        return title;
    }

	@Override
	public boolean hasConfigMenu() {
		return false;
	}

	@Override
	public void showConfiguration(Point locationOnScreen) {
	}
	
	/**
	 * Creates every footer button and places them in one row; it runs from init, so addButton and
	 * removeButton are null until then.
	 */
	private void buildFooter() {
		footerPanel = createBlankFooterPanel();
		
		addButton = new ButtonAddToFAGP(footerPanel);
		
		removeButton = new WidgetChooserFooterRemoveButton() {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.filearchive.tree.remove";
            }
        };
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				FileArchivePanel.getInstance().removeSelectedGroup();
			}
		});
		// Stays disabled until valueChanged sees a selection that allows removal.
		removeButton.setEnabled(false);
		
		menuButton = new WidgetChooserFooterMenuButton() {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.filearchive.tree.menu";
            }
        };
		menuButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// The y offset is minus the preferred height of a newly created popup menu: a
				// 120-pixel-tall menu gives -120.
				groupsTree.showPopup(menuButton, 0, -groupsTree.createPopupMenu().getPreferredSize().height);							
			}
		});

		UMToggleButton tb_recursive = new UMToggleButton(){
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.filearchive.flatview";
            }

            // Re-applies the recursive toggle's skin element whenever the UI is updated.
            @Override
            public void updateUI() {
                Element e1 = UMSkin.getInstance().getElementNew("filearchive/togglebutton[@id='recursive']");
                HC_Skinning.applyToggleButtonStyle(e1, this);
            }

            public int getPlayerID() {
                if(player != null) {
                    return player.getID();
                }else{
                    return -1;
                }
            }
        };
		tb_recursive.addItemListener(new ItemListener() {		
			public void itemStateChanged(ItemEvent e) {
				preferences.fa_setShowGroupAndSubgroups(e.getStateChange() == ItemEvent.SELECTED);
				
				// Skipped when the archive panel has no table yet; then only the preference
				// changes.
				if(FileArchivePanel.getInstance().getTable() != null) {
					// The row index selected now is captured before reloading and passed to
					// reloadTracks in a post task that selects that same index again; after the
					// reload that index may hold a different track.
					final int selectedRow = FileArchivePanel.getInstance().getTable().getSelectedRow();										
					Runnable r_postTask = new Runnable() {
						public void run() {
							FileArchivePanel.getInstance().getTable().selectRow(selectedRow);
						}
					};	
					
					FileArchivePanel.getInstance().reloadTracks(false, false, new Runnable[]{r_postTask});
				}
			}
		});
		tb_recursive.setSelected(SystemPreferences.getInstance().fa_isShowGroupAndSubgroups());
	
		
		lockButton = new UMToggleButton() {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.filearchive.lock";
            }

            public int getPlayerID() {
                if(player != null) {
                    return player.getID();
                }else{
                    return -1;
                }
            }
        };
		Element e = UMSkin.getInstance().getElementNew("filearchive/togglebutton[@id='lock_tree']");
		HC_Skinning.applyToggleButtonStyle(e, lockButton);
		lockButton.setFocusable(false);
		lockButton.setOpaque(false);
		lockButton.setBorderPainted(false);
		lockButton.setFocusPainted(false);
		lockButton.setRolloverEnabled(false);
		lockButton.setToolTipText(UMSwingFactory_HC.getInstance().createMessageNew("filearchive/tree/jcheckbox[@id='lock']/tt"));
		// Users with the FA_EDIT_MUSIC right start with the stored drag-and-drop lock preference;
		// everyone else starts locked.
		if(RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) {
			lockButton.setSelected(SystemPreferences.getInstance().fa_isDisableDnDInFATree(), true);
		} else {
			lockButton.setSelected(true, true);
		}
		lockButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Without the right, toggling changes only the button, never the stored
				// preference.
				if(RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) {
					SystemPreferences.getInstance().fa_setDisableDnDInFATree(e.getStateChange() == ItemEvent.SELECTED);
				}
			}
		});

        b_expandWidget = new ExpandWidgetButton(this) {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.treewidget.expand";
            }
        };

		// Six columns for the six buttons, in the order they are added. Gaps of -1 overlap
		// neighbours by one pixel, the push gap before the fifth column moves the last two buttons
		// to the right edge, and hidemode 2 gives hidden buttons zero size.
		footerPanel.setLayout(new MyMigLayout(
				"flowx,insets 0 0 0 0, hidemode 2", 
				"0![]-1![]-1![]-1![]-1:push[]-1![]", 
				"[]"));
		
		footerPanel.add(addButton, "");
		footerPanel.add(removeButton, "");
		footerPanel.add(menuButton, "");
        footerPanel.add(b_expandWidget, "");
		footerPanel.add(tb_recursive, "");
		footerPanel.add(lockButton, "");
	}
	
	/**
	 * Call once after construction. The tree listener is registered before anything is selected,
	 * and the footer must exist before valueChanged runs, because valueChanged uses addButton and
	 * removeButton.
	 */
	public void init() {
		groupsTree = new FileArchiveGroupsTree(FileArchivePanel.getInstance());
		groupsTree.addTreeSelectionListener(this);
		
		scrollPane = new JScrollPane(groupsTree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBorder(BorderFactory.createLineBorder(UMUIManager.toggleBackground));
		
		buildFooter();
		this.add(scrollPane, "grow");
		this.add(footerPanel, "");
		
		// Runs last, after the footer exists, so any selection event it fires finds the buttons
		// that valueChanged enables.
		groupsTree.restoreSelectionState();
	}
	
	public void saveState() {
		groupsTree.onSelectionChanged();
	}
	
	public void readState() {
		
	}

	public FileArchiveGroupsTree getGroupsTree() {
		return groupsTree;
	}
	
	/**
	 * Ignored until init has created the tree. No selection, the root or the unsorted group allow
	 * adding but not removing; system groups allow neither; play-history sessions allow only
	 * removal; any other group allows both.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if(groupsTree != null) {
			PlaylistNode2 group = groupsTree.getSelectedGroup();
			if(group == null  ||  group.getGuid().equals(GroupType.ROOT.getId())  ||  group.getGuid().equals(GroupType.UNSORTED.getId())) {
				addButton.setEnabled(true);
				removeButton.setEnabled(false);
			}else{
				if(groupsTree.getFileArchivePanel().getGroupManager().isSystemGroup(group)) {
					addButton.setEnabled(false);
					removeButton.setEnabled(false);
				}else if(group instanceof PlayHistorySession) {
					addButton.setEnabled(false);
					// the currently running history session cannot be removed
					PlayHistorySession session = PlayHistoryManager.getInstance().getCurrentSession();
					removeButton.setEnabled((session == null) || !(group.getGuid().equals(session.getGuid())));
				}else{
					addButton.setEnabled(true);
					removeButton.setEnabled(true);
				}
			}
		}	
	}
}
