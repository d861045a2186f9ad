/*
 * Footer strip under the file archive table, holding add, remove and menu buttons, a summary panel
 * and a search field in one MigLayout row. The constructor registers the panel as a selection
 * listener on the table so that the remove button follows the selection. It also wires the search
 * field: Enter runs a quick search in a SwingWorker behind a waiting dialog, text changes in live
 * search mode narrow the table model, and focus changes toggle global key actions and an idle
 * timer. The search-type popup writes the shared searchType field, pushes the same value to the
 * table and stores it in system preferences. applySkin paints the background and runs again from
 * updateUI once the skin is set.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.SearchTextField;
import com.solvato.main.view.swingcomponents.SearchType;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.main.view.swingcomponents.UMJRadioButtonMenuItem;
import com.solvato.monitor.ConfigProperties;
import com.solvato.preferences.SystemPreferences;
import com.solvato.search.LuceneIndex;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.util.HC_OS;
import com.solvato.util.MultiColumnPatternPredicate;
import com.solvato.widgets.WidgetChooserFooterAddButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.WidgetChooserFooterRemoveButton;
import com.solvato.widgets.waitlist.SummaryPanel25;
import com.solvato.widgets.waitlist.TableAddMenu;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.layout.CC;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom2.Element;
import com.solvato.model.pn.PlayerFmod4;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import javax.swing.SwingWorker;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;

/**
 * Implementing ListSelectionListener lets valueChanged enable or disable b_remove whenever the
 * table selection changes.
 */
public class FileArchiveFooterPanel extends JXPanel implements ListSelectionListener {
	/**
	 * Copied from the table panel's field in the constructor, so that panel must already hold its
	 * fileArchivePanel when this footer is built.
	 */
	FileArchivePanel fileArchivePanel;
	
	SwingFactory_HC sf;	
	
	//field for filter mechanism
	private boolean filterOn = false;
	
	/**
	 * Starts as plain search and is changed only by the popup items. The live search listener
	 * reads tf_search.getSearchType() rather than this field.
	 */
	SearchType searchType = SearchType.SEARCH_TYPE_SEARCH;
	public SearchTextField tf_search;
	private MultiColumnPatternPredicate hightlightPredicate;
	/** Timer triggers transfer focus backward action after a specific idle time has been reached. **/
	Timer inactivityTimer;
	/** Skin. */
	private UMSkin umSkin;
	/**
	 * The logger is named after the runtime class; the quick search worker logs through it too.
	 */
	Logger logger = Logger.getLogger(getClass().getName());
	
	
	private MyMigLayout layout_searchpanel;
	private CC cc_previewPlayer;
	private int min_search_component_size;	
	FileArchiveTablePanel fileArchiveTablePanel;
	WidgetChooserFooterAddButton b_add;
	private WidgetChooserFooterRemoveButton b_remove;
	WidgetChooserFooterMenuButton b_menu;
	SummaryPanel25 summaryPanel;
	
