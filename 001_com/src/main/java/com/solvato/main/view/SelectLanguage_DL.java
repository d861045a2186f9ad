/*
 * Builds a small always-on-top dialog with a label, a language combo box and an OK button.
 * Pressing OK, or Enter through the default button, sets the dialog's own locale from the
 * selection and disposes the dialog. The dialog becomes visible only through start.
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
		setAlwaysOnTop(true);
		setTitle("Select Language");
		setupUI();
	}

	private void setupUI() {
		// With a null layout every child needs explicit bounds, which the setBounds calls below
		// provide.
		getContentPane().setLayout(null);

		final UMJLabel label=new UMJLabel("Select Language");
		label.setBounds(20, 20, 100,22);
		getContentPane().add(label);

		final UMJComboBox cbb=new UMJComboBox();
		cbb.addItem("English");
		cbb.addItem("Deutsch");
		cbb.setBounds(150, 20, 100,22);
		getContentPane().add(cbb);
		
		final MyUMJButton b_ok=new MyUMJButton("Ok");
		b_ok.setBounds(200, 60, 50,22);
		getContentPane().add(b_ok);
		b_ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Any selection other than Deutsch reaches the last branch, so choosing English
				// sets Locale.ENGLISH.
				Object o=cbb.getSelectedItem();
				if(o.equals("Deutsch"))
					setLocale(Locale.GERMAN);
				else
				if(o.equals("Italian"))
					setLocale(Locale.ITALIAN);
				else
					setLocale(Locale.ENGLISH);
				dispose();
			}
		});
		getRootPane().setDefaultButton(b_ok);
		
		
		
		// The same 280 by 120 values go to the centring helper below, so keep them in step with
		// setSize.
		setSize(280, 120);
		// Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(Component_HC.getRelativeCenterPoint(280, 120, screenSize.width, screenSize.height));
	}

	public void start() {
 		setVisible(true);
	}

	public static void main(String[] args) {
		new SelectLanguage_DL();
	}
}
