/*
 * Builds the jukebox window from MainView.fxml and adds touch and kiosk behaviour around it. An
 * on-screen keyboard popup fades in next to whichever text field gains focus. A two-finger corner
 * gesture leaves fullscreen, and Ctrl+R (Cmd+R on macOS) reloads the stylesheet. The scene is
 * stored in a static field, so isCreated reports whether any stage has built its scene
 * successfully. Window events such as close, focus and maximize are passed on to the
 * JukeboxManager singleton or turned into fullscreen changes.
 */
package com.solvato.jukebox.main.view;

import com.solvato.jukebox.library.controller.LibraryViewController;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.jukebox.main.controller.MainViewController;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.util.I18nResourceControl;
import com.solvato.util.HC_OS;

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

public class JukeBoxStage extends Stage {

	/**
	 * The fonts are loaded once when the class is initialized so that stylesheets can refer to
	 * them by family name, and the FontAwesome instance is kept for icon glyphs.
	 */
	public static final Font fontAwesome = Font.loadFont(JukeBoxStage.class
			.getResource("/com/solvato/jukebox/res/style/fontawesome-webfont.ttf")
			.toExternalForm(), 10);
	static {
		Font.loadFont(JukeBoxStage.class.getResource("/com/solvato/jukebox/res/style/GrungeFace.otf")
				.toExternalForm(), 14);
		Font.loadFont(JukeBoxStage.class
				.getResource("/com/solvato/jukebox/res/style/DIN-Alternate-Bold.ttf").toExternalForm(), 14);
	}

	/**
	 * Shared across all instances; refreshSkin and the touch handler both use it.
	 */
	public static Scene scene;
	private Logger logger = Logger.getLogger(getClass().getName());
	private File jukeBoxBaseDir;
	private KeyBoardPopup popup;
	private ParallelTransition fadeAnimation;
	private MainViewController mainViewController;

