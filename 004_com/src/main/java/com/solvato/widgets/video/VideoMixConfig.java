/*
 * Singleton options page for the video mix. createSubnavi builds six subnavi buttons, and each one
 * creates its config panel on the first click and then shows it with setCardPanel. applyChanges
 * calls each panel that exists to save or refresh, so panels never opened are skipped. setupUI
 * clicks the general button so that panel appears first. translate looks up messages under
 * "video/" and falls back to the bare key.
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

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;

/**
 * this is the general navi item where you can configure
 * the video mix
 */
public class VideoMixConfig extends AbstractOptions implements Thread.UncaughtExceptionHandler{
	public final static String TAB_GENERAL = "general";
	public final static String TAB_BACKGROUND = "background";
	public final static String TAB_SLIDESHOW = "slideshow";
	public final static String TAB_LOGO = "logo";
	public final static String TAB_LIVETEXT = "livetext";
	public final static String TAB_WEBCAM = "webcam";
	
	/**
	 * Holds the same text as TAB_GENERAL and serves as the general button's id.
	 */
	protected static final String GENERAL_KEY = "general";
	
	/**
	 * These keys are relative to "video/", so translate looks this one up as
	 * "video/background/title".
	 */
	private static final String BACKGROUND_TITLE_KEY = "background/title"; 
	private static final String SLIDESHOW_TITLE_KEY = "slideshow/title";
	private static final String LOGO_TITLE_KEY = "logo/title";
	private static final String LIVETEXT_TITLE_KEY = "livetext/title";
	private static final String WEBCAM_TITLE_KEY = "webcam/title";
	
	private final SwingFactory_HC swingFactory;
	
	private SystemPreferences prefs = SystemPreferences.getInstance();

	private static VideoMixConfig instance;
	
	private boolean temporarilyDisabled;
	private boolean changingDisplay;
	
	private GeneralConfigPanel generalPanel;
	private BackgroundConfigPanel backgroundPanel;
	private SlideshowConfigPanel slideshowPanel;
	private LogoConfigPanel logoPanel;
	private WebcamConfigPanel webcamPanel;
	private LiveTextConfigPanel liveTextPanel;
	
	/**
	 * Assigned only in createSubnavi and clicked in setupUI.
	 */
	private SubnaviButton generalButton;
	
	private VideoMixConfig() {
		swingFactory = SwingFactory_HC.getInstance();
		
		// ok-button
	    UMJButton ok = new UMJButton(translate("done"));
	    ok.setFocusable(true);
	    ok.setOpaque(false);
	    // The done button just hides this options view.
	    ok.addActionListener(new ActionListener() {
	        @Override
	        public void actionPerformed(ActionEvent e) {
	            setVisible(false);
	        }
	    });

	    JXPanel buttonPanel = new JXPanel();
	    buttonPanel.setLayout(new MyMigLayout("insets 5 5 5 5", "push[]push", "[]"));
	    // The background painter is installed only when not on Mac OS X.
	    if(!HC_OS.isMacOSX()){
	    	buttonPanel.setBackgroundPainter(new MattePainter(new Color(10987431)));
	        buttonPanel.setOpaque(true);
	    }
	    
	    
	    buttonPanel.add(ok, "tag ok");
	    
	} 
	
	/**
	 * Synchronized lazy creation, so concurrent first calls still produce one instance.
	 */
	public static synchronized VideoMixConfig getInstance() {
		if (instance == null) {
			instance = new VideoMixConfig();
		}
		return instance;
	}
	
	public static String translate(String key) {
		// translate("done") looks up "video/done". A null or empty message prints a notice and
		// returns "done" itself.
		final String xPath = "video/" + key;
		final String message = SwingFactory_HC.getInstance().createMessageNew(xPath);
		if(message != null && message.length()>0)
			return message;
		else{ 
			System.out.println("I18n missing: " + xPath);
			return key;
		}
	}

