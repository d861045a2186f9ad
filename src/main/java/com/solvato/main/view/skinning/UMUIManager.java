/*
 * Holds the program's shared look-and-feel state: a palette of static colours, fonts derived from
 * the platform label font, rendering hints, and the Swing UIManager defaults built from them.
 * getInstance creates the instance, loads the icon font and fonts, and copies colours into the
 * alias names. refreshSkin or applySkin then load the skin chosen in SystemPreferences through
 * loadSkin. loadSkin resets the skin colours to built-in values, overlays the chosen colour scheme
 * from the skin XML, pushes the result into UIManager and can refresh open component trees.
 * applyLookAndFeelDefaults writes fixed UIManager keys and queues switchLookAndFeel on the event
 * thread, while a preference listener registered by the constructor keeps antialiasing in step.
 */
package com.solvato.main.view.skinning;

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
import com.solvato.ui.ColorBlender;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.FileArchiveGroupsTreeMenu;
import com.solvato.widgets.filearchive.FileArchiveTableMenu;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.BorderUIResource;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.violetlib.aqua.AquaRootPaneUI;

/**
 * The Class UMUIManager serves to configure and manage the look and feel of the
 * user interface.
 */
public class UMUIManager implements PreferenceChangeListener
{
	/**
	 * Base palette that the skin defaults are built from. loadSkin takes its reset values from
	 * these constants, so changing one here changes what a skin shows when it lacks that
	 * attribute.
	 */
	public static final Color brandColor = new java.awt.Color( 0x115878 );
	public static final Color tableBackground = new java.awt.Color( 0x737e8e );
	public static final Color accentSteel = new java.awt.Color( 0x66819b );
	private static final Color steelBlueLight = new java.awt.Color( 0x99a8bd );
	public static final Color headerTint = new java.awt.Color( 0xa4b4c3 );
	private static Color desktopBackground = new java.awt.Color( 0xaebbcb );
	private static final Color buttonLight = new java.awt.Color( 0xC8CCD0 );
	private static final Color softIce = new java.awt.Color( 0xE0E5EA );
	private static final Color heroGold = new java.awt.Color( 0x3A579B );
	private static final Color wkMarkerBlue = new java.awt.Color( 0x0066DD );
	public static final Color blackText = new java.awt.Color( 0x000000 );
	public static final Color charcoal = new java.awt.Color( 0x404040 );
	private static Color titleBarGray = new java.awt.Color( 0x5c5c5c );
	public static final Color mediumGray = new java.awt.Color( 0x6E6E6E );
	public static final Color gridGray = new java.awt.Color( 0x5A5A5A );
	public static final Color lightGray = new java.awt.Color( 0xAAAAAA );
	private static Color modernModernBg = new java.awt.Color( 0xD1D7DA );
	public static final Color paleGray = new java.awt.Color( 0xD2D2D2 );
	private static Color modernInnerGray = new java.awt.Color( 0xEAEEEF );
	public static final Color tealLight = new java.awt.Color( 0x3E3E3E );
	private static Color orangeBrown = new java.awt.Color( 0xAA580A );
	public static final Color amber = new java.awt.Color( 0xcb8f38 );
	public static final Color orangeBright = new java.awt.Color( 0xde7d1e );
	public static final Color creamDark = new java.awt.Color( 0xE3B742 );
	public static final Color creamLight = new java.awt.Color( 0xFECF42 );
	public static final Color selectionYellow = new java.awt.Color( 0xF1CB81 );
	private static Color tableAltCream = new java.awt.Color( 0xFCF1DC );
	public static final Color ivoryWhite = new java.awt.Color( 0xfff7e7 );
	private static final Color palePeach = new java.awt.Color( 0xfffcec );
	private static final Color coolSteel = new java.awt.Color( 0xd0a358 );
	private static final Color navyBlue = new java.awt.Color( 0xf8c000 );
	public static final Color focusGold = new java.awt.Color( 0xD5A74B );
	private static final Color goldHighlight = new java.awt.Color( 0xFAD68A );
	private static final Color softCream = new java.awt.Color( 0xfff7e7 );
	public static final Color plumGray = new java.awt.Color( 0xebbf14 );
	public static final Color greenOlive = new java.awt.Color( 0x4e7e23 );
	public static final Color pureWhite = new java.awt.Color( 0xFFFFFF );
	public static final Color pureBlack = Color.BLACK;
	public static final Color warningOrange = new java.awt.Color( 0xC84C00 );
	private static final Color highlightCream = new Color( 0xE4FFCE );
	public static Color alertRed = new Color( 0xDE0000 );

	/**
	 * Plain variant of the default JToggleButton font, captured once in getInstance.
	 */
	private static Font toggleButtonFont;

	/**
	 * Skin-controlled colours. They start at the same values loadSkin resets them to before it
	 * reads a colour scheme, so a scheme that lacks an attribute leaves the built-in colour in
	 * place.
	 */
	public static Color headlineBackground = titleBarGray;
	public static Color headlineForeground = pureWhite;
	public static Color tableHeaderBackground = titleBarGray;
	public static Color tableBackgroundMain = ivoryWhite;
	public static Color tableForeground = blackText;
	public static Color tableBackground2 = tableAltCream;
	public static Color focusSelectionForeground = pureBlack;
	public static Color focusSelectionBackground = selectionYellow;
	public static Color selectionForeground = pureBlack;
	public static Color selectionBackground = new Color( 0xDDDDDD );
	public static Color labelForeground = pureWhite;
	public static Color labelOnColor = focusGold;
	public static Color labelFocusColor = focusGold;

	/**
	 * The toggle colours reach components through the checkbox.* UIManager keys written at the end
	 * of loadSkin. The private on-state colours are published only that way.
	 */
	private static Color toggleBackgroundOn = creamDark;
	public static Color toggleBackground = charcoal;

	public static Color toggleForeground = pureWhite;
	private static Color toggleForegroundOn = pureWhite;
	private static Color toggleFocusColor = focusGold;

	public static Color playlistForeground = orangeBrown;
	public static Color gridColor = new Color( 0xD9D9D9 );
	public static Color loadedForeground = new Color( 0x00CC00 );
	private static final Color brightOrange_unused = new Color( 0xFF9000 );
	private static Color newColor_unused = new Color( 0x000000 );
	public static Color playedColor = gridGray;
	private static Color waitlistEntryColor_unused = new Color( 0x009933 );

	private static Color treeHashColor = tableForeground;
	public static Color darkTableGray = brandColor;

	public static Color neutralGray = new Color( 0x888888 );
	/**
	 * Null until a scheme's tree section sets specialgroups_selection_fgcolor. loadSkin does not
	 * reset it, so a value from an earlier scheme stays.
	 */
	public static Color specialGroupsSelection = null;

	public static Color errorRed = Color.red;
	/**
	 * Null until loadSkin reaches the fading section of its scheme block, which assigns a built-in
	 * value before reading the skin.
	 */
	public static Color crossfaderLine;
	public static Color fadingDurationColor = new Color( 0xF0B001 );

	public static Color player1Color = Color.red;
	public static Color player2Color = Color.green;

