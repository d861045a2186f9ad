/*
 * Hot cue widget that stacks a HotCuePanel above a footer bar holding the expand button. The
 * localized name is loaded once for the class. The widget reports a fixed ID, no button skin and
 * no configuration menu, and its lifecycle, configuration, state and image hooks do nothing.
 */
package com.solvato.widgets.hotcue;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

public class HotCueWidget extends UMWidget_AC {

    private static String widgetName;
    private Logger logger = Logger.getLogger(getClass().getName());

    private HotCuePanel hotCuePanel;        // inner panel

    static {
        // The literal is replaced by the localized label read right after, and all instances share
        // the result through getName.
        widgetName = "Hot Cue";
        widgetName = SwingFactory_HC.getInstance().createI18NMessageNew("widgets/widget[@id='hotcue']/label").text;
    }

    public HotCueWidget() {
        setOpaque(false);

        hotCuePanel = new HotCuePanel();

        footerPanel = createBlankFooterPanel();
        footerPanel.setBackground(UMUIManager.toggleBackground);

        HotCueMenuButton menuButton = new HotCueMenuButton(this);

        // Add listener for footer button clicks
        final ActionListener footerButtonClickListener =
        new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
            }
        };

        menuButton.addActionListener(footerButtonClickListener);


        // *************enable expand button
        b_expandWidget = new HotCueExpandButton(this, this);
        footerPanel.setLayout(new MyMigLayout(
                        "insets 0 0 0 0, flowx",
                        "0![]-1![]-1:push[]2:push", // col_controlpanel + b_expandWidget
                        "[]"));

        footerPanel.add(b_expandWidget, "");

        // ************WidgetLayout

        setLayout(new MyMigLayout(
                        "flowy, insets 0 0 0 0, hidemode 2",
                        "[fill,grow , center]", // correspond to col
                        "[grow][]")); // correspond to row

        // flowy stacks the panel over the footer; the first row grows so the panel takes spare
        // height while the footer keeps its preferred height.
        add(hotCuePanel, "grow");
        add(footerPanel, "");
    }

    @Override
    public String getName() {
        return widgetName;
    }

    @Override
    public String getWidgetID() {
        // Fixed identifier for this widget type, separate from the localized name returned by
        // getName.
        return "hot_cue";
    }

    @Override
    public String getButtonSkin() {
        return null;
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    @Override
    public void init() {
    }

    @Override
    public void showConfiguration(Point locationOnScreen) {
    }

    @Override
    public void readState() {
    }

    @Override
    public void saveState() {
    }

    @Override
    public void setImage(BufferedImage image) {
    }

}
