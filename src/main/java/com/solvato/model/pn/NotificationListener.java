/*
 * Callback for native player events, each given as a type and a numeric value.
 */
package com.solvato.model.pn;

public interface NotificationListener
{
	void notifyPlayerNativeEvent(NotificationType type, long value);
}
