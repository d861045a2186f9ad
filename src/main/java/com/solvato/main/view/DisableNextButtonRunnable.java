package com.solvato.main.view;

import com.solvato.widgets.mixer.elements.FadingPanel;

/**
 * Class to disable the next button
 */
class DisableNextButtonRunnable implements Runnable {
    /**
     * Creates a new instance of DisableNextButtonRunnable
     */
    DisableNextButtonRunnable( GUIStateChecker stateChecker )
    {
    }
    
    /**
     * sets the next button not enabled
     */
    @Override
    public void run()
    {
            // The constructor argument is not used. This touches a Swing component, so run it on
            // the event dispatch thread.
            FadingPanel.getInstance().getNextButton().setEnabled( false );
    }
}
