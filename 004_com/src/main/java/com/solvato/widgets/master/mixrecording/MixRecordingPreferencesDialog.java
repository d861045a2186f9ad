/*
 * Builds a single preferences window for mix output, with a recording tab (format, bitrate, output
 * directory and name) and a streaming tab (server type, broadcast details, credentials). showIt
 * opens the window above a given point, after readState has copied SystemPreferences into the
 * widgets. Apply runs saveState, which writes back only the settings of the selected tab and then
 * closes the window; Cancel, Escape and closing the frame also end in showIt(false). Per-server
 * streaming fields are loaded from prefs and saved to prefs each time the server type selection
 * changes. Mixlr calls run on SwingWorkers and report back on the event thread, toggling
 * busyIndicator while they run.
 */
package com.solvato.widgets.master.mixrecording;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.mixdownformat.MixdownFormat;
import com.solvato.model.playback.StreamingServerType;
import com.solvato.mixlr.ServerInfo;
import com.solvato.mixlr.Category;
import com.solvato.mixlr.MixlrClient;
import com.solvato.mixlr.MixlrException;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import model.PlayerNative;

import org.divxdede.swing.busy.d;
import org.divxdede.swing.busy.f;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.combobox.ListComboBoxModel;

/**
 * The widgets live in the separate frame field; this panel is only the source of the OPENED_EVENT
 * and CLOSED_EVENT property changes that showIt fires.
 */
public class MixRecordingPreferencesDialog extends JXPanel implements MouseListener, MouseMotionListener {

	/**
	 * Both events are fired with old value false and new value true, so every showIt call delivers
	 * one event to listeners of that name.
	 */
	public static final String OPENED_EVENT = "opened";
	public static final String CLOSED_EVENT = "closed";

	/**
	 * Created lazily by getInstance and kept afterwards, so the frame and widget state carry over
	 * from one opening to the next.
	 */
	private static MixRecordingPreferencesDialog instance;

	private UMJFrame						       frame;
	/**
	 * Holds the same Point object that showIt received, so after an opening it carries the already
	 * shifted y value.
	 */
	private Point							dialogLocation;

	private SystemPreferences				prefs = SystemPreferences.getInstance();
	private SwingFactory_HC					swingFactory = SwingFactory_HC.getInstance();

	private UMJComboBox					formatCombo;
	private UMJTextField					outputDirField;
	private UMJTextField					outputNameField;
	private UMJComboBox					bitrateCombo;
	private UMJLabel						bitrateLabel;
	/**
	 * Set by mousePressed and read by mouseDragged as the offset of the grab point inside the
	 * panel.
	 */
	private Point							dragStart = null;
	private MyUMJButton						browseButton;
	private UMJComboBox					serverTypeCombo;
	private UMJTextField					urlField;
	private UMJTextField					usernameField;
	private UMJTextField 					stationUrlField;
	private JPasswordField				passwordField;
	private UMJLabel						serverTypeLabel;
	private UMJLabel						urlLabel;
	private UMJLabel						usernameLabel;
	private UMJLabel						passwordLabel;
	private UMJLabel						outputFormatLabel;
	private UMJLabel						outputDirLabel;
	private UMJLabel						outputNameLabel;
	private JTabbedPane					tabbedPane;
	private UMJLabel   				    broadcastNameLabel;
	private UMJTextField					broadcastNameField;
	private UMJLabel					serverMountLabel;
	private UMJTextField					serverMountField;
	private UMJLabel					broadcastCategoryLabel;
	private UMJComboBox					categoryCombo;
	/**
	 * Wraps contentPanel and is the component actually added to the frame; setBusy and
	 * queryMixlrCategories pass their flags to its a method.
	 */
	private f			                busyIndicator;
	private Logger							logger = Logger.getLogger(getClass().getName());
	private JXLabel							errorLabel;
	/**
	 * Mixlr categories from the last successful fetch; it stays null until then, and in that case
	 * getCategoryById returns null.
	 */
	private Vector<Category> 				categories;
	private UMJLabel					streamingBitrateLabel;
	private UMJComboBox					streamingBitrateCombo;
	private UMJTextField					portField;
	private UMJLabel					portLabel;
	/**
	 * Resolved once when the class loads; it is appended to the stream format entry in the popup
	 * and to the streaming tab title.
	 */
	private static String 					proBasicOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_only']");
	/**
	 * The format most recently deselected in formatCombo; the stream branch of the item listener
	 * reverts to it.
	 */
	private MixdownFormat 					lastFormat;
	/**
	 * True only when none of the four edition checks holds; only then is the streaming tab
	 * enabled, the stream format accepted and the streaming tab restored by readState.
	 */
	boolean									notLicensed = !NativeAudioPlayer.isFreeEdition() && !NativeAudioPlayer.isBasicEdition() && !NativeAudioPlayer.isHomeEdition() && !NativeAudioPlayer.isTrialEdition();
	/**
	 * Kept through a recording-tab apply and reported by isStartRecordingImmediatly; every other
	 * close path resets it to false.
	 */
	boolean 								startRecordingImmediately = false;
	/**
	 * While true, the server type combo's DESELECTED handler skips saveServerSettings, so that
	 * loading the stored type does not write the displayed fields over another server's stored
	 * values.
	 */
	private boolean							loadingServerType = false;
	private UMJCheckBox				publicBroadcastCheckBox;
	private UMJLabel 				stationUrlLabel;
	private UMJTextField				genreField;

