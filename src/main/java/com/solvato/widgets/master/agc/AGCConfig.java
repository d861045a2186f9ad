/*
 * Builds a singleton dialog of eight sliders for the AGC compressor and normalizer, with a preset
 * combo box and load/save buttons. Each slider holds its value as a scaled int. getSetting turns
 * the sliders into an AGCSetting and setSetting does the reverse. Every slider change runs
 * stateChanged, which reselects the matching preset, copies three values onto the knobs of the
 * AGCPanel last given to getInstance, sends all values to the FMOD player and rewrites each
 * label's value text. Going the other way, show calls loadFromPanel to pull the knob values into
 * the sliders first.
 */
package com.solvato.widgets.master.agc;

import com.bley.javax.swing.JSliderXInt;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_UI;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * frame to configure the AGCPanel
 */
public class AGCConfig extends JPanel implements ChangeListener {

    /**
     * Created once by getInstance; later calls reuse it and only swap agcPanel.
     */
    private static AGCConfig instance;
    /**
     * Panel whose knobs and load/save actions this dialog drives; it is null until getInstance
     * sets it, so every use checks for null.
     */
    private AGCPanel agcPanel;
    private final UMJDialog frame;
    private UMJComboBox comboBoxPreset;
    /**
     * Maps each slider to the label whose bracketed value text stateChanged rewrites; HashMap
     * iteration gives no fixed update order.
     */
    private final HashMap<JSlider, JLabel> labels = new HashMap<>();
    /**
     * Most sliders store their value times 1000 as an int, e.g. an attack of 12.5 becomes 12500.
     * The compressor threshold is stored negated, the fade time unscaled and the normalizer
     * threshold as its tenth root times 1000.
     */
    private JSliderXInt sliderCompressorAttack;
    private JSliderXInt sliderCompressorRelease;
    private JSliderXInt sliderCompressorThreshold;
    private JSliderXInt sliderCompressorMakeup;
    private JSliderXInt sliderNormalizerFadeTime;
    private JSliderXInt sliderNormalizerThreshold;
    private JSliderXInt sliderNormalizerMaxAmp;
    private JSliderXInt sliderGain;

    /**
     * returns the singleton instance, creating it on first use
     *
     * @return an instance of this class
     */
    public static synchronized AGCConfig getInstance(AGCPanel agcPanel) {
        // Both the synchronized method and the lock guard creation, and the dialog is built only
        // on the first call.
        if (instance == null) {
            synchronized (fillAudioOutDeviceList_Lock) {
                instance = new AGCConfig();
            }
        }
        // Runs on every call, so the load/save buttons and knob updates follow whichever panel
        // asked last.
        instance.agcPanel = agcPanel;
        return instance;
    }

    private static final Object fillAudioOutDeviceList_Lock = new Object();

