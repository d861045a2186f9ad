/*
 * Runs ioreg and returns the text after the last quote on the first line that names
 * IOPlatformSerialNumber. Any failure prints a stack trace and gives null, as does output without
 * such a line.
 */
package com.dalvarel.hardware.os;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads IOPlatformSerialNumber from the I/O registry; null when it can't be read.
 */
public class MacHardware {

    public static String getSerialNumber() {
        try {
            Process process = new ProcessBuilder("ioreg", "-rd1", "-c", "IOPlatformExpertDevice").redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("IOPlatformSerialNumber")) {
                        String[] parts = line.split("\"");
                        // For a line like "IOPlatformSerialNumber" = "ABC", the split gives "",
                        // the key, " = " and "ABC"; trailing empty parts are dropped, so the last
                        // part is ABC.
                        return parts[parts.length - 1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
