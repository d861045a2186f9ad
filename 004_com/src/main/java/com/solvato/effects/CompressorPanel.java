/*
 * Builds a fixed-layout compressor panel with a player chooser, six knobs and an enable checkbox,
 * and keeps one copy of every compressor setting. Each change through setParameter or setToggle
 * stores the new value and then sends the full set of seven settings, as floats, to the player
 * currently selected. While no player is selected, nothing is sent.
 */
package com.solvato.effects;

import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.model.ApplicationModel;
import com.solvato.model.Player;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class CompressorPanel extends JPanel {

	/**
	 * Parameter ids that match the numbers the knobs below are built with; 4 is not among them,
	 * and an unlisted id stores nothing in setParameter but still resends the current settings.
	 */
	public final static int GAIN = 0;
	public final static int ATTACK = 1;
	public final static int RELEASE = 2;
	public final static int THRESHOLD = 3;
	public final static int RATIO = 5;
	public final static int PREDELAY = 6;

	public final static int ENABLE = 7;

	private Player player;
	private double gain;
	private double attack;
	private double release;
	private double threshold;
	private double ratio;
	private double predelay;
	/**
	 * Starts false, so every send made before the checkbox is first ticked passes the compressor
	 * as switched off.
	 */
	private boolean enabled = false;
	private UMJCheckBox enableButton;
	private UMJComboBox playerCombo;
	private Logger logger = Logger.getLogger(getClass().getName());

	public CompressorPanel() {

		buildUI();

	}

	private void buildUI() {

		setLayout(null);
		setBounds(60,100,305,70);
		EffectPanelBorder border = new EffectPanelBorder("SOLVATO COMPRESSOR");
		setBorder(border);

		playerCombo = new UMJComboBox();
		playerCombo.setSize(80,20);
		playerCombo.setLocation(323,10);

		// The combo is filled before its item listener is added, so selecting the first added item
		// does not reach that listener; the player is therefore set directly below.
		ListIterator it = ApplicationModel.instance().getPlayers().listIterator();
		while (it.hasNext()) {
			playerCombo.addItem((Player)it.next());
		}

		add(playerCombo);

		// With an empty player list get(0) throws, the warning is logged and player stays null,
		// which suppresses every later send.
		try {
			player = (Player)ApplicationModel.instance().getPlayers().get(0);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

		playerCombo.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
		       Player item = (Player)e.getItem();
		    	// Only SELECTED events switch the player; the DESELECTED event for the previous
		    	// item is ignored.
		    	if (e.getStateChange() == ItemEvent.SELECTED) {
		    		player = item;
		    	}
		   }
		});



		CompressorKnob poti_gain = new CompressorKnob(this, 0);
		poti_gain.setLocation(30,50);
		add(poti_gain);
		poti_gain.setValue(0);

		CompressorKnob poti_attack = new CompressorKnob(this, 1);
		poti_attack.setLocation(90,50);
		add(poti_attack);
		poti_attack.setValue(0);

		CompressorKnob poti_release = new CompressorKnob(this, 2);
		poti_release.setLocation(150,50);
		add(poti_release);
		poti_release.setValue(50);

		CompressorKnob poti_threshold = new CompressorKnob(this, 3);
		poti_threshold.setLocation(210,50);
		add(poti_threshold);
		poti_threshold.setValue(-10);

		CompressorKnob poti_ratio = new CompressorKnob(this, 5);
		poti_ratio.setLocation(270,50);
		add(poti_ratio);
		poti_ratio.setValue(10);

		CompressorKnob poti_predelay = new CompressorKnob(this, 6);
		poti_predelay.setLocation(330,50);
		add(poti_predelay);
		poti_predelay.setValue(0);


		enableButton = new UMJCheckBox();
		enableButton.setSize(66, 15);
		enableButton.setLocation(170, 120);

		Icon iconPressed2 = new ImageIcon ( getClass().getResource( "/res/pics/effects/umecho/b_enable_p.gif") );
		Icon iconNonPressed2 = new ImageIcon ( getClass().getResource( "/res/pics/effects/umecho/b_enable_np.gif") );

		enableButton.setIcon(iconNonPressed2);
		enableButton.setSelectedIcon(iconPressed2);

		enableButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setToggle(ENABLE,enableButton.isSelected());
			}
		});
		add(enableButton);


	}

	/**
	 * Reads the enabled state from the checkbox for ENABLE and then resends all seven settings;
	 * any other id only resends.
	 */
	public void setToggle(int parameter, boolean value) {

		switch(parameter) {
			case ENABLE:
				enabled = enableButton.isSelected();
				break;
	    }

		if (player != null) player.setCompressor(enabled, (float)gain, (float)attack, (float)release, (float)threshold, (float)ratio, (float)predelay);



	}
	/**
	 * Stores one setting by id and resends all seven, e.g. setParameter(THRESHOLD, -10) sets
	 * threshold to -10 and the player gets -10.0f together with the other six current values.
	 */
	public void setParameter(int parameter, double value) {

		switch(parameter) {
			case GAIN:
				gain = value;
			break;
			case ATTACK:
				attack = value;
			break;
			case RELEASE:
				release = value;
			break;
			case THRESHOLD:
				threshold = value;
			break;
			case RATIO:
				ratio = value;
				break;
			case PREDELAY:
				predelay = value;
		}

		if (player != null) player.setCompressor(enabled, (float)gain, (float)attack, (float)release, (float)threshold, (float)ratio, (float)predelay);

    }
}
