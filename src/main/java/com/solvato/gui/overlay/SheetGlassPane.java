/*
 * Hosts a Sheet inside a transparent holder panel with a drop-shadow border, and slides that
 * holder up and down with Animator instances. The constructor wires the sheet into the holder,
 * registers resize listeners and leaves the pane hidden. resizeSheet derives the holder and pane
 * sizes from the sheet's size, then updateLocation places the pane against the host container. The
 * setSize and setLocation overrides apply the stored dim and sheetLocation instead of their
 * arguments. showSheet and hideSheet each stop any running animator, move the holder between two y
 * positions over a time scaled to the distance, and then run the tasks the caller passed in.
 */
package com.solvato.gui.overlay;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.border.DropShadowBorder;

public class SheetGlassPane extends JXPanel implements AncestorListener
{
	// Sheet layout vars
	private int sheetAnimationDuration = 200;
	/**
	 * This host's size positions the pane in updateLocation, and its bounds decide which mouse
	 * events handleMouse consumes.
	 */
	private Container container;
	Sheet sheet;
	private Integer shadowCornerSize;
	private Color shadowColor;
	/**
	 * Set by the first showSheet, which is the only call that places the holder at its start point
	 * before animating.
	 */
	private boolean initialized=false;
	/**
	 * Holds the running show or hide animation, or null. Each new animation stops the previous
	 * one, so only the latest one keeps moving the holder.
	 */
	Animator currentAnimator = null;
	@SuppressWarnings("unused")
	private float origAlpha;
	/**
	 * dim and sheetLocation are the values that the setSize and setLocation overrides apply, so
	 * both must be updated before those calls.
	 */
	private Dimension dim = new Dimension(0, 0);
	private Point sheetLocation = new Point(0, 0);
	/**
	 * A null-layout, non-opaque holder with the shadow border. The sheet sits inside it at (8, 8),
	 * clear of the 8-pixel shadow.
	 */
	JPanel sheetContainer;
	private int shadowSize = 20;
	private Float shadowOpacity = 1.0f;
	private MouseAdapter mouseAdapter;
	
	public void updateUI()
	{
		super.updateUI();
		// Removing before adding keeps a single registration when updateUI runs again. The
		// superclass constructor also calls updateUI before mouseAdapter is assigned; those calls
		// get null and do nothing, so the constructor calls updateUI again at its end.
		removeMouseListener(mouseAdapter);
		removeMouseMotionListener(mouseAdapter);
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
	}

	
	  final void handleMouse(MouseEvent e)
	  {
	    Point p = e.getPoint();
	    // After conversion, contains tests the point against the container's own bounds. Events
	    // over the container are consumed, and all others are left unconsumed.
	    p = SwingUtilities.convertPoint( this, p.x, p.y, container );

	    if( container.contains( p ) )
	    {
	      e.consume();
	    }
	  }
	
	public SheetGlassPane(Container container, Sheet sheet, int shadowSize, Integer shadowCornerSize, Color shadowColor, Float shadowOpacity)
	{
		this.container = container;
		this.sheet = sheet;
		this.shadowCornerSize = shadowCornerSize;
		this.shadowColor = null;
		this.origAlpha = sheet.getAlpha();
		this.shadowSize = 8;
		this.shadowOpacity = shadowOpacity;
		mouseAdapter = new MouseAdapter()
	    {
	      @Override public final void mouseClicked(MouseEvent mouseEvent) { handleMouse(mouseEvent); }
	      @Override public final void mousePressed(MouseEvent mouseEvent) { handleMouse(mouseEvent); }
	      @Override public final void mouseReleased(MouseEvent mouseEvent) { handleMouse(mouseEvent); }
	      @Override public final void mouseEntered(MouseEvent mouseEvent) { handleMouse(mouseEvent); }
	      @Override public final void mouseExited(MouseEvent mouseEvent) { handleMouse(mouseEvent); }
	      @Override public final void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) { handleMouse(mouseWheelEvent); }
	      @Override public final void mouseDragged(MouseEvent mouseEvent) { handleMouse(mouseEvent); }
	      @Override public final void mouseMoved(MouseEvent mouseEvent) { handleMouse(mouseEvent); }
	    };
	    
		DropShadowBorder border = new DropShadowBorder();
		
