/*
 * Shows a modal dialog whose title, headline and message are read by path from the language
 * resources. The headline and message are wrapped as HTML pages using the current dark-appearance
 * setting. Its single Close button calls ok(), and both ok() and cancel() just dispose the dialog.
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
	
	/**
	 * The main window instance is the owner, and the dialog is centered over it only after setupUI
	 * has built its contents.
	 */
	public QuicktimeNeededDialog(){
		super(SolvaTo_GUI.instance);
		setupUI();
		setModal(true);
		setLocationRelativeTo(SolvaTo_GUI.getInstance());
	}
	
	private void setupUI(){
		sf = SwingFactory_HC.getInstance();
		String headline = sf.createMessageNew("filearchive/dialogs/dialog[@id='quicktime_needed']/message[@id='headline']");
		headline = UMUIManager.getInstance().buildHtmlPage(UMUIManager.getInstance().darkAppearance, headline);
		String message = sf.createMessageNew("filearchive/dialogs/dialog[@id='quicktime_needed']/message[@id='message']");
		message = UMUIManager.getInstance().buildHtmlPage(UMUIManager.getInstance().darkAppearance, message);
		setTitle(sf.createMessageNew("filearchive/dialogs/dialog[@id='quicktime_needed']/title"));
		
		// The literal label is only a starting value, because the button is then passed to
		// updateJButtonNew with the shared general close-button path.
		b_close = new UMJButton("Close");
		b_close.setOpaque(false);
		b_close.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		sf.updateJButtonNew(b_close, "general/jbutton[@id='close']");
		
		panel = createMainPanel(headline, message);
		
		JXPanel buttonPanel = createEmptyButtonPanel();
		buttonPanel.add(b_close,"");
		
		showMainPanel(panel, buttonPanel, b_close);
	}

	@Override
	public void ok() {
		// Closing by button and by cancel both end in dispose, so the dialog leaves no distinct
		// result to query afterwards.
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}
	
	public static void main(String[] args) {
		QuicktimeNeededDialog d = new QuicktimeNeededDialog();
		d.setVisible(true);
	}

}
