/*
 * Every line component registers with SystemPreferences as a preference listener when it is built,
 * and repaints whenever the "soundplayer.wf.color.2" preference changes.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.preferences.SystemPreferences;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JComponent;

public class FadingDisplayLineComponent_AC extends JComponent implements PreferenceChangeListener {
    
    public FadingDisplayLineComponent_AC() {
        // register as listener for preferences changes
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        if (evt.getKey().equals("soundplayer.wf.color.2")) {
            repaint();
        }
    }
}
