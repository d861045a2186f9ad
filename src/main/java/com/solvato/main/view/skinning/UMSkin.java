/*
 * Loads a skin packaged as a jar, parses its skin.xml into a JDOM document held by one shared
 * instance, and gives the rest of the UI its metadata, fonts, colour schemes and elements.
 * loadAndUseSkin drives the sequence: loadSkin opens the jar, parses skin.xml, compares the
 * declared skin type with requiredSkinType and runs parseInfos to fill the fields. After SKIN_OK,
 * checkSkinForManipulation compares a manifest value with a checksum over the jar's entries. On
 * manipulation or an old format it falls back to the default skin from SystemPreferences. The
 * parsed document and the last verified checksum are cached, so repeated loads of the same skin
 * skip work.
 */
package com.solvato.main.view.skinning;

import com.bley.javax.xml.JDOM_HC;
import com.bley.util.ChecksumGenerator;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.appearance.SkinListObject;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.UMS;
import com.solvato.util.UrlConverter;

import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class UMSkin {
	static final Logger logger=Logger.getLogger(UMSkin.class.getName());
	
	/**
	 * Skin-format numbers. isSkinSupported accepts only the value equal to requiredSkinType, and
	 * readAndCheckSkinType falls back to SKIN_TYPE_1 when a skin declares none.
	 */
	public static final int SKIN_TYPE_1 = 1;
	public static final int SKIN_TYPE_2 = 2;
	public static final int SKIN_TYPE_3 = 3;
	public static final int SKIN_TYPE_4 = 4;
	public static final int SKIN_TYPE_5 = 5;
	public static final int SKIN_TYPE_6 = 6;
	public static final int SKIN_TYPE_7 = 7;
	public static final int SKIN_TYPE_8 = 8;
	public static final int SKIN_TYPE_9 = 9;
	
	public static final int SKIN_TYPE_10 = 10;
	public static final int SKIN_TYPE_11 = 11;
	public static final int SKIN_TYPE_12 = 12;
	public static final int SKIN_TYPE_13 = 13;
	public static final int SKIN_TYPE_14 = 14;
	public static final int SKIN_TYPE_15 = 15;
	public static final int SKIN_TYPE_16 = 16;
	public static final int SKIN_TYPE_17 = 17;
	public static final int SKIN_TYPE_18 = 18;
	public static final int SKIN_TYPE_19 = 19;
	
	public static final int SKIN_TYPE_20 = 20;
	public static final int SKIN_TYPE_21 = 21;
	public static final int SKIN_TYPE_22 = 22;
	public static final int SKIN_TYPE_23 = 23;
	public static final int SKIN_TYPE_24 = 24;
	public static final int SKIN_TYPE_25 = 25;
	public static final int SKIN_TYPE_26 = 26;
	
	/**
	 * Result codes of loadSkin and loadAndUseSkin; only SKIN_OK is positive. loadSkin also returns
	 * the literals -1 and -2, which equal SKIN_CORRUPT and SKIN_OLD_FORMAT.
	 */
	public static final int SKIN_OK = 1;
	public static final int SKIN_CORRUPT = -1;
	public static final int SKIN_OLD_FORMAT = -2;
	public static final int SKIN_MANIPULATED = -3;
	public static final int SKIN_UNSPECIFIED_ERROR = -4;
	public static final int SKIN_OVERSIZE=-5;
	
	/**
	 * Public and not final, so assigning it changes which skin type isSkinSupported accepts.
	 */
	public static int requiredSkinType=SKIN_TYPE_26; // current supported skin-format
	
	private static UMSkin instance;
	
	/**
	 * This counter is raised while the default skin is loaded as a fallback and reset afterwards,
	 * so a SKIN_OLD_FORMAT result for the default skin itself ends the program.
	 */
	private static int noOfdefaultSkinLoading=0; // prevents endless loop when the default skin cannot be loaded either
	
	/**
	 * A single parser shared by every load, configured once in the static block; loadSkin installs
	 * a fresh error handler on it before each parse.
	 */
	private static final SAXBuilder builder;
	private List<UMSkinColorScheme> colorSchemes;
	/**
	 * Builds the titles and messages of the error dialogs from message paths.
	 */
	final UMSwingFactory_HC sf=UMSwingFactory_HC.getUMInstance();
	
	URL       skinURL;
	private JarFile   jarFile;
	private Document  doc;
	private Element   rootElement;
	private String skinCopyright;
	private String skinAuthor;
	private String skinLicence;
	private String skinLicenceName;
	private String skinVersion;
	private URL previewImageURL;
	private String skinDescription;
	private String lnf;
	private String skinName;
	private boolean useNativeLookAndFeel=false;
	/**
	 * Updated in place by parseInfos; getSkinSize hands out this same object, so callers see later
	 * changes.
	 */
	private final Dimension skinSize=new Dimension(1024,768);
	private int skinType=UMSkin.SKIN_TYPE_1;
	/**
	 * Fonts keyed by their id attribute. parseInfos only puts entries and nothing here removes
	 * them, so a font id missing from a newer skin keeps the earlier skin's font.
	 */
	private final Map<String,Font> fonts=new HashMap<String,Font>();
    private InputStream skinXMLIS;
	
	/**
	 * Set true only around the cached reparse in loadSkin and reset in its finally block.
	 */
	private boolean isCurrentlyParsing;
	
   	/**
   	 * lastLoadedURL and cachedDoc are set after a successful parse; lastVerifiedSkinCRC and
   	 * lastVerifiedJarFile are set by a passed integrity check.
   	 */
   	private URL lastLoadedURL = null;
    private Document cachedDoc = null;
    private String lastVerifiedSkinCRC = null;
    private JarFile lastVerifiedJarFile = null;
    /**
     * Used only by the cache branch of loadSkin: a repeat load of the cached URL within 500 ms of
     * the last cached reload returns SKIN_OK at once. Starting from 0, a first cache hit at time t
     * passes, stores t, and a second call at t+200 returns immediately.
     */
    private static long lastParseTime = 0;
    private static final long MIN_PARSE_INTERVAL = 500; // 500ms
	
	static {
        builder = new SAXBuilder();
		builder.setReuseParser(true);
		builder.setValidation(false);
		
        // Validation is switched off through the parser features as well as through setValidation.
        builder.setFeature("http://xml.org/sax/features/validation",            false);
        builder.setFeature("http://apache.org/xml/features/validation/schema",   false);
		builder.setFeature("http://apache.org/xml/features/validation/schema-full-checking", false);
		// do not resolve external entities of skin files
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private UMSkin() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized UMSkin getInstance() {
	   if (instance==null) {
		   instance=new UMSkin();
	   }
	   return(instance);
	}
	
	/**
	 * Starts from SansSerif, size 10, plain and overrides from attributes; for example
	 * name="Dialog" size="12" style="bold" gives Font("Dialog", BOLD, 12). A missing name
	 * attribute yields null rather than the default, and only a non-integer size is caught, so the
	 * size attribute must be present.
	 */
	public static Font parseFont(Element elFont) {
		String fontName="SansSerif";
		int  fontSize=10;
		int  fontStyle=Font.PLAIN;
		
		try { fontName=elFont.getAttributeValue("name"); } catch (Exception e) {}
		try { fontSize=elFont.getAttribute("size").getIntValue(); } catch (org.jdom2.DataConversionException e) {
			logger.log(Level.WARNING, "Skin-Error: font size not correctly specified.",e);
		}
		String fontStyleS;
		// The comparison is case-sensitive, and any other value, including an unknown one, falls
		// back to PLAIN.
		if ((fontStyleS=elFont.getAttributeValue("style"))!=null) {
			// style=plain|bold|italic
			if (fontStyleS.equals("bold"))
				fontStyle=Font.BOLD;
			else if (fontStyleS.equals("italic"))
				fontStyle=Font.ITALIC;
			else fontStyle=Font.PLAIN;
		}
		
        final Font font=new Font(fontName,fontStyle,fontSize);
		
        return(font);
	}
	
	public JarFile getJarFile() {
		return jarFile;
	}

	public  URL getPreviewImageURL() {
		return previewImageURL;
	}
	public  String getSkinAuthor() {
		return skinAuthor;
	}
	public  String getSkinCopyright() {
		return skinCopyright;
	}
	public  String getSkinDescription() {
		return skinDescription;
	}
	public  String getSkinLicence() {
		return skinLicence;
	}
	public  String getSkinLicenceName() {
		return skinLicenceName;
	}
	public  String getSkinName() {
		return skinName;
	}
	public  Dimension getSkinSize() {
		return skinSize;
	}
	public  int getSkinType() {
		return skinType;
	}
	
	public  URL getSkinURL() {
		return skinURL;
	}
	
	public  String getSkinVersion() {
		return skinVersion;
	}
	
	/**
	 * Resolves against rootElement, which is null after a load with freeMemoryAfterLoading set.
	 */
	public Element getElement(String name) {
		return(JDOM_HC.getSubelement(rootElement, name));
	}
	
	/**
	 * Matches a child with the given tag whose id attribute has the given value.
	 */
	public Element getElement(String tagName,String attributeID) {
		Attribute attrID=new Attribute("id", attributeID);
		return(JDOM_HC.getSubelementByAttributeValue(rootElement, tagName,attrID));
	}
	
	/**
	 * For the default size this gives "1024 x 768".
	 */
	public String getSkinResolution() {
		return(getSkinSize().width+" x "+getSkinSize().height);
	}
	
	/**
	 * These checks need parseInfos to have set the licence text; an unset licence throws on the
	 * call to equals.
	 */
	public boolean isUMBasicSkin() {
		return(getSkinLicence().equals("basic"));
	}
	
	/**
	 * An empty licence counts as free here and as home in isUMHomeSkin, so such a skin passes
	 * both.
	 */
	public boolean isUMFreeSkin() {
		if(getSkinLicence().equals("free") || getSkinLicence().length()==0)
			return(true);
		else return(false);
	}
	
	public boolean isUMHomeSkin() {
		if(getSkinLicence().equals("home") || getSkinLicence().length()==0)
			return(true);
		else return(false);
	}
	
	public boolean isUMProfessionalSkin() {
		return(getSkinLicence().equals("professional"));
	}
	
	public boolean isUMProfessionalVESkin() {
		return(getSkinLicence().equals("professional_ve"));
	}
	
	public boolean isUMPrivateCloudSkin() {
		return(getSkinLicence().equals("private_cloud"));
	}
	
	public int loadAndUseSkin(URL skinURL) {
		return(loadAndUseSkin(skinURL,false));
	}
	
	/**
	 * When silent is true the manipulation dialog is suppressed; the fallback and the exit on a
	 * corrupt default skin still happen.
	 */
	public int loadAndUseSkin(URL skinURL,boolean silent) {
		int result=loadSkin(skinURL);
		if (result==UMSkin.SKIN_OK) {
			if(checkSkinForManipulation())  // only check manipulation if skin-format is currently supported!
				result=SKIN_MANIPULATED;
		}		
		// SKIN_CORRUPT has no case, so it is returned to the caller with no dialog and no
		// fallback.
		switch (result) {
			case UMSkin.SKIN_MANIPULATED:
				logger.info("Failed loading skin "+skinURL+". ret-code="+result);
				if(!silent) {
					final String title=sf.createMessageNew("errors/jdialog[@id='skin_corrupt']/title");
					final String msg=sf.createMessageNew("errors/jdialog[@id='skin_corrupt']/message");
					MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(),msg,title);
				}
				// The fallback's own result is discarded; the caller still receives
				// SKIN_MANIPULATED.
				loadDefaultSkin();
				break;
				
			case UMSkin.SKIN_OLD_FORMAT:
				// skin format not supported anymore: use the default skin
				logger.info("Failed loading skin "+skinURL+". old_XPTX skin type. use default skin of current version");
				// The first old-format result raises the counter to 1 and loads the default skin;
				// if that nested call also reports the old format it sees 1 and exits. The counter
				// is reset afterwards, the default skin is stored as the chosen skin, and
				// SKIN_OLD_FORMAT is still returned.
				if(noOfdefaultSkinLoading>0) {
					// prevents endless loop if skin cannot be loaded
					MyUMJOptionPane.showMessageDialog(new UMJFrame("SolvaTo"), "The default skin of SolvaTo is corrupt."
						+" Please reinstall SolvaTo.");
					System.exit(0);
				} else {
					noOfdefaultSkinLoading++;
					loadAndUseSkin(SystemPreferences.getInstance().getDefaultSkin(),silent);
					noOfdefaultSkinLoading=0;
					SystemPreferences.getInstance().setSkin(FileUtils.toFile(SystemPreferences.getInstance().getDefaultSkin()));
				}
				break;
				
			case UMSkin.SKIN_OK:
				// Registers the newly accepted skin URL with HC_Skinning before the look and feel
				// is applied.
				HC_Skinning.setSkinURL(skinURL);
				if (useNativeLookAndFeel()) {
					UMUIManager.switchLookAndFeel();
					UMUIManager.updateAllComponentTrees();
				}
				else {
					final String lnf=getLNF();
					// A "cp:" source names a classpath resource: "cp:/lnf/a.xml" is resolved as
					// "/lnf/a.xml" against this class. A missing resource gives null and the
					// resulting exception is only logged.
					if (lnf.startsWith("cp:")) {
						// resource on the classpath
						try {
							final String lnfRes=lnf.substring(3);
							final URL resource=getClass().getResource(lnfRes);
							resource.openStream();
						} catch (Exception ex) {
							logger.log(Level.WARNING, "", ex);
						}
					} else {
						// relative to skin
						final JarEntry jarE=jarFile.getJarEntry(getLNF());
						if (jarE!=null) {
							try {
								jarFile.getInputStream(jarE);
							} catch (IOException ex) {
								logger.log(Level.WARNING, "", ex);
							}
						}
					}
				}
				break;
		}
		return(result);
	}
	
	/**
	 * Keeps the parsed document so that getElement and getColorSchemes work afterwards.
	 */
	public int loadSkin(URL newSkinURL){
		return(loadSkin(newSkinURL,false));
	}
	
	public boolean useNativeLookAndFeel() {
		return useNativeLookAndFeel;
	}
	
	public String getLNF() {
		return lnf;
	}

	/**
	 * Always non-silent, and the result code is discarded.
	 */
	public void loadDefaultSkin() {
	    loadAndUseSkin(SystemPreferences.getInstance().getDefaultSkin(), false);
	}
	
	@SuppressWarnings("unchecked")
	public int loadSkin(URL newSkinURL,boolean freeMemoryAfterLoading){
	    // The cache branch reuses the parsed document but neither reopens the jar nor rereads the
	    // skin type, so jarFile and skinType stay as the last full load left them.
	    final long currentTime = System.currentTimeMillis();
	    // --- CACHING OPTIMIZATION ---
	    
	    // use the document in the cache to reduce XML-Parsing 
	    // check if we have a valid cache entry for this URL
                if (newSkinURL != null && newSkinURL.equals(lastLoadedURL) && cachedDoc != null) {
                    // if the last load was within the min interval skip the load, return assuming "OK"
                    if (currentTime - lastParseTime < MIN_PARSE_INTERVAL) {
                        return UMSkin.SKIN_OK;
                    }
                    lastParseTime = currentTime;
                    // use the cached content
                    this.doc = cachedDoc;
                    // cachedDoc survives freeMemoryAfterLoading, so a cache hit restores
                    // rootElement for later element lookups.
                    this.rootElement = this.doc.getRootElement();
                    this.skinURL = newSkinURL; 
                    // we still need to call parseInfos to refresh skin data/fonts, etc.
                    try {
                        isCurrentlyParsing = true;
                        // On the event dispatch thread parseInfos runs now; otherwise it is
                        // queued, this method returns SKIN_OK before the fields are refreshed, and
                        // the finally block clears isCurrentlyParsing before the queued work runs.
                        if (SwingUtilities.isEventDispatchThread()) {
                            parseInfos(false);
                        } else {
                            SwingUtilities.invokeLater(() -> parseInfos(false));
                        }
                    } catch (Exception e) {
                    	logger.log(Level.SEVERE, "error Thread-Sync load skin im Cache",e);
                    } finally {
                        isCurrentlyParsing = false;
                    }
                    logger.info("Skin " + this.skinURL + " load skin cache");
                    return UMSkin.SKIN_OK;
                }
	    // --- END CACHING OPTIMIZATION ---
		/* Use array to allow itermediate midification */
		final int[] retCode = new int[] { UMSkin.SKIN_OK };
		// Assigned before the jar is opened, so the error handler and getResource refer to the new
		// skin even when loading fails.
		skinURL = newSkinURL;
		
		logger.info("Loading Skin "+newSkinURL);
		try {
			// Opens a new JarFile on every full load, which is why a full reload repeats the
			// integrity check in checkSkinForManipulation.
			this.jarFile = new JarFile(UrlConverter.toFile(newSkinURL));
			logger.info("Skin "+skinURL+" loaded  = "+jarFile);
		} catch (final IOException  e) {	
			logger.log(Level.WARNING,"Couldn't load skin from  = "+ UrlConverter.toFile(newSkinURL),e);			
			return( UMSkin.SKIN_CORRUPT);
		} 
		
		try{
			// A jar without skin.xml yields a null entry, and the exception from reading it is
			// caught below as SKIN_CORRUPT.
			skinXMLIS= jarFile.getInputStream(jarFile.getJarEntry("skin.xml"));
		}catch (Exception e){
			logger.log(Level.WARNING, "", e);
			return(UMSkin.SKIN_CORRUPT);
		}
		
		// Captured so the anonymous handler can reach this instance's URL and message factory.
		final UMSkin owner = this;
		
		// Replaced on every load because the parser is shared; the handler writes into the retCode
		// array since a captured local cannot be reassigned.
		builder.setErrorHandler(new ErrorHandler() {
			@Override
			public void warning(SAXParseException exception){
				logger.log(Level.WARNING,"Skin error ("+owner.skinURL+")",exception);
				retCode[0]=UMSkin.SKIN_CORRUPT;
			}
			@Override
			public void error(SAXParseException exception){
				logger.log(Level.WARNING,"Skin error on line ="+exception.getLineNumber()+"("+owner.skinURL+")",exception);
				final String title=owner.sf.createMessageNew("setup/dialogs/dialog[@id='skin_corrupt_error']/title");
				final String msg=owner.sf.createMessageNew("setup/dialogs/dialog[@id='skin_corrupt_error']/message");
				// The "$1" placeholder in the message is replaced with the file part of the skin
				// URL.
				MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(),msg.replace("$1", owner.skinURL.getFile()),title);
				retCode[0]=UMSkin.SKIN_CORRUPT;
			}
			@Override
			public void fatalError(SAXParseException exception){
				logger.log(Level.WARNING,"Skin error on line ="+exception.getLineNumber()+"("+owner.skinURL+")+",exception);
				retCode[0]=UMSkin.SKIN_CORRUPT;
			}
		});
		
        try{
            // The cache is updated only after a successful build, so a failed parse keeps the
            // previous cache entry.
            doc=builder.build(skinXMLIS);
            // cache content
            this.lastLoadedURL = newSkinURL;
            this.cachedDoc = doc;
       }catch (final JDOMException e){	
			logger.log(Level.WARNING, "Skin error. Couldn't build skin "+newSkinURL, e);
			return(-1);
       }catch (final IOException e) {
			logger.log(Level.WARNING, "Skin error. Couldn't read skin "+newSkinURL, e);
			return(-1);
       }
		
       rootElement=doc.getRootElement();
       // Must run before isSkinSupported, which reads the skinType set here; any type other than
       // requiredSkinType, including a missing one that stays 1, gives -2.
       readAndCheckSkinType();
       if (!isSkinSupported()){
    	   return(-2);
       }
		
       // Unlike the cache branch, parseInfos runs on the calling thread here.
       parseInfos(freeMemoryAfterLoading);
       logger.info("skin successfully loaded.");
       retCode[0]=UMSkin.SKIN_OK;
       return(retCode[0]);
	}
	
	/**
	 * Reopens skin.xml from the current jar on each call and decodes it as UTF-8; a read failure
	 * logs and returns null.
	 */
	public String getXMLContent(){
		try{
			skinXMLIS= jarFile.getInputStream(jarFile.getJarEntry("skin.xml"));
		}catch (Exception e){
			logger.log(Level.WARNING, "", e);
		}
		try {
			return (IOUtils.toString(skinXMLIS , StandardCharsets.UTF_8));
		} catch (IOException e) {
			logger.log(Level.WARNING,"",e);
		}
		return(null);
	}
	
	/**
	 * Returns true when the skin is judged manipulated. The check is skipped when the same JarFile
	 * object and the same manifest value passed before, which happens after a cache-hit load that
	 * kept the previous jar.
	 */
	public boolean checkSkinForManipulation() {
	    // get the CRC from the manifest
	    final String skinCRC = getSkinCRC();

	    // --- CACHING OPTION ---
	    // compare the opened skin file and its CRC with the last verified ones to skip the check
	    if (skinCRC != null && getJarFile() != null && getJarFile() == this.lastVerifiedJarFile
	            && skinCRC.equals(this.lastVerifiedSkinCRC)) {
	        logger.warning("Skin integrity already verified via cache.");
	        return(false); // skin has already been verified
	    }
	    // Realize check
	    final JarFile jarFile   = getJarFile();
		final Enumeration<JarEntry> entries = jarFile.entries();
		final List <InputStream>allEntries  = new ArrayList<InputStream>(jarFile.size());
		while (entries.hasMoreElements()) {
			final JarEntry jarEntry=entries.nextElement();
			// The manifest is left out of the checksum because it carries the expected value;
			// other META-INF entries are included. Names are compared case-insensitively.
			if (  ! jarEntry.getName().equalsIgnoreCase("meta-inf")
				  &&
				  ! jarEntry.getName().equalsIgnoreCase("meta-inf/manifest.mf")) {
				InputStream is;
				try {
					is = jarFile.getInputStream(jarEntry);
					allEntries.add(is);
				} catch (IOException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}
		}
		final ChecksumGenerator generator=new ChecksumGenerator();
		String skinCRCCalculated=null;
		try {
			// If the checksum or the encrypt step throws, skinCRCCalculated stays null, the
			// comparison below fails and the skin counts as manipulated.
			skinCRCCalculated=UMS.getInstance().encrypt(generator.generateChecksums(allEntries));
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
		}
		// getSkinCRC never returns null, so this call cannot throw.
		if (skinCRC.equals(skinCRCCalculated)) {
			// skin is valid, remember its CRC for the next time it is loaded
            this.lastVerifiedSkinCRC = skinCRC;
            this.lastVerifiedJarFile = jarFile;
			return (false);
		}
		else {
			logger.info("skin "+getInstance().getSkinURL()+" was manipulated!");
			return (true);
		}
	}
	
	/**
	 * Returns the manifest's main attribute "skin-version"; an absent or empty attribute, a
	 * missing manifest or a read error all give "corrupt".
	 */
	public String getSkinCRC(){
		try {
			final Manifest manifest = jarFile.getManifest();
			Attributes manifestAttributes;
			String version;
			if (manifest!=null) {
				manifestAttributes = manifest.getMainAttributes();
				if (manifestAttributes!=null) {
					version= manifestAttributes.getValue("skin-version");
					if (version!=null && version.length()>0)
						return(version);
				}
			}
			return("corrupt");
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return("corrupt");
		}
	}

	/**
	 * Exact equality: both older and newer skin types are rejected.
	 */
	public boolean isSkinSupported () {
		if (getSkinType()==UMSkin.requiredSkinType)
			return(true);
		else return(false);
	}
	
	/**
	 * Built once per loaded skin. parseInfos clears the list so that it is rebuilt from the
	 * current skin.
	 */
	public List<UMSkinColorScheme> getColorSchemes() {
		// Needs rootElement; parseInfos builds the list before it may drop the document, so later
		// calls still find it filled.
		if (colorSchemes==null) {
			@SuppressWarnings("unchecked")
			final List<Element> schemes=getElementNew("lnf/colorschemes").getChildren("colorscheme");
			
			colorSchemes=new ArrayList<UMSkinColorScheme>(schemes.size());
			
			for (final Element schemeElement: schemes) {
				final UMSkinColorScheme scheme=new UMSkinColorScheme(
					schemeElement.getAttributeValue("id"),
					schemeElement.getAttributeValue("name")
				);
				colorSchemes.add(scheme);
			}
		}
		
		return(colorSchemes);
	}
	
	private void parseInfos(boolean freeMemoryAfterLoading) {
		// Cleared so the schemes are rebuilt from the skin just loaded.
		colorSchemes=null;
		skinCopyright= getElementNew("skin/copyright").getTextTrim();
		skinAuthor= getElementNew("skin/author").getTextTrim();
		skinLicence= getElementNew("skin/licence").getTextTrim();
		skinLicenceName= getElementNew("skin/licence_name").getTextTrim();
		skinVersion= getElement("skin,version").getTextTrim();
		final Element elemSkinPreview= getElementNew("skin/preview");
		// The preview image path is resolved inside the skin jar through getResource.
		previewImageURL= getResource(elemSkinPreview.getAttributeValue("img"));
		skinDescription= getElementNew("skin/description").getTextTrim();
		
		// LookAndFeel
		final Element elLNF= getElementNew("lnf");
		lnf= elLNF.getAttributeValue("src");
		
		final Attribute attr;
		// An absent native attribute or one that is not a boolean both give false.
		if ((attr=elLNF.getAttribute("native"))==null)
			useNativeLookAndFeel=false; // attribute doesnt exist
		else {
			try {
				useNativeLookAndFeel=attr.getBooleanValue();
			} catch (DataConversionException ex) {
				useNativeLookAndFeel=false;
			}
		}
		skinName= getElementNew("skin/name").getTextTrim();
		Element sizeElement;
		// A missing size element keeps the previous values; a non-integer width or height resets
		// both to 1024 x 768.
		if ((sizeElement= getElementNew("skin/size"))!=null) {
			try {
				skinSize.width=sizeElement.getAttribute("width").getIntValue();
				skinSize.height=sizeElement.getAttribute("height").getIntValue();
			} catch (DataConversionException ex) {
				skinSize.width=1024;
				skinSize.height=768;
				logger.log(Level.WARNING, "", ex);
			}
		}
		// load fonts
		final Element elFonts;
		// Without an lnf/fonts element the method ends here, so the colour-scheme build and the
		// memory release below do not run.
		if ((elFonts= getElementNew("lnf/fonts"))==null)
			return;
		
		final Iterator iterator;
		for (iterator= (elFonts.getChildren().iterator()); iterator.hasNext();) {
			final Element elFont= (Element)iterator.next();
			final String refid;
			// Font elements without an id are ignored; a repeated id overwrites the earlier font.
			if ((refid=elFont.getAttributeValue("id"))!=null) {
				fonts.put(refid,UMSkin.parseFont(elFont));
			}
		}
		
		// Must run before doc and rootElement are dropped, since getColorSchemes reads the
		// document.
		getColorSchemes(); // parse the colorschemes too
		if (freeMemoryAfterLoading) {
			doc=null;
			rootElement=null;
		}
	}
	
	public void readAndCheckSkinType(){
		// Reset first so that a previous skin's type does not carry over; non-numeric text leaves
		// it at 1, while "26" gives 26.
		skinType=UMSkin.SKIN_TYPE_1;
		final Element elSkinType;
		if ((elSkinType= getElementNew("skin/skintype"))!=null) {
			final String skinTypeStr=elSkinType.getTextTrim();
			try {
				skinType=Integer.parseInt(skinTypeStr);
			} catch (NumberFormatException ex) {
				logger.log(Level.WARNING, "", ex);
			}
		}						
	}
	public Map<String,Font> getFonts() {
		return(fonts);
	}
	
	/**
	 * Builds a jar URL to an entry of the skin: skinURL file:/skins/a.jar and path "/img/p.png"
	 * give "jar:file:/skins/a.jar!/img/p.png". The path is appended directly after "!", so it
	 * needs its leading slash. Returns null when either input is null or the URL is malformed.
	 */
	public URL getResource(String path) {
		URL url=null;
		
		if (skinURL!=null && path!=null) {
			try {
				final String fullPath="jar:"+skinURL.toExternalForm()+"!"+path;
				url=new URL(fullPath);
			} catch (final MalformedURLException ex) {
				logger.log(Level.WARNING, "", ex);
			}
		}
		return(url);
	}

	public Element getElementNew(String name) {
		return(JDOM_HC.getSubelementNew(rootElement,name));
	}
	
	public Element getElementNew(Element parentElement,String name) {
		return(JDOM_HC.getSubelementNew(parentElement,name));
	}
	
	/**
	 * Returns null for an id that no parsed font declared.
	 */
	public Font getFontByRefId(String refid) {
		return(fonts.get(refid));
	}
	
	/**
	 * The colour-scheme id from the preferences is inserted into the lookup path between quotes.
	 */
	public Element getCurrentColorSchemeElement() {
		final String colorSchemeID=SystemPreferences.getInstance().getSkinColorScheme();
		final Element element=getElementNew("lnf/colorschemes/colorscheme[@id='"+colorSchemeID+"']");
		return(element);
	}
	
	public boolean isColorSchemeAvailable(String colorSchemeID) {
		if (getElementNew("lnf/colorschemes/colorscheme[@id='"+colorSchemeID+"']")!=null)
			return(true);
		else return(false);
	}
	
	/**
	 * Editions are tested from Business down to Free, and the first match decides. Each edition
	 * accepts its own tier and every lower one, so Professional accepts professional, basic, home
	 * and free skins. A demo counts like the full edition, and an unknown edition gets false.
	 */
	public boolean isSkinValidForLicence_old(SkinListObject slo) {
		if (slo==null)
			return(false);
		if (PlayerFmod4.isUMBusiness() || PlayerFmod4.isUMBusinessDemo()) {
			if ( !slo.isUMPrivateCloudSkin &&
			     !slo.isUMProfessionalVESkin &&
			     !slo.isUMProfessionalSkin &&
			     !slo.isUMBasicSkin &&
			     !slo.isUMHomeSkin &&
			     !slo.isUMFreeSkin
			    ){
				return(false);
			}
		}
		else if (PlayerFmod4.isUMProEntertain() || PlayerFmod4.isUMProEntertainDemo()) {
			if ( !slo.isUMProfessionalVESkin &&
				 !slo.isUMProfessionalSkin &&
				 !slo.isUMBasicSkin &&
				 !slo.isUMHomeSkin &&
			     !slo.isUMFreeSkin
			    ){
				return(false);
			}
		}
		else if (PlayerFmod4.isUMProfessional() || PlayerFmod4.isUMProfessionalDemo()) {
			if ( !slo.isUMProfessionalSkin &&
				 !slo.isUMBasicSkin &&
				 !slo.isUMHomeSkin &&
			     !slo.isUMFreeSkin
			   ){
				return(false);
			}
		}
		else if (PlayerFmod4.isUMBasic() || PlayerFmod4.isUMBasicDemo()) {
			if (!slo.isUMBasicSkin &&
				!slo.isUMHomeSkin &&
				!slo.isUMFreeSkin)
				return(false);
		}
		else if (PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo()) {
			if (!slo.isUMHomeSkin &&
				!slo.isUMFreeSkin
			   )
				return(false);
		}
		else if (PlayerFmod4.isUMFree()) { 
			if (!slo.isUMFreeSkin)
				return(false);
		}
		else return(false); // not free-, not premium-version == no licence
		
		return(true);
	}

	/**
	 * Narrower than the older variant: each edition accepts only its own tier, except that
	 * Business also accepts professional_ve and professional skins and ProEntertain also accepts
	 * professional ones. An edition matching none of the tests gets false.
	 */
	public boolean isSkinValidForLicence(SkinListObject slo) {
		if (slo==null)
			return(false);
		if (PlayerFmod4.isUMBusiness() || PlayerFmod4.isUMBusinessDemo()) {
			// Business users can select some UMPrivateCcloud skins
			if (!slo.isUMPrivateCloudSkin &&
				!slo.isUMProfessionalVESkin &&
			     !slo.isUMProfessionalSkin
			   ){
				return(false);
			}
		}
		else if (PlayerFmod4.isUMProEntertain() || PlayerFmod4.isUMProEntertainDemo()) {
			// ProEntertain users can select some UMProfessional_VE skins
			if (!slo.isUMProfessionalVESkin &&
			     !slo.isUMProfessionalSkin
			   ){
				return(false);
			}
		}
		else if (PlayerFmod4.isUMProfessional() || PlayerFmod4.isUMProfessionalDemo()) {
			if (!slo.isUMProfessionalSkin)
				return(false);
		}
		else if (PlayerFmod4.isUMBasic() || PlayerFmod4.isUMBasicDemo()) {
			if (!slo.isUMBasicSkin)
				return(false);
		}
		else if (PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo()) {
			if (!slo.isUMHomeSkin)
				return(false);
		}
		else if (PlayerFmod4.isUMFree()) { 
			if (!slo.isUMFreeSkin)
				return(false);
		}
		else return(false); // not free-, not premium-version == no licence
		
		return(true);
	}
}
