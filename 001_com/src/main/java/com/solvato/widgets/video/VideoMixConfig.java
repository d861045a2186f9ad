/*
 * Provides the singleton video-mixing options dialog on top of AbstractOptions, with six
 * sub-navigation tabs whose panels are created only when first needed. createSubnavi builds the
 * tab buttons; each listener lazily creates its panel and shows it with setCardPanel, and setupUI
 * clicks the general button so that panel shows first. applyChanges visits only the panels that
 * exist and calls each one's save or deactivate hook. All texts go through translate(), which
 * prefixes keys with "video/" and falls back to the bare key.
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

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;

public class VideoMixConfig extends AbstractOptions implements Thread.UncaughtExceptionHandler {
	/**
	 * Tab identifiers given to the sub-navigation buttons, separate from the keys used to
	 * translate their titles.
	 */
	public static final String GENERAL_TAB = "general";
	public static final String BACKGROUND_TAB = "background";
	public static final String SLIDESHOW_TAB = "slideshow";
	public static final String LOGO_TAB = "logo";
	public static final String LIVETEXT_TAB = "livetext";
	public static final String WEBCAM_TAB = "webcam";

	protected final static String GENERAL_KEY = "general";
	private final static String BACKGROUND_TITLE_KEY = "background/title";
	private final static String SLIDESHOW_TITLE_KEY = "slideshow/title";
	private final static String LOGO_TITLE_KEY = "logo/title";
	private LiveTextConfigPanel liveTextPanel;
	private final static String LIVETEXT_TITLE_KEY = "livetext/title";
	private final static String WEBCAM_TITLE_KEY = "webcam/title";

	private static VideoMixConfig instance;

	private final SwingFactory_HC swingFactory;
	private SystemPreferences preferences = SystemPreferences.getInstance();

	private boolean temporarilyDisabled;

	private boolean changingDisplay;

	private GeneralConfigPanel generalPanel;

	private BackgroundConfigPanel backgroundPanel;

	private SlideshowConfigPanel slideshowPanel;

	private LogoConfigPanel logoPanel;

	private WebcamConfigPanel webcamPanel;

	private SubnaviButton generalButton;

	private static Logger logger = Logger.getLogger(VideoMixConfig.class.getName());

	/**
	 * Constructor.
	 */
	private VideoMixConfig() {
		this.swingFactory = SwingFactory_HC.getInstance();

		// ok button
		UMJButton ok = new UMJButton(translate("done"));
		ok.setFocusable(true);
		ok.setOpaque(false);
		// The done button's listener only hides the dialog.
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		JXPanel buttonPanel = new JXPanel();
		buttonPanel.setLayout(new MyMigLayout("insets 5 5 5 5", "push[]push", "[]"));
		// Outside macOS the button panel gets an opaque matte background; on macOS it keeps its
		// default look.
		if (!HC_OS.isMacOSX()) {
			Color grey248 = new Color(10987431);
			buttonPanel.setBackgroundPainter(new MattePainter(grey248));
			buttonPanel.setOpaque(true);
		}

		buttonPanel.add(ok, "tag ok");
	}

	/**
	 * Get instance.
	 * 
	 * @return the instance
	 */
	public static synchronized VideoMixConfig getInstance() {
		if (instance == null) {
			instance = new VideoMixConfig();
		}
		return instance;
	}

	/**
	 * The shared factory's locale is reset to the preferred language on every call, so a changed
	 * language applies to the next lookup. Key "logo/title" is looked up as "video/logo/title"; a
	 * null or empty result logs the miss and returns "logo/title" unchanged.
	 */
	public static String translate(String key) {
		SwingFactory_HC.getInstance().changeLocale(new Locale(SystemPreferences.getInstance().getLocale().getLanguage()));
		String xPath = "video/" + key;
		String message = SwingFactory_HC.getInstance().createMessageNew(xPath);
		if (message != null && message.length() > 0) {
			return message;
		}
		logger.info("I18n missing: " + xPath);
		return key;
	}

	/**
	 * @see com.solvato.main.controls.AbstractOptions#createSubnavi()
	 */
	@Override
	protected UMSubNavi createSubnavi() {
		// Kept in a field because setupUI clicks this button to open the first tab.
		generalButton = new SubnaviButton(GENERAL_TAB, translate(GENERAL_KEY));
		generalButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				initGeneralPanel();
				setCardPanel(generalPanel);
			}
		});
		SubnaviButton buttonBackground = new SubnaviButton(BACKGROUND_TAB, translate(BACKGROUND_TITLE_KEY));
		buttonBackground.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				initBackgroundPanel();
				setCardPanel(backgroundPanel);
			}
		});

		SubnaviButton buttonSlideshow = new SubnaviButton(SLIDESHOW_TAB, translate(SLIDESHOW_TITLE_KEY));
		buttonSlideshow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				initSlideshowPanel();
				setCardPanel(slideshowPanel);
			}
		});

		SubnaviButton buttonLogo = new SubnaviButton(LOGO_TAB, translate(LOGO_TITLE_KEY));
		buttonLogo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				initLogoPanel();
				setCardPanel(logoPanel);
			}
		});
		
		SubnaviButton buttonLivetext = new SubnaviButton(LIVETEXT_TAB, translate(LIVETEXT_TITLE_KEY));
		buttonLivetext.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				initLiveTextPanel();
				setCardPanel(liveTextPanel);
			}
		});

		SubnaviButton buttonCamera = new SubnaviButton(WEBCAM_TAB, translate(WEBCAM_TITLE_KEY));
		buttonCamera.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				initWebcamPanel();
				setCardPanel(webcamPanel);
			}
		});
		
		subNavi = new UMSubNavi();
		subNavi.addButton(generalButton);
		subNavi.addButton(buttonBackground);
		subNavi.addButton(buttonSlideshow);
		subNavi.addButton(buttonLogo);
		subNavi.addButton(buttonLivetext);
		subNavi.addButton(buttonCamera);

		return subNavi;
	}

	/**
	 * Each init method returns early when its panel exists, so repeated tab clicks reuse the same
	 * panel and whatever state it holds.
	 */
	private void initWebcamPanel() {
		if (webcamPanel != null) {
			return;
		}
		webcamPanel = new WebcamConfigPanel();
	}

	private void initLiveTextPanel() {
		if (liveTextPanel != null) {
			return;
		}
		this.liveTextPanel = new LiveTextConfigPanel();
		
	}

	private void initLogoPanel() {
		if (logoPanel != null) {
			return;
		}
		logoPanel = new LogoConfigPanel();
	}

	private void initSlideshowPanel() {
		if (slideshowPanel != null) {
			return;
		}
		slideshowPanel = new SlideshowConfigPanel();
	}

	private void initBackgroundPanel() {
		if (backgroundPanel != null) {
			return;
		}
		backgroundPanel = new BackgroundConfigPanel();
	}

	private void initGeneralPanel() {
		if (generalPanel != null) {
			return;
		}
		generalPanel = new GeneralConfigPanel();
	}

	@Override
	public boolean applyChanges() {
		if (generalPanel != null) {
			generalPanel.applySettings();
		}
		if (backgroundPanel != null) {
			backgroundPanel.onShown();
		}

		if (logoPanel != null) {
			logoPanel.onDeactivate();
		}
		if (slideshowPanel != null) {
			slideshowPanel.onDeactivate();
		}

		if (webcamPanel != null) {
			webcamPanel.applySettings();
		}
		
		if(liveTextPanel != null) {
			liveTextPanel.saveSettings();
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
	protected void setupUI() {
		super.setupUI();
		// generalButton is assigned in createSubnavi, which must have run before this point for
		// the click to work.
		generalButton.doClick();
	}

	@Override
	public void showIt() {

	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

	}

	public boolean isTemporarilyDisabled() {
		return temporarilyDisabled;
	}

	/**
	 * Marks the display as changing whichever value is passed; nothing in this class sets it back
	 * to false, so that is left to setChangingDisplay callers.
	 */
	public void setTemporarilyDisabled(boolean disableTemporarily) {
		this.temporarilyDisabled = disableTemporarily;
		setChangingDisplay(true);
	}

	public boolean isChangingDisplay() {
		return changingDisplay;
	}

	public void setChangingDisplay(boolean changingDisplay) {
		this.changingDisplay = changingDisplay;
	}
	
	public LiveTextConfigPanel getLiveTextPanel() {
		// Creates the live text panel on demand, so it can exist, and then be saved by
		// applyChanges, without its tab ever being opened.
		if (liveTextPanel == null) {
			this.initLiveTextPanel();
		}
		return this.liveTextPanel;
	}

}
