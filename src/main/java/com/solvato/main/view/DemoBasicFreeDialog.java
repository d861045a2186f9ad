/*
 * Shows a modal dialog that offers two image buttons, one to start the demo and one to continue
 * with the free basic version, and records which one was pressed. The constructor builds and sizes
 * a JDialog, builds this panel through the inherited initGUI, and then places the panel in the
 * dialog. setupUI puts a fixed-width picture column on the left and a card panel on the right,
 * whose single card is built by a SwingWorker and then shown and measured. Because the dialog is
 * modal, showDialog(true) blocks until a button or the window close disposes it, after which
 * callers read getUserChoice.
 */
package com.solvato.main.view;

import info.clearthought.layout.TableLayout;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.mixer.UMPanelUI;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMButtonUI;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class DemoBasicFreeDialog extends UMLoadingPanel {

    /**
     * Result codes for userChoice; closing the window without pressing a button leaves the value
     * at CHOICE_NOTHING.
     */
    public static final int CHOICE_NOTHING = 0;
    public static final int CHOICE_START_DEMO = 1;
    public static final int CHOICE_START_BASIC_HOME_FREE = 2;

    private static final String CARD_1 = "card1";
    /**
     * Shared instance created by getInstance; it is public and not final, so code outside this
     * class can also replace it.
     */
    public static DemoBasicFreeDialog instance;
    private static Logger logger = Logger.getLogger(DemoBasicFreeDialog.class.getName());
    private JPanel leftPanel;
    JPanel contentPanel;
    private UMSwingFactory_HC swingFactory;
    UMLoadingPanel card1;
    CardLayout cardLayout;
    JDialog frame;
    private int userChoice = CHOICE_NOTHING;
    private StartSolvato startSolvato;
    /**
     * After the constructor this holds only "de" or "en", and it is used as the suffix of every
     * localized image name.
     */
    String locale;

    /**
     * Lazily created once; the StartSolvato passed on later calls is ignored, and the first
     * caller's one stays in use.
     */
    public static synchronized DemoBasicFreeDialog getInstance(StartSolvato startSolvato) {
        if (instance == null) {
            instance = new DemoBasicFreeDialog(startSolvato);
        }
        return instance;
    }

    public int getUserChoice() {
        return userChoice;
    }

    private DemoBasicFreeDialog(StartSolvato startSolvato) {

        this.startSolvato = startSolvato;

        swingFactory = UMSwingFactory_HC.getUMInstance();
        locale = SystemPreferences.getInstance().getLocale().getLanguage();

        // Any other language falls back to English; for example "fr" becomes "en", which selects
        // demo_bafree_bg_en.png and the matching button images.
        if (!locale.equals("de")) {
            locale = "en";
        }

        if (startSolvato != null) {
            frame = new JDialog(startSolvato.getFrame());
        } else {
            frame = new JDialog();
        }
        frame.setTitle(swingFactory.createMessageNew("general/dialogs/jdialog[@id='demo']/title"));
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The next line overrides this size with 670 by 440, and the position is later replaced by
        // centring, so only the final size and location take effect.
        frame.setBounds(50, 50, 670, 310);
        frame.setSize(670, 440);
        frame.setResizable(true);
        // Modal, so setVisible(true) blocks the calling thread until the dialog is disposed.
        frame.setModal(true);
        frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());

        initGUI();

        // The panel is added only after initGUI has built its children.
        frame.getContentPane().add(this);

        // add Listeners
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                closeSetupDialog();
            }
        });

    }

    /**
     * Close Setup Dialog
     */
    void closeSetupDialog() {
        frame.dispose();
    }

    @Override
    public void setupUI() {
        // Two columns, a fixed 163 px picture column and a content column that takes the remaining
        // width, in one row that fills the height.
        double[][] size = {{163, TableLayout.FILL},
        {TableLayout.FILL}};
        setLayout(new TableLayout(size));

        leftPanel = createLeftPanel();
        add(leftPanel, "0,0");

        contentPanel = createContentPanel();
        add(contentPanel, "1,0");

        showCard1();
    }

    /**
     * Needs a non-null startSolvato, because the dialog is re-centred on its frame.
     */
    public void setDialogSize(int w, int h) {
        frame.setSize(w, h);
        frame.validate();
        frame.setLocationRelativeTo(startSolvato.getFrame());
    }

    private JPanel createLeftPanel() {

        String imgPath = "/res/pics/main/activation_windows.png";

        // Windows is the default; an OS that is neither Linux nor macOS also keeps the Windows
        // picture.
        if (!HC_OS.isWindows()) {
            if (HC_OS.isLinux()) {
                imgPath = "/res/pics/main/activation_linux.png";
            } else if (HC_OS.isMacOSX()) {
                imgPath = "/res/pics/main/activation_mac.png";
            }
        }
        System.out.println("getClass().getResource(imgPath) = " + getClass().getResource(imgPath));
        Image img = Toolkit.getDefaultToolkit().createImage(getClass().getResource(imgPath));

        JPanel leftPanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                // Fills the whole panel with the theme colour, then draws the picture unscaled at
                // the top left, so any area beyond the picture stays teal.
                if (img != null) {
                    g.setColor(UMUIManager.tealLight);
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());
                    g.drawImage(img, 0, 0, null);
                }
            }
        };
        // One column and nine rows, an 80 px header row and eight 30 px rows; no components are
        // added to these cells here.
        double[][] size = {{TableLayout.FILL},
        {80, 30, 30, 30, 30, 30, 30, 30, 30}};
        TableLayout layout = new TableLayout(size);

        leftPanel.setLayout(layout);
        return leftPanel;
    }

    private JPanel createContentPanel() {

        JPanel contentPanel = new JPanel();
        cardLayout = new CardLayout();
        cardLayout.setHgap(10);
        cardLayout.setVgap(10);

        contentPanel.setLayout(cardLayout);
        return contentPanel;
    }

    public void showCard1() {
        // The card is built only once; later calls just switch back to it.
        if (card1 == null) {
            // createCard1 assigns card1 before returning the worker, so card1 is non-null when it
            // is added below.
            SwingWorker worker = createCard1();

            worker.addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // When the worker reports "task_done", the card is shown and the dialog height
                    // is set from the card's background. For example, a 300 px icon gives a height
                    // of 347 with the width unchanged. If the UI or icon is missing, the exception
                    // is caught and the size stays as it is.
                    if (evt.getPropertyName().equals("task_done")) {
                        cardLayout.show(contentPanel, CARD_1);
                        try {
                            UMPanelUI panelUi = (UMPanelUI) card1.getUI();
                            int h = panelUi.backgroundIcon.getIconHeight();
                            setDialogSize(frame.getWidth(), h + 47);
                        } catch (Exception ex) {
                            // keep the current dialog size if the background is not available
                        }
                    }
                }
            });
            // Registers the card under CARD_1 so that both show calls can find it by name.
            contentPanel.add(CARD_1, card1);
            cardLayout.addLayoutComponent(card1, CARD_1);
        }
        cardLayout.show(contentPanel, CARD_1);
    }

    public SwingWorker createCard1() {

        // The card's setupUI reads the outer locale to pick its background image and adds both
        // choice buttons.
        card1 = new UMLoadingPanel() {

            @Override
            public void setupUI() {
                UMPanelUI panelUi = new UMPanelUI();
                URL resource = getClass().getResource("/res/pics/main/demo_bafree_bg_" + locale + ".png");
                panelUi.bgPath = resource;
                card1.setUI(panelUi);
                // With no layout manager, the buttons stay at the absolute positions set in their
                // factory methods.
                card1.setLayout(null);

                UMButton startDemoButton = createStartDemoButton();
                card1.add(startDemoButton);

                UMButton continueWithBasicFreeButton = createContinueWithBasicFreeButton();
                card1.add(continueWithBasicFreeButton);

                System.out.println("card1.getHeight() xx= " + card1.getSize());
            }
        };
        // Returns the worker from the card's initGUI, so the caller can listen for its completion.
        return card1.initGUI();
    }

    public void showDialog(boolean show) {
        frame.setVisible(show);
    }

    UMButton createContinueWithBasicFreeButton() {

        // The overrides identify this button as "button.start_basic_demo" and give it no component
        // type.
        UMButton continueButton = new UMButton() {

            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.start_basic_demo"; // NOI18N
            }
        };
        continueButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        continueButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                continueWithBasicFree();
            }
        });
        UMButtonUI buttonUI = new UMButtonUI();
        // The same image is used for the pressed and non-pressed states, so pressing the button
        // does not change its look.
        URL resource = getClass().getResource("/res/pics/main/b_demo_bafree_" + locale + ".png");
        buttonUI.nonpressedImageUrl = resource;
        resource = getClass().getResource("/res/pics/main/b_demo_bafree_" + locale + ".png");
        buttonUI.pressedImageUrl = resource;
        continueButton.setUI(buttonUI);

        // The position is in card coordinates, to the right of the start button at x 31 on the
        // same row.
        continueButton.setLocation(250, 99);

        return continueButton;
    }

    /**
     * The choice is stored before dispose, so the caller blocked on the modal dialog reads it once
     * showDialog returns.
     */
    void continueWithBasicFree() {
        userChoice = CHOICE_START_BASIC_HOME_FREE;
        frame.dispose();
    }

    UMButton createStartDemoButton() {

        UMButton startButton = new UMButton() {

            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.start_demo"; // NOI18N
            }
        };
        startButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        startButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                startDemoVersion();
            }
        });
        UMButtonUI buttonUI = new UMButtonUI();
        // Like the other button, it uses one localized image for both states.
        URL resource = getClass().getResource("/res/pics/main/b_demo_start_" + locale + ".png");
        buttonUI.nonpressedImageUrl = resource;
        resource = getClass().getResource("/res/pics/main/b_demo_start_" + locale + ".png");
        buttonUI.pressedImageUrl = resource;
        startButton.setUI(buttonUI);

        startButton.setLocation(31, 99);

        return startButton;
    }

    /**
     * This sets CHOICE_START_DEMO and then closes the dialog, which releases the blocked
     * showDialog call.
     */
    void startDemoVersion() {
        userChoice = CHOICE_START_DEMO;
        frame.dispose();
    }
}
