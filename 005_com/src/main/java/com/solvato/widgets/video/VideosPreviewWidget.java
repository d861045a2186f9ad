/*
 * Builds a black panel that shows a left and a right video canvas side by side above a footer row
 * of buttons, and reacts to player events by re-laying out or resizing those canvases. The
 * constructor gets both canvases from the VideoMixController singleton, listens for mouse and
 * wheel events on each one, and registers with the SolvaToEventManager. Presses and wheel moves on
 * either canvas are passed to the left canvas, except a left double press, which shows the
 * VideoMixFrame. Player events of type 52 that carry a RefreshWidgetInfo trigger one of two
 * actions: the panel is re-added under the controller's corrector lock, or both canvases are made
 * slightly taller.
 */
package com.solvato.widgets.video;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.SetupDialog;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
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

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;

/**
 * Widget showing the left and right video previews
 *
 */
public class VideosPreviewWidget extends UMWidget_AC implements PlayerListener, MouseListener, MouseWheelListener{

    /**
     * Either canvas may be null if the controller returns none, so every use below checks for null
     * first.
     */
    VideoMixCanvas canvas1;
    VideoMixCanvas canvas2;
    JPanel videoCorrectionPanel;
    private JComponent noVideoLabel1;
    private JComponent noVideoLabel2;
    
