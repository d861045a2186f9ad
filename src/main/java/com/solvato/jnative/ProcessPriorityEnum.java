/*
 * Two priority levels, each with a fixed number per platform; JNativeWindows.setProcessPriority
 * wraps windowsValue in a DWORD for SetPriorityClass.
 */
package com.solvato.jnative;

/**
 * Priority of a process: the Windows priority class and the Unix nice value it stands for.
 */
public enum ProcessPriorityEnum {
	NORMAL(0x00000020, 0),
	ABOVE_NORMAL(0x00008000, -5);

	public final int windowsValue;
	public final int unixValue;

	ProcessPriorityEnum(int windowsValue, int unixValue) {
		this.windowsValue = windowsValue;
		this.unixValue = unixValue;
	}
}
