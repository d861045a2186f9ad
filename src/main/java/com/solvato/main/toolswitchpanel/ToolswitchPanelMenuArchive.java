/*
 * Builds the file archive's tool popup menu and dispatches its import, export, backup, maintenance
 * and analysis commands. The items come from a menu definition loaded in create(), which then
 * hides, disables or relabels some of them by configuration, feature gates and product edition,
 * and appends keyboard shortcut text. Every time the menu is shown, show() sets enabled states
 * again from the current user's rights. A click reaches actionPerformed, which picks the action by
 * the clicked item's component name and calls the FileArchivePanel or starts a dialog or
 * background task. A single shared menu is kept, bound to the panel given on the first getInstance
 * call.
 */
package com.solvato.main.toolswitchpanel;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.FeatureGate;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.monitor.ConfigProperties;
import com.solvato.musiclibraryexchange.SolvaToMusicLibraryExporterDialog;
import com.solvato.musiclibraryexchange.SolvaToMusicLibraryImporterDialog;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_UI;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.common.Task_BPMCalculator;
import com.solvato.widgets.common.Task_ReloadID3Tags;
import com.solvato.widgets.common.Task_ReplayGainCalculator;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.ipodaccess.ShareBoxProgressMonitor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import model.playernative.gotcha.GFeature;

 /**
  * Popup menu that is also the ActionListener for its own items, so a single handler serves every
  * command.
  */
 public class ToolswitchPanelMenuArchive
    extends MyUMJPopupMenu
    implements ActionListener
{
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Runs once when the class is loaded, before any instance exists; the returned message text is
     * not stored.
     */
    static
    {
        UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']"); 
    }
        
    /**
     * Set by the first getInstance call and never reset here.
     */
    public static ToolswitchPanelMenuArchive instance; 
        
    private FileArchivePanel fileArchivePanel;
    private FileArchiveGroupsTree fileArchiveGroupsTree;
    
    /**
     * Field initializers run before the constructor body, so this flag is already set when the
     * constructor calls create(); it is computed once per instance.
     */
    private boolean isHomeVersion=PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();
    
    
    /** Creates a new instance of ToolswitchPanelMenuArchive */
    private ToolswitchPanelMenuArchive(FileArchivePanel fileArchivePanel)
    {
        // The panel must be stored before any command can fire, since every branch of
        // actionPerformed goes through it.
        this.fileArchivePanel=fileArchivePanel;
        this.fileArchiveGroupsTree=fileArchivePanel.getGroupsTree();
        
        create();
        initConfigure();
    }
    
    public static ToolswitchPanelMenuArchive getInstance(FileArchivePanel fileArchivePanel)
    {
        // Not synchronized, and the argument counts only on the first call: getInstance(panelA)
        // then getInstance(panelB) returns the menu bound to panelA.
        if(instance==null) instance = new ToolswitchPanelMenuArchive(fileArchivePanel); 
          
        return instance;
    }
    
    @Override
    public void create()
    {
        // Passes this in both argument positions; actionPerformed relies on each item's component
        // name matching the ids it tests, such as "clear" or "search".
        MenuFactory.getInstance().createJPopupMenuNew("toolswitchpanel/popupmenu", this, this);
        
        // With the config key missing the default false applies, so the index item stays hidden;
        // actionPerformed checks the same key again before reindexing.
        if (!ConfigProperties.getBoolean("test.fa.use_lucene", false))
        {
            JMenuItem menuItem = UMSwingFactory_HC.getUMInstance().getMenuItem( this, "index_fa" );
            if ( menuItem != null )
            {
                menuItem.setVisible(false);    
            }
        }
                  
       // The lambda supplies the native feature id to the gate; when the feature is off the item
       // is disabled and its label gets the edition suffix.
       if (!FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_NORMALIZE_BPM_CALC.swigValue()) )
       { 	   
		   setItemEnabled("normalize_fa", false);            	    	    	    
		   JMenuItem menuItem = UMSwingFactory_HC.getInstance().getMenuItem( this, "normalize_fa" );            	    	
                   // Null check because the definition may not contain this item.
                   if (menuItem != null) menuItem.setText(menuItem.getText() + " (SolvaTo Professional)");
	  }
       // Enabled only when the edition is none of basic, home or their demos; show() sets this
       // item again from the import right.
       setItemEnabled("import_bpm_fa",  !(PlayerFmod4.isUMBasic() || PlayerFmod4.isUMBasicDemo() || PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo()));  
       // show() later sets analyze from the user's edit right, so this state holds only until the
       // menu is first shown.
       if (!FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_BASIC_EDITION.swigValue()) )
       {
            setItemEnabled("analyze", false);
       }

        // Kept so the anonymous listener can reach the menu; inside it, this would refer to the
        // listener.
        final ToolswitchPanelMenuArchive menuArchive=this;
        addPopupMenuListener(new javax.swing.event.PopupMenuListener()
        {
            @Override
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e)
            { 
            }

            @Override
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e)
            {
            	
            }

            @Override
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e)
            {
                // Unchecks a checkbox that opened the menu, so it does not stay selected after the
                // menu closes or is cancelled.
                if(menuArchive.getInvoker() instanceof JCheckBox)
                {
                    ((JCheckBox)menuArchive.getInvoker()).setSelected(false);
                }
            }
        });

                /* Append the keyboard shortcuts to the menu item texts: */
        for(Component comp : getComponents())
        {
            // Only direct children of the popup are visited, so items inside submenus get no
            // shortcut text. Labels that already contain '(' are skipped, which keeps text from
            // being appended twice and leaves "... (SolvaTo Professional)" unchanged; a "Search"
            // item with key text "Ctrl+F" becomes "Search (Ctrl+F)".
            String text;
            if(        (comp instanceof JMenuItem)
                && (((JMenuItem)comp).getText().indexOf('(') < 0)
                && ((text = UMInputMap.getInstance().getKeyTextForAction(((JMenuItem)comp).getName())) != null)    
                && (text.length() > 0)
                )
            {
                ((JMenuItem )comp).setText(
                        ((JMenuItem )comp).getText().concat( " (".concat(text).concat(")")));              
            }

           
        }
        // show() never touches undock, so in the home editions it stays disabled for the menu's
        // lifetime.
        if(isHomeVersion)
        {
            JMenuItem menuItem = UMSwingFactory_HC.getInstance().getMenuItem( this, "undock" );  
            if ( menuItem != null )
            {
                menuItem.setText(menuItem.getText());
            }
            setItemEnabled("undock",false);
        }
    } 
     
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Every item that fires here needs a component name, because name.equals is called on it.
        Component component=(Component)(e.getSource());
        String name=component.getName();
        // The menu is hidden before any dialog opens so it does not stay on screen over modal
        // dialogs.
        setVisible(false);

        if(name.equals("import_um_fa"))
        {
            fileArchivePanel.importBackup();
        }   
        else if(name.equals("import_musiclibrary"))
        {
            // Rights are checked again at click time even though show() disables items; without
            // the right the click does nothing.
            if ( UserManager.getInstance().hasRight( UserRightsEnum.FA_IMPORT_MENU ) )
            {
                SolvaToMusicLibraryImporterDialog dialog = new SolvaToMusicLibraryImporterDialog(Swing_HC.getFrameForComponent(fileArchivePanel));
                dialog.showDialog(true);
            }
        }
        else if(name.equals("import_um_fa_backup"))
        {
            fileArchivePanel.showImportBackupDialog();
        }
        else if(name.equals("import_itunes"))
        {
            fileArchivePanel.importITunesPlaylists(true);
        }
        else if(name.equals("import_from_ipod"))
        {   
            ShareBoxProgressMonitor.getInstance().setVisible(true); 
        }
        else if(name.equals("import_bpm_fa"))
        {
            fileArchivePanel.importFromBpmStudio();
        }
        else if(name.equals("export_um_fa"))
        {
            // export_um_fa and backup_um_fa both call exportFileArchive.
            fileArchivePanel.exportFileArchive();
        }
        else if(name.equals("export_musiclibrary"))
        {
            if ( UserManager.getInstance().hasRight( UserRightsEnum.FA_EXPORT_MENU ) )
            {
                SolvaToMusicLibraryExporterDialog dialog = new SolvaToMusicLibraryExporterDialog(Swing_HC.getFrameForComponent(fileArchivePanel));
                dialog.showDialog(true);
            }
        } 
        else if(name.equals("backup_um_fa"))
        {
            fileArchivePanel.exportFileArchive();
        }
        else if(name.equals("change_filepaths"))
        {
            fileArchivePanel.showChangeFilePathDialog();
        }
        else if(name.equals("export_um_fa_csv"))
        {
            fileArchivePanel.exportCsv();
        }
        else if(name.equals("export_itunes"))
        {
        }  
        else if(name.equals("clear"))
        {
            fileArchivePanel.resetFileArchive();
        }
        else if(name.equals("search"))
        {
            fileArchivePanel.showSearchDialog();
        }
        else if(name.equals("check_consistency"))
        {
             // Created with the panel as its enclosing instance, so the task works on this panel's
             // archive.
             FileArchivePanel.ConsistencyTask task=fileArchivePanel.new ConsistencyTask();
             UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(task, HC_UI.getSolvaToGUIInstance(), "Konsistenzpr\u00fcfung wird durchgef\u00fchrt", "Bitte warten Sie...");
             dialog.runWithPostTasks();
        }
		else if ( "reset_hits".equals( name ) )
		{
			if ( UserManager.getInstance().hasRight( UserRightsEnum.FA_EDIT_MUSIC ) )
			{
				String title = UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='fa_reset_hits_confirmation']/title");
				String msg = UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='fa_reset_hits_confirmation']/message");
				// Only YES continues; NO or closing the dialog leaves the hit counts unchanged.
				int j = MyUMJOptionPane.showConfirmDialog( SolvaTo_GUI.getInstance(), msg, title, JOptionPane.YES_NO_OPTION );
				if ( j == JOptionPane.YES_OPTION )
				{
					// JTree returns null here when nothing is selected; the value is passed on to
					// the task as is.
					TreePath pathes[] = fileArchivePanel.getGroupsTree().getSelectionPaths();

					FileArchivePanel.ResetHitsTask task = fileArchivePanel.new ResetHitsTask( pathes );

					title = UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='fa_reset_hits_progress']/title");
					msg = UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='fa_reset_hits_progress']/message");

					UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog( task, title, msg );
					dialog.startTask();
				}
			}
		}
		else if ( "statistics".equals( name ) )
		{
			fileArchivePanel.showStatistics();
		}
		else if ( "analyze".equals( name ) )
		{
			if ( UserManager.getInstance().hasRight( UserRightsEnum.FA_EDIT_MUSIC ) )
			{
				// The list is null-checked but not checked for being empty, so an empty archive
				// still starts the task, unlike calc_bpm below.
				List files = fileArchivePanel.getFileArchive().getAllFiles(false);
				if ( files != null )
				{
					Task_ReplayGainCalculator task = new com.solvato.widgets.common.Task_ReplayGainCalculator(files);
					task.execute();
				}
			}
		}
		else if ( "calc_bpm".equals( name ) )
		{
			// This branch has no rights check of its own and relies on show() having disabled the
			// item for users without the edit right.
			List files = fileArchivePanel.getFileArchive().getAllFiles(false);
			if ( files != null && files.size() > 0 )
			{
				Task_BPMCalculator task = new com.solvato.widgets.common.Task_BPMCalculator(files);
				task.execute();
			}
		}
		else if ( "read_id3tags".equals( name ) )
		{
			if ( UserManager.getInstance().hasRight( UserRightsEnum.FA_EDIT_MUSIC ) )
			{
				List files = fileArchivePanel.getFileArchive().getAllFiles(false);
				if ( files != null )
				{
					Task_ReloadID3Tags task = new com.solvato.widgets.common.Task_ReloadID3Tags(files);
					// The listener is added before execute() so it is in place when the task
					// starts.
					task.addPropertyChangeListener( fileArchivePanel.new ReadID3TagsPropertyChangeListener() );
					task.execute();
				}
			}
		}
        else if("undock".equals(name))
        {
            SolvaTo_GUI.getInstance().getSolvaToPanel().undockFileArchive(true);
        }
        
        else if("sync_fa".equals(name))
        {              
            // Starts from the root group, so the whole archive is synchronized.
            fileArchivePanel.syncGroupWithDialog(fileArchivePanel.getFileArchive().database.getRootGroup(),true);  
        }
		else if ( "index_fa".equals( name ) )
		{
			// Checked again because the item is only hidden, not removed, when the key is false.
			if ( ConfigProperties.getBoolean( "test.fa.use_lucene", false ) )
			{
				fileArchivePanel.reindexSearch();
			}
		}
	}

   
    /**
     * Looks the item up by its id in this menu and delegates to the factory.
     */
    private void setItemEnabled( String command, boolean enabled )
    {
        UMSwingFactory_HC.getInstance().setMenuItemEnabled( this, command, enabled );
    }
    
    
    @Override
    public void show(Component invoker, int x, int y)
    {
        // The menu is shown first and the states are set afterwards. Items that create() also set,
        // such as normalize_fa, analyze and import_bpm_fa, end up with the state set here after
        // each show.
        super.show(invoker, x, y);        	
        //enables the items according to the user rights
        setItemEnabled("normalize_fa", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
        setItemEnabled("analyze",  UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
        setItemEnabled("read_id3tags", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
        setItemEnabled("sync_fa", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
        setItemEnabled("export_um_fa", UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU));
        setItemEnabled("export_um_fa_csv", UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU));
        setItemEnabled("backup_um_fa", UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU));
        setItemEnabled("export_musiclibrary", UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU));
        setItemEnabled("calc_bpm", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
        setItemEnabled("edit", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
        setItemEnabled("import_bpm_fa", UserManager.getInstance().hasRight(UserRightsEnum.FA_IMPORT_MENU));
        setItemEnabled("import_from_ipod", UserManager.getInstance().hasRight(UserRightsEnum.FA_IMPORT_MENU));
        setItemEnabled("import_itunes", UserManager.getInstance().hasRight(UserRightsEnum.FA_IMPORT_MENU));
        setItemEnabled("import_um_fa", UserManager.getInstance().hasRight(UserRightsEnum.FA_IMPORT_MENU));
        setItemEnabled("import_um_fa_backup", UserManager.getInstance().hasRight(UserRightsEnum.FA_IMPORT_MENU));
        setItemEnabled("import_musiclibrary", UserManager.getInstance().hasRight(UserRightsEnum.FA_IMPORT_MENU));
        setItemEnabled("reset_hits", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
        setItemEnabled("change_filepaths", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
        setItemEnabled("clear", UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC));
        setItemEnabled("check_consistency", UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC));
        
    }    
}
