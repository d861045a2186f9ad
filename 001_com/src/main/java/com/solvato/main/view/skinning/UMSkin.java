package com.solvato.main.view.skinning;

import com.bley.javax.xml.JDOM_HC;
import com.bley.util.ChecksumGenerator;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.options.appearance.SkinListObject;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.UMS;

import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Singleton holding the state of the one skin loaded last. Every loadSkin call overwrites the URL,
 * jar, document and parsed fields, so getters always describe the most recent load.
 */
public class UMSkin {
	// define the supported skin types
	public final static int SKIN_TYPE_1 = 1;
	public final static int SKIN_TYPE_2 = 2;
	public final static int SKIN_TYPE_3 = 3;
	public final static int SKIN_TYPE_4 = 4;
	public final static int SKIN_TYPE_5 = 5;
	public final static int SKIN_TYPE_6 = 6;
	public final static int SKIN_TYPE_7 = 7;
	public final static int SKIN_TYPE_8 = 8;
	public final static int SKIN_TYPE_9 = 9;
	public final static int SKIN_TYPE_10 = 10;
	public final static int SKIN_TYPE_11 = 11;
	public final static int SKIN_TYPE_12 = 12;
	public final static int SKIN_TYPE_13 = 13;
	public final static int SKIN_TYPE_14 = 14;
	public final static int SKIN_TYPE_15 = 15;
	public final static int SKIN_TYPE_16 = 16;
	public final static int SKIN_TYPE_17 = 17;
	public final static int SKIN_TYPE_18 = 18;
	public final static int SKIN_TYPE_19 = 19;
	public final static int SKIN_TYPE_20 = 20;
	public final static int SKIN_TYPE_21 = 21;
	public final static int SKIN_TYPE_22 = 22;
	public final static int SKIN_TYPE_23 = 23;
	public final static int SKIN_TYPE_24 = 24;
	public final static int SKIN_TYPE_25 = 25;
	public final static int SKIN_TYPE_26 = 26;

	/**
	 * Status codes: SKIN_OK is the only positive value and every failure is negative, so callers
	 * can test for ret == SKIN_OK.
	 */
	public final static int SKIN_OK = 1;
	public final static int SKIN_CORRUPT = -1;
	public final static int SKIN_OLD_FORMAT = -2;
	public final static int SKIN_MANIPULATED = -3;
	public final static int SKIN_UNSPECIFIED_ERROR = -4;
	public final static int SKIN_OVERSIZE = -5;

	/**
	 * Only a skin whose declared type equals this value is accepted. Older and newer types are
	 * both reported as SKIN_OLD_FORMAT.
	 */
	public static int requiredSkinType = SKIN_TYPE_26;

	private static UMSkin instance = null;
	private static int noOfdefaultSkinLoading = 0;
	private static SAXBuilder builder = new SAXBuilder();
	private static Logger logger;
	private Vector<UMSkinColorScheme> colorSchemes;
	private UMSwingFactory_HC sf;

	private URL skinURL;
	private JarFile jarFile;
	private Document doc;
	private Element rootElement;
	private String skinCopyright;
	private String skinAuthor;
	private String skinLicence;
	private String skinLicenceName;
	private String skinVersion;
	private URL previewImageURL;
	private String skinDescription;
	private String lnf;
	private String skinName;
	private boolean useNativeLookAndFeel = false;
	private Dimension skinSize = new Dimension(1024, 768);
	private int skinType = SKIN_TYPE_1;
	private HashMap<String, Font> fonts = new HashMap<String, Font>();
	private InputStream skinXMLIS;
	static {
		// One parser is shared and reused by every load. With validation off, skin.xml is only
		// checked for well-formedness.
		builder.setReuseParser(true);
		builder.setValidation(false);
		builder.setFeature("http://xml.org/sax/features/validation", false);
		builder.setFeature("http://apache.org/xml/features/validation/schema",
				false);
		builder.setFeature(
				"http://apache.org/xml/features/validation/schema-full-checking",
				false);
		// skin files come from outside, so external entities are not resolved
		builder.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature(
				"http://xml.org/sax/features/external-parameter-entities",
				false);
	}

