/*
 * Asks the preferences to switch the active player; the stroke action that follows queues it.
 */
package com.solvato.midi.pioneer.cdj_400;

final class ActionMap_Pioneer_CDJ_400$20$1 implements Runnable {

	
	private ActionMap_Pioneer_CDJ_400$20 owner;
	
	
	ActionMap_Pioneer_CDJ_400$20$1(ActionMap_Pioneer_CDJ_400$20 owner) {
		this.owner = owner;
	}

	
	@Override
	public final void run() {
		owner.actionMap.prefs.switchActivePlayer();
	}
}
