/*
 * Exposes the desktop player's music archive and wish list over REST under the solvato path. A
 * client browses groups with getElements and asks getTrack for a title, which records the file's
 * absolute path in servedTrackPaths. It then requests that path from the track endpoint, which
 * copies the file into the app-data musicplayer folder and remembers it in umFilePath for the
 * picture endpoint. Group paths such as /Rock/Live are resolved by walking from the archive's root
 * group one name at a time. Search and wish-list requests return track lists with a summed
 * duration.
 */
package com.melvanor.solvato.remoteapirest.control;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melvanor.solvato.remoteapirest.elements.AllTracks;
import com.melvanor.solvato.remoteapirest.elements.AudioSrc;
import com.melvanor.solvato.remoteapirest.elements.Duration;
import com.melvanor.solvato.remoteapirest.elements.Element;
import com.melvanor.solvato.remoteapirest.elements.InvalidDurationException;
import com.melvanor.solvato.remoteapirest.elements.Track;
import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FilearchiveSearchQueryEnum;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.UMSearchSoundFile;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**********************************************************************************************************************
 * WebResource Basis-Pfad für funktionalen Zugriff                                                                    *
 **********************************************************************************************************************/

@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@Path("solvato")
public class UMRemoteControlServiceREST {

    /**
     * Last decoded path accepted by the track request, set only after the check passes. The
     * picture request reads it and answers with a server error while it is still empty. Being
     * static, it is shared by all requests.
     */
    private static String umFilePath = "";

    /** Paths of the tracks handed out by getTrack: the only files the track request copies */
    static final Set<String> servedTrackPaths = Collections.synchronizedSet(new HashSet<String>());