	private UMSkin() {
		logger = Logger.getLogger(getClass().getName());
		sf = UMSwingFactory_HC.getUMInstance();
	}

	/**
	 * @return instance This returns the singleton instance of the
	 *         {@link com.solvato.main.view.skinning.UMSkin UMSkin} class.
	 */
	public synchronized static UMSkin getInstance() {
		// The method is synchronized, so concurrent first calls still create just one instance.
		if (instance == null) {
			instance = new UMSkin();
		}

		return instance;
	}

	/**
	 * This parses the font.
	 * 
	 * @param elFont
	 * @return the Font
	 */
	public static Font parseFont(Element elFont) {
		// These are the fallbacks. Any style other than "bold" or "italic" gives PLAIN, so a bold
		// italic font cannot be expressed.
		String fontName = "SansSerif";
		int fontSize = 10;
		int fontStyle = Font.PLAIN;

		try {
			fontName = elFont.getAttributeValue("name");
		} catch (Exception e) {
		}
		try {
			fontSize = elFont.getAttribute("size").getIntValue();
		} catch (DataConversionException e) {
			logger.log(Level.WARNING,
					"Skin-Error: font size not correctly specified.", e);
		}
		String fontStyleS = elFont.getAttributeValue("style");
		if (fontStyleS != null) {
			if (fontStyleS.equals("bold")) {
				fontStyle = Font.BOLD;
			} else if (fontStyleS.equals("italic")) {
				fontStyle = Font.ITALIC;
			} else {
				fontStyle = Font.PLAIN;
			}
		}
		Font font = new Font(fontName, fontStyle, fontSize);
		return font;
	}

	public JarFile getJarFile() {
		return jarFile;
	}

	/**
	 * @return the previewImageURL
	 */
	public URL getPreviewImageURL() {
		return previewImageURL;
	}

	/**
	 * @return the skinAuthor
	 */
	public String getSkinAuthor() {
		return skinAuthor;
	}

	/**
	 * @return the skinCopyright
	 */
	public String getSkinCopyright() {
		return skinCopyright;
	}

	/**
	 * @return the skinDescription
	 */
	public String getSkinDescription() {
		return skinDescription;
	}

	/**
	 * @return the skinLicence
	 */
	public String getSkinLicence() {
		return skinLicence;
	}

	/**
	 * @return the skinLicenceName
	 */
	public String getSkinLicenceName() {
		return skinLicenceName;
	}

	/**
	 * @return the skinName
	 */
	public String getSkinName() {
		return skinName;
	}

	/**
	 * @return the size
	 */
	public Dimension getSkinSize() {
		return skinSize;
	}

	/**
	 * @return the skinType
	 */
	public int getSkinType() {
		return skinType;
	}

	/**
	 * @return the skinURL
	 */
	public URL getSkinURL() {
		return skinURL;
	}

	/**
	 * @return the version
	 */
	public String getSkinVersion() {
		return skinVersion;
	}

	/**
	 * This returns the subelement with the tag name specified by the name
	 * parameter.
	 * 
	 * @param name
	 * @return the subeleemnt of the root element
	 */
	public Element getElement(String name) {
		return JDOM_HC.getSubelement(rootElement, name);
	}

	/**
	 * This returns the subelement with the tag name specified by the name and id
	 * parameter.
	 * 
	 * @param tagName
	 * @param attributeID
	 * @return the subeleemnt of the root element
	 */
	public Element getElement(String tagName, String attributeID) {
		Attribute attrID = new Attribute("id", attributeID);

		return JDOM_HC
				.getSubelementByAttributeValue(rootElement, tagName, attrID);
	}

	/**
	 * For the default size this gives "1024 x 768".
	 */
	public String getSkinResolution() {
		return getSkinSize().width + " x " + getSkinSize().height;
	}

	public boolean isUMBasicSkin() {
		return getSkinLicence().equals("basic");
	}

	public boolean isUMFreeSkin() {
		// An empty licence string counts as both a free skin and a home skin.
		return getSkinLicence().equals("free")
				|| getSkinLicence().length() <= 0;
	}

	public boolean isUMHomeSkin() {
		return getSkinLicence().equals("home")
				|| getSkinLicence().length() <= 0;
	}

