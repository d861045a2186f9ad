/*
 * Shows a modal info dialog warning that a track is on the black list, with an HTML headline
 * containing the track's artist and title and a single OK button. Each constructor stores the
 * archive file before calling initialize, which builds the content, packs, centres and makes the
 * dialog modal; the file must be set first because the headline reads it. The static show helper
 * opens the dialog over the top frame, and ok and cancel both just dispose it.
 */
package com.solvato.widgets.blacklist;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXPanel;

public class BlackListWarningDialog extends UMInfoDialog_AC {

    public static BlackListWarningDialog instance;
    /** GUI components **/
    private SwingFactory_HC factory;
    private UMJButton okButton;

    private JPanel mainPanel;
    /**
     * Read only in buildContent. With the no-argument constructor it stays null, so the headline
     * format step throws, the exception is logged, and the unformatted headline is shown.
     */
    private UMFileArchiveFile archiveFile;


    /*************************************************************************
     * Konstruktor *
     *************************************************************************/
    private BlackListWarningDialog(UMFileArchiveFile fileArchiveFile) throws HeadlessException {
        this.archiveFile = fileArchiveFile;
        this.initialize();
    }

    public BlackListWarningDialog() throws HeadlessException {
        this.initialize();
    }

    public BlackListWarningDialog(Window owner, UMFileArchiveFile fileArchiveFile) throws HeadlessException {
        super(owner);
        this.archiveFile = fileArchiveFile;
        this.initialize();
    }

    public BlackListWarningDialog(Frame frame, UMFileArchiveFile fileArchiveFile) {
        super(frame);
        this.archiveFile = fileArchiveFile;
        this.initialize();
    }

    public static BlackListWarningDialog show(UMFileArchiveFile fileArchiveFile) {

        BlackListWarningDialog dialog = new BlackListWarningDialog(Swing_HC.getTopFrame(), fileArchiveFile);
        // The dialog is already modal from initialize, so setVisible blocks until the user closes
        // it, and the returned dialog has already been disposed.
        dialog.setVisible(true);

        return dialog;
    }


    /*************************************************************************
     * Methoden *
     *************************************************************************/

    /** initialize **/
    private void initialize() {
        buildContent();
        // pack must come before centring so setLocationRelativeTo uses the final size; null
        // centres the dialog on the screen.
        this.pack();
        this.setLocationRelativeTo(null);
        // Modality must be set before setVisible, because it only takes effect when the dialog is
        // shown.
        this.setModal(true);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solvato.main.view.UMInfoDialog_AC#cancel()
     */
    @Override
    public void cancel() {
        this.dispose();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solvato.main.view.UMInfoDialog_AC#ok()
     */
    @Override
    public void ok() {
        this.dispose();
    }

    /**
     * the code that actually does the layouting of all content.
     */
    private void buildContent() {
        factory = UMSwingFactory_HC.getInstance();

        // top level panel
        mainPanel = new JPanel();
        mainPanel.setOpaque(false);

        // headline
        JEditorPane headline = new JEditorPane();
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        // Activated links in the headline HTML open in the system browser; hover events are
        // ignored.
        headline.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });
        String htmlHeadline = factory.createMessageNew("general/dialogs/jdialog[@id='track_on_blacklist_warning']/message[@id='headline']");
        // Styling is applied to the raw template before the track text is inserted, so the artist
        // and title go in unstyled.
        htmlHeadline = UMUIManager.getInstance().styleHtml(htmlHeadline);
        try {
            // The template is used as a format string that receives one argument: artist "A" and
            // title "B" become "A - B". Any exception here, from a null file or a bad placeholder,
            // is only logged.
            htmlHeadline = String.format(htmlHeadline, String.format("%s - %s", this.archiveFile.getArtist(), this.archiveFile.getTitle()));
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        headline.setText(htmlHeadline);
        this.setTitle(factory.createMessageNew("general/dialogs/jdialog[@id='track_on_blacklist_warning']/title"));


        // ok button
        okButton = new UMJButton("Ok");
        okButton.setOpaque(false);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BlackListWarningDialog.this.ok();
            }
        });
        factory.updateJButtonNew(okButton, "general/jbutton[@id='ok']");

        // One filling column with three content-sized rows, followed by a push gap that sends
        // spare height to the bottom.
        mainPanel.setLayout(new MyMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));
        // ":400:" sets only the preferred width, so the HTML headline wraps at about 400 pixels
        // while still growing with the column.
        mainPanel.add(headline, "w :400:, grow");

        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(okButton, "");

        // The button panel comes from the base class, and okButton is passed along with the two
        // panels.
        showMainPanel(mainPanel, buttonPanel, okButton);
    }
}
