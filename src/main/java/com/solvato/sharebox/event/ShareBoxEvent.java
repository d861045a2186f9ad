/*
 * Empty base type that the events in this package extend, so one listener method can receive them
 * all.
 */
package com.solvato.sharebox.event;

public class ShareBoxEvent {

}
