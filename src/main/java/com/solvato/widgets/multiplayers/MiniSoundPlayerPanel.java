/*
 * One player's panel in multiplayer mode, holding a controller and the mini LCD screen stored on
 * it. The int constructor builds the controller, initializes it with a fixed URL, then creates and
 * adds the screen and records the player ID; the no-arg constructor does none of this. When
 * multiplayer mode is on, activatePlayer selects the active-miniplayer toggle, then checks it
 * before calling the SolvaTo panel handler for player 1 to 4.
 */
package com.solvato.widgets.multiplayers;

import com.solvato.main.controls.MiniLCDScreen;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JPanel;

public class MiniSoundPlayerPanel extends JPanel {

    private boolean active = false;
    public int playerID;
    public MultiSoundPlayerPanel multiSoundPlayerPanel;
    public MiniSoundPlayerPanelController miniSoundPlayerPanelController;
    /**
     * Built and fired by this package's item listener when the active-miniplayer toggle is on.
     */
    SolvaToEvent event_barsearch_refresh;
    public SoundPlayerToggleButton activeButton;
    protected UMSkin umSkin;

    static {
        new ArrayList<>();
    }

    public MiniSoundPlayerPanel() {
    }

    public MiniSoundPlayerPanel(int playerID) {

        umSkin = UMSkin.getInstance();

        this.setLayout(new MyMigLayout());

        this.setOpaque(false);

        //Initialize controller
        miniSoundPlayerPanelController = new MiniSoundPlayerPanelController();

        URL myURL = null;
        try {
            myURL = new URL("http://djsoftware.example");
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }

        miniSoundPlayerPanelController.initialize(myURL);

        miniSoundPlayerPanelController.miniLCDScreen = new MiniLCDScreen();

        add(miniSoundPlayerPanelController.miniLCDScreen);

        //Player ID
        firePropertyChange("playerID", this.playerID, this.playerID = playerID);
    }

    ;

    @Override
    public void updateUI() {

        super.updateUI();

        // umSkin is still null when JPanel's constructor calls updateUI, and it stays null after
        // the no-arg constructor. The skin is therefore applied only once the int constructor has
        // set umSkin.
        if (umSkin != null) {
            HC_Skinning.applyPanelSettings(
                    UMSkin.getInstance().getElementNew("dualsoundplayer/minisoundplayer/minisoundpanel"),
                    this);
        }
    }

    public final void activatePlayer() {
        if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()) {
            selectActiveButton();

            if (!miniSoundPlayerPanelController.activeMiniplayerButtton.isSelected()) {

                // IDs outside 1 to 4 match no branch, so nothing is called.
                if (playerID == 1) {

                    SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer1();

                } else if (playerID == 2) {

                    SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer2();

                } else if (playerID == 3) {

                    SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer3();

                } else if (playerID == 4) {

                    SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer4();
                }
            }
        }
    }

    private void selectActiveButton() {

        miniSoundPlayerPanelController.activeMiniplayerButtton.setSelected(true);
    }
}
