/*
 * Fills a remote-control connection panel: initialize sets the localised IP and port captions and
 * gives the panel a titled border, and the setters write the value labels. The label and panel
 * fields are never assigned in this class, so they must be set before initialize or the setters
 * run.
 */
package com.solvato.options;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.net.URL;

import javax.swing.JPanel;

public class ConnectionPanelController extends SwiXMLInitializable{

	UMJLabel portValueLabel;
	UMJLabel ipValueLabel;
	UMJLabel portLabel;
	UMJLabel ipLabel;
	JPanel component;
	
	

	@Override
	public void initialize(URL location){
		SwingFactory_HC.getInstance().updateJLabelNew(ipLabel, "setup/control/remote_control/jlabel[@id='ip']");
		SwingFactory_HC.getInstance().updateJLabelNew(portLabel, "setup/control/remote_control/jlabel[@id='port']");
		component.setBorder(UMBorderFactory.createTitledBorder(
				SwingFactory_HC.getInstance().createMessageNew("setup/control/remote_control/message[@id='connection_data']"),
				component));
	}

	/**
	 * Blanks both value labels through the setters; the caption labels keep their text.
	 */
	public void clearFields(){
		setIP("");
		setPort("");
	}
	
	public void setPort(String port){
        portValueLabel.setText(port);		
	}

	public void setIP(String ip){
        ipValueLabel.setText(ip);		
	}
}
