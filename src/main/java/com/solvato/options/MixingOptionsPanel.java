/*
 * Builds the mixing settings page, with sound player, automix, mixer and file archive sections in
 * one TableLayout grid, and starts every control from AppPreferences. save() copies the check
 * boxes back directly. It then stores each spinner value inside its own try block: a value that
 * cannot be cast to the expected number type is logged and skipped, and the remaining settings are
 * still stored.
 */
package com.solvato.options;

import com.solvato.main.view.guiwidgets.HeaderLabel;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.AntiAliasedSpinner;
import com.solvato.main.view.swingcomponents.CheckBox;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.preferences.AppPreferences;

import info.clearthought.layout.TableLayout;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * allows to setup mixing options
 * 
 *
 */
public final class MixingOptionsPanel extends OptionsPanel {
	/**
	 * Both are set in the constructor before buildUi, which reads labels and current values
	 * through them.
	 */
	private ComponentFactory messages;
	private AppPreferences preferences;
	private AntiAliasedSpinner frameSearchSpinner;
	private CheckBox interruptConfirmBox;
	private CheckBox consistencyCheckBox;
	private CheckBox removePlayedBox;
	private CheckBox clearSearchBox;
	private CheckBox readCddbBox;
	private CheckBox deleteToTrashBox;
	private AntiAliasedSpinner fadingStartSpinner;
	private AntiAliasedSpinner fadingDurationSpinner;
	private AntiAliasedSpinner pitchRangeSpinner;
	private CheckBox volumeNormalizationBox;
	/**
	 * Receives the messages about spinner values that save() could not store.
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private JSpinner gainOffsetSpinner;

	/**
	 * constructor
	 * 
	 *
	 */
	public MixingOptionsPanel() {
		messages = ComponentFactory.getFactory();
		preferences = AppPreferences.getInstance();
		this.buildUi();
	}
	
