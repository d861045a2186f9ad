/*
 * Shows a non-modal notice that names a track by artist and title and adds an OS-specific
 * file-manager hint, built from localized message templates. The static show method is the only
 * way to create it. It parents the dialog on the top frame, and the constructor builds the layout,
 * packs it and centres it on the main window. Both ok and cancel simply dispose the dialog.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Frame;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public class CloudOnlyTrackDialog extends UMInfoDialog_AC {

    private final UMFileArchiveFile fileArchiveFile;
    private SwingFactory_HC sf;
    private UMJButton b_close;
    private JPanel panel;

    /**
     * Private so instances come only from show; buildLayout must run before pack so the packed
     * size fits the content, and centring follows pack because it needs that size.
     */
    private CloudOnlyTrackDialog(final Frame owner, UMFileArchiveFile fileArchiveFile) {
        super(owner);

        this.fileArchiveFile = fileArchiveFile;

        buildLayout();
        pack();
        setLocationRelativeTo(SolvaTo_GUI.getInstance());

        // Non-modal, so setVisible in show returns at once and the caller gets the dialog back
        // while it is still open.
        setModal(false);
    }

    /**
     * Accepts a PlayListFile, which is stored in the UMFileArchiveFile field.
     */
    public static CloudOnlyTrackDialog show(final PlayListFile fileArchiveFile) {
        CloudOnlyTrackDialog dialog = new CloudOnlyTrackDialog(Swing_HC.getTopFrame(), fileArchiveFile);
        dialog.setVisible(true);

        return dialog;
    }

    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void ok() {
        dispose();
    }

    private void buildLayout() {
        sf = UMSwingFactory_HC.getInstance();

        panel = new JPanel();
        panel.setOpaque(false);

        JEditorPane headline = new JEditorPane();
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        // The dark flag is read from the headline pane and decides how buildHtmlPage wraps the
        // template.
        boolean isDark = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        String htmlHeadline = sf.createMessageNew("general/dialogs/jdialog[@id='track_cloud_only_warning']/message[@id='headline']");
        htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isDark, htmlHeadline);

        // Mac OS X gets its own file-manager text; every other system uses the Windows one.
        String fileManager = "";
        if (HC_OS.isMacOSX())
            fileManager = sf.createMessageNew("general/dialogs/jdialog[@id='track_cloud_only_warning']/message[@id='file_manager_mac']");
        else
            fileManager = sf.createMessageNew("general/dialogs/jdialog[@id='track_cloud_only_warning']/message[@id='file_manager_windows']");

        // The template's two placeholders get "artist - title" and the file-manager text, e.g.
        // artist "A" and title "B" give "A - B"; if formatting throws, the error is logged and the
        // unformatted page is shown.
        try {
            htmlHeadline = String.format(htmlHeadline, String.format("%s - %s", fileArchiveFile.getArtist(), fileArchiveFile.getTitle()), fileManager);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        headline.setText(htmlHeadline);

        setTitle(sf.createMessageNew("general/dialogs/jdialog[@id='track_cloud_only_warning']/title"));

        // Initial label only; updateJButtonNew below then applies the resource entry for the ok
        // button.
        b_close = new UMJButton("Ok");
        b_close.setOpaque(false);
        b_close.addActionListener(e -> ok());
        sf.updateJButtonNew(b_close, "general/jbutton[@id='ok']");

        panel.setLayout(new MyMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));
        // The headline is at least 400 pixels wide and grows with the dialog.
        panel.add(headline, "w :400:, grow");

        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(b_close, "");

        showMainPanel(panel, buttonPanel, b_close);
    }
}
