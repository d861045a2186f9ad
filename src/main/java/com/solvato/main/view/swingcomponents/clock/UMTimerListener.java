/*
 * Callback that UMTimerSupport invokes once for each timer tick.
 */
package com.solvato.main.view.swingcomponents.clock;

import java.util.EventListener;

interface UMTimerListener extends EventListener {

   void onTick(UMTimerEvent timerevent);
}
