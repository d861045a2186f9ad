/*
 * Singleton options panel for video settings: six subnavigation buttons each create their
 * configuration card on first use and show it. i18n looks up message keys under a "video/" prefix,
 * switches the factory locale whenever the preferred language changes, and falls back to the key
 * itself. applyChanges copies values from only those cards that have been created into preferences
 * and the video controller. setupUI clicks the general button, so createSubnavi must have assigned
 * it first.
 */
package com.solvato.widgets.video;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.options.video.BackgroundConfigPanel;
import com.solvato.options.video.GeneralConfigPanel;
import com.solvato.options.video.LiveTextConfigPanel;
import com.solvato.options.video.LogoConfigPanel;
import com.solvato.options.video.SlideshowConfigPanel;
import com.solvato.options.video.WebcamConfigPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.video.blurb.Blurb;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;

/**
 * The Settings Panel for all Video-Settings: general, background, slideshow,
 * logo, livetext and webcam.
 */
public class VideoMixConfig extends AbstractOptions implements Thread.UncaughtExceptionHandler {

	/**
	 * Subnavigation item IDs; they also serve as the base for the label keys below.
	 */
	public static final String SUBNAVI_ITEM_GENERAL = "general";
	public static final String SUBNAVI_ITEM_BACKGROUND = "background";
	public static final String SUBNAVI_ITEM_SLIDESHOW = "slideshow";
	public static final String SUBNAVI_ITEM_LOGO = "logo";
	public static final String SUBNAVI_ITEM_LIVETEXT = "livetext";
	public static final String SUBNAVI_ITEM_WEBCAM = "webcam";

	protected static final String ID_GENERAL = SUBNAVI_ITEM_GENERAL;
	/**
	 * Every label key except general appends "/title"; for example, the background label is looked
	 * up as "video/background/title".
	 */
	private static final String ID_BACKGROUND = SUBNAVI_ITEM_BACKGROUND + "/title";
	private static final String ID_SLIDESHOW = SUBNAVI_ITEM_SLIDESHOW + "/title";
	private static final String ID_LOGO = SUBNAVI_ITEM_LOGO + "/title";
	private static final String ID_LIVETEXT = SUBNAVI_ITEM_LIVETEXT + "/title";
	private static final String ID_WEBCAM = SUBNAVI_ITEM_WEBCAM + "/title";

	/**
	 * Created lazily by getInstance; the constructor is private.
	 */
	private static VideoMixConfig instance;

	private final SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();

	private SystemPreferences prefs = SystemPreferences.getInstance();

	// Flag that the visuals should be disabled
	private boolean disableTemporarily;
	// Flag that a change is applied in the display
	private boolean changingDisplay;

	/*
	 * --------- CARDS ---------- holds all available CARDS
	 */
	GeneralConfigPanel cardGeneral;
	BackgroundConfigPanel cardBackground;
	SlideshowConfigPanel cardSlideshow;
	LogoConfigPanel cardLogo;
	WebcamConfigPanel cardCamera;
	LiveTextConfigPanel cardLiveText;

	/* --------- SUBNAVI buttons --------- */
	private SubnaviButton buttonGeneral;

	/* ----- Statische Logger Variable ----- */
	private static Locale lastLocale = null;
	private static Logger logger = Logger.getLogger(VideoMixConfig.class.getName());

	private VideoMixConfig() {
		super();

		UMJButton done = new UMJButton(i18n("done"));
		done.setFocusable(true);
		done.setOpaque(false);

		done.addActionListener(new ActionListener() {

			private VideoMixConfig owner;

			{
				owner = VideoMixConfig.this;
			}

			@Override
			public void actionPerformed(final ActionEvent pE) {

				// Done only hides the panel; it neither applies nor cancels changes.
				owner.setVisible(false);

			}

		});

		JXPanel buttonpanel = new JXPanel();
		buttonpanel.setLayout(new MyMigLayout("insets 5 5 5 5", "push[]push", "[]"));
		// Outside macOS the button panel gets an opaque matte background.
		if (!HC_OS.isMacOSX()) {
			buttonpanel.setBackgroundPainter(new MattePainter(new Color(10987431)));
			buttonpanel.setOpaque(true);
		}
		buttonpanel.add(done, "tag ok");
	}

