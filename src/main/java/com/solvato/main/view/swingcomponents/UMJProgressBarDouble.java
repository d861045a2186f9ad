/*
 * Lets a progress bar be set and read in decimals by storing each value as an int scaled by a
 * power of ten and dividing it again when read. setScale picks the factor, and the bound setters
 * multiply by it, so the factor has to be chosen before bounds and values are given.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.BoundedRangeModel;

public class UMJProgressBarDouble extends UMJProgressBar {
    /**
     * Factor between a decimal value and the stored int; the default 10 keeps one decimal digit.
     */
    protected int scaleOffset = 10;

    public UMJProgressBarDouble() {

    }

    public UMJProgressBarDouble(BoundedRangeModel newModel) {
        super(newModel);
    }

    public UMJProgressBarDouble(int orient, int scale) {
        super(orient);
        setScale(scale);
    }

    public UMJProgressBarDouble(int min, int max, int scale) {
        super(min, max);
        setScale(scale);
    }

    public void setScale(int scale) {
        // Example: scale 2 gives a factor of 100, so 1.25 is stored as 125; scale 0 gives 1, which
        // stores whole numbers unchanged.
        scaleOffset = (int) Math.pow(10, scale);
    }

    public UMJProgressBarDouble(int orient, int min, int max, int scale) {
        super(orient, min, max);
        setScale(scale);
    }

    @Override
    public double getPercentComplete() {
        return super.getPercentComplete();
    }

    public int getRange() {
        return
                getMaximum() - getMinimum() + 1;
    }

    public double getRangeDouble() {
        return
                getMaximumDouble() - getMinimumDouble() + 1;
    }

    public double getMaximumDouble() {
        return
                super.getMaximum() / scaleOffset;
    }

    public double getMinimumDouble() {
        return
                super.getMinimum() / scaleOffset;
    }

    public void increaseValue(double offset) {
        double v = getValueDouble();
        // Scaling up and dividing back yields v + offset. Example with factor 10: 2.3 plus 0.5
        // gives 2.8, which setValue stores as 28.
        v = (v * scaleOffset + offset * scaleOffset) / scaleOffset;
        this.setValue(
                v);
    }

    public double getValueDouble() {
        return ((double) getValue()) / scaleOffset;
    }

    @Override
    public int getValue() {
        return
                super.getValue();
    }

    @Override
    public void setMaximum(int maximum) {
        // Whole-unit bounds are stored scaled: a maximum of 5 with factor 10 becomes 50 in the
        // model.
        super.setMaximum(maximum * scaleOffset);
    }

    @Override
    public void setMinimum(int minimum) {
        super.setMinimum(minimum * scaleOffset);
    }

    public void setValue(double value) {
        // The cast truncates toward zero, so with factor 10 the value 0.47 is stored as 4 and read
        // back as 0.4.
        int v = (int) (value * scaleOffset);
        super.setValue(v);
    }
}
