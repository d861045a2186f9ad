package com.solvato.widgets.noteblock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;

/** The note block keeps its text in note.xml: typed in one widget, it shows in the next. */
class NoteBlockTest {

    private static JEditorPane editorOf(Component c) {
        if (c instanceof JEditorPane)
            return (JEditorPane) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                JEditorPane found = editorOf(child);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    void savedNoteIsReadBackByTheNextWidget() {
        NoteBlockWidget written = new NoteBlockWidget();
        editorOf(written).setText("Play the encore at 23:30");
        written.saveState();

        NoteBlockWidget read = new NoteBlockWidget();
        read.readState();
        assertEquals("Play the encore at 23:30", editorOf(read).getText());
    }
}
