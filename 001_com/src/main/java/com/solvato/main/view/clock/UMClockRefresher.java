/*
 * Timer listener that redraws its given clock's time on every timer event via refreshTime.
 */
package com.solvato.main.view.clock;

class UMClockRefresher implements UMTimerListener
{
    private UMIClock clock;

	public UMClockRefresher(UMIClock iclock)
	{
	    clock = iclock;
	}

	@Override
	public void onTimer(UMTimerEvent timerevent)
	{
            clock.refreshTime();
	}
}
