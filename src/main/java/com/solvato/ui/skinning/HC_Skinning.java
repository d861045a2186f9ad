/*
 * Turns skin XML elements into Swing appearance: it reads sizes, positions, colors, fonts, insets
 * and image paths from JDOM elements and applies them to panels, buttons, toggle buttons and check
 * boxes. There are two routes. applySkinSettings and applySkinSettingsForPlayer fill a
 * SkinSettings object, which applySkinToComponent later copies onto a component. The
 * apply*Settings methods for buttons, panels and check boxes read an element and configure the
 * component directly. Every image path is resolved through the static skinURL, so setSkinURL must
 * be called before any image is loaded. Parse failures are mostly logged or ignored, and the
 * previous or default value is kept.
 */
package com.solvato.ui.skinning;

import com.bley.javax.xml.JDOM_HC;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.ui.ImageBorder;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.ui.UMPanelUI;
import com.solvato.ui.UMStretchableButtonUI;
import com.solvato.ui.UMStretchablePanelUI;
import com.solvato.ui.UMToggleButtonUI;
import com.solvato.widgets.ui.UMCheckBox;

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
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class HC_Skinning
{
	/**
	 * Shared by all static methods. Bad numeric attributes are logged as warnings, and missing
	 * settings tags are logged at fine level.
	 */
	private static Logger logger = Logger.getLogger(HC_Skinning.class.getName());

	/**
	 * Used only for the border "insets" attribute, which is comma separated and read with find(),
	 * so extra text around the four numbers is tolerated. The panel and button "insets" attributes
	 * are space separated instead and go through parseInsets.
	 */
	private static Pattern borderInsetsPattern = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+)");
	/**
	 * Path of the skin archive that image paths are resolved inside. While it is null,
	 * getSkinResourceURL logs a warning and every image lookup yields null.
	 */
	private static URL skinURL;

    public HC_Skinning()
    {
    }

    /**
     * Sets the archive used by all later image lookups. UI objects that were already built keep
     * the URLs they were given earlier.
     */
    public static void setSkinURL(URL skinURL) {
		HC_Skinning.skinURL = skinURL;
	}

	/**
	 * Same as applySkinSettingsForPlayer with playerID -1, which means the plain "x"/"y"
	 * attributes are used for the location.
	 */
	public static void applySkinSettings(Element skinElement, SkinSettings skinSettings)
	{
		applySkinSettingsForPlayer(skinElement, skinSettings, -1);
	}

	/**
	 * Fills skinSettings from one skin element: sizes and location come from its settings child,
	 * then background and border come from their own children. A null element leaves skinSettings
	 * unchanged. playerID only affects which location attributes are read (see parseLocation).
	 */
	public static void applySkinSettingsForPlayer(Element skinElement, SkinSettings skinSettings, int playerID)
	{
		if(skinElement == null)
		{
			return;
		}

		skinSettings.size = getSkinSize(skinElement);
		skinSettings.minimumSize = getMinSize(skinElement);
		skinSettings.maximumSize = getMaxSize(skinElement);

		skinSettings.location = parseLocation(skinElement, playerID);
		skinSettings.style = getComponentParams(skinElement);

		applyBackground(skinElement, skinSettings);
		applyBorder(skinElement, skinSettings);
	}

	public static String getComponentParams(Element skinElement)
	{
		Element elSettings;
		if((elSettings = skinElement.getChild("settings")) != null)
		{
			return elSettings.getAttributeValue("componentparams");
		}
		return null;
	}

	/**
	 * Default is 0x0, which applySkinToComponent treats as "no size", because it requires both
	 * sides to be greater than 0. If one attribute is missing or not an integer, only that side
	 * stays 0, so a half-specified size is never applied.
	 */
	private static Dimension getSkinSize(Element skinElement)
	{
		Dimension size = new Dimension(0, 0);

		if(skinElement == null)
			return size;

		Element elemSettings;
		if ((elemSettings = skinElement.getChild("settings")) != null)
		{
			Attribute attrWidth = elemSettings.getAttribute("width");
			Attribute attrHeight = elemSettings.getAttribute("height");
			if(attrWidth != null)
			{
				try
				{
					size.width = attrWidth.getIntValue();
				}catch (DataConversionException e)
				{
					logger.warning("Skinning: Wrong format of 'width' value: " + attrWidth.getValue() + " - XML-Path:" + getXmlPath(elemSettings));
				}
			}

			if(attrHeight != null)
			{
				try
				{
					size.height = attrHeight.getIntValue();
				}catch (DataConversionException e)
				{
					logger.warning("Skinning: Wrong format of 'height' value: " + attrHeight.getValue() + " - XML-Path:" + getXmlPath(elemSettings));
				}
			}
		}else
		{
			// elemSettings is always null in this branch, so the logged path is the literal
			// "null".
			logger.fine("Skin-Error: missing <setting> tag - XML-Path:"+ getXmlPath(elemSettings));
		}

		return size;
	}

	/**
	 * Unlike getSkinSize, the default here is -1 for each side, and a missing settings child
	 * returns silently. Each side is parsed on its own, so a width of 50 with no min_height gives
	 * (50, -1).
	 */
	private static Dimension getMinSize(Element skinElement)
	{
		Dimension size = new Dimension(-1, -1);

		if(skinElement == null)
			return size;

		Element elemSettings;
		if ((elemSettings = skinElement.getChild("settings")) == null)
		{
			return size;
		}

		Attribute attrWidth = elemSettings.getAttribute("min_width");
		Attribute attrHeight = elemSettings.getAttribute("min_height");
		if(attrWidth != null)
		{
			try
			{
				size.width = attrWidth.getIntValue();
			}catch (DataConversionException e)
			{
				logger.warning("Skinning: Wrong format of 'min_width' value: " + attrWidth.getValue() + " - XML-Path:" + getXmlPath(elemSettings));
			}
		}
		if(attrHeight != null)
		{
			try
			{
				size.height = attrHeight.getIntValue();
			}catch (DataConversionException e)
			{
				logger.warning("Skinning: Wrong format of 'min_height' value: " + attrHeight.getValue() + " - XML-Path:" + getXmlPath(elemSettings));
			}
		}


		return size;
	}

	/**
	 * Mirrors getMinSize for max_width and max_height. The default is -1 for each side, and a bad
	 * value is logged and leaves that side at -1.
	 */
	private static Dimension getMaxSize(Element skinElement)
	{
		Dimension size = new Dimension(-1, -1);

		if(skinElement == null)
			return size;

		Element elemSettings;
		if ((elemSettings = skinElement.getChild("settings")) == null)
		{
			return size;
		}

		Attribute attrWidth = elemSettings.getAttribute("max_width");
		Attribute attrHeight = elemSettings.getAttribute("max_height");
		if(attrWidth != null)
		{
			try
			{
				size.width = attrWidth.getIntValue();
			}catch (DataConversionException e)
			{
				logger.warning("Skinning: Wrong format of 'max_width' value: " + attrWidth.getValue() + " - XML-Path:" + getXmlPath(elemSettings));
			}
		}

		if(attrHeight != null)
		{
			try
			{
				size.height = attrHeight.getIntValue();
			}catch (DataConversionException e)
			{
				logger.warning("Skinning: Wrong format of 'max_height' value: " + attrHeight.getValue() + " - XML-Path:" + getXmlPath(elemSettings));
			}
		}

		return size;
	}

	/**
	 * Builds a slash-joined path from the document root down to the element, for log messages
	 * only. For example, a settings element under button under skin gives "skin/button/settings".
	 * A null element gives "null".
	 */
	private static String getXmlPath(Element skinElement)
	{
		if (skinElement == null)
			return "null";

		Element parent = skinElement;
		String xmlPath = skinElement.getQualifiedName();
		while ((parent = parent.getParentElement()) != null)
		{
			xmlPath = parent.getQualifiedName() + "/" + xmlPath;
		}
		return xmlPath;
	}

	/**
	 * The caller must pass a non-null element. If there is no settings child the result is (0,0),
	 * which applySkinToComponent and applyPanelSettings still apply, because both accept
	 * coordinates of 0 or more.
	 */
	private static Point parseLocation(Element skinElement, int playerID)
	{
		Point p = new Point(0,0);
		Element elemSettings;
		if ((elemSettings = skinElement.getChild("settings")) == null)
			return p;

		// A negative playerID leaves the suffix empty, so the plain "x"/"y" attributes are read.
		// For playerID 2 the attributes "x2"/"y2" are read first.
		String playerIDS = "";
		if(playerID >= 0)
			playerIDS = String.valueOf(playerID);

		Attribute attX = elemSettings.getAttribute("x" + playerIDS);
		Attribute attY = elemSettings.getAttribute("y" + playerIDS);

		// The player-specific pair is used only when both attributes exist. If "x2" is present but
		// "y2" is missing, both fall back to plain "x"/"y", so coordinates from different sets are
		// never mixed.
		if(attX == null || attY == null)
		{
			attX = elemSettings.getAttribute("x");
			attY = elemSettings.getAttribute("y");
		}
		if(attX != null)
		{
			try
			{
				p.x = attX.getIntValue();
			}catch (DataConversionException e)
			{
				logger.warning("Skinning: Wrong format of 'x' value: " + attX.getValue() + " - XML-Path:" + getXmlPath(elemSettings));
			}
		}

		// A non-integer y is ignored without a log entry and stays 0. Only a missing y is logged,
		// at fine level.
		if(attY != null)
		{
			try
			{
				p.y = attY.getIntValue();
			}catch (DataConversionException e)
			{
			}
		}else
		{
			logger.fine("Skin-Error: Missing <settings> 'y' attribute - XML-Path:"+ getXmlPath(elemSettings));
		}

		return p;
	}

	/**
	 * Registers one SkinningElementsMotionListener as both mouse listener and mouse motion
	 * listener on the component. Each call adds another listener pair.
	 */
	public static void attachMotionListener(JComponent component)
	{
		SkinningElementsMotionListener l = new SkinningElementsMotionListener(component);
		component.addMouseListener(l);
		component.addMouseMotionListener(l);

	}



	/**
	 * Copies a filled SkinSettings onto a component in this order: visibility, size, location,
	 * background image, background color, border image, and parent MigLayout constraints. Any
	 * runtime exception is logged, and the steps after it are skipped. A null component is
	 * ignored, but skinSettings must not be null.
	 */
	public static void applySkinToComponent(final JComponent component, final SkinSettings skinSettings)
	{
		if(component == null)
		{
			return;
		}

		try
		{

			// Visibility is only ever reduced here. A component that is already hidden stays
			// hidden even when enabled is true, and a visible one is hidden when enabled is false.
			if(component.isVisible())
			{
				component.setVisible(skinSettings.enabled);
			}

			// A disabled skin stops here, so none of its size, image or color values reach the
			// component.
			if(!skinSettings.enabled)
			{
				return;
			}

			// SetSize
			if(skinSettings.size.width > 0 && skinSettings.size.height > 0)
			{
				// The preferred size is copied from the size just set, so layout managers such as
				// MigLayout respect it and do not override it on the next layout pass.
				component.setSize(skinSettings.size);
				component.setPreferredSize(component.getSize());
			}


			// SetPosition
			if(skinSettings.location.x >= 0 && skinSettings.location.y >= 0)
				component.setLocation(skinSettings.location);

			// SetBackground-Image
			if(skinSettings.text != null)
			{
				// skinSettings.text holds the background image path set by applyBackground. Only
				// JPanels can show it, through a fresh UMPanelUI. Other components only get a
				// warning.
				if(component instanceof JPanel)
				{
					UMPanelUI panelUI = new UMPanelUI();
					panelUI.setBgPath(getSkinResourceURL(skinSettings.text));
					((JPanel) component).setUI(panelUI);
					// This setOpaque(false) is overwritten right below: the color step always sets
					// opacity again, so the final opacity depends only on backgroundColor.
					component.setOpaque(false);
				}else
				{
					logger.warning("Couldnt set UMPanelUI because component isn't an instance of JPanel. " + component.getClass());
				}
			}

			// SetBackground-Color
			if(skinSettings.backgroundColor != null)
			{
				// A color makes the component opaque so that Swing fills it with that color.
				// Having no color clears the background and makes it transparent, so a panel
				// background image can show through.
				component.setBackground(skinSettings.backgroundColor);
				component.setOpaque(true);
			}else
			{
				component.setBackground(null);
				component.setOpaque(false);
			}

			// SetBorder
			URL url;
			// skinSettings.tooltip holds the border image path set by applyBorder, and
			// skinSettings.margin holds its insets. If the URL cannot be built, the existing
			// border is left in place.
			if(skinSettings.tooltip != null)
			{
				if((url = getSkinResourceURL(skinSettings.tooltip)) != null)
				{
					ImageBorder imageBorder = new ImageBorder(component, url, skinSettings.margin);
					component.setBorder(imageBorder);
				}

			}

			// Constraints can only be set on the parent's layout. Without a parent, or with a
			// non-MigLayout parent, skinSettings.style is silently unused.
			if(component.getParent() != null && component.getParent().getLayout() instanceof MigLayout)
			{
				MigLayout layout = (MigLayout)component.getParent().getLayout();
				// SetMigLayout-Style
				if(skinSettings.style != null)
				{
					layout.setComponentConstraints(component, skinSettings.style);
				}
			}
		}catch(Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}
	}

	public static void applyBackground(Element skinElement, SkinSettings skinSettings)
	{
		// Lies <background> Konfiguration aus dem Skin aus
		Element elemBG;
		if((elemBG = skinElement.getChild("background")) != null)
		{
			// Lies Hintergrundbild aus
			String bgImgPath;
			if((bgImgPath = elemBG.getAttributeValue("img")) != null)
			{
				skinSettings.text = bgImgPath;
			}
			// Lies Hintergrundfarbe aus
			String bgColor;
			if((bgColor = elemBG.getAttributeValue("color")) != null)
			{
				skinSettings.backgroundColor = Color.decode(bgColor);
			}
		}
	}

	private static void applyBorder(Element skinElement, SkinSettings skinSettings)
	{
		// Lies <border> Konfiguration aus dem Skin aus
		Element elemBG;
		if((elemBG = skinElement.getChild("border")) != null)
		{
			// Lies Rahmenbild aus
			String borderImgPath;
			if((borderImgPath = elemBG.getAttributeValue("img")) != null)
			{
				skinSettings.tooltip = borderImgPath;
			}
			// Lies Rahmen-Insets aus
			String borderInsets;
			if((borderInsets = elemBG.getAttributeValue("insets")) != null)
			{
				Matcher m = borderInsetsPattern.matcher(borderInsets);
				if(m.find())
				{
					try
					{
						// Integer.valueOf can still fail on digit runs too long for an int. That
						// case is caught and logged, and margin stays unchanged.
						skinSettings.margin = new Insets(Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2)), Integer.valueOf(m.group(3)), Integer.valueOf(m.group(4)));


					}catch (NumberFormatException e)
					{
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}
	}

	/**
	 * tries to get the resource from the skin jar referenced by the skinURL
	 * @param path
	 * @return
	 */
	private static URL getSkinResourceURL(String path)
	{
		// A null path passes this check. If skinURL is set, a null path falls through and returns
		// null without a log entry, which is how the "selected" fallback in the button methods
		// ends up with no image when "on" is missing as well.
		if (skinURL == null || (path != null && path.length() == 0))
		{
			logger.warning("Failed getting resource from skin. Error: skinURL not specified");
		} else
		{


			if(path != null)
			{
				try
				{
					// The result is a jar URL of the form "jar:" + archive URL + "!" + path, so
					// path must start with "/" to name an entry at the archive root. Building the
					// URL does not check that the entry exists.
					String p = "jar:" + skinURL.toExternalForm() + "!" + path;
					return new URL(p);

				}catch(MalformedURLException e)
				{
					logger.log(Level.WARNING, "Resource url not found: " + path, e);
				}
			}
		}
		return null;
	}



	/**
	 * Starts from the check box's current colors and font and overrides only the attributes that
	 * are present, so omitted attributes keep their values. A null element leaves the check box
	 * untouched. The normal colors are also written as the plain foreground and background.
	 */
	public static void applyCheckBoxSettings(final Element elemToggleButton, final UMCheckBox checkBox) {
		if (elemToggleButton == null) {
			return;
		}

		Color bgc = checkBox.getToggleButtonBGC();
		Color fgc = checkBox.getToggleButtonFGC();
		Color fgcFocus = checkBox.getToggleButtonFGC_focus();
		Color fgcOn = checkBox.getToggleButtonFGC_on();
		Color bgcOn = checkBox.getToggleButtonBGC_on();
		Font font = checkBox.getFont();

		Element elemFont;
		if ((elemFont = elemToggleButton.getChild("font")) != null)
		{
			String size;
			if ((size = elemFont.getAttributeValue("size")) != null) {
				try {
					// Float.valueOf parses the size as a float, so the float overload of
					// deriveFont is chosen and the point size changes. A value that is not a
					// number is ignored.
					font = font.deriveFont(Float.valueOf(size).floatValue());
				} catch (NumberFormatException e) {
				}
			}
			String style;
			if ((style = elemFont.getAttributeValue("style")) != null) {
				try {
					// An int selects the style overload of deriveFont, which takes the
					// java.awt.Font constants: 0 plain, 1 bold, 2 italic, 3 bold italic.
					font = font.deriveFont(Integer.valueOf(style).intValue());
				} catch (NumberFormatException e) {
				}
			}
		}

		Element elemColors;
		if ((elemColors = elemToggleButton.getChild("colors")) != null) {
			String bgColor;
			if ((bgColor = elemColors.getAttributeValue("bgcolor")) != null) {
				// Color.decode throws NumberFormatException on a malformed value. Nothing here
				// catches it, so the exception escapes and none of the colors below are written
				// back.
				bgc = Color.decode(bgColor);
			}

			String fgColor;
			if ((fgColor = elemColors.getAttributeValue("fgcolor")) != null) {
				fgc = Color.decode(fgColor);
			}

			String focusColor;
			if ((focusColor = elemColors.getAttributeValue("focus")) != null) {
				fgcFocus = Color.decode(focusColor);
			}

			String fgColorOn;
			if ((fgColorOn = elemColors.getAttributeValue("fgcolor_on")) != null) {
				fgcOn = Color.decode(fgColorOn);
			}

			String bgColorOn;
			if ((bgColorOn = elemColors.getAttributeValue("bgcolor_on")) != null) {
				bgcOn = Color.decode(bgColorOn);
			}
		}

		checkBox.setToggleButtonFGC(fgc);
		checkBox.setToggleButtonBGC(bgc);
		checkBox.setToggleButtonFGC_on(fgcOn);
		checkBox.setToggleButtonBGC_on(bgcOn);
		checkBox.setToggleButtonFGC_focus(fgcFocus);

		checkBox.setForeground(fgc);
		checkBox.setBackground(bgc);

		checkBox.setFont(font);
	}

	public static void applyButtonSettings(final Element elemButton, final AbstractButton button)
	{
		if(elemButton == null)
		{
			button.setVisible(false);
			return;
		}

		button.setVisible(true);


		boolean buttonResizable = false;
		Element elSettings;
		if ((elSettings = elemButton.getChild("settings")) != null)
		{
			try
			{
				// A missing "resizable" attribute makes getAttribute return null. The resulting
				// exception is swallowed, and the button keeps the non-stretchable UI.
				buttonResizable = elSettings.getAttribute("resizable").getBooleanValue();
			} catch (Exception e)
			{
			}

			if(button instanceof UMJButton)
			{
				// Only a UMJButton stores the componentparams string. It may be null if the
				// attribute is missing.
				String componentConstraints = elSettings.getAttributeValue("componentparams");
				((UMJButton)button).setComponentparams(componentConstraints);
			}

		}

		// -------------------------
		MigLayout layout = null;
		UMToggleButtonUI buttonUI;
		if(buttonResizable)
		{
			// The stretchable UI reads four settings attributes, each in its own try block, so one
			// bad or missing value does not stop the others. parseInsets returns zero insets when
			// the text does not match.
			buttonUI = new UMStretchableButtonUI();
			if (elSettings != null)
			{
				try
				{
					Insets insets = parseInsets(elSettings.getAttributeValue("insets"));
					((UMStretchableButtonUI) buttonUI).setSliceInsets(insets);
				} catch (Exception e)
				{
				}
				try
				{
					String attributeValue;
					if ((attributeValue = elSettings.getAttributeValue("static")) != null)
					{
						// parseStaticArea returns null for text that is not four space-separated
						// numbers, so contentBounds can be set to null here.
						Rectangle staticArea = parseStaticArea(elSettings.getAttributeValue("static"));
						((UMStretchableButtonUI)buttonUI).contentBounds = staticArea;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				try
				{
					String marginStr;
					if ((marginStr = elSettings.getAttributeValue("margin")) != null)
					{
						Insets margin = parseInsets(marginStr);
						button.setMargin(margin);
					}
				} catch (Exception e)
				{
				}
				try
				{
					String marginOffsetStr;
					if ((marginOffsetStr = elSettings.getAttributeValue("marginoffset")) != null)
					{
						Insets marginOffset = parseInsets(marginOffsetStr);
						((UMStretchableButtonUI)buttonUI).extraInsets = marginOffset;
					}
				} catch (Exception e)
				{
				}

			}

		}else
		{
			buttonUI = new UMToggleButtonUI();
		}
		// -------------------------

		Element images;
		if((images = elemButton.getChild("images")) != null)
		{
			String imageOffPath;
			if((imageOffPath = images.getAttributeValue("off")) != null)
			{
				// Each image attribute is resolved inside the skin archive. A missing skinURL
				// turns every image into null, and each lookup then logs a warning.
				buttonUI.setNormalPath(getSkinResourceURL(imageOffPath));
			}
			String imageOnPath;
			if((imageOnPath = images.getAttributeValue("on")) != null)
			{
				buttonUI.setPressedPath(getSkinResourceURL(imageOnPath));
			}
			String imgSelected;
			if((imgSelected = images.getAttributeValue("selected")) != null)
			{
				buttonUI.setPressedOnPath(getSkinResourceURL(imgSelected));
			}else
			{
				// Without a "selected" image, the "on" image is reused for the pressed-on state.
				// If "on" is missing too, a null path is passed and no image is set for that
				// state.
				buttonUI.setPressedOnPath(getSkinResourceURL(imageOnPath));
			}
			String imgDeselected;
			if((imgDeselected = images.getAttributeValue("disabled_selected")) != null)
			{
				buttonUI.setDisabledSelectedPath(getSkinResourceURL(imgDeselected));
			}
			String imgDisabled;
			if((imgDisabled = images.getAttributeValue("disabled")) != null)
			{
				buttonUI.setDisabledPath(getSkinResourceURL(imgDisabled));
			}
			String imgFocus;
			if((imgFocus = images.getAttributeValue("focus")) != null)
			{
				buttonUI.setOverPath(getSkinResourceURL(imgFocus));
				// Rollover is enabled only when a focus image exists, so a skin without one gets
				// no hover repaint.
				button.setRolloverEnabled(true);
			}else
			{
				buttonUI.setOverPath(null);
				button.setRolloverEnabled(false);
			}
		}

		Font buttonFont;
		if((buttonFont = button.getFont()) == null)
		{
			// Falls back to the look-and-feel button font so that deriveFont below always has a
			// font to derive from.
			buttonFont = UIManager.getFont("Button.font");
		}

		Element elemFont;
		if((elemFont = elemButton.getChild("font")) != null)
		{
			String size;
			if ((size = elemFont.getAttributeValue("size")) != null)
			{
				try{
					// The boxed Float unboxes to float and selects the size overload of
					// deriveFont. The boxed Integer below unboxes to int and selects the style
					// overload.
					buttonFont = buttonFont.deriveFont(Float.valueOf(size));
				}catch (NumberFormatException e)
				{
				}
			}
			String style;
			if ((style = elemFont.getAttributeValue("style")) != null)
			{
				try{
					buttonFont = buttonFont.deriveFont(Integer.valueOf(style));
				}catch (NumberFormatException e)
				{
				}
			}
		}
		button.setFont(buttonFont);


		Element elemColors;
		if((elemColors = elemButton.getChild("colors")) != null)
		{
			String bgColor;
			if ((bgColor = elemColors.getAttributeValue("bgcolor")) != null)
			{
				// As in the other methods, a malformed color escapes as NumberFormatException
				// before setUI is reached.
				button.setBackground(Color.decode(bgColor));
			}
			String fgColor;
			if ((fgColor = elemColors.getAttributeValue("fgcolor")) != null)
			{
				button.setForeground(Color.decode(fgColor));
			}
		}

		// apply Migalyout settings
		if(button.getParent() != null && button.getParent().getLayout() instanceof MigLayout)
		{
			layout = (MigLayout)button.getParent().getLayout();
			String componentConstraints;
			if((componentConstraints = getComponentParams(elemButton)) != null)
				layout.setComponentConstraints(button, componentConstraints);
		}

		button.setUI(buttonUI);
	}

	public static void applyPanelSettings(final Element elemPanel, final JPanel jPanel)
	{
		if(elemPanel == null)
		{
			jPanel.setVisible(false);
			return;
		}

		jPanel.setVisible(true);


		SkinSettings skinSettings = new SkinSettings();


		boolean jPanelResizable = false;

		Element elSettings = elemPanel.getChild("settings");
		Element elBorder = elemPanel.getChild("border");
		Element elImages = elemPanel.getChild("images");
		// -------------------------
		if(elSettings != null)
		{
			try
			{
				// Attributes missing from settings make getAttribute return null, and the
				// exception is swallowed. resizable stays false, and opacity stays at whatever
				// SkinSettings starts with.
				jPanelResizable = elSettings.getAttribute("resizable").getBooleanValue();
			}catch (Exception e)
			{}
			try
			{
				skinSettings.opacity = elSettings.getAttribute("opaque").getBooleanValue();
			}catch(Exception e){}

			// The location is read only when settings exists. Without it, skinSettings.location
			// keeps the SkinSettings default, which is checked for null before use at the end of
			// this method.
			skinSettings.location = parseLocation(elemPanel, -1);

		}
		UMPanelUI jPanelUI;
		if(jPanelResizable)
		{
			jPanelUI = new UMStretchablePanelUI();
			try
			{
				// If settings is missing or has no "insets" attribute, a NullPointerException is
				// caught and none of the inset fields below are assigned.
				Insets insets = parseInsets(elSettings.getAttributeValue("insets"));

				((UMStretchablePanelUI)jPanelUI).borderInsets = insets;
				if(((UMStretchablePanelUI)jPanelUI).backgroundSkin != null)
				{
					((UMStretchablePanelUI)jPanelUI).backgroundSkin.insets = insets;
				}
				if(((UMStretchablePanelUI)jPanelUI).backgroundOnSkin != null)
				{
					((UMStretchablePanelUI)jPanelUI).backgroundOnSkin.insets = insets;
				}
			} catch(Exception e)
			{
			}
			try
			{
				// The scalemode value is written to imageGap on the UI and to repeatMode on each
				// background skin that exists. A missing images child or attribute skips the whole
				// block.
				int scalemode = elImages.getAttribute("scalemode").getIntValue();

				((UMStretchablePanelUI)jPanelUI).imageGap = scalemode;
				if(((UMStretchablePanelUI)jPanelUI).backgroundSkin != null)
				{
					((UMStretchablePanelUI)jPanelUI).backgroundSkin.repeatMode = scalemode;
				}
				if(((UMStretchablePanelUI)jPanelUI).backgroundOnSkin != null)
				{
					((UMStretchablePanelUI)jPanelUI).backgroundOnSkin.repeatMode = scalemode;
				}
			} catch(Exception e)
			{
			}
			try
			{
				// The staticmode value is written to imageOffset on the UI and to staticAlignment
				// on each background skin that exists.
				int staticMode = elImages.getAttribute("staticmode").getIntValue();
				((UMStretchablePanelUI)jPanelUI).imageOffset = staticMode;
				if(((UMStretchablePanelUI)jPanelUI).backgroundSkin != null)
				{
					((UMStretchablePanelUI)jPanelUI).backgroundSkin.staticAlignment = staticMode;
				}
				if(((UMStretchablePanelUI)jPanelUI).backgroundOnSkin != null)
				{
					((UMStretchablePanelUI)jPanelUI).backgroundOnSkin.staticAlignment = staticMode;
				}
			} catch(Exception e)
			{
			}
			String componentParams = null;
			// elSettings can be null here when the panel is resizable but has no settings child.
			// The NullPointerException this causes is not caught locally and aborts the method
			// before setUI.
			if ((componentParams = elSettings.getAttributeValue("componentparams")) != null)
			{
				skinSettings.style = componentParams;
			}

			try
			{
				String staticAreaString = elSettings.getAttributeValue("static");
				if(staticAreaString!=null){
				Rectangle staticArea = parseStaticArea(staticAreaString);
				((UMStretchablePanelUI)jPanelUI).bounds = staticArea;
				}
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
			}

			try
			{
				// Copies images/@minsizefromimage into fixedMinimumSize. If the attribute is
				// missing or not a boolean, the UI's default is kept.
				boolean minimumSizeFromImages = elImages.getAttribute("minsizefromimage").getBooleanValue();
				((UMStretchablePanelUI)jPanelUI).fixedMinimumSize = minimumSizeFromImages;
			} catch(Exception e)
			{
			}
			// A border image is applied only to resizable panels. Its insets use the
			// space-separated format of parseInsets, not the comma format used by applyBorder.
			if(elBorder != null){
				try
				{
					String imageBorderPath = elBorder.getAttributeValue("img");
					Insets insets = parseInsets(elBorder.getAttributeValue("insets"));
					jPanelUI.setBorder(jPanel, getSkinResourceURL(imageBorderPath), insets);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}else
		{
			// A non-resizable panel gets a plain UMPanelUI, and its border, inset and mode
			// attributes are ignored.
			jPanelUI = new UMPanelUI();
		}
		// -------------------------

		if(elImages != null)
		{
			boolean isOpaque = jPanel.isOpaque();
			// backgroundImage
			String imageBackground;
			// The background image works with either UI type. Without an images child the UI has
			// no background path.
			if((imageBackground = elImages.getAttributeValue("background")) != null)
			{
				jPanelUI.setBgPath(getSkinResourceURL(imageBackground));
			}
		}

		// apply Migalyout-Settings (1)
		if(jPanel.getLayout() instanceof MigLayout)
		{
			// These constraints apply to the panel's own layout, which governs its children. Each
			// of layoutparams, columnparams and rowparams replaces the layout's value only when
			// present.
			MigLayout layout = (MigLayout)jPanel.getLayout();
			String layoutConstraints;
			if((layoutConstraints = elemPanel.getChild("settings") != null ? elemPanel.getChild("settings").getAttributeValue("layoutparams") : null) != null)
				layout.setLayoutConstraints(layoutConstraints);
			String columnConstraints;
			if((columnConstraints = elemPanel.getChild("settings") != null ? elemPanel.getChild("settings").getAttributeValue("columnparams") : null) != null)
				layout.setColumnConstraints(columnConstraints);
			String rowConstraints;
			if((rowConstraints = elemPanel.getChild("settings") != null ? elemPanel.getChild("settings").getAttributeValue("rowparams") : null) != null)
				layout.setRowConstraints(rowConstraints);
		}

		// apply Migalyout-Settings (2)
		if(jPanel.getParent() != null && jPanel.getParent().getLayout() instanceof MigLayout)
		{
			MigLayout layout = (MigLayout)jPanel.getParent().getLayout();
			String componentConstraints;
			// These constraints position the panel inside its parent and require the parent to use
			// MigLayout.
			if((componentConstraints = getComponentParams(elemPanel)) != null)
				layout.setComponentConstraints(jPanel, componentConstraints);
		}

		try{
			// An exception while installing the UI is logged with the element name and does not
			// stop the location and opacity steps.
			jPanel.setUI(jPanelUI);
		}catch(Exception e)
		{
			logger.log(Level.WARNING, String.format("Element: %s", elemPanel.getQualifiedName()), e);
		}

		// apply Misc-Settings
		SkinSettings settings = skinSettings;
		Component component = jPanel;
		if(jPanel != null && settings.location != null)
		{
			// Both coordinates must be 0 or more. parseLocation defaults to (0,0), so a settings
			// child without x/y still moves the panel to the origin.
			if(settings.location.x >= 0 && settings.location.y >= 0)
				component.setLocation(settings.location);
		}
		// Opacity is applied after setUI, so the configured value is the one left on the panel,
		// and it is changed only when the skin specified it.
		if(skinSettings.opacity != null){
			jPanel.setOpaque(skinSettings.opacity);
		}
	}



	/**
	 * Parses four whitespace-separated numbers as top, left, bottom, right. For example, "4 8 4 8"
	 * gives top 4, left 8, bottom 4, right 8. The whole string must match, so commas or leading
	 * spaces give zero insets. A null argument throws NullPointerException, which the callers
	 * catch.
	 */
	private static Insets parseInsets(String insetsString)
	{
		Insets insets = new Insets(0, 0, 0, 0);
		Pattern pattern = Pattern.compile("(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)");
		Matcher m = pattern.matcher(insetsString);

		if(m.matches())
		{
			try
			{
				insets.top = Integer.valueOf(m.group(1));
				insets.left = Integer.valueOf(m.group(2));
				insets.bottom = Integer.valueOf(m.group(3));
				insets.right = Integer.valueOf(m.group(4));

			}catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
		return insets;
	}

	/**
	 * Parses "x y width height" into a Rectangle. For example, "10 5 80 20" gives a 80x20 area at
	 * (10,5). Text that does not match exactly, or numbers too large for an int, give null instead
	 * of an empty rectangle.
	 */
	private static Rectangle parseStaticArea(String staticString)
	{
		Rectangle staticArea = null;
		Pattern pattern = Pattern.compile("(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)");
		Matcher m = pattern.matcher(staticString);

		if(m.matches())
		{
			staticArea = new Rectangle();
			try
			{
				staticArea.x = Integer.valueOf(m.group(1));
				staticArea.y = Integer.valueOf(m.group(2));
				staticArea.width = Integer.valueOf(m.group(3));
				staticArea.height = Integer.valueOf(m.group(4));

			} catch (NumberFormatException e)
			{
				logger.log(Level.WARNING, "", e);

				staticArea = null;
			}
		}
		return staticArea;
	}

	/**
	 * Works like applyButtonSettings, with three differences: a null element leaves the button
	 * untouched instead of hiding it, componentparams is stored only for resizable buttons, and
	 * the "on_hover" image is also supported. The UI is installed before fonts and colors. The
	 * toggle colors start from the button's current values, so attributes that are left out keep
	 * what was there.
	 */
	public static void applyToggleButtonSettings(final Element elemToggleButton, final UMJToggleButton toggleButton)
	{
		if(elemToggleButton == null)
		{
			return;
		}

		boolean buttonResizable = false;
		Element elSettings;
		if((elSettings = elemToggleButton.getChild("settings")) != null)
		{
			try
			{
				buttonResizable = elSettings.getAttribute("resizable").getBooleanValue();

			} catch(Exception e)
			{
			}
		}
		UMToggleButtonUI buttonUI;
		if(buttonResizable)
		{
			buttonUI = new UMStretchableButtonUI();
			if(elSettings != null)
			{
				try
				{
					Insets insets = parseInsets(elSettings.getAttributeValue("insets"));
					((UMStretchableButtonUI)buttonUI).setSliceInsets(insets);
				} catch(Exception e)
				{
				}
				try
				{
					String attributeValue;
					if((attributeValue = elSettings.getAttributeValue("static")) != null)
					{
						Rectangle staticArea = parseStaticArea(elSettings.getAttributeValue("static"));
						((UMStretchableButtonUI)buttonUI).contentBounds = staticArea;
					}
				} catch(Exception e)
				{
				}
				try
				{
					String marginStr;
					if((marginStr = elSettings.getAttributeValue("margin")) != null)
					{
						Insets margin = parseInsets(marginStr);
						toggleButton.setMargin(margin);
					}
				} catch(Exception e)
				{
				}
				try
				{
					String marginOffsetStr;
					if((marginOffsetStr = elSettings.getAttributeValue("marginoffset")) != null)
					{
						Insets marginOffset = parseInsets(marginOffsetStr);
						((UMStretchableButtonUI)buttonUI).extraInsets = marginOffset;
					}
				} catch(Exception e)
				{
				}
				// toggleButton is declared as UMJToggleButton, so this check passes for any
				// non-null argument.
				if(toggleButton instanceof UMJToggleButton)
				{
					try
					{
						String componentConstraints = elSettings.getAttributeValue("componentparams");
						toggleButton.setComponentparams(componentConstraints);

					} catch(Exception e)
					{
					}
				}


			}

		}else
		{
			buttonUI = new UMToggleButtonUI();
		}

		Element images;
		if((images = elemToggleButton.getChild("images")) != null)
		{
			String imageOffPath;
			if((imageOffPath = images.getAttributeValue("off")) != null)
			{
				buttonUI.setNormalPath(getSkinResourceURL(imageOffPath));
			}
			String imageOnPath;
			if((imageOnPath = images.getAttributeValue("on")) != null)
			{
				buttonUI.setPressedPath(getSkinResourceURL(imageOnPath));
			}
			String imgSelected;
			if((imgSelected = images.getAttributeValue("selected")) != null)
			{
				buttonUI.setPressedOnPath(getSkinResourceURL(imgSelected));
			}else
			{
				buttonUI.setPressedOnPath(getSkinResourceURL(imageOnPath));
			}
			String imgDeselected;
			if((imgDeselected = images.getAttributeValue("disabled_selected")) != null)
			{
				buttonUI.setDisabledSelectedPath(getSkinResourceURL(imgDeselected));
			}
			String imgDisabled;
			if((imgDisabled = images.getAttributeValue("disabled")) != null)
			{
				buttonUI.setDisabledPath(getSkinResourceURL(imgDisabled));
			}
			String imgFocus;
			if((imgFocus = images.getAttributeValue("focus")) != null)
			{
				buttonUI.setOverPath(getSkinResourceURL(imgFocus));
				toggleButton.setRolloverEnabled(true);
			}else
			{
				buttonUI.setOverPath(null);
				toggleButton.setRolloverEnabled(false);
			}
			String imgOnHover;
			if((imgOnHover = images.getAttributeValue("on_hover")) != null)
			{
				// on_hover sets the image for a selected button under the pointer. Without it,
				// that image is explicitly cleared.
				buttonUI.setSelectedFocusPath(getSkinResourceURL(imgOnHover));
			}else
			{
				buttonUI.setSelectedFocusPath(null);
			}
		}

		toggleButton.setUI(buttonUI);

		Color bgc = toggleButton.getToggleButtonBGC();
		Color fgc = toggleButton.getToggleButtonFGC();
		Color fgcFocus = toggleButton.getToggleButtonFGC_focus();
		Color fgcOn = toggleButton.getToggleButtonFGC_on();
		Color bgcOn = toggleButton.getToggleButtonBGC_on();
		Font font;

		if((font = toggleButton.getFont()) == null)
		{
			font = UIManager.getFont("Button.font");
		}
		Element elemFont;
		if((elemFont = elemToggleButton.getChild("font")) != null)
		{
			String size;
			if((size = elemFont.getAttributeValue("size")) != null)
			{
				try
				{
					font = font.deriveFont(Float.valueOf(size));

				} catch(NumberFormatException e)
				{
				}
			}
			String style;
			if((style = elemFont.getAttributeValue("style")) != null)
			{
				try
				{
					font = font.deriveFont(Integer.valueOf(style));

				} catch(NumberFormatException e)
				{
				}
			}
		}

		Element elemColors;
		if((elemColors = elemToggleButton.getChild("colors")) != null)
		{
			String bgColor;
			if((bgColor = elemColors.getAttributeValue("bgcolor")) != null)
			{
				bgc = Color.decode(bgColor);
			}
			String fgColor;
			if((fgColor = elemColors.getAttributeValue("fgcolor")) != null)
			{
				fgc = Color.decode(fgColor);
			}
			String focusColor;
			if((focusColor = elemColors.getAttributeValue("focus")) != null)
			{
				fgcFocus = Color.decode(focusColor);
			}
			String fgColorOn;
			if((fgColorOn = elemColors.getAttributeValue("fgcolor_on")) != null)
			{
				fgcOn = Color.decode(fgColorOn);
			}
			String bgColorOn;
			if((bgColorOn = elemColors.getAttributeValue("bgcolor_on")) != null)
			{
				bgcOn = Color.decode(bgColorOn);
			}
		}

		// All five toggle colors are written back even when no colors child exists, in which case
		// they are set to their own current values. The normal colors also become the plain
		// foreground and background.
		toggleButton.setToggleButtonFGC(fgc);
		toggleButton.setToggleButtonBGC(bgc);
		toggleButton.setToggleButtonFGC_on(fgcOn);
		toggleButton.setToggleButtonBGC_on(bgcOn);
		toggleButton.setToggleButtonFGC_focus(fgcFocus);

		toggleButton.setForeground(fgc);
		toggleButton.setBackground(bgc);

		toggleButton.setFont(font);

		// apply Migalyout-Settings (2)
		MigLayout layout = null;
		// Only the parent's MigLayout receives the constraints. A toggle button that has not yet
		// been added to a container keeps its old constraints.
		if(toggleButton.getParent() != null && toggleButton.getParent().getLayout() instanceof MigLayout)
		{
			layout = (MigLayout)toggleButton.getParent().getLayout();
			String componentConstraints;
			if((componentConstraints = getComponentParams(elemToggleButton)) != null)
				layout.setComponentConstraints(toggleButton, componentConstraints);
		}
	}

	/**
	 * Maps each attribute of the modevisibility child to a Boolean, using the attribute name as
	 * the mode. For example, edit="true" play="no" gives {edit=true, play=false}, because
	 * Boolean.valueOf is true only for "true", ignoring case. Without the child the map is empty,
	 * so callers must decide what a missing mode means.
	 */
	public static HashMap<String, Boolean> getModeVisibility(Element element)
	{
		HashMap<String, Boolean> modeVisibility = new HashMap<String, Boolean>();
		Element childs;
		if((childs = JDOM_HC.getSubelementNew(element, "modevisibility")) != null)
		{
			for(Object aChild : childs.getAttributes())
			{
				Attribute attribute = (Attribute)aChild;
				String mode = attribute.getName();
				Boolean visible = true;
				try
				{
					visible = Boolean.valueOf(attribute.getValue());
				} catch(Exception e)
				{
					System.out.println("getElementVisibilityInModes e = " + e);
				}
				if(mode != null)
				{
					modeVisibility.put(mode, visible);
				}
			}
		}
		return modeVisibility;
	}
}
