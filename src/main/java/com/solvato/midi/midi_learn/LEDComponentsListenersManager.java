/*
 * Singleton that passes an LED message id and a player number on to each registered listener in
 * the order they registered.
 */
package com.solvato.midi.midi_learn;

import java.util.ArrayList;

public class LEDComponentsListenersManager {

	public ArrayList<UserConditionsListeners_AC> messageOutListenersArrayList = new ArrayList<UserConditionsListeners_AC>();

	public static LEDComponentsListenersManager instance;

	public static synchronized LEDComponentsListenersManager getInstance()
	{
		if (instance == null) {
			instance = new LEDComponentsListenersManager();
		}
		return instance;
	}

	public  void addUMActionMessageOutListener (UserConditionsListeners_AC l) {
        // contains uses equals, so an equal listener is never added twice, and remove deletes its
        // single copy.
        if (!messageOutListenersArrayList.contains(l)) {
            messageOutListenersArrayList.add(l);
        }
    }

	 public  void removeUMActionMessageOutListener (UserConditionsListeners_AC l) {
	        if (messageOutListenersArrayList.contains(l)) {
	            messageOutListenersArrayList.remove(l);
	        }
	}

	 /**
	  *
	  * Forwards the message to all registered listeners
	  *
	  * @param messageOutId
	  * @param playerID
	  *
	  */
	 public  void sendMessageOut (String messageOutId, int playerID) {
	        // Listeners must not register or unregister during this loop, because the ArrayList
	        // iterator would throw ConcurrentModificationException.
	        for (UserConditionsListeners_AC listener : messageOutListenersArrayList) {
	            listener.sendMessageOut(messageOutId, playerID);
	        }
	  }
	
}
