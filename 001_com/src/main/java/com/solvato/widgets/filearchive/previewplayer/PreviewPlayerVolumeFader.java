/*
 * Provides the preview player's horizontal volume fader, a FaderVolume skinned from the
 * preview-player slider element. Slider changes set the player's volume, and readState and
 * saveState load and store the value through the preview-player volume preference.
 */
package com.solvato.widgets.filearchive.previewplayer;

import com.solvato.main.view.ValuePainterManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.mixer.elements.FaderVolume;

import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

@SuppressWarnings("serial")
public class PreviewPlayerVolumeFader extends FaderVolume
{
    private SystemPreferences preferences2;

    public PreviewPlayerVolumeFader(Player player)
    {
        // The superclass gets the skin prefix, and its player field is assigned again here.
        super(player, "filearchive/previewplayer");
        this.player5 = player;
        setOrientation(SwingConstants.HORIZONTAL);
        elementName = "filearchive/previewplayer/slider[@id='volume']";
        skin = UMSkin.getInstance();
        this.preferences2 = SystemPreferences.getInstance();
        // Keeps this fader out of ValuePainterManager.
        ValuePainterManager.getInstance().unregisterComponent(this);

        // Called again now that skin and elementName are set, because updateUI does nothing while
        // skin is null.
        updateUI();
    }

    // event listener
    public void stateChanged(ChangeEvent changeEvent)
    {
        int value = getValue();
        // Integer division by 10 drops the remainder: slider value 57 sets volume 5.
        player5.setVolume(value / 10);
    }

    public void updateUI()
    {
        if (skin != null) loadSkin();
    }

    // override
    public void readState()
    {
        setValue(preferences2.getPreviewPlayerVolume());
    }
    
    public void saveState()
    {
        preferences2.setPreviewPlayerVolume(getValueDouble());
    }
    
    public void setVolumeNormalized(double valueNormalized) {
    	// Scales a 0..1 fraction by the fader range; with a range of 100, 0.5 gives 50.
    	setValue(getRangeDouble() * valueNormalized);
    }

}
