/*
 * Builds the global file archive options page, with one sub-navigation button for each of the
 * general, paths, backup and private cloud sections. Each button's listener creates its card on
 * the first click, keeps it in a field, and shows that card's panel on every click. Whether the
 * private cloud client or server feature is available decides if the backup button is added and
 * which label the private cloud button shows. applyChanges then saves only the cards that have
 * been opened, so sections the user never visited are left untouched.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveAutoBackupManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import model.playernative.gotcha.GFeature;

/**
 * 
 * Global Filearchive Options page
 * 
 */
public class FileArchiveOptions extends AbstractOptions {

	private UMSwingFactory_HC sf;
	private SystemPreferences prefs;
	
	/**
	 * java.util.logging Logger
	 */
	private java.util.logging.Logger logger = java.util.logging.Logger
			.getLogger(this.getClass().getName());
	
	private SubnaviButton b_filearchiveGeneral;
	private SubnaviButton b_filearchivePaths;
	private SubnaviButton b_filearchiveBackup;
	private SubnaviButton b_privateCloud;
	
	/**
	 * These stay null until their button is first clicked, and applyChanges skips any that are
	 * still null.
	 */
	CardFileArchiveGeneral cardFileArchiveGeneral;
	CardFileArchivePaths cardFileArchivePaths;
	CardFileArchiveBackup cardFileArchiveBackup;
	CardPrivateCloud cardPrivateCloud;
	
	private boolean needsRestart;
	
	public FileArchiveOptions() {
		sf = UMSwingFactory_HC.getUMInstance();
		prefs = SystemPreferences.getInstance();
	}

	@Override
	public void cancelChanges() {}

	@Override
	public UMSubNavi createSubnavi() {

		// create filearchive general navi button
		this.b_filearchiveGeneral = new SubnaviButton("filearchive_general",
				sf.createMessageNew("setup/filearchive/section[@id='general']/jlabel[@id='headline']/text"));
		// The listener keeps the enclosing page as owner and creates the card only once. Later
		// clicks reuse the same card, so input made in it is kept while the user switches between
		// sections.
		this.b_filearchiveGeneral.addActionListener(new ActionListener() {

			private FileArchiveOptions owner;
			{
				this.owner = FileArchiveOptions.this;
			}
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(owner.cardFileArchiveGeneral == null)
					owner.cardFileArchiveGeneral = new CardFileArchiveGeneral();
				setCardPanel(owner.cardFileArchiveGeneral.getPanel());
			}
		});
		
		this.b_filearchivePaths = new SubnaviButton("filearchive_paths",
				sf.createMessageNew("setup/filearchive/section[@id='paths']/jlabel[@id='headline']/text"));
		this.b_filearchivePaths.addActionListener(new ActionListener() {

			private FileArchiveOptions owner;
			{
				this.owner = FileArchiveOptions.this;
			}
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(owner.cardFileArchivePaths == null)
					owner.cardFileArchivePaths = new CardFileArchivePaths();
				setCardPanel(owner.cardFileArchivePaths.getPanel());
			}
		});
		
		this.b_filearchiveBackup = new SubnaviButton("filearchive_backup",
				sf.createMessageNew("setup/filearchive/section[@id='backup']/jlabel[@id='headline']/text"));
		this.b_filearchiveBackup.addActionListener(new ActionListener() {

			private FileArchiveOptions owner;
			{
				this.owner = FileArchiveOptions.this;
			}
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(owner.cardFileArchiveBackup == null)
					owner.cardFileArchiveBackup = new CardFileArchiveBackup();
				setCardPanel(owner.cardFileArchiveBackup.getPanel());
			}
		});
		
		this.b_privateCloud = new SubnaviButton("filearchive_paths",
				sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/jlabel[@id='headline']/text"));
		// This runs only when neither the client nor the server private cloud feature is
		// available. The button then gets the network headline text instead of the private cloud
		// headline.
		if(!PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
				&& !PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
			this.b_privateCloud.setText(sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/jlabel[@id='network_headline']/text"));
		this.b_privateCloud.addActionListener(new ActionListener() {

			private FileArchiveOptions owner;
			{
				this.owner = FileArchiveOptions.this;
			}
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(owner.cardPrivateCloud == null)
					owner.cardPrivateCloud = new CardPrivateCloud();
				setCardPanel(owner.cardPrivateCloud.getPanel());
			}
		});
		
		UMSubNavi navi = super.createSubnavi();
		navi.add(this.b_filearchiveGeneral);
		navi.add(this.b_filearchivePaths);
		// The backup button is added only when at least one of the two private cloud features is
		// available. Without it, cardFileArchiveBackup can never be created and its save block
		// below never runs.
		if(PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
				|| PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
			navi.add(this.b_filearchiveBackup);
		navi.add(this.b_privateCloud);
		
		PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue());
		
		return navi;
	}

	@Override
	public void readState() {}

	@Override
	public void setupUI() {
		super.setupUI();
		// The general button is only assigned in createSubnavi, so it must have run before this
		// point or the call fails on null. The click builds the general card and shows it as the
		// first panel.
		this.b_filearchiveGeneral.doClick();
	}

	@Override
	public void showIt() {}

	@Override
	public boolean applyChanges()
	{
		// This becomes true when the general, paths or private cloud card reports a successful
		// save. The separate ifs let each opened card save even after an earlier one has returned
		// true.
		boolean ret = false;
		
		if(this.cardFileArchiveGeneral != null
				&& this.cardFileArchiveGeneral.getController().saveState())
		{
			ret = true;
		}
		if(this.cardFileArchivePaths != null
				&& this.cardFileArchivePaths.getController().saveState())
		{
			ret = true;
		}
		if(this.cardFileArchiveBackup != null)
		{
			CardFileArchiveBackupController cfabc = this.cardFileArchiveBackup.getController();
			// Backup settings are written straight into the preferences from the card's controls,
			// and this block never changes ret.
			cfabc.prefs.fa_setAutoBackupEnabled(cfabc.autoBackupEnabledCheckBox.isSelected());
			Object value = cfabc.autoBackupRefreshTimer.getValue();
			// When the timer field has no value, the previously stored backup time is kept.
			if(value != null)
			{
				long timestamp = ((Date)value).getTime();
				cfabc.prefs.fa_setAutoBackupTime(timestamp);
			}
			
			// The manager is stopped and started again, and this happens only after the enabled
			// flag and the time have been stored.
			FileArchiveAutoBackupManager.getInstance().stop();
			FileArchiveAutoBackupManager.getInstance().start();
		}
		if(this.cardPrivateCloud != null
				&& this.cardPrivateCloud.getController().saveState())
		{
			ret = true;
		}
		
		return ret;
	}
}
