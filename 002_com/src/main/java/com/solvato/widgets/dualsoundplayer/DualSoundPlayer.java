package com.solvato.widgets.dualsoundplayer;

import com.solvato.main.view.StartSolvato;
import com.solvato.model.ModelManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.Crossfader;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * Enthält die zwei SoundPlayer-Panels und die Mittelkonsole und
 * verteilt die Player-Events an die angemeldeten Listener.
 */
@SuppressWarnings("serial")
public final class DualSoundPlayer extends JPanel implements PlayerEventListener {

	private static DualSoundPlayer instance;
    
	/**
	 * Fixed 1024x401, returned as minimum, preferred and maximum size because the layout is null.
	 */
	public final Dimension panelSize = new Dimension(1024,401);

	private SoundPlayerPanel player1, player2;

	private MiddleConsolePanel infoPanel;

	private Vector listeners;

	private DualSoundPlayer() {
		Logger.getLogger(getClass().getName());
		// Start-up progress steps 77 to 79 report the creation of the two players and this panel.
		StartSolvato.setFrameIcon().setProgress(77, "Creating SoundPlayer 1...");
		player1 = new SoundPlayerPanel(ModelManager.getInstance().createPlayer());
		StartSolvato.setFrameIcon().setProgress(78, "Creating SoundPlayer 2...");
		player2 = new SoundPlayerPanel(ModelManager.getInstance().createPlayer());		
		StartSolvato.setFrameIcon().setProgress(79, "Creating DualSoundPlayer...");
		buildLayout();
	}

	/**
	 * Synchronized, so concurrent first calls create only one panel with one pair of players.
	 */
	public static synchronized DualSoundPlayer getInstance() {
		if(instance == null)
			instance = new DualSoundPlayer();
		return instance;
	}

	/**
	 * Liefert die Mittelkonsole.
	 * @return
	 */
	public final MiddleConsolePanel getInfoPanel() {
		return infoPanel;
	}

	/**
	 * Liefert Player 1.
	 * @return
	 */
	public final SoundPlayerPanel getPlayer1() {
		return player1;
	}
	/**
	 * Liefert Player 2.
	 * @return
	 */
	public final SoundPlayerPanel getPlayer2() {
		return player2;
	}

	/**
	 * Wenn sich ein Listener registriert, dann erzeuge eine Liste von
	 * PlayerEventListener und füge es hinzu.
	 * @param listener
	 */
	public final void addListener(PlayerEventListener listener) {
		if(listeners==null) {
			listeners = new Vector(1);
		}
		listeners.add(listener);
	}

	/**
	 * Ordnet Player 1, die Mittelkonsole und Player 2 nebeneinander an.
	 */
	private void buildLayout() {

		// Absolute layout: player1 at x 0, the console to its right, player2 to the right of the
		// console. player2 is placed last because its x depends on the console's width; e.g.
		// widths 400 and 224 put player2 at x 624.
		setLayout(null);
		setSize(panelSize);
		setFocusable(false);

		// Player 1
		player1.setLocation(0, 0);
		// This panel listens to both players and passes their events on to its own listeners.
		player1.addListener(this);
		add(player1);

		// Player 2
		player2.addListener(this);
		add(player2);

		// Mittelkonsole
		infoPanel = new MiddleConsolePanel(this);
		infoPanel.setLocation(player1.getWidth(), 0);

		add(infoPanel);

		// Player 2
		player2.setLocation(infoPanel.getX()+infoPanel.getWidth(), 0);

	}

	/**
	 * Liefert den Player, auf dessen Seite der Crossfader steht.
	 * @return
	 */
	final public SoundPlayerPanel getActivePlayer() {
		Crossfader fader = MixerPanel.getInstance().getSidePanel().getCrossfader();
		// Above half the crossfader range means player2; exactly half or below means player1. E.g.
		// range 100: value 50 gives player1, 51 gives player2.
		if(fader.getValueDouble() > fader.getRangeDouble()/2.0d) {
			return player2;
		}
		return player1;
	}
	

	@Override
	public Dimension getMaximumSize() {
		return panelSize;
	}
	@Override
	public Dimension getMinimumSize() {
		return panelSize;
	}
	@Override
	public Dimension getPreferredSize() {
		return panelSize;
	}

	public void pauseBoth() {
		
		player1.restoreSelection();
		player2.restoreSelection();
		
	}


	/* (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.PlayerEventListener#onPlayerEvent(com.solvato.widgets.dualsoundplayer.PlayerEvent)
	 */
	@Override
	public void onPlayerEvent(PlayerEvent event) {
		
		fireEvent(event);
		
	}
	
	
	/**
	 * Wenn sich ein Listener abmeldet, dann entferne es von der Liste.
	 * @param listener
	 */
	public final void removeListener(PlayerEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Überträgt ein Player-Event an alle angemeldeten Listener.
	 * @param event
	 */
	final public void fireEvent(PlayerEvent event) {
		// No listener has registered yet.
		if(listeners == null) {
			return;
		}
		// Listeners are called in registration order on the caller's thread. A listener must not
		// add or remove listeners inside onPlayerEvent, or the Vector iterator throws
		// ConcurrentModificationException.
		Iterator it = listeners.iterator();
		while(it.hasNext()) {
			PlayerEventListener listener = (PlayerEventListener) it.next();
			listener.onPlayerEvent(event);
		}
	}
	

	/**
	 * Schliesse die Player asynchron und habe einen Rückgabe-Wert zum Warten.
	 * @return
	 */
	public Thread shutdownPlayers() {
		
		
		// fahre beide Player gleichzeitig in eigenen Threads herunter;
		// das Warten übernimmt eine ThreadGroup
		final ThreadGroup group = new ThreadGroup("Shutdown SoundPlayer");
		// Both players shut down in parallel. The returned thread ends once no thread of the group
		// is active, polling every 10 ms, so callers can join it to wait.
		Thread shutdownThread;
		Thread shutdown1 = new Thread(group, new Runnable() {
			public void run() {
				player1.shutdown();
			}
		});
		shutdown1.start();	
		Thread shutdown2 = new Thread(group, new Runnable() {
			public void run() {
				player2.shutdown();
			}
		});
		shutdown2.start();	
		shutdownThread = new Thread(new Runnable() {
			public void run() {

				while(group.activeCount() > 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		shutdownThread.start();
		
		
		return shutdownThread;
	}

}
