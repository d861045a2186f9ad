package com.solvato.widgets.video;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.SetupDialog;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterPreferencesButton;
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

import org.jdesktop.swingx.JXPanel;

/**
 * Shows the left and right video canvases side by side above a shared footer. The widget listens
 * for mouse input on both canvases, and that input is handled through the left canvas.
 */
public class VideosPreviewWidget extends UMWidget_AC implements MouseListener, MouseWheelListener {

    public static final String WIDGET_ID = "videospreview";
    private VideoMixCanvas leftCanvas;
    private VideoMixCanvas rightCanvas;
    private JPanel canvasPanel;
    private JComponent leftPlaceholder;
    private JComponent rightPlaceholder;

    public VideosPreviewWidget() {
        buildLayout();
    }

    private void buildLayout() {
        this.leftPlaceholder = VideoMixController.getInstance().createPlaceholderLabel();
        this.rightPlaceholder = VideoMixController.getInstance().createPlaceholderLabel();
        // The canvases must exist before the panel below is filled. A canvas that comes back null
        // simply gets no cell.
        createCanvases();
        setLayout(new MyMigLayout("gap 0, insets 0 0 0 0", "[fill,grow]", "[fill,grow]"));
        setOpaque(false);
        // A zero preferred size lets the surrounding layout shrink this widget freely.
        setPreferredSize(new Dimension(0, 0));
        canvasPanel = new JPanel();
        // Two equal growing columns. The first row grows and holds the canvases; the second row
        // does not grow, sits with no gap under it, and holds the footer, which spans both
        // columns.
        canvasPanel.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0, wrap 2", "[fill, grow][fill, grow]", "[fill, grow]0![fill, grow 0]"));
        canvasPanel.setBackground(Color.BLACK);
        canvasPanel.setOpaque(true);
        canvasPanel.setMinimumSize(new Dimension(0, 0));
        canvasPanel.setPreferredSize(getMinimumSize());
        canvasPanel.setSize(getPreferredSize());
        if (leftCanvas != null && leftCanvas.getCanvas() != null) {
            // wmin/hmin 0 let a canvas shrink below its own preferred size, so it never keeps the
            // widget from shrinking.
            canvasPanel.add(leftCanvas.getCanvas(), "wmin 0,hmin 0");
        }
        if (rightCanvas != null && rightCanvas.getCanvas() != null) {
            canvasPanel.add(rightCanvas.getCanvas(), "wmin 0,hmin 0");
        }
        footerPanel = createFooterPanel();
        canvasPanel.add(footerPanel, "span 2");
        add(canvasPanel);
    }

    /**
     * Rebuilds the panel later on the event thread. removeNotify/addNotify drop and recreate the
     * native peers so the canvases attach again. The canvases must be non-null here; a failure is
     * printed and the lock in finally is still released.
     */
    private void refreshLayout() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                canvasPanel.removeAll(); 
                canvasPanel.removeNotify();
                VideoMixController.getInstance().getCorrectorLock().lock();
                try {
                    canvasPanel.add(leftCanvas.getCanvas(), "wmin 0,hmin 0");
                    canvasPanel.add(rightCanvas.getCanvas(), "wmin 0,hmin 0");
                    // Each rebuild gets a newly created footer.
                    canvasPanel.add(createFooterPanel(), "span 2");
                    canvasPanel.addNotify();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    VideoMixController.getInstance().getCorrectorLock().unlock();
                }
                
            }
        });
    }

    private void createCanvases() {
        leftCanvas = VideoMixController.getInstance().createVideoCanvas(VideoMixCanvas.Type.LEFT, 1, VideoMixGLCanvas.class);
        rightCanvas = VideoMixController.getInstance().createVideoCanvas(VideoMixCanvas.Type.RIGHT, 1, VideoMixGLCanvas.class);
        if (leftCanvas != null) {
            leftCanvas.getCanvas().addMouseListener(this);
            leftCanvas.getCanvas().addMouseWheelListener(this);
        }
        if (rightCanvas != null) {
            rightCanvas.getCanvas().addMouseListener(this);
            rightCanvas.getCanvas().addMouseWheelListener(this);
        }
    }

    /**
     * Builds a new footer on every call and replaces b_expandWidget each time.
     */
    private JXPanel createFooterPanel() {
        JXPanel bottomPanel = createBlankFooterPanel();

        WidgetChooserFooterPreferencesButton b_prefs;
        b_prefs = new WidgetChooserFooterPreferencesButton() {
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
            @Override
            public void actionPerformed(ActionEvent e) {
                showConfiguration(null);
            }
        });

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
        // Four cells. The -1 gaps overlap neighbouring buttons by one pixel, and push puts prefs
        // and expand on the left and lock and undock on the right.
        bottomPanel.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0", "0![]-1![]push[]-1![]0!", "[]"));
        bottomPanel.add(b_prefs);
        bottomPanel.add(b_expandWidget);
        bottomPanel.add(VideoMixPreviewWidget.createLockButton());
        bottomPanel.add(VideoMixPreviewWidget.createUndockButton());
        return bottomPanel;
    }

    @Override
    public String getWidgetID() {
        return WIDGET_ID;
    }

    @Override
    public String getName() {
        // Localized title; a null or empty message falls back to the English text.
        final String name = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='video_preview']");
        if (name != null && name.length() > 0) {
            return name;
        }
        return "Video previews";
    }

    @Override
    public void init() {
    }

    @Override
    public String getButtonSkin() {
        return null;
    }

    @Override
    public void saveState() {        
    }

    @Override
    public void readState() {
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }
    
   
    @Override
    public void setImage(BufferedImage image) {      
    }

    @Override
    public void showConfiguration(Point p) {
         // Users without the EDIT_PREFERENCES right get nothing.
         if (UserManager.getInstance().isPermitted(UserRightsEnum.EDIT_PREFERENCES)) {
            SetupDialog.getInstance().showDialog(true, this);
         }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A left double press opens the video mix window and is consumed. Any other press goes to
        // the left canvas, even if it came from the right one.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
            VideoMixFrame.getInstance().setWindowVisible(true);
	        e.consume();
        } else {
            if (leftCanvas != null) {
                leftCanvas.handleMouseEvent(e);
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
        // Wheel events from either canvas are handled by the left canvas.
        if (leftCanvas != null) {
            leftCanvas.handleMouseEvent(e);
        }
    }
    
}
