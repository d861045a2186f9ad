/*
 * Bundles what the preview player needs about one preview request: the file, the component it came
 * from, the row indices, and the screen point where the preview should appear. One constructor
 * builds it from a sample or video slot and centres the point under that widget. The other builds
 * it from a table row and places the point just below that row. Fields a constructor does not set
 * remain null or 0.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.videosampleplayer.VideoSamplePlayerWidget;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class PreviewPlayerEventObject {
    private UMFileArchiveFile file;
    private Object sourceComponent;
    private int modelRowIndex;

    private int viewRowIndex;
    private Point pos;

    /**
     * Slot numbers 1 and 2 select a sample player widget and 0 selects the video sample widget.
     * Any other number, a null slot or a slot without a sample file leaves file, source and
     * position null.
     */
    public PreviewPlayerEventObject(SampleBankSlot samplePlayerSlot, int samplerPlayerNumber)
    {
        if (samplePlayerSlot == null)
            return;

        String f = samplePlayerSlot.getSampleFile();
        if (f == null)
            return;

        if (samplerPlayerNumber == 1 || samplerPlayerNumber == 2)
        {
            SamplePlayerWidget samplePlayerWidget = null;
            if (samplerPlayerNumber == 1)
                samplePlayerWidget = WidgetManager.getInstance().getSamplePlayer1();
            else if (samplerPlayerNumber == 2)
                samplePlayerWidget = WidgetManager.getInstance().getSamplePlayer2();
            sourceComponent = samplePlayerWidget.getSamplePanel().getSampleSlots()[samplePlayerSlot.getSlotNr()];
            file = new UMFileArchiveFile(f);

            int distY = (int) samplePlayerWidget.getLocationOnScreen().getY() + samplePlayerWidget.getHeight();
            // Centres the preview under the sample panel. For example, a panel at x=100 with width
            // 400 and a preview width of 200 give 100+(400-200)/2 = 200. The top edge is at the
            // widget's bottom.
            int distX = (int) samplePlayerWidget.getSamplePanel().getLocationOnScreen().getX() + (samplePlayerWidget.getSamplePanel().getWidth() - PreviewPlayer.getInstance().getWidth())/2;
            pos = new Point(distX, distY);
        }

       if (samplerPlayerNumber == 0)
        {
            VideoSamplePlayerWidget videoSamplePlayerWidget = WidgetManager.getInstance().getVideoSamplePlayerWidget();
            sourceComponent = videoSamplePlayerWidget.getVideoSamplePanel().getVideoSlots()[samplePlayerSlot.getSlotNr()];
            file = new UMFileArchiveFile(f);


            int distY = (int) videoSamplePlayerWidget.getLocationOnScreen().getY() + videoSamplePlayerWidget.getHeight();
            int distX = (int) videoSamplePlayerWidget.getVideoSamplePanel().getLocationOnScreen().getX() + (videoSamplePlayerWidget.getVideoSamplePanel().getWidth() - PreviewPlayer.getInstance().getWidth()) / 2;
            pos = new Point(distX, distY);

        }
    }


    /**
     * Only a UMTable_IF source gets a model row index and a position; any other source keeps
     * modelRowIndex 0 and a null location.
     */
    public PreviewPlayerEventObject(UMFileArchiveFile file, Object object, int rowViewIndex)
    {
        this.file = file;
        this.sourceComponent = object;
        this.viewRowIndex = rowViewIndex;
        if (sourceComponent instanceof UMTable_IF)
        {
            int rowHigh = ((UMTable_IF)sourceComponent).getRowHeight();
            // The source must also be an SolvaToListTable_AC, or this cast throws.
            this.modelRowIndex = ((SolvaToListTable_AC) sourceComponent).convertRowIndexToModel(rowViewIndex);
            Point location;
            try
            {
                location = ((UMTable_IF) sourceComponent).getLocationOnScreen();
            }
            catch (IllegalComponentStateException e)
            {
                // getLocationOnScreen throws when the table is not showing on screen; the screen
                // origin is used instead so construction does not fail.
                location = new Point(0,0);
            }

            int distX = (int) location.getX();
            // Places the preview just under the clicked row. For example, view row 2 with 20-pixel
            // rows on a table at screen y 300 gives (2+1)*20+300 = 360.
            int distY = (rowViewIndex + 1) * rowHigh + (int)location.getY();

            // The source must also be a Component for this cast.
            Window ownerFrame = SwingUtilities.getWindowAncestor((Component)sourceComponent);

            if (ownerFrame != null)
                if ((int)(ownerFrame.getLocationOnScreen().getX() + ownerFrame.getWidth()) - ((UMTable_IF) sourceComponent).getWidth() < distX)
                {
                    distX = Math.max((int) location.getX(), (int) (ownerFrame.getLocationOnScreen().getX() + ownerFrame.getWidth())
                            - ((UMTable_IF) sourceComponent).getWidth());
                }

            pos = new Point(distX, distY);
        }
    }

    public UMFileArchiveFile getFile()
    {
        return file;
    }

    public Object getSource()
    {
        return sourceComponent;
    }

    public int getModelRowIndex()
    {
        return modelRowIndex;
    }

    public Point getLocation()
    {
        return pos;
    }

    public int getViewRowIndex()
    {
        return viewRowIndex;
    }
}
