/*
 * Runs a batch of selectable audio checks (load, song length, silence, BPM, ReplayGain, tag
 * reading) over every file under a music directory and reports progress in a dialog. Edits to the
 * directory restart a one-shot timer whose scan fills musicFiles on a SwingWorker. The Start
 * button then launches a single- or multi-threaded SwingWorker that walks that list, runs each
 * ticked check through Player and TagManager, and records each file's message and index with
 * ProcessedFileTracker. The cancelled flag, musicDir, musicFiles and profiler are shared between
 * the event thread and the workers. Closing the window, a quit request, OK and Cancel all go
 * through exitApp, which saves preferences and releases a standalone engine.
 */
package com.solvato.musicchecker;

import com.bley.java.io.FileOperations_HC;
import com.bley.nativeX.Native_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.model.licence.NativeSwingSetter;
import com.solvato.model.licence.SampleRate;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.licence.Player;
import com.solvato.model.licence.PlayerNativeException;
import com.solvato.model.licence.SoundSystem;
import com.solvato.model.licence.TimeStretchingQuality;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMBufferUtils;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.border.Border;

import net.roydesign.mac.MRJAdapter;

import org.apache.commons.io.FileUtils;

public class MusicCheckerDialog extends UMInfoDialog_AC {
	/**
	 * Border title shown once a scan finishes; %d gets the number of files found, or 0 when no
	 * scan has produced a list.
	 */
	public static final String musicDirTitleFormat = "Music Directory (%d files)";

	/**
	 * The start button's action command holds one of these two values and decides whether a click
	 * starts a run or cancels the current one.
	 */
	private static final String actionStartCommand = "action.start";
	private static final String actionCancelCommand = "action.cancel";

	private UMJButton startButton;
	/**
	 * Result of the last directory scan and the list each run walks; null until a scan has
	 * finished, and a run started then ends at once.
	 */
	private Collection<File> musicFiles;
	/**
	 * Directory that scans read and that ProcessedFileTracker stores processed indexes under;
	 * starts at the platform music directory.
	 */
	private File musicDir = Native_HC.getMusicDirectory();
	/**
	 * Set by the init thread started in the constructor; either a Player created here or the
	 * running application's shared one.
	 */
	private Player audioEngine;
	private UMJProgressBar progressBar;
	private UMJTextArea statusArea;
	private UMJButton chooseDirButton;
	private UMJTextField musicDirField;

	/**
	 * Checked by the workers before each file, so a cancel stops a run between files rather than
	 * inside a check; done() resets it for the next run.
	 */
	private boolean cancelled = false;
	private UMJCheckBox silenceBox;
	private UMJCheckBox replayGainBox;
	private UMJCheckBox bpmBox;
	private UMJCheckBox songLengthBox;
	private UMJCheckBox ignoreProcessedBox;
	private JPanel mainPanel;
	private MusicCheckerPreferences preferences;
	private JPanel outputPanel;
	private JPanel musicDirPanel;
	private Border musicDirBorder;
	private UMJCheckBox loadBox;
	private UMJCheckBox readTagsBox;
	/**
	 * Never changed in this class, so every processed file's index is stored with the tracker.
	 */
	private boolean recordProgress = true;
	/**
	 * Replaced at each Start and stopped in the worker's done() to report the run's duration.
	 */
	private ProfilerX profiler;
	private UMJCheckBox multithreadingBox;
	/**
	 * Restarted by every change of the directory, so one recursive scan starts once typing has
	 * paused for a second, not one per keystroke.
	 */
	private final Timer scanTimer = new Timer(1000, e -> scanMusicDirectory());

