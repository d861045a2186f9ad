/*
 * Toggle button for the video preview widget that takes its look from the active skin, falling
 * back to a "Full screen" label, reports a fixed component ID and type to observers, and gives its
 * player's ID.
 */
package com.solvato.widgets.videosampleplayer;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.ui.UMToggleButton;

import org.jdom2.Element;

/**
 * Toggle button that undocks the video sampler into its own frame.
 */
class VideoSamplePlayerUndockButton extends UMToggleButton
{
	final private VideoSamplePlayerWidget widget;
	
	VideoSamplePlayerUndockButton(final VideoSamplePlayerWidget outerWidget)
	{
		this.widget = outerWidget;
	}
	
	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getType();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getObservableUIComponentType();
	}

	@Override
	public void updateUI() 
	{
		// The skin is looked up again on every updateUI call, so a skin change is picked up on the
		// next refresh.
		Element btnXML = UMSkin.getInstance().getElementNew("widgets/widget[@id='video_preview']/jbutton[@id='undock']");
		if (btnXML != null) {
			HC_Skinning.applyToggleButtonSettings(btnXML, this);
		} else {
			this.setText("Full screen");
		}
	}

	@Override
	public int getPlayerID() {
		// Stays -1 when no player is attached.
		int playerID = -1;
		if (player != null)
		{ 
			playerID = player.getPlayerID();
		}
		return playerID;
	}
}
