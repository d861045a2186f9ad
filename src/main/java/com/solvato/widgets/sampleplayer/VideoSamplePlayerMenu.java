/*
 * Popup menu for the video sample player, held as a single shared instance. create builds the
 * items from a menu definition via MenuFactory, then fills the "load_default_sample_bank" submenu
 * with one item per bank from VideoSampleBankManager; each item loads its bank into the widget.
 * Other item clicks are dispatched by component name to the widget, and the menu hides after every
 * action.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMJMenu;
import com.solvato.main.view.swingcomponents.UMJMenuItem;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.videosampleplayer.VideoSampleBankManager;
import com.solvato.widgets.videosampleplayer.VideoSamplePlayerWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class VideoSamplePlayerMenu extends MyUMJPopupMenu
        implements ActionListener {

    
    private static VideoSamplePlayerMenu instance = null;
    
    /**
     * The widget argument is used only by the first call; later calls return the existing menu
     * unchanged. Synchronization keeps concurrent first calls from creating two menus.
     */
    public static synchronized VideoSamplePlayerMenu getInstance(
            VideoSamplePlayerWidget samplePlayerCard) {
        
        if (instance == null) {
            instance = new VideoSamplePlayerMenu(samplePlayerCard);
        }
        
        return instance;
    }
    

    /**
     * Widget that receives every command from this menu; typed as the abstract sampler widget.
     */
    public SamplerPlayerWidget_AC samplePlayerWidget;

    private VideoSamplePlayerMenu(SamplerPlayerWidget_AC samplePlayerWidget) {
        super();


        this.samplePlayerWidget = samplePlayerWidget;

        create();
        initConfigure();
    }


    @Override
    public void create() {
        
        MenuFactory.getInstance().createJPopupMenuNew(
                "middleconsole/sampleplayer/popupmenu", this, this);
        
        
        // The submenu found by this name receives the generated bank items.
        UMJMenu item = (UMJMenu) SwingFactory_HC.getInstance().getMenu(this, "load_default_sample_bank");

        
        
        ArrayList<SampleBank> banks = null;

        banks = VideoSampleBankManager.getInstance().getSampleBanks();


        // sb is final so each listener loads its own bank; an empty bank list adds no items.
        for (final SampleBank sb : banks) {
            UMJMenuItem mi = new UMJMenuItem(sb.getName());
            mi.addActionListener(new ActionListener() {
                private VideoSamplePlayerMenu menu;
                { this.menu = VideoSamplePlayerMenu.this; }
                
                @Override
                public void actionPerformed(ActionEvent e) {
                    menu.samplePlayerWidget.loadSampleBank(sb);
                }
            });
            item.add(mi);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Items are identified by their component name, so the names in the menu definition must
        // match these strings.
        Component comp = (Component) e.getSource();

        String id = comp.getName();
        if (id.equals("load_sample_bank")) {
            this.samplePlayerWidget.openSampleBank();
        }
        else if (id.equals("load_default_sample_bank")) {
            // Reruns create, which re-reads the menu definition and the current bank list.
            create();
        }
        else if (id.equals("save_sample_bank")) {
            this.samplePlayerWidget.saveSampleBank();
        }
        else if (id.equals("save_sample_bank_as")) {
            this.samplePlayerWidget.saveSampleBankAs();
        }
        else if (id.equals("reset_sample_bank")) {
            this.samplePlayerWidget.resetSampleBank();
        }
        else if (id.equals("edit_sample_bank")) {
            this.samplePlayerWidget.editSampleBank(true);
        }
        else if (id.equals("config")) {
            this.samplePlayerWidget.showConfig();
        }



        // Runs after every item, including names not matched above.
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
