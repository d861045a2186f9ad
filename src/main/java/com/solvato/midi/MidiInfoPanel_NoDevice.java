/*
 * Console panel shown when no MIDI controller is configured. It shows a transparent panel filled
 * by one centered label carrying a localized message; clicking the label opens the control page of
 * the setup dialog.
 */
package com.solvato.midi;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.options.SetupDialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class MidiInfoPanel_NoDevice extends ConsoleModePanel {
	
    private UMJLabel labelNoMidiController;
    
    private SwingFactory_HC sf = SwingFactory_HC.getInstance();

    public MidiInfoPanel_NoDevice() {

        setupUI();
     
        return;
    }

    
    private void setupUI() {
    	
    	setOpaque(false);
        setLayout(new MyMigLayout("ins 0, fill", "[grow]", "[grow]"));

        labelNoMidiController = new UMJLabel();
        
        String txt =
        		sf.createMessageNew("middleconsole/midipanel/jlabel[@id='no_controller']/text");
        
		// The HTML wrapper lets the label render the message centered and wrapped over several
		// lines.
		txt ="<html><div align='center'>"+ txt + "</div></html>";
        
		labelNoMidiController.setText(txt);
        
        labelNoMidiController.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
				SetupDialog.getInstance().show("control", null);
			};
		});
        
        labelNoMidiController.setHorizontalAlignment(SwingConstants.CENTER);
        labelNoMidiController.setVerticalAlignment(SwingConstants.CENTER);
        labelNoMidiController.setForeground(UMUIManager.labelForeground);
        
        // wmin 10 lets the label shrink to 10 pixels, so long text does not force the panel wider.
        add(labelNoMidiController, "grow, wmin 10");

     }
}