	@Override
	protected UMSubNavi createSubnavi() {
		final SubnaviButton buttonGeneral;
		// Kept in the field for setupUI and in a final local for the listener below.
		generalButton = buttonGeneral = new SubnaviButton(GENERAL_KEY, translate("general"));
		
		buttonGeneral.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// The panel is created on the first click and the same one is shown on every later
            	// click.
            	initGeneralPanel();
                setCardPanel(generalPanel);
            }
        });
		
		
		
		final SubnaviButton buttonBackground = new SubnaviButton(TAB_BACKGROUND, translate(BACKGROUND_TITLE_KEY));
		buttonBackground.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	initBackgroundPanel();
                setCardPanel(backgroundPanel);
            }
        });
		
		final SubnaviButton buttonSlideshow = new SubnaviButton(TAB_SLIDESHOW, translate(SLIDESHOW_TITLE_KEY));
		buttonSlideshow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	initSlideshowPanel();
                setCardPanel(slideshowPanel);
            }
        });
		
		final SubnaviButton buttonLogo = new SubnaviButton(TAB_LOGO, translate(LOGO_TITLE_KEY));
		buttonLogo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	initLogoPanel();
                setCardPanel(logoPanel);
            }
        });
		

		final SubnaviButton buttonLivetext = new SubnaviButton(TAB_LIVETEXT, translate(LIVETEXT_TITLE_KEY));
		buttonLivetext.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	initLiveTextPanel();
                setCardPanel(liveTextPanel);
            }
        });
		
		final SubnaviButton buttonCamera = new SubnaviButton(TAB_WEBCAM, translate(WEBCAM_TITLE_KEY));
		buttonCamera.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	initWebcamPanel();
                setCardPanel(webcamPanel);
            }
        });
		
		// The order of addButton calls is the order of the buttons in the subnavi.
		this.subNavi = new UMSubNavi();
		subNavi.addButton(buttonGeneral);
		subNavi.addButton(buttonBackground);
		subNavi.addButton(buttonSlideshow);
		subNavi.addButton(buttonLogo);
		subNavi.addButton(buttonLivetext);
		subNavi.addButton(buttonCamera);		
		return subNavi;
	}	

	/**
	 * Each init method creates its panel once; later calls return without replacing it.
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
		liveTextPanel = new LiveTextConfigPanel();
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
		// Only panels created so far are asked to save or refresh. Each panel type uses its own
		// method for this.
		if (generalPanel != null){
			generalPanel.saveBanderoleShowtime();
		}
		
		if (backgroundPanel != null) {
			backgroundPanel.refresh();
		}		
		if (logoPanel != null) {
			logoPanel.onActivated();
		}

		if (slideshowPanel != null) {
			slideshowPanel.saveSettings();
		}

		if (webcamPanel != null) {
			webcamPanel.saveSettings();
		}				
		
		if (liveTextPanel != null) {
			liveTextPanel.saveYPos();
		}	
		
		
		// Returns false in every case, whatever the panels did.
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

	@Override
	public void uncaughtException(Thread t, Throwable e) {
	}

	public boolean isTemporarilyDisabled() {
		return temporarilyDisabled;
	}

	public void setTemporarilyDisabled(boolean disableTemporarily) {
		this.temporarilyDisabled = disableTemporarily;
		// Setting the flag, to either value, also sets changingDisplay to true; only
		// setChangingDisplay clears it.
		setChangingDisplay(true);
	}	
	public boolean isChangingDisplay() {
		return changingDisplay;
	}

	public void setChangingDisplay(boolean changingDisplay) {
		this.changingDisplay = changingDisplay;
	}

	@Override
	protected void setupUI() {
		super.setupUI();
		// preselect generalPanel
		generalButton.doClick();
	}	
	
	public LiveTextConfigPanel getLiveTextPanel(){
		// Creates the panel on first use, so callers get a panel even if its tab was never opened.
		if(liveTextPanel == null){
			initLiveTextPanel();
		}
		return liveTextPanel;
	}
}
