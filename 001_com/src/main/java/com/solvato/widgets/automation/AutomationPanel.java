/*
 * Panel with two tabs. The first is a memory stress test that repeatedly clicks the sound player's
 * Next button while showing memory use. The second is a MIDI recorder that records strokes through
 * the controller's receiver, plays them back with pauses scaled by a slider, and exports or
 * imports them as XML. openWindow must run first: it fetches the receiver that loadPattern and
 * export use, and it builds the tabs. The last exported file is stored in system preferences so
 * loadLastPattern can reload it.
 */
package com.solvato.widgets.automation;

import com.solvato.gui.util.SwingUtil;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSpinnerNumberModel;
import com.solvato.midi.AbstractMidiReceiver;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_XStream;
import com.solvato.util.MemProfiler;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;

public class AutomationPanel extends JXPanel
{
	private UMJFrame frame;
	private UMJToggleButton recordButton;
	private AbstractButton exportButton;
	private UMJToggleButton playButton;
	private AbstractMidiReceiver midiRecorder;
	private JSlider speedSlider;
	/**
	 * Percentage applied to each recorded gap during playback. It is taken straight from the
	 * slider, range 0 to 200.
	 */
	private int speedPercent = 100;
	private UMJLabel speedLabel;
	private UMJButton importButton;
	private HC_XStream xstream;
	private JTabbedPane tabs;
	private Timer memTimer;
	private UMJLabel startMemLabel;
	private UMJLabel currentMemLabel;
	private UMJLabel diffMemLabel;
	
	private MemProfiler memProfiler = new MemProfiler();
	
	
	public AutomationPanel()
	{
		// createAliases is overridden with an empty body, so this instance registers no aliases of
		// its own.
		xstream = new HC_XStream()
		{
			@Override
			protected void createAliases()
			{
			}
		};
	}
	
	public void loadLastPattern()
	{
		File f = SystemPreferences.getInstance().automation_getLastPatternFile();
		// When no file has been remembered yet, nothing is loaded.
		if( f != null )
			loadPattern(f);
	}
	
	@SuppressWarnings("unchecked")
	public void loadPattern( File file )
	{
		System.out.println( "open file = " + file );
		Object o = xstream.loadFromFile2( file );
		System.out.println( "o = " + o );
		// The file must hold an ArrayList of MidiStroke, as exportPattern writes it. midiRecorder
		// must already be set by openWindow.
		midiRecorder.setRecordedMidiStrokes( (ArrayList<MidiStroke>) o );
	}


