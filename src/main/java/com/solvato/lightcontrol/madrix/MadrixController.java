/*
 * Sends light-controller commands as HTTP requests to a remote-command endpoint built from a host
 * and port, in response to beat ticks, player state events and preference changes. A single shared
 * instance from getInstance registers for preference changes when it is built; registerListeners
 * hooks it into the event manager and the waveform panel's beat ticks, and unregisterListeners
 * removes both. Each beat tick sends a pitch-corrected BPM, but only when it changes, plus a 0–255
 * beat strength. Track changes send "artist - title" as ticker text, and event type 5 advances the
 * cue list. Most commands go out on SwingWorker background threads, so callers are not blocked by
 * the network.
 */
package com.solvato.lightcontrol.madrix;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.core.BeatTickListener;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingWorker;

public class MadrixController implements BeatTickListener, PlayerListener, PreferenceChangeListener {

	private String host = "127.0.0.1";
	private int port = 80;
	/**
	 * Built once from the initial host and port; setHost and setPort alone do not change it, so
	 * updateBaseUrl must be called after them, as preferenceChange does.
	 */
	private String baseUrl = "http://" + host + ":" + port + "/RemoteCommands/";
	private boolean sendBpm = true;
	private boolean sendBeat = true;
	/**
	 * Last rounded BPM sent, used to skip repeats; it starts at 0, so the first positive BPM is
	 * always sent.
	 */
	private int lastBpm;
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
		
	public static MadrixController instance; 
	public static final String versionCommand = "GetVersion";
	public static final String productCommand = "GetProduct";
	public static final String fadeXFCommand = "SetFade=XF";
	public static final String fadeWFCommand = "SetFade=WF";
	public static final String fadeBFCommand = "SetFade=BF";
	public static final String cuelistNextCommand = "SetCuelistNext";
	public static final String fadeTime10Command = "SetFadeTime=10";
	public static final String textTickerPrefix = "SetTextTicker=";
	public static final String fade0Command = "SetFade=0";
	public static final String fade127Command = "SetFade=127";
	public static final String fade255Command = "SetFade=255";
	public static final String bpmPrefix = "SetBpm=";
	public static final String beatTimePrefix = "SetBeatTime=";
	
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance, and so the constructor
	 * registers only one preference listener.
	 */
	public static synchronized MadrixController getInstance(){
		if(instance == null)
			instance = new MadrixController();
		return instance;
	}
	
	private MadrixController() {
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
	}
		
	public void setHost(String host) {
		this.host = host;
	}
	
	public void updateBaseUrl() {
		this.baseUrl = "http://" + host + ":" + port + "/RemoteCommands/";
	}
	
