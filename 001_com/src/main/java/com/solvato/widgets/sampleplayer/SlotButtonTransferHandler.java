package com.solvato.widgets.sampleplayer;

import com.solvato.main.model.io.FileFilterMusicFilesAccepted;
import com.solvato.main.model.io.FileFilterVideoFilesAccepted;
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

/**
 * A Transferhandler that is able to receive files for a short sample
 *
 */
public class SlotButtonTransferHandler extends TransferHandler {
	private Logger logger = Logger.getLogger(getClass().getName());
	
	private int slotNumber;
	/**
	 * Only 1 and 2 make loadIntoSlot fill a slot; any other number loads nothing into an audio
	 * slot.
	 */
	private int samplePlayerNumber = -1;
	
	/**
	 * Constructor for a slot of sample player 1
	 * @param  slotNr 
	 */
	public SlotButtonTransferHandler(int slotNr) {
		this.slotNumber = slotNr;
		// This constructor always targets sample player 1.
		this.samplePlayerNumber = 1;
	}

	/**
	 * @param  slotNr 
	 * @param  samplePlayer 
	 */
	public SlotButtonTransferHandler(int slotNr, int samplePlayer) {
		slotNumber = slotNr;

		// The player number affects only audio slots; video drops always go to the video sample
		// player widget.
		this.samplePlayerNumber = samplePlayer;
	}

