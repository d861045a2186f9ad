/*
 * Renders each node of the file-archive groups tree as a label. Each call lets the base renderer
 * build the label with focus forced off, then sets selection colours according to whether the tree
 * holds focus. It then hands the label to decorateGroupLabel or decorateHistoryLabel depending on
 * the node's user object. Finally it treats that object as a PlaylistNode2 to set visibility,
 * colour, icon, a "*" marker and the busy icon. The upper-case flag and locale come from
 * SystemPreferences at construction and are reloaded, with a tree repaint, when the
 * "gui.use_uppercase_font" preference changes.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.GroupType;
import com.solvato.id3.PlaylistNode2;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMBusyIcon;
import com.solvato.main.view.swingcomponents.UMDefaultTreeCellRenderer;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.history.PlayHistorySession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Locale;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class FileArchiveGroupsTree_CR extends UMDefaultTreeCellRenderer implements PreferenceChangeListener
{
    /**
     * Repainted by loadPreferences; the constructor assigns it before the first loadPreferences
     * call, so that first call can already repaint.
     */
    private CommonFileArchiveGroupsTree tree=null;
    private String headerText="";
    /**
     * Read by decorateGroupLabel to upper-case group names; refreshed together with locale by
     * loadPreferences.
     */
    private boolean upperCase;
    private Locale locale;
    private ImageIcon playlistIcon;
    private ImageIcon groupIcon;
    private ImageIcon hiddenPlaylistIcon;
    /**
     * Sized once from the tree's row height at construction and shown on the node of the group
     * that is currently loading.
     */
    private UMBusyIcon busyIcon;

    public FileArchiveGroupsTree_CR(CommonFileArchiveGroupsTree fileArchiveGroupsTree)
    {
        // The tree must be set before loadPreferences runs, because loadPreferences repaints it
        // when it is not null.
        this.tree=fileArchiveGroupsTree;
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        loadPreferences();
        this.playlistIcon=new ImageIcon(this.getClass().getResource("/res/pics/icons/icon-playlist.png"));
        this.hiddenPlaylistIcon=new ImageIcon(this.getClass().getResource("/res/pics/icons/icon-hidden-playlist.png"));
        this.groupIcon=new ImageIcon(this.getClass().getResource("/res/pics/icons/icon-igroup.png"));
        this.busyIcon=new UMBusyIcon(fileArchiveGroupsTree.getRowHeight());
        // Clearing the default closed, open and leaf icons leaves the per-node icons chosen in
        // getTreeCellRendererComponent as the only icons drawn.
        this.setClosedIcon(null);
        this.setOpenIcon(null);
        this.setLeafIcon(null);
        headerText= UMSwingFactory_HC.getInstance().createMessage("filearchive,tree,header");
    }

    public void updateColors()
    {
        // The look-and-feel reset comes first, because it would otherwise overwrite the
        // UMUIManager colours set after it.
        super.updateUI();
        this.setTextNonSelectionColor(UMUIManager.tableForeground);
        this.setTextSelectionColor(UMUIManager.focusSelectionForeground);
        this.setBackgroundNonSelectionColor(UMUIManager.tableBackground);
    }


    public Component getTreeCellRendererComponent(JTree tree, Object value,boolean sel, boolean expanded, boolean leaf, int row,boolean hasFocus)
    {
        DefaultMutableTreeNode tn=(DefaultMutableTreeNode)value;
        // hasFocus is passed as false, so the base renderer never draws its focus state for any
        // row.
        JLabel lab=(JLabel)super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,false);
        Object userObject=null;
        if(sel)
        {
            // If no focus policy instance exists yet, the tree counts as unfocused. The background
            // is the same either way, so only the text colour differs.
            if (UMFocusTraversalPolicy.isInstanceCreated() && UMFocusTraversalPolicy.getInstance().hasFocus(tree))
            {
                lab.setForeground(UMUIManager.focusSelectionForeground);
                this.setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
            }
            else
            {
                this.setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
                lab.setForeground(UMUIManager.selectionForeground);
            }
        }
        userObject=tn.getUserObject();
        if (userObject instanceof PlaylistNode2)
        {
            lab=decorateGroupLabel(lab, tn, tree, value, sel, expanded, leaf, row, hasFocus);
        }
        else if (userObject instanceof PlayHistorySession)
        {
            lab=decorateHistoryLabel(lab, tn, tree, value, sel, expanded, leaf, row, hasFocus);
        }
        // Hidden, system, colour, icon, marker and loading state are all read from the group in
        // the steps below.
        PlaylistNode2 group=(PlaylistNode2)tn.getUserObject();
        // The else branch sets the label visible again, so a label that was hidden for one row is
        // shown on a later row if the same component is reused.
        if (group.isHidden())
        {
            lab.setMaximumSize(new Dimension(0, 0));
            lab.setVisible(false);
        }
        else
        {
            lab.setVisible(true);
        }
        boolean systemGroup=false;
        // A node counts as a system group if it is an FASpecialNode or if its GUID is a system
        // GUID.
        if ((value instanceof FASpecialNode) || (GroupType.isSystemGuid(group.getGuid())))
            systemGroup=true;
        if (systemGroup)
        {
            group.getColor();
            // this.selected is set by the base renderer call. If no special selection colour is
            // defined, selected system groups fall back to specialGroupsForeground.
            if (UMUIManager.specialGroupsSelectionForeground!=null && this.selected)
            {
                this.setForeground(UMUIManager.specialGroupsSelectionForeground);
            }
            else
            {
                this.setForeground(UMUIManager.specialGroupsForeground);
            }
        }
        else
        {
            this.setTextNonSelectionColor(UMUIManager.tableForeground);
            this.setTextSelectionColor(UMUIManager.focusSelectionForeground);
            // With a null group colour, the foreground left by the earlier steps stays in place.
            Color groupColor=group.getColor();
            if (groupColor != null)
            {
                this.setForeground(groupColor);
            }
        }
        // The root gets no icon, intelligent groups get the group icon and all other groups get
        // the playlist icon. Hidden state and loading state can replace this choice below.
        if (group.getGuid().equals(GroupType.ROOT.getGuid()))
        {
            lab.setIcon(null);
        }
        else if (group instanceof FAIntelligentGroup)
        {
            lab.setIcon(groupIcon);
        }
        else
        {
            lab.setIcon(playlistIcon);
        }
        // The dim grey colour and hidden icon are applied after colour and icon selection, so they
        // win over both.
        if (group.isHidden())
        {
            this.setForeground(UMUIManager.dimGray);
            lab.setIcon(hiddenPlaylistIcon);
        }

        // The marker is appended after decorateGroupLabel has run, so it follows any upper-casing.
        if (group.isSelected())
        {
            lab.setText(lab.getText()+"*");
        }
        // The busy icon is switched off only when no group is loading. While another group loads,
        // this row leaves the flag unchanged.
        if (FileArchiveGroupsTree.getLoadingGroup()==null)
        {
            busyIcon.setShowing(false);
        }
        else if (FileArchiveGroupsTree.getLoadingGroup().equals(group))
        {
            lab.setIcon(busyIcon);
            busyIcon.setShowing(true);
        }
        return lab;
    }

    /**
     * The tree must be a CommonFileArchiveGroupsTree for the non-root branch. The root gets a
     * transparent label and the root name. Other nodes get the drop-target highlight, a tooltip,
     * left alignment and a leading space. Upper-casing then applies to either result.
     */
    public JLabel decorateGroupLabel(JLabel lab, DefaultMutableTreeNode tn, JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        PlaylistNode2 group=(PlaylistNode2)tn.getUserObject();
        this.setBorder(null);
        if(tn.isRoot())
        {
            lab.setOpaque(false);
            lab.setText(GroupType.ROOT.getName());
        }
        else
        {
            DefaultMutableTreeNode tnDnd=((CommonFileArchiveGroupsTree)tree).getDropTargetNode();
            // Nodes under the current drag position turn red, but the later colour steps in
            // getTreeCellRendererComponent can replace this red for system, coloured or hidden
            // groups.
            if (tnDnd!=null && tnDnd.equals(tn))
            {
                this.setForeground(UMUIManager.alertRed);
            }
            if (selected)
            {
            }
            // The tooltip takes the text before the leading space is added, so it keeps the plain
            // name.
            lab.setToolTipText(this.getText());
            lab.setHorizontalAlignment(SwingConstants.LEFT);
            lab.setText(" "+this.getText());
        }
        if (upperCase)
        {
            // Upper-casing uses the configured locale, so case rules of that language apply; for
            // example, a Turkish locale maps "i" to a dotted capital "İ".
            lab.setText(lab.getText().toUpperCase(locale));
        }
        return lab;
    }

    public JLabel decorateHistoryLabel(JLabel lab, DefaultMutableTreeNode tn, JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        PlayHistorySession hisSession=(PlayHistorySession)tn.getUserObject();
        // History sessions show only their display name; no colour or icon is set here.
        lab.setText(hisSession.getDisplayName());
        return lab;
    }

    public void preferenceChange(PreferenceChangeEvent evt)
    {
        String key=evt.getKey();
        // Only the upper-case key triggers a reload; that reload also refreshes the locale.
        // Changes to other keys are ignored.
        if (key.equals("gui.use_uppercase_font"))
        {
            loadPreferences();
        }
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2d=(Graphics2D)g;
        // The application-wide rendering hints are added before the base paint so that text is
        // drawn with them; the cast assumes a Graphics2D context.
        g2d.addRenderingHints(UMUIManager.getInstance().renderHints);
        super.paintComponent(g2d);
    }

    public void loadPreferences()
    {
        this.upperCase=SystemPreferences.getInstance().gui_useUpperCaseFontInTable();
        this.locale=SystemPreferences.getInstance().getLocale();
        if (tree!=null)
        {
            // The repaint makes the rows already shown re-render with the new letter case.
            tree.repaint();
        }
    }


}
