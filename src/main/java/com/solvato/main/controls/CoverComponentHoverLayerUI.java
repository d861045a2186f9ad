/*
 * A layer UI with no overrides of its own, put on a cover's layer while the pointer hovers over
 * it.
 */
package com.solvato.main.controls;

import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

public class CoverComponentHoverLayerUI extends AbstractLayerUI {
    CoverComponentHoverLayerUI() {
    }
}
