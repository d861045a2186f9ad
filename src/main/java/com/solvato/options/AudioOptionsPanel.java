/*
 * Edits the audio latency and the output soundcards for two players, each with a main and a
 * monitor device. After the constructor builds the controls, refreshDevices fills all four combos
 * from the first player's soundcard list and records the stored device ids as a baseline. apply
 * writes the latency every time, writes a player's main and monitor pair only when either combo
 * differs from that baseline, and after any soundcard change queues a pause for every player and
 * reloads the devices, which resets the baseline. refreshDevices needs at least one player in
 * PlayerManager.
 */
package com.solvato.options;

import com.solvato.main.view.guiwidgets.HeaderLabel;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.AntialiasedComboBox;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.AppPreferences;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sound Preferences Panel.
 *
 */
@SuppressWarnings("serial")
public final class AudioOptionsPanel extends JPanel
{
	/**
	 * Range 5 to 200 in steps of 5. It is disabled, but apply still stores its value.
	 */
	private JSlider latencySlider;
	private JComboBox player1Combo;
    private JComboBox player2Combo;
	private JComboBox monitor1Combo;
	private JComboBox monitor2Combo;
    private ComponentFactory messages = ComponentFactory.getInstance();
    private AppPreferences preferences = AppPreferences.getInstance();
    /**
     * Stored soundcard ids as read by refreshDevices; apply compares the combo selections against
     * these to detect a change.
     */
    private int player1Index;
    private int player2Index;
    private int monitor1Index;
    private int monitor2Index;
	
	/**
	 * Constructs a new sound preferences panel.
	 *
	 */
	public AudioOptionsPanel() 
    {
	    // Layout comes first, because refreshDevices sets models on the combos that buildLayout
	    // creates.
	    this.buildLayout();
	    this.refreshDevices();
	}
	
	private void buildLayout()
	{
	    // Column 0 holds the labels, then a 15-pixel gap, and column 2 fills with the controls.
	    // Rows 0 and 5 hold the section headers, rows 2 and 3 the latency label and the 50-pixel
	    // slider, and rows 9, 10, 12 and 13 the player and monitor pairs.
	    double[][] size =
	        {
	          { TableLayout.PREFERRED, 15, TableLayout.FILL},
              { 17, 15, 15, 50, 35, 17, 15, TableLayout.PREFERRED, 15, TableLayout.PREFERRED, TableLayout.PREFERRED, 15, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL }
	        };
	    this.setLayout(new TableLayout(size));
	    this.createLatencySection();
        this.createSoundcardSection();
	}

	private JPanel createLatencySection()
	{
	    this.add(new HeaderLabel(this.messages.createMessageNew("setup/audio/l_general/label")), "0,0,2,0");
		
        JLabel latencyTimeLabel = new AntiAliasedLabel();
        this.messages.updateJLabelNew(latencyTimeLabel, "setup/audio/l_latencytime");
        this.add(latencyTimeLabel, "0,2,2,2");

		this.latencySlider = new JSlider(SwingConstants.HORIZONTAL, 5, 200, 5);
		// setValue clamps a stored latency outside 5..200 to the nearer end.
		this.latencySlider.setValue(AppPreferences.getInstance().getLatency());
		this.latencySlider.setSize(150,50);
		this.latencySlider.setLocation(50, 80);
		this.latencySlider.setBackground(new Color(209, 215, 218));
		this.latencySlider.setSnapToTicks(true);
		this.latencySlider.setPaintTicks(true);
		this.latencySlider.setPaintTrack(true);
		this.latencySlider.setPaintLabels(true);
		this.latencySlider.setMinorTickSpacing(5);
		this.latencySlider.setMajorTickSpacing(10);
		this.latencySlider.addMouseWheelListener(new MouseWheelListener() {
			public final void mouseWheelMoved(final MouseWheelEvent arg0) {
				// One wheel notch moves one minor tick: from 50, a rotation of 1 gives 55 and a
				// rotation of -1 gives 45; setValue clamps at 5 and 200.
				latencySlider.setValue(latencySlider.getValue() + latencySlider.getMinorTickSpacing() * arg0.getWheelRotation());
			}
		});
		this.latencySlider.addChangeListener(new ChangeListener() {
		    public final void stateChanged(final ChangeEvent arg0) {
		    	latencySlider.setToolTipText(String.valueOf(latencySlider.getValue()));
		    }
		});
		this.add(latencySlider, "0,3,2,3");
		this.latencySlider.setEnabled(false);
		
		return this;
	}
	
