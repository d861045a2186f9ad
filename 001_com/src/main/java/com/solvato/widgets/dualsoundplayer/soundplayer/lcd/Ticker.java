/*
 * Scrolls a title label back and forth inside the panel when the title is wider than the panel,
 * and paints a load progress bar behind it. setTitle stores the title, measures how far it
 * overflows and places the label, then starts a Swing timer when the title overflows and the
 * ticker preference is on. Each tick moves the label by scrollStep pixels and turns it around at
 * either end, restarting the timer so that the initial delay pauses it there. The label is created
 * lazily, and its setLocation is overridden so it always sits on baselineY.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Panel that scrolls a title label horizontally when the title does not fit
 * into the visible width.
 */
public class Ticker extends JPanel implements ComponentListener {

    /**
     * Vertical position that the label's overridden setLocation uses in place of any y it is
     * given.
     */
    int baselineY = 8;

    private String title = "";

    //initial scrollingposition
    private int scrollPosition = 0;
    /**
     * Pixels moved per tick.
     */
    private int scrollStep = 1;
    /**
     * Tick interval in milliseconds; it is read once, when the constructor builds the timer, so
     * later setTickerSpeed calls leave the existing timer unchanged.
     */
    private int tickerSpeed = 66;
    
    private Timer scrollTimer;
    /**
     * Measured title width minus panel width; positive only when the title does not fit.
     */
    private int overflowWidth;
    private int contentWidth;
    private int viewWidth;
    private int labelY = 0;
    /**
     * 1 moves the label left by lowering scrollPosition, and -1 moves it back to the right.
     */
    private int scrollDirection = 1;
    /**
     * Delay before the first tick and after every restart, which gives the pause at each end.
     */
    private int initialDelay = 1500;
    private Logger logger = Logger.getLogger(getClass().getName());
    private JLabel titleLabel;
    private UMSkin skin;
    /**
     * Fraction of the panel width filled with the progress colour; only values strictly between 0
     * and 1 are drawn.
     */
    private double loadProgress = 1;
    private boolean loading = false;

    public Ticker() {
        skin = UMSkin.getInstance();
        initLayout();
        initTimer();
        // Creates the label, which setLoading needs because it uses the label without a null
        // check.
        applyTitle("");
    }

