/*
 * Plain JPanel that fetches the shared UMSkin instance into a protected field when constructed.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.skinning.UMSkin;

import java.util.logging.Logger;

import javax.swing.JPanel;

public class UMPanel extends JPanel {

	protected UMSkin umSkin;
	protected Logger logger = Logger.getLogger(this.getClass().getName());

	public UMPanel() {
		umSkin = UMSkin.getInstance();
	}

}
