/*
 * Builds a Swing settings card that picks, starts and previews one video overlay source: a local
 * webcam, a network/IP camera, or a live stream played through VLCStreamer. Radio buttons choose
 * the source, and the show checkbox starts or stops it. Every start goes through stopAllSources
 * first, which shuts down and clears the shared fields webcamPanel, shownWebcam, ipCamDevice,
 * vlcStreamer and vlcImagePanel. Webcam opening runs on SwingWorkers, and the result is shown in
 * previewPanel and handed to VideoWebcamSupport. Size, transparency, margin, alignment and chroma
 * controls write to SystemPreferences as they change, while the URL and credential fields move
 * through loadSettings and saveSettings.
 */
package com.solvato.options.video;

import com.bley.javax.swing.SwingFactory_HC;
import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamLockException;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamPicker;
import com.github.sarxos.webcam.WebcamResolution;
import com.github.sarxos.webcam.ds.buildin.WebcamDefaultDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamAuth;
import com.github.sarxos.webcam.ds.ipcam.IpCamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamDeviceRegistry;
import com.github.sarxos.webcam.ds.ipcam.IpCamDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamMode;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMLoadingPanel2;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.webcam.VideoWebcamSupport;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Also registers itself as the item listener of the current WebcamPicker, so picking another
 * device in the combo switches the preview.
 */
public class WebcamConfigPanel extends CardPanel implements ItemListener
{
	private Logger logger = Logger.getLogger(getClass().getName());
	private final SystemPreferences preferences = SystemPreferences.getInstance();
	private UMJCheckBox showWebcamCheckBox;
	private UMJCheckBox chromaCheckBox;
	private WebcamPicker webcamPicker;
	private JPanel networkCamPanel;
	private JPanel liveStreamPanel;
	private JPanel sourcePanel;
	private WebcamPanel webcamPanel;
	private Webcam currentWebcam;
	private UMJRadioButton networkCamRadio;
	private UMJRadioButton webcamRadio;
	private UMJRadioButton liveStreamRadio;
	private ConfigTextField networkUrlField;
	private ConfigTextField usernameField;
	private ConfigTextField passwordField;
	private UMJButton networkConnectButton;
	private ConfigTextField liveStreamUrlField;
	private UMJButton liveStreamConnectButton;
	/**
	 * Set only by the task that runs once a network camera is shown, so stopAllSources can close
	 * it and empty the IP camera registry.
	 */
	private IpCamDevice ipCamDevice;
	/**
	 * The webcam whose WebcamPanel is currently in previewPanel; set in showWebcam's done step and
	 * cleared by stopAllSources.
	 */
	private Webcam shownWebcam;
	private JPanel chromaPanel;
	private JPanel sizePanel;
	private JPanel alignPanel;
	private JPanel previewPanel;
	private WebcamSettingsPanel settingsPanel;
	private VLCStreamer vlcStreamer;
	private VLCImagePanel vlcImagePanel;

	/**
	 * buildUi has to run first, because loadSettings writes into the checkbox and text fields that
	 * buildUi creates.
	 */
	public WebcamConfigPanel()
	{
		buildUi();
		loadSettings();
	}

