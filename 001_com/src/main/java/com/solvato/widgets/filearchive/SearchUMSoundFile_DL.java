/*
 * A modal search form, created once and reused, collects a quick-search text plus detail criteria
 * such as artist, year range, BPM range, genre, key and meter. On OK it packs them into a
 * UMSearchSoundFile and passes that to FileArchivePanel on a new thread. The constructor builds
 * the form through init2, which calls buildSearchPanel and createButtonPanel, and then shows both
 * panels. The field focusedComponent is shared: every text field's key listener records the field
 * last typed into, and window activation puts focus back there. A stored preference, toggled by a
 * checkbox, decides whether setVisible empties the fields.
 */
package com.solvato.widgets.filearchive;

import app.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.BottomBar;
import com.explodingpixels.macwidgets.BottomBarSize;
import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.MyHeadline;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.AbstractButtonPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.KeyEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXHyperlink;

public class SearchUMSoundFile_DL extends UMInfoDialog_AC implements KeyListener {
	
	/**
	 * Lazily created by getInstance and then reused, so typed values and the last focused field
	 * carry over between openings unless they are cleared.
	 */
	private static SearchUMSoundFile_DL	instance;
	UMJTextField quickSearchField;
	UMJTextField artistField;
	UMJTextField titleField;
	UMJTextField albumField;
	UMJTextField versionField;
	UMJTextField yearFromField;
	UMJTextField yearToField;
	UMJTextField genreField;
	UMJTextField commentField;
	UMJTextField bpmFromField;
	UMJTextField bpmToField;
	UMJTextField ratingFromField;
	UMJTextField ratingToField;
	UMJTextField filenameField;
	UMJTextField danceStyleField;
	UMJTextField composerField;
	UMJRadioButton andButton;
	UMJRadioButton orButton;
	private SearchUMSoundFile_DL_IV inputVerifier;
	private UMSwingFactory_HC swingFactory;
	private JPanel leftPanel, mainPanel;
	/**
	 * The dialog's own font, captured in the constructor and applied to every label and text field
	 * so that they all match.
	 */
	private final Font labelFont;
	private MyUMJButton okButton,cancelButton;
	private ArrayList<String> terms;
	private StringBuffer partialName = new StringBuffer();
	private int lastKeyCode;
	private JComponent buttonPanel;
	private UMSearchSoundFile searchFile;
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Updated by each text field's keyReleased listener and by setSearchText; read by the
	 * windowActivated handler to decide where focus goes.
	 */
	private Component focusedComponent;
	private UMJCheckBox clearFieldsCheckBox;
	private JXHyperlink clearLink;
	private UMJComboBox meterCombo;
	private Id3Genres genres;
	private UMJComboBox genreCombo;
	private UMJComboBox keyCombo;
	private Id3DanceStyles danceStyles;
	private UMJComboBox danceStyleCombo;
	
