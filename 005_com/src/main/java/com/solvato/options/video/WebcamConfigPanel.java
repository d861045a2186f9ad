/*
 * Builds a Swing settings card that picks a video overlay source (a local webcam, a network camera
 * or a live stream), previews it, and stores its settings in SystemPreferences. Three radio
 * buttons switch modes. Webcam mode installs a native driver and a WebcamPicker in a background
 * worker. Network mode installs the IP camera driver and registers one IpCamDevice. Live-stream
 * mode builds a VLC player that renders into a VLCStreamer. Each source that is opened is
 * published to VideoWebcamSupport as currentSource, and for a webcam a 100 ms Swing timer also
 * copies the latest frame there. The current* fields hold the open source and are torn down by
 * stopWebcamPreviewPanel before each switch, while sliders, alignment buttons and the chroma box
 * write straight to the preferences.
 */
package com.solvato.options.video;

import com.bley.javax.swing.SwingFactory_HC;
import com.github.eduramiba.webcamcapture.drivers.NativeDriver;
import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamDriver;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamPicker;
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
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.webcam.VideoWebcamSupport;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.co.caprica.vlcj.component.DirectMediaPlayerComponent;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.direct.RenderCallback;

public class WebcamConfigPanel extends CardPanel implements ItemListener {

	final transient Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Shared preferences singleton: every slider, toggle and check box listener below writes to it
	 * at once, and readState/saveState move the connection fields in and out of it.
	 */
	final transient SystemPreferences prefs = SystemPreferences.getInstance();

	UMJCheckBox cbShowWebcam;
	UMJCheckBox cbUseChromaKeyEffect;
	/**
	 * Null until webcam mode is first chosen; showWebcamConfigPanel replaces it with a new picker
	 * each time, so callers check it for null before removing it or detaching the listener.
	 */
	WebcamPicker webcamPicker;

	JPanel networkcamConfigPanel;
	JPanel livestreamConfigPanel;
	JPanel webcamOrNetworkcamChooserPanel;
	/**
	 * The running webcam preview, or null; it and the timer below exist only while a local or
	 * network camera preview is shown.
	 */
	WebcamPanel currentWebcamPanel;

	UMJRadioButton rbNetworkcam;
	UMJRadioButton rbWebcam;
	UMJRadioButton rbLivestream;

	private ConfigTextField tfNetworkcamURL;
	private ConfigTextField tfNetworkcamUsername;
	private ConfigTextField tfNetworkcamPassword;
	private UMJButton bConnectToNetworkcam;
	
	ConfigTextField tfLivestreamURL;
	private UMJButton bConnectToLivestream;

	/**
	 * Open network camera device; stopWebcamPreviewPanel closes it, empties the
	 * IpCamDeviceRegistry and sets it back to null together with currentWebcam and
	 * currentVLCStreamer.
	 */
	transient IpCamDevice currentNetworkcam;
	transient Webcam currentWebcam;
	JPanel chromaPanel;
	JPanel sizePanel;
	JPanel alignPanel;
	/**
	 * Preview box shared by all three modes: it holds either the WebcamPanel or the VLCImagePanel,
	 * and WebcamSettingsPanel puts it in its left column.
	 */
	JPanel newWebcamPanelBox;
	WebcamSettingsPanel webcamSettingsPanel;

	/**
	 * Live-stream pipeline; connectToLivestream releases an initialized one before building the
	 * next, and stopWebcamPreviewPanel releases it and drops the reference.
	 */
	private transient VLCStreamer currentVLCStreamer;
	private VLCImagePanel currentVLCImagePanel;

	/**
	 * Created anew for each opened webcam preview; it polls frames and stops itself once the
	 * preview goes away.
	 */
	Timer imagesUpdaterTimer;

	/**
	 * Create the panel.
	 */
	public WebcamConfigPanel() {

		// setupUI must run first because readState writes into the check box and text fields that
		// setupUI creates.
		super();
		setupUI();
		readState();
	}

