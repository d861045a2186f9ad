/*
 * Builds and drives an LCD-style Swing display for one sound player: header/value label pairs for
 * track, elapsed and remaining time, key, pitch and BPM, with a scrolling ticker row underneath,
 * laid out by MigLayout in one of two column arrangements chosen by edition. The constructor
 * creates a state manager bound to this screen, builds the labels, then pushes an empty playlist
 * and the header texts and registers for preference changes. Time strings arrive through listeners
 * on the player panel's JavaFX properties; they go to the labels and, when they change enough, to
 * the event manager. Track, BPM, pitch and playlist setters delegate to the state manager. The
 * skin supplies fonts, colours, background images and ticker row height, and a SwingWorker fades
 * the background to mark a triggered player until refreshDisplay cancels it.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.UMStretchablePanelUI;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.LCDScreenBPMDecimalFormat;
import com.solvato.util.LCDScreenPitchDecimalFormat;
import com.solvato.util.TimeVector3i;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.BeatListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.jdom.Element;

public class LCDScreen extends LCDScreen_AC
    implements BeatListener, LCDScreen_IF, PreferenceChangeListener {

	/* The number used if no track is selected. */
	public static final int NO_TRACK = -1;

	/**
	 * Used by setPercent to format non-zero pitch values.
	 */
	private final DecimalFormat pitchFormat = new LCDScreenPitchDecimalFormat();

	private final DecimalFormat bpmFormat = new LCDScreenBPMDecimalFormat();

	/**
	 * Created once in the constructor with this screen; track, BPM, pitch and playlist setters and
	 * repaintDisplay all delegate to it.
	 */
	private final LCDScreenStateManager stateManager;

	/**
	 * Cached result of getComponentParams; stays null until that method runs with a skin present.
	 */
	protected String componentParams = null;

	/* Stores the SoundPlayerPanel this LCD belongs to. */
	private SoundPlayerPanel soundPlayerPanel;

	/* The framework for ticker display. */
	private Ticker ticker;

	/* Contains the number of the track that was last played. */
	private UMJLabel trackLabel;

	/* Contains the BPM of the track that was last played. */
	private UMJLabel bpmLabel;

	/* The worker thread for the LCD Display blink effect. */
	private SwingWorker blinkWorker;

	/**
	 * Font and colour for the ticker, read from the skin in loadSkin.
	 */
	private LCDLabel tickerStyle;

	/**
	 * Each of these styles is replaced by a new LCDLabel whenever the matching label's updateUI
	 * runs, so a skin change refreshes them.
	 */
	private LCDLabel elapsedStyle;

	private LCDLabel remainingStyle;

	private LCDLabel bpmStyle;

	private LCDLabel pitchStyle;

	private LCDLabel trackStyle;

	/* Whether the BPM label is shown in its online state colour. */
	private boolean onlineBpm = false;

	private UMJLabel elapsedLabel;

	/**
	 * Its change listener, added in createLabels, copies every new value into the ticker title.
	 */
	private SimpleStringProperty tickerText = new SimpleStringProperty(""); //default initializing should prevent NPE

	private UMJLabel remainingLabel;

	private UMJLabel pitchLabel;

	private UMStretchablePanelUI backgroundPanel;

	private UMJLabel trackHeader;

	private UMJLabel elapsedHeader;

	private UMJLabel pitchHeader;

	private UMJLabel bpmHeader;

	private UMJLabel keyHeader;


	private UMJLabel keyLabel;

	private UMJLabel remainingHeader;

	private MyMigLayout normalLayout;

	/**
	 * Fixed at construction; selects extendedLayout and turns on the click toggle between elapsed
	 * and remaining time.
	 */
	private boolean extendedMode = Player.isExtendedEdition() || Player.isFullEdition();

	private MyMigLayout extendedLayout;

	/**
	 * Format string with one %s for the track name; the constructor replaces it with the localized
	 * message, and trackLoadStarted fills it.
	 */
	private String loadingMessage = "Loading %s ...";

	/**
	 * Order matters: soundPlayerPanel must be set before createLabels, which attaches listeners to
	 * its time properties. stateManager must exist before setPlayList, which delegates to it.
	 */
	public LCDScreen( SoundPlayerPanel soundPlayer ) {
		logger = Logger.getLogger( getClass().getName() );

		skin = UMSkin.getInstance();

		SwingFactory_HC factory = SwingFactory_HC.getInstance();

		loadingMessage = factory.createMessageNew( "soundplayer/lcd/message[@id='loading_track']" );

		soundPlayerPanel = soundPlayer;

		stateManager = new LCDScreenStateManager( this );

		createLabels();

		// Passes a null playlist so the state manager starts with no loaded file.
		setPlayList( (PlayListFile) null );

		updatePitchHeader();
		updateBpmHeader();

		//Listen to preference changes
		SystemPreferences.getInstance().addPreferencesChangeListener(this);

	}

	/**
	 * Converts the Image to a BufferedImage
	 * 
	 * @param img
	 *            The image to be converted
	 * @return a BufferedImage
	 */
	public static BufferedImage toBufferedImage( final Image img ) {
		// Width and height are read with no observer, so the image must already be loaded; an
		// unloaded image reports -1 and the BufferedImage constructor throws.
		final BufferedImage buff = new BufferedImage( img.getWidth( null ), img.getHeight( null ), BufferedImage.TYPE_INT_ARGB );
		buff.getGraphics().drawImage( img, 0, 0, null );
		buff.getGraphics().dispose();
		return buff;
	}

	/**
	 * Creates the labels displayed by the LCD.
	 */
	private void createLabels() {

		// The LCD never takes keyboard focus.
		setFocusable( false );

		createTicker();

		// updateUI reloads the track style from the skin on each look-and-feel update, so font and
		// colour follow skin changes.
		trackLabel = new UMJLabel( "00" ) {

			@Override
			public void updateUI() {
				super.updateUI();

				final Element elemTrack = skin.getElement( "dualsoundplayer,soundplayer,lcd,label", "track" );
				trackStyle = new LCDLabel();
				loadLabelStyle( trackStyle, elemTrack );
				applyLabelStyle( this, trackStyle );
			}
		};

		trackLabel.setHorizontalAlignment( SwingConstants.CENTER );
		trackLabel.setOpaque( false );
		trackLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		trackLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				// The label shows a one-based number, which is turned into a zero-based row
				// clamped at 0, so "05" selects row 4 and both "00" and "01" select row 0.
				// Non-numeric text throws NumberFormatException.
				String track = trackLabel.getText();
				Integer trackNo = Integer.valueOf( track );
				trackNo = Math.max( 0, trackNo - 1 );
				// In wait-list mode the row is selected in the wait list widget, otherwise in this
				// player's playlist table.
				if ( SystemPreferences.getInstance().isWaitlistMode() )
					WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getTable().selectRow( trackNo );
				else
					soundPlayerPanel.getPlayListPanel().getTable().selectRow( trackNo );
			}
		} );

		pitchLabel = new UMJLabel( "0.0" ) {

			@Override
			public void updateUI() {
				super.updateUI();

				final Element elemPitch = skin.getElement( "dualsoundplayer,soundplayer,lcd,label", "pitch" );
				pitchStyle = new LCDLabel();
				loadLabelStyle( pitchStyle, elemPitch );
				applyLabelStyle(this, pitchStyle);
			}

			// A no-op revalidate means text updates on this label request no new layout; its width
			// comes from the fixed layout constraints.
			@Override
			public void revalidate() {
			}
		};

		pitchLabel.setHorizontalAlignment( SwingConstants.CENTER );
		pitchLabel.setOpaque( false );

		elapsedLabel = new UMJLabel( "00:00:00" ) {
			@Override
			public void updateUI() {
				super.updateUI();

				final Element elemTime1 = skin.getElement( "dualsoundplayer,soundplayer,lcd,label", "+time" );
				elapsedStyle = new LCDLabel();

				loadLabelStyle( elapsedStyle, elemTime1 );
				// Applies font and colour directly, to the same effect as applyLabelStyle.
				setFont( elapsedStyle.font );
				setForeground( elapsedStyle.fontColor );
			}

			@Override
			public void revalidate() {

			}
		};

		elapsedLabel.setHorizontalAlignment( SwingConstants.CENTER );
		elapsedLabel.setOpaque( false );

		// Elapsed Label Display
		soundPlayerPanel.elapsedTimeProperty().addListener( ( ObservableValue<? extends String> observable, String oldValue, String newValue ) -> {
			setRemainingTime( newValue );
			// The first update after an empty string sends no event. Event 49 fires only when the
			// first seven characters differ; for example, "00:01:23" to "00:01:24" shares
			// "00:01:2" and fires nothing, while "00:01:29" to "00:01:30" fires. Both strings need
			// at least seven characters and an h:m:s shape, or substring and parsing throw.
			if ( !oldValue.isEmpty() ) {
				if ( !oldValue.substring( 0, 7 ).equals( newValue.substring( 0, 7 ) ) ) {
					String[] timestr = newValue.split( ":" );
					TimeVector3i itime = new TimeVector3i( 0, Integer.valueOf( timestr[0] ), Integer.valueOf( timestr[1] ),
							Integer.valueOf( timestr[2] ) );
					SolvaToEventManager.getInstance().fireEvent(
							new SolvaToEvent( getSoundPlayer(), 49, itime, getSoundPlayer()
									.getBpm() ) );

				}
			}
		} );

		// Remaining Label Display
		soundPlayerPanel.remainingTimeProperty().addListener( ( ObservableValue<? extends String> observable, String oldValue, String newValue ) -> {
			// Remaining-property values go to remainingLabel through setElapsedTime, before any
			// parsing, so the label updates even if the event below fails.
			setElapsedTime( newValue );
			try {
				if ( !oldValue.isEmpty() ) {
					// Compares characters 1 to 5, which in "00:03:10" is "0:03:", so event 50
					// fires when the minute part changes, e.g. "00:03:00" to "00:02:59". Any parse
					// or substring failure is caught and printed, skipping only the event.
					if ( !oldValue.substring( 1, 6 ).equals( newValue.substring( 1, 6 ) ) ) {
						String[] timestr = newValue.split( ":" );
						TimeVector3i itime = new TimeVector3i( 0, Integer.valueOf( timestr[0] ), Integer.valueOf( timestr[1] ), Integer
								.valueOf( timestr[2] ) );
						SolvaToEventManager.getInstance().fireEvent(
								new SolvaToEvent( getSoundPlayer(), 50, itime, getSoundPlayer()
										.getBpm() ) );
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		} );

		remainingLabel = new UMJLabel( "00:00:00" ) {
			@Override
			public void updateUI() {
				super.updateUI();

				final Element elemTime2 = skin.getElement( "dualsoundplayer,soundplayer,lcd,label", "-time" );
				remainingStyle = new LCDLabel();
				loadLabelStyle( remainingStyle, elemTime2 );
				applyLabelStyle( this, remainingStyle );
			}

			@Override
			public void revalidate() {

			}
		};

		remainingLabel.setHorizontalAlignment( SwingConstants.CENTER );
		remainingLabel.setOpaque( false );

		// createHeaderLabel upper-cases its text, so "+Time" shows as "+TIME".
		trackHeader = createHeaderLabel( "Track" );

		elapsedHeader = createHeaderLabel( "+Time" );
		remainingHeader = createHeaderLabel( "-Time" );
		keyHeader = createHeaderLabel( "Key" );
		pitchHeader = createHeaderLabel( "Pitch" );
		bpmHeader = createHeaderLabel( "BPM" );

		keyLabel = createKeyLabel();

		// Runs after the headers exist, because it attaches listeners to bpmHeader and the time
		// headers.
		initBpmLabel();

		// The layout adds every label and the ticker, so all must have been created above.
		layoutComponents();
		
		
		//Forward ticker text changes to the ticker
		getTickerTextProperty().addListener( new ChangeListener<String>()
		{
			// Typed helper that sets the ticker title; changed below casts the raw values and
			// calls it.
			public void update( javafx.beans.value.ObservableValue<? extends String> observableValue, String oldValue, String newValue ) 
			{
				ticker.setTitle( newValue ) ;
			}

			@Override
			public void changed( ObservableValue value,Object oldValue,Object newValue ) {
				update( value, (String)oldValue, (String)newValue ) ;
				
			}
		} );
		
		// Hide the key display on narrow windows
		addComponentListener( new ComponentAdapter() 
		{
			@Override
			public void componentResized(ComponentEvent e) 
			{
				super.componentResized(e);
				
				// Tests the main window width, not this panel's: at 1281 pixels or less the key
				// column is hidden, and hidemode 3 removes its space.
				if ( SolvaTo_GUI.getInstance().getWidth()<= 1281)
				{
					keyLabel.setVisible( false );
					keyHeader.setVisible( false );
				}
				else 
				{
					keyLabel.setVisible( true );
					keyHeader.setVisible( true );
				}
			}
			@Override
			public void componentShown(ComponentEvent e) 
			{
				// Same check when shown, so the key column is right before any resize happens.
				super.componentShown(e);

				if ( SolvaTo_GUI.getInstance().getWidth()<= 1281)
				{
					keyLabel.setVisible( false );
					keyHeader.setVisible( false );
				}
				else 
				{
					keyLabel.setVisible( true );
					keyHeader.setVisible( true );
				}
			 };
		});

	}

	/**
	 * Header label whose updateUI derives a 10 pt font from the current one and sets a fixed dark
	 * grey.
	 */
	private UMJLabel createHeaderLabel( String text ) {
		final UMJLabel label = new UMJLabel( text.toUpperCase() ) {
			@Override
			public void updateUI() {
				super.updateUI();

				setFont( getFont().deriveFont( 10f ) );
				setForeground( new Color( 0x444444 ) );
			}
		};

		label.updateUI();
		label.setHorizontalAlignment( SwingConstants.CENTER );
		label.setOpaque( false );

		return label;
	}

	/**
	 * Creates the scrolling text ticker.
	 */
	private void createTicker() {

		// Empty updateUI stops look-and-feel updates from resetting the ticker; loadSkin sets its
		// font and colour instead.
		ticker = new Ticker() {
			@Override
			public void updateUI() {

			}
		};
		ticker.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );

		// Each release builds a new LCDTickerMenu and shows it just below the ticker at the
		// click's x position.
		final MouseAdapter mouseListener = new MouseAdapter() {
			@Override
			public void mouseReleased( final MouseEvent e ) {
				final LCDTickerMenu lCDTickerMenu = new LCDTickerMenu( LCDScreen.this );
				lCDTickerMenu.show( e.getComponent(), e.getX(), e.getComponent().getHeight() );
			}
		};

		ticker.addMouseListener( mouseListener );
	}

	private UMJLabel createKeyLabel() {
		final UMJLabel label = new UMJLabel( "" ) {
			@Override
			public void updateUI() {
				super.updateUI();

				setFont( getFont().deriveFont( 13f ) );
				setForeground( new Color( 0x000000 ) );
			}
		};

		label.updateUI();
		label.setHorizontalAlignment( SwingConstants.CENTER );
		label.setOpaque( false );

		return label;
	}

	/**
	 * Initializes the BPMLabel and its mouseListener
	 */
	private void initBpmLabel() {

		// updateUI reloads the BPM style from the skin; setLoading later swaps the foreground
		// between this style and the remaining-time style.
		bpmLabel = new UMJLabel( "0.0" ) {

			@Override
			public void updateUI() {
				super.updateUI();

				final Element elemBpm = skin.getElement( "dualsoundplayer,soundplayer,lcd,label", "bpm" );
				bpmStyle = new LCDLabel();
				loadLabelStyle( bpmStyle, elemBpm );
				applyLabelStyle( this, bpmStyle );
			}

			@Override
			public void revalidate() {

			}
		};

		bpmLabel.setHorizontalAlignment( SwingConstants.CENTER );
		bpmLabel.setOpaque( false );

		// add mouse listener to BPM label
		final MouseAdapter mouseListener = new MouseAdapter() {
			@Override
			public void mouseReleased( final MouseEvent e ) {
				final LCDBPMMenu lcdBPMMenu = new LCDBPMMenu( LCDScreen.this );
				lcdBPMMenu.show( e.getComponent(), e.getX(), e.getComponent().getHeight() );
			}
		};

		bpmLabel.addMouseListener( mouseListener );
		bpmLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
	
		if ( bpmHeader != null ) {
			bpmHeader.addMouseListener( mouseListener );
			bpmHeader.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		}
		// In extended and full editions, clicking any time header or label swaps which time pair
		// is visible.
		if ( extendedMode ) {
			final MouseAdapter mouseListenerChangeEllapsedRemainingTimeLabel = new MouseAdapter() {
				@Override
				public void mouseReleased( final MouseEvent e ) {

					// Each click flips all four components; because setup below starts them
					// opposite, exactly one pair stays visible.
					elapsedHeader.setVisible( !elapsedHeader.isVisible() );
					remainingHeader.setVisible( !remainingHeader.isVisible() );
					elapsedLabel.setVisible( !elapsedLabel.isVisible() );
					remainingLabel.setVisible( !remainingLabel.isVisible() );

					revalidate();
					// Stores whether remaining time is showing, which the setup below reads at the
					// next construction.
					SystemPreferences.getInstance().setShowRemainingTimeInLCD(remainingHeader.isVisible() );
				}
			};
			elapsedHeader.addMouseListener( mouseListenerChangeEllapsedRemainingTimeLabel );
			remainingHeader.addMouseListener( mouseListenerChangeEllapsedRemainingTimeLabel );

			elapsedLabel.addMouseListener( mouseListenerChangeEllapsedRemainingTimeLabel );

			remainingLabel.addMouseListener( mouseListenerChangeEllapsedRemainingTimeLabel );

			elapsedHeader.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
			remainingHeader.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
			elapsedLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
			remainingLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );

			// Starting visibility comes from the preference: remaining visible means elapsed
			// hidden, and the reverse.
			final boolean showRemaining = SystemPreferences.getInstance().isShowRemainingTimeInLCD();
			remainingHeader.setVisible( showRemaining );
			remainingLabel.setVisible( showRemaining );
			elapsedHeader.setVisible( !showRemaining );
			elapsedLabel.setVisible( !showRemaining );
		}
	}

	private void layoutComponents() {
		// Six columns: track, elapsed, remaining, key, pitch, BPM. The three rows are header,
		// value and ticker.
		normalLayout = new MyMigLayout( "insets 0, fillx, gap 0 , hidemode 3",

		"5:10:10[:50:50, center]0:push[:90:90, center]0![:90:90, center]0![:50:50, center]0:push[:80:80, center]0![:80:80, center]5:10:10",

		"9:14:14[12!]1![17!, top]0![bottom]5:10:10" );

		// Five columns, since elapsed and remaining share column 1 and only one pair is visible at
		// a time.
		extendedLayout = new MyMigLayout( "insets 4 10 10 10, fillx, gap 0 , hidemode 3 ",

		"[:50:50, center]0:push[:90:90, center]0:push[:50:50, center]0:push[:80:80, center]0![:80:80, center]",

		"9![12!]1![17!, top]0![bottom]" );

		if ( extendedMode ) {
			setLayout( extendedLayout );
		} else {
			setLayout( normalLayout );

		}

		// col 0
		add( trackHeader, "cell 0 0, center" );
		add( trackLabel, "cell 0 1" );

		// col 1
		add( elapsedHeader, "cell 1 0, center" );
		add( elapsedLabel, "cell 1 1, width 81!" );

		if ( extendedMode ) {
			// Shares cell 1 with elapsed; hidemode 3 collapses whichever pair the toggle has
			// hidden.
			add( remainingHeader, "cell 1 0, center" );
			add( remainingLabel, "cell 1 1, width 81! " );

			add( keyHeader, "cell 2 0, center" );
			add( keyLabel, "cell 2 1, width 55!" );

			add( pitchHeader, "cell 3 0, center" );
			add( pitchLabel, "cell 3 1, width 55!" );

			add( bpmHeader, "cell 4 0, center" );
			add( bpmLabel, "cell 4 1, width 55!" );

			// The ticker spans all five extended columns on the third row.
			add( ticker, "cell 0 2, span 5, growx, width 0:n:n, align left" );

		} else {

			add( remainingHeader, "cell 2 0, center" );
			add( remainingLabel, "cell 2 1, width 81! " );

			add( keyHeader, "cell 3 0, center" );
			add( keyLabel, "cell 3 1, width 30:30:55" );

			add( pitchHeader, "cell 4 0, center" );
			add( pitchLabel, "cell 4 1, width 50:50:55" );

			add( bpmHeader, "cell 5 0, center" );
			add( bpmLabel, "cell 5 1, width 50:50:55" );

			// Spans all six normal columns on the third row.
			add( ticker, "cell 0 2, span 6, growx, width 0:n:n, align left" );
		}

	}

	/**
	 * Called from updateUI; rebuilds the background UI, ticker style and ticker row constraints
	 * from the skin's lcd element.
	 */
	protected void loadSkin() {
		if ( skin == null ) {
			logger.warning( "No skin loaded!" );
			return;
		}

		logger.info( "Create LCD Skin..." );

		new SkinSettings();

		backgroundPanel = new UMStretchablePanelUI( new Insets( 10, 10, 10, 10 ) );

		try {
			final Element elemLCD = skin.getElementNew( "dualsoundplayer/soundplayer/lcd" );

			HC_Skinning.applySkin( elemLCD, this );

			String playerID = "";
			if ( soundPlayerPanel != null )
				playerID = String.valueOf( soundPlayerPanel.getPlayerID2() );

			final Element elBg = elemLCD.getChild( "background" );

			// Attribute names join "img" or "amberimg" with the suffix of this player's group; the
			// amber image is the one shown while clearDisplay blinks.
			backgroundPanel.setBgPath(skin.getResource(elBg.getAttributeValue("img"+getSoundPlayer().getPlayerSettings().getPlayerGroup().suffix)));
			backgroundPanel.setBgOnPath(skin.getResource(elBg.getAttributeValue("amberimg"+getSoundPlayer().getPlayerSettings().getPlayerGroup().suffix)));
			setUI( backgroundPanel );

			final Element elemTicker = skin.getElement( "dualsoundplayer,soundplayer,lcd,label", "ticker" );
			tickerStyle = new LCDLabel();
			loadLabelStyle( tickerStyle, elemTicker );
			
			// the skin may define its own height for the ticker row
			if ( elemTicker.getAttributeValue( "tickergap" ) != null )
			{
				final String tickergap = elemTicker.getAttributeValue( "tickergap" );

				normalLayout.setRowConstraints( "9![12!]1![" + tickergap + ", top]0![top]" );

				extendedLayout.setRowConstraints( "9![12!]1![" + tickergap + ", top]0![top]" );

			}

			// An optional y1 attribute sets the ticker's text baseline.
			if ( elemTicker.getAttributeValue( "y1" ) != null )
				ticker.setBaselineY( Integer.valueOf( elemTicker.getAttributeValue( "y1" ) ) );

			ticker.setTickerFont( tickerStyle.font );
			ticker.setForeground( tickerStyle.fontColor );

			setLoading( onlineBpm );

		} catch ( final Exception e ) {
			// A missing element or attribute ends skinning here with a warning; steps after the
			// failure are skipped.
			logger.log( Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e );
		}

		setOpaque( false );

	}

	private void applyLabelStyle( final JLabel label, final LCDLabel labelPrefs ) {
		label.setFont( labelPrefs.font );
		label.setForeground( labelPrefs.fontColor );

	}

	@Override
	public boolean isLoading() {
		return onlineBpm;
	}

	/**
	 * Changes the loading state of this LCD and switches the colour of the BPM label.
	 * 
	 * @param isOnlineBPM
	 *            Whether or not to show this screen as loading.
	 */
	@Override
	public void setLoading( boolean isOnlineBPM ) {
		// Only a real state change schedules the colour switch and a repaint.
		if ( onlineBpm != isOnlineBPM ) {
			onlineBpm = isOnlineBPM;

			// set correct color for bpm label on loading state change
			UMSwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					// Reads onlineBpm when the task runs, so after rapid toggles the latest state
					// wins. While loading, the BPM label takes the remaining-time colour;
					// otherwise it uses its own skin colour.
					if ( onlineBpm ) {
						bpmLabel.setForeground( remainingStyle.fontColor );
					} else {
						bpmLabel.setForeground( bpmStyle.fontColor );
					}
				}
			} );
			repaintDisplay();
		}
	}

	/**
	 * Returns the BPM Label of this LCD.
	 * 
	 * @return The BPM Label of this LCD.
	 */
	public UMJLabel getBpmLabel() {
		return bpmLabel;
	}

	/**
	 * Returns the background panel of a LCDScreen object.
	 * 
	 * @return The background panel of a LCDScreen object.
	 */
	public UMStretchablePanelUI getBackgroundPanel() {
		return backgroundPanel;
	}

	@Override
	public SoundPlayerPanel getSoundPlayer() {
		return soundPlayerPanel;
	}

	@Override
	public void setSoundPlayer( SoundPlayerPanel soundPlayerPanel ) {
		return;
	}

	/**
	 * Creates a string that displays this LCD in text form.
	 * 
	 * @return A string containing the ID of the player that owns this LCD.
	 */
	@Override
	public String toString() {
		// Needs soundPlayerPanel to be set.
		return "LCDScreen. Player-ID=" + soundPlayerPanel.getPlayerID2();
	}

	private void placeTicker() {

		ticker.setBounds( 2, 38, 188, 30 );
		add( trackLabel );
		add( ticker );
		add( bpmLabel );

	}

	/**
	 * Returns the user-visible BPM of the current song.
	 * 
	 * @return The user-visible BPM of the current song.
	 */
	@Override
	public double getBpm() {
		// Parses the BPM label text, so "128.0" gives 128.0 and text that is not a number gives 0.
		double bpm;
		try {
			bpm = Double.parseDouble( bpmLabel.getText() );
		} catch ( final NumberFormatException e ) {
			bpm = 0;
		}

		return bpm;
	}

	/**
	 * Returns the track number of the current song playing in this LCD.
	 * 
	 * @return An int containing the track number of the current song.
	 */
	public int getTrackNumber() {
		// Label text must be an integer, e.g. "07" gives 7; NO_TRACK comes back only if the label
		// was never created.
		if ( trackLabel != null )
			return Integer.valueOf( trackLabel.getText() );
		return NO_TRACK;
	}

	/**
	 * Returns the StateManager for this LCD.
	 * 
	 * @return The StateManager for this LCD.
	 */
	@Override
	public LCDScreenStateManager getStateManager() {
		return stateManager;
	}

	/**
	 * Returns a string containing the elapsed time.
	 * 
	 * @return The elapsed time, as a String in format (hour:min:sec).
	 */
	public String getElapsedTime() {
		return elapsedLabel.getText();
	}

	/**
	 * Sets the elapsed time label to the String input.
	 * 
	 * @param time
	 *            String representing the time (hour:min:sec).
	 */
	@Override
	public void setRemainingTime( String time ) {
		// Writes to elapsedLabel; the elapsed-property listener calls this method.
		elapsedLabel.setText( time );
	}

	/**
	 * Returns the text of the remaining time label.
	 * 
	 * @return The text of the remaining time label.
	 */
	@Override
	public String getTitleText() {
		// Returns the text of remainingLabel.
		return remainingLabel.getText();
	}

	/**
	 * Sets the remaining time label to the String input.
	 * 
	 * @param time
	 *            String representing remaining time (hour:min:sec).
	 */
	@Override
	public void setElapsedTime( String time ) {
		// Writes to remainingLabel; the remaining-property listener calls this method.
		remainingLabel.setText( time );
	}

	/**
	 * Sets the pitch label for this LCDScreen to the value given.
	 * 
	 * @param pitch
	 *            double representing new pitch value.
	 */
	@Override
	public void setPercent( double pitch ) {

		// Zero shows "0.00". Values of magnitude 100 or more are cut to the first six characters
		// of the formatted text, and all others are shown as formatted.
		if ( pitch == 0 ) {
			pitchLabel.setText( "0.00" );
		} else if ( pitch <= -100 || pitch >= 100 ) {
			pitchLabel.setText( pitchFormat.format( pitch ).substring( 0, 6 ) );
		} else {
			pitchLabel.setText( pitchFormat.format( pitch ) );
		}
	}

	/**
	 * Displays a blinking back ground to indicate that this player has been triggered
	 */
		@Override
		public void clearDisplay() 
		{
			// Starts only when no worker is running and loadSkin has created the background panel.
			// A new worker is built only when none is stored, and refreshDisplay clears it.
			if ( !isBlinking() )
			{
				if (backgroundPanel != null)
				{
					if ( blinkWorker == null )
					{
						blinkWorker = new SwingWorker()  
						{
							boolean fadingIn = false;
		
							@Override
							protected Object doInBackground() throws Exception 
							{
								while ( !isCancelled() ) 
								{
									// Alpha moves between 0 and 0.5 in steps of 0.08 every 50 ms,
									// pausing 200 ms at each end. From 0 it reaches 0.48 after six
									// steps, and the seventh (0.56) is clamped to 0.5.
									float alpha = backgroundPanel.getAlpha();
		
									if (alpha >= 0.5) 
									{
										fadingIn = false;
										// Here an interrupt is swallowed and the loop checks
										// isCancelled; at the other end the interrupt propagates
										// and ends the worker.
										try { Thread.sleep(200); } catch (InterruptedException ignore) {}
									} else if (alpha <= 0.0f) 
									{
										fadingIn = true;
										Thread.sleep(200);
									}
		
									if (fadingIn) 
									{
										alpha += 0.08f;
									} else 
									{
										alpha -= 0.08f;
									}
		
									if (alpha < 0) 
									{
										alpha = 0.0f;
									} else if (alpha > 0.5) 
									{
										alpha = 0.5f;
									}
		
									backgroundPanel.setAlpha(alpha);
		
									// The worker only changes alpha; the repaint is posted through
									// UMSwingUtilities.invokeLater.
									UMSwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											LCDScreen.this.repaint();
										}
									} );
		
									Thread.sleep(50);
		
								}
		
								return null;
			
							}
			
						};
					}
		
					// Starts fully transparent with the amber background turned on.
					backgroundPanel.setUseAlpha( true );
					backgroundPanel.setAlpha( 0 );
					backgroundPanel.showBgOn(true);
					blinkWorker.execute();
				}
			}
		}
		
		
		private boolean isBlinking()
		{
			// True while a worker exists and has not finished or been cancelled.
			return blinkWorker != null && !blinkWorker.isDone();
		}
		
		@Override
		public void refreshDisplay() 
		{
			if ( isBlinking() )
			{
				if (backgroundPanel != null) 
				{
					if (blinkWorker != null) 
					{
						// cancel(true) interrupts the worker's sleeps, ending the fade loop.
						blinkWorker.cancel(true);
					}
					// Restores transparency and the normal image. Nulling the worker lets
					// clearDisplay build a new one, since a SwingWorker runs only once.
					backgroundPanel.setAlpha( 0 );
					backgroundPanel.showBgOn(false);
					repaint();
					blinkWorker = null;
				}
			}
		}

	/**
	 * Returns the parameters for this soundplayerpanel from the skin.
	 * 
	 * @return The parameters for this soundplayerpanel.
	 */
	public String getComponentParams() {
		// short circuit if skin is null
		if ( skin == null )
			return null;
		try {

			// Reads componentparams from the lcd settings element; any failure, such as a missing
			// settings child, falls back to "h 78!".
			final Element elemLCD = skin.getElementNew( "dualsoundplayer/soundplayer/lcd" );
			final Element elLayoutParams = elemLCD.getChild( "settings" );
			componentParams = elLayoutParams.getAttributeValue( "componentparams" );
		} catch ( final Exception e ) {
			logger.log( Level.WARNING, "unknown LCD height.", e );
			componentParams = new String( "h 78!" );
		}
		return componentParams;
	}

	/**
	 * Enforces a repaint of the LCD display.
	 */
	@Override
	public void repaintDisplay() {
		// Repainting goes through the state manager's refresh.
		stateManager.refresh();
	}

	/**
	 * Allow skin changes to take effect.
	 */
	@Override
	public void updateUI() {
		// short circuit if skin is null
		if ( skin == null )
			return;
		// Does nothing until the constructor has set skin; after that, each look-and-feel update
		// reloads the whole skin.
		loadSkin();
	}

	@Override
	public void preferenceChange( PreferenceChangeEvent evt ) {
		// The pitch-mode key carries this player's ID, so changes for another player are ignored.
		if ( evt.getKey().equals( "soundplayerpitchslider_mode." + soundPlayerPanel.getPlayerID2() ) ) {
			updatePitchHeader();
		} else if (evt.getKey().equals("sp.show_tpm_in_lcd")) {
			updateBpmHeader();
		}
	}

	private void updateBpmHeader() {
		//get preference from system preferences
		if (SystemPreferences.getInstance().sp_isShowTPMInLCD()) {
			bpmHeader.setText( "TPM" );
		} else {
			bpmHeader.setText( "BPM" );
		}

		repaintDisplay();
	}

	private void updatePitchHeader() {
		// Uses player ID 1 when no panel is set. Mode 0 shows PITCH and 1 shows TEMPO; any other
		// mode leaves the header unchanged.
		final int mode = SystemPreferences.getInstance().sp_getPitchSliderMode(
		                         soundPlayerPanel != null ? soundPlayerPanel.getPlayerID2() : 1 );
		if ( mode == 0 ) {
			pitchHeader.setText( "PITCH" );
		} else if ( mode == 1 ) {
			pitchHeader.setText( "TEMPO" );
		}
	}

	@Override
	public void beatDetected( double amplitude, final double currentBPM ) {
		// Shows blue, blocks the calling thread for 100 ms, then sets black.
		bpmLabel.setForeground( Color.blue );
		try {
			Thread.sleep( 100 );
		} catch ( InterruptedException e ) {

		}
		bpmLabel.setForeground( Color.black );
	}

	@Override
	public void trackLoadStarted( final File file, String niceName, long length ) {
		// Ticker updates are posted through UMSwingUtilities.invokeLater; the title is
		// loadingMessage filled with the display name.
		UMSwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				ticker.setLoading( true );
				ticker.setTitle( String.format( loadingMessage, niceName ) );
			}

		} );
	}

	@Override
	public void trackLoadProgress( final File file, String niceName, long bytesReceived, long length, final double percent ) {
		UMSwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				// Converts a 0 to 100 percent into a fraction, e.g. 45 becomes 0.45.
				ticker.setLoadProgress( percent / 100 );
			}
		} );
	}

	@Override
	public void trackLoadFinished( final File file, String niceName ) {
		UMSwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				ticker.setLoading( false );
			}
		} );

	}

	@Override
	public void trackLoadFailed( File file, String playList, Exception ex ) {
		UMSwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				// On failure, loading mode ends and the title is cleared.
				ticker.setLoading( false );
				ticker.setTitle( "" );
			}
		} );
	}

	@Override
	public void setDisplayText( String title ) {
		// Sets the ticker directly, bypassing tickerText, so the property keeps its earlier value.
		ticker.setTitle( title );
	}

	@Override
	public int getPlayState() {
		// Play state is reported as the track number, or NO_TRACK.
		return getTrackNumber();
	}

	@Override
	public void setStatus( int trackNumber ) {
		stateManager.setTrackNumber( trackNumber );

	}

	@Override
	public void addTextChangeListener( final TextChangeListener textChangeListener ) {
		if ( textChangeListener == null )
			return;

		// Fires on every text change of the BPM label, including writes made by setKeyText.
		getBpmLabel().addPropertyChangeListener( "text", new PropertyChangeListener() {

			@Override
			public void propertyChange( PropertyChangeEvent evt ) {
				textChangeListener.textChanged( (String) evt.getNewValue() );
			}
		} );

	}

	@Override
	public void setBpm( double bpm ) {
		stateManager.setBpm( bpm );
	}

	@Override
	public void setPlayList( PlayListFile loadedSoundFile ) {
		stateManager.setPlayListFile( loadedSoundFile );
	}

	@Override
	public void setKeyText( final String bpmValue ) {
		UMSwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				// Writes into the BPM label, not the key label.
				bpmLabel.setText( bpmValue );
			}
		} );
	}

	@Override
	public void setTrackNumberText( String trackNumber ) {
		trackLabel.setText( trackNumber );
	}

	@Override
	public double getProgress() {
		return stateManager.getProgress();
	}

	@Override
	public void setBpmOffset( double pitch ) {
		stateManager.setPitch( pitch );
	}

	@Override
	public void setBpmDisplay( double bpm ) {
		stateManager.setDisplayedBpm( bpm );
	}

	public String getTickerText() {
		return tickerText.get();
	}

	@Override
	public void setTitle( String tickerTextView ) {
		// Goes through the tickerText property, whose listener updates the ticker; setting an
		// equal string fires no change.
		tickerText.set( tickerTextView );
	}

	@Override
	public String getKeyText() {
		try {
			return keyLabel.getText();
		} catch ( final NumberFormatException e ) {
			return "";
		}
	}
	 
	@Override
	public void setKey( String keyValue ) {
		// Null or empty input clears the key label.
		if ( keyValue != null && !keyValue.isEmpty() )
			keyLabel.setText( keyValue );
		else
			keyLabel.setText( "" );
	}
	

	public SimpleStringProperty getTickerTextProperty() {
		return tickerText;
	}	
}
