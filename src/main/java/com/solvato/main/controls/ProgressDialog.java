/*
 * Shows a small always-centred progress window with an icon, an HTML headline, a percentage bar, a
 * close-style cancel button and a status line. While the pointer is over the cancel button, the
 * status line is swapped for a cancel message. Clicking the button sets canceled, disables it,
 * shows the canceling text and runs cancelTask. A headline link with href cmd:headlineTask() runs
 * headlineTask. Download progress arrives as byte counts through updateProgress.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.Swing_HC;
import com.solvato.gui.components.UMCloseButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJProgressBar;

import java.awt.Color;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

public class ProgressDialog extends UMJDialog {

    private Logger logger = Logger.getLogger(getClass().getName());
    private ResourceBundle rb = ResourceBundle.getBundle("com.solvato.gui.res.i18n.ProgressDialog");

    private UMJProgressBar progressBar;
    UMCloseButton b_cancel;
    private UMJLabel l_progress;
    public JEditorPane l_headline;
    private ImageIcon icon;

    /**
     * The message that is shown instead of the progress while the mouse is over
     * the cancel button and after canceling.<br>
     * The string is set from outside.
     */
    UMJLabel l_cancelMessage;

    /**
     * The initial text of the cancel message, shown while the user hovers over
     * the cancel button.
     */
    private String i18n_cancelMessage = "";

    /**
     * The text of the cancel message once the cancel button was clicked.
     */
    String i18n_cancelingMessage;

    /**
     * The task to be executed when the cancel button is clicked.
     */
    public Runnable cancelTask;

    public boolean canceled = false;

    public Runnable headlineTask;

    public ProgressDialog() throws HeadlessException {
        // Loads the default icon from the classpath.
        this(new ImageIcon(ProgressDialog.class.getResource("/com/solvato/gui/res/pics/icon-files.png")));
    }

    private ProgressDialog(ImageIcon iconIn) throws HeadlessException {
        super(Swing_HC.getTopFrame());
        this.icon = iconIn;
        var dialog = this;

        // The content pane gets the same white, so no panel colour shows through.
        setBackground(new Color(0xffffff));
        getContentPane().setBackground(getBackground());

        var l_icon = new UMJLabel(icon);
        l_headline = new JEditorPane();
        l_headline.setContentType("text/html");
        l_headline.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent finishUpdateEvent) {
                String refString;
                // Reacts only to clicks (ACTIVATED), and only when the link's href text is exactly
                // cmd:headlineTask(), e.g. <a href='cmd:headlineTask()'>. Clicks are ignored when
                // no headlineTask is set.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(finishUpdateEvent.getEventType())) {
                    if ((refString = finishUpdateEvent.getDescription()).equals("cmd:headlineTask()")) {
                        if (headlineTask != null) headlineTask.run();
                    }
                }
            }
        });

        // JEditorPane fires link events only while not editable. The pane stays editable until
        // setHeadline turns this off, so links become clickable only after a headline is set.
        l_headline.setEditable(true);
        l_headline.setOpaque(false);

        l_progress = new UMJLabel(" ");

        l_progress.setFont(l_progress.getFont().deriveFont(Font.PLAIN, 9));

        // At this point i18n_cancelMessage is still the empty string, so the label shows nothing
        // until setCancelMessage supplies a text.
        l_cancelMessage = new UMJLabel(i18n_cancelMessage);
        l_cancelMessage.setFont(l_progress.getFont());
        l_cancelMessage.setVisible(false);

        b_cancel = new UMCloseButton();
        b_cancel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                setCancelling(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // After a click, canceled stays true, so the canceling message remains visible
                // when the pointer leaves.
                if (!canceled) setCancelling(false);
            }
        });
        b_cancel.setAction(new AbstractAction("", new ImageIcon(dialog.getClass().getResource("/com/solvato/gui/res/pics/reset_search_icon2c.png"))) {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // Without a cancelTask, clicking does nothing, though hovering still swaps the
                // labels. The flag and the UI change come before the task runs.
                if (cancelTask != null) {
                    canceled = true;
                    b_cancel.setEnabled(false);
                    l_cancelMessage.setText(i18n_cancelingMessage);
                    cancelTask.run();
                }
            }
        });

        progressBar = new UMJProgressBar(0, 100);
        // The mini size variant is a client property that look-and-feels supporting it use for a
        // smaller bar.
        progressBar.putClientProperty("JComponent.sizeVariant", "mini");

        // hidemode 3 lets invisible components take no space. Because l_progress and
        // l_cancelMessage share cell 1 2, only the visible one of the two is laid out. The
        // preferred width is 400, and the icon column spans all three rows.
        setLayout(new MigLayout("fill, ins 8 10 10 10, w :400:,hidemode 3", "[][fill,grow][]", "[][][]8:push"));

        add(l_icon, "cell 0 0, spany 3,grow,top, gapright 13");

        add(l_headline, "cell 1 0, spanx 2");
        add(progressBar, "cell 1 1, grow, gaptop 4");
        add(b_cancel, "cell 2 1, gapleft 3, gaptop 1");
        add(l_progress, "cell 1 2, gapright 20");
        add(l_cancelMessage, "cell 1 2, gapright 20");
        pack();
        // A null argument centres the dialog on the screen, after pack has fixed its size.
        setLocationRelativeTo(null);
        setResizable(false);
    }

    /**
     * The first text is the hover text and the second is the one shown after clicking. Only the
     * hover text is put into the label right away.
     */
    public final void setCancelMessage(String message, String cancelMessageIn) {
        this.i18n_cancelMessage = message;
        this.i18n_cancelingMessage = cancelMessageIn;
        if (l_cancelMessage != null) l_cancelMessage.setText(message);
    }

    public final void setCancelling(boolean isCancelling) {
        l_progress.setVisible(!isCancelling);
        l_cancelMessage.setVisible(isCancelling);
    }

    public final void setHeadline(String headline) {
        l_headline.setEditable(true);
        var style = "<style>div{font-family:sans-serif;font-size:11pt;}</style>";
        // For example, setHeadline("Done") sets the style block followed by <div>Done</div>, so
        // the headline uses an 11pt sans-serif font. Editing is switched off again afterwards so
        // links work.
        l_headline.setText(String.format("%s<div>%s</div>", style, headline));
        l_headline.setEditable(false);
    }

    public final void setStatus(String status) {
        l_progress.setText(status);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void ok() {
        dispose();
    }

    public final void updateProgress(DownloadProgress v) {
        // Multiplying by 100.0 computes in floating point, and the cast truncates: 512 of 2048
        // bytes gives 25.
        var percent = (int) ((v.bytes * 100.0) / v.totalBytes);

        progressBar.setValue(percent);
    }
}