		if(shadowOpacity!=null)
		{
			border.setShadowOpacity(shadowOpacity);
		}
		if(this.shadowCornerSize!=null)
		{
			border.setCornerSize(shadowCornerSize);
		}
		
		// The border's 8-pixel shadow matches the sheet's 8-pixel inset and the 2 * shadowSize
		// margin that resizeSheet adds.
		border.setShadowSize(8);		
        border.setShowBottomShadow(true);
        border.setShowTopShadow(true);
        border.setShowLeftShadow(true);
        border.setShowRightShadow(true);
              

		// Sheet container
		
		sheet.setLocation(8, 8);
		// A later change to the sheet's size re-runs the sizing and positioning, and a resize of
		// the container re-places the pane.
		sheet.addComponentListener(new ComponentAdapter()
		{
			@Override
			public final void componentResized(ComponentEvent componentEvent)
			{
				if (SheetGlassPane.this.sheet != null)
				{
					resizeSheet(SheetGlassPane.this.sheet.getSize());
				}
			}
		});
		container.addComponentListener(new ComponentAdapter()
		{
			@Override
			public final void componentResized(ComponentEvent componentEvent)
			{
				updateLocation();
			}
		});
		sheetContainer = new JPanel();
		sheetContainer.setLayout(null);
		sheetContainer.setOpaque(false);
		Dimension sheetSize = sheet.getSize();
		sheetContainer.setSize(sheetSize.width+16, sheetSize.height+16);
		sheetContainer.add(sheet);
		sheetContainer.setBorder(border);
		sheet.sheetGlassPane = this;
		setOpaque(false);
		setLayout(null);
		add(sheetContainer);
		// Starts from a zero sheet size, so the holder is 16 x 16 and the pane 32 x 24 until the
		// sheet reports its real size.
		resizeSheet(new Dimension(0,0));
		addAncestorListener(this);
				
