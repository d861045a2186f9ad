/*
 * Provides a notes widget that shows one note in a NoteBlockPanel, with a footer holding a menu
 * button and an expand button. The constructor builds the whole layout, so init has nothing left
 * to do. saveState writes the panel's current note as note.xml in a notes folder under the
 * application data directory. readState loads that file back into the panel and logs and ignores
 * any load failure.
 */
package com.solvato.widgets.noteblock;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMXStream;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.ui.UMButton;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NoteBlockWidget extends UMWidget_AC {

	public final static String WIDGET_ID = "notes";
	private static String displayName = "Notes";

	private NoteBlockPanel notesPanel;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	static {
		SwingFactory_HC sf_hc = SwingFactory_HC.getInstance();
		// Runs after the field initialiser, so when the class loads, the label read from this
		// widget's message path replaces the default "Notes".
		displayName = sf_hc.createI18NMessageNew("widgets/widget[@id='" + WIDGET_ID + "']/label").text;
	}

	public NoteBlockWidget() {
		buildLayout();
	}

	public void buildLayout() {
		setOpaque(false);
		this.notesPanel = new NoteBlockPanel();
		// buildFooter creates footerPanel, so it must run before the add that places the footer in
		// the second row.
		buildFooter();
		setLayout(new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2", "[fill,grow , center]", "[grow][]"));
		add(this.notesPanel, "grow");
		add(this.footerPanel, "");
	}

	/**
	 * create widget footer
	 */
	private void buildFooter() {
		this.footerPanel = createBlankFooterPanel();
		this.footerPanel.setBackground(UMUIManager.systemPanelBackgroundColor);
		UMButton b_menu = new WidgetChooserFooterMenuButton() {
			@Override
			public String getObservableUIComponentID() {
				return (UMComponentTypeEnum.WIDGET_BUTTON_MENU_NOTEBLOCK.getType());
			}

			@Override
			public String getObservableUIComponentType() {
				return (UMComponentTypeEnum.WIDGET_BUTTON_MENU_NOTEBLOCK.getObservableUIComponentType());
			}
		};
		// This final alias lets the anonymous listener refer to the button that the popup is
		// anchored to.
		final UMButton buttonThatShowsThePopupMenu = b_menu;
		b_menu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Shows the popup at x 0 and at minus its own preferred height, so a menu 120
				// pixels tall opens with its bottom edge at the button's top edge.
				NoteBlockMenu.getInstance(notesPanel).show(buttonThatShowsThePopupMenu, 0,
						-NoteBlockMenu.getInstance(notesPanel).getPreferredSize().height);
			}
		});

		this.b_expandWidget = new ExpandWidgetButton(this) {
			@Override
			public String getObservableUIComponentID() {
				return (UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_NOTEBLOCK.getType());
			}

			@Override
			public String getObservableUIComponentType() {
				return (UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_NOTEBLOCK.getObservableUIComponentType());
			}
		};

		this.footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx",
				"0![]-1![]-1:push[]" + "2:push", "[]"));
		this.footerPanel.add(b_menu, "");
		this.footerPanel.add(this.b_expandWidget, "");
	}

	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public String getWidgetID() {
		return WIDGET_ID;
	}

	@Override
	public String getButtonSkin() {
		return null;
	}

	@Override
	public boolean hasConfigMenu() {
		return false;
	}

	@Override
	public void init() {
	}

	public void saveState() {
		Note note = this.notesPanel.getNote();
		// With no note there is nothing to write, and any existing note.xml is left as it was.
		if (note == null)
			return;
		File noteF = new File(String.valueOf(getNotesDirectory()) + File.separator + "note.xml");
		UMXStream.getInstance().saveToXML(note, noteF);
	}

	public static String getNotesDirectory() {
		File confDirFile = new File(SystemPreferences.getInstance().getUMDataDirectory().getAbsolutePath()
				+ File.separator + "notes");
		// Creates the folder and any missing parent folders on first use, so callers can build
		// file paths inside it without checking first.
		if (!confDirFile.exists())
			confDirFile.mkdirs();
		return confDirFile.getAbsolutePath();
	}

	public void setImage(BufferedImage image) {
	}

	public void showConfiguration(Point location) {
	}

	public void readState() {
		// Builds the same path that saveState writes to, from the directory and the file name.
		File noteF = new File(getNotesDirectory(), "note.xml");
		if (noteF.exists())
			try {
				Note note = (Note) UMXStream.getInstance().loadFromFile2(noteF);
				this.notesPanel.setNote(note);
			} catch (Exception e) {
				this.logger.log(Level.FINE, e.toString());
			}
	}
}
