package com.solvato.options;

import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSetupItem;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.appearance.GUIOptions;
import com.solvato.options.filearchive.FileArchiveOptions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.video.VideoMixConfig;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;

/**
 * Represents a platform independent setup dialog for SolvaTo.
 */
public class SetupDialog extends org.jdesktop.swingx.JXPanel implements ActionListener {

    /**
     * Utility messages
     */
    public static String proOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_only']");

    /** Appended to the label of an option that this edition does not offer. */
    public static final String FEATURE_NOT_AVAILABLE_SUFFIX = " " + proOnlyMessage;

    /*
     **********************************************************************
     * VARIABLE DECLARATION
     **********************************************************************
     */
    // the singleton instance
    public static SetupDialog instance;

    // the button bar
    private JComponent buttonPanel;

    // the main navigation items
    UMSetupItem sItemGUIOptionsUserInterface;
    UMSetupItem sItemFileArchiveOptions;
    UMSetupItem sItemAudioOptions;
    UMSetupItem sItemMixingOptions;
    UMSetupItem sItemKeyMapOptions;
    UMSetupItem sItemControlOptions;
    UMSetupItem sItemLightOptions;
    UMSetupItem sItemVideoOptions;
    UMSetupItem sItemExtraOptions;

    /**
     * Insertion order is the order of addNavigationItemsHier, which is therefore the order in
     * which panels are loaded, applied and cancelled.
     */
    private LinkedHashMap<String, AbstractOptions> options = new LinkedHashMap<>();

    // a HashMap to store the main navigation items dependent on a main navigation ID as the hash key
    private LinkedHashMap<String, UMSetupItem> mainNaviItemsMap = new LinkedHashMap<>();

    public UMJFrame frame;

    private ButtonGroup bg;

    /**
     * when set, event will be ignored completely
     */
    private boolean ignoreActionPerformed = false;

    // indicates if the frame should always be left in the state invisible until some content to be displayed is loaded
    boolean showWhenReady = false;

    AbstractOptions requestedOptionPanel;

