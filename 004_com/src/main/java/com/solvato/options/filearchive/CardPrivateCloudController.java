/*
 * Backs the file-archive setup card that edits private-cloud and automatic music-library-update
 * settings stored in SystemPreferences. initialize sets captions, listeners and visibility from
 * native feature flags, then readState copies the stored preferences into the widgets. saveState
 * writes the widgets back and reports whether a changed setting needs an application restart. A
 * CardLayout panel switches between client and server cards as the mode combo changes. Several
 * listeners call SetupDialog.repack so the dialog resizes when groups of controls are shown or
 * hidden.
 */
package com.solvato.options.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.p.client.ClientSettings;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.musiclibraryexchange.MusicLibraryUpdateCheckerManager;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.options.ConnectionPanel;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;

import model.playernative.gotcha.GFeature;

import proguard.annotation.Keep;

/**
 * The annotated component fields are read in initialize, so they must already be set when it is
 * called.
 */
public class CardPrivateCloudController extends SwiXMLInitializable{

	@Keep MyUMJButton b_browseUpdateDirectory;
	@Keep MyUMJButton b_resetUpdateDirectory;
	@Keep MyUMJButton b_browseMusicDirectory;
	@Keep MyUMJButton b_resetMusicDirectory;
	@Keep	UMJTextField tf_ipValue;
	@Keep	UMJTextField tf_clientNameValue;
	@Keep UMJTextField tf_musicLibraryUpdateCheckerUpdateDirectory;
	@Keep UMJTextField tf_musicLibraryUpdateCheckerMusicDirectory;
	@Keep UMJLabel l_mode;
	@Keep UMJLabel l_ip;
	@Keep UMJLabel l_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes;
	@Keep JPanel clientNameBox;
	@Keep JPanel clientServerTabbedPane;
	@Keep JPanel panelFALocation;
	@Keep JPanel panelCloudMode;
	@Keep JPanel musicLibraryUpdateCheckerBox;
	@Keep JPanel musicLibraryUpdateCheckerUpdateDirectoryBox;
	@Keep JPanel musicLibraryUpdateCheckerMusicDirectoryBox;
	@Keep JCheckBox cb_cloudMode;
	@Keep JCheckBox cb_musicLibraryUpdateCheckerEnabled;
	@Keep JCheckBox cb_musicLibrarySilentUpdateImportEnabled;
	@Keep JPanel tabClient;
	@Keep Container tabServer;
	@Keep ConnectionPanel connectionPanel;
	@Keep UMJSpinner sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes;
	@Keep UMJComboBox cb_mode;

	/**
	 * Assigned in initialize and null before it, so no other method may run first.
	 */
	private SwingFactory_HC sf;
	private SystemPreferences prefs;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	@Override
	public void initialize(URL location) {
		sf = SwingFactory_HC.getInstance();
		prefs = SystemPreferences.getInstance();

		initMusicLibraryUpdateChecker();
		initPrivateCloudMode();

		readState();
	}

