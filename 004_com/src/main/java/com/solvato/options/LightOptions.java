/*
 * Builds the light controller setup page. A single sub-navigation button builds and shows a layer
 * card that holds the device card. The device card has a combo of every ControllerType, and
 * choosing one swaps that type's configuration panel in below the combo and repacks the dialog
 * height. The result of NativeAudioPlayer.isFeatureAvailable(4) decides three things: whether the
 * device card is shown directly or wrapped in a ProOnlyLockableMessageLayer, whether the combo is
 * enabled, and whether applyChanges stores the selection. readState loads the stored controller
 * back into the combo.
 */
package com.solvato.options;

import com.solvato.controller.ConfigurationPanel;
import com.solvato.controller.ControllerType;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.ui.UMAquaComboBoxUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;

public class LightOptions extends AbstractOptions {

   private SubnaviButton subnaviButton;
   private SubnaviButton lightControllerButton;
   private CardPanel unusedCard;
   private CardPanel deviceCard;
   private CardPanel layerCard;

   /**
    * The configuration panel currently in row 1 of the device card, kept so it can be removed when
    * the selection changes.
    */
   private ConfigurationPanel controllerPanel;

   private SetupDialog setupDialog;

   public final static String LIGHT_CONTROLLER_ID = "lightcontroller";
   private UMSwingFactory_HC swingFactory;

   private UMJComboBox controllerCombo;

   @Override
   public void showIt() {
   }

   private Logger logger = Logger.getLogger(this.getClass().getName());

   public LightOptions(SetupDialog dialog) {
        this.setupDialog = dialog;
        swingFactory = UMSwingFactory_HC.getUMInstance();
   }

   @Override
   protected UMSubNavi createSubnavi() {
       lightControllerButton = new SubnaviButton(LIGHT_CONTROLLER_ID, "LightController");
       swingFactory.updateJButtonNew(lightControllerButton, "setup/lightcontroller/jlabel[@id='headline_lightcontroller']");
       lightControllerButton.addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent ae) {
               showDeviceCard();
           }
       });

       UMSubNavi subnavi = super.createSubnavi();
        subnavi.addButton(lightControllerButton);
      return subnavi;
   }

   private void showDeviceCard() {
       initDeviceCard();
       // The layer card is shown rather than the device card, because the device card sits inside
       // the layer card, either directly or under the lock layer.
       setCardPanel(layerCard);
   }

   @Override
   protected void setupUI() {
       super.setupUI();
       // Builds the cards, including controllerCombo, before the click. The click's own
       // initDeviceCard call then returns at the guard.
       initDeviceCard();
       lightControllerButton.doClick();
   }

   private void initDeviceCard() {
       if (deviceCard != null) return;
       deviceCard = new CardPanel(this);

       JXPanel p_device = new JXPanel(new MyMigLayout("insets 0,fill", "[grow]", "[]"));
       p_device.setOpaque(false);
       p_device.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='headline_lightcontroller']/text"), p_device));

       // updateUI is overridden so the Aqua combo UI is set again on macOS after each
       // look-and-feel update, which would otherwise replace it.
       controllerCombo = new UMJComboBox(ControllerType.values()) {
           @Override
           public void updateUI() {
               super.updateUI();
               if (HC_OS.isMacOSX())
                   setUI(new UMAquaComboBoxUI());
           }
       };
       // This also fires when readState sets the item in code, so loading the stored controller
       // already swaps in its panel.
       controllerCombo.addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent ae) {
               selectController((ControllerType)controllerCombo.getSelectedItem());
           }
       });
       controllerCombo.setRenderer(new LightControllerRenderer());
       p_device.add(controllerCombo, "grow");

       // Two rows: cell 0 0 holds the titled combo group, and cell 0 1 is where selectController
       // places the configuration panel.
       deviceCard.setLayout(new MyMigLayout("insets 0, flowy", "[fill,grow]", "[][]"));
       deviceCard.add(p_device, "cell 0 0, grow");

       layerCard = new CardPanel(this);
       layerCard.setLayout(new MyMigLayout("ins 0,fill", "[grow,fill]", "[grow,fill]"));
       if (!(NativeAudioPlayer.isFeatureAvailable(4))) {
           String msg = "This function is only available in SolvaTo Professional";
           ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(deviceCard);
           layerCard.add(message.getLayer(), "grow");
       } else {
           layerCard.add(deviceCard, "grow");
       }
   }

   private void selectController(ControllerType lightController) {
       // The previous panel is removed first, so at most one configuration panel occupies cell 0
       // 1.
       if (controllerPanel != null)
           deviceCard.remove(controllerPanel);
       if (lightController != null) {
           controllerPanel = lightController.getConfigurationPanel();
           if (controllerPanel != null) {
               deviceCard.add(controllerPanel, "cell 0 1,grow");
               // The panel is saved as soon as it is added, before any apply.
               controllerPanel.setEnabled(!(NativeAudioPlayer.isFeatureAvailable(4)));
               controllerPanel.save();
           }

       }
       // revalidate lays out the changed card, and packHeight resizes the dialog to fit the new
       // panel's height.
       deviceCard.revalidate();
       setupDialog.getFrame().packHeight();
   }

    public void updateEnabledState() {
        if (!(NativeAudioPlayer.isFeatureAvailable(4))) {
            controllerCombo.setEnabled(false);
        } else {
            controllerCombo.setEnabled(true);
        }
    }

    @Override
    public boolean applyChanges() {
      saveLightController();
      // Always returns false, whether or not anything was saved.
      return false;
    }

   @Override
   public void cancelChanges() {
      readState();
   }

   public void saveLightController() {
       // Without feature 4 the selection is not stored in SystemPreferences.
       if (!(NativeAudioPlayer.isFeatureAvailable(4))) return;
       SystemPreferences.getInstance().setLightController((ControllerType)controllerCombo.getSelectedItem());
       if (controllerPanel != null) {
           controllerPanel.load();
       }
   }

   @Override
   public void readState() {
       updateEnabledState();
       lightControllerButton.setSelected(true);
       // Setting the combo fires its listener, which calls selectController. The explicit call
       // below then removes that panel and adds the stored controller's panel again.
       controllerCombo.setSelectedItem(SystemPreferences.getInstance().getLightController());
       selectController(SystemPreferences.getInstance().getLightController());
   }
}
