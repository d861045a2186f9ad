/*
 * Provides a JavaScript editor for a MidiMap's script, built on RSyntaxTextArea with code folding,
 * a bookmark gutter, a hidden search-and-replace panel and a small toolbar. showScript loads a
 * map's script, and getScript reads the edited text back. The search panel reports actions through
 * searchEvent, which runs them with SearchEngine and keeps a current-match index for the result
 * label. The toolbar toggles that panel and runs a line-based indent beautifier, and editor and
 * gutter colors follow the application's dark or light appearance.
 */
package com.solvato.options.control;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.midi.midi_learn.MidiMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.Gutter;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;

//
// Provides a GUI for editing scripts for MIDI Controller.
//
public class MidiScriptEditor extends JPanel implements SearchListener {
    final RSyntaxTextArea editor;
    private Logger logger = Logger.getLogger(getClass().getName());
    private MidiMap midiMap;
    Gutter lineNumberPanel;
    SearchPanel searchPanel;
    /**
     * The 1-based position of the current match among the marked matches, or 0 when there is none.
     * It is shown as the left side of the "index/marked" label.
     */
    private int currentSearchIndex = 0;

    private static final String FONT_AWESOME_SEARCH = "\uf002";

    public MidiScriptEditor() {
        editor = new RSyntaxTextArea(20, 60);
        editor.setTabSize(4);
        editor.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
        editor.setCodeFoldingEnabled(true);
        editor.setAntiAliasingEnabled(true);
        editor.setAutoIndentEnabled(true);
        editor.setFont(new Font("Courier", Font.PLAIN, 14));

        RTextScrollPane sp = new RTextScrollPane(editor);
        lineNumberPanel = sp.getGutter();
        lineNumberPanel.setBookmarkingEnabled(true);
        URL url = getClass().getResource("/res/pics/midi/bookmark.png");
        lineNumberPanel.setBookmarkIcon(new ImageIcon(url));

        // Search Panel
        searchPanel = new SearchPanel(editor);
        searchPanel.setVisible(false);
        searchPanel.addSearchListener(this);

        // Quick Bar
        JPanel editorToolBar = new JPanel(new MyMigLayout("ins 2, flowx", "[]push[]", "[]"));
        editorToolBar.setOpaque(false);
        UMJButton b_beautify = new UMJButton("Beautify Script");
        b_beautify.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleBeautifyScript();
            }
        });
        UMJToggleButton b_search = new UMJToggleButton(FONT_AWESOME_SEARCH);
        b_search.setFont(UMUIManager.getInstance().iconFont);
        b_search.setToolTipText("Show/Hide Search and Replace Toolbar");
        b_search.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The toggle's selected state drives visibility. On show, any existing search text
                // is selected so that typing replaces it; on hide, focus returns to the editor.
                searchPanel.setVisible(b_search.isSelected());

                if (searchPanel.isVisible()) {
                    if (searchPanel.getTf_searchField().getText().length() > 0) {
                        searchPanel.getTf_searchField().selectAll();
                    }
                    searchPanel.getTf_searchField().requestFocus();
                } else {
                    editor.requestFocus();
                }
            }
        });
        UMUIManager.addAppearanceListener(editorToolBar, new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Runs on each appearance change. Dark mode loads the monokai.xml theme with a
                // dark gray gutter and white numbers, and light mode loads default.xml with a
                // white gutter and black numbers.
                boolean isDarkMode = UMUIManager.isDarkAppearance(editorToolBar);
                if (isDarkMode) {
                    MidiEditorThemeAction action = new MidiEditorThemeAction(editor, "monokai.xml");
                    action.execute();

                    lineNumberPanel.setBackground(new Color(47, 47, 47));
                    lineNumberPanel.setForeground(Color.white);
                } else {
                    MidiEditorThemeAction action = new MidiEditorThemeAction(editor, "default.xml");
                    action.execute();

                    lineNumberPanel.setBackground(Color.white);
                    lineNumberPanel.setForeground(Color.black);
                }
            }
        });

        editorToolBar.add(b_beautify, "cell 0 0");
        editorToolBar.add(b_search, "cell 1 0");

        // hidemode 2 lets the hidden search panel take no space. The middle row, which holds the
        // editor, is the only one that grows.
        setLayout(new MyMigLayout("ins 0, flowy, gap 0," + "hidemode 2", "[fill,grow]",
                "[][fill,grow][]"));
        setOpaque(false);
        add(searchPanel, "grow");
        add(sp, "grow");
        add(editorToolBar, "");
    }

    //
    // Script beautification
    //
    void handleBeautifyScript() {
        try {
            String currentCode = editor.getText();
            if (currentCode == null || currentCode.trim().isEmpty()) {
                return;
            }

            // Save cursor position before formatting
            int cursorPos = editor.getCaretPosition();

            // Format the JavaScript code
            String formattedCode = formatJavaScript(currentCode);

            // Only update if formatting made changes
            if (!currentCode.equals(formattedCode)) {
                editor.setText(formattedCode);
                // The formatted text can be shorter than the old text, so the saved caret is
                // clamped to the new length to stay valid.
                editor.setCaretPosition(Math.min(cursorPos, editor.getText().length()));
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Script Beautify failed", e);
        }
    }


    /**
     * Re-indents line by line with four spaces per level, looking only at the first and last
     * character of each trimmed line. A leading } or ] lowers the level before the line, and a
     * trailing { or [ raises it after the line. For "if (a) {", "x();", "}" the output is "if (a)
     * {", "    x();", "}". A line such as "} else {" is printed one level out and then raises the
     * level again.
     */
    private String formatJavaScript(String code) {
        StringBuilder formatted = new StringBuilder();
        // Splitting on \n alone also handles CRLF text, because trim removes the trailing \r; the
        // output uses \n only.
        String[] lines = code.split("\n");
        int indentLevel = 0;
        final String INDENT = "    ";

        for (String line : lines) {
            String trimmed = line.trim();
            // Blank and whitespace-only lines are kept as empty lines, and the final trim drops
            // any at the start and end.
            if (trimmed.isEmpty()) {
                formatted.append("\n");
                continue;
            }

            // Adjust indent before the line
            if (trimmed.startsWith("}") || trimmed.startsWith("]")) {
                indentLevel--;
            }

            // Add proper indentation
            formatted.append(INDENT.repeat(Math.max(0, indentLevel)));
            formatted.append(trimmed)
                    .append("\n");

            // Adjust indent after the line
            if (trimmed.endsWith("{") || trimmed.endsWith("[")) {
                indentLevel++;
            }
        }

        return formatted.toString()
                .trim();
    }


    /**
     * midiMap must not be null. A null script clears the editor text.
     */
    public void showScript(MidiMap midiMap) {
        this.midiMap = midiMap;
        if (midiMap.getScript() != null) {
            editor.setText(midiMap.getScript());
        } else {
            editor.setText("");
        }
    }


    @Override
    public void searchEvent(SearchEvent e) {
        SearchEvent.Type type = e.getType();
        SearchContext context = e.getSearchContext();
        SearchResult result;

        // An unknown type falls through to MARK_ALL. The three find types all call
        // SearchEngine.find, with direction coming from the search context.
        switch (type) {
            default:
            case MARK_ALL:
                result = SearchEngine.markAll(editor, context);
                updateSearchResult(result);
                break;
            case FIND_BEGIN:
                result = SearchEngine.find(editor, context);
                updateSearchResult(result);
                break;
            case FIND_NEXT:
                result = SearchEngine.find(editor, context);
                updateSearchResult(result);
                break;
            case FIND_PREV:
                result = SearchEngine.find(editor, context);
                updateSearchResult(result);
                break;
            case REPLACE:
                result = SearchEngine.replace(editor, context);
                updateSearchResult(result);
                break;
            case REPLACE_ALL:
                result = SearchEngine.replaceAll(editor, context);
                // Replace-all reports its count in a dialog and leaves currentSearchIndex
                // unchanged.
                JOptionPane.showMessageDialog(null, result.getCount() + " occurrences replaced.");
                break;
        }

        // For the third of five marked matches, the label reads "3/5".
        String text = String.format("%s/%s", currentSearchIndex, result.getMarkedCount());

        // When nothing was found, mark-all with zero marks shows "not marked". Other actions show
        // "not found" only if the result has no count, no marks and no match range; otherwise the
        // index/marked text stays.
        if (!result.wasFound()) {
            if (type == SearchEvent.Type.MARK_ALL) {
                text = result.getMarkedCount() > 0 ? text : "not marked";
            } else if (result.getCount() == 0 && result.getMarkedCount() == 0 && result.getMatchRange() == null) {
                text = "not found";
            }
        }
        searchPanel.getSearchResultsLabel()
                .setText(text);
    }


    // Update current index in the search result
    private void updateSearchResult(SearchResult result) {
        // When a search fails or wraps right after the last marked match was reached, error
        // feedback is given and the index and caret reset to the start. The next button is then
        // clicked to run the search again from the top.
        if (!result.wasFound() || result.isWrapped()) {
            if (currentSearchIndex > 0 && currentSearchIndex == result.getMarkedCount()) {
                UIManager.getLookAndFeel()
                        .provideErrorFeedback(editor);
                currentSearchIndex = 0;
                editor.setCaretPosition(0);
                searchPanel.getNextButton()
                        .doClick();
                return;
            }

        } else if (result.getMatchRange() != null) {
            // The match's position in the mark-all highlight list gives the 1-based index. A range
            // missing from that list gives indexOf -1, so the index becomes 0.
            currentSearchIndex = editor.getMarkAllHighlightRanges()
                    .indexOf(result.getMatchRange()) + 1;
        }
    }

    @Override
    public String getSelectedText() {
        // Gives the search panel the editor's current selection, as SearchListener requires.
        return editor.getSelectedText();
    }


    public String getScript() {
        return editor.getText();
    }

    public RSyntaxTextArea getEditor() {
        return editor;
    }
}
