/*
 * Hosts the wish list: it owns a PlayList_new and a WishListTable built on it, so the table,
 * shuffle and save all work on the same file list. A header panel painted from image resources
 * sits above it. Adding directories runs the disk scan and then an add task off the event thread,
 * and adding CD tracks is delegated to the table. Saving to csv or m3u also runs on its own
 * thread. loadSkin positions and sizes the panel and table from the skin XML.
 */
package com.solvato.widgets.filearchive.wishlist;

import app.layout.TableLayout;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.DirChooserLoad;
import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.common.Task_HarddiskScanning;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.Task_AddFilesToPlaylist;
import com.solvato.widgets.filearchive.Dialog_AddFiles;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Element;

public class WishListPanel extends JPanel implements ActionListener
{
    /**
     * Compact button style: narrow margins, skin font and colours, and no focus ring.
     */
    class MyUMJButton2 extends MyUMJButton {


        // =====================================================================
        // Constructor
        // =====================================================================
       

        public MyUMJButton2(String i18nID, String actionName)
        {
            super(i18nID, actionName);   
            setMargin(new Insets(1, 2, 1, 2));
            setFont(UMUIManager.getInstance().buttonFont);
            setBackground(UMUIManager.buttonBackground);
            setForeground(UMUIManager.buttonForeground);
            setFocusPainted(false);
        }

    }
	
	
    protected Dimension defaultSize = new Dimension(355, 160);

	protected WishListTable table;
	
	protected Logger logger = Logger.getLogger(this.getClass().getName());
	
	protected UMSkin skin = UMSkin.getInstance();
	
	/**
	 * Suffix for the skin's x and y attribute names in loadSkin; it stays 0 unless set, which
	 * selects x0 and y0.
	 */
	protected int playlistNumber;
	protected UMJScrollPane scrollPane;
	protected DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();
	protected PlayList_new playList;
	protected JXPanel headerPanel;
    public JXLabel headerLabel;
	
	/**
	 * Constructor
	 */
	public WishListPanel()
	{
		super();
		
		setLayout(new MyMigLayout("", "[fill]","[fill]"));
		
		// The same playList instance goes to the table, so shuffle and save act on the rows the
		// table shows. The table is created before initHeader and the scroll pane, and receives
		// this panel as its owner.
		playList = new PlayList_new(4);
		table = new WishListTable(this, dualSoundPlayer, playList);
		
		initHeader();
		
		// Scroll pane
		scrollPane = new UMJScrollPane(table);
		
		
	}
	
	public UMJScrollPane getScrollPane()
	{
		return scrollPane;
	}
	
	
	public PlayList_new getPlayList()
	{
		return playList;
	}
	
	
	/**
	 * Both button getters return null, so callers must handle a missing button.
	 */
	public MyUMJButton getFirstButton() {
		return null;
	}
	
	public MyUMJButton getSecondButton() {
		return null;
	}

	
	
	public WishListTable getTable()
	{
		return table;
	}
	

	
	
	// =====================================================================
	// init header
	// =====================================================================

