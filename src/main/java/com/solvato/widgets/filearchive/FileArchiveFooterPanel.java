/*
 * Builds the footer strip under the file archive table: add, remove and menu buttons, a summary
 * panel and a search field. The constructor makes this panel the table's selection listener, which
 * enables the remove button only while a row is selected. It also installs the row highlighter on
 * the table, builds and lays out the components, and applies the skin background. ENTER in the
 * search field runs a background search behind a waiting dialog. A popup on the field picks the
 * search mode, which is pushed to the table and saved in SystemPreferences. When the search-index
 * feature flag is on, every text change in live mode updates the model rows. A one-shot timer
 * moves focus away from the panel 15 seconds after the last input.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.settings.FeatureFlags;
import com.solvato.search.SearchIndex;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.SearchTextField;
import com.solvato.main.view.swingcomponents.SearchType;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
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
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.layout.CC;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom2.Element;

/**
 * The Filearchive Footer Panel is the footer section of the {@link FileArchivePanel}.
 */
public class FileArchiveFooterPanel extends JXPanel implements ListSelectionListener  {

	/**
	 * Action command of the live search item, set directly instead of from a SearchType value like
	 * the other items.
	 */
	private static final String liveSearchCommand = "LIVE_SEARCH";
	
	/**
	 * The main {@link FileArchivePanel} this panel will belong to.
	 */
	private FileArchivePanel archivePanel;
	
	/**
	 * The {@link SwingFactory_HC} from which we take our Language descriptions.
	 */
	private SwingFactory_HC swingFactory;

	private boolean searchRunning = false;

	/**
	 * Defines the current search type this panel will be operating in, e.g. Search, Filter or Highlighting.
	 */
	private SearchType searchType = SearchType.SEARCH_TYPE_SEARCH;
	
	private SearchTextField searchField;

	/**
	 * Replaced as a whole by setPatternPredicate; the -2 passed there is used as given.
	 */
	private MultiColumnPatternPredicate patternPredicate;

	/**
	 * Restarted by typing and by focus gain, stopped on focus loss; see initComponents.
	 */
	private Timer focusTimer;

	private UMSkin skin;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	private MyMigLayout layout;

	private CC cellConstraints;

	@SuppressWarnings("unused")
	private int lastSelectedRow;

	/**
	 * The given {@link FileArchiveTablePanel}.
	 */
	private FileArchiveTablePanel tablePanel;

    private WidgetChooserFooterAddButton addButton;

	private WidgetChooserFooterRemoveButton removeButton;

	private WidgetChooserFooterMenuButton menuButton;

	private SummaryPanel25 summaryPanel;
	
	private static String storageKey = "e39cdk3i30dfdfv";

	/**
	 * Creates a new Instance.
	 * @param tablePanel the {@link FileArchiveTablePanel} this panel is belonging to.
	 */
	public FileArchiveFooterPanel(FileArchiveTablePanel tablePanel) {
		this.tablePanel = tablePanel;
		skin = UMSkin.getInstance();
		this.archivePanel = tablePanel.getArchivePanel();
		this.swingFactory = SwingFactory_HC.getInstance();

		// initialise the search index
		if (FeatureFlags.getBooleanProperty("test.fa.use_lucene", false)) {
			// getInstance is called only to create the search index now, before a live search or
			// the text listener needs it.
			SearchIndex.getInstance(); 
		}

		tablePanel.getTable().getSelectionModel().addListSelectionListener(this);
		// Each footer installs its own highlighter, which registers itself for player and group
		// selection events.
		tablePanel.getTable().addHighlighter(new FADefaultHighlighter(tablePanel.getTable()));
		initComponents();

		// Runs after initComponents so the background painter and color are set on a fully built
		// panel.
		applySkinBackground();
	}