	private void buildUi() {
	   	 
	   	// Column 0 holds captions at preferred width, column 1 is a 15-pixel gap and column 2 is a
	   	// 55-pixel spinner column. Column 3 fills the rest. Headlines and check boxes span columns
	   	// 0 to 3.
	   	final double colWeights[]={TableLayout.PREFERRED,
					            15,
					            55,
					            TableLayout.FILL /* dummy */
	   	};
	   	 
    	// Each entry is a row index used below, e.g. frame search length is row 2, fading start
    	// row 10, gain offset row 16 and the trash box row 22. Inserting a row shifts every later
    	// constraint string.
    	final double rowWeights[]={17,                 	// soundplayer headline
    			                15,                    // distance
    			                TableLayout.PREFERRED, // framesearch length
    			                TableLayout.PREFERRED, // pitchrange
    			                TableLayout.PREFERRED, // interrupt confirmation
    			                TableLayout.PREFERRED, // removed played files
    			                TableLayout.PREFERRED, // read from cddb
    			                15,                    // distance
    			                17,                    // automix headline
    			                15,                    // distance
    			                TableLayout.PREFERRED, // fading start
    			                TableLayout.PREFERRED, // fading duration
    			                15,                    // distance
    			                17,                    // mixer headline
    			                15,                    // distance
    			                TableLayout.PREFERRED, // volume normalization
    			                TableLayout.PREFERRED, // gain offset
    			                15,                    // distance
    			                17,                    // filearchive headline
    			                15,                    // distance
    			                TableLayout.PREFERRED, // consistency-check
    			                TableLayout.PREFERRED, // clear search
    			                TableLayout.PREFERRED, // delete files to trash
    			                TableLayout.FILL       // dummy
    	};
    	double[][] sizes = {colWeights,rowWeights};
        this.setLayout(new TableLayout(sizes));
    	
    	this.add(new HeaderLabel(this.messages.createMessageNew("setup/mixing/soundplayer/jlabel[@id='soundplayer']/label")), "0,0,3,0");
    	// framesearchlength
        this.add(new AntiAliasedLabel(this.messages.createMessageNew("setup/mixing/soundplayer/jlabel[@id='frameSearchLength']/label")),"0,2");
        
        // Minimum 1, no maximum, step 1. SpinnerNumberModel throws IllegalArgumentException if the
        // starting value lies below the minimum.
        SpinnerNumberModel model = new SpinnerNumberModel((this.preferences.getFrameSearchLength()),
        			 									  1, /* min */
        			 									  null, /* max */
        			 									  1  /* step */ );
        this.frameSearchSpinner = new AntiAliasedSpinner();
        this.frameSearchSpinner.setModel(model);
        // Sets the stored value once more after the model is installed.
        this.frameSearchSpinner.setValue(this.preferences.getFrameSearchLength());
        
        this.add(this.frameSearchSpinner, "2,2");
    	// pitch-range
        this.add(new AntiAliasedLabel(this.messages.createMessage("setup/mixing/soundplayer/jlabel[@id='pitchRange']/label")),"0,3");
        // Pitch range is bounded to 1 through 100 in steps of 1, so a stored value outside that
        // range makes this constructor throw.
        model = new SpinnerNumberModel( this.preferences.getPitchRange(),
        			 					1, /* min */
        			 					100, /* max */
        			 					1  /* step */ );
        this.pitchRangeSpinner = new AntiAliasedSpinner();
        this.pitchRangeSpinner.setModel(model);
        this.add(this.pitchRangeSpinner, "2,3");
        
    	// prompt before stopping
        this.interruptConfirmBox = new CheckBox(this.messages.createMessageNew("setup/mixing/soundplayer/cb_showPlayingInterruptConfirmation/label"));
        this.interruptConfirmBox.setSelected(this.preferences.isPlayerInterruptConfirmation());
        this.add(this.interruptConfirmBox,"0,4,3,4");
    	// removed playedfiles
        this.removePlayedBox = new CheckBox(this.messages.createMessageNew("setup/mixing/soundplayer/cb_removePlayedFiles/label"));
        this.removePlayedBox.setSelected(this.preferences.isRemovePlayedFiles());
        this.add(this.removePlayedBox,"0,5,3,5");
        // read from cddb
        this.readCddbBox = new CheckBox(this.messages.createMessageNew("setup/mixing/soundplayer/cb_readFromCDDB/label"));
        this.readCddbBox.setSelected(this.preferences.isReadFromCddb());
        this.add(this.readCddbBox,"0,6,3,6");
         
        this.add(new HeaderLabel(this.messages.createMessage("setup/mixing/automix/jlabel[@id='automix']/label")), "0,8,3,8");
        this.add(new AntiAliasedLabel(this.messages.createMessageNew("setup/mixing/automix/jlabel[@id='fadingStartTime']/label")),"0,10");
        // Fading start has a minimum of 100 and steps of 100, e.g. 500 moves to 600 or 400 but
        // never below 100.
        model = new SpinnerNumberModel(this.preferences.getFadingStartTime(),
				                       100, /* min */
        							   null, /* max */
				                       100  /* step */ );
        this.fadingStartSpinner = new AntiAliasedSpinner();
        this.fadingStartSpinner.setModel(model);
        this.add(this.fadingStartSpinner, "2,10");
        
        this.add(new AntiAliasedLabel(this.messages.createMessageNew("setup/mixing/automix/jlabel[@id='fadingDuration']/label")),"0,11");
        // Fading duration has a minimum of 1 but a step of 100, so from 1 the arrows give 101, 201
        // and so on.
        model = new SpinnerNumberModel(this.preferences.getFadingDuration(),
				                       1, /* min */
        							   null, /* max */
				                       100  /* step */ );
        this.fadingDurationSpinner = new AntiAliasedSpinner();
        this.fadingDurationSpinner.setModel(model);
        this.add(this.fadingDurationSpinner, "2,11");
	   	 
        this.add(new HeaderLabel(this.messages.createMessageNew("setup/mixing/mixer/jlabel[@id='mixer']/label")), "0,13,3,13");       
        this.volumeNormalizationBox = new CheckBox(this.messages.createMessageNew("setup/mixing/mixer/jlabel[@id='useVolumeNormalization']/label"));
        this.volumeNormalizationBox.setSelected(this.preferences.isUseVolumeNormalization());
        this.add(this.volumeNormalizationBox,"0,15,3,15");
        
        this.add(new AntiAliasedLabel(this.messages.createMessageNew("setup/mixing/mixer/jlabel[@id='gainOffset']/label")),"0,16");
        // Gain offset has no bounds and steps by 0.1. save() casts the value to Double, so the
        // spinner must hold Double values for it to be stored.
        model = new SpinnerNumberModel(this.preferences.getGainOffset(),
									   null, /* min */
									   null, /* max */
									   0.1   /* step */ );
        // A plain JSpinner, unlike the AntiAliasedSpinner used for the other numeric settings.
        this.gainOffsetSpinner = new JSpinner();
        this.gainOffsetSpinner.setModel(model);
        this.gainOffsetSpinner.setValue(this.preferences.getGainOffset());
        this.add(this.gainOffsetSpinner, "2,16");
         
        this.add(new HeaderLabel(this.messages.createMessageNew("setup/mixing/filearchive/jlabel[@id='filearchive']/label")), "0,18,3,18"); 
    	// consistencycheck
        this.consistencyCheckBox = new CheckBox(this.messages.createMessageNew("setup/mixing/filearchive/cb_useFAConsistencyCheck/label"));
        this.consistencyCheckBox.setSelected(this.preferences.isConsistencyCheck());
        this.add(this.consistencyCheckBox,"0,20,3,20");
        // clear search
        this.clearSearchBox = new CheckBox(this.messages.createMessageNew("setup/mixing/filearchive/cb_clearFASearch/label"));
        this.clearSearchBox.setSelected(this.preferences.isClearSearch());
        this.add(this.clearSearchBox,"0,21,3,21");
        // delete files to trash
        this.deleteToTrashBox = new CheckBox(this.messages.createMessageNew("setup/mixing/filearchive/cb_deleteFilesToTrash/label"));
        this.deleteToTrashBox.setSelected(this.preferences.isDeleteFilesToTrash());
        this.add(this.deleteToTrashBox,"0,22,3,22");

	}


