/*
 * Toggle button that owns the selected beat-loop range and turns it into loop points on the player
 * and the waveform view. Selecting or deselecting goes through itemStateChanged and applyLoop to
 * updateLoop, which either builds a range from the controller's beat grid or from the LCD tempo,
 * or clears the loop. The range index is shared with the left and right beat buttons (through
 * shiftRange) and with the loop out button (through setRangeForBeats). The loop out button and
 * this one exclude each other. A Ctrl+left press starts a background sequence that shortens the
 * loop step by step and then restores the starting range.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.logging.Level;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ButtonLoopBeat extends SoundPlayerToggleButton
{

    /**
     * Index into LoopRange.values(). setRangeIndex clamps it to 0..length-1, while
     * setRangeForBeats and itemStateChanged assign it directly.
     */
    private int loopRangeIndex = LoopRange.LOOP_RANGE_4.ordinal();
    /**
     * -1 means no range is saved. The index is set when the loop is switched on and consumed when
     * it is switched off.
     */
    private int savedRangeIndex = -1;
    /*
     * The number of beats to wait for the loop ranges of one beat and
     * smaller.
     */
    private final static HashMap<LoopRange, Integer> beatCountsPerRange = new HashMap<LoopRange, Integer>();
    /**
     * The saved position and time are written at loop start and read at loop end, and only when
     * the restore-position preference is on.
     */
    private long savedPosition = -1L;
    private long savedTimeMillis = -1L;

    /**
     * Ranges missing from this map wait a single beat in waitBeats.
     */
    static
    {
        beatCountsPerRange.put(LoopRange.LOOP_RANGE_1, new Integer(4));
        beatCountsPerRange.put(LoopRange.LOOP_RANGE_1_2, new Integer(2));
        beatCountsPerRange.put(LoopRange.LOOP_RANGE_1_4, new Integer(2));
        beatCountsPerRange.put(LoopRange.LOOP_RANGE_1_8, new Integer(2));
    }

    public ButtonLoopBeat(final SoundPlayerPanel soundPlayerPanel)
    {
        super(soundPlayerPanel, "soundplayer,b_loop_beat", "loopIn");
        skinItNew("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_beat']");
        this.setText(getRangeLabel());

        this.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mousePressed(MouseEvent e)
            {
                // The sequence runs on its own thread so that the sleeps in waitBeats do not block
                // Swing's event thread.
                if (SwingUtilities.isLeftMouseButton(e) && e.isControlDown())
                {
                    Thread thread = new Thread()
                    {

                        @Override
                        public void run()
                        {
                            // Captures the current range so that it can be restored after the
                            // sequence.
                            int range = loopRangeIndex;

                            if (isSelected())
                            {
                                // This code runs off the event thread, so selection changes are
                                // posted with invokeLater.
                                UMSwingUtilities.invokeLater(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        ButtonLoopBeat.this.setSelected(false);
                                    }
                                });
                            }

                            // Each call waits and then clicks the left beat button once. The three
                            // calls therefore shorten the loop three steps in a row, each step
                            // waiting the beats listed in the map for its range.
                            waitBeats();
                            waitBeats();
                            waitBeats();

                            UMSwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ButtonLoopBeat.this.setSelected(false);
                                }
                            });

                            // Restores the captured index. setRangeIndex reapplies a loop only if
                            // the player still holds valid loop points.
                            setRangeIndex(range);
                        }
                    };
                    // Consuming the press keeps the normal toggle handling from seeing this
                    // Ctrl-click.
                    e.consume();
                    thread.start();
                }
            }
        }
        );

        ObservableUIComponentsManager.getInstance().addObservableUIComponent(this);
        // The context menu comes from CueLoopMenu. The same kind of menu is attached to the loop
        // out button.
        this.setComponentPopupMenu(new CueLoopMenu(soundPlayerPanel, 3) );
    }

    /**
     * Steps the range down until it is a mapped range or no longer than one beat. It then sleeps
     * for the mapped beat count and clicks the left button once more. It returns false, without
     * that last click, when the tempo is unknown.
     */
    private boolean waitBeats()
    {
        // Convert actual range to one beat. Is necessary if the user sets cue
        // in/out directly on the screen
        LoopRange range = getLoopRange();

        // Each click on the left button moves the range one step shorter, so the loop ends at the
        // first mapped range or at one beat.
        while (!beatCountsPerRange.containsKey(range) && range.beats > LoopRange.LOOP_RANGE_1.beats)
        {
            soundPlayerPanel.buttonLoopBeatLeft.doClick(0);
            range = getLoopRange();
        }

        // wait until some beats are passed
        int times = 1;
        if (beatCountsPerRange.containsKey(range))
        {
            times = beatCountsPerRange.get(range).intValue();
        }

        // retrieve the beat
        double bpm = soundPlayerPanel.lcdScreen.getTempo();
        // A tempo of zero or less gives no beat length, so the method stops before sleeping.
        if (bpm <= 0)
        {
            return false;
        }
        // This is one beat in milliseconds. At 120 bpm it is 60000 / 120 = 500, so with a count of
        // 2 the sleep below lasts 2 * 500 - 10 = 990 ms.
        long time = (long) (60000d / bpm);
        try
        {
            Thread.sleep(time * times - 10);
        } catch (InterruptedException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        // This click shortens the range once more, ready for the next waitBeats call.
        soundPlayerPanel.buttonLoopBeatLeft.doClick(0);
        return true;
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {

        boolean looping = e.getStateChange() == ItemEvent.SELECTED;

        // Switching on remembers the range in use, so a range shortened while looping can be
        // undone later.
        if (looping)
        {

            // save former range index
            savedRangeIndex = loopRangeIndex;

        } else
        {

            // only resize beats if savedRangeIndex >= 0 and current range is
            // smaller than savedRangeIndex
            // so move always back to the beginning state
            if (savedRangeIndex >= 0)
            {
                // The saved range is restored only if it is longer. For example, a loop started at
                // 4 beats and shortened to 1 returns to 4 when switched off, but one lengthened to
                // 8 stays at 8.
                if (loopRangeIndex != savedRangeIndex && LoopRange.values()[loopRangeIndex].beats < LoopRange.values()[savedRangeIndex].beats)
                {
                    loopRangeIndex = savedRangeIndex;
                    this.setText(getRangeLabel());
                }

                // Clears the saved index so the next deselect does not restore it again.
                savedRangeIndex = -1;

            }
        }

        /* Setting beat range */
        applyLoop(looping);
    }

    /**
     * Keeps this button and the loop out button exclusive, makes the selection match a requested
     * loop, then updates the player's loop through the waveform controller of this player.
     */
    private boolean applyLoop(boolean looping)
    {
        if (soundPlayerPanel != null)
        {
            ButtonLoopOut buttonLoopOut = soundPlayerPanel.buttonLoopOut;

            // When an out-point loop is active, it is switched off and taken over as a beat loop,
            // which is why looping is then forced to true.
            if (buttonLoopOut.isSelected())
            {
                buttonLoopOut.setSelected(false, true);
                buttonLoopOut.notifyObservableButtonListeners(buttonLoopOut.isSelected() ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF );
                looping = true;
            }

            if (looping && !isSelected())
            {
                this.setSelected(true, true);
            }
        }

        // The controller is looked up by player id on every call, not cached.
        WaveformPanel waveformPanel = UMWaveformPanel.getInstance().waveformComponent.waveformPanel;
        WaveformView controller = (WaveformView) waveformPanel.getWaveformControllerById(player.getPlayerID());
        return updateLoop(looping, controller, soundPlayerPanel);
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // The font is reapplied after super.updateUI so that a skin or look-and-feel change does
        // not reset it.
        this.setFont(this.getFont().deriveFont(Font.BOLD, 9f));
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setMargin(new Insets(0, 0, 0, 0));
    }

    /**
     *
     * get the current range (number of beats) to loop
     *
     * @return a double for the beat
     */
    public double getBeats()
    {
        // Reads the beat count of the current range from the LoopRange entry at loopRangeIndex.
        return getLoopRange().beats;
    }

    public LoopRange getLoopRange()
    {
        return LoopRange.values()[loopRangeIndex];
    }

    /**
     * Selects the loop range that fits the given number of beats best.
     * Values smaller than the smallest loop range are ignored.
     */
    protected void setRangeForBeats(double beats)
    {
        // too small for any loop range then do nothing
        if (beats < LoopRange.LOOP_RANGE_1_16.beats)
        {
            return;
        }
        // A range is taken when it is at least as close as the current one and its distance is
        // below its own beat count. getBeats follows loopRangeIndex during the loop, and on ties
        // the later enum entry wins.
        for (int i = 0; i < LoopRange.values().length; i++)
        {
            double distance = Math.abs(beats - LoopRange.values()[i].beats);
            // found the better one
            if (distance <= Math.abs(beats - getBeats()) && distance < LoopRange.values()[i].beats)
            {
                loopRangeIndex = i;
            }
        }
        // The label is refreshed even when no range matched.
        setText(getRangeLabel());
    }

    public String getRangeLabel()
    {
        return LoopRange.values()[loopRangeIndex].label;
    }

    /**
     * Moves the current loop range by the given number of steps. A positive
     * direction selects a longer range, a negative one a shorter range. The
     * range is kept within the available loop ranges.
     *
     * @param direction the number of range steps to move
     *
     */
    public boolean shiftRange(int direction)
    {
        // A direction of -1 or +1 moves one entry; larger steps are clamped at either end.
        return this.setRangeIndex(loopRangeIndex + direction);
    }

    public boolean setLoopRange(LoopRange loopRange)
    {
        // Selects a range by its enum ordinal; the same clamping and reapplying apply.
        return this.setRangeIndex(loopRange.ordinal());
    }

    /**
     * Clamps the index, updates the label and, when the player already holds a loop, reapplies it
     * with the new length. It returns applyLoop's result, or false when no loop was active.
     */
    private boolean setRangeIndex(int loopRange)
    {
        loopRangeIndex = loopRange;

        /* Check the beat step */
        if (loopRangeIndex < 0)
        {
            loopRangeIndex = 0;
        } else if (loopRangeIndex >= LoopRange.values().length)
        {
            loopRangeIndex = LoopRange.values().length - 1;
        }

        this.setText(getRangeLabel());
        // If a loop is already set, update its range
        boolean looping = (player.getLoopOut() > player.getLoopIn() && player.getLoopOut() < player.getLength());
        // setting the loop range
        if (looping)
        {
            return applyLoop(looping);

        }
        return false;
    }

    /**
     * Computes loop points for the current beat count. It prefers the controller's beat range,
     * moved to the old in point or to the play position, and otherwise uses the tempo. It clamps
     * the end to the track, sets the points and loop state on the player, updates the view, and
     * notifies observers and the event manager.
     */
    private boolean updateLoop(boolean looping, WaveformView controller, SoundPlayerPanel panel)
    {

        double beatsAhead = getBeats();
        long[] range = null;
        // This local player is the controller's player, not the button's player field.
        PlayerFmod4 player = controller.getPlayer();
        long oldIn = player.getLoopIn();
        long oldOut = player.getLoopOut();
        // The in point must be strictly positive, so a loop starting at 0 is treated as invalid
        // and rebuilt from the play position.
        boolean oldLoopIsValid = (oldIn > 0L && oldOut > oldIn && oldOut < player.getLength());

        if (looping)
        {
            if (prefs.sp_isRestorePositionAfterLoop())
            {
                // Save position
                this.savedTimeMillis = System.currentTimeMillis();
                this.savedPosition = player.getTime();
            }

            if (oldLoopIsValid)
            {
                range = controller.getBeatRangeAt(oldIn, beatsAhead);
            } else
            {
                range = controller.getBeatRange(beatsAhead);
            }
        }

        if (!looping)
        {
            // The player's loop flag and out point are reset only while stopped; the view's loop
            // range is cleared in both cases.
            if (!player.isPlaying())
            {
                player.setLoopOn(looping, false);
                player.setLoopOut(0);
            }
            controller.setLoopRange(-1, -1);

            // FIXME shouldn't that rather be in the controller??
            if (prefs.sp_isRestorePositionAfterLoop())
            {
                // Restore position
                long timeDiffWhileLooping = System.currentTimeMillis() - this.savedTimeMillis;
                // The elapsed time is added to the saved position. A loop started at 10,000 ms and
                // left 3,000 ms later resumes at 13,000 ms.
                player.setTime(this.savedPosition + timeDiffWhileLooping);
            }
        } else
        {

            // A usable controller range needs both ends and a positive end; otherwise the length
            // comes from the tempo.
            if (range != null && range.length >= 2 && range[1] > 0)
            {
                /*
                 * In synced mode and in enabled snapping we must set the loop
                 * end point to the snapped frames
                 */
                if (!player.isPlaying() || !SystemPreferences.getInstance().sp_isSnapLoops())
                {
                    /*
                     * If the loop was computed from the end point, it must be
                     * re-located to current start
                     */
                    if (!oldLoopIsValid)
                    {
                        oldIn = controller.getPlayer().getTime();
                    }
                    // The range keeps its length but moves to the start point. For example, [5000,
                    // 7000] with a start at 8000 becomes [8000, 10000].
                    range[1] += oldIn - range[0];
                    range[0] = oldIn;
                }
            } else
            {
                double bpm = panel.lcdScreen.getTempo();
                if (bpm <= 0)
                {
                    // Without a tempo no range can be computed, so the method ends before
                    // notifying observers.
                    return false;
                }
                range = new long[2];

                if (oldLoopIsValid)
                {
                    range[0] = oldIn;
                } else
                {
                    range[0] = controller.getPlayer().getTime();
                }

                // The length is rounded to the nearest millisecond. For example, 4 beats at 120
                // bpm give 4 * 60000 / 120 = 2000 ms.
                range[1] = range[0] + (long) (beatsAhead * 60000d / bpm + 0.5d);
            }

            // The end is kept inside the track, at most length - 1.
            if (range[1] >= player.getLength())
            {
                range[1] = player.getLength() - 1L;
            }

            // stop if we are playing
            if (player.isPlaying())
            {
                soundPlayerPanel.buttonPlay.doClick();
                soundPlayerPanel.buttonPlay.doClick();
            }

            // Because of &&, the loop is switched on only if the player accepts the points, and
            // the view changes only if both calls succeed.
            if (player.setLoopPoints(range[0], range[1]) && player.setLoopOn(looping, false))
            {
                controller.setLoopRange(range[0], range[1]);
            }
        }
        notifyObservableButtonListeners(looping ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF );
        // This fires the same event that the loop in and loop out buttons fire after changing loop
        // points.
        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, -1, soundPlayerPanel.player));
        return true;
    }

    /**
     * Switches off the player's loop and the selection, but only when the button is selected; it
     * leaves the loop points unchanged.
     */
    public void deactivate()
    {
        if (isSelected())
        {
            player.setLoopOn(false, false);
            this.setSelected(false);
        }
    }

    @Override
    public String getObservableUIComponentID()
    {
        // The ID combines the component type with the player id, so each player has its own ID.
        return UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType()
    {
        return UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE.getObservableUIComponentType();
    }
}
