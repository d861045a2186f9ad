/*
 * Renders the cells of the playlists tree. The root is drawn as a transparent "Playlists" label,
 * and every other group as a left-aligned name with a leading space, a tooltip, an optional group
 * colour and the playlist icon on leaves. The selection colour depends on whether the focus policy
 * reports that the tree has focus. The renderer listens to system preferences and reloads the
 * uppercase flag and locale when the uppercase setting changes, so later paints follow the new
 * setting.
 */
package com.solvato.widgets.filearchive.playlists;

import com.solvato.id3.TrackGroup;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMDefaultTreeCellRenderer;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Locale;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

public class FAPlayListsTree_CR
        extends UMDefaultTreeCellRenderer
        implements PreferenceChangeListener {

    private FAPlayListsTree fileArchiveGroupsTree;
    private String header = "";
    private boolean useUppercase;
    private Locale loc;
    private ImageIcon iconPlaylists = null;

    public FAPlayListsTree_CR(FAPlayListsTree fileArchiveGroupsTree) {
        super();

        this.fileArchiveGroupsTree = fileArchiveGroupsTree;
        // Registered as a preference listener first, then the current uppercase flag and locale
        // are read.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        loadPreferences();

        // Create icons for Tree
        iconPlaylists = new ImageIcon(
                getClass().getResource("/res/pics/widgets/filearchive/icon_playlistd_16.png"));

        // Nodes with children get no icon; only leaves show the playlist icon.
        setClosedIcon(null);
        setOpenIcon(null);
        setLeafIcon(this.iconPlaylists);

        this.header = UMSwingFactory_HC.getInstance().createMessage("filearchive,tree,header");
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        // hasFocus is always passed to the superclass as false; focus is instead shown through the
        // foreground chosen below.
        JLabel c = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, false);

        if (selected) {
            if (UMFocusTraversalPolicy.isInstanceCreated()
                    && UMFocusTraversalPolicy.getInstance().hasFocus(tree)) {
                c.setForeground(UMUIManager.focusSelectionForeground);
            } else {
                c.setForeground(UMUIManager.selectionForeground);
            }
        }

        Object obj = node.getUserObject();
        if (obj instanceof TrackGroup) {
            boolean epandedAlias = expanded;
            DefaultMutableTreeNode nodeAlias = node;
            final FAPlayListsTree_CR treeAlias = this;
            TrackGroup group = (TrackGroup) nodeAlias.getUserObject();
            treeAlias.setBorder(null);
            // The root is always labelled "Playlists", whatever its group's name.
            if (nodeAlias.isRoot()) {
                c.setOpaque(false);
                c.setText("Playlists");
            } else {
                treeAlias.setTextNonSelectionColor(UMUIManager.tableForeground);
                treeAlias.setTextSelectionColor(UMUIManager.focusSelectionForeground);

                TrackGroup groupAlias = group;
                // Only a group with a colour overrides the foreground; groups without one keep the
                // foreground set earlier.
                if (group.groupColor != null) {
                    treeAlias.setForeground(group.groupColor);
                }
                boolean selectedAlias = treeAlias.selected;
                // The tooltip is the text set by the superclass, taken before the leading space is
                // added.
                c.setToolTipText(treeAlias.getText());
                c.setHorizontalAlignment(SwingConstants.LEFT);
                c.setText(" " + treeAlias.getText());
            }
            // Uppercasing uses the configured locale and also applies to the root label.
            if (treeAlias.useUppercase) {
                c.setText(c.getText().toUpperCase(treeAlias.loc));
            }
        }
        return c;
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        String key = evt.getKey();
        // Only the uppercase key triggers a reload, and loadPreferences then also refreshes the
        // locale.
        if (key.equals("gui.use_uppercase_font")) {
            loadPreferences();
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // Adds the shared rendering hints before painting; g must be a Graphics2D for the cast to
        // succeed.
        g2d.addRenderingHints(UMUIManager.getInstance().renderingHints);
        super.paintComponent(g2d);
    }

    private void loadPreferences() {
        this.useUppercase = SystemPreferences.getInstance().gui_useUpperCaseFontInTable();
        this.loc = SystemPreferences.getInstance().getLocale();
    }
}
