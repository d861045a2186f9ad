/*
 * Modal information dialog telling the user that QuickTime is required, built from a localized
 * headline and message with one close button. It is owned by and centered on the main GUI frame
 * when that exists, otherwise centered on the screen. Both ok and cancel dispose it.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public class QuicktimeNeededDialog extends UMInfoDialog_AC {
	private SwingFactory_HC sf;
	private JPanel panel;
	private UMJButton b_close;

	public QuicktimeNeededDialog() {
		// The owner may be null when no main frame exists yet, as when main below runs standalone.
		super(SolvaTo_GUI.instance);
		setupUI();
		setModal(true);
		// The static instance is checked first so the dialog can still be positioned when no main
		// frame is available.
		if (SolvaTo_GUI.instance != null)
			setLocationRelativeTo(SolvaTo_GUI.getInstance());
		else
			setLocationRelativeTo(null);
	}

	private void setupUI() {
		sf = SwingFactory_HC.getInstance();
		String headline;
		String message;
		// Headline and message are both passed through formatHtml before createMainPanel lays them
		// out.
		headline = sf.createMessageNew("filearchive/dialogs/dialog[@id='quicktime_needed']/message[@id='headline']");
		headline = UMUIManager.getInstance().formatHtml(headline);

		message = sf.createMessageNew("filearchive/dialogs/dialog[@id='quicktime_needed']/message[@id='message']");
		message = UMUIManager.getInstance().formatHtml(message);

		setTitle(sf.createMessageNew("filearchive/dialogs/dialog[@id='quicktime_needed']/title"));

		b_close = new UMJButton("Close");
		b_close.setOpaque(false);
		b_close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		sf.updateJButtonNew(b_close, "general/jbutton[@id='close']");

		panel = createMainPanel(headline, message);

		JXPanel buttonPanel = createEmptyButtonPanel();
		buttonPanel.add(b_close, "");
		showMainPanel(panel, buttonPanel, b_close);
	}

	@Override
	public void ok() {
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}

	/**
	 * Opens the dialog on its own without a main frame.
	 */
	public static void main(String[] args) {
		new QuicktimeNeededDialog().setVisible(true);
	}
}