	/**
	 * Singleton accessor
	 */
	public static synchronized VideoMixConfig getInstance() {
		// getInstance is synchronized, so concurrent first calls still create a single instance.
		if (instance == null) {
			instance = new VideoMixConfig();
		}
		return instance;
	}

	/**
	 * lastLocale is static and shared by all callers. Lookup example: key "logo/title" becomes
	 * "video/logo/title", and if the factory returns null or an empty string the method returns
	 * "logo/title" unchanged.
	 */
	public static String i18n(final String pKey) {
		// Prüfe, ob sich das Locale geändert hat
		String language = SystemPreferences.getInstance().getLocale().getLanguage();
		// The locale is built from the language alone, so de_DE and de_AT both become "de" and
		// switching between them does not trigger a locale change.
		Locale currentLocale = new Locale(language);
		// The first call always sets the factory locale because lastLocale starts as null.
		if (lastLocale == null || !lastLocale.equals(currentLocale)) {
			SwingFactory_HC.getInstance().changeLocale(currentLocale);
			lastLocale = currentLocale;
			logger.info("[I18N] Locale gewechselt auf: " + currentLocale);
		}

		String id = "video/" + pKey;
		String value = SwingFactory_HC.getInstance().createMessageNew(id);

		if (value == null || value.isEmpty()) {
			return pKey;
		}
		return value;
	}

	@Override
	public UMSubNavi createSubnavi() {
		// The general button uses ID_GENERAL as both its ID and its label key, so no "/title"
		// suffix is added.
		buttonGeneral = new SubnaviButton(ID_GENERAL, i18n(ID_GENERAL));
		buttonGeneral.addActionListener(new ActionListener() {

			private VideoMixConfig owner;

			{
				owner = VideoMixConfig.this;
			}

			@Override
			public void actionPerformed(final ActionEvent pE) {

				// The card is created on the first click only; later clicks show the same instance
				// with its edits intact.
				owner.createCardGeneral();
				owner.setCardPanel(owner.cardGeneral);
			}

		});

		SubnaviButton buttonBackground = new SubnaviButton(SUBNAVI_ITEM_BACKGROUND, i18n(ID_BACKGROUND));
		buttonBackground.addActionListener(new ActionListener() {

			private VideoMixConfig owner;

			{
				owner = VideoMixConfig.this;
			}

			@Override
			public void actionPerformed(final ActionEvent pE) {

				owner.createCardBackground();
				owner.setCardPanel(owner.cardBackground);

			}

		});

		SubnaviButton buttonSlideshow = new SubnaviButton(SUBNAVI_ITEM_SLIDESHOW, i18n(ID_SLIDESHOW));
		buttonSlideshow.addActionListener(new ActionListener() {

			private VideoMixConfig owner;

			{
				owner = VideoMixConfig.this;
			}

			@Override
			public void actionPerformed(final ActionEvent pE) {

				owner.createCardSlideshow();
				owner.setCardPanel(owner.cardSlideshow);

			}

		});

		SubnaviButton buttonLogo = new SubnaviButton(SUBNAVI_ITEM_LOGO, i18n(ID_LOGO));
		buttonLogo.addActionListener(new ActionListener() {

			private VideoMixConfig owner;

			{
				owner = VideoMixConfig.this;
			}

			@Override
			public void actionPerformed(final ActionEvent pE) {

				owner.createCardLogo();
				owner.setCardPanel(owner.cardLogo);
			}

		});

		SubnaviButton buttonLivetext = new SubnaviButton(SUBNAVI_ITEM_LIVETEXT, i18n(ID_LIVETEXT));
		buttonLivetext.addActionListener(new ActionListener() {

			private VideoMixConfig owner;

			{
				owner = VideoMixConfig.this;
			}

			@Override
			public void actionPerformed(final ActionEvent pE) {
				owner.createCardLiveText();
				owner.setCardPanel(owner.cardLiveText);
			}

		});

		SubnaviButton buttonCamera = new SubnaviButton(SUBNAVI_ITEM_WEBCAM, i18n(ID_WEBCAM));
		buttonCamera.addActionListener(new ActionListener() {

			private VideoMixConfig owner;

			{
				owner = VideoMixConfig.this;
			}

			@Override
			public void actionPerformed(final ActionEvent pE) {

				owner.createCardCamera();
				owner.setCardPanel(owner.cardCamera);

			}

		});

		// Buttons are added to the new subnavigation in this order.
		subNavi = new UMSubNavi();

		subNavi.addButton(buttonGeneral);
		subNavi.addButton(buttonBackground);
		subNavi.addButton(buttonSlideshow);
		subNavi.addButton(buttonLogo);
		subNavi.addButton(buttonLivetext);
		subNavi.addButton(buttonCamera);

		return subNavi;
	}