	/**
	 * Null until getInstance assigns it. The alias names copied from it at class load stay null
	 * until updateColorNames runs.
	 */
	public static Color panelBackground;

	/**
	 * Assigned on each successful loadSkin that has a skin present; null before that.
	 */
	public static Color waitlistBackgroundLight;
	public static Color waitlistHeader;
	/**
	 * Null unless a scheme's waitlisttable section gives fgcolor. Like specialGroupsSelection,
	 * loadSkin does not reset it between skins.
	 */
	public static Color waitlistForeground = null;
	public static Color waitlistBackground = new Color( 0xFFFFFF );
	public static Color waitlistGrid = new Color( 0xE4E4E4 );
	public static Color waitlistBackground2 = new Color( 0xF4F7FB );
	public static Color darkGrid;

	public static int defaultRowHeight = 10;

	/**
	 * Fully transparent (alpha 0). It is used as TaskPane.borderColor, so that border draws
	 * nothing visible.
	 */
	private static Color transparentColor = new Color( 0, 0, 0, 0 );

	/**
	 * Black at alpha 30 out of 255, so it tints rather than covers what lies beneath.
	 */
	public static Color focusColor = new Color( 0, 0, 0, 30 );
	private static Color lightColor_unused = new Color( 0xFFFFFF );
	private static Color blueGrayColor_unused = new Color( 0xB2BAC1 );

	private static Color titleForegroundColor = new Color( 0x6D7E8D );
	/**
	 * Derived once at class initialisation from titleForegroundColor through HC_AWT.darker with
	 * factor 0.7. Reassigning titleForegroundColor later does not update it.
	 */
	private static Color titleOverForeground = HC_AWT.darker( titleForegroundColor, 0.7 );

	public static Color fadeColor = new Color( 0xD1D1D1 );
	public static Color lightHighlight = new Color( 0xF7F7F7 );


	private static Color messageColor = new Color( 0x9FA7B1 );

	private static UMUIManager instance;

	/**
	 * Set only by enableCustomLook; nothing in this class clears it.
	 */
	private static boolean customLookFlag = false;

	public Font boldLargeFont;

	public Font baseFont;

	/**
	 * Starts empty and is filled by the constructor. applyAntialiasing later rewrites the two
	 * antialiasing keys in place, so code holding this object sees preference changes without
	 * fetching it again.
	 */
	public RenderingHints renderingHints = new RenderingHints( null );

	private Font tableFont;

	public Font smallFont;
	public Font boldSmallFont;

	private Font smallBaseFont;

	public Font boldFont11;
	public Font boldBaseFont;
	public Font tinyBoldFont;
	public Font tinyFont8;

	private Font smallFont9;

	public Font menuFont;
	public Font panelTitleFont;
	public Font iconFont;
	public Font boldFont12;

	/**
	 * Resolved in the constructor through HC_Persistence from "/res".
	 */
	private String resourcePath;

	/**
	 * The constructor reassigns it for the same class, so static methods that run before the
	 * instance exists already have a logger.
	 */
	private static Logger logger = Logger.getLogger( UMUIManager.class.getName() );

	/**
	 * Set by refreshSkin and applySkin from UMSkin.getInstance. loadSkin dereferences it at once,
	 * so one of those two must run before loadSkin is called directly.
	 */
	private UMSkin skin;

	public boolean darkAppearance = false;

