/*
 * Keeps one lazily created shared instance that installs a Swing look and feel chosen by operating
 * system, and wraps HTML fragments in a page that carries a bundled stylesheet. The constructor
 * sets a JVM-wide drag property and resolves the local resource path once, on the first
 * getInstance call. applyLookAndFeel affects only components created after it runs, because
 * existing Swing components keep the UI delegates already installed on them.
 */
package com.solvato.gui;

import ch.randelshofer.quaqua.QuaquaManager;

import com.bley.java.io.FileOperations_HC;
import com.bley.java.io.HC_Persistence;
import com.solvato.util.HC_OS;

import java.awt.RenderingHints;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Sets the Look & Feel depending on the operating system.
 * 
 */
public class LookAndFeelSetup {
	private static LookAndFeelSetup instance;
	public RenderingHints renderingHints = new RenderingHints(null);
	private String resourcePath;
	private Logger log = Logger.getLogger(getClass().getName());
	
	protected LookAndFeelSetup() {
		log = Logger.getLogger(getClass().getName());
		System.setProperty("sun.swing.enableImprovedDragGesture", "true");
		
		resourcePath = HC_Persistence.getLocalFileString("/res");
    }
	
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized LookAndFeelSetup getInstance() {
		if (instance == null) {
			instance = new LookAndFeelSetup();	
		}
		 
		return instance;
	}
	
	/**
	 * Applies the operating system installed Look And Feel.
	 */
	public void applyLookAndFeel() {
		UIManager.getLookAndFeel();
		
		try {
			if (HC_OS.isMacOSX()) {
				// components that get the Quaqua UI
				Set includes = new HashSet();
				// Once this set is passed to setIncludedUIs below, Quaqua supplies UI delegates
				// only for the component types named in it.
				includes.add("ColorChooser");
				includes.add("FileChooser");
				includes.add("Browser");
				includes.add("SplitPane");
				includes.add("RootPane");
				includes.add("Sheet");
				
				Set excludes = new HashSet();
				excludes.add("Table");
				excludes.add("TableHeader");
				excludes.add("RootPane");
				QuaquaManager.setIncludedUIs(includes);
				System.setProperty("Quaqua.tabLayoutPolicy", "auto");
				System.setProperty("Quaqua.TabbedPane.contentBorderPainted", "false");
				System.setProperty("Quaqua.TabbedPane.shortenTabs", "false");
				
				// If the aqua variant key is undefined, this puts null, which removes the
				// TitledBorder.border entry from the defaults.
				UIManager.put("TitledBorder.border", UIManager.getBorder("TitledBorder.aquaVariant"));
				UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
			}else if (HC_OS.isWindows()) {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}else {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		
		} catch (Exception e) {
			// Any failure while switching is only logged, and the previous look and feel stays in
			// place.
			log.log(Level.WARNING,"",e);
		}
	    if (!HC_OS.isMacOSX()) {
	    }
    }
	
	public String wrapHtml(String html) {
		// The stylesheet is read from the classpath on every call, and both it and the fragment
		// are inserted unescaped.
		String css = FileOperations_HC.readTextFromInputStream(this.getClass().getResourceAsStream("/res/tpl/app.css"));
		return String.format(
				"<html><head><style>%s</style></head><body>%s</body></html>"
				,css
				,html
		);
	}
}
