/*
 * A single shared overlay panel that shows a slider's current value in a small rounded box just
 * below the slider while it is being moved. registerComponent subscribes the panel to a slider's
 * change events. On each change, stateChanged measures and places the box, resizes and moves this
 * panel to match, repaints, and restarts a one-shot timer that clears the box 500 ms after the
 * last change. paintingRect is the shared state: when it is non-null a value is shown, and its
 * size is the only size that setSize accepts.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Component_HC;
import com.solvato.main.view.swingcomponents.UMSwingComponent;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.TextPainter;

public class ValuePainterManager extends JPanel implements ChangeListener
{

    /**
     * The singleton instance.
     */
    public static ValuePainterManager instance;
    /**
     * The box is the text width plus twice this value, and the text height plus twice PADDING_Y.
     */
    private static final int PADDING_X = 7;
    private static final int PADDING_Y = 3;
    /**
     * Restarted on every change, so the box disappears 500 ms after the last change.
     */
    private Timer paintTimer;
    /**
     * Box bounds in the coordinates built by convertRelativeToAbsolute; null when nothing is
     * shown.
     */
    private Rectangle paintingRect;
    /**
     * Draws the box at 90% opacity.
     */
    private AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f);
    private TextPainter textPainter;
    private RectanglePainter rectanglePainter;
    private Rectangle maxBounds;

    /**
     * The synchronized lazy creation means that two first calls at the same moment still create
     * only one instance.
     */
    public static synchronized ValuePainterManager getInstance()
    {
        if (instance == null)
        {
            instance = new ValuePainterManager();
        }
        return instance;
    }

    private ValuePainterManager()
    {
        super();

        // Because the timer does not repeat, the 500 ms initial delay decides when it fires, not
        // the delay of 0.
        paintTimer = new Timer(0, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                stopPaintingValue();
            }
        });
        paintTimer.setRepeats(false);
        paintTimer.setInitialDelay(500);

        textPainter = new TextPainter();
        textPainter.setFont(UIManager.getFont("ToolTip.font"));
        textPainter.setFillPaint(new Color(0xeeeeee));
        textPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
        textPainter.setAntialiasing(true);

        rectanglePainter = new RectanglePainter();
        rectanglePainter.setRounded(true);
        rectanglePainter.setRoundWidth(4);
        rectanglePainter.setRoundHeight(4);
        rectanglePainter.setFillPaint(new Color(0x444444));
        rectanglePainter.setBorderWidth(1);
        rectanglePainter.setAntialiasing(true);

        setEnabled(false);
        setOpaque(false);
        // Calls super directly because the override rejects every size while paintingRect is null.
        super.setSize(0, 0);

    }

    @Override
    public void setSize(int width, int height)
    {
        // Callers such as layout managers cannot resize the panel; only the size of paintingRect
        // is applied. For example, with a 44x18 box, setSize(44, 18) is applied and setSize(100,
        // 40) is dropped.
        if (paintingRect != null && width == paintingRect.width && height == paintingRect.height)
        {
            super.setSize(width, height);
        }
    }

    @Override
    public void setSize(Dimension d)
    {
        if (paintingRect != null && d.width == paintingRect.width && d.height == paintingRect.height)
        {
            super.setSize(d);
        }
    }

    /**
     * Stops to paint the current value
     */
    private void stopPaintingValue()
    {
        if (paintingRect != null)
        {
            // Only the box is cleared; the panel stays visible but paints nothing.
            paintingRect = null;
            repaint();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        if (e.getSource() instanceof java.awt.Component)
        {
            paintValue((java.awt.Component) e.getSource());
            // Each change resets the countdown to the full 500 ms.
            paintTimer.restart();
        }
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;
        if (paintingRect != null)
        {
            g2d.setComposite(ac);
            // Painted at the panel origin using only the box's width and height, because the panel
            // itself is already at the box location.
            rectanglePainter.paint(g2d, null, paintingRect.width, paintingRect.height);
            textPainter.paint(g2d, null, paintingRect.width, paintingRect.height);
            g2d.dispose();
        }

    }

    public void unregisterComponent(JComponent component)
    {
        if (component instanceof UMSwingComponent)
        {
            // Only a JSlider that also implements UMSwingComponent is handled; anything else just
            // prints a message.
            if (component instanceof JSlider)
            {
                ((JSlider) component).removeChangeListener(this);
            } else
            {
                System.out.println("ValuePainterManager: Can not register " + component.getClass().getName());
            }
        } else
        {
            System.out.println("ValuePainterManager: " + component.getClass().getName() + " does not implement UMSwingComponent");
        }
    }

    public void registerComponent(JComponent component)
    {
        if (component instanceof UMSwingComponent)
        {
            if (component instanceof JSlider)
            {
                ((JSlider) component).addChangeListener(this);
                calcMaxPaintingBounds((JSlider) component);
            } else
            {
                System.out.println("ValuePainterManager: Can not register " + component.getClass().getName());
            }
        } else
        {
            System.out.println("ValuePainterManager: " + component.getClass().getName() + " does not implement UMSwingComponent");
        }
    }

    private void calcMaxPaintingBounds(JSlider component)
    {
        maxBounds = new Rectangle(0, 0, 100, 40);
    }

    private void paintValue(java.awt.Component component)
    {
        // isShowing guarantees a displayable component, so calcPaintingBounds can get its
        // graphics.
        if (component instanceof UMSwingComponent && component.isShowing())
        {
            String text = ((UMSwingComponent) component).getValueString();
            // Null or empty text leaves the overlay as it is.
            if (text != null && text.length() > 0)
            {
                textPainter.setText(text);
                if (!isVisible())
                {
                    setVisible(true);
                }

                Rectangle clearRect = this.paintingRect;
                Rectangle rect = null;
                // Bounds are computed only when no box is shown. While values keep changing within
                // 500 ms, the first size and position are kept, so a box measured for "9" keeps
                // that width when the value becomes "10".
                if (paintingRect == null)
                {
                    paintingRect = calcPaintingBounds(component);
                }
                rect = paintingRect;
                // On the first show clearRect is null; otherwise rect is the same box as before,
                // so its size and location are applied again.
                if (clearRect == null || paintingRect.equals(clearRect))
                {
                    setSizeByPaintingRect(rect);
                    this.paintingRect = rect;
                }
                repaint();
            }
        }

    }

    private void setSizeByPaintingRect(Rectangle paintingRect)
    {
        if (paintingRect != null)
        {
            super.setSize(paintingRect.width, paintingRect.height);
        }
        setLocation(paintingRect.x, paintingRect.y);
    }

    private void initComponent(java.awt.Component component)
    {
    }

    private Rectangle calcPaintingBounds(java.awt.Component component)
    {
        Point componentLocation = convertRelativeToAbsolute(component.getLocation(), component);
        // The text is measured with the slider's own font and render context, not the tooltip font
        // that the painter uses.
        FontRenderContext fontRenderContext = ((Graphics2D) component.getGraphics()).getFontRenderContext();
        Rectangle2D textBounds = component.getFont().getStringBounds(textPainter.getText(), fontRenderContext);
        Point textLocation = Component_HC.getRelativeCenterPoint(component.getWidth(), component.getHeight(), (int) textBounds.getWidth(), (int) textBounds.getHeight());
        // The x position is moved left by PADDING_X so the padded box lines up with the text
        // offset.
        textLocation.x = componentLocation.x + textLocation.x - PADDING_X;
        // The box top is placed at the component's bottom edge, so it appears directly below the
        // component.
        textLocation.y = componentLocation.y + component.getHeight();

        // For example, a text of 30x12 gives a 44x18 box.
        return new Rectangle(textLocation.x, textLocation.y, (int) textBounds.getWidth() + PADDING_X * 2, (int) textBounds.getHeight() + PADDING_Y * 2);

    }

    /**
     * Same computation, but it measures the given text instead of the text already set on the
     * painter.
     */
    private Rectangle calcPaintingBounds(java.awt.Component component, String valueText)
    {
        Point componentLocation = convertRelativeToAbsolute(component.getLocation(), component);
        FontRenderContext fontRenderContext = ((Graphics2D) component.getGraphics()).getFontRenderContext();
        Rectangle2D textBounds = component.getFont().getStringBounds(valueText, fontRenderContext);
        Point textLocation = Component_HC.getRelativeCenterPoint(component.getWidth(), component.getHeight(), (int) textBounds.getWidth(), (int) textBounds.getHeight());
        textLocation.x = componentLocation.x + textLocation.x - PADDING_X;
        textLocation.y = componentLocation.y + component.getHeight();
        return new Rectangle(textLocation.x, textLocation.y, (int) textBounds.getWidth() + PADDING_X * 2, (int) textBounds.getHeight() + PADDING_Y * 2);

    }

    private Point convertRelativeToAbsolute(Point point, java.awt.Component component)
    {
        Point absolutePoint = new Point(point.x, point.y);
        java.awt.Container parent;
        // Walks up to the top-level ancestor, adding offsets only for JPanel ancestors. For
        // example, a slider at (10,5) in a JPanel at (100,50), which is inside a JPanel at (0,30),
        // gives (110,85).
        while ((parent = component.getParent()) != null)
        {
            if (parent instanceof JPanel)
            {
                absolutePoint.x += parent.getX();
                absolutePoint.y += parent.getY();
            }
            component = parent;
        }
        return absolutePoint;
    }
}
