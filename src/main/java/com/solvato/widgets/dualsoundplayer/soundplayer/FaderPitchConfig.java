package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.MonitorUtils;

import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

/**
 * Dialog panel for one player's pitch range and the minor and major pitch increments. One instance
 * is shared by all players, and the player it targets is whichever was last passed to
 * getInstanceFor.
 */
public class FaderPitchConfig extends JPanel 
{
	private static FaderPitchConfig instance;
	
	private final transient SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
	private UMJSpinner tfPitchRange;
	private UMJSpinner tfPitchMajorIncrement;
	private UMJSpinner tfPitchMinorIncrement;


	private final transient SystemPreferences preferences = SystemPreferences.getInstance();
	public final UMJDialog frame = new UMJDialog(SolvaTo_GUI.getInstance().getOwner(), swingFactory.createMessageNew("general/dialogs/dialog[@id='pitch_configuration']/title")) 
	{
		// Cancel closes without saving. OK saves through applySettings, which also closes the
		// dialog.
		@Override
		public void cancel() 
		{
			FaderPitchConfig.this.frame.dispose();
		}
		@Override
		public void ok() 
		{
			FaderPitchConfig.this.applySettings();
		}
	};
	
	private int playerID;
	private ButtonGroup bg;
	private UMJToggleButton tbPitchRange8;
	private UMJToggleButton tbPitchRange16;
	private UMJToggleButton tbPitchRange32;
	private UMJToggleButton tbPitchRange64;
	private UMJToggleButton tbPitchRange100;	
	
	/**
	 * Gets the instance of FaderPitchConfig (Singleton)
	 * @return FaderPitchConfig
	 */
	public static synchronized FaderPitchConfig getInstance()
	{
		// This also rebinds the shared instance to playerID -1, so a later applySettings writes
		// the range for -1.
		return getInstanceFor(-1);
	}

	/**
	 * Returns the instance of FaderPitchConfig.
	 * @param playerID	the playerID, it these settings should be applied to.
	 * @return the instance of FaderPitchConfig
	 */
	public static synchronized FaderPitchConfig getInstanceFor(int playerID)
	{
		if (instance == null)
			instance = new FaderPitchConfig();
		// Reassigned on every call, even when the instance already exists, so the last caller
		// decides which player's range is read and written.
		instance.playerID = playerID;
		return instance;
	}
	
	/**
	 * Creates a new FaderPitchConfig object (see getInstance()).
	 */
	private FaderPitchConfig() 
	{
		// The constructor runs before getInstanceFor assigns playerID, so the field is still 0
		// here. show() refreshes the fields for the current player before display.
		frame.getRootPane().putClientProperty( "Window.size", "small" );
		frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() 
		{
			@Override
			public void windowClosing(WindowEvent e) 
			{
				frame.dispose();
			}
		});
		frame.add(this);

		tbPitchRange8		= new UMJToggleButton("8");		
		tbPitchRange8.addActionListener(	e -> setPitchRangeField(8)	);
		
		tbPitchRange16		= new UMJToggleButton("16");		
		tbPitchRange16.addActionListener(	e -> setPitchRangeField(16)	);
		
		
		tbPitchRange32		= new UMJToggleButton("32");		
		tbPitchRange32.addActionListener(	e -> setPitchRangeField(32)	);
		
		tbPitchRange64		= new UMJToggleButton("64");		
		tbPitchRange64.addActionListener(	e -> setPitchRangeField(64)	);
		
		tbPitchRange100	= new UMJToggleButton("100");	
		tbPitchRange100.addActionListener(	e -> setPitchRangeField(100)	);
		
		bg = new ButtonGroup();
		bg.add(tbPitchRange8);
		bg.add(tbPitchRange16);
		bg.add(tbPitchRange32);
		bg.add(tbPitchRange64);
		bg.add(tbPitchRange100);
		
		// pitch settings
		SpinnerNumberModel pitchSpinnerModel = new SpinnerNumberModel(preferences.getPitchRange(playerID), 1, 100, 1);
	    // The model built above throws IllegalArgumentException if the stored range lies outside
	    // 1..100.
	    tfPitchRange = new UMJSpinner();
	    // Only values typed into the text field clear the preset buttons. Values set by a preset
	    // button or by refreshFromPreferences arrive without field focus and keep the selection.
	    tfPitchRange.addChangeListener( e-> {if(((javax.swing.JSpinner.DefaultEditor) tfPitchRange.getEditor()).getTextField().hasFocus()) bg.clearSelection();}	);
	    tfPitchRange.setModel(pitchSpinnerModel);


