/*
 * Puts a subclass-supplied settings panel into an always-on-top dialog with OK and Cancel buttons.
 * The constructor builds the dialog, places the content above the buttons and then calls
 * initialize; showAt or setVisible later packs and shows it. OK runs onSave, while Cancel or
 * closing the window runs onCancel, and each then disposes the dialog; the dialog's own ok hook
 * calls onDialogOk instead.
 */
package com.solvato.widgets;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.ab;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public abstract class WidgetConfigDialog extends JXPanel {
	protected JDialog dialog;
	protected SwingFactory_HC swingFactory;
	protected SystemPreferences preferences;
	protected Logger logger = Logger.getLogger(getClass().getName());
	private ab toolbar;
	protected JPanel panel;

	/**
	 * createContentPanel and initialize run from here, so subclass overrides execute before the
	 * subclass's own field initializers.
	 */
	public WidgetConfigDialog() {
		swingFactory = SwingFactory_HC.getInstance();
		preferences = SystemPreferences.getInstance();

		/* Create Parent Window... */
		Frame frame = JFrame.getFrames()[0];
		if (HC_OS.isMacOSX()) {
			
		}
		dialog = new UMJDialog(frame) {
			@Override
			public void cancel() {
				cancel2();
			}
			@Override
			public void ok() {
				onDialogOk();
			}
		};

		// Asks for the compact window style where the look and feel reads this client property.
		dialog.getRootPane().putClientProperty("Window.style", "small");
		

		// Closing from the window frame takes the same cancel path as the Cancel button.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				cancel2();
			}
		});
		
		dialog.setLocationRelativeTo( null );
		dialog.setSize(270, 200);
		dialog.setAlwaysOnTop(true);
		dialog.add(this);
		buildLayout();
		initialize();
	}

	protected abstract void onCancel();
	protected abstract void initialize();
	protected abstract void onSave();

	/**
	 * onCancel runs while the dialog still exists, and dispose then releases it.
	 */
	private void cancel2() {
		onCancel();
		dialog.dispose();
	}

	private void buildLayout() {
		dialog.setTitle(swingFactory.createMessageNew("middleconsole/sampleplayer/dialog[@id='sampleplayer_configuration']/title"));
		JPanel s = createContentPanel();
		s.setOpaque(false);
		// The layout has one filling, growing column: the content takes the first cell and the
		// buttons go to row 3.
		setLayout(new MyMigLayout("inset 2 2 2 2, flowy, hidemode 2", "[fill,grow]", "[][]"));
		this.add(s,"");
		add( createButtonPanel(), "cell 0 3" );
	}

	public abstract JPanel createContentPanel();

	protected JPanel createButtonPanel() {
		// Replaces the protected field on every call.
		panel= new JPanel();
		panel.setOpaque(false);
		MyUMJButton b_ok = new MyUMJButton() {
			@Override
			public void updateUI() {
				if( HC_OS.isMacOSX() ) {
				}
				super.updateUI();
			}
		};
		swingFactory.updateJButtonNew(b_ok, "general/jbutton[@id='ok']");
		b_ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				confirm();				
			}
		});
		b_ok.setDefaultCapable(true);
		
		MyUMJButton b_cancel = new MyUMJButton() {
			@Override
			public void updateUI() {
				if( HC_OS.isMacOSX() ) {
				}
				super.updateUI();
			}
		};		
		swingFactory.updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		b_cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				cancel2();				
			}
		});

		panel.setLayout(new MyMigLayout("insets 0 0 0 0", "push[]push", "[]"));
		// Both buttons share cell 0 0, and the ok and cancel tags let MigLayout order them by
		// platform convention.
		panel.add(b_ok, "tag ok, cell 0 0");
		panel.add(b_cancel, "tag cancel, cell 0 0");
		return panel;
	}

	/**
	 * This path calls onSave rather than onDialogOk, then disposes.
	 */
	private void confirm() {
		onSave();
		dialog.dispose();
	}


	protected abstract void onDialogOk();

	public boolean isDialogVisible() {
		return this.dialog.isVisible();
	}
	public void showAt(Point p, boolean show) {
		dialog.setLocation(p);
		setVisible(show);
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// pack resizes the dialog to the content's preferred size on every show.
		dialog.pack();
		dialog.setVisible(aFlag);
	}

}
