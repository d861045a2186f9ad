/*
 * Shows a dialog that asks the user to restart the application, with Restart and Later buttons. ok
 * disposes the dialog and calls restartSolvaTo. cancel is reached from Later, from the window
 * close button and from the failure view's OK button, and it runs actionIfPostponed. showCentered
 * places the dialog in the middle of the monitor last stored in SystemPreferences and keeps it on
 * top. showFailure replaces the content with a failure message and a single OK button, then shows
 * it the same way.
 */
package com.solvato.options;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.MonitorUtils;

import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXLabel;

public class RestartDialog extends UMJDialog {

  private UMJLabel lHeadline;
  private JXLabel lText;
  private UMJLabel lIcon;
  private UMJButton bRestart;
  private UMJButton bOk;
  /**
   * Set by the caller and run at most once by cancel, which clears it first.
   */
  Runnable actionIfPostponed;

  public RestartDialog() throws HeadlessException {
    super(SolvaTo_GUI.getInstance());

    lHeadline = new UMJLabel("");
    SwingFactory_HC.getInstance().updateJLabelNew(lHeadline, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='headline']");
    lHeadline.setFont(lHeadline.getFont().deriveFont(Font.BOLD));

    lText = new JXLabel();
    SwingFactory_HC.getInstance().updateJLabelNew(lText, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='message']");
    lText.setFont(lText.getFont().deriveFont(11f));
    lText.setLineWrap(true);

    // The 128x128 app icon is scaled to 64x64 whenever its size differs, so a 128-pixel image ends
    // up half size.
    ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_128x128.png"), "Solvato");
    if (icon.getImage() != null) {
      if (icon.getIconWidth() != 64 || icon.getIconHeight() != 64) {
        Image scaledImage = icon.getImage().getScaledInstance(64, 64, Image.SCALE_SMOOTH);
        icon = new ImageIcon(scaledImage, "Solvato");
      }
    } else {
      // If there is no image, an empty icon is used so the label still gets an icon object.
      icon = new ImageIcon();
    }
    lIcon = new UMJLabel(icon);

    bRestart = new UMJButton();
    SwingFactory_HC.getInstance().updateJButtonNew(bRestart, "setup/dialogs/dialog[@id='restart_um']/jbutton[@id='restart']");
    bRestart.addActionListener(event -> ok());

    UMJButton bLater = new UMJButton();
    SwingFactory_HC.getInstance().updateJButtonNew(bLater, "setup/dialogs/dialog[@id='restart_um']/jbutton[@id='later']");
    bLater.addActionListener(event -> cancel());

    // The first column is fixed at 80 pixels for the icon, which spans the three rows. skip 1 puts
    // the text and buttons under the headline in the second column.
    setLayout(new MyMigLayout("w :350:", "[80!][]", "[]"));
    add(lIcon, "spany 3");
    add(lHeadline, "");
    add(lText, "newline, skip 1, gaptop 5, w 10:400:");
    JPanel pButton = new JPanel();
    pButton.setLayout(new MyMigLayout("ins 0", "", ""));
    // Both buttons share one cell, and their ok and cancel tags let MigLayout order them as the
    // platform expects.
    pButton.add(bRestart, "tag ok, cell 0 0");
    pButton.add(bLater, "tag cancel, cell 0 0");
    add(pButton, "newline, skip 1, gaptop 10, gapbottom 15");
    pack();

    setLocationRelativeTo(SolvaTo_GUI.getInstance());
    // Pressing Enter triggers Restart.
    getRootPane().setDefaultButton(bRestart);

    // The window is not disposed automatically when closed; the close goes through cancel so the
    // postponed action still runs.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      private RestartDialog dialog;

      {
        dialog = RestartDialog.this;
      }

      @Override
      public void windowClosing(WindowEvent e) {
        dialog.cancel();
      }
    });

  }

  @Override
  public void cancel() {
    dispose();
    // The field is cleared before the action runs, so a second cancel cannot run it again, even if
    // the action throws.
    final Runnable whenCanceled = actionIfPostponed;
    actionIfPostponed = null;
    if (whenCanceled != null) {
      try {
        whenCanceled.run();
      } catch (Throwable throwable) {
        logger.log(Level.WARNING, "Postponed restart action failed", throwable);
      }
    }
  }

  @Override
  public void ok() {
    // Restarting does not run actionIfPostponed.
    dispose();
    SolvaTo_GUI.getInstance().restartSolvaTo();
  }

  /**
   * Shows the dialog centered on the last used monitor and brings it to front.
   */
  public final void showCentered() {
    SystemPreferences preferences = SystemPreferences.getInstance();
    GraphicsDevice monitor = MonitorUtils.getMonitorForID(preferences.getLastMonitorID());
    Rectangle bounds = monitor.getDefaultConfiguration().getBounds();
    // Centers the dialog on the monitor's bounds. For example, x 1920, width 2560 and dialog width
    // 400 give 1920 + 1080 = 3000.
    int x = bounds.x + (bounds.width - getWidth()) / 2;
    int y = bounds.y + (bounds.height - getHeight()) / 2;
    setLocation(x, y);
    setAlwaysOnTop(true);
    setVisible(true);
  }

  /**
   * Rebuilds the whole content pane; if the file is null, the logged path is empty.
   */
  private void buildFailureView(File applicationFile) throws IOException {
    String path = "";
    if (applicationFile != null) {
      path = applicationFile.getAbsolutePath();
    }
    logger.info(String.format("Couldn't restart App from %s", path));
    lHeadline = new UMJLabel("");
    SwingFactory_HC.getInstance().updateJLabelNew(lHeadline, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='headline']");
    lHeadline.setFont(lHeadline.getFont().deriveFont(Font.BOLD));

    lText = new JXLabel();
    String msg = "";
    lText.setText(msg);
    SwingFactory_HC.getInstance().updateJLabelNew(lText, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='failed_restarting']");
    lText.setFont(lText.getFont().deriveFont(11f));
    lText.setLineWrap(true);

    // requireNonNull throws if the resource is absent. If ImageIO.read returns null, lIcon keeps
    // the label from the constructor.
    Image icon = ImageIO.read(Objects.requireNonNull(RestartDialog.class.getResource("/res/pics/icon/app_icon_64x64.png")));
    if (icon != null) {
      if (icon.getWidth(null) != 64 || icon.getHeight(null) != 64) {
        icon = icon.getScaledInstance(64, 64, Image.SCALE_SMOOTH);
      }
      lIcon = new UMJLabel(new ImageIcon(icon));
    }

    bOk = new UMJButton();
    SwingFactory_HC.getInstance().updateJButtonNew(bOk, "general/jbutton[@id='ok']");
    bOk.addActionListener(e -> cancel());

    // The old content is removed before the new layout is installed.
    getContentPane().removeAll();
    setLayout(new MyMigLayout("w :380:", "[80!][]", "[]"));
    add(lIcon, "spany 3");
    add(lHeadline, "");
    add(lText, "newline, skip 1, gaptop 5, w 10:400:");
    JPanel pButton = new JPanel();
    pButton.setLayout(new MyMigLayout("ins 0", "", ""));
    pButton.add(bOk, "tag ok, cell 0 0");
    add(pButton, "newline, skip 1, gaptop 10, gapbottom 15");
    pack();

    setLocationRelativeTo(SolvaTo_GUI.getInstance());
    getRootPane().setDefaultButton(bOk);
  }

  /**
   * Shows {@link RestartDialog} in failure mode and brings it to front.
   *
   * @param applicationFile application that could not be restarted, may be null
   * @see #buildFailureView(File)
   */
  public final void showFailure(File applicationFile) {
    // A failed icon read is rethrown as an unchecked exception, and the dialog is not shown.
    try {
      buildFailureView(applicationFile);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    showCentered();
  }
}
