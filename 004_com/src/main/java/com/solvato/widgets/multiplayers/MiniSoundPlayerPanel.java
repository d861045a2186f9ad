/*
 * Builds a compact strip for one numbered player that mirrors a full SoundPlayerPanel. Its play,
 * sync, sync-config and active buttons share that panel's button models, and its LCD labels follow
 * that panel's properties. Construction has two steps. The int constructor creates the controller
 * and its LCD screen and sets the player id. setMultiPlayerPanel must then be called to build
 * everything that needs the full player: the play/sync panel, the LCD labels, the search bar, the
 * active button and the drop target. Selecting or deselecting the active button routes to
 * SolvaToPanel hooks, which are chosen by player id.
 */
package com.solvato.widgets.multiplayers;

import com.solvato.main.controls.MiniLCDScreen;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.SolvaToPanel;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayerDropTarget;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class MiniSoundPlayerPanel extends JPanel {
	
	/** Property key, under which this players id (number) is set. */
	public static final String PLAYER_ID_PROPERTY = "playerID";
	/**
	 * A static list shared by every instance; getAllPanels returns this same list object.
	 */
	public static ArrayList<MiniSoundPlayerPanel> allPanels = new ArrayList<>();

	protected UMSkin skin;
	
	
	//ActiveButton
	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	
	public int getPlayerNumber ()
	{
		return getPlayerID();
	}



	private boolean active = false;
	private int playerID;
	private MultiSoundPlayerPanel multiPlayerPanel;
	private MiniSoundPlayerPanelController controller;
	

	
	private static MiniSoundPlayerPanel instance;
	private SoundPlayerToggleButton activeButton;

	
	public SoundPlayerToggleButton getActiveButton() {
		return activeButton;
	}
	/**
	 * Builds nothing. The controller stays null, so any method that goes through getController
	 * needs the int constructor.
	 */
	public MiniSoundPlayerPanel() {
	}
	

	
	public MiniSoundPlayerPanel(int playerID) {
		
		// MigLayout: a content-sized first column and two fill/grow columns, separated by 2 to 5
		// pixel gaps that push. The second row's height starts from its preferred size.
		this.setLayout(new MyMigLayout("ins 2,flowx, gap 0, w 0::",
									   "2:5:push[]2:5:push[fill,grow]2:5:push[fill,grow]2:5:push",
									   "[]0![pref::]"));
		this.setOpaque(false); 
		
		setController(new MiniSoundPlayerPanelController());
		
		// If the URL cannot be built, the stack trace is printed and initialize receives null.
		URL myURL = null;
		try {
			myURL = new URL("http://host.example");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		getController().initialize(myURL);
		
		// The LCD screen is added here without a constraint. initPlaySyncPanel adds it again with
		// a cell constraint, and Swing's add removes it from its current place first.
		getController().miniLCDScreen=new MiniLCDScreen();
		add(getController().miniLCDScreen);

		
		// Runs last and fires a property change. firePropertyChange skips equal values, so an id
		// of 0 (same as the field default) notifies no one, while an id of 3 fires 0 to 3.
		setPlayerID(playerID);
		
	}
	/**
	 * Needs multiPlayerPanel to be set. Pressing a mini button changes the shared model of the
	 * full player's button.
	 */
	private void initPlaySyncPanel()
	{
		PlaySyncPanel playsyncpanel = new PlaySyncPanel();
		playsyncpanel.setLayout(new MyMigLayout("ins 2 2 2 2,gap 0 4 0 0",
				"push[pref!]push",
				"[pref!]"));
		playsyncpanel.setOpaque(false);
		
		
		getController().syncButton = new ButtonSync(this.getMultiPlayerPanel().getSoundPlayerPanel());
		
		getController().syncButton.setModel(this.getMultiPlayerPanel().getSoundPlayerPanel().getSyncButton().getModel());
		
		getController().syncButton.skinItNew("dualsoundplayer/minisoundplayer/button[@id='syncbutton']");
		
		getController().playButton = new ButtonPlay(this.getMultiPlayerPanel().getSoundPlayerPanel());
		
		getController().playButton.setModel(this.getMultiPlayerPanel().getSoundPlayerPanel().getPlayButton().getModel());
		
		getController().playButton.skinItNew("dualsoundplayer/minisoundplayer/button[@id='playButton']");
		
		
		// Also creates b_syncsetting and replaces controller.syncButton with its own instance,
		// whose listener reads b_syncsetting. The sync panel below adds whichever syncButton is
		// current.
		getController().initSyncconfigbutton(this.getMultiPlayerPanel().getSoundPlayerPanel());
		 
		playsyncpanel.add(getController().playButton,"cell 0 0");
		
		JPanel syncpanel = new JPanel();
		syncpanel.setOpaque(false);
		syncpanel.setLayout(new MyMigLayout("ins 0,gap 0",
				"[pref!]2![pref!]",
				"[pref!]"));
		syncpanel.add(getController().syncButton);
		syncpanel.add(getController().b_syncsetting,"gap 0");
		playsyncpanel.add(syncpanel,"cell 0 1,grow,span 0 2");
		add(playsyncpanel);
		
		// hidemode 3 makes hidden labels take no space; the screen's height is fixed at 30 pixels.
		getController().miniLCDScreen.setLayout(new MyMigLayout("ins 0,gap 0 , hidemode 3,wmin 0, h 30!",
		                        "12[][]2:push[]2:push[grow,shrink]push[]push[][]12",
								"[grow,fill,center]"));
		
		
		// init adds the time, ticker and bpm labels to miniLCDScreen with MigLayout constraints,
		// so the layout is set first. init also creates barSearchPanel, which is used on the next
		// lines.
		getController().init(this.getMultiPlayerPanel().getSoundPlayerPanel());
		add(getController().miniLCDScreen,"growx, w 0::, cell 1 0 ");
		
		
		add(getController().barSearchPanel);
		
		
		getController().initActiveButton(this.getMultiPlayerPanel().getSoundPlayerPanel().getPlayer());
		getController().activeMiniplayerButtton.setModel(this.getMultiPlayerPanel().getSoundPlayerPanel().getActiveButton().getModel());
		// The button shows the player id as its text, for example "3".
		getController().activeMiniplayerButtton.setText(String.valueOf(getPlayerID()));
				
		activeButton = getController().activeMiniplayerButtton; 

		add(getController().activeMiniplayerButtton,"cell 0 0,span 0 2");
		
		// Item events come for both selecting and deselecting, so either change shows the player
		// panel.
		getController().activeMiniplayerButtton.addItemListener(new ItemListener() {
				 
				 @Override
			    public void itemStateChanged(ItemEvent e) {
					 showPlayerPanel(getMultiPlayerPanel().getMiniSoundPlayerPanel()); 
			    }
			});
		
		
		
	}
	
	public static ArrayList<MiniSoundPlayerPanel> getAllPanels ()
	{
		return allPanels;
	}

	/**
	 * Only the first call creates the panel. Later calls return the same instance and ignore their
	 * argument.
	 */
	public static MiniSoundPlayerPanel getInstance (int playerid)
	{
		if (instance == null)
			instance = new MiniSoundPlayerPanel (playerid);
		 
		return instance;
	}
	
	/**
	 * Does nothing unless this panel's active button is selected. Ids 1 and 3 become player A, ids
	 * 2 and 4 become player B, and any other id changes nothing.
	 */
	public void routeActivePlayer (MiniSoundPlayerPanel minisoundPlayerPanel)
	{
		if (!getController().activeMiniplayerButtton.isSelected())
			return;
		
		if (minisoundPlayerPanel.getPlayerID()==1)
		{
			MultiSoundPlayerManager.getInstance().setActiveMultiSoundPlayerA(minisoundPlayerPanel.getMultiPlayerPanel());
			 
		}
		else if (minisoundPlayerPanel.getPlayerID()==3)
		{
			MultiSoundPlayerManager.getInstance().setActiveMultiSoundPlayerA(minisoundPlayerPanel.getMultiPlayerPanel());
			 
			
		}
		else if (minisoundPlayerPanel.getPlayerID()==2)
		{
			MultiSoundPlayerManager.getInstance().setActiveMultiSoundPlayerB(minisoundPlayerPanel.getMultiPlayerPanel());
			 
		}
		else if (minisoundPlayerPanel.getPlayerID()==4)
		{
			MultiSoundPlayerManager.getInstance().setActiveMultiSoundPlayerB(minisoundPlayerPanel.getMultiPlayerPanel());
			 
		}
	}
	
	/**
	 * In multiplayer mode with the waitlist on, the cells are reset and the playlist is hidden;
	 * otherwise the given multiplayer panel is shown. The event is fired only if the argument's
	 * active button is selected, and it is built from the sound player panel for this panel's own
	 * id.
	 */
	private void showPlayerPanel( MiniSoundPlayerPanel minisoundPlayerPanel)
	{
		SolvaToPanel ultramixerpanel = SolvaTo_GUI.getInstance().getSolvaToPanel();
        if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled() && 
        	SystemPreferences.getInstance().isWaitlistMode())
			{
	        	ultramixerpanel.reset_CellStates();
	        	ultramixerpanel.show_Playlist(false);
			}
        	else
        	ultramixerpanel.show_MultiSoundPlayerPanel(minisoundPlayerPanel.getMultiPlayerPanel());
		
	    
		if (minisoundPlayerPanel.getController().activeMiniplayerButtton.isSelected() )
		{
			final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(this.getPlayerID()).getSoundPlayerPanel();
			
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 45, sp.getPlaylistFile()));
		}
	}
	
	
	/**
	 * Selects the active button first, which also starts the item listener. Then it maps ids to
	 * hooks: 1 to on_ActivePlayer3, 2 to 4, 3 to 1 and 4 to 2.
	 */
	public void onPlayerSelected()
	{
		selectButton();
		
		if (getController().activeMiniplayerButtton.isSelected() )
		{
			 if (this.getPlayerID()==1)
			 {				 
				 SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer3();
			 }
			 else if (this.getPlayerID()==2)
			 {
				 SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer4();				
			 }
			 else if (this.getPlayerID()==3)
			 {
				 SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer1();
			 }
			 else if (this.getPlayerID()==4)
			 {
				 SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer2();		
			 }
		}
        
	}


	

	/**
	 * After clearing the selection, each id calls the hook with its own number, for example 2
	 * calls on_ActivePlayer2.
	 */
	public void onPlayerDeselected()
	{
		 
		getController().activeMiniplayerButtton.setSelected(false);
		
		if (!getController().activeMiniplayerButtton.isSelected() )
		{
			 if (this.getPlayerID()==1)
			 {				 
				 SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer1();
			 }
			 else if (this.getPlayerID()==2)
			 {
				 SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer2();				
			 }
			 else if (this.getPlayerID()==3)
			 {
				 SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer3();
			 }
			 else if (this.getPlayerID()==4)
			 {
				 SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer4();		
			 }
		}
	}
	

	
	public void selectButton() 
	{
		getController().activeMiniplayerButtton.setSelected(true); 
		
	}
    
	public MiniSoundPlayerPanelController getController() {
		return controller;
	}

	public void setController(MiniSoundPlayerPanelController miniSoundPlayerPanelController) {
		this.controller = miniSoundPlayerPanelController;
	}
	public MultiSoundPlayerPanel getMultiPlayerPanel() {
		return multiPlayerPanel;
	}
	/**
	 * Builds the mini player's controls from the given panel. Calling it again adds a second set
	 * of components.
	 */
	public void setMultiPlayerPanel(MultiSoundPlayerPanel multiSoundPlayerPanel) 
	{
		this.multiPlayerPanel = multiSoundPlayerPanel;
		
		initPlaySyncPanel();
		PlayerDropTarget dndTarget = new PlayerDropTarget(getMultiPlayerPanel().getSoundPlayerPanel());
		setDropTarget(dndTarget);
		
		
		
	}
	public int getPlayerID() {
		return playerID;
	}
	public void setPlayerID(int playerID) {
		int oldPlayerID = this.playerID;
		this.playerID = playerID;
		
		firePropertyChange(PLAYER_ID_PROPERTY, oldPlayerID, playerID);
	}
	
	
	/**
	 * Replaces the border on each call with a line border of one pixel in one of two colors.
	 */
	public void setHighlighted(boolean b) 
	{
		if (b)
			setBorder(BorderFactory.createLineBorder(new Color(0xFFCC00)));
		else
			setBorder(BorderFactory.createLineBorder(new Color( 0x555555 ))); 
	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();
	}
}
