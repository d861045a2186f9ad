/*
 * Builds the settings card for the video mix's on-screen live text. A mode combo chooses off,
 * custom typed text, or the comments of the track loaded in player 1 to 4. Each change goes at
 * once to the VideoMixController singleton and mostly also to SystemPreferences. Scrolling-text
 * mode, speed and direction controls, a colour and font chooser, an uppercase toggle and a
 * vertical alignment slider surround the text area. buildUi must run before loadSettings, because
 * loadSettings drives the combo, whose listener uses every field built there. When
 * Player.isLicensed(4) is false, only a lock message layer is shown instead of the controls.
 */
package com.solvato.options.video;

import com.l2fprod.common.swing.JFontChooser;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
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

public class LiveTextConfigPanel extends CardPanel {

	private final SystemPreferences prefs = SystemPreferences.getInstance();
	private UMJToggleButton uppercaseButton;
	private UMJTextArea textArea;
	/**
	 * Last trimmed custom text. The document listener updates it only in custom mode, and
	 * saveSettings writes it back to the preferences.
	 */
	private String liveText;
	/**
	 * Set by the combo listener and by loadSettings. saveSettings calls getId on it, so
	 * loadSettings in the constructor must have set it first.
	 */
	private ShowLiveTextMode liveTextMode;
	private UMJComboBox modeCombo;
	private UMJButton deleteButton;
	private UMJButton fontButton;
	private JSlider alignSlider;
        private UMJCheckBox    scrollingCheckBox;
        private UMJCheckBox    leftToRightCheckBox;
        private UMJCheckBox    rightToLeftCheckBox;
        private JSlider        speedSlider;
        /**
         * Mirrors the scrolling checkbox. The checkbox listener keeps it in step, and buildUi uses
         * its first value to decide what starts visible.
         */
        private boolean        scrollingMode;

	public LiveTextConfigPanel() {
		super();
		buildUi();
		loadSettings();
	}

