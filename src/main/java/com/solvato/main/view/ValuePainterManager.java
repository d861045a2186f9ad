/*
 * Singleton transparent panel that briefly shows a slider's value string in a rounded, dark,
 * slightly translucent box just below the slider. registerComponent makes it a change listener of
 * sliders that implement UMSwingComponent. Each change runs paintValue, which measures the text,
 * places and sizes the panel, and repaints it. The same event restarts a one-shot timer that
 * clears the painting rectangle 500 ms after the last change. The painting rectangle is shared
 * state between the size guards, paintValue and paintComponent: null means nothing is drawn and
 * outside resizing is refused.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Component_HC;
import com.solvato.main.view.swingcomponents.UMSwingComponent;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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

public class ValuePainterManager extends JPanel
        implements ChangeListener {


    /**
     * Padding is added on each side, so the box is the text width plus 14 and the text height plus
     * 6 pixels.
     */
    private static final int PADDING_X=7;
    private static final int PADDING_Y=3;

    public static ValuePainterManager instance;

    private Timer paintTimer;
    private Rectangle paintingRect;
    /**
     * An alpha of 0.9 keeps the box slightly see-through over the slider area.
     */
    private AlphaComposite alphaComposite=AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f);
    private TextPainter textPainter;
    private RectanglePainter rectanglePainter;
    private Rectangle maxBounds;

    /**
     * Creates the instance lazily under the class lock; the public field stays null until the
     * first call.
     */
    public synchronized static ValuePainterManager getInstance(){
        if(instance ==null){
            instance =new ValuePainterManager();
        }
        return instance;
    }

    private ValuePainterManager(){
        // With repeats off and an initial delay of 500 ms, the timer fires once, half a second
        // after the last restart. Each slider change restarts it, so the box stays while the value
        // keeps moving and clears once it stops.
        paintTimer=new Timer(0, new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                stopPaintingValue();
            }
        });
        paintTimer.setRepeats(false);
        paintTimer.setInitialDelay(500);
        textPainter=new TextPainter();
        textPainter.setFont(UIManager.getFont("ToolTip.font"));
        textPainter.setFillPaint(new Color(0xEEEEEE));
        textPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
        textPainter.setAntialiasing(true);
        rectanglePainter=new RectanglePainter();
        rectanglePainter.setRounded(true);
        rectanglePainter.setRoundWidth(4);
        rectanglePainter.setRoundHeight(4);
        rectanglePainter.setFillPaint(new Color(0x444444));
        rectanglePainter.setBorderWidth(1);
        rectanglePainter.setAntialiasing(true);
        // Starts disabled, transparent and at size 0, so nothing shows before the first value.
        setEnabled(false);
        setOpaque(false);
        super.setSize(0, 0);
    }

    @Override
    public void setSize(int w,int h){
        // Outside callers, such as layout managers, can only set the size that matches the current
        // painting rectangle; any other size, or any size while the rectangle is null, is ignored.
        // The manager's own sizing goes through super.setSize.
        if(paintingRect!=null&&w==paintingRect.width&&h==paintingRect.height){
            super.setSize(w, h);
        }
    }

    @Override
    public void setSize(Dimension d){
        if(paintingRect!=null&&d.width==paintingRect.width&&d.height==paintingRect.height){
            super.setSize(d);
        }
    }

    void stopPaintingValue(){
        if(paintingRect!=null){
            // Clearing the rectangle makes the next paint draw nothing and makes the size guards
            // refuse resizing again.
            paintingRect=null;
            repaint();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Only events from Components are handled; paintValue further requires a showing
        // UMSwingComponent.
        if(e.getSource() instanceof Component){
            paintValue((Component)e.getSource());
            paintTimer.restart();
        }
    }

    @Override
    protected void paintComponent(Graphics g){
        Graphics2D g2d=(Graphics2D)g;
        // The box and then the text are painted over the area from the panel's origin to the
        // rectangle's width and height, both under the 0.9 alpha composite.
        if(paintingRect!=null){
            g2d.setComposite(alphaComposite);
            rectanglePainter.paint(g2d, null, paintingRect.width, paintingRect.height);
            textPainter.paint(g2d, null, paintingRect.width, paintingRect.height);
            g2d.dispose();
        }
    }

    public void unregisterComponent(JComponent component){
        // Only JSliders that implement UMSwingComponent are detached; any other component only
        // produces a console message.
        if(component instanceof UMSwingComponent){
            if(component instanceof JSlider){
                ((JSlider)component).removeChangeListener(this);
            }else{
                System.out.println("ValuePainterManager: Can not register "+component.getClass().getName());
            }
        }else{
            System.out.println("ValuePainterManager: "+component.getClass().getName()+" does not implement UMSwingComponent");
        }
    }

    public void registerComponent(JComponent component){
        // Only JSliders that implement UMSwingComponent are accepted; any other component is
        // reported on the console and not listened to.
        if(component instanceof UMSwingComponent){
            if(component instanceof JSlider){
                ((JSlider)component).addChangeListener(this);
                calcMaxPaintingBounds((JSlider)component);
            }else{
                System.out.println("ValuePainterManager: Can not register "+component.getClass().getName());
            }
        }else{
            System.out.println("ValuePainterManager: "+component.getClass().getName()+" does not implement UMSwingComponent");
        }
    }

    private void calcMaxPaintingBounds(JSlider component){
        maxBounds=new Rectangle(0,0,100,40);
    }

    private void paintValue(Component component){
        if(component instanceof UMSwingComponent&&component.isShowing()){
            String text=((UMSwingComponent)component).getValueString();
            // Null or empty value strings change nothing here, though stateChanged still restarts
            // the hide timer.
            if(text!=null&&text.length()>0){
                textPainter.setText(text);
                if(!isVisible()){
                    setVisible(true);
                }
                Rectangle clearRect=paintingRect;
                // Bounds are computed only for the first change after the box was cleared. Later
                // changes in the same burst keep that position and size and only swap the text.
                // The box moves again only after the timer has cleared it.
                if(paintingRect==null){
                    paintingRect=calcPaintingBounds(component);
                }
                Rectangle rect=paintingRect;
                // On the first change clearRect is null; on later ones paintingRect was left
                // untouched and equals clearRect, so this branch re-applies the same bounds each
                // time.
                if(clearRect==null||paintingRect.equals(clearRect)){
                    setSizeByPaintingRect(rect);
                    paintingRect=rect;
                }
                repaint();
            }
        }
    }

    private void setSizeByPaintingRect(Rectangle paintingRect) {
        if(paintingRect!=null){
            // super.setSize bypasses this class's own size guard, which would otherwise compare
            // against the rectangle being applied.
            super.setSize(paintingRect.width, paintingRect.height);
        }
        setLocation(paintingRect.x,paintingRect.y);
    }

    private void initComponent(Component component){
    }

    private Rectangle calcPaintingBounds(Component component) {
        // The measured string is the text set just before in paintValue, using the slider's font.
        // The box is centred horizontally on the slider, moved left by the padding, with its top
        // at the slider's bottom edge. For example, with the slider at absolute (50,100), 200x20,
        // and text measuring 40x12: y = 100+20 = 120, width = 40+14 = 54, height = 12+6 = 18.
        Point componentLocation=convertRelativeToAbsolute(component.getLocation(), component);
        FontRenderContext fontRenderContext=((Graphics2D)component.getGraphics()).getFontRenderContext();
        Rectangle2D textBounds=component.getFont().getStringBounds(textPainter.getText(), fontRenderContext);
        Point textLocation=Component_HC.getRelativeCenterPoint(component.getWidth(),component.getHeight(), (int)textBounds.getWidth(),(int)textBounds.getHeight());
        textLocation.x=componentLocation.x+textLocation.x-PADDING_X;
        textLocation.y=componentLocation.y+component.getHeight();
        return new Rectangle(textLocation.x,textLocation.y,(int)textBounds.getWidth()+PADDING_X*2,(int)textBounds.getHeight()+PADDING_Y*2);
    }

    private Rectangle calcPaintingBounds(Component component, String valueText) {
        // Same computation as the overload above, but it measures the given string instead of the
        // painter's current text.
        Point componentLocation=convertRelativeToAbsolute(component.getLocation(), component);
        FontRenderContext fontRenderContext=((Graphics2D)component.getGraphics()).getFontRenderContext();
        Rectangle2D textBounds=component.getFont().getStringBounds(valueText, fontRenderContext);
        Point textLocation=Component_HC.getRelativeCenterPoint(component.getWidth(),component.getHeight(), (int)textBounds.getWidth(),(int)textBounds.getHeight());
        textLocation.x=componentLocation.x+textLocation.x-PADDING_X;
        textLocation.y=componentLocation.y+component.getHeight();
        return new Rectangle(textLocation.x,textLocation.y,(int)textBounds.getWidth()+PADDING_X*2,(int)textBounds.getHeight()+PADDING_Y*2);
    }

    private Point convertRelativeToAbsolute(Point point, Component component) {
        // Starts from the component's location within its parent and adds the offsets of each
        // ancestor that is a JPanel; other ancestor types are walked past without adding their
        // offsets. For example, a slider at (10,5) inside a JPanel at (20,30), which sits in a
        // JPanel at (0,50), gives (30,85).
        Point absolutePoint=new Point(point.x,point.y);
        // Point-Koordinaten meistens direkt in JComponent-Containern relativ.
        // Jetzt die Container durch laufen und alle Punkte entsprechend korrigieren.
        Container parent=component.getParent();
        while(parent!=null){
            if(parent instanceof JPanel){
                absolutePoint.x+=parent.getX();
                absolutePoint.y+=parent.getY();
            }
            component=parent;
            parent=component.getParent();
        }
        return absolutePoint;
    }

}
