/*
 * Shows each MusicUploadListItem of an upload list as one reused panel with artwork, a title, a
 * progress bar with a cancel button, and a subtitle for duration and size. The constructor builds
 * the components once, and getListCellRendererComponent refills them for each row and returns the
 * same panel, so every value must be set on each call or it carries over from the previously
 * painted row. The cancel button acts on the monitor list's selected entry, not on the row it was
 * painted in. It closes that upload on the server when a server exists and then removes the entry
 * from the list model.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.ui.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

public class ShareBoxProgressMonitorListCellRenderer extends JXPanel implements ListCellRenderer {

    /**
     * Supplies the list and server that the cancel button reads when it is clicked.
     */
    private ShareBoxProgressMonitor monitor;

    private JXLabel artworkLabel;
    private UMJLabel titleLabel;
    private UMJLabel subtitleLabel;

    private UMJProgressBar progressBar;
    private UMJButton b_cancel;

    private Logger logger = Logger.getLogger(getClass().getName());    

    
    public ShareBoxProgressMonitorListCellRenderer(final ShareBoxProgressMonitor monitor) {
    	
    	this.monitor = monitor;
				
        this.artworkLabel = new UMJLabel();
        
        this.titleLabel = new UMJLabel();
        // Sets the title two points smaller than the panel's own font.
        this.titleLabel.setFont(this.titleLabel.getFont().deriveFont((float) (this.getFont().getSize()-2)));
		        
        this.progressBar = new UMJProgressBar();
        this.progressBar.putClientProperty("JComponent.sizeVariant", "mini");
    	
        // die UtilityButtons
    	this.b_cancel = new UMJButton("Cancel") {
    		// Reapplies the native button look each time the look and feel updates the UI.
    		@Override public void updateUI(){ImageLoader.applyNativeButtonUi(this);};
    	};
    	
    	this.b_cancel.setOpaque(false);
    	b_cancel.putClientProperty("JComponent.sizeVariant", "mini");
		b_cancel.putClientProperty("JButton.buttonType", "roundRect");
    	
    	this.b_cancel.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Objekt in der Liste ermitteln
				Object selectedValue = monitor.list.getSelectedValue();
				// When no row is selected, the click does nothing.
				if(selectedValue != null) {
					// Assumes the list holds only MusicUploadListItem values; any other value
					// throws ClassCastException.
					MusicUploadListItem i = (MusicUploadListItem) selectedValue;
					// Upload beim Server abbrechen, falls vorhanden
					if(monitor.server != null) {
						monitor.server.closeIdleClients(i.uploadItem.id);
					}
					// removeItem drops the entry from both the id map and the visible elements.
					monitor.list.listModel.removeItem(i);		
				}
				
			}
		});
        
        this.subtitleLabel = new UMJLabel();
        this.subtitleLabel.setForeground(new Color(0x777777));
        
        // Sets the subtitle four points below its own default size.
        this.subtitleLabel.setFont(this.subtitleLabel.getFont().deriveFont((float) (this.subtitleLabel.getFont().getSize()-4)));
        
        // Layout verwenden, das unsichtbare Komponenten uebergehen kann
        this.setLayout(new MyMigLayout("ins 4, gap 0, hidemode 2", "[]4![grow,fill][]", "push[][][]push"));        
        // The artwork spans all three rows in a fixed 48x48 cell, so row heights do not depend on
        // the image.
        this.add(this.artworkLabel, "cell 0 0, spany 3, w 48!, h 48!,center");
        this.add(this.titleLabel,  "cell 1 0, spanx 2, wmin 10");
        // The progress bar has a minimum width of 0 and a preferred width of 100, so it can shrink
        // to make room for the cancel button.
        this.add(this.progressBar,  "cell 1 1, w 0:100:");
        this.add(this.b_cancel,  "cell 2 1");
        this.add(this.subtitleLabel,  "cell 1 2, spanx 2, gaptop 2");
        
        clearArtwork();
        
    }

    private void clearArtwork() {
        // The right border keeps a 10 pixel gap before the text even when there is no icon.
        this.artworkLabel.setBorder(new EmptyBorder(0, 0, 0, 10));
        this.artworkLabel.setIcon(null);
        this.artworkLabel.setVisible(true);
	}
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        
        if (isSelected) {
            this.setBackground(UIManager.getColor("List.selectionBackground"));
            this.setForeground(UIManager.getColor("List.selectionForeground"));
        }
        else {
            // Rows alternate by index parity: even rows use color 1 and odd rows use color 2.
            this.setBackground( index%2 == 0 ? UMJTable.tableBackgroundColor1 : UMJTable.tableBackgroundColor2);
            this.setForeground(UIManager.getColor("List.foreground"));
        }

        MusicUploadListItem thisItem = (MusicUploadListItem) value;

        // Songtitel ermitteln
        String title = "";
        
        // Falls kein Titel bekannt ist, den Dateinamen verwenden
        if(thisItem.uploadItem.title != null && thisItem.uploadItem.title.length() > 0) {
        	// falls auch Artist bekannt ist, "Artist - Title"
        	if(thisItem.uploadItem.artist != null && thisItem.uploadItem.artist.length() > 0) {
        		// Builds "Artist – Title" with an en dash; the artist is used only when a title
        		// exists.
        		title = thisItem.uploadItem.artist+" "+'\u2013'+" "+thisItem.uploadItem.title;
        	} else {
        		title = thisItem.uploadItem.title;
        	}
        } else {
        	// Falls back to the file name when the title is null or empty.
        	title = thisItem.uploadItem.filename;
        }

        this.titleLabel.setText(title);
        
        // Subtitle: Dauer und GroesseMB
    	int duration = Math.round((float) thisItem.uploadItem.duration / 1000);
    	// The bytes sent so far are the progress fraction times the total size; for example, 0.5 ×
    	// 10485760 bytes gives 5.0 MB.
    	double sizeMB = (thisItem.progress * thisItem.getSize()) / 1024.0 / 1024.0;
    	
    	double sizeMBS = thisItem.getSize() / 1024.0 / 1024.0;
    	
    	String subtitle = "";

    	if(thisItem.isComplete()) { // Wenn bereits gesendet, nur Dauer bzw. Gesamtgroesse anzeigen
    		if(duration > 0) {
    			// The duration is milliseconds rounded to seconds, so 185400 ms becomes 185 s and
    			// shows as "3:05".
    			subtitle = String.format("%d:%02d",  duration / 60, duration % 60);
    		} else { // keine Dauer vorhanden, nur Groesse
    			subtitle = String.format("%.1f MB", sizeMBS);
    		}
    	} else { // sonst ganze Info mit Duration und GroesseMB
    		if(duration > 0) {
    			// Gives, for example, "3:05 (5.0 von 10.0 MB)" while the upload runs.
    			subtitle = String.format("%d:%02d (%.1f von %.1f MB)", duration / 60, duration % 60, sizeMB, sizeMBS);
    		} else { // keine Dauer vorhanden, nur Groesse
    			subtitle = String.format("%.1f von %.1f MB", sizeMB, sizeMBS);
    		}
    	}
        
        this.subtitleLabel.setText(subtitle);
        
        // Wenn ein Artwork vorhanden, dieses anzeigen
        if(thisItem.getImage() != null)  {                
            this.artworkLabel.setIcon(new ImageIcon(ImageLoader.resizeImage(thisItem.getImage(), 48, 48)));            
        } else {
        	// Without this reset, the previous row's artwork would remain on the reused label.
        	clearArtwork();
        }
       
    	// Progress anzeigen
    	// Prozent und Buttons ausblenden, wenn bereits gesendet
    	boolean complete = thisItem.isComplete();
    	if(!complete) {
    		// The fraction becomes a truncated percent, so 0.379 shows as 37; completed items skip
    		// this because the bar is hidden.
    		this.progressBar.setValue((int)(thisItem.progress*100));
		} 
    	
    	this.progressBar.setVisible(!complete);
		this.b_cancel.setVisible(!complete);
       
        return this;
    }

    /**
     * Ermittelt die Komponente einer bestimmten Position
     */
    @Override
    public Component getComponentAt(int x, int y) {
        for (int i = 0; i < getComponentCount(); i++) {

            if (getComponent(i).getBounds().contains(x, y)) {
                return getComponent(i);
            }
        }
        return null;
    }

}
