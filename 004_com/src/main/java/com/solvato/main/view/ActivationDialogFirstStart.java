/*
 * Shows a modal, fixed-size licence activation dialog with one shared instance. Its right side
 * switches matching content and button cards between an enter-key step, an invalid step and a
 * valid step. The user types a purchase id and picks a licence file. The activate button passes
 * both to the native player's key check, then compares the player properties it returns with the
 * current OS and app version. Only if every check passes is the chosen file copied over the stored
 * licence key file, the purchase id saved and the valid card shown. Otherwise the invalid card is
 * rebuilt from the failure flags, and every close path runs the application's close routine.
 */
package com.solvato.main.view;

import b.a.a.b_2;

import com.bley.java.io.FileOperations_HC;
import com.solvato.main.controls.ImportLicenceKeyFC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.options.AbstractButtonPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMS;
import com.solvato.util.Utils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class ActivationDialogFirstStart extends JDialog {
    /**
     * Created on the first getInstance call. Later calls return the same dialog and ignore their
     * frame argument, so the first caller's frame stays the owner.
     */
    private static ActivationDialogFirstStart instance;
    /**
     * Set by the browse button. It is null until a file is picked, and in that case an activate
     * click goes straight to the invalid card.
     */
    private File licenceFile = null;
    private UMSwingFactory_HC sf;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private MyUMJButton b_ok;
    private CardLayout cl_content;
    private CardLayout cl_buttons;
    private Logger logger = Logger.getLogger(getClass().getName());
    private UMJTextField tf_purchase_id;
    private UMJTextField tf_licence;
    /**
     * Reset to false at the start of each activate click and set true only after the key file copy
     * succeeds.
     */
    private boolean isActivated = false;
    /**
     * The invalid card reads these to add red reason lines. They start true, so the invalid card
     * built at construction lists no reason. Each flag is written only on the activate branch that
     * tests it.
     */
    private boolean validOS = true, validPUID = true, validMAX = true;

    public static ActivationDialogFirstStart getInstance(JFrame frame) {
        if (instance == null) {
            instance = new ActivationDialogFirstStart(frame);
        }
        return instance;
    }

    private ActivationDialogFirstStart(JFrame frame) throws HeadlessException {
        super(frame);
        sf = UMSwingFactory_HC.getUMInstance();
        // Being modal, showing the dialog blocks its caller until the dialog is hidden.
        setModal(true);
        setTitle(sf.createMessageNew("activation/jdialog/jlabel[@id='dialog_title']/text"));
        setSize(600, 340);
        setResizable(false);
        createGUI();
        // Centred on the main GUI window, not on the frame passed in.
        setLocationRelativeTo(SolvaTo_GUI.getInstance());
        // Closing from the title bar runs the application's close routine instead of only hiding
        // the dialog.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                StartSolvato.getInstance().closeSolvaTo();
            }
        });
    }

    private void createGUI() {
        double size[][] = {
                {163, -1},
                {-1, -3}};
        getContentPane().setLayout(new b_2(size));

        JPanel leftPanel = createLeftPanel();
        getContentPane().add(leftPanel, "0,0,0,1");

        contentPanel = createContentPanel();
        getContentPane().add(contentPanel, "1,0");

        buttonPanel = createButtonPanel();
        getContentPane().add(buttonPanel, "1,1");

        // Starts on the enter-key cards for both halves.
        showEnterKeyPanel();
    }

    private JPanel createLeftPanel() {
        // The Windows image is the default and is also kept when none of the OS checks match,
        // because the Windows branch is empty.
        String imgPath = "/res/pics/main/activation_windows.png";

        if (HC_OS.isWindows()) {
        } else if (HC_OS.isLinux()) {
            imgPath = "/res/pics/main/activation_linux.png";
        } else if (HC_OS.isMacOSX()) {
            imgPath = "/res/pics/main/activation_mac.png";
        }
        // The toolkit loads this image asynchronously. The MediaTracker wait below makes it ready
        // before the first paint.
        final Image img = Toolkit.getDefaultToolkit().createImage(getClass().getResource(imgPath));
        // Paints a white background, then the image at its natural size from the top-left corner.
        JPanel leftPanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                g.setColor(UMUIManager.white);
                g.fillRect(0, 0, getWidth(), getHeight());
                if (img != null) {
                    g.drawImage(img, 0, 0, null);
                }
            }
        };
        double hl = 30;
        double size[][] = {
                {-1},
                {80, hl, hl, hl, hl, hl, hl, hl}};
        b_2 layout = new b_2(size);
        leftPanel.setLayout(layout);
        // Blocks construction until the image has loaded. On an interrupt it only logs, and the
        // panel is returned anyway.
        MediaTracker mt = new MediaTracker(leftPanel);
        mt.addImage(img, 0);
        try {
            mt.waitForID(0);
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return leftPanel;
    }

    private JPanel createContentPanel() {
        JPanel contentPanel = new JPanel();
        contentPanel.setBackground(Color.white);
        cl_content = new CardLayout();
        contentPanel.setLayout(cl_content);
        // Only the "enter" and "invalid" cards exist at build time. The "valid" card is added by
        // the activate handler, because its text depends on the licence type queried after the key
        // check.
        contentPanel.add("enter", createEnterKeyContentPanel());
        contentPanel.add("invalid", createInvalidContentPanel());
        cl_content.first(contentPanel);
        return contentPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new AbstractButtonPanel();
        buttonPanel.setSize(370, 40);
        cl_buttons = new CardLayout();
        buttonPanel.setLayout(cl_buttons);
        // Button cards use the same names as the content cards, so the show methods switch both
        // halves together by one name.
        buttonPanel.add("enter", createEnterKeyButtonPanel());
        buttonPanel.add("valid", createValidButtonPanel());
        buttonPanel.add("invalid", createInvalidButtonPanel());
        cl_buttons.first(buttonPanel);
        return buttonPanel;
    }

    private JPanel createEnterKeyButtonPanel() {
        JPanel panel = new JPanel();
        b_ok = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='activate']");
        b_ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cleared first, so a failed or repeated attempt never reports an earlier success.
                isActivated = false;
                boolean valid = false;
                if (licenceFile != null) {
                    if (licenceFile.exists()) {
                        // The native check gets the file's absolute path and the trimmed purchase
                        // id. Code 1 accepts the key, and -11 clears validPUID, which adds the
                        // wrong purchase id line. Any other code leaves valid false and the flags
                        // unchanged, so the invalid card shows with no reason line added by this
                        // attempt.
                        int msgcode = NativeAudioPlayer.validateKey(licenceFile.getAbsolutePath(), tf_purchase_id.getText().trim());
                        if (msgcode == 1) {
                            valid = true;
                            validPUID = true;
                            // os und maximale Version überprüfen
                            Properties p = NativeAudioPlayer.getPlayerProperties();
                            // The property name comes from a decrypt call. The stored OS value
                            // must equal the current OS string exactly.
                            String os = p.getProperty(UMS.getInstance().decrypt("BRwxoDWB6io="));
                            if (os.equals(Utils.getCurrentOSString())) {
                                validOS = true;
                            } else {
                                validOS = false;
                            }

                            // The licence's maximum version property is checked against the
                            // running app version by Utils.isMaxVersionValid.
                            if (Utils.isMaxVersionValid(p.getProperty(UMS.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")), SystemPreferences.getInstance().getAppVersion())) {
                                validMAX = true;
                            } else {
                                validMAX = false;
                            }
                        } else if (msgcode == -11) {
                            validPUID = false;
                        }
                    }
                }

                // valid is true only on code 1, which is also the only path that refreshes validOS
                // and validMAX.
                if (valid && validOS && validPUID && validMAX) {
                    File oldLicenceFile = UMS.getInstance().getLicenceKeyFile();
                    // Overwrites the stored licence key file with the chosen file. If the copy
                    // fails, a no-write-rights message is shown with $dir replaced by the quoted
                    // licence directory, and the dialog stays on the enter cards so the user can
                    // retry.
                    if (FileOperations_HC.copyFile(licenceFile, oldLicenceFile)) {
                        // Stores -1 when the field is not a plain long; see getPurchaseID.
                        SystemPreferences.getInstance().setPurchaseID(getPurchaseID());
                        contentPanel.add("valid", createValidContentPanel());
                        // A professional licence also switches the preferences to the default
                        // professional skin.
                        if (NativeAudioPlayer.isProfessional()) {
                            SystemPreferences.getInstance().chooseDefaultUMProfessionalSkin();
                        }
                        isActivated = true;
                        showValidPanel();
                    } else {
                        String title = UMSwingFactory_HC.getUMInstance().createMessageNew("errors/jdialog[@id='no_write_rights2']/title");
                        String msg = UMSwingFactory_HC.getUMInstance().createMessageNew("errors/jdialog[@id='no_write_rights2']/message");
                        msg = msg.replace("$dir", "\"" + SystemPreferences.getInstance().getLicenceKeyDirectory() + "\"");
                        MyUMJOptionPane.showMessageDialog(instance, msg, title);
                    }
                } else {
                    showInvalidPanel();
                }
            }
        });
        // Stays disabled until both fields hold text. The key listener and the browse handler
        // enable it.
        b_ok.setEnabled(false);
        panel.add(b_ok);

        MyUMJButton b_purchase = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='purchase']");
        b_purchase.setEnabled(true);
        b_purchase.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String title = sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='purchase']/text");
                String msg = sf.createMessageNew("activation/messages/message[@id='open_website']");
                // The purchase page opens in the default browser only after the user answers yes.
                // URI or browser failures are logged and otherwise ignored.
                int ret = MyUMJOptionPane.showConfirmDialog(instance, msg, title, JOptionPane.YES_NO_OPTION);
                if (ret == JOptionPane.YES_OPTION) {
                    try {
                        Desktop.getDesktop().browse(new URI("http://www.vendor.example/index.php?c=cHVyY2hhc2U=&uma=4"));
                    } catch (URISyntaxException ex) {
                        logger.log(Level.WARNING, "", ex);
                    } catch (IOException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
            }
        });
        panel.add(b_purchase);
        MyUMJButton b_cancel = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='close_um']");
        b_cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                StartSolvato.getInstance().closeSolvaTo();
            }
        });
        panel.add(b_cancel);
        return panel;
    }

    /**
     * Parses the trimmed field with Long.valueOf. "  42 " gives 42 and "007" gives 7, while "",
     * "12a" or a value beyond the long range gives -1.
     */
    private long getPurchaseID() {
        long purchaseID = -1;
        try {
            purchaseID = Long.valueOf(tf_purchase_id.getText().trim());
        } catch (Exception e) {
        }
        return purchaseID;
    }

    /**
     * After a successful activation the only action left is closing, in line with the restart line
     * on the valid card.
     */
    private JPanel createValidButtonPanel() {
        JPanel panel = new JPanel();
        MyUMJButton b_close = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='close_um']");
        b_close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                StartSolvato.getInstance().closeSolvaTo();
            }
        });
        panel.add(b_close);
        return panel;
    }

    private JPanel createInvalidButtonPanel() {
        JPanel panel = new JPanel();
        // Back returns to the enter cards. Both fields keep their text and licenceFile is
        // unchanged, so the user can correct the purchase id and activate again.
        MyUMJButton b_back = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='back']");
        b_back.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showEnterKeyPanel();
            }
        });
        panel.add(b_back);
        MyUMJButton b_close = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='close_um']");
        b_close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                StartSolvato.getInstance().closeSolvaTo();
            }
        });
        panel.add(b_close);
        return panel;
    }

    private JPanel createEnterKeyContentPanel() {
        JPanel panel = new JPanel();
        panel.setBackground(Color.white);
        double size[][] = {
                {20, 100, 200, 5, -2, -1},
                {20, 180, 18, 5, 18, -1}};
        panel.setLayout(new b_2(size));

        String msg = sf.createMessageNew("activation/messages/message[@id='activation_message']");
        // The localized text is wrapped in a styled div, because the pane below renders it as HTML
        // and would otherwise use its default font.
        msg = "<div style=\"font-family:sans-serif;font-size:11pt;\">" + msg + "</div>";
        JTextPane pane = new JTextPane();
        pane.setEditable(false);
        pane.setContentType("text/html");
        pane.setText(msg);
        panel.add(pane, "1,1,5,1");

        UMJLabel l_purchase_id = sf.createUMJLabelNew("activation/jdialog/jlabel[@id='purchase_id']");
        panel.add(l_purchase_id, "1,2");
        tf_purchase_id = new UMJTextField();
        panel.add(tf_purchase_id, "2,2");


        UMJLabel l_licence = sf.createUMJLabelNew("activation/jdialog/jlabel[@id='licence']");
        panel.add(l_licence, "1,4");
        tf_licence = new UMJTextField();
        // Read-only, so only the browse handler fills it with the chosen file's path.
        tf_licence.setEditable(false);
        panel.add(tf_licence, "2,4");


        // Re-checked on every key release. The button is enabled only when the trimmed purchase id
        // and the licence path are both non-empty, so typing only spaces keeps it disabled.
        tf_purchase_id.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (tf_purchase_id.getText().trim().length() > 0 && tf_licence.getText().length() > 0) {
                    b_ok.setEnabled(true);
                } else {
                    b_ok.setEnabled(false);
                }
            }
        });

        MyUMJButton b_fc = sf.createUMJButtonNew("activation/jdialog/jbutton[@id='browse']");
        b_fc.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ImportLicenceKeyFC fc = new ImportLicenceKeyFC();
                // licenceFile is overwritten even when the chooser returns null. The field text
                // and the button state change only for a non-null file.
                licenceFile = fc.startSingleSelection(instance);
                if (licenceFile != null) {
                    tf_licence.setText(licenceFile.toString());
                    // This only enables the button and never disables it. Disabling is left to the
                    // purchase id key listener.
                    if (tf_purchase_id.getText().trim().length() > 0 && tf_licence.getText().length() > 0) {
                        b_ok.setEnabled(true);
                    }
                }
            }
        });
        panel.add(b_fc, "4,4");
        return panel;
    }

    private JPanel createInvalidContentPanel() {
        JPanel panel = new JPanel();
        panel.setBackground(Color.white);
        double size[][] = {
                {20, -1, 20},
                {20, -1, 20}};
        panel.setLayout(new b_2(size));

        String msg = sf.createMessageNew("activation/messages/message[@id='nonvalid_message']");
        // Builds the base message plus a break, then one bold red line for each false flag, in the
        // order purchase id, OS, version.
        msg = "<div style=\"font-family:sans-serif;font-size:11pt;\">" + msg + "</div>" + "<br>";

        if (!validPUID) {
            msg += "<div style=\"font-family:sans-serif;font-size:11pt;color:red;\"><b>" + sf.createMessageNew("activation/messages/message[@id='wrong_puid']") + "</b></div>";
        }
        if (!validOS) {
            msg += "<div style=\"font-family:sans-serif;font-size:11pt;color:red;\"><b>" + sf.createMessageNew("activation/messages/message[@id='wrong_os']") + "</b></div>";
        }

        if (!validMAX) {
            msg += "<div style=\"font-family:sans-serif;font-size:11pt;color:red;\"><b>" + sf.createMessageNew("activation/messages/message[@id='wrong_version_number']") + "</b></div>";
        }

        JTextPane pane = new JTextPane();
        pane.setEditable(false);
        pane.setContentType("text/html");
        pane.setText(msg);
        panel.add(pane, "1,1");
        return panel;
    }

    private JPanel createValidContentPanel() {
        JPanel panel = new JPanel();
        panel.setBackground(Color.white);
        double size[][] = {
                {20, -1, 20},
                {20, -1, 20}};
        panel.setLayout(new b_2(size));

        String msg;
        // The licence type is tested in the order professional, basic, type 4 or pro demo, and
        // free as the fallback; the first match picks the message.
        if (NativeAudioPlayer.isProfessional()) {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_professional']");
        } else if (NativeAudioPlayer.isBasic()) {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_basic']");
        } else if (NativeAudioPlayer.isLicenseType4() || NativeAudioPlayer.isProDemoLicense()) {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_professional_demo']");
        } else {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_free']");
        }
        msg = "<div style=\"font-family:sans-serif;font-size:11pt;\">" + msg + "</div>";
        // A bold restart line is always appended below the type message.
        msg += "<br>" + "<div style=\"font-family:sans-serif;font-size:11pt;\"><b>" + sf.createMessageNew("activation/messages/message[@id='restart']") + "</b></div>";
        JTextPane pane = new JTextPane();
        pane.setEditable(false);
        pane.setContentType("text/html");
        pane.setText(msg);
        panel.add(pane, "1,1");
        return panel;
    }

    private void showInvalidPanel() {
        // Rebuilt on each call so the card reflects the current flags. validate lays out the newly
        // added card before it is shown.
        contentPanel.add("invalid", createInvalidContentPanel());
        contentPanel.validate();
        cl_content.show(contentPanel, "invalid");
        cl_buttons.show(buttonPanel, "invalid");
    }

    private void showValidPanel() {
        // The "valid" card exists only after the activate handler has added it, and this is called
        // only right after that add.
        cl_content.show(contentPanel, "valid");
        cl_buttons.show(buttonPanel, "valid");
    }

    private void showEnterKeyPanel() {
        cl_content.show(contentPanel, "enter");
        cl_buttons.show(buttonPanel, "enter");
    }

    /**
     * True only when the most recent activate click copied the key file successfully.
     */
    public boolean isActivated() {
        return isActivated;
    }
}
