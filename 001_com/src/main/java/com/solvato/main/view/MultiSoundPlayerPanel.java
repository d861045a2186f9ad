/*
 * Pairs one SoundPlayerPanel, backed by a player from PlayerManager, with a MiniSoundPlayerPanel
 * for the same player id. It derives a playlist id from the player id. Its active and playerGroup
 * properties push changes out to the mini player's button and the underlying player through
 * listeners registered in the constructor.
 */
package com.solvato.main.view;

import com.solvato.model.PlayerManager;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.multiplayers.MiniSoundPlayerPanel;
import com.solvato.widgets.multiplayers.MiniSoundPlayerPanelController;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 *
 * Diese Klasse bildet ein wichtiges gerüst aus MiniPlayer und DecksPlayer ab und eigentlich SoundPlayer, da sie 
 * den SoundPlayer nur wrappt.
 * 
 */
public class MultiSoundPlayerPanel {
	/**
	 * Assigned only if the mini player is built without an exception; the active listener
	 * dereferences it.
	 */
	private MiniSoundPlayerPanelController miniSoundPlayerController;
	private SoundPlayerPanel soundPlayerPanel;
	private MiniSoundPlayerPanel miniSoundPlayerPanel;
        private int playerID;
	private int playlistID;
	private Logger logger = Logger.getLogger(this.getClass().getName());
        /**
         * Written through setPlayerGroup; its listener forwards each new value to the player,
         * which holds the value getPlayerGroup returns.
         */
        private SimpleObjectProperty<PlayerGroup> playerGroup = new SimpleObjectProperty(null);
        private SimpleBooleanProperty activeProperty = new SimpleBooleanProperty(false);
        private SimpleLongProperty time = new SimpleLongProperty();
        
	/**
	 * Ids 1 to 4 request the player with that same number; any other id takes createNextPlayer and
	 * gets playlist id -1.
	 */
	public MultiSoundPlayerPanel(int playerID) {
                this.playerID = playerID;
		createPlaylistID(playerID);
                if(playerID == 1){
                 	soundPlayerPanel = new SoundPlayerPanel(null, this, PlayerManager.getInstance().createPlayer(1));
                }else if(playerID == 2) {
                    soundPlayerPanel = new SoundPlayerPanel(null, this, PlayerManager.getInstance().createPlayer(2));
                } else if(playerID == 3) {
                    soundPlayerPanel = new SoundPlayerPanel(null, this, PlayerManager.getInstance().createPlayer(3));
                } else if(playerID == 4) {
                    soundPlayerPanel = new SoundPlayerPanel(null, this, PlayerManager.getInstance().createPlayer(4));
                } else {
                     soundPlayerPanel = new SoundPlayerPanel(null, this, PlayerManager.getInstance().createNextPlayer());
                }
                
                // Only a change to true selects the mini player's active button; a change to false
                // leaves the button alone.
                activeProperty().addListener((value, oldValue, newValue) ->{
                    if(newValue == true) {
                        miniSoundPlayerController.activeMiniplayerButtton.setSelected(true, true);
                    }
                });
                
                // The listener reads the soundPlayerPanel field when it fires, so a panel swapped
                // in by setSoundPlayerPanel receives later groups.
                playerGroupProperty().addListener((value,oldPlayerGroup, newPlayerGroup) ->{
                      soundPlayerPanel.getPlayer().setPlayerGroup((PlayerGroup) newPlayerGroup);
                });
              
                // A failure here is logged as a warning and the constructor still returns; fields
                // not reached before the exception stay null.
                try {
			miniSoundPlayerPanel = new MiniSoundPlayerPanel(playerID);
			miniSoundPlayerPanel.setMultiSoundPlayerPanel(this);
			miniSoundPlayerController = miniSoundPlayerPanel.getController();
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

	}

	/**
	 * Fixed mapping, for example player 3 gives playlist 6, player 4 gives 7, and player 5 gives
	 * -1.
	 */
	private void createPlaylistID(int playerID) {
		switch (playerID) {
		case 1:
			playlistID = 1;
			break;
		case 2:
			playlistID = 2;
			break;
		case 3:
			playlistID = 6;
			break;
		case 4:
			playlistID = 7;
			break;
		default:
			playlistID = -1;
		}
	}

       public SimpleObjectProperty<PlayerGroup> playerGroupProperty(){
           return this.playerGroup;
       }
        /**
         * Plain holder; nothing in this class reads or writes the time except these accessors.
         */
        public long getTime(){
           return time.get();
       }
       public void setTime(long time){
           this.time.set(time);
       }
       public SimpleLongProperty timeProperty(){
           return time;
       }
       public boolean isActive() {
        return activeProperty.get();
    }
    public void setActive(boolean active){
        this.activeProperty.set(active);
    }
      public SimpleBooleanProperty activeProperty(){
        return activeProperty;
       }

    /**
     * Read from the player rather than the property, so it reports whatever group the player
     * currently holds.
     */
    public PlayerGroup getPlayerGroup() {
        return soundPlayerPanel.getPlayer().getPlayerGroup();
    }

    public void setPlayerGroup(PlayerGroup playerGroup)
    {
      this.playerGroupProperty().set(playerGroup);
    }
    

	public SoundPlayerPanel getSoundPlayerPanel() {
		return soundPlayerPanel;
	}

	public void setSoundPlayerPanel(SoundPlayerPanel soundPlayerPanel) {
		this.soundPlayerPanel = soundPlayerPanel;
	}

	public MiniSoundPlayerPanel getMiniSoundPlayerPanel() {
		return miniSoundPlayerPanel;
	}

    public int getPlayerID() {
        return playerID;
    }
      
    /**
     * Delegates to the wrapped panel, as does init below.
     */
    public void readState() {
        getSoundPlayerPanel().readState();
    }
    	
	public int getPlaylistID() {
		return playlistID;
	}
        public void init(){
              getSoundPlayerPanel().init();
        }
}
