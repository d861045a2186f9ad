/*
 * Holds the application's shared look-and-feel state as one lazily created singleton: a palette of
 * constant colors, mutable static colors and fonts that components read, and global rendering
 * hints. getInstance builds the instance, which sets the rendering hints, applies the antialiasing
 * preference and listens for its changes, and then derives the font set from the installed look
 * and feel. applyLookAndFeel writes Swing defaults and installs the platform look and feel.
 * applySkin loads the skin named in the preferences, resets the mutable colors to defaults,
 * overrides them from the skin's selected color scheme, copies the results into UIManager and can
 * refresh every known component tree. The static color fields are overwritten on each skin load,
 * so components must read them after a skin has been applied.
 */
package com.solvato.main.view.skinning;

import ch.randelshofer.quaqua.QuaquaManager;

import com.bley.java.awt.HC_AWT;
import com.bley.java.io.FileOperations_HC;
import com.bley.java.io.HC_Persistence;
import com.bley.javax.xml.JDOM_HC;
import com.bley.profiling.ProfilerX;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.solvato.main.toolswitchpanel.ToolswitchPanelMenuArchive;
import com.solvato.main.toolswitchpanel.UMMenu;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ColorMixer;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.FileArchiveGroupsTreeMenu;
import com.solvato.widgets.filearchive.FileArchiveTableMenu;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.synth.SynthLookAndFeel;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * This class handles the os-native elements as well as all skin-elements of the UI.
 */
public class UMUIManager implements PreferenceChangeListener {

	// ===================================================================================
	// Predefined colors

	// Custom Color Palette
	public static final Color
	        darkTeal         = new Color(0x115878),
	        slateGray        = new Color(0x737E8E),
	        steelBlue        = new Color(0x66819B),
	        lightSlate       = new Color(0x99A8BD),
	        paleSlate        = new Color(0xA4B4C3),
	        mistBlue         = new Color(0xAEBBCB),
	        silverGray       = new Color(0xC8CCD0),
	        paleGray         = new Color(0xE0E5EA),
	        smokeGray        = new Color(0x3A579B),
	        pureBlack        = new Color(0x000000),
	        darkGray         = new Color(0x404040),
	        mediumGray       = new Color(0x5C5C5C),
	        charcoal         = new Color(0x5A5A5A),
	        lightGray        = new Color(0xAAAAAA),
	        frostGray        = new Color(0xD1D7DA),
	        ashGray          = new Color(0xD2D2D2),
	        snowGray         = new Color(0xEAEEEF),
	        deepSlate        = new Color(0x3E3E3E),
	        burntOrange      = new Color(0xAA580A),
	        amber            = new Color(0xCB8F38),
	        orange           = new Color(0xDE7D1E),
	        deepGold         = new Color(0xE3B742),
	        brightCream      = new Color(0xFECF42),
	        sandGold         = new Color(0xF1CB81),
	        cream            = new Color(0xFCF1DC),
	        ivory            = new Color(0xFFF7E7),
	        lemonCream       = new Color(0xFFFCEC),
	        softWhiteGold    = new Color(0xD0A358),
	        warmWhite        = new Color(0xF8C000),
	        goldenBrown      = new Color(0xD5A74B),
	        lightGold        = new Color(0xFAD68A),
	        ivoryWhite       = new Color(0xFFF7E7),
	        paleOchre        = new Color(0xEBBF14),
	        oliveGreen       = new Color(0x4E7E23),
	        white            = new Color(0xFFFFFF),
	        systemBlack      = Color.black,
	        redOrange        = new Color(0xC84C00),
	        paleGreen        = new Color(0xE4FFCE);

	/**
	 * Unlike the palette above this field can be reassigned; it is the default for
	 * tableHighlightForeground both here and in applyColorSchemeDefaults.
	 */
	public static Color peachTone = new Color(0xDE0000);

	// ===================================================================================
	// Color variables used by the components

	// Fonts
	/** The font used in toggle buttons */
	public static Font toggleButtonFont;

	// TaskPane Headline
	/** The background color of TaskPane Headline elements */
	public static Color headlineBackground = mediumGray;
	/**
	 * These initial values only hold until the first skin load, because applyColorSchemeDefaults
	 * assigns the headline colors again before any skin attribute is read.
	 */
	public static Color headlineForeground = white;

	//Table Header
	/** The background color of Table Header elements */
	public static Color tableHeaderBackground = mediumGray;
	public static Color tableHeaderForeground = white;
	/**
	 * Overridden by the skin's table highlight_fgcolor attribute; otherwise reset to peachTone on
	 * every skin load.
	 */
	public static Color tableHighlightForeground = peachTone;

	// Table
	/** The background color of table rows. */
	public static Color tableBackground = ivory;
	/**
	 * Static fields initialize in declaration order, so treeGridColor further down takes this
	 * initial value at class load.
	 */
	public static Color tableForeground = pureBlack;
	/**
	 * Replaced by the table bgcolor2 attribute when present; reset to cream on every skin load.
	 */
	public static Color tableAlternateBackground = cream;
	/** The colors of a table row that is selected and has focus. */
	public static Color focusSelectionForeground = systemBlack;
	/**
	 * Both focus-selection colors are reset on every skin load and also become the Tree selection
	 * colors in applySkinColors.
	 */
	public static Color focusSelectionBackground = sandGold;
	/** The colors of a table row that is selected. */
	public static Color selectionForeground = systemBlack;
	/**
	 * Not reset by applyColorSchemeDefaults, so a value from one skin's selection_bgcolor stays in
	 * place until a later skin sets it again. applySkinColors also mixes it with tableBackground
	 * for the odd tree rows.
	 */
	public static Color selectionBackground = new Color(0xDDDDDD);

	// Label
	public static Color labelForeground = white;
	public static Color labelOnColor = goldenBrown;
	/**
	 * The label on and focus colors come from the label element's on and focus attributes and are
	 * reset to goldenBrown before each skin load.
	 */
	public static Color labelFocusColor = goldenBrown;

