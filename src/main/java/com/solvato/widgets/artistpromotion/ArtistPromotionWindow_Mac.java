/*
 * Shows an 800x600 frame titled for artist promotion and centered on screen, with an empty
 * BorderLayout content pane; it loads no page and keeps the frame in a field.
 */
package com.solvato.widgets.artistpromotion;

import com.solvato.main.view.swingcomponents.UMJFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

public class ArtistPromotionWindow_Mac extends ArtistPromotionWindow {
	private final UMJFrame frame;

	private Logger logger = Logger.getLogger(getClass().getName());

	public ArtistPromotionWindow_Mac() {
		this.frame = new UMJFrame();
		this.frame.setSize(800, 600);
		this.frame.setDefaultCloseOperation(UMJFrame.EXIT_ON_CLOSE);
		this.frame.setLocationRelativeTo(null);
		this.frame.setVisible(true);
		this.frame.setTitle("MixStudio Artist Promotion");

		Container contentPane = this.frame.getContentPane();

		BorderLayout borderLayout = new BorderLayout();
		contentPane.setLayout(borderLayout);
		this.frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
			}
		});

		// This replaces the EXIT_ON_CLOSE set earlier, so closing the finished window disposes
		// only this frame instead of ending the application.
		this.frame.setDefaultCloseOperation(UMJFrame.DISPOSE_ON_CLOSE);
		this.frame.setLocationRelativeTo(null);
		this.frame.setVisible(true);

	}

}
