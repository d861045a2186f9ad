/*
 * Side bar box that always uses SideBarTaskPaneUI. updateUI installs that UI only once uiReady is
 * true; the constructor sets the flag after super(container) returns and then calls updateUI
 * itself.
 */
package com.solvato.main.view.skinning;

import com.solvato.main.controls.UMBox2;
import com.solvato.main.controls.UMBoxContainer;

import java.awt.Component;

public class SideBarUMBox2 extends UMBox2 {

    public boolean uiReady=false;
    private UMBoxContainer container2;

    public SideBarUMBox2(UMBoxContainer container) {
        super(container);
        uiReady = true;
        updateUI();
    }

    /**
     * Remembers the container so getContainer can return it.
     */
    public Component addContainer(UMBoxContainer container) {
        this.container2 = container;
        return super.add(container);
    }

    public UMBoxContainer getContainer() {
        return container2;
    }

    @Override
    public void updateUI() {
        if (uiReady) setUI(new SideBarTaskPaneUI());
    }
}
