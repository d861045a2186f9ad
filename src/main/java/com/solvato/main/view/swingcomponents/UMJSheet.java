/*
 * Quaqua sheet dialog with a single boolean switch that shows or hides it, for callers that set
 * visibility like a property.
 */
package com.solvato.main.view.swingcomponents;

import ch.randelshofer.quaqua.JSheet;

import java.awt.Dialog;
import java.awt.Frame;

public class UMJSheet extends JSheet {
    public UMJSheet(Frame owner) {
        super(owner);

    }

    public UMJSheet(Dialog owner) {
        super(owner);
    }


    public void setSheetShown(boolean shown) {
        if (shown)
            show();
        else
            hide();
    }
}
