package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetChooserButton;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideosPreviewWidget;
import com.solvato.widgets.widgetchooser.MyMenuItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu for choosing the widget of a widget chooser button
 */
public class WidgetChooserButtonPalette extends JPopupMenu implements ActionListener, PropertyChangeListener {

	/** WidgetChooser **/
	final WidgetChooser widgetChooser;
	/** Button that opened this palette */
	final WidgetChooserButton widgetChooserButton;

	/**
	 * Constructor of widget chooser palette
	 * @param widgetChooserButton button
	 */
	public WidgetChooserButtonPalette(final WidgetChooserButton widgetChooserButton) {
		// The constructor only reads the opening button's chooser; the menu entries are built each
		// time the popup is about to open.
		this.widgetChooserButton = widgetChooserButton;
		widgetChooser = widgetChooserButton.widgetChooser;

		// Set colors; also consider dark mode
		if (!UMUIManager.isDarkAppearance(widgetChooser)) {
			setForeground(Color.BLACK);
			setBackground(Color.WHITE);
		} else {
			setForeground(Color.WHITE);
			setBackground(Color.BLACK);
		}

		// Lightweight popup without heavyweight mixing: toggle video visibility while the popup is shown
		if (SystemPreferences.getInstance().isSolvaToProEntertain() && isLightWeightPopupEnabled()
				&& !VideoMixController.isHeavyWeightMixing()) {
			// Registered only for the Pro Entertain edition with a lightweight popup and no
			// heavyweight video mixing; otherwise propertyChange never runs and the video
			// visibility is not toggled.
			this.addPropertyChangeListener(this);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Update in UI
		final UMWidget_AC umWidgetAC = (UMWidget_AC) e.getSource();
		// The event source is cast to UMWidget_AC, so only menu items that carry a widget as
		// source may send events here.
		widgetChooserButton.updateSelectedWidget(umWidgetAC);
		widgetChooserButton.setSelected(true);
		setVisible(false);
	}

	@Override
	protected void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();
	    // The widget list is fetched on every opening so the entries follow the chooser's current
	    // set; a null list leaves the popup without widget entries and without the two-frame
	    // checkbox.
	    List<UMWidget_AC> uwa = WidgetManager.getInstance().getWidgetsForId(widgetChooser.id);
	    if (uwa != null) {
	    	// Add widgets to this popup menu
	    	for (final UMWidget_AC ac : uwa) {
	    		final UMWidget_AC umWidgetAC = ac;
	    	    if (umWidgetAC != null) {
	    	    	final MyMenuItem mmi = new MyMenuItem(widgetChooserButton, umWidgetAC);
	    	    	if (mmi.acs == null) {
	    	    		mmi.acs = new ArrayList<>();
	    	    	}
	    	    	// Adds this palette to the item's acs list, creating the list first when it is
	    	    	// null.
	    	    	mmi.acs.add(this);
	    	    	// check headerMode => depends on header layout
	    	    	if (widgetChooser.headerMode == 1) {
	    	    		// Get already set widget
	    	    		UMWidget_AC alreadyset = widgetChooser.cb_widgetChooser1Chooser.selectedWidget.equals(widgetChooser.currentWidget) ? widgetChooser.cb_widgetChooser2Chooser.selectedWidget : widgetChooser.cb_widgetChooser2Chooser.selectedWidget.equals(widgetChooser.currentWidget) ? widgetChooser.cb_widgetChooser1Chooser.selectedWidget : null;
	    	            // In header mode 1 the other frame's widget is whichever chooser does not
	    	            // hold currentWidget; if neither holds it, it is null and every item is
	    	            // enabled. A widget already shown in the other frame is disabled, and the
	    	            // video previews are disabled outside video mode.
	    	            if (alreadyset != null && !umWidgetAC.getWidgetID().equals(alreadyset.getWidgetID())) {
	    	            	// Disallow video mix preview or videos preview if not in video mode
	    	            	if ((!SystemPreferences.getInstance().isVideoMode() && umWidgetAC instanceof VideoMixPreviewWidget) || (!SystemPreferences.getInstance().isVideoMode() && umWidgetAC instanceof VideosPreviewWidget)) {
		    	            mmi.setEnabled(false);
	    	            } else {
	    	            	// Enable selection otherwise
	    	            	mmi.setEnabled(true);
	    	            }
	    	            } else if (alreadyset != null && umWidgetAC.getWidgetID().equals(alreadyset.getWidgetID())) {
	    	            	mmi.setEnabled(false);
	    	            } else if (alreadyset == null) {
	                        // Enable selection otherwise
	    	            	mmi.setEnabled(true);
	                    }
	    	    	} else {
		    	    	// Enable menu item in single-frame mode for each selection
		    	    	mmi.setEnabled(true);
	    	    	}
	    	    	// Color setting:
	    	    	// do as with JButton: on darkMode, button background is black, else white;
	    	    	if (!UMUIManager.isDarkAppearance(widgetChooser)) {
	    	        	mmi.setForeground(Color.BLACK);
	    	        	mmi.setBackground(Color.WHITE);
	    	    	} else {
	    	        	mmi.setForeground(Color.WHITE);
	    	        	mmi.setBackground(Color.BLACK);
	    	    	}
	        	    add(mmi);
	    	    }
	    	}

	    	// Checkbox for 2-Frame mode!
	    	addSeparator();
	    	final JCheckBoxMenuItem chckbxmntmFrame = new JCheckBoxMenuItem(UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='use_2_widgets']"));
	    	if (HC_OS.isMacOSX()) {
	    		chckbxmntmFrame.setUI(new MacCheckBoxMenuItemUI());
	    	}
	    	// Change Font Size to be smaller
	    	Font defaultFont = chckbxmntmFrame.getFont();
	    	// 11 pt, smaller than the default menu font.
	    	float newFontSize = 11f;
	    	defaultFont = defaultFont.deriveFont(newFontSize);
	    	chckbxmntmFrame.setFont(defaultFont);
	    	// Checked when the stored header mode for this chooser id is 1, the two-frame layout.
	    	chckbxmntmFrame.setState(SystemPreferences.getInstance().wc_getHeaderMode(widgetChooser.id).mode == 1);
	    	chckbxmntmFrame.addItemListener(new ItemListener() {
	    	     private JCheckBoxMenuItem checkBox;
	    	     private WidgetChooserButtonPalette palette;
	    	     {
	    	       checkBox = chckbxmntmFrame;
	    	       palette = WidgetChooserButtonPalette.this;
	    	     }

	    	     @Override
	    	     public void itemStateChanged(final ItemEvent e) {
	    	       if (checkBox.isSelected()) {
	    	    	  // Selecting switches the chooser to header mode 1 and deselecting back to 0,
	    	    	  // on behalf of the button that opened the palette.
	    	    	  palette.widgetChooser.setHeaderMode(1, palette.widgetChooserButton);
	    	       } else {
	    	    	  palette.widgetChooser.setHeaderMode(0, palette.widgetChooserButton);
	    	       }
	    	     }
	    	});
	    	/**
	    	 * Add Mouse Listener to keep Checkbox text in the appearance's color
	    	 */
	    	chckbxmntmFrame.addMouseListener(new MouseAdapter() {
	    		private JCheckBoxMenuItem checkBox;
	    		{
	    			checkBox = chckbxmntmFrame;
	    		}
	    	  @Override
	    	  public void mouseEntered(final MouseEvent e) {
	    		  // Keeps black text on hover and exit, or white text in dark appearance.
	    		  final Color textColor = UMUIManager.isDarkAppearance(widgetChooser) ? Color.WHITE : Color.black;
		        	checkBox.setForeground(textColor);
	    	  }
	    	  @Override
	    	  public void mouseExited(final MouseEvent e) {
	    		  final Color textColor = UMUIManager.isDarkAppearance(widgetChooser) ? Color.WHITE : Color.black;
		        	checkBox.setForeground(textColor);
	    	  }
	    	});
	    	// Set colors; also consider dark mode
	    	if (!UMUIManager.isDarkAppearance(widgetChooser)) {
	    		chckbxmntmFrame.setForeground(Color.BLACK);
	    		chckbxmntmFrame.setBackground(Color.WHITE);
	    	} else {
	    		chckbxmntmFrame.setForeground(Color.WHITE);
	    		chckbxmntmFrame.setBackground(Color.BLACK);
	    	}
    	    add(chckbxmntmFrame);
	    }
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Only "visible" changes carrying a Boolean are handled; other bound properties of the
		// popup are ignored.
		if ((evt.getNewValue()) instanceof Boolean && evt.getPropertyName().equals("visible")) {
			final boolean visibilityState = (boolean) ((Boolean) evt.getNewValue());

			// While the popup is visible the video in the current widget is hidden, and shown again afterwards
			final boolean newVisibilityState = visibilityState ? false : true;
			// Inverted on purpose: a visible popup hides the video in the current widget, a hidden
			// popup shows it again.
			VideoMixController.getInstance().setVideoInWidgetVisible(newVisibilityState, widgetChooser.currentWidget);
		}
	}
}
