package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

/**
 * Action that carries a name and an integer tag; the default handler only logs the event.
 */
public class UMAction extends AbstractAction
{
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	//name of the action
	public String name;
	
	//value returned if this needs to be matched against other values
	public int umComponent = -1;
	
	public UMAction()
	{
	    super();
	}
	
	public UMAction(String name, int umComponent)
	{
	    super(name);
	    
	    this.umComponent = umComponent;
	    this.name = name;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
	    logger.info(e.toString());
	}

    
}
