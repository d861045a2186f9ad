/*
 * The constructor checks JCef.isWebAvailable and throws before any browser is made. It then
 * creates one browser on about:blank and fills the panel's center with its UI component, and
 * loadURL later navigates that browser.
 */
package com.solvato.umjbrowser;

import com.solvato.main.view.JCef;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.cef.browser.CefBrowser;

/**
 * A panel that shows web pages in the embedded JCEF browser.
 */
public class UMJBrowser extends JPanel {

	private final CefBrowser browser;

	public UMJBrowser(String title) throws NoBrowserAvailableException {
		super(new BorderLayout());
		if (!JCef.isWebAvailable()) {
			throw new NoBrowserAvailableException("No embedded browser for " + title);
		}
		setName(title);
		browser = JCef.getInstance().getClient().createBrowser("about:blank", false, false);
		add(browser.getUIComponent(), BorderLayout.CENTER);
	}

	public void loadURL(String url) {
		browser.loadURL(url);
	}
}
