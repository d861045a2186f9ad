/*
 * Drives timed playback effects (rewind, pitch ramps, brake, spin-up, looped pitch rise, scratch,
 * beat repeat and reverse) on players found by id through MultiSoundPlayerManager. Ramp-style
 * effects run on a worker thread that changes pitch or position in small steps with short sleeps.
 * Each step checks either the shared running flag or a per-player flag. The off call clears that
 * flag, joins the thread, then restores speed or the slider's pitch. Brake and spin-up each use
 * one lazily created a_2 task paired with an animation object that is reconfigured on every call.
 * Registered listeners get integer mode codes as effects start and end.
 */
package com.solvato.widgets.specialeffects;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.model.Player;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.a.a.a_2;

public class SpecialFXController {

	private Logger logger = Logger.getLogger(getClass().getName());
	private boolean running;
	private Thread pitchThread;
	private Thread tempoThread;

	public static SpecialFXController instance;

	/**
	 * Creates the controller on the first call and returns that same object on later calls.
	 */
	public static SpecialFXController getInstance() {
		if (instance == null)
			instance = new SpecialFXController();
		return instance;
	}

	private SpecialFXController() {
		running = true;
		active = true;
	}

	private double pitchValue;
	private HashMap<Integer, long[]> positionsByPlayer = new HashMap<Integer, long[]>();
	private boolean active;
	private a_2 brakeTask;
	private a_2 spinUpTask;

	/**
	 * Set true when applyBrake arms a brake for a player and false by stopEffects; a missing key
	 * reads as off in isBrakeActive.
	 */
	private HashMap<Integer, Boolean> brakeActiveByPlayer = new HashMap<Integer, Boolean>();

	private HashMap<Integer, Boolean> loopActiveByPlayer = new HashMap<Integer, Boolean>();

	/**
	 * Loop and scratch threads are kept per player so the off path or stopEffects can join them
	 * and wait for the loop to end.
	 */
	private HashMap<Integer, Thread> loopThreadsByPlayer = new HashMap<Integer, Thread>();

	private HashMap<Integer, Boolean> scratchActiveByPlayer = new HashMap<Integer, Boolean>();

	private HashMap<Integer, Thread> scratchThreadsByPlayer = new HashMap<Integer, Thread>();

	private HashMap<Integer, Boolean> flagByPlayer = new HashMap<Integer, Boolean>();

	private BrakeAnimation brakeAnimation;

	/**
	 * Records which player the current brake belongs to, so stopEffects only cancels the brake for
	 * that player.
	 */
	private int brakePlayerID;

	private SpinUpAnimation spinUpAnimation;

	private ArrayList<SpecialFXListener> specialFXListeners;


	/**
	 * Returns the length of beatCount beats in milliseconds at the pitched tempo: BPM is scaled by
	 * (pitch value + 100) / 100, with 120 used when the track reports no positive BPM. For 120
	 * BPM, pitch value 10 and 4 beats: 110 / 100 * 120 = 132 BPM, 60000 / 132 ≈ 454.5 ms, times 4
	 * ≈ 1818 ms. A panel with no track gives 0.
	 */
	public double getBeatTime(SoundPlayerPanel sp, int beatCount) {
		sp.getPlayer();
		if (sp.getTrack() == null)
			return 0;
		double standardBPM = sp.getTrack().getBPM();
		if (standardBPM <= 0)
			standardBPM = 120;
		double currentBPM = standardBPM;
		double pitchLevel = sp.getPitchValue() + 100;
		currentBPM = pitchLevel / 100 * standardBPM;


		double beatTime = (double) (60000d / (double) currentBPM) * beatCount;
		return beatTime;
	}

