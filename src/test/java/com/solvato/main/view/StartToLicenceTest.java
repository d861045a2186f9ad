/*
 * Starts the program through Start.main in a separate JVM whose home and preferences root are a
 * temp folder. Its combined output goes to out.txt. The test polls the log until the main thread's
 * unhandled exception appears, the process dies, or 60 seconds pass. It then checks the order of
 * log lines, that the data folders exist, that no key file was written, and that the process is
 * still alive. The process is destroyed in finally.
 */
package com.solvato.main.view;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program started from Start.main in a process of its own, with a fresh home: settings folder,
 * logging with the crash check's summary, then the licence, where the demo key it installs is in
 * no file: the start's thread ends there, no key is made and the start goes no further (the
 * engine is never started).
 */
class StartToLicenceTest {

    @Test
    void theStartStopsAtTheLicence(@TempDir Path home) throws Exception {
        Path out = home.resolve("out.txt");
        // Reuses this JVM's java binary, class path and library path. user.home and
        // java.util.prefs.userRoot point into the temp folder, so the start sees fresh settings.
        Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Duser.home=" + home,
                "-Djava.util.prefs.userRoot=" + home, "-Djava.library.path=" + System.getProperty("java.library.path"),
                "--add-exports", "java.desktop/sun.java2d=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
                Start.class.getName()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        // The program's data and log folders are expected under SolvaTo6 in the given home.
        Path data = home.resolve("SolvaTo6").resolve("data");
        Path log = home.resolve("SolvaTo6").resolve("logfiles").resolve("log.txt");
        try {
            String stopped = "Unhandled Exception in Thread [main]";
            // Waits until the log holds the stop line, the process dies, or 60 seconds pass,
            // checking every 200 ms.
            long end = System.currentTimeMillis() + 60_000;
            while (!(Files.exists(log) && Files.readString(log).contains(stopped)) && start.isAlive()
                    && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            // If no log was ever written, reading it throws and fails the test.
            String logText = Files.readString(log);
            int crashCheck = logText.indexOf("Crash detection: previous sessions ended cleanly");
            int keyInstall = logText.indexOf("app launcher file is null");
            // The crash summary must come before the key-install message, and that before the stop
            // line. A missing line gives -1 and fails the check.
            assertTrue(crashCheck >= 0 && crashCheck < keyInstall && keyInstall < logText.indexOf(stopped));
            assertFalse(logText.contains("Init AudioEngine"));
            assertTrue(Files.isDirectory(data.resolve("filearchive")));
            // A licence key would be a file named "solvato.<something>" anywhere under the home
            // folder.
            try (var files = Files.walk(home)) {
                assertFalse(files.anyMatch(f -> f.getFileName().toString().startsWith("solvato.")), "a licence key was made");
            }
            // Only the main thread has stopped. The process is expected to stay up, and its output
            // is shown if it does not.
            assertTrue(start.isAlive(), "the start exited: " + Files.readString(out));
        } finally {
            // destroy and a 10-second wait in finally leave no child process running after the
            // test.
            start.destroy();
            start.waitFor(10, TimeUnit.SECONDS);
        }
    }
}
