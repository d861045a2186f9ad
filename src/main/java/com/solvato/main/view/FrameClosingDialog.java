/*
 * Builds a dialog that asks what closing the main frame should do: quit, one of two other actions,
 * and whether to remember the choice. All texts are looked up under one message path, and the
 * initial selections are read from the preferences. OK disposes the dialog, runs the action for
 * the selected option on the main frame and then writes the three flags back to the preferences;
 * Cancel or the window close button only disposes.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.CheckBox;
import com.solvato.main.view.swingcomponents.Frame;
import com.solvato.main.view.swingcomponents.RadioButton;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.preferences.AppPreferences;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Dialog asking what to do when the main frame is closed.
 */
public final class FrameClosingDialog extends Frame {

	private RadioButton minimizeOption;

	private RadioButton quitOption;

	private CheckBox rememberCheckBox;

	private RadioButton miniModeOption;

	/**
	 * Constructor
	 */
	public FrameClosingDialog() throws HeadlessException {
		// setFrameIcon builds the whole content, packs and centers the window, so the dialog is
		// ready to show when the constructor returns.
		setFrameIcon();
	}

	/**
	 * Builds the content of the dialog.
	 */
	private void setFrameIcon() {
		final SwingFactory_HC factory = SwingFactory_HC.getInstance();
		final String xpath = "general/dialogs/dialog[@id='coice_dialog_on_frame_closing']";
		final String title = factory.createMessageNew(xpath + "/title");
		final String mainMessage = factory.createMessageNew(xpath + "/message[@id='main_message']");
		final String quitOptionLabel = factory.createMessageNew(xpath
				+ "/jradiobutton[@id='option_quit']/label");

		final String minimizeOptionLabel = factory.createMessageNew(xpath
				+ "/jradiobutton[@id='option_minimize_to_tray']/label");
		final String miniModeOptionLabel = factory.createMessageNew(xpath
				+ "/jradiobutton[@id='option_switch_to_minimode']/label");
			
		final String rememberLabel = factory.createMessageNew(xpath + "/jcheckbox[@id='remember_choice']/label");

		this.setLayout(new BorderLayout());
		// One column filling the width (-1) and seven rows: -2 rows take their preferred height,
		// and rows 1 and 5 are 10 pixel gaps. The "col,row" constraints below place the
		// components, e.g. "0,6" puts the checkbox in the last row.
		double[][] layoutPars = new double[][] { { -1 }, { -2, 10, -2, -2, -2, 10, -2 } };
		final TableLayout layout = new TableLayout(layoutPars);
		final JPanel optionsPanel = new JPanel(layout);
		optionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		optionsPanel.add(new AntiAliasedLabel(mainMessage), "0,0");

		quitOption = new RadioButton(" " + quitOptionLabel);
		// init radiobutton with a value depending on user preferences
		quitOption.setSelected(!AppPreferences.getInstance().isTrayOnFrameClosing());
		optionsPanel.add(quitOption, "0,2");

		minimizeOption = new RadioButton(" " + minimizeOptionLabel);
		minimizeOption.setSelected(AppPreferences.getInstance().isTrayOnFrameClosing());
		optionsPanel.add(minimizeOption, "0,3");
		
		miniModeOption = new RadioButton(" " + miniModeOptionLabel);
		miniModeOption.setSelected(AppPreferences.getInstance().isMinimodeOnFrameClosing());
		optionsPanel.add(miniModeOption, "0,4");

		// group the radio buttons
		final ButtonGroup buttonGroup = new ButtonGroup();
		// Adding a selected button to a group that already has a selection deselects it, so add
		// order settles conflicts: with the tray and mini mode preferences both on, minimize wins;
		// with only mini mode on, mini mode is added before quit and wins over it.
		buttonGroup.add(minimizeOption);
		buttonGroup.add(miniModeOption);
		buttonGroup.add(quitOption);

		rememberCheckBox = new CheckBox(rememberLabel);
		// init checkbox with a value depending on user preferences
		rememberCheckBox.setSelected(!AppPreferences.getInstance().isAskOnFrameClosing());
		optionsPanel.add(rememberCheckBox, "0,6");

		add(optionsPanel, BorderLayout.CENTER);

		final JPanel buttonPanel = new JPanel();
		final ShortcutButton okButton = new ShortcutButton(factory
				.createMessageNew("general/b_ok/label"));
		okButton.addActionListener(new ActionListener() {
			
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public final void actionPerformed(final ActionEvent event) {
				applyChoice();
			}
		});
		buttonPanel.add(okButton);

		final ShortcutButton cancelButton = new ShortcutButton(factory
				.createMessageNew("general/b_cancel/label"));
		cancelButton.addActionListener(new ActionListener() {
			
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public final void actionPerformed(final ActionEvent event) {
				closeDialog();
			}
		});
		buttonPanel.add(cancelButton);

		add(buttonPanel, BorderLayout.SOUTH);

		// Closing the window acts like Cancel: it disposes without applying anything.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(title);
		setResizable(false);
		pack();
		// A null argument centers the dialog on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * Applies the choice made with this dialog.
	 */
	private void applyChoice() {
		dispose();

		// Only the first selected option in this chain runs; if none is selected no action is
		// taken, but the preferences below are still written.
		if (quitOption.isSelected()) {
			MainFrame.getInstance().quit();
		} else if (minimizeOption.isSelected()) {
			// The minimize option leads to enableFullscreenHandler on the main frame.
			MainFrame.getInstance().enableFullscreenHandler();
		} else if (miniModeOption.isSelected()) {
			MainFrame.getInstance().switchToMiniMode();
		}

		// Flags are stored after the action; choosing quit stores false for both tray and mini
		// mode.
		AppPreferences.getInstance().setTrayOnFrameClosing(minimizeOption.isSelected());
		AppPreferences.getInstance().setMinimodeOnFrameClosing(miniModeOption.isSelected());
		AppPreferences.getInstance().setAskOnFrameClosing(!rememberCheckBox.isSelected());
	}

	/**
	 * Closes the dialog without performing further actions.
	 */
	private void closeDialog() {
		dispose();

	}

}
