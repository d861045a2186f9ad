/*
 * Check box used as a play/stop button in preview-player table cells. It is skinned from the UI
 * theme when possible and otherwise given a toggle UI built from bundled play and stop images.
 * setPlayState maps mode 0 to selected and mode 1 to unselected.
 */
package com.solvato.widgets.filearchive.previewplayer;

import com.solvato.ui.UMToggleButtonUI;
import com.solvato.widgets.ui.UMCheckBox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class PreviewPlayerTableButton extends UMCheckBox {

    public PreviewPlayerTableButton() {
        this.updateUI();
        this.setHorizontalAlignment(JButton.CENTER);
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if(isSelected()) {
                }
            }
        });
    }

    @Override
    public void updateUI() {
        // Installs nothing while umSkin is null; the constructor calls updateUI again itself.
        if(umSkin==null) return;

        boolean succ = skinByPath("filearchive/previewplayer/togglebutton[@id='table_play_stop']");
        // Fallback when the skin path yields no style: the stop image is used for the pressed-on
        // state and the play image for the normal state.
        if(!succ) {
           UMToggleButtonUI buttonUI = new UMToggleButtonUI();
           buttonUI.setPressedOnPath(getClass().getResource("/res/pics/previewplayer/icon_stop.png"));
           buttonUI.setNormalPath(getClass().getResource("/res/pics/previewplayer/icon_play.png"));
           this.setUI(buttonUI);
        }
    }

    public void setPlayState(int previewPlayerMode) {
        // Any mode other than 0 or 1 leaves the selection as it is but still repaints.
        switch (previewPlayerMode) {
            case 0:
                this.setSelected(true);
                break;
            case 1:
                this.setSelected(false);
                break;
        }
        this.repaint();
    }

    @Override
    public String getToolTipText() {
        return null;
    }
}
