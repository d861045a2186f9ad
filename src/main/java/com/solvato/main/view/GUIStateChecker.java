/*
 * Runs two polling loops on a four-thread pool: one calls checkGUI once per timerResolution
 * milliseconds, and the other asks the Swing event thread every playerCheckerResolution
 * milliseconds to refresh the progress of players that are visible and playing. The constructor
 * registers the instance as a state listener on each multi sound player panel present at that
 * moment, on FadingPanel and on SolvaToEventManager. start must be called to begin polling, and
 * stop sets the flags that both loops check.
 */
package com.solvato.main.view;

import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * Periodically checks the state of the graphical user interface and of the visible players.
 */
public class GUIStateChecker implements UMStateListener, PlayerListener
{
	public static GUIStateChecker instance;
	/**
	 * Both periods are read on each pass of their loop, so changing them takes effect after the
	 * current sleep.
	 */
	public static long timerResolution = 1000;
	public static long playerCheckerResolution = 55;

	private Thread thread;
	boolean stop = false;
	Logger logger = Logger.getLogger(GUIStateChecker.class.getName());
	private Thread playerCheckerThread;
	boolean stopPlayerCheckerThread = false;
	private SystemPreferences prefs;
	
	private ExecutorService threadPool=null;

	/**
	 * Created lazily without locking; the first call also registers the listeners through the
	 * constructor.
	 */
	public static GUIStateChecker getInstance( )
	{
		if( instance==null )
			instance = new GUIStateChecker();

		return instance;

	}

	private GUIStateChecker( )
	{
		prefs = SystemPreferences.getInstance();
		
		threadPool=Executors.newFixedThreadPool(4);

		for(MultiSoundPlayerPanel msp : MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().values()) {
			msp.getSoundPlayerPanel().state.addStateListener(this);
		}

		FadingPanel.getInstance().state.addStateListener(this);


		try {
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}
		
	}

	private void checkNextButton( )
	{
	}

	public void start()
	{

		thread = new Thread("GUIStateChecker")
		{
			@Override
			public void run()
			{
				while( !stop )
				{
					checkGUI();
					try
					{
						sleep( timerResolution );
					}
					catch( InterruptedException e )
					{
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		};

		// The Thread objects are handed to the pool as Runnables, so a pool thread runs their run
		// methods.
		threadPool.submit(thread);
		
		playerCheckerThread = new Thread("PlayerChecker")
		{
			Runnable runnableCheckPlayers = ()->{checkPlayers();};
					
					@Override
					public void run()
					{
						while( !stopPlayerCheckerThread )
						{
							try {
								// invokeAndWait blocks this loop until checkPlayers has run on the
								// event thread, so polls never overlap; a failure is logged and
								// the loop goes on.
								UMSwingUtilities.invokeAndWait(runnableCheckPlayers);
							} catch (Exception e1) {
								logger.log(Level.WARNING, "", e1);
							}

							try
							{
								sleep( playerCheckerResolution );
							}
							catch( InterruptedException e )
							{
								logger.log(Level.WARNING, "", e);
							}
						}
					}
		};
		threadPool.submit(playerCheckerThread);
	}

	/**
	 * Each loop sees its flag only after its current pass and sleep, so ending can take up to one
	 * period.
	 */
	public void stop()
	{
		stop = true;
		stopPlayerCheckerThread = true;
		if (playerCheckerThread != null){
			try
			{
				playerCheckerThread.join();
			}
			catch (InterruptedException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	@Override
	public void stateChanged(JComponent sourceComponent,
			Map<Integer, Boolean> state)
	{
		
	}
	
	public void checkGUI()
    {
		checkNextButton();
    }
	
	/**
	 * A player is refreshed when its full panel or its mini panel is showing, a sound file is
	 * loaded and the player is playing; hidden players are skipped.
	 */
	void checkPlayers()
	{
		for(MultiSoundPlayerPanel msp : MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().values()) {
			if(msp.getSoundPlayerPanel().isShowing() || (msp.getMiniSoundPlayerPanel()!=null && msp.getMiniSoundPlayerPanel().isShowing())) {
				checkPlayer(msp.getSoundPlayerPanel());
			}
		}
	}

	private void checkPlayer(SoundPlayerPanel soundPlayerPanel) {
		if(soundPlayerPanel.loadedSoundFile!=null && soundPlayerPanel.player.isPlaying())
		{
			soundPlayerPanel.updateProgress(false);
		}
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
}