	/**
	 * checks if skin is intended for the professional edition
	 * 
	 * @return
	 */
	public boolean isUMProfessionalSkin() {
		return getSkinLicence().equals("professional");
	}

	/**
	 * checks if skin is intended for the professional/VE edition
	 * 
	 * @return
	 */
	public boolean isUMProfessionalVESkin() {
		return getSkinLicence().equals("professional_ve");
	}

	/**
	 * checks if skin is intended for the private cloud edition
	 * 
	 * @return
	 */
	public boolean isUMPrivateCloudSkin() {
		return getSkinLicence().equals("private_cloud");
	}

	/**
	 * Load a skin.
	 * 
	 * @param skinURL
	 *            URL to skin file
	 * 
	 * @return one of the following: SKIN_OK, SKIN_CORRUPT, SKIN_OLD_FORMAT,
	 *         SKIN_MANIPULATED
	 */
	public int loadAndUseSkin(URL skinURL) {
		return loadAndUseSkin(skinURL, false);
	}

	/**
	 * Load a skin.
	 * 
	 * @param skinURL
	 *            URL to skin file
	 * 
	 * @return one of the following: SKIN_OK, SKIN_CORRUPT, SKIN_OLD_FORMAT,
	 *         SKIN_MANIPULATED
	 */
	public int loadAndUseSkin(URL skinURL, boolean silent) {
		int ret = loadSkin(skinURL);
		if (ret == SKIN_OK) {
			// The checksum test runs only after a successful parse, because it needs the opened
			// jar and its manifest.
			if (checkSkinForManipulation())
				ret = SKIN_MANIPULATED;
		}

		switch (ret) {
		case SKIN_MANIPULATED: {
			logger.info("Failed loading skin " + skinURL + ". ret-code=" + ret);
			if (!silent) {
				String title = sf.createMessageNew(
						"errors/jdialog[@id='skin_corrupt']/title");
				String msg = sf.createMessageNew(
						"errors/jdialog[@id='skin_corrupt']/message");
				MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(),
						msg, title);
			}
			// This fallback goes through the one-argument overload, so the default skin loads
			// non-silently even when silent was requested here.
			loadDefaultSkin();
			break;
		}
		case SKIN_OLD_FORMAT: {
			logger.info("Failed loading skin " + skinURL
					+ ". old_XPTX skin type. use default skin of current version");
			// The counter is raised while the default skin is loaded as a fallback and reset
			// afterwards, so only the default skin itself failing shows a message and exits.
			if (noOfdefaultSkinLoading > 0) {
				MyUMJOptionPane.showMessageDialog((new UMJFrame("MixStudio")),
						"The default skin of MixStudio is corrupt. Please reinstall MixStudio.");
				System.exit(0);
			} else {
				noOfdefaultSkinLoading++;
				loadAndUseSkin(SystemPreferences.getInstance()
						.getDefaultSkin(), silent);
				noOfdefaultSkinLoading = 0;
				SystemPreferences.getInstance().setSkin(
						FileUtils.toFile(SystemPreferences.getInstance()
								.getDefaultSkin()));
			}
			break;
		}

		case SKIN_OK:
			// HC_Skinning receives the skin before the look and feel source is resolved.
			HC_Skinning.loadSkin(skinURL);
			if (useNativeLookAndFeel()) {
				UMUIManager.getInstance().installNativeLookAndFeel();

			} else {
				String lnf = getLNF();
				InputStream in = null;
				// A "cp:" prefix means the look and feel is a classpath resource after stripping
				// the three prefix characters. For example, "cp:/lnf/x.xml" becomes "/lnf/x.xml".
				// Without the prefix, the value is an entry name inside the skin jar.
				if (lnf.startsWith("cp:")) {
					try {
						lnf = lnf.substring(3);
						URL skinFile = getClass().getResource(lnf);
						in = skinFile.openStream();
					} catch (Exception e) {
						logger.log(Level.WARNING, "", e);
					}
				} else {
					JarEntry jarE = jarFile.getJarEntry(getLNF());
					if (jarE != null) {
						try {
							in = jarFile.getInputStream(jarE);
						} catch (IOException e) {
							logger.log(Level.WARNING, "", e);
						}
					}
				}
			}

			break;
		}

