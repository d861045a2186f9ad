/*
 * Variant of the actions list that shows LED component IDs. The parent constructor builds one
 * accordion box per target from LEDComponentsEnum's used targets and calls the overridden
 * createActionsList for each. That method renders the target's LED components as HTML, with each
 * ID as a link. Clicking a link looks the ID up and notifies this class's own
 * LEDComponentsSelectionListener list.
 */
package com.solvato.options.control;

import com.solvato.midi.midi_learn.LEDComponentsEnum;
import com.solvato.target.Target;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXEditorPane;

@SuppressWarnings("serial")
public class LEDIDsList extends MidiActionsList {

    /**
     * Create IDs list using LEDComponentsEnum
     */
    public LEDIDsList() {
        // createActionsList runs inside this super call, before this class's field initializers,
        // so it must not touch listeners, which is still null then; the hyperlink listener only
        // reads it later, on a click.
        super("LED IDs", LEDComponentsEnum.getUsedUMActionTargets());
    }

    @Override
    protected JComponent createActionsList(Target target) {
        JXEditorPane ed = _createIDsList();

        String lines = "";
        for (LEDComponentsEnum action : LEDComponentsEnum.getLEDComponentsByTarget(target)) {
            // The ID goes into both the href and the link text; an ID X yields <a href="X">X</a>,
            // and the href is what a click reports back.
            lines +=
                    String.format("<div><div>%s</div> <span class=\"id\">(ID: <a href=\"%s\">%s</a>)</span></div>",
                            action.getText(),
                            action.getId(),
                            action.getId()
                    );
        }

        String html =
                String.format("<html>" +
                                "<style>div{font-family: %s;font-size: %s;margin: %s;} " +
                                "a{color: #777777}" +
                                "</style>" +
                                "<body>%s</body>" +
                                "</html>",
                        "Arial,sans-serif",
                        "10px",
                        "2px 0 2px 0",
                        lines
                );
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
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // getDescription returns the raw href, which is the ID written by
                    // createActionsList, and that ID is mapped back to its LED component.
                    LEDComponentsEnum item = LEDComponentsEnum.getActionsByID(e.getDescription());
                    fireActionSelected(item);
                }
            }
        });

        return ed;
    }

	/**
	 * Fire actionSelected event to all registered listeners
	 */
	void fireActionSelected(LEDComponentsEnum action) {
		for (LEDComponentsSelectionListener listener : listeners) {
			listener.actionSelected(action);
		}
	}

	/**
	 * Registers a listener that is notified when an LED ID is selected
	 */
	public void addActionSelectionListener(LEDComponentsSelectionListener listener) {
		listeners.add(listener);
	}
	protected ArrayList<LEDComponentsSelectionListener> listeners = new ArrayList<LEDComponentsSelectionListener>();
}
