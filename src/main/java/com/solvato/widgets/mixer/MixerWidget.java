/*
 * Builds a compact two-channel mixer widget for a pair of players. For each player it creates a
 * gain knob, three EQ knobs, a volume fader and a level meter, and places them on two skinned
 * sub-panels that sit side by side in the widget. When the pair is players 1 and 2 or players 3
 * and 4, it labels each side with its channel number. For those pairs it also gives every control
 * the model of the matching control in MixerPanel's channel mixer, so the widget and the full
 * mixer work on the same model objects. Other pairs keep the models their controls were built with
 * and get no labels. The state, configuration and image methods do nothing.
 */
package com.solvato.widgets.mixer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.LevelMeter;
import com.solvato.widgets.mixer.elements.PotiEQ;
import com.solvato.widgets.mixer.elements.PotiGain;
import com.solvato.widgets.ui.Knob;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXPanel;
import org.jdom2.Element;

public class MixerWidget extends UMWidget_AC
{

	/**
	 * Starts as "mixer", and the constructor appends both player IDs, so players 1 and 2 give
	 * "mixer12".
	 */
	public String widgetID = "mixer";
	/**
	 * Replaced in the constructor by the localized mixer label followed by the caller's name
	 * addon.
	 */
	private String name = "Mixer";
	Logger logger = Logger.getLogger(getClass().getName());

	UMSkin umSkin;
	

	private FaderVolume playerAVolumeFader;
	private FaderVolume playerBVolumeFader;

	private LevelMeter playerAVolumeLevels;
	private LevelMeter playerBVolumeLevels;

	private PotiEQ eqHighA;
	private PotiEQ eqHighB;
	private PotiEQ eqMidA;
	private PotiEQ eqMidB;
	private PotiEQ eqLowA;
	private PotiEQ eqLowB;
	private PotiGain gainA;
	private PotiGain gainB;
	/**
	 * Applied to all eight knobs once their models are set.
	 */
	private double uiScale = 0.7;

	private PlayerFmod4 playerA;
	private PlayerFmod4 playerB;

	private JXPanel mixerfxpanelA;
	private JXPanel mixerfxpanelB;

