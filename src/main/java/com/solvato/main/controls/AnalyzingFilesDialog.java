/*
 * Non-modal progress window for analyzing a fixed number of files, built once in the constructor.
 * Callers drive it from outside: showCurrentFile names the file in progress, and updateProgress
 * moves the overall bar and its done/total text. getProgressBar exposes a second bar that only the
 * caller updates. The dialog disposes itself once updateProgress reports every file done; the
 * Cancel button and the window's close box do the same.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.widgets.filearchive.TrackEntry;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class AnalyzingFilesDialog extends JDialog {
    private JProgressBar progressBar;
    private int fileCount;
    private AntiAliasedLabel statusLabel;
    private JProgressBar analysisProgressBar;
    private String analyzedFormat;
    private String analyzingText;

    public AnalyzingFilesDialog(JFrame owner, int fileCount) {
        super(owner);
        this.fileCount = fileCount;
        initUI();
        setLocationRelativeTo(owner);
    }
    
    public JProgressBar getProgressBar() {return progressBar;}

    /**
     * Shared by the Cancel button and the window-close listener; it only disposes the dialog.
     */
    private void closeDialog() {
        this.dispose();
    }
    
    private void buildLayout() {
        SwingFactory_HC f = SwingFactory_HC.getInstance();
        setTitle(f.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/title"));
        JPanel panel = new JPanel();
        // One filling column with seven rows, matching the "0,row" constraints below: top label, a
        // 10px gap, status label, two 22px progress bars, a 20px gap and the Cancel button.
        double[][] table = {{TableLayout.FILL},
                            {TableLayout.PREFERRED, 10, TableLayout.PREFERRED, 22, 22, 20, TableLayout.PREFERRED}};
        TableLayout layout = new TableLayout(table);
        layout.setVGap(2);
        panel.setLayout(layout);
        String newLabelText = f.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_x_files']");
        // The localized text carries a $1 placeholder that becomes the total file count.
        newLabelText = newLabelText.replace("$1", String.valueOf(fileCount));
        AntiAliasedLabel topLabel = new AntiAliasedLabel(newLabelText);
        panel.add(topLabel, "0,0");
        statusLabel = new AntiAliasedLabel();
        panel.add(statusLabel, "0,2");
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL,0,100);
        progressBar.setStringPainted(true);
        panel.add(progressBar, "0,3");
        analysisProgressBar = new JProgressBar(JProgressBar.HORIZONTAL,0,100);
        analysisProgressBar.setStringPainted(true);
        panel.add(analysisProgressBar, "0,4");
        ShortcutButton cancelButton = new ShortcutButton(f.createMessageNew("general/b_cancel/label"));

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                closeDialog();
            }
        });

        panel.add(cancelButton, "0,6");
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(panel);
        setSize(500, 210);
        analyzedFormat = f.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='x_files_analyzed']");
        analyzingText = f.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing']");
        // This call must stay after analyzedFormat is loaded, because updateProgress calls replace
        // on it.
        updateProgress(0);
    }

    private void initUI() {
        buildLayout();

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                closeDialog();
            }
        });
    }
    
    public void showCurrentFile(TrackEntry trackEntry) {
        statusLabel.setText(analyzingText.concat(" ").concat(trackEntry.getPath()));
    }

    public void updateProgress(int analyzedCount) {
        // The percentage uses integer division and truncates: 10 of 40 gives 25, and 1 of 3 gives
        // 33.
        int progressOverAll = analyzedCount*100/fileCount;
        analysisProgressBar.setValue(progressOverAll);
        // With 10 of 40, the $1 in the localized format becomes "10/40".
        String infoText = analyzedFormat.replace("$1", String.valueOf(analyzedCount) + "/" + String.valueOf(fileCount));
        analysisProgressBar.setString(infoText);
        // The value reaches 100 once analyzedCount reaches fileCount, so the caller's final update
        // also closes the window.
        if (progressOverAll >= 100) dispose();
    }
}
