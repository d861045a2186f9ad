package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

/**
 * JPanel implementation that uses JXLayer to display a busy indicator while
 * initializing the panel.
 */
public abstract class UMLoadingPanel4 extends JXPanel {
	/**
	 * The layer wraps this panel and holds the busy indicator in its glass pane.
	 */
	protected JXLayer<UMLoadingPanel4> layer;
	protected Logger logger = Logger.getLogger(getClass().getName());
	private JXBusyLabel loader;
	private JPanel glasspane;
	boolean initialized = false;

	/**
	 * Create a new panel that can be used as a layer.
	 */
	public UMLoadingPanel4() {
		super();

		layer = new JXLayer<UMLoadingPanel4>(this);

		// The push gaps on both sides keep the busy label centred.
		glasspane = new JPanel(new MigLayout("", "5:push[]5:push",
				"5:push[]5:push"));
		glasspane.setOpaque(false);
		loader = new JXBusyLabel();

		glasspane.add(loader, "");
		layer.setGlassPane(glasspane);
	}

	public JXLayer<UMLoadingPanel4> getLayer() {
		return layer;
	}

	/**
	 * Displays the loading animation and starts a SwingWorker thread to load the
	 * data for the GUI in the background, while calling setupUI() on the EDT afterwards.
	 * 
	 */
	public SwingWorker<?, ?> initGUI(final Runnable... postTasks) {
		// Safe to call from any thread, because showing the loading pane is passed to the EDT when
		// needed.
		setDoubleBuffered(true);

		// display loading pane
		showLoadingPane(true);

		// load data in background
		SwingWorker<Void, Void> task = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// An exception thrown here stays in the worker and is not rethrown, because done()
				// never calls get(). setupUI still runs afterwards.
				loadDataInBackground();
				return null;
			}

			@Override
			protected void done() {
				// done() runs on the EDT. If setupUI fails, the failure is logged and the loader
				// is still hidden, the post tasks are run in order with null entries skipped, and
				// the panel is marked initialized.
				try {
					setupUI();
				} catch (Throwable exception) {
					logger.log(Level.WARNING,
							"Fehler beim Erstellen der GUI auf dem EDT",
							exception);
				} finally {
					// hide loading pane and refresh
					showLoadingPane(false);
					refreshGUI();
					for (Runnable task : postTasks) {
						if (task != null) {
							task.run();
						}
					}

					// set initialized
					initialized = true;
				}
			}
		};
		task.execute();
		return task;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Show/hide the loading panel/animation
	 * 
	 * @param show
	 */
	public void showLoadingPane(final boolean show) {
		if (SwingUtilities.isEventDispatchThread()) {
			_showLoadingPane(show);
		} else {
			SwingUtilities.invokeLater(() -> {
				_showLoadingPane(show);
			});
		}
	}

	/**
	 * Show/hide the loading panel/animation, this method works on the EDT.
	 * 
	 * @param show
	 */
	private void _showLoadingPane(boolean show) {
		// Returns early when the glass pane and the animation already match the requested state.
		if (glasspane.isVisible() == show && loader.isBusy() == show) {
			return;
		}
		
		loader.setBusy(show);
		glasspane.setVisible(show);
	}

	/**
	 * Set loading foreground color.
	 * 
	 * @param foreground
	 */
	public void setLoadingForeground(Color foreground) {
		loader.setForeground(foreground);
	}

	/**
	 * Set loading message.
	 * 
	 * @param message
	 */
	public void setLoadingMessage(String message) {
		loader.setText(message);
	}

	/**
	 * Called after the UI is set up to rebuild and repaint the UI.
	 * 
	 * @see #setupUI()
	 */
	protected void refreshGUI() {
		revalidate();
		repaint();
	}

	/**
	 * Enable or disable all components in this panel.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_setEnabled(this, enabled);
	}

	/**
	 * Enables or disables all child objects of a container.
	 * 
	 * @param container
	 * @param enabled
	 */
	private void _setEnabled(Container container, boolean enabled) {

		// Recurses into every nested container, so components at all depths are changed.
		for (Component component : container.getComponents()) {
			component.setEnabled(enabled);
			if (component instanceof Container) {
				_setEnabled((Container) component, enabled);
			}
		}
	}

	/**
	 * Loads the data for this GUI in a background thread.
	 * 
	 * @throws Exception
	 */
	protected void loadDataInBackground() throws Exception {
		// defaults to do nothing in background
	}

	/**
	 * Sets up the UI and repaints it.
	 */
	protected abstract void setupUI();
}
