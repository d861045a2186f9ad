package com.solvato.midi.midi_learn;

/**
 * Keeps one LEDComponentMap per player for the functions which are
 * displayed/associated with a MIDI controller
 *
 */
public class LEDComponentsManager {

	/**
	 * One map per player because we want to keep track of same type action components
	 * but from various sources. This is why we use the player to discriminate
	 */
    private LEDComponentMap ledComponentMap_1 = new LEDComponentMap(1);
    private LEDComponentMap ledComponentMap_2 = new LEDComponentMap(2);
    private LEDComponentMap ledComponentMap_3 = new LEDComponentMap(3);
    private LEDComponentMap ledComponentMap_4 = new LEDComponentMap(4);
    // when we create components which have no specific affiliation with a player we set their player to -1
    private final LEDComponentMap ledComponentMap_5 = new LEDComponentMap(-1);
    
	
	/**
	 * getInstance creates this lazily under the class lock. The private constructor means no other
	 * code can make a second manager.
	 */
	public static  LEDComponentsManager instance;

	/**
	 * This is a singleton so this method returns the instance of the class
	 */
	public static synchronized LEDComponentsManager getInstance () {
		if (instance == null)
			instance = new LEDComponentsManager();
		return instance;
	}

	/**
	 * Constructor. Private because this is a singleton
	 */
	private LEDComponentsManager() {
	}
	
	/**
	 * Players 1 to 4 each get their own map. -1 and any other value, such as 0 or 7, share the map
	 * created with player -1, so this never returns null.
	 */
	public LEDComponentMap getLedComponentMap(int player) {
		LEDComponentMap ledcMap = ledComponentMap_5;
		switch (player) {
		case 1 :
			ledcMap = ledComponentMap_1;
			break;
		case 2 :
			ledcMap = ledComponentMap_2;	
			break;
		case 3 :
			ledcMap = ledComponentMap_3;	
			break;
		case 4 :
			ledcMap = ledComponentMap_4;	
			break;
		case -1 :
			ledcMap = ledComponentMap_5;	
			break;
		default :
			ledcMap = ledComponentMap_5;	
			break;
		}
		return ledcMap;
	}


}
