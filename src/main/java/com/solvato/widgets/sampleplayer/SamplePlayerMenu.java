/*
 * Provides one shared popup menu for sample players: loading, saving, resetting, editing and
 * configuring banks, plus submenus that load built-in or custom banks and delete custom ones.
 * create fills the menu from a factory definition and from AudioSampleBankManager, giving each
 * bank entry a listener that calls back into whichever widget is current. showAt swaps in the
 * widget that opened the menu before showing it, so one instance serves every player.
 * removeSampleBank keeps both submenus in step after a custom bank is deleted.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.ui.UMButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class SamplePlayerMenu extends MyUMJPopupMenu implements ActionListener {

    // members
    private static SamplePlayerMenu instance;
    /**
     * Replaced on every showAt, so menu actions always go to the widget that most recently opened
     * the menu.
     */
    SamplerPlayerWidget_AC samplePlayerWidget;
    JMenu loadDefaultSampleBankMenu;
    JMenu deleteCustomSampleBankMenu;

    /**
     * The argument only matters for the first call; later calls return the existing menu with its
     * widget unchanged until showAt sets a new one.
     */
    public static SamplePlayerMenu getInstance(final SamplePlayerWidget samplePlayerCard) {
        if (instance == null) {
            synchronized (lock) {
                instance = new SamplePlayerMenu(samplePlayerCard);
            }
        }
        return instance;
    }

    private static final Object lock = new Object();

    private SamplePlayerMenu(final SamplerPlayerWidget_AC samplePlayerWidget) {
        this.samplePlayerWidget = samplePlayerWidget;
        create();
        initConfigure();
    }

    @Override
    public void create() {
        // Builds the static entries from the menu definition and registers this menu as their
        // ActionListener, so they reach actionPerformed by component name.
        MenuFactory.getInstance().createJPopupMenuNew("middleconsole/sampleplayer/popupmenu", this, this);

        loadDefaultSampleBankMenu = SwingFactory_HC.getInstance().getMenu(this, "load_default_sample_bank");
        deleteCustomSampleBankMenu = SwingFactory_HC.getInstance().getMenu(this, "delete_custom_sample_bank");

        // Built-in banks go in first. Their listeners capture each bank in a final loop variable,
        // so each entry loads its own bank.
        final ArrayList<SampleBank> list = AudioSampleBankManager.getInstance().getSampleBanks();
        for (final SampleBank sb : list) {
            final JMenuItem mi = new JMenuItem(sb.getName());
            mi.addActionListener(new ActionListener() {
                private SamplePlayerMenu menu = SamplePlayerMenu.this;
                @Override
                public void actionPerformed(final ActionEvent e) {
                    menu.samplePlayerWidget.loadSampleBank(sb);
                }
            });
            loadDefaultSampleBankMenu.add(mi);
        }

        final ArrayList<SBLoadResult> customSampleBanks = (ArrayList) AudioSampleBankManager.getInstance().loadCustomSampleBanks();
        // The separator sits between the built-in and custom entries and is added only when at
        // least one custom bank exists.
        if (!customSampleBanks.isEmpty()) loadDefaultSampleBankMenu.add(new JSeparator());
        for (final SBLoadResult customsb : customSampleBanks) {
            final JMenuItem custom_mi = new JMenuItem(customsb.sampleBank.getName());
            custom_mi.addActionListener(new ActionListener() {
                private SamplePlayerMenu menu = SamplePlayerMenu.this;
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // A custom entry loads both the bank object and the file it was read from.
                    menu.samplePlayerWidget.loadSampleBank(customsb.sampleBank);
                    menu.samplePlayerWidget.loadSampleBankFile(customsb.file);
                }
            });
            loadDefaultSampleBankMenu.add(custom_mi);
        }

        // Runs over the same custom list again to fill the delete submenu, so every custom bank
        // appears once in each submenu.
        for (final SBLoadResult customsb : customSampleBanks) {
            final JMenuItem deletecustom_mi = new JMenuItem(customsb.sampleBank.getName());
            deletecustom_mi.addActionListener(new ActionListener() {
                private SamplePlayerMenu menu = SamplePlayerMenu.this;
                @Override
                public void actionPerformed(final ActionEvent e) {
                    if(e.getSource() instanceof JMenuItem)
                        menu.removeSampleBank(customsb.sampleBank, (JMenuItem)e.getSource());
                }
            });
            deleteCustomSampleBankMenu.add(deletecustom_mi);
        }
    }

    /**
     * Changes the menus only if the manager reports the deletion succeeded. It then drops the
     * clicked delete entry if its text still matches the bank name, and removes the first load
     * entry with that name.
     */
    void removeSampleBank(final SampleBank sampleBank, JMenuItem mi) {

        if(AudioSampleBankManager.getInstance().deleteCustomSampleBank(sampleBank)) {
            if(mi.getText().equals(sampleBank.getName())) {
                deleteCustomSampleBankMenu.remove(mi);
            }

            for (Component menuItems : loadDefaultSampleBankMenu.getMenuComponents()) {
                // Skips the separator, which is not a JMenuItem.
                if(menuItems instanceof JMenuItem) {
                    JMenuItem mitem = (JMenuItem) menuItems;
                    if(mitem.getText().equals(sampleBank.getName())) {
                        loadDefaultSampleBankMenu.remove(mitem);
                        // After the entry is removed, the widget falls back to the first built-in
                        // bank, so getSampleBanks must not be empty here.
                        samplePlayerWidget.loadSampleBank(AudioSampleBankManager.getInstance().getSampleBanks().get(0));
                        // Stops after the first match, so only one load entry is removed even if
                        // several share the name.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The event source must be a Component with a name set; a source with a null name throws
        // NullPointerException in the comparisons below.
        final Component source = (Component) e.getSource();
        final String id = source.getName();
        if (id.equals("load_sample_bank")) {
            samplePlayerWidget.openSampleBank();
        }
        else if (id.equals("load_default_sample_bank")) {
            // Runs create again, which re-reads the built-in and custom bank lists from
            // AudioSampleBankManager.
            create(); // Load additional menu items
        }
        else if (id.equals("save_sample_bank")) {
            samplePlayerWidget.saveSampleBank();
        }
        else if (id.equals("save_sample_bank_as")) {
            samplePlayerWidget.saveSampleBankAs();
        }
        else if (id.equals("reset_sample_bank")) {
            samplePlayerWidget.resetSampleBank();
        }
        else if (id.equals("edit_sample_bank")) {
            samplePlayerWidget.editSampleBank(true);
        }
        else if (id.equals("config")) {
            samplePlayerWidget.showConfig();
        }
        // Hides the menu after every action, including names that match no branch.
        this.setVisible(false);
    }

    @Override
    protected void firePopupMenuCanceled() {
        super.firePopupMenuCanceled();
    }

    @Override
    protected void firePopupMenuWillBecomeInvisible() {
        // Notifies popup listeners on a later event-queue turn instead of during the current
        // event.
        SwingUtilities.invokeLater(() -> super.firePopupMenuWillBecomeInvisible());
    }

    @Override
    protected void firePopupMenuWillBecomeVisible() {
        SwingUtilities.invokeLater(() -> super.firePopupMenuWillBecomeVisible());
    }

    public final void showAt(UMButton component, int x, int y, SamplePlayerWidget samplePlayerCard) {
        samplePlayerWidget = samplePlayerCard;
        // Shows the menu on a later event-queue turn, after samplePlayerWidget has already been
        // switched to the caller.
        SwingUtilities.invokeLater(() -> SamplePlayerMenu.super.show(component, x, y ));
    }
}
