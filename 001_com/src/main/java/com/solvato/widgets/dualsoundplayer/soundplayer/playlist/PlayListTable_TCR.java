/*
 * Renders play list table cells, choosing alignment and text by model column. Row numbers, track
 * numbers, BPM, bit rate and durations get special formatting, and blank values are suppressed. It
 * listens to system preferences so text can be shown upper case in the configured locale. The
 * constructors that take a table load an animated loading icon whose image observer asks that
 * table to repaint its loading icons on each new frame.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ColorMixer;
import com.solvato.util.FABPMDecimalFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.border.Border;

public class PlayListTable_TCR extends UMDefaultTableCellRenderer implements PreferenceChangeListener {

	/**
	 * Shared by every renderer instance for the BPM columns 5 and 20.
	 */
	public static final DecimalFormat numberFormat = new FABPMDecimalFormat();

	/**
	 * Static, so each constructor that calls initIcon replaces it, and its observer then repaints
	 * the table of the most recently built renderer.
	 */
	public static ImageIcon loadingIcon;
	protected boolean upperCase;

	protected PlayListTable_AC table;

	protected PlayList_IF playList;
	private Color bgColor1 = UMUIManager.tableBackground;
	/**
	 * Striped row colour derived from the table background; setBgColor1 recomputes it from a new
	 * base colour.
	 */
	private Color bgColor2 = ColorMixer.mix(UMUIManager.tableBackground, UMUIManager.tableStripeTint);
	private Logger logger = Logger.getLogger(getClass().getName());
	protected Locale locale;

	/**
	 * Construct the renderer.
	 */
	public PlayListTable_TCR(PlayListTable_AC playlistTable) {
		super();
		this.table = playlistTable;
		initIcon();			
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		refreshPreferences();
	}

	public void initIcon() {
		// Loaded from the classpath, so the icon is found wherever the resources folder is
		// packaged.
		PlayListTable_TCR.loadingIcon = new ImageIcon(
				PlayListTable_TCR.class.getResource("/res/pics/stuff/ajax-loader2.gif"));

		// Notify the table when the animated image advances.
		PlayListTable_TCR.loadingIcon.setImageObserver(new ImageObserver() {
			@Override
			public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {

				// FRAMEBITS signals that another frame of the animated image is ready and ALLBITS
				// that the image is complete; either one triggers a repaint.
				if ((flags & (FRAMEBITS | ALLBITS)) != 0) {
					table.repaintLoadingIcons();
				}

				// Returning false once the image is complete or has aborted tells AWT to stop
				// sending updates; while frames keep arriving it returns true.
				return (flags & (ALLBITS | ABORT)) == 0;
			}
		});

	}

	/**
	 * Reloads the display preferences and repaints the table.
	 */
	public void refreshPreferences() {
		// upperCase and locale are read together because getTableCellRendererComponent uses both
		// when converting text.
		upperCase = SystemPreferences.getInstance().gui_useUpperCaseFontInTable();
		locale = SystemPreferences.getInstance().getLocale();
		// table is null when the renderer was built with only a play list, so there is nothing to
		// repaint.
		if (table != null) {
			table.repaint();
		}
	}

	/**
	 * Construct the renderer for the given playlist.
	 */
	public PlayListTable_TCR(PlayList_IF playList) {
		// Unlike the other constructors, this one neither loads the icon nor reads the
		// preferences, so upperCase stays false until a matching preference change arrives.
		super();
		this.playList = playList;
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
	}

	/**
	 * Construct the renderer for the given table and playlist.
	 */
	public PlayListTable_TCR(PlayListTable_AC playlistTable, PlayList_IF aPlayList) {
		super();
		this.table = playlistTable;
		this.playList = aPlayList;
		initIcon();
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		refreshPreferences();
	}

	public void setBgColor2(Color color2) {
		this.bgColor2 = color2;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {

	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();
		// Only this key reloads the preferences; changes to any other key, the locale included,
		// leave the cached values as they are.
		if (key.equals("gui.use_uppercase_font")) {
			refreshPreferences();
		}
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// Returns before the superclass sets up the component, so alignment and colours stay as
		// the previous cell on this shared renderer left them.
		if (value == null) {
			setText("");
			return this;
		}
		
		// hasFocus is always passed as false, whatever the real focus state.
		super.getTableCellRendererComponent(table, value, isSelected, false, row, column);		
		
		// The superclass text is the default kept by the track, BPM and kbit branches when their
		// value has no special form.
		String text = this.getText();

		// Formatting goes by model column so it still fits the content after the user reorders
		// columns.
		int columnModelIndex = table.convertColumnIndexToModel(column);
		int rowModelIndex = row;

		PlayListTable_AC pTable = (PlayListTable_AC) table;
		
		// Receives the view row, not the model row.
		pTable.updateRowColors(row);
		
		// Converting rows of the table to model
		rowModelIndex = pTable.convertRowIndexToModel(row);
			

		// Alignment-Params for each Col in the Table.
		if (columnModelIndex == 3 || columnModelIndex == 4 || columnModelIndex == 8
				|| columnModelIndex == 10 || columnModelIndex == 13) {
			// Columns 3, 4, 8, 10 and 13 are left aligned, column 5 right aligned and every other
			// column centred.
			setHorizontalAlignment(LEFT);
		} else {
			if (columnModelIndex == 5)
				setHorizontalAlignment(RIGHT);
			else
				setHorizontalAlignment(CENTER);
		}

		// Konvertierung des Values in einen String für die entsprechenden Spalten
		if (columnModelIndex == 0) { // row number
			// A row number that is not a positive Integer is shown blank.
			if (!(value instanceof Integer && (Integer) value > 0)) {
				text = "";
			}
		}
		else if (columnModelIndex == 11) // track number
		{
			// A track number of -1 is shown as an empty cell.
			if (text.equals("-1"))
				text = "";
		}

		else if (columnModelIndex == 5 || columnModelIndex == 20) // bpm
		{
			// Only Double values are reformatted; any other type keeps the superclass text.
			if (value != null && value instanceof Double) {
				text = numberFormat.format(value);
			}
		} else if (columnModelIndex == 15) // kbit
		{
			// A non-Integer value becomes -1 and keeps the superclass text; 320 becomes "320
			// kbit/s".
			int kbit = value instanceof Integer ? (Integer) value : -1;
			if (kbit != -1) {
				text = String.valueOf(kbit) + " kbit/s";
			}
		} else if (columnModelIndex == 16) // time
		{
			// Blank unless the value is a positive Long; 3725000 ms gives "01:02:05" and 185000 ms
			// gives "03:05".
			text = "";
			if (value instanceof Long) {

				long milliSeconds = ((Long) value).longValue();
				if (milliSeconds > 0) {
					if (milliSeconds >= 3600 * 1000) {
						text = String.format("%02d:%02d:%02d", milliSeconds / 3600000L,
								milliSeconds / 60000L % 60L, milliSeconds / 1000L % 60L);
					} else {
						text = String.format("%02d:%02d", milliSeconds / 60000L % 60L,
								milliSeconds / 1000L % 60L);
					}

				}

			}
		} else {
			// value is known to be non-null here, so no "null" text appears.
			text = String.valueOf(value);
		}

		// Text in Uppercase umwandeln
		if (this.upperCase == true) {
			// Uses the locale read from the preferences so case mapping follows that language.
			text = text.toUpperCase(locale);
		}
		

		setText(text);
			
		return this;
	}

	public int getRow() {
		return row;
	}

	/**
	 * Also resets bgColor2 from the new colour, so a custom stripe colour must be set with
	 * setBgColor2 after this call.
	 */
	public void setBgColor1(Color bgColor) {
		this.bgColor1 = bgColor;
		this.bgColor2 = ColorMixer.mix(bgColor, UMUIManager.tableStripeTint);
	}

	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * Sets the stripe background for odd rows.
	 * 
	 * @param row
	 */
	private void paintRowStripe(int row) {

		if (row % 2 != 0) {
			setBackground(UMUIManager.tableStripeBackground);
			setBackground(Color.red);
		}

	}

	/**
	 * Holds -1 until setRow is called.
	 */
	protected int row = -1;
	/**
	 * One-pixel line on all four sides in the table border colour.
	 */
	protected Border border = BorderFactory.createMatteBorder(1, 1, 1, 1, UMUIManager.tableBorderColor);

}
