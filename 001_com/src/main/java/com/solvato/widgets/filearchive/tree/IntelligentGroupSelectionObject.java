/*
 * Builds one editable filter row for an intelligent group: a Swing panel where the user picks a
 * field, a comparison or numeric operator, and a value. Listeners on the combo boxes, text fields,
 * rating panels and date pickers write each change into the row's shared queryObject. A change of
 * field, operator or comparison calls updateElementVisibility, which hides all value controls and
 * then shows only those that fit the current field and operator. updateUI works the other way,
 * loading a QueryObject set through setQueryObject back into the controls. The plus and minus
 * buttons ask the IntelligentGroupDL to add a fresh row or to remove this one.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.FileArchiveTable_TM;
import com.solvato.widgets.filearchive.MediaTypesEnum;
import com.solvato.widgets.filearchive.TableRatingPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Each instance owns one panel and one QueryObject. The panel is assigned only in setupUI, which
 * the constructor calls once, so getMainPanel returns the same JPanel for the whole life of the
 * row.
 */
public class IntelligentGroupSelectionObject {
	/**
	 * The fields a row can filter on. Each constant carries a numeric id, a short lowercase key
	 * returned by getName, and a FileArchiveTable_TM column constant returned by toString.
	 */
	public enum IntelligentGroupQueryEnum {
		QUERY_ARTIST(0, "artist", FileArchiveTable_TM.COLUMN_ARTIST), QUERY_TITLE(1, "title", FileArchiveTable_TM.COLUMN_TITLE), QUERY_ALBUM(2, "album", FileArchiveTable_TM.COLUMN_ALBUM), QUERY_YEAR(
				3, "year", FileArchiveTable_TM.COLUMN_YEAR), QUERY_GENRE(4, "genre", FileArchiveTable_TM.COLUMN_GENRE), QUERY_DANCESTYLE(5, "dancestyle",
				FileArchiveTable_TM.COLUMN_DANCESTYLE), QUERY_COMMENT(6, "comment", FileArchiveTable_TM.COLUMN_COMMENT), QUERY_BPM(7, "bpm", FileArchiveTable_TM.COLUMN_BPM), QUERY_RATING(8,
				"rating", FileArchiveTable_TM.COLUMN_RATING), QUERY_FILENAME(9, "src", FileArchiveTable_TM.COLUMN_FILENAME), QUERY_VERSION(10, "version", FileArchiveTable_TM.COLUMN_VERSION),
		QUERY_METER(11, "meter", FileArchiveTable_TM.COLUMN_METER), QUERY_LAST_PLAYED(12, "lastplayed", FileArchiveTable_TM.COLUMN_LAST_PLAYED), QUERY_COMPOSER(13, "composer",
				FileArchiveTable_TM.COLUMN_COMPOSER), QUERY_HITS(14, "hits", FileArchiveTable_TM.COLUMN_HITS), QUERY_IMPORT_TIME(15, "importtime", FileArchiveTable_TM.COLUMN_IMPORT_TIME),
		QUERY_MEDIA_TYPE(16, "mediatype", FileArchiveTable_TM.COLUMN_MEDIA_TYPE);

		/**
		 * Equal to the constant's declaration position, from 0 for QUERY_ARTIST up to 16 for
		 * QUERY_MEDIA_TYPE.
		 */
		public int id;

		private transient String querry;

		private transient String name;

		IntelligentGroupQueryEnum(final int id, final String name, final String querry) {
			this.id = id;
			this.name = name;
			this.querry = querry;
		}

		public String getName() {
			return name;
		}

		/**
		 * Returns the column constant, not the short key. Code that needs the key, such as "bpm",
		 * must call getName.
		 */
		public String toString() {
			return querry;
		}
	}

