/*
 * A label that takes the skin's title font on every UI refresh, including the one JLabel triggers
 * while constructing.
 */
package com.solvato.main.controls;

import com.solvato.main.view.skinning.UMUIManager;

import javax.swing.JLabel;

public class MyHeadline extends JLabel {

    public MyHeadline() {
        super();
    }

    public MyHeadline(String string) {
        super(string);
    }

    /**
     * Update the styles according to the skin.
     */
    @Override
    public void updateUI() {
        super.updateUI();

        var uiManager = UMUIManager.getInstance();
        setFont(uiManager.titleFont);
    }
}
