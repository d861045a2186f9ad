/*
 * Single shared panel that lays out the four players' mini panels side by side; the first
 * getInstance call creates it. From left to right the order is 3, 1, 2, 4, each in an equally
 * growing column. The layout uses insets of 4 and gaps of at most 10, over an opaque dark gray
 * background.
 */
package com.solvato.widgets.multiplayers;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class MultiPlayerPanel extends JPanel {

    private Logger logger;

    /**
     * @return the instance
     */
    public static MultiPlayerPanel getInstance() {
        if (instance == null) {
            instance = new MultiPlayerPanel();
        }
        return instance;
    }

    private MultiPlayerPanel() {

        logger = Logger.getLogger(getClass().getName());

        //Init principal
        setLayout(new MyMigLayout("ins 4",
                "[fill,grow]0:0:10[fill,grow]0:0:10[fill,grow]0:0:10[fill,grow]", "[]"));

        // Any failure while fetching or adding a panel is logged and skips the panels after it, so
        // panels already added stay on screen.
        try {
            //Set minisoundplayerpanel 3 on screen
            add(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(3).getMiniSoundPlayerPanel(), "");
            //Set minisoundplayerpanel 1 on screen
            add(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1).getMiniSoundPlayerPanel(), "");
            //Set minisoundplayerpanel 2 on screen
            add(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2).getMiniSoundPlayerPanel(), "");
            //Set minisoundplayerpanel 4 on screen
            add(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(4).getMiniSoundPlayerPanel(), "");
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        setOpaque(true);

        setBackground(new Color(0x444444));
    }
    private static MultiPlayerPanel instance;
}
