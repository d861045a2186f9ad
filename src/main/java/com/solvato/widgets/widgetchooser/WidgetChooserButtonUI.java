/*
 * Replaces a chooser button's contents with a small arrow button, pushed to the right by the
 * layout, which opens the button's palette. The preferred size is the text width plus 20, by 23 px
 * high. Loading this class sets the shared highlight colour on `ITunesHeaderButtonUI` for every
 * user of that class.
 */
package com.solvato.widgets.widgetchooser;

import com.solvato.gui.ui.ArrowButtonUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.widgets.filearchive.WidgetChooserButton;
import com.solvato.widgets.ui.ITunesHeaderButtonUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXButton;

public class WidgetChooserButtonUI extends ITunesHeaderButtonUI {

    private Color arrowColor = new Color(0x666666);

    static {
        ITunesHeaderButtonUI.highlightColor = new Color(0xEBBC00);
    }

    /**
     * Runs from the field initializer, so the arrow exists before `installUI`.
     */
    protected JButton createArrowButton() {
        final JXButton button = new JXButton() {

            @Override
            public void updateUI() {
               // Overriding `updateUI` re-applies the arrow UI whenever the look and feel is
               // updated, instead of reverting to the default.
               ArrowButtonUI ui = new ArrowButtonUI(true, new Dimension(10, 6), arrowColor, new Color(0xbbbbbb), 0.3f);
                this.setUI(ui);
            }
        };

        button.setBorderPainted(false);
        button.setRolloverEnabled(true);
        button.setSize(12, 8);
        button.setPreferredSize(button.getSize());
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // `chooserButton` is read at click time, after `installUI` has set it.
                chooserButton.showPalette();

            }
        });
        return button;
    }

    private JButton arrowButton = createArrowButton();
    private WidgetChooserButton chooserButton;

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        this.chooserButton = (WidgetChooserButton) c;

        chooserButton.setBorder(null);
        // Clears the existing children so that the arrow is the button's only child.
        chooserButton.removeAll();
        chooserButton.setLayout(new MyMigLayout("ins 0, hidemode 2", "5:push[min!]5!",
                "push[]push"));

        chooserButton.add(arrowButton, "");

        chooserButton.revalidate();

    }

    public Dimension getPreferredSize(JComponent c) {

        // Before installation there is no button to measure, so the size is zero.
        if (chooserButton == null) {
            return new Dimension(0, 0);
        }
        return new Dimension(SwingUtilities.computeStringWidth(chooserButton
                .getFontMetrics(chooserButton.getFont()), chooserButton.getText()) + 20, 23);
    }

}
