package com.solvato.widgets.sampleplayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * This class is an implementation of the ActionsListener Interface to add a deleting function to sample bank menu entries.
 */

class SampleBankDeleteListener implements ActionListener {
    private SampleBank bank;
    private SamplePlayerMenu menu;

    SampleBankDeleteListener (SamplePlayerMenu menu, SampleBank bank){
        this.bank = bank;
        this.menu = menu;
    }

    /**
     * Only a JMenuItem source is passed on, because removeSampleBank compares that item's text
     * with the bank name to remove it.
     */
    @Override
    public void actionPerformed(ActionEvent e){
        if(e.getSource() instanceof JMenuItem)
            menu.removeSampleBank(bank, (JMenuItem)e.getSource());
    }
}
