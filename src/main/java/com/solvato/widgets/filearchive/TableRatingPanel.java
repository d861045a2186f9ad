package com.solvato.widgets.filearchive;

import com.solvato.util.HC_OS;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class TableRatingPanel extends JPanel {
	protected int rating = 0;
	protected ImageIcon star_full;
	protected ImageIcon star_empty;
	protected JLabel[] stars = new JLabel[5];
	public boolean editable;
	
	private int rowHeight = 10;
	private int space = 2;
	
	public TableRatingPanel(boolean editable) {
		this(0, editable);
	}
	
	public TableRatingPanel(int rating, boolean editable) {
		this.editable = editable;

		// Set rating
		if (0 > stars.length) {
			rating = stars.length;
		}
		this.rating = rating;

		// Load images
		this.star_full = new ImageIcon(getClass().getResource("/res/pics/icons/icon-star-onselection.png"));
		this.star_empty = new ImageIcon(getClass().getResource("/res/pics/icons/icon-star-off.png"));

		// Get image size from this icon
		int w = this.star_empty.getIconWidth();
		int h = this.star_empty.getIconHeight();

		//calc center positioning against row height
		int y = (this.rowHeight - h) / 2;
		
		// Absolute layout: the stars are positioned manually
		setLayout(null);
		
		// Create star views
		for (int i = 0; i < stars.length; i++) {
			JLabel star = new JLabel((i < rating) ? star_full : star_empty);
			star.setVerticalAlignment(JLabel.CENTER);
			// Stars sit edge to edge and the whole row is shifted by space. For example, with w =
			// 12 the x positions are 2, 14, 26 and so on.
			star.setLocation(i * w + space, y);
			star.setSize(w, h);
			star.setName(String.valueOf(i+1));
			stars[i] = star;
			add(star);
		}
		// Width is 5 * w + 5 * space. The height is the row height.
		updateSize();
		
		// Support modifications by clicking and dragging
		if(editable) {
            // Listeners are attached only if the panel is editable at construction. The handlers
            // re-check editable, so the cell editor can switch editing on and off later.
            MouseAdapter adapter = new MouseAdapter() {
    			private boolean dragging;
    			
    			@Override
    			public void mousePressed(MouseEvent e) {
    				if(editable==false) {
    					super.mousePressed(e);
    					return;
    				}
    				// Enable dragging when not double-clicking / with right mouse button
    				this.dragging = e.getClickCount() <= 1 && !SwingUtilities.isRightMouseButton(e);
    				
    				// Set rating to 0 when double-clicking or right-clicking
    				if (!this.dragging) {
    					setRating(0);
    					return;
    				}
    				// Let dragging handle the rest of the operations
    				mouseDragged(e);
    			}
    			
    			@Override
    			public void mouseDragged(MouseEvent e) {
    				int x, rating;
    				if (editable && dragging) {
    					// x is measured from the first star's left edge. For example, with w = 12
    					// and space 2, mouse x = 15 gives x = 13 and rating 13 / 12 + 1 = 2.
    					x = e.getX() - stars[0].getX();

    					// Calculate rating based on mouse position
    					rating = x / stars[0].getWidth() + 1;
    					// Integer division truncates toward zero, so mouse x = 1 still gives
    					// rating 1. Only x <= 0 clears it.
    					if (e.getX() <= 0)
    						rating = 0;
    					// setRating clamps the value, so dragging past the last star gives 5.
    					setRating(rating);
    				}
    				else super.mouseDragged(e); //pass up
    			}
    
    			@Override
    			public void mouseReleased(MouseEvent e) {
    				dragging = false;
    				super.mouseReleased(e);
    			}
    		};
    		addMouseListener(adapter);
    		addMouseMotionListener(adapter);
		}
		
		if(HC_OS.isMacOSX()) {
			this.putClientProperty("JComponent.allowVAquaOverrides", Boolean.FALSE);
			this.setOpaque(true);
		}
		
		// Set background here, for unselected rating stars
		this.setBackground(new Color(255, 255, 255, 30)); //we draw semi transparent
	}

	@Override
    public void setBackground(Color bg) {
		super.setBackground(bg);
	}

    private void updateSize() {
		int w = this.star_empty.getIconWidth();
		// Manually set preferred width to fill all stars
		setSize(this.stars.length * w + space * this.stars.length, rowHeight);
		setMinimumSize(getSize());
		setMaximumSize(getSize());
		setPreferredSize(getSize());
    }

    // Property access methods
    public final int getRating() { return this.rating; }
    
    public final void setRating(int rating) {
    	// Clamped to 0..5: -1 becomes 0 and 7 becomes 5.
    	rating = Math.max(0, Math.min(rating, this.stars.length));

    	//repaint only when change is needed
    	if (rating != this.rating) {
    		this.rating = rating;

			// Set images based on new rating
			for (int i = 0; i < this.stars.length; i++) {
				this.stars[i].setIcon((i < this.rating) ? this.star_full : this.star_empty);
			}
    		repaint();
    	}
	}
    
	@Override
	public void setEnabled(boolean enable) {
		// Only the star labels are enabled or disabled. The panel's own enabled state is not
		// changed.
		for (JLabel star: this.stars) {
			star.setEnabled(enable);
		}
	}
    
    public final void setRowHeight(int rowHeight) {
    	// Stars are re-centred vertically only when the height changes. Their x positions stay the
    	// same.
    	if(this.rowHeight != rowHeight) {
    		//size
    		this.rowHeight = rowHeight;
    		updateSize();
    		//location
        	int y = (rowHeight - this.star_empty.getIconHeight()) / 2;
        	for (int i = 0; i < stars.length; i++) {
        		final JLabel l = stars[i];
        		//note: x stays unchanged
        		l.setLocation(l.getX(), y);
    		}
    	}
    	this.rowHeight = rowHeight;    	
    }
} /// TableRatingPanel - custom <JPanel> used from TableRatingPanel_TCE and TableRatingPanel_TCR ////
