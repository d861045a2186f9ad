/*
 * Draws a single-line label that scrolls back and forth when its text is wider than the panel,
 * with an optional load-progress bar painted behind it. setTitle measures the text and starts a
 * Swing Timer. That timer moves the label one pixel per tick, turning around at each end, and
 * pauses whenever it turns. Resizes and font changes re-measure the text and reset the label to
 * the left edge.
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

@SuppressWarnings("serial")
public class Ticker extends JPanel implements ComponentListener {
	
	/**
	 * Fixed y position of the label. The overridden setLocation always uses this value and ignores
	 * the y it is given.
	 */
	int y1 = 8; 

	String title = "";
	int titleX = 0, scrollX = 1;
	private int tickerSpeed = 66;
	private Timer tickerTimer;

	/**
	 * diff is how many pixels the text is wider than the panel (zero or negative means it fits),
	 * and scrollWidth is the text's full pixel width.
	 */
	int diff, scrollWidth;
	int width, titleY=0;
	
	int direction = 1;

	private int startDelay = 1500;
	private Logger logger = Logger.getLogger(getClass().getName());
	
	JLabel label;
	
	private UMSkin umSkin;
	
	double loadProgress = 1.0;
	private boolean loading = false;

	public Ticker() {
		umSkin = UMSkin.getInstance();
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setOpaque(false);
		setForeground(Color.white);
		this.addComponentListener(this);
		// Ticks every 66 ms after a 1500 ms initial delay. With the ticker disabled, ticks only
		// continue while the label is scrolled left, so it returns to the edge and then stops.
		tickerTimer = new Timer(tickerSpeed, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (diff > 0 && (titleX < 0 || SystemPreferences.getInstance().sp_isEnableTicker())) {
					// For example, with a 200 px panel and 260 px of text, diff is 60: the label
					// moves left until titleX is -61, then moves right until it is 1, then moves
					// left again.
					titleX -= scrollX * direction;
					if (titleX < -(scrollWidth - width)) {
						scrollInDirection(-1);
					} else if (titleX > 0) {
						scrollInDirection(1);
					}

					label.setLocation(titleX, label.getY());
				} else {
					stopScrolling();
				}
			}
		});
		tickerTimer.setInitialDelay(startDelay);
		tickerTimer.setRepeats(true);

		// The label is created here, and setLoading and setForeground rely on it existing.
		// updateTextMetrics returns early on this call because it runs before the label exists.
		updateTitle("");
	}

	public final void setLoading(boolean b) {		
		loading  = b;
		
		System.out.println(label);
		
		if (b) {
			label.setFont(label.getFont().deriveFont(Font.ITALIC));
		} else {
			label.setFont(label.getFont().deriveFont(Font.BOLD));
		}
	}

	@Override
	public void setForeground(Color c) {
	    super.setForeground(c);
	    if (label != null) {
	    	label.setForeground(getForeground());
	    }
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		
		Graphics2D g2d = (Graphics2D) g;
		
		g2d.setColor(UMUIManager.creamLight);
		
		// The bar is drawn only for progress strictly between 0 and 1, before the label paints
		// over it; for example, 0.25 on a 200 px panel fills 50 px.
		if (loadProgress > 0.0 && loadProgress < 1.0) {
			g.fillRect(0, 0, (int)(getWidth() * loadProgress), getHeight());
		}
		
		super.paintComponent(g2d);

	}

	public final void scrollInDirection(int direction) {
		this.direction = direction;
		// restart applies the 1500 ms initial delay again, so the text pauses at each turn.
		tickerTimer.restart();
	}

	/**
	 * <p>
	 * Signals that the component's size changed.
	 * </p>
	 * 
	 * @param componentEvent
	 *            component event (ignored).
	 */

	@Override
	public void componentResized(ComponentEvent componentEvent) {
		updateTextMetrics();
	}

	@Override
	public void componentMoved(ComponentEvent componentEvent) {
	}

	/**
	 * <p>
	 * Signals that the component was shown.
	 * </p>
	 * 
	 * @param componentEvent
	 *            component event (ignored).
	 */

	@Override
	public void componentShown(ComponentEvent componentEvent) {
	}

	@Override
	public void componentHidden(ComponentEvent componentEvent) {
	}

	private void updateTitle(String title) {
		this.title = title;

		direction = 1;
		updateTextMetrics();
		updateLabel();
	}

	private void updateLabel() {
		if (label == null) {
			label = new UMJLabel() {
				@Override
				public void updateUI() {
					super.updateUI();
					this.setFont(Ticker.this.getFont());
					Ticker.this.updateTextMetrics();
				}
				@Override
				public void setLocation(int x, int y) {
					// Calls with x equal to 5 are dropped entirely.
					if (x != 5) {
						super.setLocation(x, y1);
					}
				}
			};
			
			label.setForeground(getForeground());
			label.setFont(getFont());
			add(label);
		}
	
		// The text and position are applied later on the Swing thread, using whatever title and
		// titleX hold when the task runs.
		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				label.setText(title != null ? title : "");
				label.setLocation(titleX, titleY);				
			}
		});
		
	}

	void updateTextMetrics() {		
		if (label == null || getFont() == null) return;
		
		// Every re-measure snaps the label back to the left edge, so a resize during scrolling
		// restarts the ticker's pass from the start.
		titleX = 0;

		width = getWidth();

		if (title != null && title.length() > 0) {
			FontMetrics fm = getFontMetrics(getFont());
			// An empty or null title gives diff 0, which keeps the timer from scrolling it.
			Rectangle2D rect = fm.getStringBounds(title, getGraphics());
			diff = (int) rect.getWidth() - width;
		} else {
			diff = 0;
		}
		scrollWidth = width + diff;
	}

	public final void setTitle(String title) {

		updateTitle(title);

		// Scrolls only text that is too wide with the ticker enabled; a running timer keeps going.
		// In every other case the text is reset to the left edge.
		if (diff > 0 && SystemPreferences.getInstance().sp_isEnableTicker()) {
			if (!tickerTimer.isRunning()) {
				tickerTimer.start();
			}
		} else {
			stopScrolling();
		}
	}

	public final void stopScrolling() {
		if (tickerTimer.isRunning()) {
			tickerTimer.stop();
		}
		titleX = 0;
		updateLabel();
	}

	/**
	 * Takes effect the next time the label is moved.
	 */
	public final void setTextY(Integer y) {
		y1 = y;
	}

	public final void setTickerFont(Font font) {
		setFont(font);
		if (label != null) {
			label.setFont(font);
			updateTextMetrics();
		}
	}

	public final void setProgress(double progress) {
		loadProgress = progress;
		repaint();
	}

}