    /**
     * init Widget
     */
    public VideosPreviewWidget() {
        noVideoLabel1 = VideoMixController.getInstance().createPlaceholderLabel();
        noVideoLabel2 = VideoMixController.getInstance().createPlaceholderLabel();
        
        // Both calls pass 1 and the GL canvas class; only the side (LEFT or RIGHT) differs.
        canvas1 = VideoMixController.getInstance().createVideoCanvas(VideoMixCanvas.Type.LEFT, 1, VideoMixGLCanvas.class);
        canvas2 = VideoMixController.getInstance().createVideoCanvas(VideoMixCanvas.Type.RIGHT, 1, VideoMixGLCanvas.class);
                
        if(canvas1!=null){
            canvas1.getCanvas().addMouseListener(this);
            canvas1.getCanvas().addMouseWheelListener(this);
        }
        if(canvas2!=null){
            canvas2.getCanvas().addMouseListener(this);
            canvas2.getCanvas().addMouseWheelListener(this);
        }
        // A single fill-and-grow cell lets the one child, videoCorrectionPanel, cover the whole
        // widget, and the 0,0 preferred size lets the widget shrink to whatever space it is given.
        this.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0",
                "[fill,grow]",
                "[fill,grow]"));
        this.setBackground(Color.BLACK);
        this.setOpaque(true);
        this.setPreferredSize(new Dimension(0,0));
        
        videoCorrectionPanel = new JPanel();
        // Two equally growing columns hold the canvases, and wrap 2 starts the next row after
        // them. The second row does not grow, which keeps the footer at its own height, and 0!
        // forces a zero gap between the two rows.
        videoCorrectionPanel.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0, wrap 2",
                "[fill, grow][fill, grow]",
                "[fill, grow]0![fill, grow 0]"));
        videoCorrectionPanel.setBackground(Color.BLACK);
        videoCorrectionPanel.setOpaque(true);
        videoCorrectionPanel.setMinimumSize(new Dimension(0,0));
        videoCorrectionPanel.setPreferredSize(this.getMinimumSize());
        videoCorrectionPanel.setSize(this.getPreferredSize());
        
        try {
            // A PrioException is rethrown unchecked, so construction fails instead of leaving a
            // widget that never receives player events.
            SolvaToEventManager.getInstance().registerListener(this, 0);
        } catch (PrioException ex) {
            throw new RuntimeException(ex);
        }

        if(canvas1 != null && canvas1.getCanvas() != null){
            // wmin 0 and hmin 0 let the layout shrink a canvas below its own minimum size.
            videoCorrectionPanel.add(canvas1.getCanvas(), "wmin 0,hmin 0");
        }
        if(canvas2 != null && canvas2.getCanvas() != null){
            videoCorrectionPanel.add(canvas2.getCanvas(), "wmin 0,hmin 0");
        }
        
        JXPanel footerPanel = createBlankFooterPanel();
        
        // The button calls showConfiguration with a null location; that argument is not read
        // there.
        final JButton b_configure = new JButton() {
        };
        b_configure.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                VideosPreviewWidget.this.showConfiguration(null);
            }
        });
        // This assigns the inherited field b_expandWidget, which is not declared in this class,
        // and the button is added to the footer below.
        b_expandWidget = new JButton() {
        };
        
        // Four cells in add order: configure and expand sit at the left, and the two preview
        // buttons sit at the right after push. The -1 gaps make each pair overlap by one pixel.
        footerPanel.setLayout(new MyMigLayout("gap 0, insets 0 0 0 0",
                "0![]-1![]push[]-1![]0!",
                "[]"));
        
        footerPanel.add(b_configure);
        footerPanel.add(b_expandWidget);
        footerPanel.add(VideoMixPreviewWidget.createFooterButton());
        footerPanel.add(VideoMixPreviewWidget.createSecondFooterButton());

        this.footerPanel = footerPanel;
        // span 2 places the footer across both columns in the non-growing second row.
        videoCorrectionPanel.add(this.footerPanel, "span 2");

        add(videoCorrectionPanel);
    }
    
    @Override
    public String getWidgetID() {
        return "videospreview";
    }
    
    @Override
    public String getName() {
        String ret = null;
        // The localized name is looked up by path, and the fixed English text is used when the
        // lookup gives null or an empty string.
        ret = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='video_preview']");
        if (ret == null || ret.length() <= 0) {
            ret = "Video previews";
        }
        return ret;
    }
    
    @Override
    public String getButtonSkin() {
        return null;
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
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
    public void setImage(BufferedImage oImage) {
    }

    @Override
    public void showConfiguration(Point userSetLocatonOnScreen) {
        // Only users with the EDIT_PREFERENCES right get the setup dialog positioned next to this
        // widget; for anyone else the call does nothing.
        if (UserManager.getInstance().isPermitted(UserRightsEnum.EDIT_PREFERENCES)) {
            SetupDialog.getInstance().positionRelativeTo(VideosPreviewWidget.this);
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            // A left press with a click count above 1 opens the VideoMixFrame and consumes the
            // event, so canvas1 never sees it. Every other press, from either canvas, is handed to
            // canvas1.
            if (e.getClickCount() > 1) {
                VideoMixFrame.getInstance().setFrameVisible(true);
                e.consume();
                return;
            }
        }

        if(canvas1 != null){
            canvas1.handleMouseEvent(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        // Wheel events from both canvases go to canvas1.
        if(canvas1 != null){
            canvas1.handleMouseEvent(e);
        }
    }
  
    @Override
    public void playerStateChanged(final SolvaToEvent event) {
        // Only events whose userObject is a RefreshWidgetInfo are handled, and of those only
        // eventType 52; everything else is ignored.
        if (event.userObject instanceof RefreshWidgetInfo) {
            RefreshWidgetInfo inf;
            switch (event.eventType) {
                case 52:
                    inf = (RefreshWidgetInfo) event.userObject;
                    if (inf.correctionType == CorrectionTyp.NORMAL) {
                        
                        
                        // The work runs on the Swing event thread while holding the controller's
                        // corrector lock. The unlock sits in finally so an exception cannot leave
                        // the lock held, and doLayout runs only after the lock is released.
                        SwingUtilities.invokeLater(()->{
                            try{
                                VideoMixController.getInstance().
                                        getCorrectorLock().lock();
                                // re-layout the panel

                                this.remove(this.videoCorrectionPanel);
                                // Removing and re-adding the same panel invalidates the widget, so
                                // its layout is computed again.
                                this.add(this.videoCorrectionPanel);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            finally {
                                VideoMixController.getInstance().
                                        getCorrectorLock().unlock();

                                this.videoCorrectionPanel.doLayout();
                            }
                        });
                       

                    }else if (inf.correctionType == CorrectionTyp.DOLAYOUT_CANVAS) {
                        
                        
                        class SizeUpdater{
                            int heightOffset = 1;
                            boolean increase = true;
                           
                        };
                        
                        SizeUpdater updater = new SizeUpdater();

                        // A new updater starts with increase true, so heightOffset goes from 1 to
                        // 2; that 2 is the extra height applied below.
                        if(updater.increase){
                            updater.heightOffset++;
                        } else{
                            updater.heightOffset--;
                        }
                        
                        // This branch resizes only when both canvases exist. Worked example: a 300
                        // px high canvas is moved to 0,0 and set to 302 px, keeping its width.
                        // canvas2 takes its height from canvas1, so both end up equally high.
                        if(canvas1 != null && canvas1.getCanvas() != null
                                && canvas2 != null && canvas2.getCanvas() != null){
                            canvas1.getCanvas().setBounds(0, 0,
                                    canvas1.getCanvas().getWidth(),
                                    (canvas1.getCanvas().getHeight()+updater.heightOffset));
                            canvas2.getCanvas().setBounds(0, 0,
                                    canvas2.getCanvas().getWidth(),
                                    (canvas1.getCanvas().getHeight()+updater.heightOffset));
                        }
                        // After the manual setBounds calls, doLayout has the layout manager place
                        // the canvases again from their constraints.
                        videoCorrectionPanel.doLayout();
                        updater.increase = !updater.increase;
                     
                    }

                    break;
            }
        }
    }

    /**
     * Does nothing; this widget handles events only through playerStateChanged.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
        
    }

}
