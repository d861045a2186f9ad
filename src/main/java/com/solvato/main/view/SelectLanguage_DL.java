/*
 * Shows a small always-on-top dialog with absolute positioning for choosing English or Deutsch.
 * Pressing Ok, which is also the default button for Enter, maps the choice to a Locale, applies it
 * with setLocale and disposes the dialog. The window is 280 by 120 pixels and placed at a center
 * point computed from the screen size.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Component_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JDialog;

public class SelectLanguage_DL extends JDialog {
	
public SelectLanguage_DL() throws HeadlessException {
	super();
	setAlwaysOnTop(true);
	setTitle("Select Language");
	setupUI();
}

private void setupUI(){
	// With a null layout, every component needs the explicit bounds set below.
	getContentPane().setLayout(null);
	UMJLabel l = new UMJLabel("Select Language");
	l.setBounds(20, 20, 100, 22);
	getContentPane().add(l);
	final UMJComboBox cbb = new UMJComboBox();
	cbb.addItem("English");
	cbb.addItem("Deutsch");
	cbb.setBounds(150, 20, 100, 22);
	getContentPane().add(cbb);
	
	final MyUMJButton b_ok = new MyUMJButton("Ok");
	b_ok.setBounds(200, 60, 50, 22);
	getContentPane().add(b_ok);
	b_ok.addActionListener(new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = null;
			// Any entry other than the named ones falls back to English.
			if ((o = cbb.getSelectedItem()).equals("Deutsch")) setLocale(Locale.GERMAN);
			else if (o.equals("Italian")) setLocale(Locale.ITALIAN);
			else setLocale(Locale.ENGLISH);
			dispose();
		}
	});
	getRootPane().setDefaultButton(b_ok);
	
	setSize(280, 120);
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	setLocation(Component_HC.getRelativeCenterPoint(280, 120, screenSize.width, screenSize.height));
}

/**
 * Constructing the dialog does not show it; only start makes it visible.
 */
public void start(){
	setVisible(true);
}

public static void main(String[] args) {
	new SelectLanguage_DL();
}

}
