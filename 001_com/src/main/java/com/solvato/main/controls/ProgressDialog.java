/*
 * Dialog showing one task's progress with an icon, an HTML headline, a bar, a status line and a
 * cancel button. Callers feed it through setHeadline, setStatus and updateProgress. They also
 * register Runnables: the cancel task runs when the button is pressed, and the link task runs when
 * a headline link "cmd:headlineTask()" is activated. Hovering the button swaps the status line for
 * the cancel message.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.Swing_HC;
import com.solvato.gui.components.CloseButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJProgressBar;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

public class ProgressDialog extends UMJDialog {

	private UMJProgressBar progressBar;
	private CloseButton cancelButton;
	private UMJLabel statusLabel;
	private JEditorPane headlinePane;
	private Logger logger = Logger.getLogger(getClass().getName());
	private ResourceBundle resourceBundle = ResourceBundle.getBundle("com.solvato.gui.res.i18n.ProgressDialog");
	private ImageIcon icon;
	private UMJLabel cancelMessageLabel;
	private String cancelMessage = "";

	public String getCancelMessage() {
		return cancelMessage;
	}

	/**
	 * Updates the label in place as well, so texts set after the dialog is built show at once.
	 */
	public void setCancelTexts(String i18n_cancelMessage, String i18n_cancelingMessage) {
		cancelMessage = i18n_cancelMessage;
		cancelingMessage = i18n_cancelingMessage;
		if (cancelMessageLabel != null)
			cancelMessageLabel.setText(i18n_cancelMessage);
	}

	/**
	 * Stays null until setCancelTexts is called; the cancel action puts it in place of the cancel
	 * message.
	 */
	private String cancelingMessage;
	private Runnable cancelTask;
	/**
	 * Set by the cancel action and never cleared in this class; while true, leaving the button
	 * keeps the cancel message visible.
	 */
	public boolean canceling = false;
	private Runnable linkTask;

	public ProgressDialog() throws HeadlessException {
		this(new ImageIcon(ProgressDialog.class.getResource("/com/solvato/gui/res/pics/icon-files.png")));
	}

	public ProgressDialog(ImageIcon icon) throws HeadlessException {
		super(Swing_HC.getTopFrame());

		this.icon = icon;

		buildUI();
		pack();
		setLocationRelativeTo(null);
		setResizable(false);
	}

	public JEditorPane getHeadlinePane() {
		return headlinePane;
	}

	private void buildUI() {
		setBackground(new Color(0xffffff));
		getContentPane().setBackground(getBackground());

		UMJLabel appIcon = new UMJLabel(icon);

		headlinePane = new JEditorPane();
		headlinePane.setContentType("text/html");
		headlinePane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
				if (HyperlinkEvent.EventType.ACTIVATED.equals(hyperlinkEvent.getEventType())) {
					String cmd = hyperlinkEvent.getDescription();
					// Only this exact href triggers the link task; any other link is ignored.
					if (cmd.equals("cmd:headlineTask()")) {
						if (linkTask != null) {
							linkTask.run();
						}
					}
				}
			}

		});

		// Hyperlink events reach the listener only while the pane is not editable, which
		// setHeadline restores after setting the text.
		headlinePane.setEditable(true);
		headlinePane.setOpaque(false);

		statusLabel = new UMJLabel(" ");
		statusLabel.setFont(statusLabel.getFont().deriveFont(java.awt.Font.PLAIN, 9f));

		cancelMessageLabel = new UMJLabel(cancelMessage);
		cancelMessageLabel.setFont(statusLabel.getFont());
		cancelMessageLabel.setVisible(false);

		cancelButton = new CloseButton();

		// Hovering the cancel button swaps the status text for the cancel message
		cancelButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent mouseEvent) {
				showCancelMessage(true);
			}

			public void mouseExited(MouseEvent mouseEvent) {
				if (!canceling) {
					showCancelMessage(false);
				}
			}

		});

		cancelButton.setAction(new AbstractAction("", new ImageIcon(getClass().getResource("/com/solvato/gui/res/pics/reset_search_icon2c.png"))) {
			public void actionPerformed(ActionEvent actionEvent) {
				// Without a registered cancel task the button does nothing. Otherwise it is
				// disabled, so the task runs once from here, and the label switches to the
				// canceling text.
				if (cancelTask != null) {
					canceling = true;
					cancelButton.setEnabled(false);
					cancelMessageLabel.setText(cancelingMessage);
					cancelTask.run();
				}
			}
		});

		progressBar = new UMJProgressBar(0, 100);
		progressBar.putClientProperty("JComponent.sizeVariant", "mini");

		// "hidemode 3" makes invisible components take no space, so the status and cancel-message
		// labels can share cell 1 2 with only the visible one laid out; "w :400:" sets a preferred
		// width of 400.
		setLayout(new MigLayout("fill, ins 8 10 10 10, w :400:,hidemode 3", "[][fill,grow][]", "[][][]8:push"));

		// The icon spans all three rows of column 0; the headline spans columns 1 and 2 above the
		// bar and the button.
		add(appIcon, "cell 0 0, spany 3,grow,top, gapright 13");
		add(headlinePane, "cell 1 0, spanx 2");
		add(progressBar, "cell 1 1, grow, gaptop 4");
		add(cancelButton, "cell 2 1, gapleft 3, gaptop 1");
		add(statusLabel, "cell 1 2, gapright 20");
		add(cancelMessageLabel, "cell 1 2, gapright 20");
	}



	public void showCancelMessage(boolean show) {
		statusLabel.setVisible(!show);
		cancelMessageLabel.setVisible(show);

	}

	public void setHeadline(String headline) {
		headlinePane.setEditable(true);
		// Wraps the text in a div styled as 11 pt sans-serif; the text is inserted as HTML, so
		// markup in it, such as a link with the command href, is rendered.
		String _headline = String.format("<style>div{font-family:sans-serif;font-size:11pt;}</style><div>%s</div>", headline);
		headlinePane.setText(_headline);
		headlinePane.setEditable(false);
	}

	public void setStatus(String status) {
		statusLabel.setText(status);
	}

	@Override
	public void cancel() {
		onCancelled();
	}

	private void onCancelled() {
		
	}

	@Override
	public void ok() {
		dispose();
	}

	public void updateProgress(DownloadProgress progress) {
		// With 512 of 2048 bytes this gives 25.0, shown as 25; a zero total makes the double
		// result infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
		double percent = (progress.getBytes() * 100.0) / progress.getTotalBytes();
		progressBar.setValue((int) percent);
	}

	private static void removeAllActionListeners(JButton button) {
		ActionListener[] als = button.getActionListeners();
		if (als != null) {
			for (ActionListener al : als) {
				button.removeActionListener(al);
			}
		}
	}

	public void setCancelTask(Runnable cancelTask) {
		this.cancelTask = cancelTask;

	}


	public void setLinkTask(Runnable runnable) {
		linkTask = runnable;
		
	}
}