	public MixerWidget(String widgetNameAddon, PlayerFmod4 playera, PlayerFmod4 playerb)
	{
		this.playerA = playera;
		this.playerB = playerb;

		umSkin = UMSkin.getInstance();
		// String concatenation, not addition: IDs 3 and 4 yield "34", not "7".
		widgetID += String.valueOf(playerA.getPlayerID()) + String.valueOf(playerB.getPlayerID());
		// Reads the label text from the i18n entry under the mixer widget's skin path.
		name = SwingFactory_HC.getInstance().createI18NMessageNew("widgets/widget[@id='mixer']/label").text;
		name += " " + widgetNameAddon;

		gainA = new PotiGain(playerA, "mixer/eqpanel");
		gainB = new PotiGain(playerB, "mixer/eqpanel");

		// EQ bands: 2 = high, 1 = mid, 0 = low
		eqHighA = new PotiEQ(playerA, 2, "mixer/eqpanel");
		eqHighB = new PotiEQ(playerB, 2, "mixer/eqpanel");

		eqMidA = new PotiEQ(playerA, 1, "mixer/eqpanel");
		eqMidB = new PotiEQ(playerB, 1, "mixer/eqpanel");

		eqLowA = new PotiEQ(playerA, 0, "mixer/eqpanel");
		eqLowB = new PotiEQ(playerB, 0, "mixer/eqpanel");

		playerAVolumeFader = new FaderVolume(playerA, "mixer/volumepanel");
		playerBVolumeFader = new FaderVolume(playerB, "mixer/volumepanel");

		playerAVolumeFader = new FaderVolume(playerA, "widgets/widget[@id='mixer']/minivolumeslider");
		playerBVolumeFader = new FaderVolume(playerB, "widgets/widget[@id='mixer']/minivolumeslider");

		// Meters are built from the mini level meter skin entry, matching the compact layout.
		playerAVolumeLevels = new LevelMeter(playerA, "widgets/widget[@id='mixer']/minilevelmeters");
		playerBVolumeLevels = new LevelMeter(playerB, "widgets/widget[@id='mixer']/minilevelmeters");

		setOpaque(false);
		// One filling, growing column with a vertical flow; the sub-panels are placed by explicit
		// cell constraints below.
		setLayout(new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2, gap 0", "[fill,grow , center]", "[grow][]"));

		// Sub-panel for player A; each updateUI call reapplies the fxpanel13 skin settings so a
		// look-and-feel refresh keeps its skin.
		mixerfxpanelA = new JXPanel()
		{

			@Override
			protected void paintComponent(Graphics g)
			{
				Graphics2D graphics2D = (Graphics2D) g;
				super.paintComponent(g);
			}

			@Override
			public void updateUI()
			{
				super.updateUI();
				try
				{
					// With no skin instance the panel keeps its default look.
					if (umSkin == null)
						return;

					Element elementSkinknobthaeme = umSkin.getElementNew("widgets/widget[@id='mixer']/fxpanel13");
					HC_Skinning.applyPanelSettings(elementSkinknobthaeme, this);
				}
				catch (Exception ex)
				{
					// Any skinning failure is only logged, and the panel stays usable without its
					// skin.
					logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", ex);
				}
				;

			}

		};
		// Runs the skin step on panel A before its layout and opacity are set.
		mixerfxpanelA.updateUI();
		// Insets are top 12, left 8, bottom 0, right 5; three columns and four rows, with a fixed
		// 2-pixel gap before the fourth row.
		mixerfxpanelA.setLayout(new MyMigLayout("ins 12 8 0 5,gap 0", "[][][]", "[][][]2![]"));
		mixerfxpanelA.setOpaque(false);

		// Sub-panel for player B, styled the same way from the fxpanel24 skin entry.
		mixerfxpanelB = new JXPanel()
		{

			@Override
			protected void paintComponent(Graphics g)
			{
				Graphics2D graphics2D = (Graphics2D) g;
				super.paintComponent(g);
			}

			@Override
			public void updateUI()
			{
				super.updateUI();
				try
				{
					if (umSkin == null)
						return;

					Element elementSkinknobthaeme = umSkin.getElementNew("widgets/widget[@id='mixer']/fxpanel24");
					HC_Skinning.applyPanelSettings(elementSkinknobthaeme, this);
				}
				catch (Exception ex)
				{
					logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", ex);
				}
				;

			}

		};
		mixerfxpanelB.setLayout(new MyMigLayout("ins 12 10 0 5,gap 0", "[][][]", "[][][]2![]"));
		mixerfxpanelB.setOpaque(false);

		// Panel B mirrors panel A: A has its fader in column 0 and its meter in column 2, and B
		// swaps them.
		mixerfxpanelA.add(playerAVolumeFader, "cell 0 3,gapleft 3");
		mixerfxpanelB.add(playerBVolumeFader, "cell 2 3,gapleft 3");

		mixerfxpanelA.add(playerAVolumeLevels, "cell 2 3");
		mixerfxpanelB.add(playerBVolumeLevels, "cell 0 3");

		// Knobs go to the corner cells of the 3x3 grid; B swaps the low EQ and gain columns
		// compared with A.
		mixerfxpanelA.add(eqHighA, "cell 0 0");
		mixerfxpanelA.add(eqMidA, "cell 2 0");
		mixerfxpanelA.add(eqLowA, "cell 2 2");
		mixerfxpanelA.add(gainA, "cell 0 2");

		mixerfxpanelB.add(eqHighB, "cell 0 0");
		mixerfxpanelB.add(eqMidB, "cell 2 0");
		mixerfxpanelB.add(eqLowB, "cell 0 2");
		mixerfxpanelB.add(gainB, "cell 2 2");

		// Channel numbers go in the middle cell 1 1 of each panel, and only for the two known
		// player pairings.
		if (playerA.getPlayerID() == 1 && playerB.getPlayerID() == 2)
		{
			JLabel channelNr = new JLabel("1");
			channelNr.setFont(getFont().deriveFont(9f));
			// Small 9-point labels in a fixed amber colour, RGB 213, 167, 75.
			channelNr.setForeground(new Color(213, 167, 75));
			mixerfxpanelA.add(channelNr, "cell 1 1");

			channelNr = new JLabel("2");
			channelNr.setFont(getFont().deriveFont(9f));
			channelNr.setForeground(new Color(213, 167, 75));
			mixerfxpanelB.add(channelNr, "cell 1 1");
		}
		else if (playerA.getPlayerID() == 3 && playerB.getPlayerID() == 4)
		{
			JLabel channelNr = new JLabel("3");
			channelNr.setFont(getFont().deriveFont(9f));
			channelNr.setForeground(new Color(213, 167, 75));
			mixerfxpanelA.add(channelNr, "cell 1 1");

			channelNr = new JLabel("4");
			channelNr.setFont(getFont().deriveFont(9f));
			channelNr.setForeground(new Color(213, 167, 75));
			mixerfxpanelB.add(channelNr, "cell 1 1");
		}

		// ####Models Auslesen und setzen ####
		if (playerA.getPlayerID() == 1 && playerB.getPlayerID() == 2)
		{
			// MixerPanel's channel mixers are looked up by the same numbers as the player IDs.
			ChannelMixerPart_AC cmpA = MixerPanel.getInstance().getChannelMixer(1);
			ChannelMixerPart_AC cmpB = MixerPanel.getInstance().getChannelMixer(2);

			playerAVolumeFader.setModel(cmpA.getFaderVolume().getModel());
			playerBVolumeFader.setModel(cmpB.getFaderVolume().getModel());

			// Each level meter has separate left and right bars, so both bar models must be taken
			// over.
			playerAVolumeLevels.levelLeft.setModel(cmpA.getLevelMeter().levelLeft.getModel());
			playerAVolumeLevels.levelRight.setModel(cmpA.getLevelMeter().levelRight.getModel());

			playerBVolumeLevels.levelLeft.setModel(cmpB.getLevelMeter().levelLeft.getModel());
			playerBVolumeLevels.levelRight.setModel(cmpB.getLevelMeter().levelRight.getModel());

			gainA.setModel(cmpA.getGainPoti().getModel());
			gainB.setModel(cmpB.getGainPoti().getModel());

			eqHighA.setModel(cmpA.getHighPoti().getModel());
			eqMidA.setModel(cmpA.getMidPoti().getModel());
			eqLowA.setModel(cmpA.getLowPoti().getModel());

			eqHighB.setModel(cmpB.getHighPoti().getModel());
			eqMidB.setModel(cmpB.getMidPoti().getModel());
			eqLowB.setModel(cmpB.getLowPoti().getModel());
		}
		else if (playerA.getPlayerID() == 3 && playerB.getPlayerID() == 4)
		{
			ChannelMixerPart_AC cmpA = MixerPanel.getInstance().getChannelMixer(3);
			ChannelMixerPart_AC cmpB = MixerPanel.getInstance().getChannelMixer(4);

			playerAVolumeFader.setModel(cmpA.getFaderVolume().getModel());
			playerAVolumeLevels.levelLeft.setModel(cmpA.getLevelMeter().levelLeft.getModel());
			playerAVolumeLevels.levelRight.setModel(cmpA.getLevelMeter().levelRight.getModel());

			playerBVolumeFader.setModel(cmpB.getFaderVolume().getModel());
			playerBVolumeLevels.levelRight.setModel(cmpB.getLevelMeter().levelRight.getModel());
			playerBVolumeLevels.levelLeft.setModel(cmpB.getLevelMeter().levelLeft.getModel());

			gainA.setModel(cmpA.getGainPoti().getModel());
			gainB.setModel(cmpB.getGainPoti().getModel());

			eqHighA.setModel(cmpA.getHighPoti().getModel());
			eqMidA.setModel(cmpA.getMidPoti().getModel());
			eqLowA.setModel(cmpA.getLowPoti().getModel());

			eqHighB.setModel(cmpB.getHighPoti().getModel());
			eqMidB.setModel(cmpB.getMidPoti().getModel());
			eqLowB.setModel(cmpB.getLowPoti().getModel());
		}
		// ####Ende Models Auslesen und setzen ####

		((Knob) gainA).setUiScale(uiScale);
		((Knob) gainB).setUiScale(uiScale);
		((Knob) eqHighA).setUiScale(uiScale);
		((Knob) eqHighB).setUiScale(uiScale);
		((Knob) eqMidB).setUiScale(uiScale);
		((Knob) eqMidA).setUiScale(uiScale);
		((Knob) eqLowA).setUiScale(uiScale);
		((Knob) eqLowB).setUiScale(uiScale);

		// The cell constraints place A in column 0 and B in column 1 of the first row, side by
		// side.
		add(mixerfxpanelA, "cell 0 0");
		add(mixerfxpanelB, "cell 1 0");

	}

	@Override
	public String getName()
	{
		// Localized label plus addon, as built in the constructor.
		return name;
	}

	@Override
	public String getButtonSkin()
	{

		// The widget supplies no button skin.
		return null;
	}

	@Override
	public String getWidgetID()
	{

		// Includes both player IDs, so each mixer pair gets its own ID.
		return widgetID;
	}

	/**
	 * Nothing to initialise; all setup happens in the constructor.
	 */
	@Override
	public void init()
	{

	}

	/**
	 * Nothing is saved here.
	 */
	@Override
	public void saveState()
	{

	}

	/**
	 * Nothing is restored here.
	 */
	@Override
	public void readState()
	{

	}

	/**
	 * Shows nothing, in line with hasConfigMenu returning false.
	 */
	@Override
	public void showConfiguration(Point locationOnScreen)
	{

	}

	@Override
	public boolean hasConfigMenu()
	{

		return false;
	}

	/**
	 * Any image passed in is ignored.
	 */
	@Override
	public void setImage(BufferedImage image)
	{

	}

}
