package com.solvato.main.view;

/**
 * Reine Richtlinienlogik für den Multiinstanz-Check.
 * Keine Swing-, OS- oder Netzwerk-Abhängigkeiten.
 */
public final class MultiInstanceCheckPolicy {

    /** 10 Minuten Verzögerung nach dem Start. */
    public static final long START_DELAY_MILLIS = 10 * 60 * 1000L;

    private MultiInstanceCheckPolicy() {}

    /**
     * Multiinstanz-Prüfung nur bei gesetzter Purchase-ID, die nicht als 0 gelesen wird.
     */
    public static boolean isEnabled(String purchaseId) {
        if (purchaseId == null || purchaseId.isBlank()) {
            return false;
        }
        // After trimming, "00" and " 0 " parse as zero and disable the check.
        String id = purchaseId.trim();
        try {
            return Long.parseLong(id) != 0L;
        } catch (NumberFormatException e) {
            // Non-numeric ids, and numbers too large for a long, enable the check.
            return true;
        }
    }
}
