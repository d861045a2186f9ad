package com.solvato.widgets.sampleplayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is an implementation of the ActionListener Interface to add a loading function to sample bank menu entries.
 */

class SampleBankLoadListener implements ActionListener{

    private SampleBank bank;
    private SamplePlayerMenu menu;

    SampleBankLoadListener (SamplePlayerMenu menu, SampleBank bank){
        this.bank = bank;
        this.menu = menu;
    }
    /**
     * Reads the menu's current target widget when clicked, so the bank goes to whichever widget
     * the menu was last shown for.
     */
    @Override
    public void actionPerformed(ActionEvent e){
        menu.samplePlayerWidget.loadSampleBank(bank);
    }
}
