/*
 * Builds, for one deck number, a Swing ActionMap whose keys name controller events and whose
 * actions drive the deck's player panel and the shared mixer. A key is "p" plus the deck number
 * plus an event suffix, for example "p1_play"; the fade and crossfader keys carry no deck prefix.
 * Actions that use a MIDI value extend MidiValueAction and read it in onValue; the others ignore
 * the event. The deck panel is resolved lazily through getDeck(), and two flags keep press/release
 * pairs from repeating while a button is held.
 */
package com.solvato.midi.herculesdjconsole;

import com.solvato.main.view.MainFrame;
import com.solvato.midi.MidiValueAction;
import com.solvato.widgets.dualsoundplayer.soundplayer.SearchBar;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.EqSlider;
import com.solvato.widgets.mixer.elements.VolumeSlider;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.sound.midi.Receiver;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * 
 * Declares which Midi-Signals shall do what!
 * 
 */
public final class HerculesDjConsoleBindings {

	/* EXTERNAL RESOURCES */
	private SoundPlayerPanel deck;

	/**
	 * Filled once by the constructor; callers look up actions by key through getActionMap().
	 */
	private ActionMap actionMap;

	/**
	 * 1 selects the first deck and mixer channel; any other value selects the second.
	 */
	private int deckNumber;

	/**
	 * Set on cue press and cleared on release, so repeated press messages start playback only
	 * once.
	 */
	private boolean cueActive = false;

	/**
	 * Shared by pitch-bend up and down. While either is held, a press of the other is ignored
	 * until a release clears the flag.
	 */
	private boolean pitchBendActive = false;

	/**
	 * @param myReceiver
	 *            Receiver
	 */
	public HerculesDjConsoleBindings(@SuppressWarnings("unused") Receiver myReceiver, int whichDeck) {

		Logger.getLogger(getClass().getName());

		this.deckNumber = whichDeck;

		// New map with no parent; addCrossfaderAction() relies on that to bind its key.
		actionMap = new ActionMap();

		/* PLAY */
		addPlayAction();

		/* STOP */
		addStopAction();

		/* CUE */
		addCueActions();

		/* Track auswahl */
		addTrackForwardAction();
		addTrackBackwardAction();

		/* Load */
		addLoadFileAction();

		/* Nadel vorwärts spulen */
		addSearchForwardAction();
		/* Nadel rückwärts spulen */
		addSearchBackwardAction();
		/* Nadel frei */
		addSearchAction();

		/* Pitch bend */
		addPitchBendUpActions();
		addPitchBendDownActions();
		// Pitch
		addPitchAction();

		/* Fader */
		addFadeActions();

		/* Frame search */
		addFrameSearchActions();

		/* EQ */
		addEqActions();

		/* Volume */
		addVolumeAction();

		/* Crossfader */
		addCrossfaderAction();

		/* Monitor */
		addMonitorAction();

		/* Jogwheel */
		addJogwheelAction();

		/* MUTE */
		addMuteAction();

	}

	/**
	 * Play ignores the value and clicks the deck's play button, so the button's listeners run as
	 * they would for a mouse click.
	 */
	private void addPlayAction() {

		MidiValueAction playAction = new MidiValueAction() {

			public void onValue(@SuppressWarnings("unused") int targetValue) {

				getDeck().buttonPlay.doClick();

			}

		};

		bind("p" + deckNumber + "_play", playAction);

	}

	/**
	 * A later put with an existing key replaces the earlier action.
	 */
	private void bind(String string, Action action) {

		actionMap.put(string, action);

	}

	private void addStopAction() {

		AbstractAction stopAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {

				getDeck().getStopButton().doClick();

			}

		};

