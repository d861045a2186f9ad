/*
 * Shows a progress dialog for a task that adds files to the file archive, driven by the task's
 * property change events. A "state_update" event carries the current file and count, which update
 * the directory label, file label and progress bar. A "progress_max" event sizes the bar, shows
 * the dialog and starts a one-second timer that refreshes elapsed and remaining time. The task's
 * done event stops the timer and disposes the dialog. The cancel button, window close and the
 * dialog's cancel action only flag the task as cancelled. The dialog therefore stays open until
 * the task reports done.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.main.controls.UMTask2;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.util.MathAverage_HC;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.PinstripePainter;

public class Dialog_AddFiles extends JXPanel implements PropertyChangeListener {

/**
 * Receives each projected total duration from updateTimeLabels. The remaining time shown comes
 * from its getQuadradicMedian, not from the latest projection alone.
 */
private MathAverage_HC durationAverage;

private UMTask2 task;
private String titleTemplate = "Adding {noOfFiles} Files...";
private JXLabel fileLabel;
private JXLabel dirValueLabel;
private JXLabel fileValueLabel;
private JProgressBar progressBar;
private UMJDialog dialog;

private UMJLabel dirLabel;
private JXLabel elapsedLabel;
private JXLabel remainingLabel;

private String progressTemplate;
private String executionTimeTemplate;
private String remainingTimeTemplate;

private JXLabel titleLabel;
private SwingFactory_HC swingFactory;
private Timer timer;

/**
 * Reset in startProgress; elapsed time is measured from it.
 */
private long startTime = 0;


public Dialog_AddFiles(UMTask2 _task) throws HeadlessException {
        durationAverage = new MathAverage_HC(2);
        swingFactory = SwingFactory_HC.getInstance();
        task = _task;
        // The task must not fire events before the constructor finishes, because propertyChange
        // uses the labels and the dialog built below.
        task.addPropertyChangeListener(this);

        titleTemplate = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='add_files_to_fa']/title");
        progressTemplate = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='add_files_to_fa']/jlabel[@id='current_file']/text");
        executionTimeTemplate = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='add_files_to_fa']/message[@id='execution_time']");
        remainingTimeTemplate = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='add_files_to_fa']/message[@id='remaining_duration']");

        // The dialog's own cancel action goes through cancelTask, the same as the button and the
        // window close.
        dialog = new UMJDialog(Swing_HC.getTopFrame()) {
        @Override
        public void cancel() {
                cancelTask();
                }

        @Override
        public void ok() {
                // Do nothing since this dialog has no ok button.
                }
        };

        // The count placeholder is replaced by nothing, so the title never shows a number.
        dialog.setTitle(titleTemplate.replace("{noOfFiles}", ""));

        // Closing the window neither hides nor disposes the dialog. It only requests cancellation,
        // and the dialog is disposed when the task reports done.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
                cancelTask();
                }
        });

        dialog.setSize(500, 400);

        buildComponents();

        dialog.add(this);
        dialog.packHeight();
        dialog.setLocationRelativeTo(null);
        }

private void buildComponents() {
        titleLabel = new JXLabel(dialog.getTitle());

        dirLabel = new UMJLabel();
        swingFactory.updateJLabelNew(dirLabel, "filearchive/dialogs/dialog[@id='add_files_to_fa']/jlabel[@id='current_dir']");

        dirValueLabel = new JXLabel();

        fileLabel = new JXLabel();
        fileValueLabel = new JXLabel();

        progressBar = new UMJProgressBar();
        progressBar.setStringPainted(true);

        elapsedLabel = new JXLabel(executionTimeTemplate);
        elapsedLabel.setFont(elapsedLabel.getFont().deriveFont((float) 11));
        elapsedLabel.setForeground(new java.awt.Color(0x55, 0x55, 0x55));

        remainingLabel = new JXLabel(remainingTimeTemplate);
        remainingLabel.setFont(elapsedLabel.getFont().deriveFont((float) 11));
        remainingLabel.setForeground(new java.awt.Color(0x55, 0x55, 0x55));

        JLabel l_sep = new JLabel("/");
        l_sep.setFont(remainingLabel.getFont());
        l_sep.setForeground(remainingLabel.getForeground());

        // The push gaps centre elapsed, slash and remaining in the row, with fixed 5 px gaps
        // between them.
        JXPanel timePanel = new JXPanel(new MyMigLayout("fill, insets 0", "push[]5![]5![]push", ""));
        timePanel.setOpaque(false);
        timePanel.add(elapsedLabel, "");
        timePanel.add(l_sep);
        timePanel.add(remainingLabel, "");

        JXButton b_cancel = new JXButton();
        swingFactory.updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
        b_cancel.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
                cancelTask();
                }
        });

        setBorder(UMBorderFactory.createTitledBorder(dialog.getTitle(), this));

        JPanel p_dir = new JPanel(new MyMigLayout("insets 0", "", ""));
        p_dir.setOpaque(false);
        p_dir.add(dirLabel);
        p_dir.add(dirValueLabel);

        JPanel p_file = new JPanel(new MyMigLayout("insets 0", "", ""));
        p_file.setOpaque(false);
        p_file.add(fileLabel);
        p_file.add(fileValueLabel);

        // Two columns: the progress bar grows in the first with the cancel button beside it. The
        // directory, file and time rows span both columns.
        setLayout(new MyMigLayout("insets 10,fill", "[fill,grow][]", "[]"));
        add(p_dir, "span 2 0, wmin 10");
        add(p_file, "newline, span 2 0, wmin 10");
        add(progressBar, "newline, grow");
        add(b_cancel, "");
        add(timePanel, "newline, grow,gapbottom 10");
        }

