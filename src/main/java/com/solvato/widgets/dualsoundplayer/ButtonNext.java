/*
 * A button that advances playback to the next track by crossfading to the deck that should play
 * it. When auto DJ is active it only asks the auto-mix manager for the next file. Otherwise it
 * picks a file from the deck states and the play sequence, starts the deck holding it, and may
 * switch to a temporary fading preset when sync fails. It then crossfades. When the crossfade ends
 * at either end stop, the outgoing deck is stopped and its track is removed, advanced or kept
 * depending on preferences, and the saved preset is restored.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;

import org.jdesktop.animation.timing.TimingTargetAdapter;

public class ButtonNext extends SoundPlayerButton {
	private ChannelMixerMid channelMixerMid = null;
	private boolean isCopyInstance;

	private static DefaultButtonModel m = new DefaultButtonModel();

	public ButtonNext(ChannelMixerMid channelMixerMid, boolean isCopyInstance) {
		super("mixer,b_next", "playNextSong");
		this.isCopyInstance = isCopyInstance;

		setModel(m);
		setText("NEXT");
		if (isCopyInstance) {
			skinItNew("widgets/widget[@id='fading']/fadingpanel/button[@id='next']");
		} else {
			skinItNew("mixer/switchable_panel/fadingpanel/button[@id='next']");
			ObservableUIComponentsManager.getInstance().addObservableUIComponent(this);
		}

	}

	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MIXER_BUTTON_FADE_NEXT_BUTTON.getType();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_BUTTON_FADE_NEXT_BUTTON.getObservableUIComponentType();
	}

	@Override
	public String getComponentState() {
		return this.getObservableButtonState().getId();
	}

	/**
	 * Holds the preset that was selected before a forced switch to preset X. It is set before the
	 * fade and restored and cleared when the fade completes.
	 */
	AbstractButton currentFadingModeButton;

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isCopyInstance) {

			if (AutoDJManager.getInstance().isActive()) {
				AutoDJManager.getInstance().startNextFile();
				return;
			}

			DualSoundPlayer instance = DualSoundPlayer.getInstance();

			SoundPlayerPanel sp1 = instance.soundPlayerPanel1;
			SoundPlayerPanel sp2 = instance.soundPlayerPanel2;
			PlayListFile f = null;

			boolean removeFileAfterNext = false;

			// Both decks playing or both idle uses sequence entry 1. If only one deck plays, the
			// file loaded on the idle deck is used; for example, with deck 1 playing, deck 2's
			// loaded file is chosen.
			if (sp1.player.isPlaying() && sp2.player.isPlaying()) {
				f = PlaySequence.getInstance().getFileAt(1);
			}

			else if (!sp1.player.isPlaying() && !sp2.player.isPlaying()) {
				f = PlaySequence.getInstance().getFileAt(1);
			}

			else if (sp1.player.isPlaying()) {
				f = sp2.loadedSoundFile;
			}

			else if (sp2.player.isPlaying()) {
				f = sp1.loadedSoundFile;
			}

			// Only a null candidate falls back to entry 0. In that case removeFileAfterNext stays
			// false, so the outgoing track is neither removed nor advanced after the fade.
			if (f == null) {
				f = PlaySequence.getInstance().getFileAt(0);
			} else {
				removeFileAfterNext = true;
			}

			if (f != null) {
				SoundPlayerPanel p = DualSoundPlayer.getInstance().findPanelForFile(f);
				// A file not found on either deck is played on deck 2.
				if (p == null) {
					p = instance.soundPlayerPanel2;
				}
				SoundPlayerPanel otherPlayer = DualSoundPlayer.getInstance().getOtherPanel(p);

				// Effectively final copy so the anonymous listener can capture the flag.
				final boolean removeFileAfterNext2 = removeFileAfterNext;

				TimingTargetAdapter crossfadeListener = new TimingTargetAdapter() {
					@Override
					public void end() {
						CrossFader crossfader = MixerPanel.getInstance().channelMixerMid.crossfader;
						double crossfaderValue = crossfader.getValue();
						Runnable r = new Runnable() {
							@Override
							public void run() {
								// Read before stopping, so the removal refers to the file that was
								// on the outgoing deck.
								PlayListFile soundFileToRemove = otherPlayer.loadedSoundFile;
								boolean wasSelected = otherPlayer.buttonCue.isSelected();
								if (otherPlayer.player.isPlaying()) {
									otherPlayer.stopPlayback(true);
								}
								// An outgoing deck whose cue button is selected keeps its track.
								if (removeFileAfterNext2 && !wasSelected) {
									if (SystemPreferences.getInstance().isRemovePlayedFiles()) {
										otherPlayer.unloadPlayer();
										otherPlayer.removeTrack(soundFileToRemove, true);
									} else {
										if (SystemPreferences.getInstance().isWaitlistMode()) {
											// Nun wird nicht das Lied entfernt, sondern nur weitergeschaltet auf
											// das nächste Lied
											PlayListFile nextFile = PlaySequence.getInstance().getFileAt(2);
											// In waitlist mode the deck loads sequence entry 2. If
											// there is none, it steps forward just as the default
											// branch does.
											if (nextFile == null) {
												otherPlayer.buttonTrackForward.doClick();
											} else {
												otherPlayer.loadFile(nextFile, true);
											}
										} else {
											otherPlayer.buttonTrackForward.doClick();
										}
									}
								}

								if (currentFadingModeButton != null) {
									currentFadingModeButton.setSelected(true);
									currentFadingModeButton = null;
								}
							}
						};

						// A crossfader strictly between minimum and maximum means the fade did not
						// reach an end stop. In that case nothing is stopped, removed or restored,
						// so currentFadingModeButton stays set.
						if (crossfaderValue > crossfader.getMinimum() && crossfaderValue < crossfader.getMaximum()) {
							// Der User hat in den Vorgang eingegriffen; wir stoppen hier
							logger.info(
									"User hat waehrend des Fadings eingegriffen und den Crossfader gestoppt. Jetzt also keinen neuen Titel laden.");
							return;
						} else {
							r.run();
						}
					}
				};

				if (!(p.player.isPlaying())) {
					p.startPlayer(true, false);
				}

				// Preset X is forced only when sync mode is on, the sync attempt returns false and
				// the fade lasts over one second. Short-circuiting means syncToOppositePlayer is
				// only called when sync mode is on.
				if (SystemPreferences.getInstance().mixer_isSyncMode() && !p.syncToOppositePlayer(true)
						&& SystemPreferences.getInstance().mixer_getFadingDurationAsMS() > 1000) {
					// Fading-Modus vorübergehend umschalten; der vorherige wird nach dem Fading wiederhergestellt
					if (currentFadingModeButton == null) {
						currentFadingModeButton = FadingPanel.getInstance().getSelectedPreset();
					}
					FadingPanel.getInstance().getPresetX().setSelected(true);
				}

				MixerPanel.getInstance().channelMixerMid.crossfadeToPlayer(true, p, crossfadeListener);
			}
		}

	}

	@Override
	public void setEnabled(boolean b) {
		// The state is inverted: disabling sends STATE_ON and enabling sends STATE_OFF.
		notifyObservableButtonListeners(b ? ObservableButtonStates.STATE_OFF : ObservableButtonStates.STATE_ON);
		super.setEnabled(b);
	}

}
