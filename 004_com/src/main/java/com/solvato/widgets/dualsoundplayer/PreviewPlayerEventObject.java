package com.solvato.widgets.dualsoundplayer;

import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Carries the file, source and screen location the preview player uses.
 */
public class PreviewPlayerEventObject {

	private UMFileArchiveFile file;
	private Object source;
	private Point location;
	private int modelRowIndex;
	private int viewRowIndex;

	/**
	 * 
	 * @param file
	 * @param object
	 * @param rowViewIndex row index in the view
	 */
	public PreviewPlayerEventObject(UMFileArchiveFile file,Object object,int rowViewIndex) {
		this.file=file;
		this.source=object;
		this.viewRowIndex=rowViewIndex;
		// Location is set only for UMTable_IF sources, which are also cast to
		// SolvaToListTable_AC and Component. For other sources, location stays null and
		// modelRowIndex stays 0.
		if (source instanceof UMTable_IF) {
			// get row height
			int rowHigh = ((UMTable_IF) source).getRowHeight();

			// calculate new location below row
			modelRowIndex=((SolvaToListTable_AC)source).convertRowIndexToModel(rowViewIndex);
			Point location;
			try {
				location =((UMTable_IF)source).getLocationOnScreen();
			} catch (IllegalComponentStateException e) {
				// the table may not be showing on screen
				location=new Point(0,0);
			}
			int distX = (int) location.getX();
			// Just below the row. For example, row 2, height 20 and table top 300 give 360.
			int distY = (rowViewIndex + 1) * rowHigh + (int) location.getY();

			// check if it fits in the screen
			Window ownerFrame = SwingUtilities.getWindowAncestor((Component) source);
			if (ownerFrame!=null) {
				// If x would pass the window's right edge minus the table width, it is pulled back
				// to that limit, but never left of the table itself.
				if ((int) (ownerFrame.getLocationOnScreen().getX() + ownerFrame.getWidth()) - ((UMTable_IF) source).getWidth() < distX) {
					distX = Math.max((int) location.getX(), (int) (ownerFrame.getLocationOnScreen().getX() + ownerFrame.getWidth()) - ((UMTable_IF) source).getWidth());
				}
			}
			this.location=new Point(distX, distY);
		}
	}
	
	/**
	 * 
	 * @param samplePlayerSlot
	 */
	public PreviewPlayerEventObject(SampleBankSlot samplePlayerSlot) {
		// A null slot or sample file leaves every field at null or zero.
		if (samplePlayerSlot==null)
			return;
		
		String sampleFile=samplePlayerSlot.getSampleFile();
		if (sampleFile==null)
			return;
		
		SamplePlayerWidget samplePlayerWidget=WidgetManager.getInstance().getSamplePlayerWidget();
		this.source = samplePlayerWidget.getSamplePlayerPanel().getSlots()[samplePlayerSlot.getSlotNr()];
		this.file = new UMFileArchiveFile(sampleFile);

		// place below the sample player widget, horizontally centered on the sample player panel
		int distY=(int)samplePlayerWidget.getLocationOnScreen().getY()+samplePlayerWidget.getHeight();
		// Centred on the panel. For example, x 100, panel width 600 and preview width 400 give
		// 200.
		int distX=(int)samplePlayerWidget.getSamplePlayerPanel().getLocationOnScreen().getX()+(samplePlayerWidget.getSamplePlayerPanel().getWidth()-PreviewPlayer.getInstance().getWidth())/2;
		
		this.location=new Point( distX,distY);
	}

	public UMFileArchiveFile getFile() {
		return file;
	}

	public Object getSource() {
		return source;
	}

	public int getModelRowIndex() {
		return modelRowIndex;
	}

	public Point getLocation() {
		return location;
	}

	public int getViewRowIndex() {
		return viewRowIndex;
	}
	
}
