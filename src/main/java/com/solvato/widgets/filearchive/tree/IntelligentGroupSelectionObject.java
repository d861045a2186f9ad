/*
 * Builds one row of the intelligent-group query editor: a query-kind combo box, a comparison or
 * operator combo box, a set of value editors stacked in one layout cell, and remove and add
 * buttons. Most widget listeners write their current value straight into the row's TestObject.
 * Changes to the kind, operator or comparison call updateElementVisibility, which hides every
 * editor and then shows only those the chosen kind and operator need. updateUI works the other
 * way, loading a stored TestObject back into the widgets. The add and remove buttons hand rows to
 * and from the owning IntelligentGroupDL, and three nested enums supply the combo-box entries and
 * their displayed labels.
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
import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXDatePicker;

/***************************************************************************
 **    * This class handles the UI-Elements for the intelligent Group Query
 **    * The querycomponents are initialized as class-members
 **    * Visibility of those components is set according to the selection
 **      of the comboboxes
 ***************************************************************************
 **/
public class IntelligentGroupSelectionObject {
	/**
	 * Container that holds every widget of this row; the dialog reaches it through getMainPanel.
	 */
	private JPanel mainPanel;
	/**
	 * All query kinds in declaration order, used as the entries of cb_selectionQuery.
	 */
	private IntelligentGroupQueryEnum[] selectionQueryValues;
	private UMJComboBox cb_selectionQuery;
	private Id3Genres genres;
	UMJComboBox cb_genres;
	private UMJComboBox cb_mediaTypes;
	UMJComboBox cb_operators;
	UMJComboBox cb_comparison;
	private SwingFactory_HC sf;
	private UMJButton b_add;
	private UMJButton b_remove;
	private IntelligentGroupDL intelligentGroupDL;
	UMJTextField tf_searchQuery;
	private Id3DanceStyles dancestyles;
	UMJComboBox cb_dancestyles;
	UMJComboBox cbox_meter;
	/**
	 * The listeners set up in setupUI write kind, operator, comparison, value, valueFrom and
	 * valueTo here, and updateUI reads them back. The value fields hold whatever type the last
	 * active editor wrote: a String from a text field, a MeterEnum or MediaTypesEnum constant from
	 * those combo boxes, the result of getRating from a rating panel, or a Date from a date
	 * picker.
	 */
	TestObject queryObject;
	/**
	 * Lower and upper bound editors for BPM, year and hits, writing valueFrom and valueTo as text;
	 * with the equal and not-equal operators these kinds use tf_searchQuery and the plain value
	 * instead.
	 */
	UMJTextField tf_from;
	UMJTextField tf_to;
	private UMJLabel l_hyphen;
	/**
	 * Rating bound editors; unlike the numeric kinds, rating keeps even an equal or not-equal
	 * rating in valueFrom through p_rating_from.
	 */
	TableRatingPanel p_rating_from;
	TableRatingPanel p_rating_to;
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Date bound editors for last-played and import-time queries, writing Date values into
	 * valueFrom and valueTo.
	 */
	JXDatePicker datePicker_From;
	JXDatePicker datePicker_To;
	UMJComboBox cb_mediaType;



	/**
	 * The TestObject is created before setupUI because the listeners and the final sync in
	 * setupUI write into it.
	 */
	public IntelligentGroupSelectionObject(IntelligentGroupDL intelligentGroupDL) {
		this.intelligentGroupDL = intelligentGroupDL;
		sf = UMSwingFactory_HC.getInstance();
		queryObject = new TestObject();
		setupUI();
	}//constructor

