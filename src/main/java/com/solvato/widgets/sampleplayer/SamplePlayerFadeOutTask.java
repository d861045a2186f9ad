/*
 * Fades one sample slot's channel volume down to zero over about 1.5 s, blocking the thread that
 * calls run. It then restores the slot volume, stops the widget's position timer for the slot, and
 * makes the same play and rewind calls as stopImmediately. It shares the widget's per-slot cancel
 * flag with playSlot, which sets the flag to abort a running fade.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.model.pn.PlayerFmod4;

import java.util.logging.Level;

import javax.swing.Timer;

class SamplePlayerFadeOutTask implements Runnable {

    private SampleBankSlot slot;
    private SamplePlayerWidget widget;

    SamplePlayerFadeOutTask(SamplePlayerWidget owner, SampleBankSlot slot) {
        this.slot = slot;
        this.widget = owner;
    }

    @Override
    public void run() {
        widget.cancelFadeOutSlot[slot.getSlotNr() % widget.slotCount] = false;

        int volume = slot.getVolume();

        // Delay per step in milliseconds, so the whole fade lasts about 1500 ms. For example,
        // volume 100 gives 15 ms over 101 steps (100 down to 0), about 1.5 s, and volume 0 gives
        // no delay and a single step.
        int sl = volume > 0 ? 1500 / volume : 0;
        if (sl < 0) {
            sl = 0;
        }


        for (int i = volume; i >= 0; i--) {

            // The flag is raised by playSlot when the slot is triggered again. The channel is
            // rewound and the full slot volume is restored, so the new playback is not left at a
            // faded level.
            if (widget.cancelFadeOutSlot[slot.getSlotNr() % widget.slotCount]) {
                if (widget.samplePlayerNumber == 1) {
                    PlayerFmod4.SetSamplePosition(slot.getSlotNr(), 0);
                } else if (widget.samplePlayerNumber == 2) {
                    PlayerFmod4.SetSamplePosition(slot.getSlotNr() + widget.slotCount, 0);
                }

                widget.setSlotPitch(slot, volume);
                return;
            }

            widget.setSlotPitch(slot, i);
            try {
                Thread.sleep(sl);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the fade goes on with the next step.
                widget.logger.log(Level.WARNING, "", e);
            }
        }


        widget.setSlotPitch(slot, volume);

        // Stop the timer
        Timer timer = widget.callBackTimer[slot.getSlotNr() % widget.slotCount];
        if (timer != null) {
            timer.stop();
        }


        if (widget.samplePlayerNumber == 1) {
            PlayerFmod4.PlaySample(slot.getSlotNr(), true);
            PlayerFmod4.SetSamplePosition(slot.getSlotNr(), 0);
        } else if (widget.samplePlayerNumber == 2) {
            PlayerFmod4.PlaySample(slot.getSlotNr() + widget.slotCount, true);
            PlayerFmod4.SetSamplePosition(slot.getSlotNr() + widget.slotCount, 0);
        }

        if (slot.isPlayOver()) {
            widget.releasePlayOverSlot(slot);
        }
    }
}
