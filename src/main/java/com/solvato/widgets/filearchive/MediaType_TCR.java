/*
 * Draws a media-type cell as an icon: an Integer 1 shows the video icon and any other Integer
 * shows the audio icon. Both icons are loaded once, from classpath resources, when the class
 * loads.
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
    public Component getTableCellRendererComponent(
		                JTable table, Object value,
		                boolean isSelected, boolean hasFocus,
		                int row, int column) { 
		            
		        // Null and non-Integer values return the renderer without changing its icon.
		        if (value == null) return this;
		    
		        if (value instanceof Integer)
		        {
		        	int mediaType = (int) value;
		        	if (mediaType == 1) {
		        		this.setIcon(videoIcon);
		        	} else {
		        		this.setIcon(audioIcon);
		        	}
		        }
		        
		        return this;
	}
}
