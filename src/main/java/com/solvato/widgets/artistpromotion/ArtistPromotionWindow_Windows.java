/*
 * Frame that embeds a UMJBrowser filling the content pane and loads the given promotion address
 * into it. The browser is created first; if that fails, the stack trace is printed and the
 * constructor returns, so the frame stays empty and is never shown.
 */
package com.solvato.widgets.artistpromotion;

import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.umjbrowser.NoBrowserAvailableException;
import com.solvato.umjbrowser.UMJBrowser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

public class ArtistPromotionWindow_Windows extends UMJFrame {

	private Logger logger = Logger.getLogger(this.getClass().getName());
	private UMJBrowser browser;

	public ArtistPromotionWindow_Windows(String promoURL) {

		try {
			browser = new UMJBrowser("MixStudio Artists");
		} catch (NoBrowserAvailableException e) {
			e.printStackTrace();
			return;
		}

		// get content pane
		Container contentPane = this.getContentPane();
		// set layout
		BorderLayout borderLayout = new BorderLayout();
		contentPane.setLayout(borderLayout);
		// add browser
		contentPane.add(browser, BorderLayout.CENTER);

		this.setSize(660, 510);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
			}
		});
		this.setDefaultCloseOperation(UMJFrame.DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(null);
		this.setVisible(true);

		// The address is printed to standard output and then loaded, after the frame has been
		// sized, centered and shown.
		System.out.println("promoURL = " + promoURL);
		// load web page
		browser.loadURL(promoURL);


	}
}
