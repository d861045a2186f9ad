package com.solvato.widgets.history;

import java.util.concurrent.LinkedBlockingQueue;

import org.jetbrains.annotations.NotNull;

/**
 * Bounded queue that drops its oldest element when a new one is offered while full.
 */
public class LimitedQueue  extends LinkedBlockingQueue<HistoryTrack> {
    public LimitedQueue(int maxCapacity) {
        super(maxCapacity);
    }
    public final boolean addEvicting(@NotNull HistoryTrack track) {

        // super is required, because offer calls back into this method. When full, the oldest
        // entry is dropped.
        if (super.offer(track)) return true;
        super.poll();
        return super.offer(track);

    }
    @Override
    public boolean offer(@NotNull HistoryTrack track) {
        // Makes add, addAll and offer evict instead of rejecting.
        return addEvicting(track);
    }
}
