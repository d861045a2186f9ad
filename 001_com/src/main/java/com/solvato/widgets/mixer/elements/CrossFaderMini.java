/*
 * A 0–200 crossfader slider bound to the mixer panel's left and right players and faders, with 100
 * as the center. Each change makes VolumeManager apply volumes and fires event 7 or 8 when the
 * value crosses the center, which it detects by comparing with lastValue. The mouse wheel moves
 * the value by ticks of 10, or 20 with Shift. A right-button release recenters the knob, and
 * pressing cancels a running crossfade. Its tooltip shows the left/right percentages followed by
 * the shortcut.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.ValuePainterManager;
import com.solvato.model.SoundPlayerModel;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.UMSliderDouble;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.math.BigDecimal;
import java.math.MathContext;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CrossFaderMini extends UMSliderDouble implements ChangeListener
{
    private SoundPlayerModel leftPlayer;
    private SoundPlayerModel rightPlayer;
    private FaderVolume leftFader;
    private FaderVolume rightFader;
    private Point toolTipPoint = new Point(75, 58);
    /**
     * Two significant digits for getValueString with half-up rounding: 50.5 becomes 51 and 99.5
     * becomes 100.
     */
    private MathContext roundingContext = new MathContext(2);
    private MixerPanel mixerPanel;
    // indicates on which side of the crossfader the slider is
    private boolean leftHalf;
    // used to detect on which side of the center the last value was
    private int lastValue = -1;

    public CrossFaderMini()
    {
        super(null, 0.0, 200.0);

        // The mixer panel singleton must already hold its dual sound player and left and right
        // channels, since they are read right away.
        this.mixerPanel = MixerPanel.getInstance();

        this.leftPlayer = mixerPanel.getDualSoundPlayer().getLeftPlayer().getPlayerModel();
        this.rightPlayer = mixerPanel.getDualSoundPlayer().getRightPlayer().getPlayerModel();
        this.leftFader = mixerPanel.getLeftChannel().getFaderVolume();
        this.rightFader = mixerPanel.getRightChannel().getFaderVolume();

        ValuePainterManager.getInstance().registerComponent(this);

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

            // stop a running crossfade when the user grabs the fader
            @Override
            public void mousePressed(final MouseEvent e)
            {
            	if (mixerPanel.getChannelMixerMid().isCrossfading())
            	{
            		mixerPanel.getChannelMixerMid().cancelCrossfade();
            	}
            }
        });

        // The inherited wheel listener is removed before the field is reassigned, so only the new
        // listener below handles wheel turns.
        this.removeMouseWheelListener(mouseWheelListener);
        mouseWheelListener = new MouseWheelListener()
        {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e)
            {
                int rot = e.getWheelRotation();

                // Turning the wheel toward the user (positive rotation) raises the value; Shift
                // steps by the major spacing of 20, otherwise by the minor spacing of 10.
                if (e.isShiftDown())
                {
                    if (rot > 0)
                    {
                        increaseValueByMajorTickSpacing();
                    }
                    else
                    {
                        decreaseValueByMajorTickSpacing();
                    }
                }
                else
                {
                    if (rot > 0)
                    {
                        increaseValueByMinorTickSpacing();
                    }
                    else
                    {
                        decreaseValueByMinorTickSpacing();
                    }
                }
            }
        };

        this.addMouseWheelListener(mouseWheelListener);

        this.setMajorTickSpacingDouble(20);
        this.setMinorTickSpacingDouble(10);

        // initially, the crossfader must be set to the middle (left/right are both equal to 50%)
        this.setValueCenter();

        this.elementName = "mixer/slider@id='crossfader']";
        this.loadSkin();

        // Added after centering, so the initial setValueCenter does not reach stateChanged.
        this.addChangeListener(this);

        this.action1Key = "crossfader_left";
        this.action2Key = "crossfader_right";

        // initialize leftHalf variable
        this.leftHalf = this.getModel().getValue() <= this.getModel().getMaximum() / 2;
    }

    @Override
    public String getToolTipText()
    {
        String s = this.getValueString();
        s += " (" + this.getShortcutString() + ")";

        return s;
    }

    /**
     * Returns the left and right share of the crossfader in percent.
     */
    @Override
    public String getValueString()
    {
        double v = this.getValueDouble() / 2;

        // do some rounding
        BigDecimal bd = new BigDecimal(v);
        // Example: position 3 gives 1.5, kept as is, and the text "98.5 / 1.5"; position 199 gives
        // 99.5, rounded to 100, and "0.0 / 100.0".
        v = bd.round(this.roundingContext).doubleValue();

        return String.valueOf(Math.abs(v - 100) + " / " + v);
    }

	@Override
	public void stateChanged(ChangeEvent e)
	{
        // method is called when the crossfader changes
		VolumeManager.getInstance().applyCurrentVolumes();

        // compare with the last value to detect when the center is crossed
        int v = this.getValue();

        int half = this.getMaximum() / 2;
        // The last value counts as left when it equals 100, so 100 -> 101 fires event 7 while 100
        // -> 99 fires nothing.
        if ((lastValue <= half) && (v > half))
        {
            // crossfader changed from left to right
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(7));
            leftHalf = false;
        }
        else if ((lastValue > half) && (v <= half))
        {
            // crossfader changed from right to left
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(8));
            leftHalf = true;
		}
        lastValue = v;
    }

    @Override
    public Point getToolTipLocation(MouseEvent event)
    {
        return this.toolTipPoint;
    }

	public void setValueFromMidi(final int valueMidi, boolean updateGUI)
	{
		// The input is raised by one above zero and divided by 128 in integer arithmetic: 0 gives
		// 0, 1 gives 3, 63 gives 100 and 127 gives 200.
		int i = valueMidi;

		if (i > 0)
		{
			i = i + 1;
		}
		
		double d = (i * 200 / 128);

		this.setValue(d);
	}

    @Override
    public void saveState()
    {
        // Stores the raw position under the same preference used by the main crossfader, so both
        // restore to one value.
        preferences.setMixerCrossfader(getValue());
    }

    @Override
    public void readState()
    {
        setValue(preferences.getMixerCrossfader());
    }

    public boolean isLeftHalf()
    {
    	return leftHalf;
    }
    
    public boolean isAtCenter()
    {
        return getValue() == getRange() / 2;
    }

    @Override
    public String getObservableUIComponentType() {
        return null;
    }

    @Override
    public String getObservableUIComponentID() {
        return null;
    }

    @Override
    public void simulateButtonDown() {
		logger.info("not yet implemented");
    }

    @Override
    public void simulateButtonUp() {
		logger.info("not yet implemented");
    }
}
