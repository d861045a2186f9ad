/*
 * Renders a table cell as an icon loaded once from the classpath: an Integer 1 shows the video
 * icon and any other Integer shows the audio icon.
 */
package com.solvato.widgets.filearchive;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MediaType_TCR extends DefaultTableCellRenderer {
	private static ImageIcon videoIcon = new ImageIcon(MediaType_TCR.class.getResource("/res/pics/widgets/filearchive/video_category.png"));
	private static ImageIcon audioIcon = new ImageIcon(MediaType_TCR.class.getResource("/res/pics/widgets/filearchive/audio_category.png"));
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		// The superclass method is never called, so text, colors and border stay as they were; for
		// null or non-Integer values the icon from the previous cell also stays.
		if (value == null) {			
			return this;
		} else {

			if (value instanceof Integer) {
				int mediaType = ((Integer) value).intValue();
				if (mediaType == 1) {
					setIcon(videoIcon);
				} else {
					setIcon(audioIcon);
				}
			}
		}

		return this;
	}

}
