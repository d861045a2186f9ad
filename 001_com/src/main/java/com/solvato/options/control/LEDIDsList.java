/*
 * Shows LED component IDs grouped by control target, reusing the accordion layout of
 * MidiActionsList. It replaces each target's content with an HTML pane of LED components. Each ID
 * is a link, and activating a link looks up the LEDComponentsEnum for that ID and passes it to the
 * registered LEDComponentsSelectionListeners. These listeners are separate from the superclass's
 * ActionSelectionListener list, so a click here never reaches listeners added through the
 * superclass.
 */
package com.solvato.options.control;

import com.solvato.action.ControlTarget;
import com.solvato.midi.midi_learn.LEDComponentsEnum;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXEditorPane;

public class LEDIDsList extends MidiActionsList {

    protected ArrayList<LEDComponentsSelectionListener> listeners = new ArrayList<LEDComponentsSelectionListener>();

    public LEDIDsList() {
        // The superclass constructor calls createActionsList once for each target returned here,
        // and it does so before this class's field initializers have run.
        super("LED IDs", LEDComponentsEnum.getUsedUMActionTargets());
    }

    /**
     * Runs from inside the superclass constructor, so it must not read this class's fields such as
     * listeners; they are still null at that point.
     */
    @Override
    protected JComponent createActionsList(ControlTarget target) {

        JXEditorPane ed = _createIDsList();
        
        String lines = "";
        for (LEDComponentsEnum action : LEDComponentsEnum.getLEDComponentsByTarget(target)) {
            // The ID serves as both the link text and its href. The href returns as the event
            // description when the link is activated, and is resolved there.
            lines += String.format("<div><div>%s</div> <span class=\"id\">(ID: <a href=\"%s\">%s</a>)</span></div>", action.getText(), action.getId(), action.getId());
        }

        String html = String.format("<html><style>div{font-family: %s;font-size: %s;margin: %s;} a{color: #777777}</style><body>%s</body></html>", "Arial,sans-serif", "10px", "2px 0 2px 0", lines);

        ed.setText(html);

        return ed;
    }

    private JXEditorPane _createIDsList() {

        JXEditorPane ed = new JXEditorPane();
        ed.setContentType("text/html");
        ed.setOpaque(false);
        ed.setBorder(BorderFactory.createEmptyBorder(0, 9, 0, 2));
        ed.setEditable(false);
        ed.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only activation reacts; hover enter and exit events are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    LEDComponentsEnum item = LEDComponentsEnum.getActionsByID(e.getDescription());
                    fireActionSelected(item);
                }
            }
        });
        return ed;
    }

    private void fireActionSelected(LEDComponentsEnum action) {
        for (LEDComponentsSelectionListener listener : listeners) {
            listener.actionSelected(action);
        }
    }

    /**
     * Each call appends to the list, so a listener added twice is notified twice.
     */
    public void addActionSelectionListener(LEDComponentsSelectionListener listener) {
        listeners.add(listener);
    }

}
