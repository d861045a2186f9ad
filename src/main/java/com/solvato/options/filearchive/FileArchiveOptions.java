/*
 * Settings page for the file archive, with a sub-navigation of general, paths, backup and
 * private-cloud sections, where the backup button appears only when a private-cloud feature flag
 * is on. createSubnavi builds one button per section, and each button builds its card on the first
 * click and then shows that card's panel. setupUI must run after createSubnavi, because it clicks
 * the general button to open the first card. applyChanges saves only cards that were opened, since
 * unopened cards stay null, and returns whether any saved section needs a restart.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.FeatureGate;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveAutoBackupManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.logging.Logger;

import model.playernative.gotcha.GFeature;

public class FileArchiveOptions extends AbstractOptions {

	private Logger logger = Logger.getLogger(getClass().getName());

	private UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getUMInstance();
	private com.solvato.preferences.SystemPreferences prefs = SystemPreferences.getInstance();
	
	private SubnaviButton b_filearchiveGeneral;
	private SubnaviButton b_filearchivePaths; 
	private SubnaviButton b_privateCloud;
    private SubnaviButton b_filearchiveBackup;

	/**
	 * Each card stays null until its button is first clicked; applyChanges depends on this to skip
	 * sections the user never opened.
	 */
	CardFileArchiveGeneral cardFileArchiveGeneral;
	CardFileArchivePaths cardFileArchivePaths;
	CardFileArchiveBackup cardFileArchiveBackup;
	CardPrivateCloud cardPrivateCloud;

	private boolean needsRestart;



	@Override
	public boolean applyChanges() {
		// Starts false, and only a card whose saveState returns true sets it, so one true result
		// is enough: general false plus paths true still returns true.
		boolean needsRestart=false;

		// The null check comes first, so saveState is only called on cards that were actually
		// created.
		if ( this.cardFileArchiveGeneral!=null && this.cardFileArchiveGeneral.getGeneralController().saveState()){
			needsRestart=true;
		}
		
		if ( this.cardFileArchivePaths!=null && this.cardFileArchivePaths.getPathsController().saveState()){
			needsRestart=true;
		}
		// The backup card is saved here straight from its controller's widgets, and its result
		// never changes the restart flag; the auto-backup manager is reloaded and restarted at
		// once instead.
		if ( this.cardFileArchiveBackup!=null ){
			CardFileArchiveBackupController controller=this.cardFileArchiveBackup.getBackupController();
			controller.prefs.fa_setAutoBackupEnabled(controller.autoBackupEnabledCheckBox.isSelected());

			// A null value means no time was chosen, so the stored backup time is left unchanged;
			// any non-null value is cast to Date, so another type would throw ClassCastException.
			Object time=controller.autoBackupRefreshTimer.getValue();
			if ( time!=null ){
				// Stored as milliseconds since the epoch, as returned by Date.getTime.
				final long timeLong=((Date)(time)).getTime();
				controller.prefs.fa_setAutoBackupTime(timeLong);
			}
			// loadSettings runs after both preferences are written and before restart.
			FileArchiveAutoBackupManager.getInstance().loadSettings();
			FileArchiveAutoBackupManager.getInstance().restart();
		}
		
		// The private-cloud card is saved last; its saveState result can also set the restart
		// flag.
		if ( this.cardPrivateCloud!=null && this.cardPrivateCloud.getCloudController().saveState()){
			needsRestart=true;
		}
		 
		return needsRestart;
	}
 
	
	
	@Override
	public void cancelChanges() {
	}

	@Override
	public void readState() {

	}

	@Override
	public void showIt() {

	}


	@Override
	public UMSubNavi createSubnavi() {
		// general
		b_filearchiveGeneral=new SubnaviButton("filearchive_general", swingFactory.createMessageNew("setup/filearchive/section[@id='general']/jlabel[@id='headline']/text") );
		// Each section listener keeps the outer instance as owner and uses it to create the card
		// lazily and pass that card's panel to setCardPanel.
		b_filearchiveGeneral.addActionListener(new ActionListener() {
			private FileArchiveOptions owner=FileArchiveOptions.this;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// init on demand
				if (owner.cardFileArchiveGeneral==null){
					owner.cardFileArchiveGeneral=new CardFileArchiveGeneral();
				}
				owner.setCardPanel(owner.cardFileArchiveGeneral.getGeneralPanel());
			}
		});

		// paths
		b_filearchivePaths=new SubnaviButton("filearchive_paths", swingFactory.createMessageNew("setup/filearchive/section[@id='paths']/jlabel[@id='headline']/text") );
		b_filearchivePaths.addActionListener(new ActionListener() {
			private FileArchiveOptions owner=FileArchiveOptions.this;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// init on demand
				if (owner.cardFileArchivePaths==null){
					owner.cardFileArchivePaths=new CardFileArchivePaths();
				}
				owner.setCardPanel(owner.cardFileArchivePaths.getPathsPanel());
			}
		});

		
		// backup
		b_filearchiveBackup=new SubnaviButton("filearchive_backup", swingFactory.createMessageNew("setup/filearchive/section[@id='backup']/jlabel[@id='headline']/text") );
		b_filearchiveBackup.addActionListener(new ActionListener() {
			private FileArchiveOptions owner=FileArchiveOptions.this;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// init on demand
				if (owner.cardFileArchiveBackup==null){
					owner.cardFileArchiveBackup=new CardFileArchiveBackup();
				}
				owner.setCardPanel(owner.cardFileArchiveBackup.getBackupPanel());
			}
		});

		// private cloud
		b_privateCloud=new SubnaviButton("filearchive_paths", swingFactory.createMessageNew("setup/filearchive/section[@id='private_cloud']/jlabel[@id='headline']/text") );
		// If neither the client nor the server flag is enabled, the button is relabelled with the
		// network headline; otherwise it keeps the private-cloud headline. Each flag value is
		// passed as a lambda rather than computed up front.
		if ( FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) || FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) ){
			// must be displayed for Client + Server
		} else {
			// display only network headline
			b_privateCloud.setText( swingFactory.createMessageNew("setup/filearchive/section[@id='private_cloud']/jlabel[@id='network_headline']/text") );
		}
		b_privateCloud.addActionListener(new ActionListener() {
				private FileArchiveOptions owner=FileArchiveOptions.this;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// init on demand
					if (owner.cardPrivateCloud==null){
						owner.cardPrivateCloud=new CardPrivateCloud();
					}
					owner.setCardPanel(owner.cardPrivateCloud.getRootPanel());
				}
		 });

		// The buttons are added in this order, which is the order they appear in: general, paths,
		// backup when allowed, then private cloud, which is always added.
		UMSubNavi p = super.createSubnavi();
		p.addButton(b_filearchiveGeneral);
		p.addButton(b_filearchivePaths);
		// Backup wird nur fuer Server und/oder Client geanegt
		if ( FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) || FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) ){ 
			p.addButton(b_filearchiveBackup);
		}
		p.addButton(b_privateCloud);
		FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue());
		
		return p;
	}

	@Override
	public void setupUI() {
		super.setupUI();

		// doClick fires the general listener, so the general card is created and shown before the
		// user clicks anything.
		b_filearchiveGeneral.doClick();
	}

}
