/*
 * Runs the options window as a single lazily created panel inside its own frame, with a row of tab
 * toggles on top, the selected options panel below, and apply, ok and cancel buttons docked at the
 * bottom. Each navigation item is paired with an AbstractOptions panel in two insertion-ordered
 * maps keyed by the item's name. Tab clicks are turned into navigation-item events and routed to
 * selectNaviItem. That method swaps the shown panel, builds a panel's GUI on first use and records
 * the choice in SystemPreferences. Apply, ok, cancel, ESC and the window close button then walk
 * only the panels whose GUI has been created.
 */
package com.solvato.options;

import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMLoadingPanel4;
import com.solvato.main.view.swingcomponents.UMSetupItem;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.appearance.GUIOptions;
import com.solvato.options.filearchive.FileArchiveOptions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.video.VideoMixConfig;

import java.awt.Color;
import java.awt.Container;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;

/**
 * This is the dialog you see when you open the option dialog within SolvaTo.
 * <p>
 * It holds a row of tab buttons at the top that represent the different option categories.
 * When clicking on a category, its options panel is displayed below the tabs.
 * The buttons at the bottom of the dialog are used to apply/close the dialog.
 */
@SuppressWarnings("serial")
public class SetupDialog extends JXPanel implements ActionListener {

    /**
     * Resolved once, when the class is initialised, from the shared factory's message lookup, so
     * it is available even before any dialog exists.
     */
    public static String proOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_only']");
    /**
     * Holds the single dialog built by getInstance; disposeInstance resets it to null so the next
     * getInstance call builds a fresh frame and fresh option panels.
     */
    public static SetupDialog instance;
    private UMJButton b_ok;
    private JComponent buttonPanel;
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
     * Maps each navigation item's name to its options panel; the LinkedHashMap keeps registration
     * order, so loadState, cancelChanges and applyChanges visit the panels in the order
     * addNaviItem was called.
     */
    private LinkedHashMap<String, AbstractOptions> options = new LinkedHashMap<String, AbstractOptions>();
    /**
     * Same keys as options; selectNaviItem resolves a name through this map first and returns
     * early when the name is unknown.
     */
    private LinkedHashMap<String, UMSetupItem> mainNaviItemsMap = new LinkedHashMap<String, UMSetupItem>();
    private UMSwingFactory_HC sf = null;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Null until the first selectNaviItem call shows a panel; updateLayout dereferences it, so it
     * must only be called after a panel has been shown.
     */
    AbstractOptions currentOptionPanel;
    //the frame that hosts this panel
    public UMJFrame frame;
    /**
     * Created on the first restart request and reused afterwards.
     */
    private RestartDialog restartDialog;
    private ButtonGroup bg;
    private ButtonGroup tabBntGroup;
    /**
     * Set only while selectNaviItem programmatically clicks a tab button, so the resulting tab
     * event does not call selectNaviItem again.
     */
    private boolean ignoreActionPerformed = false;

