/*
 * Window operations that a video mix frame uses to control its display window: size, placement,
 * visibility, fullscreen and a destroy callback.
 */
package com.solvato.widgets.video;

public interface VideoMixFrameWindow_IF {
	void setSize(int i, int heigh);

	boolean isVisible();

	void setLocation(int i, int y);

	void setDestroyListener(Runnable runnable);

	void setAlwaysOnTop(boolean b);

	void setFocusable(boolean b);

	boolean isFocusable();
	
	void setEnabled(boolean b);

	boolean isEnabled();

	void setVisible(boolean b);

	void setFullScreen(boolean b);

	void dispose();

	boolean isFullScreen();
}