	/**
	 * The order matters: the table listener and highlighter are attached first, the components are
	 * created and laid out next, and applySkin runs last. A null fileArchiveTablePanel fails on
	 * the first dereference.
	 */
	public FileArchiveFooterPanel(final FileArchiveTablePanel fileArchiveTablePanel) {
		this.fileArchiveTablePanel = fileArchiveTablePanel;
		this.umSkin = UMSkin.getInstance();
		this.fileArchivePanel = this.fileArchiveTablePanel.fileArchivePanel;
		this.sf = SwingFactory_HC.getInstance();
		
		
		// Only when test.fa.use_lucene is true is the index singleton obtained here; the live
		// search branch and the Live Search menu item check the same property.
		if (ConfigProperties.getBoolean("test.fa.use_lucene", false))
			LuceneIndex.getInstance();
		
		this.fileArchiveTablePanel.fileArchiveTable.getSelectionModel().addListSelectionListener(this);
		
		// Each footer adds its own FADefaultHighlighter to the table.
		this.fileArchiveTablePanel.fileArchiveTable.addHighlighter(new FADefaultHighlighter(this.fileArchiveTablePanel.fileArchiveTable));
		
		setBackground(UMUIManager.toggleBackground);
		setForeground(UMUIManager.toggleForeground);
		setOpaque(true);

	/* begin components of main footer panel **/
		
		/* Add button **/
		b_add = new WidgetChooserFooterAddButton(){

			@Override
			public String getObservableUIComponentType() {
				return null;
			}

			@Override
			public String getObservableUIComponentID() {
				return "button.filearchive.add";
			}
			
		};
				
		// setParentPanel returns the listener itself, so the footer reference is stored before the
		// listener is registered. The panel field stays null only if setParentPanel is never
		// called.
		b_add.addActionListener(new ActionListener(){
			
			private FileArchiveFooterPanel panel;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// A new TableAddMenu is built on each click and shown at the add button.
				TableAddMenu popup = new TableAddMenu(this.panel.fileArchivePanel.fileArchiveTablePanel.fileArchiveTable);		
				popup.showAt(this.panel.b_add);			
			}
			
			ActionListener setParentPanel(FileArchiveFooterPanel footer) {
				this.panel = footer;
				return this;
			}
					
		}.setParentPanel(FileArchiveFooterPanel.this));	
		