	private void createSoundcardSection()
	{
		this.add(new HeaderLabel(this.messages.createMessageNew("setup/audio/l_soundcards/label")), "0,5,2,5");
		
		JLabel p1 = new AntiAliasedLabel();
		messages.updateJLabelNew(p1, "setup/audio/jlabel[@id='player']");
		// Appends the player number to the shared localized text, so the same key labels both
		// players.
		p1.setText(p1.getText() + " 1");
		p1.setSize(255,18);
		p1.setLocation(35,203);
        this.add(p1, "0, 9");
		
		this.player1Combo = new AntialiasedComboBox();
		player1Combo.setSize(130,20);
		player1Combo.setLocation(100,202);
        this.add(player1Combo, "2, 9");
		
		JLabel m1 = new AntiAliasedLabel();
		messages.updateJLabelNew(m1, "setup/audio/jlabel[@id='monitor']");
		m1.setText(m1.getText() + " 1");
		m1.setSize(255,18);
		m1.setLocation(30,233);
        this.add(m1, "0,10");
		
		this.monitor1Combo = new AntialiasedComboBox();
		monitor1Combo.setSize(130,20);
		monitor1Combo.setLocation(100,232);
        this.add(monitor1Combo, "2,10");
		
		JLabel p2 = new AntiAliasedLabel();
		messages.updateJLabelNew(p2, "setup/audio/jlabel[@id='player']");
		p2.setText(p2.getText() + " 2");
		p2.setSize(255,18);
		p2.setLocation(35,286);
        this.add(p2, "0, 12");
		
		this.player2Combo = new AntialiasedComboBox();
		player2Combo.setSize(130,20);
		player2Combo.setLocation(100,285);
        this.add(player2Combo, "2,12");
		
		JLabel m2 = new AntiAliasedLabel();
		messages.updateJLabelNew(m2, "setup/audio/jlabel[@id='monitor']");
		m2.setText(m2.getText() + " 2");
		m2.setSize(255,18);
		m2.setLocation(30,316);
        this.add(m2, "0,13");
		
		this.monitor2Combo  = new AntialiasedComboBox();
		monitor2Combo.setSize(130,20);
		monitor2Combo.setLocation(100,315);
        this.add(monitor2Combo, "2,13");
	}
	
    /* Apply changes made to the soundcard and buffer size
     * selection, if applicable
     */
    public final void apply()
    {
        boolean scChanged = false;

        // Written on every apply, whether or not anything else changed.
        this.preferences.setLatency(this.latencySlider.getValue());

        if (this.player1Combo.getSelectedIndex() != this.player1Index || 
        	this.monitor1Combo.getSelectedIndex() != this.monitor1Index)
        {
            // Sends both indexes together, so changing only the monitor also rewrites the main
            // device for that player.
            this.preferences.setMainAndMonitorSoundcard(1, 
            											this.player1Combo.getSelectedIndex(), 
            											this.monitor1Combo.getSelectedIndex());
            scChanged = true;
        }
        
        if (this.player2Combo.getSelectedIndex() != this.player2Index ||
        	this.monitor2Combo.getSelectedIndex() != this.monitor2Index)
        {
            this.preferences.setMainAndMonitorSoundcard(2,
            											this.player2Combo.getSelectedIndex(), 
            											this.monitor2Combo.getSelectedIndex());
            scChanged = true;
        }

        ArrayList<PlayerFmod4> players = PlayerManager.getInstance().players;
        if (scChanged == true)
        {
        	// pause every player on the event dispatch thread
        	Thread t;
        	for(final PlayerFmod4 player: players) {
        		// invokeLater calls each Runnable's run on the event dispatch thread after apply
        		// has returned.
        		SwingUtilities.invokeLater(t = new Thread(new Runnable() {
        			public void run() {
        				player.pause();
        			}
        		}));
        	}
            // Reloads the combos and resets the baseline indexes to the newly stored ids, so a
            // second apply without edits writes only the latency.
            this.refreshDevices();
        }
    }
    
    /**
     * Refresh the list of devices and select the entries according the soundcard
     * selection.
     */
    private void refreshDevices()
    {
        // Throws if PlayerManager has no players. The first player's soundcard list serves all
        // four combos.
        PlayerFmod4 firstPlayer = PlayerManager.getInstance().players.get(0);
        String[] outputDevices = firstPlayer.getSoundcards();
         
        // Each combo gets its own model over the same device names, so their selections stay
        // independent.
        this.player1Combo.setModel(new BracketAliasComboModel(outputDevices));
        this.monitor1Combo.setModel(new BracketAliasComboModel(outputDevices));
        this.player2Combo.setModel(new BracketAliasComboModel(outputDevices));
        this.monitor2Combo.setModel(new BracketAliasComboModel(outputDevices));
        
        // A stored id at or past the end of the list selects entry 0 but leaves the baseline as
        // stored. With id 5 and three devices, the combo shows entry 0 while player1Index stays 5,
        // so the next apply stores 0.
        this.player1Index = this.preferences.getMainSoundcardId(1);
        if (this.player1Index < this.player1Combo.getItemCount())
        {
            this.player1Combo.setSelectedIndex(this.player1Index);
        }
        else
        {
            this.player1Combo.setSelectedIndex(0);
        }
        
        this.monitor1Index = this.preferences.getMonitorSoundcardId(1);
        if ((this.monitor1Index < this.monitor1Combo.getItemCount()))
        {
            this.monitor1Combo.setSelectedIndex(this.monitor1Index);
        }
        else
        {
            this.monitor1Combo.setSelectedIndex(0);
        }

        this.player2Index = this.preferences.getMainSoundcardId(2);
        if (this.player2Index < this.player2Combo.getItemCount())
        {
            this.player2Combo.setSelectedIndex(this.player2Index);
        }
        else
        {
            this.player2Combo.setSelectedIndex(0);
        }
        
        this.monitor2Index = this.preferences.getMonitorSoundcardId(2);
        if (this.monitor2Index < this.monitor2Combo.getItemCount())
        {
            this.monitor2Combo.setSelectedIndex(this.monitor2Index);
        }
        else
        {
            this.monitor2Combo.setSelectedIndex(0);
        }
    }
	
    @Override
    public final void setVisible(final boolean visible)
    {
        super.setVisible(visible);
    }

}
