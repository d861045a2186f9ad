package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.ShortcutButton;

import info.clearthought.layout.TableLayout;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Provides a dialog which shows the progress of harddisks scanning.
 *
 */
public final class HarddiskScanDialog extends JDialog {

    /**
     * Set only by cancel() and never reset, so once closed, the dialog reports cancelled for good.
     */
    private boolean cancelled = false;
    private AntiAliasedLabel filesFoundLabel;
    private AntiAliasedLabel dirsScannedLabel;


    /**
     * Creates a new HarddiskScanDialog object.
     *
     * @throws HeadlessException
     */
    public HarddiskScanDialog() throws HeadlessException {
        // This constructor adds no window-closing listener, so closing the window does not set
        // cancelled. The dialog is also not centred.
        buildUi();
    }


    /**
     * Creates a new HarddiskScanDialog object.
     *
     * @param owner The owner frame.
     */
    public HarddiskScanDialog(JFrame owner) {
        super(owner);

        buildUi();

        // Closing the window counts as cancelling, the same as the button.
        addWindowListener(new WindowAdapter () {
                @Override
                public final void windowClosing(WindowEvent e) {
                    cancel();
                }
            });

        // Runs after pack() in buildUi, so the final size is known; null centres the dialog on the
        // screen.
        setLocationRelativeTo(null);
    }


    // build user interface
    private void buildUi() {
        SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
        String scan300pix = swingFactory.createMessageNew("general/dialogs/dialog[@id='harddisk_scanning']/message[@id='main_message']");
        String cancel = swingFactory.createMessageNew("general/b_cancel/label");
        String title = swingFactory.createMessageNew("general/dialogs/dialog[@id='harddisk_scanning']/title");
        String discFoundLabel = swingFactory.createMessageNew("general/dialogs/dialog[@id='harddisk_scanning']/jlabel[@id='files_found']");
        String dirsScannedLabelText = swingFactory.createMessageNew("general/dialogs/dialog[@id='harddisk_scanning']/jlabel[@id='dirs_scanned']");

        this.setTitle(title);

        JPanel mainPanel = new JPanel();
        double borderSpacer = 20;
        // One filling column. Rows: 0 message, 1 gap, 2 progress bar, 3 gap, 4 dirs count, 5 files
        // count, 6 gap, 7 cancel button. Constraints read column,row.
        double[][] mainLay = {{TableLayout.FILL}, 
                              {TableLayout.PREFERRED, borderSpacer,
                               TableLayout.PREFERRED, borderSpacer,
                               TableLayout.PREFERRED, TableLayout.PREFERRED, 
                               borderSpacer,
                               TableLayout.PREFERRED}};

        mainPanel.setLayout(new TableLayout(mainLay));

        // message
        AntiAliasedLabel polishingLabel = new AntiAliasedLabel(scan300pix);
        mainPanel.add(polishingLabel, "0,0");

        // progress bar
        JProgressBar progbar = new JProgressBar(JProgressBar.HORIZONTAL);
        // Indeterminate, so the bar shows activity only; numbers appear through the two counters.
        progbar.setIndeterminate(true);
        mainPanel.add(progbar, "0,2");

        // dirs scanned display
        double[][] dirsDispLay = {{TableLayout.PREFERRED, 10, TableLayout.FILL},
                                  {TableLayout.PREFERRED}};
        // Caption, 10-pixel gap, then the value filling the rest; the value sits in column 2.
        JPanel dirsDisplay = new JPanel(new TableLayout(dirsDispLay));
        AntiAliasedLabel dirsScannedLabel1 = new AntiAliasedLabel(dirsScannedLabelText);
        dirsScannedLabel = new AntiAliasedLabel("");
        dirsDisplay.add(dirsScannedLabel1, "0,0");
        dirsDisplay.add(dirsScannedLabel, "2,0");
        mainPanel.add(dirsDisplay, "0,4");

        // files found display
        double[][] discDispLay = {{TableLayout.PREFERRED, 10, TableLayout.FILL},
                                  {TableLayout.PREFERRED}};
        JPanel discDisplay = new JPanel(new TableLayout(discDispLay));
        AntiAliasedLabel discFoundAntiAliasedLabel = new AntiAliasedLabel(discFoundLabel);
        filesFoundLabel = new AntiAliasedLabel("");
        discDisplay.add(discFoundAntiAliasedLabel, "0,0");
        discDisplay.add(filesFoundLabel, "2,0");
        mainPanel.add(discDisplay, "0,5");
        
        // cancel button
        ShortcutButton cancel_button = new ShortcutButton(cancel);
        cancel_button.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });
        mainPanel.add(cancel_button, "0,7");
        
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        add(mainPanel);
        // Sized once here, while both counters are still empty.
        pack();
    }


    // called when the user cancels the dialog box
    private void cancel() {
        // The flag is set before dispose, so it already holds when the window closes.
        cancelled = true;
        dispose();
    }


    /**
     * Checks if the operation has been cancelled.
     *
     * @return <code>true</code> if the operation has been cancelled, otherwise
     *         <code>false</code>.
     */
    public final boolean isCancelled() {
        return cancelled;
    }


    /**
     * Sets the number of found files on the disc.
     *
     * @param discFilesFound The number of files found so far.
     */
    public final void setFilesFound(int discFilesFound) {
        // Swing components are meant to be changed on the event dispatch thread.
        filesFoundLabel.setText(String.valueOf(discFilesFound));
    }


    /**
     * Sets the number of scanned directories on the disc.
     *
     * @param dirsScanned The scanned dirs on the disc up to now.
     */
    public final void setDirsScanned(int dirsScanned) {
        dirsScannedLabel.setText(String.valueOf(dirsScanned));
    }
}