	/**
	 * Builds every control and wires its listener. The child panels used by WebcamSettingsPanel
	 * are all created before webcamSettingsPanel itself, and the final layout depends on the
	 * feature check near the end.
	 */
	protected void setupUI() {

		setOpaque(false);

		cbShowWebcam = new UMJCheckBox(VideoMixConfig.i18n("webcam/show"));
		// Ticking or unticking the box starts or stops the preview for whichever source mode is
		// selected; with no radio button selected nothing happens.
		cbShowWebcam.addItemListener(new ItemListener() {

			// Each listener copies the outer instance into a field in an instance initializer and
			// then reaches the outer members through it, which behaves the same as using
			// WebcamConfigPanel.this directly.
			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void itemStateChanged(ItemEvent e) {

				if (panel.rbWebcam.isSelected()) {

					panel.showSelectedWebcam(panel.cbShowWebcam.isSelected());

				} else if (panel.rbNetworkcam.isSelected()) {

					panel.showSelectedNetworkcam(panel.cbShowWebcam.isSelected());
				} else if (panel.rbLivestream.isSelected()) {

					panel.showSelectedLiveStream(panel.cbShowWebcam.isSelected());
				}

			}
		});

		rbWebcam = new UMJRadioButton("Use WebCam");
		SwingFactory_HC.getInstance().updateJRadioButton(rbWebcam, "video/webcam/jradiobutton[@id='use_webcam']");
		// The ButtonGroup also sends a DESELECTED event to the button being left; the state check
		// ignores it, so only the newly chosen mode is set up.
		rbWebcam.addItemListener(new ItemListener() {

			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {

				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					panel.showWebcamConfigPanel();
				}
			}
		});
		rbNetworkcam = new UMJRadioButton("Use Network/IP Cam");
		SwingFactory_HC.getInstance().updateJRadioButton(rbNetworkcam, "video/webcam/jradiobutton[@id='use_network_cam']");
		rbNetworkcam.addItemListener(new ItemListener() {
			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					panel.showNetworkcamConfigPanel();
				}
			}
		});
		rbLivestream = new UMJRadioButton("Use Live Stream");
		SwingFactory_HC.getInstance().updateJRadioButton(rbLivestream, "video/webcam/jradiobutton[@id='use_live_stream']");
		rbLivestream.addItemListener(new ItemListener() {
			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					panel.showLivestreamConfigPanel();
				}
			}
		});

		// The group keeps at most one source mode selected, so the checks in the show-webcam
		// listener match at most one branch.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbWebcam);
		bg.add(rbNetworkcam);
		bg.add(rbLivestream);

		// Starts empty; a WebcamPanel or VLCImagePanel is added to it with "grow" once a preview
		// opens.
		newWebcamPanelBox = new JPanel(new MyMigLayout("ins 0", "[]", "[]"));
		newWebcamPanelBox.setOpaque(false);
		newWebcamPanelBox.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("webcam/message[@id='preview']"), newWebcamPanelBox));

		cbUseChromaKeyEffect = new UMJCheckBox(VideoMixConfig.i18n("webcam/chroma/enable"));
		cbUseChromaKeyEffect.addItemListener(new ItemListener() {

			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void itemStateChanged(ItemEvent e) {

				panel.prefs.setWebcamChroma(panel.cbUseChromaKeyEffect.isSelected());
			}
		});

		// All four sliders use the range 0..100 and store value / maximum as a float fraction, so
		// a preference of 1.0 is the right end.
		final JSlider chromaIntensitySlider = new JSlider(0, 100);
		chromaIntensitySlider.setFocusable(true);
		chromaIntensitySlider.setOpaque(false);
		chromaIntensitySlider.setMajorTickSpacing(10);
		chromaIntensitySlider.setPaintTicks(true);
		chromaIntensitySlider.setPaintLabels(true);
		// Only the minimum position gets a label, so the text appears at the left end instead of
		// numbers.
		Hashtable<Integer, JLabel> chromaLabels = new Hashtable<Integer, JLabel>();
		chromaLabels.put(chromaIntensitySlider.getMinimum(), new UMJLabel(VideoMixConfig.i18n("webcam/chroma/intensity")));
		chromaIntensitySlider.setLabelTable(chromaLabels);
		chromaIntensitySlider.addChangeListener(new ChangeListener() {

			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void stateChanged(ChangeEvent e) {

				// Example: slider value 35 gives 35 / 100 = 0.35f. The cast to float comes before
				// the division, otherwise integer division would yield 0 for everything but 100.
				panel.prefs.setChromaIntensity((float) chromaIntensitySlider.getValue() / chromaIntensitySlider.getMaximum());
			}
		});
		// Maps the stored fraction back to a tick with rounding: 0.347 * 100 + 0.5 = 35.2, cast to
		// 35. The listener is already attached, so if this changes the slider the rounded value
		// 0.35 is written back to the preferences.
		chromaIntensitySlider.setValue((int) (prefs.getChromaIntensity() * chromaIntensitySlider.getMaximum() + 0.5f));

		chromaPanel = new JPanel(new MyMigLayout("insets 0, wrap 1", "[fill, grow, center]", "[]"));
		chromaPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("webcam/chroma/keying"), chromaPanel));
		chromaPanel.setOpaque(false);
		chromaPanel.add(cbUseChromaKeyEffect, "center, w pref!");
		chromaPanel.add(chromaIntensitySlider);

		// Preselects the toggle matching the stored alignment; if the stored value is none of the
		// four corners, all four start unselected.
		final UMJToggleButton alignNorthWest = new UMJToggleButton("", prefs.getWebcamAlignment() == SwingConstants.NORTH_WEST);
		alignNorthWest.setIcon(new ImageIcon(Objects.requireNonNull(getClass().getResource("/res/pics/widgets/video/align-top-left.png"))));
		// The client properties ask the look and feel to draw the four toggles as one segmented
		// control, first, middle, middle and last.
		alignNorthWest.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignNorthWest.putClientProperty("JButton.segmentPosition", "first");
		final UMJToggleButton alignNorthEast = new UMJToggleButton("", prefs.getWebcamAlignment() == SwingConstants.NORTH_EAST);
		alignNorthEast.setIcon(new ImageIcon(Objects.requireNonNull(getClass().getResource("/res/pics/widgets/video/align-top-right.png"))));
		alignNorthEast.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignNorthEast.putClientProperty("JButton.segmentPosition", "middle");
		final UMJToggleButton alignSouthWest = new UMJToggleButton("", prefs.getWebcamAlignment() == SwingConstants.SOUTH_WEST);
		alignSouthWest.setIcon(new ImageIcon(Objects.requireNonNull(getClass().getResource("/res/pics/widgets/video/align-bottom-left.png"))));
		alignSouthWest.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignSouthWest.putClientProperty("JButton.segmentPosition", "middle");
		final UMJToggleButton alignSouthEast = new UMJToggleButton("", prefs.getWebcamAlignment() == SwingConstants.SOUTH_EAST);
		alignSouthEast.setIcon(new ImageIcon(Objects.requireNonNull(getClass().getResource("/res/pics/widgets/video/align-bottom-right.png"))));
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
		// Grouping makes the four toggles exclusive, so the action listener can read a single
		// selected corner.
		ButtonGroup group = new ButtonGroup();
		group.add(alignNorthWest);
		group.add(alignNorthEast);
		group.add(alignSouthWest);
		group.add(alignSouthEast);
		// One listener serves all four toggles and reads which one is selected instead of which
		// one fired.
		final ActionListener alignChanged = new ActionListener() {

			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void actionPerformed(ActionEvent e) {

				if (alignNorthWest.isSelected()) {

					panel.prefs.setWebcamAlignment(SwingConstants.NORTH_WEST);

				} else if (alignNorthEast.isSelected()) {

					panel.prefs.setWebcamAlignment(SwingConstants.NORTH_EAST);

				} else if (alignSouthWest.isSelected()) {

					panel.prefs.setWebcamAlignment(SwingConstants.SOUTH_WEST);

				} else {

					panel.prefs.setWebcamAlignment(SwingConstants.SOUTH_EAST);
				}
			}
		};
		alignNorthWest.addActionListener(alignChanged);
		alignNorthEast.addActionListener(alignChanged);
		alignSouthWest.addActionListener(alignChanged);
		alignSouthEast.addActionListener(alignChanged);

		final JSlider sizeSlider = new JSlider(0, 100);
		sizeSlider.setFocusable(true);
		sizeSlider.setOpaque(false);
		sizeSlider.setMajorTickSpacing(10);
		sizeSlider.setPaintTicks(true);
		sizeSlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> sizeLabels = new Hashtable<Integer, JLabel>();
		// Small and large labels mark the two ends. The size, transparency and margin sliders
		// below follow the same fraction mapping and rounding as the chroma slider.
		sizeLabels.put(sizeSlider.getMinimum(), new JLabel(VideoMixConfig.i18n("logo/small")));
		sizeLabels.put(sizeSlider.getMaximum(), new JLabel(VideoMixConfig.i18n("logo/large")));
		sizeSlider.setLabelTable(sizeLabels);
		sizeSlider.addChangeListener(new ChangeListener() {

			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void stateChanged(ChangeEvent e) {

				panel.prefs.setWebcamSize((float) sizeSlider.getValue() / sizeSlider.getMaximum());
			}
		});
		// Same round-trip as the chroma slider: a stored size of 0.5 places the knob at 50.
		sizeSlider.setValue((int) (prefs.getWebcamSize() * sizeSlider.getMaximum() + 0.5f));
		final JSlider transparencySlider = new JSlider(0, 100);
		transparencySlider.setFocusable(true);
		transparencySlider.setOpaque(false);
		transparencySlider.setMajorTickSpacing(10);
		transparencySlider.setPaintTicks(true);
		transparencySlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> transparencyLabels = new Hashtable<Integer, JLabel>();
		transparencyLabels.put(transparencySlider.getMinimum(), new UMJLabel(VideoMixConfig.i18n("logo/transparent")));
		transparencyLabels.put(transparencySlider.getMaximum(), new UMJLabel(VideoMixConfig.i18n("logo/opaque")));
		transparencySlider.setLabelTable(transparencyLabels);
		transparencySlider.addChangeListener(new ChangeListener() {

			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void stateChanged(ChangeEvent e) {

				panel.prefs.setWebcamTransparency((float) transparencySlider.getValue() / transparencySlider.getMaximum());
			}
		});
		transparencySlider.setValue((int) (prefs.getWebcamTransparency() * transparencySlider.getMaximum() + 0.5f));
		sizePanel = new JPanel(new MyMigLayout("insets 0, wrap 1", "[fill, grow]", "[]"));
		sizePanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("logo/size"), sizePanel));
		sizePanel.setOpaque(false);
		sizePanel.add(sizeSlider);
		sizePanel.add(transparencySlider);

		final JSlider marginSlider = new JSlider(0, 100);
		marginSlider.setFocusable(true);
		marginSlider.setOpaque(false);
		marginSlider.setMajorTickSpacing(10);
		marginSlider.setPaintTicks(true);
		marginSlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> marginLabels = new Hashtable<Integer, JLabel>();
		marginLabels.put(marginSlider.getMinimum(), new UMJLabel(VideoMixConfig.i18n("logo/out")));
		marginLabels.put(marginSlider.getMaximum(), new UMJLabel(VideoMixConfig.i18n("logo/in")));
		marginSlider.setLabelTable(marginLabels);
		marginSlider.addChangeListener(new ChangeListener() {

			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void stateChanged(ChangeEvent e) {

				panel.prefs.setWebcamMargin((float) marginSlider.getValue() / marginSlider.getMaximum());
			}
		});
		marginSlider.setValue((int) (prefs.getWebcamMargin() * marginSlider.getMaximum() + 0.5f));
		alignPanel = new JPanel(new MyMigLayout("insets 0, gap 0", "[fill, grow]", "[]"));
		alignPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("logo/align"), alignPanel));
		alignPanel.setOpaque(false);
		alignPanel.add(alignNorthWest, "");
		alignPanel.add(alignNorthEast, "");
		alignPanel.add(alignSouthWest, "");
		alignPanel.add(alignSouthEast, "");
		// The four corner toggles sit in one row and the margin slider starts a new row spanning
		// all four columns.
		alignPanel.add(marginSlider, "grow, span 4, newline");

		networkcamConfigPanel = createNetworkcamConfigPanel();
		livestreamConfigPanel = createLivestreamConfigPanel();
		// hidemode 3 lets hidden components take no space, which matters because several
		// components share cell 0 1.
		webcamOrNetworkcamChooserPanel = new JPanel(new MyMigLayout("ins 0, hidemode 3", "[][][]push", "[][]"));
		webcamOrNetworkcamChooserPanel.setOpaque(false);
		webcamOrNetworkcamChooserPanel.add(rbWebcam, "cell 0 0");
		webcamOrNetworkcamChooserPanel.add(rbNetworkcam, "cell 1 0");
		// The network camera fields, the live-stream field and, in webcam mode, the WebcamPicker
		// are all placed in cell 0 1; the mode switch methods keep only the one for the current
		// mode visible or present.
		webcamOrNetworkcamChooserPanel.add(networkcamConfigPanel, "grow, wmin 10, cell 0 1, spanx 3");
		webcamOrNetworkcamChooserPanel.add(rbLivestream, "cell 2 0");
		webcamOrNetworkcamChooserPanel.add(livestreamConfigPanel, "grow, wmin 10, cell 0 1, spanx 3");

		// The settings panel lays out newWebcamPanelBox, sizePanel, alignPanel and chromaPanel, so
		// it has to be created after them, as done here.
		webcamSettingsPanel = new WebcamSettingsPanel();
		// The runnable passed to initGUI only hides the preview and settings subpanels through
		// setPanelsVisible(false).
		webcamSettingsPanel.initGUI(new Runnable() {

			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void run() {

				panel.webcamSettingsPanel.setPanelsVisible(false);
			}
		});

		// hidemode 2 keeps hidden components at zero size; the third row grows so the settings
		// panel takes the leftover height.
		setLayout(new MyMigLayout("ins 0, hidemode 2, flowx, h :500:", "[fill,grow]", "[][][fill,grow]"));
		// without feature 4 the panel only shows the pro-only lock message
		if (!PlayerFmod4.isfa(4)) {

			JPanel onlyProPanel = new JPanel();
			this.setLayout(new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));
			ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(onlyProPanel);
			this.add(message.getLayer(), "grow");
		} else {
			// Row 0 holds the show check box, row 1 the mode chooser, and the settings panel's
			// layer starts a new row.
			this.add(cbShowWebcam, "spanx 2, grow, cell 0 0");
			this.add(webcamOrNetworkcamChooserPanel, "grow,cell 0 1, spanx 2, wmin 10");
			this.add(((UMLoadingPanel2) webcamSettingsPanel).getLayer(), "grow,newline");
		}
		// Both connection rows start hidden and become visible only when their radio button is
		// selected; this runs in both layout branches.
		networkcamConfigPanel.setVisible(false);
		livestreamConfigPanel.setVisible(false);

	}

	/**
	 * Starts the local webcam preview for the picker's current selection, or tears down whatever
	 * preview is running when show is false.
	 */
	void showSelectedWebcam(boolean show) {

		// This task is run with SwingUtilities.invokeAndWait after the webcam opens, so its
		// one-second sleep takes place on the event thread before the worker finishes.
		Runnable task = () -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};

		if (!show) {

			stopWebcamPreviewPanel();
			return;
		}
		// Reads the selection from webcamPicker, which showWebcamConfigPanel creates when webcam
		// mode is selected.
		showWebcamPreviewPanel(show, webcamPicker.getSelectedWebcam(), task);
	}

	/**
	 * Connects to the URL in the network camera fields, or stops the running preview when show is
	 * false.
	 */
	void showSelectedNetworkcam(boolean show) {
		if (show) {
			connectoToNetworkcam();
		} else {

			stopWebcamPreviewPanel();
		}
	}

	void showSelectedLiveStream(boolean show) {
		if (show) {
			connectToLivestream();
		} else {

			stopWebcamPreviewPanel();
		}
	}

	/**
	 * Builds the row with URL, username, password and Connect; the fields are kept so the getters
	 * and readState can reach them.
	 */
	private JPanel createNetworkcamConfigPanel() {

		tfNetworkcamURL = new ConfigTextField();
		tfNetworkcamURL.setPrompt("URL of Network Cam");
		tfNetworkcamUsername = new ConfigTextField();
		SwingFactory_HC.getInstance().updateJTextFieldNew(tfNetworkcamUsername, "video/webcam/jtextfield[@id='username']");
		tfNetworkcamPassword = new ConfigTextField();
		SwingFactory_HC.getInstance().updateJTextFieldNew(tfNetworkcamPassword, "video/webcam/jtextfield[@id='password']");
		bConnectToNetworkcam = new UMJButton("Connect");
		SwingFactory_HC.getInstance().updateJButtonNew(bConnectToNetworkcam, "video/webcam/jbutton[@id='connect']");
		bConnectToNetworkcam.addActionListener(new ActionListener() {

			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void actionPerformed(ActionEvent actionEvent) {

				// Unticking then ticking fires the show-webcam listener twice, first stopping the
				// current preview and then reconnecting with the current field values; a plain
				// setSelected(true) would fire nothing if the box was already ticked.
				panel.cbShowWebcam.setSelected(false);
				panel.cbShowWebcam.setSelected(true);
			}
		});

		// The URL column grows and the two credential fields stay between 50 and 150 pixels with a
		// preferred width of 150.
		networkcamConfigPanel = new JPanel(new MyMigLayout("ins 0, wmin 10", "[fill,grow][][][]", "[]"));
		networkcamConfigPanel.setOpaque(false);
		networkcamConfigPanel.add(tfNetworkcamURL, "wmin 100,grow");
		networkcamConfigPanel.add(tfNetworkcamUsername, "w 50:150:");
		networkcamConfigPanel.add(tfNetworkcamPassword, "w 50:150:");
		networkcamConfigPanel.add(bConnectToNetworkcam, "");
		return networkcamConfigPanel;
	}

	/**
	 * Builds a name-to-action table and returns the action whose NAME equals key, or null if none
	 * matches. For duplicate names the later action in the array wins, and an action with a null
	 * NAME or a null key makes the Hashtable throw.
	 */
	public static Action findAction(Action[] actions, String key) {
		Hashtable<Object, Action> commands = new Hashtable<>();

		for (int i = 0; i < actions.length; i++) {
			Action action = actions[i];
			commands.put(action.getValue(Action.NAME), action);
		}
		Action act = commands.get(key);
		return act;
	}

	/**
	 * Builds the live-stream URL row and adds clipboard handlers to the text field's popup menu
	 * items whose action command is copy or insert, matched without regard to case.
	 */
	private JPanel createLivestreamConfigPanel() {
		tfLivestreamURL = new ConfigTextField();
		for (MenuElement menuElement : tfLivestreamURL.getComponentPopupMenu().getSubElements()) {
			if (menuElement instanceof JMenuItem){
				JMenuItem item = ((JMenuItem) menuElement);
				if(item.getActionCommand().equalsIgnoreCase("copy")){
					item.addActionListener(new ActionListener() {
						private WebcamConfigPanel panel;
						{
							panel = WebcamConfigPanel.this;
						}
						@Override
						public void actionPerformed(ActionEvent e){

							// Copies the whole field text, not only the selection, to the system
							// clipboard.
							StringSelection stringSelection = new StringSelection(panel.tfLivestreamURL.getText());
							Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
							clpbrd.setContents(stringSelection, null);
						}
					});

				}
				if(item.getActionCommand().equalsIgnoreCase("insert")){
					item.addActionListener(new ActionListener() {
						private WebcamConfigPanel panel;
						{
							panel = WebcamConfigPanel.this;
						}

						@Override
						public void actionPerformed(ActionEvent event) {
							final Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
							try {
								// Replaces the whole field with clipboard text. ConfigTextField
								// ignores blank text, so pasting an empty string keeps the old
								// URL, and non-text clipboard contents only print a stack trace.
								panel.tfLivestreamURL.setText((String) cb.getData(DataFlavor.stringFlavor));
							} catch (final UnsupportedFlavorException e) {
								e.printStackTrace();
							} catch (final IOException e) {
								e.printStackTrace();
							}

						}
					});

				}
			}

		}
		tfLivestreamURL.setPrompt("URL of Live Stream");
		bConnectToLivestream = new UMJButton("Connect");
		SwingFactory_HC.getInstance().updateJButtonNew(bConnectToLivestream, "video/webcam/jbutton[@id='connect']");
		bConnectToLivestream.addActionListener(new ActionListener() {
			private WebcamConfigPanel panel;
			{
				panel = WebcamConfigPanel.this;
			}

			@Override
			public void actionPerformed(ActionEvent actionEvent) {

				// setSelected fires the check box listener only when the state actually changes,
				// so the explicit call makes sure a connection is made when the box was already
				// ticked.
				panel.cbShowWebcam.setSelected(true);
				panel.connectToLivestream();
			}
		});

		livestreamConfigPanel = new JPanel(new MyMigLayout("ins 0, wmin 10", "[fill,grow][][][]", "[]"));
		livestreamConfigPanel.setOpaque(false);
		livestreamConfigPanel.add(tfLivestreamURL, "wmin 100,grow");
		livestreamConfigPanel.add(bConnectToLivestream, "");
		return livestreamConfigPanel;
	}
	/**
	 * Builds a VLC pipeline for the URL in the field, shows its image panel in the preview box,
	 * publishes it as the current source, and saves the URLs. A blank URL does nothing at all, not
	 * even a save.
	 */
	void connectToLivestream() {

		if (getLiveStreamURL() == null || getLiveStreamURL().trim().isEmpty()) {

			return;
		}

		// An initialized earlier streamer is released and its panel removed first, so only one VLC
		// player renders into the preview box.
		if (currentVLCStreamer != null && currentVLCStreamer.initialized) {

			currentVLCStreamer.release();
			if(currentVLCImagePanel!=null){
				newWebcamPanelBox.remove(currentVLCImagePanel);
			}
		}

		currentVLCStreamer = new VLCStreamer();
		// Options for the VLC engine: dummy interface, no audio, no title overlay, no stats or
		// subtitle autodetect, and a live-caching value of 50 milliseconds.
		currentVLCStreamer.mediaPlayerFactory = new MediaPlayerFactory(new ArrayList<String>() {{
			this.add("--intf");
			this.add("dummy");
			this.add("--vout");
			this.add("--deinterlace=-1");
			this.add("--no-audio");
			this.add("--noaudio");
			this.add("--no-video-title-show");
			this.add("--no-stats");
			this.add("--no-sub-autodetect-file");
			this.add("--no-snapshot-preview");
			this.add("--live-caching=50");
			this.add("--quiet");
		}}.toArray(new String[0]));

		currentVLCStreamer.mediaPlayerFactory.setUserAgent("SolvaTo Streaming Receiver");

		// The frame buffer is an image compatible with the default screen at the streamer's fixed
		// width and height. The render callback draws into it and VLCImagePanel displays it.
		currentVLCStreamer.image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration()
				.createCompatibleImage(VLCStreamer.width, VLCStreamer.height);
		currentVLCStreamer.image.setAccelerationPriority(1.0f);

		// Both callbacks are inner classes of VLCStreamer, so they are bound to this streamer and
		// its image.
		currentVLCStreamer.renderCallback = currentVLCStreamer.new VLCRenderCallback();

		// the player component renders through the streamer's factory and render callback
		currentVLCStreamer.mediaPlayerComponent = new DirectMediaPlayerComponent(currentVLCStreamer.new DirectBufferFormatCallback()) {
			@Override
			protected MediaPlayerFactory onGetMediaPlayerFactory() {

				return currentVLCStreamer.mediaPlayerFactory;
			}

			@Override
			protected RenderCallback onGetRenderCallback() {

				return currentVLCStreamer.renderCallback;
			}
		};
		// The player must be obtained from the component after the overrides above are in place,
		// because the component uses the streamer's factory and callback.
		currentVLCStreamer.mediaPlayer = ((DirectMediaPlayerComponent) currentVLCStreamer.mediaPlayerComponent).getMediaPlayer();
		currentVLCStreamer.mediaPlayer.setStandardMediaOptions(new String[]{});
		currentVLCStreamer.mediaPlayer.mute(true);
		// initialized is set before playback starts; connectToLivestream uses it later to decide
		// whether the streamer needs release.
		currentVLCStreamer.initialized = true;

		currentVLCStreamer.playMedia(getLiveStreamURL());
		
		currentVLCImagePanel = new VLCImagePanel(currentVLCStreamer);
		newWebcamPanelBox.add(currentVLCImagePanel, "grow");
		// Fixes the preview box at 400 by 300 pixels instead of taking the webcam resolution used
		// by the webcam path.
		newWebcamPanelBox.setPreferredSize(new Dimension(400,300));
		newWebcamPanelBox.doLayout();

		VideoWebcamSupport.getInstance().currentSource = currentVLCStreamer;
		if (currentVLCStreamer != null) {
			// Passing a null webcam makes showWebcamPreviewPanel skip opening a camera, clear any
			// webcam panel, and just run this task on the event thread, which saves the URLs.
			showWebcamPreviewPanel(true, null, new Runnable() {
				private WebcamConfigPanel panel1;
				{
					panel1 = WebcamConfigPanel.this;
				}

				@Override
				public void run() {

					panel1.saveState();
				}
			});

		}
	}

	/**
	 * Opens an IP camera at the URL in the fields and previews it through the webcam API, then
	 * saves the field values. A blank URL returns early and saves nothing.
	 */
	private void connectoToNetworkcam() {

		if (getNetworkcamURL() == null || getNetworkcamURL().trim().isEmpty()) {

			return;
		}

		// A still-open device from an earlier connect is closed before a new one is created for
		// the possibly changed URL.
		if (currentNetworkcam != null && currentNetworkcam.isOpen()) {

			currentNetworkcam.close();
		}

		IpCamDevice device = null;
		try {

			// An empty username means no authentication; otherwise username and password are sent
			// together, even if the password is empty.
			IpCamAuth auth = getNetworkcamUsername().isEmpty() ? null : new IpCamAuth(getNetworkcamUsername(), getNetworkcamPassword());
			// PUSH mode with a fixed 640x480 resolution. A malformed URL throws here, leaving
			// device null so no preview is attempted.
			device = new IpCamDevice("Live Cam", getNetworkcamURL(), IpCamMode.PUSH, auth);
			device.setResolution(new Dimension(640, 480));
			device.open();
		} catch (MalformedURLException e) {

			logger.log(Level.WARNING, "", e);
		}

		if (device != null) {

			// After the registry is emptied this device is its only entry, so Webcam.getDefault()
			// below resolves to it once the IP camera driver from showNetworkcamConfigPanel is
			// active.
			IpCamDeviceRegistry.unregisterAll();
			IpCamDeviceRegistry.register(device);
			currentNetworkcam = device;
			Webcam webcam = Webcam.getDefault();
			// device is assigned more than once, so the anonymous class needs this separate final
			// copy.
			IpCamDevice finalDevice = device;
			showWebcamPreviewPanel(true, webcam, new Runnable() {
				private WebcamConfigPanel panel;
				{
					panel = WebcamConfigPanel.this;
				}

				@Override
				public void run() {

					// The device is recorded as current again once the preview has opened, inside
					// the task run on the event thread.
					panel.currentNetworkcam = finalDevice;
					panel.saveState();
				}
			});
		}
		// Runs whether or not the device opened, so a typed URL is stored even when the connection
		// failed.
		saveState();
	}

	/**
	 * All four getters return the trimmed text, so surrounding spaces never reach a connection or
	 * the preferences.
	 */
	private String getNetworkcamURL() {

		return tfNetworkcamURL.getText().trim();
	}

	private String getLiveStreamURL() {

		return tfLivestreamURL.getText().trim();
	}

	private String getNetworkcamUsername() {

		return tfNetworkcamUsername.getText().trim();
	}

	private String getNetworkcamPassword() {

		return tfNetworkcamPassword.getText().trim();
	}

	/**
	 * Copies stored settings into the controls. The URLs are written only when non-blank; username
	 * and password go through ConfigTextField.setText, which also ignores null or blank values, so
	 * a blank stored value leaves the field as it was.
	 */
	public void readState() {

		cbUseChromaKeyEffect.setSelected(prefs.isWebcamChroma());
		if (prefs.getNetworkcamURL() != null && !prefs.getNetworkcamURL().trim().isEmpty()) {
			tfNetworkcamURL.setText(prefs.getNetworkcamURL());
		}
		if (prefs.getLiveStreamURL() != null && !prefs.getLiveStreamURL().trim().isEmpty()) {
			tfLivestreamURL.setText(prefs.getLiveStreamURL());
		}
		tfNetworkcamUsername.setText(prefs.getNetworkcamUsername());
		tfNetworkcamPassword.setText(prefs.getNetworkcamPassword());
	}

	/**
	 * Writes the trimmed field contents to the preferences, including empty strings when a field
	 * is blank.
	 */
	public void saveState() {

		prefs.setNetworkcamURL(getNetworkcamURL());
		prefs.setNetworkcamUsername(getNetworkcamUsername());
		prefs.setNetworkcamPassword(getNetworkcamPassword());
		prefs.setLiveStreamURL(getLiveStreamURL());
	}

	/**
	 * Switches to local webcam mode in a SwingWorker. The background step tears down the old
	 * preview, hides the connection rows, installs a platform driver and creates a new
	 * WebcamPicker; done() then adds the picker on the event thread and restarts the preview if
	 * the show box is ticked.
	 */
	void showWebcamConfigPanel() {

		SwingWorker<Void, Void> loader = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {

				((UMLoadingPanel2) webcamSettingsPanel).showLoadingPane(true);
				stopWebcamPreviewPanel();
				networkcamConfigPanel.setVisible(false);
				livestreamConfigPanel.setVisible(false);
				if (webcamPicker != null) {

					// Detaching the outer listener from the old picker means it no longer sends
					// selection events once it is replaced.
					webcamPicker.removeItemListener(WebcamConfigPanel.this);
				}

				WebcamDriver driver=null;
				// On Windows a NativeDriver with its default backend is tried first, and any
				// Throwable from it falls back to the DIRECTSHOW backend. macOS uses the default
				// NativeDriver; on other systems driver stays null when passed to setDriver.
				if (HC_OS.isWindows()) {

					try {

						driver = new NativeDriver();
						logger.info("Using OpenCV Driver for Windows");
					} catch (Throwable t) {

						driver = new NativeDriver(NativeDriver.WindowsBackend.DIRECTSHOW);
						logger.log(Level.WARNING, "OpenCV Driver failed, falling back to Default", t);
					}
				} else if (HC_OS.isMacOSX()) {
					driver = new NativeDriver();
					logger.info("Using Native Mac Driver");
				}

				Webcam.setDriver(driver);

				// The picker is created after setDriver, so it lists the devices the new driver
				// reports.
				webcamPicker = new WebcamPicker();
				webcamPicker.addItemListener(WebcamConfigPanel.this);
				return null;
			}

			@Override
			protected void done() {
				// Placed in the shared cell 0 1 that the connection rows use.
				webcamOrNetworkcamChooserPanel.add(webcamPicker, "cell 0 1, grow, wmin 10, spanx 3");
				webcamOrNetworkcamChooserPanel.doLayout();
				showSelectedWebcam(cbShowWebcam.isSelected());
				((UMLoadingPanel2) webcamSettingsPanel).showLoadingPane(false);
			}

		};

		loader.execute();
	}

	/**
	 * Switches to network camera mode: it stops any preview, removes the webcam picker, shows only
	 * the network row, and installs the IP camera driver so Webcam.getDefault() returns registered
	 * IP devices.
	 */
	void showNetworkcamConfigPanel() {

		stopWebcamPreviewPanel();
		if (webcamPicker != null) {

			webcamOrNetworkcamChooserPanel.remove(webcamPicker);
			webcamOrNetworkcamChooserPanel.doLayout();
		}

		livestreamConfigPanel.setVisible(false);
		networkcamConfigPanel.setVisible(true);
		webcamSettingsPanel.setPanelsVisible(false);
		Webcam.setDriver(new IpCamDriver());

		// Reconnects at once only when the show box is already ticked; otherwise the Connect
		// button or the box starts the preview.
		if (cbShowWebcam.isSelected()) {

			showSelectedNetworkcam(true);
		}
	}
	/**
	 * Switches to live-stream mode. Unlike network mode it neither changes the webcam driver nor
	 * connects automatically, so a stream starts only through Connect or the show box.
	 */
	void showLivestreamConfigPanel() {
		stopWebcamPreviewPanel();
		if (webcamPicker != null) {

			webcamOrNetworkcamChooserPanel.remove(webcamPicker);
			// The preview box is hidden only when a picker existed, that is when coming from
			// webcam mode.
			newWebcamPanelBox.setVisible(false);
			newWebcamPanelBox.doLayout();
			webcamOrNetworkcamChooserPanel.doLayout();
		}

		networkcamConfigPanel.setVisible(false);
		livestreamConfigPanel.setVisible(true);
		webcamSettingsPanel.setPanelsVisible(false);
	}
	/**
	 * Tears down every kind of source in turn (webcam panel and timer, local webcam, network
	 * device and registry, VLC streamer and its panel) and then nulls all four references, so a
	 * second call finds nothing to close.
	 */
	void stopWebcamPreviewPanel() {

		if (currentWebcamPanel != null) {

			// The panel and timer stop before the webcam is closed, so neither keeps reading
			// frames from a closed device.
			currentWebcamPanel.stop();
			imagesUpdaterTimer.stop();
			newWebcamPanelBox.setVisible(false);
			newWebcamPanelBox.remove(currentWebcamPanel);
			newWebcamPanelBox.doLayout();
		}

		if (currentWebcam != null && currentWebcam.isOpen()) {

			currentWebcam.close();
		}

		if (currentNetworkcam != null) {

			currentNetworkcam.close();
			IpCamDeviceRegistry.unregisterAll();
		}
		if(currentVLCStreamer!=null){
			currentVLCStreamer.release();
			if(currentVLCImagePanel!=null){
				newWebcamPanelBox.remove(currentVLCImagePanel);
				currentVLCImagePanel = null;
			}
		}
		// Clearing these lets other code treat null as no preview running.
		currentWebcamPanel = null;
		currentWebcam = null;
		currentNetworkcam = null;
		currentVLCStreamer = null;
	}

	/**
	 * Opens webcam for preview, or with a null webcam only runs task. It first closes any open
	 * currentWebcam and blocks until that finishes, then opens the new camera in a second worker,
	 * adds its panel to the preview box, starts the frame timer, and runs task on the event thread
	 * last.
	 */
	private void showWebcamPreviewPanel(final boolean show, final Webcam webcam, Runnable task) {

		((UMLoadingPanel2) webcamSettingsPanel).showLoadingPane(true);
		webcamSettingsPanel.setVisible(true);
		// A null webcam is the live-stream path, so an existing webcam panel is removed and the
		// loading pane hidden right away.
		if (webcam == null) {

			if (currentWebcamPanel != null) {

				currentWebcamPanel.stop();
				newWebcamPanelBox.setVisible(false);
				newWebcamPanelBox.remove(currentWebcamPanel);
				newWebcamPanelBox.doLayout();
			}
			((UMLoadingPanel2) webcamSettingsPanel).showLoadingPane(false);
		}

		// This worker only closes the previous webcam off the calling thread; get() below waits
		// for it, so the old device is closed before the next is opened.
		SwingWorker<Void, Void> loader = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {

				if (currentWebcam == null) {

					return null;
				}

				if (currentWebcam.isOpen()) {

					currentWebcam.close();
				}
				return null;
			}

		};

		loader.execute();
		try {
			loader.get();
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		} catch (ExecutionException e) {
			logger.log(Level.WARNING, "", e);
		}

		SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {

				// No camera to open, so only the task runs, on the event thread.
				if (webcam == null) {

					if (task != null) {
						SwingUtilities.invokeAndWait(task);
					}
					return null;
				}

				// The view size is read before open and used both for the panel and for the box's
				// preferred size.
				Dimension resolution = webcam.getViewSize();

				webcam.open();
				currentWebcam = webcam;

				// The third argument starts the panel's own frame fetching when it is created.
				currentWebcamPanel = new WebcamPanel(currentWebcam, resolution, true);

				currentWebcamPanel.setPreferredSize(resolution);
				currentWebcamPanel.setOpaque(false);

				// Every call shown in this class passes true, so the branch that adds the panel
				// and starts the timer always runs.
				if (show) {

					// Component changes are made on the event thread and waited for, so the panel
					// is in the box before the timer starts.
					SwingUtilities.invokeAndWait(() -> {
						newWebcamPanelBox.setVisible(true);
						newWebcamPanelBox.add(currentWebcamPanel, "grow");
						newWebcamPanelBox.setPreferredSize(resolution);
						newWebcamPanelBox.doLayout();
					});

					VideoWebcamSupport.getInstance().currentSource = currentWebcam;

					// Fires every 100 ms, about ten times a second, and each tick stores the
					// webcam's latest frame in VideoWebcamSupport.currentImage.
					imagesUpdaterTimer = new Timer(100, new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {

							// A panel that is not running yet is started, and that tick ends
							// without fetching an image.
							if (currentWebcamPanel != null && !currentWebcamPanel.isStarted()) {

								currentWebcamPanel.start();
								return;
							}
							// The timer stops itself once this card is hidden or the preview has
							// been torn down or closed, so it never polls a closed device.
							if (!WebcamConfigPanel.this.isVisible() || currentWebcamPanel == null || currentWebcam == null || !currentWebcam.isOpen()) {

								imagesUpdaterTimer.stop();
								return;
							}
							if (currentWebcam != null && currentWebcam.isOpen()) {

								BufferedImage image = currentWebcam.getImage();
								// A null frame leaves the previous image in place.
								if (image != null) {

									VideoWebcamSupport.getInstance().currentImage = image;
								}
							}
						}
					});
					currentWebcamPanel.start();
					imagesUpdaterTimer.start();
				}

				// The task runs last, after the camera is open and the preview is shown, such as
				// saving state or the one-second sleep of the webcam callers.
				if (task != null) {
					SwingUtilities.invokeAndWait(task);
				}

				return null;
			}

			@Override
			protected void done() {

				// get() brings exceptions from doInBackground, including those thrown by task,
				// into the log instead of losing them.
				try {
					get();
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				} catch (ExecutionException e) {
					logger.log(Level.WARNING, "", e);
				}
				((UMLoadingPanel2) webcamSettingsPanel).showLoadingPane(false);
			}
		};

		((UMLoadingPanel2) webcamSettingsPanel).showLoadingPane(true);
		swingWorker.execute();
	}

	/**
	 * Selection listener for the WebcamPicker. The picker also sends a DESELECTED event for the
	 * old camera; that item equals currentWebcam and is ignored, so only the newly selected camera
	 * triggers a switch.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {

		Webcam selectedWebcam = (Webcam) e.getItem();
		// Switching happens only while a preview is running; with currentWebcam null, picking a
		// camera just changes the selection.
		if (selectedWebcam != currentWebcam && currentWebcam != null) {

			stopWebcamPreviewPanel();
			// The sleep runs on the event thread through invokeAndWait. If it is interrupted, the
			// RuntimeException comes back through the worker's get() as an ExecutionException and
			// is logged.
			showWebcamPreviewPanel(true, selectedWebcam, new Runnable() {

				@Override
				public void run() {
					{
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ex) {
							throw new RuntimeException(ex);
						}
					}
				}
			});
		}
	}

	/**
	 * Text field that ignores null or blank text in setText, so readState and the paste handler
	 * cannot wipe an existing value; setText("  ") keeps the previous text.
	 */
	class ConfigTextField extends UMJTextField {

		@Override
		public void setText(final String t) {

			if (t == null || t.trim().isEmpty()) {

				return;
			}

			super.setText(t);
		}
	}

	/**
	 * Loading panel holding the preview box and the size, align and chroma panels of the outer
	 * class; while loading, those four children are hidden.
	 */
	class WebcamSettingsPanel extends UMLoadingPanel2 {

		@Override
		public void setupUI() {

			setOpaque(false);
			// sg1 puts both columns in one size group so they get equal widths; the preview spans
			// all three rows on the left.
			this.setLayout(new MyMigLayout("ins 0, hidemode 2, flowx", "[fill,grow, sg1][fill,grow, sg1]", "[][][]push"));

			this.add(newWebcamPanelBox, "cell 0 0, grow, wmin 10, spany 3");
			this.add(sizePanel, "cell 1 0, grow, wmin 10");
			this.add(alignPanel, "grow, cell 1 1, wmin 10");
			this.add(chromaPanel, "cell 1 2,grow, wmin 10");
		}

		public final void setPanelsVisible(boolean visible) {

			newWebcamPanelBox.setVisible(visible);
			sizePanel.setVisible(visible);
			chromaPanel.setVisible(visible);
			alignPanel.setVisible(visible);
		}

		/**
		 * Every loading toggle also sets panel visibility, so showLoadingPane(false) makes the
		 * four panels visible again even after setPanelsVisible(false), as happens after a network
		 * or stream preview finishes loading.
		 */
		@Override
		public void showLoadingPane(boolean loading) {

			super.showLoadingPane(loading);
			setPanelsVisible(!loading);
		}
	}
}
