/*
 * Renders each node of the file-archive groups tree as a label whose text, colour, icon and
 * visibility come from the node's user object and from cached renderer state. Each render first
 * lets the superclass set up the label without focus, then adjusts the text for track groups or
 * play-history sessions. It then applies colours, icons, a trailing asterisk and the busy icon in
 * that order, so later steps override earlier ones. The uppercase flag and locale are cached and
 * reloaded, with a repaint, whenever the uppercase preference changes.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMBusyIcon;
import com.solvato.main.view.swingcomponents.UMDefaultTreeCellRenderer;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.history.PlayHistorySession;
import com.solvato.widgets.ui.ArrowIcon;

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

/**
 * Renderer for the FileArchive track-groups tree
 */
public class FileArchiveGroupsTree_CR extends UMDefaultTreeCellRenderer
        implements PreferenceChangeListener {

    /**
     * Tree being rendered; its row height sizes the busy icon, and it is repainted after
     * preferences are reloaded.
     */
    private CommonFileArchiveGroupsTree   fileArchiveGroupsTree         = null;

    private String                      header                          = "";
    /**
     * Cached by loadPreferences together with loc, so each render can uppercase text with the
     * preferred locale instead of the default one.
     */
    private boolean                     useUppercase                    = false;
    private Locale                      loc                             = null;

    private ImageIcon                   iconPlaylists                   = null;
    private ImageIcon                   iconIntelligentGroup            = null;

    private ImageIcon                   iconHiddenPlaylists             = null;

    /**
     * One animated icon shared by all rows; it is switched on when the loading group's row renders
     * and off when no group is loading.
     */
    private UMBusyIcon                  busyIcon                        = null;

    /**
     * Constructor
     * 
     * @param fileArchiveGroupsTree     {@link CommonFileArchiveGroupsTree} reference
     */
    public FileArchiveGroupsTree_CR(CommonFileArchiveGroupsTree fileArchiveGroupsTree) {

        // Assigned before loadPreferences runs, so the repaint in that call reaches this tree.
        this.fileArchiveGroupsTree = fileArchiveGroupsTree;

        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        loadPreferences();

        this.iconPlaylists              = new ImageIcon(getClass().getResource("/res/pics/icons/icon-playlist.png"));
        this.iconHiddenPlaylists        = new ImageIcon(getClass().getResource("/res/pics/icons/icon-hidden-playlist.png"));

        this.iconIntelligentGroup       = new ImageIcon(getClass().getResource("/res/pics/icons/icon-igroup.png"));

        this.busyIcon                   = new UMBusyIcon(fileArchiveGroupsTree.getRowHeight());

        // UIManager.put changes the expand and collapse arrow defaults for trees whose UI is
        // installed afterwards, not only for this one.
        if (HC_OS.isMacOSX()) {
            UIManager.put("Tree.expandedIcon", new ArrowIcon(2, new Dimension(7,7), UMUIManager.mediumGray));
            UIManager.put("Tree.collapsedIcon", new ArrowIcon(1, new Dimension(7,7), UMUIManager.mediumGray));
        }

        // With the default folder and leaf icons cleared, the icon slot stays empty until the
        // render method sets one per group.
        setClosedIcon(null);
        setOpenIcon(null);
        setLeafIcon(null);

        this.header = UMSwingFactory_HC.getInstance().createMessage("filearchive,tree,header");
    }


    @Override
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus
    ) {

        DefaultMutableTreeNode tn = (DefaultMutableTreeNode) value;

        // hasFocus is passed as false, so the superclass never treats the cell as focused;
        // selection colours are set just below instead.
        JLabel lab = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, false);
        if (sel) {
            // The focused selection colour is used only when the UMFocusTraversalPolicy instance
            // exists and reports the tree as focused; otherwise the unfocused colour applies.
            if (UMFocusTraversalPolicy.isInstanceCreated() && UMFocusTraversalPolicy.getInstance().hasFocus(tree)) {
                lab.setForeground(UMUIManager.focusSelectionForeground);
                setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
            }
            else {
                setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
                lab.setForeground(UMUIManager.selectionForeground);
            }
        }

        Object o = tn.getUserObject();
        if (o instanceof TrackGroup) {
            DefaultMutableTreeNode node = tn;
            FileArchiveGroupsTree_CR cr = this;
            JLabel label = lab;
            JTree treeView = tree;
            TrackGroup userObject = (TrackGroup) node.getUserObject();

            // No borders!
            cr.setBorder(null);

			// The root shows the fixed root-group name and is drawn transparent, so it gets no
			// tooltip, leading space or drag highlight.
			if (node.isRoot()) {
			    label.setOpaque(false);
                label.setText(SystemGroup.ROOT.name);
            }
            else {
                // While a drag hovers over this node, as reported by the tree, its text turns red.
                DefaultMutableTreeNode dndOverTreeNode = ((CommonFileArchiveGroupsTree) treeView).getDndOverTreeNode();
                if (dndOverTreeNode != null) {
                    if (dndOverTreeNode.equals(node)) {
                        cr.setForeground(UMUIManager.errorRed);
                    }
                }

                // Add tooltip for group names
                label.setToolTipText(cr.getText());
                label.setHorizontalAlignment(SwingConstants.LEFT);

                // The tooltip set above takes the text before this leading space is added.
                label.setText(" " + cr.getText());
            }

			// Uppercasing runs after the leading space and before the asterisk step below; for
			// example "rock" becomes " ROCK", and an auto-synced group shows " ROCK*".
			if (cr.useUppercase) {
                label.setText(label.getText().toUpperCase(cr.loc));
            }

            lab = label;
        }
        else if (o instanceof PlayHistorySession) {
            DefaultMutableTreeNode node = tn;
            JLabel label = lab;

            // History sessions show their display name in place of the text set by the superclass.
            label.setText(((PlayHistorySession) node.getUserObject()).getDisplayName());
            lab = label;
        }

        TrackGroup group = (TrackGroup) tn.getUserObject();
        // Hidden groups keep their node but render as an invisible label with zero maximum size.
        if (group.hidden) {
            lab.setMaximumSize(new Dimension(0, 0));
            lab.setVisible(false);
        }
        else {
            lab.setVisible(true);
        }

        boolean isSystemGroup = false;
        // Either an FASpecialNode or a system group id is enough to mark the row as a system
        // group.
        if (value instanceof FASpecialNode || SystemGroup.isSystemGroupId(group.getId())){
            isSystemGroup = true;
        }
        if (isSystemGroup) {
            Color c = group.groupColor;
            // This tests the inherited selected field rather than the sel parameter; without a
            // special selection colour, the normal special foreground is used even when the row is
            // selected.
            if (UMUIManager.specialGroupsSelection != null && selected) {
                setForeground(UMUIManager.specialGroupsSelection);
            }
            else {
                setForeground(UMUIManager.specialGroupsForeground);
            }
        }
        else {
            // These set the colours the superclass uses on later renders; for this row, the
            // group's own colour, when set, overrides any foreground chosen above, selection
            // included.
            setTextNonSelectionColor(UMUIManager.tableForeground);
            setTextSelectionColor(UMUIManager.focusSelectionForeground);
            Color c = group.groupColor;
            if (c != null) {
                setForeground(c);
            }
        }

        // The root gets no icon, intelligent groups get their own icon, and every other group gets
        // the playlist icon; the hidden and busy steps below can replace it.
        if (group.getId().equals(SystemGroup.ROOT.id)) {
            lab.setIcon(null);
        }
        else if (group instanceof FAIntelligentGroup) {
            lab.setIcon(iconIntelligentGroup);
        }
        else {
            lab.setIcon(iconPlaylists);
        }

        // Runs after the colour and icon steps, so hidden groups end up gray with the hidden icon
        // unless the busy icon replaces it.
        if (group.hidden) {
            setForeground(UMUIManager.darkTableGray);
            lab.setIcon(iconHiddenPlaylists);
        }

        // currently auto synced Playlist
        if (group.autoSyncedGroup){
            lab.setText(lab.getText() + "*");
        }

        // Set busy icon if group is currently loading.
        if (FileArchiveGroupsTree.getCurrentLoadingGroup() == null) {
            // With no group loading, the shared busy icon is stopped; otherwise only the loading
            // group's row gets it, and other rows leave its state alone.
            this.busyIcon.setShowing(false);
        }
        else {
            if (FileArchiveGroupsTree.getCurrentLoadingGroup().equals(group)) {
                lab.setIcon(this.busyIcon);
                this.busyIcon.setShowing(true);
            }
        }
        return lab;
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        String key = evt.getKey();

        // Only the uppercase-font key triggers a reload; other preference changes leave the cached
        // flag and locale as they are.
        if (key.equals("gui.use_uppercase_font")) {
            loadPreferences();
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        // The shared rendering hints are added to the graphics before the label paints itself.
        g2d.addRenderingHints(UMUIManager.getInstance().renderingHints);
        super.paintComponent(g2d);
    }

    /**
     * Load GUI alteration-specific system preferences
     */
    private void loadPreferences() {
        this.useUppercase = SystemPreferences.getInstance().gui_useUpperCaseFontInTable();
        this.loc = SystemPreferences.getInstance().getLocale();

        // The repaint makes existing rows re-render with the new casing and locale.
        if (this.fileArchiveGroupsTree != null) {
            this.fileArchiveGroupsTree.repaint();
        }
    }
}
