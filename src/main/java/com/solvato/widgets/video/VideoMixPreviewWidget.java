/*
 * Builds a widget that shows the video mix preview canvas in a black panel, with a footer holding
 * a menu button, an expand button, a crossfader shared by every instance, and lock and undock
 * toggles. The lock and undock buttons share static button models, so all copies of each button
 * show one state. Locking calls the controller's refreshLock. Undocking shows a separate frame on
 * the second display, or on the primary one if there is no second display. Canvas presses and
 * wheel turns go to the canvas handler, except a left double-click, which toggles undock. At
 * construction the widget registers for events, and type 51 refresh events re-add, resize or
 * repaint the canvas.
 */
package com.solvato.widgets.video;

import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.view.PrioException;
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
import com.solvato.util.MonitorUtils;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterPreferencesButton;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.CorrectionTyp;
import com.solvato.widgets.dualsoundplayer.events.RefreshWidgetInfo;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;
import org.jdom2.Element;

/**
 * VideoMixPreviewWidget
 * 
 * UMWidget that shows the video mix output preview.
 */
public class VideoMixPreviewWidget extends UMWidget_AC implements PlayerListener, MouseListener, MouseWheelListener {
    /**
     * Used only by the failure paths of toggleUndock.
     */
    private final static Logger undockLogger = Logger.getLogger(VideoMixPreviewWidget.class.getName());
    /**
     * Crossfader instance shared between all VideoMixPreviewWidgets
     */
    public final static VideoMixCrossfader crossfader = new VideoMixCrossfader();
    /**
     * Created lazily by the first createLockButton call and shared by every lock button, so
     * selecting one selects all.
     */
    protected static DefaultButtonModel lockModel;
    /**
     * Created lazily by the first createUndockButton call and shared by every undock button, so
     * all of them show whether the frame is open.
     */
    protected static DefaultButtonModel undockModel;
    /**
     * Null when the controller returns no canvas; every use below is guarded for that case, so the
     * widget can run with only the placeholder.
     */
    transient VideoMixCanvas canvas;
    JPanel videoCorrectionPanel;
    private JComponent noVideoLabel;

    public VideoMixPreviewWidget() {
	super();
	videoCorrectionPanel = new JPanel(new BorderLayout());
	videoCorrectionPanel.setBackground(Color.BLACK);
	videoCorrectionPanel.setOpaque(true);
	videoCorrectionPanel.setMinimumSize(new Dimension(0, 0));
	// getMinimumSize here is the widget's own size, not the panel's, since the call is
	// unqualified.
	videoCorrectionPanel.setPreferredSize(getMinimumSize());
	videoCorrectionPanel.setSize(getPreferredSize());
	noVideoLabel = VideoMixController.getInstance().createPlaceholderLabel();
	videoCorrectionPanel.add(noVideoLabel);

	canvas = VideoMixController.getInstance().createVideoCanvas(2,
		VideoMixGLCanvas.class);
	// The widget listens on the canvas component itself, so presses and wheel turns over the video
	// reach mousePressed and mouseWheelMoved.
	if (canvas != null) {
	    canvas.getCanvas().addMouseListener(this);
	    canvas.getCanvas().addMouseWheelListener(this);
	    add(videoCorrectionPanel);
	}

	// One filling column with two rows: the preview row grows, and the footer row below it has a
	// fixed height and no gap.
	setLayout(
		new MyMigLayout("gap 0, insets 0 0 0 0, wrap 1", "[fill,grow]", "[fill,grow]0![fill, grow 0]"));
	setOpaque(false);
	// A zero preferred size lets the surrounding container shrink the widget as far as it likes.
	setPreferredSize(new Dimension(0, 0));

	// Adding the panel again re-parents it with the grow constraint, so it takes the first,
	// growing row.
	add(videoCorrectionPanel, "grow");
	if (canvas != null) {
	    videoCorrectionPanel.add(canvas.getCanvas());
	}

	JXPanel panel = createBlankFooterPanel();
	WidgetChooserFooterPreferencesButton widgetMenuButton = new WidgetChooserFooterPreferencesButton() {
	    @Override
	    public String getObservableUIComponentID() {
		return UMComponentTypeEnum.WIDGET_BUTTON_MENU_VIDEO.getType();
	    }

	    @Override
	    public String getObservableUIComponentType() {
		return UMComponentTypeEnum.WIDGET_BUTTON_MENU_VIDEO.getObservableUIComponentType();
	    }
	};
	// The menu button opens the same configuration dialog as the widget's config menu, with no
	// screen position.
	widgetMenuButton.addActionListener(e -> onFooterButtonClicked(e));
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
	panel.setLayout(
		new MyMigLayout("gap 0, insets 0 0 0 0, hidemode 2", "0![]-1![]push[]push[]-1![]0!", "[]"));
	panel.add(widgetMenuButton);
	panel.add(b_expandWidget);
	// The crossfader is one static component, and a Swing component has only one parent, so
	// building a second widget moves it into that widget's footer.
	panel.add(crossfader);
	panel.add(createLockButton());
	panel.add(createUndockButton());
	footerPanel = panel;
	add(footerPanel, "");
	// Priority 0 registration; a PrioException is rethrown unchecked, so the constructor fails
	// rather than leaving a widget that gets no refresh events.
	try {
	    SolvaToEventManager.getInstance().addListener(this, 0);
	} catch (PrioException e) {
	    throw new RuntimeException(e);
	}
    }

