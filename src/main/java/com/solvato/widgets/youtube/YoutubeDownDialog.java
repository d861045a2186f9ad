/*
 * Shows an information dialog saying YouTube is not working, with a localized title, an HTML
 * message and a single Close button. Every constructor runs setupUI through initMe. The
 * constructors that take an owner then centre the dialog on it once the content is laid out. ok
 * and cancel both just dispose the dialog.
 */
package com.solvato.widgets.youtube;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public class YoutubeDownDialog extends UMInfoDialog_AC {

    private UMJButton b_close;

    public YoutubeDownDialog()
            throws HeadlessException {
        initMe();
    }

    public YoutubeDownDialog(Window owner)
            throws HeadlessException {
        super(owner);
        initMe();
        setLocationRelativeTo(owner);
    }



    public YoutubeDownDialog(Frame frame) {
        super(frame);
        initMe();
        setLocationRelativeTo(frame);
    }

    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void ok() {
        dispose();
    }

    private void initMe() {
        setupUI();
    }

    public void setupUI() {


        setTitle(UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='youtube_not_working']/title"));

        b_close = new UMJButton("Close");
        b_close.setOpaque(false);

        b_close.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Close goes through ok, which disposes the dialog.
                ok();
            }
        });

        SwingFactory_HC.getInstance().updateJButtonNew(b_close, "general/jbutton[@id='close']");

        JXPanel buttonPanel = createEmptyButtonPanel();

        buttonPanel.add(b_close, "");

        // The Mig constraints give the content a preferred size of 500 by 300 pixels and centre it
        // vertically.
        JPanel panel;

        (panel = new JPanel(new MyMigLayout("fill, w :500:, h :300:", "[]", "[center]"))).setOpaque(false);

        JEditorPane ta;

        (ta = new JEditorPane()).putClientProperty("Aqua.useFocusRing", Boolean.FALSE);

        // Dark or light appearance is read before the message is wrapped, so buildHtmlPage can
        // style the page to match.
        boolean isdark = UMUIManager.isDarkAppearance(ta);

        ta.setEditable(false);
        ta.setOpaque(false);
        // The HTML content type is set before setText, so the message is rendered as markup
        // instead of plain text.
        ta.setContentType("text/html");

        String message = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='youtube_not_working']/message");

        message = UMUIManager.getInstance().buildHtmlPage(isdark, message);

        ta.setText(message);

        panel.add(ta);

        showMainPanel(panel, buttonPanel, b_close);
    }
}
