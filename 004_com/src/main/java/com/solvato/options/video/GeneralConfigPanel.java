/*
 * Builds the video settings card, which holds check boxes, a lock-mode combo, blurb controls and
 * sliders for frame rate, video buffer memory and blurb show time. Each control writes its value
 * straight into the shared SystemPreferences singleton as the user changes it. The constructor
 * must run buildLayout before loadValues, because loadValues fills combo models and slider values
 * on fields that buildLayout and its two helper methods create. Blurb changes also go to
 * VideoBlurbController, with now-playing text from the active sound player, and a changed video
 * buffer size asks for a restart through SetupDialog.
 */
package com.solvato.options.video;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.blurb.Blurb;
import com.solvato.widgets.video.blurb.BlurbManager;
import com.solvato.widgets.video.blurb.VideoBlurbController;
import com.solvato.widgets.video.visualization.VideoVisualizer;
import com.solvato.widgets.video.visualization.Visual;
import com.solvato.widgets.video.visualization.VisualManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.Gotcha;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.combobox.ListComboBoxModel;

/**
 * Panel to setup all setup configuration
 */
public class GeneralConfigPanel extends CardPanel {

    /**
     * Shared preferences singleton; every listener in this panel reads from it and writes into it
     * directly, with no separate save step.
     */
    private final SystemPreferences preferences;
    private UMJComboBox blurbComboBox;
    private UMJComboBox visualComboBox;
    private JSlider fpsSlider;
    private JSlider memorySlider;
    private JSlider showtimeSlider;
    private JPanel visualizationPanel;
    private JPanel blurbPanel;
    private UMJCheckBox visualizationCheckBox;
    private UMJCheckBox blurbCheckBox;
    private UMJCheckBox alwaysNoCoverCheckBox;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Kept as a field so its item listener can read the current selection back from the combo.
     */
    private UMJComboBox lockModeComboBox;

    /**
     * builds the layout, add listeners
     */
    public GeneralConfigPanel() {
        // Fetched first because buildLayout and the listeners it installs all go through this
        // field.
        preferences = SystemPreferences.getInstance();
        buildLayout();
        // Runs after the layout because it dereferences the combo boxes and sliders created there;
        // setting their values can fire the listeners installed during layout.
        loadValues();
    }

