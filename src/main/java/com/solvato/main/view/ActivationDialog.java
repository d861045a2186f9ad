/*
 * Runs the modal licence-activation window, which swaps one of several content panels into the
 * same dialog: a licence-info panel, a key-entry panel, and success or failure panels. The
 * constructor builds the base frame and picks the first panel from whether a key path was passed
 * in and whether the installed key passes PlayerFmod4.skfu as a non-demo edition. On the key-entry
 * panel the user picks a key file through a native chooser on a background worker; the order
 * number is filled from the file name, and the activate button is enabled once both fields hold
 * text. activate() checks the chosen file with skfu, records each failed check in the valid*
 * flags, copies the key into place and shows the matching result panel. Every close path goes
 * through closeActivationDialog, which quits the application instead of disposing while
 * quitOnNextClose is set.
 */
package com.solvato.main.view;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.license.LoginManager;
import com.solvato.license.LoginOrigin;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
import com.solvato.util.PNGDKeys;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXEditorPane;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.ImagePainter;

/**
 * Dialog for free versions or for entering the licence via Main Menu / Dialog -> Activation.
 */
public class ActivationDialog extends UMInfoDialog_AC {

    /**
     * Matches a whole key file name and captures in group 2 the digit run that sits right before
     * the dot and the key extension, after a '-' or '_' and optional spaces. For example "licence_
     * 4711.<ext>" yields "4711", and "a_1-234.<ext>" yields "234" because the lazy prefix keeps
     * growing until the rest matches. Case is ignored, so an upper-case extension also matches.
     */
    private static Pattern orderNumberParsingPattern = Pattern.compile(".*?(-|_)\\s*(\\d+)\\."
            + FilenameExtensionFilterEnum.UMKEY.getFirstExtension(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * The one shared dialog, created lazily by getInstance; activate() and purchase() also use it
     * as the parent of their message boxes.
     */
    private static ActivationDialog instance;

    /**
     * Factory that turns the path-like message keys used throughout this class into localized
     * texts and button or label settings.
     */
    SwingFactory_HC sf;

    /**
     * Set only when the constructor gets a key path. It decides whether the success panel offers a
     * plain start (dispose) or a restart, and whether the restart note is added to the success
     * text.
     */
    private boolean isActivationOnStartup = false;

    /**
     * Key file chosen for activation, or null if none. It is set by the constructor, browse() and
     * activateWithUM5KEYFile, and activate() uses it only if it exists on disk.
     */
    File licenceFile = null;

    /**
     * Recreated on every showEnterKeyPanel call, so it always refers to the field on the panel
     * shown last; it cannot be typed into and gets its text from browse().
     */
    UMJTextField tf_licenceKey;

    /**
     * Also recreated with each key-entry panel and prefilled from orderNumberTMP; getPurchaseID
     * parses its trimmed text.
     */
    UMJTextField tf_orderNumber;

    /**
     * Recreated with each key-entry panel and enabled only once both text fields hold text.
     */
    UMJButton b_activate;
    /**
     * Becomes true only after a key passed every check and was copied into place; closing the
     * window then quits the whole application.
     */
    boolean isActivated = false;

    /**
     * Result of the operating-system check in the last activate() call. It starts true, and
     * getInvalidLicenceMessage adds a red warning line for it when false.
     */
    private boolean validOS = true;

    /**
     * Set false only when skfu returns -11 and reset to true on code 1, so any other code keeps
     * its earlier value.
     */
    private boolean validPUID = true;
    /**
     * Result of comparing the key's version limit with the running app version; it is reassigned
     * only when skfu returns 1.
     */
    private boolean validMAX = true;
    private UMJButton b_changeLicence;
    /**
     * Text pane of the failure panel, filled with the HTML from getInvalidLicenceMessage.
     */
    private JTextPane invalidContentPanelTextPane;
    /**
     * Text restored into the order field when the key-entry panel is rebuilt, e.g. after Back on
     * the failure panel. activate() stores getPurchaseID's result here, so unparsable input comes
     * back as "-1".
     */
    private String orderNumberTMP = "";
    /**
     * Path restored into the key field when the key-entry panel is rebuilt; set by the constructor
     * and by activate() when the chosen file exists.
     */
    private String licenceFileTMP = "";
    /**
     * One-shot flag: the next closeActivationDialog call clears it and quits the application
     * instead of disposing the dialog.
     */
    private boolean quitOnNextClose = false;

    /**
     * Appearance captured whenever showEnterKeyPanel builds its headline, and used by both message
     * builders; it stays false until that method has run.
     */
    private boolean darkMode = false;

    /**
     * Guards creation of the shared instance in getInstance.
     */
    private static final Object lock = new Object();

    /**
     * A non-null um5keyFile puts the dialog into start-up mode and preselects that file; a null
     * one leaves the user to choose a key file.
     */
    private ActivationDialog(Frame owner, String um5keyFile) throws HeadlessException {
        super(owner);

        if (um5keyFile != null) {
            licenceFile = new File(um5keyFile);
            licenceFileTMP = um5keyFile;
            isActivationOnStartup = true;
        }
        sf = UMSwingFactory_HC.getUMInstance();
        setModal(true);
        setTitle(sf.createMessageNew("activation/jdialog/jlabel[@id='dialog_title']"));
        // Must run before pack() so that the size is computed from the first content panel.
        createGUI();
        // A window close after successful activation quits the application; otherwise it goes
        // through the same path as the Close buttons, which still honours quitOnNextClose.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (isActivated) {
                    SolvaTo_GUI.getInstance().quit(true);
                } else {
                    closeActivationDialog();
                }
            }
        });

        // Sizes the dialog to its first panel and centres it over the main application window.
        pack();
        setLocationRelativeTo(SolvaTo_GUI.getInstance());

    }

    /**
     * The null check sits outside the lock, and creation always passes a null key path. The parent
     * frame only matters on the first call; later calls return the existing dialog and ignore the
     * parent.
     */
    public static ActivationDialog getInstance(Frame parent) {
        if (instance == null) {
            synchronized (lock) {
                instance = new ActivationDialog(parent, null);
            }
        }
        return instance;
    }

    /**
     * The base dialog's frame is built first, then the first content panel is chosen and shown.
     */
    private void createGUI() {
        super.createBasicGUI();

        showFirstDialogPanel();
    }

    /**
     * Shows the registered name, date, order number and version read from the licence properties
     * via PlayerFmod4.gd(). "Change Licence" switches to the key-entry panel.
     */
    private void showLiceneInfoPanel() {

        JXEditorPane headline = new JXEditorPane();
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        // Appearance is read before the HTML is built, so the headline page matches the current
        // light or dark mode.
        boolean isdark = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        // Links in the headline open in the system browser only when clicked, not when hovered.
        headline.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });
        String htmlHeadline = sf.createMessageNew("activation/messages/message[@id='liceneInfo']");
        htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, htmlHeadline);
        headline.setText(htmlHeadline);

        final JXPanel inputPanel = new JXPanel();
        inputPanel.setOpaque(false);
        inputPanel.setBorder(UMBorderFactory.createTitledBorder(" ", inputPanel));
        UMJLabel l_name = new UMJLabel("Name");
        sf.updateJLabelNew(l_name, "activation/jdialog[@id='activation']/jlabel[@id='name']");
        l_name.setForeground(new Color(0x4e4e4e));

        UMJLabel l_date = new UMJLabel("Datum");
        sf.updateJLabelNew(l_date, "activation/jdialog[@id='activation']/jlabel[@id='date']");
        l_date.setForeground(new Color(0x4e4e4e));

        UMJLabel l_orderNumber = new UMJLabel("Order Number");
        sf.updateJLabelNew(l_orderNumber, "activation/jdialog[@id='activation']/jlabel[@id='ordernumber']");
        l_orderNumber.setForeground(new Color(0x4e4e4e));

        UMJLabel l_version = new UMJLabel("Version");
        sf.updateJLabelNew(l_version, "activation/jdialog[@id='activation']/jlabel[@id='version']");
        l_version.setForeground(new Color(0x4e4e4e));

        UMJLabel l_nameValue = new UMJLabel();
        UMJLabel l_dateValue = new UMJLabel();
        UMJLabel l_versionValue = new UMJLabel();
        UMJLabel l_orderNumberValue = new UMJLabel();

        // The stored date is expected as day/month/year. It is reformatted into the locale's
        // medium date style, and any parse failure, including the "?" default, leaves the raw text
        // as it is.
        String dateStr = PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("LHl1xhBHVHJs8mPNjAL7hQ=="), "?");
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date d = format.parse(dateStr);
            DateFormat dateInstance = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM,
                    SystemPreferences.getInstance().getLocale());
            dateStr = dateInstance.format(d);
        } catch (Exception e) {
        }

        l_nameValue.setText(PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt(PNGDKeys.REGNAME.encrytedKey),
                "unregistered"));

        l_dateValue.setText(dateStr);
        l_versionValue.setText(PlayerFmod4.getVersionString());
        // When no purchase ID is stored, the version string is shown in its place.
        l_orderNumberValue
                .setText(PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey),
                        PlayerFmod4.getVersionString()));

        // Two columns: labels aligned right, values filling the rest, separated by a fixed
        // 10-pixel gap; each "newline" starts the next label/value pair.
        inputPanel.setLayout(new MyMigLayout("insets 0", "[]10![grow,fill]", "[]"));
        inputPanel.add(l_name, "right");
        inputPanel.add(l_nameValue, "right");
        inputPanel.add(l_date, "newline, right");
        inputPanel.add(l_dateValue, "left");
        inputPanel.add(l_orderNumber, "newline,right");
        inputPanel.add(l_orderNumberValue, "left");
        inputPanel.add(l_version, "newline,right");
        inputPanel.add(l_versionValue, "left");

        final JXPanel enterKeyPanel = new JXPanel();
        // Rebuilds the headline HTML whenever the light/dark appearance of the panel changes, so
        // the headline's colours follow the theme.
        UMUIManager.addAppearanceListener(enterKeyPanel, new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                if (headline != null) {
                    boolean isdarkmode = UMUIManager.isDarkAppearance(enterKeyPanel);
                    String htmlHeadline = sf.createMessageNew("activation/messages/message[@id='liceneInfo']");
                    htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdarkmode, htmlHeadline);
                    headline.setText(htmlHeadline);
                }
            }

        });

        enterKeyPanel.setOpaque(false);
        enterKeyPanel.setFocusable(false);
        enterKeyPanel.setLayout(new MyMigLayout(" insets 0, flowy", "[fill,grow]", "[]"));
        enterKeyPanel.add(headline, "");
        enterKeyPanel.add(inputPanel, "grow");

        // ************** BUTTONPANEL **************
        JXPanel buttonPanel = createEmptyButtonPanel();
        // The push gaps on both sides keep the buttons centred in the bar.
        buttonPanel.setLayout(new MyMigLayout("insets 2", "push[][]push", ""));

        b_changeLicence = new UMJButton("Change Licence");
        b_changeLicence.setOpaque(false);
        b_changeLicence.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showEnterKeyPanel();
            }
        });
        sf.updateJButtonNew(b_changeLicence, "activation/jdialog/jbutton[@id='change']");

        MyUMJButton b_close = new MyUMJButton("Close");
        b_close.setOpaque(false);
        sf.updateJButtonNew(b_close, "activation/jdialog/jbutton[@id='close']");
        b_close.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeActivationDialog();
            }
        });
        buttonPanel.add(b_changeLicence, "tag ok");
        buttonPanel.add(b_close, "tag cancel");

        enterKeyPanel.setPreferredSize(new Dimension(450, 300));
        showMainPanel(enterKeyPanel, buttonPanel, b_changeLicence);

    }

    /**
     * Builds a fresh key-entry panel each time it is called, replacing tf_orderNumber,
     * tf_licenceKey and b_activate, so the listeners always act on the current widgets. The fields
     * are prefilled from orderNumberTMP and licenceFileTMP, and darkMode is refreshed here.
     */
    void showEnterKeyPanel() {
        JXEditorPane headline = new JXEditorPane();
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        darkMode = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);

        headline.setContentType("text/html");
        String headlineTxt = sf.createMessageNew("activation/messages/message[@id='activation_message']");
        headlineTxt = UMUIManager.getInstance().buildHtmlPage(darkMode, headlineTxt);
        headline.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });

        headline.setText(headlineTxt);

        final JXPanel inputPanel = new JXPanel();
        inputPanel.setOpaque(false);
        inputPanel.setBorder(UMBorderFactory.createTitledBorder(" ", inputPanel));
        UMJLabel l_orderNumber = new UMJLabel("Order Number");
        sf.updateJLabelNew(l_orderNumber, "activation/jdialog[@id='activation']/jlabel[@id='ordernumber']");
        l_orderNumber.setForeground(new Color(0x4e4e4e));

        UMJLabel l_licenceKey = new UMJLabel("Licence Key");
        sf.updateJLabelNew(l_licenceKey, "activation/jdialog[@id='activation']/jlabel[@id='licence']");
        l_licenceKey.setForeground(new Color(0x4e4e4e));

        tf_orderNumber = new UMJTextField(orderNumberTMP,
                sf.createMessageNew("activation/jdialog[@id='activation']/jlabel[@id='ordernumber_prompt']/text"));

        tf_orderNumber.requestFocusInWindow();
        tf_orderNumber.setShowResetButton(true);
        // Called on each edit of the order field. The activate button is enabled only while both
        // the order number and the key path are non-blank after trimming, and disabled otherwise.
        tf_orderNumber.addTextFieldChangeListener(new TextFieldChangeListener() {

            @Override
            public void textChanged() {

                if (!tf_orderNumber.getText().trim().isEmpty() && !tf_orderNumber.getText().trim().isEmpty()
                        && !tf_licenceKey.getText().trim().isEmpty()) {
                    b_activate.setEnabled(true);
                } else {
                    b_activate.setEnabled(false);
                }

            }
        });

        tf_licenceKey = new UMJTextField(licenceFileTMP,
                sf.createMessageNew("activation/jdialog[@id='activation']/jlabel[@id='licence_prompt']/text"));

        // The key path cannot be typed; a left click opens the file chooser via browse().
        tf_licenceKey.setEditable(false);
        tf_licenceKey.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    browse();
                }
            }
        });

        // ************** BUTTONPANEL **************
        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.setLayout(new MyMigLayout("insets 2", "push[][]push", ""));

        b_activate = new UMJButton("Activate");
        b_activate.setOpaque(false);
        // Hands the activation over to LoginManager with the menu as login origin.
        b_activate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LoginManager.getInstance().show(LoginOrigin.FROM_UM_MENU);
            }
        });
        sf.updateJButtonNew(b_activate, "activation/jdialog/jbutton[@id='activate']");
        // Starts disabled even when the fields are prefilled; it is enabled by the next edit of
        // the order field or by browse().
        b_activate.setEnabled(false);

        MyUMJButton b_close = new MyUMJButton();
        b_close.setOpaque(false);
        sf.updateJButtonNew(b_close, "activation/jdialog/jbutton[@id='close']");
        b_close.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeActivationDialog();
            }
        });
        buttonPanel.add(b_activate, "tag ok");
        buttonPanel.add(b_close, "tag cancel");

        inputPanel.setLayout(new MyMigLayout("insets 0", "[][grow,fill]", "[]"));
        inputPanel.add(l_licenceKey, "right");
        inputPanel.add(tf_licenceKey, "");

        inputPanel.add(l_orderNumber, " right,newline");
        inputPanel.add(tf_orderNumber, "");
        // The background image is anchored bottom-centre on the shared rootPanel.
        ImagePainter ipBG = new ImagePainter(ImageLoader.loadCachedImage(getClass().getResource("/res/pics/main/dialog_bg.png")));
        ipBG.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
        ipBG.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);

        rootPanel.setBackgroundPainter(ipBG);
        final JXPanel enterKeyPanel = new JXPanel();
        // Registered on rootPanel so that the headline of this panel is re-rendered when the
        // appearance switches.
        UMUIManager.addAppearanceListener(rootPanel, new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                if (headline != null) {
                    boolean isdarkMode = UMUIManager.isDarkAppearance(rootPanel);
                    String headlineTxt = sf.createMessageNew("activation/messages/message[@id='activation_message']");
                    headlineTxt = UMUIManager.getInstance().buildHtmlPage(isdarkMode, headlineTxt);
                    headline.setText(headlineTxt);
                }
            }

        });
        enterKeyPanel.setOpaque(false);
        enterKeyPanel.setLayout(new MyMigLayout(" insets 0, flowy", "[fill,grow]", "[]"));
        enterKeyPanel.add(headline, "");
        enterKeyPanel.add(inputPanel, "grow");

        // This panel is 50 pixels taller than the licence-info panel (450x300).
        enterKeyPanel.setPreferredSize(new Dimension(450, 350));

        showMainPanel(enterKeyPanel, buttonPanel, b_activate);

    }

    /**
     * The native chooser runs in doInBackground, off the event thread, and stores its selection in
     * licenceFile. done() then runs on the event thread and updates the fields. An exception is
     * logged, and the boolean result is not used by done().
     */
    void browse() {
        new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                try {

                    File directory = Native_HC.getUserHomeDirectory();
                    JNativeFileChooser fc = new JNativeFileChooser(ActivationDialog.this, directory, false, false);
                    fc.setDialogTitle("Choose licence key file");
                    fc.setFileFilter(FilenameExtensionFilterEnum.UMKEY.filter);
                    fc.showOpenDialog();
                    licenceFile = fc.getSelectedFile();
                    return true;
                } catch (Throwable e) {
                    logger.log(Level.WARNING, "", e);
                    return false;
                }
            }

            @Override
            protected void done() {
                // A null selection leaves both fields unchanged. The order number is replaced only
                // when the file name matches orderNumberParsingPattern, so a typed number survives
                // a file name without one.
                if (licenceFile != null) {
                    tf_licenceKey.setText(licenceFile.toString());
                    String orderNumber = parseOrderNumberFromKeyFile(licenceFile.getName());
                    if (orderNumber != null) {
                        tf_orderNumber.setText(orderNumber);
                    }
                    // This branch only enables the button and never disables it; both fields must
                    // be non-empty.
                    if (tf_orderNumber.getText().trim().length() > 0 && tf_licenceKey.getText().length() > 0) {
                        b_activate.setEnabled(true);
                    }
                }
                // Brings the dialog back to the front after the native chooser has closed.
                toFront();
            }

        }.execute();

    }

    /**
     * The quit flag is cleared before quitting, so it acts only once; without it the dialog is
     * only disposed and the shared instance is kept.
     */
    void closeActivationDialog() {
        if (quitOnNextClose) {
            quitOnNextClose = false;
            SolvaTo_GUI.getInstance().quit(true);
        } else {
            dispose();
        }
    }

    /**
     * The info panel is shown only when no key path was passed in, the installed key with the
     * stored purchase ID returns skfu code 1, and none of the five demo checks holds. Every other
     * case opens the key-entry panel.
     */
    private void showFirstDialogPanel() {

        if (licenceFile == null) {
            if (PlayerFmod4.skfu(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID()) == 1
                    && !PlayerFmod4.isUMHomeDemo() && !PlayerFmod4.isUMBasicDemo() && !PlayerFmod4.isUMProfessionalDemo()
                    && !PlayerFmod4.isUMProEntertainDemo() && !PlayerFmod4.isUMBusinessDemo()) {
                this.showLiceneInfoPanel();
            } else {
                showEnterKeyPanel();
            }
        } else {
            showEnterKeyPanel();
        }
    }

    /**
     * Parses the trimmed order field as a long and returns -1 for blank, non-numeric or
     * out-of-range text. For example " 4711 " gives 4711 and "47a" gives -1.
     */
    private long getPurchaseID() {
        long purchaseID = -1L;
        try {
            purchaseID = Long.valueOf(tf_orderNumber.getText().trim());
        } catch (Exception e) {
            // doing nothing. number is wrong, user must be notified to enter
            // valid one first
        }
        return purchaseID;
    }

    /**
     * Clears the quit flag and the activation state, saves the current inputs for a later rebuild,
     * then runs the checks. A missing or non-existent key file leaves valid false, and every skfu
     * code other than 1 fails the activation.
     */
    private void activate() {
        quitOnNextClose = false;
        isActivated = false;
        boolean valid = false;
        orderNumberTMP = String.valueOf(this.getPurchaseID());
        if (licenceFile != null && licenceFile.exists()) {
            licenceFileTMP = licenceFile.getAbsolutePath();
            int msgcode = PlayerFmod4.skfu(licenceFile.getAbsolutePath(), getPurchaseID());

            if (msgcode == 1) {
                valid = true;
                validPUID = true;
                try {
                    // The OS property is accepted if it equals a fixed decoded value. If the
                    // property is missing, the NullPointerException is caught, logged, and validOS
                    // keeps its earlier value.
                    validOS = PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("BRwxoDWB6io=")).equals(
                            UMS.getInstance().decrypt("bhVPicrpKTp2K/SQvmSqgQ=="));
                } catch (NullPointerException e) {
                    logger.warning("um key is invalid");
                    // apparently the key is completely wrong
                }
                // Falls back to comparing the key's OS property with the current OS string.
                if (!validOS) {
                    validOS = PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("BRwxoDWB6io=")).equals(
                            Utils.getCurrentOSString());
                }
                // Compares the key's version limit property with the running app version.
                validMAX = Utils.isMaxVersionValid(
                        PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")),
                        SystemPreferences.getInstance().getAppVersion());
            } else if (msgcode == -11) {
                validPUID = false;
            }
        }
        // All four checks must pass; any single failed flag leads to the failure panel.
        if (valid && validOS && validPUID && validMAX) {
            final File oldLicenceFile = UMS.getInstance().getLicenceKeyFile();
            // Copies the chosen file over the installed key file. If the copy fails, a message
            // with the licence key directory in place of "$dir" is shown, then the failure panel;
            // the purchase ID is not stored and isActivated stays false.
            if (!FileOperations_HC.copyFile(licenceFile, oldLicenceFile)) {
                String msg,
                title = sf.createMessageNew("errors/jdialog[@id='no_write_rights2']/title");
                msg = sf.createMessageNew("errors/jdialog[@id='no_write_rights2']/message").replace("$dir",
                        "\"" + SystemPreferences.getInstance().getLicenceKeyDirectory() + "\"");
                MyUMJOptionPane.showMessageDialog(instance, msg, title);

                showInvalidLicencePanel();
                return;
            }
            // The purchase ID and the user's e-mail from the key properties are stored only after
            // the copy succeeded.
            SystemPreferences.getInstance().setPurchaseID(getPurchaseID());
            SystemPreferences.getInstance().setUserEmail(
                    PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt(PNGDKeys.USER_EMAIL.encrytedKey)));

            isActivated = true;
            // For these four editions the default skin is chosen after activation.
            if (PlayerFmod4.isUMProEntertain() || PlayerFmod4.isUMProfessional() || PlayerFmod4.isUMBasic() || PlayerFmod4.isUMBusiness()) {
                SystemPreferences.getInstance().chooseDefaultSkin();
            }
            showValidLicencePanel();
        } else {
            // Runs the same check against the installed key and stored purchase ID that is used at
            // start-up, before the failure panel is shown.
            PlayerFmod4.skfu(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());
            showInvalidLicencePanel();
        }
    }

    /**
     * Shows the failure headline and the list of failed checks. Back rebuilds the key-entry panel
     * with the saved inputs, and Close goes through closeActivationDialog.
     */
    private void showInvalidLicencePanel() {

        JEditorPane headline = new JEditorPane();
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        boolean isdark = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        String htmlHeadline = sf.createMessageNew("activation/messages/message[@id='activation_failed_headline']");
        htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, htmlHeadline);
        headline.setText(htmlHeadline);

        invalidContentPanelTextPane = new JTextPane();
        invalidContentPanelTextPane.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        invalidContentPanelTextPane.setEditable(false);
        invalidContentPanelTextPane.setContentType("text/html");
        invalidContentPanelTextPane.setText(getInvalidLicenceMessage());

        invalidContentPanelTextPane.setOpaque(false);

        invalidContentPanelTextPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });

        JXPanel borderPanel = createBorderPanel();
        // Gives the content row a size of 450 pixels.
        borderPanel.setLayout(new MyMigLayout("", "[]", "[450]"));
        borderPanel.add(invalidContentPanelTextPane);

        // ************** BUTTONPANEL **************
        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.setLayout(new MyMigLayout("insets 2", "push[][]push", ""));

        MyUMJButton b_back = new MyUMJButton("Back");
        b_back.setOpaque(false);
        sf.updateJButtonNew(b_back, "activation/jdialog/jbutton[@id='back']");
        b_back.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showEnterKeyPanel();
            }
        });

        MyUMJButton b_close = new MyUMJButton("Close");
        b_close.setOpaque(false);
        sf.updateJButtonNew(b_close, "activation/jdialog/jbutton[@id='close']");
        b_close.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeActivationDialog();
            }
        });
        buttonPanel.add(b_back, "tag ok");
        buttonPanel.add(b_close, "tag cancel");

        JXPanel mainPanel = new JXPanel();

        mainPanel.setOpaque(false);

        mainPanel.setLayout(new MyMigLayout("flowy, insets 0", "[fill,grow]", "[]"));
        mainPanel.add(headline, "");
        mainPanel.add(borderPanel, "growx");
        mainPanel.setPreferredSize(new Dimension(500, 350));
        showMainPanel(mainPanel, buttonPanel, b_back);
    }

    /**
     * Builds the general failure text plus one bold red line per false flag, in the order purchase
     * ID, OS, version. For example, validPUID false alone adds just the purchase-ID line. If no
     * check ran, e.g. because the file was missing, only the general text may appear.
     */
    private String getInvalidLicenceMessage() {
        String msg,
        s = sf.createMessageNew("activation/messages/message[@id='nonvalid_message']");
        msg = "<div class=\"text1\">" + s + "</div><br>";
        if (!validPUID) {
            msg = msg + "<div style=\"font-family:sans-serif;font-size:12pt;color:red;\"><b>"
                    + sf.createMessageNew("activation/messages/message[@id='wrong_puid']") + "</b></div>";
        }
        if (!validOS) {
            msg = msg + "<div style=\"font-family:sans-serif;font-size:12pt;color:red;\"><b>"
                    + sf.createMessageNew("activation/messages/message[@id='wrong_os']") + "</b></div>";
        }
        if (!validMAX) {
            msg = msg + "<div style=\"font-family:sans-serif;font-size:12pt;color:red;\"><b>"
                    + sf.createMessageNew("activation/messages/message[@id='wrong_version_number']") + "</b></div>";
        }
        msg = UMUIManager.getInstance().buildHtmlPage(darkMode, msg);
        return msg;
    }

    /**
     * Preselects the given key path as licenceFile, which activate() and browse() read, and
     * rebuilds the key-entry panel.
     */
    public void activateWithUM5KEYFile(String licence) {
        licenceFile = new File(licence);
        showEnterKeyPanel();
    }

    /**
     * Both cancel() and ok() close through closeActivationDialog, so a pending quitOnNextClose is
     * honoured either way.
     */
    @Override
    public void cancel() {
        closeActivationDialog();
    }

    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public void ok() {
        closeActivationDialog();
    }

    /**
     * Asks for confirmation before opening the purchase page in the browser. If the browser cannot
     * be opened, the error is logged and a plain information box points to the website instead.
     */
    private void purchase() {
        String msg;
        String title = sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='purchase']");
        msg = sf.createMessageNew("activation/messages/message[@id='open_website']");
        int showConfirmDialog = MyUMJOptionPane.showConfirmDialog(instance, msg, title, JOptionPane.YES_NO_OPTION);
        if (showConfirmDialog == JOptionPane.YES_OPTION) {
            try {
                Native_HC.openURLInBrowser(new URL("http://www.sounddeck.example/index.php?c=cHVyY2hhc2U=&uma=4"));
            } catch (Throwable ex) {
                logger.log(Level.WARNING, "", ex);

                JOptionPane.showMessageDialog(this, "Could not open web browser. Go to www.sounddeck.example please.",
                        SystemPreferences.getInstance().getAppNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);

            }
        }
    }

    /**
     * Shows the success headline and the edition text with a single button. In start-up mode the
     * button only disposes the dialog; otherwise it restarts the main window, or exits the process
     * if no main window instance exists.
     */
    private void showValidLicencePanel() {

        JEditorPane headline = new JEditorPane();
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        boolean isdark = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        String htmlHeadline = sf.createMessageNew("activation/messages/message[@id='activation_successful_headline']");
        htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, htmlHeadline);
        headline.setText(htmlHeadline);

        JTextPane validContentPanelTextPane = new JTextPane();
        validContentPanelTextPane.setEditable(false);
        validContentPanelTextPane.setOpaque(false);
        validContentPanelTextPane.setContentType("text/html");
        validContentPanelTextPane.setText(getValidLicenceMessage());

        JXPanel borderPanel = createBorderPanel();
        borderPanel.setLayout(new MyMigLayout("", "[]", "[]"));
        borderPanel.add(validContentPanelTextPane);

        JXPanel mainPanel = new JXPanel();
        // ************** BUTTONPANEL **************
        JXPanel buttonPanel = createEmptyButtonPanel();

        buttonPanel.setLayout(new MyMigLayout("insets 2", "push[]push", ""));

        MyUMJButton b_closeOrstartSolvaTo = new MyUMJButton("Start SoundDeck");
        b_closeOrstartSolvaTo.setOpaque(false);
        if (isActivationOnStartup) {
            sf.updateJButtonNew(b_closeOrstartSolvaTo, "activation/jdialog/jbutton[@id='start_um']");
            b_closeOrstartSolvaTo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
        } else {
            sf.updateJButtonNew(b_closeOrstartSolvaTo, "setup/dialogs/dialog[@id='restart_um']/jbutton[@id='restart']");

            b_closeOrstartSolvaTo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Reads the static field directly, so the restart is only attempted when a
                    // main window instance already exists.
                    if (SolvaTo_GUI.instance != null) {
                        dispose();
                        SolvaTo_GUI.getInstance().restartSolvaTo();
                    } else {
                        quit();
                    }
                }
            });
        }
        buttonPanel.add(b_closeOrstartSolvaTo, "");

        // Single column with a preferred width of 450 pixels that grows to fill, rows fixed at
        // their preferred height, and no gaps between the stacked parts.
        mainPanel.setLayout(new MyMigLayout("insets 0, flowy, gap 0", "[fill, grow, :450:]", "[pref!]"));
        mainPanel.setOpaque(false);
        mainPanel.add(headline, "");
        mainPanel.add(borderPanel, "");
        mainPanel.setPreferredSize(new Dimension(450, 350));

        showMainPanel(mainPanel, buttonPanel, b_closeOrstartSolvaTo);
    }

    /**
     * Ends the JVM directly with status 0, without going through the main window's quit path.
     */
    void quit() {
        System.exit(0);
    }

    /**
     * Picks the text of the first edition check that matches, in this order, and keeps "?" when
     * none matches. The restart note is added unless the dialog was opened in start-up mode.
     */
    private String getValidLicenceMessage() {
        String msg = "?";
        if (PlayerFmod4.isUMBusinessClient()) {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_professional_private_cloud_client']");
        } else if (PlayerFmod4.isUMBusinessServer()) {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_professional_private_cloud_server']");
        } else if (PlayerFmod4.isUMProEntertain()) {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_professional_ve']");
        } else if (PlayerFmod4.isUMProfessional()) {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_professional']");
        } else if (PlayerFmod4.isUMBasic()) {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_basic']");
        } else if (SystemPreferences.getInstance().isUM_BildVersion()) {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_bild']");
        } else if (PlayerFmod4.isUMHome()) {
            msg = sf.createMessageNew("activation/messages/message[@id='valid_message_home']");
        }
        msg = "<div class=\"text1\">" + msg + "</div><br>";
        if (!isActivationOnStartup) {
            msg = msg + "<br><div style=\"font-family:sans-serif;font-size:12pt;\"><b>"
                    + sf.createMessageNew("activation/messages/message[@id='restart']") + "</b></div>";
        }
        msg = UMUIManager.getInstance().buildHtmlPage(darkMode, msg);
        return msg;
    }

    /**
     * tf_orderNumber must already exist, i.e. showEnterKeyPanel must have run; the request is
     * queued so it runs after the pending UI events.
     */
    public void setFocusToOrderNumberField() {
        // request the focus later on the event dispatch thread
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tf_orderNumber.requestFocusInWindow();
            }
        });
    }

    /**
     * Returns the digits captured by orderNumberParsingPattern as text, keeping leading zeros (for
     * example "007"), or null when the whole name does not match.
     */
    String parseOrderNumberFromKeyFile(String name) {
        Matcher matcher = orderNumberParsingPattern.matcher(name);
        if (matcher != null) {
            if (matcher.matches()) {
                return matcher.group(2);
            }
        }
        return null;
    }

    /**
     * Reports whether the next close will quit the application.
     */
    public boolean isQuitOnNextClose() {
        return quitOnNextClose;
    }

    /**
     * Arms or clears the one-shot quit that closeActivationDialog carries out on the next close.
     */
    public void setQuitOnNextClose(boolean quitOnNextClose) {
        this.quitOnNextClose = quitOnNextClose;
    }
}
