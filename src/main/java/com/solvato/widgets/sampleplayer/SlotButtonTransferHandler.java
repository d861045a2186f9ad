/*
 * Handles drops onto sampler slot buttons, accepting external file lists, playlist entries and
 * file archive entries on either a video sampler slot button or a normal sampler slot button. Only
 * the first dropped file is used. It is written into the slot of a sample bank owned by a widget
 * fetched from WidgetManager, after which the widget reloads that slot and saves the bank. The
 * slot index and sampler type given at construction choose the target, although video drops always
 * go to the video sampler widget. Dragging out of a slot exports nothing, so this handler acts
 * only as a drop target.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.main.model.io.FileFilterMusicFilesAccepted;
import com.solvato.main.model.io.FileFilterVideoFilesAccepted;
import com.solvato.util.UrlConverter;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.FileArchiveFileTransferable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFileTransferable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.videosampleplayer.VideoSamplerPlayerSlotButton;

import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class SlotButtonTransferHandler extends TransferHandler {

    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Index passed to get on the target bank's sample list, so it picks which slot a drop
     * overwrites.
     */
    private int slotNr;
    /**
     * 1 selects samplePlayerWidget1 and 2 selects samplePlayerWidget2. Any other value makes
     * loadSampleIntoSlot do nothing. The initial -1 is replaced by both constructors, and the
     * video path ignores this field.
     */
    private int samplerindextype = -1;

    /**
     * Defaults the target to the first audio sampler widget (type 1).
     */
    public SlotButtonTransferHandler(int slotNr) {
        super();
        this.slotNr = slotNr;
        this.samplerindextype = 1; // A Normal SamplePlayer
    }

    /**
     * samplePlayerNumber is stored unchecked; only 1 or 2 lead to a load in loadSampleIntoSlot.
     */
    public SlotButtonTransferHandler(int slotNr, int samplePlayerNumber) {
        super();
        this.slotNr = slotNr;
        this.samplerindextype = samplePlayerNumber;
    }

    @Override
    public Icon getVisualRepresentation(Transferable t) {
        return super.getVisualRepresentation(t);
    }

    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        // Both button types accept the same three flavors, and the first matching flavor in the
        // array returns true. File formats are not checked here, so an unsupported file is only
        // rejected later in importData.
        if (comp instanceof VideoSamplerPlayerSlotButton) // Check for Video Sampler Button
        {
            VideoSamplerPlayerSlotButton panel = (VideoSamplerPlayerSlotButton) comp;
            for (DataFlavor df : transferFlavors) {
                if (df.equals(DataFlavor.javaFileListFlavor)) // Extern Files From A File Explorer System 
                {
                    return true; // Yes This is used for the SamplerPlayer
                }
                if (df.equals(PlayListFileTransferable.playListFilesFlavor)) {
                    return true; // Files From The Playlist
                }
                if (df.equals(FileArchiveFileTransferable.dataFlavor)) {
                    return true; // File From The Video Archive
                }
            }
        } else if (comp instanceof SamplePlayerPanel.SamplerPlayerSlotButton) // SamplerButton in Sampler Player
        {
            SamplePlayerPanel.SamplerPlayerSlotButton panel = (SamplePlayerPanel.SamplerPlayerSlotButton) comp;
            for (DataFlavor df : transferFlavors) {
                if (df.equals(DataFlavor.javaFileListFlavor)) // Extern Files From A File Explorer System 
                {
                    return true; // Yes This is used for the SamplerPlayer
                }
                if (df.equals(PlayListFileTransferable.playListFilesFlavor)) {
                    return true; // Files From The Playlist
                }
                if (df.equals(FileArchiveFileTransferable.dataFlavor)) {
                    return true; // Files From The File Archive
                }
            }
        }
        // Reached for any other component, or when none of the offered flavors matches.
        return false; // Not Usable Slot, Nothing To Do
    }

    @Override
    public boolean importData(JComponent comp, Transferable t) {
        // For video buttons, flavors are tried in the order archive, playlist, external file list,
        // and only the first supported one is read. If a read exception is caught, control leaves
        // this block and ends at the final return false, unless comp is also a
        // SamplerPlayerSlotButton.
        if (comp instanceof VideoSamplerPlayerSlotButton) // It is A Video Sampler Player
        {
            VideoSamplerPlayerSlotButton button = (VideoSamplerPlayerSlotButton) comp;
            if (button == null) {
                logger.warning("The Video Slotbutton from Video Sampler Player is null");
                return false;
            }

            if (t.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor)) // File Droped from Archive
            {
                try {
                    // Only element 0 of the dropped archive selection is used; any further files
                    // are ignored.
                    ArrayList<UMFileArchiveFile> files = (ArrayList<UMFileArchiveFile>) t.getTransferData(FileArchiveFileTransferable.dataFlavor);
                    if (files.size() > 0) {

                        UMFileArchiveFile faf = files.get(0);
                        if (isVideoFileAccepted(faf)) {
                            try {
                                loadVideoSampleIntoSlot(faf);
                                return true;
                            }
                            catch (MalformedURLException e) {
                                logger.warning("Drag and Drop not working" + e.getMessage());
                                return true;
                            }
                        }
                        else {
                            logger.warning("This Format not working in Video Sampler Player");
                            return false;
                        }
                    }
                    else { return false; }
                }
                catch (UnsupportedFlavorException e) {
                    logger.log(Level.WARNING, "", e);
                }
                catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            else if (t.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor)) // Files From Playlist
            {
                try {
                    PlayListFile[] files = (PlayListFile[]) t.getTransferData(PlayListFileTransferable.playListFilesFlavor);
                    if (files.length > 0) {
                        PlayListFile plf = files[0];
                        // PlayListFile is passed where a UMFileArchiveFile is expected, so the
                        // same video filter and loader serve playlist drops.
                        if (isVideoFileAccepted(plf)) {
                            try {
                                loadVideoSampleIntoSlot(plf);
                                return true;
                            }
                            catch (MalformedURLException e) {
                                logger.warning("Drag and Drop not working" + e.getMessage());
                                return true;
                            }
                        }
                        else {
                            logger.warning("This Format not working in Video Sampler Player");
                            return false;
                        }
                    }
                    else { return false; }
                }
                catch (UnsupportedFlavorException e) {
                    logger.log(Level.WARNING, "", e);
                }
                catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) // File Droped From "Outside", But Only Ones
            {
                try {
                    Object transferData = null;
                    transferData = t.getTransferData(DataFlavor.javaFileListFlavor);
                    List<File> list = (List<File>) transferData;
                    // A null list or a null first entry rejects the drop; only the first file of a
                    // multi-file drop is used.
                    if (list == null || list.get(0) == null) { return false; }
                    // Wraps the plain File so it can go through the same filter and loader as the
                    // playlist and archive drops.
                    PlayListFile plf = new PlayListFile(list.get(0));
                    if (isVideoFileAccepted(plf)) {
                        try {
                            loadVideoSampleIntoSlot(plf);
                            return true;
                        }
                        catch (MalformedURLException e) {
                            logger.warning("Drag and Drop not working" + e.getMessage());
                            return true;
                        }
                    }
                    else {
                        logger.warning("This Format not working in Video Sampler Player");
                        return false;
                    }
                }
                catch (UnsupportedFlavorException e) {
                    logger.log(Level.WARNING, "", e);
                }
                catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }

        }
        if (comp instanceof SamplePlayerPanel.SamplerPlayerSlotButton) // It is A Normal Sampler Player 
        {
            // Normal sampler buttons try flavors in the order external list, playlist, archive,
            // which differs from the video branch. Here a caught read exception still returns
            // true.
            if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) // Filesystem, Again Ones
            {
                try {
                    Object transferData = null;
                    transferData = t.getTransferData(DataFlavor.javaFileListFlavor);
                    List<File> list = (List<File>) transferData;
                    if (list == null || list.get(0) == null) { return false; }
                    PlayListFile plf = new PlayListFile(list.get(0));
                    // If tags cannot be loaded, the file is added to the archive's unsorted set.
                    // Either way it is loaded into the slot, with no format filter applied.
                    boolean ok = FileArchive.getInstance().loadFileTags(plf, true);
                    if (!ok) {
                        FileArchive.getInstance().addFileToUnsorted(plf);
                    }
                    // Now Put The File Into The Sampler Slot
                    loadSampleIntoSlot(plf);
                    return true;
                }
                catch (UnsupportedFlavorException e) {
                    // Debugging
                    logger.log(Level.WARNING, "", e);
                    return true;
                }
                catch (IOException e) {
                    // Debugging
                    logger.log(Level.WARNING, "", e);
                    return true;
                }
            }
            else if (t.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor)) // Files From The Playlist 
            {
                try {
                    PlayListFile[] files = (PlayListFile[]) t.getTransferData(PlayListFileTransferable.playListFilesFlavor);
                    if (files.length > 0) {
                        // Playlist drops are loaded without any format check.
                        PlayListFile plf = files[0]; // No Check For Valid Tags
                        // Now Put The Files Into The Sampler Slot 
                        loadSampleIntoSlot(plf);
                        return true;
                    }
                    else { return false; }

                }
                catch (UnsupportedFlavorException e) {
                    // Debugging
                    logger.log(Level.WARNING, "", e);
                    return true;
                }
                catch (IOException e) {
                    // Debugging
                    logger.log(Level.WARNING, "", e);
                    return true;
                }
            }
            else if (t.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor)) // File From File Archive
            {
                try {
                    ArrayList<UMFileArchiveFile> files = (ArrayList<UMFileArchiveFile>) t.getTransferData(FileArchiveFileTransferable.dataFlavor);
                    if (files.size() > 0) {
                        // Only The Path Is Interesting, PlayListFile Is Needed For Loading Sample
                        UMFileArchiveFile plf = files.get(0);
                        // Archive drops must pass the music filter on getPathFile(false),
                        // otherwise the drop is rejected. Accepted ones are converted with
                        // fromArchiveFile because the loader takes a PlayListFile.
                        FileFilterMusicFilesAccepted ft = new FileFilterMusicFilesAccepted(false, false);
                        if (ft.accept(plf.getPathFile(false))) {
                            // Now Put The Files Into The Sampler Slot 
                            loadSampleIntoSlot(PlayListFile.fromArchiveFile(plf));
                            return true;
                        }
                        else { return false; }
                    }
                    else { return false; }

                }
                catch (UnsupportedFlavorException e) {
                    // Debugging
                    logger.log(Level.WARNING, "", e);
                    return true;
                }
                catch (IOException e) {
                    // Debugging
                    logger.log(Level.WARNING, "", e);
                    return true;
                }
            }
            // Reached when none of the three flavors is supported; the drop is still reported as
            // successful, though nothing was loaded.
            return true;
        }
        return false; // Default Case
    }

    /**
     * Builds a fresh video filter on each call and tests it against getPathFile(false).
     */
    private static boolean isVideoFileAccepted(UMFileArchiveFile faf) {
        FileFilterVideoFilesAccepted ft = new FileFilterVideoFilesAccepted(false, false);
        if (ft.accept(faf.getPathFile(false))) { return true; }
        return false;
    }

    /**
     * Fetches the slot at slotNr from the widget chosen by samplerindextype and sets its path and
     * display name (the bare file name). It then calls loadSlot so the widget picks up the new
     * file, and saves the bank last so the stored bank includes the change. At most one of the two
     * branches can run.
     */
    private void loadSampleIntoSlot(PlayListFile playListFile)
    {
        if (samplerindextype == 1) // Player A
        {
            SampleBankSlot sbs = ((SamplerPlayerWidget_AC) WidgetManager.getInstance().samplePlayerWidget1).getSampleBank().getSamples().get(slotNr);
            sbs.setSampleFile(playListFile.getPath());
            sbs.setName(playListFile.getFile().getName());
            ((SamplerPlayerWidget_AC) WidgetManager.getInstance().samplePlayerWidget1).loadSlot(sbs);
            ((SamplerPlayerWidget_AC) WidgetManager.getInstance().samplePlayerWidget1).saveSampleBank();
        }
        if (samplerindextype == 2) // Player B
        {
            SampleBankSlot sbs = ((SamplerPlayerWidget_AC) WidgetManager.getInstance().samplePlayerWidget2).getSampleBank().getSamples().get(slotNr);
            sbs.setSampleFile(playListFile.getPath());
            sbs.setName(playListFile.getFile().getName());
            ((SamplerPlayerWidget_AC) WidgetManager.getInstance().samplePlayerWidget2).loadSlot(sbs);
            ((SamplerPlayerWidget_AC) WidgetManager.getInstance().samplePlayerWidget2).saveSampleBank();
        }
    }

    /**
     * Always targets videoSamplePlayerWidget regardless of samplerindextype. If UrlConverter
     * throws, the path has already been set on the slot, but the slot is neither loaded nor saved.
     */
    private void loadVideoSampleIntoSlot(UMFileArchiveFile plf) throws MalformedURLException {
        SampleBankSlot sbs = ((SamplerPlayerWidget_AC) WidgetManager.getInstance().videoSamplePlayerWidget).getSampleBank().getSamples().get(slotNr);
        sbs.setSampleFile(plf.getPath());
        sbs.setSampleFileURL(UrlConverter.fileToURL(plf.getFile()));
        sbs.setName(plf.getFile().getName());
        // Clears any image the slot held before this file was assigned.
        sbs.setImage(null);
        ((SamplerPlayerWidget_AC) WidgetManager.getInstance().videoSamplePlayerWidget).loadSlot(sbs);
        ((SamplerPlayerWidget_AC) WidgetManager.getInstance().videoSamplePlayerWidget).saveSampleBank();
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Copy is the only source action offered.
        return COPY;
    }

    @Override
    public void exportAsDrag(JComponent comp, InputEvent e, int action) {
        super.exportAsDrag(comp, e, action);
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        super.exportDone(source, data, action);
    }

    @Override
    public Transferable createTransferable(JComponent c) {
        // With no transferable, no drag can start from a slot button.
        return null;
    }

    @Override
    public void setDragImage(Image img) {
        super.setDragImage(img);
    }

    @Override
    public Point getDragImageOffset() {

        return super.getDragImageOffset();
    }

    @Override
    public void setDragImageOffset(Point p) {
        super.setDragImageOffset(p);
    }

}
