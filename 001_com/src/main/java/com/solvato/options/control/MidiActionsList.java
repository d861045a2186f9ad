/*
 * Builds a side panel that lists MIDI action IDs, with one collapsible box per control target
 * inside a scrolling accordion under a bold centered title. Each box holds an HTML pane listing
 * the target's actions, in which the IDs are links. Activating a link resolves the ID back to a
 * UMMIDIActionsEnum_New and notifies every registered ActionSelectionListener in registration
 * order. Subclasses can override createActionsList to change what each box holds; it is called
 * during construction.
 */
package com.solvato.options.control;

import com.solvato.action.ControlTarget;
import com.solvato.main.controls.UMBoxContainer;
import com.solvato.main.view.skinning.SideBarBackgroundPainter;
import com.solvato.main.view.skinning.SideBarUMBox2;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXEditorPane;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXPanel;

public class MidiActionsList extends JXPanel {

    protected UMBoxContainer accordion = new UMBoxContainer();

    private ArrayList<ActionSelectionListener> listeners = new ArrayList<ActionSelectionListener>();

    public MidiActionsList() {
        // Uses every action target that UMMIDIActionsEnum_New reports as used.
        this("Action IDs", UMMIDIActionsEnum_New.getUsedUMActionTargets());
    }

    public MidiActionsList(String title, Set<ControlTarget> targets) {
        // The flowy layout stacks the title above the scroll pane, and only the second row grows
        // to take the remaining height.
        super(new MyMigLayout("flowy, ins 0", "10[fill,grow]", "5[][fill,grow]"));
        setBackground(UMUIManager.backgroundColor);
        SideBarBackgroundPainter p = new SideBarBackgroundPainter();
        setBackgroundPainter(p);

        // A fresh look-and-feel update can install a new border, so updateUI clears it again after
        // each refresh.
        accordion = new UMBoxContainer() {
            @Override
            public void updateUI() {
                super.updateUI();
                setBorder(null);
            }
        };

        // The same painter instance backs both this panel and the accordion, so the two draw one
        // continuous background.
        accordion.setBackgroundPainter(p);

        // Boxes appear in the order the given set iterates.
        for (ControlTarget target : targets) {
            SideBarUMBox2 box = new SideBarUMBox2(accordion);
            box.setTitle(target.getDisplayName());
            // Calls the overridable createActionsList before any subclass constructor body or
            // field initializer has run.
            box.add(createActionsList(target));
            accordion.addBox(box);
        }

        UMJScrollPane sp = new UMJScrollPane(accordion);
        sp.setBorder(null);
        UMJLabel headlineLabel = new UMJLabel(title);
        headlineLabel.setFont(headlineLabel.getFont().deriveFont(Font.BOLD));
        headlineLabel.setHorizontalAlignment(JLabel.CENTER);
        add(headlineLabel, "center");
        add(sp, "grow");
        // The border is created with the scroll pane as an argument, so it can only be set once
        // the pane exists.
        setBorder(UMBorderFactory.createBoxBorder(sp));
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
                // Swing puts the href text in the event description, so the ID written into the
                // link comes back here. Only activation is handled.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    UMMIDIActionsEnum_New item = UMMIDIActionsEnum_New.getActionsByID(e.getDescription());
                    fireActionSelected(item);
                }
            }
        });
        return ed;
    }
    
    /**
     * Concatenates one HTML block per action, showing the text with its ID link, and wraps the
     * blocks in a small style sheet. A target with no actions yields an empty body.
     */
    protected JComponent createActionsList(ControlTarget target) {
        
        JXEditorPane ed = _createIDsList();
        
        String lines = "";
        for (UMMIDIActionsEnum_New action : UMMIDIActionsEnum_New.getActionsByTarget(target)) {

            lines += String.format("<div><div>%s</div> <span class=\"id\">(ID: <a href=\"%s\">%s</a>)</span></div>", action.getText(), action.getId(), action.getId());
     
        }

        String html = String.format("<html><style>div{font-family: %s;font-size: %s;margin: %s;} a{color: #777777}</style><body>%s</body></html>", "Arial,sans-serif", "10px", "2px 0 2px 0", lines);

        ed.setText(html);

        return ed;
    }
    
    /**
     * Alternative list view: a JXList of the target's actions drawn by MidiActionsListCell.
     */
    private JXList createActionsList2(ControlTarget target) {

        final DefaultListModel listModel = new DefaultListModel();

        for (UMMIDIActionsEnum_New action : UMMIDIActionsEnum_New.getActionsByTarget(target)) {
            listModel.addElement(action);
        }

        final JXList list = new JXList(listModel);
        list.setOpaque(false);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                // A single click only selects an entry; a double click notifies the listeners with
                // the selected entry.
                if (mouseEvent.getClickCount() > 1) {
                    UMMIDIActionsEnum_New item = (UMMIDIActionsEnum_New) list.getSelectedValue();
                    fireActionSelected(item);
                }
            }
        });

        list.setCellRenderer(new MidiActionsListCell());

        return list;
    }

    /**
     * Listeners are notified in the order they were added.
     */
    private void fireActionSelected(UMMIDIActionsEnum_New action) {
        for (ActionSelectionListener listener : listeners) {
            listener.actionSelected(action);
        }
    }

    public void addActionSelectionListener(ActionSelectionListener listener) {
        listeners.add(listener);
    }

}