	/**
	 * The first call builds the whole UI; later calls return the same instance.
	 */
	public static MixRecordingPreferencesDialog getInstance() {
		if (instance == null) {
			instance = new MixRecordingPreferencesDialog();
		}
		return instance;
	}

	private MixRecordingPreferencesDialog() {
		setupUI();
	}

	/**
	 * Builds every widget before anything can call readState, which expects all the fields to be
	 * set; the final pack sizes the frame to the preferred size of the content.
	 */
	private void setupUI() {
		InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Escape disposes the frame, which through the dispose override below ends in
		// showIt(false).
		getActionMap().put("dispose", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dispose");

		// Every dispose path, whether Escape or the window close button under DISPOSE_ON_CLOSE, is
		// routed through showIt(false), so CLOSED_EVENT fires and startRecordingImmediately is
		// reset to false.
		frame = new UMJFrame() {
			@Override
			public void dispose() {
				super.dispose();
				showIt(false, null, false);
			}
		};

		frame.setDefaultCloseOperation(UMJFrame.DISPOSE_ON_CLOSE);
		frame.setTitle(swingFactory.createMessageNew("master/mixrecording/preferences/jlabel[@id='header']/text"));
		frame.toFront();
		MyUMJButton b_apply = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(b_apply, "general/jbutton[@id='apply']");
		b_apply.setOpaque(false);
		b_apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});

		MyUMJButton b_cancel = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		b_cancel.setOpaque(false);
		b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		JPanel buttonPanel = new JPanel(new MyMigLayout("insets 0 0 0 0", "", ""));
		buttonPanel.setOpaque(false);
		buttonPanel.add(b_apply, "tag ok");
		buttonPanel.add(b_cancel, "tag cancel");

