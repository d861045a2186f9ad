/*
 * Abstract dialog variant that installs the same Escape-to-cancel and execute-to-ok bindings from
 * an instance initializer, without setting icons or centering. A static flag records whether
 * dialogs should appear as sheets and copies that choice into the global UIManager key
 * Sheet.showAsSheet, so it affects all later dialogs. The no-argument constructor takes its owner
 * from Swing_HC.getTopFrame.
 */
package com.solvato.main.view.swingcomponents;

import com.bley.javax.swing.Swing_HC;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Dialog with UM features and some shortcuts
 */
public abstract class UMJDialog_experimental extends JDialog {

	protected Logger logger = Logger.getLogger(getClass().getName());

	public static final String EXECUTE_ACTION_COMMAND = "execute";
	public static final String CLOSE_ACTION_COMMAND = "close";

	public UMJDialog_experimental(Dialog owner) throws HeadlessException {
		super(owner);
	}

	public UMJDialog_experimental(Frame owner) {
		super(owner);
	}

	public UMJDialog_experimental(Frame owner, String title) {
		super(owner);
		setTitle(title);
	}

	public UMJDialog_experimental(Window owner) {
		super(new JFrame());
		logger.info("Not yet implmeneted rifht!");
	}

	public UMJDialog_experimental() throws HeadlessException {
		super(Swing_HC.getTopFrame());
	}

	{
		// The initializer runs after whichever super call a constructor makes, so the root pane
		// already exists, and it runs before the constructor's own body.
		init();
	}

	private void init() {
		this.getRootPane().getActionMap().put(EXECUTE_ACTION_COMMAND, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}}
		);
		this.getRootPane().getActionMap().put(CLOSE_ACTION_COMMAND, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}}
		);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE_ACTION_COMMAND);
	}

	public abstract void cancel();

	public abstract void ok();

	public void packHeight() {
		int w = getWidth();
		pack();
		setSize(w, getHeight());
	}

	private static boolean asSheet = false;
	private static boolean asSheetOriginal = false;

	/**
	 * Reads the current UIManager value before overwriting it, then stores the new value in both
	 * the static field and UIManager.
	 */
	public static void setShowAsSheet(boolean asSheet) {
		asSheetOriginal = UIManager.getBoolean("Sheet.showAsSheet");
		UMJDialog_experimental.asSheet = asSheet;
		UIManager.put("Sheet.showAsSheet", asSheet);
	}

	/**
	 * Sets the dialog visible or not.
	 * @param visible
	 */
	public void showDialog(boolean visible) {
		// Unlike UMJDialog, the dialog is not repositioned before it is shown.
		setVisible(visible);
	}

	public static boolean isAsSheet() {
		return asSheet;
	}

	public void show_() {
		setModal(false);
		super.show();
		if (!isModal()) {
			
		}
		super.show();
		setModal(false);
	}

}