	protected void buildUi()
	{
		setOpaque(false);

		showWebcamCheckBox = new UMJCheckBox(VideoMixConfig.translate("webcam/show"));
		showWebcamCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Routes the checkbox to the active source; when no radio is selected yet,
				// toggling it does nothing.
				if(webcamRadio.isSelected()) {
					showSelectedWebcam(showWebcamCheckBox.isSelected());
				}
				else if(networkCamRadio.isSelected()) {
					toggleNetworkCam(showWebcamCheckBox.isSelected());
				}
				else if(liveStreamRadio.isSelected()) {
					toggleLiveStream(showWebcamCheckBox.isSelected());
				}
			}
		});

		webcamRadio = new UMJRadioButton("Use WebCam");
		SwingFactory_HC.getInstance().updateJRadioButton(webcamRadio, "video/webcam/jradiobutton[@id='use_webcam']");
		webcamRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				// A radio switch fires a DESELECTED event on the old button and a SELECTED event
				// on the new one; only SELECTED acts, so each switch runs one source handler.
				if(itemEvent.getStateChange() == ItemEvent.SELECTED) {
					selectWebcamSource();
				}
			}
		});

		networkCamRadio = new UMJRadioButton("Use Network/IP Cam");
		SwingFactory_HC.getInstance().updateJRadioButton(networkCamRadio, "video/webcam/jradiobutton[@id='use_network_cam']");
		networkCamRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				if(itemEvent.getStateChange() == ItemEvent.SELECTED) {
					selectIpCamSource();
				}
			}
		});

		liveStreamRadio = new UMJRadioButton("Use Live Stream");
		SwingFactory_HC.getInstance().updateJRadioButton(liveStreamRadio, "video/webcam/jradiobutton[@id='use_live_stream']");
		liveStreamRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				if(itemEvent.getStateChange() == ItemEvent.SELECTED) {
					selectLiveStreamSource();
				}
			}
		});

		ButtonGroup bg = new ButtonGroup();
		bg.add(webcamRadio);
		bg.add(networkCamRadio);
		bg.add(liveStreamRadio);

		previewPanel = new JPanel(new MyMigLayout("ins 0", "[]", "[]"));
		previewPanel.setOpaque(false);
		previewPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("webcam/message[@id='preview']"), previewPanel));

		chromaCheckBox = new UMJCheckBox(VideoMixConfig.translate("webcam/chroma/enable"));
		chromaCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				preferences.setWebcamChroma(chromaCheckBox.isSelected());
			}
		});
		// Range 0 to 100 with ticks every 10; only the minimum gets a text label.
		final JSlider chromaIntensitySlider = new JSlider(JSlider.HORIZONTAL, 0x00, 0x64);
		chromaIntensitySlider.setFocusable(true);
		chromaIntensitySlider.setOpaque(false);
		chromaIntensitySlider.setMajorTickSpacing(0x0A);
		chromaIntensitySlider.setPaintTicks(true);
		chromaIntensitySlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> chromaLabels = new Hashtable<Integer, JLabel>();
		chromaLabels.put(chromaIntensitySlider.getMinimum(), new UMJLabel(VideoMixConfig.translate("webcam/chroma/intensity")));
		chromaIntensitySlider.setLabelTable(chromaLabels);
		chromaIntensitySlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Stores the slider as a fraction of its maximum, e.g. value 37 gives 37/100 =
				// 0.37.
				preferences.setChromaIntensity((float)chromaIntensitySlider.getValue()/(float)chromaIntensitySlider.getMaximum());
			}
		});
		// Turns the stored fraction back into a slider position, rounded to nearest: 0.374 gives
		// 37.4 + 0.5 = 37.9, cast to 37. The listener is already attached, so when this moves the
		// slider away from its starting middle value of 50, the rounded 0.37 is written back to
		// preferences.
		chromaIntensitySlider.setValue((int)(preferences.getChromaIntensity()*(float)chromaIntensitySlider.getMaximum()+0.5f));
		chromaPanel = new JPanel(new MyMigLayout("insets 0, wrap 1", "[fill, grow, center]", "[]"));
		chromaPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("webcam/chroma/keying"), chromaPanel));
		chromaPanel.setOpaque(false);
		chromaPanel.add(chromaCheckBox, "center, w pref!");
		chromaPanel.add(chromaIntensitySlider);

		// Each toggle starts selected when the stored alignment code matches its own: 8 for the
		// top-left icon, 2 for top-right, 6 for bottom-left, 4 for bottom-right. A stored code
		// matching none leaves all four unselected.
		final UMJToggleButton alignNorthWest = new UMJToggleButton("", preferences.getWebcamAlignment()==8);
		alignNorthWest.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-top-left.png")));
		alignNorthWest.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignNorthWest.putClientProperty("JButton.segmentPosition", "first");

		final UMJToggleButton alignNorthEast = new UMJToggleButton("", preferences.getWebcamAlignment()==2);
		alignNorthEast.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-top-right.png")));
		alignNorthEast.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignNorthEast.putClientProperty("JButton.segmentPosition", "middle");
		final UMJToggleButton alignSouthWest = new UMJToggleButton("", preferences.getWebcamAlignment()==6);
		alignSouthWest.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-bottom-left.png")));
		alignSouthWest.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignSouthWest.putClientProperty("JButton.segmentPosition", "middle");
		final UMJToggleButton alignSouthEast = new UMJToggleButton("", preferences.getWebcamAlignment()==4);
		alignSouthEast.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-bottom-right.png")));
		alignSouthEast.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignSouthEast.putClientProperty("JButton.segmentPosition", "last");
		alignNorthWest.setFocusable(true);
		alignNorthEast.setFocusable(true);
		alignSouthWest.setFocusable(true);
		alignSouthEast.setFocusable(true);
		alignNorthWest.setOpaque(false);
		alignNorthEast.setOpaque(false);
		alignSouthWest.setOpaque(false);
		alignSouthEast.setOpaque(false);
		ButtonGroup group = new ButtonGroup();
		group.add(alignNorthWest);
		group.add(alignNorthEast);
		group.add(alignSouthWest);
		group.add(alignSouthEast);

		// Maps the selected toggle back to its code; the final else covers the bottom-right
		// button, which the group leaves as the only remaining choice after a click.
		ActionListener alignChanged = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (alignNorthWest.isSelected()) {
					preferences.setWebcamAlignment(8);
				}
				else if (alignNorthEast.isSelected()) {
					preferences.setWebcamAlignment(2);
				}
				else if (alignSouthWest.isSelected()) {
					preferences.setWebcamAlignment(6);
				}
				else {
					preferences.setWebcamAlignment(4);
				}
			}
		};

		alignNorthWest.addActionListener(alignChanged);
		alignNorthEast.addActionListener(alignChanged);
		alignSouthWest.addActionListener(alignChanged);
		alignSouthEast.addActionListener(alignChanged);

		// Uses the same 0 to 100 scale and fraction mapping as the chroma slider.
		final JSlider sizeSlider = new JSlider(JSlider.HORIZONTAL, 0x00, 0x64);
		sizeSlider.setFocusable(true);
		sizeSlider.setOpaque(false);
		sizeSlider.setMajorTickSpacing(0x0A);
		sizeSlider.setPaintTicks(true);
		sizeSlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> sizeLabels = new Hashtable<Integer, JLabel>();
		sizeLabels.put(sizeSlider.getMinimum(), new JLabel(VideoMixConfig.translate("logo/small")));
		sizeLabels.put(sizeSlider.getMaximum(), new JLabel(VideoMixConfig.translate("logo/large")));
		sizeSlider.setLabelTable(sizeLabels);
		sizeSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				preferences.setWebcamSize((float)sizeSlider.getValue()/(float)sizeSlider.getMaximum());
			}
		});
		sizeSlider.setValue((int)(preferences.getWebcamSize()*(float)sizeSlider.getMaximum()+0.5f));
		final JSlider transparencySlider = new JSlider(JSlider.HORIZONTAL, 0x00, 0x64);
		transparencySlider.setFocusable(true);
		transparencySlider.setOpaque(false);
		transparencySlider.setMajorTickSpacing(0x0A);
		transparencySlider.setPaintTicks(true);
		transparencySlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> transparencyLabels = new Hashtable<Integer, JLabel>();
		transparencyLabels.put(transparencySlider.getMinimum(), new UMJLabel(VideoMixConfig.translate("logo/transparent")));
		transparencyLabels.put(transparencySlider.getMaximum(), new UMJLabel(VideoMixConfig.translate("logo/opaque")));
		transparencySlider.setLabelTable(transparencyLabels);
		transparencySlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				preferences.setWebcamTransparency((float)transparencySlider.getValue()/(float)transparencySlider.getMaximum());
			}
		});
		transparencySlider.setValue((int)(preferences.getWebcamTransparency()*(float)transparencySlider.getMaximum()+0.5f));
		sizePanel = new JPanel(new MyMigLayout("insets 0, wrap 1", "[fill, grow]", "[]"));
		sizePanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("logo/size"), sizePanel));
		sizePanel.setOpaque(false);
		sizePanel.add(sizeSlider);
		sizePanel.add(transparencySlider);

		// Also stored as a fraction of 100, with the low end labelled as outside and the high end
		// as inside.
		final JSlider marginSlider = new JSlider(JSlider.HORIZONTAL, 0x00, 0x64);
		marginSlider.setFocusable(true);
		marginSlider.setOpaque(false);
		marginSlider.setMajorTickSpacing(0x0A);
		marginSlider.setPaintTicks(true);
		marginSlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> marginLabels = new Hashtable<Integer, JLabel>();
		marginLabels.put(marginSlider.getMinimum(), new UMJLabel(VideoMixConfig.translate("logo/out")));
		marginLabels.put(marginSlider.getMaximum(), new UMJLabel(VideoMixConfig.translate("logo/in")));
		marginSlider.setLabelTable(marginLabels);
		marginSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				preferences.setWebcamMargin((float)marginSlider.getValue()/(float)marginSlider.getMaximum());
			}
		});
		marginSlider.setValue((int)(preferences.getWebcamMargin()*(float)marginSlider.getMaximum()+0.5f));
		alignPanel = new JPanel(new MyMigLayout("insets 0, gap 0", "[fill, grow]", "[]"));
		alignPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("logo/align"), alignPanel));
		alignPanel.setOpaque(false);
		alignPanel.add(alignNorthWest, "");
		alignPanel.add(alignNorthEast, "");
		alignPanel.add(alignSouthWest, "");
		alignPanel.add(alignSouthEast, "");
		// Puts the margin slider on its own row under the four alignment buttons.
		alignPanel.add(marginSlider, "grow, span 4, newline");

		networkCamPanel = createNetworkCamPanel();
		liveStreamPanel = createLiveStreamPanel();

		// With hidemode 3, hidden components take no space, so the network panel, the live stream
		// panel and later the webcam picker can all share cell 0 1 and only the visible one is
		// laid out.
		sourcePanel = new JPanel(new MyMigLayout("ins 0, hidemode 3", "[][][]push", "[][]"));
		sourcePanel.setOpaque(false);
		sourcePanel.add(webcamRadio, "cell 0 0");
		sourcePanel.add(networkCamRadio, "cell 1 0");
		sourcePanel.add(networkCamPanel, "grow, wmin 10, cell 0 1, spanx 3");
		sourcePanel.add(liveStreamRadio, "cell 2 0");
		sourcePanel.add(liveStreamPanel, "grow, wmin 10, cell 0 1, spanx 3");

		settingsPanel = new WebcamSettingsPanel();

		// The callback given to initGUI hides the preview and control panels.
		settingsPanel.initGUI(new Runnable() {
			public void run() {
				settingsPanel.setPanelsVisible(false);
			}
		});

		setLayout(new MyMigLayout("ins 0, hidemode 2, flowx", "[fill,grow, sg1][fill,grow, sg1]", "[][][fill,grow][][]"));
		// This replaces the layout set just above, so this one is in effect unless the locked
		// branch below replaces it again.
		setLayout(new MyMigLayout("ins 0, hidemode 2, flowx, h :400:", "[fill,grow]", "[][][fill,grow]"));

		// -- features not available for lite version:
		if (!NativeAudioPlayer.isFeatureAvailable(4))
		{
			// When the feature check fails, the card shows only a lock message layer and none of
			// the source controls are added.
			JPanel onlyProPanel = new JPanel();
			setLayout(new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));
			ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(onlyProPanel);
			add(message.getLayer(), "grow");
		}
		else
		{
			add(showWebcamCheckBox, "spanx 2, grow, cell 0 0");
			add(sourcePanel, "grow,cell 0 1, spanx 2, wmin 10");
			add(settingsPanel.getLayer(),"grow,newline");
		}

		// Both source panels start hidden, so neither appears until its radio button is selected.
		networkCamPanel.setVisible(false);
		liveStreamPanel.setVisible(false);
	}

	/**
	 * Needs webcamPicker, which is assigned only in the background step of selectWebcamSource; the
	 * empty task leaves showWebcam with no follow-up work.
	 */
	private void showSelectedWebcam(boolean show)
	{
		Runnable task = new Runnable() {
			public void run() {
			};
		};
		showWebcam(show, webcamPicker.getSelectedWebcam(), task);
	}

	/**
	 * Turning this source off calls stopAllSources, which shuts every source, not just the network
	 * camera.
	 */
	private void toggleNetworkCam(boolean show) {
		if(show) {
			startNetworkCam();
		}
		else {
			stopAllSources();
		}
	}

	private void toggleLiveStream(boolean show) {
		if(show) {
			startLiveStream();
		}
		else {
			stopAllSources();
		}
	}

	private JPanel createNetworkCamPanel() {
		networkUrlField = new ConfigTextField();
		networkUrlField.setPrompt("URL of Network Cam");
		usernameField = new ConfigTextField();
		SwingFactory_HC.getInstance().updateJTextFieldNew(usernameField, "video/webcam/jtextfield[@id='username']");
		passwordField = new ConfigTextField();
		SwingFactory_HC.getInstance().updateJTextFieldNew(passwordField, "video/webcam/jtextfield[@id='password']");
		networkConnectButton = new UMJButton("Connect");
		SwingFactory_HC.getInstance().updateJButtonNew(networkConnectButton, "video/webcam/jbutton[@id='connect']");
		networkConnectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Clearing the checkbox and then setting it sends two item events, so any running
				// source is stopped before startNetworkCam runs with the current field values.
				showWebcamCheckBox.setSelected(false);
				showWebcamCheckBox.setSelected(true);
			}
		});
		networkCamPanel = new JPanel(new MyMigLayout("ins 0, wmin 10", "[fill,grow][][][]", "[]"));
		networkCamPanel.setOpaque(false);
		networkCamPanel.add(networkUrlField, "wmin 100,grow");
		networkCamPanel.add(usernameField, "w 50:150:");
		networkCamPanel.add(passwordField, "w 50:150:");
		networkCamPanel.add(networkConnectButton, "");
		return networkCamPanel;
	}

	private JPanel createLiveStreamPanel() {
		liveStreamUrlField = new ConfigTextField();
		liveStreamUrlField.setPrompt("URL of Live Stream");
		liveStreamConnectButton = new UMJButton("Connect");
		SwingFactory_HC.getInstance().updateJButtonNew(liveStreamConnectButton, "video/webcam/jbutton[@id='connect']");
		liveStreamConnectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// If the checkbox was off, setting it fires the listener, which already calls
				// startLiveStream, so the stream starts twice and the second call releases the
				// first streamer; if it was on, only the explicit call below runs.
				showWebcamCheckBox.setSelected(true);
				startLiveStream();
			}
		});
		liveStreamPanel = new JPanel(new MyMigLayout("ins 0, wmin 10", "[fill,grow][][][]", "[]"));
		liveStreamPanel.setOpaque(false);
		liveStreamPanel.add(liveStreamUrlField, "wmin 100,grow");
		liveStreamPanel.add(liveStreamConnectButton, "");
		return liveStreamPanel;
	}

	private void startLiveStream() {
		// A blank URL returns before anything is touched, so the current source keeps running.
		if(getLiveStreamUrl() == null || getLiveStreamUrl().trim().isEmpty()) {
			return;
		}
		// Releases a previous streamer before replacing it, so only one stream plays at a time.
		if(vlcStreamer != null && vlcStreamer.isInitialized()) {
			vlcStreamer.release();
		}
		vlcStreamer = new VLCStreamer();
		vlcStreamer.initialize();
		vlcStreamer.play(getLiveStreamUrl());
		// Removes the previous image panel so previewPanel holds at most one VLC view.
		if(vlcImagePanel != null) {
			previewPanel.remove(vlcImagePanel);
		}
		vlcImagePanel = new VLCImagePanel(vlcStreamer);
		previewPanel.add(vlcImagePanel);
		previewPanel.doLayout();
		VideoWebcamSupport.getInstance().setStreamer(vlcStreamer);
		if (vlcStreamer != null) {
			// With a null webcam, showWebcam takes its early path: it stops any webcam panel,
			// hides the loading pane and returns without running the task given here.
			showWebcam(true, null, new Runnable() {
				public void run() {
					saveSettings();
				};
			});
		}
	}

	private void startNetworkCam() {
		if(getNetworkCamUrl() == null || getNetworkCamUrl().trim().isEmpty()) {
			return;
		}
		// Closes an already open device before a new one is built, so that camera is not left
		// open.
		if(ipCamDevice != null && ipCamDevice.isOpen()) {
			ipCamDevice.close();
		}
		IpCamDevice device = null;
		try {
			// Credentials are sent only when a username is entered; the password may be empty.
			IpCamAuth auth = getUsername().isEmpty() ? null : new IpCamAuth(getUsername(), getPassword());
			device = new IpCamDevice("Live Cam", getNetworkCamUrl(), IpCamMode.PUSH, auth);
			device.setResolution(new Dimension(640,480));
			device.open();
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING,"",e);
		}
		if(device != null) {
			// Leaves this device as the only one in the registry; with the IP camera driver set in
			// selectIpCamSource, Webcam.getDefault below is looked up against that registry.
			IpCamDeviceRegistry.unregisterAll();
			IpCamDeviceRegistry.register(device);
			Webcam webcam = Webcam.getDefault();
			final IpCamDevice finalDevice = device;
			// ipCamDevice is assigned in the task, after the camera is shown, so stopAllSources
			// only closes a device that reached the preview.
			showWebcam(true, webcam, new Runnable() {
				public void run() {
					ipCamDevice = finalDevice;
					saveSettings();
				};
			});
		}
		// Saves the fields right away as well, whether or not the device opened.
		saveSettings();
	}

	/**
	 * Returns trimmed text; the null checks in callers guard in case getText returns null.
	 */
	private String getNetworkCamUrl() {
		return networkUrlField.getText().trim();
	}

	private String getLiveStreamUrl() {
		return liveStreamUrlField.getText().trim();
	}

	private String getUsername() {
		return usernameField.getText().trim();
	}

	private String getPassword() {
		return passwordField.getText().trim();
	}

	/**
	 * URLs are copied only when the stored value is not blank; ConfigTextField also ignores blank
	 * text, so blank preferences leave whatever the fields already hold.
	 */
	@Override
	public void loadSettings()
	{
		chromaCheckBox.setSelected(preferences.isWebcamChroma());
		if(preferences.getNetworkcamURL()!=null&&!preferences.getNetworkcamURL().trim().isEmpty()) {
			networkUrlField.setText(preferences.getNetworkcamURL());
		}
		if(preferences.getLiveStreamURL()!=null&&!preferences.getLiveStreamURL().trim().isEmpty()) {
			liveStreamUrlField.setText(preferences.getLiveStreamURL());
		}
		usernameField.setText(preferences.getNetworkcamUsername());
		passwordField.setText(preferences.getNetworkcamPassword());
	}

	/**
	 * Writes the trimmed text of all four fields, blank values included.
	 */
	@Override
	public void saveSettings()
	{
		preferences.setNetworkcamURL(getNetworkCamUrl());
		preferences.setNetworkcamUsername(getUsername());
		preferences.setNetworkcamPassword(getPassword());
		preferences.setLiveStreamURL(getLiveStreamUrl());
	}

	/**
	 * Hides the other source panels, swaps in a new picker built with the default driver, and then
	 * shows the chosen webcam on the Swing thread.
	 */
	private void selectWebcamSource() {
		SwingWorker sw = new SwingWorker(){

			@Override
			protected Object doInBackground() throws Exception {
				settingsPanel.showLoadingPane(true);
				networkCamPanel.setVisible(false);
				liveStreamPanel.setVisible(false);
				if(webcamPicker != null) {
					// Detaches this panel from the old picker so it no longer receives that
					// combo's selection events.
					webcamPicker.removeItemListener(WebcamConfigPanel.this);
				}
				// The driver is set before the picker is built so the picker lists devices from
				// the default driver.
				Webcam.setDriver(new WebcamDefaultDriver());
				webcamPicker = new WebcamPicker();
				webcamPicker.addItemListener(WebcamConfigPanel.this);
				return null;
			}

			@Override
			protected void done() {
				// done runs on the Swing thread after the background step, so the new picker
				// exists here; it takes the shared cell 0 1 and the preview follows the checkbox
				// state.
				sourcePanel.add(webcamPicker, "cell 0 1, grow, wmin 10, spanx 3");
				sourcePanel.doLayout();
				showSelectedWebcam(showWebcamCheckBox.isSelected());
			}
		};
		sw.execute();
	}

	private void selectIpCamSource() {
		stopAllSources();
		if(webcamPicker != null) {
			// Takes the webcam picker out of the shared cell so the network panel shown next takes
			// its place.
			sourcePanel.remove(webcamPicker);
			sourcePanel.doLayout();
		}
		liveStreamPanel.setVisible(false);
		networkCamPanel.setVisible(true);
		// Switches the webcam driver so later device lookups in startNetworkCam go to the IP
		// camera registry.
		Webcam.setDriver(new IpCamDriver());
		// A checked box means the user wants video now, so the network camera starts as soon as
		// its source is chosen.
		if(showWebcamCheckBox.isSelected()) {
			toggleNetworkCam(true);
		}
	}

	private void selectLiveStreamSource() {
		stopAllSources();
		if(webcamPicker != null) {
			sourcePanel.remove(webcamPicker);
			// The preview is hidden only when a picker existed; stopAllSources already removed the
			// running webcam view.
			previewPanel.setVisible(false);
			previewPanel.doLayout();
			sourcePanel.doLayout();
		}
		networkCamPanel.setVisible(false);
		liveStreamPanel.setVisible(true);
	}

	/**
	 * Stops the preview before closing the webcam it draws from, then closes the network camera
	 * and releases the stream. The fields are cleared last, so later null checks see nothing
	 * running.
	 */
	private void stopAllSources() {
		if(webcamPanel != null) {
			webcamPanel.stop();
			previewPanel.setVisible(false);
			previewPanel.remove(webcamPanel);
			previewPanel.doLayout();
		}
		if(shownWebcam != null && shownWebcam.isOpen()) {
			shownWebcam.close();
		}
		if(ipCamDevice != null) {
			ipCamDevice.close();
			IpCamDeviceRegistry.unregisterAll();
		}
		if(vlcStreamer != null) {
			vlcStreamer.release();
		}
		if(vlcImagePanel != null) {
			previewPanel.remove(vlcImagePanel);
			vlcImagePanel = null;
		}
		webcamPanel = null;
		shownWebcam = null;
		ipCamDevice = null;
		vlcStreamer = null;
	}

	/**
	 * Stops the current source, then opens the given webcam and shows it in previewPanel, or hides
	 * the settings when show is false. The task runs after the new view is registered.
	 */
	private void showWebcam(final boolean show, final Webcam webcam, final Runnable task) {
		settingsPanel.showLoadingPane(true);
		settingsPanel.setVisible(true);
		if (webcam == null) {
			if (webcamPanel != null) {
				webcamPanel.stop();
				previewPanel.setVisible(false);
				previewPanel.remove(webcamPanel);
				previewPanel.doLayout();
			}
			settingsPanel.showLoadingPane(false);
			return;
		}

		// The first worker runs stopAllSources on a background thread.
		SwingWorker sw = new SwingWorker(){

			@Override
			protected Object doInBackground() throws Exception {
				stopAllSources();
				return null;
			}

			@Override
			protected void done() {
			}
		};
		sw.execute();

		try
		{
			// get blocks the calling thread until stopAllSources has finished, so the old source
			// is closed before the new webcam is opened; an interrupt or failure is logged and the
			// method goes on.
			sw.get();
		}
		catch (InterruptedException e1)
		{
			logger.log(Level.WARNING, "", e1);
		}
		catch (ExecutionException e1)
		{
			logger.log(Level.WARNING, "", e1);
		}

		sw = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				if (show) {
					// Opens the webcam at VGA size; a webcam that is already open is reused
					// without reopening.
					webcam.setViewSize(WebcamResolution.VGA.getSize());

					if (!webcam.isOpen()) {
						try {
							webcam.open();
						} catch (WebcamLockException e) {
							logger.log(Level.WARNING, "", e);
						}
					}
				}
				return null;
			};

			@Override
			protected void done() {
				if (show) {
					// Built with start deferred, then started only after it is stored in
					// webcamPanel and shownWebcam, so stopAllSources can find and stop it later.
					final WebcamPanel newWebcamPanel = new WebcamPanel(webcam, false);
					previewPanel.setVisible(true);
					previewPanel.add(newWebcamPanel);
					previewPanel.doLayout();
					newWebcamPanel.setFPSDisplayed(true);
					webcamPanel = newWebcamPanel;
					shownWebcam = webcam;
					if (webcamPanel != null) {
						webcamPanel.start();
					}
					VideoWebcamSupport.getInstance().setWebcam(webcam);
				}
				else {
					settingsPanel.setVisible(false);
				}

				doLayout();
				repaint();
				// The task runs after webcamPanel and shownWebcam are set, so the network camera
				// task records its device only once the view exists.
				if (task != null) {
					task.run();
				}
				settingsPanel.showLoadingPane(false);

				// Stores the shown state and syncs the checkbox with the outcome.
				preferences.setShowWebcam(show);
				showWebcamCheckBox.getModel().setSelected(show);
			}
		};
		settingsPanel.showLoadingPane(true);
		sw.execute();
	}

	/**
	 * Handles selection changes in the webcam picker.
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		Webcam selectedWebcam = (Webcam) e.getItem();
		// An event whose item is the webcam already on screen returns here, so the view is not
		// restarted for it.
		if (selectedWebcam == shownWebcam)
		{
			return;
		}
		// A new choice switches the view only while a webcam is shown; otherwise it waits until
		// the checkbox is turned on.
		if (shownWebcam != null)
		{
			showWebcam(true, selectedWebcam, null);
		}
	}

	/**
	 * Ignores null or blank text, so loading empty preferences cannot clear what the user typed.
	 */
	class ConfigTextField extends UMJTextField {
		@Override
		public void setText(String t) {
			if(t == null || t.trim().isEmpty()) {
				return;
			}
			super.setText(t);
		}
	}

	/**
	 * An inner class so setupUI can place the outer panels; it must be created after buildUi has
	 * built them.
	 */
	class WebcamSettingsPanel extends UMLoadingPanel2 {

		@Override
		protected void setupUI() {
			setOpaque(false);
			setLayout(new MyMigLayout("ins 0, hidemode 2, flowx", "[fill,grow, sg1][fill,grow, sg1]", "[][][]push"));
			// The preview spans three rows on the left, and the size, alignment and chroma panels
			// stack on the right.
			add(previewPanel, "cell 0 0, wmin 10, spany 3");
			add(sizePanel, "cell 1 0, grow, wmin 10");
			add(alignPanel, "grow, cell 1 1, wmin 10");
			add(chromaPanel, "cell 1 2,grow, wmin 10");
		}

		public void setPanelsVisible(boolean visible) {
			previewPanel.setVisible(visible);
			sizePanel.setVisible(visible);
			chromaPanel.setVisible(visible);
			alignPanel.setVisible(visible);
		}

		@Override
		public void showLoadingPane(boolean b) {
			super.showLoadingPane(b);
			setPanelsVisible(!b);
		}
	}
}
