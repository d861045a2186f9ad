package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.debug.CrashDetector;
import com.solvato.preferences.SystemPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Erzwingt, dass nur eine SolvaTo-Instanz pro Datenverzeichnis läuft. Die Instanz
 * besitzt dafür eine Dateisperre ({@link java.nio.channels.FileLock}) auf
 * {@code solvato-instance.lock} im SolvaTo-Datenverzeichnis; das Betriebssystem
 * gibt die Sperre beim Prozessende automatisch frei, auch nach einem Absturz.
 *
 * <p>Ist die Sperre belegt, kann der Start eine begrenzte Zeit auf ihre Freigabe
 * warten. Läuft die besitzende Instanz noch, darf der Benutzer sie gezielt beenden;
 * das wird nie automatisch ausgelöst. Sind Sperren gar nicht nutzbar, startet
 * SolvaTo ohne Sperre.
 */
public final class SingleInstanceLock {

	private static final Logger logger = Logger.getLogger(SingleInstanceLock.class.getName());

	/** Name der Sperrdatei im SolvaTo-Datenverzeichnis. */
	public static final String LOCK_FILE_NAME = "solvato-instance.lock";

	/** Standardwartezeit auf die Freigabe der Sperre. */
	public static final long DEFAULT_WAIT_MILLIS = 10_000L;

	/**
	 * With the default wait of 10_000 ms this gives about 40 lock attempts.
	 */
	private static final long POLL_INTERVAL_MILLIS = 250L;

	/**
	 * Name der Begleitdatei, in der die Instanz ihre PID samt Startzeit bekanntgibt.
	 * Damit lässt sich erkennen, ob die Sperre von einem noch laufenden Prozess
	 * gehalten wird — die Dateisperre selbst sagt das nicht.
	 */
	public static final String OWNER_FILE_NAME = "solvato-instance.owner";

	/**
	 * Toleranz beim Vergleich der Startzeit eines Prozesses mit der in der Begleitdatei
	 * vermerkten. Schließt aus, dass bei PID-Wiederverwendung ein fremder Prozess als
	 * Eigentümer gilt.
	 */
	private static final long PROCESS_START_TOLERANCE_MILLIS = 2_000L;

	/**
	 * Wartezeit (Millisekunden) auf das Prozessende nach {@code destroy()} und erneut
	 * nach {@code destroyForcibly()}.
	 */
	private static final long TERMINATE_GRACE_MILLIS = 5_000L;

	/**
	 * Created lazily in getInstance under the class lock.
	 */
	private static SingleInstanceLock instance;

	/**
	 * Ergebnis eines einzelnen Sperr-Versuchs. Ist die Sperre von einer anderen Instanz
	 * belegt, wird gewartet; kommt sie gar nicht erst zustande, wird ohne Sperre gestartet.
	 */
	enum Attempt { ACQUIRED, HELD_ELSEWHERE, UNAVAILABLE }

	private final Path lockFile;
	private final Path ownerFile;
	private FileChannel channel;
	private FileLock lock;

	public SingleInstanceLock(Path lockFile) {
		this.lockFile = lockFile;
		// The owner file always sits beside the lock file in the same directory.
		this.ownerFile = lockFile.resolveSibling(OWNER_FILE_NAME);
	}

	public static synchronized SingleInstanceLock getInstance() {
		if (instance == null) {
			// The data directory is read only once; later changes to that preference do not move
			// an existing instance's lock.
			Path dataDir = SystemPreferences.getInstance().getUMDataDirectory().toPath();
			instance = new SingleInstanceLock(dataDir.resolve(LOCK_FILE_NAME));
		}
		return instance;
	}

