/*
 * Middle-console widget that hosts a FadingPanel centered above the default footer; its
 * configuration button opens the global setup dialog instead of a widget dialog.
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

    /**
     * Static, so the localized name is looked up once when the class is loaded and shared by all
     * instances.
     */
    private static String widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='fading']");
    private Logger logger = java.util.logging.Logger.getLogger(getClass().getName());
    private UMSkin umSkin;
    public FadingPanel fadingPanel;

    public FadingWidget() {
        this.umSkin = UMSkin.getInstance();
        this.setOpaque(false);
        this.fadingPanel  = FadingPanel.getCopyInstance();
        this.fadingPanel.updateUI();
        this.footerPanel = createDefaultFooterPanel();
        // Push gaps on both sides, above and below center the fading panel; the footer is docked
        // to the south edge.
        setLayout(new MyMigLayout(
                "insets 5 5 5 5 , flowy, hidemode 2",
                "0:5:push[]0:5:push", // column constraints
                "5:push[]5:push[pref!]0!" // row constraints
                ));

        add(this.fadingPanel, "");
        add(this.footerPanel, "dock south");
        updateUI();

    }
    private String buttonSkinElementPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_clock']";

    @Override
    public boolean hasConfigMenu() {
        return true;
    }

    @Override
    public String getWidgetID() {
        return "fading";
    }

    @Override
    public void showConfiguration(Point preferredPosition) {
        // The preferred position is ignored; the setup dialog is shown with the arguments mixing
        // and autodj.
        SetupDialog optionsDialog = SetupDialog.getInstance();
        optionsDialog.show("mixing", "autodj");
    }

    @Override
    public void init() {
        // Brings the fading panel's display up to date when the widget is initialized.
        this.fadingPanel.refreshDisplay();
    }

    @Override
    public void saveState() {
    }

    @Override
    public void readState() {
    }

    @Override
    public void setImage(BufferedImage image) {
    }

    @Override
    public String getButtonSkin() {
        return buttonSkinElementPath;
    }

    @Override
    public String getName() {
        return widgetName;
    }
}
