/*
 * Skinnable label that finds a skin element by tags and id and reads position, size, colours and
 * font size from it. It hides itself when there is no such element. updateUI repeats the lookup
 * after the normal label refresh. Position attributes are chosen per player by appending the
 * player id to their names.
 */
package com.solvato.widgets.ui;

import com.bley.java.awt.HC_AWT;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.Player_IF;
import com.solvato.ui.SkinningElementsMotionListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class UMLabel extends UMJLabel {

	protected Logger logger = Logger.getLogger(this.getClass().getName());
	protected UMSkin umSkin = UMSkin.getInstance();
	protected String skinElementTags;
	protected String skinElementId;
	protected Player_IF player;

	public UMLabel() {
		super();

		SkinningElementsMotionListener l = new SkinningElementsMotionListener(this);
		addMouseListener(l);
		addMouseMotionListener(l);

		// Transparent and not focusable, so only its text or icon shows and keyboard focus passes
		// it by.
		setOpaque(false);
		setFocusable(false);
	}

	public final void applySkin(String tags, String id) {
		// store skinning tag
		skinElementTags = tags;
		// Tags and id are stored first, so updateUI reapplies the same element.
		skinElementId = id;

		if (umSkin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		try {
			Element elemButton;
			if ((elemButton = umSkin.getElement(tags, id)) == null) {
				setVisible(false);
				return;
			} else
				setVisible(true);

			Element elemSettings = elemButton.getChild("settings");

			// With player id 2 the position is read from x2 and y2; without a player, from x and
			// y. Width and height are the same for every player.
			String playerID = "";
			if (player != null) {
				playerID = String.valueOf(player.getPlayerID());
			}

			// The settings child and its x, y, width and height attributes must all exist; only a
			// non-numeric value is caught and logged below.
			setLocation(
					elemSettings.getAttribute("x" + playerID).getIntValue(),
					elemSettings.getAttribute("y" + playerID).getIntValue());
			setSize(elemSettings.getAttribute("width").getIntValue(), elemSettings.getAttribute("height").getIntValue());

			// Color fg
			String color = elemSettings.getAttributeValue("color");
			if (color != null) {
				setForeground(HC_AWT.decodeColor(color));
			}

			// Color bg
			String bgColor = elemSettings.getAttributeValue("bgcolor");
			if (bgColor != null) {
				setBackground(HC_AWT.decodeColor(bgColor));
			}

			// Size/Font size
			Attribute font = elemSettings.getAttribute("fontsize");
			if (font != null) {
				// fontsize is applied as a point size to the shared boldFont12 font, so
				// fontsize="16" gives a 16-point font of that style.
				setFont(UMUIManager.getInstance().boldFont12.deriveFont(font.getFloatValue()));
			}

		} catch (DataConversionException e) {
			logger.log(Level.WARNING, "Skin is corrupt! " + skinElementTags + "-" + skinElementId + " -> ", e);
		}

	}

	@Override
	public void updateUI() {
		super.updateUI();

		if (umSkin != null) {
			applySkin(skinElementTags, skinElementId);
		}

	}
}
