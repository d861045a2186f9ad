package com.solvato.main.debug;

import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.d;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Detects how previous SolvaTo sessions ended by combining two evidence streams:
 * <ol>
 * <li><b>JVM crashes</b>: the HotSpot VM writes {@code hs_err_pid<pid>.log} when it dies.</li>
 * <li><b>Native/OS-level crashes</b>: no hs_err file is written, but macOS writes a crash report into
 * {@code ~/Library/Logs/DiagnosticReports}, which is collected at startup if it belongs to one of the previous
 * processes.</li>
 * </ol>
 * <p>
 * The detection mechanism is a "session lock": every running instance writes a marker file containing its
 * pid and process start time ({@value #MARKER_PREFIX}&lt;pid&gt;{@value #MARKER_SUFFIX}). The marker is deleted
 * during a clean exit (normal shutdown or a JVM shutdown hook). At the next startup, every surviving marker whose
 * process is dead (or — identified by process start time — is another process that reused the pid) belongs to a
 * crashed or force-killed session and triggers the collection of crash artifacts into a dedicated folder below the
 * crash directory ({@code crash-<yyyyMMdd-HHmmss>-pid<pid>/}).
 */
public final class CrashDetector {

    private static final Logger logger = Logger.getLogger(CrashDetector.class.getName());

    /** Name of the directory below SolvaTo's data directory that holds markers and collected crash folders. */
    public static final String CRASH_DIRECTORY_NAME = "crashes";

    /** Prefix of session marker files, followed by the pid of the owning process. */
    public static final String MARKER_PREFIX = "session-";
    /** Suffix of session marker files. */
    public static final String MARKER_SUFFIX = ".running";
    /** Prefix of collected crash folders. */
    public static final String CRASH_FOLDER_PREFIX = "crash-";
    /** Name of the metadata file inside a collected crash folder. */
    public static final String CRASH_PROPERTIES = "crash.properties";

    /** At most this many crash folders are kept; older ones are deleted at startup. */
    public static final int MAX_KEPT_CRASHES = 20;

    /** Only the contents of this many of the newest crash folders are added to a support report. */
    static final int MAX_SUPPORT_CRASHES = 3;
    /** Maximum number of characters added per file to a support report. */
    static final int MAX_SUPPORT_FILE_BYTES = 512 * 1024;
    /** Limit for the tail of the session log in a support report. */
    static final int MAX_SUPPORT_LOG_TAIL_BYTES = 256 * 1024;
    /** Upper bound for the size of a complete support report. */
    static final int MAX_SUPPORT_REPORT_BYTES = 1536 * 1024;
    /** Crash reports older than this are ignored as leftovers from long ago. */
    static final long MAX_REPORT_AGE_MILLIS = 30L * 24L * 60L * 60L * 1000L;

    /**
     * The same tolerance is used to match process start times and to accept hs_err timestamps
     * shortly before a session start.
     */
    private static final long PROCESS_START_TOLERANCE_MILLIS = 2000;

    private static final Pattern HS_ERR_PATTERN = Pattern.compile("hs_err_pid(\\d+)\\.log");

    /**
     * Folder names use the local time zone of this machine.
     */
    private static final DateTimeFormatter FOLDER_TIME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss").withZone(ZoneId.systemDefault());

    /**
     * This field is guarded by the lock of getInstance.
     */
    private static CrashDetector instance;

    /** How a previous session ended badly. */
    public enum CrashType {
        /** The JVM itself crashed and wrote an hs_err file. */
        JVM_CRASH,
        /** No JVM report, but an OS/native crash report exists. */
        NATIVE_CRASH,
        /** Only the session marker remains: SIGKILL, power loss or a hard freeze. */
        UNEXPECTED_EXIT
    }

    /** A crash detected at startup. */
    public record DetectedCrash(CrashType type, long pid, Instant sessionStart, Instant lastActivity, String appVersion, Path folder, List<String> collectedFiles) {
    }

    private final Path crashDirectory;
    private final Path logFile;
    private final List<Path> hsErrSearchDirectories;
    private final List<Path> osReportDirectories;
    private final long ownPid;
    private final Instant ownProcessStart;
    private final Supplier<String> appVersion;

    private final List<DetectedCrash> crashesDetectedAtStartup = new ArrayList<>();
    /**
     * This field is guarded by the monitor of onStartup.
     */
    private boolean started;
    private volatile boolean cleanExitMarked;

    public CrashDetector(Path crashDirectory, Path logFile, List<Path> hsErrSearchDirectories, List<Path> osReportDirectories,
                  long ownPid, Instant ownProcessStart, Supplier<String> appVersion) {
        this.crashDirectory = crashDirectory;
        this.logFile = logFile;
        this.hsErrSearchDirectories = distinct(hsErrSearchDirectories);
        this.osReportDirectories = distinct(osReportDirectories);
        this.ownPid = ownPid;
        this.ownProcessStart = ownProcessStart;
        this.appVersion = appVersion;
    }

    /**
     * Detector singleton whose paths are derived from {@link SystemPreferences} and from the current process
     * (user directory, temp directory, home directory and, outside Windows, /tmp are searched for hs_err files;
     * on macOS the DiagnosticReports directory is searched for OS crash reports).
     */
    public static synchronized CrashDetector getInstance() {
        if (instance == null) {
            instance = createForThisProcess();
        }
        return instance;
    }

    private static CrashDetector createForThisProcess() {
        SystemPreferences prefs = SystemPreferences.getInstance();
        Path crashDirectory = prefs.getUMDataDirectory().toPath().resolve(CRASH_DIRECTORY_NAME);
        Path logFile = Paths.get(prefs.getLogfilesDirectory(), "log.txt");

        List<Path> hsErrDirs;
		// The crash directory is added last, so hs_err files written there directly are found too.
		addIfSet(hsErrDirs = new ArrayList<>(), System.getProperty("user.dir"));
        addIfSet(hsErrDirs, System.getProperty("java.io.tmpdir"));
        addIfSet(hsErrDirs, System.getProperty("user.home"));
        if (!isWindows()) {
            hsErrDirs.add(Paths.get("/tmp"));
        }
        hsErrDirs.add(crashDirectory);

        List<Path> osReportDirs = new ArrayList<>();
        String home = System.getProperty("user.home");
        if (isMac() && home != null) {
            Path reports = Paths.get(home, "Library", "Logs", "DiagnosticReports");
            osReportDirs.add(reports);
            // The Retired subfolder of DiagnosticReports is searched as well.
            osReportDirs.add(reports.resolve("Retired"));
        }

        ProcessHandle self = ProcessHandle.current();
        return new CrashDetector(crashDirectory, logFile, hsErrDirs, osReportDirs,
                self.pid(), self.info().startInstant().orElse(Instant.now()),
                CrashDetector::readAppVersion);
    }

    /**
     * Must be called once at the beginning of the application startup. It evaluates the session markers of
     * previous runs, collects crash artifacts, removes old crash folders and writes the marker of this session.
     * <p>
     * Never throws; problems are logged and swallowed so that the startup is not affected.
     *
     * @return the crashes found for previous sessions
     */
    public synchronized List<DetectedCrash> onStartup() {
        // Repeated calls return the first result without scanning again.
        if (started) {
            return getCrashesDetectedAtStartup();
        }
        started = true;
        try {
            Files.createDirectories(crashDirectory);
            // Markers must be evaluated before this session writes its own marker in step 185.
            // Otherwise our own marker would be judged as a crash, because isSameProcessAlive
            // never treats ownPid as alive.
            detectFromSessionMarkers();
            // This runs after marker evaluation, so hs_err files already moved into a crash folder
            // there are gone from the search directories, and copied ones are caught by
            // isAlreadyCollected.
            detectOrphanHsErrFiles();
            // Pruning runs after collection, so folders created in this startup count toward
            // MAX_KEPT_CRASHES.
            removeOldCrashFolders();
            writeOwnMarker();
            // The hook is registered only after the marker exists. If any earlier step throws, no
            // hook is added and no marker is written for this session.
            Runtime.getRuntime().addShutdownHook(new Thread(this::markCleanExit, "CrashDetector-cleanExit"));
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Crash detection failed", t);
        }
        for (DetectedCrash crash : crashesDetectedAtStartup) {
            logger.warning(describe(crash));
        }
        return getCrashesDetectedAtStartup();
    }

    /**
     * Marks the current session as cleanly exited by deleting its marker. Called on the normal exit path and by a
     * JVM shutdown hook (only reached when the JVM is not killed). Safe to call multiple times.
     */
    public void markCleanExit() {
        // The flag is checked and then set without a lock, so two concurrent callers may both
        // delete. deleteIfExists tolerates that.
        if (cleanExitMarked) {
            return;
        }
        cleanExitMarked = true;
        try {
            Files.deleteIfExists(markerFile(ownPid));
        } catch (Throwable t) {
            // must not propagate out of a shutdown hook
        }
    }

    /**
     * @return the crashes found during {@link #onStartup()}
     */
    public List<DetectedCrash> getCrashesDetectedAtStartup() {
        // The list is an unmodifiable view of the live list, not a snapshot.
        return Collections.unmodifiableList(crashesDetectedAtStartup);
    }

    /**
     * @return the directory that contains the session markers and the collected crash folders
     */
    public Path getCrashDirectory() {
        return crashDirectory;
    }

    /**
     * Builds a support report text from the contents of the newest collected crash folders, with size limits per
     * file and for the whole report. Returns an empty string when no crashes were collected.
     */
    public String buildSupportReport() {
		List<Path> folders;
        var report = new StringBuilder();

		(folders = new ArrayList<>(listFiles(crashDirectory, CRASH_FOLDER_PREFIX + "*"))).removeIf(p -> !Files.isDirectory(p));

        // Folder names are "crash-" plus a fixed-width timestamp, so reverse lexicographic order
        // puts the newest first. Within the same second, names order by pid text, not by pid
        // value.
        folders.sort(Collections.reverseOrder()); // folder names start with a timestamp, newest first

        int used = 0;
        for (Path folder : folders.subList(0, Math.min(folders.size(), MAX_SUPPORT_CRASHES))) {
            report.append("\n\n========== ").append(folder.getFileName()).append(" ==========\n");
            for (Path file : sortedByName(listFiles(folder, "*"))) {
                boolean properties = file.getFileName().toString().equals(CRASH_PROPERTIES);
                // crash.properties is always added, even after the budget is spent. Every other
                // file is skipped once used reaches MAX_SUPPORT_REPORT_BYTES.
                if (!properties && used >= MAX_SUPPORT_REPORT_BYTES) {
                    continue;
                }
                boolean sessionLog = file.getFileName().toString().equals("log.txt");
                // Other files are capped by the remaining budget. For example, with used =
                // 1,400,000, log.txt gets min(262144, 1572864 - 1400000) = 172864.
                int limit = properties ? MAX_SUPPORT_REPORT_BYTES : Math.min(sessionLog ? MAX_SUPPORT_LOG_TAIL_BYTES : MAX_SUPPORT_FILE_BYTES, MAX_SUPPORT_REPORT_BYTES - used);
                try {
                    // Truncation is judged from the file size on disk compared with the limit.
                    boolean truncated = Files.size(file) > limit;
                    // The log keeps its tail, which holds the lines just before the crash. Every
                    // other file keeps its head.
                    String content = sessionLog ? readTail(file, limit) : readHead(file, limit);
                    used += content.length();
                    report.append("\n--- ").append(file.getFileName());
                    if (sessionLog) {
                        report.append(" (Sitzung vor dem Absturz)");
                    }
                    report.append(" ---\n");
                    if (sessionLog && truncated) {
                        report.append("[... Anfang gekuerzt, vollstaendig in ").append(file).append("]\n");
                    }
                    report.append(content);
                    if (!sessionLog && truncated) {
                        report.append("\n[... gekuerzt, vollstaendig in ").append(file).append("]\n");
                    }
                } catch (IOException e) {
                    logger.log(Level.FINE, "Crash detection: could not read " + file, e);
                }
            }
        }
        return report.toString();
    }

    private static List<Path> sortedByName(List<Path> paths) {
    	List<Path> sorted;
        (sorted = new ArrayList<>(paths)).sort(Path::compareTo);
        return sorted;
    }

    /**
     * Logs a short, human readable summary of the crashes of previous sessions. Does nothing for clean sessions
     * beyond a single info line.
     */
    public void logSummary(Logger target) {
        // The list is read without synchronization. It is only meaningful after onStartup has
        // returned.
        if (crashesDetectedAtStartup.isEmpty()) {
            target.info("Crash detection: previous sessions ended cleanly");
            return;
        }
        target.warning("Crash detection: " + crashesDetectedAtStartup.size() + " crashed session(s) detected");
        for (DetectedCrash crash : crashesDetectedAtStartup) {
            target.warning(describe(crash));
        }
    }

    static String describe(DetectedCrash crash) {
        return "Crash detected: " + crash.type()
                + ", pid " + crash.pid()
                + (crash.sessionStart() != null ? ", session started " + crash.sessionStart() : "")
                + (crash.lastActivity() != null ? ", last activity " + crash.lastActivity() : "")
                + (crash.appVersion() != null ? ", version " + crash.appVersion() : "")
                + ", files " + crash.collectedFiles() + " -> " + crash.folder();
    }

    // ------------------------------------------------------------------------------------------
    // JVM crash detection via session markers
    // ------------------------------------------------------------------------------------------

    private void detectFromSessionMarkers() throws IOException {
        for (Path marker : listFiles(crashDirectory, MARKER_PREFIX + "*" + MARKER_SUFFIX)) {
            try {
                Properties session;
                long pid;
                // The pid comes from the marker's "pid" property, falling back to the number in
                // the file name. A marker with neither, such as "session-x.running", yields -1 and
                // is deleted because it cannot be evaluated.
                if ((pid = parseLong((session = readProperties(marker)).getProperty("pid"), pidFromMarkerName(marker))) <= 0) {
                    Files.deleteIfExists(marker);
                    continue;
                }
                Instant processStart = parseInstant(session.getProperty("processStart"));
                if (isSameProcessAlive(pid, processStart)) {
                    continue; // another running instance owns this marker
                }
                // The crash is collected before the marker is deleted. collectCrash uses the
                // marker's modification time as last activity, and if it throws, the marker
                // survives and is retried at the next startup.
                collectCrash(pid, session, marker);
                Files.deleteIfExists(marker);
            } catch (Exception e) {
                logger.log(Level.WARNING, "Crash detection: could not evaluate " + marker, e);
            }
        }
    }

    /**
     * Collects recent SolvaTo hs_err files (crash logs written by the JVM) of dead processes that are not yet
     * part of a crash folder, independent of session markers.
     */
    private void detectOrphanHsErrFiles() {
        long oldestAccepted = System.currentTimeMillis() - MAX_REPORT_AGE_MILLIS;
        for (Path directory : hsErrSearchDirectories) {
            for (Path hsErr : listFiles(directory, "hs_err_pid*.log")) {
                try {
                    Matcher m;
                    long pid;
                    if (!(m = HS_ERR_PATTERN.matcher(hsErr.getFileName().toString())).matches()) {
                        continue;
                    }
                    if (Files.getLastModifiedTime(hsErr).toMillis() < oldestAccepted) {
                        continue;
                    }
                    // A pid that ProcessHandle cannot resolve counts as dead.
                    if ((pid = Long.parseLong(m.group(1))) == ownPid
                            || ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false)) {
                        continue; // own or still running process
                    }
                    // The content check reads the whole file and is case-insensitive. A match by
                    // file name in any crash folder counts as already collected.
                    if (!isSolvaToHsErr(hsErr) || isAlreadyCollected(hsErr)) {
                        continue;
                    }
                    // Without a marker there is no session start. sessionStartMillis becomes 0, so
                    // every hs_err file of this pid is accepted, OS reports are limited only by
                    // MAX_REPORT_AGE_MILLIS, and the session log is never attached.
                    collectCrash(pid, new Properties(), null);
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Crash detection: could not evaluate " + hsErr, e);
                }
            }
        }
    }

    /**
     * Moves/copies all artifacts belonging to one crashed session into a fresh crash folder and writes its metadata.
     */
    private void collectCrash(long pid, Properties session, Path marker) throws IOException {
        Instant sessionStart;
        long sessionStartMillis = (sessionStart = parseInstant(session.getProperty("sessionStart"))) != null ? sessionStart.toEpochMilli() : 0;

        List<Path> hsErrFiles = findHsErrFiles(pid, sessionStartMillis);
        List<Path> osReports = findOsReports(pid, sessionStartMillis);

        // Session log is only attached for marker-based detection and when it was modified during the crashed session.
        boolean withLog = marker != null && isLogOfSession(sessionStartMillis);

        Instant lastActivity = latestModification(hsErrFiles, osReports, withLog ? logFile : null, marker);
        Path folder;
        Files.createDirectories(folder = uniqueFolder(CRASH_FOLDER_PREFIX + FOLDER_TIME.format(lastActivity) + "-pid" + pid));

        List<String> collected = new ArrayList<>();
        for (Path hsErr : hsErrFiles) {
            // hs_err files are moved rather than copied, so later orphan scans no longer find them
            // in the search directories. OS reports stay where the system keeps them and are only
            // copied.
            moveOrCopy(hsErr, folder.resolve(hsErr.getFileName()));
            collected.add(hsErr.getFileName().toString());
        }
        for (Path report : osReports) {
            Files.copy(report, folder.resolve(report.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            collected.add(report.getFileName().toString());
        }
        if (withLog) {
            Files.copy(logFile, folder.resolve(logFile.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            collected.add(logFile.getFileName().toString());
        }

        // Precedence is hs_err first, then an OS report, then the marker alone. A session with
        // both kinds of report counts as JVM_CRASH.
        CrashType type = !hsErrFiles.isEmpty() ? CrashType.JVM_CRASH
                : !osReports.isEmpty() ? CrashType.NATIVE_CRASH
                : CrashType.UNEXPECTED_EXIT;

        Properties info = new Properties();
        for (String key : session.stringPropertyNames()) {
            // The "session." prefix keeps the marker's keys, such as pid and appVersion, apart
            // from the detector's own keys written below.
            info.setProperty("session." + key, session.getProperty(key));
        }
        info.setProperty("type", type.name());
        info.setProperty("pid", String.valueOf(pid));
        info.setProperty("lastActivity", lastActivity.toString());
        info.setProperty("detectedAt", Instant.now().toString());
        info.setProperty("detectedByPid", String.valueOf(ownPid));
        // String.valueOf stores the text "null" when readAppVersion fails.
        info.setProperty("detectedByVersion", String.valueOf(appVersion.get()));
        info.setProperty("files", String.join(",", collected));
        writeProperties(folder.resolve(CRASH_PROPERTIES), info, "SolvaTo crash detection - " + type);

        crashesDetectedAtStartup.add(new DetectedCrash(type, pid, sessionStart, lastActivity, session.getProperty("appVersion"),
                folder, Collections.unmodifiableList(collected)));
    }

    private List<Path> findHsErrFiles(long pid, long sessionStartMillis) {
        List<Path> found = new ArrayList<>();
        for (Path directory : hsErrSearchDirectories) {
            Path candidate = directory.resolve("hs_err_pid" + pid + ".log");
            try {
                if (Files.isRegularFile(candidate)
                        && Files.getLastModifiedTime(candidate).toMillis() >= sessionStartMillis - PROCESS_START_TOLERANCE_MILLIS) {
                    found.add(candidate);
                }
            } catch (IOException e) {
                logger.log(Level.FINE, "Crash detection: could not read " + candidate, e);
            }
        }
        return found;
    }

    static boolean isSolvaToHsErr(Path hsErr) {
        try {
            String s;
            return (s = new String(Files.readAllBytes(hsErr), StandardCharsets.UTF_8).toLowerCase()).contains("solvato");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return whether this hs_err file has already been collected into a crash folder
     */
    private boolean isAlreadyCollected(Path hsErr) {
        for (Path folder : listFiles(crashDirectory, CRASH_FOLDER_PREFIX + "*")) {
            if (Files.isRegularFile(folder.resolve(hsErr.getFileName()))) {
                return true;
            }
        }
        return false;
    }

    private List<Path> findOsReports(long pid, long sessionStartMillis) {
        List<Path> found = new ArrayList<>();
        // The report must be no older than the session start and no older than 30 days. Whichever
        // bound is later wins.
        long notBefore = Math.max(sessionStartMillis, System.currentTimeMillis() - MAX_REPORT_AGE_MILLIS);
        // The pattern matches JSON like "pid" : 1234. The \b stops pid 123 from matching 1234.
        // Only the first 64 KiB of each report are searched.
        Pattern pidPattern = Pattern.compile("\"pid\"\\s*:\\s*" + pid + "\\b");
        for (Path directory : osReportDirectories) {
            for (Path report : listFiles(directory, "*.ips")) {
                try {
                    if (Files.getLastModifiedTime(report).toMillis() < notBefore) {
                        continue;
                    }
                    if (pidPattern.matcher(readHead(report, 64 * 1024)).find()) {
                        found.add(report);
                    }
                } catch (IOException e) {
                    logger.log(Level.FINE, "Crash detection: could not read " + report, e);
                }
            }
        }
        return found;
    }

    /**
     * The session log belongs to the crashed session when it was modified after that session started.
     */
    private boolean isLogOfSession(long sessionStartMillis) {
        try {
            // A log that was not modified since the crashed session started belongs to an earlier
            // run and is not attached.
            return Files.isRegularFile(logFile)
                    && Files.getLastModifiedTime(logFile).toMillis() >= sessionStartMillis;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return {@code true} when the marker belongs to another process that is still alive.
     */
    boolean isSameProcessAlive(long pid, Instant expectedProcessStart) {
        if (pid == ownPid) {
            return false; // our own pid is certainly not in a previous session
        }
        Optional<ProcessHandle> handle;
        if ((handle = ProcessHandle.of(pid)).isEmpty() || !handle.get().isAlive()) {
            return false;
        }
        // A marker whose processStart is missing or unparsable is trusted by pid alone.
        if (expectedProcessStart == null) {
            return true; // marker without process start time; the pid is the best information
        }
        // The pid may have been reused by an unrelated process; the start time decides.
        return handle.get().info().startInstant()
                .map(start -> Math.abs(start.toEpochMilli() - expectedProcessStart.toEpochMilli()) <= PROCESS_START_TOLERANCE_MILLIS)
                .orElse(true);
    }

    private void writeOwnMarker() throws IOException {
        Properties session;
        (session = new Properties()).setProperty("pid", String.valueOf(ownPid));
        session.setProperty("processStart", ownProcessStart.toString());
        session.setProperty("sessionStart", Instant.now().toString());
        session.setProperty("appVersion", String.valueOf(appVersion.get()));
        session.setProperty("os", System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
        session.setProperty("java", System.getProperty("java.vendor") + " " + System.getProperty("java.version") + " " + System.getProperty("java.vm.name"));
        session.setProperty("logFile", String.valueOf(logFile));
        Path marker;
        Path tmp;
        // The properties are written to a ".tmp" sibling and then moved atomically, so a
        // concurrent startup never reads a half-written marker.
        writeProperties(tmp = (marker = markerFile(ownPid)).resolveSibling(marker.getFileName() + ".tmp"), session,
                "SolvaTo session - deleted on clean exit");
        Files.move(tmp, marker, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private void removeOldCrashFolders() {
        List<Path> folders;
        (folders = new ArrayList<>(listFiles(crashDirectory, CRASH_FOLDER_PREFIX + "*"))).removeIf(p -> !Files.isDirectory(p));

        if (folders.size() <= MAX_KEPT_CRASHES) {
            return;
        }
        // Ascending order removes the oldest folders. With 23 folders, the first 3 are deleted and
        // 20 remain.
        folders.sort(Path::compareTo); // oldest first (timestamp in folder name)
        for (Path folder : folders.subList(0, folders.size() - MAX_KEPT_CRASHES)) {
            deleteRecursively(folder);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    public Path markerFile(long pid) {
        return crashDirectory.resolve(MARKER_PREFIX + pid + MARKER_SUFFIX);
    }

    private Path uniqueFolder(String name) {
        Path folder = crashDirectory.resolve(name);
        // two crashes of the (reused) pid within the same second
        for (int i = 2; Files.exists(folder); i++) {
            folder = crashDirectory.resolve(name + "-" + i);
        }
        return folder;
    }

    private static Instant latestModification(List<Path> hsErrFiles, List<Path> osReports, Path log, Path marker) {
        long latest = 0;
        List<Path> all;
        (all = new ArrayList<>(hsErrFiles)).addAll(osReports);
        if (log != null) {
            all.add(log);
        }
        if (marker != null) {
            all.add(marker);
        }
        for (Path path : all) {
            try {
                latest = Math.max(latest, Files.getLastModifiedTime(path).toMillis());
            } catch (IOException ignored) {
            }
        }
        // If no file's modification time could be read, the current time names the folder instead.
        return latest > 0 ? Instant.ofEpochMilli(latest) : Instant.now();
    }

    private static void moveOrCopy(Path source, Path target) throws IOException {
        try {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException moveFailed) { // e.g. different file system
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
            try {
                Files.deleteIfExists(source);
            } catch (IOException locked) {
                // the source stays in place; the copy has already been collected
            }
        }
    }

    private static List<Path> listFiles(Path dir, String glob) {
        List<Path> result = new ArrayList<>();
        if (dir == null || !Files.isDirectory(dir)) {
            return result;
        }
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, glob)) {
            for (Path p : stream) {
                result.add(p);
            }
        } catch (IOException e) {
            logger.log(Level.FINE, "Crash detection: could not list " + dir, e);
        }
        return result;
    }

    private static String readHead(Path file, int maxBytes) throws IOException {
    	try (InputStream in = Files.newInputStream(file)) {
            return new String(in.readNBytes(maxBytes), StandardCharsets.UTF_8);
        }
    }

    private static String readTail(Path file, int maxBytes) throws IOException {
        try (SeekableByteChannel channel = Files.newByteChannel(file)) {
            // For a 1,000,000-byte file and maxBytes 262144, reading starts at offset 737856.
            long start = Math.max(0, channel.size() - maxBytes);
            channel.position(start);
            var buffer = ByteBuffer.allocate((int) Math.min(maxBytes, channel.size()));
            // The loop reads until the buffer is full or read returns 0 or -1 at end of file.
            while (buffer.hasRemaining() && channel.read(buffer) > 0) {
            }
            String tail = new String(buffer.array(), 0, buffer.position(), StandardCharsets.UTF_8);
            // cut at the next line break to avoid starting in the middle of a character sequence / line
            int lineStart = start > 0 ? tail.indexOf('\n') + 1 : 0;
            return tail.substring(lineStart);
        }
    }

    private static Properties readProperties(Path file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    private static void writeProperties(Path file, Properties p, String comment) throws IOException {
        try (OutputStream out = Files.newOutputStream(file)) {
            p.store(out, comment);
        }
    }

    private static void deleteRecursively(Path path) {
        try (Stream<Path> walk = Files.walk(path)) {
            // Reverse path order deletes children before their parent directories. Failures of
            // File.delete are ignored.
            walk.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            logger.log(Level.FINE, "Crash detection: could not delete " + path, e);
        }
    }

    private static long pidFromMarkerName(Path marker) {
        String name;
        // The glob in detectFromSessionMarkers guarantees the prefix and suffix.
        // "session-42.running" gives "42", and "session-.running" gives "" and so -1.
        return parseLong((name = marker.getFileName().toString()).substring(MARKER_PREFIX.length(), name.length() - MARKER_SUFFIX.length()), -1);
    }

    private static long parseLong(String value, long fallback) {
        try {
            // Surrounding whitespace is trimmed before parsing. A null or non-numeric value yields
            // the fallback.
            return value != null ? Long.parseLong(value.trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Instant parseInstant(String value) {
        try {
            // An unparsable timestamp yields null, the same as a missing one.
            return value != null ? Instant.parse(value.trim()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<Path> distinct(List<Path> paths) {
		Set<Path> set = new LinkedHashSet<>();
        for (Path p : paths) {
            if (p != null) {
                // Paths are made absolute and normalized so the same directory reached through two
                // properties, such as user.dir and user.home, is scanned only once. The first
                // occurrence keeps its order.
                set.add(p.toAbsolutePath().normalize());
            }
        }
        return new ArrayList<>(set);
	}

	private static void addIfSet(List<Path> list, String dir) {
        if (dir != null && !dir.isBlank()) {
            list.add(new File(dir).toPath());
        }
    }

    private static String readAppVersion() {
        try {
            d appInfo;
            String build;
			String commit;
            return (appInfo = d.a()).getAppVersion()
                    + ((build = appInfo.d) != null && !build.isEmpty() ? " build " + build : "")
                    + ((commit = appInfo.g) != null && !commit.isEmpty() ? " commit " + commit : "");
        } catch (Throwable t) {
            return null;
        }
    }

    private static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    private static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}
