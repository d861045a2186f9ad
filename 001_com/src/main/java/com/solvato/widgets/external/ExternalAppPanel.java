/*
 * Hosts a canvas that embeds an external application's window, plus a hook button that toggles the
 * embedding: when the integration says it is not running, the button embeds the window and enables
 * the canvas, otherwise it unembeds it.
 */
package com.solvato.widgets.external;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.widgets.externalSoftware.ItunesIntegration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ExternalAppPanel extends JPanel {
    private ItunesIntegration integration = new ItunesIntegration();

    public ExternalAppPanel() {
        // The layout, canvas and button are added only when the integration reports it is
        // available; otherwise the panel stays empty.
        if (ItunesIntegration.isAvailable()) {
            setLayout(new MyMigLayout("h 300:300:,fill", "[fill,grow]", "[fill,grow][]"));

            add(integration, "cell 0 0, grow, hmin 0, wmin 0,w 0:200:,h 0:200:");

            JButton hookButton = new JButton("hook");
            hookButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!integration.isRunning()) {
                        integration.embed();
                        integration.setEnabled(true);
                    } else {
                        integration.unembed();
                    }
                }
            });
            add(hookButton, "cell 0 1");
        }
    }


    public void attach() {
        if (integration != null) {
            integration.embed();
        }
    }

    /**
     * Hands the foreign window back to its saved parent, and does nothing if no window is
     * embedded.
     */
    public void detach() {
        if (integration != null) {
            integration.unembed();
        }
    }

}
