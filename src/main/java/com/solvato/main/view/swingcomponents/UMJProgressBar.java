package com.solvato.main.view.swingcomponents;

import java.awt.Insets;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * UMJProgressBar. This JProgressBar implementation has support for optimized drawing
 * i.e. the progress bar is not redrawn when the value change is less than one pixel.
 * It will repaint only if the displayed value (#pixels) will change. With this optimized
 * draw functionality, the cpu usage for visualizing the values of a fast moving
 * progress bar is reduced.
 *
 */
public class UMJProgressBar extends JProgressBar {
    /** if true the optimized drawing functionality is enabled. */
    private boolean useOptimizedDrawing = true;

    /** Change listener state handler for the optimized drawing. */
    private OptimizedDrawingHandler optimizedDrawingHandler;

    /**
	 * Boolean property that indicates the left-to-right orientation of the progressbar.
	 */
    protected boolean leftToRight = true;

    /**
     * Property fired by setLeftToRight. Setting the same value fires no event.
     */
    public static final String LEFT_TO_RIGHT_CHANGED_PROPERTY = "left_to_right";

    /**
	 * @return the leftToRight
	 */
    public boolean isLeftToRight() {
        return leftToRight;
    }

    /**
     * Indicates if the optimized drawing functionality is enabled.
     * @return true if the optimized drawing functionality is enabled.
     */
    public boolean isUseOptimizedDrawing() {
        return useOptimizedDrawing;
    }

    /**
     * Enable/Disable the optimized drawing functionality. The optimized drawing functionality is enabled by default.
     * @param useOptimizedDrawing true to enable the optimized drawing functionality of the progress bar.
     */
    public void setUseOptimizedDrawing(boolean useOptimizedDrawing) {
        this.useOptimizedDrawing = useOptimizedDrawing;
        // The handler is always detached before being attached. Repeated calls with true leave
        // exactly one registration.
        if ((! useOptimizedDrawing) || (optimizedDrawingHandler != null)) {
            if (optimizedDrawingHandler != null) {
                removeChangeListener(optimizedDrawingHandler);
            }
        }
        if (useOptimizedDrawing) {
            if (optimizedDrawingHandler == null) {
                // A single handler instance is reused, keeping its cached pixel across toggles.
                optimizedDrawingHandler = new OptimizedDrawingHandler();
            }
            addChangeListener(optimizedDrawingHandler);
        }
    }

    /**
     * Creates an UMJProgressBar with the additional of the optimizeDrawing functionality.
     * See javax.swing.JProgressBar for the rest.
     */
    public UMJProgressBar() {
        super();
        initUMJProgressBar();
    }

    /**
     * Creates an UMJProgressBar with the given orientation and the additional support of the optimizeDrawing functionality.
     * See javax.swing.JProgressBar for the rest.
     */
    public UMJProgressBar(int orient) {
        super(orient);
        initUMJProgressBar();
    }

    /**
     * Creates an UMJProgressBar with the additional support of the optimizeDrawing functionality.
     * See javax.swing.JProgressBar for the rest.
     */
    public UMJProgressBar(int min, int max) {
        super(min, max);
        initUMJProgressBar();
    }

    /**
     * Creates an UMJProgressBar with the additional support of the optimizeDrawing functionality.
     * See javax.swing.JProgressBar for the rest.
     */
    public UMJProgressBar(int orient, int min, int max) {
        super(orient, min, max);
        initUMJProgressBar();
    }

    /**
     * Creates an UMJProgressBar with the additional support of the optimizeDrawing functionality.
     * See javax.swing.JProgressBar for the rest.
     */
    public UMJProgressBar(BoundedRangeModel boundedRangeModel) {
        super(boundedRangeModel);
        initUMJProgressBar();
    }

    /**
     * Get the displayed position (#pixels) of the value of the progress bar component.
     * @return the displayed position in pixels for the current value.
     */
    public int getValueInPixel() {
        // The result is the filled length in pixels across the bar's width inside its insets,
        // rounded to nearest. Example: value 50, range 0..200, inner width 400 gives 100.
        int pixel = 0;
        int range = getMaximum() - getMinimum();
        // An empty or inverted range yields 0.
        if (range > 0) {
            Insets insets = getInsets();
            int barRectWidth = getWidth() - (insets.left + insets.right);
            // value * width is computed in double before the division.
            pixel = (int) (((double) getValue() * barRectWidth) / range + 0.5);
        }
        // Negative results are clamped to 0.
        if (pixel < 0) {
            pixel = 0;
        }
        return pixel;
    }

    /**
     * Initialize the UMJProgressBar.
     */
    private void initUMJProgressBar() {
        // Runs after field initializers, so the flag is true here and the handler is registered by
        // every constructor.
        setUseOptimizedDrawing(isUseOptimizedDrawing());
    }

    /**
	 * @param leftToRight
	 *            the leftToRight to set
	 */
    public void setLeftToRight(boolean leftToRight) {
        boolean oldP = this.leftToRight;
        this.leftToRight = leftToRight;
        firePropertyChange(LEFT_TO_RIGHT_CHANGED_PROPERTY, oldP, leftToRight);
    }

    /**
     * OptimizedDrawingHandler. The state handler for the optimized drawing
     * functionality. It is a JProgressBar change listener that will repaint the
     * progress bar only if the displayed value (#pixels) has changed. With this method
     * the cpu usage for visualizing the values of a fast moving progress bar is
     * reduced.
     */
    class OptimizedDrawingHandler implements ChangeListener {
        /**
         * Starts at 0, so the first change that moves the fill off pixel 0 repaints.
         */
        private int cachedPixelPosition = 0;

        @Override
        public void stateChanged(ChangeEvent changeEvent) {
            // Changes within the same pixel cause no repaint. A resize changes the pixel for the
            // same value, so the next change repaints.
            int x = getValueInPixel();
            if (x != cachedPixelPosition) {
                repaint();
                cachedPixelPosition = x;
            }
        }
    }
}
