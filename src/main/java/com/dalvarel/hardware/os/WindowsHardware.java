/*
 * Runs wmic and returns the first trimmed output line that is neither blank nor the SerialNumber
 * column header. A failure prints a stack trace and gives null.
 */
package com.dalvarel.hardware.os;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the BIOS serial number with wmic; null when it can't be read.
 */
public class WindowsHardware {

    public static String getSerialNumber() {
        try {
            // Error output is merged into the same stream, so the loop below reads it as well.
            Process process = new ProcessBuilder("wmic", "bios", "get", "serialnumber").redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.equalsIgnoreCase("SerialNumber")) {
                        return line;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
