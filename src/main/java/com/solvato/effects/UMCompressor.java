/*
 * Swing panel for a compressor: six PotiCompressor knobs, an enable toggle and a combo box
 * choosing which player receives the settings. Each knob reports a value through parameterChanged
 * with its parameter id. The panel stores that value in the matching field and then pushes the
 * full set of seven settings to the selected player with setCompressor. Changing the combo box
 * only redirects future updates and sends nothing by itself.
 */
package com.solvato.effects;

import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.model.PlayerManager;
import com.solvato.model.Player_IF;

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

public class UMCompressor extends JPanel {

	
	
	/**
	 * Parameter ids that the knobs pass back to parameterChanged; each knob gets its id when it is
	 * built in setupUI.
	 */
	public static final int PARAMETER_GAIN=0;
	public static final int PARAMETER_ATTACK=1;
	public static final int PARAMETER_RELEASE=2;
	public static final int PARAMETER_THRESHOLD=3;
	public static final int PARAMETER_RATIO=5;
	public static final int PARAMETER_PREDELAY=6;
	public static final int PARAMETER_ENABLE=7;
	
	/**
	 * Target of setCompressor. It stays null if the player list was empty in setupUI, and then
	 * every parameterChanged call sends nothing.
	 */
	Player_IF player;
	
	/**
	 * Last value reported for each knob. These fields start at 0.0 and are cast to float only when
	 * sent.
	 */
	private double gain;
	private double attack;
	private double release;
	private double threshold;
	private double ratio;
	private double predelay;
	/**
	 * Starts false, so the player gets a disabled compressor until the toggle is switched on.
	 */
	private boolean enabled=false;
	
	UMJCheckBox b_enable;

	private UMJComboBox cb_player;
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	
	
	public UMCompressor() {
		setupUI();
	}
	private void setupUI() {
		setLayout(null);
		setBounds(60,100,305,70);
		EffectsBorder border=new EffectsBorder("SOLVATO COMPRESSOR");
		setBorder(border);

		
		cb_player=new UMJComboBox();
		cb_player.setSize(80, 20);
		cb_player.setLocation(323,10);
		// Lists every player known to PlayerManager at construction time; players added later do
		// not appear here.
		for (ListIterator<? extends Player_IF> it = PlayerManager.getInstance().players.listIterator(); it.hasNext(); ) {
			cb_player.addItem(it.next());
		}
		add(cb_player);
		
		// The first player is the default target. On an empty list get(0) throws, the exception is
		// logged, and player stays null.
		try {
			player=PlayerManager.getInstance().players.get(0);
		} catch (Exception e1) {
			logger.log(Level.WARNING, "", e1);
		}
		cb_player.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
            	Player_IF item=(Player_IF)e.getItem();
                // A selection change fires one DESELECTED and one SELECTED event, and only the
                // SELECTED item becomes the target.
                if (e.getStateChange()==ItemEvent.SELECTED) player=item;

            }
		});
		
		PotiCompressor poti_gain;
		add(poti_gain=new PotiCompressor(this,PARAMETER_GAIN));
		poti_gain.setLocation(30, 50);
		poti_gain.setValue(0);
		
		PotiCompressor poti_attack;
		add(poti_attack=new PotiCompressor(this,PARAMETER_ATTACK));
		poti_attack.setLocation(90, 50);
		poti_attack.setValue(0);

		PotiCompressor poti_release;
		add(poti_release=new PotiCompressor(this,PARAMETER_RELEASE));
		poti_release.setLocation(150, 50);
		poti_release.setValue(50);

		PotiCompressor poti_threshold;
		add(poti_threshold=new PotiCompressor(this,PARAMETER_THRESHOLD));
		poti_threshold.setLocation(210, 50);
		poti_threshold.setValue(-10);

		PotiCompressor poti_ratio;
		add(poti_ratio=new PotiCompressor(this,PARAMETER_RATIO));
		poti_ratio.setLocation(270, 50);
		poti_ratio.setValue(10);

		PotiCompressor poti_predelay;
		add(poti_predelay=new PotiCompressor(this,PARAMETER_PREDELAY));
		poti_predelay.setLocation(330, 50);
		poti_predelay.setValue(0);
		
		b_enable=new UMJCheckBox();
		b_enable.setSize(66, 15);
		b_enable.setLocation(170, 120);
		Icon iconPressed2=new ImageIcon(getClass().getResource("/res/pics/effects/umecho/b_enable_p.gif"));
		Icon iconNonPressed2=new ImageIcon(getClass().getResource("/res/pics/effects/umecho/b_enable_np.gif"));
		b_enable.setIcon(iconNonPressed2);
		b_enable.setSelectedIcon(iconPressed2);

		b_enable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The toggle uses the boolean overload, which reads its state straight from the
				// checkbox.
				parameterChanged(PARAMETER_ENABLE,b_enable.isSelected());
			}
		});
		
		add(b_enable);
		
		
	}
	/**
	 * Only PARAMETER_ENABLE changes state here, and it reads b_enable.isSelected() rather than
	 * value. Every call still resends all seven settings.
	 */
	public void parameterChanged(int PARAMETER, boolean value) {
		switch (PARAMETER) {
		case PARAMETER_GAIN:
			break;
		case PARAMETER_ATTACK:
			break;
		case PARAMETER_RELEASE:
			break;
		case PARAMETER_RATIO:
			break;
		case PARAMETER_THRESHOLD:
			break;
		case PARAMETER_PREDELAY:
			break;
		case PARAMETER_ENABLE:
			enabled=b_enable.isSelected();
			break;
		}		
		if (player!=null) {
			player.setCompressor(enabled, (float)gain, (float)attack, (float)release, (float)threshold, (float)ratio, (float)predelay);
		}
	}
	
	/**
	 * Stores one knob value by id and then resends every setting to the player. PARAMETER_ENABLE
	 * and unknown ids store nothing but still trigger the send.
	 */
	public void parameterChanged(int PARAMETER, double value) {
		switch (PARAMETER) {
		case PARAMETER_GAIN:
			gain=value;
			break;
		case PARAMETER_ATTACK:
			attack=value;
			break;
		case PARAMETER_RELEASE:
			release=value;
			break;
		case PARAMETER_RATIO:
			ratio=value;
			break;
		case PARAMETER_THRESHOLD:
			threshold=value;
			break;
		case PARAMETER_PREDELAY:
			predelay=value;
			break;
		case PARAMETER_ENABLE:
			break;
		}		
		if (player!=null) {
			player.setCompressor(enabled, (float)gain, (float)attack, (float)release, (float)threshold, (float)ratio, (float)predelay);
		}
	}
	
	
}
