package com.solvato.widgets.master.agc;

import com.solvato.util.MenuFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup with one check entry per preset at the top, followed by the factory entries, which are
 * handled by the names load, save and advanced.
 */
public class AGCConfigMenu extends JPopupMenu implements ActionListener {

    private AGCPanel agcPanel;

    public AGCConfigMenu(AGCPanel agcPanel) {
        super();
        this.agcPanel = agcPanel;
        //create popup menu
        MenuFactory.getInstance().createJPopupMenuNew("master/agc/popupmenu", this, this);
        //add entries for the presets
        for (int i = 0; i < AGCSetting.PRESETS.length; i++) {
            AGCSetting preset = AGCSetting.PRESETS[i];
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(preset.toString());
            item.addActionListener(this);
            // The name carries the preset index; actionPerformed and show parse the digits after
            // the dot.
            item.setName("reset." + i);
            //add the preset entry at the begin of the menu
            add(item, i);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Component source = (Component) e.getSource();
        String name = source.getName();
        //check which menu button was pressed
        if (name.startsWith("reset")) {
            // A missing or unparsable index, or one out of range, falls back to the default
            // setting.
            try {
                //apply the preset with the index from the name
                agcPanel.setSettings(AGCSetting.PRESETS[Integer.parseInt(name.substring(name.indexOf('.') + 1))]);
            } catch (RuntimeException err) {
                //load the shipped default values
                agcPanel.setSettings(AGCSetting.DEFAULT);
            }
        } else if (name.equals("load")) {
            agcPanel.loadSettings();
        } else if (name.equals("save")) {
            agcPanel.saveSettings();
        } else if (name.equals("advanced")) {
            //open config dialog
            AGCConfig.getInstance(agcPanel).show();
        }
        // The menu closes after any entry.
        setVisible(false);
    }

    /**
     * Fetching the config rebinds the shared dialog to this menu's panel and creates it on first
     * use.
     */
    @Override
    public void show(Component invoker, int x, int y) {
        //update selected preset
        AGCSetting current = AGCConfig.getInstance(agcPanel).getSetting();
        int defaultIndex = -1;
        boolean found = false;
        //iterate backwards; a matching preset replaces the advanced entry
        for (int i = getSubElements().length - 1; i >= 0; i--) {
            if (getSubElements()[i] instanceof AbstractButton) {
                AbstractButton item = (AbstractButton) getSubElements()[i];
                item.setSelected(false);
                String name = item.getName();
                if (defaultIndex < 0 && name.equals("advanced")) {
                    defaultIndex = i;
                } else if (!found && name.startsWith("reset")) {
                    //get the reset index
                    if (current.equals(AGCSetting.PRESETS[Integer.parseInt(name.substring(name.indexOf('.') + 1))])) {
                        defaultIndex = i;
                        found = true;
                    }
                }
            }
        }
        //mark the found entry
        if (defaultIndex >= 0 && getSubElements()[defaultIndex] instanceof AbstractButton) {
            ((AbstractButton) getSubElements()[defaultIndex]).setSelected(true);
        }
        super.show(invoker, x, y);
    }
}
