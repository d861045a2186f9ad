/*
 * Information dialog that shows a localized HTML hint with clickable links and a single OK button.
 * The constructor builds the UI, packs it to its preferred size and centers it on the screen. OK
 * and cancel both end in dispose.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXPanel;

public class PioneerDDJDialog extends UMInfoDialog_AC {

    private JPanel panel;
    private SwingFactory_HC sf;
    private UMJButton b_close;

    @Override
    public void cancel() {
        dispose();
    }

    /**
     * Routes through cancel so both actions close the dialog the same way.
     */
    @Override
    public void ok() {
        cancel();
    }

    public PioneerDDJDialog(Frame frame) {
        super(frame);
        setupUI();
        pack();
        setLocationRelativeTo(null);
    }

    private void setupUI() {
        sf = UMSwingFactory_HC.getInstance();
        panel = new JPanel();
        panel.setOpaque(false);

        final JEditorPane headline = new JEditorPane();
        headline.setEditable(false);

        headline.setOpaque(false);
        headline.setContentType("text/html");
        // Only ACTIVATED events, which are clicks, open the link in the system browser; hover
        // enter and exit events are ignored.
        headline.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
                    Native_HC.openURLInBrowser(e.getURL());
            }
        });
        // The text is fetched from a message resource by a path expression and passed through
        // formatHtml before it is shown.
        String htmlHeadline = sf.createMessageNew("general/dialogs/jdialog[@id='pioneer_ddj_sx_hint']/message[@id='headline']");
        htmlHeadline = UMUIManager.getInstance().formatHtml(htmlHeadline);

        headline.setText(htmlHeadline);
        setTitle(sf.createMessageNew("general/dialogs/jdialog[@id='pioneer_ddj_sx_hint']/title"));

        // The literal label is a starting value; updateJButtonNew below applies the ok button
        // resource to it.
        b_close = new UMJButton("Ok");
        b_close.setOpaque(false);
        b_close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        sf.updateJButtonNew(b_close, "general/jbutton[@id='ok']");

        // A single vertical flow column that stretches to the panel width, with the free space
        // pushed below the rows.
        panel.setLayout(new MyMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));

        // The headline is at least 400 pixels wide and grows with the dialog.
        panel.add(headline, "w :400:, grow");

        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(b_close, "");
        showMainPanel(panel, buttonPanel, b_close);
    }
}
