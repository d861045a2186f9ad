/*
 * Skin values for one middle console panel in one mode: the skin path they are read from, the
 * navigation and content Y offsets, settings for the navigation and card child panels, the
 * navigation orientation and a visible flag.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.ui.skinning.SkinSettings;

import javax.swing.SwingConstants;

/** assigned to middle console in each mode */
public class MiddleConsolePanelSkinSettings extends SkinSettings
{
    
    public int navigationOffsetY;
    
    public int offsetY;
    
    public int contentOffsetY;
    
    public SkinSettings contentSettings = new SkinSettings();
    
    public SkinSettings naviSettings = new SkinSettings();
    
    public int naviOrientation = SwingConstants.HORIZONTAL;
    
    public String skinTags;
    
    public boolean visible = true;

    
    public MiddleConsolePanelSkinSettings(String skinTags)
    {
        this.skinTags = skinTags;
    }

    @Override
    public String toString()
    {
        return skinTags + ":visible:" + visible + " - location:"+ location + " - size:" + size;
    }
    
    
    /**
     * Restores the defaults the loaders rely on (zero offsets, horizontal navigation and visible
     * true) while keeping skinTags, so the same object can be loaded again.
     */
    @Override
    public void reset()
    {
        super.reset();
        offsetY = 0;
        navigationOffsetY = 0;
        contentOffsetY = 0;
        contentSettings.reset();
        naviSettings.reset();
        naviOrientation = SwingConstants.HORIZONTAL;
        visible = true;
    }
}
