/*
 * A dialog that asks the user to restart the application, and can then be turned into a notice
 * that the restart failed. The constructor builds the restart layout, with Restart and Later
 * buttons. presentFailure clears the content pane and builds the failure layout, with one OK
 * button, in the same dialog. Both layouts put a 64×64 application icon in a fixed 80-pixel first
 * column spanning three rows, with the headline and message in the second column. Restart disposes
 * the dialog, then calls the application's restart. Later and OK only dispose it.
 */
package com.solvato.options;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;

@SuppressWarnings({"serial"})
public class RestartDialog extends UMJDialog
{
	private UMJLabel headlineLabel;

	private JXLabel messageLabel;

	private UMJLabel iconLabel;

	private UMJButton restartButton;

	private Logger logger = Logger.getLogger(getClass().getName());

	private UMJButton okButton;

	private void buildRestartLayout()
	{
		headlineLabel = new UMJLabel("");
		SwingFactory_HC.getInstance().updateJLabelNew(headlineLabel, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='headline']");
		headlineLabel.setFont(headlineLabel.getFont().deriveFont(Font.BOLD));

		messageLabel = new JXLabel();
		SwingFactory_HC.getInstance().updateJLabelNew(messageLabel, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='message']");
		messageLabel.setFont(messageLabel.getFont().deriveFont(11f));
		messageLabel.setLineWrap(true);

		// A native icon of another size, e.g. 128×128, is scaled smoothly to 64×64; without an
		// icon the label stays empty but keeps the layout column.
		Image icon = Native_HC.getApplicationIcon(64);
		if (icon != null)
		{
			if ((icon.getWidth(null) != 64) || (icon.getHeight(null) != 64))
			{
				icon = icon.getScaledInstance(64, 64, java.awt.Image.SCALE_SMOOTH);
			}
			iconLabel = new UMJLabel(new ImageIcon(icon));
		}
		else
		{
			iconLabel = new UMJLabel();
		}

		restartButton = new UMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(restartButton, "setup/dialogs/dialog[@id='restart_um']/jbutton[@id='restart']");
		restartButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok();
			}
		});
		UMJButton laterButton = new UMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(laterButton, "setup/dialogs/dialog[@id='restart_um']/jbutton[@id='later']");
		laterButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});

		setLayout(new MyMigLayout("w :350:", "[80!][]", "[]"));
		add(iconLabel, "spany 3");
		add(headlineLabel, "");
		// "skip 1" moves the message past the icon column so it lines up under the headline; "w
		// 10:400:" lets the wrapped text shrink to 10 pixels with a preferred width of 400.
		add(messageLabel, "newline, skip 1, gaptop 5, w 10:400:");

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MyMigLayout("ins 0", "", ""));
		buttonPanel.add(restartButton, "tag ok, cell 0 0");
		buttonPanel.add(laterButton, "tag cancel, cell 0 0");
		add(buttonPanel, "newline, skip 1, gaptop 10, gapbottom 15");
		pack();
		setLocationRelativeTo(null);

		// Pressing Enter triggers Restart.
		getRootPane().setDefaultButton(restartButton);
	}

	private void buildFailedLayout(File appFile)
	{
		// When appFile is null, the log line shows an empty path instead of failing.
		String path = "";
		if (appFile != null)
		{
			path = appFile.getAbsolutePath();
		}
		logger.info(String.format("Couldn't restart App from %s", path));

		headlineLabel = new UMJLabel("");
		SwingFactory_HC.getInstance().updateJLabelNew(headlineLabel, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='headline']");
		headlineLabel.setFont(headlineLabel.getFont().deriveFont(Font.BOLD));

		messageLabel = new JXLabel();
		String msg = "";
		messageLabel.setText(msg);
		SwingFactory_HC.getInstance().updateJLabelNew(messageLabel, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='failed_restarting']");
		messageLabel.setFont(messageLabel.getFont().deriveFont(11f));
		messageLabel.setLineWrap(true);

		Image icon = Native_HC.getApplicationIcon(64);
		// If no icon is available, iconLabel is the one already built by buildRestartLayout in the
		// constructor.
		if (icon != null)
		{

			if ((icon.getWidth(null) != 64) || (icon.getHeight(null) != 64))
			{
				icon = icon.getScaledInstance(64, 64, java.awt.Image.SCALE_SMOOTH);
			}
			iconLabel = new UMJLabel(new ImageIcon(icon));
		}

		okButton = new UMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(okButton, "general/jbutton[@id='ok']");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});

		// Removes the restart layout's components so only the failure layout remains.
		getContentPane().removeAll();
		setLayout(new MyMigLayout("w :380:", "[80!][]", "[]"));
		add(iconLabel, "spany 3");
		add(headlineLabel, "");
		add(messageLabel, "newline, skip 1, gaptop 5, w 10:400:");

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MyMigLayout("ins 0", "", ""));
		buttonPanel.add(okButton, "tag ok, cell 0 0");
		add(buttonPanel, "newline, skip 1, gaptop 10, gapbottom 15");
		pack();
		setLocationRelativeTo(null);

		getRootPane().setDefaultButton(okButton);
	}

	public RestartDialog() throws HeadlessException
	{
		buildRestartLayout();
	}

	@Override
	public void cancel()
	{
		dispose();
	}

	@Override
	public void ok()
	{
		// Disposed before the restart call, so the dialog is gone by the time restartSolvaTo runs.
		dispose();
		SolvaTo_GUI.getInstance().restartSolvaTo();
	}

	public void presentDialog()
	{
		// Leaves full screen before showing the dialog.
		SolvaTo_GUI.getInstance().setFullScreen(false);
		setVisible(true);
	}

	// Rebuilds this dialog's content in place, so it should be called on the instance built by the
	// constructor.
	public void presentFailure(File appFile)
	{
		buildFailedLayout(appFile);
		setVisible(true);
	}
}