	/**
	 ***************************************************************************
	 **    * init and place UIElements with MiGlayout
	 ***************************************************************************/
	private void setupUI() {
		this.mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setBorder(UMBorderFactory.createBoxBorder(mainPanel));
		selectionQueryValues = IntelligentGroupQueryEnum.values();
		cb_selectionQuery = new UMJComboBox(selectionQueryValues);
		cb_selectionQuery.addItemListener(new ItemListener() {
		// Each listener keeps the outer instance in owner and reaches the widgets and the
		// TestObject through it at event time, so it always uses the current queryObject field.
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void itemStateChanged(ItemEvent e) {

				// A new kind reruns the visibility logic, which also stores the kind in the
				// TestObject.
				owner.updateElementVisibility();
			}
		});
		cb_operators = new UMJComboBox(OperatorEnum.values());
		cb_operators.addItemListener(new ItemListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (owner.cb_operators.getSelectedItem() != null
						&& owner.cb_operators.getSelectedItem() instanceof OperatorEnum) {
					OperatorEnum item = (OperatorEnum) owner.cb_operators.getSelectedItem();
					owner.queryObject.setOperator(item);
					// Changing the operator swaps which bound editors are visible, for example
					// from the single field shown for ≥ to the two fields and hyphen shown for
					// from -> to.
					owner.updateElementVisibility();
				}
			}
		});
		cb_comparison = new UMJComboBox(ComparisonEnum.values());
		cb_comparison.addItemListener(new ItemListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (owner.cb_comparison.getSelectedItem() != null
						&& owner.cb_comparison.getSelectedItem() instanceof ComparisonEnum) {
					ComparisonEnum item = (ComparisonEnum) owner.cb_comparison.getSelectedItem();
					owner.queryObject.setComparison(item);
					// No branch of updateElementVisibility reads the comparison, so this refresh
					// leaves the same editors shown.
					owner.updateElementVisibility();
				}
			}
		});
		cb_mediaType = new UMJComboBox(MediaTypesEnum.values());
		cb_mediaType.addItemListener(new ItemListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				// The cast holds because cb_mediaType is built from MediaTypesEnum.values(); the
				// constant itself, not its text, becomes the value.
				owner.queryObject.setValue((MediaTypesEnum) owner.cb_mediaType.getSelectedItem());
			}
		});
		// The genre and dance style choices are read from list files whose locations come from
		// SystemPreferences.
		File genresListFile = SystemPreferences.getInstance().g_getGenresListFile();
		genres = Id3Genres.getInstance(genresListFile);
		cb_genres = new UMJComboBox(genres);
		cb_genres.addItemListener(new ItemListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				// The genre name goes into the search field, and that field's change listener
				// stores it as the query value. Genre and dance style therefore reach the
				// TestObject only as text.
				owner.tf_searchQuery.setText(owner.cb_genres.getSelectedItem().toString());
			}
		});
		File danceStyleListFile = SystemPreferences.getInstance().g_getDanceStyleListFile();
		dancestyles = Id3DanceStyles.getInstance(danceStyleListFile);
		cb_dancestyles = new UMJComboBox(dancestyles);
		cb_dancestyles.addItemListener(new ItemListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				owner.tf_searchQuery.setText(owner.cb_dancestyles.getSelectedItem().toString());
			}
		});
		cbox_meter = new UMJComboBox(MeterEnum.values());
		cbox_meter.addItemListener(new ItemListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				// The selected item itself is stored, not its text, so a meter query's value is a
				// MeterEnum constant.
				owner.queryObject.setValue(owner.cbox_meter.getSelectedItem());
			}
		});
		tf_searchQuery = new UMJTextField();
		tf_searchQuery.setShowResetButton(true);
		tf_searchQuery.addTextFieldChangeListener(new TextFieldChangeListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void textChanged() {
				// Each edit replaces the value with the field's full current text; the genre and
				// dance style combo boxes also feed their choice through this path.
				owner.queryObject.setValue(owner.tf_searchQuery.getText());
			}
		});
		tf_from = new UMJTextField();
		tf_from.setShowResetButton(true);
		tf_from.addTextFieldChangeListener(new TextFieldChangeListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void textChanged() {
				// Text typed here is stored as a String bound; it is not parsed into a number at
				// this point.
				owner.queryObject.setValueFrom(owner.tf_from.getText());
			}
		});
		l_hyphen = new UMJLabel(" - ");
		tf_to = new UMJTextField();
		tf_to.setShowResetButton(true);
		tf_to.addTextFieldChangeListener(new TextFieldChangeListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void textChanged() {
				owner.queryObject.setValueTo(owner.tf_to.getText());
			}
		});
		b_add = new UMJButton("+");
		b_add.setOpaque(false);
		b_add.addActionListener(new ActionListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.addQuery();
			}
		});
		// The "+" text passed to the constructor is cleared so the button shows only the plus
		// icon; b_remove is built without text.
		b_add.setText("");
		// Both icons are loaded from the classpath under /res/pics/icons.
		b_add.setIcon(new ImageIcon(getClass().getResource("/res/pics/icons/icon-plus.png")));
		b_remove = new UMJButton();
		b_remove.setIcon(new ImageIcon(getClass().getResource("/res/pics/icons/icon-minus.png")));

		b_remove.setOpaque(false);
		b_remove.addActionListener(new ActionListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.removeQuery();
			}
		});
		p_rating_from = new TableRatingPanel(true);
		p_rating_from.addMouseListener(new java.awt.event.MouseAdapter() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				// The rating is copied on click and again when the pointer leaves the panel, so
				// valueFrom follows whatever getRating reports at those two moments.
				owner.queryObject.setValueFrom(owner.p_rating_from.getRating());
			}

			@Override
			public void mouseExited(java.awt.event.MouseEvent e) {
				owner.queryObject.setValueFrom(owner.p_rating_from.getRating());
			}
		});
		p_rating_to = new TableRatingPanel(true);
		p_rating_to.addMouseListener(new java.awt.event.MouseAdapter() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				// Same pattern as the lower panel, writing valueTo.
				owner.queryObject.setValueTo(owner.p_rating_to.getRating());
			}

			@Override
			public void mouseExited(java.awt.event.MouseEvent e) {
				owner.queryObject.setValueTo(owner.p_rating_to.getRating());
			}
		});
		datePicker_From = new JXDatePicker();
		datePicker_From.addActionListener(new ActionListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The picker's action event delivers the date it now holds into valueFrom; the
				// upper picker below does the same for valueTo.
				owner.queryObject.setValueFrom(owner.datePicker_From.getDate());
			}
		});
		datePicker_To = new JXDatePicker();
		datePicker_To.addActionListener(new ActionListener() {
		private IntelligentGroupSelectionObject owner = IntelligentGroupSelectionObject.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.queryObject.setValueTo(owner.datePicker_To.getDate());
			}
		});
		// Constraints use MigLayout syntax: one row, no insets, and hidemode 3, so invisible
		// components take no space in the row.
		mainPanel.setLayout(new MyMigLayout("fill , ins 0 , hidemode 3  ", " 2! [pref] 2! [pref] 2! [grow] 2! [pref]0![pref] 2!", "[pref]"));
		mainPanel.add(cb_selectionQuery, "cell 0 0");
		// cb_operators and cb_comparison share cell 1; for every query kind
		// updateElementVisibility shows exactly one of them.
		mainPanel.add(cb_operators, "cell 1 0 ");
		mainPanel.add(cb_comparison, "cell 1 0");
		// All value editors are stacked into cell 2 and laid out in the order they are added here,
		// so with only tf_from, l_hyphen and tf_to visible the row reads from - to.
		mainPanel.add(tf_searchQuery, "cell 2 0 , grow , wmin 0 , hidemode 3 ");
		mainPanel.add(cb_genres, "cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");
		mainPanel.add(cb_dancestyles, "cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");
		mainPanel.add(cbox_meter, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(tf_from, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(p_rating_from, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(datePicker_From, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(l_hyphen, "cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");
		mainPanel.add(tf_to, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(p_rating_to, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(datePicker_To, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(cb_mediaType, "cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");
		// On macOS the buttons get the roundRect client property, a fixed width of 26 and cells 3
		// and 4; elsewhere they keep their preferred width in cells 4 and 5.
		if (HC_OS.isMacOSX()) {
			b_add.putClientProperty("JButton.buttonType", "roundRect");
			b_remove.putClientProperty("JButton.buttonType", "roundRect");
			mainPanel.add(b_remove, "cell 3 0 , w 26!");
			mainPanel.add(b_add, "cell 4 0 , w 26!");
		} else {
			mainPanel.add(b_remove, "cell 4 0 , w pref!");
			mainPanel.add(b_add, "cell 5 0 , w pref!");
		}
		// Item listeners fire only when the selection changes, so the first operator and
		// comparison shown are copied into the TestObject here. Without this, those two stay
		// unset until the user picks a different entry.
		queryObject.setOperator((OperatorEnum) cb_operators.getSelectedItem());
		queryObject.setComparison((ComparisonEnum) cb_comparison.getSelectedItem());
		// Also writes the initial query kind into the TestObject and hides the editors that kind
		// does not use, since no item event fires for the first selection.
		updateElementVisibility();

	}//setupUI




	/**
	 ***************************************************************************
	 **    * all selectable UIElements are deactivated
	 **    * with the selection of a new IntelligentGroupQuery action all
	 **      UIElements are set in correlation to their functionality
	 ***************************************************************************/
	void updateElementVisibility() {
		// Every editor is hidden first and then only the ones the chosen query kind needs are
		// shown, so the branches below only ever call setVisible(true) or set visibility from the
		// operator. The query kind is also written into the TestObject here, which makes this
		// method the only place that keeps it in step with the combo box.
		if (cb_selectionQuery.getSelectedItem() != null
				&& cb_selectionQuery.getSelectedItem() instanceof IntelligentGroupQueryEnum) {
			IntelligentGroupQueryEnum item = (IntelligentGroupQueryEnum) cb_selectionQuery.getSelectedItem();
			// Computed before setQueryType overwrites the stored kind. If the TestObject holds no
			// kind yet, equals with null is false and kindChanged is true.
			boolean kindChanged = !item.equals(queryObject.getQueryType());
			queryObject.setQueryType(item);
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
			// The seven plain text kinds get a comparison and a free-text field, whose text
			// becomes the value.
			if (item.equals(IntelligentGroupQueryEnum.QUERY_ARTIST)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_ALBUM)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_COMMENT)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_FILENAME)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_TITLE)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_VERSION)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_COMPOSER)) {

				cb_comparison.setVisible(true);
				tf_searchQuery.setVisible(true);
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_DANCESTYLE)) {
				// Dance style and genre add their combo box beside the text field; picking an
				// entry fills the field, and the field stays editable for free text.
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
				// The meter listener fires only when its selection changes, so after a kind switch
				// the value would still hold what the previous kind stored. Calls from the
				// operator and comparison listeners leave kindChanged false and so keep a meter
				// already chosen.
				cbox_meter.setVisible(true);
				// On switching to this kind, the shown meter becomes the value.
				if (kindChanged) {
					queryObject.setValue(cbox_meter.getSelectedItem());
				}
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_BPM)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_YEAR)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_HITS)) {

				// BPM, year and hits map operators to editors: = and ≠ show tf_searchQuery for the
				// value, ≥ shows tf_from, ≤ shows tf_to, and from -> to shows tf_from, the hyphen
				// and tf_to. Example: BPM with ≥ shows one field whose text goes to valueFrom.
				cb_operators.setVisible(true);

				// The casts hold because cb_operators is built only from OperatorEnum constants.
				tf_searchQuery.setVisible(((OperatorEnum) cb_operators.getSelectedItem())
						.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO));
				tf_from.setVisible(((OperatorEnum) cb_operators.getSelectedItem())
						.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
				l_hyphen.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
				tf_to.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_RATING)) {

				// Rating: =, ≠, ≥ and from -> to show p_rating_from, and ≤ and from -> to show
				// p_rating_to. Example: ≤ shows only p_rating_to, so only valueTo is written,
				// while = writes valueFrom rather than value.
				cb_operators.setVisible(true);
				p_rating_from.setVisible(((OperatorEnum) cb_operators.getSelectedItem())
						.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO));
				l_hyphen.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
				p_rating_to
				.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_LAST_PLAYED)
					|| item.equals(IntelligentGroupQueryEnum.QUERY_IMPORT_TIME)) {
				// Dates use the same operator mapping as ratings, with the two date pickers in
				// place of the rating panels.
				cb_operators.setVisible(true);
				datePicker_From.setVisible(((OperatorEnum) cb_operators.getSelectedItem())
						.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO));
				l_hyphen.setVisible(((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
				datePicker_To
				.setVisible(((OperatorEnum) cb_operators.getSelectedItem())
						.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)
						|| ((OperatorEnum) cb_operators.getSelectedItem()).equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
			}
			else if (item.equals(IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)) {
				cb_comparison.setVisible(true);
				// The media type value is seeded on a kind switch for the same reason as the meter
				// value above.
				cb_mediaType.setVisible(true);
				// On switching to this kind, the shown media type becomes the value.
				if (kindChanged) {
					queryObject.setValue(cb_mediaType.getSelectedItem());
				}
			}
			else {
				// Every constant of IntelligentGroupQueryEnum is matched by an earlier test, so
				// only a constant missing from all of them lands here, and it then shows just the
				// comparison.
				cb_comparison.setVisible(true);
			}
			// The visibility changes alter which components take part in the layout, so the panel
			// is laid out again.
			mainPanel.revalidate();
		}
	}//updateElementVisibility








	/**
	 ***************************************************************************
	 * remove query-object and remove the corresponding ui element
	 ***************************************************************************/
	void removeQuery() {
		// The dialog drops the row's TestObject and its panel, and keeps at least one row.
		this.intelligentGroupDL.removeSelectionObject(this);
	}//removeQuery






	/**
	 ***************************************************************************
	 * create new Selection-Object
	 ***************************************************************************/
	void addQuery() {
		// The new row is built with the same dialog and starts with its own new TestObject; the
		// dialog decides where the row is placed.
		intelligentGroupDL.addSelectionObject(new IntelligentGroupSelectionObject(intelligentGroupDL));

	}//addQuery




	public JPanel getMainPanel() {
		return mainPanel;
	}






	public TestObject getQueryObject() {
		return queryObject;
	}






	/**
	 * Replaces the TestObject the listeners write into; the widgets keep their current state until
	 * updateUI loads the new object into them.
	 */
	public void setQueryObject(TestObject queryObject) {
		this.queryObject = queryObject;
	}






	/**
	 ***************************************************************************
	 * set all correlating UI-elements according to the former selection configured
	 * with the queryObject and set visibility
	 ***************************************************************************/
	public void updateUI() {
		// With no TestObject, the widgets are left unchanged.
		if (queryObject == null) {
			return;
		}
		else {
			// Setting the kind fires the kind listener when the selection actually changes.
			// Because the TestObject already holds that kind, kindChanged is false there and the
			// stored meter or media value is not overwritten. The comparison and operator calls
			// likewise fire their listeners, which store the same values back.
			cb_selectionQuery.setSelectedItem(queryObject.getQueryType());
			cb_comparison.setSelectedItem(queryObject.getComparison());
			cb_operators.setSelectedItem(queryObject.getOperator());
			// Both bounds are read before the text fields are filled and, for the date kinds,
			// written back at the end, so the original objects are kept even if the fields' change
			// listeners replace valueFrom and valueTo with text.
			Object valueFrom = queryObject.getValueFrom();
			Object valueTo = queryObject.getValueTo();
			// A null bound or value becomes empty text; anything else is shown through
			// String.valueOf, so a Date appears in its toString form.
			tf_from.setText(String.valueOf(queryObject.getValueFrom() == null ? "" : queryObject.getValueFrom()));
			tf_to.setText(String.valueOf(queryObject.getValueTo() == null ? "" : queryObject.getValueTo()));
			tf_searchQuery.setText(String.valueOf(queryObject.getValue() == null ? "" : queryObject.getValue()));
			// Only the widget matching the stored kind is set from the value; the plain text kinds
			// need nothing beyond the search field filled above.
			if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_GENRE)) {
				// Selecting a genre fires the genre listener, which copies that entry's text into
				// the search field and so into the value; with no stored value, Integer 0 is
				// passed as the item.
				cb_genres.setSelectedItem(queryObject.getValue() != null ? queryObject.getValue() : 0);
			}
			else if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_DANCESTYLE)) {
				cb_dancestyles.setSelectedItem(queryObject.getValue() != null ? queryObject.getValue() : 0);
			}
			else if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)) {
				if (queryObject.getValue() != null) {
					// The stored value is a MediaTypesEnum constant or the String name of one; a
					// name that matches no constant makes valueOf throw.
					Object value = queryObject.getValue();
					MediaTypesEnum mediaTypesEnum = value instanceof MediaTypesEnum ? (MediaTypesEnum) value : MediaTypesEnum.valueOf((String) value);
					cb_mediaType.setSelectedItem(mediaTypesEnum != null ? mediaTypesEnum : MediaTypesEnum.MEDIA_TYPE_UNKNOWN);
				}

			}
			else if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_METER)) {
				cbox_meter.setSelectedItem(queryObject.getValue() != null ? queryObject.getValue() : 0);
			}
			else if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_RATING)) {
				// String.valueOf turns null into "null", so this test skips both a missing and an
				// empty bound. Otherwise the bound's text is parsed, for example "3" or Integer 3
				// giving 3, and text that is not a whole number makes Integer.valueOf throw
				// NumberFormatException.
				if (!String.valueOf(queryObject.getValueFrom()).equals("null") && String.valueOf(queryObject.getValueFrom()).length() > 0) {
					p_rating_from.setRating(Integer.valueOf(String.valueOf(queryObject.getValueFrom())));
				}
				if (!String.valueOf(queryObject.getValueTo()).equals("null") && String.valueOf(queryObject.getValueTo()).length() > 0) {
					p_rating_to.setRating(Integer.valueOf(String.valueOf(queryObject.getValueTo())));
				}
			}
			else if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_LAST_PLAYED)
					|| cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_IMPORT_TIME)) {
				// Only Date objects reach the pickers; a bound held as text is left out, and the
				// picker keeps the date it already shows.
				if (valueFrom instanceof Date) {
					datePicker_From.setDate((Date) valueFrom);
				}
				if (valueTo instanceof Date) {
					datePicker_To.setDate((Date) valueTo);
				}
				// Restores the bounds captured before the text fields were filled.
				queryObject.setValueFrom(valueFrom);
				queryObject.setValueTo(valueTo);
			}
			// Relays the panel after the visibility changes triggered by the selections above.
			mainPanel.revalidate();
		}
	}//updateUI











	@Override
	public boolean equals(Object obj) {
		// Delegates to Object.equals, so two rows are equal only when they are the same instance;
		// hashCode is not overridden and stays consistent with that.
		return super.equals(obj);
	}






	/**
	 * Text comparisons offered for the text, genre, dance style, meter and media type kinds; the
	 * id values run from 0 to 3 in declaration order.
	 */
	public enum ComparisonEnum {
		OPERATOR_ENUM_CONTAINS(0, "contains", "enthält"),
		OPERATOR_ENUM_CONTAINS_NOT(1, "contains not", "enthält nicht"),
		OPERATOR_ENUM_IS(2, "is", "ist"),
		OPERATOR_ENUM_IS_NOT(3, "is not", "ist nicht");
		private int id;
		private transient String nameEN;
		private transient String nameDE;
		private transient Locale locale;






		private ComparisonEnum(int id, String nameEN, String nameDE) {
			this.id = id;
			this.nameEN = nameEN;
			this.nameDE = nameDE;
		}






		@Override
		public final String toString() { // Problem Wenn locale verändert wird, dann ändert sich die Anzeige nur bei Neustart!
			// The default locale is read once on the first call and then reused; German labels are
			// returned when its language is German, English labels for any other language.
			if (locale == null) {
				locale = Locale.getDefault();
			}
			if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
				return this.nameDE;
			}
			else return this.nameEN;
		}
	}



	/**
	 * Operators for BPM, year, hits, rating and the date kinds; =, ≠, ≥ and ≤ show the same symbol
	 * in both languages, and only from -> to is translated.
	 */
	public enum OperatorEnum {
		OPERATOR_ENUM_FROM_TO(0, "from -> to", "von -> bis"),
		OPERATOR_ENUM_EQUAL_TO(1, "=", "="),
		OPERATOR_ENUM_NOT_EQUAL_TO(2, "≠", "≠"),
		OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO(3, "≥", "≥"),
		OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO(4, "≤", "≤");

		private int id;
		private transient String nameEN;
		private transient String nameDE;
		private transient Locale locale;






		private OperatorEnum(int id, String nameEN, String nameDE) {
			this.id = id;
			this.nameEN = nameEN;
			this.nameDE = nameDE;
		}






		@Override
		public final String toString() { // Problem Wenn locale verändert wird, dann ändert sich die Anzeige nur bei Neustart!
			// Same locale handling as in ComparisonEnum: read once, then German or English labels
			// by language.
			if (locale == null) {
				locale = Locale.getDefault();
			}
			if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
				return this.nameDE;
			}
			else return this.nameEN;
		}
	}



	/**
	 * Query kinds offered in cb_selectionQuery; the ids run from 0 to 16 in declaration order.
	 */
	public enum IntelligentGroupQueryEnum {
		QUERY_ARTIST(0, "artist", FileArchiveTable_TM.artistHeader),
		QUERY_TITLE(1, "title", FileArchiveTable_TM.titleHeader),
		QUERY_ALBUM(2, "album", FileArchiveTable_TM.albumHeader),
		QUERY_YEAR(3, "year", FileArchiveTable_TM.yearHeader),
		QUERY_GENRE(4, "genre", FileArchiveTable_TM.genreHeader),
		QUERY_DANCESTYLE(5, "dancestyle", FileArchiveTable_TM.danceStyleHeader),
		QUERY_COMMENT(6, "comment", FileArchiveTable_TM.commentsHeader),
		QUERY_BPM(7, "bpm", FileArchiveTable_TM.bpmHeader),
		QUERY_RATING(8, "rating", FileArchiveTable_TM.ratingHeader),
		QUERY_FILENAME(9, "src", FileArchiveTable_TM.filePathHeader),
		QUERY_VERSION(10, "version", FileArchiveTable_TM.versionHeader),
		QUERY_METER(11, "meter", FileArchiveTable_TM.meterHeader),
		QUERY_LAST_PLAYED(12, "lastplayed", FileArchiveTable_TM.lastPlayedHeader),
		QUERY_COMPOSER(13, "composer", FileArchiveTable_TM.composerHeader),
		QUERY_HITS(14, "hits", FileArchiveTable_TM.hitsHeader),
		QUERY_IMPORT_TIME(15, "importtime", FileArchiveTable_TM.importTimeHeader),
		QUERY_MEDIA_TYPE(16, "mediatype", FileArchiveTable_TM.mediaTypeHeader);

		public int id;
		private transient String name;
		private transient String querry;






		IntelligentGroupQueryEnum(int id, String name, String querry) {
			this.id = id;
			this.name = name;
			this.querry = querry;
		}






		/**
		 * The combo box shows the column header taken from FileArchiveTable_TM, not the short
		 * name.
		 */
		@Override
		public final String toString() {
			return querry;
		}






		/**
		 * Returns the short lowercase key given in the constant's declaration, such as "src" for
		 * QUERY_FILENAME.
		 */
		public final String getName() {
			return name;
		}
	}//enum



}
