/*
 * Builds the settings card for private cloud or multi-instance mode and for automatic music
 * library update checking, and moves its values to and from the system preferences. initialize
 * stores the factory and preference singletons, then sets up the two feature-gated sections, and
 * only then calls readState, because the init methods and readState both dereference sf and prefs.
 * The mode combo box selects which CardLayout card of clientServerTabbedPane is shown, using the
 * enum constant's name field as the card key. saveState writes the widgets back and reports
 * whether any changed value needs a restart. The browse buttons start SwingWorkers that show a
 * directory chooser and copy the chosen path into a text field.
 */
package com.solvato.options.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.remote.NetworkConfig;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.model.FeatureGate;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.musiclibraryexchange.MusicLibraryUpdateCheckerManager;
import com.solvato.options.ConnectionPanel;
import com.solvato.options.ConnectionPanelController;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;

import model.playernative.gotcha.GFeature;

import proguard.annotation.Keep;

public class CardPrivateCloudController extends SwiXMLInitializable {

	/**
	 * The widget fields are package-visible and initialize reads them without assigning them, so
	 * they must already be populated before initialize is called.
	 */
	@Keep
	MyUMJButton b_browseUpdateDirectory;

	@Keep
	MyUMJButton b_resetUpdateDirectory;

	@Keep
	MyUMJButton b_browseMusicDirectory;

	@Keep
	MyUMJButton b_resetMusicDirectory;

	@Keep
	UMJTextField tf_ipValue;

	@Keep
	UMJTextField tf_clientNameValue;

	@Keep
	UMJTextField tf_musicLibraryUpdateCheckerUpdateDirectory;

	@Keep
	UMJTextField tf_musicLibraryUpdateCheckerMusicDirectory;

	@Keep
	UMJLabel l_mode;

	@Keep
	UMJLabel l_ip;

	@Keep
	UMJLabel l_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes;

	@Keep
	JPanel clientNameBox;

	@Keep
	JPanel clientServerTabbedPane;

	@Keep
	JPanel panelFALocation;

	@Keep
	JPanel panelCloudMode;

	@Keep
	JPanel musicLibraryUpdateCheckerBox;

	@Keep
	JPanel musicLibraryUpdateCheckerUpdateDirectoryBox;

	@Keep
	JPanel musicLibraryUpdateCheckerMusicDirectoryBox;

	@Keep
	JCheckBox cb_cloudMode;

   	@Keep
   	JCheckBox cb_musicLibraryUpdateCheckerEnabled;
    
	@Keep
	JCheckBox cb_musicLibrarySilentUpdateImportEnabled;

	@Keep
	JPanel tabClient;

   	@Keep
   	Container tabServer;

   	@Keep
   	ConnectionPanel connectionPanel;

   	@Keep
   	UMJSpinner sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes;

   	@Keep
   	UMJComboBox cb_mode;

	/**
	 * Set in initialize and also read by the nested workers through their owner reference, so no
	 * worker may start before initialize has run.
	 */
	SwingFactory_HC sf;

	private SystemPreferences prefs;

	private Logger logger=Logger.getLogger(this.getClass().getName());

	/**
	 * Order matters: both init methods add the item listeners that readState's setSelected calls
	 * then trigger, so the loaded state drives the initial visibility of the dependent controls.
	 */
	@Override
	public void initialize(URL location) {
		this.sf = SwingFactory_HC.getInstance();
		this.prefs = SystemPreferences.getInstance();
		initMusicLibraryUpdateChecker();
		initPrivateCloudMode();
		readState();
	}

	/**
	 * With the automatic library update feature on, this labels the update checker section, wires
	 * its checkbox and buttons, and builds the spinner model; with the feature off, it only hides
	 * the whole section.
	 */
	private void initMusicLibraryUpdateChecker() {
		if(FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue())) {

			this.musicLibraryUpdateCheckerBox.setBorder(
					UMBorderFactory.createTitledBorder(this.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='musicLibraryUpdateCheckerBox']"),
								this.musicLibraryUpdateCheckerBox));

