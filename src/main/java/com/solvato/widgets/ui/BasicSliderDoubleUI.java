package com.solvato.widgets.ui;

import javax.swing.plaf.basic.BasicSliderUI;

/**
 * A double slider L&f implementation
 */
public class BasicSliderDoubleUI extends BasicSliderUI {
}
