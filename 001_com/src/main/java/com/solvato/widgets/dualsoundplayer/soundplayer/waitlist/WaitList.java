package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.solvato.main.model.io.HC_Persistence;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListIO;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.filearchive.FileArchive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;
import java.util.logging.Logger;

/**
 * Observable list of PlayListFiles.
 */
public class WaitList extends PlayList_new{

    private PlayList_IF         playList1;

    private PlayList_IF         playList2;

    private PlayList_IF         playList3;

    private PlayList_IF         playList4;

    /** the logger */
    private java.util.logging.Logger logger2 = Logger.getLogger(getClass().getName());

    private PlayListIO playListIo;
    
    /**
     * Instanciates a new WaitList by getting the playLists of the first two players.
     * @param playerID the player id of this list
     * @param _dualSoundPlayer if null, new playlists are created instead
     */
    public WaitList(int playerID, DualSoundPlayer _dualSoundPlayer){
	super(playerID);

	
	if (_dualSoundPlayer == null){
	    playList1 = new PlayList(1);
	    playList2 = new PlayList(2);
	} else {
	    playList1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel.getPlayList();
	    playList2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().playListPanel.getPlayList();
	}
	   // This must come before reloadFiles(), because reloadFiles() sets files to null while
	   // playListIo is null.
	   playListIo = new PlayListIO(this);
	
	reloadFiles();
    }


    @Override
    public void reloadFiles(){
	// Without a PlayListIO the list becomes null, not empty.
	files = playListIo == null ? null : playListIo.readFiles();
    }

   

    /**
     * Returns a new list of PlayListFiles of the playLists in an alternating manner. Can be used for generating a interleaved playList, which places
     * the changes between the different decks on every moment to the other deck.
     */
    public ArrayList<PlayListFile> interleaveFiles(){
	int fileCountPL1 = playList1.getFileCount();
	int fileCountPL2 = playList2.getFileCount();
	int fileCountPL3 = playList3 == null ? 0 : playList3.getFileCount();
	int fileCountPL4 = playList4 == null ? 0 : playList4.getFileCount();
	int fileCount = fileCountPL1 + fileCountPL2 + fileCountPL3 + fileCountPL4;

	ArrayList<PlayListFile> files = new ArrayList<PlayListFile>(fileCount);

	// First get a list of all files from the playlists (for quicker and easier access later on)
	ArrayList<PlayListFile> files1 = playList1.getFiles();
	ArrayList<PlayListFile> files2 = playList2.getFiles();
	ArrayList<PlayListFile> files3 = playList3 == null ? null : playList3.getFiles();
	ArrayList<PlayListFile> files4 = playList4 == null ? null : playList4.getFiles();
	
	// our current indice for the playlists. As soon as we run out of files from this list, we wouldn't
	// swap the playlist and just continue with the other one
	boolean usePL1 = true;
	int pl1I = 0;
	int pl2I = 0;
	int pl3I = 0;
	int pl4I = 0;

	// The loop runs once per counted file. A pass that finds no file is logged and skipped, so the
	// result can be shorter than fileCount.
	for(int i = 0; i < fileCount; i++){
	    PlayListFile pf = null;	
	    
	    if(usePL1 && pl1I <fileCountPL1){
		// first we check if we still have files to follow from PL1
		pf = files1.get(pl1I);
		pl1I++;
		
		// now check if PL2 still contains any files. If yes, we will swap in the next iteration
		if(pl2I <fileCountPL2){
		    // The turn passes to PL2 only while it still has files; otherwise PL1 continues on the
		    // next pass.
		    usePL1 = false;
		}
		
	    }else{
		if(pl2I < fileCountPL2){
		    // We are here either because there are no files left in PL1 or it is PL2's turn
		pf = files2.get(pl2I);
		pl2I++;
		
		if(pl1I <fileCountPL1){
		    usePL1 = true;
		}
	    } else {
		if(pl3I < fileCountPL3){
		    // We are here because there are no files left in PL1 and PL2
		pf = files3.get(pl3I);
		pl3I++;
		
		if(pl1I <fileCountPL1){
		    usePL1 = true;
		}
	    }else{
		
		if(pl4I < fileCountPL4){
		    // We are here because there are no files left in the other playlists
		pf = files4.get(pl4I);
		pl4I++;
	    
	    if(pl1I <fileCountPL1){
		usePL1 = true;
	    }
	}
			
		}
	    }
	    }
	    if(pf == null){
		logger2.warning("Error while catching tracks from playlists...");
	    }else{
		files.add(pf);
	    }
	}
	
	
	return files;

    }

    /**
     * Appends a PlayListFile directly to the WaitList-Files.
     * 
     * @param faf the file to append
     */
    private void addToEnd(PlayListFile faf){
	files.add(faf);
    }
    
    /**
     * Adds the files of a directory to the FileArchive and to the WaitList-Files.
     * 
     * @return the result of adding the last file
     */
    @Override
    public boolean addFilesFromDirectory(File dir, boolean recurse, boolean sort) throws IOException{
	
	// succ is overwritten for each file, so it reports only the last non-directory file. For that
	// file it is true only if both the archive add and the append succeeded. An empty listing
	// returns false and notifies nobody.
	boolean succ = false;
	ArrayList<File> files = HC_Persistence.listFiles2(dir, recurse);
	
	ListIterator<File> it = files.listIterator();

	while (it.hasNext()){
	    File file = it.next();
	    if (!file.isDirectory()){
		PlayListFile fileArchiveFile = new PlayListFile(file);
		succ = FileArchive.getInstance().addFile(fileArchiveFile);
		succ &= appendFile(fileArchiveFile);
	    }
	}
	
	if(succ){
	    // files here is the local directory listing, so its size can include directories.
	    logger2.finest(" " + files.size() + " added to playerN-playlist " + getPlayerID());
	    setChanged();
	    notifyObservers();
	}
	return succ;
    }

    /**
     * Removes the file and appends it again.
     * 
     * @param faf
     */
    public void persistFile(PlayListFile faf){
	// The file is removed before it is appended again, so it ends up at the end of the list.
	removeFile(faf); 
	appendFile(faf);
    }

    /**
     * Returns the files this WaitList contains.
     */
    @Override
    public ArrayList<PlayListFile> getFiles(){
	// This returns the live list, not a copy, so callers' changes alter the WaitList.
	return this.files;
    }
    
    /**
     * Shuffles the tracks in the WaitList.
     */
    public void shuffle(){
	// The list is shuffled in place; this method does not notify observers.
	Collections.shuffle(files);
    }

}
