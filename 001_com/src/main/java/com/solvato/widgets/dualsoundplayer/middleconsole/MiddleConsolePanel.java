/*
 * Middle console container that stacks three widget choosers, looked up by id, top to bottom in a
 * JXMultiSplitPane filling a single MigLayout cell. The split model is built once as leaf,
 * divider, leaf, divider, leaf and kept in fields, so the code can show or hide the second and
 * third leaves and set bounds directly. Layout state is either saved to the preferences as a
 * serialized string or, when the widgets are fixed, replaced by a fixed half-and-half split.
 * restoreLayout reads the string for the current waitlist flag and main mode and then sets both
 * visibilities. A failed visibility change falls back to recoverLayout, which can wipe the
 * additional preferences file and restore again, and changes to the three-widget preference update
 * the third leaf outside waitlist mode.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.bley.javax.swing.JXMultiSplitPane_HC;
import com.solvato.gui.swingx.multiplitpane.UMSplit;
import com.solvato.gui.swingx.multiplitpane.UMSplitLayout;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.MainMode;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetChooserManager;
import com.solvato.widgets.mixer.UMPanelUI;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;
import org.jdom.Element;

public class MiddleConsolePanel extends JPanel implements PreferenceChangeListener {

    private UMSwingFactory_HC   swingFactory;
    DualSoundPlayer dualSoundPlayer;
    private Logger log = Logger.getLogger(getClass().getName());

    private UMSkin skin;

    private JLabel titleLabel;

    private JLabel subtitleLabel;

    /**
     * Skin paths for the two modes; the waitlist one selects the middleconsole node whose mode
     * attribute is waitlist.
     */
    protected MiddleConsolePanelSkinSettings normalSettings = new MiddleConsolePanelSkinSettings("dualsoundplayer/middleconsole");

    protected MiddleConsolePanelSkinSettings waitlistSettings = new MiddleConsolePanelSkinSettings("dualsoundplayer/middleconsole[@mode='waitlist']");

    private MiddleConsolePanel1 consolePanel1;

    private SystemPreferences prefs = SystemPreferences.getInstance();

    private MyMigLayout layout;
    
    private MyMigLayout secondaryLayout;

    private JPanel topPanel;
    
    private JPanel bottomPanel;
    
    private JSplitPane splitPane;

    private JXMultiSplitPane multiSplitPane;

    /**
     * The model nodes are kept so visibility changes and the fixed layout can reach them directly
     * rather than looking them up in the layout.
     */
    private UMSplit rootSplit;

    private MultiSplitLayout.Divider firstDivider;

    private MultiSplitLayout.Divider secondDivider;

    private MultiSplitLayout.Leaf firstLeaf;

    private MultiSplitLayout.Leaf secondLeaf;

    private MultiSplitLayout.Leaf thirdLeaf;

    private WidgetChooser firstChooser;

    private boolean initialized;
    
    public MiddleConsolePanel1 getConsolePanel1()
    {
        return consolePanel1;
    }

    
    public void setConsolePanel1(MiddleConsolePanel1 consolePanel1)
    {
        this.consolePanel1 = consolePanel1;
    }
    /**
     * The JPanel constructor calls updateUI while skin is still null, so that call returns early.
     * The split pane is fully built before the panel starts listening for preference changes.
     */
    public MiddleConsolePanel(DualSoundPlayer dualsoundplayer)
    {       
        swingFactory = UMSwingFactory_HC.getUMInstance();
        dualSoundPlayer = dualsoundplayer;
        skin = UMSkin.getInstance();
        
        initLayout();
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }
    
      
    @Override
    public void updateUI()
    {
        super.updateUI();

        if (skin == null)
        {
            return;
        }
        
        log.fine("Skinning MiddleConsole...");
        // Skinned from the plain "middleconsole" node, not from normalSettings or
        // waitlistSettings.
        Element elem = skin.getElement("middleconsole");
        
        SkinSettings settings = new SkinSettings();
        
        if (elem != null) 
        {
            HC_Skinning.applySkin(elem, this);
        }
    }

    
    private void initLayout()
    {
        setBackground(UMUIManager.UM_BACKGROUND);

        setOpaque(false);
        // Zero insets and gap with one growing, filling cell let the split pane take the whole
        // panel.
        layout = new MyMigLayout("insets 0 0 0 0,hidemode 2, gap 0", "[grow,fill]", "[grow,fill]");
        setLayout(layout);

        multiSplitPane = new JXMultiSplitPane(new UMSplitLayout());
        multiSplitPane.setDividerSize(UMUIManager.DIVIDER_SIZE);
        multiSplitPane.setBackground(UMUIManager.UM_BACKGROUND);
        multiSplitPane.setContinuousLayout(true);
        multiSplitPane.getMultiSplitLayout().setLayoutMode(2);
        multiSplitPane.setOpaque(false);

        // Visible dividers are filled with the background colour and hidden ones paint nothing;
        // doPaint only forwards to paintDivider.
        multiSplitPane.setDividerPainter(new JXMultiSplitPane.DividerPainter()
        {
            protected void paintDivider(Graphics2D g, MultiSplitLayout.Divider divider, int width, int height)
            {
                if (divider.isVisible())
                {
                    g.setColor(UMUIManager.UM_BACKGROUND);
                    g.fillRect(0, 0, width, height);
                }
            }

            @Override
            protected void doPaint(Graphics2D g, MultiSplitLayout.Divider divider, int width, int height)
            {
                this.paintDivider(g, divider, width, height);
            }

        });

        // split pane model: leaf, divider, leaf, divider, leaf
        rootSplit = new UMSplit();
        // A split that is not a row layout stacks its children vertically, which is why the fixed
        // layout below works with y positions.
        rootSplit.setRowLayout(false);

        firstDivider = new MultiSplitLayout.Divider();
        firstDivider.setParent(rootSplit);

        secondDivider = new MultiSplitLayout.Divider();
        secondDivider.setParent(rootSplit);

        firstLeaf = new MultiSplitLayout.Leaf();
        firstLeaf.setName("wc_mc_1");
        firstLeaf.setParent(rootSplit);

        secondLeaf = new MultiSplitLayout.Leaf();
        secondLeaf.setName("wc_mc_2");
        secondLeaf.setParent(rootSplit);

        thirdLeaf = new MultiSplitLayout.Leaf();
        thirdLeaf.setName("wc_mc_3");
        thirdLeaf.setParent(rootSplit);

        // Leaf names must match the constraint strings used when adding the choosers, since
        // MultiSplitLayout ties each component to its leaf by that name.
        rootSplit.setChildren(new MultiSplitLayout.Node[] {firstLeaf, firstDivider, secondLeaf, secondDivider, thirdLeaf});
        multiSplitPane.setModel(rootSplit);

        // Each chooser is looked up by the id that is also its leaf name.
        firstChooser = WidgetChooserManager.getInstance().findChooserById("wc_mc_1");
        multiSplitPane.add("wc_mc_1", firstChooser);
        multiSplitPane.add("wc_mc_2", WidgetChooserManager.getInstance().findChooserById("wc_mc_2"));
        multiSplitPane.add("wc_mc_3", WidgetChooserManager.getInstance().findChooserById("wc_mc_3"));

        add(multiSplitPane, "cell 0 0,grow");

    }

    
    /** Shows or hides the second widget chooser. */
    public void setSecondWidgetVisible(boolean visible)
    {
        // If the pane, its layout, the leaf, its name or its parent is missing, the call does
        // nothing.
        if (multiSplitPane != null && multiSplitPane.getMultiSplitLayout() != null && secondLeaf != null && secondLeaf.getName() != null && secondLeaf.getParent() != null)
        {
            try
            {
                MultiSplitLayout multiSplitLayout = multiSplitPane.getMultiSplitLayout();

                if (multiSplitLayout != null)
                {
                    // displayNode hides or shows the leaf in the layout model, and the component's
                    // own visibility is set to match; revalidate then lays the pane out again.
                    multiSplitLayout.displayNode(secondLeaf.getName(), visible);
                    multiSplitLayout.getComponentForNode(secondLeaf).setVisible(visible);
                }

                multiSplitPane.revalidate();
            }
            catch (Throwable throwable)
            {
                // Any error, including an Error, is logged and handed to recoverLayout.
                log.log(Level.WARNING, "", throwable);
                recoverLayout();
            }
        }
    }

    
    public void setThirdWidgetVisible(boolean visible)
    {
        // Outside inline mode, the file archive main mode forces the third widget on whatever the
        // caller asked; for example, restoreLayout passing false in waitlist mode still shows it
        // there.
        if (!SolvaTo_GUI.getInstance().getSolvaToPanel().isFaInlineMode() && SystemPreferences.getInstance().gui_getMainMode().equals(MainMode.MAINMODE_FILEARCHIVE))
        {
            // always show the third widget in the standalone file archive mode

            visible = true;
        }

        if (multiSplitPane != null && multiSplitPane.getMultiSplitLayout() != null && thirdLeaf != null && thirdLeaf.getName() != null && thirdLeaf.getParent() != null)
        {
            try
            {
                MultiSplitLayout multiSplitLayout = multiSplitPane.getMultiSplitLayout();

                if (multiSplitLayout != null)
                {
                    multiSplitLayout.displayNode(thirdLeaf.getName(), visible);
                    multiSplitLayout.getComponentForNode(thirdLeaf).setVisible(visible);
                }

                multiSplitPane.revalidate();
            }
            catch (Throwable throwable)
            {
                log.log(Level.WARNING, "", throwable);
                recoverLayout();
            }
        }
    }

    
    /** Lays out again; if that fails, deletes the stored layout state,
     * reloads the preferences and restores the layout.
     */
    private void recoverLayout()
    {
        // First only runs the layout again; the stored state is thrown away only if that layout
        // also throws.
        MultiSplitLayout multiSplitLayout = this.multiSplitPane.getMultiSplitLayout();

        try 
        {
            multiSplitLayout.layoutContainer(this);
        } 
        catch (Exception ex) 
        {
            // deleteQuietly does not throw when the file is missing or cannot be removed; the
            // preferences are then reloaded and the original rootSplit model put back before
            // restoreLayout reads the state again.
            FileUtils.deleteQuietly(prefs.getAdditionalPrefsFile());
            prefs.load();
            multiSplitPane.setModel(rootSplit);

            restoreLayout();
        }
    }

    
    /**
     * Sets imageID from the background node and shows the panel when the mode's node exists, and
     * hides it when it does not. A node without a background child makes elemBG null, so the read
     * throws and is logged, and the panel's visibility stays as it was.
     */
    protected void skinBackground(MiddleConsolePanelSkinSettings skinSettings)
    {
        if (skin == null)
        {
            log.warning("No skin loaded!");
            return;
        }

        log.info("Create MiddleConsole Skin...");

        try
        {
            // load view image and position/size configuration
            Element elemSoundPlayer = skin.getElementNew(skinSettings.skinTags);

            if (elemSoundPlayer != null)
            {
                // read background image node
                Element elemBG  = elemSoundPlayer.getChild("background");
                skinSettings.imageID = elemBG.getAttributeValue("img");

                setVisible(true);
            }
            else
            {
                setVisible(false);
            }
        }
        catch (Exception ex)
        {
            log.log(Level.WARNING, "Skin is corrupt! Couldn't load middleconsole background image path.", ex);
        }
    }


    /**
     * Same rule as in the inner panels: the waitlist preference picks the settings object on every
     * call.
     */
    protected MiddleConsolePanelSkinSettings getCurrentSettings()
    {
        if (prefs.isWaitlistMode())
        {
            return waitlistSettings;
        }
        else
        {
            return normalSettings;
        }
    }




    public void applyBackgroundImage()
    {
        UMPanelUI backgroundUI = new UMPanelUI();
        backgroundUI.setBackgroundUrl(skin.getResource(getCurrentSettings().imageID));
    }



    public MiddleConsolePanel getSelf()
    {
        return this;
    }


    /**
     * Only saves the state; in fixed mode that means reapplying the fixed bounds.
     */
    public void refreshLayout()
    {
        saveLayoutState();
    }

    
    /**
     * In fixed mode nothing is stored and the fixed bounds are applied again; otherwise the pane's
     * current state is serialized into the preferences.
     */
    public void saveLayoutState()
    {
        if (prefs.isMiddleConsoleWidgetFixed())
        {
            applyFixedLayout();
        }
        else
        {
            prefs.mc_setMultiSplitPaneState(JXMultiSplitPane_HC.serializeState(multiSplitPane));
        }
    }


    /**
     * Worked example for a 300 by 401 panel: the first leaf gets 0,0,300,200, the divider sits at
     * y 200 and is 10 high, and the second leaf starts at y 210 with height 401-200-10 = 191, so
     * the three fill the height exactly. The third leaf and second divider get no bounds here.
     */
    private void applyFixedLayout()
    {
        firstDivider.setBounds(new Rectangle(0,getHeight()/2,getWidth(),10));
        firstLeaf.setBounds(new Rectangle(0,0,getWidth(),getHeight()/2));
        secondLeaf.setBounds(new Rectangle(0,getHeight()/2+10,getWidth(),getHeight()-getHeight()/2-10));
    }


    /**
     * Only moves the first divider down, by the space left under the first two choosers. Example:
     * pane 500 high, choosers 200 and 250, divider 10, so 40 pixels are left and a divider at y
     * 200 moves to 240. With no space left the divider stays put; the cast truncates fractions.
     */
    public void balanceDividers ()
    {
        WidgetChooser wc1 = WidgetChooserManager.getInstance().findChooserById("wc_mc_1");
        WidgetChooser wc2 = WidgetChooserManager.getInstance().findChooserById("wc_mc_2");
        if (wc1.getBounds().getHeight() + wc2.getBounds().getHeight() + firstDivider.getBounds().getHeight() < multiSplitPane.getHeight())
        {

            double div = multiSplitPane.getHeight() - (wc1.getBounds().getHeight() + wc2.getBounds().getHeight() + firstDivider.getBounds().getHeight());
            int result = (int)(firstDivider.getBounds().getY()+div);
            firstDivider.setBounds(new Rectangle(0,result,getWidth(),10));
            wc1.revalidate();
            wc2.revalidate();
        }
    }




    /**
     * Example: waitlist mode with multiplayer off hides the second chooser, and the third is
     * hidden in waitlist mode unless the file archive override applies. Outside waitlist mode the
     * second is always shown and the third follows the three-widget preference.
     */
    public void restoreLayout()
    {
        boolean useWaitlistSettings = prefs.isWaitlistMode();

        if (prefs.isMiddleConsoleWidgetFixed())
        {
            applyFixedLayout();
        }
        else
        {
            // The stored state is kept separately per waitlist flag and main mode.
            String layoutString = prefs.mc_getMultiSplitPaneState(useWaitlistSettings, prefs.gui_getMainMode());
        
            JXMultiSplitPane_HC.restoreState(multiSplitPane, layoutString);
        }

        setSecondWidgetVisible(!useWaitlistSettings || prefs.gui_isMultiPlayerModeEnabled());
        
        setThirdWidgetVisible(!useWaitlistSettings && prefs.isUse3WidgetsInMiddleConsole());
    }

    public void reloadLayout()
    {
        restoreLayout();
    }

    
    /**
     * Uses the same stored string as restoreLayout but through restoreStateAbsUM, and skips the
     * fixed layout and both visibility changes.
     */
    public void restoreLayoutAbs()
    {
        String layoutString = prefs.mc_getMultiSplitPaneState(prefs.isWaitlistMode(), prefs.gui_getMainMode());
        JXMultiSplitPane_HC.restoreStateAbsUM(multiSplitPane, layoutString);  
    }


    
    /**
     * Despite the name, shows the second chooser and hides the third, subject to the file archive
     * override.
     */
    public void showFirstWidgetsOnly()
    {
        setSecondWidgetVisible(true);
        setThirdWidgetVisible(false);
        initialized = true;
    }
    
    public void showWidgetsFor3()
    {
        setSecondWidgetVisible(true);
        setThirdWidgetVisible(prefs.isUse3WidgetsInMiddleConsole());
        initialized = true;
    }
    
    
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Outside waitlist mode the third chooser follows the new value at once; in waitlist mode
        // it is left for restoreLayout to decide.
        if(evt.getKey().equals("gui.use_3_widgets_in_mc")) {
            if(!SystemPreferences.getInstance().isWaitlistMode()) {
                setThirdWidgetVisible(SystemPreferences.getInstance().isUse3WidgetsInMiddleConsole());
            }
        }
        
        if (evt.getKey().equals("gui.multiplayer.enabled"))
        {
            if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled())
            {
            }
        }
    }

}
