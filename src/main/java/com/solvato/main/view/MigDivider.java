/*
 * Implements a draggable bar inside a root panel laid out by MyMigLayout that splits space between
 * two sibling panels. A press records the pointer's screen position and the first panel's size.
 * Each drag sets that panel's preferred size to the recorded size plus the pointer's travel and
 * lays root out again. setDividerPos sizes both panels directly from a position. Orientation 1
 * works on heights with a north-south cursor, and any other value works on widths with a west-east
 * cursor.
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

public class MigDivider extends JPanel  implements MouseListener, MouseMotionListener {

    /**
     * Pointer position in screen coordinates at the last press; drag offsets are measured against
     * it, so the divider moving under the pointer does not shift the reference.
     */
    private Point startP;
    private Dimension origSize;

    private JPanel root;
    private JPanel panelToResize;

    /**
     * 1 selects the vertical axis (heights and y); every other value selects widths and x.
     */
    private int orientation = 1;
    private JPanel panelToResize2;
    private Point dividerLoc;

    public MigDivider( int orientation, JPanel root, JPanel panelToResize, JPanel panelToResize2 ) {
        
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
    
    /**
     * Replaces whatever the divider showed with panel, placed in the single cell and grown to fill
     * it.
     */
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
        // This is the first panel's actual size at press time, so drags add to it rather than to
        // its preferred size.
        origSize =  panelToResize.getSize();
        dividerLoc = getLocation();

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

        	// Example: pressed at screen y 300 with the panel 200 high, then dragged to y 340,
        	// gives dist 40 and h 240.
        	int dist = location.y - startP.y;
        	int h = origSize.height + dist;
            newDimension1 = new Dimension(panelToResize.getWidth(), h);
            newDimension2 =  new Dimension(panelToResize2.getWidth(), root.getHeight()-h-getHeight());

        } else {
        	
            int dist = location.x - startP.x;
            int w = origSize.width + dist;
            
            newDimension1 = new Dimension(w, panelToResize.getHeight());
            newDimension2 = new Dimension(root.getWidth()-w-getWidth(), panelToResize2.getHeight());
        }

        if ( panelToResize != null ) {
        	
            panelToResize.setPreferredSize(newDimension1);
            
            MyMigLayout layout = (MyMigLayout)root.getLayout();
            if ( newDimension1.height < 0 )
            	newDimension1.height = 0;
            // Resets the second panel's constraints to empty and drops root's cached layout so the
            // new preferred size takes effect.
            layout.setComponentConstraints(panelToResize2, "");
            layout.invalidateLayout(root);
        }        
        
        // revalidate queues a layout pass, while doLayout lays root out at once so the panels
        // follow the pointer during the drag.
        root.revalidate();
        root.doLayout();   		
    }

    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
    }

    /**
     * Reports the divider's own x or y within its parent, not the first panel's size.
     */
    public int getDividerPos() {

    	if ( orientation == 1 )
    		return (int)getLocation().getY();
    	else
    		return (int)getLocation().getX();
    }
    
    /**
     * Sets the first panel's preferred extent to i and gives the second whatever remains of root
     * after i and the divider's thickness; for example, root 600 high, divider 6 high and i 200
     * leave 394. On the other axis each panel keeps its current size.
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
