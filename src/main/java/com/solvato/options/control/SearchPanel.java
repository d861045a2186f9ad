/*
 * A Swing panel of search and replace fields, option toggles, a result label and navigation
 * buttons for an RSyntaxTextArea, which does no searching itself. Each user action first copies
 * the widget states into one shared SearchContext, then sends a SearchEvent of the matching type
 * to every registered SearchListener. Typing in the search field sends FIND_BEGIN once the text is
 * longer than two characters. Enter and Shift+Enter in that field click the next and previous
 * buttons. Every event carries the same context object, so later updates change what earlier
 * receivers hold.
 */
package com.solvato.options.control;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchContext;

public class SearchPanel extends JPanel implements ActionListener {

    /**
     * actionPerformed switches on these strings, so each widget's setActionCommand must use one of
     * them for its click to have any effect.
     */
    final String CMD_SEARCH = "cmd_search";
    final String CMD_FIND_NEXT = "cmd_find_next";
    final String CMD_FIND_PREV = "cmd_find_prev";
    final String CMD_REPLACE = "cmd_replace";
    final String CMD_REPLACE_ALL = "cmd_replace_all";
    final String CMD_REGEX = "cmd_regex";
    final String CMD_MATCH = "cmd_match";
    final String CMD_WORD = "cmd_word";
    /**
     * Listeners are called in the order they were added; adding the same one twice means it is
     * called twice.
     */
    private final ArrayList<SearchListener> searchlisteners = new ArrayList<>();
    /**
     * Created once at the end of createUI and reused for every event; updateSearchContext
     * overwrites its settings before each event.
     */
    SearchContext context;
    /**
     * The only direct use of the editor is moving its caret to offset 0 when a new search begins.
     */
    final RSyntaxTextArea editor;

    UMJTextField tf_searchField;
    private UMJTextField tf_replaceField;
    private JToggleButton cb_regex;
    private JToggleButton cb_matchCase;
    private JToggleButton cb_word;
    private JLabel l_searchResults;
    JButton nextButton;
    JButton prevButton;
    private JButton replaceButton;
    private JButton replaceAllButton;

    SearchPanel(RSyntaxTextArea editor) {
        this.editor = editor;
        createUI();
    }

    private void createUI() {
        setLayout(new MigLayout("insets 5,gap 0", "[]3![]10![]10![][]10![][][]", "[][]"));

        tf_searchField = new UMJTextField(30);
        tf_searchField.setShowResetButton(true);
        // Both insertions and removals restart the search; changedUpdate covers attribute changes
        // only and is ignored.
        tf_searchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                triggerSearchBegin();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                triggerSearchBegin();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }

