/*
 * Process-wide singleton that delivers player events to PlayerListener objects kept in a TreeMap
 * keyed by priority, so they are called in ascending priority order. fireEvent handles
 * SolvaToEvent objects and drops those whose type is blocked for their player's ID (1 to 4) or
 * when everything is blocked. fireNewEvent handles marker-interface events and applies no
 * blocking. The listener map is created on the first add, so fire and remove calls made before any
 * listener is registered do nothing.
 */
package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.main.view.PrioException;
import com.solvato.widgets.dualsoundplayer.PlayerListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Notifies all Listeners of state changes in players or
 * decks.
 *
 */
public class SolvaToEventManager {
    
    /* the only Instance of this class */
    private static SolvaToEventManager instance;
    
    /* listeners, sorted by priority, that are notified of events */
    private SortedMap<Integer, PlayerListener> playerListeners;
    
    /**
     * Most recent event that passed every block check in fireEvent. It is stored just before
     * delivery.
     */
    private SolvaToEvent lastEvent;
    /**
     * Most recent event given to fireNewEvent. No blocking applies to it.
     */
    private SolvaToEvent_IF lastNewEvent;
    
    /**
     * Blocked event type codes per player ID. Only IDs 1 to 4 have a set, so block requests for
     * other IDs are ignored and their events are never blocked.
     */
    private HashSet<Integer> blockedEventsPlayer1 = new HashSet<Integer>();
    private HashSet<Integer> blockedEventsPlayer2 = new HashSet<Integer>();
    private HashSet<Integer> blockedEventsPlayer3 = new HashSet<Integer>();
    private HashSet<Integer> blockedEventsPlayer4 = new HashSet<Integer>();
    
    /**
     * When true, fireEvent drops every event. fireNewEvent ignores this flag.
     */
    private boolean allBlocked = false;
    
    
    /* ********************************************************************************** */
    /* singleton                                                                          */
    /* ********************************************************************************** */
    
    public static synchronized SolvaToEventManager getInstance() {
        // Lazy creation inside a synchronized method, so concurrent first calls still share one
        // instance.
        if (instance == null) {
            instance = new SolvaToEventManager();
        }
        return (instance);
    }
    
    
    public void setAllBlocked(boolean block) {
        allBlocked = block;
    }
    
    /**
     * Blocks or unblocks the fire of the specified event for the given player.
     */
    
    public void setEventBlocked(int eventType, boolean block, int playerID) {
        // For example, setEventBlocked(7, true, 2) adds 7 to player 2's set. isEventBlocked(7, 2)
        // then stays true until the event is unblocked or clearBlockedEvents(2) runs. A duplicate
        // add or a remove of an absent type changes nothing.
        if (playerID == 1) {
            if (block) {
                blockedEventsPlayer1.add(eventType);
            } else {
                blockedEventsPlayer1.remove(eventType);
            }
        } else if (playerID == 2) {
            if (block) {
                blockedEventsPlayer2.add(eventType);
            } else {
                blockedEventsPlayer2.remove(eventType);
            }
        } else if (playerID == 3) {
            if (block) {
                blockedEventsPlayer3.add(eventType);
            } else {
                blockedEventsPlayer3.remove(eventType);
            }
        } else if (playerID == 4) {
            if (block) {
                blockedEventsPlayer4.add(eventType);
            } else {
                blockedEventsPlayer4.remove(eventType);
            }
        }
    }
    
    /**
     * Notifies all listeners of state changes on a player / deck,
     * if the specified event is not currently blocked.
     */
    
    public void fireEvent(SolvaToEvent solvaToEvent) {
        
        
        // The map exists only after addListenerWithPrio has run once.
        if (playerListeners == null)
            return;
        
        
        if (solvaToEvent != null) {
            // An event without a player skips the per-player check and can be stopped only by
            // allBlocked.
            if (solvaToEvent.getPlayer() != null) {
                if (isEventBlocked(solvaToEvent.getEventType(), solvaToEvent.getPlayer().getPlayerID())) {
                    return;
                }
            }
        } else {
            return;
        }
        
        
        
        // The block checks come first, so a dropped event never becomes lastEvent.
        if (allBlocked)
            return;
        
        /* store the last event */
        lastEvent = solvaToEvent;
        /* fire event */
        
        Iterator<PlayerListener> it = null;
        // The values are copied in priority order while holding the lock, then called outside it.
        // Listeners can therefore add or remove listeners during delivery without a
        // ConcurrentModificationException, and the lock is not held during callbacks.
        synchronized (playerListeners) {
            it = new ArrayList<PlayerListener>(playerListeners.values()).iterator();
        }
        while (it.hasNext()) {
            PlayerListener next = it.next();
            next.playerStateChanged(solvaToEvent);
        }
        
    }
    
