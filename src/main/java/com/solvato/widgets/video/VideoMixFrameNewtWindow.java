/*
 * Wraps the NEWT GL window of a VideoMixNEAWTCanvas behind the VideoMixFrameWindow_IF operations.
 * Size, position, visibility, always-on-top and fullscreen calls go straight to canvas.glWindow.
 * The constructor sets the window to 800x600, places it at the point Component_HC computes, and
 * registers this object for keys, plus adapters for double clicks and window destruction. Key
 * presses drive the owning VideoMixFrame: reset, debug, beat effect, scaling, fullscreen and live
 * text editing. Key releases append printable characters to the live text area held by
 * VideoMixConfig.
 */
package com.solvato.widgets.video;

import com.bley.javax.swing.Component_HC;
import com.jogamp.newt.event.KeyEvent;
import com.jogamp.newt.event.KeyListener;
import com.jogamp.newt.event.MouseAdapter;
import com.jogamp.newt.event.MouseEvent;
import com.jogamp.newt.event.WindowAdapter;
import com.jogamp.newt.event.WindowEvent;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.options.video.LiveTextConfigPanel;

import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class VideoMixFrameNewtWindow implements KeyListener, VideoMixFrameWindow_IF, MouseWheelListener {
	VideoMixFrame frame;
	
	/**
	 * This flag and the focusable flag are only recorded here; their setters and getters never
	 * touch the GL window.
	 */
	private boolean enabled = true;
	private boolean focusable = true;
	/**
	 * Runs on each NEWT windowDestroyed event; while it is null, destruction triggers nothing
	 * here.
	 */
	Runnable destroyListener;

	public void setSize(int width, int height) {
		canvas.glWindow.setSize(width, height);
	}


	@Override
	public boolean isVisible() {
		return canvas.glWindow.isVisible();
	}
	
	public void setLocation(int x, int y) {
		canvas.glWindow.setPosition(x, y);
	}


	private int refCount = 1;
	private VideoMixNEAWTCanvas canvas;

	public VideoMixFrameNewtWindow(VideoMixNEAWTCanvas canvas, VideoMixFrame frame) {
		this.canvas = canvas;
		this.frame = frame;
		canvas.glWindow.setSize(800, 600);
		GraphicsConfiguration gc = SolvaTo_GUI.getInstance().getGraphicsConfiguration();
		Rectangle screenBounds = gc.getBounds();
		// The point is computed from the bounds of the main GUI's graphics configuration and the
		// canvas surface size.
		Point loc = Component_HC.getRelativeCenterPoint(screenBounds.width, screenBounds.height, this.canvas.getCanvasWidth(), this.canvas.getCanvasHeight());
		canvas.glWindow.setPosition(loc.x, loc.y);
		canvas.glWindow.addKeyListener(this);
		canvas.glWindow.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Only a press with a click count above one, a double click, toggles fullscreen,
				// and only while the frame has a window.
				if (e.getClickCount() > 1) {
					if (frame.window != null) {
						frame.setFullScreen(!frame.isFullScreen());
					}
				}
			}
		});
		canvas.glWindow.addWindowListener(new WindowAdapter() {
		@Override
		public void windowDestroyed(WindowEvent e) {
			
				if (destroyListener != null) {
					destroyListener.run();					
				}
			
		}
		});
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		// key codes as defined in java.awt.event.KeyEvent, plus and enter as NEWT's
		switch (e.getKeyCode()) {
		case 48: // 0
		case 96: // numpad 0
			// Each of these shortcuts needs Control or Meta held; the bare key does nothing.
			if (e.isControlDown() || e.isMetaDown()) {
				frame.canvas.reset();
			}
			break;
		case 68: // D
			if (e.isControlDown() || e.isMetaDown()) {
				frame.toggleDebug();
			}
			break;
		case 66: // B
			if (e.isControlDown() || e.isMetaDown()) {
				frame.toggleBeatEffect();
			}
			break;
		case 45: // minus
		case 109: // numpad subtract
			if (e.isControlDown() || e.isMetaDown()) {
				// Shift state is passed on to the frame's scaling methods, here and for plus.
				frame.decreaseScaling(e.isShiftDown());
			}
			break;
		case KeyEvent.VK_PLUS: // plus
		case 107: // numpad add
			if (e.isControlDown() || e.isMetaDown()) {
				frame.increaseScaling(e.isShiftDown());
			}
			break;
		case KeyEvent.VK_ENTER: // enter
			// Enter is handled without needing any modifier; only the Alt state goes to the frame.
			frame.onEnterKey(e.isAltDown());
			break;
		case 27: // escape
			frame.setFullScreen(false);
			break;
		case 8: // backspace
			frame.deleteLastChar();
			break;
		case 127: // delete
			frame.clearLiveText();
			break;
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Only characters from code 32 upward, except 127, are appended. Typing 'a' adds 'a',
		// while backspace (8) and delete (127), handled in keyPressed, add nothing.
		if (e.getKeyChar() >= ' ' && e.getKeyChar() != 127) {
			VideoMixConfig.getInstance().getCardLiveText().textArea
					.setText(VideoMixConfig.getInstance().getCardLiveText().textArea.getText() + e.getKeyChar());
		}
	}
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
	}

	public final void setDestroyListener(Runnable destroyListener) {
		this.destroyListener = destroyListener;
	}

	@Override
	public void setAlwaysOnTop(boolean alwaysOnTop) {
		canvas.glWindow.setAlwaysOnTop(alwaysOnTop);
	}

	@Override
	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	@Override
	public boolean isFocusable() {
		return focusable;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setVisible(boolean visible) {
		canvas.glWindow.setVisible(visible);
	}

	@Override
	public void setFullScreen(boolean fullScreen) {
		canvas.glWindow.setFullscreen(fullScreen);
	}

	@Override
	public void dispose() {
	}
	@Override
	public final boolean isFullScreen() {
		return canvas.glWindow.isFullscreen();
	}
}
