/*
 * Look for the widget chooser button. It replaces the button's children with a small arrow button
 * on the right; pressing the arrow selects the chooser button if needed and opens its palette.
 * installUI stores the chooser button that the arrow's listener and getPreferredSize both read, so
 * it must run before either of them does real work. The static block overwrites the highlight
 * colour shared by the parent UI class once this class loads.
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

    private Color arrowColor = new Color(6710886);

    protected JButton createArrowButton() {
        // Overriding updateUI means every look-and-feel refresh installs the arrow UI again
        // instead of a default button UI.
        JXButton b2 = new JXButton() {
            @Override
            public void updateUI() {
                ArrowButtonUI ui = new ArrowButtonUI(true,
                                                     new Dimension(10, 6),
                                                     arrowColor,
                                                     new Color(12303291),
                                                     0.3f);
                setUI(ui);
            }
        };

        b2.setBorderPainted(false);
        b2.setRolloverEnabled(true);
        // The fixed 12x8 size is also set as the preferred size, so the layout's min! column keeps
        // it at that size.
        b2.setSize(12, 8);
        b2.setPreferredSize(b2.getSize());

        b2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // setSelected is called only when the button is not yet selected, so the palette
                // always opens on a selected button.
                if (!chooserButton.isSelected()) {
                    chooserButton.setSelected(true);
                }
                chooserButton.showPalette();
            }
        });
        return b2;
    }


    /**
     * Built per UI instance when the fields are initialised, before installUI. chooserButton is
     * assigned only in installUI, and the arrow's listener depends on that.
     */
    private JButton arrowButton = createArrowButton();
    private WidgetChooserButton chooserButton;

    static {
        ITunesHeaderButtonUI.highlightColor = new Color(15449088);
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        chooserButton = (WidgetChooserButton) c;
        chooserButton.setBorder(null);
        // Drops any existing children so the arrow is the only one.
        chooserButton.removeAll();
        chooserButton.setLayout(
                new MyMigLayout("ins 0, hidemode 2", "5:push[min!]5!", "push[]push"));
        chooserButton.add(arrowButton, "");

        chooserButton.revalidate();

    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // Returns zero size until installUI has run.
        if (chooserButton == null) {
            return new Dimension(0, 0);
        }
        // Width is the text width plus 20 and height is fixed at 23. For example, text 60 px wide
        // gives 80x23.
        Dimension d = new Dimension(SwingUtilities.computeStringWidth(chooserButton.getFontMetrics(chooserButton.getFont()), chooserButton.getText()) + 20, 23);

        return d;
    }

}
