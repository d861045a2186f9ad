/*
 * A NEXT button that moves playback to another track with a crossfade. If auto-DJ is active, the
 * press is handed to the auto-DJ manager. Otherwise actionPerformed picks a file from the play
 * sequence or the idle player. loadNextFile then starts the player holding that file and may
 * switch the fading preset for a sync fade. It asks the channel mixer to fade, passing a timing
 * target whose end handler stops and cleans up the outgoing player. That cleanup runs only if the
 * crossfader finished at one of its ends. One static model links primary and copy instances, and
 * only the primary acts.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ObservableRegistry;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;

import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public class ButtonNext
	extends SoundPlayerButton
{
	private ChannelMixerMid channelMixer;
	private boolean copyInstance;
	/**
	 * Shared by all instances, so a copy shows the primary's pressed and enabled state.
	 */
	private static DefaultButtonModel model = new DefaultButtonModel();
	
	//Vorher gewaehlter Preset-Button, wird nach dem Fading wieder ausgewaehlt
	private AbstractButton fadingButton;	
	
	public ButtonNext(ChannelMixerMid channelMixerMid, boolean isCopyInstance)
	{
		super("mixer,b_next", "playNextSong"); //NOI18N
		this.channelMixer = channelMixerMid;
		this.copyInstance = isCopyInstance;
		setModel(model);
		setText("NEXT");//TODO: Strings
		
		if (isCopyInstance)
			skinItNew("widgets/widget[@id='fading']/fadingpanel/button[@id='next']");
		else
		{
			skinItNew("mixer/switchable_panel/fadingpanel/button[@id='next']");
		
			ObservableRegistry.getInstance().register(this);
		}
	}
	
	@Override
	public String getObservableUIComponentID()
	{
		return UMComponentTypeEnum.MIXER_BUTTON_FADE_NEXT_BUTTON.getType();
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.MIXER_BUTTON_FADE_NEXT_BUTTON.getObservableUIComponentType();
	}
	
	@Override
	public String getComponentState()
	{
		return getObservableButtonState().getStateName(); 
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Copies ignore clicks; only the primary instance changes playback.
		if (!copyInstance)
		{
			if (AutoDJManager.getInstance().isActive())
			{
				AutoDJManager.getInstance().next();
			}
			else
			{
				SoundPlayerPanel sp1 = DualSoundPlayer.getInstance().getPlayer1();
				SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().getPlayer2();
				PlayListFile pFile = null;
				boolean removeFileAfterNext = true;
				
				// If both players are playing or both are idle, sequence entry 1 is used. If
				// exactly one is playing, the idle player's file is chosen so it fades in.
				if (sp1.isPlaying() && sp2.isPlaying())
						pFile = PlaySequence.getInstance().getFileAt(1);
				else if (!sp1.isPlaying() && !sp2.isPlaying())
						pFile = PlaySequence.getInstance().getFileAt(1);
				else if (sp1.isPlaying())
						pFile = sp2.getFile();
				else if (sp2.isPlaying())
						pFile = sp1.getFile();
	
				// If nothing was found, sequence entry 0 is used and removeFileAfterNext becomes
				// false. The outgoing player's file is then neither removed nor ejected after the
				// fade.
				if (pFile == null)
				{
					pFile = PlaySequence.getInstance().getFileAt(0);
					removeFileAfterNext = false;
				}
				loadNextFile(pFile, removeFileAfterNext);
			}
		}
	}

	public void loadNextFile(PlayListFile nextFile, boolean removeFileAfterNext)
	{
		if (nextFile != null)
		{
			// The fade goes toward the player that already holds the file, or player 2 if none
			// does; sp is the other player, which is faded out.
			SoundPlayerPanel nextSP = DualSoundPlayer.getInstance().getPlayerFor(nextFile);
			if (nextSP == null)
				nextSP = DualSoundPlayer.getInstance().getPlayer2();
			
			final SoundPlayerPanel sp = DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) nextSP);

			TimingTarget tt = new TimingTargetAdapter() 
			{
				@Override
				public void end()
				{
					CrossFader crossFader = MixerPanel.getInstance().getChannelMixer().getCrossFader();
					
					// The crossfader is read when the fade ends, so a user who grabbed it mid-fade
					// leaves it between its ends.
					double v = crossFader.getValue();
					Runnable task = new Runnable()
					{
						@Override
						public void run() 
						{
							PlayListFile currentFile = sp.getFile();
							boolean currentPlayerStopped = sp.isStopped();
							if (sp.isPlaying())
								sp.stop(true);
							
							// Cleanup runs only when removal was requested and the outgoing player
							// had not already been stopped before this handler ran.
							if (removeFileAfterNext  && ! currentPlayerStopped)
							{
								// There are three outcomes. If played files are removed, the file
								// is unloaded and dropped from the playlist. In waitlist mode,
								// sequence entry 2 is loaded into the outgoing player, or the
								// player is ejected if there is none. Otherwise the player is
								// ejected.
								if (SystemPreferences.getInstance().isRemovePlayedFiles())
								{
									sp.unload();
									sp.removeFromPlaylist(currentFile, true);
								}
								else if (SystemPreferences.getInstance().isWaitlistMode())
								{
									PlayListFile pFile = PlaySequence.getInstance().getFileAt(2);
									if (pFile == null)
										sp.getEjectButton().doClick();
									else
										sp.loadFile(pFile, true, new Runnable[] {});
								}
								else
									sp.getEjectButton().doClick();
							}
								
								//Vorher gewaehlten Preset-Button wiederherstellen
								if (fadingButton != null)
								{
									// The preset saved before a long sync fade is reselected and
									// then forgotten, so the next fade can save a fresh one.
									fadingButton.setSelected(true);
									fadingButton = null;
								}

						}
					};
					
					// Example: with min 0 and max 100, an end value of 40 skips the task entirely,
					// including the preset restore; 0 or 100 runs it.
					if (v > crossFader.getMinimum() && v < crossFader.getMaximum())
						logger.info("User hat waehrend des Fadings eingegriffen und den Crossfader gestoppt. Jetzt also keinen neuen Titel laden.");
					else 
						task.run();
				}
			};
			
			if (!nextSP.isPlaying())
				nextSP.play(true);

			// This applies in sync mode, with the next player not synced, when the fade lasts over
			// 1000 ms. The current preset is saved only if none is pending, so repeated presses
			// keep the first one. Preset X is then selected for the fade.
			if (SystemPreferences.getInstance().mixer_isSyncMode() && !nextSP.isSynced(true))
				if (SystemPreferences.getInstance().mixer_getFadingDurationAsMS() > 1000)
				{
					if (fadingButton == null)
						fadingButton = FadingPanel.getInstance().getSelectedPresetButton();
					FadingPanel.getInstance().getPresetButtonX().setSelected(true);
				}

			// The timing target passed here is what runs the cleanup above when the fade ends.
			MixerPanel.getInstance().getChannelMixer().fadeTo(true, nextSP, tt);
		}
	}


	@Override
	public void setEnabled(boolean b)
	{
		// Observers get the opposite of the enabled flag: disabling reports ON, enabling reports
		// OFF.
		notifyObservableButtonListeners((b) ? ButtonMode.STATE_OFF : ButtonMode.STATE_ON);
		super.setEnabled(b);
	}
}