	/**
	 * Creates the dialog on the first call and returns that same object on every later call.
	 */
	public static SearchUMSoundFile_DL
			getInstance(){
		
		if(instance==null)
			instance=new SearchUMSoundFile_DL();
		
		return instance;
	}
	

	
	private SearchUMSoundFile_DL() {
		super(SolvaTo_GUI.instance);
		setModal(true);
		setResizable(true);
		setSize(500, 530);
		terms=new ArrayList<String>();
		swingFactory= UMSwingFactory_HC.getUMInstance();
		inputVerifier=new SearchUMSoundFile_DL_IV(this);
		// Looks up the localized title; if the lookup yields null or an empty string, the text
		// "Search" is used instead.
		String title = SwingFactory_HC.getInstance().createMessageNew("filearchive/search/jlabel[@id='search']/label");
		if(title==null||title.length()<=0){
			title = "Search";
		}
		setName(title);
		InputMap inputMap= getRootPane()
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE,0),"close");
				
		setFocusTraversalPolicy(new DefaultFocusTraversalPolicy());
		// labelFont must be set before init2 runs, because createLabel and createTextField read it
		// while the form is being built.
		labelFont = this.getFont();
		init2();
		// The panels exist only after init2 has run, so they can be handed to the superclass for
		// display only at this point.
		showMainPanel(mainPanel,buttonPanel, okButton ,true);
		super.setLocationRelativeTo(SolvaTo_GUI.instance);
		setTitle(title);
	
	}




	private void
			init2(){
		mainPanel = buildSearchPanel();
		buttonPanel = createButtonPanel();
		// Each time the window is activated, focus returns to the field last typed into, or to the
		// quick-search field if none has been. Its text is selected so new typing replaces it, and
		// OK becomes the default button so that Enter runs the search.
		addWindowListener(new WindowAdapter(){

			@Override
			public void windowActivated(WindowEvent e) {
				if(focusedComponent == null)
					focusedComponent = quickSearchField;
	            focusedComponent.requestFocus();
	            if(focusedComponent instanceof JTextField)
	            	((JTextField)focusedComponent).selectAll();
	            if(rootPanel.getRootPane()!=null)
	            	rootPanel.getRootPane().setDefaultButton(okButton);
			}
			
		});
		
	}
	
	/**
	 * Builds every label, field and sub-panel, then places them in a two-column MigLayout grid.
	 * Column 0 holds right-aligned labels and column 1 holds the growing inputs, separated by a
	 * 10-pixel gap. Rows 0 to 18 run from the quick-search row down to the clear-fields checkbox.
	 */
	private JPanel buildSearchPanel(){
		
		MyHeadline hl_quickSearch = new MyHeadline();
		swingFactory.updateJLabelNew(hl_quickSearch,"filearchive/search/dialog/jlabel[@id='hl_quick_search']");
		
		UMJLabel l_full = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='full']");
		quickSearchField = createTextField();
		
		JPanel p_detailSearchHeadline = new JPanel();
		p_detailSearchHeadline.setOpaque(false);
		// TableLayout sizes: column 0 fills the remaining width (-1) and column 1 takes its
		// preferred width (-2), so the clear link stays pushed to the right of the headline.
		p_detailSearchHeadline.setLayout(new TableLayout(
				new double[][]{{-1,-2},{-2}}));
		MyHeadline hl_detailSearch = new MyHeadline();
		swingFactory.updateJLabelNew(hl_detailSearch,"filearchive/search/dialog/jlabel[@id='hl_detail_search']");				
		p_detailSearchHeadline.add(hl_detailSearch , "0,0");
		
		// Clicking the link empties every criterion field and resets the key and meter combos to
		// their default entries.
		clearLink = new JXHyperlink(
				new AbstractAction(){

					@Override
					public void actionPerformed(ActionEvent e) {
						clearFields();						
					}
					
				});
		clearLink.setRolloverEnabled(true);
		clearLink.setText(swingFactory.createMessageNew("soundplayer/playlist/jdialog[@id='edit_dialog']/message[@id='clear']"));
		p_detailSearchHeadline.add(clearLink,"1,0   ");
		
		UMJLabel l_artist = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='artist']");
		artistField = createTextField();
		
		UMJLabel l_title = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='title']");
		titleField = createTextField();
		
		UMJLabel l_album = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='album']");
		albumField = createTextField();
		
		UMJLabel l_year = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='year']");
		
		JPanel yearPanel = new JPanel();
		yearFromField= createTextField();
		yearFromField.setColumns(6);	
	
		UMJLabel l_year_sep = new UMJLabel(" - ");
		
		yearToField = createTextField();
		yearToField.setColumns(6);
		
		yearPanel.setOpaque(false);
		
		// Range row: the two value fields share the growing width, and the " - " separator sits
		// between them with 2-pixel gaps. The BPM and rating rows below use the same pattern.
		yearPanel.setLayout(new MyMigLayout("w :450:, insets 0", "[fill,grow]:2:[]:2:[fill,grow]" , "[]"));
		yearPanel.add(yearFromField,"cell 0 0");
		yearPanel.add(l_year_sep,"cell 1 0");
		yearPanel.add(yearToField,"cell 2 0");
		

		UMJLabel l_genre = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='genre']");
		genreField = createTextField();
		File genresListFile = SystemPreferences.getInstance().g_getGenresListFile();
		genres = Id3Genres.getInstance(genresListFile);
		genreCombo = new UMJComboBox(genres);
		// Choosing a genre in the combo copies its text into genreField, and that field is what
		// search() actually reads; the user may also type a genre by hand.
		genreCombo.addItemListener(
				new ItemListener(){
					public void itemStateChanged(ItemEvent e) {
						genreField.setText(String.valueOf(genreCombo.getSelectedItem()));
					}
					
				});
		JPanel genrePanel = new JPanel();
		genrePanel.setOpaque(false);
 		genrePanel.setLayout(new MyMigLayout("insets 0","[fill,grow][fill,grow]","[]"));
 		genrePanel.add(genreField,"cell 0 0, wmin 70");
 		genrePanel.add(genreCombo,"cell 1 0, wmin 212");
 		
 		UMJLabel l_danceStyle = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='dancestyle']");
		danceStyleField = createTextField();
		File danceStyleListFile = SystemPreferences.getInstance().g_getDanceStyleListFile();
		danceStyles = Id3DanceStyles.getInstance(danceStyleListFile);
		danceStyleCombo = new UMJComboBox(danceStyles);
		// Only String selections are copied, trimmed of surrounding spaces; any other item type
		// leaves danceStyleField unchanged.
		danceStyleCombo.addItemListener(
				new ItemListener(){
					public void itemStateChanged(ItemEvent e) {
						String content="";
						if(danceStyleCombo.getSelectedItem() instanceof String){
							content = (String)danceStyleCombo.getSelectedItem();
							danceStyleField.setText(content.trim());
						}
					}
					
				});
		JPanel dancestylePanel = new JPanel();
		dancestylePanel.setOpaque(false);
		dancestylePanel.setLayout(new MyMigLayout("insets 0","[fill,grow][fill,grow]","[]"));
		dancestylePanel.add(danceStyleField,"cell 0 0, wmin 70");
		dancestylePanel.add(danceStyleCombo,"cell 1 0, wmin 212");
 		
		UMJLabel l_meter = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='meter']");
		// Offers every MeterEnum value; search() ignores METER_DEFAULT, so that entry means no
		// meter filter.
		meterCombo = new UMJComboBox(MeterEnum.values());
		
		UMJLabel l_composer = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='composer']");
		composerField = createTextField();
		
		UMJLabel l_key = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='key']");
		// Offers every KeyEnum value; KEY_DEFAULT is treated as no key filter.
		keyCombo = new UMJComboBox(KeyEnum.values());
		
	
		
		UMJLabel l_comment = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='comment']");
		commentField = createTextField();
		
		UMJLabel l_bpm = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='bpm']");
		
		JPanel bpmPanel = new JPanel();
		bpmFromField= createTextField();
		bpmFromField.setColumns(6);
		
		UMJLabel l_bpm_sep = new UMJLabel(" - ");
		
		bpmToField = createTextField();
		bpmToField.setColumns(6);
		
		bpmPanel.setOpaque(false);
		bpmPanel.setLayout(new MyMigLayout("insets 0","[fill,grow]:2:[]:2:[fill,grow]","[]"));
		bpmPanel.add(bpmFromField,"cell 0 0");
		bpmPanel.add(l_bpm_sep,"cell 1 0");
		bpmPanel.add(bpmToField,"cell 2 0");
		
		UMJLabel l_rating = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='rating']");
		
		JPanel ratingPanel = new JPanel();
		ratingFromField= createTextField();
		ratingFromField.setColumns(6);
		
		UMJLabel l_rating_sep = new UMJLabel(" - ");
		l_rating_sep.setForeground(Color.white);
		
		ratingToField = createTextField();
		ratingToField.setColumns(6);
		
		ratingPanel.setOpaque(false);
		ratingPanel.setLayout(new MyMigLayout("insets 0","[fill,grow]:2:[]:2:[fill,grow]","[]"));
		ratingPanel.add(ratingFromField,"cell 0 0");
		ratingPanel.add(l_rating_sep,"cell 1 0");
		ratingPanel.add(ratingToField,"cell 2 0");
		
		UMJLabel l_filename = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='filename']");
		filenameField = createTextField();
		
		UMJLabel l_version = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='version']");
		versionField = createTextField();
		
		// The ButtonGroup keeps the two radio buttons mutually exclusive; andButton starts out
		// selected.
		ButtonGroup bg = new ButtonGroup();
		
		andButton = new UMJRadioButton();
		andButton.setOpaque(false);
		andButton.setSelected(true);
		UMSwingFactory_HC.getInstance().updateJRadioButton(andButton,"filearchive,search,rb_and");		
		bg.add(andButton);
		
		orButton = new UMJRadioButton();
		orButton.setOpaque(false);
		UMSwingFactory_HC.getInstance().updateJRadioButton(orButton,"filearchive,search,rb_or");
		bg.add(orButton);
		
		clearFieldsCheckBox = new UMJCheckBox(
				swingFactory.createMessageNew("soundplayer/playlist/jdialog[@id='edit_dialog']/message[@id='clear_fields']"));
		// Every toggle writes the choice to SystemPreferences; the setSelected call below reads
		// the stored value back, so the box shows the saved setting each time the dialog is built.
		clearFieldsCheckBox.addItemListener(
				new ItemListener(){

					public void itemStateChanged(ItemEvent e) {
						SystemPreferences.getInstance()
							.setClearDetailSearchEnabled(clearFieldsCheckBox.isSelected());
								
					}
					
				});
		clearFieldsCheckBox.setOpaque(false);
		clearFieldsCheckBox.setSelected(SystemPreferences.getInstance().isClearDetailSearchEnabled());
		clearFieldsCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		
		
		mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		
		mainPanel.setLayout(
				new MyMigLayout("ins 0, w :400:", "[align right]10![fill,grow]" , "[]"));
		mainPanel.add(hl_quickSearch,"cell 0 0, span 2 0, grow, gapbottom 5");
		mainPanel.add(l_full,"cell 0 1");
		mainPanel.add(quickSearchField,"cell 1 1, grow");		
		mainPanel.add(p_detailSearchHeadline,"cell 0 2, span 2 0, grow, gaptop 10, gapbottom 5");		
		mainPanel.add(l_artist,"cell 0 3");
		mainPanel.add(artistField,"cell 1 3, grow");		
		mainPanel.add(l_title,"cell 0 4");
		mainPanel.add(titleField,"cell 1 4, grow");		
		mainPanel.add(l_album,"cell 0 5");
		mainPanel.add(albumField,"cell 1 5, grow");		
		mainPanel.add(l_year,"cell 0 6");
		mainPanel.add(yearPanel,"cell 1 6, grow");
		mainPanel.add(l_genre,"cell 0 7");
		mainPanel.add(genrePanel,"cell 1 7, grow");
		mainPanel.add(l_danceStyle,"cell 0 8");
		mainPanel.add(dancestylePanel,"cell 1 8, grow");
		mainPanel.add(l_composer,"cell 0 9");
		mainPanel.add(composerField,"cell 1 9, grow");
		mainPanel.add(l_version,"cell 0 10");
		mainPanel.add(versionField,"cell 1 10, grow");
		mainPanel.add(l_comment,"cell 0 11");
		mainPanel.add(commentField,"cell 1 11, grow");
		mainPanel.add(l_bpm,"cell 0 12");
		mainPanel.add(bpmPanel,"cell 1 12, grow");
		mainPanel.add(l_rating,"cell 0 13");
		mainPanel.add(ratingPanel,"cell 1 13,grow");
		mainPanel.add(l_meter,"cell 0 14");
		mainPanel.add(meterCombo,"cell 1 14,grow");
		mainPanel.add(l_key,"cell 0 15");
		mainPanel.add(keyCombo,"cell 1 15, grow");
		mainPanel.add(l_filename,"cell 0 16");
		mainPanel.add(filenameField,"cell 1 16, grow");
		mainPanel.add(andButton,"cell 1 17");
		// Both radio buttons share cell 1 17, so they sit side by side with a 10-pixel gap.
		mainPanel.add(orButton,"cell 1 17, gapleft 10");
		mainPanel.add(clearFieldsCheckBox,"cell 0 18, span 2 0, align left");
		
			
		return mainPanel;
	}
	
	/**
	 * Empties all text fields, including the quick-search field, and puts both combos back on
	 * their default entries, which search() treats as no filter.
	 */
	private void clearFields(){
		quickSearchField.setText("");
		artistField.setText("");
		titleField.setText("");
		albumField.setText("");
		yearFromField.setText("");
		yearToField.setText("");
		genreField.setText("");
		danceStyleField.setText("");
		composerField.setText("");
		versionField.setText("");
		commentField.setText("");
		bpmFromField.setText("");
		bpmToField.setText("");
		ratingFromField.setText("");
		ratingToField.setText("");
		filenameField.setText("");
		meterCombo.setSelectedItem(MeterEnum.METER_DEFAULT);
		keyCombo.setSelectedItem(KeyEnum.KEY_DEFAULT);
	}
	
	/**
	 * Fills the label text from the given message path, then right-aligns it to suit column 0 of
	 * the grid.
	 */
	private UMJLabel createLabel(String id){
		UMJLabel label = new UMJLabel();
		swingFactory.updateJLabelNew(label,id);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setFont(labelFont);
		return label;    
		
	}
	
	/**
	 * Every text field gets a listener that records it as focusedComponent when a key is released,
	 * so reactivating the window resumes in that field.
	 */
	private UMJTextField createTextField(){
		UMJTextField tf=new UMJTextField();
		tf.setFont(labelFont);
		tf.setFocusable(true);
		tf.addKeyListener(
				new KeyAdapter(){

					public void keyReleased(KeyEvent e) {
						focusedComponent = e.getComponent();
					}			
			
		});
		return tf;
	}
	
	/**
	 * Builds the OK and Cancel buttons and returns a container for them. On Mac OS X it uses a
	 * large BottomBar component, emptied first with removeAll; elsewhere it uses an
	 * AbstractButtonPanel.
	 */
	private JComponent createButtonPanel() {
		okButton = swingFactory.createUMJButtonNew("general/jbutton[@id='ok']");
		okButton.setOpaque(false);
		okButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						search();
					}
				});
		MyUMJButton b_cancel =swingFactory.createUMJButtonNew("general/jbutton[@id='cancel']");
		b_cancel.setOpaque(false);
		b_cancel.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						// Clearing searchFile makes getSearchFile return null after a cancel.
						searchFile = null;
						cancel();
					}
				});
		if(getRootPane()!=null)getRootPane().setDefaultButton(okButton);
		
		JComponent buttonPanel=null;
		if(HC_OS.isMacOSX()){
			BottomBar bar =  
				new BottomBar(BottomBarSize.LARGE);
			buttonPanel = bar.getComponent();
			buttonPanel.removeAll();
		}
		else{
			buttonPanel = new AbstractButtonPanel();
			buttonPanel.setOpaque(false);
		}
		buttonPanel.setLayout(new MyMigLayout(
				"ins 0, fill, width 100%", 
				"push[]push" ,
				"[]"));
		// Both buttons share one cell. The MigLayout tags "ok" and "cancel" let the layout order
		// them by the platform's button convention.
		buttonPanel.add(okButton, "cell 0 0, tag ok");
		buttonPanel.add(b_cancel, "cell 0 0, tag cancel");
		
		return  buttonPanel;
	}
	
	/**
	 * Copies each field into a new UMSearchSoundFile. Text criteria are taken as typed, even when
	 * empty. Key and meter are set only when they are not the default entry.
	 */
	public void search() {
		searchFile =new UMSearchSoundFile();
		searchFile.setFullPath(quickSearchField.getText());
		searchFile.setArtist(
				artistField.getText());
		searchFile.setTitle(titleField.getText());
		searchFile.setAlbum(albumField.getText());
		searchFile.setComposer(composerField.getText());
		searchFile.setVersion(versionField.getText());
		searchFile.setComment(commentField.getText());
		searchFile.setGenre(genreField.getText());
		searchFile.setDancestyle(danceStyleField.getText());
		
		// Only a real key selection becomes a criterion, stored as its toString text.
		if(!((KeyEnum)keyCombo.getSelectedItem())
				.equals(KeyEnum.KEY_DEFAULT)){
			searchFile.setKey(keyCombo.getSelectedItem().toString());
		}
		try{
			if(!KeyEnum.KEY_DEFAULT.equals(keyCombo.getSelectedItem()))
			searchFile.setKey(String.valueOf(keyCombo.getSelectedItem()));
		}
		catch(NumberFormatException e){
			
		}
		
		if(!((MeterEnum)meterCombo.getSelectedItem())
				.equals(MeterEnum.METER_DEFAULT)){
			searchFile.setMeter((MeterEnum)meterCombo.getSelectedItem());
		}
		// A numeric bound is set only if its text parses. For example, "1990" sets yearFrom to
		// 1990, while "" or "19x0" throws NumberFormatException, which is caught, so that bound
		// stays unset.
		try{
			searchFile.setYearFrom(
			 Integer.valueOf(yearFromField.getText()));
		}
		catch(NumberFormatException e){
			
		}
		try{
			searchFile.setYearTo(
			 Integer.valueOf(yearToField.getText()));
		}
		catch(NumberFormatException e){
			
		}
		
		// BPM bounds are parsed as doubles, so "120.5" is accepted; text that does not parse as a
		// double leaves the bound unset, in the same way as the year fields.
		try{
			searchFile.setBpmFrom(
			 new Double(bpmFromField.getText()));
		}
		catch(NumberFormatException e){
			
		}
		try{
			searchFile.setBpmTo(
			 new Double(bpmToField.getText()));
		}
		catch(NumberFormatException e){
			
		}
		// Rating bounds must be whole numbers; "3" parses, while "3.5" or "" is skipped.
		try{
			searchFile.setRatingFrom(
			 new Integer(ratingFromField.getText()));
		}
		catch(NumberFormatException e){
			
		}
		try{
			searchFile.setRatingTo(
			 new Integer(ratingToField.getText()));
		}
		catch(NumberFormatException e){
			
		}
		
		searchFile.setFilename(
				filenameField.getText());
		
		// The dialog is closed before the search starts. The search itself runs on a new thread,
		// so the Swing event thread is not blocked while FileArchivePanel searches; after the
		// search, the file-archive tool is selected.
		this.dispose();
		final UMSearchSoundFile s =getSearchFile();
		if(s!=null){
			Thread thread = new Thread(new Runnable(){

				public void run() {						
					FileArchivePanel.getInstance().search(s , isAndSearch() , true);
					ToolswitchPanel.getInstance().selectFileArchive();
				}
				
			});
			thread.start();
		}
	
	}
	
	/**
	 * Holds the criteria from the last OK, or null if Cancel was pressed since then.
	 */
	public UMSearchSoundFile getSearchFile(){
		return searchFile;
	}
	
	public boolean isAndSearch(){
		return orButton.isSelected();
	}

	public void cancel() {

		this.dispose();

	}

	public MyUMJButton getOkButton() {

		return okButton;
	}

	
	public void keyTyped(KeyEvent e) {
		Object o = e.getSource();
		JTextField tf = (JTextField)o;		
		int pos = tf.getCaretPosition();		
		switch(lastKeyCode){			
			case KeyEvent.VK_BACK_SPACE:	
				if(pos < partialName.length()){
					partialName.deleteCharAt(pos);
				}
				break;
			case KeyEvent.VK_DELETE:
				if(pos < partialName.length()){
					partialName.deleteCharAt(pos);
				}
				break;
			default:
				partialName.append(e.getKeyChar());
				break;			
		}	
		
		String upperCasePartialName = partialName.toString().toUpperCase();
		
		for(String term :terms){
			
			String name = term.toUpperCase();
			if(name.startsWith(upperCasePartialName)){
				tf.setText(term);		
						if(pos+1 > tf.getText().length()){
							
						}
						if(lastKeyCode != KeyEvent.VK_DELETE && lastKeyCode != KeyEvent.VK_BACK_SPACE){
							
						}
						tf.select(pos,term.length());
				return;
			}
		}	
		
	}

	
	public void keyPressed(final KeyEvent e) {		
		lastKeyCode = e.getKeyCode();
	}

	
	public void keyReleased(KeyEvent e) {
		
	}
	
	private String 
		stripPattern(String text , String pattern){
		
		return text.replaceAll(pattern,"");
	}
	
	private JPanel createLeftPanel() {
		leftPanel = new JPanel();
		leftPanel.setSize(114, 412);
		leftPanel.setLocation(0, 0);
		leftPanel.setLayout(null);
		leftPanel.setBackground(UMUIManager.BACKGROUND_COLOR);
		JLabel label = new JLabel(
				new ImageIcon(this.getClass().getResource("/res/pics/widgets/filearchive/dl_search_left.png")));
		label.setSize(114, 412);
		label.setLocation(0, 0);
		leftPanel.add(label);
		return leftPanel;
	}

	/**
	 * OK performs the same action as the OK button: it builds the criteria and starts the search.
	 */
	public void ok() {
		search();
	}
	
	/**
	 * Prefills the quick-search field and makes it the field that gets focus on the next window
	 * activation.
	 */
	public void setSearchText(String text){
		quickSearchField.setText(text);
		focusedComponent = quickSearchField;
	}
	
	public static void main(String[] args){
					SearchUMSoundFile_DL dl = SearchUMSoundFile_DL.getInstance();
					dl.setVisible(true);
	}
	
	/**
	 * For a modal dialog, super.setVisible(true) returns only once the dialog is closed. With the
	 * preference on, the fields are therefore cleared after search() has read them, so the next
	 * opening starts empty.
	 */
	public void setVisible(boolean aFlag){
		super.setVisible(aFlag);
		if(SystemPreferences.getInstance().isClearDetailSearchEnabled()) {
			clearFields();
		}
		setAlwaysOnTop(aFlag);
	}
}