	/** {@inheritDoc OptionsPanel#save()} */
	@Override
	public final void save() {
		// The check box settings are stored without guards before any of the spinner reads.
		this.preferences.setPlayerInterruptConfirmation(this.interruptConfirmBox.isSelected());
		this.preferences.setConsistencyCheck(this.consistencyCheckBox.isSelected());
		this.preferences.setRemovePlayedFiles(this.removePlayedBox.isSelected());
		this.preferences.setClearSearch(this.clearSearchBox.isSelected());
		this.preferences.setReadFromCddb(this.readCddbBox.isSelected());
		this.preferences.setDeleteFilesToTrash(this.deleteToTrashBox.isSelected());
		try {
			// Expects an Integer from the model. Any exception is logged at INFO and leaves the
			// stored fading start unchanged.
			this.preferences.setFadingStartTime(((Integer)this.fadingStartSpinner.getValue()).intValue());
		} catch (Exception exce) {
			this.logger.info("This is no number as fadingStartTime");
		}
		try {
			this.preferences.setFadingDuration(((Integer)this.fadingDurationSpinner.getValue()).intValue());
		} catch (Exception exce) {
			this.logger.info("This is no number as fadingDuration");
		}
		try {
			// This block logs the exception itself rather than a fixed message.
			this.preferences.setGainOffset(((Double)this.gainOffsetSpinner.getValue()).doubleValue());
		} catch (Exception exce) {
			this.logger.log(Level.INFO, "", exce);
		}
		this.preferences.setUseVolumeNormalization(this.volumeNormalizationBox.isSelected());
		try {
			// The log line includes the spinner value that could not be stored.
			this.preferences.setFrameSearchLength(((Integer)this.frameSearchSpinner.getValue()).intValue());
		} catch (Exception exce) {
			this.logger.info("This is no numer for framesearch-length = "+this.frameSearchSpinner.getValue());
		}
		try {
			this.preferences.setPitchRange(((Integer)this.pitchRangeSpinner.getValue()).intValue());
		} catch (Exception exce) {
			this.logger.info("This is no numer ");
		}
		
	}
}