	private void initMusicLibraryUpdateChecker() {
		// automatic update checker
		if(NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue())) {
			// This whole setup runs only when the native automatic-update feature exists.
			// Otherwise only the outer box is hidden and no listeners are attached, though
			// saveState still writes these widgets.
			musicLibraryUpdateCheckerBox.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='musicLibraryUpdateCheckerBox']"), musicLibraryUpdateCheckerBox));
			musicLibraryUpdateCheckerUpdateDirectoryBox.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='musicLibraryUpdateCheckerUpdateDirectoryBox']"), musicLibraryUpdateCheckerUpdateDirectoryBox));
			musicLibraryUpdateCheckerMusicDirectoryBox.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='musicLibraryUpdateCheckerMusicDirectoryBox']"), musicLibraryUpdateCheckerMusicDirectoryBox));

			sf.updateJCheckBoxNew(cb_musicLibraryUpdateCheckerEnabled, "setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/jcheckbox[@id='enable_automatic_update_check']");
			cb_musicLibraryUpdateCheckerEnabled.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					showMusicLibrayUpdateCheckedEnabled(cb_musicLibraryUpdateCheckerEnabled.isSelected());
				}
			});

			sf.updateJCheckBoxNew(cb_musicLibrarySilentUpdateImportEnabled, "setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/jcheckbox[@id='enable_silent_update_import']");
			sf.updateJLabelNew(l_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes, "setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/jlabel[@id='checktimeintervall_in_minutes']");
			// The interval is clamped to 1 to 120 minutes in steps of 1. SpinnerNumberModel
			// rejects a stored initial value outside that range with IllegalArgumentException,
			// which would abort initialize.
			sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setModel(new SpinnerNumberModel(prefs.fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(), 1, 120, 1));

			sf.updateJButtonNew(b_browseUpdateDirectory, "general/jbutton[@id='browse']");
			b_browseUpdateDirectory.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleBrowseForUpdateDirectory();
				}
			});
			sf.updateJButtonNew(b_resetUpdateDirectory, "general/jbutton[@id='reset']");
			b_resetUpdateDirectory.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					handleResetUpdateDirectory();

				}
			});

			sf.updateJButtonNew(b_browseMusicDirectory, "general/jbutton[@id='browse']");
			b_browseMusicDirectory.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleBrowseForMusicDirectory();
				}
			});

			sf.updateJButtonNew(b_resetMusicDirectory, "general/jbutton[@id='reset']");
			b_resetMusicDirectory.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleResetMusicDirectory();

				}
			});
		}
		else {
			// Hiding the outer box also hides every nested update-checker control.
			musicLibraryUpdateCheckerBox.setVisible(false);
		}
	}

	/**
	 * Shows or hides every update-checker control except the enable checkbox itself. A repack
	 * follows so the dialog fits its new contents.
	 */
	private void showMusicLibrayUpdateCheckedEnabled(boolean selected) {
		l_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setVisible(selected);
		sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setVisible(selected);
		cb_musicLibrarySilentUpdateImportEnabled.setVisible(selected);
		musicLibraryUpdateCheckerMusicDirectoryBox.setVisible(selected);
		musicLibraryUpdateCheckerUpdateDirectoryBox.setVisible(selected);
		SetupDialog.getInstance().repack();
	}

	private void initPrivateCloudMode() {
		// The title depends on the feature flags. Either private-cloud feature gives the
		// private-cloud title, otherwise only UM6 pro or pro-demo licences get the multi-instance
		// title. In any other case the panel keeps its existing border.
		if(NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) || NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
			panelCloudMode.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/message[@id='private_cloud_mode_title']"), panelCloudMode));
		}
		else {
			if(isUM6ProEntertain())
				panelCloudMode.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/message[@id='multiinstance_mode_title']"), panelCloudMode));
		}

		clientNameBox.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/message[@id='solvato_name']"), clientNameBox));
		sf.updateJLabelNew(l_mode, "setup/filearchive/section[@id='private_cloud']/jlabel[@id='start_as']");

		// JComboBox fires this for both the deselected and the selected item. That is harmless
		// because only getSelectedItem is read. The box is hidden in CLIENT mode, matching the
		// server-only rule in _readStateUpdateChecker.
		cb_mode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				PrivateCloudModes mode = (PrivateCloudModes)cb_mode.getSelectedItem();
				((CardLayout)clientServerTabbedPane.getLayout()).show(clientServerTabbedPane, mode.cardName);
				musicLibraryUpdateCheckerBox.setVisible(!mode.equals(PrivateCloudModes.CLIENT) && NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue()));
			}
		});

		// When the client feature is present, CLIENT is the only choice offered. Otherwise every
		// PrivateCloudModes value is listed.
		if(NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()))
			cb_mode.setModel(new DefaultComboBoxModel<>(new PrivateCloudModes[] { PrivateCloudModes.CLIENT }));
		else
			cb_mode.setModel(new DefaultComboBoxModel<>(PrivateCloudModes.values()));

		tabClient.setBorder(UMBorderFactory.createTitledBorder(SwingFactory_HC.getInstance().createMessageNew("setup/control/remote_control/message[@id='connection_data']"), tabClient));

		String txt = null;
		// The checkbox caption is chosen here. With neither cloud feature, UM6 gets the
		// multi-instance label, and its "$1" placeholder becomes the pro-only notice (checkbox
		// disabled) or a space for pro licences. Any other product hides the checkbox and leaves
		// txt null. With a cloud feature, the private-cloud label is used with "$1" replaced by a
		// space.
		if(!NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) && !NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
			if(SystemPreferences.getInstance().isUM6()) {
				txt = sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/jcheckbox[@id='multi_instance']/label");
				if(!isUM6ProEntertain()) {
					txt = txt.replace("$1", SetupDialog.proOnlyMessage);
					cb_cloudMode.setEnabled(false);
				}
				else
					txt = txt.replace("$1", " ");
			}
			else {
				// This runs before the item listener is added below, so clearing the selection
				// does not call showCloudMode.
				cb_cloudMode.setSelected(false);
				cb_cloudMode.setVisible(false);
				cb_cloudMode.setEnabled(false);
			}
		}
		else {
			txt = sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/jcheckbox[@id='private_cloud_mode']/label");
			txt = txt.replace("$1", " ");
		}
		cb_cloudMode.setText(txt);
		cb_cloudMode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				// Only SELECTED events show the cloud controls; any other event hides them.
				showCloudMode(itemEvent.getStateChange()==ItemEvent.SELECTED);
			}
		});

		sf.updateJLabelNew(l_ip, "setup/filearchive/section[@id='private_cloud']/jlabel[@id='private_cloud_server_ip']");
	}

	private void handleResetMusicDirectory() {
		// An empty path is stored as-is on save.
		tf_musicLibraryUpdateCheckerMusicDirectory.setText("");
	}

	/**
	 * The native chooser runs in doInBackground, off the event thread. done() then runs on the
	 * event thread and is the only place the text field changes. If doInBackground throws, for
	 * example when lastDir is null, SwingWorker keeps the exception and selectedDirectory stays
	 * null. done() then leaves the field unchanged.
	 */
	private void handleBrowseForUpdateDirectory() {
		SwingWorker task = new SwingWorker() {
			File selectedDirectory = null;

			@Override
			protected Object doInBackground() throws Exception {
				String title_dialog = sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/message[@id='fa_location_dialog_title']");
				File lastDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
				// The chooser opens in the parent of the current file-archive directory.
				JNativeDirectoryChooser fc = new JNativeDirectoryChooser(Swing_HC.getTopFrame(), 0, title_dialog, lastDir.getParentFile(), false);
				selectedDirectory = fc.getDirectory();
				return selectedDirectory;
			}
			@Override
			protected void done() {
				// A cancelled dialog, or a path that no longer exists, keeps the previous text.
				if(selectedDirectory != null && selectedDirectory.exists()) {
					tf_musicLibraryUpdateCheckerUpdateDirectory.setText(selectedDirectory.getAbsolutePath());
				}
			}
		};
		task.execute();
	}

	/**
	 * Works like handleBrowseForUpdateDirectory, but starts from the parent of the last used
	 * directory and fills the music-directory field.
	 */
	private void handleBrowseForMusicDirectory() {
		SwingWorker task = new SwingWorker() {
			File selectedDirectory = null;

			@Override
			protected Object doInBackground() throws Exception {
				String title_dialog = sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='music_directory_filechooser_title']");
				File lastDir = SystemPreferences.getInstance().getLastDirectory();
				JNativeDirectoryChooser fc = new JNativeDirectoryChooser(Swing_HC.getTopFrame(), 1, title_dialog, lastDir.getParentFile(), false);
				selectedDirectory = fc.getDirectory();
				return selectedDirectory;
			}
			@Override
			protected void done() {
				if(selectedDirectory != null && selectedDirectory.exists()) {
					tf_musicLibraryUpdateCheckerMusicDirectory.setText(selectedDirectory.getAbsolutePath());
				}
			}
		};
		task.execute();
	}

	private void handleResetUpdateDirectory() {
		// An empty path is stored as-is on save.
		tf_musicLibraryUpdateCheckerUpdateDirectory.setText("");
	}

	/**
	 * Public so callers can reload stored values, discarding unsaved edits.
	 */
	public void readState() {
		_readStateUpdateChecker();
		_readStatePrivateCloud();
	}

	private void _readStateUpdateChecker() {
		cb_musicLibraryUpdateCheckerEnabled.setSelected(prefs.fa_isMusicLibraryUpdateCheckerEnabled());
		cb_musicLibrarySilentUpdateImportEnabled.setSelected(prefs.fa_isMusicLibrarySilentUpdateImportEnabled());
		sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setValue(prefs.fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes());
		tf_musicLibraryUpdateCheckerUpdateDirectory.setText(prefs.fa_getMusicLibraryUpdateCheckerUpdateDirectory());
		tf_musicLibraryUpdateCheckerMusicDirectory.setText(prefs.fa_getMusicLibraryUpdateCheckerMusicDirectory());
		// The box is visible only for a stored server instance with the automatic-update feature.
		// The cb_mode listener may change this again when _readStatePrivateCloud selects a mode.
		musicLibraryUpdateCheckerBox.setVisible(prefs.fa_isServerInstance() && NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue()));
	}

	private void _readStatePrivateCloud() {
		tf_ipValue.setText(SystemPreferences.getInstance().fa_getServerAddress());
		// The card is shown explicitly because setSelectedItem fires no item event when the item
		// is already selected. In that case the listener would not switch cards.
		if(SystemPreferences.getInstance().fa_isServerInstance()) {
			cb_mode.setSelectedItem(PrivateCloudModes.SERVER);
			((CardLayout)clientServerTabbedPane.getLayout()).show(clientServerTabbedPane, PrivateCloudModes.SERVER.cardName);
		}
		else {
			cb_mode.setSelectedItem(PrivateCloudModes.CLIENT);
			((CardLayout)clientServerTabbedPane.getLayout()).show(clientServerTabbedPane, PrivateCloudModes.CLIENT.cardName);
		}

		// The cloud checkbox reflects the stored multi-instance flag only for private-cloud,
		// private-cloud demo or UM6 pro licences. Any other licence forces it off.
		if(!NativeAudioPlayer.isPrivateCloud() && !NativeAudioPlayer.isPrivateCloudDemo()  && !isUM6ProEntertain())
			cb_cloudMode.setSelected(false);
		else
			cb_cloudMode.setSelected(SystemPreferences.getInstance().fa_isMultiInstanceMode());

		// Lists the machine's site-local addresses, such as 10.x, 172.16 to 31.x and 192.168.x, so
		// users can see which address to connect to. Loopback and public addresses are skipped.
		String ips = "";

		try {
			Enumeration e = NetworkInterface.getNetworkInterfaces();
			while(e.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) e.nextElement();
				Enumeration ee = n.getInetAddresses();
				while(ee.hasMoreElements()) {
					InetAddress i = (InetAddress) ee.nextElement();
					if(i.isSiteLocalAddress()) {
						if(!ips.isEmpty())
						ips+=" | ";
						ips+=i.getHostAddress();
					}
				}
			}
		} catch (SocketException e1) {
			// On failure the addresses collected so far, possibly none, are still shown below.
			logger.log(Level.WARNING, "", e1);
		}

		connectionPanel.getController().setIP(ips);
		// Shows the client's default port, not a stored server setting.
		connectionPanel.getController().setPort(""+ClientSettings.getInstance().getDefaultPort());

		tf_clientNameValue.setText(SystemPreferences.getInstance().getUserName());
	}

	/**
	 * True only for UM5 products holding a pro-entertain or pro-demo licence.
	 */
	private boolean isUM5ProEntertain() {
		return SystemPreferences.getInstance().isUM5() && (NativeAudioPlayer.isProEntertain()  || NativeAudioPlayer.isProDemoLicense());
	}

	private boolean isUM6ProEntertain() {
		return SystemPreferences.getInstance().isUM6() && (NativeAudioPlayer.isProEntertain()  || NativeAudioPlayer.isProDemoLicense());
	}

	/**
	 * Shows or hides the mode selector, the client/server cards and the name box together, then
	 * repacks the dialog.
	 */
	public void showCloudMode(boolean b) {
		clientServerTabbedPane.setVisible(b);
		l_mode.setVisible(b);
		cb_mode.setVisible(b);
		clientNameBox.setVisible(b);
		SetupDialog.getInstance().repack();
	}

	public boolean saveState() {
		// Two separate ifs make both save methods always run. A short-circuit form such as a() ||
		// b() would skip the private-cloud save whenever the update-checker save returned true.
		boolean needsRestart = false;
		if(_saveStateUpdateChecker())
			needsRestart = true;
		if(_saveStatePrivateCloud())
			needsRestart = true;
		return needsRestart;
	}

	private boolean _saveStatePrivateCloud() {
		boolean needsRestart = false;
		// Each stored value is compared before it is overwritten. A restart is flagged when the
		// multi-instance flag, the server address or the server/client mode differs.
		if(prefs.fa_isMultiInstanceMode()!=cb_cloudMode.isSelected())
			needsRestart = true;
		prefs.fa_setMultiInstanceMode(cb_cloudMode.isSelected());
		String newFAServerAddress = tf_ipValue.getText().trim();
		if(!prefs.fa_getServerAddress().equals(newFAServerAddress))
			needsRestart = true;
		prefs.fa_setServerAddress(newFAServerAddress);
		PrivateCloudModes modes = (PrivateCloudModes)cb_mode.getSelectedItem();
		if(prefs.fa_isServerInstance()!=modes.equals(PrivateCloudModes.SERVER))
			needsRestart = true;
		prefs.fa_setServerInstance(modes.equals(PrivateCloudModes.SERVER));
		// The user name is saved without affecting the restart flag.
		SystemPreferences.getInstance().setUserName(tf_clientNameValue.getText().trim());

		return needsRestart;
	}

	private boolean _saveStateUpdateChecker() {
		// This method never requests a restart. It writes all five values, even when the
		// update-checker box is hidden. It then calls init and restart on the manager each time,
		// whether or not anything changed.
		boolean needsRestart = false;
		prefs.fa_setMusicLibraryUpdateCheckerEnabled(cb_musicLibraryUpdateCheckerEnabled.isSelected());
		prefs.fa_setMusicLibrarySilentUpdateImportEnabled(cb_musicLibrarySilentUpdateImportEnabled.isSelected());
		prefs.fa_setMusicLibraryUpdateCheckerUpdateDirectory(tf_musicLibraryUpdateCheckerUpdateDirectory.getText());
		prefs.fa_setMusicLibraryUpdateCheckerMusicDirectry(tf_musicLibraryUpdateCheckerMusicDirectory.getText());
		// The spinner model limits this value to 1 to 120 minutes.
		prefs.fa_setMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.getIntValue());
		MusicLibraryUpdateCheckerManager.getInstance().init();
		MusicLibraryUpdateCheckerManager.getInstance().restart();
		return needsRestart;
	}
}
