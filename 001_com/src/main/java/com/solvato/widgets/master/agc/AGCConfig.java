/*
 * Edits the automatic gain control parameters with eight sliders, grouped into compressor and
 * normalizer sections, and pushes each change to the native Player and to the knobs of the bound
 * AGCPanel. A single shared instance is used, and getInstanceFor rebinds it to whichever panel
 * asked last. Slider integers map to setting values through SCALE, a sign flip for the compressor
 * threshold and a tenth-power curve for the normalizer threshold. buildSetting and applySetting
 * are the two directions of that mapping. Each slider change runs stateChanged, which rebuilds the
 * setting, selects the matching preset, updates the Player and knobs, and rewrites the value shown
 * in each label.
 */
package com.solvato.widgets.master.agc;

import com.bley.javax.swing.JSliderXInt;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.util.HC_UI;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class AGCConfig extends JPanel implements ChangeListener {
	/**
	 * Divisor between slider integers and setting values, so a slider at 1500 means 1.5.
	 */
	protected static final float SCALE = 1000;

	/**
	 * Created lazily by getInstanceFor and then reused for every panel; it is never reset.
	 */
	private static AGCConfig instance;

	private AGCPanel panel;
	private UMJDialog dialog;

	private UMJComboBox presetCombo;

	/**
	 * Links each slider to the label whose text stateChanged rewrites with that slider's current
	 * value; filled in buildUI.
	 */
	private HashMap<JSlider, JLabel> sliderLabels = new HashMap<JSlider,JLabel> ();
	private JSliderXInt compressorAttackSlider;
	private JSliderXInt compressorReleaseSlider;
	private JSliderXInt compressorThresholdSlider;
	private JSliderXInt compressorMakeupSlider;
	private JSliderXInt normalizerFadeTimeSlider;
	private JSliderXInt normalizerThresholdSlider;
	private JSliderXInt normalizerMaxAmpSlider;
	private JSliderXInt gainSlider;


	/**
	 * Creates the shared dialog on the first call, then points it at agcPanel and replaces any
	 * previously bound panel. Null is accepted, as main shows.
	 */
	public static synchronized AGCConfig getInstanceFor(AGCPanel agcPanel) {
		if(instance == null) {
			instance = new AGCConfig();
		}
		instance.panel = agcPanel;
		return instance;
	}
	
	public AGCConfig() {
		Frame parent = Swing_HC.getTopFrame();		
		// The dialog's ok and cancel hooks do nothing, so slider changes take effect at once
		// through stateChanged rather than on confirmation.
		dialog = new UMJDialog(parent, "AGC") {
			@Override
			public void cancel() {}
			@Override
			public void ok() {}
		};

		//Create and set up the window.
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		dialog.add(this);

		buildUI();

		// Pushes the initial slider values to the Player and fills the labels. panel is still null
		// at this point because getInstanceFor binds it only after construction, so no knob is
		// touched.
		stateChanged(null);

		//Display the window.
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
	}


	@Override
	public void show() {
		// Pulls the knob positions into the sliders first so the dialog opens on the panel's
		// current values, then marks the preset they form.
		syncFromPanel();
		selectMatchingPreset();
		
		dialog.setVisible(true);
	}


	/**
	 * Copies threshold, fade time and gain from the panel's knobs into their sliders, and each
	 * slider whose value changes fires stateChanged. Null knobs are skipped, and the other five
	 * sliders keep their own values.
	 */
	public void syncFromPanel() {
		if(panel != null) {
			if(panel.compressorKnob != null) {
				compressorThresholdSlider.setValue(panel.compressorKnob.getValue());
			}
			if(panel.delayKnob != null) {
				normalizerFadeTimeSlider.setValue(panel.delayKnob.getValue());
			}
			if(panel.targetKnob != null) {
				gainSlider.setValue(panel.targetKnob.getValue());
			}
		}
	}


	/**
	 * Reads all eight sliders into a new setting. It is named after the translated advanced menu
	 * label, or "User defined" when that text is null or empty.
	 */
	public AGCSetting buildSetting() {
		AGCSetting setting = new AGCSetting("User defined");

		String advTxt = UMSwingFactory_HC.getInstance().createMessageNew("master/agc/popupmenu/jcheckboxmenuitem[@id='"+AGCConfigMenu.ADVANCED_ID+"']/label");
		if(advTxt != null && advTxt.length()>0){
			setting.setName(advTxt); // translated
		}

		// Attack and release are divided by SCALE, so the 0..200000 attack range becomes 0..200
		// and the 0..1000000 release range becomes 0..1000.
		setting.compressorAttack = compressorAttackSlider.getValue() / SCALE;
		setting.compressorRelease = compressorReleaseSlider.getValue() / SCALE;

		// invert threshold, so it is similar to the knob's value
		setting.compressorThreshold = -compressorThresholdSlider.getValue() / SCALE; 
		
		setting.compressorMakeup = compressorMakeupSlider.getValue() / SCALE;

		// Fade time is taken unscaled. The normalizer threshold below maps slider v to (v/1000)^10
		// rounded to three decimals: 800 gives 0.8^10 = 0.10737, stored as 0.107; 0 gives 0 and
		// 1000 gives 1.
		setting.normalizerFadeTime = normalizerFadeTimeSlider.getValue();

		// convert from 0..1000 value
		// to log. scale 0..1
		setting.normalizerThreshold = Math.round(((float)Math.pow(normalizerThresholdSlider.getValue()/SCALE, 10))*SCALE)/SCALE;  // round!

		// Max amp 1000..100000 becomes 1..100, and gain 0..2000 becomes a factor of 0..2.
		setting.normalizerMaxAmp = normalizerMaxAmpSlider.getValue() / SCALE;

		setting.gain = gainSlider.getValue() / SCALE;

		// fade time is at least 100
		setting.normalizerFadeTime = Math.max(100, setting.normalizerFadeTime);

		return setting;
	}
	
	
	/**
	 * Builds the current setting and selects the combo entry equal to it, falling back to the last
	 * entry. The first call appends that fallback as a plain string holding the setting's name,
	 * which is why the count is checked against PRESETS.length and why only AGCSetting items can
	 * match.
	 */
	private AGCSetting selectMatchingPreset() {
		AGCSetting setting = buildSetting();
		// add new item to combo box if there isn't
		if(presetCombo.getItemCount() <= AGCSetting.PRESETS.length) {
			presetCombo.addItem(setting.toString());
		}

		// find it
		int i;
		// Stops one short of the end, so when no preset matches, i finishes at the index of the
		// appended string.
		for(i=0; i < presetCombo.getItemCount()-1; i++) {  // the last (user-defined) item is the fallback
			if(presetCombo.getItemAt(i) instanceof AGCSetting && setting.equals((AGCSetting)presetCombo.getItemAt(i)))  break;	
		}

		// do the selection
		presetCombo.setSelectedIndex(i);
		
		// Returned so stateChanged can reuse this snapshot instead of reading the sliders again.
		return setting;
	}


	/**
	 * Inverse of buildSetting: writes each value back into its slider, then calls stateChanged so
	 * the Player, knobs and labels update even when no slider value changed. A null setting is
	 * ignored.
	 */
	public void applySetting(AGCSetting setting) {
		if(setting==null) return;

		// The int casts truncate, so an attack of 0.0125 becomes slider 12 and reads back as
		// 0.012.
		compressorAttackSlider.setValue((int)(setting.compressorAttack * SCALE));
		compressorReleaseSlider.setValue((int)(setting.compressorRelease * SCALE));

		// invert threshold, so it is similar to the knob's value
		compressorThresholdSlider.setValue((int)(-setting.compressorThreshold * SCALE));

		compressorMakeupSlider.setValue((int)(setting.compressorMakeup * SCALE));

		// Fade time goes in unscaled. The normalizer threshold then takes the tenth root: 0.107
		// gives 1000 * 0.107^0.1 ≈ 799.7, rounded to 800, which recovers the position buildSetting
		// read.
		normalizerFadeTimeSlider.setValue((int)setting.normalizerFadeTime);

		// convert to 0..1000 value    
		// from log. scale 0..1
		normalizerThresholdSlider.setValue(Math.round(SCALE * (float)Math.pow(setting.normalizerThreshold, 0.1)));

		normalizerMaxAmpSlider.setValue((int) (setting.normalizerMaxAmp * SCALE));

		gainSlider.setValue((int)(setting.gain * SCALE));

		stateChanged(null);
	}

	
	/**
	 * Creates the preset combo, the eight labelled sliders with their ranges and ticks, and the
	 * load and save buttons, then stacks them in one column. Every slider reports to this
	 * instance's stateChanged.
	 */
	private void buildUI() {
	  SwingFactory_HC hc = SwingFactory_HC.getInstance();

		presetCombo = new UMJComboBox(AGCSetting.PRESETS);
		// Only AGCSetting items are applied, so picking the appended user-defined string leaves
		// the sliders unchanged.
		presetCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (presetCombo.getSelectedItem() instanceof AGCSetting) {
					AGCSetting preset = (AGCSetting) presetCombo.getSelectedItem();
					applySetting(preset);
				}
			}
		});

		JLabel labelCompressorAttack = hc.createJLabel("master/agc/jlabel[@id='compressorAttack']");
		// Start positions come from AGCSetting.DEFAULT scaled by SCALE, or from a knob's
		// DEFAULT_POSITION. Minor ticks are a tenth of the major spacing on each slider.
		compressorAttackSlider = new JSliderXInt(0, 200000, (int) (AGCSetting.DEFAULT.compressorAttack * SCALE));
		compressorAttackSlider.setMajorTickSpacing(10000);
		compressorAttackSlider.setMinorTickSpacing(compressorAttackSlider.getMajorTickSpacing()/10);
		compressorAttackSlider.setToolTipText(labelCompressorAttack.getToolTipText());
		compressorAttackSlider.addChangeListener(this);
		sliderLabels.put(compressorAttackSlider, labelCompressorAttack);

		JLabel labelCompressorRelease = hc.createJLabel("master/agc/jlabel[@id='compressorRelease']");
		compressorReleaseSlider = new JSliderXInt(0, 1000000, (int) (AGCSetting.DEFAULT.compressorRelease * SCALE));
		compressorReleaseSlider.setMajorTickSpacing(10000);
		compressorReleaseSlider.setMinorTickSpacing(compressorReleaseSlider.getMajorTickSpacing()/10);
		compressorReleaseSlider.setToolTipText(labelCompressorRelease.getToolTipText());
		compressorReleaseSlider.addChangeListener(this);
		sliderLabels.put(compressorReleaseSlider, labelCompressorRelease);

		JLabel labelCompressorThreshold = hc.createJLabel("master/agc/jlabel[@id='compressorThreshold']");
		// The 0..60000 range reads as a threshold of 0 to -60 after buildSetting's sign flip.
		compressorThresholdSlider = new JSliderXInt(0, 60000, PotiAGCCompressor.DEFAULT_POSITION);
		compressorThresholdSlider.setMajorTickSpacing(1000);
		compressorThresholdSlider.setMinorTickSpacing(compressorThresholdSlider.getMajorTickSpacing()/10);
		compressorThresholdSlider.setToolTipText(labelCompressorThreshold.getToolTipText());
		compressorThresholdSlider.addChangeListener(this);
		sliderLabels.put(compressorThresholdSlider, labelCompressorThreshold);

		JLabel labelCompressorMakeup = hc.createJLabel("master/agc/jlabel[@id='compressorMakeup']");
		compressorMakeupSlider = new JSliderXInt(0, 60000, (int) (AGCSetting.DEFAULT.compressorMakeup * SCALE));
		compressorMakeupSlider.setMajorTickSpacing(1000);
		compressorMakeupSlider.setMinorTickSpacing(compressorMakeupSlider.getMajorTickSpacing()/10);
		compressorMakeupSlider.setToolTipText(labelCompressorMakeup.getToolTipText());
		compressorMakeupSlider.addChangeListener(this);
		sliderLabels.put(compressorMakeupSlider, labelCompressorMakeup);

		JLabel labelNormalizerFadeTime = hc.createJLabel("master/agc/jlabel[@id='normalizerFadeTime']");
		// The minimum of 100 matches the lower bound that buildSetting enforces on fade time.
		normalizerFadeTimeSlider = new JSliderXInt(100, 20000, PotiAGCDelay.DEFAULT_POSITION);
		normalizerFadeTimeSlider.setMajorTickSpacing(1000);
		normalizerFadeTimeSlider.setMinorTickSpacing(normalizerFadeTimeSlider.getMajorTickSpacing()/10);
		normalizerFadeTimeSlider.setToolTipText(labelNormalizerFadeTime.getToolTipText());
		normalizerFadeTimeSlider.addChangeListener(this);
		sliderLabels.put(normalizerFadeTimeSlider, labelNormalizerFadeTime);

		JLabel labelNormalizerThreshold = hc.createJLabel("master/agc/jlabel[@id='normalizerThreshold']");
		// Starts at the tenth root of the default threshold, so buildSetting reproduces that
		// default.
		normalizerThresholdSlider = new JSliderXInt(0, 1000, Math.round(SCALE * (float)Math.pow(AGCSetting.DEFAULT.normalizerThreshold, 0.1)));
		normalizerThresholdSlider.setMajorTickSpacing(100);
		normalizerThresholdSlider.setMinorTickSpacing(normalizerThresholdSlider.getMajorTickSpacing()/10);
		normalizerThresholdSlider.setToolTipText(labelNormalizerThreshold.getToolTipText());
		normalizerThresholdSlider.addChangeListener(this);
		sliderLabels.put(normalizerThresholdSlider, labelNormalizerThreshold);

		JLabel labelNormalizerMaxAmp = hc.createJLabel("master/agc/jlabel[@id='normalizerMaxAmp']");
		normalizerMaxAmpSlider = new JSliderXInt(1000, 100000, (int) (AGCSetting.DEFAULT.normalizerMaxAmp * SCALE));
		normalizerMaxAmpSlider.setMajorTickSpacing(10000);
		normalizerMaxAmpSlider.setMinorTickSpacing(normalizerMaxAmpSlider.getMajorTickSpacing()/10);
		normalizerMaxAmpSlider.setToolTipText(labelNormalizerMaxAmp.getToolTipText());
		normalizerMaxAmpSlider.addChangeListener(this);
		sliderLabels.put(normalizerMaxAmpSlider, labelNormalizerMaxAmp);

		JLabel labelGain = hc.createJLabel("master/agc/jlabel[@id='gain']");
		gainSlider = new JSliderXInt(0, 2000, PotiAGCTarget.DEFAULT_POSITION);
		gainSlider.setMajorTickSpacing(100);
		gainSlider.setMinorTickSpacing(gainSlider.getMajorTickSpacing()/10);
		gainSlider.setToolTipText(labelGain.getToolTipText());
		gainSlider.addChangeListener(this);
		sliderLabels.put(gainSlider, labelGain);

		
		final JButton buttonLoad =  hc.createJButtonNew("master/agc/jbutton[@id='load']");
		buttonLoad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Load and save need a bound panel; without one, as under main, these buttons do
				// nothing.
				if(panel != null) {
					panel.loadSettings();
				}
			}
		});

		final JButton buttonSave = hc.createJButtonNew("master/agc/jbutton[@id='save']");
		buttonSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(panel != null) {
					panel.saveSettings();
				}
			}
		});

		// Two columns, label then slider; "wrap 2" starts a new row after each pair.
		JPanel panelCompressor = new JPanel(new MyMigLayout("insets 0, wrap 2","[:180:][:250:, fill, grow]",""));
    panelCompressor.setBorder(BorderFactory.createCompoundBorder(
    		UMBorderFactory.createTitledBorder(hc.createMessageNew("master/agc/jlabel[@id='compressor']/label"), panelCompressor),
        BorderFactory.createEmptyBorder(5,5,5,5)));

		panelCompressor.add(labelCompressorAttack);
		panelCompressor.add(compressorAttackSlider);

		panelCompressor.add(labelCompressorRelease);
		panelCompressor.add(compressorReleaseSlider);

		panelCompressor.add(labelCompressorThreshold);
		panelCompressor.add(compressorThresholdSlider);

		panelCompressor.add(labelCompressorMakeup);
		panelCompressor.add(compressorMakeupSlider);


		JPanel panelNormalizer = new JPanel(new MyMigLayout("insets 0, wrap 2","[:180:][:250:, fill, grow]",""));
    panelNormalizer.setBorder(BorderFactory.createCompoundBorder(
    		UMBorderFactory.createTitledBorder(hc.createMessageNew("master/agc/jlabel[@id='normalizer']/label"), panelNormalizer), 
    		BorderFactory.createEmptyBorder(5,5,5,5)));

		panelNormalizer.add(labelNormalizerFadeTime);
		panelNormalizer.add(normalizerFadeTimeSlider);

		panelNormalizer.add(labelNormalizerThreshold);
		panelNormalizer.add(normalizerThresholdSlider);

		panelNormalizer.add(labelNormalizerMaxAmp);
		panelNormalizer.add(normalizerMaxAmpSlider);

		panelNormalizer.add(labelGain);
		panelNormalizer.add(gainSlider);

		JPanel pPresets = new JPanel(new MyMigLayout("ins 0", "[]", "[]"));
		pPresets.add(presetCombo, "");
		
		JPanel pButtons = new JPanel(new MyMigLayout("ins 0", "[]", "[]"));
		pButtons.add(buttonLoad, "");
		pButtons.add(buttonSave, "");
		
		// flowy stacks presets, compressor, normalizer and buttons vertically; the preset and
		// button rows keep their natural size and are centered.
		setLayout(new MyMigLayout("flowy, gap 0", "[grow,fill]","[]"));
		add(pPresets,"grow 0, center");
		add(panelCompressor, "");
		add(panelNormalizer, "");
		add(pButtons, "grow 0, center");
	}

	
	/**
	 * Runs on each slider change, and with a null event after construction and applySetting. The
	 * setting is built once and then mirrored to the knobs, the Player and the labels, in that
	 * order.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		final AGCSetting setting = selectMatchingPreset();
		if(panel != null) {
			if(panel.compressorKnob != null) {
				// Knobs get the inverse of buildSetting's scaling, so a threshold of -12.5 sets
				// the compressor knob to 12500.
				panel.compressorKnob.setValue((int)(-setting.compressorThreshold * SCALE));
			}
			if(panel.delayKnob != null) {
				panel.delayKnob.setValue((int)setting.normalizerFadeTime);
			}
			if(panel.targetKnob != null) {
				panel.targetKnob.setValue((int)(setting.gain * SCALE));
			}
		}

		// The link error is only printed, and the label refresh below still runs.
		try {
			Player.setCompressor(setting.compressorAttack, setting.compressorRelease, setting.compressorThreshold, setting.compressorMakeup);
			Player.setNormalizer(setting.normalizerFadeTime, setting.normalizerThreshold, setting.normalizerMaxAmp);
			Player.setGain(setting.gain);
		}
		catch(UnsatisfiedLinkError ex) {
			// native audio library not available
			ex.printStackTrace();
		}

		// update values displayed next to labels
		for(JSlider slider : sliderLabels.keySet()) {
			JLabel label = sliderLabels.get(slider);
			String part1 = label.getText();
			String part2 = "";
			String part3 = ")";
			// Splits "Attack (12 ms)" into part1 "Attack (" and part3 " ms)" and drops the old
			// value "12". A label without parentheses, such as "Attack", fails the match and gets
			// " (" and ")" put around the value, so later calls find the bracketed form.
			Matcher m = Pattern.compile("^([^(]*\\(+)[^\\s)]*(\\s*[^)]*\\)+)$").matcher(label.getText());
			if(m.matches()) {
				part1 = m.group(1);
				part3 = m.group(2);
			}
			else {
				part2 = " (";
			}

			// Linear reading of the slider, so 1500 becomes 1.5.
			float value = slider.getValue()/SCALE;

			// replace value from slider with real possibly non-linear value in setting object
			if(slider == compressorThresholdSlider)  value = setting.compressorThreshold;			

			// These three are shown in decibels through HC_UI.convertFactorToDB, and this branch
			// ends with a bare ")" instead of part3. The normalizer threshold is first raised to
			// the tenth power, as in buildSetting.
			if(slider == normalizerThresholdSlider || slider == normalizerMaxAmpSlider || slider == gainSlider) {
				if(slider == normalizerThresholdSlider)  value = (float)Math.pow(value,10.0); // log10 scale
				label.setText(part1 + part2 + HC_UI.convertFactorToDB(value) + ")");
			}
			else {
				// Precision shrinks as magnitude grows: 12.6 shows as 13, 1.234 as 1.2 and 0.157
				// as 0.16.
				if(Math.abs(value)>2) {
					label.setText(part1 + part2 + Math.round(value) + part3);
				}
				else if(Math.abs(value)>0.2) {
					label.setText(part1 + part2 + (Math.round(value*10)/10f) + part3);
				}
				else {
					label.setText(part1 + part2 + (Math.round(value*100)/100f) + part3);
				}
			}
		}
	}


	/**
	 * Shows the dialog without an AGC panel.
	 */
	public static void main(String[] args) {
		// Sets up the look and feel before the dialog's components are created.
		UMUIManager.getInstance().initLookAndFeel();
		
		AGCConfig.getInstanceFor((AGCPanel)null).show();
	}
}
