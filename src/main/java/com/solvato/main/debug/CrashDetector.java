package com.solvato.main.debug;

import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SystemPreferences;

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
import java.nio.file.attribute.FileTime;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Detects how previous SolvaTo sessions ended and collects the available crash information into
 * a folder under the user data directory, so that users can attach it to support requests.
 *
 * <h3>Mechanism</h3>
 * At every startup a <em>session marker</em>
 * ({@code <UM data dir>/crashes/session-<pid>.running}) is written. It records the process id, the
 * process start time, the session start time, the application version and some system information.
 * A heartbeat refreshes the marker's modification time while the session runs. On a regular exit
 * the marker is deleted again (also from a shutdown hook).<br>
 * A marker that is still present at the next startup while its process is no longer alive means the
 * previous session ended unexpectedly — a crash, a kill or a hard termination.
 *
 * <h3>Detection</h3>
 * The following evidence is checked:
 * <ul>
 * <li>{@code hs_err_pid<pid>.log} from the working directory, the temp directory, the home directory,
 * {@code /tmp} (not on Windows) and the crash directory — JVM error reports</li>
 * <li>{@code *.ips} from {@code ~/Library/Logs/DiagnosticReports} and its {@code Retired} folder
 * (macOS) — OS crash reports</li>
 * </ul>
 * Orphan {@code hs_err_pid<pid>.log} files of SolvaTo processes without a marker are collected
 * too. macOS often writes the {@code .ips} file only some time after the crash; such reports are
 * added to existing crash folders by {@link #collectLateOsReports()}.<br>
 * If no evidence is found, the previous session is reported as an
 * {@link CrashType#UNEXPECTED_EXIT UNEXPECTED_EXIT}.
 *
 * <h3>Crash folder</h3>
 * {@code <UM data dir>/crashes/crash-yyyyMMdd-HHmmss-pidXXXXX/} containing the found files, the
 * session's application log ({@code log.txt}), the module snapshot and cleanup trace (if any) plus a
 * {@code crash.properties} with the session information, the crash type and the detecting application
 * version. The number of kept crash folders is limited ({@link #MAX_KEPT_CRASHES}).
 */
public final class CrashDetector
{
	private static final Logger logger = Logger.getLogger(CrashDetector.class.getName());

	/** Directory name below the UM data directory. */
	public static final String CRASH_DIRECTORY_NAME = "crashes";
	/** Prefix of session marker files. */
	public static final String MARKER_PREFIX = "session-";
	/** Suffix of session marker files. */
	public static final String MARKER_SUFFIX = ".running";
	/** Prefix of crash folders. */
	public static final String CRASH_FOLDER_PREFIX = "crash-";
	/** File name of the crash information file inside a crash folder. */
	public static final String CRASH_PROPERTIES = "crash.properties";
	/** Prefix of native module snapshot files ({@code modules-<pid>.txt}), written while a session runs. */
	public static final String MODULES_PREFIX = "modules-";
	/** Suffix of native module snapshot files. */
	public static final String MODULES_SUFFIX = ".txt";
	/** Name of the module snapshot file inside a crash folder. */
	public static final String MODULES_FILE = "modules.txt";
	/** Prefix of cleanup trace files ({@code cleanup-<pid>.txt}) of a running session. */
	public static final String CLEANUP_PREFIX = "cleanup-";
	/** Suffix of cleanup trace files. */
	public static final String CLEANUP_SUFFIX = ".txt";
	/** Name of the cleanup trace file inside a crash folder. */
	public static final String CLEANUP_FILE = "cleanup.txt";

	/**
	 * Delay before a requested module {@link #requestModuleSnapshot(String) snapshot} is written.
	 * A new request within this delay replaces the pending one, so a burst of requests leads to a
	 * single snapshot.
	 */
	static final long MODULE_SNAPSHOT_DELAY_MILLIS = 3_000;

	/** Key of the marker property that records the time the user terminated the session. */
	public static final String TERMINATED_BY_USER = "terminatedByUser";

	/** Crash folders kept below the crash directory (oldest are removed first). */
	public static final int MAX_KEPT_CRASHES = 20;

	/** The number of newest crash folders whose collected files are copied into the support report. */
	static final int MAX_SUPPORT_CRASHES = 3;

	/** Maximum number of bytes of a single collected file copied into the support report. */
	static final int MAX_SUPPORT_FILE_BYTES = 512 * 1024;

	/**
	 * Maximum number of bytes of the crashed session's {@code log.txt} tail copied into the support
	 * report. Unlike the other collected files, the log is cut to its newest lines.
	 */
	static final int MAX_SUPPORT_LOG_TAIL_BYTES = 256 * 1024;

	/** Maximum number of bytes of the whole support report. */
	static final int MAX_SUPPORT_REPORT_BYTES = 1536 * 1024;

	/** Orphan hs_err_pid logs and OS reports older than this are ignored. */
	static final long MAX_REPORT_AGE_MILLIS = 30L * 24 * 60 * 60 * 1000;

	/** Property of the session properties holding the path of the session's log file. */
	public static final String LOG_FILE = "logFile";

	/** Interval in which the heartbeat refreshes the own marker's modification time. */
	public static final long HEARTBEAT_INTERVAL_SECONDS = 30;

	/** Bytes of a session's log read while searching the session mark. */
	static final int MAX_SESSION_LOG_HEAD_BYTES = 256 * 1024;

	/** Accepted deviation between a recorded time and the time reported by the operating system
	 * (process start, file modification). */
	private static final long PROCESS_START_TOLERANCE_MILLIS = 2_000;

	/** A late macOS crash report is only accepted if it was modified at most this long after the
	 * crashed session's last activity. */
	static final long LATE_OS_REPORT_WINDOW_MILLIS = 10 * 60 * 1000;

	/** e.g. hs_err_pid12345.log */
	private static final Pattern HS_ERR_PATTERN = Pattern.compile("hs_err_pid(\\d+)\\.log");
	/** Folder time format (file-system friendly). */
	private static final DateTimeFormatter FOLDER_TIME =
			DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss").withZone(ZoneId.systemDefault());

	/**
	 * This is guarded by the lock of the synchronized getInstance.
	 */
	private static CrashDetector instance;

	private final Path crashDirectory;
	private final Path logFile;
	private final List<Path> hsErrSearchDirectories;
	private final List<Path> osReportDirectories;
	private final long ownPid;
	private final Instant ownProcessStart;
	private final Supplier<String> appVersion;
	/** Callback that takes a fresh native module snapshot and returns it as text. Receives the reason
	 * to label the snapshot. Nothing is written if it returns {@code null} or an empty text. */
	private final Function<String, String> moduleSource;

	/** Kind of a detected crash. */
	public enum CrashType
	{
		JVM_CRASH,
		NATIVE_CRASH,
		UNEXPECTED_EXIT
	}

	/** Result of the evaluation of a crashed session. */
	public record DetectedCrash(
			CrashType type,
			long pid,
			/** Start of the crashed session (may be {@code null} if unknown). */
			Instant sessionStart,
			/** Last activity of the crashed session. */
			Instant lastActivity,
			/** Application version recorded at that time (may be {@code null}). */
			String appVersion,
			/** Folder the evidence was collected into. */
			Path folder,
			/** File names placed into the folder. */
			List<String> collectedFiles) {}

	private final List<DetectedCrash> crashesDetectedAtStartup = new ArrayList<>();
	private boolean started;
	/** Volatile so the shutdown hook can call {@link #markCleanExit()} redundantly and safely. */
	private volatile boolean cleanExitMarked;
	/** Single daemon thread for module snapshots. Created on the first module snapshot request. */
	private ScheduledExecutorService moduleSnapshotExecutor;
	/** The currently scheduled (coalesced) module snapshot, guarded by "this". */
	private ScheduledFuture<?> pendingModuleSnapshot;
	/** Single thread refreshing the own marker's modification time. Created by {@link #onStartup()}. */
	private volatile ScheduledExecutorService heartbeatExecutor;
	/** Start of this session as written into the marker. Used to find the own session's log file by
	 * its unique mark. */
	private Instant ownSessionStart;

	public CrashDetector(
			Path crashDirectory,
			Path logFile,
			List<Path> hsErrSearchDirectories,
			List<Path> osReportDirectories,
			long ownPid,
			Instant ownProcessStart,
			Supplier<String> appVersion)
	{
		// Without a module source, module snapshots are never taken.
		this(crashDirectory, logFile, hsErrSearchDirectories, osReportDirectories, ownPid, ownProcessStart,
				appVersion, null);
	}

	public CrashDetector(
			Path crashDirectory,
			Path logFile,
			List<Path> hsErrSearchDirectories,
			List<Path> osReportDirectories,
			long ownPid,
			Instant ownProcessStart,
			Supplier<String> appVersion,
			Function<String, String> moduleSource)
	{
		this.crashDirectory = crashDirectory;
		this.logFile = logFile;
		this.hsErrSearchDirectories = distinct(hsErrSearchDirectories);
		this.osReportDirectories = distinct(osReportDirectories);
		this.ownPid = ownPid;
		this.ownProcessStart = ownProcessStart;
		this.appVersion = appVersion;
		this.moduleSource = moduleSource;
	}

	/** @return the detector for this process (real directories) */
	public static synchronized CrashDetector getInstance()
	{
		if (instance == null) {
			instance = createForThisProcess();
		}
		return instance;
	}

	private static CrashDetector createForThisProcess()
	{
		SystemPreferences prefs = SystemPreferences.getInstance();
		Path crashDirectory = prefs.getUMDataDirectory().toPath().resolve(CRASH_DIRECTORY_NAME);
		Path logFile = Paths.get(prefs.getLogfilesDirectory(), "log.txt");

		List<Path> hsErrDirs = new ArrayList<>();
		addIfSet(hsErrDirs, System.getProperty("user.dir"));
		addIfSet(hsErrDirs, System.getProperty("java.io.tmpdir"));
		addIfSet(hsErrDirs, System.getProperty("user.home"));
		// /tmp is added only off Windows. On systems where it equals java.io.tmpdir, distinct()
		// drops the duplicate.
		if (!isWindows()) {
			hsErrDirs.add(Paths.get("/tmp"));
		}
		// The crash directory is searched too, but only at its top level. Reports inside crash
		// folders are not found here.
		hsErrDirs.add(crashDirectory);

		List<Path> osReportDirs = new ArrayList<>();
		String home = System.getProperty("user.home");
		if (isMac() && home != null) {
			Path reports = Paths.get(home, "Library", "Logs", "DiagnosticReports");
			osReportDirs.add(reports);
			osReportDirs.add(reports.resolve("Retired"));
		}

		ProcessHandle self = ProcessHandle.current();
		long pid = self.pid();
		return new CrashDetector(
				crashDirectory,
				logFile,
				hsErrDirs,
				osReportDirs,
				pid,
				self.info().startInstant().orElse(Instant.now()),
				CrashDetector::readAppVersion,
				NativeModuleSnapshot.isSupported() ? reason -> NativeModuleSnapshot.describeLoadedModules(pid, reason) : null
		);
	}

	/**
	 * Evaluates the evidence of previous sessions and writes this session's marker. Should be called
	 * as early as possible at startup, so that terminations shortly after start are covered by the
	 * marker.
	 *
	 * @return the detected crashed sessions of previous runs
	 */
	public final synchronized List<DetectedCrash> onStartup()
	{
		// Repeated calls return the first evaluation's result and register no second hook or
		// heartbeat.
		if (started) {
			return getCrashesDetectedAtStartup();
		}
		started = true;
		try {
			Files.createDirectories(crashDirectory);
			detectFromSessionMarkers();
			detectOrphanHsErrFiles();
			// Stale module and cleanup files are removed only after marker evaluation. By then,
			// crashed sessions' files have already been moved into their folders.
			removeStaleSessionFiles(MODULES_PREFIX, MODULES_SUFFIX);
			removeStaleSessionFiles(CLEANUP_PREFIX, CLEANUP_SUFFIX);
			removeOldCrashFolders();
			// The own marker is written after detection. Evaluation skips the own pid in any case.
			writeOwnMarker();
			startHeartbeat();
			// The hook only runs on an orderly JVM shutdown. A kill or hard crash leaves the
			// marker behind, which is what detection relies on.
			Runtime.getRuntime().addShutdownHook(new Thread(this::markCleanExit, "CrashDetector-cleanExit"));
		}
		catch (Throwable t) {
			// crash detection must never break start-up
			logger.log(Level.WARNING, "Crash detection failed", t);
		}
		// This runs outside the try, so crashes collected before a failure are still logged.
		crashesDetectedAtStartup.forEach(crash -> logger.warning(describe(crash)));
		return getCrashesDetectedAtStartup();
	}

	/**
	 * Stops the heartbeat and deletes the session marker, the module snapshot file and the cleanup
	 * trace of this session. Also called from the registered shutdown hook. After this call a process
	 * termination is no longer recognized as a crash.
	 */
	public final void markCleanExit()
	{
		// The flag is set before the deletions, so the heartbeat and snapshot writer stop touching
		// the files.
		if (cleanExitMarked) {
			return;
		}
		cleanExitMarked = true;
		try {
			ScheduledExecutorService heartbeat = heartbeatExecutor;
			if (heartbeat != null) {
				heartbeat.shutdownNow();
			}
			// Any failure in these deletions is swallowed, because this also runs inside the
			// shutdown hook.
			Files.deleteIfExists(markerFile(ownPid));
			// the module snapshot only helps to diagnose crashes of running sessions
			Files.deleteIfExists(moduleFile(ownPid));
			// cleanup traces (if any) are part of the crash evidence; otherwise they are stale
			Files.deleteIfExists(cleanupTraceFile(ownPid));
		}
		catch (Throwable t) {
			// absence only leads to an (unjustified) crash detection at next startup
		}
	}

	/**
	 * Records on the marker of the given session that it is being terminated by the user (not
	 * responding). Best effort: if writing fails, nothing else happens.
	 */
	public final void noteTerminatedByUser(long pid)
	{
		Path marker = markerFile(pid);
		try {
			if (!Files.isRegularFile(marker)) {
				return;
			}
			Properties session = readProperties(marker);
			// The marker is rewritten in place, so its modification time also becomes the note's
			// time.
			session.setProperty(TERMINATED_BY_USER, Instant.now().toString());
			writeProperties(marker, session, "SolvaTo session - terminated by the user (not responding)");
		}
		catch (Throwable t) {
			logger.log(Level.WARNING, "Crash detection: could not note termination in " + marker, t);
		}
	}

	/**
	 * Schedules a fresh native module snapshot of this session, coalesced over
	 * {@link #MODULE_SNAPSHOT_DELAY_MILLIS}: a request starts the delay, and a further request before
	 * it elapses cancels the pending one and starts it again. The snapshot is written off the
	 * caller's thread and is best-effort. Ignored if not started, not possible on this platform or
	 * already exiting cleanly.
	 */
	public final synchronized void requestModuleSnapshot(String reason)
	{
		if (moduleSource == null || !started || cleanExitMarked) {
			return;
		}
		try {
			if (moduleSnapshotExecutor == null) {
				// single thread: snapshots must not run in parallel
				moduleSnapshotExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
					Thread thread = new Thread(r, "CrashDetector-modules");
					thread.setDaemon(true);
					return thread;
				});
			}
			if (pendingModuleSnapshot != null) {
				// cancel(false) does not interrupt a snapshot that is already running. Only a
				// pending one is dropped.
				pendingModuleSnapshot.cancel(false);
			}
			// The reason of the last request in a burst labels the snapshot.
			pendingModuleSnapshot = moduleSnapshotExecutor.schedule(() -> writeModuleSnapshot(reason),
					MODULE_SNAPSHOT_DELAY_MILLIS, TimeUnit.MILLISECONDS);
		}
		catch (Throwable t) {
			// crash detection must never break operation
			logger.log(Level.FINE, "Crash detection: could not schedule module snapshot", t);
		}
	}

	/**
	 * Writes a fresh native module snapshot of this session to its file ({@code modules-<pid>.txt}).
	 * Does nothing if modules cannot be inspected on this platform or the session exits cleanly.
	 * Best effort.
	 */
	public final void writeModuleSnapshot(String reason)
	{
		// This runs on the executor thread after the delay, so a clean exit that happened
		// meanwhile is checked again here.
		if (moduleSource == null || cleanExitMarked) {
			return;
		}
		Path target = moduleFile(ownPid);
		try {
			String modules = moduleSource.apply(reason);
			if (modules == null || modules.isEmpty()) {
				return;
			}
			Files.createDirectories(crashDirectory);
			// atomic replace, so a crash detector never reads a half-written file
			Path tmp = target.resolveSibling(target.getFileName() + ".tmp");
			Files.writeString(tmp, modules, StandardCharsets.UTF_8);
			Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			logger.fine("Crash detection: module snapshot written (" + reason + ") -> " + target);
		}
		catch (Throwable t) {
			logger.log(Level.FINE, "Crash detection: could not write module snapshot " + target, t);
		}
	}

	/**
	 * Refreshes the own marker's last-modified time, so the last activity of a crashed session is
	 * known at the next startup. Called periodically by the heartbeat thread; best effort.
	 */
	public final void heartbeat()
	{
		if (!started || cleanExitMarked) {
			return;
		}
		Path marker = markerFile(ownPid);
		try {
			Files.setLastModifiedTime(marker, FileTime.from(Instant.now()));
		}
		catch (Throwable t) {
			logger.log(Level.FINE, "Crash detection: heartbeat failed for " + marker, t);
		}
	}

	/** Starts the background thread refreshing the own marker's modification time periodically. */
	private void startHeartbeat()
	{
		ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "CrashDetector-heartbeat");
			t.setDaemon(true);
			return t;
		});
		// The first beat happens 30 seconds after start. Fixed delay means a slow write postpones
		// the next beat rather than stacking beats.
		executor.scheduleWithFixedDelay(this::heartbeat, HEARTBEAT_INTERVAL_SECONDS, HEARTBEAT_INTERVAL_SECONDS, TimeUnit.SECONDS);
		heartbeatExecutor = executor;
	}

	/** @return the result of the evaluation done during {@link #onStartup()} */
	public final List<DetectedCrash> getCrashesDetectedAtStartup()
	{
		return Collections.unmodifiableList(crashesDetectedAtStartup);
	}

	/** @return the crash directory below the UM data directory */
	public final Path getCrashDirectory()
	{
		return crashDirectory;
	}

	/**
	 * Builds a single text report for support out of the most recent crash folders (bounded in total
	 * size): per folder the crash information, the crashed session's application log
	 * ({@code log.txt}, cut to its newest lines) and the other collected files (cut to their
	 * beginning). Before building the report, OS reports that macOS wrote later
	 * {@linkplain #collectLateOsReports() are collected into the respective crash folder}. Best
	 * effort.
	 */
	public final String buildSupportReport()
	{
		// macOS often writes the .ips only after the crash was detected
		collectLateOsReports();

		StringBuilder report = new StringBuilder();
		List<Path> folders = new ArrayList<>(listFiles(crashDirectory, CRASH_FOLDER_PREFIX + "*"));
		folders.removeIf(p -> !Files.isDirectory(p));
		// Reverse name order puts the newest first. A "-2" suffix sorts after its base name.
		folders.sort(Collections.reverseOrder()); // folder names start with yyyyMMdd-HHmmss -> newest first
		int used = 0;
		// At most the three newest folders are included.
		for (Path folder : folders.subList(0, Math.min(folders.size(), MAX_SUPPORT_CRASHES))) {
			report.append("\n\n========== ").append(folder.getFileName()).append(" ==========\n");
			for (Path file : sortedByName(listFiles(folder, "*"))) {
				String name = file.getFileName().toString();
				boolean properties = name.equals(CRASH_PROPERTIES);
				boolean modules = name.equals(MODULES_FILE) || name.equals(CLEANUP_FILE);
				// Once the budget is spent, only the crash properties, module snapshot and cleanup
				// trace are still added.
				if (!properties && !modules && used >= MAX_SUPPORT_REPORT_BYTES) {
					continue;
				}
				boolean sessionLog = name.equals("log.txt");
				// crash.properties, module snapshot and cleanup trace are always included, each with its
				// own cap, and the module snapshot and cleanup trace do not count against the report budget
				int limit = properties ? MAX_SUPPORT_REPORT_BYTES
						: modules ? MAX_SUPPORT_FILE_BYTES
								: Math.min(sessionLog ? MAX_SUPPORT_LOG_TAIL_BYTES : MAX_SUPPORT_FILE_BYTES,
										MAX_SUPPORT_REPORT_BYTES - used);
				try {
					// Truncation is decided on the file's byte size, before the content is read.
					boolean truncated = Files.size(file) > limit;
					// the newest lines of the log are the most relevant ones; other files keep their head
					String content = sessionLog ? readTail(file, limit) : readHead(file, limit);
					if (!modules) {
						// The budget counts the characters of the decoded text. Module snapshot
						// and cleanup trace never consume it.
						used += content.length();
					}
					report.append("\n--- ").append(name);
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
				}
				catch (IOException e) {
					logger.log(Level.FINE, "Crash detection: could not read " + file, e);
				}
			}
		}
		return report.toString();
	}

	/**
	 * Adds native crash reports that macOS wrote <em>after</em> the detection into the crash
	 * folders of already-reported crashes that contain no {@code .ips} file yet. Found reports are
	 * copied in and the folder's {@code crash.properties} is updated; a crash reported as
	 * {@link CrashType#UNEXPECTED_EXIT} is reclassified to {@link CrashType#NATIVE_CRASH}. Late
	 * reports are only accepted if they were modified at most {@link #LATE_OS_REPORT_WINDOW_MILLIS}
	 * after the crashed session's last activity.
	 *
	 * <p>A crash whose report never appears is checked again on every call.</p>
	 */
	final void collectLateOsReports()
	{
		if (osReportDirectories.isEmpty()) {
			return;
		}
		for (Path folder : listFiles(crashDirectory, CRASH_FOLDER_PREFIX + "*")) {
			Path propertiesFile = folder.resolve(CRASH_PROPERTIES);
			// A folder without crash.properties is skipped. So is a folder that already holds any
			// .ips, which also ends the retries for that crash.
			if (!Files.isRegularFile(propertiesFile) || !listFiles(folder, "*.ips").isEmpty()) {
				continue; // not a crash folder, or a native report is already present
			}
			try {
				Properties info = readProperties(propertiesFile);
				long pid = Long.parseLong(info.getProperty("pid", "-1").trim());
				Instant sessionStart = parseInstant(info.getProperty("session.sessionStart"));
				Instant lastActivity = parseInstant(info.getProperty("lastActivity"));
				// Folders of orphan crashes carry no session.sessionStart, so they are never
				// completed by late reports.
				if (pid <= 0 || sessionStart == null || lastActivity == null) {
					continue;
				}
				// reports must belong to the crashed session: not older than its start and written
				// shortly after its last activity
				long notAfter = lastActivity.toEpochMilli() + LATE_OS_REPORT_WINDOW_MILLIS;
				Set<String> collected = new LinkedHashSet<>();
				// The names are kept in their recorded order. A report copied in again does not
				// appear twice in "files".
				for (String name : info.getProperty("files", "").split(",")) {
					if (!name.isBlank()) {
						collected.add(name.trim());
					}
				}
				boolean added = false;
				for (Path report : findOsReports(pid, sessionStart.toEpochMilli())) {
					if (Files.getLastModifiedTime(report).toMillis() <= notAfter) {
						Files.copy(report, folder.resolve(report.getFileName()), StandardCopyOption.REPLACE_EXISTING);
						collected.add(report.getFileName().toString());
						added = true;
					}
				}
				if (!added) {
					continue;
				}
				// Only UNEXPECTED_EXIT is reclassified. A JVM_CRASH keeps its type even when an OS
				// report arrives.
				if (CrashType.UNEXPECTED_EXIT.name().equals(info.getProperty("type"))) {
					info.setProperty("type", CrashType.NATIVE_CRASH.name());
				}
				info.setProperty("files", String.join(",", collected));
				info.setProperty("osReportCollectedAt", Instant.now().toString());
				writeProperties(propertiesFile, info, "SolvaTo crash detection - " + info.getProperty("type"));
				logger.info("Crash detection: late macOS report collected for pid " + pid + " -> " + folder);
			}
			catch (IOException | RuntimeException e) {
				logger.log(Level.FINE, "Crash detection: could not collect late macOS report for " + folder, e);
			}
		}
	}

	private static List<Path> sortedByName(List<Path> paths)
	{
		List<Path> sorted = new ArrayList<>(paths);
		sorted.sort(Path::compareTo);
		return sorted;
	}

	/**
	 * Logs the session mark and the startup detection result to the given (application) logger and
	 * then records the session's log file, identified by its mark, on the marker
	 * (see {@link #recordSessionLogFile()}).
	 */
	public final void logSummary(Logger target)
	{
		// Mark first, so the result lines below become part of this session's log file.
		if (started && ownSessionStart != null) {
			// The mark contains pid and session start. findOwnLogFile searches for exactly this
			// text.
			target.info(sessionLogMark());
		}

		if (crashesDetectedAtStartup.isEmpty()) {
			target.info("Crash detection: previous sessions ended cleanly");
		}
		else {
			target.warning("Crash detection: " + crashesDetectedAtStartup.size() + " crashed session(s) detected");
			crashesDetectedAtStartup.forEach(crash -> target.warning(describe(crash)));
		}

		// This must come after the mark is logged, or no log file contains it yet.
		recordSessionLogFile();
	}

	/** The unique mark written into the application log at the start of this session. */
	private String sessionLogMark()
	{
		return "Crash detection: session pid " + ownPid + " started " + ownSessionStart;
	}

	/**
	 * Records the path of this session's application log file on the session marker, so a crash of
	 * this session finds its log even after the log was rotated. The file is located by the unique
	 * session mark in its head. Best effort.
	 */
	private void recordSessionLogFile()
	{
		if (!started || cleanExitMarked || ownSessionStart == null) {
			return;
		}
		Path marker = markerFile(ownPid);
		try {
			Path sessionLog = findOwnLogFile();
			if (sessionLog == null || !Files.isRegularFile(marker)) {
				return;
			}
			Properties session = readProperties(marker);
			session.setProperty(LOG_FILE, sessionLog.toString());
			writeMarkerAtomically(marker, session);
		}
		catch (Throwable t) {
			logger.log(Level.FINE, "Crash detection: could not record session log file in " + marker, t);
		}
	}

	/**
	 * @return the application log file of the current session: the current log or one of its rotated
	 *         backups whose head contains the unique session mark, or {@code null} if not found.
	 */
	private Path findOwnLogFile()
	{
		String baseName = logFile.getFileName().toString();
		// This accepts log.txt and log.txt.1 but not, for example, log.txt.lck.
		Pattern names = Pattern.compile(Pattern.quote(baseName) + "(\\.\\d+)?"); // log.txt, log.txt.1 ...
		String mark = sessionLogMark();
		// The order is by name: log.txt, then log.txt.1, log.txt.10, log.txt.2 and so on. The
		// first file whose head holds the mark wins.
		for (Path candidate : sortedByName(listFiles(logFile.getParent(), baseName + "*"))) {
			if (!names.matcher(candidate.getFileName().toString()).matches() || !Files.isRegularFile(candidate)) {
				continue;
			}
			try {
				// The mark must lie within the first 256 KiB of the file.
				if (readHead(candidate, MAX_SESSION_LOG_HEAD_BYTES).contains(mark)) {
					return candidate;
				}
			}
			catch (IOException e) {
				logger.log(Level.FINE, "Crash detection: could not read " + candidate, e);
			}
		}
		return null;
	}

	// --- detection ------------------------------------------------------------------------------------

	/** Compact, log-friendly description of a detected crash. */
	static String describe(DetectedCrash crash)
	{
		return "Crash detected: " + crash.type() + ", pid " + crash.pid()
				+ (crash.sessionStart() != null ? ", session started " + crash.sessionStart() : "")
				+ (crash.lastActivity() != null ? ", last activity " + crash.lastActivity() : "")
				+ (crash.appVersion() != null ? ", version " + crash.appVersion() : "")
				+ ", files " + crash.collectedFiles() + " -> " + crash.folder();
	}

	/** Evaluates all session markers of other processes and collects crashed sessions. */
	private void detectFromSessionMarkers() throws IOException
	{
		for (Path marker : listFiles(crashDirectory, MARKER_PREFIX + "*" + MARKER_SUFFIX)) {
			try {
				Properties session = readProperties(marker);
				// The pid property is preferred. The number in the marker's file name is the
				// fallback.
				long pid = parseLong(session.getProperty("pid"), pidFromMarkerName(marker));
				if (pid <= 0) {
					// unreadable marker without pid: treat as finished
					Files.deleteIfExists(marker);
					continue;
				}
				Instant processStart = parseInstant(session.getProperty("processStart"));
				// A marker of a live process with a matching start time is left untouched.
				if (isSameProcessAlive(pid, processStart)) {
					continue; // session still running
				}
				// The marker is deleted only after the evidence is collected. If collection
				// throws, the marker stays and is evaluated again at the next startup.
				collectCrash(pid, session, marker);
				Files.deleteIfExists(marker);
			}
			catch (Exception e) {
				// never let one broken marker break detection of the others
				logger.log(Level.WARNING, "Crash detection: could not evaluate " + marker, e);
			}
		}
	}

	/**
	 * Collects JVM crash logs of SolvaTo processes that have no marker: identified by
	 * 'SolvaTo' inside, not too old, not yet collected, and the pid does not belong to a running
	 * process. Reports of the current process are ignored.
	 */
	private void detectOrphanHsErrFiles()
	{
		long oldestAccepted = System.currentTimeMillis() - MAX_REPORT_AGE_MILLIS;
		for (Path dir : hsErrSearchDirectories) {
			for (Path hsErr : listFiles(dir, "hs_err_pid*.log")) {
				try {
					Matcher matcher = HS_ERR_PATTERN.matcher(hsErr.getFileName().toString());
					if (!matcher.matches()
							|| Files.getLastModifiedTime(hsErr).toMillis() < oldestAccepted) {
						continue;
					}
					long pid = Long.parseLong(matcher.group(1));
					// The checks run cheapest first. isSolvaToHsErr reads the whole file, so it
					// runs last.
					if (pid == ownPid || ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false) || !isSolvaToHsErr(hsErr)) {
						continue; // this process / running process or not from SolvaTo
					}
					// A report stays at its original place when moveOrCopy copied it but could not
					// delete the source. This check keeps such a report from being collected
					// twice.
					if (isAlreadyCollected(hsErr)) {
						continue;
					}
					// the process is gone -> collect evidence under that pid
					collectCrash(pid, new Properties(), null);
				}
				catch (Exception e) {
					logger.log(Level.WARNING, "Crash detection: could not evaluate " + hsErr, e);
				}
			}
		}
	}

	/**
	 * Collects the evidence of one crashed session into its own crash folder and writes the
	 * crash information file.
	 *
	 * @param marker the crashed session's marker, or {@code null} for orphan evidence
	 */
	private void collectCrash(long pid, Properties session, Path marker) throws IOException
	{
		Instant sessionStart = parseInstant(session.getProperty("sessionStart"));
		// With an unknown session start the bound is 0, so every file of that pid passes the age
		// checks.
		long sessionStartMillis = sessionStart != null ? sessionStart.toEpochMilli() : 0;

		List<Path> hsErrFiles = findHsErrFiles(pid, sessionStartMillis);
		List<Path> osReports = findOsReports(pid, sessionStartMillis);
		// Prefer the session's own log file (recorded on the marker). Only collected for a session
		// with a marker, and only if the log was modified during the session.
		Path sessionLog = sessionLogFile(session);
		// Without a marker (orphan evidence) no log is collected, because nothing ties the current
		// log to that process.
		boolean withLog = marker != null && isLogOfSession(sessionLog, sessionStartMillis);

		// This must run before the files are moved, because moved sources no longer exist at their
		// old paths. The result also names the folder.
		Instant lastActivity = latestModification(hsErrFiles, osReports, withLog ? sessionLog : null, marker);
		// The result looks like crash-<yyyyMMdd-HHmmss>-pid4711 in the system time zone. The name
		// starts with the date so that name order is time order.
		Path folder = uniqueFolder(CRASH_FOLDER_PREFIX + FOLDER_TIME.format(lastActivity) + "-pid" + pid);
		Files.createDirectories(folder);

		List<String> collected = new ArrayList<>();
		for (Path hsErr : hsErrFiles) {
			moveOrCopy(hsErr, folder.resolve(hsErr.getFileName()));
			collected.add(hsErr.getFileName().toString());
		}
		for (Path osReport : osReports) {
			Files.copy(osReport, folder.resolve(osReport.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			collected.add(osReport.getFileName().toString());
		}
		if (withLog) {
			Files.copy(sessionLog, folder.resolve(logFile.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			collected.add(logFile.getFileName().toString());
		}
		// The module snapshot and cleanup trace were written while the session was still running;
		// `findSessionFile` accepts them only if they were modified during that session.
		Path modules = findSessionFile(moduleFile(pid), sessionStartMillis);
		if (modules != null) {
			moveOrCopy(modules, folder.resolve(MODULES_FILE));
			collected.add(MODULES_FILE);
		}
		Path cleanupTrace = findSessionFile(cleanupTraceFile(pid), sessionStartMillis);
		if (cleanupTrace != null) {
			moveOrCopy(cleanupTrace, folder.resolve(CLEANUP_FILE));
			collected.add(CLEANUP_FILE);
		}

		// A JVM error report takes precedence over an OS report. With neither, the crash is an
		// unexpected exit.
		CrashType type = !hsErrFiles.isEmpty() ? CrashType.JVM_CRASH
				: !osReports.isEmpty() ? CrashType.NATIVE_CRASH
				: CrashType.UNEXPECTED_EXIT;

		Properties info = new Properties();
		// The "session." prefix is what collectLateOsReports relies on when it reads
		// session.sessionStart.
		session.stringPropertyNames()
				.forEach(key -> info.setProperty("session." + key, session.getProperty(key)));
		info.setProperty("type", type.name());
		info.setProperty("pid", String.valueOf(pid));
		info.setProperty("lastActivity", lastActivity.toString());
		info.setProperty("detectedAt", Instant.now().toString());
		info.setProperty("detectedByPid", String.valueOf(ownPid));
		// String.valueOf turns a null version into the text "null". Properties rejects null
		// values.
		info.setProperty("detectedByVersion", String.valueOf(appVersion.get()));
		info.setProperty("files", String.join(",", collected));
		writeProperties(folder.resolve(CRASH_PROPERTIES), info, "SolvaTo crash detection - " + type);

		// Only onStartup reaches this point, so the list is filled under its lock.
		crashesDetectedAtStartup.add(new DetectedCrash(type, pid, sessionStart, lastActivity,
				session.getProperty("appVersion"), folder, Collections.unmodifiableList(collected)));
	}

	/** @return {@code hs_err_pid<pid>.log} files from all search directories modified during the session */
	private List<Path> findHsErrFiles(long pid, long sessionStartMillis)
	{
		List<Path> found = new ArrayList<>();
		for (Path dir : hsErrSearchDirectories) {
			Path candidate = dir.resolve("hs_err_pid" + pid + ".log");
			try {
				if (Files.isRegularFile(candidate)
						&& Files.getLastModifiedTime(candidate).toMillis() >= sessionStartMillis - PROCESS_START_TOLERANCE_MILLIS) {
					found.add(candidate);
				}
			}
			catch (IOException e) {
				logger.log(Level.FINE, "Crash detection: could not read " + candidate, e);
			}
		}
		return found;
	}

	/** @return whether the JVM crash log mentions SolvaTo */
	static boolean isSolvaToHsErr(Path hsErr)
	{
		try {
			// The whole file is read and lower-cased, so the match ignores case.
			String text = new String(Files.readAllBytes(hsErr), StandardCharsets.UTF_8).toLowerCase();
			return text.contains("solvato");
		}
		catch (IOException e) {
			return false;
		}
	}

	/** @return whether an earlier crash folder already contains this report file */
	private boolean isAlreadyCollected(Path hsErr)
	{
		for (Path folder : listFiles(crashDirectory, CRASH_FOLDER_PREFIX + "*")) {
			if (Files.isRegularFile(folder.resolve(hsErr.getFileName()))) {
				return true;
			}
		}
		return false;
	}

	/** @return macOS {@code .ips} crash reports of the process from the diagnostic report folders */
	private List<Path> findOsReports(long pid, long sessionStartMillis)
	{
		List<Path> found = new ArrayList<>();
		// not older than the session start, and not older than the retention horizon
		long notBefore = Math.max(sessionStartMillis, System.currentTimeMillis() - MAX_REPORT_AGE_MILLIS);
		// .ips is a JSON next to a text header -> match the numeric pid property
		Pattern pidPattern = Pattern.compile("\"pid\"\\s*:\\s*" + pid + "\\b");
		for (Path dir : osReportDirectories) {
			for (Path deepFile : listFiles(dir, "*.ips")) {
				try {
					if (Files.getLastModifiedTime(deepFile).toMillis() < notBefore) {
						continue;
					}
					// the pid property is within the first lines of a report
					if (pidPattern.matcher(readHead(deepFile, 64 * 1024)).find()) {
						found.add(deepFile);
					}
				}
				catch (IOException e) {
					logger.log(Level.FINE, "Crash detection: could not read " + deepFile, e);
				}
			}
		}
		return found;
	}

	/**
	 * @return the crashed session's application log file as recorded on the session marker
	 * ({@code logFile}); if that is missing or invalid, the current log file.
	 */
	private Path sessionLogFile(Properties session)
	{
		String recorded = session.getProperty(LOG_FILE);
		if (recorded != null && !recorded.isBlank()) {
			try {
				// An unparsable path throws InvalidPathException, and the current log is used
				// instead.
				return Paths.get(recorded.trim());
			}
			catch (RuntimeException e) {
				// fall through to the current log file
			}
		}
		return logFile;
	}

	/** @return whether the log file exists and was modified since the session start */
	private static boolean isLogOfSession(Path sessionLog, long sessionStartMillis)
	{
		try {
			// The log must be modified at or after the session start, without the tolerance used
			// for other files.
			return Files.isRegularFile(sessionLog)
					&& Files.getLastModifiedTime(sessionLog).toMillis() >= sessionStartMillis;
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * @return whether the process with the given pid is alive and, if its expected start is known,
	 * was started at that time (so a recycled pid is not taken for the session). Always
	 * {@code false} for the own pid.
	 */
	final boolean isSameProcessAlive(long pid, Instant expectedProcessStart)
	{
		// A leftover marker with the own pid belongs to an earlier process whose pid was recycled.
		// That process cannot be running, since this process now holds the pid.
		if (pid == ownPid) {
			return false;
		}
		Optional<ProcessHandle> handle = ProcessHandle.of(pid);
		if (handle.isEmpty() || !handle.get().isAlive()) {
			return false;
		}
		if (expectedProcessStart == null) {
			return true;
		}
		// The start must match within 2 seconds, so a recycled pid is not taken for the old
		// session. If the OS reports no start time, the process counts as the same.
		return handle.get().info().startInstant()
				.map(start -> Math.abs(start.toEpochMilli() - expectedProcessStart.toEpochMilli()) <= PROCESS_START_TOLERANCE_MILLIS)
				.orElse(true);
	}

	/** Writes this session's marker file with system and version info. */
	private void writeOwnMarker() throws IOException
	{
		Properties session = new Properties();
		session.setProperty("pid", String.valueOf(ownPid));
		session.setProperty("processStart", ownProcessStart.toString());
		// This must be set before the mark is logged or searched, because the mark embeds it.
		ownSessionStart = Instant.now();
		session.setProperty("sessionStart", ownSessionStart.toString());
		// String.valueOf turns a missing version into "null", because Properties rejects null
		// values.
		session.setProperty("appVersion", String.valueOf(appVersion.get()));
		session.setProperty("os",
				System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
		session.setProperty("java",
				System.getProperty("java.vendor") + " " + System.getProperty("java.version") + " " + System.getProperty("java.vm.name"));
		// This is the current log as a first guess. recordSessionLogFile later replaces it with
		// the file that actually holds the session mark.
		session.setProperty(LOG_FILE, String.valueOf(logFile));
		writeMarkerAtomically(markerFile(ownPid), session);
	}

	/**
	 * Writes the marker as a sibling temp file and atomically renames it over the marker, so a crash
	 * detector reading it concurrently never sees a half-written file.
	 */
	private static void writeMarkerAtomically(Path marker, Properties session) throws IOException
	{
		Path tmp = marker.resolveSibling(marker.getFileName() + ".tmp");
		writeProperties(tmp, session, "SolvaTo session - deleted on clean exit");
		Files.move(tmp, marker, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** Removes the oldest crash folders to keep at most {@link #MAX_KEPT_CRASHES} of them. */
	private void removeOldCrashFolders()
	{
		List<Path> folders = new ArrayList<>(listFiles(crashDirectory, CRASH_FOLDER_PREFIX + "*"));
		folders.removeIf(p -> !Files.isDirectory(p));
		// Example: with 23 folders, the oldest 3 are deleted.
		if (folders.size() <= MAX_KEPT_CRASHES) {
			return;
		}
		folders.sort(Path::compareTo); // names start with date -> oldest first
		for (Path folder : folders.subList(0, folders.size() - MAX_KEPT_CRASHES)) {
			deleteRecursively(folder);
		}
	}

	public final Path markerFile(long pid)
	{
		return crashDirectory.resolve(MARKER_PREFIX + pid + MARKER_SUFFIX);
	}

	/** File of the native module snapshot of the given process. */
	public final Path moduleFile(long pid)
	{
		return crashDirectory.resolve(MODULES_PREFIX + pid + MODULES_SUFFIX);
	}

	/** File of the cleanup trace of the given process. */
	public final Path cleanupTraceFile(long pid)
	{
		return crashDirectory.resolve(CLEANUP_PREFIX + pid + CLEANUP_SUFFIX);
	}

	/**
	 * @return the cleanup trace file of the current session, or {@code null} if this session is not
	 * started or {@link #markCleanExit()} was already called.
	 */
	public final Path cleanupTraceFileForThisSession()
	{
		// A null result tells callers not to write a trace.
		return started && !cleanExitMarked ? cleanupTraceFile(ownPid) : null;
	}

	/** @return {@code candidate} if it exists and was modified during the session, else {@code null} */
	private Path findSessionFile(Path candidate, long sessionStartMillis)
	{
		try {
			if (!Files.isRegularFile(candidate)) {
				return null;
			}
			// a file older than the session start belongs to another process with the same pid
			return Files.getLastModifiedTime(candidate).toMillis() >= sessionStartMillis - PROCESS_START_TOLERANCE_MILLIS ? candidate : null;
		}
		catch (IOException e) {
			logger.log(Level.FINE, "Crash detection: could not read " + candidate, e);
			return null;
		}
	}

	/**
	 * Removes module and cleanup files left behind by dead processes that have no marker awaiting
	 * evaluation.
	 */
	private void removeStaleSessionFiles(String prefix, String suffix)
	{
		for (Path file : listFiles(crashDirectory, prefix + "*" + suffix)) {
			String name = file.getFileName().toString();
			// Example: "modules-4711.txt" yields 4711. A non-numeric name yields -1 and is
			// deleted, since no process can match it.
			long pid = parseLong(name.substring(prefix.length(), name.length() - suffix.length()), -1);
			// Markers still present after evaluation belong to live sessions or to sessions whose
			// evaluation failed. Their files must stay for the next evaluation.
			if (pid == ownPid || Files.exists(markerFile(pid))) {
				continue; // this session or awaiting (re-)evaluation
			}
			if (pid > 0 && ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false)) {
				continue; // foreign running session
			}
			try {
				Files.deleteIfExists(file);
			}
			catch (IOException e) {
				logger.log(Level.FINE, "Crash detection: could not delete " + file, e);
			}
		}
	}

	/** @return a folder name that is not used yet ({@code name}, then {@code name-2}, ...) */
	private Path uniqueFolder(String name)
	{
		Path folder = crashDirectory.resolve(name);
		int i = 2;
		// The sequence is name, name-2, name-3, and so on, until a free name is found.
		while (Files.exists(folder)) {
			folder = crashDirectory.resolve(name + "-" + i);
			i++;
		}
		return folder;
	}

	/** @return the latest last-modified time of the found files, or now if none is known */
	private static Instant latestModification(List<Path> hsErrFiles, List<Path> osReports, Path sessionLog, Path marker)
	{
		long latest = 0;
		List<Path> all = new ArrayList<>(hsErrFiles);
		all.addAll(osReports);
		if (sessionLog != null) {
			all.add(sessionLog);
		}
		if (marker != null) {
			all.add(marker);
		}
		for (Path p : all) {
			try {
				latest = Math.max(latest, Files.getLastModifiedTime(p).toMillis());
			}
			catch (IOException ignored) {
				// file may already have been moved away
			}
		}
		// If no modification time could be read, the detection time stands in as the last
		// activity.
		return latest > 0 ? Instant.ofEpochMilli(latest) : Instant.now();
	}

	/** Moves the file, falling back to copy + delete. */
	private static void moveOrCopy(Path source, Path target) throws IOException
	{
		try {
			// REPLACE_EXISTING lets a file of the same name already in the crash folder be
			// overwritten.
			Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException cannotMove) {
			Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
			try {
				Files.deleteIfExists(source);
			}
			catch (IOException ignored) {
				// the copy in the crash folder is what matters
			}
		}
	}

	/** @return matching files of a directory (empty if the directory does not exist or cannot be read) */
	private static List<Path> listFiles(Path dir, String glob)
	{
		List<Path> result = new ArrayList<>();
		// A missing directory yields an empty list, so callers need no existence checks.
		if (dir == null || !Files.isDirectory(dir)) {
			return result;
		}
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, glob)) {
			for (Path p : stream) {
				result.add(p);
			}
		}
		catch (IOException e) {
			logger.log(Level.FINE, "Crash detection: could not list " + dir, e);
		}
		return result;
	}

	/** Reads at most {@code maxBytes} bytes from the beginning of the file as UTF-8 text. */
	private static String readHead(Path file, int maxBytes) throws IOException
	{
		try (InputStream in = Files.newInputStream(file)) {
			return new String(in.readNBytes(maxBytes), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Reads at most the last {@code maxBytes} bytes of the file, starting at a line beginning for files
	 * larger than the limit — so a log tail never begins mid-line.
	 */
	private static String readTail(Path file, int maxBytes) throws IOException
	{
		try (SeekableByteChannel channel = Files.newByteChannel(file)) {
			// Example: a 300 KiB log with maxBytes 256 KiB starts reading at 44 KiB. A 100-byte
			// file starts at 0 and needs a buffer of only 100 bytes.
			long start = Math.max(0, channel.size() - maxBytes);
			channel.position(start);
			// The cast cannot overflow because the value never exceeds maxBytes, which is an int.
			ByteBuffer buffer = ByteBuffer.allocate((int) Math.min(maxBytes, channel.size()));
			while (buffer.hasRemaining() && channel.read(buffer) > 0) {
				// keep reading until the buffer is filled or the channel ends
			}
			String tail = new String(buffer.array(), 0, buffer.position(), StandardCharsets.UTF_8);
			// skip forward to the next line beginning, unless reading started at the file beginning
			int lineStart = start > 0 ? tail.indexOf('\n') + 1 : 0;
			return tail.substring(lineStart);
		}
	}

	private static Properties readProperties(Path file) throws IOException
	{
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			p.load(in);
		}
		return p;
	}

	private static void writeProperties(Path file, Properties p, String comment) throws IOException
	{
		try (OutputStream out = Files.newOutputStream(file)) {
			p.store(out, comment);
		}
	}

	private static void deleteRecursively(Path path)
	{
		try (Stream<Path> walk = Files.walk(path)) {
			// Reverse order deletes children before their parent directory. Individual delete
			// failures are ignored.
			walk.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		catch (IOException e) {
			logger.log(Level.FINE, "Crash detection: could not delete " + path, e);
		}
	}

	private static long pidFromMarkerName(Path marker)
	{
		String name = marker.getFileName().toString();
		// Example: "session-4711.running" yields 4711. Anything non-numeric yields -1.
		return parseLong(name.substring(MARKER_PREFIX.length(), name.length() - MARKER_SUFFIX.length()), -1);
	}

	private static long parseLong(String value, long fallback)
	{
		try {
			return value != null ? Long.parseLong(value.trim()) : fallback;
		}
		catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static Instant parseInstant(String value)
	{
		try {
			return value != null ? Instant.parse(value.trim()) : null;
		}
		catch (RuntimeException e) {
			return null;
		}
	}

	private static List<Path> distinct(List<Path> paths)
	{
		Set<Path> set = new LinkedHashSet<>();
		for (Path p : paths) {
			if (p != null) {
				// Paths are normalized to absolute form, so a directory given twice (for example
				// user.dir equal to user.home) is searched once. Otherwise the same report could
				// be collected twice.
				set.add(p.toAbsolutePath().normalize());
			}
		}
		return new ArrayList<>(set);
	}

	private static void addIfSet(List<Path> list, String dir)
	{
		if (dir != null && !dir.isBlank()) {
			list.add(new File(dir).toPath());
		}
	}

	private static String readAppVersion()
	{
		try {
			// version plus build number and commit id, if known
			AppVersionInfo info = AppVersionInfo.getInstance();
			String build = info.buildId;
			String commit = info.commitId;
			return info.getAppVersion()
					+ (build != null && !build.isEmpty() ? " build " + build : "")
					+ (commit != null && !commit.isEmpty() ? " commit " + commit : "");
		}
		catch (Throwable notAvailable) {
			return null;
		}
	}

	private static boolean isMac()
	{
		// This matches os.name values starting with "mac", case-insensitively.
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	private static boolean isWindows()
	{
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}
}