	protected void buildUi() {

		this.setOpaque(false);
                // The initial scrolling state comes from the controller, not from the preferences,
                // while saveSettings later writes it to the preferences.
                scrollingMode = VideoMixController.getInstance().isScrollingTextMode();
                
                // Scrolling Text Mode Checkbox
                scrollingCheckBox = new UMJCheckBox(VideoMixConfig.translate("livetext/scrollingtext/mode"), scrollingMode);
                
                // Scrolling Text Direction Checkbox
                ButtonGroup directiongroup = new ButtonGroup();
                // Starting the boxes at isLeftToRight and !isLeftToRight leaves exactly one
                // selected, and the ButtonGroup keeps it that way.
                boolean isLeftToRight = VideoMixController.getInstance().isScrollingTextDirectionLeftToRight();
                this.leftToRightCheckBox = new UMJCheckBox("--> " + VideoMixConfig.translate("livetext/scrollingtext/directions/left_to_right"), isLeftToRight);
                this.rightToLeftCheckBox = new UMJCheckBox("<-- " + VideoMixConfig.translate("livetext/scrollingtext/directions/right_to_left"), !isLeftToRight);
                directiongroup.add(leftToRightCheckBox);
                directiongroup.add(rightToLeftCheckBox);
                final JPanel        directionpanel = new JPanel();
                directionpanel.setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow] [fill,grow]", "[fill,grow]"));
                // Alias through which the anonymous scrolling listener further down reaches the
                // direction row.
                final JPanel f_directionpanel = directionpanel;
                directionpanel.setOpaque(false);
                directionpanel.setVisible(this.scrollingMode);
                // Only the left-to-right box needs a listener. Picking right-to-left makes the
                // ButtonGroup deselect left-to-right, which fires this listener and stores false
                // in both the controller and the preferences.
                this.leftToRightCheckBox.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        boolean _isLefttoRight = leftToRightCheckBox.isSelected();
                        VideoMixController.getInstance().setScrollingTextDirectionLeftToRight(_isLefttoRight);
                        prefs.setScrollingTextDirectionLeftToRight(_isLefttoRight);
                    }
                });
                
                // Speed Slider
                this.speedSlider = new JSlider(100, 1000);
                this.speedSlider.setOrientation(JSlider.HORIZONTAL);
                this.speedSlider.setFocusable(true);
                this.speedSlider.setOpaque(false);
                this.speedSlider.setMajorTickSpacing(100);
                this.speedSlider.setMinorTickSpacing(10);
                this.speedSlider.setPaintTicks(true);
                this.speedSlider.setPaintLabels(true);
                
                Hashtable<Integer, UMJLabel> scrollingTextSpeed_slider_Labels = new Hashtable<Integer, UMJLabel>();
                scrollingTextSpeed_slider_Labels.put(1000, new UMJLabel(VideoMixConfig.translate("livetext/scrollingtext/speedslider/fast")));
                scrollingTextSpeed_slider_Labels.put(100, new UMJLabel(VideoMixConfig.translate("livetext/scrollingtext/speedslider/slowly")));
                this.speedSlider.setLabelTable(scrollingTextSpeed_slider_Labels);
                
                // The stored speed is pushed into the controller first and then read back. For
                // example, a stored 2.5 puts the slider at 250.
                VideoMixController.getInstance().setScrollingTextSpeed(prefs.getScrollingTextSpeed());
                this.speedSlider.setValue((int)(VideoMixController.getInstance().getScrollingTextSpeed() * 100.0));
                this.speedSlider.setVisible(this.scrollingMode);
                this.speedSlider.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        // Only the controller is updated here. The preferences get the speed when
                        // saveSettings runs.
                        VideoMixController.getInstance().setScrollingTextSpeed((float)speedSlider.getValue() / 100.0f);
                    }
                });
                
                
                // Toggling scrolling mode shows or hides the speed slider and the direction row.
                // The preferences receive the flag only in saveSettings.
                this.scrollingCheckBox.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        scrollingMode = scrollingCheckBox.isSelected();
                        VideoMixController.getInstance().setScrollingTextMode(scrollingMode);
                        f_directionpanel.setVisible(scrollingMode);
                        speedSlider.setVisible(scrollingMode);
                    }
                });
                
                
		// Items follow the enum's declaration order. The listeners turn the selected index back
		// into a mode with fromId, and loadSettings selects by id, so the order and the ids must
		// match.
		modeCombo = new UMJComboBox(ShowLiveTextMode.values());

		deleteButton = new UMJButton(VideoMixConfig.translate("livetext/delete"));
		deleteButton.setFocusable(true);

		fontButton = new UMJButton(VideoMixConfig.translate("livetext/font"));
		fontButton.setFocusable(true);

		URL resource = LiveTextConfigPanel.this.getClass().getResource(
				"/res/pics/widgets/video/b_video_uppercase.png");
		// If the icon resource is missing, the toggle falls back to a text label.
		if (resource == null) {
			uppercaseButton = new UMJToggleButton(VideoMixConfig.translate("livetext/tt_uppercase"),
					prefs.getLivetextUppercase());
		} else {

			uppercaseButton = new UMJToggleButton(new ImageIcon(resource), prefs.getLivetextUppercase());
			uppercaseButton.setMargin(new Insets(3, 3, 3, 3));
		}
		uppercaseButton.setFocusable(true);
		uppercaseButton.setToolTipText(VideoMixConfig.translate("livetext/tt_uppercase"));

		resource = LiveTextConfigPanel.this.getClass().getResource("/res/pics/widgets/video/b_video_color.png");
		UMJButton colorButton;
		if (resource == null) {
			colorButton = new UMJButton(VideoMixConfig.translate("livetext/tt_color"));
		} else {
			// Shows an Image with a colored line beneath
			colorButton = new UMJButton(new ImageIcon(resource)) {
				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);

					// The colour is read from the preferences on every paint, so the bar shows a
					// newly chosen colour once the button repaints.
					g.setColor(prefs.getLivetextColor());
					// paint line beneath the image
					int x = (this.getWidth() - this.getIcon().getIconWidth()) / 2;
					int y = (this.getHeight() - this.getIcon().getIconHeight()) / 2;
					int h = 4;
					g.fillRect(x, y + this.getIcon().getIconHeight() - h, this.getIcon().getIconWidth(), h);
				}
			};
			colorButton.setMargin(new Insets(3, 3, 3, 3));
		}
		colorButton.setFocusable(true);
		colorButton.setToolTipText(VideoMixConfig.translate("livetext/tt_color"));

		colorButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				Color color;
				JColorChooser colorChooser = new JColorChooser();
				// showDialog returns null when the dialog is cancelled, so the stored colour is
				// kept in that case.
				color = colorChooser.showDialog(LiveTextConfigPanel.this, colorButton.getToolTipText(),
						prefs.getLivetextColor());
				if (color != null) {
					prefs.setLivetextColor(color);
				}
			}
		});

		textArea = new UMJTextArea();
		textArea.setFocusable(true);
		// A zero minimum lets the scroll pane, which gets the 500x125 preferred size, shrink the area.
		textArea.setMinimumSize(new Dimension(0, 0));

		// Preferred size of the surrounding scroll pane, not of the text area itself.
		int w = 500;
		int h = 125;
		textArea.setRows(4);
		textArea.setTabSize(1);
		textArea.setFont(prefs.getLivetextFont(true));
		textArea.setLineWrap(true);

		((AbstractDocument) textArea.getDocument()).setDocumentFilter(new UpperCaseFilter());

		JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS); // object refernce is
															// needed further
															// down

		scrollPane.setPreferredSize(new Dimension(w, h));

		// Edits are propagated only while the combo shows custom mode. The mode is read from the
		// combo each time, so a clear done after switching away does not overwrite the saved
		// custom text.
		textArea.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				liveTextMode = ShowLiveTextMode.fromId(modeCombo.getSelectedIndex());
				if (liveTextMode.equals(ShowLiveTextMode.LIVETEXT_CUSTOM)) {
					// The stored text is trimmed. For example, "  Hi \n" is saved and shown on
					// video as "Hi".
					liveText = textArea.getText().trim();
					VideoMixController.getInstance().setLivetext(liveText);
					prefs.setCustomLiveText(liveText);
				}
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				// Deletions take the same path as insertions, so clearing the area in custom mode
				// stores an empty text.
				insertUpdate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				// never called (just for plaintext components like our
				// textArea)
			}
		});

		modeCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// The combo also fires DESELECTED for the item being left. Only the newly selected
				// item is handled.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					liveTextMode = ShowLiveTextMode.fromId(modeCombo.getSelectedIndex());
					VideoMixController.getInstance().setLivetextMode(liveTextMode);
					// When leaving for a non-custom mode, liveText is restored from the
					// preferences before the area is cleared. The clear does not save anything,
					// because the combo already reports the new mode.
					if (!textArea.getText().isEmpty() && liveTextMode != ShowLiveTextMode.LIVETEXT_CUSTOM) {
						VideoMixController.getInstance().setLivetext(textArea.getText());
						liveText = prefs.getCustomLiveText();
						textArea.setText("");
					}

					// Sets which buttons are enabled, which font is used and what the area shows
					// for each mode. Player modes show read-only track comments in the player
					// font.
					switch (liveTextMode) {
						case LIVETEXT_OFF:
							prefs.setShowLivetext(false);
							uppercaseButton.setEnabled(false);
							deleteButton.setEnabled(false);
							fontButton.setEnabled(false);
							textArea.setFont(prefs.getLivetextFont());
							textArea.setText("");
							textArea.setEnabled(false); // make the text field
							// unusable

							break;

						case LIVETEXT_CUSTOM:
							prefs.setShowLivetext(true);
							uppercaseButton.setEnabled(true); // only sensefull
							// for this mode
							deleteButton.setEnabled(true); // only sensefull for
							// this mode
							fontButton.setEnabled(true); // for all but not
							// LIVETEXT_OFF (see switch to
							// LIVETEXT_OFF)

							textArea.setFont(prefs.getLivetextFont());
							// Restores the saved custom text. Because the mode is now custom, the
							// document listener passes it on to the controller and the preferences
							// again.
							textArea.setText(prefs.getCustomLiveText());
							textArea.setEnabled(true);

							break;

						case PLAYER1_ID3TAG_COMMENTS:
							prefs.setShowLivetext(true);
							uppercaseButton.setEnabled(false); // no uppercase
							// for this mode
							fontButton.setEnabled(true); // for all but not
							// LIVETEXT_OFF (see switch to
							// LIVETEXT_OFF)
							deleteButton.setEnabled(false); // no delete button
							// for this mode

							textArea.setFont(prefs.getPlayerLivetextFont());
							// Yields an empty string when the player has no loaded track.
							textArea.setText(getPlayerComments(1));
							textArea.setEnabled(false); // make the text field
							// unusable

							break;

						case PLAYER2_ID3TAG_COMMENTS:
							prefs.setShowLivetext(true);
							uppercaseButton.setEnabled(false); // no uppercase
							// for this mode
							fontButton.setEnabled(true); // for all but not
							// LIVETEXT_OFF (see switch to
							// LIVETEXT_OFF)
							deleteButton.setEnabled(false); // no delete button
							// for this mode

							textArea.setFont(prefs.getPlayerLivetextFont());
							textArea.setText(getPlayerComments(2));
							textArea.setEnabled(false); // make the text field
							// unusable

							break;

						case PLAYER3_ID3TAG_COMMENTS:
							prefs.setShowLivetext(true);
							uppercaseButton.setEnabled(false); // no uppercase
							// for this mode
							fontButton.setEnabled(true); // for all but not
							// LIVETEXT_OFF (see switch to
							// LIVETEXT_OFF)
							deleteButton.setEnabled(false); // no delete button
							// for this mode

							textArea.setFont(prefs.getPlayerLivetextFont());
							textArea.setText(getPlayerComments(3));
							textArea.setEnabled(false); // make the text field
							// unusable

							break;

						case PLAYER4_ID3TAG_COMMENTS:
							prefs.setShowLivetext(true);
							uppercaseButton.setEnabled(false); // no uppercase
							// for this mode
							fontButton.setEnabled(true); // for all but not
							// LIVETEXT_OFF (see switch to
							// LIVETEXT_OFF)
							deleteButton.setEnabled(false); // no delete button
							// for this mode

							textArea.setFont(prefs.getPlayerLivetextFont());
							textArea.setText(getPlayerComments(4));
							textArea.setEnabled(false); // make the text field
							// unusable

							break;

						// Any other constant leaves the controls as they are.
						default:
							break;
					}

					// The controller receives whatever the area now shows: empty for off, the
					// custom text, or player comments. The font is then refreshed, since modes use
					// different font preferences.
					VideoMixController.getInstance().setLivetext(textArea.getText());
					VideoMixController.getInstance().refreshLivetextFont();
				}

			}
		});

		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing fires removeUpdate, so in custom mode the empty text reaches the
				// controller and the preferences.
				textArea.setText("");
				textArea.requestFocus();
			}
		});

		fontButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Which font is edited depends on the controller's current mode: the player font
				// for player modes, otherwise the custom font. Cancelling returns null, and the
				// font is left unchanged.
				Font font = JFontChooser.showDialog(LiveTextConfigPanel.this, fontButton.getText(),
						isPlayerLiveText() ? prefs.getPlayerLivetextFont() : prefs.getLivetextFont());
				if (font != null) {
					if (isPlayerLiveText()) {
						prefs.setPlayerLivetextFont(font);
						textArea.setFont(prefs.getPlayerLivetextFont(true));
					} else {
						prefs.setLivetextFont(font);
						textArea.setFont(prefs.getLivetextFont(true));
					}

				}
			}
		});

		uppercaseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Turning the toggle on uppercases and trims the existing text, while turning it
				// off leaves the text as it is. In both cases the filter changes only later edits.
				prefs.setLivetextUppercase(uppercaseButton.isSelected());
				if (uppercaseButton.isSelected()) {
					textArea.setText(textArea.getText().trim().toUpperCase());
					textArea.selectAll();
				}

				textArea.requestFocus();
			}
		});

		// Delete and font buttons may shrink to zero width (wmin 0), while the uppercase and
		// colour buttons keep their size.
		JPanel buttonPanel = new JPanel(new MyMigLayout("fill, ins 0", "[grow 0, shrinkprio 200][fill, shrinkprio 300][grow 0]",
				"[fill]"));
		buttonPanel.setOpaque(false);

		buttonPanel.add(deleteButton, "wmin 0");
		buttonPanel.add(fontButton, "wmin 0");
		buttonPanel.add(uppercaseButton);
		buttonPanel.add(new JSeparator(JSeparator.VERTICAL), "gapx 3 3");
		buttonPanel.add(colorButton, "");
                
                
		JPanel jp = new JPanel();
                JPanel checkBoxPanel = new JPanel();
                JPanel scrollingTextPanel = new JPanel();
		// Position from 0 to 100: the label table puts the bottom icon at 0, the middle at 50 and
		// the top at 100. Every move is written straight to the preferences.
		alignSlider = new JSlider(0, 100);
		alignSlider.setOrientation(JSlider.VERTICAL);
		alignSlider.setFocusable(true);
		alignSlider.setOpaque(false);
		alignSlider.setMajorTickSpacing(50);
		alignSlider.setPaintTicks(true);
		alignSlider.setPaintLabels(true);

		URL urltopicon = LiveTextConfigPanel.this.getClass().getResource("/res/pics/widgets/video/b_video_align_top.png");
                URL urlcentericon = LiveTextConfigPanel.this.getClass().getResource("/res/pics/widgets/video/b_video_align_middle.png");
		URL urlbottomicon = LiveTextConfigPanel.this.getClass().getResource(
				"/res/pics/widgets/video/b_video_align_bottom.png");

		JButton bnt_top = new JButton();
		bnt_top.setIcon(new ImageIcon(urltopicon));
                JButton bnt_center = new JButton();
		bnt_center.setIcon(new ImageIcon(urlcentericon));
		JButton bnt_bottom = new JButton();
		bnt_bottom.setIcon(new ImageIcon(urlbottomicon));

		Hashtable<Integer, JButton> ypos_slider_Labels = new Hashtable<Integer, JButton>();
		ypos_slider_Labels.put(100, bnt_top);
                ypos_slider_Labels.put(50, bnt_center);
		ypos_slider_Labels.put(0, bnt_bottom);
		alignSlider.setLabelTable(ypos_slider_Labels);
		alignSlider.setValue(prefs.getLivetextAlignmentYPos());

		alignSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int livetext_ypos = alignSlider.getValue();
				prefs.setLivetextAlignmentYPos(livetext_ypos);
			}
		});

		// One main column that wraps after each component, plus a second column used only for the
		// alignment slider beside the text area in row 3.
		jp.setLayout(new MyMigLayout("fill, insets 0 0 0 0, wrap 1", "[fill][]",
				"[grow 0] [grow 0][grow 0][fill]"));
                scrollingTextPanel.setLayout(new MyMigLayout("insets 0 0 0 0, gap 20, hidemode 2",
                                                             "[fill,grow]",
                                                             "[fill,grow][fill,grow][fill,grow]"));
                scrollingTextPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("livetext/scrollingtext/border"), checkBoxPanel));
                checkBoxPanel.setLayout(new MyMigLayout("insets 0 0 0 0",
                                                        "[fill,grow]",
                                                        "[fill,grow]"));
                checkBoxPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.translate("livetext/border"), checkBoxPanel));
		this.setLayout(new MyMigLayout("insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]"));
                
                directionpanel.add(leftToRightCheckBox,         "cell 0 0");
                directionpanel.add(rightToLeftCheckBox,         "cell 1 0");
                
                scrollingTextPanel.add(scrollingCheckBox,       "cell 0 0");
                scrollingTextPanel.add(speedSlider,             "cell 0 1");
                scrollingTextPanel.add(directionpanel,          "cell 0 2");
                
                checkBoxPanel.add(modeCombo,                    "cell 0 0");
                
		jp.add(scrollingTextPanel);
                jp.add(checkBoxPanel);
		jp.add(buttonPanel);
		jp.add(scrollPane); // apply the reference to the scrollpane here again
		// Explicit cell placing the slider to the right of the scroll pane instead of on a new
		// wrapped row.
		jp.add(alignSlider, "cell 1 3");
                
               // without the required licence only a lock message is shown
               if (!Player.isLicensed(4)) {
                    final JPanel onlyProPanel = new JPanel();
                    this.setLayout(new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));
                    // The layer wraps an empty panel, so none of the configured controls are
                    // reachable. loadSettings still runs on them.
                    ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(onlyProPanel);
                    this.add(message.getLayer(), "grow");
                } else {
                    // Scroll bars are always shown, so the card stays usable when the window is
                    // smaller than its content.
                    JScrollPane  scrollJp = new JScrollPane(jp, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                    this.add(scrollJp);

                    // Select the text from the first textfield and set focus
                    // to be able to type the livetext immediately
                    this.addFocusListener(new FocusListener() {

                            @Override
                            public void focusGained(FocusEvent e) {
                                    textArea.selectAll();
                                    textArea.requestFocus();
                            }

                            @Override
                            public void focusLost(FocusEvent e) {

                            }
                    });
                }
                
        }

	/**
	 * Looks up the player panel by its number. It returns the loaded track's comments, or an empty
	 * string when the panel or track is absent.
	 */
	private String getPlayerComments(int playerID) {

		SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();
		if (sp != null && sp.getLoadedTrack() != null)
			return sp.getLoadedTrack().getComments();
		else
			return "";
	}

	public JTextArea getTextArea() {
		return textArea;
	}

	/**
	 * Clears only when the area holds focus and contains text, and reports whether it did. In
	 * custom mode the clear also empties the saved text through the document listener.
	 */
	public boolean clearTextIfFocused() {

		if (textArea.hasFocus() && textArea.getText().length() > 0) {
			textArea.setText("");
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Direction, colour, font, uppercase and alignment are already saved by their listeners. This
	 * writes the remaining values: custom text, mode id, scrolling flag and the controller's
	 * current speed.
	 */
	public void saveSettings() {

		prefs.setLivetextAlignmentYPos(alignSlider.getValue());

		VideoMixController.getInstance().setLivetextMode(liveTextMode);
		prefs.setCustomLiveText(liveText);
		prefs.setShowLivetextMode(liveTextMode.getId());
                prefs.setScrollingTextMode(this.scrollingCheckBox.isSelected());
                prefs.setScrollingTextSpeed(VideoMixController.getInstance().getScrollingTextSpeed());
	}

	/**
	 * Reads the toggle on every edit, so switching it affects only later edits. Removals are not
	 * overridden and pass through unchanged.
	 */
	public class UpperCaseFilter extends DocumentFilter {

		@Override
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
				throws BadLocationException {

			if (uppercaseButton.isSelected()) {
				fb.insertString(offset, text.toUpperCase(), attr);
			} else {
				fb.insertString(offset, text, attr);
			}

		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr)
				throws BadLocationException {
			if (uppercaseButton.isSelected()) {
				fb.replace(offset, length, text.toUpperCase(), attr);
			} else {
				fb.replace(offset, length, text, attr);
			}
		}
	}

	/**
	 * True only for the four player-comment modes. It asks the controller, which the combo
	 * listener keeps in step, rather than the combo itself.
	 */
	public boolean isPlayerLiveText() {

		boolean isLivetextPlayerMode = false;

		switch (VideoMixController.getInstance().getLivetextMode()) {

			case PLAYER1_ID3TAG_COMMENTS:
			case PLAYER2_ID3TAG_COMMENTS:
			case PLAYER3_ID3TAG_COMMENTS:
			case PLAYER4_ID3TAG_COMMENTS:
				isLivetextPlayerMode = true;
				break;
			default:
				break;

		}
		return isLivetextPlayerMode;
	}

	public void loadSettings() {
		alignSlider.setValue(prefs.getLivetextAlignmentYPos());
		liveText = prefs.getCustomLiveText();
		liveTextMode = VideoMixController.getInstance().getLivetextMode();
		// Clearing the selection first makes the next call always fire SELECTED, even when the
		// stored index is already shown. For example, if the combo already shows custom, selecting
		// it again alone would fire nothing, and the listener would not apply that mode's setup.
		modeCombo.setSelectedIndex(-1);
		modeCombo.setSelectedIndex(liveTextMode.id);
	}
}
