/*
 * Toggle button that keeps its background and foreground colors in step with its selected state.
 * It uses the getToggleButtonBGC/FGC getters and their _on and _focus variants. Colors are
 * refreshed when the object is built, on item changes, on updateUI and on the two-argument
 * setSelected. Hovering over an unselected button switches its foreground to the focus color.
 */
package com.solvato.widgets.ui;

import com.solvato.model.licence.Player;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class UMToggleButtonSimple extends UMToggleButton {

    public UMToggleButtonSimple() {
        super();
        initListeners();
    }

    public UMToggleButtonSimple(Player player) {
        super(player);
        initListeners();
    }

    public UMToggleButtonSimple(String caption) {
        super(caption);
        initListeners();
    }

    /**
     * Called once from each constructor; a second call would add duplicate listeners.
     */
    protected void initListeners() {
        refreshColors();
        addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                refreshColors();
            }
        });
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                // Selected buttons keep their _on foreground on hover, so only unselected ones
                // show the focus color.
                if (!isSelected()) {
                    setForeground(UMToggleButtonSimple.this.getToggleButtonFGC_focus());
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Restores the foreground that matches the current state, because mouseEntered may
                // have replaced it.
                if (!isSelected()) {
                    setForeground(UMToggleButtonSimple.this.getToggleButtonFGC());
                } else {
                    setForeground(UMToggleButtonSimple.this.getToggleButtonFGC_on());
                }
            }
        });
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Runs after the superclass has reapplied the skin, so the state colors are set last.
        refreshColors();
    }

    private void refreshColors() {
        if (isSelected()) {
            setBackground(UMToggleButtonSimple.this.getToggleButtonBGC_on());
            setForeground(UMToggleButtonSimple.this.getToggleButtonFGC_on());
        } else {
            setBackground(UMToggleButtonSimple.this.getToggleButtonBGC());
            setForeground(UMToggleButtonSimple.this.getToggleButtonFGC());
        }
    }

    @Override
    public void setSelected(boolean b, boolean onlyGUI) {
        // Refreshed here as well as in the item listener, so the colors match however the
        // superclass applies the change.
        super.setSelected(b, onlyGUI);
        refreshColors();
    }
}
