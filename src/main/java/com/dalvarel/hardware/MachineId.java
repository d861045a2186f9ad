package com.dalvarel.hardware;

import com.dalvarel.hardware.os.LinuxHardware;
import com.dalvarel.hardware.os.MacHardware;
import com.dalvarel.hardware.os.WindowsHardware;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.SystemUtils;

import oshi.SystemInfo;
import oshi.hardware.ComputerSystem;
import oshi.hardware.HardwareAbstractionLayer;

/**
 * Derives a machine identifier from the hardware serial number, so the same machine gives the same
 * value on each call.
 */
public class MachineId {

    /**
     * Fallback serial method, if Oshi does not work on some special Hardware
     *
     * @return Serial number
     */
    private static final String fallbackSerial() {
        // Only the first matching branch runs; when none matches, the serial is null.
        if (SystemUtils.IS_OS_WINDOWS) {
            return WindowsHardware.getSerialNumber();
        } else if (SystemUtils.IS_OS_LINUX) {
            return LinuxHardware.getSerialNumber();
        } else if (SystemUtils.IS_OS_MAC) {
            return MacHardware.getSerialNumber();
        } else {
            return null;
        }
    }

    /**
     * Utilize Oshi library to ascertain the Serial Number of the System
     *
     * @return System serial number
     */
    private static final String readHardwareSerial() {
        SystemInfo systemInfo = new SystemInfo();
        // Each layer of the Oshi chain is checked, and the fallback runs only when a layer is
        // missing. A null or empty serial from Oshi itself is returned as it is.
        if (systemInfo != null) {
            HardwareAbstractionLayer hw = systemInfo.getHardware();
            if (hw != null) {
                ComputerSystem cs = hw.getComputerSystem();
                if (cs != null) {
                    return cs.getSerialNumber();
                }
            }
        }
        return fallbackSerial();
    }

    /**
     * System machine-ID
     * <p>
     * Hardware serial number hashed with the MD5 hash function
     *
     * @return MD5 hash code
     */
    public static final String computeMachineId() {
        String hardwareNr = readHardwareSerial();
        // The serial may be null here when neither Oshi nor a fallback branch supplies one.
        String md5Value = DigestUtils.md5Hex(hardwareNr);
        return md5Value;
    }
}
