package com.solvato.widgets.filearchive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A panel that shows a rating as five stars.
 */
public final class RatingPanel extends JPanel {

    protected MouseAdapter clickListener;
    protected int rating = 0;
    protected ImageIcon fullStar, emptyStar;
    protected JLabel[] starLabels = new JLabel[5];
    private boolean editable;

    /**
     * Creates an empty rating panel.
     */
    public RatingPanel(boolean editable) {
        this(0, editable);
    }

    /**
     * Creates a preset rating panel.
     * @param rating an integer 
     * @param editable whether mouse listeners are installed on the stars
     */
    public RatingPanel(int rating, boolean editable) {
        // Out-of-range values are clamped: 7 shows five stars and -2 shows none.
        if (rating > 5) {
            rating = 5;
        }
        else if (rating < 0) {
            rating = 0;
        }

        this.rating = rating;

        // load star icons
        fullStar = new ImageIcon(getClass().getResource("/res/pics/widgets/filearchive/star_full.png"));
        emptyStar = new ImageIcon(getClass().getResource("/res/pics/widgets/filearchive/star_empty.png"));

        // With absolute layout the stars are 13 pixels square at x = 2, 15, 28, 41 and 54, so the
        // panel needs about 67 by 14 pixels.
        setLayout(null);

        int x = 2, y = 1;
        // build star panel
        for (int i = 0; i < rating; i++) {
            JLabel star = new JLabel(fullStar);
            star.setVerticalAlignment(SwingConstants.CENTER);
            star.setLocation(x, y);
            x += 13;
            star.setSize(13, 13);
            // The name holds the 1-based star number, which the click listener parses back as the
            // new rating.
            star.setName(String.valueOf(i+1));
            starLabels[i] = star;
            add(star);
        }
        // clear single stars
        for (int i = rating; i < 5; i++) {
            JLabel star = new JLabel(emptyStar);
            star.setVerticalAlignment(SwingConstants.CENTER);
            star.setLocation(x, y);
            x += 13;
            star.setSize(13, 13);
            star.setName(String.valueOf(i+1));
            starLabels[i] = star;
            add(star);
        }

        // The constructor flag only decides whether listeners are installed. Clicks take effect
        // only while the editable field is true, which setEditable sets.
        if (editable) {
            // add listener
            installListeners();
        }
    }

    /**
     * Installs listeners for all stars.
     */
    private void installListeners() {
        this.clickListener = new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                if (!editable) {
                    return;
                }
                // A right click clears the rating to zero.
                if (SwingUtilities.isRightMouseButton(e)) {
                    rating = 0;
                } else {
                    Object obj = e.getSource();
                    rating = new Integer(((JLabel)obj).getName());
                }

                for(int i = 0; i < rating; i++) {
                    starLabels[i].setIcon( fullStar );
                }
                for (int i = rating; i < 5; i++) {
                    starLabels[i].setIcon( emptyStar );
                }
            }
        };

        for(JLabel label : starLabels) {
            label.addMouseListener(clickListener);
        }
    }

    /**
     * Returns this panel's rating.
     * @return the rating
     */
    public int getRating() {
        return rating;
    }

    /**
     * Sets the rating of this panel.
     * @param rating
     */
    public void setRating(int rating) {
        // There is no clamping here, so callers must pass 0 to 5 because starLabels has five
        // entries.
        this.rating = rating;
        for (int i = 0; i < rating; i++) {
            starLabels[i].setIcon(fullStar);
        }
        for (int i = rating; i < 5; i++) {
            starLabels[i].setIcon(emptyStar);
        }
        repaint();
    }

    /**
     * Sets whether this RatingPanel is editable.
     * @param editable
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
