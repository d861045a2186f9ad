/*
 * Builds the live-text settings card: a show checkbox, a button row (clear, font, uppercase,
 * color), a wrapping text area and a vertical position slider. Each control starts from the shared
 * SystemPreferences singleton and writes its changes back to it. Text edits reach the video mix
 * through a document listener that sends the trimmed text to the VideoMixController only while the
 * show checkbox is selected. An UpperCaseFilter on the same document uppercases typed or pasted
 * input while the uppercase toggle is on. initComponents must run before refreshYPos, because the
 * slider only exists after it.
 */
package com.solvato.options.video;

import com.l2fprod.common.swing.JFontChooser;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoMixController;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Config panel for the live text shown on the video mix.
 */
public class LiveTextConfigPanel extends CardPanel
{
	/** Preferences instance. */
	private final SystemPreferences	preferences = SystemPreferences.getInstance();
	/** Uppercase button. */
	private UMJToggleButton uppercaseButton ;
	/** Text textarea. */
	private UMJTextArea		textArea;
	/** Checkbox to show/hide the live text. */
	private UMJCheckBox showCheckBox;
	/** Vertical position slider. */
	private JSlider yPosSlider;

	/** Constructor. */
	public LiveTextConfigPanel()
	{
		initComponents();
		// Sets the slider from preferences again; initComponents already set this same stored
		// value, so this normally fires no change event and writes nothing.
		refreshYPos();
	}

