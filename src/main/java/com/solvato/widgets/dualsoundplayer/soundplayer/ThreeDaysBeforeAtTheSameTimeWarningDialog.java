/*
 * Modal dialog that warns about a track. It shows an HTML message with the track's artist and
 * title, plus Cancel and Load buttons. showDialog2 opens it over the top frame and, once it
 * closes, returns true only if Load was pressed. Both buttons and the close action just dispose
 * the dialog; only the Load button sets the flag.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXPanel;

public class ThreeDaysBeforeAtTheSameTimeWarningDialog extends UMInfoDialog_AC {

	public static ThreeDaysBeforeAtTheSameTimeWarningDialog instance;
	private SwingFactory_HC swingFactory;
	private UMJButton cancelButton;
	private JPanel panel;
	private UMFileArchiveFile fileArchiveFile;
	/**
	 * Stays false unless Load is clicked, so Cancel or closing the window counts as not loading.
	 */
	private boolean loadRequested = false;
	private UMJButton loadButton;

	private ThreeDaysBeforeAtTheSameTimeWarningDialog(UMFileArchiveFile fae) throws HeadlessException {
		this.fileArchiveFile = fae;
		initialize();
	}

	/**
	 * Leaves fileArchiveFile null; formatting the message then throws inside the try in
	 * createComponents and is logged, so the text is shown without artist and title.
	 */
	public ThreeDaysBeforeAtTheSameTimeWarningDialog() throws HeadlessException {
		initialize();
	}

	public ThreeDaysBeforeAtTheSameTimeWarningDialog(Window owner, UMFileArchiveFile fae) throws HeadlessException {
		super(owner);
		this.fileArchiveFile = fae;
		initialize();
	}

	public ThreeDaysBeforeAtTheSameTimeWarningDialog(Frame frame, UMFileArchiveFile umFileArchiveFile) {
		super(frame);
		this.fileArchiveFile = umFileArchiveFile;
		initialize();
	}

	public static boolean showDialog2(UMFileArchiveFile fileArchiveFile) {
		// setVisible on this modal dialog blocks until it is disposed, so isLoadRequested is read
		// only after the user has chosen.
		ThreeDaysBeforeAtTheSameTimeWarningDialog dialog = new ThreeDaysBeforeAtTheSameTimeWarningDialog(Swing_HC.getTopFrame(), fileArchiveFile);
		dialog.setVisible(true);
		return dialog.isLoadRequested();
	}

	private void initialize() {

		createComponents();

		// Packing first gives the dialog its size, so setLocationRelativeTo(null) can center it on
		// the screen.
		pack();
		setLocationRelativeTo(null);
		setModal(true);
		// Document modality blocks only the windows that share this dialog's top-level owner.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
	}

	@Override
	public void cancel() {
		dispose();
	}

	@Override
	public void ok() {
		dispose();
	}

	private void createComponents() {

		swingFactory = UMSwingFactory_HC.getInstance();

		panel = new JPanel();
		panel.setOpaque(false);

		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		pane.setOpaque(false);
		pane.setContentType("text/html");
		// Links in the message open in the system browser when clicked, not on hover.
		pane.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					Native_HC.openURLInBrowser(e.getURL());
				}
			}
		});
		String message = swingFactory.createMessageNew("general/dialogs/jdialog[@id='track_already_played_last_3_days_same_time']/message[@id='headline']");
		UMUIManager uiManager = UMUIManager.getInstance();
		message = uiManager.formatHtml(message);
		try {
			// Puts a single "artist - title" string, for example "Artist - Title", into the
			// message's format placeholder. If the format fails, the warning is logged and the
			// message is shown without it.
			message = String.format(message, String.format("%s - %s", fileArchiveFile.getArtist(), fileArchiveFile.getTitle()));
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		pane.setText(message.trim());

		setTitle(swingFactory.createMessageNew("general/dialogs/jdialog[@id='track_already_played_last_3_days_same_time']/title"));

		cancelButton = new UMJButton("Cancel");
		cancelButton.setOpaque(false);
		// Cancel closes the dialog through ok(), which leaves loadRequested false.
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		swingFactory.updateJButtonNew(cancelButton, "general/jbutton[@id='cancel']");

		loadButton = new UMJButton("load");
		loadButton.setOpaque(false);
		loadButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		swingFactory.updateJButtonNew(loadButton, "general/jbutton[@id='load']");
		// The Load button has two listeners. Both run for the same click, so the flag is set
		// before showDialog2's setVisible call returns.
		loadButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				loadRequested = true;
				dispose();
			}
		});

		// Stacks the components vertically with no insets, and any leftover height goes below the
		// text pane.
		panel.setLayout(new MyMigLayout("flowy,ins 0", "[grow,fill]", "[]push"));
		// The text pane prefers a width of 400, and its height runs from a minimum of 100 to a
		// preferred 200.
		panel.add(pane, "w :400:,h 100:200:, growx");

		JXPanel buttonPanel = createEmptyButtonPanel();
		buttonPanel.add(cancelButton, "");
		buttonPanel.add(loadButton, "");

		ThreeDaysBeforeAtTheSameTimeWarningDialog.this.showMainPanel(panel, buttonPanel, cancelButton);

	}

	public boolean isLoadRequested() {
		return loadRequested;
	}

	public static void runDemo(String[] args) {
		// Uses a file "test.mp3" relative to the working directory and ignores the dialog's
		// result.
		UMFileArchiveFile fileArchiveFile = new UMFileArchiveFile(new File("test.mp3"));
		ThreeDaysBeforeAtTheSameTimeWarningDialog.showDialog2(fileArchiveFile);
	}

}
