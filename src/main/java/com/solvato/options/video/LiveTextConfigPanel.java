/*
 * Builds the live text settings card: a text area for custom overlay text, a mode combo,
 * scrolling-text controls, font, colour and upper-case buttons, and a slider for the text's
 * vertical position. Each Swing listener passes its control's new value to the VideoMixController
 * singleton, to SystemPreferences, or to both. The panel itself keeps little state beyond
 * currentLiveText, livetextmode and scrollingTextMode. The mode combo drives the rest: its
 * listener picks the text and font the area shows and which buttons are enabled. The document
 * listener only saves edits while the combo is on the custom mode. The constructor ends by
 * selecting the controller's current mode, which can run that listener once to load the starting
 * state.
 */
package com.solvato.options.video;

import com.l2fprod.common.swing.JFontChooser;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoMixController;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class LiveTextConfigPanel extends CardPanel {
	
	public final SystemPreferences prefs = SystemPreferences.getInstance();
	UMJToggleButton uppercase;
	public UMJTextArea textArea;
	/**
	 * Last custom text as saved in preferences; set again whenever the combo leaves the custom
	 * mode, so the player text shown meanwhile does not replace it.
	 */
	public String currentLiveText;
	/**
	 * Mode last read from the combo; the document listener and the combo listener both overwrite
	 * it before use.
	 */
	public ShowLiveTextMode livetextmode;
	public UMJComboBox cbox_ShowLiveTextMode;
	UMJButton deleteButton;
	UMJButton fontButton;
	public JSlider ypos_slider;
	public UMJCheckBox cb_ScrollingTextMode;
	UMJCheckBox cb_Scrolling_Dir_Left_to_Right;
	private UMJCheckBox cb_Scrolling_Dir_Right_to_Left;
	JSlider scrollingTextSpeedSilder;
	/**
	 * Mirrors the scrolling checkbox; the checkbox listener writes it and the speed slider and
	 * direction row follow its value for visibility.
	 */
	boolean scrollingTextMode;
	
	@SuppressWarnings("serial")
	public LiveTextConfigPanel() {
		setOpaque(false);
		
		scrollingTextMode = VideoMixController.getInstance().isScrollingTextMode();
		cb_ScrollingTextMode = new UMJCheckBox(VideoMixConfig.i18n("livetext/scrollingtext/mode"), scrollingTextMode);
		
		//add a group for the directions
		final ButtonGroup group = new ButtonGroup();
		final boolean scrollingTextDirectionLeftToRight = VideoMixController.getInstance().isScrollingTextDirectionLeftToRight();
		cb_Scrolling_Dir_Left_to_Right = new UMJCheckBox("--> " + VideoMixConfig.i18n("livetext/scrollingtext/directions/left_to_right"), scrollingTextDirectionLeftToRight);
		// The ButtonGroup keeps exactly one direction selected, so the second box starts as the
		// opposite of the stored direction.
		cb_Scrolling_Dir_Right_to_Left = new UMJCheckBox("<-- " + VideoMixConfig.i18n("livetext/scrollingtext/directions/right_to_left"), !scrollingTextDirectionLeftToRight); //negation because of group logic
		group.add(cb_Scrolling_Dir_Left_to_Right);
		group.add(cb_Scrolling_Dir_Right_to_Left);
		
		final JPanel scrollingPanel = new JPanel();
		scrollingPanel.setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow] [fill,grow]", "[fill,grow]"));
		scrollingPanel.setOpaque(false);
		scrollingPanel.setVisible(scrollingTextMode);
		
		// Only this box has a listener: when the user picks right-to-left, the group deselects
		// this box, its listener fires and stores false. A ChangeListener also fires on hover and
		// press, so the same selection is simply written again each time.
		cb_Scrolling_Dir_Left_to_Right.addChangeListener(new ChangeListener() {
			private LiveTextConfigPanel owner; 
			{owner=LiveTextConfigPanel.this; }
			@Override
			public void stateChanged(ChangeEvent e) {
				final boolean _isLefttoRight = cb_Scrolling_Dir_Left_to_Right.isSelected();
				VideoMixController.getInstance().setScrollingTextDirectionLeftToRight(_isLefttoRight);
				prefs.setScrollingTextDirectionLeftToRight(_isLefttoRight);
				
			}
		});
		
		// Slider units are hundredths of the controller's speed, from 100 to 1000, so a stored
		// speed of 5.5 shows as 550.
		scrollingTextSpeedSilder = new JSlider(JSlider.HORIZONTAL, 100, 1000, 550);
		scrollingTextSpeedSilder.setFocusable(true);
		scrollingTextSpeedSilder.setOpaque(false);
		scrollingTextSpeedSilder.setMajorTickSpacing(100);
		scrollingTextSpeedSilder.setMinorTickSpacing(10);
		scrollingTextSpeedSilder.setPaintTicks(true);
		scrollingTextSpeedSilder.setPaintLabels(true);
		final Hashtable labelTable = new Hashtable();
		labelTable.put( 1000, new UMJLabel(VideoMixConfig.i18n("livetext/scrollingtext/speedslider/fast")));
		labelTable.put( 100, new UMJLabel(VideoMixConfig.i18n("livetext/scrollingtext/speedslider/slowly")));
		scrollingTextSpeedSilder.setLabelTable(labelTable);
		// The controller takes the stored speed first, so the slider value on the next line
		// reflects preferences rather than the controller's earlier value.
		VideoMixController.getInstance().setScrollingTextSpeed(prefs.getScrollingTextSpeed());
		scrollingTextSpeedSilder.setValue((int)(VideoMixController.getInstance().getScrollingTextSpeed() *100.0)); 
		scrollingTextSpeedSilder.setVisible(scrollingTextMode);
		//add a listener
		scrollingTextSpeedSilder.addChangeListener(new ChangeListener() {
			private LiveTextConfigPanel owner; 
			{owner=LiveTextConfigPanel.this; }
			@Override
			public void stateChanged(ChangeEvent e) {
				// Only the controller is updated here, not preferences; 730 on the slider becomes
				// a speed of 7.3.
				VideoMixController.getInstance().setScrollingTextSpeed(scrollingTextSpeedSilder.getValue() / 100f);
			}
			
		});
		
		cb_ScrollingTextMode.addChangeListener(new ChangeListener() {
			private LiveTextConfigPanel owner;
			{owner=LiveTextConfigPanel.this; }
			@Override
			public void stateChanged(ChangeEvent e) {
				// The direction row and speed slider are shown only in scrolling mode. The
				// hidemode set on their panel lets them collapse when hidden.
				scrollingTextMode = cb_ScrollingTextMode.isSelected();
				VideoMixController.getInstance().setScrollingTextMode(scrollingTextMode);
				scrollingPanel.setVisible(scrollingTextMode);
				scrollingTextSpeedSilder.setVisible(scrollingTextMode);
			}
		});
		
		cbox_ShowLiveTextMode = new UMJComboBox(ShowLiveTextMode.values());
		
		deleteButton = new UMJButton(VideoMixConfig.i18n("livetext/delete"));
		deleteButton.setFocusable(true);
		
		fontButton = new UMJButton(VideoMixConfig.i18n("livetext/font"));
		fontButton.setFocusable(true);
		
		URL resource;
		// Falls back to a text label when the icon resource is absent from the classpath.
		if((resource = getClass().getResource("/res/pics/widgets/video/b_video_uppercase.png")) == null){
			uppercase = new UMJToggleButton(VideoMixConfig.i18n("livetext/tt_uppercase"), prefs.getLivetextUppercase());
		}else{
			final ImageIcon icon = new ImageIcon(resource);
			uppercase = new UMJToggleButton(icon, prefs.getLivetextUppercase());
			uppercase.setMargin(new java.awt.Insets(3,3,3,3));
		}
		uppercase.setFocusable(true);
		uppercase.setToolTipText(VideoMixConfig.i18n("livetext/tt_uppercase"));
		
		final UMJButton button;
		if((resource = getClass().getResource("/res/pics/widgets/video/b_video_color.png")) == null){
			button = new UMJButton(VideoMixConfig.i18n("livetext/tt_color"));
		}else{
			final ImageIcon icon = new ImageIcon(resource);
			button = new UMJButton(icon){
				@Override
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					
					// color bar below the icon showing the current live text color
					g.setColor(prefs.getLivetextColor());
					// Draws a 4-pixel strip across the bottom of the centred icon. For a 40x30
					// button with a 24x24 icon, x = 8, y = 3, and the strip covers rows 23 to 26,
					// the icon's last four rows.
					int x = (getWidth() - getIcon().getIconWidth()) / 2;
					int y = (getHeight() - getIcon().getIconHeight()) / 2;
					g.fillRect(x, y + getIcon().getIconHeight() - 4, getIcon().getIconWidth(), 4);
				}
			};
			button.setMargin(new java.awt.Insets(3,3,3,3));
		}
		button.setFocusable(true);
		button.setToolTipText(VideoMixConfig.i18n("livetext/tt_color"));
		button.addActionListener(new ActionListener() {
			private LiveTextConfigPanel owner;{owner = LiveTextConfigPanel.this;}
			
			@Override
			public void actionPerformed(ActionEvent e) {
				final JColorChooser colorChooser = new JColorChooser();
				// showDialog returns null on cancel, so the stored colour only changes when the
				// user confirms a colour.
				final Color newColor = colorChooser.showDialog(owner, button.getToolTipText(), prefs.getLivetextColor());
				if(newColor != null)
					prefs.setLivetextColor(newColor);
			}
		});
		
		textArea = new UMJTextArea();
		textArea.setFocusable(true);
		textArea.setMinimumSize(new Dimension(0,0));
		textArea.setRows(4);
		textArea.setTabSize(1);
		textArea.setFont(prefs.getLivetextFont(true));
		textArea.setLineWrap(true);
		((AbstractDocument) textArea.getDocument()).setDocumentFilter(new UpperCaseFilter()); //add our uppercase filter
				
		final JScrollPane scrollpane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollpane.setPreferredSize(new Dimension(500,125));
		
		//listeners
		
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			private LiveTextConfigPanel owner;
			{owner=LiveTextConfigPanel.this; }
			@Override
			public void insertUpdate(DocumentEvent e) {
				// The mode is read from the combo rather than the field, so a setText made after
				// the combo has switched away from custom is not saved as custom text.
				owner.livetextmode = ShowLiveTextMode.fromIndex(cbox_ShowLiveTextMode.getSelectedIndex());
				if(owner.livetextmode.equals(ShowLiveTextMode.LIVETEXT_CUSTOM)) { //only change custom text, when we are in this mode, ignore player text etc.
					// Trimmed text goes to both the controller, which shows it, and the
					// preferences, which keep it across mode changes.
					owner.currentLiveText = textArea.getText().trim();
					VideoMixController.getInstance().setLivetext(currentLiveText);
					prefs.setCustomLiveText(currentLiveText);
				}	
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				// Deletions follow the same path, so clearing the area in custom mode stores an
				// empty custom text.
				insertUpdate(e);
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		
		final UMJCheckBox box = new UMJCheckBox(VideoMixConfig.i18n("Show"), prefs.getShowLivetext());
		box.addItemListener(new ItemListener(){
			private LiveTextConfigPanel owner;{owner=LiveTextConfigPanel.this; }
			@Override
			public void itemStateChanged(ItemEvent e) {
				prefs.setShowLivetext(box.isSelected());
				// Stores the currently selected mode's id together with the show flag.
				prefs.setShowLivetextMode(ShowLiveTextMode.fromIndex(cbox_ShowLiveTextMode.getSelectedIndex()).id);
			}
		});
		
		cbox_ShowLiveTextMode.addItemListener(new ItemListener() {
			private LiveTextConfigPanel owner;{owner=LiveTextConfigPanel.this; }

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Swing sends a DESELECTED event for the old item as well; only the SELECTED event
				// for the new item is handled.
				if(e.getStateChange() == ItemEvent.SELECTED) {
					VideoMixController viewCtrl = VideoMixController.getInstance();
					owner.livetextmode = (ShowLiveTextMode) cbox_ShowLiveTextMode.getSelectedItem();
					if(owner.livetextmode == null) return;
					viewCtrl.setLivetextMode(owner.livetextmode);
					// Leaving a mode hands the area's text to the controller, keeps the saved custom
					// text in currentLiveText, then clears the area; the combo already shows the new
					// mode, so the document listener keeps the saved custom text.
					if(!textArea.getText().isEmpty()){//keep the custom text in currentLiveText and clear the textarea
						if(owner.livetextmode != ShowLiveTextMode.LIVETEXT_CUSTOM) {
							 viewCtrl.setLivetext(textArea.getText());
							 owner.currentLiveText = prefs.getCustomLiveText();
							 textArea.setText("");
						}
					}

					 // Custom mode makes the area editable with the custom font and saved text.
					 // Player mode shows the active player's comments read-only with the player
					 // font, and disables upper-case and delete. Other modes leave the controls
					 // and the show flag unchanged.
					 switch (owner.livetextmode) {
						case LIVETEXT_CUSTOM:
							prefs.setShowLivetext(true);
							uppercase.setEnabled(true);
							deleteButton.setEnabled(true);
							fontButton.setEnabled(true);
							owner.textArea.setFont(prefs.getLivetextFont());
							textArea.setText(prefs.getCustomLiveText());
							textArea.setEnabled(true);
							break;
						case ACTIVE_PLAYER_ID3TAG_COMMENTS:
							prefs.setShowLivetext(true);
							uppercase.setEnabled(false);
							fontButton.setEnabled(true);
							deleteButton.setEnabled(false);
							textArea.setFont(prefs.getPlayerLivetextFont());
							textArea.setText(getActivePlayerComments());
							textArea.setEnabled(false);
							break;
						default:
							//leave showlivetext as is
							break;
					}//switch end
					 // Sends whatever the area now holds to the controller for every mode, then
					 // has it pick up the font for that mode.
					 viewCtrl.setLivetext(textArea.getText());
					 //update live font
					 viewCtrl.refreshLivetextFont();
				} //if end
			}
		});
		
		deleteButton.addActionListener(new ActionListener() {
			private LiveTextConfigPanel owner;{owner=LiveTextConfigPanel.this; }
			@Override
			public void actionPerformed(ActionEvent e) {
				textArea.setText("");
				textArea.requestFocus();
			}
		});
		
		fontButton.addActionListener(new ActionListener() {
			private LiveTextConfigPanel owner;{owner=LiveTextConfigPanel.this; }
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser is opened in a later event-queue turn. Its result is stored on a
				// worker thread, and the new font is applied to the text area back on the event
				// thread.
				javax.swing.SwingUtilities.invokeLater(() -> {
					final SetupDialog dialog = SetupDialog.getInstance();
					// The mode decides which font is offered and which one the result replaces:
					// the player font in player mode, the custom font otherwise.
					final Font newFont = JFontChooser.showDialog(dialog, fontButton.getText(), isPlayerLivetextMode() ? prefs.getPlayerLivetextFont() : prefs.getLivetextFont());
					new Thread(() -> {
						if(newFont != null) { // on cancel font == null
							if(isPlayerLivetextMode()){
								prefs.setPlayerLivetextFont(newFont);
								javax.swing.SwingUtilities.invokeLater(() -> owner.textArea.setFont(prefs.getPlayerLivetextFont(true)));
							}else{
								prefs.setLivetextFont(newFont);
								 javax.swing.SwingUtilities.invokeLater(() -> owner.textArea.setFont(prefs.getLivetextFont(true)));
							}
						}
					}).start();
				});
			}
		});
		
		uppercase.addActionListener(new ActionListener() {
			private LiveTextConfigPanel owner;{owner=LiveTextConfigPanel.this; }
			
			@Override
			public void actionPerformed(ActionEvent e) {
				prefs.setLivetextUppercase(uppercase.isSelected());
				if(uppercase.isSelected()){
					// Turning the toggle on converts existing text at once, because the filter
					// only affects text entered afterwards. Turning it off leaves the text as it
					// is.
					owner.textArea.setText(owner.textArea.getText().trim().toUpperCase());
					owner.textArea.selectAll();
				}
				owner.textArea.requestFocus();
			}
		});
		
		// Delete and font buttons may shrink to zero width before the uppercase toggle does; the
		// separator and colour button follow.
		final JPanel btnPanel = new JPanel(new MyMigLayout(
				"fill, ins 0", 
				"[grow 0, shrinkprio 200][fill, shrinkprio 300][grow 0]", 
				"[fill]"));
		btnPanel.setOpaque(false);
		btnPanel.add(deleteButton, "wmin 0");
		btnPanel.add(fontButton, "wmin 0");
		btnPanel.add(uppercase);
		btnPanel.add(new JSeparator(JSeparator.VERTICAL), "gapx 3 3");
		btnPanel.add(button, "");
		
		final JPanel contentPanel,scrollingTabPanel,showLiveTextPanel,panel;
		contentPanel = new JPanel();
		showLiveTextPanel= new JPanel();
		panel = this;
		scrollingTabPanel = new JPanel();
		
		///////Textalignment Yposition
		ypos_slider = new JSlider(JSlider.VERTICAL, 0, 100, 50);
		ypos_slider.setFocusable(true);
		ypos_slider.setOpaque(false);
		ypos_slider.setMajorTickSpacing(50);
		ypos_slider.setPaintTicks(true);
		ypos_slider.setPaintLabels(true);		
		
		final URL url_top = this.getClass().getResource("/res/pics/widgets/video/b_video_align_top.png"); 
		final URL url_middle = this.getClass().getResource("/res/pics/widgets/video/b_video_align_middle.png");
		final URL url_bottom = this.getClass().getResource("/res/pics/widgets/video/b_video_align_bottom.png");
		JButton l_top = new JButton();
		l_top.setIcon(new ImageIcon(url_top));
		
		JButton l_middle = new JButton();
		l_middle.setIcon(new ImageIcon(url_middle));
		
		JButton l_bottom = new JButton();
		l_bottom.setIcon(new ImageIcon(url_bottom));
		
		final Hashtable yposlabels = new Hashtable();
		yposlabels.put(100, l_top);
		yposlabels.put(50, l_middle);
		yposlabels.put(0, l_bottom);
		ypos_slider.setLabelTable(yposlabels);
		ypos_slider.setValue(prefs.getLivetextAlignmentYPos());
		
		ypos_slider.addChangeListener(new ChangeListener() {
			
			private LiveTextConfigPanel owner;{owner=LiveTextConfigPanel.this; }
			@Override
			public void stateChanged(ChangeEvent e) {
				final int livetext_ypos = owner.ypos_slider.getValue();
				prefs.setLivetextAlignmentYPos(livetext_ypos);
				
			}
		});
		
		//////// text alignment y pos ends/////////
		
		//layout
		
		
		contentPanel.setLayout(new MyMigLayout("fill, insets 0 0 0 0, wrap 1", "[fill][]", "[grow 0] [grow 0][grow 0][fill]"));
		
		// Hidemode 2 gives invisible components zero size, so hiding the speed slider and
		// direction row collapses their rows.
		showLiveTextPanel.setLayout(new MyMigLayout("insets 0 0 0 0, gap 20, hidemode 2", "[fill,grow]", "[fill,grow][fill,grow][fill,grow]"));
		showLiveTextPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("livetext/scrollingtext/border"), scrollingTabPanel));
		
		scrollingTabPanel.setLayout(new MyMigLayout("insets 0 0 0 0", "[][fill,grow]", "[fill,grow]"));
		scrollingTabPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("livetext/border"), scrollingTabPanel));
		
		panel.setLayout(new MyMigLayout("insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]"));
		scrollingPanel.add(cb_Scrolling_Dir_Left_to_Right, "cell 0 0");
		scrollingPanel.add(cb_Scrolling_Dir_Right_to_Left, "cell 1 0");
		
		showLiveTextPanel.add(cb_ScrollingTextMode, "cell 0 0");
		showLiveTextPanel.add(scrollingTextSpeedSilder, "cell 0 1");
		showLiveTextPanel.add(scrollingPanel, "cell 0 2");
		
		scrollingTabPanel.add(box, "cell 0 0");
		scrollingTabPanel.add(cbox_ShowLiveTextMode, "cell 1 0");
		
		contentPanel.add(showLiveTextPanel);
		contentPanel.add(scrollingTabPanel);
		contentPanel.add(btnPanel);
		contentPanel.add(scrollpane);
		// The slider sits in the second column beside the text area's scroll pane; the other
		// panels fill the first column one per row.
		contentPanel.add(ypos_slider, "cell 1 3");
		// When this check is false, the card shows only a locking message layer over an empty
		// panel, and the built contentPanel and focus listener are not attached.
		if(!PlayerFmod4.isfa(4)) {
			final MyMigLayout layout = new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]");
			panel.setLayout(layout);
			JPanel proEnabledPane = new JPanel();
			ProOnlyLockableMessageLayer msgPane = new ProOnlyLockableMessageLayer(proEnabledPane);
			panel.add(msgPane.getLayer(), "grow");
		}else {
			panel.add(UMSwingUtilities.createBorderlessScrollPane(contentPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));
			addFocusListener(new FocusListener() {
				private LiveTextConfigPanel owner;{owner=LiveTextConfigPanel.this; }
				@Override
				public void focusGained(FocusEvent e) {
					// Selecting all text when the card gains focus lets the user overwrite the
					// live text by typing at once.
					owner.textArea.selectAll();
					owner.textArea.requestFocus();
				}
				
				@Override
				public void focusLost(FocusEvent e) {
	
				}
			});	
			
		}
		
		ypos_slider.setValue(prefs.getLivetextAlignmentYPos());
		currentLiveText = prefs.getCustomLiveText();
		livetextmode = VideoMixController.getInstance().getLivetextMode();
		// The mode's id is used as the combo index. If it differs from the combo's default first
		// item, the combo listener runs and loads the text, font and button states for that mode.
		cbox_ShowLiveTextMode.setSelectedIndex(livetextmode.id);
	}
	
	/**
	 * Returns the comments of the file loaded in the preferred sound player panel, or an empty
	 * string when there is no such panel or no loaded file.
	 */
	static String getActivePlayerComments() {
		final SoundPlayerPanel spPanel;
		if((spPanel =  DualSoundPlayer.getInstance().getPreferredPanel()) != null) {
			if(spPanel.loadedSoundFile != null)
				return spPanel.loadedSoundFile.getComments();
		}
		return "";
	}
	
	/**
	 * Upper-cases inserted and replacing text while the toggle is selected and passes it through
	 * unchanged otherwise; removals are not affected.
	 */
	public class UpperCaseFilter extends DocumentFilter {
		
		private LiveTextConfigPanel owner;{owner=LiveTextConfigPanel.this; }
		
		@Override
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
				throws BadLocationException {
			
			if(uppercase.isSelected()) {
				fb.insertString(offset, text.toUpperCase(), attr);
			} else {
				fb.insertString(offset, text, attr);
			}
		}
		
		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr)
				throws BadLocationException {
			
			if(uppercase.isSelected()) {
				fb.replace(offset, length, text.toUpperCase(), attr);
			} else {
				fb.replace(offset, length, text, attr);
			}
		}
	}
	
	/**
	 * True only when the controller's current mode is the active player's ID3 comments mode; used
	 * to choose between the player font and the custom font.
	 */
	public static boolean isPlayerLivetextMode() {
		boolean isLivetextPlayerMode = false;
		switch (VideoMixController.getInstance().getLivetextMode()){
			case ACTIVE_PLAYER_ID3TAG_COMMENTS:  isLivetextPlayerMode = true; break;
			default: break;
		}
		return isLivetextPlayerMode;
	}
}
