/*
 * Reports a feature flag that is always off.
 */
package com.solvato.waveformcontrol.stats;

public class FlagStub {
	public boolean isEnabled() {
		return false;
	}
}
