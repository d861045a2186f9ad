/*
 * Pairs a full SoundPlayerPanel with a compact MiniSoundPlayerPanel for one player id. The mini
 * panel's sync, play and active buttons share button models with the full panel, so either view
 * changes the same state. JavaFX properties carry the active flag, the player group and a time
 * value, and listeners push active and group changes onward. Player ids 1 to 4 map to fixed player
 * and playlist ids, and any other id gets the next free player id. After construction, readState
 * restores saved state and init sets focus and layout.
 */
package com.solvato.main.view;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.widgets.dualsoundplayer.soundplayer.ActionTriggerBeatController;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayerDropTarget;
import com.solvato.widgets.multiplayers.MiniSoundPlayerPanel;
import com.solvato.widgets.multiplayers.MiniSoundPlayerPanelController;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MultiSoundPlayerPanel {

    private int playerID;
    private int playlistID;

    /**
     * Changes are forwarded to the player by a listener in the constructor, but getPlayerGroup
     * reads the value back from the player rather than from this property.
     */
    private SimpleObjectProperty<PlayerGroups> playerGroup = new SimpleObjectProperty(null);
    private SimpleBooleanProperty activeProperty = new SimpleBooleanProperty(false);
    /**
     * Only stored and exposed here, through getTime, setTime and timeProperty.
     */
    private SimpleLongProperty time = new SimpleLongProperty();

    private SoundPlayerPanel soundPlayerPanel;
    private MiniSoundPlayerPanel miniSoundPlayerPanel;

    /**
     * Assigned only as the last step of the constructor's try block, so it is still null if any
     * earlier step there throws.
     */
    private MiniSoundPlayerPanelController miniSoundPlayerController;

    private static final Logger logger = Logger.getLogger(MultiSoundPlayerPanel.class.getName());

    public MultiSoundPlayerPanel(int playerID) {
        this.playerID = playerID;
        // The playlist id is set first. For example, player id 3 gives playlist 6, and id 5 gives
        // -1.
        createPlaylistID(playerID);
        // Ids 1 to 4 ask PlayerManager for a player with the same id.
        if (playerID == 1) {
            soundPlayerPanel = new SoundPlayerPanel(null,this,PlayerManager.getInstance().createPlayer(1));
        } else if (playerID == 2) {
            soundPlayerPanel = new SoundPlayerPanel(null,this,PlayerManager.getInstance().createPlayer(2));
        } else if (playerID == 3) {
            soundPlayerPanel = new SoundPlayerPanel(null,this,PlayerManager.getInstance().createPlayer(3));
        } else if (playerID == 4) {
            soundPlayerPanel = new SoundPlayerPanel(null,this,PlayerManager.getInstance().createPlayer(4));
        } else {
            // Any other id, including 0 or a negative one, takes pm.nextPlayerId(), so the
            // player's id can differ from playerID.
            PlayerManager pm = PlayerManager.getInstance();
            int id = pm.nextPlayerId();
            soundPlayerPanel = new SoundPlayerPanel(null,this,pm.createPlayer(id));
        }

        // Reacts only to the flag becoming true, by selecting the mini panel's active button. A
        // change to false does nothing here.
        this.activeProperty().addListener( (ChangeListener) (observable, oldValue, newValue) ->{
           if(((boolean)newValue == true)){
               miniSoundPlayerController.activeMiniplayerButtton.setSelected(true,true);
           }
        });
        // Each new group is passed straight to the player, including null.
        this.playerGroupProperty().addListener( (ChangeListener) (observable, oldPlayerGroup, newPlayerGroup) -> {
            soundPlayerPanel.player.setPlayerGroups((PlayerGroups) newPlayerGroup);
        });

        // Any exception while building the mini panel is logged as a warning and swallowed, so
        // construction still returns a usable full panel.
        try{
            miniSoundPlayerPanel = new MiniSoundPlayerPanel(playerID);
            miniSoundPlayerPanel.multiSoundPlayerPanel = this;
            MiniSoundPlayerPanelController controller = miniSoundPlayerPanel.miniSoundPlayerPanelController;

            //+++++++ Übernehmen der Werte von SoundPlayerPanel im MiniPlayerPanel +++++++++++++++
            controller.syncButton = new ButtonSync(miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel());
            // The mini sync button takes the full panel's sync button model, so both buttons share
            // one model. The play button below is wired the same way.
            controller.syncButton.setModel(miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel().buttonSync.getModel());
            controller.syncButton.skinItNew("dualsoundplayer/minisoundplayer/button[@id='syncbutton']");
            controller.playButton = new ButtonPlay(miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel());
            controller.playButton.setModel(miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel().buttonPlay.getModel());
            controller.playButton.skinItNew("dualsoundplayer/minisoundplayer/button[@id='playButton']");

            controller.initSyncconfigbutton(miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel());
            JPanel buttonPanel = new JPanel();
            buttonPanel.setOpaque(false);
            // MigLayout constraints give no insets and no gaps, two columns separated by a fixed 2
            // pixel gap, and one row centred vertically by pushes on both sides.
            buttonPanel.setLayout(new MyMigLayout("ins 0,gap 0","[]2![]","push[]push"));
            buttonPanel.add(controller.syncButton);
            buttonPanel.add(controller.b_syncsetting,"gap 0");
            new JButton("Test");
            // Cell constraints are "column row": play sits in column 2 of row 0, and the sync
            // button group sits below it in row 1.
            miniSoundPlayerPanel.add(controller.playButton,"cell 2 0");
            miniSoundPlayerPanel.add(buttonPanel,"cell 2 1");

            controller.init(miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel());

            // The minimum width of 0 lets the LCD screen shrink below its preferred size while it
            // grows to fill column 1.
            miniSoundPlayerPanel.add(controller.miniLCDScreen, "growx, w 0::, cell 1 0 ");
            // Added without a constraint, so it takes the next free cell in the layout's flow.
            miniSoundPlayerPanel.add(controller.barSearchPanel);

            controller.initActiveButton(miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel().player);

            // The mini active button shares the full panel's active button model and is labelled
            // with the player id, for example "2".
            controller.activeMiniplayerButtton.setModel(miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel().activeButton.getModel());

            controller.activeMiniplayerButtton.setText(String.valueOf(playerID));

            miniSoundPlayerPanel.activeButton = controller.activeMiniplayerButtton;
            miniSoundPlayerPanel.add(controller.activeMiniplayerButtton,"cell 0 0,span 0 2");

            // Mirrors selection into this panel's active flag.
            controller.activeMiniplayerButtton.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if ((e.getStateChange() == ItemEvent.SELECTED)) {
                            // This can run after the activeProperty listener selects the button.
                            // Setting an equal value on a SimpleBooleanProperty fires no change
                            // event, so the two listeners do not loop.
                            miniSoundPlayerPanel.multiSoundPlayerPanel.setActive(true);

                        } else if  (e.getStateChange() == ItemEvent.DESELECTED) {
                            miniSoundPlayerPanel.multiSoundPlayerPanel.setActive(false);
                        }
                    }
            });
            // Items dropped on the mini panel go to a drop target bound to the full panel.
            miniSoundPlayerPanel.setDropTarget(new PlayerDropTarget(miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel()));
            miniSoundPlayerController = miniSoundPlayerPanel.miniSoundPlayerPanelController;
        }catch (Exception e){
            logger.log(Level.WARNING,"",e);
        }
    }

    /**
     * Maps 1→1, 2→2, 3→6 and 4→7. Every other id gets -1.
     */
    private void createPlaylistID(int playerID){
        switch (playerID){
            case 1: this.playlistID=1; break;
            case 2: this.playlistID=2; break;
            case 3: this.playlistID=6; break;
            case 4: this.playlistID=7; break;
            default: this.playlistID=-1;
        }
    }

    public SimpleObjectProperty<PlayerGroups> playerGroupProperty(){
        return playerGroup;
    }

    public long getTime() {
        return time.get();
    }

    public void setTime(long time) {
        this.time.set(time);
    }

    public SimpleLongProperty timeProperty() {
        return time;
    }

    public boolean isActive() {
        return activeProperty.get();
    }

    public void setActive(boolean active) {
        this.activeProperty.set(active);
    }

    public SimpleBooleanProperty activeProperty() {
        return activeProperty;
    }

    public PlayerGroups getPlayerGroup() {
        return soundPlayerPanel.player.getPlayerGroups();
    }

    /**
     * The player receives the group through the playerGroup listener, which fires only when the
     * new value differs from the current property value.
     */
    public void setPlayerGroup(PlayerGroups playerGroup) {
        this.playerGroupProperty().set(playerGroup);
    }

    /**
     * Only this field is replaced. The group listener reads the field when it fires, so it follows
     * the new panel, while the mini panel's buttons stay bound to the panel given at construction.
     */
    public void setSoundPlayerPanel(SoundPlayerPanel soundPlayerPanel) {
        this.soundPlayerPanel = soundPlayerPanel;
    }

    public SoundPlayerPanel getSoundPlayerPanel() {
        return soundPlayerPanel;
    }

    public MiniSoundPlayerPanel getMiniSoundPlayerPanel() {
        return miniSoundPlayerPanel;
    }

    public int getPlayerID() {
        return playerID;
    }

    public void readState(){
        SoundPlayerPanel spp = getSoundPlayerPanel();
        // Looks the controller up by the player's own id, which for ids above 4 comes from
        // nextPlayerId. It is null when the waveform component does not exist yet or has no
        // matching controller.
        WaveformView waveformController = (UMWaveformPanel.getInstance().waveformComponent==null) ? null : (WaveformView) UMWaveformPanel.getInstance().waveformComponent.waveformPanel.getWaveformControllerById(spp.player.getPlayerID());
        if(waveformController==null){
            spp.log.warning("WaveformController is Null By Init ActionTriggerBeatListener");
        }
        // A beat controller is still created when the waveform controller is null. The warning
        // above is the only sign of that.
        spp.beatController = new ActionTriggerBeatController(waveformController);
        spp.buttonPitchSwitch.readState();
        // Single-tracks mode is stored per playlist table id.
        spp.playListPanel.getSingleTracksButton().setSelected(SystemPreferences.getInstance().sp_isTracksModeOn(spp.playListPanel.getPlayListTable().getPlayListId()));
        spp.playListPanel.restoreState();

    }

    public int getPlaylistID() {
        return playlistID;
    }

    /**
     * Gives keyboard focus to the playlist table and refreshes the pitch panel layout.
     */
    public void init(){
        SoundPlayerPanel spp = getSoundPlayerPanel();
        spp.playListPanel.getPlayListTable().requestFocus();
        spp.pitchPanel.refreshLayout();
    }
}
