/*
 * Builds a compact mixer for two players: for each player a gain knob, three EQ knobs, a volume
 * fader and a stereo level meter, split across a left and a right skinned panel. The constructor
 * derives the ID and label, then createParts builds the controls and layoutWidget places them, and
 * layoutWidget in turn binds models and applies default levels, so this order is fixed. For the
 * player pairs 1/2 and 3/4 the controls are given the models of MixerPanel's matching channel
 * strips. Any other pair keeps its own models and gets no channel number labels.
 */
package com.solvato.widgets.mixer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.licence.Player;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.LevelMeter;
import com.solvato.widgets.mixer.elements.PotiEQ;
import com.solvato.widgets.mixer.elements.PotiGain;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

/**
 * The mixer widget for a pair of players.
 */
public class MixerWidget extends UMWidget_AC {

	/**
	 * The constructor appends both player numbers to this value, so players 1 and 2 give "mixer12"
	 * and players 3 and 4 give "mixer34".
	 */
	public String widgetID = "mixer";
	
	private String displayName = "Mixer";
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	private UMSkin skin;
	
	private FaderVolume faderVolume1;
	private FaderVolume faderVolume2;
	private LevelMeter levelMeter1;
	private LevelMeter levelMeter2;
	
	private PotiEQ eqPoti1A;
	private PotiEQ eqPoti2A;
	private PotiEQ eqPoti1B;
	private PotiEQ eqPoti2B;
	private PotiEQ eqPoti1C;
	private PotiEQ eqPoti2C;
	
	private PotiGain gainPoti1;
	private PotiGain gainPoti2;
	
	/**
	 * Starting value that applyDefaultLevels gives to the gain and EQ knobs; the faders and meters
	 * are not touched by it.
	 */
	private double defaultLevel = 0.7d;
	
	private Player player1;
	private Player player2;
	
	private JXPanel leftFxPanel;
	private JXPanel rightFxPanel;

	/**
	 * Neither player may be null, because both numbers are read right away for widgetID and again
	 * later for the labels and model binding.
	 */
	public MixerWidget(String widgetNameAddon, Player firstPlayer, Player secondPlayer) {
		player1 = firstPlayer;
		player2 = secondPlayer;
		skin = UMSkin.getInstance();
		widgetID +=  String.valueOf(player1.getNumber()) + String.valueOf(player2.getNumber());
		// The localised label read from the skin path replaces the "Mixer" default, and the addon
		// is then appended after a space.
		displayName = SwingFactory_HC.getInstance().createI18NMessageNew("widgets/widget[@id='mixer']/label").text;
		displayName += " " + widgetNameAddon;
		createParts();
		layoutWidget();
	}
	
	public void createParts() {
		
		gainPoti1 = new PotiGain(player1,"mixer/eqpanel");
    	gainPoti2 = new PotiGain(player2,"mixer/eqpanel");
    	
    	//high
    	eqPoti1A = new PotiEQ(player1, 2, "mixer/eqpanel");
   		eqPoti2A = new PotiEQ(player2, 2, "mixer/eqpanel");

   		//mid
   		eqPoti1B = new PotiEQ(player1, 1, "mixer/eqpanel");
   		eqPoti2B = new PotiEQ(player2, 1, "mixer/eqpanel");

   		//low
   		eqPoti1C = new PotiEQ(player1, 0, "mixer/eqpanel");
		eqPoti2C = new PotiEQ(player2, 0, "mixer/eqpanel");
		
		faderVolume1 = new FaderVolume(player1, "mixer/volumepanel");
        faderVolume2 = new FaderVolume(player2,"mixer/volumepanel");
        faderVolume1 = new FaderVolume(player1, "widgets/widget[@id='mixer']/minivolumeslider");
        faderVolume2 = new FaderVolume(player2,"widgets/widget[@id='mixer']/minivolumeslider");

        levelMeter1 = new LevelMeter(player1, "widgets/widget[@id='mixer']/minilevelmeters");
        levelMeter2 = new LevelMeter(player2,"widgets/widget[@id='mixer']/minilevelmeters");
		
	}
	
	
	public void layoutWidget() {

		this.setOpaque(false);

		// The two fx panels end up side by side, leftFxPanel in cell 0 0 and rightFxPanel in cell
		// 1 0, once they are added at the end of this method.
		this.setLayout(new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2, gap 0",
				"[fill,grow , center]", //x
				"[grow][]")); //y

		leftFxPanel = createLeftFxPanel();
		leftFxPanel.updateUI();
		// Each fx panel is a three-column grid whose rows 0 and 2 hold the knobs, row 3 holds the
		// fader and meter, and cell 1 1 is kept for the channel number. The right panel mirrors
		// the left for the fader, meter, gain and low knob, so the fader and gain sit on the outer
		// edge on both sides, while the high and mid knobs take the same cells on both panels.
		leftFxPanel.setLayout(new MyMigLayout(
				"ins 12 8 0 5,gap 0",
				"[][][]",
				"[][][]2![]"));
		leftFxPanel.setOpaque(false);