	public JukeBoxStage(File jukeBoxBaseDir) {

		setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent evt) {
				JukeboxManager.getInstance().hideJukeBoxEvent();
			}
		});

		maximizedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Maximizing switches to fullscreen and un-maximizing leaves it, so the window has
				// no separate maximized state.
				setFullScreen(newValue);
			}
		});
		// Disables the default key for leaving fullscreen, so the corner touch gesture, the
		// maximize state or toggleFullscreen are the ways out.
		setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);

		focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				if (new_val == Boolean.TRUE) {
					JukeboxManager.getInstance().fireFocusGained();
				}
			}
		});

		// Must be set before createScene and refreshSkin run, because refreshSkin resolves the
		// external stylesheet against this directory.
		this.jukeBoxBaseDir = jukeBoxBaseDir;

		scene = createScene();
		// Only a successful load creates the keyboard popup, so the popup, skin and library state
		// are touched only when a scene exists.
		if (scene != null) {
			setScene(scene);
			popup.show(this);
			refreshSkin();
			ControllerManager.getInstance().getController(LibraryViewController.class).readState();
		}
	}

	public static boolean isCreated() {
		if (scene != null) {
			return true;
		}
		return false;
	}

	public Scene createScene() {
		ResourceBundle resourceBundle = ResourceBundle.getBundle("com.solvato.jukebox.res.i18n.Jukebox",
				new I18nResourceControl());
		FXMLLoader loader = new FXMLLoader(
				JukeBoxStage.class.getResource("/com/solvato/jukebox/res/layout/MainView.fxml"),
				resourceBundle);

		StackPane root;
		try {
			root = loader.load();
			mainViewController = loader.getController();
			root.setAlignment(Pos.TOP_LEFT);
		} catch (Throwable t) {
			logger.log(Level.WARNING, "", t);
			return null;
		}

		Scene scene = new Scene(root);
		scene.focusOwnerProperty().addListener(new ChangeListener<Node>() {
			@Override
			public void changed(ObservableValue<? extends Node> observable, Node oldValue, Node newValue) {
				// Any focused text input brings up the on-screen keyboard, and focus moving to any
				// other node hides it.
				if (newValue != null && newValue instanceof TextInputControl) {
					setPopupVisible(true, (TextInputControl) newValue);
				} else {
					setPopupVisible(false, null);
				}
			}
		});

		scene.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (HC_OS.isMacOSX()) {
					if (keyEvent.isMetaDown() && keyEvent.getText().equals("r")) {
						refreshSkin();
					}
				} else {
					if (keyEvent.isControlDown() && keyEvent.getText().equals("r")) {
						refreshSkin();
					}
				}
			}
		});

		scene.setOnTouchReleased(new EventHandler<TouchEvent>() {
			public void handle(TouchEvent event) {
				boolean upperLeft = false;
				boolean lowerRight = false;
				// Exits fullscreen when two fingers lift together, one within 50 px of the
				// top-left corner and the other within 50 px of the bottom-right. For example, in
				// a 1920x1080 scene, points (10,20) and (1900,1060) match because 1900 > 1870 and
				// 1060 > 1030.
				if (event.getTouchPoints().size() == 2) {
					List<TouchPoint> points = event.getTouchPoints();
					for (TouchPoint touchPoint : points) {
						if (touchPoint.getX() < 50 && touchPoint.getY() < 50)
							upperLeft = true;
						if (touchPoint.getX() > scene.getWidth() - 50 && touchPoint.getY() > scene.getHeight() - 50)
							lowerRight = true;
					}
					if (upperLeft && lowerRight) {
						setFullScreen(false);
					}
				}
			}
		});

		// Builds the popup keyboard at double size with an English layout, and has it type through
		// an FX robot into the focused control.
		popup = KeyBoardPopupBuilder.create()
				.initScale(2)
				.initLocale(Locale.ENGLISH)
				.addIRobot(new FXRobotHandler())
				.build();

		popup.registerScene(scene);
		popup.setAutoFix(true);
		popup.setHideOnEscape(true);
		popup.setAutoHide(true);
		popup.getKeyBoard().setOnKeyboardCloseButton(evt -> popup.hide());

		return scene;
	}

	public void setPopupVisible(boolean visible, TextInputControl textNode) {

		if (visible) {
			if (textNode != null) {
				// Screen position is the window origin plus the node's translation within the
				// scene, and the node's own width and height give the size.
				Rectangle2D textNodeBounds = new Rectangle2D(
						textNode.getScene().getWindow().getX() + textNode.getLocalToSceneTransform().getTx(),
						textNode.getScene().getWindow().getY() + textNode.getLocalToSceneTransform().getTy(),
						textNode.getWidth(), textNode.getHeight());
				System.out.println(textNodeBounds);

				Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
				System.err.println(popup.getWidth());
				// Keeps the popup on the primary screen. For example, with maxX 1920, popup width
				// 800 and text at x 1500, 2300 > 1920, so the popup moves to x 1120 and its right
				// edge meets the screen edge.
				if (textNodeBounds.getMinX() + popup.getWidth() > screenBounds.getMaxX()) {
					popup.setX(screenBounds.getMaxX() - popup.getWidth());
				} else {
					popup.setX(textNodeBounds.getMinX());
				}
				// When there is no room below, the popup goes above the field, overlapping it by
				// 20 px. Otherwise it sits 40 px below the field.
				if (textNodeBounds.getMaxY() + popup.getHeight() > screenBounds.getMaxY()) {
					popup.setY(textNodeBounds.getMinY() - popup.getHeight() + 20);
				} else {
					popup.setY(textNodeBounds.getMaxY() + 40);
				}
			}

			// Stops an earlier fade still running so two animations do not fight over the
			// keyboard's opacity and scale.
			if (fadeAnimation != null) {
				fadeAnimation.stop();
			}
			// Resets the opacity to 0 so every show fades in from transparent, even if the
			// keyboard was already fully visible.
			popup.getKeyBoard().setOpacity(0);
			FadeTransition fade = new FadeTransition(Duration.seconds(0.1), popup.getKeyBoard());
			fade.setToValue(visible ? 1.0 : 0.0);
			fade.setOnFinished(new EventHandler<ActionEvent>() {
				public void handle(ActionEvent event) {
					fadeAnimation = null;
				}
			});

			ScaleTransition scale = new ScaleTransition(Duration.seconds(0.1), popup.getKeyBoard());
			scale.setToX(visible ? 1.0 : 0.8);
			scale.setToY(visible ? 1.0 : 0.8);

			ParallelTransition tx = new ParallelTransition(fade, scale);
			fadeAnimation = tx;

			if (visible && !popup.isShowing()) {
				popup.show(popup.getOwnerWindow());
			}
			tx.play();
		} else {
			// Hiding is immediate; only showing is animated.
			popup.hide();
		}
	}

	public MainViewController getMainViewController() {
		return mainViewController;
	}

	public void refreshSkin() {

		// check if external css file is up-to-date then use it, otherwise
		// use bundled file
		File skinCSS = new File(jukeBoxBaseDir, "Core/src/main/resources/com/solvato/jukebox/res/style/main.css")
				.getAbsoluteFile();

		URL cssURL = getClass().getResource("/com/solvato/jukebox/res/style/main.css");
		logger.info("cssURL = " + cssURL);

		// For a resource packed in a jar this path names no real file, so lastModified returns 0
		// and an existing external file is then treated as newer.
		File skinCSS2 = new File(cssURL.getFile());
		logger.info("skinCSS2.lastModified = " + skinCSS2.lastModified());

		try {
			URL[] urls = FileUtils.toURLs(new File[] {skinCSS, skinCSS2});

			String url;
			// Uses the source-tree stylesheet under the base directory only when it exists and is
			// newer than the bundled one, so edits there show up on Ctrl+R without a rebuild.
			if (skinCSS.exists() && skinCSS.lastModified() > skinCSS2.lastModified()) {
				url = urls[0].toExternalForm();
			} else {
				url = cssURL.toExternalForm();
			}

			logger.info("using url = " + url);

			if (url != null) {
				// Clearing first means the scene always holds exactly one stylesheet, so reloading
				// replaces the old one instead of stacking another on top.
				scene.getStylesheets().clear();
				scene.getStylesheets().add(url);
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public void toggleFullscreen() {
		setFullScreen(!isFullScreen());
	}

	public void hideVirtualKeyboard() {
		setPopupVisible(false, null);
	}
}
