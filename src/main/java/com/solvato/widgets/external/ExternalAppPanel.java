/*
 * Panel holding an iTunes window-integration canvas, created with the panel, whose embedSoftware
 * call asks that canvas to find and embed the external window.
 */
package com.solvato.widgets.external;

import com.solvato.widgets.externalSoftware.ItunesIntegration;

import javax.swing.JPanel;

public class ExternalAppPanel extends JPanel {

    ItunesIntegration canvas = new ItunesIntegration();
    public ExternalAppPanel(){
        boolean ok = ItunesIntegration.isSupported();
        if(!ok) return;
    }

    public final void embedSoftware(){
        if(canvas != null){
            canvas.embedWindow();
        }

    }


}