	protected void initHeader()	{

        headerPanel = new JXPanel();

        headerPanel.setOpaque(true);
        headerPanel.setVisible(true);

        // TableLayout sizes: columns of 10 and 57 pixels followed by one filling the remaining
        // width (-1.0 is TableLayout's FILL), and a single 21-pixel row. The label goes into
        // column 1, row 0.
        double[][] layoutSize =
        {
            {10                , 57 ,-1.0},
            {21}
        };

        TableLayout layout = new TableLayout(layoutSize);
        headerPanel.setLayout(layout);


        ImagePainter ip2 = new ImagePainter();
        try
        {
            // A failed read is only logged, leaving the painter without an image. A missing
            // resource makes getResource return null, and ImageIO.read then throws
            // IllegalArgumentException, which this catch does not handle.
            ip2.setImage(ImageIO.read(getClass().getResource("/res/pics/widgets/sidelist/sidelist_header.png")));
        }
        catch (IOException ex)
        {
            logger.log(Level.WARNING, "", ex);
        }

        // The header strip repeats across the panel width, while the label image below is drawn
        // once.
        ip2.setHorizontalRepeat(true);                
        headerPanel.setBackgroundPainter(ip2);

        
        // This later call wins, so the panel ends up non-opaque even though it was set opaque
        // above.
        headerPanel.setOpaque(false);
        
        ImagePainter ip = new ImagePainter();
        try
        {
            ip.setImage(ImageIO.read(getClass().getResource("/res/pics/widgets/sidelist/b_wishlist_off.png")));
        }
        catch (IOException ex)
        {
            logger.log(Level.WARNING, "", ex);
        }
        ip.setHorizontalRepeat(false);
        ip.setVerticalRepeat(false);

        headerLabel = new JXLabel();
        
        headerLabel.setBackgroundPainter(ip);
        headerLabel.setVisible(true);
        headerPanel.add(headerLabel, "1,0");           
    }	
	

	
	// =====================================================================
	// Other methods
	// =====================================================================


	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Routes buttons by action command; only the directory and CD commands have an effect, and
		// any other command is ignored.
		String id = e.getActionCommand();
		if (id.equals("soundplayer,playlist,b_add_file"))
		{
			
		} else if (id.equals("soundplayer,playlist,b_add_dir"))
		{
			addDirectory();
		} else if (id.equals("soundplayer,playlist,b_add_cd"))
		{
			addCdTracks();
		} else if (id.equals("soundplayer,playlist,b_save"))
		{
			
		}
	}
	


	
	/**
	 * Adds CD tracks via the table.
	 */
	public void addCdTracks()
	{
		table.addCdTracks();
	}
	
	
	
	/**
	 * Shows the context menu.
	 */
	void showPopupMenu()
	{
		// getLocation is the table's position inside this panel, so the menu opens at the table's
		// top-left corner rather than at a mouse position.
		WishListMenu.getInstance(getTable()).showAt(this,
						getTable().getLocation());
	
	}
	
	
	/**
	 * Shuffle playlist
	 */
	public void shuffle()
	{
		// Shuffles the list from getFiles in place and then refreshes the table so the new order
		// is shown.
		Collections.shuffle(getPlayList().getFiles());			
		getTable().refresh();		
	}
	
	/**
	 * Adds a directory to the playlist and inserts all files. The user can
	 * select the directory and choose if sub directories should also be
	 * scanned.
	 */
	public void addDirectory()
	{
		// Retrieve all files
		DirChooserLoad dc = DirChooserLoad.getInstance();
		// A null result from the dialog ends the method without scanning; otherwise each chosen
		// directory gets its own scan thread, using the subdirectory choice made in the dialog.
		File[] dirs = dc.start(SolvaTo_GUI.getInstance());
		
		if (dirs == null)
		{
			return;
		}
		
		for (File dir : dirs)
		{
			scanDirectory(dir, dc.isIncludeSubDirs());
		}
	}

	/**
	 * Scans the directory in an own thread while showing a progress bar.
	 * 
	 * @param dir
	 *            The directory to scan
	 */
	protected void scanDirectory(final File dir, final boolean recursive)
	{
		// The scan runs on a new thread because task.get blocks until the scan finishes, which
		// would freeze the event thread.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ArrayList<File> filesList = null;

				Task_HarddiskScanning task = new Task_HarddiskScanning(
						SolvaTo_GUI.getInstance(), dir, recursive, true);

				try
				{
					task.execute();
					task.get();
					filesList = task.getFoundFiles();
				} catch (InterruptedException ex)
				{
					// After an interruption or a failed scan, filesList stays null and nothing is
					// added.
					logger.log(Level.WARNING, "", ex);
				} catch (ExecutionException ex)
				{
					logger.log(Level.WARNING, "", ex);
				}

				// insert files
				if ((filesList != null) && (filesList.size() > 0))
				{
					// insert after last row
					int insertPosition = getPlayList().getFiles().size();
					// The insert position is the current list size, so found files are appended;
					// for example, with 12 entries they start at index 12.
					Task_AddFilesToPlaylist task2 = new Task_AddFilesToPlaylist(
							getTable(), filesList, insertPosition, false);
					task2.addPropertyChangeListener(new PropertyChangeListener() { 
						@Override
						public void propertyChange(PropertyChangeEvent evt)
						{
							// When the add task reports done, both the wish list table and the
							// file archive view are refreshed.
							if (Swing_HC.isTaskDone(evt))
							{
								getTable().refresh();
							    SolvaTo_GUI.getInstance().getSolvaToPanel().getFileArchivePanel().refresh();
							}
					
						}
					});
					// The progress dialog is created with the task before execute is called.
					new Dialog_AddFiles(task2);
					task2.execute();
				}
			}
		});
		thread.start();
	}

	/**
	 * Loads the selected row of the table.
	 */
	public SwingWorker addSelectedRow()
	{
		// With no selection, getSelectedRow gives -1 and that value is passed unchanged to
		// loadRow.
		SwingWorker sw = loadRow(getTable().getSelectedRow());
		return sw;
	}

	/**
	 * Loads the specified row of the table. Always returns null.
	 */
	public SwingWorker loadRow(int row)
	{
		// Loading is done by the table, and this method always returns null.
		getTable().loadRow(row);		
		return null;
	}

	/**
	 * Shows the file save dialog and saves the playlist in csv or m3u file
	 * format.
	 */
	public void savePlaylist()
	{	
		// The dialog and export run on a separate thread. When no file is chosen, nothing is
		// saved.
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				JNativeFileChooser fc = FileChooserManager.getInstance()
						.getSavePlaylistFileChooser();
				fc.showSaveDialog();
				File file = fc.getSelectedFileWithExtension();
				if (file != null)
				{
					String ext = fc.getSelectedFileType();

					try
					{
						// The directory is recorded before exporting, so it is kept even when the
						// export fails. A file type other than csv or m3u records the directory
						// but writes nothing.
						SystemPreferences.getInstance().setLastSaveDirectory(file);
						if (ext.equals("csv"))
							getPlayList().exportCsv(file);
						else if (ext.equals("m3u"))
							getPlayList().exportM3u(file);
					} catch (IOException ex)
					{
						logger.log(Level.WARNING,"Error while saving wishlist as m3u/csv",ex);
					}
	
				}
			}
		};		
		t.start();		
	}

	
	/**
	 * Sets the size of this panel
	 * 
	 * @param width
	 * @param height
	 */
	protected void setPanelSize(int width, int height)
	{
		// Setting size, minimum, maximum and preferred size to the same value stops layout
		// managers from stretching or shrinking the panel.
		Dimension d = new Dimension(width, height);
		setSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		setPreferredSize(d);
	}

	/**
	 * Sets the size of the table
	 * 
	 * @param width
	 * @param height
	 */
	protected void setTableSize(int width, int height)
	{
		// The table and its scroll pane get identical sizes.
		Dimension d = new Dimension(width, height);
		table.setSize(d);
		scrollPane.setSize(d);
	}

	
	/**
	 * Skins the panel
	 */
	protected void loadSkin()
	{
		// With no skin, only a warning is logged and the layout is left as is.
		if (skin == null)
		{
			logger.warning("No skin loaded!");
			return;
		}

		logger.info("Skin "
				+ "Playlists"
				+ "...");

		try
		{
			Element elemPlaylist = skin
					.getElement("dualsoundplayer,soundplayer,playlist");
			Element elemSettings = elemPlaylist.getChild("settings");

			// set playlist location
			setLocation(
					elemSettings.getAttribute("x" + playlistNumber)
							.getIntValue(),
					elemSettings.getAttribute("y" + playlistNumber)
							.getIntValue());
			
			// set playlist size
			setPanelSize(
					elemSettings.getAttribute("width").getIntValue(),
					elemSettings.getAttribute("height").getIntValue());

			Element elemTable = elemPlaylist.getChild("table");
			Element elemTableSettings = elemTable.getChild("settings");
			
			// set table size
			setTableSize(elemTableSettings.getAttribute("width")
					.getIntValue(),
					elemTableSettings.getAttribute("height")
							.getIntValue());
			
			// set table location
			table.setLocation(elemTableSettings.getAttribute(
					"x" + playlistNumber).getIntValue(), elemTableSettings
					.getAttribute("y" + playlistNumber).getIntValue());

		} catch (Exception ex)
		{
			// Any missing element or attribute throws and lands here, so steps already applied,
			// such as the panel location, stay in effect while later ones are skipped.
			logger.log(Level.WARNING,
					"Skin is corrupt! Couldn't skin playlist. ->", ex);
		}

		

	}
	

	
	public void clearList() {
       // Clearing is done by the table.
       table.clearAll();				
	}
	

}