private void cancelTask() {
        task.setTaskCanceled(true);
        }

public void setCurrentDirectory(String dir) {
        dirValueLabel.setText(dir);
        }

public void setCurrentFile(String dir) {
        fileValueLabel.setText(dir);
        }

/**
 * Paints the UI background colour first and a black gradient matte over it, with antialiasing on.
 */
private AbstractPainter createBackgroundPainter() {
        MattePainter painter = new MattePainter();

        GradientPaint gp = new GradientPaint(0, 0, Color.black, 0, 37, Color.black);
        painter.setFillPaint(gp);

        PinstripePainter stripes = new PinstripePainter();
        stripes.setPaint(new Color(1.0f, 1.0f, 1.0f, .17f));
        stripes.setSpacing(5.0);

        MattePainter matte = new MattePainter(UMUIManager.BACKGROUND_COLOR);

        CompoundPainter painter1 = new CompoundPainter(matte, painter);
        painter1.setAntialiasing(true);

        return painter1;
        }

@Override
public void propertyChange(PropertyChangeEvent evt) {
        // The new value must be a Task_AddingFilesStateObject with a non-null file, since its
        // parent and name are read.
        if (evt.getPropertyName().equals("state_update")) {
                Task_AddingFilesStateObject stateObject = (Task_AddingFilesStateObject) evt.getNewValue();
                setCurrentDirectory(stateObject.file.getParent());

                String file = String.valueOf(stateObject.progress);
                // With a known maximum the label gets, for example, 12/40; otherwise it gets just
                // 12.
                if (task.getProgressMax() > 0) {
                        file = file + "/" + task.getProgressMax();
                        }
                fileLabel.setText(progressTemplate.replace("{progress}", file));
                setCurrentFile(stateObject.file.getName());

                // A value above the bar's maximum is ignored, and the bar keeps its last value.
                if (stateObject.progress <= progressBar.getMaximum()) {
                        progressBar.setValue(stateObject.progress);
                        }
        } else if (!Swing_HC.isTaskStarted(evt)) {
                if (Swing_HC.isTaskDone(evt)) {
                        closeDialog();
                        } else if (evt.getPropertyName().equals("progress_max")) {
                        // A maximum not above the bar's minimum hides the bar, since no fraction
                        // of it could be shown.
                        if (task.getProgressMax() > progressBar.getMinimum()) {
                                progressBar.setVisible(true);
                                progressBar.setMaximum(task.getProgressMax());
                        } else {
                                progressBar.setVisible(false);
                        }
                        dialog.setTitle(titleTemplate.replace("{noOfFiles}", ""));
                        titleLabel.setText(dialog.getTitle());
                        // Each "progress_max" event resets the start time and restarts the timer,
                        // so elapsed time counts from the latest one.
                        startProgress();
                        }
                }
        }

private void updateTimeLabels() {
        // Projects the total from the fraction done: 30000 ms elapsed at value 25 of 100 gives
        // 30000 * 100 / 25 = 120000 ms. Remaining is the averaged total minus elapsed, 90000 ms
        // when the average equals that projection.
        long timeDiff = System.currentTimeMillis() - startTime;
        elapsedLabel.setText(executionTimeTemplate + " " + formatDuration(timeDiff));
        int v = progressBar.getValue();
        // A value of 0 would divide by zero. The bar stays at 0 until the first state update, so
        // the remaining label is empty until then.
        if (v > 0 && v <= progressBar.getMaximum()) {
                long totalTime = timeDiff * progressBar.getMaximum() / v;
                durationAverage.addNumber(totalTime);
                long timeRemain2 = (long) (durationAverage.getQuadradicMedian() - timeDiff);
                remainingLabel.setText(remainingTimeTemplate + " ~" + formatDuration(timeRemain2));
                } else {
                remainingLabel.setText("");
                }
        }

/**
 * Rounds to the nearest second, then shows mm:ss below an hour and hh:mm:ss from an hour on. For
 * example, 1500 ms gives 00:02 and 3725000 ms gives 01:02:05.
 */
private static String formatDuration(long milliseconds) {
        int seconds = (int) ((milliseconds + 500) / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        if (hours > 0) {
                return String.format("%02d:%02d:%02d", hours, minutes % 60, seconds % 60);
                } else {
                return String.format("%02d:%02d", minutes % 60, seconds % 60);
                }
        }

private void startProgress() {
        if (timer == null) {
                // Created once and reused on later restarts. The zero initial delay refreshes the
                // labels at once, then every second on the Swing event thread.
                timer = new Timer(1000, createUpdater());
                timer.setInitialDelay(0);
                timer.setRepeats(true);
                }
        startTime = System.currentTimeMillis();
        timer.restart();
        dialog.setVisible(true);
        }

private ActionListener createUpdater() {
        return new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent e) {
                     updateTimeLabels();
                     }
           };
        }

private void closeDialog() {
        // The timer is still null if the done event arrives before any "progress_max" event.
        if (timer != null) {
                timer.stop();
                }
        dialog.dispose();
        }

}