    public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		System.out.println(titleLabel);
		if(loading){
			// deriveFont replaces the style, so the label is either italic or bold, never both.
			titleLabel.setFont(titleLabel.getFont().deriveFont(Font.ITALIC));
		}else{
			titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		}
	}

	private void initLayout() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setOpaque(false);
        setForeground(java.awt.Color.white);
        addComponentListener(this);
        
    }

    @Override
    public void setForeground(Color fg) {
       super.setForeground(fg);
       if(titleLabel!= null){
    	   titleLabel.setForeground(getForeground());
       }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(UMUIManager.progressColor);
        // Drawn before the panel paints itself; because the panel is not opaque, its background
        // does not cover the bar. A width of 200 at progress 0.25 gives a 50-pixel bar.
        if(loadProgress > 0 && loadProgress < 1){
        	g2d.fillRect(0, 0, (int) (getWidth() * loadProgress), getHeight());
        }
        super.paintComponent(g2d);
    }

    private void initTimer() {
        scrollTimer = new Timer(tickerSpeed, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Once the preference is switched off, ticks go on while the label is left of 0,
                // so scrolling stops only when the label is back at its start.
                if (overflowWidth > 0 && (scrollPosition < 0 || SystemPreferences.getInstance().sp_isEnableTicker())) {
                    scrollPosition -= (scrollStep * scrollDirection);
                    // Example: a 260-pixel title in a 200-pixel panel overflows by 60, so the
                    // label moves to -61, turns right, and turns left again at +1.
                    if (scrollPosition < ((contentWidth - viewWidth) * -1)) {
                        scrollInDirection(-1);
                    } else if (scrollPosition > 0) {
                        scrollInDirection(1);
                    }
                    titleLabel.setLocation(scrollPosition, titleLabel.getY());
                } else {
                    stopScrolling();
                }
            }
        });
        scrollTimer.setInitialDelay(initialDelay);
        scrollTimer.setRepeats(true);
    }

    /**
     * Scrolls in the set direction. -1 scrolls to the left and +1 scrolls to
     * the right
     *
     * @param direction The direction to scroll in. -1 scrolls to the left and
     * +1 scrolls to the right
     */
    public void scrollInDirection(int direction) {
        scrollDirection = direction;
        // Timer.restart applies the initial delay again, giving a pause of initialDelay at each
        // turn.
        scrollTimer.restart();
    }

    public int getScrollStep() {
        return scrollStep;
    }

    public void setScrollStep(int scrollX) {
        this.scrollStep = scrollX;
    }

    public int getTickerSpeed() {
        return tickerSpeed;
    }

    public void setTickerSpeed(int tickerSpeed) {
        this.tickerSpeed = tickerSpeed;
    }

    /**
     * A resize re-measures the overflow against the new width and resets scrollPosition to 0.
     */
    @Override
    public void componentResized(ComponentEvent componentEvent) {
        updateMetrics();
    }

    @Override
    public void componentMoved(ComponentEvent componentEvent) {
        
    }

    @Override
    public void componentShown(ComponentEvent componentEvent) {
        
    }

    @Override
    public void componentHidden(ComponentEvent componentEvent) {
        
    }

    public void setTickerFont(Font font) {
        this.setFont(font);
        if(titleLabel != null){
        	titleLabel.setFont(font);
        	updateMetrics();
        }
    }

    /**
     * Applies the specified title and updates the metrics and the label.
     *
     * @param title
     */
    private void applyTitle(String title) {
        this.title = title;
        // A new title always starts by moving left.
        scrollDirection = 1;
        updateMetrics();
        updateLabel();
    }

    /**  sets load progress, and re-paints the ticker visualization
     * @param progress
     */
    public void setLoadProgress(double progress) {
    	this.loadProgress  = progress;
    	repaint();
    }

    /**
     * Creates the label if needed, updates its text and sets its location.
     */
    private void updateLabel() {

        // Created once, on the first call; later calls only update the text and position.
        if (titleLabel == null) {
            titleLabel = new UMJLabel() {

                @Override
                public void updateUI() {
                    super.updateUI();
                    setFont(Ticker.this.getFont());
                    updateMetrics();
                }

                // keeps the label on the baseline, x == 5 is ignored
                @Override
                public void setLocation(int x, int y) {
                    // FlowLayout places its first child at x 5 with its default gap, so ignoring
                    // that value keeps a layout pass from undoing the scroll offset.
                    if (x != 5) {
                        super.setLocation(x, baselineY);
                    }
                }
            };

            titleLabel.setForeground(getForeground());
            titleLabel.setFont(getFont());
            add(titleLabel);
        }

        // The title is read from the field when the Runnable runs, so the latest title wins if
        // several updates are queued.
        com.solvato.util.UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                titleLabel.setText(title != null ? title : "");
                titleLabel.setLocation(scrollPosition, labelY);
            }
        });

    }

    private void updateMetrics() {

        // Before the label exists, or without a font, the previous widths stay in place.
        if (titleLabel == null || getFont() == null) {
            return;
        }
        scrollPosition = 0;
        viewWidth = getWidth();

        if (title != null && title.length() > 0) {
            FontMetrics fm = getFontMetrics(getFont());
            Rectangle2D titleBounds = fm.getStringBounds(title, getGraphics());
            overflowWidth = (int) titleBounds.getWidth() - viewWidth;
        } else {
            overflowWidth = 0;
        }
        // Equals the measured title width, or the panel width for an empty title.
        contentWidth = viewWidth + overflowWidth;
    }

    public void setTitle(String title) {
        applyTitle(title);
        // A title that fits, or a disabled ticker, stops the timer and puts the label back at 0.
        if (overflowWidth > 0 && SystemPreferences.getInstance().sp_isEnableTicker()) {
            if (!scrollTimer.isRunning()) {
                scrollTimer.start();
            }
        } else {
            stopScrolling();
        }
    }

    public void stopScrolling() {
        if (scrollTimer.isRunning()) {
            scrollTimer.stop();
        }
        // Resets the position and places the label back at the start with the current title.
        scrollPosition = 0;
        updateLabel();
    }

	public void setBaselineY(int baselineY) {
		this.baselineY = baselineY;
		
	}
}
