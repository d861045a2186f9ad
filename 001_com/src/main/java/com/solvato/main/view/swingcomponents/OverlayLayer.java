/*
 * Dims a view under a fading black veil that can carry a white message. Each fade first takes a
 * still image of the layer's view and paints it as this panel's background. It then animates the
 * alpha of an inner matte panel, which holds the black fill and the text, between about 0 and 0.8.
 * fadeIn shows the panel and runs its tasks once the veil is fully dark. fadeOut runs its tasks
 * after the veil is gone and the panel is hidden. The short overloads use a 300 ms duration.
 */
package com.solvato.main.view.swingcomponents;

import com.bley.profiling.ProfilerX;
import com.solvato.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.TextPainter;

public class OverlayLayer extends JXPanel {
    private MattePainter backgroundPainter;

    private JXPanel mattePanel;

    /**
     * Source of the view that each fade captures as a still image.
     */
    private JXLayer layer;

    private ImagePainter imgPainter;

    private TextPainter txtPainter;

    public OverlayLayer(JXLayer layer) {
        this.layer = layer;

        mattePanel = new JXPanel();

        imgPainter = new ImagePainter();
        imgPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
        imgPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.TOP);

        backgroundPainter = new MattePainter(Color.black);
        
        // The matte starts almost fully transparent, and fadeIn resets it to a similar near-zero
        // value when it begins.
        mattePanel.setAlpha(0.000001f);

        txtPainter = new TextPainter("");
        txtPainter.setFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD, 16f));
        txtPainter.setFillPaint(Color.WHITE);
        
        // The black fill is painted first and the text over it, so both fade together with
        // mattePanel's alpha.
        CompoundPainter cp = new CompoundPainter(backgroundPainter, txtPainter);

        // apply it
        mattePanel.setBackgroundPainter(cp);
        // The captured image, anchored top-left, is this panel's own background, so the matte is
        // drawn over a frozen picture of the view.
        setBackgroundPainter(imgPainter);
        setLayout(new BorderLayout());

        add(mattePanel, BorderLayout.CENTER);
        // Hidden until a fade begins.
        setVisible(false);
    }

    public void fadeOut(final Runnable... tasks) {
        fadeOut(300, tasks);
    }

    public void fadeIn(final Runnable... tasks) {
        fadeIn(300, null, tasks);
    }
    
    public void fadeIn(final String message, final Runnable... tasks) {
        fadeIn(300, message, tasks);
    }

    public void fadeIn(final int duration, String message, final Runnable... tasks) {
        TimingTarget tt = new TimingTarget() {

            public void timingEvent(float v) {
                // Alpha rises linearly to a maximum of 0.8: halfway, v = 0.5 gives 0.4.
                float p = 0.8f * v;

                mattePanel.setAlpha(p);
            }

            public void begin() {
                mattePanel.setAlpha(0.00000001f);
                setVisible(true);
            }

            public void end() {
                // Tasks run in the order given, only after the veil is fully dark.
                for (Runnable task : tasks)
                    task.run();
            }

            public void repeat() {
            }
        };

        Animator animator = new Animator(duration, tt);
        animator.c(0);
        
        ProfilerX prof = new ProfilerX();
        
        prof.start("capturing...");
        // The view is captured before the animation starts, so the image shows the view as it is
        // at the moment of the call.
        BufferedImage img = ImageLoader.captureImage(layer.getView(), false);
        imgPainter.setImage(img);
        prof.stop("captured");
        
        // A null message becomes empty text, so any message left from an earlier fadeIn is
        // cleared.
        if (message == null)
            message = "";
        
        txtPainter.setText(message);

        animator.l();
    }

    public void fadeOut(int duration, final Runnable... tasks) {
        TimingTarget tt = new TimingTarget() {

            public void timingEvent(float v) {
                // This is the reverse of fadeIn: at v = 0.25 the alpha is 0.8 × 0.75 = 0.6, and at
                // v = 1 it reaches 0.
                float v2 = 1f - v;
                float p = 0.8f * v2;
                
                mattePanel.setAlpha(p);
            }

            public void begin() {
                setVisible(true);
            }

            public void end() {
                // The overlay is hidden before the tasks run, so they see the real view again.
                setVisible(false);
                for (Runnable task : tasks)
                    task.run();
            }

            public void repeat() {
            }
        };

        Animator animator = new Animator(duration, tt);
        animator.c(0);
        
        ProfilerX prof = new ProfilerX();
        
        prof.start("capturing...");
        BufferedImage img = ImageLoader.captureImage(layer.getView(), false);
        imgPainter.setImage(img);
        prof.stop("captured");
        
        animator.l();
    }
}
