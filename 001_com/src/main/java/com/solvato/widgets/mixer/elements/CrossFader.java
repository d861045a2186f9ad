/*
 * A 0–200 crossfader slider with 100 as the center, whose position VolumeManager turns into player
 * volumes. Real and copy instances share one static range model, so they always show the same
 * position, but only the real instance reacts in stateChanged. There it records the direction of
 * movement, has VolumeManager apply volumes, and fires event 7 or 8 when the knob crosses the
 * center. Pressing the mouse marks changes as user-driven and stops a running crossfade, and a
 * right-button release recenters the knob. MIDI input, saved preferences and the value text all
 * read or write the same position.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.SoundPlayerModel;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.UMSliderDouble;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class CrossFader extends UMSliderDouble implements ChangeListener
{
    /**
     * Because all instances share it, constructing any instance runs initialize, which sets the
     * range to 0–200 and recenters the value for every instance.
     */
    private static BoundedRangeModel sharedModel = new DefaultBoundedRangeModel(); // model shared between instances
    private SoundPlayerModel leftPlayer;
    private SoundPlayerModel rightPlayer;
    private FaderVolume leftFader;
    private FaderVolume rightFader;
    /**
     * Fixed tooltip position relative to the slider, returned by getToolTipLocation whatever the
     * mouse event.
     */
    private Point toolTipPoint = new Point(75, 58);
    private MixerPanel mixerPanel;
    // indicates on which side of the crossfader the slider is
    private boolean leftHalf;
    // indicates whether crossfader is increasing, decreasing or stands still
    private boolean increasing = false;
    private boolean copyInstance;
    // used to detect if crossfader value increases or decreases
    private int lastValue = 0;

    /**
     * Leaves players and faders null; the mixer panel is resolved later through getMixerPanel.
     */
    public CrossFader(boolean isCopyInstance)
    {
        super(null, 0.0, 200.0);

        this.copyInstance = isCopyInstance;
        initialize();
    }

    public CrossFader(MixerPanel mixerPanel1, boolean isCopyInstance)
    {
        super(null, 0.0, 200.0);

        this.copyInstance = isCopyInstance;
        this.mixerPanel = mixerPanel1;

        // only effectively check for mixer stuff if we are the real crossfader and not a copy
        if (!isCopyInstance)
        {
            this.leftPlayer = DualSoundPlayer.getInstance().getLeftPlayer().getPlayerModel();
            this.rightPlayer = DualSoundPlayer.getInstance().getRightPlayer().getPlayerModel();
            this.leftFader = mixerPanel1.getLeftChannel().getFaderVolume();
            this.rightFader = mixerPanel1.getRightChannel().getFaderVolume();
        }

        initialize();
    }

    @Override
    public void updateUI()
    {
    	super.updateUI();

        if (skin != null)
        {
        	Element elemCrossfader = null;
        	
        	// A copy instance reads its look from the fading widget skin and the real one from the
        	// mixer crossfader panel; the element's settings are then applied to this slider.
        	if (copyInstance)
        	{
        		elemCrossfader = skin.getElementNew("widgets/widget[@id='fading']/fadingpanel/slider[@id='crossfader']");
        	}
        	else
        	{
        		elemCrossfader = skin.getElementNew("mixer/crossfaderpanel/slider[@id='crossfader']");
        	}
        	
        	SkinSettings skinSettings = new SkinSettings();

        	HC_Skinning.readSkinSettings(elemCrossfader, skinSettings);
        	HC_Skinning.applySkinSettings(this, skinSettings);
        }
    }

    private void initialize()
    {
        // Set first so the range, tick and center calls below act on the shared model.
        this.setModel(sharedModel);

        setMinimum(0);
        setMaximum(200);
        this.setChangeMousewheelDirection(true);

        this.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    setValueCenter();
                }
            }

            @Override
            public void mousePressed(final MouseEvent e)
            {
            	// Marks the following changes as user-made; stateChanged sends this flag as data
            	// with the center-crossing events.
            	setSystemDrivenValueChange(false);
            	
            	// stop a running crossfade when the user grabs the fader
            	if (getMixerPanel().getChannelMixerMid().isCrossfading())
            	{
            		getMixerPanel().getChannelMixerMid().stopCrossfading();
					// After stopping the crossfade, the four channel panels are validated so their
					// layouts are refreshed.
					getMixerPanel().getLeftChannel().getPanel().validate();
					getMixerPanel().getRightChannel().getPanel().validate();
					getMixerPanel().getThirdChannel().getPanel().validate();
					getMixerPanel().getFourthChannel().getPanel().validate();
            	}
            }
        });

        this.setMajorTickSpacingDouble(20);
        this.setMinorTickSpacingDouble(10);

        // initially, the crossfader must be set to the middle (left/right are both equal to 50%)
        this.setValueCenter();

        // elementName uses the same skin paths as updateUI so loadSkin styles copy and real
        // instances differently.
        if (copyInstance)
        {
        	this.elementName = "widgets/widget[@id='fading']/fadingpanel/slider[@id='crossfader']";
        }
        else
        {
        	this.elementName = "mixer/crossfaderpanel/slider[@id='crossfader']";
        }

        this.loadSkin();

        // Registered after centering, so the initial setValueCenter does not reach stateChanged
        // for this instance.
        this.addChangeListener(this);

        this.action1Key = "crossfader_left";
        this.action2Key = "crossfader_right";

        // initialize leftHalf variable
        this.leftHalf = this.getModel().getValue() <= this.getModel().getMaximum() / 2;
    }

    public FaderVolume getLeftFader()
    {
        return this.leftFader;
    }

    public void setLeftFader(FaderVolume faderVolumeLeft)
    {
        this.leftFader = faderVolumeLeft;
    }

    public FaderVolume getRightFader()
    {
        return this.rightFader;
    }

    public void setRightFader(FaderVolume faderVolumeRight)
    {
        this.rightFader = faderVolumeRight;
    }

    public MixerPanel getMixerPanel()
    {
        if (this.mixerPanel == null)
        {
            this.mixerPanel = MixerPanel.getInstance();
        }
        return this.mixerPanel;
    }

    public SoundPlayerModel getLeftPlayer()
    {
        return this.leftPlayer;
    }

    public void setLeftPlayer(SoundPlayerModel playerLeft)
    {
        this.leftPlayer = playerLeft;
    }

    public SoundPlayerModel getRightPlayer()
    {
        return this.rightPlayer;
    }

    public void setRightPlayer(SoundPlayerModel playerRight)
    {
        this.rightPlayer = playerRight;
    }
    
    public boolean isLeftHalf()
    {
    	return leftHalf;
    }

	public boolean isIncreasing()
	{
		return increasing;
	}

    public boolean isAtMinimum() {
        return getValue() == getMinimum();
    }

    public boolean isAtMaximum() {
        return getValue() == getMaximum();
    }

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// copy instances are simply used as visuals, stopping processing here
		if (copyInstance) return;

		// get the position of the fader
		int v = this.getValue();

		// remember whether the value is increasing
		increasing = v == getMinimum() || v >= lastValue;
        // With lastValue updated here, increasing is true when the value rose or stayed the same,
        // and also at the minimum; for example 120 after 130 gives false and 0 after 30 gives
        // true.
        lastValue = v;

        // method is called when the crossfader changes
        VolumeManager.getInstance().applyCurrentVolumes();

        // Half of the maximum 200 is 100, and position 100 counts as left: moving 100 to 101 fires
        // event 7, 101 to 100 fires event 8, and leftHalf keeps the event from repeating while the
        // knob stays on one side.
        int half = this.getMaximum() / 2;
        // the center has been crossed from left to right
        if (leftHalf && v > half)
        {
            SolvaToEvent event = new SolvaToEvent(7);
            // The event data tells listeners whether the crossing came from the system or from the
            // user, as set through setSystemDrivenValueChange.
            event.setData(this.isSystemDrivenValueChange());
            SolvaToEventManager.getInstance().fireEvent(event);
            leftHalf = false;
        }

        // the center has been crossed from right to left
        else if (!leftHalf && v <= half)
        {
            SolvaToEvent event = new SolvaToEvent(8);
            event.setData(this.isSystemDrivenValueChange());
            SolvaToEventManager.getInstance().fireEvent(event);
            leftHalf = true;
        }

        // Slider listeners are notified after the volumes and any crossing event, on each change
        // of the real instance.
        notifySliderListeners();
	}

    @Override
    public void readState()
    {
        // readState and saveState store the raw 0–200 position in preferences.
        setValue(preferences.getMixerCrossfader());
    }

    @Override
    public void saveState()
    {
        preferences.setMixerCrossfader(getValue());
    }

    @Override
    public String getValueString()
    {
        // value is percentage of left to right in a symmetric manner
        // it is thus the actual position of the crossfader, divided by 2

        int value = (int) Math.round((double) this.getValueDouble() / 2);
        // Example: position 150 gives value 75 and the text "25 % / 75 %"; the left share is the
        // remainder to 100.
        return (100 - value) + " % / " + value + " %";
    }

    @Override
    public Point getToolTipLocation(MouseEvent event)
    {
        return this.toolTipPoint;
    }

    @Override
    public String getToolTipText()
    {
        return this.shortcutString;
    }

    public double getNormalizedValue()
    {
        return ((double) this.getValue() / this.getRange());
    }

    public boolean isAtCenter()
    {
        // Exact double comparison with the center value, so any fractional offset counts as
        // off-center.
        return (this.getValueDouble() == this.getCenterValueDouble());
    }

    public void setValueFromMidi(final int valueMidi, boolean updateGUI)
    {
        // The value is applied later on the Swing event thread, while the manual-mixing switch and
        // crossfade stop below happen at once on the calling thread.
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                double d = 0.0D;

                // the two middle MIDI values snap to the center
                if ((valueMidi == 63) || (valueMidi == 64))
                {
                    d = 100;
                }
                else
                {
                    // Integer arithmetic maps 0–127 onto 0–200 and drops the fraction before
                    // conversion to double: 127 gives 200, 65 gives 102 and 1 gives 1.
                    d = (valueMidi * 200 / 127);
                }
                setValue(d,false);
            }
        });
        // Each MIDI move switches Auto DJ to manual mixing and stops a running crossfade of the
        // mid channel mixer.
        AutoDJManager.getInstance().setManualMixing(true);
        MixerPanel.getInstance().getChannelMixerMid().stopCrossfading();
    }

	@Override
	public String getObservableUIComponentID()
	{
		return UMComponentTypeEnum.MIXER_FADER_CROSSFADER.getType();
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.MIXER_FADER_CROSSFADER.getObservableUIComponentType();
	}

	@Override
    public void simulateButtonDown()
    {
		logger.info("not yet implemented");
    }

	@Override
    public void simulateButtonUp()
    {
		logger.info("not yet implemented");
    }
}