		/* Remove button **/
		b_remove = new WidgetChooserFooterRemoveButton(){

			@Override
			public String getObservableUIComponentType() {
				return null;
			}

			@Override
			public String getObservableUIComponentID() {
				return "button.filearchive.remove";
			}
			
		};
		/* Remove button **/
		b_remove.addActionListener(new ActionListener(){
			
			private FileArchiveFooterPanel panel;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				this.panel.fileArchiveTablePanel.fileArchiveTable.removeSelectedFiles(false);
			}
			
			ActionListener setParentPanel(FileArchiveFooterPanel footer) {
				this.panel = footer;
				return this;
			}
					
		}.setParentPanel(FileArchiveFooterPanel.this));	
		// No row is selected yet, so remove starts disabled; valueChanged turns it on later.
		b_remove.setEnabled(false);
		
		/* Menu button **/
		b_menu = new WidgetChooserFooterMenuButton(){

			@Override
			public String getObservableUIComponentType() {
				return null;
			}

			@Override
			public String getObservableUIComponentID() {
				return "button.filearchive.menu";
			}
			
		};
		/* Menu button **/
		b_menu.addActionListener(new ActionListener(){
			
			private FileArchiveFooterPanel panel;
			@Override
			public void actionPerformed(ActionEvent ae) {
				FileArchiveTableMenu mainMenu = FileArchiveTableMenu.getInstance(this.panel.fileArchiveTablePanel.fileArchivePanel);	
				WidgetChooserFooterMenuButton but = this.panel.b_menu;				
				FileArchiveTableMenu fam = mainMenu;
				
				// In waitlist mode the four playlist commands are disabled and the waitlist
				// command is enabled; otherwise it is the reverse. The wishlist command is enabled
				// in both cases.
				if ( SystemPreferences.getInstance().isWaitlistMode() ) {
					fam.setCommandEnabled("add_to_playlist1", false ); 
					fam.setCommandEnabled("add_to_playlist2", false ); 
					fam.setCommandEnabled("add_to_playlist3", false ); 
					fam.setCommandEnabled("add_to_playlist4", false ); 
					fam.setCommandEnabled("add_to_waitlist",  true); 					

				}
				else {
					fam.setCommandEnabled("add_to_playlist1", true ); 
					fam.setCommandEnabled("add_to_playlist2", true); 
					fam.setCommandEnabled("add_to_playlist3", true); 
					fam.setCommandEnabled("add_to_playlist4", true); 
					fam.setCommandEnabled("add_to_waitlist",  false); 
				}	
				fam.setCommandEnabled("add_to_wishlist",  true); 
				
				int x = 0;
				// A negative y places the menu above the button. With a preferred height of 120, y
				// is -120, so the menu's bottom edge meets the button's top edge.
				int y = -mainMenu.getPreferredSize().height;
				mainMenu.show(but, x, y);
				
			}
			
			ActionListener setParentPanel(FileArchiveFooterPanel footer) {
				this.panel = footer;
				return this;
			}
					
		}.setParentPanel(FileArchiveFooterPanel.this));	
		
		/* summaryPanel **/
		summaryPanel = new SummaryPanel25();	
		
		/* Search Text field **/
		tf_search = new SearchTextField();
		tf_search.installOnTable(fileArchiveTablePanel.fileArchiveTable);
		tf_search.setSearchPopup(new SearchTypePopup());
		
		AbstractAction searchAction = new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent ae) {
				// An empty field does nothing; a space-only query still runs, because the text is
				// not trimmed here.
				if ( tf_search.getText().length()>0){							
					
					// The worker does the search off the event thread, and the dialog is given
					// that worker to run while it waits.
					FileArchiveFooterPanel$11 task = new FileArchiveFooterPanel$11(FileArchiveFooterPanel.this);
						
					String title = sf.createMessageNew("general/dialogs/jdialog[@id='quicksearch']/title");		
					// The {items} placeholder in the localized message is replaced by the raw
					// query, so typing abba shows abba in the dialog text.
					String message = sf.createMessageNew("general/dialogs/jdialog[@id='quicksearch']/message").replace("{items}", tf_search.getText()) ;	
					FileArchiveFooterPanel$12 dialog = new FileArchiveFooterPanel$12(FileArchiveFooterPanel.this, task, SolvaTo_GUI.getInstance() , title, message);
					
					dialog.showAndRun();

				}			
			}         
		};
 
		// The action is bound in the field's own input map, so Enter triggers it only while the
		// field has focus.
		tf_search.getActionMap().put("search", searchAction); 
		tf_search.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "search");   
		
		// The timer fires once, 15 seconds after its last restart: setRepeats(false) follows
		// below. Text changes and focus gain restart it, and focus loss stops it, so it fires only
		// after the field has sat focused and idle.
		inactivityTimer = new Timer ( 15000, new ActionListener() {
			
			private FileArchiveFooterPanel panel;
			
			@Override
			public void actionPerformed ( ActionEvent e ) {
				
				//only move the focus away when some component owns it
				if ( SolvaTo_GUI.getInstance().getFocusOwner() != null ) {

					// Focus moves backward from the footer panel itself, not from the search
					// field.
					panel.transferFocusBackward();
					
				}			
			
			}// end of actionPerformed 

			ActionListener setParentPanel  ( FileArchiveFooterPanel panel ) {
				this.panel = panel;
				
				return this;

			}// setParentPanel

		}.setParentPanel( this ) ); // end of ActionListener
			
		inactivityTimer.setInitialDelay ( 15000 );
		inactivityTimer.setRepeats ( false );
		
		tf_search.addTextFieldChangeListener(new TextFieldChangeListener() {

			private FileArchiveFooterPanel panel;
			@Override
			public void textChanged() {
				
				//this will restart the inactivity timer...
				panel.inactivityTimer.restart();
				
				// Only live search reacts to each keystroke; the other modes wait for Enter or a
				// popup choice.
				if ( panel.tf_search.getSearchType().equals(SearchType.SEARCH_TYPE_LIVE_SEARCH) ) {
					

					String query = panel.tf_search.getText().trim();
					// An empty query skips searching and passes the table's currently selected
					// files to removeInvalidRows.
					if (query.isEmpty()) {
						FileArchiveTable_TM model = (FileArchiveTable_TM) panel.fileArchiveTablePanel.fileArchiveTable.getModel();
						model.removeInvalidRows(panel.fileArchivePanel.fileArchiveTablePanel.fileArchiveTable.getSelectedFileList());
						return;
					}
					
					// Without the Lucene property, live search changes nothing beyond restarting
					// the timer.
					if (ConfigProperties.getBoolean("test.fa.use_lucene", false)) {
						// Lucene results for the trimmed query become the list passed to
						// removeInvalidRows.
						ArrayList<UMFileArchiveFile> search = LuceneIndex.getInstance().search(query);
						
						((FileArchiveTable_TM) panel.fileArchiveTablePanel.fileArchiveTable.getModel()).removeInvalidRows(search);

					}

					
				}
			}
			
			TextFieldChangeListener setParentPanel(FileArchiveFooterPanel panel) {
				this.panel = panel;
				return this;
			}
		}.setParentPanel(this));
		
		tf_search.addFocusListener( 
				new FocusListener () {
					
					private FileArchiveFooterPanel panel;
					
					@Override
					public void focusGained( FocusEvent event ) {

			    		// Global key actions are disabled while the field has focus, so typed keys
			    		// reach the text. focusLost turns them back on, which makes the two calls
			    		// a strict pair.
			    		UMInputMap.getInstance().disableActions();  
			    		
			    		panel.inactivityTimer.restart();
						
					}

					@Override
					public void focusLost ( FocusEvent event ) {

						panel.inactivityTimer.stop();

						UMInputMap.getInstance().enableActions(); 
									
					}

					FocusListener setParentPanel(FileArchiveFooterPanel panel) {
						this.panel = panel;
						return this;
					}

				}.setParentPanel(this)
		
		); // end of FocusListener
		
		
		/* begin set to layout manager panel ***/	
		
		
		if ( HC_OS.isWindows() ) {
			// There are five column constraints, one for each of the five components added below,
			// in the same order. The gaps of -1 pull the three buttons together. The push gaps
			// split spare width before and after the summary panel, and the last column is at
			// least 50 wide. hidemode 2 gives hidden components zero size and zero gaps.
			layout_searchpanel = new MyMigLayout(
					"insets 0 0 0 0," +
					 "hidemode 2  "					
					,"[]"+(-1)+"!"+ 
					"[]"+(-1)+"!"+
					"[]5:push" +					
					"[]push" +					
					"[50::]5!"
					,"[fill,grow]1::"); 	

		
		}else if ( HC_OS.isMacOSX() ) {
			layout_searchpanel = new MyMigLayout(
					"insets 0 0 0 0," +
					"hidemode 2"					
					,"[]"+(-1)+"!"+ 
					"[]"+(-1)+"!"+
					"[]5:push" +					
					"[]push" +					
					"[50::]5!"
					,"[fill,grow]1::"); 

		}else{ //Linux
			// Linux differs from the other two platforms only in its row constraint, which puts a
			// 1 to 3 pixel gap above and below a filling row.
			layout_searchpanel = new MyMigLayout(
					"insets 0 0 0 0," +
					"hidemode 2"					
					,"[]"+(-1)+"!"+ 
					"[]"+(-1)+"!"+
					"[]5:push" +					
					"[]push" +					
					"[50::]5!"
					,"1:3: [fill]1:3:"); 		
			
		}
	
		
		setLayout ( layout_searchpanel ); 
		
		/* set to main panel begin **/			
		if ( HC_OS.isWindows() ) {

			add ( b_add 		, ""); 
			add ( b_remove 		, "" );			
			add ( b_menu 		, "" );
			// The summary panel has a fixed preferred height and may shrink to width 0. The search
			// field has a minimum of 30, prefers half the container and stops at 300. On Linux the
			// field has no fixed height.
			add ( summaryPanel 	, "h pref! , w 0:pref:pref");
			add ( tf_search		, "growx, w 30:50%:300, h pref!");
			
		}else if ( HC_OS.isMacOSX() ) {
			
			add ( b_add 		, ""); 
			add ( b_remove 		, "" );			
			add ( b_menu 		, "" );
			add ( summaryPanel 	, "h pref!, w 0:pref:pref");
			add ( tf_search		, "growx, w 30:50%:300, h pref!");
			
		}else{ //Linux
			
			add ( b_add 		, ""); 
			add ( b_remove 		, "" );			
			add ( b_menu 		, "" );
			add ( summaryPanel 	, "h pref! , w 0:pref:pref");
			add ( tf_search		, "growx, w 30:50%:300");
			
		}				
		
		/* set to main panel end **/ 
			
		applySkin ();				
				
	}
	
	/**
	 * Returns the text following a "youtube:" or "yt:" prefix of the given String.
	 * @param searchQuery The String to parse.
	 * @return The text after the prefix or null.
	 */
	static final String stripYoutubePrefix(final String searchQuery) {
		// The prefix test is case-insensitive, but the substring is cut from the string as passed
		// in. For example, yt:Abba returns Abba. Null input, or text without either prefix,
		// returns null.
		if (null!=searchQuery) {
			// check for common youtube flags
			final String searchQueryNormalized = searchQuery.toLowerCase(); 
			if (searchQueryNormalized.startsWith("youtube:")) {
				return searchQuery.substring(9);
			}
			if (searchQueryNormalized.startsWith("yt:")) {
				return searchQuery.substring(3);
			}
		}
		return null;
	}
	
	private void applySkin () {
			
		// Without a skin the background image and highlight colour are left unset.
		if ( umSkin==null ) {

			logger.warning( "No skin loaded!" );

			return;

		}	
		
		Element elImages = umSkin.getElementNew("general/widgetchooser/footer/images");
		
		if ( elImages != null ) {
			
			// The background attribute names a skin resource. The image is tiled horizontally and
			// stretched to fill the height.
			String bgImageStr = elImages.getAttributeValue("background");		

			if ( elImages != null ) {
				
				ImagePainter imagepainter = new ImagePainter(SkinningCacheManager.loadBufferedImage(this.umSkin.getResource(bgImageStr)));		
				imagepainter.setHorizontalRepeat(true);
				imagepainter.setFillVertical(true);
				
	            setBackgroundPainter(imagepainter);	            
	            
			}
			
		}	
		
		// The dark grid colour is set whether or not an image painter was installed.
		setBackground(UMUIManager.darkGrid);		
		fileArchiveTablePanel.fileArchiveTable.setHighlightForeground( new Color(0x3F6E9E) );		
		
	}		
	
	void applyFilter(){
		String search = "";
		String query = tf_search.getText();
		/*
		 * everything in the field which might be interpreted as a RegExp markup gets escaped
		 */
		search = query.replaceAll("\\+", "\\\\+");
		search = search.replaceAll("\\?", "\\\\?");
		search = search.replaceAll("\\*", "\\\\*");

		// a quoted query is used without its quotes
		if ( search.length() > 1 && search.startsWith("\"") && search.endsWith("\"")){
			search = search.substring(1);
			search = search.substring(0, search.length()-1);
			String groupedSearch = "(" + search + ")";
		}
		else{
			String wordStartSearch = "((^)|(.*\\s))(" + search + ")(.*)";
		}
		
		/*
		 * get the targettable and apply the filter to it
		 */		
		fileArchiveTablePanel.fileArchiveTable.filterTable(search);

	}
	
	/**
	 * Sets the keyboard focus to the search text field and selects all text.
	 */
	public final void focusSearch() {
		
		// Selecting all after requesting focus makes the next keystroke replace the previous
		// query.
		tf_search.requestFocus();
		
		tf_search.selectAll();
		
	}	
	
	@Override
	public void valueChanged(ListSelectionEvent arg0) {

		
		// getSelectedRow returns -1 when nothing is selected, which covers an empty table and a
		// cleared selection.
		if ( fileArchivePanel.fileArchiveTablePanel.fileArchiveTable.getSelectedRow() == -1 ) {
			b_remove.setEnabled(false);
		}else{
			b_remove.setEnabled(true);
		}		
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		
		// The JPanel constructor calls updateUI before umSkin is assigned, so this guard skips
		// skinning during construction.
		if ( umSkin == null )
			return;
		
		applySkin();
			
	}	
	

	/**
	 * 
	 * 
	 * Search Type Menu
	 * 
	 *
	 */
	public class SearchTypePopup extends MyUMJPopupMenu {

		/**
		 * Each item sets the outer searchType, tells the table, and saves the choice to
		 * preferences.
		 */
		public UMJRadioButtonMenuItem m1;
		public UMJRadioButtonMenuItem m1b;
		public UMJRadioButtonMenuItem m2;
		public UMJRadioButtonMenuItem m3;
		
		
		SearchTypePopup () {
			create( );
			initConfigure();
		}
		
		@Override
		public void create() {
			
			// The group makes the four items mutually exclusive. m1b joins the group even when the
			// Lucene property keeps it out of the menu.
			ButtonGroup buttonGroup = new ButtonGroup();

			m1 = new UMJRadioButtonMenuItem(sf.createMessageNew("filearchive/search/jlabel[@id='search']/label").trim());
			m1.addActionListener(
					new ActionListener() {
						private SearchTypePopup popup;
						@Override
						public void actionPerformed(ActionEvent e) {
							
							//set the searchtype to search
							searchType = SearchType.SEARCH_TYPE_SEARCH;
							
							//set it on the table
							fileArchiveTablePanel.fileArchiveTable.setSearchType(SearchType.SEARCH_TYPE_SEARCH);
							
							//store the new search type to properties
							SystemPreferences.getInstance().setFileArchiveSearchType( searchType );
							
						}
						
						ActionListener setParent(SearchTypePopup popup) {
							this.popup = popup;
							return this;
						}
					}.setParent(this)
			);
			// The action command is the enum's string form. m1b instead uses the literal
			// LIVE_SEARCH.
			m1.setActionCommand(""+SearchType.SEARCH_TYPE_SEARCH);
			
			m2 = new UMJRadioButtonMenuItem(sf.createMessageNew("filearchive/search/jlabel[@id='filter']/label").trim());
			m2.setActionCommand(""+SearchType.SEARCH_TYPE_FILTER);
			m2.addActionListener(
					new ActionListener() {
						private SearchTypePopup popup;
						@Override
						public void actionPerformed(ActionEvent e) {
							
							//set the searchtype to filter
							searchType = SearchType.SEARCH_TYPE_FILTER;
							
							//set it on the table
							fileArchiveTablePanel.fileArchiveTable.setSearchType(SearchType.SEARCH_TYPE_FILTER);
							
							// Switching to filter mode applies the current text at once. Switching
							// to search or live search does not rerun anything.
							applyFilter();
							
							//store the new search type to properties
							SystemPreferences.getInstance().setFileArchiveSearchType( searchType );
							
						}
						
						ActionListener setParent(SearchTypePopup popup) {
							this.popup = popup;
							return this;
						}
					}.setParent(this)
			);										
			
			m3 = new UMJRadioButtonMenuItem(sf.createMessageNew("filearchive/search/jlabel[@id='highlighter']/label").trim());
			m3.setActionCommand(""+SearchType.SEARCH_TYPE_HIGHLIGHTER);
			m3.addActionListener(
					new ActionListener() {
						private SearchTypePopup popup;
						@Override
						public void actionPerformed(ActionEvent e) {
							
							//set the searchtype to highlighter
							searchType = SearchType.SEARCH_TYPE_HIGHLIGHTER;
							
							//set it on the table
							fileArchiveTablePanel.fileArchiveTable.setSearchType(SearchType.SEARCH_TYPE_HIGHLIGHTER);
							
							String searchKeyword = tf_search.getText();
							
							// Highlighter mode highlights the current text at once, without
							// escaping it.
							fileArchiveTablePanel.fileArchiveTable.highlightTable(searchKeyword);
							
							//store the new search type to properties
							SystemPreferences.getInstance().setFileArchiveSearchType( searchType );
							
						}
						
						ActionListener setParent(SearchTypePopup popup) {
							this.popup = popup;
							return this;
						}
					}.setParent(this)
			);
			
			m1b = new UMJRadioButtonMenuItem("Live Search (Beta)");
			m1b.setActionCommand("LIVE_SEARCH");
			m1b.addActionListener(
					new ActionListener() {
						private SearchTypePopup popup;
						@Override
						public void actionPerformed(ActionEvent e) {
							//set the searchtype to live search
							searchType = SearchType.SEARCH_TYPE_LIVE_SEARCH;
							
							//set it on the table
							fileArchiveTablePanel.fileArchiveTable.setSearchType(SearchType.SEARCH_TYPE_LIVE_SEARCH);
							
							//store the new search type to properties
							SystemPreferences.getInstance().setFileArchiveSearchType( searchType );
							
						}
						
						ActionListener setParent(SearchTypePopup popup) {
							this.popup = popup;
							return this;
						}						
					}.setParent(this)
			);

			

			
			buttonGroup.add(m1);
			buttonGroup.add(m1b);
			buttonGroup.add(m2);
			buttonGroup.add(m3);
			
			add(m1);
			
			// The Live Search item is shown only when the same test property used by the
			// constructor is true.
			if (ConfigProperties.getBoolean("test.fa.use_lucene", false))
				add(m1b);
			
			add(m2);
			
			add(m3);
			
		}

	}

	/**
	 * The result type is unparameterized. doInBackground yields a boolean, and done clears the
	 * field when it is true.
	 */
	static class FileArchiveFooterPanel$11 extends SwingWorker {
		private FileArchiveFooterPanel panel;
	
		FileArchiveFooterPanel$11 (FileArchiveFooterPanel panel) {
			super();
		
			Objects.requireNonNull(panel);
		
			this.panel = panel;		
		}
	
		@Override
		protected Object doInBackground () throws Exception {
			try {
				// The query is lowercased before prefix checks and parsing, so the archive search
				// never sees the user's capitals.
				final String searchQuery = this.panel.tf_search.getText().toLowerCase();
			
				// YouTube queries are not searched in the archive
				if ( ( null != FileArchiveFooterPanel.stripYoutubePrefix(searchQuery) && !PlayerFmod4.isUMFree() && !PlayerFmod4.isUMHome() && !PlayerFmod4.isUMHomeDemo())) {
				
					// Returning true skips the archive search but still clears the field in done.
					// This happens only when a YouTube prefix is present and the edition is none
					// of the three checked by PlayerFmod4.
					return true;
				
				}
			
				// A parsed query without a searchField makes the third quickSearch argument true.
				final UMSearchSoundFile searchFile = FilearchiveSearchQueryEnum.parseSearchQuery( searchQuery );
				return this.panel.fileArchivePanel.quickSearch(searchFile, false, null==searchFile.searchField);
			} catch ( Throwable t ) {
				// Any failure, including errors, is logged and yields false, so the typed text
				// stays in the field.
				this.panel.logger.log( Level.WARNING, "", t );
				return false;
			}
		}
	
		@Override
		protected void done () {
			try {
				// done runs on the event thread after doInBackground has finished, so get()
				// returns the stored result without waiting.
				if ( ((Boolean)get()).booleanValue() ) {
					this.panel.tf_search.setText( "" ); 
				}
			} catch ( InterruptedException ex ) {		
				// If get() throws, the failure is logged and the field keeps its text.
				this.panel.logger.log(Level.WARNING, "", ex);
			} catch ( ExecutionException ex ) { 	
				this.panel.logger.log(Level.WARNING, "", ex);
			}
	
		}
	
	}

	/**
	 * The subclass only adds a step once the base dialog reports the task finished.
	 */
	static class FileArchiveFooterPanel$12 extends UMGeneralWaitingForTaskDialog {
		final FileArchiveFooterPanel panel;
	
		FileArchiveFooterPanel$12 (FileArchiveFooterPanel paramContainer, FileArchiveFooterPanel$11 paramSwingWorker, SolvaTo_GUI solvaTo_GUI ,String title, String text){
			super (paramSwingWorker, solvaTo_GUI , title, text);
			Objects.requireNonNull( paramContainer );
			this.panel = paramContainer;
		}
	
		@Override
		public final void onTaskFinished () {
			super.onTaskFinished();
			// The flag is set after the base class handling, whatever the search returned.
			FileArchiveDBHSQL.enabled = true;
		}

	}
}
