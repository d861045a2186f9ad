/*
 * An undecorated window, at least 320 by 240, that shows the light-beam shader canvas from
 * VideoMixController on a given screen configuration. The close and full-screen icons are drawn
 * inside the GL canvas, shown while the pointer is over it, and hit-tested by hand from mouse
 * coordinates. Dragging anywhere else moves the window, and a left double-click toggles full
 * screen. Full screen resizes the frame over its screen's bounds, and leaving it restores the
 * saved windowed bounds. Any setVisible(false) runs the hide callback, which by default tells the
 * widget its display is off. If no canvas can be made, a placeholder label is shown instead.
 */
package com.solvato.widgets.lightbeam;

import com.apple.eawt.FullScreenUtilities;
import com.bley.javax.swing.SwingProperties;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.util.HC_OS;
import com.solvato.widgets.video.VideoMixCanvas;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.VideoMixGLCanvas;
import com.solvato.widgets.video.glutils.UCustomImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

public class LightBeamDisplayFrame extends FullScreenUMJFrame {

	private final GraphicsConfiguration graphicsConfig;
	private final VisualsWidget playerWidget;
	
	/**
	 * Where the pointer was pressed inside the canvas; dragging subtracts it so the window keeps
	 * the same grip point.
	 */
	private Point dragOffset = new Point(0,0);
	/**
	 * Null until full screen is first entered; leaving full screen before that keeps the current
	 * bounds.
	 */
	private Rectangle windowedBounds = null;
	private VideoMixController videoMixController;
	private VideoMixGLCanvas glCanvas;
	private UCustomImage closeButton;
	private UCustomImage fullScreenButton;
	private boolean fullScreen;
	private Runnable onHideCallback;

	public LightBeamDisplayFrame(GraphicsConfiguration graphicsConfiguration, final VisualsWidget lightBeamSamplePlayerWidget) {
		super(graphicsConfiguration);
		graphicsConfig = graphicsConfiguration;
		playerWidget = lightBeamSamplePlayerWidget;
		setUpFrame();
		// Keeps the widget's display flag in step with this frame whenever the frame is hidden.
		setOnHideCallback(new Runnable() {
			@Override
			public void run() {
				lightBeamSamplePlayerWidget.setDisplayVisible(false);
			}
		});
	}

	private void setUpFrame() {
		setUndecorated(true);
		getContentPane().setBackground(Color.GREEN);
		setMinimumSize(new Dimension(320,240));
		setTitle("SolvaTo Light Beam");
		SwingProperties.getInstance().addJFrame(this);
		
		if (isUseNativeMacFullscreen()) {
			FullScreenUtilities.setWindowCanFullScreen(this, true);
		}
		
		checkWindowPosition();
		
		videoMixController = VideoMixController.getInstance();
				
		// When no canvas is returned, no mouse handlers or icons are installed, so the icon fields
		// stay null.
		glCanvas = videoMixController.createVideoCanvas(VideoMixCanvas.Type.LIGHTBEAM_SHADER_ONLY, 3, VideoMixGLCanvas.class);
		if (glCanvas == null) {
			add(videoMixController.createPlaceholderLabel());
			return;
		}
		
		addMouseHandlers(glCanvas.getCanvas());
		add(glCanvas.getCanvas(), BorderLayout.CENTER);
		addButtons(glCanvas);
	}	