	@Override
	public void beatTicked(int playerID, double amplitude, double currentBPM) {
		try {
			// The BPM is taken from the player's loaded file and pitch slider rather than from the
			// currentBPM argument.
			SoundPlayerPanel panel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
			// Example: a 120 BPM file with pitch 8 gives 120 * 1.08 = 129.6, which sendBpm rounds
			// to 130.
			double bpm = panel.loadedSoundFile.getBPM() * (1.0 + (panel.getPitch() / 100.0)); // correct bpm with slider value
			sendBpm(bpm);
			// Amplitude is scaled to 0–255 and rounded half up, e.g. 0.5 gives (int)(127.5 + 0.5)
			// = 128.
			if(sendBeat)
				// cut off beat value at 255
				sendEncodedCommandAsync(beatTimePrefix + Math.min((int)((255 * amplitude) + 0.5), 255));
		}
		catch (IOException e) { } 
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
	
	@Override
	public void playerStateChanged(SolvaToEvent event) {
		// Type 5 advances the cue list, type 7 announces the track loaded in panel 2 and type 8
		// the track in panel 1; all other types are ignored.
		switch (event.getType()) {
			case 5:
				nextCuelist();
				break;
			case 7:
				onTrackChanged(DualSoundPlayer.getInstance().soundPlayerPanel2.loadedSoundFile);
				break;
			case 8:
				onTrackChanged(DualSoundPlayer.getInstance().soundPlayerPanel1.loadedSoundFile);
				break;
			default:
				break;
		}
	}
	
	/**
	 * A null file sends nothing.
	 */
	public void onTrackChanged(PlayListFile file) {
		if(file != null) {
			sendTextTicker(file.getArtist() + " - " + file.getTitle());
		}
	}

	public void nextCuelist() {
		try {
			sendEncodedCommandAsync(cuelistNextCommand);
		} catch (IOException e) { }
	}
	
	/**
	 * Null or empty text is skipped; otherwise the text is trimmed and upper-cased here, then
	 * URL-encoded by sendEncodedCommandAsync.
	 */
	private void sendTextTicker(String text) {
		if(text != null && text.length() > 0) {
			try {
				sendEncodedCommandAsync(textTickerPrefix + text.trim().toUpperCase());
			} catch (IOException e) { }
		}
	}

	private void sendBpm(double bpm) {
		if(this.sendBpm) {
			// cut off bpm at 9999
			int roundedBPM = Math.min((int)(bpm + 0.5), 9999);

			// A BPM below 0.5 rounds to 0 and is never sent.
			if(roundedBPM > 0) {
				if(roundedBPM != lastBpm) {
					try {
						sendEncodedCommandAsync(bpmPrefix + (roundedBPM));
						// lastBpm is updated as soon as the worker starts, so a request that later
						// fails in the background is not retried for the same BPM.
						lastBpm = roundedBPM;
					} catch (IOException e) { }
				}
			}
		}
	}
	
	/**
	 * Runs synchronously on the calling thread. With doOutput set and the output stream opened, an
	 * http URL connection sends a POST with an empty body. The input stream is opened only to
	 * complete the request and is closed unread, so the returned string is empty.
	 */
	public String sendCommand(String command) throws MalformedURLException, IOException {
		String result = "";

		URL url = null;
		URLConnection urlConnection = null;

		String cmd = baseUrl + command;

		try {
			url = new URL(cmd);
		}
		catch(MalformedURLException e){
			// Logs the failure and rethrows it so that the caller sees it.
			logger.log(Level.INFO, "", e);
			throw e;
		}

		try {
			urlConnection = url.openConnection();
			if(urlConnection != null){
				urlConnection.setDoOutput(true);
				urlConnection.connect();
				OutputStream out = urlConnection.getOutputStream();
				out.flush();
				out.close();
				urlConnection.getInputStream().close();
			}
		}
		catch(IOException e){
			logger.log(Level.INFO, "", e);
			throw e;
		}

		return result;

	}
	
	/**
	 * The worker is already started on return. Its get() yields the response lines joined without
	 * separators, and failures inside it surface only through get(), not through this method's
	 * throws clause.
	 */
	public SwingWorker sendEncodedCommandAsync(final String command) throws MalformedURLException, IOException {

		SwingWorker sw = new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {

				String result = "";

				URL url = null;
				HttpURLConnection urlConnection = null;
				BufferedReader reader = null;

				// URLEncoder.encode uses the platform default charset and escapes '=' and spaces,
				// so "SetBpm=130" becomes "SetBpm%3D130".
				String cmd = baseUrl + URLEncoder.encode(command);

				try {
					url = new URL(cmd);
				}
				catch(MalformedURLException e){
					logger.log(Level.INFO, "", e);
					throw e;
				}
				
				if(url != null){
					try {
						urlConnection = (HttpURLConnection) url.openConnection();
					}
					catch(IOException e){
						logger.log(Level.INFO, "", e);
						throw e;
					}
					if(urlConnection != null){
						try {
							urlConnection.connect();
							InputStream in = urlConnection.getInputStream();
							if(in != null){
								reader = new BufferedReader(new InputStreamReader(in));
								String inputLine = null;
								while((inputLine = reader.readLine()) != null)
									result = result.concat(inputLine);
								reader.close();
								in.close();
							}
							urlConnection.disconnect();
						}
						catch(IOException e){
							logger.log(Level.INFO, "", e);
							throw e;
						}
					}
				}
				
				// Fired only when the request succeeds; an exception above skips it.
				firePropertyChange("task_done", false, true);
				
				return result;

			}

		};

		sw.execute();
		
		return sw;
	}
	
	/**
	 * Same flow as sendEncodedCommandAsync, except the command is appended without encoding, so it
	 * must already be URL-safe, and the connection is not explicitly disconnected.
	 */
	public SwingWorker sendRawCommandAsync(final String command) throws MalformedURLException, IOException {

		SwingWorker sw = new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {

				String result = "";

				URL url = null;
				URLConnection urlConnection = null;
				BufferedReader reader = null;

				String cmd = baseUrl + command;

				try {
					url = new URL(cmd);
				}
				catch(MalformedURLException e){
					logger.log(Level.INFO, "", e);
					throw e;
				}
				
				if(url != null){
					try {
						urlConnection = url.openConnection();
					}
					catch(IOException e){
						logger.log(Level.INFO, "", e);
						throw e;
					}
					if(urlConnection != null){
						try {
							urlConnection.connect();
							InputStream in = urlConnection.getInputStream();
							if(in != null){
								reader = new BufferedReader(new InputStreamReader(in));
								String inputLine = null;
								while((inputLine = reader.readLine()) != null)
									result = result.concat(inputLine);
								reader.close();
								in.close();
							}
						}
						catch(IOException e){
							logger.log(Level.INFO, "", e);
							throw e;
						}
					}
				}
				
				firePropertyChange("task_done", false, true);
				
				return result;

			}

		};

		sw.execute();
		
		return sw;
	}
	
	/**
	 * Both registrations share one try block, so if addListener throws, the beat-tick listener is
	 * not added either.
	 */
	public void registerListeners() {
		try {
			SolvaToEventManager.getInstance().addListener(this, 0);
			UMWaveformPanel.getInstance().waveformComponent.waveformPanel.addBeatTickListener(this);
		}
		catch(PrioException e) {
			e.printStackTrace();
		}
	}
	
	public void unregisterListeners() {
		SolvaToEventManager.getInstance().removeListener(this);
		UMWaveformPanel.getInstance().waveformComponent.waveformPanel.removeBeatTickListener(this);
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only a change of this key triggers a reload; it re-reads both host and port from the
		// preferences and rebuilds the URL.
		if(evt.getKey().equals("madrix.host")) {
			setHost(SystemPreferences.getInstance().getMadrixHost());
			this.setPort(SystemPreferences.getInstance().getMadrixPort());
			updateBaseUrl();
		}
	}

}
