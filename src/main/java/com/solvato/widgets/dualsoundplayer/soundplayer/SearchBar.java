/*
 * Shows and sets the deck's playback position as a horizontal scroll bar. Only changes made while
 * the value is adjusting are passed to the player: a drag, a right-click reset or the mouse wheel.
 * Plain setValue calls, such as those from the deck's timer, are not passed on. Skin images,
 * location and size come from the skin file, and the location is read per deck number.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.JScrollBarDouble;
import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.ui.SkinnedScrollBarUI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.logging.Logger;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Search Bar for the track crossfade.
 */
public final class SearchBar extends JScrollBarDouble implements
		AdjustmentListener, MouseWheelListener, MouseListener {

	private SoundPlayerPanel player;
	protected Logger logger;
	protected SkinLoader skin;
	protected String skinGroup;
	protected String skinName;
	private int playerId;

	public SearchBar(SoundPlayerPanel player) {

		super(0, 1, 20, 1, 120);

		this.logger = Logger.getLogger(this.getClass().getName());

		this.player = player;
		this.playerId = player.getPlayerID();
		ComponentFactory.getInstance().updateJScrollBar(this,
				"soundplayer,b_search_fader");

		// Deck 1 tooltips gain a Ctrl+ prefix and deck 2 tooltips a Shift+ prefix; other ids keep
		// the plain text.
		if (playerId == 1) {

			setToolTipText("Ctrl+" + getToolTipText());

		}

		else if (playerId == 2) {

			setToolTipText("Shift+" + getToolTipText());

		}

		setUnitIncrement(2);
		setFocusable(false);
		addAdjustmentListener(this);
		addMouseWheelListener(this);
		addMouseListener(this);
		setOrientation(JScrollBar.HORIZONTAL);
		setOpaque(false);

		skin = SkinLoader.getInstance();

		loadSkin("soundplayer,button", "barsearch");

	}

	public final void addValue(float value) {

		setValue(getValueDouble() + value);

	}

	/**
	 * Changes the crossfade. Sets the crossfade value from user input.
	 */
	public final void adjustmentValueChanged(AdjustmentEvent e) {

		float dValue = 0.0f;

		// The adjusting flag separates user input from SoundPlayerPanel.updateSearchPosition,
		// which calls setValue without it.
		if (e.getValueIsAdjusting()) {

			dValue = (float) getValueDouble();
			player.player.setPosition(dValue);

		}

	}

	public final void mouseClicked(MouseEvent e) {

		//we don't need it
		return;

	}

	public final void mousePressed(MouseEvent e) {

		// A right press jumps to 0. Wrapping setValue in the adjusting flag makes
		// adjustmentValueChanged forward the new position.
		if (SwingUtilities.isRightMouseButton(e)) {
			setValueIsAdjusting(true);
			setValue(0.0);
			setValueIsAdjusting(false);
		}

	}

	public final void mouseReleased(MouseEvent e) {

		//we don't need it
		return;

	}

	public final void mouseEntered(MouseEvent e) {

		//we don't need it
		return;

	}

	public final void mouseExited(MouseEvent e) {

		//we don't need it
		return;

	}

	public final void mouseWheelMoved(MouseWheelEvent e) {

		setValueIsAdjusting(true);
		// Each wheel notch moves two units; for example a rotation of -1 subtracts 2. The
		// adjusting flag lets the change reach the player.
		setValue(getValueDouble() + getUnitIncrement()
				* e.getWheelRotation());
		setValueIsAdjusting(false);

	}

	/**
	 * Loads skin views.
	 */
	private void loadSkin(String group, String name) {

		skinGroup = group;
		skinName = name;

		SkinnedScrollBarUI scrollBarUI = new SkinnedScrollBarUI();

		if (skin == null)
			logger.warning("No skin loaded!");

		else {

			try {

				Element ele = skin.getElementByAttribute(skinGroup, skinName);
				Element img = ele.getChild("images");

				String res = img.getAttributeValue("thumb");
				// The skin images are applied before the settings are read, so a bad setting still
				// leaves the skinned UI in place.
				scrollBarUI.setThumbUrl(skin.getSkinResource(res));

				res = img.getAttributeValue("thumb_on");
				scrollBarUI.setThumbOnUrl(skin.getSkinResource(res));

				res = img.getAttributeValue("track");
				scrollBarUI.setTrackUrl(skin.getSkinResource(res));

				setUI(scrollBarUI);

				Element set = ele.getChild("settings");

				Attribute attr = null;
				// Position attributes are per deck, such as x1 and y1 for deck 1; width and height
				// are shared by all decks.
				String attrNote = "x" + playerId;
				attr = set.getAttribute(attrNote);
				int x = attr.getIntValue();
				attrNote = "y" + playerId;
				attr = set.getAttribute(attrNote);
				int y = attr.getIntValue();

				setLocation(x, y);
				attr = set.getAttribute("width");
				int w = attr.getIntValue();
				attr = set.getAttribute("height");
				int h = attr.getIntValue();

				setSize(w, h);

			}

			catch (DataConversionException e) {

				// A non-integer setting is logged, and the steps after the failing attribute, such
				// as setLocation or setSize, are skipped.
				logger.warning(e.getLocalizedMessage());
				logger.warning("Skin is corrupt!");

			}

		}

	}

	/**
	 * Reloads the skin.
	 */
	private void reloadSkin() {

		loadSkin(skinGroup, skinName);

	}

	/**
	 * Resets the widget.
	 */
	@Override
	public final void updateUI() {

		// JScrollBar's constructor calls updateUI before skin is assigned, so the null check
		// leaves skinning to the constructor's own loadSkin.
		if (skin != null)
			reloadSkin();

	}

}
