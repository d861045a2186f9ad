/*
 * Builds the checker window and holds the state its helpers share: musicDir, the scanned files,
 * the test checkboxes, the cancel flag, the output area, the progress bar and the player. The
 * constructor starts audio setup on a separate thread, lays out the panels, restores saved choices
 * from MusicCheckerPreferences and shows any crash log left by an unfinished run. Editing the
 * directory schedules a DirectoryScanWorker. Start picks a single- or multi-threaded worker and
 * turns the button into Cancel, which only sets cancelLoadingFiles for the workers to poll. Every
 * way of closing goes through saveSettingsAndClose.
 */
package com.solvato.musicchecker;

import com.bley.nativeX.Native_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.main.view.DirChooserLoad3;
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
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_OS;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.border.Border;

import org.apache.commons.io.FileUtils;

/**
 * Dialog that scans a music directory and runs the selected checks on every file, either in one
 * background worker or across a thread pool. It works embedded in SolvaTo_GUI or standalone,
 * and standalone closing exits the JVM.
 */
public final class MusicCheckerDialog extends UMInfoDialog_AC
{
	/**
	 * Its titled border also serves as the scan status line: DirectoryScanWorker rewrites it to
	 * the scanning message and then to the file count.
	 */
	JPanel			pMusicDir;

	private JPanel	panel;
	private JPanel	pTA;
	/**
	 * Stays null until AudioEngineInitThread has run. saveSettingsAndClose checks it for null
	 * before calling cleanUp.
	 */
	PlayerFmod4		player;

	/**
	 * Updated on every non-empty edit of the text field and on each chooser selection. It is the
	 * root that DirectoryScanWorker scans and the key ProcessedFileIndex pairs with a file's
	 * position.
	 */
	File			musicDir	= Native_HC.getMusicDirectory();
	UMJTextField	tf_musicDir;
	UMJButton		b_choose, b_startAndCancel;
	/**
	 * Null until a scan completes, and each scan replaces it whole. Both check workers return
	 * immediately while it is null.
	 */
	Collection<File>	files;

	/**
	 * While true, each processed file's position is stored, so a later run with the ignore option
	 * can skip it.
	 */
	boolean			logAlreadyProcessedFiles	= true;
	/**
	 * Shared cancel flag. The Cancel button and saveSettingsAndClose set it, the workers poll it
	 * before each file, and each worker's done() resets it to false.
	 */
	boolean			cancelLoadingFiles			= false;

	UMJCheckBox		cb_loadFile;
	UMJCheckBox		cb_calcSongLength;
	UMJCheckBox		cb_calcSilence, cb_calcRG, cb_calcBPM;
	UMJCheckBox		cb_readID3Tags;
	UMJCheckBox		cb_useMultithreading;
	UMJCheckBox		cb_ignoreAlreadyProcessedFiles;

	UMJTextArea		ta;
	UMJProgressBar	pb;

	MusicCheckerPreferences	prefs;

    private Border bMusicDir;

	/**
	 * A new profiler is created for each run when Start is pressed. The worker's done() stops it
	 * and shows its duration.
	 */
	ProfilerX	profiler;

