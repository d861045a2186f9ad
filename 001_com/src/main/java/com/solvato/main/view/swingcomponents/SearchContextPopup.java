/*
 * Popup menu that lists search contexts for the user to choose from, and can also show radio
 * buttons for table search types. Any change of list selection hides the popup, and callers then
 * read the choice through getSelectedSearchContext. addTableSearchTypes appends the search-type
 * group below the list, and getSearchType reads it.
 */
package com.solvato.main.view.swingcomponents;

import com.bley.javax.swing.SwingFactory_HC;

import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXRadioGroup;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class SearchContextPopup extends JPopupMenu implements ListSelectionListener {
    private JXList list;

    private JXRadioGroup searchTypeGroup;

    private JXRadioGroup searchInGroup;

    public SearchContextPopup(Vector<SearchContext> searchContexts) {
        super();

        // search in
        JXLabel l_searchIn = new JXLabel();
        l_searchIn.setOpaque(true);
        l_searchIn.setText("Search in:");
        l_searchIn.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        l_searchIn.setFont(l_searchIn.getFont().deriveFont(Font.BOLD));

        // The caller's vector is modified: these two entries are appended to it, so building a
        // second popup from the same vector adds them again.
        SearchContext searchContextAllFolders = new SearchContext("all folders", 4);
        searchContexts.add(searchContextAllFolders);
        SearchContext searchContextSelectedFolder = new SearchContext("only selected folder", 5);
        searchContexts.add(searchContextSelectedFolder);
        
        searchInGroup = new JXRadioGroup();
        searchInGroup.setLayoutAxis(BoxLayout.Y_AXIS);
        searchInGroup.setOpaque(false);
        
        // Labels come from message lookups by path, with ids 0 and 1.
        SearchIn searchInIndex = new SearchIn(SwingFactory_HC.getInstance().createMessageNew("solvato_gui/searchtextfield/search_in/message[@id='index']"), 0);
        SearchIn searchInSelectedFolder = new SearchIn(SwingFactory_HC.getInstance().createMessageNew("solvato_gui/searchtextfield/search_in/message[@id='selected_folder']"), 1);
        searchInGroup.setValues(new SearchIn[] {searchInIndex, searchInSelectedFolder});
        
        // Child buttons are made non-opaque so the popup's background shows through.
        for (int i=0; i < searchInGroup.getChildButtonCount(); i++) {
            searchInGroup.getChildButton(i).setOpaque(false);
        }
        
        searchInGroup.setSelectedValue(searchInIndex);
        
        // search for 
        JXLabel l_header = new JXLabel();
        l_header.setOpaque(true);
        l_header.setText("Search for:");
        l_header.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        l_header.setFont(l_header.getFont().deriveFont(Font.BOLD));

        list = new JXList();

        // Single selection only; this popup listens to its own list so that choosing an entry
        // closes it.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(this);
        list.setCellRenderer(new SearchContextRenderer());
        list.setHighlighters(new Highlighter[] {
            HighlighterFactory.createAlternateStriping()
        });
        list.setRolloverEnabled(true);

        // The list shows the vector with the two added contexts at the end. Index 0 is
        // preselected, which is the first caller entry, or "all folders" when the vector arrived
        // empty.
        list.setListData(searchContexts);
        list.setSelectedIndex(0);

        // flowy stacks the components vertically, each filling the popup's width.
        setLayout(new MigLayout("flowy, insets 0 0 0 0", "fill,grow", ""));
        
        add(l_header);
        add(list, "grow");
    }

    /**
     * Fires on every selection change, including the preselection made in the constructor, which
     * has no effect because the popup is not yet shown.
     */
    public void valueChanged(ListSelectionEvent e) {
        setVisible(false);
    }

    /**
     * Returns null when nothing is selected.
     */
    public SearchContext getSelectedSearchContext() {
        return (SearchContext) list.getSelectedValue();
    }

    /**
     * adds a label and radio buttons for the search types to the popup menu
     */
    public void addTableSearchTypes(final UMJTable table, SearchTextField searchTextField) {
        UMJLabel l_searchType = new UMJLabel("Search Type:");
        l_searchType.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        l_searchType.setOpaque(true);
        l_searchType.setFont(l_searchType.getFont().deriveFont(Font.BOLD));

        add(l_searchType);
        
        searchTypeGroup = new JXRadioGroup();
        searchTypeGroup.setLayoutAxis(BoxLayout.Y_AXIS);
        searchTypeGroup.setOpaque(false);
        // One radio button per SearchType constant, added after everything already in the popup,
        // with the filter type selected at first.
        searchTypeGroup.setValues(SearchType.values());
        
        for (int i=0; i < searchTypeGroup.getChildButtonCount(); i++) {
            searchTypeGroup.getChildButton(i).setOpaque(false);
        }
        
        add(searchTypeGroup, "");        
        searchTypeGroup.setSelectedValue(SearchType.SEARCH_TYPE_FILTER);
    }

    public SearchType getSearchType() {
        // Returns null until addTableSearchTypes has built the group, or when no button is
        // selected.
        if (searchTypeGroup == null)
            return null;

        if (searchTypeGroup.getSelectedValue() == null)
            return null;
        
        return (SearchType)searchTypeGroup.getSelectedValue();
    }

    public SearchIn getSearchIn() {
        return null;
    }
}