	/**
	 * Numeric operators for BPM, year, hits, rating and the two date fields. FROM_TO uses both
	 * bounds, ≥ uses only the lower bound and ≤ only the upper. = and ≠ use the single value for
	 * BPM, year and hits, and the lower bound for rating and dates. Only the FROM_TO label differs
	 * between the two languages.
	 */
	public enum OperatorEnum {
		OPERATOR_ENUM_FROM_TO(0, "from -> to", "von -> bis"), OPERATOR_ENUM_EQUAL_TO(1, "=", "="), OPERATOR_ENUM_NOT_EQUAL_TO(2, "\u2260", // Not-equals
				// symbol
				"\u2260"), OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO(3, "\u2265", // Equals-or-larger-than-symbol
				"\u2265"), OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO(4, "\u2264", // Equals-or-smaller-than-symbol
				"\u2264");

		private int id;

		private transient String nameEN;

		private transient String nameDE;

		/**
		 * Filled on the first call to toString and never reset. Enum constants are singletons, so
		 * every combo box in the program sees this cached language, and a later change of the
		 * default locale does not change the labels.
		 */
		private transient Locale locale;

		OperatorEnum(final int id, final String nameEN, final String nameDE) {
			this.id = id;
			this.nameEN = nameEN;
			this.nameDE = nameDE;
		}

