/*
 * Base panel for option pages. It swaps one CardPanel at a time into its single grid cell and can
 * dock a sub-navigation bar above it. Subclasses supply applyChanges, cancelChanges, readState and
 * showIt. setupUI builds the layout and calls createSubnavi. showSubNaviItem relies on that bar
 * existing, since it calls getSubNavi without a null check. initGUI records in guiCreated that the
 * loading panel has been started.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMLoadingPanel2;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import sun.java2d.SunGraphicsEnvironment;

public abstract class AbstractOptions extends UMLoadingPanel2 {

	protected SwingFactory_HC sf;
	protected boolean guiCreated;
	protected Logger logger = Logger.getAnonymousLogger();
	private CardPanel currentCard;
	protected UMSubNavi subNavi;

	protected AbstractOptions() {
		sf = SwingFactory_HC.getInstance();
	}

	public boolean isGuiCreated() {
		return guiCreated;
	}

	public void setGuiCreated(boolean guiCreated) {
		this.guiCreated = guiCreated;
	}

	public abstract boolean applyChanges();

	public abstract void cancelChanges();

	public SwingWorker initGUI(Runnable... postTasks) {
		SwingWorker sw = super.initGUI(postTasks);
		guiCreated = true;
		return sw;
	}

	public abstract void readState();

	/**
	 * The window is repacked only when the card actually changes. Passing null or the current card
	 * skips the swap but still runs the screen check below.
	 */
	public void setCardPanel(final CardPanel card) {
		Window w =
				SwingUtilities.getWindowAncestor(this);

		if (card != null && card != currentCard) {
			if (currentCard != null)
				remove(currentCard);



			currentCard = card;
			add(currentCard, "cell 0 0,grow");
			revalidate();
			repaint();

			if (w != null) {
				w.pack();
			}

		}




		// Keeps the window vertically inside the usable area of the screen that holds its center.
		// A 300 px high window at y=900, on a screen whose usable area ends at 1040, moves up to
		// y=740. A top above the usable area is clamped to it, and x is left unchanged.
		if (w != null) {
			// check part of window is shown on other desktop
			GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
			if (devices != null) {
				for (GraphicsDevice device : devices) {
					// if main window's center is on this display
					if (device.getDefaultConfiguration().getBounds().
							contains(w.getBounds().getCenterX(), w.getBounds().getCenterY())) {
						Rectangle bounds = SunGraphicsEnvironment.getUsableBounds(device);
						Point p = w.getLocation();
						if (p.y + w.getHeight() > bounds.getMaxY())
							p.y = (int) bounds.getMaxY() - w.getHeight();
						if (p.y < bounds.y)
							p.y = bounds.y;
						w.setLocation(p);
					}

				}

			}



		}
	}

	public UMSubNavi getSubNavi() {
		return subNavi;
	}

	/**
	 * Falls back to the first button when the id is null or unknown. doClick fires the button's
	 * listeners as a user click would.
	 */
	public void showSubNaviItem(String subNavItemID) {
		SubnaviButton b = null;

		if (subNavItemID != null) {
			b = getSubNavi().getButton(subNavItemID);
		}

		if (b == null) {
			b = getSubNavi().getFirstButton();
		}

		if (b != null) {
			b.doClick();
		}
	}

	protected void setupUI() {
		setLayout(new MigLayout("insets 20, fill", "[grow]", "[grow, top]"));
		setBackground(UIManager.getColor("Panel.background"));

		// This fixed light gray replaces the look-and-feel color set just above.
		setBackground(new Color(237, 237, 237));

		setOpaque(true);

		Component c = createSubnavi();

		if (c != null) {
			add(c, "growx, dock north");
		}

	}

	protected UMSubNavi createSubnavi() {
		subNavi = new UMSubNavi();
		return subNavi;
	}

	public abstract void showIt();
}
