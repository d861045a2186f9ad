/*
 * Gives a UMBox2 the SideBarTaskPaneUI; updateUI does nothing until initialized is set, so the UI
 * is installed only when this constructor calls it.
 */
package com.solvato.main.view.skinning;

import com.solvato.main.controls.UMBox2;
import com.solvato.main.controls.UMBoxContainer;

public class SideBarUMBox2 extends UMBox2 {
    public boolean initialized = false;

    private UMBoxContainer container;
    
    public SideBarUMBox2(UMBoxContainer cont) {
        super (cont);
        initialized = true;
        this.updateUI();
    }
    
    
    @Override
    public void updateUI() {
        if (initialized)
            setUI(new SideBarTaskPaneUI());
    }
}