		return ret;
	}

	/**
	 * Load a skin.
	 * 
	 * @param _skinURL
	 *            URL to skin file
	 * 
	 * @return one of the following: SKIN_OK, SKIN_CORRUPT, SKIN_OLD_FORMAT
	 */
	public int loadSkin(URL _skinURL) {
		return loadSkin(_skinURL, false);
	}

	public boolean useNativeLookAndFeel() {
		return useNativeLookAndFeel;
	}

	/**
	 * @return the lnf
	 */
	public String getLNF() {
		return lnf;
	}

	public void loadDefaultSkin() {
		loadAndUseSkin(SystemPreferences.getInstance().getDefaultSkin());
	}

	/**
	 * Load a skin.
	 * 
	 * @param _skinURL
	 *            URL to skin file
	 * 
	 * @return one of the following: SKIN_OK, SKIN_CORRUPT, SKIN_OLD_FORMAT
	 */
	public int loadSkin(URL _skinURL, boolean freeMemoryAfterLoading) {
		// A one-element array lets the anonymous ErrorHandler below assign the code from inside
		// the inner class.
		final int[] retCode = { SKIN_OK };
		skinURL = _skinURL;
		logger.info("Loading Skin " + _skinURL);

		try {
			// The path part of the URL is opened as a local file, so the skin must be reachable on
			// the file system.
			jarFile = new JarFile(_skinURL.getFile());
			logger.info("Skin " + skinURL + " loaded  = " + jarFile);
		} catch (IOException e) {
			logger.log(Level.WARNING, "Couldn't load skin from  = "
					+ _skinURL.getFile(), e);
			return SKIN_CORRUPT;
		}

		try {
			// A missing skin.xml entry makes getJarEntry return null. The resulting exception from
			// getInputStream is caught here and reported as SKIN_CORRUPT.
			skinXMLIS = jarFile.getInputStream(jarFile.getJarEntry("skin.xml"));
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			return SKIN_CORRUPT;
		}

		// The builder is static, so its handler is replaced on every load. Messages then name the
		// skinURL of the load in progress.
		builder.setErrorHandler(new ErrorHandler() {
			@Override
			public void warning(SAXParseException exception) {
				logger.log(Level.WARNING, "Skin error (" + skinURL + ")",
						exception);
				retCode[0] = SKIN_CORRUPT;
			}

			@Override
			public void error(SAXParseException exception) {
				logger.log(Level.WARNING,
						"Skin error on line ="
								+ exception.getLineNumber() + "(" + skinURL
								+ ")", exception);
				// Only recoverable errors show a dialog. Warnings and fatal errors are logged
				// only.
				String title = sf.createMessageNew(
						"setup/dialogs/dialog[@id='skin_corrupt_error']/title");
				String msg = sf.createMessageNew(
						"setup/dialogs/dialog[@id='skin_corrupt_error']/message");
				MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(),
						msg.replace("$1", skinURL.getFile()), title);
				retCode[0] = SKIN_CORRUPT;
			}

			@Override
			public void fatalError(SAXParseException exception) {
				logger.log(Level.WARNING,
						"Skin error on line ="
								+ exception.getLineNumber() + "(" + skinURL
								+ ")+", exception);
				retCode[0] = SKIN_CORRUPT;
			}
		});

		try {
			doc = builder.build(skinXMLIS);
		} catch (JDOMException e) {
			logger.log(Level.WARNING,
					"Skin error. Couldn't build skin " + _skinURL, e);
			return SKIN_CORRUPT;
		} catch (IOException e) {
			logger.log(Level.WARNING,
					"Skin error. Couldn't read skin " + _skinURL, e);
			return SKIN_CORRUPT;
		}

		// The skin type is read before any other field. An unsupported skin returns before
		// parseInfos, leaving the previously parsed info fields in place.
		rootElement = doc.getRootElement();

		readAndCheckSkinType();

		if (isSkinSupported() == false) {
			return SKIN_OLD_FORMAT;
		}
		parseInfos(freeMemoryAfterLoading);
		logger.info("skin successfully loaded.");

		retCode[0] = SKIN_OK;
		return retCode[0];
	}

	/**
	 * skin.xml is read again from the archive, so the text reflects the jar entry rather than the
	 * parsed document. A read failure returns null.
	 */
	public String getXMLContent() {
		try {
			skinXMLIS = jarFile.getInputStream(jarFile.getJarEntry("skin.xml"));
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

		try {
			return IOUtils.toString(skinXMLIS);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		return null;
	}

	/**
	 * checks if the skin has been manipulated
	 * 
	 * @return true if skin was manipulated
	 */
	public boolean checkSkinForManipulation() {
		// The expected value is the manifest's "skin-version" attribute, or "corrupt" when that is
		// missing. If computing the checksum throws, the calculated value stays null and the skin
		// counts as manipulated.
		String skinCRC = getSkinCRC();

		JarFile jarFile = getJarFile();
		Enumeration<JarEntry> en = jarFile.entries();
		// Streams are added in the jar's entry order, and that order is what the checksum
		// generator receives.
		Vector<InputStream> v = new Vector<InputStream>(jarFile.size());
		while (en.hasMoreElements()) {
			JarEntry jarEntry = en.nextElement();
			// dont add META-INF entries
			if (jarEntry.getName().toLowerCase().equals("meta-inf") == false
					&& jarEntry.getName().toLowerCase()
							.equals("meta-inf/manifest.mf") == false) {
				try {
					v.add(jarFile.getInputStream(jarEntry));
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		ChecksumGenerator gen = new ChecksumGenerator();
		String skinCRCCalculated = null;
		try {
			skinCRCCalculated = UMS.getInstance().encrypt(
					gen.generateChecksums(v));
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
		}
		if (!skinCRC.equals(skinCRCCalculated)) {
			logger.info(
					"skin " + getInstance().getSkinURL() + " was manipulated!");
			return true;
		}
		return false;
	}

	/**
	 * read the crc of the skin
	 * 
	 * @return String
	 */
	public String getSkinCRC() {
		try {
			// Any missing piece yields the literal "corrupt", which a computed checksum is
			// compared against.
			Manifest manifest = jarFile.getManifest();
			if (manifest == null)
				return "corrupt";

			Attributes manifestAttributes = manifest.getMainAttributes();
			if (manifestAttributes == null)
				return "corrupt";

			String version = manifestAttributes.getValue("skin-version");

			if (version == null || version.length() <= 0)
				return "corrupt";
			return version;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return "corrupt";
		}
	}

	/**
	 * @return true if the skin type is the required one
	 */
	public boolean isSkinSupported() {
		return getSkinType() == requiredSkinType;
	}

	/**
	 * Built once per loaded skin from the document and cached, so later calls work even after the
	 * document has been released. parseInfos clears it for the next skin.
	 */
	public Vector<UMSkinColorScheme> getColorSchemes() {
		if (colorSchemes == null) {
			Element elColorSchemes = getElementNew("lnf/colorschemes");
			List css = elColorSchemes.getChildren("colorscheme");
			colorSchemes = new Vector<UMSkinColorScheme>(css.size());
			for (Object c : css) {
				Element elCC = (Element) c;
				UMSkinColorScheme cs = new UMSkinColorScheme(
						elCC.getAttributeValue("id"),
						elCC.getAttributeValue("name"));
				colorSchemes.add(cs);
			}
		}
		return colorSchemes;
	}

	/**
	 * parses various main informations of a skin
	 */
	private void parseInfos(boolean freeMemoryAfterLoading) {
		colorSchemes = null;
		// Each field is read from a fixed path under the root element.
		skinCopyright = getElementNew("skin/copyright").getTextTrim();
		skinAuthor = getElementNew("skin/author").getTextTrim();
		skinLicence = getElementNew("skin/licence").getTextTrim();
		skinLicenceName = getElementNew("skin/licence_name").getTextTrim();
		skinVersion = getElement("skin,version").getTextTrim();

		Element elemSkinPreview = getElementNew("skin/preview");
		// The preview path is resolved inside the skin jar, and a missing img attribute yields
		// null.
		previewImageURL = getResource(elemSkinPreview.getAttributeValue("img"));
		skinDescription = getElementNew("skin/description").getTextTrim();

		Element elLNF = getElementNew("lnf");
		lnf = elLNF.getAttributeValue("src");

		// A missing or non-boolean "native" attribute means the skin's own look and feel is used.
		Attribute attr = elLNF.getAttribute("native");
		if (attr == null) {
			useNativeLookAndFeel = false;
		} else {
			try {
				useNativeLookAndFeel = attr.getBooleanValue();
			} catch (DataConversionException e) {
				useNativeLookAndFeel = false;
			}
		}

		skinName = getElementNew("skin/name").getTextTrim();
		Element el = getElementNew("skin/size");
		if (el != null) {
			// If either size attribute cannot be converted, both dimensions return to 1024 x 768.
			try {
				skinSize.width = el.getAttribute("width").getIntValue();
				skinSize.height = el.getAttribute("height").getIntValue();
			} catch (DataConversionException e) {
				skinSize.width = 1024;
				skinSize.height = 768;
				logger.log(Level.WARNING, "", e);
			}
		}

		Element elFonts = getElementNew("lnf/fonts");
		// Without an lnf/fonts element the method returns here. Color schemes are then not cached
		// and the document is not released.
		if (elFonts == null) {
			return;
		}
		List elFontsChildren = elFonts.getChildren();
		for (Object o : elFontsChildren) {
			Element elFont = (Element) o;
			String refid = elFont.getAttributeValue("id");

			if (refid != null) {
				fonts.put(refid, parseFont(elFont));

			}
		}

		// The cache must be filled before the document is dropped below, because it is built from
		// rootElement.
		getColorSchemes();

		// After this, getElement, getElementNew and getXMLContent-independent lookups have no root
		// element to search.
		if (freeMemoryAfterLoading) {
			doc = null;
			rootElement = null;
		}
	}

	/**
	 * reads and checks the skin type of a skin
	 */
	public void readAndCheckSkinType() {
		// A missing or non-numeric skintype leaves type 1, which never equals requiredSkinType, so
		// such skins are rejected as old format.
		skinType = SKIN_TYPE_1;

		Element elSkinType = getElementNew("skin/skintype");

		if (elSkinType != null) {
			String skinTypeStr = elSkinType.getTextTrim();
			try {
				skinType = Integer.valueOf(skinTypeStr);
			} catch (NumberFormatException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	/**
	 * @return the fonts
	 */
	public HashMap<String, Font> getFonts() {
		return fonts;
	}

	/**
	 * @param path
	 *            ihn the jar file (skin file).
	 * @return the URL specifed by the path
	 * 
	 */
	public URL getResource(String path) {
		// The path is appended directly after "!", so it should start with "/". For example, skin
		// URL file:/s/a.jar and path /img/p.png give jar:file:/s/a.jar!/img/p.png. A null path or
		// no loaded skin returns null.
		if (this.skinURL != null && path != null) {
			try {
				String p = "jar:" + skinURL.toExternalForm() + "!" + path;
				return new URL(p);
			} catch (MalformedURLException e) {
				logger.log(Level.WARNING, "", e);
			}
		}

		return null;
	}

	/**
	 * This returns the subelement with the tag name specified by the name
	 * parameter.
	 * 
	 * This starts at the root element of the whole skin.xml document.
	 * 
	 * @param name
	 *            the name of the sbuelemnt to search for
	 * @return the subeleemnt of element
	 */
	public Element getElementNew(String name) {
		return JDOM_HC.getSubelementNew(rootElement, name);
	}

	/**
	 * This returns the subelement with the tag name specified by the name
	 * parameter.
	 * 
	 * This starts at an arbritrary root element.
	 * 
	 * @param parentElement
	 *            the root element where we start to search
	 * @param name
	 *            the name of the sbuelemnt to search for
	 * @return the subeleemnt of element
	 */
	public Element getElementNew(Element parentElement, String name) {
		return JDOM_HC.getSubelementNew(parentElement, name);
	}

	/**
	 * Retrieves a font by its refernece id (refid).
	 * 
	 * @param refid
	 * @return font with this refid
	 */
	public Font getFontByRefId(String refid) {
		return (Font) fonts.get(refid);
	}

	/**
	 * Returns the current colorscheme element for the current skin.
	 * 
	 * @return the current colorscheme element for the current skin.
	 */
	public Element getCurrentColorSchemeElement() {
		String colorSchemeID = SystemPreferences.getInstance()
				.getSkinColorScheme();
		// The id from the preferences is inserted between single quotes in the lookup path.
		Element ret = getElementNew(
				"lnf/colorschemes/colorscheme[@id='" + colorSchemeID + "']");
		return ret;
	}

	public boolean isColorSchemeAvailable(String colorSchemeID) {
		Element ret = getElementNew(
				"lnf/colorschemes/colorscheme[@id='" + colorSchemeID + "']");
		return ret != null;
	}

	/**
	 * checks if the skin is valid for the current licence
	 * 
	 * @param slo
	 * 
	 * @return true if valid
	 */
	public boolean isSkinValidForLicence_old(SkinListObject slo) {
		// Tiered rule: each licence accepts its own tier and every lower one. Trial licences count
		// the same as full ones.
		if (slo == null) {
			return false;
		}
		if (Player.isPrivateCloudLicence() || Player.isPrivateCloudTrialLicence()) {
			return (slo != null)
					&& ((slo.isUMPrivateCloudSkin())
							|| (slo.isUMProfessionalVESkin())
							|| (slo.isUMProfessionalSkin())
							|| (slo.isUMBasicSkin()) || (slo.isUMHomeSkin())
							|| (slo.isUMFreeSkin()));
		} else if (Player.isProfessionalVELicence() || Player.isProfessionalVETrialLicence()) {
			return (slo != null)
					&& ((slo.isUMProfessionalVESkin())
							|| (slo.isUMProfessionalSkin())
							|| (slo.isUMBasicSkin()) || (slo.isUMHomeSkin())
							|| (slo.isUMFreeSkin()));
		} else if (Player.isProfessionalLicence() || Player.isProfessionalTrialLicence()) {
			return (slo != null)
					&& ((slo.isUMProfessionalSkin()) || (slo.isUMBasicSkin())
							|| (slo.isUMHomeSkin()) || (slo.isUMFreeSkin()));
		} else if (Player.isBasicLicence() || Player.isBasicTrialLicence()) {
			return (slo != null)
					&& ((slo.isUMBasicSkin()) || (slo.isUMHomeSkin())
							|| (slo.isUMFreeSkin()));
		} else if (Player.isHomeLicence() || Player.isHomeTrialLicence()) {
			return (slo != null)
					&& ((slo.isUMHomeSkin()) || (slo.isUMFreeSkin()));
		} else if (Player.isFreeLicence()) {
			return (slo != null) && ((slo.isUMFreeSkin()));
		}
		return false;
	}
	
	

	/**
	 * checks if the skin is valid for the current licence
	 * 
	 * @param slo
	 * 
	 * @return true if valid
	 */
	public boolean isSkinValidForLicence(SkinListObject slo) {
		// Exact rule: only private cloud and professional VE also accept higher tiers listed here.
		// Basic, home and free accept only their own tier. The free licence has no trial branch,
		// and an unmatched licence yields false.
		if (slo == null) {
			return false;
		}
		
		if (Player.isPrivateCloudLicence() || Player.isPrivateCloudTrialLicence()) {
			return (slo != null) && ((slo.isUMPrivateCloudSkin()) || (slo.isUMProfessionalVESkin())
					|| (slo.isUMProfessionalSkin()));
		} else if (Player.isProfessionalVELicence() || Player.isProfessionalVETrialLicence()) {
			return (slo != null) && ((slo.isUMProfessionalVESkin()) || (slo.isUMProfessionalSkin()));
		} else if (Player.isProfessionalLicence() || Player.isProfessionalTrialLicence()) {
			return (slo != null) && ((slo.isUMProfessionalSkin()));
		} else if (Player.isBasicLicence() || Player.isBasicTrialLicence()) {
			return (slo != null) && ((slo.isUMBasicSkin()));
		} else if (Player.isHomeLicence() || Player.isHomeTrialLicence()) {
			return (slo != null) && ((slo.isUMHomeSkin()));
		} else if (Player.isFreeLicence()) {
			return (slo != null) && ((slo.isUMFreeSkin()));
		}
		return false;
	}
}
