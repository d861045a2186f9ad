/*
 * Singleton sample bank manager that keeps its banks only in an in-memory list. getSampleBanks and
 * addSampleBank both return that same list object, so callers' changes to it change the manager's
 * state.
 */
package com.solvato.widgets.sampleplayer;

import java.util.ArrayList;

public class VisualSampleBankManager extends SampleBankManager_AC {

    /**
     * Created eagerly, so the null check in getInstance normally finds an instance.
     */
    private static VisualSampleBankManager instance = new VisualSampleBankManager();

    private ArrayList<SampleBank> sampleBanks2 = new ArrayList<SampleBank>();



    protected VisualSampleBankManager() {}


    public static VisualSampleBankManager getInstance() {
        if (instance == null) {
            instance = new VisualSampleBankManager();
        }

        return instance;
    }


    @Override
    public final ArrayList<SampleBank> getSampleBanks() {
        if (this.sampleBanks2 == null) {
            this.sampleBanks2 = new ArrayList<SampleBank>();
        }
        return this.sampleBanks2;
    }


    @Override
    public final ArrayList<SampleBank> addSampleBank(SampleBank add_samplerbank) {
        // A null bank is ignored, and the list is returned either way.
        if (add_samplerbank != null && this.sampleBanks2 != null) {
            this.sampleBanks2.add(add_samplerbank);
        }
        return this.sampleBanks2;
    }


}
