/*
 * Builds the logo settings card: a show checkbox, an image chooser, size and transparency sliders,
 * four segmented alignment toggles and a margin slider. Each control is loaded from the shared
 * SystemPreferences singleton and writes back to it on change. The sliders map their 0..100
 * positions to fractions 0.0 to 1.0 for the preferences. The locked flag is fixed when the panel
 * is created; it disables the checkbox, adds a hint label and resets any chosen image back to the
 * default logo two seconds later. refresh must run after initComponents, because it uses the
 * checkbox and image chooser built there.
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
import com.solvato.model.playback.NativeAudioPlayer;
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

/**
 * Config panel for the logo shown on the video mix.
 */
public class LogoConfigPanel extends CardPanel
{
	/** Preferences instance. */
	private final SystemPreferences	preferences = SystemPreferences.getInstance();
	/** Whether the logo settings are locked. */
	private final boolean locked = NativeAudioPlayer.isLicenseType4() || NativeAudioPlayer.isProDemoLicense() || NativeAudioPlayer.isPrivateCloudDemo();
	/** Checkbox to enable/disable logo. */
	private UMJCheckBox showCheckBox;
	/** Top Left Button. */
	private UMJToggleButton topLeftButton;
	/** Top Right Button. */
	private UMJToggleButton topRightButton;
	/** Bottom Left Button. */
	private UMJToggleButton bottomLeftButton;
	/** Bottom Right Button. */
	private UMJToggleButton bottomRightButton;
	/** Image chooser. */
	private ImageChooserPanel imagePicker;

	/** Constructor. */
	public LogoConfigPanel()
	{
		initComponents();
		refresh();
	}

