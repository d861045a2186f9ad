/*
 * Blank console panel made transparent by setOpaque(false), deferred through
 * UMSwingUtilities.invokeLater instead of running directly.
 */
package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

public class MidiInfoPanelEmpty extends ConsoleModePanel {
public MidiInfoPanelEmpty(){
        
    	UMSwingUtilities.invokeLater(new Runnable() {
    		
    		@Override
    		public void run() {
    		
    		setOpaque(false);
    		
    		}
    	});
         return;
    }
}