		JPanel contentPanel = new JPanel(new MyMigLayout("flowy", "[fill,grow,center]", "[fill,grow][]"));
		contentPanel.add(createOutputFormatPanel(), "grow, hmin 30");
		contentPanel.add(buttonPanel, "center, w pref!");
		// busyIndicator, not contentPanel, goes into the frame, so the indicator covers the tabs
		// and the buttons.
		busyIndicator = new f(contentPanel);
		busyIndicator.a(new d());
		frame.getContentPane().add(busyIndicator);
		frame.pack();
	}

	/**
	 * Shows or hides the dialog
	 * 
	 * @param show true to show the dialog, false to hide it
	 * @param referencePoint point above which the dialog is placed
	 * @param startRecordingImmediatly whether recording should start right after the dialog
	 */
	public void showIt(boolean show, Point referencePoint, boolean startRecordingImmediatly) {
		// Stored first, so that a hide call clears the flag unless the caller passes true
		// explicitly.
		startRecordingImmediately = startRecordingImmediatly;
		if (show) {
			// readState runs before positioning because it re-packs the frame height, and the
			// shift below needs the final height.
			readState();
		}
		dialogLocation = referencePoint;
		if (show) {
			// Places the bottom of the frame at the reference point and changes the caller's
			// Point: for (100, 500) and a frame height of 300, the frame goes to (100, 200).
			referencePoint.y -= frame.getHeight();
			frame.setLocation(referencePoint);
			frame.setVisible(true);
			firePropertyChange(OPENED_EVENT, false, true);
		} else {
			// CLOSED_EVENT is fired while the frame is still visible, before it is hidden.
			firePropertyChange(CLOSED_EVENT, false, true);
			frame.setVisible(false);
		}
	}

	/*
	 * 
	 * Read the state from the preferences and init the UI elements accordingly
	 */
	public void readState() {
		// Restores widgets from prefs on each opening, which replaces any unapplied edits from an
		// earlier Cancel.
		StreamingServerType server = prefs.master_getStreamingServerType();
		if (server != null) {
			// Selecting the stored type fires DESELECTED for the previous item; the flag keeps
			// that event from saving fields that still hold another server's values.
			loadingServerType = true;
			serverTypeCombo.setSelectedItem(server);
			loadingServerType = false;
		}

		System.out.println("prefs.master_getMixRecordingOutputDirectory() = " + prefs.master_getMixRecordingOutputDirectory());
		outputDirField.setText(prefs.master_getMixRecordingOutputDirectory());
		// Moves the caret to the end so the tail of a long path is the visible part.
		outputDirField.setCaretPosition(outputDirField.getText().length());
		outputNameField.setText(prefs.master_getMixRecordingSuggestedOutputName());

		MixdownFormat mixdownFormat = prefs.master_getMixRecordingOutputFormat();
		// setSelectedItem fires formatCombo's item listener when the item changes, which also
		// adjusts the bitrate controls; the branches below repeat that for the case where the item
		// did not change.
		formatCombo.setSelectedItem(mixdownFormat);
			if (mixdownFormat != null) {
			bitrateCombo.setSelectedItem(prefs.master_getMixRecordingOutputBitrate(mixdownFormat));
			if (mixdownFormat.getId() == PlayerNative.FORMAT_WAV) {
				showOutputFormatSettings(false, mixdownFormat);
			} else if (mixdownFormat.getId() == PlayerNative.FORMAT_MP3) {
				showOutputFormatSettings(true, mixdownFormat);
			} else {
				showOutputFormatSettings(false, (MixdownFormat) formatCombo.getSelectedItem());
			}
		}
		// The item listener reacts only to a change of selection, so serverTypeChanged is called
		// directly to load the server fields even when the stored type was already selected.
		if (prefs.master_isStreaming() && notLicensed) {
			serverTypeCombo.setSelectedItem(prefs.master_getStreamingServerType());
			serverTypeChanged((StreamingServerType)serverTypeCombo.getSelectedItem());
			showStreamingSettings();
		} else {
			showRecordingSettings();
		}		
	}

	/**
	 * Updates the UI for server specific settings
	 * 
	 * @param servertype the server type whose settings are shown
	 */
	private void updateServerSettings(StreamingServerType servertype) {
		// Fills every streaming field from the values stored for servertype, whether or not that
		// field is currently visible.
		urlField.setText(prefs.master_getStreamingURL(servertype));
		usernameField.setText(prefs.master_getStreamingLogin(servertype));
		stationUrlField.setText(prefs.master_getStreamingStationURL(servertype));
		passwordField.setText(prefs.master_getStreamingPW(servertype));
		portField.setText(String.valueOf((prefs.master_getStreamingPort(servertype))));
		outputNameField.requestFocus();
		streamingBitrateCombo.setSelectedItem(prefs.master_getStreamingBitrate(servertype));
		broadcastNameField.setText(prefs.master_getBroadcastName(servertype));
		genreField.setText(prefs.master_getBroadcastGenre(servertype));
		publicBroadcastCheckBox.setSelected(prefs.master_isPublicBroadcast(servertype));
		serverMountField.setText(prefs.master_getServerMount(servertype));
		
		// Before the categories have been fetched this finds nothing; queryMixlrCategories then
		// selects the stored category once its fetch completes.
		Category cat = getCategoryById(prefs.master_getMixlrCategoryID());
		if (cat != null) {
			categoryCombo.setSelectedItem(cat);
		}
	}

	/**
	 * Login, password and broadcast name are stored for every server type; Mixlr stores only the
	 * category in addition, and other types store URL, port, mount, public flag, genre and station
	 * URL. Called with the old item on DESELECTED, so edits stay with the server they were made
	 * for.
	 */
	private void saveServerSettings(StreamingServerType servertype) {
		prefs.master_setStreamingLogin(usernameField.getText().trim(), servertype);
		// getPassword returns a char array, which is turned into a String for prefs.
		prefs.master_setStreamingPW(new String(passwordField.getPassword()), servertype);
		prefs.master_setBroadcastName(broadcastNameField.getText().trim(), servertype);
		if (servertype.equals(StreamingServerType.SERVER_MIXLR)) {
			prefs.master_setStreamingMixlrCategory((Category)categoryCombo.getSelectedItem());
		} else {
			prefs.master_setStreamingStationURL(stationUrlField.getText().trim(), servertype);
			prefs.master_setStreamingURL(urlField.getText().trim(), servertype);
			prefs.master_setStreamingPort(portField.getText().trim(), servertype);
			prefs.master_setServerMount(serverMountField.getText().trim(), servertype);
			prefs.master_setPublicBroadcast(publicBroadcastCheckBox.isSelected(), servertype); 
			prefs.master_setBroadcastGenre(genreField.getText().trim(), servertype);
			
		}

	}

	/**
	 * Initializes the format setup part of the UI for the given format
	 * 
	 * @param bitrate whether the bitrate selection is shown
	 * @param outputFormat the selected output format
	 */
	private void showOutputFormatSettings(boolean bitrate, MixdownFormat outputFormat) {
		// For a format with bitrates, the combo model is replaced by that format's list and the
		// stored bitrate for it is selected. Either way the recording tab is selected and the
		// frame height is refitted.
		if (bitrate) {
			if (outputFormat != null) {
				bitrateCombo.setModel(new ListComboBoxModel(outputFormat.getBitrates()));
				bitrateCombo.setSelectedItem(prefs.master_getMixRecordingOutputBitrate(outputFormat));
			}
			bitrateLabel.setVisible(true);
			bitrateCombo.setVisible(true);
		} else {
			bitrateLabel.setVisible(false);
			bitrateCombo.setVisible(false);
		}
		tabbedPane.setSelectedIndex(0);
		frame.packHeight();
	}

	/**
	 * Linear search by id; returns null when no categories are loaded or none matches.
	 */
	private Category getCategoryById(long id) {
		if (categories == null) {
			return null;
		}
		for (Category category : categories) {
			if (category.getId() == id) {
				return category;
			}
		}
		return null;
	}

	/**
	 * Tab 1 is the streaming tab and tab 0 the recording tab; saveState decides what to persist
	 * from this index.
	 */
	private void showStreamingSettings() {
		tabbedPane.setSelectedIndex(1);
		frame.packHeight();
	}

	private void showRecordingSettings() {
		tabbedPane.setSelectedIndex(0);
		frame.packHeight();
	}

	private void apply() {
		saveState();
	}

	/**
	 * The output format is stored whichever tab is selected; the other settings depend on the tab.
	 */
	private void saveState() {
		MixdownFormat mixdownFormat = (MixdownFormat) formatCombo.getSelectedItem();
		prefs.master_setMixRecordingOutputFormat(mixdownFormat);
		// tabbedPane.getSelectedIndex == 0 => recording tab
		if (tabbedPane.getSelectedIndex() == 0) {
			System.out.println("new File(tf_outputDir.getText()) = " + new File(outputDirField.getText()));
			prefs.master_setMixRecordingOutputDirectory(new File(outputDirField.getText()));
			// With a format name of mp3, the name "mix.mp3" becomes "mix"; String.replace removes
			// every occurrence, not only a trailing one.
			String filename = outputNameField.getText();
			// strip the extension of the selected output format from the file name
			try {
				// Reads the format back from prefs just after storing it, so the extension removed
				// is the one of the format selected now.
				filename = filename.replace("." + prefs.master_getMixRecordingOutputFormat().getName(),
						"");
			} catch (Exception e) {
			}
			prefs.master_setMixRecordingUserOutputName(filename);
			// Built from the field text as typed, not from the stripped filename above.
			prefs.master_setMixRecordingOutputLocation(getOutputFile());
			Object bitrate = bitrateCombo.getSelectedItem();
			// The selected bitrate is null when the combo's model is empty, and then the stored
			// bitrate is left as it is.
			if (bitrate != null) {
				prefs.master_setMixRecordingOutputBitrate((Integer) bitrate);
			}
			prefs.master_setStreaming(false);
			// The only close path that keeps startRecordingImmediately, so
			// isStartRecordingImmediatly can report true afterwards.
			showIt(false, dialogLocation, startRecordingImmediately);
		} else { // streaming tab
			final StreamingServerType serverType = (StreamingServerType) serverTypeCombo.getSelectedItem();
			prefs.master_setStreaming(true);
			try {
				// A NumberFormatException here is logged at INFO and the save continues.
				prefs.master_setStreamingPort(portField.getText(), serverType);
			} catch (NumberFormatException e1) {
				logger.log(Level.INFO, "", e1);
			}
			prefs.master_setStreamingServerType(serverType);
			// Runs before the Mixlr worker starts, so createMixlrBroadcast reads the name, login
			// and password just entered.
			saveServerSettings(serverType);
			
			try {
				prefs.master_setStreamingBitrate((Integer) streamingBitrateCombo.getSelectedItem(), serverType);
			} catch (Exception e1) {
				logger.log(Level.INFO, "", e1);
			}
			
			prefs.master_setPublicBroadcast(publicBroadcastCheckBox.isSelected(), serverType);
			
			if (serverType.equals(StreamingServerType.SERVER_MIXLR)) {
				// The broadcast is created off the event thread; the dialog stays open and busy
				// until done runs.
				SwingWorker task = new SwingWorker() {
					@Override
					protected Object doInBackground() throws Exception {
						try {
							// A MixlrException is returned as the result rather than thrown, so
							// done can show its message instead of meeting it wrapped in an
							// ExecutionException.
							return createMixlrBroadcast();
						} catch (MixlrException e) {
							return e;
						}
					}

					@Override
					protected void done() {
						// done runs on the event thread, so the busy state and the widgets can be
						// changed here.
						setBusy(false);
						try {
							Object result = get();
							if (result instanceof ServerInfo) {
								ServerInfo dao = (ServerInfo) result;
								if (dao != null) {
									// On success the broadcast info, port and host are stored for
									// Mixlr and the dialog closes with startRecordingImmediately
									// false.
									prefs.master_setMixlrBroadcast(dao);
									prefs.master_setStreamingPort(String.valueOf(dao.getPort()), serverType);
									prefs.master_setStreamingURL(dao.getHost(), serverType);
									showIt(false, dialogLocation, false);
								} else {
									showErrorMessage("Error while creating mixlr broadcast!");
								}
							} else if (result instanceof MixlrException) {
								// On failure the message appears in errorLabel and the dialog
								// stays open, so the user can correct the fields and apply again.
								showErrorMessage(((MixlrException) result).getMessage());
							}
						} catch (InterruptedException e) {
							showErrorMessage("Error while creating mixlr broadcast!");
						} catch (ExecutionException e) {
							showErrorMessage("Error while creating mixlr broadcast!");
						}
					}
				};
				task.execute();
				// Safe to call after execute: done is queued on the event thread, which is busy
				// with this handler, so busy is always set on before it is set off.
				setBusy(true, "Creating Mixlr Broadcast...");
			} else {
				// Other server types need no remote call and close at once.
				showIt(false, dialogLocation, false);
			}
		}
	}

	/**
	 * Joins directory and name with the platform separator: "/music" and "mix" give "/music/mix"
	 * where the separator is "/".
	 */
	private String getOutputFile() {
		return outputDirField.getText().concat(File.separator).concat(
				outputNameField.getText());
	}

	/**
	 * Takes name, login and password from prefs for Mixlr and the category from categoryCombo;
	 * runs on the worker thread and lets MixlrException propagate to the caller.
	 */
	private ServerInfo createMixlrBroadcast() throws MixlrException {
		MixlrClient mixlrManager = new MixlrClient();
		ServerInfo dao = null;
		dao = mixlrManager.startBroadcast(prefs.master_getBroadcastName(StreamingServerType.SERVER_MIXLR),
				 "shoutcast",
				 (Category) categoryCombo.getSelectedItem(),
				 prefs.master_getStreamingLogin(StreamingServerType.SERVER_MIXLR),
				 prefs.master_getStreamingPW(StreamingServerType.SERVER_MIXLR));
		return dao;
	}


	private void setBusy(boolean b) {
		busyIndicator.a(b);
	}

	/**
	 * A null message is ignored; otherwise the text stays in errorLabel until another message
	 * replaces it.
	 */
	private void showErrorMessage(String message) {
		if (message == null) {
			return;
		}
		errorLabel.setText(message);
	}

	/**
	 * Same as setBusy(boolean), and also passes description to the d obtained from
	 * busyIndicator.c().
	 */
	private void setBusy(boolean busy, String description) {
		busyIndicator.a(busy);
		((d) busyIndicator.c()).a(description);
	}

	private void cancel() {
		// Nothing is saved; the edits stay in the fields until readState overwrites them on the
		// next opening.
		showIt(false, dialogLocation, false);
	}


	/**
	 * formatCombo is built before bitrateCombo because the initial bitrate model comes from the
	 * selected format, so the list of mixdown formats must not be empty.
	 */
	private JComponent createRecordingOutputFormatPanel() {
		outputFormatLabel = new UMJLabel("Output Format");
		swingFactory.updateJLabelNew(outputFormatLabel, "master/mixrecording/preferences/jlabel[@id='output_format']");
		formatCombo = new UMJComboBox(new ListComboBoxModel(NativeAudioPlayer.getFormatManager()
				.getMixdownFormats()));
		
		DefaultListCellRenderer rend = new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Index -1 is the combo's closed display area, which therefore shows the plain
				// name without the grey suffix.
				if (index < 0) {
					return this;
				}
				if (value != null && value instanceof MixdownFormat) {
					MixdownFormat mixdownFormat = (MixdownFormat)value;
					// The stream entry is greyed and suffixed in the popup whenever notLicensed is
					// true.
					if (mixdownFormat.getId() == PlayerNative.FORMAT_STREAM && notLicensed) {
						setForeground(Color.gray);
						String txt = getText() + " " + proBasicOnlyMessage;
						setText(txt);
					}
					return this;
				}
				return this;
			}
		};
		formatCombo.setRenderer(rend);
		formatCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getItem() != null && e.getItem() instanceof MixdownFormat) {
					MixdownFormat outputFormat = (MixdownFormat)e.getItem();
					// JComboBox fires DESELECTED for the old item before SELECTED for the new one,
					// so lastFormat already holds the previous format when this branch runs.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						int id = outputFormat.getId();
						if (id == PlayerNative.FORMAT_WAV) {
							showOutputFormatSettings(false, outputFormat);
						} else if (id == PlayerNative.FORMAT_MP3) {
							showOutputFormatSettings(true, outputFormat);
						} else if (id == PlayerNative.FORMAT_STREAM) {
							if (notLicensed) {
								showStreamingSettings();
							} else {
								// Reverts the selection: going from MP3 to stream while
								// notLicensed is false stores MP3 on DESELECTED, then reselects
								// MP3 here.
								formatCombo.setSelectedItem((lastFormat == null) ? outputFormat : lastFormat);
							}
						} else {
							showOutputFormatSettings(false, outputFormat);
						}
					} else if (e.getStateChange() == ItemEvent.DESELECTED) {
						lastFormat = outputFormat;
					}
				}			
			}
			
		});
		formatCombo.setOpaque(false);

		bitrateLabel = new UMJLabel("Bitrate");
		swingFactory.updateJLabelNew(bitrateLabel, "master/mixrecording/preferences/jlabel[@id='bitrate']");
		bitrateLabel.setVisible(false);
		// Hidden until a format with bitrates is selected; showOutputFormatSettings replaces this
		// model later.
		bitrateCombo = new UMJComboBox(new ListComboBoxModel(
				((MixdownFormat) formatCombo.getSelectedItem()).getBitrates()));
		bitrateCombo.setVisible(false);
		bitrateCombo.setOpaque(false);

		outputDirLabel = new UMJLabel("Output Directory");
		swingFactory.updateJLabelNew(outputDirLabel, "master/mixrecording/preferences/jlabel[@id='output_dir']");
		outputDirField = new UMJTextField();

		browseButton = new MyUMJButton("...");
		swingFactory.updateJButtonNew(browseButton, "general/jbutton[@id='browse']");

		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseForOutputDir();
			}
		});

		outputNameLabel = new UMJLabel("Output Name");
		swingFactory.updateJLabelNew(outputNameLabel, "master/mixrecording/preferences/jlabel[@id='output_name']");
		outputNameField = new UMJTextField();
		outputNameField.setShowResetButton(true);

		JPanel pRecording = new JPanel();
		pRecording.setOpaque(false);
		JPanel formatsPanel = new JPanel(new MyMigLayout("ins 0", "[]", "[center]"));
		formatsPanel.setOpaque(false);
		formatsPanel.add(formatCombo, "growx 0");
		formatsPanel.add(bitrateLabel, "gapleft 10,  hmin 0");
		formatsPanel.add(bitrateCombo, "hmin 0");
		// hidemode 3 lets hidden rows and columns take no space, so hiding the bitrate or browse
		// widgets closes the gaps.
		pRecording.setLayout(new MyMigLayout("hidemode 3", "[right]5[fill,grow, left][]", "[center]"));
		pRecording.add(outputFormatLabel, "");
		pRecording.add(formatsPanel, "");
		pRecording.add(outputDirLabel, "newline");
		pRecording.add(outputDirField, "grow");
		pRecording.add(browseButton, "");
		pRecording.add(outputNameLabel, "newline");
		pRecording.add(outputNameField, "grow, w 250 ");

        return pRecording;
	}

	private JComponent createStreamingOutputFormatPanel() {

		serverTypeLabel = new UMJLabel("Server Type");
		swingFactory.updateJLabelNew(serverTypeLabel, "master/mixrecording/preferences/jlabel[@id='server_type']");
		serverTypeCombo = new UMJComboBox(StreamingServerType.values());
		serverTypeCombo.putClientProperty("JComboBox.isPopDown", Boolean.TRUE);
		serverTypeCombo.setRenderer(new StreamingServerRenderer());
		// DESELECTED saves the fields under the outgoing server type, unless readState is loading;
		// SELECTED then loads the incoming type's values and visibility.
		serverTypeCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED && !loadingServerType) {
					saveServerSettings((StreamingServerType) e.getItem());
				} else if (e.getStateChange() == ItemEvent.SELECTED) {
					serverTypeChanged((StreamingServerType) e.getItem());
				}

			}

		});
		
		streamingBitrateLabel = new UMJLabel("Bitrate");
		swingFactory.updateJLabelNew(streamingBitrateLabel, "master/mixrecording/preferences/jlabel[@id='bitrate']");
		// The streaming bitrates are the MP3 format's list, or empty if no MP3 format is
		// available.
		MixdownFormat mf = NativeAudioPlayer.getMixdownFormat(PlayerNative.FORMAT_MP3, false);
		ArrayList<Integer> bitrates = new ArrayList<Integer>(0);
		if (mf != null) {
			bitrates = mf.getBitrates();
		}
		streamingBitrateCombo = new UMJComboBox(new ListComboBoxModel(bitrates));
		streamingBitrateCombo.setOpaque(false);
		// Writes to prefs for the current server type on every action event, including
		// programmatic selections, without waiting for Apply.
		streamingBitrateCombo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				prefs.master_setStreamingBitrate((Integer) streamingBitrateCombo.getSelectedItem(), (StreamingServerType) serverTypeCombo.getSelectedItem());				
			}
		});

		broadcastNameLabel = new UMJLabel("Broadcast Name");
		swingFactory.updateJLabelNew(broadcastNameLabel, "master/mixrecording/preferences/jlabel[@id='broadcast_name']");
		broadcastNameField = new UMJTextField();
		broadcastNameField.setShowResetButton(true);

		serverMountLabel = new UMJLabel("Server Mount");
		swingFactory.updateJLabelNew(serverMountLabel, "master/mixrecording/preferences/jlabel[@id='server_mount']");
		serverMountField = new UMJTextField();
		serverMountField.setShowResetButton(true);
		// Mount, category and station URL start hidden; serverTypeChanged decides their
		// visibility.
		serverMountLabel.setVisible(false);
		serverMountField.setVisible(false);

		broadcastCategoryLabel = new UMJLabel("Broadcast Category");
		swingFactory.updateJLabelNew(broadcastCategoryLabel, "master/mixrecording/preferences/jlabel[@id='broadcast_category']");
		broadcastCategoryLabel.setVisible(false);
		categoryCombo = new UMJComboBox();
		genreField = new UMJTextField("", "Genre");
		genreField.setShowResetButton(true);

		urlLabel = new UMJLabel("URL");
		swingFactory.updateJLabelNew(urlLabel, "master/mixrecording/preferences/jlabel[@id='server_url']");
		urlField = new UMJTextField();
		urlField.setShowResetButton(true);

		portLabel = new UMJLabel("Port");
		swingFactory.updateJLabelNew(portLabel, "master/mixrecording/preferences/jlabel[@id='server_port']");

		portField = new UMJTextField();
		portField.setShowResetButton(true);

		usernameLabel = new UMJLabel("Username");
		swingFactory.updateJLabelNew(usernameLabel, "master/mixrecording/preferences/jlabel[@id='server_login']");
		usernameField = new UMJTextField();
		usernameField.setShowResetButton(true);

		stationUrlLabel = new UMJLabel("Station URL");
		swingFactory.updateJLabelNew(stationUrlLabel, "master/mixrecording/preferences/jlabel[@id='station_url']");
		stationUrlField = new UMJTextField();
		stationUrlField.setShowResetButton(true);
		stationUrlLabel.setVisible(false);
		stationUrlField.setVisible(false);

		passwordLabel = new UMJLabel("Password");
		swingFactory.updateJLabelNew(passwordLabel, "master/mixrecording/preferences/jlabel[@id='server_pw']"); 

		passwordField = new JPasswordField();
		errorLabel = new JXLabel("");
		errorLabel.setForeground(Color.red);
		errorLabel.setLineWrap(true);
		
				
		publicBroadcastCheckBox = new UMJCheckBox("public Broadcast");
		swingFactory.updateJCheckBoxNew(publicBroadcastCheckBox, "master/mixrecording/preferences/jlabel[@id='public_broadcast']", true); 
		
		// Four columns form two label and field pairs per row; hidemode 3 removes the widgets
		// hidden per server type.
		JPanel pStreaming = new JPanel(new MyMigLayout("hidemode 3", "[right]5[left,grow]20![right][left,grow]", "[center]"));
		pStreaming.setOpaque(false);
		pStreaming.add(serverTypeLabel, "newline,gapbottom 20");
		pStreaming.add(serverTypeCombo, "growx 0,gapbottom 20, spanx 3");
		pStreaming.add(broadcastNameLabel, "newline");
		pStreaming.add(broadcastNameField, "grow, w 250"); 
		pStreaming.add(broadcastCategoryLabel, "");
		pStreaming.add(categoryCombo, "grow");
		pStreaming.add(genreField, "grow");
		
		pStreaming.add(publicBroadcastCheckBox, "newline, skip, width pref!, gapbottom 20 ");
		
		pStreaming.add(streamingBitrateLabel, "newline");
		pStreaming.add(streamingBitrateCombo, " width pref!, gapright 0");
		
		pStreaming.add(urlLabel, "newline");
		pStreaming.add(urlField, "grow, w 250");
		pStreaming.add(portLabel, "");
		pStreaming.add(portField, "grow");
		
		pStreaming.add(usernameLabel, "newline");
		pStreaming.add(usernameField, "grow, w 250 ");
		pStreaming.add(passwordLabel, "");
		pStreaming.add(passwordField, "grow, w 250");
		
		pStreaming.add(serverMountLabel, "newline");
		pStreaming.add(serverMountField, "grow, w 250");
		pStreaming.add(stationUrlLabel, "");
		pStreaming.add(stationUrlField, "grow, w 250");

		// Error messages from the Mixlr workers show in this label on the streaming tab.
		pStreaming.add(errorLabel, "newline, skip 1, gaptop 20, spanx 3");
		
		UMJScrollPane sp = new UMJScrollPane(pStreaming);
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		sp.setBorder(null);
		return sp;
	}

	private JComponent createOutputFormatPanel() {
        JXPanel panel = new JXPanel();
        panel.setOpaque(false);
		panel.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("master/mixrecording/preferences/jlabel[@id='border']/text"), panel));
		panel.setLayout(new MyMigLayout("insets 0 0 0 0, hidemode 3", "[fill,grow][fill,grow]"));
		tabbedPane = new JTabbedPane();
		tabbedPane.insertTab(swingFactory.createMessageNew("master/mixrecording/preferences/jlabel[@id='tab_recording']/text"), null, createRecordingOutputFormatPanel(), "Recording", 0);
		String txt = swingFactory.createMessageNew("master/mixrecording/preferences/jlabel[@id='tab_streaming']/text");
		// When notLicensed is false, the $1 placeholder becomes proBasicOnlyMessage and the tab is
		// disabled below; otherwise it becomes a space.
		if (!notLicensed) { // non-pro version
			txt = txt.replace("$1", proBasicOnlyMessage);
		} else {
			txt = txt.replace("$1"," ");
		}
		// Indexes 0 and 1 must stay as they are: showStreamingSettings, showRecordingSettings and
		// saveState rely on them.
		tabbedPane.insertTab(txt, null, createStreamingOutputFormatPanel(), "Streaming", 1);
		if (!notLicensed) { // non-pro version
			tabbedPane.setEnabledAt(1, false);
			tabbedPane.setForegroundAt(1, Color.gray);
		}
		return tabbedPane;
	}

	/**
	 * Opens the chooser at the parent of the stored directory, so for "/a/b" it starts at "/a";
	 * the choice only fills the field and is stored on Apply.
	 */
	private void browseForOutputDir() {
		File lastDir = new File(prefs.master_getMixRecordingOutputDirectory());
		JNativeDirectoryChooser fc = new JNativeDirectoryChooser(frame, 0, outputDirLabel.getText(), lastDir.getParentFile(), false); 
		File dir = fc.getDirectory();
		if (dir != null) {
			outputDirField.setText(dir.getAbsolutePath());
		}
	}

	/**
	 * Loads the stored values first and then shows, for Mixlr, only the category combo, or, for
	 * other types, URL, port, mount, station URL, genre and the public checkbox.
	 */
	private void serverTypeChanged(StreamingServerType selectedItem) {
		boolean isMixlr = selectedItem.equals(StreamingServerType.SERVER_MIXLR);
		// update fields with values from selected server
		updateServerSettings(selectedItem);
		serverMountLabel.setVisible(!isMixlr);
		serverMountField.setVisible(!isMixlr);
		urlLabel.setVisible(!isMixlr);
		urlField.setVisible(!isMixlr);
		stationUrlLabel.setVisible(!isMixlr);
		stationUrlField.setVisible(!isMixlr);
		portLabel.setVisible(!isMixlr);
		portField.setVisible(!isMixlr);
		publicBroadcastCheckBox.setVisible(true);
		broadcastCategoryLabel.setVisible(true);
		categoryCombo.setVisible(isMixlr);
		genreField.setVisible(!isMixlr);
		publicBroadcastCheckBox.setVisible(!isMixlr);
		// The same label reads as category for Mixlr and as genre otherwise.
		if (isMixlr) {
			queryMixlrCategories();
			swingFactory.updateJLabelNew(broadcastCategoryLabel, "master/mixrecording/preferences/jlabel[@id='broadcast_category']");
		} else {
			swingFactory.updateJLabelNew(broadcastCategoryLabel, "master/mixrecording/preferences/jlabel[@id='broadcast_genre']");
		}
		
	}

	private void queryShoutcastCategories() {
	}

	/**
	 * Fetches the categories off the event thread; done caches them and selects the one whose id
	 * matches the stored category id.
	 */
	private void queryMixlrCategories() {
		SwingWorker task = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				try {
					MixlrClient manager = new MixlrClient();
					return manager.listCategories();
				} catch (MixlrException e1) {
					return e1;
				}
			}

			protected void done() {
				try {
					Object o = get();
					// A failed fetch logs and shows the message, and leaves any categories cached
					// earlier in place for the code below.
					if (o != null && (o instanceof Vector<?>)) {
						categories= (Vector<Category>) o ;
					} else if (o instanceof MixlrException) {
						logger.log(Level.WARNING, "", o);
						showErrorMessage(((MixlrException)o).getMessage());
					}
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
				}
				
				if (categories != null) {
					categoryCombo.setModel(new DefaultComboBoxModel(categories));
					for (Category cat : categories) {
						if (cat.getId() == prefs.master_getMixlrCategoryID()) {
							categoryCombo.setSelectedItem(cat);
						}
					}
				}

				// The busy state is cleared on every outcome, because this line sits outside the
				// try.
				busyIndicator.a(false);
			}
		};
		task.execute();
		// Set after execute; done is queued on the event thread, so it always runs after this
		// line.
		busyIndicator.a(true);
	}



	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// Remembers the press point in panel coordinates for mouseDragged.
		dragStart = e.getPoint();
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Subtracts the press offset so the grabbed point stays under the cursor: press at (10, 5) and
	 * drag at (30, 20) give (20, 15), which is converted to the screen and used as the frame
	 * location.
	 */
	public void mouseDragged(MouseEvent e) {
		Point p = e.getPoint();
		p.x -= dragStart.x;
		p.y -= dragStart.y;
		SwingUtilities.convertPointToScreen(p, this);
		frame.setLocation(p);

	}

	public void mouseMoved(MouseEvent e) {
	}

	
	@SuppressWarnings("unused")
	private void showBrowsePanel(boolean show) {
		browseButton.setVisible(show);
		outputDirField.setVisible(show);
		frame.pack();
	}

	/**
	 * True only after a recording-tab apply on an opening that passed true; every other close path
	 * resets it to false.
	 */
	public boolean isStartRecordingImmediatly() {
		return (startRecordingImmediately);
	}
}
