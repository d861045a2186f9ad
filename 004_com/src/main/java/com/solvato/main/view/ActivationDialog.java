/*
 * Modal singleton dialog that lets the user view an installed licence or activate a new one from a
 * key file plus an order number. The constructor builds the base GUI, and showFirstDialogPanel
 * picks the first screen: an info screen when the installed key validates and is not a demo-type
 * licence, otherwise the key-entry screen. On the key-entry screen, browse fills the licence field
 * and may derive the order number from the chosen file name. Then activate validates through
 * NativeAudioPlayer, copies the file over the installed key and switches to a success or failure
 * screen. Each screen is rebuilt from scratch and handed to showMainPanel, while the validity
 * flags and the TMP fields persist between screens so Back can prefill the earlier input.
 */
package com.solvato.main.view;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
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
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageUtils;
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
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXEditorPane;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.ImagePainter;

/**
 * Start screen for entering activation key
 *
 */
public class ActivationDialog extends UMInfoDialog_AC {

    /**
     * Matches a whole file name: a lazy prefix, then '-' or '_', optional whitespace, digits
     * captured as group 2, a dot and the key extension, ignoring case. The rest must reach the end
     * of the name, so the lazy prefix grows past earlier separators. For example, with the
     * extension um5key, "shop-1_98765.um5key" yields "98765", while "name-12.txt" does not match.
     */
    private static Pattern orderNumberParsingPattern = Pattern.compile(".*?(-|_)\\s*(\\d+)\\." + FilenameExtensionFilterEnum.UMKEY.getExtension(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Created by whichever getInstance call runs first; later calls return it and ignore their
     * frame and licence file arguments.
     */
    private static ActivationDialog instance;
    private SwingFactory_HC sf;
    /**
     * Set only when the constructor receives a licence path. It makes the success button dispose
     * the dialog instead of restarting, and it leaves the restart note out of the success message.
     */
    private boolean isActivationOnStartup = false;
    /**
     * Key file to activate: it comes from the constructor, activateWithUM5KEYFile or browse.
     * browse overwrites it with whatever the chooser reports as selected.
     */
    private File licenceFile = null;
    private UMJTextField tf_licenceKey;
    private UMJTextField tf_orderNumber;
    private UMJButton b_activate;
    /**
     * Becomes true only after the key file has been copied and the preferences updated; while it
     * is true, closing the window asks the main GUI to quit instead of only disposing.
     */
    private boolean isActivated = false;
    /**
     * Reasons listed on the failure screen. They start true, and activate changes them only for
     * certain validation results, so values from an earlier attempt can carry over.
     */
    private boolean validOS = true, validPUID = true, validMAX = true;
    private UMJButton b_changeLicence;
    private JTextPane invalidContentPanelTextPane;
    /**
     * Input remembered across screen rebuilds: showEnterKeyPanel seeds its text fields from these,
     * and activate refreshes them before validating.
     */
    private String orderNumberTMP = "";
    private String licenceFileTMP = "";

    /**
     * Use {@link #getInstance(Frame)} to get an instance of {@link ActivationDialog}
     *
     * @param frame
     * @param licenceFile um5key file used for activation
     * @throws java.awt.HeadlessException
     */
    @SuppressWarnings("unchecked")
    private ActivationDialog(Frame frame, String licenceFile) throws HeadlessException {
        super(frame);
        // A non-null path marks activation at startup and makes showFirstDialogPanel go straight
        // to the key-entry screen.
        if (licenceFile != null) {
            this.licenceFile = new File(licenceFile);
            this.licenceFileTMP = licenceFile;
            this.isActivationOnStartup = true;
        }
        // The factory must be set before the title and createGUI, because every caption and
        // message is resolved through it.
        sf = UMSwingFactory_HC.getUMInstance();
        setModal(true);
        setTitle(sf.createMessageNew("activation/jdialog/jlabel[@id='dialog_title']"));
        createGUI();
        // Closing the window after a successful activation quits the application through the main
        // GUI; otherwise it only disposes the dialog, like the Close buttons.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                if (isActivated) {
                    SolvaTo_GUI.getInstance().quit(true);
                } else {
                    closeActivationDialog();
                }
            }
        });
        // Packing after createGUI sizes the window to the first screen, and a null reference
        // component centres it on the screen.
        this.pack();
        setLocationRelativeTo(null);
    }

    /**
     * Singleton Pattern <br>
     * Returns singleton instance of {@link ActivationDialog}
     *
     * @param frame
     * @return
     */
    @SuppressWarnings("unchecked")
    public static synchronized ActivationDialog getInstance(Frame frame) {
        // Lazy creation inside a synchronized method, so concurrent callers share one dialog; this
        // overload never supplies a licence file.
        if (instance == null) {
            instance = new ActivationDialog(frame, null);
        }
        return instance;
    }

    /**
     * Singleton Pattern <br>
     * Returns singleton instance of {@link ActivationDialog}
     *
     * @param frame
     * @param licenceFile um5key file used for activation
     * @return
     */
    @SuppressWarnings("unchecked")
    public static synchronized ActivationDialog getInstance(Frame frame, String licenceFile) {
        // The licence path only takes effect if this call creates the instance. For an existing
        // dialog it is ignored, and activateWithUM5KEYFile hands over a file instead.
        if (instance == null) {
            instance = new ActivationDialog(frame, licenceFile);
        }
        return instance;
    }

    /**
     * The base frame must exist before the first screen is placed into it through showMainPanel.
     */
    private void createGUI() {
        super.createBasicGUI();
        showFirstDialogPanel();
    }

    /**
     * Read-only screen for a valid installed licence: a styled headline with clickable links, the
     * registered name, date, order number and product version, and buttons to change the licence
     * or close.
     */
    private void showLiceneInfoPanel() {
        JXEditorPane headline = new JXEditorPane();
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        headline.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks (ACTIVATED) open the browser; hover enter and exit events are
                // ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });
        String htmlHeadline;
        htmlHeadline = sf.createMessageNew("activation/messages/message[@id='liceneInfo']");
        htmlHeadline = UMUIManager.getInstance().wrapHtmlWithStyles(htmlHeadline);
        headline.setText(htmlHeadline);

        JXPanel inputPanel = new JXPanel();
        inputPanel.setOpaque(false);
        inputPanel.setBorder(UMBorderFactory.createTitledBorder(" ", inputPanel));
        final UMJLabel l_name = new UMJLabel("Name");
        sf.updateJLabelNew(l_name, "activation/jdialog[@id='activation']/jlabel[@id='name']");
        l_name.setForeground(new Color(0x4E4E4E));
        final UMJLabel l_date = new UMJLabel("Datum");
        sf.updateJLabelNew(l_date, "activation/jdialog[@id='activation']/jlabel[@id='date']");
        l_date.setForeground(new Color(0x4E4E4E));
        final UMJLabel l_orderNumber = new UMJLabel("Order Number");
        sf.updateJLabelNew(l_orderNumber, "activation/jdialog[@id='activation']/jlabel[@id='ordernumber']");
        l_orderNumber.setForeground(new Color(0x4E4E4E));
        final UMJLabel l_version = new UMJLabel("Version");
        sf.updateJLabelNew(l_version, "activation/jdialog[@id='activation']/jlabel[@id='version']");
        l_version.setForeground(new Color(0x4E4E4E));
        final UMJLabel l_nameValue = new UMJLabel();
        final UMJLabel l_dateValue = new UMJLabel();
        final UMJLabel l_versionValue = new UMJLabel();
        final UMJLabel l_orderNumberValue = new UMJLabel();
        // The licence date is read from the player properties under an encrypted key name and
        // defaults to "?" when absent.
        String dateStr = NativeAudioPlayer.getPlayerProperties().getProperty(
                UMS.getInstance().decrypt("LHl1xhBHVHJs8mPNjAL7hQ=="),
                "?");
        // Reparses a day/month/year string and reformats it in the medium date style of the user's
        // locale. If parsing fails, for example for the "?" default, the raw text is kept.
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            Date d = df.parse(dateStr);
            DateFormat dfLocale = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, SystemPreferences.getInstance().getLocale());
            dateStr = dfLocale.format(d);
        } catch (Exception exception) {
            //couldn't format date. using original.
        }
        // The name falls back to "unregistered" and the order number to the product name when
        // their properties are missing.
        l_nameValue.setText(NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt(PNGDKeys.REGNAME.encrytedKey), "unregistered"));
        l_dateValue.setText(dateStr);
        l_versionValue.setText(NativeAudioPlayer.getProductName());
        l_orderNumberValue.setText(NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey), NativeAudioPlayer.getProductName()));

        // Two-column grid: captions in the first column, a fixed 10 pixel gap, and values in a
        // growing second column; "newline" starts each later row.
        inputPanel.setLayout(new MyMigLayout("insets 0", "[]10![grow,fill]", "[]"));
        inputPanel.add(l_name, "right");
        inputPanel.add(l_nameValue, "right");
        inputPanel.add(l_date, "newline, right");
        inputPanel.add(l_dateValue, "left");
        inputPanel.add(l_orderNumber, "newline,right");
        inputPanel.add(l_orderNumberValue, "left");
        inputPanel.add(l_version, "newline,right");
        inputPanel.add(l_versionValue, "left");

        JXPanel enterKeyPanel = new JXPanel();
        enterKeyPanel.setOpaque(false);
        enterKeyPanel.setLayout(new MyMigLayout(" insets 0, flowy", "[fill,grow]", "[]"));
        enterKeyPanel.add(headline, "");
        enterKeyPanel.add(inputPanel, "grow");

        JXPanel buttonPanel = createEmptyButtonPanel();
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

        final MyUMJButton b_close = new MyUMJButton("Close");
        b_close.setOpaque(false);
        sf.updateJButtonNew(b_close, "activation/jdialog/jbutton[@id='close']");
        b_close.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeActivationDialog();
            }
        });

        // The ok and cancel tags let the layout order the two buttons by platform convention.
        buttonPanel.add(b_changeLicence, "tag ok");
        buttonPanel.add(b_close, "tag cancel");

        enterKeyPanel.setPreferredSize(new Dimension(450, 300));

        showMainPanel(enterKeyPanel, buttonPanel, b_changeLicence);
    }

    /**
     * Key-entry screen, also reached from Change Licence, Back and activateWithUM5KEYFile. The
     * fields are recreated on each call and prefilled from orderNumberTMP and licenceFileTMP.
     */
    void showEnterKeyPanel() {
        String headlineTxt;
        headlineTxt = sf.createMessageNew("activation/messages/message[@id='activation_message']");
        headlineTxt = UMUIManager.getInstance().wrapHtmlWithStyles(headlineTxt);
        JXEditorPane headline = new JXEditorPane();
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        headline.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });
        headline.setText(headlineTxt);

        JXPanel inputPanel = new JXPanel();
        inputPanel.setOpaque(false);
        inputPanel.setBorder(UMBorderFactory.createTitledBorder(" ", inputPanel));
        final UMJLabel l_orderNumber = new UMJLabel("Order Number");
        sf.updateJLabelNew(l_orderNumber, "activation/jdialog[@id='activation']/jlabel[@id='ordernumber']");
        l_orderNumber.setForeground(new Color(0x4E4E4E));
        final UMJLabel l_licenceKey = new UMJLabel("Licence Key");
        sf.updateJLabelNew(l_licenceKey, "activation/jdialog[@id='activation']/jlabel[@id='licence']");
        l_licenceKey.setForeground(new Color(0x4E4E4E));
        tf_orderNumber = new UMJTextField(orderNumberTMP, sf.createMessageNew("activation/jdialog[@id='activation']/jlabel[@id='ordernumber_prompt']/text"));
        tf_orderNumber.requestFocusInWindow();
        tf_orderNumber.setShowResetButton(true);
        // Recomputes the activate button on each edit of the order number. It reads tf_licenceKey
        // and b_activate, which are assigned further down in this method before the screen is
        // shown.
        tf_orderNumber.addTextFieldChangeListener(new TextFieldChangeListener() {

            @Override
            public void textChanged() {
                if (tf_orderNumber.getText().trim().isEmpty()
                        || tf_orderNumber.getText().trim().isEmpty()
                        || tf_licenceKey.getText().trim().isEmpty()) {
                    b_activate.setEnabled(false);
                } else {
                    b_activate.setEnabled(true);
                }
            }
        });
        // Not editable, so a path can only come from the file chooser opened by a left click. For
        // that reason browse's done step also handles enabling the button for this field.
        tf_licenceKey = new UMJTextField(licenceFileTMP, sf.createMessageNew("activation/jdialog[@id='activation']/jlabel[@id='licence_prompt']/text"));
        tf_licenceKey.setEditable(false);
        tf_licenceKey.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    browse();
                }
            }
        });
        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.setLayout(new MyMigLayout("insets 2", "push[][]push", ""));
        b_activate = new UMJButton("Activate");
        b_activate.setOpaque(false);
        b_activate.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                activate();
            }
        });
        sf.updateJButtonNew(b_activate, "activation/jdialog/jbutton[@id='activate']");
        // Starts disabled even when both fields were prefilled. It is enabled later by the
        // order-number listener or after a file is chosen in browse.
        b_activate.setEnabled(false);
        final MyUMJButton b_close = new MyUMJButton();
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

        // Sets the background image, anchored bottom-centre, on the shared root panel; none of the
        // other screens here change it.
        ImagePainter ipBG = new ImagePainter(ImageUtils.loadCompatibleImage(getClass().getResource("/res/pics/main/dialog_bg.png")));
        ipBG.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
        ipBG.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
        rootPanel.setBackgroundPainter(ipBG);

        JXPanel enterKeyPanel = new JXPanel();
        enterKeyPanel.setOpaque(false);
        enterKeyPanel.setLayout(new MyMigLayout(" insets 0, flowy", "[fill,grow]", "[]"));
        enterKeyPanel.add(headline, "");
        enterKeyPanel.add(inputPanel, "grow");
        enterKeyPanel.setPreferredSize(new Dimension(450, 350));

        showMainPanel(enterKeyPanel, buttonPanel, b_activate);
    }

    /**
     * Activation file chooser
     */
    private void browse() {
        // Runs the native chooser in the worker's background thread and applies the selection in
        // done, which Swing runs on the event thread.
        SwingWorker worker = new SwingWorker<Boolean, Void>() {

            @Override
            protected Boolean doInBackground() throws Exception {
                try {
                    File directory = Native_HC.getUserHomeDirectory();
                    JNativeFileChooser fc = new JNativeFileChooser(ActivationDialog.this, directory, false, false);
                    fc.setDialogTitle("Choose licence key file");
                    fc.setFileFilter(FilenameExtensionFilterEnum.UMKEY.fileFilter);
                    fc.showOpenDialog();
                    // Written on the worker thread and read in done on the event thread after the
                    // background step has finished.
                    licenceFile = fc.getSelectedFile();
                    return true;
                } catch (Throwable e) {
                    // Any Throwable from the chooser is logged and false is returned; done still
                    // runs and uses whatever licenceFile then holds.
                    logger.log(Level.WARNING, "", e);
                }
                return false;
            }

            @Override
            protected void done() {

                // With a file set, its full path goes into the licence field and any order number
                // parsed from its name replaces the order field. For example, "key_20481.um5key"
                // gives "20481".
                if (licenceFile != null) {
                    tf_licenceKey.setText(licenceFile.toString());
                    String orderNumber = parseOrderNumberFromKeyFile(licenceFile.getName());
                    if (orderNumber != null) {
                        tf_orderNumber.setText(orderNumber);
                    }
                    // Enables activation only when both fields are filled; only the order number
                    // is trimmed for this check.
                    if (tf_orderNumber.getText().trim().length() > 0
                            && tf_licenceKey.getText().length() > 0) {
                        b_activate.setEnabled(true);
                    }
                }
                // Brings the dialog back in front after the native chooser window closes.
                toFront();
            }
        };
        worker.execute();
    }

    /**
     * Every close path ends here. dispose releases the window but the static instance remains, so
     * a later getInstance returns the same dialog object.
     */
    private void closeActivationDialog() {
        dispose();
    }

    /**
     * Check if activation is already done in past or if we have to show
     * dialog
     */
    private void showFirstDialogPanel() {
        // A file passed at startup always leads to key entry. Otherwise the installed key is
        // validated with the stored purchase ID, and the info screen is shown only for result 1
        // when none of the demo or type-4 checks is true.
        if (licenceFile != null) {
            //if an activation file is passed from command line
            // show the dialog
            showEnterKeyPanel();
        } else if ((NativeAudioPlayer.validateKeyUnicode(UMS.getInstance().getLicenceKeyPath(),
                SystemPreferences.getInstance().getPurchaseID()) == 1)
                && (!NativeAudioPlayer.isHomeDemo()
                && !NativeAudioPlayer.isBasicDemo()
                && !NativeAudioPlayer.isLicenseType4()
                && !NativeAudioPlayer.isProDemoLicense()
                && !NativeAudioPlayer.isPrivateCloudDemo())) {
            //if an activation file is valid and its not a demo license
            // then license info screen is shown
            showLiceneInfoPanel();
        } else {
            // else show key entering screen
            showEnterKeyPanel();
        }

    }

    /**
     * @return Purchase ID in long
     */
    private long getPurchaseID() {
        // Returns -1 when the trimmed text is empty, not a number or outside the long range. For
        // example, "12a" and "99999999999999999999" give -1, while " 42 " gives 42.
        long purchaseID = -1;
        try {
            purchaseID = Long.valueOf(tf_orderNumber.getText().trim());
        } catch (Exception e) {
            // invalid number
        }
        return purchaseID;
    }

    /**
     * Validate and activate if possible
     */
    private void activate() {
        // Cleared first, so a failed attempt reports not activated even after an earlier success.
        isActivated = false;
        boolean valid = false;
        // Stores the parsed number for the next key-entry screen; unparseable input is stored as
        // "-1", and Back then shows -1.
        this.orderNumberTMP = String.valueOf(getPurchaseID());
        // Without an existing file, valid stays false and the flags keep their previous values for
        // the failure screen.
        if (licenceFile != null && licenceFile.exists()) {
            licenceFileTMP = licenceFile.getAbsolutePath();
            int msgcode;
            // Result 1 means the key validated and -11 is treated as a wrong order number; any
            // other result just leaves valid false.
            msgcode = NativeAudioPlayer.validateKeyUnicode(licenceFile.getAbsolutePath(), getPurchaseID());
            if (msgcode == 1) {
                valid = true;
                validPUID = true;
                // The OS check passes when the key's OS property equals one fixed decrypted value,
                // and otherwise when it equals the current OS string.
                validOS = NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt("BRwxoDWB6io=")).equals(
                        UMS.getInstance().decrypt("bhVPicrpKTp2K/SQvmSqgQ=="));
                if (!validOS) {
                    validOS = NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt("BRwxoDWB6io=")).equals(
                            Utils.getCurrentOSString());
                }
                // Checks the key's maximum version property against the running application
                // version.
                validMAX = Utils.isMaxVersionValid(NativeAudioPlayer.getPlayerProperties().getProperty(
                        UMS.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")),
                        SystemPreferences.getInstance().getAppVersion());
            } else if (msgcode == -11) {
                validPUID = false;
            }
        }
        // All four must hold. validOS and validMAX are only recomputed for result 1, which is also
        // the only case that sets valid.
        if (valid && validOS && validPUID && validMAX) { // if key file is valid
            // Destination is the installed key file location from UMS; the chosen key is copied
            // over it.
            File oldLicenceFile = UMS.getInstance().getLicenceKeyFile();
            int ret = 0;
            if (ret == 0) {
                //copy key file
                if (FileOperations_HC.copyFile(licenceFile, oldLicenceFile)) {
                    //set purchase id
                    SystemPreferences.getInstance().setPurchaseID(getPurchaseID());
                    //set user email
                    SystemPreferences.getInstance().setUserEmail(NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt(PNGDKeys.USER_EMAIL.encrytedKey)));
                    // Set only after the copy and the preference updates, so the window-close
                    // handler quits only when a new key is in place.
                    isActivated = true;
                    // These licence types reset the skin to its default through the preferences.
                    if (NativeAudioPlayer.isProEntertain()
                            || NativeAudioPlayer.isProfessional()
                            || NativeAudioPlayer.isBasic()
                            || NativeAudioPlayer.isPrivateCloud()) {
                        SystemPreferences.getInstance().chooseDefaultSkin();
                    }

                    // show valid panel
                    showValidLicencePanel();
                } else {
                    // inform user if fails
                    String title = sf.createMessageNew("errors/jdialog[@id='no_write_rights2']/title");
                    // In the write-failure text, $dir is replaced by the quoted licence key
                    // directory before the dialog is shown; the failure screen follows.
                    String msg = sf.createMessageNew("errors/jdialog[@id='no_write_rights2']/message");
                    msg = msg.replace("$dir", "\"" + SystemPreferences.getInstance().getLicenceKeyDirectory() + "\"");
                    MyUMJOptionPane.showMessageDialog(instance, msg, title);
                    showInvalidLicencePanel();
                }
            } else {
                //re-validate the installed key
                NativeAudioPlayer.validateKeyUnicode(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());
            }
        } else {
            //re-validate the installed key
            NativeAudioPlayer.validateKeyUnicode(UMS.getInstance().getLicenceKeyPath(),
                    SystemPreferences.getInstance().getPurchaseID());
            // Shown after the installed key has been validated again; its reasons come from the
            // flags set earlier in this method.
            showInvalidLicencePanel();
        }
    }

    /**
     * Failure screen: a headline, a message built from the validity flags, a Back button to the
     * key-entry screen and Close.
     */
    private void showInvalidLicencePanel() {
        JEditorPane headline = new JEditorPane();
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        String htmlHeadline = sf.createMessageNew("activation/messages/message[@id='activation_failed_headline']");
        htmlHeadline = UMUIManager.getInstance().wrapHtmlWithStyles(htmlHeadline);
        headline.setText(htmlHeadline);

        invalidContentPanelTextPane = new JTextPane();
        invalidContentPanelTextPane.setEditable(false);
        invalidContentPanelTextPane.setContentType("text/html");
        invalidContentPanelTextPane.setText(getInvalidLicenceMessage());
        invalidContentPanelTextPane.setOpaque(false);
        invalidContentPanelTextPane.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });
        JXPanel borderPanel = createBorderPanel();
        // One column and one row 450 pixels tall for the message pane.
        borderPanel.setLayout(new MyMigLayout("", "[]", "[450]"));
        borderPanel.add(invalidContentPanelTextPane);

        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.setLayout(new MyMigLayout("insets 2", "push[][]push", ""));
        final MyUMJButton b_back = new MyUMJButton("Back");
        b_back.setOpaque(false);
        sf.updateJButtonNew(b_back, "activation/jdialog/jbutton[@id='back']");
        b_back.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showEnterKeyPanel();
            }
        });

        final MyUMJButton b_close = new MyUMJButton("Close");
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
     * Builds the failure HTML: a generic message, then one red bold line per failed flag in the
     * order order number, OS, version. For example, with validPUID and validMAX false, two lines
     * are added.
     */
    private String getInvalidLicenceMessage() {
        String msg = sf.createMessageNew("activation/messages/message[@id='nonvalid_message']");
        msg = "<div class=\"text1\">" + msg + "</div><br>";
        if (!validPUID) {
            msg += "<div style=\"font-family:sans-serif;font-size:12pt;color:red;\"><b>"
                    + sf.createMessageNew("activation/messages/message[@id='wrong_puid']")
                    + "</b></div>";
        }
        if (!validOS) {
            msg += "<div style=\"font-family:sans-serif;font-size:12pt;color:red;\"><b>"
                    + sf.createMessageNew("activation/messages/message[@id='wrong_os']")
                    + "</b></div>";
        }
        if (!validMAX) {
            msg += "<div style=\"font-family:sans-serif;font-size:12pt;color:red;\"><b>"
                    + sf.createMessageNew("activation/messages/message[@id='wrong_version_number']")
                    + "</b></div>";
        }
        msg = UMUIManager.getInstance().wrapHtmlWithStyles(msg);
        return msg;
    }

    /**
     * Hands a key file to the existing dialog and shows key entry. licenceFileTMP and
     * isActivationOnStartup keep their values, so the licence field is prefilled from
     * licenceFileTMP.
     */
    public void activateWithUM5KEYFile(String um5keyFile) {
        licenceFile = new File(um5keyFile);
        showEnterKeyPanel();
    }

    /**
     * Base-class cancel hook; like ok below, it just closes the dialog.
     */
    @Override
    public void cancel() {
        closeActivationDialog();
    }

    /**
     * @return the isActivated
     */
    public boolean isActivated() {
        // True only after a key has been copied in this dialog's lifetime and no later attempt has
        // run.
        return isActivated;
    }

    @Override
    public void ok() {
        closeActivationDialog();
    }

    /**
     * Asks for confirmation and then opens the purchase page in the browser. If that throws, the
     * error is logged and a plain message names the site instead.
     */
    private void purchase() {
        String title = sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='purchase']");
        String msg = sf.createMessageNew("activation/messages/message[@id='open_website']");
        int ret = MyUMJOptionPane.showConfirmDialog(instance, msg, title, JOptionPane.YES_NO_OPTION);
        if (ret == JOptionPane.YES_OPTION) {
            try {
                Native_HC.openURLInBrowser(new URL("http://www.vendor.example/index.php?c=cHVyY2hhc2U=&uma=4"));
            } catch (Throwable ex) {
                logger.log(Level.WARNING, "", ex);
                JOptionPane.showMessageDialog(this, "Could not open web browser. Go to www.vendor.example please.", SystemPreferences.getInstance().getAppNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Success screen with one button. After startup activation it only disposes the dialog;
     * otherwise it disposes and restarts the running main GUI, or exits the JVM when no main GUI
     * instance exists.
     */
    private void showValidLicencePanel() {
        JEditorPane headline = new JEditorPane();
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        String htmlHeadline = sf.createMessageNew("activation/messages/message[@id='activation_successful_headline']");
        htmlHeadline = UMUIManager.getInstance().wrapHtmlWithStyles(htmlHeadline);
        headline.setText(htmlHeadline);

        final JTextPane validContentPanelTextPane = new JTextPane();
        validContentPanelTextPane.setEditable(false);
        validContentPanelTextPane.setOpaque(false);

        validContentPanelTextPane.setContentType("text/html");
        validContentPanelTextPane.setText(getValidLicenceMessage());

        JXPanel borderPanel = createBorderPanel();
        borderPanel.setLayout(new MyMigLayout("", "[]", "[]"));
        borderPanel.add(validContentPanelTextPane);

        JXPanel mainPanel = new JXPanel();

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

        // A single growing column with a preferred width of 450, rows at their fixed preferred
        // height, and no gap between rows.
        mainPanel.setLayout(new MyMigLayout("insets 0, flowy, gap 0", "[fill, grow, :450:]", "[pref!]"));
        mainPanel.setOpaque(false);
        mainPanel.add(headline, "");
        mainPanel.add(borderPanel, "");
        mainPanel.setPreferredSize(new Dimension(450, 350));
        showMainPanel(mainPanel, buttonPanel, b_closeOrstartSolvaTo);
    }

    private void quit() {
        // Ends the JVM with status 0 without disposing any windows first.
        System.exit(0);
    }

    /**
     * The first matching licence-type check picks the message key, so a licence that reports
     * several types gets the earliest one; if none matches, the text stays "?".
     */
    private String getValidLicenceMessage() {
        String key, msg = "?";
        if (NativeAudioPlayer.isPrivateCloudServer()) {
            key = "valid_message_professional_private_cloud_client";
            msg = sf.createMessageNew("activation/messages/message[@id='" + key + "']");
        } else if (NativeAudioPlayer.isPrivateCloudClient()) {
            key = "valid_message_professional_private_cloud_server";
            msg = sf.createMessageNew("activation/messages/message[@id='" + key + "']");
        } else if (NativeAudioPlayer.isProEntertain()) {
            key = "valid_message_professional_ve";
            msg = sf.createMessageNew("activation/messages/message[@id='" + key + "']");
        } else if (NativeAudioPlayer.isProfessional()) {
            key = "valid_message_professional";
            msg = sf.createMessageNew("activation/messages/message[@id='" + key + "']");
        } else if (NativeAudioPlayer.isBasic()) {
            key = "valid_message_basic";
            msg = sf.createMessageNew("activation/messages/message[@id='" + key + "']");
        } else if (SystemPreferences.getInstance().isUM_BildVersion()) {
            key = "valid_message_bild";
            msg = sf.createMessageNew("activation/messages/message[@id='" + key + "']");
        } else if (NativeAudioPlayer.isHome()) {
            key = "valid_message_home";
            msg = sf.createMessageNew("activation/messages/message[@id='" + key + "']");
        }
        msg = "<div class=\"text1\">" + msg + "</div><br>";
        // When the activation did not start at launch, a bold note from the restart message is
        // appended.
        if (!isActivationOnStartup) {
            msg += "<br><div style=\"font-family:sans-serif;font-size:12pt;\"><b>"
                    + sf.createMessageNew("activation/messages/message[@id='restart']")
                    + "</b></div>";
        }
        msg = UMUIManager.getInstance().wrapHtmlWithStyles(msg);
        return msg;
    }

    /**
     * Focuses the order number input field.
     */
    public void setFocusToOrderNumberField() {
        // Queued on the event thread. tf_orderNumber must already exist, which holds once a
        // key-entry screen has been built.
        UMSwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                tf_orderNumber.requestFocusInWindow();
            }
        });
    }

    /**
     * Parses the order number from a key file name such as
     * name-123456.um5key or name_123456.um5key: the digits after the last
     * '-' or '_' before the extension.
     *
     * @param keyFile
     * @return the order number, or null if the name doesn't match
     */
    private String parseOrderNumberFromKeyFile(String keyFile) {
        // matches needs the whole string, so callers pass only the file name, as browse does with
        // getName; the result is the digits in group 2.
        Matcher matcher = orderNumberParsingPattern.matcher(keyFile);
        if (matcher != null && matcher.matches()) {
            return matcher.group(2);
        }
        return null;
    }
}