	/**
	 * Konstruktor für die UMUIManager
	 */
	private UMUIManager()
	{
		logger = Logger.getLogger( this.getClass().getName() );

		// The hints are filled before applyAntialiasing, so that call only overwrites the two
		// antialiasing keys. With the preference off, the ON values set here become OFF.
		renderingHints.put( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		renderingHints.put( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT );
		renderingHints.put( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC );
		renderingHints.put( RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED );
		renderingHints.put( RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE );
		renderingHints.put( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
		renderingHints.put( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED );

		applyAntialiasing();

		// This is a system property, so it affects every Swing component in the JVM, not only
		// those styled here.
		System.setProperty( "sun.swing.enableImprovedDragGesture", "true" );

		resourcePath = HC_Persistence.getLocalFileString( "/res" );

		// Registers this instance for preference events. preferenceChange reacts only to the
		// antialiasing key.
		SystemPreferences.getInstance().addPreferencesChangeListener( this );

	}

	/**
	 * Gets the single instance of UMUIManager.
	 * 
	 * @return single instance of UMUIManager
	 */
	public static UMUIManager getInstance()
	{
		// All font and icon setup runs only on the call that creates the instance; later calls
		// return the stored object.
		if ( instance == null )
		{
			synchronized ( UMUIManager.class )
			{
				instance = new UMUIManager();
				UMUIManager um = instance;

				// Every derived font below starts from the Label.font of whichever look and feel
				// is installed at creation time. Sizes are absolute points: smallFont is 10pt
				// whatever the label size is.
				Font baseFont = UIManager.getFont( "Label.font" );

				// Fontdatei als InputStream holen
				String fontResourcePath = "/res/fonts/fa-solid-900.ttf";
				// try-with-resources closes the stream whether font creation succeeds or throws.
				try ( InputStream is = um.getClass()
					.getResourceAsStream( fontResourcePath ) )
				{
					if ( is != null )
					{
						// Font.createFont yields a 1pt font, so deriveFont supplies the usable
						// 12pt plain size.
						um.iconFont = Font.createFont( Font.TRUETYPE_FONT, is ).deriveFont( Font.PLAIN, 12f );

						// GraphicsEnvironment global registrieren!
						GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
						// Registration makes the font reachable by name for code that builds fonts
						// by name, not only through this field.
						ge.registerFont( um.iconFont );
					}
					else
					{
						logger.severe( "UMUIManager Icon Font not found: " + fontResourcePath );
					}
				}
				catch ( FontFormatException | IOException e )
				{
					logger.log( Level.SEVERE, "Error loading font", e );
				}

				// Checks registration by looking for the font's name among the installed family
				// names. A null iconFont, from a missing resource or a failed load, short-circuits
				// to false, only logs a warning and leaves iconFont null.
				boolean fontAvailable = um.iconFont != null && Arrays.asList( GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getAvailableFontFamilyNames() )
					.contains( um.iconFont.getFontName() );
				if ( !fontAvailable )
				{
					logger.warning( "AwesomeFont_12plain Font konnte nicht registriert werden!" );
				}
				else
				{
					logger.fine( "AwesomeFont_12plain Font erfolgreich registriert: " + um.iconFont.getFontName() );
				}

				um.baseFont = baseFont;
				// In the derivation chain, smallBaseFont is plain 11pt and boldFont11 keeps 11pt
				// but turns bold. boldLargeFont moves to 13pt bold, and tinyFont8 goes from bold
				// 9pt to bold 8pt. Each deriveFont returns a new Font, so baseFont is untouched.
				um.smallBaseFont = baseFont.deriveFont( Font.PLAIN, 11f );
				um.boldFont11 = um.smallBaseFont.deriveFont( Font.BOLD );
				um.boldBaseFont = baseFont.deriveFont( Font.BOLD );

				um.boldLargeFont = um.smallBaseFont.deriveFont( Font.BOLD, 13f );
				um.smallFont = baseFont.deriveFont( Font.PLAIN, 10f );
				um.smallFont9 = baseFont.deriveFont( Font.PLAIN, 9f );
				um.tinyBoldFont = baseFont.deriveFont( Font.BOLD, 9f );
				um.tinyFont8 = um.tinyBoldFont.deriveFont( Font.BOLD, 8f );
				um.boldSmallFont = um.smallFont.deriveFont( Font.BOLD );
				um.boldFont12 = baseFont.deriveFont( Font.BOLD, 12f );
				LookAndFeelFactory.setDefaultStyle( LookAndFeelFactory.VSNET_STYLE_WITHOUT_MENU );

				toggleButtonFont = new JToggleButton().getFont().deriveFont( Font.PLAIN );

				new Color( 0x252525 );

				// panelBackground gets its value only here, after class initialisation has already
				// copied it into the alias names. The updateColorNames call at the end of this
				// block brings those names up to date.
				panelBackground = new Color( 0xEEEEEE );

				um.panelTitleFont = baseFont.deriveFont( Font.BOLD, 18f );
				// Snapshot of Table.font at creation time; getTableFont reads the live value
				// instead.
				um.tableFont = UIManager.getFont( "Table.font" );

				// Both fonts are 12pt. On macOS the boldness comes from the face name with plain
				// style; elsewhere it comes from Font.BOLD.
				if ( HC_OS.isMacOSX() )
				{
					um.menuFont = new Font( "Helvetica-Bold", Font.PLAIN, 12 );
				}
				else
				{
					um.menuFont = new Font( "Arial", Font.BOLD, 12 );
				}

				Icon icon = null;
				try
				{
					// getResource returns null for a missing resource, and requireNonNull turns
					// that into the NullPointerException caught below.
					icon = new ImageIcon( Objects.requireNonNull( um.getClass().getResource( "/res/pics/icon/app_icon_32x32.png" ) ) );
				}
				catch ( NullPointerException e )
				{
					logger.log( Level.WARNING, "Icon not found: /res/pics/icon/app_icon_32x32.png. Using default icon.", e );
					// Falls back to the current look and feel's informationIcon, so in that case
					// the put below writes the same icon back.
					icon = UIManager.getIcon( "OptionPane.informationIcon" );
				}

				UIManager.put( "OptionPane.informationIcon", icon );
				// Copies the freshly set panelBackground and the other current skin colours into
				// the alias names.
				updateColorNames();
			}
		}

		return instance;
	}

	/**
	 * Turns each change of the Aqua.appearance client property into a ChangeEvent whose source is
	 * the component, so callers can use a plain ChangeListener.
	 */
	public static void addAppearanceListener( JComponent c, ChangeListener listener )
	{
		c.addPropertyChangeListener( "Aqua.appearance",
				e -> listener.stateChanged( new ChangeEvent( e.getSource() ) ) );
	}

	/**
	 * Reads the appearance object by reflection, with no compile-time dependency on its type. It
	 * returns true only when the object has a public isDark method that returns Boolean.TRUE. A
	 * null component, a missing property, a missing method or any invocation failure all give
	 * false.
	 */
	public static boolean isDarkAppearance( JComponent c )
	{
		if ( c == null )
		{
			return false;
		}
		Object appearance = c.getClientProperty( "Aqua.appearance" );
		if ( appearance != null )
		{
			try
			{
				Method method = appearance.getClass().getMethod( "isDark" );
				Object result = method.invoke( appearance );
				return Boolean.TRUE.equals( result );
			}
			catch ( Exception e )
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * Marks that a custom look and feel is used.
	 */
	public static void enableCustomLook()
	{
		customLookFlag = true;
	}

	/**
	 * Test if a custom look and feel is used.
	 * 
	 * @return true, if is custom look
	 */
	public static boolean isCustomLook()
	{
		return customLookFlag;
	}

	@Override
	public void preferenceChange( PreferenceChangeEvent evt )
	{
		// The key must match exactly; every other preference change is ignored here.
		if ( evt.getKey()
			.equals( "g.antialiasing" ) )
		{
			applyAntialiasing();
		}
	}

	/**
	 * Keeps three places in step with the antialiasing preference: the swing.aatext system
	 * property, the two antialiasing keys of renderingHints, and the um.antialiased UIManager
	 * entry.
	 */
	private void applyAntialiasing()
	{
		if ( SystemPreferences.getInstance()
			.isAntialiased() )
		{
			System.getProperties()
				.put( "swing.aatext", "true" );
			System.setProperty( "swing.aatext", "true" );
			renderingHints.put( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
			renderingHints.put( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			UIManager.put( "um.antialiased", Boolean.TRUE );
		}
		else
		{
			System.getProperties()
				.put( "swing.aatext", "false" );
			System.setProperty( "swing.aatext", "false" );
			renderingHints.put( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
			renderingHints.put( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
			UIManager.put( "um.antialiased", Boolean.FALSE );
		}
	}

	/**
	 * Reads Table.font from UIManager on every call, so it follows look-and-feel changes, unlike
	 * the tableFont field captured in getInstance.
	 */
	public static Font getTableFont()
	{
		return UIManager.getFont( "Table.font" );
	}

	/**
	 * Loads a skin, applies its color scheme and optionally refreshes the UI.
	 * 
	 * @param skinURL
	 *            the skin url
	 * @param colorSchemeID
	 *            the color scheme id
	 * @param centerSkin
	 *            the center skin
	 * @param refreshUI
	 *            the refresh ui
	 * @return result of loading the skin, -5 if the screen is too small
	 */
	public final int loadSkin( URL skinURL, String colorSchemeID, boolean centerSkin, boolean refreshUI )
	{

		int ret;
		// Only a return of 1 from loadAndUseSkin counts as success. Any other value is returned
		// unchanged and nothing below runs, so colours, UIManager entries and the window position
		// keep their previous state.
		if ( ( ret = skin.loadAndUseSkin( skinURL ) ) == 1 )
		{
			// The scheme id is stored first and read back for the XPath lookup further down, so
			// the scheme applied is the one passed in.
			SystemPreferences.getInstance()
				.setSkinColorScheme( colorSchemeID );
			try
			{
				// Size check example: on a 1280×800 screen a skin 900 pixels high gives -5, as
				// does any screen narrower than 1024. -5 is only a return code, and the skin is
				// still applied below. If reading the size throws, ret stays 1.
				Dimension skinDimension = skin.getSkinSize();

				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Dimension screenSize = toolkit.getScreenSize();

				if ( screenSize.getHeight() < skinDimension.getHeight()
						|| screenSize.getWidth() < 1024 )
				{
					ret = -5;
				}

			}
			catch ( Exception e )
			{
				logger.log( Level.WARNING, "Skin is corrupt! Couldn't read all settings", e );
			}

			UMUIManager um = this;
			if ( um.skin == null )
			{
				logger.warning( "No skin loaded!" );
			}
			else
			{

				// Resets to built-in values before reading the scheme, so attributes missing from
				// this scheme do not keep the values of a previously loaded one.
				um.darkTableGray = brandColor;
				um.headlineForeground = pureWhite;
				um.headlineBackground = titleBarGray;
				um.tableHeaderBackground = titleBarGray;
				um.tableForeground = blackText;
				um.tableBackground2 = tableAltCream;
				um.tableBackgroundMain = ivoryWhite;
				um.focusSelectionForeground = pureBlack;
				um.focusSelectionBackground = selectionYellow;
				um.labelForeground = pureWhite;
				um.labelOnColor = focusGold;
				um.labelFocusColor = focusGold;

				um.toggleBackgroundOn = creamDark;
				um.toggleBackground = charcoal;
				um.toggleForeground = pureWhite;
				um.toggleForegroundOn = pureWhite;
				um.toggleFocusColor = focusGold;
				um.playlistForeground = orangeBrown;
				um.loadedForeground = new Color( 0x0C0909 );
				um.playedColor = gridGray;
				um.treeHashColor = tableForeground;

				um.darkTableGray = brandColor;

				// For a native-look skin, the table header and toggle colours come from the
				// installed look and feel. The scheme read next can still override them.
				if ( um.skin.useNativeLookAndFeel() )
				{
					Color nativeFG = UIManager.getColor( "TableHeader.foreground" );
					um.tableHeaderBackground = UIManager.getColor( "TableHeader.background" );
					um.toggleBackground = UIManager.getColor( "ToggleButton.background" );
					um.toggleForegroundOn = um.toggleForeground = UIManager.getColor( "ToggleButton.foreground" );
					um.toggleBackgroundOn = um.toggleBackground;
				}

				// Fixed values set on every load; no scheme attribute changes them.
				um.waitlistBackgroundLight = new java.awt.Color( 0xF9C20F );
				um.waitlistHeader = new java.awt.Color( 0x343434 );
				um.darkGrid = new java.awt.Color( 0x333333 );

				// One try covers all scheme sections. An exception in any of them stops the
				// remaining sections, keeps what was already set and logs a warning. The UIManager
				// updates after the catch still run.
				try
				{
					String colorSchemeDescription = SystemPreferences.getInstance()
						.getSkinColorScheme();
					// The XPath is built by inserting the stored scheme id into an attribute test.
					// For example, id "dark" gives lnf/colorschemes/colorscheme[@id='dark'].
					Element defaultElement = um.skin.getElementNew( "lnf/colorschemes/colorscheme[@id='" + colorSchemeDescription + "']" );

					// Each section below is optional. When the skin has no such colour element, or
					// an attribute is absent, the field keeps the value set above.
					Element headlineSettings = JDOM_HC.getSubelement( defaultElement, "color[@id='headline']" );
					if ( headlineSettings != null )
					{
						String fgcolor = headlineSettings.getAttributeValue( "fgcolor" );
						if ( fgcolor != null )
						{
							um.headlineForeground = HC_AWT.decodeColor( fgcolor );
						}
						String bgcolor = headlineSettings.getAttributeValue( "bgcolor" );
						if ( bgcolor != null )
						{
							um.headlineBackground = HC_AWT.decodeColor( bgcolor );
						}
					}
					headlineSettings = JDOM_HC.getSubelement( defaultElement, "color[@id='table_header']" );
					if ( headlineSettings != null )
					{
						String fgcolor = headlineSettings.getAttributeValue( "fgcolor" );
						if ( fgcolor != null )
						{
							Color c = HC_AWT.decodeColor( fgcolor );
						}
						String bgcolor = headlineSettings.getAttributeValue( "bgcolor" );
						if ( bgcolor != null )
						{
							um.tableHeaderBackground = HC_AWT.decodeColor( bgcolor );
						}
					}

					// The table section feeds the most fields: the main and alternate row
					// backgrounds, the selection and focus-selection colours, the playlist, played
					// and loaded file colours, and the grid colour.
					headlineSettings = JDOM_HC.getSubelement( defaultElement, "color[@id='table']" );
					if ( headlineSettings != null )
					{
						String bordercolor = headlineSettings.getAttributeValue( "bordercolor" );
						if ( bordercolor != null )
						{
							Color c = HC_AWT.decodeColor( bordercolor );
						}
						String fgcolor = headlineSettings.getAttributeValue( "fgcolor" );
						if ( fgcolor != null )
						{
							um.tableForeground = HC_AWT.decodeColor( fgcolor );
						}

						String bgcolor = headlineSettings.getAttributeValue( "bgcolor" );
						if ( bgcolor != null )
						{
							um.tableBackgroundMain = HC_AWT.decodeColor( bgcolor );
						}
						String bgcolor2 = headlineSettings.getAttributeValue( "bgcolor2" );
						if ( bgcolor2 != null )
						{
							um.tableBackground2 = HC_AWT.decodeColor( bgcolor2 );
						}
						String highlightFGcolor = headlineSettings.getAttributeValue( "highlight_fgcolor" );
						if ( highlightFGcolor != null )
						{
							Color c = HC_AWT.decodeColor( highlightFGcolor );
						}
						String selectionFGcolor = headlineSettings.getAttributeValue( "selection_fgcolor" );
						if ( selectionFGcolor != null )
						{
							um.selectionForeground = HC_AWT.decodeColor( selectionFGcolor );
						}

						selectionFGcolor = headlineSettings.getAttributeValue( "focus_selection_fgcolor" );
						if ( selectionFGcolor != null )
						{
							um.focusSelectionForeground = HC_AWT.decodeColor( selectionFGcolor );
						}

						selectionFGcolor = headlineSettings.getAttributeValue( "selection_bgcolor" );
						if ( selectionFGcolor != null )
						{
							um.selectionBackground = HC_AWT.decodeColor( selectionFGcolor );
						}

						selectionFGcolor = headlineSettings.getAttributeValue( "focus_selection_bgcolor" );
						if ( selectionFGcolor != null )
						{
							um.focusSelectionBackground = HC_AWT.decodeColor( selectionFGcolor );
						}

						String fileInPlaylistFGcolor = headlineSettings.getAttributeValue( "file_in_playlist_fgcolor" );
						if ( fileInPlaylistFGcolor != null )
						{
							um.playlistForeground = HC_AWT.decodeColor( fileInPlaylistFGcolor );
						}

						String fileAlreadyPlayedColor = headlineSettings.getAttributeValue( "file_already_played" );
						if ( fileAlreadyPlayedColor != null )
						{
							um.playedColor = HC_AWT.decodeColor( fileAlreadyPlayedColor );
						}

						String gridColorElementFound = headlineSettings.getAttributeValue( "gridcolor" );
						if ( gridColorElementFound != null )
						{
							um.gridColor = HC_AWT.decodeColor( gridColorElementFound );
						}

						Attribute linesVertical = headlineSettings.getAttribute( "vertical_lines" );
						if ( linesVertical != null )
						{
							linesVertical.getBooleanValue();
						}

						Attribute linesHorizontal = headlineSettings.getAttribute( "horizontal_lines" );
						if ( linesHorizontal != null )
						{
							linesHorizontal.getBooleanValue();
						}

						String fileLoadedFGcolor = headlineSettings.getAttributeValue( "file_loaded_fgcolor" );
						if ( fileLoadedFGcolor != null )
						{
							um.loadedForeground = HC_AWT.decodeColor( fileLoadedFGcolor );
						}

						String selectionBorderColor = headlineSettings.getAttributeValue( "selection_bordercolor" );
						if ( selectionBorderColor != null )
						{
							Color selectionBG = HC_AWT.decodeColor( selectionBorderColor );
						}

					}

					// Waitlist colours come only from this section. Apart from waitlistForeground,
					// they keep their last value when a scheme omits them.
					headlineSettings = JDOM_HC.getSubelement( defaultElement, "color[@id='waitlisttable']" );
					if ( headlineSettings != null )
					{
						String fgcolor = headlineSettings.getAttributeValue( "fgcolor" );
						if ( fgcolor != null )
						{
							waitlistForeground = HC_AWT.decodeColor( fgcolor );
						}
						String bgcolor = headlineSettings.getAttributeValue( "bgcolor" );
						if ( bgcolor != null )
						{
							um.waitlistBackground = HC_AWT.decodeColor( bgcolor );
						}

						String bgcolor2 = headlineSettings.getAttributeValue( "bgcolor2" );
						if ( bgcolor2 != null )
						{
							um.waitlistBackground2 = HC_AWT.decodeColor( bgcolor2 );
						}
						String highlightFGcolor = headlineSettings.getAttributeValue( "gridcolor" );
						if ( highlightFGcolor != null )
						{
							um.waitlistGrid = HC_AWT.decodeColor( highlightFGcolor );
						}
					}

					// Writes the static treeHashColor, which becomes the Tree.hash UIManager value
					// below. The special-groups foreground goes into darkTableGray.
					headlineSettings = JDOM_HC.getSubelement( defaultElement, "color[@id='tree']" );
					if ( headlineSettings != null )
					{
						String fgcolor = headlineSettings.getAttributeValue( "gridcolor" );
						if ( fgcolor != null )
						{
							treeHashColor = HC_AWT.decodeColor( fgcolor );
						}

						fgcolor = headlineSettings.getAttributeValue( "specialgroups_fgcolor" );
						if ( fgcolor != null )
						{
							um.darkTableGray = HC_AWT.decodeColor( fgcolor );
						}

						fgcolor = headlineSettings.getAttributeValue( "specialgroups_selection_fgcolor" );
						if ( fgcolor != null )
						{
							um.specialGroupsSelection = HC_AWT.decodeColor( fgcolor );
						}
					}

					headlineSettings = JDOM_HC.getSubelement( defaultElement, "color[@id='label']" );
					if ( headlineSettings != null )
					{
						String fgcolor = headlineSettings.getAttributeValue( "fgcolor" );
						if ( fgcolor != null )
						{
							um.labelForeground = HC_AWT.decodeColor( fgcolor );
						}
						fgcolor = headlineSettings.getAttributeValue( "focus" );
						if ( fgcolor != null )
						{
							um.labelFocusColor = HC_AWT.decodeColor( fgcolor );
						}
						fgcolor = headlineSettings.getAttributeValue( "on" );
						if ( fgcolor != null )
						{
							um.labelOnColor = HC_AWT.decodeColor( fgcolor );
						}
					}

					// The colours read here end up in the checkbox.* UIManager keys at the end of
					// loadSkin.
					headlineSettings = JDOM_HC.getSubelement( defaultElement, "color[@id='toggleButton']" );
					if ( headlineSettings != null )
					{

						Element font = headlineSettings.getChild( "font" );
						if ( font != null )
						{
							String fontSize = font.getAttributeValue( "size" );
							if ( fontSize != null )
							{
								try
								{
									// A size that is not a number is ignored by the empty catch.
									float fontSizeFinal = Float.valueOf( fontSize ).floatValue();

									toggleButtonFont.deriveFont( fontSizeFinal );
								}
								catch ( NumberFormatException e )
								{
								}
							}
						}

						String fgcolor = headlineSettings.getAttributeValue( "bgcolor" );
						if ( fgcolor != null )
						{
							um.toggleBackground = HC_AWT.decodeColor( fgcolor );
						}
						fgcolor = headlineSettings.getAttributeValue( "fgcolor" );
						if ( fgcolor != null )
						{
							um.toggleForeground = HC_AWT.decodeColor( fgcolor );
						}
						fgcolor = headlineSettings.getAttributeValue( "focus" );
						if ( fgcolor != null )
						{
							um.toggleFocusColor = HC_AWT.decodeColor( fgcolor );
						}

						fgcolor = headlineSettings.getAttributeValue( "fgcolor_on" );
						if ( fgcolor != null )
						{
							um.toggleForegroundOn = HC_AWT.decodeColor( fgcolor );
						}
						fgcolor = headlineSettings.getAttributeValue( "bgcolor_on" );
						if ( fgcolor != null )
						{
							um.toggleBackgroundOn = HC_AWT.decodeColor( fgcolor );
						}
					}

					// Fading Panels

					fadingDurationColor = new java.awt.Color( 0xF0B001 );
					// The fading display colours are looked up by path in the skin's widget
					// section, not in the colour scheme, so every scheme of a skin shares them.
					// Each one gets a built-in value first.
					defaultElement = um.skin.getElementNew( "widgets/widget[@id='fading']/fadingpanel/fading_display/fadingduration" );
					if ( defaultElement != null )
					{
						String fgcolor = defaultElement.getAttributeValue( "fgcolor" );
						if ( fgcolor != null )
							um.fadingDurationColor = HC_AWT.decodeColor( fgcolor );
					}

					crossfaderLine = new java.awt.Color( 0x987333 );
					defaultElement = um.skin.getElementNew( "widgets/widget[@id='fading']/fadingpanel/fading_display/crossfaderline" );
					if ( defaultElement != null )
					{
						String fgcolor = defaultElement.getAttributeValue( "fgcolor" );
						if ( fgcolor != null )
							um.crossfaderLine = HC_AWT.decodeColor( fgcolor );
					}

					// The player line colours are reset to red and green on every load before the
					// skin may override them.
					um.player1Color = Color.red;
					um.player2Color = Color.green;

					defaultElement = um.skin.getElementNew( "widgets/widget[@id='fading']/fadingpanel/fading_display/fadinglines" );
					if ( defaultElement != null )
					{
						String fgcolor = defaultElement.getAttributeValue( "player1" );
						if ( fgcolor != null )
							um.player1Color = HC_AWT.decodeColor( fgcolor );

						fgcolor = defaultElement.getAttributeValue( "player2" );
						if ( fgcolor != null )
							um.player2Color = HC_AWT.decodeColor( fgcolor );
					}
				}
				catch ( Exception e )
				{
					logger.log( Level.WARNING, "Skin is corrupt! Couldn't read all lnf-settings", e );
				}

				// From here the resolved colours go into UIManager. Components created afterwards,
				// or updated by updateComponentTreeUI below, pick them up.
				UIManager.put( "TaskPaneContainer.useGradient", Boolean.FALSE );
				if ( HC_OS.isMacOSX() )
				{
					UIManager.put( "TaskPaneContainer.background", new Color( 0xEEEEEE ) );
				}
				else
					UIManager.put( "TaskPaneContainer.background", UIManager.getColor( "Panel.background" ) );

				UIManager.put( "TaskPane.specialTitleBackground", headlineBackground );
				UIManager.put( "TaskPane.specialTitleForeground", headlineForeground );
				// The hover title colour comes from Color.brighter on the headline foreground, so
				// a white foreground (255, 255, 255) stays white.
				UIManager.put( "TaskPane.specialTitleOver", headlineForeground.brighter() );

				UIManager.put( "TaskPane.background", pureWhite );

				UIManager.put( "Tree.hash", treeHashColor );

				// On macOS the header font is made bold; elsewhere the key is put again with its
				// own value.
				if ( HC_OS.isMacOSX() )
				{
					UIManager.put( "TableHeader.font", UIManager.getFont( "TableHeader.font" )
						.deriveFont( Font.BOLD ) );
				}
				else
				{
					UIManager.put( "TableHeader.font", UIManager.getFont( "TableHeader.font" ) );
				}

				UIManager.put( "Table.focusCellHighlightBorder", BorderFactory.createMatteBorder( 1, 1, 1, 1, focusGold ) );
				UIManager.put( "Tree.alternateBackground.0", tableBackgroundMain );
				// Alternate tree rows use ColorBlender's blend of the main table background and
				// the selection background.
				UIManager.put( "Tree.alternateBackground.1", ColorBlender.blendColors( tableBackgroundMain, selectionBackground ) );

				UIManager.put( "Tree.selectionBackground", focusSelectionBackground );
				UIManager.put( "Tree.selectionForeground", focusSelectionForeground );

				UIManager.put( "checkbox.fgc.on", toggleForegroundOn );
				UIManager.put( "checkbox.fgc", toggleForeground );
				UIManager.put( "checkbox.fgc.focus", toggleFocusColor );
				UIManager.put( "checkbox.bgc", toggleBackground );
				UIManager.put( "checkbox.bgc.on", toggleBackgroundOn );
				// Re-copies the updated skin colours into the alias names so both sets of names
				// agree.
				updateColorNames();
			}

			// Refresh order: the main window first, then only those menus and dialogs whose static
			// instance is already set, then the widgets and the copy of the fading panel.
			if ( refreshUI )

			{
				SwingUtilities.updateComponentTreeUI( SolvaTo_GUI.getInstance() );
				SolvaTo_GUI.getInstance()
					.updateUI();
				if ( UMMenu.instance != null )
				{
					SwingUtilities.updateComponentTreeUI( UMMenu.getInstance( null ) );
				}
				if ( ToolswitchPanelMenuArchive.instance != null )
				{
					SwingUtilities.updateComponentTreeUI( ToolswitchPanelMenuArchive.getInstance( null ) );
				}
				if ( FileArchiveTableMenu.instance != null )
				{
					SwingUtilities.updateComponentTreeUI( FileArchiveTableMenu.getInstance( null ) );
				}
				if ( FileArchiveGroupsTreeMenu.instance != null )
				{
					SwingUtilities.updateComponentTreeUI( FileArchiveGroupsTreeMenu.getInstance( null ) );
				}
				if ( SetupDialog.instance != null )
				{
					SetupDialog sd = SetupDialog.instance;
					if ( sd != null )
					{
						SwingUtilities.updateComponentTreeUI( SetupDialog.getInstance() );
					}
				}
				DualSoundPlayer lsp = DualSoundPlayer.instance;
				if ( WidgetManager.instance != null )
				{
					// Hidden widgets get a full component-tree update, and the manager's current
					// widget also gets updateUI. A widget that is showing but not current is left
					// as it is.
					for ( UMWidget_AC w : WidgetManager.getInstance().widgets )
					{

						if ( w != null && !w.isShowing() )
							SwingUtilities.updateComponentTreeUI( w );
						if ( w != null && w.equals( WidgetManager.getInstance().widget ) )
							w.updateUI();
					}
				}
				if ( FadingPanel.copyInstance != null )
					FadingPanel.getCopyInstance()
						.updateUI();
			}

			// Passing null to setLocationRelativeTo centres the main window on the screen.
			if ( centerSkin )
				SolvaTo_GUI.getInstance()
					.setLocationRelativeTo( null );
			// Full screen is re-applied whenever the main window reports a full-screen skin,
			// independent of refreshUI and centerSkin.
			if ( SolvaTo_GUI.getInstance()
				.isFullScreenSkin() )
				SolvaTo_GUI.getInstance()
					.setFullScreen( true );
		}

		// Returns 1 on success, -5 for a screen that is too small, or the non-1 result of
		// loadAndUseSkin unchanged.
		return ret;
	}

	public final void applyLookAndFeelDefaults()
	{
		// These puts go to UIManager's user defaults, which take priority over look-and-feel
		// defaults and survive the switch queued at the end.
		UIManager.put( "JXPanel.ignoreAlpha", Boolean.TRUE );
		UIManager.put( "JXPanel.patch", Boolean.FALSE );

		if ( HC_OS.isMacOSX() )
		{
			// Only when checkMacOSVersion(10, 15) returns true.
			if ( SystemPreferences.getInstance()
				.checkMacOSVersion( 10, 15 ) )
			{
				UIManager.put( "TabbedPane.foreground", Color.BLACK );
			}

		}
		else
		{
			UIManager.put( "PopupMenu.selectionForeground", Color.WHITE );
			UIManager.put( "Menu.selectionForeground", Color.WHITE );
			UIManager.put( "MenuItem.selectionForeground", Color.WHITE );
			UIManager.put( "CheckBoxMenuItem.selectionForeground", Color.WHITE );
		}

		UIManager.put( "Desktop.background", desktopBackground );

		new BorderUIResource( BorderFactory.createLineBorder( Color.GREEN ) );

		UIManager.put( "List.focusCellHighlightBorder", BorderFactory.createMatteBorder( 1, 1, 1, 1, focusGold ) );
		UIManager.put( "List.background", pureWhite );
		UIManager.put( "List.foreground", blackText );
		UIManager.put( "List.selectionBackground", selectionYellow );
		UIManager.put( "List.selectionForeground", blackText );

		UIManager.put( "ComboBox.selectionForeground", blackText );
		UIManager.put( "ComboBox.selectionBackground", selectionYellow );

		UIManager.put( "TitlePane.disableShade", Boolean.TRUE );

		UIManager.put( "Tree.line", treeHashColor );
		UIManager.put( "Tree.hash", treeHashColor );

		UIManager.put( "Panel.opaque", Boolean.FALSE );

		// The TaskPaneContainer keys are put twice and the later puts win. The container ends up
		// without a gradient or border and uses the Panel.background colour, while the red border
		// colour stays set.
		UIManager.put( "TaskPaneContainer.useGradient", Boolean.TRUE );

		UIManager.put( "TaskPaneContainer.background", new Color( 0x282828 ) );
		UIManager.put( "TaskPaneContainer.borderColor", new Color( 0xFF0000 ) );

		UIManager.put( "TaskPaneContainer.border", null );
		UIManager.put( "TaskPaneContainer.useGradient", Boolean.FALSE );
		UIManager.put( "TaskPaneContainer.background", UIManager.getColor( "Panel.background" ) );

		UIManager.put( "TaskPane.useGradient", Boolean.FALSE );

		UIManager.put( "TaskPane.titleBackgroundGradientStart", new Color( 0x282828 ) );
		UIManager.put( "TaskPane.titleBackgroundGradientEnd", new Color( 0x202020 ) );

		UIManager.put( "TaskPane.titleBackground", Color.black );
		UIManager.put( "TaskPane.titleForeground", titleForegroundColor );
		UIManager.put( "TaskPane.titleOverForeground", titleOverForeground );
		UIManager.put( "TaskPane.titleOver", titleForegroundColor );
		UIManager.put( "TaskPane.opaque", Boolean.FALSE );

		UIManager.put( "TaskPane.arrowCollapsedBackground", Color.red );
		UIManager.put( "TaskPane.arrowExpandedBackground", new Color( 0x9DA8B3 ) );

		UIManager.put( "TaskPane.borderColor", transparentColor );

		// Tooltips according to the preferences
		ToolTipManager.sharedInstance()
			.setEnabled( SystemPreferences.getInstance()
				.isToolTipEnabled() );

		// invokeLater runs the switch on the event thread after the current event, once all of
		// these defaults are in place.
		SwingUtilities.invokeLater( UMUIManager::switchLookAndFeel );
	}

	public final void refreshSkin( boolean refreshallPanels )
	{
		// Times the load with ProfilerX, stores UMSkin's instance in skin and loads the preferred
		// skin and scheme without centring. The result code of loadSkin, including -5, is
		// discarded.
		ProfilerX prof = new ProfilerX( true );
		prof.start( "applySkin - start" );

		URL skinURL = SystemPreferences.getInstance()
			.getSkin();
		logger.info( "use skin = " + skinURL );
		this.skin = UMSkin.getInstance();
		this.loadSkin( skinURL, SystemPreferences.getInstance()
			.getSkinColorScheme(), false, refreshallPanels );

		prof.stop( "applySkin - finished." );
	}

	/**
	 * Gives every open window's components the UI of the current look and feel.
	 */
	public static void updateAllComponentTrees()
	{
		// Window.getWindows lists every window this program created, owned or ownerless, so
		// dialogs not yet shown are updated too.
		for ( java.awt.Window w : java.awt.Window.getWindows() )
		{
			SwingUtilities.updateComponentTreeUI( w );
		}
	}

	/**
	 * Schaltet den Look and Feel auf entsprechend dem Betriebssystem um.
	 */
	public static void switchLookAndFeel()
	{
		// The comparison uses the installed class name, so a call while the target is already
		// active costs one check. After a fallback to Apple Aqua on macOS the names differ, so
		// later calls go through the switch again.
		String currentLNF = UIManager.getLookAndFeel()
			.getClass()
			.getName();
		String targetLNF = HC_OS.isMacOSX()
				? "org.violetlib.aqua.AquaLookAndFeel" :
				UIManager.getSystemLookAndFeelClassName();

		// Bereits korrektes L&F? Dann schnell raus!
		if ( currentLNF.equals( targetLNF ) )
		{
			return;
		}

		// Re-posts itself to the event thread instead of switching from another thread. The early
		// check above may run on any thread.
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( UMUIManager::switchLookAndFeel );
			return;
		}

		logger.warning( "Executing REAL L&F switch to: " + targetLNF );
		try
		{
			if ( HC_OS.isMacOSX() )
			{
				try
				{
					// The custom UI delegates are mapped by class name after setLookAndFeel, as
					// user defaults. Swing loads each named class when it first creates a
					// component of that kind.
					UIManager.setLookAndFeel( "org.violetlib.aqua.AquaLookAndFeel" );
					UIManager.put( "MenuItem.selectedBackgroundPainter", BorderFactory.createEmptyBorder() );
					UIManager.put( "PopupMenuUI", "com.solvato.widgets.noteblock.UMPopupMenuUI" );
					UIManager.put( "MenuItemUI", "com.solvato.main.view.skinning.UMAquaMenuItemUI" );
					UIManager.put( "CheckBoxMenuItemUI", "com.solvato.main.view.skinning.UMAquaMenuItemUI" );
					UIManager.put( "RadioButtonMenuItemUI", "com.solvato.main.view.skinning.UMAquaMenuItemUI" );
					UIManager.put( "MenuUI", "com.solvato.main.view.skinning.UMAquaMenuUI" );
					UIManager.put( "OptionPaneUI", "com.solvato.main.view.skinning.UMOptionPaneUI" );

					UIManager.put( "ToolTipUI", "com.solvato.main.view.skinning.CustomMacToolTipUI" );
					UIManager.put( "RootPaneUI", "com.solvato.main.view.skinning.CustomMacRootPanelUI" );
					UIManager.put( "ComboBoxUI",
							"com.solvato.main.view.skinning.CustomMacComboBoxUI" );

					UIManager.put( "TreeUI", "com.apple.laf.AquaTreeUI" );

					UIManager.put( "FileChooserUI", "com.solvato.main.view.skinning.CustomMacFileChooserUI" );
					UIManager.put( "TableHeaderUI", "com.solvato.main.view.skinning.UMAquaTableHeaderUI" );
					AquaRootPaneUI.setForceActiveWindowDisplay( true );
				}
				catch ( Throwable vaquaError )
				{
					// The catch takes Throwable, so a missing VAqua library, which raises a
					// linkage error rather than an Exception, still falls back to the Apple Aqua
					// look and feel.
					logger.log( Level.WARNING, "VAqua-L&F nicht ladbar, Fallback auf Apple-Aqua-L&F", vaquaError );
					UIManager.setLookAndFeel( "com.apple.laf.AquaLookAndFeel" );
				}
			}
			else if ( HC_OS.isWindows() )
			{
				// Windows System L&F
				UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
			}
			else
			{
				// Fallback für andere OS
				UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
			}
		}
		catch ( Exception e )
		{
			// Any failure is logged and the previously installed look and feel stays active.
			logger.log( Level.WARNING, "", e );
		}

	}

	public final String buildHtmlPage( boolean isDarkMode, String html )
	{

		// The light style sheet is read on every call. On macOS the dark sheet is read as well
		// even when isDarkMode is false, and off macOS isDarkMode is ignored.
		String cssHell = FileOperations_HC.readTextFromInputStream( this.getClass()
			.getResourceAsStream( "/res/tpl/um.css" ) );

		if ( HC_OS.isMacOSX() )
		{

			String darkCSS = FileOperations_HC.readTextFromInputStream( this.getClass()
				.getResourceAsStream( "/res/tpl/um_dark.css" ) );

			// String.format inserts the CSS and the HTML as %s arguments, so percent signs inside
			// them are not interpreted.
			return String.format(
					"<html>" + "<head>" + "<style>%s</style>" + "</head>" + "<body>%s</body>" + "</html>",
					isDarkMode ? darkCSS : cssHell, // <-- nur wenn dark, nimm darkCSS, sonst cssHell
					html );
		}
		else
		{
			return String.format(
					"<html>" + "<head>" + "<style>%s</style>" + "</head>" + "<body>%s</body>" + "</html>",
					cssHell,
					html );
		}

	}

	// ------------------------------------------------------------------
	// Aliases: each colour, font and call below stands for the member of this class it is set
	// from.
	// ------------------------------------------------------------------

	public static final Color slateGray = new Color( 0x737E8E );
	/**
	 * Initialised at class load in textual order from fields already set above. Names that
	 * updateColorNames does not list, such as tableAlternateBackground or accentColor, keep those
	 * first values even after a skin changes their source colour.
	 */
	public static final Color white = new Color( 0xFFFFFF );
	public static final Color darkGray = new Color( 0x404040 );
	public static final Color deepGold = new Color( 0xE3B742 );
	public static final Color paleOchre = new Color( 0xEBBF14 );
	public static final Color darkTeal = new Color( 0x115878 );
	public static final Color cream = new Color( 0xFCF1DC );
	public static final Color goldenBrown = new Color( 0xD5A74B );
	public static Color tableAlternateBackground = cream;
	public static Color fileLoadedForeground = new Color( 0x00CC00 );
	public static Color fileAlreadyPlayedForeground = charcoal;
	public static Color specialGroupsForeground = darkTeal;
	public static Color selectionBorderColor = goldenBrown;
	public static Color borderColor = gridColor;
	public static Color bannerDarkGray = darkGray;
	public static Color shadowGray = mediumGray;
	/**
	 * Computed once from Label.font at class load, independent of the instance fonts; a later
	 * look-and-feel switch does not change them.
	 */
	public static Font headlineFont = UIManager.getFont( "Label.font" ).deriveFont( Font.BOLD, 18f );
	public static Font titleFont = UIManager.getFont( "Label.font" ).deriveFont( Font.BOLD, 14f );
	public static Font smallBoldFont = UIManager.getFont( "Label.font" ).deriveFont( Font.BOLD, 10f );
	public static Font microBoldFont = UIManager.getFont( "Label.font" ).deriveFont( Font.BOLD, 8f );
	public static Font toolswitchButtonFont = UIManager.getFont( "Label.font" ).deriveFont( Font.PLAIN, 11f );
	public static Font lcdFont = new Font( Font.MONOSPACED, Font.BOLD, 12 );
	/**
	 * panelBackground is still null at class load, so these four names start as null until
	 * updateColorNames runs.
	 */
	public static Color backgroundColor = panelBackground;
	public static Color BACKGROUND_COLOR = panelBackground;
	public static Color systemPanelBackgroundColor = panelBackground;
	public static Color panelColor = panelBackground;
	public static Color highlightColor = focusGold;
	public static Color foregroundColor = labelForeground;
	public static Color FOREGROUND_COLOR = labelForeground;
	public static Color textColor = labelForeground;
	public static Color secondaryForegroundColor = neutralGray;
	public static Color lightColor = lightGray;
	public static Color frameColor = gridColor;
	public static Color LCd_FOREGROUND = tableForeground;
	public static Color LCd_BACKGROUND_1 = tableBackgroundMain;
	public static Color LCd_BACKGROUND_2 = tableBackground2;
	public static Color LCd_TABLE_GRID_COLOR = gridColor;
	public static Color FOCUS_SELECTION_FOREGROUND = focusSelectionForeground;
	public static Color FOCUS_SELECTION_BACKGROUND = focusSelectionBackground;
	public static Color SELECTION_BACKGROUND = selectionBackground;
	public static Color alternateRowColor = tableBackground2;
	public static Color loadedFileColor = loadedForeground;
	public static Color searchResultsColor = selectionYellow;
	public static Color lockedSelectionForeground = selectionForeground;
	public static Color lockedForeground = mediumGray;
	public static Color headerBackground = tableHeaderBackground;
	public static Color toolbarBackground = headlineBackground;
	public static Color accentColor = accentSteel;

	/**
	 * The names above that stand for skin colours hold a copy: getInstance and loadSkin point them
	 * at the current values.
	 */
	private static void updateColorNames()
	{
		// Java copies references at assignment, so after loadSkin replaces gridColor with a new
		// Color, borderColor would still point at the old one. Each chained assignment re-points a
		// whole group in one statement.
		borderColor = frameColor = LCd_TABLE_GRID_COLOR = gridColor;
		backgroundColor = BACKGROUND_COLOR = systemPanelBackgroundColor = panelColor = panelBackground;
		foregroundColor = FOREGROUND_COLOR = textColor = labelForeground;
		LCd_FOREGROUND = tableForeground;
		LCd_BACKGROUND_1 = tableBackgroundMain;
		LCd_BACKGROUND_2 = alternateRowColor = tableBackground2;
		FOCUS_SELECTION_FOREGROUND = focusSelectionForeground;
		FOCUS_SELECTION_BACKGROUND = focusSelectionBackground;
		SELECTION_BACKGROUND = selectionBackground;
		loadedFileColor = loadedForeground;
		lockedSelectionForeground = selectionForeground;
		headerBackground = tableHeaderBackground;
		toolbarBackground = headlineBackground;
	}

	/** True while the current skin has a dark appearance. */
	public boolean darkSkin = false;

	/** True when the chooser shows in a dark appearance. */
	public static boolean isDark( JComponent component )
	{
		return isDarkAppearance( component );
	}

	/**
	 * Load the skin from the preferences and apply the skin colors.
	 */
	public void applySkin( boolean refreshUI )
	{
		// Same steps as refreshSkin; refreshUI decides whether open component trees are updated,
		// and the loadSkin result is discarded.
		ProfilerX prof = new ProfilerX( true );
		prof.start( "applySkin - start" );
		URL skinURL = SystemPreferences.getInstance().getSkin();
		logger.info( "use skin = " + skinURL );
		this.skin = UMSkin.getInstance();
		this.loadSkin( skinURL, SystemPreferences.getInstance().getSkinColorScheme(), false, refreshUI );
		prof.stop( "applySkin - finished." );
	}

	/**
	 * Install the native look and feel of the system this application runs on.
	 */
	public void installNativeLookAndFeel()
	{
		// Callable from any thread, since switchLookAndFeel re-posts itself to the event thread
		// when needed.
		switchLookAndFeel();
	}

	/** The HTML in a page with the program's style sheet (/res/tpl/um.css). */
	public String wrapHtmlWithStyles( String html )
	{
		// Reads um.css on every call, and a null result becomes an empty style block. Unlike
		// buildHtmlPage, it never uses the dark sheet.
		String css = FileOperations_HC.readTextFromInputStream( this.getClass().getResourceAsStream( "/res/tpl/um.css" ) );
		return String.format( "<html><head><style>%s</style></head><body>%s</body></html>", css == null ? "" : css, html );
	}

	public String formatHtml( String html )
	{
		// Gives exactly the result of wrapHtmlWithStyles.
		return wrapHtmlWithStyles( html );
	}

	public String styleHtml( String html )
	{
		// Gives exactly the result of wrapHtmlWithStyles.
		return wrapHtmlWithStyles( html );
	}
}
