/*
 * A compact button look: a fixed 15-pixel square with no border and a small plain font, drawn as a
 * filled background with approximated rounded corners and centred text. installDefaults must run
 * before paint, because paint reads the button stored there. The main method opens a demo frame
 * where typing in a text field relabels the button.
 */
package com.solvato.waveformcontrol.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicButtonUI;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXButton;

public class MiniButtonUI extends BasicButtonUI {
	private static final int BUTTON_SIZE = 15;

	/**
	 * This is set in installDefaults, so each instance of this UI serves a single button.
	 */
	private AbstractButton button;
	/**
	 * Taken from the first paint's graphics and reused on later paints.
	 */
	private FontMetrics fontMetrics;

	@Override
	public void installDefaults(final AbstractButton b) {
		button = b;

		super.installDefaults(b);

		b.setForeground(Color.black);
		b.setBackground(new Color(10066329));
		b.setContentAreaFilled(false);
		b.setBorder(null);
		b.setBorderPainted(false);

		b.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
		b.setMinimumSize(new Dimension(0, 0));
		b.setMaximumSize(b.getPreferredSize());

		b.setOpaque(false);
		b.setFont(b.getFont().deriveFont(Font.PLAIN, 10f));
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		Graphics2D g2d = (Graphics2D) g;

		// Half-transparent background fills everything except the four corner pixels. The opaque
		// fills below leave those edge pixels translucent, which softens the corners.
		g2d.setColor(new Color((c.getBackground().getRGB() & 0x00FFFFFF | 0x7F000000), true));
		g2d.fillRect(1, 0, c.getWidth() - 2, c.getHeight());
		g2d.fillRect(0, 1, c.getWidth(), c.getHeight() - 2);
		g2d.setColor(c.getBackground());
		g2d.fillRect(2, 0, c.getWidth() - 4, c.getHeight());
		g2d.fillRect(0, 2, c.getWidth(), c.getHeight() - 4);
		g2d.fillRect(1, 1, c.getWidth() - 2, c.getHeight() - 2);

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setFont(button.getFont());

		if (fontMetrics == null) {
			fontMetrics = g2d.getFontMetrics();
		}

		// Centres the text horizontally: a 15 px button with 7 px of text gives round(4.0) = 4.
		int x = Math.round((button.getWidth() - fontMetrics.stringWidth(button.getText())) / 2f);
		// Centres the baseline vertically: height 15, ascent 10 and descent 3 give (15 + 10 - 3) /
		// 2 = 11.
		int y = (button.getHeight() + fontMetrics.getAscent() - fontMetrics.getDescent()) / 2;

		g2d.setColor(button.getForeground());
		g2d.drawString(button.getText(), x, y);
	}

	public static void main(String[] args) {
		final JXButton b_zoomIN = new JXButton("+") {
			@Override
			public void updateUI() {
				// Overriding updateUI installs this look every time the button's UI is reset.
				setUI(new MiniButtonUI());
			}
		};

		final JTextField input = new JTextField();

		input.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				b_zoomIN.setText(input.getText());
			}
		});

		JFrame frame = new JFrame();

		frame.setLayout(new MigLayout("", "[400!, fill, grow][fill, grow]", "[fill, grow]"));
		frame.add(input);
		frame.add(b_zoomIN, "h 0::200, w 0::200");

		frame.setSize(600, 200);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

}
