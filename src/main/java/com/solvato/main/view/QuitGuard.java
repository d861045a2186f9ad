package com.solvato.main.view;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bewacht den Beendigungsablauf von SolvaTo. Nur der Aufrufer, der
 * {@link #tryBegin()} erfolgreich aufruft, besitzt den Ablauf; alle weiteren
 * Aufrufer werden abgewiesen, bis {@link #release()} ihn wieder freigibt.
 */
final class QuitGuard {

	private final AtomicBoolean active = new AtomicBoolean();

	/**
	 * Versucht, den Beendigungsablauf zu starten.
	 *
	 * @return {@code true}, wenn dieser Aufrufer den Ablauf besitzt;
	 *         {@code false}, wenn bereits ein Ablauf läuft
	 */
	final boolean tryBegin() {
		// Atomic test-and-set: of any number of concurrent callers, exactly one gets true.
		return active.compareAndSet(false, true);
	}

	/** Gibt den Beendigungsablauf frei. */
	final void release() {
		// Clears without checking ownership, so only the caller that won tryBegin should call it.
		active.set(false);
	}

	final boolean isActive() {
		return active.get();
	}

}
