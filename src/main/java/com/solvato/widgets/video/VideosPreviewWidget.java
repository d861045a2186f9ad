/*
 * Builds a Swing widget that shows the left and right video mix canvases side by side, above a
 * footer of preferences, expand, lock and undock buttons. The constructor creates the canvases
 * through VideoMixController, routes their mouse presses and wheel turns back to this widget, and
 * registers it with SolvaToEventManager so that playerStateChanged receives refresh events. A
 * refresh event either re-adds the canvas panel under the controller's corrector lock or changes
 * the canvas bounds and lays the panel out again. A double left click on a canvas opens
 * VideoMixFrame, and other mouse input is forwarded to the left canvas.
 */
package com.solvato.widgets.video;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.Player_IF;
import com.solvato.options.SetupDialog;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.CorrectionTyp;
import com.solvato.widgets.dualsoundplayer.events.RefreshWidgetInfo;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.WidgetChooserFooterPreferencesButton;
import com.solvato.widgets.ExpandWidgetButton;

public class VideosPreviewWidget extends UMWidget_AC implements PlayerListener, MouseListener, MouseWheelListener {

    /**
     * Left and right canvases. Both stay null when Player_IF.MODEL_OFF is set or when the
     * controller returns null, so every use checks them first.
     */
    VideoMixCanvas canvas1;
    VideoMixCanvas canvas2;
    /**
     * Holds the canvases in its first row and the footer across both columns in its second row. It
     * is the only child added to this widget.
     */
    JPanel videoCorrectionPanel;
    private JComponent noVideoLabel1;
    private JComponent noVideoLabel2;

    @Override
    public String getWidgetID() {
        return "videospreview";
    }

