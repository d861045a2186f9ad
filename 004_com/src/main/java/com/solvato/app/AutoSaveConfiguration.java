/*
 * Subclasses ap so that b() can be deferred by autoSaveDelay milliseconds on a JavaFX Timeline;
 * with a delay of zero or less, b() passes straight through to ap's b().
 */
package com.solvato.app;

import java.io.File;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.util.Duration;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ap;

public class AutoSaveConfiguration extends ap {
	private int autoSaveDelay = 0;

	public int getAutoSaveDelay() {
		return autoSaveDelay;
	}

	public void setAutoSaveDelay(int autoSaveDelay) {
		this.autoSaveDelay = autoSaveDelay;
	}

	public AutoSaveConfiguration(File file) throws ConfigurationException {
		super(file);
	}
	private Timeline autoSaveTimeline; 
	@Override
	public void b() throws ConfigurationException {
		if (autoSaveDelay > 0) {
			// restart the timer so that several saves within the delay are written only once
			if (autoSaveTimeline==null) {
				// The timeline is created once with the delay in force at that moment, so a later
				// setAutoSaveDelay does not change the wait. Exceptions thrown inside it are
				// printed, not passed to the caller.
				autoSaveTimeline = new Timeline(new KeyFrame(Duration.millis(autoSaveDelay), ae -> {
        try {
					AutoSaveConfiguration.super.b();
				} catch (ConfigurationException e) {
					e.printStackTrace();
				}
    }));				
			}
			autoSaveTimeline.stop();
			// Restarting the countdown means that, with a 500 ms delay, calls at 0 ms and 300 ms
			// run super.b() once, at 800 ms.
			autoSaveTimeline.playFromStart();
		} else {
			super.b();
		}
	}
}
