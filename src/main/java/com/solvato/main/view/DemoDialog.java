/*
 * Runs the modal demo dialog. It offers demo modes on a welcome panel, a panel to continue or
 * activate, and a panel that quits the application by its button or when a countdown ends. Each
 * start action passes its own key number to StartSolvato.useDemoKey, applies the default skin on a
 * first start, stores a CHOICE_ constant in userChoice and disposes the dialog, so the caller
 * reads getUserChoice once the modal wait ends. Visible texts come from sf by message path and are
 * wrapped into an HTML page for the current light or dark appearance. Each panel re-renders its
 * texts when that appearance changes. Only one dialog exists, shared through getInstance.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.solvato.connection.CountdownBusyLabel;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.license.LoginOrigin;
import com.solvato.license.LoginManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.http.Session;
import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

/**
 * Each show*Panel method builds fresh components and hands them, with a button row from
 * createEmptyButtonPanel and a default button, to the inherited showMainPanel.
 */
public class DemoDialog extends UMInfoDialog_AC {

    /**
     * Values reported by getUserChoice; userChoice starts at CHOICE_NOTHING, so a fresh dialog
     * closed without any action button reports 0.
     */
    public static final int CHOICE_NOTHING = 0;
    public static final int CHOICE_START_PROFESSIONAL_DEMO = 1;
    public static final int CHOICE_REQUEST_FREE_KEY = 2;
    public static final int CHOICE_PURCHASE = 3;
    public static final int CHOICE_ACTIVATE = 4;
    public static final int CHOICE_START_BASIC_DEMO = 5;
    public static final int CHOICE_START_HOME_DEMO = 6;
    public static final int CHOICE_START_VIDEO_DEMO = 7;
    public static final int CHOICE_START_PRIVATE_CLOUD_CLIENT_DEMO = 8;
    public static final int CHOICE_START_PRIVATE_CLOUD_SERVER_DEMO = 9;
    /**
     * Holds the dialog created by the first getInstance call; nothing in this class clears it, so
     * the same object, disposed or not, is returned every later time.
     */
    public static DemoDialog instance;

    static Logger logger = Logger.getLogger(DemoDialog.class.getName());

    private static String registrationURL = "JiomAQokZ85XPF6ocbESOtHVEG3LAx4owXZ5qo22Uk3v4xroX+s8swRYOLsJWVit";
    private static boolean initSSL = false;
    private static Session session;

    UMSwingFactory_HC sf;

    private UMLoadingPanel card2;
    private UMLoadingPanel card3;
    private CardLayout cl;
    private MyUMJButton b_requestKey;
    private UMJTextField tf_lastname;
    private UMJTextField tf_firstname;
    private UMJCheckBox cb_nl;
    private UMJTextField tf_email;
    /**
     * Last action taken in this dialog, overwritten by each start, activate or useFreeEdition
     * call; nothing here resets it, so a reused instance keeps reporting its previous choice until
     * another action is taken.
     */
    private int userChoice = 0;
    private String locale;
    /**
     * Content panel of the most recently built panel; the appearance listeners read the dark or
     * light state from it.
     */
    JXPanel welcomePanel;
    private java.awt.Frame parentFrame;

