package com.solvato.main.view;

import com.solvato.widgets.mixer.elements.FadingPanel;

/**
 * Class to enable the next button
 */
class EnableNextButtonRunnable implements Runnable {
    /**
     * Creates a new instance of EnableNextButtonRunnable
     */
    EnableNextButtonRunnable( GUIStateChecker stateChecker )
    {
    }
    
    /**
     * sets the next button enabled
     */
    @Override
    public void run()
    {
            // The constructor argument is not used. This touches a Swing component, so run it on
            // the event dispatch thread.
            FadingPanel.getInstance().getNextButton().setEnabled( true );
    }
}