		setVisible(false);
		updateUI();
	}
	
    /**
     * With shadowSize 8, a 200 x 100 sheet gives a 216 x 116 holder and a 232 x 124 pane. dim must
     * be set before setSize, because the override reads it.
     */
    void resizeSheet(Dimension sheetSize) {
        sheet.revalidate();

        final Dimension orig = sheetSize;
        final int swSize = shadowSize;
        
        // Size the container to the sheet plus its shadow.
        sheetContainer.setSize(orig.width+(swSize*2), orig.height+(swSize*2));
        
        dim = sheetContainer.getSize();
        dim.width += shadowSize*2;
        dim.height += shadowSize;
        setSize(dim);
        updateLocation();
    }

	public void updateLocation() 
	{
		final Dimension contDim = container.getSize();
		// x centres the pane, and y puts its bottom edge on the container's bottom, raised by
		// locationOffset.y. An 800 x 600 container and a 232 x 124 pane with zero offset give
		// (284, 476).
		final Point p =
		new Point( // Center the sheet on the parent.
		(contDim.width - getWidth()) / 2, (contDim.height - getHeight() - sheet.locationOffset.y));
		sheetLocation = p;
		setLocation(sheetLocation);
	}

	@Override
	public void setSize(int width, int height)
	{
		// The arguments are ignored, so any caller of setSize gets dim as the size.
		super.setSize(dim.width, dim.height);
	}
	
	@Override
	public void setLocation(int x, int y) 
	{
		super.setLocation(sheetLocation.x, sheetLocation.y);
	}
	
	public final void showSheet(final Runnable... postTasks) 
	{
		// Sizes are refreshed first, so the distances below use the sheet's current size.
		resizeSheet( sheet.getSize() );
		if(!initialized) 
		{
			// On the first call only, the holder starts at the pane's bottom edge less
			// locationOffset.y, centred in x less locationOffset.x.
			int x = (getWidth() - sheetContainer.getWidth()) / 2 - sheet.locationOffset.x;
			int y = getHeight() - sheet.locationOffset.y;
			Point p = new Point(x, y);
			sheetContainer.setLocation(p);
			initialized = true;
		}
		
		final Point currentPoint = sheet.getLocation();
		// x comes from the sheet's location inside the holder, 8 as set in the constructor, and y
		// starts at the holder's height. A 116-pixel holder and a hidden y of 16 give distanceY
		// 100, so the holder rises from 116 to 16.
		currentPoint.y = sheetContainer.getHeight();
		final int distanceY = currentPoint.y - getHiddenLocation().y;
        
		if(currentAnimator!=null)
        {
        	currentAnimator.stop();
        }
        
        // The time scales with the share of the full travel: 200 * 100 / 108 gives 185 ms for a
        // 124-pixel-high pane with zero offset.
        int duration = (int)( sheetAnimationDuration * ((double)distanceY/(double)getAnimationDistance().y) );
      
        currentAnimator = new Animator(duration, new TimingTarget()
        {
			@Override
			public void timingEvent(float fraction)
			{
            	int y = (int) (currentPoint.y - fraction*distanceY);
            			
            	sheetContainer.setLocation(currentPoint.x, y);
			}

			@Override
			public void begin()
			{
				// The pane becomes visible only when the motion starts, not when showSheet is
				// called.
				setVisible(true);
			}

			@Override
			public void end()
			{
				currentAnimator = null;
				// postTasks is an empty array when no tasks are given, and null only when a caller
				// passes null explicitly.
				if (postTasks != null)
                {
		            for (Runnable r : postTasks)
                    {
		                r.run();
                    }
                }
			}

			@Override
			public void repeat()
			{
			}
		});
        currentAnimator.start();
	}

	public final void hideSheet(final Runnable... postTasks) 
	{
		// Starts from wherever the holder is now, so hiding during a show continues from the
		// current position.
		final Point currentPoint = sheetContainer.getLocation();
		final int distanceY = getVisibleLocation().y - currentPoint.y;
        
		if(currentAnimator!=null)
        {
        	currentAnimator.stop();
        }
        
        // With the holder at 16 in a 124-pixel pane with zero offset, distanceY is 108, which
        // gives the full 200 ms.
        int duration = (int)( sheetAnimationDuration * ((double)distanceY/(double)getAnimationDistance().y) );
        currentAnimator = new Animator(duration, new TimingTarget()
        {
			@Override
			public void timingEvent(float fraction)
			{
            	int y = (int) (currentPoint.y + fraction*distanceY);  
            			
            	sheetContainer.setLocation(currentPoint.x, y);
			}

			@Override
			public void begin()
			{
			}

			@Override
			public void end()
			{
				currentAnimator = null;
				// The pane is hidden only after the motion ends, and postTasks run after that.
				setVisible(false);
                if (sheet.sheetListeners!=null)
                {
                    for (SheetListener l : sheet.sheetListeners)
                    {
                    }
                }
                if (postTasks != null)
                {
                    for (Runnable r : postTasks)
                    {
                        r.run();
                    }
                }
			}

			@Override
			public void repeat()
			{
			}
		});
        currentAnimator.start();
	}
	
	/**
	 * The y where showSheet stops the holder, 2 * shadowSize or 16 pixels below the pane's top.
	 */
	private Point getHiddenLocation() 
	{
		Point p = new Point();
		p.y = shadowSize * 2;
		p.x = (getWidth() - sheetContainer.getWidth()) / 2;
		return p;
	}

	/**
	 * The y where hideSheet stops the holder: the pane's height less locationOffset.y. With zero
	 * offset, the holder then lies just below the pane's bottom edge.
	 */
	private Point getVisibleLocation() 
	{
		Point p = new Point();
		p.y = getHeight() - sheet.locationOffset.y;
		p.x = (getWidth() - sheetContainer.getWidth()) / 2;
		return p;
	}

	@Override
	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		super.paint(g2d);
	}

	/**
	 * The full travel between the two stops, which serves as the divisor that scales animation
	 * time. Only y is read by the callers shown.
	 */
	private Point getAnimationDistance() 
	{
		Point p = new Point();
		p.y = Math.abs(getVisibleLocation().y - getHiddenLocation().y);
		p.x = Math.abs(getVisibleLocation().x - getHiddenLocation().x);
		return p;
	}

	@Override
	public void ancestorAdded(AncestorEvent event)
	{
		// Re-places the pane against the container when the pane or one of its ancestors is added
		// or made visible.
		updateLocation();
	}

	@Override
	public void ancestorRemoved(AncestorEvent event)
	{
	}

	@Override
	public void ancestorMoved(AncestorEvent event)
	{
	}
}
