package com.solvato.app;

import java.io.File;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.util.Duration;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Configuration that automatically saves changes. The auto save can be
 * deactivated/freezed by setting the autosaveDelay to zero or subsequent
 * change to any positive value to enable the autsave. The delay is measured
 * in miliseconds. Negative values will be treated in the same way as zero.
 */
public class AutoSaveConfiguration extends PropertiesConfiguration
{
	/**
	 * One timeline is restarted on every save, which coalesces bursts. With a 500 ms delay, saves
	 * at 0 and 300 ms write once, at 800 ms.
	 */
	private Timeline autoSaveTimeline;

	private int autoSaveDelay = 0;
	/**
	 * @return the autoSaveDelay in miliseconds; values <= zero deactivate the autosave
	 */
	public int getAutoSaveDelay() {
		return autoSaveDelay;
	}

	/**
	 * @param autoSaveDelay Delay after a changed value leads
	 * to a save operation. Values <= zero deactivate the autosave,
	 *                      a value > 0 activate it
	 */
	public void setAutoSaveDelay(int autoSaveDelay) {
		this.autoSaveDelay = autoSaveDelay;
	}

	public AutoSaveConfiguration(File file) throws ConfigurationException
	{
		super(file);
	}

	@Override
	public void save() throws ConfigurationException
	{
		if (autoSaveDelay > 0)
		{
			if (autoSaveTimeline == null)
			{
				// The delay is fixed when the timeline is created. Later positive values of
				// setAutoSaveDelay do not change it.
				autoSaveTimeline = new Timeline(new KeyFrame(Duration.millis(autoSaveDelay),
						ae -> {
							try
							{
								// Runs on the JavaFX application thread. Errors here are only
								// printed and never reach the caller.
								super.save();
							}
							catch (ConfigurationException e)
							{
								e.printStackTrace();
							}
						}));
			}

			autoSaveTimeline.stop();
			autoSaveTimeline.playFromStart();
		}
		else
			super.save();
	}
}
