package com.solvato.util;

import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.ValueLayout;
import java.lang.invoke.MethodHandle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Detects cloud-only placeholder files on macOS by reading the native
 * {@code struct stat} and testing {@code SF_DATALESS} in {@code st_flags}.
 */
public final class CloudFileUtils {

	private static final Logger logger = Logger.getLogger(CloudFileUtils.class.getName());

	/**
	 * {@code st_flags} bit marking a file as a placeholder for a dataless object.
	 */
	private static final int SF_DATALESS = 0x40000000;

	/**
	 * Size of {@code struct stat} and offset of {@code st_flags} within it.
	 */
	private static final long STAT_SIZE = 144;
	/**
	 * Fixed layout of the macOS struct stat with 64-bit inodes. The 4-byte read at 116 must lie
	 * within the 144-byte buffer.
	 */
	private static final long ST_FLAGS_OFFSET = 116;

	private static MethodHandle stat;
	/**
	 * Set before the lookup, so a failed lookup is never retried.
	 */
	private static boolean initDone;

	private CloudFileUtils() {
	}

	public static boolean isCloudOnly(String filePath) {
		if (filePath == null || filePath.isEmpty()) {
			return false;
		}

		return isCloudOnlyImplementation(filePath);
	}

	private static boolean isCloudOnlyImplementation(String filePath) {
		// Checked before getStat, so other systems never touch the native linker.
		if (!HC_OS.isMacOSX()) {
			return false;
		}
		MethodHandle sf_stat = getStat();
		if (sf_stat == null) {
			return false;
		}
		try (Arena arena = Arena.ofConfined()) {
			// 8-byte aligned and freed with the arena at the end of the try block.
			MemorySegment buf = arena.allocate(STAT_SIZE, 8);
			// invokeExact needs the exact call type (MemorySegment, MemorySegment)int, hence the
			// int cast. allocateFrom copies the path as a NUL-terminated UTF-8 string.
			int ret = (int) sf_stat.invokeExact(arena.allocateFrom(filePath), buf);
			if (ret != 0) {
				return false; // not readable/existing - not our decision
			}
			int flags = buf.get(ValueLayout.JAVA_INT, ST_FLAGS_OFFSET);
			return (flags & SF_DATALESS) != 0;
		} catch (Throwable t) {
			logger.log(Level.WARNING, "cloud check failed: " + filePath, t);
			return false;
		}
	}

	// Resolved lazily once; stays null if the symbol is unavailable.
	private static synchronized MethodHandle getStat() {
		if (!initDone) {
			initDone = true;
			try {
				String arch = System.getProperty("os.arch", "");
				boolean arm = arch.equals("aarch64") || arch.equals("arm64");
				// On Intel macOS the 64-bit-inode stat is exported as stat$INODE64. On arm64 only
				// the plain stat symbol is used.
				String symbol = arm ? "stat" : "stat$INODE64";

				Linker linker = Linker.nativeLinker();
				stat = linker.defaultLookup().find(symbol)
						.map(addr -> linker.downcallHandle(addr, FunctionDescriptor.of(
								ValueLayout.JAVA_INT,
								ValueLayout.ADDRESS,
								ValueLayout.ADDRESS)))
						.orElse(null);
				if (stat == null) {
					logger.warning("cloud check unavailable: symbol " + symbol + " not found");
				}
			} catch (Throwable t) {
				logger.log(Level.WARNING, "cloud check unavailable", t);
			}
		}
		return stat;
	}
}
