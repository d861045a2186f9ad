/*
 * Builds the general settings page as one TableLayout grid: a language combo, five check boxes and
 * two font pickers, one for the sound player tables and one for the file archive tables. Each
 * control starts from the value in AppPreferences when the panel is built. save() writes back the
 * check boxes and the locale. A font picked through either picker is stored in AppPreferences at
 * once by its button listener, so a font change does not wait for save().
 */
package com.solvato.options;

import com.l2fprod.common.swing.JFontChooser;
import com.solvato.main.model.LocaleOption;
import com.solvato.main.view.guiwidgets.HeaderLabel;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.CheckBox;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.preferences.AppPreferences;

import info.clearthought.layout.TableLayout;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * allows to setup general(appearance) options
 * 
 *
 */
public final class GeneralOptionsPanel extends OptionsPanel{
	private ComponentFactory messages = ComponentFactory.getFactory();
	private AppPreferences preferences = AppPreferences.getInstance();
	/**
	 * The check boxes and the combo are fields because save() reads their state later; the font
	 * labels and buttons are locals that their listeners capture.
	 */
	private CheckBox showTooltipsBox;
	private CheckBox antialiasingBox;
    private CheckBox updateCheckBox;
	private JComboBox localeComboBox;
	private CheckBox quitConfirmBox;
	private CheckBox frameClosingBox;
    /**
     * constructor
     * 
     *
     */
    public GeneralOptionsPanel() {
        super();
        // buildUi runs only here, so the controls show the preferences as they stood when the
        // panel was constructed.
        buildUi();
    }

