/*
 * Turns player events and beat ticks into HTTP GET requests against the MADRIX remote-command URL,
 * with one SwingWorker per request. A single lazily created instance registers with
 * SystemPreferences once and rebuilds commandUrl whenever the host or port preference changes, so
 * later requests go to the new address. Beat ticks send tempo and beat strength. Player events
 * advance the cue list or send artist and title as ticker text, and lastBpm keeps an unchanged
 * tempo from being sent again.
 */
package com.solvato.lighting.madrix;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.core.BeatTickListener;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingWorker;

/**
 * Provides sending http command to Madrix lighting control software to trigger
 * certain lightshows and reflect user action on SolvaTo on lighting grid..
 *
 */
public final class MadrixConnection implements BeatTickListener, PlayerListener, PreferenceChangeListener {

    private static MadrixConnection instance;

    private String host = "127.0.0.1";

    private int port = 80;

    /**
     * Field initializers run in order, so this first holds the default host and port until the
     * constructor replaces it with the stored values.
     */
    String commandUrl = "http://" + this.host + ":" + this.port + "/RemoteCommands/";

    private boolean bpmSyncEnabled = true;

    private boolean beatTimeEnabled = true;

    /**
     * Zero means nothing has been sent yet, so the first positive tempo is always sent.
     */
    private int lastBpm = 0;

    Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Synchronized so that concurrent first calls cannot create two instances, each of which would
     * register its own preference listener.
     */
    public static synchronized MadrixConnection getInstance() {
        if (instance == null) {
            instance = new MadrixConnection();
        }
        return instance;
    }

    /**
     * Registers for preference changes so a later host or port change reaches commandUrl.
     */
    private MadrixConnection() {
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        this.host = SystemPreferences.getInstance().getMadrixHost();
        this.port = SystemPreferences.getInstance().getMadrixPort();
        this.commandUrl = "http://" + this.host + ":" + this.port + "/RemoteCommands/";
    }

    /**
     * Sends the bpm sync and the beat time.
     */
    @Override
    public final void beatTicked(int playerID, double amplitude, double bpm) {

        try {
            SoundPlayerPanel spp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
            // the bpm is taken from the player's display and pitch fader
            bpm = spp.lcdScreen.getTempo() * (spp.faderPitch.getValueDouble() / 100d + 1d);
            if (this.bpmSyncEnabled) {
                // Rounds to the nearest integer and caps the result at 9999: 126.4 becomes 126,
                // and 126.5 becomes 127.
                bpm = Math.min((int) (bpm + 0.5d), 9999); // at most four digits
                if (bpm > 0 && (int) bpm != this.lastBpm) {
                    try {
                        this.sendCommand("SetBpm=" + (int) bpm);
                        // lastBpm is updated once the request is scheduled, not when it succeeds,
                        // so a failed SetBpm is not sent again until the tempo changes.
                        this.lastBpm = (int) bpm;
                    }
                    catch (IOException ex) {
                    }
                }
            }
            if (this.beatTimeEnabled) {

                amplitude *= 255d;

                // Scales by 255, rounds and caps at 255, so an amplitude of 0.5 sends
                // SetBeatTime=128. Unlike the tempo, this is sent on every tick.
                this.sendCommand("SetBeatTime=" + Math.min((int) (amplitude + 0.5d), 255));

            }
        }
        catch (IOException ex) {

        }

    }

    @Override
    public final void playerStateChanged(SolvaToEvent e) {

        // Only event types 5, 7 and 8 trigger a command, and every other type is ignored. Type 7
        // reads the track loaded in player panel 2, and type 8 the one in panel 1.
        switch (e.type) {
        case 5:
            try {
                this.sendCommand("SetCuelistNext");
            }
            catch (IOException ex) {
            }
            break;
        case 7:
            this.sendTrackInfo(DualSoundPlayer.getInstance().soundPlayerPanel2.loadedSoundFile);
            break;
        case 8:
            this.sendTrackInfo(DualSoundPlayer.getInstance().soundPlayerPanel1.loadedSoundFile);
            break;
        }

    }

    @Override
    public final void playerStateChangedNew(SolvaToEvent_IF event) {

    }

    private void sendTrackInfo(PlayListFile f) {

        if (f != null) {
            // Example: artist Foo and title Bar become the ticker text FOO - BAR after sendTicker
            // trims and upper-cases it.
            this.sendTicker(f.getArtist() + " - " + f.getTitle());
        }

    }

    private void sendTicker(String s) {

        if (s != null && s.length() > 0) {
            try {
                this.sendCommand("SetTextTicker=" + s.trim().toUpperCase());
            }
            catch (IOException ex) {

            }
        }

    }

    /**
     * Sends any text command to the Madrix server. Runs in background and
     * fires a "task_done" property change when done.
     */
    public final SwingWorker sendCommand(String command) throws MalformedURLException, IOException {

        @SuppressWarnings("unchecked")
        SwingWorker worker = new SwingWorker() {

            @Override
            protected final Object doInBackground() throws Exception {
                String result = "";

                // commandUrl is read when the worker runs, so a rebuilt URL applies to it. The
                // whole command is form-encoded, so SetBpm=126 goes out as SetBpm%3D126 and spaces
                // in ticker text become plus signs.
                String urlString = commandUrl + URLEncoder.encode(command);
                URL url = null;
                try {
                    url = new URL(urlString);
                }
                catch (MalformedURLException ex) {
                    logger.log(Level.INFO, "", ex);
                    throw ex;
                }

                HttpURLConnection uc = null;
                try {
                    uc = (HttpURLConnection)url.openConnection();
                }
                catch (IOException ex) {
                    logger.log(Level.INFO, "", ex);
                    throw ex;
                }

                if (uc != null) {
                    try {
                        uc.connect();

                        InputStream in;
                        if ((in = uc.getInputStream()) != null) {
                            BufferedReader br = new BufferedReader(new InputStreamReader(in));
                            String inputLine;
                            while ((inputLine = br.readLine()) != null) {
                                // Response lines are joined with no separator, so a two-line reply
                                // comes back as one string.
                                result += inputLine;
                            }
                            br.close();
                            in.close();
                        }
                        uc.disconnect();
                    }
                    catch (IOException ex) {
                        logger.log(Level.INFO, "", ex);
                        throw ex;
                    }
                }

                // Reached only when no step threw. A failed request ends the worker with an
                // exception, so its get() throws ExecutionException and task_done is not fired for
                // it.
                firePropertyChange("task_done", false, true);
                return result;
            }

        };

        // The worker is already running when it is returned, and callers may call get() to wait
        // for the response text.
        worker.execute();
        return worker;
    }

    @Override
    public final void preferenceChange(PreferenceChangeEvent evt) {

        // A host or port change rebuilds the URL from both settings.
        if (evt.getKey().equals("madrix.host") || evt.getKey().equals("madrix.port")) {
            this.host = SystemPreferences.getInstance().getMadrixHost();
            this.port = SystemPreferences.getInstance().getMadrixPort();
            this.commandUrl = "http://" + this.host + ":" + this.port + "/RemoteCommands/";
        }

    }
}
