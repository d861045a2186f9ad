/*
 * Swing action that loads an RSyntaxTextArea theme XML from the classpath folder
 * /res/pics/midi/editorthemes/ and applies it to one editor. The constructor takes one of the
 * file-name constants and shows it without its .xml suffix as the action name, so "monokai.xml"
 * appears as "monokai". actionPerformed only delegates to execute, which can also be called
 * directly.
 */
package com.solvato.options.control;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Theme;

public class MidiEditorThemeAction extends AbstractAction {

    static final String DEFAULT = "default.xml";
    static final String DARK = "dark.xml";
    static final String MONOKAI = "monokai.xml";
    static final String IDEA = "idea.xml";
    static final String VISUAL_STUDIO = "vs.xml";

    private String xml;
    private RSyntaxTextArea editor;

    MidiEditorThemeAction(RSyntaxTextArea editor, String themeType) {
        putValue(Action.NAME, themeType.replace(".xml", ""));
        this.editor = editor;
        xml = themeType;
    }

    public void actionPerformed(ActionEvent e) {
        execute();
    }

    public void execute() {
        // If Theme.load throws an IOException, the stack trace is printed and the editor keeps its
        // current theme.
        InputStream in = getClass().getResourceAsStream("/res/pics/midi/editorthemes/" + xml);
        try {
            Theme theme = Theme.load(in);
            theme.apply(editor);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