    /**
     * Private so that getInstance is the only way to build the dialog; building it also constructs
     * every options panel object, though their GUIs are created later on first selection.
     */
    private SetupDialog() throws HeadlessException {
        super();

        //initialize
        this.sf = UMSwingFactory_HC.getUMInstance();
        this.frame = new UMJFrame(this.sf.createMessageNew("setup/frame/title"));
        // With DO_NOTHING_ON_CLOSE the frame is never hidden by Swing itself; the windowClosing
        // listener added below routes the close button through cancelChanges, which hides and
        // disposes it.
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.add(this);

        //add esc key listener
        final String cancelName = "cancel";
        // WHEN_FOCUSED binds ESC only while this panel itself owns keyboard focus, not while a
        // child component has it.
        InputMap inputMap = getInputMap(WHEN_FOCUSED);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelName);
        ActionMap actionMap = getActionMap();
        actionMap.put(cancelName, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelChanges(true);
            }
        });

        // One column that fills the width, and two rows stacked vertically with no gap: row 0
        // holds the tab toolbar and row 1 grows to hold whichever options panel showOptionPanel
        // adds; the button panel is docked south outside these rows.
        setLayout(new MyMigLayout(" insets 0,flowy, gap 0", "[fill,grow]", "[]0![fill,grow]"));
        setOpaque(false);

        // Groups the navigation items so at most one is selected; the visible tab toggles have
        // their own group, tabBntGroup.
        this.bg = new ButtonGroup();

        //init the navigation items
        this.sItemGUIOptionsUserInterface = new UMSetupItem(this.sf.createMessageNew("setup/navigation/button[@id='userinterface']/text"), "userinterface");
        this.sItemGUIOptionsUserInterface.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_gui.png")));
        this.sItemGUIOptionsUserInterface.addActionListener(this);
        this.sItemAudioOptions = new UMSetupItem(this.sf.createMessageNew("setup/navigation/button[@id='audio']/text"), "audio");
        this.sItemAudioOptions.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_audio.png")));
        this.sItemAudioOptions.addActionListener(this);
        this.sItemMixingOptions = new UMSetupItem(this.sf.createMessageNew("setup/navigation/button[@id='mixing']/text"), "mixing");
        this.sItemMixingOptions.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_mixing.png")));
        this.sItemMixingOptions.addActionListener(this);
        this.sItemFileArchiveOptions = new UMSetupItem(this.sf.createMessageNew("setup/navigation/button[@id='filearchive']/text"), "filearchive");
        this.sItemFileArchiveOptions.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_skinning.png")));
        this.sItemFileArchiveOptions.addActionListener(this);
        this.sItemKeyMapOptions = new UMSetupItem(this.sf.createMessageNew("setup/navigation/button[@id='keymap']/text"), "keymapping");
        this.sItemKeyMapOptions.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_keyboard.png")));
        this.sItemKeyMapOptions.addActionListener(this);
        this.sItemControlOptions = new UMSetupItem(this.sf.createMessageNew("setup/navigation/button[@id='control']/text"), "control");
        this.sItemControlOptions.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_midi.png")));
        this.sItemControlOptions.addActionListener(this);
        this.sItemLightOptions = new UMSetupItem(this.sf.createMessageNew("setup/navigation/button[@id='lightcontroller']/text"), "light");
        this.sItemLightOptions.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_light.png")));
        this.sItemLightOptions.addActionListener(this);
        this.sItemVideoOptions = new UMSetupItem("Video", "video");
        this.sItemVideoOptions.addActionListener(this);

        this.sItemExtraOptions = new UMSetupItem(this.sf.createMessageNew("setup/navigation/button[@id='extras']/text"), "extras");
        this.sItemExtraOptions.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_extras.png")));
        this.sItemExtraOptions.addActionListener(this);

        //add them to the navigation and pair the navigation item with the corresponding options panel
        addNaviItem(this.sItemGUIOptionsUserInterface, new GUIOptions(this));
        // Every panel registered here must also be a UMLoadingPanel4, because showOptionPanel and
        // selectNaviItem cast it to that type to get its layer and to build its GUI.
        addNaviItem(this.sItemAudioOptions, new AudioOptions(this));
        addNaviItem(this.sItemMixingOptions, new MixingOptions());
        addNaviItem(this.sItemFileArchiveOptions, new FileArchiveOptions());
        addNaviItem(this.sItemKeyMapOptions, new KeyMapOptions());
        addNaviItem(this.sItemControlOptions, new ControlOptions());
        addNaviItem(this.sItemLightOptions, new LightOptions(this));
        addNaviItem(this.sItemVideoOptions, VideoMixConfig.getInstance());
        addNaviItem(this.sItemExtraOptions, new ExtraOptions(this));

        //this is to hold the bottom panel with the apply, ok, close buttons (cancel)
        JXPanel panel = new JXPanel();
        // "push[]push" centres the single cell, and all three buttons share cell 0 0; the apply,
        // ok and cancel tags let MigLayout order them by the platform's button-order convention.
        panel.setLayout(new MyMigLayout("ins 5", "push[]push", "[]"));
        //paint a plain background if not on Mac OS X
        if (!HC_OS.isMacOSX()) {
            // On macOS the panel stays transparent; elsewhere it gets an opaque plain grey
            // background.
            MattePainter p = new MattePainter(new Color(0xa7a7a7));
            panel.setOpaque(true);
            panel.setBackgroundPainter(p);
        }
        //apply button
        MyUMJButton b1 = this.sf.createUMJButtonNew("general/jbutton[@id='apply']");
        b1.setOpaque(false);
        // Apply keeps the window open (false), whereas ok below passes true so the window closes
        // after applying.
        b1.addActionListener(new ActionListener() {
            private SetupDialog owner;

            {
                this.owner = SetupDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                this.owner.applyChanges(false);
            }
        });
        //ok button
        this.b_ok = this.sf.createUMJButtonNew("general/jbutton[@id='ok']");
        this.b_ok.setOpaque(false);
        this.b_ok.addActionListener(new ActionListener() {
            private SetupDialog owner;

            {
                this.owner = SetupDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                this.owner.applyChanges(true);
            }
        });
        //cancel button
        MyUMJButton b3 = this.sf.createUMJButtonNew("general/jbutton[@id='cancel']");
        b3.setOpaque(false);
        b3.addActionListener(new ActionListener() {
            private SetupDialog owner;

            {
                this.owner = SetupDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                this.owner.cancelChanges(true);
            }
        });

        //add the buttons to our bottom panel
        panel.add(b1, "cell 0 0,tag apply");
        panel.add(this.b_ok, "cell 0 0,tag ok");
        panel.add(b3, "cell 0 0,tag cancel");

        this.buttonPanel = panel;

        //create the top tabs and listeners for the setup dialog
        JPanel toolBar = new JPanel();
        // The Aqua client properties here and on the toggles are read by the macOS look and feel
        // to style a unified toolbar and square buttons; other look and feels ignore them.
        toolBar.putClientProperty("Aqua.windowStyle", "unifiedToolBar");
        toolBar.setLayout(new MigLayout("ins 1,gap 1","[][][][][][][][][]","[]"));

        final UMJToggleButton audioToggle = new UMJToggleButton(
                this.sItemAudioOptions.getText(),
                new ImageIcon(this.getClass().getResource("/res/pics/setup/item_audio.png")));
        audioToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        audioToggle.setVerticalAlignment(SwingConstants.TOP);
        audioToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        audioToggle.setIconTextGap(5);
        audioToggle.putClientProperty("JButton.buttonType", "square");
        // The tab toggles have no mapping of their own; each listener replaces the event source
        // with its navigation item, so the shared actionPerformed can cast it to UMSetupItem and
        // look it up by name.
        audioToggle.addActionListener(new ActionListener() {
            private SetupDialog owner;
            {
                this.owner = SetupDialog.this;
            }
                
            public void actionPerformed(ActionEvent e) {
                e.setSource(this.owner.sItemAudioOptions);
                this.owner.actionPerformed(e);
            }
        });
        
        final UMJToggleButton guiToggle = new UMJToggleButton(
                this.sItemGUIOptionsUserInterface.getText(),
                new ImageIcon(this.getClass().getResource("/res/pics/setup/item_gui.png")));
        guiToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        guiToggle.setVerticalAlignment(SwingConstants.TOP);
        guiToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        guiToggle.setIconTextGap(5);
        guiToggle.putClientProperty("JButton.buttonType", "square");
        guiToggle.addActionListener(new ActionListener() {
            private SetupDialog owner;
            {
                this.owner = SetupDialog.this;
            }
                
            public void actionPerformed(ActionEvent e) {
                e.setSource(this.owner.sItemGUIOptionsUserInterface);
                this.owner.actionPerformed(e);
            }
        });
        
        final UMJToggleButton fileArchiveToggle = new UMJToggleButton(
                this.sItemFileArchiveOptions.getText(),
                new ImageIcon(this.getClass().getResource("/res/pics/setup/item_filearchive.png")));
        fileArchiveToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        fileArchiveToggle.setVerticalAlignment(SwingConstants.TOP);
        fileArchiveToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        fileArchiveToggle.setIconTextGap(5);
        fileArchiveToggle.putClientProperty("JButton.buttonType", "square");
        fileArchiveToggle.addActionListener(new ActionListener() {
            private SetupDialog owner;
            {
                this.owner = SetupDialog.this;
            }
                
            public void actionPerformed(ActionEvent e) {
                e.setSource(this.owner.sItemFileArchiveOptions);
                this.owner.actionPerformed(e);
            }
        });
        
        final UMJToggleButton mixingToggle = new UMJToggleButton(
                this.sItemMixingOptions.getText(),
                new ImageIcon(this.getClass().getResource("/res/pics/setup/item_mixing.png")));
        mixingToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        mixingToggle.setVerticalAlignment(SwingConstants.TOP);
        mixingToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        mixingToggle.setIconTextGap(5);
        mixingToggle.putClientProperty("JButton.buttonType", "square");
        mixingToggle.addActionListener(new ActionListener() {
            private SetupDialog owner;
            {
                this.owner = SetupDialog.this;
            }
                
            public void actionPerformed(ActionEvent e) {
            	e.setSource(this.owner.sItemMixingOptions);
                this.owner.actionPerformed(e);
            }
        });
        
        final UMJToggleButton keyMapToggle = new UMJToggleButton(
                this.sItemKeyMapOptions.getText(),
                new ImageIcon(this.getClass().getResource("/res/pics/setup/item_keyboard.png")));
        keyMapToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        keyMapToggle.setVerticalAlignment(SwingConstants.TOP);
        keyMapToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        keyMapToggle.setIconTextGap(5);
        keyMapToggle.putClientProperty("JButton.buttonType", "square");
        keyMapToggle.addActionListener(new ActionListener() {
            private SetupDialog owner;
            {
                this.owner = SetupDialog.this;
            }
                
            public void actionPerformed(ActionEvent e) {
                e.setSource(this.owner.sItemKeyMapOptions);
                this.owner.actionPerformed(e);
            }
        });

        final UMJToggleButton controlToggle = new UMJToggleButton(
                this.sItemControlOptions.getText(),
                new ImageIcon(this.getClass().getResource("/res/pics/setup/item_midi.png")));
        controlToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        controlToggle.setVerticalAlignment(SwingConstants.TOP);
        controlToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        controlToggle.setIconTextGap(5);
        controlToggle.putClientProperty("JButton.buttonType", "square");
        controlToggle.addActionListener(new ActionListener() {
            private SetupDialog owner;
            {
                this.owner = SetupDialog.this;
            }
                
            public void actionPerformed(ActionEvent e) {
                e.setSource(this.owner.sItemControlOptions);
                this.owner.actionPerformed(e);
            }
        });
        
        final UMJToggleButton videoToggle = new UMJToggleButton(
                this.sItemVideoOptions.getText(),
                new ImageIcon(this.getClass().getResource("/res/pics/setup/item_skinning.png")));
        videoToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        videoToggle.setVerticalAlignment(SwingConstants.TOP);
        videoToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        videoToggle.setIconTextGap(5);
        videoToggle.putClientProperty("JButton.buttonType", "square");
        videoToggle.addActionListener(new ActionListener() {
            private SetupDialog owner;
            {
                this.owner = SetupDialog.this;
            }
                
            public void actionPerformed(ActionEvent e) {
            	e.setSource(this.owner.sItemVideoOptions);
                this.owner.actionPerformed(e);
            }
        });
        	
        final UMJToggleButton lightToggle = new UMJToggleButton(
                this.sItemLightOptions.getText(),
                new ImageIcon(this.getClass().getResource("/res/pics/setup/item_light.png")));
        lightToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        lightToggle.setVerticalAlignment(SwingConstants.TOP);
        lightToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        lightToggle.setIconTextGap(5);
        lightToggle.putClientProperty("JButton.buttonType", "square");
        lightToggle.addActionListener(new ActionListener() {
            private SetupDialog owner;
            {
                this.owner = SetupDialog.this;
            }
                
            public void actionPerformed(ActionEvent e) {
            	e.setSource(this.owner.sItemLightOptions);
                this.owner.actionPerformed(e);
            }
        });
        
        final UMJToggleButton extraToggle = new UMJToggleButton(
                this.sItemExtraOptions.getText(),
                new ImageIcon(this.getClass().getResource("/res/pics/setup/item_extras.png")));
        extraToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        extraToggle.setVerticalAlignment(SwingConstants.TOP);
        extraToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        extraToggle.setIconTextGap(5);
        extraToggle.putClientProperty("JButton.buttonType", "square");
        extraToggle.addActionListener(new ActionListener() {
            private SetupDialog owner;
            {
                this.owner = SetupDialog.this;
            }
                
            public void actionPerformed(ActionEvent e) {
                e.setSource(this.owner.sItemExtraOptions);
                this.owner.actionPerformed(e);
            }
        });
        
        // Only one tab can be pressed at a time. findTabButton scans this group by button text, so
        // each toggle's text must match its navigation item's text, and this holds because each
        // toggle is built from item.getText().
        this.tabBntGroup = new ButtonGroup();
        this.tabBntGroup.add(audioToggle);
        this.tabBntGroup.add(guiToggle);
        this.tabBntGroup.add(fileArchiveToggle);
        this.tabBntGroup.add(mixingToggle);
        this.tabBntGroup.add(keyMapToggle);
        this.tabBntGroup.add(controlToggle);
        this.tabBntGroup.add(videoToggle);
        this.tabBntGroup.add(lightToggle);
        this.tabBntGroup.add(extraToggle);
        
        // The toolbar defines nine columns; the tab order here differs from the order the panels
        // were registered, which only affects the iteration order of apply and cancel.
        toolBar.add(audioToggle, "cell 0 0, grow");
        toolBar.add(guiToggle, "cell 1 0, grow");
        toolBar.add(fileArchiveToggle, "cell 2 0, grow");
        toolBar.add(mixingToggle, "cell 3 0, grow");
        toolBar.add(keyMapToggle, "cell 4 0, grow");
        toolBar.add(controlToggle, "cell 5 0, grow");
        toolBar.add(videoToggle, "cell 6 0, grow");
        toolBar.add(lightToggle, "cell 7 0, grow");
        toolBar.add(extraToggle, "cell 8 0, grow");

        this.add(toolBar,"cell 0 0, wmin 10");
        // The button panel is docked south rather than placed in a grid row, so it stays at the
        // bottom whatever size the options row takes.
        this.add(buttonPanel, "dock south");
        //closing the window via its close button works like ESC
        this.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelChanges(true);
            }
        });
        // This initial size only lasts until the first selectNaviItem, which calls frame.pack()
        // and resizes the window to the chosen panel.
        this.frame.setSize(790, 660);
        this.frame.setLocationRelativeTo(
        	SolvaTo_GUI.getInstance()
        );
    }

    /**
     * Synchronized so that concurrent first calls cannot build two dialogs; the constructor
     * creates Swing components, so callers are expected to be on the event dispatch thread anyway.
     */
    public synchronized static SetupDialog getInstance() {
        if (instance == null) {
            instance = new SetupDialog();
        }
        return instance;
    }

    /**
     * adds the given item/panel pair to this dialog
     *
     * @param item
     * @param panel
     */
    private void addNaviItem(UMSetupItem item, AbstractOptions panel) {
        // A second item with the same name would replace the earlier entry in both maps but still
        // be added to the button group.
        this.options.put(item.getName(), panel);
        this.mainNaviItemsMap.put(item.getName(), item);
        this.bg.add(item);
    }

    /**
     * shows the given panel in place of the current one
     *
     * @param optPanel
     */
    private void showOptionPanel(AbstractOptions optPanel) {
        // Reselecting the shown panel is a no-op, so its layer is not removed and re-added.
        if (optPanel == null || optPanel == this.currentOptionPanel)
            return;
        // Only one panel layer is ever a child of this dialog; the old one is removed before the
        // new one is added into the grow row.
        if (this.currentOptionPanel != null)
            this.remove(((UMLoadingPanel4) this.currentOptionPanel).getLayer());
        this.currentOptionPanel = optPanel;
        // The panel's layer is added instead of the panel itself, presumably so the loading
        // overlay can cover it while its GUI is built.
        this.add(((UMLoadingPanel4) this.currentOptionPanel).getLayer());
    }

    /**
     * reads the state of every option whose gui is already created
     */
    public final void loadState() {
        // Panels that were never shown are skipped; they read their state later, when
        // selectNaviItem builds their GUI.
        Iterator<AbstractOptions> it = this.options.values().iterator();
        while (it.hasNext()) {
            AbstractOptions ao = it.next();
            if (ao.isGuiCreated())
                ao.readState();
        }
    }

    /**
     * Every option with a created gui cancels its changes, then the window is closed
     *
     * @param isClosing not used, the window is always closed
     */
    void cancelChanges(boolean isClosing) {

        // Panels never opened have no edits to undo and are skipped; the window is closed
        // afterwards regardless of isClosing.
        Iterator<AbstractOptions> it = this.options.values().iterator();
        while (it.hasNext()) {
            AbstractOptions ao = it.next();
            if (ao.isGuiCreated())
                ao.cancelChanges();
        }

        // The instance and its panels stay alive after this, so the next showDialog can redisplay
        // the same frame.
        closeWindow();
    }

    /**
     * when you press apply/ok each option with a created gui will apply its changes.
     * If any option needs a restart, the restart dialog is shown.
     *
     * @param isClosing			do we close the dialog when we apply
     * @return always false
     */
    boolean applyChanges(boolean isClosing) {
        // Example: if the audio panel returns true and every other panel false, restart ends up
        // true and the restart dialog is shown once, after all panels have applied.
        boolean restart = false;

        //each option will do its apply logic if necessary
        Iterator<AbstractOptions> it = this.options.values().iterator();
        while (it.hasNext()) {
            AbstractOptions ao = it.next();
            // The non-short-circuit |= makes every created panel apply its changes even after an
            // earlier one has already asked for a restart.
            if (ao.isGuiCreated())
                restart |= ao.applyChanges();
        }
        //persist the preferences
        SystemPreferences.getInstance().flush();
        //only close the window if we want to close the dialog
        if (isClosing) {
            // The preferences are flushed before closing, so a cancelled close cannot lose
            // settings that have already been applied.
            closeWindow();
        }
        
        
        // The restart dialog is shown after the setup window has closed (for ok), so it is not
        // hidden behind it.
        if (restart)
        	showRestartDialog();
        
        // Callers cannot use the result to learn whether a restart was requested; that is handled
        // entirely by showRestartDialog.
        return false;
    }

    public final void showRestartDialog() {
    	// Lazily created on the first restart request, then reused for later ones.
    	if (this.restartDialog == null)
        	this.restartDialog = new RestartDialog();
        this.restartDialog.showCentered();
	}

	/**
     * this is called whenever a navigation item is clicked
     */
    public void actionPerformed(ActionEvent e) {
        // The cast assumes every event comes from a UMSetupItem, either from a navigation item
        // directly or from a tab listener that rewrote the source.
        UMSetupItem obj = (UMSetupItem) e.getSource();
        
        // True only during the doClick in selectNaviItem, which breaks the loop tab click,
        // actionPerformed, selectNaviItem, tab click.
        if (this.ignoreActionPerformed)
        	return;

        // A null sub-item means the panel's current or default sub-page is kept, unlike
        // showDialog, which falls back to the stored preference.
        selectNaviItem(obj.getName(), null);
    }

    /**
     * Returns a reference to the navigation item with the given name <b>mainNaviItemName</b>,
     * <b>null</b> if there is not such an navigation item.
     *
     * @param mainNaviItemName
     * @return UMSetupItem
     */
    private UMSetupItem getNaviItem(final String mainNaviItemName) {
        // Returns null for unknown names, including a null name from preferences that were never
        // set.
        return this.mainNaviItemsMap.get(mainNaviItemName);
     }

    /**
     * This method selects the navigation item specified by <b>mainNaviItemName</b>
     * and shows its options panel.<br>
     * If this item contains subnavigation items and <b>subNaviItemName</b> is given,
     * the subnavigation item specified by <b>subNaviItemName</b> will be displayed.<br>
     * If you don't want to choose an subnavigation item, just pass null as second argument.
     *
     * @param mainNaviItemName
     * @param subNaviItemName
     */
    private void selectNaviItem(final String mainNaviItemName, final String subNaviItemName) {
        final UMSetupItem item;
        // An unknown name leaves the current panel and the tab selection unchanged.
        if ((item = getNaviItem(mainNaviItemName)) == null)
            return;
        
        // set the corresponding tab button
        this.ignoreActionPerformed = true;
        // doClick presses the matching toggle so the tab row reflects the selection even when it
        // was made by code (showDialog, positionRelativeTo); the flag around it keeps the toggle's
        // listener from re-entering this method.
        findTabButton(item.getText()).doClick();
        this.ignoreActionPerformed = false;
        
        final AbstractOptions panel;
        // Both maps are filled together by addNaviItem, so for a name found above this lookup
        // normally succeeds.
        if ((panel = this.options.get(mainNaviItemName)) == null)
            return;

        //lets store our current selection
        SystemPreferences.getInstance().setSetupMainNaviItemID(mainNaviItemName);
        // The ID is recorded in the preferences before the panel is shown, so a later
        // showDialog(null, ...) reopens this page.
        showOptionPanel(panel);

        // First visit: the GUI is built by initGUI, and the state is read and the panel shown only
        // from the post task, after the build has completed.
        if (!panel.isGuiCreated()) {
            // readState runs wherever initGUI runs this task; the packing and showing are then
            // queued with invokeLater so that Swing work happens on the event dispatch thread.
            Runnable postTask = new Runnable() {
                public void run() {
                    // read the state variables
                    panel.readState();
                    // Pack comes before showIt, and the layer is then sized to the panel, so the
                    // layer matches the panel's size as laid out by pack.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            SetupDialog.this.frame.pack();

                            panel.showIt();
                            ((UMLoadingPanel4)currentOptionPanel).getLayer().setSize(panel.getSize());
                            panel.showSubNaviItem(subNaviItemName);
                        }
                    });
                }
            };

            ((UMLoadingPanel4) panel).initGUI(postTask);
        }

        else {
            // Already built: the panel keeps its current state; readState is not called here, so
            // that is left to loadState.
            if (subNaviItemName != null) {
                panel.showSubNaviItem(subNaviItemName);
            }
            // Repacking resizes the window to fit whichever panel is now in the grow row.
            this.frame.pack();

            panel.showIt();
            // Uses currentOptionPanel, which showOptionPanel has just set to this panel;
            // updateLayout makes the same pack-then-setCardPanel(null) pair of calls.
            this.currentOptionPanel.setCardPanel(null);
        }
    }
    
    /**
     * Returns the first toggle whose text equals the given text, or null when no toggle matches.
     */
    private AbstractButton findTabButton(String text) {
    	AbstractButton retVal = null;
    	Enumeration<AbstractButton> buttons = this.tabBntGroup.getElements();
    	while (buttons.hasMoreElements()) {
			AbstractButton b = buttons.nextElement();
			// Text comparison is exact and case-sensitive.
			if (b.getText().equals(text)) {
				retVal = b;
				break;
			}
		}
    	
    	return retVal;
	}

	/**
     * updates the layout of all gui objects that are visible when a sub pane changes
     */
    public final void updateLayout() {
        // Called by sub-panels when their contents change size; it needs a panel to have been
        // shown already, because currentOptionPanel is dereferenced.
        this.frame.pack();
        this.currentOptionPanel.setCardPanel(null);
    }

    /**
     * Hides and disposes the frame but keeps the singleton, unlike disposeInstance, which also
     * drops it.
     */
    private void closeWindow() {
        this.frame.setVisible(false);
     	this.frame.dispose();
    }

    /**
     * After this, getInstance rebuilds the whole dialog, including new instances of every options
     * panel it constructs with new.
     */
    public static void disposeInstance() {
        if (instance != null) {
            instance.frame.setVisible(false);
            instance.frame.dispose();
            // Clearing the reference is what forces the rebuild; the static field is not
            // synchronized the way getInstance is.
            instance = null;
        }
    }

    /**
     * this method centers the window according to the current mainUI window
     *
     * @param mainNaviItemName
     * @param subNaviItemName
     */
    public final void showDialog(String mainNaviItemName, String subNaviItemName) {
    	//center the dialog according to the main window
        SolvaTo_GUI um = SolvaTo_GUI.instance;
        // The frame is centred on the main window each time it is shown, not only at construction.
        this.frame.setLocationRelativeTo(
        	SolvaTo_GUI.getInstance()
        );
        // The frame is made visible before the panel is selected, so a first-time panel build
        // happens with the window already on screen.
        this.frame.setVisible(true);
        // if no main navigation item is specified we will use the current
        // selection stored in the user preferences
        if (mainNaviItemName == null)
            mainNaviItemName = SystemPreferences.getInstance().getSetupMainNaviItemID();

        // if no sub navigation item is specified we will use the current
        // selection stored in the user preferences
        if (subNaviItemName == null)
            subNaviItemName = SystemPreferences.getInstance().getSetupSubNaviItemID();

        // Example: showDialog(null, null) after the user last left the dialog on "audio" reopens
        // the audio panel at its stored sub-item.
        selectNaviItem(mainNaviItemName, subNaviItemName);
    }

    /**
     * this method shows the video options and positions the setup dialog relative to the given container
     * @param parent
     */
    public final void positionRelativeTo(Container parent) {
	    
    	// Always opens the page registered under the name "video" first; the code below then moves
    	// the frame that showDialog just placed.
    	showDialog("video", null);

		// lets position our window on the same monitor as the parent is
		GraphicsConfiguration gc;
		// With no graphics configuration the frame keeps the position showDialog gave it, centred
		// on the main window.
		if ((gc = parent.getGraphicsConfiguration()) != null) {
			Rectangle bounds = gc.getBounds();
			// Example: a monitor at bounds (0,0,1920,1080) gives a centre of (960,540); with the
			// 790×660 frame the top-left corner becomes (565,210).
			int x = bounds.x + (bounds.width / 2);
			int y = bounds.y + (bounds.height / 2);
			x = x - (frame.getWidth() / 2);
			y = y - (frame.getHeight() / 2);
			frame.setLocation(x, y);

			// avoid covering the parent
			if (parent != null && parent.isShowing()) {
				Point screenLoc = parent.getLocationOnScreen();

	            // Repositioning happens only when the centred frame overlaps the parent's
	            // on-screen rectangle, and it changes only the y coordinate.
	            if (frame.getBounds().intersects(screenLoc.x, screenLoc.y, parent.getWidth(), parent.getHeight())) {
	            	// if enough space beneath the parent, display below
	                if (screenLoc.y + parent.getHeight() + frame.getHeight() <=
	                    bounds.y + bounds.height) {
	                    // Example: a parent at y=100 and 300 high on that 1080-high monitor gives
	                    // 100+300+660=1060 ≤ 1080, so the frame moves to y=400, just below the
	                    // parent.
	                    frame.setLocation(frame.getX(), screenLoc.y + parent.getHeight());
			
	                // not enough space then we go on top
	                } else if (screenLoc.y >= frame.getHeight()) {
	                    // The check compares against 0, not the monitor's top edge. If the frame
	                    // fits in neither place, it stays centred and overlapping.
	                    frame.setLocation(frame.getX(), screenLoc.y - frame.getHeight());
	                }
	            }
			}
		}
	}
}
