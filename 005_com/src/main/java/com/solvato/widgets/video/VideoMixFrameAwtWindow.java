/*
 * Shows a mixed video canvas in a borderless window that can cover its whole screen. The
 * constructor attaches mouse handlers to the GL canvas. A double-click or the drawn fullscreen
 * button toggles full screen. The wheel and dragging zoom and pan through the mix controller, and
 * the drawn close button hides the window. Key events from the canvas, frame and content pane
 * drive live-text editing and Ctrl/Cmd shortcuts. setFullScreen saves the windowed bounds and
 * restores them later, and each hide and each window deactivation runs the registered hide
 * callback.
 */
package com.solvato.widgets.video;

import com.bley.javax.swing.SwingProperties;
import com.solvato.jnative.mac.JNativeMac;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.util.HC_OS;
import com.solvato.widgets.video.glutils.UCustomImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

@SuppressWarnings("serial")
public class VideoMixFrameAwtWindow extends FullScreenUMJFrame implements VideoMixFrameWindow_IF, KeyListener {
	private static final Logger logger = Logger.getLogger(VideoMixFrameAwtWindow.class.getName());

	transient VideoMixGLCanvas videoCanvas;
	private transient VideoMixFrame mixFrame;

	private transient Runnable hideCallback;

	// Buttons
	transient UCustomImage closeButton, fullscreenButton;

	/**
	 * Last mouse position seen by a press or drag; each drag pans by the difference from it.
	 */
	Point startPoint = new Point(0, 0);

	/** Fenstergrenzen vor dem Wechsel in den Fullscreen-Modus; NULL, solange noch nicht gewechselt wurde */
	private Rectangle frameBounds = null;
	/**
	 * Updated only at the end of setFullScreen, so toggleFullScreen flips the last requested
	 * state.
	 */
	boolean fullscreen;

	/**
	 * Factor that findButtonAt applies to mouse coordinates so they match button bounds measured
	 * in canvas surface pixels; the starting value 1 leaves coordinates unchanged.
	 */
	double retinaScale = 1;

	public VideoMixFrameAwtWindow() {
	}

