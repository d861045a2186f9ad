/*
 * Names three time-stretching quality levels, with ids 0 to 2, each carrying an English and a
 * German label.
 */
package com.solvato.model.licence;

import java.util.Locale;

public enum TimeStretchingQuality {

    TIMESTRETCHING_QUALITY_CRISP_BEATS(0, "Crisp Beats", "knackige Beats"),
    TIMESTRETCHING_QUALITY_COMPROMISE(1, "Compromise", "Kompromiss"),
    TIMESTRETCHING_QUALITY_CLEAR_SOUND(2, "Clear Sound", "klarer Sound");
    private int id;
    private String englishName;
    private String germanName;

    public int getId() {
        return id;
    }

    public String getEnglishName() {
        return englishName;
    }

    private TimeStretchingQuality(int id, String nameEN, String nameDE) {
        this.id = id;
        englishName = nameEN;
        germanName = nameDE;
    }

    @Override
    public String toString() {
        // Picks the label from the language of the default locale at call time, so German with any
        // country gets German text and every other language gets English.
        if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
            return germanName;
        } else {
            return englishName;
        }
    }
}