	/**
	 * Order matters: buildGui creates the fields that loadPreferences fills, and the crash log is
	 * read before any run can rewrite or delete it.
	 */
	public MusicCheckerDialog(Frame parent) {
		super(parent);
		// Makes the timer one-shot; a repeating timer would rescan the directory every second.
		scanTimer.setRepeats(false);
		String crashTrack = readCrashLog();
		ProcessedFileTracker.getInstance(); // initialize the tracker

		preferences = MusicCheckerPreferences.getInstance();
		// A platform quit request goes through the same exit path as closing the window, so
		// preferences are saved either way.
		MRJAdapter.addQuitApplicationListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exitApp();
			}
		});
		// The engine starts on its own thread so building the dialog does not wait for native
		// audio initialisation.
		Thread threadInitAudioEngine = new Thread() {
			@Override
			public void run() {
				initAudioEngine();
			}
		};
		threadInitAudioEngine.start();
		// Only waits for the engine thread and prints that it is ready; an interrupt is printed
		// and otherwise ignored.
		Thread threadReadFiles = new Thread() {

			@Override
			public void run() {
				try {
					threadInitAudioEngine.join();
					System.out.println("AudioEngine initialized.");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		threadReadFiles.start();
		setShowBackgroundImage(false);
		buildGui();
		super.createBasicGUI();
		showMainPanel(mainPanel, null, null);
		// Runs after buildGui because it writes into the check boxes and the directory field
		// created there.
		loadPreferences();
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exitApp();
			}
		});
		setLocationRelativeTo(null);
		// A non-empty tracker log at start is shown as a crash report. Each file's message is
		// written to the log before its checks run, and every finished run calls deleteLogFile in
		// done().
		if (crashTrack != null){
			UMJOptionPane.showMessageDialog(null, "Crash: "+crashTrack);
		}
	}
	
	/**
	 * Returns the whole tracker log as UTF-8 text, or null if it is missing, empty or cannot be
	 * read.
	 */
	private String readCrashLog() {
		File crashFile = ProcessedFileTracker.logFile;
		if (crashFile.exists() && crashFile.length() > 0){
			try {
				return FileUtils.readFileToString(crashFile, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
		
	}

	/**
	 * Runs on the engine thread from the constructor; audioEngine stays null until it finishes.
	 */
	private void initAudioEngine() {
		// No SolvaTo_GUI instance means the checker runs on its own and sets up its own engine.
		// Otherwise it shares the player of the running application.
		if (SolvaTo_GUI.instance == null) {
			System.out.println("1. initMidiChoice audioengine");
			Player.setLicence(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());
			Player.init(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL, TimeStretchingQuality.TIMESTRETCHING_QUALITY_COMPROMISE, SampleRate.FREQUENCY_44100, 0, 20, 60);
			audioEngine = new Player(1);
		} else {
			audioEngine = DualSoundPlayer.getInstance().getSoundEngine().getPlayer();
		}
	}

	/**
	 * Sets cancelled first so running workers stop at their next file, then saves settings and
	 * releases the engine. The JVM exits only when the checker runs standalone; inside the
	 * application only the dialog's work stops.
	 */
	private void exitApp() {
		cancelled = true;
		savePreferences();
		releaseAudioEngine();
		if (SolvaTo_GUI.instance == null){
			System.exit(0);
		}
	}

	/**
	 * The test check boxes already write their settings on every toggle; the directory,
	 * ignore-processed and multithreading settings are stored only here.
	 */
	private void savePreferences() {
		preferences.setMusicDir(musicDir.getAbsolutePath());
		preferences.setTestLoad(loadBox.isSelected());
		preferences.setTestSongLength(songLengthBox.isSelected());
		preferences.setTestSilence(silenceBox.isSelected());
		preferences.setTestRG(replayGainBox.isSelected());
		preferences.setTestBPM(bpmBox.isSelected());
		preferences.setIgnoreAlreadyPlayedFiles(ignoreProcessedBox.isSelected());
		preferences.setTestReadID3Tags(readTagsBox.isSelected());
		preferences.setUseMultithreading(multithreadingBox.isSelected());
	}

	/**
	 * Releases only an engine created by initAudioEngine; the application's shared player is left
	 * alone.
	 */
	private void releaseAudioEngine() {
		if (SolvaTo_GUI.instance == null){
			if (audioEngine != null){
				audioEngine.release();
			}
		}
		
	}

	/**
	 * Creates every component before super.createBasicGUI and loadPreferences use them. From the
	 * top, the layout holds the title, directory, options, tests and output area, then Start and
	 * Free Memory in one centred cell.
	 */
	private void buildGui() {
		mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		UMJLabel l = new UMJLabel("MusicChecker");
		setTitle(l.getText());
		l.setFont(l.getFont().deriveFont(18F));
		statusArea = new UMJTextArea();
		statusArea.setLineWrap(true);
		progressBar = new UMJProgressBar();
		// One growing column; the first row (status text) grows and the second (progress bar)
		// keeps its size.
		outputPanel = new JPanel(new MyMigLayout("ins 0, flowy", "[grow]", "[grow][]"));
		outputPanel.setOpaque(false);
		outputPanel.setBorder(UMBorderFactory.createTitledBorder(" ", outputPanel));
		// Minimum height 0 and preferred height 50 let the status area shrink with the dialog.
		outputPanel.add(statusArea, "grow, h 0:50:");
		outputPanel.add(progressBar, "growx");

		musicDirField = new UMJTextField();
		// Set before the change listener is attached, so this initial path does not schedule a
		// scan.
		musicDirField.setText(musicDir.getAbsolutePath());
		musicDirField.addTextFieldChangeListener(new TextFieldChangeListener() {
			@Override
			public void textChanged() {
				String t = musicDirField.getText();
				System.out.println("t = " + t);
				// An empty field is ignored, so clearing it does not trigger a scan. Every other
				// edit restarts the scan timer.
				if (!t.isEmpty()) {
					setMusicDir(new File(musicDirField.getText()));
				}
			}

		});

		chooseDirButton = new UMJButton("Choose...");
		chooseDirButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chooseDirectory();
			}
		});

		musicDirPanel = new JPanel();
		musicDirPanel.setOpaque(false);
		musicDirBorder = UMBorderFactory.createTitledBorder("Music Directory", musicDirPanel);
		musicDirPanel.setBorder(musicDirBorder);
		musicDirPanel.setLayout(new MyMigLayout("ins 0", "[grow][]", ""));
		musicDirPanel.add(musicDirField, "grow");
		musicDirPanel.add(chooseDirButton, "");

		// These two options have no item listener; their state is saved in savePreferences.
		ignoreProcessedBox = new UMJCheckBox("Ignore already processed Files");
		multithreadingBox = new UMJCheckBox("Use Multithreading");
		
		// Each test box writes its preference as soon as it is toggled.
		loadBox = new UMJCheckBox("Load");
		loadBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				preferences.setTestLoad(loadBox.isSelected());
			}
		});
		
		songLengthBox = new UMJCheckBox("Song Length");
		songLengthBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				preferences.setTestSongLength(songLengthBox.isSelected());
			}
		});
		silenceBox = new UMJCheckBox("Silence");
		silenceBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				preferences.setTestSilence(silenceBox.isSelected());
			}
		});
		replayGainBox = new UMJCheckBox("ReplayGain");
		replayGainBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				preferences.setTestRG(replayGainBox.isSelected());
			}
		});
		bpmBox = new UMJCheckBox("BPM");
		bpmBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				preferences.setTestBPM(bpmBox.isSelected());
			}
		});
		readTagsBox = new UMJCheckBox("Read ID3-Tags");
		readTagsBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				preferences.setTestReadID3Tags(readTagsBox.isSelected());
			}
		});
		

		JPanel pTests = new JPanel(new MyMigLayout("ins 0", "", ""));
		pTests.setBorder(UMBorderFactory.createTitledBorder("Tests", pTests));
		pTests.add(loadBox, "");
		pTests.add(songLengthBox, "");
		pTests.add(silenceBox, "");
		pTests.add(bpmBox, "");
		pTests.add(replayGainBox, "");
		pTests.add(readTagsBox, "");
		JPanel pOptions = new JPanel(new MyMigLayout("ins 0", "", ""));
		pOptions.setBorder(UMBorderFactory.createTitledBorder("Options", pOptions));
		pOptions.add(ignoreProcessedBox, "");
		pOptions.add(multithreadingBox, "" );
		
		startButton = new UMJButton("Start");
		startButton.setActionCommand(actionStartCommand);
		startButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onStartClicked();
			}
		});

		// Only asks the JVM for a garbage collection; it does not touch the run or the file list.
		UMJButton b_freeMem = new UMJButton("Free Memory");
		b_freeMem.setActionCommand(actionStartCommand);
		b_freeMem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				freeMemory();
			}
			

		});
		// Four fill rows for title, directory, options and tests, a growing row for the output
		// panel, and a last row for the buttons.
		mainPanel.setLayout(new MyMigLayout("flowx, ins 10", "[grow,fill]", "[fill][fill][fill][fill][grow][]"));
		mainPanel.add(l, "");
		mainPanel.add(musicDirPanel, "newline, growx");
		mainPanel.add(pOptions, "newline, growx");
		mainPanel.add(pTests, "newline, growx");
		mainPanel.add(outputPanel, "newline, , grow, wmin 10");
		// split 2 puts Start and Free Memory side by side in this centred cell without stretching
		// them.
		mainPanel.add(startButton, "newline,center, grow 0,split 2");
		mainPanel.add(b_freeMem, "center, grow 0");

	}

	/**
	 * Runtime.gc is only a request; the JVM may collect later or not at all.
	 */
	private void freeMemory() {
		Runtime.getRuntime().gc();
		
	}

	/**
	 * A null directory is ignored. Each call restarts the one-second timer, so several edits in a
	 * row lead to a single scan.
	 */
	private void setMusicDir(File musicDir) {
		if (musicDir != null) {
			this.musicDir = musicDir;
			scanTimer.restart();
		}
	}

	/**
	 * Runs the recursive file listing on a SwingWorker. While it runs, the directory controls and
	 * Start are disabled so a run cannot start on a half-built list. done() on the event thread
	 * restores them and writes the file count into the border.
	 */
	private void scanMusicDirectory() {
		SwingWorker task = new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {
				UMBorderFactory.updateTitledBorder(musicDirPanel, "Scanning Directory, please wait...");
				musicDirField.setEnabled(false);
				chooseDirButton.setEnabled(false);
				startButton.setEnabled(false);
				// Replaces musicFiles as a whole; if the listing throws, musicFiles keeps its
				// previous value and done() still re-enables the controls.
				musicFiles = FileOperations_HC.getDirFilesRecursiveMultiThreaded(musicDir, new FileFilterAllAccepted(false, false), false);
				return true;
			}

			@Override
			protected void done() {
				updateFileCountTitle();
				musicDirField.setEnabled(true);
				chooseDirButton.setEnabled(true);
				startButton.setEnabled(true);
			}

		};
		task.execute();
	}

	/**
	 * Example: a scan that found 120 files shows "Music Directory (120 files)"; with no list yet
	 * the count is 0.
	 */
	private void updateFileCountTitle() {
		if (musicFiles == null){
			UMBorderFactory.updateTitledBorder(musicDirPanel, String.format(musicDirTitleFormat, 0));
		} else {
			UMBorderFactory.updateTitledBorder(musicDirPanel, String.format(musicDirTitleFormat, musicFiles.size()));
		}
	}

	/**
	 * A null result from the chooser leaves the directory unchanged. Otherwise musicDir is set
	 * directly and the field gets the same path so the two stay in step.
	 */
	private void chooseDirectory() {
		JNativeDirectoryChooser fc = new JNativeDirectoryChooser(null, 1, "Choose Music Directory", musicDir, false);
		File chosenDir = fc.getDirectory();
		if (chosenDir != null) {
			musicDir = chosenDir;
			musicDirField.setText(musicDir.getAbsolutePath());
		}
	}

	/**
	 * The button's action command, not its label, decides the branch. Start launches a worker and
	 * turns the button into Cancel; Cancel only sets the flag, and the worker's done() turns the
	 * button back.
	 */
	private void onStartClicked() {
		String actionCommand = startButton.getActionCommand();
		if (actionCommand.equals(actionStartCommand)) {
			if (multithreadingBox.isSelected()){
				processMultiThreaded();
			} else {
				processSingleThreaded();
			}
			
			// This handler runs on the event thread, so even a worker that ends at once has its
			// done() run after this switch, which leaves the button on Start.
			setStartButtonAction(actionCancelCommand);
		} else {
			cancelProcessing();
		}
	}

	/**
	 * Walks musicFiles in order on one SwingWorker thread, running each ticked check per file.
	 * Messages go through publish, and percentages go through setProgress, which the property
	 * listener below copies to the progress bar.
	 */
	private void processSingleThreaded() {
		// Native progress reports from BPM and ReplayGain are dropped in this mode.
		NativeSwingSetter nss = new NativeSwingSetter() {
			@Override
			public void setValue(int i) {}
		};
		SwingWorker task = new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {
				// No scan has finished yet; done() still runs and resets the button.
				if (musicFiles == null) {
					return true;
				}
				ProcessedFileTracker.getInstance();
				try {
					int nrOfFiles = musicFiles.size();
					int i = 0;
					// A one-int buffer, zeroed once and passed to every BPM and ReplayGain call of
					// the run.
					IntBuffer ib = UMBufferUtils.newIntBuffer(1);
					ib.put(0, 0);
					boolean process = true;
					for (File file : musicFiles) {
						if (cancelled) return null;
						
						i++;
						// Uses the 1-based count, so the last file gives 100; for example, file 3
						// of 8 gives 300 / 8 = 37 after integer division.
						int percent = i * 100 / nrOfFiles;
						String msg = String.format("Processing File %d/%d (%d %%) - %s", i, nrOfFiles, percent, file.getAbsolutePath());
						publish(msg);
						// Skipping is decided by the file's position i together with musicDir, the
						// same pair storeProcessedIndex records below. It therefore lines up with
						// an earlier run only when the scan lists the files in the same order.
						if (ignoreProcessedBox.isSelected()){
							process = !ProcessedFileTracker.getInstance().isProcessedUpTo(musicDir, i);
						}
						if (process){
							// The message is logged before the checks run, so if the process dies
							// during a check the log names the file it was on.
							ProcessedFileTracker.getInstance().writeLog(msg);
							if (loadBox.isSelected()){
								audioEngine.load(file.getAbsoluteFile());
							}
							if (songLengthBox.isSelected()){
								Player.readSongLength(file.getAbsolutePath());
							}
							if (silenceBox.isSelected()){
								Player.detectSilence(file.getAbsolutePath(), -42d);
							}
							if (bpmBox.isSelected()){
								try {
									Player.detectBpm(file.getAbsolutePath(), nss, ib);
								} catch (PlayerNativeException e) {
									e.printStackTrace();
								}
							}
							if (replayGainBox.isSelected()){
								Player.calculateReplayGain(file.getAbsolutePath(), nss, ib);
							}
							if (readTagsBox.isSelected()){
								TagManager tm = TagManager.getInstance();
								UMFileArchiveFile faf = new UMFileArchiveFile(file);
								try {
									tm.readTags(faf);
								} catch (Exception e) {
									e.printStackTrace();
								}
								faf = null;
								tm = null;
							}
							if (recordProgress){
								ProcessedFileTracker.getInstance().storeProcessedIndex(i, musicDir);
								
							}
						}
						// Reported even for skipped files so the bar keeps moving; SwingWorker
						// accepts only 0 to 100, and this percentage stays within that range.
						setProgress(percent);
					}
					return null;
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void process(List chunks) {
				if (chunks.size() > 0) {
					statusArea.setText((String) chunks.get(chunks.size() - 1));
				}
			}

			@Override
			protected void done() {
				profiler.stop();
				// Cleared here so the next Start is not stopped at its first file by an earlier
				// cancel.
				cancelled = false;
				setStartButtonAction(actionStartCommand);
				ProcessedFileTracker.getInstance().deleteLogFile();
				statusArea.setText("finished: "+profiler.getDurationString());
				progressBar.setValue(0);
			}
		};
		task.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("progress".equals(evt.getPropertyName())) {
					progressBar.setValue((Integer) evt.getNewValue());
				}
			}
		});
		// Created before execute so done() always has this run's profiler to stop.
		profiler = new ProfilerX(true);
		profiler.start("Start...");
		task.execute();
	}
	
	/**
	 * Runs the same checks as the single-threaded run, but one worker per available processor
	 * pulls files from a shared iterator on a fixed thread pool. The outer SwingWorker thread
	 * waits on a latch until every worker has stopped, so done() runs only after all of them.
	 */
	private void processMultiThreaded(){
		
		SwingWorker task = new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {
				if (musicFiles == null) {
					return true;
				}
				ProcessedFileTracker.getInstance();
				try {
					final int nrOfFiles = musicFiles.size();
					// Arrays hold the shared counter and flag because the anonymous workers can
					// only capture effectively final locals; i[0] is changed only while holding
					// the iterator's lock.
					final int[] i = new int[]{0};
					final JProgressBar pb = new JProgressBar();
					
					final IntBuffer ib = UMBufferUtils.newIntBuffer(1);
					ib.put(0, 0);
					final boolean[] process = new boolean[]{true};
					Iterator<File> it = musicFiles.iterator();
					int cpus = Runtime.getRuntime().availableProcessors();
					System.out.println("cpus = "+cpus);
					// one worker per cpu, each counts down once when it stops
					final CountDownLatch doneSignal = new CountDownLatch(cpus);
					ExecutorService service = Executors.newFixedThreadPool(cpus);
					for (int cpu = 0; cpu< cpus; cpu++) {
							Runnable task = new Runnable() {
								@Override
								public void run() {
									// Each worker has its own setter, which hands native progress
									// values to pb on the event thread.
									NativeSwingSetter nss = new NativeSwingSetter() {
										@Override
										public void setValue(final int value) {
											UMSwingUtilities.invokeLater(new Runnable() {
												@Override
												public void run() {
													pb.setValue(value);
												}
											});
										}
									};
									try {
									while (true){
										if (cancelled) break;
										int percent = -1;
										int myI;
										File file;
										// hasNext, the counter step and next happen under one lock
										// on the iterator, so each file goes to exactly one worker
										// and myI matches that file's position.
										synchronized (it) {
											if (!it.hasNext()) break;
											myI = i[0]++;
											file = it.next();
										}
										// myI is 0-based here, so messages and percentages start
										// at 0 and stay below 100; with 4 files, for example, the
										// workers report 0, 25, 50 and 75.
										percent = myI * 100 / nrOfFiles;
										String msg = String.format("Processing File %d/%d (%d %%) - %s", myI, nrOfFiles, percent, file.getAbsolutePath());
										publish(msg);
										boolean doProcess = true;
										if (ignoreProcessedBox.isSelected()){
											// As in the single-threaded run, the skip check uses
											// the position myI with musicDir; doProcess starts
											// fresh for each file.
											doProcess = !ProcessedFileTracker.getInstance().isProcessedUpTo(musicDir, myI);
										}
										if (doProcess){
											ProcessedFileTracker.getInstance().writeLog(msg);
											if (loadBox.isSelected()){
												audioEngine.load(file.getAbsoluteFile());
											}
											if (songLengthBox.isSelected()){
												Player.readSongLength(file.getAbsolutePath());
											}
											if (silenceBox.isSelected()){
												try {
													Player.detectSilence(file.getAbsolutePath(), -42d);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											if (bpmBox.isSelected()){
												try {
													Player.detectBpm(file.getAbsolutePath(), nss, ib);
												} catch (PlayerNativeException e) {
													e.printStackTrace();
													// A native BPM failure ends only this worker; the
													// others keep taking files, and the finally block
													// still counts the latch down.
													break;
												}
											}
											if (replayGainBox.isSelected()){
												Player.calculateReplayGain(file.getAbsolutePath(), nss, ib);
											}
											if (readTagsBox.isSelected()){
												TagManager tm = TagManager.getInstance();
												UMFileArchiveFile faf = new UMFileArchiveFile(file);
												try {
													tm.readTags(faf);
												} catch (Exception e) {
													e.printStackTrace();
												}
												faf = null;
												tm = null;
											}
											if (recordProgress){
												ProcessedFileTracker.getInstance().storeProcessedIndex(myI, musicDir);
												
											}
										}
										// Workers finish files in any order, so successive
										// progress values can go down as well as up.
										setProgress(percent);
									}
									} finally {
										// Runs on every exit from the loop, including an
										// exception, so the await below is not left waiting for a
										// worker that stopped.
										doneSignal.countDown();
									}
								}
							};
							service.execute(task);
					}
					

					try {
						// Blocks this SwingWorker thread until every worker has counted down; the
						// pool is shut down only after that.
						doneSignal.await();
						service.shutdown();
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, "", e);
					}
					return null;
				} catch (Throwable e) {
					// Any other failure while setting up the workers is logged, and the run then
					// finishes through done() as usual.
					logger.log(Level.WARNING, "", e);
				}
				return null;
			}

			@Override
			protected void process(List chunks) {
				if (chunks.size() > 0) {
					statusArea.setText((String) chunks.get(chunks.size() - 1));
				}
			}

			@Override
			protected void done() {
				// Resets the shared state for the next run, as the single-threaded done() does.
				cancelled = false;
				setStartButtonAction(actionStartCommand);
				ProcessedFileTracker.getInstance().deleteLogFile();
				profiler.stop();
				statusArea.setText("finished: "+profiler.getDurationString());
				progressBar.setValue(0);
			}
		};
		task.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("progress".equals(evt.getPropertyName())) {
					progressBar.setValue((Integer) evt.getNewValue());
				}
			}
		});
		profiler = new ProfilerX(true);
		profiler.start("Start...");
		task.execute();
	}

	/**
	 * Keeps the label and action command in step; any value other than the start command shows
	 * Cancel.
	 */
	private void setStartButtonAction(String actionCommand) {
		if (actionCommand.equals(actionStartCommand)) {
			startButton.setText("Start");
		} else {
			startButton.setText("Cancel");
		}
		startButton.setActionCommand(actionCommand);
	}

	/**
	 * Only raises the flag; workers notice it before their next file, and done() clears it.
	 */
	private void cancelProcessing() {
		cancelled = true;
	}
	/**
	 * Writes the stored path into the field rather than into musicDir, so musicDir and the file
	 * list follow through the field's change handler.
	 */
	private void loadPreferences() {
		String dir = preferences.getMusicDir(); 
		if (dir != null){
			musicDirField.setText(dir);
		}
		loadBox.setSelected(preferences.isTestLoad());
		songLengthBox.setSelected(preferences.isTestSongLength());
		bpmBox.setSelected(preferences.isTestBPM());
		replayGainBox.setSelected(preferences.isTestRG());
		silenceBox.setSelected(preferences.isTestSilence());
		ignoreProcessedBox.setSelected(preferences.isIgnoreAlreadyPlayedFiles());
		readTagsBox.setSelected(preferences.isTestReadID3Tags());
		multithreadingBox.setSelected(preferences.isUseMultithreading());
		
	}

	

	/**
	 * The dialog's Cancel and OK actions both close through exitApp, so settings are saved in
	 * either case.
	 */
	@Override
	public void cancel() {
		exitApp();
	}

	@Override
	public void ok() {
		exitApp();
	}



}
