/*
 * Timer listener that asks the wrapped clock to redraw itself on every tick.
 */
package com.solvato.main.view.clock;

class UMClockRefresher implements UMTimerListener{

    private UMIClock iclock;
    
    public UMClockRefresher(UMIClock iclock) {
        this.iclock = iclock;
    }
    
    @Override
    public final void onTick() {
        iclock.refreshDisplay();
    }    
}
