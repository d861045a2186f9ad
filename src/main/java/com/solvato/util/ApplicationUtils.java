package com.solvato.util;

import com.solvato.main.view.SolvaTo6;

import java.io.File;
import java.net.URISyntaxException;
import java.util.logging.Logger;

/**
 * Utility class for application-related operations.
 */
public class ApplicationUtils {

    private static final Logger logger = Logger.getLogger(ApplicationUtils.class.getName());
    
    // Windows executable name
    private static final String WINDOWS_APP_EXE = "SolvaTo.exe";
    
    // System property holding the absolute path of the launcher executable.
    private static final String LAUNCHER_FILE_PROPERTY = "app.launcher.file";
    
    private ApplicationUtils() {
        // Private constructor to prevent instantiation
    }
    
    /**
     * Gets the application start path (executable file depending on OS).
     * 
     * The start path is platform-specific:
     * <ul>
     *   <li><b>Windows:</b> {@code SolvaTo.exe}</li>
     *   <li><b>macOS:</b> the {@code .app} bundle</li>
     * </ul>
     * 
     * If determination fails, {@code null} is returned and a log entry is created.
     * 
     * @return Path to the application executable, or {@code null} if not determinable
     */
    public static File getApplicationStartPath() {
        // Alias of getApplicationExecutableFile, with the same null contract.
        return getApplicationExecutableFile();
    }
    
