/*
 * A toggle that routes one player to the monitor output: selected unmutes the monitor and
 * deselected mutes it. The monitor is muted at construction and in setupListeners, so it stays
 * silent until the button is selected. Size queries and painting are scaled by uiScale, with
 * painting scaled through the Graphics2D transform before the inherited painting runs. The
 * selection is saved to and restored from preferences per player, and each change is reported to
 * the observable-button listeners.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;

public class MonitorMuteButton
        extends SoundPlayerToggleButton {

    private String skinElementPath;
    private double uiScale = 1.0;

    public MonitorMuteButton(PlayerFmod4 p, String skinElementPath) {
        super(p, "mixer,b_mon1", "monitor_onoff");
        this.skinElementPath = skinElementPath;
        addMouseListener(new MonitorMuteRightClickListener(this));
        // Muting up front makes the engine match the button's initial unselected state.
        p.muteMonitor(true);

        String t = "%s/togglebutton[@id='mon']";
        // For a skinElementPath of "mixer/ch1" this gives "mixer/ch1/togglebutton[@id='mon']".
        t = String.format(t, this.skinElementPath);
        skinItNew(t);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d;
        d = super.getPreferredSize();
        // The cast truncates, so with a uiScale of 1.5 a width of 25 becomes 37. At the default of
        // 1.0, sizes pass through unchanged.
        d.width = (int) (d.width * uiScale);
        d.height = (int) (d.height * uiScale);
        return d;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();

        d.width = (int) (d.width * uiScale);
        d.height = (int) (d.height * uiScale);
        return d;
    }

    @Override
    public Dimension getSize(Dimension rv) {
        Dimension d = super.getSize(rv);

        d.width = (int) (d.width * uiScale);
        d.height = (int) (d.height * uiScale);
        return d;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();

        d.width = (int) (d.width * uiScale);
        d.height = (int) (d.height * uiScale);
        return d;
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        // The scale applies to everything the superclass paints next, so the painted content grows
        // by the same factor as the reported sizes.
        g2d.scale(uiScale, uiScale);
        super.paintComponent(g2d);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // The monitor is muted while the button is not selected
        player.muteMonitor(e.getStateChange() == ItemEvent.DESELECTED);
            if (isSelected()) {
                notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
            } else {
                notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
            }
    }

    @Override
    public void saveState() {
        prefs.setMixerMonitorOn(player.getPlayerID(),
                isSelected());
    }

    @Override
    public void readState() {
        setSelected(prefs.getMixerMonitorOn(player.getPlayerID()));
    }

    public final void setupListeners() {
        // A selection change fires item events only when the state actually changes, so the
        // monitor is muted explicitly to be certain of the engine state even if the button was
        // already deselected.
        setSelected(false);
        player.muteMonitor(true);
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER.getObservableUIComponentType();
    }

}
