/*
 * Builds the slideshow options card: a show checkbox and picture folder chooser, the length of
 * each slide in seconds with a random-order checkbox, and the transition effect with its duration
 * in milliseconds. Each control's listener writes straight into the SystemPreferences singleton.
 * refresh copies the checkbox states, the folder and the effect back from it. The constructor must
 * run buildUi before refresh, because refresh dereferences the fields that buildUi creates.
 * Without licence level 4 the card shows only a locked message layer.
 */
package com.solvato.options.video;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.model.licence.Player;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoTransitionEnum;

import java.awt.Color;
import java.awt.Font;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXLabel;

public class SlideshowConfigPanel extends CardPanel
{
	private final SystemPreferences prefs = SystemPreferences.getInstance();

	// Components
	private UMJCheckBox showBox;

	private UMJCheckBox randomBox;

	private UMJComboBox transitionCombo;
	private UMJTextField directoryField;

	public SlideshowConfigPanel()
	{
		super();
		buildUi();
		refresh();
	}

	
	
	protected void buildUi()
	{
		setOpaque(false);



		// =========================================================================================
		// DIRECTORY
		// =========================================================================================
		showBox = new UMJCheckBox(VideoMixConfig.translate("slideshow/show"));
		// Also fires when refresh calls setSelected, which writes the loaded value back unchanged.
		showBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				prefs.setShowSlideshow(showBox.isSelected());
			}
		});
		
		
		// Filled by showDirectory; the folder preference is set only through the browse button.
		directoryField = new UMJTextField();

		final UMJButton browseButton = new UMJButton(VideoMixConfig.translate("slideshow/dir"));
		browseButton.setFocusable(true);
		browseButton.addActionListener(new ActionListener()
		{
			@Override public void actionPerformed(ActionEvent e)
			{
				File directory = prefs.getSlideshowDirectory();
				// Shows the stored folder before the chooser opens; showDirectory calls
				// getAbsolutePath, so this needs a non-null directory.
				showDirectory(directory);

				// Choose directory
				JNativeDirectoryChooser directoryChooser = new JNativeDirectoryChooser(Swing_HC.getTopFrame(),
						0,
						browseButton.getText(),
						directory,
						false
				);
				directoryChooser.setDialogTitle(browseButton.getText());

				// A null result leaves both the preference and the field unchanged.
				directory = directoryChooser.getDirectory();
				if(directory != null)
				{
					prefs.setSlideshowDirectory(directory);
					showDirectory(directory);
				}
			}
		});

		JPanel directoryPanel = new JPanel(new MyMigLayout("fillx, insets 0", "[][fill, grow][]", "[]"));
		directoryPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("slideshow/message[@id='picture_folder']"),directoryPanel));
		directoryPanel.setOpaque(false);

		directoryPanel.add(showBox, "spanx 3");

		directoryPanel.add(new UMJLabel(VideoMixConfig.translate("slideshow/message[@id='picture_folder']")), "newline");
		directoryPanel.add(directoryField, "grow");
		directoryPanel.add(browseButton);

		JXLabel note = new JXLabel(VideoMixConfig.translate("slideshow/note"));
		note.setFocusable(false);
		note.setLineWrap(true);

		note.setForeground(new Color(7829367));
		note.setFont(note.getFont().deriveFont(Font.PLAIN, 12));



		// =========================================================================================
		// TIME
		// =========================================================================================
		randomBox = new UMJCheckBox(VideoMixConfig.translate("slideshow/random"));
		randomBox.setFocusable(true);
		randomBox.setOpaque(false);
		randomBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				prefs.setSlideshowRandom(randomBox.isSelected());
			}
		});

		// The stored delay is in milliseconds and the spinner shows whole seconds, so integer
		// division truncates: 2500 ms shows as 2. SpinnerNumberModel throws
		// IllegalArgumentException when the initial value is outside 1..999, so the stored delay
		// must lie between 1000 and 999999 ms.
		final SpinnerNumberModel delayModel = new SpinnerNumberModel(
				prefs.getSlideshowDelay() / 1000, //initial value
				1, // min
				999, // max
				1 // step
		);
		delayModel.addChangeListener(new ChangeListener() {
			@Override public void stateChanged(ChangeEvent e)
			{
				// Converts back to milliseconds, so after any spinner change the stored delay is a
				// whole number of seconds; for example, 2 becomes 2000.
				prefs.setSlideshowDelay(delayModel.getNumber().intValue() * 1000);
			}
		});

		final JSpinner delaySpinner = new JSpinner(delayModel);
		delaySpinner.setFocusable(true);
		delaySpinner.add(new TextField());


		JPanel delayPanel = new JPanel(new MyMigLayout("fillx, insets 0, wrap 2", "[grow 0][grow]", "[]"));
		delayPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("slideshow/length"),delayPanel));
		delayPanel.setOpaque(false);
		delayPanel.add(delaySpinner);
		delayPanel.add(new JLabel(VideoMixConfig.translate("slideshow/seconds")));
		delayPanel.add(randomBox, "span 2");

		// =========================================================================================
		// TRANSITIONS
		// =========================================================================================
		transitionCombo = new UMJComboBox(VideoTransitionEnum.values());
		transitionCombo.setFocusable(true);
		transitionCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				Object selectedItem = transitionCombo.getSelectedItem();
				// The instanceof test skips a null selection. Item events fire for both the
				// deselected and the selected entry, but both read the current selection, so the
				// same transition is stored twice.
				if(selectedItem instanceof VideoTransitionEnum) prefs.setSlideshowTransition((VideoTransitionEnum) transitionCombo.getSelectedItem());
			}
		});

		// The value is used in milliseconds as stored, and the initial value must lie within
		// 1..5000 or the model constructor throws. With step 100 and minimum 1, stepping up from 1
		// gives 101, then 201.
		final SpinnerNumberModel transitionDelayModel = new SpinnerNumberModel(
				prefs.getSlideshowTranstionDelay(), //initial value
				1, // min
				5000, // max
				100 // step
		);
		transitionDelayModel.addChangeListener(new ChangeListener() {
			@Override public void stateChanged(ChangeEvent e)
			{
				prefs.setSlideshowTranstionDelay(transitionDelayModel.getNumber().intValue());
			}
		});

		final JSpinner transtionDelaySpinner = new JSpinner(transitionDelayModel);
		transtionDelaySpinner.setFocusable(true);
		transtionDelaySpinner.add(new TextField());


		JPanel transitionPanel = new JPanel(new MyMigLayout("fillx, insets 0", "[right][fill, grow]", "[]"));
		transitionPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("transition/title"),transitionPanel));
		transitionPanel.setOpaque(false);
		transitionPanel.add(new JLabel(VideoMixConfig.translate("slideshow/effect")));
		transitionPanel.add(transitionCombo, "wrap");
		transitionPanel.add(new JLabel(VideoMixConfig.translate("slideshow/milliseconds")));
		transitionPanel.add(transtionDelaySpinner);




		// =========================================================================================
		// Layout
		// =========================================================================================
		setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow,50][fill,grow,50]", "[]-4![][]"));
		// Below licence level 4 the layout is replaced by one growing cell that holds the locked
		// message, and none of the built panels are added.
		if(!Player.hasLicenseLevel(4)) {
			JPanel jp = new JPanel();
			this.setLayout( new MyMigLayout( "ins 0", "[grow,fill]", "[grow,fill]" ) );
			ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(jp);
			this.add(message.getLayer(), "grow");
		} else {

			add(directoryPanel, "grow, spanx 2");
			// spanx 2 with wmin 0 lets the wrapping note take the full width and still shrink with
			// the card.
			add(note, "gapleft 10, wmin 0,spanx 2, newline");
			add(delayPanel, "newline, grow");
			add(transitionPanel, "grow");
		}



	}

	/**
	 * Requires a non-null directory; refresh passes whatever prefs returns.
	 */
	private void showDirectory(File directory)
	{
		directoryField.setText(directory.getAbsolutePath());
	}



	public void refresh()
	{
		showDirectory(prefs.getSlideshowDirectory());
		showBox.setSelected(prefs.isShowSlideshow());
		randomBox.setSelected(prefs.isSlideshowRandom());
		// If this changes the selection, the combo's item listener stores the transition again.
		transitionCombo.setSelectedItem(prefs.getSlideshowTransition());
	}

	public void onDeactivate() { }
}
