/*
 * Offers one radio button per MIDI input port, grouped so only one can be on. Picking a button
 * just records its port; applySelectedPort later hands that port to the controller, so nothing
 * changes until it is called.
 */
package com.solvato.options;

import com.solvato.midi.MidiControllerOldWay;

import java.awt.GridLayout;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MidiSetupPorts extends JPanel {

    private GridLayout layout;
    private ButtonGroup radioGroup;
    private MidiDevice selectedPort;

    private MidiControllerOldWay midiController;


    public MidiSetupPorts(MidiControllerOldWay midiController){

        this.midiController = midiController;

        // Five rows; a column count of 0 lets the grid add columns as needed, e.g. seven ports
        // fill two columns.
        layout = new GridLayout(5,0);
        setLayout(layout);

        populatePorts();
    }

    private void populatePorts(){

        List<MidiDevice> inPorts = MidiControllerOldWay.getMidiInPorts();

        radioGroup = new ButtonGroup();

        for(MidiDevice inPort : inPorts){
            JRadioButton rb = createPortButton(inPort);
            radioGroup.add(rb);
            add(rb);
            // selectedPort is still null during the constructor's call, so no button starts
            // selected.
            if(inPort.equals(this.selectedPort)) rb.setSelected(true);
        }
    }
    private JRadioButton createPortButton(final MidiDevice midiPort){
        final JRadioButton rb = new JRadioButton();

        rb.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e){
                // Change events also fire on rollover and press, so the port is recorded only
                // while the button is selected.
                if(rb.isSelected()){
                    selectedPort = midiPort;
                }
            }
        });
        rb.setText(midiPort.getDeviceInfo().getName());
        return rb;
    }
    public void applySelectedPort(){
        // Without a pick the controller keeps its current port.
        if(selectedPort!=null) midiController.setMidiInPort(selectedPort);
    }


}
