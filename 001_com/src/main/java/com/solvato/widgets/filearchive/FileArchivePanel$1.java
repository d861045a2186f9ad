/*
 * Multi-split pane whose divider look follows the skin. Each updateUI installs a painter that
 * draws only the divider being dragged, and only when layout is not continuous. It also resets the
 * divider size from UMUIManager.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.Graphics2D;

import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;

class FileArchivePanel$1 extends JXMultiSplitPane {
    final FileArchivePanel fileArchivePanel;

    FileArchivePanel$1(FileArchivePanel fileArchivePanel, MultiSplitLayout layout) {
        super(layout);
        this.fileArchivePanel = fileArchivePanel;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // A new painter is built on each updateUI, so the current skin color is picked up.
        JXMultiSplitPane.DividerPainter dp = new JXMultiSplitPane.DividerPainter() {
            protected void paintDivider(Graphics2D g2d, MultiSplitLayout.Divider divider, int w, int h) {
                // Other dividers, and every divider while layout is continuous, are left
                // unpainted.
                if(divider == activeDivider() && isContinuousLayout() == false && divider.isVisible() == true) {
                    if(divider.isVertical()) {
                        g2d.setColor(UMUIManager.dividerColor);
                        g2d.fillRect(0, 0, w, h);
                        g2d.setColor(UMUIManager.dividerColor.brighter().brighter());
                        // Example: w=5 and h=100 give a 1 by 5 mark at x=2, y=40 to 44, just above
                        // the center.
                        g2d.fillRect(w/2, h/2-10, 1, 5);
                    } else {
                        g2d.setColor(UMUIManager.dividerColor);
                        g2d.fillRect(0, 0, w, h);                        
                        g2d.setColor(UMUIManager.dividerColor.brighter().brighter());
                        g2d.setColor(Color.red);
                        // Example: w=100 and h=5 give a 5 by 1 mark at x=40 to 44, y=2.
                        g2d.fillRect(w/2-10, h/2, 5, 1);
                    }
                } 
            }
            // doPaint routes straight to paintDivider.
            protected void doPaint(Graphics2D g, MultiSplitLayout.Divider divider, int width, int height) {
                paintDivider(g, divider, width, height);
            }
        };
        getMultiSplitLayout().setDividerSize(UMUIManager.dividerSize);
        setDividerPainter(dp);
    }
}
