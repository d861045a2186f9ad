/*
 * Builds the jukebox's main window. Static initialization loads an icon font and two text fonts.
 * The constructor loads MainView.fxml into a scene kept in a static field, adds window listeners,
 * shows an on-screen keyboard popup, applies the stylesheet and selects the first main view. The
 * scene's focus listener drives the keyboard: when a text input gains focus the popup is placed
 * next to it and faded in, and any other focus hides it. Ctrl+R, or Cmd+R on macOS, reloads the
 * stylesheet, and a two-finger touch in opposite corners leaves full screen.
 */
package com.solvato.window;

import com.solvato.app.base.BundleControl;
import com.solvato.app.base.ServiceRegistry;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.jukebox.TrackMessageController;
import com.solvato.util.HC_OS;
import com.solvato.view.main.MainViewController;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TouchEvent;
import javafx.scene.input.TouchPoint;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

import org.apache.commons.io.FileUtils;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;
import org.comtel2000.keyboard.robot.FXRobotHandler;

public class JukeboxStage extends Stage {

	/**
	 * Loaded when the class initializes; a missing resource makes getResource return null, so
	 * toExternalForm throws and class initialization fails.
	 */
	public static final Font iconFont = Font.loadFont(JukeboxResources.class.getResource("/com/solvato/jukebox/res/style/fontawesome-webfont.ttf").toExternalForm(), 10);

	static {
		// These fonts are loaded only for the side effect of registering them, so stylesheets can
		// use them by family name; the returned Font objects are discarded.
		Font.loadFont(JukeboxResources.class.getResource("/com/solvato/jukebox/res/style/GrungeFace.otf").toExternalForm(), 14);
		String fontURL = JukeboxResources.class.getResource("/com/solvato/jukebox/res/style/DIN-Alternate-Bold.ttf").toExternalForm();
		Font.loadFont(fontURL, 14);
	}
    /**
     * Each constructor call overwrites this static field, so it holds the scene of the last stage
     * built, and reloadStylesheet styles this scene.
     */
    public static Scene sharedScene;
	
    private Logger logger = Logger.getLogger(getClass().getName());

	private File baseDir;
	
    private KeyBoardPopup keyboardPopup;

	/**
	 * The keyboard animation that is running now, kept so the next show can stop it; it is cleared
	 * when its fade finishes.
	 */
	private ParallelTransition keyboardAnimation;

	private TrackMessageController messageController;
	
	/**
	 * Reflects the last constructor call only: it is false when that call's FXML load failed.
	 */
	public static boolean hasScene() {
		return sharedScene != null;
	}
	
