package com.solvato.main.view;

/**
 * Ordnet einen Beendigungswunsch einer von drei Phasen zu, je nachdem in welchem
 * Startup-Zustand sich die Anwendung befindet.
 */
enum QuitPhase {

	/** Startup läuft noch: Quit erst nach dem Start ausführen. */
	DEFER_UNTIL_STARTED,

	/** Anwendung ist noch nicht initialisiert. */
	BEFORE_START,

	/** Anwendung läuft. */
	NORMAL;

	/**
	 * A running startup takes precedence over initialized; only when startup is idle does
	 * initialized choose NORMAL or BEFORE_START.
	 */
	static QuitPhase of(boolean startupInProgress, boolean initialized) {
		if (startupInProgress) {
			return DEFER_UNTIL_STARTED;
		}
		return initialized ? NORMAL : BEFORE_START;
	}
}
