/*
 * Callback interface with one method; implementers receive the new mode number and the id of the
 * player it applies to.
 */
package com.solvato.widgets.specialeffects;

/**
 * Told by SpecialFXController when a player's special effect mode changes.
 */
public interface SpecialFXListener {

	void specialFXModeChanged(int specialFXMode, int playerID);
}
