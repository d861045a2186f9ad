/*
 * Gives a wave file tag values by reading artist and title out of its file name, since no tag data
 * is read from the file itself. The constructor parses the name once, and the getters then return
 * those two values. Most other fields return fixed values, and their setters either ignore the
 * value or only log. Setting artist or title changes only the in-memory value, and saving only
 * renames the file when the stored path differs from the file's current path.
 */
package com.solvato.id3;

import java.awt.Image;
import java.io.File;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WaveFileTags implements Id3Tag
{
    private static final Logger log = Logger.getLogger(WaveFileTags.class.getName());
    /**
     * Lazy groups split at the first hyphen and stop at the first dot after it. For example, "Band
     * - Song.wav" gives artist "Band" and title "Song", and "A-B - C.x.wav" gives artist "A" and
     * title "B - C".
     */
    private static final Pattern FILENAME_PATTERN = Pattern.compile("(.*?)\\s*-\\s*(.*?)\\..*");
    
    private final File file;
    /**
     * Captured at construction and compared against the file's path in saveID3Tag.
     */
    private final String absolutePath;
    
    private String title = "";
    private String artist = "";
        
    
    public WaveFileTags(String filename)
    {
        this(new File(filename));
    }
    
    public WaveFileTags(File f)
    {
        file = f;
        absolutePath = file.getAbsolutePath();

        if (file != null)
        {
            String filename = file.getName();

            //Search for " - "
            Matcher m = FILENAME_PATTERN.matcher(filename);

            // find() can match from the first character, so a name without any hyphen or dot
            // leaves both fields empty.
            if (m.find())
            {
                artist = m.group(1);
                title = m.group(2);
            }

            // Trimming here makes a group of only spaces count as empty in the check below.
            trimFields();

            //artist or title missing; use the filename up to the last dot for the missing one(s)
            if (artist.isEmpty() || title.isEmpty())
            {
                // The fallback uses the whole name minus its extension, not the part matched
                // above, so "Song.wav" sets both artist and title to "Song".
                int lastDot = filename.lastIndexOf(".");

                if (lastDot != -1)
                {
                    filename = filename.substring(0, lastDot);
                }
            }

            if (artist.isEmpty())
            {
                artist = filename;
            }

            if (title.isEmpty())
            {
                title = filename;
            }

            // The fallback name can keep surrounding spaces, so the fields are trimmed a second
            // time.
            trimFields();
        }
    }
    
    
    @Override
    public int getTrackNo()
    {
        return -1;
    }

    @Override
    public void setTrackNo(int trackNo)
    {
        logNotImplemented();
    }

    @Override
    public int getTracksTotal()
    {
        return -1;
    }

    @Override
    public void setTracksTotal(int tracksTotal)
    {
        logNotImplemented();
    }

    @Override
    public Integer getRating()
    {
        // Wave files carry no rating here, so the shared no-rating constant is returned.
        return Id3Ratings.NO_RATING;
    }

    @Override
    public void setRating(int rating)
    {        
    }

    @Override
    public MeterEnum getMeter()
    {
        log.info("not supported for wave files");
        // Callers get null rather than a meter value.
        return null;
    }

    @Override
    public void setMeter(MeterEnum meter)
    {
        log.info("not supported for wave files");
    }

    @Override
    public File getFile()
    {
        return file;
    }
    
    private void trimFields()
    {
        if (artist != null)
        {
            artist = artist.trim();
        }
        
        if (title != null)
        {
            title = title.trim();
        }
    }
    
    
    @Override
    public String getAlbum()
    {
        return "";
    }

    @Override
    public void setAlbum(String album)
    {        
    }

    @Override
    public String getArtist()
    {
        return artist;
    }

    @Override
    public void setArtist(String artist)
    {
        // The new value lives only in memory until the object is discarded; it is not written to
        // the file or its name.
        this.artist = artist;
        logNotImplemented();
    }
    
    private static void logNotImplemented()
    {
        log.info("Not yet implemented");
    }

    @Override
    public double getBPM()
    {
        return 0;
    }

    @Override
    public void setBPM(double bpm)
    {
    }

    @Override
    public String getComments()
    {
        return "";
    }

    @Override
    public void setComments(String comments)
    {
    }

    @Override
    public String getGenreName()
    {
        return "";
    }

    @Override
    public void setGenreName(String genreName)
    {
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public void setTitle(String title)
    {
        this.title = title;
        logNotImplemented();
    }

    @Override
    public String getYear()
    {
        return "";
    }

    @Override
    public void setYear(String year)
    {
    }

    @Override
    public boolean saveID3Tag()
    {
        // The file is renamed only when the stored path differs from the file's current path.
        // Otherwise nothing is written and the result is true.
        if (!absolutePath.equals(file.getAbsolutePath()))
        {
            File newFile = new File(absolutePath);

            // Returns false when the rename fails, for example if the target already exists or the
            // directory cannot be written.
            return file.renameTo(newFile);
        }
        
        return true;
    }

    @Override
    public String getVersion()
    {
        logNotImplemented();
        return "";
    }

    @Override
    public void setVersion(String version)
    {
        logNotImplemented();
    }
    
    
    
    @Override
    public Image getPicture()
    {
        logNotImplemented();
        return null;
    }

    @Override
    public void setPicture(Image image)
    {
        logNotImplemented();
    }
    
    
    @Override
    public byte[] getPictureData()
    {
        logNotImplemented();
        return null;
    }


    @Override
    public double getReplayGain()
    {
        logNotImplemented();
        
        // Returned in place of a measured gain, so callers should not treat it as a real value.
        return 999;
    }

    @Override
    public  void setReplayGain(double gain)
    {        
        log.info("setReplayGain-WAV-Not yet implemented");
    }


    @Override
    public int getBitrate()
    {
        logNotImplemented();
        return -1;
    }

    @Override
    public String getDanceStyle()
    {
        logNotImplemented();
        return null;
    }
    
    

    @Override
    public void setDanceStyle(String danceStyle)
    {
        logNotImplemented();
    }
    
    
    @Override
    public long getLastPlayed()
    {
        logNotImplemented();
        return -1;
    }

    @Override
    public void setLastPlayed(long lastPlayed)
    {
        logNotImplemented();
    }

    
    
    @Override
    public String getComposer()
    {
        logNotImplemented();
        return null;
    }

    

    @Override
    public void setComposer(String composer)
    {
        logNotImplemented();
    }
    


    @Override
    public String getKey()
    {
        logNotImplemented();
        return null;
    }

    

    @Override
    public void setKey(String key)
    {
        logNotImplemented();
    }
}
