package com.solvato.options;

import com.solvato.main.view.SkinLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.input.DOMBuilder;

/**
 * information about a skin to be presented in preferences
 * 
 *
 */
public final class SkinInfo {
	private File file;
	private String name;
	private String author;
	private String group;
	private String comment;
	/**
	 * Field initializers run before the constructor body, so name is still null here; displayName
	 * stays null until load() sets it.
	 */
	private String displayName = this.name;
	private URL url;
	private Logger logger;
	private int order;
	private boolean enabled = false;

	static {
		// Runs once when the class is first loaded; the built instance is discarded.
		new DOMBuilder("org.jdom.adapters.JAXPDOMAdapter");
	}
	
	
	/**
	 * Constructor
	 * @param directory
	 * 
	 *
	 */
	public SkinInfo(File directory) {
		this.logger = Logger.getLogger(this.getClass().getName());
		this.file = directory;
		// The directory name is set first so name is never null, even before load() runs.
		this.resetName();
		this.load();
	}
	
	/**
	 * load data
	 * 
	 *
	 */
	private void load() {
		final SkinLoader loader = SkinLoader.getInstance();
		try {
			loader.loadSkin(this.file.toURL());		
		} catch (MalformedURLException exce) {
			// The failure is only logged; the fields below are still read from the shared loader.
			this.logger.log(Level.WARNING,"",exce);
		}
		// Every field is copied from the SkinLoader singleton right after loadSkin, so no other
		// loadSkin call may run in between.
		this.name = loader.getSkinName();
		this.displayName = loader.getSkinDescription();
		this.url = loader.getPreviewUrl();
		this.group = loader.getSkinAuthor();
		this.comment  = loader.getSkinCopyright();
		this.author = loader.getSkinVersion();
		this.order = loader.getSkinType();
		this.enabled = loader.isCurrentSkinType();
		// Falls back to the directory name when the skin gives no name.
		if (this.name==null) {
			this.resetName();
		}
	}

	/**
	 * reset name to filename
	 * 
	 *
	 */
	private void resetName() {
		this.name = this.file.getName();
	}

	/**
	 * get file
	 * @return the file
	 */
	public final File getFile() {
		return this.file;
	}

	/**
	 * get name of skin
	 * @return the name
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * get displayName of skin
	 * @return the displayName
	 */
	public final String getDisplayName() {
		return this.displayName;
	}
	/**
	 * get url of preview
	 * @return the url
	 */
	public final URL getUrl() {
		return this.url;
	}

	/**
	 * gets name of skin author
	 * @return the author
	 */
	public final String getAuthor() {
		return this.author;
	}

	/**
	 * gets group of skin
	 * @return the group
	 */
	public final String getGroup() {
		return this.group;
	}

	/**
	 * gets skin's comment
	 * @return the comment
	 */
	public final String getComment() {
		return this.comment;
	}

	/**
	 * get order value
	 * @return the order
	 */
	public final int getOrder() {
		return this.order;
	}

	/**
	 * enabled if preferred skin type
	 * @return the enabled
	 */
	public final boolean isEnabled() {
		return this.enabled;
	}

}
