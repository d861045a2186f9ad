/*
 * Declares what every sample player widget must do. Slots are switched on and off by index and get
 * per-slot volume and semitone pitch, and whole banks can be loaded, opened from a file, saved,
 * reset or edited. SamplePlayerMenu calls the bank methods from its entries, and
 * SamplePlayerVolumeFader passes its 0 to 100 value to setVolume.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.widgets.filearchive.UMWidget_AC;

import java.io.File;

public abstract class SamplerPlayerWidget_AC extends UMWidget_AC {
    public abstract void slotOn(int slotIndex);
    public abstract void slotOff(int slotIndex);
    public abstract void setVolume(int volume);
    public abstract void loadSlot(SampleBankSlot slot);
    public abstract void unloadSlot(SampleBankSlot slot);
    public abstract void setSlotVolume(SampleBankSlot slot, int volume);
    public abstract void setSlotPitch(SampleBankSlot slot, int pitchInSemitones);
    public abstract SampleBank getSampleBank();
    public abstract void loadSampleBank(SampleBank bank);
    public abstract void openSampleBank();
    /**
     * SamplePlayerMenu calls this after loadSampleBank, passing the file the custom bank was read
     * from.
     */
    public abstract void loadSampleBankFile(File selectedFiles);
    public abstract void saveSampleBank();
    public abstract void saveSampleBankAs();
    public abstract void resetSampleBank();
    public abstract void editSampleBank(boolean state);
    public abstract void showConfig();
    public abstract void setSlotEnabled(final SampleBankSlot btn, final boolean enabled);
}
