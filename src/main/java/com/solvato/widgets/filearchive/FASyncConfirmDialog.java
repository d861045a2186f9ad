/*
 * Asks the user to confirm a batch of file archive sync actions before they run. The constructor
 * counts the add, remove and update actions and builds a plain-text detail list in one pass.
 * confirm then shows the counts, a details button and a don't-show-again box in a confirm dialog.
 * It returns true to proceed and false to cancel. It skips the dialog entirely when the preference
 * disables it or the list is empty.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.fasync.AddFileAction;
import com.solvato.widgets.filearchive.fasync.FASyncItem_IF;
import com.solvato.widgets.filearchive.fasync.RemoveFileAction;
import com.solvato.widgets.filearchive.fasync.UpdateFileAction;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class FASyncConfirmDialog {

    /**
     * Only checked for emptiness in confirm; the counts and the detail text are derived from it
     * once, in the constructor.
     */
    private final List<FASyncItem_IF> actions;
    private int addCount = 0;
    private int removeCount = 0;
    private int updateCount = 0;
    private StringBuilder details;
    private SwingFactory_HC factory;

    public FASyncConfirmDialog(List<FASyncItem_IF> actions) {
        this.actions = actions;
        this.factory = SwingFactory_HC.getInstance();

        // Build Details
        details = new StringBuilder();
        details.append("Detail List:\n");
        details.append("==========================================\n\n");

        // Items that are none of the three action types are neither counted nor listed. Updates
        // are listed by getDescription rather than getDisplayName.
        for (FASyncItem_IF item : actions) {
            if (item instanceof AddFileAction) {
                AddFileAction add = (AddFileAction) item;
                addCount++;
                details.append("[NEW] ").append(add.getDisplayName()).append("\n");
            } else if (item instanceof RemoveFileAction) {
                RemoveFileAction rem = (RemoveFileAction) item;
                removeCount++;
                details.append("[REMOVE] ").append(rem.getDisplayName()).append("\n");
            } else if (item instanceof UpdateFileAction) {
                UpdateFileAction upd = (UpdateFileAction) item;
                updateCount++;
                details.append("[UPDATE] ").append(upd.getDescription()).append("\n");
            }
        }
    }

    public final boolean confirm() {
        // Either case returns true without showing anything, so the caller proceeds as if
        // confirmed.
        if (!SystemPreferences.getInstance().isShowSyncConfirmDialog() || actions.isEmpty()) {
            return true;
        }

        String basePath = "filearchive/dialogs/dialog[@id='fasync_confirm']/";

        // Custom Panel with MigLayout
        JPanel panel = new JPanel(new MigLayout("ins 20, fillx", "[32!][grow]"));

        // Icon
        Icon icon = null;
        // Only more than 50 removals switch to the warning icon: 51 removals show it, 50 show the
        // information icon.
        if (removeCount > 50) {
            icon = UIManager.getIcon("OptionPane.warningIcon");
        } else {
            icon = UIManager.getIcon("OptionPane.informationIcon");
        }
        JLabel lblIcon = new JLabel(icon);
        panel.add(lblIcon, "aligny top, gaptop 2");

        // Message
        JLabel lblMessage = new JLabel(factory.createMessageNew(basePath + "message"));
        lblMessage.setFont(lblMessage.getFont().deriveFont(Font.BOLD, 13f));
        panel.add(lblMessage, "wrap, gapbottom 10");

        // Stats
        String statsHtml = "<html>"
                + String.format(factory.createMessageNew(basePath + "stats_add"), addCount) + "<br>"
                + String.format(factory.createMessageNew(basePath + "stats_remove"), removeCount) + "<br>"
                + String.format(factory.createMessageNew(basePath + "stats_update"), updateCount)
                + "</html>";
        JLabel lblStats = new JLabel(statsHtml);
        panel.add(lblStats, "skip 1, wrap, gapbottom 15");

        // Question
        JLabel lblQuestion = new JLabel(factory.createMessageNew(basePath + "question"));
        panel.add(lblQuestion, "skip 1, wrap, gapbottom 5");

        // Bottom Panel (Checkbox + Button)
        JPanel detailPanel = new JPanel(new MigLayout("ins 0, fillx", "[left][grow]"));
        detailPanel.setOpaque(false);

        JCheckBox dontShowAgain = new JCheckBox(factory.createMessageNew(basePath + "checkbox_dont_show"));
        dontShowAgain.setFont(dontShowAgain.getFont().deriveFont(11f));
        detailPanel.add(dontShowAgain);

        JButton btnDetails = new JButton(factory.createMessageNew(basePath + "btn_details"));
        // Opens a second dialog over the main window with the text built in the constructor, while
        // the confirm dialog stays open beneath it.
        btnDetails.addActionListener(e -> {
            // Show the detail list in a scrollable, read-only text area
            JTextArea area = new JTextArea(details.toString());
            area.setEditable(false);
            area.setFont(new Font("Monospaced", Font.PLAIN, 12));
            JScrollPane scroll = new JScrollPane(area);
            scroll.setPreferredSize(new Dimension(600, 400));
            // "Copy to Clipboard" Button
            JButton btnCopy = new JButton(factory.createMessageNew(basePath + "btn_copy"));
            btnCopy.addActionListener(x -> {
                StringSelection selection = new StringSelection(details.toString());
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                // The selection serves as both the contents and the owner on the system clipboard.
                clipboard.setContents(selection, selection);
                JOptionPane.showMessageDialog(area, factory.createMessageNew(basePath + "copy_success"));
            });

            // The copy button is passed as a component option, so it appears next to the plain OK
            // option.
            Object[] options = {"OK", btnCopy};
            JOptionPane.showOptionDialog(SolvaTo_GUI.getInstance(), scroll,
                    factory.createMessageNew(basePath + "details_title"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.PLAIN_MESSAGE,
                    null, options, options[0]);
        });
        detailPanel.add(btnDetails, "gapleft 25");

        panel.add(detailPanel, "span 2, growx, gaptop 5");

        int result = JOptionPane.showConfirmDialog(
                SolvaTo_GUI.getInstance(),
                panel,
                factory.createMessageNew(basePath + "title"),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);

        // Only OK proceeds. Cancel or closing the window returns false, and the checkbox is saved
        // only on OK.
        if (result == JOptionPane.OK_OPTION) {
            if (dontShowAgain.isSelected()) {
                SystemPreferences.getInstance().setShowSyncConfirmDialog(false);
            }
            return true;
        }
        return false;
    }
}
