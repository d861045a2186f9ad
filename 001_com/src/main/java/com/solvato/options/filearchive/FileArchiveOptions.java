/*
 * Builds the file archive options page: a sub-navigation of buttons, each of which creates its
 * settings card on its first click and then shows that card's panel. The four card fields start
 * null and are filled only by the create methods. Because of that, saveAll, reached through
 * applyChanges, saves just the cards the user has opened and reports whether any of them asked for
 * a restart. The player's private cloud client and server features decide which buttons appear and
 * how the private cloud button is labelled. setupUI clicks the general button, so the general card
 * is the first one shown.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import model.playernative.gotcha.GFeature;

@SuppressWarnings("serial")
public class FileArchiveOptions extends AbstractOptions
{

	/**
	 * Identifiers handed to each SubnaviButton when createSubnavi builds the navigation.
	 */
	public static final String 							GENERAL_CARD_ID 		= "filearchive_general";
	public static final String 							PATHS_CARD_ID 			= "filearchive_paths";
	public static final String 							BACKUP_CARD_ID 			= "filearchive_backup";

	private UMSwingFactory_HC							swingFactory;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private SystemPreferences preferences;
	private SubnaviButton 								generalButton;
	private SubnaviButton 								pathsButton;
	/**
	 * Each card field stays null until its button is first clicked, and saveAll skips a null card.
	 */
	private CardFileArchiveGeneral 						generalCard;
	private CardFileArchivePaths 						pathsCard;
	private CardFileArchiveBackup 						backupCard;
	private CardPrivateCloud							privateCloudCard;

	private boolean 									restartPending;
	private SubnaviButton 								privateCloudButton;
	private SubnaviButton 								backupButton;

	public FileArchiveOptions()
	{
		super();
		this.swingFactory = UMSwingFactory_HC.getUMInstance();
		this.preferences = SystemPreferences.getInstance();	}

	@Override
	public boolean applyChanges()
	{
		return saveAll();
	}

	public boolean saveAll()
	{
		// Each check is a separate if, so every opened card is still saved after an earlier one
		// has asked for a restart. For example, if only the paths card was opened and its
		// saveState returns true, the result is true and the other three checks stop at their null
		// tests.
		boolean needsRestart = false;

		if (this.generalCard != null&&this.generalCard.getGeneralController().saveState())
		{
			needsRestart = true;
		}
		if (this.pathsCard != null && this.pathsCard.getPathsController().saveState())
		{
			needsRestart = true;
		}
		if (backupCard != null && backupCard.getBackupController().saveSettings())
		{
			needsRestart = true;
		}
		if (privateCloudCard != null && privateCloudCard.getPrivateCloudController().saveState())
		{
			needsRestart = true;
		}
		return needsRestart;
	}

	@Override
	public void cancelChanges()
	{

	}

	@Override
	protected UMSubNavi createSubnavi()
	{
		// Every listener below first makes sure its card exists and then swaps in that card's
		// panel. A card built once is reused, so it keeps its state when the user switches away
		// and back.
		generalButton = new SubnaviButton(GENERAL_CARD_ID, swingFactory.createMessageNew("setup/filearchive/section[@id='general']/jlabel[@id='headline']/text"));
		generalButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				createGeneralCard();
				setCardPanel(generalCard.getGeneralPanel());
			}
		});
		pathsButton = new SubnaviButton(PATHS_CARD_ID, swingFactory.createMessageNew("setup/filearchive/section[@id='paths']/jlabel[@id='headline']/text"));
		pathsButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				createPathsCard();
				setCardPanel(pathsCard.getPathsPanel());
			}
		});
		backupButton = new SubnaviButton(BACKUP_CARD_ID, swingFactory.createMessageNew("setup/filearchive/section[@id='backup']/jlabel[@id='headline']/text"));
		backupButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				createBackupCard();
				setCardPanel(backupCard.getBackupPanel());
			}
		});

		privateCloudButton = new SubnaviButton(PATHS_CARD_ID, swingFactory.createMessageNew("setup/filearchive/section[@id='private_cloud']/jlabel[@id='headline']/text"));

		// Without either private cloud feature the button stays in the navigation but shows the
		// network headline text instead.
		if (!Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) &&
				!Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
		{
			privateCloudButton.setText(swingFactory.createMessageNew("setup/filearchive/section[@id='private_cloud']/jlabel[@id='network_headline']/text"));
		}

		privateCloudButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				createPrivateCloudCard();
				setCardPanel(privateCloudCard.getPrivateCloudPanel());
			}
		});

		UMSubNavi subnavi = super.createSubnavi();
		subnavi.addButton(generalButton);
		subnavi.addButton(pathsButton);
		// The backup entry is added only when at least one private cloud feature is available.
		if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) ||
				Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
		{
			subnavi.addButton(backupButton);
		}
		subnavi.addButton(privateCloudButton);
		if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
		{

		}
		return subnavi;

	}

	@Override
	public void readState()
	{
	}

	@Override
	protected void setupUI()
	{
		super.setupUI();
		// generalButton is assigned only in createSubnavi, so that method must have run before
		// this line. The click creates the general card and makes it the first panel shown.
		generalButton.doClick();
	}

	@Override
	public void showIt()
	{
	}

	/**
	 * Returns at once when the card already exists, so repeated clicks reuse one instance and
	 * saveAll sees the same card the user edited.
	 */
	private void createGeneralCard()
	{
		if (generalCard != null)
		{
			return;
		}
		generalCard = new CardFileArchiveGeneral();
	}

	private void createPrivateCloudCard()
	{
		if (privateCloudCard != null)
		{
			return;
		}
		privateCloudCard = new CardPrivateCloud();
	}

	private void createPathsCard()
	{
		if (pathsCard != null)
		{
			return;
		}
		pathsCard = new CardFileArchivePaths();
	}

	private void createBackupCard()
	{
		if (backupCard != null)
		{
			return;
		}
		backupCard = new CardFileArchiveBackup();
	}


}
