/*
 * Flips the effects mode of the player that the preferences currently mark as active.
 */
package com.solvato.midi.pioneer.cdj_400;

final class ActionMap_Pioneer_CDJ_400$1$1 implements Runnable {

	
	private ActionMap_Pioneer_CDJ_400$1 owner;
	
	
	ActionMap_Pioneer_CDJ_400$1$1(ActionMap_Pioneer_CDJ_400$1 owner) {
		this.owner = owner;
	}

	
	@Override
	public final void run() {
		
		// Reads that player's current mode and writes its negation back to the same player.
		owner.actionMap.prefs.setEffectsMode(!owner.actionMap.prefs.isEffectsMode(
				owner.actionMap.prefs.getActivePlayer()), 
				owner.actionMap.prefs.getActivePlayer());
	}
}