	/**
	 * Each create method does nothing if its card already exists, so repeated calls keep the first
	 * instance.
	 */
	void createCardCamera() {
		if (cardCamera != null) {
			return;
		}
		cardCamera = new WebcamConfigPanel();
	}

	void createCardLiveText() {
		if (cardLiveText != null) {
			return;
		}
		cardLiveText = new LiveTextConfigPanel();
	}

	void createCardLogo() {
		if (cardLogo != null) {
			return;
		}
		cardLogo = new LogoConfigPanel();
	}

	void createCardSlideshow() {
		if (cardSlideshow != null) {
			return;
		}
		cardSlideshow = new SlideshowConfigPanel();
	}

	void createCardBackground() {
		if (cardBackground != null) {
			return;
		}
		cardBackground = new BackgroundConfigPanel();
	}

	void createCardGeneral() {
		if (cardGeneral != null) {
			return;
		}
		cardGeneral = new GeneralConfigPanel();
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable pThrowable) {
	}

	@Override
	public boolean applyChanges() {
		// Cards the user never opened are null and are skipped, leaving their preferences
		// untouched.
		if (cardGeneral != null) {
			// Banderole show time
			cardGeneral.prefs.setBanderoleShowtime(cardGeneral.BanderoleTimeSlider.getValue());
			Blurb lBlurb = cardGeneral.prefs.getBlurb();
			lBlurb.setShowTime(cardGeneral.BanderoleTimeSlider.getValue());
			cardGeneral.prefs.setBlurb(lBlurb);
		}

		if (cardBackground != null) {
		}
		if (cardLogo != null) {
		}
		if (cardSlideshow != null) {
		}
		// The webcam card saves its own state.
		if (cardCamera != null) {
			cardCamera.saveState();
		}
		if (cardLiveText != null) {
			// Save live text vertical alignment
			cardLiveText.prefs.setLivetextAlignmentYPos(cardLiveText.ypos_slider.getValue());
			// The mode goes to the controller even when it is null; only its ID is persisted, and
			// only when it is non-null.
			VideoMixController.getInstance().setLivetextMode(cardLiveText.livetextmode);
			cardLiveText.prefs.setCustomLiveText(cardLiveText.currentLiveText);
			// Live text display mode
			if (cardLiveText.livetextmode != null) {
				cardLiveText.prefs.setShowLivetextMode(cardLiveText.livetextmode.id);
			}
			if (cardLiveText.cbox_ShowLiveTextMode != null) {
				cardLiveText.prefs.setScrollingTextMode(cardLiveText.cb_ScrollingTextMode.isSelected());
			}
			// Scrolling speed is taken from the controller, not from the card.
			cardLiveText.prefs.setScrollingTextSpeed(VideoMixController.getInstance().getScrollingTextSpeed());

		}
		return false;
	}

	@Override
	public void cancelChanges() {

	}

	@Override
	public void readState() {
	}

	@Override
	public void showIt() {
	}

	public boolean isDisableTemporarily() {
		return disableTemporarily;
	}

	/**
	 * Setting this flag, whatever its value, also marks the display as changing.
	 */
	public void setDisableTemporarily(boolean disableTemporarily) {
		this.disableTemporarily = disableTemporarily;
		this.setChangingDisplay(true);
	}

	public boolean isChangingDisplay() {
		return changingDisplay;
	}

	public void setChangingDisplay(boolean changingDisplay) {
		this.changingDisplay = changingDisplay;
	}

	@Override
	public void setupUI() {
		super.setupUI();
		// buttonGeneral is assigned only in createSubnavi. The click runs its listener, which
		// creates and shows the general card.
		buttonGeneral.doClick();
	}

	/**
	 * Lazy accessor, so callers get the live text card even if it was never opened.
	 */
	public LiveTextConfigPanel getCardLiveText() {
		if (cardLiveText == null) {
			createCardLiveText();
		}
		return cardLiveText;
	}
}