	protected void initComponents()
	{
		setOpaque(false);

		// check box to turn's it on
		showCheckBox =
			new UMJCheckBox(VideoMixConfig.translate("livetext/show"),
				preferences.getShowLivetext());

		// Delete button
		UMJButton deleteButton =
			new UMJButton(VideoMixConfig.translate("livetext/delete"));
		deleteButton.setFocusable(true);
		// Font button
		UMJButton fontButton =
			new UMJButton(VideoMixConfig.translate("livetext/font"));
		fontButton.setFocusable(true);
		// Uppercase button
		URL resource =
			getClass()
				.getResource("/res/pics/widgets/video/b_video_uppercase.png");
		// When the icon resource is not on the classpath, the toggle falls back to a text label,
		// using the translated tooltip text as that label; in both branches it starts selected if
		// the uppercase preference is set.
		if (resource == null)
		{
			uppercaseButton =
				new UMJToggleButton(VideoMixConfig.translate("livetext/tt_uppercase"), preferences
					.getLivetextUppercase());
		}
		else
		{
			uppercaseButton =
				new UMJToggleButton(new ImageIcon(resource), preferences.getLivetextUppercase());
			uppercaseButton.setMargin(new Insets(3, 3, 3, 3));
		}
		uppercaseButton.setFocusable(true);
		uppercaseButton.setToolTipText(VideoMixConfig.translate("livetext/tt_uppercase"));
		// Color button
		resource =
			getClass().getResource("/res/pics/widgets/video/b_video_color.png");
		UMJButton colorButton;
		// Same fallback as the uppercase toggle: a plain text button when the icon is missing, or
		// otherwise an icon button that also paints the current color.
		if (resource == null)
		{
			colorButton = new UMJButton(VideoMixConfig.translate("livetext/tt_color"));
		}
		else {
			colorButton =
				// Fancy button implementation with colored band below the icon
				new UMJButton(new ImageIcon(resource))
				{
					// Draws a 4-pixel band in the current live-text color across the bottom of the
					// centered icon, reading the preference on every paint. For example, a 40x30
					// button with a 24x24 icon gives x = 8 and y = 3, so the band fills rows 23 to
					// 26, the icon's last four pixel rows.
					protected void paintComponent(Graphics g)
					{
						super.paintComponent(g);
						g.setColor(preferences.getLivetextColor());
						int x = (getWidth() - getIcon().getIconWidth()) / 2,
							y =
								(getHeight() - getIcon().getIconHeight()) / 2,
							h = 4;
						g.fillRect(x,
							y + getIcon().getIconHeight() - h,
							getIcon().getIconWidth(),
							h);
					}
				};
			colorButton.setMargin(new Insets(3, 3, 3, 3));
		}
		colorButton.setFocusable(true);
		colorButton.setToolTipText(VideoMixConfig.translate("livetext/tt_color"));
		colorButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new JColorChooser();
				// The dialog opens on the stored color and uses the tooltip text as its title;
				// showDialog returns null on cancel, and in that case the stored color is kept.
				Color color =
					JColorChooser.showDialog(LiveTextConfigPanel.this,
						colorButton.getToolTipText(),
						preferences.getLivetextColor());
				if (color != null)
					preferences.setLivetextColor(color);
			}
		});

		// text area
		textArea = new UMJTextArea();
		textArea.setFocusable(true);
		textArea.setMinimumSize(new Dimension(0,0));
		textArea.setRows(4);
		textArea.setTabSize(1);
		// The font is read back from preferences rather than built here, so the text area previews
		// the same font the preferences hold.
		textArea.setFont(preferences.getLivetextFont(true));
		textArea.setLineWrap(true);
		((AbstractDocument) textArea.getDocument()).setDocumentFilter(new UpperCaseFilter());
		JScrollPane scrollPane = new JScrollPane(textArea);
		textArea.getDocument().addDocumentListener(
			new DocumentListener()
			{
				public void changedUpdate(DocumentEvent e)
				{
				}
				// Runs for every insert, including those made by setText, and sends the whole
				// trimmed text rather than only the inserted part; nothing is sent while the show
				// checkbox is off.
				public void insertUpdate(DocumentEvent e)
				{
					if (showCheckBox.isSelected())
						VideoMixController
							.getInstance().setLivetext(textArea.getText().trim());
				}
				public void removeUpdate(DocumentEvent e)
				{
					// Removals take the same path, so deleting characters or clearing the area
					// also updates the mix; clearing with the checkbox on sends an empty string.
					insertUpdate(e);
				}
			});
		// With the checkbox off, this starting text goes into the area but the listener above
		// skips sending it; it reaches the mix only once the checkbox is turned on.
		if (!showCheckBox.isSelected())
		{
			// callback is only triggered when CheckBox is selected
			textArea.setText("SoundDeck");
		}

		// listeners
		showCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The preference is saved first. Turning the checkbox on sends the current text
				// untrimmed; turning it off sends an empty string while the area keeps its
				// contents.
				preferences.setShowLivetext(showCheckBox
					.isSelected());
				VideoMixController
					.getInstance().setLivetext(
						showCheckBox.isSelected() ? textArea.getText() : "");
			}
		});
		// delete text button
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Clearing fires removeUpdate, which sends the empty text on if the checkbox is
				// on; focus then returns to the area so the user can type at once.
				textArea.setText("");
				textArea.requestFocus();
			}
		});
		// choose font
		fontButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chooser starts from the stored font and returns null on cancel, so the
				// preference and the text area only change when a font is picked.
				Font font =
					JFontChooser.showDialog(LiveTextConfigPanel.this,
						fontButton.getText(),
						preferences.getLivetextFont());
				if (font != null)
				{
					preferences.setLivetextFont(font);
					textArea.setFont(preferences.getLivetextFont(true));
				}
			}
		});
		// uppercase text
		uppercaseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				preferences.setLivetextUppercase(uppercaseButton
					.isSelected());
				// Switching on converts the existing text at once, trimmed first, and selects it.
				// setText then passes through the filter and listener again. Switching off leaves
				// existing text as it is and only stops converting new input.
				if (uppercaseButton.isSelected())
				{
					textArea
						.setText(textArea.getText().trim().toUpperCase());
					textArea.selectAll();
				}
				textArea.requestFocus();
			}
		});

		// Make a panel to hold this buttons
		JPanel buttonPanel =
			new JPanel(
				new MyMigLayout(
					"fill, ins 0",
					"[grow 0, shrinkprio 200][fill, shrinkprio 300][grow 0]",
					"[fill]"));
		buttonPanel.setOpaque(false);
		// The delete column has shrink priority 200 and the font column 300, so the font button
		// gives up width first; wmin 0 lets both shrink down to zero width.
		buttonPanel.add(deleteButton, "wmin 0");
		buttonPanel.add(fontButton, "wmin 0");
		buttonPanel.add(uppercaseButton);
		buttonPanel.add(new JSeparator(JSeparator.VERTICAL), "gapx 3 3");
		buttonPanel.add(colorButton, "");

		JPanel jp = new JPanel();

        // alignment slider
        yPosSlider = new JSlider(0, 100);
        // 1 is SwingConstants.VERTICAL, so the maximum value 100 sits at the top of the slider.
        yPosSlider.setOrientation(1);
        yPosSlider.setFocusable(true);
        yPosSlider.setOpaque(false);
        yPosSlider.setMajorTickSpacing(50);
        yPosSlider.setPaintTicks(true);
        yPosSlider.setPaintLabels(true);
        
        URL urltopicon = getClass().getResource("/res/pics/widgets/video/b_video_align_top.png");
        URL urlcentericon = getClass().getResource("/res/pics/widgets/video/b_video_align_middle.png");
        URL urlbottomicon = getClass().getResource("/res/pics/widgets/video/b_video_align_bottom.png");
        
        JButton bnt_top = new JButton();
        bnt_top.setIcon(new ImageIcon(urltopicon));
        JButton bnt_center = new JButton();
        bnt_center.setIcon(new ImageIcon(urlcentericon));
        JButton bnt_bottom = new JButton();
        bnt_bottom.setIcon(new ImageIcon(urlbottomicon));
        // Icon buttons serve as tick labels: 100 gets the top-align icon, 50 the middle one and 0
        // the bottom one, so each icon sits at the matching end of the vertical slider.
        Hashtable<Integer, JButton> ypos_slider_Labels = new Hashtable<Integer, JButton>();

        ypos_slider_Labels.put(100, bnt_top);
        ypos_slider_Labels.put(50, bnt_center);
        ypos_slider_Labels.put(0, bnt_bottom);
        yPosSlider.setLabelTable( ypos_slider_Labels ); // use labeled ticks
        // This runs before the change listener is added, so loading the stored value does not
        // write it back to preferences.
        yPosSlider.setValue( preferences.getLivetextAlignmentYPos() );

        yPosSlider.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
		    		// Stores the raw 0..100 value on every change, including each step while the
		    		// knob is dragged.
		    		int ypos_abs = yPosSlider.getValue();
		    		preferences.setLivetextAlignmentYPos(ypos_abs);
				}
			}
        );
   
        
        
        
		// arrange final panel
		jp.setLayout(new MyMigLayout(
			"fill, insets 0 0 0 0, wrap 1",
			"[fill][]",
			"[grow 0][grow 0][fill]"));
		setLayout(new MyMigLayout("insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]"));
		jp.add(showCheckBox);
		jp.add(buttonPanel);
		jp.add(scrollPane);
		// The slider goes in column 1 of the text area's row, to the right of it; wrap 1 puts the
		// other three components one per row in column 0.
		jp.add(yPosSlider, "cell 1 2");

		// feature is available?
		int verticalPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		int horizontalPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;

		// Without the feature, the layout is replaced and only the lock message layer is added. jp
		// is never attached, so no controls are shown, though their listeners stay registered.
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

			// grab focus and select text when visible
			addFocusListener(new FocusListener()
			{
				// When the card itself gains focus, it passes focus to the text area with all text
				// selected, so typing replaces the current text.
				public void focusGained(FocusEvent e)
				{
					textArea.selectAll();
					textArea.requestFocus();
				}
	
				public void focusLost(FocusEvent e)
				{
					// ignore
				}
			});
		}
	}

	/**
	 * Returns the text area.
	 *
	 * @return text area
	 */
	public JTextArea getTextArea()
	{
		return textArea;
	}

	/**
	 * Clears the LiveText if LiveText GUI has focus.
	 *
	 * @return True if text was cleared, false otherwise.
	 */
	public boolean clearTextIfFocused()
	{
		// Clears only a focused, non-empty area. The clear goes through removeUpdate, which sends
		// the empty text to the controller while the checkbox is on. In every other case nothing
		// changes and false is returned.
		if (textArea.hasFocus() && textArea.getText().length() > 0)
		{
			textArea.setText("");
			return true;
		}
		return false;
	}

	/**
	 * Stores the slider's Y position in the preferences.
	 */
	public void saveYPos()
	{
		// Writes the slider's current 0..100 value, the same value its change listener stores.
		preferences.setLivetextAlignmentYPos(yPosSlider.getValue());
	}


	/**
	 * DocumentFilter to transform all input to uppercase if needed.
	 */
	protected class UpperCaseFilter extends DocumentFilter
	{
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
			throws BadLocationException
		{
			// Reads the toggle on each insert, so the rule follows the button state live; for
			// example, typing a with the toggle on stores A.
			if (uppercaseButton.isSelected())
				fb.insertString(offset, text.toUpperCase(), attr);
			else
				fb.insertString(offset, text, attr);
		}

		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr)
			throws BadLocationException
		{
		    // Typing over a selection and pasting arrive through replace, so it applies the same
		    // conversion as insertString.
		    if (uppercaseButton.isSelected())
		    	fb.replace(offset, length, text.toUpperCase(), attr);
		    else
		    	fb.replace(offset, length, text, attr);
		}
	}

	public void refreshYPos()
	{
        // Pulls the stored position into the slider. A different value fires the change listener,
        // which stores that same value again.
        yPosSlider.setValue( preferences.getLivetextAlignmentYPos() );
	}

}
