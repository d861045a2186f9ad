package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.Track;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * A file entry of a playlist.
 */
public class PlayListFile extends UMFileArchiveFile {

   /**
    * The static comparisonMode picks how equals and hashCode behave for every instance at once.
    * Hash codes change with the mode, so a hash-based collection filled in one mode cannot be
    * searched reliably in another.
    */
   public static final int MODE_IDENTITY = 0;
   public static final int MODE_DEFAULT = 1;
   public static final int MODE_TABLE_POSITION = 2;
   public static final int MODE_RANDOM_ID = 3; // compare by random id
   public static final String singerLabel = SwingFactory_HC.getInstance().createMessageNew("video/karaoke/message[@id='singer']");

   /**
    * By default two entries are equal only if the base comparison matches and they share a random
    * id.
    */
   public static int comparisonMode = MODE_RANDOM_ID;
   private static int instanceCounter = 0;


   @Override
   public int hashCode() {
      switch (comparisonMode) {
         case PlayListFile.MODE_TABLE_POSITION: // include the table position in the hash code
            // In MODE_IDENTITY and MODE_DEFAULT only the base hash is used. That stays consistent,
            // since identical objects always pass the base comparison.
            return super.hashCode() ^ this.positionTable; // combine both hashcodes using XOR
         case PlayListFile.MODE_RANDOM_ID: // include the random id in the hash code
            return super.hashCode() ^ new Long(this.randomId).hashCode(); // combine both hashcodes using XOR
         default: // for default behavior, include nothing else to hashcode
            return super.hashCode();
      }
   }

   @Override
   public boolean equals(Object obj) {
      // An object that is not a PlayListFile is always compared with the base equals, whatever the
      // mode.
      if (obj instanceof PlayListFile) {
         PlayListFile objPLF = (PlayListFile) obj;
         switch (comparisonMode) {
            case PlayListFile.MODE_IDENTITY:
               return this == obj;
            case PlayListFile.MODE_TABLE_POSITION: // also compare the table position
               return super.equals(obj) && this.positionTable == objPLF.positionTable;
            case PlayListFile.MODE_RANDOM_ID: // also compare the random id
               return super.equals(obj) && this.randomId == objPLF.randomId;
         } // for default behavior, compare nothing else
      }
      return super.equals(obj);
   }

   /**
    * Each new instance gets the singer label plus the next value of a static counter, e.g. label
    * 0, then label 1.
    */
   private String singer = String.format("%s %d", singerLabel, instanceCounter++);

   /**
    * Transient, so Java serialization leaves it out and it is null after deserializing.
    */
   private transient SoundPlayerPanel soundPlayerPanel;
   private long playlistDuration;
   /**
    * -1 means no play-order position. The highlighter shows a position p as p + 1.
    */
   private int playOrderPosition = -1;
   private String playlistStandbyTime;
   private long playlistStandbyStartTime;
   private long playlistStandbyDuration;
    private int playerId = -1;
    private int lastPlayerId = -1;
   // table row
   private int positionTable = -1;
   private float positionDB = 0;
   // random id, set on creation, distinguishing entries of the same file
   private long randomId = 0;

   public PlayListFile() {
      super();
      // Every constructor sets a fresh id from System.nanoTime, so two entries for the same file
      // differ under MODE_RANDOM_ID.
      this.randomId = System.nanoTime();
   }

   public PlayListFile(String path) throws FileNotFoundException {
      super(path);
      this.randomId = System.nanoTime();
   }

   public PlayListFile(java.io.File path) throws FileNotFoundException {
      super(path);
      this.randomId = System.nanoTime();
   }

   public PlayListFile(int playerID) {
      this.playerId = playerID;
      this.randomId = System.nanoTime();
   }

   public PlayListFile(int playerID, UMFileArchiveFile fileArchiveFile) {
      copyFrom((Track) fileArchiveFile); // copy the track data of the archive file
      this.playerId = playerID;
      this.randomId = System.nanoTime();
   }

   public PlayListFile(int playerID, int positionTable) {
      this.playerId = playerID;
      this.positionTable = positionTable;
      this.randomId = System.nanoTime();
   }

	public static PlayListFile fromArchiveFile(UMFileArchiveFile faf) {
		if (faf == null) {
			return null;
		}
		// The copy gets a new random id and a table position of -1, so under MODE_RANDOM_ID it
		// never equals its source.
		final PlayListFile pfile = new PlayListFile();
		pfile.copyFrom((Track) faf); // copy the track data of the archive file
		return pfile;
	}

