/*
 * Renders one UMMIDIActionsEnum_New per list row as its text followed by a grey "(ID: …)" link.
 * The same panel and labels are reused for every row: each call overwrites both texts and the
 * opacity before the panel is returned for painting.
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

public class MidiActionsListCell extends JPanel implements ListCellRenderer {

    private final UMJLabel actionNameLabel;
    private final JXHyperlink actionIDLabel;

    public MidiActionsListCell() {
        setLayout(new MyMigLayout("ins 4", "[][]", "[fill,grow]"));

        actionNameLabel = new UMJLabel("");
        actionIDLabel = new JXHyperlink();
        actionIDLabel.setForeground(new Color(0x888888));
        actionIDLabel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only prints the link text to standard output.
                System.out.println("actionIDLabel = " + actionIDLabel.getText());
            }
        });
        add(actionNameLabel, "");
        add(actionIDLabel, "");
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The value must be a UMMIDIActionsEnum_New, or this cast throws ClassCastException.
        UMMIDIActionsEnum_New action = (UMMIDIActionsEnum_New) value;
        actionIDLabel.setText(String.format("(ID: %s)", action.getId()));
        actionNameLabel.setText(action.getText());
        // A selected row becomes opaque with a red background. An unselected row is transparent,
        // so the red left over from an earlier selected row is not painted and the list background
        // shows through.
        if (isSelected) {
            setBackground(Color.RED);
            setOpaque(true);
        } else {
            setOpaque(false);
        }
        return this;
    }

}
