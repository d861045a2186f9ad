/*
 * Transparent widget that shows one large white label, centered by push gaps around its single
 * cell, with no image, skin, configuration or saved state; it reports the ID WIDGET_EMPTY and
 * takes its name from widgetName.
 */
package com.solvato.widgets.autodj;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

public class AutoDJCountdownWidget extends UMWidget_AC {

	private String widgetName = "Play Countdown";

	/**
	 * Shared by all instances and created once with a bold 36-point font in the default label
	 * family; since a component has only one parent, each new widget takes the label away from the
	 * previous one.
	 */
	private static JLabel countdownLabel;

	public AutoDJCountdownWidget() {
		this.setOpaque(false);

		this.setMinimumSize(new Dimension(0, 0));
		this.setPreferredSize(this.getMinimumSize());
		this.setLayout(new MyMigLayout("insets 5 5 5 5", "push[  ]push", "push[  ]push"));

		if (countdownLabel == null) {

			countdownLabel = new JLabel();
			Font font = new Font(countdownLabel.getFont().getFamily(), Font.BOLD, 36);
			countdownLabel.setFont(font);


		}

		this.countdownLabel.setVisible(true);
		this.countdownLabel.setForeground(Color.white);
		this.add(countdownLabel);

	}

	@Override
	public String getWidgetID() {
		return "WIDGET_EMPTY";
	}

	@Override
	public void setImage(BufferedImage image) {
	}

	@Override
	public String getButtonSkin() {

		return null;
	}

	@Override
	public String getName() {
		return this.widgetName;
	}

	@Override
	public boolean hasConfigMenu() {
		return false;
	}

	@Override
	public void showConfiguration(Point location) {
		return;
	}

	@Override
	public void init() {
	}

	@Override
	public void saveState() {
	}

	@Override
	public void readState() {
	}

}
