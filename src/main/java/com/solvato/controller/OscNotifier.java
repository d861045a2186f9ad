/*
 * Forwards player activity to an OSC receiver: beat amplitudes, a skip signal and the artist and
 * title of the track now playing. A single lazily created instance listens for preference changes
 * from construction on. start subscribes it to player events and opens the outgoing port to the
 * host read from SystemPreferences, and stop unsubscribes it and drops the port. Every message
 * goes to /s_new with its kind as the first argument, and while no port is open each send method
 * returns without doing anything.
 */
package com.solvato.controller;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPort;
import com.illposed.osc.OSCPortOut;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.beat.BeatListener;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Sends OSC-messages to the given host:port.
 * Currently sends beat and ticker messages.
 *
 */
public class OscNotifier implements BeatListener, PlayerListener, PreferenceChangeListener
{
    public static OscNotifier instance;

    /**
     * Returns OSCPort's default port.
     */
    public int getPort()
    {
        return OSCPort.defaultSCOSCPort();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two notifiers, each of which would
     * register itself as a preference listener.
     */
    public static synchronized OscNotifier getInstance()
    {
        if (instance == null)
        {
            instance = new OscNotifier();
        }
            
        return instance;
    }
    
    protected OSCPortOut oscClient;
    private String host = "127.0.0.1";
    private Logger logger = Logger.getLogger(this.getClass().getName());
    
    private OscNotifier()
    {
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }
    
    public void setHost(String host)
    {
        this.host = host;
    }
    
    @Override
    public void beatTicked( int playerID, double amplitude, double currentBPM )
    {
        if (oscClient == null)
        {
            return;
        }
        
        Object[] args = new Object[] {"beat", new Float(amplitude)};
        OSCMessage msg = new OSCMessage("/s_new", args);
		
		try
		{
            oscClient.send(msg);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            logger.log(Level.SEVERE, "", e);
        }
    }
    
    @Override
    public void playerStateChanged( SolvaToEvent solvaToEvent )
    {
        // Type 5 sends the next signal, type 7 announces the file loaded in the second player
        // panel and type 8 the file in the first; all other types are ignored.
        switch (solvaToEvent.getType()) {
            case 5:
                sendNext();
                break;
                
            case 7:
                sendNowPlaying(DualSoundPlayer.getInstance().soundPlayerPanel2.loadedSoundFile);
                break;
                
            case 8:
                sendNowPlaying(DualSoundPlayer.getInstance().soundPlayerPanel1.loadedSoundFile);
                break;
        }
    }

    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
    {
        
    }
    
    
    
    public void sendNowPlaying(PlayListFile file)
    {
        if (file != null)
        {
            // String concatenation turns a missing artist or title into the text null rather than
            // failing.
            String song = file.getArtist() + " - " + file.getTitle();
            sendTicker(song);
        }
    }
    
    public void sendNext()
    {
        if (oscClient == null)
        {
            return;
        }
        
        Object[] args = new Object[] {"next", new Integer(1)};
        OSCMessage msg = new OSCMessage("/s_new", args);
        
        try
        {
            oscClient.send(msg);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            logger.log(Level.SEVERE, "", e);
        }
        
    }
    
    private void sendTicker(String song)
    {
        if (oscClient == null)
        {
            return;
        }
        
        // The ticker text is upper-cased with the default locale, so Artist - Title arrives as
        // ARTIST - TITLE.
        Object[] args = new Object[] {"ticker", new String(song.toUpperCase())};
        OSCMessage msg = new OSCMessage("/s_new", args);
        
        try
        {
            oscClient.send(msg);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            logger.log(Level.SEVERE, "", e);
        }
    }
    
    /**
     * Start the OSC notifier.
     *
     */
    public void start()
    {
        
        try
        {
            // Registration comes first and does not depend on the port. If opening the port below
            // fails, oscClient keeps its previous value, so on a first start events still arrive
            // but every send is skipped.
            SolvaToEventManager.getInstance().addListener(this, 0);
        }
        catch(PrioException e)
        {
            e.printStackTrace();
        }
        
        try
        {
            // An OSCPortOut built from an address alone uses the library's default port, the same
            // value getPort reports.
            oscClient = new OSCPortOut(InetAddress.getByName(SystemPreferences.getInstance().getOSCHost()));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    public void stop()
    {
        // we do not need info anymore
        SolvaToEventManager.getInstance().removeListener(this);
        
        oscClient = null;
    }
    
    @Override
    public void preferenceChange( PreferenceChangeEvent evt )
    {
        // Other keys are ignored. For osc.host a new client is built for the new host whether or
        // not start has been called, and if that fails the previous client stays in use.
        if (evt.getKey().equals("osc.host"))
        {
            try
            {
                oscClient = new OSCPortOut(InetAddress.getByName(SystemPreferences.getInstance().getOSCHost()));
            }
            catch (SocketException e)
            {
                e.printStackTrace();
                logger.log(Level.SEVERE, "", e);
            }
            catch (UnknownHostException e)
            {
                e.printStackTrace();
                logger.log(Level.SEVERE, "", e);
            }
        }
    }
}
