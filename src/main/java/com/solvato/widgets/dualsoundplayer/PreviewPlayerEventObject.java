/*
 * Carries the file to preview, the component the preview was started from and the screen point
 * where the preview player window should appear. Each constructor serves one kind of source:
 * sample bank slots, table rows, and toggle buttons inside a table row. The two table constructors
 * also convert the view row to a model row, so sorting does not change which file is meant. When a
 * constructor's checks fail, it returns early and the public fields stay null.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel_AC;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.videosampleplayer.VideoSamplePlayerWidget;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Is used as SolvaToEvent source object.
 * 
 */
public class PreviewPlayerEventObject {

    public UMFileArchiveFile archiveFile;
    
    // component the preview was triggered from
    public Object sourceComponent;
    
    // location which archiveFile should be displayed
    public Point location; 
    
    /**
     * The row as shown on screen; modelRowIndex is the same row in the underlying model.
     */
    private int viewRowIndex;
    private int modelRowIndex;

    /**
     * Constructor for samplebank slot buttons
     */
    public PreviewPlayerEventObject(SampleBankSlot samplePlayerSlot, int samplePlayerNumber) {
        
        if (samplePlayerSlot == null)return;
        
        String f = samplePlayerSlot.getSampleFile();
        if (f == null) {
            return;
        }        

        // Numbers 1 and 2 select samplePlayerWidget1 and samplePlayerWidget2, and 0 selects the
        // video sample player below. Any other number leaves every field null.
        if (samplePlayerNumber == 1 || samplePlayerNumber == 2) {
            SamplePlayerWidget widget = null;
            if (samplePlayerNumber == 1) {
                widget = WidgetManager.getInstance().samplePlayerWidget1;
            } else if (samplePlayerNumber == 2) {
                widget = WidgetManager.getInstance().samplePlayerWidget2;
            }

            sourceComponent = widget.samplePlayerPanel.slotButtons[samplePlayerSlot.getSlotNr()];
            archiveFile = new UMFileArchiveFile(f);
            // Here x holds the screen Y just below the widget and y holds the horizontally centred
            // screen X, hence Point(y, x). Example: a panel at X 100 with width 400 and a preview
            // width of 300 gives 100 + 50 = 150.
            int x = ((int) widget.getLocationOnScreen().getY()) + widget.getHeight();
            int y = (int) widget.samplePlayerPanel.getLocationOnScreen().getX() + (widget.samplePlayerPanel.getWidth() - PreviewPlayer.getInstance().getWidth()) / 2;
            location = new Point(y, x);
        }

        if (samplePlayerNumber == 0) {
            // video sampleplayer
            VideoSamplePlayerWidget widget = WidgetManager.getInstance().videoSamplePlayerWidget;
            SamplePlayerPanel_AC panel = ((SamplePlayerPanel_AC) widget.samplePlayerPanel);
            sourceComponent = panel.getSlotButtons()[samplePlayerSlot.getSlotNr()];
            archiveFile = new UMFileArchiveFile(f);
            int x = ((int) widget.getLocationOnScreen().getY()) + widget.getHeight();
            int y = (int) panel.getLocationOnScreen().getX() + (panel.getWidth() - PreviewPlayer.getInstance().getWidth()) / 2;
            location = new Point(y, x);
        }
    }
    
    /**
     * Constructor for UMTables.
     */
    public PreviewPlayerEventObject(UMFileArchiveFile archiveFile, UMTable_IF sourceComponent, int viewRowIndex )  {        
        this.archiveFile = archiveFile;
        this.sourceComponent = sourceComponent;
        this.viewRowIndex = viewRowIndex;
        
        // False only when sourceComponent is null, in which case location and modelRowIndex stay
        // unset.
        if (sourceComponent instanceof UMTable_IF) {            
            int rowHigh = sourceComponent.getRowHeight();
            // Converted from view to model, because sorting can change the row order. The source
            // is also expected to be an SolvaToListTable_AC.
            modelRowIndex = ((SolvaToListTable_AC) sourceComponent).convertRowIndexToModel(viewRowIndex);
            
            Point sourceComponentPoint;
            try {
                sourceComponentPoint  = sourceComponent.getLocationOnScreen();
            } catch(IllegalComponentStateException ex ) {
                // Ignore the case when called just after the UI starts
                sourceComponentPoint = new Point( 0,0);
            }
            int x = (int)sourceComponentPoint.getX();
            // Places the preview just below the clicked row. Example: a row height of 20 and view
            // row 3 give the table's top plus 80.
            int y = (int)sourceComponentPoint.getY() + ((1 + viewRowIndex) * rowHigh);
            Window frame = SwingUtilities.getWindowAncestor((Component) sourceComponent);
            if (frame != null) {
                // check if button is outside of enclosing frame
                int f = (int) (frame.getLocationOnScreen().getX() + frame.getWidth());
                // f becomes the frame's right edge on screen minus the table's width.
                f = f - sourceComponent.getWidth();
                if (f < x) {
                    x = (int) Math.max(sourceComponentPoint.getX(),
                            f);
                }
            }

            location = new Point(x, y);            
        }
    }
    
  /**
     * Constructor for UMJToggleButtons in a table row.
     */
    public PreviewPlayerEventObject(UMFileArchiveFile archiveFile, SolvaToListTable_AC sourceComponentTable, UMJToggleButton sourceComponentButton, int viewRowIndex) {        
        this.archiveFile = archiveFile;     
        this.viewRowIndex = viewRowIndex;
        
        // Only archiveFile and viewRowIndex are set when the table or the button is null.
        if (sourceComponentTable != null) {
            if (sourceComponentButton instanceof UMJToggleButton) {
                sourceComponent = sourceComponentButton;
                // The table must also be a UMJTable, or this cast throws ClassCastException.
                modelRowIndex = ((UMJTable) sourceComponentTable).convertRowIndexToModel(viewRowIndex);
                
                // The button and its parent must be showing on screen, because getLocationOnScreen
                // throws IllegalComponentStateException otherwise, and nothing here catches it.
                Point sourceComponentButtonPoint = sourceComponentButton.getLocationOnScreen();
                Point sourceComponentButtonParentPoint = sourceComponentButton.getParent().getLocationOnScreen();
                int rowHigh = sourceComponentTable.getRowHeight();
                int x = (int)sourceComponentButtonPoint.getX();
                // Puts the preview directly above the button's parent, one preview height above
                // that parent's top edge.
                int y = (int)sourceComponentButtonParentPoint.getY() - PreviewPlayer.getInstance().getHeight() ;
                Window frame = SwingUtilities.getWindowAncestor(sourceComponentButton);
                if (frame != null) {
                    // check if button is outside of enclosing frame
                    int f = (int) (frame.getLocationOnScreen().getX() + frame.getWidth());
                    x = Math.max( (int)sourceComponentButtonPoint.getX(), Math.min(x, f));
                }
                location = new Point(x, y);
            }
        }
    }
}
