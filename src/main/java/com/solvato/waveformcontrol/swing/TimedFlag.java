/*
 * Pairs a nullable Long timestamp with an active flag, both set at construction.
 */
package com.solvato.waveformcontrol.swing;

public final class TimedFlag
{
    Long time;
    boolean active;

    public TimedFlag(Long time, boolean is_active)
    {
        this.time = time;
        this.active = is_active;
    }
}
