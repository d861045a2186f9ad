/*
 * Holds a mutable pair: a position that may be null and a locked flag, both set by the constructor
 * and each changeable on its own through its setter.
 */
package com.solvato.waveformcontrol.swing;

public class SyncState {
    private Long position;
    private boolean locked;

    public SyncState( Long position, boolean locked ) {
        this.position = position;
        this.locked = locked;
        this.locked = locked;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition( Long position ) {
        this.position = position;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked( boolean locked ) {
        this.locked = locked;
    }
}