	// Initialisierung
	public VideoMixFrameAwtWindow(GraphicsConfiguration gConf, VideoMixGLCanvas videoCanvas, VideoMixFrame videoMixFrame) {
		super(gConf);
		this.videoCanvas = videoCanvas;
		this.mixFrame = videoMixFrame;

		// Das Fenster ohne Rahmen
		this.setUndecorated(true);

		this.setBackground(Color.BLACK);
		// Leaving full screen restores at least twice this minimum, which is 640 by 480.
		this.setMinimumSize(new Dimension(320, 240));

		SwingProperties.getInstance().addJFrame(this);

		if (this.videoCanvas == null) {
			this.add(mixFrame.controller.createPlaceholderLabel());
		}

		Component videoCanvasComp = this.videoCanvas.getCanvas();

		// Mouse button listeners
		videoCanvasComp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Doppelklick oeffnet das Canvas auf dem ganzen Bildschirm
				if (e.getClickCount() == 2) {
					toggleFullScreen();
				}
			}
			@Override
			public void mousePressed(MouseEvent e) {
				// Remember the press point so the first drag delta is measured from here.
				startPoint = e.getPoint();
			}
		});
		videoCanvasComp.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				mixFrame.controller.zoomFullScreen(e.getWheelRotation());
			}
		});
		videoCanvasComp.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {
				// Pan by the movement since the last event, then move the reference so each delta
				// is incremental: a press at (100,100) followed by a drag to (110,95) pans by
				// (10,-5).
				mixFrame.controller.panFullscreen(e.getX() - startPoint.x, e.getY() - startPoint.y);
				// Neue Startposition
				startPoint = e.getPoint();
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				// Hover highlighting runs only while the frame shows its buttons, and the old
				// hover button is cleared only when a different button takes its place.
				if (mixFrame.showCloseButton) {
					UCustomImage button = findButtonAt(e);
					button = (button == null && (closeButton.isVisible(e.getX(), e.getY()) || fullscreenButton.isVisible(e.getX(), e.getY())) ? closeButton : button);
					if (button != null && button != mixFrame.hoverButton) {
						if (mixFrame.hoverButton != null) {
							mixFrame.hoverButton.setHovered(false);
						}

						button.setHovered(true);
						mixFrame.hoverButton = button;
					}
				}
			}
		});

		// The same handler is registered on the canvas, the frame and the content pane, so keys
		// reach it whichever of the three has focus.
		videoCanvas.getCanvas().addKeyListener(this);
		this.addKeyListener(this);
		this.getContentPane().addKeyListener(this);

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Leave full screen first so the Dock returns on macOS and the saved bounds are
				// restored before hiding; setVisible(false) then runs the hide callback.
				setFullScreen(false);
				VideoMixFrameAwtWindow.this.setVisible(false);
			}
			@Override
			public void windowDeactivated(WindowEvent e) {
				// Losing focus also runs the callback, so it can run while the window stays
				// visible, and more than once.
				runHideCallback();
			}
		});

		this.addComponentListener(new ComponentListener() {
			public void componentHidden(ComponentEvent e) {
			}
			public void componentShown(ComponentEvent e) {
			}
			public void componentResized(ComponentEvent e) { }
			public void componentMoved(ComponentEvent e) { }
		});

		this.add(this.videoCanvas.getCanvas(), BorderLayout.CENTER);

		final VideoMixGLCanvas c = videoCanvas;

			// Close-Button erstellen
			closeButton = new UCustomImage(getClass().getResource("/res/pics/icons/icon-close-32x32.png"), c.getCanvas()) {
			};
			closeButton.setAlpha(0.7f);
			closeButton.setForeground(Color.white);
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					setFullScreen(false);
					setVisible(false);
				}
			});

			// Fullscreen-Button erstellen
			fullscreenButton = new UCustomImage(getClass().getResource("/res/pics/icons/icon-fullscreen-32x32.png"), c.getCanvas()) {
			};
			fullscreenButton.setForeground(Color.white);
			fullscreenButton.setAlpha(0.7f);
			fullscreenButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					toggleFullScreen();
				}
			});

			// Buttons hinzufügen
			((VideoMixCanvas)c).addUCustomComponent(closeButton);
			((VideoMixCanvas)c).addUCustomComponent(fullscreenButton);

			// A second listener on the same canvas: a click fires the action of the drawn button
			// under the pointer, and a press marks that button as pressed.
			c.getCanvas().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					UCustomImage button = findButtonAt(e);
					button = (button == null && (closeButton.isVisible(e.getX(), e.getY())|| fullscreenButton.isVisible(e.getX(), e.getY())) ? closeButton : button);
					if (button != null) {
						button.fireActionPerformed(new ActionEvent(e.getSource(), e.getID(), ""));
					}
				}
				public void mousePressed(MouseEvent e) {
					UCustomImage button = findButtonAt(e);
					button = (button == null && (closeButton.isVisible(e.getX(), e.getY()) || fullscreenButton.isVisible(e.getX(), e.getY())) ? closeButton : button);
					if (button != null) {
						button.setPressed(true);
					}
				}
			});
	}

	/**
	 * Hit-tests the two drawn buttons after scaling the event position by retinaScale; with a
	 * scale of 2, a click at (10,20) is tested at (20,40). Each button's bounds are computed for
	 * the current canvas surface size. The close button wins if both contain the point, and null
	 * is returned when neither does.
	 */
	UCustomImage findButtonAt(MouseEvent event) {
		double scale = retinaScale;
		int x = (int)(event.getX() * scale),
			y = (int)(event.getY() * scale);
		Rectangle closeRect = closeButton.getBounds(videoCanvas.getCanvasWidth(), videoCanvas.getCanvasHeight());
		if (closeRect.contains(x, y)) {
			return closeButton;
		}
		Rectangle fullscreenRect = fullscreenButton.getBounds(videoCanvas.getCanvasWidth(), videoCanvas.getCanvasHeight());
		if (fullscreenRect.contains(x, y)) {
			return fullscreenButton;
		}
		return null;
	}

	@Override
	public void setVisible(boolean visible) {
		// Every hide that goes through this method runs the callback after the window is hidden.
		super.setVisible(visible);
		if (!visible) {
			runHideCallback();
		}
	}

	void runHideCallback() {
		if (hideCallback != null) {
			hideCallback.run();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// Appends printable characters (space and above, except DEL) to the live text area;
		// control keys are left to keyPressed.
		if (e.getKeyChar() >= KeyEvent.VK_SPACE && e.getKeyChar() != KeyEvent.VK_DELETE) {
			VideoMixConfig.getInstance().getCardLiveText().textArea.setText(
					VideoMixConfig.getInstance().getCardLiveText().textArea.getText() + e.getKeyChar());
			e.consume();
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Set only by the cases that are handled, so digits, minus, plus, D and B typed without a
		// modifier still reach other listeners.
		boolean e_isConsumed = false;
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
				mixFrame.setFullScreen(false);
				e_isConsumed = true;
			break;
			case KeyEvent.VK_ENTER:
				mixFrame.handleEnterKey(e.isAltDown());
				e_isConsumed = true;
			break;
			case KeyEvent.VK_BACK_SPACE:
				VideoMixFrame.deleteLastChar();
				e_isConsumed = true;
			break;
			case KeyEvent.VK_DELETE:
				VideoMixFrame.clearLiveText();
				e_isConsumed = true;
			break;
			case KeyEvent.VK_0:
			case KeyEvent.VK_NUMPAD0:
				// Ctrl or Cmd (meta) plus 0 resets the canvas; the same modifier rule gates the
				// zoom, debug and beat shortcuts below, and Shift is passed on to the zoom calls.
				if (e.isControlDown() || e.isMetaDown()) {
					mixFrame.canvas.reset();
					e_isConsumed = true;
				}
			break;
			case KeyEvent.VK_MINUS:
			case KeyEvent.VK_SUBTRACT:
				if (e.isControlDown() || e.isMetaDown()) {
					mixFrame.zoomOut(e.isShiftDown());
					e_isConsumed = true;
				}
			break;
			case KeyEvent.VK_PLUS:
			case KeyEvent.VK_ADD:
				if (e.isControlDown() || e.isMetaDown()) {
					mixFrame.zoomIn(e.isShiftDown());
					e_isConsumed = true;
				}
			break;
			case KeyEvent.VK_D:
				if (e.isControlDown() || e.isMetaDown()) {
					mixFrame.toggleDebug();
					e_isConsumed = true;
				}
			break;
			case KeyEvent.VK_B:
				if (e.isControlDown() || e.isMetaDown()) {
					VideoMixFrame.toggleBeatEffect();
					e_isConsumed = true;
				}
			break;
		}

		if (e_isConsumed) {
			e.consume();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}


	@Override
	public final void setHideCallback(Runnable callback) {
		this.hideCallback = callback;
	}

	public final void toggleFullScreen() {
		setFullScreen(!fullscreen);
	}

	@Override
	public final boolean isFullScreen() {
		return fullscreen;
	}

	/**
	 * Schaltet den Fullscreen-Modus um; unter Mac OS X wird dabei das Dock aus- bzw. eingeblendet.
	 */
	@Override
	public void setFullScreen(boolean fullscreen) {
		// The Dock is hidden or shown on macOS before the bounds change.
		if (HC_OS.isMacOSX()) {
			JNativeMac.HideDock(fullscreen);
		}

		if (fullscreen) {
			// Cover the bounds of the screen that holds this window; calling with true while
			// already in full screen saves the screen-sized bounds as the windowed ones.
			Rectangle bounds = getGraphicsConfiguration().getBounds();
			frameBounds = getBounds();
			setLocation(bounds.x, bounds.y);
			// The window is made one pixel wider than the screen.
			setSize(bounds.width + 1, bounds.height);
		}
		else if (frameBounds != null) {
			// Clamp the saved bounds to non-negative coordinates and to at least twice the minimum
			// size: a saved 300x200 window at (-50,10) comes back as 640x480 at (0,10).
			frameBounds.x = Math.max(frameBounds.x, 0);
			frameBounds.y = Math.max(frameBounds.y, 0);
			frameBounds.width = Math.max(frameBounds.width, getMinimumSize().width);
			frameBounds.width = Math.max(frameBounds.width, getMinimumSize().width * 2);
			frameBounds.height = Math.max(frameBounds.height, getMinimumSize().height);
			frameBounds.height = Math.max(frameBounds.height, getMinimumSize().height * 2);
			setBounds(frameBounds);
		}

		this.fullscreen = fullscreen;
	}
}