    public JukeboxStage(File jukeBoxBaseDir) {
        super();
        
        setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                // Closing the window asks the manager to refresh its library; the event is not
                // consumed, so the window still closes.
                JukeboxManager.getInstance().refreshLibrary();
            }
        });
        
        maximizedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Maximizing switches to full screen and un-maximizing leaves it, so the two
				// states move together.
				setFullScreen(newValue);
			}
		});
        
        // NO_MATCH turns off the exit key, so within this class full screen is left through the
        // touch gesture, un-maximizing or toggleFullScreen.
        setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);

		focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(final ObservableValue<? extends Boolean> ov, final Boolean oldValue, final Boolean newValue) {
				if (newValue == Boolean.TRUE) {
					// Runs each time the stage gains focus; losing focus does nothing.
					JukeboxManager.getInstance().onWindowHidden();
				}
			}
		});
        // Must be set before reloadStylesheet below, which resolves the source-tree stylesheet
        // against it.
        baseDir = jukeBoxBaseDir;
        sharedScene = createScene();
        // If the FXML load failed, the stage gets no scene, the keyboard is never shown, and
        // keyboardPopup stays null.
        if (sharedScene != null) {
            this.setScene(sharedScene);
            
            // keyboardPopup was created in createScene; showing it once with this stage as owner
            // gives setKeyboardVisible the owner window it reuses later.
            keyboardPopup.show(this);
        	reloadStylesheet();
            ServiceRegistry.getInstance().get(MainViewController.class).selectFirstView();
        }
    }
    
    public Scene createScene() {
    	ResourceBundle resourceBundle = ResourceBundle.getBundle("com.solvato.jukebox.res.i18n.Jukebox", new BundleControl());
		FXMLLoader loader = new FXMLLoader(JukeboxStage.class.getResource("/com/solvato/jukebox/res/layout/MainView.fxml"),
				resourceBundle);
		StackPane root = null;
		try {
			root = loader.load();
			// The generic result is cast on assignment, so a different controller type in the FXML
			// throws inside the try and also gives a null scene.
			messageController = loader.getController();
			root.setAlignment(Pos.TOP_LEFT);
		} catch (Throwable e1) {
			logger.log(Level.WARNING, "", e1);
			return null;
		}
        
		Scene scene = new Scene(root);
		
		scene.focusOwnerProperty().addListener(new ChangeListener<Node>() {

			@Override
			public void changed(ObservableValue<? extends Node> observable, Node oldValue, Node newValue) {
				// The instanceof test already excludes null; focus on anything other than a text
				// input hides the keyboard.
				if (newValue != null && newValue instanceof TextInputControl) {
					setKeyboardVisible(true, (TextInputControl) newValue);
				} else {
					setKeyboardVisible(false, null);
				}
			}
		});
		
		scene.setOnKeyReleased(new EventHandler<KeyEvent>() {
			
			@Override
			public void handle(KeyEvent keyEvent) {
				// Meta is the Command key on macOS; on other systems Control plays the same role
				// with the r key.
				if (HC_OS.isMacOSX()) {
					if (keyEvent.isMetaDown() && keyEvent.getText().equals("r")) {
						reloadStylesheet();
					}
				} else {
					if (keyEvent.isControlDown() && keyEvent.getText().equals("r")) {
						reloadStylesheet();
					}
				}
			}
		});
		
		// A two-finger touch in the upper left and lower right corners leaves full screen.
		scene.setOnTouchReleased(new EventHandler<TouchEvent>() {

			@Override
			public void handle(TouchEvent event) {
				 boolean upperLeft = false;
				 boolean lowerRight = false;
				 
				 if (event.getTouchPoints().size() == 2) {
					 // Corner squares are 50 by 50 in scene coordinates; in a 1920 by 1080 scene,
					 // points at (10, 20) and (1900, 1060) set both flags, since 1900 > 1870 and
					 // 1060 > 1030.
					 int touchRegion = 50;
					 List<TouchPoint> list = event.getTouchPoints();
					 for (TouchPoint p : list) {
						 if (p.getX() < (touchRegion) && p.getY() < (touchRegion)) {
							 upperLeft = true;
						 }
						 if (p.getX() > (scene.getWidth() - touchRegion) && p.getY() > (scene.getHeight() - touchRegion)) {
							 lowerRight = true;
						 }
					 }
					 if (upperLeft && lowerRight) {
						 setFullScreen(false);
					 }
				 }
			}
		});

    	// Built at scale 2 with an English layout, and with FXRobotHandler as the handler that
    	// sends key presses.
    	keyboardPopup = KeyBoardPopupBuilder.create().initScale(2).initLocale(Locale.ENGLISH).addIRobot(new FXRobotHandler()).build();
    	keyboardPopup.registerScene(scene);
		keyboardPopup.setAutoFix(true);
		keyboardPopup.setHideOnEscape(true);
		keyboardPopup.setAutoHide(true);
		// The close button hides the popup right away without the fade.
		keyboardPopup.getKeyBoard().setOnKeyboardCloseButton(evt -> keyboardPopup.hide());

		return scene;
    }

	public void setKeyboardVisible(final boolean visible, final TextInputControl textNode) {
		
		if (visible) { 
			if (textNode != null) {
				// Place the keyboard below the text field, kept inside the screen.
				Rectangle2D textNodeBounds = new Rectangle2D(textNode.getScene().getWindow().getX() + textNode.getLocalToSceneTransform().getTx(), textNode.getScene().getWindow().getY() + textNode.getLocalToSceneTransform().getTy(), textNode.getWidth(), textNode.getHeight());
				System.out.println(textNodeBounds);
				Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
				System.err.println(keyboardPopup.getWidth());
				// Example: screen max X 1920, popup 800 wide, field at x 1500; 1500 + 800 = 2300 >
				// 1920, so the popup x becomes 1120 and its right edge lines up with the screen
				// edge.
				if ((textNodeBounds.getMinX() + keyboardPopup.getWidth()) > screenBounds.getMaxX()) {
					keyboardPopup.setX(screenBounds.getMaxX() - keyboardPopup.getWidth());
				} else {
					keyboardPopup.setX(textNodeBounds.getMinX());
				}
				
				// If the popup would run past the bottom, it goes above the field with its lower
				// 20 pixels over the field; otherwise it sits 40 pixels below the field.
				if ((textNodeBounds.getMaxY() + keyboardPopup.getHeight()) > screenBounds.getMaxY()) {
					keyboardPopup.setY(textNodeBounds.getMinY() - keyboardPopup.getHeight() + 20);
				} else {
					keyboardPopup.setY(textNodeBounds.getMaxY() + 40);
				}
			}
			if (keyboardAnimation != null) {
				// Stopping the running animation keeps two fades from changing the keyboard's
				// opacity at the same time.
				keyboardAnimation.stop();
			}
			// Reset to 0 so every show fades in from nothing, even when the keyboard is already on
			// screen.
			keyboardPopup.getKeyBoard().setOpacity(0);
			FadeTransition fade = new FadeTransition(Duration.seconds(0.1), keyboardPopup.getKeyBoard());
			// In this branch visible is true, so the fade goes to 1.0 and the scale to 1.
			fade.setToValue(visible ? 1.0 : 0.0);
			fade.setOnFinished(new EventHandler<ActionEvent>() {
				
				@Override
				public void handle(ActionEvent event) {
					keyboardAnimation = null;					
				}
			});
			ScaleTransition scale = new ScaleTransition(Duration.seconds(0.1), keyboardPopup.getKeyBoard());
			scale.setToX(visible ? 1.0 : 0.8);
			scale.setToY(visible ? 1.0 : 0.8);
			ParallelTransition tx = new ParallelTransition(fade, scale);
			keyboardAnimation = tx;
			// The popup is shown only when it is hidden, using the owner window from its first
			// show in the constructor.
			if (visible && !keyboardPopup.isShowing()) {
				keyboardPopup.show(keyboardPopup.getOwnerWindow());
			}
			tx.play();
		} else {
			// Hides at once, with no animation.
			keyboardPopup.hide();
		}
	}

	public TrackMessageController getMessageController() {
		return messageController;
	}

	// Uses the stylesheet from the source tree below the base directory when it is newer than the bundled one.
	public void reloadStylesheet() {
		File skinCSS = new File(baseDir, "Core/src/main/resources/com/solvato/jukebox/res/style/main.css").getAbsoluteFile();
		URL cssURL = getClass().getResource("/com/solvato/jukebox/res/style/main.css");
		logger.info("cssURL = " + cssURL);
		// The bundled URL is turned into a File only to read its modification time; when it does
		// not name a file on disk, lastModified returns 0, so any existing source-tree copy wins.
		File skinCSS2 = new File(cssURL.getFile());
		logger.info("skinCSS2.lastModified = " + skinCSS2.lastModified());
        try {
            URL[] urls = FileUtils.toURLs(new File[] { skinCSS , skinCSS2});
            String url = null;
            // Example: source copy modified at 2000 ms and bundled file at 1000 ms gives the
            // source URL; a missing source file gives the bundled resource URL.
            if (skinCSS.exists() && skinCSS.lastModified() > skinCSS2.lastModified()) {
            	url = urls[0].toExternalForm();
            } else {
            	url = cssURL.toExternalForm();
            }
            logger.info("using url = " + url);
            if (url != null) {
	        	// Clearing first replaces the previous sheet instead of adding another, so
	        	// repeated reloads leave one stylesheet on the scene.
	        	sharedScene.getStylesheets().clear();
	        	sharedScene.getStylesheets().add(url);
	        }
        } catch (IOException e) {
           // An IOException from toURLs is logged, and the scene keeps its current stylesheets.
           logger.log(Level.WARNING, "", e);
        } 
	}
	
	public void toggleFullScreen() {
		// Flips the current state; together with the maximize listener, un-maximizing later also
		// leaves full screen.
		setFullScreen(!isFullScreen());
	}

	public void hideKeyboard() {
		// Goes through setKeyboardVisible, so the popup is hidden at once without animation.
		setKeyboardVisible(false, null);
	}

}