	protected void addMouseHandlers(Component canvas) {
		// The overlay icons are visible only while the pointer is over the canvas.
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent mouseEvent) {
				fullScreenButton.setVisible(true);
				closeButton.setVisible(true);
			}
			@Override
			public void mouseExited(MouseEvent mouseEvent) {
				fullScreenButton.setVisible(false);
				closeButton.setVisible(false);
			}
			@Override
			public void mousePressed(MouseEvent e) {
				dragOffset = e.getPoint();
			}
			@Override
			public void mouseClicked(MouseEvent e) {
				// A left double-click toggles full screen and is not passed on. A right click is
				// ignored, and other clicks go to the canvas's own handling.
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
					toggleFullScreen();
				} 
				else if (SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				else {
					if (glCanvas != null) {
						glCanvas.handleMouseEvent(e);
					}
				}
			}
		});
		
		canvas.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (glCanvas != null) {
					glCanvas.handleMouseEvent(e);
				}
			}
		});
		canvas.addMouseMotionListener(new MouseMotionAdapter() {
			// Remembers the last icon hovered so its alpha can drop back from 0.95 to 0.7 when the
			// pointer leaves it; overButton keeps a drag that starts on an icon from moving the
			// window.
			UCustomImage hoveredImage = null;
			boolean overButton = false;
			@Override
			public void mouseMoved(MouseEvent mouseEvent) {
				UCustomImage img = findButtonAt(mouseEvent);
				if (img != null) {
					overButton = true;
					glCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					img.setAlpha(0.95f);
					hoveredImage = img;
				} else {
					overButton = false;
					glCanvas.setCursor(Cursor.getDefaultCursor());
					if (hoveredImage != null) {
						hoveredImage.setAlpha(0.7f);
					}
				}
			}
			@Override
			public void mouseDragged(MouseEvent mouseEvent) {
				if (!overButton && !isFullScreen()) {
					// The new location is the screen point minus the press offset; a press at
					// (40,30) dragged to screen (500,400) puts the window at (460,370).
					Point p = mouseEvent.getLocationOnScreen();
					p.x -= dragOffset.x;
					p.y -= dragOffset.y;
					setLocation(p);
				}
			}
		});
	}
		
	    public void toggleFullScreen () {
	        setFullScreen(!isFullScreen());
	    }
	    
	    public boolean isFullScreen () {
	        return fullScreen;
	    }
	
	@Override
	public void repaint(long time, int x, int y, int width, int height) {
	    // Repaints go straight to the GL canvas and are skipped while the frame is iconified.
	    if (glCanvas != null && ((getExtendedState() & Frame.ICONIFIED) != Frame.ICONIFIED)) {
	    	glCanvas.repaint();		
	    }	
	}
	
	private void addButtons(final VideoMixGLCanvas glCanvas) {
		
		// Pinned 20 pixels from the canvas's top-left corner, whatever the canvas size.
		closeButton = new UCustomImage(getClass().getResource("/res/pics/icons/icon-close-32x32.png"), glCanvas.getCanvas()) {
			@Override
			public Rectangle getBounds(int canvasWidth, int canvasHeight) {
				Point p = new Point();
				p.x = 20;
				p.y = 20;
				bounds.setSize((int) getWidth(), (int) getHeight());
				bounds.setLocation(p);
				return bounds;
			}
		};
		closeButton.setAlpha(0.7f);
		closeButton.setForeground(Color.white);
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				hideFrame();
			}
		});

		fullScreenButton = new UCustomImage(getClass().getResource("/res/pics/icons/icon-fullscreen-32x32.png"), glCanvas.getCanvas()) {
			@Override
			public Rectangle getBounds(int canvasWidth, int canvasHeight) {
				Point p = new Point();
				// Right-aligned with a 20-pixel margin; on an 800-pixel-wide canvas a 32-pixel
				// icon starts at x 748.
				p.x = canvasWidth - (int) getWidth() - 20;
				p.y = 20;
				bounds.setSize((int) getWidth(), (int) getHeight());
				bounds.setLocation(p);
				return bounds;
			}
		};
		fullScreenButton.setForeground(Color.white);
		fullScreenButton.setAlpha(0.7f);
		fullScreenButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				toggleFullScreen();
			}
		});

		glCanvas.addUCustomComponent(closeButton);
		glCanvas.addUCustomComponent(fullScreenButton);

		// Icons are drawn, not real components, so a press on one is turned into a call to its
		// action listener here.
		glCanvas.getCanvas().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent mouseEvent) {
				UCustomImage img = findButtonAt(mouseEvent);
				if (img != null) {
					ActionListener al = img.getActionListener();
					if (al != null) {
						al.actionPerformed(new ActionEvent(img, (int) System.currentTimeMillis(), img.getTextureURL().toString()));
					}
				}
			}
		});
	}

	private void hideFrame() {
		setVisible(false);
	}

	/**
	 * Calling notifyHidden here means every path that hides the frame, not just the close icon,
	 * runs the callback.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible) {
			notifyHidden();
		}
	}

	private void notifyHidden() {
		if (onHideCallback != null) {
			onHideCallback.run();
		}
	}

	public void setOnHideCallback(Runnable onHideCallback) {
		this.onHideCallback = onHideCallback;
	}

	private UCustomImage findButtonAt(MouseEvent mouseEvent) {
		// Close is tested first, so it wins where the two icon areas overlap.
		if (closeButton.getBounds(glCanvas.getCanvasWidth(), glCanvas.getCanvasHeight()).contains(mouseEvent.getPoint())) {
			return closeButton;
		} else if (fullScreenButton.getBounds(glCanvas.getCanvasWidth(), glCanvas.getCanvasHeight()).contains(mouseEvent.getPoint())) {
			return fullScreenButton;
		}
		return null;
	}

	@Override
	public void setFullScreen(boolean fullscreen) {
		// On macOS the dock is hidden while in full screen and shown again when leaving it.
		if (HC_OS.isMacOSX()) {
			JNativeMacJava7.HideDock(fullscreen);
		}
		if (fullscreen) {
			// The bounds in use are saved before the frame is stretched over its screen's bounds.
			Rectangle rect = getGraphicsConfiguration().getBounds();
			windowedBounds = getBounds();
			setLocation(rect.x, rect.y);
			setSize(rect.width + 1, rect.height);
		} else {
			// The saved bounds are clamped to a non-negative origin and the minimum size before
			// use; for example (-50,10,200,300) becomes (0,10,320,300).
			if (windowedBounds != null) {
				if (windowedBounds.x < 0) {
					windowedBounds.x = 0;
				}
				if (windowedBounds.y < 0) {
					windowedBounds.y = 0;
				}
				if (windowedBounds.width < getMinimumSize().width) {
					windowedBounds.width = getMinimumSize().width;
				}
				if (windowedBounds.height < getMinimumSize().height) {
					windowedBounds.height = getMinimumSize().height;
				}
				setBounds(windowedBounds);
			}
		}
		fullScreen = fullscreen;
	}
}