    public AGCConfig() {
        Frame parent = Swing_HC.getTopFrame();
        //create frame
        frame = new UMJDialog(parent, "AGC") {

            @Override
            public void ok() {
            }

            @Override
            public void cancel() {
            }
        };
        // Closing only disposes the dialog; the singleton keeps it, and a later setVisible(true)
        // in show displays it again.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.add(this);

        SwingFactory_HC factory = SwingFactory_HC.getInstance();
        //create preset selection
        comboBoxPreset = new UMJComboBox(AGCSetting.PRESETS);
        // Only real presets are AGCSetting items; the extra user-defined entry added by
        // updatePresetSelection is a String and is ignored here.
        comboBoxPreset.addActionListener((ActionEvent e) -> {
            if (comboBoxPreset.getSelectedItem() instanceof AGCSetting) {
                AGCSetting preset = (AGCSetting) comboBoxPreset.getSelectedItem();
                setSetting(preset);
            }
        });
        JLabel compressorAttackLabel = factory.createJLabel("master/agc/jlabel[@id='compressorAttack']");
        // Range 0 to 200000 means 0 to 200 once getSetting divides by 1000; major ticks every
        // 10000, minor every 1000.
        sliderCompressorAttack = new JSliderXInt(0, 200000, (int) (AGCSetting.DEFAULT.compressorAttack * 1000));
        sliderCompressorAttack.setMajorTickSpacing(10000);
        sliderCompressorAttack.setMinorTickSpacing(sliderCompressorAttack.getMajorTickSpacing() / 10);
        sliderCompressorAttack.setToolTipText(compressorAttackLabel.getToolTipText());
        sliderCompressorAttack.addChangeListener(this);
        labels.put(sliderCompressorAttack, compressorAttackLabel);

        JLabel compressorReleaseLabel = factory.createJLabel("master/agc/jlabel[@id='compressorRelease']");
        sliderCompressorRelease = new JSliderXInt(0, 1000000, (int) (AGCSetting.DEFAULT.compressorRelease * 1000));
        sliderCompressorRelease.setMajorTickSpacing(10000);
        sliderCompressorRelease.setMinorTickSpacing(sliderCompressorRelease.getMajorTickSpacing() / 10);
        sliderCompressorRelease.setToolTipText(compressorReleaseLabel.getToolTipText());
        sliderCompressorRelease.addChangeListener(this);
        labels.put(sliderCompressorRelease, compressorReleaseLabel);

        JLabel compressorThresholdLabel = factory.createJLabel("master/agc/jlabel[@id='compressorThreshold']");
        // Stored positive: 0 to 60000 maps to a threshold of 0 to -60 in getSetting.
        sliderCompressorThreshold = new JSliderXInt(0, 60000, PotiAGCCompressor.DEFAULT_VALUE);
        sliderCompressorThreshold.setMajorTickSpacing(1000);
        sliderCompressorThreshold.setMinorTickSpacing(sliderCompressorThreshold.getMajorTickSpacing() / 10);
        sliderCompressorThreshold.setToolTipText(compressorThresholdLabel.getToolTipText());
        sliderCompressorThreshold.addChangeListener(this);
        labels.put(sliderCompressorThreshold, compressorThresholdLabel);

        JLabel compressorMakeupLabel = factory.createJLabel("master/agc/jlabel[@id='compressorMakeup']");
        sliderCompressorMakeup = new JSliderXInt(0, 60000, (int) (AGCSetting.DEFAULT.compressorMakeup * 1000));
        sliderCompressorMakeup.setMajorTickSpacing(1000);
        sliderCompressorMakeup.setMinorTickSpacing(sliderCompressorMakeup.getMajorTickSpacing() / 10);
        sliderCompressorMakeup.setToolTipText(compressorMakeupLabel.getToolTipText());
        sliderCompressorMakeup.addChangeListener(this);
        labels.put(sliderCompressorMakeup, compressorMakeupLabel);

        JLabel normalizerFadeTimeLabel = factory.createJLabel("master/agc/jlabel[@id='normalizerFadeTime']");
        // Minimum 100 matches the floor getSetting applies to the fade time; this value is not
        // scaled.
        sliderNormalizerFadeTime = new JSliderXInt(100, 20000, PotiAGCDelay.DEFAULT_VALUE);
        sliderNormalizerFadeTime.setMajorTickSpacing(1000);
        sliderNormalizerFadeTime.setMinorTickSpacing(sliderNormalizerFadeTime.getMajorTickSpacing() / 10);
        sliderNormalizerFadeTime.setToolTipText(normalizerFadeTimeLabel.getToolTipText());
        sliderNormalizerFadeTime.addChangeListener(this);
        labels.put(sliderNormalizerFadeTime, normalizerFadeTimeLabel);

        JLabel normalizerThresholdLabel = factory.createJLabel("master/agc/jlabel[@id='normalizerThreshold']");
        // The tenth root spreads small thresholds over the slider: 0.001 gives 0.001^0.1 ≈ 0.501,
        // stored as 501.
        sliderNormalizerThreshold = new JSliderXInt(0, 1000, Math.round(1000 * (float) Math.pow((double) AGCSetting.DEFAULT.normalizerThreshold, 0.1)));
        sliderNormalizerThreshold.setMajorTickSpacing(100);
        sliderNormalizerThreshold.setMinorTickSpacing(sliderNormalizerThreshold.getMajorTickSpacing() / 10);
        sliderNormalizerThreshold.setToolTipText(normalizerThresholdLabel.getToolTipText());
        sliderNormalizerThreshold.addChangeListener(this);
        labels.put(sliderNormalizerThreshold, normalizerThresholdLabel);

        JLabel normalizerMaxAmpLabel = factory.createJLabel("master/agc/jlabel[@id='normalizerMaxAmp']");
        // 1000 to 100000 gives a normalizerMaxAmp of 1 to 100 after division by 1000.
        sliderNormalizerMaxAmp = new JSliderXInt(1000, 100000, (int) (1000 * AGCSetting.DEFAULT.normalizerMaxAmp));
        sliderNormalizerMaxAmp.setMajorTickSpacing(10000);
        sliderNormalizerMaxAmp.setMinorTickSpacing(sliderNormalizerMaxAmp.getMajorTickSpacing() / 10);
        sliderNormalizerMaxAmp.setToolTipText(normalizerMaxAmpLabel.getToolTipText());
        sliderNormalizerMaxAmp.addChangeListener(this);
        labels.put(sliderNormalizerMaxAmp, normalizerMaxAmpLabel);

        JLabel gainLabel = factory.createJLabel("master/agc/jlabel[@id='gain']");
        // 0 to 2000 gives a gain of 0 to 2 after division by 1000.
        sliderGain = new JSliderXInt(0, 2000, PotiAGCTarget.DEFAULT_VALUE);
        sliderGain.setMajorTickSpacing(100);
        sliderGain.setMinorTickSpacing(sliderGain.getMajorTickSpacing() / 10);
        sliderGain.setToolTipText(gainLabel.getToolTipText());
        sliderGain.addChangeListener(this);
        labels.put(sliderGain, gainLabel);

        JButton buttonLoad = factory.createJButtonNew("master/agc/jbutton[@id='load']");
        buttonLoad.addActionListener((ActionEvent e) -> {
            // Reads agcPanel at click time, so it acts on the panel last passed to getInstance.
            if (agcPanel != null) {
                agcPanel.loadSettings();
            }
        });

        JButton buttonSave = factory.createJButtonNew("master/agc/jbutton[@id='save']");
        buttonSave.addActionListener((ActionEvent e) -> {
            if (agcPanel != null) {
                agcPanel.saveSettings();
            }
        });

        // Two-column rows (wrap 2): labels get a 180-wide column, sliders a 250-wide column that
        // fills and grows.
        final String pre = "[:180:]";
        final String post = "[:250:, fill, grow]";
        final String wrap = "wrap 2";

        JPanel panelCompressorSettings = new JPanel(new MyMigLayout("insets 0, " + wrap, pre + post, ""));
        panelCompressorSettings.setBorder(BorderFactory.createCompoundBorder(UMBorderFactory.createTitledBorder(factory.createMessageNew("master/agc/jlabel[@id='compressor']/label"), panelCompressorSettings), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        panelCompressorSettings.add(compressorAttackLabel);
        panelCompressorSettings.add(sliderCompressorAttack);
        panelCompressorSettings.add(compressorReleaseLabel);
        panelCompressorSettings.add(sliderCompressorRelease);
        panelCompressorSettings.add(compressorThresholdLabel);
        panelCompressorSettings.add(sliderCompressorThreshold);
        panelCompressorSettings.add(compressorMakeupLabel);
        panelCompressorSettings.add(sliderCompressorMakeup);

        JPanel panelNormalizerSettings = new JPanel(new MyMigLayout("insets 0, " + wrap, pre + post, ""));
        panelNormalizerSettings.setBorder(BorderFactory.createCompoundBorder(UMBorderFactory.createTitledBorder(factory.createMessageNew("master/agc/jlabel[@id='normalizer']/label"), panelNormalizerSettings), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        panelNormalizerSettings.add(normalizerFadeTimeLabel);
        panelNormalizerSettings.add(sliderNormalizerFadeTime);
        panelNormalizerSettings.add(normalizerThresholdLabel);
        panelNormalizerSettings.add(sliderNormalizerThreshold);
        panelNormalizerSettings.add(normalizerMaxAmpLabel);
        panelNormalizerSettings.add(sliderNormalizerMaxAmp);
        panelNormalizerSettings.add(gainLabel);
        panelNormalizerSettings.add(sliderGain);

        JPanel panelPreset = new JPanel(new MyMigLayout("ins 0", "[]", "[]"));
        panelPreset.add(comboBoxPreset, "");

        JPanel panelLoadSave = new JPanel(new MyMigLayout("ins 0", "[]", "[]"));
        panelLoadSave.add(buttonLoad, "");
        panelLoadSave.add(buttonSave, "");

        // Vertical flow stacks the preset row, the two groups and the buttons; the groups stretch
        // to full width, while the preset and button rows stay centered.
        setLayout(new MyMigLayout("flowy, gap 0", "[grow,fill]", "[]"));
        add(panelPreset, "grow 0, center");
        add(panelCompressorSettings, "");
        add(panelNormalizerSettings, "");
        add(panelLoadSave, "grow 0, center");
        // Fills every label's value text and pushes the defaults to the player before pack, so the
        // sizes account for the longer labels. agcPanel is still null here, so no knobs change.
        stateChanged(null);
        frame.pack();
        frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
    }

    /**
     * Overrides the component's show to open the dialog instead. Knob values are loaded first so
     * the preset match uses the current values.
     */
    @Override
    public void show() {
        loadFromPanel();
        updatePresetSelection();
        frame.setVisible(true);
    }

    /**
     * Copies the three values the panel also shows as knobs into the sliders. Each value change
     * fires stateChanged, which writes them back to the knobs and the player.
     */
    public final void loadFromPanel() {
        if (agcPanel != null) {
            if (agcPanel.knobCompressor != null) {
                sliderCompressorThreshold.setValue(agcPanel.knobCompressor.getValue());
            }
            if (agcPanel.knobNormalizerFadeTime != null) {
                sliderNormalizerFadeTime.setValue(agcPanel.knobNormalizerFadeTime.getValue());
            }
            if (agcPanel.knobTarget != null) {
                sliderGain.setValue(agcPanel.knobTarget.getValue());
            }
        }
    }

    /**
     * Builds a fresh setting from the sliders, reversing their scaling: e.g. a compressor
     * threshold slider at 20000 gives -20.0.
     */
    public final AGCSetting getSetting() {
        AGCSetting setting = new AGCSetting("User defined");
        // The name stays "User defined" when this localized label is missing or empty.
        String name = UMSwingFactory_HC.getInstance().createMessageNew("master/agc/popupmenu/jcheckboxmenuitem[@id='advanced']/label");
        if (name != null && name.length() > 0) {
            setting.name = name;
        }
        setting.compressorAttack = sliderCompressorAttack.getValue() / 1000f;
        setting.compressorRelease = sliderCompressorRelease.getValue() / 1000f;
        setting.compressorThreshold = -sliderCompressorThreshold.getValue() / 1000f;
        setting.compressorMakeup = sliderCompressorMakeup.getValue() / 1000f;
        setting.normalizerFadeTime = sliderNormalizerFadeTime.getValue();
        // Raises the stored root back to the tenth power and rounds to three decimals: slider 500
        // gives 0.5^10 ≈ 0.000977, rounded to 0.001.
        setting.normalizerThreshold = Math.round(1000 * (float) Math.pow(sliderNormalizerThreshold.getValue() / 1000f, 10)) / 1000f;
        setting.normalizerMaxAmp = sliderNormalizerMaxAmp.getValue() / 1000f;
        setting.gain = sliderGain.getValue() / 1000f;
        // Floor of 100 on the fade time, the slider's own minimum.
        setting.normalizerFadeTime = Math.max(100, setting.normalizerFadeTime);
        return setting;
    }

    /**
     * Keeps the combo box on the entry equal to the current setting and returns that setting for
     * stateChanged to reuse.
     */
    private AGCSetting updatePresetSelection() {
        AGCSetting setting = getSetting();
        // Adds the extra entry once, only while the box holds no more than the presets; its text
        // comes from the setting at that first call.
        if (comboBoxPreset.getItemCount() <= AGCSetting.PRESETS.length) {
            comboBoxPreset.addItem(setting.toString());
        }
        //select the matching preset, otherwise the last (user defined) entry
        int index;
        // The loop stops before the last entry, so when no preset matches, index ends on the final
        // user-defined entry.
        for (index = 0; index < comboBoxPreset.getItemCount() - 1; index++) {
            if (comboBoxPreset.getItemAt(index) instanceof AGCSetting && setting.equals((AGCSetting) comboBoxPreset.getItemAt(index))) {
                break;
            }
        }
        comboBoxPreset.setSelectedIndex(index);
        return setting;
    }

    /**
     * Null is ignored. Each slider takes the inverse of getSetting's conversion. The closing
     * stateChanged call runs even when no slider value changed, so the knobs and player are still
     * updated.
     */
    public final void setSetting(AGCSetting setting) {
        if (setting != null) {
            sliderCompressorAttack.setValue((int) (setting.compressorAttack * 1000));
            sliderCompressorRelease.setValue((int) (setting.compressorRelease * 1000));
            sliderCompressorThreshold.setValue((int) (-setting.compressorThreshold * 1000));
            sliderCompressorMakeup.setValue((int) (setting.compressorMakeup * 1000));
            sliderNormalizerFadeTime.setValue((int) setting.normalizerFadeTime);
            sliderNormalizerThreshold.setValue(Math.round(1000 * (float) Math.pow((double) setting.normalizerThreshold, 0.1)));
            sliderNormalizerMaxAmp.setValue((int) (setting.normalizerMaxAmp * 1000));
            sliderGain.setValue((int) (setting.gain * 1000));
            stateChanged(null);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Reads the setting from the sliders and, as a side effect, reselects the matching preset
        // entry.
        AGCSetting setting = updatePresetSelection();
        if (agcPanel != null) {
            if (agcPanel.knobCompressor != null) {
                // Knobs take the same scaled ints as the sliders, e.g. a threshold of -20.0
                // becomes 20000.
                agcPanel.knobCompressor.setValue((int) (-setting.compressorThreshold * 1000));
            }
            if (agcPanel.knobNormalizerFadeTime != null) {
                agcPanel.knobNormalizerFadeTime.setValue((int) setting.normalizerFadeTime);
            }
            if (agcPanel.knobTarget != null) {
                agcPanel.knobTarget.setValue((int) (setting.gain * 1000));
            }
        }
        // These are native player calls. A missing native library raises UnsatisfiedLinkError,
        // which is printed here so the label updates below still run.
        try {
            PlayerFmod4.setNormalizerCompressor(setting.compressorAttack, setting.compressorRelease, setting.compressorThreshold, setting.compressorMakeup);
            PlayerFmod4.setNormalizer(setting.normalizerFadeTime, setting.normalizerThreshold, setting.normalizerMaxAmp);
            PlayerFmod4.setNormalizerVolume(setting.gain);
        } catch (UnsatisfiedLinkError err) {
            err.printStackTrace();
        }
        //update labels
        for (JSlider slider : labels.keySet()) {
            JLabel label = labels.get(slider);
            String text = label.getText() + " (";
            String textEnd = ")";
            // Splits text like "Attack (12 ms)" into "Attack (" and " ms)" so the number between
            // them can be replaced. Text without brackets keeps the defaults, which append " ("
            // and ")".
            Matcher matcher = Pattern.compile("^([^(]*\\(+)[^\\s)]*(\\s*[^)]*\\)+)$").matcher(label.getText());
            if (matcher.matches()) {
                text = matcher.group(1);
                textEnd = matcher.group(2);
            }
            float value = slider.getValue() / 1000f;
            // Shows the negative threshold from the setting, not the positive slider value.
            if (slider == sliderCompressorThreshold) {
                value = setting.compressorThreshold;
            }
            // These three are factors shown in dB, and their closing text is replaced by a plain
            // ")".
            if (slider == sliderNormalizerThreshold || slider == sliderNormalizerMaxAmp || slider == sliderGain) {
                if (slider == sliderNormalizerThreshold) {
                    // Raises the tenth root back to the factor before conversion, without
                    // getSetting's rounding.
                    value = (float) Math.pow(value, 10);
                }
                label.setText(text + HC_UI.convertFactorToDB(value) + ")");
            } else if (Math.abs(value) > 2) {
                label.setText(text + Math.round(value) + textEnd);
            } else if (Math.abs(value) > 0.200000) {
                label.setText(text + (Math.round(10 * value) / 10f) + textEnd);
            } else {
                label.setText(text + (Math.round(100 * value) / 100f) + textEnd);
            }
        }
    }
}
