/*
 * Reads skin descriptions from JDOM XML elements and turns them into Swing state: sizes,
 * positions, colours, fonts, borders, background images, custom button and panel UIs, and
 * MigLayout constraints. Most readers look for a <settings> child of the given element and parse
 * its attributes, logging and skipping any that do not convert, so a partial skin still applies.
 * The read* and fill* methods collect values into a SkinSettings object. applyComponentSettings,
 * applySizes and applyLocation later push that object onto a component, while the apply*Style
 * methods read an element and configure a component in one step. Every image path goes through
 * resolveSkinResource, so the shared static skinUrl must be set through setSkinURL before any
 * style with images is applied.
 */
package com.solvato.ui.skinning;

import com.bley.javax.xml.JDOM_HC;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.ui.UMButtonUI;
import com.solvato.ui.UMPanelUI;
import com.solvato.ui.UMStretchableButtonUI;
import com.solvato.ui.UMStretchablePanelUI;
import com.solvato.ui.UMToggleButtonUI;
import com.solvato.ui.DragMoveHandler;
import com.solvato.ui.ImageBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Classe permettant la récuperation des paramètres de skins en fonction des
 * éléments XML du skin.
 * Contient des méthodes utiles pour charger les ui
 */
public class HC_Skinning {
	private static Logger logger = Logger.getLogger(HC_Skinning.class.getName());
    public static final String checkboxBgcOn = "checkbox.bgc.on";
    public static final String checkboxFgcOn = "checkbox.fgc.on";
    public static final String checkboxBgc = "checkbox.bgc";
    public static final String checkboxFgc = "checkbox.fgc";
    public static final String checkboxFgcFocus = "checkbox.fgc.focus";

