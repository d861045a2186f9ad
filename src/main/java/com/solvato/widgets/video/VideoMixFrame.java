/*
 * Manages one on-screen window that shows the video mix canvas, created lazily on the graphics
 * configuration the controller picks. The controller supplies the canvas, and the canvas's class
 * decides whether an AWT or a NEWT window hosts it. Showing or hiding the window also refreshes
 * context sharing and keeps the undock toggle in step; closing the window clears that toggle. Key
 * handling routes to full screen, scaling, debug and live text changes, and the live text methods
 * edit the text area of the live text configuration card.
 */
package com.solvato.widgets.video;

import com.solvato.options.video.LiveTextConfigPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.FeatureUsage;
import com.solvato.util.MonitorUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

// do play VideoMixer onScreen
public class VideoMixFrame {

	private static VideoMixFrame instance=null;

	final VideoMixCanvas           canvas;
	                   VideoMixFrameWindow_IF window;
	VideoMixController       controller;

	private    GraphicsConfiguration graphicsConfiguration;  

	private VideoMixFrame(GraphicsConfiguration gc)  {

		graphicsConfiguration=gc;

		controller = VideoMixController.getInstance();

		canvas = controller.createVideoCanvas(3, VideoMixGLCanvas.class);

		if((canvas!=null)&&(canvas instanceof VideoMixGLCanvas)){
			window=new VideoMixFrameAwtWindow(gc,(VideoMixGLCanvas) canvas,this);
		}else{
			if((canvas!=null)&&(canvas instanceof VideoMixNEAWTCanvas)){
				window=new VideoMixFrameNewtWindow((VideoMixNEAWTCanvas) canvas,this);
			}
			
		}
		final GraphicsDevice dev = gc.getDevice();
		
		if (dev != null) {
			final double scalei;
			scalei = MonitorUtils.getScaleFactor(dev);
			// The scale factor is truncated to an int, so 1.5 is stored as 1.
			SystemPreferences.getInstance().setRetinaScale((int) scalei);
		}


		window.setSize(640,480);
		window.setAlwaysOnTop(true);

		

		Runnable onClose = new Runnable(){

			@Override
			public void run() {

				VideoMixPreviewWidget.undockModel.setSelected(false);

			}
		};

		// When the window reports its destruction, the undock toggle is unselected.
		window.setDestroyListener(onClose);
	
	}

	public static VideoMixFrame getInstance()
	{
		if(instance==null){
			instance = new VideoMixFrame(VideoMixController.getBestGraphicsConfiguration(true));
		}
		// A reused instance is enabled and made focusable again on each request.
		if(!(instance.window.isEnabled())){
			instance.window.setEnabled(true);
		}
		if(!(instance.window.isFocusable())){
			instance.window.setFocusable(true);
		}
		return instance;
	}

	public static void dispose()
	{
		if ( instance!=null )
		{
			instance.window.dispose();
			// Cleared so the next getInstance builds a new window and canvas.
			instance=null;
		}		
	}

	public final void setFrameVisible(boolean  visible)
	{
		if(visible){
			FeatureUsage.record(FeatureUsage.Feature.VIDEO_MIX);
		}
		window.setVisible(visible);
		window.setAlwaysOnTop(visible);
		// Runs for both showing and hiding, after the window's visibility has changed.
		controller.refreshContextSharing();

		VideoMixPreviewWidget.undockModel.setSelected(visible);

	}

	public final boolean  isFullScreen()
	{
		return window.isFullScreen();
	}

	public final void setFullScreen(boolean fullscreen)
	{
		window.setFullScreen(fullscreen);
		if (fullscreen) {
			// an (almost) invisible cursor while in full screen
			Dimension bestCursorSize = Toolkit.getDefaultToolkit().getBestCursorSize(3, 3);
			
			// Builds a small plus-shaped cursor on a transparent bitmask image: black arms three
			// pixels long through the centre, a white centre pixel and the hotspot at (1,1).
			BufferedImage cursor = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getDefaultConfiguration().createCompatibleImage(bestCursorSize.width, bestCursorSize.height,
							BufferedImage.BITMASK);
			// Draw a cursor which is transparent and 1x1
			Graphics2D graphics = (Graphics2D) cursor.getGraphics();
			graphics.setBackground(new Color(0x00, true));
			graphics.clearRect(0, 0, cursor.getWidth(), cursor.getHeight());
			graphics.setColor(Color.BLACK);
			graphics.fillRect(1, 0, 1, 3); // draw a vertical line
			graphics.fillRect(0, 1, 3, 1); // draw a horizontal line
			graphics.setColor(Color.WHITE);
			graphics.fillRect(1, 1, 1, 1); // center dot is white (for better visibility). Draw it last
				graphics.fillRect(1, 1, 1, 1); // center dot is white (for better visibility). Draw it last
			canvas.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(cursor, new Point(1, 1), "transparentCursor"));
		} else {
			canvas.setCursor(Cursor.getDefaultCursor());
		}
	}

	public final void setPosition(int x,int y)
	{
		if(window!=null){
			window.setLocation(x, y);
		}

	}

	public final void onEnterKey(boolean alt)
	{
		if(alt)
		{
			setFullScreen(!isFullScreen());
		}
		else{
			LiveTextConfigPanel liveTextCard = VideoMixConfig.getInstance().getCardLiveText();
			// Enter without Alt adds a newline only when there is already text, so an empty live
			// text stays empty.
			if (liveTextCard.textArea.getText().length()>0) {

				VideoMixConfig.getInstance().getCardLiveText().textArea
						.setText(VideoMixConfig.getInstance().getCardLiveText().textArea.getText() + "\n");
			}
		}
	}
	public final void increaseScaling(boolean bigStep)
	{
		// A big step changes the scaling by 10, otherwise by 1.
		canvas.changeScaling(bigStep?10:1);
	}
	public final void decreaseScaling(boolean bigStep)
	{
		canvas.changeScaling(bigStep?-10:-1);
	}

	/**
	 * Live Text darf gelöscht werden, wenn der Nutzer es wünscht 
	 */
	public static void clearLiveText(){
		LiveTextConfigPanel liveTextCard = VideoMixConfig.getInstance().getCardLiveText();
		 liveTextCard.textArea.setText("");
		}

	/**
	 * Delete last character of Live Text
	 */

	public static void deleteLastChar(){

		LiveTextConfigPanel liveTextCard = VideoMixConfig.getInstance().getCardLiveText();
		String liveText       = liveTextCard.textArea.getText();
		// An empty text is left as it is; otherwise one character is removed, e.g. "abc" becomes
		// "ab".
		if(liveText.length()>0){

			liveText = liveText.substring(0,liveText.length()-1);
			VideoMixConfig.getInstance().getCardLiveText().textArea.setText(liveText);
					}
	}


	public final void toggleDebug(){
		controller.setDebug(!controller.isDebug());
	}

	public static void toggleBeatEffect() {
		// Flips the stored preference; no state is kept here.
		SystemPreferences.getInstance().setBeatEffectEnabled(!SystemPreferences.getInstance().isBeatEffectEnabled());
	}

}