			this.musicLibraryUpdateCheckerUpdateDirectoryBox.setBorder(
					UMBorderFactory.createTitledBorder(this.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='musicLibraryUpdateCheckerUpdateDirectoryBox']"),
								this.musicLibraryUpdateCheckerUpdateDirectoryBox));

			this.musicLibraryUpdateCheckerMusicDirectoryBox.setBorder(
					UMBorderFactory.createTitledBorder(this.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='musicLibraryUpdateCheckerMusicDirectoryBox']"),
								this.musicLibraryUpdateCheckerMusicDirectoryBox));

			this.sf.updateJCheckBoxNew(this.cb_musicLibraryUpdateCheckerEnabled,
										"setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/jcheckbox[@id='enable_automatic_update_check']");

			// The listener reacts to any state change, so readState's setSelected shows or hides
			// the sub-controls. If the stored value matches the current selection, no ItemEvent
			// fires and the sub-controls keep their current visibility.
			this.cb_musicLibraryUpdateCheckerEnabled.addItemListener(new ItemListener() {

				private CardPrivateCloudController owner = CardPrivateCloudController.this;

				@Override
				public void itemStateChanged(ItemEvent e) {
					owner.showMusicLibrayUpdateCheckedEnabled(owner.cb_musicLibraryUpdateCheckerEnabled.isSelected());
				}
			});

			this.sf.updateJCheckBoxNew(this.cb_musicLibrarySilentUpdateImportEnabled,
										"setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/jcheckbox[@id='enable_silent_update_import']");

			this.sf.updateJLabelNew(this.l_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes,
									"setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/jlabel[@id='checktimeintervall_in_minutes']");

			// Spinner allows 1 to 120 minutes in steps of 1, starting at the stored value.
			// SpinnerNumberModel throws IllegalArgumentException if the stored value lies outside
			// that range, for example 0 or 180.
			this.sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setModel(new SpinnerNumberModel(
																						this.prefs.fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(),
																						1, 120, 1));

			this.sf.updateJButtonNew(this.b_browseUpdateDirectory, "general/jbutton[@id='browse']");

			this.b_browseUpdateDirectory.addActionListener(new ActionListener() {

				private CardPrivateCloudController owner = CardPrivateCloudController.this;

				@Override
				public void actionPerformed(ActionEvent e) {
					owner.handleBrowseForUpdateDirectory();
				}
			});

			this.sf.updateJButtonNew(this.b_resetUpdateDirectory, "general/jbutton[@id='reset']");

			this.b_resetUpdateDirectory.addActionListener(new ActionListener() {

				private CardPrivateCloudController owner = CardPrivateCloudController.this;

				@Override
				public void actionPerformed(ActionEvent e) {
					owner.handleResetUpdateDirectory();
				}
			});

			this.sf.updateJButtonNew(this.b_browseMusicDirectory, "general/jbutton[@id='browse']");

			this.b_browseMusicDirectory.addActionListener(new ActionListener() {

				private CardPrivateCloudController owner = CardPrivateCloudController.this;

				@Override
				public void actionPerformed(ActionEvent e) {
					owner.handleBrowseForMusicDirectory();
				}
			});

			this.sf.updateJButtonNew(this.b_resetMusicDirectory, "general/jbutton[@id='reset']");

			this.b_resetMusicDirectory.addActionListener(new ActionListener() {

				private CardPrivateCloudController owner = CardPrivateCloudController.this;

				@Override
				public void actionPerformed(ActionEvent e) {
					owner.handleResetMusicDirectory();
				}
			});
		}
		else {
			this.musicLibraryUpdateCheckerBox.setVisible(false);
		}
	}


	/**
	 * Shows or hides the five controls that only matter while update checking is enabled, then
	 * asks the setup dialog to lay itself out again so the freed or added space is applied.
	 */
	void showMusicLibrayUpdateCheckedEnabled(boolean selected) {
		this.l_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setVisible(selected);
		this.sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setVisible(selected);
		this.cb_musicLibrarySilentUpdateImportEnabled.setVisible(selected);
		this.musicLibraryUpdateCheckerMusicDirectoryBox.setVisible(selected);
		this.musicLibraryUpdateCheckerUpdateDirectoryBox.setVisible(selected);

		SetupDialog.getInstance().updateLayout();
	}

	private void initPrivateCloudMode() {
		// The section title depends on the build: the private cloud title if either cloud feature
		// is available, otherwise the multi-instance title only on UM6 pro-entertain. In every
		// other case panelCloudMode keeps whatever border it already had.
		if(FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
			|| FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
			this.panelCloudMode.setBorder(UMBorderFactory.createTitledBorder(this.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/message[@id='private_cloud_mode_title']"),
						this.panelCloudMode));
		}
		else {
			if(isUM6ProEntertain()) {
				this.panelCloudMode.setBorder(UMBorderFactory.createTitledBorder(this.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/message[@id='multiinstance_mode_title']"),
							this.panelCloudMode));
			}
		}

		this.clientNameBox.setBorder(UMBorderFactory.createTitledBorder(this.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/message[@id='solvato_name']"),
					this.clientNameBox));

		this.sf.updateJLabelNew(this.l_mode, "setup/filearchive/section[@id='private_cloud']/jlabel[@id='start_as']");
		// Registered before the model is set. It flips the visible card and hides the update
		// checker section in client mode, because that section is only offered on a server.
		this.cb_mode.addItemListener(new ItemListener() {

			private CardPrivateCloudController owner = CardPrivateCloudController.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				// The model set below always holds at least CLIENT, so the selection cast here is
				// expected to be non-null once the user picks an item.
				PrivateCloudModes mode = (PrivateCloudModes) this.owner.cb_mode.getSelectedItem();
				((CardLayout) this.owner.clientServerTabbedPane.getLayout()).show(
																		this.owner.clientServerTabbedPane,
																		mode.name);

				// Example: SERVER with the feature on shows the section; CLIENT hides it
				// regardless of the feature.
				this.owner.musicLibraryUpdateCheckerBox.setVisible(
						!mode.equals(PrivateCloudModes.CLIENT) && FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue()));
			}
		});

		// With the client feature available, only CLIENT is offered; otherwise every
		// PrivateCloudModes constant is listed, in declaration order.
		if(FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
			this.cb_mode.setModel(new DefaultComboBoxModel<PrivateCloudModes>(new PrivateCloudModes[] {
																									PrivateCloudModes.CLIENT
																									}));
		}
		else {
			this.cb_mode.setModel(new DefaultComboBoxModel<PrivateCloudModes>(PrivateCloudModes.values()));
		}
		this.tabClient.setBorder(UMBorderFactory.createTitledBorder(
																			SwingFactory_HC.getInstance().createMessageNew("setup/control/remote_control/message[@id='connection_data']"),
																			this.tabClient));

		// Stays null in the final branch, where the checkbox is hidden, so setText(null) only
		// affects an invisible control.
		String txt = null;

		if(FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
			|| FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
			txt = this.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/jcheckbox[@id='private_cloud_mode']/label");
			// The message text contains a "$1" placeholder. A single space replaces it here, while
			// non-pro UM6 builds put the pro-only notice there instead.
			txt = txt.replace("$1", " ");
		}
		else {
			if(SystemPreferences.getInstance().isUM6()) {
				txt = this.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/jcheckbox[@id='multi_instance']/label");

				if(!isUM6ProEntertain()) {
					// Non-pro UM6 sees the pro-only note and a disabled checkbox, so the
					// multi-instance setting cannot be changed there.
					txt = txt.replace("$1", SetupDialog.proOnlyMessage);
					this.cb_cloudMode.setEnabled(false);
				}
				else {
					txt = txt.replace("$1", " ");
				}
			}
			else {
				this.cb_cloudMode.setSelected(false);
				this.cb_cloudMode.setVisible(false);
				this.cb_cloudMode.setEnabled(false);
			}
		}

		this.cb_cloudMode.setText(txt);

		// Fires on every selection change, including the one readState makes, so the cloud
		// controls follow the loaded preference.
		this.cb_cloudMode.addItemListener(new ItemListener() {

			private CardPrivateCloudController owner = CardPrivateCloudController.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Any state but selected hides the cloud controls.
				this.owner.showCloudMode(e.getStateChange() == ItemEvent.SELECTED);
			}
		});

		this.sf.updateJLabelNew(this.l_ip, "setup/filearchive/section[@id='private_cloud']/jlabel[@id='private_cloud_server_ip']");
	}


	/**
	 * An empty field is written to the preferences as an empty string on the next save.
	 */
	void handleResetMusicDirectory() {
		this.tf_musicLibraryUpdateCheckerMusicDirectory.setText("");
	}


	/**
	 * The worker runs the chooser in doInBackground on a worker thread and fills the field in done
	 * on the event thread.
	 */
	void handleBrowseForUpdateDirectory() {
		UpdateDirectoryWorker worker = new UpdateDirectoryWorker(this);
		worker.execute();
	}

	void handleBrowseForMusicDirectory() {
		MusicDirectoryWorker worker = new MusicDirectoryWorker(this);
		worker.execute();
	}

	void handleResetUpdateDirectory() {
		this.tf_musicLibraryUpdateCheckerUpdateDirectory.setText("");
	}

	/**
	 * Loads the update checker first and then the private cloud values. Each setSelected here can
	 * trigger the listeners registered during initialize.
	 */
	public void readState() {
		_readStateUpdateChecker();
		_readStatePrivateCloud();
	}

	private void _readStateUpdateChecker() {
		this.cb_musicLibraryUpdateCheckerEnabled.setSelected(this.prefs.fa_isMusicLibraryUpdateCheckerEnabled());
		this.cb_musicLibrarySilentUpdateImportEnabled.setSelected(this.prefs.fa_isMusicLibrarySilentUpdateImportEnabled());
		this.sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setValue(this.prefs.fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes());
		this.tf_musicLibraryUpdateCheckerUpdateDirectory.setText(this.prefs.fa_getMusicLibraryUpdateCheckerUpdateDirectory());
		this.tf_musicLibraryUpdateCheckerMusicDirectory.setText(this.prefs.fa_getMusicLibraryUpdateCheckerMusicDirectory());

		// Overrides the visibility chosen during init: the section shows only for a stored server
		// instance with the feature on.
		this.musicLibraryUpdateCheckerBox.setVisible(this.prefs.fa_isServerInstance()
				&& FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue()));
	}


	/**
	 * The card is shown explicitly as well, because setSelectedItem fires no ItemEvent when the
	 * item is already selected, and the combo listener would then not run.
	 */
	private void _readStatePrivateCloud() {
		this.tf_ipValue.setText(SystemPreferences.getInstance().fa_getServerAddress());
		if(SystemPreferences.getInstance().fa_isServerInstance()) {
			this.cb_mode.setSelectedItem(PrivateCloudModes.SERVER);
			((CardLayout) this.clientServerTabbedPane.getLayout()).show(this.clientServerTabbedPane, PrivateCloudModes.SERVER.name);
		}
		else {
			this.cb_mode.setSelectedItem(PrivateCloudModes.CLIENT);
			((CardLayout) this.clientServerTabbedPane.getLayout()).show(this.clientServerTabbedPane, PrivateCloudModes.CLIENT.name);
		}

		// The multi-instance preference is only applied for business, business demo or UM6
		// pro-entertain; every other build shows the box unticked.
		if(PlayerFmod4.isUMBusiness() || PlayerFmod4.isUMBusinessDemo() || isUM6ProEntertain()) {
			this.cb_cloudMode.setSelected(SystemPreferences.getInstance().fa_isMultiInstanceMode());
		}
		else {
			this.cb_cloudMode.setSelected(false);
		}

		String ips = "";
		try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface ni = networkInterfaces.nextElement();
                    Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                            InetAddress inetAddress = inetAddresses.nextElement();
                            if (inetAddress.isSiteLocalAddress()) {
                            	if(!ips.isEmpty()) {
                            		ips = ips + " | ";
                            	}
                            	ips = ips + inetAddress.getHostAddress();
                            	}
                    }
            }
		} catch (SocketException e1) {
			// Only getNetworkInterfaces throws SocketException here. The exception is logged, and
			// ips stays empty, so the panel receives "".
			this.logger.log(Level.WARNING, "", e1);
		}
		this.connectionPanel.getController().setIP(ips);

		ConnectionPanelController controller = this.connectionPanel.getController();
		NetworkConfig.getInstance();
		// The port shown in the connection panel is always the fixed string "22222", and the bar
		// code is removed from the panel.
		controller.setPort(""+ 22222);
		this.connectionPanel.getController().removeBarCode();

		this.tf_clientNameValue.setText(SystemPreferences.getInstance().getUserName());
	}

	private boolean isUM5ProEntertain() {
		if(SystemPreferences.getInstance().isUM5() && (PlayerFmod4.isUMProEntertain() || PlayerFmod4.isUMProEntertainDemo())) {
			return true;
		}
		return false;
	}

	/**
	 * True only on a UM6 build that is also pro-entertain or its demo.
	 */
	private boolean isUM6ProEntertain() {
		if(SystemPreferences.getInstance().isUM6() && (PlayerFmod4.isUMProEntertain() || PlayerFmod4.isUMProEntertainDemo())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Toggles the mode selector, the client and server cards, and the client name box together,
	 * then relays out the dialog.
	 */
	public void showCloudMode(boolean visible) {
		this.clientServerTabbedPane.setVisible(visible);
		this.l_mode.setVisible(visible);
		this.cb_mode.setVisible(visible);
		this.clientNameBox.setVisible(visible);
		
		SetupDialog.getInstance().updateLayout();
	}

	/**
	 * Both saves always run, because each call sits in its own if without short-circuiting. The
	 * result is true if either save asked for a restart.
	 */
	public boolean saveState() {
		boolean needsRestart = false;

		if(_saveStateUpdateChecker())
			needsRestart = true;

		if(_saveStatePrivateCloud())
			needsRestart = true;

		return needsRestart;
	}


	private boolean _saveStatePrivateCloud() {
		boolean needsRestart = false;

		// Each setting is compared with the stored value before it is overwritten, so the restart
		// flag reflects a real change.
		if(this.prefs.fa_isMultiInstanceMode() != this.cb_cloudMode.isSelected()) {
			needsRestart = true;
		}
		this.prefs.fa_setMultiInstanceMode(this.cb_cloudMode.isSelected());

		String newFAServerAddress = this.tf_ipValue.getText().trim();
		if(!this.prefs.fa_getServerAddress().equals(newFAServerAddress)) {
			needsRestart = true;
		}
		this.prefs.fa_setServerAddress(newFAServerAddress);

		PrivateCloudModes modes = (PrivateCloudModes) this.cb_mode.getSelectedItem();
		// Changing between client and server mode in either direction sets the restart flag.
		if(this.prefs.fa_isServerInstance() != modes.equals(PrivateCloudModes.SERVER)) {
			needsRestart = true;
		}
		prefs.fa_setServerInstance(modes.equals(PrivateCloudModes.SERVER));

		// The user name is saved trimmed but never affects the restart decision.
		SystemPreferences.getInstance().setUserName(this.tf_clientNameValue.getText().trim());

		return needsRestart;
	}

	/**
	 * Writes all five update checker values, then re-initialises and restarts the checker manager
	 * so they apply at once. For that reason it always returns false.
	 */
	private boolean _saveStateUpdateChecker() {
		this.prefs.fa_setMusicLibraryUpdateCheckerEnabled(this.cb_musicLibraryUpdateCheckerEnabled.isSelected());
		this.prefs.fa_setMusicLibrarySilentUpdateImportEnabled(this.cb_musicLibrarySilentUpdateImportEnabled.isSelected());
		this.prefs.fa_setMusicLibraryUpdateCheckerUpdateDirectory(this.tf_musicLibraryUpdateCheckerUpdateDirectory.getText());
		this.prefs.fa_setMusicLibraryUpdateCheckerMusicDirectry(this.tf_musicLibraryUpdateCheckerMusicDirectory.getText());
		this.prefs.fa_setMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(this.sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.getIntValue());

		MusicLibraryUpdateCheckerManager.getInstance().init();
		MusicLibraryUpdateCheckerManager.getInstance().restart();

		return false;
	}

	/**
	 * Raw SwingWorker: doInBackground opens the chooser and keeps the result in selectedDirectory,
	 * and done then reads that field. Any exception in doInBackground is captured by SwingWorker,
	 * and done still runs with a null directory, so the field stays unchanged.
	 */
	private static final class UpdateDirectoryWorker extends SwingWorker {

	    private File selectedDirectory = null;

	    private CardPrivateCloudController owner;

	    @Override
	    protected Object doInBackground() throws Exception {
	        String title_dialog = owner.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/message[@id='fa_location_dialog_title']");

	        // The chooser starts in the parent of the current file archive directory, not in the
	        // directory itself.
	        File lastDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();

	        JNativeDirectoryChooser fc = new JNativeDirectoryChooser(Swing_HC.getTopFrame(), 0,
	                    title_dialog, lastDir.getParentFile(), false);

	        this.selectedDirectory = fc.getDirectory();

	        return this.selectedDirectory;
	    }

	    @Override
	    protected void done() {
	        // Cancelling (null) or picking a path that no longer exists leaves the text field as
	        // it was.
	        if( (this.selectedDirectory != null) && this.selectedDirectory.exists()) {
	            owner.tf_musicLibraryUpdateCheckerUpdateDirectory.setText(this.selectedDirectory.getAbsolutePath());
	        }
	    }

	    /**
	     * Rejects a null owner at construction, because doInBackground and done both dereference
	     * it.
	     */
	    UpdateDirectoryWorker(CardPrivateCloudController owner) {
	        super();
	        this.owner = Objects.requireNonNull(owner);
	    }

	}

	/**
	 * Same flow as UpdateDirectoryWorker, but it starts from the parent of the last used
	 * directory, uses the music directory dialog title, and fills the music directory field.
	 */
	private static final class MusicDirectoryWorker extends SwingWorker {

	    private File selectedDirectory = null;

	    private CardPrivateCloudController owner;

	    @Override
	    protected Object doInBackground() throws Exception {
	        String title_dialog = owner.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='music_directory_filechooser_title']");

	        File lastDir = SystemPreferences.getInstance().getLastDirectory();

	        JNativeDirectoryChooser fc = new JNativeDirectoryChooser(
	                Swing_HC.getTopFrame(),
	                1,
	                title_dialog,
	                lastDir.getParentFile(),
	                false);

	        this.selectedDirectory = fc.getDirectory();

	        return this.selectedDirectory;
	    }

	    @Override
	    protected void done() {
	        // Only an existing directory is written, as an absolute path, so a relative chooser
	        // result is stored in full.
	        if( (this.selectedDirectory != null) && this.selectedDirectory.exists()) {
	            owner.tf_musicLibraryUpdateCheckerMusicDirectory.setText(this.selectedDirectory.getAbsolutePath());
	        }
	    }

	    MusicDirectoryWorker(CardPrivateCloudController owner) {
	        super();
	        this.owner = Objects.requireNonNull(owner);
	    }

	}
}
