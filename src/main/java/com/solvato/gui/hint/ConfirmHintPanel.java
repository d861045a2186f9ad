/*
 * A message card with an OK button, or with buttons or a footer from the caller, inside a framed
 * hint centered in the translucent card. OK hides this card through the overlay and unlocks the
 * panel beneath. The message fills the first row, and every button or footer shares cell 0 1 below
 * it, stacked by the vertical flow.
 */
package com.solvato.gui.hint;

import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.util.HC_OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public class ConfirmHintPanel extends BackgroundCardPanel {

    private HintTextArea messageArea;
    private UMJButton okButton;
    private JXPanel contentPanel;
    /**
     * Holds whatever currently fills the button cell, so setButtons can remove it; starts as just
     * the OK button.
     */
    private JButton[] buttons;

    private JPanel footer;


    public ConfirmHintPanel(HintOverlayPanel hintPanel) {
        super(hintPanel);

        messageArea = new HintTextArea("");
        okButton = new UMJButton("OK");

        okButton.setOpaque(false);


        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                hintPanel.showCard(false, ConfirmHintPanel.this);

            }
        });

        contentPanel = new JXPanel();
        contentPanel.setOpaque(false);
        if (HC_OS.isMacOSX())
            contentPanel.setLayout(new MigLayout("hidemode 2, flowy", "[center]", "[]10:[]"));
        else
            contentPanel.setLayout(new MigLayout("hidemode 2, flowy, ins 25", "[center]", "[]10:[]"));
        contentPanel.add(messageArea);

        contentPanel.add(okButton, "cell 0 1");

        buttons = new JButton[]{okButton};

        final HintFrame hint = new HintFrame(hintPanel, contentPanel);

        super.setLayout(new MigLayout("fill", "push[]push", "push[]push"));
        super.add(hint);

        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent componentEvent) {
                if (ConfirmHintPanel.this.getRootPane() != null) {
                    ConfirmHintPanel.this.getRootPane().setDefaultButton(okButton);
                }
            }
        });
    }


    public void setMessage(String msg) {
        messageArea.setText(msg);
    }

    public void setOkButtonVisible(boolean show) {
        okButton.setVisible(show);
    }

    public void setButtons(JButton... newButtons) {
        // A null array leaves the panel unchanged; an empty array removes the current buttons and
        // adds none.
        if (newButtons == null) return;
        if (buttons != null) {
            for (JButton button : buttons) {
                // The first call also removes the OK button, since buttons starts as it.
                contentPanel.remove(button);
            }
            contentPanel.doLayout();
        }

        for (JButton button : newButtons) {
            contentPanel.add(button, "cell 0 1");
        }
        buttons = newButtons;
    }

    public void setFooter(JPanel footer) {
        if (footer == null) return;
        // The OK button is taken out on every call; removing a component that is not a child does
        // nothing, so repeat calls have no further effect. Buttons set through setButtons stay in
        // the cell beside the footer.
        contentPanel.remove(okButton);
        if (this.footer != null) {

            contentPanel.remove(this.footer);
            contentPanel.doLayout();

        }
        contentPanel.add(footer, "cell 0 1");
        this.footer = footer;

    }
}
