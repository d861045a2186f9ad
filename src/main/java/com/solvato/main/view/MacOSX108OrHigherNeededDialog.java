/*
 * Builds and shows a modal notice dialog whose title, headline and message come from this dialog's
 * entries in the message resources. setupUI runs in the constructor before the dialog is made
 * modal and positioned relative to the main window. It wires a single close button into the button
 * panel, and that button, ok and cancel all end by disposing the dialog.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public class MacOSX108OrHigherNeededDialog extends UMInfoDialog_AC {

	private SwingFactory_HC sf;
	private JPanel panel;
	
	private UMJButton b_close;
	
	public MacOSX108OrHigherNeededDialog() {
		
		super( SolvaTo_GUI.instance );
		setupUI();
		setModal(true);
		setLocationRelativeTo( SolvaTo_GUI.getInstance() ); 
	}
	
	private void setupUI() {
		
		sf = SwingFactory_HC.getInstance();

		boolean isdark = UMUIManager.isDarkAppearance(panel);
		String headline =  sf.createMessageNew("filearchive/dialogs/dialog[@id='macosx108orhigher_needed']/message[@id='headline']");
		// Headline and message are both wrapped into HTML pages by buildHtmlPage with the one
		// isdark flag read above.
		headline = UMUIManager.getInstance().buildHtmlPage(isdark,headline);
		
		String message =  sf.createMessageNew("filearchive/dialogs/dialog[@id='macosx108orhigher_needed']/message[@id='message']");
		message = UMUIManager.getInstance().buildHtmlPage(isdark,message);

		setTitle( sf.createMessageNew("filearchive/dialogs/dialog[@id='macosx108orhigher_needed']/title") );
		
		b_close = new UMJButton("Close");
		b_close.setOpaque(false);
		b_close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		sf.updateJButtonNew(b_close,"general/jbutton[@id='close']");
		
		// panel
		panel = createMainPanel(headline, message);

		JXPanel buttonPanel = createEmptyButtonPanel();
		
		buttonPanel.add(b_close,"");
		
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
	 * Launches the dialog on its own; its parent window and its positioning both come from the
	 * main GUI singleton.
	 */
	public static void main(String[] args) {
		
		new MacOSX108OrHigherNeededDialog().setVisible(true);
	}
}
