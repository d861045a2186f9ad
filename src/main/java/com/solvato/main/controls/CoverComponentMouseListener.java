/*
 * Mouse listener tied to one CoverComponent. It installs the shared hover UI on the cover's layer
 * when the pointer enters and removes it when the pointer leaves, both only while the cover holds
 * a file.
 */
package com.solvato.main.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

class CoverComponentMouseListener extends MouseAdapter {

    private CoverComponent cover;

    CoverComponentMouseListener(CoverComponent cover) {
        // A null cover fails here at construction, so the event handlers can use the cover without
        // checking it.
        Objects.requireNonNull(cover);
        this.cover = cover;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        cover.isEmpty();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);

        if (!cover.isEmpty()) {
            cover.layer.setUI(CoverComponent.hoverLayerUI);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);

        if (!cover.isEmpty()) {
            cover.layer.setUI(null);
        }
    }
}
