/*
 * Drives the player group's talk-over controller from a toggle button: selecting starts auto mode
 * or runs a talk-over check, and deselecting restores volumes or fades all back. The choice
 * depends on the TOV auto-mode preference. All instances share one static toggle model, so a copy
 * instance placed in another panel shows and changes the same on/off state, while only the
 * non-copy instance runs the controller calls. In manual mode a left press holds the button on
 * only while the mouse is down; in auto mode, or with the right button, each press toggles it.
 * After each change the real instance also brings the microphone input button to the same state,
 * and pulse gives a talk-over check followed by a fade back 50 ms later.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.AbstractTalkOverController;
import com.solvato.model.PlayerManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.master.inputs.InputInOnOffButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ButtonTalkOver extends SoundPlayerToggleButton
{
    /**
     * Fetched lazily from the player manager's player group by getTalkOverModel; the constructor
     * calls that once so the controller is present from the start.
     */
    private AbstractTalkOverController talkOverModel;
    /**
     * True for a visual duplicate that shares the on/off state with the real button but must not
     * run talk-over or microphone actions.
     */
    private boolean copyInstance;

    // button model shared between instances of talk-over buttons
    private static DefaultButtonModel sharedButtonModel = new JToggleButton.ToggleButtonModel();

    public ButtonTalkOver(boolean isCopyInstance)
    {
        super("mixer,b_tov","tov");
        this.copyInstance = isCopyInstance;
        umSkin = UMSkin.getInstance();
        this.setText("TALK");
        // updateUI runs again here after umSkin and copyInstance are set, so it picks the skin
        // path for this instance and installs the custom mouse listener.
        updateUI();
        this.setModel(sharedButtonModel);
        getTalkOverModel();
    }

    public AbstractTalkOverController getTalkOverModel()
    {
        if (talkOverModel == null)
        {
            talkOverModel = PlayerManager.getInstance().getPlayerGroup();
        }
        return talkOverModel;
    }

    @Override
    public void itemStateChanged(ItemEvent e1)
    {
    	// ignore on/off states if we are a copy instance - we just borrow visuals & interaction, no function
        if (!copyInstance)
        {
            if (e1.getStateChange() == ItemEvent.SELECTED)
            {
                if (prefs.isTOVAutoMode())
                {
                    getTalkOverModel().startAutoMode();
                }
                else
                {
                    getTalkOverModel().checkTalkOver();
                }
                notifyObservableButtonListeners(ButtonMode.STATE_ON);
            }
            else
            {
	            if (prefs.isTOVAutoMode())
                {
	                getTalkOverModel().restoreVolumes();
                }
	            else
	            {
	            	getTalkOverModel().fadeAllBack();
	            }
            	notifyObservableButtonListeners(ButtonMode.STATE_OFF);
            }

            final InputInOnOffButton b_micInput = SolvaTo_GUI.getInstance().getInputsPanel().getMicInputChannel().getOnOffButton();

            // click(select) the mic input button as well, but only if the click would change the mic's state
            // (select mic if we are enabling TOV, and deselect mic if we are disabling)
            if (b_micInput != null && b_micInput.isSelected() != (e1.getStateChange() == ItemEvent.SELECTED))
            {
                b_micInput.doClick();
            }
        }
    }

    /**
     * Runs a talk-over check at once and schedules a single fadeAllBack 50 ms later on the Swing
     * event thread; each call starts its own timer, so pulses closer than 50 ms apart overlap.
     */
    public void pulse(int playerID, double amplitude, double currentBPM)
	{
        getTalkOverModel().checkTalkOver();

		// fade back again after 50 ms
		Timer timer = new Timer(50, new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e)
			{
				getTalkOverModel().fadeAllBack();
			}
		});
		timer.setRepeats(false);
		timer.start();
	}

	@Override
    public void updateUI()
    {
    	super.updateUI();
    	
        if (umSkin != null)
        {
            if (copyInstance)
            {
            	skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='tov_man']");
            }
            else
            {
                skinItNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='tov_man']");
            }
        }

        // Every mouse listener the button has is removed first, including any added by the UI
        // delegate for normal clicking, so only the adapter below decides selection and repeated
        // updateUI calls do not stack adapters.
        MouseListener[] mls = this.getMouseListeners();
        for (MouseListener ml : mls)
        {
            this.removeMouseListener(ml);
        }
        this.addMouseListener(new MouseAdapter()
        {
        	@Override
            public void mousePressed(MouseEvent e)
            {
            	if (SwingUtilities.isLeftMouseButton(e))
            	{
            		// Manual mode works as push-to-talk: a left press selects and the matching
            		// left release below deselects, while auto mode toggles on each left press.
            		if (!prefs.isTOVAutoMode())
            		{
            			setSelected(true);
            		}
            		else
            		{
            			toggle();
            		}
            	}
            	else if (SwingUtilities.isRightMouseButton(e))
            	{
            		// The right button always toggles, giving a latching on/off even in manual
            		// mode.
            		toggle();
            	}
            }

        	@Override
            public void mouseReleased(MouseEvent e)
        	{
        		if (SwingUtilities.isLeftMouseButton(e))
                {
        			if (!prefs.isTOVAutoMode()) setSelected(false);
                }
        	}
        });
    }

	@Override
	public String getObservableUIComponentID()
	{
		return UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER.getType();
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER.getObservableUIComponentType();
	}
}