    /**
     * Matches four comma-separated numbers for the <border insets> attribute, in Insets order top,
     * left, bottom, right; "3,4,5,6" gives Insets(3,4,5,6). It is used with find(), so the numbers
     * may sit inside longer text, unlike the space-separated format that parseInsets expects.
     */
    private static Pattern insetsPattern = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+)");
    /**
     * Location of the skin archive, shared by every caller; resolveSkinResource builds jar: URLs
     * on it and returns null while it is unset.
     */
    public static URL skinUrl;
    /**
     * These values equal the <settings> attribute names the getters read, but the getters use
     * their own string literals, so changing a constant here does not change what is read.
     */
    public static final String layoutParams = "layoutparams";
    public static final String rowParams = "rowparams";
    public static final String columnParams = "columnparams";
    public static final String componentParams = "componentparams";

    public static URL getSkinURL() {
        return skinUrl;
    }

    /**
     * Because the field is static, this changes the archive used by every later image resolution
     * in the whole program.
     */
    public static void setSkinURL(URL skinURL) {
        skinUrl = skinURL;
    }

    /**
     * Récupere les parametres du skin en fonction de l'élément passé
     * @param skinElement
     * @return skinSettings
     */
    public static SkinSettings readSkinSettings( Element skinElement) {
        // Delegates with an empty player suffix, so the plain x and y attributes are read, and
        // location and size start from zero.
        return readSkinSettingsForPlayer(skinElement, "");
    }

    public static void fillSkinSettings( Element skinElement, SkinSettings skinSettings){
        // Passes -1 so that getLocationForPlayer reads the plain x and y attributes without a
        // player suffix.
        fillSkinSettingsForPlayer(skinElement, skinSettings, -1);
    }

    /**
     * Fills skinSettings in place from the <settings>, <background> and <border> children; a null
     * element leaves skinSettings untouched. Size, limits, location and componentParams are always
     * overwritten, while background and border fields are only set when their attributes exist, so
     * values already in skinSettings survive otherwise. A colour that Color.decode cannot parse
     * throws NumberFormatException out of this method after the earlier fields were already
     * written.
     */
    public static void fillSkinSettingsForPlayer( Element skinElement, SkinSettings skinSettings, int playerID) {
    	if (skinElement==null) {
    		return;
    	}
        skinSettings.size = getSkinSize( skinElement);
        skinSettings.minSize = getMinSize( skinElement);
        skinSettings.maxSize = getMaxSize( skinElement);
        skinSettings.location = getLocationForPlayer(skinElement, playerID);
        skinSettings.componentParams = getComponentParams(skinElement);
        applyBackground( skinElement, skinSettings);
        applyBorder( skinElement, skinSettings);
    }

    /**
     * Permet de récuperer le paramètre componentparams du tag settings de l'élément skinElement
     * @param skinElement
     * @return
     */
    public static String getComponentParams(Element skinElement){
        // Requires a non-null element; returns null when there is no <settings> child or no
        // componentparams attribute, and the callers shown then leave the current constraints as
        // they are.
        Element  elSettings = skinElement.getChild("settings");
        if (elSettings!=null) {
             return elSettings.getAttributeValue("componentparams");
        }
        return null;
    }

    
    /**
     * Same lookup as getComponentParams for other attribute names; these three private readers are
     * only used by applyPanelStyle, on the panel's own MigLayout.
     */
    private static String getColumnParams(Element skinElement){
        Element  elSettings = skinElement.getChild("settings");
        if (elSettings!=null) {
             return elSettings.getAttributeValue("columnparams");
        }
        return null;
    }

    private static String getRowParams(Element skinElement){
        Element  elSettings = skinElement.getChild("settings");
        if (elSettings!=null) {
             return elSettings.getAttributeValue("rowparams");
        }
        return null;
    }

    private static String getLayoutParams(Element skinElement){
        Element  elSettings = skinElement.getChild("settings");
        if (elSettings!=null) {
             return elSettings.getAttributeValue("layoutparams");
        }
        return null;
    }

    /**
     * Génére un Dimension qui contient la taille en fonction de l'élément passé
     * @param skinElement
     * @return
     */
    public static Dimension getSkinSize(Element skinElement){
        // A missing width or height stays 0, unlike getMinSize and getMaxSize which use -1 for
        // unset; applyComponentSettings treats a non-positive size as absent.
        Dimension size = new Dimension(0,0);
        if (skinElement==null) {
            return size;
        }
        Element elemSettings = skinElement.getChild("settings");
        if (elemSettings==null) {
            // elemSettings is null at this point, so getXmlPath reports the literal "null" rather
            // than the skin element's path.
            logger.fine("Skin-Error: missing <setting> tag - XML-Path:"+getXmlPath(elemSettings));

            return size;
        }
        Attribute attrWidth = elemSettings.getAttribute("width");
        Attribute attrHeight = elemSettings.getAttribute("height");

        // Width and height are parsed independently: width="120" height="abc" gives Dimension(120,
        // 0) plus one warning for the height.
        if (attrWidth!=null) {
            try {
                size.width = attrWidth.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skinning: Wrong format of 'width' value: " + attrWidth.getValue()+" - XML-Path:"+getXmlPath(elemSettings));
            }
        }
        if (attrHeight!=null) {
            try {
                size.height = attrHeight.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skinning: Wrong format of 'height' value: " + attrHeight.getValue()+" - XML-Path:"+getXmlPath(elemSettings));
            }
        }
        return size;
    }

    /**
     * Permet de récuperer la taille minimal du panel
     * @param skinElement
     * @return
     */
    public static Dimension getMinSize(Element skinElement){
        // -1 marks an unset bound; formatHeightConstraint leaves -1 slots empty, so a missing
        // min_height yields a constraint like "height :h:max".
        Dimension size = new Dimension(-1,-1);
        if (skinElement==null) {
            return size;
        }
        Element elemSettings = skinElement.getChild("settings");
        if (elemSettings==null) {
            return size;
        }
        Attribute attrWidth = elemSettings.getAttribute("min_width");
        Attribute attrHeight = elemSettings.getAttribute("min_height");

        if (attrWidth!=null) {
            try {
                size.width = attrWidth.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skinning: Wrong format of 'min_width' value: " + attrWidth.getValue()+" - XML-Path:"+getXmlPath(elemSettings));
            }
        }
        if (attrHeight!=null) {
            try {
                size.height = attrHeight.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skinning: Wrong format of 'min_height' value: " + attrHeight.getValue()+" - XML-Path:"+getXmlPath(elemSettings));
            }
        }
        return size;
    }

    /**
     * Permet de récuperer la taille maximale du panel
     * @param skinElement
     * @return
     */
    public static Dimension getMaxSize(Element skinElement){
        // Same -1 convention as getMinSize, reading max_width and max_height; a value that fails
        // to parse keeps -1 and logs a warning.
        Dimension size = new Dimension(-1,-1);
        if (skinElement==null) {
            return size;
        }
        Element elemSettings = skinElement.getChild("settings");
        if (elemSettings==null) {
            return size;
        }
        Attribute attrWidth = elemSettings.getAttribute("max_width");
        Attribute attrHeight = elemSettings.getAttribute("max_height");

        if (attrWidth!=null) {
            try {
                size.width = attrWidth.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skinning: Wrong format of 'max_width' value: " + attrWidth.getValue()+" - XML-Path:"+getXmlPath(elemSettings));
            }
        }
        if (attrHeight!=null) {
            try {
                size.height = attrHeight.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skinning: Wrong format of 'max_height' value: " + attrHeight.getValue()+" - XML-Path:"+getXmlPath(elemSettings));
            }
        }
        return size;

    }

    /**
     * Builds a slash-separated path from the root down by prepending each ancestor's qualified
     * name; a <settings> under <panel> under <skin> yields "skin/panel/settings". A null element
     * gives "null".
     */
    private static String getXmlPath(Element skinElement){
        if (skinElement==null) {
            return "null";
        }
        Element parent = skinElement;
        String xmlPath = skinElement.getQualifiedName();
        while( (parent=parent.getParentElement())!=null){
            xmlPath = parent.getQualifiedName()+"/"+xmlPath;
        }
        return xmlPath;
    }

    /**
     * The element must not be null, since getLocationForPlayer calls getChild on it before any
     * check.
     */
    public static Point getSkinLocation(Element skinElement){
        return getLocationForPlayer( skinElement, -1);
    }

    /**
     * Retourne la positon du skin en fonction de l'élément passé
     * @param skinElement
     * @return
     */
    public static Point getLocationForPlayer(Element skinElement, int playerID){
        Point p = new Point(0,0);
        Element elemSettings = skinElement.getChild("settings");
        if (elemSettings==null) {
            return p;
        }
        // A non-negative playerID becomes a suffix, so playerID 2 reads x2 and y2; a negative one
        // reads x and y directly.
        String playerIDS = "";
        if (playerID>=0) {
            playerIDS = String.valueOf(playerID);
        }
        Attribute attX = elemSettings.getAttribute( "x"+playerIDS);
        Attribute attY = elemSettings.getAttribute( "y"+playerIDS);
        // The fallback is all-or-nothing: if x2 exists but y2 does not, both coordinates come from
        // x and y, and x2 is ignored.
        if (attX==null || attY==null) {
            attX = elemSettings.getAttribute( "x");
            attY = elemSettings.getAttribute( "y");
        }

        if (attX!=null) {
            try {
                p.x= attX.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skinning: Wrong format of 'x' value: " + attX.getValue()+" - XML-Path:"+getXmlPath(elemSettings));
            }
        }
        // A y value that fails to parse leaves p.y at 0 without a log entry, while a y missing
        // after the fallback is logged at fine level; a missing x is not logged.
        if (attY!=null) {
            try {
                p.y= attY.getIntValue();
            } catch (DataConversionException ex) {

            }
        } else {
            logger.fine("Skin-Error: Missing <settings> 'y' attribute - XML-Path:"+getXmlPath(elemSettings));
        }
        return p;

    }

    /**
     * Retourne les settings pour le joueur playerID
     * @param skinElement
     * @return skinSettings
     */
    public static SkinSettings readSkinSettingsForPlayer( Element skinElement,
                                                          String playerID) {
        return readSkinSettingsInto( skinElement, playerID,
                                                    new SkinSettings());
    }

    /**
     *
     * @param skinElement
     * @param playerID
     * @param settings
     * @return
     */
    public static SkinSettings readSkinSettingsInto( Element skinElement,
                                                      String playerID,
                                                      SkinSettings settings) {
        // Location and size are replaced with fresh zero objects before anything is read, so even
        // a null element or a missing <settings> child leaves the caller with (0,0) and 0x0 rather
        // than earlier values.
        settings.location = new Point(0, 0);
        settings.size = new Dimension(0, 0);

        if (skinElement==null) {
        return settings;
        }

        Element elemSettings = skinElement.getChild("settings");
        if (elemSettings==null) {
            logger.fine("Skin-Error: Missing <setting> tag. XML-Path:"+getXmlPath( skinElement));
            return settings;
        }
        // playerID is appended as a string suffix, so "3" reads x3 and y3, and the empty string
        // reads x and y.
        Attribute attXID = elemSettings.getAttribute( "x"+playerID);
        Attribute attYID = elemSettings.getAttribute( "y"+playerID);
        Attribute attWidth = elemSettings.getAttribute("width");
        Attribute attHeight = elemSettings.getAttribute("height");

        // get id specific setting's
        if (attXID!=null) {
            try {
                settings.location.x= attXID.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skin-Error: Wrong format of 'x"+playerID+"' value: " + attXID.getValue()+" - XML-Path:"+getXmlPath(skinElement));
            }
        } else {
            // Unlike getLocationForPlayer, the fallback here is per axis: with x3 present and y3
            // absent, x comes from x3 and y from the plain y attribute.
            Attribute attX = elemSettings.getAttribute( "x");
            if (attX!=null) {
                try {
                    settings.location.x= attX.getIntValue();
                } catch (DataConversionException ex) {
                    logger.warning("Skin-Error: Wrong format of 'x' value: " + attX.getValue()+" - XML-Path:"+getXmlPath(skinElement));
                }
            }
        }

        if (attYID!=null) {
            try {
                settings.location.y= attYID.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skin-Error: Wrong format of 'y"+playerID+"' value: " + attYID.getValue()+" - XML-Path:"+getXmlPath(skinElement));
            }
        } else {
            Attribute attY = elemSettings.getAttribute( "y");
            if (attY!=null) {
                try {
                    settings.location.y= attY.getIntValue();
                } catch (DataConversionException ex) {
                    logger.warning("Skin-Error: Wrong format of 'y' value: " + attY.getValue()+" - XML-Path:"+getXmlPath(skinElement));
                }
            }
        }

        // Width and height have no per-player variants; the player suffix appears only in the
        // warning text.
        if (attWidth!=null) {
            try {
                settings.size.width = attWidth.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skin-Error: Wrong format of 'width"+playerID+"' value: " + attWidth.getValue()+" - XML-Path:"+getXmlPath(skinElement));
            }
        }
        if (attHeight!=null) {
            try {
                settings.size.height = attHeight.getIntValue();
            } catch (DataConversionException ex) {
                logger.warning("Skin-Error: Wrong format of 'height"+playerID+"' value: " + attHeight.getValue()+" - XML-Path:"+getXmlPath(skinElement));
            }
        }

        return settings;
    }


    /**
     * Retourne un textfield skinné en fonction du layer passé en paramètre
     * @param elem le layer du skin
     * @param tf le chanmps de text
     */
    public static void applyTextFieldStyle(Element elem, UMJTextField tf) {
        if (elem == null) return;
        // Each colour falls back on its own default when its attribute is absent: black text,
        // white background, black caret. Color.decode accepts forms such as "#RRGGBB" or
        // "0xRRGGBB" and throws NumberFormatException on anything else, which leaves the field
        // unstyled because every setter runs only after all three colours are decoded.
        Color quickSearchFGColor = new Color(0x000000);
        String fgc = elem.getAttributeValue("fgcolor");
        if (fgc != null) {
            quickSearchFGColor = Color.decode(fgc);
        }
        Color quickSearchBGColor = new Color(0xffffff);
        String bgc = elem.getAttributeValue("bgcolor");
        if (bgc != null) {
            quickSearchBGColor = Color.decode(bgc);
        }
        Color quickSearchCaretColor = new Color(0x000000);
        String cc = elem.getAttributeValue("caretcolor");
        if (cc != null) {
            quickSearchCaretColor = Color.decode(cc);
        }
        tf.setForeground(quickSearchFGColor);
        tf.setBackground(quickSearchBGColor);
        tf.setCaretColor(quickSearchCaretColor);
        // The 1-pixel empty border replaces any existing border on every call, whatever the
        // element holds.
        tf.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }


    /**
     * Installe un gestionnaire d'interaction souris sur le component spécifié
     * @param component
     */
    public static void installHoverListener( JComponent component) {
        // One handler object is registered for both button events and motion events, so presses
        // and drags of a single gesture reach the same instance.
        DragMoveHandler handler = new DragMoveHandler( component);
        component.addMouseListener(handler);
        component.addMouseMotionListener(handler);

    }


    /**
     * Copies only the non-null fields of skinSettings onto the component. Unlike
     * applyComponentSettings, it also applies a size of 0 or -1 and sets the preferred, minimum
     * and maximum sizes.
     */
    public static void applySizes( JComponent component, SkinSettings skinSettings){
        if (skinSettings.size!=null){
            component.setSize(skinSettings.size);
        }
        if (skinSettings.preferredSize!=null){
            component.setPreferredSize(skinSettings.preferredSize);
        }
        if (skinSettings.minSize!=null){
            component.setMinimumSize(skinSettings.minSize);
        }
        if (skinSettings.maxSize!=null){
            component.setMaximumSize(skinSettings.maxSize);
        }
    }

    /**
     *
     * @param component
     * @param skinSettings
     */
    public static void applyComponentSettings(JComponent component, SkinSettings skinSettings){
        if (component==null) {
            return;
        }
        // Any exception, such as a null size or location in skinSettings, jumps to the catch
        // below, is logged and skips the remaining steps, leaving the component partly configured.
        try {
            // set visibility
            if (component.isVisible()){
                // Visibility is only ever lowered here: a hidden component stays hidden even when
                // skinSettings.visible is true, and a visible one is hidden when it is false.
                component.setVisible( skinSettings.visible);
            }

            // When the skin hides the component no other setting is applied, so its size, colours
            // and border keep their previous values.
            if (!skinSettings.visible) return;

            //Fixieren der Größe, falls vorhanden
            if (skinSettings.size.width>0 && skinSettings.size.height>0) {
                // Only a size with both sides positive is applied, and it also becomes the
                // preferred size so layouts keep it; getSkinSize's 0 default therefore means leave
                // the size alone.
                component.setSize(skinSettings.size);
                component.setPreferredSize(component.getSize());
            }
            //Fixieren der Position, falls vorhanden
            if (skinSettings.location.x>=0 && skinSettings.location.y>=0) {
                // Both coordinates must be non-negative, so -1 in either leaves the location
                // unchanged, while the (0,0) produced by a missing x and y still moves the
                // component to the origin.
                component.setLocation(skinSettings.location);
            }

            //Setzen vom UI falls component ein Panel.
            if (skinSettings.backgroundImagePath != null) {
	            // The image UI is only installed on JPanels; any other component gets a warning
	            // and keeps its UI.
	            if( component instanceof JPanel) {
	                UMPanelUI ui = new UMPanelUI();
	                ui.setBgPath( resolveSkinResource(skinSettings.backgroundImagePath));
	                ((JPanel)component).setUI( ui);
	                // The background-colour step below sets opacity again in both of its branches,
	                // so the value set here does not last.
	                component.setOpaque(false);
	            } else {
	                logger.warning("Couldnt set UMPanelUI because component isn't an instance of JPanel. "+component.getClass());
	            }
            }

            //Setzen der Hintergrundfarbe
            if (skinSettings.backgroundColor!=null){
                // With no colour in the skin the background is cleared and the component made
                // transparent, even if the image branch above ran; with a colour it becomes
                // opaque.
                component.setBackground(skinSettings.backgroundColor);
                component.setOpaque(true);
            } else {
                component.setBackground(null);
                component.setOpaque(false);
            }

            //Setzen des Bildes als rahmen
            if (skinSettings.borderImagePath!=null) {
                // The border is skipped when the path cannot be resolved, for instance while
                // skinUrl is unset.
                URL url = resolveSkinResource(skinSettings.borderImagePath);
                if (url!=null) {
                    ImageBorder ui = new ImageBorder( component, url, skinSettings.borderInsets);
                    component.setBorder( ui);
                }
            } // if border


            // Component constraints are set through the parent's MigLayout, so the component must
            // already be added to its container; before that this step does nothing.
            if (component.getParent()!=null
                    && component.getParent().getLayout() instanceof MigLayout) {
                MigLayout layout = (MigLayout) component.getParent().getLayout();
                if (skinSettings.componentParams!=null) {
                    layout.setComponentConstraints(component, skinSettings.componentParams);
                }
            }
        }catch (Exception ex){
            logger.log(Level.WARNING,"", ex);
        }
    }


    /**
     * Ignores a null component, null settings, a null location or a location with any negative
     * coordinate, so -1 acts as keep-current-position.
     */
    public static void applyLocation(Component component, SkinSettings settings) {
        if (component == null || settings == null) {
            return;
        }
        if (settings.location != null && settings.location.x >= 0 && settings.location.y >= 0) {
            component.setLocation(settings.location);
        }
    }

    /**
     * Requires a non-null element. The img path is stored as given and only turned into a URL when
     * applyComponentSettings runs; a colour string that Color.decode rejects throws
     * NumberFormatException to the caller.
     */
    public static void applyBackground(Element skinElement, SkinSettings skinSettings) {
        Element elemBG = skinElement.getChild("background");
        if (elemBG != null) {
            String bgImgPath = elemBG.getAttributeValue("img");
            if (bgImgPath != null) {
                skinSettings.backgroundImagePath = bgImgPath;
            }
            String bgColor = elemBG.getAttributeValue("color");
            if (bgColor != null) {
                skinSettings.backgroundColor = Color.decode(bgColor);
            }
        }
    }

    public static void applyBorder(Element skinElement, SkinSettings skinSettings) {
        // Reads <border img> and the comma-separated insets; "2,2,4,4" gives top 2, left 2, bottom
        // 4, right 4.
        Element elemBG = skinElement.getChild("border");
        if (elemBG != null) {
            String borderImgPath = elemBG.getAttributeValue("img");
            if (borderImgPath != null) {
                skinSettings.borderImagePath = borderImgPath;
            }
            String borderInsets = elemBG.getAttributeValue("insets");
            if (borderInsets != null) {
                Matcher m = insetsPattern.matcher(borderInsets);
                // Text without four comma-separated numbers leaves borderInsets unchanged and logs
                // nothing; a number too large for int still matches the pattern but makes
                // Integer.valueOf throw, which is logged.
                if (m.find()) {
                    try {
                        skinSettings.borderInsets = new Insets(Integer.valueOf(m.group(1)),
                                                    Integer.valueOf(m.group(2)),
                                                    Integer.valueOf(m.group(3)),
                                                    Integer.valueOf(m.group(4)));
                    } catch (NumberFormatException e) {
                    	logger.log(Level.WARNING, "", e);
                    }
                }
            }
        }
    }


    public static URL resolveSkinResource(String path) {
        // An empty path is rejected with the same message as a missing skinUrl; a null path with
        // skinUrl set falls through and returns null without logging.
        if (skinUrl == null || (path != null && path.length() == 0)) {
        	logger.warning("Failed getting resource from skin. Error: skinURL not specified");
            return null;
        }
        
        if (path != null) {
           try {
             // Builds a jar URL that names an entry inside the skin archive: skinUrl
             // file:/skins/dark.zip and path /img/bg.png give
             // jar:file:/skins/dark.zip!/img/bg.png. Constructing the URL does not open the
             // archive, so a missing entry is not detected here.
             String p ="jar:"+skinUrl.toExternalForm() + "!" + path;
             URL url = new URL(p);
             return url;
           } catch (MalformedURLException ex) {
             logger.log(Level.WARNING,"Resource url not found: "+path,
                        ex);
             return null;
           }
        }

        return null;

    }

    /**
     * Starts from the checkbox's current colours and font, so any attribute the skin omits keeps
     * its present value; a null element changes nothing.
     */
    public static void applyCheckBoxStyle(Element elemToggleButton, UMJCheckBox checkBox) {
        if (elemToggleButton == null) return;
        Color bgc = checkBox.getToggleButtonBGC();
        Color fgc = checkBox.getToggleButtonFGC();
        Color fgc_focus = checkBox.getToggleButtonFGC_focus();
        Color fgc_on = checkBox.getToggleButtonFGC_on();
        Color bgc_on = checkBox.getToggleButtonBGC_on();
        Font font = checkBox.getFont();
 		Element elem;
		if ((elem = elemToggleButton.getChild("font")) != null) {
        	String str;
			// size is parsed as a float and passed to deriveFont(float), which changes the point
			// size; "12.5" gives a 12.5-point font.
			if ((str = elem.getAttributeValue("size")) != null) {
				try { font = font.deriveFont(Float.valueOf(str).floatValue()); }
				catch (NumberFormatException nfe) { /* leave font default from UI */ }
			}
        	// style is parsed as an int and passed to deriveFont(int), which changes only the
        	// style, using the java.awt.Font values 0 plain, 1 bold, 2 italic and 3 bold italic.
        	// Size is applied first, so the two combine.
        	if ((str = elem.getAttributeValue("style")) != null) {
				try { font = font.deriveFont(Integer.valueOf(str).intValue()); }
				catch (NumberFormatException nfe) { /* keep current style */ }
			}
		}
        if ((elem = elemToggleButton.getChild("colors")) != null) {
        	String str;
			// Colours are only decoded here; an invalid value throws out of the method before any
			// setter below has run.
			if ((str = elem.getAttributeValue("bgcolor")) != null) {
				bgc = Color.decode(str);
			}
        	if ((str = elem.getAttributeValue("fgcolor")) != null) {
				fgc = Color.decode(str);
			}
			if ((str = elem.getAttributeValue("focus")) != null) {
				fgc_focus = Color.decode(str);
			}
        	if ((str = elem.getAttributeValue("fgcolor_on")) != null) {
				fgc_on = Color.decode(str);
			}
			if ((str = elem.getAttributeValue("bgcolor_on")) != null) {
				bgc_on = Color.decode(str);
			}
		}
        // The normal colours also become the component's plain foreground and background, while
        // the _on and _focus colours are stored only through their own setters.
        checkBox.setToggleButtonFGC(fgc);
        checkBox.setToggleButtonBGC(bgc);
        checkBox.setToggleButtonFGC_on(fgc_on);
        checkBox.setToggleButtonBGC_on(bgc_on);
        checkBox.setToggleButtonFGC_focus(fgc_focus);
        checkBox.setForeground(fgc);
        checkBox.setBackground(bgc);
        checkBox.setFont( font);
    }

    /**
     * Permet de récuprer les préférence d'affichages d'un label
     * @param elemLabel
     * @param label
     */
    public static void applyLabelStyle( Element elemLabel, JLabel label) {
        // A missing element hides the label and a present one makes it visible, so reapplying a
        // skin can show labels that an earlier skin hid.
        if (elemLabel == null) {
            label.setVisible( false);
            return;
        } else {
                label.setVisible( true);
        }
        Element elSettings = elemLabel.getChild( "settings");
       
        if (elSettings != null) {
              // Each attribute has its own try block, so a bad or missing one is skipped without
              // affecting the others; a missing opaque or font-size attribute makes getAttribute
              // return null, and the resulting NullPointerException is swallowed.
              try {
                  String foreground = elSettings.getAttributeValue( "foreground");
                  if( foreground!=null) {
                        label.setForeground(Color.decode(foreground));
                  }
              } catch( Exception ex){
              }

              try {
                  String background = elSettings.getAttributeValue( "background");
                  if( background!=null) {
                        label.setBackground(Color.decode(background));
                  }
              }catch( Exception ex){                 
              }
            
               try {
                  boolean opaque = elSettings.getAttribute( "opaque").getBooleanValue();
                  label.setOpaque(opaque);
               } catch( Exception ex){

               }

               try {
                  int fontsize = elSettings.getAttribute( "font-size").getIntValue();
                  // The cast to float matters: deriveFont(float) sets the size, while an int
                  // argument would pick deriveFont(int) and change the style instead;
                  // font-size="14" gives a 14-point font.
                  label.setFont(label.getFont().deriveFont((float)fontsize));
               }catch( Exception ex){
               }                
        }
    }

    public static void applyButtonStyle( Element elemButton, AbstractButton button) {

        // As in applyLabelStyle, visibility follows whether the element exists, on every call.
        if (elemButton == null) {
            button.setVisible( false);
            return;
        } else {
            button.setVisible( true);
        }
        boolean buttonResizable = false;
        Element elSettings = elemButton.getChild( "settings");
        if (elSettings!=null){
             try {
                // A missing or non-boolean resizable attribute throws, is ignored, and leaves the
                // plain, non-stretching UI.
                buttonResizable = elSettings.getAttribute( "resizable").getBooleanValue();
             }catch (Exception ex){                 
             }
             // For a UMJButton the componentparams value is copied even when absent, so null
             // replaces any earlier value.
             if( button instanceof UMJButton){
                 String componentConstraints = elSettings.getAttributeValue("componentparams");
                 ((UMJButton)button).setComponentparams(componentConstraints);
             }
        }

        // Both branches assign to a UMToggleButtonUI variable, so the stretchable and plain button
        // UIs are subtypes of it and the image setters below work on either.
        UMToggleButtonUI buttonUI = null;

        if( buttonResizable) {
            buttonUI = new UMStretchableButtonUI();
            if (elSettings!=null){
                try {
                    // Stretch insets use the space-separated form "top left bottom right"; a
                    // missing attribute passes null to parseInsets, whose NullPointerException is
                    // swallowed so the UI keeps its default insets.
                    Insets insets = parseInsets( elSettings.getAttributeValue( "insets"));
                    ((UMStretchableButtonUI)buttonUI).setStretchInsets( insets);
                }catch (Exception ex){
                }
                try {
                    String staticAreaString = elSettings.getAttributeValue( "static");
                    if( staticAreaString!=null) {
                        // The static area is read as "x y width height"; text that does not match
                        // gives a null rectangle, which is passed on as it is.
                        Rectangle staticArea = parseRectangle( elSettings.getAttributeValue( "static"));
                        ((UMStretchableButtonUI)buttonUI).setStaticArea( staticArea);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                try {
                    String marginStr = elSettings.getAttributeValue( "margin");
                    if (marginStr!=null) {
                        Insets margin = parseInsets( marginStr);
                        if (margin!=null) {
                            // margin goes to the button itself and marginoffset to the UI;
                            // parseInsets never returns null, so a malformed margin sets all four
                            // sides to 0 instead of being skipped.
                            button.setMargin(margin);
                        }
                    }
                }catch (Exception ex){
                }

                try {
                    String marginOffsetStr = elSettings.getAttributeValue( "marginoffset");
                    if (marginOffsetStr!=null) {
                        Insets marginOffset = parseInsets( marginOffsetStr);
                        if (marginOffset!=null) {
                            ((UMStretchableButtonUI)buttonUI).setMarginOffset(marginOffset);
                        }
                    }
                }catch (Exception ex){
                }

            } //if(elSettings
        } else {
            buttonUI = new UMButtonUI();
        }

        Element images = elemButton.getChild( "images");
        if (images != null) {
            String imageOffPath = images.getAttributeValue("off");
            if (imageOffPath != null) {
                // Each path is resolved against the skin archive at the time of this call, so
                // skinUrl must already be set; an unresolvable path gives a null image URL.
                buttonUI.setImageOff( resolveSkinResource(imageOffPath));
            }
            String imageOnPath = images.getAttributeValue("on");
            if (imageOnPath != null) {
                buttonUI.setImageOn( resolveSkinResource(imageOnPath));
            }

            String imgSelected = images.getAttributeValue("selected");
            if (imgSelected != null) {
                buttonUI.setImageSelected( resolveSkinResource(imgSelected));
            } else {
                // Without a selected image the on image is reused; if on is also missing,
                // resolveSkinResource receives null and the selected image becomes null.
                buttonUI.setImageSelected( resolveSkinResource(imageOnPath));
            }

            String imgDeselected = images.getAttributeValue("disabled_selected");
            if (imgDeselected != null) {
                buttonUI.setImageDisabledSelected( resolveSkinResource(imgDeselected));
            }

            String imgDisabled = images.getAttributeValue("disabled");
            if (imgDisabled != null) {
                buttonUI.setImageDisabled( resolveSkinResource(imgDisabled));
            }

            String imgFocus = images.getAttributeValue("focus");
            // Rollover is enabled exactly when a focus image exists, and a missing one clears any
            // earlier focus image.
            if (imgFocus != null) {
                buttonUI.setImageFocus( resolveSkinResource(imgFocus));
                button.setRolloverEnabled( true);
            } else {
                buttonUI.setImageFocus( null);
                button.setRolloverEnabled( false);
            }
        }

        // The font falls back to the look-and-feel's Button.font when the button has none; size
        // and style then work as in applyCheckBoxStyle.
        Font buttonFont = button.getFont();
        if( buttonFont==null){
            buttonFont = UIManager.getFont( "Button.font");
        }
 		Element elemFont;
		if ((elemFont= elemButton.getChild("font")) != null) {
        	String str;
			if ((str = elemFont.getAttributeValue("size")) != null) {
				try { buttonFont = buttonFont.deriveFont(Float.valueOf(str).floatValue()); }
				catch (NumberFormatException nfe) { /* leave font default from UI */ }
			}
        	if ((str = elemFont.getAttributeValue("style")) != null) {
				try { buttonFont = buttonFont.deriveFont(Integer.valueOf(str).intValue()); }
				catch (NumberFormatException nfe) { /* keep current style */ }
			}
		}
        button.setFont( buttonFont);

        Element elemColors;
		if ((elemColors = elemButton.getChild("colors")) != null) {
        	String str;
			if ((str = elemColors.getAttributeValue("bgcolor")) != null) {
				button.setBackground(Color.decode(str));
			}
        	if ((str = elemColors.getAttributeValue("fgcolor")) != null) {
				button.setForeground(Color.decode(str));
			}
		}

        // The skin's componentparams are set on the parent's MigLayout only when the button
        // already sits inside such a parent.
        if( button.getParent()!=null && button.getParent().getLayout() instanceof MigLayout) {
            MigLayout layout = (MigLayout) button.getParent().getLayout();
            String componentConstraints = HC_Skinning.getComponentParams( elemButton);
            if (componentConstraints != null){
                layout.setComponentConstraints( button, componentConstraints);
            }
        }
        // The UI is installed last, after all of its images and insets have been configured.
        button.setUI( buttonUI);
    }

    /**
     * Permet de récuperer les préférence d'un panel et les applique
     * @param elemPanel
     * @param jPanel
     */
    public static void applyPanelStyle( Element elemPanel, JPanel jPanel) {

        // A missing element hides the panel and a present one shows it again.
        if( elemPanel==null){
            jPanel.setVisible( false);
            return;
        } else {
            jPanel.setVisible( true);
        }
        SkinSettings skinSettings = new SkinSettings();
        boolean jPanelResizable = false;

        Element elSettings = elemPanel.getChild( "settings");
        Element elBorder = elemPanel.getChild("border");
        Element elImages = elemPanel.getChild("images");
        if( elSettings!=null){
                // resizable and opaque are read only from <settings>; opacity is applied at the
                // very end and only when skinSettings.opaque is non-null.
                try {
                    jPanelResizable = elSettings.getAttribute( "resizable").getBooleanValue();
                }catch (Exception ex){                 
                }
                try {
                    skinSettings.opaque = elSettings.getAttribute( "opaque").getBooleanValue();
                }catch (Exception ex){
                }

                // Location comes from the plain x and y attributes; without <settings> the new
                // SkinSettings keeps its initial location, and applyLocation ignores a null or
                // negative one.
                skinSettings.location = getSkinLocation( elemPanel);
        }

        UMPanelUI panelUI = null;

        // Only the stretchable UI uses insets, scalemode, staticmode, static, minsizefromimage and
        // the <border> child; the plain UMPanelUI branch ignores all of them.
        if( jPanelResizable) {
            panelUI = new UMStretchablePanelUI();
           
           try{           
                Insets insets = parseInsets(elSettings.getAttributeValue("insets"));
                ((UMStretchablePanelUI)panelUI).setInsets( insets);
            }catch (Exception ex){
            }

            // Attributes read from <images> throw when that child or the attribute is absent; each
            // try block swallows this and the UI keeps its default for that setting.
            try {            
                int scaleMode = elImages.getAttribute("scalemode").getIntValue();
                ((UMStretchablePanelUI)panelUI).setStretchMode( scaleMode);
            }catch (Exception ex){                
            }

            try {
                int staticMode = elImages.getAttribute( "staticmode").getIntValue();
                ((UMStretchablePanelUI)panelUI).setStaticMode(staticMode);
            }catch (Exception ex){
            }

            // jPanelResizable can only be true when <settings> exists, so elSettings is non-null
            // throughout this branch.
            String componentParams = elSettings.getAttributeValue("componentparams");
            if (componentParams != null) {
                 skinSettings.componentParams = componentParams;
            }

            try {           
                String staticAreaString = elSettings.getAttributeValue( "static");
                if( staticAreaString!=null) {
                    Rectangle staticArea = parseRectangle( staticAreaString);
                    ((UMStretchablePanelUI)panelUI).setStaticArea( staticArea);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            try {
               boolean minimumSizeFromImages = elImages.getAttribute("minsizefromimage").getBooleanValue();
               ((UMStretchablePanelUI)panelUI).setMinimumSizeFromImages( minimumSizeFromImages);
            }catch (Exception ex){                                
            }
            if( elBorder!=null) {
                try {
                    String imageBorderPath = elBorder.getAttributeValue("img");
                    Insets  insets = parseInsets( elBorder.getAttributeValue( "insets"));
                    // The border image and its space-separated insets go to the panel UI together;
                    // a failure is printed to standard error and leaves the panel without this
                    // border.
                    panelUI.setBorder(jPanel, resolveSkinResource(imageBorderPath), insets);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        } else {
            panelUI = new UMPanelUI();
        }


        Dimension dimension = null;
        if( elImages!= null) {
            jPanel.isOpaque();
            // The background image applies to both kinds of UI; it is resolved now, so skinUrl
            // must be set.
            String imageBackground = elImages.getAttributeValue("background");
            if (imageBackground != null) {
               panelUI.setBgPath(resolveSkinResource(imageBackground));
            }
        }

        // layoutparams, columnparams and rowparams configure the panel's own MigLayout, while
        // componentparams below places the panel in its parent's MigLayout.
        if( jPanel.getLayout() instanceof net.miginfocom.swing.MigLayout) {
            MigLayout layout = (MigLayout)jPanel.getLayout();
            String layoutConstraints = HC_Skinning.getLayoutParams( elemPanel);
            if( layoutConstraints!=null) {
                layout.setLayoutConstraints(layoutConstraints);
            }
            String columnConstraints = HC_Skinning.getColumnParams( elemPanel);
            if( columnConstraints!=null) {
                layout.setColumnConstraints(columnConstraints);
            }
            String rowConstraints = HC_Skinning.getRowParams( elemPanel);
            if( rowConstraints!=null) {
                layout.setRowConstraints(rowConstraints);
            }
        }

        if( jPanel.getParent()!=null && jPanel.getParent().getLayout() instanceof MigLayout) {
              MigLayout layout = (MigLayout) jPanel.getParent().getLayout();
              String componentConstraints = HC_Skinning.getComponentParams( elemPanel);
              if (componentConstraints != null){
                  layout.setComponentConstraints( jPanel, componentConstraints);
              }
        }
        
		// A failing setUI is logged with the element name and the method carries on, so location
		// and opacity are still applied.
		try {
			jPanel.setUI(  panelUI);
		} catch (Exception e) {
			logger.log( Level.WARNING,
                        String.format( "Element: %s", elemPanel.getQualifiedName()),
						e);
		}
		// Opacity is set after the UI is installed, so the skin's value is the one that remains.
		applyLocation( (Component)jPanel, skinSettings);


        if (skinSettings.opaque!=null){
           jPanel.setOpaque(skinSettings.opaque);
        }
    }

    /**
     * These attributes sit directly on el rather than on a <settings> child, and each is written
     * as "width height", such as minsize="40 20"; an absent attribute leaves its field as it is.
     */
    public static void applySizeAttributes(Element el, SkinSettings skinSettings) {
        Attribute minSize = el.getAttribute("minsize");
        Attribute prefSize = el.getAttribute("prefsize");
        Attribute size = el.getAttribute("size");
        Attribute maxSize = el.getAttribute("maxsize");
        if (minSize != null) {
            skinSettings.minSize = parseDimension(minSize.getValue());
        }
        if (prefSize != null) {
            skinSettings.preferredSize = parseDimension(prefSize.getValue());
        }
        if (size != null) {
            skinSettings.size = parseDimension(size.getValue());
        }
        if (maxSize != null) {
            skinSettings.maxSize = parseDimension(maxSize.getValue());
        }
    }

    /**
     * Expects exactly four space-separated unsigned integers in the order top, left, bottom,
     * right: "2 4 6 8" gives top 2, left 4, bottom 6, right 8. Any other text, including the comma
     * form used by applyBorder, returns all zeros, and a null string throws NullPointerException.
     */
    public static Insets parseInsets(String insetsString) {
        Insets insets = new Insets(0, 0, 0, 0);
        Pattern p = Pattern.compile("(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)");
        Matcher m = p.matcher(insetsString);
        if (m.matches()) {
            // If a number overflows int, the fields already assigned keep their values and the
            // rest stay 0.
            try {
                insets.top = Integer.valueOf(m.group(1)).intValue();
                insets.left = Integer.valueOf(m.group(2)).intValue();
                insets.bottom = Integer.valueOf(m.group(3)).intValue();
                insets.right = Integer.valueOf(m.group(4)).intValue();
            } catch (Exception e) {
            	logger.log(Level.WARNING, "", e);
            }
        }
        return insets;
    }

    public static Dimension parseDimension(String dimensionString) {
        // Accepts two space-separated integers, which may be negative: "-1 200" gives width -1 and
        // height 200. A mismatch such as "200" returns (-1, -1), and a side that overflows int
        // stays -1 on its own.
        Dimension dimension = new Dimension(-1, -1);
        Pattern p = Pattern.compile("(-?\\d+)\\s+(-?\\d+)");
        Matcher m = p.matcher(dimensionString);
        if (m.matches()) {
            try {
                dimension.width = Integer.valueOf(m.group(1)).intValue();
            } catch (NumberFormatException e) {
            	logger.log(Level.WARNING, "", e);
            }
            try {
                dimension.height = Integer.valueOf(m.group(2)).intValue();
            } catch (NumberFormatException e) {
	           	logger.log(Level.WARNING, "", e);
            }
        }
        return dimension;
    }

    public static Rectangle parseRectangle(String staticString) {
        // Returns null rather than an empty rectangle when the text is not four unsigned
        // space-separated integers or a value overflows, so callers can tell no area from a zero
        // rectangle.
        Rectangle staticArea = null;
        Pattern p = Pattern.compile("(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)");
        Matcher m = p.matcher(staticString);
        if (m.matches()) {
            staticArea = new Rectangle();
            try {
                staticArea.x = Integer.valueOf(m.group(1)).intValue();
                staticArea.y= Integer.valueOf(m.group(2)).intValue();
                staticArea.width = Integer.valueOf(m.group(3)).intValue();
                staticArea.height = Integer.valueOf(m.group(4)).intValue();
            } catch (NumberFormatException e) {
            	logger.log(Level.WARNING, "", e);
                staticArea = null;
            }
        }
        return staticArea;
    }

    public static Rectangle parseBounds(String bounds) {
        return parseRectangle(bounds);
    }

    /**
     * Writes the same space-separated order that parseRectangle reads, so "1 2 30 40" round-trips;
     * a negative field is written with a minus sign that parseRectangle does not accept, so it
     * parses back to null.
     */
    public static String formatRectangle(Rectangle bounds) {
        if (bounds == null) {
            return null;
        }
        return String.format(
            "%d %d %d %d", bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * Unlike applyButtonStyle, a null element returns here without changing visibility.
     */
    public static void applyToggleButtonStyle(Element elemToggleButton, UMJToggleButton toggleButton) {
        if (elemToggleButton == null) return;

        boolean buttonResizable = false;
        Element elSettings = elemToggleButton.getChild( "settings");
        if (elSettings!=null){
             try {
                buttonResizable = elSettings.getAttribute( "resizable").getBooleanValue();
             }catch (Exception ex){
             }
        }
        UMToggleButtonUI buttonUI = null;

        if( buttonResizable) {
            buttonUI = new UMStretchableButtonUI();
            if (elSettings!=null){
                try {
                    Insets insets = parseInsets( elSettings.getAttributeValue( "insets"));
                    ((UMStretchableButtonUI)buttonUI).setStretchInsets( insets);
                }catch (Exception ex){
                }
                try {
                    String staticAreaString = elSettings.getAttributeValue( "static");
                    if( staticAreaString!=null) {
                        Rectangle staticArea = parseRectangle( elSettings.getAttributeValue( "static"));
                        ((UMStretchableButtonUI)buttonUI).setStaticArea( staticArea);
                    }
                }catch (Exception ex){
                }

                try {
                    String marginStr = elSettings.getAttributeValue( "margin");
                    if (marginStr!=null) {
                        Insets margin = parseInsets( marginStr);
                        if (margin!=null) {
                            toggleButton.setMargin(margin);
                        }
                    }
                }catch (Exception ex){
                }

                try {
                    String marginOffsetStr = elSettings.getAttributeValue( "marginoffset");
                    if (marginOffsetStr!=null) {
                        Insets marginOffset = parseInsets( marginOffsetStr);
                        if (marginOffset!=null) {
                            ((UMStretchableButtonUI)buttonUI).setMarginOffset(marginOffset);
                        }
                    }
                }catch (Exception ex){
                }

                // componentparams is copied only for a resizable toggle button that has
                // <settings>, and a null value replaces an earlier one.
                if( toggleButton instanceof UMJToggleButton ){
                    try {
                        String componentConstraints = elSettings.getAttributeValue("componentparams");
                        toggleButton.setComponentparams(componentConstraints);
                    }catch (Exception ex){
                    }
                }
            } //if(elSettings
        } else {
            buttonUI = new UMToggleButtonUI();
        }

        Element images = elemToggleButton.getChild( "images");
        if (images != null) {
            String imageOffPath = images.getAttributeValue("off");
            if (imageOffPath != null) {
                buttonUI.setImageOff( resolveSkinResource(imageOffPath));
            }
            String imageOnPath = images.getAttributeValue("on");
            if (imageOnPath != null) {
                buttonUI.setImageOn( resolveSkinResource(imageOnPath));
            }

            String imgSelected = images.getAttributeValue("selected");
            if (imgSelected != null) {
                buttonUI.setImageSelected( resolveSkinResource(imgSelected));
            } else {
                buttonUI.setImageSelected( resolveSkinResource(imageOnPath));
            }

            String imgDeselected = images.getAttributeValue("disabled_selected");
            if (imgDeselected != null) {
                buttonUI.setImageDisabledSelected( resolveSkinResource(imgDeselected));
            }

            String imgDisabled = images.getAttributeValue("disabled");
            if (imgDisabled != null) {
                buttonUI.setImageDisabled( resolveSkinResource(imgDisabled));
            }
            String imgFocus = images.getAttributeValue("focus");
            if (imgFocus != null) {
                buttonUI.setImageFocus( resolveSkinResource(imgFocus));
                toggleButton.setRolloverEnabled( true);
            } else {
                buttonUI.setImageFocus( null);
                toggleButton.setRolloverEnabled( false);
            }

            // on_hover is read only for toggle buttons; when it is absent, any earlier hover image
            // is cleared.
            String imgOnHover = images.getAttributeValue("on_hover");            

            if (imgOnHover != null) {
                buttonUI.setImageOnHover( resolveSkinResource(imgOnHover));
            } else {
                buttonUI.setImageOnHover( null);
            }
        }
        
        // Here the UI is installed before the colours and font are applied, the reverse of the
        // order in applyButtonStyle.
        toggleButton.setUI( buttonUI);

        // Colours start from the toggle button's current values, so each omitted attribute keeps
        // its value; an undecodable colour throws before any setter below runs, with the new UI
        // already installed.
        Color bgc = toggleButton.getToggleButtonBGC();
        Color fgc = toggleButton.getToggleButtonFGC();
        Color fgc_focus = toggleButton.getToggleButtonFGC_focus();
        Color fgc_on = toggleButton.getToggleButtonFGC_on();
        Color bgc_on = toggleButton.getToggleButtonBGC_on();
        Font font = toggleButton.getFont();
        if( font==null){
            font = UIManager.getFont( "Button.font");
        }
 		Element elemFont;
		if ((elemFont= elemToggleButton.getChild("font")) != null) {
        	String str;
			if ((str = elemFont.getAttributeValue("size")) != null) {
				try { font = font.deriveFont(Float.valueOf(str).floatValue()); }
				catch (NumberFormatException nfe) { /* leave font default from UI */ }
			}
        	if ((str = elemFont.getAttributeValue("style")) != null) {
				try { font = font.deriveFont(Integer.valueOf(str).intValue()); }
				catch (NumberFormatException nfe) { /* keep current style */ }
			}
		}

        Element elemColors;
		if ((elemColors = elemToggleButton.getChild("colors")) != null) {
        	String str;
			if ((str = elemColors.getAttributeValue("bgcolor")) != null) {
				bgc = Color.decode(str);
			}
        	if ((str = elemColors.getAttributeValue("fgcolor")) != null) {
				fgc = Color.decode(str);
			}
			 if ((str = elemColors.getAttributeValue("focus")) != null) {
				fgc_focus = Color.decode(str);
			}
        	if ((str = elemColors.getAttributeValue("fgcolor_on")) != null) {
				fgc_on = Color.decode(str);
			}
			if ((str = elemColors.getAttributeValue("bgcolor_on")) != null) {				
				bgc_on = Color.decode(str);
			}
		}

        toggleButton.setToggleButtonFGC( fgc);
        toggleButton.setToggleButtonBGC( bgc);
        toggleButton.setToggleButtonFGC_on( fgc_on);
        toggleButton.setToggleButtonBGC_on( bgc_on);
        toggleButton.setToggleButtonFGC_focus( fgc_focus);
        toggleButton.setForeground(fgc);
        toggleButton.setBackground(bgc);
        toggleButton.setFont( font);

        if( toggleButton.getParent()!=null && toggleButton.getParent().getLayout() instanceof MigLayout) {
            MigLayout layout = (MigLayout) toggleButton.getParent().getLayout();
            String componentConstraints = HC_Skinning.getComponentParams( elemToggleButton);
            if (componentConstraints != null){
                layout.setComponentConstraints( toggleButton, componentConstraints);
            }
        }
    }

    /**
     * Permet de formater la contrainte de hauteur (min:pref:max) d'un objet swing
     * pour le layout
     * @param skinSetting
     * @return
     */
    public static String formatHeightConstraint( SkinSettings skinSetting) {
        // Builds a "height min:pref:max" string and leaves a slot empty for -1: min 20, size -1,
        // max 100 gives "height 20::100". The 0 that getSkinSize returns for a missing height is
        // not treated as unset and yields "height 20:0:100". All three Dimensions must be
        // non-null.
        String s = "height ";
        if (skinSetting.minSize.height != -1) {
            s += skinSetting.minSize.height;
        }
        s += ":";
        if (skinSetting.size.height != -1) {
            s += skinSetting.size.height;
        }
        s += ":";
        if (skinSetting.maxSize.height != -1) {
            s += skinSetting.maxSize.height;
        }

        return s;
    }

    public static String formatLocation(Point location) {
        // The result starts with a space so it can be appended to other constraints: (10, -1)
        // gives " x 10", (-1, 5) gives " , y 5" and null gives " ".
        String s = " ";
        if (location == null) { return s; }
        if (location.x != -1) {
            s += "x " + location.x;
        }
        if (location.y != -1) {
            s += ", y " + location.y;
        }
        return s;
    }


    /**
     * Recupere le constraint componentparams dans elmnt
     */
    public static String findComponentParams(Element eLayer) {
         // Same lookup as getComponentParams, but it accepts a null element, printing a notice to
         // standard output and returning null.
         if( eLayer==null) {
             System.out.println( " element null !!!!!!!!!!!!!!!!!!!");
             return null;
         }            
         Element eSettings = eLayer.getChild( "settings");
        if (eSettings == null) {
                return null;
        }

        String result = eSettings.getAttributeValue( "componentparams");
     if (result != null) {
        return result;
     }
   
      return null;
   }

   public static HashMap<String, Boolean> getModeVisibility( Element element){
        // Each attribute of the modevisibility element becomes one map entry keyed by its name.
        // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" map to
        // false, and without that element the map is empty.
        HashMap<String, Boolean> modeVisibility = new HashMap<>();
        Element childs = JDOM_HC.getSubelementNew( element, "modevisibility");
        if( childs!=null) {
            List<Attribute> attributList = childs.getAttributes();
            for (Attribute attribute : attributList) {

                String mode = attribute.getName();
                Boolean visible = true;
                try {
                    visible = Boolean.valueOf(attribute.getValue());
                }catch( Exception ex) {
                    System.out.println( "getElementVisibilityInModes e = " + ex);
                }


                if( mode!=null) {
                    modeVisibility.put( mode, visible);
                }
            }
        }
        return modeVisibility;
   }
}