		/**
		 * For example, with a default locale of de_DE, getLanguage gives "de", which matches
		 * Locale.GERMAN, so FROM_TO shows "von -> bis". With fr_FR the match fails and the label
		 * falls back to "from -> to".
		 */
		public String toString() {
			if (locale == null) {
				locale = Locale.getDefault();
			}
			if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
				return nameDE;
			}
			else {
				return nameEN;
			}
		}
	}

	/**
	 * Text comparisons for string fields, genre, dance style, meter and media type. The labels
	 * follow the same cached-locale rule as OperatorEnum.
	 */
	public enum ComparisonEnum {
		OPERATOR_ENUM_CONTAINS(0, "contains", "enth\u00e4lt"), OPERATOR_ENUM_CONTAINS_NOT(1, "contains not", "enth\u00e4lt nicht"),
		OPERATOR_ENUM_IS(2, "is", "ist"), OPERATOR_ENUM_IS_NOT(3, "is not", "ist nicht");

		private int id;

		private transient String nameEN;

		private transient String nameDE;

		private transient Locale locale;

		ComparisonEnum(final int id, final String nameEN, final String nameDE) {
			this.id = id;
			this.nameEN = nameEN;
			this.nameDE = nameDE;
		}

		public String toString() {
			if (locale == null) {
				locale = Locale.getDefault();
			}
			if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
				return nameDE;
			}
			else {
				return nameEN;
			}
		}
	}

	private Logger logger = Logger.getLogger(getClass().getName());

	private JPanel mainPanel;

	private UMJComboBox cb_selectionQuery;

	private UMJComboBox cb_operators;

	private UMJComboBox cb_comparison;

	private UMJComboBox cb_mediaType;

	private SwingFactory_HC sf;

	private UMJButton b_add;

	private UMJButton b_remove;

	private UMJTextField tf_searchQuery;

	/**
	 * All query constants in declaration order. As the model of cb_selectionQuery, a box index
	 * equals the constant's id.
	 */
	private IntelligentGroupQueryEnum[] selectionQueryValues;

	private IntelligentGroupDL intelligentGroupDL;

	/**
	 * State shared by all listeners and read by updateUI. The listeners read this field each time
	 * they fire, so after setQueryObject they write into the new object.
	 */
	private QueryObject queryObject;

	private Id3DanceStyles dancestyles;

	private Id3Genres genres;

	private UMJComboBox cb_dancestyles;

	private UMJComboBox cb_genres;

	private UMJComboBox cbox_meter;

	private UMJTextField tf_from;

	private UMJTextField tf_to;

	private UMJLabel l_hyphen;

	private TableRatingPanel p_rating_from;

	private TableRatingPanel p_rating_to;

	private JXDatePicker datePicker_From;

	private JXDatePicker datePicker_To;

	/**
	 * sf and queryObject must be assigned before setupUI, because setupUI ends by writing the
	 * operator and comparison into queryObject.
	 */
	public IntelligentGroupSelectionObject(final IntelligentGroupDL intelligentGroupDL) {
		this.intelligentGroupDL = intelligentGroupDL;
		sf = UMSwingFactory_HC.getInstance();
		queryObject = new QueryObject();
		setupUI();
	}

	private void setupUI() {
		mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setBorder(UMBorderFactory.createBoxBorder(mainPanel));

		selectionQueryValues = IntelligentGroupQueryEnum.values();
		cb_selectionQuery = new UMJComboBox(selectionQueryValues);
		// This listener does not check the event's state change, so it reacts to every item event
		// the box fires.
		cb_selectionQuery.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				updateElementVisibility();
			}
		});
		cb_operators = new UMJComboBox(OperatorEnum.values());
		cb_operators.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// The operator is stored before the refresh. updateElementVisibility reads the
				// operator from cb_operators itself when it decides which bound controls to show.
				if ((cb_operators.getSelectedItem() != null) && (cb_operators.getSelectedItem() instanceof OperatorEnum)) {
					OperatorEnum item = (OperatorEnum) cb_operators.getSelectedItem();
					queryObject.setOperatorEnum(item);
					updateElementVisibility();
				}

			}
		});
		cb_comparison = new UMJComboBox(ComparisonEnum.values());
		cb_comparison.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if ((cb_comparison.getSelectedItem() != null) && (cb_comparison.getSelectedItem() instanceof ComparisonEnum)) {
					ComparisonEnum item = (ComparisonEnum) cb_comparison.getSelectedItem();
					queryObject.setComparisonEnum(item);
					updateElementVisibility();
				}

			}
		});
		cb_mediaType = new UMJComboBox(MediaTypesEnum.values());
		cb_mediaType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// The cast holds because the box is built only from MediaTypesEnum values.
				queryObject.setValue((MediaTypesEnum) cb_mediaType.getSelectedItem());
			}
		});

		final File genresListFile = SystemPreferences.getInstance().g_getGenresListFile();
		// The genre list is read from the file named in the system preferences, not from a fixed
		// list.
		genres = Id3Genres.getInstance(genresListFile);
		cb_genres = new UMJComboBox(genres);
		cb_genres.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// A chosen genre is copied into tf_searchQuery, not into queryObject. The row's
				// value therefore stays the text in that field, which the user can still edit.
				// tf_searchQuery is assigned further down in setupUI, before any selection event
				// can reach this listener.
				tf_searchQuery.setText(cb_genres.getSelectedItem().toString());
			}
		});

		final File danceStyleListFile = SystemPreferences.getInstance().g_getDanceStyleListFile();
		dancestyles = Id3DanceStyles.getInstance(danceStyleListFile);
		cb_dancestyles = new UMJComboBox(dancestyles);

		cb_dancestyles.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				tf_searchQuery.setText(cb_dancestyles.getSelectedItem().toString());
			}
		});

		cbox_meter = new UMJComboBox(MeterEnum.values());
		cbox_meter.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// The meter is stored as the selected object itself, not as text. updateUI passes
				// that object back to cbox_meter.
				queryObject.setValue(cbox_meter.getSelectedItem());
			}
		});

		tf_searchQuery = new UMJTextField();
		tf_searchQuery.setShowResetButton(true);
		tf_searchQuery.addTextFieldChangeListener(new TextFieldChangeListener() {
			@Override
			public void textChanged() {
				// The free-text value serves the string fields, genre, dance style, and = / ≠ for
				// BPM, year and hits.
				queryObject.setValue(tf_searchQuery.getText());
			}
		});

		tf_from = new UMJTextField();
		tf_from.setShowResetButton(true);
		tf_from.addTextFieldChangeListener(new TextFieldChangeListener() {
			@Override
			public void textChanged() {
				// The text bounds go into the same valueFrom and valueTo slots as the rating
				// panels and date pickers. The type held there, String, rating or Date, depends on
				// which control changed last.
				queryObject.setValueFrom(tf_from.getText());
			}
		});
		l_hyphen = new UMJLabel(" - ");
		tf_to = new UMJTextField();
		tf_to.setShowResetButton(true);
		tf_to.addTextFieldChangeListener(new TextFieldChangeListener() {
			@Override
			public void textChanged() {
				queryObject.setValueTo(tf_to.getText());
			}
		});
		b_add = new UMJButton("+");
		b_add.setOpaque(false);
		b_add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				addQuery();
			}
		});

		b_add.setText("");
		b_add.setIcon(new ImageIcon(getClass().getResource("/res/pics/icons/icon-plus.png")));

		b_remove = new UMJButton();
		b_remove.setIcon(new ImageIcon(getClass().getResource("/res/pics/icons/icon-minus.png")));
		b_remove.setOpaque(false);
		b_remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				removeQuery();
			}
		});

		p_rating_from = new TableRatingPanel(true);
		// The rating is copied on click and again when the pointer leaves the panel. These mouse
		// events are the only way this class learns of a rating change.
		p_rating_from.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				queryObject.setValueFrom(p_rating_from.getRating());
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				queryObject.setValueFrom(p_rating_from.getRating());
			}
		});

		p_rating_to = new TableRatingPanel(true);
		p_rating_to.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				queryObject.setValueTo(p_rating_to.getRating());
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				queryObject.setValueTo(p_rating_to.getRating());
			}
		});

		datePicker_From = new JXDatePicker();
		// The picker's action event copies its current Date into the lower bound. The upper picker
		// below does the same for valueTo.
		datePicker_From.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				queryObject.setValueFrom(datePicker_From.getDate());
			}
		});

		datePicker_To = new JXDatePicker();
		datePicker_To.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				queryObject.setValueTo(datePicker_To.getDate());
			}
		});

		// With hidemode 3, hidden components take no space. All the value controls stacked in cell
		// 2 0 therefore collapse, and only the visible ones sit side by side in the growing
		// column.
		mainPanel.setLayout(new MyMigLayout("fill , ins 0 , hidemode 3  ", " 2! [pref] 2! [pref] 2! [grow] 2! [pref]" + "0!" + "[pref] 2!", "[pref]"));
		mainPanel.add(cb_selectionQuery, "cell 0 0");
		mainPanel.add(cb_operators, "cell 1 0 ");
		// Operators and comparison share one cell. updateElementVisibility never shows both at
		// once.
		mainPanel.add(cb_comparison, "cell 1 0");

		mainPanel.add(tf_searchQuery, "cell 2 0 , grow , wmin 0 , hidemode 3 ");

		mainPanel.add(cb_genres, "cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");

		mainPanel.add(cb_dancestyles, "cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");

		mainPanel.add(cbox_meter, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");

		// The order in which controls are added to cell 2 sets their order on screen. For a range
		// this gives the lower control, then the hyphen, then the upper control.
		mainPanel.add(tf_from, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(p_rating_from, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(datePicker_From, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(l_hyphen, "cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");
		mainPanel.add(tf_to, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(p_rating_to, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(datePicker_To, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(cb_mediaType, "cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");
		// On macOS the buttons get the Aqua "roundRect" style and a fixed width of 26 pixels in
		// columns 3 and 4. On other systems they use their preferred width in cells 4 and 5.
		if (HC_OS.isMacOSX()) {
			b_add.putClientProperty("JButton.buttonType", "roundRect");
			b_remove.putClientProperty("JButton.buttonType", "roundRect");
			mainPanel.add(b_remove, "cell 3 0 , w 26!");
			mainPanel.add(b_add, "cell 4 0 , w 26!");
		}
		else {
			mainPanel.add(b_remove, "cell 4 0 , w pref!");
			mainPanel.add(b_add, "cell 5 0 , w pref!");
		}

		// Item listeners fire only on a change, so the initially shown operator and comparison are
		// copied into queryObject here. The call that follows records the initially shown field.
		queryObject.setOperatorEnum((OperatorEnum) cb_operators.getSelectedItem());
		queryObject.setComparisonEnum((ComparisonEnum) cb_comparison.getSelectedItem());
		updateElementVisibility();
	}

	/**
	 * Stores the chosen field, hides every value control, and then shows the set that fits the
	 * field. For example, BPM with ≥ shows cb_operators and tf_from only, while BPM with from ->
	 * to shows tf_from, the hyphen and tf_to.
	 */
	private void updateElementVisibility() {
		if ((cb_selectionQuery.getSelectedItem() != null) && (cb_selectionQuery.getSelectedItem() instanceof IntelligentGroupQueryEnum)) {
			IntelligentGroupQueryEnum item = (IntelligentGroupQueryEnum) cb_selectionQuery.getSelectedItem();
			// This must be computed before the next line overwrites the stored field; if it came
			// later, it would always be false.
			boolean kindChanged = !item.equals(queryObject.getIntelligentGroupQueryEnum());
			queryObject.setIntelligentGroupQueryEnum(item);
			cb_operators.setVisible(false);
			cb_comparison.setVisible(false);
			tf_searchQuery.setVisible(false);
			cb_genres.setVisible(false);
			cb_dancestyles.setVisible(false);
			cbox_meter.setVisible(false);
			tf_from.setVisible(false);
			l_hyphen.setVisible(false);

			tf_to.setVisible(false);
			p_rating_from.setVisible(false);
			p_rating_to.setVisible(false);
			datePicker_From.setVisible(false);
			datePicker_To.setVisible(false);
			cb_mediaType.setVisible(false);
			if (item.equals(IntelligentGroupQueryEnum.QUERY_ARTIST) || item.equals(IntelligentGroupQueryEnum.QUERY_ALBUM)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_COMMENT) || item.equals(IntelligentGroupQueryEnum.QUERY_FILENAME)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_TITLE) || item.equals(IntelligentGroupQueryEnum.QUERY_VERSION)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_COMPOSER)) {
				cb_comparison.setVisible(true);
				tf_searchQuery.setVisible(true);
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_DANCESTYLE)) {
				cb_comparison.setVisible(true);
				tf_searchQuery.setVisible(true);
				cb_dancestyles.setVisible(true);
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_GENRE)) {
				cb_comparison.setVisible(true);
				tf_searchQuery.setVisible(true);
				cb_genres.setVisible(true);
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_METER)) {
				cb_comparison.setVisible(true);
				cbox_meter.setVisible(true);
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_BPM) || item.equals(IntelligentGroupQueryEnum.QUERY_YEAR)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_HITS)) {
				cb_operators.setVisible(true);

				// BPM, year and hits: = and ≠ use the single text value, ≥ uses only tf_from, ≤
				// uses only tf_to, and from -> to uses both with the hyphen.
				tf_searchQuery.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO));
				tf_from.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
				l_hyphen.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));

				tf_to.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_RATING)) {
				cb_operators.setVisible(true);
				// For rating, = and ≠ reuse the lower rating panel, so their value lands in
				// valueFrom, not in value.
				p_rating_from.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO));
				l_hyphen.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));

				p_rating_to.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_LAST_PLAYED) || item.equals(IntelligentGroupQueryEnum.QUERY_IMPORT_TIME)) {
				cb_operators.setVisible(true);
				// Dates follow the rating rule: = and ≠ use the lower picker, so they store into
				// valueFrom.
				datePicker_From.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO));
				l_hyphen.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));

				datePicker_To.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)) {
				cb_comparison.setVisible(true);
				cb_mediaType.setVisible(true);
				// On switching to this kind, the shown media type becomes the value.
				if (kindChanged) {
					// cb_mediaType's listener runs only on item events. Without this line, a row
					// switched to media type would keep the previous field's value while the box
					// already shows a type.
					queryObject.setValue(cb_mediaType.getSelectedItem());
				}
			}
			else {
				cb_comparison.setVisible(true);
			}
			// Revalidation makes the layout recompute, so the newly hidden controls free their
			// space.
			mainPanel.revalidate();
		}
	}

	private void removeQuery() {
		// Removal is left to IntelligentGroupDL. This row does not detach its own panel.
		intelligentGroupDL.removeSelection(this);
	}

	private void addQuery() {
		// The new row shares the same IntelligentGroupDL but starts with its own empty
		// QueryObject.
		intelligentGroupDL.addSelection(new IntelligentGroupSelectionObject(intelligentGroupDL));
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	public QueryObject getQueryObject() {
		return queryObject;
	}

	/**
	 * Only replaces the object. Call updateUI afterwards so that the controls show its values.
	 */
	public void setQueryObject(final QueryObject queryObject) {
		this.queryObject = queryObject;
	}

	/**
	 * Loads queryObject into the controls. The field is selected first, so that its listener can
	 * show the matching controls before the comparison, operator and values are filled in.
	 */
	public void updateUI() {
		if (queryObject == null) {
			return;
		}
		cb_selectionQuery.setSelectedItem(queryObject.getIntelligentGroupQueryEnum());
		cb_comparison.setSelectedItem(queryObject.getComparisonEnum());
		cb_operators.setSelectedItem(queryObject.getOperatorEnum());
		// A null bound or value is shown as empty text. Any other object is shown through
		// String.valueOf, so a Date or an enum shows its toString.
		tf_from.setText(String.valueOf(queryObject.getValueFrom() == null ? "" : queryObject.getValueFrom()));
		tf_to.setText(String.valueOf(queryObject.getValueTo() == null ? "" : queryObject.getValueTo()));
		tf_searchQuery.setText(String.valueOf(queryObject.getValue() == null ? "" : queryObject.getValue()));

		if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_GENRE)) {
			// If no genre is stored, Integer.valueOf(0) is passed to the box instead of a genre.
			cb_genres.setSelectedItem(queryObject.getValue() != null ? queryObject.getValue() : Integer.valueOf(0));
		}
		else if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_DANCESTYLE)) {
			cb_dancestyles.setSelectedItem(queryObject.getValue() != null ? queryObject.getValue() : Integer.valueOf(0));
		}
		else if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)) {
			if (queryObject.getValue() != null) {
				// The stored media type is either a MediaTypesEnum constant or a String holding a
				// constant name. A name that matches no constant exactly makes Enum.valueOf throw
				// IllegalArgumentException.
				Object queryV = queryObject.getValue();
				MediaTypesEnum mediaTypesEnum = queryV instanceof MediaTypesEnum ? (MediaTypesEnum) queryV : MediaTypesEnum.valueOf((String) queryV);
				cb_mediaType.setSelectedItem(mediaTypesEnum != null ? mediaTypesEnum : MediaTypesEnum.MEDIA_TYPE_UNKNOWN);
			}
		}
		else if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_METER)) {
			cbox_meter.setSelectedItem(queryObject.getValue() != null ? queryObject.getValue() : Integer.valueOf(0));
		}
		else if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_RATING)) {
			// The bound may be an Integer from the rating panel or text from tf_from. Both are
			// turned into text, which skips null (as "null") and the empty string. A stored "3"
			// then sets the panel to 3, while non-numeric text makes Integer.valueOf throw
			// NumberFormatException.
			if (!String.valueOf(queryObject.getValueFrom()).equals("null") && (String.valueOf(queryObject.getValueFrom()).length() > 0)) {
				p_rating_from.setRating(Integer.valueOf(String.valueOf(queryObject.getValueFrom())));
			}
			if (!String.valueOf(queryObject.getValueTo()).equals("null") && (String.valueOf(queryObject.getValueTo()).length() > 0)) {
				p_rating_to.setRating(Integer.valueOf(String.valueOf(queryObject.getValueTo())));
			}
		}
		mainPanel.revalidate();
	}

	/**
	 * Uses identity from Object: two rows are equal only if they are the same instance, whatever
	 * queries they hold. This matches the inherited hashCode.
	 */
	@Override
	public boolean equals(final Object obj) {

		return super.equals(obj);
	}

}
