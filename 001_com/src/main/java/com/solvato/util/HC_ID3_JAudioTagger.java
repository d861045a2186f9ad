/*
 * Reads and writes a popularimeter (POPM) rating in an MP3 file's ID3v2 tag using jaudiotagger.
 * Both methods reopen the file from the given item on each call and share no state. Writing builds
 * a new frame, sets it on the tag and commits the file to disk. Failures are logged at WARNING and
 * turned into a false or 0 result rather than thrown.
 */
package com.solvato.util;

import com.solvato.id3.WritableAudioTag;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.framebody.FrameBodyPOPM;

public class HC_ID3_JAudioTagger {

    private static Logger logger = Logger.getLogger(HC_ID3_JAudioTagger.class.getName());

    /**
     * Writes the rating into a POPM frame of the file's ID3v2 tag. Returns false if reading or
     * committing the file fails, or if the file has no ID3v2 tag.
     */
    public static boolean saveRatingForMP3File(WritableAudioTag item, int rating) {
        MP3File mp3File = null;
        try {
            // The cast is inside the try, so a file the library reads as another audio type ends
            // in the catch and yields false, like any read error.
            mp3File = (MP3File) AudioFileIO.read(item.getFile());
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }

        AbstractID3v2Tag v2Tag = mp3File.getID3v2Tag();
        if (v2Tag == null) {
            return false;
        }
        ID3v24Frame rankingField = new ID3v24Frame("POPM");
        FrameBodyPOPM bodyPOPM = new FrameBodyPOPM();
        bodyPOPM.setEmailToUser("noreply@audio-app.example");
        bodyPOPM.setRating(rating);
        rankingField.setBody(bodyPOPM);
        v2Tag.setFrame(rankingField);

        try {
            // The frame change lives only in memory until commit writes the tag back to the file.
            mp3File.commit();
            return true;
        } catch (CannotWriteException e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    public static int getRatingForMP3File(WritableAudioTag item) {
        MP3File mp3File = null;
        try {
            // Read errors and a failed cast are logged and reported as 0, the same value returned
            // for a file with no tag or no POPM frame.
            mp3File = (MP3File) AudioFileIO.read(item.getFile());
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            return 0;
        }

        if (!mp3File.hasID3v2Tag()) {
            return 0;
        } else {
            AbstractID3v2Tag v2Tag = mp3File.getID3v2Tag();
            ID3v24Frame popm = (ID3v24Frame) v2Tag.getFrame("POPM");
            if (popm == null) {
                return 0;
            }
            System.out.println("popm.getBody() = " + popm.getBody());
            return 0;
        }
    }
}
