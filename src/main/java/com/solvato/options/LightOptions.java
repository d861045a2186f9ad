/*
 * Builds the light-controller page of the setup dialog: a subnavigation button, a combo box of
 * LightController values, and a slot below it for the selected controller's own
 * ConfigurationPanel. setupUI builds the card and clicks the button to show it, and readState then
 * syncs the combo and the panel with SystemPreferences. Choosing a controller swaps in its
 * configuration panel, loads it and resizes the dialog. PlayerFmod4.isfa(4) gates the page: when
 * it is false, the card is wrapped in a ProOnlyLockableMessageLayer, the combo is disabled and
 * applyChanges stores nothing.
 */
package com.solvato.options;

import com.solvato.lighting.ConfigurationPanel;
import com.solvato.lighting.LightController;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.ui.UMAquaComboBoxUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;

public class LightOptions extends AbstractOptions {
	private SubnaviButton b_prefs;
	private SubnaviButton b_lightController;
	private CardPanel cardPrefs;
	private CardPanel cardLightController;
	/**
	 * Outer card that the dialog actually shows; it holds cardLightController either directly or
	 * inside the locking layer.
	 */
	CardPanel cardLightControllerNew;
	private ConfigurationPanel currentLightControllerConfiguration;
	private SetupDialog dialog;
	private UMSwingFactory_HC sf;
	UMJComboBox cb_lightController;
	private Logger logger = Logger.getLogger(getClass().getName());

	public LightOptions(SetupDialog dialog) {
		this.dialog = dialog;
		this.sf = UMSwingFactory_HC.getUMInstance();
	}

	@Override
	public UMSubNavi createSubnavi() {
		// On click, the card is built lazily on first use, and the dialog then switches to the
		// outer wrapper card, not the inner one.
		b_lightController = new SubnaviButton("lightcontroller", "LightController");
		sf.updateJButtonNew(b_lightController, "setup/lightcontroller/jlabel[@id='headline_lightcontroller']");
		b_lightController.addActionListener(new ActionListener() {
			private LightOptions owner = LightOptions.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.buildLightControllerCard();
				owner.setCardPanel(owner.cardLightControllerNew);
			}
		});
		UMSubNavi navi;
		(navi = super.createSubnavi()).addButton(b_lightController);
		return navi;
	}

	@Override
	public void setupUI() {
		super.setupUI();
		// The card must exist before doClick because the click handler shows
		// cardLightControllerNew; the handler's own build call then returns early.
		buildLightControllerCard();
		this.b_lightController.doClick();
	}

	void buildLightControllerCard() {
		// The guard on the inner card makes the build run once per instance.
		if (this.cardLightController != null) {
			return;
		}
		this.cardLightController = new CardPanel(this);
		JXPanel p_device;
		(p_device = new JXPanel(new MyMigLayout("insets 0,fill", "[grow]", "[]"))).setOpaque(false);
		p_device.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/lightcontroller/jlabel[@id='headline_lightcontroller']/text"), p_device));
		// On macOS the Aqua combo UI is applied again after every look-and-feel update, so a UI
		// reset does not drop it.
		this.cb_lightController = new UMJComboBox(LightController.values()) {
			@Override
			public void updateUI() {
				super.updateUI();
				if (HC_OS.isMacOSX()) {
					setUI(new UMAquaComboBoxUI());
				}
			}
		};
		// Every selection change, including the one made programmatically in readState, swaps the
		// configuration panel.
		cb_lightController.addActionListener(new ActionListener() {
			private LightOptions owner = LightOptions.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				LightOptions.this.selectLightController((LightController) owner.cb_lightController.getSelectedItem());
			}
		});
		cb_lightController.setRenderer(new LightControllerRenderer());
		p_device.add(cb_lightController, "grow");
		// Two rows: row 0 holds the device chooser, and row 1 is filled by selectLightController
		// with the controller's configuration panel.
		this.cardLightController.setLayout(
				new MyMigLayout("insets 0, flowy", "[fill,grow]", "[][]"));
		this.cardLightController.add(p_device, "cell 0 0, grow");
		this.cardLightControllerNew = new CardPanel(this);
		this.cardLightControllerNew.setLayout(new MyMigLayout("ins 0,fill", "[grow,fill]", "[grow,fill]"));
		// When isfa(4) holds, the inner card is added as is; otherwise the lock layer wraps it and
		// the layer component is added instead.
		if (PlayerFmod4.isfa(4)) {
			this.cardLightControllerNew.add(cardLightController, "grow");
		} else {
			@SuppressWarnings("deprecation")
			ProOnlyLockableMessageLayer message;
			this.cardLightControllerNew.add((message = new ProOnlyLockableMessageLayer(cardLightController)).getLayer(), "grow");
		}
	}

	void selectLightController(LightController lightController) {
		// The previous panel is removed first, so at most one configuration panel sits in cell 0
		// 1; a null controller, or one without a panel, leaves the cell empty.
		if (this.currentLightControllerConfiguration != null) {
			this.cardLightController.remove(this.currentLightControllerConfiguration);
		}
		if (lightController != null) {
			this.currentLightControllerConfiguration = lightController.getConfigurationPanel();
			if (this.currentLightControllerConfiguration != null) {
				this.cardLightController.add(this.currentLightControllerConfiguration, "cell 0 1,grow");
				this.currentLightControllerConfiguration.setEnabled(!PlayerFmod4.isfa(4));
				this.currentLightControllerConfiguration.load();
			}
		}
		// Revalidation plus packHeight let the dialog grow or shrink to fit the new panel's
		// height.
		this.cardLightController.revalidate();
		this.dialog.frame.packHeight();
	}

	/**
	 * Stores the combo choice and saves the active configuration panel only when isfa(4) holds,
	 * and returns false in every case.
	 */
	@Override
	public boolean applyChanges() {
		LightOptions options = this;
		if (PlayerFmod4.isfa(4)) {
			SystemPreferences.getInstance().setLightController((LightController) options.cb_lightController.getSelectedItem());
			if (options.currentLightControllerConfiguration != null) {
				options.currentLightControllerConfiguration.save();
			}
		}
		return false;
	}

	@Override
	public void cancelChanges() {
		// Drops edits by reloading the stored controller, which also reloads its configuration
		// panel.
		readState();
	}

	@Override
	public void readState() {
		LightOptions options = this;
		if (!PlayerFmod4.isfa(4)) {
			options.cb_lightController.setEnabled(false);
		} else {
			options.cb_lightController.setEnabled(true);
		}
		this.b_lightController.setSelected(true);
		// The combo listener and the explicit call below both go through selectLightController,
		// which first removes any existing panel, so repeated calls still leave a single panel.
		cb_lightController.setSelectedItem(SystemPreferences.getInstance().getLightController());
		selectLightController(SystemPreferences.getInstance().getLightController());
	}

	@Override
	public void showIt() {
	}
}
