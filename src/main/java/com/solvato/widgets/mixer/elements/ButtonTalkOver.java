package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.PlayerManager;
import com.solvato.model.TalkDuckingBase;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.master.inputs.InputInOnOffButton;
import com.solvato.widgets.master.inputs.InputPanel;
import com.solvato.widgets.master.inputs.InputsMainPanel;

import java.awt.event.ItemEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

public class ButtonTalkOver extends SoundPlayerToggleButton {

    /**
     * Model that performs the talk-over ducking
     */
    private TalkDuckingBase talkOverModel;

    /**
     * If this is a copy instance of another talktover button
     */
    private boolean isCopyInstance;

    /**
     * The button model shared by all instances of this button
     */
    private static DefaultButtonModel toggleModel = new JToggleButton.ToggleButtonModel();

    /**
     * @param isCopyInstance
     *            true if this is a fading panel button
     */
    public ButtonTalkOver(boolean isCopyInstance) {
        // Skin path key and state name handed to the shared toggle-button base.
        super("mixer,b_tov", "tov");

        this.isCopyInstance = isCopyInstance;

        umSkin = UMSkin.getInstance();

        setText("TALK");

        // Called again now that isCopyInstance and umSkin are set, so the skin path chosen in
        // updateUI matches this instance.
        updateUI();

        // All instances share one static model, so the copy in the fading panel always shows the
        // same on/off state as the mixer button.
        setModel(toggleModel);

        setupListeners();

    }

    /**
     * Returns the talk-over model, fetching it on first use.
     */
    private TalkDuckingBase setupListeners() {
        if (talkOverModel == null) {
            PlayerManager playerManager = PlayerManager.getInstance();
            talkOverModel = playerManager.playerHandle;
        }

        return talkOverModel;
    }
	


    @Override
    public void itemStateChanged(ItemEvent e) {
        // Copy instances do not fire any events.
        if (isCopyInstance == true) {
            return;
        }

        if (e.getStateChange() == ItemEvent.SELECTED) {
            // Auto mode starts level monitoring; manual mode applies the ducking at once via
            // checkLevels.
            if (prefs.isTOVAutoMode()) {
                setupListeners().startMonitoring();
            } else {
                setupListeners().checkLevels();
            }

            notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);

        } else {

            if (prefs.isTOVAutoMode()) {
                setupListeners().restoreFaders();
            } else {
                setupListeners().resetFades();
            }

            notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
        }

        // Keep the microphone input switch in sync with the talk-over state.
        InputsMainPanel inputsPanel = SolvaTo_GUI.getInstance()
                                                    .getInputsPanel();
        InputPanel microphonePanel = inputsPanel.microphonePanel;
        InputInOnOffButton micOnOffButton = microphonePanel.b_onOff;
        if ((micOnOffButton != null)
                && (micOnOffButton.isSelected() != (e.getStateChange() == ItemEvent.SELECTED))) {
            micOnOffButton.doClick();
        }

    }


    /**
     * Sets the skin for this button.
     */
    @Override
    public void updateUI() {
        super.updateUI();

        // Set the skin only if a Skin is loaded.
        if (umSkin != null) {
            if (isCopyInstance == true) {
                skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='tov_man']");
            } else {
                skinItNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='tov_man']");
            }
        }

        // remove existing mouse listener
        MouseListener mouseListeners[] = getMouseListeners();
        for (MouseListener ml : mouseListeners) {
            removeMouseListener(ml);
        }

        addMouseListener(new PushToTalkMouseListener(this));
    }


    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER
                                                         .getObservableUIComponentType();
    }

	/**
	 * Manual mode makes the button push-to-talk while the left button is held. Auto mode and right
	 * clicks latch it on or off per press.
	 */
	static class PushToTalkMouseListener extends MouseAdapter {
	    private ButtonTalkOver talkOver;

	    PushToTalkMouseListener(ButtonTalkOver talkOver) {
	        super();
	        this.talkOver = talkOver;
	    }

	    /**
	     * left click: select the button in manual mode, toggle it in auto mode;
	     * right click: toggle it
	     */
	    @Override
	    public void mousePressed(MouseEvent e) {
	        if (SwingUtilities.isLeftMouseButton(e)) {
	            if (talkOver.prefs.isTOVAutoMode() == false) {
	                talkOver.setSelected(true);
	            } else {
	                talkOver.toggle();
	            }
	        } else if (SwingUtilities.isRightMouseButton(e)) {
	            talkOver.toggle();
	        }

	    }

	    /**
	     * left release: deselect the button in manual mode; right release: nothing
	     * to do
	     */
	    @Override
	    public void mouseReleased(MouseEvent e) {

	        // Pairs with mousePressed: in manual mode releasing the left button ends talk-over. Right
	        // release leaves the toggled state alone.
	        if (SwingUtilities.isLeftMouseButton(e)) {
	            if (talkOver.prefs.isTOVAutoMode() == false) {
	                talkOver.setSelected(false);
	            }
	        }
	    }
	}
}
