/*
 * Gives a VST master effect a place to draw, with a black AWT canvas in the top row and a load
 * button and an enable button below it. Loading asks for a plugin file and passes its absolute
 * path, the main soundcard preference for index 1 and the canvas's native id to
 * PlayerNative.addVSTMasterEffect. Enable turns the master effect on.
 */
package com.solvato.widgets.external;

import com.sun.jna.Native;
import com.solvato.effects.PluginFileChooser;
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
    private Canvas pluginCanvas;
    private SystemPreferences preferences;

    public VSTPluginPanel() {
        super();
        setOpaque(true);
        preferences = SystemPreferences.getInstance();

        // A heavyweight Canvas has its own native window, which is what Native.getComponentID
        // reads.
        pluginCanvas = new Canvas();
        pluginCanvas.setBackground(new Color(0, 0, 0));

        setLayout(new MyMigLayout("h 300:300:,fill", "[fill,grow]", "[fill,grow][]"));
        add(pluginCanvas, "cell 0 0, grow, hmin 0, wmin 0,w 0:200:,h 0:200:");

        JButton loadButton = new JButton("Load Plugin");
        loadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PluginFileChooser filechooser = new PluginFileChooser(null);
                File[] files = filechooser.start();
                // Only the first chosen file is loaded, and an empty selection does nothing.
                if (files.length > 0) {
                    // native id of the canvas, passed on as the plugin's window handle
                    long hwnd = Native.getComponentID(pluginCanvas);
                    PlayerNative.addVSTMasterEffect(files[0].getAbsolutePath(),
                            preferences.getPlayerMainSoundcard(1), hwnd);
                }
            }
        });
        add(loadButton, "cell 0 1");

        JButton b_enable = new JButton("Enable");
        b_enable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This enables the effect whether or not a plugin was loaded.
                PlayerNative.enableVSTMasterEffect(true);
            }
        });
        add(b_enable, "cell 0 2");


    }

    public void release() {
        //NOP
    }


}