    /**
     * Private so that instances come only through getInstance. Any language other than "de" falls
     * back to "en", e.g. a locale with language "fr" leaves locale as "en".
     */
    private DemoDialog(Frame parentFrame) {
        super(parentFrame);
        this.parentFrame = parentFrame;

        sf = UMSwingFactory_HC.getUMInstance();

        locale = SystemPreferences.getInstance().getLocale().getLanguage();
        if (!locale.equals("de")) {
            locale = "en";
        }
        setTitle(sf.createMessageNew("general/dialogs/jdialog[@id='demo']/title"));
        // Closing the window disposes it, and the listener added below also calls
        // closeSetupDialog, so window close, cancel and ok all end in the same dispose.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(580, 400);
        setResizable(true);
        // Modal, so setVisible(true) blocks the caller until a start action disposes the dialog or
        // activateSolvaTo hides it, after which getUserChoice gives the result.
        setModal(true);

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                closeSetupDialog();
            }
        });
        // Called after setSize so the centering over the parent uses the 580 by 400 size.
        setLocationRelativeTo(parentFrame);
    }

    /**
     * Synchronized lazy creation: only the first call's window becomes the parent; later calls
     * ignore their argument and return the existing dialog.
     */
    public static synchronized DemoDialog getInstance(java.awt.Frame window) {
        if (instance == null) {
            instance = new DemoDialog(window);
        }
        return instance;
    }

    /**
     * Non-opaque so the button does not paint its own background over the panel behind it.
     */
    private UMJButton createDemoButton(String text) {
        UMJButton button = new UMJButton(text);
        button.setOpaque(false);
        return button;
    }

    /**
     * Builds the welcome content: a headline, a bordered HTML text whose links open in the
     * browser, and rows of demo buttons. The headline template is formatted with "Demo" before it
     * is wrapped into the page, e.g. a "%s" in the template becomes "Demo".
     */
    public void showWelcomePanel() {
        final JEditorPane headline = new JEditorPane();
        // Turns off the macOS Aqua focus ring around this read-only headline pane.
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        boolean isdark = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        String headlineTemplate = sf.createMessageNew("demodialog[@id='first']/message[@id='headline']");
        String htmlHeadline = String.format(headlineTemplate, "Demo");
        htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, htmlHeadline);
        headline.setText(htmlHeadline);

        final JEditorPane txt = new JEditorPane();
        txt.setEditable(false);
        txt.setOpaque(false);
        txt.setContentType("text/html");
        txt.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only ACTIVATED events open the browser; hover events (ENTERED, EXITED) are
                // ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });
        String html = sf.createMessageNew("demodialog[@id='first']/message[@id='txt']");
        html = UMUIManager.getInstance().buildHtmlPage(isdark, html);
        txt.setText(html);
        JXPanel txtPanel = new JXPanel(new MyMigLayout("insets 0", "", ""));
        txtPanel.setOpaque(false);
        txtPanel.setBorder(UMBorderFactory.createTitledBorder(" ", txtPanel));
        txtPanel.add(txt, "grow");
        // Fixed preferred size gives the text box 550 by 225 in the layout however long the HTML
        // is.
        txtPanel.setPreferredSize(new Dimension(550, 225));
        UMJButton button = createStartProDemoButton();
        final UMJButton b_startVJDemo = createStartVideoDemoButton();
        final UMJButton b_startBasicDemo = createStartBasicDemoButton();
        final UMJButton b_startHomeDemo = createStartHomeDemoButton();
        final UMJButton b_startPrivateCloudClientDemo = createStartPrivateCloudClientDemoButton();
        final UMJButton b_startPrivateCloudServerDemo = createStartPrivateCloudServerDemoButton();
        final UMJButton b_activate = createActivateButton();
        welcomePanel = new JXPanel();
        // re-render the html texts when the light/dark appearance changes
        UMUIManager.addAppearanceListener(welcomePanel, new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // Rebuilds both texts from their messages, since the wrapped page depends on the
                // dark flag; it keeps the same order as above, format with "Demo" first, then
                // wrap.
                if (headline != null) {
                    boolean isdarkmode = UMUIManager.isDarkAppearance(welcomePanel);
                    String headlineTemplate = sf.createMessageNew("demodialog[@id='first']/message[@id='headline']");
                    String htmlHeadline = String.format(headlineTemplate, "Demo");
                    htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdarkmode, htmlHeadline);
                    headline.setText(htmlHeadline);
                    if (txt != null) {
                        String html = sf.createMessageNew("demodialog[@id='first']/message[@id='txt']");
                        html = UMUIManager.getInstance().buildHtmlPage(isdarkmode, html);
                        txt.setText(html);
                    }
                }
            }
        });
        welcomePanel.setOpaque(false);
        welcomePanel.setLayout(new MyMigLayout(" insets 0, flowy, gap 0", "[grow,fill]", "[][]"));
        welcomePanel.add(headline, "");
        welcomePanel.add(txtPanel, "growx");
        final JXPanel buttonPanel = createEmptyButtonPanel();
        // Two columns pushed from both sides, the left one right-aligned and the right one
        // left-aligned, so the basic and home buttons meet in the middle; "4!" fixes the gap under
        // the first row.
        buttonPanel.setLayout(new MyMigLayout("", "push[right][left]push", "[]4![]"));
        // Link that opens the feature comparison page in the browser when clicked.
        final org.jdesktop.swingx.JXHyperlink link = new org.jdesktop.swingx.JXHyperlink(new AbstractAction(sf.createMessageNew("demodialog[@id='first']/message[@id='compare_features']", true)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    Native_HC.openURLInBrowser(new java.net.URL("https://vendor.example/features"));
                } catch (MalformedURLException ex) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        });
        // The clicked color is set equal to the unclicked one, so the link stays light grey after
        // a visit.
        link.setUnclickedColor(new Color(0xcccccc));
        link.setClickedColor(link.getUnclickedColor());
        final UMJButton defaultButton;
        // On every OS but Linux the top row holds the video demo button; on Linux the pro demo
        // button takes its place. Whichever is added becomes the default button passed to
        // showMainPanel.
        if (HC_OS.isLinux() == false) {
            buttonPanel.add(b_startVJDemo, "spanx 2,center");
            defaultButton = b_startVJDemo;
        } else {
            buttonPanel.add(button, "spanx 2, center");
            defaultButton = button;
        }

        // "newline" starts the second row, so basic and home share it and fill the two columns;
        // the link then spans both columns on a third row.
        buttonPanel.add(b_startBasicDemo, "newline");
        buttonPanel.add(b_startHomeDemo, "");
        buttonPanel.add(link, "newline, spanx 2,center");
        txt.setBackground(welcomePanel.getBackground());
        showMainPanel(welcomePanel, buttonPanel, defaultButton);
    }

    /**
     * Click runs startPrivateCloudClientDemo, which stores its choice and disposes the dialog.
     */
    private UMJButton createStartPrivateCloudClientDemoButton() {
        UMJButton button = createDemoButton("Start Private Cloud Client Demo");
        sf.updateJButtonNew(button, "registration/card[@id='card1']/button[@id='start_private_cloud_client_demo']");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                startPrivateCloudClientDemo();
            }
        });
        return button;
    }

    /**
     * Click runs startPrivateCloudServerDemo, which stores its choice and disposes the dialog.
     */
    private UMJButton createStartPrivateCloudServerDemoButton() {
        UMJButton button = createDemoButton("Start Private Cloud Server Demo");
        sf.updateJButtonNew(button, "registration/card[@id='card1']/button[@id='start_private_cloud_server_demo']");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                startPrivateCloudServerDemo();
            }
        });
        return button;
    }

    /**
     * Builds the panel offering to continue the demo or activate. Unlike the welcome panel, the
     * headline is wrapped into the page first and then passed through String.format with
     * PlayerFmod4.getVersionString(), so the whole page text is the format string.
     */
    public void showDemo30Panel() {
        // Replaced before the appearance listener is added, so the listener reads the dark state
        // from this panel.
        welcomePanel = new JXPanel();

        final JEditorPane headline = new JEditorPane();
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        boolean isdark = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        String htmlHeadline = sf.createMessageNew("demodialog[@id='30minutes']/message[@id='headline']");
        htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, htmlHeadline);
        htmlHeadline = String.format(htmlHeadline, PlayerFmod4.getVersionString());
        headline.setText(htmlHeadline);

        final JEditorPane txt = new JEditorPane();
        txt.setEditable(false);
        txt.setOpaque(false);
        txt.setContentType("text/html");
        txt.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });
        String html = sf.createMessageNew("demodialog[@id='30minutes']/message[@id='txt']");
        html = UMUIManager.getInstance().buildHtmlPage(isdark, html);
        txt.setText(html);
        JXPanel txtPanel = new JXPanel(new MyMigLayout("insets 0", "", ""));
        txtPanel.setOpaque(false);
        txtPanel.setBorder(UMBorderFactory.createTitledBorder(" ", txtPanel));
        txtPanel.add(txt, "grow");
        txtPanel.setPreferredSize(new Dimension(450, 225));
        final UMJButton b_continueDemo = createContinueDemoButton();
        final UMJButton b_activate = createActivateButton();
        UMUIManager.addAppearanceListener(welcomePanel, new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                if (headline != null) {
                    boolean isdarkmode = UMUIManager.isDarkAppearance(welcomePanel);
                    String htmlHeadline = sf.createMessageNew("demodialog[@id='30minutes']/message[@id='headline']");
                    htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdarkmode, htmlHeadline);
                    htmlHeadline = String.format(htmlHeadline, PlayerFmod4.getVersionString());
                    headline.setText(htmlHeadline);
                    String html = sf.createMessageNew("demodialog[@id='30minutes']/message[@id='txt']");
                    html = UMUIManager.getInstance().buildHtmlPage(isdarkmode, html);
                    txt.setText(html);
                }
            }
        });
        welcomePanel.setOpaque(false);
        welcomePanel.setLayout(new MyMigLayout(" insets 0, flowy, gap 0", "[grow,fill]", "[][]"));
        welcomePanel.add(headline, "");
        welcomePanel.add(txtPanel, "growx");
        final JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(b_continueDemo, "");
        buttonPanel.add(b_activate, " ");
        txt.setBackground(welcomePanel.getBackground());
        // Continue is the default button; it only disposes the dialog, leaving userChoice as it
        // was.
        showMainPanel(welcomePanel, buttonPanel, b_continueDemo);
    }

    /**
     * Builds the panel that ends the session: its main button quits the application, its activate
     * button is built with true, and a countdown clicks the quit button when it runs out.
     */
    public void showDemo60Panel() {
        welcomePanel = new JXPanel();

        final JEditorPane headline = new JEditorPane();
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        boolean isdark = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        // Adds a second closing listener next to the constructor's one, so closing the window here
        // both disposes the dialog and quits the application.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                SolvaTo_GUI.getInstance().quit(true);
            }
        });
        String htmlHeadline = sf.createMessageNew("demodialog[@id='60minutes']/message[@id='headline']");
        htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, htmlHeadline);
        htmlHeadline = String.format(htmlHeadline, PlayerFmod4.getVersionString());
        headline.setText(htmlHeadline);

        final JEditorPane txt = new JEditorPane();
        txt.setEditable(false);
        txt.setOpaque(false);
        txt.setContentType("text/html");
        txt.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });
        String html = sf.createMessageNew("demodialog[@id='60minutes']/message[@id='txt']");
        html = UMUIManager.getInstance().buildHtmlPage(isdark, html);
        txt.setText(html);
        JXPanel txtPanel = new JXPanel(new MyMigLayout("insets 0", "", ""));
        txtPanel.setOpaque(false);
        txtPanel.setBorder(UMBorderFactory.createTitledBorder(" ", txtPanel));
        txtPanel.add(txt, "grow");
        txtPanel.setPreferredSize(new Dimension(450, 225));
        final UMJButton b_continueDemo = createCloseSolvaToButton();
        // The true flag is handed through createActivateButton to activateSolvaTo.
        final UMJButton b_activate = createActivateButton( true );
        UMUIManager.addAppearanceListener(welcomePanel, new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                if (headline != null) {
                    boolean isdarkmode = UMUIManager.isDarkAppearance(welcomePanel);
                    String htmlHeadline = sf.createMessageNew("demodialog[@id='60minutes']/message[@id='headline']");
                    htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdarkmode, htmlHeadline);
                    htmlHeadline = String.format(htmlHeadline, PlayerFmod4.getVersionString());
                    headline.setText(htmlHeadline);
                    String html = sf.createMessageNew("demodialog[@id='60minutes']/message[@id='txt']");
                    html = UMUIManager.getInstance().buildHtmlPage(isdarkmode, html);
                    txt.setText(html);
                }
            }
        });
        // Busy indicator of 32 by 32 pixels shown beside the label that says the application
        // closes automatically.
        CountdownBusyLabel countdownProgress = new CountdownBusyLabel( new Dimension( 32, 32 ));
        UMJLabel l_retry = new UMJLabel();
        // when the countdown runs out, the close button is triggered
        final Runnable closeCallback = new Runnable() {

            @Override
            public void run() {
                // doClick fires the button's action listeners as a real press would, so the
                // countdown ends on the same closeSolvaTo path as a manual click.
                b_continueDemo.doClick();
            }
        };
        // The callback is set before startCountdown below, so it is in place by the time the
        // countdown can finish.
        countdownProgress.countdownFinishedCallback = closeCallback;
        sf.updateJLabelNew( l_retry, "demodialog[@id='60minutes']/jlabel[@id='SolvaTo_closes_automatically']" );
        final JPanel countdownPanel = new JPanel(new MyMigLayout("ins 0", "push[][]push", "[]"));
        countdownPanel.setOpaque( false );
        countdownPanel.add( countdownProgress, "" );
        countdownPanel.add( l_retry, "" );
        welcomePanel = new JXPanel();
        welcomePanel.setOpaque(false);
        welcomePanel.setLayout(new MyMigLayout(" insets 0, flowy, gap 0", "[grow,fill]", "[][]"));
        welcomePanel.add(headline, "");
        welcomePanel.add(txtPanel, "growx");
        // The countdown row sits under the text box as a third row of the vertical flow.
        welcomePanel.add( countdownPanel, "" );
        final JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(b_continueDemo, "");
        buttonPanel.add(b_activate, " ");
        txt.setBackground(welcomePanel.getBackground());
        showMainPanel(welcomePanel, buttonPanel, b_continueDemo );
        // The countdown starts only after the content has been handed to showMainPanel.
        countdownProgress.startCountdown( 240 );
    }

    /**
     * Click runs closeSolvaTo, which quits the application without changing userChoice.
     */
    private UMJButton createCloseSolvaToButton() {
        UMJButton button = createDemoButton("Close SolvaTo");
        sf.updateJButtonNew(button, "demodialog[@id='60minutes']/jbutton[@id='closeUltraMixer']");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeSolvaTo();
            }
        });
        return button;
    }

    /**
     * Quits through SolvaTo_GUI with true; the dialog is not disposed first and userChoice is left
     * unchanged.
     */
    void closeSolvaTo() {
        SolvaTo_GUI.getInstance().quit(true);
    }

    /**
     * Click runs startProDemo; on Linux this button replaces the video demo button on the welcome
     * panel.
     */
    private UMJButton createStartProDemoButton() {
        UMJButton button = createDemoButton("Start Pro Demo");
        sf.updateJButtonNew(button, "registration/card[@id='card1']/button[@id='start_pro_demo']");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                startProDemo();
            }
        });
        return button;
    }

    private UMJButton createStartVideoDemoButton() {
        UMJButton button = createDemoButton("Start Video Demo");
        sf.updateJButtonNew(button, "registration/card[@id='card1']/button[@id='start_vj_demo']");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                startVideoDemo();
            }
        });
        return button;
    }

    private UMJButton createStartBasicDemoButton() {
        UMJButton button = createDemoButton("Start Basic Demo");
        sf.updateJButtonNew(button, "registration/card[@id='card1']/button[@id='start_basic_demo']");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                startBasicDemo();
            }
        });
        return button;
    }

    private UMJButton createStartHomeDemoButton() {
        UMJButton button = createDemoButton("Start Home Demo");
        sf.updateJButtonNew(button, "registration/card[@id='card1']/button[@id='start_home_demo']");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                startHomeDemo();
            }
        });
        return button;
    }

    /**
     * Each start method repeats this pattern and differs only in the key number and the choice
     * constant: set the demo key, apply the default skin only on a first start so a later start
     * keeps the user's skin, store the choice, then dispose so the modal caller resumes.
     */
    public void startVideoDemo() {
        StartSolvato.useDemoKey(8);
        if (FirstInstallationState.getInstance().isFirstStart()) {
            SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
        }
        userChoice = CHOICE_START_VIDEO_DEMO;
        dispose();
    }

    /**
     * Same pattern as startVideoDemo with key 13 and the private cloud client choice.
     */
    public void startPrivateCloudClientDemo() {
        StartSolvato.useDemoKey(13);
        if (FirstInstallationState.getInstance().isFirstStart()) {
            SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
        }
        userChoice = CHOICE_START_PRIVATE_CLOUD_CLIENT_DEMO;
        dispose();
    }
    /**
     * Same pattern with key 15 and the private cloud server choice.
     */
    public void startPrivateCloudServerDemo() {
        StartSolvato.useDemoKey(15);
        if (FirstInstallationState.getInstance().isFirstStart()) {
            SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
        }
        userChoice = CHOICE_START_PRIVATE_CLOUD_SERVER_DEMO;
        dispose();
    }
    /**
     * Same pattern with key 4 and the professional choice.
     */
    public void startProDemo() {
        StartSolvato.useDemoKey(4);
        if (FirstInstallationState.getInstance().isFirstStart()) {
            SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
        }
        userChoice = CHOICE_START_PROFESSIONAL_DEMO;
        dispose();
    }

    /**
     * Same pattern with key 9 and the basic choice.
     */
    public void startBasicDemo() {
        StartSolvato.useDemoKey(9);
        if (FirstInstallationState.getInstance().isFirstStart()) {
            SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
        }
        userChoice = CHOICE_START_BASIC_DEMO;
        dispose();
    }

    /**
     * Same pattern with key 10 and the home choice.
     */
    public void startHomeDemo() {
        StartSolvato.useDemoKey(10);
        if (FirstInstallationState.getInstance().isFirstStart()) {
            SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
        }
        userChoice = CHOICE_START_HOME_DEMO;
        dispose();
    }

    /**
     * Variant used by the welcome and continue panels; it passes false.
     */
    private UMJButton createActivateButton() {
        return createActivateButton( false );
    }
    
    /**
     * Wraps the activation action. The flag is handed on to activateSolvaTo unchanged.
     */
    private UMJButton createActivateButton( final boolean quitAppOnActionvationDlgClose ) {
        UMJButton button = createDemoButton("Activate");
        sf.updateJButtonNew(button, "registration/card[@id='card1']/button[@id='activate']");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                activateSolvaTo( quitAppOnActionvationDlgClose );
            }
        });
        return button;
    }

    /**
     * Click runs continueSolvaTo, which only closes the dialog.
     */
    private UMJButton createContinueDemoButton() {
        UMJButton button = createDemoButton("Continue Demo");
        sf.updateJButtonNew(button, "demodialog[@id='30minutes']/jbutton[@id='continueDemo']");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                continueSolvaTo();
            }
        });
        return button;
    }

    /**
     * Only disposes, so userChoice stays as before (CHOICE_NOTHING on a fresh dialog) and the
     * caller sees no start or activate choice.
     */
    void continueSolvaTo() {
        closeSetupDialog();
    }

    /**
     * Stores CHOICE_ACTIVATE and hides the dialog instead of disposing it; hiding ends the modal
     * wait just as dispose does, and the login manager is then shown with origin FROM_UM_MENU.
     */
    void activateSolvaTo( final boolean quitAppOnActionvationDlgClose ) {
        userChoice = CHOICE_ACTIVATE;
        setVisible( false );
        LoginManager.getInstance().show(LoginOrigin.FROM_UM_MENU);
    }

    /**
     * Shared close path for window close, cancel, ok and continue; it does not touch userChoice.
     */
    void closeSetupDialog() {
        this.dispose();
    }

    @Override
    public void cancel() {
        closeSetupDialog();
    }

    @Override
    public void ok() {
        closeSetupDialog();
    }

    public int getUserChoice() {
        // Read after the modal wait ends; holds one of the CHOICE_ constants, 0 when no action
        // button was used.
        return userChoice;
    }

    private UMJLabel getUMJLabel(String text) {
        // Label whose text color is set to the panel background color.
        UMJLabel label = new UMJLabel(text);
        label.setForeground( UMUIManager.panelBackground );
        return label;
    }

    private boolean isRegistrationFormValid() {
        String email = tf_email.getText().trim();
        Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
        Matcher m = p.matcher(email);
        if (email.length() > 0 && m.matches() && cb_nl.isSelected()) {
            return true;
        }
        return false;
    }

    private void useFreeEdition() {
        // Only records the choice; the dialog stays open.
        userChoice = CHOICE_REQUEST_FREE_KEY;
    }

    @Override
    public void showDialog( boolean show ) {
        setVisible( show );
    }
}
