/*
 * Wraps a RepaintManager. The two request methods check the calling thread before passing the call
 * on, and the other overrides only forward, so all painting stays with delegate.
 */
package com.solvato.main.view;

import java.awt.Component;
import java.awt.Image;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Repaint manager for error logging: logs every repaint request made outside the Swing event
 * thread, with the stack that made it, and hands all work on to the wrapped manager.
 */
public class UMRepaintManager extends RepaintManager {

	private final Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Does all queuing, validation, painting and buffer handling; this class keeps no state of its
	 * own.
	 */
	private final RepaintManager delegate;

	public UMRepaintManager(RepaintManager delegate) {
		this.delegate = delegate;
	}

	private void checkThread(JComponent c) {
		// Components that are not showing are not reported. The exception is built only to carry
		// the calling stack into the log, with the thread's name as its message, and it is never
		// thrown.
		if (!SwingUtilities.isEventDispatchThread() && c.isShowing()) {
			logger.log(Level.WARNING, "Repaint outside the event thread: " + c.getClass().getName(),
					new IllegalStateException(Thread.currentThread().getName()));
		}
	}

	@Override
	public synchronized void addInvalidComponent(JComponent invalidComponent) {
		checkThread(invalidComponent);
		delegate.addInvalidComponent(invalidComponent);
	}

	@Override
	public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
		checkThread(c);
		delegate.addDirtyRegion(c, x, y, w, h);
	}

	@Override
	public void validateInvalidComponents() {
		delegate.validateInvalidComponents();
	}

	@Override
	public void paintDirtyRegions() {
		delegate.paintDirtyRegions();
	}

	@Override
	public Image getOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
		return delegate.getOffscreenBuffer(c, proposedWidth, proposedHeight);
	}

	@Override
	public Image getVolatileOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
		return delegate.getVolatileOffscreenBuffer(c, proposedWidth, proposedHeight);
	}
}
