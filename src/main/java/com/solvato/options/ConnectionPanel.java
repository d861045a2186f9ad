/*
 * Builds the connection panel from the ConnectionPanel.xml classpath resource and binds it to a
 * ConnectionPanelController. The getters cast the inherited controller and root component to their
 * concrete types.
 */
package com.solvato.options;

import com.solvato.main.controls.SwiXMLComponent;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class ConnectionPanel extends SwiXMLComponent {
	
	public ConnectionPanel(){
		URL pd = this.getClass().getResource("/com/solvato/options/ConnectionPanel.xml");
		try {
			initController ( pd, ConnectionPanelController.class );
		} catch (Exception e) {
			// Any setup failure is only logged as a warning, so the panel is still constructed.
			Logger.getLogger ( getClass ().getName() ).log ( Level.WARNING, "", e );
		}	
	}
	
	public final ConnectionPanelController getController(){
		return (ConnectionPanelController) controller;
	}

	public final JPanel getRootPanel() {
		return (JPanel)rootComponent;
	}
}
