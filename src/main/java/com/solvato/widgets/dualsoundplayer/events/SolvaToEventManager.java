/*
 * Keeps a priority-ordered registry of player listeners and dispatches events to them. Listeners
 * are stored in a sorted map keyed by priority. fireEvent sends SolvaToEvent objects through
 * playerStateChanged after a per-player, per-event-type block check that setEventBlocked
 * maintains. fireNewEvent sends SolvaToEvent_IF objects through playerStateChangedNew without
 * blocking. The static lock guards the listener map; until the first addListener call the map is
 * null, and firing or removing returns at once.
 */
package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.main.view.PrioException;
import com.solvato.widgets.dualsoundplayer.PlayerListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SolvaToEventManager {

    private static SolvaToEventManager instance;
    private SortedMap<Integer, PlayerListener> playerListeners;
    private SolvaToEvent currentEvent;
    private Set<Integer> blockedEventsPlayer1 = new HashSet();
    private Set<Integer> blockedEventsPlayer2 = new HashSet();
    private Set<Integer> blockedEventsPlayer3 = new HashSet();
    private Set<Integer> blockedEventsPlayer4 = new HashSet();
    private boolean initialized = false;
    private static final Object lock = new Object();
    private SolvaToEvent_IF currentNewEvent;

    /**
     * Creates the shared manager on the first call and returns the same instance afterwards.
     */
    public static SolvaToEventManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                instance = new SolvaToEventManager();
            }
        }
        return instance;
    }

    /**
     * Adds eventID to, or removes it from, the block set of player 1 to 4; other player ids are
     * ignored. A set holds no duplicates, so the removal loop runs at most once.
     */
    public final void setEventBlocked(int eventID, boolean set, int playerID) {

        if (playerID == 1) {
            if (set) {
                blockedEventsPlayer1.add(eventID);
            } else {
                while (blockedEventsPlayer1.contains(eventID)) {
                    blockedEventsPlayer1.remove(eventID);
                }
            }
        } else if (playerID == 2) {
            if (set) {
                blockedEventsPlayer2.add(eventID);
            } else {
                while (blockedEventsPlayer2.contains(eventID)) {
                    blockedEventsPlayer2.remove(eventID);
                }
            }
        } else if (playerID == 3) {
            if (set) {
                blockedEventsPlayer3.add(eventID);
            } else {
                while (blockedEventsPlayer3.contains(eventID)) {
                    blockedEventsPlayer3.remove(eventID);
                }
            }
        } else if (playerID == 4) {
            if (set) {
                blockedEventsPlayer4.add(eventID);
            } else {
                while (blockedEventsPlayer4.contains(eventID)) {
                    blockedEventsPlayer4.remove(eventID);
                }
            }
        }
    }

    /**
     * Events without a sound player panel skip the block check. Events from a panel are dropped
     * when their eventType is blocked for that panel's player ID.
     */
    public final void fireEvent(SolvaToEvent soundPlayerEvent) {
        if (playerListeners == null) {
            return;
        }

        if (null == soundPlayerEvent) {
            return;
        }

        int eventID;
        int playerID;

        if (null != soundPlayerEvent.soundPlayerPanel) {
            eventID = soundPlayerEvent.eventType;
            playerID = soundPlayerEvent.soundPlayerPanel.player.getPlayerID();

            if (isEventBlocked(eventID, playerID)) {
                return;
            }
        }

        currentEvent = soundPlayerEvent;

        java.util.List<PlayerListener> tempListenerList;
        // Copies the listeners under the lock so that dispatch runs outside it and listeners may
        // add or remove listeners while being notified; the TreeMap yields them in ascending
        // priority.
        synchronized (lock) {
            tempListenerList = new ArrayList<PlayerListener>(playerListeners.values());
        }

        Iterator<PlayerListener> i = tempListenerList.iterator();
        while (i.hasNext()) {
            PlayerListener listener = i.next();
            listener.playerStateChanged(soundPlayerEvent);
        }
    }

    /**
     * Unlike fireEvent, this applies no blocking and no null check, so a null event reaches every
     * listener.
     */
    public final void fireNewEvent(SolvaToEvent_IF soundPlayerEvent) {
        if (playerListeners == null) {
            return;
        }

        currentNewEvent = soundPlayerEvent;

        // temp listener list
        java.util.List<PlayerListener> tempListenerList;
        synchronized (lock) {
            tempListenerList = new ArrayList<PlayerListener>(playerListeners.values());
        }
        Iterator<PlayerListener> i = tempListenerList.iterator();
        while (i.hasNext()) {
            PlayerListener listener = i.next();
            listener.playerStateChangedNew(soundPlayerEvent);
        }
    }

    private boolean isEventBlocked(int eventID, int playerID) {
        if (playerID == 1) {
            return blockedEventsPlayer1.contains(eventID);
        } else if (playerID == 2) {
            return blockedEventsPlayer2.contains(eventID);
        } else if (playerID == 3) {
            return blockedEventsPlayer3.contains(eventID);
        } else if (playerID == 4) {
            return blockedEventsPlayer4.contains(eventID);
        }

        return false;
    }

    public final void removeListener(PlayerListener changeListener) {
        if (playerListeners == null) {
            return;
        }

        synchronized (lock) {
            // Searches keys in ascending order and removes only the first priority whose listener
            // equals the given one; a listener registered under several priorities keeps the
            // others.
            if (playerListeners.containsValue(changeListener)) {
                Integer k = null;
                Iterator<Integer> keyIterator = playerListeners.keySet().iterator();
                while (keyIterator.hasNext()) {
                    int _prio = (int) keyIterator.next();
                    if (playerListeners.get(_prio).equals(changeListener)) {
                        k = _prio;
                        break;
                    }
                }

                if (k != null) {
                    playerListeners.remove(k);
                }
            }
        }
    }

    public final void addListener(PlayerListener changeListener, int _prio) throws PrioException {
        this.addListener(changeListener, _prio, false);
    }

    public final void addListener(PlayerListener changeListener, int _prio, boolean replaceListenerWithSamePrio) throws PrioException {
        synchronized (lock) {

            if (playerListeners == null) {
                playerListeners = new TreeMap<Integer, PlayerListener>();
            }

            // Priority 0 requests an automatic slot after the highest key: with keys 10 and 50 it
            // becomes 51. On an empty map lastKey throws, and 100 is used instead.
            if (_prio == 0) {
                try {
                    _prio = playerListeners.lastKey() + 1;
                } catch (Exception ex) {
                    _prio = 100;
                }
            }

            // An occupied priority is either replaced or rejected with PrioException, depending on
            // the flag.
            if (playerListeners.containsKey(_prio)) {
                if (replaceListenerWithSamePrio == true) {
                    playerListeners.remove(_prio);
                } else {
                    throw new PrioException("Prio still exist for Playerlistener : " + playerListeners.get(_prio) + "  in  Playerlistener " + changeListener);
                }
            }

            playerListeners.put(_prio, changeListener);

        }
    }

    /**
     * Registers the listener at the automatic priority, which places it after every listener
     * already present.
     */
    public final void addOrReplaceListener(PlayerListener changeListener) throws PrioException {
        this.addListener(changeListener, 0, true);
    }
}
