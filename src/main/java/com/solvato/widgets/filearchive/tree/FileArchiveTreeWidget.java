/*
 * Shows the file archive's group tree in a scroll pane above a footer bar of buttons. init builds
 * the tree, registers this widget as its selection listener, builds the footer buttons and lays
 * everything out. valueChanged does nothing until init has run, because the tree field stays null
 * until then. After that, each tree selection decides whether the add and remove buttons are
 * enabled. The flat-view toggle writes a preference and reloads the current group while keeping
 * the table row, and the lock toggle writes a drag-and-drop preference only for users with the
 * edit right.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.WidgetChooserFooterRemoveButton;
import com.solvato.widgets.filearchive.ButtonAddToFAGP;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.history.PlayHistorySession;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Dimension;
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

public class FileArchiveTreeWidget extends UMWidget_AC implements TreeSelectionListener {
    public String widgetName = "FileArchive"; //replaced by the localized name in the constructor
    private JScrollPane treeSP;
    private JXPanel bottomPanel;
    private ButtonAddToFAGP b_add;
    UMButton b_menu;
    private WidgetChooserFooterRemoveButton b_remove;
    SystemPreferences prefs = SystemPreferences.getInstance();
    public FileArchiveGroupsTree fileArchiveGroupsTree;
    private UMToggleButton tb_lock;


    public FileArchiveTreeWidget() {

        // getName returns this localized value in place of the default assigned in the field
        // declaration.
        this.widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='filearchive_tree']");

        // One filling column and two rows with no gap between them: the first row grows, so the
        // tree pane added first takes all spare height, and the second row keeps the footer at its
        // preferred height.
        this.setLayout(new MyMigLayout("insets 0 0 0 0, flowy", "[fill,grow]", "[fill,grow]0![pref!]"));
    }

    @Override
    public String getWidgetID() {
        return "fatree";
    }

    @Override
    public void setImage(BufferedImage image) {
    }

    @Override
    public String getButtonSkin() {
        return null;
    }

    @Override
    public String getName() {
        return widgetName;
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    @Override
    public void showConfiguration(Point locationOnScreen) {

    }

    @Override
    public void init() {
        // The listener is registered before restoreSelectionState at the end of init, so any
        // selection event fired by the restore reaches valueChanged.
        fileArchiveGroupsTree = new FileArchiveGroupsTree(FileArchivePanel.getInstance());
        fileArchiveGroupsTree.addTreeSelectionListener(this);
        treeSP = new JScrollPane(fileArchiveGroupsTree);
        treeSP.setBorder(BorderFactory.createEmptyBorder());
        // This replaces the empty border set just before, so only the line border in the toggle
        // background colour shows.
        treeSP.setBorder(BorderFactory.createLineBorder(UMUIManager.toggleBackground));
        // getWidth is read before the pane has been laid out, so the width is usually 0; only the
        // 150-pixel preferred height matters to the layout.
        treeSP.setPreferredSize(new Dimension(treeSP.getWidth(), 150));

        bottomPanel = createBlankFooterPanel();

        b_add = new ButtonAddToFAGP(bottomPanel);

        b_remove = new WidgetChooserFooterRemoveButton() {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.filearchive.tree.remove";
            }


        };

        b_remove.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                FileArchivePanel.getInstance().refresh();
            }
        });
        // The remove button starts disabled and is only enabled by valueChanged once a removable
        // group is selected.
        b_remove.setEnabled(false);

        b_menu = new WidgetChooserFooterMenuButton() {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.filearchive.tree.menu";
            }

        };
        b_menu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int xPos = 0;
                // A negative y equal to the popup's preferred height puts the popup's bottom edge
                // at the button's top edge; for a 120-pixel menu, y is -120. The height is
                // measured on one created menu and a second created menu is shown.
                int yPos = -fileArchiveGroupsTree.createPopupMenu().getPreferredSize().height;
                fileArchiveGroupsTree.createPopupMenu().show(b_menu , xPos , yPos);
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

        final UMToggleButton tb_flat = new UMToggleButton() {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.filearchive.flatview";
            }

            @Override
            public int getPlayerID() {
                // Without a player this reports -1.
                if(player != null) {
                    return player.getPlayerID();
                }
                return -1;
            }

            @Override
            public void updateUI() {
                HC_Skinning.applyToggleButtonSettings(UMSkin.getInstance().getElementNew("filearchive/togglebutton[@id='recursive']"), this);
            }
        };
        tb_flat.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // The preference is true exactly when the toggle becomes selected.
                prefs.fa_setShowGroupAndSubgroups(e.getStateChange() == ItemEvent.SELECTED);
                if (FileArchivePanel.getInstance().getFileArchiveTable() != null) {
                    // The row index is captured before the reload. The post task reselects the
                    // same index after refreshCurrentGroup, which may be a different item if the
                    // group's contents changed.
                    final int selectedRow = ((UMJTable) FileArchivePanel.getInstance().getFileArchiveTable()).getSelectedRow();
                    Runnable postTask = new Runnable() {
                        public void run() {
                            ((UMJTable) FileArchivePanel.getInstance().getFileArchiveTable()).selectRow(selectedRow);
                        }
                    };
                    FileArchivePanel.getInstance().refreshCurrentGroup(false, false, postTask);
                }
            }
        });
        // The item listener is already attached, so if the stored value selects the toggle, this
        // fires itemStateChanged and reloads the current group during init. If the stored value
        // matches the current state, no event fires.
        tb_flat.setSelected(SystemPreferences.getInstance().fa_isShowGroupAndSubgroups());


        tb_lock = new UMToggleButton() {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.filearchive.lock";
            }

            @Override
            public int getPlayerID() {
                if(player != null) {
                    return player.getPlayerID();
                }
                return -1;
            }
        };
        HC_Skinning.applyToggleButtonSettings(UMSkin.getInstance().getElementNew("filearchive/togglebutton[@id='lock_tree']"), tb_lock);
        tb_lock.setFocusable(false);
        tb_lock.setOpaque(false);
        tb_lock.setBorderPainted(false);
        tb_lock.setFocusPainted(false);
        tb_lock.setRolloverEnabled(false);
        tb_lock.setToolTipText(UMSwingFactory_HC.getInstance().createMessageNew("filearchive/tree/jcheckbox[@id='lock']/tt"));

        // Users with the edit right start from the stored lock preference. Users without it always
        // start locked.
        if(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC)) {
            boolean dndDisabled = SystemPreferences.getInstance().fa_isDisableDnDInFATree();
            tb_lock.setSelected(dndDisabled, true);
        }else{
            tb_lock.setSelected(true, true);
        }
        // This listener is attached after the initial setSelected, so that call writes no
        // preference. For users without the edit right, the toggle still changes state but nothing
        // is stored.
        tb_lock.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC)) {
                    SystemPreferences.getInstance().fa_setDisableDnDInFATree(e.getStateChange() == ItemEvent.SELECTED);
                }
            }
        });

        // There are six columns for the six buttons, with -1 gaps so neighbouring borders overlap
        // by one pixel. The push gap before the fifth column moves the flat and lock toggles to
        // the right edge, and hidemode 2 shrinks invisible components to zero size.
        bottomPanel.setLayout(new MyMigLayout("flowx,insets 0 0 0 0, hidemode 2", "" +
                "0![]" + //0
                "-1![]" + //1
                "-1![]" + //2
                "-1![]" + //3
                "-1:push[]" + //3.5
                "-1![]" + //4
                        "", "[]"));

        bottomPanel.add(b_add, "");
        bottomPanel.add(b_remove, "");
        bottomPanel.add(b_menu, "");
        bottomPanel.add(b_expandWidget, "");
        bottomPanel.add(tb_flat, "");
        bottomPanel.add(tb_lock, "");

        this.add(treeSP, "grow");
        this.add(bottomPanel, "");

        // This runs last so that the tree is already inside its scroll pane when the saved
        // selection is reapplied.
        fileArchiveGroupsTree.restoreSelectionState();

    }

    @Override
    public void saveState() {
        // State is saved through the tree here and restored in init, which is why readState is
        // empty.
        fileArchiveGroupsTree.persistState();
    }

    @Override
    public void readState() {

    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {

        //root, unsorted and system groups cannot be removed
        if (fileArchiveGroupsTree != null) {
            TrackGroup g = fileArchiveGroupsTree.getSelectedGroup();
            // No selection, the root group or the unsorted group still allow adding but never
            // removal.
            if (g == null || g.getId().equals(SystemGroup.ROOT.id) || g.getId().equals(SystemGroup.UNSORTED.id) ) {
                b_add.setEnabled(true);
                b_remove.setEnabled(false);
                return;
            }


            FileArchive theFA = fileArchiveGroupsTree.fileArchivePanel.getFileArchive();
            // Any other system group allows neither adding nor removing.
            if (FileArchive.isSystemGroup(g)) {
                b_add.setEnabled(false);
                b_remove.setEnabled(false);
            } else if (g instanceof PlayHistorySession) {
                b_add.setEnabled(false);

                PlayHistoryManager phm = PlayHistoryManager.getInstance();
                PlayHistorySession currentSession = phm.currentSession;
                // A history session can be removed unless it is the session currently recording.
                // If there is no current session, any session can be removed.
                b_remove.setEnabled(currentSession == null || !g.getId().equals(currentSession.getId()));
            } else {

                // An ordinary group allows both adding and removing.
                b_add.setEnabled(true);
                b_remove.setEnabled(true);
            }
        }

    }

}