		rightFxPanel = createRightFxPanel();
		rightFxPanel.setLayout(new MyMigLayout(
				"ins 12 10 0 5,gap 0",
				"[][][]",
				"[][][]2![]"));
		rightFxPanel.setOpaque(false);
		   	
		leftFxPanel.add(faderVolume1,"cell 0 3,gapleft 3");
		rightFxPanel.add(faderVolume2,"cell 2 3,gapleft 3");
		leftFxPanel.add(levelMeter1,"cell 2 3");
		rightFxPanel.add(levelMeter2,"cell 0 3");
		
		leftFxPanel.add(eqPoti1A, "cell 0 0");
		leftFxPanel.add(eqPoti1B, "cell 2 0");
		leftFxPanel.add(eqPoti1C, "cell 2 2");
		leftFxPanel.add(gainPoti1,"cell 0 2");

		rightFxPanel.add(eqPoti2A, "cell 0 0");
		rightFxPanel.add(eqPoti2B, "cell 2 0");
		rightFxPanel.add(eqPoti2C, "cell 0 2");
		rightFxPanel.add(gainPoti2, "cell 2 2");
			
   		// Only the pairs 1/2 and 3/4 get the small gold number labels, derived at 9 points from
   		// the widget's font. For any other pair, cell 1 1 stays empty.
   		if (player1.getNumber() == 1 && player2.getNumber() ==2) {
   			JLabel labelA = new JLabel("1");
   			labelA.setFont(getFont().deriveFont(9f));
   			labelA.setForeground(new Color(213, 167, 75));
   			leftFxPanel.add(labelA,"cell 1 1");
   			JLabel labelB = new JLabel("2");
   			labelB.setFont(getFont().deriveFont(9f));
   			labelB.setForeground(new Color(213, 167, 75));
   			rightFxPanel.add(labelB,"cell 1 1");
   		}
   		else if (player1.getNumber() == 3 && player2.getNumber() ==4) {
   			JLabel labelA = new JLabel("3");
   			labelA.setFont(getFont().deriveFont(9f));
   			labelA.setForeground(new Color(213, 167, 75));
   			leftFxPanel.add(labelA,"cell 1 1");
   			JLabel labelB = new JLabel("4");
   			labelB.setFont(getFont().deriveFont(9f));
   			labelB.setForeground(new Color(213, 167, 75));
   			rightFxPanel.add(labelB,"cell 1 1");
   		}
   		
   		// Binding runs before applyDefaultLevels, so the 0.7 default is set on the controls after
   		// they hold the channel strip models, not on the models they were built with.
   		bindChannelModels();
   		applyDefaultLevels();
   		

