/*
 * Singleton dialog that holds the MIDI learn options panel with OK and Close buttons. The instance
 * is built on the first getInstance call; later calls return it and ignore their frame argument. A
 * component listener ties automatic control detection in the MIDI preferences to visibility:
 * showing the dialog turns detection on and hiding it turns detection off. Both buttons hide the
 * dialog, so either one also ends detection. OK applies the panel's changes before hiding; Close
 * hides without applying them.
 */
package com.solvato.midi.midi_learn.gui;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public class MidiLearnOptionsDL extends UMInfoDialog_AC {

	public static MidiLearnOptionsDL instance;
	private SwingFactory_HC sf;
	private JPanel mainpanel;
	private UMJButton b_close;
	private MidiLearnOptions midiLearnOptions ;
	private UMJButton b_ok;
	
	public static synchronized MidiLearnOptionsDL getInstance(Frame frame){
		if(instance==null){
			instance=new MidiLearnOptionsDL(frame);
		}
		return instance;
	}
	
	private MidiLearnOptionsDL(Frame frame) {
		super(frame);
		setupUI();
		// A null argument centers the dialog on the screen.
		setLocationRelativeTo(null);
		 this.addComponentListener(new ComponentAdapter() {
             public void componentHidden(ComponentEvent ce) {
            	 MidiPreferences.getInstance().midi_learn_enableAutomaticControlDetection(false);
             }
             public void componentShown(ComponentEvent ce) {
            	 MidiPreferences.getInstance().midi_learn_enableAutomaticControlDetection(true);
             }
         });
	}
	
	private void setupUI() {
		setTitle("Midi Learn Settings Dialog");
		
		this.mainpanel=new JPanel();
		this.mainpanel.setOpaque(false);
		
		midiLearnOptions=new MidiLearnOptions();
		midiLearnOptions.setupUI();


		this.b_close=new UMJButton("Close");
		this.b_close.setOpaque(false);
		this.b_close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		
		this.b_ok=new UMJButton("OK");
		this.b_ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		this.b_ok.setOpaque(false);
		
		
		final JXPanel buttonPanel=createEmptyButtonPanel();
		buttonPanel.add(b_ok,"");
		buttonPanel.add(b_close,"");
		
		// A single column that fills and grows; the options panel goes into cell 0 0 with a
		// minimum width of 10.
		mainpanel.setLayout(new MyMigLayout(" insets 0,flowy, gap 0", "[fill,grow]", "[]0![fill,grow]"));
		mainpanel.add(midiLearnOptions,"cell 0 0, wmin 10");
		
		this.showMainPanel(this.mainpanel, buttonPanel, b_close);
	}
	
	public MidiLearnOptions getMidiLearnOptions() {
		return midiLearnOptions;
	}

	@Override
	public void cancel() {
		this.setVisible(false);
	}
	
	@Override
	public void ok() {
		midiLearnOptions.applyChanges();
		this.setVisible(false);
	}
}
