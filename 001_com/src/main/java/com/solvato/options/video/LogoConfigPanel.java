/*
 * Builds the logo options card: a show-logo checkbox, an image chooser for the logo file, sliders
 * for size, transparency and margin, and four segmented toggle buttons for corner alignment. Each
 * control's listener writes straight into the shared SystemPreferences singleton, so there is no
 * separate apply step. refresh reads the show flag and the chosen image back from the same
 * preferences. The constructor must run buildUi before refresh, because refresh dereferences
 * showLogoBox and logoChooser, which buildUi creates. Without licence level 4, the card shows a
 * locked message layer in place of the scroll pane that holds the controls.
 */
package com.solvato.options.video;

import com.bley.javax.swing.Swing_HC;
import com.solvato.gui.components.ImageChoice;
import com.solvato.gui.components.ImageChoiceListener;
import com.solvato.gui.components.ImageChooserPanel;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.model.licence.Player;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.glutils.UTextureFileFilter;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXLabel;

public class LogoConfigPanel extends CardPanel
{
	private final SystemPreferences prefs = SystemPreferences.getInstance();
	/**
	 * Computed once per panel instance and true for free, trial and demo editions. It decides
	 * whether the checkbox is disabled, whether the note label exists, and whether a chosen logo
	 * is reset after a delay.
	 */
	private final boolean proLocked = Player.isFreeVersion() || Player.isTrialVersion() || Player.isDemoVersion();

	private UMJCheckBox showLogoBox;

	private UMJToggleButton topLeftButton, topRightButton, bottomLeftButton, bottomRightButton;
	private ImageChooserPanel logoChooser;


	public LogoConfigPanel() {
		super();
		buildUi();
		refresh();
	}


