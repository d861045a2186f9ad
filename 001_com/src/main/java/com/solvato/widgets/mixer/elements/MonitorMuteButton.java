/*
 * Toggle button that switches a Player's monitor output: selected means monitor on, and a
 * deselection mutes the monitor through itemStateChanged, which also notifies observable button
 * listeners with STATE_ON or STATE_OFF. Every size query and the painting are multiplied by
 * uiScale, so layout and drawing agree on the same factor. Holding the right mouse button selects
 * the button and releasing it deselects it. saveState and readState store and restore the
 * selection per player number in prefs.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Toggle button that switches the monitor output of a player. Its size and painting are scaled by a UI scaling factor.
 */
@SuppressWarnings("serial")
public class MonitorMuteButton extends SoundPlayerToggleButton {

    /**
     * Base skin path; the constructor appends the toggle button query for id 'mon' to it.
     */
    private String skinPath;
    /** Scaling factor for rendering the component. */
    private double uiScale = 1.0d;

    /**
     * Initialize and set size of component.
     *
     * @param player
     *            the player
     * @param _skinPath
     *            the _skin path
     */
    public MonitorMuteButton(final Player player, final String _skinPath) {
	super(player, "mixer,b_mon1", "monitor_onoff"); // $NON-NLS-1$
	skinPath = _skinPath;

	/* Right mouse button selects the button while pressed. */
	addMouseListener(new MouseAdapter() {

	    @Override
	    public void mouseReleased(MouseEvent me) {
		// Right press selects and right release deselects regardless of the earlier state, so a
		// right click leaves the button deselected.
		if (SwingUtilities.isRightMouseButton(me)) {
		    setSelected(false);
		}
	    }

	    @Override
	    public void mousePressed(MouseEvent me) {
		if (SwingUtilities.isRightMouseButton(me)) {
		    setSelected(true);
		}
	    }
	});
	// Starts selected, i.e. monitor on, before the skin is applied.
	setSelected(true);
	String s = String.format("%s/togglebutton[@id='mon']", skinPath); //$NON-NLS-1$
	skinItNew(s);
    }

    @Override
    public Dimension getPreferredSize() {
	Dimension dim = super.getPreferredSize();
	// The int cast truncates: a width of 33 at uiScale 1.5 gives 49.5 and becomes 49.
	dim.width = (int) (dim.width * uiScale);
	dim.height = (int) (dim.height * uiScale);
	return dim;
    }

    @Override
    public Dimension getMaximumSize() {
	Dimension dim = super.getMaximumSize();
	dim.width = (int) (dim.width * uiScale);
	dim.height = (int) (dim.height * uiScale);
	return dim;
    }

    @Override
    public Dimension getSize(Dimension rv) {
	// Scaled in place on the object super returns, which for a non-null rv is rv itself, so the
	// caller's Dimension holds the scaled size too.
	Dimension dim = super.getSize(rv);
	dim.width = (int) (dim.width * uiScale);
	dim.height = (int) (dim.height * uiScale);
	return dim;
    }

    @Override
    public Dimension getMinimumSize() {
	Dimension dim = super.getMinimumSize();
	dim.width = (int) (dim.width * uiScale);
	dim.height = (int) (dim.height * uiScale);
	return dim;
    }

    @Override
    protected void paintComponent(Graphics g) {
	Graphics2D g2d = (Graphics2D) g;
	g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	// Scaling the Graphics before super paints makes the skin, drawn at its unscaled size, appear
	// at the scaled size reported by the size getters.
	g2d.scale(uiScale, uiScale);
	super.paintComponent(g2d);
    }

    public double getUiScale() {
	return uiScale;
    }

    /**
     * Sets scaling factor for rendering component.
     * 
     * @param uiScale
     */
    public void setUiScale(double uiScale) {
	// Only stores the factor; sizes and drawing change when layout and painting next query them.
	this.uiScale = uiScale;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
	// A DESELECTED event mutes the monitor; any other state change unmutes it.
	player.setMonitorMuted((event.getStateChange() == ItemEvent.DESELECTED));
	if (isSelected()) {
	    notifyObservableButtonListeners(ButtonMode.STATE_ON);
	} else {
	    notifyObservableButtonListeners(ButtonMode.STATE_OFF);
	}

    }

    @Override
    public void saveState() {
	prefs.setMixerMonitorOn(player.getPlayerNumber(), isSelected());

    }

    @Override
    public void readState() {
	setSelected(prefs.getMixerMonitorOn(player.getPlayerNumber()));
    }

    /**
     * Mutes the player's monitor and deselects the button.
     */
    public void disableMonitor() {
	// The player is muted directly because setSelected(false) on an already deselected button
	// fires no item event.
	player.setMonitorMuted(true);
	setSelected(false);
    }

    @Override
    public String getObservableUIComponentID() {
	return UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER.getType() + "_" + player.getPlayerNumber(); // $NON-NLS-1$
    }

    @Override
    public String getObservableUIComponentType() {
	return UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER.getObservableUIComponentType();
    }

}
