/*
 * Loads one skin at a time as a parsed skin.xml tree and answers every lookup from it. loadSkin
 * sets rootElement and skinUrl together. getElement and getElementByAttribute walk the tree from
 * rootElement, and the text getters build on getElement. getSkinResource maps a path inside the
 * skin to a URL using the same rules toResourceUrl uses to find skin.xml. Before a successful
 * loadSkin every getter returns null, and getSkinType falls back to type 1.
 */
package com.solvato.main.view;

import com.solvato.main.view.skinning.UMSkin;

import java.awt.Dimension;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The skin of the older panels: reads skin.xml from a skin jar or skin folder and hands out its
 * elements (paths such as "soundplayer,lcd,label", parts separated by commas), its resources and
 * the skin's description.
 */
public class SkinLoader {

	/**
	 * Created lazily by the synchronized getInstance, so the program has one loader.
	 */
	private static SkinLoader instance;

	private final Logger logger = Logger.getLogger(getClass().getName());

	private URL skinUrl;
	private Element rootElement;

	public static synchronized SkinLoader getInstance() {
		if (instance == null) {
			instance = new SkinLoader();
		}
		return instance;
	}

	/**
	 * Reads skin.xml of the skin at the URL, a jar or a folder. On failure the previous skin is
	 * kept and false is returned.
	 */
	public synchronized boolean loadSkin(URL url) {
		try (InputStream in = toResourceUrl(url, "/skin.xml").openStream()) {
			// The non-validating builder parses without checking the document against a DTD. The
			// fields change only after parsing succeeds, so a broken skin leaves the old tree and
			// URL in place.
			Document doc = new SAXBuilder(false).build(in);
			rootElement = doc.getRootElement();
			skinUrl = url;
			return true;
		} catch (Exception e) {
			logger.log(Level.WARNING, "Couldn't load skin " + url, e);
			return false;
		}
	}

	/**
	 * Turns a path inside a skin into a URL. For a folder URL the path is resolved relative to the
	 * folder. file:/skins/dark/ plus /skin.xml gives file:/skins/dark/skin.xml. file:/skins/dark
	 * has no trailing slash and so resolves against its parent, so its own name is put in front
	 * (dark/skin.xml) to reach the same file. Anything else is treated as a jar:
	 * file:/skins/dark.jar gives jar:file:/skins/dark.jar!/skin.xml.
	 */
	private static URL toResourceUrl(URL url, String path) throws MalformedURLException {
		String p = path.startsWith("/") ? path : "/" + path;
		if ("file".equals(url.getProtocol()) && new File(url.getPath()).isDirectory()) {
			return new URL(url, url.getPath().endsWith("/") ? p.substring(1) : new File(url.getPath()).getName() + p);
		}
		return new URL("jar:" + url.toExternalForm() + "!" + p);
	}

	/**
	 * The element at a comma separated path below the root, or null.
	 */
	public Element getElement(String path) {
		Element current = rootElement;
		if (path == null) {
			return null;
		}
		// Each part names a direct child, with surrounding spaces trimmed. For "skin,name" the
		// result is the name child of the skin child of the root. A missing step ends the walk
		// with null, and with no skin loaded the walk starts at null.
		for (String name : path.split(",")) {
			if (current == null) {
				return null;
			}
			current = current.getChild(name.trim());
		}
		return current;
	}

	/**
	 * The element at the path whose "id" (or "name") attribute is the given value, e.g.
	 * ("soundplayer,button", "barsearch") finds soundplayer/button[@id='barsearch'].
	 */
	public Element getElementByAttribute(String path, String id) {
		// The part after the last comma is the child name and the rest is the parent path. With no
		// comma, the whole path is the child name under the root. Both arguments must be non-null.
		int last = path.lastIndexOf(',');
		Element parent = last < 0 ? rootElement : getElement(path.substring(0, last));
		if (parent == null) {
			return null;
		}
		for (Object o : parent.getChildren(path.substring(last + 1).trim())) {
			Element e = (Element) o;
			// id is tested before name on each child, and the first child in document order that
			// matches either one wins.
			if (id.equals(e.getAttributeValue("id")) || id.equals(e.getAttributeValue("name"))) {
				return e;
			}
		}
		return null;
	}

	/**
	 * The URL of a file inside the skin, or null when no skin is loaded or the path is null.
	 */
	public URL getSkinResource(String path) {
		if (skinUrl == null || path == null) {
			return null;
		}
		try {
			return toResourceUrl(skinUrl, path);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}
	}

	private String text(String path) {
		Element e = getElement(path);
		// Returns the trimmed text, or null when the element is missing; every skin text getter
		// passes that null on.
		return e == null ? null : e.getTextTrim();
	}

	public URL getSkinUrl() {
		return skinUrl;
	}

	public String getSkinName() {
		return text("skin,name");
	}

	public String getSkinAuthor() {
		return text("skin,author");
	}

	public String getSkinCopyright() {
		return text("skin,copyright");
	}

	public String getSkinDescription() {
		return text("skin,description");
	}

	public String getSkinVersion() {
		return text("skin,version");
	}

	/**
	 * The skin type number; a missing or non-numeric type counts as type 1.
	 */
	public int getSkinType() {
		try {
			// Integer.parseInt also throws NumberFormatException on null, so a missing element
			// lands in the same fallback as non-numeric text.
			return Integer.parseInt(text("skin,skintype"));
		} catch (NumberFormatException e) {
			return UMSkin.SKIN_TYPE_1;
		}
	}

	/**
	 * Whether this program version can show the skin.
	 */
	public boolean isCurrentSkinType() {
		return getSkinType() == UMSkin.requiredSkinType;
	}

	public URL getPreviewUrl() {
		Element preview = getElement("skin,preview");
		return preview == null ? null : getSkinResource(preview.getAttributeValue("img"));
	}

	/**
	 * The theme pack of the skin's look and feel, as named by lnf/@src.
	 */
	public String getLnfSource() {
		Element lnf = getElement("lnf");
		return lnf == null ? null : lnf.getAttributeValue("src");
	}

	/**
	 * The window size the skin is made for, or null when the skin names none.
	 */
	public Dimension getSkinSize() {
		Element size = getElement("skin,size");
		if (size == null) {
			return null;
		}
		try {
			// A missing width or height attribute comes back as null from getAttributeValue and
			// fails parsing, so the result is null.
			return new Dimension(Integer.parseInt(size.getAttributeValue("width")),
					Integer.parseInt(size.getAttributeValue("height")));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
