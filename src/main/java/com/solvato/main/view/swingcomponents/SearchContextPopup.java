/*
 * A popup that offers a list of search contexts and an optional search-type choice. The
 * constructor appends two fixed contexts ("all folders" with id 4, "only selected folder" with id
 * 5) to the caller's vector. It shows the vector in a single-selection, striped list and selects
 * the first entry. The popup closes itself whenever the list selection changes, and the caller
 * then reads the choice through getSelectedSearchContext. addTableSearchTypes adds a search-type
 * radio group below the list, and getSearchType reports that group's choice.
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

public class SearchContextPopup extends JPopupMenu implements ListSelectionListener
{
    private JXList        list;

    private JXRadioGroup  searchTypeGroup;
    private JXRadioGroup searchInGroup;

    /**
     * The two fixed contexts are appended to the vector passed in, so building a second popup with
     * the same vector adds them a second time.
     */
    public SearchContextPopup(Vector<SearchContext> searchKontexte)
    {
        // "search in"-headerLabel area
        JXLabel searchInLabel = new JXLabel();
        searchInLabel.setOpaque(true);
        searchInLabel.setText("Search in:");
        searchInLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        searchInLabel.setFont(searchInLabel.getFont().deriveFont(Font.BOLD));
        
        SearchContext allesSearchKontext = new SearchContext("all folders", 4);
        searchKontexte.add(allesSearchKontext);
        SearchContext selectedFolderKontext = new SearchContext("only selected folder", 5);
        searchKontexte.add(selectedFolderKontext);
        
        this.searchInGroup = new JXRadioGroup();
        this.searchInGroup.setLayoutAxis(BoxLayout.Y_AXIS);
        this.searchInGroup.setOpaque(false);
        SearchIn indexButton = new SearchIn(SwingFactory_HC.getInstance().createMessageNew("solvato_gui/searchtextfield/search_in/message[@id='index']"), 0);
        SearchIn selectedFolderButton = new SearchIn(SwingFactory_HC.getInstance().createMessageNew("solvato_gui/searchtextfield/search_in/message[@id='selected_folder']"), 1);
        
        this.searchInGroup.setValues(new SearchIn[] { indexButton, selectedFolderButton});
        // make the child buttons transparent too
        for (int i = 0; i < searchInGroup.getChildButtonCount(); i++)
        {
        	searchInGroup.getChildButton(i).setOpaque(false);
        }
        searchInGroup.setSelectedValue(indexButton);

        // filter/search type-headerLabel area
        JXLabel headerLabel = new JXLabel();
        headerLabel.setOpaque(true);
        headerLabel.setText("Search for:");
        headerLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));

        // search/filter list area

        list = new JXList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(this);
        list.setCellRenderer(new SearchContextRenderer());
        list.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
        list.setRolloverEnabled(true);
        
        // The list shows the vector after the two appends, so index 0 is the caller's first entry,
        // or "all folders" when the vector was empty.
        list.setListData(searchKontexte);
        // The selection listener is already registered here, so this initial selection also calls
        // valueChanged and hides the popup before it is ever shown.
        list.setSelectedIndex(0);

        // menu layout

        setLayout(new MigLayout("flowy, insets 0 0 0 0", "fill,grow", ""));

         add(headerLabel);
        
        add(list, "grow");
        
    }

    /**
     * Any selection change hides the popup, whether it comes from a click or from code.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        setVisible(false);
    }

    public SearchContext getSelectedSearchContext()
    {
        // Returns null when nothing is selected.
        return (SearchContext) list.getSelectedValue();
    }

    /**
     * Adds the search type radio group to the popup.
     * 
     * @param table
     * @param tf
     */
    public void addTableSearchTypes(UMJTable table, SearchTextField tf)
    {
        UMJLabel searchTypeLabel = new UMJLabel("Search Type:");
        searchTypeLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        searchTypeLabel.setOpaque(true);
        searchTypeLabel.setFont(searchTypeLabel.getFont().deriveFont(Font.BOLD));
        // The layout flows vertically, so the label and the group appear below the list.
        add(searchTypeLabel);

        this.searchTypeGroup = new JXRadioGroup();
        searchTypeGroup.setLayoutAxis(BoxLayout.Y_AXIS);
        searchTypeGroup.setOpaque(false);
        searchTypeGroup.setValues(SearchType.values());
        // make the child buttons transparent too
        for (int i = 0; i < searchTypeGroup.getChildButtonCount(); i++)
        {
        	searchTypeGroup.getChildButton(i).setOpaque(false);
        }
        add(searchTypeGroup, "");
        // Filter is the default search type.
        searchTypeGroup.setSelectedValue(SearchType.SEARCH_TYPE_FILTER);
    }

    public SearchType getSearchType()
    {
        // Null until addTableSearchTypes has created the group.
        if (searchTypeGroup == null)
        {
            return null;
        }

        // Null also when the group has no selected button.
        if (searchTypeGroup.getSelectedValue() == null)
        {
            return null;
        }

        return (SearchType) searchTypeGroup.getSelectedValue();
    }

    public SearchIn getSearchIn()
    {
        return null;
    }
}
