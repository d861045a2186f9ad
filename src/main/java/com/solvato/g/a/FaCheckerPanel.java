/*
 * Opens a standalone checker window after a licence check. The user picks music directories, the
 * files found in them are fed to AddFilesTask with progress shown, and the debug logfile can then
 * be sent before quitting. The constructor puts this panel into a frame and listens to the worker
 * returned by initGUI, repacking the frame on its task_done event. Start Test scans each chosen
 * directory on its own thread with Task_HarddiskScanning, waits for it, and hands the found files
 * to AddFilesTask.
 */
package com.solvato.g.a;

import info.clearthought.layout.TableLayout;

import com.solvato.main.controls.MyHeadline;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.view.DirChooserLoad;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;
import com.solvato.model.AbstractPlayer;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;
import com.solvato.widgets.common.Task_HarddiskScanning;

import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class FaCheckerPanel extends UMLoadingPanel {
	private UMJFrame frame;
	private JProgressBar progressBar;
	private Logger logger;
	private UMJTextField dirField;
	private UMJTextField statusField;
	/**
	 * Starts as the last directory from preferences and is replaced by the chooser's selection.
	 */
	private File[] dirs;
	/**
	 * True by default, then taken from the directory chooser.
	 */
	private boolean includeSubDirs = true;
	private UMJCheckBox includeAudioEngine;
	/**
	 * Set only by sendLogfiles2's thread after sending, and read by closeApp.
	 */
	private boolean finished = false;

	public FaCheckerPanel() throws HeadlessException {
		super();
		logger = Logger.getLogger(this.getClass().getName());
		UMLogger.getInstance().initLogging();

		// skin the UI
		UMUIManager.getInstance().applySkin(true);

		// Only a code of 1 together with one of the listed editions opens the window. Otherwise
		// the else branch logs the code with the purchase ID, shows a message with frame still
		// null, and exits.
		final int msgcode = PlayerFmod4.tkfu(UMS.getInstance().getLicenceKeyPath(),
				SystemPreferences.getInstance().getPurchaseID());

		// fa-checker will work only with a valid licence of one of these editions
		if (msgcode == 1 && (PlayerFmod4.isUMProfessional() || PlayerFmod4.isUMProEntertain() || PlayerFmod4.isStreamEdition()
				|| PlayerFmod4.isUMBusiness() || PlayerFmod4.isUMHome())) {
			this.frame = new UMJFrame();
			frame.setTitle("MS FA-Checker");
			// Closing is routed to closeApp through the listener below, so the logfile check can
			// run before exit.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.setBounds(0, 0, 600, 350);
			frame.setLocationRelativeTo(null);
			frame.getContentPane().add(this);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					closeApp();
				}
			});
			frame.setVisible(true);

			// On task_done the frame is packed to its preferred height, kept at a fixed width of
			// 600, and re-centred.
			SwingWorker sw = initGUI();
			sw.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equals("task_done")) {
						frame.pack();
						frame.setSize(600, frame.getHeight());
						frame.setLocationRelativeTo(null);
						frame.setVisible(true);
					}
				}
			});
		} else {
			logger.warning("Couldn't initialize skf. error-code=" + msgcode
					+ "(PUID="
					+ SystemPreferences.getInstance().getPurchaseID() + ")");
			MyUMJOptionPane
					.showMessageDialog(frame,
							"Sorry, can't execute MixStudio because it's corrupt.");
			System.exit(0);
		}
	}

	@Override
	public void setupUI() {
		// A single fill column. Rows 0, 2, 4, 6, 7, 9 and 10 hold widgets, rows 5 and 8 stay empty
		// as gaps, and the last fill row takes any extra height.
		double[][] size = { { -1 },
				{ 30, -2, 17, -2, -2, 17, -2, -2, 17, -2, -2, -1 } };
		TableLayout layout = new TableLayout(size);
		layout.setVGap(10);
		this.setLayout(layout);

		// default info
		dirs = new File[] { SystemPreferences.getInstance()
				.getLastDirectory() };

		// section 1 - choose directory
		MyHeadline headline = new MyHeadline("FA-CHECKER");
		add(headline, "0,0");
		MyHeadline hl_choose_dir = new MyHeadline("1. CHOOSE A MUSIC DIRECTORY");
		add(hl_choose_dir, "0,2");
		double[][] p_choose_dir_size = { { -2, -1, -2, -2 }, { -2, -1 } };
		TableLayout p_choose_dir_layout = new TableLayout(p_choose_dir_size);
		JPanel p_choose_dir = new JPanel();
		p_choose_dir.setOpaque(false);
		p_choose_dir.setLayout(p_choose_dir_layout);

		UMJLabel l_dir = new UMJLabel("Directory");
		p_choose_dir.add(l_dir, "0,0");
		includeAudioEngine = new UMJCheckBox("Include AudioEngine");
		includeAudioEngine.setSelected(false);
		// The check box spans columns 0 to 3 of the second row.
		p_choose_dir.add(includeAudioEngine, "0,1,3,1");
		dirField = new UMJTextField();
		if (dirs != null) {
			dirField.setText(dirs[0].getAbsolutePath());
		}
		p_choose_dir.add(dirField, "1,0");
		MyUMJButton b_dir = new MyUMJButton("Browse...");
		b_dir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseDirectory();
			}
		});
		p_choose_dir.add(b_dir, "2,0");
		MyUMJButton b_test = new MyUMJButton("Start Test...");
		b_test.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startTest();
			}
		});
		p_choose_dir.add(b_test, "3,0");
		add(p_choose_dir, "0,4");

		// section 2 - adding files and progress bar
		MyHeadline hl_adding_music = new MyHeadline("2. ADDING MUSIC FILES...");
		add(hl_adding_music, "0,6");
		double[][] p_adding_music_size = { { -2, -1 }, { -2, -2 } };
		TableLayout p_adding_music_layout = new TableLayout(p_adding_music_size);
		p_adding_music_layout.setHGap(5);
		p_adding_music_layout.setVGap(5);
		JPanel p_adding_music = new JPanel();
		p_adding_music.setOpaque(false);
		p_adding_music.setLayout(p_adding_music_layout);

		UMJLabel l_add = new UMJLabel("Adding File");
		p_adding_music.add(l_add, "0,0");
		statusField = new UMJTextField();
		statusField.setEditable(false);
		p_adding_music.add(statusField, "1,0");
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		// The bar spans both columns of the second row. Its maximum of 100 is replaced by the file
		// count once progress_max arrives.
		p_adding_music.add(progressBar, "0,1,1,1");
		add(p_adding_music, "0,7");

		// section 3 - send logfiles
		MyHeadline hl_logfiles = new MyHeadline("3. SEND US THE LOGFILES");
		add(hl_logfiles, "0,9");
		JPanel p_send = new JPanel();
		p_send.setOpaque(false);
		MyUMJButton b_send = new MyUMJButton("Send Logfiles");
		b_send.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendLogfiles2();
			}
		});
		p_send.add(b_send);

		MyUMJButton b_quit = new MyUMJButton("Quit");
		b_quit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeApp();
			}
		});
		p_send.add(b_quit);
		add(p_send, "0,10");
	}

	private void closeApp() {
		// Before logfiles were sent, exit happens on a background thread after UMLogger's
		// exception check, with a wait cursor shown. After sending, exit is immediate.
		if (!finished) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					frame.setCursor(Cursor
							.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// check if exceptions occured
					UMLogger.getInstance().checkIfExceptionsOccured(true);
					frame.setCursor(Cursor.getDefaultCursor());
					System.exit(0);
				}
			});
			thread.start();
		} else {
			System.exit(0);
		}
	}

	public void sendLogfiles2() {
		// The send runs off the event thread. finished turns true only after sendLogfiles returns,
		// so Quit pressed meanwhile still runs the exception check.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				UMLogger.getInstance().sendLogfiles(
						UMLogger.getUMDebugLogfile());
				finished = true;
				frame.setCursor(Cursor.getDefaultCursor());
			}
		});
		thread.start();
	}

	public static void main(String[] args) {
		new FaCheckerPanel();
	}

	public void startTest() {
		// Cleared here; scanDirectory sets it again from the check box once its scan is done.
		AbstractPlayer.modelDisabled = false;
		progressBar.setValue(0);
		// Each directory gets its own thread. With several directories the scans and their
		// AddFilesTasks run side by side and update the same progress bar.
		for (File dir : dirs) {
			scanDirectory(dir, includeSubDirs);
		}
	}

	public void chooseDirectory() {
		AbstractPlayer.modelDisabled = false;
		DirChooserLoad dc = DirChooserLoad.getInstance();
		dc.setMultiSelectionEnabled(true);
		// A null result leaves dirs, the field and preferences unchanged. Only the first selected
		// path is shown and stored.
		File[] selected = dc.start(frame);
		if (selected != null) {
			dirField.setText(selected[0].getAbsolutePath());
			dirs = selected;
			includeSubDirs = dc.isIncludeSubDirs();
			SystemPreferences.getInstance().setLastLoadDirectory(selected[0]);
		}
	}

	/**
	 * Lets the anonymous Runnable in scanDirectory pass this panel, where this would mean the
	 * Runnable.
	 */
	public FaCheckerPanel asPanel() {
		return this;
	}

	private void scanDirectory(final File dir, final boolean recursive) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				List<File> filesList = null;
				// get waits for the scan to finish, which is why this runs on its own thread. An
				// interrupt or failure is only logged and leaves filesList null.
				Task_HarddiskScanning task = new Task_HarddiskScanning(frame,
						dir, recursive, true);
				try {
					task.execute();
					task.get();
					filesList = task.getFiles();
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				} catch (ExecutionException e) {
					logger.log(Level.WARNING, "", e);
				}

				// An unchecked box disables the model while tags are read.
				AbstractPlayer.modelDisabled = !includeAudioEngine
						.isSelected();
				if (filesList != null) {
					logger.info("FilesList=" + filesList.size());
				} else {
					logger.info("FilesList is null!");
				}
				// For a null or empty list no task starts, so no success message appears.
				if (filesList != null && filesList.size() > 0) {
					final File[] files = new File[filesList.size()];
					filesList.toArray(files);

					AddFilesTask task2 = new AddFilesTask(asPanel(), files);
					task2.addPropertyChangeListener(new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent evt) {
							// SwingWorker delivers property changes on the event thread, so the
							// bar and status field are updated there.
							if ("progress_max".equals(evt.getPropertyName())) {
								progressBar.setMinimum(0);
								progressBar.setMaximum((Integer) evt
										.getNewValue());
							} else if ("progress_value".equals(evt
									.getPropertyName())) {
								// i counts processed files from 1, so files[i - 1] is the one just
								// done. With 250 files, value 250 fills the bar, shows File
								// 250/250 and triggers the success dialog.
								int i = (Integer) evt.getNewValue();
								progressBar.setValue(i);
								File f = files[i - 1];
								setStatus("File " + i + "/" + files.length
										+ ": " + f.getAbsolutePath());
								if (i >= progressBar.getMaximum()) {
									showTestSuccess();
								}
							}
						}
					});
					task2.execute();
				}
			}
		});
		thread.start();
	}

	private void showTestSuccess() {
		String msg = "Test successful";
		MyUMJOptionPane.showMessageDialog(frame, msg);
	}

	public void setStatus(String file) {
		statusField.setText(file);
	}

	@Override
	public JPanel getMySelf() {
		return asPanel();
	}
}
