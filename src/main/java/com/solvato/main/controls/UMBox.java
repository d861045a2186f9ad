/*
 * A clickable header panel with an icon checkbox and a title, where the checkbox being selected
 * means open. Clicks that reach the panel toggle the checkbox, and the checkbox's item listener
 * turns each change into a stateOpenedProperty change. isOpen reads the state back from the
 * checkbox.
 */
package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UMBox extends JPanel {

    protected UMJLabel titleLabel;
    private UMJCheckBox checkBox;


    public static final String stateOpenedProperty = "box_state_opened";

    public UMBox(String label) {

        
        setOpaque(true);
        titleLabel = new UMJLabel(label);
        titleLabel.setOpaque(false);
        checkBox = new UMJCheckBox();
        checkBox.setOpaque(false);
        // One row of height 19, with a 13-pixel column for the checkbox and a growing column for
        // the title.
        setLayout(new MigLayout("ins 0", "[13][grow,fill]", "[19]"));
        add(checkBox, "cell 0 0");
        add(titleLabel, "cell 1 0");

        checkBox.setSelectedIcon(new ImageIcon(this.getClass().getResource("/com/solvato/gui/res/pics/main/umbox_close.png")));
        checkBox.setIcon(new ImageIcon(this.getClass().getResource("/com/solvato/gui/res/pics/main/umbox_open.png")));

        checkBox.addItemListener(
              
                new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    fireStateChanged(checkBox.isSelected());
                }
            }
        );

        addMouseListener(
            new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    checkBox.setSelected(!checkBox.isSelected());
                }
            }
        );

        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // applyStyle can be overridden and runs inside this constructor. An override sees
        // titleLabel already set, but none of the subclass's own fields initialized yet.
        applyStyle();

        // The checkbox starts unselected, so this fires a stateOpenedProperty change from false to
        // true before any outside listener can be registered.
        setOpen(true);
        
    }


    public void setOpen(boolean open)
    {
        checkBox.setSelected(open);

        
    }

    private void fireStateChanged(boolean open)
    {
        // The old value is always the opposite of the new one, so firePropertyChange never drops
        // it as unchanged.
        firePropertyChange(stateOpenedProperty, !open, open);
    }

    public boolean isOpen()
    {
        return checkBox.isSelected();
    }



    protected void applyStyle()
    {
        setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
        titleLabel.setHorizontalAlignment(UMJLabel.LEFT);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
    }
}
