/*
 * Runnable that disables the next button of the panel returned by FadingPanel.getInstance() each
 * time it runs.
 */
package com.solvato.main.view;

import com.solvato.widgets.mixer.elements.FadingPanel;

class DisableNextButtonTask implements Runnable {

	@Override
	public void run() {
	
		FadingPanel.getInstance().getNextButton().setEnabled(false);
	}
	
}