	public void reset()
	{
	}
	

	
	public static void main( String[] args )
	{
		AutomationPanel panel = new AutomationPanel();
		panel.openWindow();
	}
	
	
	public void openWindow()
	{
		midiRecorder = MidiControllerOldWay.getInstance().getMidiReceiverAC(); 
		
		buildTabs();
		
		frame = new UMJFrame( "Midi Recorder" );
		frame.setSize( 800, 600 );
		
		// When the main GUI is running, closing the recorder only disposes its frame. When it was
		// started alone through main, closing it ends the program.
		if( SolvaTo_GUI.instance != null )
		{
			//If Solvato is running as well.
			frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		}
		else
		{
			frame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
		}
		
		frame.add( this );
		frame.setLocationRelativeTo( null );
		frame.setVisible( true );
	}
	
	
	private void buildTabs()
	{
		this.tabs = new JTabbedPane();
		this.tabs.addTab( "FILEARCHIVE", createMemoryTab() );
		this.tabs.addTab( "MIDI", createRecordTab() );
		
		// A single cell that fills and grows, so the tab pane takes the whole panel.
		this.setLayout( new MyMigLayout( "ins 0", "[fill,grow]", "[fill,grow]" ) );
		this.add( this.tabs, "grow" );
	}
	
	
	private Component createMemoryTab()
	{
		// Tick interval in milliseconds, default 400, range 0 to 10000 in steps of 100. It is read
		// only at the moment Press Next is selected.
		UMJSpinner sp_interval = new UMJSpinner( new UMSpinnerNumberModel( 400, 0, 10000, 100 ) );
		
		final UMJToggleButton pressNextButton = new UMJToggleButton( "Press Next" );
		pressNextButton.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				// Selecting starts sampling with the spinner's current value. Deselecting stops
				// the timer.
				if( e.getStateChange() == ItemEvent.SELECTED )
					startMemSampling(sp_interval.getIntegerValue());
				else
					stopMemSampling();
			}
		});
		
		
		
		startMemLabel = new UMJLabel( "-" );
		currentMemLabel = new UMJLabel( "-" );
		diffMemLabel = new UMJLabel( "-" );
		
		JPanel panelMem = new JPanel( new MyMigLayout("", "10:push[][][]10:push","[]") );
		panelMem.setBorder( UMBorderFactory.createTitledBorder( "Memory Stats", panelMem ) );
		panelMem.add( startMemLabel,"");
		panelMem.add( currentMemLabel,"");
		panelMem.add( diffMemLabel,"");
		
		JPanel p = new JPanel( new MyMigLayout( "flowx", "[grow,center]", "[]" ) );
		p.add( sp_interval, "newline" );
		p.add( pressNextButton, "newline" );
		p.add( panelMem, "newline,grow" );
		
		return p;
	}
	
	
	
	private void startMemSampling(int interval)
	{
		// The timer is created once and reused. Later starts only change its delay.
		if( memTimer == null )
		{
			memTimer = new Timer( interval, new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					currentMemLabel.setText( String.format( "current: %s",memProfiler.getCurrentUsedMemFormatted() ));
					diffMemLabel.setText( String.format( "diff: %s",memProfiler.getUsedMemDiffSnapshotFormatted() ));
					
					// Each tick presses the player's Next button through doClick. This runs on the
					// event thread because it is a Swing timer.
					DualSoundPlayer.getInstance().getControlPanel().getNextButton().doClick();
				}
			} );
			
			memTimer.setRepeats( true );
		}
		
		memTimer.setDelay( interval );
		startMemLabel.setText( String.format( "Start: %s",memProfiler.getCurrentUsedMemFormatted() ));
		memProfiler.start();
		// restart starts ticking afresh whether or not the timer was already running.
		memTimer.restart();


	}
	
	
	private void stopMemSampling()
	{
		// Guards against deselecting before any sampling has started.
		if( memTimer != null )
			memTimer.stop();
	}
	
	
	

	private Component createRecordTab()
	{
		recordButton = new UMJToggleButton( "Record" );
		recordButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				// Runs on both selection and deselection. The method reads isSelected to decide
				// whether to start or stop.
				toggleRecording();
			}
		});

		playButton = new UMJToggleButton( "Play" );
		playButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only selection starts playback. Deselection does nothing, including the reset
				// sent when playback ends, so the button can't cancel a running pattern.
				if( e.getStateChange() == ItemEvent.SELECTED )
					playPattern();
			}
		});
		
		importButton = new UMJButton( "Import" );
		importButton.setEnabled(true);
		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				importPattern();
			}
		});
		
		exportButton = new UMJButton( "Export" );
		// Stays disabled until a recording holds at least one stroke.
		exportButton.setEnabled(false);
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportPattern();
			}
		});
		
		speedSlider = new JSlider(0,200,100);
		speedSlider.addChangeListener( new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setSpeed(speedSlider.getValue());
			}
		});
		
		speedLabel = new UMJLabel( "100%" );
		
		// This sets the layout of the AutomationPanel itself. buildTabs replaces it right after
		// this tab is built, so only the layout set there takes effect.
		setLayout( new MyMigLayout( "", "push[][][]push", "push[]10[]push" ) );
		UMJLabel l_headline = new UMJLabel( "Midi Recorder" );
		SwingUtil.setFontSize( l_headline, 24.0F );
		JPanel p = new JPanel();
		p.add( l_headline, "spanx 3" );
		p.add( recordButton,  "newline" );
		p.add( playButton,  "" );
		p.add( importButton,  "" );
		p.add( exportButton,  "" );
		p.add( speedSlider, "newline, spanx 3, grow" );
		return p;
	}
	
	private void toggleRecording()
	{
	    // The receiver is fetched again on every toggle. If none is available, the buttons change
	    // nothing.
	    midiRecorder = MidiControllerOldWay.getInstance().getMidiReceiverAC(); 
		
		if( midiRecorder == null )
			return;
		
		if( recordButton.isSelected() )
			midiRecorder.startRecording();
		else
			midiRecorder.stopRecording();
		
		exportButton.setEnabled( midiRecorder.getRecordedMidiStrokes().size() > 0 );
	}
	
	private void playPattern()
	{
		if( midiRecorder == null )
		    midiRecorder = MidiControllerOldWay.getInstance().getMidiReceiverAC(); 
		
		// Playback runs on its own thread so the sleeps don't block the event thread. The button
		// reset is handed back to the event thread when the loop ends.
		Thread t = new Thread() {
			public void run() {
				ArrayList<MidiStroke> strokes = midiRecorder.getRecordedMidiStrokes();
				long oldTime = 0;
				for( MidiStroke ms : strokes )
				{
					// -1 means no timestamp
					midiRecorder.send(ms.getShortMessage(), -1L);
					// An oldTime of 0 marks the first stroke, which is sent without a pause.
					if( oldTime != 0 )
					{
						// Pause between strokes, scaled by the speed setting
						long diff = ms.getTime()-oldTime;
						// Example: strokes 500 ms apart give a 250 ms sleep at 50 and a 1000 ms
						// sleep at 200. At 0, every stroke is sent back to back.
						diff = diff * speedPercent / 100;
						// Equal or out-of-order timestamps give a gap of zero or less and skip the
						// sleep.
						if( diff > 0 )
						{
							try
							{
								Thread.sleep( diff );
							}
							catch( InterruptedException e )
							{
								// An interrupt only prints the trace. Playback goes on with the
								// next stroke.
								e.printStackTrace();
							}
						}
					}
					// Stores the unscaled recorded time, so scaling applies to each gap separately
					// and never accumulates.
					oldTime = ms.getTime();
				}
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						playButton.setSelected(false);
					}
				});
			}};
		t.start();
	}
	
	public void importPattern()
	{
		JNativeFileChooser fc = new JNativeFileChooser( frame, null, false, false );
		fc.showOpenDialog();
		
		File file = fc.getSelectedFile();
		
		// A cancelled dialog leaves the current pattern unchanged.
		if( file == null )
			return;
		
		loadPattern(file);
	}
	
	public void exportPattern()
	{
		JNativeFileChooser fc = new JNativeFileChooser( frame, null, true, false );
		File file = fc.showSaveDialog();
		if( file == null ) return;
		System.out.println( "file = " + file );
		xstream.saveToXML( midiRecorder.getRecordedMidiStrokes(), file );
		// The file is remembered only after saving, so loadLastPattern reopens the latest export.
		SystemPreferences.getInstance().automation_setLastPatternFile(file);
	}
	
	
	private void setSpeed( int value )
	{
		speedPercent = value;
		// The label shows 200 minus the slider value, while pauses are scaled by the value itself.
		// Raising the slider therefore lengthens pauses and lowers the label: at 150, pauses are
		// 1.5 times the recorded gaps and the label reads 50%.
		speedLabel.setText( 200-value+"%" );
	}

}