   public static ArrayList<PlayListFile> fromArchiveFiles(ArrayList<? extends UMFileArchiveFile> filearchiveFiles) {
      ArrayList<PlayListFile> plFiles = new ArrayList<PlayListFile>();

      for (UMFileArchiveFile faf : filearchiveFiles) {
         // A null element in the input gives a null element in the result.
         plFiles.add(PlayListFile.fromArchiveFile(faf));
      }

      return plFiles;
   }

   /**
    * Each copy is a new entry with its own random id. Under the default mode no copy equals its
    * source.
    */
   public static ArrayList<PlayListFile> copyAll(ArrayList<PlayListFile> playListFilesList) {
      ArrayList<PlayListFile> plFiles = new ArrayList<PlayListFile>();

      for (PlayListFile plf : playListFilesList) {
         plFiles.add(PlayListFile.fromArchiveFile(plf));
      }

      return plFiles;
   }

   public SoundPlayerPanel getSoundPlayerPanel() {
      return soundPlayerPanel;
   }

   /**
    * @param forceLoadIntoPlayer the player panel to set
    */
   public void setSoundPlayerPanel(SoundPlayerPanel forceLoadIntoPlayer) {
      this.soundPlayerPanel = forceLoadIntoPlayer;
   }

   /**
    * Duration of the playlist.
    * 
    * @return the playlistDuration
    */
   public long getPlaylistDuration() {
      return playlistDuration;
   }

   /**
    * Duration of the playlist.
    * 
    * @param playlistDuration the playlistDuration to set
    */
   public void setPlaylistDuration(long playlistDuration) {
      this.playlistDuration = playlistDuration;
   }

   /**
    * @return the playOrderPosition
    */
   public int getPlayOrderPosition() {
      return playOrderPosition;
   }

   /**
    * @param playOrderPositionNew the playOrderPosition to set
    */
   public void setPlayOrderPosition(int playOrderPositionNew) {
      this.playOrderPosition = playOrderPositionNew;
   }

   /**
    * @return the playlistStandbyTime
    */
   public String getPlaylistStandbyTime() {
      return playlistStandbyTime;
   }

   /**
    * @param playlistStandbyTime the playlistStandbyTime to set
    */
   public void setPlaylistStandbyTime(String playlistStandbyTime) {
      this.playlistStandbyTime = playlistStandbyTime;
   }

   /**
    * @return the playlistStandbyDuration
    */
   public long getPlaylistStandbyDuration() {
      return playlistStandbyDuration;
   }

   /**
    * @param playlistStandbyTime the playlistStandbyDuration to set
    */
   public void setPlaylistStandbyDuration(long playlistStandbyTime) {
      this.playlistStandbyDuration = playlistStandbyTime;
   }

   /**
    * @return the playlistStandbyStartTime
    */
   public long getPlaylistStandbyStartTime() {
      return playlistStandbyStartTime;
   }

   /**
    * @param playlistStandbyStartTime the playlistStandbyStartTime to set
    */
   public void setPlaylistStandbyStartTime(long playlistStandbyStartTime) {
      this.playlistStandbyStartTime = playlistStandbyStartTime;
   }

   /**
    * @return the playerId
    */
   public int getPlayerId() {
      return playerId;
   }

   /**
    * @param playerID the playerId to set
    */
   public void setPlayerId(int playerID) {
      this.playerId = playerID;
   }

   /**
    * @return the lastPlayerId
    */
   public int getLastPlayerId() {
      return lastPlayerId;
   }

   /**
    * @param playerID the lastPlayerId to set
    */
   public void setLastPlayerId(int playerID) {
      this.lastPlayerId = playerID;
   }

   public float getPositionDB() {
      return positionDB;
   }

   public void setPositionDB(float positionDB) {
      this.positionDB = positionDB;
   }

   public int getPositionTable() {
      return positionTable;
   }

   public void setPositionTable(int positionTable) {
      this.positionTable = positionTable;
   }

   public long getRandomId() {
      return randomId;
   }

   public void setRandomId(long randomID) {
      this.randomId = randomID;
   }

   public void copyFromArchiveFile(UMFileArchiveFile faf) {
      copyFrom((Track) faf);
   }

   public String getSinger() {
      return singer;
   }

   public void setSinger(String singer) {
      this.singer = singer;
   }
}
