/*
 * Builds the video mix preview widget: a black panel that holds a placeholder and, when the
 * controller supplies one, a GL video canvas. Below it sits a footer with preferences, expand,
 * crossfader, lock and undock controls. The lock and undock buttons share static button models
 * that are created once, so every button made by the factory methods shows the same state. A
 * change to the lock model refreshes the controller's lock, and the undock model toggles the
 * VideoMixFrame between hidden and shown. Mouse presses and wheel events on the canvas go to the
 * canvas, except a left double-click, which toggles the frame.
 */
package com.solvato.widgets.video;

import com.solvato.gui.components.ObservableRegistry;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_GraphicsDevice;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterPreferencesButton;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.ui.UMSliderInt;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.DefaultButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

/**
 * Show video mix preview in SolvaTo
 */
public class VideoMixPreviewWidget extends UMWidget_AC implements MouseListener, MouseWheelListener {
	public static final String WIDGET_ID = "videoMixPreview";

	// Global static videomix crossfader object that needs to be displayed in all video effect widgets:
	public static final VideoMixCrossfader crossfader = new VideoMixCrossfader();

	/**
	 * Both models are created lazily by the factory methods and then reused by every button those
	 * methods return.
	 */
	protected static DefaultButtonModel lockModel;
	protected static DefaultButtonModel undockModel;

	/**
	 * Stays null when the controller creates no canvas; the mouse handlers check for this.
	 */
	private VideoMixCanvas canvas; // Drawing FX-Image
	private JPanel canvasPanel; // Holds canvas
	private JComponent placeholderLabel; // Placeholder shown in the canvas panel

	/**
	 * Get VideoMixCanvas
	 * @return VideoMixCanvas
	 */
	public VideoMixCanvas getVideoCanvas() {
		return this.canvas;
	}

	/**
	 * Init Layout
	 */
	public VideoMixPreviewWidget() {
		initLayout();
	}

