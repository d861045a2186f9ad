/*
 * Runs the modal first-start activation dialog, in which the user enters a purchase ID and picks a
 * licence file, and shows the result. The content area and the button row each use their own
 * CardLayout with matching card names ("enter", "valid", "invalid"), and the show methods always
 * switch both together. The activate handler runs skf on the chosen file, sets the validPUID,
 * validOS and validMAX flags, then copies the file into place and shows the valid card, or
 * rebuilds and shows the invalid card from those flags. Closing the window, or any close button,
 * shuts down the whole application, so the dialog can only be left by activating or quitting.
 */
package com.solvato.main.view;

import info.clearthought.layout.TableLayout;

import com.bley.java.io.FileOperations_HC;
import com.solvato.main.controls.ImportLicenceKeyFC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.AbstractButtonPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMS;
import com.solvato.util.Utils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class ActivationDialogFirstStart extends JDialog {
	/**
	 * Single shared dialog, created on the first getInstance call and reused after that.
	 */
	static ActivationDialogFirstStart instance;
	
	UMSwingFactory_HC sf;
	/**
	 * Set only by the browse button; read by the activate handler, which copies it over the
	 * licence key file.
	 */
	File licenceFile = null;
	private JPanel buttonPanel;
	JPanel contentPanel;
	MyUMJButton b_ok;
	private CardLayout cl_content, cl_buttons;
	Logger logger = Logger.getLogger(getClass().getName());
	UMJTextField tf_purchase_id, tf_licence;
	/**
	 * Outcome flags set by the activate handler and read by createInvalidContentPanel. They start
	 * as true, so the "invalid" card built at startup has no red lines.
	 */
	boolean isActivated = false, validOS = true, validPUID = true, validMAX = true;
	
	/**
	 * The frame is used only on the first call; later calls return the existing dialog whatever
	 * frame they pass.
	 */
	public static ActivationDialogFirstStart getInstance(JFrame frame) {
		if (instance == null)
			instance = new ActivationDialogFirstStart(frame);
		
		return instance;
	}
	
	/**
	 * Modal, so setVisible blocks the caller until the dialog is hidden. Its title comes from the
	 * message lookup.
	 */
	private ActivationDialogFirstStart(JFrame frame) throws HeadlessException {
		super(frame);
		sf = UMSwingFactory_HC.getUMInstance();
		setModal(true);
		setTitle(sf.createMessageNew("activation/jdialog/jlabel[@id='dialog_title']/text"));
		setSize(600, 340);
		setResizable(false);
		createGUI();
		setLocationRelativeTo(SolvaTo_GUI.getInstance());
		// Closing the dialog window exits the application rather than just hiding the dialog.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				StartSolvato.getInstance().closeSolvaTo();
			}
		});
	}
	
	private void createGUI() {
		// TableLayout sizes: a fixed 163 px column for the picture and a column that fills the
		// rest; a fill row for content and a minimum-size (-3) row for the buttons.
		double size[][] = {{163, -1.0}, {-1.0, -3}};
		getContentPane().setLayout(new TableLayout(size));
		
		JPanel leftPanel = createLeftPanel();
		// "0,0,0,1" makes the picture panel span both rows of the first column.
		getContentPane().add(leftPanel, "0,0,0,1");
		
		contentPanel = createContentPanel();
		getContentPane().add(contentPanel, "1,0");
		
		buttonPanel = createButtonPanel();
		getContentPane().add(buttonPanel, "1,1");
		
		// Starts on the "enter" cards, which the card layouts already show first; this call just
		// makes it explicit.
		showEnterKeyPanel();
	}
	
	private JPanel createLeftPanel() {
		// The Windows picture is the default, and it stays in use on any OS that is neither Linux
		// nor Mac OS X.
		String imgPath = "/res/pics/main/activation_windows.png";
		if(!HC_OS.isWindows()) {
			if (HC_OS.isLinux())
				imgPath = "/res/pics/main/activation_linux.png";
			else if (HC_OS.isMacOSX())
				imgPath = "/res/pics/main/activation_mac.png";
		}
		final Image img = Toolkit.getDefaultToolkit().createImage(getClass().getResource(imgPath));
		
		JPanel leftPanel = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				g.setColor(UMUIManager.white);
				g.fillRect(0,0,getWidth(), getHeight());
				
				// Draws the image at its natural size over a white fill, with no scaling to the
				// panel.
				if(img != null)
					g.drawImage(img, 0, 0, null);
			}
		};
		
		// One fill column and eight fixed rows (80 + 7 × 30 = 290 px). This panel adds no
		// children, so the rows only shape its layout.
		double size3[][] = {
				{-1.0}, 
				{80.0, 30.0, 30.0, 30.0, 30.0, 30.0, 30.0, 30.0}};
		TableLayout layout3 = new TableLayout(size3);
		leftPanel.setLayout(layout3);
		
		// Blocks until the image has loaded, so the first paint draws it fully. An interrupt is
		// only logged, and the panel is returned anyway.
		MediaTracker mt = new MediaTracker(leftPanel);
		mt.addImage(img, 0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		return leftPanel;
	}
	
	private JPanel createContentPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setBackground(Color.white);
		cl_content = new CardLayout();
		contentPanel.setLayout(cl_content);
		contentPanel.add("enter", createEnterKeyContentPanel());
		// Placeholder invalid card built with the initial all-true flags; showInvalidPanel adds a
		// freshly built one after each failed attempt. The "valid" card is added only after a
		// successful activation.
		contentPanel.add("invalid", createInvalidContentPanel());
		cl_content.first(contentPanel);
		return contentPanel;
	}
	
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new AbstractButtonPanel();
		buttonPanel.setSize(370, 40);
		cl_buttons = new CardLayout();
		buttonPanel.setLayout(cl_buttons);
		buttonPanel.add("enter", createEnterKeyButtonPanel());
		buttonPanel.add("valid", createValidButtonPanel());
		buttonPanel.add("invalid", createInvalidButtonPanel());
		cl_buttons.first(buttonPanel);
		return buttonPanel;
	}
	
	private JPanel createEnterKeyButtonPanel() {
		JPanel panel = new JPanel();
		
		
		b_ok = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='activate']");
		b_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Resets the result first, so a failed attempt leaves isActivated false.
				isActivated = false;
				boolean valid = false;
				// check the selected licence file against the entered purchase ID
				if(licenceFile != null && licenceFile.exists()) {
					int msgcode;
					// Only a return of 1 counts as valid, and only then are the OS and max-version
					// checks read from gd(). A return of -11 clears validPUID, and the invalid
					// card then shows the purchase-ID message. Any other code leaves valid false.
					if( (msgcode = PlayerFmod4.skf(licenceFile.getAbsolutePath(), tf_purchase_id.getText().trim()) ) == 1) {
						valid = true;
						validPUID = true;
						validOS = PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("BRwxoDWB6io=")).equals(Utils.getCurrentOSString());
						validMAX = Utils.isMaxVersionValid(PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")), SystemPreferences.getInstance().getAppVersion());
					} else if (msgcode == -11) {
						validPUID = false;
					}
				}
				
				// All four conditions must hold. For example, a file that passes skf but whose OS
				// property differs from the current OS string goes to the invalid card, with the
				// OS line shown in red.
				if(valid && validOS && validPUID && validMAX) {
					File oldLicenceFile = UMS.getInstance().getLicenceKeyFile();
					// The selected file replaces the application's licence key file. If the copy
					// fails, the user sees a write-rights message naming the licence directory in
					// quotes, and the dialog stays on the enter card with nothing saved.
					if(!FileOperations_HC.copyFile(licenceFile, oldLicenceFile)) {
						String title = UMSwingFactory_HC.getUMInstance().createMessageNew("errors/jdialog[@id='no_write_rights2']/title");
						String msg = UMSwingFactory_HC.getUMInstance().createMessageNew("errors/jdialog[@id='no_write_rights2']/message");
						msg = msg.replace("$dir", "\"" + SystemPreferences.getInstance().getLicenceKeyDirectory() + "\"");
						MyUMJOptionPane.showMessageDialog(instance, msg, title);
						return;
					}
					SystemPreferences.getInstance().setPurchaseID(getPurchaseID());
					// The valid card is built here, after the checks, so its message reflects the
					// edition queries at that point.
					contentPanel.add("valid", createValidContentPanel());
					if(PlayerFmod4.isUMProfessional())
						SystemPreferences.getInstance().chooseDefaultUMProfessionalSkin();
					isActivated = true;
					showValidPanel();
				} else {
					showInvalidPanel();
				}
			}
		});
		// Starts disabled. It is enabled only once both a purchase ID and a licence file name are
		// present.
		b_ok.setEnabled(false);
		panel.add(b_ok);
		
		MyUMJButton b_purchase = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='purchase']");
		b_purchase.setEnabled(true);
		b_purchase.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String title = sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='purchase']/text");
				String msg = sf.createMessageNew("activation/messages/message[@id='open_website']");
				int i;
				// Opens the purchase page in the system browser only if the user confirms.
				// Failures to build the URI or to launch the browser are logged and otherwise
				// ignored.
				if ((i = MyUMJOptionPane.showConfirmDialog(instance, msg, title, JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
					try {
						java.awt.Desktop.getDesktop().browse(new java.net.URI("http://www.vendor.example/index.php?c=cHVyY2hhc2U=&uma=4"));
					} catch (URISyntaxException e1) {
						logger.log(Level.WARNING, "", e1);
					} catch (IOException e1) {
						logger.log(Level.WARNING, "", e1);
					}
				}
			}
		});
		panel.add(b_purchase);
		
		MyUMJButton b_cancel = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='close_um']");
		b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StartSolvato.getInstance().closeSolvaTo();
			}
		});
		panel.add(b_cancel);
		
		return panel;
	}
	
	/**
	 * Parses the trimmed purchase ID. For example, " 42 " gives 42, while an empty or non-numeric
	 * entry such as "12a" gives -1.
	 */
	long getPurchaseID() {
		long purchaseID = -1;
		try {
			purchaseID = Long.valueOf(tf_purchase_id.getText().trim());
		} catch (Exception e) {
		}
		return purchaseID;
	}
	
	private JPanel createValidButtonPanel() {
		JPanel panel = new JPanel();
		MyUMJButton b_close = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='close_um']");
		b_close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StartSolvato.getInstance().closeSolvaTo();
			}
		});
		panel.add(b_close);
		return panel;
	}
	
	/**
	 * Back returns to the enter cards, where the purchase ID and licence fields keep their
	 * previous values for another try.
	 */
	private JPanel createInvalidButtonPanel() {
		JPanel panel = new JPanel();
		MyUMJButton b_back = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='back']");
		b_back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showEnterKeyPanel();
			}
		});
		panel.add(b_back);
		MyUMJButton b_close = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='close_um']");
		b_close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StartSolvato.getInstance().closeSolvaTo();
			}
		});
		panel.add(b_close);
		return panel;
	}
	
	private JPanel createEnterKeyContentPanel() {
		JPanel panel = new JPanel();
		panel.setBackground(Color.white);
		
		// Columns: 20 px margin, 100 px labels, 200 px fields, 5 px gap, preferred-width browse
		// button, and fill. Rows: margin, 180 px message, two 18 px field rows with a 5 px gap,
		// and fill.
		double size[][] = {
				{20, 100, 200, 5, -2, -1.0},
				{20, 180, 18, 5, 18, -1.0}};
		panel.setLayout(new TableLayout(size));
		
		String msg = sf.createMessageNew("activation/messages/message[@id='activation_message']");
		msg = "<div style=\"font-family:sans-serif;font-size:11pt;\">" + msg + "</div>";
		JTextPane pane = new JTextPane();
		pane.setEditable(false);
		pane.setContentType("text/html");
		pane.setText(msg);
		// "1,1,5,1" stretches the HTML message across every column after the margin in row 1.
		panel.add(pane, "1,1,5,1");
		
		UMJLabel l_purchase_id = sf.createUMJLabelNew("activation/jdialog/jlabel[@id='purchase_id']");
		panel.add(l_purchase_id, "1,2");
		
		tf_purchase_id = new UMJTextField();
		panel.add(tf_purchase_id, "2,2");
		
		UMJLabel l_licence = sf.createUMJLabelNew("activation/jdialog/jlabel[@id='licence']");
		panel.add(l_licence, "1,4");
		
		tf_licence = new UMJTextField();
		// Not editable, so the licence path can only be set through the browse button.
		tf_licence.setEditable(false);
		panel.add(tf_licence, "2,4");
		
		// Rechecks after every key release, so clearing the purchase ID disables the activate
		// button again.
		tf_purchase_id.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if(tf_purchase_id.getText().trim().length() > 0
						&& tf_licence.getText().length() > 0) {
					b_ok.setEnabled(true);
				} else {
					b_ok.setEnabled(false);
				}
			}
		});
		
		MyUMJButton b_fc = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='browse']");
		b_fc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImportLicenceKeyFC fc = new ImportLicenceKeyFC();
				licenceFile = fc.startSingleSelection(instance);
				// A null result (no file chosen) leaves the field text and the button state
				// unchanged. This path only ever enables the button, never disables it.
				if(licenceFile != null) {
					tf_licence.setText(licenceFile.toString());
					if(tf_purchase_id.getText().trim().length() > 0
					&& tf_licence.getText().length() > 0) {
						b_ok.setEnabled(true);
					}
				}
			}
		});
		panel.add(b_fc, "4,4");
		
		return panel;
	}
	
	private JPanel createInvalidContentPanel() {
		JPanel panel = new JPanel();
		panel.setBackground(Color.white);
		
		double size[][] = {
				{20, -1.0, 20},
				{20, -1.0, 20}};
		panel.setLayout(new TableLayout(size));
		
		String msg = sf.createMessageNew("activation/messages/message[@id='nonvalid_message']");
		// The base message is followed by one red bold line for each failed check. For example,
		// validPUID false with the other flags true adds only the wrong-purchase-ID line.
		msg = "<div style=\"font-family:sans-serif;font-size:11pt;\">" + msg + "</div><br>";
		if(!validPUID)
			msg += "<div style=\"font-family:sans-serif;font-size:11pt;color:red;\"><b>" + sf.createMessageNew("activation/messages/message[@id='wrong_puid']") + "</b></div>";
		if(!validOS)
			msg += "<div style=\"font-family:sans-serif;font-size:11pt;color:red;\"><b>" + sf.createMessageNew("activation/messages/message[@id='wrong_os']") + "</b></div>";
		if(!validMAX)
			msg += "<div style=\"font-family:sans-serif;font-size:11pt;color:red;\"><b>" + sf.createMessageNew("activation/messages/message[@id='wrong_version_number']") + "</b></div>";
		JTextPane pane = new JTextPane();
		pane.setEditable(false);
		pane.setContentType("text/html");
		pane.setText(msg);
		panel.add(pane, "1,1");
		
		return panel;
	}
	
	JPanel createValidContentPanel() {
		JPanel panel = new JPanel();
		panel.setBackground(Color.white);
		double size[][] = {
				{20, -1.0, 20},
				{20, -1.0, 20}};
		panel.setLayout(new TableLayout(size));
		
		String msg;
		// Checked in order: professional, then basic, then either demo kind, and anything else
		// falls back to the free message. The restart note is always appended after it.
		if (PlayerFmod4.isUMProfessional())
			msg = sf.createMessageNew("activation/messages/message[@id='valid_message_professional']");
		else if (PlayerFmod4.isUMBasic())
			msg = sf.createMessageNew("activation/messages/message[@id='valid_message_basic']");
		else if (PlayerFmod4.isUMProfessionalDemo() || PlayerFmod4.isUMProEntertainDemo())
			msg = sf.createMessageNew("activation/messages/message[@id='valid_message_professional_demo']");
		else
			msg = sf.createMessageNew("activation/messages/message[@id='valid_message_free']");
		
		msg = "<div style=\"font-family:sans-serif;font-size:11pt;\">" + msg + "</div>";
		msg += "<br><div style=\"font-family:sans-serif;font-size:11pt;\"><b>" + sf.createMessageNew("activation/messages/message[@id='restart']") + "</b></div>";
		JTextPane pane = new JTextPane();
		pane.setEditable(false);
		pane.setContentType("text/html");
		pane.setText(msg);
		panel.add(pane, "1,1");
		return panel;
	}
	
	void showInvalidPanel() {
		// Builds a new invalid card each time, so its red lines match the flags from the latest
		// attempt. validate lays it out before it is shown.
		contentPanel.add("invalid", createInvalidContentPanel());
		contentPanel.validate();
		cl_content.show(contentPanel, "invalid");
		cl_buttons.show(buttonPanel, "invalid");
	}
	
	void showValidPanel() {
		// Expects the "valid" card to have been added by the activate handler first.
		cl_content.show(contentPanel, "valid");
		cl_buttons.show(buttonPanel, "valid");
	}
	
	void showEnterKeyPanel() {
		cl_content.show(contentPanel, "enter");
		cl_buttons.show(buttonPanel, "enter");
	}
	
	/**
	 * True only after a successful check and copy of the licence file in the latest activation
	 * attempt.
	 */
	public boolean isActivated() {
		return isActivated;
	}
}
