package com.solvato.main.debug;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.Tlhelp32;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Liest die im SolvaTo-Prozess geladenen Native-Module (DLLs) aus - nur unter Windows,
 * per JNA (Kernel32).
 */
public final class NativeModuleSnapshot {

    /**
     * Ein geladenes Modul - Basisadresse und Groesse im SolvaTo-Adressraum.
     */
    public record Module(long base, long size, String path) {
    }

    private NativeModuleSnapshot() {
    }

    /**
     * Case-insensitive prefix test. A missing os.name gives "" and therefore false.
     */
    public static boolean isSupported() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    /**
     * Liefert die geladenen Module mit ihren Adressbereichen (Basisadresse + Groesse),
     * sortiert nach Basisadresse. Leere Liste auf nicht-Windows-Betriebssystemen.
     */
    public static List<Module> listLoadedModules() {
        final List<Module> modules = new ArrayList<>();
        if (!isSupported()) {
            return modules;
        }
        // Enumerates the modules of this process through the Toolhelp snapshot of its own PID.
        for (final Tlhelp32.MODULEENTRY32W entry : Kernel32Util.getModules(Kernel32.INSTANCE.GetCurrentProcessId())) {
            // The base address is converted to a number so it can be sorted and printed.
            modules.add(new Module(Pointer.nativeValue(entry.modBaseAddr), entry.modBaseSize.longValue(), entry.szExePath()));
        }
        modules.sort(Comparator.comparingLong(Module::base));
        return modules;
    }

    /**
     * Rendert die Liste als Text: Anfangs- und Endadresse in festen Spalten, dann der Pfad.
     */
    public static String format(final List<Module> modules, final long pid, final String reason, final Instant time) {
        final StringBuilder sb = new StringBuilder();
        sb.append("# SolvaTo native modules - pid ").append(pid).append(", ").append(time).append(", ").append(reason).append('\n');
        sb.append("# ").append(modules.size()).append(" modules\n");
        for (final Module module : modules) {
            // The end is base + size, the first byte after the module. Example: base 0x10000000
            // and size 0x5000 print "0x0000000010000000 - 0x0000000010005000".
            sb.append(String.format("0x%016x - 0x%016x \t%s", module.base(), module.base() + module.size(), module.path())).append('\n');
        }
        return sb.toString();
    }

    /**
     * Liste holen und formatieren; {@code null} auf nicht-Windows-Betriebssystemen.
     */
    public static String describeLoadedModules(final long pid, final String reason) {
        // Checked here as well so that null, not an empty listing, signals an unsupported OS.
        if (!isSupported()) {
            return null;
        }
        return format(listLoadedModules(), pid, reason, Instant.now());
    }
}