		bind("p" + deckNumber + "_stop", stopAction);

	}

	private void addCueActions() {

		AbstractAction cuePressedAction = new AbstractAction() {

			public void actionPerformed(ActionEvent arg0) {

				if (!cueActive) {

					// Press plays once and the matching release clicks stop, so cue plays only
					// while it is held.
					getDeck().buttonPlay.doClick();
					cueActive = true;

				}

			}

		};

		bind("p" + deckNumber + "_cue_pressed", cuePressedAction);

		/* RELEASED */
		AbstractAction cueReleasedAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {

				// Release clicks stop even without an earlier press, and it always clears the
				// flag.
				getDeck().getStopButton().doClick();
				cueActive = false;

			}

		};

		bind("p" + deckNumber + "_cue_released", cueReleasedAction);

	}

	private void addTrackForwardAction() {

		AbstractAction trackForwardAction = new AbstractAction() {

			public void actionPerformed(ActionEvent arg0) {

				getDeck().buttonTrackForward.doClick();

			}

		};

		actionMap.put("p" + deckNumber + "_trackForward", trackForwardAction);

	}

	private void addTrackBackwardAction() {

		AbstractAction trackForwardAction = new AbstractAction() {

			public void actionPerformed(ActionEvent arg0) {

				getDeck().getTempoButton().doClick();

			}

		};

		actionMap.put("p" + deckNumber + "_trackBackward", trackForwardAction);

	}

	private void addLoadFileAction() {

		AbstractAction loadFileAction = new AbstractAction() {

			public void actionPerformed(ActionEvent arg0) {

				getDeck().loadSelectedFile();

			}

		};

		actionMap.put("p" + deckNumber + "_loadSelectedFile", loadFileAction);

	}

	private void addSearchForwardAction() {

		AbstractAction searchForwardAction = new AbstractAction() {

			public void actionPerformed(ActionEvent arg0) {

				Logger.getLogger("um").info("yo");
				// Moves the search bar 5 units forward; the backward action uses -5.
				getDeck().barSearch.seekBy(5.0F);

			}

		};

		actionMap.put("p" + deckNumber + "_searchForward", searchForwardAction);

	}

	private void addSearchBackwardAction() {

		AbstractAction searchBackwardAction = new AbstractAction() {

			public void actionPerformed(ActionEvent arg0) {

				getDeck().barSearch.seekBy(-5.0F);

			}

		};

		actionMap.put("p" + deckNumber + "_searchBackward", searchBackwardAction);

	}

	private void addSearchAction() {

		MidiValueAction searchAction = new MidiValueAction() {

			public void onValue(int targetValue) {

				SearchBar b;

				// Relative encoder value: above 64 moves the bar by +5, and 64 or below by -5. So
				// 64 itself, and the -1 of a plain action call, both go backward.
				if (targetValue > 64) {

					b = getDeck().barSearch;

					b.addValue(5.0F);

				}
				else {
					b = getDeck().barSearch;

					b.addValue(-5.0F);

				}

			}

		};

		actionMap.put("p" + deckNumber + "_search", searchAction);

	}

	private void addPitchBendUpActions() {

		AbstractAction pitchbendUpPressedAction = new AbstractAction() {

			public void actionPerformed(ActionEvent arg0) {

				if (!pitchBendActive) {

					// Press runs a() once on the deck's pan knob and release runs d(); the down
					// pair does the same on faderPitch.
					getDeck().getPanKnob().a();

					pitchBendActive = true;

				}

			}

		};

		bind("p" + deckNumber + "_pitchBendUp_pressed", pitchbendUpPressedAction);

		/* RELEASED */
		AbstractAction cueReleasedAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {

				getDeck().getPanKnob().d();
				pitchBendActive = false;

			}

		};

		bind("p" + deckNumber + "_pitchBendUp_released", cueReleasedAction);

	}

	private void addPitchBendDownActions() {

		AbstractAction pitchbendDownPressedAction = new AbstractAction() {

			public void actionPerformed(ActionEvent arg0) {

				if (!pitchBendActive) {

					getDeck().faderPitch.a();

					pitchBendActive = true;

				}

			}

		};

		bind("p" + deckNumber + "_pitchBendDown_pressed", pitchbendDownPressedAction);

		/* RELEASED */
		AbstractAction pitchBendDownReleasedAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {

				getDeck().faderPitch.d();
				pitchBendActive = false;

			}

		};

		bind("p" + deckNumber + "_pitchBendDown_released", pitchBendDownReleasedAction);

	}

	private void addPitchAction() {

		MidiValueAction pitchAction = new MidiValueAction() {

			public void onValue(int targetValue) {

				// The raw value is passed unchanged to the waveform view.
				getDeck().getWaveformView().a(targetValue);

			}

		};

		actionMap.put("p" + deckNumber + "_pitch", pitchAction);

	}

	private void addFadeActions() {

		Action manuelFaderAction = new AbstractAction() {

			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {

				// Fade keys carry no deck prefix, so each deck's map holds its own manuelFade and
				// autoFade actions on the mixer's side panel.
				MixerPanel.getInstance().getSidePanel().d();

			}

		};

		actionMap.put("manuelFade", manuelFaderAction);

		Action autoFaderAction = new AbstractAction() {

			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {

				MixerPanel.getInstance().getSidePanel().c();

			}

		};

		actionMap.put("autoFade", autoFaderAction);

	}

	private void addFrameSearchActions() {

		AbstractAction frameSearchForward = new AbstractAction() {

			// Resolves the deck through getDeck(), as the monitor, mute and jogwheel actions
			// do.
			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {

				getDeck().getVolumeKnob().doClick();

			}

		};

		actionMap.put("p" + deckNumber + "_frameSearchForward", frameSearchForward);

		AbstractAction frameSearchBackward = new AbstractAction() {

			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {

				getDeck().buttonTrackForward.doClick();

			}

		};

		actionMap.put("p" + deckNumber + "_frameSearchBackward", frameSearchBackward);

	}

	private void addEqActions() {

		MidiValueAction highAction = new MidiValueAction() {

			public void onValue(int targetValue) {

				EqSlider k = null;

				// Each EQ band uses deck one's slider only when the deck number is 1. The accessor
				// differs per band key (c, e, d), and the raw value is passed on.
				if (deckNumber == 1) {

					k = MixerPanel.getInstance().getDeckOne().c();

				}
				else {

					k = MixerPanel.getInstance().getDeckTwo().c();

				}

				k.a(targetValue);

			}

		};

		actionMap.put("p" + deckNumber + "_eq_high", highAction);

		MidiValueAction midAction = new MidiValueAction() {

			public void onValue(int targetValue) {

				EqSlider k = null;

				if (deckNumber == 1) {

					k = MixerPanel.getInstance().getDeckOne().e();

				}
				else {

					k = MixerPanel.getInstance().getDeckTwo().e();

				}

				k.a(targetValue);

			}

		};

		actionMap.put("p" + deckNumber + "_eq_mid", midAction);

		MidiValueAction lowAction = new MidiValueAction() {

			public void onValue(int targetValue) {

				EqSlider k = null;

				if (deckNumber == 1) {

					k = MixerPanel.getInstance().getDeckOne().d();

				}
				else {

					k = MixerPanel.getInstance().getDeckTwo().d();

				}

				k.a(targetValue);

			}

		};

		actionMap.put("p" + deckNumber + "_eq_low", lowAction);

	}

	private void addVolumeAction() {

		MidiValueAction volumeAction = new MidiValueAction() {

			public void onValue(int targetValue) {

				VolumeSlider k = null;

				if (deckNumber == 1) {

					k = MixerPanel.getInstance().getDeckOne().a();

				}
				else {

					k = MixerPanel.getInstance().getDeckTwo().a();

				}

				int newValue;

				// Relative step: below 64 raises the slider by value×1000, anything else lowers it
				// by (128−value)×1000. For example, 3 gives +3000 and 126 gives −2000; a plain
				// action call passes −1, which gives −1000.
				if (targetValue < 64) {

					newValue = k.getValue() + (targetValue * 1000);

				}
				else {

					newValue = k.getValue() - ((128 - targetValue) * 1000);

				}

				// The sum is not clamped here; range handling is left to the slider's setValue.
				k.setValue(newValue);

			}

		};

		actionMap.put("p" + deckNumber + "_volume", volumeAction);

	}

	private void addCrossfaderAction() {

		// Holds during construction because the map has no parent yet. With no deck prefix, each
		// deck's map gets its own crossfader action.
		if (getActionMap().getParent() == null) {

			MidiValueAction crossfaderAction = new MidiValueAction() {

				public void onValue(int targetValue) {

					MixerPanel.getInstance().getSidePanel().b().a(targetValue);

				}

			};

			actionMap.put("crossfader", crossfaderAction);

		}

	}

	private void addMonitorAction() {

		MidiValueAction monitorAction = new MidiValueAction() {

			public void onValue(@SuppressWarnings("unused") int targetValue) {

				// Writes through h() the negation of what D() returns. The MIDI value is ignored,
				// so every message flips the flag.
				getDeck().getPlayerModel().h(!getDeck().getPlayerModel().D());

			}

		};

		actionMap.put("p" + deckNumber + "_monitorSwitch", monitorAction);

	}

	private void addJogwheelAction() {

		MidiValueAction jogwheelAction = new MidiValueAction() {

			public void onValue(int targetValue) {

				applyJog(targetValue);

			}

		};

		bind("p" + deckNumber + "_jogwheel", jogwheelAction);

	}

	/**
	 * Running total of jog ticks in either direction. Direction is not stored; the value of the
	 * message that crosses the threshold picks the step.
	 */
	private int jogAccumulator = 0;

	/**
	 * Accumulates jogwheel ticks and steps the deck once ten are reached.
	 */
	private void applyJog(int targetValue) {

		// Encoder value: above 64 adds 128−value ticks (backward), otherwise adds the value itself
		// (forward); both feed the same total.
		if (targetValue > 64) {

			/* wind back */
			jogAccumulator += (128 - targetValue);

		}
		else {

			/* wind forward */
			jogAccumulator += targetValue;

		}

		// At 10 or more the total resets to 0 and one step fires. For example, five messages of 2
		// reach 10; messages of 126 add 2 each, so the fifth fires. Below 64 clicks the volume
		// knob, and 64 or above clicks track-forward.
		if (jogAccumulator >= 10) {

			jogAccumulator = 0;

			if (targetValue < 64) {

				getDeck().getVolumeKnob().doClick();

			}
			else {

				getDeck().buttonTrackForward.doClick();

			}

		}

	}

	private void addMuteAction() {

		MidiValueAction muteAction = new MidiValueAction() {

			public void onValue(int targetValue) {

				System.out.println("value = " + targetValue);
				// Only 127 passes true to g(); any other value, including -1 from a plain action
				// call, passes false.
				getDeck().getPlayerModel().g(targetValue == 127);

			}

		};

		actionMap.put("p" + deckNumber + "_mute", muteAction);

	}

	/**
	 * @return the deck
	 */
	public SoundPlayerPanel getDeck() {

		// Resolved on first use and cached, so the main frame is needed only when an action runs.
		// Deck 1 takes c() and any other number takes d().
		if (deck == null) {
			if (deckNumber == 1) {

				deck = MainFrame.getInstance().getSoundPlayer().c();

			}
			else {
				deck = MainFrame.getInstance().getSoundPlayer().d();
			}
		}

		return deck;

	}

	/**
	 * @return the actionMap
	 */
	public ActionMap getActionMap() {

		return actionMap;

	}

}
