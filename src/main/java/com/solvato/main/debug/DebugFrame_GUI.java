/*
 * A debug console window, created once and reused, with an editable input area on top and a
 * read-only result area below. The Debug button passes the input text to PlayerFmod4.debug and
 * shows the returned string below. Reverse and Forward send fixed commands, and the 1024x600
 * button resizes the main SolvaTo window. The constructor builds the components, packs the frame
 * and then registers it with SwingProperties.
 */
package com.solvato.main.debug;

import com.bley.javax.swing.SwingProperties;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.model.pn.PlayerFmod4;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * SolvaTo Debugging Konsole..
 *
 */
public class DebugFrame_GUI extends UMJFrame {

	// $ANALYSIS-IGNORE
	public static DebugFrame_GUI instance;

	/**
	 * Synchronized so that two threads calling at once still create only one frame. Nothing in
	 * this class clears instance, so after the frame is closed and disposed, later calls still
	 * return the same object.
	 */
	public synchronized static DebugFrame_GUI getInstance() {
		if (null == instance) {
			instance = new DebugFrame_GUI();
		}
		return instance;
	}

	UMJTextArea ta_debug = null;
	UMJTextArea ta_debug_return = null;

	/**
	 * The Constructor.
	 *
	 * @throws HeadlessException
	 */
	// $ANALYSIS-IGNORE
	private DebugFrame_GUI() throws HeadlessException {

		setTitle("UM Debugging Console");
		setName("debugdialog");

		// The components must exist before pack(), because pack() sizes the frame from their
		// preferred sizes.
		createGUI();

		this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);

		this.pack();

		SwingProperties.getInstance().addWindow(this);
	}

	private void createGUI() {

		// $ANALYSIS-IGNORE
		this.getContentPane().setLayout(new BorderLayout());

		final UMJButton b_size = new UMJButton("1024x600");
		b_size.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				handleSize1024x600();
			}
		});

		// Both areas are 10 rows by 40 columns. The lower one is gray and not editable, so it only
		// ever shows command results.
		ta_debug = new UMJTextArea(10, 40);
		ta_debug_return = new UMJTextArea(10, 40);
		ta_debug_return.setBackground(UMUIManager.paleGray);
		ta_debug_return.setEditable(false);
		ta_debug.setEditable(true);
		ta_debug.setEnabled(true);
		ta_debug.requestFocus();

		final MyUMJButton b_debug = new MyUMJButton("Debug");
		b_debug.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// The whole input text goes to PlayerFmod4.debug unchanged, and its return value
				// replaces the lower area's text. Focus then goes back to the input so the next
				// command can be typed at once.
				ta_debug_return.setText(PlayerFmod4.debug(ta_debug.getText()));
				ta_debug.requestFocus();
			}
		});

		final MyUMJButton b_reverse = new MyUMJButton("Reverse");
		b_reverse.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Reverse and Forward ignore the input area and send fixed commands that differ
				// only in the true/false argument.
				ta_debug_return.setText(PlayerFmod4.debug("SetReverse(1,true)"));
				ta_debug.requestFocus();
			}
		});

		final MyUMJButton b_foward = new MyUMJButton("Forward");
		b_foward.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				ta_debug_return.setText(PlayerFmod4.debug("SetReverse(1,false)"));
				ta_debug.requestFocus();
			}
		});

		final MyUMJButton b_enableAllocWatching = new MyUMJButton("Enable Alloc Watching");
		b_enableAllocWatching.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
			}
		});

		// Only the size, debug and alloc buttons go in this bottom panel; Reverse and Forward sit
		// directly on the east and west edges of the content pane.
		final JPanel buttonPanel = new JPanel(new MyMigLayout("", "push[]push", ""));
		buttonPanel.add(b_size);
		buttonPanel.add(b_debug);
		buttonPanel.add(b_enableAllocWatching);

		// Vertical split with the input area on top and the result area below, each in its own
		// scroll pane.
		final JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		sp.setTopComponent(new JScrollPane(ta_debug));
		sp.setBottomComponent(new JScrollPane(ta_debug_return));

		// $ANALYSIS-IGNORE
		this.getContentPane().add(sp, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		this.getContentPane().add(b_reverse, BorderLayout.EAST);
		this.getContentPane().add(b_foward, BorderLayout.WEST);
	}

	/**
	 * if this is called elsewhere, make a SwingUtilities.invokeLater!
	 */
	void handleSize1024x600() {
		// When called from the button's ActionListener this already runs on the event dispatch
		// thread, so no invokeLater is needed there.
		SolvaTo_GUI.getInstance().setSize(1024, 600);
	}
}
