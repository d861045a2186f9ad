/*
 * Offers a modal choice between starting the demo version and continuing with the basic free
 * edition, built as a singleton panel inside its own JDialog. The constructor picks a German or
 * English image set, creates the dialog and builds the layout through initGUI and setupUI. The
 * left column shows an OS-specific picture; the right side is a CardLayout whose single card is
 * built in the background and shown, with the dialog resized to fit, once its worker reports
 * task_done. Each of the two buttons stores a choice and disposes the dialog, so a caller reads
 * getUserChoice after showDialog(true) returns.
 */
package com.solvato.main.view;

import app.layout.TableLayout;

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
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class DemoBasicFreeDialog extends UMLoadingPanel {

    /**
     * Values of userChoice; CHOICE_NOTHING stays when the dialog is closed without pressing a
     * button.
     */
    public static final int CHOICE_NOTHING = 0;
    public static final int CHOICE_START_DEMO = 1;
    public static final int CHOICE_START_BASIC_HOME_FREE = 2;

    private final static String CARD_1 = "card1";

    /**
     * Set once by getInstance and then reused, so the dialog and its chosen value are built only
     * once.
     */
    public static DemoBasicFreeDialog instance;

    private static Logger logger = Logger.getLogger(DemoBasicFreeDialog.class.getName());

    private JPanel leftPanel;

    private JPanel contentPanel;
    private UMSwingFactory_HC sf;
    private UMLoadingPanel card1;

    private CardLayout cl;
    private JDialog frame;
    private int userChoice = CHOICE_NOTHING;
    private StartSolvato startSolvato;
    private String locale;

    private DemoBasicFreeDialog(StartSolvato startSolvato) {

        this.startSolvato = startSolvato;

        sf = UMSwingFactory_HC.getUMInstance();
        locale = SystemPreferences.getInstance().getLocale().getLanguage();

        // Any language other than German falls back to English; the value is put into image
        // resource names such as demo_bafree_bg_en.png.
        if (!locale.equals("de")) {
            locale = "en";
        }

        if (startSolvato != null) {
            frame = new JDialog(startSolvato.getFrame());
        }
        else {
            frame = new JDialog();
        }
        frame.setTitle(sf.createMessageNew("general/dialogs/jdialog[@id='demo']/title"));
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        frame.setBounds(50, 50, 670, 310);
        // The later setSize leaves the dialog 670 by 440; the card load can change the height
        // again.
        frame.setSize(670, 440);
        frame.setResizable(true);
        // Modal, so showDialog(true) blocks until one of the buttons or the close box disposes the
        // dialog.
        frame.setModal(true);
        frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
        initGUI();
        frame.getContentPane().add(this);

        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeSetupDialog();
            }
        });

    }

    /**
     * Synchronized so two threads cannot both build a dialog; later calls ignore their argument
     * and return the first instance.
     */
    public synchronized static DemoBasicFreeDialog getInstance(StartSolvato startSolvato) {
        if (instance == null) {
            instance = new DemoBasicFreeDialog(startSolvato);
        }
        return instance;
    }

    public int getUserChoice() {
        return userChoice;
    }

    private void closeSetupDialog() {
        frame.dispose();
    }

    @Override
    protected void setupUI() {
        // Column 0 is fixed at 163 pixels for the picture, column 1 takes the rest for the card
        // panel.
        double[][] size = {{163, TableLayout.FILL}, {TableLayout.FILL}};
        setLayout(new TableLayout(size));

        leftPanel = createLeftPanel();
        add(leftPanel, "0,0");
        contentPanel = createContentPanel();
        add(contentPanel, "1,0");

        showCard1();
    }

    public void setDialogSize(int w, int h) {
        frame.setSize(w, h);
        frame.validate();
        frame.setLocationRelativeTo(startSolvato.getFrame());
    }

    private JPanel createLeftPanel() {
        String imgPath = "/res/pics/main/activation_windows.png";

        // Windows is the default; Linux and Mac OS X each get their own picture, and any other
        // system keeps the Windows one.
        if (!HC_OS.isWindows()) {
            if (HC_OS.isLinux()) {
                imgPath = "/res/pics/main/activation_linux.png";
            }
            else if (HC_OS.isMacOSX()) {
                imgPath = "/res/pics/main/activation_mac.png";
            }
        }
        System.out.println("getClass().getResource(imgPath) = " + getClass().getResource(imgPath));
        final Image img = Toolkit.getDefaultToolkit().createImage(getClass().getResource(imgPath));
        JPanel leftPanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                // If the picture cannot be created nothing is painted, not even the background
                // colour.
                if (img != null) {
                    g.setColor(UMUIManager.BACKGROUND_COLOR);
                    g.fillRect(0, 0, getWidth(), getHeight());

                    g.drawImage(img, 0, 0, null);
                }
            }
        };

        double buttonHeight = 30;

        // One column; an 80-pixel top row followed by eight 30-pixel rows.
        double[][] size = {{TableLayout.FILL}, {80, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight}};
        TableLayout layout = new TableLayout(size);
        leftPanel.setLayout(layout);

        return leftPanel;
    }

    private JPanel createContentPanel() {
        JPanel contentPanel = new JPanel();

        cl = new CardLayout();
        cl.setHgap(10);
        cl.setVgap(10);
        contentPanel.setLayout(cl);

        return contentPanel;
    }

    /**
     * The card is built only once; later calls only switch to it.
     */
    public void showCard1() {
        if (card1 == null) {
            SwingWorker sw = createCard1();
            sw.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only the task_done property from the card's worker triggers showing and
                    // sizing; other property changes are ignored.
                    if (evt.getPropertyName().equals("task_done")) {
                        cl.show(contentPanel, CARD_1);
                        try {
                            // fit the dialog height to the background image of the card
                            int h = ((UMPanelUI) card1.getUI()).getBackgroundIcon().getIconHeight();
                            // The dialog height is the card image height plus 47; an image 393
                            // pixels high gives 440. Any failure here, such as a missing UI or
                            // icon, leaves the size unchanged.
                            setDialogSize(frame.getWidth(), h + 47);
                        }
                        catch (Exception ex) {
                        }
                    }
                }
            });

            contentPanel.add(CARD_1, card1);
            cl.addLayoutComponent(card1, CARD_1);
        }
        cl.show(contentPanel, CARD_1);
    }

    public SwingWorker createCard1() {
        // card1 is assigned before initGUI is called, so the setupUI body below can refer to it.
        card1 = new UMLoadingPanel() {
            @Override
            protected void setupUI() {

                UMPanelUI ui = new UMPanelUI();
                // The card uses a null layout, so both buttons are placed by their setLocation
                // calls over this localized background image.
                ui.setBackgroundUrl(getClass().getResource("/res/pics/main/demo_bafree_bg_" + locale + ".png"));

                card1.setUI(ui);
                card1.setLayout(null);

                UMButton b_startDemo = createStartDemoButton();
                card1.add(b_startDemo);

                UMButton b_continueWithBasicFreeButton = createContinueWithBasicFreeButton();
                card1.add(b_continueWithBasicFreeButton);

                System.out.println("card1.getHeight() xx= " + card1.getSize());
            }
        };

        // Returns the worker from initGUI so showCard1 can listen for its completion.
        return card1.initGUI();
    }

    public void showDialog(boolean show) {
        frame.setVisible(show);
    }

    private UMButton createContinueWithBasicFreeButton() {
        UMButton b = new UMButton() {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.start_basic_demo";
            }
        };

        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                continueWithBasicFree();
            }
        });

        UMButtonUI buttonUI = new UMButtonUI();
        buttonUI.setNormalImageUrl(getClass().getResource("/res/pics/main/b_demo_bafree_" + locale + ".png"));
        buttonUI.setPressedImageUrl(getClass().getResource("/res/pics/main/b_demo_bafree_" + locale + ".png"));
        b.setUI(buttonUI);
        // Placed at x 250, the demo start button at x 31, both 99 pixels from the top of the card.
        b.setLocation(250, 99);

        return b;
    }

    /**
     * Sets the choice before disposing so a caller waiting on the modal dialog reads the new
     * value.
     */
    private void continueWithBasicFree() {
        userChoice = CHOICE_START_BASIC_HOME_FREE;
        frame.dispose();
    }

    private UMButton createStartDemoButton() {
        UMButton b = new UMButton() {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return "button.start_demo";
            }
        };

        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                startDemoVersion();
            }
        });

        UMButtonUI buttonUI = new UMButtonUI();
        buttonUI.setNormalImageUrl(getClass().getResource("/res/pics/main/b_demo_start_" + locale + ".png"));
        buttonUI.setPressedImageUrl(getClass().getResource("/res/pics/main/b_demo_start_" + locale + ".png"));
        b.setUI(buttonUI);
        b.setLocation(31, 99);

        return b;
    }

    /**
     * Same pattern as continueWithBasicFree: store the choice, then close the dialog.
     */
    private void startDemoVersion() {
        userChoice = CHOICE_START_DEMO;
        frame.dispose();
    }


}
