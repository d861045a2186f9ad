/*
 * Holds the shared color constants, fonts and rendering hints, and installs the skin-based look
 * and feel. getInstance builds the single instance lazily: the constructor fills the rendering
 * hints and sets Swing system properties, then the fonts are created. initTheme must run before
 * applySkin because it assigns skinManager; it loads the skin named in the preferences, puts UI
 * defaults into UIManager, then loads a theme pack from the resource directory if one exists.
 * applySkin loads another skin and refreshes only the main frame's component tree.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Swing_HC;
import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;
import com.l2fprod.util.OS;
import com.solvato.main.model.io.FileUtils;
import com.solvato.preferences.AppPreferences;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.RenderingHints;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.FontUIResource;

public final class ThemeManager {

	// basic color constants

	public final static Color primaryBlue = new Color(17, 88, 120);

	public final static Color slateBlue = new Color(115, 126, 142);

	public final static Color steelBlue = new Color(102, 129, 155);

	public final static Color lightSteel = new Color(164, 180, 195);

	public final static Color paleSteel = new Color(174, 187, 203);

	public final static Color lightGray = new Color(200, 204, 208);

	public final static Color paleGray = new Color(224, 229, 234);

	public final static Color blackColor = new Color(0, 0, 0);

	public final static Color lightBlue = new Color(209, 215, 218);

	public final static Color silverGray = new Color(210, 210, 210);

	public final static Color ochre = new Color(203, 143, 56);

	public final static Color orangeColor = new Color(222, 125, 30);

	public final static Color menuSelectionBlue = new Color(14923586);

	public final static Color paleHighlight = new Color(16699202);

	public final static Color tanHighlight = new Color(241, 203, 129);

	public final static Color cream = new Color(252, 241, 220);

	public final static Color ivory = new Color(255, 247, 231);

	public final static Color goldBorder = new Color(213, 167, 75);

	public final static Color white = new Color(255, 255, 255);

	public final static Color tooltipText = Color.black;

	// unused color definitions
	static {
		new Color(90, 90, 90);
		new Color(170, 170, 170);
		new Color(250, 214, 138);
		new Color(255, 247, 231);
		new Color(90, 135, 50);
		new Color(200, 76, 0);
	}

	private static ThemeManager instance;

	public Font defaultFont;

	public Font smallFont;

	public Font boldSmallFont;

	public Font labelFont;

	public Font boldLabelFont;

	public Font futuraFont;

	public Font tinyBoldFont;

	/**
	 * Public and mutable; filled in the constructor and shared by every caller that reads it.
	 */
	public RenderingHints renderingHints = new RenderingHints(null);

	private Logger logger;

	private SkinLoader skinManager;

	/**
	 * Constructor
	 */
	private ThemeManager() {
		logger = Logger.getLogger(getClass().getName());

		// Default rendering hints:
		renderingHints
				.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
		renderingHints.put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		renderingHints.put(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_SPEED);
		renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
	
		// Text antialiasing is set as a system property, which Swing reads when it sets up text
		// rendering, so it has to be set early.
		if (AppPreferences.getInstance().isAntialiasing()) {
			System.getProperties().put("swing.aatext", "true");
			System.setProperty("swing.aatext", "true");
		}
		
		// enable improved drag gesture handling
		System.setProperty("sun.swing.enableImprovedDragGesture", "true");

		FileUtils.getResourcePath("/res");
	}

	/**
	 * @return the Theme Manager object according to the singleton pattern
	 */
	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
			// Fonts are created inside the synchronized method right after construction, so no
			// caller receives an instance without fonts.
			instance.initFonts();
		}

		return instance;
	}

	private void initFonts() {
		// Sizes derive from a 12 point base: labels 11, small 10, tiny bold 9.
		defaultFont = new FontUIResource("SansSerif", Font.PLAIN, 12);
		labelFont = defaultFont.deriveFont(Font.PLAIN, 11);
		boldLabelFont = labelFont.deriveFont(Font.BOLD);
		smallFont = defaultFont.deriveFont(Font.PLAIN, 10);
		// The font comes from a bundled resource.
		futuraFont = Swing_HC.loadFont(getClass()
				.getResource("/res/fonts/futural.ttf")).deriveFont(Font.PLAIN, 14);
		defaultFont.deriveFont(Font.BOLD, 13);

		tinyBoldFont = defaultFont.deriveFont(Font.BOLD, 9);
		tinyBoldFont.deriveFont(Font.BOLD, 8);
		boldSmallFont = smallFont.deriveFont(Font.BOLD);
	}

	/**
	 * Requires initTheme to have run first, otherwise skinManager is still null.
	 */
	public final void applySkin(final URL skinUrl) {
		skinManager.loadSkin(skinUrl);
		refreshUi();
	}

	private void refreshUi() {
		// Only the main frame's tree is updated; other open windows keep their old UI until
		// refreshed.
		refreshComponentTree(MainFrame.getInstance());
	}
	
	private final static void refreshComponentTree( final Container container ){
		SwingUtilities.updateComponentTreeUI(container);
	}

	/**
	 * Initializes the look & feel according to the theme.
	 */
	public final void initTheme() {
		final URL skinUrl = AppPreferences.getInstance().getSkinUrl();
		logger.info("use skin = " + skinUrl);
		// This is where skinManager is assigned, which applySkin relies on.
		skinManager = SkinLoader.getInstance();
		skinManager.loadSkin(skinUrl);
		// UI defaults are put after the skin is loaded and before the theme pack.
		setUiDefaults();
		
		loadThemeFile();
	}

	private void setUiDefaults() {
		// Values put into UIManager take precedence over look-and-feel defaults and apply to
		// component UIs installed afterwards.
		UIManager.put("Desktop.background", ThemeManager.paleSteel);
		UIManager.put("ScrollBar.background", ThemeManager.lightGray);
		UIManager.put("ScrollBar.thumb", lightSteel);
		UIManager.put("ScrollBar.thumbShadow", steelBlue);
		UIManager.put("ScrollBar.thumbHighlight", paleGray);
		UIManager.put("Slider.thumb", Color.red);
		UIManager.put("ToolTip.foreground", tooltipText);
		UIManager.put("ToolTip.background", tanHighlight);
		UIManager.put("ToolTip.border", BorderFactory.createLineBorder(ThemeManager.primaryBlue));
		UIManager.put("ToolTip.borderInactive", new Color(0, 0, 0));
		UIManager.put("ToolTip.backgroundInactive", new Color(0, 0, 0));
		UIManager.put("ToolTip.foregroundInactive", new Color(0, 0, 0));

		// TABLE
		// Drag and drop in table background
		UIManager.put("Table.dndBackground", new Color(244, 219, 170));
		UIManager.put("Table.selectionBackground", tanHighlight);
		UIManager.put("Table.selectionForeground", tooltipText);
		UIManager.put("Table.foreground", blackColor);
		UIManager.put("Table.background", ivory);
		UIManager.put("Table.gridColor", ivory.brighter());
		UIManager.put("Table.focusCellHighlightBorder", BorderFactory.createMatteBorder(1, 1, 1, 1,
				goldBorder));

		new BorderUIResource(BorderFactory.createLineBorder(Color.GREEN));

		// LIST
		UIManager.put("List.focusCellHighlightBorder", BorderFactory.createMatteBorder(1, 1, 1, 1,
				goldBorder));
		UIManager.put("List.background", white);
		UIManager.put("List.foreground", blackColor);
		UIManager.put("List.selectionBackground", tanHighlight);
		UIManager.put("List.selectionForeground", blackColor);

		// COMBO BOX
		UIManager.put("ComboBox.selectionForeground", blackColor);
		UIManager.put("ComboBox.selectionBackground", tanHighlight);

		// Menu items
		UIManager.put("MenuItem.selectionForeground", white);
		UIManager.put("MenuItem.selectionBackground", menuSelectionBlue);
		UIManager.put("Menu.selectionForeground", white);
		UIManager.put("Menu.selectionBackground", menuSelectionBlue);
		UIManager.put("RadioButtonMenuItem.selectionForeground", white);
		UIManager.put("RadioButtonMenuItem.selectionBackground", menuSelectionBlue);

		UIManager.put("Label.font", labelFont);

		UIManager.put("TitlePane.disableShade", Boolean.TRUE);
	}

	/**
	 * Loads the skin's theme pack from the resource directory, if it exists.
	 */
	private void loadThemeFile() {
		// The skin's look-and-feel source is resolved to a resource file; without one the theme
		// pack step is skipped.
		final File themeResourceFile = FileUtils.getResourceFile(skinManager.getLnfSource());

		if ( (themeResourceFile == null) || !themeResourceFile.exists()) {
			return;
		}

		try {
			// Any failure while building the URL or loading the pack is logged as a warning and
			// the current look and feel stays in place.
			URL skinURL = themeResourceFile.toURL();
			loadSkinPack(skinURL);
			return;
		} catch (final Exception e1) {
			logger.log(Level.WARNING, "", e1);		
		}
	}

	private void loadSkinPack(final URL themeURL) {
		if (themeURL == null) {
			return;
		}

		try {
			final Skin skin = SkinLookAndFeel.loadThemePack(themeURL);

			if (skin != null) {
				SkinLookAndFeel.setSkin(skin);
				// Both calls go through reflection and are guarded by the JDK version check; they
				// enable look-and-feel window decorations for frames and dialogs created
				// afterwards.
				if (OS.getJDKVersion() >= OS.JDK1_4) {
					Method method = JFrame.class.getMethod("setDefaultLookAndFeelDecorated",
							Boolean.TYPE);
					method.invoke(null, Boolean.TRUE);

					method = JDialog.class.getMethod("setDefaultLookAndFeelDecorated",
							Boolean.TYPE);
					method.invoke(null, Boolean.TRUE);
				}
				// Installing the look and feel only affects components whose UI is updated later,
				// which is what refreshComponentTree does for the main frame.
				UIManager.setLookAndFeel(new SkinLookAndFeel());
			}
		} catch (final Exception e1) {
			logger.log(Level.WARNING, "", e1);
		}
	}
}
