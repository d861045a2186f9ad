/*
 * Builds the light controller page of the setup dialog: a combo of LightController values whose
 * choice swaps a controller-specific panel in below it. Pages are built lazily on first need.
 * Without the licence checked by Player.hasLicence(4), a lock layer built from the device card is
 * shown instead of the card itself. readState loads the stored controller and shows its panel,
 * applyChanges stores the combo choice and lets the active panel apply its settings, and
 * cancelChanges rereads the stored state. buildPages must have run before readState, updateEnabled
 * or applyLightController.
 */
package com.solvato.options;

import com.solvato.lights.LightController;
import com.solvato.lights.LightControllerPanel;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.ui.UMAquaComboBoxUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;

public class LightOptions extends AbstractOptions {
    private SubnaviButton controllerSubnavi;
    private CardPanel lightCard;
    private CardPanel deviceCard;
    private CardPanel pageCard;
    /**
     * The panel currently in row 1 of deviceCard; it is removed before another one is added.
     */
    private LightControllerPanel activeController;
    private SetupDialog setupDialog;
    public static final String TAB_ID = "lightcontroller";
    private UMSwingFactory_HC uiFactory;
    private UMJComboBox controllerCombo;
    
    public void showIt() {
    }
    private Logger logger = Logger.getLogger(getClass().getName());
    
    public LightOptions(SetupDialog dialog) {
        setupDialog = dialog;
        uiFactory = UMSwingFactory_HC.getUMInstance();
    }
    
    /**
     * The click handler builds the pages if needed and shows pageCard, which holds the device card
     * or its lock layer.
     */
    protected UMSubNavi createSubnavi() {
        controllerSubnavi=new SubnaviButton(TAB_ID,"LightController");
        uiFactory.updateJButtonNew(controllerSubnavi,"setup/lightcontroller/jlabel[@id='headline_lightcontroller']");
        controllerSubnavi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                showControllerPage();
            }
        });
        UMSubNavi p=super.createSubnavi();
        p.addButton(controllerSubnavi);
        return p;
    }
    
    private void showControllerPage() {
        buildPages();
        setCardPanel(pageCard);
    }
    
    /**
     * Builds the pages before clicking the subnavi button, so the handler only has to show them.
     */
    @Override
    protected void setupUI() {
        super.setupUI();
        buildPages();
        controllerSubnavi.doClick();
    }
    
    private void buildPages() {
        // A non-null deviceCard means all pages exist, so later calls return at once.
        if (deviceCard != null) {
            return;
        }
        deviceCard = new CardPanel(this);
        JXPanel p_device = new JXPanel(new MyMigLayout("insets 0,fill", "[grow]", "[]"));
        p_device.setOpaque(false);
        p_device.setBorder(UMBorderFactory.createTitledBorder(uiFactory.createMessageNew("setup/lightcontroller/jlabel[@id='headline_lightcontroller']/text"), p_device));
        controllerCombo = new UMJComboBox(LightController.values()) {
            @Override
            public void updateUI() {
                super.updateUI();
                if (HC_OS.isMacOSX()) {
                    setUI(new UMAquaComboBoxUI());
                }
            }
        };
        // Each selection action swaps the controller panel to match the chosen item.
        controllerCombo.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                switchController((LightController) controllerCombo.getSelectedItem());
            }
        });
        controllerCombo.setRenderer(new LightControllerRenderer());
        p_device.add(controllerCombo, "grow");
        
        
        // **** put into card layout
        deviceCard.setLayout(new MyMigLayout("insets 0, flowy", "[fill,grow]", "[][]"));
        // deviceCard is one flowing column: row 0 holds the chooser and row 1 the active
        // controller panel.
        deviceCard.add(p_device, "cell 0 0, grow");
        
        // **** lock card if no pro version
        pageCard = new CardPanel(this);
        pageCard.setLayout(new MyMigLayout("ins 0,fill", "[grow,fill]", "[grow,fill]"));
        // The lock layer is built around deviceCard and added in its place.
        if (!Player.hasLicence(4)) {
            String msg = "This function is only available in SoundDeck Professional";
            ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(deviceCard);
            pageCard.add(message.getLayer(), "grow");
        } else {
            pageCard.add(deviceCard, "grow");
        }
    }
    
    /**
     * Removes the old panel, creates one for the chosen controller, adds it to row 1 and loads its
     * stored settings. A null choice, or a controller without a panel, leaves row 1 empty.
     * Revalidation and packHeight let the dialog resize to the new panel's height.
     */
    private void switchController(LightController lightController) {
        if (activeController != null) {
            deviceCard.remove(activeController);
        }
        if (lightController != null) {
            activeController = lightController.createPanel();
            if (activeController != null) {
                deviceCard.add(activeController, "cell 0 1,grow");
                activeController.setEnabled(!Player.hasLicence(4));
                activeController.readSettings();
            }
        }	
        deviceCard.revalidate();
        setupDialog.getSetupPanel().packHeight();
    }

    /**
     * The combo is enabled only when Player.hasLicence(4) is true.
     */
    public void updateEnabled() {
        if (!Player.hasLicence(4)) {
            controllerCombo.setEnabled(false);
        } else {
            controllerCombo.setEnabled(true);
        }
    }

    public boolean applyChanges() {
        applyLightController();
        return false;
    }

    /**
     * Discards unapplied changes by reloading the stored controller and its settings.
     */
    public void cancelChanges() {
        readState();
    }
    
    /**
     * Without the licence nothing is stored.
     */
    public void applyLightController() {
        if (!Player.hasLicence(4)) {
            return;
        }
        SystemPreferences.getInstance().setLightController((LightController) controllerCombo.getSelectedItem());
        if (activeController != null) {
            activeController.applySettings();
        }
    	
    }

    /**
     * Selects the stored controller in the combo and rebuilds its panel so that its settings are
     * reloaded.
     */
    public void readState() {
        updateEnabled();
        controllerSubnavi.setSelected(true);
        controllerCombo.setSelectedItem(SystemPreferences.getInstance().getLightController());
        switchController(SystemPreferences.getInstance().getLightController());
    }
}
