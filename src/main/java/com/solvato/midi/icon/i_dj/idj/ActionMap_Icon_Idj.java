/*
 * Extends the shared controller action set for this device: registration adds sampler actions
 * after the parent's defaults, and both jogwheel actions are replaced. Each jogwheel stroke's
 * second data byte becomes a signed offset around 64. One of three movement handlers then gets
 * that offset, chosen from vinyl mode, touch state and player state.
 */
package com.solvato.midi.icon.i_dj.idj;

import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.sound.midi.Receiver;

/**
 * iCON iDJ 控制器的动作映射，额外注册采样器动作并重新定义jogwheel的处理方式
 */
public class ActionMap_Icon_Idj extends AbstractMidiController {
	public ActionMap_Icon_Idj(Receiver receiver, int deck) {
		super(receiver, deck);
	}

	
	
	@Override
	public void createDefaultActions() {
		super.createDefaultActions();
		//额外注册采样器动作
		_sampler();
	}
	
	int getValueFromMidiStrokeForJogwheel(final MidiStroke ms) {
		int value = 0;
    	int d1 = ms.getData2();
    	//64为中间位置，偏移量即为转动值
    	if (d1 != 64) {
    		// Offsets are signed around 64: a value of 66 gives 2, 60 gives -4, and 64 gives 0.
    		value = d1 - 64;
    	}
    	return value;
	}
	
	
	/**
	 * 根据黑胶模式、jogwheel触摸状态和播放状态，
	 * 将jogwheel的值用于搓碟、变速或逐帧查找
	 */
	@Override
	 public void _jogwheel() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int deck) {
				int value = getValueFromMidiStrokeForJogwheel(ms);
		       	SoundPlayerPanel sp = getSoundPlayerPanel(deck);
		       	ButtonPlay b_play = null;
		       	if (sp != null) b_play = sp.buttonPlay;
		       	
	        	SystemPreferences sp1 = SystemPreferences.getInstance();
	        	// In vinyl mode the wheel bends pitch only when touch sensing is on, the wheel is
	        	// untouched and the play button's buttonMode is neither 0 nor 2. Every other case
	        	// scratches, including a missing panel.
	        	if (sp1.isVinylMode() == true) {
	            	if (AbstractMidiController.isJogwheelTouchable() == true && jogwheelPressed.get(deck) == false) {
		                if(b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0) {
		                	jogwheelForPitching(deck, value);
		                } else {
		                	jogwheelForScratching(deck, value);
		                }
	            	} else {
	            		jogwheelForScratching(deck, value);
	            	}
	        	} else if (sp != null) {
	        		if (sp.player.isPlaying() == true && 
	        				sp.player.isFrameSearching() == false &&
	        				(AbstractMidiController.isJogwheelTouchable() == false ||
	        				 jogwheelPressed.get(deck) == false)) {
	        			jogwheelForPitching(deck, value);
					} else {
						jogwheelForFrameSearching(deck, value);
					}	        
	        	} else {
	        		// With no panel, pitch bending is the default.
	        		jogwheelForPitching(deck, value);
	        	}
				//最后记录jogwheel的方向
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	@Override
	public void _jogwheelForScratching() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int deck) {
	        	// Scratch-only input skips all mode and touch checks.
	        	jogwheelForScratching(deck, getValueFromMidiStrokeForJogwheel(ms));
			}
		});
	}


	@Override
	public void playerStateChangedNew(SolvaToEvent_IF e) {
	}

	
}