	/**
	 * Create LockButton
	 * @return UMToggleButton
	 */
	public static UMToggleButton createLockButton() {
		// The initial selection is taken from the controller's blackout state before the listener
		// is attached, so this first setSelected does not call refreshLock.
		if (lockModel == null) {
			lockModel = new JToggleButton.ToggleButtonModel();
			lockModel.setEnabled(true);
			lockModel.setSelected(VideoMixController.getInstance().isBlackout());

			lockModel.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					VideoMixController.getInstance().refreshLock();
				}

			});
			lockModel.setSelected(VideoMixController.getInstance().isBlackout());
		}

		UMToggleButton lockButton = new UMToggleButton() {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_LOCK_VIDEO.getType();
			}

			@Override
			public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_LOCK_VIDEO.getObservableUIComponentType();
			}

			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);

				// Enabling also drives visibility, so a disabled lock button is hidden and takes
				// no space in the footer.
				if (isVisible() != enabled) {
					setVisible(enabled);
				}
			}

			// Reports the id of the inherited player, or -1 when no player is set.
			public int getPlayerID() {
				if (player != null) {
					return player.getId();
				}
				else {
					return -1;
				}
			}

		};

		// Uses the skin's lock button element when the skin defines one; otherwise the button
		// falls back to plain "Off" text.
		Element element = UMSkin.getInstance().getElementNew("general/jbutton[@id='lock']");
		if (element != null) {
			HC_Skinning.applySkin(element, lockButton);
		}
		else {
			lockButton.setText("Off");
		}

		lockButton.setToolTipText(UMSwingFactory_HC.getInstance().createMessageNew("filearchive/tree/jcheckbox[@id='lock']/tt"));

		// Right Mouse Button:
		lockButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A right-button press toggles the lock and the release toggles it back, so
				// right-clicking holds the lock only while the button is down.
				if (SwingUtilities.isRightMouseButton(e)) {
					lockButton.doClick();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					lockButton.doClick();
				}
			}

		});

		// Visibility is taken from the shared model's enabled state before the model is attached.
		lockButton.setVisible(lockModel.isEnabled());
		lockButton.setModel(lockModel);

		return lockButton;
	}

	/**
	 * Init UndockButton
	 * @return UMToggleButton
	 */
	public static UMToggleButton createUndockButton() {
		if (undockModel == null) {
			undockModel = new JToggleButton.ToggleButtonModel();
			// An action on the shared model fires once per completed click, whichever undock
			// button was clicked.
			undockModel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					toggleFullScreen();
				}
			});
		}

		UMToggleButton undockButton = new UMToggleButton() {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getType();
			}

			@Override
			public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getObservableUIComponentType();
			}

			@Override
			public void updateUI() {
				// The skin is reapplied on every look-and-feel update, with plain "Full screen"
				// text as the fallback.
				Element element = UMSkin.getInstance().getElementNew("widgets/widget[@id='video_preview']/jbutton[@id='undock']");
				if (element != null) {
					HC_Skinning.applySkin(element, this);
				}
				else {
					setText("Full screen");
				}
			}

			public int getPlayerID() {
				if (player != null) {
					return player.getId();
				}
				else {
					return -1;
				}
			}

		};

		// Right Mouse Button:
		undockButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A right press hides the frame directly and clears the model without going
				// through toggleFullScreen.
				if (SwingUtilities.isRightMouseButton(e)) {
					VideoMixFrame.getInstance().setWindowVisible(false);
					undockModel.setSelected(false);
				}
			}

		});

		undockButton.setModel(undockModel);

		return undockButton;
	}

	/**
	 * Decides from the frame's visibility, not from the model. By the time the action fires, the
	 * model has already flipped, so the explicit setSelected calls keep the button in step with
	 * the frame. If a second screen exists, the frame moves to that screen's origin, for example
	 * bounds (1920, 0) puts it at x=1920, y=0, and goes full screen. Otherwise the frame leaves
	 * full screen unless native macOS full screen is in use.
	 */
	private static void toggleFullScreen() {
		VideoMixFrame frame = VideoMixFrame.getInstance();
		if (!frame.isWindowVisible()) {
			GraphicsDevice gd = HC_GraphicsDevice.getSecondGraphicsDevice();
			if (gd != null) {
				Rectangle bounds = gd.getDefaultConfiguration().getBounds();
				frame.setWindowLocation(bounds.x, bounds.y);
				frame.setFullScreen(true);
			}
			else {
				// Only leave full screen if not in use on a Mac
				if (!FullScreenUMJFrame.isUseNativeMacFullscreen()) {
					frame.setFullScreen(false);
				}
			}
			frame.setWindowVisible(true);
			undockModel.setSelected(true);
		}
		else {
			if (frame.isFullScreen()) {
				frame.setFullScreen(false);
			}
			frame.setWindowVisible(false);
			undockModel.setSelected(false);
		}
	}

	/**
	 * Get Crossfader
	 * @return Crossfader
	 */
	public static VideoMixCrossfader getCrossfader() {
		return crossfader;
	}

	/**
	 * Init Layout
	 */
	private void initLayout() {

		canvasPanel = new JPanel(new BorderLayout());
		canvasPanel.setBackground(Color.BLACK);
		canvasPanel.setOpaque(true);
		final Dimension minim = new Dimension(0, 0);
		// A 0x0 minimum lets the layout shrink the video area fully.
		canvasPanel.setMinimumSize(minim);
		canvasPanel.setPreferredSize(getMinimumSize());
		canvasPanel.setSize(getPreferredSize());

		placeholderLabel = VideoMixController.getInstance().createPlaceholderLabel();
		// With no constraint, BorderLayout puts the placeholder in the centre slot. A canvas added
		// later in this method takes that slot, so the placeholder shows only when no canvas
		// exists.
		canvasPanel.add(placeholderLabel);

		// initCanvas may already add canvasPanel to the widget. The later add with "grow" re-adds
		// the same panel, which Swing moves instead of duplicating, so it ends up with the grow
		// constraint.
		initCanvas();

		// Init layout:
		setLayout(new MyMigLayout("gap 0, insets 0 0 0 0, wrap 1", "[fill,grow]", "[fill,grow]0![fill, grow 0]"));
		setOpaque(false);
		final Dimension minimPrefSize = new Dimension(0, 0);
		// A 0x0 preferred size keeps the widget from asking for room for the video; the MigLayout
		// column and first row still fill and grow.
		setPreferredSize(minimPrefSize);

		// Add canvas
		add(canvasPanel, "grow");
		if (canvas != null) {
			canvasPanel.add(canvas.getCanvas());
		}
		// Add footerPanel:
		footerPanel = createFooterPanel();
		add(footerPanel, "");
	}

    /**
     * Refresh VideoMixCanvas
     */
	private void refreshCanvas() {
		// Runs on the event thread. Removing the canvas and calling removeNotify and then
		// addNotify rebuilds the panel's native peers. The re-add runs while the controller's
		// corrector lock is held, and the lock is released in finally even if adding throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				canvasPanel.remove(canvas.getCanvas());
				canvasPanel.removeNotify();

				VideoMixController.getInstance().getCorrectorLock().lock();
				try {
					canvasPanel.add(canvas.getCanvas(), BorderLayout.CENTER);
					canvasPanel.addNotify();
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					VideoMixController.getInstance().getCorrectorLock().unlock();
				}
				// Redo layout
				canvasPanel.doLayout();
			}
		});
	}

	/**
	 * Create VideoMixCanvas
	 */
	private void initCanvas() {

		//The place we'll draw the video mix FX image
		canvas = VideoMixController.getInstance().createVideoCanvas(2, VideoMixGLCanvas.class);
		
		// The controller may return no canvas. In that case no listeners are attached and the
		// panel keeps showing the placeholder.
		if (canvas != null) {
			// The listeners go on the inner AWT component, because mouse events from a native GL
			// canvas are delivered to that component and not to the surrounding panel.
			canvas.getCanvas().addMouseListener(this);
			canvas.getCanvas().addMouseWheelListener(this);
	
			add(canvasPanel);
		}			
	}



	/**
	 * Create FooterPanel. Footer includes config button (WidgetChooserFooterPreferencesButton b_prefs), b_expandWidget (ExpandWidgetButton),
	 * Crossfader, lock button and undock button
	 * @return panel
	 */
	private JXPanel createFooterPanel() {
		// Create standard blank footer panel
		JXPanel bottomPanel = createBlankFooterPanel();

		// Setup init button
		WidgetChooserFooterPreferencesButton b_prefs = new WidgetChooserFooterPreferencesButton() {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_VIDEO.getType();
			}

			@Override
			public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_MENU_VIDEO.getObservableUIComponentType();
			}
		};

		b_prefs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes no location; showConfiguration ignores it anyway and checks the user's
				// rights first.
				showConfiguration(null);
			}
		});

		// "Expand Widget"-Button
		b_expandWidget = new ExpandWidgetButton(this) {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_VIDEO.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_VIDEO.getObservableUIComponentType();
            }
        };

		// Five columns: preferences and expand on the left, overlapping by one pixel, the
		// crossfader pushed into the middle, and lock and undock on the right. Hidden controls,
		// such as a disabled lock button or a locked crossfader, collapse to zero size.
		bottomPanel.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0, hidemode 2", "0![]-1![]push[]push[]-1![]0!", "[]"));
		bottomPanel.add(b_prefs);
		bottomPanel.add(b_expandWidget);

		bottomPanel.add(crossfader);
		// Each footer gets new button instances that are bound to the shared static models.
		bottomPanel.add(createLockButton());
		bottomPanel.add(createUndockButton());

		return bottomPanel;
	}

	/**
	 * Get Widget ID
	 * @return WIDGET_ID
	 */
	public String getWidgetID() {
		return WIDGET_ID;
	}

	// ///////////////////////////////////////////////
	// //// IMPLEMENTED METHODS
	// ///////////////////////////////////////////////




	// MouseEvent handle


	public void mouseClicked(MouseEvent e) {
	}


	public void mousePressed(MouseEvent e) {
		// A left double-click toggles the frame, then forces it out of full screen. For example,
		// with the frame hidden and a second screen present, the frame moves to that screen and is
		// shown in a window instead of full screen. The event is consumed so that the canvas does
		// not handle it.
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
			// Undock video
			toggleFullScreen();
			VideoMixFrame.getInstance().setFullScreen(false);

			e.consume();
		}
		else {
			if (canvas != null) {
				canvas.handleMouseEvent(e);
			}

		}

	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	// Wheel

	public void mouseWheelMoved(MouseWheelEvent e) {
		// Wheel events go straight to the canvas when one exists.
		if (canvas!= null) {
			canvas.handleMouseEvent(e);
		}
	}


	// General implemented methods

	public String getButtonSkin() {
		return null;
	}

	public String getName() {
		// Uses the localized name, falling back to "Video mix" when the message is null or empty.
		String name = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='video_mix']");
		if (name != null && name.length() > 0) {
			return name;
		}
		else {
			return "Video mix";
		}
	}

	public boolean hasConfigMenu() {
		return true;
	}

	public void init() {

	}


	public void saveState() {

	}

	public void readState() {

	}

	public void setImage(BufferedImage image) {

	}

	public void showConfiguration(Point locationOnScreen) {
		// Users without the EDIT_PREFERENCES right get no dialog and no feedback.
		if (UserManager.getInstance().isPermitted(UserRightsEnum.EDIT_PREFERENCES)) {
			SetupDialog.getInstance().showDialog(true, this);
		}
	}




	/**
	 * Integer slider from 0 to 200, with major ticks every 20 and minor ticks every 2. It
	 * registers itself as an observable UI component and forwards its own changes to the
	 * controller.
	 */
	public static class VideoMixCrossfader extends UMSliderInt implements ChangeListener {

		public VideoMixCrossfader() {
			super(null);

			setMinimum(0);
			setMaximum(200);
			setValue(0);
			setMajorTickSpacing(getMaximum() / 10);
			setMinorTickSpacing(getMaximum() / 100);
			setOpaque(false);
			setPaintTrack(false);
			// The slider is hidden while the crossfader-locked preference is set. Because
			// stateChanged checks visibility, a hidden slider never sends values.
			setVisible(!SystemPreferences.getInstance().isCrossfaderLocked());

			super.loadSkin(new SkinSettings("video/videomixpanel/slider[@id='crossfader']").elementID);

			// Init tooltip
			setToolTipText("Video-Crossfader");

			ObservableRegistry.getInstance().register(this);

			addChangeListener(this);
		}

		public String getObservableUIComponentID() {
			return UMComponentTypeEnum.WIDGET_FADER_CROSSFADER_VIDEO.getType();
		}

		public void simulateButtonDown() {
			logger.info("not yet implemented");
		}

		public void simulateButtonUp() {
			logger.info("not yet implemented");
		}

		public String getComponentState() {
			return null;
		}

		public String getObservableUIComponentType() {
			return UMComponentTypeEnum.WIDGET_FADER_CROSSFADER_VIDEO.getObservableUIComponentType();
		}

		public float getNormalizedValue() {
			// Maps the slider range to 0..1; for example, 150 / 200 = 0.75.
			return (super.getValue() / (float) getMaximum());
		}

		public void setNormalizedValue(final float value) {
			// Rounds half up to the nearest step: 0.333 * 200 = 66.6, plus 0.5 is 67.1, which
			// gives 67.
			super.setValue((int) (value * getMaximum() + 0.5f));
		}

		@Override
		public void stateChanged(final ChangeEvent e) {
			// Any value change, including one made through setNormalizedValue, reaches the
			// controller here, but only while the slider is visible.
			if (isVisible()) {
				VideoMixController.getInstance().setCrossfaderValue(getNormalizedValue());
			}
		}

		@Override
		public String getValueString() {
			return String.valueOf(getValue());
		}

		public void readState() {
		}

		public void saveState() {
		}

	}

}