    /**
     * Creates a new lock button.
     * 
     * @return the new lock button.
     */
    public static UMToggleButton createLockButton() {
	// The first call sets the model's selection from the controller's blackout state before the
	// listener is attached, so startup does not trigger refreshLock; later item changes each call
	// it.
	if (lockModel == null) {
	    lockModel = new JToggleButton.ToggleButtonModel();
	    lockModel.setEnabled(true);
	    lockModel.setSelected(VideoMixController.getInstance().isBlackout());
	    lockModel.addItemListener(event -> VideoMixController.getInstance().refreshLock());
	    lockModel.setSelected(VideoMixController.getInstance().isBlackout());
	}

	// bind the jbutton to skinable component
	UMToggleButton lockButton = new UMToggleButton() {

	    @Override
	    public String getObservableUIComponentID() {
		return UMComponentTypeEnum.WIDGET_BUTTON_LOCK_VIDEO.getType();
	    }

	    @Override
	    public String getObservableUIComponentType() {
		return UMComponentTypeEnum.WIDGET_BUTTON_LOCK_VIDEO.getObservableUIComponentType();
	    }

	    // Enabling and visibility are kept equal, so disabling the lock button also hides it.
	    @Override
	    public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (isVisible() != enabled) {
		    setVisible(enabled);
		}
	    }

	    // Reports the id of the inherited player, or -1 when no player is set.
	    @Override
	    public int getPlayerID() {
		if (player != null) {
		    return player.getPlayerID();
		} else {
		    return -1;
		}
	    }
	};

	Element element;
	// Uses the skin's lock button settings when the skin defines them, otherwise a plain "Off"
	// label.
	if ((element = UMSkin.getInstance().getElementNew("general/jbutton[@id='lock']")) != null) {
	    HC_Skinning.applyButtonSettings(element, lockButton);
	} else {
	    lockButton.setText("Off");
	}
	lockButton.setToolTipText(UMSwingFactory_HC.getInstance().createMessageNew("filearchive/tree/jcheckbox[@id='lock']/tt"));
	// A right press clicks once and the release clicks again, so the lock is on only while the
	// right button is held, and the model ends in its prior state.
	lockButton.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mousePressed(MouseEvent e) {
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
	// Visibility is taken from the shared model's enabled flag before the model is bound.
	lockButton.setVisible(lockModel.isEnabled());
	lockButton.setModel(lockModel);
	return lockButton;
    }

    /**
     * Creates a new undock button.
     * 
     * @return the new undock button.
     */
    public static UMToggleButton createUndockButton() {
	if (undockModel == null) {
	    undockModel = new JToggleButton.ToggleButtonModel();
	    // The action listener runs toggleUndock, which sets the model's selection itself from the
	    // frame's real state, overriding the plain toggle.
	    undockModel.addActionListener(event -> VideoMixPreviewWidget.toggleUndock());
	}

	// bind the jbutton to skinable component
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
		Element element;
		if ((element = UMSkin.getInstance()
			.getElementNew("widgets/widget[@id='video_preview']/jbutton[@id='undock']")) != null) {
		    HC_Skinning.applyButtonSettings(element, this);
		} else {
		    setText("Full screen");
		}
	    }