	@Override
	public Icon getVisualRepresentation(Transferable t){
		return super.getVisualRepresentation(t);
	}
    /**
     * Checks if the import of DataFlavors is possible
     * @param  comp
     * @param  transferFlavors 
     */
	@Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {

		// If this is not the button from the VideoSamplerPlayer, you can skip
		// Block
		if (comp instanceof VideoSamplerPlayerSlotButton) {
			VideoSamplerPlayerSlotButton videobutton = (VideoSamplerPlayerSlotButton) comp;
			// One of the three flavours is enough; the file format is checked only when the drop
			// happens.
			for (DataFlavor df : transferFlavors) {
				if (df.equals(DataFlavor.javaFileListFlavor)) {
					return true;
				}
				// If DataFlavor is a PlayListFile return true
				if (df.equals(PlayListFileTransferable.dataFlavor)) {
					return true;
				}
				// if DataFlavor is a FileArchiveFile return true
				if (df.equals(FileArchiveFileTransferable.dataFlavor)) {
					return true;
				}
			
			}
			// A video button returns here and never reaches the audio button check below.
			return false;

		}
		// If this is not the button from the SamplerPlayer, you can skip
		// Block
		if (comp instanceof SamplePlayerPanel.SamplerPlayerSlotButton) {
			SamplePlayerPanel.SamplerPlayerSlotButton but = (SamplePlayerPanel.SamplerPlayerSlotButton) comp;
			for (DataFlavor df : transferFlavors) {
				if (df.equals(DataFlavor.javaFileListFlavor)) {
					return true;
				}
				// If DataFlavor is a PlayListFile return true
				if (df.equals(PlayListFileTransferable.dataFlavor)) {
					return true;
				}
				// if DataFlavor is a FileArchiveFile return true
				if (df.equals(FileArchiveFileTransferable.dataFlavor)) {
					return true;
				}
				
			}

		}
		// Any other component refuses every drop.
		return false;

	}
	/**
	 * Executes a import of a EXplorer to a Slot
	 * @param  comp
	 * @param  t
	 * @return 
	 */
	@Override
	public boolean importData(JComponent comp, Transferable t) {
		
		// if comp is VidePlayerButton
		if (comp instanceof VideoSamplerPlayerSlotButton) {
			
			VideoSamplerPlayerSlotButton videobutton = (VideoSamplerPlayerSlotButton) comp;
			
			// Security Check
			if (videobutton == null) {
				logger.warning("The Video Slotbutton from Video Sampler Player is null");
				return false;
			}
			
			// Drag and Drop out of the FileArchive
			if (t.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor)) {
				// Video flavours are tried in the order archive file, playlist file, then file
				// list. Only the first supported flavour and its first entry are used.
				try {
					// get the files
					@SuppressWarnings("unchecked")
					ArrayList<UMFileArchiveFile> files = (ArrayList<UMFileArchiveFile>) t.getTransferData(FileArchiveFileTransferable.dataFlavor);
					
					// Proof file Array
					
					if (files.size() <= 0) {
						// An empty drag list refuses the drop.
						return false;
					}
									
					UMFileArchiveFile faf = files.get(0);
					// If the FileFormat is accepted try to load it in the player
					if(isVideoFormatAccepted(faf)){
						try {
							
							// Load into Video Sampler Player
							loadArchiveFileIntoVideoSlot(faf);						
							return true;
						} catch (MalformedURLException e) {
							logger.warning("Drag and Drop not working" + e.getMessage());
							return true;
						}
					}else{
						logger.warning("This Format not working in Video Sampler Player");
						return false;
					}
					
				} catch (UnsupportedFlavorException e) {
					// After a logged exception, control leaves this branch and the method ends at
					// the final return false.
					logger.log(Level.WARNING, "", e);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
				// Drag and Drop of PlayListFiles
			} else if (t.isDataFlavorSupported(PlayListFileTransferable.dataFlavor)) {
				try {
					// Get the files
					PlayListFile[] files = (PlayListFile[]) t.getTransferData(PlayListFileTransferable.dataFlavor);
					// Is the Array empty return false
					if (files.length <= 0) {
						return false;
					}
					
					PlayListFile plf = files[0];
					// Checks if the FileFormat is accepted for the Player
					if(isVideoFormatAccepted(plf)){
						try {
							
							loadArchiveFileIntoVideoSlot(plf);
							return true;
						} catch (MalformedURLException e) {
							logger.warning("Drag and Drop not working" + e.getMessage());
							return true;
						}
					}
					else{
						logger.warning("This Format not working in Video Sampler Player");
						return false;
					}
				} catch (UnsupportedFlavorException e) {
					logger.log(Level.WARNING, "", e);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
				// Drag and Drop for Explorer
			} else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				Object obj = null;
				try {
					obj = t.getTransferData(DataFlavor.javaFileListFlavor);

					@SuppressWarnings("unchecked")
					List<File> list = (List<File>) obj;

					if (list == null) {
						return false;
					}
					if (list.get(0) == null) {
						return false;
					}

					// Only the first dropped file is used. It is wrapped so the same format check
					// and loader can run on it.
					PlayListFile playListFile = new PlayListFile(list.get(0));
						
					if(isVideoFormatAccepted(playListFile)){
						try {									
							// Drop into the Video Sampler Player
							loadArchiveFileIntoVideoSlot(playListFile);						
							return true;
						} catch (MalformedURLException e) {
							logger.warning("Drag and Drop not working" + e.getMessage());
							return true;
						}
					}
					else{
						logger.warning("This Format not working in Video Sampler Player");
						return false;
					}
						
				} catch (UnsupportedFlavorException e) {
					logger.log(Level.WARNING, "", e);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
				
			}		}
		/**
		 * If this is not the button from the SamplerPlayer do NOTHING!
		 */
		if (comp instanceof SamplePlayerPanel.SamplerPlayerSlotButton) {									
			//***************E X P L O R E R**************
			// If the Dataobject is a JavaFileList
						if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
							// For audio buttons the file list is checked first, then playlist
							// files, then archive files.
							Object obj = null;
							try {
								obj = t.getTransferData(DataFlavor.javaFileListFlavor);

								@SuppressWarnings("unchecked")
								List<File> list = (List<File>) obj;

								if (list == null) {
									return false;
								}
								if (list.get(0) == null) {
									return false;
								}

								// Start Preperation of the File For the Drop
								PlayListFile playListFile = new PlayListFile(list.get(0));
								
								// ********** Drop into FileArchiv
								
								// Is the DroppedFile already in the FileArchive
								boolean isInFA = FileArchive.getInstance().isInArchive(playListFile, true);
								
								// If its NOT we will try to insert it into the FileArchive
								if (!isInFA) {
																		
									// A file dropped from the file system is added to the archive
									// only if it is not already there, before it is loaded into
									// the slot.
									FileArchive.getInstance().addFile(playListFile);
								}
								
								//Starting the Insert into the Slotbutton
								loadIntoSlot(playListFile);
								return true;
								
							} catch (UnsupportedFlavorException e) {
								logger.log(Level.WARNING, "", e);
							} catch (IOException e) {
								logger.log(Level.WARNING, "", e);
							}
							
							//***************F I L E A R C H I V***********************
							// Drag and Drop of PlayListFiles 
						} else if (t.isDataFlavorSupported(PlayListFileTransferable.dataFlavor)) {
							try {
								PlayListFile[] files = (PlayListFile[]) t.getTransferData(PlayListFileTransferable.dataFlavor);

								if (files.length <= 0) {
									return false;
								}

								PlayListFile plf = files[0];
								// Playlist files go into the slot without a music format check,
								// unlike archive files below.
								loadIntoSlot(plf);
								return true;
							} catch (UnsupportedFlavorException e) {
								logger.log(Level.WARNING, "", e);
							} catch (IOException e) {
								logger.log(Level.WARNING, "", e);
							}
							
							//*****************F I L E A R C H I V E************
							// Drop and Drag of FileArchiveFiles	
						} else if (t.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor)) {
							try {
								// Get the drag files
								@SuppressWarnings("unchecked")
								ArrayList<UMFileArchiveFile> files = (ArrayList<UMFileArchiveFile>) t.getTransferData(FileArchiveFileTransferable.dataFlavor);

								if (files.size() <= 0) {
									return false;
								}

								UMFileArchiveFile plf = files.get(0);

								// If the FileFormat is accepted try to load it into
								// the slot
								if (isMusicFormatAccepted(plf)) {
									// Archive entries are converted to a PlayListFile so that
									// loadIntoSlot can read the path and file name.
									loadIntoSlot(PlayListFile.fromArchiveFile(plf));
									return true;
								}
								return false;
							} catch (UnsupportedFlavorException e) {
								logger.log(Level.WARNING, "", e);
							} catch (IOException e) {
								logger.log(Level.WARNING, "", e);
							}
						}
						// Audio drops return true whenever no branch returned earlier, including
						// after a logged exception.
						return true;
		}
		return false;
	}

	/**
	 * Returns true if the file is an accepted video format
	 * @param  faf 
	 * @return 
	 */
	private boolean isVideoFormatAccepted(UMFileArchiveFile faf) {

		// Acceptance depends on the file name alone.
		return new FileFilterVideoFilesAccepted(false, false).accept(faf.getFileName());
		
	}

	/**
	 * Returns true if the file is an accepted music format
	 * @param  faf 
	 * @return 
	 */
	private boolean isMusicFormatAccepted(UMFileArchiveFile faf) {
		return new FileFilterMusicFilesAccepted(false, false).accept(faf
				.getFileName());
	}
	/**
	 * Loads the file into the slot of the sample player given by samplePlayerNumber
	 * @param  playListFile
	 */
	private void loadIntoSlot(PlayListFile playListFile) {
		// Insert into the SamplePLayer
		SampleBankSlot slot = null;
		// slotNumber indexes the bank's sample list directly; an index outside the list throws.
		if (samplePlayerNumber == 1) {
		slot = (SampleBankSlot) WidgetManager
					.getInstance()
					.getSamplePlayer1()
					.getSampleBank()
					.getSamples()
					.get(slotNumber);
		// Path and name are set before the slot is activated and playNextSlot is called.
		slot.setSampleFile(playListFile.getFilePath());
		slot.setName(playListFile.getFile().getName());
		 
		WidgetManager.getInstance().getSamplePlayer1().setSlotActive(slot, true);
		WidgetManager.getInstance().getSamplePlayer1().playNextSlot();
		}
		if (samplePlayerNumber == 2) {
			slot = (SampleBankSlot) WidgetManager
				.getInstance()
				.getSamplePlayer2()
					.getSampleBank()
					.getSamples()
					.get(slotNumber);
			slot.setSampleFile(playListFile.getFilePath());
			slot.setName(playListFile.getFile().getName());
			
			WidgetManager.getInstance().getSamplePlayer2().setSlotActive(slot, true);
			WidgetManager.getInstance().getSamplePlayer2().playNextSlot();
		}
	}
	/**
	 * Inserts A File into the Slotbutton
	 * @param  plf 
	 * @throws MalformedURLException 
	 */
	private void loadArchiveFileIntoVideoSlot(UMFileArchiveFile plf) throws MalformedURLException{
		SampleBankSlot slot = null;
		
		// slotNumber indexes the video player's bank; samplePlayerNumber is not used here.
		slot = (SampleBankSlot) WidgetManager
						.getInstance()
						.getVideoSamplePlayerWidget()
						.getSampleBank()
						.getSamples()
						.get(slotNumber);
			
			slot.setSampleFile(plf.getFilePath());
			// If building the URL throws, the slot already holds the new path but keeps its old
			// name and image and is not activated.
			slot.setSampleFileURL(plf.getFile().toURI().toURL());
			slot.setName(plf.getFile().getName());
			// Clears any image left from the slot's previous file.
			slot.setImage(null);
			
			
			 
			WidgetManager.getInstance().getVideoSamplePlayerWidget().setSlotActive(slot, true);
			WidgetManager.getInstance().getVideoSamplePlayerWidget().playNextSlot();	
			
	}
	

    @Override
    public int getSourceActions(JComponent c) {
        // Only copy is offered, so a drag never moves or removes the source.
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
		// Returning null means these buttons never start a drag of their own.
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
