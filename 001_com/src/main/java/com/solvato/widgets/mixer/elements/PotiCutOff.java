package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;

import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

@SuppressWarnings("serial")
public class PotiCutOff extends PotiAbstract {

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 200;
    public static final int DEFAULT_VALUE = 100;
    public static final int CENTER_VALUE = 100;

    // one shared model per player number
    private static HashMap<Integer, BoundedRangeModel> modelCache = new HashMap<>();

    public PotiCutOff(Player player) {
	super(player);

	// reuse the model of an earlier knob for the same player
	BoundedRangeModel model = modelCache.get(player.getPlayerNumber());
	// All knobs for one player number share one model. The first stores its own, later ones adopt
	// it, so moving one moves the others.
	if (model == null) {
	    modelCache.put(player.getPlayerNumber(), getModel());
	} else {
	    setModel(model);
	}

	initialize();
    }

    /**
     * method that does all the ui initialization
     */
    private void initialize() {
	// set the model style
	setStyle(1);

	// apply the skin and center the value
	applySkinByPath("mixer/fxpanel/knob[@id='cutoff']"); //$NON-NLS-1$
	setValueCenter();

    }

    // set the value of the cutoff to center
    @Override
    public void setValueCenter() {
	setValue(CENTER_VALUE);
    }

    @Override
    public int updateCursor() {
	// Scales 0..200 to 0..10000; the center 100 gives 5000.
	return getValue() * 50;
    }

    /**
     * Passes the cutoff value to the player and notifies the listeners.
     *
     * @param event
     *            : Change slider event
     */
    @Override
    public void stateChanged(ChangeEvent event) {
	// The event is not read, so refreshValue's call with null works here.
	player.setCutOff(updateCursor());
	notifySliderListeners();
    }

    /***
     * Tooltip shows only the shortcut.
     */
    @Override
    public String getToolTipText() {
        // Unlike PotiAbstract, the value text is not shown.
        return getShortcutString();
    }

    /***
     * show text values in tooltip
     * 
     * @return the value text in percent
     */
    @Override
    public String getValueString() {
	// Percent relative to the center: 150 reads "+50 %", 100 reads "0 %".
	int v = getValue() - 100;
	String tt = (v > 0 && v != 0) ? String.valueOf("+" + v) : String.valueOf(v); //$NON-NLS-1$ //$NON-NLS-2$
	tt += " %"; //$NON-NLS-1$ //$NON-NLS-2$
	return tt;
    }

    @Override
    public void readState() {

    }

    @Override
    public void saveState() {

    }

    @Override
    public String getObservableUIComponentType() {
	return UMComponentTypeEnum.MIXER_FADER_FX_CUTOFF_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
	return UMComponentTypeEnum.MIXER_FADER_FX_CUTOFF_PLAYER.getType() + "_" + player.getPlayerNumber(); //$NON-NLS-1$
    }

    @Override
    public String getComponentState() {
	return null;
    }

}