	    @Override
	    public int getPlayerID() {
		if (player != null) {
		    return player.getPlayerID();
		} else {
		    return -1;
		}
	    }
	};
	// A right press only closes the frame and clears the toggle, without going through
	// toggleUndock.
	undockButton.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
		    VideoMixFrame.getInstance().setFrameVisible(false);
		    VideoMixPreviewWidget.undockModel.setSelected(false);
		}
	    }
	});
	undockButton.setModel(undockModel);
	return undockButton;
    }

    /**
     * If the frame window is showing, it leaves full screen and hides it. Otherwise it puts the
     * frame at the second display's origin in full screen, or at the primary display's origin
     * windowed, and then shows it.
     */
    private static void toggleUndock() {
	VideoMixFrame videoMixFrame = VideoMixFrame.getInstance();
	// A frame whose window was never created counts as hidden, so the first call opens it.
	if (videoMixFrame.window != null ? videoMixFrame.window.isVisible()
		: false) {
	    if (videoMixFrame.isFullScreen()) {
		videoMixFrame.setFullScreen(false);
	    }
	    videoMixFrame.setFrameVisible(false);
	    undockModel.setSelected(false);
	} else {
	    GraphicsDevice gd = MonitorUtils.getSecondGraphicsDevice();
	    if (gd != null) {
		Rectangle b = gd.getDefaultConfiguration().getBounds();
		videoMixFrame.setPosition(b.x, b.y);
		videoMixFrame.setFullScreen(true);
	    } else {
		Rectangle b = MonitorUtils.getPrimaryMonitor().getDefaultConfiguration().getBounds();
		videoMixFrame.setPosition(b.x, b.y);
		videoMixFrame.setFullScreen(false);
	    }
	    // The toggle is selected before showing, so a failed show below must clear it again.
	    undockModel.setSelected(true);
	    try {
		videoMixFrame.setFrameVisible(true);
	    } catch (InternalError e) {
		// Only the resize error is handled: the frame is returned to windowed and hidden, and the
		// toggle is cleared. Failures during that restore are logged, not thrown.
		if (e.getMessage() != null && e.getMessage().contains("Incomplete resize operation")) {
		    undockLogger.log(Level.SEVERE, "Video-Undock fehlgeschlagen (JOGL resize)", e);
		    try {
			videoMixFrame.setFullScreen(false);
			videoMixFrame.setFrameVisible(false);
		    } catch (Throwable t) {
			undockLogger.log(Level.SEVERE, "Restore nach Undock-Fehler fehlgeschlagen", t);
		    }
		    undockModel.setSelected(false);
		} else {
		    // Any other internal error passes to the caller unchanged.
		    throw e;
		}
	    }
	}
    }

    public static VideoMixCrossfader getCrossfader() {
	return crossfader;
    }

    @Override
    public String getWidgetID() {
	return "videoMixPreview";
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
	// A left press with click count 2 or more toggles undock, then forces the frame to windowed,
	// even where a second display would have made it full screen. It is consumed and not
	// forwarded; a single press goes to the canvas.
	if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
	    toggleUndock();
	    VideoMixFrame.getInstance().setFullScreen(false);
	    e.consume();
	} else {
	    if (canvas != null) {
		canvas.handleMouseEvent(e);
	    }
	}
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
	// Wheel turns reach the canvas only when one exists.
	if (canvas != null) {
	    canvas.handleMouseEvent(e);
	}
    }

    @Override
    public String getButtonSkin() {
	return null;
    }

    @Override
    public String getName() {
	// The localized title falls back to "Video mix" when the message is missing or empty.
	String name = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='video_mix']");
	if (name == null || name.length() == 0) {
	    name = "Video mix";
	}
	return name;
    }

    @Override
    public boolean hasConfigMenu() {
	return true;
    }

    @Override
    public void init() {
    }

    @Override
    public void saveState() {
    }

    @Override
    public void readState() {
    }

    @Override
    public void setImage(BufferedImage image) {
    }

    @Override
    public void showConfiguration(Point locationOnScreen) {
	// The setup dialog opens only for users with the edit preferences right; otherwise the call
	// does nothing, and the position argument is not used.
	if (UserManager.getInstance().hasRight(UserRightsEnum.EDIT_PREFERENCES)) {
	    SetupDialog setupDialog = SetupDialog.getInstance();
	    setupDialog.showOptionPanel(VideoMixConfig.getInstance());
	}
    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
	// only <code>RefreshWidgetInfo</code> events are processed
	if (!(solvaToEvent.data instanceof RefreshWidgetInfo)) {
	    return;
	}

	switch (solvaToEvent.type) {
	case 51:
	    if (canvas == null) {
		break;
	    }
	    // The three correction types are checked one after another, and each one acts only when
	    // its type matches.
	    if (((RefreshWidgetInfo) solvaToEvent.data).correctionType == CorrectionTyp.NORMAL) {
		// On the event thread, the canvas is taken out and added back at the center while the
		// controller's corrector lock is held, and then the panel is laid out again.
		SwingUtilities.invokeLater(() -> {
		    videoCorrectionPanel.remove(canvas.getCanvas());
		    VideoMixController.getInstance().getCorrectorLock().lock();
		    try {
			videoCorrectionPanel.add(canvas.getCanvas(), BorderLayout.CENTER);
		    } catch (Exception e) {
			e.printStackTrace();
		   } finally {
			VideoMixController.getInstance().getCorrectorLock().unlock();
		   }
		    videoCorrectionPanel.doLayout();
		});
	    }
	    if (((RefreshWidgetInfo) solvaToEvent.data).correctionType == CorrectionTyp.DOLAYOUT_CANVAS) {
		// A new SizeUpdater starts each time at offset 0 and growing, so every such event adds 1
		// pixel to the height, for example from 300 to 301, before the panel is laid out again.
		SizeUpdater sizeUpdater = new SizeUpdater();
		if (sizeUpdater.growing) {
		    sizeUpdater.offset++;
		} else {
		    sizeUpdater.offset--;
		}
		sizeUpdater.widget.canvas.getCanvas().setBounds(0, 0, sizeUpdater.widget.canvas.getCanvas().getWidth(),
			sizeUpdater.widget.canvas.getCanvas().getHeight() + sizeUpdater.offset);
		sizeUpdater.widget.videoCorrectionPanel.doLayout();
		sizeUpdater.growing = !sizeUpdater.growing;
	    }
	    if (((RefreshWidgetInfo) solvaToEvent.data).correctionType == CorrectionTyp.REPAINT) {
		// Repaints only when the canvas wrapper holds a component.
		if (canvas.getCanvas() != null) {
		    canvas.getCanvas().repaint();
		}
	    }
	    break;
	default:
	    break;
	}

    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    private void onFooterButtonClicked(ActionEvent event) {
	showConfiguration(null);
    }

    /**
     * Holds a height offset and direction bound to the enclosing widget; its widget field is the
     * widget that created it.
     */
    class SizeUpdater {
	int offset;
	boolean growing;
	final VideoMixPreviewWidget widget;

	SizeUpdater() {
	    widget = VideoMixPreviewWidget.this;
	    offset = 0;
	    growing = true;
	}
    }

    /**
     * Slider running from 0 to 200, shown unless the preferences lock the crossfader. While it is
     * visible, each change is sent to the controller as a fraction from 0 to 1.
     */
    public static class VideoMixCrossfader extends UMSliderInt implements ChangeListener {
	public VideoMixCrossfader() {
	    super(null);
	    setMinimum(0);
	    setMaximum(200);
	    setValue(0);
	    // With the maximum of 200, major ticks fall every 20 and minor ticks every 2.
	    setMajorTickSpacing(getMaximum() / 10);
	    setMinorTickSpacing(getMaximum() / 100);
	    setOpaque(false);
	    setPaintTrack(false);
	    // Visibility is read once, from the preferences, at construction.
	    setVisible(!SystemPreferences.getInstance().isCrossfaderLocked());
	    SkinSettings skin = new SkinSettings("video/videomixpanel/slider[@id='crossfader']");
	    super.skinIt(skin.elementID);
	    setToolTipText("Video-Crossfader");
	    // Registers with the observable components manager so it can be looked up by its component
	    // id.
	    ObservableUIComponentsManager.getInstance().addObservableUIComponent(this);
	    addChangeListener(this);
	}

	@Override
	public String getObservableUIComponentID() {
	    return UMComponentTypeEnum.WIDGET_FADER_CROSSFADER_VIDEO.getType();
	}

	@Override
	public void simulateButtonDown() {
	    logger.info("not yet implemented");
	}

	@Override
	public void simulateButtonUp() {
	    logger.info("not yet implemented");
	}

	@Override
	public String getComponentState() {
	    return null;
	}

	@Override
	public String getObservableUIComponentType() {
	    return UMComponentTypeEnum.WIDGET_FADER_CROSSFADER_VIDEO.getObservableUIComponentType();
	}

	/**
	 * Gets the crossfader value normalized in the range between 0 and 1.
	 * 
	 * @return a value between 0 and 1.
	 */
	public final float getNormalizedValue() {
	    // Divides by the maximum, so a slider value of 100 gives 0.5 and 200 gives 1.
	    return super.getValue() / (float) getMaximum();
	}

	/**
	 * Sets the crossfader value normalized in the range between 0 and 1.
	 * 
	 * @param value the value in the range between 0 and 1.
	 */
	public final void setNormalizedValue(float value) {
	    // Scales and rounds half up: 0.3 gives 60 plus 0.5, which truncates to 60, and 1 gives
	    // 200.
	    super.setValue((int) (value * getMaximum() + 0.5f));
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	    // A hidden crossfader does not send its value, so a locked crossfader leaves the
	    // controller's value unchanged.
	    if (isVisible()) {
		VideoMixController.getInstance().setCrossfaderValue(getNormalizedValue());
	    }
	}

	@Override
	public String getValueString() {
	    // Reports the raw slider value, from 0 to 200, not the normalized fraction.
	    return String.valueOf(this.getValue());
	}

	@Override
	public void readState() {
	}

	@Override
	public void saveState() {
	}
    }
}