	protected void buildUi()
	{
		setOpaque(false);


		// ---------------------------------------------------------------
		// SHOW LOGO
		// ---------------------------------------------------------------
		showLogoBox = new UMJCheckBox(VideoMixConfig.translate("logo/show"));
		// In restricted editions the user cannot toggle the checkbox; refresh still sets its state
		// from prefs.
		showLogoBox.setEnabled(!proLocked);
		showLogoBox.setFocusable(proLocked);
		showLogoBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				// Also fires on programmatic changes, so refresh's setSelected writes the value it
				// just read back into prefs.
				prefs.setShowLogo(showLogoBox.isSelected());
			}
		});

		// Stays null in full editions; the null check further down decides whether the note is
		// added at all.
		JXLabel note = null;
        if(proLocked) {
            // ---------------------------------------------------------------
            // NOTE
            // ---------------------------------------------------------------
            note = new JXLabel(VideoMixConfig.translate("logo/note"));
            note.setFocusable(false);
            note.setLineWrap(true);

            note.setFont(note.getFont().deriveFont(Font.PLAIN));
        }


		// ---------------------------------------------------------------
		// ALIGNMENT
		// ---------------------------------------------------------------
		ActionListener alignChanged = new ActionListener() {
			// Checks the buttons in order and stores the code of the first selected one; the final
			// else stores 4 for bottom-right. The same four codes preselect the buttons below, so
			// both mappings must change together.
			@Override public void actionPerformed(ActionEvent e) {
				if(topLeftButton.isSelected()) prefs.setLogoAlignment(8);
				else if(topRightButton.isSelected()) prefs.setLogoAlignment(2);
				else if(bottomLeftButton.isSelected()) prefs.setLogoAlignment(6);
				else prefs.setLogoAlignment(4);
			}
		};

		// Only the button whose code equals the stored alignment starts selected; if the stored
		// value matches none of the four, all start unselected until the user picks one.
		topLeftButton = new UMJToggleButton("", prefs.getLogoAlignment() == 8);
		topLeftButton.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-top-left.png")));
        // The first, middle, middle and last segment positions must follow the order in which the
        // buttons are added to alignPanel, so the strip draws as one piece.
        topLeftButton.putClientProperty( "JButton.buttonType", "segmentedRoundRect" );
        topLeftButton.putClientProperty( "JButton.segmentPosition", "first" );
        topLeftButton.addActionListener(alignChanged);

        topRightButton = new UMJToggleButton("", prefs.getLogoAlignment() == 2);
		topRightButton.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-top-right.png")));
        topRightButton.putClientProperty( "JButton.buttonType", "segmentedRoundRect" );
        topRightButton.putClientProperty( "JButton.segmentPosition", "middle" );
		topRightButton.addActionListener(alignChanged);

        bottomLeftButton = new UMJToggleButton("", prefs.getLogoAlignment() == 6);
		bottomLeftButton.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-bottom-left.png")));
        bottomLeftButton.putClientProperty( "JButton.buttonType", "segmentedRoundRect" );
        bottomLeftButton.putClientProperty( "JButton.segmentPosition", "middle" );
		bottomLeftButton.addActionListener(alignChanged);

        bottomRightButton = new UMJToggleButton("", prefs.getLogoAlignment() == 4);
		bottomRightButton.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-bottom-right.png")));
        bottomRightButton.putClientProperty( "JButton.buttonType", "segmentedRoundRect" );
        bottomRightButton.putClientProperty( "JButton.segmentPosition", "last" );
		bottomRightButton.addActionListener(alignChanged);

		// The group makes selection exclusive, so clicking one button deselects the previous one
		// before alignChanged reads the states.
		ButtonGroup group = new ButtonGroup();
		group.add(topLeftButton);
		group.add(topRightButton);
		group.add(bottomLeftButton);
		group.add(bottomRightButton);



		// SIZE
		// =========================================================================================
		final JSlider sizeSlider = new JSlider(0, 100);
		sizeSlider.setFocusable(true);
		sizeSlider.setOpaque(false);
		sizeSlider.setMajorTickSpacing(10);
		sizeSlider.setPaintTicks(true);
		sizeSlider.setPaintLabels(true);

		Hashtable<Integer, JLabel> sizeLabels = new Hashtable<Integer, JLabel>();
		sizeLabels.put(sizeSlider.getMinimum(), new JLabel(VideoMixConfig.translate("logo/small")));
		sizeLabels.put(sizeSlider.getMaximum(), new JLabel(VideoMixConfig.translate("logo/large")));
		sizeSlider.setLabelTable(sizeLabels);

		sizeSlider.addChangeListener(new ChangeListener() {
			@Override public void stateChanged(ChangeEvent e) {
				// Stores the position as a fraction of the maximum: 0 gives 0.0, 37 gives 0.37 and
				// 100 gives 1.0.
				prefs.setLogoSize((float)sizeSlider.getValue() / (float)sizeSlider.getMaximum());
			}
		});
		// Set after the listener is attached, so a rounded value that differs from the slider's
		// default of 50 is written back to prefs. Example: a stored size of 0.375 becomes
		// (int)(37.5 + 0.5) = 38, and the listener then stores 0.38.
		sizeSlider.setValue((int) (prefs.getLogoSize() * sizeSlider.getMaximum() + 0.5f));




		// TRANSPARENCY
		// =========================================================================================
		final JSlider transparencySlider = new JSlider(0, 100);
		transparencySlider.setFocusable(true);
		transparencySlider.setOpaque(false);
		transparencySlider.setMajorTickSpacing(10);
		transparencySlider.setPaintTicks(true);
		transparencySlider.setPaintLabels(true);

		Hashtable<Integer, JLabel> transparencyLabels = new Hashtable<Integer, JLabel>();
		transparencyLabels.put(transparencySlider.getMinimum(), new JLabel(VideoMixConfig.translate("logo/transparent")));
		transparencyLabels.put(transparencySlider.getMaximum(), new JLabel(VideoMixConfig.translate("logo/opaque")));
		transparencySlider.setLabelTable(transparencyLabels);

		transparencySlider.addChangeListener(new ChangeListener() {
			@Override public void stateChanged(ChangeEvent e) {
				// 0 is labelled transparent and 100 opaque, so the stored fraction rises with
				// opacity.
				prefs.setLogoTransparency((float)transparencySlider.getValue() / (float)transparencySlider.getMaximum());
			}
		});
		// Uses the same round-half-up conversion as the size slider; a stored 0.8 becomes position
		// 80.
		transparencySlider.setValue((int) (prefs.getLogoTransparency() * transparencySlider.getMaximum() + 0.5f));
		
		
		
		// With wrap 1 the size and transparency sliders sit one per row in a single titled panel.
		final JPanel sizePanel = new JPanel(new MyMigLayout("insets 0, wrap 1", "[fill, grow]", "[]"));
		sizePanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("logo/size"),sizePanel));
		sizePanel.setOpaque(false);
		sizePanel.add(sizeSlider);
		sizePanel.add(transparencySlider);
		
		
		// Margin
		final JSlider marginSlider = new JSlider(0, 100);
		marginSlider.setFocusable(true);
		marginSlider.setOpaque(false);
		marginSlider.setMajorTickSpacing(10);
		marginSlider.setPaintTicks(true);
		marginSlider.setPaintLabels(true);

		Hashtable<Integer, JLabel> marginLabels = new Hashtable<Integer, JLabel>();
		marginLabels.put(marginSlider.getMinimum(), new JLabel(VideoMixConfig.translate("logo/out")));
		marginLabels.put(marginSlider.getMaximum(), new JLabel(VideoMixConfig.translate("logo/in")));
		marginSlider.setLabelTable(marginLabels);

		marginSlider.addChangeListener(new ChangeListener() {
			@Override public void stateChanged(ChangeEvent e) {
				// 0 is labelled out and 100 in; the value is stored as a fraction like the other
				// sliders.
				prefs.setLogoMargin((float)marginSlider.getValue() / (float)marginSlider.getMaximum());
			}
		});
		marginSlider.setValue((int) (prefs.getLogoMargin() * marginSlider.getMaximum() + 0.5f));
		
		
		
		
		// =========================================================================================
		// UI
		// =========================================================================================
		final JPanel alignPanel = new JPanel( new MyMigLayout("insets 0, gap 0",
                "[fill,grow][fill,grow][fill,grow][fill,grow]",
                "[]" ) );

		alignPanel.setBorder( UMBorderFactory.createTitledBorder( VideoMixConfig.translate( "logo/align" ), alignPanel ) );
		alignPanel.setOpaque( false );

		alignPanel.add( topLeftButton, "" );
		alignPanel.add( topRightButton, "" );
		alignPanel.add( bottomLeftButton, "" );
		alignPanel.add( bottomRightButton, "" );
		// Starts a new row and spans all four button columns, so the margin slider sits under the
		// whole alignment strip.
		alignPanel.add( marginSlider, "grow, span 4,newline" );

		final JPanel jp = new JPanel();
		this.setLayout( new MyMigLayout( "insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]") );
		jp.setLayout( new MyMigLayout( "fillx, insets 0 0 0 0, wrap 1",
				"[fill,grow][fill,grow]",
				"[][fill,grow][fill,grow][]"
		));

		// ---------------------------------------------------------------
		// SHOW LOGO
		// ---------------------------------------------------------------
		jp.add(showLogoBox, "grow 0, cell 0 0");

		logoChooser = new ImageChooserPanel();
		logoChooser.setFileChooserGenerator(new ImageChooserPanel.FileChooserGenerator() {
			@Override public JNativeFileChooser getFileChooser() {
				// A new chooser is built on each request. It opens at the currently stored logo
				// file, and UTextureFileFilter limits which files it offers.
				JNativeFileChooser fileChooser = new JNativeFileChooser(Swing_HC.getTopFrame(),
						FileUtils.toFile(prefs.getLogoFile()),
						false,
						false
				);
                fileChooser.setDialogTitle("");
            fileChooser.setFileFilter( UTextureFileFilter.filter );
				return fileChooser;
			}
		});

		logoChooser.addImageChoiceListener(new ImageChoiceListener() {
			@Override public void imageChoosen(ImageChoice imageChoice) {
				// The choice is stored at once in every edition.
				prefs.setLogoFile(FileUtils.toFile(imageChoice.imagePath));
				if(proLocked) {
					// In restricted editions a one-shot 2000 ms Swing timer then clears the stored
					// logo file and calls refresh, which shows the default logo again. The timer
					// fires on the event dispatch thread, the same thread as the rest of this UI
					// code.
					Timer t = new Timer( 2000, new ActionListener() {
						@Override
						public void actionPerformed( ActionEvent e ) {
							prefs.setLogoFile(null);
							refresh();
						}
					});
					t.setRepeats( false );
					t.start();
				}
			}
		});
		// The chooser fills column 0 across rows 1 and 2, beside the size and alignment panels in
		// column 1.
		jp.add(logoChooser, "cell 0 1, spany 2, gaptop 24, gapbottom 8");
        if(note != null) {
            // wmin 0 and w 0 let the wrapping note shrink with its container instead of demanding
            // the width of its text on one line.
            add(note, "wmin 0, w 0, cell 0 3");
        }

		jp.add(sizePanel, "cell 1 1");
		jp.add(alignPanel, "cell 1 2");

        int verticalPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
        int horizontalPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
		// Below licence level 4 the layout is reset to a single growing cell for the locked
		// message layer; jp and its controls are built but not added.
		if( !Player.hasLicenseLevel( 4 ) ) {
            JPanel onlyProPanel = new JPanel();
            this.setLayout( new MyMigLayout( "ins 0", "[grow,fill]", "[grow,fill]" ) );

            ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(onlyProPanel);
            add(message.getLayer(), "grow");
        }
		else
		    add(new JScrollPane(jp, verticalPolicy, horizontalPolicy));
	}


	public void onDeactivate() { }


	/**
	 * Reloads only the checkbox and the chooser from prefs. The sliders and alignment buttons are
	 * set only in buildUi, so refresh does not update them.
	 */
	public void refresh()
	{
		showLogoBox.setSelected(prefs.isShowLogo());
        // Restricted editions always show the default logo
        logoChooser.setChoice(new ImageChoice(null, null, 1.0, proLocked ? prefs.getDefaultLogoFile() : prefs.getLogoFile()));
	}
	
}