	// Toggle
	public static Color toggleBackgroundOn = deepGold;
	/**
	 * With a native look and feel applyColorSchemeDefaults replaces the toggle colors with
	 * ToggleButton values from UIManager. A skin's toggleButton element can still override them
	 * afterwards.
	 */
	public static Color toggleBackground = darkGray;
	public static Color toggleForeground = white;
	public static Color toggleForegroundOn = white;
	public static Color toggleFocusColor = goldenBrown;
	/**
	 * Taken from the table file_in_playlist_fgcolor attribute, with burntOrange restored on every
	 * skin load.
	 */
	public static Color fileInPlaylistForeground = burntOrange;

	// Custom GUI colors
	public static Color tableGridColor = new Color(0xD9D9D9);
	/**
	 * applyColorSchemeDefaults assigns a different constant to this field, so this initial value
	 * only applies before the first skin load.
	 */
	public static Color fileLoadedForeground = new Color(0x00CC00);
	/**
	 * Computed once at class load from the initial fileLoadedForeground, and not updated when that
	 * field changes. Each darker() multiplies every channel by 0.7 and truncates, so green 204
	 * becomes 142 and then 99, giving 0x006300.
	 */
	public static Color darkGreen = fileLoadedForeground.darker().darker();
	public static Color brightOrange = new Color(0xFF9000);
	public static Color transparentBlack = new Color(0x000000);

	// Table Colors
	public static Color fileAlreadyPlayedForeground = charcoal;

	public static Color brightGreen = new Color(0x009933);
	/**
	 * Both grid-line flags are reset to true before each skin load and can be set by the table's
	 * vertical_lines and horizontal_lines attributes.
	 */
	public static boolean showVerticalLines = true;
	public static boolean showHorizontalLines = true;
	/**
	 * Null means no table border color; it is reset to null on each skin load and only set by the
	 * table bordercolor attribute.
	 */
	public static Color tableBorderColor = null;
	/**
	 * Unlike most table colors this one is not reset between skins; only the selection_bordercolor
	 * attribute changes it.
	 */
	public static Color selectionBorderColor = goldenBrown;

	// Filearchive-Tree
	public static Color treeGridColor = tableForeground;
	public static Color specialGroupsForeground = darkTeal;
	public static Color dimGray = new Color(0x888888);
	/**
	 * Stays null until a skin supplies specialgroups_selection_fgcolor, and it is not reset when a
	 * later skin omits that attribute.
	 */
	public static Color specialGroupsSelectionForeground = null;

	// Alert and Fading Panel Colors
	public static Color alertRed = Color.red;
	/**
	 * Null until applySkinColors runs, which assigns a default on each run before reading the
	 * crossfaderline element.
	 */
	public static Color crossfaderLineColor;
	public static Color fadingDisplayForeground = new Color(0xF0B001);
	/**
	 * applySkinColors resets both player colors to these values before reading the skin's
	 * fadinglines element.
	 */
	public static Color player1Color = Color.red;
	public static Color player2Color = Color.green;

	/**
	 * The accent colors are assigned in initFonts and the banner colors in
	 * applyColorSchemeDefaults, so they are null before those methods run.
	 */
	public static Color accentBlue, accentLightGray;
	public static Color bannerWhite;
	public static Color bannerDarkGray;

	// Wait list table
	public static Color waitListForeground = null;
	public static Color waitListBackground = new Color(0xFFFFFF);
	public static Color waitListGridColor = new Color(0xE4E4E4);
	public static Color waitListAlternateBackground = new Color(0xF4F7FB);
	/**
	 * Assigned only in applyColorSchemeDefaults, so it remains null until the first skin load.
	 */
	public static Color shadowGray;

	public static int defaultRowHeight = 10;

	// Transparent Color
	public static Color transparentColor = new Color(0x000000, true);

	// Shadow Color
	public static Color lightShadow = new Color(0, 0, 0, 30);
	public static Color pureWhite = new Color(0xFFFFFF);

	// Accent Colors
	public static Color brightBlue = new Color(0xB2BAC1);
	public static Color mutedBlue = new Color(0x6D7E8D);
	/**
	 * Evaluated once at class load from mutedBlue; later changes to mutedBlue do not change it.
	 * installComponentDefaults uses it as the TaskPane hover title color.
	 */
	public static Color mutedBlueHover = HC_AWT.darker(mutedBlue, .7);
	public static Color paleBlue = new Color(0xD1D1D1);
	public static Color frostBlue = new Color(0xF7F7F7);
	public static Color steelGrayBlue = new Color(0x9FA7B1);

	// ===================================================================================
	/** The rendering hints for global use. */
	public RenderingHints renderHints = new RenderingHints(null);

	/** Singleton pattern. The static instance of the class. */
	private static UMUIManager instance = null;

	/** Set to true if the look and feel of all components has to be refreshed. */
	private static boolean lafDirty = false;

	/** Path to the resource folder. */
	private String resourcePath;

	private Logger logger;

	/** The current skin file */
	private UMSkin skin;

	/**
	 * These fonts are null until initFonts runs, which getInstance does right after construction.
	 */
	public Font boldLargeFont,
	        baseFont,
	        smallFont,
	        smallBoldFont,
	        mediumFont,
	        mediumBoldFont,
	        boldFont,
	        tinyBoldFont,
	        microBoldFont,
	        tinyFont,
	        systemBoldFont,
	        headlineFont,
	        iconFont,
	        bold12Font;

	/**
	 * A snapshot of Table.font taken in initFonts; getTableFont instead reads the current
	 * UIManager value on each call.
	 */
	public Font tableFont;

	// ===================================================================================
	// Singleton Pattern

	private UMUIManager() {
		// The order matters: the full set of hints is filled first, then applyAntialiasing
		// overwrites the two antialias keys according to the preference.
		this.logger = Logger.getLogger(getClass().getName());

		// Initialize the renderHints
		renderHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The antialias values placed here are provisional; only the rendering, interpolation,
		// color, stroke and alpha hints keep these values.
		renderHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
		renderHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		renderHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);

		renderHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

		renderHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		renderHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);

		// Apply the antialiasing preference
		applyAntialiasing();

		// Drag Gesture Stuff
		System.setProperty("sun.swing.enableImprovedDragGesture", "true");

		// After this the instance registers itself with SystemPreferences, so a change to
		// g.antialiasing re-runs applyAntialiasing on this same instance.
		resourcePath = HC_Persistence.getLocalFileString("/res");

		// Listen for change preference
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
	}

	/**
	 * Singleton pattern. Returns the static instance of the class.
	 * 
	 * @return The static instance of the class.
	 */
	public static synchronized UMUIManager getInstance() {
		if (instance == null) {
			instance = new UMUIManager();
			// initFonts runs after the constructor and derives from UIManager's Label.font, so the
			// fonts reflect whichever look and feel is installed at the first getInstance call.
			instance.initFonts();
		}

		return instance;
	}

	// ===================================================================================
	// Private inner methods

	/** Install the typical colors for ui. */
	private static void installDefaultUiColors() {
		// The values are stored as hex strings rather than Color objects, so any reader has to
		// decode them itself.
		UIManager.put("desktop", "#AEBBCB");

		UIManager.put("activeCaption", "#000080");
		UIManager.put("activeCaptionText", "#FFFFFF");
		UIManager.put("activeCaptionBorder", "#C0C0C0");

		UIManager.put("inactiveCaption", "#808080");
		UIManager.put("inactiveCaptionText", "#C0C0C0");
		UIManager.put("inactiveCaptionBorder", "#C0C0C0");

		UIManager.put("window", "#FFFFFF");
		UIManager.put("windowBorder", "#000000");
		UIManager.put("windowText", "#000000");

		UIManager.put("menu", "#DE954D");
		UIManager.put("menuText", "#000000");

		UIManager.put("text", "#C0C0C0");
		UIManager.put("textText", "#000000");
		UIManager.put("textHighlight", "#000080");
		UIManager.put("textHighlightText", "#FFFFFF");
		UIManager.put("textInactiveText", "#808080");

		UIManager.put("control", "#C0C0C0");
		UIManager.put("controlText", "#000000");
		UIManager.put("controlHighlight", "#C0C0C0");
		UIManager.put("controlLtHighlight", "#FFFFFF");
		UIManager.put("controlShadow", "#808080");
		UIManager.put("controlDkShadow", "#000000");

		UIManager.put("scrollbar", "#E0E0E0");

		UIManager.put("info", "#FFFFE1");
		UIManager.put("infoText", "#000000");
	}

	/**
	 * Marks the laf as dirty, so the UI of every application component should be
	 * refreshed.
	 */
	public static void markLafDirty() {
		// Only sets the flag; refreshing the components is left to whoever later checks
		// isLafDirty.
		lafDirty = true;
	}

	/**
	 * Is the laf dirty?
	 * 
	 * @return true, if the UI of every application component has to be refreshed.
	 *         false if you can leave it as it is.
	 */
	public static boolean isLafDirty() {
		return lafDirty;
	}

	// ===================================================================================
	// Methods

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Every other preference key is ignored, and the rendering hints change only for this key.
		if (evt.getKey().equals("g.antialiasing")) {
			applyAntialiasing();
		}
	}

	private void applyAntialiasing() {
		// The preference is pushed to three places that must agree: the swing.aatext system
		// property, the two antialias keys in renderHints used for custom painting, and the
		// um.antialiased entry that components can read from UIManager.
		if (SystemPreferences.getInstance().isAntialiased()) {
			System.getProperties().put("swing.aatext", "true");
			System.setProperty("swing.aatext", "true");

			renderHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			renderHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// Autoboxed to Boolean, so readers must look the value up as an object, for example
			// with UIManager.getBoolean.
			UIManager.put("um.antialiased", true);

		} else {
			System.getProperties().put("swing.aatext", "false");
			System.setProperty("swing.aatext", "false");

			renderHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			renderHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			UIManager.put("um.antialiased", false);
		}
	}

	/**
	 * Apply the default colors for all elements. This should be done before applying the
	 * skin settings as the skin may not set values for all elements
	 */
	private void applyColorSchemeDefaults() {
		// Tree
		specialGroupsForeground = darkTeal;

		headlineForeground = white;
		headlineBackground = mediumGray;

		tableHeaderForeground = white;
		tableHeaderBackground = mediumGray;

		// Table
		tableBorderColor = null;

		tableForeground = pureBlack;
		tableAlternateBackground = cream;
		tableBackground = ivory;

		tableHighlightForeground = peachTone;

		focusSelectionForeground = systemBlack;
		focusSelectionBackground = sandGold;

		// Label
		labelForeground = white;
		labelOnColor = goldenBrown;
		labelFocusColor = goldenBrown;

		// Toggle
		toggleBackgroundOn = deepGold;
		toggleBackground = darkGray;
		toggleForeground = white;
		toggleForegroundOn = white;
		toggleFocusColor = goldenBrown;

		fileInPlaylistForeground = burntOrange;
		fileLoadedForeground = new Color(0x0C0909);

		fileAlreadyPlayedForeground = charcoal;

		showVerticalLines = true;
		showHorizontalLines = true;

		// Tree
		treeGridColor = tableForeground;

		specialGroupsForeground = darkTeal;

		// Requires skin to be non-null; applySkinColors checks this before calling. The native
		// branch takes header and toggle colors from the installed look and feel.
		// UIManager.getColor returns null for a missing key, which leaves the field null.
		if (skin.useNativeLookAndFeel()) {

			tableHeaderForeground = UIManager.getColor("TableHeader.foreground");
			tableHeaderBackground = UIManager.getColor("TableHeader.background");

			toggleBackground = UIManager.getColor("ToggleButton.background");
			toggleForeground = UIManager.getColor("ToggleButton.foreground");
			// With a native look and feel the on state uses the same colors as the off state,
			// unless the skin's bgcolor_on or fgcolor_on attribute overrides them later in
			// applySkinColors.
			toggleForegroundOn = toggleForeground;
			toggleBackgroundOn = toggleBackground;
		}

		// These three colors are assigned only here; no skin attribute in applySkinColors
		// overrides them.
		bannerWhite = new Color(0xF9C20F);
		bannerDarkGray = new Color(0x343434);
		shadowGray = new Color(0x333333);
	}

	/**
	 * Gets the locally used font for the tables.
	 * 
	 * @return the table font of the look and feel
	 */
	public Font getTableFont() {
		// Reads the live value, which can differ from the tableFont field if the look and feel
		// changed after initFonts.
		return UIManager.getFont("Table.font");
	}

	public void setLookAndFeelDecorated(boolean decorateLAF) {
		Method setLAFDecoratedMethod;
		try {
			// Both methods are static, so invoke takes null as its receiver. Boolean.TYPE selects
			// the primitive boolean signature. Setting the flag on JFrame and on JDialog means
			// frames and dialogs created after this call both follow it; windows that already
			// exist are unaffected.
			setLAFDecoratedMethod = JFrame.class.getMethod("setDefaultLookAndFeelDecorated", Boolean.TYPE);
			if (decorateLAF) {
				setLAFDecoratedMethod.invoke(null, Boolean.TRUE);
			} else {
				setLAFDecoratedMethod.invoke(null, Boolean.FALSE);
			}

			setLAFDecoratedMethod = JDialog.class.getMethod("setDefaultLookAndFeelDecorated", Boolean.TYPE);
			if (decorateLAF) {
				setLAFDecoratedMethod.invoke(null, Boolean.TRUE);
			} else {
				setLAFDecoratedMethod.invoke(null, Boolean.FALSE);
			}

		} catch (NoSuchMethodException ex) {
			// Only the missing-method case goes to the logger; access and invocation failures just
			// print a stack trace, and none of them propagate.
			logger.log(Level.WARNING, "", ex);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/** Installs a plain Synth look and feel; the given URL is not used. */
	public void useSynthLookAndFeel(URL url) {
		// Any exception from installing the look and feel is logged and not passed to the caller.
		SynthLookAndFeel laf = new SynthLookAndFeel();
		try {
			UIManager.setLookAndFeel(laf);
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}

	/**
	 * Loads and applies the skin, centers the window and refreshes the UI.
	 */
	public int loadSkin(URL skinURL, String colorSchemeID) {
		// Returns the same status codes as loadSkinAndRefresh.
		return loadSkinAndRefresh(skinURL, colorSchemeID, true, true);
	}

	/**
	 * Loads and applies the skin.
	 */
	public int loadSkinAndRefresh(URL skinURL, String colorSchemeID, boolean centerSkin,
	        boolean refreshUI) {

		// Any result other than 1 is returned unchanged, and nothing is saved or applied. On
		// success the result can become -5: for a 900-pixel-high skin on a 1280x800 screen, 800 <
		// 900 gives -5, and any screen narrower than 1024 gives -5 whatever the skin size. In the
		// -5 case the skin is still fully applied.
		int ret = skin.loadAndUseSkin(skinURL);
		if (ret == 1) {
			// This has to happen before applySkinColors, because that method reads the scheme id
			// from the preferences rather than taking it as a parameter.
			SystemPreferences.getInstance().setSkinColorScheme(colorSchemeID);

			// check if the loaded skin is big enought for the current screen size
			try {
				Dimension skinDimension = skin.getSkinSize();
				Toolkit kit = Toolkit.getDefaultToolkit();
				Dimension screenSize = kit.getScreenSize();
				if (screenSize.getHeight() < skinDimension.getHeight()
				        || screenSize.getWidth() < 1024) {

					// skin too big for the screen resolution
					ret = -5;
				}
			} catch (Exception ex) {
				// A failure to read the skin size is only logged; the result stays 1 and the
				// colors are applied anyway.
				logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", ex);
			}
			applySkinColors();

			if (refreshUI) {
				// Runs after applySkinColors so the refreshed components pick up the new static
				// colors and UIManager entries.
				refreshUI();
			}

			if (centerSkin) {
				// Passing null centers the main window on the screen.
				SolvaTo_GUI.getInstance().setLocationRelativeTo(null);
			}

			// Checked after centering, so for a full-screen skin the full-screen state takes
			// effect last.
			if (SolvaTo_GUI.getInstance().isFullScreenSkin()) {

				SolvaTo_GUI.getInstance().setFullScreen(true);
			}
		}

		return ret;
	}

	/**
	 * Install a set of UI defaults for the components.
	 * */
	private void installComponentDefaults() {
		// UIManager.put writes developer defaults, which take precedence over look-and-feel
		// defaults and remain after a later setLookAndFeel. That is why these values can be
		// installed before the native look and feel.
		UIManager.put("JXPanel.ignoreAlpha", true);
		UIManager.put("JXPanel.patch", false);

		if (HC_OS.isMacOSX()) {
			UIManager.put("PopupMenu.selectionForeground", Color.white);
			UIManager.put("Menu.selectionForeground", Color.white);
			UIManager.put("MenuItem.selectionForeground", Color.white);

		} else {
			UIManager.put("PopupMenu.selectionForeground", Color.white);
			UIManager.put("Menu.selectionForeground", Color.white);
			UIManager.put("MenuItem.selectionForeground", Color.white);
		}

		UIManager.put("Desktop.background", mistBlue);

		new BorderUIResource(BorderFactory.createLineBorder(Color.GREEN));

		// List focus cell border
		UIManager.put("List.focusCellHighlightBorder",
		        BorderFactory.createMatteBorder(1, 1, 1, 1, goldenBrown));

		UIManager.put("List.background", white);
		UIManager.put("List.foreground", pureBlack);
		UIManager.put("List.selectionBackground", sandGold);
		UIManager.put("List.selectionForeground", pureBlack);

		UIManager.put("ComboBox.selectionForeground", pureBlack);
		UIManager.put("ComboBox.selectionBackground", sandGold);

		UIManager.put("TitlePane.disableShade", Boolean.TRUE);

		// Tree grid color
		UIManager.put("Tree.line", treeGridColor);
		// Both tree keys take treeGridColor as it is at this moment. applySkinColors later
		// replaces Tree.hash with the skin's value but leaves Tree.line unchanged.
		UIManager.put("Tree.hash", treeGridColor);

		// Panels default to non-opaque, so skin backgrounds drawn beneath them show through.
		UIManager.put("Panel.opaque", false);

		// Set Task Pane colors & stuff
		UIManager.put("TaskPaneContainer.useGradient", true);
		// Later puts to the same key replace earlier ones. The effective container values are
		// therefore useGradient false and the background read from Panel.background.
		UIManager.put("TaskPaneContainer.background", new Color(0x282828));
		UIManager.put("TaskPaneContainer.borderColor", new Color(0xFF0000));
		UIManager.put("TaskPaneContainer.border", null);
		UIManager.put("TaskPaneContainer.useGradient", false);
		// applyLookAndFeel calls this method before installing the native look and feel, so this
		// reads Panel.background from the look and feel installed before that.
		UIManager.put("TaskPaneContainer.background",
		        UIManager.getColor("Panel.background"));
		UIManager.put("TaskPane.useGradient", false);
		UIManager.put("TaskPane.titleBackgroundGradientStart", new Color(0x282828));
		UIManager.put("TaskPane.titleBackgroundGradientEnd", new Color(0x202020));
		UIManager.put("TaskPane.titleBackground", Color.black);
		UIManager.put("TaskPane.titleForeground", mutedBlue);
		// The hover title color is the darkened mutedBlue computed at class load.
		UIManager.put("TaskPane.titleOverForeground", mutedBlueHover);
		UIManager.put("TaskPane.titleOver", mutedBlue);
		UIManager.put("TaskPane.opaque", false);
		UIManager.put("TaskPane.arrowCollapsedBackground", Color.red);
		UIManager.put("TaskPane.arrowExpandedBackground", new Color(0x9DA8B3));
		// The border is painted with a fully transparent color, which makes it invisible.
		UIManager.put("TaskPane.borderColor", transparentColor);

		// The tooltip preference is only applied when this method runs; later changes to the
		// preference are not picked up here.
		ToolTipManager.sharedInstance().setEnabled(SystemPreferences.getInstance().isToolTipEnabled());
	}

	/**
	 * Initializes the fonts and some accent colors.
	 */
	private void initFonts() {
		// The Label.font of the installed look and feel becomes the base for every derived font
		// below. If that key were missing, baseFont would be null and the deriveFont calls would
		// throw.
		Font font = new FontUIResource("SansSerif", Font.PLAIN, 12).deriveFont(Font.PLAIN,
		        12f);

		if (HC_OS.isMacOSX()) {
			font = UIManager.getFont("Label.font");
		} else {
			font = UIManager.getFont("Label.font");

		}

		// Font.createFont returns a font of size 1, hence the deriveFont(12f) call. On a format or
		// IO error the stack trace is printed and iconFont keeps its previous value, which is null
		// on the first call.
		InputStream in = getClass().getResourceAsStream("/res/fonts/fontawesome-webfont.ttf");

		try {
			iconFont = Font.createFont(Font.TRUETYPE_FONT, in);
			iconFont = iconFont.deriveFont(12f);
		} catch (FontFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Available Accent Fonts
		baseFont = font;
		// For example, with a 13pt Label.font this gives medium 11, mediumBold 11, bold 13,
		// boldLarge 13, small 10, tiny 9, tinyBold 9, microBold 8, smallBold 10 and bold12 12.
		// Only boldFont keeps the base size, because deriveFont(style) changes the style and
		// leaves the size as it is.
		mediumFont = baseFont.deriveFont(Font.PLAIN, 11f);
		mediumBoldFont = mediumFont.deriveFont(Font.BOLD);
		boldFont = baseFont.deriveFont(Font.BOLD);
		boldLargeFont = mediumFont.deriveFont(Font.BOLD, 13f);
		smallFont = baseFont.deriveFont(Font.PLAIN, 10f);
		tinyFont = baseFont.deriveFont(Font.PLAIN, 9f);
		tinyBoldFont = baseFont.deriveFont(Font.BOLD, 9f);
		microBoldFont = tinyBoldFont.deriveFont(Font.BOLD, 8f);
		smallBoldFont = smallFont.deriveFont(Font.BOLD);
		bold12Font = baseFont.deriveFont(Font.BOLD, 12f);

		LookAndFeelFactory.setDefaultStyle(0);

		// A temporary toggle button supplies the look and feel's toggle font in plain style. A
		// skin's toggleButton font size can later replace only its size.
		toggleButtonFont = (new JToggleButton()).getFont().deriveFont(Font.PLAIN);

		accentBlue = new Color(0x252525);
		accentLightGray = new Color(0xEEEEEE);

		// Always 18pt bold, whatever the size of Label.font.
		headlineFont = UIManager.getFont("Label.font").deriveFont(Font.BOLD, 18f);

		// A one-time snapshot that does not follow later look-and-feel changes.
		tableFont = UIManager.getFont("Table.font");

		if (HC_OS.isMacOSX()) {
			// On macOS the face name itself selects the bold face, so the style stays PLAIN;
			// elsewhere the bold style is requested explicitly.
			systemBoldFont = new Font("Helvetica-Bold", Font.PLAIN, 12);
		} else {
			systemBoldFont = new Font("Arial", Font.BOLD, 12);
		}

	}

	/**
	 * First install the component defaults, then the native look and feel.
	 * */
	public void applyLookAndFeel() {
		// The component defaults persist across the look-and-feel switch, so this order only
		// affects values read from the old look and feel inside installComponentDefaults, such as
		// Panel.background.
		this.installComponentDefaults();
		this.installNativeLookAndFeel();
	}

	/**
	 * Load the skin from the preferences and apply the skin colors.
	 */
	public void applySkin(boolean refreshUI) {
		// Timing for the whole skin load, including the optional UI refresh, is recorded between
		// start and stop.
		ProfilerX prof = new ProfilerX(true);
		prof.start("applySkin - start");

		URL skinURL = SystemPreferences.getInstance().getSkin();
		logger.info("use skin = " + skinURL);

		// The skin must be assigned here before loading, because loadSkinAndRefresh dereferences
		// this field. centerSkin is false, so the window keeps its current position.
		this.skin = UMSkin.getInstance();

		this.loadSkinAndRefresh(skinURL, SystemPreferences.getInstance().getSkinColorScheme(), false,
		        refreshUI);

		prof.stop("applySkin - finished.");

	}

	public void refreshUI() {
		// Refreshes the main GUI tree together with the detached menus, dialogs and widgets
		// handled in refreshComponentTrees.
		refreshComponentTrees(SolvaTo_GUI.getInstance());
	}

	/**
	 * Updates several component trees when the LAF has been changed.
	 * {@link javax.swing.SwingUtilities#updateComponentTreeUI(java.awt.Component)} can
	 * only update component trees that are currently connected to the solvatoFrame.
	 * Thus, several component trees have to be updated explicitly, too.
	 */
	public void refreshComponentTrees(Container comp) {
		// updateComponentTreeUI only reaches components attached to comp. Each popup menu, dialog
		// and widget below is refreshed only if its static instance field is already set.
		SwingUtilities.updateComponentTreeUI(comp);
		SolvaTo_GUI.getInstance().updateUI();

		if (UMMenu.instance != null) {
			SwingUtilities.updateComponentTreeUI(UMMenu.getInstance(null));
		}

		if (ToolswitchPanelMenuArchive.instance != null) {
			SwingUtilities.updateComponentTreeUI(ToolswitchPanelMenuArchive.getInstance(null));
		}

		if (FileArchiveTableMenu.instance != null) {
			SwingUtilities.updateComponentTreeUI(FileArchiveTableMenu.getInstance(null));
		}

		if (FileArchiveGroupsTreeMenu.instance != null) {
			SwingUtilities.updateComponentTreeUI(FileArchiveGroupsTreeMenu.getInstance(null));
		}

		// set options dialog UI
		if ((SetupDialog.instance != null) && (SetupDialog.instance != null)) {
			SwingUtilities.updateComponentTreeUI(SetupDialog.getInstance());
		}

		if (DualSoundPlayer.instance != null) {
		}

		if (WidgetManager.instance != null) {
			// WidgetManager refreshes its widgets through its own refreshUI and not through
			// updateComponentTreeUI.
			WidgetManager.getInstance().refreshUI();
		}

		if (FadingPanel.copyInstance != null) {
			FadingPanel.getCopyInstance().updateUI();
		}

	}

	/**
	 * Apply the skin colors for all elements
	 */
	public void applySkinColors() {
		// Guards callers that reach this public method before applySkin has assigned a skin; in
		// that case nothing changes.
		if (this.skin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		// Resetting first means that an attribute missing from the new scheme falls back to a
		// default rather than the previous skin's value, but only for the fields that
		// applyColorSchemeDefaults resets.
		UMUIManager.this.applyColorSchemeDefaults();

		try {
			// The scheme id comes from the preferences, which loadSkinAndRefresh updates just
			// before calling this method. It picks the colorscheme element whose id attribute
			// matches.
			String colorSchemeID = SystemPreferences.getInstance().getSkinColorScheme();
			Element elColorScheme = skin.getElementNew("lnf/colorschemes/colorscheme[@id='"
			        + colorSchemeID + "']");

			// Every color element and every attribute is optional, and an absent one keeps the
			// current value. An exception anywhere in this try block skips every later read,
			// including the fading defaults near its end, and leaves the fields already set in
			// place.
			Element elemHeadline = JDOM_HC.getSubelement(elColorScheme, "color[@id='headline']");
			if (elemHeadline != null) {
				String fgColor = elemHeadline.getAttributeValue("fgcolor");
				if (fgColor != null) {
					UMUIManager.headlineForeground = HC_AWT.decodeColor(fgColor);
				}
				String bgColor = elemHeadline.getAttributeValue("bgcolor");
				if (bgColor != null) {
					headlineBackground = HC_AWT.decodeColor(bgColor);
				}
			}

			Element elemTableHeader = JDOM_HC.getSubelement(elColorScheme, "color[@id='table_header']");
			if (elemTableHeader != null) {
				String fgColor = elemTableHeader.getAttributeValue("fgcolor");
				if (fgColor != null) {
					UMUIManager.tableHeaderForeground = HC_AWT.decodeColor(fgColor);
				}
				String bgColor = elemTableHeader.getAttributeValue("bgcolor");
				if (bgColor != null) {
					UMUIManager.tableHeaderBackground = HC_AWT.decodeColor(bgColor);
				}
			}

			Element elemTable = JDOM_HC.getSubelement(elColorScheme, "color[@id='table']");
			if (elemTable != null) {
				String borderColor = elemTable.getAttributeValue("bordercolor");
				if (borderColor != null) {
					UMUIManager.tableBorderColor = HC_AWT.decodeColor(borderColor);
				}
				String fgColor = elemTable.getAttributeValue("fgcolor");
				if (fgColor != null) {
					UMUIManager.tableForeground = HC_AWT.decodeColor(fgColor);
				}
				String bgColor = elemTable.getAttributeValue("bgcolor");
				if (bgColor != null) {
					tableBackground = HC_AWT.decodeColor(bgColor);
				}
				String bgColor2 = elemTable.getAttributeValue("bgcolor2");
				if (bgColor2 != null) {
					UMUIManager.tableAlternateBackground = HC_AWT.decodeColor(bgColor2);
				}

				String highlightFGC = elemTable.getAttributeValue("highlight_fgcolor");
				if (highlightFGC != null) {
					UMUIManager.tableHighlightForeground = HC_AWT.decodeColor(highlightFGC);
				}
				String selectionFGC = elemTable.getAttributeValue("selection_fgcolor");
				if (selectionFGC != null) {
					UMUIManager.selectionForeground = HC_AWT.decodeColor(selectionFGC);
				}
				String focusSelectionFGC = elemTable.getAttributeValue("focus_selection_fgcolor");
				if (focusSelectionFGC != null) {
					UMUIManager.focusSelectionForeground = HC_AWT.decodeColor(focusSelectionFGC);
				}
				String selectionBGC = elemTable.getAttributeValue("selection_bgcolor");
				if (selectionBGC != null) {
					UMUIManager.selectionBackground = HC_AWT.decodeColor(selectionBGC);
				}
				String focusSelectionBGC = elemTable.getAttributeValue("focus_selection_bgcolor");
				if (focusSelectionBGC != null) {
					UMUIManager.focusSelectionBackground = HC_AWT.decodeColor(focusSelectionBGC);
				}
				String fileInPlayListFGC = elemTable.getAttributeValue("file_in_playlist_fgcolor");
				if (fileInPlayListFGC != null) {
					UMUIManager.fileInPlaylistForeground = HC_AWT.decodeColor(fileInPlayListFGC);
				}
				String tableFilePlayedFGCStr = elemTable.getAttributeValue("file_already_played");
				if (tableFilePlayedFGCStr != null) {
					UMUIManager.fileAlreadyPlayedForeground = HC_AWT.decodeColor(tableFilePlayedFGCStr);
				}
				String gridcolor = elemTable.getAttributeValue("gridcolor");
				if (gridcolor != null) {
					UMUIManager.tableGridColor = HC_AWT.decodeColor(gridcolor);
				}
				Attribute vertical_lines = elemTable.getAttribute("vertical_lines");
				if (vertical_lines != null) {
					// Attribute.getBooleanValue throws for text that is not a boolean, and the
					// catch below handles it, which stops all remaining reads.
					showVerticalLines = vertical_lines.getBooleanValue();
				}
				Attribute horizontal_lines = elemTable.getAttribute("horizontal_lines");
				if (horizontal_lines != null) {
					UMUIManager.showHorizontalLines = horizontal_lines.getBooleanValue();
				}
				String file_loaded_fgcolor = elemTable.getAttributeValue("file_loaded_fgcolor");
				if (file_loaded_fgcolor != null) {
					UMUIManager.fileLoadedForeground = HC_AWT.decodeColor(file_loaded_fgcolor);
				}
				String selection_bordercolor = elemTable.getAttributeValue("selection_bordercolor");
				if (selection_bordercolor != null) {
					UMUIManager.selectionBorderColor = HC_AWT.decodeColor(selection_bordercolor);
				}
			}

			Element elemWaitListTable = JDOM_HC.getSubelement(elColorScheme, "color[@id='waitlisttable']");
			if (elemWaitListTable != null) {
				String fgColor = elemWaitListTable.getAttributeValue("fgcolor");
				if (fgColor != null) {
					UMUIManager.waitListForeground = HC_AWT.decodeColor(fgColor);
				}
				String bgColor = elemWaitListTable.getAttributeValue("bgcolor");
				if (bgColor != null) {
					waitListBackground = HC_AWT.decodeColor(bgColor);
				}
				String bgColor2 = elemWaitListTable.getAttributeValue("bgcolor2");
				if (bgColor2 != null) {
					UMUIManager.waitListAlternateBackground = HC_AWT.decodeColor(bgColor2);
				}
				String gridcolor = elemWaitListTable.getAttributeValue("gridcolor");
				if (gridcolor != null) {
					UMUIManager.waitListGridColor = HC_AWT.decodeColor(gridcolor);
				}

			}
			Element elemTree = JDOM_HC.getSubelement(elColorScheme, "color[@id='tree']");
			if (elemTree != null) {
				String gridColor = elemTree.getAttributeValue("gridcolor");
				if (gridColor != null) {
					UMUIManager.treeGridColor = HC_AWT.decodeColor(gridColor);
				}
				String specialGroupsFGColor = elemTree.getAttributeValue("specialgroups_fgcolor");
				if (specialGroupsFGColor != null) {
					UMUIManager.specialGroupsForeground = HC_AWT.decodeColor(specialGroupsFGColor);
				}
				String specialGroupsSelectionFGColor = elemTree.getAttributeValue("specialgroups_selection_fgcolor");
				if (specialGroupsSelectionFGColor != null) {
					UMUIManager.specialGroupsSelectionForeground = HC_AWT.decodeColor(specialGroupsSelectionFGColor);
				}
			}

			Element elemLabel = JDOM_HC.getSubelement(elColorScheme, "color[@id='label']");
			if (elemLabel != null) {
				String fgColor = elemLabel.getAttributeValue("fgcolor");
				if (fgColor != null) {
					UMUIManager.labelForeground = HC_AWT.decodeColor(fgColor);
				}
				String focusColor = elemLabel.getAttributeValue("focus");
				if (focusColor != null) {
					UMUIManager.labelFocusColor = HC_AWT.decodeColor(focusColor);
				}
				String onColor = elemLabel.getAttributeValue("on");
				if (onColor != null) {
					UMUIManager.labelOnColor = HC_AWT.decodeColor(onColor);
				}
			}

			Element elemToggleButton = JDOM_HC.getSubelement(elColorScheme,
			        "color[@id='toggleButton']");
			if (elemToggleButton != null) {
				// The size is parsed as a float. For example size="11" sets an 11pt toggle font,
				// and a value that cannot be parsed is ignored, leaving the font unchanged.
				// deriveFont(float) replaces the size, so repeated skin loads do not accumulate.
				Element elemFont = elemToggleButton.getChild("font");
				if (elemFont != null) {
					String size = elemFont.getAttributeValue("size");
					if (size != null) {
						try {
							toggleButtonFont = toggleButtonFont.deriveFont(Float.valueOf(size).floatValue());
						} catch (NumberFormatException e) {
						}
					}
				}
				String bgColor = elemToggleButton.getAttributeValue("bgcolor");
				if (bgColor != null) {
					toggleBackground = HC_AWT.decodeColor(bgColor);
				}
				String fgColor = elemToggleButton.getAttributeValue("fgcolor");
				if (fgColor != null) {
					toggleForeground = HC_AWT.decodeColor(fgColor);
				}
				String focusColor = elemToggleButton.getAttributeValue("focus");
				if (focusColor != null) {
					toggleFocusColor = HC_AWT.decodeColor(focusColor);
				}
				String fgColorOn = elemToggleButton.getAttributeValue("fgcolor_on");
				if (fgColorOn != null) {
					toggleForegroundOn = HC_AWT.decodeColor(fgColorOn);
				}
				String bgColorOn = elemToggleButton.getAttributeValue("bgcolor_on");
				if (bgColorOn != null) {
					UMUIManager.toggleBackgroundOn = HC_AWT.decodeColor(bgColorOn);
				}
			}

			// The fading colors are not reset by applyColorSchemeDefaults, so they are reset here.
			// They are read from the skin's fading widget and not from the color scheme, so every
			// scheme of a skin shares them.
			UMUIManager.fadingDisplayForeground = new Color(0xF0B001);
			Element elemFadingDisplay = skin.getElementNew("widgets/widget[@id='fading']/fadingpanel/fading_display/fadingduration");
			if (elemFadingDisplay != null) {
				String fdFGColor = elemFadingDisplay.getAttributeValue("fgcolor");
				if (fdFGColor != null) {
					UMUIManager.fadingDisplayForeground = HC_AWT.decodeColor(fdFGColor);
				}
			}

			UMUIManager.crossfaderLineColor = new Color(0x987333);
			Element elemCrossfaderLine = skin.getElementNew("widgets/widget[@id='fading']/fadingpanel/fading_display/crossfaderline");
			if (elemCrossfaderLine != null) {
				String fgColor = elemCrossfaderLine.getAttributeValue("fgcolor");
				if (fgColor != null) {
					UMUIManager.crossfaderLineColor = HC_AWT.decodeColor(fgColor);
				}
			}

			// Reset before reading fadinglines so that a skin without that element does not keep a
			// previous skin's player colors.
			UMUIManager.player1Color = Color.red;
			UMUIManager.player2Color = Color.green;
			Element elemFadingDisplayFadingLines = skin.getElementNew("widgets/widget[@id='fading']/fadingpanel/fading_display/fadinglines");
			if (elemFadingDisplayFadingLines != null) {
				String player1 = elemFadingDisplayFadingLines.getAttributeValue("player1");
				if (player1 != null) {
					player1Color = HC_AWT.decodeColor(player1);
				}
				String player2 = elemFadingDisplayFadingLines.getAttributeValue("player2");
				if (player2 != null) {
					player2Color = HC_AWT.decodeColor(player2);
				}
			}

		} catch (Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all lnf-settings",
			        e);
		}

		// Set Task Pane colors & stuff
		UIManager.put("TaskPaneContainer.useGradient", false);
		// This code is outside the try block, so it runs even when the skin was only partly read.
		if (HC_OS.isMacOSX()) {
			UIManager.put("TaskPaneContainer.background", new Color(0xEEEEEE));

		} else {
			UIManager.put("TaskPaneContainer.background",
			        UIManager.getColor("Panel.background"));
		}

		UIManager.put("TaskPane.specialTitleBackground", headlineBackground);
		UIManager.put("TaskPane.specialTitleForeground", headlineForeground);
		// brighter() divides each channel by 0.7 and caps it at 255. The default white therefore
		// stays white, and for example 0x5C5C5C becomes 0x838383.
		UIManager.put("TaskPane.specialTitleOver", headlineForeground.brighter());
		UIManager.put("TaskPane.background", white);

		// Replaces the value installed by installComponentDefaults with the skin's tree grid
		// color.
		UIManager.put("Tree.hash", treeGridColor);

		// Set Header Font
		if (HC_OS.isMacOSX()) {
			// Deriving from the current value keeps repeated skin loads bold without any other
			// change. On other systems the current value is written back as a developer default,
			// which pins it across later look-and-feel changes.
			UIManager.put("TableHeader.font",
			        UIManager.getFont("TableHeader.font").deriveFont(Font.BOLD));
		} else {
			UIManager.put("TableHeader.font", UIManager.getFont("TableHeader.font"));
		}
		UIManager.put("Table.focusCellHighlightBorder",
		        BorderFactory.createMatteBorder(1, 1, 1, 1, goldenBrown));

		UIManager.put("Tree.alternateBackground.0", tableBackground);
		// Tree rows alternate between the table background and a ColorMixer blend of the table
		// background and selectionBackground.
		UIManager.put("Tree.alternateBackground.1",
		        ColorMixer.mix(tableBackground, selectionBackground));

		UIManager.put("Tree.selectionBackground", focusSelectionBackground);
		UIManager.put("Tree.selectionForeground", focusSelectionForeground);
		// These lower-case checkbox keys are custom entries, not standard Swing keys; they give
		// the toggle colors to components that look them up by these names.
		UIManager.put("checkbox.fgc.on", toggleForegroundOn);
		UIManager.put("checkbox.fgc", toggleForeground);
		UIManager.put("checkbox.fgc.focus", toggleFocusColor);
		UIManager.put("checkbox.bgc", toggleBackground);
		UIManager.put("checkbox.bgc.on", toggleBackgroundOn);

	}

	/**
	 * Install the native look and feel of the system this application runs on.
	 */
	public void installNativeLookAndFeel() {
		UIManager.getLookAndFeel();
		try {
			// On macOS the Quaqua look and feel is installed with a limited set of included UI
			// delegates. Its tab options are set as system properties before the look and feel is
			// installed.
			if (HC_OS.isMacOSX()) {
				Set includes = new HashSet();
				includes.add("ColorChooser");
				includes.add("FileChooser");
				includes.add("Browser");
				includes.add("SplitPane");
				includes.add("RootPane");
				includes.add("Sheet");

				Set exlucdes = new HashSet();
				exlucdes.add("Table");
				exlucdes.add("TableHeader");
				exlucdes.add("RootPane");
				QuaquaManager.setIncludedUIs(includes);
				System.setProperty("Quaqua.tabLayoutPolicy", "auto");
				System.setProperty("Quaqua.TabbedPane.contentBorderPainted", "false");
				System.setProperty("Quaqua.TabbedPane.shortenTabs", "false");

				// The aqua variant border is read from the defaults of the look and feel that is
				// installed before the switch.
				UIManager.put("TitledBorder.border", UIManager.getBorder("TitledBorder.aquaVariant"));
				UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
			} else if (HC_OS.isWindows()) {
				// Windows and every other system use the platform's system look and feel. Any
				// failure is logged and not passed on.
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} else {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
		}
		if (!HC_OS.isMacOSX()) {
		}
	}

	public String wrapHtmlWithStyles(String html) {
		// The stylesheet is read from the classpath on every call. The argument should be a body
		// fragment: "<b>x</b>" becomes
		// "<html><head><style>…</style></head><body><b>x</b></body></html>". Percent signs in the
		// CSS or the HTML are passed through unchanged because both are format arguments, not part
		// of the format string.
		String css = FileOperations_HC.readTextFromInputStream(this.getClass().getResourceAsStream("/res/tpl/um.css"));

		return String.format("<html><head><style>%s</style></head><body>%s</body></html>", css, html);
	}

	public void reloadSkin() {
		// Reads the skin URL and color scheme from the preferences again and refreshes the UI,
		// without moving the window.
		applySkin(true);
	}
}
