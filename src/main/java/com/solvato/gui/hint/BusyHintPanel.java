/*
 * A busy card: a spinner label and a Cancel button inside a framed hint, centered in the
 * translucent card. The spinner starts idle, and setMessage both changes the text and starts it.
 * Cancel hides this card through the overlay, which also unlocks the panel beneath.
 */
package com.solvato.gui.hint;

import com.bley.java.awt.HC_AWT;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.util.HC_OS;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

public class BusyHintPanel extends BackgroundCardPanel {

    private JXBusyLabel busyLabel;
    private UMJButton cancelButton;
    private JXPanel contentPanel;


    /**
     * Read from the look and feel when the object is created; a fixed fallback applies when the
     * key is missing.
     */
    private Color textColor = UIManager.getColor("Hint.foreground");

    public BusyHintPanel(final HintOverlayPanel hintPanel) {
        super(hintPanel);

        if (textColor == null) textColor = new Color(0xecc148);

        cancelButton = new UMJButton("Cancel");

        cancelButton.setOpaque(false);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                hintPanel.showCard(false, BusyHintPanel.this);
            }
        });

        contentPanel = new JXPanel();
        contentPanel.setOpaque(false);
        // hidemode 2 collapses a hidden Cancel button to zero size and zero gaps, so
        // setCancelButtonVisible(false) leaves no empty space; the non-Mac layout adds insets of
        // 25.
        if (HC_OS.isMacOSX())
            contentPanel.setLayout(new MigLayout("hidemode 2,  flowy", "[center]", "[]0:10:[]"));
        else
            contentPanel.setLayout(new MigLayout("hidemode 2,  flowy, ins 25", "[center]", "[]0:10:[]"));

        busyLabel = new JXBusyLabel();
        busyLabel.setText("Connecting...");
        busyLabel.setForeground(textColor);
        busyLabel.setFont(busyLabel.getFont().deriveFont(18f));
        busyLabel.setIconTextGap(10);
        busyLabel.setBusy(false);
        // The spinner colors follow the label foreground, so they must be set after setForeground.
        busyLabel.getBusyPainter().setBaseColor(busyLabel.getForeground());
        busyLabel.getBusyPainter().setHighlightColor(HC_AWT.darker(busyLabel.getBusyPainter().getBaseColor(), 0.5d));

        contentPanel.add(busyLabel);

        contentPanel.add(cancelButton, "");

        final HintFrame hint = new HintFrame(hintPanel, contentPanel);

        // push on both sides of the single cell centers the hint frame both ways.
        super.setLayout(new MigLayout("fill", "push[]push", "push[]push"));

        super.add(hint);

        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent componentEvent) {
                if (BusyHintPanel.this.getRootPane() != null) {
                    // Making Cancel the default button lets Enter cancel while the card shows; the
                    // root pane is null until the panel sits in a window.
                    BusyHintPanel.this.getRootPane().setDefaultButton(cancelButton);
                }
            }
        });
    }

    public void setMessage(String msg) {
        busyLabel.setText(msg);
        busyLabel.setBusy(true);
        hintPanel.repaint();

    }

    public JXBusyLabel getBusyLabel() {
        return busyLabel;
    }

    public void setCancelButtonVisible(boolean showCancelButton) {
        cancelButton.setVisible(showCancelButton);

    }
}
