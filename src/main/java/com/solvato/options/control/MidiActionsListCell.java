/*
 * List cell renderer that shows an action's text followed by a grey "(ID: ...)" hyperlink; one
 * panel instance is reconfigured and returned for every cell.
 */
package com.solvato.options.control;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.jdesktop.swingx.JXHyperlink;

/**
 * List cell renderer
 */
@SuppressWarnings("serial")
public class MidiActionsListCell extends JPanel implements ListCellRenderer {

    /**
     * Default ctor
     */
    public MidiActionsListCell() {
        setLayout(new MyMigLayout("ins 4", "[][]", "[fill,grow]"));
        actionNameLabel = new UMJLabel("");
        actionIDLabel = new JXHyperlink();
        actionIDLabel.setForeground(new Color(0x888888));
        
        actionIDLabel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("actionIDLabel = " + actionIDLabel.getText());
            }
        });
        add(actionNameLabel, "");
        add(actionIDLabel, "");
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Values must be UMMIDIActionsEnum_New; any other type in the list model throws
        // ClassCastException here.
        final UMMIDIActionsEnum_New action = (UMMIDIActionsEnum_New) value;
        // For an action whose ID is X, the link reads "(ID: X)".
        actionIDLabel.setText(String.format("(ID: %s)", action.getId()));
        actionNameLabel.setText(action.getText());

        // Because the same panel serves every row, each branch must set opacity: selected rows get
        // an opaque red background, and others turn transparent so the list's own background shows
        // through.
        if (isSelected) {
            setBackground(Color.red);
            setOpaque(true);
        } else {
            setOpaque(false);
        }
        return this;
    }
    private final UMJLabel actionNameLabel;
    final JXHyperlink actionIDLabel;
}