            // starts a new search once more than two characters are entered
            private void triggerSearchBegin() {
                // For example, typing "ab" sends nothing, "abc" sends FIND_BEGIN, and deleting
                // back to "ab" sends nothing again.
                if (tf_searchField.getText().length() > 2) {
                    updateSearchContext();
                    // The caret is reset before the event is sent, so listeners receive FIND_BEGIN
                    // with the caret at offset 0.
                    editor.setCaretPosition(0);
                    fireActionSelected(new SearchEvent(tf_searchField, SearchEvent.Type.FIND_BEGIN, context));
                }
            }
        });
        // The label shows a glyph from the icon font, not text.
        JLabel l_searchIcon = new JLabel("\uf002");
        l_searchIcon.setForeground(Color.gray);
        l_searchIcon.setBackground(tf_searchField.getBackground());
        l_searchIcon.setFont(UMUIManager.getInstance().iconFont);
        tf_replaceField = new UMJTextField(30);
        tf_replaceField.setShowResetButton(true);
        JLabel l_replaceIcon = new JLabel("\uf002");
        l_replaceIcon.setForeground(Color.gray);
        l_replaceIcon.setFont(UMUIManager.getInstance().iconFont);

        cb_regex = new JToggleButton("(.*)");
        cb_regex.setActionCommand(CMD_REGEX);
        cb_regex.setToolTipText("Regex");
        cb_regex.addActionListener(this);
        cb_matchCase = new JToggleButton("(M)");
        cb_matchCase.setActionCommand(CMD_MATCH);
        cb_matchCase.setToolTipText("Match Case");
        cb_matchCase.addActionListener(this);
        cb_word = new JToggleButton("W");
        cb_word.setActionCommand(CMD_WORD);
        cb_word.setToolTipText("Word");
        cb_word.addActionListener(this);

        // The panel never changes this text itself; getSearchResultsLabel exposes it, and the
        // minimum width of 30 keeps it from collapsing.
        l_searchResults = new JLabel("0/0", JLabel.CENTER);
        l_searchResults.setMinimumSize(new Dimension(30, 0));

        nextButton = new JButton("\uf063");
        nextButton.setFont(UMUIManager.getInstance().iconFont);
        nextButton.setActionCommand(CMD_FIND_NEXT);
        nextButton.setToolTipText("Find Next");
        nextButton.addActionListener(this);
        prevButton = new JButton("\uf062");
        prevButton.setFont(UMUIManager.getInstance().iconFont);
        prevButton.setActionCommand(CMD_FIND_PREV);
        prevButton.setToolTipText("Find Prev");
        prevButton.addActionListener(this);
        replaceButton = new JButton("Replace");
        replaceButton.setActionCommand(CMD_REPLACE);
        replaceButton.setToolTipText("Replace");
        replaceButton.addActionListener(this);
        replaceAllButton = new JButton("Replace All");
        replaceAllButton.setActionCommand(CMD_REPLACE_ALL);
        replaceAllButton.setToolTipText("Replace All");
        replaceAllButton.addActionListener(this);

        // doClick(0) sends keyboard searches through the buttons' action listener, so Enter and a
        // mouse click take the same path through actionPerformed.
        InputMap im = tf_searchField.getInputMap();
        ActionMap am = tf_searchField.getActionMap();
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "searchForward");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, java.awt.event.InputEvent.SHIFT_DOWN_MASK), "searchBackward");
        am.put("searchForward", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                nextButton.doClick(0);
            }
        });
        am.put("searchBackward", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                prevButton.doClick(0);
            }
        });

        // Cell constraints are column then row: row 0 holds the search line, row 1 the replace
        // line.
        this.add(l_searchIcon, "cell 0 0");
        this.add(tf_searchField, "cell 1 0");

        this.add(l_replaceIcon, "cell 0 1");
        this.add(tf_replaceField, "cell 1 1");

        this.add(l_searchResults, "cell 2 0");
        this.add(prevButton, "cell 3 0");
        this.add(nextButton, "cell 4 0");
        this.add(cb_word, "cell 5 0");
        this.add(cb_regex, "cell 6 0");
        this.add(cb_matchCase, "cell 7 0");

        this.add(replaceButton, "cell 2 1");
        // Replace All spans columns 3 to 5, under the navigation buttons and the first toggle.
        this.add(replaceAllButton, "spanx 3,cell 3 1");

        // The context is filled at once so it matches the initial widget states before any event
        // is sent.
        context = new SearchContext();
        updateSearchContext();
    }

    public void addSearchListener(SearchListener s) {
        this.searchlisteners.add(s);
    }

    /**
     * Listeners run synchronously on the calling thread; adding a listener while this loop runs
     * makes the ArrayList iterator throw ConcurrentModificationException.
     */
    void fireActionSelected(SearchEvent e) {
        Iterator<SearchListener> i = this.searchlisteners.iterator();
        while (i.hasNext()) {
            i.next().searchEvent(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Object source = e.getSource();
        final String actionCommand = e.getActionCommand();

        // This runs before the switch and resets the direction to forward, so only the case below
        // can set it backward. Example: Shift+Enter clicks prevButton, updateSearchContext sets
        // forward to true, CMD_FIND_PREV sets it to false, and FIND_PREV is sent.
        updateSearchContext();
        switch (actionCommand) {
            case CMD_SEARCH:
                this.fireActionSelected(new SearchEvent(source, SearchEvent.Type.MARK_ALL, context));
                return;
            case CMD_REGEX:
                context.setRegularExpression(cb_regex.isSelected());
                this.fireActionSelected(new SearchEvent(source, SearchEvent.Type.MARK_ALL, context));
                return;
            case CMD_MATCH:
                context.setMatchCase(cb_matchCase.isSelected());
                this.fireActionSelected(new SearchEvent(source, SearchEvent.Type.MARK_ALL, context));
                return;
            case CMD_WORD:
                context.setWholeWord(cb_word.isSelected());
                this.fireActionSelected(new SearchEvent(source, SearchEvent.Type.MARK_ALL, context));
                return;
            case CMD_FIND_NEXT:
                context.setSearchForward(true);
                this.fireActionSelected(new SearchEvent(source, SearchEvent.Type.FIND_NEXT, context));
                return;
            case CMD_FIND_PREV:
                context.setSearchForward(false);
                this.fireActionSelected(new SearchEvent(source, SearchEvent.Type.FIND_PREV, context));
                return;
            case CMD_REPLACE:
                context.setReplaceWith(tf_replaceField.getText());
                this.fireActionSelected(new SearchEvent(source, SearchEvent.Type.REPLACE, context));
                return;
            case CMD_REPLACE_ALL:
                context.setReplaceWith(tf_replaceField.getText());
                this.fireActionSelected(new SearchEvent(source, SearchEvent.Type.REPLACE_ALL, context));
                return;
            // An unknown command only refreshes the context and sends nothing.
            default:
        }
    }

    /**
     * Copies the search text, replace text and all three toggles into the shared context, and
     * always sets the direction to forward.
     */
    void updateSearchContext() {
        context.setSearchFor(tf_searchField.getText());
        context.setReplaceWith(tf_replaceField.getText());
        context.setWholeWord(cb_word.isSelected());
        context.setSearchForward(true);
        context.setMatchCase(cb_matchCase.isSelected());
        context.setRegularExpression(cb_regex.isSelected());
    }

    public JLabel getSearchResultsLabel() {
        return l_searchResults;
    }

    public UMJTextField getTf_searchField() {
        return tf_searchField;
    }

    public JButton getNextButton() {
        return nextButton;
    }
}
