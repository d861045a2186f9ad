/*
 * Event with no data of its own; its type alone is the signal.
 */
package com.solvato.sharebox.event;

public class ShareBoxStartedEvent extends ShareBoxEvent {

}
