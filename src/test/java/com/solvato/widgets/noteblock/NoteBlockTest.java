/*
 * Checks that a note typed into one note block widget and saved is shown by a new widget that
 * reads its state. Both tests write the same saved note, so each one overwrites what the other
 * stored. The second test puts its own panel into the UMInputMap singleton by reflection. It then
 * checks that reading a note back into a widget that never had focus leaves the keyboard shortcuts
 * enabled.
 */
package com.solvato.widgets.noteblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.solvato.main.controls.UMInputMap;

/** The note block keeps its text in note.xml: typed in one widget, it shows in the next. */
class NoteBlockTest {

    /**
     * Depth-first search in child order that returns the first JEditorPane found, or null. Callers
     * dereference the result directly, so a widget without an editor fails with
     * NullPointerException.
     */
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
        // saveState writes the typed text, and readState on a separate widget reads it back.
        written.saveState();

        NoteBlockWidget read = new NoteBlockWidget();
        read.readState();
        assertEquals("Play the encore at 23:30", editorOf(read).getText());
    }

    @Test
    void noteReadBackWithoutFocusLeavesTheKeyboardShortcutsOn() throws Exception {
        // the shortcuts' action map, on the component that installActionMaps would store
        JPanel window = new JPanel();
        // The action does nothing; only its enabled flag is checked.
        Action play = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            }
        };
        window.getActionMap().put("play", play);
        // The private "component" field of the UMInputMap singleton is set by reflection to the
        // panel holding the "play" action, as installActionMaps would store it.
        Field component = UMInputMap.class.getDeclaredField("component");
        component.setAccessible(true);
        component.set(UMInputMap.getInstance(), window);

        NoteBlockWidget written = new NoteBlockWidget();
        editorOf(written).setText("Check the monitor levels");
        written.saveState();
        // The new widget reads the note without ever gaining focus, which must not switch the
        // shortcut actions off.
        new NoteBlockWidget().readState();

        assertTrue(play.isEnabled());
    }
}