	/**
	 * Versucht, die Instanzsperre zu erwerben. Wartet ggf. bis {@code waitMillis}
	 * Millisekunden, falls die Sperre derzeit von einer anderen Instanz gehalten wird.
	 *
	 * @param waitMillis maximale Wartezeit in Millisekunden (0 = nur ein Versuch)
	 * @return {@code true}, wenn die Sperre erworben wurde, bereits gehalten wird oder
	 *         Sperren nicht nutzbar sind; {@code false}, wenn ein anderer SolvaTo
	 *         die Sperre nicht rechtzeitig freigegeben hat oder das Warten unterbrochen wurde
	 */
	public final synchronized boolean acquire(long waitMillis) {
		if (lock != null) {
			return true; // bereits eigene Sperre — Wiederaufruf tut keinen Schaden
		}
		// Math.max turns a negative wait into 0, which means exactly one attempt.
		long deadline = System.currentTimeMillis() + Math.max(0, waitMillis);
		boolean waitLogged = false;
		while (true) {
			Attempt attempt = tryLockOnce();
			if (attempt == Attempt.ACQUIRED) {
				return true;
			}
			if (attempt == Attempt.UNAVAILABLE) {
				return true; // Sperren nicht nutzbar -> besser starten als blockieren
			}
			// The deadline is checked only after an attempt, so even a zero wait tries once.
			if (System.currentTimeMillis() >= deadline) {
				logger.warning("Single instance: another SolvaTo instance holds " + lockFile);
				return false;
			}
			// Logged once per acquire call, not on every poll.
			if (!waitLogged) {
				logger.info("Single instance: " + lockFile + " is held - waiting up to " + waitMillis + " ms");
				waitLogged = true;
			}
			try {
				Thread.sleep(POLL_INTERVAL_MILLIS);
			} catch (InterruptedException e) {
				// The interrupt flag is restored so callers further up still see it; an
				// interrupted wait counts as failure.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/**
	 * Gibt die Sperre frei und löscht die Begleitdatei; die Sperrdatei selbst bleibt bestehen.
	 */
	public final synchronized void release() {
		// The owner file goes before the lock is released; otherwise a new instance could take the
		// lock, write its own owner file and have it deleted here.
		if (lock != null) {
			try {
				Files.deleteIfExists(ownerFile);
			} catch (IOException e) {
				logger.log(Level.FINE, "Single instance: could not delete " + ownerFile, e); // harmlos - Stale-Erkennung über PID/Startzeit fängt es ab
			}
		}
		try {
			if (lock != null) {
				lock.release();
			}
		} catch (IOException e) {
			logger.log(Level.FINE, "Single instance: could not release " + lockFile, e); // ignorieren - wird beim Prozessende ohnehin freigegeben
		} finally {
			// Runs even when release throws, so the instance always ends up without lock or
			// channel; closing the channel also releases any lock on it.
			lock = null;
			closeQuietly(channel);
			channel = null;
		}
	}

	/** {@code true}, solange diese Instanz die Sperre aktuell hält. */
	public final synchronized boolean isHeld() {
		// isValid turns false once the lock is released or its channel is closed.
		return lock != null && lock.isValid();
	}

	public final Path getLockFile() {
		return lockFile;
	}

	public final Path getOwnerFile() {
		return ownerFile;
	}

	private void writeOwner() {
		ProcessHandle self = ProcessHandle.current();
		Optional<Instant> start = self.info().startInstant();
		// Without a start time no owner file is written, so other instances only show the "already
		// running" message and never offer termination.
		if (start.isEmpty()) {
			return; // ohne Startzeit ließe sich eine fortbestehende Instanz nicht zuverlässig erkennen
		}
		Properties owner = new Properties();
		owner.setProperty("pid", String.valueOf(self.pid()));
		owner.setProperty("processStart", start.get().toString());
		// Written to a temporary file and then moved atomically, so readers see either the
		// previous file or the complete new one. If the file system cannot move atomically the
		// move throws and this is only logged.
		Path tmp = ownerFile.resolveSibling(OWNER_FILE_NAME + ".tmp");
		try {
			try (OutputStream out = Files.newOutputStream(tmp)) {
				owner.store(out, "SolvaTo instance holding " + LOCK_FILE_NAME);
			}
			Files.move(tmp, ownerFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException | RuntimeException e) {
			// harmlos: ohne Begleitdatei wird keine Instanz zum Beenden angeboten
			logger.log(Level.WARNING, "Single instance: could not write " + ownerFile, e);
		}
	}

	/**
	 * Ermittelt die Instanz, die die Sperre gerade hält — aber nur, wenn sie noch lebt
	 * UND ihre Startzeit mit der in der Begleitdatei vermerkten übereinstimmt. Alles
	 * andere (keine oder beschädigte Begleitdatei, Prozess beendet, Startzeit passt
	 * nicht) liefert {@code Optional.empty()}.
	 */
	public final Optional<ProcessHandle> findOwnerProcess() {
		// Reads only the owner file and does not touch lock state, so it is not synchronized.
		Properties owner = new Properties();
		try (InputStream in = Files.newInputStream(ownerFile)) {
			owner.load(in);
		} catch (IOException e) {
			return Optional.empty(); // keine Begleitdatei
		}
		long pid;
		Instant expectedStart;
		try {
			// The "" defaults make a missing key fail parsing, so it is treated like a damaged
			// file.
			pid = Long.parseLong(owner.getProperty("pid", "").trim());
			expectedStart = Instant.parse(owner.getProperty("processStart", "").trim());
		} catch (RuntimeException e) {
			return Optional.empty(); // beschädigte Begleitdatei
		}
		// The own PID is excluded so this process is never offered for termination.
		if (pid <= 0 || pid == ProcessHandle.current().pid()) {
			return Optional.empty(); // ungültige oder eigene PID
		}
		// Start times within 2_000 ms match: 1_500 ms apart is accepted, 2_500 ms is rejected. A
		// process without a known start time never matches.
		return ProcessHandle.of(pid)
				.filter(ProcessHandle::isAlive)
				.filter(p -> p.info().startInstant()
						.map(s -> Math.abs(s.toEpochMilli() - expectedStart.toEpochMilli())
								<= PROCESS_START_TOLERANCE_MILLIS)
						.orElse(Boolean.FALSE));
	}

	/**
	 * Beendet einen SolvaTo-Prozess: erst {@code destroy()}, nach kurzer Karenz
	 * {@code destroyForcibly()}.
	 *
	 * @return {@code true}, wenn der Prozess danach beendet ist
	 */
	public static boolean terminate(ProcessHandle process) {
		// destroy() asks for a normal exit first; with two grace periods the whole call can take
		// about 10 seconds.
		process.destroy();
		if (waitForExit(process, TERMINATE_GRACE_MILLIS)) {
			return true;
		}
		process.destroyForcibly();
		return waitForExit(process, TERMINATE_GRACE_MILLIS);
	}

	private static boolean waitForExit(ProcessHandle process, long millis) {
		try {
			// Blocks until the process exits or the time runs out; timeouts fall through to the
			// final check.
			process.onExit().get(millis, TimeUnit.MILLISECONDS);
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException | TimeoutException e) {
			// nicht (rechtzeitig) beendet
		}
		// The final isAlive check decides, so an interrupted wait still reports true if the
		// process has already gone.
		return !process.isAlive();
	}

	/**
	 * Behandelt den Fall, dass beim Start eine andere SolvaTo-Instanz die Sperre hält.
	 * Lässt sich die besitzende Instanz ermitteln, kann der Benutzer sie nach Rückfrage
	 * beenden; sonst wird nur gemeldet, dass SolvaTo bereits läuft.
	 *
	 * @return {@code true}, wenn dieser Prozess die Sperre nun besitzt und weiterlaufen darf
	 */
	public final boolean handleAlreadyRunning() {
		// Nur beenden anbieten, wenn die besitzende Instanz noch läuft und die
		// Startzeit die vermerkte PID bestätigt.
		if (findOwnerProcess().isEmpty()) {
			showAlreadyRunningMessage();
			return false;
		}
		// The user must confirm twice before anything is terminated.
		if (!askToTerminateRunningInstance()) {
			return false;
		}
		// Looked up again because the owner may have exited while the dialogs were open; if it is
		// gone, termination is skipped and the lock is requested again.
		Optional<ProcessHandle> owner = findOwnerProcess();
		if (owner.isPresent()) {
			long pid = owner.get().pid();
			logger.warning("Single instance: terminating not responding instance, pid " + pid + " (user request)");
			if (!terminate(owner.get())) {
				showMessage("terminate_hanging_failed", "SolvaTo",
						"The running SolvaTo could not be closed. Please close it in the Task Manager (Windows) or with Force Quit (macOS) and start SolvaTo again.",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Das Beenden durch den Benutzer beim CrashDetector vermerken.
			CrashDetector.getInstance().noteTerminatedByUser(pid);
		}
		// Nach dem Beenden die Sperre erneut anfordern.
		if (acquire(DEFAULT_WAIT_MILLIS)) {
			return true;
		}
		// The lock was still held after waiting up to DEFAULT_WAIT_MILLIS.
		showAlreadyRunningMessage();
		return false;
	}

	/**
	 * Fragt per Auswahldialog, ob die laufende Instanz beendet werden soll. Wählt der
	 * Benutzer das, folgt eine zweite Nachfrage, die nur mit "Close" fortfährt und
	 * standardmäßig den Abbruch wählt.
	 */
	private static boolean askToTerminateRunningInstance() {
		String ok        = text("errors/jdialog[@id='already_running_hanging']/ok",        "OK");
		String terminate = text("errors/jdialog[@id='already_running_hanging']/terminate", "Close running SolvaTo...");

		int choice = showOptions(
				text("errors/jdialog[@id='already_running']/title", "SolvaTo is already running"),
				text("errors/jdialog[@id='already_running_hanging']/message",
						"SolvaTo is already running. Please use the window that is already open. "
						+ "If SolvaTo is not responding anymore, you can close it here."),
				JOptionPane.INFORMATION_MESSAGE,
				new String[] { ok, terminate },
				ok);
		if (choice != 1) { // "OK" (0), Fenster geschlossen (-1) oder Fehler -> abbrechen
			return false;
		}

		// Zweite Ebene: "Abbruch" als Standard — ein erneutes Enter beendet nichts.
		String confirm = text("errors/jdialog[@id='terminate_hanging_confirm']/confirm", "Close");
		String cancel  = text("errors/jdialog[@id='terminate_hanging_confirm']/cancel",  "Cancel");
		// Index 0 is the confirm button, and cancel is the default.
		int confirmChoice = showOptions(
				text("errors/jdialog[@id='terminate_hanging_confirm']/title", "Close SolvaTo?"),
				text("errors/jdialog[@id='terminate_hanging_confirm']/message",
						"The running SolvaTo will be closed immediately. Unsaved changes will be lost. "
						+ "Only do this if SolvaTo is not responding anymore."),
				JOptionPane.WARNING_MESSAGE,
				new String[] { confirm, cancel },
				cancel);
		return confirmChoice == 0; // nur ausdrückliche Bestätigung
	}

	/**
	 * Führt genau einen Sperr-Versuch aus und meldet, was er bedeutet.
	 */
	private Attempt tryLockOnce() {
		FileChannel ch = null;
		try {
			Files.createDirectories(lockFile.getParent());
			// CREATE without TRUNCATE reuses an existing lock file unchanged; this class never
			// deletes it.
			ch = FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
			// tryLock does not block and returns null while another process holds the lock.
			FileLock l = ch.tryLock();
			if (l != null) {
				// Sperre übernehmen und Begleitdatei mit PID und Startzeit schreiben
				channel = ch;
				lock = l;
				writeOwner();
				return Attempt.ACQUIRED;
			}
		} catch (OverlappingFileLockException e) {
			// die Sperre wird bereits innerhalb dieses Prozesses gehalten
		} catch (IOException | RuntimeException e) {
			// Sperren nicht verfügbar -> ohne Sperre starten statt blockieren
			logger.log(Level.WARNING, "Single instance: lock not available, starting without it: " + lockFile, e);
			// The channel of a failed attempt is closed so repeated polling does not leak file
			// handles.
			closeQuietly(ch);
			return Attempt.UNAVAILABLE;
		}
		// An overlapping lock within this process also ends up here, so acquire keeps polling and
		// finally returns false.
		closeQuietly(ch);
		return Attempt.HELD_ELSEWHERE;
	}

	private static void closeQuietly(FileChannel ch) {
		if (ch == null) {
			return;
		}
		try {
			ch.close();
		} catch (IOException ignored) {
			// ignoriert
		}
	}

	private static void showAlreadyRunningMessage() {
		showMessage("already_running", "SolvaTo is already running",
				"SolvaTo is already running.", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Zeigt eine einfache Meldung; bei Dialogfehler im headless-Betrieb nur ins Log. */
	private static void showMessage(String dialogId, String fallbackTitle, String fallbackMessage, int messageType) {
		String title = text("errors/jdialog[@id='" + dialogId + "']/title",   fallbackTitle);
		String msg   = text("errors/jdialog[@id='" + dialogId + "']/message", fallbackMessage);
		try {
			// A null parent places the dialog on a default frame centred on the screen.
			JOptionPane.showMessageDialog(null, html(msg), title, messageType);
		} catch (Throwable t) { // Dialogfehler darf den Start nicht zusätzlich abbrechen
			logger.log(Level.WARNING, "Single instance: " + msg, t);
		}
	}

	/**
	 * Zeigt einen Auswahldialog mit beliebigen Schaltflächen und liefert den Index der
	 * gedrückten Schaltfläche. Liefert {@code -1} bei {@code CLOSED_OPTION} (Fenster
	 * geschlossen oder Esc) oder bei Dialogfehler. {@code defaultOption} ist die als
	 * Standard markierte Schaltfläche.
	 */
	private static int showOptions(String title, String msg, int messageType,
	                               String[] options, String defaultOption) {
		try {
			return JOptionPane.showOptionDialog(null, html(msg), title,
					JOptionPane.DEFAULT_OPTION, messageType, null, options, defaultOption);
		} catch (Throwable t) { // Dialogfehler darf den Start nicht zusätzlich abbrechen
			logger.log(Level.WARNING, "Single instance: " + msg, t);
			// CLOSED_OPTION (-1) makes callers treat a failed dialog like a cancel.
			return JOptionPane.CLOSED_OPTION;
		}
	}

	/** Liest einen Text aus der Sprachdatei; fällt auf den mitgelieferten Englisch-Text zurück. */
	private static String text(String path, String fallback) {
		try {
			String text = SwingFactory_HC.getInstance().createMessageNew(path);
			// Null or blank texts from the language file fall back to the built-in English text.
			return (text == null || text.isBlank()) ? fallback : text;
		} catch (Throwable t) { // Sprachdatei ggf. nicht verfügbar
			logger.log(Level.FINE, "Single instance: message text not available: " + path, t);
			return fallback;
		}
	}

	/** Bricht lange Meldungen durch eine feste Breite um. */
	private static String html(String msg) {
		// The fixed body width makes Swing's HTML rendering wrap long messages instead of widening
		// the dialog.
		return "<html><body style='width: 320px'>" + msg + "</body></html>";
	}
}