		// jpanel with setting for pitch range
		JPanel pitchRangeSettings = new JPanel();
		pitchRangeSettings.setOpaque(false);
		pitchRangeSettings.setLayout(new MyMigLayout("insets 0, flowx", "push[][][][][][]push", "[]"));
		pitchRangeSettings.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessage("setup/mixing/soundplayer/jlabel[@id='pitchRange']/label"), pitchRangeSettings));
		
		pitchRangeSettings.add(tbPitchRange8);
		pitchRangeSettings.add(tbPitchRange16);
		pitchRangeSettings.add(tbPitchRange32);
		pitchRangeSettings.add(tbPitchRange64);
		pitchRangeSettings.add(tbPitchRange100);
		pitchRangeSettings.add(tfPitchRange);
		
		// pitch increment settings
		UMJLabel lblPitchMinorIncrement = new UMJLabel(swingFactory.createMessage("setup/mixing/soundplayer/jlabel[@id='pitchMinorIncrement']/label"));
		// Stored increments must lie within 0.01..100.0, or the model constructor throws. Minor
		// steps by 0.01, major steps by 0.05.
		SpinnerNumberModel pitchMinorIncrementSpinnerModel = new SpinnerNumberModel(preferences.getPitchMinorIncrement(), 0.01, 100.0, 0.01);
		tfPitchMinorIncrement = new UMJSpinner();
		tfPitchMinorIncrement.setModel(pitchMinorIncrementSpinnerModel);
		
		UMJLabel lblPitchMajorIncrement = new UMJLabel(swingFactory.createMessage("setup/mixing/soundplayer/jlabel[@id='pitchMajorIncrement']/label"));
		SpinnerNumberModel pitchMajorIncrementSpinnerModel = new SpinnerNumberModel(preferences.getPitchMajorIncrement(), 0.01, 100.0, 0.05);
		tfPitchMajorIncrement = new UMJSpinner();
		tfPitchMajorIncrement.setModel(pitchMajorIncrementSpinnerModel);

		JPanel pitchIncrementSettings = new JPanel();
		pitchIncrementSettings.setOpaque(false);
		pitchIncrementSettings.setLayout(new MyMigLayout("insets 0"											, "push[][]20::[][]push",	"[]"));
		pitchIncrementSettings.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessage("setup/mixing/soundplayer/jlabel[@id='pitchIncrement']/label"), pitchIncrementSettings));

		pitchIncrementSettings.add(lblPitchMinorIncrement		, "");
		pitchIncrementSettings.add(tfPitchMinorIncrement		, "");
		pitchIncrementSettings.add(lblPitchMajorIncrement		, "");
		pitchIncrementSettings.add(tfPitchMajorIncrement		, " ");

		// build ok & cancel buttons
		MyUMJButton okButton = new MyUMJButton();
		swingFactory.updateJButtonNew(okButton, "general/jbutton[@id='ok']"); 
		okButton.addActionListener( e -> applySettings());
		okButton.setDefaultCapable( true);

		MyUMJButton cancelButton = new MyUMJButton();
		swingFactory.updateJButtonNew(cancelButton, "general/jbutton[@id='cancel']"); 
		cancelButton.addActionListener( e -> frame.dispose());
		
		JPanel dlgButtons = new JPanel();
		dlgButtons.setOpaque(false);
		dlgButtons.add(okButton);
		dlgButtons.add(cancelButton);

		this.setLayout(new MyMigLayout("insets 15", "[fill,grow] ", "[][][]"));
		this.add(pitchRangeSettings		, "cell 0 0 ,  grow");
		this.add(pitchIncrementSettings		, "cell 0 1 , grow");
		this.add(dlgButtons				, "cell 0 2,  grow , south");

		// key bindings
		InputMap inMap = this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog, without saving, whichever child
		// holds focus.
		inMap.put(KeyStroke.getKeyStroke("ESCAPE"), "cancel");
	    ActionMap actionMap = this.getActionMap();
	    Action cancelKeyStrokeAction = new AbstractAction() 
	    {
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				frame.dispose();
			}
		};
		actionMap.put("cancel", cancelKeyStrokeAction);

		frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
		frame.pack();
		
		refreshFromPreferences();
	}

	/**
	 * Updates the SystemPreferences with the UI settings
	 */
	void applySettings()
	{
		// The range is stored per player. The two increments are global and apply to every player.
		if (tfPitchRange.getModel() instanceof SpinnerNumberModel)
			preferences.setPitchRange(playerID, ((SpinnerNumberModel)tfPitchRange.getModel()).getNumber().intValue());

		if (tfPitchMinorIncrement.getModel() instanceof SpinnerNumberModel)
			preferences.setPitchMinorIncrement(((SpinnerNumberModel)tfPitchMinorIncrement.getModel()).getNumber().doubleValue());

		if (tfPitchMajorIncrement.getModel() instanceof SpinnerNumberModel)
			preferences.setPitchMajorIncrement(((SpinnerNumberModel)tfPitchMajorIncrement.getModel()).getNumber().doubleValue());

		// Saving always closes the dialog, including when it is reached through applyPitchRange.
		if (frame != null) frame.dispose();
	}
	
	/**
	 * Sets the textfield to the given value.
	 * Used to update the UI before settings are applied.
	 * 
	 * @param pitchRangeValue	new pitchrange value
	 */
	private void setPitchRangeField(int pitchRangeValue)
	{
		tfPitchRange.setValue(pitchRangeValue);
	}
	
	/**
	 * Force the dialog elements to reflect saved options on SystemPreferences
	 */
	private void refreshFromPreferences()
	{
		tfPitchRange		.setValue(preferences.getPitchRange(playerID));
		tfPitchMajorIncrement.setValue(preferences.getPitchMajorIncrement());
		tfPitchMinorIncrement.setValue(preferences.getPitchMinorIncrement());

		// Only the five preset values press a button, and doClick sets the spinner again to the
		// same value. Other values leave the group's previous selection unchanged.
		switch (tfPitchRange.getIntValue())
		{
			case 8 : tbPitchRange8	.doClick(); break;
			case 16: tbPitchRange16	.doClick(); break;
			case 32: tbPitchRange32	.doClick(); break;
			case 64: tbPitchRange64	.doClick(); break;
			case 100: tbPitchRange100.doClick(); break;
		}
	}
	
	/**
	 * Sets the pitch range field to the given value.
	 * If applyImmediatly is set to true, the given setting will be directly applied
	 * to the SystemPreferences as well.
	 * 
	 * @param pRange			total pitchrange (defines steps up and down)
	 * @param applyImmediatly	true, if setting should be applied directly
	 */
	public final void applyPitchRange(int pRange, boolean applyImmediatly)
	{
		// With applyImmediatly true, the fields are first reset to the stored values, so only the
		// range changes, and the dialog is closed.
		if (applyImmediatly)
			refreshFromPreferences();
		setPitchRangeField(pRange);
		if (applyImmediatly)
			applySettings();
	}

	/**
	 * Shows or hides the dialog for the playerID which was provided
	 * when calling getInstanceFor()
	 * @param bVisible	show? (or hide)
	 * @param position	the position on the screen where to show the dialog
	 */
	public final void show(boolean bVisible, Point position) 
	{
		try 
		{			
			// This also runs when hiding, so the fields reflect the player bound by the last
			// getInstanceFor.
			refreshFromPreferences();

			GraphicsDevice monitor = MonitorUtils.getMonitorForID(SystemPreferences.getInstance().getLastMonitorID());
			Rectangle deviceBounds = monitor.getDefaultConfiguration().getBounds();
			
			// Largest positions that keep the right and bottom edges on the monitor. Example:
			// bounds x=0 and width 1920 with a dialog width of 300 give maxXPos 1620, so a
			// requested x of 1800 becomes 1620.
			int maxXPos = deviceBounds.x + deviceBounds.width-frame.getWidth();
			int maxYPos = deviceBounds.y + deviceBounds.height-frame.getHeight();
			
			// Changes the caller's Point in place. Left and top edges are not clamped.
			if (position.x > maxXPos)
				position.x = maxXPos;
			
			if (position.y > maxYPos)
				position.y = maxYPos;
			
			// A position still off the monitor is ignored, and the dialog keeps its previous
			// location.
			if (deviceBounds.contains(position))
				frame.setLocation(position);
			
			frame.setVisible(bVisible);

			if (bVisible) frame.toFront();
			
		} catch (Exception e) 
		{
			// A failure before setVisible leaves visibility unchanged. The exception is only
			// printed.
			e.printStackTrace();
		}
	}

	/**
	 * Decrements the pitchrange (resp. steps down the pitchRange).
	 * If <b>clamp</b> is true, a range of 8 stays at 8; otherwise it wraps
	 * around to 100. The new range is always applied immediately.
	 * @param applyImmediatly 
	 * @param clamp 
	 */
	public final void stepRangeDown(boolean applyImmediatly, boolean clamp)
	{
		int _pitchRange = preferences.getPitchRange(playerID);

		int newVal;
		// Values between presets drop to the next preset below: 20 gives 16, 16 gives 8. Without
		// clamp, 8 or less wraps to 100. With clamp it stays 8. Values above 100 map to 100.
		if (clamp || _pitchRange > 8)
		{
			if      (_pitchRange <=   8) newVal = 8;
			else if (_pitchRange <=  16) newVal = 8;
			else if (_pitchRange <=  32) newVal = 16;
			else if (_pitchRange <=  64) newVal = 32;
			else if (_pitchRange <= 100) newVal = 64;
			else newVal = 100;
		}
		else newVal = 100;
		
		applyPitchRange(newVal, true);
	}
	
	/**
	 * Increments the pitchrange (resp. steps the pitchRange up).
	 * If <b>clamp</b> is true, a range of 100 stays at 100; otherwise it wraps
	 * around to 8. The new range is always applied immediately.
	 * @param applyImmediatly
	 * @param clamp
	 */
	public final void stepRangeUp(boolean applyImmediatly, boolean clamp)
	{
		int _pitchRange = preferences.getPitchRange(playerID);
		int newVal;
		// Values between presets rise to the next preset above: 20 gives 32, 64 gives 100. Without
		// clamp, 100 or more wraps to 8. With clamp, 100 stays 100. Values below 8 become 8.
		if (clamp || _pitchRange < 100)
		{
			if      (_pitchRange >= 64) newVal = 100;
			else if (_pitchRange >= 32) newVal = 64;
			else if (_pitchRange >= 16) newVal = 32;
			else if (_pitchRange >=  8) newVal = 16;
			else newVal = 8;
		}
		else newVal = 8;
		
		applyPitchRange(newVal, true);
	}

}
