/*
 * Builds a centred hint panel in which a message label sits above a row of buttons inside
 * contentPanel. contentPanel is wrapped in a HintPanel, and MigLayout stacks its two rows top to
 * bottom, with every button placed in "cell 0 1". The OK button hides the hint, and each time the
 * panel is shown it becomes the root pane's default button. setButtons swaps out the current
 * button row, while setFooter removes the OK button and puts a footer panel in the same cell.
 */
package com.solvato.gui.dialogs;

import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.util.HC_OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * A hint panel with a message above at least one button. By default, an "OK"
 * button is available. The buttons can be replaced with other buttons or a
 * footer panel.
 */
public class ButtonHintPanel extends HintHost {
	
	private HintLabel messageLabel = new HintLabel("");
	private UMJButton okButton = new UMJButton("OK");
	private JXPanel contentPanel;
	/**
	 * Tracks what setButtons must remove before adding replacements; starts as just okButton.
	 */
	private JButton[] buttons;
	private JPanel footer;

	public ButtonHintPanel(HintContainer hintPanel) {
		super(hintPanel);

		okButton.setOpaque(false);
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				hideHint();
			}
		});

		contentPanel = new JXPanel();
		contentPanel.setOpaque(false);
		
		// Both layouts stack rows vertically with at least 10 pixels between message and buttons;
		// only non-Mac systems get 25-pixel insets, and hidemode 2 gives invisible components no
		// size, so setOkVisible(false) collapses the row.
		if (HC_OS.isMacOSX()) {
			contentPanel.setLayout(new MigLayout("hidemode 2, flowy", "[center]",
                                                         "[]10:[]"));
		} else {
			contentPanel.setLayout(new MigLayout("hidemode 2, flowy, ins 25", "[center]",
                                                         "[]10:[]"));
		}
		contentPanel.add(messageLabel);
		// With flowy, cell 0 1 is the second row, below the message.
		contentPanel.add(okButton,"cell 0 1");
		buttons = new JButton[]{okButton};
		
		HintPanel hint = new HintPanel(hintPanel, contentPanel);
		setLayout(new MigLayout("fill", "push[]push","push[]push"));
		add(hint);
		
		addComponentListener( new ComponentAdapter() {
			
			@Override
			public void componentShown(ComponentEvent e) {
				// The root pane is null until the panel is inside a window, so the default button
				// is set only once shown there.
				if( getRootPane() != null) {
					getRootPane().setDefaultButton( okButton );
				}
			}
		});
	}

	public void setMessage(String msg) {
		messageLabel.setText(msg);
	}

	public void setOkVisible(boolean show) {
		this.okButton.setVisible(show);
	}

	public void setButtons(JButton... newButtons) {
		// A null array is ignored, leaving the current buttons in place.
		if (newButtons == null) {
			return;
		}

		if (this.buttons != null) {
			for (JButton b : this.buttons) {
				this.contentPanel.remove(b);
			}
			// Re-lays out after removal so the freed cell is empty before the new buttons share
			// it.
			this.contentPanel.doLayout();
		}

		for (JButton b : newButtons) {
			this.contentPanel.add(b,"cell 0 1");
		}

		this.buttons = newButtons;
	}

	public void setFooter(JPanel footer) {
		if (footer == null) {
			return;
		}

		// The OK button is removed even if setButtons already replaced it, and buttons is not
		// updated here.
		this.contentPanel.remove(this.okButton);

		// Only the previous footer is removed, so repeated calls keep one footer in cell 0 1.
		if (this.footer != null) {
			this.contentPanel.remove(this.footer);
			this.contentPanel.doLayout();
		}

		this.contentPanel.add(footer,"cell 0 1");

		this.footer = footer;
	}
}
