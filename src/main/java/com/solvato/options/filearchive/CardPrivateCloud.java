/*
 * Builds the private-cloud settings card from its XML layout with CardPrivateCloudController as
 * controller, and returns that controller and the root panel cast to their concrete types.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.SwiXMLComponent;

import java.net.URL;
import java.util.logging.Level;

public class CardPrivateCloud extends SwiXMLComponent {

	public CardPrivateCloud()
	{

		URL url;

		url = this.getClass().getResource(
				"/com/solvato/options/filearchive/CardPrivateCloud.xml");
		// An exception from initController is logged at WARNING rather than passed to the caller.
		try 
		{
			initController(url, CardPrivateCloudController.class);
		} catch (Exception e) 
		{
			logger.log(Level.WARNING, "", e);
		}
	}

	public final CardPrivateCloudController getCloudController()
	{
		return (CardPrivateCloudController) controller;
	}

	public final CardPanel getRootPanel()
	{
		return (CardPanel) rootComponent;
	}
}
