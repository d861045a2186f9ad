/*
 * Shows a rating as a row of five star labels placed at fixed positions inside a panel of fixed
 * size, with lit icons for the stars below the rating. The constructor clamps the starting rating,
 * builds the labels and, when editable, adds one listener that handles both clicks and drags.
 * Pressing or dragging turns the cursor's x position into a star count and passes it to setRating,
 * which clamps the value again and swaps icons only when it changes. setRowHeight recentres the
 * stars vertically.
 */
package com.solvato.widgets.filearchive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TableRatingPanel extends JPanel {

	protected int rating = 0;

	protected ImageIcon starOnIcon;
	protected ImageIcon starOffIcon;
	protected JLabel[] stars = new JLabel[5];
	private boolean editable;
	private int rowHeight = 10;
	private int starGap = 2;


	public TableRatingPanel(boolean editable) {
		this(0, editable);
	}

	public TableRatingPanel(int rating, boolean editable) {
		this.editable = editable;
		if( rating > stars.length) {
			rating = stars.length;
		}else if( rating < 0) {
			rating = 0;
		}
		this.rating = rating;

		starOnIcon = new ImageIcon(getClass().getResource("/res/pics/icons/icon-star-on.png"));
		starOffIcon = new ImageIcon(getClass().getResource("/res/pics/icons/icon-star-off.png"));

		int w = starOffIcon.getIconWidth();
		int h = starOffIcon.getIconHeight();
		// Vertical offset that centres the icon in the row; with a rowHeight of 10 and a 16-pixel
		// icon it is (10-16)/2 = -3.
		int y = (rowHeight-h)/2;
		// With a null layout, the location and size set on each label below are its final bounds.
		setLayout(null);

		JLabel star;
		for(int i=0 ; i<stars.length ; i++) {
			star = new JLabel(i<rating ? starOnIcon : starOffIcon);
			star.setVerticalAlignment(JLabel.CENTER);
			star.setLocation(i*w+starGap, y);
			star.setSize(w, h);
			star.setName(String.valueOf(i+1));

			stars[i] = star;
			add(star);
		}

		updateSize();

		if(editable) {
			installMouseListener();
		}
	}

	/**
	 * Sets the minimum, maximum and preferred sizes to one value so a layout or table cell can't
	 * stretch the panel; 16-pixel icons give a width of 5*16+2*5 = 90 and a height of rowHeight.
	 */
	private void updateSize() {
		int w = starOffIcon.getIconWidth();
		setSize(stars.length*w+starGap*stars.length, rowHeight);
		setMinimumSize(getSize());
		setMaximumSize(getSize());
		setPreferredSize(getSize());
	}

	private void installMouseListener() {
		MouseAdapter l = new MouseAdapter() {

			private boolean dragging;

			@Override
			public void mousePressed(MouseEvent e) {
				if( !editable) {
					super.mousePressed(e);
					return;
				}
				// A single left press starts a drag and sets the rating at that point; a
				// double-click or a right-click clears the rating instead.
				dragging = e.getClickCount() <= 1 && !SwingUtilities.isRightMouseButton(e);
				if( !dragging) {
					setRating(0);
				}else {
					mouseDragged(e);
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if( !editable || !dragging) {
					super.mouseDragged(e);
					return;
				}
				// 1-based index of the star under the cursor
				int value = ((e.getX() - stars[0].getX()) / stars[0].getWidth())+1;
				// Pressing or dragging at or left of the panel's edge gives zero stars. With
				// 16-pixel stars starting at x 2, an x of 40 gives 38/16+1 = 3.
				if( e.getX() <= 0) {
					value = 0;
				}
				setRating(value);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				dragging = false;
				super.mouseReleased(e);
			}
		};
		addMouseListener(l);
		addMouseMotionListener(l);
	}


	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		// Clamps to 0..5 so that drag positions past either end still give a valid rating.
		rating = Math.max(0, Math.min(rating, stars.length));

		if( rating != this.rating) {
			this.rating = rating;
			for(int i=0 ; i<stars.length ; i++) {
				stars[i].setIcon(i<this.rating ? starOnIcon : starOffIcon);
			}
			repaint();
		}
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public void setEnabled(boolean enable) {
		for(JLabel l : stars) {
			l.setEnabled(enable);
		}
	}

	public void setRowHeight(int rowHeight) {
		if( this.rowHeight != rowHeight) {
			this.rowHeight = rowHeight;
			updateSize();
			int y = (rowHeight-starOffIcon.getIconHeight())/2;
			for(int i=0; i<stars.length; i++) {
				JLabel l = stars[i];
				l.setLocation(l.getX(), y);
			}
		}
		this.rowHeight = rowHeight;
	}
}
