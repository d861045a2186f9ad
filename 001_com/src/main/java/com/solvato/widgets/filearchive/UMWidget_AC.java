/*
 * Abstract base for a SwingX widget panel: each concrete widget supplies its ID, name,
 * configuration menu, image and state persistence, while this class keeps the shared footer and
 * expand button. A subclass that wants the standard footer calls createDefaultFooterPanel, which
 * builds a skinned blank footer, adds an expand button tied to this widget and marks the footer as
 * default. setExpandWidgetButtonVisible then shows or hides that button, and hides the whole
 * footer only when the footer is the default one.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.ExpandWidgetButton;

import java.awt.Point;
import java.awt.image.BufferedImage;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Element;

public abstract class UMWidget_AC extends JXPanel {

    /**
     * Set to true only inside createDefaultFooterPanel; setExpandWidgetButtonVisible reads it to
     * decide whether the footer panel is toggled too.
     */
    protected boolean defaultFooter = false;
    /**
     * Stays null until createDefaultFooterPanel runs or a subclass assigns its own footer.
     */
    protected JXPanel footerPanel;
    /**
     * Null until createDefaultFooterPanel creates it, which is why setExpandWidgetButtonVisible
     * checks it before use.
     */
    protected ExpandWidgetButton b_expandWidget;
    private WidgetChooserHeaderComboBox widgetChooserHeaderComboBox;

    public JXPanel getFooterPanel(){
        return footerPanel;
    }
    public abstract void init();

    public abstract String getButtonSkin();

    public ExpandWidgetButton getB_expandWidget(){
        return b_expandWidget;
    }

    public WidgetChooserHeaderComboBox getWidgetChooserHeaderComboBox() {
        return widgetChooserHeaderComboBox;
    }

    public void setWidgetChooserHeaderComboBox(WidgetChooserHeaderComboBox widgetChooserHeaderComboBox) {
        this.widgetChooserHeaderComboBox = widgetChooserHeaderComboBox;
    }

    public abstract String getWidgetID();

    public abstract boolean hasConfigMenu();
    public abstract void showConfiguration(Point pos);
    public abstract void setImage(BufferedImage bufferedImage);
    public abstract void saveState();
    public abstract void readState();

    /**
     * Delegates to the abstract getName, so anything that renders the widget through toString
     * shows the subclass's name.
     */
    public String toString(){
        return this.getName();
    }

    public abstract String getName();

    protected JXPanel createDefaultFooterPanel() {
        defaultFooter = true;
        footerPanel = createBlankFooterPanel();
        footerPanel.setBackground(UMUIManager.WIDGET_FOOTER_BACKGROUND);
        // Flow along x with no insets; hidemode 2 makes hidden components collapse, and the column
        // spec puts a fixed zero gap before the single column and a push gap after it.
        footerPanel.setLayout(new MyMigLayout("flowx,insets 0 0 0 0, hidemode 2", "0![]push", "[]"));
        b_expandWidget = new ExpandWidgetButton(this) {

            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND.getObservableUIComponentType();
            }

            public String getComponentState() {
                return getObservableButtonState().getState();
            }

            @Override
            public String getObservableUIComponentID() {
                // Joining the expand-button type, an underscore and getWidgetID gives each
                // widget's button its own ID, so two widgets with different IDs never share one.
                return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND.getType() + "_" + UMWidget_AC.this.getWidgetID();
            }
        };

        footerPanel.add(b_expandWidget, "");

        return footerPanel;
    }

    protected JXPanel createBlankFooterPanel() {
        final UMSkin umSkin = UMSkin.getInstance();
        JXPanel footerPanel = new JXPanel() {

            // Whenever the look and feel is refreshed, reads the footer image element from the
            // skin and installs its background image as a painter that repeats horizontally; if
            // the skin has no such element, no painter is set.
            public void updateUI() {
                Element elImages = umSkin.getElementNew("general/widgetchooser/footer/images");
                if (elImages != null) {
                    String bgImageStr = elImages.getAttributeValue("background");
                    if (elImages != null) {
                        ImagePainter ip = new ImagePainter(SkinningCacheManager.loadBufferedImage(umSkin.getResource(bgImageStr)));
                        ip.setHorizontalRepeat(true);
                        setBackgroundPainter(ip);
                    }
                }
            }
        };
        return footerPanel;
    }

    public boolean isDefaultFooter() {
        return defaultFooter;
    }

    /**
     * The button is touched only if it exists; the footer panel is hidden only when it is the
     * default footer, so a subclass's own footer is left as it is.
     */
    public void setExpandWidgetButtonVisible(boolean b) {
        if (b_expandWidget != null) {
            b_expandWidget.setVisible(b);
        }
        if (isDefaultFooter()) {
            footerPanel.setVisible(b);
        }
    }
}
