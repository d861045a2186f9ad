/*
 * Static wrappers over JNA Kernel32 and Advapi32 calls. The process methods open a handle with
 * only the access right they need, make one call and close the handle in a finally block. The
 * registry readers go through readString, which turns a missing value or a failed read into an
 * empty string instead of an exception.
 */
package com.solvato.jnative.win;

import com.solvato.jnative.ProcessPriorityEnum;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.WinDef.DWORD;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinReg;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Windows calls through JNA: processes, the computer name and the owner data in the registry.
 * Runs on Windows only; the callers check the OS first.
 */
public class JNativeWindows {

	private static final Logger logger = Logger.getLogger(JNativeWindows.class.getName());

	private static final String CURRENT_VERSION_KEY = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
	private static final String ACCOUNT_MANAGER_KEY = "Software\\Microsoft\\Internet Account Manager";

	public static boolean killProcess(int processID) {
		// OpenProcess returns null for an unknown pid or denied access, which gives false; 1
		// becomes the exit code of the ended process.
		WinNT.HANDLE process = Kernel32.INSTANCE.OpenProcess(WinNT.PROCESS_TERMINATE, false, processID);
		if (process == null) {
			return false;
		}
		try {
			return Kernel32.INSTANCE.TerminateProcess(process, 1);
		} finally {
			Kernel32.INSTANCE.CloseHandle(process);
		}
	}

	public static boolean setProcessPriority(int pid, ProcessPriorityEnum processPriority) {
		WinNT.HANDLE process = Kernel32.INSTANCE.OpenProcess(WinNT.PROCESS_SET_INFORMATION, false, pid);
		if (process == null) {
			return false;
		}
		try {
			// Only windowsValue is used; unixValue plays no part here.
			return Kernel32.INSTANCE.SetPriorityClass(process, new DWORD(processPriority.windowsValue));
		} finally {
			Kernel32.INSTANCE.CloseHandle(process);
		}
	}

	public static String getComputerName() {
		return Kernel32Util.getComputerName();
	}

	public static String getRegisteredOwner() {
		return readString(WinReg.HKEY_LOCAL_MACHINE, CURRENT_VERSION_KEY, "RegisteredOwner");
	}

	public static String getRegisteredOrganisation() {
		return readString(WinReg.HKEY_LOCAL_MACHINE, CURRENT_VERSION_KEY, "RegisteredOrganization");
	}

	/**
	 * The address of the default mail account, or an empty string when none is set up.
	 */
	public static String getUserEMail() {
		// A two-step lookup: first the name of the default account, then that name becomes the
		// last part of the key under Accounts that holds the address.
		String account = readString(WinReg.HKEY_CURRENT_USER, ACCOUNT_MANAGER_KEY, "Default Mail Account");
		if (account.isEmpty()) {
			return "";
		}
		return readString(WinReg.HKEY_CURRENT_USER, ACCOUNT_MANAGER_KEY + "\\Accounts\\" + account, "SMTP Email Address");
	}

	private static String readString(WinReg.HKEY root, String key, String value) {
		// UnsatisfiedLinkError is caught as well, so a missing native library gives an empty
		// string rather than stopping the caller.
		try {
			if (Advapi32Util.registryValueExists(root, key, value)) {
				return Advapi32Util.registryGetStringValue(root, key, value);
			}
		} catch (RuntimeException | UnsatisfiedLinkError e) {
			logger.log(Level.WARNING, "Registry value " + key + "\\" + value + " not readable", e);
		}
		return "";
	}
}