	protected void initComponents()
	{
		setOpaque(false);

		// checkbox to turn it on/off
		showCheckBox =
			new UMJCheckBox(VideoMixConfig.i18n("logo/show"));

		// disable selector when locked
		showCheckBox.setEnabled(!locked);
		showCheckBox.setFocusable(locked);

		// turn on/off logo when checkbox state changes
		showCheckBox.addItemListener(new ItemListener()
			{
				// Item events also fire for programmatic setSelected calls, but only when the
				// state actually changes, so refresh can trigger this and store the value it just
				// loaded.
				public void itemStateChanged(ItemEvent itemEvent)
				{
					preferences.setShowLogo(showCheckBox.isSelected());
				}
	        }
		);

		// display a hint when locked
		JXLabel note = null;

		// The hint label is only created when locked; otherwise note stays null and is never
		// added.
		if (locked)
		{
			note = new JXLabel(VideoMixConfig.i18n("logo/note"));
    		note.setFocusable(false);
    		note.setLineWrap(true);
        	note.setFont(note.getFont().deriveFont(Font.PLAIN ));
		}

		// One listener is shared by all four toggles. It checks them in this order and stores the
		// code of the first selected one; if none of the first three is selected, the bottom-right
		// code is stored.
		ActionListener alignChanged = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (topLeftButton.isSelected())
					preferences.setLogoAlignment(8);
				else if (topRightButton.isSelected())
					preferences.setLogoAlignment(2);
				else if (bottomLeftButton.isSelected())
					preferences.setLogoAlignment(6);
				else
					preferences.setLogoAlignment(4);
			}
		};

		// Alignment
		topLeftButton =
			new UMJToggleButton(
				"",
				preferences.getLogoAlignment() == 8);
		// Each toggle starts selected only if the stored alignment equals its code, so a stored
		// value that matches none of the four leaves the group with no selection.
		topLeftButton.setIcon(
			new ImageIcon(
				getClass().getResource(
					"/res/pics/widgets/video/align-top-left.png")));
		// These client properties are read by the macOS Aqua look and feel to draw the four
		// toggles as one segmented control; first, middle and last mark each toggle's place in the
		// row.
		topLeftButton.putClientProperty(
			"JButton.buttonType",
			"segmentedRoundRect");
		topLeftButton.putClientProperty("JButton.segmentPosition", "first");
		topLeftButton.addActionListener(alignChanged);

		topRightButton =
			new UMJToggleButton(
				"",
				preferences.getLogoAlignment() == 2);
		topRightButton.setIcon(
			new ImageIcon(
				getClass().getResource(
					"/res/pics/widgets/video/align-top-right.png")));
		topRightButton.putClientProperty(
			"JButton.buttonType",
			"segmentedRoundRect");
		topRightButton.putClientProperty("JButton.segmentPosition", "middle");
		topRightButton.addActionListener(alignChanged);

		bottomLeftButton =
			new UMJToggleButton(
				"",
				preferences.getLogoAlignment() == 6);
		bottomLeftButton.setIcon(
			new ImageIcon(
				getClass().getResource(
					"/res/pics/widgets/video/align-bottom-left.png")));
		bottomLeftButton.putClientProperty(
			"JButton.buttonType",
			"segmentedRoundRect");
		bottomLeftButton.putClientProperty("JButton.segmentPosition", "middle");
		bottomLeftButton.addActionListener(alignChanged);

		bottomRightButton =
			new UMJToggleButton(
				"",
				preferences.getLogoAlignment() == 4);
		bottomRightButton.setIcon(
			new ImageIcon(
				getClass().getResource(
					"/res/pics/widgets/video/align-bottom-right.png")));
		bottomRightButton.putClientProperty(
			"JButton.buttonType",
			"segmentedRoundRect");
		bottomRightButton.putClientProperty("JButton.segmentPosition", "last");
		bottomRightButton.addActionListener(alignChanged);

		// The group makes the toggles mutually exclusive, so alignChanged sees at most one of them
		// selected.
		ButtonGroup group = new ButtonGroup();
		group.add(topLeftButton);
		group.add(topRightButton);
		group.add(bottomLeftButton);
		group.add(bottomRightButton);

		// size slider
		final JSlider sizeSlider = new JSlider(0, 100);
        sizeSlider.setFocusable(true);
        sizeSlider.setOpaque(false);
        sizeSlider.setMajorTickSpacing(10);
        sizeSlider.setPaintTicks(true);
        sizeSlider.setPaintLabels(true);
        Hashtable<Integer, JLabel> sizeLabels = new Hashtable<Integer, JLabel>();
        // Only the two ends get text labels; the major tick spacing of 10 draws unlabeled ticks
        // between them.
        sizeLabels.put(sizeSlider.getMinimum(), new JLabel( VideoMixConfig.i18n("logo/small") ));
        sizeLabels.put(sizeSlider.getMaximum(), new JLabel( VideoMixConfig.i18n("logo/large") ));
        sizeSlider.setLabelTable( sizeLabels );
        sizeSlider.addChangeListener( new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Stores the position as a fraction of the maximum; for example, 37 becomes 0.37.
                preferences.setLogoSize( sizeSlider.getValue() / (float)sizeSlider.getMaximum() );
            }
        });
        // Rounds the stored fraction to the nearest step: 0.374 gives (int)(37.4 + 0.5) = 37. The
        // listener is already attached, so any value other than the slider's default 50 fires it
        // and writes back the rounded 0.37.
        sizeSlider.setValue( (int)(preferences.getLogoSize() * sizeSlider.getMaximum() + 0.5f) );

		// transparency slider
		final JSlider transparencySlider = new JSlider(0, 100);
		transparencySlider.setFocusable(true);
        transparencySlider.setOpaque(false);
        transparencySlider.setMajorTickSpacing(10);
        transparencySlider.setPaintTicks(true);
        transparencySlider.setPaintLabels(true);
        Hashtable<Integer, JLabel> transparencyLabels = new Hashtable<Integer, JLabel>();
        transparencyLabels.put(transparencySlider.getMinimum(), new JLabel( VideoMixConfig.i18n("logo/transparent") ));
        transparencyLabels.put(transparencySlider.getMaximum(), new JLabel( VideoMixConfig.i18n("logo/opaque") ));
    	transparencySlider.setLabelTable( transparencyLabels );
    	transparencySlider.addChangeListener( new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
		    	// Same mapping as size: position 80 stores 0.8.
		    	preferences.setLogoTransparency( transparencySlider.getValue() / (float)transparencySlider.getMaximum() );
            }
        });
    	// Loaded after the listener is attached, with the same rounding and write-back as the size
    	// slider.
    	transparencySlider.setValue( (int)(preferences.getLogoTransparency() * transparencySlider.getMaximum() + 0.5f) );

    	JPanel sizePanel = new JPanel(new MyMigLayout("insets 0, wrap 1", "[fill, grow]", "[]"));
    	sizePanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("logo/size"), sizePanel));
		sizePanel.setOpaque(false);
		sizePanel.add(sizeSlider);
		sizePanel.add(transparencySlider);

		// margin slider
		final JSlider marginSlider = new JSlider(0, 100);
		marginSlider.setFocusable(true);
		marginSlider.setOpaque(false);
		marginSlider.setMajorTickSpacing(10);
		marginSlider.setPaintTicks(true);
		marginSlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> marginLabels = new Hashtable<Integer, JLabel>();
		marginLabels.put(marginSlider.getMinimum(), new JLabel( VideoMixConfig.i18n("logo/out") ));
		marginLabels.put(marginSlider.getMaximum(), new JLabel( VideoMixConfig.i18n("logo/in") ));
		marginSlider.setLabelTable( marginLabels );
		marginSlider.addChangeListener( new ChangeListener() {
		    public void stateChanged(ChangeEvent e) {
		    	// Same fraction mapping; the ends are labeled out at 0 and in at 100.
		    	preferences.setLogoMargin( marginSlider.getValue() / (float)marginSlider.getMaximum() );
		    }
		});
		// Same rounding as the other sliders; 0.25 gives (int)(25.0 + 0.5) = 25.
		marginSlider.setValue( (int)(preferences.getLogoMargin() * marginSlider.getMaximum() + 0.5f) );

    	// Four equal columns hold the toggles in one row; the margin slider starts a new row and
    	// spans all four columns.
    	JPanel alignPanel = new JPanel( new MyMigLayout("insets 0, gap 0", "[fill,grow][fill,grow][fill,grow][fill,grow]", "[]") );
    	alignPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("logo/align"), alignPanel));
    	alignPanel.setOpaque(false);
    	alignPanel.add(topLeftButton, "");
    	alignPanel.add(topRightButton, "");
    	alignPanel.add(bottomLeftButton, "");
    	alignPanel.add(bottomRightButton, "");
    	alignPanel.add(marginSlider, "grow, span 4,newline");

		JPanel jp = new JPanel();

        // arrange final panel
		setLayout(new MyMigLayout("insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]"));
		// Two growing columns: the checkbox and the image chooser sit on the left, and the size
		// and alignment panels on the right.
		jp.setLayout(
			new MyMigLayout(
				"fillx, insets 0 0 0 0, wrap 1",
				"[fill,grow][fill,grow]",
				"[][fill,grow][fill,grow][]"));

		jp.add(showCheckBox, "grow 0, cell 0 0");
		imagePicker = new ImageChooserPanel();
		imagePicker.setFileChooserGenerator( new ImageChooserPanel.FileChooserProvider()
			{
				public JNativeFileChooser getFileChooser()
				{
                    // Opens the native chooser at the current logo file, converted from its URL
                    // with commons-io; FileUtils.toFile returns null for a URL that is not a file
                    // URL.
                    final JNativeFileChooser fileChooser =
                        new JNativeFileChooser( Swing_HC.getTopFrame(), FileUtils.toFile( preferences.getLogoFile() ), false, false );

                    fileChooser.setDialogTitle("");
				
					// Limits the selectable files to those accepted by UTextureFileFilter.
					fileChooser.setFileFilter( UTextureFileFilter.filter );
					
					return fileChooser;
				}
			} );
		imagePicker.addImageChoiceListener(new ImageChoiceListener()
			{
				public void imageChoiceChanged(ImageChoice imageChoice)
				{
					// The chosen image is saved straight away, even when locked; the timer below
					// undoes that later.
					preferences.setLogoFile(FileUtils.toFile(imageChoice.imagePath));
	
					// when locked, go back to using the default image after 2 seconds
					if (locked)
					{
						// A one-shot Swing timer runs on the event thread after 2000 ms. It clears
						// the stored file and calls refresh, which shows the default logo again.
						// Each new choice starts its own timer.
						final Timer t =
							new Timer(
								2000,
								new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										preferences.setLogoFile(null);
										refresh();
									}
								});
						t.setRepeats(false);
						t.start();
					}
				}
			});
		
		// The chooser spans rows 1 and 2, so it stands beside both the size panel and the
		// alignment panel.
		jp.add(imagePicker, "cell 0 1, spany 2, gaptop 24, gapbottom 8");
		if (note != null)
			add(note, "wmin 0, w 0, cell 0 3");
		jp.add(sizePanel, "cell 1 1");
		jp.add(alignPanel, "cell 1 2");

		// feature is available?
		int verticalPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		int horizontalPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;

		// Without the feature, the layout is replaced and only the lock message layer is added; jp
		// is never attached, though its listeners stay registered.
		if (!NativeAudioPlayer.isFeatureAvailable(4))
		{
			// not available => show information.
			JPanel onlyProPanel = new JPanel();

			setLayout(new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));
			ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(onlyProPanel);
			
			add(message.getLayer(), "grow");
			
		}
		else
		{
			// feature on => add components
			add(new JScrollPane(jp, verticalPolicy, horizontalPolicy));
		}
	}


	/**
	 * Updates panel with values from preferences.
	 */
	public void refresh()
	{
		// Setting the checkbox fires its item listener only when the state differs, and that
		// listener stores the same value again.
		showCheckBox.setSelected(preferences.isShowLogo());
		// When locked, the chooser shows the default logo file no matter which file is stored;
		// otherwise it shows the stored logo file.
		imagePicker.setImageChoice( new ImageChoice( null, null, 1.0,
				(locked ? preferences.getDefaultLogoFile() : preferences.getLogoFile() ) ) );
	}

	/**
	 * Does nothing.
	 */
	public void onActivated()
	{
	}
}
