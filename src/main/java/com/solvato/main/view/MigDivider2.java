/*
 * Implements a draggable bar inside a root panel laid out by MyMigLayout that moves itself when
 * dragged. A press records the pointer's screen position, the first panel's size and the bar's own
 * location. Each drag adds the pointer's travel to that location, sets the bar's layout constraint
 * to the result and revalidates root. setDividerPos instead sizes the two neighbouring panels from
 * a position. Orientation 1 means the y axis with a north-south cursor, and any other value means
 * x with a west-east cursor.
 */
package com.solvato.main.view;

import com.solvato.main.view.swingcomponents.MyMigLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class MigDivider2 extends JPanel  implements MouseListener, MouseMotionListener {

    /**
     * Screen coordinates from MouseInfo, so travel is measured independently of where the divider
     * itself has moved.
     */
    private Point startP;
    private Dimension origSize;

    private JPanel root;
    private JPanel panelToResize;

    private int orientation = 1;
    private JPanel panelToResize2;
	/**
	 * Divider location within root at the last press; newPos is this value plus the pointer's
	 * travel.
	 */
	private Point dividerLoc;

	/**
	 * Last position computed by a drag along the active axis, used as the absolute coordinate in
	 * the divider's constraint.
	 */
	private int newPos;

  
	public MigDivider2( int orientation, JPanel root, JPanel panelToResize, JPanel panelToResize2 ) {
        
        this.root = root;
        this.panelToResize = panelToResize;
        this.orientation = orientation;
        this.panelToResize2 = panelToResize2;
        setBackground(Color.yellow);
        setOpaque(true);
        addMouseListener(this);
        addMouseMotionListener(this);

        setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        
        setLayout(new MyMigLayout("gap 0:0:0,width 100%, height 100%,fill  ","",""));	
    }

    public void setOrientation(int orientation) {
    	
		this.orientation = orientation;
    }
    
    public int getOrientation() {
    	
		return orientation;
    }
    
    public void setContentPanel(JPanel panel) {
    	
    	removeAll();
    	
        add(panel,"cell 0 0 , grow");
    }    

    
    public JPanel getPanelToResize() {
    	
		return panelToResize;
	}

	public void setPanelToResize(JPanel panelToResize) {
		
		this.panelToResize = panelToResize;
	}

	@Override
    public void mouseClicked(MouseEvent mouseEvent) {}

    @Override
    public void mousePressed(MouseEvent mouseEvent) {

        startP = MouseInfo.getPointerInfo().getLocation();
		// Debug output goes to standard out on every press, and each drag prints as well.
		System.out.println("startP = " + startP);
        origSize =  panelToResize.getSize();
		System.out.println("origSize = " + origSize);
        dividerLoc = getLocation();
		System.out.println("loc = " + dividerLoc);
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {}

    @Override
    public void mouseEntered(MouseEvent mouseEvent) {

    	if ( orientation == 1 )
    		setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    	else
    		setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {}

    
	public void setPanelToResize2(JPanel panelToResize2) {
		this.panelToResize2 = panelToResize2;
	}

    @Override
    public void mouseDragged(MouseEvent mouseEvent) {

        Point location = MouseInfo.getPointerInfo().getLocation();

        Dimension newDimension1;
        Dimension newDimension2;
        if ( orientation == 1 ) {

        	int dist = location.y - startP.y;
        	int h = origSize.height + dist;
            newDimension1 = new Dimension(panelToResize.getWidth(), h);
            newDimension2 =  new Dimension(panelToResize2.getWidth(), root.getHeight()-h-getHeight());
            
            // Example: divider pressed at y 250 and pointer moved from screen y 400 to 430 gives
            // dist 30 and newPos 280.
            newPos = dividerLoc.y + dist;

        } else {
        	
            int dist = location.x - startP.x;
            int w = origSize.width + dist;
            newPos = dividerLoc.x + dist;
            
            newDimension1 = new Dimension(w, panelToResize.getHeight());
            newDimension2 = new Dimension(root.getWidth()-w-getWidth(), panelToResize2.getHeight());
        }

		System.out.println("newPos = " + newPos);

		System.out.println("getLocation() = " + getLocation());
		
        // Assumes root uses MyMigLayout; the cast throws ClassCastException otherwise.
        MyMigLayout layout = (MyMigLayout)root.getLayout();
        // Pins the divider at an absolute y (or x when horizontal) inside root, replacing any constraint it had before.
        layout.setComponentConstraints(this, (orientation == 1 ? "y " : "x ")+newPos);
        
        // Only revalidate is called, so the new position shows on the next queued layout pass
        // rather than at once.
        root.revalidate();
    }

    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
    }

    /**
     * Returns the divider's current x or y within its parent along the active axis.
     */
    public int getDividerPos() {

    	if ( orientation == 1 )
    		return (int)getLocation().getY();
    	else
    		return (int)getLocation().getX();
    }
    
    /**
     * Sets the first panel's preferred extent to i and the second's to root's extent minus i minus
     * the divider's thickness; for example, root 800 wide, divider 4 and i 300 give 496. On the
     * cross axis each panel keeps its current size, and the divider's own constraint is left
     * unchanged.
     */
    public void setDividerPos(int i) {

        Dimension newDimension1;
        Dimension newDimension2;
        if ( orientation == 1 ) {

        	int h = i;
        	
            newDimension1 = new Dimension(panelToResize.getWidth(), h);
            newDimension2 =  new Dimension(panelToResize2.getWidth(), root.getHeight()-h-getHeight());

        } else {
        	
            int w = i;
            
            newDimension1 = new Dimension(w, panelToResize.getHeight());
            newDimension2 = new Dimension(root.getWidth()-w-getWidth(), panelToResize2.getHeight());
        }

        if ( panelToResize != null ) {
        	
            panelToResize.setPreferredSize(newDimension1);
        }        
        
        if ( panelToResize2 != null ) {
        	
            panelToResize2.setPreferredSize(newDimension2);


        }
        
        root.revalidate();
    }
}