    /**********************************************************************************************************************
     * Kopiert den Track in den ServerResource-Ordner                                                                     *
     * REST-API-Request:    GET /music-player-app/track?path=/path/to/music                                               *
     **********************************************************************************************************************/
    @GET
    @Path("/music-player-app/track")
    @Produces(MediaType.APPLICATION_JSON)
    public AudioSrc loadTrackResponse(@QueryParam("path") String path) {
        // The folder is created if missing and then emptied, so only the most recently requested
        // track is kept there. This happens before the path check, so a refused request still
        // empties it.
        String serverResourcePath = getServerResourcePath();
        File serverDir = new File(serverResourcePath);
        if (!serverDir.exists()){
            System.out.println("Fehler Verzeichnis gibt es nicht");
            System.out.println("Er muss erstellt werden");
            try {
                FileUtils.forceMkdir(serverDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileUtils.cleanDirectory(serverDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Decodes the value again before comparing; only exact paths added earlier by getTrack
            // pass, and anything else ends the request with 403 Forbidden.
            path = URLDecoder.decode(path, "UTF-8");
            if (!servedTrackPaths.contains(path)) {
                throw new WebApplicationException(Response.Status.FORBIDDEN);
            }
            umFilePath = path;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The file name is the text after the last slash: /music/Live/song.mp3 gives song.mp3, and
        // a path without a slash is used whole.
        int lastSlashInPath = path.lastIndexOf("/");
        String trackFileName = path.substring(lastSlashInPath+1);
        System.out.println("GET /music-player-app/track?path="+path);

        InputStream is = null;
        OutputStream os = null;
        // Copies in 1 KB chunks into the resource folder under the same file name; errors are
        // printed and an AudioSrc with that name is still returned.
        try {
            is = new FileInputStream(path);
            System.out.println("com.melvanor.solvato.remoteapirest.elements.Track Name: "+trackFileName);
            os = new FileOutputStream(serverResourcePath + trackFileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new AudioSrc(trackFileName);
    }

    /**********************************************************************************************************************
     * Liefert den Path zum ServerResource-Ordner                                                                         *
     **********************************************************************************************************************/
    private String getServerResourcePath() {
        // Yields an absolute path ending in a separator, so callers can append a file name
        // directly, as the copy step does.
        String mobileplayerdir = File.separator + "apps" + File.separator + "musicplayer" + File.separator;
        return SystemPreferences.getInstance().getAppDataDirectory().getAbsoluteFile() + mobileplayerdir;
    }

    /**********************************************************************************************************************
     * Liefert das Bild des zuletzt geladenen Tracks                                                                      *
     * REST-API-Request:    GET /music-player-app/picture?path=/path/to/music                                             *
     **********************************************************************************************************************/
    @GET
    @Path("/music-player-app/picture")
    @Produces("image/jpeg")
    public Response loadPictureResponse(@QueryParam("path") String path) {

        System.out.println("GET /music-player-app/picture?path="+path);
        // The path query value is only printed; the picture comes from umFilePath, the last
        // accepted track.
        if (umFilePath.isEmpty()) {
            return Response.serverError().build();
        }
        // A new UMFileArchiveFile is built from the stored path on each request, and getPicture's
        // result is cast to BufferedImage.
        UMFileArchiveFile faf = new UMFileArchiveFile(umFilePath);
        if (faf.getPicture() != null) {
            BufferedImage image = (BufferedImage)faf.getPicture();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG is tried first; if writing throws, PNG is written into the same stream, and
            // whatever bytes it then holds are returned.
            try {
                ImageIO.write(image, "jpg", baos);
            } catch (IOException e) {
                try {
                    ImageIO.write(image, "png", baos);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            byte[] imageData = baos.toByteArray();
            return Response.ok(imageData).build();
        }
        // A track without a picture gets a server error.
        return Response.serverError().build();
    }

    /**********************************************************************************************************************
     * Liefert die Gruppen und Dateien unter einem Pfad                                                                   *
     * REST-API-Request:    GET /getElements?path=/path/to/music                                                          *
     **********************************************************************************************************************/
    @GET
    @Path("/getElements")
    @Produces(MediaType.APPLICATION_JSON)
    public String getElementsResponse(@QueryParam("path") String path) {
        System.out.println("GET /getElements?path="+path);
        ArrayList<Element> elements = new ArrayList<Element>();
        FileArchive fa = FileArchive.getInstance();
        // Every browse starts from the archive's root group, so paths are always read from it
        // downward.
        TrackGroup group = fa.database.getRootGroup();
        /*
            Wurzel: nur die Gruppen
         */
        if (path.equals("/")) {
            for (int i = 0; i < group.size(); i++) {
                System.out.println("Added element: "+group.getItem(i).getDisplayName());
                elements.add(new Element(group.getItem(i).getDisplayName(),true));
            }
        }
        /*
            Untergruppe: Gruppen und Dateien
         */
        else {
            // Splitting /Rock/Live gives an empty first entry, then Rock and Live, so the walk
            // starts at index 1 and calls findGroup once per name.
            String[] subGroups = path.split("/");
            for (int subGroupIndex = 1; subGroupIndex < subGroups.length; subGroupIndex++) {
                group = group.findGroup(subGroups[subGroupIndex]);
            }
            // Subgroups are listed before files, each in the order its source returns them.
            for (int i = 0; i < group.size(); i++) {
                System.out.println("Added element: "+group.getItem(i).getDisplayName());
                elements.add(new Element(group.getItem(i).getDisplayName(),true));
            }
            List<UMFileArchiveFile> files = FileArchiveDBHSQL.getInstance().getFilesInGroup(group);
            for (int fileIndex = 0; fileIndex < files.size(); fileIndex++) {
                Element fileElement = new Element(files.get(fileIndex).getTitle(), false);
                elements.add(fileElement);
            }
        }

        // Serialized here into a string instead of returned as a list; if serialization fails the
        // response body is null.
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonText = null;
        try {
            jsonText = objectMapper.writeValueAsString(elements);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonText;
    }

    /**********************************************************************************************************************
     * Liefert einen Track aus einer Gruppe                                                                               *
     * REST-API-Request:    POST /getTrack | <JSONTRACKOBJECT>                                                            *
     **********************************************************************************************************************/
    @POST
    @Path("/getTrack")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Track getTrackFileResponse(String trackReq) {
        System.out.println("POST /getTrack | "+trackReq);
        try {
            // Expects a JSON body with path and trackName keys; a missing key or malformed body
            // lands in the JSONException handler and yields an empty Track.
            JSONObject trackJson = new JSONObject(trackReq);
            FileArchive fa = FileArchive.getInstance();
            TrackGroup group = fa.database.getRootGroup();
            // The path is walked exactly as in getElements, so /Rock/Live leads through Rock to
            // Live before the files are listed.
            String[] subGroups = trackJson.getString("path").split("/");
            for (int subGroupIndex = 1; subGroupIndex < subGroups.length; subGroupIndex++) {
                group = group.findGroup(subGroups[subGroupIndex]);
            }
            Track track = null;
            List<UMFileArchiveFile> allFiles = FileArchiveDBHSQL.getInstance().getFilesInGroup(group);
            for (UMFileArchiveFile file : allFiles) {
                // The first title that matches case-insensitively wins, and its absolute path is
                // added to servedTrackPaths so the track request will later accept it. With no
                // match an empty Track is returned and nothing is added.
                if (file.getTitle().equalsIgnoreCase(trackJson.getString("trackName"))) {
                    track = new Track(file.getAlbum(), file.getArtist(), file.getTitle(), file.getLength(), file.getFile().getAbsolutePath());
                    servedTrackPaths.add(file.getFile().getAbsolutePath());
                    break;
                }
            }
            if (track == null) {
                track = new Track();
            }
            return track;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Track();
    }

    /**********************************************************************************************************************
     * Sucht Dateien im Archiv                                                                                            *
     * REST-API-Request:    GET /searchFiles?term=hallowelt                                                               *
     **********************************************************************************************************************/
    @GET
    @Path("/searchFiles")
    @Produces(MediaType.APPLICATION_JSON)
    public AllTracks searchFilesResponse(@QueryParam("term") String term) {
        // The term is turned into a search query by parseSearchQuery, and the database search runs
        // with false as its second argument.
        UMSearchSoundFile umSearchSoundFile = FilearchiveSearchQueryEnum.parseSearchQuery(term);
        List<? extends Track2> allFiles = FileArchiveDBHSQL.getInstance().searchFiles(umSearchSoundFile, false);
        // A fresh Duration starts empty and grows by each accepted track length.
        Duration tracksDuration = new Duration();
        ArrayList<Track> trackList = new ArrayList<Track>();
        // Each hit becomes a Track and its length is added to the total. A length the Duration
        // rejects is printed and left out of the total, but that track still appears in the list
        // and still counts.
        for (Track2 file : allFiles) {
            Track track = new Track(file.getAlbum(),file.getArtist(),file.getTitle(),file.getLength());
            trackList.add(track);
            try {
                tracksDuration.addDuration(track.getLength());
            } catch (InvalidDurationException e) {
                e.printStackTrace();
            }
        }
        // The count is the number of hits, and the total is sent in the Duration's string form.
        return new AllTracks(allFiles.size(),tracksDuration.toString(),trackList);
    }

    /**
     * Lists the tracks on the wish list with their count and summed length, built the same way as
     * search results.
     */
    @GET
    @Path("/getWishList")
    @Produces(MediaType.APPLICATION_JSON)
    public AllTracks getWishListResponse() {
        // The files are read from the wish-list panel on every call, so the answer reflects the
        // wish list at request time.
        ArrayList<PlayListFile> files = WidgetManager.getInstance().getWishListWidget().getWishListPanel().getWishList().getFiles();
        Duration tracksDuration = new Duration();
        ArrayList<Track> trackList = new ArrayList<Track>();
        for (PlayListFile file : files) {
            Track track = new Track(file.getAlbum(),file.getArtist(),file.getTitle(),file.getLength());
            trackList.add(track);
            try {
                tracksDuration.addDuration(track.getLength());
            } catch (InvalidDurationException e) {
                e.printStackTrace();
            }
        }
        return new AllTracks(files.size(),tracksDuration.toString(),trackList);

    }

    /**********************************************************************************************************************
     * Fügt ein gewünschtes Element der Wunschliste hinzu                                                                 *
     * REST-API-Request:    PUT /addWishListItem                                                                          *
     * Body                                                                                                               *
     *           {
                      path:String,
                      trackName:String
                  }
     **********************************************************************************************************************/
    @PUT
    @Path("/addWishListItem")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public void addWishListItemResponse(String wishListItem) {
        try {
            // Resolves the group and title just as getTrack does; the first case-insensitive match
            // is passed to indexOfPlayListFile on the wish-list table, and the search stops.
            // Nothing is sent back, and a bad body is only printed.
            JSONObject wishListItemJson = new JSONObject(wishListItem);
            FileArchive fa = FileArchive.getInstance();
            TrackGroup group = fa.database.getRootGroup();
            String[] subGroups = wishListItemJson.getString("path").split("/");
            for (int subGroupIndex = 1; subGroupIndex < subGroups.length; subGroupIndex++) {
                group = group.findGroup(subGroups[subGroupIndex]);
            }
            List<UMFileArchiveFile> allFiles = FileArchiveDBHSQL.getInstance().getFilesInGroup(group);
            for (UMFileArchiveFile file : allFiles) {
                if (file.getTitle().equalsIgnoreCase(wishListItemJson.getString("trackName"))) {
                    WidgetManager.getInstance().getWishListWidget().getWishListPanel().getWishListTable().indexOfPlayListFile(file);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
