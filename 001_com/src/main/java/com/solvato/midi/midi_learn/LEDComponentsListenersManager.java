package com.solvato.midi.midi_learn;

import java.util.ArrayList;

public class LEDComponentsListenersManager {
	/**
	 * Listeners are notified in the order they were added. contains() compares with equals(), so
	 * an equal listener is never added twice.
	 */
	public ArrayList<UserConditionsListeners_AC> messageOutListenersArrayList = new ArrayList<UserConditionsListeners_AC>(); 
	
	
	public static  LEDComponentsListenersManager instance;

	/**
	 * LEDComponentsListenersManager is a singleton so this method returns the instance of the class
	 */
	public static synchronized LEDComponentsListenersManager getInstance () {
		// The instance is created lazily under the class lock, so every caller gets the same one.
		if (instance == null)
			instance = new LEDComponentsListenersManager();
		return instance;
	}
	
    /**
     * Add a MessageOutListener.
     * @param thisActionListener Object to be set as new listener.
     */
    public void addUMActionMessageOutListener(UserConditionsListeners_AC thisActionListener) {
    	if (! messageOutListenersArrayList.contains(thisActionListener))
    		messageOutListenersArrayList.add(thisActionListener);
    }

    
    /**
     * Remove a MessageOutListener.
     * @param thisActionListener Object for listener to be removed.
     */
    public void removeUMActionMessageOutListener(UserConditionsListeners_AC thisActionListener) {
    	if (messageOutListenersArrayList.contains(thisActionListener))
    		messageOutListenersArrayList.remove(thisActionListener);
    }
    
    /**
     * Signal listener that we want to sendMessageOut the observed information.
     * We pass the player associated with the action to discriminate sendMessageOuts
     * across multiple midi action objects of the same type
     * @param commandID ID of the action to sendMessageOut
     */
    public void sendMessageOut(String commandID, int playerID) {
    	// A listener must not add or remove listeners from inside sendMessageOut, or the list's
    	// iterator throws ConcurrentModificationException.
    	for (UserConditionsListeners_AC thisActionListener : messageOutListenersArrayList) {
    		thisActionListener.sendMessageOut(commandID, playerID);
    	}
    }

}
