/*
 * Shows a black native canvas above buttons for loading a VST plugin as the master effect and for
 * enabling it. Loading asks the user for plugin files through a file chooser and takes the first
 * file. It passes that file's absolute path, a main sound card from system preferences and the
 * canvas's native component ID to the native player. Enabling is a separate call that switches the
 * master effect on.
 */
package com.solvato.widgets.external;

import com.sun.jna.Native;
import com.solvato.effects.LoadPluginFC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.preferences.SystemPreferences;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;

import model.PlayerNative;

public class VSTPluginPanel extends JPanel {
    Canvas nativeCanvas;
    SystemPreferences prefs;
    public VSTPluginPanel() {
        super();
        setOpaque(true);
        prefs = SystemPreferences.getInstance();
        nativeCanvas = new Canvas();
        nativeCanvas.setBackground(new Color(0,0,0));
        // Minimum and preferred panel height are 300. There is one growing column; row 0 holds the
        // canvas and grows, and row 1 holds the load button.
        setLayout(new MyMigLayout("h 300:300:," + "fill", "[fill,grow]", "[fill,grow][]"));
        // Minimum width and height of 0 let the canvas shrink fully, while its preferred size is
        // 200 by 200.
        add(nativeCanvas, "cell 0 0, grow, hmin 0, wmin 0,w 0:200:,h 0:200:");
        JButton btnLoadPlugin = new JButton("Load Plugin");
        btnLoadPlugin.addActionListener(new ActionListener() {
            private VSTPluginPanel panel;

            {
                // Keeps the outer panel so the handler can reach its canvas.
                panel = VSTPluginPanel.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                LoadPluginFC loadPluginFC = new LoadPluginFC(null);
                File[] plugins = loadPluginFC.start();
                // An empty selection does nothing, and with several files chosen only the first is
                // loaded.
                if (plugins.length > 0) {

                    // the plugin editor is embedded into the native canvas via its window handle
                    long hwnd = Native.getComponentID(panel.nativeCanvas);
                    PlayerNative.addVSTMasterEffect(plugins[0].getAbsolutePath(), prefs.getPlayerMainSoundcard(1), hwnd);
                }
            }
        });
        add(btnLoadPlugin, "cell 0 1");

        JButton btnEnable = new JButton("Enable");
        btnEnable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Always passes true; nothing on this panel switches the effect off again.
                PlayerNative.enableVSTMasterEffect(true);
            }
        });
        add(btnEnable, "cell 0 2");

    }
}
