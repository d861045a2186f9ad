package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * This class represents a cue point toggle button.
 *
 */
public class ButtonCuePoint extends SoundPlayerToggleButton
{

    /**
     * the associated cue point
     */
    private int cuePointNumber;
    /**
     * the associated cue point position
     */
    private long cuePointPosition = -1;

    /**
     * Creates a new ButtonCuePoint instance. This button is associated to the
     * cuePointNumber and the UI component "b_cuepoint" in the componentmap
     *
     * @param soundPlayerPanel the SoundPanel
     * @param cuepointNumber the number of the cue point this button represents
     */
    public ButtonCuePoint(final SoundPlayerPanel soundPlayerPanel, int cuepointNumber)
    {
        super(soundPlayerPanel, "soundplayer,b_cuepoint", "cuePoint");
        this.cuePointNumber = cuepointNumber;
        // The label is one-based: cue point number 0 shows "1".
        this.setText(cuepointNumber + 1 + "");
        this.setForeground(Color.white);

    }

    /**
     * Gives the cuePoint number of this button
     *
     * @return the cuePoint number
     */
    public int getCuePointNumber()
    {
        return cuePointNumber;
    }

    /**
     * Sets the cuePoint number
     *
     * @param cuepointNumber cuePoint number
     */
    public void setCuePointNumber(int cuepointNumber)
    {
        this.cuePointNumber = cuepointNumber;
    }

    /**
     * Returns the cuePoint PositionTime of this button. This is -1 if no
     * cuePoint is set.
     *
     * @return the cuePoint PositionTime
     */
    public Long getCuePointPosition()
    {
        return cuePointPosition;
    }

    /**
     * Sets the cuePoint PositionTime
     *
     * @param cuePoint the cuePoint position time value. The button is selected
     * if this value is not -1.
     */
    public void setCuePointPosition(long cuePoint)
    {
        // A position of -1 means no cue point is set. Changing the selection fires
        // itemStateChanged, which updates the foreground colour.
        this.cuePointPosition = cuePoint;
        if (cuePoint != -1)
        {
            setSelected(true);
        } else
        {
            setSelected(false);
        }
    }

    /**
     * Updates the foreground color to match the selection state.
     */
    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if (isSelected())
        {
            setForeground(this.getToggleButtonFGC_on());
        } else
        {
            this.setForeground(this.getToggleButtonFGC());
        }
    }

    /**
     * Loads the cue point; if it could not be loaded, sets it.
     */
    private void activateCuePoint()
    {
        // If loading fails, this cue point is set instead.
        boolean loaded = soundPlayerPanel.loadCuePoint(cuePointNumber);
        if (!loaded)
        {
            soundPlayerPanel.setCuePoint(cuePointNumber);
        }
    }

    /**
     * Stores the cue point of this button at the panel.
     */
    private void storeCuePoint()
    {
        soundPlayerPanel.storeCuePoint(soundPlayerPanel.getPlayer(), cuePointNumber);
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        if (umSkin != null)
        {
            // The skin id uses the zero-based cue point number, so the first button is
            // "cuepoint0".
            skinItNew("dualsoundplayer/soundplayer/cuepointspanel/button[@id='cuepoint" + cuePointNumber + "']");
        }
        this.setFont(UMUIManager.getInstance().smallBoldFont);
        // replace the mouse listeners installed so far
        MouseListener[] mls = this.getMouseListeners();
        for (MouseListener ml : mls)
        {
            this.removeMouseListener(ml);
        }
        addMouseHandlers();
    }

    /**
     * A right click stores the cue point, any other click activates it;
     * hovering highlights an unselected button.
     */
    private void addMouseHandlers()
    {
        this.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    // The Long is autoboxed from a primitive field and is never null, so every
                    // right click stores the cue point.
                    if (getCuePointPosition() != null)
                    {
                        storeCuePoint();
                    }
                } else
                {
                    activateCuePoint();
                }
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                // Rollover is set here because the UI delegate's own mouse listener was removed in
                // updateUI.
                getModel().setRollover(true);
                if (!isSelected())
                {
                    setForeground(getToggleButtonFGC_focus());
                }

            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                getModel().setRollover(false);
                if (!isSelected())
                {
                    setForeground(getToggleButtonFGC());
                }
            }
        });
    }

    @Override
    public String getObservableUIComponentID()
    {
        return UMComponentTypeEnum.SP_BUTTON_CUEPOINT_1.getType() + "_" + player.getPlayerId();
    }

    @Override
    public String getObservableUIComponentType()
    {
        return UMComponentTypeEnum.SP_BUTTON_CUEPOINT_1.getObservableUIComponentType();
    }

    @Override
    public String getComponentState()
    {
        return getObservableButtonState().getStateName();
    }
}
