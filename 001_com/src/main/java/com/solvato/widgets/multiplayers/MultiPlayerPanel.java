/*
 * Places the mini player panels of the four multi sound players in one dark panel, created once
 * through getInstance. Each mini panel is fetched from MultiSoundPlayerManager by player number,
 * both when the panel is built and on each getPlayerNPanel call, so the manager's panels must
 * exist before the first getInstance call. Visibility follows the multi-player mode preference
 * whenever updateVisibility is called.
 */
package com.solvato.widgets.multiplayers;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * Displays all 4 mini sound players.
 */
public class MultiPlayerPanel extends JPanel {

    /**
     * Public and set lazily by getInstance; holds the one panel shared by all callers.
     */
    public static MultiPlayerPanel instance;
    
    private Logger logger = Logger.getLogger(getClass().getName());

    private MultiPlayerPanel() {
        super();
        setLayout(new MyMigLayout("ins 4", "[fill,grow]", "[]"));
        try {
        	// Players are added in the order 3, 1, 2, 4. An exception from any lookup, cast or add
        	// stops the remaining additions and is only logged, so the panel can end up with fewer
        	// than four players.
        	add(((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(Integer.valueOf(3))).getMiniSoundPlayerPanel(), "");
            add(((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(Integer.valueOf(1))).getMiniSoundPlayerPanel(), "");
            add(((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(Integer.valueOf(2))).getMiniSoundPlayerPanel(), "");
            add(((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(Integer.valueOf(4))).getMiniSoundPlayerPanel(), "");
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        setOpaque(true);
        setBackground(new Color(0x444444));
    }

    public static MultiPlayerPanel getInstance() {
        if (instance == null) {
            instance = new MultiPlayerPanel();
        }
        return instance;
    }

    /**
     * Looks the panel up in the manager on each call instead of reading this panel's children, so
     * it returns the manager's current panel for that number.
     */
    public MiniSoundPlayerPanel getPlayer1Panel() {
        return ((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1)).getMiniSoundPlayerPanel();
    }

    public MiniSoundPlayerPanel getPlayer2Panel() {
        return ((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2)).getMiniSoundPlayerPanel();
    }
    
    public MiniSoundPlayerPanel getPlayer3Panel() {
        return ((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(3)).getMiniSoundPlayerPanel();
    }
    
    public MiniSoundPlayerPanel getPlayer4Panel() {
        return ((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(4)).getMiniSoundPlayerPanel();
    }    

    public void updateVisibility() {
    	// Must be called again after the preference changes, since this panel does not listen for
    	// it.
    	setVisible(SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled());
    }
    
    public void refresh() {
    }    
}