	// selects the menu item of the stored search type
	public void syncSearchTypeMenu() {
		// Delegates to the popup, whose item clicks also run the mode listeners. Restoring the
		// stored type therefore reapplies filtering or highlighting.
		JPopupMenu pm = this.searchField.getSearchPopup();
		if (pm instanceof SearchTypePopup) {
			((SearchTypePopup)pm).selectCurrentSearchType();
		}
	}
	
	
	/**
	 * Init all contained components.
	 */
	private void initComponents() {

		setBackground(UMUIManager.toggleBackground);
		setForeground(UMUIManager.toggleForeground);
		setOpaque(true);

		// The anonymous button subclasses only supply an ID for the observable UI component; the
		// type is left null.
		addButton = new WidgetChooserFooterAddButton() {

			@Override
			public String getObservableUIComponentType() {
				// not needed here
				return null;
			}

			@Override
			public String getObservableUIComponentID() {
				return "button.filearchive.add";
			}
		};

		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new add menu is built on each click and shown at the add button.
				TableAddMenu m = new TableAddMenu(archivePanel.getFileArchiveTable());
				m.showAt(addButton);
			}
		});

		removeButton = new WidgetChooserFooterRemoveButton() {

			@Override
			public String getObservableUIComponentType() {
				// not needed here
				return null;
			}

			@Override
			public String getObservableUIComponentID() {
				return "button.filearchive.remove";
			}

		};
		removeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tablePanel.getTable().removeSelectedFiles(false);
			}
		});
		// Starts disabled because no row is selected yet; valueChanged toggles it afterwards.
		removeButton.setEnabled(false);

		this.menuButton = new WidgetChooserFooterMenuButton() {

			@Override
			public String getObservableUIComponentType() {
				// not needed here
				return null;
			}

			@Override
			public String getObservableUIComponentID() {
				return "button.filearchive.menu";
			}

		};
		menuButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				FileArchiveTableMenu menu = FileArchiveTableMenu.getInstance(tablePanel.getArchivePanel());
				// A y offset of the button height opens the menu directly below the button.
				menu.show(menuButton, 0, menuButton.getHeight());
			}

		});

		summaryPanel = new SummaryPanel25();

		searchField = new SearchTextField();
		searchField.installOnTable(tablePanel.getTable());

		SearchTypePopup p = new SearchTypePopup();

		searchField.setSearchPopup(p);

		// search action bound to the ENTER key
		AbstractAction searchAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// ENTER on an empty field does nothing, so no dialog opens for a blank query.
				if (searchField.getText().length() > 0) {
					runSearch();
				}
			}
		};
		searchField.getActionMap().put("search", searchAction);
		// The binding is in the field's focused input map, so ENTER starts a search only while the
		// field has focus.
		searchField.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "search");



		//	focus back to the root are after 15 seconds passed since the last key input
		focusTimer = new Timer(15000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Focus is moved backward from this panel only while the main window still owns
				// focus.
				if (SolvaTo_GUI.getInstance().getFocusOwner() != null)
					transferFocusBackward();
			}
		});
		// The initial delay is set to the same 15000 ms. With repeats off, the timer fires once
		// per restart.
		focusTimer.setInitialDelay(15000);
		focusTimer.setRepeats(false);

		this.searchField.addTextFieldChangeListener(new TextFieldChangeListener() {
			@Override
			public void textChanged() {
				// Restarting on every change measures the 15 seconds from the last keystroke, not
				// from the first.
				focusTimer.restart();
				
				// check for live search
				if (searchField.getSearchType().equals(SearchType.SEARCH_TYPE_LIVE_SEARCH)) {
					String term = searchField.getText().trim();
					// An empty term passes the full archive list (getAllFiles(false)) to
					// removeInvalidRows, and a non-empty term passes only the index hits. With the
					// flag off, a non-empty term leaves the model untouched.
					if (term.isEmpty()) {
						((FileArchiveTable_TM) tablePanel.getTable().getModel()).removeInvalidRows(archivePanel.getFileArchive().getAllFiles(false));
					} else {
						if (FeatureFlags.getBooleanProperty("test.fa.use_lucene", false)) {
							ArrayList<UMFileArchiveFile> results = SearchIndex.getInstance().search(term);
							((FileArchiveTable_TM) tablePanel.getTable().getModel()).removeInvalidRows(results);
						}
					}
				}
			}
		});

		searchField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent focusEvent) {
				// Application-wide actions stay disabled while the field has focus and are enabled
				// again in focusLost. The two calls must stay paired, or the actions remain off
				// after the field loses focus.
				UMInputMap.getInstance().disableActions();
				focusTimer.restart();
			}
			public void focusLost(FocusEvent focusEvent) {
				focusTimer.stop();
				UMInputMap.getInstance().enableActions();
			}
		});

		initLayout();
	}

	/**
	 * Init the layout of this panel
	 */
	private void initLayout() {

		if(HC_OS.isWindows()){
			// All three platforms share the column spec: the three buttons touch with a fixed -1
			// px gap, pushing gaps surround the summary, and the search column has a minimum width
			// of 50 with a fixed 5 px right gap. Only the row constraint differs; the last branch
			// gives a 1 to 3 px vertical gap around a filled row.
			layout = new MyMigLayout("insets 0 0 0 0,hidemode 2  ", "[]-1![]-1![]5:push[]push[50::]5!", "[fill,grow]1::");
		}
		else if(HC_OS.isMacOSX()){
			layout = new MyMigLayout("insets 0 0 0 0,hidemode 2", "[]-1![]-1![]5:push[]push[50::]5!", "[fill,grow]1::");
		}
		else{
			layout = new MyMigLayout("insets 0 0 0 0,hidemode 2", "[]-1![]-1![]5:push[]push[50::]5!", "1:3: [fill]1:3:");
		}
		this.setLayout(layout);

		if(HC_OS.isWindows()){
			add(this.addButton, "");
			add(this.removeButton, "");
			add(this.menuButton, "");
			// "h pref!" fixes the summary height to its preferred size, and "w 0:pref:pref" lets
			// it shrink to zero width but never grow past its preferred width.
			add(this.summaryPanel, "h pref! , w 0:pref:pref");
			// The search field has a minimum width of 30, a preferred width of 50% and a maximum
			// of 300. The last branch leaves out "h pref!", so the field fills the row height
			// there.
			add(this.searchField, "growx, w 30:50%:300, h pref!");
		}
		else if(HC_OS.isMacOSX()){
			add(this.addButton, "");
			add(this.removeButton, "");
			add(this.menuButton, "");
			add(this.summaryPanel, "h pref!, w 0:pref:pref");
			add(this.searchField, "growx, w 30:50%:300, h pref!");
		}
		else{
			add(this.addButton, "");
			add(this.removeButton, "");
			add(this.menuButton, "");
			add(this.summaryPanel, "h pref! , w 0:pref:pref");
			add(this.searchField, "growx, w 30:50%:300");
		}

	}

	/**
	 * Does the actual search operation with the given String search filter.
	 */
	private void runSearch() {
		//count items
		UMGeneralWaitingForTaskDialog waitDlg = null;
		final boolean[] succ = new boolean[] { false };
		// The worker returns true when results were found. A "youtube:" or "yt:" prefix goes to
		// searchYoutube only when the player is none of free, home or home demo; in those three
		// editions the prefixed text is parsed as a normal query. Any Throwable is logged and
		// reported as false.
		SwingWorker<Boolean,Object> searchTask = new SwingWorker<Boolean,Object>(){

			@Override
			protected Boolean doInBackground() throws Exception {
				try {
					String searchQuery = searchField.getText().toLowerCase();
					String youtubeSearchQuery = extractYoutubeQuery(searchQuery);
					if (youtubeSearchQuery != null && ! (NativeAudioPlayer.isFree()
													 ||  NativeAudioPlayer.isHome()
													 || NativeAudioPlayer.isHomeDemo())) {
						archivePanel.searchYoutube(youtubeSearchQuery);
						return true;
					}

					UMSearchSoundFile mediaTypeSearchFile = FilearchiveSearchQueryEnum.parseSearchQuery(searchQuery);
					// The third argument is true only when the parsed query carries no media type.
					boolean found = archivePanel.searchFiles(mediaTypeSearchFile,
						false, mediaTypeSearchFile.getMediaType() == null);
					return found;
				} catch (Throwable e) {
					logger.log(Level.WARNING, "", e);
					return false;
				}
			}
			@Override
			protected void done() {
				try {
					Boolean itemsFound = get();
					//get result
					if(itemsFound){
						searchField.setText("");
					}
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				} catch (ExecutionException e) {
					logger.log(Level.WARNING, "", e);
				}
			}

		};
		String windowTitle 	  = swingFactory.createMessageNew("general/dialogs/jdialog[@id='quicksearch']/title");
		String windowmessage = swingFactory.createMessageNew("general/dialogs/jdialog[@id='quicksearch']/message");
		// The raw field text, not the lowercased query, is inserted for {items}.
		windowmessage = windowmessage.replace("{items}",searchField.getText());
		
		waitDlg = new UMGeneralWaitingForTaskDialog(searchTask,windowTitle, windowmessage) {
			@Override
			public void cancelTask() {
				// After the base cancellation, the shared FileArchiveDBHSQL.enabled flag is set to
				// true.
				super.cancelTask();
				FileArchiveDBHSQL.enabled = true;
			}
		};

		waitDlg.showDialog(true);
	}

	/**
	 * Extract the search query for YouTube.
	 *
	 * @param searchQuery the complete search query as provided by the user
	 * @return the search query without the prefix or null if the query is not
	 *         a YouTube search
	 */
	private String extractYoutubeQuery(String searchQuery) {
		String searchQueryNormalized;
		// Null input yields null, which runSearch treats as "not a YouTube query".
		if (searchQuery != null) {
			searchQueryNormalized = searchQuery.toLowerCase();
		} else {
			return null;
		}
		// The prefix test ignores case, and the substring offsets are the prefix lengths:
		// "youtube:" has 8 characters and "yt:" has 3. For example, "yt:abba" gives "abba" and
		// "youtube: abba" gives " abba" with the space kept.
		if (searchQueryNormalized.startsWith("youtube:")) {
			return searchQuery.substring(7 + 1);
		} else if (searchQueryNormalized.startsWith("yt:")) {
			return searchQuery.substring(2 + 1);
		}
		return null;
	}

	protected void applySkinBackground() {
		if(this.skin == null){
			this.logger.warning("No skin loaded!");
			return;
		}
		// The background image is tiled horizontally and stretched vertically. Without the images
		// element, only the flat background color below is applied.
		Element elImages = skin.getElementNew("general/widgetchooser/footer/images");
		if (elImages != null) {
			String bgImageStr = elImages.getAttributeValue("background");
			if (elImages != null) {
				ImagePainter ip = new ImagePainter(SkinningCacheManager.loadBufferedImage(skin.getResource(bgImageStr)));
				ip.setHorizontalRepeat(true);
				ip.setFillVertical(true);
				this.setBackgroundPainter(ip);
			}
		}
		// These two settings run whether or not an image painter was installed.
		this.setBackground(UMUIManager.shadowGray);
		this.tablePanel.getTable().setHighlightForeground(Color.green); // TODO: skinnable
	}

	/**
	 * Returns the {@link UMJTextField} instance of this section.
	 * @return the {@link UMJTextField} instance of this section.
	 */
	public UMJTextField getSearchField() {
		return this.searchField;
	}


	private void setPatternPredicate(Pattern pattern) {
		this.patternPredicate = new MultiColumnPatternPredicate(pattern, -2, this.archivePanel.getFileArchiveTable());
	}

	public String getEscapedSearchText() {
		String text = this.searchField.getText();
		// Only +, ? and * are escaped with a backslash; for example, "a+b" becomes "a\+b". Other
		// regex characters such as . or ( pass through unchanged.
		text = text.replaceAll("\\+", "\\\\+");
		text = text.replaceAll("\\?", "\\\\?");
		text = text.replaceAll("\\*", "\\\\*");

		String pattern = "";

		// This allows for coarse searches (eg. term and term2).
		// If the search term starts and ends with a quote (") it will be
		// interpreted as a fine search (only return hits that exactly match the
		// search term).
		if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
			text = text.substring(1);

			text = text.substring(0, text.length() - 1);

			pattern = "(" + text + ")";
		}

		else {
			pattern  = "((^)|(.*\\s))(" + text + ")(.*)";
		}

		return text;
	}

	/**
	 * Highlights all Search Results.
	 * 
	 */
	private void highlightSearchResults(){
		// Highlighting uses the raw text, while filtering uses the escaped text from
		// getEscapedSearchText.
		String text = this.searchField.getText();

		this.tablePanel.getTable().highlightTable(text);

	}

	/**
	 * Filters All Search Results. 
	 */
	private void filterSearchResults() {
		String pattern = getEscapedSearchText();
		this.tablePanel.getTable().filterTable(pattern);
	}

	public void focusSearchField() {
		getSearchField().requestFocus();
		getSearchField().selectAll();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// -1 means no selected row, so the remove button is enabled exactly while something is
		// selected.
		if(this.archivePanel.getFileArchiveTable().getSelectedRow() == -1){
			this.removeButton.setEnabled(false);
		}else{
			this.removeButton.setEnabled(true);
		}

	}

	public void updateUI() {
		super.updateUI();
		// Swing also calls updateUI from the superclass constructor, before skin is assigned; the
		// null check skips skinning in that call.
		if(this.skin == null){
			return;
		}
		this.applySkinBackground();
	}
	
	//This menu opens from the magnifier icon in search input component
	class SearchTypePopup extends JPopupMenu {
		
		JRadioButtonMenuItem searchItem;
		JRadioButtonMenuItem liveSearchItem;
		JRadioButtonMenuItem filterItem;
		JRadioButtonMenuItem highlighterItem;
		
		
		/**
		 * One ButtonGroup holds all four items, so choosing one clears the others.
		 */
		SearchTypePopup() {

			// radio group
			ButtonGroup bg = new ButtonGroup(); // radio buttons behaviour

			searchItem = new JRadioButtonMenuItem(swingFactory.createMessageNew("filearchive/search/jlabel[@id='search']/label").trim());
			searchItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					searchType = SearchType.SEARCH_TYPE_SEARCH;
					tablePanel.getTable().setSearchType(SearchType.SEARCH_TYPE_SEARCH);
					SystemPreferences.getInstance().setFileArchiveSearchType(searchType);
				}
			});
			// The action commands are the SearchType values as strings; live search uses its own
			// constant instead.
			searchItem.setActionCommand(SearchType.SEARCH_TYPE_SEARCH +"");
			
			
			filterItem = new JRadioButtonMenuItem(swingFactory.createMessageNew("filearchive/search/jlabel[@id='filter']/label").trim());
			filterItem.setActionCommand(SearchType.SEARCH_TYPE_FILTER +"");
			filterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					searchType = SearchType.SEARCH_TYPE_FILTER;
					tablePanel.getTable().setSearchType(SearchType.SEARCH_TYPE_FILTER);
					// Filter and highlighter modes apply the current text as soon as they are
					// chosen. Search and live search only change the mode.
					filterSearchResults();
					SystemPreferences.getInstance().setFileArchiveSearchType(searchType);
				}
			});
			
			highlighterItem = new JRadioButtonMenuItem(swingFactory.createMessageNew("filearchive/search/jlabel[@id='highlighter']/label").trim());
			highlighterItem.setActionCommand(SearchType.SEARCH_TYPE_HIGHLIGHTER +"");
			highlighterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					searchType = SearchType.SEARCH_TYPE_HIGHLIGHTER;
					tablePanel.getTable().setSearchType(SearchType.SEARCH_TYPE_HIGHLIGHTER);
					highlightSearchResults();
					SystemPreferences.getInstance().setFileArchiveSearchType(searchType);
				}
			});

			// build Live Search radio button
			liveSearchItem = new JRadioButtonMenuItem("Live Search (Beta)");
			liveSearchItem.setActionCommand(liveSearchCommand);
			liveSearchItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					searchType = SearchType.SEARCH_TYPE_LIVE_SEARCH;
					tablePanel.getTable().setSearchType(SearchType.SEARCH_TYPE_LIVE_SEARCH);
					SystemPreferences.getInstance().setFileArchiveSearchType(searchType);
				}
			});
			
			// make the buttons a radio group
			bg.add(searchItem);
			bg.add(liveSearchItem);
			bg.add(filterItem);
			bg.add(highlighterItem);

			add(searchItem);

			// The live item is added to the menu only when the feature flag is on, but it stays in
			// the radio group either way.
			if (FeatureFlags.getBooleanProperty("test.fa.use_lucene", false)) {
				add(liveSearchItem);
			}

			add(filterItem);
			add(highlighterItem);
		}

		/**
		 * doClick fires the item's listener, so the table mode is set and the same type is written
		 * back to preferences. Any type other than the three named cases falls back to plain
		 * search.
		 */
		public void selectCurrentSearchType() {
			SearchType searchType = SystemPreferences.getInstance().getFileArchiveSearchType();
			
			switch(searchType) {
				case SEARCH_TYPE_LIVE_SEARCH:
					liveSearchItem.doClick();
					break;
				case SEARCH_TYPE_FILTER:
					filterItem.doClick();
					break;
				case SEARCH_TYPE_HIGHLIGHTER:
					highlighterItem.doClick();
					break;
				default:
					searchItem.doClick();
					break;
			} 
		}
	}

	public void updateSummary(){
		// The summary is rebuilt from all table files; revalidate lets the layout adapt to the
		// summary's new preferred width.
		this.summaryPanel.updateSummary(this.tablePanel.getTable().getAllFiles(),this.tablePanel.getTable());
		this.revalidate();
	}



}
