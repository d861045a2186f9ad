/*
 * Panel for loading an audio plugin: a black native canvas fills the growing first row, a Load
 * Plugin button lets the user pick a file and passes its path, a soundcard from the preferences
 * and the canvas's native window ID to the audio engine, and an Enable button switches the plugin
 * on.
 */
package com.solvato.widgets.external;

import com.sun.jna.Native;
import com.solvato.effects.LoadPluginFC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.audio.AudioEngineProvider;
import com.solvato.preferences.SystemPreferences;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;

public class VSTPluginPanel extends JPanel {

    Canvas nativeCanvas;
    SystemPreferences prefs;

    public VSTPluginPanel() {
        this.setOpaque(true);

        prefs = SystemPreferences.getInstance();

        nativeCanvas = new Canvas();
        nativeCanvas.setBackground(new Color(0,0,0));


        setLayout(new MyMigLayout("h 300:300:,fill", "[fill,grow]", "[fill,grow][]"));
        // Minimum sizes of 0 let the canvas shrink with the panel; 200 is its preferred width and
        // height.
        add(nativeCanvas, "cell 0 0, grow, hmin 0, wmin 0,w 0:200:,h 0:200:");

        JButton loadButton = new JButton("Load Plugin");
        loadButton.addActionListener(new ActionListener() {
            private VSTPluginPanel panel;

            {
                panel = VSTPluginPanel.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                LoadPluginFC fc = new LoadPluginFC(null);
                File[] files = fc.start();
                // Only the first chosen file is loaded; an empty selection does nothing.
                if (files.length > 0) {
                    long hwnd = Native.getComponentID(this.panel.nativeCanvas);
                    // The soundcard is the one the preferences give as main soundcard for index 1.
                    AudioEngineProvider.getEngine().loadPlugin(files[0].getAbsolutePath(), this.panel.prefs.getPlayerMainSoundcard(1), hwnd);

                }
            }
        });
        add(loadButton, "cell 0 1");

        JButton enableButton = new JButton("Enable");
        enableButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AudioEngineProvider.getEngine().setPluginEnabled(true);
            }
        });
        add(enableButton, "cell 0 2");
    }


}
