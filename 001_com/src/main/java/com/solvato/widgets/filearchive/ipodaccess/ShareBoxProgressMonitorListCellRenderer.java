/*
 * Draws each upload entry of a list as one reused panel: a 48-pixel cover, a title line, a
 * progress bar with a cancel button, and a size or duration subtitle. For every row,
 * getListCellRendererComponent sets the selection or alternating colours. It then fills the
 * children from the MusicUploadListItem through refreshItem and returns this same panel, so each
 * call must overwrite every child it touches. Finished items hide the progress bar and the cancel
 * button. The cancel button acts on the shared monitor's selected item.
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
   
	private ShareBoxProgressMonitor monitor;
	
	private JXLabel coverLabel;
	private UMJLabel titleLabel;
	private UMJLabel subtitleLabel;
	
	private UMJProgressBar progressBar;
	private UMJButton cancelButton;
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	public ShareBoxProgressMonitorListCellRenderer( ShareBoxProgressMonitor monitor ) {
		this.monitor = monitor;
		this.coverLabel = new UMJLabel();
		this.titleLabel = new UMJLabel();
		// The title font is two points smaller than this panel's font, as read when the
		// constructor runs.
		this.titleLabel.setFont( this.titleLabel.getFont().deriveFont((float) getFont().getSize() - 2) );
		this.progressBar = new UMJProgressBar();
		this.progressBar.putClientProperty("JComponent.sizeVariant", "mini");
		this.cancelButton = new UMJButton("Cancel") {
			public void updateUI()
			{
				ImageLoader.applyButtonUI(this);
			}

		};
		this.cancelButton.setOpaque(false);
		
		this.cancelButton.putClientProperty("JComponent.sizeVariant", "mini");
		this.cancelButton.putClientProperty("JButton.buttonType", "roundRect");
		this.cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes whatever item the monitor has selected, which need not be the row this
				// renderer painted last.
				monitor.removeSelectedItem();
			}
		});
		this.subtitleLabel = new UMJLabel();
		this.subtitleLabel.setForeground(new Color(0x777777));
		// The subtitle font is four points below the label's own default size.
		this.subtitleLabel.setFont( this.subtitleLabel.getFont().deriveFont((float) subtitleLabel.getFont().getSize() - 4) );
		
		// setting the layout
		setLayout( new MyMigLayout("ins 4, gap 0, hidemode 2", "[]4![grow,fill][]", "push[][][]push") );
		// The cover spans all three rows at a fixed 48 by 48. Title and subtitle span columns 1
		// and 2, while row 1 is shared by the growing progress bar and the cancel button.
		add( this.coverLabel, "cell 0 0, spany 3, w 48!, h 48!,center");
		add( this.titleLabel, "cell 1 0, spanx 2, wmin 10" );
		add( this.progressBar, "cell 1 1, w 0:100:" );
		add( this.cancelButton, "cell 2 1" );
		add( this.subtitleLabel, "cell 1 2, spanx 2, gaptop 2" );
		
		resetCover();
		
	}
	
	/**
	 * Called from the constructor and from updateCover when an item has no image. Because one
	 * panel is reused for every row, clearing the icon keeps a row without an image from showing
	 * the previous row's cover.
	 */
	private void resetCover()
	{
		coverLabel.setBorder( new EmptyBorder(0, 0, 0, 10) );
		coverLabel.setIcon(null);
		coverLabel.setVisible(true);
	}
	
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) 
	{
		if ( isSelected ) {						
			setBackground(UIManager.getColor("List.selectionBackground"));
			setForeground(UIManager.getColor("List.selectionForeground"));
		} else {
			setBackground( backgroundForRow(index) );
			setForeground(UIManager.getColor("List.foreground"));
		}
		
		// Every list value must be a MusicUploadListItem; any other type throws ClassCastException
		// here.
		refreshItem( (MusicUploadListItem) value );
		
		return this;
	}
	
	private Color backgroundForRow( int row )
	{
		// Even indexes get the first table colour and odd ones the second; for example, row 3
		// gives tableBackgroundColor2.
		if ( row % 2 == 0 ) {
			return UMJTable.tableBackgroundColor1;	
		} else {
			return UMJTable.tableBackgroundColor2;
		}
	}
	
	/**
	 * Returns the first child whose bounds contain the point, in this panel's coordinates. Unlike
	 * the Container default, a point inside the panel but outside every child yields null rather
	 * than the panel.
	 */
	public Component getComponentAt(int x, int y) {
		for (int i = 0; i < getComponentCount(); i++)
			if ( getComponent(i).getBounds().contains( x, y) )
				return getComponent(i);
		return null;
	}
	
	private void refreshItem( MusicUploadListItem item )
	{
		updateTitle( item ); 
		updateSubtitle( item );
		updateCover( item );
		
		boolean finished = item.isComplete();
		
		if (!finished) {
			// Progress is scaled by 100 and truncated, so 0.457 becomes 45. Finished items leave
			// the value as it was, since the bar is hidden.
			progressBar.setValue( (int)(item.getProgress() * 100.0) );
		}
		progressBar.setVisible( !finished );		
		cancelButton.setVisible( !finished );
	}
	
	private void updateCover( MusicUploadListItem item )
	{
		if ( item.getImage() != null ) {
			coverLabel.setIcon( new ImageIcon( ImageLoader.scaleImage( item.getImage(), 48, 48) ) );
		} else {
			resetCover();
		}
	}
	
	private void updateTitle( MusicUploadListItem item )
	{
		final String title;
		
		// Uses "Artist – Title" when both are non-empty and the title alone when the artist is
		// missing or empty. Otherwise it shows the album, which may itself be null.
		if ( item.getTitle() != null && item.getTitle().length() > 0) {
			if ( item.getArtist() != null && item.getArtist().length() > 0 ) {
				title = item.getArtist() + " \u2013 " + item.getTitle();
			} else {
				title = item.getTitle();
			}
		} else {
			title = item.getAlbum();
		}
		
		titleLabel.setText( title );
	}
	
	private void updateSubtitle( MusicUploadListItem item )
	{
		// The seconds come from getRating() divided by 1000 and rounded; 215400 gives 215, which
		// prints as 3:35. A result of zero or less falls back to showing megabytes.
		int seconds = Math.round( item.getRating()/1000.0F );
		// Bytes become megabytes by dividing twice by 1024, so 5242880 bytes shows as 5.0 MB.
		// String.format uses the default locale, so the decimal separator may differ.
		double mbTransfered = item.getBytesTransferred()/1024.0/1024.0;
		double mbFileSize = item.getSize()/1024.0/1024.0;
		
		final String subtitle;
		
		if ( item.isComplete() ) {
			if ( seconds > 0) {
				subtitle = String.format("%d:%02d", seconds / 60, seconds % 60 );
			} else {
				subtitle = String.format("%.1f MB", mbFileSize);
			}
		} else {
			// While the transfer runs, both transferred and total sizes are shown, with the
			// duration in front when it is known.
			if ( seconds > 0) {
				subtitle = String.format("%d:%02d (%.1f von %.1f MB)", 
					seconds / 60, seconds % 60, mbTransfered, mbFileSize);
			} else {
				subtitle = String.format("%.1f von %.1f MB", mbTransfered, mbFileSize);
			}
		}
		
		subtitleLabel.setText( subtitle );
	}

}
