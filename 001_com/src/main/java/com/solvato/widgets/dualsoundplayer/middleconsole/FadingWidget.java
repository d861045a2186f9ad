/*
 * Widget that embeds the panel returned by FadingPanel.getCopyInstance, with the default footer
 * docked at the bottom. The widget delegates its lifecycle calls: init refreshes the panel display
 * and readState clears it. Configuration opens a tab of the shared setup dialog rather than a
 * dialog of its own.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.SetupDialog;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

public class FadingWidget extends UMWidget_AC {
    
    // Constants -------------------------------------------------------------
    
    public final static String WIDGET_ID = "fading";
    
    // Variables -------------------------------------------------------------
    
    private static String widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='fading']");
    /**
     * The display name is held in a static field resolved once when the class loads, so every
     * instance shares it.
     */
    private Logger logger = Logger.getLogger(getClass().getName());
    private UMSkin skin;
    private FadingPanel fadingPanel;
    private String buttonSkin = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_clock']";
    
    // Constructor -----------------------------------------------------------
    
    public FadingWidget() {
        skin = UMSkin.getInstance();
        setOpaque(false);
        initPanel();
        // Runs after the children exist, so the update reaches the fading panel and footer too.
        updateUI();
    }
    
    @Override
    public boolean hasConfigMenu() {
        return true;
    }
    
    @Override
    public String getWidgetID() {
        return WIDGET_ID;
    }
    
    @Override
    public void showConfiguration(Point locationOnScreen) {
        // Opens the shared setup dialog at the named tab instead of a widget-specific dialog.
        SetupDialog.getInstance().showTab("mixing", "autodj");
    }
    
    @Override
    public String getButtonSkin() {
        return buttonSkin;
    }
    
    @Override
    public String getName() {
        return widgetName;
    }
    
    
    
    // Getter/Setter -------------------------------------------
    
    public FadingPanel getFadingPanel(){
        return fadingPanel;
    }
    
    // Interface -------------------------------------------------------------
    
    public void initLayout(){
        // The fading panel sits between push gaps, and the footer is docked to the south edge.
        setLayout(new MyMigLayout("insets 5 5 5 5 , flowy, hidemode 2", "0:5:push[]0:5:push", "5:push[]5:push[pref!]0!"));
        add(fadingPanel, "");
        add(footerPanel, "dock south");
    }
    
    public void initPanel(){
        fadingPanel = FadingPanel.getCopyInstance();
        fadingPanel.updateUI();
        // The footer is created before initLayout, which adds it. Adding a null component would
        // throw a NullPointerException.
        initFooter();
        initLayout();
    }
    
    @Override
    public void init() {
        fadingPanel.refreshDisplay();
    }
    
    @Override
    public void saveState() {
    }
    
    @Override
    public void readState() {
        // readState clears the panel rather than loading stored state; saveState stores nothing.
        fadingPanel.clear();
    }
    
    private void initFooter() {
        footerPanel = createDefaultFooterPanel();
    }
    
    @Override
    public void setImage(BufferedImage image) {
    }
}