    public void fireNewEvent(SolvaToEvent_IF solvaToEvent) {
        if (playerListeners == null)
            return;
        
        /* store the last event */
        lastNewEvent = solvaToEvent;
        
        Iterator<PlayerListener> it = null;
        synchronized (playerListeners) {
            it = new ArrayList<PlayerListener>(playerListeners.values()).iterator();
        }
        while (it.hasNext()) {
            PlayerListener next = it.next();
            next.playerStateChangedNew(solvaToEvent);
        }
    }
    
    public boolean isEventBlocked(int eventType, int playerID) {
        if (playerID == 1)
            return (blockedEventsPlayer1.contains(eventType));
        else if (playerID == 2)
            return (blockedEventsPlayer2.contains(eventType));
        else if (playerID == 3)
            return (blockedEventsPlayer3.contains(eventType));
        else if (playerID == 4)
            return (blockedEventsPlayer4.contains(eventType));
        else
            return false;
    }
    
    
    /**
     * Remove a listener
     *
     * @param playerListener reference to the player listener object to be removed.
     */
    
    public void removeListener(PlayerListener playerListener) {
        if (playerListeners == null) {
            return;
        }
        int _prio = 0;
        synchronized (playerListeners) {
            // Removes every priority whose listener equals the given one. It uses the key
            // iterator's remove so the map is not changed behind the iterator.
            if (playerListeners.containsValue(playerListener)) {
                Iterator<Integer> _it = playerListeners.keySet().iterator();
                
                while (_it.hasNext()) {
                    _prio = _it.next();
                    if (playerListeners.get(_prio).equals(playerListener)) {
                        _it.remove();
                    }
                    
                }
            }
        }
    }
    
    /** Removes all Events that are currently blocked on the given playerID. */
    public void clearBlockedEvents(int playerID) {
        // Player IDs other than 1 to 4 are ignored.
        if (playerID == 1)
            blockedEventsPlayer1.clear();
        else if (playerID == 2)
            blockedEventsPlayer2.clear();
        else if (playerID == 3)
            blockedEventsPlayer3.clear();
        else if (playerID == 4)
            blockedEventsPlayer4.clear();
    }
    
    /**
     * adds a new Event listener to the Manager
     */
    
    
    
    public void addListener(PlayerListener playerListener, int prio) throws PrioException {
        addListenerWithPrio(playerListener, prio, false);
    }
    
    public void addListenerWithPrio(PlayerListener playerListener, int prio, boolean removeListenerWithSamePrio) throws PrioException {
        // Created on the first add. Until then, the fire and remove methods return at once.
        if (playerListeners == null)
            playerListeners = new TreeMap<Integer, PlayerListener>();
        synchronized (playerListeners) {
            // A priority of 0 means "after the current last". With keys 100 and 105 the new key is
            // 106. On an empty map, lastKey throws NoSuchElementException and the key becomes 100.
            if (prio == 0) {
                try {
                    prio = playerListeners.lastKey();
                    prio = prio + 1;
                } catch (Exception eee) {
                    prio = 100;
                }
            }
            // On a taken key, either a PrioException is thrown or the old listener is replaced,
            // depending on the flag.
            if (playerListeners.containsKey(prio)) {
                if (!removeListenerWithSamePrio) {
                    throw new PrioException(
                            "Prio still exist for Playerlistener : "
                                    + playerListeners.get(prio) +
                                    "  in  Playerlistener " + playerListener);
                } else {
                    playerListeners.remove(prio);
                }
            }
            playerListeners.put(prio, playerListener);
        }
    }
    
    public void addListenerLast(PlayerListener playerListener) throws PrioException {
        // The computed key lies above every existing key, so the collision branch is not reached
        // here.
        addListenerWithPrio(playerListener, 0, true);
    }
    
}
