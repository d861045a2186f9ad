/*
 * Holds one mode's middle console skin values: the skin path to read, visibility, row offsets,
 * navigation orientation and separate settings for the navigation and content areas. reset
 * restores every extra field to its default before a reload.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.ui.skinning.SkinSettings;

/**
 * Extended {@link SkinSettings}, stores additional skin settings for navigation panel and the card panel.<br>
 * <br>
 * 
 */
public class MiddleConsolePanelSkinSettings extends SkinSettings {

	public int navigationPanelOffsetY;
	private int layoutFlag ;
	public int contentPanelOffsetY ;
	
	public SkinSettings contentSkinSettings = new SkinSettings();
	public SkinSettings naviSkinSettings = new SkinSettings();

	// 0 = horizontal, 1 = vertical
	public int naviOrientation = 0;

	public String skinTags;
	
	/**
	 * Loading sets this to false when the skin has no element at skinTags.
	 */
	public boolean visible = true;
	
	public MiddleConsolePanelSkinSettings(String skinTags) {
		super();
		this.skinTags = skinTags;
	}

	@Override
	public String toString() {
		return skinTags + ":visible:" + visible +  " - location:" + location  + " - size:" + size ; 
	}	

	@Override
	public final void reset() {
		super.reset();
		
		layoutFlag = 0 ;
		navigationPanelOffsetY = 0;
		contentPanelOffsetY = 0;
		
		contentSkinSettings.reset();
		naviSkinSettings.reset();
		
		naviOrientation = 0;
		
		visible = true;
	}	
	
	
}
