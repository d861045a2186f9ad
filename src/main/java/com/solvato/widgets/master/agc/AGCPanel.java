/*
 * Builds a skinned Swing panel for the AGC settings. The panel uses a null layout and holds an
 * on/off button, a config button and the target knob. Skinning runs once from the constructor and
 * again on each later updateUI call. The panel hides itself when the skin has no agc element or
 * PlayerFmod4.isfa(1) is false. The config button opens an AGCConfigMenu. loadSettings and
 * saveSettings move an AGCSetting between a chosen file and the AGCConfig instance tied to this
 * panel, which holds the current values.
 */
package com.solvato.widgets.master.agc;

import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.widgets.mixer.UMPanelUI;
import com.solvato.widgets.ui.UMButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.JPanel;

import org.jdom2.Element;

public class AGCPanel extends JPanel {

    /**
     * Skin singleton; it is still null while the JPanel super constructor runs, and updateUI
     * relies on that to skip skinning.
     */
    private UMSkin umSkin;
    private java.util.logging.Logger logger = java.util.logging.Logger.getLogger(this.getClass().getName());

    protected PotiAGCCompressor knobCompressor;
    protected PotiAGCDelay knobNormalizerFadeTime;
    protected PotiAGCTarget knobTarget;

    public AGCOnOffButton b_onoff;

    private UMJLabel l_gainValue, l_attackValue, l_releaseValue;

    UMButton b_config;

    public AGCPanel() {
        this.umSkin = UMSkin.getInstance();
        // With no layout manager nothing positions the children; their bounds must come from their
        // own skinning calls.
        this.setLayout(null);

        this.b_onoff = new AGCOnOffButton();
        this.b_config = new UMButton() {
            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return null;
            }
        };
        this.b_config.addActionListener(new ActionListener() {
            private AGCPanel owner;

            {
                this.owner = AGCPanel.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                AGCConfigMenu agcConfigMenu;
                (agcConfigMenu = new AGCConfigMenu(this.owner)).show(this.owner, b_config.getX(), b_config.getY() - agcConfigMenu.getPreferredSize().height);
            }
        });

        this.knobTarget = new PotiAGCTarget(this);
        this.add(b_onoff);
        this.add(b_config);
        this.add(knobTarget);

        // The earlier updateUI call from JPanel's constructor skipped skinning, so skinning first
        // happens here, after b_config and the knob exist.
        this.updateSkin();
    }

    private void updateSkin() {
        if (this.umSkin != null) {
            if (this.getUI() != null)
                this.getUI().uninstallUI(this);
            this.logger.info("Skinning AGC Panel...");
            try {
                Element elementAGCPanel;
                // Both the skin element and the player check must pass; otherwise the panel is
                // only hidden.
                if ((elementAGCPanel = umSkin.getElementNew("master_effects/agc")) != null && PlayerFmod4.isfa(1)) {
                    this.setVisible(true);
                    UMPanelUI umBGPanelUI = new UMPanelUI();
                    Element elementBackground = elementAGCPanel.getChild("background");
                    umBGPanelUI.bgPath = this.umSkin.getResource(elementBackground.getAttributeValue("img"));
                    Element elementSettings = elementAGCPanel.getChild("settings");
                    this.setLocation(elementSettings.getAttribute("x").getIntValue(),
                            elementSettings.getAttribute("y").getIntValue());
                    this.setUI(umBGPanelUI);
                    // The panel takes exactly the background image's width and height.
                    this.setSize(umBGPanelUI.backgroundIcon.getIconWidth(),
                            umBGPanelUI.backgroundIcon.getIconHeight());
                    this.b_config.skinItNew("master_effects/agc/button[@id='config']");
                } else {
                    this.setVisible(false);
                }
            } catch (Exception e) {
                this.logger.log(Level.WARNING, "Skin is corrupt! Couldn't load background image", (Throwable) e);
            }
        }
    }

    protected final void loadSettings() {
        JNativeFileChooser fileChooserLoadAGC;
        (fileChooserLoadAGC = FileChooserManager.getInstance().getLoadAGCSettingsFileChooser()).showOpenDialog();
        AGCSetting settingLoadFromFile = AGCSetting.loadFromFile2(fileChooserLoadAGC.getSelectedFile());
        // Going through setSettings replaces the values held by this panel's AGCConfig.
        this.setSettings(settingLoadFromFile);
    }

    protected final void saveSettings() {
        JNativeFileChooser fileChooserSaveAGC;
        (fileChooserSaveAGC = com.solvato.main.view.FileChooserManager.getInstance()
                .getSaveAGCSettingsFileChooser()).showSaveDialog();
        File fileToSave;
        // Nothing is written when no file was chosen; the values saved are the ones AGCConfig
        // holds for this panel.
        if ((fileToSave = fileChooserSaveAGC.getSelectedFileWithExtension()) != null)
            AGCSetting.saveToFile(fileToSave, AGCConfig.getInstance(this).getSetting());
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // JPanel's constructor calls updateUI before this class's fields are assigned, so this
        // check keeps skinning off a half-built panel.
        if (this.umSkin != null)
            this.updateSkin();
    }

    public final void setSettings(AGCSetting settings) {
        AGCConfig.getInstance(this).setSetting(settings);
    }

    public final PotiAGCTarget getKnobTarget() {
        return this.knobTarget;
    }
}
