/*
 * Returns the trimmed text of the DMI product_serial file, decoded in the platform charset. Any
 * failure, such as a missing file or denied access, gives null.
 */
package com.dalvarel.hardware.os;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads the product serial number that the DMI table holds; null when it can't be read.
 */
public class LinuxHardware {

    public static String getSerialNumber() {
        try {
            return new String(Files.readAllBytes(Paths.get("/sys/class/dmi/id/product_serial"))).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