    /**
     * Builds all GUI Elements
     */
    protected void buildLayout() {
        //setup component values
        setOpaque(false);

        // Starts from the stored preference, and the listener stores the new state on every
        // toggle; blending, tiling and beat effect below follow the same pattern.
        final UMJCheckBox contextSharingCheckBox = new UMJCheckBox(VideoMixConfig.translate("contextsharing"),
                preferences.isContextSharing());
        contextSharingCheckBox.setFocusable(true);
        contextSharingCheckBox.setOpaque(false);
        //mange changes of contextsharing setting
        contextSharingCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent itemEvent) {
                preferences.setContextSharing(contextSharingCheckBox.isSelected());
            }
        });

        final UMJCheckBox blendCheckBox = new UMJCheckBox(VideoMixConfig.translate("blending"),
                preferences.isBlendingEnabled());
        blendCheckBox.setOpaque(false);
        blendCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent itemEvent) {
                preferences.setBlendingEnabled(blendCheckBox.isSelected());
            }
        });

        final UMJCheckBox tilingCheckBox = new UMJCheckBox(VideoMixConfig.translate("tiling"),
                preferences.isVideoTilingEnabled());
        tilingCheckBox.setOpaque(false);
        tilingCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent itemEvent) {
                preferences.setVideoTilingEnabled(tilingCheckBox.isSelected());
            }
        });

        final UMJCheckBox beatCheckBox = new UMJCheckBox(VideoMixConfig.translate("beateffect"),
                preferences.isBeatEffectEnabled());
        beatCheckBox.setOpaque(false);
        beatCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent itemEvent) {
                preferences.setBeatEffectEnabled(beatCheckBox.isSelected());
            }
        });

        /*
        * Visualization / Blurb controls
         */
        createVisualizationControls();
        createBlurbControls();

        /*
         * Autmix selection for user
         */
        final UMJCheckBox sliderCheckBox = new UMJCheckBox(VideoMixConfig.translate("crossfader"),
                !preferences.isCrossfaderLocked());
        sliderCheckBox.setOpaque(false);

        final UMJCheckBox autoMixCheckBox = new UMJCheckBox(VideoMixConfig.translate("automix"),
                preferences.isAutoMixing());
        // Auto-mix starts greyed out whenever the crossfader is stored as locked.
        autoMixCheckBox.setEnabled(!preferences.isCrossfaderLocked());
        autoMixCheckBox.setOpaque(false);
        // The crossfader box shows the inverse of the lock flag. With locked true, this box is
        // unticked and auto-mix is greyed out; ticking it stores locked false and enables
        // auto-mix, whose stored value is left unchanged.
        sliderCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent itemEvent) {
                preferences.setCrossfaderLocked(!sliderCheckBox.isSelected());
                preferences.setAutoMixing(preferences.isAutoMixing());
                autoMixCheckBox.setEnabled(!preferences.isCrossfaderLocked());
            }
        });

        autoMixCheckBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                preferences.setAutoMixing(autoMixCheckBox.isSelected());
            }
        });



        /*
         * Lock functionality selection for user
         */

      //store all enum values, enables adding new enum values as supported functions
        lockModeComboBox = new UMJComboBox(LockFunctionEnum.values());
        // Swing fires one event for the deselected item and one for the newly selected item; both
        // read getSelectedItem, so the new mode is stored twice. The cast holds because the model
        // holds only LockFunctionEnum values.
        lockModeComboBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                LockFunctionEnum lockFunction = (LockFunctionEnum) lockModeComboBox.getSelectedItem();
                preferences.setLockMode(lockFunction);
            }


        });

        //label for combobox
        UMJLabel l_lockFunction = new UMJLabel(VideoMixConfig.translate("lock/title"));
        l_lockFunction.setLabelFor(lockModeComboBox);

        //create panel and empty border
        JPanel generalPanel = new JPanel(new MyMigLayout("flowx, ins 0, gap 4",
                "[][fill, grow]",
                "[]"));
        generalPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("general"), generalPanel));
        generalPanel.setOpaque(false);
        //add all components
        generalPanel.add(sliderCheckBox, "spanx 2");
        generalPanel.add(autoMixCheckBox, "spanx 2,newline");
        generalPanel.add(blendCheckBox, "spanx 2,newline");
        generalPanel.add(contextSharingCheckBox, "spanx 2,newline");
        generalPanel.add(tilingCheckBox, "spanx 2,newline");
        generalPanel.add(beatCheckBox, "spanx 2,newline");
        //add lockmode selection for user
        generalPanel.add(l_lockFunction, "newline, gapleft 4, gapright 4");
        // growx 0 keeps the combo at its preferred width, while the label and combo share the line
        // under the check boxes.
        generalPanel.add(lockModeComboBox, "growx 0");



        /*
         * frames per second, scale the slider for better readability
         */
        fpsSlider = new JSlider(10, 60);
        fpsSlider.setFocusable(true);
        fpsSlider.setOpaque(false);
        // Labels appear every 5 fps from 10 to 60. With snap-to-ticks and a minor spacing of 1,
        // the knob still stops on every whole value.
        fpsSlider.setMajorTickSpacing(5);
        fpsSlider.setMinorTickSpacing(1);
        fpsSlider.setSnapToTicks(true);
        fpsSlider.setPaintTicks(true);
        fpsSlider.setPaintLabels(true);
        // Unlike the memory slider, this stores the value on every change, including while the
        // knob is being dragged.
        fpsSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                preferences.setMaximumFPS(fpsSlider.getValue());
            }
        });

        final JPanel fpsPanel = new JPanel(new MyMigLayout("fillx, flowy, insets 0",
                "[fill, grow]",
                "[]"));
        fpsPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("fps"), generalPanel));
        fpsPanel.setOpaque(false);
        fpsPanel.add(fpsSlider);


        /*
        * Check free memory to provide a decent memory amount to assign to video playback
         */
        int minUsableMemory = 64;
        int maxUsableMemory = 128;
        // If Gotcha throws, the range stays 64 to 128. If only the second call throws, the minimum
        // from the first call is kept with a maximum of 128.
        try {
            minUsableMemory = (int) Gotcha.GetGotchaSystemInstance().getMinimalVideoImageBufferSize();
            // The maximum is the free JVM heap in whole MiB (integer division) plus the buffer
            // size Gotcha reports. For example, 314572800 free bytes give 300, and a reported
            // buffer of 100 makes 400.
            maxUsableMemory = (int) (Runtime.getRuntime().freeMemory() / 1024L / 1024L +
                    Gotcha.GetGotchaSystemInstance().getVideoImageBufferSize());
        } catch (GException e) {
            e.printStackTrace();
        }

        // A stored value outside this range, set later by loadValues, is clamped by the slider
        // model. If that moves the knob, the listener stores the clamped value and asks for a
        // restart.
        memorySlider = new JSlider(minUsableMemory, maxUsableMemory);
        memorySlider.setFocusable(true);
        memorySlider.setOpaque(false);
        // Ten major steps span the range, with integer division. For example, 50 to 250 gives a
        // spacing of 20.
        memorySlider.setMajorTickSpacing((maxUsableMemory - minUsableMemory) / 10);
        memorySlider.setMinorTickSpacing(1);
        memorySlider.setSnapToTicks(true);
        memorySlider.setPaintTicks(true);
        memorySlider.setPaintLabels(true);
        memorySlider.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                final JSlider source = (JSlider) e.getSource();
                // Only the value at the end of a drag is acted on. needToRestart must be computed
                // before the store, since afterwards the two values would always be equal.
                if (!source.getValueIsAdjusting()) {
                    final boolean needToRestart =
                            preferences.getMaximumVideoBuffer() != memorySlider.getValue();
                    preferences.setMaximumVideoBuffer(memorySlider.getValue());
                    if (needToRestart) {
                        // The restart dialog runs on a new thread, so this listener returns
                        // without waiting on it.
                        final Thread t = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                SetupDialog.getInstance().showRestartDialog();
                            }
                        });
                        t.start();
                    }
                }
            }
        });

        final JPanel memoryPanel = new JPanel(new MyMigLayout("fillx, flowy, insets 0",
                "[fill, grow]",
                "[]"));
        memoryPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("memory"), generalPanel));
        memoryPanel.setOpaque(false);
        memoryPanel.add(memorySlider);

        final JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new MyMigLayout(
                "insets 0 0 0 0, flowx",
                "[fill,grow][fill, grow]",
                "[top][fill,grow][][]"));

        setLayout( new MigLayout("insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]"));
        // Without feature 4 from NativeAudioPlayer, the content panel is handed empty to
        // ProOnlyLockableMessageLayer, whose layer fills the card. The controls are still built,
        // so loadValues can run either way.
        if( !NativeAudioPlayer.isFeatureAvailable(4) ) {
            ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(contentPanel);
            add(message.getLayer(), "grow");
        }else {
            contentPanel.add(generalPanel, "newline,spanx 2");
            contentPanel.add(blurbPanel, "newline,spanx 2");
            contentPanel.add(fpsPanel, "newline");
            contentPanel.add(memoryPanel);

            // Both scroll bars are always shown, so the content stays reachable when the card is
            // smaller than it.
            final int verticalPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
            final int horizontalPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
            add(new JScrollPane(contentPanel, verticalPolicy, horizontalPolicy));
        }

    }

    /**
     * Loads all settings into components
     */
    public void loadValues() {
        // Each combo gets a fresh model from its manager and then reselects the stored item;
        // reselecting fires the combo's item listener only when the selection actually changes.
        visualComboBox.setModel(new ListComboBoxModel(VisualManager.getInstance().getVisuals()));
        visualComboBox.setSelectedItem(preferences.getVisual());

        // Setting these boxes fires their listeners when the state changes, so a stored enabled
        // blurb also runs applyBlurb from here.
        blurbCheckBox.setSelected(preferences.isBlurbEnabled());
        alwaysNoCoverCheckBox.setSelected(preferences.isIsAlwaysNoCover());

        blurbComboBox.setModel(new ListComboBoxModel(BlurbManager.getInstance().getBlurbs()));
        blurbComboBox.setSelectedItem(preferences.getBlurb());
        // The slider takes the current blurb's show time; its listener then copies the value back
        // to the blurb and to the banderole show-time preference.
        showtimeSlider.setValue((int)preferences.getBlurb().getShowtime());

        // Both listeners fire here too. The memory listener sees an equal stored value, so it
        // prompts no restart unless the value was clamped.
        fpsSlider.setValue(preferences.getMaximumFPS());
        memorySlider.setValue(preferences.getMaximumVideoBuffer());
    }

    /**
     * Build  Visualization controls
     */
    private void createVisualizationControls() {
        visualizationCheckBox = new UMJCheckBox();
        SwingFactory_HC.getInstance().updateJCheckBoxNew(visualizationCheckBox, "video/visualisation/jcheckbox[@id='enable_visualisation']");
        visualizationCheckBox.setOpaque(false);
        // Starts unticked, and the visual combo listener applies a visual only while this box is
        // ticked.
        visualizationCheckBox.setSelected(false);
        visualizationCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent itemEvent) {
                preferences.setVisualizationEnabled(visualizationCheckBox.isSelected());
            }
        });

        /*
          Visual ComboBox and functionality
         */
        visualComboBox = new UMJComboBox();
        visualComboBox.setFocusable(true);

        visualComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events count, so one change applies one visual rather than also
                // reacting to the old item's deselection. The instanceof check keeps applyVisual's
                // cast from failing.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (visualComboBox.getSelectedItem() instanceof Visual) {
                        if (visualizationCheckBox.isSelected()) {
                            applyVisual();
                        }
                    }
                }
            }
        });

        visualizationPanel = new JPanel();
        visualizationPanel.setOpaque(false);
        visualizationPanel.setLayout(new MyMigLayout("ins 0",
                "[fill,grow][]",
                "[][]"));

    }

    /**
     * Build Blurb Ui Elements
     */
    private void createBlurbControls() {
        blurbCheckBox = new UMJCheckBox();
        SwingFactory_HC.getInstance().updateJCheckBoxNew(blurbCheckBox, "video/blurb/jcheckbox[@id='enable_blurb']");
        blurbCheckBox.setFocusable(true);
        blurbCheckBox.setOpaque(false);
        blurbCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent itemEvent) {
                // The preference is stored for both ticking and unticking, but the blurb is
                // reapplied only when it is turned on.
                preferences.setBlurbEnabled(blurbCheckBox.isSelected());
                if (blurbCheckBox.isSelected())
                    applyBlurb();
            }
        });

        alwaysNoCoverCheckBox = new UMJCheckBox();
        SwingFactory_HC.getInstance().updateJCheckBoxNew(alwaysNoCoverCheckBox, "video/blurb/jcheckbox[@id='alwaysnocover']");
        alwaysNoCoverCheckBox.setFocusable(true);
        alwaysNoCoverCheckBox.setOpaque(false);
        alwaysNoCoverCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent itemEvent) {
                preferences.setAlwaysNoCover(alwaysNoCoverCheckBox.isSelected());
            }
        });

        blurbComboBox = new UMJComboBox();
        blurbComboBox.setFocusable(true);
        blurbComboBox.setSelectedItem(preferences.getBlurb());

        blurbComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent e) {
                // Filtering to SELECTED events of Blurb items applies each new choice once and
                // keeps the cast in applyBlurb valid.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (blurbComboBox.getSelectedItem() instanceof Blurb)
                        applyBlurb();
                }
            }
        });

        final UMJButton b_refreshBlurbList = new UMJButton("Refresh");
        SwingFactory_HC.getInstance().updateJButtonNew(b_refreshBlurbList, "general/jbutton[@id='refresh']");
        // Refresh rebuilds the list from BlurbManager and tries to keep the same position.
        b_refreshBlurbList.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                reloadBlurbs();
            }
        });

        showtimeSlider = new JSlider(0, 60);
        showtimeSlider.setOrientation(JSlider.HORIZONTAL);
        showtimeSlider.setFocusable(true);
        showtimeSlider.setOpaque(false);
        showtimeSlider.setMajorTickSpacing(10);
        showtimeSlider.setPaintTicks(true);
        showtimeSlider.setPaintLabels(true);
        // A custom label table replaces the plain numbers with seconds at each major tick from 0
        // to 60.
        final Hashtable<Integer, JLabel> bt_slider_Labels = new Hashtable<Integer, JLabel>();
        bt_slider_Labels.put(60, new JLabel("60s"));
        bt_slider_Labels.put(50, new JLabel("50s"));
        bt_slider_Labels.put(40, new JLabel("40s"));
        bt_slider_Labels.put(30, new JLabel("30s"));
        bt_slider_Labels.put(20, new JLabel("20s"));
        bt_slider_Labels.put(10, new JLabel("10s"));
        bt_slider_Labels.put(0, new JLabel("0s"));
        showtimeSlider.setLabelTable(bt_slider_Labels);

        // The stored banderole show time goes to the slider and the current blurb before the
        // listener is attached, so this initial value is not written back.
        showtimeSlider.setValue(preferences.getBanderoleShowtime());
        SystemPreferences.getInstance().getBlurb().setShowtime(preferences.getBanderoleShowtime());
        showtimeSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                // Keeps the current blurb's show time and the stored preference in step on every
                // change, including while dragging.
                SystemPreferences.getInstance().getBlurb().setShowtime(showtimeSlider.getValue());
                preferences.setBanderoleShowtime(showtimeSlider.getValue());
            }
        });
        blurbPanel = new JPanel();
        blurbPanel.setOpaque(false);
        blurbPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("blurb/message[@id='title']"), blurbPanel));
        // There are five rows: blurb toggle, no-cover toggle, combo with refresh button, then the
        // show-time label and slider, placed by explicit cells in rows 3 and 4 of column 0.
        blurbPanel.setLayout(new MyMigLayout("ins 0, gap 4",
                "[fill,grow][]",
                "[][][][][]"));

        blurbPanel.add(blurbCheckBox, "spanx 2");
        blurbPanel.add(alwaysNoCoverCheckBox, "newline,spanx 2");

        blurbPanel.add(blurbComboBox, "grow,newline, wmin 10, gapleft 4");
        blurbPanel.add(b_refreshBlurbList);

        final String showtime = VideoMixConfig.translate("blurb/label[@id='showtime']");
        blurbPanel.add(new UMJLabel(showtime), "cell 0 3");
        blurbPanel.add(showtimeSlider, "cell 0 4");

    }

    /**
     * Stores the chosen visual and hands it to VideoVisualizer; the only caller first checks that
     * the item is a Visual.
     */
    private void applyVisual() {
        final Visual visual = (Visual)visualComboBox.getSelectedItem();
        preferences.setVisual(visual);
        VideoVisualizer.getInstance().setVisual(visual, true);
    }

    /**
     * The old index is reused only if the new list is long enough. For example, index 3 with two
     * blurbs leaves whatever the new model selects, while -1 (nothing selected) is passed on and
     * clears the selection.
     */
    private void reloadBlurbs() {
        final int index = blurbComboBox.getSelectedIndex();
        blurbComboBox.setModel(new ListComboBoxModel(BlurbManager.getInstance().getBlurbs()));
        if (index < blurbComboBox.getItemCount())
            blurbComboBox.setSelectedIndex(index);
    }

    /**
     * Reselects by position rather than by object, so after the list changes the same index may
     * hold a different visual.
     */
    private void reloadVisuals(){
        final int index = visualComboBox.getSelectedIndex();
        visualComboBox.setModel(new ListComboBoxModel(VisualManager.getInstance().getVisuals()));
        visualComboBox.setSelectedIndex(index);
    }

    /**
     * Stores the selected blurb, tells VideoBlurbController to refresh, then sets the now-playing
     * text. It uses the artist and title of the active player's playlist file, or fixed demo text
     * when selectActivePlayer returns null.
     */
    private void applyBlurb() {
        preferences.setBlurb((Blurb) blurbComboBox.getSelectedItem());
        VideoBlurbController.getInstance().fireChange();

        SoundPlayerPanel sp = DualSoundPlayer.getInstance().selectActivePlayer(false);
        if (sp != null) {
            VideoBlurbController.getInstance().setNowPlaying(sp.getPlayListFile().getArtist(),
                    sp.getPlayListFile().getTitle());
        } else
            VideoBlurbController.getInstance().setNowPlaying("Demo Artist", "Demo Title");

    }

    /**
     * Stores the slider's current show time on demand; the slider listener already does the same
     * on each change.
     */
    public void saveBanderoleShowtime() {
        preferences.setBanderoleShowtime(showtimeSlider.getValue());
    }
}
