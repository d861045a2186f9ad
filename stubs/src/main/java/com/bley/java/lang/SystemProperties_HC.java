/*
 * Stand-in for com.bley.java.lang.SystemProperties_HC (the maker's private helper library, served
 * by no registry). Architecture codes: 0 = 32 bit, 1 = 64 bit x86 (or any 64-bit JVM), 2 = 64 bit ARM.
 */
package com.bley.java.lang;

public class SystemProperties_HC {

	public static final int ARCH_32BIT = 0;
	public static final int ARCH_64BIT = 1;
	public static final int ARCH_ARM64 = 2;

	private SystemProperties_HC() {
	}

	/** The word size of the running JVM: 0 = 32 bit, 1 = 64 bit (ARM included; getOSArchitecture tells ARM apart). */
	public static int getCPUArchitecture() {
		String model = System.getProperty("sun.arch.data.model", "");
		if ("32".equals(model)) {
			return ARCH_32BIT;
		}
		return ARCH_64BIT;
	}

	/** The architecture of the operating system. */
	public static int getOSArchitecture() {
		String arch = System.getProperty("os.arch", "");
		if (isArm(arch)) {
			return ARCH_ARM64;
		}
		String envArch = System.getenv("PROCESSOR_ARCHITEW6432");
		if (arch.contains("64") || (envArch != null && envArch.contains("64"))) {
			return ARCH_64BIT;
		}
		return ARCH_32BIT;
	}

	public static String getOSArchitectureString() {
		switch (getOSArchitecture()) {
		case ARCH_32BIT:
			return "32 Bit";
		case ARCH_ARM64:
			return "ARM 64 Bit";
		default:
			return "64 Bit";
		}
	}

	private static boolean isArm(String arch) {
		return arch.startsWith("aarch64") || arch.startsWith("arm");
	}
}