	public void rewind(int playerID, boolean on) {
		final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();
		final NativeAudioPlayer player = sp.getPlayer();

		// The thread sets speed 0 in scratch mode and moves the position back in 100 steps of 30,
		// 3000 in all, sleeping 5 ms between steps; turning the effect off ends the loop early
		// through running.
		if (on) {
			running = true;
			pitchThread = new Thread() {
				public void run() {
					player.setScratchMode(true);
					player.setSpeed(0);
					int timediff = 3000;
					// steps back 30 ms per iteration over the whole time span
					int nrs = timediff / 30;
					long pos = player.getPosition();
					for (int i = 0; i < nrs; i++) {
						if (!running)
							break;
						pos -= 30;
						player.scratchTo(pos, 1);
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			};
			pitchThread.start();
		} else {
			// Clearing running before the join lets the loop exit on its next check, so speed is
			// restored only after the thread has stopped moving the position.
			running = false;
			try {
				pitchThread.join();
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "", e);
			}
			player.setScratchMode(false);
			player.setSpeed(1);
		}
	}

	public void pitchDown(int playerID, boolean on) {
		final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();
		final NativeAudioPlayer player = sp.getPlayer();

		if (on) {
			running = true;
			pitchThread = new Thread() {

				public void run() {
					// Lowers pitch by 1 every 6 ms, from the slider value + 100 down to 0; with
					// the slider at 0 that is 101 steps, about 0.6 s.
					for (double i = sp.getPitchSlider().getValue() + 100; i >= 0; i -= 1) {
						if (!running)
							break;
						player.setPitch(i);

						try {
							Thread.sleep(6);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
					}
				}
			};

			pitchThread.start();
		} else {
			running = false;
			try {
				pitchThread.join();
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "", e);
			}
			// The slider's pitch is restored only after the ramp thread has ended, so a late ramp
			// step cannot overwrite it.
			player.setPitch(sp.getPitchSlider().getValue() + 100);
		}
	}

	public void pitchUp(final int playerID, boolean on) {
		final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();
		final NativeAudioPlayer player = sp.getPlayer();

		if (on) {
			running = true;
			pitchThread = new Thread() {

				public void run() {

					// Listeners get mode 11 from the worker thread as the ramp begins, and 12 from
					// the caller after the slider pitch is back.
					notifyListeners(11, playerID);
					// Raises pitch by 1 every 6 ms from the slider value + 100 up to 199; with the
					// slider at 0 that is 100 steps.
					for (double i = sp.getPitchSlider().getValue() + 100; i < 200; i += 1) {
						if (!running)
							break;

						player.setPitch(i);
						try {
							Thread.sleep(6);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
					}
				}
			};
			pitchThread.start();
		} else {
			running = false;
			try {
				pitchThread.join();
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "", e);
			}

			player.setPitch(sp.getPitchSlider().getValue() + 100);
			notifyListeners(12, playerID);
		}
	}

	public void startBrake(int playerID, UMJToggleButton b_brake,
			boolean continuePlayingAfterEffect, int noBeats) {
		final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();
		// Scratch, any brake on this player and any spin-up are stopped before the new brake is
		// applied.
		stopEffects(sp.getPlayerID());
		applyBrake(b_brake, sp, continuePlayingAfterEffect, noBeats);
	}

	public void startSpinUp(int playerID) {
		SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();

		if (isBrakeRunning()) {
			brakeTask.o();
		}

		double targetPitch = sp.getPitchValue() + 100;
		double beatTime = getBeatTime(sp, 4);

		// The task is built once, with the first call's four-beat time; later calls reuse it and
		// only reconfigure the animation and the value passed to b.
		if (spinUpAnimation == null) {
			spinUpAnimation = new SpinUpAnimation();
			spinUpTask = new a_2((int) beatTime, spinUpAnimation);
		}

		spinUpAnimation.setTargetPitch(targetPitch);
		spinUpAnimation.setSoundPlayerPanel(sp);

		double currentPitch = 0;

		if (sp.isPlaying()) {
			currentPitch = sp.getPlayer().getPitch();
		}


		// Spin-up time is scaled by how far pitch still has to climb: target 100 and current 40
		// give 0.6, so 60% of four beats. A stopped panel counts as pitch 0 and gets the full four
		// beats.
		double percentToPitch = (targetPitch - currentPitch) / targetPitch;

		spinUpTask.b((int) (beatTime * percentToPitch));
		spinUpTask.l();

	}

	public void stopEffects(int playerID) {
		// Clearing the scratch flag before the join makes the scratch loop exit and restore speed
		// 1 before this method goes on.
		scratchActiveByPlayer.put(playerID, false);
		try {
			if (scratchThreadsByPlayer.get(playerID) != null)
				scratchThreadsByPlayer.get(playerID).join();
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}

		brakeActiveByPlayer.put(playerID, false);
		// The brake is cancelled only when it belongs to this player, while a running spin-up is
		// cancelled whichever player it was started for.
		if (isBrakeRunning() && brakePlayerID == playerID)
			brakeTask.n();

		if (isSpinUpRunning())
			spinUpTask.n();

	}

	public boolean isSpinUpRunning() {
		return spinUpTask != null && spinUpTask.m();
	}

	public boolean isBrakeRunning() {
		return brakeTask != null && brakeTask.m();
	}

	public void setReverse(int playerID, boolean reverse) {

		final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();
		NativeAudioPlayer player = sp.getPlayer();
		// Running effects are stopped before the direction changes; listeners then get 7 when
		// reverse is turned on and 8 when it is turned off.
		stopEffects(playerID);
		player.setReverse(reverse);
		notifyListeners(reverse ? 7 : 8, playerID);
	}

	/**
	 * Takes the current pitch and position as the brake's starting point and spreads the brake
	 * over noBeats beats, as timed by getBeatTime.
	 */
	private void applyBrake(UMJToggleButton b_brake, SoundPlayerPanel sp,
			boolean continuePlayingAfterEffect, int noBeats) {
		Player player = sp.getPlayer();
		double startPitch = player.getPitch();

		double beatTime = this.getBeatTime(sp, noBeats);
		long startTime = player.getPosition();

		if (isSpinUpRunning())
			spinUpTask.o();

		// As with spin-up, the task is created once with the first brake's duration; later brakes
		// pass their own duration through b.
		if (brakeTask == null) {
			brakeAnimation = new BrakeAnimation();
			brakeTask = new a_2((int) beatTime, brakeAnimation);
		}

		if (brakeTask.m())
			brakeTask.n();

		brakeActiveByPlayer.put(sp.getPlayerID(), true);

		// The brake only starts when called with no button or with the button selected; otherwise
		// the player is still marked brake-active but nothing runs.
		if (b_brake == null || b_brake.isSelected()) {
			brakeAnimation.setStartPitch(startPitch);
			brakeAnimation.setBrakeButton(b_brake);
			brakeAnimation.setBrakeTime((long) beatTime);
			brakeAnimation.setStartTime(startTime);
			brakeAnimation.setSoundPlayerPanel(sp);
			brakeAnimation.setContinuePlaying(continuePlayingAfterEffect);
			brakePlayerID = sp.getPlayerID();
			brakeTask.b((int) beatTime);
			brakeTask.l();
		}

	}

	public boolean isBrakeActive(int playerID) {
		// A missing entry means no brake was ever applied for this player; the check avoids
		// unboxing a null Boolean.
		if (brakeActiveByPlayer.get(playerID) == null)
			return false;
		return brakeActiveByPlayer.get(playerID);
	}

	public void setLoop(final int playerID, boolean on) {
		final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();
		final NativeAudioPlayer player = sp.getPlayer();

		// Runs the same rising pitch ramp as pitchUp but tracks it per player: each step checks
		// loopActiveByPlayer, and the off path joins that player's thread before restoring the
		// slider pitch.
		if (on) {
			loopActiveByPlayer.put(playerID, true);
			Thread t1 = new Thread() {

				public void run() {

					for (double i = sp.getPitchSlider().getValue() + 100; i < 200; i += 1) {
						if (!loopActiveByPlayer.get(playerID))
							break;

						player.setPitch(i);
						try {
							Thread.sleep(6);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
					}
				}
			};
			t1.start();
			loopThreadsByPlayer.put(playerID, t1);

		} else {
			loopActiveByPlayer.put(playerID, false);
			try {
				loopThreadsByPlayer.get(playerID).join();
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "", e);
			}
			player.setPitch(sp.getPitchSlider().getValue() + 100);
		}

	}

	public void scratch(final int playerID, final boolean forward) {
		final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();

		if (sp == null)
			return;

		final NativeAudioPlayer player = sp.getPlayer();

		// A selected loop-beat button is toggled off before scratching starts.
		final ButtonLoopBeat b_loopBeat = sp.getLoopBeatButton();
		if (b_loopBeat != null && b_loopBeat.isSelected())
			b_loopBeat.toggle();

		stopEffects(playerID);
		long ts1 = System.currentTimeMillis();
		Thread t = new Thread() {
			public void run() {

				notifyListeners(forward ? 1 : 3, playerID);
				player.setScratchMode(true);
				player.setSpeed(0);
				long pos = player.getPosition();

				// Step size falls from 100 to 1, so the position moves 5050 in total over about 1
				// s, slowing as it goes; listeners get 1 or 3 at the start and 2 or 4 at the end,
				// depending on direction.
				for (int i = 100; i > 0; i--) {

					if (!scratchActiveByPlayer.get(playerID))
						break;

					double value = i;

					if (forward)
						pos += value;
					else
						pos -= value;

					player.scratchTo(pos, 10);

					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
				player.setScratchMode(false);
				player.setSpeed(1);
				notifyListeners(forward ? 2 : 4, playerID);
			}
		};

		// The flag must be true before start, because the loop reads it on its first step; a false
		// value left by stopEffects would end the scratch at once.
		scratchActiveByPlayer.put(playerID, true);

		t.start();
		scratchThreadsByPlayer.put(playerID, t);

	}

	private long getBeatRangeFor(int playerID) {
		return UMActionMap_New_V2.getBeatRange(playerID);
	}

	@SuppressWarnings("unused")
	private long getDefaultLength(int playerID) {
		return 1876L;
	}

	/**
	 * Queues a stutter pattern of segments measured in the player's beat range R, then starts
	 * playback if the player is stopped; listeners get 9 before and 10 after.
	 */
	public void beatRepeat(int playerID) {

		notifyListeners(9, playerID);

		final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();
		NativeAudioPlayer player = sp.getPlayer();

		long currentPos = player.getPosition();

		// With R = 2000 and position p the queue is: [p, p+500] four times, [p+2000, p+3000] once,
		// [p+2000, p+2500] twice, [p+4000, p+5000] twice, and [p+6000, p+8000] once.
		long posFrom = currentPos;
		long posTo = posFrom + (long) (getBeatRangeFor(playerID) / 4.0);
		player.queueSegment(posFrom, posTo);
		player.queueSegment(posFrom, posTo);
		player.queueSegment(posFrom, posTo);
		player.queueSegment(posFrom, posTo);

		posFrom = currentPos + getBeatRangeFor(playerID) * 1;
		posTo = posFrom + getBeatRangeFor(playerID) / 2;

		player.queueSegment(posFrom, posTo);
		posTo = posFrom + (getBeatRangeFor(playerID) / 4);
		player.queueSegment(posFrom, posTo);
		player.queueSegment(posFrom, posTo);

		posFrom = currentPos + getBeatRangeFor(playerID) * 2;
		posTo = posFrom + (getBeatRangeFor(playerID) / 2);
		player.queueSegment(posFrom, posTo);
		player.queueSegment(posFrom, posTo);

		posFrom = currentPos + getBeatRangeFor(playerID) * 3;
		posTo = posFrom + (getBeatRangeFor(playerID) / 1);
		player.queueSegment(posFrom, posTo);

		if (!player.isPlaying())
			player.play();

		notifyListeners(10, playerID);

	}

	/**
	 * A playing deck with no running brake gets a four-beat brake with no button that does not
	 * keep playing afterwards; any other case starts a spin-up.
	 */
	public void startEffect(SoundPlayerPanel soundPlayerPanel) {
		if (soundPlayerPanel.isPlaying() && !isBrakeRunning())
			startBrake(soundPlayerPanel.getPlayerID(), null, false, 4);
		else
			startSpinUp(soundPlayerPanel.getPlayerID());
	}

	public void addListener(SpecialFXListener specialFXListener) {
		// The list is created on the first add.
		if (specialFXListeners == null)
			specialFXListeners = new ArrayList<SpecialFXListener>(2);
		specialFXListeners.add(specialFXListener);
	}

	public boolean removeListener(SpecialFXListener specialFXListener) {
		// When no listener was ever added, removal reports true.
		return specialFXListeners == null ? true : specialFXListeners
				.remove(specialFXListener);
	}


	/**
	 * Listeners run synchronously on the caller's thread, which for pitchUp's start and for
	 * scratch is the worker thread.
	 */
	public void notifyListeners(int specialFXMode, int playerID) {
		if (specialFXListeners == null)
			return;
		for (SpecialFXListener listener : specialFXListeners)
			listener.specialFXModeChanged(specialFXMode, playerID);
	}
}