    /**
     * Creates an instance of SetupDialog.
     *
     * @throws java.awt.HeadlessException if the environment is headless
     */
    private SetupDialog() throws HeadlessException {
        super();

        InputMap inputMap;
        MyUMJButton b_cancel;
        swingFactory = UMSwingFactory_HC.getUMInstance();

        frame = new UMJFrame(swingFactory.createMessageNew("setup/frame/title"));
        // Closing is handled by the windowClosing listener below, which cancels all changes first.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.add(this);

        /* react on ESC-key */
        String cancelKey = "cancel";
        // ESC cancels only while this panel itself has focus.
        inputMap = this.getInputMap(WHEN_FOCUSED);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelKey);
        getActionMap().put(cancelKey, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelAndClose(true);
            }
        });

        /* use migLayout */
        setLayout(new MyMigLayout(" insets 0,flowy, gap 0", "[fill,grow]", "[]0![fill,grow]"));
        setOpaque(false);

        // Must exist before addNavigationItemsHier runs, because addNaviItem adds every item to
        // this group.
        this.bg = new ButtonGroup();

        // create the UMSetupItems
        sItemGUIOptionsUserInterface = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='userinterface']/text"), "userinterface");
        sItemGUIOptionsUserInterface.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_gui.png")));
        sItemGUIOptionsUserInterface.addActionListener(this);

        sItemAudioOptions = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='audio']/text"), "audio");
        sItemAudioOptions.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_audio.png")));
        sItemAudioOptions.addActionListener(this);

        sItemMixingOptions = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='mixing']/text"), "mixing");
        sItemMixingOptions.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_mixing.png")));
        sItemMixingOptions.addActionListener(this);

        sItemFileArchiveOptions = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='filearchive']/text"), "filearchive");
        sItemFileArchiveOptions.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_skinning.png")));
        sItemFileArchiveOptions.addActionListener(this);

        sItemKeyMapOptions = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='keymap']/text"), "keymapping");
        sItemKeyMapOptions.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_keyboard.png")));
        sItemKeyMapOptions.addActionListener(this);

        sItemControlOptions = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='control']/text"), "control");
        sItemControlOptions.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_midi.png")));
        sItemControlOptions.addActionListener(this);

        sItemLightOptions = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='lightcontroller']/text"), "light");
        sItemLightOptions.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_light.png")));
        sItemLightOptions.addActionListener(this);

        sItemVideoOptions = new UMSetupItem("Video", "video");
        sItemVideoOptions.addActionListener(this);

        sItemExtraOptions = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='extras']/text"), "extras");
        sItemExtraOptions.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_extras.png")));
        sItemExtraOptions.addActionListener(this);
        // Called only after all nine items exist; it also builds every options panel, while their
        // GUIs are created lazily on first display.
        addNavigationItemsHier();

        // create the button panel
        MyUMJButton b_apply;
        JXPanel buttonBar = new JXPanel();
        buttonBar.setLayout(new MyMigLayout("ins 5", "push[]push", "[]"));
        // The grey button bar background is used everywhere except macOS.
        if (!HC_OS.isMacOSX()) {
            MattePainter backpainter = new MattePainter(new Color(0xa7a7a7));
            buttonBar.setOpaque(true);
            buttonBar.setBackgroundPainter(backpainter);
        }

        b_apply = swingFactory.createUMJButtonNew("general/jbutton[@id='apply']");
        b_apply.setOpaque(false);
        ActionListener myA = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyOptions(false);
            }
        };
        b_apply.addActionListener(myA);

        b_ok = swingFactory.createUMJButtonNew("general/jbutton[@id='ok']");
        b_ok.setOpaque(false);
        myA = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyOptions(true);
            }
        };
        b_ok.addActionListener(myA);

        b_cancel = swingFactory.createUMJButtonNew("general/jbutton[@id='cancel']");
        b_cancel.setOpaque(false);
        b_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelAndClose(true);
            }
        });

        buttonBar.add(b_apply, "cell 0 0,tag apply");
        buttonBar.add(b_ok, "cell 0 0,tag ok");
        buttonBar.add(b_cancel, "cell 0 0,tag cancel");
        this.buttonPanel = buttonBar;

        JPanel tabPanel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // The gradient under the selected tab is painted only on macOS, and only once the
                // tab group exists; this method can run before the group is assigned.
                if (!HC_OS.isMacOSX() || tabBntGroup == null) {
                    return;
                }
                AbstractButton selected = null;
                java.util.Enumeration<AbstractButton> tabButtons;
                for (tabButtons = tabBntGroup.getElements(); tabButtons.hasMoreElements(); ) {
                    AbstractButton button = tabButtons.nextElement();
                    if (button.isSelected()) {
                        selected = button;
                        break;
                    }
                }
                if (selected != null) {
                    Color startColor = getBackgroundColor();
                    // Each channel is darkened by 32 and clamped at 0; for example, the fallback
                    // 0xececec (236 per channel) fades to 0xcccccc (204).
                    Color endColor = new Color(
                            Math.max(0, startColor.getRed() - 32),
                            Math.max(0, startColor.getGreen() - 32),
                            Math.max(0, startColor.getBlue() - 32)
                    );
                    Rectangle buttonBounds = selected.getBounds();
                    Graphics2D g2d = (Graphics2D) g.create();
                    g2d.setPaint(new GradientPaint(
                            buttonBounds.x, buttonBounds.y, startColor,
                            buttonBounds.x, buttonBounds.y + buttonBounds.height, endColor
                    ));
                    g2d.fillRect(buttonBounds.x, buttonBounds.y, buttonBounds.width, buttonBounds.height);
                    g2d.dispose();
                }
                return;
            }
        };
        macPreferenceTabPanel = tabPanel;
        if (HC_OS.isMacOSX()) {
            // The 28 px top border keeps the tabs clear of the title bar, because the root pane
            // below is given full window content with a transparent title bar.
            tabPanel.setBorder(BorderFactory.createEmptyBorder(28, 0, 0, 0));
            tabPanel.setOpaque(false);
        }
        // Nine columns, one for each tab button in cells 0 to 8; macOS uses no inset and no gap.
        tabPanel.setLayout(HC_OS.isMacOSX() ?
                new MigLayout("ins 0,gap 0", "[][][][][][][][][]", "[]")
                : new MigLayout("ins 1,gap 1", "[][][][][][][][][]", "[]"));

        // Tab labels are taken from the navigation items so that findTabButton can match them by
        // text.
        UMJToggleButton gotoAudioTab = new UMJToggleButton(sItemAudioOptions.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_audio.png")));
        gotoAudioTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        gotoAudioTab.setVerticalAlignment(SwingConstants.TOP);
        gotoAudioTab.setHorizontalTextPosition(SwingConstants.CENTER);
        gotoAudioTab.setIconTextGap(5);
        gotoAudioTab.putClientProperty("JButton.buttonType", "square");
        gotoAudioTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // actionPerformed casts the source to UMSetupItem and looks it up by getName(), so
                // the toggle button's event is rewritten to carry the navigation item before being
                // forwarded.
                e.setSource(sItemAudioOptions);
                SetupDialog.this.actionPerformed(e);
            }
        });

        UMJToggleButton gotoGuiTab = new UMJToggleButton(sItemGUIOptionsUserInterface.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_gui.png")));
        gotoGuiTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        gotoGuiTab.setVerticalAlignment(SwingConstants.TOP);
        gotoGuiTab.setHorizontalTextPosition(SwingConstants.CENTER);
        gotoGuiTab.setIconTextGap(5);
        gotoGuiTab.putClientProperty("JButton.buttonType", "square");
        gotoGuiTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                e.setSource(sItemGUIOptionsUserInterface);
                SetupDialog.this.actionPerformed(e);
            }
        });

        UMJToggleButton gotoFileArchiveTab = new UMJToggleButton(sItemFileArchiveOptions.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_filearchive.png")));
        gotoFileArchiveTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        gotoFileArchiveTab.setVerticalAlignment(SwingConstants.TOP);
        gotoFileArchiveTab.setHorizontalTextPosition(SwingConstants.CENTER);
        gotoFileArchiveTab.setIconTextGap(5);
        gotoFileArchiveTab.putClientProperty("JButton.buttonType", "square");
        gotoFileArchiveTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                e.setSource(sItemFileArchiveOptions);
                SetupDialog.this.actionPerformed(e);
            }
        });

        UMJToggleButton gotoMixingTab = new UMJToggleButton(sItemMixingOptions.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_mixing.png")));
        gotoMixingTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        gotoMixingTab.setVerticalAlignment(SwingConstants.TOP);
        gotoMixingTab.setHorizontalTextPosition(SwingConstants.CENTER);
        gotoMixingTab.setIconTextGap(5);
        gotoMixingTab.putClientProperty("JButton.buttonType", "square");
        gotoMixingTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                e.setSource(sItemMixingOptions);
                SetupDialog.this.actionPerformed(e);
            }
        });

        UMJToggleButton gotoKeyMapTab = new UMJToggleButton(sItemKeyMapOptions.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_keyboard.png")));
        gotoKeyMapTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        gotoKeyMapTab.setVerticalAlignment(SwingConstants.TOP);
        gotoKeyMapTab.setHorizontalTextPosition(SwingConstants.CENTER);
        gotoKeyMapTab.setIconTextGap(5);
        gotoKeyMapTab.putClientProperty("JButton.buttonType", "square");
        gotoKeyMapTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                e.setSource(sItemKeyMapOptions);
                SetupDialog.this.actionPerformed(e);
            }
        });

        UMJToggleButton gotoControlTab = new UMJToggleButton(sItemControlOptions.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_midi.png")));
        gotoControlTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        gotoControlTab.setVerticalAlignment(SwingConstants.TOP);
        gotoControlTab.setHorizontalTextPosition(SwingConstants.CENTER);
        gotoControlTab.setIconTextGap(5);
        gotoControlTab.putClientProperty("JButton.buttonType", "square");
        gotoControlTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                e.setSource(sItemControlOptions);
                SetupDialog.this.actionPerformed(e);
            }
        });

        UMJToggleButton gotoVideoTab = new UMJToggleButton(sItemVideoOptions.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_skinning.png")));
        gotoVideoTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        gotoVideoTab.setVerticalAlignment(SwingConstants.TOP);
        gotoVideoTab.setHorizontalTextPosition(SwingConstants.CENTER);
        gotoVideoTab.setIconTextGap(5);
        gotoVideoTab.putClientProperty("JButton.buttonType", "square");
        gotoVideoTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                e.setSource(sItemVideoOptions);
                SetupDialog.this.actionPerformed(e);
            }
        });

        UMJToggleButton gotoLightTab = new UMJToggleButton(sItemLightOptions.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_light.png")));
        gotoLightTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        gotoLightTab.setVerticalAlignment(SwingConstants.TOP);
        gotoLightTab.setHorizontalTextPosition(SwingConstants.CENTER);
        gotoLightTab.setIconTextGap(5);
        gotoLightTab.putClientProperty("JButton.buttonType", "square");
        gotoLightTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                e.setSource(sItemLightOptions);
                SetupDialog.this.actionPerformed(e);
            }
        });

        UMJToggleButton gotoExtrasTab = new UMJToggleButton(sItemExtraOptions.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_extras.png")));
        gotoExtrasTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        gotoExtrasTab.setVerticalAlignment(SwingConstants.TOP);
        gotoExtrasTab.setHorizontalTextPosition(SwingConstants.CENTER);
        gotoExtrasTab.setIconTextGap(5);
        gotoExtrasTab.putClientProperty("JButton.buttonType", "square");
        gotoExtrasTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                e.setSource(sItemExtraOptions);
                SetupDialog.this.actionPerformed(e);
            }
        });
        // The tab group is assigned only here, after the painting panel has been created;
        // paintComponent and updateTabForeground check it for null.
        tabBntGroup = new ButtonGroup();
        tabBntGroup.add(gotoAudioTab);
        tabBntGroup.add(gotoGuiTab);
        tabBntGroup.add(gotoFileArchiveTab);
        tabBntGroup.add(gotoMixingTab);
        tabBntGroup.add(gotoKeyMapTab);
        tabBntGroup.add(gotoControlTab);
        tabBntGroup.add(gotoVideoTab);
        tabBntGroup.add(gotoLightTab);
        tabBntGroup.add(gotoExtrasTab);
        tabPanel.add(gotoAudioTab, "cell 0 0, grow");
        tabPanel.add(gotoGuiTab, "cell 1 0, grow");
        tabPanel.add(gotoFileArchiveTab, "cell 2 0, grow");
        tabPanel.add(gotoMixingTab, "cell 3 0, grow");
        tabPanel.add(gotoKeyMapTab, "cell 4 0, grow");
        tabPanel.add(gotoControlTab, "cell 5 0, grow");
        tabPanel.add(gotoVideoTab, "cell 6 0, grow");
        tabPanel.add(gotoLightTab, "cell 7 0, grow");
        tabPanel.add(gotoExtrasTab, "cell 8 0, grow");
        // On macOS the buttons draw no border or fill, because the panel paints the selection
        // gradient, and the text colour is recomputed whenever any tab's state changes.
        if (HC_OS.isMacOSX()) {
            Enumeration<AbstractButton> tabButtons = tabBntGroup.getElements();
            while (tabButtons.hasMoreElements()) {
                AbstractButton button = tabButtons.nextElement();
                button.setBorderPainted(false);
                button.setContentAreaFilled(false);
                button.addItemListener(evt -> updateTabForeground());
            }
            updateTabForeground();
        }

        // wmin 10 lets the tab row shrink below its preferred width instead of forcing the window
        // wider.
        add(tabPanel, "cell 0 0, wmin 10");

        add(this.buttonPanel, "dock south");

        // closing the window cancels all changes
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelAndClose(true);
            }
        });

        JRootPane rootPane;
        if (HC_OS.isMacOSX() && (rootPane = frame.getRootPane()) != null) {
            rootPane.putClientProperty("apple.awt.fullWindowContent", Boolean.TRUE);
            rootPane.putClientProperty("apple.awt.transparentTitleBar", Boolean.TRUE);
        }

        // using regular frame as dialog we need to adjust the size and position a bit
        frame.setSize(760 + 30, 560 + 100);
        frame.setMinimumSize(new Dimension(760, 560));
        frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
    }
    /*
     **********************************************************************
     * METHODS
     **********************************************************************
     */

    /**
     * This method retrieves a singlton instance of SetupDialog.
     *
     * @return SetupDialog
     */
    public static synchronized SetupDialog getInstance() {
        // Synchronized so concurrent callers get one instance; after disposeInstance the next call
        // builds a new dialog.
        if (SetupDialog.instance == null) {
            SetupDialog.instance = new SetupDialog();
        }
        return SetupDialog.instance;
    }

    private JPanel macPreferenceTabPanel;
    private UMJButton b_ok;
    ButtonGroup tabBntGroup;

    private void updateTabForeground() {
        if (macPreferenceTabPanel == null || tabBntGroup == null) {
            return;
        }
        final Color backgroundColor = getBackgroundColor();
        // Dark text on light backgrounds and light text on dark ones; the 0xececec fallback has
        // luminance 236 and gets 0x1e1e1e.
        Color foregroundColor = isLightColor(backgroundColor) ? new Color(0x1e1e1e) : new Color(0xf0f0f0);
        java.util.Enumeration<AbstractButton> tabButtons = tabBntGroup.getElements();
        while (tabButtons.hasMoreElements()) {
            AbstractButton button = tabButtons.nextElement();
            button.setForeground(foregroundColor);
        }
        macPreferenceTabPanel.repaint();
    }

    /**
     * Preference order: frame background, then the UIManager "window" colour, then a fixed light
     * grey.
     */
    Color getBackgroundColor() {
        Color windowBackground = frame.getBackground();
        Color uiBackground = UIManager.getColor("window");
        if (windowBackground != null) {
            return windowBackground;
        }
        if (uiBackground != null) {
            return uiBackground;
        }
        return new Color(0xececec);
    }

    private static boolean isLightColor(Color color) {
        // Weighted luminance on a 0 to 255 scale; 127.5 is the midpoint, for example pure red
        // gives 76.2 and counts as dark.
        double luminance = 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
        return luminance > 127.5;
    }

    private UMSwingFactory_HC swingFactory;
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Registers all main navigation items together with their option panels.
     */
    private void addNavigationItemsHier() {
        addNaviItem(sItemGUIOptionsUserInterface, new GUIOptions(this));
        addNaviItem(sItemAudioOptions, new AudioOptions(this));
        addNaviItem(sItemMixingOptions, new MixingOptions());
        addNaviItem(sItemFileArchiveOptions, new FileArchiveOptions());
        addNaviItem(sItemKeyMapOptions, new KeyMapOptions());
        addNaviItem(sItemControlOptions, new ControlOptions());
        addNaviItem(sItemLightOptions, new LightOptions(this));
        addNaviItem(sItemVideoOptions, VideoMixConfig.getInstance());
        addNaviItem(sItemExtraOptions, new ExtraOptions(this));
    }

    /**
     * This method registers a main navigation item and its options panel.
     *
     * @param mainNaviItem a UMSetupItem
     * @param optionsPanel the options panel shown for the item
     */
    private void addNaviItem(UMSetupItem mainNaviItem, AbstractOptions optionsPanel) {
        // we always put the navi panels into the map to be quick when showing requests
        options.put(mainNaviItem.getName(), optionsPanel);
        // Both maps use the same key; a second item with an equal name replaces the first entry in
        // each map.
        mainNaviItemsMap.put(mainNaviItem.getName(), mainNaviItem);

        // The group keeps at most one navigation item selected at a time.
        bg.add(mainNaviItem);
    }

    // the current option panel
    AbstractOptions currentOptionPanel;

    /**
     * This method sets the provided container as the displayed options container
     * replacing the recently shown container.
     *
     * @param newOptionPanel
     */
    public final void showOptionPanel(AbstractOptions newOptionPanel) {
        // Re-requesting the panel already shown does nothing, so it is not removed and added
        // again.
        if (newOptionPanel == null || newOptionPanel == currentOptionPanel) {
            return;
        }
        if (currentOptionPanel != null) {
            // The layer is what sits in the layout, not the options object itself.
            remove(currentOptionPanel.getLayer());
        }
        currentOptionPanel = newOptionPanel;
        add(currentOptionPanel.getLayer());
        revalidate();
        repaint();
    }

    /**
     * Loads all options panels' current states.
     *
     */
    public final void loadOptionStates() {
        // Only panels whose GUI exists are refreshed; the others read their state in the post task
        // when they are first shown.
        for (AbstractOptions ao : options.values()) {
            if (ao.isGuiCreated()) {
                ao.readState();
            }
        }
    }

    /**
     * This method close the setup dialog without applying any changes done since
     * the dialog was opened.
     *
     * @param closeFrame ignored, the frame is always closed
     */
    void cancelAndClose(boolean closeFrame) {

        // Panels never opened have no GUI and therefore no pending changes, so they are skipped.
        for (AbstractOptions ao : options.values()) {
            if (ao.isGuiCreated()) {
                ao.cancelChanges();
            }
        }
        // Closing hides and disposes the frame only; the singleton itself is kept.
        closeFrame();
    }

    /**
     * This method applies all changes done since the dialog was opened.
     *
     * @param cancelAndClose if true, closes the frame
     * @return always false
     */
    boolean applyOptions(boolean cancelAndClose) {
        boolean ret = false;
        for (AbstractOptions ao : options.values()) {
            if (ao.isGuiCreated()) {
                // Non-short-circuit OR: applyChanges runs on every built panel even after one has
                // already reported that a restart is needed.
                ret |= ao.applyChanges();
            }
        }
        // Preferences are flushed once, after every panel has applied, and before the frame closes
        // or the restart dialog appears.
        SystemPreferences.getInstance().flush();
        if (cancelAndClose) {
            closeFrame();
        }
        // some change requires a restart
        if (ret) {
            showRestartDialog();
        }
        return false;
    }

    RestartDialog restartDialog;

    public final void showRestartDialog() {
        if (restartDialog == null) {
            restartDialog = new RestartDialog();
        }
        restartDialog.showCentered();
    }

    /**
     * This method defines what happens when the user clicks on a main navigation item.
     *
     * @param e an UMSetupItem
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // get the object that invoked the event
        UMSetupItem obj = (UMSetupItem) e.getSource();

        if (ignoreActionPerformed) {
            // suppress event processing while the tab buttons are
            // changed explicitly during the call to doClick()
            return;
        }

        showNaviItem(obj.getName(), null);
    }

    /**
     * This method searches for a requested main navigation item.
     *
     * @param aMainNaviContainerName the ID to identify the specific navi item
     * @return UMSetupItem
     */
    private UMSetupItem findNaviItem(String aMainNaviContainerName) {
        return mainNaviItemsMap.get(aMainNaviContainerName);
    }

    /**
     * This method displays a navigation item on the setup dialog.
     */
    private void showNaviItem(String mainNaviItemID, String subNaviItemID) {
        // search for the main navi item
        UMSetupItem mainNaviItem = findNaviItem(mainNaviItemID);
        if (mainNaviItem == null) {
            return;
        }

        // select the matching tab button without processing the resulting action event
        ignoreActionPerformed = true;
        // doClick fires this tab button's listener, which rewrites the source and calls
        // actionPerformed again; the flag set just above makes that call return at once, so
        // showNaviItem does not recurse. The lookup matches by text, so it relies on each tab
        // button's text being equal to its navigation item's getText().
        findTabButton(mainNaviItem.getText()).doClick();
        ignoreActionPerformed = false;

        // if we do not have content available for the request, do nothing
        AbstractOptions panel;
        if ((panel = options.get(mainNaviItemID)) == null) {
            return;
        }

        // remember the requested main navigation item
        SystemPreferences.getInstance().setSetupMainNaviItemID(mainNaviItemID);

        // Last request wins: the post task below compares against this field and does nothing if
        // another panel was requested while this one was still loading.
        requestedOptionPanel = panel;

        // if we are called for the first time, initialize the panels now
        if (!panel.isGuiCreated()) {
            // for initializing GUI, we have to know whether it should be shown in invisible state or not
            showWhenReady = !frame.isVisible();

            // show it directly if the frame is visible (otherwise it will be
            // shown after loading has completed in the post task below)
            if (!showWhenReady) {
                showOptionPanel(panel);
            }

            Runnable postTask = new Runnable() {
                public void run() {
                    // load all view's settings
                    panel.readState();

                    // switch to the panel on the event dispatch thread
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // ignore if another panel has been requested in the meantime
                            if (requestedOptionPanel != panel) {
                                return;
                            }

                            // show loaded panel
                            showOptionPanel(panel);

                            // resize frame in case more space is required now
                            resizeFrame();

                            // show the created panel
                            panel.showIt();

                            // adjust the layer size to the size of the panel
                            currentOptionPanel.getLayer().setSize(panel.getSize());

                            // select a specific sub-item if demanded (additional parametrization after main navigation stuff loaded)
                            panel.showSubNaviItem(subNaviItemID);

                            // if we wanted the panel to be shown whan ready, do it now
                            if (showWhenReady) {
                                // Reset before showFrame so a later show() with a cached panel
                                // shows the frame itself again.
                                showWhenReady = false;
                                showFrame();
                            }
                        }
                    });
                }
            };

            // set up the GUI asynchronously; postTask runs when done
            panel.initGUI(postTask);
        } else {
            // another request arrived before finishing of first one
            if (!panel.isInitialized()) {
                // The supplier form builds the message only when FINE logging is enabled.
                logger.fine(() -> "Options panel still initializing, ignoring repeated showOptions: " + mainNaviItemID);
                return;
            }

            // show the last created panel
            showOptionPanel(panel);

            // select a specific sub-item if demanded (additional parametrization after main navigation stuff loaded)
            if (subNaviItemID != null) {
                panel.showSubNaviItem(subNaviItemID);
            }

            // resize frame if necessary now
            resizeFrame();

            // now show the panel
            panel.showIt();

            currentOptionPanel.setCardPanel(null);
        }
    }

    void resizeFrame() {
        // A hidden frame is packed to its preferred size before it is positioned and shown.
        if (!frame.isVisible()) {
            // frame not visible, just pack it to have correct size during subsequent positioning
            frame.pack();
        } else {
            // grow frame if necessary
            Dimension prf = frame.getPreferredSize();
            Dimension cur = frame.getSize();
            // A visible frame only grows and never shrinks; preferred 800 x 600 against current
            // 790 x 660 gives 800 x 660.
            if (prf.width > cur.width || prf.height > cur.height) {
                frame.setSize(Math.max(prf.width, cur.width), Math.max(prf.height, cur.height));
            }
            frame.validate();
        }
    }

    /**
     * Linear search over the nine tab buttons by label text; returns null if no label matches.
     */
    private AbstractButton findTabButton(String name) {
        java.util.Enumeration<AbstractButton> tabButtons;

        AbstractButton retVal = null;
        for (tabButtons = tabBntGroup.getElements(); tabButtons.hasMoreElements(); ) {
            AbstractButton button = tabButtons.nextElement();
            if (button.getText().equals(name)) {
                retVal = button;
                break;
            }
        }
        return retVal;
    }

    /**
     * Adjusts the layout of the current view.
     *
     */
    public final void updateLayout() {
        // invalidate setup dialog layout
        resizeFrame();

        currentOptionPanel.setCardPanel(null);
    }

    /**
     * Close the setup dialog window.
     *
     */
    private void closeFrame() {
        frame.setVisible(false);
        // The singleton and its panels are kept, so reopening reuses already built panels and
        // their state.
        frame.dispose();
    }

    /**
     * Hides and disposes the frame and removes the singleton instance.
     *
     */
    public static void disposeInstance() {
        if (SetupDialog.instance != null) {
            SetupDialog.instance.frame.setVisible(false);
            SetupDialog.instance.frame.dispose();
            // Clearing the field makes the next getInstance create fresh panels instead of reusing
            // the old ones.
            SetupDialog.instance = null;
        }
    }

    public final void show(String mainNaviItemID, String subNaviItemID) {
        // if already visible and nothing specific is requested, just bring the frame to front
        if (frame.isVisible() && mainNaviItemID == null && subNaviItemID == null) {
            frame.toFront();
            return;
        }

        // if no main ID requested, show the currently active one from memory
        if (mainNaviItemID == null) {
            // Falls back to the page stored by showNaviItem, so the dialog reopens where it was
            // left.
            mainNaviItemID = SystemPreferences.getInstance().getSetupMainNaviItemID();
        }

        // same for sub item
        if (subNaviItemID == null) {
            subNaviItemID = SystemPreferences.getInstance().getSetupSubNaviItemID();
        }

        // show the panel (for now, this may be in asynch. way - still invisible internally at this point)
        showNaviItem(mainNaviItemID, subNaviItemID);

        // the frame should be shown if the panel has been found already cached
        // otherwise wait until panel has been created and then do the complete show
        if (!showWhenReady) {
            showFrame();
        }

    }

    void showFrame() {
        // Re-centred on the main window every time it is shown, not only on construction.
        frame.setLocationRelativeTo( SolvaTo_GUI.getInstance() );
        frame.setVisible(true);
    }

    public final void positionNear( Container __parent ) {
        // Always opens the video page before positioning.
        show( "video", null );

        GraphicsConfiguration gc = __parent.getGraphicsConfiguration();
        if ( gc != null ) {
            Rectangle bounds = gc.getBounds();
            // First centres on the screen holding the parent; with screen bounds 0,0,1920x1080 and
            // a height of 660 this gives y = 540 - 330 = 210.
            int centerX = bounds.x + ( bounds.width / 2 );
            int centerY = bounds.y + ( bounds.height / 2 );
            int x = centerX - ( frame.getWidth() / 2 );
            int y = centerY - ( frame.getHeight() / 2 );
            frame.setLocation( x, y );

            if ( __parent != null && __parent.isShowing() ) {
                Point parentLocation = __parent.getLocationOnScreen();

                // If that position overlaps the parent, move below it when it fits on the screen;
                // for example, a parent at y=100 with height 300 gives 100+300+660 = 1060 <= 1080,
                // so y becomes 400.
                if ( frame.getBounds().intersects( parentLocation.x, parentLocation.y, __parent.getWidth(), __parent.getHeight() ) ) {
                    if ( ( parentLocation.y + __parent.getHeight() + frame.getHeight() ) <= ( bounds.y + bounds.height ) ) {
                        frame.setLocation( frame.getX(), parentLocation.y + __parent.getHeight() );
                    } else if ( parentLocation.y >= frame.getHeight() ) {
                        // Otherwise move above the parent, but only when the parent's top y is at
                        // least the frame's height.
                        frame.setLocation( frame.getX(), parentLocation.y - frame.getHeight() );
                    }
                }
            }
        }
    }
}