	public MusicCheckerDialog(Frame parent)
	{
		super(parent);

		{
			// The crash text is read first but shown only at the end of the constructor, after the
			// window is built.
			final String	crashTrack	= MusicCheckerDialog.readCrashLog();

			ProcessedFileIndex.getInstance();
			prefs = MusicCheckerPreferences.getInstance();

			if (HC_OS.isMacOSX())
			{
				// On macOS the system quit command also saves settings. In standalone mode
				// saveSettingsAndClose calls System.exit itself, so performQuit is reached only
				// when embedded.
				Desktop.getDesktop().setQuitHandler((QuitEvent e, QuitResponse response) -> { this.saveSettingsAndClose(); response.performQuit(); });
			}

			{
				final Thread	audioEngineThread = new AudioEngineInitThread(this);
				audioEngineThread.start();

				// Only waits for the engine thread and logs when it ends. The constructor does not
				// wait, so the window can appear before player is set.
				final Thread	warter	= new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							audioEngineThread.join();
							System.out.println("AudioEngine initialized.");
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				};
				warter.start();
			}

			setShowBackgroundImage(false);

			/* begin panel definition */
			this.panel = new JPanel();
			this.panel.setOpaque(false);
			final UMJLabel	label	= new UMJLabel("MusicChecker");
			this.setTitle(label.getText());
			label.setFont(label.getFont().deriveFont(18f));

			this.ta = new UMJTextArea();
			this.ta.setLineWrap(true);
			this.pb = new UMJProgressBar();

			this.pTA = new JPanel(new MyMigLayout("ins 0, flowy", "[grow]", "[grow][]"));
			this.pTA.setOpaque(false);
			this.pTA.setBorder(UMBorderFactory.createTitledBorder(" ", this.pTA));
			this.pTA.add(this.ta, "grow, h 0:50:");
			this.pTA.add(this.pb, "growx");

			this.tf_musicDir = new UMJTextField();

			this.tf_musicDir.setText(this.musicDir.getAbsolutePath());
			this.tf_musicDir.addTextFieldChangeListener(new TextFieldChangeListener()
			{
				private MusicCheckerDialog	owner	= MusicCheckerDialog.this;
				/**
				 * Restarted by every edit, so one recursive scan starts once typing has paused for
				 * a second, not one per keystroke.
				 */
				private final Timer	scanTimer	= new Timer(1000, (final ActionEvent e) -> new DirectoryScanWorker(this.owner).execute());

				{
					// The timer fires once. Each restart in textChanged pushes the single pending
					// scan back by a second; for example, edits at 0.0 s and 0.6 s give one scan
					// at 1.6 s.
					this.scanTimer.setRepeats(false);
				}

				@Override
				public void textChanged()
				{
					final String	t	= this.owner.tf_musicDir.getText();
					System.out.println("t = " + t);
					// Empty text is ignored and musicDir keeps its last value. Any other edit
					// restarts the scan timer.
					if (t.isEmpty() == false)
					{
						this.owner.musicDir = new File(this.owner.tf_musicDir.getText());

						this.scanTimer.restart();

					}
				}
			});
			this.b_choose = new UMJButton("Choose...");
			this.b_choose.addActionListener(new ActionListener()
			{
	            private MusicCheckerDialog	owner	= MusicCheckerDialog.this;

				public void actionPerformed(final ActionEvent e)
				{
					this.owner.chooseMusicDirectory();
				}
			});
			this.pMusicDir = new JPanel();

			this.pMusicDir.setOpaque(false);
			this.bMusicDir = UMBorderFactory.createTitledBorder("Music Directory", this.pMusicDir);
			this.pMusicDir.setBorder(this.bMusicDir);
			this.pMusicDir.setLayout(new MyMigLayout("ins 0", "[grow][]", ""));
			this.pMusicDir.add(this.tf_musicDir, "grow");
			this.pMusicDir.add(this.b_choose, "");

			this.cb_ignoreAlreadyProcessedFiles = new UMJCheckBox("Ignore already processed Files");
			this.cb_useMultithreading = new UMJCheckBox("Use Multithreading");

			final JPanel	pOptions	= new JPanel(new MyMigLayout("ins 0", "", ""));
			pOptions.setBorder(UMBorderFactory.createTitledBorder("Options", pOptions));
			pOptions.add(this.cb_ignoreAlreadyProcessedFiles, "");
			pOptions.add(this.cb_useMultithreading, "");

			this.cb_loadFile = new UMJCheckBox("Load");
			this.cb_loadFile.addItemListener(new ItemListener()
			{
				private MusicCheckerDialog	owner	= MusicCheckerDialog.this;

				public void itemStateChanged(final ItemEvent e)
				{
					this.owner.prefs.setTestLoad(this.owner.cb_loadFile.isSelected());
				}
			});
			this.cb_calcSongLength = new UMJCheckBox("Song Length");
			this.cb_calcSongLength.addItemListener(new ItemListener()
			{
				private MusicCheckerDialog	owner	= MusicCheckerDialog.this;

				public void itemStateChanged(final ItemEvent e)
				{
					this.owner.prefs.setTestSongLength(this.owner.cb_calcSongLength.isSelected());
				}
			});
			this.cb_calcSilence = new UMJCheckBox("Silence");
			this.cb_calcSilence.addItemListener(new ItemListener()
			{
				private MusicCheckerDialog	owner	= MusicCheckerDialog.this;

				public void itemStateChanged(final ItemEvent e)
				{
					this.owner.prefs.setTestSilence(this.owner.cb_calcSilence.isSelected());
				}
			});
			this.cb_calcRG = new UMJCheckBox("ReplayGain");
			this.cb_calcRG.addItemListener(new ItemListener()
			{
				private MusicCheckerDialog	owner	= MusicCheckerDialog.this;

				public void itemStateChanged(final ItemEvent e)
				{
					this.owner.prefs.setTestRG(this.owner.cb_calcRG.isSelected());
				}
			});
			this.cb_calcBPM = new UMJCheckBox("BPM");
			this.cb_calcBPM.addItemListener(new ItemListener()
			{
				private MusicCheckerDialog	owner	= MusicCheckerDialog.this;

				public void itemStateChanged(final ItemEvent e)
				{
					this.owner.prefs.setTestBPM(this.owner.cb_calcBPM.isSelected());
				}
			});
			this.cb_readID3Tags = new UMJCheckBox("Read ID3-Tags");
			this.cb_readID3Tags.addItemListener(new ItemListener()
			{
				private MusicCheckerDialog	owner	= MusicCheckerDialog.this;

				public void itemStateChanged(final ItemEvent e)
				{
					this.owner.prefs.setTestReadID3Tags(this.owner.cb_readID3Tags.isSelected());
				}
			});

			final JPanel	pT	= new JPanel(new MyMigLayout("ins 0", "", ""));
			pT.setBorder(UMBorderFactory.createTitledBorder("Tests", pT));
			pT.add(this.cb_loadFile, "");
			pT.add(this.cb_calcSongLength, "");
			pT.add(this.cb_calcSilence, "");
			pT.add(this.cb_calcBPM, "");
			pT.add(this.cb_calcRG, "");
			pT.add(this.cb_readID3Tags, "");

			this.b_startAndCancel = new UMJButton("Start");
			this.b_startAndCancel.setActionCommand("action.start");
			this.b_startAndCancel.addActionListener(new ActionListener()
			{
				private MusicCheckerDialog	owner	= MusicCheckerDialog.this;
				public void actionPerformed(final ActionEvent e)
				{
					final String	actionCommand	= this.owner.b_startAndCancel.getActionCommand();
					// The action command holds the button's state. "action.start" launches a run;
					// any other value means a run is active, and this press only asks it to
					// cancel.
					if (actionCommand.equals("action.start"))
					{
						SwingWorker<Boolean, String>	worker;
						// Both branches attach a listener that copies "progress" into pb. The
						// single-threaded branch hands a NoOpProgressSetter to the native BPM and
						// ReplayGain calls, so only per-file progress reaches the bar.
						if (this.owner.cb_useMultithreading.isSelected())
						{
							worker = new MultiThreadedCheckWorker(this.owner);
							worker.addPropertyChangeListener(new MultiThreadProgressListener(this.owner));
						}
						else
						{
							final NoOpProgressSetter	progSetter	= new NoOpProgressSetter(this.owner);
							worker = new SingleThreadedCheckWorker(this.owner, progSetter);
							worker.addPropertyChangeListener(new SingleThreadProgressListener(this.owner));

						}
						// The profiler starts before execute, so the duration shown in done()
						// covers the whole run.
						this.owner.profiler = new ProfilerX(true);
						this.owner.profiler.start("Start...");
						worker.execute();
						// Switching after execute still holds, because done() is queued on the
						// event thread and cannot run before this handler returns.
						this.owner.setStartAndCancelState("action.cancel");
					}
					else
					{
						// Workers see the flag at their next per-file check, so the file in
						// progress is finished first.
						this.owner.cancelLoadingFiles = true;
					}
				}
			});
			final UMJButton	b_freeMemory	= new UMJButton("Free Memory");
			b_freeMemory.setActionCommand("action.start");
			b_freeMemory.addActionListener(new ActionListener()
			{
				private MusicCheckerDialog	owner	= MusicCheckerDialog.this;
				public void actionPerformed(final ActionEvent e)
				{
					MusicCheckerDialog.freeMemory();
				}
			});

			this.panel.setLayout(new MyMigLayout("flowx, ins 10", "[grow,fill]", "[fill][fill][fill][fill][grow][]"));
			this.panel.add(label, "");
			this.panel.add(this.pMusicDir, "newline, growx");
			this.panel.add(pOptions, "newline, growx");
			this.panel.add(pT, "newline, growx");

			this.panel.add(this.pTA, "newline, , grow, wmin 10");
			this.panel.add(this.b_startAndCancel, "newline,center, grow 0,split 2");
			this.panel.add(b_freeMemory, "center, grow 0");

			super.createBasicGUI();
			this.showMainPanel(this.panel, null, null);

			{
				// Saved choices are applied after the item listeners are attached, so each
				// setSelected that changes a box fires its listener, which writes the same value
				// back to prefs.
				final String	musicDirStr	= this.prefs.getMusicDir();
				if (musicDirStr != null)
				{
					// If no directory was saved, the field keeps the platform music directory set
					// above.
					this.tf_musicDir.setText(musicDirStr);
				}
				this.cb_loadFile.setSelected(this.prefs.isTestLoad());
				this.cb_calcSongLength.setSelected(this.prefs.isTestSongLength());
				this.cb_calcBPM.setSelected(this.prefs.isTestBPM());
				this.cb_calcRG.setSelected(this.prefs.isTestRG());
				this.cb_calcSilence.setSelected(this.prefs.isTestSilence());
				this.cb_ignoreAlreadyProcessedFiles.setSelected(this.prefs.isIgnoreAlreadyPlayedFiles());
				this.cb_readID3Tags.setSelected(this.prefs.isTestReadID3Tags());
				this.cb_useMultithreading.setSelected(this.prefs.isUseMultithreading());

			}

			this.addWindowListener(new CloseListener(this));

			this.setLocationRelativeTo(null);

			if (crashTrack != null)
			{
				UMJOptionPane.showMessageDialog(null, "Crash: " + crashTrack);
			}
		}
	}

	/**
	 * Returns the text of ProcessedFileIndex.logFile when that file exists and is non-empty,
	 * otherwise null. The workers write each file's message to this log before testing the file,
	 * and their done() deletes it. Leftover text therefore names a file that a run reached without
	 * getting to done(). A read error is printed and gives null.
	 */
	private static String readCrashLog()
	{
		String	crashTrack	= null;
		final File	crashFile = ProcessedFileIndex.logFile;
		if (crashFile.exists() && crashFile.length() > 0)
		{
			try
			{
				crashTrack = FileUtils.readFileToString(crashFile, "UTF-8");
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
		}

		return crashTrack;
	}

	/* methods */
	@Override
	public void cancel()
	{
		// Cancel and OK both save and close; no choice is discarded.
		this.saveSettingsAndClose();
	}

	@Override
	public void ok()
	{
		this.saveSettingsAndClose();
	}

	/**
	 * Sets the cancel flag first so running workers stop at their next file, then writes every
	 * option to prefs. Only in standalone mode, when SolvaTo_GUI.instance is null, does it release
	 * the player it created and end the JVM. When embedded, the shared player is left alone and
	 * the dialog is not disposed here.
	 */
	void saveSettingsAndClose()
	{
		this.cancelLoadingFiles = true;

		// musicDir is saved rather than the field text, so an emptied field stores the last
		// non-empty directory.
		this.prefs.setMusicDir(this.musicDir.getAbsolutePath());
		this.prefs.setTestLoad(this.cb_loadFile.isSelected());
		this.prefs.setTestSongLength(this.cb_calcSongLength.isSelected());
		this.prefs.setTestSilence(this.cb_calcSilence.isSelected());
		this.prefs.setTestRG(this.cb_calcRG.isSelected());
		this.prefs.setTestBPM(this.cb_calcBPM.isSelected());
		this.prefs.setIgnoreAlreadyPlayedFiles(this.cb_ignoreAlreadyProcessedFiles.isSelected());
		this.prefs.setTestReadID3Tags(this.cb_readID3Tags.isSelected());
		this.prefs.setUseMultithreading(this.cb_useMultithreading.isSelected());

		// standalone mode: the player was created here and must be released
		if (SolvaTo_GUI.instance == null && this.player != null)
		{
			this.player.cleanUp();
		}

		if (SolvaTo_GUI.instance == null)
		{
			System.exit(0);
		}
	}

	/**
	 * Executes a Garbage Collection to free as much VM Memory as possible.
	 */
	static void freeMemory()
	{
		// gc only requests a collection, and the JVM decides how much is actually freed.
		Runtime.getRuntime().gc();
	}

	/**
	 * Opens the chooser in a later event, parented to SolvaTo_GUI.getInstance(). A null dirs[0]
	 * means nothing was chosen and leaves musicDir unchanged.
	 */
	void chooseMusicDirectory()
	{
		SwingUtilities.invokeLater(() ->
		{
				final DirChooserLoad3	dc	= DirChooserLoad3.getInstance(this.musicDir);
				dc.setActivateRekSubfolders(false);
				dc.setApproveButtonText("Choose");
				dc.setDialogTitle("Choose Music Directory");
				final File[]	dirs	= dc.start(SolvaTo_GUI.getInstance());
				if (dirs[0] != null)
				{
					MusicCheckerDialog.this.musicDir = dirs[0];
					MusicCheckerDialog.this.tf_musicDir.setText(dirs[0].getAbsolutePath());
				}
		});
	}

	/**
	 * Only "action.start" shows Start; any other string shows Cancel. The string becomes the
	 * action command that the Start button's listener tests.
	 */
	void setStartAndCancelState(final String text)
	{
		if (text.equals("action.start"))
		{
			this.b_startAndCancel.setText("Start");
		}
		else
		{
			this.b_startAndCancel.setText("Cancel");
		}
		this.b_startAndCancel.setActionCommand(text);
	}
	
	
	
}
