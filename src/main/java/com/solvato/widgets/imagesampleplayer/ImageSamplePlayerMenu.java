/*
 * Popup menu for image sample player widgets, kept as one instance that getInstance rebinds to the
 * widget passed most recently. Construction builds the items from the menu definition and adds one
 * entry per image sample bank under the default bank submenu. Clicks are routed by the source
 * component's name to the bound widget's sample bank operations, after which the menu hides.
 */
package com.solvato.widgets.imagesampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMJMenu;
import com.solvato.main.view.swingcomponents.UMJMenuItem;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ImageSamplePlayerMenu  extends MyUMJPopupMenu implements ActionListener {

    private static ImageSamplePlayerMenu instance;

    /**
     * Returns the shared menu, bound to the widget passed in the latest call.
     */
    public static synchronized ImageSamplePlayerMenu getInstance(ImageSamplePlayerWidget samplePlayerWidget) {
        if (instance == null) {
            instance = new ImageSamplePlayerMenu(samplePlayerWidget);
        } else {
            // Rebinding instead of recreating keeps the built menu; every handler reads
            // samplePlayerWidget when clicked, so actions go to the widget given last.
            instance.samplePlayerWidget = samplePlayerWidget;
        }
        return instance;
    }

    SamplerPlayerWidget_AC samplePlayerWidget;

    private ImageSamplePlayerMenu(SamplerPlayerWidget_AC samplePlayerWidget) {
        this.samplePlayerWidget = samplePlayerWidget;
        create();
        this.initConfigure();
    }

    @Override
    public void create() {

        // The menu definition must contain a submenu named load_default_sample_bank, since the
        // cast below expects a UMJMenu to hold the bank entries.
        MenuFactory.getInstance().createJPopupMenuNew("middleconsole/imagesampleplayer/popupmenu", this, this);


        UMJMenu item = (UMJMenu) SwingFactory_HC.getInstance().getMenu(this, "load_default_sample_bank");

        for (SampleBank sb : ImageSampleBankManager.getInstance().getSampleBanks()) {
            UMJMenuItem mi = new UMJMenuItem(sb.getName());

            mi.addActionListener(new ActionListener() {
                private ImageSamplePlayerMenu menu;

                {
                    menu = ImageSamplePlayerMenu.this;
                }


                @Override
                public void actionPerformed(ActionEvent e) {
                    // The handler goes through the menu rather than a captured widget, so a bank
                    // loads into whichever widget the menu is bound to at click time.
                    menu.samplePlayerWidget.loadSampleBank(sb);
                }
            });

            item.add(mi);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Component source;
        String id = (source = (Component) e.getSource()).getName();
        if (id.equals("load_sample_bank")) {
            samplePlayerWidget.openSampleBank();
        } else if (id.equals("load_default_sample_bank")) {
            // This entry rebuilds the menu by running create again.
            create();
        } else if (id.equals("save_sample_bank")) {
            samplePlayerWidget.saveSampleBank();
        } else if (id.equals("save_sample_bank_as")) {
            samplePlayerWidget.saveSampleBankAs();
        } else if (id.equals("reset_sample_bank")) {
            samplePlayerWidget.resetSampleBank();
        } else if (id.equals("edit_sample_bank")) {
            samplePlayerWidget.editSampleBank(true);
        }

        // The menu hides after any click, including names that match no branch.
        setVisible(false);
    }


    @Override
    protected void firePopupMenuCanceled() {
        super.firePopupMenuCanceled();
    }


    @Override
    protected void firePopupMenuWillBecomeInvisible() {
        super.firePopupMenuWillBecomeInvisible();
    }


    @Override
    protected void firePopupMenuWillBecomeVisible() {
        super.firePopupMenuWillBecomeVisible();
    }
}