    	this.add(leftFxPanel,"cell 0 0");     
    	this.add(rightFxPanel,"cell 1 0");
    }
	
    
	/**
	 * Create the left fx panel and register for updateUI() event in order to load new background.
	 * @return a new JXPanel
	 */
    private JXPanel createLeftFxPanel() {
    	// The updateUI override reapplies the "fxpanel13" skin element each time Swing refreshes
    	// the UI. The paintComponent override only delegates to the superclass.
    	JXPanel mixerfxpanel = new JXPanel() {
			
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				
				super.paintComponent(g);
			}
			
			@Override
			public void updateUI() {
				super.updateUI();
				try {
					// skin is the widget's own field and is set in the constructor before this
					// panel is built, so this guard returns early only if UMSkin.getInstance()
					// gave null.
					if(skin==null) return;
					Element element = skin.getElementNew("widgets/widget[@id='mixer']/fxpanel13");
					HC_Skinning.applySkin(element, this);
				} catch(Exception ex) {
					logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", ex);
				}	
			}
		};
		return mixerfxpanel;
    }
    
    /**
     * Create the right fx panel and register for updateUI() event in order to load new background.
     * @return a new JXPanel
     */
    private JXPanel createRightFxPanel() {
    	// Works like the left panel, but is skinned from the "fxpanel24" element.
    	JXPanel mixerfxpanel = new JXPanel() {
			
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				
				super.paintComponent(g);
			}
			
			@Override
			public void updateUI() {
				super.updateUI();
				try {
					if(skin==null) return;
					Element element = skin.getElementNew("widgets/widget[@id='mixer']/fxpanel24");
					HC_Skinning.applySkin(element, this);
				} catch(Exception ex) {
					logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", ex);
				}	
			}
		};
		return mixerfxpanel;
    }
	
	/**
	 * Bind each element to the corresponding ChannelModel of the Players.
	 */
    private void bindChannelModels() {
    	// The channel follows the player pair: players 1 and 2 use MixerPanel channels 1 and 2,
    	// and players 3 and 4 use channels 3 and 4. Each widget control receives the model object
    	// of the matching control in that channel strip, including the left and right meter of
    	// each level meter. For any other pair nothing is bound.
    	if (player1.getNumber() == 1 && player2.getNumber() == 2) {
    		
    		ChannelMixerPart_AC model1 = MixerPanel.getInstance().getChannelMixer(1);
    		ChannelMixerPart_AC model2 = MixerPanel.getInstance().getChannelMixer(2);
    		
    		faderVolume1.setModel(model1.getFaderVolume().getModel());
    		faderVolume2.setModel(model2.getFaderVolume().getModel());
    		
    		levelMeter1.getLeftMeter().setModel(model1.getLevelMeter().getLeftMeter().getModel());
    		levelMeter1.getRightMeter().setModel(model1.getLevelMeter().getRightMeter().getModel());
    		
    		levelMeter2.getLeftMeter().setModel(model2.getLevelMeter().getLeftMeter().getModel());
    		levelMeter2.getRightMeter().setModel(model2.getLevelMeter().getRightMeter().getModel());
    		
    		gainPoti1.setModel(model1.getGainPoti().getModel());
    		gainPoti2.setModel(model2.getGainPoti().getModel());
    	
    		eqPoti1A.setModel(model1.getEqHighPoti().getModel());
    		eqPoti1B.setModel(model1.getEqMidPoti().getModel());
    		eqPoti1C.setModel(model1.getEqLowPoti().getModel());
    	
    		eqPoti2A.setModel(model2.getEqHighPoti().getModel());
    		eqPoti2B.setModel(model2.getEqMidPoti().getModel());
    		eqPoti2C.setModel(model2.getEqLowPoti().getModel());
    		
    	} else if (player1.getNumber() == 3 && player2.getNumber() == 4) {
    		
    		ChannelMixerPart_AC model3 = MixerPanel.getInstance().getChannelMixer(3);
    		ChannelMixerPart_AC model4 = MixerPanel.getInstance().getChannelMixer(4);
    		
    		faderVolume1.setModel(model3.getFaderVolume().getModel());
    		levelMeter1.getLeftMeter().setModel(model3.getLevelMeter().getLeftMeter().getModel());
    		levelMeter1.getRightMeter().setModel(model3.getLevelMeter().getRightMeter().getModel());

    		faderVolume2.setModel(model4.getFaderVolume().getModel());
    		levelMeter2.getRightMeter().setModel(model4.getLevelMeter().getRightMeter().getModel());
    		levelMeter2.getLeftMeter().setModel(model4.getLevelMeter().getLeftMeter().getModel());
    		
    		gainPoti1.setModel(model3.getGainPoti().getModel());
    		gainPoti2.setModel(model4.getGainPoti().getModel());

    		eqPoti1A.setModel(model3.getEqHighPoti().getModel());
    		eqPoti1B.setModel(model3.getEqMidPoti().getModel());
    		eqPoti1C.setModel(model3.getEqLowPoti().getModel());
    		
    		eqPoti2A.setModel(model4.getEqHighPoti().getModel());
    		eqPoti2B.setModel(model4.getEqMidPoti().getModel());
    		eqPoti2C.setModel(model4.getEqLowPoti().getModel());
    	}
	}
    
    /**
     * Set the default levels of gain and equaliser defined by defaultLevel variable.
     */
    private void applyDefaultLevels() {
    	// Eight knobs are set here, both gain knobs and all six EQ knobs; the faders keep whatever
    	// level their models already hold.
    	gainPoti1.setLevel(defaultLevel);
		gainPoti2.setLevel(defaultLevel);
		eqPoti1A.setLevel(defaultLevel);
		eqPoti2A.setLevel(defaultLevel);
		eqPoti2B.setLevel(defaultLevel);
		eqPoti1B.setLevel(defaultLevel);
		eqPoti1C.setLevel(defaultLevel);
		eqPoti2C.setLevel(defaultLevel);
    }
    
	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public String getButtonSkin() {
		// No button skin is provided, and hasConfigMenu below reports that there is no
		// configuration menu either.
		return null;
	}

	@Override
	public String getWidgetID() {
		return widgetID;
	}

	@Override
	public boolean hasConfigMenu() {
		return false;
	}

	/**
	 * This hook and the save, read, image and configuration hooks below do nothing. The control
	 * values live in the controls' models, not in this widget.
	 */
	@Override
	public void init() {
		// nothing to do here
	}

	@Override
	public void saveState() {
		// nothing to do here
	}

	@Override
	public void readState() {
		// nothing to do here
	}

	@Override
	public void setImage(BufferedImage image) {
		// nothing to do here
	}

	@Override
	public void showConfiguration(Point locationOnScreen) {
		// nothing to do here
	}

}
