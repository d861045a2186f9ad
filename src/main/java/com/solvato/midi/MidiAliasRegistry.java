/*
 * Lazily creates a single registry that registers XML aliases through the inherited alias method.
 * It adds fixed aliases for the map, action and message classes, then one alias for each
 * MidiDevice2 constant.
 */
package com.solvato.midi;

import com.solvato.util.HC_XStream;

import java.util.logging.Logger;

public final class MidiAliasRegistry extends HC_XStream {

    private Logger logger = Logger.getLogger(getClass().getName());
    
    private static MidiAliasRegistry instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MidiAliasRegistry getInstance() {
        if (instance == null) {
            instance = new MidiAliasRegistry();
        }
        return instance;
    }

    @Override
    protected final void createAliases() {
        alias("midimap", DeviceMidiMap.class);
        alias("action", MidiActionIds.class);
        alias("message", MidiInputEntry.class);
        for (MidiDevice2 midiDevice2 : MidiDevice2.values()) {
            // A constant is skipped unless it has both an actions class and an alias string.
            if (midiDevice2.actionsClass!=null){
                if (midiDevice2.midiXStreamAlias!=null){
                    alias(midiDevice2.midiXStreamAlias, midiDevice2.actionsClass);
                }
            }
        }

    }
}
