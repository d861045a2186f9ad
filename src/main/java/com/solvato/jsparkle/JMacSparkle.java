/*
 * Holds update-check settings and passes them, with a menu item title from a resource bundle, to
 * the native initSparkle call in the JSparkle library. Both init helpers call initialize with the
 * current field values, so the setters must run before them. initialize stores the values it is
 * given before reading the bundle.
 */
package com.solvato.jsparkle;

import java.io.File;
import java.util.ResourceBundle;

public class JMacSparkle
{
	private String feedUrl;

	private boolean automaticChecks = true;

	private int checkInterval = 86400; // 60 * 60 * 24 === 86400 === 1 day

	public int getCheckInterval()
	{
		return checkInterval;
	}

	public void setCheckInterval(int checkInterval)
	{
		this.checkInterval = checkInterval;
	}

	public boolean getAutomaticChecks()
	{
		return automaticChecks;
	}

	public void setAutomaticChecks(boolean automaticChecks)
	{
		this.automaticChecks = automaticChecks;
	}

	static
	{
		System.loadLibrary("JSparkle"); // Loads the native library
	}

	public void initWithBundledFramework() throws Exception
	{
		// getAbsolutePath keeps the "..", so a working directory of /X/MacOS yields
		// /X/MacOS/../Frameworks/Sparkle.framework. That path is passed as the feed URL argument.
		initialize(new File("../Frameworks/Sparkle.framework").getAbsolutePath(), automaticChecks, checkInterval); //$NON-NLS-1$
	}

	public void initWithFeedUrl(String feedUrl) throws Exception
	{
		initialize(feedUrl, automaticChecks, checkInterval);
	}

	public void initialize(String feedUrl, boolean automaticChecks, int checkInterval) throws Exception
	{
		this.feedUrl = feedUrl;
		this.automaticChecks = automaticChecks;
		this.checkInterval = checkInterval;

		ResourceBundle bundle = ResourceBundle.getBundle("com.solvato.jsparkle.JSparkle");
		String menuItemName = bundle.getString("menuitem.name");
		System.out.println("name = " + menuItemName);

		// getString throws MissingResourceException when the bundle or key is absent, so only an
		// empty value reaches this default.
		if (menuItemName == null || menuItemName.equals(""))
			menuItemName = "Check for Updates...";

		initSparkle(feedUrl, automaticChecks, checkInterval, menuItemName);
	}

	public native static void initSparkle(String feedUrl, boolean automaticChecks, int checkInterval, String menuItemName);

}
