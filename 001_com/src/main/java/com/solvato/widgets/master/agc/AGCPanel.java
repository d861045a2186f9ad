/*
 * Skinned panel holding the AGC on/off button, the target knob and a config button that opens
 * AGCConfigMenu. It keeps no setting of its own: reading, applying, saving and storing settings
 * all go through the shared AGCConfig, which each call rebinds to this panel. Its knobs mirror the
 * dialog's sliders. The panel hides itself when the skin has no AGC element or the feature is not
 * licensed.
 */
package com.solvato.widgets.master.agc;

import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.licence.Player;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.mixer.UMPanelUI;
import com.solvato.widgets.ui.UMButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

public class AGCPanel extends JPanel {
  
  private UMSkin skin;
  
  private Logger logger = Logger.getLogger(this.getClass().getName());

  /**
   * compressorKnob and delayKnob stay null unless assigned elsewhere; AGCConfig checks each knob
   * for null before using it.
   */
  protected PotiAGCCompressor compressorKnob;
  protected PotiAGCDelay delayKnob;
  protected PotiAGCTarget targetKnob;  // get gain from here

  private AGCOnOffButton onOffButton;
  private UMJLabel statusLabel;
  private UMJLabel headerLabel;
  private UMJLabel footerLabel;
  private UMButton configButton;
  
  public AGCPanel() {
    skin = UMSkin.getInstance();

    initComponents();
    applySkin();
  }

  private void initComponents(){
    // No layout manager, so children keep whatever bounds they are given.
    setLayout(null);
    onOffButton = new AGCOnOffButton();

   configButton = new UMButton() {
      @Override
      public String getObservableUIComponentType() {
        return null;
      }
      @Override
      public String getObservableUIComponentID() {
        return null;
      }
    };
    configButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showConfigMenu();				
			}
    });

    targetKnob = new PotiAGCTarget(this);

		add(onOffButton);
		add(configButton);
    add(targetKnob);
  }

  private void showConfigMenu() {
  	AGCConfigMenu menu = new AGCConfigMenu(this);
  	// Builds a fresh menu each time and places its bottom edge at the config button's top.
  	menu.show(this, configButton.getX(), configButton.getY()-menu.getPreferredSize().height);
	}

	protected void applySkin() {
    if (skin == null) {
      return;
    }
    // Removes the previous UI before reskinning, so repeated calls from updateUI do not leave the
    // old one installed.
    if (getUI() != null) {
      getUI().uninstallUI(this);
    }
    logger.info("Skinning AGC Panel...");
    try {
      Element elemEqualizer = skin.getElementNew("master_effects/agc");
      if (elemEqualizer == null || !Player.isFeatureLicensed(1)) {
        // no AGC in skin or feature not licensed
        setVisible(false);
        return;
      }
      setVisible(true);
      UMPanelUI ui = new UMPanelUI();
      Element elemBackground = elemEqualizer.getChild("background");
      ui.setBackgroundUrl(skin.getResource(elemBackground.getAttributeValue("img")));
      Element settings = elemEqualizer.getChild("settings");
      setLocation(settings.getAttribute("x").getIntValue(), settings.getAttribute("y").getIntValue());      
      setUI(ui);
      setSize(ui.getBackgroundIcon().getIconWidth(), ui.getBackgroundIcon().getIconHeight());

      configButton.skinItNew("master_effects/agc/button[@id='config']");

    } 
		catch (Exception e) {
      // Any failure, including a missing child element or attribute, is logged. The panel stays
      // visible with whatever was applied up to that point.
      logger.log(Level.WARNING, "Skin is corrupt! Couldn't load background image",e);
    }        
  }

	public AGCOnOffButton getOnOffButton() {
    return onOffButton;
  }

  protected void loadSettings() {
  	JNativeFileChooser fcLoad = FileChooserManager.getInstance().getLoadAGCSettingsFileChooser();
  	fcLoad.showOpenDialog();
  	
  	// read file content
  	File file = fcLoad.getSelectedFile(); 
  	// AGCConfig.applySetting returns at once if the loaded setting is null.
  	AGCSetting agcSetting = AGCSetting.loadFromFile2(file);
  	applySettings(agcSetting);
	}

	protected void saveSettings() {
  	JNativeFileChooser fcSave = FileChooserManager.getInstance().getSaveAGCSettingsFileChooser();
  	fcSave.showSaveDialog();
  	
  	File file = fcSave.getSelectedFileWithExtension();
  	// Nothing is written when the chooser returns no file.
  	if(file != null) {
  		AGCSetting.saveToFile(file, getCurrentSettings());
  	}
	}

	/**
	 * Read from the dialog's sliders, not from the knobs.
	 */
	public AGCSetting getCurrentSettings() {
		return AGCConfig.getInstanceFor(this).buildSetting();
	}

	public void restoreFromPreferences() {
	  getOnOffButton().setSelected(SystemPreferences.getInstance().master_isAGCEnabled());
	  applySettings(SystemPreferences.getInstance().master_getAGCSettings());
	}

	public void storeToPreferences() {
	  SystemPreferences.getInstance().master_setAGCEnabled(getOnOffButton().isSelected());
	  SystemPreferences.getInstance().master_setAGCSettings(getCurrentSettings());
	}

	public void refreshConfig() {
		AGCConfig.getInstanceFor(this).syncFromPanel();
	}

	@Override
	public void updateUI() {
		// JPanel's constructor calls updateUI before skin and configButton are assigned, so this
		// check skips skinning during construction.
		super.updateUI();
		if(skin != null) {
			applySkin();
		}
	}

	public void applySettings(AGCSetting setting) {
		AGCConfig.getInstanceFor(this).applySetting(setting);
	}

	public PotiAGCTarget getTargetKnob() {
		return targetKnob;
	}
}