    public VideosPreviewWidget() {
        this.noVideoLabel1 = VideoMixController.getInstance().createPlaceholderLabel();
        this.noVideoLabel2 = VideoMixController.getInstance().createPlaceholderLabel();
        // With the model off no canvas is created, so the panel later holds only the footer.
        if (!Player_IF.MODEL_OFF) {
            canvas1 = VideoMixController.getInstance().createVideoCanvas(VideoMixCanvas.Type.LEFT, 1, VideoMixGLCanvas.class);
            canvas2 = VideoMixController.getInstance().createVideoCanvas(VideoMixCanvas.Type.RIGHT, 1, VideoMixGLCanvas.class);
            if (canvas1 != null) {
                canvas1.getCanvas().addMouseListener(this);
                canvas1.getCanvas().addMouseWheelListener(this);
            }
            if (canvas2 != null) {
                canvas2.getCanvas().addMouseListener(this);
                canvas2.getCanvas().addMouseWheelListener(this);
            }
        }

        // A single cell that fills and grows, so videoCorrectionPanel takes up the whole widget.
        setLayout(new MyMigLayout("gap 0, insets 0 0 0 0", "[fill,grow]", "[fill,grow]"));
        this.setBackground(Color.BLACK);
        this.setOpaque(true);
        // A zero preferred size lets the widget shrink to whatever space its parent gives it.
        this.setPreferredSize(new Dimension(0, 0));
        this.videoCorrectionPanel = new JPanel();
        // Two equal growing columns, with wrap 2 for the canvases. The first row grows, while the
        // second row holds the footer with grow 0 and no gap above it, so any extra height goes to
        // the video.
        this.videoCorrectionPanel.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0, wrap 2", "[fill, grow][fill, grow]", "[fill, grow]0![fill, grow 0]"));
        this.videoCorrectionPanel.setBackground(Color.BLACK);
        this.videoCorrectionPanel.setOpaque(true);
        this.videoCorrectionPanel.setMinimumSize(new Dimension(0, 0));
        this.videoCorrectionPanel.setPreferredSize(this.getMinimumSize());
        this.videoCorrectionPanel.setSize(this.getPreferredSize());
        try {
            // Registers at priority 0. A PrioException is rethrown unchecked, so the widget cannot
            // be built without its event listener.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            throw new RuntimeException(e);
        }
        if(canvas1 != null && canvas1.getCanvas() != null)
            this.videoCorrectionPanel.add(canvas1.getCanvas(), "wmin 0,hmin 0");
        if(canvas2 != null && canvas2.getCanvas() != null)
            this.videoCorrectionPanel.add(canvas2.getCanvas(), "wmin 0,hmin 0");

        var panel = createBlankFooterPanel();
        PreferencesButton b_preferences = new PreferencesButton(this);
        // The init call hands the widget to the anonymous listener, which then opens the
        // configuration with no screen location.
        b_preferences.addActionListener(new ActionListener() {

            private VideosPreviewWidget owner;

            public ActionListener init(VideosPreviewWidget owner) {
                this.owner = owner;
                return this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                owner.showConfiguration(null);
            }
        }.init(this));

        this.b_expandWidget = new ExpandButton(this, this);
        // Preferences and expand sit on the left, and lock and undock are pushed to the right.
        // Each -1 gap overlaps neighbouring buttons by one pixel, and 0! removes the outer gaps.
        panel.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0",
                "0![]-1![]push[]-1![]0!",
                "[]"));
        panel.add(b_preferences);
        panel.add(this.b_expandWidget);
        panel.add(VideoMixPreviewWidget.createLockButton());
        panel.add(VideoMixPreviewWidget.createUndockButton());
        this.footerPanel = panel;
        // span 2 makes the footer take both columns of the second row.
        this.videoCorrectionPanel.add(footerPanel, "span 2");
        this.add(videoCorrectionPanel);
    }


    @Override
    public void init() {

    }

    @Override
    public String getName() {
        String ret;
        // Looks up a localized title. A null or empty result falls back to the fixed English name.
        ret = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='video_preview']");
        if (ret != null && ret.length() > 0)
            return ret;
        return "Video previews";
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    @Override
    public void setImage(BufferedImage image) {

    }

    @Override
    public String getButtonSkin() {
        return null;
    }

    @Override
    public void saveState() {

    }

    @Override
    public void showConfiguration(Point locationOnScreen) {

        // Without the EDIT_PREFERENCES right the call does nothing. The location argument is not
        // used; the dialog is placed next to this widget.
        if (UserManager.getInstance().hasRight(UserRightsEnum.EDIT_PREFERENCES)) {
            SetupDialog.getInstance().positionNear(this);
        }
    }

    @Override
    public void readState() {

    }

    @Override
    public void playerStateChanged(SolvaToEvent evt) {

        Object userObj = evt.data;
        // Events whose data is not a RefreshWidgetInfo are ignored, as are events whose type is
        // not 52.
        if (!(userObj instanceof RefreshWidgetInfo))
            return;
        RefreshWidgetInfo ri = (RefreshWidgetInfo) userObj;
        if (evt.eventType == 52) {
            if (ri.correctionType == CorrectionTyp.NORMAL) {
                // Runs on the Swing event thread. Removing and re-adding the panel makes the
                // container rebuild it, and the controller's corrector lock keeps this from
                // running alongside other code that takes the same lock.
                SwingUtilities.invokeLater(() -> {
                    try {
                        VideoMixController.getInstance().getCorrectorLock().lock();
                        remove(videoCorrectionPanel);
                        add(videoCorrectionPanel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Unlocking in finally releases the lock even when the re-add throws, and
                        // the panel is laid out again in either case.
                        VideoMixController.getInstance().getCorrectorLock().unlock();
                        videoCorrectionPanel.doLayout();
                    }
                });
            }
            if (ri.correctionType == CorrectionTyp.DOLAYOUT_CANVAS) {
                // Unlike the NORMAL branch, this runs directly on the calling thread. A new
                // SizeUpdater starts at offset 0 with toggled true, so the branch below sets
                // offset to 1. Each call therefore makes the canvases one pixel taller than
                // canvas1's current height; for example, 300 becomes 301.
                SizeUpdater sizeUpdater = new SizeUpdater(this);
                if (sizeUpdater.toggled) {
                    sizeUpdater.offset++;
                } else {
                    sizeUpdater.offset--;
                }
                if (sizeUpdater.widget.canvas1 != null && sizeUpdater.widget.canvas1.getCanvas() != null) {
                    // canvas2 keeps its own width but takes canvas1's height plus the offset, so
                    // both end up equally tall. canvas2 is resized only when canvas1 exists.
                    sizeUpdater.widget.canvas1.getCanvas().setBounds(0, 0, sizeUpdater.widget.canvas1.getCanvas().getWidth(), sizeUpdater.widget.canvas1.getCanvas().getHeight()+ sizeUpdater.offset);
                    if (sizeUpdater.widget.canvas2 != null && sizeUpdater.widget.canvas2.getCanvas() != null)
                        sizeUpdater.widget.canvas2.getCanvas().setBounds(0, 0, sizeUpdater.widget.canvas2.getCanvas().getWidth(), sizeUpdater.widget.canvas1.getCanvas().getHeight()+ sizeUpdater.offset);
                }
                // This layout pass re-applies the panel's MigLayout constraints to the resized
                // canvases.
                sizeUpdater.widget.videoCorrectionPanel.doLayout();
                sizeUpdater.toggled = !sizeUpdater.toggled;
            }
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF evt) {

    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A double left click opens the video mix frame and consumes the event, so it is not
        // passed on.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
            VideoMixFrame mgr;
            mgr = VideoMixFrame.getInstance();
            mgr.setFrameVisible(true);
            e.consume();
            return;
        }
        // Every other press goes to canvas1's handler, whether it came from the left or the right
        // canvas.
        if (canvas1 != null)
            canvas1.handleMouseEvent(e);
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
        // Wheel turns from either canvas are likewise handed to canvas1.
        if (canvas1 != null)
            canvas1.handleMouseEvent(e);
    }

    /**
     * Footer button that reports the video menu IDs from UMComponentTypeEnum. Its action is
     * attached in the widget constructor.
     */
    static class PreferencesButton extends WidgetChooserFooterPreferencesButton {

        final VideosPreviewWidget owner;

        PreferencesButton(VideosPreviewWidget owner) {
            super();
            this.owner = owner;
        }

        @Override
        public String getObservableUIComponentID() {
            return UMComponentTypeEnum.WIDGET_BUTTON_MENU_VIDEO.getType();
        }

        @Override
        public String getObservableUIComponentType() {
            return UMComponentTypeEnum
                    .WIDGET_BUTTON_MENU_VIDEO
                    .getObservableUIComponentType();
        }
    }

    /**
     * Holds the pixel offset and toggle used by the DOLAYOUT_CANVAS branch. A fresh instance is
     * made for each such event, so its values start at 0 and true every time.
     */
    static class SizeUpdater {
        int offset;
        boolean toggled;

        final VideosPreviewWidget widget;

        SizeUpdater(VideosPreviewWidget widget) {
            this.widget = widget;
            offset = 0;
            toggled = true;
        }
    }

    /**
     * Expand button that reports the video expand IDs. The widget passed to super is the one it
     * acts on, and the constructor passes the same widget as owner.
     */
    static class ExpandButton extends ExpandWidgetButton {

        final VideosPreviewWidget owner;

        ExpandButton(VideosPreviewWidget owner, VideosPreviewWidget widget) {
            super(widget);
            this.owner = owner;
        }

        @Override
        public String getObservableUIComponentID() {
            return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_VIDEO.getType();
        }

        @Override
        public String getObservableUIComponentType() {
            return UMComponentTypeEnum
                    .WIDGET_BUTTON_EXPAND_VIDEO
                    .getObservableUIComponentType();
        }
    }
}
