package com.solvato.widgets.history;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Decides when to ask for the charts-tracking opt-in and stores the
 * user's answer.
 */
public final class ChartsTrackingConsent {

	private static final Logger log = Logger.getLogger(ChartsTrackingConsent.class.getName());

	private ChartsTrackingConsent() {}

	/**
	 * Asks for the consent if the conditions are met: no decision stored yet,
	 * fewer than three postponements so far and the next scheduled ask start
	 * reached. The dialog itself opens on the EDT.
	 */
	public static void askIfDue() {
		SystemPreferences pref = SystemPreferences.getInstance();
		if (pref.isChartsTrackingConsentAnswered()) return; // decided earlier
		// Once three postponements are counted, the dialog is never shown again unless the count
		// is reset elsewhere.
		if (pref.getChartsTrackingAskCount() >= 3) return; // postponed three times: never ask again
		// The value is captured here so the postponement counts from the start in which the dialog
		// appeared.
		int starts = pref.getNoAppStarts();
		if (starts < pref.getChartsTrackingNextAskStart(2)) return; // still within the no-ask window after the last dismissal
		SwingUtilities.invokeLater(() -> {
			Boolean granted = ChartsConsentDialog.ask(SolvaTo_GUI.getInstance());
			if (granted == null) {
				// dialog closed without an answer: stays
				// undecided, asking is postponed for three app starts
				SystemPreferences.getInstance().noteChartsTrackingAsked(starts + 3);
				log.fine("Charts tracking consent dialog dismissed without answer");
				return;
			}
			recordConsent(granted);
		});
	}

	/**
	 * Persists the user's decision. A denial clears the already collected
	 * history immediately.
	 */
	public static void recordConsent(boolean granted) {
		// The decision is stored before the history is cleared.
		SystemPreferences.getInstance().setChartsTrackingConsent(granted);
		log.info("Charts tracking consent: " + (granted ? "granted" : "denied")); //$NON-NLS-1$ //$NON-NLS-2$
		if (!granted) {
			PlayHistoryManager.getInstance().clearHistory();
		}
	}
}
