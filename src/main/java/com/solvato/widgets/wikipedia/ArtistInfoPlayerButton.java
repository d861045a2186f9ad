/*
 * Draws a toggle button that stands for one player by index. updateUI builds a skin definition as
 * an XML element and hands it to HC_Skinning. paintComponent lets the superclass paint the skin
 * with the text blanked, then draws the label itself, centred. It adds a translucent dark overlay
 * on rollover and picks the text colour from the enabled, selected and rollover state.
 */
package com.solvato.widgets.wikipedia;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.UIManager;

import org.jdom2.Element;

public class ArtistInfoPlayerButton extends UMToggleButton {

	/**
	 * Index returned by getPlayerID; it is fixed at construction.
	 */
	private final int playerIndex;

	public ArtistInfoPlayerButton(String text, int playerIndex) {
		super(text);

		this.playerIndex = playerIndex;

		// An 11-point copy of the look-and-feel label font; paintComponent measures and draws the
		// text with this same font.
		setFont(UIManager.getFont("Label.font").deriveFont(11f));

		setFocusable(false);
		setContentAreaFilled(false);
		setBorderPainted(false);

		// Applies the XML skin once the font and painting flags above are set.
		updateUI();
	}

	@Override
	public void updateUI() {

		// Builds a jbutton skin element with images for the off, focus, on and on_hover states,
		// where every state but off shares one image. Its settings give a width and height of -1
		// and turn resizing off.
		Element customButtonElem;

		(customButtonElem = new Element("jbutton")).setAttribute("id", "active_player_button");

		Element imagesElem;

		(imagesElem = new Element("images")).setAttribute("off", "/pics2/miniplayer-syncconfig-off.png");
		imagesElem.setAttribute("focus", "/pics2/miniplayer-syncconfig-over.png");
		imagesElem.setAttribute("on", "/pics2/miniplayer-syncconfig-over.png");
		imagesElem.setAttribute("on_hover", "/pics2/miniplayer-syncconfig-over.png");

		Element settingsElem;

		(settingsElem = new Element("settings")).setAttribute("width", "-1");
		settingsElem.setAttribute("height", "-1");
		settingsElem.setAttribute("static", "");
		settingsElem.setAttribute("resizable", "false");

		customButtonElem.addContent(imagesElem);
		customButtonElem.addContent(settingsElem);

		// HC_Skinning reads this element and configures this button from it.
		HC_Skinning.applyButtonSettings(customButtonElem, this);
	}

	@Override
	public int getPlayerID() {
		return playerIndex;
	}


	@Override
	public void paintComponent(Graphics g) {

		// Paint the button without its text, then draw the text centered ourselves
		String realText = getText();

		// Blanking the text lets the superclass paint only the background and images. The text is
		// restored right away so getText, and the measuring below, still see the label.
		setText("");
		super.paintComponent(g);
		setText(realText);

		// Works on a copy of the graphics context so the antialias hint and colour changes don't
		// leak into other painting; the copy is disposed at the end.
		Graphics2D g2;

		(g2 = (Graphics2D) g.create()).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setFont(getFont());

		// On rollover the whole button is darkened with a fill of alpha 180 out of 255, and the
		// text is drawn on top of it.
		if (isEnabled() && getModel().isRollover()) {
			g2.setColor(new Color(35, 35, 35, 180));
			g2.fillRect(0, 0, getWidth(), getHeight());
		}

		// Colour priority: gray when disabled, then the skin's on-colour when selected, otherwise
		// light gray.
		if (!isEnabled()) {
			g2.setColor(Color.GRAY);
		} else if (isSelected()) {
			g2.setColor(UMUIManager.labelOnColor);
		} else if (getModel().isRollover() || hasFocus()) {
			g2.setColor(Color.LIGHT_GRAY);
		} else {
			g2.setColor(Color.LIGHT_GRAY);
		}

		FontMetrics fm;
		int textWidth, x, y;

		textWidth = (fm = g2.getFontMetrics()).stringWidth(getText());
		// Centres the text. For a 100-pixel-wide button and 40-pixel-wide text, x is 30. y centres
		// the line box vertically and adds the ascent to reach the baseline.
		x = (getWidth() - textWidth) / 2;
		y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
		g2.drawString(realText, x, y);
		g2.dispose();
	}

	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		return null;
	}

}