    private void buildUi() {
    	 // Column 0 is fixed at 100 pixels and column 1 is a 15-pixel gap. Column 2 takes the
    	 // preferred width of its widest component. Full-width rows span columns 0 to 2.
    	 double colWeights[]={100,15,TableLayout.PREFERRED};
    	 // The constraint strings below use row indices from this list, e.g. the language row is
    	 // 2, the soundplayer headline 10 and the file archive font panel 16. The last FILL row
    	 // takes the leftover height so the rows above keep their sizes. Inserting a row here
    	 // shifts every later index.
    	 double rowWeights[]={17,                 	// general headline
    			           15,                 	// distance
    			           TableLayout.PREFERRED, // language-label and combo
    			           15,                    // language hint
    			           TableLayout.PREFERRED, // tooltip
    			           TableLayout.PREFERRED, // antialiasing
    			           TableLayout.PREFERRED, // ask on frame closing
    			           TableLayout.PREFERRED, // confirmation on quit
    			           TableLayout.PREFERRED, // checkforupdates          
    			           20,                    // distance
    			           17,                    // soundplayer-headline
    			           15,                    // distance
    			           TableLayout.PREFERRED, // fontpanel in soundplayer area
    			           20,                    // distance
    			           17,                    // filearchive-headline
    			           15,                    // distance
    			           TableLayout.PREFERRED, // fontpanel in filearchive area
    			           TableLayout.FILL       // dummy
    	 };
         double[][] sizes = {colWeights,rowWeights};
         this.setLayout(new TableLayout(sizes));
         
         // top-area
         this.add(
        		 new HeaderLabel(
        				 this.messages.createMessageNew(
        						 "setup/gui/jlabel[@id='general']/text")), "0,0,2,0");
         
         // language
         AntiAliasedLabel  languageLabel  = new AntiAliasedLabel(this.messages.createMessageNew("setup/gui/l_locale/label")); 
         // Constraint "0,2,1,2" spans columns 0 to 1 of row 2, which leaves column 2 for the
         // combo.
         this.add(languageLabel, "0,2,1,2");
         localeComboBox = new JComboBox(this.preferences.getLanguages());
         // Links the label to the combo, so a mnemonic on the label moves focus to it.
         languageLabel.setLabelFor(this.localeComboBox);
         // A non-editable combo only selects an item equal to this new LocaleOption, so the
         // current locale shows as selected only if getLanguages holds a matching entry.
         localeComboBox.setSelectedItem(new LocaleOption(this.preferences.getLocale()));
         this.add(localeComboBox, "2,2,2,2");
         this.add(new AntiAliasedLabel(this.messages.createMessageNew("setup/gui/l_locale_hint/label")), "2,3,2,3");

         // tooltips
         this.showTooltipsBox = new CheckBox(this.messages.createMessageNew("setup/gui/cb_showTooltips/label"));
         // Each check box starts from its stored preference, and save() writes its state back
         // through the matching setter.
         this.showTooltipsBox.setSelected(this.preferences.isShowTooltips());
         this.add(showTooltipsBox, "0,4,2,4");
         // use antialising?
         this.antialiasingBox = new CheckBox(this.messages.createMessageNew("setup/gui/cb_useAntialiasing/label"));
         this.antialiasingBox.setSelected(this.preferences.isAntialiasing());
         this.add(antialiasingBox, "0,5,2,5");
         // prompt before closing the application?
         this.frameClosingBox = new CheckBox(this.messages.createMessageNew("setup/gui/jcheckbox[@id='showDialogOnFrameClosing']/text"));
		 this.frameClosingBox.setSelected(this.preferences.isAskOnFrameClosing());
         this.add(frameClosingBox, "0,6,2,6");
		 // prompt for quitting the application
	     this.quitConfirmBox = new CheckBox(this.messages.createMessageNew("setup/gui/jcheckbox[@id='showConfirmationOnQuit']/text"));
	     this.quitConfirmBox.setSelected(this.preferences.isShowConfirmationOnQuit());
         this.add(quitConfirmBox, "0,7,2,7");
        // check for updates
        this.updateCheckBox = new CheckBox(this.messages.createMessageNew("setup/gui/jcheckbox[@id='checkForUpdatesOnStartup']/text"));
        this.updateCheckBox.setSelected(this.preferences.isCheckForUpdates());
        this.add(updateCheckBox, "0,8,2,8");
         // font of tables
         this.add(
        		 new HeaderLabel(
        				 this.messages.createMessageNew(
        						"setup/gui/section[@id='soundplayer']/jlabel[@id='headline']/text")), "0,10,2,10");
         
         // The centered font name takes all width left between the caption and the button.
         double[][] sizesSub = {{TableLayout.PREFERRED, 
        		 				 TableLayout.FILL,
        		 				 TableLayout.PREFERRED
        	 },
        	 {TableLayout.PREFERRED} };
         // Both font panels reuse these size arrays, each with its own TableLayout: the caption,
         // then the centred font text, then the chooser button.
         JPanel fontPanel = new JPanel(new TableLayout(sizesSub));
         fontPanel.add(new AntiAliasedLabel(this.messages.createMessageNew("setup/gui/section[@id='soundplayer']/jlabel[@id='table_font']/text")),"0,0");
         final AntiAliasedLabel fontLabel = new AntiAliasedLabel();
         // Shows the stored playlist font in formatFont's "name,size" form; the button listener
         // rewrites it after each choice.
         fontLabel.setText(formatFont(AppPreferences.getInstance().getPlaylistFont()));
         fontLabel.setHorizontalAlignment(SwingConstants.CENTER);
         fontPanel.add(fontLabel,"1,0");
         ShortcutButton fontChooserButton = new ShortcutButton(this.messages.createMessageNew("setup/gui/section[@id='soundplayer']/jbutton[@id='choose_font']/text"));
         fontChooserButton.addActionListener(
				 new ActionListener() {
					 @Override
					 public final void actionPerformed(ActionEvent evt) {
						 Font selectedFont;
						 // Opens a font chooser seeded with the current playlist font and titled
						 // from the message factory. A null result leaves both the preference and
						 // the label unchanged.
						 if ((selectedFont=JFontChooser.showDialog(
								 				  null,
												  messages.createMessageNew("setup/gui/section[@id='soundplayer']/jlabel[@id='fontchooser_title']/text"),
												  AppPreferences.getInstance().getPlaylistFont()))!=null) {
							 // The preference is written here, at the moment of choice, not in
							 // save().
							 AppPreferences.getInstance().setPlaylistFont(selectedFont);
							 fontLabel.setText(formatFont(selectedFont));
						 }
					 }
				 }
		 );
         fontPanel.add(fontChooserButton,"2,0");
         // The font panel spans all three columns of row 12.
         this.add(fontPanel,"0,12,2,12");
         this.add(
        		 new HeaderLabel(
        				 this.messages.createMessageNew(
        						"setup/gui/section[@id='filearchive']/jlabel[@id='headline']/text")), "0,14,2,14");
 		
         
         // Works like the soundplayer picker above but reads and writes the file archive font.
         JPanel archivefontPanel = new JPanel(new TableLayout(sizesSub));
         archivefontPanel.add(
				 new AntiAliasedLabel(this.messages.createMessageNew("setup/gui/section[@id='filearchive']/jlabel[@id='table_font']/text")),"0,0");
         final AntiAliasedLabel archiveFontLabel = new AntiAliasedLabel();
         archiveFontLabel.setText(formatFont(AppPreferences.getInstance().getFileArchiveFont()));
         archiveFontLabel.setHorizontalAlignment(SwingConstants.CENTER);
         archivefontPanel.add(archiveFontLabel,"1,0");
         ShortcutButton archiveFontChooserButton = new ShortcutButton(this.messages.createMessageNew("setup/gui/section[@id='filearchive']/jbutton[@id='choose_font']/text"));
         archiveFontChooserButton.addActionListener(
				 new ActionListener() {
					 @Override
					 public final void actionPerformed(ActionEvent evt) {
						 Font selectedFont;
						 // The same null check applies, so dismissing this chooser changes neither
						 // the archive font preference nor its label.
						 if ((selectedFont=JFontChooser.showDialog(
								 				  null,
												  messages.createMessageNew("setup/gui/section[@id='filearchive']/jlabel[@id='fontchooser_title']/text"),
												  AppPreferences.getInstance().getFileArchiveFont()))!=null) {
							 // Like the playlist font, the archive font is stored immediately
							 // rather than in save().
							 AppPreferences.getInstance().setFileArchiveFont(selectedFont);
							 archiveFontLabel.setText(formatFont(selectedFont));
						 }
					 }
				 }
		 );
         archivefontPanel.add(archiveFontChooserButton,"2,0");
         this.add(archivefontPanel,"0,16,2,16");
    }

    
    /**
     * returns formatted font description
     * @param selectedFont
     * @return the formatted font description + size
     */
    private static String formatFont(Font selectedFont) {
			// Joins the font face name and point size with a comma, e.g. a 12-point font named
			// "Arial" gives "Arial,12".
			return selectedFont.getFontName()+","+selectedFont.getSize();
	}


	/* (non-Javadoc)
	 * @see com.solvato.options.OptionsPanel#save()
	 */
	@Override
	public final void save() {
		// show tooltips?
		this.preferences.setShowTooltips(this.showTooltipsBox.isSelected());
        // use antialising?
		this.preferences.setAntialiasing(this.antialiasingBox.isSelected());
		// set locale
	    LocaleOption locale = (LocaleOption)this.localeComboBox.getSelectedItem();
	    // The selected item is cast to LocaleOption, so the combo must hold only LocaleOption
	    // entries; the Locale it wraps is what gets stored. Fonts are not handled here because
	    // their listeners already saved them.
	    this.preferences.setLocale(locale.getLocale());
		// prompt before closing the application?
		this.preferences.setAskOnFrameClosing(this.frameClosingBox.isSelected());
		// prompt for quitting the application
		this.preferences.setShowConfirmationOnQuit(this.quitConfirmBox.isSelected());
        // check for updates
        this.preferences.setCheckForUpdates(this.updateCheckBox.isSelected());
	}
}
