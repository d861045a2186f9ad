package com.solvato.widgets.filearchive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A rating as to be displayed in a table column
 */
public class TableRatingPanel extends JPanel
{
	protected int rating = 0;
	protected ImageIcon selectedIcon;
	protected ImageIcon emptyIcon;
	/**
	 * Five stars; a rating is always kept within 0 to 5.
	 */
	protected JLabel[] starLabels = new JLabel[5];
	private boolean editable;
	private int starHeight = 10;
	private int starGap = 2;

	/**
	 * Constructor 
	 * @param editable True if ratings can be applied editable by hands
	 */
	public TableRatingPanel(boolean editable)
	{
		this(0, editable);
	}

	/**
	 * Constructor 
	 * @param rating Initial Rating
	 * @param editable True if ratings can be applied editable by hands 
	 */
	public TableRatingPanel(int rating, boolean editable)
	{
		this.editable = editable;
		// Clamps the initial rating to 0..5, like setRating does.
		if(rating > starLabels.length)
		{
			rating = starLabels.length;
		}
		else if(rating < 0)
		{
			rating = 0;
		}
		this.rating = rating;
		selectedIcon = new ImageIcon(getClass().getResource("/res/pics/icons/icon-star-onselection.png"));
		emptyIcon = new ImageIcon(getClass().getResource("/res/pics/icons/icon-star-off.png"));

		int w = emptyIcon.getIconWidth();
		int h = emptyIcon.getIconHeight();
		// Centers the icons vertically: starHeight 10 and an 8 pixel icon give y = 1.
		int y = (starHeight - h) / 2;
		// Null layout; each star is placed and sized by hand.
		setLayout(null);
		for(int i = 0; i < starLabels.length; i++)
		{
			JLabel star = new JLabel(((i < rating) ? selectedIcon : emptyIcon));
			star.setVerticalAlignment(SwingConstants.CENTER);
			// starGap only shifts the whole row, so the stars touch: with w = 10 they sit at x =
			// 2, 12, 22.
			star.setLocation(i * w + starGap, y);
			star.setSize(w, h);
			star.setName(String.valueOf(i + 1));
			starLabels[i] = star;
			add(star);
		}
		updateSize();
		if(editable)
		{
			addStarListeners();
		}
	}

	/**
	 * Helper function that sets the dimensions of this embedded component
	 */
	private void updateSize()
	{
		int w = emptyIcon.getIconWidth();
		// Width is 5 * (w + starGap): w = 10 gives 60.
		setSize((starLabels.length * w) + (starGap * starLabels.length), starHeight);
		setMinimumSize(getSize());
		setMaximumSize(getSize());
		setPreferredSize(getSize());
	}

	/**
	 * Adds a listener for the stars' drawings
	 */
	private void addStarListeners()
	{
		MouseAdapter starListener = new MouseAdapter()
		{
			private boolean dragging;

			/**
			 * Mouse Pressed Event
			 * @see MouseAdapter#mousePressed(java.awt.event.MouseEvent)
			 */
			public void mousePressed(MouseEvent e)
			{
				if(!editable)
				{
					super.mousePressed(e);
					return;
				}
				// A double click or a right click clears the rating; a single left press starts a
				// drag and rates from the press position.
				dragging = !((e.getClickCount() > 1) || SwingUtilities.isRightMouseButton(e));
				if(!dragging)
				{
					setRating(0);
				}
				else
				{
					mouseDragged(e);
				}
			}

			/*
			 * Mouse Dragged Event
			 */
			public void mouseDragged(MouseEvent e)
			{
				if(editable && dragging)
				{
					// 1-based star under the pointer: first star at x = 2, width 10, pointer at 25
					// gives 23 / 10 + 1 = 3. setRating clamps values above 5.
					int value = ((e.getX() - starLabels[0].getX()) / starLabels[0].getWidth()) + 1;
					if(e.getX() <= 0)
					{
						value = 0;
					}
					setRating(value);
				}
				else
				{
					super.mouseDragged(e);
				}
			}

			/*
			 * Mouse Released Event
			 */
			public void mouseReleased(MouseEvent e)
			{
				dragging = false;
				super.mouseReleased(e);
			}

		};

		/*
		 * Add all listeners
		 */
		addMouseListener(starListener);
		addMouseMotionListener(starListener);
	}

	/**
	 * @return The currently set reputation value
	 */
	public int getRating()
	{
		return rating;
	}

	/**
	 * Sets the reputation value
	 * @param rating The reputation value
	 */
	public void setRating(int rating)
	{
		rating = Math.max(0, Math.min(rating, starLabels.length));
		// Icons are updated and repainted only when the value actually changes.
		if(rating != this.rating)
		{
			this.rating = rating;
			for(int i = 0; i < starLabels.length; i++)
			{
				starLabels[i].setIcon(
					(i < this.rating) ? selectedIcon : emptyIcon);
			}
			repaint();
		}
	}

	/**
	 * @param editable Defines if reputation can be defined by hands
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	/**
	 * Enables/disables the embedded componentes
	 * @param enable
	 */
	public void setEnabled(boolean enable)
	{
		// Only the star labels change; the panel's own enabled state stays as it is.
		for(JLabel star : starLabels)
		{
			star.setEnabled(enable);
		}
	}

	/**
	 * Specifies the height of the row
	 * @param rowHeight The height
	 */
	public void setRowHeight(int rowHeight)
	{
		if(this.starHeight != rowHeight)
		{
			this.starHeight = rowHeight;
			updateSize();
			// Recenters the stars in the row: row height 16 and a 10 pixel icon give y = 3.
			int y = (rowHeight - emptyIcon.getIconHeight()) / 2;
			for(int i = 0; i < starLabels.length; i++)
			{
				JLabel l = starLabels[i];
				l.setLocation(l.getX(), y);
			}
		}
		this.starHeight = rowHeight;
	}

}