    /**
     * Checks if the launch is from the IDE (for development).
     * 
     * @return {@code true} if started from IDE, {@code false} if started from compiled JAR
     */
    public static boolean isIDELaunch() {
        // Any failure, such as a null code source or a bad URI, counts as a packaged launch.
        try {
            File appFile = getApplicationFile();
            String appPath = appFile.getAbsolutePath();
            
            // Normalize path for comparison (Windows and Unix)
            String normalizedPath = appPath.toLowerCase().replace('\\', '/');
            
            // IDE patterns: classes directory, main directory
            if (normalizedPath.contains("/main") || 
                normalizedPath.contains("/classes")) {
                return true;
            }
            
            return false;
        } catch (Exception e) {
            logger.fine("IDE detection failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Gets the application executable file depending on the operating system.
     * 
     * @return Path to the executable file, or {@code null} if not determinable
     */
    public static File getApplicationExecutableFile() {
        try {
            File appFile = getApplicationFile();
            
            // Every platform other than macOS, Linux included, takes the Windows lookup.
            if (HC_OS.isMacOSX()) {
                return getMacApplicationStartPath(appFile);
            } else {
                return getWindowsApplicationStartPath(appFile);
            }
        } catch (Exception e) {
            logger.severe("Error determining application start path: " + e.getMessage());
            return null;
        }
    }
    
    private static File getApplicationFile() throws URISyntaxException {
        // Code source of SolvaTo6: the jar when packaged, the classes directory otherwise.
        // toURI decodes escapes such as %20 that getPath would keep.
        return new File(SolvaTo6.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsoluteFile();
    }
    
    /**
     * macOS: the application start path is the {@code .app} bundle, i.e. the
     * {@code *.app} directory wrapping the running program class.
     * Null on IDE launch or when no bundle is reachable.
     */
    private static File getMacApplicationStartPath(File appFile) {

        // isIDELaunch resolves the application file again on its own.
        if (isIDELaunch()) {
            logger.warning("Detected IDE launch - restart not possible");
            return null;
        }

        File appStart = appFile;
        // Checks appFile itself first, then each parent, and the suffix check is case-sensitive.
        // /Applications/SolvaTo.app/Contents/Java/um.jar yields /Applications/SolvaTo.app.
        while (appStart != null && !appStart.getName().endsWith(".app")) {
            appStart = appStart.getParentFile();
        }

        if (appStart != null) {
            logger.info("MacOS AppPath (bundle): " + appStart.getAbsolutePath());
        } else {
            logger.warning("MacOS AppPath: not determinable - no .app bundle above the program class");
        }

        return appStart;
    }
    
    /**
     * Windows: the application start path is the launcher exe, not the JVM.
     * Sources, in this order:
     * <ol>
     *   <li>The command of the current process ({@code ProcessHandle}).</li>
     *   <li>The {@code app.launcher.file} system property.</li>
     *   <li>Scanning the parent directories of the application file for
     *       {@code SolvaTo.exe}.</li>
     * </ol>
     * Java launchers ({@code java.exe}/{@code javaw.exe}) are never accepted.
     *
     * @return Path to the launcher exe, or {@code null} if not determinable
     */
    private static File getWindowsApplicationStartPath(File appFile) {

        String source = "ProcessHandle";
        // The order matters. Under java.exe or javaw.exe the process command is rejected, so the
        // property and then the directory scan are tried.
        File exe = getExecutableFromProcessHandle();
        if (exe == null) {
            source = LAUNCHER_FILE_PROPERTY;
            exe = getExecutableFromLauncherProperty();
        }
        if (exe == null) {
            source = "directory scan";
            exe = searchWindowsExecutable(appFile);
        }

        if (exe != null) {
            logger.info("Windows EXE Path (" + source + "): " + exe.getAbsolutePath());
        } else {
            logger.warning("Windows EXE Path: not determinable - neither ProcessHandle, "
                    + LAUNCHER_FILE_PROPERTY + " nor directory scan returned " + WINDOWS_APP_EXE);
        }
        return exe;
    }

    /**
     * Reads the executable of the running process
     * ({@code ProcessHandle.current().info().command()}).
     *
     * @return a valid executable, or {@code null}
     */
    private static File getExecutableFromProcessHandle() {
        // command() is empty when the platform does not report it, which also yields null.
        return ProcessHandle.current().info().command().map(File::new)
                .filter(ApplicationUtils::isAcceptableExecutable).orElse(null);
    }

    /**
     * Reads the launch target from the {@code app.launcher.file} system property.
     *
     * @return a valid executable, or {@code null}
     */
    private static File getExecutableFromLauncherProperty() {
        String launcherFile = System.getProperty(LAUNCHER_FILE_PROPERTY);
        // A blank value is treated as unset.
        if (launcherFile == null || launcherFile.isBlank()) {
            return null;
        }
        File exe = new File(launcherFile).getAbsoluteFile();
        return isAcceptableExecutable(exe) ? exe : null;
    }

    /**
     * Searches {@code SolvaTo.exe} upwards, starting at the directory of the
     * application file and walking its parent directories.
     *
     * @return path to {@code SolvaTo.exe}, or {@code null}
     */
    private static File searchWindowsExecutable(File appFile) {
        File currentDir = appFile == null ? null : appFile.getParentFile();
        while (currentDir != null) {
            File exe = findWindowsExecutable(currentDir);
            if (exe != null) {
                return exe;
            }
            currentDir = currentDir.getParentFile();
        }
        return null;
    }

    /**
     * Looks for the exe name case-insensitively in one folder.
     */
    private static File findWindowsExecutable(File directory) {
        // listFiles returns null for an unreadable path or a non-directory.
        File[] matches = directory.listFiles((dir, name) ->
                name.equalsIgnoreCase(WINDOWS_APP_EXE));
        // Only the first match is tested, and listFiles gives no order.
        if (matches != null && matches.length > 0 && isAcceptableExecutable(matches[0])) {
            return matches[0];
        }
        return null;
    }

    /**
     * Any existing {@code .exe} file except a java launcher
     * ({@code java.exe}/{@code javaw.exe}); the name check is not case-sensitive.
     */
    private static boolean isAcceptableExecutable(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String name = file.getName().toLowerCase();
        // The file must exist as a regular file. "JAVAW.EXE" is rejected and "SolvaTo.EXE"
        // accepted.
        return name.endsWith(".exe") && !name.equals("java.exe") && !name.equals("javaw.exe");
    }
}
