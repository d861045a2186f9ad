/*
 * Renders playlist cells, choosing alignment and text format by the column's model index so
 * reordered columns keep their look. Uppercasing uses a flag and locale cached from
 * SystemPreferences; this renderer registers as a preference listener and refreshes that cache
 * when the uppercase key changes. A shared animated loader icon repaints the table as its frames
 * arrive.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ColorBlender;
import com.solvato.util.FABPMDecimalFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class PlayListTable_TCR extends UMDefaultTableCellRenderer implements PreferenceChangeListener {

	private static FABPMDecimalFormat decimalFormat = new FABPMDecimalFormat();

	/**
	 * Static, so each new renderer replaces it and its repaints go to the table of the renderer
	 * created last.
	 */
	private static ImageIcon loaderIcon;
	private void createLoaderIcon() {
		// create ajax-loader
		Class<PlayListTable_TCR> clazz = PlayListTable_TCR.class;
		loaderIcon = new ImageIcon(clazz.getResource("/res/pics/stuff/ajax-loader2.gif"));
		loaderIcon.setImageObserver(new ImageObserver() {
			@Override
			public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
				// Repaints on each new frame or complete image; returning false once ABORT or
				// ALLBITS is set ends further updates, as the ImageObserver contract requires.
				if((infoflags & (FRAMEBITS | ALLBITS)) != 0) {
					playlistTable.repaint();
				}
				return((infoflags & (ABORT | ALLBITS)) == 0);
			}
		});
	}

	protected int dndRow = -1;

	protected Border borderSelected = BorderFactory.createMatteBorder(1, 1, 1, 1, UMUIManager.focusGold);

	protected PlayListTable_AC playlistTable;

	protected PlayList_IF playList;

	// user preferences (cached)
	protected boolean useUppercase;
	protected Locale loc;

	private Color bgColor1 = UMUIManager.tableBackgroundMain;
	private Color bgColor2 = ColorBlender.blendColors(UMUIManager.tableBackgroundMain, UMUIManager.selectionBackground);

	private Logger logger = Logger.getLogger(this.getClass().getName());

	public PlayListTable_TCR(PlayListTable_AC table) {
		this.playlistTable = table;

		createLoaderIcon();

		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		loadPreferences();
	}

	/**
	 * Reads both cached values and repaints so visible cells are redrawn with the new case.
	 */
	private void loadPreferences() {
		this.useUppercase = SystemPreferences.getInstance().gui_useUpperCaseFontInTable();
		this.loc = SystemPreferences.getInstance().getLocale();

		if(playlistTable != null) {
			playlistTable.repaint();
		}
	}

	/**
	 * Like the other constructor, but also keeps the playlist passed in.
	 */
	public PlayListTable_TCR(PlayListTable table, PlayList_IF favoritesTable) {
		this.playlistTable = table;
		this.playList = favoritesTable;

		createLoaderIcon();

		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		loadPreferences();
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();
		// Only the uppercase key triggers a reload, so a locale change is picked up only together
		// with it.
		if(key.equals("gui.use_uppercase_font")) {
			loadPreferences();
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		if(value == null) {
			this.setText("");
			return this;
		}

		// Passing false for hasFocus keeps the superclass from drawing a focus border on any cell.
		super.getTableCellRendererComponent(jTable, value, isSelected, false, row, col);
		String text = this.getText();
		int columnModelIndex = jTable.convertColumnIndexToModel(col);
		PlayListTable_AC pTable = (PlayListTable_AC) jTable;

		playlistTable.isSongUp(row);
		((UMJTable) pTable).convertRowIndexToModel(row);

		// Model columns 3, 4, 8, 10 and 13 align left, column 5 aligns right and all other columns
		// are centred.
		if(columnModelIndex == 3 ||
				columnModelIndex == 4 ||
				columnModelIndex == 8 ||
				columnModelIndex == 10 ||
				columnModelIndex == 13) {
			this.setHorizontalAlignment(SwingConstants.LEFT);
		} else if(columnModelIndex == 5) {
			this.setHorizontalAlignment(SwingConstants.RIGHT);
		} else {
			this.setHorizontalAlignment(SwingConstants.CENTER);
		}

		// Formatting
		if(columnModelIndex == 0) {
			// Anything that is not a positive Integer, such as 0 or a String, shows as blank.
			if(!(value instanceof Integer) || (int) value <= 0) {
				text = "";
			}
		} else if(columnModelIndex == 11) {
			if(text.equals("-1")) {
				text = "";
			}
		} else if(columnModelIndex == 5 ||
				columnModelIndex == 20) {
			// Non-Double values keep the text the superclass produced.
			if(value != null && value instanceof Double) {
				text = decimalFormat.format(value);
			}
		} else if(columnModelIndex == 15) {
			int bitrate = -1;
			if((value instanceof Integer)) {
				bitrate = (int) value;
			}

			// For example 320 becomes "320 kbit/s"; a non-Integer or -1 keeps the superclass text.
			if(bitrate != -1) {
				text = String.valueOf(bitrate) + " kbit/s";
			}
		} else if(columnModelIndex == 16) {
			// Blank unless the value is a positive Long.
			text = "";
			if(value instanceof Long) {
				long millis = (long) value;
				if(millis > 0) {
					int HOUR = 1000 * 60 * 60;
					// For example 3,725,000 ms reaches one hour and shows "01:02:05", while
					// 125,000 ms shows "02:05".
					if(millis >= HOUR) {
						text = String.format("%02d:%02d:%02d", (millis / (HOUR)), (millis / (60 * 1000)) % 60, (millis / 1000) % 60);
					} else {
						text = String.format("%02d:%02d", (millis / (60 * 1000)) % 60, (millis / 1000) % 60);
					}
				}
			}
		} else {
			text = String.valueOf(value);
		}

		if(useUppercase) {
			// Uses the cached locale so case mapping follows the user's language rules.
			text = text.toUpperCase(loc);
		}

		this.setText(text);

		return this;
	}

	/**
	 * Both overloads do nothing, so rendering a cell fires no property change notifications.
	 */
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
	}

	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}

}
