/*
 * A Swing table model for the file archive view that shows rows from one of two sources: a list of
 * archive files or a list of play-history entries, chosen by the showingFiles flag. loadGroupRange
 * picks the source and query from the kind of group selected, and can serve regular groups from a
 * per-group cache keyed by GUID. getValueAt maps each column constant to a file property.
 * setValueAt writes inline edits back to the file, then may rename it, write its tags and fire an
 * event. A nested header renderer wraps the header's own renderer to align column titles.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.settings.FeatureFlags;
import com.solvato.id3.MeterEnum;
import com.solvato.id3.PlaylistNode2;
import com.solvato.id3.GroupType;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.EditID3Tag_DL;
import com.solvato.widgets.filearchive.coverreader.CoverReader;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.tree.FANewTracksGroup;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;
import com.solvato.widgets.history.PlayHistoryObject;
import com.solvato.widgets.history.PlayHistorySession;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.io.FilenameUtils;

public class FileArchiveTable_TM extends UMAbstractTableModel implements CoverReader.CoverReaderListener, PreferenceChangeListener {
	/**
	 * Model column indices; the view order may differ. The same constants drive the switches in
	 * getColumnName, getColumnClass, getValueAt, setValueAt, sortByColumns and HeaderRenderer, so
	 * changing a value moves that column in all of them.
	 */
	public static final int colPreview 						= 0;
	public static final int colNumber 						= 1;
	public static final int colDate 							= 2;
	public static final int colArtist 						= 3;
	public static final int colTitle 							= 4;
	public static final int colBpm 								= 5;
	public static final int colLength 						= 6;
	public static final int colRating 						= 7;
	public static final int colHits 							= 8;
	public static final int colGenre 							= 9;
	public static final int colAlbum 							= 10;
	public static final int colYear 							= 11;
	public static final int colComments 					= 12;
	public static final int colTrack 							= 13;
	public static final int colBitrate 						= 14;
	public static final int colReplayGain 				= 15;
	public static final int colMediaType 					= 16;
	public static final int colMeter 							= 17;
	public static final int colDanceStyle 				= 18;
	public static final int colMpm 								= 19;
	public static final int colVersion 						= 20;
	public static final int colLastPlayed					= 21;
	public static final int colComposer						= 22;

	public static final int colFilePath 					= 23;
	public static final int colFileName 					= 24;
	public static final int colImportTime 				= 25;
	public static final int colKey  							= 26;

	public static final int colCover 							= 27;
	
	/**
	 * Header texts start empty and are filled once by the static block when the class loads, so
	 * all instances share them.
	 */
	public static String previewPlayerLabel 			= "";
	public static String numberLabel 							= "";
	public static String artistLabel 							= "";
	public static String titleLabel 							= "";
	public static String filePathLabel            = "";
	public static String bpmLabel 								= "";
	public static String ratingLabel 							= "";
	public static String lengthLabel 							= "";
	public static String hitsLabel 								= "";
	public static String genreLabel 							= "";
	public static String albumLabel 							= "";
	public static String yearLabel 								= "";
	public static String replayGainLabel 					= "";
	public static String fileNameLabel 						= "";
	public static String commentsLabel 						= "";
	public static String trackLabel 							= "";
	public static String bitrateLabel 						= "";
	public static String dateLabel 								= "";
	public static String mediaTypeLabel						= "";
	public static String meterLabel 							= "";
	public static String danceStyleLabel 					= "";
	public static String mpmLabel 								= "";
	public static String versionLabel 						= "";
	public static String lastPlayedLabel 					= "";
	public static String coverLabel 							= "";
	public static String composerLabel 						= "";
	public static String importTimeLabel 					= "";
	public static String keyLabel 								= "";
	public static String emptyLabel 							= "";

	static {
		// Each label is looked up once through the factory by its message path. emptyLabel comes
		// from a different path and is not returned as a column header here.
		SwingFactory_HC sf = SwingFactory_HC.getInstance();

    emptyLabel		= sf.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='empty']/text");

    previewPlayerLabel  = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_previewplayer']");
    numberLabel 		 		= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_nr']");
		artistLabel 		 		= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_artist']");
		titleLabel 		 		  = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_title']");
		bpmLabel 				 		= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_bpm']");
		lengthLabel 		 		= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_length']");
		ratingLabel 		 		= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_rating']");
		hitsLabel 			 		= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_hits']");
		filePathLabel 		 	= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_filepath']");

		genreLabel 			 		= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_genre']");
		albumLabel 			 		= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_album']");
		yearLabel 			 		= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_year']");
		commentsLabel        = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_comments']");
		trackLabel           = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_track']");
    bitrateLabel         = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_bitrate']");
    dateLabel            = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_date']");
    replayGainLabel      = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_replaygain']");
    mediaTypeLabel			 = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_mediatype']");
    meterLabel 			     = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_meter']");
    danceStyleLabel 		 = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_dancestyle']");
    mpmLabel 				     = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_mpm']");
    versionLabel 		     = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_version']");
    lastPlayedLabel 		 = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_lastplayed']");

    coverLabel				 		= sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_cover']");
    composerLabel        = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_composer']");
		fileNameLabel 		   = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_filename']");
		importTimeLabel      = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_importtime']");
		keyLabel             = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_key']");
	}
  protected SwingFactory_HC swingFactory;
  protected FileArchive archive;
  protected ArrayList<UMFileArchiveFile> files;
	protected JTableHeader tableHeader;
  protected int sortColumn = colArtist;
  protected Logger logger = Logger.getLogger(this.getClass().getName());
	protected FileArchiveTable table;
	/**
	 * Keyed by group GUID. Created lazily in fetchGroupFiles and emptied by clearCache, so it
	 * stays null until the first cached fetch.
	 */
	private HashMap<String, ArrayList<UMFileArchiveFile>> groupFilesCache;
	private ArrayList<PlayHistoryObject> historyObjects;
  /**
   * Selects the row source: true reads files, false reads historyObjects. Every row accessor
   * branches on it.
   */
  private boolean showingFiles;
  private Thread loaderThread;
	private boolean viewCachingEnabled;
	private SystemPreferences preferences;
	private CoverReader coverReader;
	/**
	 * Set by loadGroupRange to the group size for flat groups, and reset to null on every load.
	 * When it is non-null, the Number column shows each file's position relative to it.
	 */
	private Long idOffset = null;


  //constructors
  public FileArchiveTable_TM(FileArchive fileArchive) {
    super();
    // Starts in files mode with files null, so the table has zero rows until a group or list is
    // loaded.
    showingFiles = true;

    swingFactory          = UMSwingFactory_HC.getInstance();

    this.archive = fileArchive;

    preferences = SystemPreferences.getInstance();
    // Registering here keeps the caching flag and the cache in step with later preference changes.
    preferences.addPreferencesChangeListener(this);

    viewCachingEnabled = preferences.isUseFAViewCaching();
  }

	public boolean isViewCachingEnabled() {
  	return viewCachingEnabled;
  }

	public void setViewCachingEnabled(boolean faViewCachingEnabled) {
  	this.viewCachingEnabled = faViewCachingEnabled;
  }

	/**
	 * Must be called before the Number column is read, before isCellEditable runs and before
	 * fireTableRowsUpdated runs, because all three dereference table.
	 */
	public void setTable(FileArchiveTable fileArchiveTable) {
		table = fileArchiveTable;
	}
	
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only two keys are handled and the rest are ignored. The caching flag is read again from
		// preferences, not from the event value.
		if (evt.getKey().equals("fa.use_view_caching")) {
      this.viewCachingEnabled = preferences.isUseFAViewCaching();
    } else if (evt.getKey().equals("fa.group_and_subgroups")) {
    	// Force cache clear, so group and subgroups as selected here apply.
    	clearCache();
    }
	}

  //overridden methods
  public int getRowCount() {
    // Counts whichever source is active. A null list counts as zero rows.
    if (showingFiles){
      return (files!=null)?files.size():0;
    } else {
      return (historyObjects!=null)?historyObjects.size():0;
    }
  }

  public int getColumnCount() {
    return 27;
  }
  @Override
  public String getColumnName(int column) {
    // The Cover column has a null header. An unknown index falls through to the empty string
    // below.
    switch(column) {
    	case colPreview : return previewPlayerLabel;
			case colNumber : return numberLabel;
			case colDate : return dateLabel;
			case colArtist: return artistLabel;
			case colComposer: return composerLabel;
			case colTitle: return titleLabel;
			case colBpm: return bpmLabel;
			case colLength: return lengthLabel;
			case colFilePath: return filePathLabel;
			case colFileName: return fileNameLabel;
			case colRating: return ratingLabel;
			case colHits: return hitsLabel;
			case colGenre: return genreLabel;
			case colAlbum: return albumLabel;
			case colYear: return yearLabel;
			case colTrack: return trackLabel;
			case colComments: return commentsLabel;
			case colMediaType: return mediaTypeLabel;
			case colBitrate: return bitrateLabel;
			case colLastPlayed: return lastPlayedLabel;
			case colReplayGain: return replayGainLabel;
			case colMeter: return meterLabel;
			case colDanceStyle: return danceStyleLabel;
			case colMpm: return mpmLabel;
			case colVersion: return versionLabel;
			case colCover: return null;
			case colImportTime: return importTimeLabel;
			case colKey: return keyLabel;
    }
    return "";
  }

  public Class<?> getColumnClass(int columnClass) {
    // JTable uses these classes to pick default renderers and comparators. Any column not listed
    // here is treated as String.
    switch(columnClass) {
      case colPreview : return Double.class;
  		case colNumber 	: return Long.class;
  		case colDate 	 	:	return Timestamp.class;
  		case colBpm 		: return Double.class;
  		case colRating 	: return Double.class;
  		case colHits 		: return Double.class;
  		case colBitrate : return Double.class;
  		case colMpm 		: return Double.class;
			case colMediaType: return Integer.class;
			case colReplayGain: return Double.class;
  		case colLastPlayed: return Long.class;
  		case colImportTime: return Long.class;
  		case colCover	  : return BufferedImage.class;
  		default: return String.class;
      }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Editing is possible only when the double-click preference is inline ID3 editing and the last
    // click was a double click or more, so a single click never starts an edit.
    if(preferences.fa_getTableDoubleClickAction() != FATableDoubleClickActions.ACTION_ID3_INLINE ||  table.getLastClickCount() <= 1) {
      return false;
    }
    // Derived and read-only columns are rejected. The remaining columns are the ones setValueAt
    // handles.
    if(columnIndex == colDate ||
      columnIndex == colLastPlayed ||
      columnIndex == colImportTime ||
    		columnIndex == colPreview ||
    		columnIndex == colNumber ||
    		columnIndex == colFilePath ||
    		columnIndex == colFileName ||
    		columnIndex == colLength ||
    		columnIndex == colBitrate ||
    		columnIndex == colReplayGain ||
    		columnIndex == colMpm ||
    		columnIndex == colMediaType ||
    		columnIndex == colCover) {
        return false;
    }
    return true;
  }
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Rows that are out of range, or not loaded yet, return null instead of throwing.
    if(rowIndex < 0) {
      return null;
    }
    if(showingFiles) {
      if( files == null || rowIndex >= files.size()) {
        return null;
      }
    } else {
      if( historyObjects == null ) {
        return null;
      } else if (rowIndex >= historyObjects.size()){
        return null;
      }
    }
    UMFileArchiveFile file;
    PlayHistoryObject his = null;
    if(showingFiles) {
      file = files.get(rowIndex);
    } else {
      his = historyObjects.get(rowIndex);
      file = his.getFile();
    }
    // A history entry without a file shows an empty string in every column.
    if(file == null) {
      return "";
    }
    switch(columnIndex) {
      case colPreview:
        // Only the row currently held by the preview player shows the player state; every other
        // row shows 0.
        if  (rowIndex == PreviewPlayer.getInstance().getCurrentIndex()) {
          return PreviewPlayer.getInstance().getPlayerState();
        }
        return 0;
      case colNumber :
        if (showingFiles){
          Long pos = file.getGroupPosition();
          // For example, with idOffset 10 and a group position of 12, the cell shows 12 - 10 + 1 =
          // 3.
          if (idOffset != null && pos != null) {
            // In this mode the id shall contain the position of the file in the group.
            // Each group has its own offset.
            return (pos - idOffset) + 1;
          }
          // Otherwise the number is the row's 1-based position in the view after sorting or
          // filtering. For example, model row 5 shown first in the view displays 1.
          int viewIndex = table.convertRowIndexToView(rowIndex);
          return (viewIndex)+1L;
        } else {
          // In history mode the number is the 1-based model index, whatever the sort order.
          return rowIndex + 1L;
        }
      case colDate: return (his != null) ? his.getPlayTime() : null;
      case colArtist: return file.getArtist();
			case colComposer: return file.getComposer();
      case colTitle: return file.getTitle();
      // A BPM of zero or less is shown as an empty cell.
      case colBpm: return file.getBPM() > 0 ? file.getBPM() : null;
      // FilenameUtils splits the same path string: getPath gives the directory part and getName
      // gives the last segment.
      case colFilePath :  return FilenameUtils.getPath(file.getPathString(false));
			case colFileName :  return FilenameUtils.getName(file.getPathString(false));
      case colRating: return  file.getRating();
      case colHits: return file.getHits();
      case colGenre: return file.getGenreName();
      case colAlbum: return  file.getAlbum();
      case colYear: return file.getYear();
      case colTrack: return file.getTrack();
      case colComments: return file.getComments();
      case colLength: return file.getLength();
			case colBitrate: return file.getBitrate();
			case colReplayGain: return file.getReplayGain();
      case colMediaType: return file.getMediaType();
      case colMeter:
      	try {
      		// A missing meter makes getMeter() return null, and the NullPointerException caught
      		// below turns that into an empty string.
      		String meter = file.getMeter().toString();
      		if (meter != null) {
      			return meter;
      		}
      	} catch (NullPointerException npe) {
      		return "";
      	}
      	// a meter without text falls through to the dance style
      case colDanceStyle:
      	String value = file.getDanceStyle();
      	return (value!=null)?value:"";
      // An MPM of 0 is shown as an empty cell.
      case colMpm:
      	double mpm = file.getMpm();
      	return (mpm==0)?null:mpm;
      case colVersion: return file.getVersion();
      case colLastPlayed: return file.getLastPlayed();
      case colImportTime: return file.getImportTime();
      case colCover: return "";
      case colKey: return file.getKey();
      default : return "";
    }
  }
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    UMFileArchiveFile umSoundFile = null;
    // Looks up the edited file in the file list when in files mode; in other cases it uses the
    // history entry at the same row.
    if(rowIndex<0) return;
    if(files != null && showingFiles && rowIndex >=0 && rowIndex < files.size()) {
      try {
        umSoundFile = (UMFileArchiveFile)(files.get(rowIndex));
      } catch (IndexOutOfBoundsException e) {
        logger.log(Level.WARNING, "", e);
      }
    } else if(historyObjects != null && rowIndex >=0 && rowIndex < historyObjects.size()) {
      PlayHistoryObject hiso = historyObjects.get(rowIndex);
      if(hiso != null) {
        umSoundFile = hiso.getFile();
      }
    }
    if(umSoundFile != null) {
      switch(columnIndex) {
	      case colArtist: umSoundFile.setArtist((String)aValue); break;
	      case colTitle: umSoundFile.setTitle((String)aValue);break;
	      // Each value is cast to the setter's type, so a value of another type throws
	      // ClassCastException.
	      case colBpm: umSoundFile.setBPM((Double)aValue);break;
	      case colAlbum: umSoundFile.setAlbum((String)aValue);break;
	      case colYear: umSoundFile.setYear((String)aValue);break;
	      case colGenre: umSoundFile.setGenreName((String)aValue); break;
	      case colHits :
					// Hits arrive as Double and are floored to an int, so 4.7 becomes 4.
					double temp = Math.floor((Double)aValue);
					int tempint = (int)temp;
	      	umSoundFile.setHits(Integer.valueOf(tempint));
	      	break;
	      case colRating: umSoundFile.setRating((Integer)aValue);break;
	      case colTrack: umSoundFile.setTrack((String)aValue);break;
	      case colComments: umSoundFile.setComments((String)aValue);break;
	      case colDanceStyle: umSoundFile.setDanceStyle((String)aValue);break;
	      case colVersion: umSoundFile.setVersion((String)aValue);break;
	      case colComposer: umSoundFile.setComposer((String)aValue);break;
	      case colMeter: umSoundFile.setMeter((MeterEnum)aValue);break;
	      case colKey:
	      	// A key is stored only if it is a String of at most three characters. Other values are
	      	// ignored, but the rename, tag and event steps below still run.
	      	if(aValue instanceof String) {
	      		String strvalue = (String) aValue;
	      		if (strvalue.length() <= 3) {
	      			//TODO validate this values
	      			umSoundFile.setKey((String)aValue);
	      		}
					}
					break;
        default: break;
      }

      // After the field is set, the file may be renamed from its artist and title using the
      // configured pattern.
      if(SystemPreferences.getInstance().fa_getRenameFilesToArtistMinusTitle()) {
        String newName = EditID3Tag_DL.createFileName(SystemPreferences.getInstance().fa_getRenamePattern(), umSoundFile.getArtist(), umSoundFile.getTitle(), umSoundFile.getPath2());
        EditID3Tag_DL.renameFile(umSoundFile, newName, true);
      }
      archive.isFileStored( umSoundFile );
      // Tags are written to the file only when saving meta information is on and this is either a
      // single instance or the server instance in multi-instance mode.
      if(SystemPreferences.getInstance().isSaveMetaInformationToFile() && ( !SystemPreferences.getInstance().fa_isMultiInstanceMode() || SystemPreferences.getInstance().fa_isMultiInstanceMode() && SystemPreferences.getInstance().fa_isServerInstance() ) ) {
        TagManager.getInstance().writeTags(umSoundFile);
      }
      // Other listeners are told of the edited file when in multi-instance mode or when the file
      // belongs to any playlist.
      if(SystemPreferences.getInstance().fa_isMultiInstanceMode() || FileArchive.getInstance().isFileInAnyPlaylist(umSoundFile)) {
        SolvaToEvent ev = new SolvaToEvent(31);
        ev.setData(umSoundFile);
        SolvaToEventManager.getInstance().fireEvent(ev);
      }
    }
  }


	/**
	 * Returns the first visible rows plus empty placeholder files, so the row count matches the
	 * whole group at once. For example, with 30 visible and 100 in the group, it returns 30 loaded
	 * files plus 70 placeholders. A background thread then replaces files with the full list,
	 * stores it in groupFilesCache (which must already exist) and fires a data change.
	 */
	private ArrayList<UMFileArchiveFile> prepareGroupFiles(final PlaylistNode2 group) {
		int visibleRows = table.getVisibleRowCount();
		final ArrayList<UMFileArchiveFile> groupFiles = archive.getFilesInGroup(group, 0, visibleRows);
		int groupFileCount = archive.countFiles(group, false);
		// placeholders for the rows not loaded yet
		for (int i = 0; i < groupFileCount - visibleRows; i++) {
			groupFiles.add(new UMFileArchiveFile());
		}

		// Any earlier loader thread is interrupted before the new one starts.
		if (loaderThread != null) {
			loaderThread.interrupt();
		}
		SwingWorker worker = new SwingWorker<Object, Object>() {
			protected Object doInBackground() throws Exception {
				return null;
			}
		};
		// Load all files of the group in the background
		loaderThread = new Thread(new Runnable() {
			public void run() {
				if (!loaderThread.isInterrupted()) {
					files = archive.getFilesInGroup(group);
					groupFilesCache.put(group.getGuid(), files);
					fireTableDataChanged();
				}
			}
		});
		loaderThread.start();
		return groupFiles;
	}

	/**
	 * Always returns true. A cache that was never created is left alone.
	 */
	public boolean clearCache() {
		boolean succ = true;
		if (groupFilesCache != null) {
			groupFilesCache.clear();
		}
		return succ;
	}

	// CoverReaderListener impl
	@Override
	public void onCoverRead(UMFileArchiveFile file) {
		// Once a cover has been read, its row is refreshed and repainted.
		updateFile(file, true);
	}

	/**
	 * Only acts in files mode. The row is found with indexOf, which uses equals, and only that one
	 * cell is fired as updated.
	 */
	public void updateCell(UMFileArchiveFile file, int column) {
		if (file == null) {
			return ;
		}
		int row = -1;
		if (files != null && showingFiles) {
			row = files.indexOf(file);
			if (row >= 0) {
				fireTableCellUpdated(row, column);
			}
		}
	}

	/**
	 * Searches files in order and returns the first entry whose archive file ID equals the given
	 * one, or null when there is no match.
	 */
	private UMFileArchiveFile findFileById(final String fileArchiveFileID) {
		Predicate p = new Predicate() {
			
			public boolean evaluate(Object o) {
				if (o instanceof UMFileArchiveFile) {
					return ((UMFileArchiveFile)o).getFileArchiveFileID().equals(fileArchiveFileID);
				}
				return false;
			}
		};
		Object result = CollectionUtils.find(files, p);
		if (result != null) {
			return (UMFileArchiveFile)result;
		}
		return null;
	}

	/**
	 * Finds the matching entry with equals and copies the incoming data into the instance the
	 * model already holds, so the row keeps its object. The row event fires only when a match was
	 * found and fireAndRepaint is true. Any exception is logged and dropped.
	 */
	public void updateFile(UMFileArchiveFile file, boolean fireAndRepaint) {
		if (file == null) {
			return ;
		}

		try {
			int row = -1;
			// The history list is searched whenever files is null or the model is not in files
			// mode.
			if (files == null || !showingFiles) {
				if (historyObjects == null) return;
				int i = 0;
				for(PlayHistoryObject ho : historyObjects) {
					if (ho.getFile().equals(file)) {
						row = i;
						break;
					}
					++i;
				}
				if (row != -1) {
					historyObjects.get(row).getFile().copyFrom(file);
				}
			}
			else {
				row = files.indexOf(file);
				if (row >= 0) {
					((UMFileArchiveFile)files.get(row)).copyFrom(file);
				}
			}

			if (row != -1 && fireAndRepaint) {
				fireTableRowsUpdated(row, row);
			}
		}
		catch (Exception e) {
			
			logger.log(Level.WARNING, "", e);
		}
	}
	
	/**
	 * Checks both indices against the table's current row count. If either index is -1 it falls
	 * back to a full data change; out-of-range indices are only logged and no event is fired.
	 */
	public void fireTableRowsUpdated(int firstRow, int lastRow) {
		if ((firstRow < table.getRowCount()) && (lastRow < table.getRowCount())) {
			if ((firstRow == -1) || (lastRow == -1))
				super.fireTableDataChanged();
			else
				super.fireTableRowsUpdated(firstRow, lastRow);
		}
		else {
			logger.info("row-index out of row count! firstRow=" + firstRow + " - lastrow=" + lastRow);
		}
	}

  /**
   * Hands off to the accessor for the active source. Each accessor returns null for an index out
   * of range.
   */
  public UMFileArchiveFile getFileAt(int index) {
    if (showingFiles) {
      return getListFileAt(index);
    } else {
      return getHistoryFileAt(index);
    }
  }

  public UMFileArchiveFile getListFileAt(int index){
    if (files != null && index < files.size() && index >=0) {
      return files.get(index);
    }
    return null;
  }

  public UMFileArchiveFile getHistoryFileAt(int index) {
    if  (historyObjects != null && index < historyObjects.size() && index >=0) {
      PlayHistoryObject his = historyObjects.get(index);
      if (his != null) {
        return his.getFile();
      }
    }
    return null;
  }
  
  /**
   * In files mode this returns the model's own list, so changes made by the caller show up in the
   * table. In history mode it builds a new list and skips entries without a file.
   */
  public ArrayList<UMFileArchiveFile> getFiles() {
  	if (showingFiles) {
  		return files;
    } else {
      ArrayList<UMFileArchiveFile> sessionHistoryFiles =  new ArrayList<UMFileArchiveFile>();
      if (historyObjects == null) {
      	return sessionHistoryFiles;
      }
      for(PlayHistoryObject ho : historyObjects) {
      	UMFileArchiveFile faf = ho.getFile();
      	if (faf != null) {
      		sessionHistoryFiles.add(faf);
      	}
      }
      return sessionHistoryFiles;
    }
  }

  /**
   * Does not fire a change event; the table learns of the empty model at the next notification.
   */
  public void clearFiles() {
  	files = null;
  }

	/**
	 * The wrapper is removed from the previous header and its original renderer restored, then the
	 * new header's renderer is wrapped. Calling this twice with the same header therefore never
	 * wraps it twice.
	 */
	public void setTableHeader(JTableHeader tableHeader) {
		// Remove old renderer
		if (this.tableHeader != null) {
			TableCellRenderer defaultRenderer = this.tableHeader.getDefaultRenderer();
			if (defaultRenderer instanceof HeaderRenderer) {
				this.tableHeader.setDefaultRenderer( ((HeaderRenderer)defaultRenderer).delegate);
			}
		}
		this.tableHeader = tableHeader;
		if (this.tableHeader != null) {
			this.tableHeader.setDefaultRenderer(new HeaderRenderer(this.tableHeader.getDefaultRenderer()));
		}
	}
	
	/**
	 * A range of -1 to -1 means the whole group.
	 */
	public boolean loadGroup(final PlaylistNode2 group) {
		return loadGroupRange(group, -1, -1);
	}
	
	/**
	 * Chooses the row source from the kind of group. A null group empties an existing list and
	 * returns true only if a list existed.
	 */
	public boolean loadGroupRange(final PlaylistNode2 group, int from, int to) {
    boolean succ = false;
		this.idOffset = null;
		if (group == null) {
			if(files != null) {
				files = new ArrayList<UMFileArchiveFile>();
				succ = true;
			}
		}
		else {
			// The play-history root switches to history mode with no entries, so it shows zero
			// rows.
			if (group.getGuid().equals(GroupType.PLAY_HISTORY.getGuid())) {
				historyObjects = null;
				this.showingFiles = false;
			} else if (group instanceof PlayHistorySession) {
				PlayHistorySession hisSession = (PlayHistorySession)group;
				historyObjects = archive.getHistoryObjects(hisSession.getGuid());
				this.showingFiles = false;
			} else if (group instanceof FANewTracksGroup) {
				// Unassigned files are used only if the current thread has not been interrupted;
				// otherwise the previous list stays.
				ArrayList<UMFileArchiveFile> newFiles = archive.getUnassignedFiles();
				if (!Thread.currentThread().isInterrupted()) {
				  files = newFiles;
					this.showingFiles = true;
				}
			} else if (group instanceof FAStructureGroup_AC) {
				// A structure group first empties any existing list. A group with a type is loaded
				// through its SQL filter. A group without a type loads every database file when
				// group-and-subgroups is on; otherwise the list stays empty. This is the only
				// branch that fires its own data change.
				if(files != null) {
					files = new ArrayList<UMFileArchiveFile>();
					succ = true;
				}
				String groupType = ((FAStructureGroup_AC)group).getGroupType();
				
				if (groupType != null) {
					loadStructureGroup((FAStructureGroup_AC)group);
				} else if (preferences.fa_isShowGroupAndSubgroups()) {
					files = archive.getDatabase().getFiles((String)null, (String)null);
					this.showingFiles = true;
				}
				fireTableDataChanged();
			} else {
				// A regular group is read from the cache or queried. idOffset is set to the group
				// size only when subgroups are not shown or the group has no children, which turns
				// on position-based numbering.
				ArrayList<UMFileArchiveFile> newFiles = fetchGroupFiles(group, from, to);
				if (!preferences.fa_isShowGroupAndSubgroups() || !group.hasChildren()) {
					this.idOffset = archive.getGroupSize(group);
				}
				if (!Thread.currentThread().isInterrupted()) {
				  files = newFiles;
				  this.showingFiles = true;
				}
			}
			// Any non-null group counts as success, even if an interrupted thread kept the old
			// list.
			succ = true;
		}
		return succ;
	}

	public void loadStructureGroup(FAStructureGroup_AC group) {
		files = archive.getFilesBySql(group.getFilter());
		this.showingFiles = true;
	}

	private ArrayList<UMFileArchiveFile> fetchAllGroupFiles(PlaylistNode2 group) {
		return fetchGroupFiles(group, -1, -1);
	}

	/**
	 * With caching off, or with the test flag set, the group is queried directly with the given
	 * range. With caching on the range is ignored and the whole group is fetched. In
	 * multi-instance mode cached entries are not read, but a fresh query still replaces them.
	 */
	private ArrayList<UMFileArchiveFile> fetchGroupFiles(final PlaylistNode2 group, int from, int to) {

		if (!isViewCachingEnabled() || FeatureFlags.getBooleanProperty("test.fa.use_read_buffer", false)) {
			return queryGroupFilesRange(group, from, to);
		}

		// View caching
		if (this.groupFilesCache == null) {
			 groupFilesCache = new HashMap<String, ArrayList<UMFileArchiveFile>>();
		}
		if (groupFilesCache.containsKey(group.getGuid()) && !preferences.fa_isMultiInstanceMode()) {
			ArrayList<UMFileArchiveFile> files = groupFilesCache.get(group.getGuid());
			// A GUID stored with a null list is fetched again.
			if (files == null) {
				files = fetchAndCacheGroupFiles(group);
			}
			return files;
		} else {
			ArrayList<UMFileArchiveFile> files = fetchAndCacheGroupFiles(group);
			return files;
		}
	}

	private ArrayList<UMFileArchiveFile> queryGroupFiles(PlaylistNode2 group) {
		return queryGroupFilesRange(group, -1, -1);
	}
	
	private ArrayList<UMFileArchiveFile> queryGroupFilesRange(PlaylistNode2 group, int from, int to) {
		// Subgroups are included only when the group has children and the group-and-subgroups
		// preference is on.
		return archive.getFilesInGroupWithSubs(group, (group.hasChildren() && preferences.fa_isShowGroupAndSubgroups()), from, to);
	}

  /**
   * Needs groupFilesCache to exist. It queries the whole group and replaces any cached list for
   * that GUID.
   */
  public ArrayList<UMFileArchiveFile> fetchAndCacheGroupFiles(PlaylistNode2 group) {
    ArrayList<UMFileArchiveFile> files = queryGroupFiles(group);
    groupFilesCache.put(group.getGuid(), files);
    return files;
  }
	
	/**
	 * Any observed change refreshes the whole table.
	 */
	public void update(Observable o, Object arg) {
		fireTableDataChanged();
	}

	@Override
	public synchronized void onFileChanged(UMFileArchiveFile faf) {
	}

	/**
	 * Only database-backed lists are sorted, by passing matching lists of column names and
	 * directions to sortBy; other lists are left unchanged. Columns not listed map to title.
	 * Preview sets nothing, so it repeats the previous entry's column name, or null when it comes
	 * first.
	 */
	public void sortByColumns(ArrayList<Integer> columnViewList, ArrayList<SortOrder> orderList) {
			if(files!=null && files instanceof ArrayListDBBacked) {
				String orderBy = null;
				String sortDirection ="ASC";
				
				ArrayList<String> listOrderByColumn = new ArrayList<String>();
				ArrayList<String> listSortDirection = new ArrayList<String>();
				int columnCounter =0 ;

				for (Integer columnId:columnViewList ) {
				  switch(columnId) {
						case colTitle: orderBy = "title"; break;
						case colArtist: orderBy = "artist"; break;
						case colBpm: orderBy = "bpm"; break;
						case colHits : orderBy = "hits"; break;
						case colRating: orderBy = "rating"; break;
						case colPreview: break;
						case colNumber : orderBy = "id"; break;
						case colLength: orderBy = "length"; break;
						case colMediaType : orderBy = "mediatype"; break;
						default: orderBy = "title";
				  }
				// orderList is read at the same index as columnViewList, so it needs at least as
				// many entries or get throws IndexOutOfBoundsException.
				sortDirection = ( orderList.get(columnCounter).equals(SortOrder.DESCENDING)?"DESC":"ASC");
				listOrderByColumn.add(orderBy);
				listSortDirection.add(sortDirection);
				columnCounter = columnCounter+1;
				}
			    ((ArrayListDBBacked)files).sortBy(listOrderByColumn, listSortDirection);
			}
	}

  /**
   * Replacing the list always switches to files mode and refreshes the whole table.
   */
  public void setFiles(ArrayList<UMFileArchiveFile> files){
    this.files = files;
		this.showingFiles = true;
    fireTableDataChanged();
  }

	/**
	 * Keeps the wrapped renderer in delegate so setTableHeader can put it back.
	 */
	private class HeaderRenderer implements TableCellRenderer {

		private TableCellRenderer delegate;

		public HeaderRenderer(TableCellRenderer tableCellRenderer) {
			delegate = tableCellRenderer;
		}
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			if (c instanceof JLabel) {
				JLabel l = (JLabel)c;
				// Alignment is chosen by model column, so a column keeps its alignment when the
				// user drags it.
				int modelColumn = table.convertColumnIndexToModel(column);
				if (modelColumn == colPreview ||
						modelColumn == colNumber ||
						modelColumn == colLength ||
						modelColumn == colRating ||
						modelColumn == colHits ||
						modelColumn == colGenre ||
						modelColumn == colYear ||
						modelColumn == colTrack ||
						modelColumn == colBitrate) {
					l.setHorizontalAlignment(SwingConstants.CENTER);
				} else if (modelColumn == colBpm) {
					l.setHorizontalAlignment(SwingConstants.RIGHT);
				} else {
					l.setHorizontalAlignment(SwingConstants.LEFT);
				}
				// Text is placed on the leading side of any icon the delegate sets.
				l.setHorizontalTextPosition(SwingConstants.LEADING);
			}
			return c;
		}
	}
}
