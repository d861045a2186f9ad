/*
 * Table that follows the shared system preferences for live search, can paint alternating row
 * stripes and supplies its own column control. Both constructors end in postConstructor, which
 * turns off tooltips, copies the live-search setting, removes the "find" action and subscribes to
 * preference changes. Later edits of the quick-search preference then reach preferenceChange. The
 * inner column control button can hide two specific columns from its popup, sorts the remaining
 * entries by name, and keeps its popup open on modified clicks.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ColorBlender;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.filearchive.FileArchiveTable_TM;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.ColumnControlPopup;

public class MyUMJTable extends ITunesTable implements PreferenceChangeListener {

    /**
     * Set from isOpaque() on each paintComponent_ call; stripes are drawn only for an opaque
     * table.
     */
    protected boolean drawStripes = true;
    /**
     * Stripe colours picked by row parity (i & 1): index 0 is the table background, index 1 a
     * blend of it with the selection colour.
     */
    protected Color[] rowColors = new Color[2];

    public MyUMJTable() {
        postConstructor();
    }

    protected void postConstructor() {
        // Takes the table and its header out of the shared tooltip manager, so neither shows
        // tooltips through it.
        ToolTipManager.sharedInstance().unregisterComponent(this);
        ToolTipManager.sharedInstance().unregisterComponent(getTableHeader());

        // Only calls the setter when the current value differs from the stored preference.
        if (isUseLiveSearch() != SystemPreferences.getInstance().isUseLiveSearch()) {
            setUseLiveSearch(SystemPreferences.getInstance().isUseLiveSearch());
        }

        getActionMap().remove("find"); // drop the table's built-in "find" action
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    public MyUMJTable(TableModel tm) {
        super(tm);
        postConstructor();
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Reacts to this one key only, and re-reads the value from SystemPreferences rather than
        // using the event's new value.
        if (evt.getKey().equals("gui.use_quick_search")) {
            setUseLiveSearch(SystemPreferences.getInstance().isUseLiveSearch());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected JComponent createDefaultColumnControl() {
        return new MyColumnControlButton(this);
    }

    public void paintComponent_(Graphics g) {
        drawStripes = isOpaque();
        if (!drawStripes) {
            super.paintComponent(g);
            return;
        }

        // Colours are recomputed on every striped paint, so a changed background or selection
        // colour shows on the next repaint.
        updateZebraColors_();

        Insets insets = getInsets();
        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;
        int x = insets.left;
        int y = insets.top;
        int nItems;
        int rowHeight;
        int start;
        int end;

        // With a fixed row height, stripes follow geometry alone: h = 100 and rowHeight = 16 give
        // nItems = 6 full stripes covering 96 px.
        if ((rowHeight = getRowHeight()) > 0) {
            nItems = h / rowHeight;
            start = 0;
            end = nItems;
        }
        else {
            // In this branch one stripe is painted per model row, then start and end mark the
            // whole stripes that still fit below them.
            rowHeight = 17;
            nItems = getRowCount();

            for (int i = 0; i < nItems; i++) {
                rowHeight = getRowHeight();
                g.setColor(rowColors[(i & 1)]);
                g.fillRect(x, y, w, rowHeight);
                y += rowHeight;
            }

            // fill the rest of the visible area with empty stripes
            start = nItems;
            nItems += (insets.top + h - y) / rowHeight;
            end = nItems;
        }

        for (int i = start; i < end; i++) {
            g.setColor(rowColors[(i & 1)]);
            g.fillRect(x, y, w, rowHeight);
            y += rowHeight;
        }

        // h is reused as the height left below the last stripe; in the example, 100 - 96 = 4 px
        // are filled with rowColors[6 & 1], keeping the parity.
        if ((h = (insets.top + h - y)) > 0) {
            g.setColor(rowColors[(nItems & 1)]);
            g.fillRect(x, y, w, h);
        }

        // The table itself is painted afterwards, on top of the stripes.
        super.paintComponent(g);
    }

    private void updateZebraColors_() {
        Color c = null;

        rowColors[0] = getBackground();
        // A null background makes both entries white, so no stripes are visible.
        if (rowColors[0] == null) {
            rowColors[1] = rowColors[0] = Color.white;
            return;
        }

        // Falls back to the system highlight colour when the look and feel defines no table
        // selection colour.
        c = UIManager.getColor("Table.selectionBackground");
        if (c == null) {
            c = SystemColor.textHighlight;
        }
        if (c == null) {
            rowColors[1] = rowColors[0];
            return;
        }

        rowColors[1] = ColorBlender.blend(rowColors[0], c);
    }

    public class MyColumnControlButton extends ColumnControlButton {

        /**
         * Both flags start true, so every column gets a visibility entry; turning one off hides
         * one column from the popup.
         */
        private boolean useSessionHistoryMode = true;
        private boolean useKaraokeMode = true;

        public MyColumnControlButton(JXTable table) {
            super(table);
        }

        public MyColumnControlButton(JXTable table, Icon icon) {
            super(table, icon);
        }

        /**
         * Rebuilds the popup only when the flag actually changes, whereas useKaraokeMode always
         * rebuilds.
         */
        public void useSessionHistoryMode(boolean b) {
            if (useSessionHistoryMode != b) {
                useSessionHistoryMode = b;
                populatePopup();
            }
        }

        public void useKaraokeMode(boolean b) {
            useKaraokeMode = b;
            populatePopup();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ColumnControlButton.ColumnVisibilityAction createColumnVisibilityAction(TableColumn column) {
            // Header values are compared by identity (==), so the header must hold that exact
            // object; returning null means no visibility action is made for the column.
            if (!useSessionHistoryMode && column.getHeaderValue() == FileArchiveTable_TM.k_2) {
                return null;
            }

            if (!useKaraokeMode && (column.getHeaderValue() == PlayListTable_TM_New.r)) {
                return null;
            }

            return super.createColumnVisibilityAction(column);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void createVisibilityActions() {
            // Sorts after the superclass has built the list, using String.compareTo, which is
            // case-sensitive: "Zed" comes before "album" because 'Z' (90) is below 'a' (97).
            super.createVisibilityActions();
            Collections.sort(getColumnVisibilityActions(), new Comparator() {
                @Override
                public int compare(Object me1, Object me2) {
                    ColumnControlButton.ColumnVisibilityAction action1 = (ColumnControlButton.ColumnVisibilityAction) me1;
                    ColumnControlButton.ColumnVisibilityAction action2 = (ColumnControlButton.ColumnVisibilityAction) me2;
                    return action1.getName().compareTo(action2.getName());
                }
            });
        }

        protected ColumnControlPopup createColumnControlPopup() {
            return new MyDefaultColumnControlPopup();
        }

        class MyDefaultColumnControlPopup extends ColumnControlButton.DefaultColumnControlPopup {

            MyDefaultColumnControlPopup() {
                super(MyColumnControlButton.this);
            }

            @Override
            protected void addItem(JMenuItem item) {
                super.addItem(item);
                // Only checkbox items, the column toggles, get the listener.
                if (item instanceof JCheckBoxMenuItem) {
                    item.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseReleased(MouseEvent e) {
                            // A right-button, Ctrl or Shift release shows the popup menu again,
                            // keeping it open for further toggles.
                            if (SwingUtilities.isRightMouseButton(e) || e.isControlDown() || e.isShiftDown()) {
                                MyDefaultColumnControlPopup.this.getPopupMenu().setVisible(true);
                            }
                        }
                    });
                }
            }
        }
    }
}
